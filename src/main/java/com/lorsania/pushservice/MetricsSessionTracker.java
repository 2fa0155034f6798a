/*
 * Session object returned by PushMetricsReporter's a() override; it passes the reporter to the
 * superclass constructor and also adds it to the inherited collection d.
 */
package com.lorsania.pushservice;

final class MetricsSessionTracker extends org.c.a.e.q {

    final PushMetricsReporter owner;

    MetricsSessionTracker(PushMetricsReporter owner) {
        super(owner);
        this.owner = owner;
        super.d.add(owner);
    }

}
