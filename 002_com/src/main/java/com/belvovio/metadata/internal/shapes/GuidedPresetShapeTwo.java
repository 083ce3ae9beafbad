/*
 * Paints a preset shape under preset number 57 by giving static guide tables and one adjust value,
 * defaulting to 2700, to an AutoShapeGeometry and rendering it with a ShapeRenderer. paint reads
 * position and size from pathStyle as whole numbers, saves the graphics state, picks the adjust
 * value, fills in a default line colour when none is set, and then renders and paints text before
 * restoring the state. Besides rotation, the renderer also gets the style's vertical and
 * horizontal flips, and the geometry is built without an extra order table.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.NumberConverter;

/// <summary>
/// Preset shape 57, built from fixed guide geometry with one adjust value
/// </summary>
class GuidedPresetShapeTwo extends ShapeBase
{

	GuidedPresetShapeTwo(RenderContext2 renderContext1, float w, float h, ShapeStyle ss)  {
        super(renderContext1, w, h, ss);
	}

    /**
     * These static tables are shared by every instance and passed unchanged to AutoShapeGeometry
     * on each paint.
     */
    static final AnglePair[] guidePointsC = new AnglePair[] { new AnglePair(0,
			0), new AnglePair(21600, 21600),
			new AnglePair(Integer.MIN_VALUE, Integer.MIN_VALUE),
			new AnglePair(-2147483647, -2147483647),
			new AnglePair(-2147483639, -2147483638),
			new AnglePair(-2147483637, -2147483636),
			new AnglePair(Integer.MIN_VALUE, Integer.MIN_VALUE),
			new AnglePair(-2147483647, -2147483647),
			new AnglePair(-2147483635, -2147483634),
			new AnglePair(-2147483633, -2147483632) };


    static final int[] pathFlags = new int[] { 41730, 41988, 24576, 41988, 24576,
			32768 };


    static final AnglePair[] guidePointsD = new AnglePair[] { new AnglePair(
			10800, 0), new AnglePair(3160, 3160), new AnglePair(0, 10800),
			new AnglePair(3160, 18440), new AnglePair(10800, 21600),
			new AnglePair(18440, 18440), new AnglePair(21600, 10800),
			new AnglePair(18440, 3160) };


    static final AdjustmentGuide[] pathCommandsB = new AdjustmentGuide[] {
			new AdjustmentGuide(8192, 327, 0, 0),
			new AdjustmentGuide(32768, 21600, 0, 327),
			new AdjustmentGuide(32768, 10800, 0, 327),
			new AdjustmentGuide(8193, 327, 1, 2),
			new AdjustmentGuide(41088, 1027, 0, 1026),
			new AdjustmentGuide(32768, 10800, 0, 1027),
			new AdjustmentGuide(16384, 10800, 1027, 0),
			new AdjustmentGuide(32768, 10800, 0, 1028),
			new AdjustmentGuide(16384, 10800, 1028, 0),
			new AdjustmentGuide(24705, 1029, 1031, 450),
			new AdjustmentGuide(24706, 1029, 1031, 450),
			new AdjustmentGuide(24705, 1029, 1032, 450),
			new AdjustmentGuide(24706, 1029, 1032, 450),
			new AdjustmentGuide(24705, 1030, 1032, 450),
			new AdjustmentGuide(24706, 1030, 1032, 450),
			new AdjustmentGuide(24705, 1030, 1031, 450),
			new AdjustmentGuide(24706, 1030, 1031, 450) };


    /**
     * Holds the adjust value of the latest paint; each call replaces the array, with 2700 when the
     * style gives no value.
     */
    private int[] adjustDefaults = new int[] { 2700 };


    static final ArcBounds[] handlesB = new ArcBounds[] { new ArcBounds(3200,
			3200, 18400, 18400) };


	@Override
    void paint() throws Exception
	{
		int w, h;
		int x, y;

		// The int casts truncate toward zero, so a width of 99.7 becomes 99 and the shape is drawn
		// at whole-number bounds.
		x = (int)super.pathStyle.getX();
		y = (int)super.pathStyle.getY();
		w = (int)super.pathStyle.getWidth();
		h = (int)super.pathStyle.getHeight();

        RectangleF bounds = new RectangleF(x, y, w, h);

		GraphicsState state = super.graphics.save();
		super.graphics.setSmoothingMode(4, true);

		int defaultValue = 0;
		// Only the first adjust entry is used, and the cast requires it to be a ShapeAdjustment.
		if (super.pathStyle.presetGeometry.adjustList.size() > 0)
		{
			defaultValue = NumberConverter.toInt(((ShapeAdjustment) super.pathStyle.presetGeometry.adjustList.get(0)).getValue());
			adjustDefaults = new int[] { defaultValue };
		}
		else
		{
			adjustDefaults = new int[] { 2700 };
		}

		AutoShapeGeometry autoShapeGeometry = new AutoShapeGeometry(guidePointsC,
				pathFlags, pathCommandsB, adjustDefaults, handlesB, 21600, 21600,
				Integer.MIN_VALUE, Integer.MIN_VALUE, guidePointsD);
		// The default colour is written into the style itself, so it remains set after this paint
		// returns.
		if (super.pathStyle.getLineColor().isEmpty())
		{
			super.pathStyle.getLineColor().setColor(DrawingColor.getDefaultColor());
		}

		ShapeRenderer shapeRenderer = new ShapeRenderer(57, x, y, w, h,
				super.pathStyle.getFillFormat().getFillColor(), super.pathStyle.getFillFormat().getOpacity(),
				super.pathStyle.getLineColor().getColor(), autoShapeGeometry);
		// Rotation and both flips are set before renderShape draws, so all of them apply to this
		// rendering.
		shapeRenderer.setRotation(super.pathStyle.getRotation());
		shapeRenderer.setFlipVertical(super.pathStyle.isFlipVertical());
		shapeRenderer.setFlipHorizontal(super.pathStyle.isFlipHorizontal());
		shapeRenderer.renderShape(super.graphics, super.pathStyle, bounds);
		// Text is painted after the shape and before the state is restored, so it draws over the
		// shape with the same smoothing mode.
		super.paintText();
		super.graphics.restore(state);
	}
}
