/*
 * List footer that grows with a pull gesture and shows a hint, a spinner or a final message. The
 * owning list drives it through setFooterState with a height in pixels; the height is clamped,
 * applied to the inner container and compared with getFooterHeight to pick state 1 (text only) or
 * state 2 (text plus spinner). onStateChanged and showMessage switch to a fixed message instead.
 * The state and currentHeight fields are shared by all of these calls so that repeated values are
 * skipped.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * 底部内容，包含进度条、提示文字
 * 
 */
public class NewsFooterView extends BaseFooterView implements ThemeListener {
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Current display state: -1 until first set, so the first setState call always applies, and 4
     * after showMessage, so a later setState call counts as a change and restores the hint text.
     */
    private int state;
    /**
     * Last height applied by setFooterState, or -1 if none has been applied yet.
     */
    private int currentHeight;

    public NewsFooterView(Context context) {
        this(context, null);
    }

    public NewsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Both calls use messageView, so they must come after initView has created it.
        onThemeChanged();
        applyFont(context);
    }

    private void applyFont(Context context) {
        NewsUtil.applyRobotoFont(context, messageView);
    }

    private void initView(Context context) {
        state = -1;
        currentHeight = -1;
        super.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (LinearLayout) inflater.inflate(R.layout.view_listview_footer, this, false);
        // The container starts collapsed at height 0; setFooterState grows it later.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.CENTER;
        addView(container, params);
        setGravity(Gravity.BOTTOM);
        progressBar = (ProgressBar) container.findViewById(R.id.listview_footer_progressbar);
        messageView = (TextView) container.findViewById(R.id.listview_footer_message);
        messageView.setTextSize(16.0F);

    }

    /**
     * Returns early when the state is unchanged, so the text is reset only on a real transition.
     * States 0 and 2 show spinner and text, 1 shows text only, and any other value keeps the
     * current visibility.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        messageView.setText(R.string.listview_footer_text_hint_more);
        if (state == 1) {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes state 4 directly instead of calling setState, so the next setState with 0, 1 or 2 is
     * treated as a change and brings back the hint text.
     */
    public void showMessage(int messageId) {
        state = 4;
        progressBar.setVisibility(View.GONE);
        messageView.setText(messageId);
    }

    @Override
    public void onThemeChanged() {
        messageView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.block_title_text_color));
    }

    private static final int triggerHeight = DisplayManager.dipToPixel(40);
    private static final int maxHeight = DisplayManager.dipToPixel(40);

    @Override
    public int getFooterState() {
        // Falls back to the laid-out container height until setFooterState has stored a value.
        if (currentHeight == -1) {
            return container.getHeight();
        } else {
            return currentHeight;
        }
    }

    @Override
    public int getFooterHeight() {
        return triggerHeight;
    }

    @Override
    public void setFooterState(int height) {
        if (currentHeight == height) {
            return;
        }
        // Negative heights are ignored, leaving the previous height and state in place.
        if (height < 0) {
            return;
        }

        // maxHeight equals triggerHeight; call it T pixels. A height of T-1 is kept and gives
        // state 1, while T or 3T is stored as T and gives state 2.
        if (height > maxHeight) {
            height = maxHeight;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
        currentHeight = height;
        if (currentHeight < getFooterHeight()) {
            setState(1);
        } else {
            setState(2);
        }
    }

    @Override
    public void onStateChanged(int currentViewState) {
        // Negative view states show the network message and zero shows the no-more message;
        // positive states leave the footer unchanged.
        if (currentViewState < 0) {
            showMessage(R.string.empty_network);
        } else if (currentViewState == 0) {
            showMessage(R.string.listview_footer_text_no_more);
        }
    }
}
