/*
 * Draws preset shape type 180 by combining fixed path tables in a 21600-by-21600 coordinate space
 * with four adjustment values, then handing them to AutoShapeGeometry and ShapeRenderer. draw
 * reads the shape's bounds from presetContext, merges any stored guide values over the defaults
 * and builds the geometry. It then renders with the context's border, shadow and rotation and
 * calls finishDraw. The graphics state is saved first and restored last, so the render hint set
 * here does not carry over to later drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.AnglePair;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.drawing2d.GraphicsState;
import java.util.Iterator;

class Shape180Renderer extends ShapeBase {
	static final AnglePair[] pathPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 0),
			new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0),
			new AnglePair(Integer.MIN_VALUE, -2147483647), new AnglePair(-2147483646, -2147483645)};
	static final int[] pathTypes = new int[]{4, 24576, 32768, 1, 43520, 32768};
	static final AnglePair[] guidePoints = new AnglePair[]{new AnglePair(10800, 0), new AnglePair(0, 10800),
			new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, -2147483647)};
	/**
	 * Eight guides with ids 327 to 334 are declared, while draw reads and supplies values only for
	 * the first four, 327 to 330.
	 */
	static final AdjustmentGuide[] guides = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0),
			new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0),
			new AdjustmentGuide(8192, 330, 0, 0), new AdjustmentGuide(8192, 331, 0, 0),
			new AdjustmentGuide(8192, 332, 0, 0), new AdjustmentGuide(8192, 333, 0, 0),
			new AdjustmentGuide(8192, 334, 0, 0)};
	/**
	 * Holds the adjustments passed to the geometry. draw overwrites it only when the context lists
	 * guide values, so an empty list leaves the defaults or whatever an earlier call stored.
	 */
	private int[] adjustValues = new int[]{-1800, 24300, -1800, 4050};
	static final ArcBounds[] pathRects = new ArcBounds[]{new ArcBounds(0, 0, 21600, 21600)};

	Shape180Renderer(ShapeOwner owner, float x, float y, ShapeStyle style) {
		super(owner, x, y, style);
	}

	@Override
	void draw() throws Exception {
		// Casting truncates toward zero, so a left of 10.7 becomes 10 and the rectangle passed to
		// render has whole-number coordinates.
		int left = (int) this.presetContext.getLeft();
		int top = (int) this.presetContext.getTop();
		int width = (int) this.presetContext.getWidth();
		int height = (int) this.presetContext.getHeight();
		RectangleF bounds = new RectangleF(left, top, width, height);
		GraphicsState savedState = this.graphics.save();
		this.graphics.setRenderHint(4, true);
		Iterable items = this.presetContext.connector.items;
		int adjust1 = -1800;
		int adjust2 = 24300;
		int adjust3 = -1800;
		int adjust4 = 4050;
		// Adjustment values stored on the shape (ids 327-330) replace the defaults.
		if (this.presetContext.connector.items.size() > 0) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				// Every item must be a GuideValue or the cast throws. Ids outside 327 to 330 are
				// skipped, and if an id appears twice the later value wins.
				GuideValue value = (GuideValue) iterator.next();
				if (value.getId() == 327) {
					adjust1 = NumberConverter.toInt(value.getValue());
				}

				if (value.getId() == 328) {
					adjust2 = NumberConverter.toInt(value.getValue());
				}

				if (value.getId() == 329) {
					adjust3 = NumberConverter.toInt(value.getValue());
				}

				if (value.getId() == 330) {
					adjust4 = NumberConverter.toInt(value.getValue());
				}
			}

			this.adjustValues = new int[]{adjust1, adjust2, adjust3, adjust4};
		}

		AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathTypes, guides, this.adjustValues, pathRects,
				21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
		if (this.presetContext.getShadow().isEnabled()) {
			// This changes the context's own shadow colour, so the white remains after draw
			// returns and is also what the renderer below receives.
			this.presetContext.getShadow().setColor(Brush.getWhite());
		}

		ShapeRenderer renderer = new ShapeRenderer(180, left, top, width, height,
				this.presetContext.getBorder().getColor(), this.presetContext.getBorder().getWidth(),
				this.presetContext.getShadow().getColor(), geometry);
		renderer.setRotation(this.presetContext.getRotation());
		renderer.render(this.graphics, this.presetContext, bounds);
		// finishDraw runs before the restore, so it still sees the render hint and any other state
		// changes made since the save.
		super.finishDraw();
		this.graphics.restore(savedState);
	}
}
