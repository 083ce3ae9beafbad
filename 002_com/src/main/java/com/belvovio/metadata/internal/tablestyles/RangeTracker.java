/*
 * Finds two sample positions among LayoutItems and passes them to a ChartSeries as a range. The
 * constructor adds two ExtentPoint children only when samples exist, marking each as unset with a
 * NaN Y. prepare initialises them, and arrange picks a position for each from the valid samples,
 * clamps it to the context size or drops it when it lies outside the layout area, then completes
 * every child. apply calls setRange only if both positions survived.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.office.drawing.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.office.drawing.tablestyles.ms.System.MathHelper;

class RangeTracker extends ShapeElement
{
	private ExtentPoint xExtent, yExtent;
	private LayoutItem[] samples;
	private ChartSeries sink;

	@Override
	public int getPassCount()
	{
		return 2;
	}

	public final boolean hasSamples()
	{
		return samples != null && samples.length > 0;
	}

	public RangeTracker(ChartSeries sink, LayoutItem[] input)
	{
		this.sink = sink;
		samples = input;

		if (hasSamples())
		{
			xExtent = new ExtentPoint();
			(xExtent).setY(Float.NaN);
			yExtent = new ExtentPoint();
			(yExtent).setY(Float.NaN);

			addChild(xExtent);
			addChild(yExtent);
		}
	}

	@Override
	protected void prepare(RenderContext context)
	{
		if (hasSamples())
		{
			(xExtent).initialize(context);
			(yExtent).initialize(context);
		}
	}

	@Override
	protected void arrange(RenderContext context)
	{
		if (hasSamples())
		{
			for (LayoutItem sample : samples)
			{

				if (sample != null && sample.isValid())
				{
					// A NaN Y means no sample has been taken yet, so the first valid sample seeds
					// the extent before the comparison below.
					if (FloatChecks.isNaN(xExtent.getY()))
					{
						(xExtent).setX(sample.getX());
						(xExtent).setY(sample.getY());
					}

					// Both X and Y are updated when a smaller or larger value is found.
					if (sample.getValue() < xExtent.getValue())
					{
						(xExtent).setX(sample.getX());
						(xExtent).setY(sample.getY());
					}

					if (FloatChecks.isNaN(yExtent.getY()))
					{
						(yExtent).setX(sample.getX());
						(yExtent).setY(sample.getY());
					}

					// yExtent mirrors xExtent but moves to a sample whose value exceeds the
					// extent's current value.
					if (sample.getValue() > yExtent.getValue())
					{
						(yExtent).setX(sample.getX());
						(yExtent).setY(sample.getY());
					}
				}
			}

			if (isWithinBounds(xExtent.getPosition().toPointF()))
			{
				xExtent.setX(MathHelper.max(xExtent.getX(), 0));
				xExtent.setX(MathHelper.min(xExtent.getX(), context.getWidth()));
				xExtent.setY(MathHelper.max(xExtent.getY(), 0));
				xExtent.setY(MathHelper.min(xExtent.getY(), context.getHeight()));
			} else
			{
				// A null extent makes apply skip setRange.
				xExtent = null;
			}

			if (isWithinBounds(yExtent.getPosition().toPointF()))
			{
				yExtent.setX(MathHelper.max(yExtent.getX(), 0));
				yExtent.setX(MathHelper.min(yExtent.getX(), context.getWidth()));
				yExtent.setY(MathHelper.max(yExtent.getY(), 0));
				yExtent.setY(MathHelper.min(yExtent.getY(), context.getHeight()));
			} else
			{
				yExtent = null;
			}
		}

		for (ShapeElement t : getChildren())
		{
			t.complete();
		}
	}

	@Override
	protected void apply()
	{
		if (xExtent != null && yExtent != null)
		{
			sink.setRange(xExtent.getPosition().toPointF(), yExtent.getPosition().toPointF());
		}
	}

	/**
	 * Half-open test against the layout area: with width 100, x = 0 passes and x = 100 fails. The
	 * same holds for the height.
	 */
	private boolean isWithinBounds(PointF point)
	{
		return (0 <= point.getX() && point.getX() < getLayoutArea().getWidth()) &&
		       (0 <= point.getY() && point.getY() < getLayoutArea().getHeight());
	}
}
