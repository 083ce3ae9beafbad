/*
 * Lays out and draws chart series on one axis group and collects label anchors for them.
 * layoutBars maps each category point of the selected series to a pixel position and draws the
 * series line, drop lines and value markers. A second pass over the same categories then draws
 * high-low lines and up/down bars between the collected series. layoutPoints lays out stacked bars
 * for each point, stacking each bar on the preceding series in the group, clipping it to the plot
 * area, drawing it and noting where its label sits. connectPoints joins consecutive bars with
 * series lines. Both layout methods return a list of Object[] label records holding series index,
 * point index, an anchor and the category axis.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.office.cells.charts.system.core.ObjectConverter;
import com.belvovio.metadata.internal.office.cells.charts.system.core.StringBuilderUtil;
import com.belvovio.metadata.internal.office.cells.charts.system.core.collections.ListUtil;
import com.belvovio.metadata.internal.office.cells.charts.system.core.drawing.PlotArea;
import com.belvovio.metadata.internal.office.cells.charts.system.core.drawing.PointF;
import com.belvovio.metadata.internal.office.cells.charts.system.core.drawing.Rectangle;

import java.util.ArrayList;
import java.util.List;

final class DataLabelLayout3 {

    /**
     * Returns Object[4] records {series index, point index, point, category axis} for in-range
     * points of series; bottomY is the pixel row at which a value equal to xAxisValue sits.
     */
    private static ArrayList layoutBars(RenderContext2 context, ChartSeries series, PlotArea plotArea, float bottomY, double xAxisValue) throws Exception {
        double rightYOffset;
        ArrayList boundINArray = new ArrayList();
        ChartModel chartModel = series.getChartModel();
        // Only series whose type is one of these two codes take part in the layout.
        int[] lineTypes = {37, 40};
        int type = series.getAxisGroup();
        SeriesCollection seriesCollection = chartModel.getSeriesCollection();
        int seriesCount = seriesCollection.getCount();
        // A gap width of 150 gives 1.5 here; it only narrows the up/down bars further down.
        float overlap = ((float) series.getGapWidth()) / 100.0f;
        ArrayList listVal;
        Axis axisCategory;
        Axis axisValue;
        // Axis group 1 uses the primary axes and category values; any other group uses the
        // secondary ones.
        if (type == 1) {
            axisCategory = chartModel.getCategoryAxis();
            axisValue = chartModel.getValueAxis();
            listVal = AxisTickLayout.toSerialValues(chartModel.getSeriesCollection().getCategoryValues(), series.getChartModel().getDateMode());
        } else {
            axisCategory = chartModel.getSecondaryCategoryAxis();
            axisValue = chartModel.getSecondaryValueAxis();
            listVal = AxisTickLayout.toSerialValues(chartModel.getSeriesCollection().getSecondaryCategoryValues(), series.getChartModel().getDateMode());
        }
        // On a log axis both bounds and the baseline become log10 values, so every later ratio is
        // taken in log space.
        double axisMaxValue = axisValue.isLogScale() ? MathUtil.log10(axisValue.getMaxValue()) : axisValue.getMaxValue();
        double axisMinValue = axisValue.isLogScale() ? MathUtil.log10(axisValue.getMinValue()) : axisValue.getMinValue();
        if (axisValue.isLogScale()) {
            rightYOffset = MathUtil.log10(xAxisValue);
        } else {
            rightYOffset = xAxisValue;
        }
        boolean displayBorder = series.hasDropLines();
        PathStyle lineStyle = series.getDropLinesStyle();
        PathStyle valueLineStyle = series.getHighLowLinesStyle();
        TextLayout textStyle = series.getUpBars();
        TextLayout textStyle2 = series.getDownBars();
        // One slot per category value; each series is walked over exactly this many points.
        int split = listVal.size();
        int baseUnit = axisCategory.getBaseUnit();
        int min = (int) axisCategory.getMinValue();
        int max = (int) axisCategory.getMaxValue();
        int categoryCount;
        // With cross-between, the categories sit between ticks and need one extra slot; otherwise
        // at least one slot is kept so the division below cannot be by zero.
        if (axisCategory.isCrossBetween() || chartModel.isCrossBetweenForced()) {
            categoryCount = AxisRenderer.unitsBetween(baseUnit, max, min, series.getChartModel().getDateMode()) + 1;
        } else {
            categoryCount = AxisRenderer.unitsBetween(baseUnit, max, min, series.getChartModel().getDateMode());
            if (categoryCount == 0) {
                categoryCount = 1;
            }
        }
        // For example, a plot width of 400 over 8 slots gives 50 pixels per category.
        double categoryWidthDouble = ((double) plotArea.getWidth()) / ((double) categoryCount);
        // Holds the width from the last point computed below; the up/down bars reuse it after the
        // loop.
        float categoryWidth = 0.0f;
        ArrayList bars = new ArrayList();
        ArrayList centers = new ArrayList();
        List allSeries = seriesCollection.getSeriesByTypes(type, lineTypes);
        for (int k = 0; k < allSeries.size(); k++) {
            ChartSeries item = (ChartSeries) allSeries.get(k);
            // In single-series mode only the given series is laid out; otherwise other series are
            // also collected when up/down bars or high-low lines need them.
            if (!chartModel.isSingleSeriesMode() || item.equals(series)) {
                if (series.hasUpDownBars() || series.hasHighLowLines() || item.equals(series)) {
                    int seriesIndex = item.getIndex();
                    ArrayList points = new ArrayList();
                    IndexList points_right = new IndexList();
                    IndexList indices = new IndexList();
                    for (int pointIndex = 0; pointIndex < split; pointIndex++) {
                        DataPoint point = item.getPoints().add(pointIndex);
                        if (point != null) {
                            // Despite its name, negative is true for points that are neither empty
                            // nor excluded; only those get markers, drop lines and label records.
                            boolean negative = !point.isEmpty() && !point.isExcluded();
                            int indexStringBuilder = AxisRenderer.toUnitValue(baseUnit,
                                    StringBuilderUtil.toNumber(ObjectConverter.unbox(listVal.get(pointIndex))),
                                    series.getChartModel().getDateMode());
                            // The point's category is turned into a unit count from the axis
                            // minimum, so the center is that many category widths from the left
                            // edge.
                            float centerPoint = (float) (categoryWidthDouble * AxisRenderer.unitsBetween(baseUnit, indexStringBuilder, min, series.getChartModel().getDateMode()));
                            // Width from the major-unit-aligned value to this category, in pixels;
                            // for a date axis this can span several base units.
                            categoryWidth = (float) (categoryWidthDouble * AxisRenderer.unitsBetween(baseUnit,
                                    AxisRenderer.alignToMajorUnit(axisCategory.getBaseUnit(), axisCategory.getMajorUnitScale(), (int) axisCategory.getMajorUnit(), indexStringBuilder, series.getChartModel().getDateMode()),
                                    indexStringBuilder, series.getChartModel().getDateMode()));
                            // Cross-between moves the point to the middle of its slot, e.g. 25
                            // pixels with 50-pixel categories.
                            if (axisCategory.isCrossBetween() || chartModel.isCrossBetweenForced()) {
                                centerPoint += (float) (categoryWidthDouble / 2.0d);
                            }
                            float x;
                            // A reversed category axis measures the offset from the right edge.
                            if (axisCategory.isReversed()) {
                                x = (plotArea.getX() + plotArea.getWidth()) - centerPoint;
                            } else {
                                x = plotArea.getX() + centerPoint;
                            }
                            float baseY = bottomY;
                            float value = (float) point.getValue();
                            // Converts the value to a pixel length from the baseline in
                            // rightYOffset. For example, an axis of 0..100, a plot height of 200
                            // and a value of 50 give 100 pixels. With a log axis, the value is
                            // taken as log10, like rightYOffset and both bounds.
                            float pixel = (float) (((axisValue.isLogScale() ? MathUtil.log10((double) value) : (double) value) - rightYOffset) / (axisMaxValue - axisMinValue) * plotArea.getHeight());
                            DataLabelSet propLabels = series.getDataLabelSet();
                            // A display type of 2 suppresses the markers; the bar lengths are
                            // still added for points that are neither empty nor excluded.
                            if (propLabels != null && propLabels.getDisplayType() != 2 && negative) {
                                PointF numInValue = new PointF(x, bottomY);
                                float logicLow = 0.0f;
                                float logicHigh = 0.0f;
                                float xRelationInValue = 0.0f;
                                float xRelationRedInValue = 0.0f;
                                if (propLabels != null) {
                                    // Type 0 reads per-point plus and minus values (zero when a
                                    // list is too short), type 1 uses one fixed value for both,
                                    // and type 2 takes a percentage of the point value, e.g. 10 on
                                    // a value of 50 gives 5.
                                    switch (propLabels.getValueType()) {
                                        case 0:
                                            logicLow = propLabels.getPlusValues().size() > pointIndex ? (float) propLabels.toValue(propLabels.getPlusValues().get(pointIndex)) : 0.0f;
                                            logicHigh = propLabels.getMinusValues().size() > pointIndex ? (float) propLabels.toValue(propLabels.getMinusValues().get(pointIndex)) : 0.0f;
                                            break;
                                        case 1:
                                            logicLow = (float) propLabels.getValue();
                                            logicHigh = logicLow;
                                            break;
                                        case 2:
                                            logicLow = (float) ((propLabels.getValue() * ((double) value)) / 100.0d);
                                            logicHigh = logicLow;
                                            break;
                                        default:
                                            break;
                                    }
                                    // Both lengths become pixels with the same scale as pixel,
                                    // relative to the axis span.
                                    xRelationRedInValue = (logicLow / ((float) (axisMaxValue - axisMinValue))) * plotArea.getHeight();
                                    xRelationInValue = (logicHigh / ((float) (axisMaxValue - axisMinValue))) * plotArea.getHeight();
                                    // The marker anchor moves up from bottomY by pixel on a normal
                                    // axis and down on a reversed one.
                                    if (!axisValue.isReversed()) {
                                        numInValue.setY(numInValue.getY() - pixel);
                                    } else {
                                        numInValue.setY(numInValue.getY() + pixel);
                                    }
                                }
                                // Only the given series adds markers, although the anchor is
                                // worked out for every collected series.
                                if (item.equals(series)) {
                                    propLabels.addMarker(numInValue, xRelationRedInValue, xRelationInValue);
                                }
                            }
                            float pointY;
                            if (!axisValue.isReversed()) {
                                pointY = baseY - pixel;
                            } else {
                                pointY = baseY + pixel;
                            }
                            PointF tPoint = new PointF(x, pointY);
                            // Points that are empty or excluded are recorded so clearRemovedItems
                            // can act on them after the loop.
                            if (!negative) {
                                indices.add(pointIndex);
                            }
                            // The point is stored in an order that follows the category axis
                            // direction, together with its index in points_right.
                            LayoutUtils.insertIntoSequence(tPoint, points, points_right, pointIndex, axisCategory.isReversed());
                            if (item.equals(series) && negative) {
                                // A drop line runs vertically from the point down to the baseline
                                // row.
                                if (displayBorder) {
                                    ShapeRenderer.strokeRect(context, x, pointY, x, bottomY, lineStyle);
                                }
                                if (negative) {
                                    ListUtil.add(centers, tPoint);
                                } else {
                                    ListUtil.add(centers, (Object) null);
                                }
                                if (negative) {
                                    Object[] labelInfo = new Object[4];
                                    labelInfo[0] = Integer.valueOf(seriesIndex);
                                    labelInfo[1] = Integer.valueOf(pointIndex);
                                    labelInfo[2] = tPoint;
                                    labelInfo[3] = axisCategory;
                                    // The record is kept only when isPointInRange accepts the
                                    // point against the axis maximum and minimum.
                                    if (isPointInRange(point, axisValue.getMaxValue(), axisValue.getMinValue())) {
                                        ListUtil.add(boundINArray, (Object) labelInfo);
                                    }
                                }
                            }
                        } else {
                            // A missing point still takes a null slot, at the front on a reversed
                            // axis and at the end otherwise, so later slots keep their category
                            // positions.
                            if (axisCategory.isReversed()) {
                                points.add(0, null);
                                points_right.insert(0, pointIndex);
                            } else {
                                ListUtil.add(points, (Object) null);
                                points_right.add(pointIndex);
                            }
                            // centers gets a null too, so marker positions stay aligned with
                            // categories.
                            if (item.equals(series)) {
                                ListUtil.add(centers, (Object) null);
                            }
                        }
                    }
                    // Runs before the series line is drawn, so the line is built from the list
                    // after clearRemovedItems has dealt with those points.
                    LayoutUtils.clearRemovedItems(points, points_right, indices);
                    if (item.equals(series)) {
                        BrushStyle brushStyle = ShapeRenderer.createStrokePaint(item.getLine());
                        drawSeriesLine(context, series, points, points_right, brushStyle, plotArea);
                        // The paint is released right after this one line is drawn.
                        brushStyle.dispose();
                    }
                    // bars holds one point list per collected series, in collection order; the
                    // second pass indexes it by column.
                    ListUtil.add(bars, (Object) points);
                }
            }
        }
        // For each category, minY ends as the largest screen y among the series and maxY as the
        // smallest; with y values 120, 80 and 150 they end as 150 and 80.
        for (int k = 0; k < split; k++) {
            boolean firstSeriesChecked = false;
            boolean hasPoint = false;
            float minY = 0.0f;
            float maxY = 0.0f;
            float maxX = 0.0f;
            boolean updateMaxY = false;
            boolean updateMinY = false;
            float minYOfLeftSeries = 0.0f;
            float maxYOfRightSeries = 0.0f;
            for (int column = 0; column < bars.size(); column++) {
                ArrayList points_column = (ArrayList) bars.get(column);
                DataPoint point2 = ((ChartSeries) allSeries.get(column)).getPoints().add(k);
                if ((point2 == null || !point2.isBlank() && !point2.isExcluded()) && points_column.size() > k && points_column.get(k) != null) {
                    PointF tPoint2 = (PointF) points_column.get(k);
                    // The high-low line and the up/down bars are placed at the x of the last
                    // series that has a point here.
                    maxX = tPoint2.getX();
                    if (!firstSeriesChecked) {
                        minY = tPoint2.getY();
                        firstSeriesChecked = true;
                    } else if (!hasPoint) {
                        if (minY < tPoint2.getY()) {
                            maxY = minY;
                            minY = tPoint2.getY();
                            hasPoint = true;
                        } else {
                            maxY = tPoint2.getY();
                            hasPoint = true;
                        }
                    } else {
                        if (minY < tPoint2.getY()) {
                            minY = tPoint2.getY();
                        }
                        if (maxY > tPoint2.getY()) {
                            maxY = tPoint2.getY();
                        }
                    }
                    // Up/down bars compare the first series in bars with the last one. Both
                    // must have a point in this category, as tracked by updateMaxY and
                    // updateMinY.
                    if (column == 0) {
                        minYOfLeftSeries = tPoint2.getY();
                        updateMaxY = true;
                    } else if (column == bars.size() - 1) {
                        maxYOfRightSeries = tPoint2.getY();
                        updateMinY = true;
                    }
                }
            }
            // A high-low line needs at least two series with a point in this category.
            if (series.hasHighLowLines() && firstSeriesChecked && hasPoint) {
                float[] xRef = {maxX};
                float[] minYRef = {minY};
                xRef[0] = maxX;
                float[] maxYRef = {maxY};
                // both x coordinates of the vertical line share one array
                boolean clamped = clampToBounds(axisValue.getCrossPosition(), plotArea, xRef, minYRef, xRef, maxYRef);
                float x2 = xRef[0];
                float miny = minYRef[0];
                maxX = xRef[0];
                float maxy = maxYRef[0];
                if (clamped) {
                    ShapeRenderer.strokeRect(context, maxX, miny, maxX, maxy, valueLineStyle);
                }
            }
            // The width is the category width shrunk by the gap, e.g. 60 / (1 + 1.5) gives 24
            // pixels.
            if (series.hasUpDownBars() && updateMaxY && updateMinY) {
                int value = (int) (categoryWidth / (1.0f + overlap));
                Rectangle leftLabelRect = new Rectangle();
                // When the first series sits higher on screen, or at the same row, the box spans
                // from it down to the last series and uses the down-bar style; otherwise it uses
                // the up-bar style. For example, rows 80 and 150 give a box at 80 with a height of
                // 70.
                if (minYOfLeftSeries <= maxYOfRightSeries) {
                    leftLabelRect.setWidth(value);
                    leftLabelRect.setHeight(maxYOfRightSeries - minYOfLeftSeries);
                    leftLabelRect.setX(maxX - leftLabelRect.getWidth() / 2.0f);
                    leftLabelRect.setY(minYOfLeftSeries);
                    drawLabelBox(context, textStyle2, leftLabelRect);
                } else {
                    leftLabelRect.setWidth(value);
                    leftLabelRect.setHeight(minYOfLeftSeries - maxYOfRightSeries);
                    leftLabelRect.setX(maxX - leftLabelRect.getWidth() / 2.0f);
                    leftLabelRect.setY(maxYOfRightSeries);
                    drawLabelBox(context, textStyle, leftLabelRect);
                }
            }
        }
        // Markers are drawn last, so they lie over the lines and bars of this call.
        drawMarkers(context, series, centers, plotArea);
        return boundINArray;
    }

    /**
     * Returns Object[5] records {series index, point index, drawn rectangle, category axis, label
     * above flag} for non-empty points whose bars are drawn.
     */
    static ArrayList layoutPoints(RenderContext2 context, ChartSeries series, PlotArea plotArea, int categoryCount) throws Exception {
        ChartModel chartModel = series.getChartModel();
        // Only series with this type code take part in the stacking.
        int stackedType = 15;
        SeriesCollection seriesCollection = chartModel.getSeriesCollection();
        seriesCollection.getCount();
        int categoryIndex = series.getAxisGroup();
        Axis axisCategory;
        Axis axisValue;
        int barCount;
        if (categoryIndex == 1) {
            axisCategory = chartModel.getCategoryAxis();
            axisValue = chartModel.getValueAxis();
            // barCount counts the series of that type in the same axis group, which divides each
            // category into bar slots.
            barCount = seriesCollection.countSeries(1, stackedType);
        } else {
            axisCategory = chartModel.getSecondaryCategoryAxis();
            axisValue = chartModel.getSecondaryValueAxis();
            barCount = seriesCollection.countSeries(2, stackedType);
        }
        // Axis type 2 is handled entirely by layoutStackedLabels.
        if (axisCategory.getAxisType() == 2) {
            return layoutStackedLabels(context, series, plotArea);
        }
        double axisMaxValue = axisValue.isLogScale() ? MathUtil.log10(axisValue.getMaxValue()) : axisValue.getMaxValue();
        double axisMinValue = axisValue.isLogScale() ? MathUtil.log10(axisValue.getMinValue()) : axisValue.getMinValue();
        float xAxisOffsetY;
        if (!axisValue.isReversed()) {
            // Pixel row of value zero: for an axis of -20..80, a plot top of 10 and a height of
            // 200 it is 10 + 80 / 100 * 200 = 170.
            xAxisOffsetY = plotArea.getY() + ((float) axisMaxValue) / ((float) (axisMaxValue - axisMinValue)) * plotArea.getHeight();
        } else {
            xAxisOffsetY = plotArea.getBottom() - ((float) axisMaxValue) / ((float) (axisMaxValue - axisMinValue)) * plotArea.getHeight();
        }
        float overlap = ((float) series.getOverlap()) / 100.0f;
        float gap = ((float) series.getGapWidth()) / 100.0f;
        ArrayList boundINArray = new ArrayList();
        int min = categoryCount;
        // A fixed axis maximum replaces the given category count.
        if (axisCategory.fixedMaximum) {
            min = (int) axisCategory.getMaxValue();
        }
        int slotCount;
        // Without cross-between the categories sit on ticks, so 5 categories need 4 slots; at
        // least one slot is kept.
        if (axisCategory.isCrossBetween() || chartModel.isCrossBetweenForced()) {
            slotCount = min;
        } else {
            slotCount = min - 1;
            if (slotCount == 0) {
                slotCount = 1;
            }
        }
        double categoryWidth = ((double) plotArea.getWidth()) / ((double) slotCount);
        float categorySpace = 0.0f;
        List allSeries = seriesCollection.getSeriesOfType(categoryIndex, stackedType);
        // The position of this series among the same-type series sets both its horizontal shift
        // and which series it stacks on; -1 means it is not one of them.
        int stackClusterCount = seriesCollection.indexOfSeries(series, categoryIndex, new int[]{15});
        if (stackClusterCount == -1) {
            return new ArrayList();
        }
        int seriesId = series.getIndex();
        PointCollection pointCollection = series.getPoints();
        ArrayList points = new ArrayList();
        for (int i = 0; i < pointCollection.getCount(); i++) {
            DataPoint point = pointCollection.add(i);
            // The category width is shared by barCount bars, their overlaps and the gap; for a
            // width of 100, 3 bars, no overlap and a gap of 1.5, each bar slot is 100 / 4.5, about
            // 22.2 pixels.
            float clusterSpace = (float) categoryWidth / (barCount - overlap * (barCount - 1) + gap);
            float clusterWidth = clusterSpace * overlap;
            float barWidth = clusterSpace * gap;
            // Each earlier series pushes this bar one slot to the right, less the overlapped part.
            categorySpace = stackClusterCount * (clusterSpace - clusterWidth);
            // The bar starts half a gap into the category, e.g. 16.7 + 22.2 = 38.9 pixels for the
            // second series in category 0.
            float yCategoryValue = (float) categoryWidth * i + barWidth / 2.0f + categorySpace;
            if (!axisCategory.isCrossBetween() && !chartModel.isCrossBetweenForced()) {
                // Without cross-between the category is centered on its tick, so the bar moves
                // left by half a category.
                yCategoryValue -= (float) (categoryWidth / 2.0d);
            }
            float xLeft;
            if (axisCategory.isReversed()) {
                // On a reversed axis the same offset is taken from the right edge, and the bar
                // width is also subtracted so the bar's left edge is found.
                xLeft = plotArea.getX() + plotArea.getWidth() - yCategoryValue - clusterSpace;
            } else {
                xLeft = plotArea.getX() + yCategoryValue;
            }
            ArrayList currentPoints = new ArrayList();
            double valueY = point.getValue();
            double ylogicInvalue = valueY;
            // stack on top of the preceding series with the same sign
            if (valueY >= 0.0d) {
                for (int j = 0; j < stackClusterCount; j++) {
                    DataPoint itemPoint = ((ChartSeries) allSeries.get(j)).getPoints().add(i);
                    if (itemPoint != null) {
                        double itemPointValue = itemPoint.getValue();
                        if (itemPointValue > 0.0d) {
                            ylogicInvalue += itemPointValue;
                        }
                    }
                }
            } else {
                for (int j = 0; j < stackClusterCount; j++) {
                    DataPoint itemPoint = ((ChartSeries) allSeries.get(j)).getPoints().add(i);
                    if (itemPoint != null) {
                        double itemPointValue = itemPoint.getValue();
                        if (itemPointValue <= 0.0d) {
                            ylogicInvalue += itemPointValue;
                        }
                    }
                }
            }
            // valueLength is this segment's own height, valueLabelLength the height of the whole
            // stack up to it.
            float valueLength = (float) (Math.abs(valueY) / (axisMaxValue - axisMinValue) * plotArea.getHeight());
            float valueLabelLength = (float) (Math.abs(ylogicInvalue) / (axisMaxValue - axisMinValue) * plotArea.getHeight());
            boolean allZero = false;
            // A zero-height segment is not drawn, though it can still get a label record.
            if (valueLength == 0.0f) {
                allZero = true;
            }
            DataLabelSet propLabels = series.getDataLabelSet();
            if (propLabels != null && propLabels.getDisplayType() != 2) {
                PointF numInValue1 = new PointF(xLeft + clusterSpace / 2.0f, xAxisOffsetY);
                float valueYLabel = 0.0f;
                float valueYInValue = 0.0f;
                float xRelationRedInValue = 0.0f;
                float xRelationInValue = 0.0f;
                if (propLabels != null) {
                    switch (propLabels.getValueType()) {
                        case 0:
                            // Same value types as in layoutBars; type 2 is a percentage of this
                            // point's own value, not of the stacked total.
                            valueYLabel = propLabels.getPlusValues().size() > i ? (float) propLabels.toValue(propLabels.getPlusValues().get(i)) : 0.0f;
                            valueYInValue = propLabels.getMinusValues().size() > i ? (float) propLabels.toValue(propLabels.getMinusValues().get(i)) : 0.0f;
                            break;
                        case 1:
                            valueYLabel = (float) propLabels.getValue();
                            valueYInValue = valueYLabel;
                            break;
                        case 2:
                            valueYLabel = (float) ((propLabels.getValue() * valueY) / 100.0d);
                            valueYInValue = valueYLabel;
                            break;
                        default:
                            break;
                    }
                    xRelationRedInValue = (valueYLabel / ((float) (axisMaxValue - axisMinValue))) * plotArea.getHeight();
                    xRelationInValue = (valueYInValue / ((float) (axisMaxValue - axisMinValue))) * plotArea.getHeight();
                    // The marker goes to the stack end: up from the zero row for positive values,
                    // down for zero or negative ones, mirrored on a reversed axis.
                    if (!axisValue.isReversed()) {
                        if (valueY <= 0.0d) {
                            numInValue1.setY(numInValue1.getY() + valueLabelLength);
                        } else {
                            numInValue1.setY(numInValue1.getY() - valueLabelLength);
                        }
                    } else if (valueY <= 0.0d) {
                        numInValue1.setY(numInValue1.getY() - valueLabelLength);
                    } else {
                        numInValue1.setY(numInValue1.getY() + valueLabelLength);
                    }
                }
                propLabels.addMarker(numInValue1, xRelationRedInValue, xRelationInValue);
            }
            float yEachMinus;
            // The rectangle top: for a positive value it is the stack end; for a negative value it
            // is the stack end minus the segment height, so the rectangle spans just this segment.
            if (!axisValue.isReversed()) {
                if (valueY < 0.0d) {
                    yEachMinus = (xAxisOffsetY + valueLabelLength) - valueLength;
                } else {
                    yEachMinus = xAxisOffsetY - valueLabelLength;
                }
            } else if (valueY < 0.0d) {
                yEachMinus = xAxisOffsetY - valueLabelLength;
            } else {
                yEachMinus = (xAxisOffsetY + valueLabelLength) - valueLength;
            }
            // With a visible border the height is one less, so the border does not draw past the
            // stack.
            if (point.getBorder().isVisible()) {
                valueLength -= 1.0f;
            }
            Rectangle eachPoint_rect = new Rectangle(xLeft, yEachMinus, clusterSpace, valueLength + 1.0f);
            // An unclipped copy is kept so the label side is decided from the full bar.
            Rectangle labelPoint_rect = new Rectangle(eachPoint_rect.getX(), eachPoint_rect.getY(), eachPoint_rect.getWidth(), eachPoint_rect.getHeight());
            // Clips the bar to the plot area top and, with one pixel of slack, to its bottom.
            if (eachPoint_rect.getY() < plotArea.getY()) {
                eachPoint_rect.setHeight(eachPoint_rect.getHeight() - (plotArea.getY() - eachPoint_rect.getY()));
                eachPoint_rect.setY(plotArea.getY());
            }
            if (eachPoint_rect.getBottom() > plotArea.getBottom() + 1) {
                eachPoint_rect.setHeight(eachPoint_rect.getHeight() - (eachPoint_rect.getBottom() - plotArea.getBottom()));
            }
            // Bars lying fully left or right of the plot are skipped; the rest are cut to its
            // horizontal bounds.
            if (eachPoint_rect.getRight() >= plotArea.getX() && eachPoint_rect.getLeft() <= plotArea.getRight()) {
                if (eachPoint_rect.getX() < plotArea.getX()) {
                    eachPoint_rect.setWidth(eachPoint_rect.getWidth() - (plotArea.getX() - eachPoint_rect.getX()));
                    eachPoint_rect.setX(plotArea.getX());
                } else if (eachPoint_rect.getRight() > plotArea.getRight()) {
                    eachPoint_rect.setWidth(eachPoint_rect.getWidth() - (eachPoint_rect.getRight() - plotArea.getRight()));
                }
                // After clipping, a bar is kept only if at least about a third of its width
                // remains and its height is not negative.
                if (eachPoint_rect.getWidth() + 1.0f >= (clusterSpace - 1.0f) / 3.0f && eachPoint_rect.getHeight() >= 0.0f) {
                    if (!allZero) {
                        drawLabel(context, point, eachPoint_rect, chartModel.getChartGroup(series.getGroupIndex()).getSeriesFormat(seriesId), xAxisOffsetY, axisValue);
                    }
                    Object[] labelInfo = new Object[5];
                    boolean labelOnTop;
                    // The label goes above when the bar's middle is above the zero row; a zero
                    // value goes above unless the value axis is reversed.
                    if (labelPoint_rect.getY() + labelPoint_rect.getHeight() / 2.0f < xAxisOffsetY) {
                        labelOnTop = true;
                    } else if (valueY != 0.0d) {
                        labelOnTop = false;
                    } else if (axisValue.isReversed()) {
                        labelOnTop = false;
                    } else {
                        labelOnTop = true;
                    }
                    labelInfo[0] = Integer.valueOf(seriesId);
                    labelInfo[1] = Integer.valueOf(i);
                    labelInfo[2] = eachPoint_rect;
                    labelInfo[3] = axisCategory;
                    labelInfo[4] = labelOnTop;
                    if (!point.isEmpty()) {
                        ListUtil.add(boundINArray, (Object) labelInfo);
                    }
                    // currentPoints gets a rectangle and its label flag only when series lines are
                    // drawn; otherwise it stays empty.
                    if (series.hasSeriesLines()) {
                        ListUtil.add(currentPoints, eachPoint_rect);
                        ListUtil.add(currentPoints, Boolean.valueOf(labelOnTop));
                    }
                }
            }
            // The one-element array lets connectPoints replace the previous bar with the current
            // one.
            ArrayList[] pointsHolder = {points};
            connectPoints(context, series, pointsHolder, currentPoints);
            points = pointsHolder[0];
        }
        return boundINArray;
    }

    /**
     * lastPoints[0] and curPoints each hold either nothing or a rectangle followed by its
     * label-side flag.
     */
    private static void connectPoints(RenderContext2 context, ChartSeries series, ArrayList[] lastPoints, ArrayList curPoints) {
        if (lastPoints[0].size() > 0 && curPoints.size() > 0 && series.hasSeriesLines()) {
            PointF linePoint1;
            PointF linePoint2;
            Rectangle lastPoint = (Rectangle) lastPoints[0].get(0);
            boolean lastlabelOnTop = ((Boolean) lastPoints[0].get(1)).booleanValue();
            Rectangle curPoint = (Rectangle) curPoints.get(0);
            boolean curlabelOnTop = ((Boolean) curPoints.get(1)).booleanValue();
            // When the previous bar lies left of the current one, the line goes from its right
            // edge to the current left edge; otherwise, as on a reversed axis, from its left edge
            // to the current right edge.
            if (lastPoint.getX() < curPoint.getX()) {
                // Each end sits on the bar's top when its label is above and on its bottom
                // otherwise.
                if (lastlabelOnTop) {
                    linePoint1 = new PointF(lastPoint.getRight(), lastPoint.getTop());
                } else {
                    linePoint1 = new PointF(lastPoint.getRight(), lastPoint.getBottom());
                }
                if (curlabelOnTop) {
                    linePoint2 = new PointF(curPoint.getLeft(), curPoint.getTop());
                } else {
                    linePoint2 = new PointF(curPoint.getLeft(), curPoint.getBottom());
                }
            } else {
                if (lastlabelOnTop) {
                    linePoint1 = new PointF(lastPoint.getLeft(), lastPoint.getTop());
                } else {
                    linePoint1 = new PointF(lastPoint.getLeft(), lastPoint.getBottom());
                }
                if (curlabelOnTop) {
                    linePoint2 = new PointF(curPoint.getRight(), curPoint.getTop());
                } else {
                    linePoint2 = new PointF(curPoint.getRight(), curPoint.getBottom());
                }
            }
            ShapeRenderer.strokeLine(context, linePoint1, linePoint2, series.getSeriesLinesStyle());
        }
        // An empty current list leaves the previous bar in place, so the next series line spans
        // over bars that were skipped.
        if (curPoints.size() > 0) {
            lastPoints[0] = curPoints;
        }
    }
}
