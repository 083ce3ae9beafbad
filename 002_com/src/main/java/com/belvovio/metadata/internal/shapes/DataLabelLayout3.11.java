/*
 * Computes on-screen geometry for 3D bar-style chart points and their labels. layoutItems centres
 * each measured label on a given point, stores its bounds, and then updates, marks and fills it
 * through NumberFormatter. layoutScaled and layoutByMode switch on the series bar shape to choose
 * scale factors or a spread factor, then hand off to the corner builders. anchorPoint projects a
 * rectangle of two edge lengths by the chart's X and Y rotation and returns one of its four
 * corners. endpoints and layoutSegments call anchorPoint repeatedly at different depths and spans,
 * and layoutSegments stores eight corners per point in the point's basePoints and topPoints lists
 * before drawing.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.charts.shapes.drawing.common.collections.ListHelper;
import com.belvovio.metadata.internal.rendering.charts.shapes.drawing.common.geometry.PlotArea;
import com.belvovio.metadata.internal.rendering.charts.shapes.drawing.common.geometry.PointF;
import com.belvovio.metadata.internal.rendering.charts.shapes.drawing.common.geometry.SizeF;

import java.util.ArrayList;

// Lays out data labels and the corner points of the 3D shapes of chart series.
final class DataLabelLayout3 {

    /**
     * Each entry of definitions must be an Object[] holding an Integer series index, an Integer
     * point index and a PointF centre, in that order; any other shape fails with a
     * ClassCastException. An empty list does nothing.
     */
    static void layoutItems(RenderContext2 context, ChartModel model, ArrayList definitions) throws Exception {
        SeriesCollection seriesCollection = model.getSeriesCollection();

        for (int i = 0; i < definitions.size(); i++) {
            Object[] definition = (Object[])((Object[])definitions.get(i));
            int seriesIndex = (Integer)definition[0];
            int pointIndex = (Integer)definition[1];
            PointF centerPoint = (PointF)definition[2];

            DataLabel dataLabel = seriesCollection.getSeries(seriesIndex).getPoints().add(pointIndex).getDataLabel();

            // The plot width is truncated to int and passed into the measurement along with the
            // chart data, the series collection and both indices.
            SizeF labelSize = NumberFormatter.measureLabel(context, model.getChartData(), seriesCollection, (int)seriesIndex, (int)pointIndex, (int)model.getPlotBounds().getWidth());
            // Centres the box on the point: with centre (100, 50) and a size of 40 by 20, the box
            // starts at (80, 40).
            float labelX = centerPoint.getX() - labelSize.getWidth() / 2.0F;
            float labelY = centerPoint.getY() - labelSize.getHeight() / 2.0F;
            // The corner is converted with MathUtil.toPosition and the size with MathUtil.toLength
            // before the box is stored on the layout.
            dataLabel.getLayout().bounds = new PlotArea(MathUtil.toPosition((double)labelX), MathUtil.toPosition((double)labelY), MathUtil.toLength((double)labelSize.getWidth()), MathUtil.toLength((double)labelSize.getHeight()));

            // update runs after the bounds are assigned, so it sees the new box; the label is then
            // marked as placed and given its content, in that order.
            dataLabel.getLayout().update();
            NumberFormatter.markLabelPlaced(model, seriesIndex, pointIndex);
            NumberFormatter.applyLabel(context, model.getChartData(), seriesCollection, (int)seriesIndex, (int)pointIndex, dataLabel.getLayout().content);
        }

    }

    /**
     * Picks two scale factors, n and m, from the series bar shape and stacking mode, then builds
     * corners with them. result is a one-element carry between calls: it receives n, and when the
     * current value is zero it supplies both factors from the previous call. The seriesIndex
     * argument acts as a running total: for a positive value with upper 10, seriesIndex 6 and
     * value 4, n is (10 - 6) / 10 = 0.4 and m is (10 - 2) / 10 = 0.8.
     */
    private static void layoutScaled(RenderContext2 renderContext, DataPoint3 dataPoint, ChartModel model, float plotLeft, float plotWidth, float yOffset, float availableHeight, float labelGap, double seriesIndex, double[] result) throws Exception {
        ChartSeries transform = dataPoint.getParent().getSeries();
        // Both factors start at 1. Shapes 0 and 3 use these values unchanged.
        double n = (double)1.0F;
        double m = (double)1.0F;

        switch (transform.getBarShape()) {
            case 0:
                // Shape 0 leaves result untouched, unlike the other shapes that build anything.
                layoutLabelCorners(renderContext, dataPoint, model, plotLeft, plotWidth, yOffset, availableHeight, labelGap, (float)n, (float)m);
                break;
            case 1:
                // Stacked and percent-stacked series share one range computation here; an
                // unstacked series gets n of 0, with m left at 1.
                if (transform.isStacked() || transform.isPercentStacked()) {
                    double upperStart = 0.0F;
                    double lowerStart = 0.0F;
                    double[] upperOut = new double[]{(double)0.0F};
                    double[] lowerOut = new double[]{(double)0.0F};
                    computeStackRange(transform.getOwner(), dataPoint.getIndex(), upperOut, lowerOut);
                    double upper = upperOut[0];
                    double lower = lowerOut[0];
                    // A zero value has no share of the range, so both factors repeat the n that
                    // the prior call left in result.
                    if (dataPoint.getValue() == (double)0.0F) {
                        n = result[0];
                        m = result[0];
                    } else if (dataPoint.getValue() > (double)0.0F) {
                        // A zero upper bound yields 1 instead of dividing by zero; otherwise the
                        // factor is the fraction of the upper bound left after subtracting the
                        // running total.
                        n = upper == (double)0.0F ? (double)1.0F : (upper - seriesIndex) / upper;
                        m = upper == (double)0.0F ? (double)1.0F : (upper - (seriesIndex - dataPoint.getValue())) / upper;
                    } else {
                        // Negative values scale against the lower bound in the same way.
                        n = lower == (double)0.0F ? (double)1.0F : (lower - seriesIndex) / lower;
                        m = lower == (double)0.0F ? (double)1.0F : (lower - (seriesIndex - dataPoint.getValue())) / lower;
                    }
                } else {
                    n = (double)0.0F;
                }

                // result takes the chosen n so that a following zero-valued point can reuse it.
                result[0] = n;
                layoutLabelCorners(renderContext, dataPoint, model, plotLeft, plotWidth, yOffset, availableHeight, labelGap, (float)n, (float)m);
                break;
            case 2:
                // Shape 2 differs from shape 1 in three ways: stacked series use
                // computeStackRangeToMax, percent-stacked series use computeStackRange, and an
                // unstacked series takes n from computeOverflowScale.
                if (transform.isStacked()) {
                    double upperStart = 0.0F;
                    double lowerStart = 0.0F;
                    double[] upperOut = new double[]{(double)0.0F};
                    double[] lowerOut = new double[]{(double)0.0F};
                    computeStackRangeToMax(transform.getOwner(), dataPoint.getIndex(), upperOut, lowerOut);
                    double upper = upperOut[0];
                    double lower = lowerOut[0];
                    if (dataPoint.getValue() == (double)0.0F) {
                        n = result[0];
                        m = result[0];
                    } else if (dataPoint.getValue() > (double)0.0F) {
                        n = upper == (double)0.0F ? (double)1.0F : (upper - seriesIndex) / upper;
                        m = upper == (double)0.0F ? (double)1.0F : (upper - (seriesIndex - dataPoint.getValue())) / upper;
                    } else {
                        n = lower == (double)0.0F ? (double)1.0F : (lower - seriesIndex) / lower;
                        m = lower == (double)0.0F ? (double)1.0F : (lower - (seriesIndex - dataPoint.getValue())) / lower;
                    }
                } else if (transform.isPercentStacked()) {
                    double upperStart = 0.0F;
                    double lowerStart = 0.0F;
                    double[] upperOut = new double[]{(double)0.0F};
                    double[] lowerOut = new double[]{(double)0.0F};
                    computeStackRange(transform.getOwner(), dataPoint.getIndex(), upperOut, lowerOut);
                    double upper = upperOut[0];
                    double lower = lowerOut[0];
                    if (dataPoint.getValue() == (double)0.0F) {
                        n = result[0];
                        m = result[0];
                    } else if (dataPoint.getValue() > (double)0.0F) {
                        n = upper == (double)0.0F ? (double)1.0F : (upper - seriesIndex) / upper;
                        m = upper == (double)0.0F ? (double)1.0F : (upper - (seriesIndex - dataPoint.getValue())) / upper;
                    } else {
                        n = lower == (double)0.0F ? (double)1.0F : (lower - seriesIndex) / lower;
                        m = lower == (double)0.0F ? (double)1.0F : (lower - (seriesIndex - dataPoint.getValue())) / lower;
                    }
                } else {
                    // The overflow scale is narrowed to float before being widened back to double,
                    // so it keeps only float precision.
                    n = (float)computeOverflowScale(dataPoint);
                    m = (double)1.0F;
                }

                result[0] = n;
                layoutLabelCorners(renderContext, dataPoint, model, plotLeft, plotWidth, yOffset, availableHeight, labelGap, (float)n, (float)m);
                break;
            // Shape 3 stores the default n of 1 and builds ring segments without any range
            // computation.
            case 3:
                result[0] = n;
                buildRingSegments(renderContext, dataPoint, model, plotLeft, plotWidth, yOffset, availableHeight, labelGap, (float)n, (float)m);
                break;
            case 4:
                // Shape 4 computes the factors exactly as shape 1 does, but builds ring segments.
                if (transform.isStacked() || transform.isPercentStacked()) {
                    double upperStart = 0.0F;
                    double lowerStart = 0.0F;
                    double[] upperOut = new double[]{(double)0.0F};
                    double[] lowerOut = new double[]{(double)0.0F};
                    computeStackRange(transform.getOwner(), dataPoint.getIndex(), upperOut, lowerOut);
                    double upper = upperOut[0];
                    double lower = lowerOut[0];
                    if (dataPoint.getValue() == (double)0.0F) {
                        n = result[0];
                        m = result[0];
                    } else if (dataPoint.getValue() > (double)0.0F) {
                        n = upper == (double)0.0F ? (double)1.0F : (upper - seriesIndex) / upper;
                        m = upper == (double)0.0F ? (double)1.0F : (upper - (seriesIndex - dataPoint.getValue())) / upper;
                    } else {
                        n = lower == (double)0.0F ? (double)1.0F : (lower - seriesIndex) / lower;
                        m = lower == (double)0.0F ? (double)1.0F : (lower - (seriesIndex - dataPoint.getValue())) / lower;
                    }
                } else {
                    n = (double)0.0F;
                }

                result[0] = n;
                buildRingSegments(renderContext, dataPoint, model, plotLeft, plotWidth, yOffset, availableHeight, labelGap, (float)n, (float)m);
                break;
            case 5:
                // Shape 5 computes the factors exactly as shape 2 does, but builds ring segments.
                if (transform.isStacked()) {
                    double upperStart = 0.0F;
                    double lowerStart = 0.0F;
                    double[] upperOut = new double[]{(double)0.0F};
                    double[] lowerOut = new double[]{(double)0.0F};
                    computeStackRangeToMax(transform.getOwner(), dataPoint.getIndex(), upperOut, lowerOut);
                    double upper = upperOut[0];
                    double lower = lowerOut[0];
                    if (dataPoint.getValue() == (double)0.0F) {
                        n = result[0];
                        m = result[0];
                    } else if (dataPoint.getValue() > (double)0.0F) {
                        n = upper == (double)0.0F ? (double)1.0F : (upper - seriesIndex) / upper;
                        m = upper == (double)0.0F ? (double)1.0F : (upper - (seriesIndex - dataPoint.getValue())) / upper;
                    } else {
                        n = lower == (double)0.0F ? (double)1.0F : (lower - seriesIndex) / lower;
                        m = lower == (double)0.0F ? (double)1.0F : (lower - (seriesIndex - dataPoint.getValue())) / lower;
                    }
                } else if (transform.isPercentStacked()) {
                    double upperStart = 0.0F;
                    double lowerStart = 0.0F;
                    double[] upperOut = new double[]{(double)0.0F};
                    double[] lowerOut = new double[]{(double)0.0F};
                    computeStackRange(transform.getOwner(), dataPoint.getIndex(), upperOut, lowerOut);
                    double upper = upperOut[0];
                    double lower = lowerOut[0];
                    if (dataPoint.getValue() == (double)0.0F) {
                        n = result[0];
                        m = result[0];
                    } else if (dataPoint.getValue() > (double)0.0F) {
                        n = upper == (double)0.0F ? (double)1.0F : (upper - seriesIndex) / upper;
                        m = upper == (double)0.0F ? (double)1.0F : (upper - (seriesIndex - dataPoint.getValue())) / upper;
                    } else {
                        n = lower == (double)0.0F ? (double)1.0F : (lower - seriesIndex) / lower;
                        m = lower == (double)0.0F ? (double)1.0F : (lower - (seriesIndex - dataPoint.getValue())) / lower;
                    }
                } else {
                    n = (float)computeOverflowScale(dataPoint);
                    m = (double)1.0F;
                }

                result[0] = n;
                buildRingSegments(renderContext, dataPoint, model, plotLeft, plotWidth, yOffset, availableHeight, labelGap, (float)n, (float)m);
                break;
            // Any other shape builds nothing and leaves result as it was.
            default:
                return;
        }

    }

    /**
     * Projects a rectangle whose two edge lengths are innerRadius and outerRadius into the rotated
     * view and returns the corner chosen by cornerIndex, which must be 0 to 3 or the array access
     * throws. The centre is the horizontal middle of the plot bounds, with plotLeft used as the
     * vertical coordinate.
     */
    static PointF anchorPoint(ChartModel model, float plotLeft, float innerRadius, float outerRadius, int cornerIndex) {
        PointF[] vertices = new PointF[4];
        PointF center = new PointF(model.getPlotBounds().getX() + model.getPlotBounds().getWidth() / 2.0F, plotLeft);
        // Folds the X rotation into 0 to 45 degrees: 70 gives 70 % 90 = 70, then 90 - 70 = 20; 130
        // gives 40, which is kept as is.
        int angle = model.getRotationX() % 90;
        if (angle >= 45) {
            angle = 90 - angle;
        }

        // The octant of the rotation decides which edge runs along the front and the order of the corners.
        int octant = model.getRotationX() / 45;
        float primary;
        float secondary;
        // In octants 0, 3, 4, 7 and 8 the inner length is the unskewed edge and the outer length
        // is skewed; every other octant swaps them.
        switch (octant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                primary = innerRadius;
                secondary = outerRadius;
                break;
            default:
                primary = outerRadius;
                secondary = innerRadius;
        }

        // The skewed edge is offset horizontally by the sine of the folded angle and vertically by
        // the sine of the Y rotation; with secondary 20 and an angle of 30 degrees, skewX is 10.
        float skewX = secondary * (float)Math.sin((double)angle * Math.PI / (double)180.0F);
        float skewY = secondary * (float)Math.sin((double)model.getRotationY() * Math.PI / (double)180.0F);
        MathUtil.initPoints(vertices);
        // Each case keeps the whole shape centred on the centre point. In case 0, with centre
        // (200, 100), primary 40, skewX 10 and skewY 6, the X values are 175, 215, 225 and 185 and
        // the Y values are 103, 103, 97 and 97.
        switch (octant) {
            case 0:
            case 8:
                vertices[0].setX(center.getX() - (primary + skewX) / 2.0F);
                vertices[1].setX(vertices[0].getX() + primary);
                vertices[2].setX(vertices[1].getX() + skewX);
                vertices[3].setX(vertices[0].getX() + skewX);
                vertices[0].setY(center.getY() + skewY / 2.0F);
                vertices[1].setY(vertices[0].getY());
                vertices[2].setY(vertices[1].getY() - skewY);
                vertices[3].setY(vertices[2].getY());
                break;
            case 1:
                vertices[0].setX(center.getX() - (primary + skewX) / 2.0F);
                vertices[1].setX(vertices[0].getX() + skewX);
                vertices[2].setX(vertices[1].getX() + primary);
                vertices[3].setX(vertices[0].getX() + primary);
                vertices[0].setY(center.getY() - skewY / 2.0F);
                vertices[1].setY(vertices[0].getY() + skewY);
                vertices[2].setY(vertices[1].getY());
                vertices[3].setY(vertices[0].getY());
                break;
            case 2:
                vertices[1].setX(center.getX() - (primary + skewX) / 2.0F);
                vertices[0].setX(vertices[1].getX() + skewX);
                vertices[2].setX(vertices[1].getX() + primary);
                vertices[3].setX(vertices[0].getX() + primary);
                vertices[0].setY(center.getY() - skewY / 2.0F);
                vertices[1].setY(vertices[0].getY() + skewY);
                vertices[2].setY(vertices[1].getY());
                vertices[3].setY(vertices[0].getY());
                break;
            case 3:
                vertices[1].setX(center.getX() - (primary + skewX) / 2.0F);
                vertices[0].setX(vertices[1].getX() + primary);
                vertices[2].setX(vertices[1].getX() + skewX);
                vertices[3].setX(vertices[2].getX() + primary);
                vertices[0].setY(center.getY() - skewY / 2.0F);
                vertices[1].setY(vertices[0].getY());
                vertices[2].setY(vertices[1].getY() + skewY);
                vertices[3].setY(vertices[2].getY());
                break;
            case 4:
                // From octant 4 on, the first X is placed right of centre and the next corners
                // step leftward, mirroring octants 0 to 3.
                vertices[0].setX(center.getX() + (primary + skewX) / 2.0F);
                vertices[1].setX(vertices[0].getX() - primary);
                vertices[2].setX(vertices[1].getX() - skewX);
                vertices[3].setX(vertices[2].getX() + primary);
                vertices[0].setY(center.getY() - skewY / 2.0F);
                vertices[1].setY(vertices[0].getY());
                vertices[2].setY(vertices[1].getY() + skewY);
                vertices[3].setY(vertices[2].getY());
                break;
            case 5:
                vertices[0].setX(center.getX() + (primary + skewX) / 2.0F);
                vertices[1].setX(vertices[0].getX() - skewX);
                vertices[2].setX(vertices[1].getX() - primary);
                vertices[3].setX(vertices[0].getX() - primary);
                vertices[0].setY(center.getY() + skewY / 2.0F);
                vertices[1].setY(vertices[0].getY() - skewY);
                vertices[2].setY(vertices[1].getY());
                vertices[3].setY(vertices[0].getY());
                break;
            case 6:
                vertices[1].setX(center.getX() + (primary + skewX) / 2.0F);
                vertices[0].setX(vertices[1].getX() - skewX);
                vertices[2].setX(vertices[1].getX() - primary);
                vertices[3].setX(vertices[0].getX() - primary);
                vertices[0].setY(center.getY() + skewY / 2.0F);
                vertices[1].setY(vertices[0].getY() - skewY);
                vertices[2].setY(vertices[1].getY());
                vertices[3].setY(vertices[0].getY());
                break;
            case 7:
                vertices[1].setX(center.getX() + (primary + skewX) / 2.0F);
                vertices[0].setX(vertices[1].getX() - primary);
                vertices[2].setX(vertices[1].getX() - skewX);
                vertices[3].setX(vertices[2].getX() - primary);
                vertices[0].setY(center.getY() + skewY / 2.0F);
                vertices[1].setY(vertices[0].getY());
                vertices[2].setY(vertices[1].getY() - skewY);
                vertices[3].setY(vertices[2].getY());
        }

        // An octant outside 0 to 8 matches no case, which leaves the points as MathUtil.initPoints
        // set them.
        return vertices[cornerIndex];
    }

    /**
     * Returns two points for segment index out of totalSegments along the plot depth. The first
     * point is at the segment's span, and the second at that span shifted by twice
     * availableHeight. Both come from anchorPoint with plotWidth + plotY as the centre height, and
     * with twice the distance between yOffset and the plot's centre Y as the inner length.
     */
    static PointF[] endpoints(RenderContext2 context, ChartModel model, float plotY, float plotWidth, float yOffset, float availableHeight, int index, int totalSegments) {
        // The gap is a percentage of availableHeight: a gap depth of 150 with a height of 10 gives
        // 15.
        float gapSize = availableHeight * model.getGapDepth() / 100.0F;
        PointF[] points = new PointF[2];
        MathUtil.initPoints(points);
        float pivotY = model.getPlotBounds().getCenterY();
        Axis seriesAxis = model.getSeriesAxis();
        // This is float division, so a totalSegments of zero yields an infinite or NaN step rather
        // than throwing.
        float step = model.getPlotBounds().getDepth() / totalSegments;
        float middle = totalSegments / 2.0F;
        float position;
        // On a reversed axis the index counts from the far end: index 1 of 4 becomes 4.
        if (seriesAxis.isReversed()) {
            position = (float)(totalSegments + 1 - index);
        } else {
            position = (float)index;
        }

        float halfSpan;
        float span;
        // Only a non-reversed axis can take this branch. With 4 segments, index 1, step 10, gap 2
        // and height 5, halfSpan is 1 * 10 + 1 + 5 = 16, the span is 32, and the second point uses
        // 32 - 10 = 22.
        if (position <= middle && !seriesAxis.isReversed()) {
            halfSpan = (middle - position) * step + gapSize / 2.0F + availableHeight;
            span = 2.0F * halfSpan;
            // When yOffset is at or before the centre Y, corner 0 is taken; otherwise corner 1 is
            // taken.
            if (yOffset <= pivotY) {
                float depth = 2.0F * (pivotY - yOffset);
                points[0] = anchorPoint(model, plotWidth + plotY, depth, span, 0);
                points[1] = anchorPoint(model, plotWidth + plotY, depth, span - availableHeight * 2.0F, 0);
            } else {
                float depth = 2.0F * (yOffset - pivotY);
                points[0] = anchorPoint(model, plotWidth + plotY, depth, span, 1);
                points[1] = anchorPoint(model, plotWidth + plotY, depth, span - availableHeight * 2.0F, 1);
            }
        } else {
            // Past the middle, the gap and height are subtracted rather than added, the second
            // point widens by twice the height instead of narrowing, and corners 3 and 2 replace 0
            // and 1.
            halfSpan = (position - middle) * step - gapSize / 2.0F - availableHeight;
            span = 2.0F * halfSpan;
            if (yOffset <= pivotY) {
                float depth = 2.0F * (pivotY - yOffset);
                points[0] = anchorPoint(model, plotWidth + plotY, depth, span, 3);
                points[1] = anchorPoint(model, plotWidth + plotY, depth, span + availableHeight * 2.0F, 3);
            } else {
                float depth = 2.0F * (yOffset - pivotY);
                points[0] = anchorPoint(model, plotWidth + plotY, depth, span, 2);
                points[1] = anchorPoint(model, plotWidth + plotY, depth, span + availableHeight * 2.0F, 2);
            }
        }

        return points;
    }

    /**
     * Dispatches on bar shape. Shapes 0 and 3 get a spread factor of 1 and shapes 1 and 4 get 0;
     * shape 2, shape 5 and any other value build nothing here.
     */
    private static void layoutByMode(RenderContext2 context, DataPoint3 dataPoint, ChartModel model, float plotY, float plotWidth, float yOffset, float availableHeight, float labelGap, int itemIndex, int itemCount) throws Exception {
        ChartSeries series = dataPoint.getParent().getSeries();
        switch (series.getBarShape()) {
            case 0:
                layoutSegments(context, dataPoint, model, plotY, plotWidth, yOffset, availableHeight, labelGap, itemIndex, itemCount, 1.0F);
                break;
            case 1:
                layoutSegments(context, dataPoint, model, plotY, plotWidth, yOffset, availableHeight, labelGap, itemIndex, itemCount, 0.0F);
                break;
            case 3:
                layoutRingLabels(context, dataPoint, model, plotY, plotWidth, yOffset, availableHeight, labelGap, itemIndex, itemCount, 1.0F);
                break;
            case 4:
                layoutRingLabels(context, dataPoint, model, plotY, plotWidth, yOffset, availableHeight, labelGap, itemIndex, itemCount, 0.0F);
                break;
            default:
                return;
        }

    }

    /**
     * Builds eight corners for the point: indices 0 to 3 at the base and 4 to 7 on top, each top
     * point shifted by plotWidth in Y. At a spreadFactor of 1 the top repeats the base outline. At
     * 0 the top row never moves and its span is never shifted, so all four top corners come from
     * identical anchorPoint arguments.
     */
    private static void layoutSegments(RenderContext2 context, DataPoint3 dataPoint, ChartModel model, float plotY, float plotWidth, float yOffset, float availableHeight, float labelGap, int itemIndex, int totalItems, float spreadFactor) throws Exception {
        // Unlike in endpoints, the gap here is a percentage of labelGap rather than
        // availableHeight.
        float gapSize = labelGap * model.getGapDepth() / 100.0F;
        PointF[] corners = new PointF[8];
        MathUtil.initPoints(corners);
        float pivotY = model.getPlotBounds().getCenterY();
        Axis seriesAxis = model.getSeriesAxis();
        float baseY = yOffset;
        // With a spreadFactor of 1 the top row starts at yOffset, like the base; with 0 it starts
        // at yOffset plus half of availableHeight.
        float topY = yOffset + availableHeight * (1.0F - spreadFactor) / 2.0F;
        float step = model.getPlotBounds().getDepth() / totalItems;
        float middle = totalItems / 2.0F;
        // Reversing rewrites itemIndex itself, so every later span uses the mirrored index.
        if (seriesAxis.isReversed()) {
            itemIndex = totalItems + 1 - itemIndex;
        }

        boolean upper = false;
        // As in endpoints, a reversed axis never counts as the upper half.
        if (itemIndex <= middle && !seriesAxis.isReversed()) {
            upper = true;
        }

        // With 4 items, index 1, step 10, gap 2 and labelGap 3: (1 - 2) * 10 - 1 - 3 = -14,
        // doubled to -28 and negated for the upper half to 28; the far span is then 28 - 6 = 22.
        // For index 4 the span is 32 and the far span is 38.
        float span = ((itemIndex - middle) * step - gapSize / 2.0F - labelGap) * 2.0F;
        int nearCorner;
        int farCorner;
        if (upper) {
            span = -span;
            nearCorner = 0;
            farCorner = 1;
        } else {
            nearCorner = 3;
            farCorner = 2;
        }

        // Offset of the second corner of a pair: 3 on the first pass, 1 on the second.
        int pairOffset = 3;
        PointF.getEmpty();

        // Pass 0 fills corners 0 and 3 with tops 4 and 7, and pass 1 fills corners 1 and 2 with
        // tops 5 and 6. As a result, 0 and 1 share the near span and 2 and 3 share the far span.
        for (int pass = 0; pass < 2; ++pass) {
            // A row at or before the centre Y uses nearCorner and a row past it uses farCorner,
            // with twice the distance to the centre as the inner length.
            if (baseY <= pivotY) {
                float depth = 2.0F * (pivotY - baseY);
                corners[pass] = anchorPoint(model, plotY, depth, span, nearCorner);
                float farSpan;
                if (upper) {
                    farSpan = span - labelGap * 2.0F;
                } else {
                    farSpan = span + labelGap * 2.0F;
                }
                corners[pass + pairOffset] = anchorPoint(model, plotY, depth, farSpan, nearCorner);
            } else {
                float depth = 2.0F * (baseY - pivotY);
                corners[pass] = anchorPoint(model, plotY, depth, span, farCorner);
                float farSpan;
                if (upper) {
                    farSpan = span - labelGap * 2.0F;
                } else {
                    farSpan = span + labelGap * 2.0F;
                }
                corners[pass + pairOffset] = anchorPoint(model, plotY, depth, farSpan, farCorner);
            }

            // The top span is rebuilt on every pass because the full-spread branch below shifts it
            // in place.
            float topSpan = ((itemIndex - middle) * step - gapSize / 2.0F - labelGap) * 2.0F;
            if (upper) {
                topSpan = -topSpan;
            }

            if (topY <= pivotY) {
                float depth = 2.0F * (pivotY - topY);
                PointF topNear = anchorPoint(model, plotY, depth, offsetFromEdge(topSpan, upper, labelGap, spreadFactor), nearCorner);
                corners[pass + 4].setX(topNear.getX());
                corners[pass + 4].setY(topNear.getY() + plotWidth);
                // Only a full spread moves the far top corner out by twice labelGap; at any other
                // spread the near and far top corners use the same span.
                if (spreadFactor == 1.0F) {
                    if (upper) {
                        topSpan -= labelGap * 2.0F;
                    } else {
                        topSpan += labelGap * 2.0F;
                    }
                }

                PointF topFar = anchorPoint(model, plotY, depth, offsetFromEdge(topSpan, upper, labelGap, spreadFactor), nearCorner);
                corners[pass + pairOffset + 4].setX(topFar.getX());
                corners[pass + pairOffset + 4].setY(topFar.getY() + plotWidth);
            } else {
                float depth = 2.0F * (topY - pivotY);
                PointF topNear = anchorPoint(model, plotY, depth, offsetFromEdge(topSpan, upper, labelGap, spreadFactor), farCorner);
                corners[pass + 4].setX(topNear.getX());
                corners[pass + 4].setY(topNear.getY() + plotWidth);
                if (spreadFactor == 1.0F) {
                    if (upper) {
                        topSpan -= labelGap * 2.0F;
                    } else {
                        topSpan += labelGap * 2.0F;
                    }
                }

                PointF topFar = anchorPoint(model, plotY, depth, offsetFromEdge(topSpan, upper, labelGap, spreadFactor), farCorner);
                corners[pass + pairOffset + 4].setX(topFar.getX());
                corners[pass + pairOffset + 4].setY(topFar.getY() + plotWidth);
            }

            // Both rows then step by availableHeight for the second pass, with the top row's step
            // scaled by spreadFactor.
            pairOffset = 1;
            baseY += availableHeight;
            topY += availableHeight * spreadFactor;
            // This resets span to the same value the first pass started from.
            span = ((itemIndex - middle) * step - gapSize / 2.0F - labelGap) * 2.0F;
            if (upper) {
                span = -span;
            }
        }

        // New PointF copies are stored, so later writes to the working array do not reach the
        // point's lists. The base corners go in order 0 to 3, then the top corners 4 to 7.
        ListHelper.add(dataPoint.basePoints, new PointF(corners[0].getX(), corners[0].getY()));
        ListHelper.add(dataPoint.basePoints, new PointF(corners[1].getX(), corners[1].getY()));
        ListHelper.add(dataPoint.basePoints, new PointF(corners[2].getX(), corners[2].getY()));
        ListHelper.add(dataPoint.basePoints, new PointF(corners[3].getX(), corners[3].getY()));
        ListHelper.add(dataPoint.topPoints, new PointF(corners[4].getX(), corners[4].getY()));
        ListHelper.add(dataPoint.topPoints, new PointF(corners[5].getX(), corners[5].getY()));
        ListHelper.add(dataPoint.topPoints, new PointF(corners[6].getX(), corners[6].getY()));
        ListHelper.add(dataPoint.topPoints, new PointF(corners[7].getX(), corners[7].getY()));
        // Drawing comes last, after both lists are filled, and receives the same corner array and
        // plotWidth.
        drawCuboid(context, model, dataPoint, corners, plotWidth);
    }

}
