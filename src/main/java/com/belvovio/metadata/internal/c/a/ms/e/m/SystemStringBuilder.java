package com.belvovio.metadata.internal.c.a.ms.e.m;

import com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Date;

/**
 * A mutable string (System.Text.StringBuilder), backed by a {@link StringBuilder}. The format
 * methods take composite formats such as "{0}:{1}".
 */
public class SystemStringBuilder {
    private final StringBuilder builder;

    public SystemStringBuilder() {
        builder = new StringBuilder();
    }

    public SystemStringBuilder(int capacity) {
        builder = new StringBuilder(capacity);
    }

    public SystemStringBuilder(String value) {
        builder = new StringBuilder(value == null ? "" : value);
    }

    /** Appends the string; null appends nothing. */
    public SystemStringBuilder append(String value) {
        if (value != null) {
            builder.append(value);
        }
        return this;
    }

    /** Appends count characters of the string from startIndex. */
    public SystemStringBuilder append(String value, int startIndex, int count) {
        builder.append(value, startIndex, startIndex + count);
        return this;
    }

    /** Appends the character. */
    public SystemStringBuilder at(char value) {
        builder.append(value);
        return this;
    }

    /** Appends the string and a line terminator. */
    public SystemStringBuilder appendLine(String value) {
        return append(value).append(System.lineSeparator());
    }

    /** Appends the composite format with each item {n} replaced by args[n], in the current culture. */
    public SystemStringBuilder appendFormat(String format, Object... args) {
        return appendFormat(CultureInfo.getCurrentCulture(), format, args);
    }

    /** Appends the composite format with each item {n} replaced by args[n], in the given culture. */
    public SystemStringBuilder appendFormat(CultureInfo culture, String format, Object... args) {
        if (format == null || args == null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException(format == null ? "format" : "args");
        }
        int i = 0;
        int length = format.length();
        while (i < length) {
            char ch = format.charAt(i++);
            if (ch == '{' && i < length && format.charAt(i) == '{' || ch == '}' && i < length && format.charAt(i) == '}') {
                builder.append(ch);
                i++;
            } else if (ch == '{') {
                int end = format.indexOf('}', i);
                if (end < 0) {
                    throw new ArgumentException("Input string was not in a correct format.");
                }
                int index;
                try {
                    index = Integer.parseInt(format.substring(i, end).trim());
                } catch (NumberFormatException e) {
                    throw new ArgumentException("Input string was not in a correct format.", e);
                }
                if (index < 0 || index >= args.length) {
                    throw new ArgumentException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
                }
                builder.append(toString(args[index], culture));
                i = end + 1;
            } else if (ch == '}') {
                throw new ArgumentException("Input string was not in a correct format.");
            } else {
                builder.append(ch);
            }
        }
        return this;
    }

    private static String toString(Object value, CultureInfo culture) {
        if (value == null) {
            return "";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "True" : "False";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return Double.isNaN(d) ? "NaN" : d > 0 ? "Infinity" : "-Infinity";
            }
            String text = new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
            char separator = DecimalFormatSymbols.getInstance(CultureInfo.toLocale(culture)).getDecimalSeparator();
            return text.replace('.', separator);
        }
        if (value instanceof Date) {
            // a DateTime, in the invariant culture's general format
            return DateTime.fromDate((Date) value).toString();
        }
        return value.toString();
    }

    /** Replaces every occurrence of oldValue with newValue. */
    public SystemStringBuilder replace(String oldValue, String newValue) {
        String text = builder.toString().replace(oldValue, newValue == null ? "" : newValue);
        builder.setLength(0);
        builder.append(text);
        return this;
    }

    /** Removes count characters from startIndex. */
    public SystemStringBuilder remove(int startIndex, int count) {
        builder.delete(startIndex, startIndex + count);
        return this;
    }

    public int getLength() {
        return builder.length();
    }

    public void setLength(int length) {
        builder.setLength(length);
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
