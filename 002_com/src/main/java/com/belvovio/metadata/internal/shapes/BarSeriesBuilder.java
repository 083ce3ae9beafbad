/*
 * Computes screen positions for the points of chart series and paints the filled regions they
 * enclose, both in a flat 2D layout and in a projected 3D layout. The 2D entry points place each
 * category either by its point index or, on a date category axis, by its date units. They turn
 * values into y coordinates against a baseline or a stacked total and apply data-label offsets.
 * They then pass parallel lists of points and category indices to a shared drawing step. That step
 * records geometry on each data point, collects label records into the returned list and fills
 * polygons inside a temporarily clipped graphics state. The 3D entry points project a pair of
 * corners per category slot, store them on the data points, and paint segment and side faces in an
 * order chosen from the chart rotation and elevation, with stacked 3D building one projected layer
 * per series on top of a zero-line base layer.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.platform.system.ValueConverter;
import com.belvovio.metadata.internal.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws the points and filled shapes of chart series, flat and in 3D.
 */
final class BarSeriesBuilder {

    /**
     * Lays out the points of a series along a category axis and draws its area.
     * The position along the category axis is determined by point index.
     */
    static ArrayList layoutSeriesByValue(RenderContext2 context, ChartModel chart, ChartSeries series,
                                          PlotArea plotArea, float baseY, double baseValue, int count) throws Exception {
        // Each record the drawing step adds is an Object[4] holding the series index, the category
        // index, the label anchor point and the category axis; the list stays empty when fewer
        // than two categories are given.
        ArrayList results = new ArrayList<>();
        // A filled shape needs at least two categories, so a count of 0 or 1 returns the empty
        // list without touching the series points or recording any geometry on them.
        if (count < 2)
            return results;

        Axis categoryAxis, valueAxis;
        // Axis group 1 selects the primary axis pair; any other group value, not only 2, falls
        // through to the secondary pair.
        if (series.getAxisGroup() == 1) {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
        } else {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }

        // Date axes are laid out by their time units
        if (categoryAxis.getCategoryType() == 2) {
            // The date layout takes the anchor as a float and ignores count, sizing the loop from
            // the category list instead.
            return layoutSingleSeries(context, chart, series, plotArea, baseY, (float) baseValue);
        }

        chart.getSeriesCollection().getCount();
        // On a logarithmic value axis the maximum, minimum and anchor all go through
        // MathUtil.toLogScale, so the ratio (value - anchor) / (max - min) below is taken with
        // mapped bounds; on a linear axis all three are used as given.
        double valAxisMax = valueAxis.isLogarithmic() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double valAxisMin = valueAxis.isLogarithmic() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double logAnchor = valueAxis.isLogarithmic() ? MathUtil.toLogScale(baseValue) : baseValue;

        // Drop-line visibility and style are read once here and passed unchanged to the drawing
        // step.
        boolean showDropLines = series.hasDropLines();
        PathStyle style = series.getDropLineStyle();

        // A fixed axis maximum replaces the caller's count, so the loop visits that many
        // categories even if the series has fewer; any index whose point comes back null is
        // recorded as skipped rather than laid out.
        int pointCount = count;
        if (categoryAxis.fixedMaximum)
            pointCount = (int) categoryAxis.getMaximum();

        // Compute slot width for category spacing
        int slotCount;
        // When points sit on tick marks, n categories span n - 1 gaps; for example width 400 and 5
        // points give 4 slots of 100, so x offsets run 0, 100, 200, 300, 400. A single point would
        // give zero gaps, so the count is clamped to 1 to keep the division below finite.
        if (!categoryAxis.isCrossBetween() && !chart.isCategoryCentered()) {
            slotCount = pointCount - 1;
            if (slotCount == 0) slotCount = 1;
        } else {
            // Centred placement needs one slot per category: width 400 and 5 points give slots of
            // 80 and, after the half-slot shift in the loop, offsets 40, 120, 200, 280, 360.
            slotCount = pointCount;
        }

        double slotWidth = (double) plotArea.getWidth() / slotCount;
        series.getIndex();

        // pts and positions are parallel lists filled through LayoutUtils.insertSorted, where
        // entry k of positions is the category index of pts[k]; skipped holds category indices
        // whose point came back null.
        ArrayList pts = new ArrayList<>();
        ArrayList positions = new ArrayList<>();
        ArrayList skipped = new ArrayList<>();
        PointCollection points = series.getPoints();
        // posSign switches to 1 once any positive value is seen and negSign switches to -1 once
        // any negative value is seen; both start at the opposite value so that a series of only
        // zeros or empty points leaves both untouched.
        int posSign = -1, negSign = 1;

        for (int i = 0; i < pointCount; i++) {
            DataPoint3 point = points.add(i);
            // The slot width is narrowed to float before multiplying, so the offset carries float
            // precision even though spotX is a double.
            double spotX = (float) slotWidth * i;
            if (categoryAxis.isCrossBetween() || chart.isCategoryCentered())
                spotX += (double) (float) (slotWidth / 2.0);
            // A reversed category axis mirrors the offset from the right edge: with plot x 100,
            // width 400 and offset 100 the point lands at 400 instead of 200.
            if (categoryAxis.isReversed())
                spotX = plotArea.getX() + plotArea.getWidth() - spotX;
            else
                spotX = plotArea.getX() + spotX;

            // Only points that exist and are not empty contribute a value and update the sign
            // flags; empty points are laid out on the baseline and null points are only remembered
            // as skipped.
            if (point != null && !point.isEmpty()) {
                if (point.getValue() > 0) {
                    if (posSign != 1) posSign = 1;
                } else if (point.getValue() < 0) {
                    if (negSign != -1) negSign = -1;
                }
                double spotY = baseY;
                double value = point.getValue();
                // The value is scaled by plot height over the axis span; for example value 30,
                // anchor 0, axis 0 to 100 and height 200 give 60, subtracted from baseY so larger
                // values move up the screen, or added when the value axis is reversed.
                double valY = (value - logAnchor) / (valAxisMax - valAxisMin) * plotArea.getHeight();
                if (!valueAxis.isReversed()) spotY -= valY;
                else spotY += valY;

                PointF origin = new PointF((float) spotX, (float) spotY);
                // With the series outline hidden, the last point is moved one unit right if it
                // lies within one unit of the plot's right edge; the clip set in
                // applyPointsToSeries is two units wider than the plot, so the moved point still
                // falls inside it.
                if (!series.getLineFormat().isVisible() && i == pointCount - 1 && plotArea.getRight() - origin.getX() <= 1) {
                    origin.setX(origin.getX() + 1);
                }

                // The category index i travels with the point so the drawing step can find the
                // matching data point and label even if list order differs from index order.
                LayoutUtils.insertSorted(origin, pts, positions, i);

                DataLabelSet dlbls = series.getDataLabelSet();
                double lblHeight = 0.0D, lblWidth = 0.0D;
                float lblValueH = 0.0F, lblValueW = 0.0F;
                if (dlbls != null) {
                    // Value type 0 reads separate plus and minus amounts per index, leaving zero
                    // where a list is shorter than i; type 1 uses one fixed amount for both; type
                    // 2 takes a percentage of the point value, so 10 with a value of 50 gives 5.
                    // Any other type leaves both amounts at zero.
                    switch (dlbls.getValueType()) {
                        case 0:
                            if (dlbls.getPlusValues().size() > i)
                                lblHeight = dlbls.toDouble(dlbls.getPlusValues().get(i));
                            if (dlbls.getMinusValues().size() > i)
                                lblWidth = dlbls.toDouble(dlbls.getMinusValues().get(i));
                            break;
                        case 1:
                            lblHeight = lblWidth = dlbls.getValue();
                            break;
                        case 2:
                            lblHeight = lblWidth = dlbls.getValue() * value / 100.0D;
                            break;
                    }
                    // Label amounts become pixel offsets with the same scale as values: an amount
                    // of 5 on a 0 to 100 axis with height 200 gives 10.
                    lblValueH = (float) lblHeight / (float) (valAxisMax - valAxisMin) * plotArea.getHeight();
                    lblValueW = (float) lblWidth / (float) (valAxisMax - valAxisMin) * plotArea.getHeight();
                    dlbls.apply(origin, lblValueH, lblValueW);
                }
            } else {
                // A null point never enters pts; its index goes to skipped, which the drawing step
                // uses to keep labels, runs and drop lines off that category.
                if (point == null) {
                    ListUtil.add(skipped, i);
                } else {
                    // An empty but present point is still laid out, at the baseline, so the filled
                    // shape drops to the baseline at that category instead of breaking.
                    LayoutUtils.insertSorted(new PointF((float) spotX, baseY), pts, positions, i);
                }
            }
        }

        // invertFlag condenses the signs seen: 1 for only positive values, 2 for only negative
        // ones, 3 for both, and 0 when no non-zero value appeared.
        int invertFlag = 0;
        if (posSign > 0 && negSign > 0) invertFlag = 1;
        else if (posSign < 0 && negSign < 0) invertFlag = 2;
        else if (posSign > 0 && negSign < 0) invertFlag = 3;

        // results is filled in place by the drawing step, which also stores geometry on the data
        // points before any drawing.
        applyPointsToSeries(context, series, pts, positions, skipped, baseY,
                showDropLines, style, results, categoryAxis, plotArea, invertFlag);

        return results;
    }

