package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.DateTime;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.TimeSpan;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;

/**
 * Utilities for math support
 */
class MathUtil extends ChartRendererBase {
    /// <summary>
    /// Rounds up and converts to an integer using 14 digits.
    /// </summary>
    /// <param name="value">Source value.</param>
    /// <returns>Rounded value.</returns>
    static int roundCeilingTo14(double value) {
        // The value is rounded up before the conversion, so any fractional part moves it to the
        // next integer upward.
        return TypeConverter.toInt32(MathHelper.ceiling(value), 14);
    }

    /// <summary>
    /// Rounds down and converts to an integer using 14 digits.
    /// </summary>
    /// <param name="value">Source value.</param>
    /// <returns>Rounded value.</returns>
    static int roundFloorTo14(double value) {
        // The value is rounded down before the conversion, so any fractional part moves it to the
        // next integer downward.
        return TypeConverter.toInt32(MathHelper.floor(value), 14);
    }

    /// <summary>
    /// Rounds to the nearest integer using 14 digits.
    /// </summary>
    /// <param name="value">Source value.</param>
    /// <returns>Rounded value.</returns>
    static int roundHalfUpTo14(double value) {
        // Adding 0.5 before the conversion is what rounds this to the nearest integer, instead of
        // calling ceiling or floor.
        return TypeConverter.toInt32(value + 0.5, 14);
    }

    /// <summary>
    /// Adjusts point width according rounding rules.
    /// </summary>
    /// <param name="columns">List of series.</param>
    /// <param name="host">Split axis.</param>
    /// <param name="span">Range of span.</param>
    /// <param name="width">Range of width.</param>
    static void adjustCellWidths(ItemList<ChartSeries> columns, ChartSeries host, WidthRange span, WidthRange width) {
        // Without a split axis, and for hidden or bubble charts, point widths are left untouched.
        if (host == null || (ChartTypeChecker.isHiddenType(host.getChartInfo().getType()) || ChartTypeChecker.isBubbleType(host.getChartInfo().getType()))) {
            return;
        }

        // Offsets are rounded only for stacked charts, and only when span rounding is enabled.
        if (span.getRounding() != null && span.getRounding().isEnabled() && ChartTypeChecker.isStackedType(host.getChartInfo().getType())) {
            //stacked types of charts
            for (int x = 0; x < columns.size(); x++) {
                for (int y = 0; y < columns.get_Item(x).getPoints().size(); y++) {
                    PageList point = (PageList) columns.get_Item(x).getPoints().get_Item(y);
                    if (point != null) {
                        // A point whose rounded value would be zero or negative is hidden rather
                        // than rescaled. The same applies to widths below.
                        if (point.getLineOffset() > 0) {
                            point.setLineOffset(MathHelper.scale(point.getLineOffset(), span.getRounding().getDigits()));
                        } else {
                            point.setForceInvisible(true);
                        }
                    }
                }
            }
        }

        // Width rounding applies to every chart type that got past the early return, not only
        // stacked ones.
        if (width.getRounding() != null && width.getRounding().isEnabled()) {
            for (int x = 0; x < columns.size(); x++) {
                for (int y = 0; y < columns.get_Item(x).getPoints().size(); y++) {
                    PageList point = (PageList) columns.get_Item(x).getPoints().get_Item(y);
                    if (point != null) {
                        if (point.getLineWidth() > 0) {
                            point.setLineWidth(MathHelper.scale(point.getLineWidth(), width.getRounding().getDigits()));
                        } else {
                            point.setForceInvisible(true);
                        }
                    }
                }
            }
        }
    }

