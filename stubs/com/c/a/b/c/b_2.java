// Thin stand-in under the build-time name com.c.a.b.c.b_2: Universal Image Loader 1.9.5's
// RoundedBitmapDisplayer (a subclass, so it goes straight into the display options).
package com.c.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class b_2 extends RoundedBitmapDisplayer {
    public b_2(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    public b_2(int cornerRadiusPixels, int marginPixels) {
        super(cornerRadiusPixels, marginPixels);
    }
}
