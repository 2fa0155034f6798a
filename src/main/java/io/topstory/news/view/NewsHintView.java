/*
 * Refresh hint bar with one line of text, shown or hidden through the ScrollController calls. It
 * starts hidden. setPosition shows the freshness tip, start shows the load-more hint and stop
 * hides the bar, while the state field prevents repeated text updates.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * 显示刷新相关提示信息的视图。
 * 
 */
public class NewsHintView extends LinearLayout implements ScrollController, ThemeListener {
    private TextView textView;
    /**
     * 0 for the freshness tip, 3 for the load-more hint, 4 while hidden, -1 before init.
     */
    private int state;

    public NewsHintView(Context context) {
        this(context, null);
    }

    public NewsHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        onThemeChanged();
    }

    private void init(Context context) {
        state = -1;
        super.setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_news_hint, this);
        textView = (TextView) findViewById(R.id.listview_footer_message);
        applyFont(context);

        // setState(0) followed by stop() leaves the view hidden in state 4, so the first
        // setPosition counts as a change and shows it again.
        setState(0);
        stop();
    }

    private void applyFont(Context context) {
        NewsUtil.applyRobotoFont(context, textView);
    }


    /**
     * Any state other than 3 shows the freshness tip, and every real change also makes the view
     * visible.
     */
    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        String text;
        if (state == 3) {
            text = getContext().getString(R.string.listview_footer_text_hint_more);
        } else {
            text = getContext().getString(R.string.news_response_hint_freshness_tip);
        }
        textView.setText(text);
        show();
    }

    private void markHidden() {
        state = 4;
    }

    private void hide() {
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    private void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getPosition() {
        // Reports the measured height, which is 0 before layout.
        return getHeight();
    }

    /**
     * The position value is unused. Repeated calls do nothing until stop resets the state to 4.
     */
    @Override
    public void setPosition(int position) {
        // can't set position
        setState(0);
    }

    @Override
    public void start() {
        setState(3);
    }

    @Override
    public void stop() {
        markHidden();
        hide();
    }

    @Override
    public void onThemeChanged() {
        textView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.block_title_text_color));
    }
}
