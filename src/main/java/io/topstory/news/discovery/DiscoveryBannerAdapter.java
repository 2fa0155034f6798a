/*
 * Supplies the item view for the base class's a() hook: each call builds a new
 * DiscoveryBannerItemView that keeps this adapter, so the view can query the adapter while it
 * builds itself.
 */
package io.topstory.news.discovery;

import android.view.LayoutInflater;
import android.view.View;

import cn.lightsky.infiniteindicator.b.a_2;

public class DiscoveryBannerAdapter extends a_2 {
    public DiscoveryBannerAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View a() {
        return new DiscoveryBannerItemView(this, a.getContext());
    }
}
