/*
 * Pager adapter that builds one SubscriptionAddGridFragment per SubscriptionCategory from its own
 * copy of the category list. The copy is reversed in right-to-left layouts. Each fragment created
 * in getItem is recorded by position in a SparseArray until destroyItem removes it.
 * getCachedFragment reads that map, and getItemPosition uses it to keep live fragments in place
 * and report POSITION_NONE for any other, so the pager rebuilds those pages after
 * updateCategories.
 */
package io.topstory.news.subscription;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.subscription.data.SubscriptionCategory;
import io.topstory.news.view.SmartFragmentStatePagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionAddPagerAdapter extends SmartFragmentStatePagerAdapter {
    private SparseArray<Fragment> fragments3 = new SparseArray<>();

    private List<SubscriptionCategory> categories = new ArrayList<>();

    final SubscriptionAddFragment fragment;

    public SubscriptionAddPagerAdapter(SubscriptionAddFragment fragment,
                                android.support.v4.app.FragmentManager fm, List list) {
        super(fm);
        this.fragment = fragment;
        setCategories(list);
    }

    private void setCategories(List<SubscriptionCategory> list) {
        // A null or empty list leaves the current categories untouched, so updateCategories with
        // an empty list still notifies the pager but keeps the old pages.
        if (list != null && list.size() != 0) {
            categories.clear();
            categories.addAll(list);
            // make sure if rtl
            if(DeviceUtils.isRtl(fragment.getActivity())){
                Collections.reverse(categories);
            }
        }
    }

    public void updateCategories(List<SubscriptionCategory> list) {
        setCategories(list);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        try {
            // Reaches the private mSavedFragmentState of the support Fragment by reflection and
            // gives its Bundle the Fragment class loader before the fragment reads its saved
            // state. If the field is absent or not accessible, the exception is swallowed and the
            // fragment is returned unchanged.
            Field mSavedFragmentState = Fragment.class.getDeclaredField("mSavedFragmentState");
            mSavedFragmentState.setAccessible(true);
            Bundle bundle = (Bundle)mSavedFragmentState.get(object);
            if (bundle != null) {
                bundle.setClassLoader(Fragment.class.getClassLoader());
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ex) {
        }
        return object;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A position outside the category range returns null and records nothing in the map.
        if (position >= 0 && position < categories.size()) {
            fragment = SubscriptionAddGridFragment.newInstance(categories.get(position).getCategoryId());
            fragments3.put(position, fragment);
        } else {
            fragment = null;
        }
        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        return fragments3.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry before the parent call keeps getCachedFragment from handing out a
        // fragment the pager is tearing down.
        fragments3.delete(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemId(int position) {
        return position;
    }

    @Override
    public int getItemPosition(Object object) {
        // SparseArray.indexOfValue compares with ==, so only the exact fragment instance still
        // stored keeps its position; a fragment already removed from the map gets POSITION_NONE.
        int index = fragments3.indexOfValue((Fragment) object);
        return index < 0 ? PagerAdapter.POSITION_NONE : fragments3.keyAt(index);
    }
}
