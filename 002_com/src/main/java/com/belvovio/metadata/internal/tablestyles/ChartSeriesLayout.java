/*
 * Lays out a chart series whose points are sized from a computed radius, with optional markers and
 * edge lines like the bar layout. The constructor builds one SeriesPointLayout per data point,
 * plus a marker and an edge when the point's label settings call for them. arrangeOverride sizes
 * the points, markers, lines and overlays, then calls applyStyle. calcRadius bases the radius on
 * the model bounds as converted by the great-grandparent element.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

import java.util.Iterator;

class ChartSeriesLayout extends DataLabelPositioner
{
	@Override
	public int getChartGroup()
	{
		return 4;
	}

	ChartSeriesLayout(ChartContext context, ChartSeries series)
	{
		super(context, series);
		Iterator iterator = getModel().getDataPoints().getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				PageList point = (PageList)iterator.next();
				SeriesPointLayout pointLayout = new SeriesPointLayout(point);
				points.addItem(pointLayout);
				addLayout(pointLayout);
				// A marker requires a present value and a framed text frame. An edge additionally
				// requires the frame style or the series label option to be enabled.
				if (!pointLayout.getLayoutData().isValueMissing() && point.getTextFrame() != null && point.getTextFrame().hasFrame())
				{
					MarkerLayout marker = new MarkerLayout(pointLayout);
					markers.addItem(marker);
					addLayout(marker);

					if (point.getTextFrame().getFrameOptions().getStyle().isEnabled() || series.getSettings().getOptions().getLabel().isEnabled())
					{
						EdgeLayout edge = new EdgeLayout(point);
						lines.addItem(edge);
						addLayout(edge);
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	protected void arrangeOverride(RenderContext size)
	{
		setWidth(size.getWidth());
		setHeight(size.getHeight());
		double scale = TypeConverter.castTo(getContext(), ChartMetrics.class).getScale();
		float radius = calcRadius();

		for (int i = 0; i < points.size(); i++)
		{

			// A point whose line cap size is NaN collapses to zero size.
			if (DoubleChecks.isNaN(points.get_Item(i).getLayoutData().getLineCapSize()))
			{
				points.get_Item(i).setSize(new RenderContext(0, 0));
			}
			else
			{
				// Position the element
				float angle = (float)(Math.PI * MathHelper.pow(radius, 2) / scale);
				float sine = (float)MathHelper.sin(points.get_Item(i).getLayoutData().getLineCapSize() * angle / Math.PI);
				float factor = points.get_Item(i).getLayoutData().getShape().getSettings().getOffsetPercent() / 100f + 1;
				float extent = sine * (float)MathHelper.power(factor, factor < 2 ? 2.08f : 2.03f - factor / 50);

				// An empty point fill style falls back to the series fill style. Half of its
				// width, or 0 if the width is NaN, is subtracted from the square's side.
				StrokeStyle2 fillStyle = points.get_Item(i).getLayoutData().getShapeData().getProperties().getFillStyle();
				if (fillStyle.isEmpty())
				{
					fillStyle = getModel().getSettings().getProperties().getFillStyle();
				}
				float half = DoubleChecks.isNaN(fillStyle.getWidth()) ? 0 : (float)fillStyle.getWidth() / 2;

				points.get_Item(i).setSize(new RenderContext(extent * 2 - half, extent * 2 - half));
			}
		}

		Iterator iterator = markers.getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementInfo marker = (ElementInfo)iterator.next();
				marker.setSize(marker.getDefaultSize());
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		Iterator lineIterator = lines.getItemIterator();
		try
		{
			while (lineIterator.hasNext())
			{
				((EdgeLayout)lineIterator.next()).setSize(size);
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(lineIterator, Disposable.class))
			{
				((Disposable)lineIterator).dispose();
			}
		}

		// Lines and overlays take the full arranged size, and markers take their default size.
		Iterator overlayIterator = overlays.getItemIterator();
		try
		{
			while (overlayIterator.hasNext())
			{
				((ChartAxis2)overlayIterator.next()).setSize(size);
			}
		}
		finally
		{
			if (TypeConverter.isAssignable(overlayIterator, Disposable.class))
			{
				((Disposable)overlayIterator).dispose();
			}
		}

		// Apply style
		applyStyle(size);
	}

	/**
	 * The great-grandparent must be an AxisRangeCalculator. The radius is the diagonal of the
	 * converted bounds divided by 8.4, so 336 by 252 gives a diagonal of 420 and a radius of 50.
	 */
	final float calcRadius()
	{
		LayoutRect area = TypeConverter.castTo(getParent().getParent().getParent(), AxisRangeCalculator.class).convertPoint(new RenderContext(getModel().getBounds().getWidth(), getModel().getBounds().getHeight()));
		return MathHelper.hypot(area.getWidth(), area.getHeight()) / 8.4f;
	}
}
