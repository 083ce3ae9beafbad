/*
 * Draws a line-style series and prepares its data labels. layoutLabels turns each point's category
 * index and value into plot coordinates. It then draws the series line, per-point outline strokes,
 * drop lines, fill bands and markers, and returns one record per labelled point. drawLabels2 takes
 * that returned list and places and renders each label through drawLabel. Point lists are kept
 * aligned with point indices by null placeholders, which the per-category pass and drawMarkers
 * rely on. Category axes of kind 2 are handed to layoutBars instead.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.charts.shapes.rendering.brushes.Brush;
import com.belvovio.metadata.internal.office.charts.shapes.system.drawing.collections.ListUtil;
import com.belvovio.metadata.internal.office.charts.shapes.system.drawing.geometry.LabelSize;
import com.belvovio.metadata.internal.office.charts.shapes.system.drawing.geometry.PlotArea;
import com.belvovio.metadata.internal.office.charts.shapes.system.drawing.geometry.PointF;
import com.belvovio.metadata.internal.office.charts.shapes.system.drawing.geometry.RectangleF;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static helpers, so no instance state is shared between calls; every method works on the
 * arguments and chart model it is given.
 */
final class DataLabelLayout3
{

    // Drops points lying within one unit of the last kept point; points[0] is replaced in place.
    private static void removeOverlappingPoints(PointF[][] points)
    {
        // previous is read only inside the loop, which runs only when there are at least two
        // points, so the empty start value is always replaced first.
        PointF previous = PointF.empty();
        int removed = 0;
        if (points[0].length > 0)
        {
            previous = points[0][0];
        }
        for (int i = 1; i < points[0].length; i++)
        {
            PointF current = points[0][i];
            // Stops before the count of kept points could fall below two. With three points all
            // within one unit, the first pass removes index 1, then 3 - 1 = 2 ends the loop,
            // leaving two points.
            if (points[0].length - removed <= 2)
            {
                break;
            }
            // A point is dropped only when both its X and Y lie within one unit of the last kept
            // point.
            if (Math.abs(previous.getX() - current.getX()) < 1f && Math.abs(previous.getY() - current.getY()) < 1f)
            {
                // The empty marker flags the slot for the compaction below; previous is not
                // advanced, so the next point is still compared against the last kept one.
                points[0][i] = PointF.empty();
                removed++;
            }
            else
            {
                previous = points[0][i];
            }
        }
        if (removed > 0)
        {
            // The new array is sized from the removal count, for example 5 points with 2 removed
            // gives an array of 3.
            PointF[] kept = new PointF[points[0].length - removed];
            int next = 0;
            for (int j = 0; j < points[0].length; j++)
            {
                if (!points[0][j].isEmpty())
                {
                    kept[next] = points[0][j];
                    next++;
                }
            }
            points[0] = kept;
        }
    }

    static void drawMarkers(RenderContext2 renderContext, ChartSeries chartSeries, List points, PlotArea plotArea) throws Exception
    {
        // Copies the plot area so that inset changes only the local bounds and not the caller's
        // PlotArea.
        PlotArea bounds = new PlotArea(plotArea.getLeft(), plotArea.getTop(), plotArea.getWidth(), plotArea.getHeight());
        bounds.inset(1, 1);
        for (int i = 0; i < points.size(); i++)
        {
            Object item = points.get(i);
            // Null entries stand for missing points and produce no marker, but they keep list
            // position i equal to the point index.
            if (item != null)
            {
                // The data point is fetched by list position, so the marker style and size come
                // from the point at index i.
                DataPoint3 dataPoint = chartSeries.points().add(i);
                PointF point = (PointF)item;
                // The edges count as inside; a marker is drawn only if the point is within the
                // inset bounds and its marker is visible.
                if (!(point.getX() < bounds.getLeft()) && !(point.getY() < bounds.getTop()) && !(point.getX() > bounds.getRight()) && !(point.getY() > bounds.getBottom()) && dataPoint.marker().isVisible())
                {
                    BulletLayout.drawBulletShape(renderContext, point.getX(), point.getY(), dataPoint.marker(), dataPoint.marker().getSize(), false);
                }
            }
        }
    }

