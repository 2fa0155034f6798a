/*
 * Maps yes and no to the codes 0 and 1 sent in requests.
 */
package io.topstory.news.data;

public enum YesNo {

    YES(0),
    NO(1);

    private int value;

    YesNo(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
