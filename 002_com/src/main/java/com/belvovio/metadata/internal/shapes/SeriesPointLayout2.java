/*
 * Turns area-chart series values into screen points, data-label entries and fill paths. The 2D
 * entry methods pick primary or secondary axes by the series type code, and every entry method
 * hands date axes (axis type 2) to a twin that spaces categories by converted spans. Each derives
 * an x step from the plot width and a y from each value, then connectSeriesPoints or
 * connectMultiGroupPoints writes positions onto the data points, appends label entries to the
 * returned list and adds paths inside a saved render state. Stacked variants add the lower series
 * of the group, and the 3D methods project near/far point pairs from the plot bounds and rotation
 * into faces.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.engine.shapes.drawing.core.collections.ListUtil;
import com.belvovio.metadata.internal.office.engine.shapes.drawing.core.geometry.PlotArea;
import com.belvovio.metadata.internal.office.engine.shapes.drawing.core.geometry.PointF;
import com.belvovio.metadata.internal.office.engine.shapes.drawing.core.geometry.RectangleF;
import com.belvovio.metadata.internal.office.engine.shapes.drawing.core.geometry.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.engine.shapes.drawing.core.geometry.drawing2d.GraphicsState;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes the screen positions of area-series points, collects the
 * data-label anchors and builds the filled outline paths of the series.
 *
 * <p>Plain, stacked and percent-stacked layouts are supported, both for
 * evenly spaced categories and for date axes (axis type 2), as well as
 * the 3D variants drawn from the chart's plot bounds.</p>
 */
