/*
 * Geometry for one animated dot of the refresh indicator. Each draw advances the dot one frame, so
 * its radius swings between 18/30 and 30/30 of the owner's outer radius. Its horizontal center
 * moves with the radius. Mode 0 starts large and shrinking near the left; the other mode starts
 * small and growing further right, so the two dots pulse out of phase.
 */
package io.topstory.news.view;

import android.graphics.Canvas;
import android.graphics.Paint;

class RefreshCircleDot {
	boolean growing;
	int mode;
	Paint paint;
	final RefreshCircleView owner;
	float baseOffset;
	float offsetX;
	float radius;
	float centerY;
	/**
	 * Animation frame, kept between 18 and 30 once the loop starts. Divided by 30 it gives the
	 * scale.
	 */
	int frame;
	float scale;

	RefreshCircleDot(RefreshCircleView refreshCircle, int mode) {
		owner = refreshCircle;
		paint = new Paint();
		this.mode = mode;
		if (this.mode == 0) {
			frame = 30;
			growing = false;
			baseOffset = owner.outerRadius;
		}
		else {
			frame = 18;
			growing = true;
			// Example with outer radius R. Mode 0 sits at offset R, so at frame 18 (scale 0.6) its
			// center is 1.4R. The other mode sits at 3R, so at frame 18 its center is 2.6R. Both
			// dots move inward as they shrink.
			baseOffset = 3F * refreshCircle.outerRadius;
		}
		centerY = refreshCircle.outerRadius;
		paint.setAntiAlias(true);
	}

	void step() {
		// Geometry comes from the current frame before the frame moves, so the first draw uses the
		// starting frame: 30 or 18.
		scale = (float) frame / 30F;
		radius = owner.outerRadius * scale;
		if (mode == 0) {
			offsetX = baseOffset + (owner.outerRadius * (1.0F - scale));
		}
		else {
			offsetX = baseOffset + (owner.outerRadius * (scale - 1.0F));
		}

		if (!growing) {
			frame--;
			if (frame == 18) {
				growing = true;
			}
		}
		else {
			frame++;
			if (frame == 30) {
				growing = false;
			}
		}
	}

	void draw(Canvas canvas) {
		step();
		// The drawn radius is reduced by the owner's stroke width, so the dot sits inside the
		// ring's line width.
		canvas.drawCircle(offsetX, centerY, radius - owner.strokeWidth, paint);
	}

	void setColor(int color) {
		paint.setColor(color);
	}
}
