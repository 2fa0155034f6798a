/*
 * Shows a popup next to a news item's dislike button where the user picks reasons, and removes
 * disliked items from the list adapter and the session cache. onDislikeClicked sends ads and
 * source items straight to removal and all other items to showDialog. showDialog builds the dialog
 * (bindViews, fillReasons, applyTheme), measures the button and the dialog, and places the arrow
 * and window above or below the button. DislikeConfirmListener reads dialog, newsId, adapter and
 * submitted from here and calls collectSelected, keysOf, submitFeedback and removeNews. onDismiss
 * clears dialog so another can open, and reports a close when nothing was submitted.
 */
package io.topstory.news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.data.JsonNewsResult;
import io.topstory.news.data.Keyword;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsCardType;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.session.NewsSession;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.DislikeNewsReasonViewGroup;
import io.topstory.news.view.DislikeReasonTextView;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DislikeDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private String[] reasonKeys;
    private String[] reasonTexts;
    /**
     * The open dialog, or null; showDialog will not open another while this one is showing.
     */
    Dialog dialog;
    Context context;
    /**
     * Id of the item the open dialog is about, taken when it opens; the confirm listener uses it
     * to find the item again.
     */
    long newsId;
    NewsAdapter adapter;
    /**
     * Set by the confirm listener before dismissal and reset to false each time a dialog opens.
     */
    boolean submitted;
    private NewsSession newsStore;
    private int sidePadding;
    private int itemPadding;
    private int minSpaceBelow;
    /**
     * Looked up once per dialog by bindViews into a SparseArray keyed by these ids.
     */
    private int[] viewIds = new int[]{R.id.dislike_window, R.id.dislike_dialog_image, R.id.dislike_reasons,
            R.id.dislike_tv_title, R.id.dislike_tv_confirm, R.id.dislike_view_reasons, R.id.dislike_top_image,
            R.id.dislike_tv_cancel};
    /**
     * Read from the device each time a dialog opens; it selects the arrow drawables and the arrow
     * x formula.
     */
    private boolean nightMode;

    public DislikeDialog(Context context, NewsSession newsStore, NewsAdapter adapter) {
        this.context = context;
        this.newsStore = newsStore;
        this.adapter = adapter;
        loadResources(context);
    }

    private void loadResources(Context context) {
        Resources res = context.getResources();
        sidePadding = res.getDimensionPixelSize(R.dimen.dislike_dialog_side_padding);
        itemPadding = res.getDimensionPixelSize(R.dimen.dislike_item_margin);
        minSpaceBelow = res.getDimensionPixelSize(R.dimen.dislike_min_space_below);
        reasonTexts = res.getStringArray(R.array.dislike_reason_texts);
        // Texts and keys are paired by index; addReasonViews uses them only when the two arrays
        // have equal length.
        reasonKeys = res.getStringArray(R.array.dislike_reason_keys);
    }

    public void onDislikeClicked(View button, int position) {
        // Ignores a null button or an index outside the adapter's range.
        if (button == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        News news = adapter.getNewsAt(position);
        // Ads are closed without a dialog and leave the cache untouched; source items are removed
        // without a dialog but with the cache update.
        if (news instanceof BaseAdvertNews) {
            closeAd(position);
        } else if (news.isSource()) {
            removeNews(position, false);
        } else {
            showDialog(button, position);
        }
    }

    private void closeAd(int position) {
        TrackHelper.trackUninterested("ad_close", null);

        TrackUtil.trackUninterested("remove_ad", null);
        removeNews(position, true);
    }

    private void showDialog(View button, int position) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // Reset for each dialog so onDismiss reports a close unless the confirm button sets it
        // again.
        submitted = false;
        newsId = adapter.getItemId(position);
        nightMode = DeviceUtils.isNightMode(context);

        dialog = createDialog(context, button, position);
        dialog.show();

        TrackHelper.trackUninterested("news_dislike", "show");

        TrackUtil.trackUninterested("show", null);
    }


    private Dialog createDialog(Context context, View btn, int position) {
        Dialog dlg = new Dialog(context, R.style.DislikeDialogStyle);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(R.layout.dialog_dislike);
        dlg.setOnDismissListener(this);

        // Reasons are filled in before the window is measured, so the measured height includes
        // them.
        SparseArray<View> viewMap = bindViews(dlg, position);
        fillReasons((DislikeNewsReasonViewGroup) viewMap.get(R.id.dislike_view_reasons), position);
        applyTheme(viewMap);

        int[] buttonLoc = new int[2];
        btn.getLocationOnScreen(buttonLoc);

        int[] buttonSize = NewsUtil.measureView(btn);

        int arrowX = computeArrowX(viewMap, buttonLoc[0], btn, buttonSize[0]);
        int dialogHeight = NewsUtil.measureView(viewMap.get(R.id.dislike_window))[1];
        int arrowBelow = hasRoomBelow(buttonLoc[1], buttonSize[1], dialogHeight);
        int windowY = computeY(arrowBelow, buttonLoc[1], dialogHeight, buttonSize[1], btn);
        layoutArrow(arrowBelow, viewMap, arrowX);
        // In landscape the window keeps its default position, and layoutArrow hides both arrows.
        if (!DisplayManager.isLandscape(this.context)) {
            setWindowPosition(dlg, windowY);
        }
        return dlg;
    }

    private SparseArray<View> bindViews(Dialog dlg, int position) {
        SparseArray<View> viewMap = new SparseArray<View>();
        for (int id : viewIds) {
            viewMap.put(id, dlg.findViewById(id));
        }
        // The listener gets the index as it is now and checks it against newsId again on click.
        viewMap.get(R.id.dislike_tv_confirm).setOnClickListener(new DislikeConfirmListener(this, position));
        viewMap.get(R.id.dislike_tv_cancel).setOnClickListener(this);

        return viewMap;
    }


    private void fillReasons(DislikeNewsReasonViewGroup reasonsContainer, int position) {
        // Width available for reason views: screen width minus side and item padding on both sides
        // and the navigation bar width, e.g. 1080 - (32 + 8) * 2 - 0 = 1000 pixels.
        reasonsContainer.getLayoutParams().width = DisplayManager.screenWidthPixel(context)
                - (sidePadding + itemPadding) * 2 - NewsUtil.getNavigationBarWidth(context);
        List<View> itemList = new ArrayList<View>();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.dislike_reason_height));
        News news = adapter.getNewsAt(position);
        addReasonViews(itemList, news, layoutParams);
        addKeywordViews(itemList, news, layoutParams);

        reasonsContainer.setReasonViews(itemList);
    }

    private void addReasonViews(List<View> itemList, News news,
                                ViewGroup.LayoutParams layoutParams) {
        // Preset reasons are skipped entirely if the arrays differ in length, since texts and keys
        // could no longer be paired.
        if (reasonTexts.length == reasonKeys.length) {
            for (int i = 0; i < reasonTexts.length; i++) {
                itemList.add(createReasonView(layoutParams, reasonTexts[i], reasonKeys[i]));
            }
        }

        // The author becomes a reason with key "source", except for atlas cards or when the author
        // name is empty.
        if (!NewsCardType.isAtlas(news) && !TextUtils.isEmpty(news.getAuthorName())) {
            itemList.add(createReasonView(layoutParams, news.getAuthorName(), "source"));
        }
    }

    private void addKeywordViews(List<View> itemList, News news,
                                 ViewGroup.LayoutParams layoutParams) {
        List<Keyword> keywordList = news.getKeywords();
        if (keywordList != null) {
            // Only the first two keywords are considered, and the key comes from the index, so if
            // the first is blank the second still gets "k2".
            for (int i = 0; i < 2 && i < keywordList.size(); i++) {
                String keyword = keywordList.get(i).getName();
                if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
                    itemList.add(createReasonView(layoutParams, keyword, "k" + (i + 1)));
                }
            }
        }
    }

    private DislikeReasonTextView createReasonView(ViewGroup.LayoutParams layoutParams,
                                                   String text, String reason) {
        DislikeReasonTextView reasonView = new DislikeReasonTextView(context);
        reasonView.setLayoutParams(layoutParams);
        reasonView.setText(text);
        reasonView.setReason(reason);
        return reasonView;
    }

    private void applyTheme(SparseArray<View> viewMap) {
        TaskRunner.setBackground(viewMap.get(R.id.dislike_reasons),
                NightModeUtils.getThemeDrawable(context, R.drawable.dislike_dialog_bg));
        ((TextView) viewMap.get(R.id.dislike_tv_title)).setTextColor(
                NightModeUtils.getThemeColor(context, R.color.item_dialog_title_text_color));

        TextView tvConfirm = (TextView) viewMap.get(R.id.dislike_tv_confirm);
        tvConfirm.setTextColor(NightModeUtils.getThemeColor(context, R.color.dislike_confirm_text_color));
        TaskRunner.setBackground(tvConfirm, NightModeUtils.getThemeDrawable(context, R.drawable.dislike_confirm_btn_selector));

        TextView tvCancel = (TextView) viewMap.get(R.id.dislike_tv_cancel);
        tvCancel.setTextColor(NightModeUtils.getThemeColor(context, R.color.dislike_cancel_text_color));
        TaskRunner.setBackground(tvCancel, NightModeUtils.getThemeDrawable(context, R.drawable.dislike_cancel_btn_selector));


        ImageView arrowView = (ImageView) viewMap.get(R.id.dislike_dialog_image);

        arrowView.setImageDrawable(NightModeUtils.getThemeDrawable(context, nightMode ?
                R.drawable.popup_arrow_up_night : R.drawable.popup_arrow_up_day));
    }

    /**
     * Night mode anchors the arrow to the button's right edge less its right padding. Day mode
     * anchors it to the left edge plus left padding, less the arrow's measured width. Both
     * subtract sidePadding.
     */
    private int computeArrowX(SparseArray<View> viewMap, int buttonLocX, View btn, int btnWidth) {
        int arrowX;
        if (nightMode) {
            arrowX = buttonLocX + btnWidth - btn.getPaddingRight() - sidePadding;
        } else {
            int[] arrowSize = NewsUtil.measureView(viewMap.get(R.id.dislike_dialog_image));
            arrowX = buttonLocX + btn.getPaddingLeft() - arrowSize[0] - sidePadding;
        }
        return arrowX;
    }

    // Returns 1 when the dialog fits below the button, 0 otherwise.
    private int hasRoomBelow(int buttonLocY, int btnHeight, int dialogHeight) {
        // Space left after placing the button and the dialog below the button's top. E.g. a 1920
        // screen, button top 1000, dialog 600 and button 100 leave 220, which gives 1 only if it
        // exceeds minSpaceBelow.
        int spaceBelow = DisplayManager.screenHeightPixel(context) - buttonLocY - dialogHeight - btnHeight;
        return spaceBelow > minSpaceBelow ? 1 : 0;
    }

    private int computeY(int arrowBelow, int buttonLocY, int dialogHeight,
                         int btnHeight, View btn) {
        int statusBarHeight = getStatusBarHeight();
        // Below, the window starts at the button's bottom less its bottom padding; above, it ends
        // at the button's top plus its top padding, with the status bar subtracted in both. E.g.
        // top 1000, status bar 60, button 100, bottom padding 20 gives 1020; dialog 600 and top
        // padding 20 give 360.
        return arrowBelow == 1
                ? buttonLocY - statusBarHeight + btnHeight - btn.getPaddingBottom()
                : buttonLocY - statusBarHeight - dialogHeight + btn.getPaddingTop();
    }

    private void layoutArrow(int arrowBelow, SparseArray<View> viewMap, int arrowX) {
        View arrowViewUp = viewMap.get(R.id.dislike_dialog_image);
        ImageView arrowViewDown = (ImageView) viewMap.get(R.id.dislike_top_image);
        if (DisplayManager.isLandscape(context)) {
            arrowViewUp.setVisibility(View.GONE);
            arrowViewDown.setVisibility(View.GONE);
        } else if (arrowBelow == 1) {
            // Copying the existing params keeps the arrow's size from the layout while setting
            // left gravity and the arrowX margin.
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    arrowViewUp.getLayoutParams());
            arrowParams.gravity = Gravity.LEFT;
            arrowParams.setMargins(arrowX, 0, 0, 0);
            arrowViewUp.setLayoutParams(arrowParams);
        } else {
            // With the dialog above the button, the upward arrow is hidden and the themed downward
            // arrow is shown in its place.
            arrowViewUp.setVisibility(View.GONE);
            arrowViewDown.setImageDrawable(NightModeUtils.getThemeDrawable(context,
                    nightMode ? R.drawable.popup_arrow_down_night : R.drawable.popup_arrow_down_day));
            arrowViewDown.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                    arrowViewDown.getLayoutParams());
            arrowParams.gravity = Gravity.LEFT;
            arrowParams.setMargins(arrowX, 0, 0, 0);
            arrowViewDown.setLayoutParams(arrowParams);
        }
    }

    private void setWindowPosition(Dialog dialog, int lastY) {
        Window window = dialog.getWindow();
        // Top-left gravity makes y an offset from the top of the screen; the width fills the
        // screen.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams windowLP = window.getAttributes();
        windowLP.y = lastY;
        windowLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLP);
    }

    Map<String, String> collectSelected(Dialog dialog) {
        Map<String, String> selected = new HashMap<String, String>();
        // Collects only selected DislikeReasonTextView children with a non-empty key. Entries are
        // keyed by reason, so with duplicate keys the text of the later child wins.
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.dislike_view_reasons);
        for (int i = 0, count = container.getChildCount(); i < count; i++) {
            View child = container.getChildAt(i);
            if (child instanceof DislikeReasonTextView) {
                DislikeReasonTextView reasonTextView = (DislikeReasonTextView) child;
                if (reasonTextView.isSelected()) {
                    final String reason = reasonTextView.getReason();
                    if (!TextUtils.isEmpty(reason)) {
                        selected.put(reason, reasonTextView.getText().toString());
                    }
                }
            }
        }
        return selected;
    }

    /**
     * The order follows HashMap iteration, not the order shown on screen.
     */
    List<String> keysOf(Map<String, String> reasons) {
        List<String> keys = new ArrayList<String>();
        for (String entry : reasons.keySet()) {
            keys.add(entry);
        }

        return keys;
    }

    void submitFeedback(long newsId, final List<String> reasons) {
        // Sends the item id and the reason keys through the shared request wrapper.
        NewsRequestWrapper.getInstance().sendDislikeReasons(newsId, reasons
                , JsonNewsResult.listen(new Response.Listener<JsonNewsResult>() {
                    @Override
                    public void onResponse(JsonNewsResult response) {
                    }
                }));
    }

    void removeNews(int position, boolean closeAd) {
        // The cache is updated first, using the id at this position before the adapter list
        // changes; after removal the same index refers to a different item.
        if (!closeAd) {
            removeNewsById(adapter.getItemId(position));
        }

        adapter.getNewsList().remove(position);
        adapter.notifyDataSetChanged();
        TaskRunner.showToast(context, R.string.dislike_success);
    }


    private void removeNewsById(long newsId) {
        List<News> cacheList = getNewsSnapshot();
        int cachePosition = -1;
        // Only the first 20 snapshot entries are searched; an item further down leaves the cache
        // unchanged.
        int max = Math.min(cacheList.size(), 20);
        for (int i = 0; i < max; i++) {
            if (cacheList.get(i).getNewsId() == newsId) {
                cachePosition = i;
                break;
            }
        }
        if (cachePosition >= 0) {
            // The written cache is the snapshot minus this item, i.e. the current adapter contents
            // without ads and refresh hints, cut as in getNewsSnapshot.
            cacheList.remove(cachePosition);
            newsStore.writeCache(cacheList);
        }
    }

    private List<News> getNewsSnapshot() {
        List<News> newsList = new ArrayList<News>();
        // Skips ads and refresh hints; the check after adding stops once adapter index 20 has been
        // handled, so at most 21 entries are collected.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getNewsAt(i) instanceof BaseAdvertNews || NewsCardType.isRefreshHint(adapter.getNewsAt(i))) {
                continue;
            }
            newsList.add(adapter.getNewsAt(i));

            if (i >= 20) {
                break;
            }
        }
        return newsList;
    }

    private int getStatusBarHeight() {
        Resources res = context.getResources();
        // Uses the platform's status bar dimension when it exists, and falls back to the app's own
        // value when the lookup returns 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id <= 0) {
            id = R.dimen.status_bar_height;
        }
        return res.getDimensionPixelSize(id);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including back and outside touches; clearing the reference lets
        // showDialog open a new dialog.
        this.dialog = null;
        if (!submitted) {
            TrackHelper.trackUninterested("news_dislike", "close");
        }
    }

    public void dismiss() {
        // Dialog.dismiss calls onDismiss, which already sets the field to null.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm has its own listener, so only cancel arrives here; it counts as a close because
        // submitted is still false.
        if (v.getId() == R.id.dislike_tv_cancel) {
            dismiss();
        }
    }
}
