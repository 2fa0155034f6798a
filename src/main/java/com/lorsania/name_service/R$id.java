/*
 * Integer resource id constants for horizontal and vertical, used by name.
 */
package com.lorsania.name_service;

public final class R$id {
    public static final int horizontal=2131623955;
    public static final int vertical=2131623956;
}
