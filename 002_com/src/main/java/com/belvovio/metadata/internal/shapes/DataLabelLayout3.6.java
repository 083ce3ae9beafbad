/*
 * Lays out and draws two kinds of chart series on a plot area. buildSeriesBars stacks each
 * category's values over the series of two type codes in one axis group and turns each stacked sum
 * into a pixel anchor. It draws drop lines, label ranges and markers for the given series. It then
 * scans all collected anchors per category to draw high-low lines and up/down bars.
 * layoutClusteredBars scales each category of type-16 series so its absolute total maps to 100
 * axis units, then clips and draws each bar; time category axes go to layoutTimeAxisBars. Both
 * return lists of Object[] records for later label placement.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.render.shapes.base.system.StringBuilderUtil;
import com.belvovio.metadata.internal.office.render.shapes.base.system.ValueConverter;
import com.belvovio.metadata.internal.office.render.shapes.base.system.collections.ListUtil;
import com.belvovio.metadata.internal.office.render.shapes.base.system.drawing.PlotArea;
import com.belvovio.metadata.internal.office.render.shapes.base.system.drawing.PointF;
import com.belvovio.metadata.internal.office.render.shapes.base.system.drawing.RectangleF;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no fields, so each call works only on its arguments and on the
 * chart objects reachable from them.
 */
