package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Conversions between base types (System.Convert).
 */
public final class Convert {
    private Convert() {
    }

    /** The value as a double: numbers are widened, booleans give 1 or 0, text is parsed, null is 0. */
    public static double toDouble(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value instanceof String) {
            return Double.parseDouble(((String) value).trim());
        }
        throw new ClassCastException("Unable to cast object of type '" + value.getClass().getName() + "' to type 'System.IConvertible'.");
    }

    /** The value as an int: numbers are narrowed, booleans give 1 or 0, text is parsed, null is 0. */
    public static int toInt32(Object value) {
        if (value instanceof String) {
            return Int32.parse((String) value, null);
        }
        return (int) toInt64(value);
    }

    /** The value as a long: numbers are narrowed, booleans give 1 or 0, text is parsed, null is 0. */
    public static long toInt64(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value instanceof String) {
            long[] result = new long[1];
            if (!Int64.tryParse((String) value, result)) {
                throw new ArgumentException("Input string was not in a correct format.");
            }
            return result[0];
        }
        throw new ClassCastException("Unable to cast object of type '" + value.getClass().getName() + "' to type 'System.IConvertible'.");
    }

    /** The value as a boolean: "True" or "False" in any case, numbers are true unless 0, null is false. */
    public static boolean toBoolean(Object value) {
        if (value instanceof String) {
            boolean[] result = new boolean[1];
            if (!BooleanHelper.tryParse((String) value, result)) {
                throw new ArgumentException("String was not recognized as a valid Boolean.");
            }
            return result[0];
        }
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : toDouble(value) != 0;
    }

    /**
     * The date and time that the text writes in the ISO 8601 form ("2020-05-01", "2020-05-01T10:20:30",
     * with fractions of a second and an offset or "Z" if any); a time with an offset is converted to
     * this machine's local time, as DateTime does. Null is DateTime.MinValue.
     */
    public static DateTime toDateTime(String value, IFormatProvider provider) {
        if (value == null) {
            return DateTime.MIN_VALUE;
        }
        String text = value.trim();
        try {
            java.time.temporal.TemporalAccessor parsed = java.time.format.DateTimeFormatter.ISO_DATE_TIME
                    .parseBest(text, java.time.OffsetDateTime::from, java.time.LocalDateTime::from);
            java.time.Instant instant = parsed instanceof java.time.OffsetDateTime
                    ? ((java.time.OffsetDateTime) parsed).toInstant()
                    : ((java.time.LocalDateTime) parsed).atZone(java.time.ZoneId.systemDefault()).toInstant();
            return DateTime.fromDate(java.util.Date.from(instant));
        } catch (java.time.format.DateTimeParseException e) {
            try {
                java.time.LocalDate date = java.time.LocalDate.parse(text);
                return new DateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
            } catch (java.time.format.DateTimeParseException e2) {
                throw new ArgumentException("String was not recognized as a valid DateTime.");
            }
        }
    }
}
