/*
 * A single-line, centred reason chip that flips its own selected flag on each click and redraws
 * its background and text colour from the theme for that state. The reason string is only stored
 * here for the caller to read back.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

public class DislikeReasonTextView extends TextView implements View.OnClickListener, ThemeListener {

  private String reason;
  /**
   * Separate from View's own selected state: isSelected reports this flag, and setSelected is not
   * overridden, so calling it changes neither this flag nor the colours.
   */
  private boolean selected;

  public DislikeReasonTextView(Context context) {
    this(context, null);
  }

  public DislikeReasonTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DislikeReasonTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  /**
   * The view listens to its own clicks, so a later setOnClickListener from a caller replaces the
   * toggle. The theme is applied at once, so a new chip shows the unselected look.
   */
  private void initView() {
    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
        AppResources.dimen.dislike_news_reason_text_size));
    setSingleLine(true);
    setGravity(Gravity.CENTER);
    setOnClickListener(this);
    onThemeChanged();
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public void onClick(View v) {
    selected = !selected;
    onThemeChanged();
  }

  @Override
  public void onThemeChanged() {
    // Selected uses the follow-style background and the selected text colour; unselected uses the
    // plain tag background and the normal colour.
    int colorArrayIndex = selected ? 1 : 0;
    TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(),
        colorArrayIndex == 1 ? AppResources.drawable.thumb_down_tag_follow_bg
            : AppResources.drawable.thumb_down_tag_bg));
    setTextColor(NightModeUtils.getThemeColor(getContext(),
        colorArrayIndex == 1 ? AppResources.color.dislike_news_reason_text_selected_color
            : AppResources.color.dislike_news_reason_text_normal_color));
  }
}
