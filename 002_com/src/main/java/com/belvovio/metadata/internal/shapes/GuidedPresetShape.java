/*
 * Paints a preset shape by giving static guide tables and one adjust value to an AutoShapeGeometry
 * and rendering it with a ShapeRenderer under preset number 184. paint takes position and size
 * from pathStyle truncated to whole numbers, saves the graphics state, applies the first adjust
 * value or 10800, sets a default line colour when none is present, renders with the style's
 * rotation, paints text and restores the state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.AnglePair;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.rendering.core.shapes.dotnet.system.drawing.RectangleF;

/// <summary>
/// Preset shape 184, built from fixed guide geometry with one adjust value
/// </summary>
class GuidedPresetShape extends ShapeBase
{

	GuidedPresetShape(RenderContext2 renderContext1, float w, float h, ShapeStyle ss)  {
        super(renderContext1, w, h, ss);
	}

    /**
     * The static tables are shared by every instance and passed unchanged to AutoShapeGeometry on
     * each paint.
     */
    static final AnglePair[] guideArcPoints = new AnglePair[] { new AnglePair(21600,
			0), new AnglePair(-2147483645, -2147483644),
			new AnglePair(Integer.MIN_VALUE, 5080),
			new AnglePair(Integer.MIN_VALUE, 10800),
			new AnglePair(Integer.MIN_VALUE, 16520),
			new AnglePair(-2147483645, -2147483643),
			new AnglePair(21600, 21600), new AnglePair(9740, 21600),
			new AnglePair(0, 16730), new AnglePair(0, 10800),
			new AnglePair(0, 4870), new AnglePair(9740, 0),
			new AnglePair(21600, 0) };


    static final int[] fillModes = new int[] { 8196, 24576, 32768 };


    static final AnglePair[] guidePointsB = new AnglePair[] { new AnglePair(21600,
			0), new AnglePair(0, 10800), new AnglePair(21600, 21600),
			new AnglePair(Integer.MIN_VALUE, 10800) };


    static final AdjustmentGuide[] pathCommands = new AdjustmentGuide[] {
			new AdjustmentGuide(8192, 327, 0, 0),
			new AdjustmentGuide(32768, 21600, 0, 327),
			new AdjustmentGuide(8193, 1025, 1, 2),
			new AdjustmentGuide(24576, 1026, 327, 0),
			new AdjustmentGuide(8193, 327, 1794, 10000),
			new AdjustmentGuide(32768, 21600, 0, 1028),
			new AdjustmentGuide(8193, 327, 4000, 18900),
			new AdjustmentGuide(32897, 0, 10800, 1030),
			new AdjustmentGuide(32898, 0, 10800, 1030),
			new AdjustmentGuide(24576, 1031, 1031, 0),
			new AdjustmentGuide(32768, 21600, 0, 1032) };


    /**
     * Holds the adjust value of the most recent paint; paint replaces the array on every call.
     */
    private int[] adjustValues = new int[] { 10800 };


    static final ArcBounds[] handles = new ArcBounds[] { new ArcBounds(
			new AnglePair(-2147483639, -2147483640), new AnglePair(
					Integer.MIN_VALUE, -2147483638)) };


    static final int[] sweepOrder = new int[] { 2, 3, 4, 1 };


	@Override
    void paint() throws Exception
	{
		int w, h;
		int x, y;

		// The int casts truncate toward zero, so a position or size of 10.9 becomes 10.
		x = (int)super.pathStyle.getX();
		y = (int)super.pathStyle.getY();
		w = (int)super.pathStyle.getWidth();
		h = (int)super.pathStyle.getHeight();

        RectangleF bounds = new RectangleF(x, y, w, h);

		GraphicsState state = super.graphics.save();
		super.graphics.setSmoothingMode(4, true);

		int defaultValue = 0;
		// Only the first adjust entry is read, and the cast requires it to be a ShapeAdjustment.
		if (super.pathStyle.presetGeometry.adjustList.size() > 0)
		{
			defaultValue = NumberConverter.toInt(((ShapeAdjustment) super.pathStyle.presetGeometry.adjustList.get(0)).getValue());
			adjustValues = new int[] { defaultValue };
		}
		else
		{
			adjustValues = new int[] { 10800 };
		}

		AutoShapeGeometry autoShapeGeometry = new AutoShapeGeometry(guideArcPoints,
				fillModes, pathCommands, adjustValues, handles, 21600, 21600,
				Integer.MIN_VALUE, Integer.MIN_VALUE, guidePointsB, sweepOrder);
		// An empty line colour is filled in on the style itself, so the default stays set for
		// later paints of the same style.
		if (super.pathStyle.getLineColor().isEmpty())
		{
			super.pathStyle.getLineColor().setColor(DrawingColor.getDefaultColor());
		}

		ShapeRenderer shapeRenderer = new ShapeRenderer(184, x, y, w, h,
				super.pathStyle.getFillFormat().getFillColor(), super.pathStyle.getFillFormat().getOpacity(),
				super.pathStyle.getLineColor().getColor(), autoShapeGeometry);
		shapeRenderer.setRotation(super.pathStyle.getRotation());
		shapeRenderer.renderShape(super.graphics, super.pathStyle, bounds);
		// Text is painted after the shape and inside the saved state, so it draws over the shape.
		super.paintText();
		super.graphics.restore(state);
	}
}
