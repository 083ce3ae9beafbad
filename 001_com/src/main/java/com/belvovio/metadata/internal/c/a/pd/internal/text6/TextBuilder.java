package com.belvovio.metadata.internal.c.a.pd.internal.text6;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.CultureInfo2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.annotation.IndexerName;

/**
 * .NET StringBuilder analog for implementing a portable definition of
 * StringBuilder in Java.
 *
 */
@Experimental
public final class TextBuilder {
    private int length;
    private char[] chars;
    private String cachedString;
    private int maxCapacity;
    private static final int DEFAULT_CAPACITY = 16;

    public TextBuilder(String value, int startIndex, int length, int capacity) {
        this(value, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    private TextBuilder(String value, int startIndex, int length, int capacity, int maxCapacity) {
        if (null == value) {
            value = "";
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex cannot be less than zero.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", length, "Length cannot be less than zero.");
        }

        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity", capacity, "capacity must be greater than zero.");
        }

        if (maxCapacity < 1) {
            throw new ArgumentOutOfRangeException2("maxCapacity", "maxCapacity is less than one.");
        }

        if (capacity > maxCapacity) {
            throw new ArgumentOutOfRangeException2("capacity", "Capacity exceeds maximum capacity.");
        }

        // Written as a subtraction so that startIndex + length cannot overflow int. A length
        // longer than the string makes the right side negative, so the call always throws.
        if (startIndex > value.length() - length) {
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex and length must refer to a location within the string.");
        }

        // Zero capacity means the default 16 when maxCapacity allows more. Otherwise the buffer
        // starts empty and the cached string is the empty string.
        if (capacity == 0) {
            if (maxCapacity > DEFAULT_CAPACITY) {
                capacity = DEFAULT_CAPACITY;
            } else {
                //the only possible string is String.Empty
                chars = new char[0];
                cachedString = StringHelper.Empty;
            }
        }

        this.maxCapacity = maxCapacity;

        if (chars == null) {
            // The buffer holds at least the copied substring, even when capacity is smaller.
            chars = new char[length > capacity ? length : capacity];
        }

        if (length > 0) {
            writeString(0, value, startIndex, length);
        }

        this.length = length;
    }

    public TextBuilder() {
        // null selects the String overload. That gives a zero-length buffer, the empty cached
        // string and maxCapacity Integer.MAX_VALUE.
        this(null);
    }

    public TextBuilder(int capacity) {
        this(StringHelper.Empty, 0, 0, capacity);
    }

    public TextBuilder(int capacity, int maxCapacity) {
        this(StringHelper.Empty, 0, 0, capacity, maxCapacity);
    }

    public TextBuilder(String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }

        this.length = value.length();
        // toCharArray returns a fresh array, so later writes to the buffer never touch the string
        // held in cachedString.
        this.chars = value.toCharArray();
        this.cachedString = value;
        this.maxCapacity = Integer.MAX_VALUE;
    }

