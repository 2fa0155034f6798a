/*
 * Hooks BayeuxPushClient calls to begin, flush and end metrics reporting around handshakes,
 * connects and disconnects.
 */
package com.lorsania.pushservice;

interface MetricsListener {

    void start();

    void report();

    void stop();

}
