// Thin stand-in under the build-time name com.c.a.b.f.c: Universal Image Loader 1.9.5's
// PauseOnScrollListener (a subclass: pauses the given loader while a list scrolls or flings).
package com.c.a.b.f;

import android.widget.AbsListView;

import com.c.a.b.f_2;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class c extends PauseOnScrollListener {
    public c(f_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
    }

    public c(f_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
            AbsListView.OnScrollListener customListener) {
        super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
    }
}