    /// <summary>
    /// Returns the number of significant digits for source.
    /// </summary>
    /// <param name="value">Source value.</param>
    /// <returns>Number of significant digits.</returns>
    static int countSignificantDigits(double value) {
        // Digits are counted after this separator, so it has to match the one formatDouble writes.
        char decSep = ValueConverter.parseChar(NumberFormatInfo.getInvariantInfo().getCurrencyDecimalSeparator());
        // The result is one plus the number of fraction digits, capped at 15. For example, "1.25"
        // gives 3, and "12345" gives 1.
        int count = 1;
        String digits = "";
        String sval = DoubleChecks.formatDouble(value);

        // Check scientific number
        int pos = StringHelper.indexOfOrdinal(sval, "E");
        int pos1 = StringHelper.indexOfOrdinal(sval, "e");
        // Exponent form is rewritten as plain positional digits, so the separator count below also
        // works for it.
        if (pos > 0 || pos1 > 0) {
            String[] v = pos > 0 ? StringHelper.splitChar(sval, 'E') : StringHelper.splitChar(sval, 'e');
            if (v[0].charAt(0) == '-') {
                v[0] = StringHelper.substringFromIndex(v[0], 1); // create number as string without '-'
            }
            pos = StringHelper.indexOfChar(v[0], decSep); // get position of decimal separator
            pos1 = MathHelper.abs(ValueConverter.parseInt32(v[1])); // get power
            digits = pos > 0 ? StringHelper.concat(StringHelper.substringRange(v[0], 0, pos), StringHelper.substringFromIndex(v[0], pos + 1)) : v[0]; // get digits as string
            // parse value of exponent and format double as string by pattern fraction * pow ^ 10
            if (v[1].charAt(0) == '-') {
                // For a negative exponent, the mantissa digits move right of the separator. For
                // example, "1.5E-05" gives digits "15" and 5 zeros, which becomes "0.000015",
                // giving a count of 7.
                pos1 -= pos > 0 ? pos - 1 : digits.length() - 1;
                if (pos1 > 0) {
                    while (pos1 > 0) {
                        digits = StringHelper.concat("0", digits);
                        pos1--;
                    }
                    digits = StringHelper.joinObjects(CharHelper.charToString(digits.charAt(0)), decSep, StringHelper.substringFromIndex(digits, 1));
                } else if (pos1 < 0) {
                    digits =
                            pos > 0 ? StringHelper.joinObjects(StringHelper.substringRange(digits, 0, pos + pos1), decSep, StringHelper.substringFromIndex(digits, pos + pos1)) :
                            StringHelper.joinObjects(StringHelper.substringRange(digits, 0, digits.length() + pos1), decSep, StringHelper.substringFromIndex(digits, digits.length() + pos1));
                }
            } else {
                // For a positive exponent, zeros are appended and no separator remains, so the
                // count stays at 1.
                while (pos1 > 0) {
                    digits = StringHelper.concat(digits, "0");
                    pos1--;
                }
            }
            sval = digits;
        }

        // Check decimal separator
        pos = StringHelper.indexOfCharAt(sval, decSep, 0);
        // A separator at index 0 is not counted.
        if (pos > 0) {
            for (pos1 = pos + 1; pos1 < sval.length(); pos1++) {
                count++;
            }
        }

        // if number digits is more 15 then number should be displayed as scientific, because max accuracy of double is 15 digits
        if (count > 15) {
            count = 15;
        }
        return count;
    }

    /// <summary>
    /// Subtracts using precission.
    /// </summary>
    /// <param name="value1">Value1</param>
    /// <param name="value2">Value2</param>
    /// <returns>Result value</returns>
    static double subtractWithPrecision(double value1, double value2) {
        int s1 = countSignificantDigits(value1);
        int s2 = countSignificantDigits(value2);
        // The difference is rounded to the larger fraction-digit count of the two operands. For
        // example, 0.3 - 0.1 rounds to 2 places and gives 0.2, not 0.19999999999999998.
        return MathHelper.round(value1 - value2, s1 > s2 ? s1 : s2);
    }

    /// <summary>
    /// Adds using precission.
    /// </summary>
    /// <param name="value1">Value1</param>
    /// <param name="value2">Value2</param>
    /// <returns>Result value</returns>
    static double addWithPrecision(double value1, double value2) {
        int s1 = countSignificantDigits(value1);
        int s2 = countSignificantDigits(value2);
        int s = s1 > s2 ? s1 : s2;
        // countSignificantDigits already returns a value between 1 and 15, so these clamps only
        // guard the range that round accepts.
        if (s > 15) {
            s = 15;
        }
        if (s < 0) {
            s = 0;
        }
        return MathHelper.round(value1 + value2, s);
    }

