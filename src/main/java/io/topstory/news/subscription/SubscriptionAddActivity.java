/*
 * Hosts the SubscriptionAddFragment, adding a header with a back button, a bold title and a search
 * button that are all themed through NightModeUtils. The fragment is looked up in onCreate before
 * applyTheme runs, because applyTheme refreshes the fragment's tab colors. Its observer is
 * registered at the end of onCreate and unregistered in onDestroy before super. The host interface
 * methods simply pass the fragment's selection listener and image options through.
 */
package io.topstory.news.subscription;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b.d_2;
import com.lorsania.util.DeviceUtils;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class SubscriptionAddActivity extends BaseActionBarActivity implements View.OnClickListener,
    SubscriptionAddHost {
  private View rootView;
  private ImageView backButton;
  private View dividerView;
  private TextView titleView;

  private ImageView searchButton;

  private SubscriptionAddFragment addFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTitle("SubManagerPage");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.subscription_add_activity);
    rootView = findViewById(R.id.root);
    backButton = (ImageView) findViewById(R.id.back_button);
    dividerView = findViewById(R.id.divider);
    titleView = (TextView) findViewById(R.id.title);
    //搜索功能
    searchButton = (ImageView) findViewById(R.id.ic_action_search);
    // Made visible here, after which NewsUtil.setVisibleByConfig decides its final visibility.
    searchButton.setVisibility(View.VISIBLE);
    titleView.setText(R.string.source_list_title);
    NewsUtil.applyRobotoFont(this, titleView);
    titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

    addFragment = (SubscriptionAddFragment) getSupportFragmentManager().findFragmentById(
        R.id.add_fragment);

    backButton.setOnClickListener(this);
    //搜索按钮的监听
    searchButton.setOnClickListener(this);
    NewsUtil.setVisibleByConfig(this, searchButton);
    applyTheme();
    
    // It is registered only after the theme is applied; onDestroy undoes it.
    addFragment.registerObserver();
  }

  private void applyTheme() {
    titleView.setTextColor(NightModeUtils.getThemeColor(this,
        R.color.source_list_title_color));
    rootView.setBackgroundColor(NightModeUtils.getThemeColor(this,
        R.color.activity_background_color));
    dividerView.setBackgroundColor(NightModeUtils.getThemeColor(this,
        R.color.background_triration));

    backButton.setImageDrawable(DeviceUtils.tintDrawable(
        NightModeUtils.getThemeDrawable(this, R.drawable.back_normal_light), true));

    addFragment.refreshTabColors();
    
    searchButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_action_search));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes through finish so that it plays the same slide-out animation as the back button.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void finish() {
    // Every exit path, including the back key and back button, ends here, so the closing
    // transition is always applied.
    super.finish();
    overridePendingTransition(R.anim.activity_enter_from_left_to_right,
        R.anim.activity_exit_from_left_to_right);
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      finish();
    } else if (v == searchButton) {
      // The search entry is reported to both trackers before the search screen starts.
      TrackHelper.trackSearch("enter", "in_manage");
      TrackUtil.trackSearch("enter", "in_manage");
      NewsUtil.startNewsSearch(this);
    }

  }
  
  @Override
  protected void onDestroy() {
    // The fragment is unregistered while it is still attached, before the superclass tears the
    // activity down.
    addFragment.unregisterObserver();
    super.onDestroy();
  }

  @Override
  public SourceSelectionListener getSelectionListener() {
    return addFragment.getSelectionListener();
  }

  @Override
  public d_2 getImageLoader() {
    // Returns the fragment's image options under the host's getImageLoader name.
    return addFragment.getImageOptions();
  }

  @Override
  protected void onResume() {
    super.onResume();
    TrackUtil.trackScreen("SubManagerPage");
  }

}
