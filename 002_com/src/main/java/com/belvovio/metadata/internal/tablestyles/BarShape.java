/*
 * Draws one filled bar inside a layout scope sized to its parent element. The bar's size comes
 * from the render context. The fill and shading come from the series, and the border comes from
 * the series or the data point.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.ColorValue;

class BarShape extends ChartElement
{
	private ChartSeries presentation;
    private DataPoint document;
	
	BarShape(ChartSeries presentation, DataPoint document)
	{
		this.presentation = presentation;
		this.document = document;
	}

	@Override
	protected void readBounds(RenderContext renderContext)
	{
		this.setWidth(renderContext.getWidth());
		this.setHeight(renderContext.getHeight());
	}

	@Override
	protected void drawShape()
	{
		// A zero width or height draws nothing and skips setting up the layout scope.
		if (this.getWidth() == 0 || this.getHeight() == 0)
			return;

		ChartModel4 model = this.presentation.getModel();

		RectF bounds = new RectF(this.getParentElement().getX(), this.getParentElement().getY(), this.getParentElement().getWidth(),
				this.getParentElement().getHeight());

		LayoutScope scope = new LayoutScope(model);
		scope.applyLayout(bounds.toBounds());
		try
		{
			RectF shapeRect = new RectF(this.getX(), this.getY(), this.getWidth(), this.getHeight());

			ColorValue color = this.presentation.getChartFormat().getFill().copy();
			BorderFormat2 borderFormat = (BorderFormat2) this.presentation.getChartFormat().getBorder().getLineFormat();

			// A point line style other than -1 means the point has its own border, which replaces
			// the series border.
			if (this.document.getFormat().getLineFormat().getStyle() != -1)
			{
				borderFormat = (BorderFormat2) this.document.getFormat().getLineFormat();
			}
			ShadingAttributesBase shading = this.presentation.getChartFormat().getBorder().getShading();
			ChartRenderHelper.drawAxisFill(color.copy(), this.presentation.getModel(), shapeRect.toBounds(), borderFormat,
					shading);

		}
		finally
		{
			// Released in finally so the layout applied above is undone even when drawing throws.
			scope.releaseState();
		}
	}
}
