/*
 * Turns a date axis's minimum, maximum and unit settings into labels, unit choices and tick
 * coordinates for an abstract label source that subclasses finish with deriveContext.
 * prepareTickValues reads the chart's categories to set the automatic minimum, maximum and base
 * unit. normalizeScale, setIntervalByDays, fitIntervalToValue and advanceStep then write major and
 * minor units and scales onto the axis, and saveOptions copies them back into the settings.
 * layoutLabels fills the shared items list by stepping from the minimum with
 * ChartLabelLayout.addDateUnits. The measure methods and getTickPositions read that list, so it
 * must be laid out first; getTickPositions and getMinorPositions divide the axis length into
 * countSteps slots.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.vendor.office.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.vendor.office.engine.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.vendor.office.engine.ms.System.DateTime;
import com.belvovio.metadata.internal.vendor.office.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.office.engine.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.vendor.office.engine.ms.System.MathHelper;
import com.belvovio.metadata.internal.vendor.office.engine.ms.System.StringHelper;
import com.belvovio.metadata.internal.vendor.office.engine.ms.System.ValueConverter;

import java.util.Iterator;

abstract class DateAxisTickLayout extends AxisLabelSource {

    /**
     * When the settings leave either unit automatic, it is pinned to 1 and marked fixed, so later
     * unit arithmetic starts from a concrete value.
     */
    protected DateAxisTickLayout(ChartAxis3 chartAxis) {
        super(chartAxis);
        if (getAxis().getSettings().isAutoMajorUnit()) {
            getAxis().setMajorUnit(1.0d);
            getAxis().setMajorUnitFixed(true);
        }

        if (getAxis().getSettings().isAutoMinorUnit()) {
            getAxis().setMinorUnit(1.0d);
            getAxis().setMinorUnitFixed(true);
        }
    }

    /**
     * Rebuilds items from scratch: nothing is added when the axis is hidden or its tick label
     * position is 3. Otherwise one label goes at the start and one at each major step that does
     * not pass the maximum; if addDateUnits moved 10 to 15, 20, 25, the labels for min 10 and max
     * 20 would be 10, 15, 20.
     */
    public void layoutLabels(RenderContext context) {
        this.items.clear();
        if (!getAxis().getSettings().isVisible() || getAxis().getSettings().getTickLabelPosition() == 3) {
            return;
        }

        // Both bounds are cut to int serials; despite its name, leftBound holds the maximum, the
        // loop's upper limit.
        int order = TypeConverter.toInt32(getAxis().getMinValue(), 14);
        int leftBound = TypeConverter.toInt32(getAxis().getMaxValue(), 14);
        if (getAxis().getSettings().getBaseUnit() == 2) {
            // month-based axis starts at the first day of the month
            DateTime tmpDate = AxisLabel.toDate(ValueConverter.int32FromInt(order), false).cloneValue();
            // Rebuilding the date with day 1 and converting it back via toOADate gives the serial
            // of the first day of the minimum's month.
            order = TypeConverter.toInt32(new DateTime(tmpDate.getYear(), tmpDate.getMonth(), 1).toOADate(), 14);
        }

        // Holds the snapped start value, not a maximum; it is the base for the first step.
        int maxTickValueIndex = order;
        // For base unit 3, if one major step from the start already passes the maximum, only a
        // single label at the maximum is added and the start label is dropped.
        if (getAxis().getSettings().getBaseUnit() == 3 && ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), maxTickValueIndex, false) > leftBound) {
            addLabel(leftBound);
            return;
        }
        addLabel(order);
        // The inclusive test leftBound - order1 >= 0 keeps a tick that lands exactly on the
        // maximum; the loop ends only because each addDateUnits call returns a larger serial.
        for (int order1 = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), maxTickValueIndex, false); leftBound - order1 >= 0; order1 = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), order1, false)) {
            addLabel(order1);
        }
    }

    /**
     * Counts major ticks from minimum to maximum, the start included, using the same stepping and
     * month snap as layoutLabels so the count matches its labels.
     */
    protected final int countTicks() {
        int minTickValueIndex = TypeConverter.toInt32(getAxis().getMinValue(), 14);
        int maxTickValueIndex = TypeConverter.toInt32(getAxis().getMaxValue(), 14);
        // Special case: major unit automatic and zero with a fixed minor unit; the count is the
        // minor-scale span divided by the minor unit, e.g. a span of 12 with minor unit 3 gives
        // 4.0, rounded to 4.
        if (getAxis().isMajorUnitAuto() && !getAxis().isMinorUnitAuto() && getAxis().getMajorUnit() == 0) {
            double majorUnitCount = (double) ChartLabelLayout.dateUnitsBetween(getAxis().getMinorUnitScale(), maxTickValueIndex, minTickValueIndex, false) / (double) getAxis().getMinorUnit();
            return MathUtil.roundToInt((float) majorUnitCount);
        }

        if (getAxis().getSettings().getBaseUnit() == 2) {
            // month-based axis starts at the first day of the month, as in layoutLabels
            DateTime tmpDate = AxisLabel.toDate(ValueConverter.int32FromInt(minTickValueIndex), false).cloneValue();
            minTickValueIndex = TypeConverter.toInt32(new DateTime(tmpDate.getYear(), tmpDate.getMonth(), 1).toOADate(), 14);
        }
        // n counts the start tick; each step still at or below the maximum adds one. With start 0,
        // steps of 5 and max 12: order 5 gives n 2, order 10 gives n 3, order 15 stops, so 3 ticks
        // (0, 5, 10).
        int n = 1;
        int order = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), minTickValueIndex, false);
        while (maxTickValueIndex - order >= 0) {
            order = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), order, false);
            n += 1;
        }
        return n;
    }

    @Override
    protected SizeF measure(RenderContext context) {
        AxisLabel axisLabel = addLabel(getAxis().getMaxValue());
        AxisLayoutResult layoutResult = axisLabel.getLayout(context).computeLayout();
        removeLabel(axisLabel);
        return new SizeF(layoutResult.width, layoutResult.height);
    }

    /**
     * Takes the largest label size; only for a DateAxis with nonzero rotation whose labels are
     * taller than the available height are all labels trimmed and the size measured again.
     */
    protected final SizeF measureContent(RenderContext context) {
        SizeF size = this.measureMax(context).cloneSize();
        if (TypeConverter.isInstanceOf(this, DateAxis.class) && getAxis().getLabelRotation() != 0 && size.getHeight() > context.getAvailableHeight()) {
            Iterator i = items.createIterator();

            try {
                while (i.hasNext()) {
                    AxisLabel label = (AxisLabel) i.next();
                    this.trimLabel(label, context);
                }
            } finally {
                // The iterator is disposed in finally so an exception while trimming still
                // releases it.
                if (TypeConverter.isIterator(i, Disposable.class)) {
                    ((Disposable) i).dispose();
                }

            }

            // copyTo overwrites size in place with the size after trimming, which is what the
            // method returns.
            this.measureMax(context).copyTo(size);
        }

        return size;
    }

    /**
     * Returns the widest width and tallest height over every getLabelSkip()-th label, e.g. indexes
     * 0, 2, 4 of five labels with skip 2; the skip must be positive or the loop never advances.
     */
    protected final SizeF measureMax(RenderContext context) {
        float width = 0.0F;
        float height = 0.0F;
        // For a reversed axis the list is flipped so skipping counts from the other end (indexes 3
        // and 1 of four labels with skip 2), then flipped back so items keeps its order.
        if (getAxis().getSettings().isReversed()) {
            items.reverse();
        }

        for (int i = 0; i < items.size(); i += getAxis().getLabelSkip()) {
            AxisLabel axisLabel = items.get_Item(i);
            AxisLayoutResult layoutResult = axisLabel.getLayout(context).computeLayout();
            if (layoutResult.width > width) {
                width = layoutResult.width;
            }

            if (layoutResult.height > height) {
                height = layoutResult.height;
            }
        }

        if (getAxis().getSettings().isReversed()) {
            items.reverse();
        }

        return new SizeF(width, height);
    }

    // Shortens the label text with an ellipsis until it fits into half of the available height.
    private void trimLabel(AxisLabel label, RenderContext context) {
        // offset holds the text being shortened, one character per pass.
        String offset = label.getText();
        AxisLabel cloned = null;
        AxisLayoutResult original = label.getLayout(context).computeLayout();
        // Labels already within half the available height are left as they are, neither truncated
        // nor given an ellipsis.
        if (original.height <= context.getAvailableHeight() / 2.0F) {
            return;
        }

        // Each pass drops the last character, measures a detached clone with an ellipsis into
        // original and tests again; "January" might pass through "Januar…" and "Janua…" until
        // "Jan…" fits. At one character left it stops anyway, so the result can still be too tall.
        do {
            if (original.height <= context.getAvailableHeight() / 2.0F || offset.length() <= 1) {
                label.setTruncated(true);
                label.setText(StringHelper.concat(offset, '…'));
                return;
            }

            offset = StringHelper.substring(offset, 0, offset.length() - 1);
            cloned = new AxisLabel(StringHelper.concat(offset, '…'), this);
            cloned.setTruncated(true);
            // The clone is attached only so its layout can be measured, and detached straight
            // after so it never stays in the element tree.
            attachElement((ChartElement) cloned);
            cloned.getLayout(context).measureInto(original);
            detachElement(cloned);
        } while (true);
    }

    /**
     * Like measure, but returns only the height from measureSize of a temporary label for the
     * maximum, removed again before returning.
     */
    final float measureHeight(RenderContext context) {
        AxisLabel axisLabel = addLabel(getAxis().getMaxValue());
        float height = axisLabel.measureSize(context).getHeight();
        removeLabel(axisLabel);
        return height;
    }

    /**
     * Number of base-unit slots between minimum and maximum: one extra slot when labels sit
     * between categories or the chart group shifts categories; otherwise at least 1, since the
     * position methods divide the axis length by it. A span of 10 units gives 11 or 10; an empty
     * span gives 1 or 1.
     */
    final int countSteps(int unit) {
        int count;
        if (getAxis().getSettings().isBetweenCategories() || getAxis().getChart().getChartGroup().isCategoryShifted()) {
            count = ChartLabelLayout.monthsOrDaysBetween(unit, TypeConverter.toInt32(getAxis().getMaxValue(), 14), TypeConverter.toInt32(getAxis().getMinValue(), 14), TypeConverter.toInt32(getAxis().getMaxValue(), 14), false) + 1;
        } else {
            count = ChartLabelLayout.monthsOrDaysBetween(unit, TypeConverter.toInt32(getAxis().getMaxValue(), 14), TypeConverter.toInt32(getAxis().getMinValue(), 14), TypeConverter.toInt32(getAxis().getMaxValue(), 14), false);
            if (count == 0) {
                count = 1;
            }
        }

        return count;
    }

    /**
     * The last usable serial: the maximum, or one base unit past it when the axis crosses between
     * categories or the group is shifted, matching the extra slot in countSteps.
     */
    protected final int getLastIndex() {
        int tickValueIndex = TypeConverter.toInt32(getAxis().getMaxValue(), 14);
        if (getAxis().isCrossBetween() || getAxis().getChart().getChartGroup().isCategoryShifted()) {
            tickValueIndex = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getSettings().getBaseUnit(), 1, tickValueIndex, false);
        }

        return tickValueIndex;
    }

    @Override
    public float getExtent() {
        // Converts the crossing serial from computeExtent into a coordinate on this axis.
        return this.toCoordinate(this.computeExtent());
    }

    @Override
    public double computeExtent() {
        int minTickValueIndex = TypeConverter.toInt32(getAxis().getMinValue(), 14);
        int extent = ChartLabelLayout.dateSerialForUnit(getAxis().getSettings().getBaseUnit(), TypeConverter.toInt32(getAxis().getCrossValue(), 13), false);
        if (getAxis().getSettings().getCrossType() == 1) {
            extent = getLastIndex();
        }

        if (extent > getLastIndex()) {
            extent = getLastIndex();
        } else if (extent < minTickValueIndex) {
            extent = minTickValueIndex;
        }

        getAxis().setCrossPosition(extent);
        return (double) extent;
    }

    /**
     * When both units are automatic they become 1 and fixed, the major at the base unit's scale
     * and the minor at scale 1. When only the minor is automatic it becomes half the major as an
     * int, but never below 1 (major 6 gives 3), at the major's scale.
     */
    public final void normalizeScale() {
        if (getAxis().isMajorUnitAuto() && getAxis().isMinorUnitAuto()) {
            getAxis().setMajorUnitScale(getAxis().getSettings().getBaseUnit());
            getAxis().setMinorUnitScale(1);
            getAxis().setMajorUnit(1d);
            getAxis().setMinorUnit(1d);
            getAxis().setMajorUnitFixed(true);
            getAxis().setMinorUnitFixed(true);

        }

        if (!getAxis().isMajorUnitAuto() && getAxis().isMinorUnitAuto()) {
            getAxis().setMinorUnit((double) (TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14) == 0 ? 1 : TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14)));
            getAxis().setMinorUnitFixed(true);
            getAxis().setMinorUnitScale(getAxis().getMajorUnitScale());
        }

    }

    /**
     * Reads the axis group's category list (group 0 primary, else secondary) into int tick values
     * and, where the settings allow, sets minimum, maximum and base unit from them. The list is
     * changed in place: "#N/A" entries are removed, and an empty list or any non-blank value that
     * does not parse replaces all categories with 1..pointCount.
     */
    protected final void prepareTickValues(RenderContext context) {
        int pointCount = SeriesHelper.getPointCount(series);
        ItemList categories;
        if (getAxis().getAxisGroup() == 0) {
            categories = getAxis().getChart().getPrimaryCategories();
        } else {
            categories = getAxis().getChart().getSecondaryCategories();
        }

        int y = 0;
        boolean valOrNullExists = categories.size() == 0;
        ItemList tickValuecontainer = new ItemList();

        for (y = 0; y < categories.size(); ++y) {
            CategoryItem category = (CategoryItem) categories.get_Item(y);
            if (category.getValue() != null && StringHelper.areEqual(category.getValue().toString(), "#N/A")) {
                categories.removeAt(y);
                // Stepping y back after removeAt keeps the element that shifted into this index
                // from being skipped.
                --y;
            } else {
                int tickValue = AxisScaler.parseTickValue(category.getValue(), false);
                if (tickValue >= 0) {
                    tickValuecontainer.addItem(tickValue);
                } else if (!category.isBlank()) {
                    valOrNullExists = true;
                    tickValuecontainer.clear();
                    categories.clear();
                    break;
                }
            }
        }

        if (valOrNullExists) {
            // Fallback values are the point numbers, so with 4 points the ticks are 1, 2, 3, 4 and
            // the automatic range is 1 to 4.
            for (y = 1; y <= pointCount; ++y) {
                categories.addItem(new CategoryItem(null, y));
                tickValuecontainer.addItem(y);
            }
        }

        // Sorting a copy leaves tickValuecontainer in category order; the sorted list's first and
        // last entries give the minimum and maximum.
        ItemList sortedTickValues = new ItemList(tickValuecontainer);
        sortedTickValues.sort();
        if (getAxis().getSettings().isAutoMax()) {
            getAxis().setMaxValue((Integer) sortedTickValues.get_Item(sortedTickValues.size() - 1));
        }

        if (getAxis().getSettings().isAutoMin()) {
            getAxis().setMinValue((Integer) sortedTickValues.get_Item(0));
        }

        if (getAxis().getSettings().isAutoBaseUnit()) {
            ChartSeries ser = series.get_Item(0);
            DateTime minDate = ChartLabelLayout.toDateValue(getAxis().getMinValue(), false).cloneValue();
            DateTime maxDate = ChartLabelLayout.toDateValue(getAxis().getMaxValue(), false).cloneValue();
            // Average days per point gap: a 730-day span over 3 points gives 365 and base unit 3;
            // 60 days over 3 points gives 30 and unit 2; 10 days over 6 points gives 2, which sets
            // unit 1 only if it was 0. With one point the divisor is 0, so a nonzero span gives
            // infinity (unit 3) and a zero span gives NaN, which matches no branch.
            double pageCount = (float) DateTime.subtract(maxDate, minDate).getTotalDays() / (ser.getPoints().size() - 1);
            if (pageCount >= 365d) {
                getAxis().getSettings().setBaseUnit(3);
            } else if (pageCount >= 30d) {
                getAxis().getSettings().setBaseUnit(2);
            } else if (pageCount >= 1d && getAxis().getSettings().getBaseUnit() == 0) {
                getAxis().getSettings().setBaseUnit(1);
            }
        }

    }

    protected abstract RenderContext deriveContext(RenderContext context, int index);

    /**
     * Makes the major unit one notch coarser; currentStepUnit is a one-element array so the caller
     * sees a stage change. From stage 1 with unit 1, calls give 2, 7, then 1 at scale 2 (stage 2),
     * then 2, 3, 4, then 1 at scale 3 (stage 3), after which each call adds 1.
     */
    protected final void advanceStep(int[] currentStepUnit) {
        switch (currentStepUnit[0]) {
            case 1:
                if (getAxis().getMajorUnit() == 1d) {
                    getAxis().setMajorUnit(2d);
                } else if (getAxis().getMajorUnit() == 2d) {
                    getAxis().setMajorUnit(7d);
                } else {
                    getAxis().setMajorUnit(1d);
                    ++currentStepUnit[0];
                    getAxis().setMajorUnitScale(2);
                    getAxis().setMinorUnitScale(2);
                }
                break;
            case 2:
                if (getAxis().getMajorUnit() == 1d) {
                    getAxis().setMajorUnit(2d);
                } else if (getAxis().getMajorUnit() == 2d) {
                    getAxis().setMajorUnit(3d);
                } else if (getAxis().getMajorUnit() == 3d) {
                    getAxis().setMajorUnit(4d);
                } else {
                    getAxis().setMajorUnit(1d);
                    ++currentStepUnit[0];
                    getAxis().setMajorUnitScale(3);
                    getAxis().setMinorUnitScale(3);
                }
                break;
            case 3:
                getAxis().setMajorUnit(getAxis().getMajorUnit() + 1d);
        }

        // Every call marks the major unit fixed, even for a stage outside 1 to 3 where nothing
        // else changes.
        getAxis().setMajorUnitFixed(true);
    }

    /**
     * Sets major and minor units and scales from a span value and marks both fixed. For base unit
     * 1 the buckets are: up to 2 (major equals it, minor 1), 3 to 7 (7 and 1), 8 to 14 (14 and 7),
     * 15 to 30 (1 and 1 at scale 2), 31 to 360 (rounded value/30 at scale 2) and above (value/360
     * rounded up at scale 3).
     */
    protected final void setIntervalByDays(int months) {
        if (getAxis().getSettings().getBaseUnit() == 1) {
            if (months <= 2) {
                getAxis().setMajorUnit((double) months);
                getAxis().setMinorUnit(1d);
                getAxis().setMajorUnitScale(getAxis().getSettings().getBaseUnit());
                getAxis().setMinorUnitScale(getAxis().getSettings().getBaseUnit());
            } else if (months > 2 && months <= 7) {
                getAxis().setMajorUnit(7d);
                getAxis().setMinorUnit(1d);
                getAxis().setMajorUnitScale(getAxis().getSettings().getBaseUnit());
                getAxis().setMinorUnitScale(getAxis().getSettings().getBaseUnit());
            } else if (months > 7 && months <= 14) {
                getAxis().setMajorUnit(14d);
                getAxis().setMinorUnit(7d);
                getAxis().setMajorUnitScale(getAxis().getSettings().getBaseUnit());
                getAxis().setMinorUnitScale(getAxis().getSettings().getBaseUnit());
            } else if (months > 14 && months <= 30) {
                getAxis().setMajorUnit(1d);
                getAxis().setMinorUnit(1d);
                getAxis().setMajorUnitScale(2);
                getAxis().setMinorUnitScale(2);
            } else if (months > 30 && months <= 360) {
                // value/30 rounded, e.g. 120 gives 4 with a minor unit of 2.
                getAxis().setMajorUnit(MathHelper.round((float) months / 30.0F));
                getAxis().setMinorUnit((double) (TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14) == 0 ? 1 : TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14)));
                getAxis().setMajorUnitScale(2);
                getAxis().setMinorUnitScale(2);
            } else {
                // Integer ceiling division: 720 gives 2, 400 gives 1 + 1 = 2, and the minor unit
                // becomes 1.
                getAxis().setMajorUnit((double) (months % 360 == 0 ? months / 360 : months / 360 + 1));
                getAxis().setMinorUnit((double) (TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14) == 0 ? 1 : TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14)));
                getAxis().setMajorUnitScale(3);
                getAxis().setMinorUnitScale(3);
            }
        } else if (getAxis().getSettings().getBaseUnit() == 2) {
            // For base unit 2 the value is used directly as the major unit at scale 2, and any
            // other base unit uses it at scale 3; the minor unit is half the major, at least 1.
            getAxis().setMajorUnit((double) months);
            getAxis().setMinorUnit((double) (TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14) == 0 ? 1 : TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14)));
            getAxis().setMajorUnitScale(2);
            getAxis().setMinorUnitScale(2);
        } else {
            getAxis().setMajorUnit((double) months);
            getAxis().setMinorUnit((double) (TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14) == 0 ? 1 : TypeConverter.toInt32(getAxis().getMajorUnit() / 2d, 14)));
            getAxis().setMajorUnitScale(3);
            getAxis().setMinorUnitScale(3);
        }

        getAxis().setMajorUnitFixed(true);
        getAxis().setMinorUnitFixed(true);
    }

    /**
     * Picks the major unit and scale from the spacing between values and marks the major fixed;
     * the minor unit is never changed. When the minor scale is coarser than the bucket's scale,
     * the major copies the minor, and elsewhere the major is raised to the minor unit if both
     * share a scale.
     */
    protected final void fitIntervalToValue(int unitsBetweenValues) {
        if (getAxis().getSettings().getBaseUnit() == 1) {
            if (unitsBetweenValues <= 2) {
                if (getAxis().getMinorUnitScale() > getAxis().getSettings().getBaseUnit()) {
                    getAxis().setMajorUnitScale(getAxis().getMinorUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                } else {
                    getAxis().setMajorUnitScale(getAxis().getSettings().getBaseUnit());
                    getAxis().setMajorUnit((double) unitsBetweenValues);
                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit()) {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }
                }
            } else if (unitsBetweenValues > 2 && unitsBetweenValues <= 7) {
                if (getAxis().getMinorUnitScale() > getAxis().getSettings().getBaseUnit()) {
                    getAxis().setMajorUnitScale(getAxis().getMinorUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                } else {
                    getAxis().setMajorUnitScale(getAxis().getSettings().getBaseUnit());
                    getAxis().setMajorUnit(7d);
                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit()) {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }
                }
            } else if (unitsBetweenValues > 7 && unitsBetweenValues <= 30) {
                if (getAxis().getMinorUnitScale() == 3) {
                    getAxis().setMajorUnitScale(getAxis().getMinorUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                } else {
                    getAxis().setMajorUnitScale(2);
                    getAxis().setMajorUnit(1d);
                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit() && getAxis().getMinorUnitScale() == 2) {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }
                }
            } else if (unitsBetweenValues > 30 && unitsBetweenValues <= 360) {
                if (getAxis().getMinorUnitScale() == 3) {
                    getAxis().setMajorUnitScale(getAxis().getMinorUnitScale());
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                } else {
                    getAxis().setMajorUnitScale(2);
                    // Spacing is turned into months rounded up: 45 gives 2 at scale 2, 100 gives
                    // 4.
                    getAxis().setMajorUnit((double) (unitsBetweenValues % 30 == 0 ? unitsBetweenValues / 30 : unitsBetweenValues / 30 + 1));
                    // More than 2 at scale 2 switches to major unit 1 at scale 3, e.g. spacing 61
                    // gives 3 and then 1 at scale 3.
                    if (getAxis().getMajorUnit() > 2d) {
                        getAxis().setMajorUnitScale(3);
                        getAxis().setMajorUnit(1d);
                    }

                    if (getAxis().getMajorUnit() < getAxis().getMinorUnit() && getAxis().getMinorUnitScale() == 2) {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                    }
                }
            } else {
                // Above 360 the spacing is divided by 360, rounded up, at scale 3, e.g. 400 gives
                // 2.
                getAxis().setMajorUnit((double) (unitsBetweenValues % 360 == 0 ? unitsBetweenValues / 360 : unitsBetweenValues / 360 + 1));
                getAxis().setMajorUnitScale(3);
                if (getAxis().getMajorUnit() < getAxis().getMinorUnit() && getAxis().getMinorUnitScale() == 3) {
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                }
            }
        } else if (getAxis().getSettings().getBaseUnit() == 2) {
            // Base unit 2 under 12: at minor scale 2 the major becomes the larger of spacing and
            // minor unit; otherwise it takes the minor unit's number at scale 3.
            if (unitsBetweenValues < 12) {
                if (getAxis().getMinorUnitScale() == 2) {
                    if (getAxis().getMinorUnit() <= unitsBetweenValues) {
                        getAxis().setMajorUnit((double) unitsBetweenValues);
                        getAxis().setMajorUnitScale(2);
                    } else {
                        getAxis().setMajorUnit(getAxis().getMinorUnit());
                        getAxis().setMajorUnitScale(2);
                    }
                } else {
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                    getAxis().setMajorUnitScale(3);
                }
            } else {
                // 12 or more is divided by 12 and rounded up, e.g. 30 gives 3; at minor scale 2
                // that count is used as it is, else the larger of it and the minor unit, at scale
                // 3.
                int yearCount = unitsBetweenValues % 12 == 0 ? unitsBetweenValues / 12 : unitsBetweenValues / 12 + 1;
                if (getAxis().getMinorUnitScale() == 2) {
                    getAxis().setMajorUnit((double) yearCount);
                    getAxis().setMajorUnitScale(3);
                } else if (getAxis().getMinorUnit() <= yearCount) {
                    getAxis().setMajorUnit((double) yearCount);
                    getAxis().setMajorUnitScale(3);
                } else {
                    getAxis().setMajorUnit(getAxis().getMinorUnit());
                    getAxis().setMajorUnitScale(3);
                }
            }
        } else {
            // Any other base unit takes the larger of spacing and minor unit at scale 3.
            if (getAxis().getMinorUnit() <= unitsBetweenValues) {
                getAxis().setMajorUnit((double) unitsBetweenValues);
            } else {
                getAxis().setMajorUnit(getAxis().getMinorUnit());
            }

            getAxis().setMajorUnitScale(3);
        }

        getAxis().setMajorUnitFixed(true);
    }

    @Override
    protected void saveOptions() {
        getAxis().getSettings().setMajorUnit(getAxis().getMajorUnit());
        getAxis().getSettings().setMinorUnit(getAxis().getMinorUnit());
        getAxis().getSettings().setMajorUnitScale(getAxis().getMajorUnitScale());
        getAxis().getSettings().setMinorUnitScale(getAxis().getMinorUnitScale());
    }

    static double toDouble(Object val) {
        double returnValue = Double.NaN;
        if (val == null) {
            return returnValue;
        } else if (TypeConverter.isInstanceOf(val, String.class)) {
            String val1 = val.toString();
            if ("".equals(val1)) {
                return returnValue;
            } else {
                double[] val2 = {0.0d};
                boolean converted;
                {
                    boolean invokeResult = DoubleChecks.tryParse(val1, 111, CultureProvider.getDefaultProvider(), val2);
                    converted = invokeResult;
                }

                if (converted) {
                    returnValue = val2[0];
                }

                return returnValue;
            }
        } else if (!TypeConverter.isInstanceOf(val, Double.class) && !TypeConverter.isInstanceOf(val, Integer.class) && !TypeConverter.isInstanceOf(val, Boolean.class)) {
            if (TypeConverter.isInstanceOf(val, DateTime.class)) {
                return MathUtil.dateToSerial(TypeConverter.checkNotNull(val, DateTime.class).cloneValue().cloneValue(), false);
            } else {
                // A RuntimeException from the Int16 conversion is logged and the method returns
                // NaN instead of throwing.
                try {
                    returnValue = ValueConverter.toInt16(val);
                } catch (RuntimeException e) {
                    ExceptionLogger.log(e);
                }

                return returnValue;
            }
        } else {
            return ValueConverter.toDouble(val);
        }
    }

    @Override
    public ItemList<Float> getTickPositions() {
        ItemList<Float> tickPositions = new ItemList<>();
        int ticksCount = countSteps(getAxis().getSettings().getBaseUnit());
        float labelGap = isVertical() ? getVerticalExtent() : getLabelExtentTotal();
        double categoryWidth = (double) labelGap / (double) ticksCount;
        float gapSize = getAxis().getSettings().isReversed() ? labelGap : 0.0F;
        float currentPos = getAxis().getSettings().isReversed() ? labelGap : getStartOffset();

        for (int i = 0; i < items.size(); ++i) {
            int val = ValueConverter.toInt32(items.get_Item(i).getValue());
            if (getAxis().getSettings().isReversed()) {
                // The gap applied here was computed for the previous item, so on a forward axis
                // the first tick is at the start offset. With length 300 and 10 slots (width 30),
                // a label two base units before its next step puts the next tick 60 further on.
                currentPos -= gapSize;
            } else {
                currentPos += gapSize;
            }

            int next = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), val, false);
            gapSize = (float) (categoryWidth * (double) ChartLabelLayout.monthsOrDaysBetween(getAxis().getSettings().getBaseUnit(), next, val, TypeConverter.toInt32(getAxis().getMaxValue(), 14), false));
            tickPositions.addItem(currentPos);
        }

        return tickPositions;
    }

    @Override
    public ItemList<Float> getMinorPositions() {
        ItemList<Float> tickPositions = new ItemList<>();
        int ticksCount = countSteps(getAxis().getSettings().getBaseUnit());
        float labelGap = isVertical() ? getVerticalExtent() : getLabelExtentTotal();
        double categoryWidth = (double) labelGap / (double) ticksCount;
        float currentPos = getAxis().getSettings().isReversed() ? labelGap : 0.0F;
        int val = TypeConverter.toInt32(getAxis().getMinValue(), 14);
        int next = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), TypeConverter.toInt32(getAxis().getMinValue(), 14), false);

        boolean isMajorDivision;
        do {
            isMajorDivision = true;
            // Despite its name, majorVal is the next minor value; next holds the pending major
            // value.
            int majorVal = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMinorUnitScale(), TypeConverter.toInt32(getAxis().getMinorUnit(), 14), val, false);
            // minor ticks that coincide with a major tick are skipped
            if (majorVal == next) {
                isMajorDivision = false;
                next = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), next, false);
            }

            // If a minor value steps past the pending major value without matching it, the major
            // value moves on so later minor values are compared against the following major.
            if (majorVal >= next) {
                next = ChartLabelLayout.addDateUnits(getAxis().getSettings().getBaseUnit(), getAxis().getMajorUnitScale(), TypeConverter.toInt32(getAxis().getMajorUnit(), 14), next, false);
            }

            float stepSize = (float) (categoryWidth * (double) ChartLabelLayout.monthsOrDaysBetween(getAxis().getSettings().getBaseUnit(), majorVal, val, TypeConverter.toInt32(getAxis().getMaxValue(), 14), false));
            if (getAxis().getSettings().isReversed()) {
                currentPos -= stepSize;
            } else {
                currentPos += stepSize;
            }

            // The range test is inclusive; the first step that leaves 0 to labelGap is not added
            // and also ends the loop.
            if (isMajorDivision && (double) currentPos >= 0.0D && (double) currentPos <= (double) labelGap) {
                tickPositions.addItem(currentPos);
            }

            val = majorVal;
        } while ((double) currentPos >= 0.0D && (double) currentPos <= (double) labelGap);

        return tickPositions;
    }
}
