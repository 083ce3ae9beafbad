/*
 * Decides whether a chart's category axis should be treated as a date axis, lays out its date
 * ticks, and scales value axes so their labels fit. For a date axis, buildDateCategories turns the
 * category values into date serials through tryGetSerialValue and stores those serials on every
 * series point. It then sets the axis bounds and base unit, lets fitDateAxisScale pick major and
 * minor units and a label rotation from the measured label size, and finally refills the axis's
 * major tick list. calculateValueAxisScale does the same fitting job for value axes by widening
 * the major unit step by step. The methods are static and keep no state of their own; they mutate
 * the Axis, its tick labels and the category and series lists reached through its ChartModel, so
 * the order of these writes matters.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.engine.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.core.engine.shapes.platform.system.drawing.Size;
import com.belvovio.metadata.internal.core.engine.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.core.engine.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.core.engine.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.security.streams.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds static helpers only; every result is either returned or written back onto the Axis, its
 * tick labels, or the chart model's category and series lists.
 */
class AxisTickLayout {

    // Marks an automatic category axis as a date axis when its first category is date-formatted
    // and every other non-empty category holds a numeric or date value
    private static void autoDetectDateAxis(Axis axis) {
        // Only category type 0 is examined; any other type means the axis kind was already chosen,
        // and it is left alone.
        if (axis.getCategoryType() != 0) return;
        ChartModel iChartDataModel = axis.getChartModel();
        ArrayList list = new ArrayList();
        ArrayList tickItems;
        ArrayList[] customTickItems;
        // Axis group 0 reads the primary category lists; any other group reads the secondary ones.
        if (axis.getAxisGroup() == 0){
            tickItems = iChartDataModel.getCategoryData().getPrimaryCategories();
            customTickItems = iChartDataModel.getCategoryData().getPrimaryCategoryLevels();
        }
        else {
            tickItems = iChartDataModel.getCategoryData().getSecondaryCategories();
            customTickItems = iChartDataModel.getCategoryData().getSecondaryCategoryLevels();
        }
        // Multi-level categories are never turned into a date axis.
        if (customTickItems != null) return;

        if (tickItems.size() <= 0) return;
        TickItem tickItem = (TickItem) tickItems.get(0);
        // The first category decides the format test: it must come from a cell whose format
        // category is 3 in isNumericCell. The remaining categories are only checked by value type.
        if (!tickItem.isLinkedToCell()) return;
        if (!isNumericCell(iChartDataModel.getFormatOptions(), tickItem.getCellReference(), tickItem.getValue())) return;

        boolean allNumeric = true;
        // Index 0 was already checked above. Example: [first, empty, empty] still leads to type 2,
        // because empty items are skipped.
        for (int i = 1; i < tickItems.size(); i++) {
            TickItem item = (TickItem) tickItems.get(i);
            if (!item.isEmpty()) {
                boolean Null = false;
                if (item.getValue() == null) Null = true;
                // A null value sets Null; equals is called on the empty string, not on the value.
                if ("".equals(item.getValue())) Null = true;
                if (Null == true) {
                    allNumeric = false;
                    break;
                } else {
                    boolean boolA = false;
                    // Only type codes 3, 9, 14 and 16 are accepted; these are the same codes that
                    // tryGetSerialValue converts directly rather than by parsing.
                    switch (TypeCodes.getTypeCode(item.getValue().getClass())) {
                        case 3:
                        case 9:
                        case 14:
                        case 16:
                            boolA = true;
                            break;
                    }
                    if (boolA == false) {
                        allNumeric = false;
                        break;
                    }
                }
            }
        }

        // With a single category the loop does not run, so the axis still becomes type 2 as long
        // as the first category passes.
        if (allNumeric) axis.setCategoryType(2);
    }

