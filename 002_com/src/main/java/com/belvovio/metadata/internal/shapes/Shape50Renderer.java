/*
 * Draws preset shape type 50 from a fixed nine-point path table and four adjustment values in a
 * 21600-unit square coordinate space. draw takes the shape's position and size from presetContext
 * and lets stored guide values override the defaults. It wraps everything in an AutoShapeGeometry
 * and renders it through ShapeRenderer with the context's border, shadow colour and rotation.
 * Apart from its tables, defaults and type number, it works the same way as the type 180 renderer.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.AnglePair;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.drawing2d.GraphicsState;
import java.util.Iterator;

class Shape50Renderer extends ShapeBase {
	static final AnglePair[] pathPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 0),
			new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0),
			new AnglePair(Integer.MIN_VALUE, -2147483647), new AnglePair(-2147483646, -2147483645),
			new AnglePair(-2147483646, 0), new AnglePair(-2147483646, 21600)};
	static final int[] pathTypes = new int[]{4, 24576, 32768, 1, 43520, 32768, 1, 43520, 32803};
	static final AnglePair[] guidePoints = new AnglePair[]{new AnglePair(10800, 0), new AnglePair(0, 10800),
			new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, -2147483647)};
	static final AdjustmentGuide[] guides = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0),
			new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0),
			new AdjustmentGuide(8192, 330, 0, 0), new AdjustmentGuide(8192, 331, 0, 0),
			new AdjustmentGuide(8192, 332, 0, 0), new AdjustmentGuide(8192, 333, 0, 0),
			new AdjustmentGuide(8192, 334, 0, 0)};
	/**
	 * The first default is -8280, where the type 180 renderer uses -1800; the other three defaults
	 * match. draw replaces this array only when guide values are present.
	 */
	private int[] adjustValues = new int[]{-8280, 24300, -1800, 4050};
	static final ArcBounds[] pathRects = new ArcBounds[]{new ArcBounds(0, 0, 21600, 21600)};

	Shape50Renderer(ShapeOwner owner, float x, float y, ShapeStyle style) {
		super(owner, x, y, style);
	}

	@Override
	void draw() throws Exception {
		// The int cast drops fractions toward zero, so a width of 99.9 renders as 99.
		int left = (int) this.presetContext.getLeft();
		int top = (int) this.presetContext.getTop();
		int width = (int) this.presetContext.getWidth();
		int height = (int) this.presetContext.getHeight();
		RectangleF bounds = new RectangleF(left, top, width, height);
		// Saved so that the render hint set next and any other graphics changes are undone at the
		// end of draw.
		GraphicsState savedState = this.graphics.save();
		this.graphics.setRenderHint(4, true);
		Iterable items = this.presetContext.connector.items;
		int adjust1 = -8280;
		int adjust2 = 24300;
		int adjust3 = -1800;
		int adjust4 = 4050;
		// Adjustment values stored on the shape (ids 327-330) replace the defaults.
		if (this.presetContext.connector.items.size() > 0) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				// A non-GuideValue item makes the cast throw. Unrelated ids are ignored, and a
				// repeated id keeps its last value.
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

			// A fresh array is built from all four locals, so an id missing from the list falls
			// back to its default rather than keeping a value stored by an earlier draw.
			this.adjustValues = new int[]{adjust1, adjust2, adjust3, adjust4};
		}

		AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathTypes, guides, this.adjustValues, pathRects,
				21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
		if (this.presetContext.getShadow().isEnabled()) {
			// Writing white into the context's shadow is not undone, so it persists beyond this
			// draw and is the colour read for the renderer below.
			this.presetContext.getShadow().setColor(Brush.getWhite());
		}

		ShapeRenderer renderer = new ShapeRenderer(50, left, top, width, height,
				this.presetContext.getBorder().getColor(), this.presetContext.getBorder().getWidth(),
				this.presetContext.getShadow().getColor(), geometry);
		renderer.setRotation(this.presetContext.getRotation());
		renderer.render(this.graphics, this.presetContext, bounds);
		// Called while the saved state is still in effect; the restore comes last.
		super.finishDraw();
		this.graphics.restore(savedState);
	}
}
