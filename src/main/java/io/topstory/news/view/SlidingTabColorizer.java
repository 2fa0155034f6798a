package io.topstory.news.view;

/**
 * Allows complete control over the colors drawn in the tab layout.
 */
public interface SlidingTabColorizer {

    /**
     * @return return the color of the indicator used when {@code position} is selected.
     */
    int getIndicatorColor(int position);

    /**
     * Returns the color of the divider drawn after the tab at position.
     */
    int getDividerColor(int position);

}
