/*
 * Static helpers for the readers: converting a seconds interval to a date, copying a cell style
 * under a mode that decides which parts apply, reading a two-double message from a coded stream,
 * and reversing bytes in place. No state is shared apart from the fixed base date.
 */
package com.belvovio.metadata.internal.shapes;

class DataUtils {
    static CalendarDate baseDate = new CalendarDate(2001, 1, 1);

    /**
     * The interval is added as seconds to the 2001-01-01 base, and values at or beyond the bounds are
     * clamped to the max or min date.
     */
    static CalendarDate doubleToDate(double interval) {
        if (interval >= 252423993600.0d) {
            return CalendarDate.maxDate;
        }
        if (interval <= -63113904000.0d) {
            return CalendarDate.minDate;
        }
        // Seconds become fractional days, so 129600 seconds adds 1.5 days to the base.
        return baseDate.addDays(interval / 86400.0d);
    }

    /**
     * Mode 0 shows fill and line and applies text, applying color unless both colors are empty and
     * the weight is 0; mode 1 resets fill and text and applies color only when all three are set;
     * any other mode applies with default flags.
     */
    static void applyCellStyle(TableStyleElement srcStyle, TableStyleElement destStyle, int applyMode) {
        FlagSet flags = new FlagSet();
        if (applyMode == 0) {
            flags.setShowFill(true);
            flags.setShowLine(true);
            if (srcStyle.getForeColor() == DrawingColor.getEmpty() && srcStyle.getBackColor() == DrawingColor.getEmpty() && srcStyle.getWeight() == 0) {
                flags.setApplyColor(false);
            } else {
                flags.setApplyColor(true);
            }
            flags.setApplyText(true);
        } else if (applyMode == 1) {
            flags.setResetFill(true);
            flags.setResetText(true);
            if (srcStyle.getForeColor() != DrawingColor.getEmpty() && srcStyle.getBackColor() != DrawingColor.getEmpty() && srcStyle.getWeight() != 0) {
                flags.setApplyColor(true);
            }
        }
        if (srcStyle != null) {
            StyleApplier.apply(srcStyle, destStyle, flags);
        }
    }

    /**
     * Reads fields until a tag with field number 0 ends the message; field 1 fills index 0, field
     * 2 fills index 1, unknown fields are skipped by wire type, and a missing field stays 0.0.
     */
    static double[] readDoublePair(CodedInputStream stream) {
        double[] value = new double[2];
        stream.beginMessage();
        while (true) {
            FieldTag tag = stream.readTag();
            switch (tag.fieldNumber) {
                case 0:
                    return value;
                case 1:
                    value[0] = stream.readDouble();
                    break;
                case 2:
                    value[1] = stream.readDouble();
                    break;
                default:
                    stream.skipField(tag.wireType);
                    break;
            }
        }
    }

    static void reverseBytes(byte[] array) {
        int length = array.length;
        // Swaps mirrored pairs up to the midpoint; with length 5, indexes 0 and 4 then 1 and 3
        // swap while index 2 stays.
        for (int i = 0; i < length / 2; i++) {
            byte temp = array[i];
            array[i] = array[(length - 1) - i];
            array[(length - 1) - i] = temp;
        }
    }

    static void reverseByteRange(byte[] array, int index, int length) {
        if (index < 0 || length < 0 || index + length > array.length) {
            throw new IllegalArgumentException("Invalid range");
        }
        int start = index;
        int end = (index + length) - 1;
        // Walks inward from both ends of the range; index 2 with length 3 swaps indexes 2 and 4,
        // and a length of 0 or 1 changes nothing.
        while (start < end) {
            byte temp = array[start];
            array[start] = array[end];
            array[end] = temp;
            start++;
            end--;
        }
    }
}