final class SeriesPointLayout2
{
    /**
     * Lays out the points of a plain (non-stacked) series.
     *
     * @return label entries of the form {shape index, point index, position, axis}
     */
    static ArrayList layoutSeriesPoints(RenderContext2 renderContext,
                                        ChartModel2 chart,
                                        Shape2 series,
                                        PlotArea plotArea,
                                        float baseline,
                                        double value,
                                        int count) throws Exception
    {
        // The returned list is filled only by connectSeriesPoints through its labelPosList
        // parameter. With fewer than two points the method returns at once, so no positions are
        // written onto the data points, no path is added and the caller gets an empty list.
        ArrayList result = new ArrayList<>();
        if (count < 2)
        {
            return result;
        }

        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;

        // Type code 1 selects the primary category and value axes, and any other code selects the
        // secondary pair. A series on a secondary axis is therefore scaled against that axis's own
        // minimum, maximum and reversal flags.
        if (series.getTypeCode() == 1)
        {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }

        // Date axes place every point by its own category value
        if (categoryAxis.getAxisType() == 2)
        {
            // The date-axis twin receives the crossing value narrowed to float and takes its point
            // count from the grid's resolved point list, so the count argument does not reach it.
            return layoutSeriesPointsFixed(renderContext, chart, series, plotArea, baseline, (float) value);
        }

        chart.getMergedGrid().getCount();

        // On a logarithmic value axis the maximum, minimum and crossing value pass through toLog
        // before the ratio below is formed; on a linear axis they are used as stored. Linear
        // example: min 0, max 100, origin 0 and a 200-pixel plot give a value of 25 a height of 25
        // / 100 × 200 = 50 pixels.
        double maxV = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMax()) : valueAxis.getMax();
        double minV = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMin()) : valueAxis.getMin();
        double origin = valueAxis.isLogarithmic() ? valueAxis.toLog(value) : value;

        boolean fliph = series.isFlipH();
        ShapeFormat connEnd = series.getConnectorEnd();

        // dcnt decides how many steps the plot width is split into. It starts as the point count,
        // but when the category axis's reversed field is set it becomes the axis maximum truncated
        // to int, e.g. a maximum of 6.0 gives 6 whatever count is.
        int dcnt = count;
        if (categoryAxis.reversed)
        {
            dcnt = (int) categoryAxis.getMax();
        }

        // Compute horizontal step for each category
        float stepSpan;
        // On ticks, n categories span n - 1 gaps, so the first point sits on the left edge and the
        // last on the right edge; a single gap count of 0 is forced to 1 so the division below
        // cannot be by zero. halfOffset adds half a gap. Between ticks each category owns a full
        // cell, so the span is n.
        if (!categoryAxis.isBetweenTicks() && !chart.isCrossBetween())
        {
            stepSpan = dcnt - 1;
            if (stepSpan == 0.0F)
            {
                stepSpan = 1.0F;
            }
            if (categoryAxis.halfOffset)
            {
                stepSpan += 0.5F;
            }
        }
        else
        {
            stepSpan = dcnt;
        }

        // Worked example with width 400 and 5 categories: on ticks the span is 4 and xStep 100, so
        // points land at offsets 0 to 400; with halfOffset the span is 4.5 and xStep about 88.9,
        // leaving half a step after the last point; between ticks the span is 5 and xStep 80.
        double xStep = (double) plotArea.getWidth() / stepSpan;
        series.getIndexInSlide();

        // ptsArray and ptIndices are only changed together through insertSorted, and
        // connectSeriesPoints reads them at the same position, so entry k of ptIndices is the
        // paragraph index of the point stored at entry k of ptsArray.
        ArrayList ptsArray = new ArrayList<>();       // marker positions
        ArrayList ptIndices = new ArrayList<>();      // original point indices
        // hiddenIdx stores paragraph indices, not positions in ptsArray; connectSeriesPoints tests
        // each ptIndices entry against it with containsIndex.
        ArrayList hiddenIdx = new ArrayList<>();      // indices of hidden points

        DataPointCollection paragraphs = series.getParagraphs();

        // Each of the count categories produces exactly one point: a shown value is placed at its
        // height, anything else goes on the baseline and is recorded as hidden, so the x spacing
        // never depends on which points are hidden.
        for (int i = 0; i < count; i++)
        {
            DataPoint2 pDp = paragraphs.get(i);
            // xStep is narrowed to float before the multiply. For i = 3 and xStep 80 the offset is
            // 240; between ticks half a step (40) is added to centre the point in its cell, giving
            // 280.
            double offset = (float) xStep * i;

            // Apply offset for axis crossing between ticks
            if (categoryAxis.isBetweenTicks() || chart.isCrossBetween())
            {
                offset += (float) (xStep / 2.0);
            }

            double x;
            // A reversed category axis measures the offset from the right edge: with plot x 50,
            // width 400 and offset 100 the point lands at 350 instead of 150.
            if (categoryAxis.isReversed())
            {
                x = plotArea.getX() + plotArea.getWidth() - offset;
            }
            else
            {
                x = plotArea.getX() + offset;
            }

            // When the chart reports a nonzero offset count, points that isVisiblePoint rejects
            // are still treated as shown. Such a point may even be null, which is why the value
            // read and the label gate below both check pDp for null.
            boolean isShown = isVisiblePoint(pDp);
            if (!isShown && chart.getOffsetCount() != 0)
            {
                isShown = true;
            }

            if (isShown)
            {
                // A null point forced to be shown counts as 0.0. The height is signed: with origin
                // 0, range 100 and a 200-pixel plot, a value of -10 gives -20, which moves y to
                // the other side of the baseline.
                double pointVal = pDp == null ? 0.0 : pDp.getValue();
                double height = (pointVal - origin) / (maxV - minV) * plotArea.getHeight();

                double y;
                // The baseline is the screen y of the crossing value. On a normal value axis a
                // positive height gives a smaller y, on a reversed axis a larger one; e.g.
                // baseline 300 and height 50 give 250 or 350.
                if (!valueAxis.isReversed())
                {
                    y = baseline - height;
                }
                else
                {
                    y = baseline + height;
                }

                PointF newPt = new PointF((float) x, (float) y);
                // The point and its paragraph index i are inserted in one call so the two lists
                // stay aligned for the connect pass.
                LayoutUtils.insertSorted(newPt, ptsArray, ptIndices, i);

                // Compute data-label offset if data labels are shown
                SeriesLabelStyle dLbl = series.getFillFormat();
                float dLblLeft = 0.0F;
                float dLblTop = 0.0F;

                // Offsets are computed only when a label style exists, its mode is not 2, and the
                // point exists and is not suppressed. Otherwise they stay 0, but applyOffset below
                // still runs whenever the style is non-null.
                if (dLbl != null && dLbl.getMode() != 2 && pDp != null && !pDp.isSuppressed())
                {
                    // computeOffsets hands back its two results through these one-element arrays;
                    // sarr[0] becomes the left offset and larr[0] the top offset, both still in
                    // value units.
                    double[] sarr = {0.0};
                    double[] larr = {0.0};

                    FaceGeometry.computeOffsets(valueAxis, dLbl, pointVal, i, paragraphs, count, sarr, larr);
                    double dLblPosDiffX = sarr[0];
                    double dLblPosDiffY = larr[0];

                    // Linear axis: value-space differences become pixels by the same ratio as
                    // point heights, e.g. a difference of 10 on a 0..100 axis with a 200-pixel
                    // plot gives 20 pixels.
                    if (!valueAxis.isLogarithmic())
                    {
                        dLblLeft = (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                        dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight();
                    }
                    else
                    {
                        // Logarithmic axis: both offsets are taken relative to pointYScreen, the
                        // point value scaled by the same ratio. Example: value 50, range 100 and
                        // height 200 give pointYScreen 100; a scaled sarr[0] of 30 then yields
                        // dLblLeft 70, and a scaled larr[0] of 130 yields dLblTop 30.
                        float pointYScreen = (float) pointVal / (float) (maxV - minV) * plotArea.getHeight();
                        dLblLeft = pointYScreen - (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                        dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight() - pointYScreen;
                    }
                }

                // applyOffset receives the new point even when both offsets are zero, so every
                // shown point of a series with a label style passes through it.
                if (dLbl != null)
                {
                    dLbl.applyOffset(newPt, dLblLeft, dLblTop);
                }
            }
            else
            {
                // Hidden point: place on baseline
                LayoutUtils.insertSorted(new PointF((float) x, baseline), ptsArray, ptIndices, i);
                // The hidden point still holds a slot in the point lists, so its neighbours keep
                // their x positions; recording its index lets the fill pass break the area at this
                // category.
                ListUtil.add(hiddenIdx, Integer.valueOf(i));
            }
        }

        // The connect step writes final positions onto the data points and adds the fill paths; it
        // appends label entries to result, which is then returned.
        connectSeriesPoints(renderContext, series, ptsArray, ptIndices, hiddenIdx,
            baseline, fliph, connEnd, result, categoryAxis, plotArea);

        return result;
    }

    /**
     * A point is visible when it exists, is not missing and is not an
     * unformatted placeholder.
     */
    private static boolean isVisiblePoint(DataPoint2 point)
    {
        // The null test must come first because every later test dereferences the point.
        if (point == null)
        {
            return false;
        }
        if (point.isMissing())
        {
            return false;
        }
        // A placeholder still counts as visible when its own format reports a nonzero offset
        // count, so only unformatted placeholders are dropped. getFormat() is dereferenced without
        // a null check, so any point reaching this line needs a format.
        if (point.getFormat().getOffsetCount() == 0 && point.isPlaceholder())
        {
            return false;
        }
        return true;
    }

    /**
     * Plain series layout on a date axis.
     */
    private static ArrayList layoutSeriesPointsFixed(RenderContext2 renderContext,
                                                     ChartModel2 chart,
                                                     Shape2 series,
                                                     PlotArea plotArea,
                                                     float baseline,
                                                     float value) throws Exception
    {
        // There is no count guard here: the number of points is the size of the resolved point
        // list, and connectSeriesPoints stops before drawing when fewer than two points result.
        ArrayList result = new ArrayList<>();
        int seriesType = series.getTypeCode();
        chart.getMergedGrid().getCount();

        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;
        PointIndexList pointList;

        // The resolved point list comes from the primary or secondary item set that matches the
        // chosen axes; chart.isFlipped() is passed to every conversion so positions and indices
        // are computed in one orientation.
        if (seriesType == 1)
        {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
            pointList = SeriesPointProvider.resolve(chart.getMergedGrid().getPrimaryItems(), chart.isFlipped());
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            pointList = SeriesPointProvider.resolve(chart.getMergedGrid().getSecondaryItems(), chart.isFlipped());
        }

        // The value range is used as stored, without log conversion, and the crossing value is
        // subtracted directly from each point value below.
        double minV = valueAxis.getMin();
        double maxV = valueAxis.getMax();

        boolean fliph = series.isFlipH();
        ShapeFormat connEnd = series.getConnectorEnd();

        // dcnt bounds the paragraph lookup below, so each index from 0 to dcnt - 1 is read from
        // the series paragraphs.
        int dcnt = pointList.size();

        // axisScale and the truncated axis minimum and maximum feed AxisValueConverter, which
        // measures distances along the date axis in the unit getUnit reports.
        int axisScale = categoryAxis.getUnit();
        int axMinIn = (int) categoryAxis.getMin();
        int axMaxIn = (int) categoryAxis.getMax();

        float stepSpan;
        // Same rule as the category version, but the gap count is the converted span from axis
        // minimum to maximum: a span of 30 gives 30 steps on ticks, 30.5 with halfOffset, 31
        // between ticks, and 1 when the span is 0.
        if (!categoryAxis.isBetweenTicks() && !chart.isCrossBetween())
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped());
            if (stepSpan == 0.0F)
            {
                stepSpan = 1.0F;
            }
            if (categoryAxis.halfOffset)
            {
                stepSpan += 0.5F;
            }
        }
        else
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped()) + 1;
        }

        // Example: a 310-pixel plot and a span of 30 between ticks (31 steps) give xStep 10.
        double xStep = (double) plotArea.getWidth() / stepSpan;
        series.getIndexInSlide();

        ArrayList ptsArray = new ArrayList<>();
        ArrayList ptIndices = new ArrayList<>();
        ArrayList hiddenIdx = new ArrayList<>();

        // Every resolved item produces one point, visible or hidden, so the paired lists always
        // have dcnt entries.
        for (int i = 0; i < dcnt; i++)
        {
            DataPoint2 pDp = series.getParagraphs().get(i);

            // categoryIndex is the converted position of the i-th resolved item; the -1000 case is
            // tested below before the point counts as visible.
            int categoryIndex = AxisValueConverter.convertIndex(axisScale, pointList.get(i), chart.isFlipped());

            // The x offset is the converted span from the axis minimum to this category times
            // xStep; with xStep 10 and a span of 12 the point sits 120 pixels in, plus 5 when
            // centred between ticks.
            float pointPos = (float) (xStep * AxisValueConverter.convertSpan(axisScale, categoryIndex, axMinIn, chart.isFlipped()));
            float xTicksSteps = (float) (xStep * AxisValueConverter.convertSpan(axisScale,
                AxisValueConverter.convertPosition(categoryAxis.getUnit(), categoryAxis.getBaseStep(),
                    (int) categoryAxis.getBaseCount(), categoryIndex, chart.isFlipped()),
                categoryIndex, chart.isFlipped()));

            if (categoryAxis.isBetweenTicks() || chart.isCrossBetween())
            {
                pointPos += (float) (xStep / 2.0);
            }

            float x;
            // A reversed category axis measures pointPos from the right edge of the plot area
            // instead of the left.
            if (categoryAxis.isReversed())
            {
                x = plotArea.getX() + plotArea.getWidth() - pointPos;
            }
            else
            {
                x = plotArea.getX() + pointPos;
            }

            // -1000 marks a category outside the axis range
            if (isVisiblePoint(pDp) && categoryIndex != -1000)
            {
                // isVisiblePoint has already rejected null points, so pDp is dereferenced without
                // a further check; there is no override here that forces rejected points to be
                // shown.
                float pointVal = (float) pDp.getValue();
                // Example: value 40, crossing value 0, range 0..80 and a 160-pixel plot give a
                // height of 80, so y lies 80 pixels from the baseline, on the side chosen by the
                // value axis reversal.
                float height = (float) ((pointVal - value) / (maxV - minV) * plotArea.getHeight());

                float y;
                if (!valueAxis.isReversed())
                {
                    y = baseline - height;
                }
                else
                {
                    y = baseline + height;
                }

                PointF newPt = new PointF(x, y);
                LayoutUtils.insertSorted(newPt, ptsArray, ptIndices, i);

                // Compute data-label offset
                SeriesLabelStyle dLbl = series.getFillFormat();
                float dLblLeft = 0.0F;
                float dLblTop = 0.0F;

                // pDp is known to be non-null here, so only the label mode and the suppressed flag
                // gate the offset calculation; dcnt is passed as the point count.
                if (dLbl != null && dLbl.getMode() != 2 && !pDp.isSuppressed())
                {
                    double[] sarr = {0.0};
                    double[] larr = {0.0};

                    FaceGeometry.computeOffsets(valueAxis, dLbl, pointVal, i, series.getParagraphs(), dcnt, sarr, larr);
                    double dLblPosDiffX = sarr[0];
                    double dLblPosDiffY = larr[0];

                    if (!valueAxis.isLogarithmic())
                    {
                        dLblLeft = (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                        dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight();
                    }
                    else
                    {
                        // pointVal is already a float, so the scaled point height is computed in
                        // float without a cast.
                        float pointYScreen = pointVal / (float) (maxV - minV) * plotArea.getHeight();
                        dLblLeft = pointYScreen - (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                        dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight() - pointYScreen;
                    }
                }

                if (dLbl != null)
                {
                    dLbl.applyOffset(newPt, dLblLeft, dLblTop);
                }
            }
            else
            {
                // Hidden point placed on baseline
                LayoutUtils.insertSorted(new PointF(x, baseline), ptsArray, ptIndices, i);
                // The paragraph index is recorded so the fill pass can break the area at this
                // category.
                ListUtil.add(hiddenIdx, Integer.valueOf(i));
            }
        }

        // Positions, label entries and fill paths are produced by the same connect step as the
        // category version.
        connectSeriesPoints(renderContext, series, ptsArray, ptIndices, hiddenIdx,
            baseline, fliph, connEnd, result, categoryAxis, plotArea);

        return result;
    }

    /**
     * Lays out a stacked series on top of the series stacked below it.
     */
    static ArrayList layoutStackedSeriesPoints(RenderContext2 renderContext,
                                               ChartModel2 chart,
                                               Shape2 series,
                                               PlotArea plotArea,
                                               float baseline,
                                               int count) throws Exception
    {
        // Fewer than two categories give an empty result and nothing drawn.
        ArrayList result = new ArrayList<>();
        if (count < 2)
        {
            return result;
        }

        // The type code selects the axis pair and is also passed with the group number to every
        // grid lookup below, so stacking considers only series registered under that type and
        // group.
        int type = series.getTypeCode();
        // group is fixed at 1 here; the percent-stacked layout uses 2, so the two kinds of stack
        // are looked up separately in the grid.
        int group = 1;
        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;
        if (type == 1)
        {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }

        if (categoryAxis.getAxisType() == 2)
        {
            // The date-axis twin recomputes the point count from the resolved point list; only the
            // type code is forwarded, not count.
            return layoutStackedPointsOfGroup(renderContext, chart, series, plotArea, baseline, type);
        }

        // Y position of the zero value
        float startPos;
        // startPos is the screen y of value 0: the fraction max / (max - min) of the height,
        // measured from the top, or from the bottom on a reversed axis. Example: min -50, max 100,
        // top 20, height 300 give 20 + 100 / 150 × 300 = 220.
        if (!valueAxis.isReversed())
        {
            startPos = plotArea.getY()
                + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        else
        {
            startPos = plotArea.getBottom()
                - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }

        MergedGrid mergedGrid = chart.getMergedGrid();
        mergedGrid.getCount();
        double minV = valueAxis.getMin();
        double maxV = valueAxis.getMax();

        boolean fliph = series.isFlipH();
        ShapeFormat connEnd = series.getConnectorEnd();

        // Step count and xStep follow the same rules as the plain layout, including the
        // axis-maximum override when the reversed field is set.
        int dcnt = count;
        if (categoryAxis.reversed)
        {
            dcnt = (int) categoryAxis.getMax();
        }

        float stepSpan;
        if (!categoryAxis.isBetweenTicks() && !chart.isCrossBetween())
        {
            stepSpan = dcnt - 1;
            if (stepSpan == 0.0F)
            {
                stepSpan = 1.0F;
            }
            if (categoryAxis.halfOffset)
            {
                stepSpan += 0.5F;
            }
        }
        else
        {
            stepSpan = dcnt;
        }

        double xStep = (double) plotArea.getWidth() / stepSpan;

        // One point list and one index list are appended per entry of seriesList, in the same
        // order, so position s in these lists matches seriesList.get(s).
        ArrayList stkSeriesPntsList = new ArrayList<>();
        ArrayList stkDpIndexList = new ArrayList<>();

        // pSeries lists the group in grid order; the first cid entries are the series whose values
        // are added below this one.
        List pSeries = mergedGrid.getSeriesForGroup(type, group);

        // The series directly below this one and this series itself
        ArrayList seriesList = new ArrayList<>();

        // seriesList holds at most two series: the one at seridx - 1 in the group, when there is
        // one, followed by the series being laid out. The lower series is processed first so its
        // points exist as the band's lower edge and as the fallback for missing values.
        int seridx = mergedGrid.indexOfSeries(series, type, group);
        Shape2 presp = null;

        if (seridx > 0)
        {
            presp = mergedGrid.getSeriesAt(seridx - 1, type, group);
        }

        if (presp != null)
        {
            ListUtil.add(seriesList, presp);
        }

        ListUtil.add(seriesList, series);

        // s is 0 for the lower series and 1 for the series being laid out, or 0 when it is the
        // bottom of the group.
        for (int s = 0; s < seriesList.size(); s++)
        {
            Shape2 oprp = (Shape2) seriesList.get(s);

            // cid is the series' own position in the group and limits the summation loop below to
            // the series before it.
            int cid = mergedGrid.indexOfSeries(oprp, type, group);
            int shapeIndex = oprp.getIndexInSlide();

            ArrayList pntsArray = new ArrayList<>();
            ArrayList pntIdxList = new ArrayList<>();

            // Paragraphs are looked up through mergedGrid.getSeries by slide index rather than
            // read from oprp directly; the label offsets below receive this same collection.
            DataPointCollection ptarr = mergedGrid.getSeries(shapeIndex).getParagraphs();

            for (int i = 0; i < count; i++)
            {
                DataPoint2 dp = ptarr.get(i);

                // The x placement is the same per-category formula as the plain layout, so every
                // series of the stack shares its x positions.
                double offset = (float) xStep * i;
                if (categoryAxis.isBetweenTicks() || chart.isCrossBetween())
                {
                    offset += (float) (xStep / 2.0);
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

                if (dp != null)
                {
                    // vt is this series' own value and vts the cumulative top of the stack.
                    // Example: lower series with 10 and 20 and this series with 5 give vts 35;
                    // null points below are skipped and add nothing.
                    double vt = dp.getValue();
                    double vts = vt;
                    // Add the values of the series stacked below
                    for (int k = 0; k < cid; k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(i);
                        if (_dp != null)
                        {
                            vts += _dp.getValue();
                        }
                    }

                    // The height uses the absolute cumulative value and the sign picks the side of
                    // startPos. With range 150 and height 300, vts 35 gives 70 pixels above
                    // startPos and -35 gives 70 below on a normal axis; a reversed axis swaps the
                    // sides, and vts exactly 0 lands on startPos.
                    float height1 = (float) (Math.abs(vts)
                        / (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight());

                    float y;
                    if (!valueAxis.isReversed())
                    {
                        if (vts <= 0.0)
                        {
                            y = startPos + height1;
                        }
                        else
                        {
                            y = startPos - height1;
                        }
                    }
                    else if (vts <= 0.0)
                    {
                        y = startPos - height1;
                    }
                    else
                    {
                        y = startPos + height1;
                    }

                    PointF newPt = new PointF((float) x, y);
                    // The lower series' points are inserted the same way, so both lists have one
                    // entry per category.
                    LayoutUtils.insertSorted(newPt, pntsArray, pntIdxList, i);

                    // Only the series being laid out gets label offsets; the lower series
                    // contributes geometry only.
                    if (oprp.equals(series))
                    {
                        SeriesLabelStyle dLbl = series.getFillFormat();
                        float dLblLeft = 0.0F;
                        float dLblTop = 0.0F;

                        if (dLbl != null && dLbl.getMode() != 2 && !dp.isSuppressed())
                        {
                            double[] sarr = {0.0};
                            double[] larr = {0.0};

                            // Label offsets use the series' own value vt, not the stacked total
                            // vts, so the offset is measured in the series' own value units.
                            FaceGeometry.computeOffsets(valueAxis, dLbl, vt, i, ptarr, count, sarr, larr);
                            double dLblPosDiffX = sarr[0];
                            double dLblPosDiffY = larr[0];

                            if (!valueAxis.isLogarithmic())
                            {
                                dLblLeft = (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                                dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight();
                            }
                            else
                            {
                                float pointYScreen = (float) vt / (float) (maxV - minV) * plotArea.getHeight();
                                dLblLeft = pointYScreen - (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                                dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight() - pointYScreen;
                            }
                        }

                        if (dLbl != null)
                        {
                            dLbl.applyOffset(newPt, dLblLeft, dLblTop);
                        }
                    }
                }
                else
                {
                    // Missing point: reuse the nearest point of a lower series
                    PointF newPt = new PointF((float) x, baseline);
                    // For s = 1 the loop checks position i of the lower series' list; when that
                    // entry exists the new point reuses the same PointF, so both band edges meet
                    // there and the band has zero height at that category. For s = 0 the body
                    // never runs.
                    for (int u = s; u > 0; u--)
                    {
                        if (((ArrayList) stkSeriesPntsList.get(u - 1)).get(i) != null)
                        {
                            newPt = (PointF) ((ArrayList) stkSeriesPntsList.get(u - 1)).get(i);
                            break;
                        }
                    }

                    // The bottom entry of seriesList always falls back to the baseline for a null
                    // value.
                    if (s == 0)
                    {
                        newPt = new PointF((float) x, baseline);
                    }

                    LayoutUtils.insertSorted(newPt, pntsArray, pntIdxList, i);
                }
            }

            // Lists are appended in seriesList order so connectMultiGroupPoints can take the last
            // entry as the series being drawn and the one before it as its lower edge.
            ListUtil.add(stkSeriesPntsList, (Object) pntsArray);
            ListUtil.add(stkDpIndexList, (Object) pntIdxList);
        }

        // The flip flag and connector format of the series being laid out are forwarded for the
        // drop lines.
        connectMultiGroupPoints(renderContext, seriesList, stkSeriesPntsList,
            stkDpIndexList, baseline, fliph, connEnd, result, categoryAxis, plotArea);

        return result;
    }

    /**
     * Stacked series layout on a date axis.
     */
    private static ArrayList layoutStackedPointsOfGroup(RenderContext2 renderContext,
                                                        ChartModel2 chart,
                                                        Shape2 series,
                                                        PlotArea plotArea,
                                                        float baseline,
                                                        int type) throws Exception
    {
        // The count guard of the category version is replaced by a check that the group has a
        // first series; with none the result is empty and nothing is drawn.
        ArrayList result = new ArrayList<>();

        int group = 1;
        MergedGrid mergedGrid = chart.getMergedGrid();
        mergedGrid.getCount();
        // oSeg is used only for the existence check and for the flip flag and connector format
        // below.
        Shape2 oSeg = chart.getMergedGrid().getFirstSeries(type, group);
        if (oSeg == null)
        {
            return result;
        }

        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;
        PointIndexList pointList;
        if (type == 1)
        {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
            pointList = SeriesPointProvider.resolve(chart.getMergedGrid().getPrimaryItems(), chart.isFlipped());
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            pointList = SeriesPointProvider.resolve(chart.getMergedGrid().getSecondaryItems(), chart.isFlipped());
        }

        float startPos;
        if (!valueAxis.isReversed())
        {
            startPos = plotArea.getY()
                + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        else
        {
            startPos = plotArea.getBottom()
                - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }

        double minV = valueAxis.getMin();
        double maxV = valueAxis.getMax();

        // The flip flag and connector format come from the first series of the group, not from the
        // series being laid out.
        boolean fliph = oSeg.isFlipH();
        ShapeFormat connEnd = oSeg.getConnectorEnd();

        // dcnt is the number of resolved date items, and every series in seriesList is read for
        // that many categories.
        int dcnt = pointList.size();

        int axisScale = categoryAxis.getUnit();
        int axMinIn = (int) categoryAxis.getMin();
        int axMaxIn = (int) categoryAxis.getMax();

        float stepSpan;
        // Same step-span rule as the plain date layout: the converted span on ticks, one more
        // between ticks, at least 1, plus 0.5 with halfOffset.
        if (!categoryAxis.isBetweenTicks() && !chart.isCrossBetween())
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped());
            if (stepSpan == 0.0F)
            {
                stepSpan = 1.0F;
            }
            if (categoryAxis.halfOffset)
            {
                stepSpan += 0.5F;
            }
        }
        else
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped()) + 1;
        }

        double xStep = (double) plotArea.getWidth() / stepSpan;

        ArrayList stkSeriesPntsList = new ArrayList<>();
        ArrayList stkDpIndexList = new ArrayList<>();

        List pSeries = mergedGrid.getSeriesForGroup(type, group);

        ArrayList seriesList = new ArrayList<>();

        int seridx = mergedGrid.indexOfSeries(series, type, group);
        Shape2 presp = null;

        if (seridx > 0)
        {
            presp = mergedGrid.getSeriesAt(seridx - 1, type, group);
        }

        if (presp != null)
        {
            ListUtil.add(seriesList, presp);
        }

        ListUtil.add(seriesList, series);

        for (int s = 0; s < seriesList.size(); s++)
        {
            Shape2 oprp = (Shape2) seriesList.get(s);

            int cid = mergedGrid.indexOfSeries(oprp, type, group);
            int shapeIndex = oprp.getIndexInSlide();

            ArrayList pntsArray = new ArrayList<>();
            ArrayList pntIdxList = new ArrayList<>();

            for (int i = 0; i < dcnt; i++)
            {
                // The series is fetched from the grid by slide index for every category; its
                // paragraph i is the value at resolved item i.
                DataPoint2 dp = mergedGrid.getSeries(shapeIndex).getParagraphs().get(i);

                // The converted category index positions the point; this stacked path has no -1000
                // test, so every non-null point is stacked.
                int categoryIndex = AxisValueConverter.convertIndex(axisScale, pointList.get(i), chart.isFlipped());

                // The x offset is the converted span from the axis minimum to the category, times
                // xStep, the same rule as the plain date layout.
                float pointPos = (float) (xStep * AxisValueConverter.convertSpan(axisScale, categoryIndex, axMinIn, chart.isFlipped()));
                float xTicksSteps = (float) (xStep * AxisValueConverter.convertSpan(axisScale,
                    AxisValueConverter.convertPosition(categoryAxis.getUnit(), categoryAxis.getBaseStep(),
                        (int) categoryAxis.getBaseCount(), categoryIndex, chart.isFlipped()),
                    categoryIndex, chart.isFlipped()));

                if (categoryAxis.isBetweenTicks() || chart.isCrossBetween())
                {
                    pointPos += (float) (xStep / 2.0);
                }

                float x;
                if (categoryAxis.isReversed())
                {
                    x = plotArea.getX() + plotArea.getWidth() - pointPos;
                }
                else
                {
                    x = plotArea.getX() + pointPos;
                }

                // Only a null point takes the fallback branch; a non-null point is stacked even
                // when it is marked missing.
                if (dp == null)
                {
                    // Missing point: reuse the nearest point of a lower series
                    PointF newPt = new PointF(x, baseline);
                    for (int u = s; u > 0; u--)
                    {
                        if (((ArrayList) stkSeriesPntsList.get(u - 1)).get(i) != null)
                        {
                            newPt = (PointF) ((ArrayList) stkSeriesPntsList.get(u - 1)).get(i);
                            break;
                        }
                    }

                    if (s == 0)
                    {
                        newPt = new PointF(x, baseline);
                    }

                    LayoutUtils.insertSorted(newPt, pntsArray, pntIdxList, i);
                }
                else
                {
                    // Cumulative value as in the category version: own value plus every non-null
                    // value of the series before it in the group.
                    double vt = dp.getValue();
                    double vts = vt;
                    // Add the values of the series stacked below
                    for (int k = 0; k < cid; k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(i);
                        if (_dp != null)
                        {
                            vts += _dp.getValue();
                        }
                    }

                    // Example: vts 35, range 150 and height 300 give 70 pixels from startPos, on
                    // the side chosen by the sign of vts and the axis reversal.
                    float height = (float) (Math.abs(vts)
                        / (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight());

                    float y;
                    if (!valueAxis.isReversed())
                    {
                        if (vts <= 0.0)
                        {
                            y = startPos + height;
                        }
                        else
                        {
                            y = startPos - height;
                        }
                    }
                    else if (vts <= 0.0)
                    {
                        y = startPos - height;
                    }
                    else
                    {
                        y = startPos + height;
                    }

                    PointF newPt = new PointF(x, y);
                    // Both band edges get one point per category, so connectMultiGroupPoints can
                    // pair them by position.
                    LayoutUtils.insertSorted(newPt, pntsArray, pntIdxList, i);

                    if (oprp.equals(series))
                    {
                        SeriesLabelStyle dLbl = series.getFillFormat();
                        float dLblLeft = 0.0F;
                        float dLblTop = 0.0F;

                        if (dLbl != null && dLbl.getMode() != 2 && !dp.isSuppressed())
                        {
                            double[] sarr = {0.0};
                            double[] larr = {0.0};

                            // Label offsets here receive series.getParagraphs() and dcnt as the
                            // collection and count.
                            FaceGeometry.computeOffsets(valueAxis, dLbl, vt, i, series.getParagraphs(), dcnt, sarr, larr);
                            double dLblPosDiffX = sarr[0];
                            double dLblPosDiffY = larr[0];

                            if (!valueAxis.isLogarithmic())
                            {
                                dLblLeft = (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                                dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight();
                            }
                            else
                            {
                                float pointYScreen = (float) vt / (float) (maxV - minV) * plotArea.getHeight();
                                dLblLeft = pointYScreen - (float) dLblPosDiffX / (float) (maxV - minV) * plotArea.getHeight();
                                dLblTop = (float) dLblPosDiffY / (float) (maxV - minV) * plotArea.getHeight() - pointYScreen;
                            }
                        }

                        if (dLbl != null)
                        {
                            dLbl.applyOffset(newPt, dLblLeft, dLblTop);
                        }
                    }
                }
            }

            // Appended in seriesList order, so the last list belongs to the series being laid out.
            ListUtil.add(stkSeriesPntsList, (Object) pntsArray);
            ListUtil.add(stkDpIndexList, (Object) pntIdxList);
        }

        // The band between the two lists is built by the same connect step as the category stacked
        // layout.
        connectMultiGroupPoints(renderContext, seriesList, stkSeriesPntsList,
            stkDpIndexList, baseline, fliph, connEnd, result, categoryAxis, plotArea);

        return result;
    }

    /**
     * Lays out a percent-stacked series, where each value is shown as a
     * share of the total stacked sum of its category.
     */
    static ArrayList layoutPercentStackedPoints(RenderContext2 renderContext,
                                                ChartModel2 chart,
                                                Shape2 series,
                                                PlotArea plotArea,
                                                float baseline,
                                                int count) throws Exception
    {
        // Fewer than two categories give an empty result and nothing drawn.
        ArrayList result = new ArrayList<>();
        if (count < 2)
        {
            return result;
        }

        int type = series.getTypeCode();
        // Group 2 keeps percent-stacked series apart from those looked up with group 1.
        int group = 2;
        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;
        if (type == 1)
        {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }

        if (categoryAxis.getAxisType() == 2)
        {
            // The date-axis twin recomputes its point count from the resolved item list; only the
            // type code is forwarded.
            return layoutPercentStackedPointsOfGroup(renderContext, chart, series, plotArea, baseline, type);
        }

        // startPos is the screen y of value 0, computed from the axis maximum and range exactly as
        // in the stacked layout.
        float startPos;
        if (!valueAxis.isReversed())
        {
            startPos = plotArea.getY()
                + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        else
        {
            startPos = plotArea.getBottom()
                - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }

        MergedGrid mergedGrid = chart.getMergedGrid();
        mergedGrid.getCount();
        valueAxis.getMin();
        valueAxis.getMax();

        boolean fliph = series.isFlipH();
        ShapeFormat connEnd = series.getConnectorEnd();

        // Step count and xStep follow the plain layout's rules.
        int dcnt = count;
        if (categoryAxis.reversed)
        {
            dcnt = (int) categoryAxis.getMax();
        }

        float stepSpan;
        if (!categoryAxis.isBetweenTicks() && !chart.isCrossBetween())
        {
            stepSpan = dcnt - 1;
            if (stepSpan == 0.0F)
            {
                stepSpan = 1.0F;
            }
            if (categoryAxis.halfOffset)
            {
                stepSpan += 0.5F;
            }
        }
        else
        {
            stepSpan = dcnt;
        }

        double xStep = (double) plotArea.getWidth() / stepSpan;

        ArrayList stkSeriesPntsList = new ArrayList<>();
        ArrayList stkDpIndexList = new ArrayList<>();

        List pSeries = mergedGrid.getSeriesForGroup(type, group);

        ArrayList seriesList = new ArrayList<>();

        // seriesList again holds the series directly below, when it exists, followed by the series
        // being laid out.
        int seridx = mergedGrid.indexOfSeries(series, type, group);
        Shape2 presp = null;

        if (seridx > 0)
        {
            presp = mergedGrid.getSeriesAt(seridx - 1, type, group);
        }

        if (presp != null)
        {
            ListUtil.add(seriesList, presp);
        }

        ListUtil.add(seriesList, series);

        for (int s = 0; s < seriesList.size(); s++)
        {
            Shape2 oprp = (Shape2) seriesList.get(s);

            int cid = mergedGrid.indexOfSeries(oprp, type, group);
            int shapeIndex = oprp.getIndexInSlide();

            ArrayList pntsArray = new ArrayList<>();
            ArrayList pntIdxList = new ArrayList<>();

            // The paragraphs are looked up through the grid by slide index and passed to the label
            // offset call.
            DataPointCollection ptarr = mergedGrid.getSeries(shapeIndex).getParagraphs();

            for (int i = 0; i < count; i++)
            {
                DataPoint2 dp = ptarr.get(i);

                double offset = (float) xStep * i;
                if (categoryAxis.isBetweenTicks() || chart.isCrossBetween())
                {
                    offset += (float) (xStep / 2.0);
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

                // A null point falls back to the lower series' point at the same position, or to
                // the baseline for the bottom entry.
                if (dp == null)
                {
                    // Missing point: reuse the nearest point of a lower series
                    PointF newPt = new PointF((float) x, baseline);
                    for (int u = s; u > 0; u--)
                    {
                        if (((ArrayList) stkSeriesPntsList.get(u - 1)).get(i) != null)
                        {
                            newPt = (PointF) ((ArrayList) stkSeriesPntsList.get(u - 1)).get(i);
                            break;
                        }
                    }

                    if (s == 0)
                    {
                        newPt = new PointF((float) x, baseline);
                    }

                    LayoutUtils.insertSorted(newPt, pntsArray, pntIdxList, i);
                }
                else
                {
                    // vts is the cumulative value as in the stacked layout; only its share of the
                    // column total decides the height.
                    double vt = dp.getValue();
                    double vts = vt;
                    // totalValues is reset for every category, so each category's share is taken
                    // against its own column total.
                    double totalValues = 0.0;
                    // Add the values of the series stacked below
                    for (int k = 0; k < cid; k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(i);
                        if (_dp != null)
                        {
                            vts += _dp.getValue();
                        }
                    }

                    // Sum of absolute values of the whole stack
                    for (int k = 0; k < pSeries.size(); k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(i);
                        if (_dp != null)
                        {
                            totalValues += Math.abs(_dp.getValue());
                        }
                    }

                    float height1 = 0.0F;
                    // With a zero total the height stays 0 and the point lands on startPos.
                    // Otherwise the cumulative value becomes a fraction of the absolute total:
                    // lower values 10 and 20, own 5 and a series above with 35 give vts 35 and
                    // total 70, so 0.5; with an axis range of 1 and a 200-pixel plot that is 100
                    // pixels.
                    if (totalValues != 0.0)
                    {
                        height1 = (float) Math.abs(vts) / (float) totalValues
                            / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                    }

                    float y;
                    if (!valueAxis.isReversed())
                    {
                        if (vts <= 0.0)
                        {
                            y = startPos + height1;
                        }
                        else
                        {
                            y = startPos - height1;
                        }
                    }
                    else if (vts <= 0.0)
                    {
                        y = startPos - height1;
                    }
                    else
                    {
                        y = startPos + height1;
                    }

                    PointF newPt = new PointF((float) x, y);
                    LayoutUtils.insertSorted(newPt, pntsArray, pntIdxList, i);

                    // Only the series being laid out gets label offsets; the lower series adds
                    // geometry only.
                    if (oprp.equals(series))
                    {
                        SeriesLabelStyle dLbl = series.getFillFormat();
                        float dLblLeft = 0.0F;
                        float dLblTop = 0.0F;

                        if (dLbl != null && dLbl.getMode() != 2 && !dp.isSuppressed())
                        {
                            double[] sarr = {0.0};
                            double[] larr = {0.0};

                            FaceGeometry.computeOffsets(valueAxis, dLbl, vt, i, series.getParagraphs(), count, sarr, larr);

                            double dLblPosDiffX = sarr[0];
                            // Offsets are rescaled to percent of the column total before the pixel
                            // scaling: an offset of 5 against a total of 50 becomes 10. This path
                            // has no logarithmic branch.
                            double dLblPosDiffY = larr[0] * 100.0 / totalValues;

                            // Continuing the example: 10 on a 0..100 axis with a 200-pixel plot
                            // gives a left offset of 20 pixels.
                            dLblLeft = (float) (dLblPosDiffX * 100.0 / totalValues)
                                / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                            dLblTop = (float) dLblPosDiffY
                                / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                        }

                        if (dLbl != null)
                        {
                            dLbl.applyOffset(newPt, dLblLeft, dLblTop);
                        }
                    }
                }
            }

            // Lists are appended in seriesList order for connectMultiGroupPoints.
            ListUtil.add(stkSeriesPntsList, (Object) pntsArray);
            ListUtil.add(stkDpIndexList, (Object) pntIdxList);
        }

        connectMultiGroupPoints(renderContext, seriesList, stkSeriesPntsList,
            stkDpIndexList, baseline, fliph, connEnd, result, categoryAxis, plotArea);

        return result;
    }

    /**
     * Percent-stacked series layout on a date axis.
     */
    private static ArrayList layoutPercentStackedPointsOfGroup(RenderContext2 renderContext,
                                                               ChartModel2 chart,
                                                               Shape2 series,
                                                               PlotArea plotArea,
                                                               float baseline,
                                                               int type) throws Exception
    {
        // Without a first series in group 2 the method returns an empty list and draws nothing.
        ArrayList result = new ArrayList<>();

        int group = 2;
        MergedGrid mergedGrid = chart.getMergedGrid();
        mergedGrid.getCount();
        // oSeg is used for the existence check and supplies the flip flag and connector format
        // below.
        Shape2 oSeg = chart.getMergedGrid().getFirstSeries(type, group);
        if (oSeg == null)
        {
            return result;
        }

        AxisInfo2 categoryAxis;
        AxisInfo2 valueAxis;
        PointIndexList pointList;
        if (type == 1)
        {
            categoryAxis = chart.getPrimaryCategoryAxis();
            valueAxis = chart.getPrimaryValueAxis();
            pointList = SeriesPointProvider.resolve(chart.getMergedGrid().getPrimaryItems(), chart.isFlipped());
        }
        else
        {
            categoryAxis = chart.getSecondaryCategoryAxis();
            valueAxis = chart.getSecondaryValueAxis();
            pointList = SeriesPointProvider.resolve(chart.getMergedGrid().getSecondaryItems(), chart.isFlipped());
        }

        float startPos;
        if (!valueAxis.isReversed())
        {
            startPos = plotArea.getY()
                + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        else
        {
            startPos = plotArea.getBottom()
                - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }

        valueAxis.getMin();
        valueAxis.getMax();

        // The flip flag and connector format come from the first series of the group, not from the
        // series being laid out.
        boolean fliph = oSeg.isFlipH();
        ShapeFormat connEnd = oSeg.getConnectorEnd();

        // dcnt is the number of resolved date items; each series in seriesList is read for that
        // many categories.
        int dcnt = pointList.size();

        int axisScale = categoryAxis.getUnit();
        int axMinIn = (int) categoryAxis.getMin();
        int axMaxIn = (int) categoryAxis.getMax();

        float stepSpan;
        // Same step-span rule as the other date layouts.
        if (!categoryAxis.isBetweenTicks() && !chart.isCrossBetween())
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped());
            if (stepSpan == 0.0F)
            {
                stepSpan = 1.0F;
            }
            if (categoryAxis.halfOffset)
            {
                stepSpan += 0.5F;
            }
        }
        else
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped()) + 1;
        }

        double xStep = (double) plotArea.getWidth() / stepSpan;

        ArrayList stkSeriesPntsList = new ArrayList<>();
        ArrayList stkDpIndexList = new ArrayList<>();

        List pSeries = mergedGrid.getSeriesForGroup(type, group);

        ArrayList seriesList = new ArrayList<>();

        int seridx = mergedGrid.indexOfSeries(series, type, group);
        Shape2 presp = null;

        if (seridx > 0)
        {
            presp = mergedGrid.getSeriesAt(seridx - 1, type, group);
        }

        if (presp != null)
        {
            ListUtil.add(seriesList, presp);
        }

        ListUtil.add(seriesList, series);

        for (int s = 0; s < seriesList.size(); s++)
        {
            Shape2 oprp = (Shape2) seriesList.get(s);

            int cid = mergedGrid.indexOfSeries(oprp, type, group);
            int shapeIndex = oprp.getIndexInSlide();

            ArrayList pntsArray = new ArrayList<>();
            ArrayList pntIndexList = new ArrayList<>();

            // Each category yields exactly one point per series, so the two lists align by
            // position.
            for (int i = 0; i < dcnt; i++)
            {
                // The series is fetched from the grid by slide index for every category.
                DataPoint2 dp = mergedGrid.getSeries(shapeIndex).getParagraphs().get(i);

                int categoryIndex = AxisValueConverter.convertIndex(axisScale, pointList.get(i), chart.isFlipped());

                float pointPos = (float) (xStep * AxisValueConverter.convertSpan(axisScale, categoryIndex, axMinIn, chart.isFlipped()));
                float xTicksSteps = (float) (xStep * AxisValueConverter.convertSpan(axisScale,
                    AxisValueConverter.convertPosition(categoryAxis.getUnit(), categoryAxis.getBaseStep(),
                        (int) categoryAxis.getBaseCount(), categoryIndex, chart.isFlipped()),
                    categoryIndex, chart.isFlipped()));

                if (categoryAxis.isBetweenTicks() || chart.isCrossBetween())
                {
                    pointPos += (float) (xStep / 2.0);
                }

                float x;
                if (categoryAxis.isReversed())
                {
                    x = plotArea.getX() + plotArea.getWidth() - pointPos;
                }
                else
                {
                    x = plotArea.getX() + pointPos;
                }

                // Only a null point takes the fallback; a non-null point is stacked even when
                // marked missing.
                if (dp == null)
                {
                    // Missing point: reuse the nearest point of a lower series
                    PointF newPt = new PointF(x, baseline);
                    for (int u = s; u > 0; u--)
                    {
                        if (((ArrayList) stkSeriesPntsList.get(u - 1)).get(i) != null)
                        {
                            newPt = (PointF) ((ArrayList) stkSeriesPntsList.get(u - 1)).get(i);
                            break;
                        }
                    }

                    if (s == 0)
                    {
                        newPt = new PointF(x, baseline);
                    }

                    LayoutUtils.insertSorted(newPt, pntsArray, pntIndexList, i);
                }
                else
                {
                    double vt = dp.getValue();
                    double vts = vt;
                    // totalValues restarts at 0 for every category, so each category is scaled
                    // against its own column.
                    double totalValues = 0.0;
                    // Add the values of the series stacked below
                    for (int k = 0; k < cid; k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(i);
                        if (_dp != null)
                        {
                            vts += _dp.getValue();
                        }
                    }

                    // Sum of absolute values of the whole stack
                    for (int k = 0; k < pSeries.size(); k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(i);
                        if (_dp != null)
                        {
                            totalValues += Math.abs(_dp.getValue());
                        }
                    }

                    // A zero total leaves the height at 0, placing the point on startPos;
                    // otherwise the cumulative value's share of the absolute total is scaled by
                    // the axis range and plot height.
                    float height1 = 0.0F;
                    if (totalValues != 0.0)
                    {
                        height1 = (float) Math.abs(vts) / (float) totalValues
                            / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                    }

                    float y;
                    if (!valueAxis.isReversed())
                    {
                        if (vts <= 0.0)
                        {
                            y = startPos + height1;
                        }
                        else
                        {
                            y = startPos - height1;
                        }
                    }
                    else if (vts <= 0.0)
                    {
                        y = startPos - height1;
                    }
                    else
                    {
                        y = startPos + height1;
                    }

                    PointF newPt = new PointF(x, y);
                    LayoutUtils.insertSorted(newPt, pntsArray, pntIndexList, i);

                    if (oprp.equals(series))
                    {
                        SeriesLabelStyle dLbl = series.getFillFormat();
                        float dLblLeft = 0.0F;
                        float dLblTop = 0.0F;

                        if (dLbl != null && dLbl.getMode() != 2 && !dp.isSuppressed())
                        {
                            double[] sarr = {0.0};
                            double[] larr = {0.0};

                            // The collection and count passed here are series.getParagraphs() and
                            // dcnt.
                            FaceGeometry.computeOffsets(valueAxis, dLbl, vt, i, series.getParagraphs(), dcnt, sarr, larr);

                            double dLblPosDiffX = sarr[0];
                            // The value offsets are converted to percent of the column total
                            // before pixel scaling, with no logarithmic branch.
                            double dLblPosDiffY = larr[0] * 100.0 / totalValues;

                            dLblLeft = (float) (dLblPosDiffX * 100.0 / totalValues)
                                / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                            dLblTop = (float) dLblPosDiffY
                                / (float) (valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                        }

                        if (dLbl != null)
                        {
                            dLbl.applyOffset(newPt, dLblLeft, dLblTop);
                        }
                    }
                }
            }

            ListUtil.add(stkSeriesPntsList, (Object) pntsArray);
            ListUtil.add(stkDpIndexList, (Object) pntIndexList);
        }

        // The band is built by the shared stacked connect step.
        connectMultiGroupPoints(renderContext, seriesList, stkSeriesPntsList,
            stkDpIndexList, baseline, fliph, connEnd, result, categoryAxis, plotArea);

        return result;
    }

    /**
     * Stores the computed positions on the data points, collects label
     * anchors and fills each run of visible points down to the baseline.
     */
    private static void connectSeriesPoints(RenderContext2 renderContext,
                                            Shape2 series,
                                            List pntsArray,
                                            List dpIndexList,
                                            ArrayList hiddenIdx,
                                            float baseline,
                                            boolean fliph,
                                            ShapeFormat connEnd,
                                            ArrayList labelPosList,
                                            AxisInfo2 categoryAxis,
                                            PlotArea plotArea) throws Exception
    {
        // First pass: each data point gets a zero-size bounds rectangle at its position, the
        // position appended to getPoints, and its baseline projection added to getRanges. Hidden
        // but non-null data points are included, so they receive baseline positions.
        for (int i = 0; i < pntsArray.size(); i++)
        {
            PointF pos = (PointF) pntsArray.get(i);
            // dpIndexList maps position i back to the paragraph index, so positions and paragraphs
            // stay matched even where the two orders differ.
            DataPoint2 dp = series.getParagraphs().get((Integer) dpIndexList.get(i));

            if (dp != null)
            {
                dp.setBounds(new RectangleF(pos.getX(), pos.getY(), 0.0F, 0.0F));
                dp.getPoints().add(new PointF(pos.getX(), pos.getY()));
                ListUtil.add(dp.getRanges(), new PointF(pos.getX(), baseline));
            }
        }

        // With fewer than two points there is nothing to fill and no label entries are made; this
        // return comes before saveState, so no render state needs restoring.
        if (pntsArray.size() < 2)
        {
            return;
        }

        // The clip is the plot area shifted one unit down with one unit of extra height: a plot at
        // y 20 with height 200 clips y 21 to 222.
        PlotArea clipRect = new PlotArea(plotArea.getX(), plotArea.getY() + 1, plotArea.getWidth(),
            plotArea.getHeight() + 1);

        // The state from saveState is restored at the end of the method, after all fill paths and
        // drop lines have been added.
        GraphicsState gstate = renderContext.saveState();
        renderContext.beginLayer();
        renderContext.clipTo(clipRect);

        // When the series does not report all paragraphs hidden, each visible non-placeholder
        // point gets its own label entry; otherwise a single entry for paragraph 0 is placed at
        // the middle of the area.
        if (!series.allParagraphsHidden())
        {
            for (int i = 0; i < pntsArray.size(); i++)
            {
                PointF pos = (PointF) pntsArray.get(i);
                // Hidden membership is checked with the data point index, as in the fill pass
                // below.
                if (!containsIndex((Integer) dpIndexList.get(i), hiddenIdx))
                {
                    // Placeholders are skipped here even when isVisiblePoint let them through
                    // because of their format.
                    DataPoint2 dp = series.getParagraphs().get((Integer) dpIndexList.get(i));
                    if (dp != null && !dp.isPlaceholder())
                    {
                        // Label entry layout: series slide index, paragraph index, the point
                        // halfway between the value point and the baseline, and the category axis.
                        // A point at y 100 over baseline 300 gives label y 200.
                        Object[] labelEntry = new Object[4];
                        labelEntry[0] = series.getIndexInSlide();
                        labelEntry[1] = (Integer) dpIndexList.get(i);
                        labelEntry[2] = new PointF(pos.getX(), (pos.getY() + baseline) / 2.0F);
                        labelEntry[3] = categoryAxis;
                        ListUtil.add(labelPosList, (Object) labelEntry);
                        // The label anchor sits DataLabelPlacer.offset above the value point in y,
                        // independent of the midpoint stored in the entry.
                        dp.getLabel().anchor = new PointF(pos.getX(), pos.getY() - DataLabelPlacer.offset);
                    }
                }
            }
        }
        else
        {
            // A single label placed in the middle of the area
            PointF labelPos = PointF.empty();
            // With an even count the label averages the two middle points: for 4 points, positions
            // 1 and 2, x averaged and y the mean of both point-to-baseline midpoints. With an odd
            // count, e.g. 5, the point at position 2 is used alone.
            if (pntsArray.size() % 2 == 0)
            {
                PointF right = (PointF) pntsArray.get(pntsArray.size() / 2);
                PointF left = (PointF) pntsArray.get(pntsArray.size() / 2 - 1);
                labelPos.setX((right.getX() + left.getX()) / 2.0F);
                labelPos.setY(((right.getY() + baseline) / 2.0F + (left.getY() + baseline) / 2.0F) / 2.0F);
            }
            else
            {
                PointF middle = (PointF) pntsArray.get(pntsArray.size() / 2);
                labelPos = new PointF(middle.getX(), (middle.getY() + baseline) / 2.0F);
            }

            // The single entry is tied to paragraph 0 and added only when that paragraph exists
            // and is not a placeholder.
            DataPoint2 firstDp = series.getParagraphs().get(0);
            if (firstDp != null && !firstDp.isPlaceholder())
            {
                Object[] labelEntry = new Object[4];
                labelEntry[0] = series.getIndexInSlide();
                labelEntry[1] = 0;
                labelEntry[2] = labelPos;
                labelEntry[3] = categoryAxis;
                ListUtil.add(labelPosList, (Object) labelEntry);
            }
        }

        // Fill each run of visible points down to the baseline
        ArrayList pointsList = new ArrayList<>();
        // Visible points accumulate into pointsList; a hidden point or the last position closes
        // the current run. A hidden point is never added to a run, so the filled area breaks at
        // hidden categories.
        for (int i = 0; i < pntsArray.size(); i++)
        {
            PointF pos = (PointF) pntsArray.get(i);
            int dpIndex = (Integer) dpIndexList.get(i);

            // Every position except the last either extends the run or, when hidden, closes it.
            if (!containsIndex(dpIndex, hiddenIdx) && i != pntsArray.size() - 1)
            {
                ListUtil.add(pointsList, pos);
            }
            else
            {
                if (!containsIndex(dpIndex, hiddenIdx) && i == pntsArray.size() - 1)
                {
                    ListUtil.add(pointsList, pos);
                }

                // A run of a single point cannot form an area and is dropped without a path.
                if (pointsList.size() > 1)
                {
                    // The polygon lists the run's points left to right and then their baseline
                    // projections in reverse. Run points at x 10, 20, 30 give p10, p20, p30, (30,
                    // baseline), (20, baseline), (10, baseline).
                    PointF[] mpoints = new PointF[2 * pointsList.size()];
                    PointArrays.initialize(mpoints);

                    for (int mi = 0; mi < pointsList.size(); mi++)
                    {
                        PointF mpos = (PointF) pointsList.get(mi);
                        mpoints[mi] = mpos;
                        mpoints[mpoints.length - 1 - mi] = new PointF(mpos.getX(), baseline);
                    }

                    GraphicsPath gp = new GraphicsPath();
                    gp.setPoints(mpoints);
                    // The same path object goes to both the effects group and the geometry.
                    series.getEffects().addPath(gp);
                    series.getGeometry().addPath(gp);

                    // Add a left border
                    PointF m = mpoints[0];
                    // Only the left side of each run gets this vertical line from its first point
                    // down to the baseline.
                    series.getGeometry().addLine(m.getX(), m.getY(), m.getX(), baseline);
                }

                // A fresh list starts after every closing position, including the hidden point
                // that ended the run.
                pointsList = new ArrayList<>();
            }
        }

        // With the flip flag set, each visible interior point, neither the first nor the last
        // position, gets a vertical line down to the baseline in the connector-end format.
        if (fliph)
        {
            for (int i = 1; i < pntsArray.size() - 1; i++)
            {
                PointF pos = (PointF) pntsArray.get(i);
                if (!containsIndex((Integer) dpIndexList.get(i), hiddenIdx))
                {
                    connEnd.addLineCoordinates(pos.getX(), pos.getY(), pos.getX(), baseline);
                }
            }
        }

        // Restores the state saved before the clip and layer were applied.
        renderContext.restoreState(gstate);
    }

    private static boolean containsIndex(int index, ArrayList indexList)
    {
        // Compares unboxed values, so equal indices match even as distinct Integer objects; an
        // empty list gives false.
        for (int i = 0; i < indexList.size(); i++)
        {
            if (((Integer) indexList.get(i)).intValue() == index)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Connects the points of the topmost stacked series and fills the
     * band between it and the series below (or the baseline).
     */
    private static void connectMultiGroupPoints(RenderContext2 renderContext,
                                                List seriesList,
                                                List pntsArrayList,
                                                List dpIndexList,
                                                float baseline,
                                                boolean fliph,
                                                ShapeFormat connEnd,
                                                ArrayList labelPosList,
                                                AxisInfo2 categoryAxis,
                                                PlotArea plotArea) throws Exception
    {
        // The loop starts at the last list, so only the last series in seriesList, the one being
        // laid out, has positions written onto its data points; the lower series' list serves only
        // as geometry.
        for (int u = pntsArrayList.size() - 1; u < pntsArrayList.size(); u++)
        {
            ArrayList pntsArray = (ArrayList) pntsArrayList.get(u);
            ArrayList dpIndexArray = (ArrayList) dpIndexList.get(u);

            Shape2 series = (Shape2) seriesList.get(u);
            for (int j = 0; j < pntsArray.size(); j++)
            {
                PointF pos = (PointF) pntsArray.get(j);
                DataPoint2 dp = series.getParagraphs().get((Integer) dpIndexArray.get(j));

                if (dp != null)
                {
                    dp.setBounds(new RectangleF(pos.getX(), pos.getY(), 0.0F, 0.0F));
                    dp.getPoints().add(new PointF(pos.getX(), pos.getY()));
                    ListUtil.add(dp.getRanges(), new PointF(pos.getX(), baseline));
                }
            }
        }

        // The clip is the plot area shifted half a unit down with one extra unit of height; unlike
        // connectSeriesPoints no separate layer is begun here.
        RectangleF clipRect = new RectangleF(plotArea.getX(), plotArea.getY() + 0.5F, plotArea.getWidth(),
            plotArea.getHeight() + 1);
        GraphicsState gstate = renderContext.saveState();
        renderContext.clipToRect(clipRect);

        // Again only the last list, the series being laid out, is turned into a band.
        for (int i = pntsArrayList.size() - 1; i < pntsArrayList.size(); i++)
        {
            ArrayList pntsArray = (ArrayList) pntsArrayList.get(i);
            ArrayList dpIndexArray = (ArrayList) dpIndexList.get(i);

            Shape2 ser = (Shape2) seriesList.get(i);
            // prex is the lower series' point list when seriesList has two entries; for the bottom
            // series of the group it stays null and the baseline forms the lower edge.
            ArrayList prex = null;
            if (i > 0)
            {
                prex = (ArrayList) pntsArrayList.get(i - 1);
            }

            // Fewer than two points form no band, so no path and no label entries are added for
            // this series.
            if (pntsArray.size() >= 2)
            {
                PointF first = (PointF) pntsArray.get(0);
                // A vertical line from the first point down to the baseline closes the band's left
                // side, even when a lower series exists.
                ser.getGeometry().addLine(first.getX(), first.getY(), first.getX(), baseline);

                // Upper edge followed by the lower edge in reverse order
                PointF[] mpoints = new PointF[2 * pntsArray.size()];
                // The polygon needs two corners per category, one on the upper edge and one on the
                // lower.
                PointArrays.initialize(mpoints);

                // With two points, upper p0, p1 and lower q0, q1 give p0, p1, q1, q0. The lower
                // list was built with one entry per category as well, so prex has an entry for
                // every j.
                for (int j = 0; j < pntsArray.size(); j++)
                {
                    PointF pos = (PointF) pntsArray.get(j);
                    mpoints[j] = pos;
                    if (prex == null)
                    {
                        mpoints[mpoints.length - 1 - j] = new PointF(pos.getX(), baseline);
                    }
                    else
                    {
                        mpoints[mpoints.length - 1 - j] = (PointF) prex.get(j);
                    }
                }

                // When the series does not report all paragraphs hidden, each position gets an
                // entry; otherwise one centred entry is made for paragraph 0.
                if (!ser.allParagraphsHidden())
                {
                    for (int j = 0; j < pntsArray.size(); j++)
                    {
                        // Entries are added for each position j whose base paragraph at j exists.
                        if (ser.getParagraphsBase().get(j) != null)
                        {
                            PointF pos = (PointF) pntsArray.get(j);
                            Object[] labelEntry = new Object[4];
                            labelEntry[0] = ser.getIndexInSlide();
                            labelEntry[1] = (Integer) dpIndexArray.get(j);
                            // The label y is the midpoint between the upper point and its matching
                            // lower corner: 100 and 180 give 140.
                            labelEntry[2] = new PointF(pos.getX(),
                                (pos.getY() + mpoints[mpoints.length - 1 - j].getY()) / 2.0F);
                            labelEntry[3] = categoryAxis;
                            ListUtil.add(labelPosList, (Object) labelEntry);
                        }
                    }
                }
                else
                {
                    // A single label placed in the middle of the band
                    PointF labelPos = PointF.empty();
                    // Even counts average the two middle positions, odd counts use the middle one;
                    // the lower reference is the baseline without a lower series and the lower
                    // series' points otherwise.
                    if (pntsArray.size() % 2 == 0)
                    {
                        PointF right = (PointF) pntsArray.get(pntsArray.size() / 2);
                        PointF left = (PointF) pntsArray.get(pntsArray.size() / 2 - 1);
                        if (prex == null)
                        {
                            labelPos.setX((right.getX() + left.getX()) / 2.0F);
                            labelPos.setY(((right.getY() + baseline) / 2.0F + (left.getY() + baseline) / 2.0F) / 2.0F);
                        }
                        else
                        {
                            // rightBelow and leftBelow are the lower series' points at the same
                            // two middle positions, so the label sits at the mean of two band
                            // midpoints.
                            PointF rightBelow = (PointF) prex.get(pntsArray.size() / 2);
                            PointF leftBelow = (PointF) prex.get(pntsArray.size() / 2 - 1);
                            labelPos.setX((right.getX() + left.getX()) / 2.0F);
                            labelPos.setY(((right.getY() + rightBelow.getY()) / 2.0F
                                + (left.getY() + leftBelow.getY()) / 2.0F) / 2.0F);
                        }
                    }
                    else
                    {
                        PointF middle = (PointF) pntsArray.get(pntsArray.size() / 2);
                        if (prex == null)
                        {
                            labelPos = new PointF(middle.getX(), (middle.getY() + baseline) / 2.0F);
                        }
                        else
                        {
                            PointF middleBelow = (PointF) prex.get(pntsArray.size() / 2);
                            labelPos = new PointF(middle.getX(), (middle.getY() + middleBelow.getY()) / 2.0F);
                        }
                    }

                    // The single entry is added only when base paragraph 0 exists.
                    if (ser.getParagraphsBase().get(0) != null)
                    {
                        Object[] labelEntry = new Object[4];
                        labelEntry[0] = ser.getIndexInSlide();
                        labelEntry[1] = 0;
                        labelEntry[2] = labelPos;
                        labelEntry[3] = categoryAxis;
                        ListUtil.add(labelPosList, (Object) labelEntry);
                    }
                }

                // The band path is added to both the effects group and the geometry of the series
                // being laid out.
                GraphicsPath gp = new GraphicsPath();
                gp.setPoints(mpoints);
                ser.getEffects().addPath(gp);
                ser.getGeometry().addPath(gp);
            }
        }

        // Drop lines cover every list, the lower series included, for interior positions only, and
        // always run to the baseline rather than to the lower edge.
        if (fliph)
        {
            for (int i = 0; i < pntsArrayList.size(); i++)
            {
                ArrayList pntsArray = (ArrayList) pntsArrayList.get(i);
                for (int j = 1; j < pntsArray.size() - 1; j++)
                {
                    PointF pos = (PointF) pntsArray.get(j);
                    connEnd.addLineCoordinates(pos.getX(), pos.getY(), pos.getX(), baseline);
                }
            }
        }

        // Restores the state saved before the clip.
        renderContext.restoreState(gstate);
    }

    /**
     * Lays out the series of a 3D area chart, one series behind another,
     * ordered by the chart rotation.
     */
    static ArrayList layoutAngularSeriesPoints(RenderContext2 renderContext, ChartModel2 chart, float baseline, double value, int count) throws Exception
    {
        // Fewer than two categories produce no guides, faces or label entries.
        ArrayList result = new ArrayList<>();
        if (count < 2)
        {
            return result;
        }

        MergedGrid mergeGrid = chart.getMergedGrid();
        mergeGrid.getCount();

        // Only the primary axes are used in the 3D layouts.
        AxisInfo2 valueAxis = chart.getPrimaryValueAxis();
        AxisInfo2 categoryAxis = chart.getPrimaryCategoryAxis();

        if (categoryAxis.getAxisType() == 2)
        {
            return layoutAngularSeriesPointsSingle(renderContext, chart, baseline, value);
        }

        // Percentages become fractions: a gap of 150 gives 1.5 and an overlap of 0 gives 0.
        float gapPct = chart.getGapPercent() / 100.0F;
        float overlap = chart.getOverlapPercent() / 100.0F;

        // Between ticks each of the count categories owns a full step; on ticks there are count -
        // 1 steps, at least 1.
        boolean betweenTicks = categoryAxis.isBetweenTicks() || chart.isCrossBetween();
        int xSteps;
        if (betweenTicks)
        {
            xSteps = count;
        }
        else
        {
            xSteps = count - 1;
            if (xSteps == 0)
            {
                xSteps = 1;
            }
        }

        // halfPart is the distance between categories along the plot bounds' span. Example: span
        // 600 and 5 categories on ticks give 4 steps and halfPart 150.
        float halfPart = chart.getPlotBounds().getSpan() / xSteps;
        // The unit width is halfPart scaled by the gap and divided by one plus the overlap: 150 ×
        // 1.5 / 1 = 225.
        float rel2PhisicalUnitWidth = halfPart * gapPct / (1.0F + overlap);

        // seriesPointsArray is shared across the series loop and emptied after each series, so
        // applyCurvePoints sees only the guides of the series just built.
        ArrayList seriesPointsArray = new ArrayList<>();
        List pSeries = mergeGrid.getAllSeries();

        // Rotation decides the order. In [0, 90) series run last to first; in [180, 270) the
        // second flip restores first to last and categories are walked right to left. A reversed
        // axis layout flips the series order once more. A rotation outside [0, 360) matches
        // neither branch and returns an empty list.
        if (chart.getRotation() >= 0 && chart.getRotation() < 90 || chart.getRotation() >= 180 && chart.getRotation() < 270)
        {
            for (int i = 0; i < pSeries.size(); i++)
            {
                // With 3 series, i = 0 gives cid 2; in [180, 270) it becomes 0 again.
                int cid = pSeries.size() - 1 - i;
                if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                {
                    cid = pSeries.size() - 1 - cid;
                }
                if (chart.getAxisLayout().isReversed())
                {
                    cid = pSeries.size() - 1 - cid;
                }

                Shape2 ser = (Shape2) pSeries.get(cid);
                int shapeIndex = ser.getIndexInSlide();
                DataPointCollection ptarr = ser.getParagraphs();
                // dpr ends as the last non-missing point met in walking order; applyCurvePoints
                // adds the faces to it and draws none when it stays null.
                DataPoint2 dpr = null;
                ArrayList dpsArray = new ArrayList<>();

                for (int j = 0; j < count; j++)
                {
                    // rid chooses the screen slot; in [180, 270) it runs from count - 1 down to 0.
                    int rid = j;
                    if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                    {
                        rid = count - 1 - rid;
                    }

                    // x steps from the left of the plot bounds by halfPart per slot, plus half a
                    // step between ticks.
                    float x = chart.getPlotBounds().getLeft() + halfPart * rid;
                    if (betweenTicks)
                    {
                        x += halfPart / 2.0F;
                    }

                    // rid picks the screen slot, dataPointIndex the paragraph; on a reversed
                    // category axis slot 0 shows the last paragraph, e.g. count 5 and rid 0 give
                    // index 4.
                    int dataPointIndex = rid;
                    if (categoryAxis.isReversed())
                    {
                        dataPointIndex = count - 1 - rid;
                    }

                    DataPoint2 dp = ptarr.get(dataPointIndex);
                    ListUtil.add(dpsArray, dp);

                    // A null or missing point is treated as value 0 and does not become dpr.
                    double vt = 0.0;
                    if (dp != null && !dp.isMissing())
                    {
                        vt = dp.getValue();
                        dpr = dp;
                    }

                    // y is the signed distance from the crossing value, scaled by the bounds
                    // length and negated on a reversed value axis. Crossing 0, value 50, range 100
                    // and length 300 give -150.
                    float y = (float) ((value - vt) / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                    if (valueAxis.isReversed())
                    {
                        y = -y;
                    }

                    // Two guides per category, first at offset 0 and then at y; applyCurvePoints
                    // reads them back as the pair at positions 2i and 2i + 1, matching dpsArray
                    // position i. shapeIndex + 1 and the series count go to createGuide.
                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, 0.0F, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));
                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, y, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));

                    // When all paragraphs are hidden only paragraph 0 gives an entry. Each entry
                    // holds the slide index, paragraph index and two points projected at half the
                    // guide height, one at depth 0 and one at the unit width.
                    if (dp != null && !dp.isMissing() && (!ser.allParagraphsHidden() || dataPointIndex == 0))
                    {
                        PointF dpPoint1 = SeriesRenderer.createPoint(chart, x, 0.0F, baseline + y / 2.0F);
                        PointF dpPoint2 = SeriesRenderer.createPoint(chart, x, rel2PhisicalUnitWidth, baseline + y / 2.0F);
                        ListUtil.add(result, (Object) new Object[] { shapeIndex, dataPointIndex, dpPoint1, dpPoint2 });
                    }
                }

                // The faces are built right after each series and both working lists are cleared
                // so the next series starts empty.
                applyCurvePoints(renderContext, chart, ser, dpr, seriesPointsArray, dpsArray);
                dpsArray.clear();
                seriesPointsArray.clear();
            }
        }
        else if (chart.getRotation() >= 90 && chart.getRotation() < 180 || chart.getRotation() >= 270 && chart.getRotation() < 360)
        {
            // In [90, 180) series run first to last; in [270, 360) the series order and the
            // category walk are both reversed, and a reversed axis layout flips the series order
            // again.
            for (int i = 0; i < pSeries.size(); i++)
            {
                int cid = i;
                if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                {
                    cid = pSeries.size() - 1 - cid;
                }
                if (chart.getAxisLayout().isReversed())
                {
                    cid = pSeries.size() - 1 - cid;
                }

                Shape2 ser = (Shape2) pSeries.get(cid);
                int shapeIndex = ser.getIndexInSlide();
                DataPointCollection ptarr = ser.getParagraphs();
                DataPoint2 dpr = null;
                ArrayList dpsArray = new ArrayList<>();

                for (int j = 0; j < count; j++)
                {
                    int rid = j;
                    if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                    {
                        rid = count - 1 - rid;
                    }

                    float x = chart.getPlotBounds().getLeft() + halfPart * rid;
                    if (betweenTicks)
                    {
                        x += halfPart / 2.0F;
                    }

                    int dataPointIndex = rid;
                    if (categoryAxis.isReversed())
                    {
                        dataPointIndex = count - 1 - rid;
                    }

                    DataPoint2 dp = ptarr.get(dataPointIndex);
                    ListUtil.add(dpsArray, dp);

                    // vt starts from the stored value of any non-null point, missing ones
                    // included; only non-missing points become dpr.
                    double vt = dp == null ? 0.0 : dp.getValue();
                    if (dp != null && !dp.isMissing())
                    {
                        vt = dp.getValue();
                        dpr = dp;
                    }

                    float y = (float) ((value - vt) / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                    if (valueAxis.isReversed())
                    {
                        y = -y;
                    }

                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, 0.0F, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));
                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, y, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));

                    if (dp != null && !dp.isMissing() && (!ser.allParagraphsHidden() || dataPointIndex == 0))
                    {
                        PointF dpPoint1 = SeriesRenderer.createPoint(chart, x, 0.0F, baseline + y / 2.0F);
                        PointF dpPoint2 = SeriesRenderer.createPoint(chart, x, rel2PhisicalUnitWidth, baseline + y / 2.0F);
                        ListUtil.add(result, (Object) new Object[] { shapeIndex, dataPointIndex, dpPoint1, dpPoint2 });
                    }
                }

                applyCurvePoints(renderContext, chart, ser, dpr, seriesPointsArray, dpsArray);
                dpsArray.clear();
                seriesPointsArray.clear();
            }
        }

        return result;
    }

    /**
     * 3D area layout on a date axis.
     */
    private static ArrayList layoutAngularSeriesPointsSingle(RenderContext2 renderContext, ChartModel2 chart, float baseline, double value) throws Exception
    {
        // There is no count guard; the point count comes from the resolved primary items, and
        // applyCurvePoints adds no faces with fewer than two categories.
        ArrayList result = new ArrayList<>();

        MergedGrid mergeGrid = chart.getMergedGrid();
        mergeGrid.getCount();

        AxisInfo2 valueAxis = chart.getPrimaryValueAxis();
        AxisInfo2 categoryAxis = chart.getPrimaryCategoryAxis();

        float gapPct = chart.getGapPercent() / 100.0F;
        float overlap = chart.getOverlapPercent() / 100.0F;

        int axisScale = categoryAxis.getUnit();
        int axMinIn = (int) categoryAxis.getMin();
        int axMaxIn = (int) categoryAxis.getMax();

        boolean betweenTicks = categoryAxis.isBetweenTicks() || chart.isCrossBetween();
        // stepSpan is an int here, so a converted span of 30 gives 30 steps on ticks and 31
        // between ticks, and 0 is raised to 1.
        int stepSpan;
        if (betweenTicks)
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped()) + 1;
        }
        else
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped());
            if (stepSpan == 0)
            {
                stepSpan = 1;
            }
        }

        // Example: span 620 with 31 steps gives halfPart 20.
        float halfPart = chart.getPlotBounds().getSpan() / stepSpan;
        float rel2PhisicalUnitWidth = halfPart * gapPct / (1.0F + overlap);

        ArrayList seriesPointsArray = new ArrayList<>();
        List pSeries = mergeGrid.getAllSeries();
        // pointCount sets how many categories every series is read for and how the reversed-axis
        // index is mirrored.
        PointIndexList pntIdxList = SeriesPointProvider.resolve(chart.getMergedGrid().getPrimaryItems(), chart.isFlipped());
        int pointCount = pntIdxList.size();

        // Same rotation ordering as the category version; a rotation outside [0, 360) produces no
        // layout.
        if (chart.getRotation() >= 0 && chart.getRotation() < 90 || chart.getRotation() >= 180 && chart.getRotation() < 270)
        {
            for (int i = 0; i < pSeries.size(); i++)
            {
                int cid = pSeries.size() - 1 - i;
                if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                {
                    cid = pSeries.size() - 1 - cid;
                }
                if (chart.getAxisLayout().isReversed())
                {
                    cid = pSeries.size() - 1 - cid;
                }

                Shape2 ser = (Shape2) pSeries.get(cid);
                int shapeIndex = ser.getIndexInSlide();
                DataPointCollection ptarr = ser.getParagraphs();
                DataPoint2 dpr = null;
                ArrayList dpsArray = new ArrayList<>();

                for (int j = 0; j < pointCount; j++)
                {
                    int rid = j;
                    if (chart.getRotation() >= 180 && chart.getRotation() < 270)
                    {
                        rid = pointCount - 1 - rid;
                    }

                    // The offset is halfPart times the converted span from the axis minimum to the
                    // item's converted index, so spacing follows the converted spans rather than
                    // the item position.
                    float offset = halfPart * AxisValueConverter.convertSpan(axisScale,
                        AxisValueConverter.convertIndex(axisScale, pntIdxList.get(rid), chart.isFlipped()),
                        (int) categoryAxis.getMin(), chart.isFlipped());
                    float x = chart.getPlotBounds().getLeft() + offset;
                    if (betweenTicks)
                    {
                        x += halfPart / 2.0F;
                    }

                    // On a reversed category axis the paragraph is mirrored: pointCount 5 and rid
                    // 0 give index 4.
                    int dataPointIndex = rid;
                    if (categoryAxis.isReversed())
                    {
                        dataPointIndex = pointCount - 1 - rid;
                    }

                    DataPoint2 dp = ptarr.get(dataPointIndex);
                    ListUtil.add(dpsArray, dp);

                    double vt = 0.0;
                    if (dp != null && !dp.isMissing())
                    {
                        vt = dp.getValue();
                        dpr = dp;
                    }

                    // y is the signed scaled distance from the crossing value, negated on a
                    // reversed value axis.
                    float y = (float) ((value - vt) / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                    if (valueAxis.isReversed())
                    {
                        y = -y;
                    }

                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, 0.0F, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));
                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, y, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));

                    // With all paragraphs hidden only paragraph 0 gets a label entry.
                    if (dp != null && !dp.isMissing() && (!ser.allParagraphsHidden() || dataPointIndex == 0))
                    {
                        PointF dpPoint1 = SeriesRenderer.createPoint(chart, x, 0.0F, baseline + y / 2.0F);
                        PointF dpPoint2 = SeriesRenderer.createPoint(chart, x, rel2PhisicalUnitWidth, baseline + y / 2.0F);
                        ListUtil.add(result, (Object) new Object[] { shapeIndex, dataPointIndex, dpPoint1, dpPoint2 });
                    }
                }

                // Faces are drawn per series and the shared lists are then cleared.
                applyCurvePoints(renderContext, chart, ser, dpr, seriesPointsArray, dpsArray);
                dpsArray.clear();
                seriesPointsArray.clear();
            }
        }
        else if (chart.getRotation() >= 90 && chart.getRotation() < 180 || chart.getRotation() >= 270 && chart.getRotation() < 360)
        {
            for (int i = 0; i < pSeries.size(); i++)
            {
                int cid = i;
                if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                {
                    cid = pSeries.size() - 1 - cid;
                }
                if (chart.getAxisLayout().isReversed())
                {
                    cid = pSeries.size() - 1 - cid;
                }

                Shape2 ser = (Shape2) pSeries.get(cid);
                int shapeIndex = ser.getIndexInSlide();
                DataPointCollection ptarr = ser.getParagraphs();
                DataPoint2 dpr = null;
                ArrayList dpsArray = new ArrayList<>();

                for (int j = 0; j < pointCount; j++)
                {
                    int rid = j;
                    if (chart.getRotation() >= 270 && chart.getRotation() < 360)
                    {
                        rid = pointCount - 1 - rid;
                    }

                    float offset = halfPart * AxisValueConverter.convertSpan(axisScale,
                        AxisValueConverter.convertIndex(axisScale, pntIdxList.get(rid), chart.isFlipped()),
                        (int) categoryAxis.getMin(), chart.isFlipped());
                    float x = chart.getPlotBounds().getLeft() + offset;
                    if (betweenTicks)
                    {
                        x += halfPart / 2.0F;
                    }

                    int dataPointIndex = rid;
                    if (categoryAxis.isReversed())
                    {
                        dataPointIndex = pointCount - 1 - rid;
                    }

                    DataPoint2 dp = ptarr.get(dataPointIndex);
                    ListUtil.add(dpsArray, dp);

                    double vt = dp == null ? 0.0 : dp.getValue();
                    if (dp != null && !dp.isMissing())
                    {
                        vt = dp.getValue();
                        dpr = dp;
                    }

                    float y = (float) ((value - vt) / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                    if (valueAxis.isReversed())
                    {
                        y = -y;
                    }

                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, 0.0F, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));
                    ListUtil.add(seriesPointsArray,
                        (Object) SeriesRenderer.createGuide(renderContext, chart, baseline, y, x, rel2PhisicalUnitWidth, shapeIndex + 1, pSeries.size()));

                    if (dp != null && !dp.isMissing() && (!ser.allParagraphsHidden() || dataPointIndex == 0))
                    {
                        PointF dpPoint1 = SeriesRenderer.createPoint(chart, x, 0.0F, baseline + y / 2.0F);
                        PointF dpPoint2 = SeriesRenderer.createPoint(chart, x, rel2PhisicalUnitWidth, baseline + y / 2.0F);
                        ListUtil.add(result, (Object) new Object[] { shapeIndex, dataPointIndex, dpPoint1, dpPoint2 });
                    }
                }

                applyCurvePoints(renderContext, chart, ser, dpr, seriesPointsArray, dpsArray);
                dpsArray.clear();
                seriesPointsArray.clear();
            }
        }

        return result;
    }

    /**
     * Lays out a stacked (or, with {@code flawD}, percent-stacked) 3D area chart.
     */
    static ArrayList layoutAreaSeriesPoints(RenderContext2 renderContext,
                                            ChartModel2 chart,
                                            float baseline,
                                            double value,
                                            int count,
                                            boolean flawD) throws Exception
    {
        // Fewer than two categories give an empty result and no faces.
        ArrayList result = new ArrayList<>();
        if (count < 2)
        {
            return result;
        }

        MergedGrid mergedGrid = chart.getMergedGrid();
        mergedGrid.getCount();

        // Only the primary axes are used; all series of the grid are stacked in one column per
        // category.
        AxisInfo2 valueAxis = chart.getPrimaryValueAxis();
        AxisInfo2 categoryAxis = chart.getPrimaryCategoryAxis();

        // Both stacked and percent 3D layouts on a date axis go to the same twin, which receives
        // flawD.
        if (categoryAxis.getAxisType() == 2)
        {
            return layoutAreaSeriesPointsSingle(renderContext, chart, baseline, value, flawD);
        }

        // Gap and overlap become fractions for the unit width below.
        float gapPct = chart.getGapPercent() / 100.0F;
        float overlap = chart.getOverlapPercent() / 100.0F;
        float dep2sz = chart.getDepthPercent() / 100.0F;

        // Position of the zero value
        float startPos;
        // startPos is the bounds position of value 0. Example: right 500, length 300, min -50, max
        // 100 give 500 - 300 + 200 = 400, or 500 - 200 = 300 on a reversed axis.
        if (!valueAxis.isReversed())
        {
            startPos = chart.getPlotBounds().getRight() - chart.getPlotBounds().getLength()
                + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
        }
        else
        {
            startPos = chart.getPlotBounds().getRight()
                - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
        }

        // Between ticks each category owns a step; on ticks there are count - 1 steps, at least 1.
        boolean betweenTicks = categoryAxis.isBetweenTicks() || chart.isCrossBetween();
        int stepNum;
        if (betweenTicks)
        {
            stepNum = count;
        }
        else
        {
            stepNum = count - 1;
            if (stepNum == 0)
            {
                stepNum = 1;
            }
        }

        // halfPart is the category spacing and the unit width derives from it as in the clustered
        // layout.
        float halfPart = chart.getPlotBounds().getSpan() / stepNum;
        float rel2PhisicalUnitWidth = halfPart * gapPct / (1.0F + overlap);

        // Level 0 holds the zero line, level k + 1 the top of series k
        ArrayList levels = new ArrayList<>();
        // basePoints is built before any series so it can serve as level 0 and as the first
        // series' fallback.
        ArrayList basePoints = new ArrayList<>();
        // Each category contributes a near/far pair at startPos, in left-to-right order.
        for (int i = 0; i < count; i++)
        {
            float x = chart.getPlotBounds().getLeft() + halfPart * i;
            if (betweenTicks)
            {
                x += halfPart / 2.0F;
            }
            ListUtil.add(basePoints, (Object) createBoundaryPoints(chart, x, rel2PhisicalUnitWidth, startPos, renderContext));
        }
        ListUtil.add(levels, (Object) basePoints);

        // dseries order defines the stacking order: series i sits on series 0 to i - 1.
        List dseries = mergedGrid.getAllSeries();
        // seres records for each series its last non-null point; dpsr keeps each series' points in
        // category order for linkSeriesPoints.
        DataPoint2[] seres = new DataPoint2[dseries.size()];
        ArrayList[] dpsr = new ArrayList[dseries.size()];
        ArrayList prex = null;

        // Each series appends its level as levels entry i + 1, after the base level at 0.
        for (int i = 0; i < dseries.size(); i++)
        {
            Shape2 ser = (Shape2) dseries.get(i);
            int shapeIndex = ser.getIndexInSlide();
            int cid = i;
            DataPointCollection ptarr = ser.getParagraphs();

            ArrayList pntsArray = new ArrayList<>();
            // prex starts as the base level and then always points at the previously built level.
            if (i == 0)
            {
                prex = basePoints;
            }

            ArrayList dpsArray = new ArrayList<>();

            for (int j = 0; j < count; j++)
            {
                float x = chart.getPlotBounds().getLeft() + halfPart * j;
                if (betweenTicks)
                {
                    x += halfPart / 2.0F;
                }

                // On a reversed category axis the paragraph is mirrored while x stays in slot
                // order.
                int pointIndex = j;
                if (categoryAxis.isReversed())
                {
                    pointIndex = count - 1 - j;
                }

                DataPoint2 dp = ptarr.get(pointIndex);
                ListUtil.add(dpsArray, dp);

                // A null point leaves vts at 0 and skips stacking, so that category's level point
                // lands on startPos.
                double vts = 0.0;
                double totalStkValues = 0.0;

                if (dp != null)
                {
                    seres[i] = dp;
                    vts = dp.getValue();
                    // Add the values of the series stacked below
                    for (int k = 0; k < cid; k++)
                    {
                        DataPoint2 _dp = ((Shape2) dseries.get(k)).getParagraphs().get(pointIndex);
                        if (_dp != null)
                        {
                            vts += _dp.getValue();
                        }
                    }
                }

                // The absolute column total is summed over every series of the grid, whatever this
                // point's state.
                for (int k = 0; k < dseries.size(); k++)
                {
                    DataPoint2 _dp = ((Shape2) dseries.get(k)).getParagraphs().get(pointIndex);
                    if (_dp != null)
                    {
                        totalStkValues += Math.abs(_dp.getValue());
                    }
                }

                // Middle of this series' band, used for the label
                double valuem = dp == null ? vts : vts - dp.getValue() / 2.0;

                // valuem is halfway down this series' band: a lower 10 and an own 20 give vts 30
                // and valuem 20. Without flawD heights scale by the axis range; with flawD both
                // are first divided by the column's absolute total.
                float height;
                float heightm;
                if (!flawD)
                {
                    height = (float) Math.abs(vts) / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
                    heightm = (float) Math.abs(valuem) / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
                }
                else
                {
                    // A zero total makes the series repeat the previous level's pair at this
                    // category, keeping one entry per category, and continue skips its label
                    // entry.
                    if (totalStkValues == 0.0)
                    {
                        ListUtil.add(pntsArray, prex.get(j));
                        continue;
                    }
                    height = (float) Math.abs(vts) / (float) totalStkValues
                        / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
                    heightm = (float) Math.abs(valuem) / (float) totalStkValues
                        / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
                }

                // Sign and axis reversal choose the side of startPos for both the level point and
                // the label point.
                float y;
                float ym;
                if (!valueAxis.isReversed())
                {
                    if (vts <= 0.0)
                    {
                        y = startPos + height;
                        ym = startPos + heightm;
                    }
                    else
                    {
                        y = startPos - height;
                        ym = startPos - heightm;
                    }
                }
                else if (vts <= 0.0)
                {
                    y = startPos - height;
                    ym = startPos - heightm;
                }
                else
                {
                    y = startPos + height;
                    ym = startPos + heightm;
                }

                // Each category adds one near/far pair at y, so every level has count entries, the
                // same as the base level.
                ListUtil.add(pntsArray, (Object) createBoundaryPoints(chart, x, rel2PhisicalUnitWidth, y, renderContext));

                // When all paragraphs are hidden only the last category gives a label entry; its
                // two points are projected at the band middle ym, at depth 0 and at the unit
                // width.
                if (dp != null && !dp.isMissing() && (!ser.allParagraphsHidden() || j == count - 1))
                {
                    PointF dpPoint1 = SeriesRenderer.createPoint(chart, x, 0.0F, ym);
                    PointF dpPoint2 = SeriesRenderer.createPoint(chart, x, rel2PhisicalUnitWidth, ym);
                    ListUtil.add(result, (Object) new Object[] { shapeIndex, pointIndex, dpPoint1, dpPoint2 });
                }
            }

            // prex advances so the next series can fall back to this level.
            ListUtil.add(levels, (Object) pntsArray);
            dpsr[i] = dpsArray;
            prex = pntsArray;
        }

        // linkSeriesPoints stores positions and draws the top, side and front faces once all
        // levels exist.
        linkSeriesPoints(renderContext, chart, dseries, seres, levels, dpsr);

        return result;
    }

    /**
     * Stacked 3D area layout on a date axis.
     */
    static ArrayList layoutAreaSeriesPointsSingle(RenderContext2 renderContext,
                                                  ChartModel2 chart,
                                                  float baseline,
                                                  double value,
                                                  boolean flawD) throws Exception
    {
        // The point count comes from the resolved primary items, so there is no separate count
        // guard.
        ArrayList result = new ArrayList<>();

        MergedGrid mergedGrid = chart.getMergedGrid();
        mergedGrid.getCount();

        AxisInfo2 valueAxis = chart.getPrimaryValueAxis();
        AxisInfo2 categoryAxis = chart.getPrimaryCategoryAxis();

        float gapPct = chart.getGapPercent() / 100.0F;
        float overlap = chart.getOverlapPercent() / 100.0F;
        float dep2sz = chart.getDepthPercent() / 100.0F;

        float startPos;
        if (!valueAxis.isReversed())
        {
            startPos = chart.getPlotBounds().getRight() - chart.getPlotBounds().getLength()
                + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
        }
        else
        {
            startPos = chart.getPlotBounds().getRight()
                - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
        }

        int axisScale = categoryAxis.getUnit();
        int axMinIn = (int) categoryAxis.getMin();
        int axMaxIn = (int) categoryAxis.getMax();

        boolean betweenTicks = categoryAxis.isBetweenTicks() || chart.isCrossBetween();
        int stepSpan;
        if (betweenTicks)
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped()) + 1;
        }
        else
        {
            stepSpan = AxisValueConverter.convertSpan(axisScale, axMaxIn, axMinIn, chart.isFlipped());
            if (stepSpan == 0)
            {
                stepSpan = 1;
            }
        }

        float halfPart = chart.getPlotBounds().getSpan() / stepSpan;
        float rel2PhisicalUnitWidth = halfPart * gapPct / (1.0F + overlap);

        // pointCount sets the length of every level, the base level included.
        PointIndexList pntIdxList = SeriesPointProvider.resolve(chart.getMergedGrid().getPrimaryItems(), chart.isFlipped());
        int pointCount = pntIdxList.size();

        ArrayList levels = new ArrayList<>();
        ArrayList basePoints = new ArrayList<>();
        // Base points use the converted-span offsets so level 0 matches the x of every series
        // level.
        for (int i = 0; i < pointCount; i++)
        {
            float offset = halfPart * AxisValueConverter.convertSpan(axisScale,
                AxisValueConverter.convertIndex(axisScale, pntIdxList.get(i), chart.isFlipped()),
                (int) categoryAxis.getMin(), chart.isFlipped());
            float x = chart.getPlotBounds().getLeft() + offset;
            if (betweenTicks)
            {
                x += halfPart / 2.0F;
            }
            ListUtil.add(basePoints, (Object) createBoundaryPoints(chart, x, rel2PhisicalUnitWidth, startPos, renderContext));
        }
        ListUtil.add(levels, (Object) basePoints);

        List pSeries = mergedGrid.getAllSeries();
        DataPoint2[] seres = new DataPoint2[pSeries.size()];
        ArrayList[] dpsr = new ArrayList[pSeries.size()];
        ArrayList prex = null;

        for (int i = 0; i < pSeries.size(); i++)
        {
            Shape2 ser = (Shape2) pSeries.get(i);
            int shapeIndex = ser.getIndexInSlide();
            int cid = i;
            DataPointCollection ptarr = ser.getParagraphs();

            ArrayList pntsArray = new ArrayList<>();
            if (i == 0)
            {
                prex = basePoints;
            }

            ArrayList dpsArray = new ArrayList<>();

            for (int j = 0; j < pointCount; j++)
            {
                float offset = halfPart * AxisValueConverter.convertSpan(axisScale,
                    AxisValueConverter.convertIndex(axisScale, pntIdxList.get(j), chart.isFlipped()),
                    (int) categoryAxis.getMin(), chart.isFlipped());
                float x = chart.getPlotBounds().getLeft() + offset;
                if (betweenTicks)
                {
                    x += halfPart / 2.0F;
                }

                int pointIndex = j;
                if (categoryAxis.isReversed())
                {
                    pointIndex = pointCount - 1 - j;
                }

                DataPoint2 dp = ptarr.get(pointIndex);
                ListUtil.add(dpsArray, dp);

                double vts = 0.0;
                double totalStkValues = 0.0;

                // Missing points are treated like null ones: they add no own value, and the total
                // loop below leaves them out as well.
                if (dp != null && !dp.isMissing())
                {
                    seres[i] = dp;
                    vts = dp.getValue();
                    // Add the values of the series stacked below
                    for (int k = 0; k < cid; k++)
                    {
                        DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(pointIndex);
                        if (_dp != null)
                        {
                            vts += _dp.getValue();
                        }
                    }
                }

                // The total covers every series, counting only non-null, non-missing points.
                for (int k = 0; k < pSeries.size(); k++)
                {
                    DataPoint2 _dp = ((Shape2) pSeries.get(k)).getParagraphs().get(pointIndex);
                    // Missing points of the stacked series are left out of the total.
                    if (_dp != null && !_dp.isMissing())
                    {
                        totalStkValues += Math.abs(_dp.getValue());
                    }
                }

                // Middle of this series' band, used for the label
                double valuem = dp == null ? vts : vts - dp.getValue() / 2.0;

                // In the percent case both the level height and the label height use the full
                // stacked value vts.
                float height;
                float heightm;
                if (!flawD)
                {
                    height = (float) (Math.abs(vts) / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                    heightm = (float) Math.abs(valuem) / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength();
                }
                else
                {
                    // A zero total repeats the previous level's pair and skips the label entry,
                    // keeping each level at pointCount entries.
                    if (totalStkValues == 0.0)
                    {
                        ListUtil.add(pntsArray, prex.get(j));
                        continue;
                    }
                    height = (float) (Math.abs(vts) / totalStkValues
                        / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                    heightm = (float) (Math.abs(vts) / totalStkValues
                        / (valueAxis.getMax() - valueAxis.getMin()) * chart.getPlotBounds().getLength());
                }

                float y;
                float ym;
                if (!valueAxis.isReversed())
                {
                    if (vts <= 0.0)
                    {
                        y = startPos + height;
                        ym = startPos + heightm;
                    }
                    else
                    {
                        y = startPos - height;
                        ym = startPos - heightm;
                    }
                }
                else if (vts <= 0.0)
                {
                    y = startPos - height;
                    ym = startPos - heightm;
                }
                else
                {
                    y = startPos + height;
                    ym = startPos + heightm;
                }

                ListUtil.add(pntsArray, (Object) createBoundaryPoints(chart, x, rel2PhisicalUnitWidth, y, renderContext));

                // When all paragraphs are hidden only the last category yields a label entry.
                if (dp != null && !dp.isMissing() && (!ser.allParagraphsHidden() || j == pointCount - 1))
                {
                    PointF dpPoint1 = SeriesRenderer.createPoint(chart, x, 0.0F, ym);
                    PointF dpPoint2 = SeriesRenderer.createPoint(chart, x, 0.0F, ym);
                    ListUtil.add(result, (Object) new Object[] { shapeIndex, pointIndex, dpPoint1, dpPoint2 });
                }
            }

            // prex advances before the level is stored so the next series falls back to this one.
            prex = pntsArray;
            ListUtil.add(levels, (Object) pntsArray);
            dpsr[i] = dpsArray;
        }

        // linkSeriesPoints receives the levels and per-series points built above.
        linkSeriesPoints(renderContext, chart, pSeries, seres, levels, dpsr);

        return result;
    }

    /**
     * Stores the guide points on the data points and draws the 3D faces
     * of one clustered area series.
     */
    private static void applyCurvePoints(RenderContext2 renderContext, ChartModel2 chart, Shape2 series,
                                         DataPoint2 lastPoint, List guides, ArrayList dps) throws Exception
    {
        // First pass: every non-null data point gets the top guide's points in getPoints and the
        // bottom guide's points in getRanges, pairing guides 2i and 2i + 1 with dps position i.
        for (int i = 0; i < dps.size(); i++)
        {
            DataPoint2 dp = (DataPoint2) dps.get(i);
            if (dp != null)
            {
                PointF[] top = (PointF[]) guides.get(i * 2 + 1);
                PointF[] bottom = (PointF[]) guides.get(i * 2);
                for (int k = 0; k < top.length; k++)
                {
                    dp.getPoints().add(top[k]);
                    ListUtil.add(dp.getRanges(), bottom[k]);
                }
            }
        }

        // Faces need at least two categories (four guides) and a target data point; otherwise only
        // the positions above are stored.
        if (guides.size() >= 4 && lastPoint != null)
        {
            // n is the category count. Each guide holds a near point at [0] and a far point at
            // [1], which the loop below splits into four per-category arrays.
            int n = guides.size() / 2;
            PointF[] baseNear = new PointF[n];
            PointF[] baseFar = new PointF[n];
            PointF[] topNear = new PointF[n];
            PointF[] topFar = new PointF[n];
            PointArrays.initialize(baseNear);
            PointArrays.initialize(baseFar);
            PointArrays.initialize(topNear);
            PointArrays.initialize(topFar);

            // Guides alternate bottom then top, so k steps by 2 and k / 2 is the category.
            for (int k = 0; k < guides.size(); k += 2)
            {
                PointF[] bottom = (PointF[]) guides.get(k);
                PointF[] top = (PointF[]) guides.get(k + 1);
                baseNear[k / 2] = bottom[0];
                baseFar[k / 2] = bottom[1];
                topNear[k / 2] = top[0];
                topFar[k / 2] = top[1];
            }

            // Segment k joins categories k - 1 and k. When the near top and base edges cross, the
            // segment is split at the crossing into two pieces; that split is drawn only when the
            // far edges cross as well.
            for (int k = 1; k < n; k++)
            {
                PointF[] face = new PointF[8];
                PointArrays.initialize(face);

                // Segments crossing the base line are split at the crossing point
                PointF[] nearHolder = {null};
                // The crossing is taken between the near base edge and the near top edge of this
                // segment.
                boolean crossesNear = tryIntersect(baseNear[k - 1], baseNear[k], topNear[k - 1], topNear[k], nearHolder);
                PointF nearCross = nearHolder[0];
                if (crossesNear)
                {
                    PointF[] farHolder = {null};
                    boolean crossesFar = tryIntersect(baseFar[k - 1], baseFar[k], topFar[k - 1], topFar[k], farHolder);
                    PointF farCross = farHolder[0];
                    if (crossesFar)
                    {
                        // face keeps the base corners at 0 to 3 and the top corners at 4 to 7; at
                        // the crossing the base and top corners share the same point, so each
                        // piece narrows to that line.
                        face[0] = baseNear[k - 1];
                        face[1] = nearCross;
                        face[2] = farCross;
                        face[3] = baseFar[k - 1];
                        face[4] = topNear[k - 1];
                        face[5] = nearCross;
                        face[6] = farCross;
                        face[7] = topFar[k - 1];
                        drawSegment(renderContext, chart, lastPoint, face);

                        // The second piece runs from the crossing to category k.
                        face[0] = nearCross;
                        face[1] = baseNear[k];
                        face[2] = baseFar[k];
                        face[3] = farCross;
                        face[4] = nearCross;
                        face[5] = topNear[k];
                        face[6] = topFar[k];
                        face[7] = farCross;
                        drawSegment(renderContext, chart, lastPoint, face);
                    }
                }
                else
                {
                    // Without a crossing, one face spans the whole segment.
                    face[0] = baseNear[k - 1];
                    face[1] = baseNear[k];
                    face[2] = baseFar[k];
                    face[3] = baseFar[k - 1];
                    face[4] = topNear[k - 1];
                    face[5] = topNear[k];
                    face[6] = topFar[k];
                    face[7] = topFar[k - 1];
                    drawSegment(renderContext, chart, lastPoint, face);
                }
            }

            // The front face is added once per series, after all segments.
            drawFrontFace(renderContext, chart, lastPoint, baseNear, baseFar, topNear, topFar);
        }
    }

    /**
     * Intersects segment (p1, p2) with segment (q1, q2); the crossing point
     * is written to {@code result[0]}. Returns whether it lies strictly
     * inside both segments.
     */
    private static boolean tryIntersect(PointF p1, PointF p2, PointF q1, PointF q2, PointF[] result)
    {
        // result[0] is always replaced, so callers get a non-null point even when false is
        // returned; then it holds (0, 0) or an intersection outside the segments.
        result[0] = new PointF(0.0F, 0.0F);
        // Vertical segments are rejected because their slope is undefined.
        if (p1.getX() != p2.getX() && q1.getX() != q2.getX())
        {
            float slopeP = (p1.getY() - p2.getY()) / (p1.getX() - p2.getX());
            float interceptP = p1.getY() - slopeP * p1.getX();
            float slopeQ = (q1.getY() - q2.getY()) / (q1.getX() - q2.getX());
            float interceptQ = q1.getY() - slopeQ * q1.getX();
            // Parallel lines, including identical ones, never count as crossing.
            if (slopeP == slopeQ)
            {
                return false;
            }
            // Example: P from (0,0) to (10,10) has slope 1 and intercept 0; Q from (0,10) to
            // (10,0) has slope -1 and intercept 10, so x = (10 - 0) / (1 + 1) = 5 and y = 5.
            result[0].setX((interceptQ - interceptP) / (slopeP - slopeQ));
            result[0].setY(slopeP * result[0].getX() + interceptP);
            // The crossing counts only when its x lies strictly between both segments' endpoint x
            // values and both segments run in the same x direction; touching an endpoint gives
            // false.
            if (p1.getX() < result[0].getX() && p2.getX() > result[0].getX() && q1.getX() < result[0].getX() && q2.getX() > result[0].getX()
                || p1.getX() > result[0].getX() && p2.getX() < result[0].getX() && q1.getX() > result[0].getX() && q2.getX() < result[0].getX())
            {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Draws the bottom, top and side faces of one segment given as eight
     * corner points (four base points, then four top points).
     */
    private static void drawSegment(RenderContext2 renderContext, ChartModel2 chart, DataPoint2 dp, PointF[] face)
        throws Exception
    {
        // All faces are added to the passed data point's effects and surface, not to the series.
        PathGroup effects = dp.getEffects();
        new GraphicsPath().setPoints(face);
        // baseBelow is true when the four base corners have a larger summed y than the four top
        // corners.
        boolean baseBelow = face[0].getY() + face[1].getY() + face[2].getY() + face[3].getY()
            > face[4].getY() + face[5].getY() + face[6].getY() + face[7].getY();

        // Elevation and baseBelow decide which face is added first: with positive elevation the
        // base goes first when baseBelow holds, with zero or negative elevation the top goes first
        // in that case.
        if (chart.getElevation() > 0)
        {
            if (baseBelow)
            {
                GraphicsPath gp1 = new GraphicsPath();
                gp1.setPoints(new PointF[] { face[0], face[1], face[2], face[3] });
                effects.addShadedPath(gp1, 0.6666667F);
                dp.getSurface().addPath(gp1);
                GraphicsPath gp2 = new GraphicsPath();
                gp2.setPoints(new PointF[] { face[4], face[5], face[6], face[7] });
                effects.addShadedPath(gp2, 0.6666667F);
                dp.getSurface().addPath(gp2);
            }
            else
            {
                GraphicsPath gp1 = new GraphicsPath();
                gp1.setPoints(new PointF[] { face[4], face[5], face[6], face[7] });
                effects.addShadedPath(gp1, 0.6666667F);
                dp.getSurface().addPath(gp1);
                GraphicsPath gp2 = new GraphicsPath();
                gp2.setPoints(new PointF[] { face[0], face[1], face[2], face[3] });
                effects.addShadedPath(gp2, 0.6666667F);
                dp.getSurface().addPath(gp2);
            }
        }
        else if (!baseBelow)
        {
            GraphicsPath gp1 = new GraphicsPath();
            gp1.setPoints(new PointF[] { face[0], face[1], face[2], face[3] });
            effects.addShadedPath(gp1, 0.6666667F);
            dp.getSurface().addPath(gp1);
            GraphicsPath gp2 = new GraphicsPath();
            gp2.setPoints(new PointF[] { face[4], face[5], face[6], face[7] });
            effects.addShadedPath(gp2, 0.6666667F);
            dp.getSurface().addPath(gp2);
        }
        else
        {
            GraphicsPath gp1 = new GraphicsPath();
            gp1.setPoints(new PointF[] { face[4], face[5], face[6], face[7] });
            effects.addShadedPath(gp1, 0.6666667F);
            dp.getSurface().addPath(gp1);
            GraphicsPath gp2 = new GraphicsPath();
            gp2.setPoints(new PointF[] { face[0], face[1], face[2], face[3] });
            effects.addShadedPath(gp2, 0.6666667F);
            dp.getSurface().addPath(gp2);
        }

        // The condition holds for every rotation up to 360, so the side face on corners 1, 2, 6
        // and 5 is added in all those cases, with 0.5 instead of the 0.6666667 used for base and
        // top.
        if (chart.getRotation() <= 90 || chart.getRotation() == 360 || chart.getRotation() > 90 && chart.getRotation() <= 180
            || chart.getRotation() > 180 && chart.getRotation() <= 270
            || chart.getRotation() > 270 && chart.getRotation() < 360)
        {
            GraphicsPath gp = new GraphicsPath();
            gp.setPoints(new PointF[] { face[1], face[2], face[6], face[5] });
            effects.addShadedPath(gp, 0.5F);
            dp.getSurface().addPath(gp);
        }
    }

    /**
     * Draws the face of the series that points towards the viewer.
     */
    private static void drawFrontFace(RenderContext2 renderContext, ChartModel2 chart, DataPoint2 dp,
                                      PointF[] baseNear, PointF[] baseFar, PointF[] topNear, PointF[] topFar) throws Exception
    {
        // The outline goes to the data point's effects and surface.
        PathGroup effects = dp.getEffects();
        // Rotations in (90, 270] use the far edges; rotations up to 90, exactly 360 or in (270,
        // 360) use the near edges. Above 360 the outer test holds but the inner one fails, so
        // nothing is added.
        if (chart.getRotation() > 90 && chart.getRotation() != 360 && (chart.getRotation() <= 270 || chart.getRotation() >= 360))
        {
            if (chart.getRotation() > 90 && chart.getRotation() <= 180 || chart.getRotation() > 180 && chart.getRotation() <= 270)
            {
                // Outline example with three categories: b0, b1, b2, t2, t1, t0, closing the far
                // side.
                PointF[] outline = new PointF[baseFar.length * 2];
                PointArrays.initialize(outline);
                for (int i = 0; i < baseFar.length; i++)
                {
                    outline[i] = baseFar[i];
                    outline[outline.length - 1 - i] = topFar[i];
                }
                GraphicsPath gp = new GraphicsPath();
                gp.setPoints(outline);
                effects.addPath(gp);
                dp.getSurface().addPath(gp);
            }
        }
        else
        {
            // Same layout on the near side: base points forward, top points backward.
            PointF[] outline = new PointF[baseNear.length * 2];
            PointArrays.initialize(outline);
            for (int i = 0; i < baseNear.length; i++)
            {
                outline[i] = baseNear[i];
                outline[outline.length - 1 - i] = topNear[i];
            }
            GraphicsPath gp = new GraphicsPath();
            gp.setPoints(outline);
            effects.addPath(gp);
            dp.getSurface().addPath(gp);
        }
    }

    /**
     * Returns the near and far projected points of a category position at
     * the given vertical position.
     */
    private static PointF[] createBoundaryPoints(ChartModel2 chart, float x, float width, float y, RenderContext2 renderContext)
    {
        PointF[] points = new PointF[2];
        PointArrays.initialize(points);
        // depth is twice the distance from the plot centre: centre 300 and x 100 give 400. The
        // left half uses corner indices 0 and 3, the right half 1 and 2, and the pair is returned
        // in that slot order.
        float center = chart.getPlotBounds().getCenter();
        if (x <= center)
        {
            float depth = 2.0F * (center - x);
            points[0] = SeriesRenderer.createCornerPoint(chart, y, depth, width, 0);
            points[1] = SeriesRenderer.createCornerPoint(chart, y, depth, width, 3);
        }
        else
        {
            float depth = 2.0F * (x - center);
            points[0] = SeriesRenderer.createCornerPoint(chart, y, depth, width, 1);
            points[1] = SeriesRenderer.createCornerPoint(chart, y, depth, width, 2);
        }
        return points;
    }

    /**
     * Stores the level points on the data points of stacked 3D areas and
     * draws the top, side and outline faces.
     */
    private static void linkSeriesPoints(RenderContext2 renderContext, ChartModel2 chart, List seriesList,
                                         DataPoint2[] lastPoints, List levels, ArrayList[] dpsr) throws Exception
    {
        // Series i's data points take their tops from level i + 1 and their bottoms from level 0,
        // the shared base, not from the level directly below.
        for (int i = 0; i < dpsr.length; i++)
        {
            ArrayList dps = dpsr[i];
            // Each level has as many entries as dps, since every category adds one entry per
            // level.
            List level = (List) levels.get(i + 1);
            List base = (List) levels.get(0);
            for (int k = 0; k < dps.size(); k++)
            {
                DataPoint2 dp = (DataPoint2) dps.get(k);
                if (dp == null)
                {
                    continue;
                }
                PointF[] top = (PointF[]) level.get(k);
                PointF[] bottom = (PointF[]) base.get(k);
                for (int m = 0; m < top.length; m++)
                {
                    dp.getPoints().add(top[m]);
                    ListUtil.add(dp.getRanges(), bottom[m]);
                }
            }
        }

        // levels always holds the base level, so fewer than two means no series was stacked.
        if (levels.size() < 2)
        {
            return;
        }

        List base = (List) levels.get(0);
        // The top surface is added to the last series in the list, the top of the stack.
        Shape2 lastSeries = (Shape2) seriesList.get(seriesList.size() - 1);
        PathGroup effects = lastSeries.getEffects();
        if (levels.size() >= 2)
        {
            List topLevel = (List) levels.get(levels.size() - 1);
            PointF[] crossing = null;
            // Segment i joins categories i - 1 and i of the topmost level and the base.
            for (int i = 1; i < base.size(); i++)
            {
                // With negative elevation no top surface is added.
                if (chart.getElevation() >= 0)
                {
                    int topIndex = levels.size() - 1;
                    // findCrossing writes the near and far crossing into holder[0], which is
                    // copied back into crossing.
                    PointF[][] holder = {crossing};
                    boolean crosses = findCrossing(topLevel, base, i, holder);
                    crossing = holder[0];
                    // On a normal value axis the top quad is added only when isBelow holds for
                    // this segment; the crossing result is not used in this branch.
                    if (!chart.getPrimaryValueAxis().isReversed())
                    {
                        // The quad runs left near, left far, right far, right near along the
                        // topmost level.
                        if (isBelow(topLevel, base, i))
                        {
                            List top = (List) levels.get(topIndex);
                            PointF[] quad = new PointF[4];
                            PointArrays.initialize(quad);
                            PointF[] left = (PointF[]) top.get(i - 1);
                            quad[0] = left[0];
                            quad[1] = left[1];
                            PointF[] right = (PointF[]) top.get(i);
                            quad[2] = right[1];
                            quad[3] = right[0];
                            GraphicsPath gp = new GraphicsPath();
                            gp.setPoints(quad);
                            effects.addShadedPath(gp, 0.6666667F);
                            lastSeries.getGeometry().addPath(gp);
                        }
                    }
                    else if (crosses)
                    {
                        // On a reversed value axis a segment is drawn only when the near edges
                        // cross; it is split into a left and a right quad that meet at the
                        // crossing pair.
                        List top = (List) levels.get(topIndex);
                        PointF[] quad = new PointF[4];
                        PointArrays.initialize(quad);
                        PointF[] left = (PointF[]) top.get(i - 1);
                        // The left quad uses the base's left end when the crossing's y is at least
                        // the top's left y, otherwise the top's left end.
                        if (crossing[0].getY() >= left[0].getY())
                        {
                            PointF[] baseLeft = (PointF[]) base.get(i - 1);
                            quad[0] = baseLeft[0];
                            quad[1] = baseLeft[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath gp = new GraphicsPath();
                            gp.setPoints(quad);
                            effects.addShadedPath(gp, 0.6666667F);
                            lastSeries.getGeometry().addPath(gp);
                        }
                        else
                        {
                            quad[0] = left[0];
                            quad[1] = left[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath gp = new GraphicsPath();
                            gp.setPoints(quad);
                            effects.addShadedPath(gp, 0.6666667F);
                            lastSeries.getGeometry().addPath(gp);
                        }

                        // The right quad is chosen by the same comparison against the top's right
                        // end.
                        PointF[] right = (PointF[]) top.get(i);
                        if (crossing[0].getY() >= right[0].getY())
                        {
                            PointF[] baseRight = (PointF[]) base.get(i);
                            quad[0] = baseRight[0];
                            quad[1] = baseRight[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath gp = new GraphicsPath();
                            gp.setPoints(quad);
                            effects.addShadedPath(gp, 0.6666667F);
                            lastSeries.getGeometry().addPath(gp);
                        }
                        else
                        {
                            quad[0] = right[0];
                            quad[1] = right[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath gp = new GraphicsPath();
                            gp.setPoints(quad);
                            effects.addShadedPath(gp, 0.6666667F);
                            lastSeries.getGeometry().addPath(gp);
                        }
                    }
                }
                else
                {
                    chart.getPrimaryValueAxis().isReversed();
                }
            }

            // Side walls between neighbouring levels
            for (int i = 1; i < levels.size(); i++)
            {
                // Series i - 1 gets the wall between level i - 1 and level i, at the last category
                // for rotations up to 180 and at the first otherwise; the quad runs lower near,
                // lower far, upper far, upper near.
                Shape2 ser = (Shape2) seriesList.get(i - 1);
                PathGroup serEffects = ser.getEffects();
                List lower = (List) levels.get(i - 1);
                List upper = (List) levels.get(i);
                PointF[] lowerEdge;
                PointF[] upperEdge;
                if (chart.getRotation() <= 180)
                {
                    lowerEdge = (PointF[]) lower.get(lower.size() - 1);
                    upperEdge = (PointF[]) upper.get(upper.size() - 1);
                }
                else
                {
                    lowerEdge = (PointF[]) lower.get(0);
                    upperEdge = (PointF[]) upper.get(0);
                }
                GraphicsPath gp = new GraphicsPath();
                gp.setPoints(new PointF[] { lowerEdge[0], lowerEdge[1], upperEdge[1], upperEdge[0] });
                serEffects.addShadedPath(gp, 0.5F);
                ser.getGeometry().addPath(gp);
            }

            // Faces facing the viewer between neighbouring levels
            for (int i = 1; i < levels.size(); i++)
            {
                Shape2 ser = (Shape2) seriesList.get(i - 1);
                PathGroup serEffects = ser.getEffects();
                List lower = (List) levels.get(i - 1);
                List upper = (List) levels.get(i);
                // The outline holds twice the category count: lower points fill the first half in
                // order and upper points the second half in reverse.
                int outlineSize = upper.size() * 2;
                PointF[] outline = new PointF[outlineSize];
                PointArrays.initialize(outline);
                for (int k = 0; k < lower.size(); k++)
                {
                    PointF[] lowerPoints = (PointF[]) lower.get(k);
                    PointF[] upperPoints = (PointF[]) upper.get(k);
                    // Rotations in (90, 270] or above 360 use the far point, all others the near
                    // point.
                    if (chart.getRotation() > 90 && chart.getRotation() != 360 && (chart.getRotation() <= 270 || chart.getRotation() >= 360))
                    {
                        outline[k] = lowerPoints[1];
                        outline[outlineSize - k - 1] = upperPoints[1];
                    }
                    else
                    {
                        outline[k] = lowerPoints[0];
                        outline[outlineSize - k - 1] = upperPoints[0];
                    }
                }
                GraphicsPath gp = new GraphicsPath();
                gp.setPoints(outline);
                serEffects.addPath(gp);
                ser.getGeometry().addPath(gp);
            }
        }
    }

    /**
     * Whether the top level lies on or above the base level at both ends
     * of segment {@code i}.
     */
    private static boolean isBelow(List top, List base, int i)
    {
        // Only the near points ([0]) are compared.
        PointF topLeft = ((PointF[]) top.get(i - 1))[0];
        PointF topRight = ((PointF[]) top.get(i))[0];
        PointF baseLeft = ((PointF[]) base.get(i - 1))[0];
        PointF baseRight = ((PointF[]) base.get(i))[0];
        // Equal y at both ends still counts as true.
        if (topLeft.getY() <= baseLeft.getY() && topRight.getY() <= baseRight.getY())
        {
            return true;
        }
        return false;
    }

    /**
     * Finds where segment {@code i} of the top level crosses the base level,
     * on the near and the far side; returns whether the near side crosses.
     */
    private static boolean findCrossing(List top, List base, int i, PointF[][] result)
    {
        // Both levels are read at categories i - 1 and i, near points first.
        PointF topLeft = ((PointF[]) top.get(i - 1))[0];
        PointF topRight = ((PointF[]) top.get(i))[0];
        PointF baseLeft = ((PointF[]) base.get(i - 1))[0];
        PointF baseRight = ((PointF[]) base.get(i))[0];
        PointF[] nearHolder = {null};
        // The near crossing alone decides the return value.
        boolean crosses = tryIntersect(topLeft, topRight, baseLeft, baseRight, nearHolder);
        PointF nearCross = nearHolder[0];
        PointF topLeftFar = ((PointF[]) top.get(i - 1))[1];
        PointF topRightFar = ((PointF[]) top.get(i))[1];
        PointF baseLeftFar = ((PointF[]) base.get(i - 1))[1];
        PointF baseRightFar = ((PointF[]) base.get(i))[1];
        PointF[] farHolder = {null};
        // The far crossing is stored whatever tryIntersect returns, so result[0][1] may be (0, 0)
        // or a point outside the segment.
        tryIntersect(topLeftFar, topRightFar, baseLeftFar, baseRightFar, farHolder);
        PointF farCross = farHolder[0];
        // A new pair replaces whatever the caller's holder held.
        result[0] = new PointF[2];
        PointArrays.initialize(result[0]);
        result[0][0] = nearCross;
        result[0][1] = farCross;
        return crosses;
    }
}
