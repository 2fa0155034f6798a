/*
 * Shows a notice banner with an icon, a title, a tappable link and a close button, and sets its
 * own visibility from a server status check that starts during construction. The constructor
 * inflates the layout, binds the four child views, applies fonts and theme colours, and then sends
 * the status request. ServerNoticeViewStatusCallback later posts a ServerNoticeViewStatusRunnable,
 * which makes the view visible only for an "error" status. onThemeChanged recolours every child
 * and rebuilds the link text, so it can run again after a theme switch. Tapping close hides the
 * banner and records a "close" event.
 */
package io.topstory.news.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.checkstatus.CheckStatusRequest;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R.color;
import io.topstory.now.R.dimen;
import io.topstory.now.R.drawable;
import io.topstory.now.R.id;
import io.topstory.now.R.layout;
import io.topstory.now.R.string;

public class ServerNoticeView extends RelativeLayout implements View.OnClickListener, ThemeListener {

    private ImageView iconView;

    private ImageView closeButton;

    private TextView titleView;

    private TextView linkView;

    public ServerNoticeView(Context context) {
        this(context, null);
    }

    public ServerNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All four child fields are bound before onThemeChanged runs, because that method dereferences
     * every one of them. The status request is sent last, after the view is fully set up.
     */
    private void initViews(Context context) {
        inflate(context, layout.server_notice_view, this);
        iconView = (ImageView) findViewById(id.iconView);
        titleView = (TextView) findViewById(id.titleView);
        linkView = (TextView) findViewById(id.linkView);
        closeButton = (ImageView) findViewById(id.closeButton);
        FontHelper.applyFontStyle(context, titleView, FontStyle.ROBOTO_MEDIUM);
        FontHelper.applyFontStyle(context, linkView, FontStyle.ROBOTO_REGULAR);
        closeButton.setOnClickListener(this);
        onThemeChanged();
        requestStatus();
    }

    @Override
    public void onThemeChanged() {
        Context context = getContext();
        setBackgroundColor(NightModeUtils.getThemeColor(context, color.server_notice_bg_color));
        iconView.setImageDrawable(NightModeUtils.getThemeDrawable(context, drawable.ic_sever_notice_sign));
        int closeButtonId;
        // The close drawable id is chosen by DeviceUtils.isDarkTheme and then still passed through
        // NightModeUtils, so both checks shape the final icon.
        if (DeviceUtils.isDarkTheme(context)) {
            closeButtonId = drawable.ic_close_dark;
        } else {
            closeButtonId = drawable.ic_close;
        }
        closeButton.setImageDrawable(NightModeUtils.getThemeDrawable(context, closeButtonId));
        titleView.setTextColor(NightModeUtils.getThemeColor(context, color.server_notice_title_color));
        linkView.setTextColor(NightModeUtils.getThemeColor(context, color.server_notice_other_path_color));
        setupLinkText();
    }

    /**
     * Builds the content, two spaces and the link text, then styles only the trailing link part.
     * Example: with a 10-character content and a 4-character link, the full string has 16
     * characters, so start = 16 - 4 = 12 and end = 16, which covers exactly the link. The four
     * spans give that part its own size, an underline, click handling and a colour.
     */
    private void setupLinkText() {
        String otherWay = getResources().getString(string.server_notice_link);
        String content = getResources().getString(string.server_notice_content) + "  " + otherWay;
        SpannableString spannableString = new SpannableString(content);
        int start = spannableString.length() - otherWay.length();
        int end = spannableString.length();
        int contentSize = getResources().getDimensionPixelSize(dimen.server_notice_link_text_size);
        spannableString.setSpan(new AbsoluteSizeSpan(contentSize), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ServerNoticeViewLinkSpan(this, otherWay), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int otherWayColor = NightModeUtils.getThemeColor(getContext(), color.server_notice_other_way_color);
        spannableString.setSpan(new ForegroundColorSpan(otherWayColor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        linkView.setText(spannableString);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the
        // span's onClick is not called.
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener in this class, and the id check ignores
        // any other view.
        if (v.getId() == id.closeButton) {
            // Hiding is local. A status result that arrives afterwards still sets the visibility
            // again.
            setVisibility(GONE);
            TrackHelper.trackError("close", null);
            TrackUtil.trackError("close", null);
        }
    }

    /**
     * Sends one status check per view instance. The callback keeps this view so it can update its
     * visibility when the result comes back.
     */
    private void requestStatus() {
        CheckStatusRequest.getInstance().checkStatus(new ServerNoticeViewStatusCallback(this));
    }

}