    public TextBuilder(String value, int capacity) {
        // A null value becomes an empty string with length 0, so only capacity shapes the buffer.
        this(value == null ? "" : value, 0, value == null ? 0 : value.length(), capacity);
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getCapacity() {
        // A zero-length buffer comes from an empty string, or from a zero capacity with
        // maxCapacity of 16 or less. It reports min(maxCapacity, 16) rather than 0.
        if (chars.length == 0) {
            //the only possible value of chars is String.Empty array
            return Math.min(maxCapacity, DEFAULT_CAPACITY);
        }

        return chars.length;
    }

    public void setCapacity(int capacity) {
        if (capacity < this.length) {
            throw new ArgumentException2("Capacity must be larger than length");
        }

        if (capacity > this.maxCapacity) {
            throw new ArgumentOutOfRangeException2("value", "Should be less than or equal to MaxCapacity");
        }

        grow(capacity);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int newLength) {
        if (newLength < 0 || newLength > maxCapacity) {
            throw new ArgumentOutOfRangeException2();
        }

        if (newLength == length) {
            return;
        }

        // Shrinking only needs the cached string dropped. grow with a size no larger than the
        // buffer reallocates nothing, and chars past the new length stay in the buffer unseen.
        if (newLength < length) {
            grow(newLength);
            length = newLength;
            return;
        }

        // Growing pads with one '\0' char per new position.
        this.append('\0', newLength - this.length);
    }

    @IndexerName(name = "Chars")
    public char charAt(int index) {
        if (index >= this.length || index < 0) {
            throw new IndexOutOfRangeException();
        }

        return chars[index];
    }


    @IndexerName(name = "Chars")
    public void setCharAt(int index, char value) {
        if (index >= this.length || index < 0) {
            throw new IndexOutOfRangeException();
        }

        // A non-null cached string would go stale after the write, so it is dropped first; grow
        // with the current length does not reallocate.
        if (this.cachedString != null)
        {
            grow(this.length);
        }

        setChar(index, value);
    }

    /**
     * In contrast to .NET StringBuilder this method will return String object
     * representing state of this object at the point this method were called.
     * It is because in Java String is immutable and we can completely change
     * state of this object.
     *
     * @return string representing current state of TextBuilder
     */
    @Override
    public String toString() {
        // An empty builder returns the empty string without caching it.
        if (this.length == 0) {
            return StringHelper.Empty;
        }

        if (this.cachedString == null) {
            // The result is cached until the next mutation; when the buffer is exactly full, the
            // whole array is used.
            this.cachedString = (chars.length == this.length) ? new String(chars) : new String(chars, 0, this.length);
        }

        return this.cachedString;
    }

    public String substring(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex > this.length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        String s = toString();
        // A range covering all chars returns the cached string itself.
        if (startIndex == 0 && count == this.length) {
            return s;
        }

        return StringHelper.substring(s, startIndex, count);
    }

    public int ensureCapacity(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("Capacity must be greater than 0.");
        }

        // Asking for no more than the current buffer changes nothing and keeps the cached string.
        if (capacity <= this.chars.length) {
            return chars.length;
        }

        grow(capacity);
        return chars.length;
    }


    /**
     * Compares two TextBuilders for equality;
     *
     * @param other The TextBuilder to compare.
     * @return true, if a TextBuilder has the same characters as another
     */
    public boolean contentEquals(TextBuilder other) {
        if (other == null) {
            return false;
        }

        // Lengths are compared first, so builders of different size are told apart before either
        // one builds a string.
        return this.length == other.getLength() && StringHelper.isEqualOrdinal(this.toString(), other.toString());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TextBuilder that = (TextBuilder) o;

        return contentEquals(that);
    }

    @Override
    public int hashCode() {
        int result = length;
        for (int i = 0; i < length; i++) {
            result = 31 * result + chars[i];
        }
        return result;
    }

    /**
     * The remove method removes a range of characters from this textbuilder.
     *
     * @param startIndex Index of the first character to remove
     * @param count      Number of character to remove
     */
    public TextBuilder remove(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex > this.length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        // Drops the cached string before chars are moved in place.
        if (this.cachedString != null) {
            grow(this.length);
        }

        // Chars after the removed range shift left over it; when the range runs to the end nothing
        // moves and only length shrinks. For length 6, remove(1, 2) moves 3 chars from index 3 to
        // index 1, leaving length 4.
        if (this.length - (startIndex + count) > 0) {
            copyChars(startIndex, this.chars, startIndex + count, this.length - (startIndex + count));
        }

        this.length -= count;
        return this;
    }

    /**
     * The replace method replaces each occurrence of oldChar with newChar
     *
     * @param oldChar Character to replace
     * @param newChar Character to use as replacement
     * @return this TextBuilder after replacement
     */
    public TextBuilder replace(char oldChar, char newChar) {
        return replace(oldChar, newChar, 0, length);
    }

    /**
     * The replace method replaces each occurrence of oldChar with newChar
     *
     * @param oldChar    Character to replace
     * @param newChar    Character to use as replacement
     * @param startIndex Index of first character to replace
     * @param count      Number of characters to replace
     * @return this TextBuilder after replacement
     */

