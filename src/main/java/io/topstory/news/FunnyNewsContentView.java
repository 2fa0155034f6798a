/*
 * Shows one segment of a funny-news item: a block of text converted from HTML, with an optional
 * image below it, where a GIF can be downloaded and then played in place of its static preview.
 * bindContent is the entry point: it sets the description, then bindImage sizes and loads the
 * preview. For GIFs it also picks per-month cache folders and joins any download already running
 * for the same image key. The play button starts a download through DownloadManager. The listener
 * from createGifCallback then moves the view from play button to progress ring to playing GIF, and
 * ignores events whose id is not the current imageKey.
 */
package io.topstory.news;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;
import com.c.a.b.f.a_2;

import io.topstory.news.data.NewsImage;
import io.topstory.news.data.TabKind;
import io.topstory.news.resources.AppResources;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.util.DownloadListener;
import io.topstory.news.util.DownloadManager;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.view.MovieImageView;
import io.topstory.news.view.RoundProgressBar;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FunnyNewsContentView extends LinearLayout implements View.OnClickListener, Refreshable, ThemeListener {

    /**
     * Fallback preview height in pixels (200dip), used when the image does not report a positive
     * width and height.
     */
    private static final int imageHeight = DisplayManager.dipToPixel(200);

    private TextView descriptionView;
    private View gifContainer;
    ImageView imageView;
    RoundProgressBar progressBar;
    TextView textView;
    ImageView playButton;
    MovieImageView gifView;
    /**
     * Id of the bound image. It keys the DownloadManager download, names the cached file
     * "<key>.gif", and filters callback events so a reused view ignores events for an image it no
     * longer shows.
     */
    String imageKey;

    private String imageUrl;
    /**
     * gifDir and tempDir are assigned only in bindImage for GIF URLs; onClick and loadGif read
     * them without a null check, so they must run after a GIF has been bound.
     */
    private File gifDir;
    private File tempDir;
    /**
     * Holds the read flag stored by updateDescription; onThemeChanged uses it to pick the
     * description colour.
     */
    private boolean nightMode;

    public FunnyNewsContentView(Context context) {
        this(context, null);
    }

    public FunnyNewsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * onThemeChanged runs last because it reads the child views cached just above; nightMode is
     * still false at this point.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), AppResources.layout.view_funny_news_content, this);
        gifContainer = findViewById(AppResources.id.gif_container);
        imageView = (ImageView) findViewById(AppResources.id.image);
        gifView = (MovieImageView) findViewById(AppResources.id.gif);
        textView = (TextView) findViewById(AppResources.id.load_from);
        descriptionView = (TextView) findViewById(AppResources.id.description);
        NewsUtil.applyFont(getContext(), descriptionView, FontStyle.ROBOTO_MEDIUM);
        progressBar = (RoundProgressBar) findViewById(AppResources.id.progress_bar);
        playButton = (ImageView) findViewById(AppResources.id.play_button);
        playButton.setOnClickListener(this);
        onThemeChanged();
    }

    /**
     * The placeholder background and night alpha go on the image only while the image container is
     * visible.
     */
    @Override
    public void onThemeChanged() {
        descriptionView.setTextColor(NewsUtil.getPlusOneColor(getContext(), nightMode));
        textView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.plus_one_background));
        TaskRunner.setDrawable(playButton, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.small_play_button));
        if (gifContainer.getVisibility() == View.VISIBLE) {
            imageView.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.bg_image_placeholder));
            NightModeUtils.applyNightAlpha(imageView.getDrawable());
        }
    }

    /**
     * Recolours the description only when it is visible, and uses the passed flag directly without
     * storing it in nightMode.
     */
    public void setNightMode(boolean nightMode) {
        if (descriptionView.getVisibility() == View.VISIBLE) {
            descriptionView.setTextColor(NewsUtil.getPlusOneColor(getContext(), nightMode));
        }
    }

    /**
     * Swaps the size label and play button for a progress ring at 0, then creates the cache
     * folders if needed and forces a download with loadGif(true). If either folder cannot be
     * created, it only logs, and the ring stays on screen.
     */
    @Override
    public void onClick(View v) {
        textView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        TaskRunner.setDrawable(progressBar, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.ic_turn_b));
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(0);
        if ((gifDir.exists() || gifDir.mkdirs()) && (tempDir.exists() || tempDir.mkdirs())) {
            loadGif(true);
        } else {
            Log.e("FunnyNewsContentView", "Create save gif file dir failed, return.");
        }
    }

    /**
     * Text and image are bound before onThemeChanged so that it sees the new gifContainer
     * visibility; refresh then applies the current text size. The read flag becomes the
     * description's colour mode.
     */
    public void bindContent(String content, boolean read, String gifPathUrl, NewsImage image,
            final a_2 listener, long publishTime) {
        if (StringUtils.isEmptyOrNull(content) && image == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            updateDescription(content, read);
            bindImage(image, gifPathUrl, listener, publishTime);
            onThemeChanged();
            refresh();
        }
    }

    /**
     * The mode is stored only when there is text. Input that becomes empty after conversion, such
     * as "<p></p>", also hides the view.
     */
    private void updateDescription(String content, boolean nightMode) {
        if (StringUtils.isEmptyOrNull(content)) {
            descriptionView.setVisibility(GONE);
        } else {
            this.nightMode = nightMode;
            content = toPlainText(content);
            boolean empty = TextUtils.isEmpty(content);
            descriptionView.setVisibility(empty ? GONE : VISIBLE);
            if (!empty) {
                descriptionView.setText(content);
            }
        }
    }

    /**
     * Example: "<p>a</p><p>b</p>" loses its trailing "</p>" to give "<p>a</p><p>b"; the last "<p>"
     * at index 8 is cut, leaving "<p>a</p>b", so the final paragraph is converted without
     * paragraph tags around it.
     */
    private String toPlainText(String content) {
        // Strip the tags of the last paragraph before converting to plain text
        if (content.endsWith("</p>")) {
            String txt = content.substring(0, content.length() - 4);
            int index = txt.lastIndexOf("<p>");
            if (index > -1) {
                txt = txt.substring(0, index) + txt.substring(index + 3, txt.length());
            }
            content = txt;
        }
        return Html.fromHtml(content).toString();
    }

    private void bindImage(NewsImage image, String gifPathUrl, final a_2 listener, long publishTime) {
        // Clears any GIF left from an earlier bind before deciding. When there is no image URL,
        // the image block is hidden, and imageKey and the GIF folders keep their old values.
        gifView.clear();

        final String url;
        if (image == null || TextUtils.isEmpty(image.getImageUrl())) {
            gifContainer.setVisibility(GONE);
            return;
        }

        // resetViews runs before imageKey is replaced, so it detaches the listener of the previous
        // image's download.
        resetViews();
        imageKey = image.getId();
        imageUrl = image.getImageUrl();
        url = imageUrl;
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setOnClickListener(null);
        imageView.setClickable(false);
        // Views that are not GIFs get null progress and retry tags, so a reused view does not keep
        // the size label or play button from an earlier GIF.
        imageView.setTag(AppResources.id.list_news_image_should_reset_measure, TabKind.FUNNY.getValue());
        boolean isGif = NewsUtil.isGifUrl(url);
        imageView.setTag(AppResources.id.ITEM_IMAGE_PROGRESS_BAR, isGif ? textView : null);
        textView.setText(NewsUtil.formatFileSize(image.getSize()));
        imageView.setTag(AppResources.id.ITEM_IMAGE_RETRY, isGif ? playButton : null);
        // When both sizes are known, the view is sized by height/width; for example, 300 high by
        // 600 wide gives 0.5. Otherwise it uses the fixed height at full width.
        int h = image.getHeight();
        int w = image.getWidth();
        if (h > 0 && w > 0) {
            NewsUtil.sizeViewToScreen(getContext(), imageView, (float) h / w);
        } else {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageHeight;
            params.width = LayoutParams.MATCH_PARENT;
        }

        // A GIF's preview loads from gifPathUrl when one is given, otherwise from the GIF URL;
        // other images always load from their own URL.
        String loadUrl = isGif ? (TextUtils.isEmpty(gifPathUrl) ? url : gifPathUrl) : url;
        if (isGif) {
            // Cache folders are grouped by the publish month as six digits (year, then month),
            // giving cache/FunnyNews/<month>/<key>.gif, with downloads staged under
            // cache/FunnyTemp/<month>.
            String key = formatMonthKey(publishTime);
            String dirPath = getContext().getCacheDir().getPath() + '/';
            tempDir = new File(dirPath + "FunnyTemp/" + key);
            gifDir = new File(dirPath + "FunnyNews/" + key);
            // With fetch false, loadGif acts only if a download for this key is running or the
            // target file already exists; otherwise the GIF waits for the play button.
            loadGif(false);
        } else {
            // Under image load policy 0 with no cached copy, a tap loads the image through
            // loadImageWithOptions and then turns off further taps.
            if ((AppSettings.getInstance().getImageLoadPolicy() == 0)
                    && !ImageLoaderHelper.isImageCached(url)) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsUtil.loadImageWithOptions(imageView, url, null, listener);
                        imageView.setClickable(false);
                    }

                });
            }
        }
        // The preview load runs for every image kind, GIFs included, after the click handlers are
        // set up.
        NewsUtil.loadImage(imageView, loadUrl, listener);
    }

    private void resetViews() {
        // Only the listener is removed for a download in progress, so its callbacks stop reaching
        // this view once it shows another image.
        if (DownloadManager.getInstance().isDownloading(imageKey)) {
            DownloadManager.getInstance().setListener(imageKey, null);
        }
        gifContainer.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
        gifView.setVisibility(GONE);
        textView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    private String formatMonthKey(long time) {
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        return format.format(new Date(time));
    }

    private void loadGif(boolean fetch) {
        File targetFile = new File(gifDir, imageKey + ".gif");
        // If a download for the key is already running, a new callback replaces its listener
        // instead of starting a second download. Otherwise a download starts into a temp file
        // named by the current time in milliseconds.
        if (fetch || DownloadManager.getInstance().isDownloading(imageKey) || targetFile.exists()) {
            if (DownloadManager.getInstance().isDownloading(imageKey)) {
                DownloadManager.getInstance().setListener(imageKey, createGifCallback());
            } else {
                File tempfile = new File(tempDir, System.currentTimeMillis() + ".gif");
                DownloadManager.getInstance().startDownload(imageKey, imageUrl, targetFile, tempfile,
                        createGifCallback());
            }
        }
    }

    private DownloadListener createGifCallback() {
        // Each callback compares the event id with imageKey at event time, not at creation, so
        // after a rebind only events for the image now shown are applied.
        return new DownloadListener() {

            @Override
            public void onDataReady(String id, byte[] data) {
                if (TextUtils.equals(imageKey, id)) {
                    gifView.setGifData(data);
                }
            }

            @Override
            public void onProgress(String id, int progress) {
                if (TextUtils.equals(imageKey, id)) {
                    // The switch to the progress ring happens once, while the play button is still
                    // showing; later events only update the value.
                    if (playButton.getVisibility() != View.GONE) {
                        textView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        TaskRunner.setDrawable(progressBar,
                                NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.ic_turn_b));
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onComplete(String id, File file) {
                // Completion counts only when the file name matches "<key>.gif" (ignoring case).
                // If that file does not exist, the play button comes back so the user can try
                // again.
                if (TextUtils.equals(imageKey, id) && file.getName().equalsIgnoreCase(imageKey + ".gif")) {
                    if (!file.exists()) {
                        progressBar.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    } else {
                        showGif();
                    }
                }
            }
        };
    }

    /**
     * Hides the preview, progress ring and any play controls, then shows the GIF view and starts
     * playback.
     */
    final void showGif() {
        progressBar.setProgress(progressBar.getProgress());
        if (playButton.getVisibility() == View.VISIBLE) {
            textView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        gifView.start();
        gifView.redraw();
    }

    @Override
    public void refresh() {
        // The size is applied in pixels, taken from the title size in TextZoomSettings.
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance().getTitleSize());
    }
}