final class DataLabelLayout3 {
    /**
     * Returns one Object[]{series index, category index, anchor PointF, category axis} for each
     * non-empty, in-range point of series. baseline is the y coordinate where drop lines end.
     */
    private static ArrayList buildSeriesBars(RenderContext2 renderContext2,
                                             ChartSeries series,
                                             PlotArea area,
                                             float baseline) throws Exception {
        ArrayList drawnLabels = new ArrayList();
        ChartModel chart = series.getChart();
        // These two type codes pick the series that share a stack with series. Both
        // getSeriesOfTypes and indexOfSeriesInTypes receive them, so the list and the stack index
        // agree.
        int[] types = new int[]{
                38,
                41
        };

        // Axis group 1 selects the primary axes and categories; any other value selects the
        // secondary ones.
        int chartType = series.getAxisGroup();
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        int seriesCount = seriesCollection.getCount();
        // Converts the gap-width percentage to a ratio, for example 150 to 1.5. It is used only to
        // narrow the up/down bars near the end of the method.
        float targetWidth = series.getGapWidth() / 100.0F;
        Axis axis2;
        Axis axis;
        ArrayList labels;
        if (chartType == 1) {
            axis2 = chart.getCategoryAxis();
            axis = chart.getValueAxis();
            labels = AxisTickLayout.getCategoryValues(chart.getSeriesCollection().getCategories(), series.getChart().getDateSystem());
        } else {
            axis2 = chart.getSecondaryCategoryAxis();
            axis = chart.getSecondaryValueAxis();
            labels = AxisTickLayout.getCategoryValues(chart.getSeriesCollection().getSecondaryCategories(), series.getChart().getDateSystem());
        }

        float axisPosition = 0.0F;
        if (!axis.isReversed()) {
            // axisPosition is the y pixel of value zero. Example: min -20, max 80, area y 10,
            // height 200 gives 10 + 80/100*200 = 170. A reversed axis measures the same distance
            // up from the bottom edge.
            axisPosition = area.getY() + (float) axis.getMaximum() / (float) (axis.getMaximum() - axis.getMinimum()) * area.getHeight();
        } else {
            axisPosition = area.getBottom() - (float) axis.getMaximum() / (float) (axis.getMaximum() - axis.getMinimum()) * area.getHeight();
        }

        double startValue = (double) axis.getMinimum();
        double endValue = (double) axis.getMaximum();
        boolean dataLabels = series.hasDropLines();
        PathStyle stroke = series.getDropLineStyle();
        PathStyle seriesPriority = series.getHighLowLineStyle();
        TextLayout3 layout = series.getUpBarStyle();
        TextLayout3 dataValue = series.getDownBarStyle();
        int categoryCount = labels.size();
        int axisFirst2 = axis2.getBaseUnit();
        int axisMin2 = (int) axis2.getMinimum();
        int axisMax = (int) axis2.getMaximum();
        int tickCount;
        // tickCount is the number of slots across the width. With categories on the tick marks the
        // span is used as is, floored at 1 to avoid dividing by zero. With categories between
        // ticks one slot is added, so the half-slot shift below keeps the last category inside the
        // area.
        if (!axis2.isBetweenCategories() && !chart.isCrossBetween()) {
            tickCount = AxisRenderer.getCategorySpan(axisFirst2, axisMax, axisMin2, series.getChart().getDateSystem());
            if (tickCount == 0) {
                tickCount = 1;
            }
        } else {
            tickCount = AxisRenderer.getCategorySpan(axisFirst2, axisMax, axisMin2, series.getChart().getDateSystem()) + 1;
        }

        // Pixel width of one slot; for example width 400 and tickCount 4 give 100.
        double tickSize = (double) area.getWidth() / tickCount;
        float seriesOffset = 0.0F;
        float barWidth = 0.0F;
        ArrayList seriesLabels = new ArrayList();
        ArrayList markerLocations = new ArrayList();
        // The order of this list is the stacking order. Every earlier entry is added under later
        // ones.
        List seriesList = seriesCollection.getSeriesOfTypes(chartType, types);

        for (int seriesIdx = 0; seriesIdx < seriesList.size(); ++seriesIdx) {
            ChartSeries current = (ChartSeries) seriesList.get(seriesIdx);
            // In a single-series chart only series itself passes. Otherwise other series join only
            // when series has up/down bars or high-low lines, because those need every series'
            // positions.
            if ((!chart.isSingleSeries() || current.equals(series)) && (series.hasUpDownBars() || series.hasHighLowLines() || current.equals(series))) {
                // Position of current within the typed list; exactly this many earlier series are
                // summed under its values.
                int seriesIndex = seriesCollection.indexOfSeriesInTypes(current, chartType, types);
                int currentId = current.getIndex();
                ArrayList pointLabels = new ArrayList();
                // Runs parallel to pointLabels and holds the category index of each stored
                // position.
                IndexList labelIndexes = new IndexList();

                for (int xIndexStart = 0; xIndexStart < categoryCount; ++xIndexStart) {
                    // Null points still get a placeholder, so every series list stays aligned by
                    // category. On a reversed category axis entries go to the front, so the list
                    // reads right to left.
                    DataPoint3 point = current.getPoints().add(xIndexStart);
                    PointF labelAnchor = null;
                    if (point == null) {
                        if (axis2.isReversed()) {
                            pointLabels.add(0, null);
                            labelIndexes.insert(0, xIndexStart);
                        } else {
                            ListUtil.add(pointLabels, (Object) null);
                            labelIndexes.add(xIndexStart);
                        }

                        // markerLocations tracks only series, with one entry per category, null
                        // when there is nothing to mark.
                        if (current.equals(series)) {
                            ListUtil.add(markerLocations, (Object) null);
                        }
                    } else {
                        // The category label is parsed to a number, converted to a category index,
                        // and its span from the axis minimum gives the slot offset. Example: 3
                        // slots at tickSize 100 gives 300 px.
                        int intersect = AxisRenderer.getCategoryIndex(axisFirst2, ValueConverter.parse(StringBuilderUtil.valueOf(labels.get(xIndexStart))), series.getChart().getDateSystem());
                        float segmentRunningTotal = (float) (tickSize * AxisRenderer.getCategorySpan(axisFirst2, intersect, axisMin2, series.getChart().getDateSystem()));
                        // barWidth is the pixel width from this category to the next major one.
                        // The value from the last category visited is reused later for up/down bar
                        // widths.
                        barWidth = (float) (tickSize * AxisRenderer.getCategorySpan(axisFirst2, AxisRenderer.getNextMajorCategory(axis2.getBaseUnit(), axis2.getMajorUnitScale(), (int) axis2.getMajorUnit(), intersect, series.getChart().getDateSystem()), intersect, series.getChart().getDateSystem()));
                        if (axis2.isBetweenCategories() || chart.isCrossBetween()) {
                            // Between-category layouts centre each point in its slot, for example
                            // 300 + 50 = 350 px.
                            segmentRunningTotal += (float) (tickSize / 2.0);
                        }

                        if (axis2.isReversed()) {
                            seriesOffset = area.getX() + area.getWidth() - segmentRunningTotal;
                        } else {
                            seriesOffset = area.getX() + segmentRunningTotal;
                        }

                        // Stack the values of the series that come before this one.
                        double rx = point.getValue();
                        double currentValue = rx;
                        // Both branches add every earlier series' value whatever its sign.
                        // Example: earlier 5 and 3 plus own 2 gives 10.
                        if (rx >= 0.0) {
                            for (int showValues = 0; showValues < seriesIndex; ++showValues) {
                                DataPoint3 stackedPoint = ((ChartSeries) seriesList.get(showValues)).getPoints().add(xIndexStart);
                                if (stackedPoint != null) {
                                    currentValue += stackedPoint.getValue();
                                }
                            }
                        } else {
                            for (int showValues = 0; showValues < seriesIndex; ++showValues) {
                                DataPoint3 stackedPoint = ((ChartSeries) seriesList.get(showValues)).getPoints().add(xIndexStart);
                                if (stackedPoint != null) {
                                    currentValue += stackedPoint.getValue();
                                }
                            }
                        }

                        // Unsigned pixel distance of the stacked sum from the zero line. Example:
                        // sum 10, axis range 100, height 200 gives 20 px. The sign of currentValue
                        // chooses the direction later.
                        float runningTotal = (float) (Math.abs(currentValue) / (axis.getMaximum() - axis.getMinimum()) * area.getHeight());
                        DataLabelSet dataLabelSet = series.getDataLabelSet();
                        // Display mode 2 skips label-range handling entirely for every series in
                        // the loop.
                        if (dataLabelSet != null && dataLabelSet.getDisplayMode() != 2) {
                            labelAnchor = new PointF(seriesOffset, axisPosition);
                            double lowerValue = 0.0;
                            double upperValue = 0.0;
                            float lowerValuePx = 0.0F;
                            float upperValuePx = 0.0F;
                            if (dataLabelSet != null && !point.isEmpty()) {
                                // Type 0 reads per-point plus and minus lists, using 0 where a
                                // list is too short. Type 1 uses a fixed amount on both sides.
                                // Type 2 takes a percentage of the point's own value rx, not the
                                // stacked sum. Example: amount 10 and rx 50 give 5. Other types
                                // leave both at zero.
                                switch (dataLabelSet.getValueType()) {
                                    case 0:
                                        lowerValue = dataLabelSet.getPlusValues().size() > xIndexStart ? dataLabelSet.parseValue(dataLabelSet.getPlusValues().get(xIndexStart)) : 0.0;
                                        upperValue = dataLabelSet.getMinusValues().size() > xIndexStart ? dataLabelSet.parseValue(dataLabelSet.getMinusValues().get(xIndexStart)) : 0.0;
                                        break;
                                    case 1:
                                        lowerValue = dataLabelSet.getAmount();
                                        upperValue = lowerValue;
                                        break;
                                    case 2:
                                        lowerValue = dataLabelSet.getAmount() * rx / 100.0;
                                        upperValue = lowerValue;
                                }

                                // Uses the same value-to-pixel scale as runningTotal, so the range
                                // lengths match the bar scale.
                                lowerValuePx = (float) lowerValue / (float) (axis.getMaximum() - axis.getMinimum()) * area.getHeight();
                                upperValuePx = (float) upperValue / (float) (axis.getMaximum() - axis.getMinimum()) * area.getHeight();
                                // Screen y grows downward, so on a normal axis a positive sum
                                // moves the anchor up and a negative one moves it down. A reversed
                                // axis flips this.
                                if (!axis.isReversed()) {
                                    if (currentValue < 0.0) {
                                        labelAnchor.setY(labelAnchor.getY() + runningTotal);
                                    } else {
                                        labelAnchor.setY(labelAnchor.getY() - runningTotal);
                                    }
                                } else if (currentValue < 0.0) {
                                    labelAnchor.setY(labelAnchor.getY() - runningTotal);
                                } else {
                                    labelAnchor.setY(labelAnchor.getY() + runningTotal);
                                }
                            }

                            // Other series only contribute positions; only series draws its label
                            // ranges, and only for non-empty points.
                            if (current.equals(series) && !point.isEmpty()) {
                                dataLabelSet.draw(labelAnchor, lowerValuePx, upperValuePx);
                            }
                        }

                        // Uses the same sign rule as the label anchor, but runs for every non-null
                        // point, including empty ones.
                        float anchor;
                        if (!axis.isReversed()) {
                            if (currentValue < 0.0) {
                                anchor = axisPosition + runningTotal;
                            } else {
                                anchor = axisPosition - runningTotal;
                            }
                        } else if (currentValue < 0.0) {
                            anchor = axisPosition - runningTotal;
                        } else {
                            anchor = axisPosition + runningTotal;
                        }

                        PointF anchorPoint = new PointF(seriesOffset, anchor);
                        // Stores the anchor using the same index list and reversal flag as the
                        // null placeholders, so the per-category alignment is kept.
                        PointInserter.insert(anchorPoint, pointLabels, labelIndexes, xIndexStart, axis2.isReversed());
                        if (current.equals(series)) {
                            if (dataLabels) {
                                // The drop line is a vertical segment from the stacked anchor down
                                // to baseline at the same x.
                                ShapeRenderer2.strokeRect(renderContext2, seriesOffset, anchor, seriesOffset, baseline, stroke);
                            }

                            // Empty points still take a slot, as null, so marker positions stay
                            // indexed by category.
                            if (!point.isEmpty()) {
                                ListUtil.add(markerLocations, anchorPoint);
                            } else {
                                ListUtil.add(markerLocations, (Object) null);
                            }

                            // isWithinRange checks the point against the value axis maximum and
                            // minimum. Points it rejects are drawn but get no label record.
                            if (!point.isEmpty() && isWithinRange(point, endValue, startValue)) {
                                ListUtil.add(drawnLabels, (Object) new Object[]{currentId, xIndexStart, anchorPoint, axis2});
                            }
                        }
                    }
                }

                // The points are rendered once all categories are placed, so pointLabels is
                // complete. The brush is disposed right after use.
                if (current.equals(series)) {
                    BrushStyle boxPath = ShapeRenderer2.createBrush(current.getFill());
                    renderPoints(renderContext2, current, pointLabels, labelIndexes, boxPath, area);
                    boxPath.dispose();
                }

                // One position list per included series. The second pass reads these by the same
                // index it uses for seriesList.
                ListUtil.add(seriesLabels, (Object) pointLabels);
            }
        }

        // Second pass: for each category, combine the positions of every collected series into a
        // high-low span and a first-to-last bar.
        for (int category = 0; category < categoryCount; ++category) {
            // boxBottom marks the first point seen and boxRight the second. highY ends as the
            // largest y and boxTop as the smallest y. boxbackground holds the x of the last point
            // visited. boxbackgroundn and lastY hold the y values of the first and last series.
            boolean boxBottom = false;
            boolean boxRight = false;
            float boxTop = 0.0F;
            float highY = 0.0F;
            float boxbackground = 0.0F;
            boolean hasFirst = false;
            boolean hasLast = false;
            float boxbackgroundn = 0.0F;
            float lastY = 0.0F;

            for (int labelIdx = 0; labelIdx < seriesLabels.size(); ++labelIdx) {
                ArrayList seriesLocation = (ArrayList) seriesLabels.get(labelIdx);
                DataPoint3 seriesPoints = ((ChartSeries) seriesList.get(labelIdx)).getPoints().add(category);
                // Null data points pass; hidden or filtered points are left out of the span and
                // the bar.
                if (seriesPoints == null || !seriesPoints.isHidden() && !seriesPoints.isFiltered()) {
                    if (seriesLocation.size() > category) {
                        if (seriesLocation.get(category) == null) {
                            continue;
                        }

                        PointF dataPoint = (PointF) seriesLocation.get(category);
                        boxbackground = dataPoint.getX();
                        // Example ys 120, 80, 150: the first sets highY 120, the second sets
                        // boxTop 80, and the third raises highY to 150, giving a span of 80 to
                        // 150.
                        if (!boxBottom) {
                            highY = dataPoint.getY();
                            boxBottom = true;
                        } else if (!boxRight) {
                            if (highY < dataPoint.getY()) {
                                boxTop = highY;
                                highY = dataPoint.getY();
                                boxRight = true;
                            } else {
                                boxTop = dataPoint.getY();
                                boxRight = true;
                            }
                        } else {
                            if (highY < dataPoint.getY()) {
                                highY = dataPoint.getY();
                            }

                            if (boxTop > dataPoint.getY()) {
                                boxTop = dataPoint.getY();
                            }
                        }

                        // A single series is index 0 and so never counts as last, which leaves
                        // hasLast false and draws no up/down bar.
                        if (labelIdx == 0) {
                            boxbackgroundn = dataPoint.getY();
                            hasFirst = true;
                        } else if (labelIdx == seriesList.size() - 1) {
                            lastY = dataPoint.getY();
                            hasLast = true;
                        }
                    }
                }
            }

            // A line needs at least two visible points in this category.
            if (series.hasHighLowLines() && boxBottom && boxRight) {
                // The same x array is passed for both ends of the line.
                float[] xs = new float[]{boxbackground};
                float[] highs = new float[]{highY};
                float[] lows = new float[]{boxTop};
                // clampToBounds may change the arrays in place and reports whether anything is
                // left to draw, so the values are read back from the arrays.
                boolean drawRegion = clampToBounds(axis.getPlacement(), area, xs, highs, xs, lows);
                float clampedHigh = highs[0];
                boxbackground = xs[0];
                float clampedLow = lows[0];
                if (drawRegion) {
                    ShapeRenderer2.strokeRect(renderContext2, boxbackground, clampedHigh, boxbackground, clampedLow, seriesPriority);
                }
            }

            if (series.hasUpDownBars() && hasFirst && hasLast) {
                // The bar narrows by the gap ratio and is truncated to whole pixels. Example:
                // barWidth 100 and ratio 1.5 give 40.
                int barWidth2 = (int) (barWidth / (1.0F + targetWidth));
                RectangleF barRect = new RectangleF();
                // When the first series' y is at or above the last one's on screen, which on a
                // normal axis means the first value is larger, the down-bar style is used.
                // Otherwise the up-bar style is used.
                if (boxbackgroundn <= lastY) {
                    barRect.setWidth(barWidth2);
                    barRect.setHeight(lastY - boxbackgroundn);
                    barRect.setX(boxbackground - barRect.getWidth() / 2.0F);
                    barRect.setY(boxbackgroundn);
                    drawLabelBox(renderContext2, dataValue, barRect);
                } else {
                    barRect.setWidth(barWidth2);
                    barRect.setHeight(boxbackgroundn - lastY);
                    barRect.setX(boxbackground - barRect.getWidth() / 2.0F);
                    barRect.setY(lastY);
                    drawLabelBox(renderContext2, layout, barRect);
                }
            }
        }

        // Markers are drawn after the drop lines, high-low lines and up/down bars, so they appear
        // on top.
        drawMarkers(renderContext2, series, markerLocations, area);
        return drawnLabels;
    }