    static ArrayList layoutLabels(RenderContext2 renderContext, ChartSeries chartSeries, PlotArea plotArea, float baseY, double baseValue, 
            int pointCount) throws Exception
    {
        ArrayList labels = new ArrayList();
        ChartModel chartModel = chartSeries.chartModel();
        // series types laid out together on the same axis group
        int[] seriesTypes = new int[2];
        seriesTypes[0] = 37;
        seriesTypes[1] = 40;
        int axisGroup = chartSeries.axisGroup();
        Axis categoryAxis = null;
        Axis valueAxis = null;
        if (axisGroup == 1)
        {
            categoryAxis = chartModel.primaryCategoryAxis();
            valueAxis = chartModel.primaryValueAxis();
        }
        else
        {
            categoryAxis = chartModel.secondaryCategoryAxis();
            valueAxis = chartModel.secondaryValueAxis();
        }
        // Category axes of kind 2 skip all of the work below, and baseValue is narrowed to float
        // for layoutBars.
        if (categoryAxis.kind() == 2)
        {
            return layoutBars(renderContext, chartSeries, plotArea, baseY, (float)baseValue);
        }
        SeriesCollection seriesCollection = chartModel.seriesCollection();
        // The count is read and discarded; nothing below depends on it.
        seriesCollection.getCount();
        float overlapRatio = chartSeries.overlap() / 100f;
        // On a log axis the range ends and the base are converted to log10, so offsets are linear
        // in log space, for example a range of 1 to 1000 becomes 0 to 3.
        double maxValue = (valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMaxValue()) : valueAxis.getMaxValue());
        double minValue = (valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMinValue()) : valueAxis.getMinValue());
        double scaledBase = (valueAxis.isLogScale() ? MathUtil.log10(baseValue) : baseValue);
        boolean showsOutline = chartSeries.showsOutline();
        PathStyle outlineStyle = chartSeries.outlineStyle();
        PathStyle dropLineStyle = chartSeries.dropLineStyle();
        TextLayout3 fillBandStyle = chartSeries.fillBandStyle();
        TextLayout3 fillBandStyleAlt = chartSeries.fillBandStyleAlt();
        int categoryCount = pointCount;
        // A fixed-count category axis takes its maximum value as the number of categories instead
        // of pointCount.
        if (categoryAxis.useFixedCount)
        {
            categoryCount = (int)categoryAxis.getMaxValue();
        }
        int intervals;
        // When points sit on the ticks and the chart is not stacked, n categories span n - 1
        // intervals, so 4 points over width 300 give a step of 100. A single point keeps one
        // interval to avoid dividing by zero.
        if (!categoryAxis.isBetweenTicks() && !chartModel.isStacked())
        {
            intervals = categoryCount - 1;
            if (intervals == 0)
            {
                intervals = 1;
            }
        }
        else
        {
            intervals = categoryCount;
        }
        double step = (double)plotArea.getWidth() / intervals;
        ArrayList seriesPoints = new ArrayList();
        ArrayList markerPoints = new ArrayList();
        // Only series on this series' axis group whose type is in seriesTypes take part in the
        // layout.
        List seriesList = seriesCollection.filterSeries(axisGroup, seriesTypes);
        for (int i = 0; i < seriesList.size(); i++)
        {
            ChartSeries series = (ChartSeries)seriesList.get(i);
            // In single-series mode only this series is included. Otherwise other series are
            // included only when this series has a fill band or drop lines, because only those
            // features read them.
            if ((!chartModel.isSingleSeries() || series.equals(chartSeries)) && (chartSeries.hasFillBand() || chartSeries.hasDropLines() || series.equals(chartSeries)))
            {
                int seriesId = series.seriesId();
                ArrayList linePoints = new ArrayList();
                IndexList indexList = new IndexList();
                PointCollection pointCollection = series.points();
                // Iterates pointCount even when categoryCount came from a fixed-count axis, so
                // only real points are placed.
                for (int j = 0; j < pointCount; j++)
                {
                    DataPoint3 dataPoint = pointCollection.add(j);
                    // Blank or hidden points still add a null to linePoints and their index to
                    // indexList. This keeps list position k equal to point index k for the
                    // per-category pass below.
                    if (dataPoint == null || dataPoint.isBlank() || dataPoint.isHidden())
                    {
                        ListUtil.add(linePoints, (Object)null);
                        indexList.add(j);
                        if (series.equals(chartSeries))
                        {
                            ListUtil.add(markerPoints, (Object)null);
                        }
                        continue;
                    }
                    // The +1 shifts points one unit in from the edge. With step 100, point 2 gets
                    // offset 201; between ticks with step 75, point 0 gets 1 + 37.5 = 38.5.
                    double offset = (float)step * j + 1f;
                    if (categoryAxis.isBetweenTicks() || chartModel.isStacked())
                    {
                        offset += (double)(float)(step / 2.0);
                    }
                    double x;
                    // On an inverted category axis the same offset is measured leftward from the
                    // right edge.
                    if (categoryAxis.isInverted())
                    {
                        x = plotArea.getLeft() + plotArea.getWidth() - offset;
                    }
                    else
                    {
                        x = plotArea.getLeft() + offset;
                    }
                    double y = baseY;
                    double value = dataPoint.getValue();
                    // Pixel distance from the base value. For a 0 to 100 axis, base 0 and height
                    // 200, a value of 25 gives 25 / 100 * 200 = 50.
                    double valueOffset = ((valueAxis.isLogScale() ? MathUtil.log10(value) : value) - scaledBase) / (maxValue - minValue) * plotArea.getHeight();
                    boolean overflows = false;
                    // Values beyond the full plot height are flagged, so the outline is clipped
                    // and no marker is added for the point.
                    if (valueOffset > plotArea.getHeight())
                    {
                        overflows = true;
                    }
                    DataLabelSet dataLabelSet = chartSeries.labelOptions();
                    // A label set of type 2 skips the plus/minus computation entirely.
                    if (dataLabelSet != null && dataLabelSet.getType() != 2)
                    {
                        PointF location = new PointF((float)x, baseY);
                        double plusValue = 0.0;
                        double minusValue = 0.0;
                        float plusLength = 0f;
                        float minusLength = 0f;
                        if (dataLabelSet != null)
                        {
                            // Mode 0 reads per-point plus and minus entries, mode 1 uses one fixed
                            // amount for both, and mode 2 takes a percentage of the value. Any
                            // other mode leaves both at zero.
                            switch (dataLabelSet.getMode())
                            {
                                case 0:
                                    // Points beyond the end of the plus or minus lists keep a
                                    // value of zero.
                                    if (dataLabelSet.getPlusValues().size() > j)
                                    {
                                        plusValue = dataLabelSet.resolve(dataLabelSet.getPlusValues().get(j));
                                    }
                                    if (dataLabelSet.getMinusValues().size() > j)
                                    {
                                        minusValue = dataLabelSet.resolve(dataLabelSet.getMinusValues().get(j));
                                    }
                                    break;
                                case 1:
                                    plusValue = dataLabelSet.getValue();
                                    minusValue = plusValue;
                                    break;
                                case 2:
                                    // percentage of the point's value
                                    plusValue = dataLabelSet.getValue() * value / 100.0;
                                    minusValue = plusValue;
                                    break;
                                default:
                                    break;
                            }
                            // Plus and minus amounts are scaled to pixels by the same
                            // range-to-height ratio as valueOffset, but without the log
                            // conversion.
                            plusLength = (float)plusValue / (float)(maxValue - minValue) * plotArea.getHeight();
                            minusLength = (float)minusValue / (float)(maxValue - minValue) * plotArea.getHeight();
                            // location starts on baseY and is moved by valueOffset, so it ends at
                            // the same Y as the point computed below.
                            if (!valueAxis.isInverted())
                            {
                                location.setY(location.getY() - (float)valueOffset);
                            }
                            else
                            {
                                location.setY(location.getY() + (float)valueOffset);
                            }
                        }
                        // Other series are laid out only for bands and drop lines, so only this
                        // series hands its location and lengths to the label set.
                        if (series.equals(chartSeries))
                        {
                            dataLabelSet.apply(location, plusLength, minusLength);
                        }
                    }
                    // A larger value moves the point toward smaller Y unless the value axis is
                    // inverted.
                    if (!valueAxis.isInverted())
                    {
                        y = baseY - valueOffset;
                    }
                    else
                    {
                        y = baseY + valueOffset;
                    }
                    PointF point = new PointF((float)x, (float)y);
                    ListUtil.add(linePoints, point);
                    indexList.add(j);
                    if (series.equals(chartSeries))
                    {
                        // The outline is a stroke from the point straight down or up to baseY at
                        // the same X.
                        if (showsOutline)
                        {
                            if (!overflows)
                            {
                                ShapeRenderer2.strokeRect(renderContext, (float)x, (float)y, (float)x, baseY, outlineStyle);
                            }
                            else
                            {
                                float clippedY;
                                if (!valueAxis.isInverted())
                                {
                                    // For an overflowing point this works out to baseY -
                                    // plotHeight, so the stroke stops at the full plot height
                                    // instead of at the point.
                                    clippedY = (float)(y + valueOffset - plotArea.getHeight());
                                }
                                else
                                {
                                    clippedY = (float)(y - valueOffset + plotArea.getHeight());
                                }
                                ShapeRenderer2.strokeRect(renderContext, (float)x, clippedY, (float)x, baseY, outlineStyle);
                            }
                        }
                        // Overflowing points are left out of markerPoints without a null
                        // placeholder.
                        if (!overflows)
                        {
                            ListUtil.add(markerPoints, point);
                        }
                        // Record layout read back by drawLabels2: series id, point index, computed
                        // point and category axis.
                        Object[] labelInfo = new Object[4];
                        labelInfo[0] = seriesId;
                        labelInfo[1] = j;
                        labelInfo[2] = point;
                        labelInfo[3] = categoryAxis;
                        // The range check uses the raw axis maximum and minimum, not the log
                        // values, and excludes hidden points.
                        if (isPointInRange(dataPoint, valueAxis.getMaxValue(), valueAxis.getMinValue()))
                        {
                            ListUtil.add(labels, (Object)labelInfo);
                        }
                    }
                }

                if (series.equals(chartSeries)) 
                {
                    // The brush is created only for the series being drawn and is disposed right
                    // after the line is drawn.
                    Brush fillBrush = ShapeRenderer2.createStrokePaint(series.fillBrush());

                    drawSeriesLine(renderContext, chartSeries, linePoints, indexList, fillBrush, plotArea);
                    fillBrush.dispose();
                }

                // Each included series' list is kept, including other series, so the per-category
                // pass can compare them.
                ListUtil.add(seriesPoints, (Object)linePoints);
            }
        }
        // For each category k, collects the Y of every series that has a point there. The largest
        // and smallest Y drive drop lines, and the Y of the first and last series lists drive fill
        // bands.
        for (int k = 0; k < pointCount; k++)
        {
            boolean hasHigh = false;
            boolean hasLow = false;
            float highY = 0f;
            float lowY = 0f;
            float x = 0f;
            boolean hasFirst = false;
            boolean hasLast = false;
            float firstY = 0f;
            float lastY = 0f;
            for (int l = 0; l < seriesPoints.size(); l++)
            {
                ArrayList points = (ArrayList)seriesPoints.get(l);
                if (points.size() > k && points.get(k) != null)
                {
                    PointF point = (PointF)points.get(k);
                    x = point.getX();
                    // The first point sets highY and the second sets lowY by ordering the pair.
                    // Later points only widen the range, so Y values 40, 10, 25 give high 40 and
                    // low 10.
                    if (!hasHigh)
                    {
                        highY = point.getY();
                        hasHigh = true;
                    }
                    else if (!hasLow)
                    {
                        if (highY < point.getY())
                        {
                            lowY = highY;
                            highY = point.getY();
                            hasLow = true;
                        }
                        else
                        {
                            lowY = point.getY();
                            hasLow = true;
                        }
                    }
                    else
                    {
                        if (highY < point.getY())
                        {
                            highY = point.getY();
                        }
                        if (lowY > point.getY())
                        {
                            lowY = point.getY();
                        }
                    }
                    // First and last are taken by list position. With a single series list only
                    // firstY is set, so no band is drawn.
                    if (l == 0)
                    {
                        firstY = point.getY();
                        hasFirst = true;
                    }
                    else if (l == seriesPoints.size() - 1)
                    {
                        lastY = point.getY();
                        hasLast = true;
                    }
                }
            }

            // A drop line needs at least two series with a point at this category.
            if (chartSeries.hasDropLines() && hasHigh && hasLow)
            {
                float[] startX = new float[1];
                float[] startY = new float[1];
                startX[0] = x;
                startY[0] = highY;
                float[] endX = new float[1];
                float[] endY = new float[1];
                endX[0] = x;
                endY[0] = lowY;
                // Only the clamped start X is written back to x, which the fill band below reuses.
                boolean visible = clampToBounds(valueAxis.getLabelPadding(), plotArea, startX, startY, endX, endY);
                x = startX[0];
                if (visible)
                {
                    ShapeRenderer2.strokeRect(renderContext, x, startY[0], x, endY[0], dropLineStyle);
                }
            }

            if (chartSeries.hasFillBand() && hasFirst && hasLast)
            {
                // The band narrows as overlap grows; with step 100 and overlap 50 the width is
                // (int)(100 / 1.5) = 66.
                int width = (int)(step / (1f + overlapRatio));
                RectangleF rect = new RectangleF();
                // The band always starts at the smaller Y, and the style chosen depends on whether
                // the first series' Y is at or above the last series' Y.
                if (firstY <= lastY)
                {
                    rect.setWidth(width);
                    rect.setHeight(lastY - firstY);
                    rect.setX(x - rect.getWidth() / 2f);
                    rect.setY(firstY);
                    drawLabelBox(renderContext, fillBandStyleAlt, rect);
                }
                else
                {
                    rect.setWidth(width);
                    rect.setHeight(firstY - lastY);
                    rect.setX(x - rect.getWidth() / 2f);
                    rect.setY(lastY);
                    drawLabelBox(renderContext, fillBandStyle, rect);
                }
            }
        }

        // Markers are drawn last, after the line, outlines, drop lines and bands.
        drawMarkers(renderContext, chartSeries, markerPoints, plotArea);
        return labels;
    }

    private static boolean isPointInRange(DataPoint3 dataPoint, double max, double min)
    {
        // Hidden points are rejected before their value is looked at.
        if (dataPoint.isHidden())
        {
            return false;
        }
        // Both limits are inclusive, so a value equal to max or min is in range.
        if (dataPoint.getValue() > max)
        {
            return false;
        }
        if (dataPoint.getValue() < min)
        {
            return false;
        }
        return true;
    }

    // Returns false when the segment lies wholly outside the plot area; otherwise clamps its ends to the area widened by 1.5 * padding.
    private static boolean clampToBounds(int padding, PlotArea plotArea, float[] startX, float[] startY, float[] endX, float[] endY)
    {
        float margin = (float)padding * 1.5f;
        // These four checks reject the segment when both ends lie beyond the same edge by at least
        // the margin.
        if (startX[0] + margin <= plotArea.getLeft() && endX[0] + margin <= plotArea.getLeft())
        {
            return false;
        }
        if (startX[0] - margin >= plotArea.getRight() && endX[0] - margin >= plotArea.getRight())
        {
            return false;
        }
        if (startY[0] + margin <= plotArea.getTop() && endY[0] + margin <= plotArea.getTop())
        {
            return false;
        }
        if (startY[0] - margin >= plotArea.getBottom() && endY[0] - margin >= plotArea.getBottom())
        {
            return false;
        }
        // Each end is clamped independently. With padding 4 the margin is 6, so with left 10 a
        // start X of 2 (2 + 6 < 10) becomes 10 - 6 = 4.
        if (startX[0] + margin < plotArea.getLeft())
        {
            startX[0] = plotArea.getLeft() - margin;
        }
        if (startX[0] - margin > plotArea.getRight())
        {
            startX[0] = plotArea.getRight() + margin;
        }
        if (endX[0] + margin < plotArea.getLeft())
        {
            endX[0] = plotArea.getLeft() - margin;
        }
        if (endX[0] - margin > plotArea.getRight())
        {
            endX[0] = plotArea.getRight() + margin;
        }
        if (startY[0] + margin < plotArea.getTop())
        {
            startY[0] = plotArea.getTop() - margin;
        }
        if (startY[0] - margin > plotArea.getBottom())
        {
            startY[0] = plotArea.getBottom() + margin;
        }
        if (endY[0] + margin < plotArea.getTop())
        {
            endY[0] = plotArea.getTop() - margin;
        }
        if (endY[0] - margin > plotArea.getBottom())
        {
            endY[0] = plotArea.getBottom() + margin;
        }
        return true;
    }

    static void drawLabels2(RenderContext2 renderContext, ChartModel chartModel, ArrayList labels) throws Exception
    {
        for (int i = 0; i < labels.size(); i++)
        {
            Object[] labelInfo = (Object[])labels.get(i);
            int seriesIndex = (Integer)labelInfo[0];
            int pointIndex = (Integer)labelInfo[1];
            PointF point = (PointF)labelInfo[2];
            Axis axis = (Axis)labelInfo[3];
            // Labels may take at most 20% of the plot size, for example 100 when the plot size is
            // 500.
            int maxWidth = (int)(chartModel.getPlotSize() * 0.2f);
            // Label state for the point is reset before drawLabel measures and places it.
            NumberFormatter.resetLabel(chartModel, seriesIndex, pointIndex);
            drawLabel(renderContext, axis, seriesIndex, pointIndex, point, maxWidth);
        }
    }

    static void drawLabel(RenderContext2 renderContext, Axis axis, int seriesIndex, int pointIndex, PointF point, int maxWidth) throws Exception
    {
        SeriesCollection seriesCollection = axis.getModel().seriesCollection();
        // The series and point are looked up again from the axis' model rather than taken from the
        // record.
        ChartSeries chartSeries = seriesCollection.seriesByIndex(seriesIndex);
        DataPoint3 dataPoint = chartSeries.points().add(pointIndex);
        DataLabel dataLabel = dataPoint.label();
        LabelSize labelSize = NumberFormatter.measureLabel(renderContext, axis, seriesCollection, seriesIndex, pointIndex, maxWidth);
        // Base gap of 4 between point and label, widened below by half the marker size.
        float offset = 4.0f;
        // series types 12 and 13 take the point's own marker size
        if (chartSeries.getType() != 12 && chartSeries.getType() != 13)
        {
            if (dataPoint.marker().getStyle() != 1)
            {
                // Half the marker size is truncated, so size 7 adds 3 and the offset becomes 7.
                // Marker style 1 adds nothing.
                offset += (float)(int)(dataPoint.marker().getSize() / 2f);
            }
        }
        else
        {
            // For types 12 and 13 the point's own markerSize is halved without truncation, so 7
            // adds 3.5.
            offset += dataPoint.markerSize / 2f;
        }

        int position = dataLabel.getPosition();
        // Position 9 is resolved from the series type, looked up by seriesAt rather than
        // seriesByIndex.
        if (position == 9)
        {
            // default position follows the series type
            position = NumberFormatter.toLabelPosition(seriesCollection.seriesAt(seriesIndex).getType());
        }

        float left = 0f;
        float top = 0f;
        switch (position)
        {
            case 1:
                // centered on the point
                left = point.getX() - labelSize.getWidth() / 2f;
                top = point.getY() - labelSize.getHeight() / 2f;
                break;  
            case 5:
                // above the point
                left = point.getX() - labelSize.getWidth() / 2f;
                // Above places the label's bottom edge at the offset plus labelGap above the
                // point.
                top = point.getY() - labelSize.getHeight() - offset - NumberFormatter.labelGap;
                break;
            case 6:
                // below the point
                left = point.getX() - labelSize.getWidth() / 2f;
                top = point.getY() + offset + NumberFormatter.labelGap;
                break;
            case 7:
                // left of the point
                left = point.getX() - labelSize.getWidth() - offset;
                top = point.getY() - labelSize.getHeight() / 2f;
                if (dataLabel.isPadded())
                {
                    // labelGap is added only for padded labels, and only for left and right
                    // placement.
                    left -= (float)NumberFormatter.labelGap;
                }
                break;
            default:
                // right of the point
                left = point.getX() + offset;
                top = point.getY() - labelSize.getHeight() / 2f;
                if (dataLabel.isPadded())
                {
                    left += (float)NumberFormatter.labelGap;
                }
                break;
        }
        // Left and top are rounded while width and height are rounded up, so the stored bounds
        // never come out smaller than the measured label.
        dataLabel.layout().originalBounds = new PlotArea(MathUtil.round((double)left), MathUtil.round((double)top), MathUtil.ceil((double)labelSize.getWidth()), MathUtil.ceil((double)labelSize.getHeight()));
        dataLabel.layout().update();
        // Label state is reset again after layout and before rendering.
        NumberFormatter.resetLabel(chartSeries.chartModel(), seriesIndex, pointIndex);
        // Rendering uses currentBounds as set by update, not the stored originalBounds.
        NumberFormatter.renderLabel(renderContext, axis, seriesCollection, seriesIndex, pointIndex, dataLabel.layout().currentBounds);
    }
}
