/*
 * Search screen where the user types a query or taps a recent or hot keyword, and the trimmed
 * query is recorded in the keyword history before NewsUtil.startSearchSubscription is called.
 * onCreate reads the finish-animation flag and the history singleton before initViews, because
 * initViews reads the history at once. Recent keywords come from SearchKeywordHistory and are
 * rebuilt again in onResume. Hot keywords are first filled from
 * SearchKeywordHistory.loadKeywords() and then replaced when loadHotKeywords succeeds. Typing
 * hides the suggestion panel and empty text shows it again. The history is saved in onStop and the
 * singleton is released in onDestroy.
 */
package io.topstory.news;

import static io.topstory.news.resources.AppResources.anim;
import static io.topstory.news.resources.AppResources.color;
import static io.topstory.news.resources.AppResources.drawable;
import static io.topstory.news.resources.AppResources.id;
import static io.topstory.news.resources.AppResources.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.Keyword;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.ResultListener;
import io.topstory.news.subscription.SearchKeywordHistory;
import io.topstory.news.subscription.view.ItemClickListener;
import io.topstory.news.subscription.view.TabSheetLayout;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own TextWatcher, click listener and IME action listener, so one instance
 * receives all input events for the search bar.
 */
public class NewsSearchActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView backButton;//返回按钮
    EditText searchEdit;//输入框
    private ImageView searchButton;//搜索按钮
    private ImageView clearButton;//清空按钮
    private ImageView clearHistoryButton;//清除历史记录按钮
    private TextView recentTitle;//最近标题
    private TextView hotTitle;//热点标题
    private RelativeLayout rootLayout;
    private LinearLayout searchBarLayout;
    private View dividerView;
    private View bottomDivider;
    private ScrollView suggestScrollView;
    private LinearLayout recentLayout;//搜索历史
    LinearLayout hotLayout;//热词
    private TabSheetLayout recentTabSheet;
    TabSheetLayout hotTabSheet;

    /**
     * Holds the list last given to setHotKeywords. Hot tab positions index into it, and it can be
     * replaced by the asynchronous load.
     */
    List<Keyword> hotKeywords;
    SearchKeywordHistory keywordManager;

    /**
     * Comes from the "need_finish_animation" extra and defaults to true. It decides whether
     * finishWithAnimation overrides the exit transition.
     */
    private boolean needFinishAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("Search");
        final Intent intent = getIntent();
        // Without an intent, super.onCreate still has to run, because Android requires it. The
        // activity then finishes without building any views.
        if (intent == null) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            needFinishAnimation = intent.getBooleanExtra("need_finish_animation", true);
            // Assigned before initViews, which calls getKeywords() right away.
            keywordManager = SearchKeywordHistory.getInstance();
            super.onCreate(savedInstanceState);
            initViews();
        }
    }

    private void initViews() {
        setContentView(layout.activity_news_search);
        rootLayout = (RelativeLayout) findViewById(id.root_layout);
        dividerView = findViewById(id.top_divider);
        backButton = (ImageView) findViewById(id.back_button);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(id.search_button);
        searchBarLayout = (LinearLayout) findViewById(id.search_bar_layout);
        clearButton = (ImageView) findViewById(id.clear_button);
        searchEdit = (EditText) findViewById(id.search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        bottomDivider = findViewById(id.bottom_divider);
        suggestScrollView = (ScrollView) findViewById(id.suggest_scroll_view);
        recentLayout = (LinearLayout) findViewById(id.recent_layout);
        recentTitle = (TextView) findViewById(id.recent_title);
        hotLayout = (LinearLayout) findViewById(id.hot_layout);

        hotTitle = (TextView) findViewById(id.hot_title);
        clearHistoryButton = (ImageView) findViewById(id.clear_history_button);
        clearHistoryButton.setOnClickListener(this);
        recentTabSheet = (TabSheetLayout) findViewById(id.recent_tab_sheet);
        // The recent section is shown only when the history has at least one keyword. onResume
        // repeats the same check.
        if (keywordManager.getKeywords().size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
        } else {
            recentLayout.setVisibility(View.GONE);
        }
        recentTabSheet.setTabs(buildKeywordViews(keywordManager.getKeywords()));
        recentTabSheet.setListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The first tap sets clickLocked, so further taps start no new search until the
                // window regains focus and onWindowFocusChanged clears it.
                if (!clickLocked) {
                    clickLocked = true;
                    // The position indexes the history list, because buildKeywordViews creates one
                    // view per keyword in list order.
                    searchEdit.setText(keywordManager.getKeywords().get(position).getName());
                    moveCursorToEnd(searchEdit);
                    TrackHelper.trackSearch("recent", "click");
                    TrackUtil.trackSearch("click", "recent");
                    // Recent taps pass hit index 1 and hot taps pass 0. The search button and the
                    // IME search action also pass 1.
                    searchFromInput(1);
                }
            }
        });

        hotTabSheet = (TabSheetLayout) findViewById(id.hot_tab_sheet);
        // The cached keywords show immediately. loadHotKeywords replaces them only on success, so
        // after an error the cached list stays.
        setHotKeywords(SearchKeywordHistory.loadKeywords());
        loadHotKeywords();

        hotTabSheet.setListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The bounds check is needed because hotKeywords is replaced at once, while the
                // tabs are rebuilt later in a posted runnable. A shorter new list could leave old
                // tabs pointing past its end.
                if (position < hotKeywords.size() && !clickLocked) {
                    clickLocked = true;
                    searchEdit.setText(hotKeywords.get(position).getName());
                    moveCursorToEnd(searchEdit);
                    TrackHelper.trackSearch("hot", "click");
                    TrackUtil.trackSearch("click", "hot");
                    searchFromInput(0);
                }
            }
        });

        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        applyTheme();
    }

    /**
     * The text is trimmed before searching, so "  rain " becomes "rain", and all-space input
     * becomes empty and search ignores it.
     */
    private void searchFromInput(int fromHit) {
        final String input = searchEdit.getText().toString().trim();
        search(input, fromHit);
    }

    /**
     * Setting the selection to the text length puts the cursor after the last character. A null
     * edit is skipped.
     */
    private void moveCursorToEnd(EditText edit) {
        if (edit != null) {
            edit.setSelection(edit.getText().length());
        }
    }

    /**
     * A success passes the list to setHotKeywords and ignores unReadCount. An error is only
     * logged.
     */
    private void loadHotKeywords() {
        SearchKeywordHistory.loadHotKeywords(new ResultListener<Keyword>() {

            @Override
            public void onListResult(int unReadCount, List<Keyword> keywords) {
                Log.d("NewsSearchActivity", "Get hot keywords succeed.");
                setHotKeywords(keywords);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.d("NewsSearchActivity", "Get hot keywords succeed failed with statusCode %d", errorCode);
            }
        });
    }

    /**
     * Builds one themed TextView per keyword, in list order, so a view's index equals its
     * keyword's index. A null list gives an empty list of views.
     */
    private List<View> buildKeywordViews(List<Keyword> keywords) {
        final List<View> tabViews = new ArrayList<>();

        if (keywords != null) {
            for (int i = 0; i < keywords.size(); i++) {
                final TextView textView = (TextView) LayoutInflater.from(this).inflate(layout.layout_suggest_item, null);
                textView.setText(keywords.get(i).getName());
                textView.setTextColor(NightModeUtils.getThemeColor(this, color.text_color_active));
                TaskRunner.setBackground(textView, NightModeUtils.getThemeDrawable(this, drawable.bg_tags_view_item_selector));
                tabViews.add(textView);
            }
        }
        return tabViews;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Searches started from this screen add keywords, so the recent section is rebuilt each
        // time the screen comes back.
        if (keywordManager.getKeywords().size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
        } else {
            recentLayout.setVisibility(View.GONE);
        }
        recentTabSheet.setTabs(buildKeywordViews(keywordManager.getKeywords()));
        moveCursorToEnd(searchEdit);
        TrackUtil.trackScreen("Search");
    }

    /**
     * Colors and drawables follow NightModeUtils' current theme. This runs once from initViews,
     * while keyword views get their colors in buildKeywordViews.
     */
    private void applyTheme() {
        rootLayout.setBackgroundColor(NightModeUtils.getThemeColor(this, color.background_color));
        searchEdit.setTextColor(NightModeUtils.getThemeColor(this, color.text_color));
        searchEdit.setHintTextColor(NightModeUtils.getThemeColor(this, color.comment_text_color));
        recentTitle.setTextColor(NightModeUtils.getThemeColor(this, color.text_color_subitem));
        hotTitle.setTextColor(NightModeUtils.getThemeColor(this, color.text_color_subitem));
        TaskRunner.setBackground(searchBarLayout, NightModeUtils.getThemeDrawable(this, drawable.search_bg_selector));
        TaskRunner.setBackground(searchEdit, NightModeUtils.getThemeDrawable(this, drawable.search_bg_selector));
        TaskRunner.setBackground(clearHistoryButton, NightModeUtils.getThemeDrawable(this, drawable.action_bar_bg));
        dividerView.setBackgroundColor(NightModeUtils.getThemeColor(this, color.line_color));
        suggestScrollView.setBackgroundColor(NightModeUtils.getThemeColor(this, color.divider_color));
        TaskRunner.setBackground(recentLayout, NightModeUtils.getThemeDrawable(this, color.suggest_background));
        TaskRunner.setBackground(hotLayout, NightModeUtils.getThemeDrawable(this, color.suggest_background));
        bottomDivider.setBackgroundColor(NightModeUtils.getThemeColor(this, color.bottom_divider_color));
        searchButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, drawable.action_bar_search_icon));
        clearButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, drawable.ic_search_clear));
        backButton.setImageDrawable(DeviceUtils.tintDrawable(
                NightModeUtils.getThemeDrawable(this, drawable.action_bar_back_icon),
                true));
    }

    @Override
    public void onClick(View view) {
        // The local id hides the statically imported AppResources.id, which is why the branches
        // below write AppResources.id in full.
        int id = view.getId();
        if (id == AppResources.id.search_button) {
            final String input = searchEdit.getText().toString().trim();
            // Blank input does nothing here. search also checks again for an empty query.
            if (!TextUtils.isEmpty(input)) {
                search(input, 1);
            }
        } else if (id == AppResources.id.clear_history_button) {
            // After the history is cleared, the tabs are rebuilt from the empty list, so no old
            // tab position can index into it.
            keywordManager.clearKeywords();
            recentLayout.setVisibility(View.GONE);
            recentTabSheet.setTabs(buildKeywordViews(keywordManager.getKeywords()));
        } else if (id == AppResources.id.clear_button) {
            searchEdit.setText("");
        } else if (id == AppResources.id.back_button) {
            hideKeyboard(searchEdit);
            finishWithAnimation();
        }
    }

    /**
     * Hides the keyboard, stores the query as a Keyword with an empty second value, and then
     * starts the search screen. This activity stays open underneath.
     */
    private void search(String query, int hitIndex) {
        if (!TextUtils.isEmpty(query)) {
            hideKeyboard(searchEdit);
            keywordManager.addKeyword(new Keyword(query, ""));
            NewsUtil.startSearchSubscription(this, query, hitIndex);
        }
    }

    private void finishWithAnimation() {
        // The transition override comes right after finish so that it applies to this exit.
        finish();
        if (needFinishAnimation) {
            overridePendingTransition(anim.base_fade_in, anim.base_fade_out);
        }
    }

    private void hideKeyboard(View mEtname) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden through the edit field's window token, with no flags.
        imm.hideSoftInputFromWindow(mEtname.getWindowToken(), 0);
    }

    /**
     * The field changes on the calling thread at once. The view update runs later through
     * TaskRunner.post, so for a moment the tabs can still show the previous list.
     */
    protected void setHotKeywords(final List<Keyword> keywords) {
        hotKeywords = keywords;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list hides the whole hot section.
                if (keywords != null && keywords.size() > 0) {
                    hotLayout.setVisibility(View.VISIBLE);
                    hotTabSheet.setTabs(buildKeywordViews(keywords));
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop keeps keywords that were added by a search before the user left the
        // screen.
        keywordManager.saveKeywords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The next onCreate gets the history again through getInstance.
        SearchKeywordHistory.release();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Empty text shows the suggestions and hides the clear button. Any character, even one
        // space, does the opposite.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
            suggestScrollView.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            suggestScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the IME search action is handled. Other actions return false so the default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchFromInput(1);
            handled = true;
        }
        return handled;
    }

    /**
     * Set by a keyword tap and cleared when the window regains focus, for example on returning
     * from the search results.
     */
    boolean clickLocked;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            clickLocked = false;
        }
    }
}
