/*
 * Lays out a chart's plot area and builds its legend entries, working through bounds[0] of a
 * PlotArea array so that helpers can shrink, move or replace that element in place for the caller.
 * Space for axis labels is either cut from the bounds at once or, when the plot layout is off and
 * the inner layout is on or the layout is fixed, added to the model's reserved top, left, width
 * and height for a later step. The two-series layout sizes the pie radii and gap for chart types
 * 46 and 49, or measures tick labels for charts with axes. Alignments must be resolved before
 * updateAllAxisModes runs, because each mode is read from an alignment. The legend builders merge
 * each series, point or error bar with any custom entry that has the same index.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.NumberExtensions;
import com.belvovio.metadata.internal.shapes.common.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.common.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.common.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.common.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.common.system.drawing.Size;
import com.belvovio.metadata.internal.shapes.common.system.drawing.SizeF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Shrinks plot bounds for axis labels, sizes pie-of-pie and bar-of-pie plots, resolves axis
// alignment and modes, and builds the legend entries for series and error bars.
class AxisTickLayout {

    /**
     * Takes room for an axis's tick labels from bounds[0]. With flag set only the vertical extent
     * changes, otherwise only the horizontal one, and the array is always passed to
     * MathUtil.clampBounds at the end.
     */
    private static void adjustAxisLabel(ChartModel model, RenderContext2 gr, Axis axis,
                                        Size labelSize, PlotArea[] bounds, boolean flag) {
        if (flag) {
            switch (axis.tickLabelPosition) {
                case 1:
                    // In reserve mode (plot layout off, inner layout on or layout fixed) the label
                    // height is added to reservedHeight and the bounds stay untouched; otherwise
                    // the bottom edge moves up by that height.
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use                
                        model.reservedHeight += labelSize.getHeight();
                    } else {
                        {
                            bounds[0].setHeight(bounds[0].getHeight() - labelSize.getHeight());
                        }
                    }
                    break;
                // Position 2 takes the space from the top. In reserve mode reservedTop drops and
                // reservedHeight grows by the same amount; otherwise Y moves down and the height
                // shrinks, so the bottom edge stays put. Example: y 20, height 300 and label
                // height 16 give y 36, height 284.
                case 2:
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use                
                        model.reservedTop -= labelSize.getHeight();
                        model.reservedHeight += labelSize.getHeight();
                    } else {
                        {
                            bounds[0].setY(bounds[0].getY() + labelSize.getHeight());
                            bounds[0].setHeight(bounds[0].getHeight() - labelSize.getHeight());
                        }
                    }
                    break;
                case 3:
                    // Position 3 takes a fixed 5 units off the height, and only outside reserve
                    // mode on a compact model.
                    if (!(!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) && model.isCompact()) {
                        bounds[0].setHeight(bounds[0].getHeight() - 5);
                    }
                    break;
            }
        } else {
            switch (axis.tickLabelPosition) {
                case 1:
                    // Outside compact mode the left edge moves right by the whole label width.
                    if (!model.isCompact()) {
                        bounds[0].setX(bounds[0].getX() + labelSize.getWidth());
                        bounds[0].setWidth(bounds[0].getWidth() - labelSize.getWidth());
                    } else {
                        {
                            // In compact mode only the part of the label wider than the legend is
                            // taken. A label 80 wide with a legend 50 wide moves X right by 30 and
                            // cuts the width by 30; if the label fits, nothing changes.
                            Size areaSize = model.getLegend().getSize();
                            if (labelSize.getWidth() > areaSize.getWidth()) {
                                bounds[0].setX(bounds[0].getX() + (labelSize.getWidth() - areaSize.getWidth()));
                                bounds[0].setWidth(bounds[0].getWidth() - (labelSize.getWidth() - areaSize.getWidth()));
                            }
                        }
                    }
                    break;
                case 2:
                    // Position 2 trims the right side only, so X stays where it is.
                    bounds[0].setWidth(bounds[0].getWidth() - labelSize.getWidth());
                    break;
            }
        }
        MathUtil.clampBounds(bounds);
    }

    /**
     * Works like adjustAxisLabel, but adds offset to the label size and uses flag the other way
     * round: true changes the horizontal extent and false the vertical one. Afterwards the changed
     * extent is never left below a quarter of its size on entry.
     */
    private static void adjustAxisLabelWithOffset(ChartModel model, RenderContext2 gr, Axis axis,
                                                  Size labelSize, int offset, PlotArea[] bounds, boolean flag) {
        // Copied before any change so that the 25% floor below is measured against the size on
        // entry.
        PlotArea oldAxisBound = new PlotArea(bounds[0].getX(), bounds[0].getY(), bounds[0].getWidth(), bounds[0].getHeight());
        float percent = 0.25f;
        if (flag) {
            switch (axis.tickLabelPosition) {
                case 1:
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use
                        if (!model.isCompact()) {
                            model.reservedLeft -= (labelSize.getWidth() + offset);
                            model.reservedWidth += (labelSize.getWidth() + offset);
                        } else {
                            {
                                Size areaSize = model.getLegend().getSize();
                                // Compact mode reserves only the amount by which label plus offset
                                // is wider than the legend.
                                if (labelSize.getWidth() + offset > areaSize.getWidth()) {
                                    model.reservedLeft -= ((labelSize.getWidth() + offset) - areaSize.getWidth());
                                    model.reservedWidth += ((labelSize.getWidth() + offset) - areaSize.getWidth());
                                }
                            }
                        }
                    } else {
                        {
                            if (!model.isCompact()) {
                                bounds[0].setX(bounds[0].getX() + (labelSize.getWidth() + offset));
                                bounds[0].setWidth(bounds[0].getWidth() - (labelSize.getWidth() + offset));
                            } else {
                                {
                                    Size areaSize = model.getLegend().getSize();
                                    if (labelSize.getWidth() + offset > areaSize.getWidth()) {
                                        bounds[0].setX(bounds[0].getX() + ((labelSize.getWidth() + offset) - areaSize.getWidth()));
                                        bounds[0].setWidth(bounds[0].getWidth() - ((labelSize.getWidth() + offset) - areaSize.getWidth()));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Position 2 keeps X. In reserve mode only reservedWidth grows, and
                    // reservedLeft stays as it is.
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use
                        model.reservedWidth += (labelSize.getWidth() + offset);
                    } else {
                        {
                            bounds[0].setWidth(bounds[0].getWidth() - (labelSize.getWidth() + offset));
                        }
                    }
                    break;
                case 3:
                    // Position 3 leaves the decision to clampBoundsToScale, which uses the
                    // crossing axis's scale to find how close the axis line sits to the edge.
                    clampBoundsToScale(AxisRenderer.getCrossingAxis(axis), bounds, flag, labelSize, offset);
                    break;
            }

            // adjust the inner area left/right if it's too small.
            if (bounds[0].getWidth() < (int) (oldAxisBound.getWidth() * percent)) {
                bounds[0].setWidth((int) (oldAxisBound.getWidth() * percent));
            }

        } else
        {
            // A compact model whose major tick mark is not 2 has its labels turned off, both tick
            // marks set to 2 and offset zeroed. With tickLabelPosition 0 the switch below matches
            // no case and takes no space, but the height floor check still runs.
            if (model.isCompact() && (axis.getMajorTickMark() != 2)) {
                axis.tickLabelPosition = 0;
                axis.setMajorTickMark(2);
                axis.setMinorTickMark(2);
                offset = 0;
            }

            switch (axis.tickLabelPosition) {
                case 1:
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use
                        model.reservedHeight += (labelSize.getHeight() + offset);
                        // In reserve mode the legend's bounds are also moved down by the same
                        // amount that is reserved.
                        model.getLegend().bounds.setY(model.getLegend().bounds.getY() + (labelSize.getHeight() + offset));
                    } else {
                        {
                            bounds[0].setHeight(bounds[0].getHeight() - (labelSize.getHeight() + offset));
                        }
                    }
                    break;
                case 2:
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use
                        if (model.isCompact() && (axis.getMajorTickMark() == 2)) {
                            model.reservedTop -= (labelSize.getHeight() + offset);
                            model.reservedHeight += ((labelSize.getHeight() + offset) + 8);
                        } else {
                            model.reservedTop -= (labelSize.getHeight() + offset);
                            model.reservedHeight += (labelSize.getHeight() + offset);
                        }
                    } else {
                        {
                            // The same rule applies outside reserve mode: Y moves down by label
                            // plus offset, while the height loses that amount plus 8.
                            if (model.isCompact() && (axis.getMajorTickMark() == 2)) {
                                bounds[0].setY(bounds[0].getY() + (labelSize.getHeight() + offset));
                                bounds[0].setHeight(bounds[0].getHeight() - ((labelSize.getHeight() + offset) + 8));
                            } else {
                                bounds[0].setY(bounds[0].getY() + (labelSize.getHeight() + offset));
                                bounds[0].setHeight(bounds[0].getHeight() - (labelSize.getHeight() + offset));
                            }
                        }
                    }
                    break;
                case 3:
                    if (!model.getPlotLayout().isEnabled() && (model.getInnerLayout().isEnabled() || model.isLayoutFixed())) {
                        // save for later use                
                        if (model.isCompact() && (axis.getMajorTickMark() == 2)) {
                            model.reservedHeight += 8;
                        } else {
                            clampBoundsToScale(AxisRenderer.getCrossingAxis(axis), bounds, flag,
                                    labelSize, offset);
                        }
                    } else {
                        {
                            if (model.isCompact() && (axis.getMajorTickMark() == 2)) {
                                bounds[0].setHeight(bounds[0].getHeight() - 8);
                            } else {
                                clampBoundsToScale(AxisRenderer.getCrossingAxis(axis), bounds, flag,
                                        labelSize, offset);
                            }
                        }
                    }
                    break;
            }

            // adjust the inner area top/bottom if it's too small.
            if (bounds[0].getHeight() < (int) (oldAxisBound.getHeight() * percent)) {
                bounds[0].setHeight((int) (oldAxisBound.getHeight() * percent));
            }
        }
        MathUtil.clampBounds(bounds);
    }

    /**
     * Shrinks bounds[0] only by the amount that the labels plus offset overflow the room between
     * the plot edge and the point where the cross value falls on axis's scale. leftRight selects X
     * and width, otherwise Y and height are used. intersectAxisValue holds the scale maximum and
     * intersectMaxValue the minimum; cross type 1 pins the position at the maximum.
     */
    static void clampBoundsToScale(Axis axis, PlotArea[] bounds, boolean leftRight, Size labelSize,
                                   int offset) {
        Size newLabelSize = new Size(labelSize.getWidth(), labelSize.getHeight());
        newLabelSize.setWidth(newLabelSize.getWidth() + offset);
        newLabelSize.setHeight(newLabelSize.getHeight() + offset);

        float h0 = bounds[0].getY(); // top
        float h1 = bounds[0].getHeight(); // height
        if (leftRight) {
            h0 = bounds[0].getX(); // left
            h1 = bounds[0].getWidth(); // width
        }

        // For log scales the cross value, the maximum and the minimum all go through log10, so the
        // position is linear in the logarithm.
        double doubleValue = axis.isLogScale() ? MathUtil.log10(axis.getCrossValue()) : axis.getCrossValue();
        double intersectAxisValue = axis.isLogScale() ? MathUtil.log10(axis.getMaxValue()) : axis.getMaxValue();
        double intersectMaxValue = axis.isLogScale() ? MathUtil.log10(axis.getMinValue()) : axis.getMinValue();

        if (axis.getCrossType() == 1)
        {
            doubleValue = intersectAxisValue;
        }

        // Values past either end of the scale are clamped, so a cross value of 150 on a 0 to 100
        // axis is placed at the maximum.
        if (doubleValue > intersectAxisValue) {
            doubleValue = intersectAxisValue;
        }
        if (doubleValue < intersectMaxValue) {
            doubleValue = intersectMaxValue;
        }

        // axisPos is the distance from the low end of the scale within the chosen extent: min 0,
        // max 100, cross 25 and a width of 400 give 100.
        float axisPos = (float) (((doubleValue - intersectMaxValue) / (intersectAxisValue -
                intersectMaxValue)) * h1);
        if (leftRight) {
            PlotArea axisBound = new PlotArea(bounds[0].getX(), bounds[0].getY(), bounds[0].getWidth(),
                    bounds[0].getHeight());

            // it might be changed by first move... and it will cause error, 
            int count = 2; // two passes for more accuracy
            // Runs exactly twice. Each pass restarts from axisBound and then rescales axisPos to
            // the shrunk width, so the second pass uses a position that already reflects the first
            // cut. Example: label 60 plus offset 10 gives 70; with axisPos 40 and width 400, pass
            // one cuts 30 and axisPos becomes 370*40/400=37; pass two restarts, cuts 33 and leaves
            // a width of 367.
            do {
                // save original bounds for single iteration,
                // use it to reset the bounds and do more calculation.
                bounds[0] = new PlotArea(axisBound.getX(), axisBound.getY(), axisBound.getWidth(),
                        axisBound.getHeight());
                int diffLeft = (int) (newLabelSize.getWidth() - axisPos);
                if (diffLeft > 0) {
                    // For a reversed axis only the width shrinks and X is kept; otherwise X moves
                    // right by the overflow and the width shrinks by the same amount.
                    if (axis.isReversed()) {
                        bounds[0].setWidth(bounds[0].getWidth() - diffLeft);
                    } else {
                        // first move area to water line, then adjust it as needed.
                        bounds[0].setX(bounds[0].getX() + diffLeft);
                        bounds[0].setWidth(bounds[0].getWidth() - diffLeft);
                    }
                }

                // update positions
                axisPos = (float) ((bounds[0].getWidth() * axisPos) / axisBound.getWidth());
            }
            while ((--count) > 0);
        } else {
            PlotArea axisBound = new PlotArea(bounds[0].getX(), bounds[0].getY(), bounds[0].getWidth(),
                    bounds[0].getHeight());

            // it might be changed by first move... and it will cause error, 
            int count = 2; // two passes for more accuracy
            do {
                // save original bounds for single iteration,
                // use it to reset the bounds and do more calculation.
                bounds[0] = new PlotArea(axisBound.getX(), axisBound.getY(), axisBound.getWidth(),
                        axisBound.getHeight());
                // The vertical case mirrors the horizontal one: a non-reversed axis loses the
                // overflow from its height only, while a reversed one moves Y down and loses the
                // same height.
                int diffBottom = (int) (newLabelSize.getHeight() - axisPos);
                if (diffBottom > 0) {
                    if (axis.isReversed()) {
                        bounds[0].setY(bounds[0].getY() + diffBottom);
                        bounds[0].setHeight(bounds[0].getHeight() - diffBottom);
                    } else {
                        bounds[0].setHeight(bounds[0].getHeight() - diffBottom);
                    }
                }

                // update positions
                axisPos = (float) ((bounds[0].getHeight() * axisPos) / axisBound.getHeight());
            }
            while ((--count) > 0);
        }
    }

    /**
     * Fits the plot for a pair of series. If either series is a pie, the bounds are first adjusted
     * for each series. For types 46 and 49 the pie radius, the second radius and the gap are then
     * derived from the available width, stored on the model, and bounds[0] is shrunk evenly around
     * them. Otherwise, when either series has axes, tick labels are measured and the bounds are
     * shrunk, with a floor of 15.
     */
    private static void layoutSeriesPair(RenderContext2 gr, ChartModel model, ChartSeries s1,
                                         ChartSeries s2, PlotArea[] bounds) throws Exception {
        int ct1 = s1.getType();
        int ct2 = s2.getType();
        if (s1.isPie() || s2.isPie()) {
            GridlinePainter.adjustBounds(model, bounds, s1);
            GridlinePainter.adjustBounds(model, bounds, s2);
            // The defaults 75 and 100 apply only when neither series is type 46; if both are, s2's
            // size and gap overwrite s1's.
            if ((ct1 == 46) || (ct2 == 46)) {
                double ratio1 = 75;
                double ratio2 = 100;

                if (ct1 == 46) {
                    ratio1 = s1.getSecondPlotSize();
                    ratio2 = s1.getGapWidth();
                }

                if (ct2 == 46) {
                    ratio1 = s2.getSecondPlotSize();
                    ratio2 = s2.getGapWidth();
                }

                // The width has to hold two primary radii, two second radii (ratio1 percent of R)
                // and a gap (ratio2 percent of R), hence this divisor. Example: width 500, height
                // 300, ratio1 75 and ratio2 100 give 500/4.5, about 111; the radii round to about
                // 111 and 83, and the gap to about 111.
                double R = (double) ((double) bounds[0].getWidth() /
                        (2 + (2 * (double) ratio1) / 100 + (double) ratio2 / 100));
                // When the second plot is not larger, half the height caps the primary radius;
                // otherwise it caps the second radius, and the other sizes are derived back from
                // it.
                if (ratio1 <= 100) {
                    if (R > (double) bounds[0].getHeight() / 2) {
                        R = (double) bounds[0].getHeight() / 2;
                    }

                    model.setPieRadius(MathUtil.round(R));
                    model.setSecondPieRadius(MathUtil.round(R * (double) ratio1 / 100));
                    model.setGapWidth(MathUtil.round(R * (double) ratio2 / 100));

                    int w = bounds[0].getWidth() - (2 * model.getPieRadius() + model.getGapWidth() + 2 * model.getSecondPieRadius());
                    int h = bounds[0].getHeight() - (2 * model.getPieRadius());

                    // The leftover width and height are split between both sides. With the numbers
                    // above w is 1 and h is 78, so the bounds shrink by 0 horizontally (integer
                    // -1/2 is 0) and by 39 vertically.
                    bounds[0].inflate(-w / 2, -h / 2);
                } else {
                    // Example: ratio1 200, ratio2 100 and width 500 give R=500/7, about 71, so R1
                    // is about 143. Under a height of 300 the cap of 150 is not reached, and the
                    // primary radius and the gap come back as about 71.
                    double R1 = (double) R * ratio1 / 100;
                    if (R1 > (double) bounds[0].getHeight() / 2) {
                        R1 = (double) bounds[0].getHeight() / 2;
                    }

                    model.setSecondPieRadius(MathUtil.round(R1));
                    model.setPieRadius(MathUtil.round(R1 * 100 / ratio1));
                    model.setGapWidth(MathUtil.round(R1 * 100 / ratio1 * ratio2 / 100));

                    int w = bounds[0].getWidth() - (2 * model.getPieRadius() + model.getGapWidth() + 2 * model.getSecondPieRadius());
                    int h = bounds[0].getHeight() - (2 * model.getSecondPieRadius());

                    bounds[0].inflate(-w / 2, -h / 2);
                }
            } else if ((ct1 == 49) || (ct2 == 49)) {
                // Type 49 uses half the series gap width as ratio2, and its divisor counts the
                // second plot once (ratio1/100) rather than twice.
                double ratio1 = 75;
                double ratio2 = 100;

                if (ct1 == 49) {
                    ratio1 = s1.getSecondPlotSize();
                    ratio2 = s1.getGapWidth() / 2.0;
                }

                if (ct2 == 49) {
                    ratio1 = s2.getSecondPlotSize();
                    ratio2 = s2.getGapWidth() / 2.0;
                }

                double R = (double) ((double) bounds[0].getWidth() /
                        (2 + ((double) ratio1) / 100 + (double) ratio2 / 100));
                if (ratio1 <= 100) {
                    if (R > (double) bounds[0].getHeight() / 2) {
                        R = (double) bounds[0].getHeight() / 2;
                    }

                    model.setPieRadius(MathUtil.round(R));
                    model.setSecondPieRadius(MathUtil.round(R * (double) ratio1 / 100));
                    model.setGapWidth(MathUtil.round(R * (double) ratio2 / 100));

                    // In this branch the second radius enters the leftover width once, matching
                    // the divisor above.
                    int w = bounds[0].getWidth() - (2 * model.getPieRadius() + model.getGapWidth() + model.getSecondPieRadius());
                    int h = bounds[0].getHeight() - (2 * model.getPieRadius());

                    bounds[0].inflate(-w / 2, -h / 2);
                } else {
                    double R1 = (double) R * ratio1 / 100;
                    if (R1 > (double) bounds[0].getHeight() / 2) {
                        R1 = (double) bounds[0].getHeight() / 2;
                    }

                    model.setSecondPieRadius(MathUtil.round(R1));
                    model.setPieRadius(MathUtil.round(R1 * 100 / ratio1));
                    model.setGapWidth(MathUtil.round(R1 * 100 / ratio1 * ratio2 / 100));

                    int w = bounds[0].getWidth() - (2 * model.getPieRadius() + model.getGapWidth() + 2 * model.getSecondPieRadius());
                    int h = bounds[0].getHeight() - (2 * model.getSecondPieRadius());

                    bounds[0].inflate(-w / 2, -h / 2);
                }
            } else {
                {
                    // When neither type matches, the pie layout only gets the bounds
                    // normalisation.
                    MathUtil.normalizeBounds(bounds);
                }
            }

        } else if (s1.hasAxes() || s2.hasAxes()) {
            // Wrapped tick labels are measured inside a box 30% of the chart width wide and the
            // full chart height tall. The same box is stored as each measured axis's label area.
            SizeF padding = new SizeF(model.getWidth() * 0.3F, model.getHeight());
            // A label display of 3 sets x1 or x2 to zero, which skips measuring that axis and
            // storing its label area.
            int x1 = model.getCategoryAxis().getLabelDisplay() == 3 ? 0 : 1;
            int x2 = model.getValueAxis().getLabelDisplay() == 3 ? 0 : 1;

            if (model.getPlotLayout().isEnabled()) {
                // With the plot layout on, a fixed 13 units are taken through inflate before the
                // label sizes are applied.
                bounds[0].inflate(-13, -13);

                int maxx = 0;
                int maxy = 0;
                int lineSpace = 0;
                int lineSpace2 = 0;

                if (s1.hasAxes() && x1 != 0) {
                    // The tick label offset is half the measured width of one "a" in the tick
                    // label font.
                    Size titleSize = TextLayout2.measureString(gr, "a", model.getCategoryAxis().getTickLabels().getFont());
                    model.getCategoryAxis().getTickLabels().setOffset(titleSize.getWidth() / 2);
                    lineSpace = model.getCategoryAxis().getTickLabels().getLineSpacing();

                    // maxx and maxy are shared by both axes, so the widest and tallest label
                    // across categories and values decide how much is cut.
                    for (int i = 0; i < model.getCategoryAxis().labelTexts.size(); i++) {
                        String title = StringBuilderUtil.asString(model.getCategoryAxis().labelTexts.get(i));
                        Font2 font = model.getCategoryAxis().getTickLabels().getFont();
                        int fontSize = model.getCategoryAxis().getTickLabels().getFontSize();
                        Size size = TextLayout2.measureWrappedString(model.getRenderContext(), title, fontSize, font,
                                padding, 1, 1, model.getRenderOptions());
                        if (size.getWidth() > maxx) {
                            maxx = size.getWidth();
                        }

                        if (size.getHeight() > maxy) {
                            maxy = size.getHeight();
                        }
                    }
                    model.getCategoryAxis().labelAreaWidth = padding.getWidth();
                    model.getCategoryAxis().labelAreaHeight = padding.getHeight();
                }

                if (s2.hasAxes() && x2 != 0) {
                    Size titleSize = TextLayout2.measureString(gr, "a", model.getValueAxis().getTickLabels().getFont());
                    model.getValueAxis().getTickLabels().setOffset(titleSize.getWidth() / 2);
                    lineSpace2 = model.getValueAxis().getTickLabels().getLineSpacing();

                    for (int i = 0; i < model.getValueAxis().labelTexts.size(); i++) {
                        String title = StringBuilderUtil.asString(model.getValueAxis().labelTexts.get(i));
                        Font2 font = model.getValueAxis().getTickLabels().getFont();
                        int fontSize = model.getValueAxis().getTickLabels().getFontSize();
                        Size size = TextLayout2.measureWrappedString(model.getRenderContext(), title, fontSize, font,
                                padding, 1, 1, model.getRenderOptions());
                        if (size.getWidth() > maxx) {
                            maxx = size.getWidth();
                        }

                        if (size.getHeight() > maxy) {
                            maxy = size.getHeight();
                        }
                    }
                    model.getValueAxis().labelAreaWidth = padding.getWidth();
                    model.getValueAxis().labelAreaHeight = padding.getHeight();
                }

                // The larger of the two line spacings is added to the tallest label, but only when
                // some label had a positive height.
                if (maxy > 0) {
                    maxy += (lineSpace < lineSpace2 ? lineSpace2 : lineSpace);
                }

                // The bounds are shrunk through inflate by the largest label width and the largest
                // label height plus spacing.
                bounds[0].inflate(-maxx, -maxy);
            } else {
                if (s1.hasAxes() && x1 != 0) {
                    model.getCategoryAxis().labelAreaWidth = padding.getWidth();
                    model.getCategoryAxis().labelAreaHeight = padding.getHeight();
                }

                if (s2.hasAxes() && x2 != 0) {
                    model.getValueAxis().labelAreaWidth = padding.getWidth();
                    model.getValueAxis().labelAreaHeight = padding.getHeight();
                }
            }

            {
                MathUtil.normalizeBounds(bounds);
            }

            // However much the labels take, the plot keeps at least 15 units of width and of
            // height.
            int min_size = 15; // for left/right

            if (bounds[0].getWidth() < min_size) {
                bounds[0].setWidth(min_size);
            }

            if (bounds[0].getHeight() < min_size) {
                bounds[0].setHeight(min_size);
            }
        }
    }

    /**
     * Category axes take hAxisFlag and value axes take vAxisFlag, for both the primary and the
     * secondary axes; the flag reaches resolveAxisAlignment as anotherIsReversed.
     */
    private static void applyLabelPlacement(ChartModel model, boolean hAxisFlag, boolean vAxisFlag) {
        resolveAxisAlignment(model.getCategoryAxis(), hAxisFlag);
        resolveAxisAlignment(model.getValueAxis(), vAxisFlag);
        resolveAxisAlignment(model.getSecondCategoryAxis(), hAxisFlag);
        resolveAxisAlignment(model.getSecondValueAxis(), vAxisFlag);
    }

    /**
     * Chooses alignment 0 to 3 for the axis from how its crossing axis is set up, then swaps it to
     * the opposite when the label display is 0. With no crossing axis the alignment is left as it
     * was.
     */
    static void resolveAxisAlignment(Axis axis, boolean anotherIsReversed) {
        Axis otherAxis = AxisRenderer.getCrossingAxis(axis);
        if (otherAxis == null) {
            return;
        }
        // Crossing at type 1 on a non-reversed axis, or at another type on a reversed one, gives 2
        // or 3; every other setup gives 0 or 1. When anotherIsReversed is false a primary axis
        // gets 2 (or 1) and a secondary axis 3 (or 0); when it is true the two are swapped.
        if (otherAxis.getCrossType() == 1 && !otherAxis.isReversed()) {
            if (!anotherIsReversed) {
                if (axis.isSecondary()) {
                    axis.setAlignment(3);
                } else {
                    axis.setAlignment(2);
                }
            } else if (axis.isSecondary()) {
                axis.setAlignment(2);
            } else {
                axis.setAlignment(3);
            }
        } else if (otherAxis.getCrossType() != 1 && otherAxis.isReversed()) {
            if (!anotherIsReversed) {
                if (axis.isSecondary()) {
                    axis.setAlignment(3);
                } else {
                    axis.setAlignment(2);
                }
            } else if (axis.isSecondary()) {
                axis.setAlignment(2);
            } else {
                axis.setAlignment(3);
            }
        } else if (!anotherIsReversed) {
            if (axis.isSecondary()) {
                axis.setAlignment(0);
            } else {
                axis.setAlignment(1);
            }
        } else if (axis.isSecondary()) {
            axis.setAlignment(1);
        } else {
            axis.setAlignment(0);
        }

        // Label display 0 maps each alignment to its opposite, 0 with 3 and 1 with 2. Example: a
        // primary axis given 1 above ends with 2.
        if (axis.getLabelDisplay() == 0) {
            switch (axis.getAlignment())
            {
                case 0:
                    axis.setAlignment(3);
                    break;
                case 1:
                    axis.setAlignment(2);
                    break;
                case 2:
                    axis.setAlignment(1);
                    break;
                case 3:
                    axis.setAlignment(0);
                    break;
            }
        }
    }

    /**
     * Must run after the alignments are set, because each mode is derived from getAlignment.
     */
    private static void updateAllAxisModes(ChartModel model) {
        updateAxisMode(model.getCategoryAxis());
        updateAxisMode(model.getValueAxis());
        updateAxisMode(model.getSecondCategoryAxis());
        updateAxisMode(model.getSecondValueAxis());
    }

    /**
     * Alignments 1 and 2 give mode 1, or 0 when flipped; alignments 0 and 3 give mode 2, or 3 when
     * flipped. Any other alignment leaves the mode unchanged.
     */
    private static void updateAxisMode(Axis axis) {
        // changed axis mode
        if (axis.getAlignment() == 1) {
            if (axis.flipped) {
                axis.setMode(0);
            } else {
                axis.setMode(1);
            }
        }

        if (axis.getAlignment() == 2) {
            if (axis.flipped) {
                axis.setMode(0);
            } else {
                axis.setMode(1);
            }
        }

        if (axis.getAlignment() == 0) {
            if (axis.flipped) {
                axis.setMode(3);
            } else {
                axis.setMode(2);
            }
        }

        if (axis.getAlignment() == 3) {
            if (axis.flipped) {
                axis.setMode(3);
            } else {
                axis.setMode(2);
            }
        }
    }

    /**
     * Adds one type 1 legend entry per series in list order. Each entry is tied to the default
     * series info and indexed by its position in the list, not by the series's own index.
     */
    static void addSeriesItems(ChartModel model) {
        ArrayList series = model.getSeriesCollection().getSeriesList();
        ItemList2 seriesItems = model.getLegend().getEntries();

        for (int i = 0; i < series.size(); i++) {
            ChartSeries s = (ChartSeries) series.get(i);
            ListItem item = new ListItem(model, model.getDefaultSeriesInfo(), i);
            item.setText(s.getName());
            item.setType(1); // SERIES
            item.setSeries(s);

            seriesItems.addItem(item);
        }
    }

    /**
     * Fills the series info entries with one item per series, then one per X and Y error bar,
     * inserted by index. A custom entry with the same index supplies font, text options and
     * format; a deleted custom entry drops the item; with no custom entry the chart's default
     * format is copied.
     */
    static void buildListItems(ChartModel model) {
        ArrayList series = model.getSeriesCollection().getSeriesList();
        ChartSeriesInfo seriesInfo = model.getSeriesInfo();
        ItemList2 bodies = seriesInfo.getCustomEntries();
        ItemList2 items = seriesInfo.getEntries();

        boolean haveSeriesDisplay = true;
        boolean removeError = false;
        for (int i = 0; i < series.size(); i++) {
            ChartSeries s = (ChartSeries) series.get(i);
            // Only the first series decides the error bar order: if it is horizontal, Y bars are
            // listed before X bars.
            if ((i == 0) && s.isHorizontal()) {
                haveSeriesDisplay = false;
            }

            int seriesIndex = s.getIndex();
            ListItem bodyItem = bodies.findByIndex(seriesIndex);

            if (bodyItem == null) {
                ListItem item = new ListItem(model, seriesInfo, seriesIndex);
                item.setText(s.getName());
                item.setType(1);
                item.setSeries(s);

                FormatUtil.copy(seriesInfo.getChart().getDefaultFormat(), item.getFormat());

                // The first type 44 series is still added, but every series after it is skipped,
                // even though the loop keeps building their items.
                if (!removeError) {
                    items.addItem(item);
                }

                if (s.isType(44)) {
                    removeError = true;
                }
            } else if (!bodyItem.isDeleted())
            {
                ListItem item = new ListItem(model, seriesInfo, seriesIndex);
                item.setText(s.getName());
                item.setType(1); // type
                item.setSeries(s);

                item.setFont(bodyItem.getFont());
                item.setTextOptions(bodyItem.getTextOptions());

                FormatUtil.copy(bodyItem.getFormat(), item.getFormat());

                if (!removeError) {
                    items.addItem(item);
                }

                if (s.isType(44)) {
                    removeError = true;
                }
            }
        }

        ArrayList errorBarList = new ArrayList();
        if (haveSeriesDisplay) {
            ListUtil.add(errorBarList, model.getSeriesCollection().getXErrorBars()); // X
            ListUtil.add(errorBarList, model.getSeriesCollection().getYErrorBars()); // Y
        } else {
            ListUtil.add(errorBarList, model.getSeriesCollection().getYErrorBars()); // Y     
            ListUtil.add(errorBarList, model.getSeriesCollection().getXErrorBars()); // X
        }

        // Insertion starts at the last existing entry, or at 0 when there are none, so error bars
        // are compared only against the end of the list.
        int startPos = items.getCount() > 0 ? items.getCount() - 1 : 0;
        for (int i = 0; i < errorBarList.size(); i++) {
            ErrorBarInfo errorBar = (ErrorBarInfo) errorBarList.get(i);
            // Error bar indices follow the series indices: with 3 series, error bar 0 gets index
            // 3, and its custom entry is looked up by that number.
            int seriesIndex = series.size() + errorBar.getIndex();

            ListItem bodyItem = bodies.findByIndex(seriesIndex);
            if (bodyItem == null) {
                ListItem item = new ListItem(model, seriesInfo, seriesIndex);
                item.setText(errorBar.getName());
                item.setType(2); // type
                item.setStyle(errorBar.getBorder().getStyle());
                item.setErrorBar(errorBar);

                FormatUtil.copy(seriesInfo.getChart().getDefaultFormat(), item.getFormat());
                insertSorted(item, items, startPos);
            } else if (!bodyItem.isDeleted()) {
                ListItem item = new ListItem(model, seriesInfo, seriesIndex);
                item.setText(errorBar.getName());
                item.setType(2); // type
                item.setStyle(errorBar.getBorder().getStyle());
                item.setErrorBar(errorBar);

                item.setFont(bodyItem.getFont());
                item.setTextOptions(bodyItem.getTextOptions());

                FormatUtil.copy(bodyItem.getFormat(), item.getFormat());
                insertSorted(item, items, startPos);
            }
        }
    }

    /**
     * Inserts the item before the first entry at or after startPos whose index is larger; if there
     * is none it appends. Entries before startPos are never compared. Example: indices 0, 1, 2
     * with startPos 2 and a new index 3 append at the end.
     */
    private static void insertSorted(ListItem inserted, ItemList2 items, int startPos) {
        if (items.getCount() != 0) {
            boolean found = false;
            for (int j = startPos; j < items.getCount(); j++) {
                if (items.getAt(j).getIndex() > inserted.getIndex()) {
                    items.insertItem(j, inserted);
                    found = true;
                    break;
                }
            }

            if (!found) {
                items.addItem(inserted);
            }
        } else {
            items.addItem(inserted);
        }
    }

    /**
     * Builds one entry per data point of the series instead of one per series. Each entry is named
     * by the category label when one exists.
     */
    static void addSeriesLabels(ChartModel model, ChartSeries series) {
        ChartSeriesInfo seriesInfo = model.getSeriesInfo();
        ItemList2 bodies = seriesInfo.getCustomEntries();
        ItemList2 items = seriesInfo.getEntries();

        // Axis group 1 reads the primary categories; any other group reads the secondary ones.
        ArrayList ts = series.getAxisGroup() == 1 ? model.getSeriesCollection().getCategories() : model.getSeriesCollection().getSecondaryCategories();
        for (int i = 0; i < series.getPoints().getCount(); i++) {
            series.getPoints().add(i);

            int seriesIndex = i;
            ListItem bodyItem = bodies.findByIndex(seriesIndex);
            // The default name is the 1-based point number, so point 0 shows "1" unless a category
            // exists at that position.
            String name = NumberExtensions.toString(i + 1);
            if (ts.size() > i) {
                name = SeriesLinePainter.formatLabel(model,
                        (TickItem) ts.get(i), model.getFormatSettings());
            }

            // Uses the same merge rule as buildListItems: with no custom entry the default format
            // is used, a deleted entry drops the point, and any other entry supplies font, text
            // options and format.
            if (bodyItem == null) {
                ListItem item = new ListItem(model, seriesInfo, seriesIndex);
                item.setText(name);
                item.setType(1);
                item.setSeries(series);

                FormatUtil.copy(seriesInfo.getChart().getDefaultFormat(), item.getFormat());
                items.addItem(item);
            } else if (!bodyItem.isDeleted())
            {
                ListItem item = new ListItem(model, seriesInfo, seriesIndex);
                item.setText(name);
                item.setType(1);
                item.setSeries(series);

                item.setFont(bodyItem.getFont());
                item.setTextOptions(bodyItem.getTextOptions());

                FormatUtil.copy(bodyItem.getFormat(), item.getFormat());
                items.addItem(item);
            }
        }
    }

    /**
     * Returns the largest point count among the series by sorting all counts in ascending order
     * and taking the last one; an empty list gives 0.
     */
    static int maxCount(List series) {
        ArrayList counts = new ArrayList();
        for (int i = 0; i < series.size(); i++) {
            ListUtil.add(counts,
                    Integer.valueOf(((ChartSeries) series.get(i)).getPoints().getCount()));
        }

        Collections.sort(counts);
        if (counts.size() == 0) {
            return 0;
        }

        return (Integer) counts.get(counts.size() - 1);
    }
}
