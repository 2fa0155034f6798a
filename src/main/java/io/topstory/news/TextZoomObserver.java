/*
 * Watches TextZoomSettings between register and unregister, and calls its listener only when the
 * zoom string really changes.
 */
package io.topstory.news;

import android.text.TextUtils;

import java.util.Observable;
import java.util.Observer;

public class TextZoomObserver implements Observer {

    private TextZoomListener listener;

    private String zoomText;

    /**
     * The current zoom is captured here so the first notification has something to compare
     * against.
     */
    public TextZoomObserver() {
        zoomText = TextZoomSettings.getInstance().getTextZoom();
    }

    public void setListener(TextZoomListener listener) {
        this.listener = listener;
    }

    public void register() {
        TextZoomSettings.getInstance().addObserver(this);
    }

    public void unregister() {
        TextZoomSettings.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications that leave the zoom equal to the last seen value are dropped. The
        // notification data is ignored.
        if (!TextUtils.equals(zoomText, TextZoomSettings.getInstance().getTextZoom())) {
            zoomText = TextZoomSettings.getInstance().getTextZoom();

            if (listener != null) {
                listener.onTextZoomChanged();
            }
        }
    }

}
