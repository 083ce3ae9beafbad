/*
 * Computes value-axis ranges, nice steps and tick lists, category and date axis labels, and label
 * rectangles for chart axes. Results are written onto ChartAxis3 and ChartModel4, and secondary
 * results come back through one-element out arrays. computeAxisRange splits series into type
 * groups and unions the ranges from computeSeriesRange, which widens them for visible data labels
 * through expandRangeForLabel. buildTickValues passes a range through calculateNiceScale
 * (computeNiceRange, stepUp, stepDown, fitTickStep), generateTicks and measureLabelExtent,
 * enlarging the step until labels fit; logarithmic axes take buildTickValuesSimple instead.
 * buildAxisLabels scales scatter and bubble offsets through computeStackedRange, or builds
 * category labels and date ticks through resolveDateMode, buildDateTicks and layoutAxisLabels.
 * Many steps write the axis bounds, units, rotation and label list, and later steps read them
 * back, so call order matters.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.logging.ErrorLog;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.DateTime;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NetDecimal;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectExt;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;

import java.util.Iterator;

/**
 * Helpers for chart axis scaling and label layout.
 */
class AxisScaler extends ChartRendererBase
{
	/**
	 * Declares no fields and every scaling method is static, so an instance carries no state and
	 * exists only for the copy, clone and equals members at the end.
	 */
	public AxisScaler()
	{
	}

	/**
	 * Positions the rectangle according to the owner's plot bounds and clamps it to the chart area.
	 */
	static void positionDataLabel(ChartModel4 model, Rectangle2[] rectangle)
	{
		// Width and height are converted to int once, and every plot-bounds fraction below is
		// multiplied by these integer sizes; e.g. a layout X of 0.1 on a width of 400 places the
		// rectangle 40 units right of the model's X.
		int validWidth = TypeConverter.toInt32(model.getWidth(), 13);
		int validHeight = TypeConverter.toInt32(model.getHeight(), 13);
		// The owner's plot bounds are used as fractions of the model size for position and size
		// alike, so a width of 0.5 on a 400-wide model gives a 200-wide rectangle.
		PlotBounds layout = model.getOwner().getPlotBounds();
		rectangle[0].setX(TypeConverter.toInt32(model.getX(), 13) + TypeConverter.toInt32(validWidth * layout.getX(), 13));
		rectangle[0].setY(TypeConverter.toInt32(model.getY(), 13) + TypeConverter.toInt32(validHeight * layout.getY(), 13));
		rectangle[0].setWidth(TypeConverter.toInt32(validWidth * layout.getWidth(), 13));
		rectangle[0].setHeight(TypeConverter.toInt32(validHeight * layout.getHeight(), 13));
		// If the rectangle starts above the model's top, its height grows by the overshoot and Y
		// snaps to the top; e.g. model Y 10, rectangle Y 4 and height 50 give height 56 and Y 10.
		if (rectangle[0].getY() < model.getY())
		{
			rectangle[0].setHeight(rectangle[0].getHeight() + (int)(model.getY() - rectangle[0].getY()));
			rectangle[0].setY(TypeConverter.toInt32(model.getY(), 13));
		}
		// The same correction on the left edge: the width absorbs the overshoot and X snaps to the
		// model's X.
		if (rectangle[0].getX() < model.getX())
		{
			rectangle[0].setWidth(rectangle[0].getWidth() + (int)(model.getX() - rectangle[0].getX()));
			rectangle[0].setX(TypeConverter.toInt32(model.getX(), 13));
		}
		// When the right edge passes the model's right edge the rectangle is shifted left, keeping
		// its width, and the model is flagged as adjusted; e.g. model X 0 and width 400 with
		// rectangle X 350 and width 100 moves X to 300.
		if (rectangle[0].getWidth() + rectangle[0].getX() > model.getX() + validWidth)
		{
			rectangle[0].setX(TypeConverter.toInt32(model.getX(), 13) + validWidth - rectangle[0].getWidth());
			model.setAdjusted(true);
		}
		// The bottom edge is handled like the right edge: Y moves up so the rectangle ends at the
		// model's bottom, and the adjusted flag is set.
		if (rectangle[0].getHeight() + rectangle[0].getY() > model.getY() + validHeight)
		{
			rectangle[0].setY(TypeConverter.toInt32(model.getY(), 13) + validHeight - rectangle[0].getHeight());
			model.setAdjusted(true);
		}
		// After the shifts, the edges are compared with the unconverted float bounds, and any
		// overflow still left trims the width or height instead of moving the rectangle again.
		if (rectangle[0].getRight() > model.getX() + model.getWidth())
		{
			rectangle[0].setWidth(TypeConverter.toInt32(model.getX(), 13) + TypeConverter.toInt32(model.getWidth(), 13) - rectangle[0].getX());
		}
		if (rectangle[0].getBottom() > model.getY() + model.getHeight())
		{
			rectangle[0].setHeight(TypeConverter.toInt32(model.getY(), 13) + TypeConverter.toInt32(model.getHeight(), 13) - rectangle[0].getY());
		}
	}

	/**
	 * Place trendline label over the Plot Area according to Plot Area Layout
	 */
	static void placeTrendLabel(ChartModel4 model, Rectangle2[] rectangle)
	{
		// Nothing changes when the owner has no labels; the rectangle and the text layout are both
		// left untouched.
		if (model.getOwner().hasLabels())
		{
			// The label is measured against 83% of the rectangle width and half its height, and
			// the measured size drives both the text bounds and the plot-area shift below.
			SizeF sz = new SizeF(rectangle[0].getWidth() * 0.83F, rectangle[0].getHeight() * 0.5F);
			ImageSize contentSize = model.getRenderContext().measure(sz.toSize()).toImageSize();
			// The text bounds are centred horizontally in the model and sit 8 units below its top;
			// e.g. model X 0, width 400 and label width 120 give a text X of 140.
			model.getRenderContext().textLayout.bounds = new Rectangle2(TypeConverter.toInt32(Float.valueOf(model.getX()), 13) + (TypeConverter.toInt32(Float.valueOf(model.getWidth()), 13) - contentSize.getWidth()) / 2, TypeConverter.toInt32(Float.valueOf(model.getY()), 13) + 8, contentSize.getWidth(), contentSize.getHeight());
			// Update trend chart Plot Area if needed.
			if (!model.getOwner().getTextOptions().isHorizontalText())
			{
				// Unless the text is horizontal, the plot rectangle moves down and shrinks by the
				// label height plus 6. Y and height change together so the bottom edge stays put
				// while the top clears the label.
				rectangle[0].setY(rectangle[0].getY() + (contentSize.getHeight() + 6));
				rectangle[0].setHeight(rectangle[0].getHeight() - (contentSize.getHeight() + 6));
			}
		}
	}

	/**
	 * Maps the axis's current value to a position on a span of size units that begins at start,
	 * clamping the value to the axis limits first. Returns 0 when the axis has no options. As a
	 * side effect the clamped value is written back to the axis, converted by toScaleValue on a
	 * logarithmic axis.
	 */
	static float getTickOffset(int start, int size, boolean isLabel, ChartAxis3 axis)
	{
		if (axis.getOptions() == null)
		{
			return 0F;
		}
		float offset = 0F;
		boolean reverse = false;
		if (isLabel)
		{
			// For labels the direction is the opposite of the axis's reversed flag, so a label and
			// a tick for the same value are placed from opposite ends.
			reverse = !axis.getOptions().isReversed();
		}
		else
		{
			reverse = axis.getOptions().isReversed();
		}
		double currentValue = axis.getCurrentValue();
		double maxLimit = axis.getMaxLimit();
		double minLimit = axis.getMinLimit();
		// Scale type 1 pins the value to the maximum before clamping; the next two tests keep any
		// other value inside minLimit..maxLimit.
		if (axis.getOptions().getScaleType() == 1)
		{
			currentValue = maxLimit;
		}
		if (currentValue > maxLimit)
		{
			currentValue = maxLimit;
		}
		if (currentValue < minLimit)
		{
			currentValue = minLimit;
		}
		// The stored current value is the clamped one, passed through toScaleValue on a
		// logarithmic axis and narrowed to float.
		axis.setCurrentValue(axis.getOptions().isLogarithmic() ? (float)axis.toScaleValue(currentValue) : (float)currentValue);
		// Without reverse the maximum maps to start and the minimum to start + size; e.g. limits
		// 0..100, value 25, start 10 and size 200 give 10 + 75/100·200 = 160, while the reversed
		// form gives 10 + 25/100·200 = 60.
		if (!reverse)
		{
			offset = (float)(start + (maxLimit - currentValue) / (maxLimit - minLimit) * size);
		}
		else
		{
			offset = (float)(start + (currentValue - minLimit) / (maxLimit - minLimit) * size);
		}
		return offset;
	}

	/**
	 * Computes the minimum and maximum value for the specified axis.
	 */
	static void computeAxisRange(ItemList<ChartSeries> seriesGroup, double[] minValue, double[] maxValue, ChartAxis3 axis)
	{
		// groupSeriesByType reads the first series, so the list needs at least one entry. The
		// final range is the union of the ranges of the type groups it returns.
		ItemList<ItemList<ChartSeries>> groups = groupSeriesByType(seriesGroup);
		// The outputs start at 0..0, which is also the result when the axis has no options.
		minValue[0] = 0.0D;
		maxValue[0] = 0.0D;
		if (axis.getOptions() == null)
		{
			return;
		}
		// Compute range for series groups.
		int firstFilledGroup = 0;
		// firstFilledGroup marks the first group that produced values. Leading empty groups push
		// it forward, the first filled group seeds min and max, and later groups only widen them;
		// e.g. groups giving (empty), 2..9 and -3..4 yield -3..9.
		for (int i = 0; i < groups.size(); i++)
		{
			double groupMinValue = 0.0D;
			double groupMaxValue = 0.0D;
			double[] groupMinValueRef = new double[]{groupMinValue};
			double[] groupMaxValueRef = new double[]{groupMaxValue};
			boolean isFilled = computeSeriesRange(groups.get_Item(i), groupMinValueRef, groupMaxValueRef, axis);
			groupMinValue = groupMinValueRef[0];
			groupMaxValue = groupMaxValueRef[0];
			if (i == firstFilledGroup && !isFilled)
			{
				firstFilledGroup++;
			}
			else if (i == firstFilledGroup)
			{
				minValue[0] = groupMinValue;
				maxValue[0] = groupMaxValue;
			}
			else
			{
				if (groupMinValue < minValue[0])
				{
					minValue[0] = groupMinValue;
				}
				if (groupMaxValue > maxValue[0])
				{
					maxValue[0] = groupMaxValue;
				}
			}
		}
		// When no group had values and exactly one bound is automatic, the range falls back to
		// 0..1 and the fixed bound is written to the axis as 0 or 1.
		if (firstFilledGroup == groups.size() && (axis.getOptions().isMinAuto() != axis.getOptions().isMaxAuto()))
		{
			minValue[0] = 0.0D;
			maxValue[0] = 1.0D;
			if (!axis.getOptions().isMinAuto())
			{
				axis.setMinValue(0.0D);
			}
			if (!axis.getOptions().isMaxAuto())
			{
				axis.setMaxValue(1.0D);
			}
		}
		else
		{
			// Otherwise each fixed bound replaces the computed value with the axis limit, so
			// user-set limits always win over the data.
			if (!axis.getOptions().isMinAuto())
			{
				minValue[0] = axis.getMinLimit();
			}
			if (!axis.getOptions().isMaxAuto())
			{
				maxValue[0] = axis.getMaxLimit();
			}
		}
	}

