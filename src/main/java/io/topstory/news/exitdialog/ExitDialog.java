/*
 * Exit prompt that shows a pager of news items, lets the user open one or leave, and pages through
 * them automatically. AutoScrollHandler posts message 0 to call showNextPage and reschedule
 * itself. Touches on the dialog stop that loop, and a release restarts it after the full delay.
 * Reflection swaps the pager's scroller for a PageScroller so page turns use fixed durations: 700
 * ms for automatic turns and 100 ms after a touch. The clicked flag lets only one news item open
 * per window focus, and dismiss ends the loop for good by dropping the handler.
 */
package io.topstory.news.exitdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.NewsImageListener;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.exitguide.model.ExitNewsItem;
import io.topstory.news.loopviewpager.ViewPagerIndicator;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;

import java.lang.reflect.Field;
import java.util.List;

public class ExitDialog extends Dialog implements View.OnClickListener {
    Activity activity;

    List<ExitNewsItem> newsList;
    View touchArea;
    ViewPagerIndicator indicator;
    ViewPager viewPager;

    /**
     * Milliseconds between automatic page turns, read by AutoScrollHandler on each tick.
     */
    long autoScrollDelay = 4000;
    private boolean autoScrollEnabled=true;
    /**
     * Set to null in dismiss and never recreated, so every scheduling call after dismissal does
     * nothing.
     */
    private Handler handler = new AutoScrollHandler(this);
    private boolean autoScrollAllowed=true;//自动滚动的屏幕状态，true为可滚动，false为不可滚动
    private boolean touched;//是否在触摸屏幕
    private Field scrollerField;
    private PageScroller scroller;
    /**
     * Set true by startAutoScroll after it schedules a tick and set false by stopAutoScroll. While
     * it is true, further startAutoScroll calls do nothing.
     */
    private boolean paused;
    private TextView titleView;
    private TextView readMoreButton;
    private TextView notChooseButton;
    private View contentView;
    /**
     * Blocks opening more than one news detail from repeated taps. It is cleared when the window
     * regains focus.
     */
    boolean clicked;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pageIndex) {
            indicator.setCurrentPage(pageIndex);
        }

        @Override
        public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
			// Redraws the overlay touch area as the pages move.
			if (touchArea != null) {
				touchArea.invalidate();
			}
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // newsList must be non-null. Its size is the page count, so an empty list shows no
            // pages and disables auto-scroll.
            return newsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ExitNewsItem news = newsList.get(position);
            View pageView = createPageView(news);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ExitDialog(Activity activity, List<ExitNewsItem> newsList) {
        super(activity, AppResources.style.dialogTheme);
        this.activity=activity;
        this.newsList = newsList;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(AppResources.layout.exit_dialog_layout2, null);
        setContentView(contentView);

        titleView = (TextView) findViewById(AppResources.id.title_text_view);
        notChooseButton = (TextView) findViewById(AppResources.id.not_choose_btn);
        notChooseButton.setOnClickListener(this);
        readMoreButton = (TextView) findViewById(AppResources.id.read_more_btn);
        readMoreButton.setOnClickListener(this);

        touchArea = findViewById(AppResources.id.touch_area);
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch area hands every event to the pager, so swipes on it turn pages as if
                // they were made on the pager.
                return viewPager.dispatchTouchEvent(event);
            }
        });

        indicator = (ViewPagerIndicator) findViewById(AppResources.id.viewpager_indicator);
        indicator.setPagerAdapter(pagerAdapter);

        viewPager = (ViewPager) findViewById(AppResources.id.viewpager);
        // With the offscreen limit at the page count, all pages stay attached once created instead
        // of being rebuilt while paging.
        viewPager.setOffscreenPageLimit(newsList.size());
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);

        // 通过反射替换 ViewPager 的 Scroller 以控制翻页时长
        try {
            // mScroller is a private ViewPager field. If looking it up fails, the pager keeps its
            // own scroller, and later duration changes throw inside the try blocks that call them.
            scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new PageScroller(this, viewPager.getContext(), new AccelerateInterpolator());
            setScrollDuration(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        applyTheme();
        // The first automatic turn comes one second after setup, and later ones follow every
        // autoScrollDelay.
        resumeAutoScroll(1000);
    }

    private void setScrollDuration(int duration) throws IllegalAccessException {
        // The duration is set before the scroller is reinstalled on the pager. PageScroller then
        // applies it to every scroll that starts afterwards.
        scroller.setDuration(duration);
        scrollerField.set(viewPager, scroller);
    }

    public void applyTheme() {
        contentView.setBackgroundColor(NightModeUtils.getThemeColor(activity,AppResources.color.exit_dialog_bg_color));
        titleView.setTextColor(NightModeUtils.getThemeColor(activity,AppResources.color.exit_dialog_title_text_color));
        NewsUtil.applyFont(getContext(),titleView, FontStyle.ROBOTO_REGULAR);
        readMoreButton.setTextColor(NightModeUtils.getThemeColor(activity,AppResources.color.primary_color));
        TaskRunner.setBackground(readMoreButton, NightModeUtils.getThemeDrawable(activity,AppResources.drawable.exit_btn_bg_selector));
        NewsUtil.applyFont(getContext(),readMoreButton, FontStyle.ROBOTO_MEDIUM);
        notChooseButton.setTextColor(NightModeUtils.getThemeColor(activity,AppResources.color.exit_dialog_title_text_color));
        TaskRunner.setBackground(notChooseButton, NightModeUtils.getThemeDrawable(activity,AppResources.drawable.exit_btn_bg_selector2));
        NewsUtil.applyFont(getContext(),notChooseButton, FontStyle.ROBOTO_REGULAR);
    }

    private View createPageView(ExitNewsItem item) {
        final News news = item.getNews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(AppResources.layout.exit_dialog_page, null);
        // Tapping a page opens that page's news, tracks the click and dismisses the dialog. The
        // clicked check drops every tap after the first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    NewsUtil.startNewsDetail(activity, news, NewsOrigin.EXIT_GUIDE.getValue());
                    TrackHelper.trackExit("click", null);
                    ExitDialog.this.dismiss();
                }
            }
        });

        ImageView imageView = (ImageView) view.findViewById(AppResources.id.image_view);
        imageView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(),AppResources.color.news_item_default_bg_color));
        ImageLoaderHelper.displayImage(imageView, news.getFirstImage(), new NewsImageListener());

        TextView uvTextView = (TextView) view.findViewById(AppResources.id.uv_text_view);
        uvTextView.setBackgroundColor(NightModeUtils.getThemeColor(activity,AppResources.color.exit_dialog_news_uv_bg));
        uvTextView.setText(item.getReadNum());
        uvTextView.setTextColor(NightModeUtils.getThemeColor(activity,AppResources.color.exit_dialog_news_title_text_color));

        Drawable rightIcon=NightModeUtils.getThemeDrawable(activity,AppResources.drawable.more_image_tag_icon);
        // The tag icon goes on the trailing side: right in left-to-right layouts, left otherwise.
        if(DeviceUtils.isLeftToRight(activity)){
            uvTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,rightIcon,null);
        }else{
            uvTextView.setCompoundDrawablesWithIntrinsicBounds(rightIcon,null,null,null);
        }

        TextView titleText = (TextView) view.findViewById(AppResources.id.title_text_view);
        int padding = activity.getResources().getDimensionPixelSize(AppResources.dimen.sixteen_dp);
        titleText.setPadding(padding, padding, padding, padding);
        titleText.setTextColor(NightModeUtils.getThemeColor(activity,AppResources.color.exit_dialog_news_title_text_color));
        titleText.setText(news.getTitle());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == notChooseButton) {
            TrackHelper.trackExit("dialog_not_choose", null);
            ExitDialog.this.dismiss();
            // Declining closes the dialog and also finishes the host activity.
            activity.finish();
        } else if (v == readMoreButton) {
            if (!clicked) {
                clicked = true;
                // Read more opens whichever news item is on the current page.
                NewsUtil.startNewsDetail(activity, newsList.get(viewPager.getCurrentItem()).getNews(), NewsOrigin.EXIT_GUIDE.getValue());
                TrackHelper.trackExit("read_more", null);
                ExitDialog.this.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, which cancels the dialog when it is cancelable; the cancel is tracked
        // afterwards.
        super.onBackPressed();
        TrackHelper.trackExit("cancel", null);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (focus) {
            // Regaining focus re-enables the page and read-more taps.
            clicked = false;
        }
    }

    @Override
    public void show() {
	    // The page is pushed before showing and popped in dismiss, which keeps the user path
	    // balanced.
	    UserPathTracker.pushPage("ExitDialogBox");
        TrackHelper.trackExit("show", null);
        super.show();
        TrackUtil.trackScreen("ExitDialogBox");
    }

    @Override
    public void dismiss() {
	    UserPathTracker.popPage("ExitDialogBox");
	    if (handler != null) {
		    // Pending ticks are removed before the handler is dropped, so no tick runs on a
		    // dismissed dialog.
		    handler.removeMessages(0);
		    handler = null;
	    }
	    super.dismiss();
    }

    public void showNextPage() {
        PagerAdapter adapter = viewPager.getAdapter();
        try {
            // Automatic turns animate over 700 ms, and stopAutoScroll restores 100 ms for
            // touch-driven swipes.
            setScrollDuration(700);
        } catch (Exception e) {
            e.printStackTrace();
        }

		int nIndex = viewPager.getCurrentItem();
		if (adapter != null) {
			int pageCount = adapter.getCount();
			if (pageCount > 1) {
				nIndex++;
				// Wraps from the last page to the first without animation. With 3 pages and page 2
				// showing, nIndex becomes 3 and the pager jumps to 0. With one page or none there
				// is no move.
				if (nIndex>= pageCount) {
					viewPager.setCurrentItem(0, false);
				} else {
					viewPager.setCurrentItem(nIndex, true);
				}
			}
		}
    }

    void scheduleAutoScroll(long delay) {
        if (handler != null) {
            // Clearing first keeps at most one tick queued, so overlapping calls never speed up
            // the loop.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delay);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	    int action = MotionEventCompat.getActionMasked(ev);
		if (autoScrollEnabled) {
			// A press while auto-scroll is allowed stops it, and a release after any earlier press
			// starts it again with the full delay. The event always continues to super.
			if (action == MotionEvent.ACTION_DOWN && autoScrollAllowed) {
				touched = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && touched) {
				startAutoScroll();
			}
		}
	    return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the dialog window is tracked as a cancel.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            TrackHelper.trackExit("cancel", null);
        }

        return super.onTouchEvent(event);
    }

    public void startAutoScroll() {
    	// Needs more than one page and the paused flag clear. Setting paused keeps further
    	// releases from rescheduling until stopAutoScroll runs.
    	if (pagerAdapter.getCount() > 1 && !paused) {
	    	paused = true;
			autoScrollAllowed = true;
			scheduleAutoScroll(autoScrollDelay);
    	}
    }

    public void resumeAutoScroll(int delay) {
		// Unlike startAutoScroll, this ignores paused and uses the given delay.
		if (pagerAdapter.getCount() > 1) {
			autoScrollAllowed = true;
			scheduleAutoScroll(delay);
		}
    }

    public void stopAutoScroll() {
        try {
            // Returns to 100 ms so that swipes made by hand turn quickly.
            setScrollDuration(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        paused = false;
        autoScrollAllowed = false;
        if (handler != null)
        	handler.removeMessages(0);
    }
}
