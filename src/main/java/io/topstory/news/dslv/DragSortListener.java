package io.topstory.news.dslv;

import android.graphics.Point;
import android.view.View;

/**
 * Makes, moves and drops the view that follows the finger while a list row is dragged.
 */
public interface DragSortListener {

    View onCreateFloatView(int position);

    void onDragFloatView(View floatView, Point position, Point touch);

    void onDestroyFloatView(View floatView);
}
