/*
 * Section header row for the menu list: one vertically centred line of text in theme colours.
 * initView sets the height, text size and padding once. onThemeChanged applies the colours, both
 * at construction and when the theme changes.
 */
package io.topstory.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

class TextHeaderView extends LinearLayout implements ThemeListener {
    private TextView textView;

    public TextHeaderView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // A list row needs AbsListView.LayoutParams; the row height comes from
        // menu_text_header_height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(AppResources.dimen.menu_text_header_height)));
        textView = new TextView(context);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(AppResources.dimen.text_size_13));
        final int edge = getResources().getDimensionPixelSize(AppResources.dimen.normal_padding);
        textView.setPadding(edge, 0, edge, 0);
        addView(textView);

        onThemeChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onThemeChanged() {
        textView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.feed_item_summary));
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.article_item_background));
    }

    public void setText(int headerRes) {
        textView.setText(headerRes);
    }
}
