/*
 * Lets the user view, reorder, add and remove news categories, then hands the chosen category back
 * to the caller. initData splits the tab list from NewsTabManager into a subscribed grid and an
 * unsubscribed grid, both backed by CategoryItemState wrappers. Taps in either grid move items
 * between the two lists, while addedTabs and removedTabs record the net change during this visit.
 * toggleEditMode switches the subscribed grid between browsing and editing. Every exit goes
 * through finishWith, which first writes the lists back through saveCategories, then sets the
 * result and pops the tracked pages.
 */
package io.topstory.news.category;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.NewsTabManager;
import io.topstory.news.data.NewsTab;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActionBarActivity
        implements View.OnClickListener, ThemeListener {


    ///////////////////////////// Data
    List<CategoryItemState> tabs = new ArrayList<CategoryItemState>();
    /**
     * Unsubscribed categories. Removed tabs are put at the front, so the most recently removed one
     * shows first.
     */
    List<CategoryItemState> extraTabs = new ArrayList<CategoryItemState>();
    /**
     * Tabs subscribed during this visit that were not removed earlier in it. Removing such a tab
     * again takes it out of this list instead of recording it in removedTabs, so the two lists
     * hold only net changes.
     */
    List<CategoryItemState> addedTabs = new ArrayList<>();
    /**
     * Mirror of addedTabs for tabs unsubscribed during this visit. saveCategories reads both lists
     * only to decide which edit events to track.
     */
    List<CategoryItemState> removedTabs = new ArrayList<>();
    /**
     * Category the caller was showing, chosen from the incoming position. Stays null when that
     * position is past the end of tabs.
     */
    CategoryItemState currentCategory;

    // 0 = browsing, 1 = editing
    int editMode;

    ///////////////////////////// Views
    private ImageView backButton;
    private TextView titleView;
    private TextView editTitle;
    private TextView manageHint;
    private TextView editActionView;
    TextView emptyHint;

    CategoryGridLayout subscribedGrid;
    CategoryGridLayout unsubscribedGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("ShowCategory");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The views must be found before initData, which fills the grids and the hint.
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        NewsUtil.applyRobotoFont(this, titleView);
        titleView.setText(R.string.title_selected_categories);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

        editTitle = (TextView) findViewById(R.id.edit_title);
        NewsUtil.applyRobotoFont(this, editTitle);
        editTitle.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        manageHint = (TextView) findViewById(R.id.manage_hint);
        NewsUtil.applyRobotoFont(this, manageHint);
        manageHint.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        editActionView = (TextView) findViewById(R.id.edit_action);
        editActionView.setOnClickListener(this);
        emptyHint = (TextView) findViewById(R.id.empty_hint);

        subscribedGrid = (CategoryGridLayout) findViewById(R.id.subscribed_categories);
        // A 300 ms long press starts a drag in the subscribed grid. That grid enables touch only
        // in edit mode, while the unsubscribed grid keeps touch off in every mode.
        subscribedGrid.setLongPressDelay(300L);
        subscribedGrid.setCallback(subscribedListener);

        unsubscribedGrid = (CategoryGridLayout) findViewById(R.id.unsubscribed_categories);
        unsubscribedGrid.setTouchEnabled(false);
        unsubscribedGrid.setCallback(unsubscribedListener);

        // Applies the theme once, now that every view is found. The same method runs again on each
        // theme change.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        backButton.setImageDrawable(DeviceUtils.mirrorForRtl(NightModeUtils.getThemeDrawable(this, R.drawable.icon_back), true));
        titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.theme_title_bar_text_color));
        findViewById(R.id.title_divider).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.theme_bg_divider));
        findViewById(R.id.divider).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.theme_category_section_bg));
        findViewById(R.id.under_divider).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.theme_category_section_divider));
        editTitle.setTextColor(NightModeUtils.getThemeColor(this, R.color.theme_category_labels));
        manageHint.setTextColor(NightModeUtils.getThemeColor(this, R.color.theme_category_labels));
        editActionView.setTextColor(NightModeUtils.getThemeColorStateList(this, R.color.theme_category_action_text));
        TaskRunner.setBackground(editActionView, NightModeUtils.getThemeDrawable(this, R.drawable.bg_category_action_btn));
        // Padding is set after the background, because setting a background drawable can replace a
        // view's padding with the drawable's own.
        int paddingHor = getResources().getDimensionPixelSize(R.dimen.category_action_btn_padding_hor);
        int paddingVer = getResources().getDimensionPixelSize(R.dimen.category_action_btn_padding_ver);
        editActionView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        emptyHint.setTextColor(NightModeUtils.getThemeColor(this, R.color.theme_all_news_empty_text));
    }

    private void initData() {
        editMode = 0;

        // The grids work on wrappers around these tabs. Nothing reaches the manager until
        // saveCategories calls setTabs.
        List<NewsTab> subscribedNewsTabs = NewsTabManager.getInstance().copyTabs();
        List<CategoryItemState> subscribedCategories = wrapCategories(subscribedNewsTabs);
        splitCategories(subscribedCategories, tabs, extraTabs);

        Intent intent = getIntent();
        // A null intent gives 0 and an intent with a "position" extra gives that value. An intent
        // without the extra falls back to NewsUtil.getCategoryPagePosition.
        int position = intent == null ? 0 : intent.getIntExtra("position", 0);
        if (intent != null && !intent.hasExtra("position")) {
            position = NewsUtil.getCategoryPagePosition(this);
        }

        // Example: with 5 subscribed tabs, position 2 marks tabs.get(2) as current. Position 7
        // leaves currentCategory null and nothing highlighted.
        if (tabs.size() > position) {
            currentCategory = tabs.get(position);
            currentCategory.setCurrent(true);
        }
        // Columns and item order are set before setItems, so the grids have the item width and
        // margins that refreshLayout reads from itemOrder.
        updateGridColumns();
        subscribedGrid.setItems(tabs);
        // The page opens in browse mode, where a tap picks a category instead of starting a drag.
        subscribedGrid.setTouchEnabled(false);

        unsubscribedGrid.setItems(extraTabs);
        // The hint shows when every category is already subscribed.
        emptyHint.setVisibility(extraTabs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sorts tabs by their on flag. A null target list means the matching tabs are dropped.
     * Unsubscribed tabs are flagged addable before they are added.
     */
    private void splitCategories(List<CategoryItemState> source, List<CategoryItemState> subscribed,
                                 List<CategoryItemState> unsubscribed) {
        for (CategoryItemState categoryItemState : source) {
            if (categoryItemState.getNewsItem().on && subscribed != null) {
                subscribed.add(categoryItemState);
            }
            if (!categoryItemState.getNewsItem().on && unsubscribed != null) {
                categoryItemState.setAddable(true);
                unsubscribed.add(categoryItemState);
            }
        }
    }

    private void toggleEditMode() {
        // True while browsing, so each call flips between the two modes.
        boolean enterEditMode = editMode == 0;
        if (enterEditMode) {
            // Entering pushes the edit page and leaving pops it, so UserPathTracker's stack
            // matches the mode. finishWith pops it too if the page closes mid-edit.
            UserPathTracker.pushPage("EditCategory");
        } else {
            UserPathTracker.popPage("EditCategory");
        }
        editTitle.setText(enterEditMode ? R.string.selected_categories : R.string.my_categories);
        editActionView.setText(enterEditMode ? R.string.done : R.string.edit);
        // Hidden throughout editing. On leaving, it shows again only if no unsubscribed tabs
        // remain.
        emptyHint.setVisibility(!enterEditMode && extraTabs.size() == 0 ? View.VISIBLE : View.GONE);

        subscribedGrid.setTouchEnabled(enterEditMode);
        // The first tab is disabled while editing, which matches the listener ignoring edit-mode
        // clicks on position 0.
        if (tabs.size() > 0) {
            tabs.get(0).setEnabled(!enterEditMode);
        }
        // Starts at 1 so the fixed first tab never gets the editing state. The current-category
        // highlight and the newly-added marks are hidden while editing and restored on leaving.
        for (int i = 1; i < tabs.size(); i++) {
            CategoryItemState categoryItemState = tabs.get(i);
            categoryItemState.setEditing(enterEditMode);
            if (categoryItemState == currentCategory) {
                categoryItemState.setCurrent(!enterEditMode);
            }
            if (addedTabs.contains(categoryItemState)) {
                categoryItemState.setNewlyAdded(!enterEditMode);
            }
        }
        // Setting the items again makes the grid rebind every view with the changed states.
        subscribedGrid.setItems(tabs);
        editMode = enterEditMode ? 1 : 0;
    }

    private CategoryClickListener subscribedListener = new CategoryClickListener() {
        @Override
        public void onItemClick(int position) {
            // In browse mode a tap closes the page and returns the tapped position. In edit mode a
            // tap on any tab except the first unsubscribes it.
            if (editMode == 0) {
                finishWith(position);

                TrackHelper.trackEditCategoryEnter();
                TrackUtil.trackEditCategoryEnter();

            } else if (position != 0) {
                NewsTabManager.getInstance().markCategoryEdited();

                // Example: tabs are [A,B,C] and B was added during this visit. Tapping B at
                // position 1 leaves [A,C], puts B at the front of extraTabs and drops it from
                // addedTabs, so nothing is tracked for it. Tapping C instead would record C in
                // removedTabs.
                CategoryItemState tab = tabs.remove(position);
                // Clearing the on flag is what moves the tab to the unsubscribed part of the saved
                // list. The view flags are reset so it looks like a plain addable item in the
                // lower grid.
                tab.getNewsItem().on = false;
                tab.setEditing(false);
                tab.setAddable(true);
                tab.setCurrent(false);
                tab.setNewlyAdded(false);
                extraTabs.add(0, tab);
                if (addedTabs.contains(tab)) {
                    addedTabs.remove(tab);
                } else {
                    removedTabs.add(tab);
                }
                subscribedGrid.setItems(tabs);
                unsubscribedGrid.setItems(extraTabs);

            }
        }
    };

    private CategoryClickListener unsubscribedListener = new CategoryClickListener() {
        @Override
        public void onItemClick(int position) {
            // A tap in the lower grid subscribes the tapped tab, in either mode.
            NewsTabManager.getInstance().markCategoryEdited();

            CategoryItemState tab = extraTabs.remove(position);
            tab.getNewsItem().on = true;
            // The moved tab takes on the current mode's look. In edit mode it gets the editing
            // state; otherwise it gets the current highlight (if it is currentCategory) and the
            // newly-added mark.
            tab.setEditing(editMode == 1);
            tab.setAddable(false);
            if (tab == currentCategory) {
                tab.setCurrent(editMode == 0);
            }
            // A tab removed earlier in this visit is not marked newly added when it comes back.
            if (!removedTabs.contains(tab)) {
                tab.setNewlyAdded(editMode == 0);
            }
            // Index 1 places the tab right after the fixed first tab.
            tabs.add(1, tab);
            // Example: removing C and then adding it back clears C from removedTabs, leaving no
            // net change. Adding D, which was never removed, puts D in addedTabs.
            if (removedTabs.contains(tab)) {
                removedTabs.remove(tab);
            } else {
                addedTabs.add(tab);
            }
            subscribedGrid.setItems(tabs);
            unsubscribedGrid.setItems(extraTabs);

            // The hint reappears in browse mode once the last unsubscribed tab is taken.
            emptyHint.setVisibility(editMode == 0 && extraTabs.size() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Writes the combined list back only when it differs from the manager's, so an unchanged visit
     * triggers neither an update nor any edit tracking.
     */
    public void saveCategories() {
        List<NewsTab> newsTabs = toTabs(tabs);
        List<NewsTab> otherTabs = toTabs(extraTabs);
        // This local list shadows the field tabs. Subscribed tabs come first and unsubscribed ones
        // follow, and each tab's on flag tells them apart.
        List<NewsTab> tabs = new ArrayList<>();
        tabs.addAll(newsTabs);
        tabs.addAll(otherTabs);
        List<NewsTab> currentTabs = NewsTabManager.getInstance().getTabs();
        // List.equals compares elements pairwise in order, so a reorder alone also counts as a
        // change.
        if (tabs.equals(currentTabs)) {
            Log.d("CategoryActivity", "edit category tabs not change, do nothing");
        } else {
            Log.d("CategoryActivity", "edit category updateNewsTabs");
            // The add and delete events are each tracked at most once per save, however many tabs
            // moved.
            if (addedTabs.size() != 0) {
                TrackHelper.trackEditCategoryEdit("add");
                TrackUtil.trackEditCategoryEdit("add");
            }
            if (removedTabs.size() != 0) {
                TrackHelper.trackEditCategoryEdit("delete");
                TrackUtil.trackEditCategoryEdit("delete");
            }
            NewsTabManager.getInstance().setTabs(tabs);
        }
    }

    private List<CategoryItemState> wrapCategories(List<NewsTab> newsTabs) {
        List<CategoryItemState> categoryItemStates = new ArrayList<CategoryItemState>();
        for (NewsTab tab : newsTabs) {
            categoryItemStates.add(new CategoryItemState(tab));
        }
        return categoryItemStates;
    }

    /**
     * Unwraps in order and returns the underlying NewsTab objects.
     */
    private List<NewsTab> toTabs(List<CategoryItemState> categoryItemStates) {
        List<NewsTab> newsTabs = new ArrayList<>();
        for (CategoryItemState state : categoryItemStates) {
            newsTabs.add(state.getNewsItem());
        }
        return newsTabs;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count comes from a resource, so a configuration change such as rotation can
        // alter it.
        updateGridColumns();
    }

    private void updateGridColumns() {
        int columns = getResources().getInteger(R.integer.maxCategoriesPerLine);
        // Index 0 of the result is the item width and index 2 each item's side margin, both used
        // in CategoryGridLayout.refreshLayout. Index 1 is the outer margin applied to both grids
        // below.
        int[] gridLayout = SubscriptionHelper.computeGridLayout(this, columns);
        subscribedGrid.setItemOrder(gridLayout);
        unsubscribedGrid.setItemOrder(gridLayout);
        subscribedGrid.setColumnCount(columns);
        unsubscribedGrid.setColumnCount(columns);

        // The layout params are edited in place. The same margin goes on the left, right and top
        // of both grids.
        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) subscribedGrid.getLayoutParams();
        infoParams.rightMargin = gridLayout[1];
        infoParams.leftMargin = gridLayout[1];
        infoParams.topMargin = gridLayout[1];

        LinearLayout.LayoutParams otherParams = (LinearLayout.LayoutParams) unsubscribedGrid.getLayoutParams();
        otherParams.rightMargin = gridLayout[1];
        otherParams.leftMargin = gridLayout[1];
        otherParams.topMargin = gridLayout[1];
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == editActionView) {
            toggleEditMode();
        }
    }

    @Override
    public void onBackPressed() {
        // -1 tells finishWith to set no result, so pressing back gives the caller no position.
        finishWith(-1);
    }

    private void finishWith(int position) {
        // Saved before finishing, so the tabs are written back however the page closes.
        saveCategories();
        if (position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", position);

            setResult(RESULT_OK, intent);
        }
        finish();
        // Replaces the closing animation with the slide-down one; this call has to follow finish.
        overridePendingTransition(0, R.anim.activity_out_down);
        UserPathTracker.popPage("ShowCategory");
        // Still being in edit mode means the EditCategory page pushed by toggleEditMode has not
        // been popped yet.
        if (editMode == 1) {
            UserPathTracker.popPage("EditCategory");
        }
    }

    @Override
    protected void onResume() {
        TrackUtil.trackScreen("EditCategory");
        super.onResume();
    }
}
