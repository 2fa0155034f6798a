/*
 * Gives tab indicator and divider colors by cycling through stored color arrays, so any tab
 * position maps to a color by wrapping around the array's length.
 */
package io.topstory.news.view;

/**
 * Default implementation of {@link io.topstory.news.view.SlidingTabColorizer} 
 * using an array of colors.
 */
class DefaultTabColorizer implements SlidingTabColorizer {

    private int[] indicatorColors;
    private int[] dividerColors;

    @Override
    public final int getIndicatorColor(int position) {
        // Position 4 with three colors gives index 1. The array must be set and non-empty, and the
        // position must be non-negative.
        return indicatorColors[position % indicatorColors.length];
    }
    
    @Override
    public final int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }

    void setIndicatorColors(int... colors) {
        indicatorColors = colors;
    }
    
    void setDividerColors(int... colors) {
        dividerColors = colors;
    }
}