    /// <summary>
    /// Distributes span.
    /// </summary>
    /// <param name="span">Current span.</param>
    /// <param name="width">Resulted span.</param>
    /// <param name="points">List of points.</param>
    /// <param name="seriesCount">Number of series to take into account.</param>
    /// <param name="index">Index of point.</param>
    /// <param name="maxSpan">Maximum width.</param>
    /// <param name="minSpan">Minimum width.</param>
    /// <returns>Remain point.</returns>
    static boolean distributeSpan(double[] span, double[] width, ItemList<ChartSeries> points, int seriesCount, int index, double maxSpan, double minSpan) {
        width[0] = 0;
        double maxSp = 0;
        double minSp = 0;

        // A non-negative span stacks on the non-negative widths of the first seriesCount series,
        // up to maxSpan. A negative span stacks on the negative widths, down to minSpan.
        if (span[0] >= 0) {
            if (span[0] > 0 && maxSpan <= 0 || span[0] == 0 && maxSpan < 0) {
                span[0] = 0;
                width[0] = 0;
                return false;
            }

            for (int x = 0; x < seriesCount; x++) {
                PageList point = (PageList) points.get_Item(x).getPoints().get_Item(index);
                if (point != null) {
                    maxSp = point.getLineWidth();
                    if (maxSp >= 0) {
                        // If the stacked widths alone pass the limit, the width is clamped to that
                        // limit and no span is left to distribute.
                        if (!(width[0] + maxSp <= maxSpan)) {
                            width[0] = maxSpan;
                            span[0] = 0;
                            return false;
                        }
                        width[0] += maxSp;
                    }
                }
            }

            if (span[0] + width[0] <= maxSpan) {
                width[0] += span[0];
            } else {
                // The span is trimmed so the total ends exactly at the limit. For example, widths
                // 2 and 3, a span of 4 and a maxSpan of 7 give a span of 2 and a width of 7.
                span[0] = maxSpan - width[0];
                width[0] = maxSpan;
            }
        } else {
            if (span[0] < 0 && minSpan >= 0 || span[0] == 0 && minSpan > 0) {
                span[0] = 0;
                width[0] = 0;
                return false;
            }

            for (int x = 0; x < seriesCount; x++) {
                PageList point = (PageList) points.get_Item(x).getPoints().get_Item(index);
                if (point != null) {
                    minSp = point.getLineWidth();
                    if (minSp < 0) {
                        if (!(width[0] + minSp >= minSpan)) {
                            width[0] = minSpan;
                            span[0] = 0;
                            return false;
                        }
                        width[0] += minSp;
                    }
                }
            }

            if (span[0] + width[0] >= minSpan) {
                width[0] += span[0];
            } else {
                span[0] = minSpan - width[0];
                width[0] = minSpan;
            }
        }

        return true;
    }

    /// <summary>
    /// Calculates sum in the list of points.
    /// </summary>
    /// <param name="points">List of points.</param>
    /// <param name="index">Index of point.</param>
    /// <returns>Summary of points.</returns>
    static double sumColumn(ItemList<ChartSeries> points, int index) {
        double sum = 0;

        // Unlike distributeSpan, every series in the list is summed. Null points are skipped.
        for (int x = 0; x < points.size(); x++) {
            PageList point = (PageList) points.get_Item(x).getPoints().get_Item(index);
            if (point != null) {
                sum += MathHelper.nonNegative(point.getLineWidth());
            }
        }

        return sum;
    }

