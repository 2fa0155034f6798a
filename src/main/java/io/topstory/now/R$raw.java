/*
 * Holds a single raw-resource ID, with type byte 0x06 and index 0, for calls such as
 * openRawResource.
 */
package io.topstory.now;

public final class R$raw {
    public static final int gtm_analytics = 0x7f060000;
}
