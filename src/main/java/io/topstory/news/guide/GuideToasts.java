/*
 * Shows one-off guide toasts next to a given anchor view. Each method builds a BaseGuideToastView
 * and configures it with a hand drawable (0 for none), a message string, two anchor drawables, a
 * string key used by that guide only, and two float values. It then attaches the view with the
 * anchor. The first three methods attach to anchorParent's parent and the last two to anchorParent
 * itself; attach's third argument is false only for the update guide.
 */
package io.topstory.news.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.topstory.news.resources.AppResources;

public class GuideToasts {

    public static void showAddNewTabGuide(View anchorParent, View anchor){
        BaseGuideToastView toastView = new BaseGuideToastView(anchorParent.getContext());
        toastView.configure(0, AppResources.string.add_new_tab_guide, AppResources.drawable.news_header_button_blue, AppResources.drawable.news_header_button_blue_red_point,
                "guide_add_new_tab_view_show", 0.9f, 0.75f);
        // The parent of anchorParent must be a ViewGroup, or this cast throws ClassCastException.
        toastView.attach((ViewGroup) anchorParent.getParent(), anchor, true);
    }

    public static void showSubscribeDetailMenuGuide(View anchorParent, View anchor){
        BaseGuideToastView toastView = new BaseGuideToastView(anchorParent.getContext());
        toastView.configure(AppResources.drawable.guide_hand_style1, AppResources.string.subscribe_detail_menu_guide, AppResources.drawable.news_header_button_blue, AppResources.drawable.news_header_button_blue_red_point,
                "guide_subscribe_detail_menu_show", 0.8f, 0.8f);
        toastView.attach((ViewGroup) anchorParent.getParent(), anchor, true);
    }

    public static void showAppUpdateGuide(View anchorParent, View anchor){
        BaseGuideToastView toastView = new BaseGuideToastView(anchorParent.getContext());
        toastView.configure(AppResources.drawable.guide_hand_style1, AppResources.string.update_guide, AppResources.drawable.tab_entry_view_bg_blue, AppResources.drawable.tab_promotion_blue,
                "guide_app_update", 0.65f, 0.08f);
        toastView.attach((ViewGroup) anchorParent.getParent(), anchor, false);
    }

    public static void showMoreVideosGuide(View anchorParent, View anchor) {
        BaseGuideToastView toastView = new BaseGuideToastView(anchorParent.getContext()) {
            @Override
            public void layoutToast(FrameLayout.LayoutParams toastLayoutParams,
                                    int anchorCenterX, int anchorCenterTop, int anchorCenterBottom) {
                super.layoutToast(toastLayoutParams, anchorCenterX, anchorCenterTop, anchorCenterBottom);
                // Replaces the margins that super set. The left margin is anchorCenterX minus half
                // the toast width plus half the anchor width: with anchorCenterX 500, toast width
                // 300 and anchor width 100, it is 500 - (150 - 50) = 400.
                toastLayoutParams.setMargins(anchorCenterX - (getMeasuredWidth() / 2 - anchor.getWidth() / 2),
                        anchorCenterTop, anchorCenterBottom, 0);
            }
        };
        toastView.configure(0, AppResources.string.more_videos_guide, AppResources.drawable.hawkeye_ic_more_normal, AppResources.drawable.hawkeye_ic_more_normal,
                "guide_more_videos_show", 0f, 0f);
        toastView.attach((ViewGroup) anchorParent, anchor, true);
    }

    public static void showRecommendRefreshGuide(View anchorParent, View anchor){
        BaseGuideToastView toastView = new BaseGuideToastView(anchorParent.getContext());
        toastView.configure(0, AppResources.string.recommend_refresh_guide, AppResources.drawable.tab_promotion_blue, AppResources.drawable.tab_entry_view_bg_blue,
                "guide_recommend_refresh_show", 0.4f, 0.0f);
        // Here anchorParent itself must be a ViewGroup, as in showMoreVideosGuide.
        toastView.attach((ViewGroup) anchorParent, anchor, true);
    }
}
