package io.topstory.news.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of {@link android.support.v4.view.PagerAdapter} that
 * uses a {@link Fragment} to manage each page. This class also handles
 * saving and restoring of fragment's state.
 *
 * <p>When pages are not visible to the user, their entire fragment may be
 * destroyed, only keeping the saved state of that fragment.</p>
 */
public abstract class SmartFragmentStatePagerAdapter extends android.support.v4.view.PagerAdapter {
    private final android.support.v4.app.FragmentManager fragmentManager;
    private android.support.v4.app.FragmentTransaction curTransaction = null;

    /**
     * Both maps are keyed by getItemId rather than by position, so saved state follows an item
     * even if its position changes.
     */
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private Fragment currentPrimary = null;

    /**
     * Constructor that uses the given fragment manager to manage fragment transactions.
     *
     * @param fragmentManager {@link android.support.v4.app.FragmentManager} to use when
     * managing a fragment's life cycle.
     */
    public SmartFragmentStatePagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the fragment to display for a particular page.
     *
     * @param position Position index in the pager of the fragment to display.
     *
     * @return A new {@link Fragment} to be displayed by the ViewPager.
     */
    public abstract Fragment getItem(int position);

    /**
     * Returns a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     *
     * @return Unique identifier for the item at position
     */
    public int getItemId(int position) {
        return position;
    }
    
    @Override
    public void startUpdate(ViewGroup container) {}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing to do.
        final int itemId = getItemId(position);
        Fragment f = fragments.get(itemId);
        if (f != null) {
            return f;
        }

        // One transaction gathers all adds and removes until finishUpdate ends it and sets it back
        // to null.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        f = getItem(position);
        Fragment.SavedState fss = savedStates.get(itemId);
        // Reapplies the state saved when this item was last destroyed.
        if (fss != null) {
            f.setInitialSavedState(fss);
        }
        // New pages start hidden, and setPrimaryItem makes only the current one visible.
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        fragments.put(itemId, f);
        curTransaction.add(container.getId(), f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        // The item id is recovered by reverse lookup, because only the fragment object is passed
        // in.
        int index = fragments.indexOfValue(f);
        int itemId = fragments.keyAt(index);

        // State is saved before the removal is queued, so a later instantiateItem for the same id
        // can restore it.
        Fragment.SavedState fss = fragmentManager.saveFragmentInstanceState(f);
        savedStates.put(itemId, fss);
        fragments.delete(itemId);

        curTransaction.remove(f);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Menus and visibility hints change only when the primary fragment changes. Repeated calls
        // with the same fragment do nothing.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            // Clearing the field makes the next add or remove obtain a new transaction.
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there are no saved states and no live fragments, and restoreState then
        // returns early.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            state.putSparseParcelableArray("states", savedStates);
        }

        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                // Live fragments are stored under "f" followed by the item id, and restoreState
                // parses that suffix back. Any bundle key starting with "f" must have an integer
                // after it.
                String key = "f" + fragments.keyAt(i);
                fragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        
        Bundle bundle = (Bundle) state;
        // The class loader is set before any parcelable is read from the bundle.
        bundle.setClassLoader(loader);
        savedStates.clear();
        SparseArray<Fragment.SavedState> fss = bundle.getSparseParcelableArray("states");
        if (fss != null) {
            for (int i = 0; i < fss.size(); i++) {
                savedStates.put(fss.keyAt(i), fss.valueAt(i));
            }
        }
        
        fragments.clear();
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                int index = Integer.parseInt(key.substring(1));
                Fragment f = fragmentManager.getFragment(bundle, key);
                if (f != null) {
                    // Restored fragments start with the menu hidden until setPrimaryItem shows the
                    // current one.
                    f.setMenuVisibility(false);
                    fragments.put(index, f);
                    continue;
                }
                Log.w("SmartFragmentStatePagerAdapter", "Bad fragment at key " + key);
            }
        }

    }
}
