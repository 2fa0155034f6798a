/*
 * Gives each discovery section kind a fixed integer code, numbered from 0, with UNKNOW held at -1.
 */
package io.topstory.news.data;

public enum DiscoveryType {
    UNKNOW(-1),
    DISCOVERY_BANNER(0),
    DISCOVERY_RANKING(1),
    DISCOVERY_SUBSCRIBED(2);

    private int value;

    DiscoveryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