    public TextBuilder replace(char oldChar, char newChar, int startIndex, int count) {
        if (startIndex > this.length - count || startIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        // grow with the buffer's own length only clears the cached string.
        if (this.cachedString != null) {
            grow(this.chars.length);
        }

        for (int e = startIndex; e < startIndex + count; e++) {
            if (this.chars[e] == oldChar) {
                setChar(e, newChar);
            }
        }

        return this;
    }

    /**
     * The Replace method replaces each occurrence of oldValue with newValue.
     *
     * @param oldValue String to replace
     * @param newValue String to use as replacement
     * @return this TextBuilder after replacement
     */
    public TextBuilder replace(String oldValue, String newValue) {
        return replace(oldValue, newValue, 0, this.length);
    }

    /**
     * The Replace method replaces each occurrence of oldValue with newValue.
     *
     * @param oldValue   String to replace
     * @param newValue   String to use as replacement
     * @param startIndex First index  to replace
     * @param count      Number of chars to replace
     * @return this TextBuilder after replacement
     */
    public TextBuilder replace(String oldValue, String newValue, int startIndex, int count) {
        if (oldValue == null) {
            throw new ArgumentNullException3("The old value cannot be null.");
        }

        if (startIndex < 0 || count < 0 || startIndex > this.length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        if (oldValue.length() == 0) {
            throw new ArgumentException2("The old value cannot be zero length.");
        }

        // Only the count chars starting at startIndex are searched, so a match that crosses either
        // edge of the range is not replaced.
        char[] preReplaced = new char[count];
        System.arraycopy(this.chars, startIndex, preReplaced, 0, count);
        String preReplacedString = new String(preReplaced);
        String postReplacedString = StringHelper.replace(preReplacedString, oldValue, newValue);

        // nothing to do if the replace is a no-op
        if (StringHelper.isEqualOrdinal(postReplacedString, preReplacedString)) {
            // Returning before grow keeps the cached string, since the content has not changed.
            return this;
        }

        // The buffer must hold the new total before the tail moves. For length 7, startIndex 1,
        // count 3 and a 4-char result, that is 7 - 3 + 4 = 8.
        grow((this.length - count) + postReplacedString.length());

        // The tail after the range moves to sit right after the new text; System.arraycopy copies
        // overlapping ranges correctly in either direction. In the example above, the 3 tail chars
        // move from index 4 to index 5.
        if (postReplacedString.length() < count) {
            copyChars(startIndex + postReplacedString.length(), this.chars,
                    startIndex + count, this.length - startIndex - count);
        } else if (postReplacedString.length() > count) {
            shiftChars(startIndex + postReplacedString.length(), this.chars,
                    startIndex + count, this.length - startIndex - count);
        }

        writeString(startIndex, postReplacedString, 0, postReplacedString.length());
        this.length = (this.length - count) + postReplacedString.length();
        return this;
    }

    /**
     * Appends a char array to this chartbuilder.
     *
     * @param value An char array to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(char[] value) {
        if (value == null) {
            return this;
        }

        int newLength = this.length + value.length;

        // A non-null cached string forces grow even when there is room, so the stale copy is
        // dropped.
        if (this.cachedString != null || this.chars.length < newLength) {
            grow(newLength);
        }

        copyChars(this.length, value, 0, value.length);
        this.length = newLength;
        return this;
    }

    /**
     * Appends a String to this chartbuilder.
     *
     * @param value A String to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(String value) {
        /* handle null */
        if (null == value) {
            return this;
        }


        // Fast path for an empty builder: the value's char array becomes the buffer and the value
        // becomes the cached string, with no growth step. It applies only when the value is longer
        // than the current buffer and strictly shorter than maxCapacity.
        if ((length == 0) && (value.length() < maxCapacity) && (value.length() > chars.length)) {
            length = value.length();
            chars = value.toCharArray();
            this.cachedString = value;
            return this;
        }

        int newLength = this.length + value.length();

        if (this.cachedString != null || this.chars.length < newLength) {
            grow(newLength);
        }

        writeString(this.length, value, 0, value.length());
        this.length = newLength;
        return this;
    }

    /**
     * Appends a boolean to this TextBulder.
     *
     * @param value A boolean to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(boolean value) {
        return append(Boolean.toString(value));
    }

    /**
     * Appends a CLR Decimal type to this TextBuilder.
     *
     * @param value A CLR Decimal type to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(Decimal value) {
        return append(value.toString());
    }

    /**
     * Appends a double to this TextBuilder.
     *
     * @param value A double to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(double value) {
        return append(Double.toString(value));
    }

    /**
     * Appends a short to this TextBuilder.
     *
     * @param value A short to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(short value) {
        return append(Short.toString(value));
    }

    /**
     * Appends a int to this TextBuilder.
     *
     * @param value A int to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(int value) {
        return append(Integer.toString(value));
    }

    /**
     * Appends a long to this TextBuilder.
     *
     * @param value  A long to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(long value) {
        return append(Long.toString(value));
    }

    /**
     * Appends a object to this TextBuilder.
     *
     * @param value A object to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(Object value) {
        if (value == null) {
            return this;
        }

        return append(value.toString());
    }


    /**
     * Appends a byte to this TextBuilder.
     *
     * @param value A byte to append
     * @return this TextBuilder after append
     */
    public TextBuilder append(byte value) {
        return append(Byte.toString(value));
    }

    public TextBuilder append(float value) {
        return append(FloatHelper.formatFloat(value));
    }

    /**
     * Appends a char[] sub array to this TextBuilder.
     *
     * @param value      A char[] to append
     * @param startIndex The index to start in the sourceArray
     * @param count      The number of characters to read to the sourceArray
     * @return this TextBuilder after append
     */
    public TextBuilder append(char[] value, int startIndex, int count) {
        if (value == null) {
            // A null array is accepted only as the empty range 0, 0.
            if (startIndex == 0 && count == 0) {
                return this;
            }
            throw new ArgumentNullException3("value");
        }

        // Written as a subtraction so that startIndex + count cannot overflow.
        if (count < 0 || startIndex < 0 || startIndex > value.length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        int newLength = this.length + count;
        // grow is called every time here, which also drops the cached string.
        grow(newLength);
        copyChars(this.length, value, startIndex, count);
        this.length = newLength;
        return this;
    }


    public TextBuilder append(String value, int startIndex, int count) {
        if (value == null) {
            // A null value is ignored unless both startIndex and count are nonzero, in which case
            // it throws.
            if (startIndex != 0 && count != 0) {
                throw new ArgumentNullException3("value");
            }

            return this;
        }

        if (count < 0 || startIndex < 0 || startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException2();
        }

        int newLength = this.length + count;

        if (this.cachedString != null || this.chars.length < newLength) {
            grow(newLength);
        }

        writeString(this.length, value, startIndex, count);
        this.length = newLength;
        return this;
    }

    public TextBuilder append(char value, int repeatCount) {
        if (repeatCount < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        // The buffer is grown once for all repeats; length advances by one per written char.
        grow(this.length + repeatCount);
        for (int e = 0; e < repeatCount; e++) {
            setChar(this.length++, value);
        }

        return this;
    }

    public TextBuilder append(char value) {
        int newLength = this.length + 1;

        if (this.cachedString != null || this.chars.length < newLength) {
            grow(newLength);
        }

        setChar(this.length, value);
        this.length = newLength;
        return this;
    }

    public TextBuilder appendLine() {
        return this.append(Environment.newLine);
    }

    public TextBuilder appendLine(String value) {
        return this.append(value).append(Environment.newLine);
    }

    public TextBuilder appendFormat(String format, Object... args) {
        // The cast selects the overload that takes a provider, passing no provider.
        return appendFormat((CultureInfo2) null, format, args);
    }

    public static TextBuilder format(TextBuilder textBuilder, CultureInfo2 provider, String format, Object... args) {
        if (textBuilder == null) {
            throw new ArgumentNullException2();
        }

        // Only the invariant culture, matched by identity, is supported; any other provider
        // throws.
        if (provider == CultureInfo.getInvariantCulture()) {
            return textBuilder.appendFormat(format, args);
        }

        throw new NotSupportedException3();
    }

    public static TextBuilder format(TextBuilder textBuilder, String format, Object... args) {
        if (textBuilder == null) {
            throw new ArgumentNullException2();
        }

        if (format == null || args == null) {
            throw new ArgumentNullException3(format == null ? "format" : "args");
        }

        return textBuilder.appendFormat(format, args);
    }

    public static TextBuilder replace(TextBuilder textBuilder, String oldValue, String newValue) {
        if (textBuilder == null) {
            throw new ArgumentNullException2();
        }

        if (oldValue == null) {
            throw new ArgumentNullException3("oldStr");
        }

        if ("".equals(oldValue)) {
            throw new ArgumentException2("oldStr");
        }

        // A null replacement is treated as the empty string, so matches are deleted.
        if (newValue == null) {
            newValue = "";
        }

        return textBuilder.replace(oldValue, newValue);
    }

    public TextBuilder appendFormat(CultureInfo2 provider, String format, Object... args) {
        StringHelper.formatInto(this, provider, format, args);
        return this;
    }

    /**
     * Inserts a char array into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value An char array to insert.
     * @return this TextBuilder after insert
     */
    public TextBuilder insert(int index, char[] value) {
        return insert(index, new String(value));
    }

    /**
     * Inserts a String into this chartbuilder.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A String to insert.
     */
    public TextBuilder insert(int index, String value) {
        // An index equal to length is allowed and adds at the end.
        if (index > this.length || index < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        if (value == null || value.length() == 0) {
            return this;
        }

        // The buffer grows first so the tail can shift right by value.length(), which opens a gap
        // of exactly that size at index.
        grow(this.length + value.length());
        shiftChars(index + value.length(), this.chars, index, this.length - index);
        writeString(index, value, 0, value.length());
        this.length += value.length();
        return this;
    }

    /**
     * Inserts a boolean into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A boolean to insert.
     */
    public TextBuilder insert(int index, boolean value) {
        return insert(index, Boolean.toString(value));
    }

    /**
     * Inserts a char into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A char to insert.
     */
    public TextBuilder insert(int index, char value) {
        if (index > this.length || index < 0) {
            throw new ArgumentOutOfRangeException2("index");
        }

        grow(this.length + 1);
        // Opens a one-char gap at index for the new char.
        shiftChars(index + 1, this.chars, index, this.length - index);
        setChar(index, value);
        this.length++;
        return this;
    }

    /**
     * Inserts a CLR Decimal into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A CLR Decimal to insert.
     */
    public TextBuilder insert(int index, Decimal value) {
        return insert(index, value.toString());
    }

    /**
     * Inserts a double into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A double to insert.
     */
    public TextBuilder insert(int index, double value) {
        return insert(index, Double.toString(value));
    }

    /**
     * Inserts a short into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A short to insert.
     */
    public TextBuilder insert(int index, short value) {
        return insert(index, Short.toString(value));
    }

    /**
     * Inserts an int into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A int to insert.
     */
    public TextBuilder insert(int index, int value) {
        return insert(index, Integer.toString(value));
    }

    /**
     * Inserts an long into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A long to insert.
     */
    public TextBuilder insert(int index, long value) {
        return insert(index, Long.toString(value));
    }

    /**
     * Inserts an object into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A object to insert.
     */
    public TextBuilder insert(int index, Object value) {
        return insert(index, value.toString());
    }

    /**
     * Inserts a byte into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A byte to insert.
     */
    public TextBuilder insert(int index, byte value) {
        return insert(index, Byte.toString(value));
    }

    /**
     * Inserts a float into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A float to insert.
     */
    public TextBuilder insert(int index, float value) {
        return insert(index, FloatHelper.formatFloat(value));
    }

    /**
     * Inserts a String into a TextBuilder at a specified position.
     *
     * @param index The index to insert in this chartbuilder.
     * @param value A String to insert.
     * @param count The number of times to insert the string.
     */
    public TextBuilder insert(int index, String value, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        if (value == null || StringHelper.isEqualOrdinal(value, StringHelper.Empty)) {
            return this;
        }

        // Every copy goes in at the same index, so the copies end up side by side ahead of the old
        // content at index. A count of 0 inserts nothing.
        for (int e = 0; e < count; e++) {
            insert(index, value);
        }

        return this;
    }

    /**
     * Inserts a char[] partial into a TextBuilder at a specified position.
     *
     * @param index      The index to insert in this chartbuilder.
     * @param value      A char[] to insert.
     * @param startIndex The index to start in the sourceArray
     * @param count      The number of characters to read in the sourceArray
     * @return this TextBuilder after insert
     */
    public TextBuilder insert(int index, char[] value, int startIndex, int count) {
        if (value == null) {
            if (startIndex == 0 && count == 0) {
                return this;
            }
            throw new ArgumentNullException3("value");
        }

        if (count < 0 || startIndex < 0 || startIndex > value.length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        return insert(index, StringHelper.fromChars(value, startIndex, count));
    }

    /**
     * Grows the buffer to hold at least minCapacity chars and always drops the cached string, so
     * callers also use it to clear the cache before writing in place. The new size is double the
     * current length, with 16 as the floor before doubling, raised to minCapacity if that is still
     * short: length 10 needing 11 gives 32, length 40 needing 41 gives 80, and length 40 needing
     * 100 gives 100.
     */
    private void grow(int minCapacity) {
        if (minCapacity > this.chars.length) {
            // the amount by which the array is grown should not exceed
            // maxCapacity

            int size = this.chars.length;

            if (minCapacity > size) {
                if (size < DEFAULT_CAPACITY) {
                    size = DEFAULT_CAPACITY;
                }

                size <<= 1;

                if (minCapacity > size) {
                    size = minCapacity;
                }

                // A doubled size past Integer.MAX_VALUE wraps to a negative int, so it is pinned
                // to Integer.MAX_VALUE before being compared with maxCapacity.
                if ((size >= Integer.MAX_VALUE) || (size < 0)) {
                    size = Integer.MAX_VALUE;
                }

                // When doubling overshoots maxCapacity but the request itself fits, the buffer is
                // capped at maxCapacity; only a request above maxCapacity reaches the throw below.
                if (size > maxCapacity) {
                    if (minCapacity <= maxCapacity) {
                        size = maxCapacity;
                    }
                }

                if (size > maxCapacity) {
                    throw new ArgumentOutOfRangeException2("size", "capacity was less than the current size.");
                }
            }

            char[] newchars = this.chars;
            this.chars = new char[size];

            // Only the first length chars are carried over; anything past length in the old buffer
            // is dropped.
            if (this.length > 0) {
                copyChars(0, newchars, 0, length);
            }
        }

        // Runs even when no reallocation happened, because every caller is about to change the
        // content and toString would otherwise return the stale cached string.
        cachedString = null;
    }

    /**
     * Copies a section of the TextBuilder to destination array
     *
     * @param sourceIndex      The index to start in the TextBuilder.
     * @param destination      The destination char array.
     * @param destinationIndex The destination Index.
     * @param count            The number of characters to copy.
     */
    public void copyTo(int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (destination == null) {
            throw new ArgumentNullException3("destination");
        }

        // Bounds are tested by subtraction so that no index sum can overflow.
        if (this.getLength() - count < sourceIndex || destination.length - count < destinationIndex ||
                sourceIndex < 0 || destinationIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        for (int e = 0; e < count; e++) {
            destination[destinationIndex + e] = this.chars[sourceIndex + e];
        }
    }

    private void writeString(int index, String value, int startIndex, int count) {
        // The string's chars are copied out first, and then only the requested slice goes into the
        // buffer.
        copyChars(index, value.toCharArray(), startIndex, count);
    }

    private void copyChars(int index, char[] value, int startIndex, int count) {
        System.arraycopy(value, startIndex, this.chars, index, count);
    }

    /**
     * Used for moves within chars toward higher indexes; System.arraycopy copies overlapping
     * ranges as if through a temporary copy.
     */
    private void shiftChars(int index, char[] value, int startIndex, int count) {
        System.arraycopy(value, startIndex, this.chars, index, count);
    }

    /*
     * Writes a single char into the buffer at the given index.
     *
     * @param index
     * @param value
     */
    private void setChar(int index, char value) {
        if (index > this.chars.length) {
            throw new ArgumentOutOfRangeException2("idx");
        }

        this.chars[index] = value;
    }
}
