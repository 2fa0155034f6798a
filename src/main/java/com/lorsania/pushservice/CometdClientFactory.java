/*
 * Builds the push client for the configured push server URL, passing it one options object and a
 * one-element transports array. When no metrics extension is passed in, the push config's debug
 * flag decides which one is used.
 */
package com.lorsania.pushservice;

import java.util.HashMap;

class CometdClientFactory {
  /**
   * The server URL is read from PushServiceHolder's push config on each call.
   */
  public static org.b.b.a_2 createClient(org.c.a.e.n metricsExt) {
    org.b.b.a.a_2 options = createClientOptions(metricsExt);
    org.b.b.a.a_2[] transports = createTransports();
    org.b.b.a_2 client = new org.b.b.a_2(PushServiceHolder.getPushConfig().getPushServerUrl(), options, transports);
    return client;
  }

  private static org.b.b.a.a_2 createClientOptions(org.c.a.e.n metricsExt) {
    if (metricsExt == null) {
      if (PushServiceHolder.getPushConfig().isDebug())
        metricsExt = new PushMetricsReporter();
      else
        metricsExt = new org.c.a.e.n();
    }

    HashMap<String, Object> options = new HashMap<String, Object>();
    // Fixed client options; the same maxNetworkDelay value is also given to the transport below.
    options.put("idleTimeout", Long.valueOf(400000L));
    options.put("maxNetworkDelay", Long.valueOf(10000L));
    options.put("maxMessageSize", Long.valueOf(65520L));

    return org.b.e.a.a_2.a(options, metricsExt);
  }

  private static org.b.b.a.a_2[] createTransports() {
    org.b.b.a.a_2[] transports = new org.b.b.a.a_2[1];
    HashMap<String, Object> options = new HashMap<String, Object>();
    options.put("maxNetworkDelay", Long.valueOf(10000L));
    transports[0] = org.b.b.a.f.a(options);

    return transports;
  }
}
