/*
 * Lays out and draws bar segments, line points and their range bands for one chart series inside a
 * plot area, returning a list of label records. layoutStackedLabels walks each category, derives a
 * bar slot from the category axis and the series gap and overlap, stacks the value on same-sign
 * values of earlier series in its group, clips the rectangle to the plot bounds, then draws and
 * records it. layoutClusteredLabels projects each category value (optionally of every filtered
 * series) to a point, renders the points, then per category measures the vertical spread across
 * series to draw an upper band line and a lower band box, and finally draws markers. Both methods
 * return an ArrayList of Object[] records that begin with the series index, the category index,
 * the geometry and the category axis.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.charting.rendering.shapes.platform.runtime.NumberParser;
import com.belvovio.metadata.internal.charting.rendering.shapes.platform.runtime.StringBuilderUtil;
import com.belvovio.metadata.internal.charting.rendering.shapes.platform.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.charting.rendering.shapes.platform.runtime.geometry.PlotArea;
import com.belvovio.metadata.internal.charting.rendering.shapes.platform.runtime.geometry.PointF;
import com.belvovio.metadata.internal.charting.rendering.shapes.platform.runtime.geometry.RectangleF;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static layout helpers; no state is kept between calls, so each call recomputes every
 * coordinate from the series, its chart model and the bounds.
 */
final class DataLabelLayout3 {