    // Tells whether the axis is, or would be detected as, a date axis
    static boolean usesDateUnits(Axis axis) {
        // Any non-zero type answers straight from the stored type, true only for 2, without
        // looking at the data.
        if (axis.getCategoryType() != 0) return axis.getCategoryType() == 2;
        ChartModel iChartDataModel = axis.getChartModel();
        ArrayList list = new ArrayList();
        ArrayList tickItems;
        ArrayList[] customTickItems;
        if (axis.getAxisGroup() == 0) {
            tickItems = iChartDataModel.getCategoryData().getPrimaryCategories();
            customTickItems = iChartDataModel.getCategoryData().getPrimaryCategoryLevels();
        } else {
            tickItems = iChartDataModel.getCategoryData().getSecondaryCategories();
            customTickItems = iChartDataModel.getCategoryData().getSecondaryCategoryLevels();
        }
        // The checks up to the loop mirror autoDetectDateAxis, but here they only answer the
        // question and never change the axis.
        if (customTickItems != null) return false;

        if (tickItems.size() <= 0) return false;
        TickItem tickItem = (TickItem) tickItems.get(0);
        if (!tickItem.isLinkedToCell()) return false;
        if (!isNumericCell(iChartDataModel.getFormatOptions(), tickItem.getCellReference(), tickItem.getValue())) return false;

        boolean otherTypes = false;
        boolean allNumeric = true;
        for (int i = 1; i < tickItems.size(); i++) {
            TickItem item = (TickItem)tickItems.get(i);
            if (!item.isEmpty()) {
                boolean Null = false;
                if (item.getValue() == null) Null = true;
                if ("".equals(item.getValue())) Null = true;
                // allNumeric is cleared by the first non-empty item after index 0, so it stays
                // true only when no such item exists; it really records whether any further value
                // was seen.
                allNumeric = false;
                if (Null == true) {
                    otherTypes = true;
                    break;
                } else {
                    boolean boolA = false;
                    switch (TypeCodes.getTypeCode(item.getValue().getClass())) {
                        case 3:
                        case 9:
                        case 14:
                        case 16:
                            boolA = true;
                            break;
                    }
                    if (boolA == false) {
                        otherTypes = true;
                        break;
                    }
                }
            }
        }
        // True needs at least one non-empty category after the first, all with an accepted type.
        // Example: [date, empty, 5] gives true, while [date] alone or [date, empty] gives false,
        // even though autoDetectDateAxis would mark those axes type 2.
        if (!otherTypes && !allNumeric) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isNumericCell(FormatOptions2 formatOptions2, String cellA1, Object value) {
        // A category with no cell reference never counts as numeric.
        if (cellA1 == null) return false;
        // The format index comes from the cell reference, and the category is then resolved
        // against the actual value, so one format index may yield different categories for
        // different values.
        int formatIndex = formatOptions2.getFormatIndex(cellA1, false);
        int category = formatOptions2.getFormatCategory(formatIndex, value);
        if (category == 3) return true;
        return false;
    }

    private static boolean isExcelDateFormat(int formatCode) {
        // Accepts codes 6 to 11, 24 to 26, 31 to 33 and 53 to 55 and rejects every other code; the
        // nested switches act as one switch over those ranges.
        switch (formatCode) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                switch (formatCode) {
                    case 24:
                    case 25:
                    case 26:
                        return true;
                    default:
                        switch (formatCode) {
                            case 31:
                            case 32:
                            case 33:
                                return true;
                            default:
                                switch (formatCode) {
                                    case 53:
                                    case 54:
                                    case 55:
                                        return true;
                                    default:
                                        return false;
                                }
                        }
                }
        }
    }

    // Builds the category serial values and the major tick positions of a date axis
    private static void buildDateCategories(RenderContext2 renderContext, Axis axis, PlotArea plotArea, int num4, SeriesCollection seriesCollection, boolean isVertical) throws Exception {
        ChartModel iChartDataModel = axis.getChartModel();
        // list is the axis's own majorTickValues, so clearing and filling it at the end rewrites
        // the axis's tick list directly.
        ArrayList list = axis.majorTickValues;
        new ArrayList();
        int num6;
        ArrayList tickItems;
        if (axis.getAxisGroup() == 0) {
            tickItems = iChartDataModel.getCategoryData().getPrimaryCategories();
        } else {
            tickItems = iChartDataModel.getCategoryData().getSecondaryCategories();
        }
        // num6 is the category count taken from the series collection. It caps how many categories
        // are kept and is the number of categories generated when no usable dates exist.
        num6 = tryUnitCount(seriesCollection.getCategories());
        boolean flag2 = false;
        // With no categories at all, the method goes straight to generating categories 1..num6.
        if (tickItems.size() == 0) {
            flag2 = true;
        }

        ArrayList list3 = new ArrayList();
        if (tickItems.size() > 0) {
            if (num6 < tickItems.size()) {
                // Trims the model's own category list in place to num6 entries; later loops
                // iterate tickItems, so this also limits how many series points get a category
                // value.
                ListUtil.removeRange(tickItems, num6, tickItems.size() - num6);
            }
            new ArrayList();
            // The clone is shallow, so the TickItem objects are shared and setValue below changes
            // the items in tickItems too.
            ArrayList list5 = (ArrayList)tickItems.clone();
            // Despite its name, allTextTicks stays true only when every item is empty; a single
            // non-empty item disables the numbering below.
            boolean allTextTicks = true;
            for (int i = 0; i < list5.size(); i++) {
                if (!((TickItem) list5.get(i)).isEmpty()) {
                    allTextTicks = false;
                    break;
                }
            }
            if (allTextTicks) {
                // Empty items are numbered starting at 1, each next number produced by
                // nextDateTick from the axis's base unit, major unit scale and major unit, so they
                // then convert like ordinary integer values.
                int num9 = 1;
                for (int i = 0; i < list5.size(); i++) {
                    ((TickItem) list5.get(i)).setValue(Integer.valueOf(num9));
                    num9 = AxisRenderer.nextDateTick(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), num9, iChartDataModel.isDate1904());
                }
            }

            for (int i = 0; i < list5.size(); i++) {
                TickItem item = (TickItem) list5.get(i);
                int num10 = 0;
                // A one-element array serves as the out parameter for tryGetSerialValue, which
                // writes the serial into index 0.
                int[] serialOut = {num10};
                Object object2 = item.getValue();
                boolean boolU = axis.getChartModel().isDate1904();
                boolean boolA3 = tryGetSerialValue(object2, boolU, serialOut);
                num10 = serialOut[0];
                if (boolA3) {
                    // Only successful conversions are collected; an empty item that fails
                    // conversion is skipped without clearing anything.
                    ListUtil.add(list3, Integer.valueOf(num10));
                } else if (!item.isEmpty()) {
                    // a value that is no date drops all categories in favour of generated ones
                    flag2 = true;
                    list3.clear();
                    tickItems.clear();
                    break;
                }
            }
        }

