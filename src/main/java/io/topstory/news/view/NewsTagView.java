/*
 * Small label that shows a channel tag as coloured text on a matching background, with an extra
 * icon for the top tag. setNewsTag stores the tag and onThemeChanged redraws from it; both go
 * through updateTag, so a theme switch reuses the last tag.
 */
package io.topstory.news.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.ChannelType;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.now.R;

/**
 * 订阅频道标签：置顶、热、推荐、精选等。
 * 
 */
public class NewsTagView extends TextView implements ThemeListener {

    /**
     * Last tag that was set; null hides the view.
     */
    private ChannelType tag;

    public NewsTagView(Context context) {
        super(context);
    }

    public NewsTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NewsTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNewsTag(ChannelType tag) {
        this.tag = tag;
        updateTag();
    }

    @Override
    public void onThemeChanged() {
        updateTag();
    }

    private void updateTag() {
        if (tag == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            int tagValue = tag.getValue();
            Context context = getContext();

            // Clears any icon first, so a view that showed the top tag does not keep its icon when
            // given another tag.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Matches on getValue() rather than on the object, so any ChannelType with the same
            // value as a known tag is drawn the same way.
            if (tagValue == ChannelType.TAG_CHOICE.getValue()) {
                setText(context.getString(R.string.channel_tag_choice));
                setTextColor(NightModeUtils.getThemeColor(context, R.color.trending_corner_text_color));
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, R.drawable.channel_tag_yellow));
            } else if (tagValue == ChannelType.TAG_TOP.getValue()) {
                setText(context.getString(R.string.channel_tag_top));
                setTextColor(NightModeUtils.getThemeColor(context, R.color.color_FF5C5C));
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, R.drawable.channel_tag_red));
                Drawable drawable = NightModeUtils.getThemeDrawable(context, R.drawable.channel_subscribe_top);
                // The icon goes on the leading side: on the right in right-to-left layouts, on the
                // left otherwise.
                if (DeviceUtils.isRtlLayout(context)) {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else if (tagValue == ChannelType.TAG_HOT.getValue()) {
                setText(context.getString(R.string.channel_tag_hot));
                setTextColor(NightModeUtils.getThemeColor(context, R.color.color_FF7C5C));
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, R.drawable.channel_tag_orange));
            } else if (tagValue == ChannelType.TAG_RECOMMEND.getValue()) {
                setText(context.getString(R.string.channel_tag_recommend));
                setTextColor(NightModeUtils.getThemeColor(context, R.color.color_5CACFF));
                TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(context, R.drawable.channel_tag_blue));
            } else {
                // Tag values other than choice, top, hot and recommend hide the view; the text is
                // not cleared.
                setVisibility(View.GONE);
            }
        }
    }
}
