/*
 * Draws preset shape type 51. Like the type 50 and 180 renderers, it feeds fixed path tables
 * through AutoShapeGeometry and ShapeRenderer, but it carries six adjustment values instead of
 * four. draw reads bounds from presetContext and overlays guide values with ids 327 to 332 on the
 * defaults. It then builds the geometry and renders it with the context's border, shadow colour
 * and rotation, all between saving and restoring the graphics state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.AnglePair;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.render.shapes.compat.system.drawing.drawing2d.GraphicsState;
import java.util.Iterator;

class Shape51Renderer extends ShapeBase {
	static final AnglePair[] pathPoints = new AnglePair[]{new AnglePair(0, 0), new AnglePair(21600, 0),
			new AnglePair(21600, 21600), new AnglePair(0, 21600), new AnglePair(0, 0),
			new AnglePair(Integer.MIN_VALUE, -2147483647), new AnglePair(-2147483646, -2147483645),
			new AnglePair(-2147483644, -2147483643), new AnglePair(-2147483644, 0), new AnglePair(-2147483644, 21600)};
	static final int[] pathTypes = new int[]{4, 24576, 32768, 2, 43520, 32768, 1, 43520, 32803};
	static final AnglePair[] guidePoints = new AnglePair[]{new AnglePair(10800, 0), new AnglePair(0, 10800),
			new AnglePair(10800, 21600), new AnglePair(21600, 10800), new AnglePair(Integer.MIN_VALUE, -2147483647)};
	static final AdjustmentGuide[] guides = new AdjustmentGuide[]{new AdjustmentGuide(8192, 327, 0, 0),
			new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0),
			new AdjustmentGuide(8192, 330, 0, 0), new AdjustmentGuide(8192, 331, 0, 0),
			new AdjustmentGuide(8192, 332, 0, 0), new AdjustmentGuide(8192, 333, 0, 0),
			new AdjustmentGuide(8192, 334, 0, 0)};
	/**
	 * Six defaults, one for each guide id from 327 to 332 in that order; the other declared
	 * guides, 333 and 334, get no value from this class.
	 */
	private int[] adjustValues = new int[]{-10080, 24300, -3600, 4050, -1800, 4050};
	static final ArcBounds[] pathRects = new ArcBounds[]{new ArcBounds(0, 0, 21600, 21600)};

	Shape51Renderer(ShapeOwner owner, float x, float y, ShapeStyle style) {
		super(owner, x, y, style);
	}

	@Override
	void draw() throws Exception {
		// Truncating casts, so a top of 5.9 becomes 5 both here and in the bounds rectangle.
		int left = (int) this.presetContext.getLeft();
		int top = (int) this.presetContext.getTop();
		int width = (int) this.presetContext.getWidth();
		int height = (int) this.presetContext.getHeight();
		RectangleF bounds = new RectangleF(left, top, width, height);
		GraphicsState savedState = this.graphics.save();
		// This is set after the save, so the restore at the end of draw undoes it.
		this.graphics.setRenderHint(4, true);
		Iterable items = this.presetContext.connector.items;
		int adjust1 = -10080;
		int adjust2 = 24300;
		int adjust3 = -3600;
		int adjust4 = 4050;
		int adjust5 = -1800;
		int adjust6 = 4050;
		// Adjustment values stored on the shape (ids 327-332) replace the defaults.
		if (this.presetContext.connector.items.size() > 0) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				// Each item is cast to GuideValue, and anything else throws. Ids other than 327 to
				// 332 have no effect, and when an id repeats, the last occurrence wins.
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

				if (value.getId() == 331) {
					adjust5 = NumberConverter.toInt(value.getValue());
				}

				if (value.getId() == 332) {
					adjust6 = NumberConverter.toInt(value.getValue());
				}
			}

			// The array is rebuilt from the locals, so ids absent from the list take their
			// defaults. For example, a list holding only id 331 with value 0 gives {-10080, 24300,
			// -3600, 4050, 0, 4050}.
			this.adjustValues = new int[]{adjust1, adjust2, adjust3, adjust4, adjust5, adjust6};
		}

		AutoShapeGeometry geometry = new AutoShapeGeometry(pathPoints, pathTypes, guides, this.adjustValues, pathRects,
				21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
		if (this.presetContext.getShadow().isEnabled()) {
			// This overwrites the context's shadow colour permanently, so later draws and the
			// renderer below see white.
			this.presetContext.getShadow().setColor(Brush.getWhite());
		}

		// 51 identifies the shape type to ShapeRenderer. The shadow colour is read here, after the
		// white override above.
		ShapeRenderer renderer = new ShapeRenderer(51, left, top, width, height,
				this.presetContext.getBorder().getColor(), this.presetContext.getBorder().getWidth(),
				this.presetContext.getShadow().getColor(), geometry);
		renderer.setRotation(this.presetContext.getRotation());
		renderer.render(this.graphics, this.presetContext, bounds);
		// finishDraw runs before the restore, so it still works under the render hint set after
		// the save.
		super.finishDraw();
		this.graphics.restore(savedState);
	}
}
