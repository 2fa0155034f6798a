/*
 * A comment input prompt made of an icon and a hint text, laid out in a vertically centred
 * horizontal row. The constructor inflates the layout, finds the two children, and then styles
 * them through onThemeChanged. That method swaps the container background, the icon, and the hint
 * color for the current day or night theme, and it can be called again on every theme switch.
 */
package io.topstory.news.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

/**
 * 显示评论输入按钮。
 * 
 */
public class CommentEditView extends LinearLayout implements ThemeListener {

    private ImageView icon;
    private TextView hint;

    public CommentEditView(Context context) {
        this(context, null);
    }

    public CommentEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The orientation and gravity are set on this LinearLayout itself after inflation, so they
        // apply to the inflated children.
        inflate(context, AppResources.layout.comment_edit, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        icon = (ImageView) findViewById(AppResources.id.comment_edit_icon);
        hint = (TextView) findViewById(AppResources.id.comment_edit_hint);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        // The background goes on this view rather than on a child, so the whole row takes the
        // themed container drawable.
        TaskRunner.setBackground(this,
                NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.comment_edit_container));
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.comment_edit_icon));
        hint.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_hint));
    }
}
