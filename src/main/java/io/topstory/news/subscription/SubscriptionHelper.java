/*
 * Static helpers for the subscription screens. Categories and per-category sources are cached on
 * disk as JSON arrays; the load methods return null when a file is absent or malformed, and the
 * save methods drop write errors. Other helpers round avatar bitmaps, update subscriptions in the
 * local database and post them to the server, and hand out stable random avatar colors per id or
 * key. Grid cell sizes come from the screen width.
 */
package io.topstory.news.subscription;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsania.util.DisplayManager;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.AppEnvironment;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.BaseNews;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.subscription.data.SourceNews;
import io.topstory.news.subscription.data.SubscriptionCategory;
import io.topstory.news.subscription.guide.SubscriptionGuideHelper;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionHelper {
    /**
     * Display size of an avatar in pixels (40dp), against which roundBitmap scales the corner
     * radius to the bitmap's own width.
     */
    private static final int avatarSize = DisplayManager.dipToPixel(40);

    private static final int defaultCornerRadius = DisplayManager.dipToPixel(6);

    /**
     * Palette that pickColor draws from with equal odds.
     */
    private static final int[] colors = {
            R.color.feed_avatar_color_0,
            R.color.feed_avatar_color_1,
            R.color.feed_avatar_color_2,
            R.color.feed_avatar_color_3,
            R.color.feed_avatar_color_4
    };

    /**
     * First color picked for each id, kept for as long as the class is loaded, so an id keeps one
     * color; both maps are plain HashMaps with no locking.
     */
    private static final Map<Integer, Integer> colorById = new HashMap<>();

    private static final Map<String, Integer> colorByKey = new HashMap<>();

    public static List<SubscriptionCategory> loadCategories() {
        File file = categoryFile();
        List<SubscriptionCategory> list = null;

        if (file.exists()) {
            String json = IOUtilities.readFileAsString(file.getAbsolutePath());
            try {
                // A parse error leaves list null, the same result as a missing file.
                list = SubscriptionCategory.listFromJson(new JSONArray(json));
            } catch (JSONException e) {
            }
        }
        return list;
    }

    private static File categoryFile() {
       return AppEnvironment.getInstance().getSubscriptionCategoryFile();
    }

    /**
     * Overwrites the whole categories file with the list as a UTF-8 JSON array; a write failure is
     * ignored and leaves whatever the file held.
     */
    public static void saveCategories(List<SubscriptionCategory> list) {
        File file = categoryFile();
        if (file != null) {
            JSONArray array = new JSONArray();
            for (SubscriptionCategory category : list) {
                array.put(category.toJson());
            }
            try {
                IOUtilities.saveToFile(file, array.toString(), "UTF-8");
            } catch (IOException e) {
            }
        }
    }

    public static List<Source> loadSources(int categoryId) {
        File file = sourceFile(categoryId);
        List<Source> list = null;
        if (file.exists()) {
            String json = IOUtilities.readFileAsString(file.getAbsolutePath());
            try {
                // Parsed with Source.listFromJson2; a parse error leaves list null.
                list = Source.listFromJson2(new JSONArray(json));
            } catch (JSONException e) {
            }
        }
        return list;
    }

    private static File sourceFile(int categoryId) {
        return AppEnvironment.getInstance().getSubscriptionSourcesFile(categoryId);
    }

    /**
     * Same write pattern as saveCategories, one file per category id.
     */
    public static void saveSources(int categoryId, List<Source> list) {
        File file = sourceFile(categoryId);
        if (file != null) {
            JSONArray array = new JSONArray();
            for (Source source : list) {
                array.put(source.toJson());
            }
            try {
                IOUtilities.saveToFile(file, array.toString(), "UTF-8");
            } catch (IOException e) {
            }
        }
    }

    // Set round corner image with the default radius
    public static void setRoundImage(View view, Bitmap bitmap) {
        setRoundImageWithRadius(view, bitmap, defaultCornerRadius);
    }

    // Set round corner image with given radius
    public static void setRoundImageWithRadius(View view, Bitmap bitmap, int radius) {
        // Does nothing for a null bitmap or a view that is not an ImageView. With a radius of 0 or
        // less the bitmap is not set at all, and only the night alpha is applied to the drawable
        // the view already holds.
        if (bitmap != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if(radius > 0){
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(roundBitmap(bitmap, avatarSize, radius,
                        NightModeUtils.getThemeColor(AppContext.getInstance(), R.color.transparent)));
            }
            NightModeUtils.applyNightAlpha(imageView.getDrawable());
        }
    }

    /**
     * Masks the bitmap to a rounded rectangle. The radius is given for a display size of bmSize
     * and scaled to the bitmap's own width: radius 6 for size 40 on an 80-pixel-wide bitmap gives
     * 6 * 80 / 40 = 12 pixels. A round rect is drawn first, then the bitmap with SRC_IN, so only
     * pixels inside the rounded shape survive. Returns the input itself when the bitmap is null or
     * bmSize or radius is 0.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, int bmSize, int radius, int strokeColor) {
        // Fixed to true, so the radius is always scaled by width, never by height.
        final boolean wd2ht = true;
        if (bitmap != null && bmSize != 0 && radius != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int bmRound = wd2ht ? (radius * width / bmSize) : (radius * height / bmSize);
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, bmRound, bmRound, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, null, rect, paint);
            // -1 means no outline; any other color draws a stroked round rect of the same shape on
            // top.
            if (strokeColor != -1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(strokeColor);
                canvas.drawRoundRect(rectF, bmRound, bmRound, paint);
            }
            return output;
        } else {
            return bitmap;
        }
    }

    //Subscribe or unsubscribe source, and sync with server
    public static void setSubscribed(Context context, BaseSource source, boolean subscribe) {
        if (subscribe) {
            NewsDbManager.getInstance().addSubscriptionSource(context, source, true);
            TaskRunner.showToast(context, R.string.subscribe_sources_success);
        } else {
            NewsDbManager.getInstance().removeSubscriptionSource(context, source);
            TaskRunner.showToast(context, R.string.unsubscribe_sources_success);
            SubscriptionGuideHelper.setSourceUnsubscribed(context, source);

        }
        syncSubscription(source, subscribe);
    }

    /**
     * Both callbacks are empty, so neither a success nor an error reply changes any state.
     */
    public static void syncSubscription(BaseSource source, boolean subscribe) {
        SubscriptionRequestWrapper.getInstance().postSubscribedSource(source, subscribe,
                new SimpleJsonCallback() {

                    @Override
                    public void onRequestError(int errorCode, String message) {
                    }

                    @Override
                    public void onJsonSuccess(int statusCode, JSONObject response) {
                    }
                });
    }

    /**
     * Posts the whole list with subscribe fixed to true.
     */
    public static void syncSubscriptions(List<BaseSource> list) {
        SubscriptionRequestWrapper.getInstance().postSubscribedSources(list, true,
                new SimpleJsonCallback() {
                    @Override
                    public void onRequestError(int errorCode, String message) {
                    }

                    @Override
                    public void onJsonSuccess(int statusCode, JSONObject response) {
                    }
                });
    }

    /**
     * Returns the disk copy at once, possibly null; fresh categories reach only the listener and
     * are not saved here.
     */
    public static List<SubscriptionCategory> loadCategoriesWith(JsonArrayCallback listener) {
        List<SubscriptionCategory> list = loadCategories();
        SubscriptionRequestWrapper.getInstance().requestCategoryList(listener);
        return list;
    }

    /**
     * The first call for an id picks a random palette color and stores it, and later calls return
     * that same color.
     */
    public static int colorForId(int id) {
        Integer value = colorById.get(id);
        if (value == null) {
            value = pickColor(new Random());
            colorById.put(id, value);
        }
        return value.intValue();
    }

    public static int colorForKey(String key) {
        Integer value = colorByKey.get(key);
        if (value == null) {
            value = pickColor(new Random());
            colorByKey.put(key, value);
        }
        return value.intValue();
    }

    private static int pickColor(Random rand) {
        return colors[rand.nextInt(colors.length)];
    }

    /**
     * Splits the usable width (screen width minus navigation bar width) into units of width /
     * (columns * 21 + 1) / 2. Returns [size, padding, margin]: item size 40 units, a one-unit
     * margin on each side of an item, and the leftover split as side padding. For width 1080 and 4
     * columns: unit = 1080 / 85 / 2 ≈ 6.35, size 254, margin 6, padding (1080 - 4 * (254 + 12)) /
     * 2 = 8.
     */
    public static int[] computeGridLayout(Context context, int columns) {
        int[] ret = new int[3];
        int width = DisplayManager.screenWidthPixel(context) -
                NewsUtil.getNavigationBarWidth(context);
        float unit = width / (columns * 21 + 1.0f) / 2.0f;

        ret[0] = (int) (40.0f * unit); //size
        ret[1] = (width - columns * (ret[0] + ((int)unit) * 2)) / 2; //padding
        ret[2] = (int) unit;  //margin
        return ret;
    }

    /**
     * The cast requires the view's params to be FrameLayout.LayoutParams and throws otherwise. The
     * params are changed in place to a square of the given size with the same margin on all four
     * sides.
     */
    public static void setLayoutSize(View view, int size, int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
        lp.height = size;
        lp.width = size;
        lp.rightMargin = margin;
        lp.leftMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
    }

    /**
     * Returns the first non-empty getFirstImage value among the source's news, skipping null
     * items; null when news, its list or every value is empty.
     */
    public static String firstNonEmptyTitle(SourceNews news) {
        List<BaseNews> list = news != null ? news.getNewsList() : null;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                BaseNews bn = list.get(i);
                String title = bn != null ? bn.getFirstImage() : null;
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        }
        return null;
    }
}
