/*
 * Lays out horizontal bar charts: it turns each data point into a bar, paints the bar as a flat
 * rectangle or as a projected 3-D solid, and records where that point's data label belongs. A
 * second pass then places and renders the labels. The layout methods walk categories and series,
 * convert values into pixel lengths against the value axis and category slots against the plot
 * height, and return ArrayLists of Object[] entries. positionLabels, applyLabelBounds and
 * applyLabelBoundsWithLeader read those entries back by position, so each writer's element order
 * and boxed types must match its reader. When the category axis reports category type 2, each
 * layout hands off to a variant that places categories by unit counts from the category index list
 * instead of by point index. The class has no fields; results leave only through the returned
 * lists and through writes onto points, shapes, label formats and the render context.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.MapEnumerator;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.MapUtil;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.LabelSize;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.runtime.system.drawing.drawing2d.GraphicsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Orchestrates label layout for each chart type.
 */
final class DataLabelLayout {

    // ---- Bar/Column label layout (bar3d) ----

    static ArrayList layoutLabels(RenderContext renderContext, ChartModel chartModel,
                                   Shape shape, PlotArea plotArea,
                                   float columnOrigin, double axisMin, int catCount) throws Exception {
        // The shape's type code picks the axis pair: 1 uses the primary category and value axes,
        // and any other code uses the secondary pair. groupId 6 names the series group whose
        // members share each category slot. Its member count becomes totalBarCount, and the
        // shape's position in it becomes clusterIndex further down.
        int groupType = shape.getTypeCode();
        int groupId = 6;
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        mergedGrid.getCount();

        // Axis selection
        AxisInfo catAxis;
        AxisInfo valAxis;
        int totalBarCount;

        if (groupType == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis = chartModel.getValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(1, 6);
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis = chartModel.getSecondaryValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(2, 6);
        }

        // Determine category vs time
        if (catAxis.getCategoryType() == 2) {
            // Category type 2 hands off to layoutLabelsScaled, which places each point by its unit
            // distance from the axis minimum rather than by its index. catCount is not passed on,
            // because that path counts categories from the category index list.
            return layoutLabelsScaled(renderContext, chartModel, shape, plotArea, columnOrigin, axisMin);
        }

        // On a logarithmic value axis, max, min and origin are moved into log space by
        // valAxis.log, and the major unit is moved through MathUtil.log10. Every later ratio of
        // the form (origin minus value) over (max minus min) is then taken on the same scale the
        // axis is drawn in.
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        // range is read only by the tiny-bar snapping tests below, where it is divided by the
        // magnitude of the point's value.
        double range = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMajorUnit()) : valAxis.getMajorUnit();
        double origin = valAxis.isLogarithmic() ? valAxis.log(axisMin) : axisMin;
        // Both shape percentages become fractions: a skew offset of 50 gives gapRatio 0.5, and a
        // blur radius of 150 gives overlapRatio 1.5. Both feed the per-bar thickness formula
        // inside the loop.
        float gapRatio = shape.getSkewOffset() / 100.0f;
        float overlapRatio = shape.getBlurRadius() / 100.0f;

        ArrayList allLabelPositions = new ArrayList<>();

        // Category width
        int catWidthDivisor;
        // When bars sit between tick marks, the plot height splits into catCount slots. Otherwise
        // bars are centred on ticks, the height splits into catCount − 1 intervals, and 1 is the
        // floor so a single category does not divide by zero. Example: height 300 with 4
        // categories gives slots of 75 between ticks or 100 on ticks.
        if (catAxis.isCrossBetween() || chartModel.isPlotBetweenCategories()) {
            catWidthDivisor = catCount;
        } else {
            catWidthDivisor = catCount - 1;
            if (catWidthDivisor == 0) catWidthDivisor = 1;
        }
        double categoryWidth = (double) plotArea.getHeight() / catWidthDivisor;

        // clusterIndex is this series' position within group 6 on its axis. A shape that the grid
        // cannot find in the group yields an empty list, with no bars drawn and no labels.
        int clusterIndex = mergedGrid.getSeriesIndexInGroup(shape, groupType, groupId);
        if (clusterIndex == -1) return new ArrayList<>();

