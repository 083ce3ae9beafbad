/*
 * Lays out a vertical value axis: it takes the min and max from the first and last axis labels,
 * maps values to vertical offsets within its height, positions each tick label, and records how
 * far labels spill past the top and bottom. The bounds and label values pass through the chart
 * model's toLogScale before mapping. A reversed orientation flips the direction so the minimum
 * lands at the top. arrange measures the labels, sizes the axis and computes the overflow, and
 * positionBars places the labels using the same mapping.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;

class ValueAxisLayout extends ChartAxisBase {

    @Override
    public SizeF getPreferredSize() {
        return computePreferredSize();
    }

    ValueAxisLayout(ChartAxis3 parent) {
        super(parent);
    }

    // maps a value to a vertical offset within the axis height
    @Override
    float valueToPosition(double value) {
        // Expects axisMax to be greater than axisMin, since their difference is the divisor.
        // Non-reversed, value 25 on a 0..100 axis of height 200 maps to 200 - 50 = 150; reversed,
        // it maps to 50. Only the bounds are converted with toLogScale; value is used as given.
        double axisMax = getChartModel().toLogScale(this.axisMax);
        double axisMin = getChartModel().toLogScale(this.axisMin);
        float valPos;
        if (getChartModel().getOrientation().isReversed()) {
            valPos = (float) (((value - axisMin) / (axisMax - axisMin)) * getHeight());
        } else {
            valPos = getHeight() - (float) (((value - axisMin) / (axisMax - axisMin)) * getHeight());
        }
        return valPos;
    }

    @Override
    protected void arrange(RenderContext context) {
        resetSize();
        layoutAxisLabels(context);
        // Reversal happens after the labels are laid out and before they are measured and their
        // offsets computed.
        if (getChartModel().getOrientation().isReversed()) {
            axisLabels.reverse();
        }
        SizeF labelSize = measureAxis(context).getSize();
        setAxisWidth(labelSize.getX() + getPadding());
        setAxisHeight(context.getHeight());
        setWidth(labelSize.getSize());
        computeLabelOffsets(context);
    }

    @Override
    protected void positionBars(RenderContext context) {
        double axisMax = getChartModel().toLogScale(getAxisMax());
        double axisMin = getChartModel().toLogScale(getAxisMin());
        for (int l = 0; l < axisLabels.size(); l++) {
            AxisLabel label = axisLabels.get_Item(l);
            double tickValue = getChartModel().toLogScale((double) TypeConverter.toTyped(label.getValue(), double.class));
            float tickPosition;
            if (getChartModel().getOrientation().isReversed()) {
                // Tick position is measured from the maximum. Non-reversed, the maximum lands at 0
                // and the minimum at the full height, which agrees with valueToPosition.
                tickPosition = getHeight() - (float) (((axisMax - tickValue) / (axisMax - axisMin)) * getHeight());
            } else {
                tickPosition = (float) (((axisMax - tickValue) / (axisMax - axisMin)) * getHeight());
            }
            float labelY = tickPosition - (label.getHeight() / 2.0F);
            // Axis position 1 right-aligns the label inside the width minus padding; any other
            // value puts it at the padding from the left.
            label.setX(getAxisPosition() == 1 ? getWidth() - getPadding() - label.getWidth() : getPadding());
            label.setY(labelY);
        }
        final ShapeElement[] shapeElementArray = getElements();
        for (ShapeElement shapeElement : shapeElementArray) {
            shapeElement.refresh();
        }
    }

    @Override
    protected void computeRange(RenderContext context) {
        float maxHeight = context.getHeight();
        float tickHeight = measureAxis(context).getHeight();
        float labelHeight = tickHeight * (axisLabels.size() - 1);
        // When auto scale is on, there are more than two labels and their stacked heights exceed
        // the available height, the major step grows by one, the axis is set up again and the
        // range is recomputed recursively. For example, tick height 12 with 21 labels needs 240,
        // which is over a 200 height, so the step is raised.
        if (getChartModel().isAutoScale() && axisLabels.size() > 2 && labelHeight > maxHeight) {
            majorStep = majorStep + 1;
            setupAxis();
            computeRange(context);
        }
        // The range comes from the first and last labels once there are at least two. With
        // rounding on, the model step becomes one tenth of the major step, or one tenth of the
        // model step when auto scale is off.
        if (axisLabels.size() >= 2) {
            axisMin = TypeConverter.toTyped(axisLabels.get_Item(0).getValue(), double.class).doubleValue();
            axisMax = TypeConverter.toTyped(axisLabels.get_Item(axisLabels.size() - 1).getValue(), double.class).doubleValue();
            if (getChartModel().isRoundingEnabled()) {
                getChartModel().setStep(getChartModel().isAutoScale() ? majorStep / 10.0 : getChartModel().getStep() / 10.0);
            }
        }
    }

    @Override
    protected void resetLayout() {
        resetValues();
    }

    @Override
    protected void computeLabelOffsets(RenderContext context) {
        double axisMax = getChartModel().toLogScale(this.axisMax);
        double axisMin = getChartModel().toLogScale(this.axisMin);
        for (int labelIndex = 0; labelIndex < axisLabels.size(); labelIndex++) {
            if (!axisLabels.get_Item(labelIndex).isVisible()) {
                continue;
            }
            double labelValue = getChartModel().toLogScale((double)TypeConverter.toTyped(axisLabels.get_Item(labelIndex).getValue(), double.class));
            double labelHeight = axisLabels.get_Item(labelIndex).getHeight();
            float labelPosition;
            if (getChartModel().getOrientation().isReversed()) {
                labelPosition = getHeight() - (float) (((axisMax - labelValue) / (axisMax - axisMin)) * getHeight());
            } else {
                labelPosition = (float) (((axisMax - labelValue) / (axisMax - axisMin)) * getHeight());
            }
            // topOverflow and bottomOverflow keep the largest spill of any visible label above 0
            // or below the height, and they only grow here. A label centered at 4 with height 12
            // starts at -2, which gives a top overflow of 2.
            if ((labelPosition - labelHeight / 2) < 0 && (labelPosition - labelHeight / 2) * -1 > topOverflow) {
                topOverflow = (float) ((labelPosition - labelHeight / 2) * -1);
            }
            if ((labelPosition + labelHeight / 2) > getHeight() && (labelPosition + labelHeight / 2) - getHeight() > bottomOverflow) {
                bottomOverflow = (float) ((labelPosition + labelHeight / 2) - getHeight());
            }
        }
    }
}
