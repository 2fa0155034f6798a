/*
 * Lists the two display themes, each tied to a stored integer. fromValue maps an integer back to a
 * mode, and any value other than 0 or 1 falls back to DEFAULT.
 */
package io.topstory.news.theme;

public enum ThemeMode {
    DEFAULT(0),
    NIGHT_MODE(1);

    private int value;

    ThemeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isNightMode() {
        return value == NIGHT_MODE.getValue();
    }

    public static ThemeMode fromValue(int value) {
        switch (value) {
            case 0:
                return DEFAULT;
            case 1:
                return NIGHT_MODE;
            default:
                break;
        }
        return DEFAULT;
    }
}
