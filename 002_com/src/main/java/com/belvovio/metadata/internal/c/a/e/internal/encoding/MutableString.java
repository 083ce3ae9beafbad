/*
 * Wraps a single StringBuilder to give a mutable text buffer whose range methods take a start
 * index and a length, and most of whose methods return the same instance so calls can be chained.
 * Appends, inserts, removals and replacements all edit that one builder in place. Equality and
 * hashing are computed from its current text, so editing an instance already held in a hash-based
 * collection changes its hash. Range-taking methods check their arguments with subtraction tests
 * and throw the compat exceptions before touching the buffer. Formatting is handed to
 * StringHelper.formatInto, which writes back into this instance.
 */
package com.belvovio.metadata.internal.c.a.e.internal.encoding;

import com.belvovio.metadata.internal.compat.core.dotnet.system.QrSymbol;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.core.dotnet.system.exceptions.ImageData;
import com.belvovio.metadata.internal.c.a.e.internal.convert.NewLine;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

public final class MutableString {

    /**
     * The only state, package-private, so classes in this package can reach the builder directly.
     */
    final StringBuilder builder;

    public MutableString() {
        builder = new StringBuilder();
    }

    public MutableString(int capacity) {
        builder = new StringBuilder(capacity);
    }

    public MutableString(String value) {
        builder = new StringBuilder(value);
    }

    /**
     * The capacity is used only when it exceeds the text length; otherwise the builder is sized
     * from the value alone, so value "abc" with capacity 2 gives a builder holding "abc" and sized
     * from "abc".
     */
    public MutableString(String value, int capacity) {
        if (capacity > value.length()) {
            builder = new StringBuilder(capacity);
            builder.append(value);
        } else {
            builder = new StringBuilder(value);
        }
    }

    public int length() {
        return builder.length();
    }

    /**
     * Same result as length(); both read the builder's current length.
     */
    public int getLength() {
        return builder.length();
    }

    public void setLength(int value) {
        builder.setLength(value);
    }

    public char charAt(int index) {
        return builder.charAt(index);
    }

