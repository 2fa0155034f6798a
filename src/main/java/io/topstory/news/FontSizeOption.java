/*
 * An immutable pair of a display title and its int value. Both are fixed at construction and only
 * read afterwards, so one instance can be shared by lists and selections.
 */
package io.topstory.news;

/**
 * One entry of the font size list: the title shown and the size value it stands for, both read
 * from the main_font_size_titles and main_font_size_values arrays.
 */
public class FontSizeOption {

    private final String title;
    private final int value;

    public FontSizeOption(String title, int value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }
}
