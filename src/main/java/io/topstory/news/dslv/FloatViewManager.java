/*
 * Builds the floating image shown while a list row is dragged. onCreateFloatView snapshots the
 * on-screen row into a bitmap and shows it in a reused ImageView sized like the row.
 * onDestroyFloatView clears that image and recycles the bitmap. It relies on a prior create having
 * set dragBitmap.
 */
package io.topstory.news.dslv;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class FloatViewManager implements DragSortListener {

    private ListView listView;
    private ImageView floatView;
    private Bitmap dragBitmap;
    /**
     * Opaque black by default, drawn behind the snapshot.
     */
    private int backgroundColor = 0xff000000;

    public FloatViewManager(ListView listView) {
        this.listView = listView;
    }

    /**
     * Sets the background color of the float view.
     *
     * @param bgColor the background color used by float View
     */
    public void setBackgroundColor(int bgColor) {
        backgroundColor = bgColor;
    }

    @Override
    public View onCreateFloatView(int position) {
        // Converts the adapter position into a child index among the visible rows. With 2 headers,
        // position 5 and first visible position 3, the child index is 2 + 5 - 3 = 4.
        int vPos = listView.getHeaderViewsCount() + position - listView.getFirstVisiblePosition();
        View v = listView.getChildAt(vPos);

        // A row that is off screen has no child, so no float view is made.
        if (v == null) {
            return null;
        }

        // Clears the pressed state so the snapshot shows the row's normal look.
        v.setPressed(false);

        // Copy the row's drawing cache into a bitmap of its own
        v.setDrawingCacheEnabled(true);
        dragBitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        // One ImageView is reused across drags; only its bitmap, background and size change.
        if (floatView == null) {
            floatView = new ImageView(listView.getContext());
        }
        floatView.setBackgroundColor(backgroundColor);
        floatView.setPadding(0, 0, 0, 0);
        floatView.setImageBitmap(dragBitmap);
        floatView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

        return floatView;
    }

    @Override
    public void onDragFloatView(View floatView, Point position, Point touch) {
        // do nothing
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        // The image is cleared before the bitmap is recycled, so the view never draws a recycled
        // bitmap.
        dragBitmap.recycle();
        dragBitmap = null;
    }

}