        if (flag2) {
            // The generated items get a format chosen by base unit: 1 gives M/d/yyyy, 2 gives
            // MMM-yy, and anything else gives yyyy.
            String str = "";
            if (axis.getBaseUnit() == 1) {
                str = "M/d/yyyy";
            } else if (axis.getBaseUnit() == 2) {
                str = "MMM-yy";
            } else {
                str = "yyyy";
            }

            // Generated categories take values and serials 1 to num6. With num6 = 3 the axis gets
            // items valued 1, 2 and 3, and list3 holds [1, 2, 3].
            for (int i = 1; i <= num6; i++) {
                TickItem item = new TickItem(null, i);
                item.setLinkedToCell(false);
                item.setFormatCode(str);
                ListUtil.add(tickItems, item);
                ListUtil.add(list3, Integer.valueOf(i));
            }
        }

        for (int i = 0; i < seriesCollection.getCount(); i++) {
            ChartSeries series = seriesCollection.getSeries(i);
            for (int counter = 0; counter < tickItems.size(); counter++) {
                // add(counter) may return null, in which case that point gets no category value;
                // in each series, point number counter takes the serial of category number
                // counter.
                DataPoint3 info3 = series.getPoints().add(counter);
                if (info3 != null) {
                    TickItem item = (TickItem)tickItems.get(counter);
                    int num17 = 0;
                    int[] num18 = {num17};
                    // The return value is ignored, so a value that does not convert stores the
                    // sentinel -10000 as the point's category value.
                    tryGetSerialValue(item.getValue(), axis.getChartModel().isDate1904(), num18);
                    num17 = num18[0];
                    info3.setCategoryValue((double)num17);
                }
            }
        }

        ArrayList list4 = new ArrayList();
        ListUtil.addAll(list4, list3);
        // A sorted copy keeps list3 in category order while giving direct access to the smallest
        // and largest serials.
        Collections.sort(list4);
        if (axis.isAutoMax() && (list4.size() > 0)) {
            int num19 = (Integer) list4.get(list4.size() - 1);
            // Bounds are converted with the base unit in effect now, before any automatic base
            // unit is detected below.
            axis.setMaxValue((double) AxisRenderer.toAxisDate(axis.getBaseUnit(), num19, iChartDataModel.isDate1904()));
        }
        if (axis.isAutoMin() && (list4.size() > 0)) {
            int num20 = (Integer) list4.get(0);
            axis.setMinValue((double) AxisRenderer.toAxisDate(axis.getBaseUnit(), num20, iChartDataModel.isDate1904()));
        }

        if (axis.isAutoBaseUnit() && (list4.size() > 0)) {
            // Uses the sorted serials, so gaps are measured between neighbouring dates rather than
            // in category order.
            int num20 = detectDateBaseUnit(list4, iChartDataModel.isDate1904());
            axis.setBaseUnit(num20);
        }

        // Must run after the bounds and base unit are set, since it reads min, max and base unit
        // to choose the major and minor units; the tick walk below depends on the units it picks.
        fitDateAxisScale(renderContext, axis, plotArea, num4, isVertical, flag2);
        int num22 = (int)axis.getMinValue();
        int num23 = (int)axis.getMaxValue();
        // For a base unit other than 1, the bounds are converted into the serial form of that unit
        // before the ticks are walked.
        if (axis.getBaseUnit() != 1) {
            num22 = AxisValueConverter.toUnitSerial(axis.getBaseUnit(), num22, iChartDataModel.isDate1904());
            num23 = AxisValueConverter.toUnitSerial(axis.getBaseUnit(), num23, iChartDataModel.isDate1904());
        }

