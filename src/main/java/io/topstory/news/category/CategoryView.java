/*
 * Draws one category tab from a CategoryItemState and reports taps to a CategoryClickListener. The
 * constructor inflates the layout and looks up the child views before applying the theme. bind can
 * be called again at any time to restyle the same view. The theme drawables are reloaded on each
 * theme change. A tap reports the tab's index within its parent ViewGroup, so that index must
 * match the item's position in whatever list feeds bind.
 */
package io.topstory.news.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

/**
 * 分类标签项视图。
 * 
 */
public class CategoryView extends FrameLayout implements View.OnClickListener,
        ThemeListener {

    private View container;
    private ImageView icon;
    private ImageView badge;
    private TextView title;
    private ImageView arrow;
    private CategoryClickListener listener;

    public void setListener(CategoryClickListener listener)
    {
        this.listener = listener;
    }

    public CategoryView(Context context) {
        super(context);
        // Must run before onThemeChanged, which dereferences every child view looked up here.
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.category_tab_item, this);
        setOnClickListener(this);

        container = findViewById(AppResources.id.category_tab_item_container);
        // The field named icon is found by the arrow id, and the field named arrow is found by the
        // hint id. bind and onThemeChanged use the fields under these crossed names.
        icon = (ImageView) findViewById(AppResources.id.category_tab_item_arrow);
        badge = (ImageView) findViewById(AppResources.id.category_tab_item_badge);
        title = (TextView) findViewById(AppResources.id.category_tab_item_title);
        arrow = (ImageView) findViewById(AppResources.id.category_tab_item_hint);
    }

    @Override
    public void onThemeChanged()
    {
        TaskRunner.setBackground(container,
                NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.category_tab_item_background));
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(),
                AppResources.drawable.category_tab_item_arrow));
        badge.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(),
                AppResources.drawable.category_tab_item_badge));

        title.setTextColor(NightModeUtils.getThemeColorStateList(getContext(),
                AppResources.color.category_tab_item_title));
        arrow.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(),
                AppResources.drawable.category_tab_item_hint));
    }

    public void bind(CategoryItemState categoryItemState) {
        // The view found by the arrow id follows isArrowVisible. The view found by the hint id
        // follows isBadgeVisible, near the end of bind.
        icon.setVisibility(categoryItemState.isArrowVisible() ? View.VISIBLE : View.GONE);
        badge.setVisibility(categoryItemState.isBadgeShown() ? View.VISIBLE : View.GONE);

        int space = getResources().getDimensionPixelSize(
                AppResources.dimen.category_tab_item_title_margin_horizontal);
        int space2 = getResources().getDimensionPixelSize(
                AppResources.dimen.category_tab_item_title_margin_vertical);
        // When the arrow id view shows, the title drops its padding on the start side next to it:
        // the right side in RTL and the left side in LTR. For example, if the horizontal margin is
        // 12px in LTR with the arrow shown, the padding is (0, v, 12, v).
        if (DeviceUtils.isRtl(getContext())) {
            title.setPadding(space, space2, categoryItemState.isArrowVisible() ? 0 : space, space2);
        } else {
            title.setPadding(categoryItemState.isArrowVisible() ? 0 : space, space2, space, space2);
        }
        // The enabled state comes from isSelected and the selected state from isHighlighted. The
        // title's theme color state list picks the text color from these two states.
        title.setEnabled(categoryItemState.isSelected());
        title.setSelected(categoryItemState.isHighlighted());

        title.setText(categoryItemState.getNewsItem().name);
        arrow.setVisibility(categoryItemState.isBadgeVisible() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast assumes the view sits directly in a ViewGroup. indexOfChild returns -1 if
            // it has been removed from its parent.
            int index = ((ViewGroup) getParent()).indexOfChild(this);
            if (v == this)
                listener.onItemClick(index);
        }
    }
}
