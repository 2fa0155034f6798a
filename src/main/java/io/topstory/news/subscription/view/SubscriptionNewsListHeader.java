/*
 * Shows a header for a source's news list: the source avatar, name, summary and like count over a
 * blurred copy of the avatar, plus a close button. bindSource starts loading the avatar.
 * imageListener then rounds it into the icon, blurs it into the background and keeps a mutable
 * copy that getBlurredBitmap later returns with rounded corners. updateSourceInfo refreshes only
 * the text and the button, without loading the image again. onScroll fades the top part and makes
 * the close button clickable once the fade starts. A close tap goes to the SubscriptionCallback
 * set with setListener.
 */
package io.topstory.news.subscription.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.BlurUtil;
import com.lorsania.util.DisplayManager;
import com.lorsania.util.RtlHelper;

import io.topstory.news.AppContext;
import io.topstory.news.subscription.SubscriptionCallback;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

import java.io.File;

public class SubscriptionNewsListHeader extends RelativeLayout implements View.OnClickListener {

    private static final int cornerRadius = DisplayManager.dipToPixel(6);//圆角的半径
    /**
     * top元素
     */
    private View headerView;
    /**
     * 根布局
     */
    private View rootPanel;
    /**
     * background image for top element
     */
    private ImageView backgroundImage;
    /**
     * divider view
     */
    private View dividerView;
    /**
     * source img
     */
    private ImageView sourceIcon;
    private TextView subscriberCount;
    private TextView actionText;
    private TextView titleView;
    private TextView descriptionView;
    private View closeView;
    private BaseSource source;
    private SubscriptionCallback listener;

    /**
     * Written only by imageListener and by getBlurredBitmap, and null until an image has been
     * handled.
     */
    Bitmap blurredBitmap;

    private com.c.a.b.f.a_2 imageListener = new com.c.a.b.f.d() {

        @Override
        public synchronized void a(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && loadedImage.isRecycled()) {
                if (TextUtils.isEmpty(imageUri)) {
                    return;
                }
                com.c.a.a.a.a_2 cache = ImageLoaderHelper.getImageLoader().c();
                if (cache == null) {
                    return;
                }
                File file = cache.a(imageUri);
                if (file == null || !file.exists()) {
                    return;
                }
                loadedImage = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            // copy with true produces a separate mutable bitmap, independent of the one given to
            // the icon and the blur.
            blurredBitmap = loadedImage != null ? loadedImage.copy(loadedImage.getConfig(), true) : null;
            // A null bitmap is passed on as null to both the icon and the blur.
            SubscriptionHelper.setRoundImage(view, loadedImage);
            setBlurredBackground(loadedImage);
        }
    };

    public SubscriptionNewsListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SubscriptionNewsListHeader(Context context) {
        this(context, null);
    }

    public SubscriptionNewsListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void onScroll(int y, float alpha) {
        // scrollTo shifts this view's content by y pixels while the top element fades.
        headerView.setAlpha(alpha);
        scrollTo(0, y);
        // The close button gets the inverse value. At alpha 1 it receives 0 and is not clickable;
        // at alpha 0.4 it receives 0.6 and is clickable. Any alpha below full opacity therefore
        // enables it.
        setCloseEnabled(1 - alpha);
    }

    public void bindSource(BaseSource src) {
        if (src != null) {
            source = src;
            // Uses cached display options with the night-mapped loading image, and hands
            // imageListener to the loader for this request.
            ImageLoaderHelper.displayImageWithOptions(sourceIcon, source.getImage(),
                    ImageLoaderHelper.createDisplayOptionsWithCache(NightModeUtils.mapResourceId(R.drawable.loading_default_share_night), false),
                    imageListener);
            subscriberCount.setText(String.valueOf(src.getLikes()));
            titleView.setText(src.getName());
            descriptionView.setText(src.getSummary());
            setEndDrawable(subscriberCount, NightModeUtils.getThemeDrawable(getContext(), R.drawable.settings_subscription_hot));
            updateSubscribeButton();
        }
    }