        int currentUnitTick = num22;
        list.clear();
        // The minimum is always stored as the first tick, and each further tick comes from
        // nextDateTick applied to the previous one.
        ListUtil.add(list, Integer.valueOf(num22));
        int lastUnitTick = AxisRenderer.nextDateTick(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), currentUnitTick, iChartDataModel.isDate1904());
        double num28 = (double)num22;
        boolean flag3 = false;

        // When the previous tick plus the major unit is exactly 60 and nextDateTick returned 61,
        // the tick is pulled back to 60. Example: tick 57 with major unit 3 gives 57 + 3 = 60, so
        // a returned 61 becomes 60.
        flag3 = ((num28 + axis.getMajorUnit()) == 60.0);
        if (flag3 && (lastUnitTick == 61)) lastUnitTick = 60;
        // Ticks are added while they do not pass the maximum, so a tick equal to the maximum is
        // included.
        while (((num23) - (lastUnitTick)) >= 0) {
            ListUtil.add(list, Integer.valueOf(lastUnitTick));
            num28 = (double)lastUnitTick;
            lastUnitTick = AxisRenderer.nextDateTick(axis.getBaseUnit(), axis.getMajorUnitScale(), (int) axis.getMajorUnit(), lastUnitTick, iChartDataModel.isDate1904());
            flag3 = ((num28 + axis.getMajorUnit()) == 60.0);
            if (flag3 && (lastUnitTick == 61)) lastUnitTick = 60;
        }
    }

    // Derives the base unit (1 day, 2 month, 3 year) from the gaps between sorted serial dates
    private static int detectDateBaseUnit(List list, boolean is1904Dates) {
        // A single date gives 1; an empty list skips the loop and gives 3.
        if (list.size() == 1) return 1;
        int num = 3;
        int num2 = 28;
        for (int i = 0; i < list.size() - 1; i++) {
            CalendarDate date = AxisRenderer.toDate((int) ((Integer) list.get(i)), is1904Dates);
            CalendarDate date2 = AxisRenderer.toDate((int) ((Integer) list.get(i + 1)), is1904Dates);
            // Any neighbouring pair exactly 28 days apart sets 1 for good, because the month test
            // below only acts while the value is still 3.
            if (DateFormatter.areEqual(date.addDays(num2), date2)) {
                num = 1;
                continue;
            }
            // A pair exactly one month apart lowers 3 to 2; pairs matching neither test change
            // nothing. Example: a pair that is both 28 days and one month apart gives 1, because
            // the day test runs first and continue skips this line.
            if (DateFormatter.areEqual(date.addMonths(1), date2) && (num == 3)) num = 2;
        }
        return num;
    }

    // Converts a category value to a date serial number in num3[0]; -10000 when it has none
    static boolean tryGetSerialValue(Object num, boolean bool1, int[] num3) throws Exception {
        // The sentinel is written first, so every false return leaves -10000 unless tryParseSerial
        // writes something else.
        num3[0] = -10000;
        if (num == null) return false;
        switch (TypeCodes.getTypeCode(num.getClass())) {
            // Codes 3, 9 and 14 are converted by NumberConverter.toInt32 and report success.
            case 3:
            case 9:
            case 14:
                num3[0] = NumberConverter.toInt32(num);
                return true;
            case 16:
                num3[0] = AxisRenderer.toSerial((CalendarDate)num, bool1);
                // A date is accepted only when its serial is positive; a non-positive serial is
                // still left in num3[0].
                return num3[0] > 0;
            case 18:
                // Code 18 and every other code are handled the same way, by parsing through
                // MathUtil.tryParseSerial.
                return MathUtil.tryParseSerial(num, num3);
            default:
                return MathUtil.tryParseSerial(num, num3);
        }
    }

    // Picks date-axis units so that the tick labels fit along the plot area, rotating labels when allowed
    private static void fitDateAxisScale(RenderContext2 renderContext, Axis axis, PlotArea plotArea, int num4, boolean isVertical, boolean noValidDates) throws Exception {
        ChartModel iChartDataModel = axis.getChartModel();
        // num5 is the gap added to each label's extent and stays 0 throughout, so every fit test
        // compares the count times the label extent with the available length.
        float num5 = 0.0f;
        // Only the label of the maximum value is measured, and its size stands for every label.
        String text = AxisRenderer.formatValue(axis, Double.valueOf(axis.getMaxValue()));
        SizeF szfPlotArea = new SizeF(plotArea.getWidth(), plotArea.getHeight());
        boolean rotated = axis.getTickLabels().isAutoRotation();
        Size sizeF = TextLayout2.measureString(iChartDataModel.getGraphics(), text, 0, axis.getTickLabels().getFont(), szfPlotArea, 1, 1, iChartDataModel.getRenderSettings());
        float num6;
        float num7;
        // num6 is the available length along the axis, and num7 is the length one label takes
        // along it.
        if (isVertical) {
            num6 = plotArea.getHeight();
            num7 = sizeF.getHeight();
        } else {
            num6 = plotArea.getWidth();
            if (rotated == true) {
                num7 = sizeF.getWidth();
            } else if (axis.getTickLabels().getRotation() == 0) {
                num7 = sizeF.getWidth();
            } else if ((axis.getTickLabels().getRotation() != 90) && (axis.getTickLabels().getRotation() != -90)) {
                // A label at any other angle takes its height divided by the sine of the angle.
                // Example: height 12 at 30 degrees gives 12 / 0.5 = 24.
                num7 = (float)(sizeF.getHeight() / Math.sin((Math.abs(axis.getTickLabels().getRotation()) * 3.1415926535897931) / 180.0));
            } else {
                num7 = sizeF.getHeight();
            }
        }

        int num8 = (int)axis.getMaxValue();
        int num9 = (int)axis.getMinValue();
        int num10 = axis.getBaseUnit();
        int num12;
        // Crossing between categories or having bar series adds one slot; otherwise a count of 0
        // is raised to 1.
        if (axis.isCrossBetweenCategories() || iChartDataModel.hasBarSeries()) {
            int num11 = AxisRenderer.countBaseUnits(num10, num8, num9, axis.getChartModel().isDate1904());
            num12 = num11 + 1;
        } else {
            num12 = AxisRenderer.countBaseUnits(num10, num8, num9, axis.getChartModel().isDate1904());
            if (num12 == 0) num12 = 1;
        }

        if (axis.isAutoMajorUnit() && axis.isAutoMinorUnit()) {
            while (true) {
                // If every base-unit slot fits, each unit gets a major and a minor tick of one
                // base unit.
                if (num12 * (num7 + num5) < num6) {
                    axis.setMajorUnit(1.0);
                    axis.setMinorUnit(1.0);
                    axis.setMajorUnitScale(axis.getBaseUnit());
                    axis.setMinorUnitScale(axis.getBaseUnit());
                    return;
                }
                // Rotation is tried only when automatic rotation is on and noValidDates is false:
                // 0 becomes 45 and the fit is retried, 45 becomes 90 and the loop ends without
                // retesting, and any other angle ends it.
                if (!rotated || noValidDates) break;
                if (axis.getTickLabels().getRotation() == 0) {
                    axis.getTickLabels().setRotation(45);
                    num7 = (float)(sizeF.getHeight() / Math.sin((Math.abs(axis.getTickLabels().getRotation()) * 3.1415926535897931) / 180.0));
                    continue;
                } else if (axis.getTickLabels().getRotation() == 45) {
                    axis.getTickLabels().setRotation(90);
                    num7 = sizeF.getHeight();
                }
                break;
            }

            // num13 is how many labels fit, at least 1, and num14 is the base units per label,
            // rounded up. Example: length 400 and label 50 give 8 labels; 30 slots then give
            // ceil(30 / 8) = 4.
            int num13 = (int)(num6 / (num7 + num5));
            if (num13 == 0) num13 = 1;
            int num14 = (num12 % num13) == 0 ? (num12 / num13) : ((num12 / num13) + 1);
            // For days, num14 is snapped to steps: up to 2 as is, 3 to 7 to 7 days, 8 to 14 to 14
            // days, 15 to 30 to one month, up to 360 to ceil(num14 / 30) months, and beyond that
            // to ceil(num14 / 360) years. Example: num14 = 4 gives a major unit of 7 days.
            if (axis.getBaseUnit() == 1) {
                if (num14 <= 2) {
                    axis.setMajorUnit((double)num14);
                    axis.setMinorUnit(1.0);
                    axis.setMajorUnitScale(axis.getBaseUnit());
                    axis.setMinorUnitScale(axis.getBaseUnit());
                    return;
                } else if ((num14 > 2) && (num14 <= 7)) {
                    axis.setMajorUnit(7.0);
                    axis.setMinorUnit(1.0);
                    axis.setMajorUnitScale(axis.getBaseUnit());
                    axis.setMinorUnitScale(axis.getBaseUnit());
                    return;
                } else if ((num14 > 7) && (num14 <= 14)) {
                    axis.setMajorUnit(14.0);
                    axis.setMinorUnit(7.0);
                    axis.setMajorUnitScale(axis.getBaseUnit());
                    axis.setMinorUnitScale(axis.getBaseUnit());
                    return;
                } else if ((num14 > 14) && (num14 <= 30)) {
                    axis.setMajorUnit(1.0);
                    axis.setMinorUnit(1.0);
                    axis.setMajorUnitScale(2);
                    axis.setMinorUnitScale(2);
                    return;
                } else if ((num14 > 30) && (num14 <= 360)) {
                    int num15;
                    if ((num14 % 30) == 0) {
                        num15 = num14 / 30;
                    } else {
                        num15 = (num14 / 30) + 1;
                    }

                    axis.setMajorUnit((double)num15);
                    // The minor unit is half the major unit rounded down, but at least 1. Example:
                    // num14 = 95 gives ceil(95 / 30) = 4 months and a minor unit of 2.
                    if ((int)(axis.getMajorUnit() / 2.0) == 0) {
                        axis.setMinorUnit(1.0);
                    } else {
                        axis.setMinorUnit((int)(axis.getMajorUnit() / 2.0));
                    }

                    axis.setMajorUnitScale(2);
                    axis.setMinorUnitScale(2);
                    return;
                } else {
                    int num16;
                    if ((num14 % 360) == 0) {
                        num16 = num14 / 360;
                    } else {
                        num16 = (num14 / 360) + 1;
                    }

                    axis.setMajorUnit((double)num16);
                    if ((int)(axis.getMajorUnit() / 2.0) == 0) {
                        axis.setMinorUnit(1.0);
                    } else {
                        axis.setMinorUnit((int)(axis.getMajorUnit() / 2.0));
                    }

                    axis.setMajorUnitScale(3);
                    axis.setMinorUnitScale(3);
                    return;
                }
            } else if (axis.getBaseUnit() == 2) {
                // For months, fewer than 12 per label stays in months; otherwise it is rounded up
                // to whole years, so 14 months become 2 years.
                if (num14 < 12) {
                    axis.setMajorUnit((double)num14);
                    if ((int)(axis.getMajorUnit() / 2.0) == 0) {
                        axis.setMinorUnit(1.0);
                    } else {
                        axis.setMinorUnit((int)(axis.getMajorUnit() / 2.0));
                    }

                    axis.setMajorUnitScale(2);
                    axis.setMinorUnitScale(2);
                    return;
                } else {
                    int num17;
                    if ((num14 % 12) == 0) {
                        num17 = num14 / 12;
                    } else {
                        num17 = (num14 / 12) + 1;
                    }

                    axis.setMajorUnit((double)num17);
                    if ((int)(axis.getMajorUnit() / 2.0) == 0) {
                        axis.setMinorUnit(1.0);
                    } else {
                        axis.setMinorUnit((int)(axis.getMajorUnit() / 2.0));
                    }

                    axis.setMajorUnitScale(3);
                    axis.setMinorUnitScale(3);
                    return;
                }
            } else {
                // Any other base unit uses num14 directly as a count of years.
                axis.setMajorUnit((double)num14);
                if ((int)(axis.getMajorUnit() / 2.0) == 0) {
                    axis.setMinorUnit(1.0);
                } else {
                    axis.setMinorUnit((int)(axis.getMajorUnit() / 2.0));
                }

                axis.setMajorUnitScale(3);
                axis.setMinorUnitScale(3);
                return;
            }
        } else {
            if (axis.isAutoMajorUnit() && !axis.isAutoMinorUnit()) {
                // With a fixed minor unit, slots are counted in minor steps: the units of the
                // minor scale between min and max, divided by the minor unit and rounded.
                int num18 = MathUtil.roundToInt((double)(float)(AxisRenderer.countUnits(axis.getMinorUnitScale(), num8, num9, axis.getChartModel().isDate1904()) / axis.getMinorUnit()));
                if (axis.isCrossBetweenCategories() || iChartDataModel.hasBarSeries()) {
                    num18++;
                } else if (num18 == 0) {
                    num18 = 1;
                }

                while (true) {
                    // If every minor step fits, the major unit simply copies the minor unit and
                    // its scale.
                    if (num18 * (num7 + num5) < num6) {
                        axis.setMajorUnitScale(axis.getMinorUnitScale());
                        axis.setMajorUnit(axis.getMinorUnit());
                        return;
                    }
                    if (!rotated || noValidDates) break;
                    if (axis.getTickLabels().getRotation() == 0) {
                        axis.getTickLabels().setRotation(45);
                        num7 = (float)(sizeF.getHeight() / Math.sin((Math.abs(axis.getTickLabels().getRotation()) * 3.1415926535897931) / 180.0));
                        continue;
                    } else if (axis.getTickLabels().getRotation() == 45) {
                        axis.getTickLabels().setRotation(90);
                        num7 = sizeF.getHeight();
                    }
                    break;
                }

                // Once a rotation above 0 is in place, the label extent is doubled for the step
                // count below, so the rotated labels are spaced more widely.
                if (rotated && !noValidDates && (axis.getTickLabels().getRotation() > 0)) num7 *= 2.0f;

                int num19 = (int)(num6 / (num7 + num5));
                if (num19 == 0) num19 = 1;
                // num20 is the number of minor steps per label, rounded up the same way as num14
                // in the fully automatic branch.
                int num20 = (num18 % num19) == 0 ? (int)(num18 / num19) : ((int)(num18 / num19)) + 1;
                if (axis.getBaseUnit() == 1) {
                    if (num20 <= 2) {
                        // When the fixed minor scale is coarser than the base unit, the major unit
                        // copies the minor unit and scale instead of taking the day step.
                        if (axis.getMinorUnitScale() > axis.getBaseUnit()) {
                            axis.setMajorUnitScale(axis.getMinorUnitScale());
                            axis.setMajorUnit(axis.getMinorUnit());
                        } else {
                            axis.setMajorUnitScale(axis.getBaseUnit());
                            axis.setMajorUnit((double)num20);
                            // Otherwise the day step is raised to the minor unit when it would
                            // fall below it, so here a major tick is not shorter than a minor
                            // tick.
                            if ((double) axis.getMajorUnit() < axis.getMinorUnit()) axis.setMajorUnit(axis.getMinorUnit());
                        }
                    } else if ((num20 > 2) && (num20 <= 7)) {
                        if (axis.getMinorUnitScale() > axis.getBaseUnit()) {
                            axis.setMajorUnitScale(axis.getMinorUnitScale());
                            axis.setMajorUnit(axis.getMinorUnit());
                        } else {
                            axis.setMajorUnitScale(axis.getBaseUnit());
                            axis.setMajorUnit(7.0);
                            if ((double)(axis.getMajorUnit()) < axis.getMinorUnit()) axis.setMajorUnit(axis.getMinorUnit());
                        }
                    } else if ((num20 > 7) && (num20 <= 14)) {
                        if (axis.getMinorUnitScale() > axis.getBaseUnit()) {
                            axis.setMajorUnitScale(axis.getMinorUnitScale());
                            axis.setMajorUnit(axis.getMinorUnit());
                        } else {
                            axis.setMajorUnitScale(axis.getBaseUnit());
                            axis.setMajorUnit(14.0);
                            if ((double) axis.getMajorUnit() < axis.getMinorUnit()) axis.setMajorUnit(axis.getMinorUnit());
                        }
                    } else if ((num20 > 14) && (num20 <= 30)) {
                        // From 15 steps up, only a year minor scale is copied; otherwise months
                        // are used, raised to the minor unit only when the minor scale is also
                        // months.
                        if (axis.getMinorUnitScale() == 3) {
                            axis.setMajorUnitScale(axis.getMinorUnitScale());
                            axis.setMajorUnit(axis.getMinorUnit());
                        } else {
                            axis.setMajorUnitScale(2);
                            axis.setMajorUnit(1.0);
                            if (((double)axis.getMajorUnit()) < axis.getMinorUnit()) {
                                if (axis.getMinorUnitScale() == 2) {
                                    axis.setMajorUnit(axis.getMinorUnit());
                                }
                            }
                        }
                    } else if ((num20 > 30) && (num20 <= 360)) {
                        if (axis.getMinorUnitScale() == 3) {
                            axis.setMajorUnitScale(axis.getMinorUnitScale());
                            axis.setMajorUnit(axis.getMinorUnit());
                        } else {
                            axis.setMajorUnitScale(2);
                            axis.setMajorUnit((num20 % 30) == 0 ? ((int)(num20 / 30)) : (((int)(num20 / 30)) + 1));
                            if (axis.getMajorUnit() < axis.getMinorUnit() && axis.getMinorUnitScale() == 2) axis.setMajorUnit(axis.getMinorUnit());
                        }
                    } else {
                        // Beyond 360 steps the major unit is in whole years, raised to the minor
                        // unit only when the minor scale is years.
                        axis.setMajorUnit((num20 % 360) == 0 ? ((int)(num20 / 360)) : (((int)(num20 / 360)) + 1));
                        axis.setMajorUnitScale(3);
                        if (axis.getMajorUnit() < axis.getMinorUnit() && axis.getMinorUnitScale() == 3) axis.setMajorUnit(axis.getMinorUnit());
                    }
                    return;
                } else if (axis.getBaseUnit() == 2) {
                    // For months, a month minor scale gives the larger of the minor unit and num20
                    // in months; any other minor scale makes the major unit copy the minor unit,
                    // counted in years.
                    if (num20 < 12) {
                        if (axis.getMinorUnitScale() == 2) {
                            if (axis.getMinorUnit() <= num20) {
                                axis.setMajorUnit(num20);
                                axis.setMajorUnitScale(2);
                            } else {
                                axis.setMajorUnit(axis.getMinorUnit());
                                axis.setMajorUnitScale(2);
                            }
                        } else {
                            axis.setMajorUnit(axis.getMinorUnit());
                            axis.setMajorUnitScale(3);
                        }
                    } else {
                        // From 12 steps on, the count becomes years rounded up. A month minor
                        // scale takes those years directly; other scales take the larger of the
                        // minor unit and the year count.
                        int num21 = (num20 % 12) == 0 ? (num20 / 12) : ((num20 / 12) + 1);
                        if (axis.getMinorUnitScale() == 2) {
                            axis.setMajorUnit(num21);
                            axis.setMajorUnitScale(3);
                        } else {
                            if (axis.getMinorUnit() <= num21) {
                                axis.setMajorUnit(num21);
                                axis.setMajorUnitScale(3);
                            } else {
                                axis.setMajorUnit(axis.getMinorUnit());
                                axis.setMajorUnitScale(3);
                            }
                        }
                    }
                    return;
                } else {
                    // Any other base unit takes the larger of the minor unit and num20, in years.
                    if (axis.getMinorUnit() <= num20)
                        axis.setMajorUnit(num20);
                    else
                        axis.setMajorUnit(axis.getMinorUnit());
                    axis.setMajorUnitScale(3);
                    return;
                }
            } else if (!axis.isAutoMajorUnit() && axis.isAutoMinorUnit()) {
                // A fixed major unit gets a minor unit of half its size rounded down, at least 1,
                // on the same scale; without automatic rotation, or with noValidDates, nothing
                // else changes.
                axis.setMinorUnit((int)(axis.getMajorUnit() / 2.0) == 0 ? 1.0 : (int)(axis.getMajorUnit() / 2.0));
                axis.setMinorUnitScale(axis.getMajorUnitScale());
                if (rotated && !noValidDates) {
                    // Slots are counted here in major steps, adding one for between-category
                    // crossing or bar series and otherwise keeping at least one.
                    int num22 = MathUtil.roundToInt((double)(float)(AxisRenderer.countUnits(axis.getMajorUnitScale(), num8, num9, axis.getChartModel().isDate1904()) / axis.getMajorUnit()));
                    if (axis.isCrossBetweenCategories() || iChartDataModel.hasBarSeries()) {
                        num22++;
                    } else if (num22 == 0) {
                        num22 = 1;
                    }

                    // This loop ends through a rotation change or a return; if the labels
                    // overflow at a rotation other than 0 or 45 it stops at once.
                    while (num22 * (num7 + num5) > num6) {
                        if (axis.getTickLabels().getRotation() == 0) {
                            axis.getTickLabels().setRotation(45);
                            num7 = (float)(sizeF.getHeight() / Math.sin((Math.abs(axis.getTickLabels().getRotation()) * 3.1415926535897931) / 180.0));
                            continue;
                        } else if (axis.getTickLabels().getRotation() == 45) {
                            axis.getTickLabels().setRotation(90);
                            return;
                        }
                        break;
                    }
                    return;
                }
            } else if (rotated && !noValidDates) {
                // With both units fixed, only the rotation may change; the units themselves stay
                // as set.
                int num23 = MathUtil.roundToInt((double)(float)(AxisRenderer.countUnits(axis.getMajorUnitScale(), num8, num9, axis.getChartModel().isDate1904()) / axis.getMajorUnit()));
                if (axis.isCrossBetweenCategories() || iChartDataModel.hasBarSeries()) {
                        num23++;
                } else if (num23 == 0) {
                    num23 = 1;
                }

                while (num23 * (num7 + num5) > num6) {
                    if (axis.getTickLabels().getRotation() == 0) {
                        axis.getTickLabels().setRotation(45);
                        num7 = (float)(sizeF.getHeight() / Math.sin((Math.abs(axis.getTickLabels().getRotation()) * 3.1415926535897931) / 180.0));
                        continue;
                    } else if (axis.getTickLabels().getRotation() == 45) {
                        axis.getTickLabels().setRotation(90);
                        return;
                    }
                    break;
                }
                return;
            }
        }
    }

    // Converts the values of the given tick items into date serial numbers
    static ArrayList toSerialValues(List list, boolean bool1) throws Exception {
        // The result has one Integer per tick item, in the same order, holding -10000 for any
        // value that does not convert; bool1 goes to tryGetSerialValue unchanged.
        ArrayList list3 = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            int num5 = 0;
            int[] num2 = {num5};
            Object object1 = ((TickItem)list.get(i)).getValue();
            tryGetSerialValue(object1, bool1, num2);
            num5 = num2[0];
            Object object2 = num5;
            ListUtil.add(list3, object2);
        }
        return list3;
    }

    // Computes value-axis bounds and ticks, widening the major unit while the labels do not fit
    static void calculateValueAxisScale(RenderContext2 renderContext2, Axis axis, double num1, double num2, ArrayList list, int num4, PlotArea plotArea, boolean isVertical, ChartSeries series) throws Exception {
        axis.getChartModel();
        // When both inputs are 0, the axis gets maximum 10 and minimum 1, and num1 becomes 10 so
        // that the later steps see that maximum.
        if (num1 == num2 && num1 == 0.0) {
            axis.setMaxValue(10.0);
            num1 = 10;
            axis.setMinValue(1.0);
        }
        boolean flag = axis.isAutoMax();
        boolean flag2 = axis.isAutoMin();
        double num3 = 0.0;
        int num5 = 1;
        boolean flag3 = series.isPercentStacked();
        // For percent-stacked series, an automatic maximum snaps to 100 when num1 is exactly 100,
        // and an automatic minimum becomes 1 when num2 is at least 1.
        if (flag3) {
            if (num1 == 100.0 && axis.isAutoMax()) {
                axis.setMaxValue(100.0);
            }
            if (num2 >= 1.0 && axis.isAutoMin()) {
                axis.setMinValue(1.0);
            }
        }

        double num15 = 0.0;
        double num16 = 0.0;
        // One-element arrays act as out parameters for adjustAxisBounds; the third and fourth
        // start with num2 and num1, and the last starts with 1.
        double[] numArray = {0.0};
        double[] numArray2 = {0.0};
        double[] numArray3 = {num2};
        double[] numArray4 = {num1};
        double[] numArray5 = {0.0};

        int[] numArray6 = {1};
        adjustAxisBounds(numArray, numArray2, numArray3, numArray4, numArray5, numArray6, axis, isVertical);
        double num6 = numArray[0];
        double num7 = numArray2[0];
        double num8 = numArray3[0];
        double num9 = numArray4[0];
        double num10 = numArray5[0];
        int num11 = numArray6[0];

        // buildTickValues fills list from the step num10 and the values adjustAxisBounds produced,
        // plus the original num1 and num2 and the automatic and percent-stacked flags.
        buildTickValues(axis, num11, num10, num7, num6, list, num1, num2, flag, flag2, flag3);
        int num12 = measureLabelsSize(renderContext2, axis, isVertical, series, plotArea);
        int num17 = 0;
        int num13;
        // The available space comes from the inner plot area under a manual layout and from the
        // given plot area otherwise; a vertical axis uses the width and a horizontal one the
        // height.
        if (axis.getChartModel().hasManualLayout()) {
            if (isVertical == true) {
                num13 = (int)axis.getChartModel().getInnerPlotArea().getWidth();
            } else {
                num13 = (int)axis.getChartModel().getInnerPlotArea().getHeight();
            }
        } else {
            if (isVertical == true) {
                num13 = plotArea.getWidth();
            } else {
                num13 = plotArea.getHeight();
            }
        }

        // Each pass widens the step by 1, then rebuilds and remeasures the ticks. It stops when
        // the labels fit, three or fewer ticks remain, the major unit is not automatic or the
        // space is 0. Example: a step of 2 goes to 3, then 4.
        while ((((axis.isAutoMajorUnit()) && (list.size() > 3)) && (num12 > num13)) && (num13 != 0)) {
            num10++;
            buildTickValues(axis, num11, num10, num7, num6, list, num1, num2, flag, flag2, flag3);
            num12 = measureLabelsSize(renderContext2, axis, isVertical, series, plotArea);
        }

        // The first tick becomes the maximum and the last the minimum, both rounded; fewer than
        // two ticks leaves the axis bounds as they were.
        if (list.size() >= 2) {
            double num14 = MathUtil.roundValue(((Double) list.get(0)).doubleValue());
            axis.setMaxValue(num14);
            num14 = MathUtil.roundValue(((Double) list.get(list.size() - 1)).doubleValue());
            axis.setMinValue(num14);
            if (axis.isAutoMajorUnit()) axis.setMajorUnit(MathUtil.roundValue(num10));
            // An automatic minor unit takes the major unit's value.
            if (axis.isAutoMinorUnit()) axis.setMinorUnit((double)axis.getMajorUnit());
        }
	}
}
