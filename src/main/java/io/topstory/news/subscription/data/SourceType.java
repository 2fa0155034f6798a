/*
 * Maps each source type to the integer code stored in a source's srctype field.
 */
package io.topstory.news.subscription.data;

public enum SourceType {
    SUBSCRIPTION(1),
    KEYWORD(2),
    ATLAS(3),
    FUNNY(4);  // 搞笑

    private int value;

    private SourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
