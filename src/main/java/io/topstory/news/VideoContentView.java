/*
 * A NewsContent for the video page whose createEntryView gives no BottomBarView; it keeps a
 * reference to its VideoFragment.
 */
package io.topstory.news;

import android.content.Context;

import io.topstory.news.view.BottomBarView;
import io.topstory.news.view.NewsContent;

class VideoContentView extends NewsContent {

    final VideoFragment fragment;

    public VideoContentView(VideoFragment fragment, Context context) {
        super(context);

        this.fragment = fragment;
    }

    @Override
    public BottomBarView createEntryView() {
        // none.
        return null;
    }
}
