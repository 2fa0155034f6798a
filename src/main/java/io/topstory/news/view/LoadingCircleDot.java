/*
 * Holds the position, paint and animation state of one of six dots in a LoadingCircleView, and
 * advances that state each time it is drawn. A dot steps toward its previous slot over four draws
 * and flags the next dot on its fourth. Dot 5 instead jumps to its slot, copies every dot's
 * position back into the view's coordinate arrays and restarts dot 0.
 */
package io.topstory.news.view;

import android.graphics.Canvas;
import android.graphics.Paint;

class LoadingCircleDot {

	int index;

	int previousIndex;

	int nextIndex;

	float x;

	float y;

	Paint paint;

	boolean animating;

	int step;

	final LoadingCircleView view;

	LoadingCircleDot(LoadingCircleView loadingCircleView, int index) {
		view = loadingCircleView;
		paint = new Paint();
		this.index = index;
		// Neighbours wrap around the six dots, so index 0's previous is 5 and index 5's next is 0.
		previousIndex = index == 0 ? 5 : index - 1;
		nextIndex = (index + 1) % 6;
		x = loadingCircleView.dotX[index];
		y = loadingCircleView.dotY[index];
		paint.setAntiAlias(true);
	}

	void setColor(int color) {
		paint.setColor(color);
	}

	void draw(Canvas canvas) {
		canvas.drawCircle(x, y, view.dotRadius - view.dotInset, paint);
		advance();
	}

	// Moves the dot a quarter of the way toward the previous slot per frame;
	// the last dot stores the new positions and restarts the cycle.
	void advance() {
		if (animating)
			if (index == 5) {
				x = view.dotX[previousIndex];
				y = view.dotY[previousIndex];
				animating = false;
				step = 0;
				for (int i = 0; i < 6; i++) {
					view.dotX[i] = view.dots[i].x;
					view.dotY[i] = view.dots[i].y;
				}

				view.dots[0].animating = true;
			} else {
				if (step < 4) {
					if (step == 3)
						view.dots[nextIndex].animating = true;
					int i = 4;
					// Each step adds a quarter of the gap between the stored slots; those arrays
					// stay fixed until dot 5 rewrites them, so four steps land exactly on the
					// previous slot.
					x = x
							+ (view.dotX[previousIndex] - view.dotX[index]) / i;
					y = y
							+ (view.dotY[previousIndex] - view.dotY[index]) / i;
					step++;
				} else {
					animating = false;
					step = 0;
				}
			}
	}
}