    /**
     * Returns Object[]{series index, point index, clipped bar rect, category axis, aboveAxis} for
     * each drawn non-empty bar. categoryCount may be replaced by the axis maximum.
     */
    static ArrayList layoutClusteredBars(RenderContext2 renderContext2,
                                         ChartSeries pointRenderer,
                                         PlotArea area,
                                         int categoryCount) throws Exception {
        ChartModel list = pointRenderer.getChart();
        int bool = pointRenderer.getAxisGroup();
        // Type code 16 selects which series share this stack and how many bar slots a category
        // holds.
        int seriesType = 16;
        SeriesCollection seriesCollection = list.getSeriesCollection();
        seriesCollection.getCount();
        Axis categoryAxis;
        Axis valueAxis;
        int groupSize;
        if (bool == 1) {
            categoryAxis = list.getCategoryAxis();
            valueAxis = list.getValueAxis();
            // groupSize is the number of series of this type in the group, used as the number of
            // bars per category slot.
            groupSize = seriesCollection.countSeriesOfType(1, seriesType);
        } else {
            categoryAxis = list.getSecondaryCategoryAxis();
            valueAxis = list.getSecondaryValueAxis();
            groupSize = seriesCollection.countSeriesOfType(2, seriesType);
        }

        // Axis kind 2 uses a separate time-based layout and returns its result unchanged.
        if (categoryAxis.getAxisKind() == 2) {
            return layoutTimeAxisBars(renderContext2, pointRenderer, area);
        } else {
            float axisPosition = 0.0F;
            if (!valueAxis.isReversed()) {
                axisPosition = area.getY() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * area.getHeight();
            } else {
                axisPosition = area.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * area.getHeight();
            }

            // Overlap and gap percentages become ratios, for example 50 to 0.5 and 150 to 1.5.
            float overlap = pointRenderer.getOverlap() / 100.0F;
            float gapWidth = pointRenderer.getGapWidth() / 100.0F;
            ArrayList results = new ArrayList();
            if (categoryAxis.useMaxAsCount) {
                categoryCount = (int) categoryAxis.getMaximum();
            }

            int slotCount;
            // With categories on tick marks, n categories span n-1 gaps, floored at 1. Example: 5
            // categories on width 400 give 100 px each on ticks and 80 px between ticks.
            if (!categoryAxis.isBetweenCategories() && !list.isCrossBetween()) {
                slotCount = categoryCount - 1;
                if (slotCount == 0) {
                    slotCount = 1;
                }
            } else {
                slotCount = categoryCount;
            }

            double slotWidth = (double) area.getWidth() / slotCount;
            List stackedSeries = seriesCollection.getSeriesOfType(bool, seriesType);
            int seriesPosition = seriesCollection.indexOfSeriesOfType(pointRenderer, bool, seriesType);
            // A series not found among the typed series yields an empty result, and nothing is
            // drawn.
            if (seriesPosition == -1) {
                return results;
            } else {
                int seriesId = pointRenderer.getIndex();
                PointCollection points = pointRenderer.getPoints();
                ArrayList connectorLines = new ArrayList();

                for (int pointIdx = 0; pointIdx < points.getCount(); ++pointIdx) {
                    DataPoint3 rect = points.add(pointIdx);
                    // Bar width: the slot is shared by groupSize bars, less their overlapped
                    // share, plus a gap measured in bar widths. Example: slot 100, 2 series,
                    // overlap 0, gap 1.5 gives 100/3.5 ≈ 28.57.
                    float drawLabel = (float) slotWidth / (groupSize - overlap * (groupSize - 1) + gapWidth);
                    // Offset is the slot start, plus half the gap, plus this series' shift.
                    // Example continued: pointIdx 1, seriesPosition 1 gives 100 + 21.43 + 28.57 =
                    // 150.
                    float barOffset = (float) slotWidth * pointIdx + drawLabel * gapWidth / 2.0F + seriesPosition * (drawLabel - drawLabel * overlap);
                    // On-tick layouts shift the bar half a slot left so slots centre on the tick
                    // marks.
                    if (!categoryAxis.isBetweenCategories() && !list.isCrossBetween()) {
                        barOffset -= (float) (slotWidth / 2.0);
                    }

                    float pointAtValue;
                    // The reversed offset also subtracts the bar width, so pointAtValue stays the
                    // left edge.
                    if (categoryAxis.isReversed()) {
                        pointAtValue = area.getX() + area.getWidth() - barOffset - drawLabel;
                    } else {
                        pointAtValue = area.getX() + barOffset;
                    }

                    ArrayList seriesLineItems = new ArrayList();
                    double groupTotal = rect.getValue();
                    double absoluteTotal = groupTotal;
                    double absoluteValue = 0.0;
                    double absoluteTotalGroup = 0.0;
                    // Sum the same-signed values of the series stacked below this one.
                    if (groupTotal >= 0.0) {
                        for (int absoluteTotalAxis = 0; absoluteTotalAxis < seriesPosition; ++absoluteTotalAxis) {
                            DataPoint3 value = ((ChartSeries) stackedSeries.get(absoluteTotalAxis)).getPoints().add(pointIdx);
                            if (value != null) {
                                absoluteValue = value.getValue();
                                // Only positive earlier values stack on a non-negative point,
                                // while zero and negative ones stack on a negative point. Example:
                                // earlier 4, -2, 6 and own 3 give 13.
                                if (absoluteValue > 0.0) {
                                    absoluteTotal += absoluteValue;
                                }
                            }
                        }
                    } else {
                        for (int absoluteTotalAxis = 0; absoluteTotalAxis < seriesPosition; ++absoluteTotalAxis) {
                            DataPoint3 index = ((ChartSeries) stackedSeries.get(absoluteTotalAxis)).getPoints().add(pointIdx);
                            if (index != null) {
                                absoluteValue = index.getValue();
                                if (absoluteValue <= 0.0) {
                                    absoluteTotal += absoluteValue;
                                }
                            }
                        }
                    }

                    // Sums the absolute values of every series in this category, including this
                    // one and those after it.
                    for (int stackIdx = 0; stackIdx < stackedSeries.size(); ++stackIdx) {
                        DataPoint3 stackedPoint = ((ChartSeries) stackedSeries.get(stackIdx)).getPoints().add(pointIdx);
                        if (stackedPoint != null) {
                            absoluteTotalGroup += Math.abs(stackedPoint.getValue());
                        }
                    }

                    // A zero total skips the category completely: no bar, no label, no record and
                    // no connector update.
                    if (absoluteTotalGroup != 0.0 && absoluteTotalGroup != 0.0) {
                        float barHeight = 0.0F;
                        float stackHeight = 0.0F;
                        // Both heights are percentages of the group total mapped to pixels.
                        // Example: own 3, stack 13, total 20 give 15 and 65 units; with range 100
                        // and height 200 that is 30 px and 130 px.
                        barHeight = (float) (Math.abs(groupTotal) * 100.0 / absoluteTotalGroup / (valueAxis.getMaximum() - valueAxis.getMinimum()) * area.getHeight());
                        stackHeight = (float) (Math.abs(absoluteTotal) * 100.0 / absoluteTotalGroup / (valueAxis.getMaximum() - valueAxis.getMinimum()) * area.getHeight());
                        boolean isZero = false;
                        // A zero-height bar is not drawn, but it can still produce a record and a
                        // series-line entry.
                        if ((double) barHeight == 0.0) {
                            isZero = true;
                        }

                        DataLabelSet dataLabelSet = pointRenderer.getDataLabelSet();
                        if (dataLabelSet != null && dataLabelSet.getDisplayMode() != 2) {
                            PointF labelAnchor = new PointF(pointAtValue + drawLabel / 2.0F, axisPosition);
                            double lowerValue = 0.0;
                            double upperValue = 0.0;
                            float lowerValuePixels = 0.0F;
                            float upperValuePixels = 0.0F;
                            if (dataLabelSet != null) {
                                switch (dataLabelSet.getValueType()) {
                                    case 0:
                                        lowerValue = dataLabelSet.getPlusValues().size() > pointIdx ? dataLabelSet.parseValue(dataLabelSet.getPlusValues().get(pointIdx)) : 0.0;
                                        upperValue = dataLabelSet.getMinusValues().size() > pointIdx ? dataLabelSet.parseValue(dataLabelSet.getMinusValues().get(pointIdx)) : 0.0;
                                        break;
                                    case 1:
                                        lowerValue = dataLabelSet.getAmount();
                                        upperValue = lowerValue;
                                        break;
                                    case 2:
                                        lowerValue = dataLabelSet.getAmount() * groupTotal / 100.0;
                                        upperValue = lowerValue;
                                }

                                // Label range lengths are also made percentages of the group
                                // total, matching the bar scale.
                                lowerValue = 100.0 * lowerValue / absoluteTotalGroup;
                                upperValue = 100.0 * upperValue / absoluteTotalGroup;
                                lowerValuePixels = (float) lowerValue / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * area.getHeight();
                                upperValuePixels = (float) upperValue / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * area.getHeight();
                                // Here a zero value moves the anchor as a negative one would; the
                                // bar-top rule below treats zero as positive.
                                if (!valueAxis.isReversed()) {
                                    if (groupTotal <= 0.0) {
                                        labelAnchor.setY(labelAnchor.getY() + stackHeight);
                                    } else {
                                        labelAnchor.setY(labelAnchor.getY() - stackHeight);
                                    }
                                } else if (groupTotal <= 0.0) {
                                    labelAnchor.setY(labelAnchor.getY() - stackHeight);
                                } else {
                                    labelAnchor.setY(labelAnchor.getY() + stackHeight);
                                }
                            }

                            dataLabelSet.draw(labelAnchor, lowerValuePixels, upperValuePixels);
                        }

                        // A positive bar's top sits stackHeight from the zero line and extends
                        // barHeight back toward it; a negative bar mirrors this. A reversed axis
                        // swaps the two cases.
                        float barTop = 0.0F;
                        if (!valueAxis.isReversed()) {
                            if (groupTotal < 0.0) {
                                barTop = axisPosition + stackHeight - barHeight;
                            } else {
                                barTop = axisPosition - stackHeight;
                            }
                        } else if (groupTotal < 0.0) {
                            barTop = axisPosition - stackHeight;
                        } else {
                            barTop = axisPosition + stackHeight - barHeight;
                        }

                        // With a visible border the net height is barHeight; without one the rect
                        // is one pixel taller.
                        if (rect.getBorder().isVisible()) {
                            --barHeight;
                        }

                        RectangleF barRect = new RectangleF(pointAtValue, barTop, drawLabel, barHeight + 1.0F);
                        // Keeps the unclipped rect so the above-axis test below uses the bar's
                        // true centre.
                        RectangleF originalRect = new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());
                        // Clip the bar to the plot area.
                        if (barRect.getY() < area.getY()) {
                            barRect.setHeight(barRect.getHeight() - (area.getY() - barRect.getY()));
                            barRect.setY(area.getY());
                        }

                        // A one-pixel overshoot at the bottom is tolerated before trimming.
                        if (barRect.getBottom() > area.getBottom() + 1) {
                            barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - area.getBottom()));
                        }

                        // Bars lying wholly left or right of the area are neither drawn nor
                        // recorded.
                        if (barRect.getRight() >= area.getX() && barRect.getLeft() <= area.getRight()) {
                            if (barRect.getX() < area.getX()) {
                                barRect.setWidth(barRect.getWidth() - (area.getX() - barRect.getX()));
                                barRect.setX(area.getX());
                            } else if (barRect.getRight() > area.getRight()) {
                                barRect.setWidth(barRect.getWidth() - (barRect.getRight() - area.getRight()));
                            }

                            // Drops bars clipped to less than about a third of their width, and
                            // any with negative height.
                            if (barRect.getWidth() + 1.0F >= (drawLabel - 1.0F) / 3.0F && barRect.getHeight() >= 0.0F) {
                                if (!isZero) {
                                    // The format comes from the series' format set by its format
                                    // key, indexed by this series' index.
                                    drawLabel(renderContext2, rect, barRect, list.getSeriesFormats(pointRenderer.getFormatKey()).getFormat(seriesId), axisPosition, valueAxis);
                                }

                                boolean aboveAxis;
                                // The centre of the unclipped bar decides. A zero value falls back
                                // to the axis direction: below for a reversed axis, above
                                // otherwise.
                                if (originalRect.getY() + originalRect.getHeight() / 2.0F < axisPosition) {
                                    aboveAxis = true;
                                } else if (groupTotal != 0.0) {
                                    aboveAxis = false;
                                } else if (valueAxis.isReversed()) {
                                    aboveAxis = false;
                                } else {
                                    aboveAxis = true;
                                }

                                // Empty points may still be drawn, but they produce no label
                                // record.
                                if (!rect.isEmpty()) {
                                    ListUtil.add(results, (Object) new Object[]{seriesId, pointIdx, barRect, categoryAxis, aboveAxis});
                                }

                                // Stored as (rect, flag) pairs for connectPoints.
                                if (pointRenderer.hasSeriesLines()) {
                                    ListUtil.add(seriesLineItems, barRect);
                                    ListUtil.add(seriesLineItems, Boolean.valueOf(aboveAxis));
                                }
                            }
                        }

                        // The connector list is passed inside a one-element array so connectPoints
                        // can replace it. It is read back for the next point, and it is updated
                        // even when this point drew nothing.
                        ArrayList[] lineHolder = new ArrayList[]{connectorLines};
                        connectPoints(renderContext2, pointRenderer, lineHolder, seriesLineItems);
                        connectorLines = lineHolder[0];
                    }
                }

                return results;
            }
        }
    }

}
