// Stand-in for the InfiniteIndicator library's slide image-load listener, under its build-time name cn.lightsky.infiniteindicator.b.b_2 (library not rebuilt here).
package cn.lightsky.infiniteindicator.b;

public interface b_2 {
    /** The slide's image started loading. */
    void b(a_2 slide);

    /** The slide's image finished loading. */
    void c(a_2 slide);
}