    /// <summary>
    /// Distributes span by ratio of total width.
    /// </summary>
    /// <param name="span">Current span.</param>
    /// <param name="width">Resulted span.</param>
    /// <param name="points">List of points.</param>
    /// <param name="series">Number of series to take into account.</param>
    /// <param name="index">Index of point.</param>
    /// <param name="totalWidth">Total width of span.</param>
    /// <param name="wr">Range of widths.</param>
    /// <returns>Remain point.</returns>
    static boolean distributeSpanByRatio(
            double[] span, double[] width, ItemList<ChartSeries> points, int series, int index,
            double totalWidth, WidthRange wr
    ) {
        // The limits are percentages of totalWidth. For example, a max of 80 with a total of 50
        // gives a maxSpan of 40.
        return distributeSpan(span, width, points, series, index, wr.getMaxPercent() * totalWidth / 100, wr.getMinPercent() * totalWidth / 100);
    }

    static boolean isEmptyBounds(Rectangle2 bounds) {
        // A width or height that is zero, negative or NaN counts as empty.
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            return false;
        }
        return true;
    }


    static Rectangle2 copyRectangle(Rectangle2 rect) {
        // A new instance is built so that later changes to the copy do not affect rect.
        return new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /// <summary>
    /// Converts OADate double value to DateTime.
    /// </summary>
    /// <param name="value">Source value.</param>
    /// <param name="base1904">Is 1904 base enabled.</param>
    /// <returns>DateTime instance.</returns>
    static DateTime toDateTime(double value, boolean base1904) {
        // Serials past the last representable day are clamped to MAX_OA_DATE instead of being
        // passed to fromOADate.
        if (value > 2958465.99) {
            return DateTime.MAX_OA_DATE;
        }

        if (base1904) {
            // This shifts a 1904-based serial onto the 1900-based scale that fromOADate uses.
            value += 1462; // Date correction

        }
        if (value < 60) {
            // Serials below 60 are counted from 1899-12-31, one day later than the OA base, so
            // they are moved up by a day.
            value += 1;
        }

        return DateTime.fromOADate(value);
    }

    /// <summary>
    /// Converts DateTime instance to internal double value.
    /// </summary>
    /// <param name="value">Source value.</param>
    /// <param name="base1904">Is 1904 base enabled.</param>
    /// <returns>Double OADate value.</returns>
    static double toOADate(DateTime value, boolean base1904) {
        if (base1904) {
            // In the 1904 system, dates before 1904-01-01 return -1. A time of day stays as a
            // fraction.
            double ts = DateTime.subtract(value, new DateTime(1904, 1, 1)).getTimeSpan().getTotalDays();
            if (ts < 0) {
                return -1;
            }
            return ts;
        } else {
            new DateTime();
            new DateTime();

            // Dates after 1900-03-01 are counted from 1899-12-30, earlier ones from 1899-12-31
            TimeSpan span = DateTime.subtract(value, new DateTime(1900, 3, 1)).getTimeSpan();
            DateTime baseDate;
            // 1900-03-01 at midnight gives zero days, so it takes the 1899-12-31 base.
            if (span.getTotalDays() > 0) {
                baseDate = new DateTime(1899, 12, 30);
            } else {
                baseDate = new DateTime(1899, 12, 31);
            }

            //if the value is greater than the maximum date for oa, return -1.
            DateTime.subtract(new DateTime(9999, 12, 31, 23, 59, 59, 999), value).assignTo(span);
            if (span.getTotalDays() < 0) {
                return -1;
            }

            DateTime.subtract(value, baseDate).assignTo(span);

            //if the value is less than the minimum date for oa, return -1.
            if (span.getTotalDays() < 0) {
                return -1;
            }

            double days = span.getTotalDays();

            //1900-03-01 is counted from 1899-12-31 and gets one extra day
            if (value.getYear() == 1900 && value.getMonth() == 3 && value.getDay() == 1) {
                // At midnight, 1900-03-01 is 60 days from 1899-12-31, and the extra day makes it
                // 61. That matches 1900-03-02, which is 62 from 1899-12-30. Serial 60 is never
                // produced, and 1900-02-28 is 59.
                days += 1;
            }

            return days;
        }
    }

    public void copyTo(MathUtil dest) {
    }

    public MathUtil copy() {
        MathUtil dest = new MathUtil();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * MathUtil holds no fields, so any two instances compare equal.
     */
    private boolean equalsState(MathUtil other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof MathUtil == false) return false;
        return this.equalsState((MathUtil) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
