/*
 * Holds the app-wide text zoom choice, saved under the "text_zoom" preference, and turns it into
 * font sizes and paddings. These are read from resource arrays indexed by the zoom's position.
 * Values are read lazily and cached, and changing the zoom clears the caches and notifies
 * observers such as TextZoomObserver.
 */
package io.topstory.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorsania.util.EditorCommitter;

import io.topstory.now.R;

import java.util.Observable;

public class TextZoomSettings extends Observable {

    /**
     * Built when the class loads; the constructor reads preferences through
     * AppContext.getInstance().
     */
    private static TextZoomSettings instance = new TextZoomSettings();

    private String textZoom;

    /**
     * Position of textZoom in main_text_zoom_values; every size array is indexed with it.
     */
    private int zoomIndex;

    /**
     * Each size and padding cache starts at -1, which means not yet read.
     */
    private float titleSize;

    private float bodySize;

    private float captionSize;

    private int titlePadding;

    private int cardPadding;

    private int imagePadding;

    private int iconSize;

    private int itemSpacing;

    private Context context;

    public static TextZoomSettings getInstance() {
        return instance;
    }

    private TextZoomSettings() {
        context = AppContext.getInstance();

        loadPreferences();
    }

    private void loadPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        textZoom = sharedPreferences.getString("text_zoom", null);
        // A missing preference defaults to the middle zoom string, which is saved back so later
        // loads find it.
        if (textZoom == null) {
            textZoom = context.getString(R.string.text_zoom_middle);
            EditorCommitter.getInstance().commitEditor(
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("text_zoom", textZoom));
        }

        zoomIndex = findZoomIndex(context);

        // Resetting the caches makes the next getter read values for the new zoomIndex.
        titleSize = -1;
        bodySize = -1;
        captionSize = -1;
        titlePadding = -1;
        iconSize = -1;
        itemSpacing = -1;
        cardPadding = -1;
        imagePadding = -1;
    }

    private int findZoomIndex(Context context) {
        String[] textZoomValues = context.getResources().getStringArray(R.array.main_text_zoom_values);
        for (int index = 0; index < textZoomValues.length; index++) {
            if (TextUtils.equals(textZoomValues[index], textZoom)) {
                return index;
            }
        }

        // An unknown zoom string falls back to the first entry.
        return 0;
    }

    public void setTextZoom(String zoom) {
        textZoom = zoom;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("text_zoom", textZoom);
        EditorCommitter.getInstance().commitEditor(edit);

        // Reloading recomputes zoomIndex and clears the cached sizes before observers hear of the
        // change.
        loadPreferences();

        // setChanged is needed because Observable.notifyObservers does nothing unless the changed
        // flag is set.
        setChanged();
        notifyObservers();
    }

    public String getTextZoom() {
        return textZoom;
    }

    public float getTitleSize() {
        // Any value of zero or below triggers a read, so an out-of-range index (which yields 0) is
        // read again on every call. For example, if textZoom matches entry 2 of the zoom values,
        // the title size is the dimension at position 2 of main_text_zoom_title_sizes.
        if (titleSize <= 0) {
            titleSize = readDimension(context, R.array.main_text_zoom_title_sizes, zoomIndex);
        }

        return titleSize;
    }

    public float getBodySize() {
        if (bodySize <= 0) {
            bodySize = readDimension(context, R.array.main_text_zoom_body_sizes, zoomIndex);
        }

        return bodySize;
    }

    public float getCaptionSize() {
        if (captionSize <= 0) {
            captionSize = readDimension(context, R.array.main_text_zoom_caption_sizes, zoomIndex);
        }

        return captionSize;
    }

    public int getTitlePadding() {
        if (titlePadding <= 0) {
            titlePadding = readDimensionPixels(context, R.array.main_text_zoom_title_paddings,
                    zoomIndex);
        }

        return titlePadding;
    }

    public int getCardPadding() {
        if (cardPadding <= 0) {
            cardPadding = readDimensionPixels(context, R.array.main_text_zoom_card_paddings,
                    zoomIndex);
        }

        return cardPadding;
    }

    public int getImagePadding() {
        if (imagePadding <= 0) {
            imagePadding = readDimensionPixels(context, R.array.main_text_zoom_image_paddings,
                    zoomIndex);
        }

        return imagePadding;
    }

    private float readDimension(Context context, int arrayResId, int index) {
        TypedArray ids = context.getResources().obtainTypedArray(arrayResId);
        // An out-of-range index returns 0 instead of failing. getDimension keeps fractional
        // pixels, while readDimensionPixels rounds to a whole pixel size.
        if (index < 0 || index >= ids.length()) {
            return 0;
        }

        return context.getResources().getDimension(ids.getResourceId(index, 0));
    }

    private int readDimensionPixels(Context context, int arrayResId, int index) {
        TypedArray ids = context.getResources().obtainTypedArray(arrayResId);
        if (index >= 0 && index < ids.length()) {
            return context.getResources().getDimensionPixelSize(ids.getResourceId(index, 0));
        }

        return 0;
    }
}
