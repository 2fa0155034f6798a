/*
 * Shows a full-screen swipeable onboarding guide, one page per entry in a background-drawable
 * array, with a row of dot indicators below. initIndicators must run first because it reads that
 * array and sets pageCount, which initPages then uses to size the pages. The guide is marked as
 * shown as soon as its views are built, so it is not offered again even if the user leaves at
 * once. Every exit path, whether a page button, the back key or a text-array size mismatch, goes
 * through enterMainScreen. That method forwards the launching intent either to a
 * preference-picking screen or to MainActivity, then finishes. In right-to-left layouts the pages
 * are reversed and indicator positions are mirrored.
 */
package io.topstory.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.EditorCommitter;

import io.topstory.news.resources.AppResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.widget.WidgetPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuideActivity extends BaseActionBarActivity {
    /**
     * One listener is shared by the button on every page, so the guide can be left from any page.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enterMainScreen();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The position is in pager order, which is reversed under RTL; updateIndicator
            // converts it back before selecting a dot.
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            //do nothing
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //do nothing
        }
    };

    private ViewPager viewPager;

    /**
     * Holds one background drawable per page; its length defines pageCount.
     */
    private TypedArray backgroundArray;
    private int pageCount;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    /**
     * The selected dot's index in logical left-to-right order, not in pager order.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.guide_screen);
        initViews();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * A key that has never been written defaults to true, so the guide shows on first launch;
     * markGuideShown writes the same key.
     */
    public static boolean shouldShowGuide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_guide_2_0_0_78", true);
    }

    public static void markGuideShown(Context context) {
        EditorCommitter.getInstance().commitEditor(PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("show_guide_2_0_0_78", false));
    }

    private void initViews() {
        // Must precede initPages, which reads backgroundArray and pageCount set here.
        initIndicators();
        initPages();
        // Marking here, rather than on exit, means a back press or a crash after this point still
        // counts as shown.
        markGuideShown(this);
    }

    private void initPages() {
        viewPager = (ViewPager) findViewById(AppResources.id.pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> pages = new ArrayList<View>(pageCount);
        String[] tips = this.getResources().getStringArray(AppResources.array.guide_screen_tip);
        String[] descriptions = this.getResources().getStringArray(AppResources.array.guide_screen_des);

        // Only the tip count is checked against pageCount; descriptions is indexed by the same i,
        // so it must also hold at least pageCount entries.
        if (tips.length != pageCount) {
            // On a size mismatch the guide is skipped entirely; the pager is left without an
            // adapter because the activity finishes.
            enterMainScreen();
        } else {
            for (int i = 0; i < pageCount; i++) {
                // The pager is passed as parent only to resolve layout params; attachToRoot is
                // false because the adapter adds the view itself.
                View view = inflater.inflate(AppResources.layout.guide_item, viewPager, false);
                // Each page's root takes the i-th background; an entry that is not a resource
                // yields 0.
                view.findViewById(AppResources.id.root).setBackgroundResource(backgroundArray.getResourceId(i, 0));
                TextView pageTip = (TextView) view.findViewById(AppResources.id.tip);
                TextView pageDesp = (TextView) view.findViewById(AppResources.id.description);
                pageTip.setText(tips[i]);
                pageDesp.setText(descriptions[i]);
                NewsUtil.applyRobotoFont(this, pageTip);

                View button = view.findViewById(AppResources.id.button);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(buttonClickListener);
                pages.add(view);
            }

            // Reversing places logical page 0 at the last pager index. With 3 pages it sits at
            // index 2, so the pager is started at pageCount - 1 to show it first.
            boolean isRtlLayout = DeviceUtils.isRtlLayout(this);
            if (isRtlLayout) {
                Collections.reverse(pages);
            }

            ViewListPagerAdapter adapter = new ViewListPagerAdapter(pages);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.setCurrentItem(isRtlLayout ? pageCount - 1 : 0);
        }
    }

    private void initIndicators() {
        backgroundArray = this.getResources().obtainTypedArray(AppResources.array.guide_page_backgroud);
        pageCount = backgroundArray.length();

        indicatorLayout = (LinearLayout) findViewById(AppResources.id.indicator);
        indicators = new ImageView[pageCount];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each dot gets this margin on its left and right; one params object is shared by all
        // dots.
        int margin = this.getResources().getDimensionPixelSize(AppResources.dimen.guide_screen_dots_margin);
        params.setMargins(margin, 0, margin, 0);

        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(AppResources.drawable.d_tap);
            imageView.setLayoutParams(params);
            indicators[i] = imageView;
            indicatorLayout.addView(indicators[i]);
        }
        currentPage = 0;
        // Indexing slot 0 requires the background array to have at least one entry.
        indicators[currentPage].setSelected(true);
    }

    private void updateIndicator(int newPage) {
        boolean isRtlLayout = DeviceUtils.isRtlLayout(this);
        if (isRtlLayout) {
            // Mirrors the pager position into logical order; with pageCount 3, pager position 0
            // becomes dot 2.
            newPage = pageCount - 1 - newPage;
        }

        // Out-of-range positions and reselection of the current dot are ignored, so exactly one
        // dot stays selected.
        if (newPage >= 0 && newPage < pageCount && currentPage != newPage) {
            indicators[currentPage].setSelected(false);
            indicators[newPage].setSelected(true);
            currentPage = newPage;
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the rest of the guide and continues into the app instead of just closing it.
        enterMainScreen();
    }

    final void enterMainScreen() {
        // Copying the launching intent carries its extras and data on to the next screen.
        Intent intent = new Intent(getIntent());
        // When preferences are still to be picked, the variant of the picker depends on whether
        // widget defaults are enabled; otherwise the main screen opens.
        if (WidgetPreferences.shouldShowPreferences(this)) {
            intent.setClass(this, WidgetPreferences.isDefaultEnabled(this) ?
                    UserPreferencesPickingActivityNew.class : UserPreferencesPickingActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(AppResources.anim.slide_in_bottom,
                AppResources.anim.slide_out_bottom);
        // Finishing removes the guide from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
