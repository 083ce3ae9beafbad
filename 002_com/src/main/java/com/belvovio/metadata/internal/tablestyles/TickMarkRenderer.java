/*
 * Draws axis tick marks for a chart model held since construction. drawTickMarks returns early for
 * chart types without axes, then sends each axis that has a format to one of three routines.
 * Linear ticks are horizontal lines across the plot width, angular ticks are vertical lines across
 * the plot height, and radial ticks serve the depth axis. Each routine takes steps from the axis,
 * and label size and spacing from the chart labels and the first series group. It walks positions
 * from minimum to maximum, handing each GraphicsPath to drawMajorTick or drawMinorTick, then
 * disposes the path in a finally block.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.drawing.GraphicsPath;

class TickMarkRenderer {
    /**
     * Chart model read by every drawing step; drawTickMarks passes it to the routines as their
     * chart argument.
     */
    private final ChartModel4 shapeContext;

    /**
     * Stores the chart without a null check, so a null chart fails only when drawTickMarks first
     * reads it.
     */
    public TickMarkRenderer(ChartModel4 chart) {
        shapeContext = chart;
    }

    /**
     * Vertical and horizontal axes swap routines by orientation. For a type ChartTypeChecker
     * reports as horizontal, the vertical axis gets angular ticks and the horizontal axis linear
     * ones; otherwise the reverse. An axis whose format is null is skipped. The depth axis always
     * goes to drawRadialTicks, which itself draws nothing unless the axis kind is 4.
     */
    final void drawTickMarks() {
        if (ShapeTypeChecker.hasNoAxes(shapeContext.getChart().getType())) {
            return;
        }
        boolean horiz = ChartTypeChecker.isHorizontal(shapeContext.getChart().getType());
        if (shapeContext.getVerticalAxis().getFormat() != null) {
            if (!horiz) {
                drawLinearTicks(shapeContext, shapeContext.getVerticalAxis());
            } else {
                drawAngularTicks(shapeContext, shapeContext.getVerticalAxis());
            }
        }

        if (shapeContext.getHorizontalAxis().getFormat() != null) {
            if (!horiz) {
                drawAngularTicks(shapeContext, shapeContext.getHorizontalAxis());
            } else {
                drawLinearTicks(shapeContext, shapeContext.getHorizontalAxis());
            }
        }

        if (shapeContext.getDepthAxis().getFormat() != null) {
            drawRadialTicks(shapeContext, shapeContext.getDepthAxis());
        }
    }

    /**
     * Draw linear (numeric)
     *
     * @param chart the chart model
     * @param axis  the axis
     */
    private void drawLinearTicks(ChartModel4 chart, ChartAxis3 axis) {
        // Draws value ticks as horizontal lines spaced along the plot height. Range and steps are
        // narrowed to float, so positions are summed in float precision.
        float min = (float) axis.getMinimum();
        float max = (float) axis.getMaximum();

        // When the format is scaled, the unit passes through axis.scaleValue first; otherwise the
        // raw major or minor unit is the step.
        float majorStep = (float) (axis.getFormat().isScaled() ? axis.scaleValue(axis.getMajorUnit()) : axis.getMajorUnit());
        float minorStep = (float) (axis.getFormat().isScaled() ? axis.scaleValue(axis.getMinorUnit()) : axis.getMinorUnit());

        // Nothing is drawn unless at least one tick kind is enabled with a positive step. The same
        // positive-step test guards each loop below: a step of zero would leave position unchanged
        // and the loop would never end.
        if ((axis.getFormat().hasMajorTicks() && majorStep > 0.0F) || (axis.getFormat().hasMinorTicks() && minorStep > 0.0F)) {
            ChartLabels labels = chart.getChart().getLabels();
            // Masking to the low 16 bits makes the rotation non-negative: a stored -90 reads as
            // 65446, which counts as 180 or more below.
            int rotationAngle = labels.getRotation() & 0xffff;

            // Get dimensions required to generate the chart
            float textSize = chart.getPlotBounds().getBaseSize() * ((labels.getSizePercent() & 0xffff) / 100F);
            // Spacing is a percentage of the text size, taken from the first series group.
            // Example: base size 10 with label size 120 percent gives textSize 12. Spacing 50
            // percent then gives 6, so fixedWidth is 18, and top becomes -18 when the layout is
            // not forward.
            float spacing = textSize * ((chart.getChart().getChartData().getSeriesGroups().get(0).getSettings().getSpacingPercent() & 0xffff) / 100F);
            float fixedWidth = textSize + spacing;
            // Vertical offset handed to every draw call; it stays 0 for forward layout.
            float top = 0;

            // Set tick label layout direction
            if (!chart.getChart().getLabels().isLayoutForward()) {
                top = -(textSize + spacing);
            }

            // Axis span in value units; when max equals min it is 0, and stepHeight below becomes
            // Infinity.
            float maxTick = max - min;
            float left = chart.getPlotBounds().getLeft();
            float bottom = chart.getPlotBounds().getBottom();
            float stackWidth = chart.getPlotBounds().getWidth();
            // Plot height per value unit. Example: height 200 over min 0 to max 100 gives 2, so
            // the tick at position 25 sits at bottom - 50.
            float stepHeight = chart.getPlotBounds().getHeight() / maxTick;

            // Draw horizontal major ticks
            if (axis.getFormat().hasMajorTicks() && majorStep > 0.0F) {
                // Each pass adds majorStep to the previous position; max is included only when the
                // running float sum lands on or below it.
                for (float position = min; position <= max; position += majorStep) {
                    float offset = position - min;
                    // Tick beginning co-ordinates
                    float x1 = left;
                    // The major tick line spans the whole plot width at height y1.
                    float x2 = left + stackWidth;
                    float y1 = bottom - (stepHeight * offset);

                    // Draw tick line
                    GraphicsPath tickPath = new GraphicsPath();
                    try {
                        tickPath.addLine(x1, y1, x2, y1);
                        // The axis draws the line with 0 and top as its two offsets; the finally
                        // block disposes the path even if drawing throws.
                        axis.drawMajorTick(tickPath, 0, top);
                    } finally {
                        if (tickPath != null) {
                            tickPath.dispose();
                        }
                    }

                    // Change co-ordinates to generate ticks on correct side
                    if (rotationAngle >= 180) {
                        // A rotation of 180 or more moves the label marker to the right edge of
                        // the plot.
                        x1 = left + stackWidth;
                    }

                    // Draw tick "label"
                    GraphicsPath tickLabelPath = new GraphicsPath();
                    try {
                        // The label marker is a half-unit horizontal segment just above y1. It is
                        // drawn with -fixedWidth, so it is shifted by the label width plus
                        // spacing.
                        tickLabelPath.addLine(x1, y1 - 0.5F, x1 + 0.5F, y1 - 0.5F);
                        axis.drawMajorTick(tickLabelPath, -fixedWidth, top);
                    } finally {
                        if (tickLabelPath != null) {
                            tickLabelPath.dispose();
                        }
                    }
                }
            }

            // Draw horizontal minor ticks
            if (axis.getFormat().hasMinorTicks() && minorStep > 0.0F) {
                // Minor positions also start at min, so they include the positions where major
                // ticks are drawn.
                for (float position = min; position <= max; position += minorStep) {
                    float offset = position - min;
                    // Tick beginning co-ordinates
                    float x1 = left;
                    float y1 = bottom - (stepHeight * offset);
                    float x2 = left + stackWidth;

                    // Draw tick line
                    GraphicsPath tickPath = new GraphicsPath();
                    try {
                        tickPath.addLine(x1, y1, x2, y1);
                        axis.drawMinorTick(tickPath, 0, top);
                    } finally {
                        if (tickPath != null) {
                            tickPath.dispose();
                        }
                    }

                    // Change co-ordinates to generate ticks on correct side
                    if (rotationAngle >= 180) {
                        x1 = left + stackWidth;
                    }

                    // Draw tick "label"
                    GraphicsPath tickLabelPath = new GraphicsPath();
                    try {
                        // Unlike the major marker, the minor marker is a vertical segment 0.01
                        // units long that ends at y1.
                        tickLabelPath.addLine(x1, y1 + 0.01F, x1, y1);
                        axis.drawMinorTick(tickLabelPath, -fixedWidth, top);
                    } finally {
                        if (tickLabelPath != null) {
                            tickLabelPath.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw angular (category)
     *
     * @param chart the chart model
     * @param axis  the axis
     */
    private void drawAngularTicks(ChartModel4 chart, ChartAxis3 axis) {
        // Draws category ticks as vertical lines spaced along the plot width. Axis kind 0 with
        // category kind 1 takes a date path that steps and measures positions through
        // ChartLabelLayout; any other axis uses plain double arithmetic.
        double min = axis.getMinimum();
        double max = axis.getMaximum();

        double majorStep = (axis.getFormat().isScaled() ? axis.scaleValue(axis.getMajorUnit()) : axis.getMajorUnit());
        // The minor step is narrowed to float and widened back, so it carries float precision
        // while the major step stays double.
        double minorStep = (float) (axis.getFormat().isScaled() ? axis.scaleValue(axis.getMinorUnit()) : axis.getMinorUnit());

        if ((axis.getFormat().hasMajorTicks() && majorStep > 0.0F) || (axis.getFormat().hasMinorTicks() && minorStep > 0.0F)) {
            ChartLabels labels = chart.getChart().getLabels();
            // Get dimensions required to generate the chart
            float textSize = chart.getPlotBounds().getBaseSize() * ((float) (labels.getSizePercent() & 0xffff) / 100F);
            // Same size and spacing rules as drawLinearTicks: top is 0 for forward layout,
            // otherwise minus the sum of textSize and spacing.
            float spacing = textSize * ((float) (chart.getChart().getChartData().getSeriesGroups().get(0).getSettings().getSpacingPercent() & 0xffff) / 100F);
            float top = 0;
            float fixedWidth = textSize + spacing;

            // Set tick label layout direction
            if (!chart.getChart().getLabels().isLayoutForward()) {
                top = -(textSize + spacing);
            }

            int units = axis.getFormat().getBaseUnit();
            double tempValue;
            // For dates the span is the count monthsOrDaysBetween returns in the base unit, plus
            // one; otherwise it is max - min. On the date path, values pass through
            // TypeConverter.toInt32 first, so fractional positions are converted to ints.
            if ((axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1)) {
                tempValue = ChartLabelLayout.monthsOrDaysBetween(units, com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(max, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(min, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(max, 14), false) + 1;
            } else {
                tempValue = max - min;
            }

            float left = chart.getPlotBounds().getLeft();
            float bottom = chart.getPlotBounds().getBottom();
            float stackWidth = chart.getPlotBounds().getWidth();
            // Unlike the linear routine, stepHeight is the full plot height, because every tick
            // here is a vertical line from bottom up to bottom - height.
            float stepHeight = chart.getPlotBounds().getHeight();
            // Width per unit of span. Example: numeric min 1, max 5 and plot width 400 give 4
            // units and a stepWidth of 100, so position 3 lands at left + 200.
            float stepWidth = stackWidth / (float) tempValue;
            // Draw major ticks
            if (axis.getFormat().hasMajorTicks() && majorStep > 0.0F) {
                // The date path starts at the value addDateUnits returns for min plus one major
                // step, using the axis's major unit scale, and advances the same way from the
                // current position. The numeric path starts at min and adds majorStep. The loop
                // condition reduces to position <= max for both paths.
                for (double position = (axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1) ? ChartLabelLayout.addDateUnits(axis.getFormat().getBaseUnit(), axis.getMajorUnitScale(), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(majorStep, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(min, 14), false) : min; position <= max || ((axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1) && (position <= max)); position = (axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1) ? ChartLabelLayout.addDateUnits(axis.getFormat().getBaseUnit(), axis.getMajorUnitScale(), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(majorStep, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(position, 14), false) : position + majorStep) {
                    double offset;
                    // Offset is counted in base units from min for dates, or taken as position -
                    // min otherwise, and is then scaled by stepWidth.
                    if ((axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1)) {
                        offset = ChartLabelLayout.monthsOrDaysBetween(units, com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(position, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(min, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(max, 14), false);
                    } else {
                        offset = position - min;
                    }

                    // Tick beginning co-ordinates
                    float x1 = (float) (left + (stepWidth * offset));
                    float y1 = bottom;
                    float x2 = (float) (left + (stepWidth * offset));
                    float y2 = bottom - stepHeight;

                    // Draw tick line
                    GraphicsPath tickPath = new GraphicsPath();
                    try {
                        tickPath.addLine(x1, y1, x2, y2);
                        axis.drawMajorTick(tickPath, 0, top);
                    } finally {
                        if (tickPath != null) {
                            tickPath.dispose();
                        }
                    }

                    // Draw tick "label"
                    GraphicsPath tickLabelPath = new GraphicsPath();
                    try {
                        float tickLabelWidth = 0.01F;
                        // The marker length follows the major tick line width when a line format
                        // is present and its width is not NaN; otherwise it stays 0.01.
                        if ((axis.getFormat().getMajorTickFormat().getLineFormat() != null) && !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(axis.getFormat().getMajorTickFormat().getLineFormat().getWidth())) {
                            tickLabelWidth = (float) axis.getFormat().getMajorTickFormat().getLineFormat().getWidth();
                        }
                        tickLabelPath.addLine(x1, y1, x1 + tickLabelWidth, y1);
                        axis.drawMajorTick(tickLabelPath, -fixedWidth, top);
                    } finally {
                        if (tickLabelPath != null) {
                            tickLabelPath.dispose();
                        }
                    }
                }
            }

            // Minor ticks use the same geometry as major ticks, with the minor unit scale on the
            // date path. The numeric minor path starts at min + minorStep, so no minor tick is
            // drawn at min. The date path starts one minor step after min.
            if ((axis.getFormat().hasMinorTicks()) && (minorStep > 0.0F)) {
                // Draw minor ticks
                for (double position = (axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1) ? ChartLabelLayout.addDateUnits(axis.getFormat().getBaseUnit(), axis.getMinorUnitScale(), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(minorStep, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(min, 14), false) : min + minorStep; position <= max || ((axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1) && (position <= max)); position = (axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1) ? ChartLabelLayout.addDateUnits(axis.getFormat().getBaseUnit(), axis.getMinorUnitScale(), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(minorStep, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(position, 14), false) : (position + minorStep)) {
                    double offset;
                    if ((axis.getAxisKind() == 0) && (axis.getFormat().getCategoryKind() == 1)) {
                        offset = ChartLabelLayout.monthsOrDaysBetween(units, com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(position, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(min, 14), com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter.toInt32(max, 14), false);
                    } else {
                        offset = position - min;
                    }

                    // Tick beginning co-ordinates
                    float x1 = (float) (left + (stepWidth * offset));
                    float y1 = bottom;
                    float x2 = (float) (left + (stepWidth * offset));
                    float y2 = bottom - stepHeight;

                    // Draw tick line
                    GraphicsPath tickPath = new GraphicsPath();
                    try {
                        tickPath.addLine(x1, y1, x2, y2);
                        axis.drawMinorTick(tickPath, 0, top);
                    } finally {
                        if (tickPath != null) {
                            tickPath.dispose();
                        }
                    }

                    // Draw tick "label"
                    GraphicsPath tickLabelPath = new GraphicsPath();
                    try {
                        float tickLabelWidth = 0.01F;
                        // Marker length follows the minor tick line width when a line format is
                        // present, else it stays 0.01.
                        if (axis.getFormat().getMinorTickFormat().getLineFormat() != null) {
                            tickLabelWidth = (float) axis.getFormat().getMinorTickFormat().getLineFormat().getWidth();
                        }

                        tickLabelPath.addLine(x1, y1, x1 + tickLabelWidth, y1);
                        axis.drawMinorTick(tickLabelPath, -fixedWidth, top);
                    } finally {
                        if (tickLabelPath != null) {
                            tickLabelPath.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw radial
     *
     * @param chart the chart
     * @param axis  the axis
     */
    private void drawRadialTicks(ChartModel4 chart, ChartAxis3 axis) {
        // Draws depth-axis ticks only for axis kind 4; any other kind returns at once. Each tick
        // reuses the same plot-edge line and varies only the offset passed to the axis.
        if (axis.getAxisKind() != 4) {
            return;
        }

        float min = (float) axis.getMinimum();
        float max = (float) axis.getMaximum();

        float majorStep = (float) (axis.getFormat().isScaled() ? axis.scaleValue(axis.getMajorUnit()) : axis.getMajorUnit());
        float minorStep = (float) (axis.getFormat().isScaled() ? axis.scaleValue(axis.getMinorUnit()) : axis.getMinorUnit());

        if ((axis.getFormat().hasMajorTicks() && majorStep > 0.0F) || (axis.getFormat().hasMinorTicks() && minorStep > 0.0F)) {
            // When ShapeTypeChecker.trimsLastStep holds for the chart, max is lowered by the
            // smaller step so the last position is dropped. Example: max 10 with steps 2 and 0.5
            // becomes 9.5.
            if (ShapeTypeChecker.trimsLastStep(chart.getChart())) {
                max -= com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(majorStep, minorStep);
            }

            ChartLabels labels = chart.getChart().getLabels();
            float rotationAngle = labels.getRotation() & 0xffff;
            float textSize = chart.getPlotBounds().getBaseSize() * ((labels.getSizePercent() & 0xffff) / 100F);
            float spacing = textSize * ((chart.getChart().getChartData().getSeriesGroups().get(0).getSettings().getSpacingPercent() & 0xffff) / 100F);
            // The sign rule differs from the other two routines: top is negative by default and
            // becomes positive textSize plus spacing for forward layout.
            float top = -(textSize + spacing);

            // Set tick label layout direction
            if (labels.isLayoutForward()) {
                top = textSize + spacing;
            }

            float maxTick = max - min;
            float left = chart.getPlotBounds().getLeft();
            // bottom is the plot bottom minus its height and top2 is the plot bottom, so each tick
            // line spans the full plot height at one edge.
            float bottom = chart.getPlotBounds().getBottom() - chart.getPlotBounds().getHeight();
            float right = chart.getPlotBounds().getLeft() + chart.getPlotBounds().getWidth();
            float top2 = chart.getPlotBounds().getBottom();

            // Draw  minor ticks
            if (axis.getFormat().hasMinorTicks() && minorStep > 0.0F) {
                // Starts at min and adds minorStep while position stays at or below the possibly
                // lowered max.
                for (float position = min; position <= max; position += minorStep) {
                    float offset = position - min;
                    // The offset is top scaled by the fraction of the span covered. Example: min
                    // 0, max 10, position 5 and top 18 give y1 = 9.
                    float y1 = (float) (offset * (double) top) / maxTick;

                    GraphicsPath tickPath = new GraphicsPath();
                    try {
                        // Draw tick line
                        if (rotationAngle < 180F) {
                            // A rotation under 180 puts the line on the left edge of the plot,
                            // otherwise on the right edge.
                            tickPath.addLine(left, bottom, left, top2);
                        } else {
                            tickPath.addLine(right, bottom, right, top2);
                        }

                        axis.drawMinorTick(tickPath, 0, y1);
                    } finally {
                        if (tickPath != null) {
                            tickPath.dispose();
                        }
                    }

                    GraphicsPath tickLabelPath = new GraphicsPath();
                    try {
                        // The label marker is a line across the plot width at top2, shifted by the
                        // same y1.
                        tickLabelPath.addLine(left, top2, right, top2);
                        axis.drawMinorTick(tickLabelPath, 0, y1);
                    } finally {
                        if (tickLabelPath != null) {
                            tickLabelPath.dispose();
                        }
                    }
                }
            }

            // Draw  major ticks
            if (axis.getFormat().hasMajorTicks() && majorStep > 0.0F) {
                // Major ticks are drawn after minor ticks here, the reverse of the other routines,
                // with the same offset formula as y1 above.
                for (float position = min; position <= max; position += majorStep) {
                    float offset = (position - min) * top / maxTick;

                    GraphicsPath tickPath = new GraphicsPath();
                    try {
                        // Draw tick line
                        if (rotationAngle < 180F) {
                            tickPath.addLine(left, bottom, left, top2);
                        } else {
                            tickPath.addLine(right, bottom, right, top2);
                        }
                        axis.drawMajorTick(tickPath, 0, offset);
                    } finally {
                        if (tickPath != null) {
                            tickPath.dispose();
                        }
                    }

                    GraphicsPath tickLabelPath = new GraphicsPath();
                    try {
                        tickLabelPath.addLine(left, top2, right, top2);
                        axis.drawMajorTick(tickLabelPath, 0.0F, offset);
                    } finally {
                        if (tickLabelPath != null) {
                            tickLabelPath.dispose();
                        }
                    }
                }
            }
        }
    }
}
