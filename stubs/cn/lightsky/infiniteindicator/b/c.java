// Stand-in for the InfiniteIndicator library's slide click listener, under its build-time name cn.lightsky.infiniteindicator.b.c (library not rebuilt here).
package cn.lightsky.infiniteindicator.b;

public interface c {
    /** The slide was clicked. */
    void a(a_2 slide);
}
