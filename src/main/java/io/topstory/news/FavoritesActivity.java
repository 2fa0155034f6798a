/*
 * Shows the user's saved news in a list, keeps it current and lets the user select items for
 * deletion. The list is read from NewsDbManager on create and read again by a content observer
 * whenever the favorites provider reports a change. An editMode flag, flipped by setEditMode,
 * drives the edit icon, the selection list and the delete bar. Deleting and update() both leave
 * edit mode without animation. A login bar invites signing in while no account is present.
 */
package io.topstory.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.account.AccountActivity;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.database.FavoritesProvider;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.ui.NewsEventCenter;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.EventTracker;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.VideoPlayerManager;
import io.topstory.news.view.FavoriteItemView;
import io.topstory.news.view.PlayerState;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FavoritesActivity extends BaseActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ThemeListener, Observer {
    /**
     * Current favorites list, replaced as a whole by the content observer; not private, so other
     * classes in this package can reach it.
     */
    List<News> favorites;
    FavoritesAdapter adapter;
    /**
     * Items picked in edit mode, matched through News.equals by contains and remove; emptied each
     * time edit mode is left.
     */
    ArrayList<News> selectedNews = new ArrayList<>();
    boolean editMode;

    private ListView listView;
    private ImageView closeButton;
    private TextView emptyView;
    private TextView title;
    private ImageView editButton;
    LinearLayout deleteBar;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    private TextView selectedCountText;
    private LinearLayout loginBar;
    private TextView loginTip;
    private TextView loginButton;
    private ImageView loginCloseIcon;

    /**
     * The no-argument Handler binds to the thread building the activity, the main thread, so
     * onChange runs there and may touch the adapter and edit button. Any change reloads the full
     * list, then refreshes the rows and the edit button.
     */
    private ContentObserver favoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            favorites = NewsDbManager.getInstance().getFavorites(FavoritesActivity.this);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    };

    /**
     * Keeps the delete bar laid out only while it is needed: it becomes visible as a fade-in
     * starts and goes GONE only after a fade-out ends, so the fade-out stays visible.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (editMode) {
                deleteBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!editMode) {
                deleteBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("FavoritesPage");
        super.onCreate(savedInstanceState);
        favorites = NewsDbManager.getInstance().getFavorites(this);
        // Data and adapter are prepared before initViews, which hands the adapter to the list
        // view.
        adapter = new FavoritesAdapter(this, this);
        // With notifyForDescendants true, changes to any URI below contentUri also trigger the
        // reload; the observer is removed in onDestroy.
        getContentResolver().registerContentObserver(FavoritesProvider.contentUri, true, favoritesObserver);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_favorites);

        findViewById(R.id.container_top_bar).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.top_bar_background));
        findViewById(R.id.bottom_line).setBackgroundColor(NightModeUtils.getThemeColor(FavoritesActivity.this,
                R.color.comment_input_bottom_separator_line_color));

        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setImageDrawable(DeviceUtils.tintDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.arrow_back_icon), true));
        closeButton.setOnClickListener(this);

        findViewById(R.id.bottom_line).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.top_bar_divider_color));

        title = (TextView) findViewById(R.id.title);
        title.setTextColor(NightModeUtils.getThemeColor(this, R.color.main_grey_7));
        NewsUtil.applyRobotoFont(this, title);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        editButton = (ImageView) findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        editButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.edit_icon));

        // Needs only editButton, so it can run before emptyView is assigned.
        updateEmptyView();

        findViewById(R.id.line).setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.setting_list_line_color));

        emptyView = (TextView) findViewById(R.id.empty);
        Drawable emptyDrawable = NightModeUtils.getThemeDrawable(this, R.drawable.no_favorite);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
        emptyView.setTextColor(NightModeUtils.getThemeColor(this, R.color.main_grey_3));

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The list view shows emptyView by itself when the adapter has no rows; the edit button is
        // hidden separately by updateEmptyView.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);

        deleteBar = (LinearLayout) findViewById(R.id.delete_bar);
        deleteBar.setOnClickListener(this);
        // Stays disabled until at least one row is selected.
        deleteBar.setEnabled(false);
        TaskRunner.setBackground(deleteBar, NightModeUtils.getThemeDrawable(this, R.drawable.delete_background));

        selectAllIcon = (ImageView) findViewById(R.id.select_all_icon);
        selectAllIcon.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.image_checkbox));

        selectAllText = (TextView) findViewById(R.id.select_all_text);
        selectAllText.setTextColor(NightModeUtils.getThemeColor(this, R.color.feedback_item_text_color));

        selectedCountText = (TextView) findViewById(R.id.select_count_text);
        selectedCountText.setTextColor(NightModeUtils.getThemeColor(this, R.color.feedback_item_text_color));

        loginBar = (LinearLayout) findViewById(R.id.login_bar);
        // Needs loginBar assigned just above; hides the bar when an account exists.
        updateLoginBar();

        loginTip = (TextView) findViewById(R.id.login_tip);

        loginButton = (TextView) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        loginCloseIcon = (ImageView) findViewById(R.id.login_close);
        loginCloseIcon.setOnClickListener(this);

        // Runs last because it styles loginTip, loginButton and loginCloseIcon, which are assigned
        // just above.
        onThemeChanged();
    }

    final void updateEmptyView() {
        // INVISIBLE rather than GONE keeps the button's space in the top bar when the list is
        // empty.
        editButton.setVisibility(favorites.size() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateLoginBar() {
        loginBar.setVisibility(AccountManager2.getInstance().getAccount() == null ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            finish();
            // No enter animation for the screen underneath; this one fades out.
            overridePendingTransition(0, R.anim.abc_fade_out);
        } else if (id == R.id.edit) {
            // The argument asks for animation; setEditMode flips the mode itself, so this enters
            // edit mode.
            setEditMode(true);
        } else if (id == R.id.delete_bar) {
            for (News news : selectedNews) {
                NewsDbManager.getInstance().removeFavorite(this, news);
                //如果取消收藏的是第二、第三类新闻，则发事件通知详情页
                if (news.isCategoryThree() || news.isCategoryTwo()) {
                    NewsEventCenter.getInstance().notifyFavoriteRemoved(news);
                }
            }
            TaskRunner.showToast(this, R.string.deleted);
            // Leaves edit mode without animation, which also clears the selection and disables the
            // delete bar.
            setEditMode(false);
        } else if (id == R.id.login_button) {
            startActivity(new Intent(this, AccountActivity.class));
        } else if (id == R.id.login_close) {
            // Hidden only until the next onResume, which shows it again while no account exists.
            loginBar.setVisibility(View.GONE);
        }
    }

    // Toggles edit mode; with animate the list items and the delete bar are animated.
    private void setEditMode(boolean animate) {
        editMode = !editMode;
        int resId = editMode ? R.drawable.exit_edit_icon : R.drawable.edit_icon;
        editButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, resId));
        // Leaving drops the selection so the next entry starts with nothing checked.
        if (!editMode) {
            selectedNews.clear();
            deleteBar.setEnabled(false);
            selectedCountText.setText("");
        }
        if (animate) {
            // Tells the adapter about the mode change, then animates the rows now on screen.
            adapter.notifyDataSetChanged();
            animateEditBar();
        } else {
            deleteBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    private void animateEditBar() {
        // Only rows currently laid out get animators. For example, 5 visible rows give an array of
        // 6: slots 0 to 4 hold the rows and slot 5 the delete bar alpha. Every child is cast to
        // FavoriteItemView.
        int childCount = listView.getChildCount();
        ObjectAnimator[] animators = new ObjectAnimator[childCount + 1];
        for (int i = 0; i < childCount; i++) {
            View childView = listView.getChildAt(i);
            FavoriteItemView itemView = (FavoriteItemView) childView;
            animators[i] = itemView.getEditAnimator(editMode);
        }

        // Entering fades the bar from 0 to 1, leaving fades it from 1 to 0.
        float fromAlpha = editMode ? 0.0f : 1.0f;
        float toAlpha = editMode ? 1.0f : 0.0f;
        animators[childCount] = ObjectAnimator.ofFloat(deleteBar, "alpha", fromAlpha, toAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorListener);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        News news = adapter.getNews(position);
        if (editMode) {
            FavoriteItemView itemView = (FavoriteItemView) view;
            // A click toggles the item: a selected one is removed, otherwise it is added, and the
            // row's checked look follows.
            if (selectedNews.contains(news)) {
                selectedNews.remove(news);
                itemView.setItemSelected(false);
            } else {
                selectedNews.add(news);
                itemView.setItemSelected(true);
            }
            // With 3 selected, the text is selected_count formatted with 3. At 0 the bar is
            // disabled and the text blanked.
            if (selectedNews.size() == 0) {
                deleteBar.setEnabled(false);
                selectedCountText.setText("");
            } else {
                deleteBar.setEnabled(true);
                selectedCountText.setText(getResources().getString(R.string.selected_count, selectedNews.size()));
            }
        } else if (news.isCategoryFour()) {
            NewsUtil.startVideoActivity(this, news);
        } else {
            if ((news.isCategoryThree() || news.isCategoryTwo())
                    && (DisplayManager.isLandscape(this) || NewsUtil.isTablet(this))) {
                VideoPlayerManager.releasePlayer();
                VideoPlayerManager.startFullscreenVideo(this, news.getTitle(), news.getNewsId(), PlayerState.STOP);
            } else {
                NewsUtil.startNewsDetail(this, news, NewsOrigin.FAVORITES.getValue());
            }
            // Reported for both branches that are not category four.
            EventTracker.reportVideo("enter", "detail");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode with animation instead of closing the screen.
        if (editMode) {
            setEditMode(true);
        } else {
            finish();
            overridePendingTransition(0, R.anim.abc_fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the next line also removes this activity from
        // NewsEventCenter's observers.
        getContentResolver().unregisterContentObserver(favoritesObserver);
        NewsEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onThemeChanged() {
        // Restyles only the login bar; the other views get their theme colors once in initViews.
        loginBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.login_bar_background));
        loginTip.setTextColor(NightModeUtils.getThemeColor(this, R.color.feedback_bubble));
        loginButton.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.login_button_background));
        loginButton.setTextColor(NightModeUtils.getThemeColor(this, R.color.feedback_bubble));
        loginCloseIcon.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.close_feedback));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackScreen("FavoritesPage");
        // Rechecks the account, so the bar disappears after signing in through AccountActivity.
        updateLoginBar();
    }

    // Forces edit mode on so that the toggle below leaves it.
    @Override
    public void update(Observable observable, Object data) {
        editMode = true;
        // Passing false skips the animation, so the selection is cleared and the delete bar goes
        // GONE at once.
        setEditMode(false);
    }
}
