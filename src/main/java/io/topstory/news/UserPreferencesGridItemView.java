/*
 * Draws one cell of the interest picker: title, icon and check mark, with its container sized from
 * values the activity computed, toggling selection on tap. The check state is not stored in the
 * view; it is read from and written to the ItemCheckListener, so a reused cell shows the right
 * state when bound again.
 */
package io.topstory.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;

import java.util.Map;

public class UserPreferencesGridItemView extends FrameLayout {

    private TextView titleView;

    private ImageView iconView;

    private ImageView checkView;

    private ViewGroup container;

    public UserPreferencesGridItemView(Context context) {
        this(context, null);
    }

    public UserPreferencesGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this FrameLayout itself, so the lookups below search this
        // view's own children.
        inflate(getContext(), AppResources.layout.item_user_preferences_grid, this);

        container = (ViewGroup) findViewById(AppResources.id.item_container);
        titleView = (TextView) findViewById(AppResources.id.item_title);
        iconView = (ImageView) findViewById(AppResources.id.icon_view);
        checkView = (ImageView) findViewById(AppResources.id.check_view);
        NewsUtil.applyFont(getContext(), titleView, FontStyle.ROBOTO_MEDIUM);
    }

    /**
     * The item must hold "text" as a String and "image" as an Integer resource id. itemSize[0] is
     * the container's width and height, itemSize[1] (the unit size) its margin on each side.
     */
    public void bind(Map<String, Object> item, final int position, int[] itemSize, final ItemCheckListener listener) {
        titleView.setText((String) item.get("text"));
        // The image entry is unboxed to int, so a missing image throws NullPointerException.
        iconView.setImageResource((Integer) item.get("image"));

        SubscriptionHelper.setLayoutSize(container, itemSize[0], itemSize[1]);
        // Each bind replaces the listener with one capturing the new position. A tap reads the
        // state from the listener, reports the flipped state and repaints; for example, an
        // unchecked item becomes checked and shows its check mark.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasChecked = listener.isItemChecked(position);
                listener.onItemChecked(!wasChecked, position);
                updateCheckState(!wasChecked);
            }
        });

        // State is applied from the listener at bind time, overwriting whatever a reused view last
        // showed.
        applySelectedState(listener.isItemChecked(position));
    }

    private void applySelectedState(boolean isCheck) {
        Context context = getContext();
        container
                .setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.user_preferences_item_background));
        updateCheckState(isCheck);
    }

    /**
     * Only the title background, title color and check-mark visibility change; GONE removes the
     * mark from layout while unchecked.
     */
    final void updateCheckState(boolean isCheck) {
        TaskRunner.setBackground(titleView, NightModeUtils.getThemeDrawable(getContext(), isCheck
                ? AppResources.drawable.user_preferences_item_checked
                : AppResources.drawable.user_preferences_item_unchecked));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), isCheck ? AppResources.color.user_preferences_item_text_checked
                : AppResources.color.nightmode_text_color_content));
        checkView.setVisibility(isCheck ? View.VISIBLE : View.GONE);

    }
}