	/**
	 * Splits series into up to three groups: those matching the first series's type, those
	 * matching the type of the first series left over, and everything else. Empty groups are not
	 * added; e.g. types A, B, A, C, B give [A, A], [B, B], [C]. Matching uses belongsToTypes.
	 */
	private static ItemList<ItemList<ChartSeries>> groupSeriesByType(ItemList<ChartSeries> seriesGroup)
	{
		ChartSeries series = seriesGroup.get_Item(0);
		ItemList<ItemList<ChartSeries>> groups = new ItemList<ItemList<ChartSeries>>();
		ItemList<ChartSeries> mainGroup = new ItemList<ChartSeries>();
		ItemList<ChartSeries> tmpGroup = new ItemList<ChartSeries>();
		Iterator iterator = seriesGroup.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				ChartSeries temp2 = (ChartSeries)iterator.next();
				if (temp2.belongsToTypes(new int[]{series.getSeriesDefinition().getType()}))
				{
					mainGroup.addItem(temp2);
				}
				else
				{
					tmpGroup.addItem(temp2);
				}
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements Disposable, so it is released
			// even if grouping throws.
			if (TypeConverter.canCast(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		if (mainGroup.size() > 0)
		{
			groups.addItem(mainGroup);
		}
		// mainGroup is replaced rather than cleared because the previous list is now held by
		// groups, and clearing it would empty that group.
		mainGroup = new ItemList<ChartSeries>();
		if (tmpGroup.size() > 0)
		{
			ChartSeries temp = tmpGroup.get_Item(0);
			// The leftovers are copied before tmpGroup is cleared, so the second pass walks a
			// snapshot while tmpGroup is refilled with the series that still do not match.
			ItemList<ChartSeries> series2 = new ItemList<ChartSeries>(tmpGroup);
			tmpGroup.clear();
			Iterator iterator1 = series2.getEnumerator();
			try
			{
				while (iterator1.hasNext())
				{
					ChartSeries temp3 = (ChartSeries)iterator1.next();
					if (temp3.belongsToTypes(new int[]{temp.getSeriesDefinition().getType()}))
					{
						mainGroup.addItem(temp3);
					}
					else
					{
						tmpGroup.addItem(temp3);
					}
				}
			}
			finally
			{
				if (TypeConverter.canCast(iterator1, Disposable.class))
				{
					((Disposable)iterator1).dispose();
				}
			}
		}
		if (mainGroup.size() > 0)
		{
			groups.addItem(mainGroup);
		}
		if (tmpGroup.size() > 0)
		{
			groups.addItem(tmpGroup);
		}
		return groups;
	}

	/**
	 * Returns whether any point contributed to the range; both outputs start at 0. The branch is
	 * chosen by the first series's type: stacked bars, other bars, percent-stacked, or a plain
	 * per-point min and max. A final pass widens the result for visible data labels.
	 */
	private static boolean computeSeriesRange(ItemList<ChartSeries> seriesGroup, double[] minValue, double[] maxValue, ChartAxis3 axis)
	{
		boolean isFilled = false;
		minValue[0] = 0.0D;
		maxValue[0] = 0.0D;

		ChartSeries chartTypeSeries = seriesGroup.get_Item(0);
		// processSecondary is true only when the owner is not a pie-of-pie type and the axis type
		// is 2 or 3. It picks getPrimaryLabels when true and getSecondaryLabels when false.
		boolean processSecondary = !ChartTypes.isPieOfPieType(axis.getChart().getOwner().getType()) && (axis.getAxisType() == 2 || axis.getAxisType() == 3);
		if (ChartTypes.isBarType(chartTypeSeries.getSeriesDefinition().getType()))
		{
			// Process Bar series
			if (ChartTypes.isStackedBarType(chartTypeSeries.getSeriesDefinition().getType()))
			{
				// Process stacked bars
				int countPoint = ChartModel4.countPoints(seriesGroup);
				// For each point index the values of the bar series are summed, and every running
				// sum is a candidate, so a negative part can lower the minimum mid-stack; e.g. 5,
				// -8 and 4 at one index give sums 5, -3 and 1, a range of -3..5.
				boolean firstProcessedPoint = true;
				for (int i = 0; i < countPoint; i++)
				{
					double sum = 0.0D;

					for (int j = 0; j < seriesGroup.size(); j++)
					{
						ChartSeries pointBar = seriesGroup.get_Item(j);

						if (!ChartTypes.isBarType(pointBar.getSeriesDefinition().getType()))
						{
							// The inner loop stops at the first series that is not a bar type, so
							// only the leading run of bar series is stacked.
							break;
						}

						ShapeStyleResolver curPoint = pointBar.getPoints().get_Item(i);

						// Null or missing points are skipped without resetting the running sum, so
						// later series still stack on top of the earlier ones.
						if (curPoint == null || curPoint.isValueMissing())
						{
							continue;
						}

						if (curPoint != null)
						{
							sum += curPoint.getLineWidth();

							if (firstProcessedPoint)
							{
								firstProcessedPoint = false;
								isFilled = true;
								minValue[0] = sum;
								maxValue[0] = sum;
							}
							else
							{
								if (sum < minValue[0])
								{
									minValue[0] = sum;
								}
								if (sum > maxValue[0])
								{
									maxValue[0] = sum;
								}
							}
						}
					}
				}
			}
			else
			{
				// getSeriesSignType returns 1 when all values are positive, 2 when all are
				// negative and 3 when mixed; the first point seeds only the minimum for 1 and only
				// the maximum for 2, leaving the other side at 0.
				int types = getSeriesSignType(seriesGroup);

				int countPoint = ChartModel4.countPoints(seriesGroup);
				boolean firstProcessedPoint = true;
				for (int i = 0; i < countPoint; i++)
				{
					double minVal = 0.0D;
					double maxVal = 0.0D;
					boolean totalPositive = false;
					boolean totalNegative = false;
					boolean firstProcessedGroup = true;
					for (int j = 0; j < seriesGroup.size(); j++)
					{
						ChartSeries pointBar = seriesGroup.get_Item(j);
						if (!ChartTypes.isBarType(pointBar.getSeriesDefinition().getType()))
						{
							break;
						}
						ShapeStyleResolver curPoint = pointBar.getPoints().get_Item(i);
						if (curPoint == null || curPoint.isValueMissing())
						{
							continue;
						}

						// Label options are taken per series, so each bar can widen the range for
						// its own data label.
						DataLabelOptions options = processSecondary ? pointBar.getSeriesDefinition().getPrimaryLabels() : pointBar.getSeriesDefinition().getSecondaryLabels();

						if (curPoint != null)
						{
							double value = curPoint.getLineWidth();

							// E.g. with sign type 1, index 0 holding 3 and 5 seeds min 3 and the
							// positive total later makes max 8; index 1 holding 2 and 4 lowers min
							// to 2, and its total of 6 leaves max at 8.
							if (firstProcessedPoint)
							{
								firstProcessedPoint = false;
								firstProcessedGroup = false;
								isFilled = true;
								if (types == 1)
								{
									minValue[0] = value;
								}
								else if (types == 2)
								{
									maxValue[0] = value;
								}
							}
							else
							{
								if (firstProcessedGroup)
								{
									firstProcessedGroup = false;
									if (types == 1 && value < minValue[0])
									{
										minValue[0] = value;
									}
									else if (types == 2 && value > maxValue[0])
									{
										maxValue[0] = value;
									}
								}
							}

							// Negative and positive values at one index are summed separately, so
							// the range covers the largest stack on each side of zero; zeros add
							// to neither.
							if (value < 0)
							{
								totalNegative = true;
								minVal += value;
							}
							if (value > 0)
							{
								totalPositive = true;
								maxVal += value;
							}

							// Each point may widen the range for its own label before the
							// per-index totals are applied.
							expandRangeForLabel(minValue, maxValue, options, processSecondary, value, pointBar, i);
						}
					}
					// A total is applied only when a value of that sign occurred at the index, so
					// an all-positive index never moves the minimum through a zero total.
					if (totalNegative)
					{
						if (minVal < minValue[0])
						{
							minValue[0] = minVal;
						}
					}
					if (totalPositive)
					{
						if (maxVal > maxValue[0])
						{
							maxValue[0] = maxVal;
						}
					}
				}
			}
		}
		else if (ChartTypes.isPercentStackedType(chartTypeSeries.getSeriesDefinition().getType()))
		{
			// Percent-stacked groups always report themselves as filled, even when no point
			// contributes.
			isFilled = true;
			if (ChartTypes.isCumulativePercentType(chartTypeSeries.getSeriesDefinition().getType()))
			{
				// Process stacked bars in 100%
				int countPoint = ChartModel4.countPoints(seriesGroup);
				// For each index the running sum's lowest and highest values, both starting at 0,
				// are taken as a percentage of the sum of absolute values and converted to int;
				// e.g. 30, -10 and 20 give sums 30, 20 and 40, an absolute total of 60, a min of 0
				// and a max of 100·40/60 ≈ 66.7 before conversion.
				for (int i = 0; i < countPoint; i++)
				{
					double sum = 0.0D;
					double sumOfModul = 0.0D;
					double minSum = 0.0D;
					double maxSum = 0.0D;
					for (int j = 0; j < seriesGroup.size(); j++)
					{
						ChartSeries pointBar = seriesGroup.get_Item(j);
						if (!ChartTypes.isPercentStackedType(pointBar.getSeriesDefinition().getType()))
						{
							break;
						}
						ShapeStyleResolver curPoint = pointBar.getPoints().get_Item(i);
						if (curPoint != null)
						{
							double value = curPoint.getLineWidth();

							sum += value;
							sumOfModul += MathHelper.abs(value);
							if (sum < minSum)
							{
								minSum = sum;
							}
							if (sum > maxSum)
							{
								maxSum = sum;
							}
						}
					}
					// Indexes where every value is zero or null are skipped, which also avoids
					// dividing by a zero total.
					if (sumOfModul != 0.0D)
					{
						int min = TypeConverter.toInt32(100.0 * minSum / sumOfModul, 14);
						if (min < minValue[0])
						{
							minValue[0] = min;
						}
						int max = TypeConverter.toInt32(100.0 * maxSum / sumOfModul, 14);
						if (max > maxValue[0])
						{
							maxValue[0] = max;
						}
					}
				}
			}
			else
			{
				// 100%
				int countPoint = ChartModel4.countPoints(seriesGroup);
				// Negative and positive parts are summed separately and each is expressed as a
				// percentage of the absolute total; e.g. 30, -10 and 20 give -10/60·100 ≈ -16.7
				// and 50/60·100 ≈ 83.3 before int conversion. Because the outputs start at 0, the
				// range always includes 0.
				for (int i = 0; i < countPoint; i++)
				{
					double sumOfModul = 0.0D;
					double minPart = 0.0D;
					double maxPart = 0.0D;

					for (int j = 0; j < seriesGroup.size(); j++)
					{
						ChartSeries pointBar = seriesGroup.get_Item(j);
						if (!ChartTypes.isPercentStackedType(pointBar.getSeriesDefinition().getType()))
						{
							break;
						}
						ShapeStyleResolver curPoint = pointBar.getPoints().get_Item(i);
						if (curPoint != null)
						{
							double value = curPoint.getLineWidth();
							sumOfModul += MathHelper.abs(value);
							if (value < 0)
							{
								minPart += value;
							}
							if (value > 0)
							{
								maxPart += value;
							}
						}
					}
					if (sumOfModul != 0.0D)
					{
						if (TypeConverter.toInt32(100.0 * minPart / sumOfModul, 14) < minValue[0])
						{
							minValue[0] = TypeConverter.toInt32(100.0 * minPart / sumOfModul, 14);
						}
						if (TypeConverter.toInt32(100.0 * maxPart / sumOfModul, 14) > maxValue[0])
						{
							maxValue[0] = TypeConverter.toInt32(100.0 * maxPart / sumOfModul, 14);
						}
					}
				}
			}
		}
		else
		{
			// Every series and point is visited in order; the first counted point seeds both ends
			// and later points widen them.
			boolean firstProcessedPoint = true;
			// Process other series
			for (int i = 0; i < seriesGroup.size(); i++)
			{
				ItemList<ShapeStyleResolver> curPoints = seriesGroup.get_Item(i).getPoints();
				for (int j = 0; j < curPoints.size(); j++)
				{
					// A point flagged as missing is skipped, while a null point is counted as 0 by
					// the next line.
					if (curPoints.get_Item(j) != null && curPoints.get_Item(j).isValueMissing())
					{
						continue;
					}

					double value = (curPoints.get_Item(j) == null) ? 0 : curPoints.get_Item(j).getLineWidth();
					if (firstProcessedPoint)
					{
						minValue[0] = value;
						maxValue[0] = value;
						isFilled = true;
						firstProcessedPoint = false;
					}
					else
					{
						if (value < minValue[0])
						{
							minValue[0] = value;
						}
						if (value > maxValue[0])
						{
							maxValue[0] = value;
						}
					}
				}
			}
		}
		// Process data labels
		for (int i = 0; i < seriesGroup.size(); i++)
		{
			// Second pass over every series with visible label options. Value types other than 4
			// widen the range point by point through expandRangeForLabel; type 4 instead pads by a
			// stack offset derived from the series' value spread.
			ItemList<ShapeStyleResolver> curPoints = seriesGroup.get_Item(i).getPoints();
			ChartSeries chartSeries = seriesGroup.get_Item(i);

			DataLabelOptions options = processSecondary ? chartSeries.getSeriesDefinition().getPrimaryLabels() : chartSeries.getSeriesDefinition().getSecondaryLabels();

			if (options == null || !options.isVisible())
			{
				continue;
			}

			double valMax = 0.0D;
			double valMin = 0.0D;
			for (int j = 0; j < curPoints.size(); j++)
			{
				// Null points count as 0 here too, so they can pull valMin or valMax toward zero.
				double value = (curPoints.get_Item(j) == null) ? 0 : curPoints.get_Item(j).getLineWidth();
				if (j == 0)
				{
					valMax = value;
					valMin = value;
				}
				else
				{
					if (valMax < value)
					{
						valMax = value;
					}
					if (valMin > value)
					{
						valMin = value;
					}
				}

				// For value type 4 the per-point widening is skipped; only the spread-based offset
				// after the loop applies.
				if (options.getValueType() != 4)
				{
					expandRangeForLabel(minValue, maxValue, options, processSecondary, value, chartSeries, j);
				}
			}
			if (options.getValueType() == 4)
			{
				// The stack offset is a quarter of the series' spread and is stored on the series
				// whether or not the range is expanded; e.g. values 2..10 give an offset of 2.
				double stackOffset = (valMax - valMin) / 4.0F;
				chartSeries.setStackOffset(stackOffset);
				// Expand range for the label offset
				if (!ChartTypes.skipsCenterLabelExpansion(chartTypeSeries.getSeriesDefinition().getType()))
				{
					// maxValue + offset > maxValue holds only for a positive offset, so a flat
					// series adds nothing. Label type 0 pads both ends, 2 only the top and 1 only
					// the bottom.
					if (maxValue[0] + stackOffset > maxValue[0])
					{
						if (options.getType() == 0 || options.getType() == 2)
						{
							maxValue[0] += stackOffset;
						}
					}
					if (minValue[0] - stackOffset < minValue[0])
					{
						if (options.getType() == 0 || options.getType() == 1)
						{
							minValue[0] -= stackOffset;
						}
					}
				}
			}
		}
		return isFilled;
	}

	/**
	 * Widens the range so a label placed around value fits. Value type 0 reads the shifts from the
	 * point's error-bar data, 1 uses the option value as a fixed amount and 2 uses it as a
	 * percentage of value; any other type leaves both shifts at 0.
	 */
	private static void expandRangeForLabel(double[] minValue, double[] maxValue, DataLabelOptions options, boolean processSecondary, double value, ChartSeries valueBar, int i)
	{
		if (options == null || !options.isVisible())
		{
			return;
		}

		double upShift = 0.0D;
		double lowShift = 0.0D;
		switch (options.getValueType())
		{
			case 0:
			{
				double param = 0.0D;
				// A failure while reading error-bar data is logged and leaves param at its
				// previous value, so if the Y read fails, lowShift repeats the X-based shift.
				try
				{
					if (processSecondary)
					{
						// processSecondary selects the plus fields and otherwise the minus fields;
						// an index past the end of the point list gives 0.
						param = valueBar.getPoints().size() > i ? NumericValue.toDouble(valueBar.getPoints().get_Item(i).getShapeData().getErrorBars().getPlusX()) : 0.0D;
					}
					else
					{
						param = valueBar.getPoints().size() > i ? NumericValue.toDouble(valueBar.getPoints().get_Item(i).getShapeData().getErrorBars().getMinusX()) : 0.0D;
					}
				}
				catch (RuntimeException e)
				{
					ErrorLog.report(e);
				}
				upShift = param;

				try
				{
					if (processSecondary)
					{
						param = valueBar.getPoints().size() > i ? NumericValue.toDouble(valueBar.getPoints().get_Item(i).getShapeData().getErrorBars().getPlusY()) : 0.0D;
					}
					else
					{
						param = valueBar.getPoints().size() > i ? NumericValue.toDouble(valueBar.getPoints().get_Item(i).getShapeData().getErrorBars().getMinusY()) : 0.0D;
					}
				}
				catch (RuntimeException e)
				{
					ErrorLog.report(e);
				}
				lowShift = param;
				break;
			}

			case 1:
			{
				upShift = options.getValue();
				lowShift = upShift;
				break;
			}

			case 2:
			{
				// E.g. value 40 with an option value of 10 gives a shift of 4 in both directions.
				upShift = options.getValue() * value / 100;
				lowShift = upShift;
				break;
			}

		}

		// lowShift extends above the value and upShift below it. With value 40, both shifts 4, max
		// 42 and min 0, label type 0 or 2 raises the max to 44, while the min test 36 <= 0 fails
		// and the min stays at 0.
		if (lowShift > 0 && lowShift + value >= maxValue[0])
		{
			if (options.getType() == 0 || options.getType() == 2)
			{
				maxValue[0] = lowShift + value;
			}
		}
		// A negative lowShift moves the lower end instead, again only for label types 0 and 2.
		if (lowShift < 0 && value + lowShift <= minValue[0])
		{
			if (options.getType() == 0 || options.getType() == 2)
			{
				minValue[0] = value + lowShift;
			}
		}
		if (upShift > 0 && value - upShift <= minValue[0])
		{
			if (options.getType() == 0 || options.getType() == 1)
			{
				minValue[0] = value - upShift;
			}
		}
		// A negative upShift extends the upper end by its magnitude, for label types 0 and 1.
		if (upShift < 0 && -upShift + value >= maxValue[0])
		{
			if (options.getType() == 0 || options.getType() == 1)
			{
				maxValue[0] = -upShift + value;
			}
		}
	}

	/**
	 * Detects whether series have negative or positive values or both.
	 *
	 * @return 1 if only positive values are present, 2 if only negative values are present, 3 otherwise.
	 */
	static int getSeriesSignType(ItemList<ChartSeries> seriesGroup)
	{
		boolean isPositive = false;
		boolean isNegative = false;
		for (int i = 0; i < seriesGroup.size(); i++)
		{
			ItemList<ShapeStyleResolver> curPoints = seriesGroup.get_Item(i).getPoints();
			for (int j = 0; j < curPoints.size(); j++)
			{
				// Null points are ignored and zeros count as neither sign, so a group of only
				// zeros or nulls returns 3.
				if (curPoints.get_Item(j) == null)
				{
					continue;
				}
				double value = curPoints.get_Item(j).getLineWidth();
				if (value > 0)
				{
					isPositive = true;
				}
				else if (value < 0)
				{
					isNegative = true;
				}
			}
		}

		if (isPositive && !isNegative)
		{
			return 1;
		}
		if (!isPositive && isNegative)
		{
			return 2;
		}
		return 3;
	}

	/**
	 * Computes the axis range from the point offsets of the series.
	 */
	private static void computeStackedRange(ItemList<ChartSeries> seriesGroup, double[] minValue, double[] maxValue, ChartAxis3 axis)
	{
		// The bounds are seeded with int extremes so the first series replaces them; if every
		// series is skipped, these seeds stay in place unless the axis has fixed limits.
		minValue[0] = 2147483647;
		maxValue[0] = -2147483648;
		// Unlike computeSeriesRange, this flag does not check for pie-of-pie owners; it depends
		// only on axis types 2 and 3.
		boolean processSecondary = axis.getAxisType() == 2 || axis.getAxisType() == 3;
		for (int i = 0; i < seriesGroup.size(); i++)
		{
			ChartSeries valueBar = seriesGroup.get_Item(i);
			// Label options and error bars come from the chart's series at the same index, not
			// from valueBar, so seriesGroup is expected to line up with
			// axis.getChart().getSeries().
			ChartSeries chartSeries = (ChartSeries)axis.getChart().getSeries().get_Item(i);
			ItemList<ShapeStyleResolver> valuePoints = valueBar.getPoints();
			double localMinValue = 2147483647;
			double localMaxValue = -2147483648;
			boolean first = true;

			DataLabelOptions options = processSecondary ? chartSeries.getSeriesDefinition().getPrimaryLabels() : chartSeries.getSeriesDefinition().getSecondaryLabels();

			// Skip series which does not have a point value.
			if (valuePoints.size() == 1 && valuePoints.get_Item(0).isValueMissing())
			{
				continue;
			}

			for (int j = 0; j < valuePoints.size(); j++)
			{
				if (valuePoints.get_Item(j) != null)
				{
					// This range uses each point's line offset, not the line width used by
					// computeSeriesRange; NaN offsets are skipped.
					double value = valuePoints.get_Item(j).getLineOffset();
					if (DoubleChecks.isNaN(value))
					{
						continue;
					}
					if (first)
					{
						localMinValue = value;
						localMaxValue = value;
						first = false;
					}
					if (value < localMinValue)
					{
						localMinValue = value;
					}
					if (value > localMaxValue)
					{
						localMaxValue = value;
					}

					// Label padding applies only to visible options and only when processSecondary
					// is false; the shift rules match expandRangeForLabel but update the local
					// range of this series.
					if (options != null && options.isVisible() && !processSecondary)
					{
						double upShift = 0.0D;
						double lowShift = 0.0D;
						switch (options.getValueType())
						{
							case 0:
							{
								double param = 0.0D;
								try
								{
									if (processSecondary)
									{
										param = chartSeries.getPoints().size() > j ? NumericValue.toDouble(chartSeries.getPoints().get_Item(j).getShapeData().getErrorBars().getPlusX()) : 0.0D;
									}
									else
									{
										param = chartSeries.getPoints().size() > j ? NumericValue.toDouble(chartSeries.getPoints().get_Item(j).getShapeData().getErrorBars().getMinusX()) : 0.0D;
									}
								}
								catch (RuntimeException e)
								{
									ErrorLog.report(e);
								}
								upShift = param;

								try
								{
									if (processSecondary)
									{
										param = chartSeries.getPoints().size() > j ? NumericValue.toDouble(chartSeries.getPoints().get_Item(j).getShapeData().getErrorBars().getPlusY()) : 0.0D;
									}
									else
									{
										param = chartSeries.getPoints().size() > j ? NumericValue.toDouble(chartSeries.getPoints().get_Item(j).getShapeData().getErrorBars().getMinusY()) : 0.0D;
									}
								}
								catch (RuntimeException e)
								{
									ErrorLog.report(e);
								}
								lowShift = param;
								break;
							}
							case 1:
							{
								upShift = options.getValue();
								lowShift = upShift;
								break;
							}
							case 2:
							{
								upShift = options.getValue() * value / 100;
								lowShift = upShift;
								break;
							}
						}

						// On a logarithmic axis the offset is treated as an exponent: it is raised
						// to the log base, shifted, and the label ends are taken back to log
						// space; e.g. base 10, value 2 and a shift of 10 give log10(110) ≈ 2.04
						// for lowLabel.
						double scaledValue = axis.getOptions().isLogarithmic() ? MathHelper.pow(axis.getOptions().getLogBase(), value) : value;
						double upLabel = scaledValue - upShift;
						double lowLabel = scaledValue + lowShift;
						if (axis.getOptions().isLogarithmic())
						{
							upLabel = MathHelper.logBase(upLabel, axis.getOptions().getLogBase());
							lowLabel = MathHelper.logBase(lowLabel, axis.getOptions().getLogBase());
						}
						// lowLabel extends the top and upLabel the bottom, filtered by label type
						// as in expandRangeForLabel.
						if (lowShift > 0 && lowLabel >= localMaxValue)
						{
							if (options.getType() == 0 || options.getType() == 2)
							{
								localMaxValue = lowLabel;
							}
						}
						if (lowShift < 0 && lowLabel <= localMinValue)
						{
							if (options.getType() == 0 || options.getType() == 2)
							{
								localMinValue = lowLabel;
							}
						}
						if (upShift > 0 && upLabel <= localMinValue)
						{
							if (options.getType() == 0 || options.getType() == 1)
							{
								localMinValue = upLabel;
							}
						}
						if (upShift < 0 && -upShift + value >= localMaxValue)
						{
							if (options.getType() == 0 || options.getType() == 1)
							{
								localMaxValue = -upShift + value;
							}
						}
					}
				}
			}

			// A series whose offsets were all null or NaN contributes 0..0.
			if (first)
			{
				localMinValue = 0.0D;
				localMaxValue = 0.0D;
			}

			// Take series label offset into account.
			double seriesUpLabel = 0;
			double seriesLowLabel = 0;
			// Label models with position 0 add to the range: the largest low value extends the max
			// and the largest high value lowers the min. NaN counts as 0, and negative values
			// never apply because both trackers start at 0.
			for (int j = 0; j < chartSeries.getModels().size(); j++)
			{
				SeriesLabelModel model = (SeriesLabelModel)chartSeries.getModels().get_Item(j);

				double lowVal = DoubleChecks.isNaN(model.getSeriesInfo().getLowValue()) ? 0 : model.getSeriesInfo().getLowValue();
				double highVal = DoubleChecks.isNaN(model.getSeriesInfo().getHighValue()) ? 0 : model.getSeriesInfo().getHighValue();

				if (model.getSeriesInfo().getLabelSettings().getDataLabels().getOptions().getPosition() != 0)
				{
					continue;
				}
				if (lowVal > seriesUpLabel)
				{
					seriesUpLabel = lowVal;
				}
				if (highVal > seriesLowLabel)
				{
					seriesLowLabel = highVal;
				}
			}

			// E.g. a local range of 5..20, a largest high value of 2 and a largest low value of 3
			// give 3..23.
			localMinValue = localMinValue - seriesLowLabel;
			localMaxValue = localMaxValue + seriesUpLabel;

			if (localMinValue < minValue[0])
			{
				minValue[0] = localMinValue;
			}
			if (localMaxValue > maxValue[0])
			{
				maxValue[0] = localMaxValue;
			}
		}
		// Fixed axis bounds override whatever the series produced.
		if (!axis.getOptions().isMinAuto())
		{
			minValue[0] = axis.getMinLimit();
		}
		if (!axis.getOptions().isMaxAuto())
		{
			maxValue[0] = axis.getMaxLimit();
		}
	}

	/**
	 * Builds axis tick values.
	 */
	static void buildTickValues(double minVal, double maxVal, ItemList<Object> tickValues, int seriesGroupType, Rectangle2 rectangle, boolean horizontal, ChartSeries chartSeries, ChartAxis3 axis)
	{
		// Overload without a font; the measuring code then falls back to the axis label font.
		buildTickValues(minVal, maxVal, tickValues, seriesGroupType, rectangle.copy(), horizontal, chartSeries, axis, null);
	}

	/**
	 * Turns a data range into a step and a tick list, then writes the first and last ticks and the
	 * units to the axis. The tick lists built here run from the largest value down, so the first
	 * item becomes the axis maximum. Axes without options are left untouched.
	 */
	static void buildTickValues(double minVal, double maxVal, ItemList<Object> tickValues, int seriesGroupType, Rectangle2 rectangle, boolean horizontal, ChartSeries chartSeries, ChartAxis3 axis, Font2 font)
	{
		if (axis.getOptions() == null)
		{
			return;
		}
		ChartModel4 chart = axis.getChart();

		// Use simple ticks building for logarithmic scale.
		if (axis.getOptions().isLogarithmic())
		{
			buildTickValuesSimple(minVal, maxVal, tickValues, seriesGroupType, rectangle.copy(), horizontal, chartSeries, axis);
			return;
		}

		double originMinVal = minVal;
		double originMaxVal = maxVal;
		// A 0..0 range becomes a unit range: axis 0..1 normally, or -1..0 when reversed, and the
		// local minVal takes 1 or 0 to match.
		if (minVal == maxVal && minVal == 0)
		{
			if (axis.getOptions().isReversed())
			{
				axis.setMaxValue(0.0D);
				minVal = 0.0D;
				originMinVal = 0.0D;
				axis.setMinValue(-1.0D);
			}
			else
			{
				axis.setMaxValue(1.0D);
				minVal = 1.0D;
				originMinVal = 1.0D;
				axis.setMinValue(0.0D);
			}
		}
		else if (minVal <= maxVal)
		{
			// When only one bound is automatic, the axis value on the automatic side is set one
			// unit beyond the data and copied into the opposite local variable; e.g. a fixed max
			// with minVal 40 gives an axis min of 39 and a maxVal of 39.
			if (!axis.getOptions().isMaxAuto() && axis.getOptions().isMinAuto())
			{
				axis.setMinValue(minVal - 1.0D);
				maxVal = axis.getMinValue();
			}
			else if (axis.getOptions().isMaxAuto() && !axis.getOptions().isMinAuto())
			{
				axis.setMaxValue(maxVal + 1.0D);
				minVal = axis.getMaxValue();
			}
		}
		boolean originMaxAuto = axis.getOptions().isMaxAuto();
		boolean originMinAuto = axis.getOptions().isMinAuto();
		double rangeMinVal = 0.0D;
		double rangeMaxVal = 0.0D;
		int rangeType = 1;

		// Series group type 73 defers to the type of the owner's first series-list item when
		// deciding whether the group is percent-stacked.
		boolean isPercent100 = ChartTypes.isPercentStackedType(seriesGroupType != 73 ? seriesGroupType : chart.getOwner().getSeriesGroups().getSeriesList().getItemAt(0).getType());

		if (isPercent100)
		{
			if (minVal == 100 && axis.getOptions().isMaxAuto())
			{
				axis.setMaxValue(100.0D);
			}
			if (maxVal == -100 && axis.getOptions().isMinAuto())
			{
				axis.setMinValue(-100.0D);
			}
			// The major unit is multiplied by 100 for percent groups, so a stored unit of 0.2
			// becomes 20 on the 0..100 scale.
			axis.setMajorUnit(axis.getMajorUnit() * 100.0);
		}

		double[] rangeMinValRef = new double[]{0.0D};
		double[] rangeMaxValRef = new double[]{0.0D};
		double[] maxValRef = new double[]{maxVal};
		double[] minValRef = new double[]{minVal};
		double[] stepValRef = new double[]{0.0D};
		int[] rangeTypeRef = new int[]{rangeType};
		// Fills the tick range, the step and the range type; the original values and auto flags
		// are passed so later stages can apply the 20/21 fullness rule against the data.
		calculateNiceScale(rangeMinValRef, rangeMaxValRef, maxValRef, minValRef, stepValRef, rangeTypeRef, horizontal, originMinVal, originMaxVal, originMaxAuto, originMinAuto, axis);
		rangeMinVal = rangeMinValRef[0];
		rangeMaxVal = rangeMaxValRef[0];
		maxVal = maxValRef[0];
		minVal = minValRef[0];
		double step = stepValRef[0];
		rangeType = rangeTypeRef[0];
		// A fixed minor unit must not exceed a fixed major unit, otherwise ArgumentException is
		// thrown; a fixed minor unit is also the smallest step allowed.
		if (!axis.isMinorAuto())
		{
			if (!axis.isMajorAuto() && axis.getMajorUnit() < axis.getMinorUnit())
			{
				throw new ArgumentException(StringHelper.concat("The numbers you specified can't be used because the interval for the minor unit", "tick marks must be less than or equal to the interval for the major unit tick marks!"));
			}
			if (step < axis.getMinorUnit())
			{
				step = axis.getMinorUnit();
			}
		}

		// For owner types that pass isExcelChartType but not isStepFixedType, the step is first
		// tuned by the chart's spacing ratio.
		if (ChartTypes.isExcelChartType(chart.getOwner().getType()) && !ChartTypes.isStepFixedType(chart.getOwner().getType()))
		{
			// Increase step for better display.
			if (isPercent100)
			{
				// Percent groups halve the step when the ratio is below 1.3 and multiply it by 2.5
				// above 2.4; e.g. a step of 20 becomes 10 or 50.
				if (chart.getScaleMetrics().getSpacingRatio() < 1.3)
				{
					step = step / 2;
				}
				else if (chart.getScaleMetrics().getSpacingRatio() > 2.4)
				{
					step = step * 2.5;
				}
			}
			else
			{
				// Compute tick values
				generateTicks(rangeType, step, rangeMaxVal, rangeMinVal, tickValues, originMinVal, originMaxVal, originMaxAuto, originMinAuto, isPercent100, axis);

				// Check if axis label extent is greater than the recommended one.
				if (3f * measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, font) / chart.getScaleMetrics().getAvailableWidth() > 0.5f)
				{
					// Other groups build trial ticks first; a label extent of 100 on an available
					// width of 500 gives 300/500 = 0.6 > 0.5, and a ratio of 2 then doubles the
					// step.
					if (chart.getScaleMetrics().getSpacingRatio() > 1.4)
					{
						step *= chart.getScaleMetrics().getSpacingRatio();
					}
				}
				// The trial labels and ticks are cleared so the final generateTicks call starts
				// empty.
				axis.labelValues.clear();
				tickValues.clear();
			}
		}

		// Compute tick values.
		generateTicks(rangeType, step, rangeMaxVal, rangeMinVal, tickValues, originMinVal, originMaxVal, originMaxAuto, originMinAuto, isPercent100, axis);

		// Measure tick label size and check that ticks fit to chart area.
		float extentSize = measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, font);

		// Check if user defined plot area.
		ElementOwner chartBase = axis.getChart().getOwner();
		// Plot bounds count as user-defined only when all four of their values are finite.
		boolean hasPlotBounds = FloatChecks.isFinite(chartBase.getPlotBounds().getWidth()) && FloatChecks.isFinite(chartBase.getPlotBounds().getHeight()) && FloatChecks.isFinite(chartBase.getPlotBounds().getX()) && FloatChecks.isFinite(chartBase.getPlotBounds().getY());

		// The space allowed for labels is the available width or height for scale-metrics owner
		// types, otherwise the rectangle's width or height, cut to 45% of the width for horizontal
		// pie-of-pie axes with plot bounds.
		int maxExtentSize = 0;
		if (ChartTypes.usesScaleMetrics(chart.getOwner().getType()))
		{
			if (horizontal)
			{
				maxExtentSize = (TypeConverter.toInt32(chart.getScaleMetrics().getAvailableWidth(), 13));
			}
			else
			{
				maxExtentSize = (TypeConverter.toInt32(chart.getScaleMetrics().getAvailableHeight(), 13));
			}
		}
		else if (horizontal)
		{
			if (ChartTypes.isPieOfPieType(chart.getOwner().getType()) && hasPlotBounds)
			{
				maxExtentSize = (TypeConverter.toInt32((rectangle.getWidth() * 0.45), 14));
			}
			else
			{
				maxExtentSize = rectangle.getWidth();
			}
		}
		else
		{
			maxExtentSize = rectangle.getHeight();
		}

		// Check axis label extent is less then the allowed one, and decrease
		// label number if it's not.
		if (ChartTypes.isPieOfPieType(chart.getOwner().getType()) && !ChartTypes.usesScaleMetrics(chart.getOwner().getType()))
		{
			// While labels overflow, the step is replaced by the nice step computeNiceRange gives
			// for it, times ten, and the ticks are rebuilt; e.g. a step of 20 gives 5·10 = 50. The
			// loop needs an automatic major unit and more than two ticks, and a zero limit
			// disables it.
			while (axis.isMajorAuto() && tickValues.size() > 2 && extentSize > maxExtentSize && maxExtentSize != 0)
			{
				double[] stepRef = new double[]{step};
				double[] maximumRef = new double[]{0.0D};
				computeNiceRange(stepRef[0], stepRef, maximumRef, axis);
				step = stepRef[0];
				step *= 10;
				generateTicks(rangeType, step, rangeMaxVal, rangeMinVal, tickValues, originMinVal, originMaxVal, originMaxAuto, originMinAuto, isPercent100, axis);
				extentSize = measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, font);
			}
		}
		else
		{
			// Outside pie-of-pie, a horizontal axis without plot bounds also widens the step while
			// the average label size times 3.937 reaches the spacing per label. Both averages
			// divide by one less than the label count.
			float dx = (float)maxExtentSize / (axis.labelValues.size() - 1F);
			float labelDx = measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, font) / (axis.labelValues.size() - 1F);
			while (axis.isMajorAuto() && tickValues.size() > 2 && ((extentSize > maxExtentSize && maxExtentSize != 0) || (!hasPlotBounds && horizontal && labelDx * 3.937 >= dx)))
			{
				double[] stepRef = new double[]{step};
				double[] maximumRef = new double[]{0.0D};
				computeNiceRange(stepRef[0], stepRef, maximumRef, axis);
				step = stepRef[0];
				step *= 10;
				generateTicks(rangeType, step, rangeMaxVal, rangeMinVal, tickValues, originMinVal, originMaxVal, originMaxAuto, originMinAuto, isPercent100, axis);
				extentSize = measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, font);
				dx = (float)maxExtentSize / (axis.labelValues.size() - 1F);
				labelDx = measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, font) / (axis.labelValues.size() - 1F);

			}
		}
		// With at least two ticks, the axis bounds come from the first and last ticks; an
		// automatic major unit takes the final step, and an automatic minor unit a fifth of the
		// major unit (e.g. 50 gives 10).
		if (tickValues.size() >= 2)
		{
			axis.setMaxValue(TypeConverter.checkNotNull(tickValues.get_Item(0), double.class));
			axis.setMinValue(TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class));
			if (axis.isMajorAuto())
			{
				axis.setMajorUnit(step);
			}
			if (axis.isMinorAuto())
			{
				axis.setMinorUnit(axis.getMajorUnit() / 5);
			}
		}
	}

	/**
	 * Calculates the tick range, the step and the range type; the automatic variant is used when the major unit is automatic.
	 */
	public static void calculateNiceScale(double[] rangeMinVal, double[] rangeMaxVal, double[] rangeMaxLevel, double[] rangeMinLevel, double[] step, int[] rangeType, boolean horizontal, double originMinVal, double originMaxVal, boolean isMaxAutoScaled, boolean isMinAutoScaled, ChartAxis3 axis)
	{
		// An automatic major unit goes through calculateLogScale, which chooses the step; a fixed
		// one goes through calculateLinearScale, which takes the step from the axis.
		if (axis.isMajorAuto())
		{
			calculateLogScale(rangeMinVal, rangeMaxVal, rangeMaxLevel, rangeMinLevel, step, rangeType, horizontal, originMinVal, originMaxVal, isMaxAutoScaled, isMinAutoScaled, axis);
		}
		else
		{
			calculateLinearScale(rangeMinVal, rangeMaxVal, rangeMaxLevel, rangeMinLevel, step, rangeType, axis);
		}
	}

	/**
	 * Keeps the axis major unit as the step and decides where ticks start from the level signs and
	 * auto flags. Range type 1 counts down from one end, 2 counts up from the other, and 3 spreads
	 * both ways from zero, as generateTicks reads them.
	 */
	private static void calculateLinearScale(double[] rangeMinVal, double[] rangeMaxVal, double[] rangeMaxLevel, double[] rangeMinLevel, double[] step, int[] rangeType, ChartAxis3 axis)
	{
		boolean isMinAutoScaled = axis.getOptions().isMinAuto();
		boolean isMaxAutoScaled = axis.getOptions().isMaxAuto();
		// The step is taken unchanged from the axis; only the range bounds and the range type are
		// computed below.
		step[0] = axis.getMajorUnit();

		rangeMaxVal[0] = rangeMaxLevel[0];
		rangeMinVal[0] = rangeMinLevel[0];

		// Here all ranges are considered positive only.
		if (rangeMinLevel[0] != rangeMaxLevel[0] && rangeMinLevel[0] > 0 && rangeMaxLevel[0] > 0)
		{
			// Both levels positive and different: levelRange compares rangeMaxLevel with the
			// spread rangeMinLevel - rangeMaxLevel. E.g. 100 and 110 give 100/10 = 10 >= 5, so the
			// base stays away from zero; 10 and 30 give 0.5, which sends the base to 0.
			double rangeVal = rangeMinLevel[0] - rangeMaxLevel[0];
			double rangeValMin = 0.0D;
			double rangeValMax = 0.0D;
			double[] rangeValMinRef = new double[]{rangeValMin};
			double[] rangeValMaxRef = new double[]{rangeValMax};
			computeNiceRange(rangeVal, rangeValMinRef, rangeValMaxRef, axis);
			double stepVal = rangeValMinRef[0];
			double stepVal1 = rangeValMaxRef[0];
			double levelRange = rangeMaxLevel[0] / rangeVal;
			boolean isLargeLevel = levelRange >= 5;
			if (isLargeLevel)
			{
				rangeMaxVal[0] = rangeMaxLevel[0];
				rangeMinVal[0] = rangeMaxLevel[0] + stepVal1;

				double ustep = MathHelper.abs(stepVal);
				int tenPower = MathUtil.magnitudeDigits(ustep);
				double i = 0.0D;
				// i climbs from 0 by the nice step of the spread, rounded each time by
				// roundToDigits, until it reaches rangeMaxVal; e.g. a nice step of 2 and a
				// rangeMaxVal of 100 stop i at 100.
				while (i < rangeMaxVal[0])
				{
					i = MathHelper.roundToDigits(i, tenPower) + ustep;
				}

				// With both bounds automatic, the axis min becomes one major unit below i, e.g.
				// 100 - 5 = 95 for a major unit of 5, and the min then counts as fixed when the
				// range type is chosen.
				if (isMinAutoScaled && isMaxAutoScaled)
				{
					tenPower = MathUtil.magnitudeDigits(step[0]);
					double z = 0.0D;
					for (; z <= i; z = MathHelper.roundToDigits(z, tenPower) + step[0])
					{
					}

					axis.setMinValue(i - step[0]);
					isMinAutoScaled = false;
					rangeMaxLevel[0] = axis.getMinValue();
					rangeMaxVal[0] = axis.getMinValue();
				}
			}
			else
			{
				// A level that is small against the spread puts the base at 0 when both bounds are
				// automatic, and rangeMaxVal becomes 0 whatever the auto flags are.
				if (isMinAutoScaled && isMaxAutoScaled)
				{
					axis.setMinValue(0.0D);
					isMinAutoScaled = false;
					rangeMaxLevel[0] = axis.getMinValue();
				}
				rangeMaxVal[0] = 0.0D;
			}
		}
		else if (rangeMaxLevel[0] != rangeMinLevel[0] && rangeMaxLevel[0] < 0 && rangeMinLevel[0] < 0)
		{
			// Both levels negative and different: the mirrored case walks below zero, and it sets
			// the axis maximum instead of the minimum, or pins it at 0 when the ratio is small.
			double rangeVal = rangeMaxLevel[0] - rangeMinLevel[0];
			double rangeValMin = 0.0D;
			double rangeValMax = 0.0D;
			double[] rangeValMinRef = new double[]{rangeValMin};
			double[] rangeValMaxRef = new double[]{rangeValMax};
			computeNiceRange(rangeVal, rangeValMinRef, rangeValMaxRef, axis);
			double stepVal = rangeValMinRef[0];
			double stepVal1 = rangeValMaxRef[0];
			double levelRange = rangeMaxLevel[0] / rangeVal;
			boolean isLargeLevel = levelRange >= 5;

			if (isLargeLevel)
			{
				rangeMinVal[0] = rangeMinLevel[0] - stepVal1 / 2.0;
				rangeMaxVal[0] = rangeMinLevel[0] + stepVal1;

				double ustep = MathHelper.abs(stepVal);
				int tenPower = MathUtil.magnitudeDigits(ustep);
				double i = 0.0D;
				while (i > rangeMinVal[0])
				{
					i = MathHelper.roundToDigits(i, tenPower) - ustep;
				}

				if (isMinAutoScaled && isMaxAutoScaled)
				{
					tenPower = MathUtil.magnitudeDigits(step[0]);
					double z = 0.0D;
					for (; z >= i; z = MathHelper.roundToDigits(z, tenPower) - step[0])
					{
					}

					axis.setMaxValue(z + step[0]);
					rangeMinLevel[0] = axis.getMaxValue();
					isMaxAutoScaled = false;
					rangeMinVal[0] = axis.getMaxValue();
				}
			}
			else
			{
				if (isMinAutoScaled && isMaxAutoScaled)
				{
					axis.setMaxValue(0.0D);
					isMaxAutoScaled = false;
					rangeMinLevel[0] = axis.getMaxValue();
				}
				rangeMinVal[0] = 0.0D;
			}
		}
		// Final range type: both bounds automatic gives 3, narrowed to 2 when rangeMaxLevel is 0
		// (axis min set to 0) or to 1 when rangeMinLevel is 0 (axis max set to 0). A single fixed
		// bound copies that axis bound into the range, and two fixed bounds give 2 with both
		// copied.
		if (isMinAutoScaled && isMaxAutoScaled)
		{
			rangeType[0] = 3;
			if (rangeMaxLevel[0] == 0)
			{
				axis.setMinValue(0.0D);
				rangeType[0] = 2;
				rangeMaxVal[0] = 0;
			}
			if (rangeMinLevel[0] == 0)
			{
				axis.setMaxValue(0.0D);
				rangeType[0] = 1;
				rangeMinVal[0] = 0;
			}
		}
		else if (isMinAutoScaled && !isMaxAutoScaled)
		{
			rangeType[0] = 1;
			rangeMinVal[0] = axis.getMaxValue();
			rangeMinLevel[0] = axis.getMaxValue();
		}
		else if (!isMinAutoScaled && isMaxAutoScaled)
		{
			rangeType[0] = 2;
			rangeMaxVal[0] = axis.getMinValue();
			rangeMaxLevel[0] = axis.getMinValue();
		}
		else
		{
			rangeType[0] = 2;
			rangeMaxVal[0] = axis.getMinValue();
			rangeMinVal[0] = axis.getMaxValue();
			rangeMaxLevel[0] = axis.getMinValue();
			rangeMinLevel[0] = axis.getMaxValue();
		}
	}

	/**
	 * Calculates the range, the step and the range type with automatic step selection.
	 */
	private static void calculateLogScale(double[] rangeMinVal, double[] rangeMaxVal, double[] rangeMaxLevel, double[] rangeMinLevel, double[] step, int[] rangeType, boolean horizontal, double originMinVal, double originMaxVal, boolean isMaxAutoScaled, boolean isMinAutoScaled, ChartAxis3 axis)
	{
		// Chooses the step automatically: each level gets its own nice range, the larger step
		// magnitude wins, and the level signs then refine it. Only the local auto flags change
		// here, and the ones passed in are forwarded to fitTickStep untouched.
		boolean isLogMinAutoScaled = axis.getOptions().isMinAuto();
		boolean isLogMaxAutoScaled = axis.getOptions().isMaxAuto();
		double rangeValMinLog = 0.0D;
		double rangeValMaxLog = 0.0D;
		double rangeValMinLog1 = 0.0D;
		double rangeValMaxLog1 = 0.0D;
		double[] rangeValMinLogRef = new double[]{rangeValMinLog};
		double[] rangeValMaxLogRef = new double[]{rangeValMaxLog};
		// computeNiceRange returns a step in its first output and a rounded-up bound in its
		// second; e.g. 37 gives 5 and 40.
		computeNiceRange(rangeMaxLevel[0], rangeValMinLogRef, rangeValMaxLogRef, axis);
		rangeValMinLog = rangeValMinLogRef[0];
		rangeValMaxLog = rangeValMaxLogRef[0];
		double[] rangeValMinLog1Ref = new double[]{rangeValMinLog1};
		double[] rangeValMaxLog1Ref = new double[]{rangeValMaxLog1};
		computeNiceRange(rangeMinLevel[0], rangeValMinLog1Ref, rangeValMaxLog1Ref, axis);
		rangeValMinLog1 = rangeValMinLog1Ref[0];
		rangeValMaxLog1 = rangeValMaxLog1Ref[0];
		// rangeMaxVal takes the smaller of rangeMaxLevel and its rounded bound, and rangeMinVal
		// the larger of rangeMinLevel and its rounded bound; scale-metrics owner types keep
		// rangeMinLevel unrounded.
		rangeMaxVal[0] = rangeMaxLevel[0] < rangeValMaxLog ? rangeMaxLevel[0] : rangeValMaxLog;

		if (ChartTypes.usesScaleMetrics(axis.getChart().getOwner().getType()))
		{
			rangeValMaxLog1 = rangeMinLevel[0];
		}
		rangeMinVal[0] = rangeMinLevel[0] > rangeValMaxLog1 ? rangeMinLevel[0] : rangeValMaxLog1;

		// The step with the larger magnitude wins, so the level with the larger magnitude sets the
		// tick spacing.
		if (MathHelper.abs(rangeValMinLog1) > MathHelper.abs(rangeValMinLog))
		{
			step[0] = MathHelper.abs(rangeValMinLog1);
		}
		else
		{
			step[0] = MathHelper.abs(rangeValMinLog);
		}

		// Here all ranges are considered positive only.
		if (rangeMinLevel[0] != rangeMaxLevel[0] && rangeMinLevel[0] > 0 && rangeMaxLevel[0] > 0)
		{
			// Positive levels: MathUtil.subtract gives the spread, and the ratio test against 5
			// matches the linear case.
			double rangeVal = MathUtil.subtract(rangeMinLevel[0], rangeMaxLevel[0]);
			double rangeValMin = 0.0D;
			double rangeValMax = 0.0D;
			double[] rangeValMinRef = new double[]{rangeValMin};
			double[] rangeValMaxRef = new double[]{rangeValMax};
			computeNiceRange(rangeVal, rangeValMinRef, rangeValMaxRef, axis);
			double stepVal = rangeValMinRef[0];
			double stepVal1 = rangeValMaxRef[0];
			double levelRange = rangeMaxLevel[0] / rangeVal;
			boolean isLargeLevel = levelRange >= 5;

			// Levels 100 and 120 give a spread of 20, nice step 5 and bound 25, so rangeMinVal
			// becomes 125; 20/5 = 4 intervals is below 8, so stepUp is not called.
			if (isLargeLevel)
			{
				rangeMinVal[0] = rangeMaxLevel[0] + stepVal1;

				step[0] = MathHelper.abs(stepVal);

				if (MathUtil.subtract(rangeMinLevel[0], rangeMaxLevel[0]) / step[0] >= 8)
				{
					stepUp(step);
				}

				int tenPower = MathUtil.magnitudeDigits(step[0]);
				// i places the base about half a spread below rangeMaxLevel, rounded to a multiple
				// of the step: (3·100 − 120)/(2·5) = 18, and 18·5 = 90.
				double i = MathHelper.roundToDigits(MathHelper.roundNearest(MathHelper.roundToDigits(3.0 * rangeMaxLevel[0] - rangeMinLevel[0], 10) / (2.0 * step[0])) * step[0], tenPower);

				if (isLogMinAutoScaled && isLogMaxAutoScaled)
				{
					axis.setMinValue(i);
					isLogMinAutoScaled = false;
					rangeMaxVal[0] = i;
				}
			}
			else
			{
				// A small ratio puts the base at 0 when both bounds are automatic, and rangeMaxVal
				// becomes 0 in any case.
				if (isLogMinAutoScaled && isLogMaxAutoScaled)
				{
					axis.setMinValue(0.0D);
					isLogMinAutoScaled = false;
				}
				rangeMaxVal[0] = 0.0D;
			}
		}
		else if (rangeMinLevel[0] != rangeMaxLevel[0] && rangeMinLevel[0] < 0 && rangeMaxLevel[0] < 0)
		{
			// Negative levels: the spread is rangeMaxLevel - rangeMinLevel, and stepUp runs when
			// the levels span 8 or more steps.
			double rangeVal = rangeMaxLevel[0] - rangeMinLevel[0];
			double rangeValMin = 0.0D;
			double rangeValMax = 0.0D;
			double[] rangeValMinRef = new double[]{rangeValMin};
			double[] rangeValMaxRef = new double[]{rangeValMax};
			computeNiceRange(rangeVal, rangeValMinRef, rangeValMaxRef, axis);
			double stepVal = rangeValMinRef[0];
			double stepVal1 = rangeValMaxRef[0];
			double levelRange = rangeMaxLevel[0] / rangeVal;
			boolean isLargeLevel = levelRange >= 5;

			if (isLargeLevel)
			{
				rangeMinVal[0] = rangeMinLevel[0] - stepVal1 / 2.0;
				rangeMaxVal[0] = rangeMinLevel[0] + stepVal1;

				step[0] = MathHelper.abs(stepVal);

				if ((rangeMinLevel[0] - rangeMaxLevel[0]) / step[0] >= 8)
				{
					stepUp(step);
				}

				int tenPower = MathUtil.magnitudeDigits(step[0]);
				double i = 0.0D;
				// i walks down from 0 until it is no more than three steps above rangeMinLevel;
				// e.g. a step of 10 and a level of -95 stop at -70, because -70 − 30 = -100 is not
				// above -95.
				while (i - 3.0 * step[0] > rangeMinLevel[0])
				{
					i = MathHelper.roundToDigits(i, tenPower) - step[0];
				}

				if (isLogMinAutoScaled && isLogMaxAutoScaled)
				{
					axis.setMaxValue(i);
					isLogMaxAutoScaled = false;
					rangeMinVal[0] = i;
				}
			}
			else
			{
				if (isLogMinAutoScaled && isLogMaxAutoScaled)
				{
					axis.setMaxValue(0.0D);
					isLogMaxAutoScaled = false;
				}
				rangeMinVal[0] = 0.0D;
			}
		}
		else if (rangeMinLevel[0] != rangeMaxLevel[0] && rangeMinLevel[0] > 0 && rangeMaxLevel[0] < 0)
		{
			// Levels of opposite sign use the nice step of the full spread, stepped up when it
			// would give more than 9 intervals; e.g. 50 and -30 give a spread of 80 and a step of
			// 10, and 8 intervals keep it.
			double rangeVal = rangeMinLevel[0] - rangeMaxLevel[0];
			double rangeValMin = 0.0D;
			double rangeValMax = 0.0D;
			double[] rangeValMinRef = new double[]{rangeValMin};
			double[] rangeValMaxRef = new double[]{rangeValMax};
			computeNiceRange(rangeVal, rangeValMinRef, rangeValMaxRef, axis);
			double stepVal = rangeValMinRef[0];

			step[0] = MathHelper.abs(stepVal);

			if ((rangeMinLevel[0] - rangeMaxLevel[0]) / step[0] > 9)
			{
				stepUp(step);
			}
		}

		// Range type selection as in calculateLinearScale, except that equal positive levels also
		// pin the axis min at 0 and equal negative levels pin the axis max at 0.
		if (isLogMinAutoScaled && isLogMaxAutoScaled)
		{
			rangeType[0] = 3;
			if (rangeMaxLevel[0] == 0 || (rangeMinLevel[0] == rangeMaxLevel[0] && (rangeMinLevel[0] > 0)))
			{
				axis.setMinValue(0.0D);
				rangeType[0] = 2;
				rangeMaxVal[0] = 0;
			}
			if (rangeMinLevel[0] == 0 || (rangeMinLevel[0] == rangeMaxLevel[0] && (rangeMinLevel[0] < 0)))
			{
				axis.setMaxValue(0.0D);
				rangeType[0] = 1;
				rangeMinVal[0] = 0;
			}
		}
		else if (isLogMinAutoScaled && !isLogMaxAutoScaled)
		{
			rangeType[0] = 1;
			// For scale-metrics owner types rangeMinVal drops back to rangeMinLevel when rounding
			// moved it a full step or more past the level; other types copy the axis max.
			if (ChartTypes.usesScaleMetrics(axis.getChart().getOwner().getType()))
			{
				if (rangeMinVal[0] - rangeMinLevel[0] >= step[0])
				{
					rangeMinVal[0] = rangeMinLevel[0];
				}
			}
			else
			{
				rangeMinVal[0] = axis.getMaxValue();
			}
			rangeMinLevel[0] = axis.getMaxValue();
		}
		else if (!isLogMinAutoScaled && isLogMaxAutoScaled)
		{
			rangeType[0] = 2;
			rangeMaxVal[0] = axis.getMinValue();
			rangeMaxLevel[0] = axis.getMinValue();
		}
		else
		{
			// With both bounds fixed, the step is recomputed as the nice step of the fixed span;
			// e.g. an axis of 0..100 gives a span of 100 and a step of 20.
			rangeType[0] = 2;
			rangeMaxVal[0] = axis.getMinValue();
			rangeMinVal[0] = axis.getMaxValue();
			rangeMaxLevel[0] = axis.getMinValue();
			rangeMinLevel[0] = axis.getMaxValue();
			double rangeVal = MathUtil.subtract(rangeMinLevel[0], rangeMaxLevel[0]);
			double rangeValMin = 0.0D;
			double rangeValMax = 0.0D;
			double[] rangeValMinRef = new double[]{rangeValMin};
			double[] rangeValMaxRef = new double[]{rangeValMax};
			computeNiceRange(rangeVal, rangeValMinRef, rangeValMaxRef, axis);
			double stepVal = rangeValMinRef[0];
			step[0] = stepVal;
		}

		// Vertical axes and bubble charts also go through fitTickStep, which raises or lowers the
		// step against its interval limit.
		if (!horizontal || ChartTypes.isBubbleType(axis.getChart().getOwner().getType()))
		{
			fitTickStep(rangeMaxVal[0], rangeMinVal[0], step, rangeType[0], originMinVal, originMaxVal, isMaxAutoScaled, isMinAutoScaled, axis);
		}
	}

	/**
	 * Rebuilds tickValues from scratch for the range type, always ending in descending order. Type
	 * 1 counts down from maxOfRange, type 2 counts up from minOfRange and then reverses, and type
	 * 3 builds both sides of zero. Fixed axis bounds replace any tick beyond them, and auto bounds
	 * then drop or add one end tick by the 20/21 rule.
	 */
	public static void generateTicks(int rangeType, double step, double minOfRange, double maxOfRange, ItemList<Object> tickValues, double originMinVal, double originMaxVal, boolean isAutoMinValue, boolean isAutoMaxValue, boolean isPercent, ChartAxis3 axis)
	{
		tickValues.clear();
		if (rangeType == 1)
		{
			// The descending walk keeps value90 as a NetDecimal stepped by NetDecimal.difference,
			// and each emitted tick is rounded with roundToDigits; e.g. maxOfRange 10, minOfRange
			// 1 and step 5 give 10, 5 and 0, stopping at the first tick at or below minOfRange.
			NetDecimal value90 = TypeConverter.toObjectValue(maxOfRange, 14).copy();
			int uStep = MathUtil.magnitudeDigits(step);
			for (; NetDecimal.greaterOrEqual(value90, TypeConverter.toObjectValue(Double.valueOf(minOfRange), 14)) || NetDecimal.lessThan(NetDecimal.difference(TypeConverter.toObjectValue(Double.valueOf(minOfRange), 14), value90), TypeConverter.toObjectValue(Double.valueOf(step), 14));)
			{
				double tmpValue = MathHelper.roundToDigits(TypeConverter.toDouble(value90, 15), uStep);
				if (!axis.getOptions().isMinAuto() && tmpValue < axis.getMinValue())
				{
					tickValues.addItem(axis.getMinValue());
				}
				else
				{
					tickValues.addItem(tmpValue);
				}
				NetDecimal.difference(value90, TypeConverter.toObjectValue(Double.valueOf(step), 14)).copyTo(value90);
			}
			// End adjustment by fullness: e.g. maxOfRange 105, step 20, ticks 105 down to 5 and
			// originMaxVal 8 give (8 − 105)/(5 − 105) = 0.97 > 20/21 ≈ 0.952, so one more tick at
			// -15 is added. A zero last tick is never adjusted.
			if (isAutoMaxValue)
			{
				double lastValue = 2147483647;
				if (tickValues.size() > 0)
				{
					lastValue = TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class);
				}
				if (originMaxVal - lastValue > step && lastValue != 0)
				{
					if ((originMaxVal - maxOfRange) / ((lastValue + step - maxOfRange)) <= 20.0 / 21.0)
					{
						tickValues.removeAt(tickValues.size() - 1);
					}
				}
				else if ((originMaxVal - maxOfRange) / ((lastValue - maxOfRange)) > 20.0 / 21.0 && lastValue != 0)
				{
					TypeConverter.toObjectValue(MathHelper.roundToDigits(lastValue - step, uStep), 14).copyTo(value90);
					tickValues.addItem(value90.copy());
				}
			}
			// Every item is normalised to double because the appended tick is a NetDecimal copy,
			// and later code unboxes ticks as double.
			for (int i = 0; i < tickValues.size(); i++)
			{
				tickValues.set_Item(i, ValueConverter.toDouble(tickValues.get_Item(i)));
			}
		}
		else if (rangeType == 2)
		{
			// Counts up from minOfRange to the first tick at or past maxOfRange; e.g. 0..9 with
			// step 5 gives 0, 5 and 10 before the reverse.
			double value = minOfRange;
			int uStep = MathUtil.magnitudeDigits(step);
			for (; value <= maxOfRange || value < maxOfRange + step;)
			{
				double tmpValue = MathHelper.roundToDigits(value, uStep);
				if (!axis.getOptions().isMaxAuto() && tmpValue > axis.getMaxValue())
				{
					tickValues.addItem(axis.getMaxValue());
				}
				else
				{
					tickValues.addItem(tmpValue);
				}
				value = tmpValue + step;
			}
			// Before the reverse the last item is the highest tick, and the same 20/21 rule
			// removes it or appends one more step above it.
			if (isAutoMinValue)
			{
				double firstValue = -2147483648;
				if (tickValues.size() > 0)
				{
					firstValue = TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class);
				}
				if (MathUtil.subtract(firstValue, originMinVal) > step && firstValue != 0)
				{
					if ((originMinVal - minOfRange) / ((firstValue - step - minOfRange)) <= 20.0 / 21.0)
					{
						tickValues.removeAt(tickValues.size() - 1);
					}
				}
				else if ((originMinVal - minOfRange) / ((firstValue - minOfRange)) > 20.0 / 21.0 && firstValue != 0)
				{
					tickValues.addItem(MathHelper.roundToDigits(firstValue + step, uStep));
				}
			}

			// Reversing puts the largest tick first, matching the order of range type 1.
			tickValues.reverse();
		}

		else
		{
			// Positive ticks run from 0 upward past maxOfRange and are reversed, then negatives
			// from -step downward are appended, so 0 appears once; e.g. -7..12 with step 5 gives
			// 15, 10, 5, 0, -5, -10 before the end adjustments.
			double value = 0d;
			int uStep = MathUtil.magnitudeDigits(step);
			for (; value <= maxOfRange || MathUtil.subtract(value, maxOfRange) < step;)
			{
				double tmpValue = MathHelper.roundToDigits(value, uStep);
				if (!axis.getOptions().isMaxAuto() && tmpValue > axis.getMaxValue())
				{
					tickValues.addItem(axis.getMaxValue());
				}
				else
				{
					tickValues.addItem(tmpValue);
				}
				value = tmpValue + step;
			}
			if (isAutoMinValue)
			{
				double firstValue = -2147483648;
				if (tickValues.size() > 0)
				{
					firstValue = TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class);
				}
				if (firstValue - originMinVal > step)
				{
					if ((originMinVal - originMaxVal) / ((firstValue - step - originMaxVal)) <= 20.0 / 21.0)
					{
						tickValues.removeAt(tickValues.size() - 1);
					}
				}
				else if ((originMinVal - originMaxVal) / ((firstValue - originMaxVal)) > 20.0 / 21.0)
				{
					tickValues.addItem(MathHelper.roundToDigits(firstValue + step, uStep));
				}
			}

			tickValues.reverse();
			// The negative walk starts one step below zero so 0 is not emitted twice.
			value = 0d - step;
			for (; value >= minOfRange || MathUtil.subtract(minOfRange, value) < step;)
			{
				double tmpValue = MathHelper.roundToDigits(value, uStep);
				if (!axis.getOptions().isMinAuto() && tmpValue < axis.getMinValue())
				{
					tickValues.addItem(axis.getMinValue());
				}
				else
				{
					tickValues.addItem(tmpValue);
				}
				value = tmpValue - step;
			}
			if (isAutoMaxValue)
			{
				double lastValue = 2147483647;
				if (tickValues.size() > 0)
				{
					lastValue = TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class);
				}
				if (originMaxVal - lastValue > step)
				{
					if ((originMaxVal - originMinVal) / (lastValue + step - originMinVal) <= 20.0 / 21.0)
					{
						tickValues.removeAt(tickValues.size() - 1);
					}
				}
				else if ((originMaxVal - originMinVal) / (lastValue - originMinVal) > 20.0 / 21.0)
				{
					tickValues.addItem(MathHelper.roundToDigits(lastValue - step, uStep));
				}
			}
		}

		// For percent groups or owners that trimsOuterTicks, one outer tick lying at least a step
		// beyond the data is dropped from each end, but only for an automatic bound, a non-zero
		// tick and at least three ticks.
		if (tickValues.size() >= 2)
		{
			if ((isPercent || ChartTypes.trimsOuterTicks(axis.getChart().getOwner())) && TypeConverter.checkNotNull(tickValues.get_Item(0), double.class) >= originMinVal + step && TypeConverter.checkNotNull(tickValues.get_Item(0), double.class) != 0 && isAutoMinValue && tickValues.size() >= 3)
			{
				tickValues.removeAt(0);
			}

			if ((isPercent || ChartTypes.trimsOuterTicks(axis.getChart().getOwner())) && TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class) <= MathUtil.subtract(originMaxVal, step) && TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class) != 0 && isAutoMaxValue && tickValues.size() >= 3)
			{
				tickValues.removeAt(tickValues.size() - 1);
			}
		}
	}

	/**
	 * Measures an axis label extent.
	 */
	static float measureLabelExtent(boolean horizontal, ChartSeries chartSeries, Rectangle2 rectangle, ChartAxis3 axis)
	{
		// Overload that measures with the axis's own label font.
		return measureLabelExtent(horizontal, chartSeries, rectangle.copy(), axis, axis.getLabelFont());
	}

	/**
	 * Estimates the space the labels need along the axis. Returns 0 when the axis has no options
	 * or its kind is 3. The longest label is measured once and multiplied by the number of gaps
	 * between labels.
	 */
	static float measureLabelExtent(boolean horizontal, ChartSeries chartSeries, Rectangle2 rectangle, ChartAxis3 axis, Font2 font)
	{
		if (axis.getOptions() == null || axis.getOptions().getKind() == 3)
		{
			return 0.0F;
		}
		int sign = chartSeries.getSeriesDefinition().getType();
		String format = "";
		boolean skipSep = false;
		double value = 0.0D;
		String longest = "";
		for (int i = 0; i < axis.labelValues.size(); i++)
		{
			value = TypeConverter.checkNotNull(axis.labelValues.get_Item(i), double.class);
			// Series types 32 and 2 are formatted as percentages, dividing each value by 100;
			// otherwise the format stays empty.
			if (sign == 32 || sign == 2)
			{
				value /= 100.0D;
				format = "0%";
			}

			// A custom format goes through NumberFormatter with the format above; otherwise
			// AxisLabelFormatter formats the value for the axis.
			String text = axis.isCustomFormat() ? NumberFormatter.formatObject(Double.valueOf(value), format, skipSep) : AxisLabelFormatter.formatLabel(Double.valueOf(value), axis);
			// The longest label is chosen by character count, not by measured width.
			if (text.length() > longest.length())
			{
				longest = text;
			}
		}

		ImageSize sz = new ImageSize(rectangle.getWidth(), rectangle.getHeight());
		SizeF textSize = new SizeF();
		TextMeasurer2.measureRotatedText(longest, axis.getLabelRotation(), font != null ? font : axis.getLabelFont(), ImageSize.copyOf(sz).toSize(), 1, 1).fillSize(textSize);
		float labelExtent = 0.0F;
		if (horizontal)
		{
			// E.g. a longest label 30 units wide and 6 labels give 30·5 = 150 on a horizontal
			// axis; vertical axes use the height instead.
			labelExtent = textSize.getWidth() * (axis.labelValues.size() - 1F);
		}
		else
		{
			labelExtent = textSize.getHeight() * (axis.labelValues.size() - 1F);
		}
		return labelExtent;
	}

	/**
	 * Computes a nice range.
	 *
	 * @param value         range.
	 * @param minOfRange    Out parameter. Returns the step of the range.
	 * @param maxOfRange    Out parameter. Returns maximum of range
	 */
	public static void computeNiceRange(double value, double[] minOfRange, double[] maxOfRange, ChartAxis3 axis)
	{
		// Works on the absolute value and restores the sign at the end; e.g. 37 gives step 5 and
		// bound 40, and -37 gives -5 and -40. A zero value gives 0 and 0.
		boolean isPositiveVal = !(value < 0);
		value = MathHelper.abs(value);
		minOfRange[0] = 0.0D;
		maxOfRange[0] = 0.0D;

		if (value > 1)
		{
			computeMagnitudeRange(value, minOfRange, maxOfRange);
		}
		else
		{
			if (value == 0)
			{
				return;
			}
			// Values up to 1 are scaled up by 10^logRang before computeMagnitudeRange, and both
			// outputs are divided by the same factor, so the nice step keeps the value's scale.
			int logRang = MathUtil.magnitudeDigits(value);
			computeMagnitudeRange(value * MathHelper.pow(10, logRang), minOfRange, maxOfRange);
			minOfRange[0] /= MathHelper.pow(10, logRang);
			maxOfRange[0] /= MathHelper.pow(10, logRang);
		}

		if (!isPositiveVal)
		{
			// Case of negative level.
			minOfRange[0] = -minOfRange[0];
			maxOfRange[0] = -maxOfRange[0];
			return;
		}
	}

	/**
	 * Reads the first two significant digits of the value's invariant string and derives a step
	 * and a rounded-up bound from them, both scaled by the number of integer digits.
	 */
	private static void computeMagnitudeRange(double value, double[] minOfRange, double[] maxOfRange)
	{
		char decimalChar = '.';
		value = MathHelper.abs(value);
		// A scientific form is split at E: the mantissa is used for the digits, and the exponent
		// part is appended to both outputs at the end.
		String Val = DoubleChecks.toInvariantString(value);
		String expString = "";
		if (StringHelper.indexOf(Val, "E") > 0)
		{
			String[] splitted = StringHelper.split(Val, 'E');
			Val = splitted[0];
			expString = StringHelper.concat("E", splitted[1]);
		}

		int high = IntegerFormatter.toInteger(CharHelper.digitValue(Val.charAt(0)));
		int low = 0;

		// The second digit is taken from the third character when the second one is the decimal
		// point; e.g. "5.5" gives 5 and 5.
		if (Val.length() > 1)
		{
			low = IntegerFormatter.toInteger((Val.charAt(1)) != decimalChar ? CharHelper.digitValue(Val.charAt(1)) : CharHelper.digitValue(Val.charAt(2)));
		}

		int coeff;
		// A leading 1 uses step 2 and the next even second digit strictly above; e.g. 13 gives
		// coeff (3/2 + 1)·2 = 4, so the bound is 14. Above 19047 (scaled up for longer strings) it
		// switches to step 5 like the next case.
		if (high == 1)
		{
			if (value > (Val.length() <= 5 ? 19047D : (19047D * MathHelper.pow(10, Val.length() - 5.0))))
			{
				if (low % 5 > 0)
				{
					high += 1;
					coeff = 0;
				}
				else
				{
					coeff = 5;
				}
				minOfRange[0] = 5;
			}
			else
			{

				coeff = (low / 2) + 1;
				coeff *= 2;
				minOfRange[0] = 2;
			}
		}
		else if (high < 5)
		{
			// A leading 2 to 4 uses step 5 and rounds the second digit up to 5 or the next ten;
			// e.g. 37 gives 40, 35 stays 35 and 20 gives 25.
			if (low % 5 > 0)
			{
				high += 1;
				coeff = 0;
			}
			else
			{
				coeff = 5;
			}
			minOfRange[0] = 5;
		}
		else
		{
			// A leading 5 to 9 uses step 10 and the next ten; e.g. 80 gives a bound of 90.
			high += 1;
			minOfRange[0] = 10;
			coeff = 0;
		}

		// relCount counts the characters before the decimal point and scales both outputs by
		// 10^(relCount − 2); e.g. 370 gives step 5·10 = 50 and bound 40·10 = 400, and 5.5 gives 1
		// and 6.
		int relCount = Val.length();
		int dotPos = StringHelper.indexOfFrom(Val, decimalChar, 0);
		if (dotPos > 0)
		{
			relCount = dotPos;
		}

		// Both branches scale the same way; the exponent branch then rebuilds each output as text
		// and parses it back with the exponent reattached.
		if ("".equals(expString))
		{
			minOfRange[0] = minOfRange[0] * MathHelper.pow(10, (relCount - 2D));
			maxOfRange[0] = (high * 10 + coeff) * MathHelper.pow(10, (relCount - 2D));
		}
		else
		// When the string has an exponent.
		{
			minOfRange[0] = minOfRange[0] * MathHelper.pow(10, (relCount - 2D));
			maxOfRange[0] = (high * 10 + coeff) * MathHelper.pow(10, (relCount - 2D));
			minOfRange[0] = ValueConverter.parseDouble(StringHelper.concat(DoubleChecks.toInvariantString(minOfRange[0]), expString));
			maxOfRange[0] = ValueConverter.parseDouble(StringHelper.concat(DoubleChecks.toInvariantString(maxOfRange[0]), expString));
		}
	}

	/**
	 * Increases the step to the next nice value.
	 *
	 * @param step Initial step value.
	 */
	private static void stepUp(double[] step)
	{
		// Moves a step to the next value in the 1-2-5 pattern by its leading digit: 1 and 5 double
		// and other digits multiply by 2.5, so 1 gives 2, 2 gives 5 and 5 gives 10. The sign is
		// kept and 0 stays 0.
		char decimalChar = '.';
		boolean isPositiveVal = !(step[0] < 0);
		step[0] = MathHelper.abs(step[0]);
		int estimator = 1;
		if (step[0] > 1d)
		{
			estimator = IntegerFormatter.toInteger(CharHelper.digitValue(DoubleChecks.toInvariantString(step[0]).charAt(0)));
		}
		else if (step[0] == 0)
		{
			step[0] = 0;
			return;
		}
		// Below 1 the first digit other than 0 or the point is used; e.g. 0.2 becomes 0.5 and 0.05
		// becomes 0.1.
		if (step[0] < 1d)
		{
			String stepStr = DoubleChecks.toInvariantString(step[0]);
			for (int i = 0; i < stepStr.length(); i++)
			{
				if ((stepStr.charAt(i)) != '0' && (stepStr.charAt(i)) != decimalChar)
				{
					estimator = IntegerFormatter.toInteger(CharHelper.digitValue(stepStr.charAt(i)));
					break;
				}
			}
		}

		// Exactly 1 keeps the estimator's initial value of 1 and so doubles to 2.
		if (estimator == 1 || estimator == 5)
		{
			// *2
			step[0] = 2 * step[0];
		}
		else
		{
			// *(10/4)
			step[0] = ((step[0] * 5) / 2F);
		}

		if (!isPositiveVal)
		{
			step[0] = -step[0];
		}
	}

	/**
	 * Decreases the step to the previous nice value.
	 *
	 * @param step Initial step value.
	 */
	private static void stepDown(double[] step)
	{
		// Moves a step to the previous value in the 1-2-5 pattern: leading 1 and 2 halve and other
		// digits multiply by 0.4, so 10 gives 5, 5 gives 2 and 2 gives 1. The sign is kept and 0
		// stays 0.
		char decimalChar = '.';
		boolean isPositiveVal = !(step[0] < 0);
		step[0] = MathHelper.abs(step[0]);
		int estimator = 1;
		if (step[0] > 1d)
		{
			estimator = IntegerFormatter.toInteger(CharHelper.digitValue(DoubleChecks.toInvariantString(step[0]).charAt(0)));
		}
		else if (step[0] == 0)
		{
			step[0] = 0;
			return;
		}
		if (step[0] < 1d)
		{
			String stepStr = DoubleChecks.toInvariantString(step[0]);
			for (int i = 0; i < stepStr.length(); i++)
			{
				if ((stepStr.charAt(i)) != '0' && (stepStr.charAt(i)) != decimalChar)
				{
					estimator = IntegerFormatter.toInteger(CharHelper.digitValue(stepStr.charAt(i)));
					break;
				}
			}
		}
		// E.g. 0.5 has leading digit 5 and becomes 0.2; 0.1 has leading digit 1 and becomes 0.05.
		if (estimator == 1 || estimator == 2)
		{
			// /2
			step[0] = step[0] / 2F;
		}
		else
		{
			// *(4/10)
			step[0] = ((step[0] * 2) / 5F);
		}

		if (!isPositiveVal)
		{
			step[0] = -step[0];
		}
	}

	/**
	 * Computes a new major unit value to fit points count.
	 *
	 * @param step Step value to modify.
	 */
	static void fitTickStep(double minVal, double maxVal, double[] step, int rangeType, double originMinVal, double originMaxVal, boolean isMinAutoScaled, boolean isMaxAutoScaled, ChartAxis3 axis)
	{
		// Extends the range to whole steps by range type, then adjusts the step. It steps up when
		// the range holds more than 11 intervals (10 for bubble owners) and otherwise steps down.
		double rangeMinVal = minVal;
		double rangeMaxVal = maxVal;

		int uStep = MathUtil.magnitudeDigits(step[0]);

		// With an automatic min, the walk goes down from maxVal in whole steps until it passes
		// minVal; a fixed min takes the axis minimum.
		if (rangeType == 1)
		{
			if (axis.getOptions().isMinAuto())
			{
				double i = maxVal;
				while (i >= minVal || minVal - i < step[0])
				{
					i = MathHelper.roundToDigits(i, uStep);
					rangeMinVal = i;
					i = MathUtil.subtract(i, step[0]);
				}

				// The 20/21 rule can push the end one more step out when the data nearly fill the
				// span, and never when that end is 0.
				if ((!(MathUtil.subtract(originMaxVal, rangeMinVal) > step[0]) || rangeMinVal == 0) && (originMaxVal - maxVal) / (rangeMinVal - maxVal) > 20.0 / 21.0 && rangeMinVal != 0)
				{
					rangeMinVal = MathHelper.roundToDigits(rangeMinVal - step[0], uStep);
				}
			}
			else
			{
				rangeMinVal = axis.getMinValue();
			}
		}
		else if (rangeType == 2)
		{
			// With an automatic max, the walk goes up from minVal in whole steps until it passes
			// maxVal, and the same fullness rule may add one more step unless the owner uses scale
			// metrics.
			if (axis.getOptions().isMaxAuto())
			{
				double i = minVal;
				while (i <= maxVal || i < maxVal + step[0])
				{
					i = MathHelper.roundToDigits(i, uStep);
					rangeMaxVal = i;
					i = MathUtil.add(i, step[0]);
				}

				if ((!(MathUtil.subtract(rangeMaxVal, originMinVal) > step[0]) || rangeMaxVal == 0) && !ChartTypes.usesScaleMetrics(axis.getChart().getOwner().getType()) && (originMinVal - minVal) / (rangeMaxVal - minVal) > 20.0 / 21.0 && rangeMaxVal != 0)
				{
					rangeMaxVal = MathHelper.roundToDigits(rangeMaxVal + step[0], uStep);
				}
			}
			else
			{
				rangeMaxVal = axis.getMaxValue();
			}
		}
		else
		{
			// Min
			if (axis.getOptions().isMinAuto())
			{
				double i = 0.0D;
				while (i >= minVal || minVal - i < step[0])
				{
					i = MathHelper.roundToDigits(i, uStep);
					rangeMinVal = i;
					i = MathUtil.subtract(i, step[0]);
				}

				if ((!(MathUtil.subtract(originMaxVal, rangeMinVal) > step[0]) || rangeMinVal == 0) && (originMaxVal - maxVal) / (rangeMinVal - maxVal) > 20.0 / 21.0 && rangeMinVal != 0)
				{
					rangeMinVal = MathHelper.roundToDigits(rangeMinVal - step[0], uStep);
				}
			}
			else
			{
				rangeMinVal = axis.getMinValue();
			}

			// Max
			if (axis.getOptions().isMaxAuto())
			{
				double i = 0.0D;
				while (i <= maxVal || i < maxVal + step[0])
				{
					i = MathHelper.roundToDigits(i, uStep);
					rangeMaxVal = i;
					i = MathUtil.add(i, step[0]);
				}

				if ((!(MathUtil.subtract(rangeMaxVal, originMinVal) > step[0]) || rangeMaxVal == 0) && (originMinVal - minVal) / (rangeMaxVal - minVal) > 20.0 / 21.0 && rangeMaxVal != 0)
				{
					rangeMaxVal = MathHelper.roundToDigits(rangeMaxVal + step[0], uStep);
				}
			}
			else
			{
				rangeMaxVal = axis.getMinValue();
			}
		}

		// oldStep allows a rollback: e.g. span 100 and step 5 give 20 intervals and stepUp makes
		// 10; span 40 and step 10 step down to 5 (40 is not above 50); span 60 and step 10 step
		// down to 5, but 60 > 50 restores 10.
		double oldStep = step[0];
		if ((rangeMaxVal - rangeMinVal) / step[0] > (ChartTypes.isBubbleType(axis.getChart().getOwner().getType()) ? 10 : 11))
		{
			stepUp(step);
		}
		else
		{
			stepDown(step);
			// check if stepDown was valid, or we should rollback
			if ((rangeMaxVal - rangeMinVal) > 10 * step[0])
			{
				// too low, rollback
				step[0] = oldStep;
			}
		}
	}

	/**
	 * Prepares strings for each label for the axis.
	 */
	static void buildAxisLabels(ItemList<Object> tickValues, Rectangle2 rectangle, int seriesGroupType, ItemList<ChartSeries> chartSeries, boolean horizontal, ChartAxis3 axis)
	{
		// Rebuilds tickValues from scratch. Scatter and bubble groups get a numeric axis from
		// point offsets; other groups get category labels or date ticks with a major unit of 1.
		tickValues.clear();
		ChartModel4 chart = axis.getChart();
		int intCount = ChartModel4.countPoints(chartSeries);

		if (ChartTypes.isScatterType(seriesGroupType) || ChartTypes.isBubbleType(seriesGroupType))
		{
			double originMinVal = 0.0D;
			double originMaxVal = 0.0D;
			double[] originMinValRef = new double[]{originMinVal};
			double[] originMaxValRef = new double[]{originMaxVal};
			// First pass over all series gives the overall offset range; an all-zero bubble range
			// forces a major unit of 1.
			computeStackedRange(chartSeries, originMinValRef, originMaxValRef, axis);
			originMinVal = originMinValRef[0];
			originMaxVal = originMaxValRef[0];
			if (ChartTypes.isBubbleType(seriesGroupType) && originMinVal == 0 && originMaxVal == 0)
			{
				axis.setMajorUnit(1.0D);
			}

			// Any series whose offsets give 0..0 is numbered 1, 2, 3 and so on, and the overall
			// range is then recomputed with those offsets.
			for (int j = 0; j < chartSeries.size(); j++)
			{
				ChartSeries temp = chartSeries.get_Item(j);
				double curMinVal = 0.0D;
				double curMaxVal = 0.0D;
				ItemList<ChartSeries> tmp = new ItemList<ChartSeries>();
				tmp.addItem(temp);
				double[] curMinValRef = new double[]{curMinVal};
				double[] curMaxValRef = new double[]{curMaxVal};
				computeStackedRange(tmp, curMinValRef, curMaxValRef, axis);
				curMinVal = curMinValRef[0];
				curMaxVal = curMaxValRef[0];
				if (curMinVal == 0 && curMaxVal == 0)
				{
					ItemList<ShapeStyleResolver> curPoints = temp.getPoints();
					for (int i = 0; i < curPoints.size(); i++)
					{
						curPoints.get_Item(i).setLineOffset(i + 1D);
					}
				}
			}

			originMinValRef[0] = originMinVal;
			originMaxValRef[0] = originMaxVal;
			computeStackedRange(chartSeries, originMinValRef, originMaxValRef, axis);
			originMinVal = originMinValRef[0];
			originMaxVal = originMaxValRef[0];
			// The computed maximum is passed as the minVal argument and the minimum as maxVal.
			buildTickValues(originMaxVal, originMinVal, tickValues, seriesGroupType, rectangle.copy(), true, chartSeries.get_Item(0), axis);
		}
		else
		{
			// Builds axis category ticks for the specified axis
			resolveDateMode(axis);
			// resolveDateMode may switch the axis into date mode 1 first, and in that mode
			// buildDateTicks fills the axis labels instead of tickValues.
			if (axis.getOptions() != null && axis.getOptions().getDateMode() == 1)
			{
				buildDateTicks(rectangle.copy(), seriesGroupType, chartSeries, horizontal, axis);
			}
			else
			{
				// Axis type 0 reads the row categories, and any other type reads the column
				// categories.
				ItemList<CategoryItem> categoryLabels = axis.getAxisType() == 0 ? chart.getRowCategories() : chart.getColumnCategories();
				if (categoryLabels.size() > 0)
				{
					// One string category anywhere keeps every label as its raw value; otherwise
					// formatted categories are rendered as dates from their numeric value.
					boolean isText = hasStringLabels(categoryLabels);
					for (int i = 0; i < categoryLabels.size() && i < intCount; i++)
					{
						CategoryItem category = categoryLabels.get_Item(i);
						Object axisLabel = category.getValue();
						// The date comes from MathUtil.toDateValue on the category's double value
						// and is formatted with the category's own format code.
						if (category.isFormatted() && !isText)
						{
							axisLabel = DateFormatter.formatDate(MathUtil.toDateValue(ValueConverter.toDouble(category.getValue()), false).getDateValue().getDateValue(), category.getFormatCode(), category.isDateOnly());
						}
						tickValues.addItem(axisLabel);
					}
					// Series types without their own X values get offsets 1..n so their points
					// line up with the categories.
					for (int i = 0; i < chartSeries.size(); i++)
					{
						ChartSeries series = chartSeries.get_Item(i);
						if (!ChartTypes.hasOwnXValues(series.getSeriesDefinition().getType()))
						{
							for (int j = 0; j < series.getPoints().size(); j++)
							{
								series.getPoints().get_Item(j).setLineOffset(j + 1D);
							}
						}
					}
				}
				else if (seriesGroupType == 26)
				{
					// Series group type 26 numbers the ticks from the first series's point count
					// and adds a category for each.
					for (int i = 1; i <= chartSeries.get_Item(0).getPoints().size(); i++)
					{
						tickValues.addItem(i);
						categoryLabels.addItem(new CategoryItem(null, Integer.valueOf(i)));
					}
				}
				else
				{
					// With no categories, ticks and new categories are numbered 1..intCount, and
					// every series's points get offsets 1..n.
					for (int i = 1; i <= intCount; i++)
					{
						tickValues.addItem(i);
						categoryLabels.addItem(new CategoryItem(null, Integer.valueOf(i)));
					}
					for (int i = 0; i < chartSeries.size(); i++)
					{
						ChartSeries series = chartSeries.get_Item(i);
						for (int j = 0; j < series.getPoints().size(); j++)
						{
							series.getPoints().get_Item(j).setLineOffset(j + 1D);
						}
					}
				}
				// Without crossing between categories, the axis runs from 1 to the count;
				// between-ticks layout widens it by half a category on each side, e.g. 4
				// categories give 0.5..4.5.
				if (!axis.isCrossBetween() && !axis.getChart().getOwner().isBetweenTicks())
				{
					axis.setMinValue(1D);
					axis.setMaxValue(intCount);
				}
				else
				{
					axis.setMinValue(0.5D);
					axis.setMaxValue(intCount + 0.5D);
				}

				// Category axes always step by one category, with minor ticks at half a category.
				axis.setMajorUnit(1.0D);
				axis.setMinorUnit(axis.getMajorUnit() / 2.0);
			}
		}
	}

	/**
	 * Returns true as soon as any category value is a String; an empty list returns false.
	 */
	private static boolean hasStringLabels(ItemList<CategoryItem> categoryLabels)
	{
		for (int i = 0; i < categoryLabels.size(); i++)
		{
			if (TypeConverter.isInstanceOf(categoryLabels.get_Item(i).getValue(), String.class))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns on date mode 1 when the first category is formatted with a date-like code and every
	 * non-blank category holds a Double, Integer, Boolean or DateTime. A null or empty-string
	 * value ends the scan without switching.
	 */
	private static void resolveDateMode(ChartAxis3 axis)
	{
		if (axis.getOptions() == null || axis.getOptions().getDateMode() == 1)
		{
			return;
		}
		ChartModel4 chart = axis.getChart();
		ItemList<CategoryItem> categoryLabels = axis.getAxisType() == 0 ? chart.getRowCategories() : chart.getColumnCategories();
		if (categoryLabels.size() > 0)
		{
			CategoryItem firstCategory = categoryLabels.get_Item(0);
			if (firstCategory.isFormatted() && isDateFormat(firstCategory.getFormatCode()))
			{
				boolean isAllNumbers = true;
				for (int i = 0; i < categoryLabels.size(); i++)
				{
					CategoryItem category = categoryLabels.get_Item(i);
					if (category.isBlank())
					{
						continue;
					}
					boolean isEmptyValue = category.getValue() == null;
					if ("".equals(category.getValue()))
					{
						isEmptyValue = true;
					}
					if (isEmptyValue)
					{
						isAllNumbers = false;
						break;
					}
					// Any other value type ends the scan, so one text category keeps the axis in
					// category mode.
					boolean isValueNumber = TypeConverter.isInstanceOf(category.getValue(), Double.class) || TypeConverter.isInstanceOf(category.getValue(), Integer.class) || TypeConverter.isInstanceOf(category.getValue(), Boolean.class) || TypeConverter.isInstanceOf(category.getValue(), DateTime.class);
					if (!isValueNumber)
					{
						isAllNumbers = false;
						break;
					}
				}
				if (isAllNumbers)
				{
					axis.getOptions().setDateMode(1);
				}
			}
		}
	}

	/**
	 * A null code is never date-like.
	 */
	private static boolean isDateFormat(String formatCode)
	{
		if (formatCode == null)
		{
			return false;
		}
		String resFormat = StringHelper.trimValue(formatCode);
		// The trimmed code is date-like when it contains y or d, or contains m with neither h nor
		// s; e.g. "mm:ss" returns false, while "mmm" and "yyyy" return true.
		if (StringHelper.indexOf(resFormat, "y") == -1 && StringHelper.indexOf(resFormat, "d") == -1 && (StringHelper.indexOf(resFormat, "m") == -1 || StringHelper.indexOf(resFormat, "h") != -1 || StringHelper.indexOf(resFormat, "s") != -1))
		{
			return false;
		}
		return true;
	}

	/**
	 * Fills the axis label list with date serials from the axis min to the axis max, stepping by
	 * the major unit in the axis's date units. Categories are trimmed to the point count and #N/A
	 * entries removed. One non-blank category that does not parse discards them all and generates
	 * 1..count. Each point's offset becomes its category's serial.
	 */
	private static void buildDateTicks(Rectangle2 rectangle, int seriesGroupType, ItemList<ChartSeries> chartSeries, boolean horizontal, ChartAxis3 axis)
	{
		// tickValues is the axis's own labelValues list, so the ticks built at the end become the
		// axis labels directly.
		ItemList<Object> tickValues = axis.labelValues;
		ChartModel4 chart = axis.getChart();
		ItemList<CategoryItem> categories = axis.getAxisType() == 0 ? chart.getRowCategories() : chart.getColumnCategories();
		int countPoint = ChartModel4.countPoints(chartSeries);
		boolean autoCategroies = categories.size() == 0;

		ItemList<Integer> values = new ItemList<Integer>();
		if (categories.size() > 0)
		{
			// Extra categories beyond the point count are removed from the shared list itself, not
			// from a copy.
			while (categories.size() > countPoint)
			{
				categories.removeAt(categories.size() - 1);
			}
			for (int j = 0; j < categories.size(); j++)
			{
				CategoryItem category = categories.get_Item(j);
				// Removing at j and decrementing j makes the next iteration revisit the same
				// index, which now holds the following category.
				if (category.getValue() != null && StringHelper.equalsText(category.getValue().toString(), "#N/A"))
				{
					categories.removeAt(j);
					j--;
					continue;
				}
				int tmpVal = parseTickValue(category.getValue(), false);
				// parseTickValue returns -10000 for unparseable values, so the >= 0 test keeps
				// only parsed serials; blank categories are skipped rather than forcing auto
				// categories.
				if (tmpVal >= 0)
				{
					values.addItem(tmpVal);
				}
				else if (!category.isBlank())
				{
					autoCategroies = true;
					values.clear();
					categories.clear();
					break;
				}
			}
		}
		if (autoCategroies)
		{
			String formatCode = "";
			// The generated categories get a format code chosen by date unit: units 0 and 1 share
			// one code, unit 2 has its own, and the rest use a year code.
			if (axis.getOptions().getDateUnit() == 1 || axis.getOptions().getDateUnit() == 0)
			{
				formatCode = "M/d/yyyy";
			}
			else if (axis.getOptions().getDateUnit() == 2)
			{
				formatCode = "MMM-yy";
			}
			else
			{
				formatCode = "yyyy";
			}
			for (int i = 1; i <= countPoint; i++)
			{
				CategoryItem category = new CategoryItem(null, Integer.valueOf(i));
				category.setFormatted(false);
				category.setFormatCode(formatCode);
				categories.addItem(category);
				values.addItem(i);
			}
		}
		for (int i = 0; i < chartSeries.size(); i++)
		{
			ChartSeries series = chartSeries.get_Item(i);
			// Offsets are set only for indexes that have both a category and a point, and null
			// points are skipped.
			int count = MathHelper.minInt(categories.size(), series.getPoints().size());
			for (int j = 0; j < count; j++)
			{
				ShapeStyleResolver point = series.getPoints().get_Item(j);
				if (point != null)
				{
					point.setLineOffset(parseTickValue(categories.get_Item(j).getValue(), false));
				}
			}
		}
		// A sorted copy gives the extremes: its last value sets an automatic max and its first an
		// automatic min, both converted by dateSerialForUnit.
		ItemList<Integer> intValues = new ItemList<Integer>(values);
		intValues.sort();
		if (axis.getOptions().isMaxAuto())
		{
			axis.setMaxValue(AxisLabelFormatter.dateSerialForUnit(axis.getOptions().getDateUnit(), intValues.get_Item(intValues.size() - 1), false));
		}
		if (axis.getOptions().isMinAuto())
		{
			axis.setMinValue(AxisLabelFormatter.dateSerialForUnit(axis.getOptions().getDateUnit(), intValues.get_Item(0), false));
		}
		// Label layout may change the units, base unit and rotation, so it must run before the
		// ticks are generated from them.
		layoutAxisLabels(rectangle.copy(), horizontal, autoCategroies, axis);
		// With an automatic date base fixed to the options, any date unit other than 1 becomes the
		// base unit with unit steps and both fixed-base flags set.
		if (axis.getOptions().isAutoDateBase() && axis.getOptions().isDateBaseFixed() && axis.getOptions().getDateUnit() != 1)
		{
			axis.setBaseUnit(axis.getOptions().getDateUnit());
			axis.setMajorBaseUnit(1);
			axis.setMajorUnit(1D);
			axis.setMinorUnit(1D);
			axis.setFixedBaseX(true);
			axis.setFixedBaseY(true);
		}
		// The first tick is the axis min converted to int, and the walk stops at the axis max.
		int start = TypeConverter.toInt32(axis.getMinValue(), 14), end = TypeConverter.toInt32(axis.getMaxValue(), 14), prev = start;
		tickValues.clear();
		tickValues.addItem(start);
		int next = AxisLabelFormatter.addDateUnits(axis.getOptions().getDateUnit(), axis.getBaseUnit(), TypeConverter.toInt32(axis.getMajorUnit(), 14), prev, false);
		// Each next tick is prev advanced by the integer major unit in the axis base unit, and a
		// tick equal to end is kept; e.g. if each step adds 7, 100 to 121 gives 100, 107, 114 and
		// 121.
		while (end - next >= 0)
		{
			tickValues.addItem(next);
			prev = next;
			next = AxisLabelFormatter.addDateUnits(axis.getOptions().getDateUnit(), axis.getBaseUnit(), TypeConverter.toInt32(axis.getMajorUnit(), 14), prev, false);
		}
	}

	/**
	 * Returns -10000 for "no value": null, empty or unparseable strings, and other objects whose
	 * conversion fails. Numbers and booleans go through ValueConverter.toInt32 and DateTime
	 * becomes a serial number.
	 */
	static int parseTickValue(Object value, boolean isDateOnly)
	{
		int longDate = -10000;
		if (value == null)
		{
			return longDate;
		}
		if (TypeConverter.isInstanceOf(value, String.class))
		{
			String strValue = value.toString();
			if ("".equals(strValue))
			{
				return longDate;
			}
			double[] parsedValue = new double[]{0.0D};
			// Strings are parsed as doubles in the invariant culture; any string that fails
			// returns the sentinel.
			if (DoubleChecks.tryParseDouble(strValue, 7, CultureProvider.getInvariant(), parsedValue))
			{
				// Any string that parses as a double is converted from the parsed value to an
				// integer.
				return TypeConverter.toInt32(parsedValue[0], 14);
			}
			return longDate;
		}
		if (TypeConverter.isInstanceOf(value, Double.class) || TypeConverter.isInstanceOf(value, Integer.class) || TypeConverter.isInstanceOf(value, Boolean.class))
		{
			return ValueConverter.toInt32(value);
		}
		// DateTime values are converted through AxisLabelFormatter.toSerialNumber.
		if (TypeConverter.isInstanceOf(value, DateTime.class))
		{
			return AxisLabelFormatter.toSerialNumber(TypeConverter.checkNotNull(value, DateTime.class).getDateValue().getDateValue(), false);
		}
		else
		{
			// Any other object type goes through toInt16, and a failure is logged and keeps the
			// sentinel.
			try
			{
				longDate = ValueConverter.toInt16(value);
			}
			catch (RuntimeException e)
			{
				ErrorLog.report(e);
			}
			return longDate;
		}
	}

	/**
	 * Measures the label for the axis max, plus a "0", to size one label along the axis, then
	 * picks a fitting routine by which units are automatic. Only the case of both units automatic,
	 * date mode and real categories falls through to the rotation loop at the end.
	 */
	private static void layoutAxisLabels(Rectangle2 rectangle, boolean horizontal, boolean autoCategroies, ChartAxis3 axis)
	{
		float minSize = 0;
		String text = AxisLabelFormatter.formatLabel(Double.valueOf(axis.getMaxValue()), axis);
		SizeF size = new SizeF(rectangle.getWidth(), rectangle.getHeight());
		float actualSize = 0.0F;
		float currentSize = 0.0F;
		boolean dateMode = axis.isAutoRotate();

		ImageSize labelSize = TextMeasurer2.measureCellText(text, 0, axis.getLabelFont(), size.toSize(), 1, 1).toImageSize();
		ImageSize measureSize = TextMeasurer2.measureTextSize("0", axis.getLabelFont()).toImageSize();

		// A horizontal axis compares label heights with the rectangle height; a vertical one
		// compares widths, adding one "0" width in date mode.
		if (horizontal)
		{
			actualSize = rectangle.getHeight();
			currentSize = labelSize.getHeight();
		}
		else
		{
			actualSize = rectangle.getWidth();
			if (dateMode)
			{
				currentSize = (float)labelSize.getWidth() + measureSize.getWidth();
			}
			else
			{
				if (axis.getLabelRotation() == 0)
				{
					currentSize = labelSize.getWidth();
				}
				else if (axis.getLabelRotation() == 90 || axis.getLabelRotation() == -90)
				{
					currentSize = labelSize.getHeight();
				}
				else
				{
					// Rotated labels take height / cos(angle); e.g. a height of 12 at 45 degrees
					// gives about 17.
					currentSize = (float)(labelSize.getHeight() / MathHelper.cos(MathHelper.normalizeAngle(axis.getLabelRotation()) * 3.141592653589793 / 180.0));
				}
			}
		}
		int baseUnit = axis.getOptions().getDateUnit();
		int labelCount = axis.getLabelCount();

		// With both units automatic, date mode and real categories, the units reset to 1 in base
		// unit 1 and the loop below runs. Auto categories, or no date mode, go to
		// fitDateStepsFixed instead.
		if (axis.isMajorAuto() && axis.isMinorAuto())
		{
			if (dateMode && !autoCategroies)
			{
				axis.setBaseUnit(1);
				axis.setMajorBaseUnit(1);
				axis.setMajorUnit(1D);
				axis.setMinorUnit(1D);
			}
			else
			{
				fitDateStepsFixed(axis, labelCount, currentSize, actualSize);
				return;
			}
		}
		else if (axis.isMajorAuto() && axis.isMinorAuto() == false)
		{
			chooseLabelStep(labelCount, autoCategroies, axis, currentSize, actualSize, labelSize.toImageSize());
			return;
		}
		else if (axis.isMajorAuto() == false && axis.isMinorAuto() == true)
		{
			rotateForLabelFit(labelCount, autoCategroies, axis, currentSize, actualSize, labelSize.toImageSize());
			return;
		}
		else
		{
			rotateForRotationFit(labelCount, autoCategroies, axis, currentSize, actualSize, labelSize.toImageSize());
			return;
		}

		// Rotation goes from 0 to 45 to 90; at 90 the major unit is coarsened for the current base
		// unit, rotation resets to 0 and the label count is recomputed, until all labels fit.
		while ((labelCount * (currentSize + minSize)) > actualSize)
		{
			switch (axis.getLabelRotation())
			{
				case 0:
					axis.setLabelRotation(45);
					currentSize = (float)(labelSize.getHeight() / MathHelper.cos(MathHelper.normalizeAngle(axis.getLabelRotation()) * 3.141592653589793 / 180.0));
					continue;
				case 45:
					axis.setLabelRotation(90);
					currentSize = labelSize.getHeight() * 2.0F;
					continue;
				case 90:
				{
					switch (baseUnit)
					{
						case 1:
							// Base unit 1 steps the major unit from 1 to 2 to 7, then switches to
							// base unit 2 with a unit of 1.
							if (axis.getMajorUnit() == 1)
							{
								axis.setMajorUnit(2D);
							}
							else if (axis.getMajorUnit() == 2D)
							{
								axis.setMajorUnit(7D);
							}
							else
							{
								axis.setMajorUnit(1D);
								baseUnit = 2;
								axis.setBaseUnit(2);
								axis.setMajorBaseUnit(2);
							}
							break;
						case 2:
							if (axis.getMajorUnit() == 1)
							{
								axis.setMajorUnit(2);
							}
							else
							{
								axis.setMajorUnit(1);
								baseUnit = 3;
								axis.setBaseUnit(3);
								axis.setMajorBaseUnit(3);
							}
							break;
						case 3:
							axis.setMajorUnit(axis.getMajorUnit() + 1);
							break;
					}
					// After coarsening, labels go back to horizontal and are measured by width
					// again.
					axis.setLabelRotation(0);
					currentSize = labelSize.getWidth();
					int count = axis.getLabelCountFor(baseUnit);
					// A zero label count is raised to 1 so the recount never starts from zero
					// labels.
					if (count == 0)
					{
						count = 1;
					}
					// The new label count is the count for the base unit divided by the major unit
					// and converted to int.
					labelCount = (TypeConverter.toInt32(count / axis.getMajorUnit(), 14));
					continue;
				}
			}
		}
	}

	/**
	 * Picks the units for auto categories, or when date mode is off. If every label fits at its
	 * size, each one gets a unit step; otherwise dayAmount, the units each label must span, is
	 * mapped to a major unit and base unit by date unit.
	 */
	private static void fitDateStepsFixed(ChartAxis3 axis, int labelCount, float currentSize, float actualSize)
	{
		float minSize = 0;
		// E.g. 10 labels 20 units wide fit in 250, so units 1 and 1 are kept in the axis's date
		// unit.
		if ((labelCount * (currentSize + minSize)) < actualSize)
		{
			axis.setMajorUnit(1D);
			axis.setMinorUnit(1D);
			axis.setBaseUnit(axis.getOptions().getDateUnit());
			axis.setMajorBaseUnit(axis.getOptions().getDateUnit());
		}
		else
		{
			int maxLabelCount = Math.max(1, TypeConverter.toInt32((actualSize / (currentSize + minSize)), 13));

			int dayAmount = labelCount;
			// Ceiling division gives the units per label. For example, 45 labels that fit 10 at a
			// time give 5. The fit count is at least 1.
			if (labelCount % maxLabelCount == 0)
			{
				dayAmount = labelCount / maxLabelCount;
			}
			else
			{
				dayAmount = labelCount / maxLabelCount + 1;
			}

			// Date unit 1 maps dayAmount to 1 or 2, then 7, then 14 (minor 7), then one unit of
			// base 2, then ceil(dayAmount / 30) in base 2, then ceil(dayAmount / 360) in base 3;
			// e.g. 45 gives a major unit of 2 in base 2.
			if (axis.getOptions().getDateUnit() == 1)
			{
				if (dayAmount <= 2)
				{
					axis.setMajorUnit(dayAmount);
					axis.setMinorUnit(1D);
					axis.setBaseUnit(axis.getOptions().getDateUnit());
					axis.setMajorBaseUnit(axis.getOptions().getDateUnit());
				}
				else if (dayAmount > 2 && dayAmount <= 7)
				{
					axis.setMajorUnit(7D);
					axis.setMinorUnit(1D);
					axis.setBaseUnit(axis.getOptions().getDateUnit());
					axis.setMajorBaseUnit(axis.getOptions().getDateUnit());
				}
				else if (dayAmount > 7 && dayAmount <= 14)
				{
					axis.setMajorUnit(14D);
					axis.setMinorUnit(7D);
					axis.setBaseUnit(axis.getOptions().getDateUnit());
					axis.setMajorBaseUnit(axis.getOptions().getDateUnit());
				}
				else if (dayAmount > 14 && dayAmount <= 30)
				{
					axis.setMajorUnit(1D);
					axis.setMinorUnit(1D);
					axis.setBaseUnit(2);
					axis.setMajorBaseUnit(2);
				}
				else if (dayAmount > 30 && dayAmount <= 360)
				{
					axis.setMajorUnit(dayAmount % 30 == 0 ? dayAmount / 30 : (dayAmount / 30 + 1));
					// The minor unit is half the major unit converted to int, raised to 1 when
					// that gives 0; e.g. a major unit of 6 gives 3.
					axis.setMinorUnit(TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14) == 0 ? 1D : TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14));
					axis.setBaseUnit(2);
					axis.setMajorBaseUnit(2);
				}
				else
				{
					axis.setMajorUnit(dayAmount % 360 == 0 ? dayAmount / 360 : (dayAmount / 360 + 1));
					axis.setMinorUnit(TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14) == 0 ? 1D : TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14));
					axis.setBaseUnit(3);
					axis.setMajorBaseUnit(3);
				}
			}
			else if (axis.getOptions().getDateUnit() == 2)
			{
				// Date unit 2 keeps dayAmount below 12 in base 2 and otherwise uses ceil(dayAmount
				// / 12) in base 3; e.g. 30 gives 3.
				if (dayAmount < 12)
				{
					axis.setMajorUnit(dayAmount);
					axis.setMinorUnit(TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14) == 0 ? 1D : TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14));
					axis.setBaseUnit(2);
					axis.setMajorBaseUnit(2);
				}
				else
				{
					axis.setMajorUnit(dayAmount % 12 == 0 ? dayAmount / 12 : (dayAmount / 12 + 1));
					axis.setMinorUnit(TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14) == 0 ? 1D : TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14));
					axis.setBaseUnit(3);
					axis.setMajorBaseUnit(3);
				}
			}
			else
			{
				axis.setMajorUnit(dayAmount);
				axis.setMinorUnit(TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14) == 0 ? 1D : TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14));
				axis.setBaseUnit(3);
				axis.setMajorBaseUnit(3);
			}
		}
	}

	/**
	 * Used with an automatic major unit and a fixed minor unit. The label count comes from the
	 * date span divided by the minor unit; if labels fit, the minor unit becomes the major unit in
	 * the label interval mode. Otherwise the labels are rotated, and dayAmount then picks a major
	 * unit and base unit from the date unit and interval mode.
	 */
	private static void chooseLabelStep(int labelCount, boolean autoCategroies, ChartAxis3 axis, float currentSize, float actualSize, ImageSize size)
	{
		float minSize = 0;
		boolean dateMode = axis.isAutoRotate();
		int start = TypeConverter.toInt32(axis.getMaxValue(), 14), end = TypeConverter.toInt32(axis.getMinValue(), 14);
		double diff = AxisLabelFormatter.dateUnitsBetween(axis.getLabelIntervalMode(), start, end, false);
		// E.g. a span of 30 units with a minor unit of 7 gives ceil(4.29) = 5 labels.
		int maxLabelCount = MathUtil.ceilInt((float)(diff / axis.getMinorUnit()));
		// Crossing between categories adds one label; otherwise a zero count becomes 1.
		if (axis.isCrossBetween() || axis.getChart().getOwner().isBetweenTicks())
		{
			maxLabelCount = maxLabelCount + 1;
		}
		else
		{
			if (maxLabelCount == 0)
			{
				maxLabelCount = 1;
			}
		}
		while (true)
		{
			// Fitting labels keep the minor unit as the major unit in the label interval mode and
			// end the method.
			if ((maxLabelCount * (currentSize + minSize)) < actualSize)
			{
				axis.setBaseUnit(axis.getLabelIntervalMode());
				axis.setMajorUnit(axis.getMinorUnit());
				return;
			}
			if (!dateMode || autoCategroies)
			{
				break;
			}
			// Only date mode with real categories rotates: 0 goes to 45 and is tested again, and
			// 45 goes to 90 without another test.
			if (axis.getLabelRotation() == 0)
			{
				axis.setLabelRotation(45);
				currentSize = (float)(size.getHeight() / MathHelper.cos(MathHelper.normalizeAngle(axis.getLabelRotation()) * 3.141592653589793 / 180.0));
				continue;
			}
			if (axis.getLabelRotation() == 45)
			{
				axis.setLabelRotation(90);
				currentSize = size.getHeight();
			}
			break;
		}

		// Rotated date labels are counted at double size when the fit count is computed.
		if (dateMode && !autoCategroies)
		{
			if (axis.getLabelRotation() > 0)
			{
				currentSize *= 2.0F;
			}
		}

		int fitCount = Math.max(1, TypeConverter.toInt32((actualSize / (currentSize + minSize)), 13));

		int dayAmount;
		// fitCount is at least 1, even when a single label is wider than the space.
		if (maxLabelCount % fitCount == 0)
		{
			dayAmount = maxLabelCount / fitCount;
		}
		else
		{
			dayAmount = maxLabelCount / fitCount + 1;
		}

		// Mapping by date unit, with the label interval mode deciding whether its own unit or the
		// date-based unit wins.
		switch (axis.getOptions().getDateUnit())
		{
			case 1:
				if (dayAmount <= 2)
				{
					// When the interval mode is coarser than the date unit, the interval mode is
					// kept and the minor unit becomes the major unit.
					if (axis.getLabelIntervalMode() > axis.getOptions().getDateUnit())
					{
						axis.setBaseUnit((axis.getLabelIntervalMode()));
						axis.setMajorUnit(axis.getMinorUnit());
					}
					else
					{
						axis.setBaseUnit((axis.getOptions().getDateUnit()));
						axis.setMajorUnit(dayAmount);
						if (axis.getMajorUnit() < axis.getMinorUnit())
						{
							axis.setMajorUnit(axis.getMinorUnit());
						}
					}
				}
				else if (dayAmount > 2 && dayAmount <= 7)
				{
					if (axis.getLabelIntervalMode() > axis.getOptions().getDateUnit())
					{
						axis.setBaseUnit((axis.getLabelIntervalMode()));
						axis.setMajorUnit(axis.getMinorUnit());
					}
					else
					{
						axis.setBaseUnit((axis.getOptions().getDateUnit()));
						axis.setMajorUnit(7D);
						if (axis.getMajorUnit() < axis.getMinorUnit())
						{
							axis.setMajorUnit(axis.getMinorUnit());
						}
					}
				}
				else if (dayAmount > 7 && dayAmount <= 14)
				{
					if (axis.getLabelIntervalMode() > axis.getOptions().getDateUnit())
					{
						axis.setBaseUnit((axis.getLabelIntervalMode()));
						axis.setMajorUnit(axis.getMinorUnit());
					}
					else
					{
						axis.setBaseUnit((axis.getOptions().getDateUnit()));
						axis.setMajorUnit(14D);
						if (axis.getMajorUnit() < axis.getMinorUnit())
						{
							axis.setMajorUnit(axis.getMinorUnit());
						}
					}
				}
				else if (dayAmount > 14 && dayAmount <= 30)
				{
					// From 15 to 30 days the axis moves to base unit 2 with one unit per label,
					// unless the interval mode is 3.
					if (axis.getLabelIntervalMode() == 3)
					{
						axis.setBaseUnit((axis.getLabelIntervalMode()));
						axis.setMajorUnit(axis.getMinorUnit());
					}
					else
					{
						axis.setBaseUnit(2);
						axis.setMajorUnit(1D);
						if (axis.getMajorUnit() < axis.getMinorUnit() && axis.getLabelIntervalMode() == 2)
						{
							axis.setMajorUnit(axis.getMinorUnit());
						}
					}
				}
				else if (dayAmount > 30 && dayAmount <= 360)
				{
					if (axis.getLabelIntervalMode() == 3)
					{
						axis.setBaseUnit((axis.getLabelIntervalMode()));
						axis.setMajorUnit(axis.getMinorUnit());
					}
					else
					{
						axis.setBaseUnit(2);
						axis.setMajorUnit(dayAmount % 30 == 0 ? dayAmount / 30 : (dayAmount / 30 + 1));
						if (axis.getMajorUnit() < axis.getMinorUnit() && axis.getLabelIntervalMode() == 2)
						{
							axis.setMajorUnit(axis.getMinorUnit());
						}
					}
				}
				else
				{
					axis.setMajorUnit(dayAmount % 360 == 0 ? dayAmount / 360 : (dayAmount / 360 + 1));
					axis.setBaseUnit(3);
					if (axis.getMajorUnit() < axis.getMinorUnit() && axis.getLabelIntervalMode() == 3)
					{
						axis.setMajorUnit(axis.getMinorUnit());
					}
				}
				break;
			// For date unit 2 the major unit is dayAmount, or ceil(dayAmount / 12) in base 3,
			// never below the minor unit when the interval mode allows it.
			case 2:
				if (dayAmount < 12)
				{
					if (axis.getLabelIntervalMode() == 2)
					{
						if (axis.getMinorUnit() <= dayAmount)
						{
							axis.setMajorUnit(dayAmount);
							axis.setBaseUnit(2);
						}
						else
						{
							axis.setMajorUnit(axis.getMinorUnit());
							axis.setBaseUnit(2);
						}
					}
					else
					{
						axis.setMajorUnit(axis.getMinorUnit());
						axis.setBaseUnit(3);
					}
				}
				else
				{
					int val = dayAmount % 12 == 0 ? dayAmount / 12 : (dayAmount / 12 + 1);
					if (axis.getLabelIntervalMode() == 2)
					{
						axis.setMajorUnit(val);
						axis.setBaseUnit(3);
					}
					else
					{
						if (axis.getMinorUnit() <= val)
						{
							axis.setMajorUnit(val);
							axis.setBaseUnit(3);
						}
						else
						{
							axis.setMajorUnit(axis.getMinorUnit());
							axis.setBaseUnit(3);
						}
					}
				}
				break;
			// Other date units use dayAmount directly in base 3, raised to the minor unit when
			// that is larger.
			default:
				if (axis.getMinorUnit() <= dayAmount)
				{
					axis.setMajorUnit(dayAmount);
				}
				else
				{
					axis.setMajorUnit(axis.getMinorUnit());
				}
				axis.setBaseUnit(3);
				break;
		}
	}

	/**
	 * Used with a fixed major unit and an automatic minor unit. The minor unit becomes half the
	 * major unit (at least 1) and the major base unit follows the base unit. In date mode with
	 * real categories, labels that do not fit are rotated from 0 to 45, then 90, and the method
	 * returns.
	 */
	private static void rotateForLabelFit(int labelCount, boolean autoCategroies, ChartAxis3 axis, float currentSize, float actualSize, ImageSize size)
	{
		boolean dateMode = axis.isAutoRotate();
		int start = TypeConverter.toInt32(axis.getMaxValue(), 14), end = TypeConverter.toInt32(axis.getMinValue(), 14);
		float minSize = 0;
		// E.g. a major unit of 4 gives a minor unit of 2, and a major unit of 1 gives 0 after
		// conversion, which is raised to 1.
		axis.setMinorUnit(TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14) == 0 ? 1D : TypeConverter.toInt32(Double.valueOf(axis.getMajorUnit() / 2D), 14));
		axis.setMajorBaseUnit(axis.getBaseUnit());
		if (dateMode && !autoCategroies)
		{
			double diff = AxisLabelFormatter.dateUnitsBetween(axis.getBaseUnit(), start, end, false);
			int maxLabelCount = MathUtil.ceilInt((float)(diff / axis.getMajorUnit()));
			if (!axis.isCrossBetween() && !axis.getChart().getOwner().isBetweenTicks())
			{
				if (maxLabelCount == 0)
				{
					maxLabelCount = 1;
				}
			}
			else
			{
				maxLabelCount = maxLabelCount + 1;
			}
			// Rotation is tried once per pass: 0 goes to 45 and the size is remeasured, and any
			// other angle moves to 90 if it was 45 and returns.
			while ((maxLabelCount * (currentSize + minSize)) > actualSize)
			{
				if (axis.getLabelRotation() == 0)
				{
					axis.setLabelRotation(45);
					currentSize = (float)(size.getHeight() / MathHelper.cos(MathHelper.normalizeAngle(axis.getLabelRotation()) * 3.141592653589793 / 180.0));
				}
				else
				{
					if (axis.getLabelRotation() == 45)
					{
						axis.setLabelRotation(90);
					}
					return;
				}
			}
		}
	}

	/**
	 * Used when both units are fixed: units are left alone, and only the label rotation is
	 * adjusted in date mode with real categories.
	 */
	private static void rotateForRotationFit(int labelCount, boolean autoCategroies, ChartAxis3 axis, float currentSize, float actualSize, ImageSize size)
	{
		boolean dateMode = axis.isAutoRotate();
		float minSize = 0;
		int start = TypeConverter.toInt32(axis.getMaxValue(), 14), end = TypeConverter.toInt32(axis.getMinValue(), 14);
		if (dateMode && !autoCategroies)
		{
			// One label is counted per base unit across the span, with a zero count raised to 1.
			int maxLabelCount = MathUtil.ceilInt(AxisLabelFormatter.dateUnitsBetween(axis.getBaseUnit(), start, end, false));
			if (maxLabelCount == 0)
			{
				maxLabelCount = 1;
			}
			while ((maxLabelCount * (currentSize + minSize)) > actualSize)
			{
				if (axis.getLabelRotation() == 0)
				{
					axis.setLabelRotation(45);
					currentSize = (float)(size.getHeight() / MathHelper.cos(MathHelper.normalizeAngle(axis.getLabelRotation()) * 3.141592653589793 / 180.0));
				}
				else
				{
					if (axis.getLabelRotation() == 45)
					{
						axis.setLabelRotation(90);
					}
					return;
				}
			}
		}
	}

	/**
	 * Parses every category value with parseTickValue in order, so unparseable entries come back
	 * as -10000.
	 */
	static ItemList<Integer> toIntegerValues(ItemList<CategoryItem> axisCategories, boolean seriesValues)
	{
		ItemList<Integer> values = new ItemList<Integer>();
		for (int i = 0; i < axisCategories.size(); i++)
		{
			values.addItem(parseTickValue(axisCategories.get_Item(i).getValue(), false));
		}
		return values;
	}

	/**
	 * Tick building for logarithmic axes in exponent space. The step starts at 1 and grows by one
	 * while labels overflow; results go back to the axis through toScaleValue.
	 */
	static void buildTickValuesSimple(double minVal, double maxVal, ItemList<Object> tickValues, int seriesGroupType, Rectangle2 rectangle, boolean horizontal, ChartSeries chartSeries, ChartAxis3 axis)
	{
		ChartModel4 chart = axis.getChart();

		// A 0..0 range becomes axis values 1..10, and the local minVal becomes 10.
		if (minVal == maxVal && minVal == 0)
		{
			axis.setMaxValue(10.0D);
			minVal = 10.0D;
			axis.setMinValue(1.0D);
		}
		double rangeMinVal = 0.0D;
		double rangeMaxVal = 0.0D;
		int rangeType = 1;
		// Percent-stacked series cap an automatic max at 100 and floor an automatic min at 1.
		if (ChartTypes.isPercentStackedType(chartSeries.getSeriesDefinition().getType()))
		{
			if (minVal == 100 && axis.getOptions().isMaxAuto())
			{
				axis.setMaxValue(100.0D);
			}
			if (maxVal >= 1 && axis.getOptions().isMinAuto())
			{
				axis.setMinValue(1.0D);
			}
		}
		double[] rangeMinValRef = new double[]{rangeMinVal};
		double[] rangeMaxValRef = new double[]{rangeMaxVal};
		double[] maxValRef = new double[]{maxVal};
		double[] minValRef = new double[]{minVal};
		double[] stepRef = new double[]{0.0D};
		int[] rangeTypeRef = new int[]{rangeType};
		// Fills the rounded range, the step and the range type before generating the ticks.
		computeSimpleScale(rangeMinValRef, rangeMaxValRef, maxValRef, minValRef, stepRef, rangeTypeRef, horizontal, axis);
		rangeMinVal = rangeMinValRef[0];
		rangeMaxVal = rangeMaxValRef[0];
		maxVal = maxValRef[0];
		minVal = minValRef[0];
		double step = stepRef[0];
		rangeType = rangeTypeRef[0];
		generateSimpleTicks(rangeType, step, rangeMaxVal, rangeMinVal, tickValues, axis);


		// Label overflow is checked with measureLabelSpan, which sums each label's own measured
		// size.
		int extentSize = measureLabelSpan(horizontal, chartSeries, rectangle.copy(), axis);

		int maxExtentSize = 0;

		if (ChartTypes.usesScaleMetrics(chart.getOwner().getType()))
		{
			if (horizontal)
			{
				maxExtentSize = (TypeConverter.toInt32(chart.getScaleMetrics().getAvailableWidth(), 13));
			}
			else
			{
				maxExtentSize = (TypeConverter.toInt32(chart.getScaleMetrics().getAvailableHeight(), 13));
			}
		}
		else
		{
			if (horizontal)
			{
				maxExtentSize = rectangle.getWidth();
			}
			else
			{
				maxExtentSize = rectangle.getHeight();
			}
		}

		// Each overflow raises the step by one, e.g. 1 to 2 keeps every other tick, while more
		// than three ticks remain and the limit is non-zero.
		while (axis.isMajorAuto() && tickValues.size() > 3 && extentSize > maxExtentSize && maxExtentSize != 0)
		{
			step++;
			generateSimpleTicks(rangeType, step, rangeMaxVal, rangeMinVal, tickValues, axis);
			extentSize = measureLabelSpan(horizontal, chartSeries, rectangle.copy(), axis);
		}
		// Ticks and the step are converted back with toScaleValue before being stored; an
		// automatic minor unit equals the major unit.
		if (tickValues.size() >= 2)
		{
			if (axis.getOptions().isMaxAuto())
			{
				axis.setMaxValue(axis.toScaleValue(TypeConverter.checkNotNull(tickValues.get_Item(0), double.class)));
			}
			if (axis.getOptions().isMinAuto())
			{
				axis.setMinValue(axis.toScaleValue(TypeConverter.checkNotNull(tickValues.get_Item(tickValues.size() - 1), double.class)));
			}
			if (axis.isMajorAuto())
			{
				axis.setMajorUnit(axis.toScaleValue(step));
			}
			if (axis.isMinorAuto())
			{
				axis.setMinorUnit(axis.getMajorUnit());
			}
		}
	}

	/**
	 * Derives the range for logarithmic ticks. A fixed non-zero major unit, converted with
	 * fromScaleValue, becomes the step with the levels truncated to int; otherwise the step is 1
	 * and the levels are rounded outward. The range type then follows the auto flags.
	 */
	private static void computeSimpleScale(double[] rangeMinVal, double[] rangeMaxVal, double[] rangeMaxLevel, double[] rangeMinLevel, double[] step, int[] rangeType, boolean horizontal, ChartAxis3 axis)
	{
		step[0] = 1.0D;
		// A fixed major unit whose fromScaleValue is 0 is ignored, and the step stays at 1.
		if (!axis.isMajorAuto() && axis.fromScaleValue(axis.getMajorUnit()) != 0)
		{
			step[0] = axis.fromScaleValue(axis.getMajorUnit());
			double maxInt = TypeConverter.toInt32(rangeMaxLevel[0], 14);
			double minInt = TypeConverter.toInt32(rangeMinLevel[0], 14) + step[0];
			rangeMaxVal[0] = maxInt;
			rangeMinVal[0] = minInt;

			// With both bounds automatic the type is 2; when both levels are non-negative the axis
			// min is set from 0, otherwise from the truncated rangeMaxLevel.
			if (axis.getOptions().isMaxAuto() && axis.getOptions().isMinAuto())
			{
				if (maxInt >= 0 && minInt >= 0)
				{
					axis.setMinValue(axis.toScaleValue(0.0D));
					rangeType[0] = 2;
					rangeMaxVal[0] = 0.0D;
				}
				else
				{
					axis.setMinValue(axis.toScaleValue(maxInt));
					rangeType[0] = 2;
					rangeMaxVal[0] = maxInt;
				}
			}
			else if (!axis.getOptions().isMaxAuto() && axis.getOptions().isMinAuto())
			{
				rangeType[0] = 1;
				rangeMinVal[0] = axis.fromScaleValue(axis.getMaxValue());
				rangeMinLevel[0] = rangeMinVal[0];
			}
			else if (axis.getOptions().isMaxAuto() && !axis.getOptions().isMinAuto())
			{
				rangeType[0] = 2;
				rangeMaxVal[0] = axis.fromScaleValue(axis.getMinValue());
				rangeMaxLevel[0] = rangeMaxVal[0];
			}
			else
			{
				rangeType[0] = 2;
				rangeMaxVal[0] = axis.fromScaleValue(axis.getMinValue());
				rangeMinVal[0] = axis.fromScaleValue(axis.getMaxValue());
				rangeMaxLevel[0] = axis.fromScaleValue(axis.getMinValue());
				rangeMinLevel[0] = axis.fromScaleValue(axis.getMaxValue());
			}
		}
		else
		{
			// ceilToward and floorToward round outward; e.g. a rangeMaxLevel of 1.3 and a
			// rangeMinLevel of 2.6 become 1 and 3.
			double maxRounded = ceilToward(rangeMaxLevel[0]);
			double minRounded = floorToward(rangeMinLevel[0]);
			rangeMaxVal[0] = maxRounded;
			rangeMinVal[0] = minRounded;
			if (axis.getOptions().isMaxAuto() && axis.getOptions().isMinAuto())
			{
				if (maxRounded >= 0 && minRounded >= 0)
				{
					axis.setMinValue(axis.toScaleValue(0.0D));
					rangeType[0] = 2;
					rangeMaxVal[0] = 0.0D;
				}
				else
				{
					axis.setMinValue(axis.toScaleValue(maxRounded));
					rangeType[0] = 2;
					rangeMaxVal[0] = maxRounded;
				}
			}
			else if (!axis.getOptions().isMaxAuto() && axis.getOptions().isMinAuto())
			{
				rangeType[0] = 1;
				rangeMinVal[0] = axis.fromScaleValue(axis.getMaxValue());
				rangeMinLevel[0] = rangeMinVal[0];
			}
			else if (axis.getOptions().isMaxAuto() && !axis.getOptions().isMinAuto())
			{
				rangeType[0] = 2;
				rangeMaxVal[0] = axis.fromScaleValue(axis.getMinValue());
				rangeMaxLevel[0] = rangeMaxVal[0];
			}
			else
			{
				rangeType[0] = 2;
				rangeMaxVal[0] = axis.fromScaleValue(axis.getMinValue());
				rangeMinVal[0] = axis.fromScaleValue(axis.getMaxValue());
				rangeMaxLevel[0] = axis.fromScaleValue(axis.getMinValue());
				rangeMinLevel[0] = axis.fromScaleValue(axis.getMaxValue());
			}
		}
	}

	/**
	 * Same walks as generateTicks without rounding or fullness trimming; a tick beyond a fixed
	 * limit is replaced by that limit.
	 */
	private static void generateSimpleTicks(int rangeType, double step, double minOfRange, double maxOfRange, ItemList<Object> tickValues, ChartAxis3 axis)
	{
		tickValues.clear();
		if (rangeType == 1)
		{
			double value = maxOfRange;

			// Counting down from maxOfRange stops at the first value at or below minOfRange, e.g.
			// 3, 2, 1, 0 for 3..0.5 with step 1.
			while (value >= minOfRange || MathUtil.subtract(minOfRange, value) < step)
			{
				if (!axis.getOptions().isMinAuto() && value < axis.getMinLimit())
				{
					tickValues.addItem(axis.getMinLimit());
				}
				else
				{
					tickValues.addItem(value);
				}

				value -= step;
			}
		}
		else if (rangeType == 2)
		{
			double value = minOfRange;

			while (value <= maxOfRange || value < maxOfRange + step)
			{
				if (!axis.getOptions().isMaxAuto() && value > axis.getMaxLimit())
				{
					tickValues.addItem(axis.getMaxLimit());
				}
				else
				{
					tickValues.addItem(value);
				}
				value += step;
			}
			tickValues.reverse();
		}
		else
		{
			// Type 3 builds from 0 upward, reverses, then appends negatives from -step downward,
			// so 0 appears once.
			double value = 0.0D;
			while (value <= maxOfRange || MathUtil.subtract(value, maxOfRange) < step)
			{
				if (!axis.getOptions().isMaxAuto() && value > axis.getMaxLimit())
				{
					tickValues.addItem(axis.getMaxLimit());
				}
				else
				{
					tickValues.addItem(value);
				}
				value += step;
			}
			tickValues.reverse();
			value = 0.0D - step;
			while (value >= minOfRange || MathUtil.subtract(minOfRange, value) < step)
			{
				if (!axis.getOptions().isMinAuto() && value < axis.getMinLimit())
				{
					tickValues.addItem(axis.getMinLimit());
				}
				else
				{
					tickValues.addItem(value);
				}
				value -= step;
			}
		}
	}


	/**
	 * Sums the measured size of every label along the axis, counting half a label for each end and
	 * subtracting 1 per end label and 2 per inner label. Kind 3 returns 0.
	 */
	private static int measureLabelSpan(boolean horizontal, ChartSeries chartSeries, Rectangle2 rectangle, ChartAxis3 axis)
	{
		if (axis.getOptions().getKind() == 3)
		{
			return 0;
		}
		// The initial format is the first point's line label, so the series needs at least one
		// point; percent-stacked series replace it with a percent format.
		String format = ((ShapeStyleResolver)chartSeries.getPoints().get_Item(0)).getLineLabel();
		boolean skipSep = false;
		double value = 0.0D;
		int labelSpan = 0;
		for (int i = 0; i < axis.labelValues.size(); i++)
		{
			value = axis.toScaleValue(TypeConverter.checkNotNull(axis.labelValues.get_Item(i), double.class));
			if (ChartTypes.isPercentStackedType(chartSeries.getSeriesDefinition().getType()))
			{
				value /= 100.0D;
				format = "0%";
			}

			String text = axis.isCustomFormat() ? NumberFormatter.formatObject(Double.valueOf(value), format, skipSep) : AxisLabelFormatter.formatLabel(Double.valueOf(value), axis);
			ImageSize sz = new ImageSize(rectangle.getWidth(), rectangle.getHeight());
			ImageSize labelSize = TextMeasurer2.measureRotatedText(text, axis.getLabelRotation(), axis.getLabelFont(), sz.toImageSize(), 1, 1).toImageSize();
			if (horizontal)
			{
				// E.g. three horizontal labels 20 wide give 10 + 20 + 10 − (1 + 2 + 1) = 36.
				if (i == 0 || i == axis.labelValues.size() - 1)
				{
					labelSpan = labelSpan + labelSize.getWidth() / 2;
				}
				else
				{
					labelSpan = labelSpan + labelSize.getWidth();
				}
			}
			else
			{
				if (i == 0 || i == axis.labelValues.size() - 1)
				{
					labelSpan = labelSpan + labelSize.getHeight() / 2;
				}
				else
				{
					labelSpan = labelSpan + labelSize.getHeight();
				}
			}
			// The fixed reduction per label follows the same end and inner split as the size sum.
			if (i == 0 || i == axis.labelValues.size() - 1)
			{
				labelSpan = labelSpan - 1;
			}
			else
			{
				labelSpan = labelSpan - 2;
			}
		}
		// Adding 0.5 before the int conversion rounds the total to the nearest unit.
		return TypeConverter.toInt32(labelSpan + 0.5, 14);
	}

	/**
	 * Rounds positive values away from zero and negative values toward zero; e.g. 2.3 gives 3, 2
	 * stays 2 and -2.7 gives -2.
	 */
	private static double floorToward(double val)
	{
		boolean isPositiveVal = !(val < 0);
		double absVal = MathHelper.abs(val);
		double result;
		if (isPositiveVal)
		{
			double intPart = MathUtil.truncate(absVal);
			// Increase int part in case of non-integer non-negative number.
			if (intPart != absVal)
			{
				intPart = intPart + 1D;
			}
			result = intPart;
		}
		else
		{
			result = -(double)MathUtil.truncate(absVal);
		}
		return result;
	}

	/**
	 * Truncates positive values and rounds negative values away from zero; e.g. 2.7 gives 2 and
	 * -2.3 gives -3.
	 */
	private static double ceilToward(double val)
	{
		boolean isPositiveVal = val >= 0;
		double absVal = MathHelper.abs(val);
		double result;
		if (!isPositiveVal)
		{
			double intPart = MathUtil.truncate(absVal);
			// Increase int part in case of non-integer number.
			if (intPart != absVal)
			{
				intPart = intPart + 1D;
			}
			result = -intPart;
		}
		else
		{
			result = MathUtil.truncate(absVal);
		}
		return result;
	}

	/**
	 * Copies state to another instance.
	 */
	public void copyInto(AxisScaler workClone)
	{
	}

	/**
	 * Creates new copy of instance.
	 */
	public AxisScaler copy()
	{
		// AxisScaler declares no fields, so copyInto has nothing to transfer and the copy is
		// simply a new instance.
		AxisScaler workClone = new AxisScaler();
		this.copyInto(workClone);
		return workClone;
	}

	/**
	 * Creates new copy of instance.
	 */
	@Override
	public Object clone()
	{
		// Delegates to copy, so clone also returns a fresh instance.
		return this.copy();
	}

	private boolean isEqualTo(AxisScaler workObject)
	{
		// Every AxisScaler equals every other, since the class carries no state to compare.
		return true;
	}

	/**
	 * Determines whether the specified object is equal to the current object.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Null and other types are unequal and the same reference is equal; any other AxisScaler
		// reaches isEqualTo.
		if (ObjectExt.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExt.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof AxisScaler))
		{
			return false;
		}
		return isEqualTo((AxisScaler)obj);
	}

	@Override
	public Object Clone()
	{
		// Returns a fresh instance through copy, the same as clone.
		return copy();
	}
}