    public void setCharAt(int index, char ch) {
        builder.setCharAt(index, ch);
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * The second argument is a count, not an end index: substring(2, 3) on "abcdefg" returns
     * "cde".
     */
    public String substring(int startIndex, int length) {
        return builder.substring(startIndex, startIndex + length);
    }

    /**
     * Comparing lengths first lets buffers of different lengths fail without building two strings;
     * a null argument gives false.
     */
    public boolean contentEquals(MutableString another) {
        if (another == null) {
            return false;
        }

        if (getLength() == another.getLength() && StringHelper.equalsOrdinal(toString(), another.toString())) {
            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires an exact class match rather than instanceof, so only MutableString instances
        // can compare equal.
        if (obj == null || getClass() != obj.getClass()) return false;
        MutableString that = (MutableString) obj;
        return contentEquals(that);
    }

    @Override
    public int hashCode() {
        // content-based, to stay consistent with equals
        return builder.toString().hashCode();
    }

    /**
     * The count is converted to StringBuilder's end index; StringBuilder.delete clamps an end past
     * the length, so remove(3, 100) on "abcdef" leaves "abc".
     */
    public MutableString remove(int startIndex, int length) {
        builder.delete(startIndex, startIndex + length);
        return this;
    }

    public MutableString replaceChar(char oldChar, char newChar) {
        return replace(String.valueOf(oldChar), String.valueOf(newChar));
    }

    /**
     * Replaces every occurrence from left to right, and after each replacement the search resumes
     * just past the inserted text. Replacing "a" with "aa" in "aa" therefore yields "aaaa" instead
     * of rescanning the new characters.
     */
    public MutableString replace(String oldValue, String newValue) {
        int start = builder.indexOf(oldValue);
        while (start != -1) {
            builder.replace(start, start + oldValue.length(), newValue);
            start += newValue.length();
            start = builder.indexOf(oldValue, start);
        }
        return this;
    }

    /**
     * A null value is ignored, which also makes appendObject and appendLine skip null content.
     */
    public MutableString append(String value) {
        if (value == null) {
            return this;
        }
        builder.append(value);
        return this;
    }

    public MutableString appendInt(int value) {
        return append(Integer.toString(value));
    }

    public MutableString appendLong(long value) {
        return append(Long.toString(value));
    }

    public MutableString appendObject(Object value) {
        if (value == null) {
            return this;
        }
        return append(value.toString());
    }

    public MutableString appendChar(char value) {
        builder.append(value);
        return this;
    }

    /**
     * A negative count throws, and a count of zero appends nothing.
     */
    public MutableString appendRepeated(char value, int repeatCount) {
        if (repeatCount < 0) {
            throw new ArgumentOutOfRangeException();
        }
        for (int i = 0; i < repeatCount; i++) {
            builder.append(value);
        }
        return this;
    }


    /**
     * A null array is accepted only as an empty request at index 0. The bounds test uses
     * subtraction, so with length 5, start 3 and count 3 it throws because 3 > 5 - 3.
     */
    public MutableString appendChars(char[] value, int startIndex, int charCount) {
        if (value == null) {
            if (startIndex == 0 && charCount == 0) return this;
            throw new ArgumentNullException("value");
        }
        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount) {
            throw new ArgumentOutOfRangeException();
        }
        builder.append(value, startIndex, charCount);
        return this;
    }

    public MutableString appendRange(String value, int startIndex, int count) {
        if (value == null) {
            // a null string is only rejected when both the start and the count are non-zero
            if (startIndex != 0 && count != 0) throw new ArgumentNullException("value");
            return this;
        }
        if (count < 0 || startIndex < 0 || startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException();
        }
        // StringBuilder.append(CharSequence, start, end) takes an end index, hence startIndex +
        // count.
        builder.append(value, startIndex, startIndex + count);
        return this;
    }

    public MutableString appendNewLine() {
        return append(NewLine.value);
    }

    /**
     * With a null value only the line separator is appended, since append skips null.
     */
    public MutableString appendLine(String value) {
        return append(value).append(NewLine.value);
    }

    public MutableString appendFormat(String format, Object... args) {
        // The cast selects the provider overload and passes no provider.
        return appendFormat((QrSymbol) null, format, args);
    }

    public MutableString appendFormat(QrSymbol provider, String format, Object... args) {
        StringHelper.formatInto(this, provider, format, args);
        return this;
    }

    /**
     * Checks run in order: a null builder throws ImageData, then a null format is reported before
     * null args.
     */
    public static MutableString format(MutableString builder, String format, Object... args) {
        if (builder == null) {
            throw new ImageData();
        }
        if (format == null || args == null) {
            throw new ArgumentNullException(format == null ? "format" : "args");
        }
        return builder.appendFormat(format, args);
    }

    public MutableString insert(int startIndex, String value) {
        builder.insert(startIndex, value);
        return this;
    }

    public MutableString insertChar(int startIndex, char value) {
        builder.insert(startIndex, value);
        return this;
    }

    /**
     * repeatCount is checked before the null or empty test, so a negative count throws even for a
     * null value. Each copy is inserted at the same index and pushes earlier copies right; since
     * the copies are identical, inserting "ab" twice at index 1 into "xy" gives "xababy".
     */
    public MutableString insertRepeated(int startIndex, String value, int repeatCount) {
        if (repeatCount < 0) {
            throw new ArgumentOutOfRangeException();
        }
        if (value == null || StringHelper.equalsOrdinal(value, StringHelper.empty)) {
            return this;
        }
        for (int i = 0; i < repeatCount; i++) {
            insert(startIndex, value);
        }
        return this;
    }

    /**
     * All bounds are checked before anything is copied, so on failure the destination is left
     * unchanged; copying 2 chars from index 3 of a length-4 buffer fails because 4 - 2 < 3.
     */
    public void copyTo(int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (destination == null) {
            throw new ArgumentNullException("destination");
        }
        if (getLength() - count < sourceIndex || destination.length - count < destinationIndex || sourceIndex < 0 || destinationIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException();
        }
        for (int i = 0; i < count; i++) {
            destination[destinationIndex + i] = builder.charAt(sourceIndex + i);
        }
    }
}
