/*
 * A horizontal icon plus count badge for comment totals. The constructor inflates the layout,
 * finds both children, and applies the theme. setIconResource remembers the drawable id so that
 * later theme changes reload the custom icon rather than the default one. setCount hides the count
 * text when there is nothing to show and caps large values.
 */
package io.topstory.news.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

/**
 * 显示评论数量的按钮。
 * 
 */
public class CommentCountView extends LinearLayout implements ThemeListener {

    protected final ImageView icon;
    protected final TextView countText;
    /**
     * Kept so that onThemeChanged can re-resolve the day or night variant of whichever icon was
     * last set.
     */
    private int iconResId = AppResources.drawable.comment_comment_icon;

    public CommentCountView(Context context) {
        this(context, null);
    }

    public CommentCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, AppResources.layout.comment_count, this);

        this.icon = (ImageView) findViewById(AppResources.id.comment_count_icon);
        this.countText = (TextView) findViewById(AppResources.id.comment_count_text);
        // Called last because it uses icon and countText, which are final and set just above.
        onThemeChanged();
    }

    public void setIconResource(int resId) {
        this.iconResId = resId;
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), iconResId));
    }

    @Override
    public void onThemeChanged() {
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), iconResId));
        countText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_count_text));
        // The padding is reapplied after the background is set, because a new background can carry
        // its own padding.
        TaskRunner.setBackground(countText, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.comment_count_text));
        int paddingWidth = getResources().getDimensionPixelSize(AppResources.dimen.comment_count_text_padding_width);
        countText.setPadding(paddingWidth, 0, paddingWidth, 0);
    }

    public void setCount(int count) {
        // A zero or negative count hides the text with GONE, so it takes no space, instead of
        // showing "0".
        if (count > 0) {
            countText.setVisibility(VISIBLE);
            countText.setText(formatCount(count));
        } else {
            countText.setVisibility(GONE);
        }
    }

    private String formatCount(int count) {
        // Values above 999 collapse to "999+". For example, 1000 gives "999+", 999 gives "999",
        // and 42 gives "42".
        return (count > 999) ? "999+" : String.valueOf(count);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        icon.setScaleType(scaleType);
    }
}
