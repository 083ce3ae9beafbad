/*
 * Lays out and draws bars with depth for stacked, percent-stacked and clustered bar charts, on
 * plain or date category axes, together with their data labels. The stacked paths work one
 * category at a time: each series' point gets a stack range from LayoutUtils, is scaled by the
 * value-axis span, clamped to the plot area and ordered by insertByValue. Bars are then drawn in
 * that order with a draw state carried between drawBar calls, and the category's labels follow.
 * Clustered bars are drawn and labelled one at a time in an order set by the chart rotation.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Static bar-drawing routines; the shown methods take all their inputs from their arguments and
 * the chart model.
 */
final class DataLabelLayout3 {

    /**
     * Draws stacked bars against a date category axis, where each bar's x comes from how many base
     * units the category's date lies past the axis minimum. baseOffset is subtracted from every
     * stack end when converting to pixels and, for stackMode 1 or 2, also from the start of the
     * first series' bar; baseOfBar is the pixel row the bars are measured from.
     */
    private static void drawDateAxisStackedBars(RenderContext2 context, ChartModel chart, float baseOfBar, double baseValue, int stackMode, double baseOffset) throws Exception {
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        ChartAxis valueAxis = chart.getValueAxis();
        ChartAxis categoryAxis = chart.getCategoryAxis();
        ArrayList<Object[]> labels = new ArrayList<>();
        // The date axis bounds are truncated to whole serial numbers before units are counted.
        int maxDate = (int) categoryAxis.getMaximum();
        int minDate = (int) categoryAxis.getMinimum();
        int baseUnit = categoryAxis.getBaseUnit();
        // One is added to the counted units, so if countUnits returns 6, unitCount is 7 and a
        // 700-pixel plot gives unitWidth 100.
        int unitCount = AxisRenderer.countUnits(baseUnit, maxDate, minDate, chart.getDateSystem()) + 1;
        float unitWidth = chart.getPlotArea().getWidth() / unitCount;
        // On a logarithmic axis the bounds are converted with MathUtil.toLogScale, and all pixel
        // scaling below divides by their difference.
        double axisMax = !valueAxis.isLogScale() ? valueAxis.getMaximum() : MathUtil.toLogScale(valueAxis.getMaximum());
        double axisMin = !valueAxis.isLogScale() ? valueAxis.getMinimum() : MathUtil.toLogScale(valueAxis.getMinimum());
        double logBaseValue = !valueAxis.isLogScale() ? baseValue : MathUtil.toLogScale(baseValue);
        float barWidth = chart.getPlotArea().getBarWidth(false, unitCount, 1);
        float depth = chart.getPlotArea().getDepth();
        // gap is gapWidth percent of the bar width; for a 40-pixel bar and gapWidth 150 it is 60,
        // and half of it (30) shifts each bar right from its slot start.
        float gap = barWidth * chart.getGapWidth() / 100.0f;
        // Categories come from the series collection, converted with the chart's date system;
        // their count, not the date span, bounds the loop.
        ArrayList<Object> categories = AxisTickLayout.getCategoryValues(chart.getSeriesCollection().getCategories(), chart.getDateSystem());
        int categoryCount = categories.size();
        int index = 0;
        while (index < categoryCount) {
            int category = index;
            // With rotation above 180 degrees categories are visited from last to first, which
            // reverses the order bars and labels are painted in.
            if (chart.getRotation() > 180) {
                category = categoryCount - 1 - index;
            }
            // Horizontal slot offset: the category value is unwrapped, converted, turned into a
            // serial in the base unit, and the units from the axis minimum to it are multiplied by
            // unitWidth, so a category 3 units past the minimum with unitWidth 100 starts 300
            // pixels in.
            float categoryOffset = unitWidth * AxisRenderer.countUnits(baseUnit,
                    AxisRenderer.toSerial(baseUnit,
                    com.belvovio.metadata.internal.shapes.system.lang.ValueConverter.convert(com.belvovio.metadata.internal.shapes.system.lang.StringBuilderUtil.unwrap(categories.get(category))),
                    chart.getDateSystem()), (int) categoryAxis.getMinimum(), chart.getDateSystem());
            float x = chart.getPlotArea().getLeft() + gap / 2.0f + categoryOffset;
            // entries collects this category's bar geometry; it is rebuilt for each category, so
            // bars of different categories are never ordered together.
            ArrayList<Object[]> entries = new ArrayList<>();
            List<ChartSeries> seriesList = seriesCollection.getItems();
            int seriesIndex = 0;
            while (seriesIndex < seriesList.size()) {
                ChartSeries series = seriesList.get(seriesIndex);
                int seriesOrder = series.getIndex();
                PointCollection points = series.getPoints();
                // A reversed category axis reads points from the mirrored index; with 5
                // categories, category 1 maps to point 3. The label keeps this point index, while
                // x stays with the unmirrored category.
                int pointIndex = category;
                if (categoryAxis.isReversed()) {
                    pointIndex = categoryCount - 1 - pointIndex;
                }

                // The point for this index is taken from points.add; null, empty and hidden points
                // produce neither a bar nor a label.
                DataPoint3 point = points.add(pointIndex);
                if (point != null) {
                    if (!point.isEmpty()) {
                        if (!point.isHidden()) {
                            double value = point.getValue();
                            double[] start = new double[]{value};
                            double[] end = new double[]{0.0d};
                            // getStackRange fills start and end through the one-element arrays,
                            // seeded with the point value and 0; a false result drops the point.
                            int stackable = !LayoutUtils.getStackRange(start, end, seriesList, seriesIndex, pointIndex, valueAxis.getMaximum(), valueAxis.getMinimum()) ? 0 : 1;
                            double stackStart = start[0];
                            double stackEnd = end[0];
                            if (stackable != 0) {
                                // Only for the first series, and only for stackMode 1 or 2, is
                                // baseOffset taken off the stack start; other modes and series
                                // keep the range as returned.
                                if (stackMode == 1 && seriesIndex == 0) {
                                    stackStart -= baseOffset;
                                } else if (stackMode == 2 && seriesIndex == 0) {
                                    stackStart -= baseOffset;
                                }
                                // Values become pixels by dividing by the axis span and
                                // multiplying by plot height. Example: span 100, plot height 200,
                                // stackStart 20, stackEnd 50, baseOffset 0 give barHeight 40 and
                                // endOffset 100, so on a normal axis top is baseOfBar - 60,
                                // barHeight flips to -40, bottom is baseOfBar - 100 and height is
                                // -40.
                                float barHeight = (float) (stackStart / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                float endOffset = (float) ((stackEnd - baseOffset) / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                // A reversed value axis adds the offset to baseOfBar instead and
                                // keeps barHeight positive.
                                float top = !valueAxis.isReversed() ? baseOfBar - (endOffset - barHeight) : baseOfBar + (endOffset - barHeight);
                                if (!valueAxis.isReversed())
                                    barHeight = -barHeight;
                                float bottom = top + barHeight;
                                // Both edges are clamped between the plot's bottom and bottom
                                // minus height before height is derived, so a stack running past
                                // the axis bounds is cut at the plot edge.
                                if (top > chart.getPlotArea().getBottom())
                                    top = chart.getPlotArea().getBottom();
                                if (top < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight())
                                    top = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                                if (bottom > chart.getPlotArea().getBottom())
                                    bottom = chart.getPlotArea().getBottom();
                                if (bottom < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight())
                                    bottom = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                                float height = bottom - top;
                                // point, x, top, height, stack end
                                Object[] entry = new Object[5];
                                entry[0] = point;
                                entry[1] = x;
                                entry[2] = top;
                                entry[3] = height;
                                entry[4] = stackEnd;
                                // insertByValue positions the entry within entries using
                                // stackStart and the value axis, so the draw loop below paints
                                // bars in that order rather than in series order.
                                insertByValue(stackStart, entry, entries, valueAxis);
                                // Each label records the series' own index, the point index and
                                // the position from getLabelPosition, built from the same clamped
                                // top and height as the bar.
                                Object[] label = new Object[3];
                                label[0] = seriesOrder;
                                label[1] = pointIndex;
                                label[2] = getLabelPosition(chart, x,
                                        barWidth, depth, top, height);
                                com.belvovio.metadata.internal.shapes.system.lang.collections.ListUtil.add(labels, (Object) label);
                            }
                        }
                    }
                }
                seriesIndex++;
            }
            // drawState starts at 1.0 for every category; drawBar receives it in a one-element
            // array and may replace it, and the updated value is passed to the next bar of the
            // same category.
            double drawState = 1.0d;
            int entryIndex = 0;
            while (entryIndex < entries.size()) {
                Object[] entry = entries.get(entryIndex);
                DataPoint3 point = (DataPoint3) entry[0];
                double[] state = new double[]{drawState};
                drawBar(context, point, chart, ((Float) entry[1]).floatValue(), barWidth, depth, ((Float) entry[2]).floatValue(),
                        ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue(), state);
                drawState = state[0];
                entryIndex++;
            }

            // Labels are drawn after all bars of the category and then cleared, so each category's
            // labels come after its own bars and are never drawn twice.
            entries.clear();
            drawLabels(context, chart, labels);
            labels.clear();
            ++index;
        }
    }

    /**
     * Draws 100-percent stacked bars, forwarding to the date-axis variant when the category axis
     * type is 2. It first finds baseOfBar from the value-axis bounds, then for each category
     * scales every stacked segment by the category total.
     */
    static void drawPercentStackedBars(RenderContext2 context, ChartModel chart, double baseValue, int categoryCount) throws Exception {
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        ChartAxis valueAxis = chart.getValueAxis();
        ChartAxis categoryAxis = chart.getCategoryAxis();
        float baseOfBar;
        if (chart.getValueAxis().isReversed()) {
            // Reversed axis: the baseline sits |max/(max-min)| of the plot height above the
            // bottom; for min -50, max 100 and height 300 that is 200 pixels above the bottom.
            baseOfBar = chart.getPlotArea().getBottom() - (float) Math.abs(valueAxis.getMaximum() /
                    (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * chart.getPlotArea().getHeight();
        } else {
            // Normal axis: the same fraction is measured down from the plot top, so min -50, max
            // 100 and height 300 put the baseline 200 pixels below the top, where value zero
            // falls.
            baseOfBar = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight() +
                    (float) Math.abs(valueAxis.getMaximum() /
                            (float) (valueAxis.getMaximum() - valueAxis.getMinimum())) * chart.getPlotArea().getHeight();
        }

        // Category type 2 takes the date-axis path, which derives its own category count from the
        // category values; the categoryCount argument is used only on the other path.
        if (categoryAxis.getCategoryType() == 2) {
            drawDateAxisPercentStackedBars(context, chart, baseOfBar, baseValue);
        } else {
            ArrayList<Object[]> labels = new ArrayList<>();
            // Each category gets an equal slot of the plot width; the loop below runs
            // categoryCount times.
            float categoryWidth = chart.getPlotArea().getWidth() / categoryCount;
            double axisMax = !valueAxis.isLogScale() ? valueAxis.getMaximum() : MathUtil.toLogScale(valueAxis.getMaximum());
            double axisMin = !valueAxis.isLogScale() ? valueAxis.getMinimum() : MathUtil.toLogScale(valueAxis.getMinimum());
            double logBaseValue = !valueAxis.isLogScale() ? baseValue : MathUtil.toLogScale(baseValue);
            float barWidth = chart.getPlotArea().getBarWidth(false, categoryCount, 1);
            float depth = chart.getPlotArea().getDepth();
            float gap = barWidth * chart.getGapWidth() / 100.0f;
            int index = 0;
            while (index < categoryCount) {
                int category = index;
                if (chart.getRotation() > 180) {
                    category = categoryCount - 1 - index;
                }

                // Bars start half a gap into their slot: with slot width 100, gap 60 and left edge
                // 50, category 2 starts at x 280.
                float x = chart.getPlotArea().getLeft() + categoryWidth * category + gap / 2.0f;
                ArrayList<Object[]> entries = new ArrayList<>();
                List<ChartSeries> seriesList = seriesCollection.getItems();
                int seriesIndex = 0;
                while (seriesIndex < seriesList.size()) {
                    ChartSeries series = seriesList.get(seriesIndex);
                    int seriesOrder = series.getIndex();
                    PointCollection points = series.getPoints();
                    // A reversed category axis mirrors the point index, but x stays tied to the
                    // loop category, so the data appears in mirrored slots.
                    int pointIndex = category;
                    if (categoryAxis.isReversed()) {
                        pointIndex = categoryCount - 1 - category;
                    }

                    DataPoint3 point = points.add(pointIndex);
                    if (point != null) {
                        if (!point.isEmpty()) {
                            if (!point.isHidden()) {
                                // The total across all series for this point index is the percent
                                // base; a zero total draws no bar or label for the point, so the
                                // percent divisions below never divide by zero.
                                double total = LayoutUtils.getCategoryTotal(seriesList, pointIndex);
                                if (total != 0.0d) {
                                    double value = point.getValue();
                                    double[] start = new double[]{value};
                                    double[] end = new double[]{value};
                                    // Unlike the plain stacked path, both ends are seeded with the
                                    // point value, and getPercentStackRange also receives the axis
                                    // and the total to fill them.
                                    int stackable = !LayoutUtils.getPercentStackRange(start, end, seriesList, seriesIndex, pointIndex, valueAxis, total) ? 0 : 1;
                                    double stackStart = start[0];
                                    double stackEnd = end[0];
                                    if (stackable != 0) {
                                        // Stack positions are turned into percent of the total and
                                        // then into pixels: value 30 in a total of 120 is 25
                                        // percent, and with a 0 to 100 axis on a 200-pixel plot
                                        // that is 50 pixels.
                                        float barHeight = (float) (stackStart * 100.0d / total / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                        float endOffset = (float) (stackEnd * 100.0d / total / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                        float top;
                                        // Screen y grows downward, so a normal axis subtracts the
                                        // offset from baseOfBar and negates barHeight, while a
                                        // reversed axis adds it and keeps barHeight positive.
                                        if (!valueAxis.isReversed()) {
                                            top = baseOfBar - (endOffset - barHeight);
                                            barHeight = -barHeight;
                                        } else {
                                            top = baseOfBar + (endOffset - barHeight);
                                        }

                                        float bottom = top + barHeight;
                                        // Same clamping as the plain stacked path: top and bottom
                                        // are held between the plot's top and bottom edges.
                                        if (top > chart.getPlotArea().getBottom())
                                            top = chart.getPlotArea().getBottom();
                                        if (top < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight())
                                            top = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                                        if (bottom > chart.getPlotArea().getBottom())
                                            bottom = chart.getPlotArea().getBottom();
                                        if (bottom < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight())
                                            bottom = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                                        float height = bottom - top;
                                        // point, x, top, height, stack end
                                        Object[] entry = new Object[5];
                                        entry[0] = point;
                                        entry[1] = x;
                                        entry[2] = top;
                                        entry[3] = height;
                                        entry[4] = stackEnd;
                                        // Entries are ordered by insertByValue on stackStart;
                                        // drawing below follows that order.
                                        insertByValue(stackStart, entry, entries, valueAxis);
                                        Object[] label = new Object[3];
                                        label[0] = seriesOrder;
                                        label[1] = pointIndex;
                                        label[2] = getLabelPosition(chart, x,
                                                barWidth, depth, top, height);
                                        com.belvovio.metadata.internal.shapes.system.lang.collections.ListUtil.add(labels, (Object) label);
                                    }
                                }
                            }
                        }
                    }

                    seriesIndex++;
                }

                // As in the other stacked paths, the draw state resets to 1.0 per category and is
                // chained through the drawBar calls.
                double drawState = 1.0d;
                int entryIndex = 0;
                while (entryIndex < entries.size()) {
                    Object[] entry = entries.get(entryIndex);
                    DataPoint3 point = (DataPoint3) entry[0];
                    double[] state = new double[]{drawState};
                    drawBar(context, point, chart, ((Float) entry[1]).floatValue(), barWidth, depth, ((Float) entry[2]).floatValue(),
                            ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue(), state);
                    drawState = state[0];
                    entryIndex++;
                }

                entries.clear();
                // This category's labels are drawn after its bars, then cleared so the next
                // category starts empty.
                drawLabels(context, chart, labels);
                labels.clear();
                ++index;
            }

        }
    }

    /**
     * Percent-stacked counterpart of the date-axis stacked routine: x comes from date units past
     * the axis minimum, heights from each segment's share of the category total. baseOfBar is the
     * value drawPercentStackedBars computed.
     */
    private static void drawDateAxisPercentStackedBars(RenderContext2 context, ChartModel chart, float baseOfBar, double baseValue) throws Exception {
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        ChartAxis valueAxis = chart.getValueAxis();
        ChartAxis categoryAxis = chart.getCategoryAxis();
        ArrayList<Object[]> labels = new ArrayList<>();
        int maxDate = (int) categoryAxis.getMaximum();
        int minDate = (int) categoryAxis.getMinimum();
        int baseUnit = categoryAxis.getBaseUnit();
        // unitCount is the counted units plus one; it sets both the slot width and the bar width
        // requested from the plot area.
        int unitCount = AxisRenderer.countUnits(baseUnit, maxDate, minDate, chart.getDateSystem()) + 1;
        float unitWidth = chart.getPlotArea().getWidth() / unitCount;
        double axisMax = !valueAxis.isLogScale() ? valueAxis.getMaximum() : MathUtil.toLogScale(valueAxis.getMaximum());
        double axisMin = !valueAxis.isLogScale() ? valueAxis.getMinimum() : MathUtil.toLogScale(valueAxis.getMinimum());
        double logBaseValue = !valueAxis.isLogScale() ? baseValue : MathUtil.toLogScale(baseValue);
        float barWidth = chart.getPlotArea().getBarWidth(false, unitCount, 1);
        float depth = chart.getPlotArea().getDepth();
        float gap = barWidth * chart.getGapWidth() / 100.0f;
        ArrayList<Object> categories = AxisTickLayout.getCategoryValues(chart.getSeriesCollection().getCategories(), chart.getDateSystem());
        // The converted category list, not the unit count, bounds the loop.
        int categoryCount = categories.size();
        int index = 0;
        while (index < categoryCount) {
            int category = index;
            if (chart.getRotation() > 180) {
                category = categoryCount - 1 - index;
            }
            // Slot offset is the base units from the axis minimum times unitWidth; a category 4
            // units in with unitWidth 50 starts 200 pixels from the left edge, before the
            // half-gap.
            float categoryOffset = unitWidth * AxisRenderer.countUnits(baseUnit,
                    AxisRenderer.toSerial(baseUnit,
                    com.belvovio.metadata.internal.shapes.system.lang.ValueConverter.convert(com.belvovio.metadata.internal.shapes.system.lang.StringBuilderUtil.unwrap(categories.get(category))),
                    chart.getDateSystem()), (int) categoryAxis.getMinimum(), chart.getDateSystem());
            float x = chart.getPlotArea().getLeft() + gap / 2.0f + categoryOffset;
            ArrayList<Object[]> entries = new ArrayList<>();
            List<ChartSeries> seriesList = seriesCollection.getItems();
            int seriesIndex = 0;
            while (seriesIndex < seriesList.size()) {
                ChartSeries series = seriesList.get(seriesIndex);
                int seriesOrder = series.getIndex();
                PointCollection points = series.getPoints();
                // The point index mirrors on a reversed category axis while x stays with the date
                // of the unmirrored category.
                int pointIndex = category;
                if (categoryAxis.isReversed()) {
                    pointIndex = categoryCount - 1 - category;
                }

                DataPoint3 point = points.add(pointIndex);
                if (point != null) {
                    if (!point.isEmpty()) {
                        if (!point.isHidden()) {
                            // A zero total for this point index skips the point, so no percent is
                            // computed from it.
                            double total = LayoutUtils.getCategoryTotal(seriesList, pointIndex);
                            if (total != 0.0d) {
                                double value = point.getValue();
                                double[] start = new double[]{value};
                                double[] end = new double[]{value};
                                int stackable = !LayoutUtils.getPercentStackRange(start, end, seriesList, seriesIndex, pointIndex, valueAxis, total) ? 0 : 1;
                                double stackStart = start[0];
                                double stackEnd = end[0];
                                if (stackable != 0) {
                                    // Worked value: stackStart 10 of total 40 is 25 percent; on a
                                    // 0 to 100 axis with a 400-pixel plot the segment measures 100
                                    // pixels before clamping.
                                    float barHeight = (float) (stackStart * 100.0d / total / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                    float endOffset = (float) (stackEnd * 100.0d / total / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                    float top;
                                    if (!valueAxis.isReversed()) {
                                        top = baseOfBar - (endOffset - barHeight);
                                        barHeight = -barHeight;
                                    } else {
                                        top = baseOfBar + (endOffset - barHeight);
                                    }

                                    float bottom = top + barHeight;
                                    // Clamp both edges into the plot's vertical range before
                                    // height is taken.
                                    if (top > chart.getPlotArea().getBottom())
                                        top = chart.getPlotArea().getBottom();
                                    if (top < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight())
                                        top = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                                    if (bottom > chart.getPlotArea().getBottom())
                                        bottom = chart.getPlotArea().getBottom();
                                    if (bottom < chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight())
                                        bottom = chart.getPlotArea().getBottom() - chart.getPlotArea().getHeight();
                                    float height = bottom - top;
                                    // point, x, top, height, stack end
                                    Object[] entry = new Object[5];
                                    entry[0] = point;
                                    entry[1] = x;
                                    entry[2] = top;
                                    entry[3] = height;
                                    entry[4] = stackEnd;
                                    // Insertion order from insertByValue, not series order,
                                    // decides the paint order below.
                                    insertByValue(stackStart, entry, entries, valueAxis);
                                    Object[] label = new Object[3];
                                    label[0] = seriesOrder;
                                    label[1] = pointIndex;
                                    label[2] = getLabelPosition(chart, x,
                                            barWidth, depth, top, height);
                                    com.belvovio.metadata.internal.shapes.system.lang.collections.ListUtil.add(labels, (Object) label);
                                }
                            }
                        }
                    }
                }
                seriesIndex++;
            }
            // The draw state restarts at 1.0 per category and each drawBar call may update it for
            // the next bar.
            double drawState = 1.0d;
            int entryIndex = 0;
            while (entryIndex < entries.size()) {
                Object[] entry = entries.get(entryIndex);
                DataPoint3 point = (DataPoint3) entry[0];
                double[] state = new double[]{drawState};
                drawBar(context, point, chart, ((Float) entry[1]).floatValue(), barWidth, depth, ((Float) entry[2]).floatValue(),
                        ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue(), state);
                drawState = state[0];
                entryIndex++;
            }

            entries.clear();
            // Labels for the category are drawn after its bars and the list is then emptied.
            drawLabels(context, chart, labels);
            labels.clear();
            ++index;
        }
    }

    /**
     * Draws clustered bars with depth, forwarding to drawDateAxisClusteredBars when the category
     * axis type is 2. Each visible point becomes one bar measured from baseOfBar, drawn by
     * drawClusteredBar and labelled at once, so no geometry is collected across points.
     */
    static void drawClusteredBars(RenderContext2 context, ChartModel chart, float baseOfBar, double baseValue, int categoryCount) throws Exception {
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        ChartAxis valueAxis = chart.getValueAxis();
        ChartAxis categoryAxis = chart.getCategoryAxis();
        if (categoryAxis.getCategoryType() == 2) {
            drawDateAxisClusteredBars(context, chart, baseOfBar, baseValue);
        } else {
            // Depth, gap depth and gap width are percentages turned into ratios.
            float depthRatio = chart.getDepthPercent() / 100.0f;
            float gapDepthRatio = chart.getGapDepth() / 100.0f;
            float gapRatio = chart.getGapWidth() / 100.0f;
            ArrayList<Object[]> labels = new ArrayList<>();
            float categoryWidth = chart.getPlotArea().getWidth() / categoryCount;
            double axisMax =
                    !valueAxis.isLogScale() ? valueAxis.getMaximum() : MathUtil.toLogScale(valueAxis.getMaximum());
            double axisMin =
                    !valueAxis.isLogScale() ? valueAxis.getMinimum() : MathUtil.toLogScale(valueAxis.getMinimum());
            double logBaseValue =
                    !valueAxis.isLogScale() ? baseValue : MathUtil.toLogScale(baseValue);
            // The slot is split as barWidth plus gap: slot 100 with gapWidth 150 gives barWidth 40
            // and gap 60, and the two add up to the slot width.
            float barWidth = categoryWidth / (1.0f + gapRatio);
            float gap = barWidth * gapRatio;
            // Bar depth is the depth percent of the slot width, reduced by the gap depth: slot
            // 100, depth 100 percent and gap depth 150 give 40.
            float barDepth = categoryWidth * depthRatio / (1.0f + gapDepthRatio);
            List<ChartSeries> seriesList = seriesCollection.getItems();
            // The drawing order (series first or categories first) depends on the rotation quadrant.
            if ((chart.getRotation() >= 0 && chart.getRotation() < 90) ||
                    (chart.getRotation() >= 180 && chart.getRotation() < 270)) {
                // For rotation in [0,90) or [180,270) series form the outer loop and categories
                // the inner one; the else branch nests the other way, and a rotation outside
                // [0,360) matches neither branch and draws nothing.
                int index = 0;
                while (index < seriesList.size()) {
                    // With three series, rotation 30 visits series 2, 1, 0; rotation in [180,270)
                    // flips this to 0, 1, 2, and a reversed series axis flips whichever order
                    // results.
                    int seriesIndex = seriesList.size() - 1 - index;
                    if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                        seriesIndex = seriesList.size() - 1 - seriesIndex;
                    if (chart.getSeriesAxis().isReversed())
                        seriesIndex = seriesList.size() - 1 - seriesIndex;
                    ChartSeries series = seriesList.get(seriesIndex);
                    int seriesOrder = series.getIndex();
                    PointCollection points = series.getPoints();
                    int categoryIndex = 0;
                    while (categoryIndex < categoryCount) {
                        // In [180,270) categories also run from last to first.
                        int category = categoryIndex;
                        if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                            category = categoryCount - 1 - category;
                        float x = chart.getPlotArea().getLeft() + (categoryWidth * category + gap / 2.0f);
                        // A reversed category axis mirrors only the point index; x follows the
                        // loop category.
                        int pointIndex = category;
                        if (categoryAxis.isReversed())
                            pointIndex = categoryCount - 1 - category;
                        DataPoint3 point = points.add(pointIndex);
                        if (point != null) {
                            if (!point.isEmpty()) {
                                if (!point.isHidden()) {
                                    // Height is the pixel distance from the base value to the
                                    // point's axis value: base 0, an axis value of 50, span 100
                                    // and plot height 200 give -100, which points upward from
                                    // baseOfBar; a reversed axis flips it to +100.
                                    float height = (float) ((logBaseValue - valueAxis.toAxisValue(point.getValue())) / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                    if (valueAxis.isReversed())
                                        height = -height;
                                    // drawClusteredBar and getClusteredLabelPosition receive the
                                    // same geometry, the series' own index plus one and the series
                                    // count, so each label is placed from the bar it belongs to.
                                    drawClusteredBar(context, point, chart, baseOfBar, height, x, barWidth, barDepth, seriesOrder + 1, seriesList.size());
                                    com.belvovio.metadata.internal.shapes.system.lang.drawing.PointF labelPosition = getClusteredLabelPosition(chart, baseOfBar, height, x, barWidth, barDepth, seriesOrder + 1,
                                            seriesList.size());
                                    // The label list is cleared and refilled with just this
                                    // point's label, so each label is drawn straight after its bar
                                    // instead of batched per category.
                                    labels.clear();
                                    Object[] label = new Object[3];
                                    label[0] = seriesOrder;
                                    label[1] = pointIndex;
                                    label[2] = labelPosition;
                                    com.belvovio.metadata.internal.shapes.system.lang.collections.ListUtil.add(labels, (Object) label);
                                    drawLabels(context, chart, labels);
                                }
                            }
                        }

                        ++categoryIndex;
                    }

                    ++index;
                }

            } else if ((chart.getRotation() >= 90 && chart.getRotation() < 180) ||
                    (chart.getRotation() >= 270 && chart.getRotation() < 360)) {
                int categoryIndex = 0;
                while (categoryIndex < categoryCount) {
                    // In [270,360) categories and series both run from last to first; in [90,180)
                    // both run forward, and a reversed series axis then flips the series order.
                    int category = categoryIndex;
                    if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                        category = categoryCount - 1 - category;
                    int index = 0;
                    while (index < seriesList.size()) {
                        int seriesIndex = index;
                        if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                            seriesIndex = seriesList.size() - 1 - seriesIndex;
                        if (chart.getSeriesAxis().isReversed())
                            seriesIndex = seriesList.size() - 1 - seriesIndex;
                        ChartSeries series = seriesList.get(seriesIndex);
                        int seriesOrder = series.getIndex();
                        float x = chart.getPlotArea().getLeft() + (categoryWidth * category + gap / 2.0f);
                        PointCollection points = series.getPoints();
                        int pointIndex = category;
                        if (categoryAxis.isReversed())
                            pointIndex = categoryCount - 1 - category;
                        // Same point lookup and visibility filter as the other branch; null, empty
                        // or hidden points draw nothing.
                        DataPoint3 point = points.add(pointIndex);
                        if (point != null) {
                            if (!point.isEmpty() && !point.isHidden()) {
                                // Height is computed exactly as in the series-first branch, so the
                                // two branches differ only in visiting order.
                                float height = (float) ((logBaseValue - valueAxis.toAxisValue(point.getValue())) / (axisMax - axisMin) * chart.getPlotArea().getHeight());
                                if (valueAxis.isReversed())
                                    height = -height;
                                drawClusteredBar(context, point, chart, baseOfBar, height, x, barWidth, barDepth, seriesOrder + 1, seriesList.size());
                                com.belvovio.metadata.internal.shapes.system.lang.drawing.PointF labelPosition = getClusteredLabelPosition(chart, baseOfBar, height, x, barWidth, barDepth, seriesOrder + 1,
                                        seriesList.size());
                                labels.clear();
                                Object[] label = new Object[3];
                                label[0] = seriesOrder;
                                label[1] = pointIndex;
                                label[2] = labelPosition;
                                com.belvovio.metadata.internal.shapes.system.lang.collections.ListUtil.add(labels, (Object) label);
                                drawLabels(context, chart, labels);
                            }
                        }

                        ++index;
                    }

                    ++categoryIndex;
                }

            }
        }
    }

}
