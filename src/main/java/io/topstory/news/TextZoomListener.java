/*
 * Callback fired when the chosen text zoom changes.
 */
package io.topstory.news;

public interface TextZoomListener {

    /**
     * 文本大小发生变化
     */
    void onTextZoomChanged();
}
