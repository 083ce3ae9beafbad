/*
 * Lays out and draws percent-stacked bars and percent-stacked lines on a chart canvas, scaling
 * every point to its share of the absolute total of all stacked series at that category. Both
 * layouts find the pixel row of value zero from the value axis range and split the plot width into
 * category slots. They add up the same-signed values of the series stacked below the current one
 * and convert that cumulative share to pixels. Bars are clipped, drawn and passed to the
 * series-line connector; lines are drawn with drop lines, high-low lines, up/down bars and
 * markers. Plus/minus extents go through the series' DataLabelSet as points are placed, and label
 * records are returned as lists of Object arrays.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.metadata.internal.charts.engine.render.graphics.pens.StrokePen;
import com.belvovio.metadata.internal.charts.engine.render.platform.base.NumberConverter;
import com.belvovio.metadata.internal.charts.engine.render.platform.base.StringBuilderUtil;
import com.belvovio.metadata.internal.charts.engine.render.platform.base.collections.ListUtil;
import com.belvovio.metadata.internal.charts.engine.render.platform.base.drawing.PlotArea;
import com.belvovio.metadata.internal.charts.engine.render.platform.base.drawing.PointF;
import com.belvovio.metadata.internal.charts.engine.render.platform.base.drawing.RectangleF;

/**
 * Holds only static layout routines and declares no fields, so all state lives in the chart model,
 * the series and the canvas passed in.
 */
final class DataLabelLayout3
{
    // Percent-stacked bars: each bar takes its share of the category total.
    private static ArrayList layoutPercentStackedBars(ChartCanvas canvas, ChartSeries series, PlotArea plotArea) throws Exception
    {
        // Returns one Object array per non-empty point whose bar survives clipping, in category
        // order; bars are drawn while they are placed, so the canvas is written during layout.
        ChartModel chart = series.getChart();
        int axisGroup = series.getAxisGroup();
        // The type code goes to countSeries and getSeriesOfType, and the same literal is repeated
        // in the indexOf call below, so stack membership and stack position stay consistent only
        // while the two match.
        int seriesType = 16;
        chart.getSeriesCollection().getCount();
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        // Overlap and gap width are stored as percentages; dividing by 100 turns them into
        // fractions of one bar width, e.g. a gap width of 150 becomes 1.5.
        float overlap = series.getOverlap() / 100.0F;
        float gapWidth = series.getGapWidth() / 100.0F;
        Axis categoryAxis;
        Axis valueAxis;
        int seriesCount;
        ArrayList categories;

        // Axis group 1 selects the primary axes and category values; any other group uses the
        // secondary set, including a group-specific series count.
        if (axisGroup == 1)
        {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getValueAxis();
            seriesCount = seriesCollection.countSeries(1, seriesType);
            categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getCategoryValues(), series.getChart().isDate1904());
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            seriesCount = seriesCollection.countSeries(2, seriesType);
            categories = AxisTickLayout.toSerialValues(chart.getSeriesCollection().getSecondaryCategoryValues(), series.getChart().isDate1904());
        }

        float unusedOffset = 0.0F;
        float baseline;

