/*
 * Base screen for one subscription source's detail page. It wires a title bar and a slide-in
 * subscribe bar to a SubscriptionCallback that each subclass supplies through createMenuListener.
 * NewsSubscriptionDetailActivity sets source before calling initViews, since initViews binds the
 * title bar to it. updateSourceView sets the bar's state directly, showing it only while the
 * source is not subscribed, while updateSubscribeState animates it after a toggle. A tap on the
 * bar goes through the same callback as the menu, so both paths share one subscribe and
 * unsubscribe routine.
 */
package io.topstory.news.subscription;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.TaskRunner;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.NewsListListener;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.view.SubscriptionNewsListTitleBar;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.GuideHelper;
import io.topstory.news.util.NewsUtil;

public abstract class BaseSubscriptionDetailActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NewsListListener {

	protected LinearLayout subscribeBar;
	protected TextView subscribeText;
	protected BaseSource source;
	protected SubscriptionNewsListTitleBar titleBar;
	protected SubscriptionCallback menuListener;
	protected View contentView;

	/**
	 * Must assign menuListener; initViews calls it first so the title bar and the bar's click
	 * handler never get a null listener.
	 */
	protected abstract void createMenuListener();

	protected void initViews() {
		createMenuListener();
		contentView = findViewById(AppResources.id.convenient_actionbar_list_container);
		titleBar = (SubscriptionNewsListTitleBar) findViewById(AppResources.id.orientation_view_title_bar);
		// Kept invisible here until a subclass reveals it, for example once news has loaded.
		titleBar.setVisibility(View.INVISIBLE);
		titleBar.setListener(menuListener);

		titleBar.bindSource(source);

		subscribeBar = (LinearLayout) findViewById(AppResources.id.source_subscribe_bar);
		subscribeBar.setOnClickListener(this);
		TaskRunner.setBackground(subscribeBar, NightModeUtils.getThemeDrawable(BaseSubscriptionDetailActivity.this,
				AppResources.drawable.subscription_bar_selector));
		subscribeText = (TextView) findViewById(AppResources.id.subscribe_bar_text);
		subscribeText.setText("   " + getString(AppResources.string.subscribe_bar_text));
		NewsUtil.applyFont(BaseSubscriptionDetailActivity.this, subscribeText, FontStyle.ROBOTO_REGULAR);

		subscribeText.setTextColor(NightModeUtils.getThemeColor(BaseSubscriptionDetailActivity.this, AppResources.color.source_subscribe_text_color));

		// The add icon goes on the leading side of the text: on the right in right-to-left
		// layouts, on the left otherwise.
		if (DeviceUtils.isRtl(BaseSubscriptionDetailActivity.this)) {
			subscribeText.setCompoundDrawablesWithIntrinsicBounds(
					null, null, NightModeUtils.getThemeDrawable(BaseSubscriptionDetailActivity.this, AppResources.drawable.source_action_add), null);
		} else {
			subscribeText.setCompoundDrawablesWithIntrinsicBounds(
					NightModeUtils.getThemeDrawable(BaseSubscriptionDetailActivity.this, AppResources.drawable.source_action_add), null, null, null);
		}
	}

	/**
	 * Here checked means the bar should appear: true slides it in and false slides it out. When
	 * the bar hides and showGuide is set, the one-time guide flag is cleared, so later reads of it
	 * return false.
	 */
	protected void updateSubscribeState(boolean checked, boolean showGuide) {
		titleBar.bindSource(source);
		animateSubscribeBar(checked);
		if (!checked && showGuide) {
			if (GuideHelper.readFlag(BaseSubscriptionDetailActivity.this, "guide_subscribe_detail_menu_show", true)) {
				GuideHelper.writeFlag(BaseSubscriptionDetailActivity.this, "guide_subscribe_detail_menu_show", false);
			}
		}
	}

	protected void refreshTitleBar() {
		titleBar.showGuide(contentView);
	}

	protected void updateSourceView(BaseSource source) {
		// Defaults to hidden, so a null source leaves the bar gone and the title bar unbound.
		boolean hidden = true;
		if (source != null) {
			hidden = NewsDbManager.getInstance().isSubscribed(this, source);
			titleBar.bindSource(source);
		}
		subscribeBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	// Slides the subscribe bar vertically; it is enabled only while shown
	private void animateSubscribeBar(boolean visible) {
		// The travel distance is the bar's own height plus the action bar height scaled by
		// density, so the bar starts or ends fully shifted down from its resting place.
		int height = (int) (subscribeBar.getHeight() + DisplayManager.DENSITY * getResources().getDimension(AppResources.dimen.convenient_actionbar_height));
		float startY = visible? height : 0;
		float endY = visible? 0 : height;
		ObjectAnimator animator = ObjectAnimator.ofFloat(subscribeBar, "translationY", startY, endY);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.playTogether(animator);
		// The bar is disabled before a slide-out, so a tap during the animation does nothing.
		// Visibility is forced because updateSourceView may have left the bar GONE.
		subscribeBar.setEnabled(visible);
		subscribeBar.setVisibility(View.VISIBLE);
		animatorSet.start();
	}

	@Override
	public void onClick(View v) {
		// Passes showGuide as false, so a tap on the bar never touches the guide flag;
		// refreshTitleBar then shows the title bar guide over the content.
		if(subscribeBar == v){
			menuListener.onEditModeChanged(false);
			refreshTitleBar();
		}
	}
}
