/*
 * Computes and draws bar charts whose values run horizontally, and column charts projected into a
 * 3-D plot, then places the data labels for both. The bar methods come in plain, stacked and
 * percent forms, each with a variant driven by category keys converted to serial units, and all
 * follow one pattern. Each maps a value to pixels from the value axis range, builds a rectangle
 * around a zero line, clips it to the plot area, paints it through drawDataLabel, and returns
 * label records that must then be passed to drawDataLabels. Stacked and percent bars also link
 * neighbouring categories through connectLeaders. The column methods compute a base and an extent
 * per point, dispatch to box or cylinder drawing by shape type, and finish by placing their labels
 * through positionLabels.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.DateUtil;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.StringHolderUtil;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.collections.MapCursor;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.collections.MapHelper;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.drawing.Pen;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.drawing.PlotArea;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.drawing.PointF;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.drawing.RectangleF;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.drawing.SizeF;
import com.belvovio.metadata.internal.charts.rendering.engine.platform.runtime.drawing.drawing2d.GraphicsPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lays out and draws bar and column series together with their data labels.
 */
final class BarSeriesLayout
{
	/**
	 * Lays out one bar series and draws each bar as it goes, returning one record per drawn bar
	 * for the later label pass. Bands are stacked along the plot height, one per category
	 * interval. Each series takes a slot inside the band by its position among series of the same
	 * group. A bar's length comes from the value's offset from zeroValue, scaled from the axis
	 * span to the plot width, and is measured from the zeroX pixel.
	 */
	static ArrayList layoutBars(RenderContext2 context, ChartModel chart, Series series, PlotArea plotArea, float zeroX, double zeroValue, int totalCats) throws Exception
	{
		// Axis group 1 selects the primary category and value axes, and any other group falls
		// through to the secondary pair. The bar count used for slot widths is taken from the same
		// group.
		int seriesType = series.getAxisGroup();
		int amount = 6;
		SeriesCollection serie = chart.getSeriesCollection();
		serie.getCount();
		Axis catAxis;
		Axis valAxis;
		int barCount;
		if (seriesType == 1)
		{
			catAxis = chart.getCategoryAxis();
			valAxis = chart.getValueAxis();
			barCount = serie.countByType(1, 6);
		}
		else
		{
			catAxis = chart.getSecondaryCategoryAxis();
			valAxis = chart.getSecondaryValueAxis();
			barCount = serie.countByType(2, 6);
		}
		// A category type of 2 hands the whole series to layoutClusterBars, which places bars by
		// converting each category key to serial units instead of by point index. Nothing below
		// runs in that case.
		if (catAxis.getCategoryType() == 2)
		{
			return layoutClusterBars(context, chart, series, plotArea, zeroX, zeroValue);
		}
		// On a logarithmic axis the bounds, the range and the zero are all moved to log10 space so
		// the linear pixel mapping below still applies. The four must be converted together, or
		// bar lengths would mix scales.
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double valAxisUseRange = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getRange()) : valAxis.getRange();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		// Gap width and overlap arrive as percentages and are turned into fractions, so a gap
		// width of 150 becomes 1.5.
		float gapult = series.getGapWidth() / 100.0F;
		float overlap = series.getOverlap() / 100.0F;
		ArrayList labelInfos = new ArrayList<>();
		int catCount;
		// When neither the axis nor the chart puts categories between tick marks, bars are centred
		// on ticks and the plot height is split into totalCats - 1 intervals. A single category
		// would give 0 and a division by zero, so the count is raised to 1. For example, 5
		// categories on ticks over a plot height of 200 give 4 bands of 50 pixels.
		if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
		{
			catCount = totalCats - 1;
			if (catCount == 0)
			{
				catCount = 1;
			}
		}
		else
		{
			catCount = totalCats;
		}
		double valueWidth = (double)plotArea.getHeight() / catCount;
		// seriesNo is this series' slot inside a band, counted among the series of the same group;
		// it is what staggers the bars of different series.
		int seriesNo = serie.indexOf(series, seriesType, amount);
		int seriesNum = series.getIndex();
		PointCollection points = series.getPoints();
		for (int k = 0; k < points.getCount(); k++)
		{
			// The point for category k is fetched with add(k). The result may be null, and a null
			// or blank point still advances k but produces no bar.
			DataPoint3 point = points.add(k);
			// Bar thickness divides the band among barCount slots, less the gaps between them,
			// plus the overlap. With a band of 60, two series, a gap width of 50 and no overlap,
			// the divisor is 2 - 0.5 * 1 + 0 = 1.5, so each bar is 40 pixels thick.
			float barWidth = (float)valueWidth / (barCount - gapult * (barCount - 1) + overlap);
			// The start offset within the plot adds whole bands for earlier categories, then half
			// the overlap, then one step of barWidth minus its gap share per earlier series.
			// Continuing the example, the second series at k = 0 starts at 0 + 0 + 1 * (40 - 20) =
			// 20.
			float barStartX = (float)valueWidth * k + barWidth * overlap / 2.0F + seriesNo * (barWidth - barWidth * gapult);
			if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
			{
				// With bars centred on tick marks, the first band straddles the plot edge, so
				// every offset is pulled back by half a band.
				barStartX -= (float)(valueWidth / 2.0);
			}
			float barY;
			// Offsets run upwards from the bottom of the plot unless the category axis is
			// reversed, in which case they run down from the top. Subtracting barWidth makes barY
			// the top edge in both cases.
			if (!catAxis.isReversed())
			{
				barY = plotArea.getTop() + plotArea.getHeight() - barStartX - barWidth;
			}
			else
			{
				barY = plotArea.getTop() + barStartX;
			}
			if (point != null && !point.isBlank())
			{
				double fValue = point.getValue();
				// W is the signed pixel length of the bar: (zero - value) / axis span * plot
				// width, so a value above zero gives a negative W. With zero 0, value 25, an axis
				// of 0 to 100 and a plot width of 400, W is -100.
				float W = (float)((useZeroValue - fValue) / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());

				// A width between -1 and 1 would vanish, so it is rounded unless the value is negligible for the scale
				if (W < 0.0F && W > -1.0F)
				{
					// A sub-pixel length is dropped to 0 only if it is under 0.1 pixel and the
					// axis range is more than 1E08 times the value. Otherwise it is widened to a
					// full pixel so the bar stays visible. The positive side below uses 1E07
					// instead.
					if (Math.abs(W) < 0.1 && valAxisUseRange / Math.abs(fValue) > 1E08)
					{
						W = 0.0F;
					}
					else
					{
						W = -1.0F;
					}
				}
				if (W > 0.0F && W < 1.0F)
				{
					if (Math.abs(W) < 0.1 && valAxisUseRange / Math.abs(fValue) > 1E07)
					{
						W = 0.0F;
					}
					else
					{
						W = 1.0F;
					}
				}

				// A zero length makes the bar skip painting through drawDataLabel further down,
				// although it is still clipped and may still get a label record.
				boolean needDrawOutLine = false;
				if (W == 0.0F)
				{
					needDrawOutLine = true;
				}

				DataLabelSet labels = series.getDataLabelSet();
				// The value label anchor starts on the zero line at the vertical middle of the
				// bar, and is moved to the bar's far end once the label values are known.
				PointF valueLabelLoc = new PointF(zeroX, barY + barWidth / 2.0F);
				double labelValue1 = 0.0;
				double labelValue2 = 0.0;
				float labelLength1 = 0.0F;
				float labelLength2 = 0.0F;
				if (labels != null)
				{
					switch (labels.getSourceType())
					{
						// separate values for start and end
						case 0:
							// Start and end lists shorter than the point index contribute 0 rather
							// than failing.
							labelValue1 = labels.getStartValues().size() > k ? labels.toDouble(labels.getStartValues().get(k)) : 0.0;
							labelValue2 = labels.getEndValues().size() > k ? labels.toDouble(labels.getEndValues().get(k)) : 0.0;
							break;
						// start and end are the same
						case 1:
							labelValue1 = labels.getAmount();
							labelValue2 = labelValue1;
							break;
						// start and end are a percentage of the value
						case 2:
							labelValue1 = labels.getAmount() * fValue / 100.0;
							labelValue2 = labelValue1;
							break;
						default:
							break;
					}

					// Label values are converted to pixels with the same span-to-width ratio as
					// the bar, so an amount of 10 on a 0 to 100 axis over 400 pixels becomes 40
					// pixels.
					labelLength1 = (float)labelValue1 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();
					labelLength2 = (float)labelValue2 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();

					// Subtracting W moves the anchor to the bar's end: with W = -100, a positive
					// bar's anchor moves 100 pixels right of zeroX. A reversed value axis mirrors
					// the direction.
					if (!valAxis.isReversed())
					{
						valueLabelLoc.setX(valueLabelLoc.getX() - W);
					}
					else
					{
						valueLabelLoc.setX(valueLabelLoc.getX() + W);
					}
				}
				if (labels != null)
				{
					labels.setLocation(valueLabelLoc, labelLength1, labelLength2);
				}

				// The rectangle's left edge starts at zeroX. On a normal axis, a negative W (a
				// positive value) is flipped and the bar grows rightwards from zeroX, while a
				// positive W moves the left edge back by W so the bar ends at zeroX. On a reversed
				// axis the roles swap. After this step W is never negative.
				float barStartY = zeroX;
				if (valAxis.isReversed())
				{
					if (W < 0.0F)
					{
						W = -W;
						barStartY -= W;
					}
				}
				else if (W < 0.0F)
				{
					W = -W;
				}
				else
				{
					barStartY -= W;
				}

				RectangleF r = new RectangleF(barStartY, barY, W, barWidth);
				// The unclipped rectangle is kept because the label pass places labels against the
				// full bar, and the sign test below compares its left edge with zeroX.
				RectangleF originalRect = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
				// Horizontal clipping trims the bar to the plot's left edge. The right edge is
				// trimmed only when it overshoots by more than 1 pixel.
				if (r.getX() < plotArea.getLeft())
				{
					r.setWidth(r.getWidth() - (plotArea.getLeft() - r.getX()));
					r.setX(plotArea.getLeft());
				}
				if (r.getRight() > plotArea.getRight() + 1)
				{
					r.setWidth(r.getWidth() - (r.getRight() - plotArea.getRight()));
				}
				// Bars lying entirely above or below the plot area are skipped; the others are
				// trimmed vertically at whichever edge they cross.
				if (r.getBottom() >= plotArea.getTop() && r.getY() <= plotArea.getBottom())
				{
					if (r.getY() < plotArea.getTop())
					{
						r.setHeight(r.getHeight() - (plotArea.getTop() - r.getY()));
						r.setY(plotArea.getTop());
					}
					else if (r.getBottom() > plotArea.getBottom())
					{
						r.setHeight(r.getHeight() - (r.getBottom() - plotArea.getBottom()));
					}
					// Only bars that keep at least about a third of their thickness after clipping
					// are painted and labelled. With barWidth 40 the limit is (40 - 1) / 3 = 13,
					// so a clipped height of 12 or more passes the height + 1 test.
					if (r.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F)
					{
						if (!needDrawOutLine)
						{
							// drawDataLabel paints the bar's fill and border for the clipped
							// rectangle, and may add a base line.
							drawDataLabel(context, point, r, chart.getPlotArea(series.getPlotAreaIndex()).getSeriesColor(seriesNum), zeroX, valAxis);
						}

						// isPositiveValue tells the label pass which side of zero the bar lies on.
						// A bar starting left of zeroX counts as negative, a nonzero value
						// otherwise counts as positive, and a zero value follows the axis
						// direction.
						boolean isPositiveValue;
						if (originalRect.getX() < zeroX)
						{
							isPositiveValue = false;
						}
						else if (fValue != 0.0)
						{
							isPositiveValue = true;
						}
						else if (valAxis.isReversed())
						{
							// a zero value on a reversed axis is kept on the negative side
							isPositiveValue = false;
						}
						else
						{
							isPositiveValue = true;
						}
						// Each record is {series index, point index, unclipped rectangle, side
						// flag}. drawDataLabels reads the four fields by these positions, so the
						// order must stay in step.
						ListUtil.add(labelInfos, (Object)new Object[] { seriesNum, k, originalRect, isPositiveValue });
					}
				}
			}
		}