    /**
     * Makes the same text and button updates as bindSource but starts no image load, so the avatar
     * and blurred background stay as they were.
     */
    public void updateSourceInfo(BaseSource src) {
        if (src != null) {
            source = src;
            subscriberCount.setText(String.valueOf(src.getLikes()));
            titleView.setText(src.getName());
            descriptionView.setText(src.getSummary());
            setEndDrawable(subscriberCount, NightModeUtils.getThemeDrawable(getContext(), R.drawable.settings_subscription_hot));
            updateSubscribeButton();
        }
    }

    public void setListener(SubscriptionCallback listener) {
        this.listener = listener;
    }

    public void updateSubscribeButton() {
        // Once a source is set, the button always shows the unsubscribe text and minus icon.
        // Before any source is set, the button is left unchanged.
        if (source != null) {
            actionText.setText(R.string.source_unsubscribe);
            setEndDrawable(actionText, NightModeUtils.getThemeDrawable(getContext(), R.drawable.subscription_minus));
        }
    }

    /**
     * 对 blurredBitmap 进行圆角处理
     */
    public Bitmap getBlurredBitmap() {
        // The size is 48 scaled by screen density, for example 96 pixels at density 2.0. The
        // result is written back to blurredBitmap, so a later call rounds the already rounded
        // bitmap. If rounding returns null, a bundled default image is decoded instead.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        blurredBitmap = NewsUtil.roundBitmap(blurredBitmap, size, cornerRadius, 0, NightModeUtils.getThemeColor(AppContext.getInstance(), R.color.white));
        if (blurredBitmap == null) {
            blurredBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_blur_deeper_night);
        }
        return blurredBitmap;
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.subscription_news_list_footer, this);
        headerView = findViewById(R.id.header_root);
        rootPanel = findViewById(R.id.root_panel);
        backgroundImage = (ImageView) findViewById(R.id.background);
        dividerView = findViewById(R.id.divider);
        sourceIcon = (ImageView) findViewById(R.id.source_avatar);
        subscriberCount = (TextView) findViewById(R.id.source_popularity);
        titleView = (TextView) findViewById(R.id.source_name);
        actionText = (TextView) findViewById(R.id.action_text);
        closeView = findViewById(R.id.close_view);
        descriptionView = (TextView) findViewById(R.id.description);

        // This view is its own click listener, and onClick reacts only to the close view.
        closeView.setOnClickListener(this);

        applyColors();
    }

    @Override
    public void setBackgroundColor(int color) {
        rootPanel.setBackgroundColor(color);
    }

    public void setIconBitmap(Bitmap bitmap) {
        sourceIcon.setImageBitmap(bitmap);
    }

    private void setEndDrawable(TextView v, Drawable d) {
        // The drawable goes in the right slot for RTL and the left slot otherwise, so it sits at
        // the start of the text in both directions.
        if (RtlHelper.isRtl(getContext())) {
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        }
    }

    private void applyColors() {
        int color = NightModeUtils.getThemeColor(getContext(), R.color.sub_list_item_subscriber_color);
        subscriberCount.setTextColor(color);
        titleView.setTextColor(color);
        actionText.setTextColor(color);

        dividerView.setBackgroundResource(NightModeUtils.mapResourceId(R.color.settings_item_background_color));
        headerView.setBackgroundResource(NightModeUtils.mapResourceId(R.color.news_dislike_bg));
        closeView.setBackgroundResource(NightModeUtils.mapResourceId(R.drawable.dislike_close_selector));
        rootPanel.setBackgroundColor(Color.WHITE);
        sourceIcon.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.loading_default_share_night));
    }

    private void setBlurredBackground(Bitmap src) {
        // Replaces the background image each time an avatar is handled.
        Bitmap bitmap = BlurUtil.blur(src, 45);
        backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    private void setCloseEnabled(float alpha) {
        // Any positive value makes the close view clickable; zero or less disables it.
        if (alpha > 0) {
            closeView.setClickable(true);
        } else {
            closeView.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are forwarded only when they come from the close view and a callback has been set;
        // any other tap is ignored.
        if (view == closeView && listener != null) {
            listener.onCancel();
        }
    }
}
