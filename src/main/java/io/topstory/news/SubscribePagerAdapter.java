/*
 * Pages through a caller-supplied list of fragments and asks the owning SubscribeFragment which
 * title each page gets.
 */
package io.topstory.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.topstory.now.R;

import java.util.List;

class SubscribePagerAdapter extends FragmentPagerAdapter {

    final SubscribeFragment fragment;

    List<Fragment> fragments;

    public SubscribePagerAdapter(SubscribeFragment fragment,
            FragmentManager fm, List fragments) {
        super(fm);

        this.fragment = fragment;

        // The list is held by reference, so later changes by the caller show up in getCount and
        // getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Subscription pages get the hot title; all others get the tag title.
        return fragment.getString(fragment.isSubscriptionPage(position) ? R.string.subscribe_hot_title
                : R.string.subscribe_tag_title);
    }
}
