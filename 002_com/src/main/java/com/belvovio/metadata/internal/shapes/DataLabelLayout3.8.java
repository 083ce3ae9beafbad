/*
 * Computes and draws the geometry of category charts. One routine walks every series on an axis
 * group and places each point as a share of its category's total. It also draws drop lines,
 * high-low lines, up/down bars and markers, and returns label entries. Three other routines draw
 * bars side by side or overlapped and pass their label anchors to layoutItems. All of them turn
 * values into pixels by dividing by the value axis span and multiplying by the plot height, and
 * mirror positions when an axis is reversed or the rotation is above 180. A one-element scaleValue
 * array is passed through successive drawBar calls, so each bar can update a value that the next
 * bar receives.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.common.NumericCast;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.common.ValueConverter;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.common.collections.ListUtils;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.common.geometry.PlotArea;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.common.geometry.PointF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.system.common.geometry.RectangleF;

import java.util.ArrayList;
import java.util.List;

// Lays out data labels and draws the bars of chart series.
final class DataLabelLayout3 {
    /**
     * Returns entries of series index, category index, pixel point and category axis for the given
     * series' visible points that lie in the axis range, drawing that series along the way. The
     * first pass fills labelPointArray with one list of pixel points per processed series, one
     * slot per category. The second pass reads those lists category by category to find the
     * extreme y values and the first and last series' y. baseY is the y where drop lines end.
     */
    private static ArrayList computeLabelPositions(RenderContext2 renderContext, ChartSeries series, PlotArea plotArea, float baseY) throws Exception {
        ChartModel chart = series.getChart();
        int[] invalidPointOptions = {39, 42};
        int axisGroup = series.getAxisGroup();
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        int seriesCount = seriesCollection.getCount();
        float barWidthPct = series.getBarWidth() / 100.0f;
        float gapWidthPct = series.getGapWidth() / 100.0f;
        // An axisGroup of 1 selects the primary axes and categories; any other value selects the
        // secondary ones.
        Axis categoryAxis = axisGroup == 1 ? chart.getCategoryAxis() : chart.getSecondaryCategoryAxis();
        Axis valueAxis = axisGroup == 1 ? chart.getValueAxis() : chart.getSecondaryValueAxis();
        List categoryValues = AxisTickLayout.getCategoryValues(axisGroup == 1 ? chart.getSeriesCollection().getCategories() : chart.getSeriesCollection().getSecondaryCategories(), series.getChart().getContext());
        float axisOrigin = 0.0f;
        // axisOrigin is the pixel y of value zero: the maximum's share of the axis span, measured
        // down from the top. Example: maximum 50, minimum -50, top 10, height 200 give 10 + 0.5 *
        // 200 = 110. On a reversed axis the same share is measured up from the bottom.
        if (!valueAxis.isReversed()) {
            axisOrigin = plotArea.getTop() + ((float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
        } else {
            axisOrigin = plotArea.getBottom() - ((float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
        }
        double axisMin = valueAxis.getMinimum();
        double axisMax = valueAxis.getMaximum();
        boolean renderLabels = series.hasDropLines();
        LineStyle outlineBlack = series.getDropLineStyle();
        LineStyle outlineWhite = series.getHighLowLineStyle();
        TextLayout3 positiveLabel = series.getUpBarStyle();
        TextLayout3 negativeLabel = series.getDownBarStyle();
        int categoryCount = categoryValues.size();
        int category1DLayout = categoryAxis.getCategoryType();
        int categoryStart = (int) categoryAxis.getMinimum();
        int categoryEnd = (int) categoryAxis.getMaximum();
        int borderIndex = 0;
        int totalPoints;
        // With points on the tick marks, the distance between the first and last category is the
        // number of intervals, raised to at least 1 so the width division below cannot divide by
        // zero. Between or centered categories each get their own slot, hence the plus one.
        // Example: categories 0..4 give 4 intervals or 5 slots.
        if (!categoryAxis.isBetweenCategories() && !chart.hasCenteredCategories()) {
            totalPoints = CategoryIndex.distance(category1DLayout, categoryEnd, categoryStart, series.getChart().getContext());
            if (0 == totalPoints) {
                totalPoints = 1;
            }
        } else {
            totalPoints = CategoryIndex.distance(category1DLayout, categoryEnd, categoryStart, series.getChart().getContext()) + 1;
        }

        // Width of one category step; a width of 400 over 5 slots gives 80.
        double xPixelSize = (double) plotArea.getWidth() / (double) totalPoints;
        float xPixelSpan = 0;
        ArrayList labels = new ArrayList();
        ArrayList labelPointArray = new ArrayList();
        ArrayList maxPos = new ArrayList();
        List seriesList = seriesCollection.getSeriesForAxisGroup(axisGroup, invalidPointOptions);
        for (int serIndex = 0; serIndex < seriesList.size(); serIndex++) {
            ChartSeries ser1 = (ChartSeries) seriesList.get(serIndex);
            // In single-series mode only the given series is processed. Otherwise other series are
            // processed only when the given series has up/down bars or high-low lines, because
            // their points feed only that drawing in the second pass.
            if (!chart.isSingleSeriesMode() || ser1.equals(series)) {
                if (!series.hasUpDownBars() && !series.hasHighLowLines() && !ser1.equals(series)) {
                    continue;
                }
                // drseries is ser1's position among the axis group's series; the entries of
                // seriesList before it are the ones stacked beneath it.
                int drseries = seriesCollection.indexOf(ser1, axisGroup, invalidPointOptions);
                int serieIndex = ser1.getIndex();
                ArrayList labelPointArray1 = new ArrayList();
                IndexList indexList = new IndexList();

                for (int ocInd = 0; ocInd < categoryCount; ocInd++) {
                    // A null result means the series has no point at this category and is handled
                    // by the else branch below.
                    DataPoint3 point = ser1.getDataPoints().add(ocInd);
                    if (point != null) {
                        int index = CategoryIndex.toIndex(category1DLayout, NumericCast.toInt(ValueConverter.toNumber(categoryValues.get(ocInd))), series.getChart().getContext());
                        float xPixelPos = (float) (CategoryIndex.distance(category1DLayout, index, categoryStart, series.getChart().getContext()) * xPixelSize);

                        // xPixelSpan is the pixel width of one major-unit step from this category.
                        // The value left after the loops, from the last non-null point processed,
                        // sizes the up/down bars.
                        xPixelSpan = (float) (CategoryIndex.distance(category1DLayout, CategoryIndex.advance(categoryAxis.getCategoryType(), categoryAxis.getMajorUnitScale(), (int) categoryAxis.getMajorUnit(), index, series.getChart().getContext()), index, series.getChart().getContext()) * xPixelSize);

                        // Moves the x to the middle of its slot, e.g. 40 pixels into an 80-pixel
                        // slot.
                        if (categoryAxis.isBetweenCategories() || chart.hasCenteredCategories()) {
                            xPixelPos += (float) (xPixelSize / 2.0);
                        }

                        float lpyVa = 0.0f;
                        // A reversed category axis mirrors the offset against the plot's right
                        // edge.
                        if (categoryAxis.isReversed()) {
                            xPixelPos = plotArea.getLeft() + plotArea.getWidth() - xPixelPos;
                        } else {
                            xPixelPos = plotArea.getLeft() + xPixelPos;
                        }
                        double yValue = point.getValue();
                        double yValueDataSet = yValue;
                        double amountSum = 0.0;
                        // Stacks the value on the preceding series: a positive value adds only
                        // positive values below it and a negative one only non-positive values, so
                        // the two stacks grow apart from zero. Example: earlier values 30 and -10
                        // and this value 20 give 50.
                        if (yValue >= 0) {
                            for (int it = 0; it < drseries; it++) {
                                ChartSeries seriesIt = (ChartSeries) seriesList.get(it);
                                DataPoint3 pointIt = seriesIt.getDataPoints().add(ocInd);
                                if (pointIt == null) {
                                    continue;
                                }
                                double yValueIt = pointIt.getValue();
                                if (yValueIt <= 0) {
                                    continue;
                                }
                                yValueDataSet += yValueIt;
                            }
                        } else {
                            for (int it = 0; it < drseries; it++) {
                                ChartSeries seriesIt = (ChartSeries) seriesList.get(it);
                                DataPoint3 pointIt = seriesIt.getDataPoints().add(ocInd);
                                if (pointIt == null) {
                                    continue;
                                }
                                double yValueIt = pointIt.getValue();
                                if (yValueIt > 0) {
                                    continue;
                                }
                                yValueDataSet += yValueIt;
                            }
                        }

                        // sum of the absolute values of all series at this category
                        for (int it = 0; it < seriesList.size(); it++) {
                            ChartSeries seriesIt = (ChartSeries) seriesList.get(it);
                            DataPoint3 pointIt = seriesIt.getDataPoints().add(ocInd);
                            if (pointIt == null) {
                                continue;
                            }
                            amountSum += Math.abs(pointIt.getValue());
                        }
                        // plotRectHeight turns the stacked total into a percentage of amountSum,
                        // then into pixels over the axis span. Example: values 30 and 70, axis
                        // 0..100, height 200: the second series gets 100 * 100 / 100 / 100 * 200 =
                        // 200 pixels and the first gets 60. A zero sum gives height 0 instead of a
                        // division by zero.
                        float plotRectHeight;
                        if (amountSum == 0) {
                            plotRectHeight = 0;
                        } else {
                            plotRectHeight = (float) ((float) Math.abs(yValueDataSet) * 100 / (float) amountSum / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
                        }
                        DataLabelSet labelSet = series.getDataLabelSet();
                        // Label placement runs only for the series being drawn, and not when the
                        // display type is 2.
                        if (labelSet != null && labelSet.getDisplayType() != 2 && ser1.equals(series)) {
                            PointF yValS = new PointF(xPixelPos, axisOrigin);
                            double posValue = 0;
                            double perValue = 0;
                            float posPercent = 0;
                            float perPercent = 0;
                            if (labelSet != null && !point.isEmpty()) {
                                // Value type 0 reads per-category plus and minus lists, using 0
                                // when a list is shorter than the category index. Type 1 uses one
                                // fixed value for both. Type 2 takes that value as a percentage of
                                // the point's own value. Any other type leaves both at 0.
                                switch (labelSet.getValueType()) {
                                    case 0:
                                        posValue = (labelSet.getPlusValues().size() > ocInd) ? labelSet.toValue(labelSet.getPlusValues().get(ocInd)) : 0;
                                        perValue = (labelSet.getMinusValues().size() > ocInd) ? labelSet.toValue(labelSet.getMinusValues().get(ocInd)) : 0;
                                        break;
                                    case 1:
                                        posValue = labelSet.getValue();
                                        perValue = posValue;
                                        break;
                                    case 2:
                                        posValue = labelSet.getValue() * yValue / 100;
                                        perValue = posValue;
                                        break;
                                    default:
                                        break;
                                }
                                // Both amounts go through the same percentage-then-pixels scaling
                                // as plotRectHeight, so they are lengths in the same units as the
                                // stacked height.
                                double ty1va = perValue * 100 / amountSum;
                                posPercent = (float) (posValue * 100 / amountSum) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                                perPercent = (float) (ty1va) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();

                                // The anchor moves from axisOrigin by the stacked height: upward
                                // for positive values on a normal axis and downward for negative
                                // ones, with the directions swapped on a reversed axis.
                                if (!valueAxis.isReversed()) {

                                    if (yValue < 0) {
                                        yValS.setY(yValS.getY() + plotRectHeight);

                                    } else {

                                        yValS.setY(yValS.getY() - plotRectHeight);

                                    }
                                } else {

                                    if (yValue < 0) {
                                        yValS.setY(yValS.getY() - plotRectHeight);
                                    } else {

                                        yValS.setY(yValS.getY() + plotRectHeight);

                                    }
                                }

                            }
                            // Empty points keep the anchor at axisOrigin and are not placed at
                            // all.
                            if (ser1.equals(series)) {
                                if (!point.isEmpty()) {
                                    labelSet.place(yValS, posPercent, perPercent);
                                }
                            }
                        }

                        // The same offset is applied for every non-null point, in every processed
                        // series, whether or not labels are placed.
                        float plotRectYOrder = axisOrigin;
                        if (!valueAxis.isReversed()) {

                            if (yValue < 0) {
                                plotRectYOrder = axisOrigin + plotRectHeight;
                            } else {
                                plotRectYOrder = axisOrigin - plotRectHeight;
                            }
                        } else {
                            if (yValue < 0) {
                                plotRectYOrder = axisOrigin - plotRectHeight;
                            } else {
                                plotRectYOrder = axisOrigin + plotRectHeight;
                            }
                        }
                        PointF yValSet = new PointF(xPixelPos, plotRectYOrder);
                        // The reversed flag and indexList are passed along so that the series'
                        // point list and its category indices stay in step.
                        LayoutUtils.addPoint(yValSet, labelPointArray1, indexList, ocInd, categoryAxis.isReversed());
                        if (ser1.equals(series)) {
                            // The drop line runs vertically from the point to baseY in the
                            // drop-line style.
                            if (renderLabels) {
                                ShapeRenderer.drawLine(renderContext, xPixelPos, plotRectYOrder, xPixelPos, baseY, outlineBlack);
                            }
                            // maxPos gets exactly one entry per category for the given series,
                            // null when the point is empty or missing, so drawMarkers receives a
                            // list aligned with the categories.
                            if (!point.isEmpty()) {
                                ListUtils.add(maxPos, yValSet);
                            } else {
                                ListUtils.add(maxPos, (Object) null);
                            }
                            if (!point.isEmpty()) {
                                // Only points whose value lies between the axis minimum and
                                // maximum produce a returned label entry.
                                if (isPointInRange(point, axisMax, axisMin)) {
                                    ListUtils.add(labels, (Object) new Object[]{serieIndex, ocInd, yValSet, categoryAxis});

                                }
                            }
                        }
                    } else {
                        // A missing point still takes a null slot so the list keeps one entry per
                        // category. On a reversed category axis the slot goes to the front.
                        if (categoryAxis.isReversed()) {
                            labelPointArray1.add(0, null);
                            indexList.insert(0, ocInd);
                        } else {
                            ListUtils.add(labelPointArray1, (Object) null);
                            indexList.add(ocInd);
                        }
                        if (ser1.equals(series)) {
                            ListUtils.add(maxPos, (Object) null);
                        }
                    }
                }
                if (ser1.equals(series)) {
                    // Only the given series is drawn here; the brush is created from its format
                    // and disposed right after renderPoints.
                    BrushStyle styleColor = ShapeRenderer.createBrush(ser1.getFormat());
                    renderPoints(renderContext, ser1, labelPointArray1, indexList, styleColor, plotArea);
                    styleColor.dispose();
                }
                // Every processed series adds its list, including other series kept for the
                // high-low and up/down drawing.
                ListUtils.add(labelPointArray, (Object) labelPointArray1);
            }
        }

        // Second pass: for each category, combines the points of all processed series.
        for (int ix = 0; ix < categoryCount; ix++) {
            int posCount = 0, negCount = 0;
            float maxYValue = 0, minYValue = 0, xValue = 0;
            int FirstPointN = 0;
            int LastPointN = 0;
            float FirstValY = 0, LastValY = 0;
            for (int seriesIndex = 0; seriesIndex < labelPointArray.size(); seriesIndex++) {
                ArrayList serPoints = (ArrayList) labelPointArray.get(seriesIndex);
                DataPoint3 point = ((ChartSeries) seriesList.get(seriesIndex)).getDataPoints().add(ix);
                // Hidden or excluded points take no part in lines or bars. Missing points are
                // skipped below because their slot is null.
                if (point != null && (point.isHidden() || point.isExcluded())) {
                    continue;
                }

                if (serPoints.size() > ix && serPoints.get(ix) != null) {
                    PointF aa = (PointF) serPoints.get(ix);
                    xValue = aa.getX();
                    // posCount and negCount act as flags for having seen one and two points.
                    // maxYValue keeps the largest pixel y (lowest on screen) and minYValue the
                    // smallest. Example: y 120, then 80, then 150 ends with max 150 and min 80.
                    if (posCount == 0) {
                        maxYValue = aa.getY();
                        posCount = 1;
                    } else {
                        if (negCount == 0) {
                            if (maxYValue < aa.getY()) {
                                minYValue = maxYValue;
                                maxYValue = aa.getY();
                                negCount = 1;

                            } else {
                                minYValue = aa.getY();
                                negCount = 1;
                            }
                        } else {

                            if (maxYValue < aa.getY()) {
                                maxYValue = aa.getY();
                            }
                            if (minYValue > aa.getY()) {
                                minYValue = aa.getY();
                            }
                        }
                    }
                    // The first list and the last entry of seriesList supply the ends of the
                    // up/down bar; xValue stays the x of the last point seen.
                    if (seriesIndex == 0) {
                        FirstValY = aa.getY();
                        FirstPointN = 1;
                    } else {
                        // "Last" is the last series of this axis group's list.
                        if (seriesIndex == seriesList.size() - 1) {
                            LastValY = aa.getY();
                            LastPointN = 1;
                        }
                    }
                }
            }
            // A high-low line needs at least two visible points in the category.
            if (series.hasHighLowLines() && posCount != 0 && negCount != 0) {
                float[] xValues = new float[]{xValue};
                float[] maxYValues = new float[]{maxYValue};
                float[] minYValues = new float[]{minYValue};
                // clampToBounds takes its coordinates in one-element arrays and writes adjusted
                // values back. The same xValues array is passed for both ends, so both ends share
                // one x.
                boolean isWithinAxisBounds = clampToBounds(valueAxis.getPosition(), plotArea, xValues, maxYValues, xValues, minYValues);
                maxYValue = maxYValues[0];
                minYValue = minYValues[0];
                xValue = xValues[0];

                // if not fully out of plot boundaries
                if (isWithinAxisBounds) {
                    ShapeRenderer.drawLine(renderContext, xValue, maxYValue, xValue, minYValue, outlineWhite);
                }
            }

            if (series.hasUpDownBars()) {

                if (FirstPointN != 0) {
                    if (LastPointN != 0) {
                        // Bar width is the major-unit span shrunk by the gap percentage and
                        // truncated to an int. Example: span 60 and gap width 150 give 60 / 2.5 =
                        // 24.
                        int wd = (int) (xPixelSpan / ((1 + gapWidthPct)));

                        RectangleF bounds = new RectangleF();
                        // If the first series' y is not below the last's on screen, the box runs
                        // from the first y down to the last and uses the down-bar style. Otherwise
                        // it runs from the last y down to the first with the up-bar style. Either
                        // way it is centered on xValue.
                        if (FirstValY <= LastValY) {

                            bounds.setWidth(wd);
                            bounds.setHeight(LastValY - FirstValY);
                            bounds.setX(xValue - bounds.getWidth() / 2);
                            bounds.setY(FirstValY);

                            drawLabelBox(renderContext, negativeLabel, bounds);
                        } else {
                            bounds.setWidth(wd);
                            bounds.setHeight(FirstValY - LastValY);
                            bounds.setX(xValue - bounds.getWidth() / 2);
                            bounds.setY(LastValY);
                            drawLabelBox(renderContext, positiveLabel, bounds);
                        }

                    }
                }
            }
        }
        // Markers are drawn after all bars and lines, from the category-aligned maxPos list.
        drawMarkers(renderContext, series, maxPos, plotArea);
        return labels;
    }

    /**
     * Draws one bar per series per category, side by side inside slots made by dividing the plot
     * width evenly by categoryCount. A category layout type of 2 is handed to drawClusteredBars
     * instead. y0 is the baseline y given to drawBar and minValue is the value the bars grow from.
     * Label anchors are collected and laid out once at the end.
     */
    static void drawStackedBars(RenderContext2 renderContext, ChartModel chart, float y0, double minValue, int categoryCount) throws Exception {
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        int seriesCount = seriesCollection.getCount();
        Axis valAxis = chart.getValueAxis();
        Axis catAxis = chart.getCategoryAxis();

        if (catAxis.getLayoutType() == 2) {
            drawClusteredBars(renderContext, chart, y0, minValue);
            return;
        }

        ArrayList labels = new ArrayList();

        // On a logarithmic axis both axis ends and minValue are converted with toLogScale, and
        // point values go through valAxis.scale, so the pixel arithmetic uses one scale.
        double maximum = valAxis.isLogarithmic() ? MathUtil.toLogScale(valAxis.getMaximum()) : valAxis.getMaximum();
        double minimum = valAxis.isLogarithmic() ? MathUtil.toLogScale(valAxis.getMinimum()) : valAxis.getMinimum();

        minValue = valAxis.isLogarithmic() ? MathUtil.toLogScale(minValue) : minValue;
        float xValue = 0;
        float groupSpacing = chart.getPlotArea().getWidth() / categoryCount;
        float seriesSpacingWidth = chart.getPlotArea().getBarWidth(false, categoryCount, seriesCount);
        float strokeWidth = chart.getPlotArea().getStrokeWidth();

        // The gap is a percentage of one bar's width; half of it is used as the offset into each
        // slot.
        float gapWidthValue = seriesSpacingWidth * chart.getGapWidth() / 100.0f;

        double scaleValue = 1.00;
        int i, j;
        for (i = 0; i < categoryCount; i++) {
            j = i;
            // A rotation above 180 reverses the order categories and series are visited in. The x
            // positions still come from j and serIndex1, so only the drawing order changes, not
            // the set of positions.
            if (chart.getRotation() > 180) {
                j = categoryCount - 1 - j;
            }
            List ser = seriesCollection.getSeriesList();
            for (int serIndex = 0; serIndex < ser.size(); serIndex++) {
                int serIndex1 = serIndex;
                if (chart.getRotation() > 180) {
                    serIndex1 = ser.size() - 1 - serIndex1;
                }
                ChartSeries series = (ChartSeries) ser.get(serIndex1);
                int nsetIdx = series.getIndex();
                // Example: left 50, groupSpacing 100, gapWidthValue 30, bar width 20, j 2,
                // serIndex1 1 give 50 + 200 + 15 + 20 = 285.
                xValue = chart.getPlotArea().getLeft() + (j * groupSpacing + gapWidthValue / 2 + serIndex1 * seriesSpacingWidth);
                final DataPointCollection dataSet = series.getDataPoints();
                float yDownVal = 0;
                // A reversed category axis reads the point at the mirrored index while the bar
                // stays in slot j.
                int axesRemapIndex = j;
                if (catAxis.isReversed()) {
                    axesRemapIndex = categoryCount - 1 - j;
                }
                DataPoint3 newdataitem = dataSet.add(axesRemapIndex);
                // Null, empty or excluded points get neither a bar nor a label.
                if (newdataitem == null || newdataitem.isEmpty() || newdataitem.isExcluded()) {
                    continue;
                }
                // yDownVal is a signed pixel length from y0; values above minValue give negative
                // lengths. Example: minValue 0, value 50, axis 0..100, height 200 give -100. The
                // sign flips on a reversed axis.
                yDownVal = (float) ((minValue - valAxis.scale(newdataitem.getValue())) / (maximum - minimum) * chart.getPlotArea().getHeight());

                if (valAxis.isReversed()) {
                    yDownVal = -yDownVal;
                }

                // scaleValue carries over between all bars in this call and is not reset per
                // category.
                double[] scaleValues = {scaleValue};
                drawBar(renderContext, newdataitem, chart, xValue, seriesSpacingWidth, strokeWidth, y0, yDownVal, Double.NaN, scaleValues);
                scaleValue = scaleValues[0];

                PointF labelcoord = computeLabelAnchor(chart, xValue, seriesSpacingWidth, y0, yDownVal);
                ListUtils.add(labels, (Object) new Object[]{nsetIdx, axesRemapIndex, labelcoord});
            }
        }
        layoutItems(renderContext, chart, labels);
        return;
    }

    /**
     * Places each category by the distance of its category value from the category axis minimum,
     * not by loop position. The width is therefore divided among every step from axis minimum to
     * maximum, and steps with no category stay empty. Bars are drawn side by side within each
     * slot, and the labels are laid out once at the end.
     */
    private static void drawClusteredBars(RenderContext2 renderContext, ChartModel chart, float y0, double minValue) throws Exception {
        SeriesCollection seriesC = chart.getSeriesCollection();
        int seriesCount = seriesC.getCount();
        Axis axis = chart.getValueAxis();
        Axis categoryAxis = chart.getCategoryAxis();

        ArrayList labels = new ArrayList();
        int maximumIndex = (int) categoryAxis.getMaximum();
        int minimumIndex = (int) categoryAxis.getMinimum();
        int category1DLayout = categoryAxis.getCategoryType();
        // Example: a category axis from 0 to 9 gives 10 slots.
        int numberOfGap = CategoryIndex.distance(category1DLayout, maximumIndex, minimumIndex, chart.getContext()) + 1;
        float groupSpacing = chart.getPlotArea().getWidth() / numberOfGap;
        double maximum = axis.isLogarithmic() ? MathUtil.toLogScale(axis.getMaximum()) : axis.getMaximum();
        double minimum = axis.isLogarithmic() ? MathUtil.toLogScale(axis.getMinimum()) : axis.getMinimum();
        minValue = axis.isLogarithmic() ? MathUtil.toLogScale(minValue) : minValue;

        float seriesSpacingWidth = chart.getPlotArea().getBarWidth(false, numberOfGap, seriesCount);
        float strokeWidth = chart.getPlotArea().getStrokeWidth();
        float gapWidthValue = seriesSpacingWidth * chart.getGapWidth() / 100.0f;

        List categoryValues = AxisTickLayout.getCategoryValues(chart.getSeriesCollection().getCategories(), chart.getContext());
        int categoryCount = categoryValues.size();

        for (int ic = 0; ic < categoryCount; ic++) {
            int ic1 = ic;
            if (chart.getRotation() > 180) {
                ic1 = categoryCount - 1 - ic1;
            }

            // With rotation above 180, ic1 selects which category value is read, so the visiting
            // order reverses while each category keeps its own slot.
            int index = CategoryIndex.toIndex(category1DLayout, NumericCast.toInt(ValueConverter.toNumber(categoryValues.get(ic1))), chart.getContext());
            float xValue = (float) (CategoryIndex.distance(category1DLayout, index, (int) categoryAxis.getMinimum(), chart.getContext()) * groupSpacing);
            xValue += chart.getPlotArea().getLeft() + gapWidthValue / 2;

            List ser = seriesC.getSeriesList();
            // Unlike drawStackedBars, scaleValue restarts at 1 for each category.
            double scaleValue = 1.00;
            for (int serIndex = 0; serIndex < ser.size(); serIndex++) {

                int serIndex1 = serIndex;

                if (chart.getRotation() > 180) {
                    serIndex1 = ser.size() - 1 - serIndex1;
                }

                ChartSeries series = (ChartSeries) ser.get(serIndex1);
                int nsetIdx = series.getIndex();
                // Each series is offset within the category slot by its index times the bar width.
                float seriesX = xValue + serIndex1 * seriesSpacingWidth;

                final DataPointCollection dataSet = series.getDataPoints();
                float yDownVal = 0;
                int axesRemapIndex = ic1;
                if (categoryAxis.isReversed()) {
                    axesRemapIndex = categoryCount - 1 - ic1;
                }
                DataPoint3 newdataitem = dataSet.add(axesRemapIndex);
                if (newdataitem == null || newdataitem.isEmpty() || newdataitem.isExcluded()) {
                    continue;
                }
                // Same signed length as in drawStackedBars, measured from minValue.
                yDownVal = (float) ((minValue - axis.scale(newdataitem.getValue())) / (maximum - minimum) * chart.getPlotArea().getHeight());

                if (axis.isReversed()) {
                    yDownVal = -yDownVal;
                }

                double[] scaleValues = {scaleValue};
                drawBar(renderContext, newdataitem, chart, seriesX, seriesSpacingWidth, strokeWidth, y0, yDownVal, Double.NaN, scaleValues);
                scaleValue = scaleValues[0];

                PointF labelcoord = computeLabelAnchor(chart, seriesX, seriesSpacingWidth, y0, yDownVal);
                ListUtils.add(labels, (Object) new Object[]{nsetIdx, axesRemapIndex, labelcoord});
            }
        }
        layoutItems(renderContext, chart, labels);
        return;
    }

    /**
     * Draws all series of a category in one shared slot whose bar width is computed for a single
     * series. Each series gets a segment from LayoutUtils.computeStackRange, measured from a
     * baseline at the axis minimum or maximum. A category's segments are ordered by insertSorted
     * before drawing, and its labels are laid out per category. Layout type 2 goes to
     * placeSeriesLabels with the baseline pixel.
     */
    static void drawOverlappedBars(RenderContext2 renderContext, ChartModel chart, double minValue, int categoryCount) throws Exception {
        SeriesCollection seriesCollection = chart.getSeriesCollection();

        Axis valAxis = chart.getValueAxis();
        Axis catAxis = chart.getCategoryAxis();
        ArrayList series = seriesCollection.getSeriesList();

        // baseline at the axis minimum (1) or maximum (2), as all series require
        int baseat = AxisTickLayout.getBaselinePosition(series, valAxis);
        // The baseline stays 0 when baseat is neither 1 nor 2.
        double baseline = 0.0;
        if (baseat == 1) {
            baseline = valAxis.getMinimum();
        } else {
            if (baseat == 2) {
                baseline = valAxis.getMaximum();
            }
        }
        float maximum = 0;
        float baselineCoord = 0;
        // Pixel y of the baseline. Example: axis 0..100, bottom 300, height 200: on a normal axis
        // a baseline of 0 gives 300 and 100 gives 100. On a reversed axis a baseline of 100 gives
        // 300.
        if (chart.getValueAxis().isReversed()) {
            baselineCoord = chart.getPlotArea().getBottom() - (float) Math.abs((valAxis.getMaximum() - baseline) / (float) (valAxis.getMaximum() - valAxis.getMinimum())) * chart.getPlotArea().getHeight();
        } else {
            baselineCoord = chart.getPlotArea().getBottom() - (float) Math.abs((valAxis.getMinimum() - baseline) / (float) (valAxis.getMaximum() - valAxis.getMinimum())) * chart.getPlotArea().getHeight();
        }

        if (catAxis.getLayoutType() == 2) {
            placeSeriesLabels(renderContext, chart, baselineCoord, minValue, baseat, baseline);
            return;
        }

        ArrayList labels = new ArrayList();

        float xValue = 0;
        float groupSpacing = chart.getPlotArea().getWidth() / categoryCount;
        double maximum1 = valAxis.isLogarithmic() ? MathUtil.toLogScale(valAxis.getMaximum()) : valAxis.getMaximum();
        double minimum1 = valAxis.isLogarithmic() ? MathUtil.toLogScale(valAxis.getMinimum()) : valAxis.getMinimum();

        minValue = valAxis.isLogarithmic() ? MathUtil.toLogScale(minValue) : minValue;
        // Width for one series only, so all series overlap in the same place.
        float seriesSpacingWidth = chart.getPlotArea().getBarWidth(false, categoryCount, 1);
        float strokeWidth = chart.getPlotArea().getStrokeWidth();

        float gapWidthValue = seriesSpacingWidth * chart.getGapWidth() / 100.0f;
        float yDownVal = 0;
        for (int ic = 0; ic < categoryCount; ic++) {
            int ic1 = ic;
            if (chart.getRotation() > 180) {
                ic1 = categoryCount - 1 - ic;
            }
            // Every series of this category shares this x.
            xValue = chart.getPlotArea().getLeft() + ic1 * groupSpacing + gapWidthValue / 2;

            ArrayList pointStacks = new ArrayList();
            for (int serIndex = 0; serIndex < series.size(); serIndex++) {
                ChartSeries ser = (ChartSeries) series.get(serIndex);
                int nsetIdx = ser.getIndex();
                DataPointCollection dataSet = ser.getDataPoints();

                int axesRemapIndex = ic1;
                if (catAxis.isReversed()) {
                    axesRemapIndex = categoryCount - 1 - axesRemapIndex;
                }
                DataPoint3 newdataitem = dataSet.add(axesRemapIndex);

                if (newdataitem == null || newdataitem.isEmpty() || newdataitem.isExcluded()) {
                    continue;
                }
                double[] yValue = {newdataitem.getValue()};
                double[] minYValue = {0.0};
                // computeStackRange writes the segment value and its lower bound through the
                // arrays; a false result skips the point.
                boolean openVal = LayoutUtils.computeStackRange(yValue, minYValue, series, serIndex, axesRemapIndex, valAxis.getMaximum(), valAxis.getMinimum());
                if (!openVal) {
                    continue;
                }

                // the first series is measured from the baseline
                if (baseat == 1) {
                    if (serIndex == 0) {
                        yValue[0] = yValue[0] - baseline;
                    }
                } else if (baseat == 2 && serIndex == 0) {
                    yValue[0] = yValue[0] - baseline;
                }

                // maximum is the segment's pixel height; yDownVal1 starts as the lower bound's
                // pixel offset from the baseline.
                maximum = (float) ((yValue[0] / (maximum1 - minimum1)) * chart.getPlotArea().getHeight());

                float yDownVal1 = (float) ((minYValue[0] - baseline) / (maximum1 - minimum1) * chart.getPlotArea().getHeight());
                int temp = 1;
                // Together with the line after the branch, yDownVal ends as baselineCoord minus
                // the offset (plus on a reversed axis), because the maximum term cancels.
                // yDownVal1 is that point shifted by the segment height. Example on a normal axis:
                // baselineCoord 300, offset 40, height 60 give yDownVal1 = 300 - (40 - 60) = 320,
                // maximum -60 and yDownVal 260.
                if (valAxis.isReversed()) {
                    yDownVal1 = baselineCoord + ((yDownVal1) - (maximum));
                } else {
                    yDownVal1 = baselineCoord - ((yDownVal1) - (maximum));
                    temp = -1;
                    maximum *= temp;
                }

                yDownVal = yDownVal1 + maximum;
                // Both ends are clamped into the plot's vertical range. With bottom 300 and height
                // 200, the 320 above becomes 300.
                if (yDownVal1 > chart.getPlotArea().getBottom()) {
                    yDownVal1 = chart.getPlotArea().getBottom();
                }
                if (yDownVal1 < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight()) {
                    yDownVal1 = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                }
                if (yDownVal > chart.getPlotArea().getBottom()) {
                    yDownVal = chart.getPlotArea().getBottom();
                }
                if (yDownVal < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight()) {
                    yDownVal = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                }

                // maximum becomes the signed clamped height; in the example 260 - 300 = -40.
                maximum = yDownVal - yDownVal1;
                // Bars are queued in value order and drawn only after every series of the category
                // is measured. The lower bound goes to drawBar where the other routines pass NaN.
                insertSorted(yValue[0], new Object[]{newdataitem, xValue, yDownVal1, maximum, minYValue[0]}, pointStacks, valAxis);
                PointF labelcoord = computeStackAnchor(chart, xValue, seriesSpacingWidth, strokeWidth, yDownVal1, maximum);
                ListUtils.add(labels, (Object) new Object[]{nsetIdx, axesRemapIndex, labelcoord});
            }
            // scaleValue restarts for each category's stack.
            double scaleValue = 1.00;
            for (int i1 = 0; i1 < pointStacks.size(); i1++) {
                Object[] data = (Object[]) pointStacks.get(i1);
                DataPoint3 point = (DataPoint3) data[0];
                double[] scaleValues = {scaleValue};
                drawBar(renderContext, point, chart, (Float) data[1], seriesSpacingWidth, strokeWidth, (Float) data[2], (Float) data[3], (Double) data[4], scaleValues);
                scaleValue = scaleValues[0];
            }
            pointStacks.clear();
            // Labels are laid out and cleared per category, so each layoutItems call sees only
            // this category's entries.
            layoutItems(renderContext, chart, labels);
            labels.clear();
        }
        return;
    }

}
