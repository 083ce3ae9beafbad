/*
 * Lays out a fixed-height strip that holds a ChartSeriesCollection child. When the chart's fill
 * type is 0, it paints a grey box with a black outline behind that child. It takes the full
 * available width, is 15 high, and draws nothing of its own in onRender.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;

class SectionRenderer extends ShapeElement
{
	private CategoryLabel context;
	private ChartModel4 canvas;
	private ChartSeriesCollection body;

	SectionRenderer(CategoryLabel _context, ChartModel4 _canvas)
	{
		context = _context;
		canvas = _canvas;
		body = new ChartSeriesCollection(context, canvas);
		addChild(body);
	}

	@Override
	protected void onMeasure(RenderContext renderContext)
	{
		setWidth(renderContext.getAvailableWidth());
		setHeight(15);
		body.measure(renderContext);
	}

	@Override
	protected void onArrange(RenderContext renderContext)
	{
		// Adds 3 to whatever offset the body already has, then arranges it.
		body.setOffsetY(body.getOffsetY() + 3);
		body.arrange();
	}

	@Override
	protected void onRender(RenderContext renderContext)
	{

	}

	@Override
	protected void onDrawBackground()
	{
		// Any fill type other than 0 skips the background.
		if (context.getChart().getFormat().getFill().getFillType() != 0)
		{
			return;
		}

		canvas.getGraphics().drawRectangle(new Rectangle2(TypeConverter.toInt32(getX(), 13), TypeConverter.toInt32(getY(), 13), TypeConverter.toInt32(getWidth(), 13), TypeConverter.toInt32(getHeight(), 13)), new EffectStyle(ColorValue.getBlack().toArgb(), 0.15f), new FillStyle(ColorValue.fromArgb(255, 166, 166, 166).toArgb()));
	}
}