    /**
     * Lays out the points of a series along a date category axis and draws its area.
     */
    private static ArrayList layoutSingleSeries(RenderContext2 context, ChartModel chart, ChartSeries series,
                                                 PlotArea plotArea, float baseY, float baseValue) throws Exception {
        // Records returned here have the same Object[4] layout as in the index-based layout.
        ArrayList results = new ArrayList<>();
        int axisType = series.getAxisGroup();
        chart.getSeriesCollection().getCount();
        Axis categoryAxis, valueAxis;
        ArrayList catCache;
        if (axisType == 1) {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
            // Category values are converted to serial numbers in the chart's date system so that
            // each can be mapped to an index in the axis base unit inside the loop.
            catCache = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getPrimaryCategories(), chart.getDateSystem());
        } else {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            catCache = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategories(), chart.getDateSystem());
        }

        // The axis bounds are used as given here, with no logarithmic mapping, and the anchor
        // arrives already narrowed to float.
        double valAxisMin = valueAxis.getMinimum();
        double valAxisMax = valueAxis.getMaximum();

        boolean showDropLines = series.hasDropLines();
        PathStyle style = series.getDropLineStyle();

        // The loop covers every cached category value, so the category list rather than a caller
        // count or fixed maximum decides how many points are laid out.
        int count = catCache.size();
        int relOffset = categoryAxis.getBaseUnit();
        // The axis minimum and maximum are truncated to int and treated as unit indices by
        // AxisRenderer.unitsBetween.
        int catMinIdx = (int) categoryAxis.getMinimum();
        int catMaxIdx = (int) categoryAxis.getMaximum();
        // Determine slot count based on category spacing mode
        int slotCount;
        // Slot count comes from the units AxisRenderer.unitsBetween reports between the axis
        // maximum and minimum; for example 10 units give 10 slots for tick-mark placement and 11
        // for centred placement, and 0 units are clamped to 1 to avoid dividing by zero.
        if (!categoryAxis.isCrossBetween() && !chart.isCategoryCentered()) {
            slotCount = AxisRenderer.unitsBetween(relOffset, catMaxIdx, catMinIdx, chart.getDateSystem());
            if (slotCount == 0) slotCount = 1;
        } else {
            slotCount = AxisRenderer.unitsBetween(relOffset, catMaxIdx, catMinIdx, chart.getDateSystem()) + 1;
        }

        double spotWidth = (double) plotArea.getWidth() / slotCount;
        float lastSpotX = 0.0F;
        series.getIndex();

        ArrayList pts = new ArrayList<>();
        ArrayList positions = new ArrayList<>();
        ArrayList skipped = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            DataPoint3 point = series.getPoints().add(i);
            // Each category serial is unboxed, converted and mapped to an index in the axis base
            // unit; its offset is the slot width times the units reported from the axis minimum to
            // that index, so gaps between dates leave gaps along the axis.
            int tickPos = AxisRenderer.toUnitIndex(relOffset,
                    ValueConverter.convert(StringBuilderUtil.unbox(catCache.get(i))), chart.getDateSystem());
            float spotX = (float) (spotWidth * AxisRenderer.unitsBetween(relOffset, tickPos, catMinIdx, chart.getDateSystem()));
            lastSpotX = (float) (spotWidth * AxisRenderer.unitsBetween(relOffset,
                    AxisRenderer.nextMajorTick(categoryAxis.getBaseUnit(), categoryAxis.getMajorUnitScale(),
                            (int) categoryAxis.getMajorUnit(), tickPos, chart.getDateSystem()),
                    tickPos, chart.getDateSystem()));
            // Centred placement shifts every point half a slot right, as in the index-based
            // layout.
            if (categoryAxis.isCrossBetween() || chart.isCategoryCentered())
                spotX += (float) (spotWidth / 2.0);
            if (categoryAxis.isReversed())
                spotX = plotArea.getX() + plotArea.getWidth() - spotX;
            else
                spotX = plotArea.getX() + spotX;

            if (point != null && !point.isEmpty()) {
                float spotY = baseY;
                float value = (float) point.getValue();
                // Same value-to-pixel formula as the index-based layout, done here in float; value
                // 30, anchor 0, axis 0 to 100 and height 200 again give 60.
                float valY = (float) ((value - baseValue) / (valAxisMax - valAxisMin) * plotArea.getHeight());
                if (!valueAxis.isReversed()) spotY -= valY;
                else spotY += valY;

                PointF origin = new PointF(spotX, spotY);
                LayoutUtils.insertSorted(origin, pts, positions, i);

                DataLabelSet dlbls = series.getDataLabelSet();
                double lblHeight = 0.0D, lblWidth = 0.0D;
                float lblValueH = 0.0F, lblValueW = 0.0F;
                if (dlbls != null) {
                    switch (dlbls.getValueType()) {
                        case 0:
                            if (dlbls.getPlusValues().size() > i)
                                lblHeight = dlbls.toDouble(dlbls.getPlusValues().get(i));
                            if (dlbls.getMinusValues().size() > i)
                                lblWidth = dlbls.toDouble(dlbls.getMinusValues().get(i));
                            break;
                        case 1:
                            lblHeight = lblWidth = dlbls.getValue();
                            break;
                        case 2:
                            lblHeight = lblWidth = dlbls.getValue() * value / 100.0D;
                            break;
                    }
                    // Label offsets use the raw axis bounds, matching the value scaling in this
                    // method.
                    lblValueH = (float) lblHeight / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                    lblValueW = (float) lblWidth / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                    dlbls.apply(origin, lblValueH, lblValueW);
                }
            } else {
                if (point == null) {
                    // As in the index-based layout, null points are only recorded as skipped and
                    // never placed.
                    ListUtil.add(skipped, i);
                } else {
                    LayoutUtils.insertSorted(new PointF(spotX, baseY), pts, positions, i);
                }
            }
        }

        // No sign tracking is done along a date axis, so the flag is passed as the constant 1.
        applyPointsToSeries(context, series, pts, positions, skipped, baseY,
                showDropLines, style, results, categoryAxis, plotArea, 1);
        return results;
    }

    /**
     * Lays out a stacked series on top of the series stacked below it and draws it.
     */
    static ArrayList layoutStackedSeries(RenderContext2 context, ChartModel chart, ChartSeries series,
                                         PlotArea plotArea, float baseY, int count) throws Exception {
        // Records have the Object[4] layout described for the unstacked layout.
        ArrayList results = new ArrayList<>();
        if (count < 2)
            return results;
        int axisGroup = series.getAxisGroup();
        // Stack type 1 selects the plain stacked group in the series collection; the percent
        // variants pass 2.
        int stackType = 1;
        Axis categoryAxis, valueAxis;
        if (axisGroup == 1) {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
        } else {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }
        if (categoryAxis.getCategoryType() == 2) {
            return layoutStackedSeriesByDate(context, chart, series, plotArea, baseY, axisGroup);
        }
        // Y of the value axis zero line
        float zeroY;
        // The zero line sits max / (max - min) of the plot height below the top; for example an
        // axis from -50 to 100 and height 300 put it 200 below the top, or 200 above the bottom
        // when the axis is reversed.
        if (!valueAxis.isReversed()) {
            zeroY = plotArea.getY() + (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        } else {
            zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        }
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        valueAxis.getMinimum();
        valueAxis.getMaximum();
        boolean showDropLines = series.hasDropLines();
        PathStyle style = series.getDropLineStyle();
        // A fixed axis maximum changes only the slot count here; the point loop below still runs
        // to count.
        int pointCount = count;
        if (categoryAxis.fixedMaximum)
            pointCount = (int) categoryAxis.getMaximum();
        int slotCount;
        if (!categoryAxis.isCrossBetween() && !chart.isCategoryCentered()) {
            slotCount = pointCount - 1;
            if (slotCount == 0) slotCount = 1;
        } else {
            slotCount = pointCount;
        }
        double slotWidth = (double) plotArea.getWidth() / slotCount;
        ArrayList stackPoints = new ArrayList<>();
        ArrayList stackPositions = new ArrayList<>();
        // stackGroup lists every series of this axis group and stack type in stack order; the
        // totals below sum the entries before the current series.
        List stackGroup = collection.getStackGroup(axisGroup, stackType);
        ArrayList stackSeries = new ArrayList<>();
        // Only the series directly below and the series itself are laid out, so stackSeries has
        // one or two levels, with the lower neighbour at level 0 when it exists.
        int index = collection.indexInStack(series, axisGroup, stackType);
        ChartSeries previous = null;
        if (index > 0)
            previous = collection.getInStack(index - 1, axisGroup, stackType);
        if (previous != null)
            ListUtil.add(stackSeries, previous);
        ListUtil.add(stackSeries, series);
        // Each level rebuilds its own pts and positions, using the same x placement as the
        // unstacked layout.
        for (int level = 0; level < stackSeries.size(); level++) {
            ChartSeries current = (ChartSeries) stackSeries.get(level);
            // below is the level's position within the stack, which is also the number of series
            // whose values are added under it.
            int below = collection.indexInStack(current, axisGroup, stackType);
            int seriesIndex = current.getIndex();
            ArrayList pts = new ArrayList<>();
            ArrayList positions = new ArrayList<>();
            PointCollection points = collection.getByIndex(seriesIndex).getPoints();
            for (int i = 0; i < count; i++) {
                DataPoint3 point = points.add(i);
                double spotX = (float) slotWidth * i;
                if (categoryAxis.isCrossBetween() || chart.isCategoryCentered())
                    spotX += (double) (float) (slotWidth / 2.0);
                if (categoryAxis.isReversed())
                    spotX = plotArea.getX() + plotArea.getWidth() - spotX;
                else
                    spotX = plotArea.getX() + spotX;
                // Null and empty points are treated alike here: neither contributes a value, and
                // both get a placed point.
                if (point == null || point.isEmpty()) {
                    // An empty point rests on the nearest series below that has a point here
                    PointF origin = new PointF((float) spotX, baseY);
                    // The search walks from the nearest completed level downward and reads entry i
                    // of each level's point list, taking the first non-null one.
                    for (int k = level; k > 0; k--) {
                        if (((ArrayList) stackPoints.get(k - 1)).get(i) != null) {
                            origin = (PointF) ((ArrayList) stackPoints.get(k - 1)).get(i);
                            break;
                        }
                    }
                    // Level 0 has no completed level beneath it, so its empty points always rest
                    // on the baseline.
                    if (level == 0)
                        origin = new PointF((float) spotX, baseY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                } else {
                    // The stacked total is this value plus the value at the same category of every
                    // series before it in stackGroup; a lower point that comes back null adds
                    // nothing, while an empty one still adds its stored value.
                    double value = point.getValue();
                    double total = value;
                    for (int k = 0; k < below; k++) {
                        DataPoint3 lower = ((ChartSeries) stackGroup.get(k)).getPoints().add(i);
                        if (lower != null)
                            total += lower.getValue();
                    }
                    // Only the magnitude is scaled here and the sign of the total picks the
                    // direction: a total of 60 on an axis from -50 to 100 with height 300 gives an
                    // offset of 120.
                    float offset = (float) (Math.abs(total) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
                    float spotY;
                    // A positive total moves up from the zero line on a normal axis and down on a
                    // reversed one; a total of exactly zero takes the negative branch, but its
                    // offset is zero so it lands on the zero line either way.
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0)
                            spotY = zeroY + offset;
                        else
                            spotY = zeroY - offset;
                    } else if (total <= 0.0) {
                        spotY = zeroY - offset;
                    } else {
                        spotY = zeroY + offset;
                    }
                    PointF origin = new PointF((float) spotX, spotY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                    // Label offsets are applied only to the series being drawn, not to its lower
                    // neighbour, whose points only serve as the band's bottom edge.
                    if (current.equals(series)) {
                        DataLabelSet dlbls = series.getDataLabelSet();
                        double plusValue = 0.0;
                        double minusValue = 0.0;
                        float plusOffset = 0.0F;
                        float minusOffset = 0.0F;
                        if (dlbls != null) {
                            switch (dlbls.getValueType()) {
                                case 0:
                                    plusValue = dlbls.getPlusValues().size() > i ? dlbls.toDouble(dlbls.getPlusValues().get(i)) : 0.0;
                                    minusValue = dlbls.getMinusValues().size() > i ? dlbls.toDouble(dlbls.getMinusValues().get(i)) : 0.0;
                                    break;
                                case 1:
                                    plusValue = dlbls.getValue();
                                    minusValue = plusValue;
                                    break;
                                case 2:
                                    plusValue = dlbls.getValue() * value / 100.0;
                                    minusValue = plusValue;
                                    break;
                                default:
                                    break;
                            }
                            plusOffset = (float) plusValue / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            minusOffset = (float) minusValue / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            dlbls.apply(origin, plusOffset, minusOffset);
                        }
                    }
                }
            }
            // A level's lists are appended only once complete, so the empty-point search of the
            // level above can read them by level index.
            ListUtil.add(stackPoints, (Object) pts);
            ListUtil.add(stackPositions, (Object) positions);
        }
        // The drawing step fills the top level down to the level below and records its labels in
        // results.
        applyStackedPoints(context, stackSeries, stackPoints, stackPositions, baseY, showDropLines, style, results,
                categoryAxis, plotArea);
        return results;
    }

    /**
     * Lays out a stacked series along a date category axis and draws it.
     */
    private static ArrayList layoutStackedSeriesByDate(RenderContext2 context, ChartModel chart, ChartSeries series,
                                                       PlotArea plotArea, float baseY, int axisGroup) throws Exception {
        // Records have the Object[4] layout used by the other 2D layouts.
        ArrayList results = new ArrayList<>();
        int stackType = 1;
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        // The first series of the stack supplies the drop-line settings; with no such series
        // nothing is laid out and the empty list is returned.
        ChartSeries first = chart.getSeriesCollection().getFirstInStack(axisGroup, stackType);
        if (first == null)
            return results;
        Axis categoryAxis, valueAxis;
        ArrayList categories;
        if (axisGroup == 1) {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
            categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getPrimaryCategories(), chart.getDateSystem());
        } else {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategories(), chart.getDateSystem());
        }
        // Same zero-line position as the index-based stacked layout: an axis from -50 to 100 with
        // height 300 puts it 200 below the top.
        float zeroY;
        if (!valueAxis.isReversed()) {
            zeroY = plotArea.getY() + (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        } else {
            zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        }
        valueAxis.getMinimum();
        valueAxis.getMaximum();
        boolean showDropLines = first.hasDropLines();
        PathStyle style = first.getDropLineStyle();
        // The category list decides how many points each level gets.
        int size = categories.size();
        int unit = categoryAxis.getBaseUnit();
        int minIndex = (int) categoryAxis.getMinimum();
        int maxIndex = (int) categoryAxis.getMaximum();
        int slotCount;
        // Slot count follows the date-unit rule of the unstacked date layout, clamped to 1 for
        // tick-mark placement.
        if (!categoryAxis.isCrossBetween() && !chart.isCategoryCentered()) {
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem());
            if (slotCount == 0) slotCount = 1;
        } else {
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem()) + 1;
        }
        double slotWidth = (double) plotArea.getWidth() / slotCount;
        ArrayList stackPoints = new ArrayList<>();
        ArrayList stackPositions = new ArrayList<>();
        List stackGroup = collection.getStackGroup(axisGroup, stackType);
        ArrayList stackSeries = new ArrayList<>();
        // As in the index-based stacked layout, only the lower neighbour and this series are laid
        // out.
        int index = collection.indexInStack(series, axisGroup, stackType);
        ChartSeries previous = null;
        if (index > 0)
            previous = collection.getInStack(index - 1, axisGroup, stackType);
        if (previous != null)
            ListUtil.add(stackSeries, previous);
        ListUtil.add(stackSeries, series);
        for (int level = 0; level < stackSeries.size(); level++) {
            ChartSeries current = (ChartSeries) stackSeries.get(level);
            int below = collection.indexInStack(current, axisGroup, stackType);
            int seriesIndex = current.getIndex();
            ArrayList pts = new ArrayList<>();
            ArrayList positions = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                DataPoint3 point = collection.getByIndex(seriesIndex).getPoints().add(i);
                int tickPos = AxisRenderer.toUnitIndex(unit,
                        ValueConverter.convert(StringBuilderUtil.unbox(categories.get(i))), chart.getDateSystem());
                // The category's offset is the slot width times the units reported between its
                // unit index and the axis minimum.
                float spotX = (float) (slotWidth * AxisRenderer.unitsBetween(unit, tickPos, minIndex, chart.getDateSystem()));
                float nextSpotX = (float) (slotWidth * AxisRenderer.unitsBetween(unit,
                        AxisRenderer.nextMajorTick(categoryAxis.getBaseUnit(), categoryAxis.getMajorUnitScale(),
                                (int) categoryAxis.getMajorUnit(), tickPos, chart.getDateSystem()),
                        tickPos, chart.getDateSystem()));
                if (categoryAxis.isCrossBetween() || chart.isCategoryCentered())
                    spotX += (float) (slotWidth / 2.0);
                float x;
                // A reversed category axis mirrors the offset from the plot's right edge.
                if (categoryAxis.isReversed())
                    x = plotArea.getX() + plotArea.getWidth() - spotX;
                else
                    x = plotArea.getX() + spotX;
                // Empty and null points get the same stacking treatment as in the index-based
                // stacked layout.
                if (point == null || point.isEmpty()) {
                    // An empty point rests on the nearest series below that has a point here
                    PointF origin = new PointF(x, baseY);
                    for (int k = level; k > 0; k--) {
                        if (((ArrayList) stackPoints.get(k - 1)).get(i) != null) {
                            origin = (PointF) ((ArrayList) stackPoints.get(k - 1)).get(i);
                            break;
                        }
                    }
                    if (level == 0)
                        origin = new PointF(x, baseY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                } else {
                    double value = point.getValue();
                    double total = value;
                    // The running total again adds each earlier stack member at this category;
                    // null lower points contribute nothing.
                    for (int k = 0; k < below; k++) {
                        DataPoint3 lower = ((ChartSeries) stackGroup.get(k)).getPoints().add(i);
                        if (lower != null)
                            total += lower.getValue();
                    }
                    // Offsets are scaled against the raw axis span and applied up or down from the
                    // zero line by the sign of the total.
                    float offset = (float) (Math.abs(total) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight());
                    float spotY;
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0)
                            spotY = zeroY + offset;
                        else
                            spotY = zeroY - offset;
                    } else if (total <= 0.0) {
                        spotY = zeroY - offset;
                    } else {
                        spotY = zeroY + offset;
                    }
                    PointF origin = new PointF(x, spotY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                    // Only the series being drawn gets data-label offsets.
                    if (current.equals(series)) {
                        DataLabelSet dlbls = series.getDataLabelSet();
                        double plusValue = 0.0;
                        double minusValue = 0.0;
                        float plusOffset = 0.0F;
                        float minusOffset = 0.0F;
                        if (dlbls != null) {
                            switch (dlbls.getValueType()) {
                                case 0:
                                    plusValue = dlbls.getPlusValues().size() > i ? dlbls.toDouble(dlbls.getPlusValues().get(i)) : 0.0;
                                    minusValue = dlbls.getMinusValues().size() > i ? dlbls.toDouble(dlbls.getMinusValues().get(i)) : 0.0;
                                    break;
                                case 1:
                                    plusValue = dlbls.getValue();
                                    minusValue = plusValue;
                                    break;
                                case 2:
                                    plusValue = dlbls.getValue() * value / 100.0;
                                    minusValue = plusValue;
                                    break;
                                default:
                                    break;
                            }
                            plusOffset = (float) plusValue / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            minusOffset = (float) minusValue / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            dlbls.apply(origin, plusOffset, minusOffset);
                        }
                    }
                }
            }
            // Completed levels are appended so the next level can rest empty points on them.
            ListUtil.add(stackPoints, (Object) pts);
            ListUtil.add(stackPositions, (Object) positions);
        }
        applyStackedPoints(context, stackSeries, stackPoints, stackPositions, baseY, showDropLines, style, results,
                categoryAxis, plotArea);
        return results;
    }

    /**
     * Lays out a 100% stacked series on top of the series stacked below it and draws it.
     */
    static ArrayList layoutPercentStackedSeries(RenderContext2 context, ChartModel chart, ChartSeries series,
                                                PlotArea plotArea, float baseY, int count) throws Exception {
        // Records have the Object[4] layout used by the other 2D layouts.
        ArrayList results = new ArrayList<>();
        if (count < 2)
            return results;
        int axisGroup = series.getAxisGroup();
        // Stack type 2 selects the 100% stacked group in the series collection.
        int stackType = 2;
        Axis categoryAxis, valueAxis;
        if (axisGroup == 1) {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
        } else {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }
        // Date category axes go to the date variant of the percent layout.
        if (categoryAxis.getCategoryType() == 2) {
            return layoutPercentStackedSeriesByDate(context, chart, series, plotArea, baseY, axisGroup);
        }
        // Zero-line position is computed as in the plain stacked layout.
        float zeroY;
        if (!valueAxis.isReversed()) {
            zeroY = plotArea.getY() + (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        } else {
            zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        }
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        valueAxis.getMinimum();
        valueAxis.getMaximum();
        boolean showDropLines = series.hasDropLines();
        PathStyle style = series.getDropLineStyle();
        // As in the plain stacked layout, a fixed maximum changes only the slot width, not the
        // number of points laid out.
        int pointCount = count;
        if (categoryAxis.fixedMaximum)
            pointCount = (int) categoryAxis.getMaximum();
        int slotCount;
        if (!categoryAxis.isCrossBetween() && !chart.isCategoryCentered()) {
            slotCount = pointCount - 1;
            if (slotCount == 0) slotCount = 1;
        } else {
            slotCount = pointCount;
        }
        double slotWidth = (double) plotArea.getWidth() / slotCount;
        ArrayList stackPoints = new ArrayList<>();
        ArrayList stackPositions = new ArrayList<>();
        List stackGroup = collection.getStackGroup(axisGroup, stackType);
        ArrayList stackSeries = new ArrayList<>();
        // Only the lower neighbour and this series are laid out, giving one or two levels.
        int index = collection.indexInStack(series, axisGroup, stackType);
        ChartSeries previous = null;
        if (index > 0)
            previous = collection.getInStack(index - 1, axisGroup, stackType);
        if (previous != null)
            ListUtil.add(stackSeries, previous);
        ListUtil.add(stackSeries, series);
        for (int level = 0; level < stackSeries.size(); level++) {
            ChartSeries current = (ChartSeries) stackSeries.get(level);
            int below = collection.indexInStack(current, axisGroup, stackType);
            int seriesIndex = current.getIndex();
            ArrayList pts = new ArrayList<>();
            ArrayList positions = new ArrayList<>();
            PointCollection points = collection.getByIndex(seriesIndex).getPoints();
            // Placement along the category axis is the same as in the unstacked layout.
            for (int i = 0; i < count; i++) {
                DataPoint3 point = points.add(i);
                double spotX = (float) slotWidth * i;
                if (categoryAxis.isCrossBetween() || chart.isCategoryCentered())
                    spotX += (double) (float) (slotWidth / 2.0);
                if (categoryAxis.isReversed())
                    spotX = plotArea.getX() + plotArea.getWidth() - spotX;
                else
                    spotX = plotArea.getX() + spotX;
                // Empty points rest on the nearest lower level that has a point at this category,
                // or on the baseline at level 0.
                if (point == null || point.isEmpty()) {
                    // An empty point rests on the nearest series below that has a point here
                    PointF origin = new PointF((float) spotX, baseY);
                    for (int k = level; k > 0; k--) {
                        if (((ArrayList) stackPoints.get(k - 1)).get(i) != null) {
                            origin = (PointF) ((ArrayList) stackPoints.get(k - 1)).get(i);
                            break;
                        }
                    }
                    if (level == 0)
                        origin = new PointF((float) spotX, baseY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                } else {
                    double value = point.getValue();
                    double total = value;
                    // The running total sums the series under this one, while absoluteSum below
                    // covers the whole group at this category.
                    double absoluteSum = 0.0;
                    for (int k = 0; k < below; k++) {
                        DataPoint3 lower = ((ChartSeries) stackGroup.get(k)).getPoints().add(i);
                        if (lower != null)
                            total += lower.getValue();
                    }
                    // absoluteSum adds the absolute value of every series in the group at this
                    // category, including those above the current one, so each total becomes a
                    // share of the whole column; for example lower value 20 and own value 30 with
                    // an absolute sum of 100 give 50 percent, which on a 0 to 100 axis with height
                    // 200 is an offset of 100.
                    for (int k = 0; k < stackGroup.size(); k++) {
                        DataPoint3 other = ((ChartSeries) stackGroup.get(k)).getPoints().add(i);
                        if (other != null)
                            absoluteSum += Math.abs(other.getValue());
                    }
                    float offset = 0.0F;
                    // A zero sum leaves the offset at zero, so the point sits on the zero line
                    // instead of dividing by zero.
                    if (absoluteSum != 0.0) {
                        offset = (float) Math.abs(total) * 100.0F / (float) absoluteSum
                                / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                    }
                    // Direction follows the sign of the total exactly as in the plain stacked
                    // layout.
                    float spotY;
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0)
                            spotY = zeroY + offset;
                        else
                            spotY = zeroY - offset;
                    } else if (total <= 0.0) {
                        spotY = zeroY - offset;
                    } else {
                        spotY = zeroY + offset;
                    }
                    PointF origin = new PointF((float) spotX, spotY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                    // Only the series being drawn gets data-label offsets.
                    if (current.equals(series)) {
                        DataLabelSet dlbls = series.getDataLabelSet();
                        double plusValue = 0.0;
                        double minusValue = 0.0;
                        float plusOffset = 0.0F;
                        float minusOffset = 0.0F;
                        if (dlbls != null) {
                            switch (dlbls.getValueType()) {
                                case 0:
                                    plusValue = dlbls.getPlusValues().size() > i ? dlbls.toDouble(dlbls.getPlusValues().get(i)) : 0.0;
                                    minusValue = dlbls.getMinusValues().size() > i ? dlbls.toDouble(dlbls.getMinusValues().get(i)) : 0.0;
                                    break;
                                case 1:
                                    plusValue = dlbls.getValue();
                                    minusValue = plusValue;
                                    break;
                                case 2:
                                    plusValue = dlbls.getValue() * value / 100.0;
                                    minusValue = plusValue;
                                    break;
                                default:
                                    break;
                            }
                            // Label amounts are turned into percentages of the absolute sum before
                            // scaling; an amount of 10 over a sum of 200 becomes 5 percent, which
                            // on a 0 to 100 axis with height 200 is 10 pixels.
                            double minusPercent = minusValue * 100.0 / absoluteSum;
                            plusOffset = (float) (plusValue * 100.0 / absoluteSum)
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            minusOffset = (float) minusPercent
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            dlbls.apply(origin, plusOffset, minusOffset);
                        }
                    }
                }
            }
            ListUtil.add(stackPoints, (Object) pts);
            ListUtil.add(stackPositions, (Object) positions);
        }
        applyStackedPoints(context, stackSeries, stackPoints, stackPositions, baseY, showDropLines, style, results,
                categoryAxis, plotArea);
        return results;
    }

    /**
     * Lays out a 100% stacked series along a date category axis and draws it.
     */
    private static ArrayList layoutPercentStackedSeriesByDate(RenderContext2 context, ChartModel chart,
                                                              ChartSeries series, PlotArea plotArea, float baseY,
                                                              int axisGroup) throws Exception {
        // Records have the Object[4] layout used by the other 2D layouts.
        ArrayList results = new ArrayList<>();
        int stackType = 2;
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        // With no first member in the 100% stack, nothing is laid out and the empty list is
        // returned.
        ChartSeries first = chart.getSeriesCollection().getFirstInStack(axisGroup, stackType);
        if (first == null)
            return results;
        Axis categoryAxis, valueAxis;
        ArrayList categories;
        if (axisGroup == 1) {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
            categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getPrimaryCategories(), chart.getDateSystem());
        } else {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategories(), chart.getDateSystem());
        }
        // Zero-line position as in the other stacked layouts.
        float zeroY;
        if (!valueAxis.isReversed()) {
            zeroY = plotArea.getY() + (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        } else {
            zeroY = plotArea.getBottom() - (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
        }
        valueAxis.getMinimum();
        valueAxis.getMaximum();
        boolean showDropLines = first.hasDropLines();
        PathStyle style = first.getDropLineStyle();
        int size = categories.size();
        int unit = categoryAxis.getBaseUnit();
        int minIndex = (int) categoryAxis.getMinimum();
        int maxIndex = (int) categoryAxis.getMaximum();
        // Date-unit slot count, as in the other date layouts.
        int slotCount;
        if (!categoryAxis.isCrossBetween() && !chart.isCategoryCentered()) {
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem());
            if (slotCount == 0) slotCount = 1;
        } else {
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem()) + 1;
        }
        double slotWidth = (double) plotArea.getWidth() / slotCount;
        ArrayList stackPoints = new ArrayList<>();
        ArrayList stackPositions = new ArrayList<>();
        List stackGroup = collection.getStackGroup(axisGroup, stackType);
        ArrayList stackSeries = new ArrayList<>();
        // As in the other stacked layouts, only the lower neighbour and this series are laid out.
        int index = collection.indexInStack(series, axisGroup, stackType);
        ChartSeries previous = null;
        if (index > 0)
            previous = collection.getInStack(index - 1, axisGroup, stackType);
        if (previous != null)
            ListUtil.add(stackSeries, previous);
        ListUtil.add(stackSeries, series);
        for (int level = 0; level < stackSeries.size(); level++) {
            ChartSeries current = (ChartSeries) stackSeries.get(level);
            int below = collection.indexInStack(current, axisGroup, stackType);
            int seriesIndex = current.getIndex();
            ArrayList pts = new ArrayList<>();
            ArrayList positions = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                DataPoint3 point = collection.getByIndex(seriesIndex).getPoints().add(i);
                int tickPos = AxisRenderer.toUnitIndex(unit,
                        ValueConverter.convert(StringBuilderUtil.unbox(categories.get(i))), chart.getDateSystem());
                // The offset comes from the date units between the category and the axis minimum,
                // times the slot width.
                float spotX = (float) (slotWidth * AxisRenderer.unitsBetween(unit, tickPos, minIndex, chart.getDateSystem()));
                float nextSpotX = (float) (slotWidth * AxisRenderer.unitsBetween(unit,
                        AxisRenderer.nextMajorTick(categoryAxis.getBaseUnit(), categoryAxis.getMajorUnitScale(),
                                (int) categoryAxis.getMajorUnit(), tickPos, chart.getDateSystem()),
                        tickPos, chart.getDateSystem()));
                if (categoryAxis.isCrossBetween() || chart.isCategoryCentered())
                    spotX += (float) (slotWidth / 2.0);
                float x;
                if (categoryAxis.isReversed())
                    x = plotArea.getX() + plotArea.getWidth() - spotX;
                else
                    x = plotArea.getX() + spotX;
                // Empty points rest on the nearest lower level with a point here, or on the
                // baseline at level 0.
                if (point == null || point.isEmpty()) {
                    // An empty point rests on the nearest series below that has a point here
                    PointF origin = new PointF(x, baseY);
                    for (int k = level; k > 0; k--) {
                        if (((ArrayList) stackPoints.get(k - 1)).get(i) != null) {
                            origin = (PointF) ((ArrayList) stackPoints.get(k - 1)).get(i);
                            break;
                        }
                    }
                    if (level == 0)
                        origin = new PointF(x, baseY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                } else {
                    double value = point.getValue();
                    double total = value;
                    double absoluteSum = 0.0;
                    for (int k = 0; k < below; k++) {
                        DataPoint3 lower = ((ChartSeries) stackGroup.get(k)).getPoints().add(i);
                        if (lower != null)
                            total += lower.getValue();
                    }
                    // The whole group's absolute sum at this category turns the running total into
                    // a percentage, as in the index-based percent layout.
                    for (int k = 0; k < stackGroup.size(); k++) {
                        DataPoint3 other = ((ChartSeries) stackGroup.get(k)).getPoints().add(i);
                        if (other != null)
                            absoluteSum += Math.abs(other.getValue());
                    }
                    float offset = 0.0F;
                    // A zero sum keeps the point on the zero line.
                    if (absoluteSum != 0.0) {
                        offset = (float) Math.abs(total) * 100.0F / (float) absoluteSum
                                / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                    }
                    float spotY;
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0)
                            spotY = zeroY + offset;
                        else
                            spotY = zeroY - offset;
                    } else if (total <= 0.0) {
                        spotY = zeroY - offset;
                    } else {
                        spotY = zeroY + offset;
                    }
                    PointF origin = new PointF(x, spotY);
                    LayoutUtils.insertSorted(origin, pts, positions, i);
                    if (current.equals(series)) {
                        DataLabelSet dlbls = series.getDataLabelSet();
                        double plusValue = 0.0;
                        double minusValue = 0.0;
                        float plusOffset = 0.0F;
                        float minusOffset = 0.0F;
                        if (dlbls != null) {
                            switch (dlbls.getValueType()) {
                                case 0:
                                    plusValue = dlbls.getPlusValues().size() > i ? dlbls.toDouble(dlbls.getPlusValues().get(i)) : 0.0;
                                    minusValue = dlbls.getMinusValues().size() > i ? dlbls.toDouble(dlbls.getMinusValues().get(i)) : 0.0;
                                    break;
                                case 1:
                                    plusValue = dlbls.getValue();
                                    minusValue = plusValue;
                                    break;
                                case 2:
                                    plusValue = dlbls.getValue() * value / 100.0;
                                    minusValue = plusValue;
                                    break;
                                default:
                                    break;
                            }
                            // Label amounts become percentages of the absolute sum before scaling,
                            // as in the index-based percent layout.
                            double minusPercent = minusValue * 100.0 / absoluteSum;
                            plusOffset = (float) (plusValue * 100.0 / absoluteSum)
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            minusOffset = (float) minusPercent
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * plotArea.getHeight();
                            dlbls.apply(origin, plusOffset, minusOffset);
                        }
                    }
                }
            }
            // Completed levels are appended for the level above to read.
            ListUtil.add(stackPoints, (Object) pts);
            ListUtil.add(stackPositions, (Object) positions);
        }
        applyStackedPoints(context, stackSeries, stackPoints, stackPositions, baseY, showDropLines, style, results,
                categoryAxis, plotArea);
        return results;
    }

    /**
     * Returns the rectangle enclosing the given points.
     */
    static RectangleF getBounds(PointF[] points) {
        // An empty array leaves all four extremes at zero, giving a zero-size rectangle at the
        // origin; every element must be non-null.
        float minX = 0.0F;
        float maxX = 0.0F;
        float minY = 0.0F;
        float maxY = 0.0F;
        if (points.length > 0) {
            minX = points[0].getX();
            maxX = points[0].getX();
            minY = points[0].getY();
            maxY = points[0].getY();
        }
        // The scan starts at 1 because element 0 seeded the extremes; points (2,5) and (8,1) give
        // a rectangle at x 2, y 1 with width 6 and height 4.
        for (int i = 1; i < points.length; i++) {
            PointF point = points[i];
            if (point.getX() < minX)
                minX = point.getX();
            if (point.getX() > maxX)
                maxX = point.getX();
            if (point.getY() < minY)
                minY = point.getY();
            if (point.getY() > maxY)
                maxY = point.getY();
        }
        return new RectangleF(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Records each laid-out point on its data point, collects label records into results and, with
     * at least two points, fills and outlines the series area inside a widened clip. positions
     * must hold one category index per pts entry; invertFlag is passed in alongside these lists.
     */
    private static void applyPointsToSeries(RenderContext2 context, ChartSeries series, List pts, List positions,
                                            ArrayList skipped, float baseY, boolean showDropLines, PathStyle style,
                                            ArrayList results, Axis categoryAxis, PlotArea plotArea, int invertFlag)
            throws Exception {
        for (int i = 0; i < pts.size(); i++) {
            PointF point = (PointF) pts.get(i);
            // The data point is looked up by the category index paired with this entry, not by its
            // list position.
            DataPoint3 dataPoint = series.getPoints().add((Integer) positions.get(i));
            if (dataPoint != null) {
                // The stored bounds are a zero-size rectangle at the point; topPoints receives the
                // point and basePoints its drop to baseY, and each call adds to those lists rather
                // than replacing them.
                dataPoint.setBounds(new RectangleF(point.getX(), point.getY(), 0.0F, 0.0F));
                ListUtil.add(dataPoint.topPoints, new PointF(point.getX(), point.getY()));
                ListUtil.add(dataPoint.basePoints, new PointF(point.getX(), baseY));
            }
        }
        // With fewer than two points only the geometry is recorded; no clip is set and no label
        // records are produced.
        if (pts.size() < 2)
            return;
        // The clip reaches two units past the right edge and is shifted one unit down with
        // unchanged height, so its bottom edge also moves down one unit.
        PlotArea clip = new PlotArea(plotArea.getX(), plotArea.getY() + 1, plotArea.getWidth() + 2, plotArea.getHeight());
        // The state saved here is restored at the end, so the clip does not leak into later
        // drawing by the caller.
        GraphicsState state = context.saveState();
        context.resetClip();
        context.setClip(clip);
        // Without a single series label, each point whose category has a label gets its own
        // record.
        if (!series.hasSingleLabel()) {
            for (int i = 0; i < pts.size(); i++) {
                PointF point = (PointF) pts.get(i);
                int position = (Integer) positions.get(i);
                // containsIndex compares the point's category index with skipped, which holds
                // category indices. Null points never enter pts.
                if (!containsIndex(position, skipped) && series.getLabels().getLabel(position) != null) {
                    Object[] label = new Object[4];
                    label[0] = series.getIndex();
                    label[1] = (Integer) positions.get(i);
                    // The anchor lies midway between the point and the baseline: y 100 with baseY
                    // 300 gives 200.
                    label[2] = new PointF(point.getX(), (point.getY() + baseY) / 2.0F);
                    label[3] = categoryAxis;
                    ListUtil.add(results, (Object) label);
                }
            }
        } else {
            // One label for the whole series, placed at its middle
            PointF labelPos = PointF.getEmpty();
            // For an even count the anchor averages the two middle points, each first taken
            // halfway to the baseline; with 4 points these are list positions 1 and 2. An odd
            // count uses the single middle point.
            if (pts.size() % 2 == 0) {
                PointF right = (PointF) pts.get(pts.size() / 2);
                PointF left = (PointF) pts.get(pts.size() / 2 - 1);
                labelPos.setX((right.getX() + left.getX()) / 2.0F);
                labelPos.setY(((right.getY() + baseY) / 2.0F + (left.getY() + baseY) / 2.0F) / 2.0F);
            } else {
                PointF middle = (PointF) pts.get(pts.size() / 2);
                labelPos = new PointF(middle.getX(), (middle.getY() + baseY) / 2.0F);
            }
            // The single label is recorded only when label 0 exists, and is stored under category
            // index 0.
            if (series.getLabels().getLabel(0) != null) {
                Object[] label = new Object[4];
                label[0] = series.getIndex();
                label[1] = 0;
                label[2] = labelPos;
                label[3] = categoryAxis;
                ListUtil.add(results, (Object) label);
            }
        }
        // Each run of consecutive non-skipped points is filled down to the base line
        ArrayList run = new ArrayList<>();
        // A run gathers consecutive points whose category is not in skipped; a skipped entry or
        // the last list entry closes the run, and the last entry joins the run first unless it is
        // skipped itself.
        for (int i = 0; i < pts.size(); i++) {
            PointF point = (PointF) pts.get(i);
            if (!containsIndex((Integer) positions.get(i), skipped) && i != pts.size() - 1) {
                ListUtil.add(run, point);
            } else {
                if (!containsIndex((Integer) positions.get(i), skipped) && i == pts.size() - 1)
                    ListUtil.add(run, point);
                // A run needs at least two points to enclose an area; shorter runs are dropped.
                if (run.size() > 1) {
                    PointF[] polygon = new PointF[2 * run.size()];
                    MathUtil.initialize(polygon);
                    // The polygon runs forward along the top and back along the baseline: run A,
                    // B, C gives A, B, C, C', B', A', where primes share x with their point and
                    // sit at baseY.
                    for (int k = 0; k < run.size(); k++) {
                        PointF runPoint = (PointF) run.get(k);
                        polygon[k] = runPoint;
                        polygon[polygon.length - 1 - k] = new PointF(runPoint.getX(), baseY);
                    }
                    RectangleF bounds = getBounds(polygon);
                    // The brush is sized to the polygon's bounds and disposed in the finally block
                    // even if filling or outlining throws.
                    Pen brush = BrushFactory.createBrush(series.getFillFormat(), bounds);
                    try {
                        context.fillPolygon(brush, polygon);
                        context.drawPolygon(LineHelper.toStroke(series.getLineFormat()), polygon);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    // An extra vertical line runs from the run's first point down to baseY with
                    // the series line format.
                    PointF first = polygon[0];
                    LineHelper.drawLine(context, first.getX(), first.getY(), first.getX(), baseY, series.getLineFormat());
                }
                // A fresh list is started so the next run does not reuse points of the one just
                // drawn.
                run = new ArrayList<>();
            }
        }
        // Drop lines skip the first and last entries and any skipped category, each running from
        // the point straight down to baseY.
        if (showDropLines) {
            for (int i = 1; i < pts.size() - 1; i++) {
                PointF point = (PointF) pts.get(i);
                if (!containsIndex((Integer) positions.get(i), skipped))
                    LineHelper.drawLine(context, point.getX(), point.getY(), point.getX(), baseY, style);
            }
        }
        // Restores the clip and other state saved before drawing began.
        context.restoreState(state);
    }

    /**
     * Linear scan over a list of Integer values; an empty list returns false, and every entry must
     * be an Integer for the cast to succeed.
     */
    private static boolean containsIndex(int index, ArrayList indices) {
        for (int i = 0; i < indices.size(); i++) {
            if (((Integer) indices.get(i)).intValue() == index)
                return true;
        }
        return false;
    }

    /**
     * Records geometry for the top level of a stack, fills the band between it and the level
     * below, and collects its label records. stackSeries, stackPoints and stackPositions are
     * parallel lists indexed by level, with one or two levels.
     */
    private static void applyStackedPoints(RenderContext2 context, List stackSeries, List stackPoints,
                                           List stackPositions, float baseY, boolean showDropLines, PathStyle style,
                                           ArrayList results, Axis categoryAxis, PlotArea plotArea) throws Exception {
        // Only the topmost level of the stack is updated and drawn
        for (int level = stackPoints.size() - 1; level < stackPoints.size(); level++) {
            ArrayList pts = (ArrayList) stackPoints.get(level);
            ArrayList positions = (ArrayList) stackPositions.get(level);
            ChartSeries series = (ChartSeries) stackSeries.get(level);
            // basePoints are stored at baseY even for a stacked level, not at the level below.
            for (int i = 0; i < pts.size(); i++) {
                PointF point = (PointF) pts.get(i);
                DataPoint3 dataPoint = series.getPoints().add((Integer) positions.get(i));
                if (dataPoint != null) {
                    dataPoint.setBounds(new RectangleF(point.getX(), point.getY(), 0.0F, 0.0F));
                    ListUtil.add(dataPoint.topPoints, new PointF(point.getX(), point.getY()));
                    ListUtil.add(dataPoint.basePoints, new PointF(point.getX(), baseY));
                }
            }
        }
        // The clip starts half a unit below the plot top and is one unit taller than the plot.
        RectangleF clip = new RectangleF(plotArea.getX(), plotArea.getY() + 0.5F, plotArea.getWidth(),
                plotArea.getHeight() + 1);
        GraphicsState state = context.saveState();
        context.resetClip();
        context.clipTo(clip);
        for (int level = stackPoints.size() - 1; level < stackPoints.size(); level++) {
            ArrayList pts = (ArrayList) stackPoints.get(level);
            ArrayList positions = (ArrayList) stackPositions.get(level);
            ChartSeries series = (ChartSeries) stackSeries.get(level);
            ArrayList lower = null;
            // With a level below, the band's bottom edge is that level's point list; otherwise it
            // is the baseline.
            if (level > 0)
                lower = (ArrayList) stackPoints.get(level - 1);
            if (pts.size() >= 2) {
                PointF first = (PointF) pts.get(0);
                // An extra vertical line runs from the first point down to baseY with the series
                // line format.
                LineHelper.drawLine(context, first.getX(), first.getY(), first.getX(), baseY, series.getLineFormat());
                PointF[] polygon = new PointF[2 * pts.size()];
                MathUtil.initialize(polygon);
                // The top edge runs forward and the bottom edge backward: top A, B, C over lower
                // a, b, c gives A, B, C, c, b, a, so the lower list must have an entry for every
                // index of pts.
                for (int i = 0; i < pts.size(); i++) {
                    PointF point = (PointF) pts.get(i);
                    polygon[i] = point;
                    if (lower == null)
                        polygon[polygon.length - 1 - i] = new PointF(point.getX(), baseY);
                    else
                        polygon[polygon.length - 1 - i] = (PointF) lower.get(i);
                }
                if (!series.hasSingleLabel()) {
                    for (int i = 0; i < pts.size(); i++) {
                        // The label lookup uses the list position i, while the record stores the
                        // category index taken from positions.
                        if (series.getLabels().getLabel(i) != null) {
                            PointF point = (PointF) pts.get(i);
                            Object[] label = new Object[4];
                            label[0] = series.getIndex();
                            label[1] = (Integer) positions.get(i);
                            // The anchor lies midway between the point and its partner on the
                            // bottom edge: y 100 over a lower y 160 gives 130.
                            label[2] = new PointF(point.getX(),
                                    (point.getY() + polygon[polygon.length - 1 - i].getY()) / 2.0F);
                            label[3] = categoryAxis;
                            ListUtil.add(results, (Object) label);
                        }
                    }
                } else {
                    // One label for the whole series, placed at its middle
                    PointF labelPos = PointF.getEmpty();
                    // With a single series label the anchor sits at the middle of the band,
                    // averaging the two middle columns for an even count and using the middle
                    // column for an odd one.
                    if (pts.size() % 2 == 0) {
                        PointF right = (PointF) pts.get(pts.size() / 2);
                        PointF left = (PointF) pts.get(pts.size() / 2 - 1);
                        if (lower == null) {
                            labelPos.setX((right.getX() + left.getX()) / 2.0F);
                            labelPos.setY(((right.getY() + baseY) / 2.0F + (left.getY() + baseY) / 2.0F) / 2.0F);
                        } else {
                            PointF lowerRight = (PointF) lower.get(pts.size() / 2);
                            PointF lowerLeft = (PointF) lower.get(pts.size() / 2 - 1);
                            labelPos.setX((right.getX() + left.getX()) / 2.0F);
                            labelPos.setY(((right.getY() + lowerRight.getY()) / 2.0F
                                    + (left.getY() + lowerLeft.getY()) / 2.0F) / 2.0F);
                        }
                    } else {
                        PointF middle = (PointF) pts.get(pts.size() / 2);
                        if (lower == null) {
                            labelPos = new PointF(middle.getX(), (middle.getY() + baseY) / 2.0F);
                        } else {
                            PointF lowerMiddle = (PointF) lower.get(pts.size() / 2);
                            labelPos = new PointF(middle.getX(), (middle.getY() + lowerMiddle.getY()) / 2.0F);
                        }
                    }
                    // The single label is recorded only when label 0 exists, under category index
                    // 0.
                    if (series.getLabels().getLabel(0) != null) {
                        Object[] label = new Object[4];
                        label[0] = series.getIndex();
                        label[1] = 0;
                        label[2] = labelPos;
                        label[3] = categoryAxis;
                        ListUtil.add(results, (Object) label);
                    }
                }
                RectangleF bounds = getBounds(polygon);
                Pen brush = BrushFactory.createBrush(series.getFillFormat(), bounds);
                try {
                    // The fill brush is disposed in the finally block; the outline that follows
                    // uses a separate stroke from the series line format.
                    context.fillPolygon(brush, polygon);
                } finally {
                    if (brush != null)
                        brush.dispose();
                }
                context.drawPolygon(LineHelper.toStroke(series.getLineFormat()), polygon);
            }
        }
        // Drop lines are drawn for every level, including the lower neighbour, all down to baseY
        // and leaving out each level's first and last point.
        if (showDropLines) {
            for (int level = 0; level < stackPoints.size(); level++) {
                ArrayList pts = (ArrayList) stackPoints.get(level);
                for (int i = 1; i < pts.size() - 1; i++) {
                    PointF point = (PointF) pts.get(i);
                    LineHelper.drawLine(context, point.getX(), point.getY(), point.getX(), baseY, style);
                }
            }
        }
        // Restores the clip and other state saved before drawing began.
        context.restoreState(state);
    }

    /**
     * Draws the series of a 3D chart as slabs, one behind another.
     */
    static void draw3DSeries(RenderContext2 context, ChartModel chart, float baseY, double baseValue, int count)
            throws Exception {
        // Fewer than two categories draw nothing.
        if (count < 2)
            return;
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        Axis valueAxis = chart.getPrimaryValueAxis();
        Axis categoryAxis = chart.getPrimaryCategoryAxis();
        // Date category axes are drawn by the date variant, which sizes itself from the category
        // list instead of count.
        if (categoryAxis.getCategoryType() == 2) {
            draw3DSeriesByDate(context, chart, baseY, baseValue);
            return;
        }
        // Depth and gap come from the chart as percentages and become ratios here.
        float depthRatio = chart.getDepthPercent() / 100.0F;
        float gapRatio = chart.getGapDepth() / 100.0F;
        ArrayList labels = new ArrayList<>();
        boolean centered = categoryAxis.isCrossBetween() || chart.isCategoryCentered();
        int slotCount;
        if (centered) {
            slotCount = count;
        } else {
            slotCount = count - 1;
            if (slotCount == 0)
                slotCount = 1;
        }
        float slotWidth = chart.getPlotBounds().getWidth() / slotCount;
        // Slab depth is a share of the slot width reduced by the gap: slot width 100 with depth
        // 100 percent and gap 150 percent gives 100 * 1 / 2.5 = 40.
        float depth = slotWidth * depthRatio / (1.0F + gapRatio);
        ArrayList faces = new ArrayList<>();
        List seriesList = collection.getSeriesList();
        // Rotations in [0, 90) and [180, 270) use the first ordering and [90, 180) and [270, 360)
        // the second; any rotation outside [0, 360) matches neither branch and nothing is drawn.
        if (chart.getRotation() >= 0 && chart.getRotation() < 90 || chart.getRotation() >= 180 && chart.getRotation() < 270) {
            for (int s = 0; s < seriesList.size(); s++) {
                // In this branch series are walked from last to first, so with 3 series and
                // rotation 30 the order is 2, 1, 0; rotation 200 flips it to 0, 1, 2, and a
                // reversed series axis flips it once more.
                int seriesPos = seriesList.size() - 1 - s;
                if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                    seriesPos = seriesList.size() - 1 - seriesPos;
                if (chart.getSeriesAxis().isReversed())
                    seriesPos = seriesList.size() - 1 - seriesPos;
                ChartSeries series = (ChartSeries) seriesList.get(seriesPos);
                int seriesIndex = series.getIndex();
                PointCollection points = series.getPoints();
                DataPoint3 lastPoint = null;
                ArrayList seriesPoints = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // For rotations in [180, 270) slots are visited right to left, so slot count -
                    // 1 comes first.
                    int slot = i;
                    if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                        slot = count - 1 - slot;
                    // Slot x starts at the plot bounds' left edge and moves half a slot right for
                    // centred placement, as in the 2D layouts.
                    float x = chart.getPlotBounds().getLeft() + slotWidth * slot;
                    if (centered)
                        x += slotWidth / 2.0F;
                    int pointIndex = slot;
                    // A reversed category axis pairs slot k with point count - 1 - k.
                    if (categoryAxis.isReversed())
                        pointIndex = count - 1 - slot;
                    DataPoint3 point = points.add(pointIndex);
                    ListUtil.add(seriesPoints, point);
                    double value = 0.0;
                    // Empty and null points keep a value of zero, so their slab height is set by
                    // the anchor alone; lastPoint ends as the last visited point that is not
                    // empty.
                    if (point != null && !point.isEmpty()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    // Height is the anchor minus the value over the axis span times the plot
                    // height: anchor 0, value 40, axis 0 to 100 and height 200 give -80; a
                    // reversed value axis flips the sign.
                    float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * chart.getPlotBounds().getHeight());
                    if (valueAxis.isReversed())
                        height = -height;
                    // For every slot, including null points, the bottom slice and then the top
                    // slice are appended, so drawSeriesBody3D finds slot k's pair at faces 2k and
                    // 2k + 1; the series is passed by index plus one along with the series count.
                    PointF[] bottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) bottom);
                    PointF[] top = Projection3D.projectSlice(context, chart, baseY, height, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) top);
                    if (point != null && !point.isEmpty()) {
                        // Without a single series label, each non-empty point gets an anchor
                        // midway between its bottom and top corners, using corner 1 for rotations
                        // in [90, 270) and corner 0 otherwise.
                        if (!series.hasSingleLabel()) {
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
                                labelPos.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
                                labelPos.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        } else if (pointIndex == 0) {
                            // One label for the whole series, placed at its middle
                            float halfWidth = chart.getPlotBounds().getWidth() / 2.0F;
                            // The single series label is built once, when the slot holding point 0
                            // is visited; it stands at the plot's horizontal centre with a height
                            // from the middle value, e.g. the average of points 1 and 2 when count
                            // is 4, or point 2 alone when count is 5.
                            float centerX = chart.getPlotBounds().getLeft() + halfWidth;
                            double middleValue;
                            if (count % 2 == 0) {
                                DataPoint3 right = points.add(count / 2);
                                DataPoint3 left = points.add(count / 2 - 1);
                                middleValue = (right.getValue() + left.getValue()) / 2.0;
                            } else {
                                middleValue = points.add(count / 2).getValue();
                            }
                            float middleHeight = (float) (baseValue - middleValue)
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
                            if (valueAxis.isReversed())
                                middleHeight = -middleHeight;
                            PointF[] middleBottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF[] middleTop = Projection3D.projectSlice(context, chart, baseY, middleHeight, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
                                labelPos.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
                                labelPos.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        }
                    }
                }
                // Each series body is drawn as soon as its slots are projected; the shared lists
                // are then cleared so the next series starts empty, and its labels are drawn right
                // after its body.
                drawSeriesBody3D(context, chart, series, lastPoint, faces, seriesPoints);
                seriesPoints.clear();
                faces.clear();
                Projection3D.drawLabels(context, chart, labels);
                labels.clear();
            }
        } else if (chart.getRotation() >= 90 && chart.getRotation() < 180 || chart.getRotation() >= 270 && chart.getRotation() < 360) {
            for (int s = 0; s < seriesList.size(); s++) {
                int seriesPos = s;
                if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                    seriesPos = seriesList.size() - 1 - seriesPos;
                if (chart.getSeriesAxis().isReversed())
                    seriesPos = seriesList.size() - 1 - seriesPos;
                ChartSeries series = (ChartSeries) seriesList.get(seriesPos);
                int seriesIndex = series.getIndex();
                PointCollection points = series.getPoints();
                DataPoint3 lastPoint = null;
                ArrayList seriesPoints = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    int slot = i;
                    // For rotations in [270, 360) slots are visited right to left.
                    if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                        slot = count - 1 - slot;
                    float x = chart.getPlotBounds().getLeft() + slotWidth * slot;
                    if (centered)
                        x += slotWidth / 2.0F;
                    int pointIndex = slot;
                    // A reversed category axis pairs slot k with point count - 1 - k.
                    if (categoryAxis.isReversed())
                        pointIndex = count - 1 - slot;
                    DataPoint3 point = points.add(pointIndex);
                    ListUtil.add(seriesPoints, point);
                    // In this branch a non-null empty point keeps its stored value for the height;
                    // only a null point falls back to zero.
                    double value = point != null ? point.getValue() : 0.0;
                    if (point != null && !point.isEmpty()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * chart.getPlotBounds().getHeight());
                    if (valueAxis.isReversed())
                        height = -height;
                    PointF[] bottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) bottom);
                    PointF[] top = Projection3D.projectSlice(context, chart, baseY, height, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) top);
                    if (point != null && !point.isEmpty()) {
                        // Per-point anchors use corner 1 for rotations in [90, 270) and corner 0
                        // otherwise.
                        if (!series.hasSingleLabel()) {
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
                                labelPos.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
                                labelPos.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        } else if (pointIndex == 0) {
                            // One label for the whole series, placed at its middle
                            float halfWidth = chart.getPlotBounds().getWidth() / 2.0F;
                            // The single label stands at the plot's horizontal centre, at the
                            // height of the middle value.
                            float centerX = chart.getPlotBounds().getLeft() + halfWidth;
                            double middleValue;
                            if (count % 2 == 0) {
                                DataPoint3 right = points.add(count / 2);
                                DataPoint3 left = points.add(count / 2 - 1);
                                middleValue = (right.getValue() + left.getValue()) / 2.0;
                            } else {
                                middleValue = points.add(count / 2).getValue();
                            }
                            float middleHeight = (float) (baseValue - middleValue)
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
                            if (valueAxis.isReversed())
                                middleHeight = -middleHeight;
                            PointF[] middleBottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF[] middleTop = Projection3D.projectSlice(context, chart, baseY, middleHeight, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
                                labelPos.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
                                labelPos.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        }
                    }
                }
                // Body, then labels, per series; the shared lists are cleared for the next series.
                drawSeriesBody3D(context, chart, series, lastPoint, faces, seriesPoints);
                seriesPoints.clear();
                faces.clear();
                Projection3D.drawLabels(context, chart, labels);
                labels.clear();
            }
        }
    }

    /**
     * Draws the series of a 3D chart with a date category axis as slabs, one behind another.
     */
    private static void draw3DSeriesByDate(RenderContext2 context, ChartModel chart, float baseY, double baseValue)
            throws Exception {
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        Axis valueAxis = chart.getPrimaryValueAxis();
        Axis categoryAxis = chart.getPrimaryCategoryAxis();
        float depthRatio = chart.getDepthPercent() / 100.0F;
        float gapRatio = chart.getGapDepth() / 100.0F;
        ArrayList labels = new ArrayList<>();
        // The axis base unit and its truncated minimum and maximum drive the date-based slot
        // sizing.
        int unit = categoryAxis.getBaseUnit();
        int minIndex = (int) categoryAxis.getMinimum();
        int maxIndex = (int) categoryAxis.getMaximum();
        boolean centered = categoryAxis.isCrossBetween() || chart.isCategoryCentered();
        int slotCount;
        if (centered) {
            // Centred placement adds one slot to the date-unit count; tick-mark placement clamps a
            // zero count to 1.
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem()) + 1;
        } else {
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem());
            if (slotCount == 0)
                slotCount = 1;
        }
        float slotWidth = chart.getPlotBounds().getWidth() / slotCount;
        // Depth follows the same rule as the index-based 3D layout: slot width 100, depth 100
        // percent and gap 150 percent give 40.
        float depth = slotWidth * depthRatio / (1.0F + gapRatio);
        ArrayList faces = new ArrayList<>();
        List seriesList = collection.getSeriesList();
        ArrayList categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getPrimaryCategories(),
                chart.getDateSystem());
        // The category list, not a caller count, decides how many slots each series gets.
        int size = categories.size();
        // Rotation ranges choose series order exactly as in the index-based 3D layout; rotations
        // outside [0, 360) draw nothing.
        if (chart.getRotation() >= 0 && chart.getRotation() < 90 || chart.getRotation() >= 180 && chart.getRotation() < 270) {
            for (int s = 0; s < seriesList.size(); s++) {
                int seriesPos = seriesList.size() - 1 - s;
                if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                    seriesPos = seriesList.size() - 1 - seriesPos;
                if (chart.getSeriesAxis().isReversed())
                    seriesPos = seriesList.size() - 1 - seriesPos;
                ChartSeries series = (ChartSeries) seriesList.get(seriesPos);
                int seriesIndex = series.getIndex();
                PointCollection points = series.getPoints();
                DataPoint3 lastPoint = null;
                ArrayList seriesPoints = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    int slot = i;
                    // Rotations in [180, 270) walk the category list backward.
                    if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                        slot = size - 1 - slot;
                    // The slot's x comes from the date units between its category and the axis
                    // minimum, times the slot width.
                    float offset = slotWidth * AxisRenderer.unitsBetween(unit,
                            AxisRenderer.toUnitIndex(unit,
                                    ValueConverter.convert(StringBuilderUtil.unbox(categories.get(slot))),
                                    chart.getDateSystem()), (int) categoryAxis.getMinimum(), chart.getDateSystem());
                    float x = chart.getPlotBounds().getLeft() + offset;
                    if (centered)
                        x += slotWidth / 2.0F;
                    int pointIndex = slot;
                    // A reversed category axis pairs slot k with point size - 1 - k.
                    if (categoryAxis.isReversed())
                        pointIndex = size - 1 - slot;
                    DataPoint3 point = points.add(pointIndex);
                    ListUtil.add(seriesPoints, point);
                    double value = 0.0;
                    // Empty and null points keep a value of zero for the height in this branch.
                    if (point != null && !point.isEmpty()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * chart.getPlotBounds().getHeight());
                    if (valueAxis.isReversed())
                        height = -height;
                    // Faces are appended as bottom then top for every slot, keeping the 2k and 2k
                    // + 1 pairing.
                    PointF[] bottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) bottom);
                    PointF[] top = Projection3D.projectSlice(context, chart, baseY, height, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) top);
                    if (point != null && !point.isEmpty()) {
                        if (!series.hasSingleLabel()) {
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
                                labelPos.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
                                labelPos.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        } else if (pointIndex == 0) {
                            // One label for the whole series, placed at its middle
                            float halfWidth = chart.getPlotBounds().getWidth() / 2.0F;
                            float centerX = chart.getPlotBounds().getLeft() + halfWidth;
                            double middleValue;
                            // The middle value averages the two middle points for an even category
                            // count and takes the single middle one for an odd count.
                            if (size % 2 == 0) {
                                DataPoint3 right = points.add(size / 2);
                                DataPoint3 left = points.add(size / 2 - 1);
                                middleValue = (right.getValue() + left.getValue()) / 2.0;
                            } else {
                                middleValue = points.add(size / 2).getValue();
                            }
                            float middleHeight = (float) (baseValue - middleValue)
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
                            if (valueAxis.isReversed())
                                middleHeight = -middleHeight;
                            PointF[] middleBottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF[] middleTop = Projection3D.projectSlice(context, chart, baseY, middleHeight, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
                                labelPos.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
                                labelPos.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        }
                    }
                }
                // Body, then labels, per series; the shared lists are cleared for the next series.
                drawSeriesBody3D(context, chart, series, lastPoint, faces, seriesPoints);
                seriesPoints.clear();
                faces.clear();
                Projection3D.drawLabels(context, chart, labels);
                labels.clear();
            }
        } else if (chart.getRotation() >= 90 && chart.getRotation() < 180 || chart.getRotation() >= 270 && chart.getRotation() < 360) {
            for (int s = 0; s < seriesList.size(); s++) {
                // Series are walked first to last here, flipped for rotations in [270, 360) and
                // again for a reversed series axis.
                int seriesPos = s;
                if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                    seriesPos = seriesList.size() - 1 - seriesPos;
                if (chart.getSeriesAxis().isReversed())
                    seriesPos = seriesList.size() - 1 - seriesPos;
                ChartSeries series = (ChartSeries) seriesList.get(seriesPos);
                int seriesIndex = series.getIndex();
                PointCollection points = series.getPoints();
                DataPoint3 lastPoint = null;
                ArrayList seriesPoints = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    int slot = i;
                    if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                        slot = size - 1 - slot;
                    // Date-based x offset, as in the other branch.
                    float offset = slotWidth * AxisRenderer.unitsBetween(unit,
                            AxisRenderer.toUnitIndex(unit,
                                    ValueConverter.convert(StringBuilderUtil.unbox(categories.get(slot))),
                                    chart.getDateSystem()), (int) categoryAxis.getMinimum(), chart.getDateSystem());
                    float x = chart.getPlotBounds().getLeft() + offset;
                    if (centered)
                        x += slotWidth / 2.0F;
                    int pointIndex = slot;
                    if (categoryAxis.isReversed())
                        pointIndex = size - 1 - slot;
                    DataPoint3 point = points.add(pointIndex);
                    ListUtil.add(seriesPoints, point);
                    // A non-null empty point keeps its stored value for the height here; only a
                    // null point falls back to zero.
                    double value = point != null ? point.getValue() : 0.0;
                    if (point != null && !point.isEmpty()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    float height = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * chart.getPlotBounds().getHeight());
                    if (valueAxis.isReversed())
                        height = -height;
                    PointF[] bottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) bottom);
                    PointF[] top = Projection3D.projectSlice(context, chart, baseY, height, x, depth, seriesIndex + 1,
                            seriesList.size());
                    ListUtil.add(faces, (Object) top);
                    if (point != null && !point.isEmpty()) {
                        if (!series.hasSingleLabel()) {
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((bottom[1].getX() + top[1].getX()) / 2.0F);
                                labelPos.setY((bottom[1].getY() + top[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((bottom[0].getX() + top[0].getX()) / 2.0F);
                                labelPos.setY((bottom[0].getY() + top[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        } else if (pointIndex == 0) {
                            // One label for the whole series, placed at its middle
                            float halfWidth = chart.getPlotBounds().getWidth() / 2.0F;
                            float centerX = chart.getPlotBounds().getLeft() + halfWidth;
                            double middleValue;
                            // The middle value is taken from the middle of the category list,
                            // averaging two points for an even size.
                            if (size % 2 == 0) {
                                DataPoint3 right = points.add(size / 2);
                                DataPoint3 left = points.add(size / 2 - 1);
                                middleValue = (right.getValue() + left.getValue()) / 2.0;
                            } else {
                                middleValue = points.add(size / 2).getValue();
                            }
                            float middleHeight = (float) (baseValue - middleValue)
                                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
                            if (valueAxis.isReversed())
                                middleHeight = -middleHeight;
                            PointF[] middleBottom = Projection3D.projectSlice(context, chart, baseY, 0.0F, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF[] middleTop = Projection3D.projectSlice(context, chart, baseY, middleHeight, centerX, depth,
                                    seriesIndex + 1, seriesList.size());
                            PointF labelPos = new PointF(0.0F, 0.0F);
                            if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                                labelPos.setX((middleBottom[1].getX() + middleTop[1].getX()) / 2.0F);
                                labelPos.setY((middleBottom[1].getY() + middleTop[1].getY()) / 2.0F);
                            } else {
                                labelPos.setX((middleBottom[0].getX() + middleTop[0].getX()) / 2.0F);
                                labelPos.setY((middleBottom[0].getY() + middleTop[0].getY()) / 2.0F);
                            }
                            Object[] label = new Object[3];
                            label[0] = seriesIndex;
                            label[1] = pointIndex;
                            label[2] = labelPos;
                            ListUtil.add(labels, (Object) label);
                        }
                    }
                }
                // Body, then labels, per series; the shared lists are cleared for the next series.
                drawSeriesBody3D(context, chart, series, lastPoint, faces, seriesPoints);
                seriesPoints.clear();
                faces.clear();
                Projection3D.drawLabels(context, chart, labels);
                labels.clear();
            }
        }
    }

    /**
     * Draws the series of a 3D stacked chart, or of a 3D 100% stacked chart when percent is set.
     */
    static void draw3DStackedSeries(RenderContext2 context, ChartModel chart, float baseY, double baseValue, int count,
                                    boolean percent) throws Exception {
        // Fewer than two categories draw nothing.
        if (count < 2)
            return;
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        Axis valueAxis = chart.getPrimaryValueAxis();
        Axis categoryAxis = chart.getPrimaryCategoryAxis();
        // Date category axes are drawn by the date variant.
        if (categoryAxis.getCategoryType() == 2) {
            draw3DStackedSeriesByDate(context, chart, baseY, baseValue, percent);
            return;
        }
        float depthRatio = chart.getDepthPercent() / 100.0F;
        float gapRatio = chart.getGapDepth() / 100.0F;
        float heightRatio = chart.getHeightPercent() / 100.0F;
        // Y of the value axis zero line
        float zeroY;
        // The bottom minus the height is the plot top, so both branches place the zero line max /
        // (max - min) of the height from the top, or from the bottom when the value axis is
        // reversed.
        if (!valueAxis.isReversed()) {
            zeroY = chart.getPlotBounds().getBottom() - chart.getPlotBounds().getHeight() + (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
        } else {
            zeroY = chart.getPlotBounds().getBottom() - (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
        }
        ArrayList labels = new ArrayList<>();
        boolean centered = categoryAxis.isCrossBetween() || chart.isCategoryCentered();
        int slotCount;
        // Slot count follows the same centred and tick-mark rule as the unstacked 3D layout.
        if (centered) {
            slotCount = count;
        } else {
            slotCount = count - 1;
            if (slotCount == 0)
                slotCount = 1;
        }
        float slotWidth = chart.getPlotBounds().getWidth() / slotCount;
        float depth = slotWidth * depthRatio / (1.0F + gapRatio);
        // layers[0] is the base layer at the zero line and layers[s + 1] belongs to series s; each
        // layer holds one projected corner pair per slot, in slot order.
        ArrayList layers = new ArrayList<>();
        ArrayList baseLayer = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float x = chart.getPlotBounds().getLeft() + slotWidth * i;
            if (centered)
                x += slotWidth / 2.0F;
            ListUtil.add(baseLayer, (Object) projectSlot(chart, x, depth, zeroY, context));
        }
        ListUtil.add(layers, (Object) baseLayer);
        List seriesList = collection.getSeriesList();
        DataPoint3[] lastPoints = new DataPoint3[seriesList.size()];
        ArrayList[] seriesPoints = new ArrayList[seriesList.size()];
        ArrayList lowerLayer = null;
        // Every series in the collection list is stacked in list order, with no filtering by axis
        // group or stack type.
        for (int s = 0; s < seriesList.size(); s++) {
            ChartSeries series = (ChartSeries) seriesList.get(s);
            int seriesIndex = series.getIndex();
            int below = s;
            PointCollection points = series.getPoints();
            ArrayList layer = new ArrayList<>();
            if (s == 0)
                lowerLayer = baseLayer;
            ArrayList layerPoints = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int slot = i;
                float x = chart.getPlotBounds().getLeft() + slotWidth * slot;
                if (centered)
                    x += slotWidth / 2.0F;
                int pointIndex = slot;
                if (categoryAxis.isReversed())
                    pointIndex = count - 1 - slot;
                DataPoint3 point = points.add(pointIndex);
                ListUtil.add(layerPoints, point);
                // Absolute values are stacked, so negative values build upward like positive ones:
                // series values 10 and -30 give the second layer a stacked height of 40 at that
                // category.
                double stacked = 0.0;
                double total = 0.0;
                // A null point leaves stacked at zero, so its slice lands on the zero line;
                // lastPoints[s] ends as the last non-null point visited for the series.
                if (point != null) {
                    lastPoints[s] = point;
                    stacked = Math.abs(point.getValue());
                    for (int k = 0; k < below; k++) {
                        DataPoint3 lower = ((ChartSeries) seriesList.get(k)).getPoints().add(pointIndex);
                        if (lower != null)
                            stacked += Math.abs(Math.abs(lower.getValue()));
                    }
                }
                // total adds the absolute value of every series at this category and is only used
                // for percent stacking.
                for (int k = 0; k < seriesList.size(); k++) {
                    DataPoint3 other = ((ChartSeries) seriesList.get(k)).getPoints().add(pointIndex);
                    if (other != null)
                        total += Math.abs(other.getValue());
                }
                float height;
                // Plain stacking scales the running sum by the axis span; percent stacking scales
                // its share of the total, so values 10 and 30 give heights of 25 and 100 percent,
                // which on a 0 to 100 axis with height 200 are 50 and 200.
                if (!percent) {
                    height = (float) stacked / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * chart.getPlotBounds().getHeight();
                } else {
                    // With a zero total the lower layer's slice is reused so the layer keeps one
                    // entry per slot and later index reads stay aligned; continue also skips the
                    // labels for this slot.
                    if (total == 0.0) {
                        ListUtil.add(layer, lowerLayer.get(slot));
                        continue;
                    }
                    height = (float) stacked * 100.0F / (float) total
                            / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
                }
                if (valueAxis.isReversed())
                    height = -height;
                // The layer slice is projected at the zero line minus the height.
                PointF[] slice = projectSlot(chart, x, depth, zeroY - height, context);
                ListUtil.add(layer, (Object) slice);
                if (point != null && !point.isEmpty()) {
                    // Per-point anchors take x from this layer's corner and y midway between the
                    // lower layer's corner and this one, using corner 1 for rotations in [90, 270)
                    // and corner 0 otherwise.
                    if (!series.hasSingleLabel() && lowerLayer.size() > slot) {
                        PointF labelPos = new PointF(0.0F, 0.0F);
                        PointF[] lowerSlice = (PointF[]) lowerLayer.get(slot);
                        if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                            labelPos.setX(slice[1].getX());
                            labelPos.setY((lowerSlice[1].getY() + slice[1].getY()) / 2.0F);
                        } else {
                            labelPos.setX(slice[0].getX());
                            labelPos.setY((lowerSlice[0].getY() + slice[0].getY()) / 2.0F);
                        }
                        Object[] label = new Object[3];
                        label[0] = seriesIndex;
                        label[1] = pointIndex;
                        label[2] = labelPos;
                        ListUtil.add(labels, (Object) label);
                    }
                    // At the last slot one more record under point index 0 is added at the average
                    // of four corners around the middle: count 4 uses slots 1 and 2, and count 5
                    // uses slots 1 and 3 around the middle slot 2.
                    if (i == count - 1) {
                        PointF[] leftSlice = (PointF[]) layer.get(count / 2 - 1);
                        PointF[] rightSlice = (PointF[]) layer.get(count / 2);
                        PointF[] lowerLeft = (PointF[]) lowerLayer.get(count / 2 - 1);
                        PointF[] lowerRight = (PointF[]) lowerLayer.get(count / 2);
                        if (count % 2 != 0) {
                            rightSlice = (PointF[]) layer.get(count / 2 + 1);
                            lowerRight = (PointF[]) lowerLayer.get(count / 2 + 1);
                        }
                        PointF labelPos = new PointF(0.0F, 0.0F);
                        if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                            labelPos.setX((leftSlice[1].getX() + lowerLeft[1].getX() + rightSlice[1].getX() + lowerRight[1].getX()) / 4.0F);
                            labelPos.setY((leftSlice[1].getY() + lowerLeft[1].getY() + rightSlice[1].getY() + lowerRight[1].getY()) / 4.0F);
                        } else {
                            labelPos.setX((leftSlice[0].getX() + lowerLeft[0].getX() + rightSlice[0].getX() + lowerRight[0].getX()) / 4.0F);
                            labelPos.setY((leftSlice[0].getY() + lowerLeft[0].getY() + rightSlice[0].getY() + lowerRight[0].getY()) / 4.0F);
                        }
                        Object[] label = new Object[3];
                        label[0] = seriesIndex;
                        label[1] = 0;
                        label[2] = labelPos;
                        ListUtil.add(labels, (Object) label);
                    }
                }
            }
            // This layer becomes the lower layer for the next series, and its points are kept for
            // drawStacked3D.
            ListUtil.add(layers, (Object) layer);
            seriesPoints[s] = layerPoints;
            lowerLayer = layer;
        }
        // All layers are drawn in one pass after every series is projected, and the labels are
        // drawn after the bodies.
        drawStacked3D(context, chart, seriesList, lastPoints, layers, seriesPoints);
        Projection3D.drawLabels(context, chart, labels);
    }

    /**
     * Draws the series of a 3D stacked chart with a date category axis.
     */
    private static void draw3DStackedSeriesByDate(RenderContext2 context, ChartModel chart, float baseY,
                                                  double baseValue, boolean percent) throws Exception {
        SeriesCollection collection = chart.getSeriesCollection();
        collection.getCount();
        Axis valueAxis = chart.getPrimaryValueAxis();
        Axis categoryAxis = chart.getPrimaryCategoryAxis();
        float depthRatio = chart.getDepthPercent() / 100.0F;
        float gapRatio = chart.getGapDepth() / 100.0F;
        float heightRatio = chart.getHeightPercent() / 100.0F;
        // Y of the value axis zero line
        float zeroY;
        // Zero-line position follows the index-based stacked 3D layout.
        if (!valueAxis.isReversed()) {
            zeroY = chart.getPlotBounds().getBottom() - chart.getPlotBounds().getHeight() + (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
        } else {
            zeroY = chart.getPlotBounds().getBottom() - (float) valueAxis.getMaximum()
                    / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
        }
        ArrayList labels = new ArrayList<>();
        int unit = categoryAxis.getBaseUnit();
        int minIndex = (int) categoryAxis.getMinimum();
        int maxIndex = (int) categoryAxis.getMaximum();
        boolean centered = categoryAxis.isCrossBetween() || chart.isCategoryCentered();
        int slotCount;
        if (centered) {
            // Date-unit slot count, plus one for centred placement; a zero count is clamped to 1
            // for tick-mark placement.
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem()) + 1;
        } else {
            slotCount = AxisRenderer.unitsBetween(unit, maxIndex, minIndex, chart.getDateSystem());
            if (slotCount == 0)
                slotCount = 1;
        }
        float slotWidth = chart.getPlotBounds().getWidth() / slotCount;
        float depth = slotWidth * depthRatio / (1.0F + gapRatio);
        ArrayList categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getPrimaryCategories(),
                chart.getDateSystem());
        int size = categories.size();
        ArrayList layers = new ArrayList<>();
        ArrayList baseLayer = new ArrayList<>();
        // The base layer gets one slice per category at the zero line, each placed by its date
        // offset.
        for (int i = 0; i < size; i++) {
            float offset = slotWidth * AxisRenderer.unitsBetween(unit,
                    AxisRenderer.toUnitIndex(unit,
                            ValueConverter.convert(StringBuilderUtil.unbox(categories.get(i))),
                            chart.getDateSystem()), (int) categoryAxis.getMinimum(), chart.getDateSystem());
            float x = chart.getPlotBounds().getLeft() + offset;
            if (centered)
                x += slotWidth / 2.0F;
            ListUtil.add(baseLayer, (Object) projectSlot(chart, x, depth, zeroY, context));
        }
        ListUtil.add(layers, (Object) baseLayer);
        List seriesList = collection.getSeriesList();
        DataPoint3[] lastPoints = new DataPoint3[seriesList.size()];
        ArrayList[] seriesPoints = new ArrayList[seriesList.size()];
        ArrayList lowerLayer = null;
        // Every series in the collection list is stacked in list order, each layer resting on the
        // previous one.
        for (int s = 0; s < seriesList.size(); s++) {
            ChartSeries series = (ChartSeries) seriesList.get(s);
            int seriesIndex = series.getIndex();
            int below = s;
            PointCollection points = series.getPoints();
            ArrayList layer = new ArrayList<>();
            if (s == 0)
                lowerLayer = baseLayer;
            ArrayList layerPoints = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int slot = i;
                float offset = slotWidth * AxisRenderer.unitsBetween(unit,
                        AxisRenderer.toUnitIndex(unit,
                                ValueConverter.convert(StringBuilderUtil.unbox(categories.get(slot))),
                                chart.getDateSystem()), (int) categoryAxis.getMinimum(), chart.getDateSystem());
                float x = chart.getPlotBounds().getLeft() + offset;
                if (centered)
                    x += slotWidth / 2.0F;
                int pointIndex = slot;
                if (categoryAxis.isReversed())
                    pointIndex = size - 1 - slot;
                DataPoint3 point = points.add(pointIndex);
                ListUtil.add(layerPoints, point);
                double value = 0.0;
                double stacked = 0.0;
                double total = 0.0;
                // Absolute values are stacked as in the index-based variant; a null point leaves
                // stacked at zero.
                if (point != null) {
                    lastPoints[s] = point;
                    value = Math.abs(point.getValue());
                    stacked = value;
                    for (int k = 0; k < below; k++) {
                        DataPoint3 lower = ((ChartSeries) seriesList.get(k)).getPoints().add(pointIndex);
                        if (lower != null)
                            stacked += Math.abs(lower.getValue());
                    }
                }
                for (int k = 0; k < seriesList.size(); k++) {
                    DataPoint3 other = ((ChartSeries) seriesList.get(k)).getPoints().add(pointIndex);
                    // Here total counts only points that are not empty.
                    if (other != null && !other.isEmpty())
                        total += Math.abs(other.getValue());
                }
                float valueHeight = (float) ((baseValue - value) / (valueAxis.getMaximum() - valueAxis.getMinimum())
                        * chart.getPlotBounds().getHeight());
                float height;
                // Heights follow the plain or percent rule of the index-based variant.
                if (!percent) {
                    height = (float) (stacked / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * chart.getPlotBounds().getHeight());
                } else {
                    // With a zero total the lower slice is reused to keep one entry per slot, and
                    // the labels for this slot are skipped.
                    if (total == 0.0) {
                        ListUtil.add(layer, lowerLayer.get(slot));
                        continue;
                    }
                    height = (float) stacked * 100.0F / (float) total
                            / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * chart.getPlotBounds().getHeight();
                }
                if (valueAxis.isReversed())
                    height = -height;
                // The slice is projected at the zero line minus the height.
                PointF[] slice = projectSlot(chart, x, depth, zeroY - height, context);
                ListUtil.add(layer, (Object) slice);
                if (point != null && !point.isEmpty()) {
                    if (!series.hasSingleLabel() && lowerLayer.size() > slot) {
                        PointF labelPos = new PointF(0.0F, 0.0F);
                        PointF[] lowerSlice = (PointF[]) lowerLayer.get(slot);
                        if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                            labelPos.setX(slice[1].getX());
                            labelPos.setY((lowerSlice[1].getY() + slice[1].getY()) / 2.0F);
                        } else {
                            labelPos.setX(slice[0].getX());
                            labelPos.setY((lowerSlice[0].getY() + slice[0].getY()) / 2.0F);
                        }
                        Object[] label = new Object[3];
                        label[0] = seriesIndex;
                        label[1] = pointIndex;
                        label[2] = labelPos;
                        ListUtil.add(labels, (Object) label);
                    }
                    // At the last slot one more record under point index 0 is placed at the
                    // average of four corners around the middle of the category list.
                    if (i == size - 1) {
                        PointF[] leftSlice = (PointF[]) layer.get(size / 2 - 1);
                        PointF[] rightSlice = (PointF[]) layer.get(size / 2);
                        PointF[] lowerLeft = (PointF[]) lowerLayer.get(size / 2 - 1);
                        PointF[] lowerRight = (PointF[]) lowerLayer.get(size / 2);
                        if (size % 2 != 0) {
                            rightSlice = (PointF[]) layer.get(size / 2 + 1);
                            lowerRight = (PointF[]) lowerLayer.get(size / 2 + 1);
                        }
                        PointF labelPos = new PointF(0.0F, 0.0F);
                        if (chart.getRotation() >= 90 && chart.getRotation() < 270) {
                            labelPos.setX((leftSlice[1].getX() + lowerLeft[1].getX() + rightSlice[1].getX() + lowerRight[1].getX()) / 4.0F);
                            labelPos.setY((leftSlice[1].getY() + lowerLeft[1].getY() + rightSlice[1].getY() + lowerRight[1].getY()) / 4.0F);
                        } else {
                            labelPos.setX((leftSlice[0].getX() + lowerLeft[0].getX() + rightSlice[0].getX() + lowerRight[0].getX()) / 4.0F);
                            labelPos.setY((leftSlice[0].getY() + lowerLeft[0].getY() + rightSlice[0].getY() + lowerRight[0].getY()) / 4.0F);
                        }
                        Object[] label = new Object[3];
                        label[0] = seriesIndex;
                        label[1] = 0;
                        label[2] = labelPos;
                        ListUtil.add(labels, (Object) label);
                    }
                }
            }
            // The finished layer becomes the lower layer for the next series.
            lowerLayer = layer;
            seriesPoints[s] = layerPoints;
            ListUtil.add(layers, (Object) layer);
        }
        drawStacked3D(context, chart, seriesList, lastPoints, layers, seriesPoints);
        Projection3D.drawLabels(context, chart, labels);
    }

    /**
     * Stores the projected faces on the points of one 3D series and draws its body.
     */
    private static void drawSeriesBody3D(RenderContext2 context, ChartModel chart, ChartSeries series,
                                         DataPoint3 lastPoint, List faces, ArrayList seriesPoints) throws Exception {
        // For each non-null point, every corner of its top slice goes to topPoints and every
        // corner of its bottom slice to basePoints, read from faces 2i + 1 and 2i.
        for (int i = 0; i < seriesPoints.size(); i++) {
            DataPoint3 point = (DataPoint3) seriesPoints.get(i);
            if (point != null) {
                PointF[] top = (PointF[]) faces.get(i * 2 + 1);
                PointF[] bottom = (PointF[]) faces.get(i * 2);
                for (int k = 0; k < top.length; k++) {
                    ListUtil.add(point.topPoints, top[k]);
                    ListUtil.add(point.basePoints, bottom[k]);
                }
            }
        }
        // The body needs at least two slots and a non-empty point; lastPoint's fill and border
        // style every segment and side face of the body.
        if (faces.size() >= 4 && lastPoint != null) {
            int sliceCount = faces.size() / 2;
            PointF[] baseFront = new PointF[sliceCount];
            PointF[] baseBack = new PointF[sliceCount];
            PointF[] topFront = new PointF[sliceCount];
            PointF[] topBack = new PointF[sliceCount];
            MathUtil.initialize(baseFront);
            MathUtil.initialize(baseBack);
            MathUtil.initialize(topFront);
            MathUtil.initialize(topBack);
            // The paired faces are split into four edge arrays indexed by slot: element 0 of each
            // slice forms the front edges and element 1 the back edges.
            for (int i = 0; i < faces.size(); i += 2) {
                PointF[] bottom = (PointF[]) faces.get(i);
                PointF[] top = (PointF[]) faces.get(i + 1);
                baseFront[i / 2] = bottom[0];
                baseBack[i / 2] = bottom[1];
                topFront[i / 2] = top[0];
                topBack[i / 2] = top[1];
            }
            // Each pair of adjacent slots forms one segment of eight points: 0 to 3 are the base
            // quad (previous front, current front, current back, previous back) and 4 to 7 the top
            // quad in the same order.
            for (int i = 1; i < sliceCount; i++) {
                PointF[] segment = new PointF[8];
                MathUtil.initialize(segment);
                PointF[] frontHolder = {null};
                // A crossing means the top front edge crosses the base front edge between the two
                // slots, so the values pass through the anchor there.
                boolean crosses = intersect(baseFront[i - 1], baseFront[i], topFront[i - 1], topFront[i], frontHolder);
                PointF frontCrossing = frontHolder[0];
                if (crosses) {
                    // The segment crosses the base line, so it is drawn in two parts
                    PointF[] backHolder = {null};
                    boolean backCrosses = intersect(baseBack[i - 1], baseBack[i], topBack[i - 1], topBack[i], backHolder);
                    PointF backCrossing = backHolder[0];
                    // The segment is split at the front and back crossings into two pieces, each
                    // drawn separately; when only the front edges cross, this segment is not
                    // drawn.
                    if (backCrosses) {
                        segment[0] = baseFront[i - 1];
                        segment[1] = frontCrossing;
                        segment[2] = backCrossing;
                        segment[3] = baseBack[i - 1];
                        segment[4] = topFront[i - 1];
                        segment[5] = frontCrossing;
                        segment[6] = backCrossing;
                        segment[7] = topBack[i - 1];
                        drawSegment3D(context, chart, lastPoint, segment);
                        segment[0] = frontCrossing;
                        segment[1] = baseFront[i];
                        segment[2] = baseBack[i];
                        segment[3] = backCrossing;
                        segment[4] = frontCrossing;
                        segment[5] = topFront[i];
                        segment[6] = topBack[i];
                        segment[7] = backCrossing;
                        drawSegment3D(context, chart, lastPoint, segment);
                    }
                } else {
                    // Without a crossing the whole segment is drawn in one piece.
                    segment[0] = baseFront[i - 1];
                    segment[1] = baseFront[i];
                    segment[2] = baseBack[i];
                    segment[3] = baseBack[i - 1];
                    segment[4] = topFront[i - 1];
                    segment[5] = topFront[i];
                    segment[6] = topBack[i];
                    segment[7] = topBack[i - 1];
                    drawSegment3D(context, chart, lastPoint, segment);
                }
            }
            // The long side face is drawn after all segments, over them.
            drawSideFace3D(context, chart, lastPoint, baseFront, baseBack, topFront, topBack);
        }
    }

    /**
     * Finds where the segment start-end crosses the segment otherStart-otherEnd; the crossing is returned in result[0].
     */
    private static boolean intersect(PointF start, PointF end, PointF otherStart, PointF otherEnd, PointF[] result) {
        // result[0] is always replaced, and after a computed intersection it holds that point even
        // when false is returned.
        result[0] = new PointF(0.0F, 0.0F);
        // A vertical segment has no finite slope, so either segment being vertical returns false.
        if (start.getX() != end.getX() && otherStart.getX() != otherEnd.getX()) {
            // Each segment becomes y = slope * x + intercept; (0,0)-(10,10) and (0,10)-(10,0) give
            // slopes 1 and -1 and intercepts 0 and 10, so x = (10 - 0) / (1 + 1) = 5 and y = 5.
            float slope = (start.getY() - end.getY()) / (start.getX() - end.getX());
            float intercept = start.getY() - slope * start.getX();
            float otherSlope = (otherStart.getY() - otherEnd.getY()) / (otherStart.getX() - otherEnd.getX());
            float otherIntercept = otherStart.getY() - otherSlope * otherStart.getX();
            // Equal slopes mean parallel or identical lines, which report no crossing.
            if (slope == otherSlope)
                return false;
            result[0].setX((otherIntercept - intercept) / (slope - otherSlope));
            result[0].setY(slope * result[0].getX() + intercept);
            // True only when the crossing lies strictly inside both segments' x ranges and both
            // segments run the same way, both left to right or both right to left; a crossing at
            // an endpoint returns false.
            if (start.getX() < result[0].getX() && end.getX() > result[0].getX()
                    && otherStart.getX() < result[0].getX() && otherEnd.getX() > result[0].getX()
                    || start.getX() > result[0].getX() && end.getX() < result[0].getX()
                    && otherStart.getX() > result[0].getX() && otherEnd.getX() < result[0].getX()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Draws one segment of a 3D series body: its two faces and the side between them.
     */
    private static void drawSegment3D(RenderContext2 context, ChartModel chart, DataPoint3 point, PointF[] segment)
            throws Exception {
        // The fill and border come from the given point; the stroke built here is disposed in the
        // outer finally block.
        FillFormat fill = point.getFill();
        BrushStyle stroke = LineHelper.toStroke(point.getBorder());
        try {
            // Screen y grows downward, so a larger y sum for the base quad means the base lies
            // lower on screen than the top quad.
            boolean baseBelow = segment[0].getY() + segment[1].getY() + segment[2].getY() + segment[3].getY()
                    > segment[4].getY() + segment[5].getY() + segment[6].getY() + segment[7].getY();
            // Draw order decides which quad covers the other: with positive elevation the lower
            // quad is painted first, and with zero or negative elevation the higher one is. Both
            // quads use a shading factor of 0.6666667.
            if (chart.getElevation() > 0) {
                if (baseBelow) {
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF[]{segment[0], segment[1], segment[2], segment[3]});
                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                    GraphicsPath path2 = new GraphicsPath();
                    path2.addPolygon(new PointF[]{segment[4], segment[5], segment[6], segment[7]});
                    Pen brush2 = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path2), 0.6666667F);
                    try {
                        context.fillPath(brush2, path2);
                    } finally {
                        if (brush2 != null)
                            brush2.dispose();
                    }
                    context.drawPath(stroke, path2);
                } else {
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF[]{segment[4], segment[5], segment[6], segment[7]});
                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                    GraphicsPath path2 = new GraphicsPath();
                    path2.addPolygon(new PointF[]{segment[0], segment[1], segment[2], segment[3]});
                    Pen brush2 = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path2), 0.6666667F);
                    try {
                        context.fillPath(brush2, path2);
                    } finally {
                        if (brush2 != null)
                            brush2.dispose();
                    }
                    context.drawPath(stroke, path2);
                }
            } else if (!baseBelow) {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(new PointF[]{segment[0], segment[1], segment[2], segment[3]});
                Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                try {
                    context.fillPath(brush, path);
                } finally {
                    if (brush != null)
                        brush.dispose();
                }
                context.drawPath(stroke, path);
                GraphicsPath path2 = new GraphicsPath();
                path2.addPolygon(new PointF[]{segment[4], segment[5], segment[6], segment[7]});
                Pen brush2 = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path2), 0.6666667F);
                try {
                    context.fillPath(brush2, path2);
                } finally {
                    if (brush2 != null)
                        brush2.dispose();
                }
                context.drawPath(stroke, path2);
            } else {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(new PointF[]{segment[4], segment[5], segment[6], segment[7]});
                Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                try {
                    context.fillPath(brush, path);
                } finally {
                    if (brush != null)
                        brush.dispose();
                }
                context.drawPath(stroke, path);
                GraphicsPath path2 = new GraphicsPath();
                path2.addPolygon(new PointF[]{segment[0], segment[1], segment[2], segment[3]});
                Pen brush2 = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path2), 0.6666667F);
                try {
                    context.fillPath(brush2, path2);
                } finally {
                    if (brush2 != null)
                        brush2.dispose();
                }
                context.drawPath(stroke, path2);
            }
            // Every rotation branch paints the same quad from points 1, 2, 6 and 5, the current
            // slot's end of the segment, with a shading factor of 0.5; only a rotation above 360
            // paints none.
            if (chart.getRotation() > 90 && chart.getRotation() != 360) {
                if (chart.getRotation() > 90 && chart.getRotation() <= 180) {
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF[]{segment[1], segment[2], segment[6], segment[5]});
                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.5F);
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                } else if (chart.getRotation() > 180 && chart.getRotation() <= 270) {
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF[]{segment[1], segment[2], segment[6], segment[5]});
                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.5F);
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                } else if (chart.getRotation() > 270 && chart.getRotation() < 360) {
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF[]{segment[1], segment[2], segment[6], segment[5]});
                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.5F);
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                }
            } else {
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(new PointF[]{segment[1], segment[2], segment[6], segment[5]});
                Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.5F);
                try {
                    context.fillPath(brush, path);
                } finally {
                    if (brush != null)
                        brush.dispose();
                }
                context.drawPath(stroke, path);
            }
        } finally {
            if (stroke != null)
                stroke.dispose();
        }
    }

    /**
     * Draws the visible long side face of a 3D series body.
     */
    private static void drawSideFace3D(RenderContext2 context, ChartModel chart, DataPoint3 point, PointF[] baseFront,
                                       PointF[] baseBack, PointF[] topFront, PointF[] topBack) throws Exception {
        // The stroke from the point's border is disposed in the finally block whatever branch
        // runs.
        FillFormat fill = point.getFill();
        BrushStyle stroke = LineHelper.toStroke(point.getBorder());
        try {
            // Rotations in (90, 270] paint the back face and rotations up to 90, in (270, 360] or
            // below zero paint the front face; a rotation above 360 paints nothing.
            if (chart.getRotation() > 90 && chart.getRotation() != 360
                    && (chart.getRotation() <= 270 || chart.getRotation() >= 360)) {
                if (chart.getRotation() > 90 && chart.getRotation() <= 180
                        || chart.getRotation() > 180 && chart.getRotation() <= 270) {
                    // The polygon runs along the base edge and back along the top edge: base a, b,
                    // c with top A, B, C gives a, b, c, C, B, A; unlike the segment faces it is
                    // filled with an unshaded brush.
                    PointF[] polygon = new PointF[baseBack.length * 2];
                    MathUtil.initialize(polygon);
                    for (int i = 0; i < baseBack.length; i++) {
                        polygon[i] = baseBack[i];
                        polygon[polygon.length - 1 - i] = topBack[i];
                    }
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(polygon);
                    Pen brush = BrushFactory.createBrush(fill, BoundsCalculator.getBounds(path));
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                }
            } else {
                PointF[] polygon = new PointF[baseFront.length * 2];
                MathUtil.initialize(polygon);
                for (int i = 0; i < baseFront.length; i++) {
                    polygon[i] = baseFront[i];
                    polygon[polygon.length - 1 - i] = topFront[i];
                }
                GraphicsPath path = new GraphicsPath();
                path.addPolygon(polygon);
                Pen brush = BrushFactory.createBrush(fill, BoundsCalculator.getBounds(path));
                try {
                    context.fillPath(brush, path);
                } finally {
                    if (brush != null)
                        brush.dispose();
                }
                context.drawPath(stroke, path);
            }
        } finally {
            if (stroke != null)
                stroke.dispose();
        }
    }

    /**
     * Projects the front and back corners of a slot at the given x and y.
     */
    private static PointF[] projectSlot(ChartModel chart, float x, float depth, float y, RenderContext2 context) {
        // Element 0 and element 1 are read separately by the callers as the two edges of the slot.
        PointF[] corners = new PointF[2];
        MathUtil.initialize(corners);
        float centerX = chart.getPlotBounds().getCenterX();
        // The projection width is twice the distance from the plot's centre: with centre 200, x
        // 150 gives width 100 and corners 0 and 3, while x 260 gives width 120 and corners 1 and
        // 2; x equal to the centre takes the left-hand corners with width 0.
        if (x <= centerX) {
            float width = 2.0F * (centerX - x);
            corners[0] = Projection3D.projectCorner(chart, y, width, depth, 0);
            corners[1] = Projection3D.projectCorner(chart, y, width, depth, 3);
        } else {
            float width = 2.0F * (x - centerX);
            corners[0] = Projection3D.projectCorner(chart, y, width, depth, 1);
            corners[1] = Projection3D.projectCorner(chart, y, width, depth, 2);
        }
        return corners;
    }

    /**
     * Stores the projected layers on the points of a 3D stacked chart and draws the stack.
     */
    private static void drawStacked3D(RenderContext2 context, ChartModel chart, List seriesList, DataPoint3[] lastPoints,
                                      List layers, ArrayList[] seriesPoints) throws Exception {
        // Each non-null point gets its own layer's corners in topPoints and the base layer's
        // corners in basePoints, so base points mark the zero line rather than the layer beneath.
        for (int s = 0; s < seriesPoints.length; s++) {
            ArrayList points = seriesPoints[s];
            List layer = (List) layers.get(s + 1);
            List baseLayer = (List) layers.get(0);
            for (int i = 0; i < points.size(); i++) {
                DataPoint3 point = (DataPoint3) points.get(i);
                if (point == null)
                    continue;
                PointF[] top = (PointF[]) layer.get(i);
                PointF[] base = (PointF[]) baseLayer.get(i);
                for (int k = 0; k < top.length; k++) {
                    ListUtil.add(point.topPoints, top[k]);
                    ListUtil.add(point.basePoints, base[k]);
                }
            }
        }
        // Only the base layer exists when there are no series, so nothing is drawn.
        if (layers.size() < 2)
            return;
        List baseLayer = (List) layers.get(0);
        // The last series in the list supplies the fill and line format of the top surface.
        ChartSeries topSeries = (ChartSeries) seriesList.get(seriesList.size() - 1);
        FillFormat fill = topSeries.getFillFormat();
        if (layers.size() >= 2) {
            List firstLayer = (List) layers.get(1);
            List topLayer = (List) layers.get(layers.size() - 1);
            PointF[] crossing = null;
            // Each adjacent slot pair gets a top-surface face only when elevation is zero or
            // above; with negative elevation only end and side faces are drawn.
            for (int i = 1; i < baseLayer.size(); i++) {
                if (chart.getElevation() >= 0) {
                    int topIndex = layers.size() - 1;
                    // A new stroke is made for every slot pair and disposed in the finally block,
                    // which also runs on each continue.
                    BrushStyle stroke = LineHelper.toStroke(topSeries.getLineFormat());
                    try {
                        PointF[][] holder = {crossing};
                        // crossing receives the front and back points where the top layer's edges
                        // cross the base layer's edges between slots i - 1 and i.
                        boolean crosses = findCrossing(topLayer, baseLayer, i, holder);
                        crossing = holder[0];
                        // On a reversed value axis a face is drawn only when the top layer crosses
                        // the base layer; each half runs from a slot's slices to the crossing,
                        // choosing for each slot the slice that lies lower on screen at the front
                        // corner.
                        if (chart.getPrimaryValueAxis().isReversed()) {
                            if (crosses) {
                                List upper = (List) layers.get(topIndex);
                                PointF[] quad = new PointF[4];
                                MathUtil.initialize(quad);
                                PointF[] previous = (PointF[]) upper.get(i - 1);
                                // A crossing at or below the previous top corner on screen makes
                                // the quad start from the base slice; otherwise it starts from the
                                // top slice.
                                if (crossing[0].getY() >= previous[0].getY()) {
                                    PointF[] basePrevious = (PointF[]) baseLayer.get(i - 1);
                                    quad[0] = basePrevious[0];
                                    quad[1] = basePrevious[1];
                                    quad[2] = crossing[1];
                                    quad[3] = crossing[0];
                                    GraphicsPath path = new GraphicsPath();
                                    path.addPolygon(quad);
                                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                                    try {
                                        context.fillPath(brush, path);
                                    } finally {
                                        if (brush != null)
                                            brush.dispose();
                                    }
                                    context.drawPath(stroke, path);
                                } else {
                                    quad[0] = previous[0];
                                    quad[1] = previous[1];
                                    quad[2] = crossing[1];
                                    quad[3] = crossing[0];
                                    GraphicsPath path = new GraphicsPath();
                                    path.addPolygon(quad);
                                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                                    try {
                                        context.fillPath(brush, path);
                                    } finally {
                                        if (brush != null)
                                            brush.dispose();
                                    }
                                    context.drawPath(stroke, path);
                                }
                                PointF[] current = (PointF[]) upper.get(i);
                                // The same choice is made for the current slot; the continue after
                                // the base-slice quad skips the top-slice quad.
                                if (crossing[0].getY() >= current[0].getY()) {
                                    PointF[] baseCurrent = (PointF[]) baseLayer.get(i);
                                    quad[0] = baseCurrent[0];
                                    quad[1] = baseCurrent[1];
                                    quad[2] = crossing[1];
                                    quad[3] = crossing[0];
                                    GraphicsPath path = new GraphicsPath();
                                    path.addPolygon(quad);
                                    Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                                    try {
                                        context.fillPath(brush, path);
                                    } finally {
                                        if (brush != null)
                                            brush.dispose();
                                    }
                                    context.drawPath(stroke, path);
                                    continue;
                                }
                                quad[0] = current[0];
                                quad[1] = current[1];
                                quad[2] = crossing[1];
                                quad[3] = crossing[0];
                                GraphicsPath path = new GraphicsPath();
                                path.addPolygon(quad);
                                Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                                try {
                                    context.fillPath(brush, path);
                                } finally {
                                    if (brush != null)
                                        brush.dispose();
                                }
                                context.drawPath(stroke, path);
                            }
                            continue;
                        }
                        // On a normal value axis the top face between slots i - 1 and i is drawn
                        // only when the top layer's front corners are on or above the base layer's
                        // at both slots.
                        if (!isBelow(topLayer, baseLayer, i))
                            continue;
                        List upper = (List) layers.get(topIndex);
                        // The quad joins the previous slot's two corners to the current slot's
                        // corners in reverse order, so its outline does not cross itself.
                        if (upper.size() > i) {
                            PointF[] quad = new PointF[4];
                            MathUtil.initialize(quad);
                            PointF[] previous = (PointF[]) upper.get(i - 1);
                            quad[0] = previous[0];
                            quad[1] = previous[1];
                            PointF[] current = (PointF[]) upper.get(i);
                            quad[2] = current[1];
                            quad[3] = current[0];
                            GraphicsPath path = new GraphicsPath();
                            path.addPolygon(quad);
                            Pen brush = BrushFactory.createShadedBrush(fill, BoundsCalculator.getBounds(path), 0.6666667F);
                            try {
                                context.fillPath(brush, path);
                            } finally {
                                if (brush != null)
                                    brush.dispose();
                            }
                            context.drawPath(stroke, path);
                        }
                    } finally {
                        if (stroke != null)
                            stroke.dispose();
                    }
                }
            }
            // End faces between adjacent layers
            for (int s = 1; s < layers.size(); s++) {
                ChartSeries series = (ChartSeries) seriesList.get(s - 1);
                FillFormat seriesFill = series.getFillFormat();
                BrushStyle stroke = LineHelper.toStroke(series.getLineFormat());
                try {
                    List lower = (List) layers.get(s - 1);
                    List upper = (List) layers.get(s);
                    PointF[] lowerEnd;
                    PointF[] upperEnd;
                    // Rotations up to 180 draw the end face at the last slot; larger rotations
                    // draw it at the first slot.
                    if (chart.getRotation() <= 180) {
                        lowerEnd = (PointF[]) lower.get(lower.size() - 1);
                        upperEnd = (PointF[]) upper.get(upper.size() - 1);
                    } else {
                        lowerEnd = (PointF[]) lower.get(0);
                        upperEnd = (PointF[]) upper.get(0);
                    }
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF[]{lowerEnd[0], lowerEnd[1], upperEnd[1], upperEnd[0]});
                    Pen brush = BrushFactory.createShadedBrush(seriesFill, BoundsCalculator.getBounds(path), 0.5F);
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                } finally {
                    if (stroke != null)
                        stroke.dispose();
                }
            }
            // Long side faces between adjacent layers
            for (int s = 1; s < layers.size(); s++) {
                ChartSeries series = (ChartSeries) seriesList.get(s - 1);
                FillFormat seriesFill = series.getFillFormat();
                BrushStyle stroke = LineHelper.toStroke(series.getLineFormat());
                try {
                    List lower = (List) layers.get(s - 1);
                    List upper = (List) layers.get(s);
                    int pointCount = upper.size() * 2;
                    PointF[] polygon = new PointF[pointCount];
                    MathUtil.initialize(polygon);
                    for (int i = 0; i < lower.size(); i++) {
                        if (upper.size() > i) {
                            PointF[] lowerSlice = (PointF[]) lower.get(i);
                            PointF[] upperSlice = (PointF[]) upper.get(i);
                            // Corner 1 is used for rotations in (90, 270] or above 360, and corner
                            // 0 otherwise, the same split as drawSideFace3D.
                            if (chart.getRotation() > 90 && chart.getRotation() != 360
                                    && (chart.getRotation() <= 270 || chart.getRotation() >= 360)) {
                                polygon[i] = lowerSlice[1];
                                polygon[pointCount - i - 1] = upperSlice[1];
                            } else {
                                polygon[i] = lowerSlice[0];
                                polygon[pointCount - i - 1] = upperSlice[0];
                            }
                        }
                    }
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(polygon);
                    Pen brush = BrushFactory.createBrush(seriesFill, BoundsCalculator.getBounds(path));
                    try {
                        context.fillPath(brush, path);
                    } finally {
                        if (brush != null)
                            brush.dispose();
                    }
                    context.drawPath(stroke, path);
                } finally {
                    if (stroke != null)
                        stroke.dispose();
                }
            }
        }
    }

    /**
     * Tells whether the front edge of the upper layer lies above or on that of the lower layer around index.
     */
    private static boolean isBelow(List upper, List lower, int index) {
        // When the upper layer has no entry at index the answer is true; otherwise the front
        // corners of both slots are compared, so upper y values 50 and 60 over lower y values 80
        // and 60 give true, as smaller y is higher on screen.
        if (upper.size() <= index)
            return true;
        PointF upperPrevious = ((PointF[]) upper.get(index - 1))[0];
        PointF upperCurrent = ((PointF[]) upper.get(index))[0];
        PointF lowerPrevious = ((PointF[]) lower.get(index - 1))[0];
        PointF lowerCurrent = ((PointF[]) lower.get(index))[0];
        if (upperPrevious.getY() <= lowerPrevious.getY() && upperCurrent.getY() <= lowerCurrent.getY())
            return true;
        return false;
    }

    /**
     * Finds where the front and back edges of two layers cross between index - 1 and index;
     * the front and back crossings are returned in result[0].
     */
    private static boolean findCrossing(List upper, List lower, int index, PointF[][] result) {
        // result[0] is replaced with a fresh two-element array; when the upper layer has no entry
        // at index, false is returned and no crossing is computed.
        result[0] = new PointF[2];
        if (upper.size() <= index)
            return false;
        PointF upperPrevious = ((PointF[]) upper.get(index - 1))[0];
        PointF upperCurrent = ((PointF[]) upper.get(index))[0];
        PointF lowerPrevious = ((PointF[]) lower.get(index - 1))[0];
        PointF lowerCurrent = ((PointF[]) lower.get(index))[0];
        PointF[] frontHolder = {null};
        // Only the front edges decide the return value; the back crossing is stored whatever its
        // own test gives, as computed by intersect.
        boolean crosses = intersect(upperPrevious, upperCurrent, lowerPrevious, lowerCurrent, frontHolder);
        PointF frontCrossing = frontHolder[0];
        PointF upperPreviousBack = ((PointF[]) upper.get(index - 1))[1];
        PointF upperCurrentBack = ((PointF[]) upper.get(index))[1];
        PointF lowerPreviousBack = ((PointF[]) lower.get(index - 1))[1];
        PointF lowerCurrentBack = ((PointF[]) lower.get(index))[1];
        PointF[] backHolder = {null};
        intersect(upperPreviousBack, upperCurrentBack, lowerPreviousBack, lowerCurrentBack, backHolder);
        PointF backCrossing = backHolder[0];
        MathUtil.initialize(result[0]);
        result[0][0] = frontCrossing;
        result[0][1] = backCrossing;
        return crosses;
    }
}