		return labelInfos;
	}

	/**
	 * Paints one bar. It records the bar bounds on the point, fills the rectangle with a brush
	 * built from the point's fill, strokes the border, and may add a two-segment base line. The
	 * rectangle passed in is changed in place by the Y snap and the border shrink, so the caller's
	 * rectangle changes too.
	 */
	private static void drawDataLabel(RenderContext2 context, DataPoint3 dataPoint, RectangleF r, DrawingColor plotColor, float zeroX, Axis valAxis) throws Exception
	{
		// Bounds are stored only for points that are filled or have a visible border, and they are
		// stored before any of the adjustments below change r.
		if (dataPoint.getFill().getFillType() != 0 || dataPoint.getBorder().isVisible())
		{
			dataPoint.setBounds(new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
		}

		// Bars thinner than 10 pixels get their top snapped to a whole pixel by truncation, so
		// 37.8 becomes 37.
		if (r.getHeight() < 10.0F)
		{
			r.setY((int)r.getY());
		}

		// The inside-end flag comes from the series label options unless the point's fill is not
		// default, in which case the fill's own flag wins.
		boolean plotInsideEnd = dataPoint.getOwner().getSeries().getLabelOptions().isInsideEnd();
		if (!dataPoint.getFill().useDefault)
		{
			plotInsideEnd = dataPoint.getFill().isInsideEnd();
		}
		boolean plotInside = false;
		// plotInside is set when inside-end is wanted and the bar reaches more than 2 pixels past
		// zero into the negative side: left of zeroX on a normal axis, right of it on a reversed
		// one. It only affects the brush built for the fill.
		if (r.getX() + 2.0F < zeroX && plotInsideEnd && !valAxis.isReversed() || r.getRight() - 2.0F > zeroX && plotInsideEnd && valAxis.isReversed())
		{
			plotInside = true;
		}

		// A fill type of 0 leaves the bar unfilled. The brush is disposed in finally, so a failing
		// fill does not leave it open.
		if (dataPoint.getFill().getFillType() != 0)
		{
			Pen myPen = BrushFactory2.createBarBrush(dataPoint.getFill(), r, plotInside);
			try
			{
				context.fillRectangle(myPen, r);
			}
			finally
			{
				if (myPen != null)
				{
					myPen.dispose();
				}
			}
		}

		// Shrink the rectangle so a thick border stays inside the bar
		if (dataPoint.getBorder().getLine().getWidth() > 2.0)
		{
			// Each dimension shrinks by half the line width only if it is larger than that half. A
			// 4-pixel border on a bar 3 pixels high therefore shrinks the width but not the
			// height.
			if (r.getWidth() > dataPoint.getBorder().getLine().getWidth() / 2.0)
			{
				r.setWidth(r.getWidth() - (float)dataPoint.getBorder().getLine().getWidth() / 2.0F);
			}
			if (r.getHeight() > dataPoint.getBorder().getLine().getWidth() / 2.0)
			{
				r.setHeight(r.getHeight() - (float)dataPoint.getBorder().getLine().getWidth() / 2.0F);
			}
		}

		// The border is stroked on the possibly shrunken rectangle, after the fill, so it lies on
		// top of it.
		ShapeRenderer2.strokeRect(context, r, dataPoint.getBorder());
		boolean overSizeX = false;
		// overSizeX marks a bar whose right edge ends more than 2 pixels left of zero. Such a bar
		// gets only the bottom segment of the base line, not the vertical one.
		if (r.getRight() - 2.0F < zeroX)
		{
			overSizeX = true;
		}

		// Bottom line under the bar
		if (dataPoint.showsBaseLine() && (dataPoint.getFill().getFillType() != 0 || dataPoint.getBorder().getStyle() != 0))
		{
			// The base line is drawn in the default border colour, 2 pixels wide, only for points
			// that show it and have either a fill or a border style. The brush is disposed in
			// finally.
			BrushStyle borderBrush = new BrushStyle(DrawingColor.defaultBorder(), 2.0F);
			try
			{
				int ofsetX = 2;
				int ofsetY = 1;
				GraphicsPath path = new GraphicsPath();
				// The path runs along the bottom edge, 1 pixel down and starting 2 pixels in, then
				// up the right edge, 1 pixel out, to 2 pixels below the top.
				path.addLine(r.getX() + ofsetX, r.getBottom() + ofsetY, r.getRight() + ofsetY, r.getBottom() + ofsetY);
				if (!overSizeX)
				{
					path.addLine(r.getRight() + ofsetY, r.getBottom() + ofsetY, r.getRight() + ofsetY, r.getY() + ofsetX);
				}
				context.drawPath(borderBrush, path);
			}
			finally
			{
				if (borderBrush != null)
				{
					borderBrush.dispose();
				}
			}
		}
	}

	/**
	 * Second pass for bar labels: walks, in order, the records returned by the layout methods and
	 * places each label. It looks series up by the stored index, so the records must come from the
	 * same chart. An empty plot area returns before anything is drawn.
	 */
	static void drawDataLabels(RenderContext2 context, ChartModel chart, PlotArea plotArea, ArrayList labelInfos) throws Exception
	{
		if (MathUtil.isEmpty(plotArea))
		{
			return;
		}
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		for (int i = 0; i < labelInfos.size(); i++)
		{
			Object[] labelInfo = (Object[])labelInfos.get(i);
			int serieIndex = (Integer)labelInfo[0];
			int seriePointIndex = (Integer)labelInfo[1];
			RectangleF r = (RectangleF)labelInfo[2];
			boolean placeHeavy = (Boolean)labelInfo[3];
			Axis catAxis;
			// The category axis is chosen from the series' axis group, with 1 meaning the primary
			// axis, as in the layout methods.
			if (seriesCollection.getSeries(serieIndex).getAxisGroup() == 1)
			{
				catAxis = chart.getCategoryAxis();
			}
			else
			{
				catAxis = chart.getSecondaryCategoryAxis();
			}
			placeDataLabel(context, catAxis, seriesCollection, serieIndex, seriePointIndex, r, placeHeavy, plotArea.getWidth());
		}
	}

	/**
	 * Places one label beside its bar rectangle. The label's top is centred vertically on the bar,
	 * and its left edge is chosen by position and side. A further clamp applies to chart type 6.
	 * The label is drawn unless its bottom-right corner falls outside the chart.
	 */
	private static void placeDataLabel(RenderContext2 context, Axis catAxis, SeriesCollection seriesCollection, int serieIndex, int pointIndex, RectangleF r, boolean placeHeavy, int plotAreaWidth) throws Exception
	{
		DataPoint3 pt = seriesCollection.getSeries(serieIndex).getPoints().add(pointIndex);
		DataLabel label = pt.getDataLabel();
		SizeF labelSize = NumberFormatter.measureLabel(context, catAxis, seriesCollection, serieIndex, pointIndex, plotAreaWidth);
		// Vertical centring: a bar at y 100 that is 40 high, with a label 12 high, gives a label
		// top of 100 + (40 - 12) / 2 = 114.
		float height = r.getY() + (r.getHeight() - labelSize.getHeight()) / 2.0F;
		int position = label.getPosition();
		// A position of 9 is replaced, before the switch, by one resolved from the series info's
		// label position.
		if (position == 9)
		{
			position = NumberFormatter.resolvePosition(seriesCollection.getSeriesInfo(serieIndex).getLabelPosition());
		}
		boolean crossPoint = false;
		float width;
		switch (position)
		{
			// Position 1 centres the label horizontally on the bar.
			case 1:
				width = r.getX() + r.getWidth() / 2.0F - labelSize.getWidth() / 2.0F;
				break;
			case 2:
				// Position 2 puts a positive-side label 5 pixels in from the rectangle's left
				// edge, and a negative-side label flush against its right edge.
				if (placeHeavy)
				{
					width = r.getX() + 5;
				}
				else
				{
					width = r.getX() + r.getWidth() - labelSize.getWidth();
				}
				break;
			case 3:
				// Position 3 mirrors that: a positive-side label ends 1 pixel inside the right
				// edge, and a negative-side label starts 6 pixels inside the left edge.
				if (placeHeavy)
				{
					width = r.getX() + r.getWidth() - labelSize.getWidth() - 1;
				}
				else
				{
					width = r.getX() + 6;
				}
				break;
			default:
				// Any other position puts the label outside the bar: 5 pixels past the right edge
				// for the positive side, or 5 pixels before the left edge otherwise. crossPoint is
				// set when the value lies above the cross axis minimum and up to its maximum; it
				// later stops the off-chart test from hiding the label.
				if (pt.getValue() <= catAxis.getCrossAxis().getMaxValue() && pt.getValue() > catAxis.getCrossAxis().getMinValue())
				{
					crossPoint = true;
				}
				if (placeHeavy)
				{
					width = r.getX() + r.getWidth() + 5;
				}
				else
				{
					width = r.getX() - labelSize.getWidth() - 5;
				}
				break;
		}

		// For chart type 6 the label is pulled back inside the bar. A positive-side label must
		// start at least LABEL_PADDING right of the bar's left edge. A negative-side label's right
		// side plus padding may not pass the bar's right edge.
		if (seriesCollection.getSeries(serieIndex).isChartType(6))
		{
			if (placeHeavy)
			{
				if (width - NumberFormatter.LABEL_PADDING < r.getX())
				{
					width += r.getX() - (width - NumberFormatter.LABEL_PADDING);
				}
			}
			else
			{
				if (width + NumberFormatter.LABEL_PADDING + labelSize.getWidth() > r.getRight())
				{
					width -= width + NumberFormatter.LABEL_PADDING + labelSize.getWidth() - r.getRight();
				}
				// A label that asked for position 9, on a bar 3 pixels wide or less, is moved to
				// start at the bar's right edge.
				if (label.getPosition() == 9 && r.getWidth() <= 3.0F)
				{
					width = r.getRight();
				}
			}
		}

		// Layout bounds are rounded to whole pixels. After update(), the code reads actualBounds
		// rather than the values just set, so the visibility test and the draw both use the
		// layout's result.
		label.getLayout().bounds = new PlotArea(MathUtil.toInt((double)width), MathUtil.toInt((double)height), MathUtil.toSize((double)labelSize.getWidth()), MathUtil.toSize((double)labelSize.getHeight()));
		label.getLayout().update();
		boolean needSkip = false;

		PointF p = new PointF(label.getLayout().actualBounds.getLeft() + label.getLayout().actualBounds.getWidth(), label.getLayout().actualBounds.getTop() + label.getLayout().actualBounds.getHeight());
		// The test uses only the label's bottom-right corner against the chart size, so a label
		// whose corner is inside the chart is drawn even if other parts overhang.
		if (!crossPoint && (p.getX() < 0.0F || p.getX() > catAxis.getChart().getWidth() || p.getY() < 0.0F || p.getY() > catAxis.getChart().getHeight()))
		{
			needSkip = true;
		}
		// The label is marked even when it is skipped.
		NumberFormatter.markLabel(catAxis.getChart(), serieIndex, pointIndex);
		if (!needSkip)
		{
			NumberFormatter.drawLabel(context, catAxis, seriesCollection, serieIndex, pointIndex, label.getLayout().actualBounds);
		}
	}

	/**
	 * Counterpart of layoutBars when the category axis is of type 2. Bars are placed by the number
	 * of axis units between the axis minimum and each category key, so gaps between keys leave
	 * empty bands. One bar is produced per key. Length and record logic match layoutBars, but
	 * clipping runs in a different order.
	 */
	private static ArrayList layoutClusterBars(RenderContext2 context, ChartModel chart, Series series, PlotArea plotArea, float zeroX, double zeroValue) throws Exception
	{
		int seriesType = series.getAxisGroup();
		int amount = 6;
		chart.getSeriesCollection().getCount();
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		Axis catAxis;
		Axis valAxis;
		int barCount;
		ArrayList keys;
		if (seriesType == 1)
		{
			catAxis = chart.getCategoryAxis();
			valAxis = chart.getValueAxis();
			barCount = seriesCollection.countByType(1, 6);
			// Keys are the category values converted to serial numbers under the chart's calendar
			// mode; the secondary branch uses the secondary category values.
			keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), chart.getCalendarMode());
		}
		else
		{
			catAxis = chart.getSecondaryCategoryAxis();
			valAxis = chart.getSecondaryValueAxis();
			barCount = seriesCollection.countByType(2, 6);
			keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategoryValues(), chart.getCalendarMode());
		}

		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double valAxisUseRange = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getRange()) : valAxis.getRange();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		float gapult = series.getGapWidth() / 100.0F;
		float overlap = series.getOverlap() / 100.0F;
		ArrayList labelInfos = new ArrayList<>();
		int clusterCount = keys.size();
		int dataType = catAxis.getDataType();
		// The axis bounds are truncated to int before units are counted, so a fractional minimum
		// of 10.7 counts from 10.
		int min = (int)catAxis.getMinValue();
		int max = (int)catAxis.getMaxValue();

		int totalCatsX;
		// Band count: on ticks it is the unit count between min and max, raised to 1 when it is 0;
		// between ticks it is one more. If countUnits gives 4, bars on ticks get 4 bands and bars
		// between ticks get 5, matching totalCats - 1 and totalCats in layoutBars.
		if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
		{
			totalCatsX = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode());
			if (totalCatsX == 0)
			{
				totalCatsX = 1;
			}
		}
		else
		{
			totalCatsX = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode()) + 1;
		}

		double valueWidth = (double)plotArea.getHeight() / totalCatsX;
		for (int k = 0; k < clusterCount; k++)
		{
			DataPoint3 point = series.getPoints().add(k);
			// Thickness uses the same formula as layoutBars; gap and overlapBoundary are its pixel
			// shares of the gap width and the overlap.
			float barWidth = (float)(valueWidth / (barCount - gapult * (barCount - 1) + overlap));
			float gap = barWidth * gapult;
			float overlapBoundary = barWidth * overlap;
			// The offset of this key is the number of units from the axis minimum to the key,
			// times the band height. A key 3 units after the minimum, with 30-pixel bands, starts
			// 90 pixels in.
			float barStartX = (float)(valueWidth * AxisRenderer.countUnits(dataType,
				AxisRenderer.toSerial(dataType, DateUtil.toKey(StringHolderUtil.unwrap(keys.get(k))), chart.getCalendarMode()),
				min, chart.getCalendarMode()));

			if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
			{
				barStartX -= (float)(valueWidth / 2.0);
			}

			// clusterY is the top of the first series' bar in this band, shifted by half the
			// overlap. Reversed axes measure from the top, others from the bottom.
			float clusterY;
			if (catAxis.isReversed())
			{
				clusterY = plotArea.getTop() + barStartX + overlapBoundary / 2.0F;
			}
			else
			{
				clusterY = plotArea.getTop() + plotArea.getHeight() - barWidth - barStartX - overlapBoundary / 2.0F;
			}

			int serieNo = seriesCollection.indexOf(series, seriesType, amount);
			int serieNum = series.getIndex();

			// Later series step by barWidth minus gap: downwards on a reversed category axis,
			// upwards otherwise.
			float barY;
			if (catAxis.isReversed())
			{
				barY = clusterY + serieNo * (barWidth - gap);
			}
			else
			{
				barY = clusterY - serieNo * (barWidth - gap);
			}

			if (point != null && !point.isBlank())
			{
				double fValue = point.getValue();
				float W = (float)((useZeroValue - fValue) / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());

				// A width between -1 and 1 would vanish, so it is rounded unless the value is negligible for the scale
				if (W < 0.0F && W > -1.0F)
				{
					if (Math.abs(W) < 0.1 && valAxisUseRange / Math.abs(fValue) > 1E08)
					{
						W = 0.0F;
					}
					else
					{
						W = -1.0F;
					}
				}
				if (W > 0.0F && W < 1.0F)
				{
					if (Math.abs(W) < 0.1 && valAxisUseRange / Math.abs(fValue) > 1E07)
					{
						W = 0.0F;
					}
					else
					{
						W = 1.0F;
					}
				}

				boolean needDrawOutLine = false;
				if (W == 0.0F)
				{
					needDrawOutLine = true;
				}

				// labelStartY holds the bar's left x, starting at zeroX like barStartY in
				// layoutBars.
				float labelStartY = zeroX;
				DataLabelSet labels = series.getDataLabelSet();
				PointF valueLabelLoc = new PointF(zeroX, barY + barWidth / 2.0F);
				double labelValue1 = 0.0;
				double labelValue2 = 0.0;
				float labelLength1 = 0.0F;
				float labelLength2 = 0.0F;
				if (labels != null)
				{
					switch (labels.getSourceType())
					{
						// separate values for start and end
						case 0:
							labelValue1 = labels.getStartValues().size() > k ? labels.toDouble(labels.getStartValues().get(k)) : 0.0;
							labelValue2 = labels.getEndValues().size() > k ? labels.toDouble(labels.getEndValues().get(k)) : 0.0;
							break;
						// start and end are the same
						case 1:
							labelValue1 = labels.getAmount();
							labelValue2 = labelValue1;
							break;
						// start and end are a percentage of the value
						case 2:
							labelValue1 = labels.getAmount() * fValue / 100.0;
							labelValue2 = labelValue1;
							break;
						default:
							break;
					}

					labelLength1 = (float)labelValue1 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();
					labelLength2 = (float)labelValue2 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();

					if (!valAxis.isReversed())
					{
						valueLabelLoc.setX(valueLabelLoc.getX() - W);
					}
					else
					{
						valueLabelLoc.setX(valueLabelLoc.getX() + W);
					}
				}
				if (labels != null)
				{
					labels.setLocation(valueLabelLoc, labelLength1, labelLength2);
				}

				// This is the same flip as in layoutBars, with the branches in another order.
				// After it W is not negative, and the left edge moves back by W for bars that end
				// at zeroX.
				if (!valAxis.isReversed())
				{
					if (W < 0.0F)
					{
						W = -W;
					}
					else
					{
						labelStartY -= W;
					}
				}
				else if (W < 0.0F)
				{
					W = -W;
					labelStartY -= W;
				}

				RectangleF r = new RectangleF(labelStartY, barY, W, barWidth);
				RectangleF originalRect = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());

				// Here the vertical trim runs first and unconditionally, with a 1-pixel tolerance
				// at the bottom, and the overlap test is horizontal; layoutBars does the reverse.
				if (r.getY() < plotArea.getTop())
				{
					r.setHeight(r.getHeight() - (plotArea.getTop() - r.getY()));
					r.setY(plotArea.getTop());
				}
				if (r.getBottom() > plotArea.getBottom() + 1)
				{
					r.setHeight(r.getHeight() - (r.getBottom() - plotArea.getBottom()));
				}

				if (r.getRight() >= plotArea.getLeft() && r.getLeft() <= plotArea.getRight())
				{
					if (r.getX() < plotArea.getLeft())
					{
						r.setWidth(r.getWidth() - (plotArea.getLeft() - r.getX()));
						r.setX(plotArea.getLeft());
					}
					else if (r.getRight() > plotArea.getRight())
					{
						r.setWidth(r.getWidth() - (r.getRight() - plotArea.getRight()));
					}

					if (r.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F)
					{
						if (!needDrawOutLine)
						{
							drawDataLabel(context, point, r, chart.getPlotArea(series.getPlotAreaIndex()).getSeriesColor(serieNum), zeroX, valAxis);
						}

						boolean isPositiveValue;
						if (originalRect.getX() < zeroX)
						{
							isPositiveValue = false;
						}
						else if (fValue != 0.0)
						{
							isPositiveValue = true;
						}
						else if (valAxis.isReversed())
						{
							// a zero value on a reversed axis is kept on the negative side
							isPositiveValue = false;
						}
						else
						{
							isPositiveValue = true;
						}
						ListUtil.add(labelInfos, (Object)new Object[] { serieNum, k, originalRect, isPositiveValue });
					}
				}
			}
		}
		return labelInfos;
	}

	// Layout and draw stacked bars
	static ArrayList layoutStackedBars(RenderContext2 context, ChartModel chart, Series series, PlotArea plotArea, int totalCats) throws Exception
	{
		// Lays out one stacked bar series. Each segment starts where the earlier series of the
		// same group and sign end, so the series order in the group decides the stacking order. It
		// also draws series lines between consecutive categories through connectLeaders, and
		// returns label records for drawDataLabels.
		int seriesType = series.getAxisGroup();
		int amount = 7;
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		Axis catAxis;
		Axis valAxis;
		int barCount;
		if (seriesType == 1)
		{
			catAxis = chart.getCategoryAxis();
			valAxis = chart.getValueAxis();
			barCount = seriesCollection.countByType(1, amount);
		}
		else
		{
			catAxis = chart.getSecondaryCategoryAxis();
			valAxis = chart.getSecondaryValueAxis();
			barCount = seriesCollection.countByType(2, amount);
		}
		float zeroX;
		// zeroX is the pixel of value 0, derived from the axis bounds. For an axis of -20 to 80 on
		// a plot from 100 to 600, the normal case gives 600 - 80 / 100 * 500 = 200, which is 20
		// units right of the left edge.
		if (valAxis.isReversed())
		{
			zeroX = plotArea.getLeft() + (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * plotArea.getWidth();
		}
		else
		{
			zeroX = plotArea.getRight() - (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * plotArea.getWidth();
		}
		// Type-2 category axes are handled by layoutStackedSegments, using the zeroX just
		// computed.
		if (catAxis.getCategoryType() == 2)
		{
			return layoutStackedSegments(context, chart, series, plotArea, zeroX);
		}
		// Stacked bars use the raw axis bounds; no log10 conversion is applied here.
		double valAxisUseMin = valAxis.getMinValue();
		double valAxisUseMax = valAxis.getMaxValue();

		float gapult = series.getGapWidth() / 100.0F;
		float overlap = series.getOverlap() / 100.0F;
		ArrayList labelInfos = new ArrayList<>();
		int catCount;
		if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
		{
			catCount = totalCats - 1;
			if (catCount == 0)
			{
				catCount = 1;
			}
		}
		else
		{
			catCount = totalCats;
		}

		double valueWidth = (double)plotArea.getHeight() / catCount;

		// olist holds the series of this group and type, in order. The ones before serieNo are
		// those already stacked beneath this series.
		List olist = seriesCollection.getSeriesByType(seriesType, amount);
		// -1 means the series is drawn as a line instead
		int serieNo = seriesCollection.indexOf(series, seriesType, amount);
		if (serieNo == -1)
		{
			return labelInfos;
		}
		int currential = series.getIndex();
		PointCollection points = series.getPoints();
		// prevLeaderLineInfo carries the last drawn segment's rectangle and side forward to the
		// next category, for series lines.
		ArrayList prevLeaderLineInfo = new ArrayList<>();
		for (int k = 0; k < points.getCount(); k++)
		{
			DataPoint3 point = points.add(k);
			float barWidth = (float)valueWidth / (barCount - gapult * (barCount - 1) + overlap);
			float barStartX = (float)valueWidth * k + barWidth * overlap / 2.0F + serieNo * (barWidth - barWidth * gapult);
			if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
			{
				barStartX -= (float)(valueWidth / 2.0);
			}

			float barY;
			if (!catAxis.isReversed())
			{
				barY = plotArea.getTop() + plotArea.getHeight() - barStartX - barWidth;
			}
			else
			{
				barY = plotArea.getTop() + barStartX;
			}

			ArrayList leaderLineInfo = new ArrayList<>();
			// Only a null point is skipped here. Blank points are still stacked and drawn, and
			// lose only their label record below.
			if (point != null)
			{
				double fValue = point.getValue();
				double segLenValue = fValue;

				// Sum the earlier series on the same side of zero
				if (fValue >= 0.0)
				{
					// Positive values add up the earlier positive values, and negative values add
					// up the earlier values at or below zero, so each side stacks separately. With
					// earlier values 10, -5 and 20, a value of 15 gives 45 and a value of -8 gives
					// -13.
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue > 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue <= 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}

				// H is this segment's pixel length, and segLen is the pixel length of the stack up
				// to its outer end. On a 0 to 100 axis that is 400 pixels wide, values of 15 and
				// 45 give H 60 and segLen 180.
				float H = (float)(Math.abs(fValue) / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());
				float segLen = (float)(Math.abs(segLenValue) / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());

				boolean needDrawOutLine = false;
				// A zero-length segment is not painted but may still get a label record.
				if (H == 0.0F)
				{
					needDrawOutLine = true;
				}

				DataLabelSet labels = series.getDataLabelSet();
				PointF valueLabelLoc = new PointF(zeroX, barY + barWidth / 2.0F);
				double labelValue1 = 0.0;
				double labelValue2 = 0.0;
				float labelLength1 = 0.0F;
				float labelLength2 = 0.0F;
				if (labels != null)
				{
					switch (labels.getSourceType())
					{
						// separate values for start and end
						case 0:
							labelValue1 = labels.getStartValues().size() > k ? labels.toDouble(labels.getStartValues().get(k)) : 0.0;
							labelValue2 = labels.getEndValues().size() > k ? labels.toDouble(labels.getEndValues().get(k)) : 0.0;
							break;
						// start and end are the same
						case 1:
							labelValue1 = labels.getAmount();
							labelValue2 = labelValue1;
							break;
						// start and end are a percentage of the value
						case 2:
							labelValue1 = labels.getAmount() * fValue / 100.0;
							labelValue2 = labelValue1;
							break;
						default:
							break;
					}
					labelLength1 = (float)labelValue1 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();
					labelLength2 = (float)labelValue2 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();

					// The label anchor moves by segLen from zero to the stack's outer end. It
					// moves right for positive values on a normal axis and left for zero or
					// negative ones; a reversed axis swaps the directions.
					if (!valAxis.isReversed())
					{
						if (fValue <= 0.0)
						{
							valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
						}
						else
						{
							valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
						}
					}
					else if (fValue <= 0.0)
					{
						valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
					}
					else
					{
						valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
					}
				}
				if (labels != null)
				{
					labels.setLocation(valueLabelLoc, labelLength1, labelLength2);
				}

				float startY;
				// Left edge of the segment: a positive segment on a normal axis ends at zeroX +
				// segLen, so it starts at zeroX + segLen - H. With zeroX 100, the example segment
				// spans 220 to 280. Negative segments start at zeroX - segLen and end at their
				// inner neighbour.
				if (!valAxis.isReversed())
				{
					if (fValue >= 0.0)
					{
						startY = zeroX + segLen - H;
					}
					else
					{
						startY = zeroX - segLen;
					}
				}
				else if (fValue >= 0.0)
				{
					startY = zeroX - segLen;
				}
				else
				{
					startY = zeroX + segLen - H;
				}

				RectangleF r = new RectangleF(startY, barY, H, barWidth);
				RectangleF originalRect = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
				if (r.getX() < plotArea.getLeft())
				{
					r.setWidth(r.getWidth() - (plotArea.getLeft() - r.getX()));
					r.setX(plotArea.getLeft());
				}
				if (r.getRight() > plotArea.getRight() + 1)
				{
					r.setWidth(r.getWidth() - (r.getRight() - plotArea.getRight()));
				}

				if (r.getBottom() >= plotArea.getTop() && r.getY() <= plotArea.getBottom())
				{
					if (r.getY() < plotArea.getTop())
					{
						r.setHeight(r.getHeight() - (plotArea.getTop() - r.getY()));
						r.setY(plotArea.getTop());
					}
					else if (r.getBottom() > plotArea.getBottom())
					{
						r.setHeight(r.getHeight() - (r.getBottom() - plotArea.getBottom()));
					}

					if (r.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F)
					{
						if (!needDrawOutLine)
						{
							drawDataLabel(context, point, r, chart.getPlotArea(series.getPlotAreaIndex()).getSeriesColor(currential), zeroX, valAxis);
						}

						boolean isPositiveValue;
						// the label side follows the middle of the segment
						if (originalRect.getX() + originalRect.getWidth() / 2.0F < zeroX)
						{
							isPositiveValue = false;
						}
						else if (fValue != 0.0)
						{
							isPositiveValue = true;
						}
						else if (valAxis.isReversed())
						{
							isPositiveValue = false;
						}
						else
						{
							isPositiveValue = true;
						}

						// Blank points are drawn and can take part in series lines, but they get
						// no label record.
						if (!point.isBlank())
						{
							ListUtil.add(labelInfos, (Object)new Object[] { currential, k, originalRect, isPositiveValue });
						}

						// series lines connect neighbouring bars
						if (series.hasSeriesLines())
						{
							ListUtil.add(leaderLineInfo, r);
							ListUtil.add(leaderLineInfo, Boolean.valueOf(isPositiveValue));
						}
					}
				}
			}

			// The one-element array lets connectLeaders swap in the current category's info, which
			// the next iteration then reads.
			ArrayList[] prevHolder = { prevLeaderLineInfo };
			connectLeaders(context, series, prevHolder, leaderLineInfo);
			prevLeaderLineInfo = prevHolder[0];
		}

		return labelInfos;
	}

	/**
	 * Draws one series line from the previous category's segment to the current one, when both
	 * exist and the series has lines enabled. It then makes the current info the previous one. An
	 * empty current info leaves the previous one in place, so a line can bridge categories that
	 * have no drawn segment.
	 */
	private static void connectLeaders(RenderContext2 context, Series series, ArrayList[] prevLeaderLineInfo, ArrayList leaderLineInfo)
	{
		if (prevLeaderLineInfo[0].size() > 0 && leaderLineInfo.size() > 0 && series.hasSeriesLines())
		{
			RectangleF preR = (RectangleF)prevLeaderLineInfo[0].get(0);
			boolean prevIsPositiveValue = (Boolean)prevLeaderLineInfo[0].get(1);
			RectangleF r = (RectangleF)leaderLineInfo.get(0);
			boolean isPositiveValue = (Boolean)leaderLineInfo.get(1);

			PointF p1;
			PointF p2;
			// When the previous segment lies above the current one, the line goes from its bottom
			// edge to the current top edge; otherwise it goes from its top edge to the current
			// bottom edge. Each end sits at the right side of a positive segment and the left side
			// of a negative one.
			if (preR.getY() < r.getY())
			{
				if (prevIsPositiveValue)
				{
					p1 = new PointF(preR.getRight(), preR.getBottom());
				}
				else
				{
					p1 = new PointF(preR.getLeft(), preR.getBottom());
				}

				if (isPositiveValue)
				{
					p2 = new PointF(r.getRight(), r.getTop());
				}
				else
				{
					p2 = new PointF(r.getLeft(), r.getTop());
				}
			}
			else
			{
				if (prevIsPositiveValue)
				{
					p1 = new PointF(preR.getRight(), preR.getTop());
				}
				else
				{
					p1 = new PointF(preR.getLeft(), preR.getTop());
				}

				if (isPositiveValue)
				{
					p2 = new PointF(r.getRight(), r.getBottom());
				}
				else
				{
					p2 = new PointF(r.getLeft(), r.getBottom());
				}
			}

			ShapeRenderer2.strokeLine(context, p1, p2, series.getSeriesLinesStyle());
		}
		if (leaderLineInfo.size() > 0)
		{
			prevLeaderLineInfo[0] = leaderLineInfo;
		}
	}

	// Layout and draw stacked segments on a date axis
	private static ArrayList layoutStackedSegments(RenderContext2 context, ChartModel chart, Series series, PlotArea plotArea, float zeroX) throws Exception
	{
		// Counterpart of layoutStackedBars for type-2 category axes. It places each key by the
		// units between the axis minimum and the key, as layoutClusterBars does, and stacks and
		// links segments as layoutStackedBars does.
		int seriesType = series.getAxisGroup();
		int amount = 7;
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		Axis catAxis;
		Axis valAxis;
		int barCount;
		ArrayList keys;
		if (seriesType == 1)
		{
			catAxis = chart.getCategoryAxis();
			valAxis = chart.getValueAxis();
			barCount = seriesCollection.countByType(1, amount);
			keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), chart.getCalendarMode());
		}
		else
		{
			catAxis = chart.getSecondaryCategoryAxis();
			valAxis = chart.getSecondaryValueAxis();
			barCount = seriesCollection.countByType(2, amount);
			keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategoryValues(), chart.getCalendarMode());
		}

		double valAxisUseMin = valAxis.getMinValue();
		double valAxisUseMax = valAxis.getMaxValue();

		float gapult = series.getGapWidth() / 100.0F;
		float overlap = series.getOverlap() / 100.0F;
		ArrayList labelInfos = new ArrayList<>();
		int clusterCount = keys.size();
		int dataType = catAxis.getDataType();
		int min = (int)catAxis.getMinValue();
		int max = (int)catAxis.getMaxValue();
		// The band count follows layoutClusterBars: the unit count on ticks (at least 1), and one
		// more between ticks.
		int totalCatsX;
		if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
		{
			totalCatsX = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode());
			if (totalCatsX == 0)
			{
				totalCatsX = 1;
			}
		}
		else
		{
			totalCatsX = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode()) + 1;
		}

		double valueWidth = (double)plotArea.getHeight() / totalCatsX;
		ArrayList prevLeaderLineInfo = new ArrayList<>();
		for (int k = 0; k < clusterCount; k++)
		{
			DataPoint3 point = series.getPoints().add(k);
			float barWidth = (float)(valueWidth / (barCount - gapult * (barCount - 1) + overlap));
			float gap = barWidth * gapult;
			float overlapBoundary = barWidth * overlap;
			float barStartX = (float)(valueWidth * AxisRenderer.countUnits(dataType,
				AxisRenderer.toSerial(dataType, DateUtil.toKey(StringHolderUtil.unwrap(keys.get(k))), chart.getCalendarMode()),
				min, chart.getCalendarMode()));

			if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
			{
				barStartX -= (float)(valueWidth / 2.0);
			}
			float clusterY;
			if (catAxis.isReversed())
			{
				clusterY = plotArea.getTop() + barStartX + overlapBoundary / 2.0F;
			}
			else
			{
				clusterY = plotArea.getTop() + plotArea.getHeight() - barWidth - barStartX - overlapBoundary / 2.0F;
			}

			// The series list and slot are looked up inside the loop. A series with no slot
			// returns the still-empty record list on the first key.
			List olist = seriesCollection.getSeriesByType(seriesType, amount);
			// -1 means the series is drawn as a line instead
			int serieNo = seriesCollection.indexOf(series, seriesType, amount);
			if (serieNo == -1)
			{
				return labelInfos;
			}
			int currential = series.getIndex();
			float barY;
			if (catAxis.isReversed())
			{
				barY = clusterY + serieNo * (barWidth - gap);
			}
			else
			{
				barY = clusterY - serieNo * (barWidth - gap);
			}

			ArrayList leaderLineInfo = new ArrayList<>();
			if (point != null)
			{
				double fValue = point.getValue();
				double segLenValue = fValue;

				// Sum the earlier series on the same side of zero
				if (fValue >= 0.0)
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue > 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue <= 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}

				float H = (float)(Math.abs(fValue) / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());
				float segLen = (float)(Math.abs(segLenValue) / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());

				boolean needDrawOutLine = false;
				if (H == 0.0F)
				{
					needDrawOutLine = true;
				}

				DataLabelSet labels = series.getDataLabelSet();
				PointF valueLabelLoc = new PointF(zeroX, barY + barWidth / 2.0F);
				double labelValue1 = 0.0;
				double labelValue2 = 0.0;
				float labelLength1 = 0.0F;
				float labelLength2 = 0.0F;
				if (labels != null)
				{
					switch (labels.getSourceType())
					{
						// separate values for start and end
						case 0:
							labelValue1 = labels.getStartValues().size() > k ? labels.toDouble(labels.getStartValues().get(k)) : 0.0;
							labelValue2 = labels.getEndValues().size() > k ? labels.toDouble(labels.getEndValues().get(k)) : 0.0;
							break;
						// start and end are the same
						case 1:
							labelValue1 = labels.getAmount();
							labelValue2 = labelValue1;
							break;
						// start and end are a percentage of the value
						case 2:
							labelValue1 = labels.getAmount() * fValue / 100.0;
							labelValue2 = labelValue1;
							break;
						default:
							break;
					}

					labelLength1 = (float)labelValue1 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();
					labelLength2 = (float)labelValue2 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();

					if (!valAxis.isReversed())
					{
						if (fValue <= 0.0)
						{
							valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
						}
						else
						{
							valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
						}
					}
					else if (fValue <= 0.0)
					{
						valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
					}
					else
					{
						valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
					}
				}
				if (labels != null)
				{
					labels.setLocation(valueLabelLoc, labelLength1, labelLength2);
				}

				float startY;
				if (!valAxis.isReversed())
				{
					if (fValue >= 0.0)
					{
						startY = zeroX + segLen - H;
					}
					else
					{
						startY = zeroX - segLen;
					}
				}
				else if (fValue >= 0.0)
				{
					startY = zeroX - segLen;
				}
				else
				{
					startY = zeroX + segLen - H;
				}

				RectangleF r = new RectangleF(startY, barY, H, barWidth);
				RectangleF originalRect = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());

				if (r.getY() < plotArea.getTop())
				{
					r.setHeight(r.getHeight() - (plotArea.getTop() - r.getY()));
					r.setY(plotArea.getTop());
				}
				if (r.getBottom() > plotArea.getBottom() + 1)
				{
					r.setHeight(r.getHeight() - (r.getBottom() - plotArea.getBottom()));
				}

				if (r.getRight() >= plotArea.getLeft() && r.getLeft() <= plotArea.getRight())
				{
					if (r.getX() < plotArea.getLeft())
					{
						r.setWidth(r.getWidth() - (plotArea.getLeft() - r.getX()));
						r.setX(plotArea.getLeft());
					}
					else if (r.getRight() > plotArea.getRight())
					{
						r.setWidth(r.getWidth() - (r.getRight() - plotArea.getRight()));
					}

					if (r.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F)
					{
						if (!needDrawOutLine)
						{
							drawDataLabel(context, point, r, chart.getPlotArea(series.getPlotAreaIndex()).getSeriesColor(currential), zeroX, valAxis);
						}

						boolean isPositiveValue;
						// the label side follows the middle of the segment
						if (originalRect.getX() + originalRect.getWidth() / 2.0F < zeroX)
						{
							isPositiveValue = false;
						}
						else if (fValue != 0.0)
						{
							isPositiveValue = true;
						}
						else if (valAxis.isReversed())
						{
							isPositiveValue = false;
						}
						else
						{
							isPositiveValue = true;
						}

						if (!point.isBlank())
						{
							ListUtil.add(labelInfos, (Object)new Object[] { currential, k, originalRect, isPositiveValue });
						}

						// series lines connect neighbouring bars
						if (series.hasSeriesLines())
						{
							ListUtil.add(leaderLineInfo, r);
							ListUtil.add(leaderLineInfo, Boolean.valueOf(isPositiveValue));
						}
					}
				}
			}

			ArrayList[] prevHolder = { prevLeaderLineInfo };
			connectLeaders(context, series, prevHolder, leaderLineInfo);
			prevLeaderLineInfo = prevHolder[0];
		}

		return labelInfos;
	}

	// Layout and draw percent bars
	static ArrayList layoutPercentBars(RenderContext2 context, ChartModel chart, Series series, PlotArea plotArea, int totalCats) throws Exception
	{
		// Lays out one percent bar series. Each segment's value and stack total are divided by the
		// sum of absolute values of all series in the group at that category, scaled to 100, then
		// mapped to pixels over the axis span. Otherwise it mirrors layoutStackedBars, including
		// series lines and the returned label records.
		int seriesType = series.getAxisGroup();
		int amount = 8;
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		Axis catAxis;
		Axis valAxis;
		int barCount;
		if (seriesType == 1)
		{
			catAxis = chart.getCategoryAxis();
			valAxis = chart.getValueAxis();
			barCount = seriesCollection.countByType(1, amount);
		}
		else
		{
			catAxis = chart.getSecondaryCategoryAxis();
			valAxis = chart.getSecondaryValueAxis();
			barCount = seriesCollection.countByType(2, amount);
		}

		float zeroX;
		if (valAxis.isReversed())
		{
			zeroX = plotArea.getLeft() + (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * plotArea.getWidth();
		}
		else
		{
			zeroX = plotArea.getRight() - (float)valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue()) * plotArea.getWidth();
		}
		if (catAxis.getCategoryType() == 2)
		{
			return layoutPercentSegments(context, chart, series, plotArea, zeroX);
		}
		double valAxisUseMin = valAxis.getMinValue();
		double valAxisUseMax = valAxis.getMaxValue();

		float gapult = series.getGapWidth() / 100.0F;
		float overlap = series.getOverlap() / 100.0F;
		ArrayList labelInfos = new ArrayList<>();
		int totalCatsX;
		if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
		{
			totalCatsX = totalCats - 1;
			if (totalCatsX == 0)
			{
				totalCatsX = 1;
			}
		}
		else
		{
			totalCatsX = totalCats;
		}

		double valueWidth = (double)plotArea.getHeight() / totalCatsX;

		List olist = seriesCollection.getSeriesByType(seriesType, amount);
		// -1 means the series is drawn as a line instead
		int serieNo = seriesCollection.indexOf(series, seriesType, amount);
		if (serieNo == -1)
		{
			return labelInfos;
		}
		int currential = series.getIndex();
		ArrayList prevLeaderLineInfo = new ArrayList<>();
		PointCollection points = series.getPoints();
		for (int k = 0; k < points.getCount(); k++)
		{
			DataPoint3 point = points.add(k);
			float barWidth = (float)valueWidth / (barCount - gapult * (barCount - 1) + overlap);
			float barStartX = (float)valueWidth * k + barWidth * overlap / 2.0F + serieNo * (barWidth - barWidth * gapult);
			if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
			{
				barStartX -= (float)(valueWidth / 2.0);
			}
			float barY;
			if (!catAxis.isReversed())
			{
				barY = plotArea.getTop() + plotArea.getHeight() - barStartX - barWidth;
			}
			else
			{
				barY = plotArea.getTop() + barStartX;
			}

			ArrayList leaderLineInfo = new ArrayList<>();
			if (point != null)
			{
				double fValue = point.getValue();
				double segLenValue = fValue;
				// totalValue collects the absolute values of every series in the group at this
				// category, including this series and the later ones.
				double totalValue = 0.0;

				// Sum the earlier series on the same side of zero
				if (fValue >= 0.0)
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue > 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue <= 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}
				// With values 10, -30 and 60 at a category, the total is 100, so the value 60 maps
				// to 60 percent. On a 0 to 100 axis with a width of 400, that is 240 pixels.
				for (int i = 0; i < olist.size(); i++)
				{
					DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
					if (other != null)
					{
						totalValue += Math.abs(other.getValue());
					}
				}

				float H = 0.0F;
				float segLen = 0.0F;
				// A zero total leaves H and segLen at 0, so the segment is not painted.
				if (totalValue != 0.0)
				{
					H = (float)(Math.abs(fValue) * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());
					segLen = (float)(Math.abs(segLenValue) * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());
				}

				boolean needDrawOutLine = false;
				if (H == 0.0F)
				{
					needDrawOutLine = true;
				}

				DataLabelSet labels = series.getDataLabelSet();
				PointF valueLabelLoc = new PointF(zeroX, barY + barWidth / 2.0F);
				double labelValue1 = 0.0;
				double labelValue2 = 0.0;
				float labelLength1 = 0.0F;
				float labelLength2 = 0.0F;
				if (labels != null)
				{
					switch (labels.getSourceType())
					{
						// separate values for start and end
						case 0:
							labelValue1 = labels.getStartValues().size() > k ? labels.toDouble(labels.getStartValues().get(k)) : 0.0;
							labelValue2 = labels.getEndValues().size() > k ? labels.toDouble(labels.getEndValues().get(k)) : 0.0;
							break;
						// start and end are the same
						case 1:
							labelValue1 = labels.getAmount();
							labelValue2 = labelValue1;
							break;
						// start and end are a percentage of the value
						case 2:
							labelValue1 = labels.getAmount() * fValue / 100.0;
							labelValue2 = labelValue1;
							break;
						default:
							break;
					}

					// Label lengths are taken as percentages of the same total before scaling to
					// pixels, so they line up with the percent segments.
					double percentValue2 = labelValue2 * 100.0 / totalValue;
					labelLength1 = (float)(labelValue1 * 100.0 / totalValue) / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();
					labelLength2 = (float)percentValue2 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();

					if (!valAxis.isReversed())
					{
						if (fValue <= 0.0)
						{
							valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
						}
						else
						{
							valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
						}
					}
					else if (fValue <= 0.0)
					{
						valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
					}
					else
					{
						valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
					}
				}
				if (labels != null)
				{
					labels.setLocation(valueLabelLoc, labelLength1, labelLength2);
				}

				float startY;
				if (!valAxis.isReversed())
				{
					if (fValue >= 0.0)
					{
						startY = zeroX + segLen - H;
					}
					else
					{
						startY = zeroX - segLen;
					}
				}
				else if (fValue >= 0.0)
				{
					startY = zeroX - segLen;
				}
				else
				{
					startY = zeroX + segLen - H;
				}

				RectangleF r = new RectangleF(startY, barY, H, barWidth);
				RectangleF originalRect = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());
				if (r.getX() < plotArea.getLeft())
				{
					r.setWidth(r.getWidth() - (plotArea.getLeft() - r.getX()));
					r.setX(plotArea.getLeft());
				}
				if (r.getRight() > plotArea.getRight() + 1)
				{
					r.setWidth(r.getWidth() - (r.getRight() - plotArea.getRight()));
				}

				if (r.getBottom() >= plotArea.getTop() && r.getY() <= plotArea.getBottom())
				{
					if (r.getY() < plotArea.getTop())
					{
						r.setHeight(r.getHeight() - (plotArea.getTop() - r.getY()));
						r.setY(plotArea.getTop());
					}
					else if (r.getBottom() > plotArea.getBottom())
					{
						r.setHeight(r.getHeight() - (r.getBottom() - plotArea.getBottom()));
					}

					if (r.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F)
					{
						if (!needDrawOutLine)
						{
							drawDataLabel(context, point, r, chart.getPlotArea(series.getPlotAreaIndex()).getSeriesColor(currential), zeroX, valAxis);
						}

						boolean isPositiveValue;
						// the label side follows the middle of the segment
						if (originalRect.getX() + originalRect.getWidth() / 2.0F < zeroX)
						{
							isPositiveValue = false;
						}
						else if (fValue != 0.0)
						{
							isPositiveValue = true;
						}
						else if (valAxis.isReversed())
						{
							isPositiveValue = false;
						}
						else
						{
							isPositiveValue = true;
						}

						if (!point.isBlank())
						{
							ListUtil.add(labelInfos, (Object)new Object[] { currential, k, originalRect, isPositiveValue });
						}

						// series lines connect neighbouring bars
						if (series.hasSeriesLines())
						{
							ListUtil.add(leaderLineInfo, r);
							ListUtil.add(leaderLineInfo, Boolean.valueOf(isPositiveValue));
						}
					}
				}
			}

			ArrayList[] prevHolder = { prevLeaderLineInfo };
			connectLeaders(context, series, prevHolder, leaderLineInfo);
			prevLeaderLineInfo = prevHolder[0];
		}

		return labelInfos;
	}

	// Layout and draw percent segments on a date axis
	private static ArrayList layoutPercentSegments(RenderContext2 context, ChartModel chart, Series series, PlotArea plotArea, float zeroX) throws Exception
	{
		// Counterpart of layoutPercentBars for type-2 category axes. Keys are positioned by units
		// from the axis minimum, and the percent stacking, clipping and series lines follow the
		// other percent and segment methods.
		int seriesType = series.getAxisGroup();
		int amount = 8;
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		Axis catAxis;
		Axis valAxis;
		int barCount;
		ArrayList keys;
		if (seriesType == 1)
		{
			catAxis = chart.getCategoryAxis();
			valAxis = chart.getValueAxis();
			barCount = seriesCollection.countByType(1, amount);
			keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), chart.getCalendarMode());
		}
		else
		{
			catAxis = chart.getSecondaryCategoryAxis();
			valAxis = chart.getSecondaryValueAxis();
			barCount = seriesCollection.countByType(2, amount);
			keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategoryValues(), chart.getCalendarMode());
		}

		double valAxisUseMin = valAxis.getMinValue();
		double valAxisUseMax = valAxis.getMaxValue();

		float gapult = series.getGapWidth() / 100.0F;
		float overlap = series.getOverlap() / 100.0F;
		ArrayList labelInfos = new ArrayList<>();
		int clusterCount = keys.size();
		int dataType = catAxis.getDataType();
		int min = (int)catAxis.getMinValue();
		int max = (int)catAxis.getMaxValue();
		int totalCatsX;
		if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
		{
			totalCatsX = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode());
			if (totalCatsX == 0)
			{
				totalCatsX = 1;
			}
		}
		else
		{
			totalCatsX = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode()) + 1;
		}

		double valueWidth = (double)plotArea.getHeight() / totalCatsX;
		ArrayList prevLeaderLineInfo = new ArrayList<>();
		for (int k = 0; k < clusterCount; k++)
		{
			DataPoint3 point = series.getPoints().add(k);
			float barWidth = (float)(valueWidth / (barCount - gapult * (barCount - 1) + overlap));
			float gap = barWidth * gapult;
			float overlapBoundary = barWidth * overlap;
			float barStartX = (float)(valueWidth * AxisRenderer.countUnits(dataType,
				AxisRenderer.toSerial(dataType, DateUtil.toKey(StringHolderUtil.unwrap(keys.get(k))), chart.getCalendarMode()),
				min, chart.getCalendarMode()));

			if (!catAxis.isBetweenTickMarks() && !chart.isBetweenTickMarks())
			{
				barStartX -= (float)(valueWidth / 2.0);
			}

			float clusterY;
			if (catAxis.isReversed())
			{
				clusterY = plotArea.getTop() + barStartX + overlapBoundary / 2.0F;
			}
			else
			{
				clusterY = plotArea.getTop() + plotArea.getHeight() - barWidth - barStartX - overlapBoundary / 2.0F;
			}

			List olist = seriesCollection.getSeriesByType(seriesType, amount);
			// -1 means the series is drawn as a line instead
			int serieNo = seriesCollection.indexOf(series, seriesType, amount);
			if (serieNo == -1)
			{
				return labelInfos;
			}
			int currential = series.getIndex();

			float barY;
			if (catAxis.isReversed())
			{
				barY = clusterY + serieNo * (barWidth - gap);
			}
			else
			{
				barY = clusterY - serieNo * (barWidth - gap);
			}

			ArrayList leaderLineInfo = new ArrayList<>();
			if (point != null)
			{
				double fValue = point.getValue();
				double segLenValue = fValue;
				// totalValue is rebuilt for each key from all series in the group, so a key where
				// every value is 0 draws nothing for this series.
				double totalValue = 0.0;

				// Sum the earlier series on the same side of zero
				if (fValue >= 0.0)
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue > 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < serieNo; i++)
					{
						DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
						if (other != null)
						{
							double segValue = other.getValue();
							if (segValue <= 0.0)
							{
								segLenValue += segValue;
							}
						}
					}
				}
				for (int i = 0; i < olist.size(); i++)
				{
					DataPoint3 other = ((Series)olist.get(i)).getPoints().add(k);
					if (other != null)
					{
						totalValue += Math.abs(other.getValue());
					}
				}

				float H = 0.0F;
				float segLen = 0.0F;
				if (totalValue != 0.0)
				{
					H = (float)(Math.abs(fValue) * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());
					segLen = (float)(Math.abs(segLenValue) * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * plotArea.getWidth());
				}

				boolean needDrawOutLine = false;
				if (H == 0.0F)
				{
					needDrawOutLine = true;
				}

				DataLabelSet labels = series.getDataLabelSet();
				PointF valueLabelLoc = new PointF(zeroX, barY + barWidth / 2.0F);
				double labelValue1 = 0.0;
				double labelValue2 = 0.0;
				float labelLength1 = 0.0F;
				float labelLength2 = 0.0F;
				if (labels != null)
				{
					switch (labels.getSourceType())
					{
						// separate values for start and end
						case 0:
							labelValue1 = labels.getStartValues().size() > k ? labels.toDouble(labels.getStartValues().get(k)) : 0.0;
							labelValue2 = labels.getEndValues().size() > k ? labels.toDouble(labels.getEndValues().get(k)) : 0.0;
							break;
						// start and end are the same
						case 1:
							labelValue1 = labels.getAmount();
							labelValue2 = labelValue1;
							break;
						// start and end are a percentage of the value
						case 2:
							labelValue1 = labels.getAmount() * fValue / 100.0;
							labelValue2 = labelValue1;
							break;
						default:
							break;
					}

					double percentValue2 = labelValue2 * 100.0 / totalValue;
					labelLength1 = (float)(labelValue1 * 100.0 / totalValue) / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();
					labelLength2 = (float)percentValue2 / (float)(valAxisUseMax - valAxisUseMin) * plotArea.getWidth();

					if (!valAxis.isReversed())
					{
						if (fValue <= 0.0)
						{
							valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
						}
						else
						{
							valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
						}
					}
					else if (fValue <= 0.0)
					{
						valueLabelLoc.setX(valueLabelLoc.getX() + segLen);
					}
					else
					{
						valueLabelLoc.setX(valueLabelLoc.getX() - segLen);
					}
				}
				if (labels != null)
				{
					labels.setLocation(valueLabelLoc, labelLength1, labelLength2);
				}

				float startY;
				if (!valAxis.isReversed())
				{
					if (fValue >= 0.0)
					{
						startY = zeroX + segLen - H;
					}
					else
					{
						startY = zeroX - segLen;
					}
				}
				else if (fValue >= 0.0)
				{
					startY = zeroX - segLen;
				}
				else
				{
					startY = zeroX + segLen - H;
				}

				RectangleF r = new RectangleF(startY, barY, H, barWidth);
				RectangleF originalRect = new RectangleF(r.getX(), r.getY(), r.getWidth(), r.getHeight());

				if (r.getY() < plotArea.getTop())
				{
					r.setHeight(r.getHeight() - (plotArea.getTop() - r.getY()));
					r.setY(plotArea.getTop());
				}
				if (r.getBottom() > plotArea.getBottom() + 1)
				{
					r.setHeight(r.getHeight() - (r.getBottom() - plotArea.getBottom()));
				}

				if (r.getRight() >= plotArea.getLeft() && r.getLeft() <= plotArea.getRight())
				{
					if (r.getX() < plotArea.getLeft())
					{
						r.setWidth(r.getWidth() - (plotArea.getLeft() - r.getX()));
						r.setX(plotArea.getLeft());
					}
					else if (r.getRight() > plotArea.getRight())
					{
						r.setWidth(r.getWidth() - (r.getRight() - plotArea.getRight()));
					}

					if (r.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F)
					{
						if (!needDrawOutLine)
						{
							drawDataLabel(context, point, r, chart.getPlotArea(series.getPlotAreaIndex()).getSeriesColor(currential), zeroX, valAxis);
						}

						boolean isPositiveValue;
						// the label side follows the middle of the segment
						if (originalRect.getX() + originalRect.getWidth() / 2.0F < zeroX)
						{
							isPositiveValue = false;
						}
						else if (fValue != 0.0)
						{
							isPositiveValue = true;
						}
						else if (valAxis.isReversed())
						{
							isPositiveValue = false;
						}
						else
						{
							isPositiveValue = true;
						}

						if (!point.isBlank())
						{
							ListUtil.add(labelInfos, (Object)new Object[] { currential, k, originalRect, isPositiveValue });
						}

						// series lines connect neighbouring bars
						if (series.hasSeriesLines())
						{
							ListUtil.add(leaderLineInfo, r);
							ListUtil.add(leaderLineInfo, Boolean.valueOf(isPositiveValue));
						}
					}
				}
			}

			ArrayList[] prevHolder = { prevLeaderLineInfo };
			connectLeaders(context, series, prevHolder, leaderLineInfo);
			prevLeaderLineInfo = prevHolder[0];
		}

		return labelInfos;
	}

	// Column layout
	static void drawColumns(RenderContext2 context, ChartModel chart, float zeroY, double zeroValue, int totalCats) throws Exception
	{
		// Draws clustered columns for all visible series, category by category, then places all
		// their labels in one pass at the end. Groups are laid out backwards from the plot
		// metrics' end, one oneGroupWidth per category, and each visible series takes the next
		// groupWidth slot within its group. A category type of 2 switches to drawStackedColumns
		// instead.
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		int totalSeries = seriesCollection.getCount();
		Axis valAxis = chart.getValueAxis();
		Axis catAxis = chart.getCategoryAxis();
		if (catAxis.getCategoryType() == 2)
		{
			drawStackedColumns(context, chart, zeroY, zeroValue);
			return;
		}
		ArrayList columnDatas = new ArrayList<>();
		// oneGroupWidth is the plot length shared evenly among the categories. barWidth is a
		// gapWidth percentage of one column slot, and half of it offsets every group.
		float oneGroupWidth = chart.getPlotMetrics().getLength() / totalCats;
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		float groupWidth = chart.getPlotMetrics().getGroupWidth(true, totalCats, totalSeries);
		float UGW = chart.getPlotMetrics().getUnitWidth();
		float barWidth = groupWidth * chart.getGapWidth() / 100.0F;

		for (int index = 0; index < totalCats; index++)
		{
			// The visible series are re-read for every category. A series' slot i is its position
			// in this list, so hidden series leave no gap.
			ArrayList adjustedSerieInfos = seriesCollection.getVisibleSeries();
			for (int i = 0; i < adjustedSerieInfos.size(); i++)
			{
				Series series = (Series)adjustedSerieInfos.get(i);
				int seriesNum = series.getIndex();
				// Worked position: with end 500, oneGroupWidth 100, barWidth 20 and groupWidth 30,
				// the second series of the second category gets x = 500 - (100 * 1 + 10 + 1 * 30)
				// = 360.
				float x = chart.getPlotMetrics().getEnd() - (oneGroupWidth * index + barWidth / 2.0F + i * groupWidth);
				PointCollection points = series.getPoints();
				int usepos = index;
				// A reversed category axis reads the points from the last index backwards, so with
				// 5 categories slot 0 shows point 4.
				if (catAxis.isReversed())
				{
					usepos = totalCats - 1 - usepos;
				}

				DataPoint3 point = points.add(usepos);
				// Null, blank and hidden points get neither a column nor a label.
				if (point == null || point.isBlank() || point.isHidden())
				{
					continue;
				}

				// y is the signed column height in pixels: the value converted by the axis, minus
				// the zero value, over the axis span, times the plot extent. A reversed axis flips
				// the sign.
				float y = (float)((valAxis.toAxisValue(point.getValue()) - useZeroValue) / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				if (valAxis.isReversed())
				{
					y = -y;
				}

				// A clustered column's stack ends at its own value, which is the offset for max or
				// point scaling.
				dispatchSeriesStyle(context, point, chart, x, groupWidth, UGW, zeroY, y, point.getValue());
				// The label anchor is computed from the same x, zeroY and height as the column. It
				// is stored as {series index, point index, point} for positionLabels.
				PointF dp = computeLabelPoint(chart, x, groupWidth, UGW, zeroY, y);
				ListUtil.add(columnDatas, (Object)new Object[] { seriesNum, usepos, dp });
			}
		}
		positionLabels(context, chart, columnDatas);
	}

	// Columns on a date axis
	private static void drawStackedColumns(RenderContext2 context, ChartModel chart, float zeroY, double zeroValue) throws Exception
	{
		// Draws clustered columns when the category axis is of type 2. Each category key is placed
		// by the units between the axis minimum and the key, and within a group the series step
		// back by groupWidth from the group's end. Labels are placed after all columns.
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		PlotMetrics vArea = chart.getPlotMetrics();
		int totalSeries = seriesCollection.getCount();
		Axis valAxis = chart.getValueAxis();
		Axis catAxis = chart.getCategoryAxis();
		ArrayList columnDatas = new ArrayList<>();
		int max = (int)catAxis.getMaxValue();
		int min = (int)catAxis.getMinValue();
		int dataType = catAxis.getDataType();
		// The category count here is the unit span plus one, which sets the width of one group
		// slot.
		int totalCats = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode()) + 1;
		float oneGroupWidth = vArea.getLength() / totalCats;
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		float groupWidth = chart.getPlotMetrics().getGroupWidth(true, totalCats, totalSeries);
		float UGW = chart.getPlotMetrics().getUnitWidth();
		float barWidth = groupWidth * chart.getGapWidth() / 100.0F;

		ArrayList keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), chart.getCalendarMode());
		int groupCount = keys.size();
		for (int index = 0; index < groupCount; index++)
		{
			float groupOffset = oneGroupWidth * AxisRenderer.countUnits(dataType,
				AxisRenderer.toSerial(dataType, DateUtil.toKey(StringHolderUtil.unwrap(keys.get(index))), chart.getCalendarMode()),
				(int)catAxis.getMinValue(), chart.getCalendarMode()) + barWidth / 2.0F;
			// x starts one groupWidth beyond the group's end because each series subtracts
			// groupWidth before drawing, so the first series sits at end - groupOffset. The
			// subtraction runs even for skipped points, so later series keep their slots.
			float x = chart.getPlotMetrics().getEnd() - groupOffset + groupWidth;
			List alist = seriesCollection.getVisibleSeries();
			for (int i = 0; i < alist.size(); i++)
			{
				Series series = (Series)alist.get(i);
				int seriesNum = series.getIndex();
				x -= groupWidth;
				PointCollection points = series.getPoints();
				int usepos = index;
				if (catAxis.isReversed())
				{
					// Reversal maps by the number of keys rather than by the unit span.
					usepos = groupCount - 1 - usepos;
				}

				DataPoint3 point = points.add(usepos);
				if (point == null || point.isBlank() || point.isHidden())
				{
					continue;
				}

				float y = (float)((valAxis.toAxisValue(point.getValue()) - useZeroValue) / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				if (valAxis.isReversed())
				{
					y = -y;
				}

				dispatchSeriesStyle(context, point, chart, x, groupWidth, UGW, zeroY, y, point.getValue());
				PointF dp = computeLabelPoint(chart, x, groupWidth, UGW, zeroY, y);
				ListUtil.add(columnDatas, (Object)new Object[] { seriesNum, usepos, dp });
			}
		}
		positionLabels(context, chart, columnDatas);
	}

	// Stacked column layout
	static void drawAreas(RenderContext2 context, ChartModel chart, double zeroValue, int totalCats) throws Exception
	{
		// Draws stacked columns. Each visible point's segment comes from ClampHelper.clampStacked,
		// and all segments of a category are sorted with insertSorted and then drawn in that
		// order. Labels are placed at the end, at each segment's centre. A category type of 2 goes
		// to drawStackedAreas, using the zeroY computed here.
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		Axis valAxis = chart.getValueAxis();
		Axis catAxis = chart.getCategoryAxis();
		float zeroY;
		// zeroY is the pixel of value 0 along the extent. It is measured from the start by the
		// share of the axis span below zero, or above zero on a reversed axis. For an axis of -20
		// to 80, with start 50 and extent 300, the normal case gives 50 + 0.2 * 300 = 110.
		if (chart.getValueAxis().isReversed())
		{
			zeroY = chart.getPlotMetrics().getStart() + (float)Math.abs(valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue())) * chart.getPlotMetrics().getExtent();
		}
		else
		{
			zeroY = chart.getPlotMetrics().getStart() + (float)Math.abs(valAxis.getMinValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue())) * chart.getPlotMetrics().getExtent();
		}
		if (catAxis.getCategoryType() == 2)
		{
			drawStackedAreas(context, chart, zeroY, zeroValue);
			return;
		}
		ArrayList columnDatas = new ArrayList<>();
		float oneGroupWidth = chart.getPlotMetrics().getLength() / totalCats;
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		// Only one column slot per category is requested, since all series in a stack share the
		// same x.
		float groupWidth = chart.getPlotMetrics().getGroupWidth(true, totalCats, 1);
		float UGW = chart.getPlotMetrics().getUnitWidth();
		float barWidth = groupWidth * chart.getGapWidth() / 100.0F;

		for (int index = 0; index < totalCats; index++)
		{
			// cat collects this category's segments as {point, x, y, height, offset}, in draw
			// order.
			ArrayList cat = new ArrayList<>();
			List adjustedSerieInfos = seriesCollection.getVisibleSeries();
			for (int i = 0; i < adjustedSerieInfos.size(); i++)
			{
				Series series = (Series)adjustedSerieInfos.get(i);
				int seriesNum = series.getIndex();
				float x = chart.getPlotMetrics().getEnd() - (oneGroupWidth * index + barWidth / 2.0F);
				PointCollection points = series.getPoints();
				int usepos = index;
				if (catAxis.isReversed())
				{
					usepos = totalCats - 1 - usepos;
				}

				DataPoint3 point = points.add(usepos);
				if (point == null || point.isBlank() || point.isHidden())
				{
					continue;
				}

				double fValue = point.getValue();
				// The single-element arrays act as in-out parameters. clampStacked starts from the
				// point value and 0, writes back the segment bounds, and returns false when the
				// segment should be skipped.
				double[] maxValueTemp = { fValue };
				double[] minValueTemp = { 0.0 };
				boolean valueValid = ClampHelper.clampStacked(maxValueTemp, minValueTemp, adjustedSerieInfos, i, usepos, valAxis.getMaxValue(), valAxis.getMinValue());
				double maxValue = maxValueTemp[0];
				double minValue = minValueTemp[0];
				if (!valueValid)
				{
					continue;
				}

				// near and far are the pixel lengths of maxValue and minValue. Before clamping, y
				// = zeroY + far - near and yEnd = zeroY + far, so the height equals near. With a
				// span of 100, extent 300, maxValue 20 and minValue 10, near is 60 and far is 30,
				// and the segment runs from zeroY - 30 to zeroY + 30. A reversed axis negates both
				// offsets.
				float near = (float)(maxValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float far = (float)(minValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float y;
				if (valAxis.isReversed())
				{
					y = zeroY - (far - near);
					near = -near;
				}
				else
				{
					y = zeroY + (far - near);
				}
				float yEnd = y + near;
				// keep both ends inside the value area
				if (y < chart.getPlotMetrics().getStart())
				{
					y = chart.getPlotMetrics().getStart();
				}
				if (y > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					y = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				if (yEnd < chart.getPlotMetrics().getStart())
				{
					yEnd = chart.getPlotMetrics().getStart();
				}
				if (yEnd > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					yEnd = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				// height is taken after clamping, so a segment outside the value area can end up
				// with a height of 0.
				float height = yEnd - y;

				// x, y and height are boxed as Float and minValue as Double. The draw loop below
				// casts them back by these exact positions, and minValue becomes the offset passed
				// to dispatchSeriesStyle.
				Object[] arr = new Object[] { point, x, y, height, minValue };
				insertSorted(maxValue, arr, cat, valAxis);
				// Label anchors are collected for every valid segment in visiting order,
				// independent of the sorted draw order.
				PointF dp = computeCenterPoint(chart, x, groupWidth, UGW, y, height);
				ListUtil.add(columnDatas, (Object)new Object[] { seriesNum, usepos, dp });
			}

			// Draw in sorted order so nearer segments cover farther ones
			for (int j = 0; j < cat.size(); j++)
			{
				Object[] seq3 = (Object[])cat.get(j);
				dispatchSeriesStyle(context, (DataPoint3)seq3[0], chart, ((Float)seq3[1]).floatValue(), groupWidth, UGW, ((Float)seq3[2]).floatValue(),
					((Float)seq3[3]).floatValue(), ((Double)seq3[4]).doubleValue());
			}
			cat.clear();
		}
		positionLabels(context, chart, columnDatas);
	}

	// Stacked columns on a date axis
	private static void drawStackedAreas(RenderContext2 context, ChartModel chart, float zeroY, double zeroValue) throws Exception
	{
		// Stacked columns for a type-2 category axis. It uses the same segment, sort and draw
		// steps as drawAreas, with each key's x taken from the units between the axis minimum and
		// the key.
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		seriesCollection.getCount();
		Axis valAxis = chart.getValueAxis();
		Axis catAxis = chart.getCategoryAxis();
		ArrayList columnDatas = new ArrayList<>();
		int max = (int)catAxis.getMaxValue();
		int min = (int)catAxis.getMinValue();
		int dataType = catAxis.getDataType();
		int totalCats = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode()) + 1;
		float oneGroupWidth = chart.getPlotMetrics().getLength() / totalCats;
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		float groupWidth = chart.getPlotMetrics().getGroupWidth(true, totalCats, 1);
		float UGW = chart.getPlotMetrics().getUnitWidth();
		float barWidth = groupWidth * chart.getGapWidth() / 100.0F;

		ArrayList keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), chart.getCalendarMode());
		int groupCount = keys.size();
		for (int i = 0; i < groupCount; i++)
		{
			ArrayList cat = new ArrayList<>();
			float groupOffset = oneGroupWidth * AxisRenderer.countUnits(dataType,
				AxisRenderer.toSerial(dataType, DateUtil.toKey(StringHolderUtil.unwrap(keys.get(i))), chart.getCalendarMode()),
				(int)catAxis.getMinValue(), chart.getCalendarMode()) + barWidth / 2.0F;
			// All series of a key share this x, as in drawAreas.
			float x = chart.getPlotMetrics().getEnd() - groupOffset;
			List adjustedSerieInfos = seriesCollection.getVisibleSeries();
			for (int j = 0; j < adjustedSerieInfos.size(); j++)
			{
				Series series = (Series)adjustedSerieInfos.get(j);
				int seriesNum = series.getIndex();
				PointCollection points = series.getPoints();
				int usepos = i;
				if (catAxis.isReversed())
				{
					usepos = groupCount - 1 - usepos;
				}

				DataPoint3 point = points.add(usepos);
				if (point == null || point.isBlank() || point.isHidden())
				{
					continue;
				}

				double fValue = point.getValue();
				double[] maxValueTemp = { fValue };
				double[] minValueTemp = { 0.0 };
				boolean valueValid = ClampHelper.clampStacked(maxValueTemp, minValueTemp, adjustedSerieInfos, j, usepos, valAxis.getMaxValue(), valAxis.getMinValue());
				double maxValue = maxValueTemp[0];
				double minValue = minValueTemp[0];
				if (!valueValid)
				{
					continue;
				}

				float near = (float)(maxValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float far = (float)(minValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float y;
				if (valAxis.isReversed())
				{
					y = zeroY - (far - near);
					near = -near;
				}
				else
				{
					y = zeroY + (far - near);
				}
				float yEnd = y + near;
				// keep both ends inside the value area
				if (y < chart.getPlotMetrics().getStart())
				{
					y = chart.getPlotMetrics().getStart();
				}
				if (y > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					y = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				if (yEnd < chart.getPlotMetrics().getStart())
				{
					yEnd = chart.getPlotMetrics().getStart();
				}
				if (yEnd > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					yEnd = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				float height = yEnd - y;

				Object[] arr = new Object[] { point, x, y, height, minValue };
				insertSorted(maxValue, arr, cat, valAxis);
				PointF dp = computeCenterPoint(chart, x, groupWidth, UGW, y, height);
				ListUtil.add(columnDatas, (Object)new Object[] { seriesNum, usepos, dp });
			}

			// Draw in sorted order so nearer segments cover farther ones
			for (int j = 0; j < cat.size(); j++)
			{
				Object[] seq3 = (Object[])cat.get(j);
				dispatchSeriesStyle(context, (DataPoint3)seq3[0], chart, ((Float)seq3[1]).floatValue(), groupWidth, UGW, ((Float)seq3[2]).floatValue(),
					((Float)seq3[3]).floatValue(), ((Double)seq3[4]).doubleValue());
			}
			cat.clear();
		}
		positionLabels(context, chart, columnDatas);
	}

	// Percent stacked column layout
	static void drawLines(RenderContext2 context, ChartModel chart, double zeroValue, int totalCats) throws Exception
	{
		// Draws percent stacked columns. The per-category total of absolute values from
		// ClampHelper.sumAbsolute scales each segment to a share of 100 before it is mapped to
		// pixels. Segments are then sorted, drawn and labelled as in drawAreas. A category type of
		// 2 goes to drawStackedLines.
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		Axis valAxis = chart.getValueAxis();
		Axis catAxis = chart.getCategoryAxis();
		float zeroY;
		// This zeroY is measured from the other end of the extent, but it gives the same pixel as
		// drawAreas when 0 lies within the axis. For -20 to 80, with start 50 and extent 300, it
		// is 50 + 300 - 0.8 * 300 = 110.
		if (chart.getValueAxis().isReversed())
		{
			zeroY = chart.getPlotMetrics().getStart() + (float)Math.abs(valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue())) * chart.getPlotMetrics().getExtent();
		}
		else
		{
			zeroY = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent() - (float)Math.abs(valAxis.getMaxValue() / (float)(valAxis.getMaxValue() - valAxis.getMinValue())) * chart.getPlotMetrics().getExtent();
		}
		if (catAxis.getCategoryType() == 2)
		{
			drawStackedLines(context, chart, zeroY, zeroValue);
			return;
		}
		ArrayList columnDatas = new ArrayList<>();
		float oneGroupWidth = chart.getPlotMetrics().getLength() / totalCats;
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		float groupWidth = chart.getPlotMetrics().getGroupWidth(true, totalCats, 1);
		float UGW = chart.getPlotMetrics().getUnitWidth();
		float barWidth = groupWidth * chart.getGapWidth() / 100.0F;

		for (int index = 0; index < totalCats; index++)
		{
			ArrayList cat = new ArrayList<>();
			List adjustedSerieInfos = seriesCollection.getVisibleSeries();
			for (int i = 0; i < adjustedSerieInfos.size(); i++)
			{
				Series series = (Series)adjustedSerieInfos.get(i);
				int seriesNum = series.getIndex();
				float x = chart.getPlotMetrics().getEnd() - (oneGroupWidth * index + barWidth / 2.0F);
				PointCollection points = series.getPoints();
				int usepos = index;
				if (catAxis.isReversed())
				{
					usepos = totalCats - 1 - usepos;
				}

				DataPoint3 point = points.add(usepos);
				if (point == null || point.isBlank() || point.isHidden())
				{
					continue;
				}

				// A category whose absolute total is 0 is skipped for every series, avoiding a
				// division by zero below.
				double totalValue = ClampHelper.sumAbsolute(adjustedSerieInfos, usepos);
				if (totalValue == 0.0)
				{
					continue;
				}

				double fValue = point.getValue();
				double[] maxValueTemp = { fValue };
				// Unlike the stacked version, both bounds start at the point value before
				// clampPercent adjusts them.
				double[] minValueTemp = { fValue };
				boolean valueValid = ClampHelper.clampPercent(maxValueTemp, minValueTemp, adjustedSerieInfos, i, usepos, valAxis, totalValue);
				double maxValue = maxValueTemp[0];
				double minValue = minValueTemp[0];
				if (!valueValid)
				{
					continue;
				}

				// Bounds are converted to a percent of the total first, so with a total of 200 a
				// maxValue of 50 becomes 25 before the span-to-extent scaling.
				float near = (float)(maxValue * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float far = (float)(minValue * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float y;
				if (valAxis.isReversed())
				{
					y = zeroY - (far - near);
					near = -near;
				}
				else
				{
					y = zeroY + (far - near);
				}
				float yEnd = y + near;
				// keep both ends inside the value area
				if (y < chart.getPlotMetrics().getStart())
				{
					y = chart.getPlotMetrics().getStart();
				}
				if (y > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					y = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				if (yEnd < chart.getPlotMetrics().getStart())
				{
					yEnd = chart.getPlotMetrics().getStart();
				}
				if (yEnd > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					yEnd = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				float height = yEnd - y;

				Object[] arr = new Object[] { point, x, y, height, minValue };
				insertSorted(maxValue, arr, cat, valAxis);
				PointF dp = computeCenterPoint(chart, x, groupWidth, UGW, y, height);
				ListUtil.add(columnDatas, (Object)new Object[] { seriesNum, usepos, dp });
			}

			// Draw in sorted order so nearer segments cover farther ones
			for (int j = 0; j < cat.size(); j++)
			{
				Object[] seq3 = (Object[])cat.get(j);
				dispatchSeriesStyle(context, (DataPoint3)seq3[0], chart, ((Float)seq3[1]).floatValue(), groupWidth, UGW, ((Float)seq3[2]).floatValue(),
					((Float)seq3[3]).floatValue(), ((Double)seq3[4]).doubleValue());
			}
			cat.clear();
		}
		positionLabels(context, chart, columnDatas);
	}

	// Percent stacked columns on a date axis
	private static void drawStackedLines(RenderContext2 context, ChartModel chart, float zeroY, double zeroValue) throws Exception
	{
		// Percent stacked columns for a type-2 category axis. It combines the percent scaling of
		// drawLines with the key positioning of drawStackedAreas.
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		Axis valAxis = chart.getValueAxis();
		Axis catAxis = chart.getCategoryAxis();
		ArrayList columnDatas = new ArrayList<>();
		int max = (int)catAxis.getMaxValue();
		int min = (int)catAxis.getMinValue();
		int dataType = catAxis.getDataType();
		int totalCats = AxisRenderer.countUnits(dataType, max, min, chart.getCalendarMode()) + 1;
		float oneGroupWidth = chart.getPlotMetrics().getLength() / totalCats;
		double valAxisUseMax = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
		double valAxisUseMin = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
		double useZeroValue = valAxis.isLogarithmic() ? MathUtil.log10(zeroValue) : zeroValue;
		float groupWidth = chart.getPlotMetrics().getGroupWidth(true, totalCats, 1);
		float UGW = chart.getPlotMetrics().getUnitWidth();
		float barWidth = groupWidth * chart.getGapWidth() / 100.0F;

		ArrayList keys = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), chart.getCalendarMode());
		int groupCount = keys.size();
		for (int i = 0; i < groupCount; i++)
		{
			ArrayList cat = new ArrayList<>();
			float groupOffset = oneGroupWidth * AxisRenderer.countUnits(dataType,
				AxisRenderer.toSerial(dataType, DateUtil.toKey(StringHolderUtil.unwrap(keys.get(i))), chart.getCalendarMode()),
				(int)catAxis.getMinValue(), chart.getCalendarMode()) + barWidth / 2.0F;
			float x = chart.getPlotMetrics().getEnd() - groupOffset;
			List adjustedSerieInfos = seriesCollection.getVisibleSeries();
			for (int j = 0; j < adjustedSerieInfos.size(); j++)
			{
				Series series = (Series)adjustedSerieInfos.get(j);
				int seriesNum = series.getIndex();
				PointCollection points = series.getPoints();
				int usepos = i;
				if (catAxis.isReversed())
				{
					usepos = groupCount - 1 - usepos;
				}

				DataPoint3 point = points.add(usepos);
				if (point == null || point.isBlank() || point.isHidden())
				{
					continue;
				}

				double totalValue = ClampHelper.sumAbsolute(adjustedSerieInfos, usepos);
				if (totalValue == 0.0)
				{
					continue;
				}

				double fValue = point.getValue();
				double[] maxValueTemp = { fValue };
				double[] minValueTemp = { fValue };
				boolean valueValid = ClampHelper.clampPercent(maxValueTemp, minValueTemp, adjustedSerieInfos, j, usepos, valAxis, totalValue);
				double maxValue = maxValueTemp[0];
				double minValue = minValueTemp[0];
				if (!valueValid)
				{
					continue;
				}

				float near = (float)(maxValue * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float far = (float)(minValue * 100.0 / totalValue / (valAxisUseMax - valAxisUseMin) * chart.getPlotMetrics().getExtent());
				float y;
				if (valAxis.isReversed())
				{
					y = zeroY - (far - near);
					near = -near;
				}
				else
				{
					y = zeroY + (far - near);
				}
				float yEnd = y + near;
				// keep both ends inside the value area
				if (y < chart.getPlotMetrics().getStart())
				{
					y = chart.getPlotMetrics().getStart();
				}
				if (y > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					y = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				if (yEnd < chart.getPlotMetrics().getStart())
				{
					yEnd = chart.getPlotMetrics().getStart();
				}
				if (yEnd > chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent())
				{
					yEnd = chart.getPlotMetrics().getStart() + chart.getPlotMetrics().getExtent();
				}
				float height = yEnd - y;

				Object[] arr = new Object[] { point, x, y, height, minValue };
				insertSorted(maxValue, arr, cat, valAxis);
				PointF dp = computeCenterPoint(chart, x, groupWidth, UGW, y, height);
				ListUtil.add(columnDatas, (Object)new Object[] { seriesNum, usepos, dp });
			}

			// Draw in sorted order so nearer segments cover farther ones
			for (int j = 0; j < cat.size(); j++)
			{
				Object[] seq3 = (Object[])cat.get(j);
				dispatchSeriesStyle(context, (DataPoint3)seq3[0], chart, ((Float)seq3[1]).floatValue(), groupWidth, UGW, ((Float)seq3[2]).floatValue(),
					((Float)seq3[3]).floatValue(), ((Double)seq3[4]).doubleValue());
			}
			cat.clear();
		}
		positionLabels(context, chart, columnDatas);
	}

	// Inserts a segment ordered by its far edge
	private static void insertSorted(double maxValue, Object[] arr, ArrayList cat, Axis valAxis)
	{
		// Keeps cat ordered by each segment's end edge, y + height, inserting before the first
		// entry with a larger end. On an equal end, a normal axis puts a negative maxValue before
		// that entry and others just after it; a reversed axis does the opposite. With ends [100,
		// 150], a new end of 120 goes to index 1, and an end of 200 is appended once the last
		// entry has been passed.
		valAxis.getChart();
		float toadd = (Float)arr[2] + (Float)arr[3];
		if (cat.size() != 0)
		{
			for (int px = 0; px < cat.size(); px++)
			{
				Object[] tempArr = (Object[])cat.get(px);
				float ispoint = (Float)tempArr[2] + (Float)tempArr[3];
				if (toadd < ispoint)
				{
					cat.add(px, arr);
					return;
				}
				// On a tie, the entry is placed next to the first equal one without comparing
				// later entries.
				if (toadd == ispoint)
				{
					if (valAxis.isReversed())
					{
						if (maxValue >= 0.0)
						{
							cat.add(px, arr);
							return;
						}
						cat.add(px + 1, arr);
						return;
					}
					if (maxValue < 0.0)
					{
						cat.add(px, arr);
						return;
					}
					cat.add(px + 1, arr);
					return;
				}
				if (px == cat.size() - 1)
				{
					ListUtil.add(cat, (Object)arr);
					return;
				}
			}
			return;
		}
		ListUtil.add(cat, (Object)arr);
	}

	/**
	 * Label anchor for a clustered column. The horizontal position is projected at twice the
	 * distance of the column's top from the axis position. Its side flag depends on whether the
	 * top is before or after that position and whether the column grows towards smaller or larger
	 * y. The vertical position is projected at distance 1, then raised by half of groupWidth plus
	 * UGW times the sine of the rotation.
	 */
	private static PointF computeLabelPoint(ChartModel chart, float x, float groupWidth, float UGW, float zeroY, float y)
	{
		float top = zeroY + y;
		float SA = chart.getPlotMetrics().getAxisPos();
		PointF centerPoint;
		if (top <= SA)
		{
			float diff = 2.0F * (SA - top);
			int flag;
			if (zeroY > top)
			{
				flag = 0;
			}
			else
			{
				flag = 3;
			}
			centerPoint = DataLabelLayout3.project(chart, x, diff, UGW, flag);
		}
		else
		{
			int flag;
			if (zeroY > top)
			{
				flag = 1;
			}
			else
			{
				flag = 2;
			}
			centerPoint = DataLabelLayout3.project(chart, x, 2.0F * (top - SA), UGW, flag);
		}

		PointF zeroPoint = DataLabelLayout3.project(chart, x, 1.0F, UGW, 0);
		// With UGW 20 and a rotation of 30 degrees the extra offset is 10, so for groupWidth 40
		// the anchor sits 25 pixels above the projected point.
		float ygap = UGW * (float)Math.sin(chart.getRotation() * Math.PI / 180.0);
		return new PointF(centerPoint.getX(), zeroPoint.getY() - (groupWidth + ygap) / 2.0F);
	}

	/**
	 * Label anchor for a stacked segment. The segment's middle is projected from the middle of its
	 * slot, at twice its distance from the axis position, with flag 0 before that position and 1
	 * after it.
	 */
	private static PointF computeCenterPoint(ChartModel chart, float x, float groupWidth, float UGW, float y, float height)
	{
		float middle = y + height / 2.0F;
		float SA = chart.getPlotMetrics().getAxisPos();
		if (middle <= SA)
		{
			return DataLabelLayout3.project(chart, x - groupWidth / 2.0F, 2.0F * (SA - middle), UGW, 0);
		}
		return DataLabelLayout3.project(chart, x - groupWidth / 2.0F, 2.0F * (middle - SA), UGW, 1);
	}

	/**
	 * Places every collected column label. Its size is measured, the label is centred on the
	 * stored anchor, and the rounded rectangle goes into the series label layout. After marking,
	 * the label is drawn at the unrounded rectangle. It runs after all columns, so labels are
	 * painted over them.
	 */
	private static void positionLabels(RenderContext2 context, ChartModel chart, ArrayList columnDatas) throws Exception
	{
		SeriesCollection seriesCollection = chart.getSeriesCollection();
		for (int i = 0; i < columnDatas.size(); i++)
		{
			Object[] arr = (Object[])columnDatas.get(i);
			int seriesNum = (Integer)arr[0];
			int catno = (Integer)arr[1];
			PointF dp = (PointF)arr[2];
			// The layout object belongs to the series-level data label, is shared by all points of
			// the series, and is overwritten for each entry in turn.
			DataLabel l = seriesCollection.getSeries(seriesNum).getDataLabel();
			SizeF size = NumberFormatter.measureLabel(context, chart.getCategoryAxis(), seriesCollection, seriesNum, catno, (int)chart.getPlotMetrics().getExtent());
			RectangleF rectangle = new RectangleF(dp.getX() - size.getWidth() / 2.0F, dp.getY() - size.getHeight() / 2.0F, size.getWidth(), size.getHeight());
			l.getLayout().bounds = new PlotArea(MathUtil.toInt((double)rectangle.getX()), MathUtil.toInt((double)rectangle.getY()), MathUtil.toSize((double)rectangle.getWidth()), MathUtil.toSize((double)rectangle.getHeight()));
			l.getLayout().update();
			NumberFormatter.markLabel(chart, seriesNum, catno);
			NumberFormatter.drawLabelAt(context, chart.getCategoryAxis(), seriesCollection, seriesNum, catno, rectangle);
		}
	}

	// Chooses the shape of the column and its scale at the base and at the top
	private static void dispatchSeriesStyle(RenderContext2 context, DataPoint3 dataPoint, ChartModel chart, float x, float groupWidth, float UGW, float zeroY, float y, double offset) throws Exception
	{
		// Chooses the drawing by the series shape type: 0 to 2 draw boxes through drawGradientBar,
		// 3 to 5 draw cylinders through drawRadialBar, and any other type draws nothing. Types 0
		// and 3 keep both faces at full size. Types 1 and 4 shrink the top face to 0 unless max or
		// point scaling is on. Types 2 and 5 scale from category extremes for max scaling, from
		// series extremes for point scaling, or otherwise from getScale.
		Series s = dataPoint.getOwner().getSeries();
		double scale = 1.0;
		double endScale = 1.0;
		switch (s.getShapeType())
		{
			case 0:
				drawGradientBar(context, dataPoint, chart, x, groupWidth, UGW, zeroY, y, (float)scale, (float)endScale);
				break;
			case 1:
			{
				double startScale;
				if (!s.hasMaxScaling() && !s.hasPointScaling())
				{
					startScale = 0.0;
				}
				else
				{
					double[] maxValue = { 0.0 };
					double[] minValue = { 0.0 };
					DataLabelLayout3.findSeriesExtremes(s.getValueSource(), dataPoint.getIndex(), maxValue, minValue);
					double maxTempValue0 = maxValue[0];
					double minTempValue0 = minValue[0];
					if (dataPoint.getValue() > 0.0)
					{
						// Scales are fractions of the extreme on the value's side. With a maximum
						// of 100, offset 40 and value 40, the top face gets (100 - 40) / 100 = 0.6
						// and the base gets (100 - 0) / 100 = 1. An extreme of 0 leaves both at 1.
						startScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - offset) / maxTempValue0;
						endScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - (offset - dataPoint.getValue())) / maxTempValue0;
					}
					else
					{
						startScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - offset) / minTempValue0;
						endScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - (offset - dataPoint.getValue())) / minTempValue0;
					}
				}
				drawGradientBar(context, dataPoint, chart, x, groupWidth, UGW, zeroY, y, (float)startScale, (float)endScale);
				break;
			}
			case 2:
			{
				double startScale;
				if (s.hasMaxScaling())
				{
					double[] maxValue = { 0.0 };
					double[] minValue = { 0.0 };
					DataLabelLayout3.findCategoryExtremes(s.getValueSource(), dataPoint.getIndex(), maxValue, minValue);
					double maxTempValue0 = maxValue[0];
					double minTempValue0 = minValue[0];
					if (dataPoint.getValue() > 0.0)
					{
						startScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - offset) / maxTempValue0;
						endScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - (offset - dataPoint.getValue())) / maxTempValue0;
					}
					else
					{
						startScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - offset) / minTempValue0;
						endScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - (offset - dataPoint.getValue())) / minTempValue0;
					}
				}
				else if (s.hasPointScaling())
				{
					double[] maxValue = { 0.0 };
					double[] minValue = { 0.0 };
					DataLabelLayout3.findSeriesExtremes(s.getValueSource(), dataPoint.getIndex(), maxValue, minValue);
					double maxTempValue0 = maxValue[0];
					double minTempValue0 = minValue[0];
					if (dataPoint.getValue() > 0.0)
					{
						startScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - offset) / maxTempValue0;
						endScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - (offset - dataPoint.getValue())) / maxTempValue0;
					}
					else
					{
						startScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - offset) / minTempValue0;
						endScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - (offset - dataPoint.getValue())) / minTempValue0;
					}
				}
				else
				{
					// Without either scaling, the point's own scale is cast to float for the top
					// face, and the base stays full size.
					startScale = (float)DataLabelLayout3.getScale(dataPoint);
					endScale = 1.0;
				}
				drawGradientBar(context, dataPoint, chart, x, groupWidth, UGW, zeroY, y, (float)startScale, (float)endScale);
				break;
			}
			case 3:
				drawRadialBar(context, dataPoint, chart, x, groupWidth, UGW, zeroY, y, (float)scale, (float)endScale);
				break;
			case 4:
			{
				double startScale;
				if (!s.hasMaxScaling() && !s.hasPointScaling())
				{
					startScale = 0.0;
				}
				else
				{
					double[] maxValue = { 0.0 };
					double[] minValue = { 0.0 };
					DataLabelLayout3.findSeriesExtremes(s.getValueSource(), dataPoint.getIndex(), maxValue, minValue);
					double maxTempValue0 = maxValue[0];
					double minTempValue0 = minValue[0];
					if (dataPoint.getValue() > 0.0)
					{
						startScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - offset) / maxTempValue0;
						endScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - (offset - dataPoint.getValue())) / maxTempValue0;
					}
					else
					{
						startScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - offset) / minTempValue0;
						endScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - (offset - dataPoint.getValue())) / minTempValue0;
					}
				}
				drawRadialBar(context, dataPoint, chart, x, groupWidth, UGW, zeroY, y, (float)startScale, (float)endScale);
				break;
			}
			case 5:
			{
				double startScale;
				if (s.hasMaxScaling())
				{
					double[] maxValue = { 0.0 };
					double[] minValue = { 0.0 };
					DataLabelLayout3.findCategoryExtremes(s.getValueSource(), dataPoint.getIndex(), maxValue, minValue);
					double maxTempValue0 = maxValue[0];
					double minTempValue0 = minValue[0];
					if (dataPoint.getValue() > 0.0)
					{
						startScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - offset) / maxTempValue0;
						endScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - (offset - dataPoint.getValue())) / maxTempValue0;
					}
					else
					{
						startScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - offset) / minTempValue0;
						endScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - (offset - dataPoint.getValue())) / minTempValue0;
					}
				}
				else if (s.hasPointScaling())
				{
					double[] maxValue = { 0.0 };
					double[] minValue = { 0.0 };
					DataLabelLayout3.findSeriesExtremes(s.getValueSource(), dataPoint.getIndex(), maxValue, minValue);
					double maxTempValue0 = maxValue[0];
					double minTempValue0 = minValue[0];
					if (dataPoint.getValue() > 0.0)
					{
						startScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - offset) / maxTempValue0;
						endScale = maxTempValue0 == 0.0 ? 1.0 : (maxTempValue0 - (offset - dataPoint.getValue())) / maxTempValue0;
					}
					else
					{
						startScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - offset) / minTempValue0;
						endScale = minTempValue0 == 0.0 ? 1.0 : (minTempValue0 - (offset - dataPoint.getValue())) / minTempValue0;
					}
				}
				else
				{
					startScale = (float)DataLabelLayout3.getScale(dataPoint);
					endScale = 1.0;
				}
				drawRadialBar(context, dataPoint, chart, x, groupWidth, UGW, zeroY, y, (float)startScale, (float)endScale);
				break;
			}
			default:
				break;
		}
	}

	// Draws a box shaped column: the base face is scaled by endScale, the top face by startScale
	private static void drawGradientBar(RenderContext2 context, DataPoint3 dataPoint, ChartModel chart,
										float x, float groupWidth, float UGW, float zeroY,
										float y, float startScale, float endScale) throws Exception
	{
		// Builds eight corner points in two passes: the first at the base (zeroY) with endScale,
		// the second at zeroY + y with startScale. Each pass projects two points, on the side
		// chosen by whether the level is before or after the axis position. It also derives back
		// points shifted up by the scaled groupWidth. Only faces that can be seen for the sign of
		// y are filled and stroked.
		DisposableGraphicsObject dispalyStyle = dataPoint.getFill();
		PointF[] point = new PointF[8];
		MathUtil.initialize(point);
		float v = chart.getPlotMetrics().getAxisPos();
		float end = zeroY;
		// multiplePattern routes the first pass's second point to index 3. After it is set to 1,
		// the second pass's goes to index 2. Points 0 and 3 thus belong to the base and points 1
		// and 2 to the top, each with its back twin at +4.
		int multiplePattern = 3;
		PointF.empty();
		float GDTH = UGW * endScale;
		float GDY = groupWidth * endScale;
		// Narrower faces are centred in the slot: with groupWidth 40 and a scale of 0.5, the face
		// starts 10 pixels in from x.
		float displacementAtAngle = x - groupWidth * (1.0F - endScale) / 2.0F;

		for (int i = 0; i < 2; i++)
		{
			if (end <= v)
			{
				float x2 = 2.0F * (v - end);
				point[i] = DataLabelLayout3.project(chart, displacementAtAngle, x2, GDTH, 0);
				point[i + 4].setX(point[i].getX());
				point[i + 4].setY(point[i].getY() - GDY);
				point[i + multiplePattern] = DataLabelLayout3.project(chart, displacementAtAngle, x2, GDTH, 3);
				point[i + multiplePattern + 4].setX(point[i + multiplePattern].getX());
				point[i + multiplePattern + 4].setY(point[i + multiplePattern].getY() - GDY);
			}
			else
			{
				float x2 = 2.0F * (end - v);
				point[i] = DataLabelLayout3.project(chart, displacementAtAngle, x2, GDTH, 1);
				point[i + 4].setX(point[i].getX());
				point[i + 4].setY(point[i].getY() - GDY);
				point[i + multiplePattern] = DataLabelLayout3.project(chart, displacementAtAngle, x2, GDTH, 2);
				point[i + multiplePattern + 4].setX(point[i + multiplePattern].getX());
				point[i + multiplePattern + 4].setY(point[i + multiplePattern].getY() - GDY);
			}

			multiplePattern = 1;
			end += y;
			displacementAtAngle = x - groupWidth * (1.0F - startScale) / 2.0F;
			GDTH = UGW * startScale;
			GDY = groupWidth * startScale;
		}

		// Copies of the eight corners are appended to the point's front and back lists, in index
		// order.
		ListUtil.add(dataPoint.frontPoints, new PointF(point[0].getX(), point[0].getY()));
		ListUtil.add(dataPoint.frontPoints, new PointF(point[1].getX(), point[1].getY()));
		ListUtil.add(dataPoint.frontPoints, new PointF(point[2].getX(), point[2].getY()));
		ListUtil.add(dataPoint.frontPoints, new PointF(point[3].getX(), point[3].getY()));
		ListUtil.add(dataPoint.backPoints, new PointF(point[4].getX(), point[4].getY()));
		ListUtil.add(dataPoint.backPoints, new PointF(point[5].getX(), point[5].getY()));
		ListUtil.add(dataPoint.backPoints, new PointF(point[6].getX(), point[6].getY()));
		ListUtil.add(dataPoint.backPoints, new PointF(point[7].getX(), point[7].getY()));

		// The border pen is shared by all faces and disposed in the outer finally after the last
		// one.
		BrushStyle borderBrush = ShapeRenderer2.createBorderPen(dataPoint.getBorder());
		try
		{
			// A nonzero height fills face 0-1-5-4 with the fill's path brush and face 4-5-6-7 with
			// a brush shaded at two thirds, then strokes both. Each brush is disposed in its own
			// finally.
			if (y != 0.0F)
			{
				GraphicsPath path = new GraphicsPath();
				path.addPolygon(new PointF[] { point[0], point[1], point[5], point[4] });
				Pen myPen = BrushFactory2.createPathBrush(dispalyStyle, BoundsCalculator.getBounds(path));
				try
				{
					context.fillPath(myPen, path);
				}
				finally
				{
					if (myPen != null)
					{
						myPen.dispose();
					}
				}

				GraphicsPath path2 = new GraphicsPath();
				path2.addPolygon(new PointF[] { point[4], point[5], point[6], point[7] });
				Pen myPen2 = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path2), 0.6666667F);
				try
				{
					context.fillPath(myPen2, path2);
				}
				finally
				{
					if (myPen2 != null)
					{
						myPen2.dispose();
					}
				}
				context.drawPath(borderBrush, path);
				context.drawPath(borderBrush, path2);
			}
			// One more face is drawn according to sign: 1-2-6-5 shaded 0.5 for a positive height,
			// 0-3-7-4 shaded 0 for a negative one, and 0-3-7-4 shaded 0.5 for a height of 0.
			if (y > 0.0F)
			{
				GraphicsPath path = new GraphicsPath();
				path.addPolygon(new PointF[] { point[1], point[2], point[6], point[5] });
				Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path), 0.5F);
				try
				{
					context.fillPath(myPen, path);
				}
				finally
				{
					if (myPen != null)
					{
						myPen.dispose();
					}
				}
				context.drawPath(borderBrush, path);
			}
			else if (y < 0.0F)
			{
				GraphicsPath path = new GraphicsPath();
				path.addPolygon(new PointF[] { point[0], point[3], point[7], point[4] });
				Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path), 0.0F);
				try
				{
					context.fillPath(myPen, path);
				}
				finally
				{
					if (myPen != null)
					{
						myPen.dispose();
					}
				}
				context.drawPath(borderBrush, path);
			}
			else
			{
				GraphicsPath path = new GraphicsPath();
				path.addPolygon(new PointF[] { point[0], point[3], point[7], point[4] });
				Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path), 0.5F);
				try
				{
					context.fillPath(myPen, path);
				}
				finally
				{
					if (myPen != null)
					{
						myPen.dispose();
					}
				}
				context.drawPath(borderBrush, path);
			}
		}
		finally
		{
			if (borderBrush != null)
			{
				borderBrush.dispose();
			}
		}
	}

	// Draws a cylinder shaped column from two ellipses sampled every degree
	private static void drawRadialBar(RenderContext2 context, DataPoint3 dataPoint, ChartModel chart,
									  float x, float groupWidth, float UGW, float zeroY, float y, float startScale, float endScale) throws Exception
	{
		// Draws a cylinder by sampling two ellipses over 0 to 90 degrees and mirroring each sample
		// into four angle keys. plot_B holds the base, scaled by endScale, and plot_P holds the
		// level zeroY + y, scaled by startScale. The side is filled in shaded slices when the
		// height is nonzero, and then the caps or outline are drawn with the border pen.
		DisposableGraphicsObject dispalyStyle = dataPoint.getFill();
		float end = zeroY;
		float v = chart.getPlotMetrics().getAxisPos();
		HashMap plot_B = new HashMap<>();
		HashMap plot_P = new HashMap<>();
		float center = x - groupWidth / 2.0F;
		for (int i = 0; i <= 90; i++)
		{
			double angle = i * Math.PI / 180.0;
			// At angle a, a sample sits groupWidth * scale / 2 * sin(a) either side of the centre,
			// with a depth of UGW * scale * cos(a). At 60 degrees, with groupWidth 40 and scale 1,
			// that is about 17.3 pixels out and UGW / 2 deep.
			float radialHeight = (float)(UGW * endScale * Math.cos(angle));
			float point1 = (float)(center - groupWidth * endScale / 2.0F * Math.sin(angle));
			float point2 = (float)(center + groupWidth * endScale / 2.0F * Math.sin(angle));
			if (end <= v)
			{
				float nx = 2.0F * (v - end);
				// The containsKey checks keep the first value for keys that repeat. At 0 degrees,
				// 180 - i and 180 + i are both 180; at 90 degrees, 180 - i and i are both 90. The
				// keys end up covering 0 to 360, giving 361 entries per map.
				if (!plot_B.containsKey(180 - i))
				{
					plot_B.put(180 - i, DataLabelLayout3.project(chart, point1, nx, radialHeight, 0));
				}
				if (!plot_B.containsKey(180 + i))
				{
					plot_B.put(180 + i, DataLabelLayout3.project(chart, point2, nx, radialHeight, 0));
				}
				if (!plot_B.containsKey(i))
				{
					plot_B.put(i, DataLabelLayout3.project(chart, point1, nx, radialHeight, 3));
				}
				if (!plot_B.containsKey(360 - i))
				{
					plot_B.put(360 - i, DataLabelLayout3.project(chart, point2, nx, radialHeight, 3));
				}
			}
			else
			{
				float nx = 2.0F * (end - v);
				if (!plot_B.containsKey(180 - i))
				{
					plot_B.put(180 - i, DataLabelLayout3.project(chart, point1, nx, radialHeight, 1));
				}
				if (!plot_B.containsKey(180 + i))
				{
					plot_B.put(180 + i, DataLabelLayout3.project(chart, point2, nx, radialHeight, 1));
				}
				if (!plot_B.containsKey(i))
				{
					plot_B.put(i, DataLabelLayout3.project(chart, point1, nx, radialHeight, 2));
				}
				if (!plot_B.containsKey(360 - i))
				{
					plot_B.put(360 - i, DataLabelLayout3.project(chart, point2, nx, radialHeight, 2));
				}
			}

			// The top ellipse's level is the base plus the signed height, and its side of the axis
			// position is tested separately from the base's.
			float scalingEnd = end + y;
			float radialHeight2 = (float)(UGW * startScale * Math.cos(angle));
			float point3 = (float)(center - groupWidth * startScale / 2.0F * Math.sin(angle));
			float point4 = (float)(center + groupWidth * startScale / 2.0F * Math.sin(angle));
			if (scalingEnd <= v)
			{
				float nx = 2.0F * (v - scalingEnd);
				if (!plot_P.containsKey(180 - i))
				{
					plot_P.put(180 - i, DataLabelLayout3.project(chart, point3, nx, radialHeight2, 0));
				}
				if (!plot_P.containsKey(180 + i))
				{
					plot_P.put(180 + i, DataLabelLayout3.project(chart, point4, nx, radialHeight2, 0));
				}
				if (!plot_P.containsKey(i))
				{
					plot_P.put(i, DataLabelLayout3.project(chart, point3, nx, radialHeight2, 3));
				}
				if (!plot_P.containsKey(360 - i))
				{
					plot_P.put(360 - i, DataLabelLayout3.project(chart, point4, nx, radialHeight2, 3));
				}
			}
			else
			{
				float nx = 2.0F * (scalingEnd - v);
				if (!plot_P.containsKey(180 - i))
				{
					plot_P.put(180 - i, DataLabelLayout3.project(chart, point3, nx, radialHeight2, 1));
				}
				if (!plot_P.containsKey(180 + i))
				{
					plot_P.put(180 + i, DataLabelLayout3.project(chart, point4, nx, radialHeight2, 1));
				}
				if (!plot_P.containsKey(i))
				{
					plot_P.put(i, DataLabelLayout3.project(chart, point3, nx, radialHeight2, 2));
				}
				if (!plot_P.containsKey(360 - i))
				{
					plot_P.put(360 - i, DataLabelLayout3.project(chart, point4, nx, radialHeight2, 2));
				}
			}
		}
		// Keys 0 to 359 go into the back and front lists. Key 360 is projected from the same
		// arguments as key 0, so it is left out here.
		for (int i = 0; i < 360; i++)
		{
			ListUtil.add(dataPoint.backPoints, plot_B.get(Integer.valueOf(i)));
			ListUtil.add(dataPoint.frontPoints, plot_P.get(Integer.valueOf(i)));
		}

		PointF[] minPFArr = new PointF[] { null };
		PointF[] maxPFArr = new PointF[] { null };
		int[] minIndexFArr = new int[] { 0 };
		int[] maxIndexFArr = new int[] { 0 };
		// findExtremePoints returns, for the base map, the point with the largest y as min and the
		// one with the smallest y as max, together with their keys. The same is then done for the
		// top map.
		findExtremePoints(plot_B, minPFArr, maxPFArr, minIndexFArr, maxIndexFArr);
		PointF minPF = minPFArr[0];
		PointF maxPF = maxPFArr[0];
		int minIndexF = minIndexFArr[0];
		int maxIndexF = maxIndexFArr[0];

		PointF[] minPBArr = new PointF[] { null };
		PointF[] maxPBArr = new PointF[] { null };
		int[] minIndexBArr = new int[] { 0 };
		int[] maxIndexBArr = new int[] { 0 };
		findExtremePoints(plot_P, minPBArr, maxPBArr, minIndexBArr, maxIndexBArr);
		PointF minPB = minPBArr[0];
		PointF maxPB = maxPBArr[0];

		// Draw the side of the cylinder in shaded slices
		if (y != 0.0F)
		{
			// Slices run from 90 - rotation to 270 - rotation degrees in steps of 7.5, and each
			// step adds exactly radialCurrent to r. For a rotation of 20 they cover 70 to 250.
			int radialAddition = 90;
			int radialRange = 270;
			int rotation = chart.getRotation();
			float intervalBoundary = 7.5F;
			float radialCurrent;
			for (float r = radialAddition - rotation; r <= radialRange - rotation; r = r + (radialCurrent - intervalBoundary) + intervalBoundary)
			{
				int ix = (int)(r % 360.0F);
				PointF curr_PF = (PointF)plot_B.get(ix);
				PointF curr_PB = (PointF)plot_P.get(ix);
				// The first slice starts at the extreme points rather than at the sampled key.
				if (r == radialAddition - rotation)
				{
					curr_PF = maxPF;
					curr_PB = maxPB;
				}
				radialCurrent = intervalBoundary;
				// Slices at offsets of 30 (with rotation up to 30), 75, or 120 (with rotation
				// above 30) are doubled to 15 degrees. The offsets are measured from 90, not from
				// the rotated start.
				if (r - radialAddition == 30.0F && rotation <= 30 || r - radialAddition == 75.0F || r - radialAddition == 120.0F && rotation > 30)
				{
					radialCurrent = 2.0F * intervalBoundary;
				}
				// When the rotation is not a multiple of 7.5, the first slice is shortened to the
				// remainder. With rotation 20 it spans 5 degrees, ending at 75, and the following
				// slices land on multiples of 7.5 degrees.
				if (r == radialAddition - rotation && rotation % intervalBoundary != 0.0F)
				{
					radialCurrent = rotation % intervalBoundary;
				}
				// nx is the end key of the slice, capped at the end of the range. The last slice
				// also ends at the extreme points instead.
				int nx = r + radialCurrent > radialRange - rotation ? (radialRange - rotation) % 360 : (int)((r + radialCurrent) % 360.0F);
				PointF nex_PF = (PointF)plot_B.get(nx);
				PointF nex_PB = (PointF)plot_P.get(nx);
				// the last slice ends at the outline
				if (r + radialCurrent >= radialRange - rotation)
				{
					nex_PF = minPF;
					nex_PB = minPB;
				}

				// Each slice path joins the base edge, the next vertical edge, the top edge and
				// the current vertical edge.
				GraphicsPath path = new GraphicsPath();
				PointF[] sideF = new PointF[(int)radialCurrent + 1];
				MathUtil.initialize(sideF);
				int movementF = 0;
				for (int i = (int)r; i <= (int)r + (int)radialCurrent; i++)
				{
					sideF[movementF] = (PointF)plot_B.get(i % 360);
					movementF++;
				}
				path.addSegment(curr_PF, nex_PF);
				path.addSegment(nex_PF, nex_PB);
				PointF[] sideB = new PointF[(int)radialCurrent + 1];
				MathUtil.initialize(sideB);
				int movementB = 0;
				for (int i = (int)r + (int)radialCurrent; i >= (int)r; i--)
				{
					sideB[movementB] = (PointF)plot_P.get(i % 360);
					movementB++;
				}
				path.addSegment(nex_PB, curr_PB);
				path.addSegment(curr_PB, curr_PF);

				// The shading rate rises and then falls with the offset r - 90. For rotations of 0
				// to 30 it peaks at offset 30; otherwise it peaks at 120. With rotation 0 the
				// first slice gets 0.9166667, and offset 30 gives 1, which the check below lowers
				// by 1/90 so the brush is not given a rate of exactly 1.
				float rate_CurrentRadical;
				if (rotation >= 0 && rotation <= 30)
				{
					if (r - radialAddition <= 30.0F)
					{
						rate_CurrentRadical = 0.9166667F + 0.5F * ((r - radialAddition) / 180.0F);
					}
					else
					{
						rate_CurrentRadical = 1.0833334F - 0.5F * ((r - radialAddition) / 180.0F);
					}
				}
				else if (r - radialAddition <= 120.0F)
				{
					rate_CurrentRadical = 0.6666666F + 0.5F * ((r - radialAddition) / 180.0F);
				}
				else
				{
					rate_CurrentRadical = 1.3333334F - 0.5F * ((r - radialAddition) / 180.0F);
				}
				if (rate_CurrentRadical == 1.0F)
				{
					rate_CurrentRadical -= 0.011111111F;
				}

				// The slice brush is also wrapped in a BrushStyle, so the four edges are drawn in
				// the same shade before the fill.
				Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path), rate_CurrentRadical);
				BrushStyle brush4 = new BrushStyle(myPen);
				context.drawLine(brush4, curr_PF, curr_PB);
				context.drawLine(brush4, nex_PF, nex_PB);
				context.drawLine(brush4, nex_PB, curr_PB);
				context.drawLine(brush4, curr_PF, nex_PF);
				context.fillPath(myPen, path);
				if (myPen != null)
				{
					myPen.close();
				}
			}
		}

		BrushStyle borderBrush = ShapeRenderer2.createBorderPen(dataPoint.getBorder());
		try
		{
			// The cap outlines are built from all 361 keys in order, so each ellipse closes at key
			// 360.
			PointF[] points_B = new PointF[plot_B.size()];
			PointF[] points_P = new PointF[plot_P.size()];
			MathUtil.initialize(points_B);
			MathUtil.initialize(points_P);
			for (int i = 0; i <= 360; i++)
			{
				points_B[i] = (PointF)plot_B.get(i);
				points_P[i] = (PointF)plot_P.get(i);
			}

			GraphicsPath path = new GraphicsPath();
			path.addLines(points_B);
			GraphicsPath path2 = new GraphicsPath();
			path2.addLines(points_P);

			// With depth, a positive height fills and strokes the top ellipse and draws the base's
			// edge. A negative height fills the base ellipse shaded 0 and draws the top's edge. A
			// zero height fills the base shaded 0.7. Without depth, only the straight lines
			// between each ellipse's extremes are drawn.
			if (chart.getDepth() != 0)
			{
				if (y > 0.0F)
				{
					Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path2), 0.7F);
					try
					{
						context.fillPath(myPen, path2);
					}
					finally
					{
						if (myPen != null)
						{
							myPen.dispose();
						}
					}
					context.drawPath(borderBrush, path2);
					DataLabelLayout3.drawEdge(context, minIndexF, maxIndexF, plot_B, borderBrush);
				}
				else if (y < 0.0F)
				{
					Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path2), 0.0F);
					try
					{
						context.fillPath(myPen, path);
					}
					finally
					{
						if (myPen != null)
						{
							myPen.dispose();
						}
					}
					context.drawPath(borderBrush, path);
					DataLabelLayout3.drawEdge(context, minIndexF, maxIndexF, plot_P, borderBrush);
				}
				else
				{
					Pen myPen = BrushFactory2.createShadedBrush(dispalyStyle, BoundsCalculator.getBounds(path2), 0.7F);
					try
					{
						context.fillPath(myPen, path);
					}
					finally
					{
						if (myPen != null)
						{
							myPen.dispose();
						}
					}
					context.drawPath(borderBrush, path);
				}
			}
			else
			{
				context.drawLineCoords(borderBrush, maxPF.getX(), maxPF.getY(), minPF.getX(), minPF.getY());
				context.drawLineCoords(borderBrush, maxPB.getX(), maxPB.getY(), minPB.getX(), minPB.getY());
			}

			// A nonzero height adds the two vertical outlines linking the base and top extremes.
			if (y != 0.0F)
			{
				context.drawLineCoords(borderBrush, maxPF.getX(), maxPF.getY(), maxPB.getX(), maxPB.getY());
				context.drawLineCoords(borderBrush, minPF.getX(), minPF.getY(), minPB.getX(), minPB.getY());
			}
		}
		finally
		{
			if (borderBrush != null)
			{
				borderBrush.dispose();
			}
		}
	}

	// Finds the points with the largest and the smallest y
	private static void findExtremePoints(HashMap pb, PointF[] minPF, PointF[] maxPF, int[] minIndexF, int[] maxIndexF)
	{
		// Scans every entry, keeping the largest y in minPF and the smallest in maxPF, with their
		// keys. Both start empty, and the first entry replaces them. On equal y, the entry met
		// earlier in the map's iteration order is kept.
		minPF[0] = PointF.empty();
		maxPF[0] = PointF.empty();
		minIndexF[0] = 0;
		maxIndexF[0] = 0;
		MapCursor cursor = MapHelper.iterate(pb);
		while (cursor.moveNext())
		{
			PointF np1 = (PointF)cursor.getValue();
			if (PointF.areEqual(minPF[0], PointF.empty()) || np1.getY() > minPF[0].getY())
			{
				minPF[0] = np1;
				minIndexF[0] = (Integer)cursor.getKey();
			}

			if (PointF.areEqual(maxPF[0], PointF.empty()) || np1.getY() < maxPF[0].getY())
			{
				maxPF[0] = np1;
				maxIndexF[0] = (Integer)cursor.getKey();
			}
		}
	}
}
