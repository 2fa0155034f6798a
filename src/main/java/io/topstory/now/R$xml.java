/*
 * Holds three XML resource IDs with type byte 0x05 and indices 0 through 2, read through the
 * Resources XML calls.
 */
package io.topstory.now;

public final class R$xml {
    public static final int pref_settings = 0x7f050000;
    public static final int pref_settings_detail_third = 0x7f050001;
    public static final int widget_info = 0x7f050002;
}
