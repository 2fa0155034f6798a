package io.topstory.news.view;

/**
 * Receives new and previous scroll offsets of an ObservableScrollView.
 */
public interface OnScrollChangedListener {

	/**
	 * Called when the scroll position of the view changes
	 */
	void onScrollChanged(ObservableScrollView view, int scrollX, int scrollY,
            int oldScrollX, int oldScrollY);

}
