// Stand-in for Facebook Audience Network's Ad (service not rebuilt): the common ad type its listeners receive.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
