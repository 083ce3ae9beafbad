/*
 * Computes a numeric axis range and its labels for chart rendering. update runs a fixed pipeline:
 * normalizeRange takes dataMin/dataMax from the scale calculator, pads them and reconciles them
 * with any fixed model bounds into axisMin/axisMax. Subclasses then choose the step, set up the
 * axis and lay out labels, and updateCrossings may widen the range by one step near zero. Results
 * are read back through getAxisMin/getAxisMax, getMinValue/getMaxValue and applyToModel.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

abstract class AxisScaleBase2 extends AxisLabelSource {

    protected boolean autoMinFlag = false;

    protected boolean autoMaxFlag = false;
    /**
     * Range of the plotted data after padding and adjustment; axisMin/axisMax below hold the
     * bounds actually drawn, which may come from fixed model values instead.
     */
    protected double dataMin;
    protected double dataMax;
    protected double axisMin;
    protected double axisMax;
    /**
     * Distance between major ticks; initializeRange must leave it nonzero or update throws, and
     * updateCrossings widens the axis by exactly one of these steps.
     */
    protected double majorStep;
    protected int stepCount = 0;
    /**
     * True when both data bounds were zero before fixed model bounds were applied; normalizeRange
     * uses it to choose the zero-based layout.
     */
    private boolean hasZeroData;
    /**
     * Set only by normalizeRange, when a fixed minimum lies above an all-zero data range; it makes
     * getMinValue/getMaxValue return the computed bounds instead of the model's fixed ones.
     */
    protected boolean zeroBased;

    protected AxisScaleBase2(ChartAxis3 axis) {
        super(axis);
    }


    public void update(RenderContext context) { // Used for scaling axis
        // Order matters: the range must exist before the step is chosen, labels need the
        // configured axis, and updateCrossings changes both the bounds and the label list that
        // layoutLabels built.
        normalizeRange();

        initializeRange();

        if (majorStep == 0)
            throw new ArgumentException("Wrong step value, can't be equal 0");

        setupAxis();

        layoutLabels(context);

        updateCrossings(context);

        finishUpdate();
    }

    @Override
    String getNumberFormat() {
        // Without data sources, or when the axis is not source-linked, the model's own format
        // string is used; otherwise the first source's cell decides.
        if (dataSources.size() == 0 || !(getAxis().getModel().isSourceLinked())) {
            return getAxis().getModel().getFormatString();
        }

        DataCell first = dataSources.get_Item(0).getDataCell();

        if (ChartTypes.getCategory(first.getType()) == 5) {
            // The value-axis layouts read the cell's value format code and other subclasses read
            // its plain format code; "General" or an empty code falls through to the later checks.
            if (TypeConverter.isInstanceOf(this, LabelFormatMarker.class) ||
                    TypeConverter.isInstanceOf(this, ValueAxisLayout.class)) {
                if (!"General".equals(first.getValueFormatCode()) &&
                        !StringHelper.isNullOrEmpty(first.getValueFormatCode())) {
                    return first.getValueFormatCode();
                }
            } else {
                if (!"General".equals(first.getFormatCode()) &&
                        !StringHelper.isNullOrEmpty(first.getFormatCode())) {
                    return first.getFormatCode();
                }
            }
        }

        // Percentage types use a fixed whole-percent format, so 0.25 renders as 25%.
        if (ChartTypes.isPercentage(first.getType())) {
            return "0%";
        }

        return getAxis().getModel().getFormatString();
    }

    protected abstract void setupAxis();

    protected abstract void initializeRange();

    protected abstract void layoutLabels(RenderContext context);

    @Override
    protected SizeF measure(RenderContext context) {
        // Hidden axes and a tick label position value of 3 take no space.
        if (!getAxis().getModel().isVisible() || getAxis().getModel().getTickLabelPosition() == 3) {
            return new SizeF(0, 0);
        }

        float maxwidth = 0f;
        float maxheight = 0f;

        // Only every getLabelInterval()-th label is measured, and width and height maxima are
        // tracked separately, so the result can combine the width of one label with the height of
        // another.
        for (int i = 0; i < labels.size(); i += getAxis().getLabelInterval()) {
            AxisLayoutResult result = labels.get_Item(i).layout(context).getResult();

            if (result.width > maxwidth) {
                maxwidth = result.width;
            }

            if (result.height > maxheight) {
                maxheight = result.height;
            }
        }

        return new SizeF(maxwidth, maxheight);
    }

    private void applyPadding() {
        // Padding applies only to numeric, linear axes and only to bounds the model leaves
        // automatic; it reads the first data source, so at least one must exist.
        if (!ChartTypes.isNumeric(dataSources.get_Item(0).getDataCell().getType()))
            return;

        if (getAxis().getModel().isLogScale())
            return;

        // Grows a positive maximum by 10.9%, e.g. 100 becomes about 110.9; the factor is a float,
        // so the result is not exact.
        if (getAxis().getModel().isAutoMax() && dataMax > 0) {
            dataMax += dataMax * 0.109f;
        }

        // A negative minimum grows in magnitude the same way, e.g. -50 becomes about -55.45, while
        // a zero minimum is nudged just below zero.
        if (getAxis().getModel().isAutoMin() && dataMin < 0) {
            dataMin += dataMin * 0.109f;
        } else if (getAxis().getModel().isAutoMin() && dataMin == 0) {
            dataMin = -0.0001f;
        }
    }

    private void updateCrossings(RenderContext context) {

        if (!ChartTypes.isNumeric(dataSources.get_Item(0).getDataCell().getType()))
            return;

        if (getAxis().getModel().isLogScale())
            return;

        // A fixed minimum with an automatic maximum gets no extra step; every other combination
        // continues.
        if (!getAxis().getModel().isAutoMin() && getAxis().getModel().isAutoMax()) {
            return;
        }

        // calculateRange writes its results into one-element arrays, and the values are read back
        // after the call.
        double tmpMajorMin = 0;
        double tmpMajorMax = 0;
        double[] tmpMajorMinBoxed = new double[1];
        tmpMajorMinBoxed[0] = tmpMajorMin;
        double[] tmpMajorMaxBoxed = new double[1];
        tmpMajorMaxBoxed[0] = tmpMajorMax;
        TypeConverter.castTo(getParent().getParent(), AxisRangeCalculator.class).getScaleCalculator().calculateRange(this, tmpMajorMinBoxed, tmpMajorMaxBoxed);
        tmpMajorMin = tmpMajorMinBoxed[0];
        tmpMajorMax = tmpMajorMaxBoxed[0];

        // When the whole range is positive and its minimum is small next to its span, one step is
        // added below: 5 to 60 gives 5/55 ≈ 0.09, within 0.197, so axisMin drops by majorStep and
        // a label is added; 10 to 60 gives 0.2 and is left alone.
        if (getAxis().getModel().isAutoMin() && tmpMajorMin > 0 && tmpMajorMin / (tmpMajorMax - tmpMajorMin) <= 0.197) {
            axisMin -= majorStep;
            appendLabel(axisMin);
        }

        // Mirror case for an all-negative range: an extra step is added at the top, and its label
        // goes first so labels stay in ascending order.
        if (getAxis().getModel().isAutoMax() && tmpMajorMax < 0 &&
                MathHelper.abs(tmpMajorMax) /
                        (MathHelper.abs(tmpMajorMin) - MathHelper.abs(tmpMajorMax)) <= 0.197) {
            axisMax += majorStep;

            AxisLabel label = new AxisLabel(axisMax, this);
            labels.insertItem(0, label);
            addShape((ShapeElement) label);
        }
    }

    /**
     * Runs first in update; every later stage reads the axisMin/axisMax and dataMin/dataMax it
     * leaves behind.
     */
    protected final void normalizeRange() {
        double[] labelMin = new double[1];
        labelMin[0] = dataMin;
        double[] labelMax = new double[1];
        labelMax[0] = dataMax;
        // The scale calculator may replace the current data bounds, and padding is then applied to
        // its output.
        TypeConverter.castTo(this.getParent().getParent(), AxisRangeCalculator.class).getScaleCalculator().calculateRange(this, labelMin, labelMax);
        dataMin = labelMin[0];
        dataMax = labelMax[0];

        applyPadding();

        // On a log axis, a NaN minimum or one above 1 is reset to 0.
        if (getAxis().getModel().isLogScale()) {
            if (DoubleChecks.isNaN(dataMin)) {
                dataMin = 0.0f;
            }
            if (dataMin > 1.0f) {
                dataMin = 0.0f;
            }
        }

        axisMax = dataMax;
        axisMin = dataMin;

        // Recorded before fixed model bounds overwrite axisMin/axisMax, so it reflects the data
        // alone.
        hasZeroData = (dataMax == 0.0f && dataMin == 0.0f);

        if (!getAxis().getModel().isAutoMax()) {
            if (getAxis().getModel().isLogScale()) {
                // Fixed bounds on a log axis are converted to scale units through toScaleValue;
                // linear axes use them as they are.
                axisMax = getAxis().toScaleValue(getAxis().getModel().getMaximum());
            } else {
                axisMax = getAxis().getModel().getMaximum();
            }
        }

        if (!getAxis().getModel().isAutoMin()) {
            if (getAxis().getModel().isLogScale()) {
                axisMin = getAxis().toScaleValue(getAxis().getModel().getMinimum());
            } else {
                axisMin = getAxis().getModel().getMinimum();
            }
        }

        // A range of zero width at zero is opened by one unit: with only the maximum fixed,
        // axisMin becomes -1 and dataMin -1 + 1/10 = -0.9; otherwise axisMax becomes 1 and dataMax
        // 0.9.
        if (axisMin == 0.0f && axisMax == 0.0f) {
            if (!getAxis().getModel().isAutoMax() && getAxis().getModel().isAutoMin()) {
                axisMin -= 1.0f;
                dataMin = axisMin + (axisMax - axisMin) / 10;
            } else {
                axisMax += 1.0f;
                dataMax = axisMax - (axisMax - axisMin) / 10;
            }
        } else if (dataMin == dataMax) {
            if (!getAxis().getModel().isAutoMax() && getAxis().getModel().isAutoMin()) {
                if (dataMax < 0) {
                    axisMin = dataMax - 1f;
                } else {
                    axisMin = 0.0f;
                }
                dataMin = axisMin;
            } else if (getAxis().getModel().isAutoMax() && !getAxis().getModel().isAutoMin()) {
                if (dataMin < 0) {
                    axisMax = 0.0f;
                } else {
                    axisMax = dataMin + 1f;
                }
                dataMax = axisMax;
            }
        } else if (axisMin > axisMax) {
            if (getAxis().getModel().isAutoMin()) {
                axisMin -= 1f;
                dataMin = axisMin + (axisMax - axisMin) / 10;
            } else if (getAxis().getModel().isAutoMax()) {
                axisMax += 1f;
                dataMax = axisMax - (axisMax - axisMin) / 10;
            }
        }

        // A fixed minimum still above the maximum shifts the range up: with all-zero data and a
        // fixed minimum of 4, the step above sets axisMax to 1, so here the axis becomes 0 to 8
        // with both data bounds at 4 and zeroBased set; otherwise the data span is kept and starts
        // at the fixed minimum.
        if (axisMin > axisMax && getAxis().getModel().isAutoMax() && !getAxis().getModel().isAutoMin()) {
            if (hasZeroData) {
                dataMax = axisMin;
                dataMin = axisMin;
                axisMax = axisMin * 2f;
                axisMin = 0.0f;
                zeroBased = true;
            } else {
                axisMax = (axisMin + dataMax) - dataMin;
                dataMax = axisMax;
                dataMin = axisMin;
            }
        }
    }

    protected final boolean isZeroBased() {
        return zeroBased;
    }

    /**
     * Returns the computed bound when the maximum is automatic or the range is zero-based,
     * otherwise the model's raw maximum, which on a log axis is not passed through toScaleValue.
     */
    protected final double getMaxValue() {
        if (getAxis().getModel().isAutoMax() || isZeroBased()) {
            return axisMax;
        }

        return getAxis().getModel().getMaximum();
    }

    /**
     * Same rule as getMaxValue, applied to the minimum.
     */
    protected final double getMinValue() {
        if (getAxis().getModel().isAutoMin() || isZeroBased()) {
            return axisMin;
        }

        return getAxis().getModel().getMinimum();
    }

    @Override
    protected void applyToModel() {
        getAxis().getModel().setComputedMaximum(getAxisMax());
        getAxis().getModel().setComputedMinimum(getAxisMin());
    }

    public final double getAxisMax() {
        return axisMax;
    }


    public final double getAxisMin() {
        return axisMin;
    }
}
