/*
 * Chart-layout helpers that act on label entries, axis ticks and series points. drawBorders
 * strokes, for each label entry, lines from the entry's point out by its minimum and maximum
 * offsets, clamped to the plot area, with optional short end marks. trimRows drops ticks whose
 * parsed date value falls outside a fixed axis minimum or maximum, and removeItemAt removes the
 * point at the same index from every series. scaleLayout replaces positive point values and
 * error-bar amounts with logarithms for logarithmic axes and marks non-positive points as ignored.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.MathHelper;
import com.belvovio.metadata.internal.shapes.system.drawing.PointF;

import java.util.ArrayList;

final class LayoutHelper2 {
    static void drawBorders(RenderContext2 renderState, DataLabelSet dataLabels, int markerType,
                            com.belvovio.metadata.internal.shapes.system.drawing.PlotArea plotArea) {
        // An empty plot area or a missing label set means nothing is drawn.
        if (BoundsHelper.isEmpty(plotArea)) {
            return;
        }

        if (dataLabels == null) {
            return;
        }

        for (int i = 0; i < dataLabels.entries.size(); i++) {
            LabelEntry entry = (LabelEntry) dataLabels.entries.get(i);
            PointF point = entry.point;
            float minBordersOffset = entry.minOffset;
            float maxBordersOffset = entry.maxOffset;

            // An entry is skipped when either offset is NaN, its point is empty, or the set's
            // placement is 2. Placement 0 draws both sides, 3 only the maximum side and 1 only the
            // minimum side.
            if (Float.isNaN(minBordersOffset) || Float.isNaN(maxBordersOffset)) {
                continue;
            }
            if (point.isEmpty()) {
                continue;
            }
            if (dataLabels.getPlacement() == 2) {
                continue;
            }

            // Half the length of each end mark, so marks are 6 units long in the point's
            // coordinates.
            int factor = 3;
            boolean isHoriz = dataLabels.isHorizontal();
            // For a marker type, lines always run along x (the else branch), whatever the label
            // set reports.
            if (AxisTickLayout.isMarkerType(markerType)) {
                isHoriz = false;
            }

            float x = point.getX();
            float minY = point.getY();

            // In this branch lines run along y from the point. A point whose x lies outside the
            // plot is skipped, while its y is clamped into the top-to-bottom range.
            if (isHoriz) {
                // horizontal bars
                if (x < plotArea.getLeft() || x > plotArea.getRight()) {
                    continue;
                }

                if (minY < plotArea.getTop()) {
                    minY = plotArea.getTop();
                }
                if (minY > plotArea.getBottom()) {
                    minY = plotArea.getBottom();
                }

                if (dataLabels.getPlacement() == 0 || dataLabels.getPlacement() == 3) {
                    float maxX = point.getX();
                    // The maximum side extends toward smaller y by maxBordersOffset and is
                    // clamped. Example: point (100, 50), offset 20, plot top 40: the end 30 is
                    // clamped to 40, so the line runs from y 50 to 40, and the end mark is skipped
                    // because 30 lies above the top.
                    float maxX0 = point.getY() - maxBordersOffset;
                    if (maxX0 < plotArea.getTop())
                    {
                        maxX0 = plotArea.getTop();
                    }
                    if (maxX0 > plotArea.getBottom()) {
                        maxX0 = plotArea.getBottom();
                    }
                    // A zero offset draws no line, though an end mark may still be drawn at the
                    // point itself.
                    if (maxBordersOffset != 0) {
                        ShapeRenderer2.strokeRect(renderState, x, minY, maxX, maxX0, dataLabels.getBorderPen());
                    }

                    if (dataLabels.hasEndMarks() && ((point.getY() - maxBordersOffset) >= plotArea.getTop()
                            && (point.getY() - maxBordersOffset) <= plotArea.getBottom())) {
                        ShapeRenderer2.strokeRect(renderState, point.getX() - factor, point.getY() - maxBordersOffset,
                                point.getX() + factor, point.getY() - maxBordersOffset, dataLabels.getBorderPen());
                    }
                }

                if (dataLabels.getPlacement() == 0 || dataLabels.getPlacement() == 1) {
                    float maxY = point.getX();
                    // The minimum side extends toward larger y by minBordersOffset and is clamped
                    // the same way.
                    float minY0 = point.getY() + minBordersOffset;
                    if (minY0 < plotArea.getTop()) {
                        minY0 = plotArea.getTop();
                    }
                    if (minY0 > plotArea.getBottom()) {
                        minY0 = plotArea.getBottom();
                    }
                    if (minBordersOffset != 0) {
                        ShapeRenderer2.strokeRect(renderState, x, minY, maxY, minY0, dataLabels.getBorderPen());
                    }

                    if (dataLabels.hasEndMarks() && ((point.getY() + minBordersOffset) >= plotArea.getTop()
                            && (point.getY() + minBordersOffset) <= plotArea.getBottom())) {
                        ShapeRenderer2.strokeRect(renderState, point.getX() - factor, point.getY() + minBordersOffset,
                                point.getX() + factor, point.getY() + minBordersOffset, dataLabels.getBorderPen());
                    }
                }

            } else {
                // vertical bars

                if (x < plotArea.getLeft()) {
                    x = plotArea.getLeft();
                }
                if (x > plotArea.getRight()) {
                    x = plotArea.getRight();
                }

                // In this branch lines run along x. The point's x has already been clamped into
                // the left-to-right range, but a point whose y lies outside the plot is skipped.
                if (minY < plotArea.getTop() || minY > plotArea.getBottom()) {
                    continue;
                }

                if (dataLabels.getPlacement() == 0 || dataLabels.getPlacement() == 3) {
                    // The maximum side extends toward larger x by maxBordersOffset, with its end
                    // clamped to the plot's left and right edges.
                    float maxX = point.getX() + maxBordersOffset;
                    float maxY = point.getY();
                    if (maxX < plotArea.getLeft()) {
                        maxX = plotArea.getLeft();
                    }
                    if (maxX > plotArea.getRight()) {
                        maxX = plotArea.getRight();
                    }
                    if (maxBordersOffset != 0) {
                        ShapeRenderer2.strokeRect(renderState, x, minY, maxX, maxY, dataLabels.getBorderPen());
                    }

                    // End marks here are vertical, 6 units tall and centered on the point's y.
                    // They are drawn only when the unclamped end lies within the plot.
                    if (dataLabels.hasEndMarks() && ((point.getX() + maxBordersOffset) >= plotArea.getLeft()
                            && (point.getX() + maxBordersOffset) <= plotArea.getRight())) {
                        ShapeRenderer2.strokeRect(renderState, point.getX() + maxBordersOffset,
                                point.getY() - factor, point.getX() + maxBordersOffset, point.getY() + factor,
                                dataLabels.getBorderPen());
                    }
                }

                if (dataLabels.getPlacement() == 0 || dataLabels.getPlacement() == 1) {
                    // The minimum side extends toward smaller x by minBordersOffset.
                    float minX0 = point.getX() - minBordersOffset;
                    float minY0 = point.getY();
                    if (minX0 < plotArea.getLeft()) {
                        minX0 = plotArea.getLeft();
                    }
                    if (minX0 > plotArea.getRight()) {
                        minX0 = plotArea.getRight();
                    }

                    if (minBordersOffset != 0) {
                        ShapeRenderer2.strokeRect(renderState, x, minY, minX0, minY0, dataLabels.getBorderPen());
                    }

                    // Unlike the other end-mark checks, this one insets both plot edges by 0.5, so
                    // a mark exactly on the left or right edge is not drawn.
                    if (dataLabels.hasEndMarks() && ((point.getX() - minBordersOffset) >= (plotArea.getLeft() + 0.5f)
                            && (point.getX() - minBordersOffset) <= (plotArea.getRight() - 0.5f))) {
                        ShapeRenderer2.strokeRect(renderState, point.getX() - minBordersOffset,
                                point.getY() - factor, point.getX() - minBordersOffset, point.getY() + factor,
                                dataLabels.getBorderPen());
                    }
                }
            }
        }
    }

    static void trimRows(Axis axis, ArrayList ticks, SeriesCollection unifiedSeries) throws Exception {
        // Returns without change unless all of these hold: the axis type is 2, ticks and series
        // are non-empty, at least one bound is fixed, and the axis uses date units.
        if (axis.getAxisType() != 2) {
            return;
        }
        if (ticks.size() <= 0) {
            return;
        }
        if (unifiedSeries.getCount() <= 0) {
            return;
        }
        if (axis.isAutoMax() && axis.isAutoMin()) {
            return;
        }

        // date axis only
        if (!AxisTickLayout.usesDateUnits(axis)) {
            return;
        }

        double val = 0;

        for (int i = 0; i < ticks.size(); i++) {
            // A fresh one-element array per tick receives the value parsed from the tick text with
            // the tick labels' number format. The value is read as an int and stays 0 if the call
            // writes nothing.
            int[] result = new int[] { 0 };

            AxisTickLayout.tryGetSerialValue(((TickItem) ticks.get(i)).getText(),
                    axis.getTickLabels().getNumberFormat(), result);

            val = result[0];

            // A tick above a fixed maximum is removed together with point i of every series, and
            // i-- makes the next pass examine the element that moved into position i. Example:
            // ticks valued 10, 20, 30 with maximum 15: 20 is removed, then 30, now at index 1, is
            // checked and removed next.
            if (!axis.isAutoMax()) {
                if (val > axis.getMaxValue()) {
                    // remove from series
                    removeItemAt(unifiedSeries, i);
                    ticks.remove(i);
                    i--;
                }
            }

            // The same removal applies to ticks below a fixed minimum.
            if (!axis.isAutoMin()) {
                if (val < axis.getMinValue()) {
                    // remove from series
                    removeItemAt(unifiedSeries, i);
                    ticks.remove(i);
                    i--;
                    continue;
                }
            }
        }
    }

    private static void removeItemAt(SeriesCollection unifiedSeries, int i)
            throws Exception {
        // Every unified series is visited so that all of them stay aligned by index with the
        // remaining ticks.
        for (int seriesInd = 0; seriesInd < unifiedSeries.getCount(); seriesInd++) {
            PointCollection points = unifiedSeries.getUnifiedSeries(seriesInd)
                    .getPoints();

            // Removes only when index i is a valid position in the series, including the last
            // point.
            if (points.getCount() > i) {
                points.removeAt(i);
            }
        }
    }

    static void scaleLayout(Axis mainAxis, Axis secondaryAxis, SeriesCollection unifiedSeries,
                            ChartSeries series) {
        // A skipped series leaves all values unchanged.
        if (series.isSkipped()) {
            return;
        }

        // Passed as the second argument of every MathHelper.log call below.
        double futureChartWidth = 10;

        // This pass runs only when the given series uses the main axis, but it then rewrites the
        // points of every series in the collection, not just that one.
        if (mainAxis.isLogarithmic() && series.usesMainAxis()) {
            for (int seriesInd = 0; seriesInd < unifiedSeries.getCount(); seriesInd++) {
                for (int j = 0; j < unifiedSeries.get(seriesInd).getValues().getCount();
                        j++) {
                    DataPoint3 point3 = unifiedSeries.getUnifiedSeries(seriesInd).getPoints().add(j);
                    if (point3 != null) {
                        // A positive value is kept as the original value before being replaced by
                        // its logarithm. A zero or negative value is marked ignored instead.
                        if (point3.getValue() > 0) {
                            point3.setOriginalValue(point3.getValue());
                            point3.setValue(MathHelper.log(point3.getValue(), futureChartWidth));
                        } else {
                            point3.setIgnored(true);
                        }
                    }
                }
            }
            // Plus and minus error amounts are transformed independently, each only when positive;
            // null entries are skipped.
            if (unifiedSeries.hasErrorBars()) {
                for (int e = 0; e < unifiedSeries.getErrorBars().size(); e++) {
                    ErrorBarInfo errType = (ErrorBarInfo) unifiedSeries.getErrorBars().get(e);
                    if (errType == null) {
                        continue;
                    }
                    if (errType.getPlusValue() > 0) {
                        errType.setPlusValue(
                                MathHelper.log(errType.getPlusValue(), futureChartWidth));
                    }
                    if (errType.getMinusValue() > 0) {
                        errType.setMinusValue(
                                MathHelper.log(errType.getMinusValue(), futureChartWidth));
                    }
                }
            }
        }

        // This pass depends only on the secondary axis being logarithmic, not on which axis the
        // series uses, and it transforms x values rather than y values.
        if (secondaryAxis.isLogarithmic()) {
            for (int seriesInd = 0; seriesInd < unifiedSeries.getCount(); seriesInd++) {
                for (int j = 0; j < unifiedSeries.get(seriesInd).getValues().getCount();
                        j++) {
                    DataPoint3 point3 = unifiedSeries.getUnifiedSeries(seriesInd).getPoints().add(j);
                    if (point3 != null) {
                        if (point3.getXValue() > 0) {
                            point3.setOriginalXValue(point3.getXValue());
                            point3.setXValue(MathHelper.log(point3.getXValue(), futureChartWidth));
                        } else {
                            point3.setIgnored(true);
                        }
                    }
                }
            }
        }
    }
}