        int indexInSlide = shape.getIndexInSlide();
        SeriesPointCollection points = shape.getParagraphs();
        for (int pointIdx = 0; pointIdx < points.getCount(); pointIdx++) {
            SeriesPoint point = points.get(pointIdx);
            // Worked example: categoryWidth 100, two bars, gapRatio 0.5 and overlapRatio 1.5 give
            // 100 / (2 − 0.5 + 1.5) = 33.33 pixels per bar. Each step of clusterIndex moves a bar
            // by clusterWidth·(1 − gapRatio), so any gapRatio above 0 makes neighbouring bars
            // overlap by that share.
            float clusterWidth = (float) categoryWidth /
                    (totalBarCount - gapRatio * (totalBarCount - 1) + overlapRatio);
            // barStart is measured from the low end of the category axis: pointIdx whole slots,
            // then half of the overlap padding, then clusterIndex steps. With the numbers above,
            // pointIdx 1 and clusterIndex 1 give 100 + 25 + 16.67 = 141.67.
            float barStart = (float) categoryWidth * pointIdx + clusterWidth * overlapRatio / 2.0F
                    + clusterIndex * (clusterWidth - clusterWidth * gapRatio);

            if (!catAxis.isCrossBetween() && !chartModel.isPlotBetweenCategories()) {
                // Bars centred on ticks shift back half a slot, so category 0 straddles the axis
                // start instead of filling the first slot.
                barStart -= (float) (categoryWidth / 2.0);
            }

            float barTop;
            // A non-reversed category axis runs upward from the bottom of the plot, so the top
            // edge is bottom − barStart − clusterWidth. With plot Y 0, height 300, barStart 141.67
            // and width 33.33, that gives 125. A reversed axis counts down from the top edge
            // instead.
            if (!catAxis.isReversed()) {
                barTop = plotArea.getY() + plotArea.getHeight() - barStart - clusterWidth;
            } else {
                barTop = plotArea.getY() + barStart;
            }

            // Null or blank points produce no bar, no anchor and no label entry. The loop still
            // advances, so later points keep their own slots.
            if (point != null && !point.isBlank()) {
                double value = point.getValue();
                // length is signed: origin minus the converted value, as a fraction of the axis
                // span, times the plot width. With origin 0, span 100, width 400 and value 25, it
                // is −100. Values on the other side of the origin give a positive length, and the
                // sign decides which way the bar grows from columnOrigin.
                float length = (float) ((origin - valAxis.convertValue(value)) / (axisMax - axisMinVal) * plotArea.getWidth());

                // Bars shorter than one pixel are pushed out to a full pixel in their own
                // direction so they stay visible, so a length of −0.4 becomes −1. The exception is
                // a length under 0.1 whose major unit is more than 1E08 times the value's
                // magnitude; that bar is treated as zero length instead.
                if (length < 0.0F && length > -1.0F) {
                    if (Math.abs(length) < 0.1 && range / Math.abs(value) > 1E08) {
                        length = 0.0F;
                    } else {
                        length = -1.0F;
                    }
                }
                // Same rule for lengths between 0 and 1, with a lower ratio threshold of 1E07.
                // Example: length 0.05 with a major unit of 10 and a value of 1E-7 gives a ratio
                // of 1E08, so the bar snaps to 0.
                if (length > 0.0F && length < 1.0F) {
                    if (Math.abs(length) < 0.1 && range / Math.abs(value) > 1E07) {
                        length = 0.0F;
                    } else {
                        length = 1.0F;
                    }
                }

                // Captured after snapping. A zero-length bar can still produce a label entry
                // below, but drawLabel is skipped for it.
                boolean isZeroLength = length == 0.0F;

                SeriesLabelStyle fillFormat = shape.getFillFormat();
                // The label style's anchor starts at columnOrigin, vertically centred on the bar.
                // It moves to the bar's value end only on the branch that computes offsets.
                PointF basePoint = new PointF(columnOrigin, barTop + clusterWidth / 2.0F);
                float leftDelta = 0.0F;
                float topDelta = 0.0F;
                if (fillFormat != null && fillFormat.getKind() != 2 && !point.isExcluded()) {
                    double[] outLeft = {0.0};
                    double[] outTop = {0.0};
                    // computeOffsets returns two value-space amounts through single-element
                    // arrays. They are turned into pixels below using the same span-to-width ratio
                    // as the bar length.
                    FaceGeometry.computeOffsets(valAxis, fillFormat, value, pointIdx, shape.getParagraphs(), catCount, outLeft, outTop);
                    double labelOffsetX = outLeft[0];
                    double labelOffsetY = outTop[0];

                    // On a linear axis, both offsets are scaled by width / (max − min). Example:
                    // an offset of 10 on a 0–100 axis in a 400-pixel plot becomes a delta of 40.
                    if (!valAxis.isLogarithmic()) {
                        leftDelta = (float) labelOffsetX / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                        topDelta = (float) labelOffsetY / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                    } else {
                        // On a log axis, the deltas are measured against the bar's own log-scaled
                        // length, baseLength. leftDelta is baseLength minus the scaled X offset,
                        // and topDelta is the Y offset scaled by the plot height, minus
                        // baseLength.
                        float baseLength = (float) valAxis.log(value) / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                        leftDelta = baseLength - (float) labelOffsetX / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                        topDelta = (float) labelOffsetY / (float) (axisMax - axisMinVal) * plotArea.getHeight() - baseLength;
                    }

                    // The anchor moves from the origin to the bar's value end: the signed length
                    // is subtracted on a normal value axis and added on a reversed one.
                    if (!valAxis.isReversed()) {
                        basePoint.setX(basePoint.getX() - length);
                    } else {
                        basePoint.setX(basePoint.getX() + length);
                    }
                }
                // Every earlier branch with a style reaches this call, including the case where the
                // guard above was skipped, so the point is recorded even when no label offsets were
                // computed; leftDelta and topDelta then stay 0.
                if (fillFormat != null) fillFormat.addPoint(basePoint, leftDelta, topDelta);

                // Converts the signed length into a left edge and a positive width. On a normal
                // axis, a negative length starts at columnOrigin and grows right, while a positive
                // one starts length pixels left of it; a reversed axis mirrors this. Example:
                // length −100 gives barX = columnOrigin and width 100.
                float barX = columnOrigin;
                if (valAxis.isReversed()) {
                    if (length < 0.0F) { length = -length; barX -= length; }
                } else {
                    if (length < 0.0F) length = -length;
                    else barX -= length;
                }

                RectangleF barRect = new RectangleF(barX, barTop, length, clusterWidth);
                // adjustedRect keeps the unclipped geometry, which the side test below reads,
                // while barRect itself is trimmed to the plot.
                RectangleF adjustedRect = new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());

                // Boundary clipping
                if (barRect.getX() < plotArea.getX()) {
                    barRect.setWidth(barRect.getWidth() - (plotArea.getX() - barRect.getX()));
                    barRect.setX(plotArea.getX());
                }
                // The right edge is trimmed only when it overshoots the plot by more than one
                // pixel, leaving a pixel of slack for rounding.
                if (barRect.getRight() > plotArea.getRight() + 1) {
                    barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotArea.getRight()));
                }
                // Vertical trimming, drawing and labelling happen only when the bar overlaps the
                // plot's vertical band at all. A bar lying wholly above or below the plot produces
                // nothing.
                if (barRect.getBottom() >= plotArea.getY() && barRect.getY() <= plotArea.getBottom()) {
                    if (barRect.getY() < plotArea.getY()) {
                        barRect.setHeight(barRect.getHeight() - (plotArea.getY() - barRect.getY()));
                        barRect.setY(plotArea.getY());
                    } else if (barRect.getBottom() > plotArea.getBottom()) {
                        barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotArea.getBottom()));
                    }

                    // A bar whose clipped thickness falls below roughly a third of its full
                    // thickness is treated as cut off and gets neither fill nor label. Example:
                    // clusterWidth 31 needs a clipped height of at least 9, since 9 + 1 ≥ 30 / 3.
                    if (barRect.getHeight() + 1.0F >= (clusterWidth - 1.0F) / 3.0F) {
                        if (!isZeroLength) {
                            drawLabel(renderContext, point, barRect, columnOrigin, valAxis, plotArea);
                        }

                        // Determine label side
                        boolean labelOnRight;
                        // The label goes on the left when the unclipped bar's midpoint lies left
                        // of the origin and part of the bar survived clipping. Other non-zero
                        // values go on the right, and zero values follow the value axis direction.
                        if (adjustedRect.getX() + length / 2.0F < columnOrigin && barRect.getWidth() > 0.0F) {
                            labelOnRight = false;
                        } else if (value != 0.0) {
                            labelOnRight = true;
                        } else {
                            labelOnRight = !valAxis.isReversed();
                        }

                        // The entry layout {indexInSlide, pointIdx, clipped rect, side} is exactly
                        // what positionLabels unpacks by position, so the element order and boxed
                        // types must stay as they are.
                        Object[] labelEntry = new Object[]{indexInSlide, pointIdx, barRect, labelOnRight};
                        boolean pointVisible = true;
                        // Values below a positive axis minimum or above a negative axis maximum
                        // lie off the visible range and get no label entry, even though their bar
                        // may already have been filled. A shift of 0.000001 is added to the value
                        // in both tests.
                        if ((axisMinVal > 0.0 && value + 0.000001f < axisMinVal) ||
                                (axisMax < 0.0 && value + 0.000001f > axisMax))
                            pointVisible = false;
                        if (pointVisible) {
                            ListUtil.add(allLabelPositions, (Object) labelEntry);
                        }
                    }
                }
            }
        }
        return allLabelPositions;
    }

    /**
     * Paints one bar rectangle for a point, not its text. It clips drawing to the plot area grown
     * by one pixel on every side and lets SeriesRenderer.applyFill prepare the point's fill. It
     * then fills barRect, records the rectangle in the point's ShapeFormat and restores the saved
     * graphics state.
     */
    private static void drawLabel(RenderContext renderContext, SeriesPoint point, RectangleF barRect,
                                   float columnOrigin, AxisInfo valAxis, PlotArea plotArea) throws Exception {
        PlotArea clipArea = new PlotArea(plotArea.getX(), plotArea.getY(), plotArea.getWidth(), plotArea.getHeight());
        clipArea.inflate(1, 1);
        GraphicsState savedState = renderContext.saveState();
        renderContext.setClip(clipArea);

        // Bounds are stored on the point before applyFill runs, and only when the point has a fill
        // type other than 0 or an outline.
        if (point.getBorderPainter().getFillType() != 0 || point.getShapeFormat().hasOutline()) {
            point.setBounds(new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight()));
        }
        SeriesRenderer.applyFill(point);

        if (point.getBorderPainter().getFillType() != 0) {
            // For gradient fills of fill type 4, the gradient is switched to value-based mode and
            // given this point's value before the rectangle is filled.
            if (point.getBorderPainter().isGradientFill() && point.getBorderPainter().getFill().getType() == 4) {
                point.getBorderPainter().getFill().getGradient().setValueBased(true);
                point.getBorderPainter().getFill().getGradient().setValue(point.getValue());
            }
            // Rectangles 0.1 pixel wide or narrower are not filled, but they are still added to
            // the ShapeFormat below.
            if (barRect.getWidth() > 0.1F) {
                point.getBorderPainter().fillRectangle(barRect);
            }
        }
        point.getShapeFormat().addRectangle(barRect);
        // Restoring the state saved above removes the clip before the caller draws the next bar.
        renderContext.restoreState(savedState);
    }

    /**
     * Second pass over entries of the form {series index, point index, bar rect, side}, as
     * produced by layoutLabels and the stacked layouts. For each entry, it chooses the category
     * axis from the series' type code (1 primary, any other secondary), resets the label through
     * DataLabelPlacer and places it beside its bar. An empty plot area skips the pass. The plot
     * width is forwarded to measureLabel.
     */
    static void positionLabels(RenderContext renderContext, ChartModel chartModel,
                                PlotArea plotArea, ArrayList labelData) throws Exception {
        if (MathUtil.isEmpty(plotArea)) return;

        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        for (int i = 0; i < labelData.size(); i++) {
            Object[] entry = (Object[]) labelData.get(i);
            int seriesIdx = (Integer) entry[0];
            int pointIdx = (Integer) entry[1];
            RectangleF barRect = (RectangleF) entry[2];
            boolean isRight = (Boolean) entry[3];

            AxisInfo catAxis;
            // The series is looked up again by its slide index, so the axis choice follows the
            // same type-code rule the layout pass used.
            if (mergedGrid.getSeries(seriesIdx).getTypeCode() == 1) {
                catAxis = chartModel.getCategoryAxis();
            } else {
                catAxis = chartModel.getSecondaryCategoryAxis();
            }

            // The label is reset before placeLabel measures it, so the measurement starts from a
            // fresh label state.
            DataLabelPlacer.resetLabel(chartModel, seriesIdx, pointIdx, false);
            placeLabel(renderContext, catAxis, mergedGrid, seriesIdx, pointIdx, barRect, isRight, plotArea.getWidth());
        }
    }

    /**
     * Computes a label box from its measured size, the bar rectangle and the label position code,
     * then applies any manual layout and stores the box as requestedBounds. It renders the label
     * through DataLabelPlacer unless the box's bottom-right corner leaves the category axis
     * canvas. isSecondary carries the side flag from the layout pass: true puts end labels past
     * the bar's right edge, and false puts them before its left edge.
     */
    private static void placeLabel(RenderContext renderContext, AxisInfo catAxis,
                                    MergedGrid mergedGrid, int shapeIdx, int pointIdx,
                                    RectangleF barRect, boolean isSecondary, int chartArea) throws Exception {
        Shape shape = mergedGrid.getSeries(shapeIdx);
        SeriesPoint point = mergedGrid.getSeries(shapeIdx).getParagraphs().get(pointIdx);
        PointFormat labelFormat = point.getPointFormat();

        LabelSize labelSize = DataLabelPlacer.measureLabel(renderContext, catAxis, mergedGrid, shapeIdx, pointIdx, chartArea);
        // Despite its name, this value is the label's top Y, chosen so the label is vertically
        // centred on the bar. Example: a 20-pixel bar at Y 100 with a 12-pixel label gives 104.
        float labelCenterY = barRect.getY() + (barRect.getHeight() - labelSize.getHeight()) / 2.0F;
        int labelPosition = labelFormat.getPosition();

        // A manual layout with format version 2007 replaces the stored position with the one
        // mapped from the layout's own label position.
        if (labelFormat.getManualLayout() != null && labelFormat.getManualLayout().getFormatVersion() == 2007) {
            labelPosition = LabelPositionMapper.toLabelPosition(labelFormat.getManualLayout().getLabelPosition());
        }

        // Position 9 is swapped for the default DataLabelPlacer gives for the series' shape type
        // before the switch chooses a placement.
        if (labelPosition == 9) {
            labelPosition = DataLabelPlacer.getDefaultPosition(mergedGrid.getSeries(shapeIdx).getShapeType());
        }

        boolean isNegative = false;
        float labelLeft;
        switch (labelPosition) {
            case 1: // Center
                labelLeft = barRect.getX() + barRect.getWidth() / 2.0F - labelSize.getWidth() / 2.0F;
                break;
            case 2: // Inside end
                // Inside end: a right-side label sits 5 pixels in from the bar's left edge, and a
                // left-side label is flush with the bar's right edge.
                if (isSecondary) labelLeft = barRect.getX() + 5;
                else labelLeft = barRect.getX() + barRect.getWidth() - labelSize.getWidth();
                break;
            case 3: // Inside base
                if (isSecondary) {
                    // Inside base: a zero-width bar for which isTypeInSetB and isTypeInSetE are
                    // both false, or any left-side label, starts 6 pixels in from the bar's X.
                    // Otherwise a right-side label is right-aligned one pixel in from the bar's
                    // right edge.
                    if (barRect.getWidth() == 0.0F && !shape.isTypeInSetB() && !shape.isTypeInSetE())
                        labelLeft = barRect.getX() + 6;
                    else
                        labelLeft = barRect.getX() + barRect.getWidth() - labelSize.getWidth() + -1;
                } else {
                    labelLeft = barRect.getX() + 6;
                }

                // For non-zero bars of shapes outside sets B and E, the label is pulled back
                // inside the bar when, with DataLabelPlacer.margin of spacing, it would cross the
                // bar's far edge. Example: bar right 200, label width 50, margin 2 and left 160
                // give 212 > 200, so left moves to 148.
                if (barRect.getWidth() != 0.0F && !shape.isTypeInSetB() && !shape.isTypeInSetE()) {
                    if (isSecondary) {
                        if (labelLeft - DataLabelPlacer.margin < barRect.getX())
                            labelLeft += barRect.getX() - (labelLeft - DataLabelPlacer.margin);
                    } else {
                        if (labelLeft + DataLabelPlacer.margin + labelSize.getWidth() > barRect.getRight())
                            labelLeft -= labelLeft + DataLabelPlacer.margin + labelSize.getWidth() - barRect.getRight();
                    }
                }
                break;
            default:
                // Default, outside end: values at or below the cross axis maximum set isNegative,
                // which later exempts the label from the off-canvas check. The label is then
                // placed 5 pixels beyond the bar on the chosen side.
                if (point.getValue() <= catAxis.getCrossAxis().getMax()) isNegative = true;
                if (isSecondary) labelLeft = barRect.getX() + barRect.getWidth() + 5;
                else labelLeft = barRect.getX() - labelSize.getWidth() + -5;
                break;
        }

        // With a manual layout, X is replaced outright when it is absolute. Otherwise it is
        // shifted by the stored layout X, mirrored for left-side labels. Y follows the same
        // scheme, with the direction flipped when the category axis position is 2, or 3 on a
        // reversed axis.
        if (labelFormat.getManualLayout() != null && labelFormat.getManualLayout().getFormatVersion() == 2007) {
            if (labelFormat.getManualLayout().isXAbsolute()) {
                labelLeft = labelFormat.getLabel().getLayoutX();
            } else {
                labelLeft += (float) ((isSecondary ? 1 : -1) * labelFormat.getLabel().getLayoutX());
            }
            if (labelFormat.getManualLayout().isYAbsolute()) {
                labelCenterY = labelFormat.getLabel().getLayoutY();
            } else {
                int direction = 1;
                if (catAxis.axisPosition == 2) direction = -1;
                else if (catAxis.axisPosition == 3 && catAxis.isReversed()) direction = -1;
                labelCenterY += (float) (direction * labelFormat.getLabel().getLayoutY());
            }
        }

        // The leader anchor sits one label width in from the bar edge on the label's side, at the
        // bar's vertical centre.
        float leaderStartX = isSecondary ? barRect.getRight() - labelSize.getWidth() : barRect.getX() + labelSize.getWidth();
        labelFormat.leaderAnchor = new PointF(leaderStartX, barRect.getY() + barRect.getHeight() / 2.0F);
        // Position is floored and size is ceiled to whole pixels, so the box is never smaller than
        // the measured text. Example: a 10.7 × 12.2 label at (3.6, 4.4) becomes 11 × 13 at (3, 4).
        labelFormat.getLabel().requestedBounds = new PlotArea(
                MathUtil.floorToInt((double) labelLeft),
                MathUtil.floorToInt((double) labelCenterY),
                MathUtil.ceilToInt((double) labelSize.getWidth()),
                MathUtil.ceilToInt((double) labelSize.getHeight()));

        labelFormat.getLabel().setRightAligned(isSecondary);
        // The corner test reads bounds after updateBounds has run on the requested box, not
        // requestedBounds itself.
        labelFormat.getLabel().updateBounds();

        boolean isOutOfBound = false;
        PlotArea labelRect = labelFormat.getLabel().bounds;
        PointF labelCorner = new PointF(labelRect.getX() + labelRect.getWidth(), labelRect.getY() + labelRect.getHeight());

        // A label whose bottom-right corner falls below 0 or beyond the canvas width or height is
        // not rendered, unless isNegative was set in the default case.
        if (!isNegative && (labelCorner.getX() < 0.0F || labelCorner.getX() > catAxis.getCanvasSize().getWidth() ||
                labelCorner.getY() < 0.0F || labelCorner.getY() > catAxis.getCanvasSize().getHeight()))
            isOutOfBound = true;

        if (!isOutOfBound) {
            DataLabelPlacer.renderLabel(renderContext, catAxis, mergedGrid, shapeIdx, pointIdx, labelRect);
        }
    }

    // ---- Scaled axis labels (bar3d_scaled) ----

    private static ArrayList layoutLabelsScaled(RenderContext renderContext, ChartModel chartModel,
                                                 Shape shape, PlotArea plotArea,
                                                 float columnOrigin, double axisMin) throws Exception {
        // Bar layout used when the category axis reports type 2: categories are placed by their
        // unit distance from the axis minimum, not by point index. Otherwise it follows
        // layoutLabels step for step: tiny-length snapping, anchor registration, clipping, the
        // thickness threshold and the entry format. The differences are noted below.
        int groupType = shape.getTypeCode();
        int groupId = 6;
        chartModel.getSeriesGrid().getCount();
        MergedGrid mergedGrid = chartModel.getSeriesGrid();

        AxisInfo catAxis;
        AxisInfo valAxis;
        int totalBarCount;
        IndexList catIndices;

        if (groupType == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis = chartModel.getValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(1, 6);
            // Category indices come from the primary or secondary category list, converted with
            // the chart's date system. Their count, not a caller's catCount, drives the loop.
            catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getPrimaryCategories(), chartModel.getDateSystem());
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis = chartModel.getSecondaryValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(2, 6);
            catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getSecondaryCategories(), chartModel.getDateSystem());
        }

        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        double range = valAxis.isLogarithmic() ? MathUtil.log10(valAxis.getMajorUnit()) : valAxis.getMajorUnit();
        double origin = valAxis.isLogarithmic() ? valAxis.log(axisMin) : axisMin;
        float gapRatio = shape.getSkewOffset() / 100.0f;
        float overlapRatio = shape.getBlurRadius() / 100.0f;

        ArrayList allLabelPositions = new ArrayList<>();
        int catRange = catIndices.size();
        int baseUnit = catAxis.getBaseUnit();
        // The category axis bounds are truncated to int before units are counted between them.
        int catMinInt = (int) catAxis.getMin();
        int catMaxInt = (int) catAxis.getMax();

        // Category width
        int catWidthDivisor;
        // Between-tick placement uses one slot more than the unit count that
        // AxisValueConverter.countUnits reports from min to max; centred placement uses that count
        // with 1 as the floor. Example: a count of 6 gives 7 slots between ticks or 6 intervals on
        // ticks.
        if (catAxis.isCrossBetween() || chartModel.isPlotBetweenCategories()) {
            catWidthDivisor = AxisValueConverter.countUnits(baseUnit, catMaxInt, catMinInt, chartModel.getDateSystem()) + 1;
        } else {
            catWidthDivisor = AxisValueConverter.countUnits(baseUnit, catMaxInt, catMinInt, chartModel.getDateSystem());
            if (catWidthDivisor == 0) catWidthDivisor = 1;
        }
        double categoryWidth = (double) plotArea.getHeight() / catWidthDivisor;

        for (int catIdx = 0; catIdx < catRange; catIdx++) {
            // Point catIdx of the series pairs with catIndices entry catIdx, so both lists are
            // read in step.
            SeriesPoint point = shape.getParagraphs().get(catIdx);
            float clusterWidth = (float) (categoryWidth /
                    (totalBarCount - gapRatio * (totalBarCount - 1) + overlapRatio));
            // Here barWidth is the overlap share (clusterWidth·gapRatio) and spacing is the
            // padding share (clusterWidth·overlapRatio). Each further cluster index moves a bar by
            // clusterWidth − barWidth.
            float barWidth = clusterWidth * gapRatio;
            float spacing = clusterWidth * overlapRatio;

            // catCenter is the distance from the axis start to this category: categoryWidth times
            // the unit count from the axis minimum to the category's unit value.
            float catCenter = (float) (categoryWidth * AxisValueConverter.countUnits(baseUnit,
                    AxisValueConverter.toUnitValue(baseUnit, catIndices.get(catIdx), chartModel.getDateSystem()),
                    catMinInt, chartModel.getDateSystem()));
            if (!catAxis.isCrossBetween() && !chartModel.isPlotBetweenCategories()) {
                catCenter -= (float) (categoryWidth / 2.0);
            }

            float barTop;
            // Reversed axes measure down from the top edge. Other axes measure up from the bottom,
            // with clusterWidth subtracted so barTop is the bar's upper edge.
            if (catAxis.isReversed()) {
                barTop = plotArea.getY() + catCenter + spacing / 2.0f;
            } else {
                barTop = plotArea.getY() + plotArea.getHeight() -
                        clusterWidth - catCenter - spacing / 2.0f;
            }

            // The group lookup sits inside the loop. A shape missing from group 6 makes the method
            // return an empty list on the first category.
            int clusterIndex = mergedGrid.getSeriesIndexInGroup(shape, groupType, groupId);
            if (clusterIndex == -1) return new ArrayList<>();

            int indexInSlide = shape.getIndexInSlide();
            float barY;
            // On a reversed axis, later cluster members move down from barTop; on a normal axis
            // they move up.
            if (catAxis.isReversed()) {
                barY = barTop + clusterIndex * (clusterWidth - barWidth);
            } else {
                barY = barTop - clusterIndex * (clusterWidth - barWidth);
            }

            // Null/empty check
            if (point != null && !point.isBlank()) {
                double value = point.getValue();
                float length = (float) ((origin - valAxis.convertValue(value)) / (axisMax - axisMinVal) * plotArea.getWidth());

                if (length < 0.0F && length > -1.0F) {
                    if (Math.abs(length) < 0.1 && range / Math.abs(value) > 1E08) {
                        length = 0.0F;
                    } else {
                        length = -1.0F;
                    }
                }
                if (length > 0.0F && length < 1.0F) {
                    if (Math.abs(length) < 0.1 && range / Math.abs(value) > 1E07) {
                        length = 0.0F;
                    } else {
                        length = 1.0F;
                    }
                }

                boolean isZeroLength = length == 0.0F;
                float barX = columnOrigin;
                SeriesLabelStyle fillFormat = shape.getFillFormat();
                PointF basePoint = new PointF(columnOrigin, barY + clusterWidth / 2.0F);
                float leftDelta = 0.0F;
                float topDelta = 0.0F;
                if (fillFormat != null && fillFormat.getKind() != 2 && !point.isExcluded()) {
                    double[] outLeft = {0.0};
                    double[] outTop = {0.0};
                    FaceGeometry.computeOffsets(valAxis, fillFormat, value, catIdx, shape.getParagraphs(), catRange, outLeft, outTop);
                    double labelOffsetX = outLeft[0];
                    double labelOffsetY = outTop[0];

                    if (!valAxis.isLogarithmic()) {
                        leftDelta = (float) labelOffsetX / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                        topDelta = (float) labelOffsetY / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                    } else {
                        float baseLength = (float) valAxis.log(value) / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                        leftDelta = baseLength - (float) labelOffsetX / (float) (axisMax - axisMinVal) * plotArea.getWidth();
                        topDelta = (float) labelOffsetY / (float) (axisMax - axisMinVal) * plotArea.getHeight() - baseLength;
                    }

                    if (!valAxis.isReversed()) {
                        basePoint.setX(basePoint.getX() - length);
                    } else {
                        basePoint.setX(basePoint.getX() + length);
                    }
                }
                if (fillFormat != null) fillFormat.addPoint(basePoint, leftDelta, topDelta);

                // Same sign-to-rectangle conversion as layoutLabels, written with the two branches
                // in the other order.
                if (!valAxis.isReversed()) {
                    if (length < 0.0F) length = -length;
                    else barX -= length;
                } else {
                    if (length < 0.0F) { length = -length; barX -= length; }
                }

                RectangleF barRect = new RectangleF(barX, barY, length, clusterWidth);

                // Clipping
                if (barRect.getY() < plotArea.getY()) {
                    barRect.setHeight(barRect.getHeight() - (plotArea.getY() - barRect.getY()));
                    barRect.setY(plotArea.getY());
                }
                if (barRect.getBottom() > plotArea.getBottom() + 1) {
                    barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotArea.getBottom()));
                }
                if (barRect.getRight() >= plotArea.getX() && barRect.getLeft() <= plotArea.getRight()) {
                    if (barRect.getX() < plotArea.getX()) {
                        barRect.setWidth(barRect.getWidth() - (plotArea.getX() - barRect.getX()));
                        barRect.setX(plotArea.getX());
                    } else if (barRect.getRight() > plotArea.getRight()) {
                        barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotArea.getRight()));
                    }

                    if (barRect.getHeight() + 1.0F >= (clusterWidth - 1.0F) / 3.0F) {
                        if (!isZeroLength) {
                            drawLabel(renderContext, point, barRect, columnOrigin, valAxis, plotArea);
                        }

                        boolean labelOnRight;
                        // The side is chosen from the clipped left edge alone: any bar starting
                        // left of the origin gets its label on the left.
                        if (barRect.getX() < columnOrigin) {
                            labelOnRight = false;
                        } else if (value != 0.0) {
                            labelOnRight = true;
                        } else {
                            labelOnRight = !valAxis.isReversed();
                        }

                        Object[] labelEntry = new Object[]{indexInSlide, catIdx, barRect, labelOnRight};
                        boolean pointVisible = true;
                        // The visible-range test uses no small shift on the value, unlike the one
                        // in layoutLabels.
                        if ((axisMinVal > 0.0 && value < axisMinVal) || (axisMax < 0.0 && value > axisMax))
                            pointVisible = false;
                        if (pointVisible) {
                            ListUtil.add(allLabelPositions, (Object) labelEntry);
                        }
                    }
                }
            }
        }
        return allLabelPositions;
    }

    // ---- Stacked labels ----

    static ArrayList layoutStackedLabels(RenderContext renderContext, ChartModel chartModel,
                                          Shape shape, PlotArea plotArea, int catCount) throws Exception {
        // Stacked layout for group 7. Each bar segment starts where the same-signed values of the
        // earlier group members end, so lengths and offsets are unsigned pixel distances from the
        // zero line. Besides the entries for positionLabels, mirrored shapes get series lines
        // joining consecutive categories' bars through linkLeaderLines.
        int groupType = shape.getTypeCode();
        int groupId = 7;
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        mergedGrid.getCount();

        AxisInfo catAxis;
        AxisInfo valAxis;
        int totalBarCount;

        if (groupType == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis = chartModel.getValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(1, groupId);
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis = chartModel.getSecondaryValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(2, groupId);
        }

        float columnOrigin;
        // columnOrigin is the pixel X of value 0, found from max's share of the axis span.
        // Example: an axis from −50 to 150, width 400 and right edge 500 give 500 − 0.75·400 =
        // 200. A reversed axis measures the same distance in from the left edge.
        if (valAxis.isReversed()) {
            columnOrigin = plotArea.getX() + (float) valAxis.getMax() /
                    (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
        } else {
            columnOrigin = plotArea.getRight() - (float) valAxis.getMax() /
                    (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
        }

        if (catAxis.getCategoryType() == 2) {
            // Category type 2 hands off to layoutLabelsOffset, passing the origin just computed so
            // both paths stack from the same zero line.
            return layoutLabelsOffset(renderContext, chartModel, shape, plotArea, columnOrigin);
        }

        valAxis.getMin();
        valAxis.getMax();
        float gapRatio = shape.getSkewOffset() / 100.0f;
        float overlapRatio = shape.getBlurRadius() / 100.0f;

        ArrayList allLabelPositions = new ArrayList<>();

        // Category width
        int catWidthDivisor;
        if (catAxis.isCrossBetween() || chartModel.isPlotBetweenCategories()) {
            catWidthDivisor = catCount;
        } else {
            catWidthDivisor = catCount - 1;
            if (catWidthDivisor == 0) catWidthDivisor = 1;
        }
        double categoryWidth = (double) plotArea.getHeight() / catWidthDivisor;

        // stackedShapes is the ordered member list of the group. Only members before clusterIndex
        // add to this segment's start.
        List stackedShapes = mergedGrid.getGroupSeries(groupType, groupId);
        int clusterIndex = mergedGrid.getSeriesIndexInGroup(shape, groupType, groupId);
        if (clusterIndex == -1) return new ArrayList<>();

        int index = shape.getIndexInSlide();
        SeriesPointCollection points = shape.getParagraphs();

        // labelPoints holds the previous category's {rect, side} pair for linking. It starts
        // empty, so the first category draws no connecting line.
        ArrayList labelPoints = new ArrayList<>();

        for (int pointIdx = 0; pointIdx < points.getCount(); pointIdx++) {
            SeriesPoint point = points.get(pointIdx);
            float clusterWidth = (float) categoryWidth /
                    (totalBarCount - gapRatio * (totalBarCount - 1) + overlapRatio);
            float barStart = (float) categoryWidth * pointIdx + clusterWidth * overlapRatio / 2.0F
                    + clusterIndex * (clusterWidth - clusterWidth * gapRatio);

            if (!catAxis.isCrossBetween() && !chartModel.isPlotBetweenCategories()) {
                barStart -= (float) (categoryWidth / 2.0);
            }

            float barTop;
            if (!catAxis.isReversed()) {
                barTop = plotArea.getY() + plotArea.getHeight() - barStart - clusterWidth;
            } else {
                barTop = plotArea.getY() + barStart;
            }

            // labelPos collects this category's {rect, side} pair. It is filled only for mirrored
            // shapes and only when the bar passes the clipping and thickness tests.
            ArrayList labelPos = new ArrayList<>();

            if (point != null) {
                double value = point.getValue();
                double stackSum = value;

                // stackSum is the far end of this segment. A positive value adds only earlier
                // positive values, and a negative value only earlier values ≤ 0, so each sign
                // stacks away from zero on its own side. Example: earlier values 30, −10 and 20
                // with value 15 give 65.
                if (value >= 0.0) {
                    for (int i = 0; i < clusterIndex; i++) {
                        Shape stackShape = (Shape) stackedShapes.get(i);
                        SeriesPoint stackPoint = stackShape.getParagraphs().get(pointIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue > 0.0) stackSum += stackValue;
                        }
                    }
                } else {
                    for (int i = 0; i < clusterIndex; i++) {
                        Shape stackShape = (Shape) stackedShapes.get(i);
                        SeriesPoint stackPoint = stackShape.getParagraphs().get(pointIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue <= 0.0) stackSum += stackValue;
                        }
                    }
                }

                // length is the segment's own size and offset is its far end, both in pixels from
                // the zero line. Example: axis span 200, width 400, value 15 and stackSum 65 give
                // 30 and 130.
                float length = (float) (Math.abs(value) / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());
                float offset = (float) (Math.abs(stackSum) / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());

                boolean isZeroLength = false;
                if (length == 0.0F) isZeroLength = true;

                SeriesLabelStyle fillFormat = shape.getFillFormat();
                PointF basePoint = new PointF(columnOrigin, barTop + clusterWidth / 2.0F);
                float leftDelta = 0.0F;
                float topDelta = 0.0F;
                if (fillFormat != null && fillFormat.getKind() != 2 && !point.isExcluded()) {
                    double[] outLeft = {0.0};
                    double[] outTop = {0.0};
                    FaceGeometry.computeOffsets(valAxis, fillFormat, value, pointIdx,
                            shape.getParagraphs(), shape.getParagraphs().getCount(), outLeft, outTop);
                    double labelOffsetX = outLeft[0];
                    double labelOffsetY = outTop[0];
                    // Offsets use the linear span-to-width ratio; the stacked layouts have no
                    // logarithmic branch.
                    leftDelta = (float) labelOffsetX / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
                    topDelta = (float) labelOffsetY / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();

                    // The anchor moves from the origin to the segment's far end: right for
                    // positive values on a normal axis and left for zero or negative ones,
                    // mirrored on a reversed axis.
                    if (!valAxis.isReversed()) {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() - offset);
                        } else {
                            basePoint.setX(basePoint.getX() + offset);
                        }
                    } else {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() + offset);
                        } else {
                            basePoint.setX(basePoint.getX() - offset);
                        }
                    }
                }
                if (fillFormat != null) fillFormat.addPoint(basePoint, leftDelta, topDelta);

                float barX;
                // barX puts the segment between offset − length and offset on its sign's side of
                // the origin. Example on a normal axis with origin 200: value 15 gives barX 200 +
                // 130 − 30 = 300, spanning 300–330; a negative value with offset 130 starts at 70.
                if (!valAxis.isReversed()) {
                    if (value >= 0.0) {
                        barX = columnOrigin + offset - length;
                    } else {
                        barX = columnOrigin - offset;
                    }
                } else {
                    if (value >= 0.0) {
                        barX = columnOrigin - offset;
                    } else {
                        barX = columnOrigin + offset - length;
                    }
                }

                RectangleF barRect = new RectangleF(barX, barTop, length, clusterWidth);
                RectangleF adjustedRect = new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());

                if (barRect.getX() < plotArea.getX()) {
                    barRect.setWidth(barRect.getWidth() - (plotArea.getX() - barRect.getX()));
                    barRect.setX(plotArea.getX());
                }
                if (barRect.getRight() > plotArea.getRight() + 1) {
                    barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotArea.getRight()));
                }
                if (barRect.getBottom() >= plotArea.getY() && barRect.getY() <= plotArea.getBottom()) {
                    if (barRect.getY() < plotArea.getY()) {
                        barRect.setHeight(barRect.getHeight() - (plotArea.getY() - barRect.getY()));
                        barRect.setY(plotArea.getY());
                    } else if (barRect.getBottom() > plotArea.getBottom()) {
                        barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotArea.getBottom()));
                    }

                    if (barRect.getHeight() + 1.0F >= (clusterWidth - 1.0F) / 3.0F) {
                        if (!isZeroLength) {
                            drawLabel(renderContext, point, barRect, columnOrigin, valAxis, plotArea);
                        }

                        boolean labelOnRight;
                        // The side test uses the clipped rectangle's midpoint, unlike
                        // layoutLabels, which tests the unclipped rectangle.
                        if (barRect.getX() + barRect.getWidth() / 2.0F < columnOrigin) {
                            labelOnRight = false;
                        } else {
                            if (value != 0.0) labelOnRight = true;
                            else labelOnRight = !valAxis.isReversed();
                        }
                        Object[] labelEntry = new Object[]{index, pointIdx, barRect, labelOnRight};
                        // Blank points can still get a drawn segment but never a label entry.
                        // Label visibility is decided on the unclipped rectangle.
                        if (!point.isBlank() && isLabelVisible(adjustedRect, plotArea, point.getPointFormat(), isZeroLength)) {
                            ListUtil.add(allLabelPositions, (Object) labelEntry);
                        }

                        // Only mirrored shapes record the pair that linkLeaderLines connects.
                        if (shape.isMirrored()) {
                            ListUtil.add(labelPos, barRect);
                            ListUtil.add(labelPos, Boolean.valueOf(labelOnRight));
                        }
                    }
                }
            }

            // The single-element array lets linkLeaderLines replace the remembered pair. It runs
            // for every category, including ones with a null point; those leave labelPos empty and
            // keep the older pair.
            ArrayList[] labelPointsArr = {labelPoints};
            linkLeaderLines(renderContext, shape, labelPointsArr, labelPos);
            labelPoints = labelPointsArr[0];
        }
        return allLabelPositions;
    }

    /**
     * Decides whether a stacked segment gets a label entry. A label is always shown when its
     * options say show always or its position code is 2. Otherwise the segment's right edge must
     * pass the plot's horizontal centre, or a zero-length segment must sit exactly on that centre.
     * Example: with centre X 250, a rect spanning 180–240 is rejected unless forced.
     */
    private static boolean isLabelVisible(RectangleF rect, PlotArea plotArea,
                                           PointFormat labelFormat, boolean isZeroLength) {
        if (labelFormat.getLabel().getOptions().isShowAlways()) return true;
        if (labelFormat.getPosition() == 2) return true;
        if (rect.getRight() > plotArea.getCenterX()) return true;
        if (rect.getX() == plotArea.getCenterX() && isZeroLength) return true;
        return false;
    }

    /**
     * When both the remembered pair and the new pair exist on a mirrored shape, adds a series line
     * between the two bars. If the previous bar is higher on screen (smaller Y), the line runs
     * from its bottom edge to the current bar's top edge; otherwise it runs top to bottom. Each
     * end uses the right corner when its side flag is true, else the left. A non-empty new pair
     * then replaces the remembered one, so an empty category is bridged.
     */
    private static void linkLeaderLines(RenderContext renderContext, Shape shape,
                                         ArrayList[] labelPoints, ArrayList newPointList) {
        if (labelPoints[0].size() > 0 && newPointList.size() > 0 && shape.isMirrored()) {
            RectangleF prevRect = (RectangleF) labelPoints[0].get(0);
            boolean prevIsSecondary = (Boolean) labelPoints[0].get(1);

            RectangleF currRect = (RectangleF) newPointList.get(0);
            boolean currIsSecondary = (Boolean) newPointList.get(1);

            PointF srcPoint, tgtPoint;

            if (prevRect.getY() < currRect.getY()) {
                if (prevIsSecondary) {
                    srcPoint = new PointF(prevRect.getRight(), prevRect.getBottom());
                } else {
                    srcPoint = new PointF(prevRect.getLeft(), prevRect.getBottom());
                }
                if (currIsSecondary) {
                    tgtPoint = new PointF(currRect.getRight(), currRect.getTop());
                } else {
                    tgtPoint = new PointF(currRect.getLeft(), currRect.getTop());
                }
            } else {
                if (prevIsSecondary) {
                    srcPoint = new PointF(prevRect.getRight(), prevRect.getTop());
                } else {
                    srcPoint = new PointF(prevRect.getLeft(), prevRect.getTop());
                }
                if (currIsSecondary) {
                    tgtPoint = new PointF(currRect.getRight(), currRect.getBottom());
                } else {
                    tgtPoint = new PointF(currRect.getLeft(), currRect.getBottom());
                }
            }

            shape.getSeriesLines().addLine(srcPoint, tgtPoint);
        }
        if (newPointList.size() > 0) {
            labelPoints[0] = newPointList;
        }
    }

    private static ArrayList layoutLabelsOffset(RenderContext renderContext, ChartModel chartModel,
                                                 Shape shape, PlotArea plotArea,
                                                 float columnOrigin) throws Exception {
        // Stacked layout for type 2 category axes. It combines the stacking of layoutStackedLabels
        // with the unit-count category placement of layoutLabelsScaled, and it reuses the
        // columnOrigin computed by its caller.
        int groupType = shape.getTypeCode();
        int groupId = 7;
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        mergedGrid.getCount();

        AxisInfo catAxis;
        AxisInfo valAxis;
        int totalBarCount;
        IndexList catIndices;

        if (groupType == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis = chartModel.getValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(1, groupId);
            catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getPrimaryCategories(), chartModel.getDateSystem());
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis = chartModel.getSecondaryValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(2, groupId);
            catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getSecondaryCategories(), chartModel.getDateSystem());
        }

        valAxis.getMin();
        valAxis.getMax();
        float gapRatio = shape.getSkewOffset() / 100.0f;
        float overlapRatio = shape.getBlurRadius() / 100.0f;

        ArrayList allLabelPositions = new ArrayList<>();
        int catRange = catIndices.size();
        int baseUnit = catAxis.getBaseUnit();
        int catMinInt = (int) catAxis.getMin();
        int catMaxInt = (int) catAxis.getMax();

        // Category width
        int catWidthDivisor;
        if (catAxis.isCrossBetween() || chartModel.isPlotBetweenCategories()) {
            catWidthDivisor = AxisValueConverter.countUnits(baseUnit, catMaxInt, catMinInt, chartModel.getDateSystem()) + 1;
        } else {
            catWidthDivisor = AxisValueConverter.countUnits(baseUnit, catMaxInt, catMinInt, chartModel.getDateSystem());
            if (catWidthDivisor == 0) catWidthDivisor = 1;
        }
        double categoryWidth = (double) plotArea.getHeight() / catWidthDivisor;

        ArrayList labelPoints = new ArrayList<>();
        for (int catIdx = 0; catIdx < catRange; catIdx++) {
            SeriesPoint point = shape.getParagraphs().get(catIdx);

            float clusterWidth = (float) (categoryWidth /
                    (totalBarCount - gapRatio * (totalBarCount - 1) + overlapRatio));
            float barWidth = clusterWidth * gapRatio;
            float spacing = clusterWidth * overlapRatio;

            float catCenter = (float) (categoryWidth * AxisValueConverter.countUnits(baseUnit,
                    AxisValueConverter.toUnitValue(baseUnit, catIndices.get(catIdx), chartModel.getDateSystem()),
                    catMinInt, chartModel.getDateSystem()));
            if (!catAxis.isCrossBetween() && !chartModel.isPlotBetweenCategories()) {
                catCenter -= (float) (categoryWidth / 2.0);
            }

            float barTop;
            if (catAxis.isReversed()) {
                barTop = plotArea.getY() + catCenter + spacing / 2.0f;
            } else {
                barTop = plotArea.getY() + plotArea.getHeight() -
                        clusterWidth - catCenter - spacing / 2.0f;
            }

            // The group members and cluster index are re-read for each category. A shape missing
            // from group 7 ends the method with an empty list on the first category.
            List stackedShapes = mergedGrid.getGroupSeries(groupType, groupId);
            int clusterIndex = mergedGrid.getSeriesIndexInGroup(shape, groupType, groupId);
            if (clusterIndex == -1) return new ArrayList<>();

            int index = shape.getIndexInSlide();
            float barY;
            if (catAxis.isReversed()) {
                barY = barTop + clusterIndex * (clusterWidth - barWidth);
            } else {
                barY = barTop - clusterIndex * (clusterWidth - barWidth);
            }

            ArrayList labelPos = new ArrayList<>();

            if (point != null) {
                double value = point.getValue();
                double stackSum = value;

                if (value >= 0.0) {
                    for (int i = 0; i < clusterIndex; i++) {
                        SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(catIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue > 0.0) stackSum += stackValue;
                        }
                    }
                } else {
                    for (int i = 0; i < clusterIndex; i++) {
                        SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(catIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue <= 0.0) stackSum += stackValue;
                        }
                    }
                }

                // Same pixel conversion as the slot-based stacked layout: the unsigned segment
                // size, and its far end from the zero line.
                float length = (float) (Math.abs(value) / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());
                float offset = (float) (Math.abs(stackSum) / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());

                boolean isZeroLength = false;
                if (length == 0.0F) isZeroLength = true;

                SeriesLabelStyle fillFormat = shape.getFillFormat();
                PointF basePoint = new PointF(columnOrigin, barY + clusterWidth / 2.0F);
                float leftDelta = 0.0F;
                float topDelta = 0.0F;
                if (fillFormat != null && fillFormat.getKind() != 2 && !point.isExcluded()) {
                    double[] outLeft = {0.0};
                    double[] outTop = {0.0};
                    FaceGeometry.computeOffsets(valAxis, fillFormat, value, catIdx, shape.getParagraphs(), catRange, outLeft, outTop);
                    double labelOffsetX = outLeft[0];
                    double labelOffsetY = outTop[0];
                    leftDelta = (float) labelOffsetX / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
                    topDelta = (float) labelOffsetY / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();

                    if (!valAxis.isReversed()) {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() - offset);
                        } else {
                            basePoint.setX(basePoint.getX() + offset);
                        }
                    } else {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() + offset);
                        } else {
                            basePoint.setX(basePoint.getX() - offset);
                        }
                    }
                }
                if (fillFormat != null) fillFormat.addPoint(basePoint, leftDelta, topDelta);

                float barX;
                if (!valAxis.isReversed()) {
                    if (value >= 0.0) {
                        barX = columnOrigin + offset - length;
                    } else {
                        barX = columnOrigin - offset;
                    }
                } else {
                    if (value >= 0.0) {
                        barX = columnOrigin - offset;
                    } else {
                        barX = columnOrigin + offset - length;
                    }
                }

                RectangleF barRect = new RectangleF(barX, barY, length, clusterWidth);
                RectangleF adjustedRect = new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());

                // Clipping follows the order of layoutLabelsScaled: an unconditional vertical
                // trim, then a horizontal trim only for bars overlapping the plot horizontally.
                if (barRect.getY() < plotArea.getY()) {
                    barRect.setHeight(barRect.getHeight() - (plotArea.getY() - barRect.getY()));
                    barRect.setY(plotArea.getY());
                }
                if (barRect.getBottom() > plotArea.getBottom() + 1) {
                    barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotArea.getBottom()));
                }
                if (barRect.getRight() >= plotArea.getX() && barRect.getLeft() <= plotArea.getRight()) {
                    if (barRect.getX() < plotArea.getX()) {
                        barRect.setWidth(barRect.getWidth() - (plotArea.getX() - barRect.getX()));
                        barRect.setX(plotArea.getX());
                    } else if (barRect.getRight() > plotArea.getRight()) {
                        barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotArea.getRight()));
                    }

                    if (barRect.getHeight() + 1.0F >= (clusterWidth - 1.0F) / 3.0F) {
                        if (!isZeroLength) {
                            drawLabel(renderContext, point, barRect, columnOrigin, valAxis, plotArea);
                        }

                        boolean labelOnRight;
                        if (barRect.getX() + barRect.getWidth() / 2.0F < columnOrigin) {
                            labelOnRight = false;
                        } else {
                            if (value != 0.0) labelOnRight = true;
                            else labelOnRight = !valAxis.isReversed();
                        }
                        Object[] labelEntry = new Object[]{index, catIdx, barRect, labelOnRight};
                        if (!point.isBlank() && isLabelVisible(adjustedRect, plotArea, point.getPointFormat(), isZeroLength)) {
                            ListUtil.add(allLabelPositions, (Object) labelEntry);
                        }

                        if (shape.isMirrored()) {
                            ListUtil.add(labelPos, barRect);
                            ListUtil.add(labelPos, Boolean.valueOf(labelOnRight));
                        }
                    }
                }
            }

            ArrayList[] labelPointsArr = {labelPoints};
            linkLeaderLines(renderContext, shape, labelPointsArr, labelPos);
            labelPoints = labelPointsArr[0];
        }
        return allLabelPositions;
    }

    // ---- Percent stacked labels ----

    static ArrayList layoutPercentStackedLabels(RenderContext renderContext, ChartModel chartModel,
                                                 Shape shape, PlotArea plotArea, int catCount) throws Exception {
        // Percent-stacked layout for group 8. Stacking matches layoutStackedLabels, but the
        // segment size and its far end are both divided by the sum of absolute values of every
        // group member at that point. A category's positive and negative parts therefore add up to
        // a fraction of 1 of the axis units.
        int groupType = shape.getTypeCode();
        int groupId = 8;
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        mergedGrid.getCount();

        AxisInfo catAxis;
        AxisInfo valAxis;
        int totalBarCount;

        if (groupType == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis = chartModel.getValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(1, groupId);
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis = chartModel.getSecondaryValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(2, groupId);
        }

        float columnOrigin;
        if (valAxis.isReversed()) {
            columnOrigin = plotArea.getX() + (float) valAxis.getMax() /
                    (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
        } else {
            columnOrigin = plotArea.getRight() - (float) valAxis.getMax() /
                    (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
        }

        if (catAxis.getCategoryType() == 2) {
            return layoutPercentStackedLabelsOffset(renderContext, chartModel, shape, plotArea, columnOrigin);
        }

        valAxis.getMin();
        valAxis.getMax();
        float gapRatio = shape.getSkewOffset() / 100.0f;
        float overlapRatio = shape.getBlurRadius() / 100.0f;

        ArrayList allLabelPositions = new ArrayList<>();

        // Category width
        int catWidthDivisor;
        if (catAxis.isCrossBetween() || chartModel.isPlotBetweenCategories()) {
            catWidthDivisor = catCount;
        } else {
            catWidthDivisor = catCount - 1;
            if (catWidthDivisor == 0) catWidthDivisor = 1;
        }
        double categoryWidth = (double) plotArea.getHeight() / catWidthDivisor;

        // Group 8 members in order; the earlier ones set this segment's start, and all of them
        // form the category total.
        List stackedShapes = mergedGrid.getGroupSeries(groupType, groupId);
        int clusterIndex = mergedGrid.getSeriesIndexInGroup(shape, groupType, groupId);
        if (clusterIndex == -1) return new ArrayList<>();

        int index = shape.getIndexInSlide();
        SeriesPointCollection points = shape.getParagraphs();

        ArrayList labelPoints = new ArrayList<>();

        for (int pointIdx = 0; pointIdx < points.getCount(); pointIdx++) {
            SeriesPoint point = points.get(pointIdx);
            float clusterWidth = (float) categoryWidth /
                    (totalBarCount - gapRatio * (totalBarCount - 1) + overlapRatio);
            float barStart = (float) categoryWidth * pointIdx + clusterWidth * overlapRatio / 2.0F
                    + clusterIndex * (clusterWidth - clusterWidth * gapRatio);

            if (!catAxis.isCrossBetween() && !chartModel.isPlotBetweenCategories()) {
                barStart -= (float) (categoryWidth / 2.0);
            }

            float barTop;
            if (!catAxis.isReversed()) {
                barTop = plotArea.getY() + plotArea.getHeight() - barStart - clusterWidth;
            } else {
                barTop = plotArea.getY() + barStart;
            }

            ArrayList labelPos = new ArrayList<>();

            if (point != null) {
                double value = point.getValue();
                double stackSum = value;
                double total = 0.0;

                if (value >= 0.0) {
                    for (int i = 0; i < clusterIndex; i++) {
                        SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(pointIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue > 0.0) stackSum += stackValue;
                        }
                    }
                } else {
                    for (int i = 0; i < clusterIndex; i++) {
                        SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(pointIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue <= 0.0) stackSum += stackValue;
                        }
                    }
                }
                // total adds the absolute values of every group member, including later ones and
                // ones of the opposite sign. Example: values 30, −10 and 60 give 100.
                for (int i = 0; i < stackedShapes.size(); i++) {
                    SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(pointIdx);
                    if (stackPoint != null) {
                        total += Math.abs(stackPoint.getValue());
                    }
                }
                // A category whose values are all zero or null is skipped outright. The continue
                // also bypasses linkLeaderLines, so the remembered pair carries over to the next
                // category.
                if (total == 0.0) {
                    continue;
                }

                // Example: value 60 of total 100 on an axis span of 1 and width 400 gives a
                // 240-pixel segment. The earlier members' share is folded into offset the same
                // way.
                float length = (float) (Math.abs(value) / total / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());
                float offset = (float) (Math.abs(stackSum) / total / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());

                boolean isZeroLength = false;
                if (length == 0.0F) isZeroLength = true;

                SeriesLabelStyle fillFormat = shape.getFillFormat();
                PointF basePoint = new PointF(columnOrigin, barTop + clusterWidth / 2.0F);
                float leftDelta = 0.0F;
                float topDelta = 0.0F;
                if (fillFormat != null && fillFormat.getKind() != 2 && !point.isExcluded()) {
                    double[] outLeft = {0.0};
                    double[] outTop = {0.0};
                    FaceGeometry.computeOffsets(valAxis, fillFormat, value, pointIdx, shape.getParagraphs(), catCount, outLeft, outTop);
                    double labelOffsetX = outLeft[0];
                    // Both label offsets are divided by total, so they are in the same fractional
                    // space as the bar before being scaled to pixels.
                    double labelOffsetY = outTop[0] / total;
                    leftDelta = (float) (labelOffsetX / total) / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
                    topDelta = (float) labelOffsetY / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();

                    if (!valAxis.isReversed()) {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() - offset);
                        } else {
                            basePoint.setX(basePoint.getX() + offset);
                        }
                    } else {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() + offset);
                        } else {
                            basePoint.setX(basePoint.getX() - offset);
                        }
                    }
                }
                if (fillFormat != null) fillFormat.addPoint(basePoint, leftDelta, topDelta);

                float barX;
                if (!valAxis.isReversed()) {
                    if (value >= 0.0) {
                        barX = columnOrigin + offset - length;
                    } else {
                        barX = columnOrigin - offset;
                    }
                } else {
                    if (value >= 0.0) {
                        barX = columnOrigin - offset;
                    } else {
                        barX = columnOrigin + offset - length;
                    }
                }

                RectangleF barRect = new RectangleF(barX, barTop, length, clusterWidth);
                RectangleF adjustedRect = new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());

                if (barRect.getX() < plotArea.getX()) {
                    barRect.setWidth(barRect.getWidth() - (plotArea.getX() - barRect.getX()));
                    barRect.setX(plotArea.getX());
                }
                if (barRect.getRight() > plotArea.getRight() + 1) {
                    barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotArea.getRight()));
                }
                if (barRect.getBottom() >= plotArea.getY() && barRect.getY() <= plotArea.getBottom()) {
                    if (barRect.getY() < plotArea.getY()) {
                        barRect.setHeight(barRect.getHeight() - (plotArea.getY() - barRect.getY()));
                        barRect.setY(plotArea.getY());
                    } else if (barRect.getBottom() > plotArea.getBottom()) {
                        barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotArea.getBottom()));
                    }

                    if (barRect.getHeight() + 1.0F >= (clusterWidth - 1.0F) / 3.0F) {
                        if (!isZeroLength) {
                            drawLabel(renderContext, point, barRect, columnOrigin, valAxis, plotArea);
                        }

                        boolean labelOnRight;
                        if (barRect.getX() + barRect.getWidth() / 2.0F < columnOrigin) {
                            labelOnRight = false;
                        } else {
                            if (value != 0.0) labelOnRight = true;
                            else labelOnRight = !valAxis.isReversed();
                        }
                        Object[] labelEntry = new Object[]{index, pointIdx, barRect, labelOnRight};
                        if (!point.isBlank() && isLabelVisible(adjustedRect, plotArea, point.getPointFormat(), isZeroLength)) {
                            ListUtil.add(allLabelPositions, (Object) labelEntry);
                        }

                        if (shape.isMirrored()) {
                            ListUtil.add(labelPos, barRect);
                            ListUtil.add(labelPos, Boolean.valueOf(labelOnRight));
                        }
                    }
                }
            }

            ArrayList[] labelPointsArr = {labelPoints};
            linkLeaderLines(renderContext, shape, labelPointsArr, labelPos);
            labelPoints = labelPointsArr[0];
        }
        return allLabelPositions;
    }

    /**
     * Percent-stacked layout for type 2 category axes. It pairs the fractional stacking of
     * layoutPercentStackedLabels with the unit-count category placement of layoutLabelsScaled.
     */
    private static ArrayList layoutPercentStackedLabelsOffset(RenderContext renderContext, ChartModel chartModel,
                                                               Shape shape, PlotArea plotArea,
                                                               float columnOrigin) throws Exception {
        int groupType = shape.getTypeCode();
        int groupId = 8;
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        mergedGrid.getCount();

        AxisInfo catAxis;
        AxisInfo valAxis;
        int totalBarCount;
        IndexList catIndices;

        if (groupType == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis = chartModel.getValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(1, groupId);
            catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getPrimaryCategories(), chartModel.getDateSystem());
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis = chartModel.getSecondaryValueAxis();
            totalBarCount = mergedGrid.getGroupSeriesCount(2, groupId);
            catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getSecondaryCategories(), chartModel.getDateSystem());
        }

        valAxis.getMin();
        valAxis.getMax();
        float gapRatio = shape.getSkewOffset() / 100.0f;
        float overlapRatio = shape.getBlurRadius() / 100.0f;

        ArrayList allLabelPositions = new ArrayList<>();
        int catRange = catIndices.size();
        int baseUnit = catAxis.getBaseUnit();
        int catMinInt = (int) catAxis.getMin();
        int catMaxInt = (int) catAxis.getMax();

        // Category width
        int catWidthDivisor;
        if (catAxis.isCrossBetween() || chartModel.isPlotBetweenCategories()) {
            catWidthDivisor = AxisValueConverter.countUnits(baseUnit, catMaxInt, catMinInt, chartModel.getDateSystem()) + 1;
        } else {
            catWidthDivisor = AxisValueConverter.countUnits(baseUnit, catMaxInt, catMinInt, chartModel.getDateSystem());
            if (catWidthDivisor == 0) catWidthDivisor = 1;
        }
        double categoryWidth = (double) plotArea.getHeight() / catWidthDivisor;

        ArrayList labelPoints = new ArrayList<>();
        for (int catIdx = 0; catIdx < catRange; catIdx++) {
            SeriesPoint point = shape.getParagraphs().get(catIdx);

            float clusterWidth = (float) (categoryWidth /
                    (totalBarCount - gapRatio * (totalBarCount - 1) + overlapRatio));
            float barWidth = clusterWidth * gapRatio;
            float spacing = clusterWidth * overlapRatio;

            float catCenter = (float) (categoryWidth * AxisValueConverter.countUnits(baseUnit,
                    AxisValueConverter.toUnitValue(baseUnit, catIndices.get(catIdx), chartModel.getDateSystem()),
                    catMinInt, chartModel.getDateSystem()));
            if (!catAxis.isCrossBetween() && !chartModel.isPlotBetweenCategories()) {
                catCenter -= (float) (categoryWidth / 2.0);
            }

            float barTop;
            if (catAxis.isReversed()) {
                barTop = plotArea.getY() + catCenter + spacing / 2.0f;
            } else {
                barTop = plotArea.getY() + plotArea.getHeight() -
                        clusterWidth - catCenter - spacing / 2.0f;
            }

            // Re-read for each category. As in the other type 2 layouts, a missing group member
            // returns an empty list on the first category.
            List stackedShapes = mergedGrid.getGroupSeries(groupType, groupId);
            int clusterIndex = mergedGrid.getSeriesIndexInGroup(shape, groupType, groupId);
            if (clusterIndex == -1) return new ArrayList<>();

            int index = shape.getIndexInSlide();
            float barY;
            if (catAxis.isReversed()) {
                barY = barTop + clusterIndex * (clusterWidth - barWidth);
            } else {
                barY = barTop - clusterIndex * (clusterWidth - barWidth);
            }

            ArrayList labelPos = new ArrayList<>();

            if (point != null) {
                double value = point.getValue();
                double stackSum = value;
                double total = 0.0;

                if (value >= 0.0) {
                    for (int i = 0; i < clusterIndex; i++) {
                        SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(catIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue > 0.0) stackSum += stackValue;
                        }
                    }
                } else {
                    for (int i = 0; i < clusterIndex; i++) {
                        SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(catIdx);
                        if (stackPoint != null) {
                            double stackValue = stackPoint.getValue();
                            if (stackValue <= 0.0) stackSum += stackValue;
                        }
                    }
                }
                for (int i = 0; i < stackedShapes.size(); i++) {
                    SeriesPoint stackPoint = ((Shape) stackedShapes.get(i)).getParagraphs().get(catIdx);
                    if (stackPoint != null) {
                        total += Math.abs(stackPoint.getValue());
                    }
                }
                if (total == 0.0) {
                    continue;
                }

                float length = (float) (Math.abs(value) / total / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());
                float offset = (float) (Math.abs(stackSum) / total / (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth());

                boolean isZeroLength = false;
                if (length == 0.0F) isZeroLength = true;

                SeriesLabelStyle fillFormat = shape.getFillFormat();
                PointF basePoint = new PointF(columnOrigin, barY + clusterWidth / 2.0F);
                float leftDelta = 0.0F;
                float topDelta = 0.0F;
                if (fillFormat != null && fillFormat.getKind() != 2 && !point.isExcluded()) {
                    double[] outLeft = {0.0};
                    double[] outTop = {0.0};
                    FaceGeometry.computeOffsets(valAxis, fillFormat, value, catIdx, shape.getParagraphs(), catRange, outLeft, outTop);
                    double labelOffsetX = outLeft[0];
                    double labelOffsetY = outTop[0] / total;
                    leftDelta = (float) (labelOffsetX / total) / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();
                    topDelta = (float) labelOffsetY / (float) (valAxis.getMax() - valAxis.getMin()) * plotArea.getWidth();

                    if (!valAxis.isReversed()) {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() - offset);
                        } else {
                            basePoint.setX(basePoint.getX() + offset);
                        }
                    } else {
                        if (value <= 0.0) {
                            basePoint.setX(basePoint.getX() + offset);
                        } else {
                            basePoint.setX(basePoint.getX() - offset);
                        }
                    }
                }
                if (fillFormat != null) fillFormat.addPoint(basePoint, leftDelta, topDelta);

                float barX;
                if (!valAxis.isReversed()) {
                    if (value >= 0.0) {
                        barX = columnOrigin + offset - length;
                    } else {
                        barX = columnOrigin - offset;
                    }
                } else {
                    if (value >= 0.0) {
                        barX = columnOrigin - offset;
                    } else {
                        barX = columnOrigin + offset - length;
                    }
                }

                RectangleF barRect = new RectangleF(barX, barY, length, clusterWidth);
                RectangleF adjustedRect = new RectangleF(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());

                if (barRect.getY() < plotArea.getY()) {
                    barRect.setHeight(barRect.getHeight() - (plotArea.getY() - barRect.getY()));
                    barRect.setY(plotArea.getY());
                }
                if (barRect.getBottom() > plotArea.getBottom() + 1) {
                    barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - plotArea.getBottom()));
                }
                if (barRect.getRight() >= plotArea.getX() && barRect.getLeft() <= plotArea.getRight()) {
                    if (barRect.getX() < plotArea.getX()) {
                        barRect.setWidth(barRect.getWidth() - (plotArea.getX() - barRect.getX()));
                        barRect.setX(plotArea.getX());
                    } else if (barRect.getRight() > plotArea.getRight()) {
                        barRect.setWidth(barRect.getWidth() - (barRect.getRight() - plotArea.getRight()));
                    }

                    if (barRect.getHeight() + 1.0F >= (clusterWidth - 1.0F) / 3.0F) {
                        if (!isZeroLength) {
                            drawLabel(renderContext, point, barRect, columnOrigin, valAxis, plotArea);
                        }

                        boolean labelOnRight;
                        if (barRect.getX() + barRect.getWidth() / 2.0F < columnOrigin) {
                            labelOnRight = false;
                        } else {
                            if (value != 0.0) labelOnRight = true;
                            else labelOnRight = !valAxis.isReversed();
                        }
                        Object[] labelEntry = new Object[]{index, catIdx, barRect, labelOnRight};
                        if (!point.isBlank() && isLabelVisible(adjustedRect, plotArea, point.getPointFormat(), isZeroLength)) {
                            ListUtil.add(allLabelPositions, (Object) labelEntry);
                        }

                        if (shape.isMirrored()) {
                            ListUtil.add(labelPos, barRect);
                            ListUtil.add(labelPos, Boolean.valueOf(labelOnRight));
                        }
                    }
                }
            }

            ArrayList[] labelPointsArr = {labelPoints};
            linkLeaderLines(renderContext, shape, labelPointsArr, labelPos);
            labelPoints = labelPointsArr[0];
        }
        return allLabelPositions;
    }

    // ---- Point labels ----

    static ArrayList layoutPointLabels(RenderContext renderContext, ChartModel chartModel,
                                        float columnOrigin, double axisMin, int catCount) throws Exception {
        // Lays out 3-D bars for every series, category by category. It draws each point's solid
        // through drawDataPointShape and returns entries {indexInSlide, pointIdx, anchor,
        // isPositive, anchor}, the layout applyLabelBounds unpacks. Geometry comes from the
        // chart's plot region rather than from a passed plot area.
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        int typeCount = mergedGrid.getCount();
        AxisInfo valAxis = chartModel.getValueAxis();
        AxisInfo catAxis = chartModel.getCategoryAxis();
        if (catAxis.getCategoryType() == 2) {
            return layoutPointLabelsVertical(renderContext, chartModel, columnOrigin, axisMin);
        }

        ArrayList allLabelPositions = new ArrayList<>();
        // Each category gets height / catCount. Bar thickness comes from the plot region for
        // catCount categories and typeCount series, and the gap padding is that thickness times
        // the chart's gap width percentage. Example: thickness 20 and gap width 150 give 30, half
        // of which is left before the first bar.
        float width = chartModel.getPlotRegion().getHeight() / catCount;
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        double origin = valAxis.isLogarithmic() ? valAxis.log(axisMin) : axisMin;
        float barWidth = chartModel.getPlotRegion().getBarThickness(true, catCount, typeCount);
        float barDepth = chartModel.getPlotRegion().getDepth();
        float gapPadding = barWidth * chartModel.getGapWidth() / 100.0f;

        for (int catIdx = 0; catIdx < catCount; catIdx++) {
            ArrayList types = mergedGrid.getAllSeries();
            // A reversed category axis reverses the series order, and the point index is mirrored
            // below, so the bottom slot holds the last category.
            if (catAxis.isReversed()) {
                Collections.reverse(types);
            }

            for (int typeIdx = 0; typeIdx < types.size(); typeIdx++) {
                Shape shape = (Shape) types.get(typeIdx);
                int indexInSlide = shape.getIndexInSlide();
                // Bars stack upward inside the category: top = bottom − (slot start + half the gap
                // + typeIdx thicknesses). Example: bottom 400, slot width 100, category 1, gap 30,
                // series 2 and thickness 20 give 400 − 170 = 230.
                float top = chartModel.getPlotRegion().getBottom() - (width * catIdx + gapPadding / 2.0f + typeIdx * barWidth);
                SeriesPointCollection points = shape.getParagraphs();
                int pointIdx = catIdx;
                if (catAxis.isReversed()) pointIdx = catCount - 1 - pointIdx;
                SeriesPoint point = points.get(pointIdx);

                if (point != null && !point.isBlank()) {
                    // length here is value minus origin, the reverse of layoutLabels, and it is
                    // negated on a reversed value axis, so a positive length extends right of
                    // columnOrigin.
                    float length = (float) ((valAxis.convertValue(point.getValue()) - origin) / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                    if (valAxis.isReversed()) length = -length;

                    // There is no running stack total here, so lastValue is Double.NaN.
                    drawDataPointShape(renderContext, point, chartModel, top, barWidth, barDepth, columnOrigin, length, Double.NaN);
                    boolean isPositive = true;
                    // isPositive is false only when length compares below zero. applyLabelBounds
                    // then puts the label on the bar's left.
                    if (MathUtil.compare(length, 0.0) < 0.0) isPositive = false;

                    // Both anchors project the middle of the bar's far end with the same
                    // arguments; they fill entry slots 2 and 4.
                    PointF labelLocation1 = anchorPoint(chartModel, top - barWidth / 2.0f, barDepth, columnOrigin + length);
                    PointF labelLocation2 = anchorPoint(chartModel, top - barWidth / 2.0f, barDepth, columnOrigin + length);

                    Object[] posInfo = new Object[]{indexInSlide, pointIdx, labelLocation1, isPositive, labelLocation2};
                    ListUtil.add(allLabelPositions, (Object) posInfo);
                }
            }
        }
        return allLabelPositions;
    }

    private static ArrayList layoutPointLabelsVertical(RenderContext renderContext, ChartModel chartModel,
                                                        float columnOrigin, double axisMin) throws Exception {
        // Type 2 counterpart of layoutPointLabels. The slot count is the unit count between the
        // axis bounds plus one, and each category is placed by its unit distance from the minimum
        // plus half the gap padding.
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        PlotRegion plotRegion = chartModel.getPlotRegion();
        int typeCount = mergedGrid.getCount();
        AxisInfo valAxis = chartModel.getValueAxis();
        AxisInfo catAxis = chartModel.getCategoryAxis();

        ArrayList labelPositions = new ArrayList<>();
        int catMax = (int) catAxis.getMax();
        int catMin = (int) catAxis.getMin();
        int catType = catAxis.getBaseUnit();
        int catRangeD = AxisValueConverter.countUnits(catType, catMax, catMin, chartModel.getDateSystem()) + 1;

        float catWidth = plotRegion.getHeight() / catRangeD;
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        double origin = valAxis.isLogarithmic() ? valAxis.log(axisMin) : axisMin;
        float barWidth = chartModel.getPlotRegion().getBarThickness(true, catRangeD, typeCount);
        float barDepth = chartModel.getPlotRegion().getDepth();
        float gapPadding = barWidth * chartModel.getGapWidth() / 100.0f;

        IndexList catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getPrimaryCategories(), chartModel.getDateSystem());
        int catCount = catIndices.size();

        for (int catIdx = 0; catIdx < catCount; catIdx++) {
            float catOffset = catWidth * AxisValueConverter.countUnits(catType,
                    AxisValueConverter.toUnitValue(catType, catIndices.get(catIdx), chartModel.getDateSystem()),
                    (int) catAxis.getMin(), chartModel.getDateSystem()) + gapPadding / 2.0f;
            // top starts one thickness below the category's first bar, and the inner loop
            // subtracts barWidth before each series. Series 0 therefore sits at bottom −
            // catOffset, and each later series one thickness higher.
            float top = chartModel.getPlotRegion().getBottom() - catOffset + barWidth;

            List types = mergedGrid.getAllSeries();
            for (int typeIdx = 0; typeIdx < types.size(); typeIdx++) {
                Shape shape = (Shape) types.get(typeIdx);
                int indexInSlide = shape.getIndexInSlide();
                top -= barWidth;
                SeriesPointCollection points = shape.getParagraphs();
                int pointIdx = catIdx;
                // Only the point index is mirrored on a reversed axis; unlike layoutPointLabels,
                // the series order is left as the grid returns it.
                if (catAxis.isReversed()) pointIdx = catCount - 1 - pointIdx;
                SeriesPoint point = points.get(pointIdx);

                if (point != null && !point.isBlank()) {
                    float length = (float) ((valAxis.convertValue(point.getValue()) - origin) / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                    if (valAxis.isReversed()) length = -length;

                    drawDataPointShape(renderContext, point, chartModel, top, barWidth, barDepth, columnOrigin, length, Double.NaN);
                    boolean isPositive = true;
                    if (MathUtil.compare(length, 0.0) < 0.0) isPositive = false;

                    PointF labelLocation1 = anchorPoint(chartModel, top - barWidth / 2.0f, barDepth, columnOrigin + length);
                    PointF labelLocation2 = anchorPoint(chartModel, top - barWidth / 2.0f, barDepth, columnOrigin + length);

                    Object[] posInfo = new Object[]{indexInSlide, pointIdx, labelLocation1, isPositive, labelLocation2};
                    ListUtil.add(labelPositions, (Object) posInfo);
                }
            }
        }
        return labelPositions;
    }

    // ---- Column labels ----

    static ArrayList layoutColumnLabels(RenderContext renderContext, ChartModel chartModel,
                                         double axisMin, int catCount) throws Exception {
        // Stacked 3-D layout over all series. Each segment is placed after the stack end reported
        // by LayoutUtils.computeStackedRange, clamped to the plot, queued per category in end
        // order, and drawn once the whole category is known. Entries {indexInSlide, pointIdx,
        // centre anchor, two edge anchors} match what applyLabelBoundsWithLeader unpacks.
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        AxisInfo valAxis = chartModel.getValueAxis();
        AxisInfo catAxis = chartModel.getCategoryAxis();
        ArrayList allSeries = mergedGrid.getAllSeries();
        // The stack base type chooses where segments grow from: 1 uses the axis minimum, 2 the
        // maximum, and anything else zero.
        int chartType = SeriesPointProvider.getStackBaseType(allSeries);
        double stackedBaseValue = 0.0;
        if (chartType == 1) stackedBaseValue = valAxis.getMin();
        else if (chartType == 2) stackedBaseValue = valAxis.getMax();

        // valueStartPosition is the pixel X of that base. Example: axis −20 to 80, base 0, width
        // 400 and region X 100 give 100 + 0.2·400 = 180. On a reversed axis the distance is
        // measured from max instead of min.
        float valueStartPosition;
        if (chartModel.getValueAxis().isReversed()) {
            valueStartPosition = chartModel.getPlotRegion().getX() +
                    (float) Math.abs((valAxis.getMax() - stackedBaseValue) /
                            (float) (valAxis.getMax() - valAxis.getMin())) * chartModel.getPlotRegion().getWidth();
        } else {
            valueStartPosition = chartModel.getPlotRegion().getX() +
                    (float) Math.abs((valAxis.getMin() - stackedBaseValue) /
                            (float) (valAxis.getMax() - valAxis.getMin())) * chartModel.getPlotRegion().getWidth();
        }

        if (catAxis.getCategoryType() == 2) {
            return layoutColumnLabelsAxis(renderContext, chartModel, valueStartPosition, axisMin, chartType, stackedBaseValue);
        }

        ArrayList allLabelPositions = new ArrayList<>();
        float width = chartModel.getPlotRegion().getHeight() / catCount;
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        // Thickness is computed for one series, since every segment of a category shares the same
        // bar slot and top edge.
        float barWidth = chartModel.getPlotRegion().getBarThickness(true, catCount, 1);
        float leftPadding = chartModel.getPlotRegion().getDepth();
        float gapPadding = barWidth * chartModel.getGapWidth() / 100.0f;

        for (int catIdx = 0; catIdx < catCount; catIdx++) {
            ArrayList labelPoints = new ArrayList<>();
            for (int typeIdx = 0; typeIdx < allSeries.size(); typeIdx++) {
                Shape shape = (Shape) allSeries.get(typeIdx);
                int indexInSlide = shape.getIndexInSlide();
                float top = chartModel.getPlotRegion().getBottom() - (width * catIdx + gapPadding / 2.0f);
                SeriesPointCollection points = shape.getParagraphs();
                int pointIdx = catIdx;
                if (catAxis.isReversed()) pointIdx = catCount - 1 - pointIdx;
                SeriesPoint point = points.get(pointIdx);

                if (point != null && !point.isBlank()) {
                    double value = point.getValue();
                    double[] outValue = {value};
                    double[] outEnd = {0.0};
                    // computeStackedRange may rewrite value and returns stackEnd through
                    // one-element arrays. A false result drops the point entirely, with no solid
                    // drawn and no label entry.
                    boolean inRange = LayoutUtils.computeStackedRange(outValue, outEnd, allSeries, typeIdx, pointIdx, valAxis.getMax(), valAxis.getMin());
                    value = outValue[0];
                    double stackEnd = outEnd[0];
                    if (inRange) {
                        // Only the first series is shifted by the base, so the bottom segment is
                        // measured from the axis bound the stack starts at.
                        if (chartType == 1 && typeIdx == 0) {
                            value -= stackedBaseValue;
                        } else if (chartType == 2 && typeIdx == 0) {
                            value -= stackedBaseValue;
                        }
                        // length is the segment's own size and length1 the distance from the base
                        // to the stack end, so the segment begins at their difference. Example:
                        // stack end 60, value 20 and 4 pixels per unit give length 80, length1
                        // 240, left = start + 160.
                        float length = (float) (value / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                        float length1 = (float) ((stackEnd - stackedBaseValue) / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                        float left;

                        // On a reversed axis the segment grows leftward from the start, so left
                        // moves the other way and length turns negative until the clamp rebuilds
                        // it as right − left.
                        if (valAxis.isReversed()) {
                            left = valueStartPosition - (length1 - length);
                            length = -length;
                        } else {
                            left = valueStartPosition + (length1 - length);
                        }
                        float right = left + length;
                        // left and right are clamped to [X, X + width] independently and length is
                        // recomputed from them, so a segment wholly outside the region ends with
                        // zero length.
                        if (left < chartModel.getPlotRegion().getX()) left = chartModel.getPlotRegion().getX();
                        if (left > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                            left = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                        if (right < chartModel.getPlotRegion().getX()) right = chartModel.getPlotRegion().getX();
                        if (right > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                            right = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                        length = right - left;

                        // The values box as Float, Float, Float and Double; the draw loop below
                        // unboxes them with those exact casts, so the types must not change.
                        Object[] allInfo = new Object[]{point, top, left, length, stackEnd};
                        insertSortedLabel(value, allInfo, labelPoints, valAxis);

                        // labelLocation projects the segment centre at mid-thickness. The other
                        // two project the centre at edges one thickness apart, and they use zero
                        // depth when the shape reports high quality.
                        PointF labelLocation = anchorPoint(chartModel, top, barWidth, leftPadding, left, length);
                        float padding = leftPadding;
                        if (shape.isQualityHigh()) padding = 0.0F;
                        PointF labelLocation1 = anchorPoint(chartModel, top - barWidth, padding, left + length / 2.0f);
                        PointF labelLocation2 = anchorPoint(chartModel, top, padding, left + length / 2.0f);

                        Object[] posInfo = new Object[]{indexInSlide, pointIdx, labelLocation, labelLocation1, labelLocation2};
                        ListUtil.add(allLabelPositions, (Object) posInfo);
                    }
                }
            }

            // Segments are drawn only after every series of the category has been queued, in the
            // order insertSortedLabel built. The queue is then cleared for the next category.
            for (int j = 0; j < labelPoints.size(); j++) {
                Object[] entry = (Object[]) labelPoints.get(j);
                drawDataPointShape(renderContext, (SeriesPoint) entry[0], chartModel,
                        ((Float) entry[1]).floatValue(), barWidth, leftPadding, ((Float) entry[2]).floatValue(),
                        ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue());
            }
            labelPoints.clear();
        }
        return allLabelPositions;
    }

    private static ArrayList layoutColumnLabelsAxis(RenderContext renderContext, ChartModel chartModel,
                                                      float valueStartPosition, double axisMin,
                                                      int chartType, double stackedBaseValue) throws Exception {
        // Type 2 counterpart of layoutColumnLabels. valueStartPosition, chartType and
        // stackedBaseValue come from the caller, so both paths share the same base.
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        AxisInfo valAxis = chartModel.getValueAxis();
        AxisInfo catAxis = chartModel.getCategoryAxis();

        ArrayList allLabelPositions = new ArrayList<>();
        int catMax = (int) catAxis.getMax();
        int catMin = (int) catAxis.getMin();
        int catType = catAxis.getBaseUnit();
        int catRangeD = AxisValueConverter.countUnits(catType, catMax, catMin, chartModel.getDateSystem()) + 1;

        float catWidth = chartModel.getPlotRegion().getHeight() / catRangeD;
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        float barWidth = chartModel.getPlotRegion().getBarThickness(true, catRangeD, 1);
        float leftPadding = chartModel.getPlotRegion().getDepth();
        float gapPadding = barWidth * chartModel.getGapWidth() / 100.0f;

        IndexList catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getPrimaryCategories(), chartModel.getDateSystem());
        int catIndexn = catIndices.size();

        for (int catPointIdx = 0; catPointIdx < catIndexn; catPointIdx++) {
            ArrayList labelPoints = new ArrayList<>();
            float catOffset = catWidth * AxisValueConverter.countUnits(catType,
                    AxisValueConverter.toUnitValue(catType, catIndices.get(catPointIdx), chartModel.getDateSystem()),
                    (int) catAxis.getMin(), chartModel.getDateSystem()) + gapPadding / 2.0f;
            float top = chartModel.getPlotRegion().getBottom() - catOffset;

            List types = mergedGrid.getAllSeries();
            for (int typeIdx = 0; typeIdx < types.size(); typeIdx++) {
                Shape shape = (Shape) types.get(typeIdx);
                int indexInSlide = shape.getIndexInSlide();
                SeriesPointCollection points = shape.getParagraphs();
                int pointIdx = catPointIdx;
                // The mirrored index uses the category index count, not the slot count derived
                // from the axis bounds.
                if (catAxis.isReversed()) pointIdx = catIndexn - 1 - pointIdx;
                SeriesPoint point = points.get(pointIdx);

                if (point != null && !point.isBlank()) {
                    double value = point.getValue();
                    double[] outValue = {value};
                    double[] outEnd = {0.0};
                    boolean inRange = LayoutUtils.computeStackedRange(outValue, outEnd, types, typeIdx, pointIdx, valAxis.getMax(), valAxis.getMin());
                    value = outValue[0];
                    double stackEnd = outEnd[0];
                    if (inRange) {
                        if (chartType == 1 && typeIdx == 0) {
                            value -= stackedBaseValue;
                        } else if (chartType == 2 && typeIdx == 0) {
                            value -= stackedBaseValue;
                        }
                        float length = (float) (value / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                        float length1 = (float) ((stackEnd - stackedBaseValue) / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                        float left;

                        if (valAxis.isReversed()) {
                            left = valueStartPosition - (length1 - length);
                            length = -length;
                        } else {
                            left = valueStartPosition + (length1 - length);
                        }
                        float right = left + length;
                        if (left < chartModel.getPlotRegion().getX()) left = chartModel.getPlotRegion().getX();
                        if (left > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                            left = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                        if (right < chartModel.getPlotRegion().getX()) right = chartModel.getPlotRegion().getX();
                        if (right > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                            right = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                        length = right - left;

                        Object[] allInfo = new Object[]{point, top, left, length, stackEnd};
                        insertSortedLabel(value, allInfo, labelPoints, valAxis);

                        PointF labelLocation = anchorPoint(chartModel, top, barWidth, leftPadding, left, length);
                        float padding = leftPadding;
                        if (shape.isQualityHigh()) padding = 0.0F;
                        PointF labelLocation1 = anchorPoint(chartModel, top - barWidth, padding, left + length / 2.0f);
                        PointF labelLocation2 = anchorPoint(chartModel, top, padding, left + length / 2.0f);

                        Object[] posInfo = new Object[]{indexInSlide, pointIdx, labelLocation, labelLocation1, labelLocation2};
                        ListUtil.add(allLabelPositions, (Object) posInfo);
                    }
                }
            }

            for (int j = 0; j < labelPoints.size(); j++) {
                Object[] entry = (Object[]) labelPoints.get(j);
                drawDataPointShape(renderContext, (SeriesPoint) entry[0], chartModel,
                        ((Float) entry[1]).floatValue(), barWidth, leftPadding, ((Float) entry[2]).floatValue(),
                        ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue());
            }
            labelPoints.clear();
        }
        return allLabelPositions;
    }

    // ---- Percent labels ----

    static ArrayList layoutPercentLabels(RenderContext renderContext, ChartModel chartModel,
                                          double axisMin, int catCount) throws Exception {
        // Percent-stacked 3-D layout. It follows layoutColumnLabels, but every value is divided by
        // the category total from LayoutUtils.sumCategory, and points whose category total is zero
        // are skipped.
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        AxisInfo valAxis = chartModel.getValueAxis();
        AxisInfo catAxis = chartModel.getCategoryAxis();

        // The start is the zero line, found from max's share of the span. Example: axis −0.5 to 1,
        // width 300 and region X 0 give 300 − (1 / 1.5)·300 = 100.
        float valueStartPosition;
        if (chartModel.getValueAxis().isReversed()) {
            valueStartPosition = chartModel.getPlotRegion().getX() +
                    (float) Math.abs(valAxis.getMax() / (float) (valAxis.getMax() - valAxis.getMin())) * chartModel.getPlotRegion().getWidth();
        } else {
            valueStartPosition = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth() -
                    (float) Math.abs(valAxis.getMax() / (float) (valAxis.getMax() - valAxis.getMin())) * chartModel.getPlotRegion().getWidth();
        }

        if (catAxis.getCategoryType() == 2) {
            return layoutPercentLabelsVertical(renderContext, chartModel, valueStartPosition, axisMin);
        }

        ArrayList allLabelPositions = new ArrayList<>();
        float width = chartModel.getPlotRegion().getHeight() / catCount;
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        float barWidth = chartModel.getPlotRegion().getBarThickness(true, catCount, 1);
        float leftPadding = chartModel.getPlotRegion().getDepth();
        float gapPadding = barWidth * chartModel.getGapWidth() / 100.0f;

        for (int catIdx = 0; catIdx < catCount; catIdx++) {
            ArrayList labelPoints = new ArrayList<>();
            List series = mergedGrid.getAllSeries();

            for (int typeIdx = 0; typeIdx < series.size(); typeIdx++) {
                Shape shape = (Shape) series.get(typeIdx);
                int indexInSlide = shape.getIndexInSlide();
                float top = chartModel.getPlotRegion().getBottom() - (width * catIdx + gapPadding / 2.0f);
                SeriesPointCollection points = shape.getParagraphs();
                int pointIdx = catIdx;
                if (catAxis.isReversed()) pointIdx = catCount - 1 - pointIdx;
                SeriesPoint point = points.get(pointIdx);

                if (point != null && !point.isBlank()) {
                    double totalValue = LayoutUtils.sumCategory(series, pointIdx);
                    if (totalValue != 0.0) {
                        double value = point.getValue();
                        double percent = value;
                        double[] outValue = {value};
                        double[] outPercent = {percent};
                        // computePercentRange rewrites value and yields the cumulative amount in
                        // percent, both still in raw units until they are divided by totalValue
                        // below; a false result drops the point.
                        boolean inRange = LayoutUtils.computePercentRange(outValue, outPercent, series, typeIdx, pointIdx, valAxis, totalValue);
                        value = outValue[0];
                        percent = outPercent[0];
                        if (inRange) {
                            // Example: value 30, cumulative 80, total 200, span 1 and width 400
                            // give length 60 and length1 160, so the segment begins 100 pixels
                            // past the start.
                            float length = (float) (value / totalValue / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                            float length1 = (float) (percent / totalValue / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                            float left;

                            if (valAxis.isReversed()) {
                                left = valueStartPosition - (length1 - length);
                                length = -length;
                            } else {
                                left = valueStartPosition + (length1 - length);
                            }
                            float right = left + length;
                            if (left < chartModel.getPlotRegion().getX()) left = chartModel.getPlotRegion().getX();
                            if (left > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                                left = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                            if (right < chartModel.getPlotRegion().getX()) right = chartModel.getPlotRegion().getX();
                            if (right > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                                right = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                            length = right - left;

                            // The cumulative amount fills the slot that the stacked layout uses
                            // for the stack end, so drawDataPointShape receives it as lastValue.
                            Object[] allInfo = new Object[]{point, top, left, length, percent};
                            insertSortedLabel(value, allInfo, labelPoints, valAxis);

                            PointF labelLocation = anchorPoint(chartModel, top, barWidth, leftPadding, left, length);
                            float padding = leftPadding;
                            if (shape.isQualityHigh()) padding = 0.0F;
                            PointF labelLocation1 = anchorPoint(chartModel, top - barWidth, padding, left + length / 2.0f);
                            PointF labelLocation2 = anchorPoint(chartModel, top, padding, left + length / 2.0f);

                            Object[] posInfo = new Object[]{indexInSlide, pointIdx, labelLocation, labelLocation1, labelLocation2};
                            ListUtil.add(allLabelPositions, (Object) posInfo);
                        }
                    }
                }
            }

            for (int j = 0; j < labelPoints.size(); j++) {
                Object[] entry = (Object[]) labelPoints.get(j);
                drawDataPointShape(renderContext, (SeriesPoint) entry[0], chartModel,
                        ((Float) entry[1]).floatValue(), barWidth, leftPadding, ((Float) entry[2]).floatValue(),
                        ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue());
            }
            labelPoints.clear();
        }
        return allLabelPositions;
    }

    private static ArrayList layoutPercentLabelsVertical(RenderContext renderContext, ChartModel chartModel,
                                                          float valueStartPosition, double axisMin) throws Exception {
        // Type 2 counterpart of layoutPercentLabels, with categories placed by unit distance from
        // the axis minimum.
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        AxisInfo valAxis = chartModel.getValueAxis();
        AxisInfo catAxis = chartModel.getCategoryAxis();

        ArrayList allLabelPositions = new ArrayList<>();
        int catMax = (int) catAxis.getMax();
        int catMin = (int) catAxis.getMin();
        int catType = catAxis.getBaseUnit();
        int catRangeD = AxisValueConverter.countUnits(catType, catMax, catMin, chartModel.getDateSystem()) + 1;

        float catWidth = chartModel.getPlotRegion().getHeight() / catRangeD;
        double axisMax = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMax()) : valAxis.getMax();
        double axisMinVal = valAxis.isLogarithmic() ? valAxis.log(valAxis.getMin()) : valAxis.getMin();
        double origin = valAxis.isLogarithmic() ? valAxis.log(axisMin) : axisMin;
        float barWidth = chartModel.getPlotRegion().getBarThickness(true, catRangeD, 1);
        float leftPadding = chartModel.getPlotRegion().getDepth();
        float gapPadding = barWidth * chartModel.getGapWidth() / 100.0f;

        IndexList catIndices = SeriesPointProvider.getCategoryIndices(chartModel.getSeriesGrid().getPrimaryCategories(), chartModel.getDateSystem());
        int catIndexn = catIndices.size();

        for (int catPointIdx = 0; catPointIdx < catIndexn; catPointIdx++) {
            ArrayList labelPoints = new ArrayList<>();
            float catOffset = catWidth * AxisValueConverter.countUnits(catType,
                    AxisValueConverter.toUnitValue(catType, catIndices.get(catPointIdx), chartModel.getDateSystem()),
                    (int) catAxis.getMin(), chartModel.getDateSystem()) + gapPadding / 2.0f;
            float top = chartModel.getPlotRegion().getBottom() - catOffset;
            List series = mergedGrid.getAllSeries();

            for (int typeIdx = 0; typeIdx < series.size(); typeIdx++) {
                Shape shape = (Shape) series.get(typeIdx);
                int indexInSlide = shape.getIndexInSlide();
                SeriesPointCollection points = shape.getParagraphs();
                int pointIdx = catPointIdx;
                if (catAxis.isReversed()) pointIdx = catIndexn - 1 - pointIdx;
                SeriesPoint point = points.get(pointIdx);

                if (point != null && !point.isBlank()) {
                    double totalValue = LayoutUtils.sumCategory(series, pointIdx);
                    if (totalValue != 0.0) {
                        double value = point.getValue();
                        double percent = value;
                        double[] outValue = {value};
                        double[] outPercent = {percent};
                        boolean inRange = LayoutUtils.computePercentRange(outValue, outPercent, series, typeIdx, pointIdx, valAxis, totalValue);
                        value = outValue[0];
                        percent = outPercent[0];
                        if (inRange) {
                            float length = (float) (value / totalValue / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                            float length1 = (float) (percent / totalValue / (axisMax - axisMinVal) * chartModel.getPlotRegion().getWidth());
                            float left;

                            if (valAxis.isReversed()) {
                                left = valueStartPosition - (length1 - length);
                                length = -length;
                            } else {
                                left = valueStartPosition + (length1 - length);
                            }
                            float right = left + length;
                            if (left < chartModel.getPlotRegion().getX()) left = chartModel.getPlotRegion().getX();
                            if (left > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                                left = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                            if (right < chartModel.getPlotRegion().getX()) right = chartModel.getPlotRegion().getX();
                            if (right > chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth())
                                right = chartModel.getPlotRegion().getX() + chartModel.getPlotRegion().getWidth();
                            length = right - left;

                            Object[] allInfo = new Object[]{point, top, left, length, percent};
                            insertSortedLabel(value, allInfo, labelPoints, valAxis);

                            PointF labelLocation = anchorPoint(chartModel, top, barWidth, leftPadding, left, length);
                            float padding = leftPadding;
                            if (shape.isQualityHigh()) padding = 0.0F;
                            PointF labelLocation1 = anchorPoint(chartModel, top - barWidth, padding, left + length / 2.0f);
                            PointF labelLocation2 = anchorPoint(chartModel, top, padding, left + length / 2.0f);

                            Object[] posInfo = new Object[]{indexInSlide, pointIdx, labelLocation, labelLocation1, labelLocation2};
                            ListUtil.add(allLabelPositions, (Object) posInfo);
                        }
                    }
                }
            }

            for (int j = 0; j < labelPoints.size(); j++) {
                Object[] entry = (Object[]) labelPoints.get(j);
                drawDataPointShape(renderContext, (SeriesPoint) entry[0], chartModel,
                        ((Float) entry[1]).floatValue(), barWidth, leftPadding, ((Float) entry[2]).floatValue(),
                        ((Float) entry[3]).floatValue(), ((Double) entry[4]).doubleValue());
            }
            labelPoints.clear();
        }
        return allLabelPositions;
    }

    // Keeps the pending segments ordered by their end position so nearer ones are drawn first
    private static void insertSortedLabel(double value, Object[] allInfo, ArrayList labelPoints, AxisInfo valAxis) {
        valAxis.getCanvasSize();
        // The sort key is left + length, read from entry slots 2 and 3. Example: with queued ends
        // 50 and 120, a new end of 80 goes between them, and an end of 150 is appended after the
        // last comparison.
        float fCurrentEnd = (Float) allInfo[2] + (Float) allInfo[3];
        if (labelPoints.size() != 0) {
            for (int j = 0; j < labelPoints.size(); j++) {
                Object[] prevLabel = (Object[]) labelPoints.get(j);
                float fPrevEnd = (Float) prevLabel[2] + (Float) prevLabel[3];
                if (fCurrentEnd < fPrevEnd) {
                    labelPoints.add(j, allInfo);
                    return;
                }
                // On ties, a normal axis puts negative values before the equal entry and a
                // reversed axis puts positive values before it; any other value goes right after
                // it.
                if (fCurrentEnd == fPrevEnd) {
                    if (valAxis.isReversed()) {
                        if (value > 0.0) { labelPoints.add(j, allInfo); return; }
                        labelPoints.add(j + 1, allInfo);
                        return;
                    }
                    if (value < 0.0) { labelPoints.add(j, allInfo); return; }
                    labelPoints.add(j + 1, allInfo);
                    return;
                }
                if (j == labelPoints.size() - 1) {
                    ListUtil.add(labelPoints, (Object) allInfo);
                    return;
                }
            }
            return;
        }
        ListUtil.add(labelPoints, (Object) allInfo);
    }

    /**
     * Projects a point of the 3-D bar space to the screen through SeriesRenderer.projectPoint. It
     * passes twice the distance from the plot region's origin X, with side code 0 for positions at
     * or left of the origin and 1 for positions right of it. Example: origin 200 and position 150
     * give distance 100 on side 0.
     */
    private static PointF anchorPoint(ChartModel chartModel, float width, float barDepth, float position) {
        float fOriginPos = chartModel.getPlotRegion().getOriginX();
        if (position <= fOriginPos) {
            return SeriesRenderer.projectPoint(chartModel, width, 2.0F * (fOriginPos - position), barDepth, 0);
        }
        return SeriesRenderer.projectPoint(chartModel, width, 2.0F * (position - fOriginPos), barDepth, 1);
    }

    /**
     * Same projection for a segment's centre (columnOrigin + length / 2), with the first
     * coordinate reduced by half the bar thickness.
     */
    private static PointF anchorPoint(ChartModel chartModel, float width, float barWidth,
                                       float barDepth, float columnOrigin, float length) {
        float fCenter = columnOrigin + length / 2.0F;
        float fOriginPos = chartModel.getPlotRegion().getOriginX();
        if (fCenter <= fOriginPos) {
            return SeriesRenderer.projectPoint(chartModel, width - barWidth / 2.0F, 2.0F * (fOriginPos - fCenter), barDepth, 0);
        }
        return SeriesRenderer.projectPoint(chartModel, width - barWidth / 2.0F, 2.0F * (fCenter - fOriginPos), barDepth, 1);
    }

    /**
     * Places labels from point-label entries. Each label is measured, vertically centred on its
     * anchor and set 4 pixels past it on the bar's value side, then adjusted by any manual layout,
     * stored as requestedBounds and rendered. A leader line runs from the shape's connector start
     * toward the second anchor when the shape is visible and the label is not out of bounds on
     * both axes.
     */
    static void applyLabelBounds(RenderContext renderContext, ChartModel chartModel,
                                  ArrayList labelData) throws Exception {
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        for (int i = 0; i < labelData.size(); i++) {
            Object[] entry = (Object[]) labelData.get(i);
            int slideIdx = (Integer) entry[0];
            int pointIdx = (Integer) entry[1];
            PointF anchor = (PointF) entry[2];
            boolean isPositive = (Boolean) entry[3];
            PointF anchorPoint = (PointF) entry[4];

            Shape shape = mergedGrid.getSeries(slideIdx);
            PointFormat labelFormat = shape.getParagraphs().get(pointIdx).getPointFormat();

            DataLabelPlacer.resetLabel(chartModel, slideIdx, pointIdx, false);
            LabelSize labelSize = DataLabelPlacer.measureLabel(renderContext, chartModel.getCategoryAxis(), mergedGrid,
                    slideIdx, pointIdx, (int) chartModel.getPlotRegion().getWidth());

            // Example: anchor (300, 150) with a 40 × 12 label gives top 144 and, on the positive
            // side, left 304; the negative side gives left 256.
            float labelCenterY = anchor.getY() - labelSize.getHeight() / 2.0F;
            float offsetValue = 4.0F;
            float labelLeft;

            if (isPositive) {
                labelLeft = anchor.getX() + offsetValue;
            } else {
                labelLeft = anchor.getX() - labelSize.getWidth() - offsetValue;
            }

            // The manual layout follows the same rules as placeLabel, with isPositive deciding
            // whether the X shift is mirrored.
            if (labelFormat.getManualLayout() != null && labelFormat.getManualLayout().getFormatVersion() == 2007) {
                if (labelFormat.getManualLayout().isXAbsolute()) {
                    labelLeft = labelFormat.getLabel().getLayoutX();
                } else {
                    labelLeft += (float) ((isPositive ? 1 : -1) * labelFormat.getLabel().getLayoutX());
                }
                if (labelFormat.getManualLayout().isYAbsolute()) {
                    labelCenterY = labelFormat.getLabel().getLayoutY();
                } else {
                    int direction = 1;
                    if (chartModel.getCategoryAxis().axisPosition == 2) direction = -1;
                    else if (chartModel.getCategoryAxis().axisPosition == 3 && chartModel.getCategoryAxis().isReversed()) direction = -1;
                    labelCenterY += (float) (direction * labelFormat.getLabel().getLayoutY());
                }
            }

            labelFormat.getLabel().requestedBounds = new PlotArea(
                    MathUtil.floorToInt((double) labelLeft),
                    MathUtil.floorToInt((double) labelCenterY),
                    MathUtil.ceilToInt((double) labelSize.getWidth()),
                    MathUtil.ceilToInt((double) labelSize.getHeight()));
            labelFormat.getLabel().updateBounds();

            DataLabelPlacer.renderLabel(renderContext, chartModel.getCategoryAxis(), mergedGrid,
                    slideIdx, pointIdx, labelFormat.getLabel().bounds);

            boolean isOutOfBound = false;
            // A label counts as out of bounds only when both its X and Y flags are set; either
            // flag alone still gets a leader line.
            if (labelFormat.getLabel().isOutOfBoundsX() && labelFormat.getLabel().isOutOfBoundsY()) {
                isOutOfBound = true;
            }

            if (shape.isVisible() && !isOutOfBound) {
                DataLabelPlacer.drawLeaderLine(renderContext, shape.getConnectorStart(),
                        labelFormat.getLabel().bounds, anchorPoint, 4.0F, RectangleF.getEmpty());
            }
        }
    }

    /**
     * Places labels from the column and percent layouts, centred on their segment anchor, and
     * renders them. For visible shapes, it then draws a leader to one of the two edge anchors,
     * chosen by where the label ended up.
     */
    static void applyLabelBoundsWithLeader(RenderContext renderContext, ChartModel chartModel,
                                           ArrayList labelData) throws Exception {
        MergedGrid mergedGrid = chartModel.getSeriesGrid();
        for (int i = 0; i < labelData.size(); i++) {
            Object[] entry = (Object[]) labelData.get(i);
            int slideIdx = (Integer) entry[0];
            int pointIdx = (Integer) entry[1];
            PointF anchor = (PointF) entry[2];
            PointF labelStartY = (PointF) entry[3];
            PointF labelStartYEnd = (PointF) entry[4];

            Shape shape = mergedGrid.getSeries(slideIdx);
            PointFormat labelFormat = shape.getParagraphs().get(pointIdx).getPointFormat();

            DataLabelPlacer.resetLabel(chartModel, slideIdx, pointIdx, false);
            LabelSize labelSize = DataLabelPlacer.measureLabel(renderContext, chartModel.getCategoryAxis(), mergedGrid,
                    slideIdx, pointIdx, (int) chartModel.getPlotRegion().getWidth());

            labelFormat.getLabel().requestedBounds = new PlotArea(
                    MathUtil.floorToInt((double) (anchor.getX() - labelSize.getWidth() / 2.0F)),
                    MathUtil.floorToInt((double) (anchor.getY() - labelSize.getHeight() / 2.0F)),
                    MathUtil.ceilToInt((double) labelSize.getWidth()),
                    MathUtil.ceilToInt((double) labelSize.getHeight()));
            labelFormat.getLabel().updateBounds();

            DataLabelPlacer.renderLabel(renderContext, chartModel.getCategoryAxis(), mergedGrid,
                    slideIdx, pointIdx, labelFormat.getLabel().bounds);

            boolean isOutOfBound = false;
            if (labelFormat.getLabel().isOutOfBoundsX() && labelFormat.getLabel().isOutOfBoundsY()) {
                isOutOfBound = true;
            }

            if (shape.isVisible() && !isOutOfBound) {
                // The leader goes to the first edge anchor unless the label's vertical centre lies
                // below the midpoint of the two anchors. In that case only its Y switches to the
                // second anchor's. Example: anchors at Y 100 and 120 with a label centre of 115
                // give Y 120.
                float fLTop = labelFormat.getLabel().bounds.getY() + labelFormat.getLabel().bounds.getHeight() / 2.0F;
                float fLbottom = (labelStartY.getY() + labelStartYEnd.getY()) / 2.0F;
                PointF branchPoint = new PointF(labelStartY.getX(), labelStartY.getY());
                if (fLTop > fLbottom) {
                    branchPoint.setY(labelStartYEnd.getY());
                }
                DataLabelPlacer.drawLeaderLine(renderContext, shape.getConnectorStart(),
                        labelFormat.getLabel().bounds, branchPoint, 4.0F, RectangleF.getEmpty());
            }
        }
    }

    // ---- Helpers ----

    private static void drawDataPointShape(RenderContext renderContext, SeriesPoint point,
                                            ChartModel chartModel, float width, float barWidth,
                                            float leftPadding, float basePoint,
                                            float length, double lastValue) throws Exception {

        // The series' quality code chooses the solid: codes 0–2 draw flat-faced prisms, 3–5 draw
        // rounded solids, and any other code draws nothing. Two scale factors are passed on to
        // narrow the near and far ends; codes 0 and 3 draw both ends at full size.
        Shape shape = point.getCollection().getSeries();
        double fullScale = 1.0;
        double leftEnd = 1.0;
        switch (shape.getQuality()) {
            case 0:
                drawPrismShape(renderContext, point, chartModel, width, barWidth, leftPadding, basePoint,
                        length, (float) fullScale, (float) leftEnd);
                break;
            case 1: {
                double leftStart;
                // For shapes where isTypeInSetB and isTypeInSetE are both false, the start scale
                // is 0 and the end scale stays 1. Stacked shapes in those sets take the slice of
                // the stack total between lastValue − value and lastValue. Example: total 100,
                // lastValue 60 and value 20 give 0.4 and 0.6. A zero total falls back to scale 1.
                if (!shape.isTypeInSetB() && !shape.isTypeInSetE()) {
                    leftStart = 0.0;
                } else {
                    double[] topValues = {0.0};
                    double[] nullValues = {0.0};
                    SeriesRenderer.getStackTotals(shape.getSlide(), point.getIndex(), topValues, nullValues);
                    double posVal = topValues[0];
                    double negVal = nullValues[0];
                    // Positive values are scaled against the positive total returned in topValues;
                    // zero and negative values are scaled against the second total.
                    if (point.getValue() > 0.0) {
                        leftStart = posVal == 0.0 ? 1.0 : (posVal - lastValue) / posVal;
                        leftEnd = posVal == 0.0 ? 1.0 : (posVal - (lastValue - point.getValue())) / posVal;
                    } else {
                        leftStart = negVal == 0.0 ? 1.0 : (negVal - lastValue) / negVal;
                        leftEnd = negVal == 0.0 ? 1.0 : (negVal - (lastValue - point.getValue())) / negVal;
                    }
                }
                drawPrismShape(renderContext, point, chartModel, width, barWidth, leftPadding, basePoint,
                        length, (float) leftStart, (float) leftEnd);
                break;
            }
            case 2: {
                double leftStart;
                double endScale;
                // Set B uses percent totals and set E uses stack totals, with the same slice
                // formula as above. Other shapes take a start scale from
                // SeriesRenderer.getDepthScale and a full-size end.
                if (shape.isTypeInSetB()) {
                    double[] topValues = {0.0};
                    double[] nullValues = {0.0};
                    SeriesRenderer.getPercentTotals(shape.getSlide(), point.getIndex(), topValues, nullValues);
                    double posVal = topValues[0];
                    double negVal = nullValues[0];
                    if (point.getValue() > 0.0) {
                        leftStart = posVal == 0.0 ? 1.0 : (posVal - lastValue) / posVal;
                        endScale = posVal == 0.0 ? 1.0 : (posVal - (lastValue - point.getValue())) / posVal;
                    } else {
                        leftStart = negVal == 0.0 ? 1.0 : (negVal - lastValue) / negVal;
                        endScale = negVal == 0.0 ? 1.0 : (negVal - (lastValue - point.getValue())) / negVal;
                    }
                } else if (shape.isTypeInSetE()) {
                    double[] topValues = {0.0};
                    double[] nullValues = {0.0};
                    SeriesRenderer.getStackTotals(shape.getSlide(), point.getIndex(), topValues, nullValues);
                    double posVal = topValues[0];
                    double negVal = nullValues[0];
                    if (point.getValue() > 0.0) {
                        leftStart = posVal == 0.0 ? 1.0 : (posVal - lastValue) / posVal;
                        endScale = posVal == 0.0 ? 1.0 : (posVal - (lastValue - point.getValue())) / posVal;
                    } else {
                        leftStart = negVal == 0.0 ? 1.0 : (negVal - lastValue) / negVal;
                        endScale = negVal == 0.0 ? 1.0 : (negVal - (lastValue - point.getValue())) / negVal;
                    }
                } else {
                    leftStart = (float) SeriesRenderer.getDepthScale(point);
                    endScale = 1.0;
                }
                drawPrismShape(renderContext, point, chartModel, width, barWidth, leftPadding, basePoint,
                        length, (float) leftStart, (float) endScale);
                break;
            }
            case 3:
                drawRoundShape(renderContext, point, chartModel, width, barWidth, leftPadding, basePoint,
                        length, (float) fullScale, (float) leftEnd);
                break;
            case 4: {
                double leftStart;
                // Same scale rule as code 1, applied to the rounded solid.
                if (!shape.isTypeInSetB() && !shape.isTypeInSetE()) {
                    leftStart = 0.0;
                } else {
                    double[] topValues = {0.0};
                    double[] nullValues = {0.0};
                    SeriesRenderer.getStackTotals(shape.getSlide(), point.getIndex(), topValues, nullValues);
                    double posVal = topValues[0];
                    double negVal = nullValues[0];
                    if (point.getValue() > 0.0) {
                        leftStart = posVal == 0.0 ? 1.0 : (posVal - lastValue) / posVal;
                        leftEnd = posVal == 0.0 ? 1.0 : (posVal - (lastValue - point.getValue())) / posVal;
                    } else {
                        leftStart = negVal == 0.0 ? 1.0 : (negVal - lastValue) / negVal;
                        leftEnd = negVal == 0.0 ? 1.0 : (negVal - (lastValue - point.getValue())) / negVal;
                    }
                }
                drawRoundShape(renderContext, point, chartModel, width, barWidth, leftPadding, basePoint,
                        length, (float) leftStart, (float) leftEnd);
                break;
            }
            case 5: {
                double leftStart;
                double endScale;
                // Same per-set choice as code 2, applied to the rounded solid.
                if (shape.isTypeInSetB()) {
                    double[] topValues = {0.0};
                    double[] nullValues = {0.0};
                    SeriesRenderer.getPercentTotals(shape.getSlide(), point.getIndex(), topValues, nullValues);
                    double posVal = topValues[0];
                    double negVal = nullValues[0];
                    if (point.getValue() > 0.0) {
                        leftStart = posVal == 0.0 ? 1.0 : (posVal - lastValue) / posVal;
                        endScale = posVal == 0.0 ? 1.0 : (posVal - (lastValue - point.getValue())) / posVal;
                    } else {
                        leftStart = negVal == 0.0 ? 1.0 : (negVal - lastValue) / negVal;
                        endScale = negVal == 0.0 ? 1.0 : (negVal - (lastValue - point.getValue())) / negVal;
                    }
                } else if (shape.isTypeInSetE()) {
                    double[] topValues = {0.0};
                    double[] nullValues = {0.0};
                    SeriesRenderer.getStackTotals(shape.getSlide(), point.getIndex(), topValues, nullValues);
                    double posVal = topValues[0];
                    double negVal = nullValues[0];
                    if (point.getValue() > 0.0) {
                        leftStart = posVal == 0.0 ? 1.0 : (posVal - lastValue) / posVal;
                        endScale = posVal == 0.0 ? 1.0 : (posVal - (lastValue - point.getValue())) / posVal;
                    } else {
                        leftStart = negVal == 0.0 ? 1.0 : (negVal - lastValue) / negVal;
                        endScale = negVal == 0.0 ? 1.0 : (negVal - (lastValue - point.getValue())) / negVal;
                    }
                } else {
                    leftStart = (float) SeriesRenderer.getDepthScale(point);
                    endScale = 1.0;
                }
                drawRoundShape(renderContext, point, chartModel, width, barWidth, leftPadding, basePoint,
                        length, (float) leftStart, (float) endScale);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds an eight-corner box along the value direction, records its corners on the point and
     * fills the faces that show, adding each filled path to the ShapeFormat.
     */
    private static void drawPrismShape(RenderContext renderContext, SeriesPoint point,
                                        ChartModel chartModel, float width, float barWidth,
                                        float leftPadding, float basePoint,
                                        float length, float topStart, float topEnd) throws Exception {
        BorderPainter borderPainter = point.getBorderPainter();
        ShapeFormat formatting = point.getShapeFormat();
        PointF[] allPointArr = new PointF[8];
        MathUtil.initPoints(allPointArr);
        float fOriginPos = chartModel.getPlotRegion().getOriginX();
        float centerPosition = basePoint;
        int startIndex = 3;
        PointF.getEmpty();
        // fTop, fWidth and fPadding start from topEnd for the face at basePoint, and are
        // recomputed from topStart at the end of the first pass. A scale shrinks depth and
        // thickness while fPadding keeps the face centred: thickness 20 at scale 0.5 gives a
        // 10-pixel face moved 5 in.
        float fTop = leftPadding * topEnd;
        float fWidth = barWidth * topEnd;
        float fPadding = width - barWidth * (1.0F - topEnd) / 2.0F;
        // Pass j = 0 fills corners 0 and 3 (startIndex 3) at basePoint, and pass j = 1 fills
        // corners 1 and 2 (startIndex 1) at basePoint + length. Each corner's twin four slots on
        // is the same point moved up the screen by fWidth.
        for (int j = 0; j < 2; j++) {
            // Projection side codes 0 and 3 apply at or left of the origin and 1 and 2 right of
            // it, with twice the distance from the origin passed in, as in anchorPoint.
            if (centerPosition <= fOriginPos) {
                float y = 2.0F * (fOriginPos - centerPosition);
                allPointArr[j] = SeriesRenderer.projectPoint(chartModel, fPadding, y, fTop, 0);
                allPointArr[j + 4].setX(allPointArr[j].getX());
                allPointArr[j + 4].setY(allPointArr[j].getY() - fWidth);
                allPointArr[j + startIndex] = SeriesRenderer.projectPoint(chartModel, fPadding, y, fTop, 3);
                allPointArr[j + startIndex + 4].setX(allPointArr[j + startIndex].getX());
                allPointArr[j + startIndex + 4].setY(allPointArr[j + startIndex].getY() - fWidth);
            } else {
                float y = 2.0F * (centerPosition - fOriginPos);
                allPointArr[j] = SeriesRenderer.projectPoint(chartModel, fPadding, y, fTop, 1);
                allPointArr[j + 4].setX(allPointArr[j].getX());
                allPointArr[j + 4].setY(allPointArr[j].getY() - fWidth);
                allPointArr[j + startIndex] = SeriesRenderer.projectPoint(chartModel, fPadding, y, fTop, 2);
                allPointArr[j + startIndex + 4].setX(allPointArr[j + startIndex].getX());
                allPointArr[j + startIndex + 4].setY(allPointArr[j + startIndex].getY() - fWidth);
            }
            startIndex = 1;
            centerPosition += length;
            fPadding = width - barWidth * (1.0F - topStart) / 2.0F;
            fTop = leftPadding * topStart;
            fWidth = barWidth * topStart;
        }

        // The point receives copies of corners 0–3 as top points and 4–7 as bottom points, so
        // later changes to the array do not reach it.
        point.getTopPoints().add(new PointF(allPointArr[0].getX(), allPointArr[0].getY()));
        point.getTopPoints().add(new PointF(allPointArr[1].getX(), allPointArr[1].getY()));
        point.getTopPoints().add(new PointF(allPointArr[2].getX(), allPointArr[2].getY()));
        point.getTopPoints().add(new PointF(allPointArr[3].getX(), allPointArr[3].getY()));
        point.getBottomPoints().add(new PointF(allPointArr[4].getX(), allPointArr[4].getY()));
        point.getBottomPoints().add(new PointF(allPointArr[5].getX(), allPointArr[5].getY()));
        point.getBottomPoints().add(new PointF(allPointArr[6].getX(), allPointArr[6].getY()));
        point.getBottomPoints().add(new PointF(allPointArr[7].getX(), allPointArr[7].getY()));

        // Zero-length bars skip the two long faces: 0-1-5-4, filled plain, and 4-5-6-7, shaded at
        // 0.667.
        if (length != 0.0F) {
            GraphicsPath fs = new GraphicsPath();
            fs.addPolygon(new PointF[]{allPointArr[0], allPointArr[1], allPointArr[5], allPointArr[4]});
            borderPainter.fillPath(fs);

            GraphicsPath fs2 = new GraphicsPath();
            fs2.addPolygon(new PointF[]{allPointArr[4], allPointArr[5], allPointArr[6], allPointArr[7]});
            borderPainter.fillShaded(fs2, 0.6666667F);
            formatting.addPath(fs);
            formatting.addPath(fs2);
        }

        // The end face depends on direction: positive lengths shade face 1-2-6-5 at 0.5, negative
        // ones shade face 0-3-7-4 at 0, and zero lengths shade 0-3-7-4 at 0.5.
        if (length > 0.0F) {
            GraphicsPath fs = new GraphicsPath();
            fs.addPolygon(new PointF[]{allPointArr[1], allPointArr[2], allPointArr[6], allPointArr[5]});
            borderPainter.fillShaded(fs, 0.5F);
            formatting.addPath(fs);
        } else if (length < 0.0F) {
            GraphicsPath fs = new GraphicsPath();
            fs.addPolygon(new PointF[]{allPointArr[0], allPointArr[3], allPointArr[7], allPointArr[4]});
            borderPainter.fillShaded(fs, 0.0F);
            formatting.addPath(fs);
        } else {
            GraphicsPath fs = new GraphicsPath();
            fs.addPolygon(new PointF[]{allPointArr[0], allPointArr[3], allPointArr[7], allPointArr[4]});
            borderPainter.fillShaded(fs, 0.5F);
            formatting.addPath(fs);
        }
    }

    /**
     * Approximates the rounded solid with two rings of projected points, one per end, then shades
     * side strips between them according to the chart's elevation and draws an end cap or outline.
     */
    private static void drawRoundShape(RenderContext renderContext, SeriesPoint point,
                                        ChartModel chartModel, float width, float barWidth,
                                        float leftPadding, float basePoint,
                                        float length, float topStart, float topEnd) throws Exception {
        BorderPainter borderPainter = point.getBorderPainter();
        float startPoint = basePoint;
        float fOriginPos = chartModel.getPlotRegion().getOriginX();
        HashMap topPointList = new HashMap<>();
        HashMap bottomPointList = new HashMap<>();
        float bLeft = width - barWidth / 2.0F;
        // For each angle a from 0 to 90, the four symmetric keys 180 − a, 180 + a, a and 360 − a
        // are filled, so every key from 0 to 360 exists: 361 entries. containsKey keeps the first
        // point written where keys coincide, such as 180 at angle 0.
        for (int angle = 0; angle <= 90; angle++) {
            double radians = angle * 3.141592653589793 / 180.0;
            // Ring radii: depth leftPadding·scale and half-width barWidth·scale / 2, centred at
            // bLeft = width − barWidth / 2. At angle 0 a point sits at the centre with full depth,
            // and at 90 it sits at an edge with zero depth.
            float zMax = (float) (leftPadding * topEnd * Math.cos(radians));
            float xMin = (float) (bLeft - barWidth * topEnd / 2.0F * Math.sin(radians));
            float xMax = (float) (bLeft + barWidth * topEnd / 2.0F * Math.sin(radians));
            // Keys 90–270 use side code 0 or 1 and keys 0–90 and 270–360 use 3 or 2, with the left
            // or right choice made against the origin as in the prism.
            if (startPoint <= fOriginPos) {
                float y = 2.0F * (fOriginPos - startPoint);
                if (!topPointList.containsKey(180 - angle)) {
                    topPointList.put(180 - angle, SeriesRenderer.projectPoint(chartModel, xMin, y, zMax, 0));
                }
                if (!topPointList.containsKey(180 + angle)) {
                    topPointList.put(180 + angle, SeriesRenderer.projectPoint(chartModel, xMax, y, zMax, 0));
                }
                if (!topPointList.containsKey(angle)) {
                    topPointList.put(angle, SeriesRenderer.projectPoint(chartModel, xMin, y, zMax, 3));
                }
                if (!topPointList.containsKey(360 - angle)) {
                    topPointList.put(360 - angle, SeriesRenderer.projectPoint(chartModel, xMax, y, zMax, 3));
                }
            } else {
                float y = 2.0F * (startPoint - fOriginPos);
                if (!topPointList.containsKey(180 - angle)) {
                    topPointList.put(180 - angle, SeriesRenderer.projectPoint(chartModel, xMin, y, zMax, 1));
                }
                if (!topPointList.containsKey(180 + angle)) {
                    topPointList.put(180 + angle, SeriesRenderer.projectPoint(chartModel, xMax, y, zMax, 1));
                }
                if (!topPointList.containsKey(angle)) {
                    topPointList.put(angle, SeriesRenderer.projectPoint(chartModel, xMin, y, zMax, 2));
                }
                if (!topPointList.containsKey(360 - angle)) {
                    topPointList.put(360 - angle, SeriesRenderer.projectPoint(chartModel, xMax, y, zMax, 2));
                }
            }
            // 底部坐标值
            float startPointB = startPoint + length;
            // The far-end ring at basePoint + length uses topStart, matching the prism's order of
            // scale factors.
            float zMaxB = (float) (leftPadding * topStart * Math.cos(radians));
            float xMinB = (float) (bLeft - barWidth * topStart / 2.0F * Math.sin(radians));
            float xMaxB = (float) (bLeft + barWidth * topStart / 2.0F * Math.sin(radians));

            if (startPointB <= fOriginPos) {
                float y = 2.0F * (fOriginPos - startPointB);
                if (!bottomPointList.containsKey(180 - angle)) {
                    bottomPointList.put(180 - angle, SeriesRenderer.projectPoint(chartModel, xMinB, y, zMaxB, 0));
                }
                if (!bottomPointList.containsKey(180 + angle)) {
                    bottomPointList.put(180 + angle, SeriesRenderer.projectPoint(chartModel, xMaxB, y, zMaxB, 0));
                }
                if (!bottomPointList.containsKey(angle)) {
                    bottomPointList.put(angle, SeriesRenderer.projectPoint(chartModel, xMinB, y, zMaxB, 3));
                }
                if (!bottomPointList.containsKey(360 - angle)) {
                    bottomPointList.put(360 - angle, SeriesRenderer.projectPoint(chartModel, xMaxB, y, zMaxB, 3));
                }
            } else {
                float y = 2.0F * (startPointB - fOriginPos);
                if (!bottomPointList.containsKey(180 - angle)) {
                    bottomPointList.put(180 - angle, SeriesRenderer.projectPoint(chartModel, xMinB, y, zMaxB, 1));
                }
                if (!bottomPointList.containsKey(180 + angle)) {
                    bottomPointList.put(180 + angle, SeriesRenderer.projectPoint(chartModel, xMaxB, y, zMaxB, 1));
                }
                if (!bottomPointList.containsKey(angle)) {
                    bottomPointList.put(angle, SeriesRenderer.projectPoint(chartModel, xMinB, y, zMaxB, 2));
                }
                if (!bottomPointList.containsKey(360 - angle)) {
                    bottomPointList.put(360 - angle, SeriesRenderer.projectPoint(chartModel, xMaxB, y, zMaxB, 2));
                }
            }
        }

        // The point's lists receive keys 0–359: its bottom list from the near-end ring and its top
        // list from the far-end ring.
        for (int ii = 0; ii < 360; ii++) {
            point.getBottomPoints().add((PointF) topPointList.get(Integer.valueOf(ii)));
            point.getTopPoints().add((PointF) bottomPointList.get(Integer.valueOf(ii)));
        }

        PointF[] pointTopMaxYArr = {null};
        PointF[] pointTopMinYArr = {null};
        int[] topMaxYIndexArr = {0};
        int[] topMinYIndexArr = {0};
        // The extreme-Y points on each ring give the silhouette edges; the near ring's keys are
        // also handed to drawSideFaces.
        findExtremePoints(topPointList, pointTopMaxYArr, pointTopMinYArr, topMaxYIndexArr, topMinYIndexArr);
        PointF pointTopMaxY = pointTopMaxYArr[0];
        PointF pointTopMinY = pointTopMinYArr[0];
        int topMaxYIndex = topMaxYIndexArr[0];
        int topMinYIndex = topMinYIndexArr[0];

        PointF[] pointBottomMaxYArr = {null};
        PointF[] pointBottomMinYArr = {null};
        int[] bottomMaxYIndexArr = {0};
        int[] bottomMinYIndexArr = {0};
        findExtremePoints(bottomPointList, pointBottomMaxYArr, pointBottomMinYArr, bottomMaxYIndexArr, bottomMinYIndexArr);
        PointF pointBottomMaxY = pointBottomMaxYArr[0];
        PointF pointBottomMinY = pointBottomMinYArr[0];

        if (length != 0.0F) {
            int startAngle = 90;
            int endAngle = 270;
            // Strips sweep from 90 − elevation to 270 − elevation in 7.5-degree steps; the loop
            // increment reduces to angle + secRectAngle.
            int priRectAngle = chartModel.getElevation();
            float angleD = 7.5F;
            float secRectAngle;
            for (float angle = startAngle - priRectAngle; angle <= endAngle - priRectAngle; angle = angle + (secRectAngle - angleD) + angleD) {
                int topAngle = (int) (angle % 360.0F);
                PointF pointTopAngleStart = (PointF) topPointList.get(topAngle);
                PointF pointBottomAngleStart = (PointF) bottomPointList.get(topAngle);

                // The first strip starts at the minimum-Y points instead of the ring point at its
                // nominal angle.
                if (angle == startAngle - priRectAngle) {
                    pointTopAngleStart = pointTopMinY;
                    pointBottomAngleStart = pointBottomMinY;
                }

                secRectAngle = angleD;
                // The step doubles to 15 degrees at offsets from 90 of 30 (elevation ≤ 30), 75, or
                // 120 (elevation > 30).
                if (angle - startAngle == 30.0F && priRectAngle <= 30 || angle - startAngle == 75.0F
                        || angle - startAngle == 120.0F && priRectAngle > 30) {
                    secRectAngle = 2.0F * angleD;
                }

                // When the elevation is not a multiple of 7.5, the first step is the remainder,
                // which realigns later steps on the 7.5 grid. Example: elevation 20 starts at 70
                // with a step of 5, then continues from 75.
                if (angle == startAngle - priRectAngle && priRectAngle % angleD != 0.0F) {
                    secRectAngle = priRectAngle % angleD;
                }
                // The strip end is clamped to the sweep end; reaching it swaps in the maximum-Y
                // points of both rings.
                int rectAngle = angle + secRectAngle > endAngle - priRectAngle
                        ? (endAngle - priRectAngle) % 360
                        : (int) ((angle + secRectAngle) % 360.0F);

                PointF pointTopAngleEnd = (PointF) topPointList.get(rectAngle);
                PointF pointBottomAngleEnd = (PointF) bottomPointList.get(rectAngle);
                if (angle + secRectAngle >= endAngle - priRectAngle) {
                    pointTopAngleEnd = pointTopMaxY;
                    pointBottomAngleEnd = pointBottomMaxY;
                }
                // Each strip is the quadrilateral top start → top end → bottom end → bottom start,
                // closed back at the top start.
                GraphicsPath path = new GraphicsPath();
                PointF[] spt = new PointF[(int) secRectAngle + 1];
                MathUtil.initPoints(spt);
                int indexT = 0;
                for (int t = (int) angle; t <= (int) angle + (int) secRectAngle; t++) {
                    spt[indexT] = (PointF) topPointList.get(t % 360);
                    indexT++;
                }
                path.addLine(pointTopAngleStart, pointTopAngleEnd);
                path.addLine(pointTopAngleEnd, pointBottomAngleEnd);

                // 底部用逆序插值创建：
                PointF[] sptReverse = new PointF[(int) secRectAngle + 1];
                MathUtil.initPoints(sptReverse);
                int indexR = 0;
                for (int r = (int) angle + (int) secRectAngle; r >= (int) angle; r--) {
                    sptReverse[indexR] = (PointF) bottomPointList.get(r % 360);
                    indexR++;
                }
                path.addLine(pointBottomAngleEnd, pointBottomAngleStart);
                path.addLine(pointBottomAngleStart, pointTopAngleStart);

                float f;
                // The shade factor f varies linearly with the offset from 90. For elevations 0–30
                // it rises from 0.9167 by 0.5 per 180 degrees up to offset 30, then falls from
                // 1.0833. Steeper elevations use 0.6667 and 1.3333, turning at offset 120.
                // Example: elevation 20 at offset 0 gives 0.9167.
                if (priRectAngle >= 0 && priRectAngle <= 30) { // 俯角大于零且小于30
                    if (angle - startAngle <= 30.0F) {
                        f = 0.9166667F + 0.5F * ((angle - startAngle) / 180.0F);
                    } else {
                        f = 1.0833334F - 0.5F * ((angle - startAngle) / 180.0F);
                    }
                } else if (angle - startAngle <= 120.0F) {
                    f = 0.6666666F + 0.5F * ((angle - startAngle) / 180.0F);
                } else {
                    f = 1.3333334F - 0.5F * ((angle - startAngle) / 180.0F);
                }
                // A factor of exactly 1.0 is lowered by 1/90 before the strip is shaded.
                if (f == 1.0F) {
                    f -= 0.011111111F;
                }
                // The strip edges are stroked in the same shaded colour as the fill, then the path
                // is filled.
                BrushStyle sb = new BrushStyle(borderPainter.getShadedColor(path, f));
                renderContext.drawLine(sb, pointTopAngleStart, pointBottomAngleStart);
                renderContext.drawLine(sb, pointTopAngleEnd, pointBottomAngleEnd);
                renderContext.drawLine(sb, pointBottomAngleEnd, pointBottomAngleStart);
                renderContext.drawLine(sb, pointTopAngleStart, pointTopAngleEnd);

                borderPainter.fillShaded(path, f);
            }
        }

        ShapeFormat formatting = point.getShapeFormat();
        PointF[] arrTopList = new PointF[topPointList.size()];
        PointF[] arrBottomList = new PointF[bottomPointList.size()];
        MathUtil.initPoints(arrTopList);
        MathUtil.initPoints(arrBottomList);
        // Index 360 exists in both maps, so the 361-slot arrays sized from them are filled
        // completely.
        for (int k = 0; k <= 360; k++) {
            arrTopList[k] = (PointF) topPointList.get(k);
            arrBottomList[k] = (PointF) bottomPointList.get(k);
        }
        GraphicsPath path1 = new GraphicsPath();
        path1.addClosedCurve(arrTopList);
        GraphicsPath path2 = new GraphicsPath();
        path2.addClosedCurve(arrBottomList);
        // With a shade mode other than 0, a positive length fills the far ring at 0.7 and a
        // negative one fills the near ring at 0, each followed by drawSideFaces; zero length fills
        // only the near ring at 0.7. Shade mode 0 adds only the lines between each ring's extreme
        // points.
        if (chartModel.getShadeMode() != 0) {
            if (length > 0.0F) {
                borderPainter.fillShaded(path2, 0.7F);
                formatting.addPath(path2);
                SeriesRenderer.drawSideFaces(renderContext, point, topMaxYIndex, topMinYIndex, topPointList);
            } else if (length < 0.0F) {
                borderPainter.fillShaded(path1, 0.0F);
                formatting.addPath(path1);
                SeriesRenderer.drawSideFaces(renderContext, point, topMaxYIndex, topMinYIndex, bottomPointList);
            } else {
                borderPainter.fillShaded(path1, 0.7F);
                formatting.addPath(path1);
            }
        } else {
            formatting.addLine(pointTopMinY.getX(), pointTopMinY.getY(), pointTopMaxY.getX(), pointTopMaxY.getY());
            formatting.addLine(pointBottomMinY.getX(), pointBottomMinY.getY(), pointBottomMaxY.getX(), pointBottomMaxY.getY());
        }

        // Nonzero lengths add the two silhouette lines joining the rings' matching minimum-Y and
        // maximum-Y points.
        if (length != 0.0F) {
            formatting.addLine(pointTopMinY.getX(), pointTopMinY.getY(), pointBottomMinY.getX(), pointBottomMinY.getY());
            formatting.addLine(pointTopMaxY.getX(), pointTopMaxY.getY(), pointBottomMaxY.getX(), pointBottomMaxY.getY());
        }
    }

    /**
     * Scans every map entry, tracking the points with the largest and the smallest Y and their
     * keys, and returns them through one-element arrays. The empty point marks a slot as not yet
     * set, so the first entry seeds both slots. Strict comparisons keep the first of equal Y
     * values in HashMap iteration order, which need not be key order.
     */
    private static void findExtremePoints(HashMap pointList, PointF[] pointTopMaxYArr,
                                           PointF[] pointTopMinYArr, int[] topMaxYIndexArr, int[] topMinYIndexArr) {
        pointTopMaxYArr[0] = PointF.getEmpty();
        pointTopMinYArr[0] = PointF.getEmpty();
        topMaxYIndexArr[0] = 0;
        topMinYIndexArr[0] = 0;
        MapEnumerator entryIterator = MapUtil.enumerate(pointList);
        while (entryIterator.moveNext()) {
            PointF tempPoint = (PointF) entryIterator.getValue();
            if (PointF.areEqual(pointTopMaxYArr[0], PointF.getEmpty())
                    || tempPoint.getY() > pointTopMaxYArr[0].getY()) {
                pointTopMaxYArr[0] = tempPoint;
                topMaxYIndexArr[0] = (Integer) entryIterator.getKey();
            }
            if (PointF.areEqual(pointTopMinYArr[0], PointF.getEmpty())
                    || tempPoint.getY() < pointTopMinYArr[0].getY()) {
                pointTopMinYArr[0] = tempPoint;
                topMinYIndexArr[0] = (Integer) entryIterator.getKey();
            }
        }
    }
}
