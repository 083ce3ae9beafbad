/*
 * Lays out one bar per data point of a chart series, draws each bar, and collects the data for the
 * text labels that are drawn later. layoutSeriesLabels splits the plot width into category steps,
 * and the steps into series slots. When the category axis has type 2, it hands off to
 * buildCategoryLabels, which places each bar by its category value instead. Both keep the
 * rectangle that would hold each bar before clipping. They clip it to the plot area, draw it
 * through drawLabel and add an Object[] entry to a list. drawLabels must be called afterwards with
 * that list; it unpacks each entry by position and passes it to placeLabel, which measures,
 * positions and draws the text.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.ValueConverter;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.StringBuilderUtil;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.collections.ListUtil;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.drawing.PointF;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.drawing.RectangleF;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.drawing.SizeF;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.drawing.Pen;
import com.belvovio.metadata.internal.office.charts.shapes.system.core.drawing.PlotArea;

import java.util.ArrayList;

final class DataLabelLayout3
{
	/**
	 * Chooses the primary axes and group size when axisGroup is 1, and the secondary ones for any
	 * other value. It returns an empty list when the series has no offset in its group. Entries
	 * are added only for points that are present and whose clipped bar is still wide enough.
	 */
	static ArrayList layoutSeriesLabels(RenderContext2 renderContext, ChartSeries series,PlotArea plotArea, float originY, double baseValue, int useIndex)
		throws Exception
	{
		ArrayList labels = new ArrayList();
		ChartModel model = series.getModel();
		SeriesCollection seriesList = model.getSeriesCollection();
		int axisGroup = series.getAxisGroup();
		Axis categoryAxis = null;
		Axis valueAxis = null;
		int groupCount = 0;
		if (axisGroup == 1)
		{
			categoryAxis = model.getPrimaryCategoryAxis();
			valueAxis = model.getPrimaryValueAxis();
			groupCount = seriesList.getGroupSize(1);
		}
		else
		{
			categoryAxis = model.getSecondaryCategoryAxis();
			valueAxis = model.getSecondaryValueAxis();
			groupCount = seriesList.getGroupSize(2);
		}
		if (categoryAxis.getAxisType() == 2)
			return buildCategoryLabels(renderContext, series, plotArea, originY, baseValue);

		// On a logarithmic axis the bounds and the base are moved into log space, so the height
		// formula below can work with plain differences.
		double scaleTop = (valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getUpperBound()) : valueAxis.getUpperBound());
		double scaleBottom = (valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getLowerBound()) : valueAxis.getLowerBound());
		if (valueAxis.isLogarithmic())
			baseValue = MathUtil.log(baseValue);

		// With no group these defaults apply; otherwise the percentages are divided by 100, so a
		// gap of 150 gives 1.5.
		float overlapRatio = 0.0f;
		float gapRatio = 1.5f;
		ChartSeries chartGroup = model.getSeriesCollection().getGroup(axisGroup);
		if (chartGroup != null)
		{
			overlapRatio = chartGroup.getOverlapPercent() / 100f;
			gapRatio = chartGroup.getGapPercent() / 100f;
		}

		int categoryOffset = 0;
		// When categories sit on the ticks and the chart is not stacked, the first and last
		// categories fall on the edges, so there is one step fewer: 5 categories give 4 divisions.
		// The result is clamped to 1 so the division below never divides by zero.
		int divisions = useIndex;
		if (categoryAxis.reversed)
			divisions = (int)categoryAxis.getUpperBound();
		if (!categoryAxis.isBetweenTicks() && !model.isStacked())
		{
			divisions--;
			if (divisions == 0)
				divisions = 1;
		}

		// Width of one category, for example 400 / 4 = 100.
		double step = (double)plotArea.getWidth() / divisions;

		// The series' position among the series of its group that pass filter 14; -1 means it has
		// none.
		int localIndex = seriesList.getSeriesOffset(series, axisGroup, new int[]{14});
		if (localIndex == -1)
			return labels;

		int styleIndex = series.getStyleIndex();
		PointCollection pointList = series.getPoints();
		for(int pointIndex = 0; pointIndex < pointList.getCount(); ++pointIndex)
		{
			DataPoint3 point = pointList.add(pointIndex);
			// One category step holds groupCount slots, each overlapping the next by overlapRatio,
			// plus one gap. With step 100, 2 series, overlap 0 and gap 1.5, the slot is 100 / 3.5
			// = 28.57. For point 1 and localIndex 1, categoryBase = 100 + 21.43 + 28.57 = 150.
			float slotWidth = (float)step / (groupCount - (overlapRatio * (groupCount - 1)) + gapRatio);
			float categoryBase = ((float)step * pointIndex) + (slotWidth * gapRatio / 2) + (localIndex * (slotWidth - slotWidth * overlapRatio));
			// Moves the bar back half a step so that it is centred on its tick rather than
			// starting at it.
			if (!categoryAxis.isBetweenTicks() && !model.isStacked())
				categoryBase -= (float)(step / 2);

			float x;
			// On a reversed axis the offset is measured from the right edge, and the slot width is
			// subtracted so that the bar keeps its width leftwards.
			if (categoryAxis.isReversed())
				x = plotArea.getLeft() + plotArea.getWidth() - categoryBase - slotWidth;
			else
				x = plotArea.getLeft() + categoryBase;

			// Missing points are skipped after x is computed and leave no entry in the list.
			if (point == null || point.isMissing())
				continue;

			double value = point.getValue();
			// Height is the distance from the base value to the point value, scaled by the plot
			// height over the axis span. It is negative when the value lies above the base. On a
			// logarithmic axis both ends and the base are logs at this stage, and the point
			// value is taken as a log too.
			float height = (float)(((baseValue - (valueAxis.isLogarithmic() ? MathUtil.log(value) : value)) / (scaleTop - scaleBottom)) * plotArea.getHeight());

			// A zero-height bar is not drawn but still yields an entry, so its label can be
			// placed.
			boolean isZero = false;
			if (height == 0f)
				isZero = true;

			// The label anchor sits at the horizontal centre of the bar, at originY moved by the
			// signed height. Source type 0 reads per-point offsets by index, using 0 when a list
			// is too short. Type 1 uses the constant for both offsets, and type 2 uses that
			// constant as a percentage of the value. The offsets are scaled to pixels like the
			// height.
			DataLabelSet dataLabel = series.getLabels();
			if (dataLabel != null && dataLabel.getMode() != 2)
			{
				PointF anchor = new PointF((x + slotWidth / 2), originY);
				double offsetX = 0.0;
				double offsetY = 0.0;
				float xRotate = 0.0f;
				float yRotate = 0.0f;
				if (dataLabel != null)
				{
					switch (dataLabel.getSourceType())
					{
						case 0:
							offsetX = (dataLabel.getValues().size() > pointIndex ? dataLabel.toNumber(dataLabel.getValues().get(pointIndex)) : 0);
							offsetY = (dataLabel.getCustomValues().size() > pointIndex ? dataLabel.toNumber(dataLabel.getCustomValues().get(pointIndex)) : 0);
							break;
						case 1:
							offsetX = dataLabel.getConstant();
							offsetY = offsetX;
							break;
						case 2:
							offsetX = dataLabel.getConstant() * value / 100;
							offsetY = offsetX;
							break;
					}

					xRotate = (float)offsetX / (float)(scaleTop - scaleBottom) * plotArea.getHeight();
					yRotate = (float)offsetY / (float)(scaleTop - scaleBottom) * plotArea.getHeight();
					if (valueAxis.isReversed() == false)
						anchor.setY(anchor.getY() + height);
					else
						anchor.setY(anchor.getY() - height);
				}

				dataLabel.setAnchor(anchor, xRotate, yRotate);
			}

			// Turns the signed height into a top edge and a positive height. On a normal axis with
			// originY 300 and height -50, y becomes 250 and height 50. On a reversed axis, a
			// negative height grows down from originY and a positive one grows up.
			float y = originY;
			if (valueAxis.isReversed() == false)
			{
				if (height < 0.0f)
				{
					height = -height;
					y -= height;
				}
			}
			else
			{
				if (height < 0.0f)
					height = -height;
				else
					y -= height;
			}

			// One pixel is added to the height. originalRect keeps the unclipped bounds for the
			// sign test and for the returned entry.
			RectangleF rect = new RectangleF(x, y, slotWidth, height + 1);
			RectangleF originalRect = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			// Clips to the plot's top edge, then to the bottom edge, which is only trimmed when it
			// overshoots by more than one pixel.
			if (rect.getY() < plotArea.getTop())
			{
				rect.setHeight(rect.getHeight() - (plotArea.getTop() - rect.getY()));
				rect.setY(plotArea.getTop());
			}

			if (rect.getBottom() > plotArea.getBottom() + 1)
				rect.setHeight(rect.getHeight() - (rect.getBottom() - plotArea.getBottom()));

			// A bar lying entirely left or right of the plot is dropped with no entry.
			if (!(rect.getRight() >= plotArea.getLeft() && rect.getLeft() <= plotArea.getRight()))
				continue;

			if (rect.getX() < plotArea.getLeft())
			{
				rect.setWidth(rect.getWidth() - (plotArea.getLeft() - rect.getX()));
				rect.setX(plotArea.getLeft());
			}
			else if (rect.getRight() > plotArea.getRight())
				rect.setWidth(rect.getWidth() - (rect.getRight() - plotArea.getRight()));

			// Keeps the bar only if its clipped width plus 1 is at least a third of (slotWidth -
			// 1); for a slot of 28.57 the limit is about 9.19.
			if (rect.getWidth() + 1 >= (slotWidth - 1) / 3)
			{
				if (!isZero)
					drawLabel(renderContext, point, rect, model.getPalette(series.getSeriesIndex()).getColor(styleIndex), originY, valueAxis);

				// True when the centre of the unclipped bar, with the added pixel removed, lies
				// above originY. Otherwise the flag is false for a nonzero value, and for a zero
				// value it is false only on a reversed axis.
				boolean positiveValue = true;
				if (originalRect.getY() + (originalRect.getHeight() - 1) / 2 < originY)
					positiveValue = true;
				else if (value != 0)
					positiveValue = false;
				else if (valueAxis.isReversed())
					positiveValue = false;

				// drawLabels reads this entry by position: style index, point index, unclipped
				// rectangle, axis, sign flag.
				ListUtil.add(labels, (Object)new Object[]{styleIndex, pointIndex, originalRect, categoryAxis, positiveValue});
			}
		}

		return labels;
	}

	// Lays out the bars when the category axis has type 2: each point is placed by its category value.
	private static ArrayList buildCategoryLabels(RenderContext2 renderContext, ChartSeries series, PlotArea plotArea, float originY, double baseValue)
		throws Exception
	{
		ChartModel model = series.getModel();
		int seriesCount = model.getSeriesCollection().getCount();
		SeriesCollection seriesList = model.getSeriesCollection();
		int axisGroup = series.getAxisGroup();

		float overlapRatio = 0.0f;
		float gapRatio = 1.5f;
		ChartSeries chartGroup = model.getSeriesCollection().getGroup(axisGroup);
		if (chartGroup != null)
		{
			overlapRatio = chartGroup.getOverlapPercent() / 100f;
			gapRatio = chartGroup.getGapPercent() / 100f;
		}

		Axis categoryAxis = null;
		Axis valueAxis = null;
		int groupCount = 0;
		// The loop runs over these category values, in reversed order when the model asks for it,
		// rather than over the point count.
		ArrayList categories = null;
		if (axisGroup == 1)
		{
			categoryAxis = model.getPrimaryCategoryAxis();
			valueAxis = model.getPrimaryValueAxis();
			groupCount = seriesList.getGroupSize(1);
			categories = AxisTickLayout.toSerialValues(model.getSeriesCollection().getPrimarySeries(), series.getModel().isReversedOrder());
		}
		else
		{
			categoryAxis = model.getSecondaryCategoryAxis();
			valueAxis = model.getSecondaryValueAxis();
			groupCount = seriesList.getGroupSize(2);
			categories = AxisTickLayout.toSerialValues(model.getSeriesCollection().getSecondarySeries(), series.getModel().isReversedOrder());
		}

		double scaleTop = (valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getUpperBound()) : valueAxis.getUpperBound());
		double scaleBottom = (valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getLowerBound()) : valueAxis.getLowerBound());
		double offsetY = (valueAxis.isLogarithmic() ? MathUtil.log(baseValue) : baseValue);

		ArrayList labels = new ArrayList();
		int categoryCount = categories.size();
		int baseUnit = categoryAxis.getBaseUnit();
		int bottomLimit = (int)categoryAxis.getLowerBound();
		int topLimit = (int)categoryAxis.getUpperBound();
		int localIndex = 0;
		int divisions = 0;
		// The division count is the category index of the upper bound counted from the lower bound
		// in baseUnit. It is clamped to 1 when categories sit on the ticks, and one more than that
		// index otherwise.
		if (!categoryAxis.isBetweenTicks() && !model.isStacked())
		{
			divisions = CategoryIndex.indexOf(baseUnit, topLimit, bottomLimit, series.getModel().isReversedOrder());
			if (divisions == 0)
				divisions = 1;
		}
		else
			divisions = CategoryIndex.indexOf(baseUnit, topLimit, bottomLimit, series.getModel().isReversedOrder()) + 1;

		double step = (double)plotArea.getWidth() / divisions;
		for(int categoryIndex = 0; categoryIndex < categoryCount; ++categoryIndex)
		{
			DataPoint3 point = series.getPoints().add(categoryIndex);

			float offsetX = 0.0f;
			// groupWidth is the overlapping part of a slot, and categoryWidth is the full gap that
			// is split around the group.
			float slotWidth = (float)(step / (groupCount - (overlapRatio * (groupCount - 1)) + gapRatio));
			float groupWidth = slotWidth * overlapRatio;
			float categoryWidth = slotWidth * gapRatio;
			// The bar's offset is the step times the index of this category's scaled value,
			// counted from the lower bound.
			offsetX = (float)(step * CategoryIndex.indexOf(baseUnit, CategoryIndex.scaleValue(baseUnit, ValueConverter.toDouble(StringBuilderUtil.unwrap(categories.get(categoryIndex))), series.getModel().isReversedOrder()), bottomLimit, series.getModel().isReversedOrder()));
			if (!categoryAxis.isBetweenTicks() && !model.isStacked())
				offsetX -= (float)(step / 2);

			// Adds half the gap and one pixel. On a reversed axis it mirrors from the right edge,
			// also subtracting the slot and one pixel.
			float x = 0;
			if (categoryAxis.isReversed())
				x = plotArea.getLeft() + plotArea.getWidth() - offsetX - categoryWidth / 2 - slotWidth - 1;
			else
				x = plotArea.getLeft() + offsetX + categoryWidth / 2 + 1;

			// Computed on every pass; a -1 ends the whole layout and returns the entries gathered
			// so far.
			localIndex = seriesList.getSeriesOffset(series, axisGroup, new int[]{14});
			if (localIndex == -1)
				return labels;

			int styleIndex = series.getStyleIndex();
			float slotX;
			// Moves each series right by a slot less its overlap, or left on a reversed axis.
			if (categoryAxis.isReversed())
				slotX = x - localIndex * (slotWidth - groupWidth);
			else
				slotX = x + localIndex * (slotWidth - groupWidth);

			if (point == null || point.isMissing())
				continue;

			double value = point.getValue();
			// Same height formula as in layoutSeriesLabels, with offsetY as the base in log space.
			float height = (float)(((offsetY - (valueAxis.isLogarithmic() ? MathUtil.log(value) : value)) / (scaleTop - scaleBottom)) * plotArea.getHeight());

			boolean isZero = false;
			if (height == 0f)
				isZero = true;

			DataLabelSet dataLabel = series.getLabels();
			if (dataLabel != null && dataLabel.getMode() != 2)
			{
				PointF anchor = new PointF((slotX + slotWidth / 2), originY);
				double xOffset = 0.0;
				double yOffset = 0.0;
				float xRotate = 0.0f;
				float yRotate = 0.0f;
				if (dataLabel != null)
				{
					switch (dataLabel.getSourceType())
					{
						case 0:
							xOffset = (dataLabel.getValues().size() > categoryIndex ? dataLabel.toNumber(dataLabel.getValues().get(categoryIndex)) : 0);
							yOffset = (dataLabel.getCustomValues().size() > categoryIndex ? dataLabel.toNumber(dataLabel.getCustomValues().get(categoryIndex)) : 0);
							break;
						case 1:
							xOffset = dataLabel.getConstant();
							yOffset = xOffset;
							break;
						case 2:
							xOffset = dataLabel.getConstant() * value / 100;
							yOffset = xOffset;
							break;
					}

					xRotate = (float)xOffset / (float)(scaleTop - scaleBottom) * plotArea.getHeight();
					yRotate = (float)yOffset / (float)(scaleTop - scaleBottom) * plotArea.getHeight();
					if (valueAxis.isReversed() == false)
						anchor.setY(anchor.getY() + height);
					else
						anchor.setY(anchor.getY() - height);
				}

				dataLabel.setAnchor(anchor, xRotate, yRotate);
			}

			float y = originY;
			if (valueAxis.isReversed() == false)
			{
				if (height < 0.0f)
				{
					y -= -height;
					height = -height;
				}
			}
			else
			{
				if (height < 0.0f)
					height = -height;
				else
					y -= height;
			}

			RectangleF rect = new RectangleF(slotX, y, slotWidth, height + 1);
			RectangleF originalRect = new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			if (rect.getY() < plotArea.getTop())
			{
				rect.setHeight(rect.getHeight() - (plotArea.getTop() - rect.getY()));
				rect.setY(plotArea.getTop());
			}

			if (rect.getBottom() > plotArea.getBottom() + 1)
				rect.setHeight(rect.getHeight() - (rect.getBottom() - plotArea.getBottom()));

			if (!(rect.getRight() >= plotArea.getLeft() && rect.getLeft() <= plotArea.getRight()))
				continue;

			if (rect.getX() < plotArea.getLeft())
			{
				rect.setWidth(rect.getWidth() - (plotArea.getLeft() - rect.getX()));
				rect.setX(plotArea.getLeft());
			}
			else if (rect.getRight() > plotArea.getRight())
				rect.setWidth(rect.getWidth() - (rect.getRight() - plotArea.getRight()));

			if (rect.getWidth() + 1 >= (slotWidth - 1) / 3)
			{
				if (!isZero)
					drawLabel(renderContext, point, rect, model.getPalette(series.getSeriesIndex()).getColor(styleIndex), originY, valueAxis);

				boolean positiveValue = true;
				// Unlike layoutSeriesLabels, this compares the unclipped top edge itself with
				// originY, not the bar's centre.
				if (originalRect.getY() < originY)
					positiveValue = true;
				else if (value != 0)
					positiveValue = false;
				else if (valueAxis.isReversed())
					positiveValue = false;

				ListUtil.add(labels, (Object)new Object[]{styleIndex, categoryIndex, originalRect, categoryAxis, positiveValue});
			}
		}

		return labels;
	}

	/**
	 * Draws one bar. It records the bounds on the point when a leader line or a visible border
	 * exists, and snaps x to a whole pixel for bars narrower than 10. It may draw a leader
	 * outline, strokes the border and then adds a two-line shadow. Several steps change labelRect,
	 * so later steps see the shifted or trimmed rectangle.
	 */
	private static void drawLabel(RenderContext2 renderContext, DataPoint3 point, RectangleF labelRect, DrawingColor color, float originY, Axis valueAxis)
		throws Exception
	{
		if (point.getLeaderLine().getStrokeStyle() != 0 || point.getBorder().isVisible())
			point.setLabelBounds(new RectangleF(labelRect.getX(), labelRect.getY(), labelRect.getWidth(), labelRect.getHeight()));

		if (labelRect.getWidth() < 10f)
			labelRect.setX((int)labelRect.getX());

		// When the leader line's enabled field is false, its isEnabled() result replaces the fill
		// visibility.
		boolean fillVisible = point.getFormat().getOptions().getFill().isVisible();
		if (point.getLeaderLine().enabled == false)
			fillVisible = point.getLeaderLine().isEnabled();

		// True when the visible-fill bar reaches more than 2 pixels past originY: below it on a
		// normal axis, above it on a reversed axis. The flag shapes the leader path.
		boolean positiveValue = false;
		if ((labelRect.getBottom() - 2 > originY && fillVisible && !valueAxis.isReversed()) || (labelRect.getY() + 2 < originY && fillVisible && valueAxis.isReversed()))
			positiveValue = true;

		if (point.getLeaderLine().getStrokeStyle() != 0)
		{
			Pen leaderPen = PathFactory.createLeaderPath(point.getLeaderLine(), labelRect, positiveValue);
			try
			{
				// Shifting half a pixel up changes labelRect itself, so the border and the shadow
				// below also start from the shifted top.
				labelRect.setY(labelRect.getY() - 0.5f);
				renderContext.drawOutline(leaderPen, labelRect);
			}
			finally
			{
				if (leaderPen != null)
					leaderPen.dispose();
			}
		}

		// For a bar straddling originY with its centre above it, the height is trimmed by half the
		// border width, as long as the bar is taller than that half width.
		if ((labelRect.getY() + labelRect.getHeight() / 2) < originY && labelRect.getBottom() > originY && labelRect.getHeight() > point.getBorder().getStroke().getWidth() / 2.0)
			labelRect.setHeight(labelRect.getHeight() - (float)point.getBorder().getStroke().getWidth() / 2);

		ShapeRenderer2.strokeRect(renderContext, labelRect, point.getBorder());

		// reverse is set when the bottom edge lies less than 2 pixels below originY, and it
		// suppresses the shadow's bottom line.
		boolean reverse = false;
		if (labelRect.getBottom() - 2 < originY)
			reverse = true;

		if (point.isLabelShown() && (point.getLeaderLine().getStrokeStyle() != 0 || point.getBorder().getStyle() != 0))
		{
			BrushStyle brush = new BrushStyle(DrawingColor.getBlack(), 2.0f);
			try
			{
				int offset = 2;
				int length = 1;
				GraphicsPath shadowPath = new GraphicsPath();
				shadowPath.addLine(labelRect.getRight() + length, labelRect.getY() + offset, labelRect.getRight() + length, labelRect.getBottom() + length);
				if (!reverse)
					shadowPath.addLine(labelRect.getX() + offset, labelRect.getBottom() + length, labelRect.getRight() + length, labelRect.getBottom() + length);

				renderContext.fillPath(brush, shadowPath);
			}
			finally
			{
				if (brush != null)
					brush.dispose();
			}
		}
	}

	/**
	 * Outlines bounds with a pen built from the paragraph layout when its stroke style is nonzero.
	 * Then, if the line layout is visible, it narrows bounds by half the stroke width, raises the
	 * height to at least 1 and strokes the rectangle. bounds is modified in place.
	 */
	private static void drawLabelBox(RenderContext2 renderContext, TextLayout3 labelLayout, RectangleF bounds)
		throws Exception
	{
		if (labelLayout.getParagraphLayout().getStrokeStyle() != 0)
		{
			Pen crayon = PathFactory.createLabelPath(labelLayout.getParagraphLayout(), bounds);
			try
			{
				renderContext.drawOutline(crayon, bounds);
			}
			finally
			{
				if (crayon != null)
					crayon.dispose();
			}
		}

		if (labelLayout.getLineLayout().isVisible())
		{
			if (bounds.getWidth() > labelLayout.getLineLayout().getStroke().getWidth() / 2.0)
				bounds.setWidth(bounds.getWidth() - (float)labelLayout.getLineLayout().getStroke().getWidth() / 2);

			if (bounds.getHeight() < 1f)
				bounds.setHeight(1f);

			ShapeRenderer2.strokeRect(renderContext, bounds, labelLayout.getLineLayout());
		}
	}

	/**
	 * Consumes the entries made by layoutSeriesLabels in list order. For each one, prepareLabel
	 * runs before placeLabel, and the maximum label width is 20% of the model width, for example
	 * 100 for a width of 500.
	 */
	static void drawLabels(RenderContext2 renderContext, ChartModel model, ArrayList labels)
		throws Exception
	{
		for(int outerIndex = 0; outerIndex < labels.size(); ++outerIndex)
		{
			Object[] oParts = (Object[])labels.get(outerIndex);
			int styleIndex = (Integer)oParts[0];
			int pointIndex = (Integer)oParts[1];
			RectangleF labelRect = (RectangleF)oParts[2];
			Axis valueAxis = (Axis)oParts[3];
			boolean positiveValue = (Boolean)oParts[4];
			int margin = (int)(model.getWidth() * 0.2f);
			NumberFormatter.prepareLabel(model, styleIndex, pointIndex);
			placeLabel(renderContext, valueAxis, styleIndex, pointIndex, labelRect, positiveValue, margin);
		}
	}

	/**
	 * Centres the measured label horizontally on the bar, picks y from the position code, lays out
	 * the text and draws it only if the laid-out corner stays inside the chart.
	 */
	private static void placeLabel(RenderContext2 renderContext, Axis axis, int styleIndex, int pointIndex, RectangleF labelRect, boolean valueSign, int maxWidth)
		throws Exception
	{
		SeriesCollection chartSeries = axis.getChart().getSeriesCollection();
		DataLabel dataLabel = chartSeries.getSeriesAt(styleIndex).getPoints().add(pointIndex).getDataLabel();
		SizeF labelSize = NumberFormatter.measureLabel(renderContext, axis, chartSeries, styleIndex, pointIndex, maxWidth);
		float x = labelRect.getX() + labelRect.getWidth() / 2 - labelSize.getWidth() / 2;

		float y = 0.0f;
		int position = 0;
		position = dataLabel.getPosition();
		int userPreset = 9;
		// Position 9 is replaced by the position mapped from the series info.
		if (position == userPreset)
			position = NumberFormatter.mapPosition(chartSeries.getSeriesInfo(styleIndex).getPosition());

		// With a rect at y 100, height 80 and a label 12 high: case 1 centres it at 134. Case 2
		// places a positive-bar label at 167 and a negative-bar label at 105, and case 3 swaps the
		// two. Any other position goes outside the bar, to 87 when the bar is positive and 185
		// when it is negative.
		switch(position)
		{
			case 1:
				y = labelRect.getY() + labelRect.getHeight() / 2 - labelSize.getHeight() / 2;
				break;
			case 2:
				if (valueSign)
					y = labelRect.getY() + labelRect.getHeight() - labelSize.getHeight() - 1;
				else
					y = labelRect.getY() + 5;
				break;
			case 3:
				if (valueSign)
					y = labelRect.getY() + 5;
				else
					y = labelRect.getY() + labelRect.getHeight() - labelSize.getHeight() - 1;
				break;
			default:
				if (valueSign)
					y = labelRect.getY() - labelSize.getHeight() - 1;
				else
					y = labelRect.getY() + labelRect.getHeight() + 5;
				break;
		}

		// With option 14, the label is pushed back inside the bar. For a positive bar it moves up
		// so that its bottom plus the margin does not pass the bar's bottom; for a negative bar it
		// moves down to the bar's top.
		if (chartSeries.getSeriesAt(styleIndex).hasOption(14))
		{
			if (valueSign)
			{
				if (y + NumberFormatter.margin + labelSize.getHeight() > labelRect.getBottom())
					y -= (y + NumberFormatter.margin + labelSize.getHeight()) - labelRect.getBottom();
			}
			else if (y < labelRect.getY())
				y += labelRect.getY() - y;
		}

		// The position is rounded and the size rounded up to whole pixels before the layout is
		// applied, and the bounds read below are used after that.
		dataLabel.getTextLayout().originalBounds = new PlotArea(MathUtil.round((double)x), MathUtil.round((double)y), MathUtil.ceil((double)labelSize.getWidth()), MathUtil.ceil((double)labelSize.getHeight()));
		dataLabel.getTextLayout().applyLayout();

		// Only the bottom-right corner of the laid-out bounds is tested; if it falls outside the
		// chart's width or height, the label frame is not drawn.
		boolean show = true;
		PointF checkPoint = new PointF(dataLabel.getTextLayout().bounds.getLeft() + dataLabel.getTextLayout().bounds.getWidth(), dataLabel.getTextLayout().bounds.getTop() + dataLabel.getTextLayout().bounds.getHeight());
		if (checkPoint.getX() < 0f || checkPoint.getX() > axis.getChart().getWidth() || checkPoint.getY() < 0f || checkPoint.getY() > axis.getChart().getHeight())
			show = false;

		if (show)
			NumberFormatter.drawLabelFrame(renderContext, axis, chartSeries, styleIndex, pointIndex, dataLabel.getTextLayout().bounds);
	}
}
