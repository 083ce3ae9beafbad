/*
 * Draws three-dimensional bars, stacked segments, elliptical (rounded) segments and area ribbons
 * for chart points, and places each point's data label. Every screen position passes through
 * computePointOnRing, which projects a horizontal distance and a depth onto a plane tilted by the
 * model's rotation and base angles. The entry points layoutClusteredLabels, layoutStackedLabels,
 * layoutPercentStacked, layoutRadialLabels and layoutAreaLabels each hand off to a private variant
 * when the category axis scaling kind is 1; that variant places categories in date-serial slots
 * instead of equal index slots. Each layout walks categories and series in an order set by
 * rotation and axis reversal, computes a bar's left edge and value height, and draws the shape. It
 * then queues a PointRef label anchor, which drawConnectors measures and draws. Stacked layouts
 * first sort their segments with insertSortedSegment, so the sorted order decides the drawing
 * order.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.common.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.common.TypeCaster;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import java.util.Iterator;

/**
 * Holds no fields. Every layout and drawing method is static, so an instance carries no state, and
 * the clone and equality members below have nothing to compare or copy.
 */
class PointGenerator extends ChartRendererBase
{
	public PointGenerator()
	{
	}

	/**
	 * Lays out side-by-side bars. index is the number of equal category slots, axisY is the screen
	 * y of the value baseline, and seriesIntercept is the value-axis position the bars grow from.
	 * Within a slot, the bars of all series sit next to each other, each one barFullWidth wide.
	 * Every label anchor from the whole chart is gathered in one list and drawn in a single
	 * drawConnectors pass at the end, so all labels come after all bars.
	 */
	static void layoutClusteredLabels(float axisY, double seriesIntercept, int index, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		int seriesCount = seriesList.size();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		// A scaling kind of 1 means categories are placed by date serial, so the whole job moves
		// to layoutSingleAxisLabels. None of the equal-slot arithmetic below runs in that case.
		if (model.getCategoryAxis().getScaling().getKind() == 1)
		{
			layoutSingleAxisLabels(axisY, seriesIntercept, model);
			return;
		}

		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		// Gives each category an equal share of the span. For example, a span of 500 over 5
		// categories gives slots 100 wide. The index must be non-zero, or the float division
		// yields an infinite width.
		float catWidth = model.getLayout().getSpan() / index;
		float barFullWidth = model.getLayout().getBandWidth(false, index, seriesCount);
		float gapDepth = model.getLayout().getBarDepth();
		// Reads the gap setting from the first series of the first group, masks it to an unsigned
		// 16-bit value, and treats it as a percentage of one bar width. With a bar width of 20 and
		// a setting of 150, the gap is 30. Half of that gap is put before the first bar in each
		// slot.
		float gapWidth = barFullWidth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		for (int groupIdx = 0; groupIdx < index; groupIdx++)
		{
			int displayIdx = groupIdx;
			// Past 180 degrees of rotation, the categories are visited from last to first. barLeft
			// is built from displayIdx and seriesOrderIdx, not from the loop counters, so each bar
			// keeps its place and only the drawing order changes.
			if (model.getRotation() > 180)
				displayIdx = index - 1 - groupIdx;

			// Starts at 1.0 for every category and is handed to drawSegmentShape in a one-element
			// array, because that method takes its running value by reference as double[].
			double trackedX = 1.0;
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesIdx;
				if (model.getRotation() > 180)
					seriesOrderIdx = seriesList.size() - 1 - seriesIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				// Left edge of this series' bar. With start 10, slot width 100, displayIdx 2, gap
				// 30, seriesOrderIdx 1 and bar width 20, it is 10 + 200 + 15 + 20 = 245.
				float barLeft = model.getLayout().getStart() + (catWidth * displayIdx + gapWidth / 2.0F + seriesOrderIdx * barFullWidth);
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				int ptIdx = displayIdx;
				// On a reversed category axis, the display slot reads its data from the other end.
				// With 5 categories, slot 0 shows point 4 and slot 4 shows point 0.
				if (categoryAxis.getScaling().isReversed())
					ptIdx = index - 1 - displayIdx;

				// Skips a category past the end of this series' point list instead of reading
				// beyond it. A shorter series simply leaves its later slots empty.
				if (ptIdx <= currentSeries.getPoints().size() - 1)
				{
					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					// Null points and points whose value is missing draw nothing and add no label
					// anchor.
					if (point != null && !point.isValueMissing())
					{
						// Signed bar height in screen units. It is the difference between the
						// intercept and the point's axis position (from subtractWithPrecision), as
						// a fraction of the axis range, times the layout's value scale. For
						// example, intercept 0, position 25, range 100 and scale 200 give -50. A
						// reversed value axis flips the sign.
						float f = (float) MathUtil.subtractWithPrecision(seriesIntercept, valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						double[] tmp = { trackedX };
						// A clustered bar is not part of a stack, so NaN goes where the stacked
						// layouts pass the segment's stack value.
						drawSegmentShape(point, barLeft, barFullWidth, gapDepth, axisY, f, Double.NaN, tmp, model);
						trackedX = tmp[0];
						// Here an f of exactly zero also counts as negative. computeLabelAnchor
						// then moves the anchor by -8 rather than +8.
						boolean isNegative = MathUtil.subtractWithPrecision(f, 0.0) <= 0.0;
						PointF labelCenter = computeLabelAnchor(model, barLeft, barFullWidth, axisY, f, isNegative).copy();
						// Records the series' own getIndex value, not its loop position.
						// drawConnectors uses that value to look the series up in
						// model.getSeriesList().
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy(), isNegative));
					}
				}
			}
		}

		drawConnectors(labelPoints, model);
	}

	/**
	 * Date-slot variant of layoutClusteredLabels. The category axis min and max are whole serials,
	 * the number of calendar units between them sets the number of slots, and each listed category
	 * lands in the slot that matches its distance from the minimum. Dates that are missing from
	 * the data therefore leave empty slots.
	 */
	private static void layoutSingleAxisLabels(float axisY, double seriesIntercept, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		int seriesCount = seriesList.size();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		// TypeCaster.ToInt32 turns the category axis bounds into whole serials. Those serials feed
		// both the slot count and each category's offset.
		int serialMax = TypeCaster.ToInt32(categoryAxis.getMax(), 14);
		int serialMin = TypeCaster.ToInt32(categoryAxis.getMin(), 14);
		int calType = categoryAxis.getScaling().getScaleKind();
		// Adds one so both end dates get a slot. If monthsOrDaysBetween reports 11 units between
		// min and max, the span is split into 12 slots.
		int catCount = ChartLabelLayout.monthsOrDaysBetween(calType, serialMax, serialMin, serialMax, false) + 1;
		float catWidth = model.getLayout().getSpan() / catCount;
		float barFullWidth = model.getLayout().getBandWidth(false, catCount, seriesCount);
		float gapDepth = model.getLayout().getBarDepth();
		float gapWidth = barFullWidth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		// Only the categories present in the model are visited. categories.size() bounds the loop,
		// while catCount only sets the slot width.
		ItemList<Integer> categories = AxisScaler.getSeriesOrder(model.getCategories(), false);
		int catItemCount = categories.size();

		for (int i = 0; i < catItemCount; i++)
		{
			int catIdx = i;
			if (model.getRotation() > 180)
				catIdx = catItemCount - 1 - i;

			// Horizontal start of this category's slot. For example, slot width 40, a category 3
			// units after the minimum, start 10 and gap 12 give 120 + 10 + 6 = 136. Each series
			// then adds its own bar width to this value.
			float baseX = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
				ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(catIdx), false),
				TypeCaster.ToInt32(categoryAxis.getMin(), 14),
				TypeCaster.ToInt32(categoryAxis.getMax(), 14), false)
				+ (model.getLayout().getStart() + gapWidth / 2.0F);

			double trackedX = 1.0;
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesIdx;
				if (model.getRotation() > 180)
					seriesOrderIdx = seriesList.size() - 1 - seriesIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				float barLeft = baseX + seriesOrderIdx * barFullWidth;
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				// ptIdx counts positions in the categories list, not date slots. On a reversed
				// axis it mirrors over catItemCount.
				int ptIdx = catIdx;
				if (categoryAxis.getScaling().isReversed())
					ptIdx = catItemCount - 1 - catIdx;

				// get_Item is called without a length check, so each series must hold a point for
				// every listed category.
				ShapeStyleResolver point = pointList.get_Item(ptIdx);
				if (point != null && !point.isValueMissing())
				{
					float f = (float) MathUtil.subtractWithPrecision(seriesIntercept, valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
					if (valueAxis.getScaling().isReversed())
						f = -f;

					double[] tmp = { trackedX };
					drawSegmentShape(point, barLeft, barFullWidth, gapDepth, axisY, f, Double.NaN, tmp, model);
					trackedX = tmp[0];
					// Unlike the equal-slot variant, only a strictly negative f counts as negative
					// here.
					boolean isNegative = MathUtil.subtractWithPrecision(f, 0.0) < 0.0;
					PointF labelCenter = computeLabelAnchor(model, barLeft, barFullWidth, axisY, f, isNegative).copy();
					labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy(), isNegative));
				}
			}
		}

		drawConnectors(labelPoints, model);
	}

	/**
	 * Lays out stacked bars, one bar per category. Each series adds a segment whose bounds come
	 * from MathUtil.distributeSpan. The segments of a category are sorted by insertSortedSegment
	 * and drawn in that order, then that category's labels are drawn before the next category
	 * starts.
	 */
	static void layoutStackedLabels(double seriesIntercept, int index, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		// Sets the stack origin. For sign type 1 it is the value-axis minimum, for sign type 2 the
		// maximum, and for any other result it stays 0.
		int signType = AxisScaler.getSeriesSignType(seriesList);
		double seriesSum = 0.0;
		if (signType == 1)
			seriesSum = valueAxis.getMin();
		else if (signType == 2)
			seriesSum = valueAxis.getMax();

		float axisY;
		// Recomputes the baseline instead of taking one from the caller. It offsets the layout
		// baseline by the floorToward-rounded fraction of the axis range between the stack origin
		// and the axis minimum (or the maximum on a reversed axis), scaled by the value scale.
		if (valueAxis.getScaling().isReversed())
		{
			axisY = model.getLayout().getBaseline() - (float) MathHelper.floorToward((valueAxis.getMax() - seriesSum)
				/ (float) (valueAxis.getMax() - valueAxis.getMin())) * model.getLayout().getValueScale();
		}
		else
		{
			axisY = model.getLayout().getBaseline() - (float) MathHelper.floorToward((valueAxis.getMin() - seriesSum)
				/ (float) (valueAxis.getMax() - valueAxis.getMin())) * model.getLayout().getValueScale();
		}

		// Date category axis: bars are placed by category date
		if (model.getCategoryAxis().getScaling().getKind() == 1)
		{
			layoutStackedRows(axisY, seriesIntercept, model);
			return;
		}

		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		float catWidth = model.getLayout().getSpan() / index;
		// Passes a series count of 1, because the whole stack shares a single bar width.
		float barFullWidth = model.getLayout().getBandWidth(false, index, 1);
		float gapDepth = model.getLayout().getBarDepth();
		float gapWidth = barFullWidth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;
		for (int groupIdx = 0; groupIdx < index; groupIdx++)
		{
			int displayIdx = groupIdx;
			if (model.getRotation() > 180)
				displayIdx = index - 1 - groupIdx;

			// Every series in the category shares this left edge, since the segments sit on top of
			// one another, not beside one another.
			float left = model.getLayout().getStart() + catWidth * displayIdx + gapWidth / 2.0F;
			ItemList<StackedSegment> segments = new ItemList<StackedSegment>();
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				// Series are taken in list order with no rotation reversal. The drawing order is
				// set later by insertSortedSegment.
				ChartSeries currentSeries = seriesList.get_Item(seriesIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				int ptIdx = displayIdx;
				if (categoryAxis.getScaling().isReversed())
					ptIdx = index - 1 - displayIdx;

				ShapeStyleResolver point = pointList.get_Item(ptIdx);
				if (point != null && !point.isValueMissing())
				{
					double value = point.getLineWidth();
					double[] tmpHigh = { value };
					double[] tmpLow = { 0.0 };
					// distributeSpan starts from the point's value (high) and 0 (low) and rewrites
					// both in place to the segment's bounds in the stack. It returns false when
					// the point should get no segment.
					boolean stacked = MathUtil.distributeSpan(tmpHigh, tmpLow, seriesList, seriesIdx, ptIdx, valueAxis.getMax(), valueAxis.getMin());
					double segHigh = tmpHigh[0];
					double segLow = tmpLow[0];
					if (stacked)
					{
						// When the stack origin was moved to an axis bound, only the first series'
						// high bound is shifted by it, so that segment is measured from the
						// origin. Later series already build on that segment.
						if (signType == 1 && seriesIdx == 0)
							segHigh -= seriesSum;
						else if (signType == 2 && seriesIdx == 0)
							segHigh -= seriesSum;

						// Turns the bounds into screen units. For example, an unreversed axis with
						// axisY 300, low 20, high 50, origin 0, range 100 and scale 200 gives segH
						// 100 and segLowPos 40, so segY = 300 - (40 - 100) = 360, and segH is then
						// flipped to -100.
						float segH = (float) segHigh / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						float segLowPos = (float) (segLow - seriesSum) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						float segY;
						if (valueAxis.getScaling().isReversed())
							segY = axisY + (segLowPos - segH);
						else
						{
							// On an unreversed axis the height is negated, so yOffset + height
							// still marks the segment's far edge for the sort key in
							// insertSortedSegment.
							segY = axisY - (segLowPos - segH);
							segH = -segH;
						}

						// The high bound decides ties in the sort. The low bound is what the
						// segment stores as its value, and it later reaches drawSegmentShape as
						// valueHigh.
						insertSortedSegment(segHigh, new StackedSegment(point, left, segY, segH, segLow), segments, valueAxis);
						// The label anchor is taken right away, so labels keep series order while
						// the shapes are drawn in sorted order.
						PointF labelCenter = computeArcAnchor(model, left, barFullWidth, gapDepth, segY, segH).copy();
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy()));
					}
				}
			}

			// Draws the sorted segments one by one. The running value starts at 1.0 for each
			// category and is what drawSegmentShape uses for the ratios of zero-valued points.
			double currentHigh = 1.0;
			for (int segIdx = 0; segIdx < segments.size(); segIdx++)
			{
				StackedSegment stackedPoint = segments.get_Item(segIdx);
				double[] tmp = { currentHigh };
				drawSegmentShape(stackedPoint.getPoint(), stackedPoint.getXOffset(), barFullWidth, gapDepth,
					stackedPoint.getYOffset(), stackedPoint.getHeight(), stackedPoint.getValue(), tmp, model);
				currentHigh = tmp[0];
			}

			// Clears both lists and draws the labels for each category before the next one. One
			// category's labels are therefore drawn before the following category's segments.
			segments.clear();
			drawConnectors(labelPoints, model);
			labelPoints.clear();
		}
	}

	/**
	 * Date-slot variant of layoutStackedLabels. It takes axisY from the caller and applies no
	 * stack-origin shift: segLowPos comes straight from the low bound, and the first series' high
	 * bound is left as is.
	 */
	private static void layoutStackedRows(float axisY, double seriesIntercept, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		int serialMax = TypeCaster.ToInt32(categoryAxis.getMax(), 14);
		int serialMin = TypeCaster.ToInt32(categoryAxis.getMin(), 14);
		int calType = categoryAxis.getScaling().getScaleKind();
		int catCount = ChartLabelLayout.monthsOrDaysBetween(calType, serialMax, serialMin, serialMax, false) + 1;
		float catWidth = model.getLayout().getSpan() / catCount;
		float barFullWidth = model.getLayout().getBandWidth(false, catCount, 1);
		float gapDepth = model.getLayout().getBarDepth();
		float gapWidth = barFullWidth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		ItemList<Integer> categories = AxisScaler.getSeriesOrder(model.getCategories(), false);
		int catItemCount = categories.size();

		for (int i = 0; i < catItemCount; i++)
		{
			int catIdx = i;
			if (model.getRotation() > 180)
				catIdx = catItemCount - 1 - i;

			float catOffset = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
				ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(catIdx), false),
				TypeCaster.ToInt32(categoryAxis.getMin(), 14),
				TypeCaster.ToInt32(categoryAxis.getMax(), 14), false);
			float left = model.getLayout().getStart() + gapWidth / 2.0F + catOffset;

			ItemList<StackedSegment> segments = new ItemList<StackedSegment>();
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				ChartSeries currentSeries = seriesList.get_Item(seriesIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				int ptIdx = catIdx;
				if (categoryAxis.getScaling().isReversed())
					ptIdx = catItemCount - 1 - catIdx;

				ShapeStyleResolver point = pointList.get_Item(ptIdx);
				if (point != null && !point.isValueMissing())
				{
					double value = point.getLineWidth();
					double[] tmpHigh = { value };
					double[] tmpLow = { 0.0 };
					boolean stacked = MathUtil.distributeSpan(tmpHigh, tmpLow, seriesList, seriesIdx, ptIdx, valueAxis.getMax(), valueAxis.getMin());
					double segHigh = tmpHigh[0];
					double segLow = tmpLow[0];
					if (stacked)
					{
						// These are the same screen conversions as the equal-slot variant, except
						// that the low bound is not reduced by a stack origin.
						float segH = (float) segHigh / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						float segLowPos = (float) segLow / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						float segY;
						if (valueAxis.getScaling().isReversed())
							segY = axisY + (segLowPos - segH);
						else
						{
							segY = axisY - (segLowPos - segH);
							segH = -segH;
						}

						insertSortedSegment(segHigh, new StackedSegment(point, left, segY, segH, segLow), segments, valueAxis);
						PointF labelCenter = computeArcAnchor(model, left, barFullWidth, gapDepth, segY, segH).copy();
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy()));
					}
				}
			}

			double currentHigh = 1.0;
			for (int segIdx = 0; segIdx < segments.size(); segIdx++)
			{
				StackedSegment stackedPoint = segments.get_Item(segIdx);
				double[] tmp = { currentHigh };
				drawSegmentShape(stackedPoint.getPoint(), stackedPoint.getXOffset(), barFullWidth, gapDepth,
					stackedPoint.getYOffset(), stackedPoint.getHeight(), stackedPoint.getValue(), tmp, model);
				currentHigh = tmp[0];
			}

			segments.clear();
			drawConnectors(labelPoints, model);
			labelPoints.clear();
		}
	}

	/**
	 * Lays out 100% stacked bars. Each segment is scaled by its category's column total from
	 * MathUtil.sumColumn, so a full stack fills 100 value units of the axis. Apart from that
	 * scaling, the flow matches layoutStackedLabels.
	 */
	static void layoutPercentStacked(double seriesIntercept, int index, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		float axisY;
		// The baseline comes from the axis maximum (reversed) or minimum alone, because percentage
		// stacks start at 0.
		if (model.getValueAxis().getScaling().isReversed())
		{
			axisY = model.getLayout().getBaseline() - (float) MathHelper.floorToward(valueAxis.getMax()
				/ (float) (valueAxis.getMax() - valueAxis.getMin())) * model.getLayout().getValueScale();
		}
		else
		{
			axisY = model.getLayout().getBaseline() - (float) MathHelper.floorToward(valueAxis.getMin()
				/ (float) (valueAxis.getMax() - valueAxis.getMin())) * model.getLayout().getValueScale();
		}

		if (model.getCategoryAxis().getScaling().getKind() == 1)
		{
			layoutPercentRows(axisY, seriesIntercept, model);
			return;
		}

		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		float catWidth = model.getLayout().getSpan() / index;
		float barFullWidth = model.getLayout().getBandWidth(false, index, 1);
		float gapDepth = model.getLayout().getBarDepth();
		float gapWidth = barFullWidth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		for (int groupIdx = 0; groupIdx < index; groupIdx++)
		{
			int displayIdx = groupIdx;
			if (model.getRotation() > 180)
				displayIdx = index - 1 - groupIdx;

			float left = model.getLayout().getStart() + catWidth * displayIdx + gapWidth / 2.0F;

			ItemList<StackedSegment> segments = new ItemList<StackedSegment>();
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				ChartSeries currentSeries = seriesList.get_Item(seriesIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				int ptIdx = displayIdx;
				if (categoryAxis.getScaling().isReversed())
					ptIdx = index - 1 - displayIdx;

				ShapeStyleResolver point = pointList.get_Item(ptIdx);
				if (point != null && !point.isValueMissing())
				{
					// A category whose column total is 0 is skipped entirely. Otherwise the
					// percentage scaling below would divide by zero.
					double stackLevel = MathUtil.sumColumn(seriesList, ptIdx);
					if (stackLevel != 0.0)
					{
						double value = point.getLineWidth();
						double[] tmpHigh = { value };
						// Unlike the plain stacked layouts, both bounds start at the point's value
						// before distributeSpanByRatio rewrites them.
						double[] tmpLow = { value };
						boolean stacked = MathUtil.distributeSpanByRatio(tmpHigh, tmpLow, seriesList, seriesIdx, ptIdx, stackLevel, valueAxis);
						double segHigh = tmpHigh[0];
						double segLow = tmpLow[0];
						if (stacked)
						{
							// Converts each bound to a percentage of the column total, then to
							// screen units. A high bound of 30 in a column summing to 60 is 50%,
							// which with range 100 and scale 200 becomes 100.
							float segH = (float) segHigh * 100.0F / (float) stackLevel / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
							float segLowPos = (float) segLow * 100.0F / (float) stackLevel / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
							float segY;
							if (valueAxis.getScaling().isReversed())
								segY = axisY + (segLowPos - segH);
							else
							{
								segY = axisY - (segLowPos - segH);
								segH = -segH;
							}

							insertSortedSegment(segHigh, new StackedSegment(point, left, segY, segH, segLow), segments, valueAxis);
							PointF labelCenter = computeArcAnchor(model, left, barFullWidth, gapDepth, segY, segH).copy();
							labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy()));
						}
					}
				}
			}

			double currentHigh = 1.0;
			for (int segIdx = 0; segIdx < segments.size(); segIdx++)
			{
				StackedSegment stackedPoint = segments.get_Item(segIdx);
				double[] tmp = { currentHigh };
				drawSegmentShape(stackedPoint.getPoint(), stackedPoint.getXOffset(), barFullWidth, gapDepth,
					stackedPoint.getYOffset(), stackedPoint.getHeight(), stackedPoint.getValue(), tmp, model);
				currentHigh = tmp[0];
			}

			segments.clear();
			drawConnectors(labelPoints, model);
			labelPoints.clear();
		}
	}

	/**
	 * Date-slot variant of layoutPercentStacked, with the same percentage scaling and the same
	 * zero-total skip.
	 */
	private static void layoutPercentRows(float axisY, double seriesIntercept, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		int serialMax = TypeCaster.ToInt32(categoryAxis.getMax(), 14);
		int serialMin = TypeCaster.ToInt32(categoryAxis.getMin(), 14);
		int calType = categoryAxis.getScaling().getScaleKind();
		int catCount = ChartLabelLayout.monthsOrDaysBetween(calType, serialMax, serialMin, serialMax, false) + 1;
		float catWidth = model.getLayout().getSpan() / catCount;
		float barFullWidth = model.getLayout().getBandWidth(false, catCount, 1);
		float gapDepth = model.getLayout().getBarDepth();
		float gapWidth = barFullWidth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		ItemList<Integer> categories = AxisScaler.getSeriesOrder(model.getCategories(), false);
		int catItemCount = categories.size();

		for (int i = 0; i < catItemCount; i++)
		{
			int catIdx = i;
			if (model.getRotation() > 180)
				catIdx = catItemCount - 1 - i;

			float catOffset = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
				ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(catIdx), false),
				TypeCaster.ToInt32(categoryAxis.getMin(), 14),
				TypeCaster.ToInt32(categoryAxis.getMax(), 14), false);
			float left = model.getLayout().getStart() + gapWidth / 2.0F + catOffset;

			ItemList<StackedSegment> segments = new ItemList<StackedSegment>();
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				ChartSeries currentSeries = seriesList.get_Item(seriesIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				int ptIdx = catIdx;
				if (categoryAxis.getScaling().isReversed())
					ptIdx = catItemCount - 1 - catIdx;

				ShapeStyleResolver point = pointList.get_Item(ptIdx);
				if (point != null && !point.isValueMissing())
				{
					double stackLevel = MathUtil.sumColumn(seriesList, ptIdx);
					if (stackLevel != 0.0)
					{
						double value = point.getLineWidth();
						double[] tmpHigh = { value };
						double[] tmpLow = { value };
						boolean stacked = MathUtil.distributeSpanByRatio(tmpHigh, tmpLow, seriesList, seriesIdx, ptIdx, stackLevel, valueAxis);
						double segHigh = tmpHigh[0];
						double segLow = tmpLow[0];
						if (stacked)
						{
							float segH = (float) segHigh * 100.0F / (float) stackLevel / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
							float segLowPos = (float) segLow * 100.0F / (float) stackLevel / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
							float segY;
							if (valueAxis.getScaling().isReversed())
								segY = axisY + (segLowPos - segH);
							else
							{
								segY = axisY - (segLowPos - segH);
								segH = -segH;
							}

							insertSortedSegment(segHigh, new StackedSegment(point, left, segY, segH, segLow), segments, valueAxis);
							PointF labelCenter = computeArcAnchor(model, left, barFullWidth, gapDepth, segY, segH).copy();
							labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy()));
						}
					}
				}
			}

			double currentHigh = 1.0;
			for (int segIdx = 0; segIdx < segments.size(); segIdx++)
			{
				StackedSegment stackedPoint = segments.get_Item(segIdx);
				double[] tmp = { currentHigh };
				drawSegmentShape(stackedPoint.getPoint(), stackedPoint.getXOffset(), barFullWidth, gapDepth,
					stackedPoint.getYOffset(), stackedPoint.getHeight(), stackedPoint.getValue(), tmp, model);
				currentHigh = tmp[0];
			}

			segments.clear();
			drawConnectors(labelPoints, model);
			labelPoints.clear();
		}
	}

	/**
	 * Lays out bars that sit in separate depth rows, one row per series. Each bar gets its 1-based
	 * series index and the series count, which drawLabelGeometry and computeLabelPoint turn into a
	 * depth offset. Each label is drawn straight after its own bar, not gathered until the end.
	 */
	static void layoutRadialLabels(float axisY, double seriesIntercept, int index, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		if (model.getCategoryAxis().getScaling().getKind() == 1)
		{
			layoutRadialRows(axisY, seriesIntercept, model);
			return;
		}

		// Three settings, each read as a percentage and divided by 100: the model radius, the
		// unsigned 16-bit overlap of the first series, and the gap width.
		float poR = model.getRadius() / 100.0F;
		float poO = (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		float gapW = (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		float catWidth = model.getLayout().getSpan() / index;
		// Splits a slot into bar and gap. With slot width 100 and gap 150%, the bar part is 100 /
		// 2.5 = 40 and the gap is 60, and the two always add back up to the slot width.
		float catBarWidth = catWidth / (1.0F + gapW);
		float catGapWidth = catBarWidth * gapW;
		// Becomes the gapDepth argument of drawLabelGeometry and computeLabelPoint, that is, the
		// bar's extent in depth. With slot 100, radius 50% and overlap 25%, it is 100 * 0.5 / 1.25
		// = 40.
		float barWidth = catWidth * poR / (1.0F + poO);
		// Rotations in [0, 90) or [180, 270) loop over series on the outside. Rotations in [90,
		// 180) or [270, 360) loop over categories on the outside. A rotation outside [0, 360)
		// matches neither branch and draws nothing.
		if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270)
		{
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				// The default here is last series first. Rotations in [180, 270) switch back to
				// first-to-last, and a reversed opposite axis flips the order once more.
				int seriesOrderIdx = seriesList.size() - 1 - seriesIdx;
				if (model.getRotation() >= 180 && model.getRotation() < 270)
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				if (model.getOppositeAxis().getScaling().isReversed())
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				for (int pointIdx = 0; pointIdx < index; pointIdx++)
				{
					int displayIdx = pointIdx;
					if (model.getRotation() >= 180 && model.getRotation() < 270)
						displayIdx = index - 1 - displayIdx;

					// The bar starts half a gap into its slot and is catBarWidth wide.
					float left = model.getLayout().getStart() + (catWidth * displayIdx + catGapWidth / 2.0F);
					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = index - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) MathUtil.subtractWithPrecision(seriesIntercept, valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						// The 1-based series index and the series count pick the depth row.
						// Out-of-order argument names in drawLabelGeometry carry the values
						// through unchanged.
						drawLabelGeometry(point, axisY, f, left, catBarWidth, barWidth, origIdx + 1, seriesList.size(), model);
						boolean isNegative = MathUtil.subtractWithPrecision(f, 0.0) < 0.0;
						PointF labelCenter = computeLabelPoint(axisY, f, left, catBarWidth, barWidth, origIdx + 1,
							seriesList.size(), isNegative, model).copy();
						// The list holds one entry at a time, so each label is measured and drawn
						// as soon as its bar is done.
						labelPoints.clear();
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy(), isNegative));
						drawConnectors(labelPoints, model);
					}
				}
			}
		}
		else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360)
		{
			for (int pointIdx = 0; pointIdx < index; pointIdx++)
			{
				int displayIdx = pointIdx;
				if (model.getRotation() >= 270 && model.getRotation() < 360)
					displayIdx = index - 1 - displayIdx;

				for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
				{
					int seriesOrderIdx = seriesIdx;
					if (model.getRotation() >= 270 && model.getRotation() < 360)
						seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

					if (model.getOppositeAxis().getScaling().isReversed())
						seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

					ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
					int origIdx = currentSeries.getIndex();
					float left = model.getLayout().getStart() + (catWidth * displayIdx + catGapWidth / 2.0F);
					ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = index - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) MathUtil.subtractWithPrecision(seriesIntercept, valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						drawLabelGeometry(point, axisY, f, left, catBarWidth, barWidth, origIdx + 1, seriesList.size(), model);
						boolean isNegative = MathUtil.subtractWithPrecision(f, 0.0) < 0.0;
						PointF labelCenter = computeLabelPoint(axisY, f, left, catBarWidth, barWidth, origIdx + 1,
							seriesList.size(), isNegative, model).copy();
						labelPoints.clear();
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy(), isNegative));
						drawConnectors(labelPoints, model);
					}
				}
			}
		}
	}

	/**
	 * Date-slot variant of layoutRadialLabels. It uses the same width and depth arithmetic but
	 * places categories by their offset from the axis minimum.
	 */
	private static void layoutRadialRows(float axisY, double seriesIntercept, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		ChartAxis3 oppositeAxis = model.getOppositeAxis();
		float poR = model.getRadius() / 100.0F;
		float poO = (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		float gapW = (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getGapWidth() & 0xffff) / 100.0F;

		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		int serialMax = TypeCaster.ToInt32(categoryAxis.getMax(), 14);
		int serialMin = TypeCaster.ToInt32(categoryAxis.getMin(), 14);
		int calType = categoryAxis.getScaling().getScaleKind();
		int catCount = ChartLabelLayout.monthsOrDaysBetween(calType, serialMax, serialMin, serialMax, false) + 1;
		float catWidth = model.getLayout().getSpan() / catCount;
		float catBarWidth = catWidth / (1.0F + gapW);
		float catGapWidth = catBarWidth * gapW;
		float barWidth = catWidth * poR / (1.0F + poO);

		ItemList<Integer> categories = AxisScaler.getSeriesOrder(model.getCategories(), false);
		int catItemCount = categories.size();

		if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270)
		{
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesList.size() - 1 - seriesIdx;
				if (model.getRotation() >= 180 && model.getRotation() < 270)
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				if (oppositeAxis.getScaling().isReversed())
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				for (int pointIdx = 0; pointIdx < catItemCount; pointIdx++)
				{
					int displayIdx = pointIdx;
					if (model.getRotation() >= 180 && model.getRotation() < 270)
						displayIdx = catItemCount - 1 - displayIdx;

					// The slot is found from the category at displayIdx. The point is read at
					// ptIdx, which differs only when the category axis is reversed.
					float catOffset = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
						ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(displayIdx), false),
						TypeCaster.ToInt32(categoryAxis.getMin(), 14),
						TypeCaster.ToInt32(categoryAxis.getMax(), 14), false);
					float left = model.getLayout().getStart() + catOffset + catGapWidth / 2.0F;
					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = catItemCount - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) MathUtil.subtractWithPrecision(seriesIntercept, valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						drawLabelGeometry(point, axisY, f, left, catBarWidth, barWidth, origIdx + 1, seriesList.size(), model);
						boolean isNegative = MathUtil.subtractWithPrecision(f, 0.0) < 0.0;
						PointF labelCenter = computeLabelPoint(axisY, f, left, catBarWidth, barWidth, origIdx + 1,
							seriesList.size(), isNegative, model).copy();
						labelPoints.clear();
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy(), isNegative));
						drawConnectors(labelPoints, model);
					}
				}
			}
		}
		else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360)
		{
			for (int pointIdx = 0; pointIdx < catItemCount; pointIdx++)
			{
				int displayIdx = pointIdx;
				if (model.getRotation() >= 270 && model.getRotation() < 360)
					displayIdx = catItemCount - 1 - displayIdx;

				float catOffset = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
					ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(displayIdx), false),
					TypeCaster.ToInt32(categoryAxis.getMin(), 14),
					TypeCaster.ToInt32(categoryAxis.getMax(), 14), false);
				float left = model.getLayout().getStart() + catOffset + catGapWidth / 2.0F;

				for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
				{
					int seriesOrderIdx = seriesIdx;
					if (model.getRotation() >= 270 && model.getRotation() < 360)
						seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

					if (oppositeAxis.getScaling().isReversed())
						seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

					ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
					int origIdx = currentSeries.getIndex();
					ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = catItemCount - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) MathUtil.subtractWithPrecision(seriesIntercept, valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						drawLabelGeometry(point, axisY, f, left, catBarWidth, barWidth, origIdx + 1, seriesList.size(), model);
						boolean isNegative = MathUtil.subtractWithPrecision(f, 0.0) < 0.0;
						PointF labelCenter = computeLabelPoint(axisY, f, left, catBarWidth, barWidth, origIdx + 1,
							seriesList.size(), isNegative, model).copy();
						labelPoints.clear();
						labelPoints.addItem(new PointRef(origIdx, ptIdx, labelCenter.copy(), isNegative));
						drawConnectors(labelPoints, model);
					}
				}
			}
		}
	}

	/**
	 * Lays out area ribbons in depth rows, one row per series. Each point gets a two-corner edge
	 * from computeBarCorners. Each series' edges are joined into filled quads by
	 * connectLabelPolygons, and its labels are drawn before the next series starts.
	 */
	static void layoutAreaLabels(float axisY, double seriesIntercept, int index, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		if (model.getCategoryAxis().getScaling().getKind() == 1)
		{
			layoutAreaRows(axisY, seriesIntercept, model);
			return;
		}

		float poR = model.getRadius() / 100.0F;
		float poO = (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		// Uses the axis's actual bounds. On a log scale the intercept goes through toLogValue, so
		// it matches the positions returned by toPosition.
		double valueAxisMax = valueAxis.getActualMax();
		double valueAxisMin = valueAxis.getActualMin();
		double valueAxisSeriesIntercept = valueAxis.getScaling().isLogScale() ? valueAxis.toLogValue(seriesIntercept) : seriesIntercept;
		// With between-tick categories or multi-level labels, each point sits in the middle of one
		// of index equal slots. Otherwise points sit on tick marks that divide the span into index
		// - 1 intervals.
		boolean catTicks = categoryAxis.isBetweenTicks() || model.getSettings().isMultiLevel();
		int divisions;
		if (catTicks)
			divisions = index;
		else
		{
			// For 5 categories on tick marks there are 4 intervals. A single category would give
			// 0, so it is raised to 1 to keep the width division finite.
			divisions = index - 1;
			if (divisions == 0)
				divisions = 1;
		}

		float catWidth = model.getLayout().getSpan() / divisions;
		float barWidth = catWidth * poR / (1.0F + poO);
		// Holds one entry per visited point of the current series. A null entry marks a missing
		// point, so connectLabelPolygons does not join the shapes on either side of it.
		ItemList<PointShape> shapes = new ItemList<PointShape>();
		if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270)
		{
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesList.size() - 1 - seriesIdx;
				if (model.getRotation() >= 180 && model.getRotation() < 270)
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				if (model.getOppositeAxis().getScaling().isReversed())
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				for (int pointIdx = 0; pointIdx < index; pointIdx++)
				{
					int displayIdx = pointIdx;
					if (model.getRotation() >= 180 && model.getRotation() < 270)
						displayIdx = index - 1 - displayIdx;

					// The point's x is on a tick mark, or half a slot further in for between-tick
					// layouts.
					float left = model.getLayout().getStart() + catWidth * displayIdx;
					if (catTicks)
						left += catWidth / 2.0F;

					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = index - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						// Signed height using the actual axis range and the possibly log-converted
						// intercept. The sign rule is the same as in the bar layouts.
						float f = (float) (valueAxisSeriesIntercept - valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxisMax - valueAxisMin) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						PointShape shape = new PointShape(point, computeBarCorners(axisY, f, left, barWidth, origIdx + 1, seriesList.size(), model));
						shapes.addItem(shape);
						// Rotations in [90, 270) anchor the label at the second corner, and all
						// others at the first.
						int cornerIdx = 0;
						if (model.getRotation() >= 90 && model.getRotation() < 270)
							cornerIdx = 1;

						labelPoints.addItem(new PointRef(origIdx, ptIdx, shape.getCorners()[cornerIdx].copy()));
					}
					else
						shapes.addItem(null);
				}

				// Joins consecutive edges of this series into quads, then empties the lists so the
				// next series starts fresh.
				connectLabelPolygons(model, shapes);
				shapes.clear();
				drawConnectors(labelPoints, model);
				labelPoints.clear();
			}
		}
		else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360)
		{
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesIdx;
				if (model.getRotation() >= 270 && model.getRotation() < 360)
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				if (model.getOppositeAxis().getScaling().isReversed())
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				for (int pointIdx = 0; pointIdx < index; pointIdx++)
				{
					int displayIdx = pointIdx;
					if (model.getRotation() >= 270 && model.getRotation() < 360)
						displayIdx = index - 1 - displayIdx;

					float left = model.getLayout().getStart() + catWidth * displayIdx;
					if (catTicks)
						left += catWidth / 2.0F;

					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = index - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) (valueAxisSeriesIntercept - valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxisMax - valueAxisMin) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						PointShape shape = new PointShape(point, computeBarCorners(axisY, f, left, barWidth, origIdx + 1, seriesList.size(), model));
						shapes.addItem(shape);
						int cornerIdx = 0;
						if (model.getRotation() >= 90 && model.getRotation() < 270)
							cornerIdx = 1;

						labelPoints.addItem(new PointRef(origIdx, ptIdx, shape.getCorners()[cornerIdx].copy()));
					}
				}

				connectLabelPolygons(model, shapes);
				shapes.clear();
				drawConnectors(labelPoints, model);
				labelPoints.clear();
			}
		}
	}

	/**
	 * Date-slot variant of layoutAreaLabels. The slot width comes from the axis category count,
	 * and heights use getMax and getMin with the raw intercept rather than the actual bounds and
	 * log conversion.
	 */
	private static void layoutAreaRows(float axisY, double seriesIntercept, ChartModel4 model)
	{
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		ChartAxis3 categoryAxis = model.getCategoryAxis();
		ChartAxis3 valueAxis = model.getValueAxis();
		float poR = model.getRadius() / 100.0F;
		float poO = (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		ItemList<PointRef> labelPoints = new ItemList<PointRef>();
		int calType = categoryAxis.getScaling().getScaleKind();
		int catCount = categoryAxis.getCategoryCount();
		boolean catTicks = categoryAxis.isBetweenTicks() || model.getSettings().isMultiLevel();
		float catWidth = model.getLayout().getSpan() / catCount;
		float barWidth = catWidth * poR / (1.0F + poO);
		ItemList<PointShape> shapes = new ItemList<PointShape>();
		ItemList<Integer> categories = AxisScaler.getSeriesOrder(model.getCategories(), false);
		int sizeCategories = categories.size();
		if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270)
		{
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesList.size() - 1 - seriesIdx;
				if (model.getRotation() >= 180 && model.getRotation() < 270)
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				if (model.getOppositeAxis().getScaling().isReversed())
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				for (int pointIdx = 0; pointIdx < sizeCategories; pointIdx++)
				{
					int displayIdx = pointIdx;
					if (model.getRotation() >= 180 && model.getRotation() < 270)
						displayIdx = sizeCategories - 1 - displayIdx;

					float catOffset = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
						ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(displayIdx), false),
						TypeCaster.ToInt32(categoryAxis.getMin(), 14),
						TypeCaster.ToInt32(categoryAxis.getMax(), 14), false);
					float left = model.getLayout().getStart() + catOffset;
					if (catTicks)
						left += catWidth / 2.0F;

					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = sizeCategories - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) (seriesIntercept - valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						PointShape shape = new PointShape(point, computeBarCorners(axisY, f, left, barWidth, origIdx + 1, seriesList.size(), model));
						shapes.addItem(shape);
						int cornerIdx = 0;
						if (model.getRotation() >= 90 && model.getRotation() < 270)
							cornerIdx = 1;

						labelPoints.addItem(new PointRef(origIdx, ptIdx, shape.getCorners()[cornerIdx].copy()));
					}
					else
						shapes.addItem(null);
				}

				connectLabelPolygons(model, shapes);
				shapes.clear();
				drawConnectors(labelPoints, model);
				labelPoints.clear();
			}
		}
		else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360)
		{
			for (int seriesIdx = 0; seriesIdx < seriesList.size(); seriesIdx++)
			{
				int seriesOrderIdx = seriesIdx;
				if (model.getRotation() >= 270 && model.getRotation() < 360)
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				if (model.getOppositeAxis().getScaling().isReversed())
					seriesOrderIdx = seriesList.size() - 1 - seriesOrderIdx;

				ChartSeries currentSeries = seriesList.get_Item(seriesOrderIdx);
				int origIdx = currentSeries.getIndex();
				ItemList<ShapeStyleResolver> pointList = currentSeries.getPoints();
				for (int pointIdx = 0; pointIdx < sizeCategories; pointIdx++)
				{
					int displayIdx = pointIdx;
					if (model.getRotation() >= 270 && model.getRotation() < 360)
						displayIdx = sizeCategories - 1 - displayIdx;

					float catOffset = catWidth * ChartLabelLayout.monthsOrDaysBetween(calType,
						ChartLabelLayout.dateSerialForUnit(calType, categories.get_Item(displayIdx), false),
						TypeCaster.ToInt32(categoryAxis.getMin(), 14),
						TypeCaster.ToInt32(categoryAxis.getMax(), 14), false);
					float left = model.getLayout().getStart() + catOffset;
					if (catTicks)
						left += catWidth / 2.0F;

					int ptIdx = displayIdx;
					if (categoryAxis.getScaling().isReversed())
						ptIdx = sizeCategories - 1 - displayIdx;

					ShapeStyleResolver point = pointList.get_Item(ptIdx);
					if (point != null && !point.isValueMissing())
					{
						float f = (float) (seriesIntercept - valueAxis.toPosition(point.getLineWidth())) / (float) (valueAxis.getMax() - valueAxis.getMin()) * model.getLayout().getValueScale();
						if (valueAxis.getScaling().isReversed())
							f = -f;

						PointShape shape = new PointShape(point, computeBarCorners(axisY, f, left, barWidth, origIdx + 1, seriesList.size(), model));
						shapes.addItem(shape);
						int cornerIdx = 0;
						if (model.getRotation() >= 90 && model.getRotation() < 270)
							cornerIdx = 1;

						labelPoints.addItem(new PointRef(origIdx, ptIdx, shape.getCorners()[cornerIdx].copy()));
					}
				}

				connectLabelPolygons(model, shapes);
				shapes.clear();
				drawConnectors(labelPoints, model);
				labelPoints.clear();
			}
		}
	}

	/**
	 * Inserts a segment into a list kept ordered by its rounded far edge, yOffset + height, plus
	 * 0.5 before TypeCaster.ToInt32. A base angle of 0 or more keeps the list in descending key
	 * order, and a negative base keeps it ascending. The caller draws the segments in list order.
	 */
	private static void insertSortedSegment(double valueHigh, StackedSegment editingPoint,
		ItemList<StackedSegment> pointsList, ChartAxis3 valueAxis)
	{
		ChartModel4 model = valueAxis.getModel();
		// Computes the new segment's key, which is compared with the key j of each existing entry.
		int i = TypeCaster.ToInt32(editingPoint.getYOffset() + editingPoint.getHeight() + 0.5F, 13);
		if (pointsList.size() == 0)
			pointsList.addItem(editingPoint);
		else
		{
			for (int lastIndex = 0; lastIndex < pointsList.size(); lastIndex++)
			{
				StackedSegment pointRef = pointsList.get_Item(lastIndex);
				int j = TypeCaster.ToInt32(pointRef.getYOffset() + pointRef.getHeight() + 0.5F, 13);
				// Descending order: the new segment goes before the first entry with a smaller
				// key. For example, with existing keys 100 and 80, a new key of 90 passes 100 and
				// is inserted at position 1, giving 100, 90, 80.
				if (model.getBase() >= 0)
				{
					if (i > j)
					{
						pointsList.insertItem(lastIndex, editingPoint);
						return;
					}
					else if (i == j)
					{
						// On equal keys, the sign of the segment's high bound decides whether it
						// goes before or after the entry. The reversed-axis case tests for
						// positive, the other case for negative.
						if (valueAxis.getScaling().isReversed())
						{
							if (valueHigh > 0.0)
								pointsList.insertItem(lastIndex, editingPoint);
							else
								pointsList.insertItem(lastIndex + 1, editingPoint);
							return;
						}

						if (valueHigh < 0.0)
							pointsList.insertItem(lastIndex, editingPoint);
						else
							pointsList.insertItem(lastIndex + 1, editingPoint);
						return;
					}
					else if (lastIndex == pointsList.size() - 1)
					{
						// If the key never beats an entry and no tie occurred, the segment is
						// appended after the last entry.
						pointsList.addItem(editingPoint);
						return;
					}
				}
				else
				{
					// Mirror of the descending case for a negative base angle: the new segment
					// goes before the first entry with a larger key.
					if (i < j)
					{
						pointsList.insertItem(lastIndex, editingPoint);
						return;
					}
					else if (i == j)
					{
						if (!valueAxis.getScaling().isReversed())
						{
							if (valueHigh > 0.0)
								pointsList.insertItem(lastIndex, editingPoint);
							else
								pointsList.insertItem(lastIndex + 1, editingPoint);
							return;
						}

						if (valueHigh < 0.0)
							pointsList.insertItem(lastIndex, editingPoint);
						else
							pointsList.insertItem(lastIndex + 1, editingPoint);
						return;
					}
					else if (lastIndex == pointsList.size() - 1)
					{
						pointsList.addItem(editingPoint);
						return;
					}
				}
			}
		}
	}

	/**
	 * Finds a bar's label anchor. It takes the bar's horizontal middle, shifts the bar end by 8
	 * units, and projects the point at zero depth. A middle at or left of the right edge uses
	 * quadrant 0, and one past it uses quadrant 1.
	 */
	private static PointF computeLabelAnchor(ChartModel4 model, float left, float width, float intercept, float f2, boolean isNegative)
	{
		float offset = width / 2.0F;
		// A fixed 8-unit gap between the bar end and the label. Negative bars subtract it and
		// others add it.
		float gapY = 8.0F;
		float resultY;
		if (isNegative)
			resultY = f2 - gapY;
		else
			resultY = f2 + gapY;

		float rightX = model.getLayout().getRightEdge();
		float barRightX = left + offset;
		// For example, left 100 and width 20 give a middle of 110. Against a right edge of 150,
		// the projection gets offset 80 and quadrant 0.
		if (barRightX <= rightX)
			return computePointOnRing(model, intercept + resultY, 2.0F * (rightX - barRightX), 0.0F, 0);

		return computePointOnRing(model, intercept + resultY, 2.0F * (barRightX - rightX), 0.0F, 1);
	}

	/**
	 * Finds the label anchor for a stacked segment at its vertical middle, top + height / 2. The
	 * rotation octant decides how far across the bar the anchor sits and whether depth is kept.
	 * computePointOnRing then projects it.
	 */
	static PointF computeArcAnchor(ChartModel4 model, float left, float width, float gapDepth, float top, float height)
	{
		// Rotation / 45 gives 0 to 7 for [0, 360) and 8 for exactly 360, which the switch treats
		// like 0.
		int octant = model.getRotation() / 45;
		float dx = 0.0F;
		int side = 0;
		// Octants 1, 2, 5 and 6 drop the depth to 0. Octants 3 and 4 set a non-zero side, and both
		// side values lead to the same quadrants 3 and 2 below.
		switch (octant)
		{
			case 0:
			case 8:
				dx = width / 2.0F;
				break;
			case 1:
				dx = width;
				gapDepth = 0.0F;
				break;
			case 2:
				dx = width;
				gapDepth = 0.0F;
				break;
			case 3:
				dx = width / 2.0F;
				side = 1;
				break;
			case 4:
				dx = width / 2.0F;
				side = 2;
				break;
			case 5:
				dx = 0.0F;
				gapDepth = 0.0F;
				break;
			case 6:
				dx = 0.0F;
				gapDepth = 0.0F;
				break;
			case 7:
				dx = width / 2.0F;
				break;
			default:
				break;
		}

		float rightX = model.getLayout().getRightEdge();
		float nextLeft = left + dx;
		// As in computeLabelAnchor, the distance to the right edge is doubled and the side of the
		// edge picks the quadrant: 0 or 3 at or left of it, and 1 or 2 past it.
		if (nextLeft <= rightX)
		{
			float offset = 2.0F * (rightX - nextLeft);
			int quadrant;
			if (side == 0)
				quadrant = 0;
			else
				quadrant = 3;

			return computePointOnRing(model, top + height / 2.0F, offset, gapDepth, quadrant);
		}

		float offset = 2.0F * (nextLeft - rightX);
		int quadrant;
		if (side == 0)
			quadrant = 1;
		else
			quadrant = 2;

		return computePointOnRing(model, top + height / 2.0F, offset, gapDepth, quadrant);
	}

	/**
	 * Draws every queued label. For each one it looks up the point's text frame, measures the
	 * label, centers the label box on the anchor (or hangs it above or below for negative bars),
	 * draws it, and applies the font angle.
	 */
	static void drawConnectors(ItemList<PointRef> labelPoints, ChartModel4 model)
	{
		ItemList<ChartSeries> drawSeriesList = model.getSeriesList();
		for (int i = 0; i < labelPoints.size(); i++)
		{
			PointRef point = labelPoints.get_Item(i);
			int seriesIdx = point.getSeriesIndex();
			int pointIdx = point.getPointIndex();
			PointF labelCenter = point.getPosition().copy();
			boolean isNegative = point.isBelow();
			boolean onAxis2 = point.isFlipped();
			// The stored series index is used as a position in the model's series list, so it must
			// match that list's order.
			LabelOptions labelOpts = model.getSeriesList().get_Item(seriesIdx).getPoints().get_Item(pointIdx).getTextFrame();
			// The measure takes the layout span as a whole number, as converted by
			// TypeCaster.ToInt32.
			SizeF labelSize = NumberFormatter2.measureLabel(drawSeriesList, seriesIdx, pointIdx,
				TypeCaster.ToInt32(Float.valueOf(model.getLayout().getSpan()), 13), model,
				model.getCategoryAxis()).copy();
			// By default the label box is centered on the anchor: a 40-by-12 label at (200, 100)
			// starts at (180, 94).
			float x = labelCenter.get_X() - labelSize.get_Width() / 2.0F;
			float y = labelCenter.get_Y() - labelSize.get_Height() / 2.0F;
			// For a negative bar, a flipped reference puts the label's bottom edge on the anchor.
			// Otherwise the label's top edge sits on the anchor, so the label hangs past the bar
			// end instead of covering it.
			if (isNegative)
			{
				if (onAxis2)
					y = labelCenter.get_Y() - labelSize.get_Height();
				else
					y = labelCenter.get_Y();
			}

			NumberFormatter2.drawLabel(x, y, labelOpts, labelSize.copy(), model);
			NumberFormatter2.drawLabelAngle(drawSeriesList, seriesIdx, pointIdx, labelOpts.format.fontInfo.getAngle(), model, model.getCategoryAxis());
		}
	}

	/**
	 * Draws one bar or segment, choosing by chart type kind between a plain box (drawPlainSegment)
	 * and an elliptical shape (drawCurvedSegment). topfront and bottomfront are the width
	 * fractions of the shape's two ends, derived from where the segment sits in its stack.
	 * valueHigh is the segment's stack value, and currentHigh[0] is read only for zero-valued
	 * points.
	 */
	private static void drawSegmentShape(ShapeStyleResolver editingPoint, float x1, float width, float gapDepth, float f2,
		float radius, double valueHigh, double[] currentHigh, ChartModel4 model)
	{
		ChartSeries displPoint = editingPoint.getSeries();
		double fullRatio = 1.0;
		double bottomfront = 1.0;
		// Kinds 0 and 3 use full ratios of 1 at both ends. Kinds 1, 2, 4 and 5 derive the ratios
		// from stack totals. Any other kind falls to the default and draws nothing.
		switch (displPoint.getChartType().getKind())
		{
			case 0:
				drawPlainSegment(editingPoint, model, x1, width, gapDepth, f2, radius, (float) fullRatio, (float) bottomfront);
				break;
			case 1:
			{
				double topfront;
				// For a chart that is neither a bar nor a column type, the top ratio is 0 while
				// the bottom stays 1, so the shape narrows to a point at one end.
				if (!ChartTypeChecker.isBarType(displPoint.getChartType().getType()) && !ChartTypeChecker.isColumnType(displPoint.getChartType().getType()))
				{
					topfront = 0.0;
				}
				else
				{
					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					// Sums the positive values (first array) and the negative values (second
					// array) of all series at this point's index.
					stackSegmentValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow);
					double positiveSum = tmpHigh[0];
					double negativeSum = tmpLow[0];
					// A zero-valued point takes both ratios from the caller's running value
					// instead of computing them from the sums.
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						bottomfront = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						// For a positive sum of 100, a stack value of 60 and a point value of 20,
						// topfront is (100 - 60) / 100 = 0.4 and bottomfront is (100 - 40) / 100 =
						// 0.6. A zero sum yields 1 instead of dividing.
						topfront = positiveSum == 0.0 ? 1.0 : (positiveSum - valueHigh) / positiveSum;
						bottomfront = positiveSum == 0.0 ? 1.0 : (positiveSum - (valueHigh - editingPoint.getLineWidth())) / positiveSum;
					}
					else
					{
						// Negative points use the negative sum in the same formulas. Both
						// numerator and denominator are negative, so the ratios stay positive.
						topfront = negativeSum == 0.0 ? 1.0 : (negativeSum - valueHigh) / negativeSum;
						bottomfront = negativeSum == 0.0 ? 1.0 : (negativeSum - (valueHigh - editingPoint.getLineWidth())) / negativeSum;
					}
				}
				drawCurvedSegment(editingPoint, model, x1, width, gapDepth, f2, radius, (float) topfront, (float) bottomfront);
				break;
			}
			case 2:
			{
				double topfront;
				double baseRatio;
				// For bars, the ratios are taken against the largest positive stack and the most
				// negative stack over all point indexes, not just this point's column.
				if (ChartTypeChecker.isBarType(displPoint.getChartType().getType()))
				{
					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					maxSeriesValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow, model);
					double softLowerRange = tmpHigh[0];
					double softUpperRange = tmpLow[0];
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						baseRatio = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						topfront = softLowerRange == 0.0 ? 1.0 : (softLowerRange - valueHigh) / softLowerRange;
						baseRatio = softLowerRange == 0.0 ? 1.0 : (softLowerRange - (valueHigh - editingPoint.getLineWidth())) / softLowerRange;
					}
					else
					{
						topfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - valueHigh) / softUpperRange;
						baseRatio = softUpperRange == 0.0 ? 1.0 : (softUpperRange - (valueHigh - editingPoint.getLineWidth())) / softUpperRange;
					}
				}
				else if (ChartTypeChecker.isColumnType(displPoint.getChartType().getType()))
				{
					// For columns, only this point's own column sums are used.
					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					stackSegmentValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow);
					double stackValue = tmpHigh[0];
					double softLowerRange = tmpLow[0];
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						baseRatio = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						topfront = stackValue == 0.0 ? 1.0 : (stackValue - valueHigh) / stackValue;
						baseRatio = stackValue == 0.0 ? 1.0 : (stackValue - (valueHigh - editingPoint.getLineWidth())) / stackValue;
					}
					else
					{
						topfront = softLowerRange == 0.0 ? 1.0 : (softLowerRange - valueHigh) / softLowerRange;
						baseRatio = softLowerRange == 0.0 ? 1.0 : (softLowerRange - (valueHigh - editingPoint.getLineWidth())) / softLowerRange;
					}
				}
				else
				{
					// For any other chart type, the top ratio is the point's distance from the
					// cross value relative to the largest such distance, and the base ratio is 1.
					topfront = (float) computeRatio(editingPoint, model);
					baseRatio = 1.0;
				}
				drawCurvedSegment(editingPoint, model, x1, width, gapDepth, f2, radius, (float) topfront, (float) baseRatio);
				break;
			}
			case 3:
				// Kind 3 is drawn elliptical with both ends at full width, whatever the stack.
				drawCurvedSegment(editingPoint, model, x1, width, gapDepth, f2, radius, (float) fullRatio, (float) bottomfront);
				break;
			case 4:
			{
				double topfront;
				if (ChartTypeChecker.isBarType(displPoint.getChartType().getType()))
				{
					// Kind 4 bars measure against the stack origin. The origin is the axis minimum
					// or maximum, chosen by the same sign rule as layoutStackedLabels.
					ChartSeries mySeries = model.getSeriesList().get_Item(0);
					int signType = AxisScaler.getSeriesSignType(model.getSeriesList());
					double seriesSum = 0.0;
					if (signType == 1)
						seriesSum = model.getValueAxis().getMin();
					else if (signType == 2)
						seriesSum = model.getValueAxis().getMax();

					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					stackSegmentValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow);
					double softUpperRange = tmpHigh[0];
					double sLowSumValue = tmpLow[0];
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						bottomfront = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						double valueHighValue = editingPoint.getLineWidth();
						// Only the first series is shifted by the origin, mirroring the shift that
						// layoutStackedLabels applies to that series' high bound.
						if (displPoint == mySeries)
							valueHighValue -= seriesSum;

						// For example, a positive sum of 100, an origin of 20, a stack value of 60
						// and a first-series value of 30 (so 10 after the shift) give topfront
						// (100 - 60) / 80 = 0.5 and bottomfront (100 - 50) / 80 = 0.625.
						topfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - valueHigh) / (softUpperRange - seriesSum);
						bottomfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - (valueHigh - valueHighValue)) / (softUpperRange - seriesSum);
					}
					else
					{
						double valueHighValue = editingPoint.getLineWidth();
						if (displPoint == mySeries)
							valueHighValue -= seriesSum;

						topfront = sLowSumValue == 0.0 ? 1.0 : (sLowSumValue - valueHigh) / (sLowSumValue - seriesSum);
						bottomfront = sLowSumValue == 0.0 ? 1.0 : (sLowSumValue - (valueHigh - valueHighValue)) / (sLowSumValue - seriesSum);
					}
				}
				else if (ChartTypeChecker.isColumnType(displPoint.getChartType().getType()))
				{
					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					stackSegmentValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow);
					double softUpperRange = tmpHigh[0];
					double sLowSumValue = tmpLow[0];
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						bottomfront = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						topfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - valueHigh) / softUpperRange;
						bottomfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - (valueHigh - editingPoint.getLineWidth())) / softUpperRange;
					}
					else
					{
						topfront = sLowSumValue == 0.0 ? 1.0 : (sLowSumValue - valueHigh) / sLowSumValue;
						bottomfront = sLowSumValue == 0.0 ? 1.0 : (sLowSumValue - (valueHigh - editingPoint.getLineWidth())) / sLowSumValue;
					}
				}
				else
				{
					// Kind 4 charts that are neither bar nor column types get a top ratio of 0 and
					// a bottom ratio of 1.
					topfront = 0.0;
				}
				drawPlainSegment(editingPoint, model, x1, width, gapDepth, f2, radius, (float) topfront, (float) bottomfront);
				break;
			}
			case 5:
			{
				// Kind 5 uses the same ratio rules as kind 2 but draws a plain box rather than an
				// elliptical shape.
				double topfront;
				double baseRatio;
				if (ChartTypeChecker.isBarType(displPoint.getChartType().getType()))
				{
					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					maxSeriesValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow, model);
					double softLowerRange = tmpHigh[0];
					double softUpperRange = tmpLow[0];
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						baseRatio = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						topfront = softLowerRange == 0.0 ? 1.0 : (softLowerRange - valueHigh) / softLowerRange;
						baseRatio = softLowerRange == 0.0 ? 1.0 : (softLowerRange - (valueHigh - editingPoint.getLineWidth())) / softLowerRange;
					}
					else
					{
						topfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - valueHigh) / softUpperRange;
						baseRatio = softUpperRange == 0.0 ? 1.0 : (softUpperRange - (valueHigh - editingPoint.getLineWidth())) / softUpperRange;
					}
				}
				else if (ChartTypeChecker.isColumnType(displPoint.getChartType().getType()))
				{
					double[] tmpHigh = { 0.0 };
					double[] tmpLow = { 0.0 };
					stackSegmentValues(displPoint.getModel().getSeriesList(), editingPoint.getIndex(), tmpHigh, tmpLow);
					double softLowerRange = tmpHigh[0];
					double softUpperRange = tmpLow[0];
					if (editingPoint.getLineWidth() == 0.0)
					{
						topfront = currentHigh[0];
						baseRatio = currentHigh[0];
					}
					else if (editingPoint.getLineWidth() > 0.0)
					{
						topfront = softLowerRange == 0.0 ? 1.0 : (softLowerRange - valueHigh) / softLowerRange;
						baseRatio = softLowerRange == 0.0 ? 1.0 : (softLowerRange - (valueHigh - editingPoint.getLineWidth())) / softLowerRange;
					}
					else
					{
						topfront = softUpperRange == 0.0 ? 1.0 : (softUpperRange - valueHigh) / softUpperRange;
						baseRatio = softUpperRange == 0.0 ? 1.0 : (softUpperRange - (valueHigh - editingPoint.getLineWidth())) / softUpperRange;
					}
				}
				else
				{
					topfront = (float) computeRatio(editingPoint, model);
					baseRatio = 1.0;
				}
				drawPlainSegment(editingPoint, model, x1, width, gapDepth, f2, radius, (float) topfront, (float) baseRatio);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Projects a point onto the tilted chart plane. radius is the point's y, offset is twice its
	 * horizontal distance from the right edge, and height is twice its depth. The method builds
	 * the four corners of a parallelogram centered on the span's middle at that y and returns the
	 * corner picked by quadrant (0 to 3). Rotations above 360 match no octant case and leave the
	 * corners unset.
	 */
	static PointF computePointOnRing(ChartModel4 model, float radius, float offset, float height, int quadrant)
	{
		PointF center = new PointF(model.getLayout().getStart() + model.getLayout().getSpan() / 2.0F, radius);
		// Folds the rotation into a 0 to 45 degree skew angle. For example, 70 gives 70 % 90 = 70,
		// folded to 20, and 100 gives 10.
		int angle1 = model.getRotation() % 90;
		if (angle1 >= 45)
			angle1 = 90 - angle1;

		// In octants 0, 3, 4, 7 and 8 the offset runs along x and the depth along y. In the other
		// octants the two swap.
		int octant = model.getRotation() / 45;
		float dx;
		float dy;
		switch (octant)
		{
			case 0:
			case 3:
			case 4:
			case 7:
			case 8:
				dx = offset;
				dy = height;
				break;
			default:
				dx = height;
				dy = offset;
				break;
		}

		// offset2 is the horizontal skew that the depth produces at the folded rotation angle.
		// angle is the vertical extent that the depth produces at the base (tilt) angle.
		float offset2 = dy * (float) MathHelper.sin(angle1 * 3.141592653589793 / 180.0);
		float angle = dy * (float) MathHelper.sin(model.getBase() * 3.141592653589793 / 180.0);
		// Corners of the projected rectangle for the current rotation octant
		PointF[] ring1 = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), 4));
		// For example, with center (100, 50), rotation 0, base 30, offset 40 and depth 20, offset2
		// is 0 and angle is 10. The corners are then (80, 55), (120, 55), (120, 45) and (80, 45),
		// so quadrants 0 and 3 share an x and differ only in y.
		switch (octant)
		{
			case 0:
			case 8:
				ring1[0].set_X(center.get_X() - (dx + offset2) / 2.0F);
				ring1[1].set_X(ring1[0].get_X() + dx);
				ring1[2].set_X(ring1[1].get_X() + offset2);
				ring1[3].set_X(ring1[0].get_X() + offset2);
				ring1[0].set_Y(center.get_Y() + angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y());
				ring1[2].set_Y(ring1[1].get_Y() - angle);
				ring1[3].set_Y(ring1[2].get_Y());
				break;
			case 1:
				ring1[0].set_X(center.get_X() - (dx + offset2) / 2.0F);
				ring1[1].set_X(ring1[0].get_X() + offset2);
				ring1[2].set_X(ring1[1].get_X() + dx);
				ring1[3].set_X(ring1[0].get_X() + dx);
				ring1[0].set_Y(center.get_Y() - angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y() + angle);
				ring1[2].set_Y(ring1[1].get_Y());
				ring1[3].set_Y(ring1[0].get_Y());
				break;
			case 2:
				ring1[1].set_X(center.get_X() - (dx + offset2) / 2.0F);
				ring1[0].set_X(ring1[1].get_X() + offset2);
				ring1[2].set_X(ring1[1].get_X() + dx);
				ring1[3].set_X(ring1[0].get_X() + dx);
				ring1[0].set_Y(center.get_Y() - angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y() + angle);
				ring1[2].set_Y(ring1[1].get_Y());
				ring1[3].set_Y(ring1[0].get_Y());
				break;
			case 3:
				ring1[1].set_X(center.get_X() - (dx + offset2) / 2.0F);
				ring1[0].set_X(ring1[1].get_X() + dx);
				ring1[2].set_X(ring1[1].get_X() + offset2);
				ring1[3].set_X(ring1[2].get_X() + dx);
				ring1[0].set_Y(center.get_Y() - angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y());
				ring1[2].set_Y(ring1[1].get_Y() + angle);
				ring1[3].set_Y(ring1[2].get_Y());
				break;
			case 4:
				ring1[0].set_X(center.get_X() + (dx + offset2) / 2.0F);
				ring1[1].set_X(ring1[0].get_X() - dx);
				ring1[2].set_X(ring1[1].get_X() - offset2);
				ring1[3].set_X(ring1[2].get_X() + dx);
				ring1[0].set_Y(center.get_Y() - angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y());
				ring1[2].set_Y(ring1[1].get_Y() + angle);
				ring1[3].set_Y(ring1[2].get_Y());
				break;
			case 5:
				ring1[0].set_X(center.get_X() + (dx + offset2) / 2.0F);
				ring1[1].set_X(ring1[0].get_X() - offset2);
				ring1[2].set_X(ring1[1].get_X() - dx);
				ring1[3].set_X(ring1[0].get_X() - dx);
				ring1[0].set_Y(center.get_Y() + angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y() - angle);
				ring1[2].set_Y(ring1[1].get_Y());
				ring1[3].set_Y(ring1[0].get_Y());
				break;
			case 6:
				ring1[1].set_X(center.get_X() + (dx + offset2) / 2.0F);
				ring1[0].set_X(ring1[1].get_X() - offset2);
				ring1[2].set_X(ring1[1].get_X() - dx);
				ring1[3].set_X(ring1[0].get_X() - dx);
				ring1[0].set_Y(center.get_Y() + angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y() - angle);
				ring1[2].set_Y(ring1[1].get_Y());
				ring1[3].set_Y(ring1[0].get_Y());
				break;
			case 7:
				ring1[1].set_X(center.get_X() + (dx + offset2) / 2.0F);
				ring1[0].set_X(ring1[1].get_X() - dx);
				ring1[2].set_X(ring1[1].get_X() - offset2);
				ring1[3].set_X(ring1[2].get_X() - dx);
				ring1[0].set_Y(center.get_Y() + angle / 2.0F);
				ring1[1].set_Y(ring1[0].get_Y());
				ring1[2].set_Y(ring1[1].get_Y() - angle);
				ring1[3].set_Y(ring1[2].get_Y());
				break;
			default:
				break;
		}
		// Callers pass 0 or 3 for points at or left of the right edge and 1 or 2 for points past
		// it. At rotation 0 both cases therefore land at centerX + (x - rightEdge).
		return ring1[quadrant];
	}

	/**
	 * Returns the two depth-ends of one ribbon edge at height centerY + height. nseries is a
	 * 1-based row and catCount is the number of rows. Rows in the first half (on an unreversed
	 * opposite axis) sit in front of the middle, and the rest sit behind it. radialOff is the
	 * row's depth extent.
	 */
	static PointF[] computeBarCorners(float centerY, float height, float outerX, float radialOff, int nseries, int catCount, ChartModel4 model)
	{
		float poO = radialOff * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		PointF[] corners = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), 2));
		float rightEdge = model.getLayout().getRightEdge();
		// Each row gets an equal share of the cell span.
		float catWidth = model.getLayout().getCellSpan() / catCount;
		float midpoint = catCount / 2.0F;
		// On a reversed opposite axis the row number is mirrored: with 4 rows, row 1 becomes 4.
		// The else branch below is then always taken.
		if (model.getOppositeAxis().getScaling().isReversed())
			nseries = catCount + 1 - nseries;

		if (nseries <= midpoint && !model.getOppositeAxis().getScaling().isReversed())
		{
			// For 4 rows, row 1, a row span of 10, radialOff 5 and no overlap, the midpoint is 2.
			// The first corner gets depth (10 + 0 + 5) * 2 = 30, and the second gets 30 - 10 = 20.
			float dy = ((midpoint - nseries) * catWidth + poO / 2.0F + radialOff) * 2.0F;
			if (outerX <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - outerX);
				computePointOnRing(model, centerY + height, offset, dy, 0).copyTo(corners[0]);
				computePointOnRing(model, centerY + height, offset, dy - radialOff * 2.0F, 0).copyTo(corners[1]);
			}
			else
			{
				float offset = 2.0F * (outerX - rightEdge);
				computePointOnRing(model, centerY + height, offset, dy, 1).copyTo(corners[0]);
				computePointOnRing(model, centerY + height, offset, dy - radialOff * 2.0F, 1).copyTo(corners[1]);
			}
		}
		else
		{
			// Rows at or past the middle measure depth from the middle outward, and the second
			// corner lies 2 * radialOff further than the first.
			float dy = ((nseries - midpoint) * catWidth - poO / 2.0F - radialOff) * 2.0F;
			if (outerX <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - outerX);
				computePointOnRing(model, centerY + height, offset, dy, 3).copyTo(corners[0]);
				computePointOnRing(model, centerY + height, offset, dy + radialOff * 2.0F, 3).copyTo(corners[1]);
			}
			else
			{
				float offset = 2.0F * (outerX - rightEdge);
				computePointOnRing(model, centerY + height, offset, dy, 2).copyTo(corners[0]);
				computePointOnRing(model, centerY + height, offset, dy + radialOff * 2.0F, 2).copyTo(corners[1]);
			}
		}

		return corners;
	}

	/**
	 * Picks the shape for one depth-row bar by chart kind. Kinds 0 and 4 are plain boxes and kinds
	 * 1 and 3 are elliptical, with a top ratio of 1 for kinds 0 and 3 and 0 for kinds 1 and 4.
	 * Other kinds draw nothing.
	 */
	private static void drawLabelGeometry(ShapeStyleResolver editingPoint, float axisY, float f1, float left, float width, float gapDepth, int count, int index, ChartModel4 model)
	{
		switch (editingPoint.getSeries().getChartType().getKind())
		{
			case 0:
				drawPlainBar(editingPoint, axisY, f1, left, width, gapDepth, count, index, 1.0F, model);
				break;
			case 1:
				drawCurvedBar(editingPoint, axisY, f1, left, width, gapDepth, count, index, 0.0F, model);
				break;
			case 3:
				drawCurvedBar(editingPoint, axisY, f1, left, width, gapDepth, count, index, 1.0F, model);
				break;
			case 4:
				drawPlainBar(editingPoint, axisY, f1, left, width, gapDepth, count, index, 0.0F, model);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the eight corners of a box in a depth row: the base quad at the baseline (corners 0
	 * to 3) and the top quad shifted by the bar height f2 (corners 4 to 7). A topfront below 1
	 * narrows the top face and pulls its depth in.
	 */
	private static void drawPlainBar(ShapeStyleResolver editingPoint, float axisY, float f2, float left, float width, float gapDepth, int index, int count, float topfront, ChartModel4 model)
	{
		// Overlap applied to the bar's depth. Half of it is taken off the row position.
		float f1 = gapDepth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		PointF[] corners = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), 8));
		float rightEdge = model.getLayout().getRightEdge();
		float endUpper = left;
		// The top face starts inset by half the narrowing. With width 20 and topfront 0, it starts
		// 10 in and never advances, so the top collapses to the middle.
		float startLower = left + width * (1.0F - topfront) / 2.0F;
		float estate = model.getLayout().getCellSpan() / count;
		float midpoint = count / 2.0F;
		if (model.getOppositeAxis().getScaling().isReversed())
			index = count + 1 - index;

		// True for rows in the first half on an unreversed opposite axis. It picks the mirrored
		// depth sign and quadrants 0 and 1, while other rows use quadrants 3 and 2.
		boolean isOppositeAxisReversed = index <= midpoint && !model.getOppositeAxis().getScaling().isReversed();
		// For row 1 of 4, row span 10, no overlap and depth 6: ((1 - 2) * 10 - 0 - 6) * 2 = -32,
		// which the first-half case negates to 32.
		float estateCenter = ((index - midpoint) * estate - f1 / 2.0F - gapDepth) * 2.0F;
		int quadrant;
		int farQuadrant;
		if (isOppositeAxisReversed)
		{
			estateCenter = -estateCenter;
			quadrant = 0;
			farQuadrant = 1;
		}
		else
		{
			quadrant = 3;
			farQuadrant = 2;
		}

		// The first pass fills corners 0 and 3 (and top corners 4 and 7), and the second pass
		// fills 1 and 2 (and 5 and 6). This makes 0-1-2-3 and 4-5-6-7 consistent loops for
		// drawStrokeGeometry.
		int lastIndex = 3;
		PointF ptEndLeft = PointF.empty.copy();
		for (int index1 = 0; index1 < 2; index1++)
		{
			if (endUpper <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - endUpper);
				computePointOnRing(model, axisY, offset, estateCenter, quadrant).copyTo(corners[index1]);
				float outer;
				// The far depth of the base lies two bar depths from the near depth, toward the
				// middle: 32 becomes 20 in the example above.
				if (isOppositeAxisReversed)
					outer = estateCenter - gapDepth * 2.0F;
				else
					outer = estateCenter + gapDepth * 2.0F;
				computePointOnRing(model, axisY, offset, outer, quadrant).copyTo(corners[index1 + lastIndex]);
			}
			else
			{
				float offset = 2.0F * (endUpper - rightEdge);
				computePointOnRing(model, axisY, offset, estateCenter, farQuadrant).copyTo(corners[index1]);
				float outer;
				if (isOppositeAxisReversed)
					outer = estateCenter - gapDepth * 2.0F;
				else
					outer = estateCenter + gapDepth * 2.0F;
				computePointOnRing(model, axisY, offset, outer, farQuadrant).copyTo(corners[index1 + lastIndex]);
			}

			// Recomputed from scratch because the top-face depths start from the unshifted row
			// position.
			float backCenter = ((index - midpoint) * estate - f1 / 2.0F - gapDepth) * 2.0F;
			if (isOppositeAxisReversed)
				backCenter = -backCenter;

			if (startLower <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - startLower);
				computePointOnRing(model, axisY, offset, offsetByValue(backCenter, isOppositeAxisReversed, gapDepth, topfront), quadrant).copyTo(ptEndLeft);
				corners[index1 + 4].set_X(ptEndLeft.get_X());
				corners[index1 + 4].set_Y(ptEndLeft.get_Y() + f2);
				// A full-width top takes the same far depth as the base. A narrower top keeps both
				// depths near the row position, pulled in by offsetByValue.
				if (topfront == 1.0F)
				{
					if (isOppositeAxisReversed)
						backCenter -= gapDepth * 2.0F;
					else
						backCenter += gapDepth * 2.0F;
				}
				computePointOnRing(model, axisY, offset, offsetByValue(backCenter, isOppositeAxisReversed, gapDepth, topfront), quadrant).copyTo(ptEndLeft);
				corners[index1 + lastIndex + 4].set_X(ptEndLeft.get_X());
				corners[index1 + lastIndex + 4].set_Y(ptEndLeft.get_Y() + f2);
			}
			else
			{
				float offset = 2.0F * (startLower - rightEdge);
				computePointOnRing(model, axisY, offset, offsetByValue(backCenter, isOppositeAxisReversed, gapDepth, topfront), farQuadrant).copyTo(ptEndLeft);
				corners[index1 + 4].set_X(ptEndLeft.get_X());
				corners[index1 + 4].set_Y(ptEndLeft.get_Y() + f2);
				if (topfront == 1.0F)
				{
					if (isOppositeAxisReversed)
						backCenter -= gapDepth * 2.0F;
					else
						backCenter += gapDepth * 2.0F;
				}
				computePointOnRing(model, axisY, offset, offsetByValue(backCenter, isOppositeAxisReversed, gapDepth, topfront), farQuadrant).copyTo(ptEndLeft);
				corners[index1 + lastIndex + 4].set_X(ptEndLeft.get_X());
				corners[index1 + lastIndex + 4].set_Y(ptEndLeft.get_Y() + f2);
			}

			lastIndex = 1;
			// Moves to the right-hand side: the base by the full width, and the top by the
			// narrowed width.
			endUpper += width;
			startLower += width * topfront;
			estateCenter = ((index - midpoint) * estate - f1 / 2.0F - gapDepth) * 2.0F;
			if (isOppositeAxisReversed)
				estateCenter = -estateCenter;
		}

		drawStrokeGeometry(model, editingPoint, corners, f2);
	}

	/**
	 * Builds an elliptical bar in a depth row. It samples 181 angles and mirrors each one, so keys
	 * 0 to 360 cover the whole ellipse once. The base ellipse lies at the baseline and the top
	 * ellipse, scaled by topfront, lies f2 lower. drawCompositeShape then draws both.
	 */
	private static void drawCurvedBar(ShapeStyleResolver editingPoint, float axisY, float f2, float left, float width, float gapDepth, int index, int count, float topfront, ChartModel4 model)
	{
		float rightEdge = model.getLayout().getRightEdge();
		Dictionary2<Integer, PointF> upperpoints = new Dictionary2<Integer, PointF>();
		Dictionary2<Integer, PointF> lowerpoints = new Dictionary2<Integer, PointF>();
		float center = left + width / 2.0F;
		float f1 = gapDepth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		float estate = model.getLayout().getCellSpan() / count;
		float midpoint = count / 2.0F;
		if (model.getOppositeAxis().getScaling().isReversed())
			index = count + 1 - index;

		boolean isOppositeAxisReversed = index <= midpoint && !model.getOppositeAxis().getScaling().isReversed();
		// Unlike drawPlainBar, the ellipse's center is only half a depth from the row position.
		float estateCenter = ((index - midpoint) * estate - f1 / 2.0F - gapDepth / 2.0F) * 2.0F;
		int quadrant;
		int farQuadrant;
		if (isOppositeAxisReversed)
		{
			estateCenter = -estateCenter;
			quadrant = 0;
			farQuadrant = 1;
		}
		else
		{
			quadrant = 3;
			farQuadrant = 2;
		}

		// Each step gives an x from the cosine and a depth from the sine. Key pntIdx takes one
		// side of the depth and key 360 - pntIdx the other, through offsetByAngle.
		for (int pntIdx = 0; pntIdx <= 180; pntIdx++)
		{
			double radians = pntIdx * 3.141592653589793 / 180.0;
			float offset = (float) (gapDepth * MathHelper.sin(radians));
			float x = (float) (center + width / 2.0F * MathHelper.cos(radians));
			if (x <= rightEdge)
			{
				float span = 2.0F * (rightEdge - x);
				// At steps 0 and 180 both keys coincide with or duplicate earlier ones, so the
				// check keeps the first point stored and leaves 361 keys.
				if (!upperpoints.containsKey(360 - pntIdx))
					upperpoints.addItem(Integer.valueOf(360 - pntIdx), computePointOnRing(model, axisY, span, offsetByAngle(360 - pntIdx, isOppositeAxisReversed, estateCenter, offset), quadrant).copy());

				if (!upperpoints.containsKey(pntIdx))
					upperpoints.addItem(Integer.valueOf(pntIdx), computePointOnRing(model, axisY, span, offsetByAngle(pntIdx, isOppositeAxisReversed, estateCenter, offset), quadrant).copy());
			}
			else
			{
				float span = 2.0F * (x - rightEdge);
				if (!upperpoints.containsKey(360 - pntIdx))
					upperpoints.addItem(Integer.valueOf(360 - pntIdx), computePointOnRing(model, axisY, span, offsetByAngle(360 - pntIdx, isOppositeAxisReversed, estateCenter, offset), farQuadrant).copy());

				if (!upperpoints.containsKey(pntIdx))
					upperpoints.addItem(Integer.valueOf(pntIdx), computePointOnRing(model, axisY, span, offsetByAngle(pntIdx, isOppositeAxisReversed, estateCenter, offset), farQuadrant).copy());
			}

			// The top ellipse shrinks by topfront in both width and depth. At topfront 0 every top
			// point falls on the center.
			float backX = (float) (center + width / 2.0F * topfront * MathHelper.cos(radians));
			float backOffset = (float) (gapDepth * topfront * MathHelper.sin(radians));
			if (backX <= rightEdge)
			{
				float span = 2.0F * (rightEdge - backX);
				if (!lowerpoints.containsKey(360 - pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, axisY, span, offsetByAngle(360 - pntIdx, isOppositeAxisReversed, estateCenter, backOffset), quadrant).copy();
					pointCenter.set_Y(pointCenter.get_Y() + f2);
					lowerpoints.addItem(Integer.valueOf(360 - pntIdx), pointCenter.copy());
				}

				if (!lowerpoints.containsKey(pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, axisY, span, offsetByAngle(pntIdx, isOppositeAxisReversed, estateCenter, backOffset), quadrant).copy();
					pointCenter.set_Y(pointCenter.get_Y() + f2);
					lowerpoints.addItem(Integer.valueOf(pntIdx), pointCenter.copy());
				}
			}
			else
			{
				float span = 2.0F * (backX - rightEdge);
				if (!lowerpoints.containsKey(360 - pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, axisY, span, offsetByAngle(360 - pntIdx, isOppositeAxisReversed, estateCenter, backOffset), farQuadrant).copy();
					pointCenter.set_Y(pointCenter.get_Y() + f2);
					lowerpoints.addItem(Integer.valueOf(360 - pntIdx), pointCenter.copy());
				}

				if (!lowerpoints.containsKey(pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, axisY, span, offsetByAngle(pntIdx, isOppositeAxisReversed, estateCenter, backOffset), farQuadrant).copy();
					pointCenter.set_Y(pointCenter.get_Y() + f2);
					lowerpoints.addItem(Integer.valueOf(pntIdx), pointCenter.copy());
				}
			}
		}

		drawCompositeShape(editingPoint, upperpoints, lowerpoints, f2);
	}

	/**
	 * Places an ellipse point on the near or far side of the row center by key. With the flag
	 * false, center 20 and offset 3, key 90 gives 23 and key 270 gives 17. The flag swaps the
	 * sides.
	 */
	private static float offsetByAngle(int pntIdx, boolean isOppositeAxisReversed, float estate, float offset)
	{
		if (isOppositeAxisReversed)
		{
			if (pntIdx <= 180)
				return estate - offset;
			return estate + offset;
		}

		if (pntIdx <= 180)
			return estate + offset;
		return estate - offset;
	}

	/**
	 * Moves the top-face depth by the part of the bar depth that the narrowing removes. With the
	 * flag set, center 32, depth 6 and topfront 0, it gives 26, and topfront 1 leaves 32.
	 */
	private static float offsetByValue(float estateCenter, boolean isOppositeAxisReversed, float gapDepth, float topfront)
	{
		float result;
		if (isOppositeAxisReversed)
			result = estateCenter - gapDepth * (1.0F - topfront);
		else
			result = estateCenter + gapDepth * (1.0F - topfront);
		return result;
	}

	/**
	 * Joins each non-null shape with the nearest preceding entry. A null entry breaks the chain,
	 * because the shape after it meets null corners, which connectPolygonPair ignores. For
	 * example, for A, null, B, C only B and C are joined. Fewer than two entries draws nothing.
	 */
	private static void connectLabelPolygons(ChartModel4 model, ItemList<PointShape> polygons)
	{
		if (polygons.size() > 1)
		{
			PointF[] corners = null;
			int index;
			// Finds the first shape that has corners and starts joining from the entry after it.
			for (index = 0; index < polygons.size(); index++)
			{
				if (polygons.get_Item(index) != null)
				{
					corners = polygons.get_Item(index).getCorners();
					index++;
					break;
				}
			}

			for (int idx = index; idx < polygons.size(); idx++)
			{
				if (polygons.get_Item(idx) != null)
				{
					PointShape polygon = polygons.get_Item(idx);
					ShapeStyleResolver editingPoint = polygon.getPoint();
					PointF[] endpoints = polygon.getCorners();
					connectPolygonPair(model, editingPoint, corners, endpoints);
					corners = endpoints;
				}
				else
					corners = null;
			}
		}
	}

	/**
	 * Draws the quad between two consecutive ribbon edges and its four border lines. The outline
	 * factor drops from 1 to 2/3 depending on the rotation and on which side of the trailing edge
	 * the next point lies.
	 */
	private static void connectPolygonPair(ChartModel4 model, ShapeStyleResolver editingPoint, PointF[] leadLine, PointF[] comparedPoints)
	{
		if (leadLine == null || comparedPoints == null || editingPoint == null)
			return;

		GraphicsPath pathFill = new GraphicsPath();
		// The polygon runs along the earlier edge's first corner, across the later edge, and back,
		// so it closes without crossing.
		pathFill.addPolygonF(new PointF[] { leadLine[0], comparedPoints[0], comparedPoints[1], leadLine[1] });
		pathFill.normalize();
		float topfront = 1.0F;
		// This branch covers rotations other than 0, 90, 180, 270 and 360. The quarter turns 90
		// and 270 use 2/3 unless the later edge's first corner lies lower on screen than the
		// earlier one.
		if (model.getRotation() != 0 && model.getRotation() != 360 && model.getRotation() != 180)
		{
			if (model.getRotation() != 90 && model.getRotation() != 270)
			{
				if (leadLine[1].get_X() != comparedPoints[1].get_X() && leadLine[1].get_Y() != comparedPoints[1].get_Y())
				{
					float originY = 0.0F;
					// Line through the two second corners, with y flipped. For example, (0, 10)
					// and (10, 0) give slope 1 and intercept -10. A later first corner at (10, -5)
					// sits at flipped y 5, above the line's 0, so rotations in (0, 90) get the 2/3
					// factor.
					float slope = (originY - leadLine[1].get_Y() - (originY - comparedPoints[1].get_Y())) / (leadLine[1].get_X() - comparedPoints[1].get_X());
					float intercept = originY - comparedPoints[1].get_Y() - slope * comparedPoints[1].get_X();
					float lastAnchorY = originY - comparedPoints[0].get_Y();
					float nextAnchorY = slope * comparedPoints[0].get_X() + intercept;
					if (model.getRotation() > 0 && model.getRotation() < 90 || model.getRotation() > 270 && model.getRotation() < 360)
					{
						if (lastAnchorY > nextAnchorY)
							topfront = 0.6666667F;
					}
					else if (model.getRotation() > 90 && model.getRotation() < 270 && lastAnchorY < nextAnchorY)
						topfront = 0.6666667F;
				}
			}
			else if (!(comparedPoints[0].get_Y() > leadLine[0].get_Y()))
				topfront = 0.6666667F;
		}
		else if (comparedPoints[1].get_Y() > comparedPoints[0].get_Y())
		{
			// At exactly 0, 180 or 360 the factor depends on whether the later edge's second
			// corner lies below its first: 0 and 360 use 2/3 in that case, and 180 in the other.
			if (model.getRotation() == 0 || model.getRotation() == 360)
				topfront = 0.6666667F;
		}
		else if (model.getRotation() != 0 && model.getRotation() != 360)
			topfront = 0.6666667F;

		// The filled outline is drawn first, then the four sides one by one, starting and ending
		// at the earlier edge's first corner.
		editingPoint.drawOutlinePathWidth(pathFill, topfront);
		editingPoint.drawFill(leadLine[0].copy(), comparedPoints[0].copy());
		editingPoint.drawFill(comparedPoints[0].copy(), comparedPoints[1].copy());
		editingPoint.drawFill(comparedPoints[1].copy(), leadLine[1].copy());
		editingPoint.drawFill(leadLine[1].copy(), leadLine[0].copy());
	}

	/**
	 * Finds the label anchor for a bar in a depth row. It moves across the bar and into its depth
	 * by amounts set by the rotation octant, goes 8 units past the bar end, and projects at the
	 * row's depth. Row and quadrant rules match computeBarCorners.
	 */
	private static PointF computeLabelPoint(float axisY, float f1, float left, float width, float gapDepth, int index, int count, boolean isNegative, ChartModel4 model)
	{
		int octant = model.getRotation() / 45;
		float dx = 0.0F;
		float dy = 0.0F;
		switch (octant)
		{
			case 0:
			case 8:
				dx = width / 2.0F;
				break;
			case 1:
				dx = width;
				dy = gapDepth / 2.0F;
				break;
			case 2:
				dx = width;
				dy = gapDepth / 2.0F;
				break;
			case 3:
				dx = width / 2.0F;
				dy = gapDepth;
				break;
			case 4:
				dx = width / 2.0F;
				dy = gapDepth;
				break;
			case 5:
				dx = 0.0F;
				dy = gapDepth / 2.0F;
				break;
			case 6:
				dx = 0.0F;
				dy = gapDepth / 2.0F;
				break;
			case 7:
				dx = width / 2.0F;
				break;
			default:
				break;
		}

		float rightEdge = model.getLayout().getRightEdge();
		float left1 = left + dx;
		float gapY = 8.0F;
		float top;
		if (isNegative)
			top = f1 - gapY;
		else
			top = f1 + gapY;

		PointF ptBottomLeft = new PointF();
		// Overlap applied to the bar depth, as in drawPlainBar.
		float radialOff = gapDepth * (model.getSettings().getGroups().getSeriesCollection().getAt(0).getProperties().getOverlap() & 0xffff) / 100.0F;
		float estate = model.getLayout().getCellSpan() / count;
		float midpoint = count / 2.0F;
		if (model.getOppositeAxis().getScaling().isReversed())
			index = count + 1 - index;

		// For row 1 of 4, row span 10, no overlap, bar depth 6 and octant 0 (no depth shift), the
		// depth is ((2 - 1) * 10 + 0 + 6 - 0) * 2 = 32, using quadrant 0 or 1.
		if (index <= midpoint && !model.getOppositeAxis().getScaling().isReversed())
		{
			float depth = ((midpoint - index) * estate + radialOff / 2.0F + gapDepth - dy) * 2.0F;
			if (left1 <= rightEdge)
				computePointOnRing(model, axisY + top, 2.0F * (rightEdge - left1), depth, 0).copyTo(ptBottomLeft);
			else
				computePointOnRing(model, axisY + top, 2.0F * (left1 - rightEdge), depth, 1).copyTo(ptBottomLeft);
		}
		else
		{
			float depth = ((index - midpoint) * estate - radialOff / 2.0F - gapDepth + dy) * 2.0F;
			if (left1 <= rightEdge)
				computePointOnRing(model, axisY + top, 2.0F * (rightEdge - left1), depth, 3).copyTo(ptBottomLeft);
			else
				computePointOnRing(model, axisY + top, 2.0F * (left1 - rightEdge), depth, 2).copyTo(ptBottomLeft);
		}

		return ptBottomLeft;
	}

	/**
	 * Returns the fraction of the largest same-side distance from the cross value that the point's
	 * axis position leaves unused. It scans every series at each point index of this point's
	 * series. For example, with cross value 0, a largest rise of 10 and a largest drop of 5, a
	 * position of 4 gives (10 - 4) / 10 = 0.6, and -2 gives (5 - 2) / 5 = 0.6. If no point lies on
	 * that side, it returns 1.
	 */
	static double computeRatio(ShapeStyleResolver editingPoint, ChartModel4 model)
	{
		double flagHigh = 0.0;
		double flagLow = 0.0;
		double valueHigh = model.getValueAxis().getCrossValue();
		ItemList<ChartSeries> seriesList = model.getSeriesList();
		// Null points are skipped, but every series must have an entry at each index of this
		// point's series.
		for (int index = 0; index < editingPoint.getSeries().getPoints().size(); index++)
		{
			for (int i = 0; i < seriesList.size(); i++)
			{
				ShapeStyleResolver point = seriesList.get_Item(i).getPoints().get_Item(index);
				if (point != null)
				{
					double value = point.getLineWidth();
					if (value > valueHigh && flagHigh < value - valueHigh)
						flagHigh = value - valueHigh;
					if (value < valueHigh && flagLow < valueHigh - value)
						flagLow = valueHigh - value;
				}
			}
		}

		double opt = model.getValueAxis().toPosition(editingPoint.getLineWidth());
		if (editingPoint.getLineWidth() >= valueHigh)
			return flagHigh == 0.0 ? 1.0 : (flagHigh - (opt - valueHigh)) / flagHigh;

		return flagLow == 0.0 ? 1.0 : (flagLow - (valueHigh - opt)) / flagLow;
	}

	/**
	 * Fills the first array with the sum of the positive values at one point index across all
	 * series, and the second with the sum of the negatives. Zeros count toward neither. For
	 * example, values 5, -3 and 2 give 7 and -3. Both results are reset to 0 first, so the arrays
	 * may hold any value on entry.
	 */
	static void stackSegmentValues(ItemList<ChartSeries> seriesList, int pointIndex, double[] lowerbar, double[] higherbar)
	{
		lowerbar[0] = 0.0;
		higherbar[0] = 0.0;
		for (int nseries = 0; nseries < seriesList.size(); nseries++)
		{
			double value = seriesList.get_Item(nseries).getPoints().get_Item(pointIndex).getLineWidth();
			if (value > 0.0)
				lowerbar[0] += value;
			if (value < 0.0)
				higherbar[0] += value;
		}
	}

	/**
	 * Runs stackSegmentValues for every index up to the longest series and keeps the largest
	 * positive sum and the most negative sum. For example, column sums of 7 and 12 on the positive
	 * side and -3 and -8 on the negative side give 12 and -8.
	 */
	static void maxSeriesValues(ItemList<ChartSeries> seriesList, int pointIndex, double[] lowerbar, double[] higherbar, ChartModel4 model)
	{
		lowerbar[0] = 0.0;
		higherbar[0] = 0.0;
		int count = ChartModel4.getMaxPointCount(seriesList);
		for (int i = 0; i < count; i++)
		{
			double[] tmpLowCall = { 0.0 };
			double[] tmpHighCall = { 0.0 };
			stackSegmentValues(seriesList, i, tmpLowCall, tmpHighCall);
			double stackLowValue = tmpLowCall[0];
			double stackHighValue = tmpHighCall[0];
			if (stackLowValue > lowerbar[0])
				lowerbar[0] = stackLowValue;
			if (stackHighValue < higherbar[0])
				higherbar[0] = stackHighValue;
		}
	}

	/**
	 * Builds an eight-corner box for a stacked or single segment at baseline f2, with the top quad
	 * shifted down by radius. bottomfront narrows the base and its depth, and topfront narrows the
	 * top. For example, left 100, width 20, bottomfront 1 and topfront 0.5 give a base from 100 to
	 * 120 and a top from 105 to 115.
	 */
	private static void drawPlainSegment(ShapeStyleResolver editingPoint, ChartModel4 model, float f1, float width, float gapDepth, float f2, float radius, float topfront, float bottomfront)
	{
		PointF[] corners = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), 8));
		float rightEdge = model.getLayout().getRightEdge();
		int lastIndex = 3;
		PointF ptBottomLeft = PointF.empty.copy();
		float startLower = f1 + width * (1.0F - topfront) / 2.0F;
		float endUpper = f1 + width * (1.0F - bottomfront) / 2.0F;
		for (int index = 0; index < 2; index++)
		{
			if (endUpper <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - endUpper);
				// Both depth ends of a base corner share one offset. Quadrants 0 and 3 at or left
				// of the right edge, or 1 and 2 past it, give the near and far ends.
				computePointOnRing(model, f2, offset, gapDepth * bottomfront, 0).copyTo(corners[index]);
				computePointOnRing(model, f2, offset, gapDepth * bottomfront, 3).copyTo(corners[index + lastIndex]);
			}
			else
			{
				float offset = 2.0F * (endUpper - rightEdge);
				computePointOnRing(model, f2, offset, gapDepth * bottomfront, 1).copyTo(corners[index]);
				computePointOnRing(model, f2, offset, gapDepth * bottomfront, 2).copyTo(corners[index + lastIndex]);
			}

			if (startLower <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - startLower);
				computePointOnRing(model, f2, offset, gapDepth * topfront, 0).copyTo(ptBottomLeft);
				corners[index + 4].set_X(ptBottomLeft.get_X());
				corners[index + 4].set_Y(ptBottomLeft.get_Y() + radius);
				computePointOnRing(model, f2, offset, gapDepth * topfront, 3).copyTo(ptBottomLeft);
				corners[index + lastIndex + 4].set_X(ptBottomLeft.get_X());
				corners[index + lastIndex + 4].set_Y(ptBottomLeft.get_Y() + radius);
			}
			else
			{
				float offset = 2.0F * (startLower - rightEdge);
				computePointOnRing(model, f2, offset, gapDepth * topfront, 1).copyTo(ptBottomLeft);
				corners[index + 4].set_X(ptBottomLeft.get_X());
				corners[index + 4].set_Y(ptBottomLeft.get_Y() + radius);
				computePointOnRing(model, f2, offset, gapDepth * topfront, 2).copyTo(ptBottomLeft);
				corners[index + lastIndex + 4].set_X(ptBottomLeft.get_X());
				corners[index + lastIndex + 4].set_Y(ptBottomLeft.get_Y() + radius);
			}

			lastIndex = 1;
			endUpper += width * bottomfront;
			startLower += width * topfront;
		}

		drawStrokeGeometry(model, editingPoint, corners, radius);
	}

	/**
	 * Strokes the box edges, then fills and outlines the visible faces. The base quad is drawn
	 * first. A non-zero height f2 adds the top quad and four vertical edges. Which two side faces
	 * are drawn depends on the rotation band, and a top or bottom cap depends on the sign of the
	 * base angle.
	 */
	private static void drawStrokeGeometry(ChartModel4 model, ShapeStyleResolver editingPoint, PointF[] corners, float f2)
	{
		new GraphicsPath().addPolygonF(corners);
		// The base loop runs 0-1, 1-2, 2-3 and 0-3.
		editingPoint.drawFill(corners[0].copy(), corners[1].copy());
		editingPoint.drawFill(corners[1].copy(), corners[2].copy());
		editingPoint.drawFill(corners[2].copy(), corners[3].copy());
		editingPoint.drawFill(corners[0].copy(), corners[3].copy());
		if (f2 != 0.0F)
		{
			editingPoint.drawFill(corners[4].copy(), corners[5].copy());
			editingPoint.drawFill(corners[5].copy(), corners[6].copy());
			editingPoint.drawFill(corners[6].copy(), corners[7].copy());
			editingPoint.drawFill(corners[4].copy(), corners[7].copy());
			// The vertical edges join each base corner to its top partner: 0 to 4, 1 to 5, 2 to 6
			// and 3 to 7.
			editingPoint.drawFill(corners[0].copy(), corners[4].copy());
			editingPoint.drawFill(corners[1].copy(), corners[5].copy());
			editingPoint.drawFill(corners[2].copy(), corners[6].copy());
			editingPoint.drawFill(corners[3].copy(), corners[7].copy());
		}

		if (f2 != 0.0F)
		{
			// Each 45-degree band from above 45 up to below 360 draws one side face with the plain
			// outline and a neighbouring face with the factor 0.5. For example, rotations in (90,
			// 135] use faces 1-2-6-5 and 2-3-7-6.
			if (model.getRotation() > 45 && model.getRotation() != 360)
			{
				if (model.getRotation() > 45 && model.getRotation() <= 90)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[1], corners[2], corners[6], corners[5] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[0], corners[1], corners[5], corners[4] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
				else if (model.getRotation() > 90 && model.getRotation() <= 135)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[1], corners[2], corners[6], corners[5] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[2], corners[3], corners[7], corners[6] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
				else if (model.getRotation() > 135 && model.getRotation() <= 180)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[2], corners[3], corners[7], corners[6] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[1], corners[2], corners[6], corners[5] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
				else if (model.getRotation() > 180 && model.getRotation() <= 225)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[2], corners[3], corners[7], corners[6] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[3], corners[0], corners[4], corners[7] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
				else if (model.getRotation() > 225 && model.getRotation() <= 270)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[3], corners[0], corners[4], corners[7] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[2], corners[3], corners[7], corners[6] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
				else if (model.getRotation() > 270 && model.getRotation() <= 315)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[3], corners[0], corners[4], corners[7] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[0], corners[1], corners[5], corners[4] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
				else if (model.getRotation() > 315 && model.getRotation() < 360)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[0], corners[1], corners[5], corners[4] });
					editingPoint.drawOutlinePath(path2);
					GraphicsPath path3 = new GraphicsPath();
					path3.addPolygonF(new PointF[] { corners[3], corners[0], corners[4], corners[7] });
					editingPoint.drawOutlinePathWidth(path3, 0.5F);
					editingPoint.drawPath(path2);
					editingPoint.drawPath(path3);
				}
			}
			else
			{
				// Rotations of 45 or less, and exactly 360, draw faces 0-1-5-4 and 1-2-6-5.
				GraphicsPath leftPath = new GraphicsPath();
				leftPath.addPolygonF(new PointF[] { corners[0], corners[1], corners[5], corners[4] });
				editingPoint.drawOutlinePath(leftPath);
				GraphicsPath rightPath = new GraphicsPath();
				rightPath.addPolygonF(new PointF[] { corners[1], corners[2], corners[6], corners[5] });
				editingPoint.drawOutlinePathWidth(rightPath, 0.5F);
				editingPoint.drawPath(leftPath);
				editingPoint.drawPath(rightPath);
			}

			// A positive base angle caps with factor 2/3: the top quad when f2 is not positive,
			// otherwise the base quad. A negative base swaps the quads and uses 1/3. A base of
			// exactly 0 draws no cap.
			if (model.getBase() > 0)
			{
				if (f2 <= 0.0F)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[4], corners[5], corners[6], corners[7] });
					editingPoint.drawOutlinePathWidth(path2, 0.6666667F);
					editingPoint.drawPath(path2);
				}
				else
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[0], corners[1], corners[2], corners[3] });
					editingPoint.drawOutlinePathWidth(path2, 0.6666667F);
					editingPoint.drawPath(path2);
				}
			}
			else if (model.getBase() < 0)
			{
				if (f2 <= 0.0F)
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[0], corners[1], corners[2], corners[3] });
					editingPoint.drawOutlinePathWidth(path2, 0.33333334F);
					editingPoint.drawPath(path2);
				}
				else
				{
					GraphicsPath path2 = new GraphicsPath();
					path2.addPolygonF(new PointF[] { corners[4], corners[5], corners[6], corners[7] });
					editingPoint.drawOutlinePathWidth(path2, 0.33333334F);
					editingPoint.drawPath(path2);
				}
			}
		}
		else
		{
			// A flat segment draws only its base quad, using 2/3 for a positive base angle and 1/3
			// otherwise.
			GraphicsPath path2 = new GraphicsPath();
			path2.addPolygonF(new PointF[] { corners[0], corners[1], corners[2], corners[3] });
			if (model.getBase() > 0)
				editingPoint.drawOutlinePathWidth(path2, 0.6666667F);
			else
				editingPoint.drawOutlinePathWidth(path2, 0.33333334F);
			editingPoint.drawPath(path2);
		}
	}

	/**
	 * Builds a segment with an elliptical cross-section. The base ellipse is at f2 with width and
	 * depth scaled by bottomfront, and the top ellipse is scaled by topfront and shifted down by
	 * radius. Both ellipses are sampled at keys 0 to 360, as in drawCurvedBar, and drawn by
	 * drawCompositeShape.
	 */
	private static void drawCurvedSegment(ShapeStyleResolver editingPoint, ChartModel4 model, float f1, float width, float gapDepth, float f2, float radius, float topfront, float bottomfront)
	{
		float rightEdge = model.getLayout().getRightEdge();
		Dictionary2<Integer, PointF> upperpoints = new Dictionary2<Integer, PointF>();
		Dictionary2<Integer, PointF> lowerpoints = new Dictionary2<Integer, PointF>();
		float center = f1 + width / 2.0F;
		for (int pntIdx = 0; pntIdx <= 180; pntIdx++)
		{
			double radians = pntIdx * 3.141592653589793 / 180.0;
			float depth = (float) (gapDepth * MathHelper.sin(radians));
			// At step 0 the point is the ellipse's right end, at 90 its middle at full depth, and
			// at 180 its left end.
			float frontX = (float) (center + width * bottomfront / 2.0F * MathHelper.cos(radians));
			if (frontX <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - frontX);
				if (!upperpoints.containsKey(360 - pntIdx))
					upperpoints.addItem(Integer.valueOf(360 - pntIdx), computePointOnRing(model, f2, offset, depth * bottomfront, 0).copy());

				if (!upperpoints.containsKey(pntIdx))
					upperpoints.addItem(Integer.valueOf(pntIdx), computePointOnRing(model, f2, offset, depth * bottomfront, 3).copy());
			}
			else
			{
				float offset = 2.0F * (frontX - rightEdge);
				if (!upperpoints.containsKey(360 - pntIdx))
					upperpoints.addItem(Integer.valueOf(360 - pntIdx), computePointOnRing(model, f2, offset, depth * bottomfront, 1).copy());

				if (!upperpoints.containsKey(pntIdx))
					upperpoints.addItem(Integer.valueOf(pntIdx), computePointOnRing(model, f2, offset, depth * bottomfront, 2).copy());
			}

			float backX = (float) (center + width * topfront / 2.0F * MathHelper.cos(radians));
			if (backX <= rightEdge)
			{
				float offset = 2.0F * (rightEdge - backX);
				if (!lowerpoints.containsKey(360 - pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, f2, offset, depth * topfront, 0).copy();
					pointCenter.set_Y(pointCenter.get_Y() + radius);
					lowerpoints.addItem(Integer.valueOf(360 - pntIdx), pointCenter.copy());
				}

				if (!lowerpoints.containsKey(pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, f2, offset, depth * topfront, 3).copy();
					pointCenter.set_Y(pointCenter.get_Y() + radius);
					lowerpoints.addItem(Integer.valueOf(pntIdx), pointCenter.copy());
				}
			}
			else
			{
				float offset = 2.0F * (backX - rightEdge);
				if (!lowerpoints.containsKey(360 - pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, f2, offset, depth * topfront, 1).copy();
					pointCenter.set_Y(pointCenter.get_Y() + radius);
					lowerpoints.addItem(Integer.valueOf(360 - pntIdx), pointCenter.copy());
				}

				if (!lowerpoints.containsKey(pntIdx))
				{
					PointF pointCenter = computePointOnRing(model, f2, offset, depth * topfront, 2).copy();
					pointCenter.set_Y(pointCenter.get_Y() + radius);
					lowerpoints.addItem(Integer.valueOf(pntIdx), pointCenter.copy());
				}
			}
		}

		drawCompositeShape(editingPoint, upperpoints, lowerpoints, radius);
	}

	/**
	 * Draws an elliptical segment from its two ellipses keyed 0 to 360. First comes the side
	 * silhouette: half of the lower ellipse followed by half of the upper one reversed. A
	 * translucent gradient over that silhouette is picked by rotation. Then each full ellipse is
	 * outlined, with an arc on the far one chosen by base-angle sign, and finally the two vertical
	 * side lines are drawn.
	 */
	private static void drawCompositeShape(ShapeStyleResolver editingPoint, Dictionary2<Integer, PointF> upperpoints, Dictionary2<Integer, PointF> lowerpoints, float f2)
	{
		ChartModel4 model = editingPoint.getSeries().getModel();
		int rotation = model.getRotation();
		PointF ptRight = new PointF();
		PointF ptLeft = new PointF();
		PointF[] ptUpperRight = { ptRight };
		PointF[] ptUpperLeft = { ptLeft };
		int[] angleRightUp = { 0 };
		int[] angleLeftUp = { 0 };
		// The upper ellipse's rightmost and leftmost keys become the arc bounds used for both
		// ellipses.
		findExtremePoints(upperpoints, ptUpperRight, ptUpperLeft, angleRightUp, angleLeftUp);
		ptUpperRight[0].copyTo(ptRight);
		ptUpperLeft[0].copyTo(ptLeft);
		int startAngle1 = angleRightUp[0];
		int endAngle1 = angleLeftUp[0];

		PointF ptRight2 = new PointF();
		PointF ptLeft2 = new PointF();
		PointF[] ptLowerRight = { ptRight2 };
		PointF[] ptLowerLeft = { ptLeft2 };
		int[] angleRightLow = { 0 };
		int[] angleLeftLow = { 0 };
		findExtremePoints(lowerpoints, ptLowerRight, ptLowerLeft, angleRightLow, angleLeftLow);
		ptLowerRight[0].copyTo(ptRight2);
		ptLowerLeft[0].copyTo(ptLeft2);

		// Sized for 181 lower points plus 181 upper points.
		PointF[] curve = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), 362));
		int index1 = 0;
		// Walks the half ellipse that starts 180 degrees past the rotation. For rotation 20, the
		// keys run 200 to 359 and then 0 to 20. Lower points fill the array from the front and
		// upper points from the back, so the polygon closes.
		for (float angle = 180.0F + rotation; angle <= 360.0F + rotation; angle += 1.0F)
		{
			int key = TypeCaster.ToInt32(angle % 360.0F, 13);
			PointF ptUpper = upperpoints.get_Item(key).copy();
			lowerpoints.get_Item(key).copy().copyTo(curve[index1]);
			ptUpper.copyTo(curve[curve.length - 1 - index1]);
			index1++;
		}

		GraphicsPath sidePath = new GraphicsPath();
		sidePath.addPolygonF(curve);
		editingPoint.drawOutlinePath(sidePath);
		GraphicsPath shadePath = new GraphicsPath();
		shadePath.addPolygonF(curve);
		// A border with style 2, fill mode 0 and opacity 0, whose gradient shades the silhouette.
		// The stops run from translucent black, through the fill color at alpha 130, to
		// transparent white.
		BorderFormat3 border = new BorderFormat3(editingPoint.getShapeData());
		border.setStyle((byte) 2);
		border.getFill().setMode((byte) 0);
		border.getFill().setOpacity(0.0F);
		ColorValue colorValue = editingPoint.getShapeData().getFillFormat().toColorValue();
		// Rotations in [30, 160) put the stops at 1, 0.36 and 0, mirroring the default 0, 0.64 and
		// 1. Some bands use a darker first stop. Rotation 240 itself, and values from 340 up, fall
		// to the last branch.
		if (rotation >= 0 && rotation < 30)
		{
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(143, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.64F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		else if (rotation >= 30 && rotation < 160)
		{
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(143, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.36F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		else if (rotation >= 160 && rotation < 200)
		{
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(143, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.64F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		else if (rotation >= 200 && rotation < 240)
		{
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(170, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.64F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		else if (rotation > 240 && rotation < 320)
		{
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(200, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.64F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		else if (rotation >= 320 && rotation < 340)
		{
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(170, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.64F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		else
		{
			((GradientStops) border.getFill().getGradient()).addStop(0.0F, ColorValue.fromArgb(143, 0, 0, 0).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(0.64F, ColorValue.fromArgb(130, colorValue.getRed() & 0xff, colorValue.getGreen() & 0xff, colorValue.getBlue() & 0xff).toColorValue());
			((GradientStops) border.getFill().getGradient()).addStop(1.0F, ColorValue.fromArgb(0, 255, 255, 255).toColorValue());
		}
		ChartRenderHelper.drawFillNoOutline(ColorValue.defaultColor.toColorValue(), editingPoint.getSeries().getModel(), shadePath, border, 1.0F, null);

		GraphicsPath pathUpper = new GraphicsPath();
		GraphicsPath pathLower = new GraphicsPath();
		// Both arrays are sized from the upper ellipse, which holds keys 0 to 360, and are filled
		// in key order.
		PointF[] curveUpper = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), upperpoints.size()));
		PointF[] curveLower = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class), upperpoints.size()));
		for (int i = 0; i <= 360; i++)
		{
			upperpoints.get_Item(i).copyTo(curveUpper[i]);
			lowerpoints.get_Item(i).copyTo(curveLower[i]);
		}

		pathUpper.addCurve(curveUpper);
		pathLower.addCurve(curveLower);
		// With a positive base angle, the ellipse facing the viewer is outlined at 0.7 and the
		// other one gets only the arc between the extreme keys. The side depends on the sign of
		// f2, and a flat segment outlines just the upper ellipse.
		if (model.getBase() > 0)
		{
			if (f2 < 0.0F)
			{
				editingPoint.drawOutlinePathWidth(pathLower, 0.7F);
				editingPoint.drawPath(pathLower);
				drawArcSegment(editingPoint, startAngle1, endAngle1, upperpoints);
			}
			else if (f2 > 0.0F)
			{
				editingPoint.drawOutlinePathWidth(pathUpper, 0.7F);
				editingPoint.drawPath(pathUpper);
				drawArcSegment(editingPoint, startAngle1, endAngle1, lowerpoints);
			}
			else
			{
				editingPoint.drawOutlinePathWidth(pathUpper, 0.7F);
				editingPoint.drawPath(pathUpper);
			}
		}
		else if (model.getBase() < 0)
		{
			// A negative base angle mirrors the rule, with the factor 1/3.
			if (f2 < 0.0F)
			{
				editingPoint.drawOutlinePathWidth(pathUpper, 0.33333334F);
				editingPoint.drawPath(pathUpper);
				drawArcSegment(editingPoint, startAngle1, endAngle1, lowerpoints);
			}
			else if (f2 > 0.0F)
			{
				editingPoint.drawOutlinePathWidth(pathLower, 0.33333334F);
				editingPoint.drawPath(pathLower);
				drawArcSegment(editingPoint, startAngle1, endAngle1, upperpoints);
			}
			else
			{
				editingPoint.drawOutlinePathWidth(pathUpper, 0.33333334F);
				editingPoint.drawPath(pathUpper);
			}
		}
		else
		{
			// At a base angle of 0 each ellipse collapses to a line, so straight lines join the
			// extreme points instead of curves.
			GraphicsPath line = new GraphicsPath();
			line.addLine(ptLeft.get_X(), ptLeft.get_Y(), ptRight.get_X(), ptRight.get_Y());
			line.addLine(ptLeft2.get_X(), ptLeft2.get_Y(), ptRight2.get_X(), ptRight2.get_Y());
			editingPoint.drawPath(line);
		}

		// A non-zero height adds the left and right silhouette edges between the two ellipses.
		if (f2 != 0.0F)
		{
			GraphicsPath line = new GraphicsPath();
			line.markDirty();
			line.addLine(ptLeft.get_X(), ptLeft.get_Y(), ptLeft2.get_X(), ptLeft2.get_Y());
			line.markDirty();
			line.addLine(ptRight.get_X(), ptRight.get_Y(), ptRight2.get_X(), ptRight2.get_Y());
			editingPoint.drawPath(line);
		}
	}

	/**
	 * Scans one ellipse for its rightmost point (first array, with its key in startAngle) and its
	 * leftmost point (second array, with its key in endAngle). While a slot still equals
	 * PointF.empty, the next point is taken unconditionally. Comparisons are strict, so on ties
	 * the first point seen is kept.
	 */
	private static void findExtremePoints(Dictionary2<Integer, PointF> compositePoints, PointF[] upperpoint, PointF[] lowerpoint, int[] startAngle, int[] endAngle)
	{
		PointF.empty.copyTo(upperpoint[0]);
		PointF.empty.copyTo(lowerpoint[0]);
		startAngle[0] = 0;
		endAngle[0] = 0;
		Iterator enumerator = compositePoints.entryIterator();
		try
		{
			while (enumerator.hasNext())
			{
				KeyValuePair2 kv = (KeyValuePair2) enumerator.next();
				if (PointF.areEqual(upperpoint[0], PointF.empty) || ((PointF) kv.getValue()).get_X() > upperpoint[0].get_X())
				{
					((PointF) kv.getValue()).copyTo(upperpoint[0]);
					startAngle[0] = (Integer) kv.getKey();
				}

				if (PointF.areEqual(lowerpoint[0], PointF.empty) || ((PointF) kv.getValue()).get_X() < lowerpoint[0].get_X())
				{
					((PointF) kv.getValue()).copyTo(lowerpoint[0]);
					endAngle[0] = (Integer) kv.getKey();
				}
			}
		}
		finally
		{
			// The iterator is disposed only if it implements Disposable, and the finally block
			// makes that happen even when the scan throws.
			if (TypeCaster.isIterator(enumerator, Disposable.class))
				((Disposable) enumerator).dispose();
		}
	}

	/**
	 * Draws the curve through the ellipse keys from endAngle up to startAngle, wrapping through 0
	 * when needed. For example, startAngle 10 and endAngle 200 become 200 to 370, which gives 171
	 * points with keys 200 to 359 and then 0 to 10.
	 */
	static void drawArcSegment(ShapeStyleResolver editingPoint, int startAngle, int endAngle, Dictionary2<Integer, PointF> compositePoints)
	{
		if (endAngle > startAngle)
			startAngle += 360;

		PointF[] arcPoints = (PointF[]) SystemArray.checkArray(SystemArray.createArray(TypeCaster.getTypeInfo(PointF.class),
			MathHelper.checkedLength(startAngle - endAngle + 1)));
		int index1 = 0;
		for (int i = endAngle; i <= startAngle; i++)
		{
			compositePoints.get_Item(i % 360).copyTo(arcPoints[index1]);
			index1++;
		}

		GraphicsPath path = new GraphicsPath();
		path.addCurve(arcPoints);
		editingPoint.drawPath(path);
	}

	/**
	 * The class has no fields, so copying leaves the target as it was.
	 */
	public void copyTo(PointGenerator other)
	{
	}

	/**
	 * Builds a fresh instance and runs copyTo on it. With no fields, the result is equivalent to a
	 * new PointGenerator.
	 */
	public PointGenerator deepClone()
	{
		PointGenerator copy = new PointGenerator();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone()
	{
		return deepClone();
	}

	/**
	 * With no fields to compare, any two instances count as equal.
	 */
	private boolean isEqual(PointGenerator other)
	{
		return true;
	}

	/**
	 * Any non-null PointGenerator, including a different instance, compares equal to this one.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof PointGenerator))
			return false;
		return isEqual((PointGenerator) obj);
	}

	@Override
	public Object Clone()
	{
		return deepClone();
	}

	/**
	 * Pairs a drawn point with the two ribbon corners from computeBarCorners. connectLabelPolygons
	 * joins the corners of consecutive shapes into filled quads.
	 */
	private static class PointShape
	{
		private ShapeStyleResolver point;
		private PointF[] corners;

		public PointShape(ShapeStyleResolver point, PointF[] corners)
		{
			this.point = point;
			this.corners = corners;
		}

		// Properties
		public final ShapeStyleResolver getPoint()
		{
			return point;
		}

		public final PointF[] getCorners()
		{
			return corners;
		}
	}

	/**
	 * Holds one stacked segment until insertSortedSegment has placed it: its left edge, its screen
	 * y, and its signed screen height (negated on an unreversed value axis).
	 */
	private static class StackedSegment
	{
		private ShapeStyleResolver point;
		private float xOffset;
		private float yOffset;
		private float height;
		/**
		 * Receives the segment's low stack bound from the layouts. drawSegmentShape later reads it
		 * as its valueHigh argument.
		 */
		private double value;

		public StackedSegment(ShapeStyleResolver point, float xOffset, float yOffset, float height, double value)
		{
			this.point = point;
			this.xOffset = xOffset;
			this.yOffset = yOffset;
			this.height = height;
			this.value = value;
		}

		// Properties
		public final ShapeStyleResolver getPoint()
		{
			return point;
		}

		public final float getXOffset()
		{
			return xOffset;
		}

		public final float getYOffset()
		{
			return yOffset;
		}

		public final float getHeight()
		{
			return height;
		}

		public final double getValue()
		{
			return value;
		}
	}
}
