/*
 * Works out numeric axis bounds and tick values, measures how much room tick labels take, copies
 * axis settings and category tick lists, and flattens a category hierarchy level by level.
 * adjustAxisBounds reports its results through one-element arrays and may also write a minimum or
 * auto-unit flags back onto the axis. It leaves axisType at 1 or 2, which buildTickValues uses to
 * pick a stepping direction. buildTickValues always fills its list in descending order, and
 * measureLabelsSize reads the axis's own tickValues list.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.charts.layout.system.common.collections.ListUtil;
import com.belvovio.metadata.internal.core.charts.layout.system.common.drawing.PlotArea;
import com.belvovio.metadata.internal.core.charts.layout.system.common.drawing.Size;

import java.util.ArrayList;
import java.util.Collections;

class AxisTickLayout {
    /**
     * min, max, step and axisType are outputs. minCompact and maxCompact bring in the data range
     * and are overwritten whenever the user fixes the matching bound. The auto and manual unit
     * branches differ only in how the starting range is rounded.
     */
    private static void adjustAxisBounds(double[] max, double[] min, double[] minCompact, double[] maxCompact, double[] step, int[] axisType, Axis axis, boolean allowAutoBounds) {
        // A manual unit of zero can't serve as a step, so the axis is switched to automatic for
        // that unit before anything reads it.
        if (!axis.isAutoMajorUnit() && MathUtil.toDouble(axis.getMajorUnit()) == 0)
            axis.setAutoMajorUnit(true);
        if (!axis.isAutoMinorUnit() && MathUtil.toDouble(axis.getMinorUnit()) == 0)
            axis.setAutoMinorUnit(true);
        step[0] = 1.0;
        if (axis.isAutoMajorUnit()) {
            // Example: data from -2.3 to 7.6 gives _min -3 and _max 8.
            double _min = floor(minCompact[0]);
            double _max = ceil(maxCompact[0]);
            min[0] = _min;
            max[0] = _max;
            // axisType 3 is set here but both branches replace it with 2, so ticks step up from
            // min. A range that is entirely non-negative is pinned to 0: data from 4.2 to 9.1
            // gives min 0 and max 10. The chosen minimum is written back to the axis.
            if (axis.isAutoMaximum() && axis.isAutoMinimum()) {
                axisType[0] = 3;
                if (_min >= 0 && _max >= 0) {
                    axis.setMinimum(MathUtil.fromDouble(0.0));
                    axisType[0] = 2;
                    min[0] = 0;
                } else {
                    axis.setMinimum(MathUtil.fromDouble(_min));
                    axisType[0] = 2;
                    min[0] = _min;
                }
            } else if (!axis.isAutoMaximum() && axis.isAutoMinimum()) {
                // With only the maximum fixed, ticks step down from the user's maximum, and
                // maxCompact follows it.
                axisType[0] = 1;
                max[0] = MathUtil.toDouble(axis.getMaximum());
                maxCompact[0] = max[0];
            } else if (axis.isAutoMaximum() && !axis.isAutoMinimum()) {
                // With only the minimum fixed, a user minimum above the rounded maximum pushes max
                // one step (1.0) above it, so min 10 with data up to 8 gives max 11.
                axisType[0] = 2;
                min[0] = MathUtil.toDouble(axis.getMinimum());
                if (max[0] < min[0])
                    max[0] = min[0] + step[0];
                minCompact[0] = min[0];
            } else {
                // With both bounds fixed, the user's values replace both the computed bounds and
                // the compact bounds.
                axisType[0] = 2;

                min[0] = MathUtil.toDouble(axis.getMinimum());
                max[0] = MathUtil.toDouble(axis.getMaximum());
                minCompact[0] = MathUtil.toDouble(axis.getMinimum());
                maxCompact[0] = MathUtil.toDouble(axis.getMaximum());
            }
        } else {
            step[0] = MathUtil.toDouble(axis.getMajorUnit());
            if (step[0] <= 0)
                step[0] = 1.0;

            // Here the bounds are cut toward zero by an int cast, and max gets a full step of
            // padding. Example: -2.7 to 7.6 with step 2 gives _min -2 and _max 9.
            double _min = (int) minCompact[0];
            double _max = (int) maxCompact[0] + step[0];
            min[0] = _min;
            max[0] = _max;
            if (axis.isAutoMaximum() && axis.isAutoMinimum()) {
                axisType[0] = 3;
                if (_min >= 0 && _max >= 0) {
                    axis.setMinimum(MathUtil.fromDouble(0.0));
                    axisType[0] = 2;
                    min[0] = 0;
                } else {
                    axis.setMinimum(MathUtil.fromDouble(_min));
                    axisType[0] = 2;
                    min[0] = _min;
                }
            } else if (!axis.isAutoMaximum() && axis.isAutoMinimum()) {
                axisType[0] = 1;
                max[0] = MathUtil.toDouble(axis.getMaximum());
                maxCompact[0] = max[0];
            } else if (axis.isAutoMaximum() && !axis.isAutoMinimum()) {
                // Unlike the automatic-unit branch, max is not raised above a fixed minimum here.
                axisType[0] = 2;
                min[0] = MathUtil.toDouble(axis.getMinimum());
                minCompact[0] = min[0];
            } else {
                axisType[0] = 2;

                min[0] = MathUtil.toDouble(axis.getMinimum());
                max[0] = MathUtil.toDouble(axis.getMaximum());
                minCompact[0] = MathUtil.toDouble(axis.getMinimum());
                maxCompact[0] = MathUtil.toDouble(axis.getMaximum());
            }
        }
    }

    // axisType 1 steps down from max, 2 steps up from min, anything else steps out from zero in both directions
    private static void buildTickValues(Axis axis, int axisType, double axisStep, double min, double max, ArrayList tickValues, double bounds, double step, boolean includeMax, boolean positionTickMarksOnAxis, boolean createLowerCount) {
        // The list is cleared first, so it holds only this call's ticks.
        tickValues.clear();
        if (axisType == 1) {
            // The MathUtil.difference condition lets the loop go beyond min. Any such tick below a
            // fixed minimum is replaced by that minimum.
            for (double i = max; i >= min || MathUtil.difference(min, i) < axisStep; i -= axisStep) {
                if (!axis.isAutoMinimum() && i < axis.getMinimumValue()) {
                    ListUtil.add(tickValues, Double.valueOf(axis.getMinimumValue()));
                } else {
                    ListUtil.add(tickValues, Double.valueOf(i));
                }
            }
        } else if (axisType == 2) {
            // This loop in effect runs while i < max + axisStep, so the last tick is the first one
            // at or past max. Example: min 0, max 10, step 4 gives 0, 4, 8, 12. If max is fixed at
            // 10, the 12 becomes 10.
            for (double i = min; i <= max || i < max + axisStep; i += axisStep) {
                if (!axis.isAutoMaximum() && i > axis.getMaximumValue()) {
                    ListUtil.add(tickValues, Double.valueOf(axis.getMaximumValue()));
                } else {
                    ListUtil.add(tickValues, Double.valueOf(i));
                }
            }
            // Reversing puts the ticks in descending order, the same as in the step-down branch.
            Collections.reverse(tickValues);
        } else {
            // The positive half is built upward from zero and then reversed, so zero ends up last.
            // The negative half is appended after it, starting one step below zero so that zero
            // isn't added twice.
            for (double i = 0.0; i <= max || MathUtil.difference(i, max) < axisStep; i += axisStep) {
                if (!axis.isAutoMaximum() && i > axis.getMaximumValue()) {
                    ListUtil.add(tickValues, Double.valueOf(axis.getMaximumValue()));
                } else {
                    ListUtil.add(tickValues, Double.valueOf(i));
                }
            }
            Collections.reverse(tickValues);

            for (double i = 0.0 - axisStep; i >= min || MathUtil.difference(min, i) < axisStep; i -= axisStep) {
                if (!axis.isAutoMinimum() && i < axis.getMinimumValue()) {
                    ListUtil.add(tickValues, Double.valueOf(axis.getMinimumValue()));
                } else {
                    ListUtil.add(tickValues, Double.valueOf(i));
                }
            }
        }
    }

    private static int measureLabelsSize(RenderContext2 context, Axis axis, boolean isHorizontal, ChartSeries axisSeries, PlotArea plotArea) throws Exception {
        // A tick label position of 3 takes no room, so the result is 0.
        if (axis.getTickLabelPosition() == 3) return 0;

        ChartModel row = axis.getChart();
        FontSettings textSettings = axis.getTextSettings();

        DataPoint3 dp = axisSeries.getDataPoints().add(0);
        String sourceFormat = dp.getNumberFormat();
        boolean linked = dp.isSourceLinked();
        boolean useNumberFormat = false;
        if (textSettings.hasNumberFormat() && dp != null)
            useNumberFormat = true;

        int sumSize = 0;
        for (int i = 0; i < axis.tickValues.size(); i++) {
            double val = MathUtil.fromDouble((Double) axis.tickValues.get(i));

            // For percent-stacked series, values are divided by 100 and shown with a "0%" format,
            // so 50 becomes 0.5 and prints as 50%.
            if (axisSeries.isPercentStacked()) {
                val /= 100.0;
                sourceFormat = "0%";
            }

            String formatedString = "";
            // A number format on the axis text uses the first data point's format and source-link
            // flag. Otherwise AxisRenderer.formatLabel produces the text.
            if (useNumberFormat)
                formatedString = NumberFormatter.format(row.getFormatSettings(),
                        val, sourceFormat, linked, row.getFormatOptions());
            else
                formatedString = AxisRenderer.formatLabel(axis, val);

            Size _size = new Size(plotArea.getWidth(), plotArea.getHeight());
            Size labelSize = TextLayout2.measureText(row.getTextMeasurer(), formatedString, textSettings.getFont(), textSettings.getRotation(), _size, 1, 1, row.getScale());

            // The first and last labels add half their width or height; inner labels add the full
            // size.
            if (isHorizontal) {
                if (i == 0 || i == axis.tickValues.size() - 1)
                    sumSize += labelSize.getWidth() / 2;
                else
                    sumSize += labelSize.getWidth();
            } else {
                if (i == 0 || i == axis.tickValues.size() - 1)
                    sumSize += labelSize.getHeight() / 2;
                else
                    sumSize += labelSize.getHeight();
            }
            // One unit is subtracted for each end label and two for each inner label. Three labels
            // 40 wide on a horizontal axis give 20-1 + 40-2 + 20-1 = 76.
            if (i == 0 || i == axis.tickValues.size() - 1)
                sumSize--;
            else
                sumSize -= 2;
        }
        return (int) (sumSize + 0.5);
    }

    // Rounds toward positive infinity using truncation.
    private static double ceil(double a) {
        // Zero counts as positive. ceil(2.0) is 2, ceil(2.1) is 3, and ceil(-2.7) is -2.
        boolean positive = a < 0 ? false : true;
        a = Math.abs(a);
        if (positive) {
            double v = MathUtil.truncate(a);
            if (v == a)
                return v;
            return v + 1;
        } else {
            return -MathUtil.truncate(a);
        }
    }

    // Rounds toward negative infinity using truncation; negative values of very large magnitude come back unsigned.
    private static double floor(double a) {
        // floor(-2.3) is -3 and floor(5.9) is 5.
        boolean positive = a < 0 ? false : true;
        a = Math.abs(a);
        if (!positive) {
            double b = MathUtil.truncate(a);
            if (b != a)
                b = b + 1;
            if (b > 2.14748364E09)
                return b;
            return -b;
        } else {
            return MathUtil.truncate(a);
        }
    }


    private static boolean needsAutoLayout(ChartModel chartModel) {
        // Any rule of type 57, 58 or 59 decides the result at once as false, even if other rules
        // are enabled. This first pass must run before the enabled check.
        for (int dLIndex = 0; dLIndex < chartModel.getDataLabelRules().getCount(); dLIndex++) {
            DataLabelRule label11 = chartModel.getDataLabelRules().get(dLIndex);
            if (label11.getType() == 57 || label11.getType() == 59 || label11.getType() == 58)
                return false;
        }

        // Failing that, one enabled rule is enough. An empty rule list gives false.
        for (int dLIndex = 0; dLIndex < chartModel.getDataLabelRules().getCount(); dLIndex++)
            if (chartModel.getDataLabelRules().get(dLIndex).isEnabled())
                return true;

        return false;
    }

    private static void copyAxisState(AxisSettings toAxis, AxisSettings fromAxis) {
        // A deleted target axis is left untouched.
        if (toAxis.isDeleted()) return;

        toAxis.setCrossType(fromAxis.getCrossType());
        toAxis.setCrossesAt(fromAxis.getCrossesAt());
        toAxis.setAutoTickLabelSpacing(fromAxis.isAutoTickLabelSpacing());
        // Each explicit value is copied only when the source isn't automatic for it. Otherwise the
        // target keeps whatever value it had, behind the auto flag.
        if (!fromAxis.isAutoTickLabelSpacing())
            toAxis.setTickLabelSpacing(fromAxis.getTickLabelSpacing());
        toAxis.setMajorTickMark(fromAxis.getMajorTickMark());
        toAxis.setMinorTickMark(fromAxis.getMinorTickMark());
        toAxis.setDisplayUnit(fromAxis.getDisplayUnit());
        toAxis.setAutoMajorUnit(fromAxis.isAutoMajorUnit());
        if (!fromAxis.isAutoMajorUnit())
            toAxis.setMajorUnit(fromAxis.getMajorUnit());
        toAxis.setAutoMinorUnit(fromAxis.isAutoMinorUnit());
        if (!fromAxis.isAutoMinorUnit())
            toAxis.setMinorUnit(fromAxis.getMinorUnit());
        toAxis.setAutoMaximum(fromAxis.isAutoMaximum());
        if (!fromAxis.isAutoMaximum())
            toAxis.setMaximum(fromAxis.getMaximum());
        toAxis.setAutoMinimum(fromAxis.isAutoMinimum());
        if (!fromAxis.isAutoMinimum())
            toAxis.setMinimum(fromAxis.getMinimum());
    }

    /**
     * The current active nodes are copied into the saved list before the active list is cleared
     * and rebuilt from copies of the source nodes. Reversing that order would lose the active
     * nodes. The saved list is appended to, not cleared.
     */
    private static void copyTickMarks(ChartModel chartModel) {
        HierarchyNode tick;
        for (int tickIndex = 0; tickIndex < chartModel.getCategoryTree().getActiveNodes().size(); tickIndex++) {
            tick = (HierarchyNode) chartModel.getCategoryTree().getActiveNodes().get(tickIndex);
            // A copy carries the value, index, level, span and label only, with null as the first
            // constructor argument. Children are not copied.
            HierarchyNode newTick = new TickItem(null, tick.getValue());
            newTick.setIndex(tick.getIndex());
            newTick.setLevel(tick.getLevel());
            newTick.setSpan(tick.getSpan());
            newTick.setLabel(tick.getLabel());
            ListUtil.add(chartModel.getCategoryTree().getSavedNodes(), newTick);
        }
        chartModel.getCategoryTree().getActiveNodes().clear();
        for (int tickIndex = 0; tickIndex < chartModel.getCategoryTree().getSourceNodes().size(); tickIndex++) {
            tick = (HierarchyNode) chartModel.getCategoryTree().getSourceNodes().get(tickIndex);
            HierarchyNode newTick = new TickItem(null, tick.getValue());
            newTick.setIndex(tick.getIndex());
            newTick.setLevel(tick.getLevel());
            newTick.setSpan(tick.getSpan());
            newTick.setLabel(tick.getLabel());
            ListUtil.add(chartModel.getCategoryTree().getActiveNodes(), newTick);
        }
    }

    /**
     * Returns null when the tree is empty or one level deep. Otherwise it returns one list per
     * level except the deepest; for a depth of 3, result[0] holds the top nodes and result[1] the
     * second level.
     */
    static ArrayList[] splitByDepth(TreeNodeList nodes) {
        ArrayList[] result = null;
        int depth = measureDepth(nodes);
        if (depth > 1)
        {
            result = new ArrayList[depth - 1];
            for (int i = 0; i < depth - 1; ++i)
            {
                result[i] = new ArrayList();
                collectAtDepth(nodes, i, 0, result[i]);
            }
        }

        return result;
    }

    static java.util.ArrayList collectLeaves(TreeNodeList nodes) {
        java.util.ArrayList result = null;
        result = new java.util.ArrayList();
        // The deepest level is depth - 1. For an empty tree that is -1, no node is visited, and an
        // empty list is returned.
        int index = measureDepth(nodes) - 1;
        collectAtDepth(nodes, index, 0, result);

        return result;
    }

    // Depth is measured along the first child of each level.
    private static int measureDepth(TreeNodeList nodes) {
        // Branches deeper than the first-child path are not counted.
        if (nodes.getCount() == 0) {
            return 0;
        }
        int depth = 1;
        HierarchyNode currentNode = nodes.get(0);
        while (currentNode.getChildren().getCount() > 0) {
            depth++;
            currentNode = currentNode.getChildren().get(0);
        }
        return depth;
    }

    private static void collectAtDepth(TreeNodeList nodes, int depthLimit, int currentDepth, java.util.ArrayList collectedNodes) {
        // Nodes are appended depth-first, left to right, so each parent's children stay together
        // in the output. A branch that ends before depthLimit contributes nothing.
        if (depthLimit == currentDepth) {
            for (int i = 0; i < nodes.getCount(); ++i) {
                ListUtil.add(collectedNodes, nodes.get(i));
            }
        } else {
            for (int i = 0; i < nodes.getCount(); i++) {
                collectAtDepth(nodes.get(i).getChildren(), depthLimit, currentDepth + 1, collectedNodes);
            }
        }
    }


}
