/*
 * Supplies one fragment per news tab to a view pager: a subscription page for subscription tabs,
 * and a content page wired with the stored listeners for every other tab. Created fragments are
 * tracked by position in fragments2. getItem fills that map, destroyItem empties it, and saveState
 * and restoreState carry it through a state save under keys made of "cf" plus the position.
 * setTabs compares the old and new tab lists position by position, so getItemPosition can tell the
 * pager which fragments keep their place and which must be recreated. The listener setters should
 * run before pages are created, because getItem reads them only at creation.
 */
package io.topstory.news;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lorsania.util.Log;

import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.NewsTab;
import io.topstory.news.subscription.SubscribedSourceFragment;
import io.topstory.news.view.SmartFragmentStatePagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ListContentFragmentPagerAdapter
 */

public class ListContentFragmentPagerAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * May be null until setTabs runs; getCount then reports 0, and getTab and getPageTitle return
     * null and an empty title.
     */
    private List<NewsTab> tabs;

    /**
     * Fragments currently created, keyed by pager position; getFragmentAt and getItemPosition
     * answer from this map.
     */
    private SparseArray<Fragment> fragments2;
    /**
     * One entry per position of the previous tab list, rebuilt by diffTabs and read by
     * getItemPosition.
     */
    private List<Integer> positionIds;
    /**
     * Kept so saveState and restoreState can put fragments into the bundle and get them back.
     */
    private final FragmentManager fragmentManager2;

    private Refreshable2 fragmentListener;
    private View.OnClickListener clickListener;
    private Callback scrollListener;

    public ListContentFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager2 = fm;
        this.fragments2 = new SparseArray<>();
        this.positionIds = new ArrayList<>();
    }

    public void setTabs(List<NewsTab> tabs) {
        // Must run before the field is replaced, because it compares the current list against the
        // new one.
        diffTabs(this.tabs, tabs);
        this.tabs = tabs;
    }

    public Fragment getFragmentById(int tabId) {
        // An unknown id gives position -1, which has no entry in the map, so null is returned.
        return getFragmentAt(getPositionById(tabId));
    }

    public Fragment getFragmentAt(int position) {
        return fragments2.get(position);
    }

    public NewsTab getTab(int position) {
        if (tabs != null && position >= 0 && position < tabs.size()) {
            return tabs.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs != null && position >= 0 && position < tabs.size()) {
            return tabs.get(position).name;
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        try {
            // Reads the fragment's private saved-state bundle by reflection and gives it the class
            // loader that loaded Fragment, so its contents unparcel with that loader. If the field
            // is missing or can't be read, the fragment is returned unchanged.
            Field savedState = Fragment.class.getDeclaredField("mSavedFragmentState");
            savedState.setAccessible(true);
            Bundle bundle = (Bundle) savedState.get(object);
            if (bundle != null) {
                bundle.setClassLoader(Fragment.class.getClassLoader());
            }
        } catch (NoSuchFieldException ignore) {
            // ignore
        } catch (IllegalAccessException ignore) {
            // ignore
        } catch (IllegalArgumentException ignore) {
            // ignore
        }
        return object;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Out-of-range positions return null and record nothing in the map.
        if (position >= 0 && position < tabs.size()) {
            Log.d("ListContentFragmentPagerAdapter", "getItem: the tab name is %s, the position is %d", tabs.get(position).name, position);
            if (tabs.get(position).type == NewsChannel.SUBSCRIPTION.getValue()) {
                fragment = SubscribedSourceFragment.newInstance();
            } else {
                // Listeners are copied into the new fragment now, so listeners set later do not
                // reach it.
                BaseMainFragment newsFragment = ContentFragment.newInstance(tabs.get(position));
                ((ContentFragment)newsFragment).setListListener(fragmentListener);
                ((ContentFragment) newsFragment).setContentCallback(scrollListener);
                ((ContentFragment)newsFragment).setClickListener(clickListener);
                fragment = newsFragment;
            }
            fragments2.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass tears the fragment down, so getFragmentAt stops returning
        // it.
        fragments2.delete(position);
        super.destroyItem(container, position, object);
    }


    @Override
    public int getItemId(int position) {
        // Identifies the page by its tab's id rather than by its index.
        return tabs.get(position).id;
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments not in the map, such as ones already destroyed, are reported as POSITION_NONE
        // so the pager drops them.
        int index = fragments2.indexOfValue((Fragment) object);
        if (index < 0) {
            return POSITION_NONE;
        }
        int key = fragments2.keyAt(index);
        // Returns what diffTabs recorded for this position: POSITION_UNCHANGED if the same tab is
        // still there, otherwise POSITION_NONE.
        return positionIds.get(key);
    }

    @Override
    public Parcelable saveState() {
        Bundle state = (Bundle) super.saveState();
        // The superclass may return null; a fresh bundle lets the tracked fragments still be
        // saved.
        if (state == null) {
            state = new Bundle();
        }
        for (int i = 0; i < fragments2.size(); i++) {
            Fragment f = fragments2.valueAt(i);
            if (f != null) {
                // The key is "cf" plus the position; for example, position 3 becomes "cf3", and
                // restoreState strips the two-character prefix to get 3 back.
                String key = "cf" + fragments2.keyAt(i);
                fragmentManager2.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable parcel, ClassLoader loader) {
        super.restoreState(parcel, loader);
        if (parcel != null) {
            Bundle bundle = (Bundle) parcel;
            // The loader is set before any entry is read, so the saved fragments can be
            // unparcelled.
            bundle.setClassLoader(loader);
            // Replaces the tracked map with what was saved; keys without the "cf" prefix are
            // skipped.
            fragments2.clear();
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.startsWith("cf")) {
                    int pos = Integer.parseInt(key.substring(2));
                    Fragment f = fragmentManager2.getFragment(bundle, key);
                    if (f != null) {
                        fragments2.put(pos, f);
                    } else {
                        // A saved key whose fragment can't be found is logged and left out of the
                        // map.
                        Log.w("ListContentFragmentPagerAdapter", "Bad fragment at key %s", key);
                    }
                }
            }
        }
    }


    public int getPositionById(int id) {
        // Linear scan over the tabs; returns -1 when the id is absent or no tabs are set.
        if (tabs != null) {
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                if (id == tabs.get(i).id) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    private void diffTabs(List<NewsTab> oldTabs, List<NewsTab> newTabs) {
        // Only old positions get an entry, appended in order. For example, old [A,B,C] and new
        // [A,D] give [UNCHANGED, NONE, NONE]; positions beyond the old size get no entry.
        positionIds.clear();
        int oldSize = oldTabs != null ? oldTabs.size() : 0;
        int newSize = newTabs != null ? newTabs.size() : 0;
        for (int i = 0; i < oldSize; i++) {
            if (i < newSize) {
                if (oldTabs.get(i).equals(newTabs.get(i))) {
                    // 项保持原位置
                    positionIds.add(i, POSITION_UNCHANGED);
                } else {
                    positionIds.add(i, POSITION_NONE);
                }
            } else {
                positionIds.add(i, POSITION_NONE);
            }
        }
    }


    public void setFragmentListener(Refreshable2 fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setScrollListener(Callback scrollListener){
        this.scrollListener = scrollListener;
    }
}
