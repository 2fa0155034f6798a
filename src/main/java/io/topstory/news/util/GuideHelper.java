/*
 * Shows one-time onboarding hints and remembers which have been shown through boolean
 * shared-preference flags. A flag that was never written reads as true, so each guide is due on
 * first use and is switched off by writing false. The detail guide delegates to GuideSlideView.
 * The subscribe guide walks a view tree for views carrying a given tag, places a text bubble over
 * each one, and hides it after four seconds by posting HideTask to TaskRunner.
 */
package io.topstory.news.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.resources.AppResources;
import io.topstory.news.view.GuideSlideView;

public class GuideHelper {
    public static final int GUIDE_ID = AppResources.id.guide_id;

    /**
     * Reads from the application-wide preferences obtained through AppContext rather than the
     * passed context. The default is true, so an unknown key means the guide is still due.
     */
    public static boolean readGuideFlag(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).getBoolean(key, true);
    }

    public static boolean readFlag(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).getBoolean(key, defaultValue);
    }

    public static void writeFlag(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).edit().putBoolean(key, value).commit();
    }

    /**
     * Writes false, so afterwards both slide guides read as already shown.
     */
    public static void resetGuides(Context context) {
        writeFlag(context, "guide_home_slide_view_show", false);
        writeFlag(context, "guide_news_detail_slide_view_show", false);
    }

    public static void showDetailGuide(Context context, ViewGroup root) {
        if (readGuideFlag(context, "guide_news_detail_slide_view_show")) {
            GuideSlideView guideSlideView = new GuideSlideView(context);
            guideSlideView.show(root, AppResources.drawable.guide_pic, 2,
                    AppResources.string.guide_detail);
            // Cleared right after showing, so the guide appears at most once until something
            // writes the flag true again.
            writeFlag(context, "guide_news_detail_slide_view_show", false);
        }
    }

    public static void showSubscribeGuide(ViewGroup container, int size, int tagId) {
        Context context = container.getContext();
        if (readGuideFlag(context, "guide_add_subscribe_view_show")) {
            // The flag is cleared before the walk, so even when no tagged view is found this guide
            // is not tried again.
            writeFlag(context, "guide_add_subscribe_view_show", false);
            showGuideOnTagged(container, size, container, tagId);
        }
    }

    // Walks the view tree and shows the bubble over each view tagged with tagId.
    private static void showGuideOnTagged(ViewGroup container, int size, View view, int tagId) {
        if (view != null) {
            // A tagged view gets a bubble and its children are not searched. An untagged group is
            // searched recursively, so several tagged views each get their own bubble.
            if (view.getTag(tagId) != null) {
                showBubble(container, view, size);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    showGuideOnTagged(container, size, group.getChildAt(i), tagId);
                }
            }
        }
    }

    private static void showBubble(ViewGroup container, View view, int size) {
        int[] viewPoint = new int[2];
        view.getLocationInWindow(viewPoint);
        int[] containerPoint = new int[2];
        container.getLocationInWindow(containerPoint);

        TextView bubble = new TextView(container.getContext());
        bubble.setText(AppResources.string.guide_subscribe);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setBackgroundResource(AppResources.drawable.guide_bubble);
        int width = (int) container.getResources().getDimension(AppResources.dimen.bubble_width);
        bubble.setWidth(width);
        bubble.setGravity(Gravity.CENTER);
        int paddingLeft = (int) container.getResources().getDimension(AppResources.dimen.bubble_padding_left);
        int verticalPadding = (int) container.getResources().getDimension(AppResources.dimen.vertical_padding);
        bubble.setPadding(paddingLeft, verticalPadding, 0, verticalPadding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Converts the target's window position into container coordinates, then shifts it by half
        // the size/width difference. For example, a target at x=300, a container at x=100, size
        // 120 and width 200 give a left margin of 200 + (120-200)/2 = 160.
        params.setMargins(viewPoint[0] - containerPoint[0] + (size - width) / 2,
                viewPoint[1] - containerPoint[1] + (size - width) / 2, 0, 0);
        container.addView(bubble, params);

        // HideTask only sets the bubble to GONE after 4000 ms; the bubble stays attached to the
        // container.
        TaskRunner.postDelayed(new HideTask(bubble), 4000L);
    }
}