        // The baseline is the fraction max/(max-min) of the height measured from the top. With min
        // 0 and max 100 on a 200-pixel plot it is the bottom edge; with min -100 and max 100 it is
        // the middle row. A reversed axis measures the same distance up from the bottom.
        if (!valueAxis.isReversed())
        {
            baseline = plotArea.getY() + (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        else
        {
            baseline = plotArea.getBottom() - (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }

        valueAxis.getMin();
        valueAxis.getMax();
        ArrayList labels = new ArrayList<>();
        // The loop runs over the category values, so a series with more points than categories has
        // its extra points ignored here.
        int categoryCount = categories.size();
        int unitType = categoryAxis.getUnitType();
        int axisMin = (int)categoryAxis.getMin();
        int axisMax = (int)categoryAxis.getMax();
        int unusedIndex = 0;
        int slotCount;

        // With on-tick placement and no column series, the span has as many slots as unit steps,
        // forced to at least one so this branch never yields a zero slot count. Otherwise one
        // extra slot gives the first and last categories a full slot each.
        if (!categoryAxis.isCrossBetween() && !chart.hasColumnSeries())
        {
            slotCount = AxisRenderer.unitsFrom(unitType, axisMax, axisMin, series.getChart().isDate1904());

            if (slotCount == 0)
            {
                slotCount = 1;
            }
        }
        else
        {
            slotCount = AxisRenderer.unitsFrom(unitType, axisMax, axisMin, series.getChart().isDate1904()) + 1;
        }

        // Pixel width of one category slot; all horizontal positions below are multiples or
        // fractions of it.
        double slotWidth = (double)plotArea.getWidth() / slotCount;
        ArrayList seriesLinePoints = new ArrayList<>();

        for (int pointIndex = 0; pointIndex < categoryCount; pointIndex++)
        {
            // The point returned for this category may be null; a null point yields no bar, no
            // label and no series-line data for the category.
            DataPoint3 point = series.getPoints().add(pointIndex);
            // A slot holds seriesCount bars overlapping by overlap*(seriesCount-1) bar widths,
            // plus one gap. Example: slotWidth 120, three series, overlap 0.5, gap 1.5 gives
            // 120/3.5 ≈ 34.3 per bar, each next bar starts 17.1 further on, and the bars span
            // 68.6, leaving 51.4 for the gap.
            float barWidth = (float)(slotWidth / (seriesCount - overlap * (seriesCount - 1) + gapWidth));
            float overlapWidth = barWidth * overlap;
            float gapSize = barWidth * gapWidth;
            // Offset of this category from the axis minimum: its value is converted to the axis
            // unit, measured in units from axisMin and scaled by the slot width.
            float slotOffset = (float)(slotWidth * AxisRenderer.unitsFrom(unitType,
                    AxisRenderer.toUnitValue(unitType,
                    NumberConverter.toDouble(StringBuilderUtil.asString(categories.get(pointIndex))),
                    series.getChart().isDate1904()), axisMin, series.getChart().isDate1904()));

            // With on-tick placement the category is centred on its tick, so its slot starts half
            // a slot earlier; this condition must match the one used for slotCount.
            if (!categoryAxis.isCrossBetween() && !chart.hasColumnSeries())
            {
                slotOffset -= (float)(slotWidth / 2.0);
            }

            float unusedTop = 0.0F;
            float slotLeft;

            // A reversed category axis mirrors the slot from the right edge, subtracting barWidth
            // so the bar's left edge still lies inside the slot, and subtracts the one-pixel inset
            // instead of adding it.
            if (categoryAxis.isReversed())
            {
                slotLeft = plotArea.getX() + plotArea.getWidth() - slotOffset - gapSize / 2.0F - barWidth - 1.0F;
            }
            else
            {
                slotLeft = plotArea.getX() + slotOffset + gapSize / 2.0F + 1.0F;
            }

            // Stack members are the series of the same type in the same axis group; stackIndex is
            // this series' position among them and sets both its sideways shift and which series
            // count as below it.
            List stackedSeries = seriesCollection.getSeriesOfType(axisGroup, seriesType);
            int stackIndex = seriesCollection.indexOf(series, axisGroup, new int[] { 16 });

            // The position does not depend on the category, so a series outside the stack leaves
            // on the first pass with an empty list before any bar is drawn.
            if (stackIndex == -1)
            {
                return new ArrayList<>();
            }

            int seriesIndex = series.getIndex();
            float barLeft;

            // Each later stack member is shifted sideways by the non-overlapping part of a bar
            // width, to the left when the category axis is reversed.
            if (categoryAxis.isReversed())
            {
                barLeft = slotLeft - stackIndex * (barWidth - overlapWidth);
            }
            else
            {
                barLeft = slotLeft + stackIndex * (barWidth - overlapWidth);
            }

            // Collects rectangle/flag pairs for this category's series lines; it is created anew
            // for each category and handed to connectPoints at the end of the iteration.
            ArrayList seriesLineData = new ArrayList<>();

            if (point != null)
            {
                double value = point.getValue();
                double stackedValue = value;
                double total = 0.0;

                // Sum the series stacked below this one on the same side of the axis.
                if (value >= 0.0)
                {
                    // Positive values add only positive predecessors and negative values only
                    // non-positive ones, so the two signs grow in opposite directions. Example:
                    // predecessors 30 and -10 with value 50 give stackedValue 80.
                    for (int i = 0; i < stackIndex; i++)
                    {
                        DataPoint3 other = ((ChartSeries)stackedSeries.get(i)).getPoints().add(pointIndex);

                        if (other != null)
                        {
                            double otherValue = other.getValue();

                            if (otherValue > 0.0)
                            {
                                stackedValue += otherValue;
                            }
                        }
                    }
                }
                else
                {
                    // A zero predecessor passes the <= 0 test but adds nothing, so the sum is the
                    // same as if it were skipped.
                    for (int i = 0; i < stackIndex; i++)
                    {
                        DataPoint3 other = ((ChartSeries)stackedSeries.get(i)).getPoints().add(pointIndex);

                        if (other != null)
                        {
                            double otherValue = other.getValue();

                            if (otherValue <= 0.0)
                            {
                                stackedValue += otherValue;
                            }
                        }
                    }
                }

                // The percentage base is the sum of absolute values of every stack member at this
                // category, so -20, 30 and 50 give a total of 100 regardless of sign.
                for (int i = 0; i < stackedSeries.size(); i++)
                {
                    DataPoint3 other = ((ChartSeries)stackedSeries.get(i)).getPoints().add(pointIndex);

                    if (other != null)
                    {
                        total += Math.abs(other.getValue());
                    }
                }

                // With nothing to scale, continue skips the bar, its label and the connectPoints
                // call for this category, leaving seriesLinePoints unchanged.
                if (total == 0.0 || total == 0.0)
                {
                    continue;
                }

                // Heights are shares of total mapped onto the value axis range. Example: values
                // 30, 50, 20 (total 100), this series second with 50, axis 0..100 on a 200-pixel
                // plot: barHeight is 50% of 200 = 100 and stackHeight is 80% of 200 = 160.
                float barHeight = (float)(Math.abs(value) * 100.0 / total / (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight());
                float stackHeight = (float)(Math.abs(stackedValue) * 100.0 / total / (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight());
                boolean zeroHeight = false;

                // A zero-height bar is still clipped, labelled and passed to the series lines;
                // only drawBar is skipped for it.
                if (barHeight == 0.0F)
                {
                    zeroHeight = true;
                }

                DataLabelSet labelSet = series.getDataLabelSet();

                // Extents are rendered only for non-empty points and a display type other than 2,
                // and they are rendered before the bar itself is drawn.
                if (labelSet != null && labelSet.getDisplayType() != 2 && !point.isEmpty())
                {
                    // The anchor starts at the bar's horizontal centre on the baseline and is then
                    // moved to the outer end of the stacked bar.
                    PointF anchor = new PointF(barLeft + barWidth / 2.0F, baseline);
                    double plusValue = 0.0;
                    double minusValue = 0.0;
                    float plusLength = 0.0F;
                    float minusLength = 0.0F;

                    if (labelSet != null)
                    {
                        // Type 0 reads per-point plus and minus values, leaving 0 where a list is
                        // shorter than the category index. Type 1 uses one fixed value for both.
                        // Type 2 takes the fixed value as a percentage of this point's value, so
                        // 10 on a value of 50 gives 5. Other types leave both at zero.
                        switch (labelSet.getValueType())
                        {
                            case 0:
                                if (labelSet.getPlusValues().size() > pointIndex)
                                {
                                    plusValue = labelSet.toValue(labelSet.getPlusValues().get(pointIndex));
                                }

                                if (labelSet.getMinusValues().size() > pointIndex)
                                {
                                    minusValue = labelSet.toValue(labelSet.getMinusValues().get(pointIndex));
                                }

                                break;

                            case 1:
                                plusValue = labelSet.getFixedValue();
                                minusValue = plusValue;
                                break;

                            case 2:
                                plusValue = labelSet.getFixedValue() * value / 100.0;
                                minusValue = plusValue;
                                break;

                            default:
                                break;
                        }

                        // Extents scale like bar heights: a plus value of 5 with total 100, on a
                        // 0..100 axis and a 200-pixel plot, becomes 10 pixels.
                        double minusPercent = minusValue * 100.0 / total;
                        plusLength = (float)(plusValue * 100.0 / total) / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                        minusLength = (float)minusPercent / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();

                        // The anchor moves stackHeight away from the baseline, up for positive
                        // values on a normal axis and down on a reversed one; a zero value is
                        // grouped with negatives here, while barTop below groups it with
                        // positives.
                        if (!valueAxis.isReversed())
                        {
                            if (value <= 0.0)
                            {
                                anchor.setY(anchor.getY() + stackHeight);
                            }
                            else
                            {
                                anchor.setY(anchor.getY() - stackHeight);
                            }
                        }
                        else if (value <= 0.0)
                        {
                            anchor.setY(anchor.getY() - stackHeight);
                        }
                        else
                        {
                            anchor.setY(anchor.getY() + stackHeight);
                        }
                    }

                    labelSet.render(anchor, plusLength, minusLength);
                }

                float barTop;

                // On a normal axis a positive bar's top is the stack end above the baseline, and a
                // negative bar's top lies stackHeight - barHeight below it. In the example the bar
                // starts 160 pixels above the baseline and ends 60 above it.
                if (!valueAxis.isReversed())
                {
                    if (value < 0.0)
                    {
                        barTop = baseline + stackHeight - barHeight;
                    }
                    else
                    {
                        barTop = baseline - stackHeight;
                    }
                }
                else if (value < 0.0)
                {
                    barTop = baseline - stackHeight;
                }
                else
                {
                    barTop = baseline + stackHeight - barHeight;
                }

                // A visible border takes one pixel off the height and the rectangle adds one back,
                // so bordered bars keep their computed height and borderless ones gain a pixel.
                if (point.getBorder().isVisible())
                {
                    barHeight -= 1.0F;
                }

                RectangleF bar = new RectangleF(barLeft, barTop, barWidth, barHeight + 1.0F);
                // A copy taken before clipping; the above-baseline test uses the full bar, so
                // clipping cannot change which side a label takes.
                RectangleF unclipped = new RectangleF(bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight());

                // Clip the bar to the plot area.
                if (bar.getY() < plotArea.getY())
                {
                    bar.setHeight(bar.getHeight() - (plotArea.getY() - bar.getY()));
                    bar.setY(plotArea.getY());
                }

                // The bottom is trimmed only when it passes the plot bottom by more than one
                // pixel, so an overshoot of up to one pixel, such as the extra pixel added above,
                // is kept.
                if (bar.getBottom() > plotArea.getBottom() + 1)
                {
                    bar.setHeight(bar.getHeight() - (bar.getBottom() - plotArea.getBottom()));
                }

                // Bars wholly outside the plot horizontally are neither drawn nor labelled. Only
                // one side is trimmed: a bar starting left of the plot is cut on the left, and
                // otherwise the right edge is checked.
                if (bar.getRight() >= plotArea.getX() && bar.getLeft() <= plotArea.getRight())
                {
                    if (bar.getX() < plotArea.getX())
                    {
                        bar.setWidth(bar.getWidth() - (plotArea.getX() - bar.getX()));
                        bar.setX(plotArea.getX());
                    }
                    else if (bar.getRight() > plotArea.getRight())
                    {
                        bar.setWidth(bar.getWidth() - (bar.getRight() - plotArea.getRight()));
                    }

                    // A bar trimmed to less than about a third of its width is dropped along with
                    // its label and series-line entry. Example: barWidth 28 needs a clipped width
                    // of at least 8, since 8 + 1 >= 27 / 3.
                    if (bar.getWidth() + 1.0F >= (barWidth - 1.0F) / 3.0F)
                    {
                        if (!zeroHeight && !point.isEmpty())
                        {
                            // The fill format is looked up by the series format id and then by
                            // this series' index, not by the point index.
                            drawBar(canvas, point, bar, chart.getSeriesFormat(series.getFormatId()).getPointFormat(seriesIndex), baseline, valueAxis);
                        }

                        boolean aboveBaseline;

                        // A bar whose centre lies above the baseline row counts as above. For a
                        // zero value the side is the one a positive value would take: above on a
                        // normal axis, below on a reversed one.
                        if (unclipped.getY() + unclipped.getHeight() / 2.0F < baseline)
                        {
                            aboveBaseline = true;
                        }
                        else if (value != 0.0)
                        {
                            aboveBaseline = false;
                        }
                        else if (valueAxis.isReversed())
                        {
                            aboveBaseline = false;
                        }
                        else
                        {
                            aboveBaseline = true;
                        }

                        // The five entries, in this order, form the record returned to the caller;
                        // the line layout builds a four-entry record with a point instead of a
                        // rectangle and no flag.
                        Object[] labelInfo = new Object[] { Integer.valueOf(seriesIndex), Integer.valueOf(pointIndex), bar, categoryAxis, Boolean.valueOf(aboveBaseline) };

                        if (!point.isEmpty())
                        {
                            ListUtil.add(labels, (Object)labelInfo);
                        }

                        // Series lines get the bar and its side as two consecutive entries for
                        // this category.
                        if (series.hasSeriesLines())
                        {
                            ListUtil.add(seriesLineData, bar);
                            ListUtil.add(seriesLineData, Boolean.valueOf(aboveBaseline));
                        }
                    }
                }
            }

            // connectPoints receives the running point list inside a one-element array so it can
            // replace it, and reading it back carries that state to the next category. It is also
            // called for a null point, with empty data.
            ArrayList[] lineHolder = new ArrayList[] { seriesLinePoints };
            connectPoints(canvas, series, lineHolder, seriesLineData);
            seriesLinePoints = lineHolder[0];
        }

        return labels;
    }

    // Percent-stacked lines, with drop lines, high-low lines and up/down bars.
    static ArrayList layoutPercentStackedLine(ChartCanvas canvas, ChartSeries series, PlotArea plotArea, float dropLineBottom, int pointCount) throws Exception
    {
        // Returns label records for this series' points; a category axis of type 2 is laid out by
        // computeLabelPositions instead, with the same canvas, plot area and drop-line bottom.
        ChartModel chart = series.getChart();
        // Both type codes count as members of the line stack; the same array serves for stack
        // membership and stack position, so the two stay consistent.
        int[] seriesTypes = new int[] { 39, 42 };
        int axisGroup = series.getAxisGroup();
        Axis categoryAxis;
        Axis valueAxis;

        if (axisGroup == 1)
        {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getValueAxis();
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }

        if (categoryAxis.getAxisType() == 2)
        {
            return computeLabelPositions(canvas, series, plotArea, dropLineBottom);
        }
        else
        {
            float unusedOffset = 0.0F;
            float baseline;

            // Same zero-row rule as the bar layout: max/(max-min) of the height from the top,
            // mirrored from the bottom on a reversed axis.
            if (!valueAxis.isReversed())
            {
                baseline = plotArea.getY() + (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
            }
            else
            {
                baseline = plotArea.getBottom() - (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
            }

            SeriesCollection seriesCollection = chart.getSeriesCollection();
            // Counts every series in the collection, not only stack members; it is later compared
            // with a stack position to pick the closing series for up/down bars.
            int seriesTotal = seriesCollection.getCount();
            float gapWidth = series.getGapWidth() / 100.0F;
            double axisMin = valueAxis.getMin();
            double axisMax = valueAxis.getMax();
            boolean showDropLines = series.hasDropLines();
            BrushStyle dropLines = series.getDropLines();
            BrushStyle hiLowLines = series.getHiLowLines();
            TextLayout3 upBars = series.getUpBars();
            TextLayout3 downBars = series.getDownBars();
            ArrayList labels = new ArrayList<>();
            int unusedCounter = 0;
            // The slot base is the caller's point count unless the category axis has a custom
            // maximum, which then sets the number of categories spanned.
            int slotTotal = pointCount;

            if (categoryAxis.hasCustomMax)
            {
                slotTotal = (int)categoryAxis.getMax();
            }

            int slotCount;

            // On-tick placement spaces points by the intervals between ticks, so five categories
            // give four; the minimum of one stops a single category from producing zero.
            // Between-tick placement gives each category its own slot.
            if (!categoryAxis.isCrossBetween() && !chart.hasColumnSeries())
            {
                slotCount = slotTotal - 1;

                if (slotCount == 0)
                {
                    slotCount = 1;
                }
            }
            else
            {
                slotCount = slotTotal;
            }

            // Example: a 400-pixel plot with five on-tick points gives slotWidth 100 and x offsets
            // 1, 101, ..., 401; between ticks it gives 80 with offsets 41, 121, ..., 361.
            double slotWidth = (double)plotArea.getWidth() / slotCount;
            // seriesPoints gathers one point list per processed series for the high-low and
            // up/down pass; ownPoints keeps only this series' points, for the markers.
            ArrayList seriesPoints = new ArrayList<>();
            ArrayList ownPoints = new ArrayList<>();
            List stackedSeries = seriesCollection.getSeriesOfTypes(axisGroup, seriesTypes);

            for (int seriesPosition = 0; seriesPosition < stackedSeries.size(); ++seriesPosition)
            {
                ChartSeries current = (ChartSeries)stackedSeries.get(seriesPosition);

                // In single-series mode only this series is processed. Otherwise other stack
                // members are processed only when this series shows up/down bars or high-low
                // lines; their lines, drop lines and labels are never drawn.
                if (!(chart.isSingleSeriesMode() && !current.equals(series)) && (series.hasUpDownBars() || series.hasHiLowLines() || current.equals(series)))
                {
                    // The stack position is looked up for each member, so each member sums only
                    // the members before it.
                    int stackIndex = seriesCollection.indexOf(current, axisGroup, seriesTypes);
                    int seriesIndex = current.getIndex();
                    ArrayList points = new ArrayList<>();
                    IndexList indices = new IndexList();
                    PointCollection pointCollection = current.getPoints();

                    for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex)
                    {
                        DataPoint3 point = pointCollection.add(pointIndex);

                        if (point != null)
                        {
                            // Uses the same one-pixel inset as the bar layout; between-tick
                            // placement adds half a slot to centre the point in its category.
                            double offset = (float)slotWidth * pointIndex + 1.0F;

                            if (categoryAxis.isCrossBetween() || chart.hasColumnSeries())
                            {
                                offset += (double)(float)(slotWidth / 2.0);
                            }

                            double x;

                            if (categoryAxis.isReversed())
                            {
                                x = plotArea.getX() + plotArea.getWidth() - offset;
                            }
                            else
                            {
                                x = plotArea.getX() + offset;
                            }

                            double value = point.getValue();
                            double stackedValue = value;
                            double total = 0.0;

                            // Sum the series stacked below this one on the same side of the axis.
                            if (value >= 0.0)
                            {
                                for (int i = 0; i < stackIndex; ++i)
                                {
                                    DataPoint3 other = ((ChartSeries)stackedSeries.get(i)).getPoints().add(pointIndex);

                                    if (other != null)
                                    {
                                        double otherValue = other.getValue();

                                        if (otherValue > 0.0)
                                        {
                                            stackedValue += otherValue;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                for (int i = 0; i < stackIndex; ++i)
                                {
                                    DataPoint3 other = ((ChartSeries)stackedSeries.get(i)).getPoints().add(pointIndex);

                                    if (other != null)
                                    {
                                        double otherValue = other.getValue();

                                        if (otherValue <= 0.0)
                                        {
                                            stackedValue += otherValue;
                                        }
                                    }
                                }
                            }

                            // As in the bar layout, the total is the sum of absolute values across
                            // all stack members at this category.
                            for (int i = 0; i < stackedSeries.size(); ++i)
                            {
                                DataPoint3 other = ((ChartSeries)stackedSeries.get(i)).getPoints().add(pointIndex);

                                if (other != null)
                                {
                                    total += Math.abs(other.getValue());
                                }
                            }

                            float stackHeight;

                            // When all values are zero or absent the point sits on the baseline
                            // instead of being skipped, so it still gets a location.
                            if (total == 0.0)
                            {
                                stackHeight = 0.0F;
                            }
                            else
                            {
                                stackHeight = (float)Math.abs(stackedValue) * 100.0F / (float)total / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                            }

                            // The extent set comes from the series being laid out, not from
                            // current, and is rendered only on that series' own pass.
                            DataLabelSet labelSet = series.getDataLabelSet();

                            if (labelSet != null && labelSet.getDisplayType() != 2)
                            {
                                PointF anchor = new PointF((float)x, baseline);
                                double plusValue = 0.0;
                                double minusValue = 0.0;
                                float plusLength = 0.0F;
                                float minusLength = 0.0F;

                                // Unlike the bar layout, an empty point leaves the extents at zero
                                // and the anchor on the baseline, and the render call below skips
                                // it too.
                                if (labelSet != null && !point.isEmpty())
                                {
                                    switch (labelSet.getValueType())
                                    {
                                        case 0:
                                            if (labelSet.getPlusValues().size() > pointIndex)
                                            {
                                                plusValue = labelSet.toValue(labelSet.getPlusValues().get(pointIndex));
                                            }

                                            if (labelSet.getMinusValues().size() > pointIndex)
                                            {
                                                minusValue = labelSet.toValue(labelSet.getMinusValues().get(pointIndex));
                                            }

                                            break;

                                        case 1:
                                            minusValue = plusValue = labelSet.getFixedValue();
                                            break;

                                        case 2:
                                            minusValue = plusValue = labelSet.getFixedValue() * value / 100.0;
                                            break;

                                        default:
                                            break;
                                    }

                                    // Both extents are guarded against a zero total; otherwise
                                    // they scale like stackHeight, as a share of total mapped onto
                                    // the axis range.
                                    double minusPercent = total == 0.0 ? 0.0 : minusValue * 100.0 / total;
                                    plusLength = total == 0.0 ? 0.0F : (float)(plusValue * 100.0 / total) / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                                    minusLength = (float)minusPercent / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();

                                    // Only strictly negative values move the anchor down on a
                                    // normal axis; zero is treated as positive here, matching the
                                    // point's own y below.
                                    if (!valueAxis.isReversed())
                                    {
                                        if (value < 0.0)
                                        {
                                            anchor.setY(anchor.getY() + stackHeight);
                                        }
                                        else
                                        {
                                            anchor.setY(anchor.getY() - stackHeight);
                                        }
                                    }
                                    else if (value < 0.0)
                                    {
                                        anchor.setY(anchor.getY() - stackHeight);
                                    }
                                    else
                                    {
                                        anchor.setY(anchor.getY() + stackHeight);
                                    }
                                }

                                if (current.equals(series) && !point.isEmpty())
                                {
                                    labelSet.render(anchor, plusLength, minusLength);
                                }
                            }

                            float y;

                            // The point lies at the outer end of its stack: stackHeight above the
                            // baseline for positive values on a normal axis, below it for
                            // negatives, and mirrored on a reversed axis.
                            if (!valueAxis.isReversed())
                            {
                                if (value < 0.0)
                                {
                                    y = baseline + stackHeight;
                                }
                                else
                                {
                                    y = baseline - stackHeight;
                                }
                            }
                            else if (value < 0.0)
                            {
                                y = baseline - stackHeight;
                            }
                            else
                            {
                                y = baseline + stackHeight;
                            }

                            PointF location = new PointF((float)x, y);
                            // Points and indices grow together by one entry per category, so list
                            // positions equal category indices in the later pass.
                            ListUtil.add(points, location);
                            indices.addIndex(pointIndex);

                            if (current.equals(series))
                            {
                                if (showDropLines)
                                {
                                    // Drop lines run vertically from the point to dropLineBottom,
                                    // drawn with strokeRect using equal x coordinates.
                                    ShapeRenderer2.strokeRect(canvas, (float)x, y, (float)x, dropLineBottom, dropLines);
                                }

                                ListUtil.add(ownPoints, location);

                                // Labels are recorded only for non-empty points that
                                // isPointInRange accepts for the axis bounds; a point out of range
                                // still joins the line and markers.
                                if (!point.isEmpty() && isPointInRange(point, axisMax, axisMin))
                                {
                                    Object[] labelInfo = new Object[] { Integer.valueOf(seriesIndex), Integer.valueOf(pointIndex), location, categoryAxis };
                                    ListUtil.add(labels, (Object)labelInfo);
                                }
                            }
                        }
                        else
                        {
                            // A null placeholder keeps later positions aligned with category
                            // indices, and the index is still recorded.
                            ListUtil.add(points, (Object)null);
                            indices.addIndex(pointIndex);

                            if (current.equals(series))
                            {
                                ListUtil.add(ownPoints, (Object)null);
                            }
                        }
                    }

                    if (current.equals(series))
                    {
                        // The pen is made from this series' line format and disposed right after
                        // renderPoints, which runs only for this series.
                        StrokePen pen = ShapeRenderer2.createPen(current.getLineFormat());
                        renderPoints(canvas, current, points, indices, pen, plotArea);
                        pen.dispose();
                    }

                    // Every processed series adds its list here, this one included.
                    ListUtil.add(seriesPoints, (Object)points);
                }
            }

            // Per category: find the extremes across series for high-low lines and up/down bars.
            for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex)
            {
                // Screen y grows downwards, so maxY is the lowest point on screen and minY the
                // highest; hasMin needs two counted points.
                boolean hasMax = false;
                boolean hasMin = false;
                float maxY = 0.0F;
                float minY = 0.0F;
                float x = 0.0F;
                boolean hasFirst = false;
                boolean hasLast = false;
                float firstY = 0.0F;
                float lastY = 0.0F;

                for (int seriesPosition = 0; seriesPosition < seriesPoints.size(); ++seriesPosition)
                {
                    ArrayList points = (ArrayList)seriesPoints.get(seriesPosition);
                    DataPoint3 point = ((ChartSeries)stackedSeries.get(seriesPosition)).getPoints().add(pointIndex);

                    // A point counts when it has a stored location and is not deleted or hidden; x
                    // ends up as the last counted point's x.
                    if ((point == null || !point.isDeleted() && !point.isHidden()) && points.size() > pointIndex && points.get(pointIndex) != null)
                    {
                        PointF location = (PointF)points.get(pointIndex);
                        x = location.getX();

                        // The first location seeds maxY, the second is ordered against it, and
                        // later ones only widen the range. Example: y values 120, 80, 150 give
                        // maxY 150 and minY 80.
                        if (!hasMax)
                        {
                            maxY = location.getY();
                            hasMax = true;
                        }
                        else if (!hasMin)
                        {
                            if (maxY < location.getY())
                            {
                                minY = maxY;
                                maxY = location.getY();
                                hasMin = true;
                            }
                            else
                            {
                                minY = location.getY();
                                hasMin = true;
                            }
                        }
                        else
                        {
                            if (maxY < location.getY())
                            {
                                maxY = location.getY();
                            }

                            if (minY > location.getY())
                            {
                                minY = location.getY();
                            }
                        }

                        // Position 0 supplies the opening value, and the position equal to the
                        // collection's series count minus one supplies the closing value; because
                        // of the else, a one-series collection never sets hasLast.
                        if (seriesPosition == 0)
                        {
                            firstY = location.getY();
                            hasFirst = true;
                        }
                        else if (seriesPosition == seriesTotal - 1)
                        {
                            lastY = location.getY();
                            hasLast = true;
                        }
                    }
                }

                // clipLine reads the endpoints from one-element arrays, writes the clipped values
                // back and returns whether any part of the line remains; one array serves as both
                // x coordinates.
                if (series.hasHiLowLines() && hasMax && hasMin)
                {
                    float[] lineX = new float[] { x };
                    float[] startY = new float[] { maxY };
                    lineX[0] = x;
                    float[] endY = new float[] { minY };
                    boolean visible = clipLine(valueAxis.getOrientation(), plotArea, lineX, startY, lineX, endY);
                    float clippedX = lineX[0];
                    float clippedStartY = startY[0];
                    x = lineX[0];
                    float clippedEndY = endY[0];

                    if (visible)
                    {
                        ShapeRenderer2.strokeRect(canvas, x, clippedStartY, x, clippedEndY, hiLowLines);
                    }
                }

                if (series.hasUpDownBars() && hasFirst && hasLast)
                {
                    // An up/down bar is one slot divided by one plus the gap fraction, truncated
                    // to whole pixels: slotWidth 100 with gap 1.5 gives 40.
                    int barWidth = (int)(slotWidth / (1.0F + gapWidth));
                    RectangleF bar = new RectangleF();

                    // On screen a smaller y is higher, so firstY <= lastY selects the down-bar
                    // style and the reverse selects the up-bar style; equal values give a
                    // zero-height down bar centred on x.
                    if (firstY <= lastY)
                    {
                        bar.setWidth(barWidth);
                        bar.setHeight(lastY - firstY);
                        bar.setX(x - bar.getWidth() / 2.0F);
                        bar.setY(firstY);
                        drawLabelBox(canvas, downBars, bar);
                    }
                    else
                    {
                        bar.setWidth(barWidth);
                        bar.setHeight(firstY - lastY);
                        bar.setX(x - bar.getWidth() / 2.0F);
                        bar.setY(lastY);
                        drawLabelBox(canvas, upBars, bar);
                    }
                }
            }

            // Markers are drawn last, over the line, drop lines and bars, from this series'
            // points, with null entries for categories without a point.
            drawMarkers(canvas, series, ownPoints, plotArea);
            return labels;
        }
    }
}