    /**
     * Returns one record per drawn, non-empty point as {series index, category index, clipped
     * RectangleF, category axis, upper-band flag}; connectPoints is also called once per category,
     * even when no rectangle was produced.
     */
    private static ArrayList layoutStackedLabels(RenderContext2 context, ChartSeries series, PlotArea bounds) throws Exception {
        ChartModel chart = series.getModel();
        int axisGroup = series.getAxisGroup();
        // The same filter value feeds the slot count, the group list and the preceding-series
        // count, so bar width and stack position refer to one set of series.
        int filter = 15;
        int seriesCount = chart.getSeriesCollection().getCount();
        SeriesCollection seriesCol = chart.getSeriesCollection();
        // Gap width and overlap are stored as percentages; dividing by 100 gives fractions, for
        // example 150 becomes 1.5.
        float gapwidth = series.getGapWidth() / 100.0F;
        float overlap = series.getOverlap() / 100.0F;
        Axis catAxis, valAxis;
        ArrayList seriesValues;
        int seriesCnt = 0;
        // Axis group 1 selects the primary axes and categories; any other value falls through to
        // the secondary ones.
        if (axisGroup == 1) {
            catAxis = chart.getPrimaryCategoryAxis();
            valAxis = chart.getPrimaryValueAxis();
            seriesCnt = seriesCol.getSlotCount(1, filter);
            seriesValues = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getPrimaryCategories(), series.getModel().isRightToLeft());
        } else {
            catAxis = chart.getSecondaryCategoryAxis();
            valAxis = chart.getSecondaryValueAxis();
            seriesCnt = seriesCol.getSlotCount(2, filter);
            seriesValues = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategories(), series.getModel().isRightToLeft());
        }

        float xp;
        float yp = 0;
        // position of the value axis zero line
        if (!valAxis.isInverted()) {
            // xp is the y coordinate of value zero: top + max/(max-min)*height. With min -20, max
            // 80, top 0 and height 200 that is 80/100*200 = 160; an inverted axis measures the
            // same distance up from the bottom. Equal maximum and minimum make this a float
            // division by zero, giving an infinite or NaN position rather than an exception.
            xp = bounds.getTop() + (((float) valAxis.getMaximum() / (float) (valAxis.getMaximum() - valAxis.getMinimum())) * bounds.getHeight());
        } else {
            xp = bounds.getBottom() - (((float) valAxis.getMaximum() / (float) (valAxis.getMaximum() - valAxis.getMinimum())) * bounds.getHeight());
        }

        double minimum = valAxis.getMinimum();
        double maximum = valAxis.getMaximum();

        ArrayList labels = new ArrayList();
        int shapeCount = seriesValues.size();

        int ticks = catAxis.getLabelCount();
        int tickLabelOffset = (int) catAxis.getMinimum();
        int tickMarkIndex = (int) catAxis.getMaximum();
        int barSpaceWidthCount = 0;

        // With categories on the ticks and no swap, the slot count is the CategoryIndex result
        // clamped to at least 1, so the division below never uses zero; otherwise one extra slot
        // is added.
        if (!catAxis.isBetweenTicks() && !chart.isSwapped()) {
            barSpaceWidthCount = CategoryIndex.count(ticks, tickMarkIndex, tickLabelOffset, series.getModel().isRightToLeft());
            if (barSpaceWidthCount == 0) {
                barSpaceWidthCount = 1;
            }
        } else {
            barSpaceWidthCount = CategoryIndex.count(ticks, tickMarkIndex, tickLabelOffset, series.getModel().isRightToLeft()) + 1;
        }

        // Pixel width of one category slot, for example 400 wide with 4 slots gives 100.
        double barSpaceWidth = (double) bounds.getWidth() / barSpaceWidthCount;

        ArrayList list = new ArrayList();
        for (int i = 0; i < shapeCount; i++) {
            // The returned point may be null; then no rectangle, label or record is made for this
            // category.
            DataPoint point = series.getPoints().add(i);
            float xip = 0;

            // Bar width divides the slot among the series, removing shared gaps and adding
            // overlap: slot 100, 3 series, gap 0.5, overlap 0.2 gives 100/(3 - 1 + 0.2) ≈ 45.45,
            // so gapOffset ≈ 22.73 and xpo ≈ 9.09.
            float w = (float) (barSpaceWidth / (seriesCnt - gapwidth * (seriesCnt - 1) + overlap));
            float gapOffset = w * gapwidth;
            float xpo = w * overlap;
            // The category's serial value is turned to text, parsed as a double, mapped to a tick
            // index and counted from the first label offset; that count times the slot width is
            // the slot's left distance.
            xip = (float) (barSpaceWidth * CategoryIndex.count(ticks, CategoryIndex.indexOf(ticks, NumberParser.parseDouble(StringBuilderUtil.toText(seriesValues.get(i))), series.getModel().isRightToLeft()), tickLabelOffset, series.getModel().isRightToLeft()));

            // For on-tick categories the slot is moved back half a slot so the bar is centred on
            // its tick.
            if (!catAxis.isBetweenTicks() && !chart.isSwapped()) {
                xip -= (float) (barSpaceWidth / 2.0);
            }
            // An inverted axis mirrors the position from the right edge and subtracts the bar
            // width so xip stays the rectangle's left edge; both branches add half the overlap and
            // a one-pixel inset.
            if (catAxis.isInverted()) {
                xip = (bounds.getLeft() + bounds.getWidth()) - xip - xpo / 2f - w - 1;
            } else {
                xip = bounds.getLeft() + xip + xpo / 2f + 1;
            }

            List stackedSeries = seriesCol.getSeriesGroup(axisGroup, filter);

            // A result of -1 ends the method at once, returning the records gathered so far.
            int v = seriesCol.countPrecedingSeries(series, axisGroup, filter);
            if (v == -1) {
                return labels;
            }
            int i2 = series.getIndex();

            // Each preceding series moves the bar by its width minus the gap offset; with w ≈
            // 45.45 and gapOffset ≈ 22.73, v = 2 shifts by about 45.45 pixels.
            if (catAxis.isInverted()) {
                xip -= v * (w - gapOffset);
            } else {
                xip += v * (w - gapOffset);
            }

            ArrayList seriesItems = new ArrayList();
            if (point != null) {
                double h = point.getValue();
                double hs = h;

                // add the values of the series stacked below this one
                if (h >= 0) {
                    // For a non-negative value only strictly positive earlier values are added, so
                    // positive and negative stacks grow apart: h = 5 with earlier values 3 and -2
                    // gives hs = 8.
                    for (int ii = 0; ii < v; ii++) {
                        // Uses the first v entries of the group list as the series beneath this
                        // one.
                        ChartSeries cs = (ChartSeries) stackedSeries.get(ii);
                        DataPoint cp = cs.getPoints().add(i);
                        if (cp != null) {
                            double v1 = cp.getValue();
                            if (v1 > 0) {
                                hs += v1;
                            }
                        }
                    }
                } else {
                    // For a negative value only non-positive earlier values are added: h = -4 with
                    // earlier 3 and -2 gives hs = -6.
                    for (int ii = 0; ii < v; ii++) {
                        ChartSeries cs = (ChartSeries) stackedSeries.get(ii);
                        DataPoint cp = cs.getPoints().add(i);
                        if (cp != null) {
                            double v1 = cp.getValue();
                            if (v1 <= 0) {
                                hs += v1;
                            }
                        }
                    }
                }

                // ch is the pixel height of this series' own value and chs the height from zero to
                // the stack end; with range 100 and height 200, h = 5 and hs = 8 give ch = 10 and
                // chs = 16.
                float ch = (float) (Math.abs(h) / (valAxis.getMaximum() - valAxis.getMinimum()) * (bounds.getHeight()));
                float chs = (float) (Math.abs(hs) / (valAxis.getMaximum() - valAxis.getMinimum()) * (bounds.getHeight()));

                boolean zeroLength = false;

                // A zero-height bar is still clipped and recorded, but drawLabel is skipped for
                // it.
                if (ch == 0) {
                    zeroLength = true;
                }

                DataLabelSet dataLabels = series.getDataLabels();
                // Label sets of type 2 get no layoutLabel call; the rectangle below is built
                // either way.
                if (dataLabels != null && dataLabels.getType() != 2) {
                    double w1 = 0;
                    double dw = 0;
                    float w1l = 0;
                    float dwl = 0;

                    PointF labelPosition = new PointF(xip + w / 2f, xp);
                    if (dataLabels != null) {
                        // Mode 0 reads per-category values, using 0 when the list is shorter than
                        // the index; mode 1 uses the constant for both lengths; mode 2 takes the
                        // constant as a percentage of the point's own value, e.g. 10 and h = 50
                        // give 5. Any other mode leaves both at 0.
                        switch (dataLabels.getMode()) {
                            case 0:
                                w1 = dataLabels.getValues().size() > i ? dataLabels.toNumber(dataLabels.getValues().get(i)) : 0;
                                dw = dataLabels.getSecondaryValues().size() > i ? dataLabels.toNumber(dataLabels.getSecondaryValues().get(i)) : 0;
                                break;
                            case 1:
                                w1 = dataLabels.getConstant();
                                dw = w1;
                                break;
                            case 2:
                                w1 = (dataLabels.getConstant() * h) / 100.0;
                                dw = w1;
                                break;
                        }

                        // Converts the two value amounts to pixel lengths using the same scale as
                        // ch.
                        w1l = (float) w1 / (float) (valAxis.getMaximum() - valAxis.getMinimum()) * (bounds.getHeight());
                        dwl = (float) dw / (float) (valAxis.getMaximum() - valAxis.getMinimum()) * (bounds.getHeight());

                        // The anchor moves from the zero line to the stack end: up for positive
                        // values on a normal axis, down otherwise, reversed on an inverted axis. A
                        // zero value takes the downward branch here.
                        if (!valAxis.isInverted()) {
                            if (h <= 0) {
                                labelPosition.setY(labelPosition.getY() + chs);
                            } else {
                                labelPosition.setY(labelPosition.getY() - chs);
                            }
                        } else {
                            if (h <= 0) {
                                labelPosition.setY(labelPosition.getY() - chs);
                            } else {
                                labelPosition.setY(labelPosition.getY() + chs);
                            }
                        }
                    }
                    dataLabels.layoutLabel(labelPosition, w1l, dwl);
                }

                float yl = 0;

                // yl is the rectangle's top edge: a positive segment starts at the stack end and
                // spans ch down to where earlier series ended. With xp 160, chs 16 and ch 10, yl
                // is 144 and the segment reaches 154, which is 6 pixels (the earlier 3) above
                // zero.
                if (!valAxis.isInverted()) {
                    if (h < 0) {
                        yl = xp + chs - ch;
                    } else {
                        yl = xp - chs;
                    }
                } else {
                    if (h < 0) {
                        yl = xp - chs;
                    } else {
                        yl = xp + chs - ch;
                    }
                }

                // Auto-positioned labels lose one pixel so that the height of ch + 1 below equals
                // the unadjusted ch; otherwise a 10-pixel bar is 11 high.
                if (point.getLabelOptions().isAutoPositioned()) {
                    ch--;
                }

                float width = w;
                float height = ch + 1;
                RectangleF labelRect = new RectangleF(xip, yl, width, height);

                // Keeps the unclipped geometry so the upper-band choice does not depend on
                // clipping.
                RectangleF initRect = new RectangleF(labelRect.getX(), labelRect.getY(), labelRect.getWidth(), labelRect.getHeight());

                // Trims what lies above the plot and moves the top edge down: y -5, height 20 with
                // top 0 becomes y 0, height 15.
                if (labelRect.getY() < bounds.getTop()) {
                    labelRect.setHeight(labelRect.getHeight() - (bounds.getTop() - labelRect.getY()));
                    labelRect.setY(bounds.getTop());
                }

                // The bottom is only trimmed when it passes the plot bottom by more than one
                // pixel, and is then cut back to the bottom exactly.
                if (labelRect.getBottom() > bounds.getBottom() + 1) {
                    labelRect.setHeight(labelRect.getHeight() - (labelRect.getBottom() - bounds.getBottom()));
                }

                // Rectangles wholly outside horizontally are skipped; for the rest only one side
                // is trimmed, the left when it overflows, otherwise the right.
                if (labelRect.getRight() >= bounds.getLeft() && labelRect.getLeft() <= bounds.getRight()) {
                    if (labelRect.getX() < bounds.getLeft()) {
                        labelRect.setWidth(labelRect.getWidth() - (bounds.getLeft() - labelRect.getX()));
                        labelRect.setX(bounds.getLeft());
                    } else if (labelRect.getRight() > bounds.getRight()) {
                        labelRect.setWidth(labelRect.getWidth() - (labelRect.getRight() - bounds.getRight()));
                    }

                    // Slivers are dropped: with w ≈ 45.45 the threshold is ≈ 14.8, so the clipped
                    // width must be at least about 13.8 to draw and record.
                    if (labelRect.getWidth() + 1 >= (w - 1) / 3) {
                        if (!zeroLength) {
                            // Colour comes from the series style indexed by the series index, and
                            // the zero line is passed along with the value axis.
                            drawLabel(context, point, labelRect, chart.getStyle(series.getStyleId()).getColor(i2), xp, valAxis);
                        }

                        boolean drawUpperBand = false;

                        // The flag is set when the unclipped rectangle's centre lies above the
                        // zero line on screen, or for a zero value on a non-inverted axis.
                        if (initRect.getY() + initRect.getHeight() / 2f < xp) {
                            drawUpperBand = true;
                        } else if (h == 0) {
                            if (!valAxis.isInverted()) {
                                drawUpperBand = true;
                            }
                        }

                        // Record layout: series index, category index, clipped rectangle, category
                        // axis, upper-band flag.
                        Object[] objectlist = new Object[5];
                        objectlist[0] = i2;
                        objectlist[1] = i;
                        objectlist[2] = labelRect;
                        objectlist[3] = catAxis;
                        objectlist[4] = drawUpperBand;

                        // Empty points are still drawn but produce no record.
                        if (!point.isEmpty()) {
                            ListUtil.add(labels, (Object) objectlist);
                        }

                        // Rectangle and flag go in as a pair only when labels are enabled for the
                        // series; otherwise connectPoints gets an empty list.
                        if (series.isLabelEnabled()) {
                            ListUtil.add(seriesItems, labelRect);
                            ListUtil.add(seriesItems, Boolean.valueOf(drawUpperBand));
                        }
                    }
                }
            }

            // The list is wrapped in an array so connectPoints can replace it; the possibly new
            // list is read back for the next category.
            ArrayList[] lists = {list};
            connectPoints(context, series, lists, seriesItems);
            list = lists[0];
        }

        return labels;
    }

    /**
     * Returns one record per non-empty, in-range point of the given series as {series index,
     * category index, PointF, category axis}; categories bounds every per-category loop and
     * markerSize sizes the markers.
     */
    static ArrayList layoutClusteredLabels(RenderContext2 context, ChartSeries series, PlotArea bounds, float markerSize, int categories) throws Exception {
        ArrayList labels = new ArrayList();

        ChartModel chart = series.getModel();

        // The same two filter values select the series list and count preceding series, so
        // stacking offsets refer to that list.
        int[] filters;
        filters = new int[2];
        filters[0] = 38;
        filters[1] = 41;
        Axis catAxis, valAxis;
        int axisGroup = series.getAxisGroup();

        if (axisGroup == 1) {
            catAxis = chart.getPrimaryCategoryAxis();
            valAxis = chart.getPrimaryValueAxis();
        } else {
            catAxis = chart.getSecondaryCategoryAxis();
            valAxis = chart.getSecondaryValueAxis();
        }

        // A category axis of type 2 is handled entirely by layoutStackedPoints and nothing below
        // runs.
        if (catAxis.getAxisType() == 2) {
            return layoutStackedPoints(context, series, bounds, markerSize);
        }

        float xp;
        float yp = 0;

        // Zero-line position, computed as in layoutStackedLabels.
        if (!valAxis.isInverted()) {
            xp = bounds.getTop() + (((float) valAxis.getMaximum() / (float) (valAxis.getMaximum() - valAxis.getMinimum())) * bounds.getHeight());
        } else {
            xp = bounds.getBottom() - (((float) valAxis.getMaximum() / (float) (valAxis.getMaximum() - valAxis.getMinimum())) * bounds.getHeight());
        }

        SeriesCollection seriesCol = chart.getSeriesCollection();
        int seriesCount = seriesCol.getCount();

        // Taken from the series overlap, not its gap width; it only sizes the lower-band box.
        float gapwidth = series.getOverlap() / 100.0F;
        double minimum = valAxis.getMinimum();
        double maximum = valAxis.getMaximum();

        boolean hasMarkers = series.hasMarkers();
        PathStyle border;
        border = series.getBorderStyle();
        PathStyle outline;
        outline = series.getOutlineStyle();

        TextLayout3 captionLayoutMin = series.getMinLabelLayout();
        TextLayout3 captionLayoutMax = series.getMaxLabelLayout();

        // Slot count starts from the category count; an inverted axis uses the axis maximum
        // instead.
        int tickLabelOffset = 0;
        int tickMarkIndex = categories;
        if (catAxis.inverted) {
            tickMarkIndex = (int) catAxis.getMaximum();
        }

        int barSpaceWidthCount = 0;

        // On-tick points use one slot fewer than categories so the first and last points sit on
        // the plot edges: 5 categories give 4 slots, clamped to at least 1; between-tick or
        // swapped layout uses all 5.
        if (!catAxis.isBetweenTicks() && !chart.isSwapped()) {
            barSpaceWidthCount = tickMarkIndex - 1;
            if (barSpaceWidthCount == 0) {
                barSpaceWidthCount = 1;
            }
        } else {
            barSpaceWidthCount = tickMarkIndex;
        }

        double barSpaceWidth;
        barSpaceWidth = (double) bounds.getWidth() / barSpaceWidthCount;

        ArrayList list = new ArrayList();
        ArrayList list2 = new ArrayList();
        List filter = seriesCol.getSeriesForAxis(axisGroup, filters);
        for (int i = 0; i < filter.size(); i++) {
            ChartSeries cs = (ChartSeries) filter.get(i);

            // A stacked chart processes only the requested series; so does a series with neither
            // band enabled, since other series are needed only for the bands.
            if (chart.isStacked() && !cs.equals(series)) {
                continue;
            }

            if (!(series.isDrawLowerBand() || series.isDrawUpperBand()) && !cs.equals(series)) {
                continue;
            }

            // v counts series ahead of cs in the filtered list; their values are added onto this
            // one.
            int v = seriesCol.countPrecedingSeriesOfTypes(cs, axisGroup, filters);

            int i2 = cs.getIndex();

            ArrayList markedPoints = new ArrayList();
            IndexList pointIndices = new IndexList();

            PointCollection points = cs.getPoints();

            for (int j = 0; j < categories; j++) {
                DataPoint point = points.add(j);
                if (point != null) {
                    // x is slot width times category plus one pixel; between ticks it moves half a
                    // slot further: slot 100 and j = 2 give 201, or 251.
                    double xip2 = (float) barSpaceWidth * j + 1;
                    if (catAxis.isBetweenTicks() || chart.isSwapped()) {
                        xip2 += (float) (barSpaceWidth / 2.0);
                    }

                    if (catAxis.isInverted()) {
                        xip2 = (bounds.getLeft() + bounds.getWidth()) - xip2;
                    } else {
                        xip2 = bounds.getLeft() + xip2;
                    }

                    double h = point.getValue();
                    double h1 = h;

                    // Both branches add every earlier value whatever its sign, so h1 is a running
                    // total: h = 5 with earlier 3 and -2 gives 6.
                    if (h >= 0) {
                        for (int ii = 0; ii < v; ii++) {
                            ChartSeries cs2 = (ChartSeries) filter.get(ii);
                            DataPoint cp = cs2.getPoints().add(j);
                            if (cp != null) {
                                h1 += cp.getValue();
                            }
                        }
                    } else {
                        for (int ii = 0; ii < v; ii++) {
                            ChartSeries cs2 = (ChartSeries) filter.get(ii);
                            DataPoint cp = cs2.getPoints().add(j);
                            if (cp != null) {
                                h1 += cp.getValue();
                            }
                        }
                    }

                    // Pixel distance of the running total from the zero line.
                    float ch = (float) (Math.abs(h1) / (valAxis.getMaximum() - valAxis.getMinimum()) * bounds.getHeight());

                    DataLabelSet dataLabels = series.getDataLabels();
                    if (dataLabels != null && dataLabels.getType() != 2) {
                        double w1 = 0;
                        double dw = 0;
                        float w1l = 0;
                        float dwl = 0;
                        PointF labelPosition = new PointF((float) xip2, xp);
                        // Lengths and anchor are only computed for non-empty points, and
                        // layoutLabel below runs only for the requested series.
                        if (dataLabels != null && !point.isEmpty()) {
                            switch (dataLabels.getMode()) {
                                case 0:
                                    w1 = dataLabels.getValues().size() > j ? dataLabels.toNumber(dataLabels.getValues().get(j)) : 0;
                                    dw = dataLabels.getSecondaryValues().size() > j ? dataLabels.toNumber(dataLabels.getSecondaryValues().get(j)) : 0;
                                    break;
                                case 1:
                                    w1 = dataLabels.getConstant();
                                    dw = w1;
                                    break;
                                case 2:
                                    w1 = (dataLabels.getConstant() * h) / 100.0;
                                    dw = w1;
                                    break;
                            }

                            w1l = (float) w1 / (float) (valAxis.getMaximum() - valAxis.getMinimum()) * (bounds.getHeight());
                            dwl = (float) dw / (float) (valAxis.getMaximum() - valAxis.getMinimum()) * bounds.getHeight();

                            if (!valAxis.isInverted()) {
                                if (h1 < 0) {
                                    labelPosition.setY(labelPosition.getY() + ch);
                                } else {
                                    labelPosition.setY(labelPosition.getY() - ch);
                                }
                            } else {
                                if (h1 < 0) {
                                    labelPosition.setY(labelPosition.getY() - ch);
                                } else {
                                    labelPosition.setY(labelPosition.getY() + ch);
                                }
                            }
                        }

                        if (cs.equals(series) && !point.isEmpty()) {
                            dataLabels.layoutLabel(labelPosition, w1l, dwl);
                        }
                    }

                    float yl = 0;

                    // yl places the point ch away from the zero line in the direction of its sign,
                    // for example xp 160 and ch 12 give 148 for a positive total.
                    if (!valAxis.isInverted()) {
                        if (h1 < 0) {
                            yl = xp + ch;
                        } else {
                            yl = xp - ch;
                        }
                    } else {
                        if (h1 < 0) {
                            yl = xp - ch;
                        } else {
                            yl = xp + ch;
                        }
                    }

                    PointF pointF = new PointF((float) xip2, yl);

                    // Each category index is stored next to its point so renderPoints can tell
                    // which category each entry belongs to.
                    ListUtil.add(markedPoints, pointF);
                    pointIndices.add(j);

                    if (cs.equals(series)) {
                        if (hasMarkers) {
                            // Markers are stroked with the border style, only for the requested
                            // series.
                            ShapeRenderer2.strokeRect(context, (float) xip2, yl, (float) xip2, markerSize, border);
                        }
                        ListUtil.add(list2, pointF);

                        // Only non-empty points that isPointInRange accepts against the axis
                        // limits produce a record.
                        if (!point.isEmpty() && isPointInRange(point, maximum, minimum)) {
                            Object[] objectlist = new Object[4];
                            objectlist[0] = i2;
                            objectlist[1] = j;
                            objectlist[2] = pointF;
                            objectlist[3] = catAxis;

                            ListUtil.add(labels, (Object) objectlist);
                        }
                    }
                } else {
                    // Null placeholders keep markedPoints and list2 aligned with the category
                    // index, so the band pass can read category j at position j.
                    ListUtil.add(markedPoints, (Object) null);
                    pointIndices.add(j);

                    if (cs.equals(series)) {
                        ListUtil.add(list2, (Object) null);
                    }
                }
            }

            if (cs.equals(series)) {
                // The brush made from the fill style is disposed once renderPoints returns.
                BrushStyle lineBrush = ShapeRenderer2.createStrokePaint(cs.getFillStyle());
                renderPoints(context, cs, markedPoints, pointIndices, lineBrush, bounds);
                lineBrush.dispose();
            }

            // Every processed series adds its point list; the band pass below reads them back by
            // position.
            ListUtil.add(list, (Object) markedPoints);
        }

        // per category: find the range spanned by all series and draw the bands
        for (int j = 0; j < categories; j++) {
            boolean valueFound = false;
            boolean endRangefound = false;
            float xMax = 0;
            float xMin = 0;
            float xText = 0;
            boolean beginRangeFound = false;
            boolean cR = false;
            float lowest = 0;
            float highest = 0;

            for (int i = 0; i < list.size(); i++) {
                ArrayList lstp = (ArrayList) list.get(i);
                DataPoint tp = ((ChartSeries) filter.get(i)).getPoints().add(j);
                // Null or hidden points are left out of both band ranges.
                if (tp != null && (tp.isNull() || tp.isHidden())) {
                    continue;
                }

                if (lstp.size() > j) {
                    if (lstp.get(j) != null) {
                        PointF pt = (PointF) lstp.get(j);
                        // xText takes the x of the last point read; all series share one x per
                        // category.
                        xText = pt.getX();
                        // xMax ends as the largest y and xMin as the smallest: ys 148, 130, 170
                        // give xMax 148, then xMin 130, then xMax 170.
                        if (valueFound == false) {
                            xMax = pt.getY();
                            valueFound = true;
                        } else if (endRangefound == false) {
                            if (xMax < pt.getY()) {
                                xMin = xMax;
                                xMax = pt.getY();
                                endRangefound = true;
                            } else {
                                xMin = pt.getY();
                                endRangefound = true;
                            }
                        } else {
                            if (xMax < pt.getY()) {
                                xMax = pt.getY();
                            }
                            if (xMin > pt.getY()) {
                                xMin = pt.getY();
                            }
                        }

                        // Lowest comes from the first series and highest from the last series of
                        // the filtered list.
                        if (i == 0) {
                            lowest = pt.getY();
                            beginRangeFound = true;
                        } else if (i == filter.size() - 1) {
                            highest = pt.getY();
                            cR = true;
                        }
                    }
                }
            }

            if (series.isDrawUpperBand()) {
                if (valueFound == true) {
                    if (endRangefound == true) {
                        // Single-element arrays let clampToBounds write adjusted coordinates back;
                        // the line from xMax to xMin at xText is stroked only when it returns
                        // true, and only when at least two points were found.
                        float[] wo = new float[]{xText};
                        float[] x = new float[]{xMax};
                        wo[0] = xText;
                        float[] xMino = new float[]{xMin};

                        boolean cL = clampToBounds(valAxis.getTickLabelPosition(), bounds, wo, x, wo, xMino);

                        float w2 = wo[0];
                        xMax = x[0];
                        xText = wo[0];
                        xMin = xMino[0];

                        if (cL) {
                            ShapeRenderer2.strokeRect(context, xText, xMax, xText, xMin, outline);
                        }
                    }
                }
            }

            if (series.isDrawLowerBand()) {
                if (beginRangeFound && cR) {
                    // Box width is the slot divided by one plus the overlap fraction, truncated:
                    // slot 100 and overlap 25 give 80. The box is centred on xText between the two
                    // y values; lowest 150 and highest 120 take the else branch, giving y 120,
                    // height 30 and the min caption layout.
                    int barWidth = (int) (barSpaceWidth / (1 + gapwidth));
                    RectangleF rt = new RectangleF();
                    if (lowest <= highest) {
                        rt.setWidth(barWidth);
                        rt.setHeight(highest - lowest);
                        rt.setX(xText - rt.getWidth() / 2);
                        rt.setY(lowest);

                        drawLabelBox(context, captionLayoutMax, rt);
                    } else {
                        rt.setWidth(barWidth);
                        rt.setHeight(lowest - highest);
                        rt.setX(xText - rt.getWidth() / 2);
                        rt.setY(highest);

                        drawLabelBox(context, captionLayoutMin, rt);
                    }
                }
            }
        }

        // Markers are drawn from the requested series' points only, null placeholders included.
        drawMarkers(context, series, list2, bounds);
        return labels;
    }
}
