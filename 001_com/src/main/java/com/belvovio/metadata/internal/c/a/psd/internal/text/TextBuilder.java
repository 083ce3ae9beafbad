/*
 * Keeps text in a growable char array in which only the first length entries are content, and
 * caches the String built by toString until the content changes. Each method here that changes
 * content first clears that cache, mostly by calling ensureCapacity, which grows the array when
 * needed and always sets cachedString to null. The one exception is appendString's fast path,
 * which instead replaces the cache with the adopted string. The low-level writers copyChars,
 * shiftChars and setCharRaw update neither length nor the cache, so their callers handle both.
 * Append, insert, remove and replace methods return this for chaining, and the formatting methods
 * go through MessageFormatter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IndexOutOfRangeException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidStateException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.Environment;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.FormatProvider;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.runtime.MessageFormatter;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.TypeMarker;

import java.util.Arrays;

/**
 * Mutable character buffer that caches its string form until the next modification.
 */
@TypeMarker
public final class TextBuilder {

    /**
     * Upper bound on the buffer size. Every public constructor sets it to Integer.MAX_VALUE, and
     * ensureCapacity and setLength reject sizes beyond it.
     */
    private int maxCapacity;
    /**
     * Backing buffer. Only the first length entries are content; the rest is spare capacity and
     * may still hold old characters after remove or a shrinking setLength.
     */
    private char[] chars;
    private int length;
    /**
     * Non-null only while it equals the current content. Mutators null it, mostly through
     * ensureCapacity, and toString rebuilds it lazily.
     */
    private String cachedString;

    public TextBuilder(String value, int startIndex, int length, int capacity) {
        this(value, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    /**
     * Validates the range of value to copy, then allocates max(length, capacity) chars. A capacity
     * of 0 becomes 16, so ("abc", 0, 3, 0) gets a 16-char buffer holding "abc". A null value
     * counts as empty, so only startIndex 0 with length 0 passes the range check.
     */
    private TextBuilder(String value, int startIndex, int length, int capacity, int maxCapacity) {
        value = (null == value) ? "" : value;
        if (startIndex < 0)
            throw new ArgumentException2("startIndex", startIndex, "StartIndex cannot be less than zero.");
        if (length < 0)
            throw new ArgumentException2("length", length, "Length cannot be less than zero.");
        if (capacity < 0)
            throw new ArgumentException2("capacity", capacity, "capacity must be greater than zero.");
        if (maxCapacity < 1)
            throw new ArgumentException2("maxCapacity", "maxCapacity is less than one.");
        if (capacity > maxCapacity)
            throw new ArgumentException2("capacity", "Capacity exceeds maximum capacity.");
        // Comparing against the difference avoids the int overflow that startIndex + length could
        // hit. With "abc", startIndex 2 and length 2, the test is 2 > 1, so it throws.
        if (startIndex > value.length() - length)
            throw new ArgumentException2("startIndex", startIndex, "StartIndex and length must refer to a location within the string.");
        // The empty-array branch is taken only when maxCapacity is 16 or less. The allocation
        // below is then skipped because chars is already set.
        if (0 == capacity) {
            if (maxCapacity > 16)
                capacity = 16;
            else {
                this.chars = new char[0];
                this.cachedString = MessageFormatter.EMPTY;
            }
        }
        this.maxCapacity = maxCapacity;
        if (null == this.chars)
            this.chars = new char[(length > capacity ? length : capacity)];
        if (length > 0)
            this.copyFromString(0, value, startIndex, length);
        this.length = length;
    }

    public TextBuilder() {
        this(null);
    }

    public TextBuilder(int capacity) {
        this(MessageFormatter.EMPTY, 0, 0, capacity);
    }

    /**
     * Stores a copy of value's characters in a buffer exactly as long as the text. It caches value
     * itself, so toString returns that instance without building a new string.
     */
    public TextBuilder(String value) {
        if (value == null)
            value = MessageFormatter.EMPTY;
        this.length = value.length();
        this.chars = value.toCharArray();
        this.cachedString = value;
        this.maxCapacity = Integer.MAX_VALUE;
    }

    public TextBuilder(String value, int capacity) {
        this((value == null) ? "" : value, 0, (value == null) ? 0 : value.length(), capacity);
    }

    /**
     * An empty buffer reports min(maxCapacity, 16) rather than 0, so the reported capacity can
     * exceed the real array length.
     */
    public int getCapacity() {
        if (this.chars.length == 0)
            return Math.min(this.maxCapacity, 16);
        return this.chars.length;
    }

    public int getLength() {
        return this.length;
    }

    /**
     * Shrinking keeps the buffer and only drops the cache through ensureCapacity, since the
     * requested size never exceeds the buffer. Growing pads with '\0', so going from length 3 to 5
     * appends two NUL characters.
     */
    public void setLength(int value) {
        if ((0 > value) || (value > this.maxCapacity))
            throw new ArgumentException2();
        if (value == this.length)
            return;
        if (value < this.length) {
            this.ensureCapacity(value);
            this.length = value;
        } else
            this.appendRepeatedChar('\0', value - this.length);
    }

    public char charAt(int index) {
        if (index < this.length && index >= 0)
            return this.chars[index];
        throw new IndexOutOfRangeException2();
    }

    public void setCharAt(int index, char value) {
        if (index >= this.length || index < 0)
            throw new IndexOutOfRangeException2();
        // setCharRaw leaves the cache alone, so a cached string is discarded first.
        // ensureCapacity(length) never grows the buffer here, because length is at most the buffer
        // size.
        if (this.cachedString != null) {
            this.ensureCapacity(this.length);
        }
        this.setCharRaw(index, value);
    }

    @Override
    public String toString() {
        if (this.length == 0) return MessageFormatter.EMPTY;
        // When the buffer is exactly full, the whole array is converted; otherwise only the first
        // length chars are used. The result stays cached until the next change.
        if (this.cachedString == null)
            this.cachedString = (this.chars.length == this.length) ? new String(this.chars) : new String(this.chars, 0, this.length);
        return this.cachedString;
    }

    public String substring(int startIndex, int length) {
        if (startIndex < 0 || length < 0 || startIndex > this.length - length) {
            throw new ArgumentException2();
        }
        String value = this.toString();
        // For the full range, the cached string instance itself is returned instead of a copy.
        if (startIndex == 0 && length == this.length) {
            return value;
        }

        return MessageFormatter.substring(value, startIndex, length);
    }

    public boolean contentEquals(TextBuilder obj) {
        if (obj == null) {
            return false;
        }
        // Lengths are compared first as a quick mismatch test, before both contents are turned
        // into strings.
        if (this.length == obj.getLength() && MessageFormatter.stringEquals(this.toString(), obj.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        return contentEquals((TextBuilder) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the length plus only the used prefix of chars. Spare capacity and stale
        // characters past length therefore don't affect the hash, and builders equal under
        // contentEquals hash alike.
        int result = length;
        result = 31 * result + (chars != null ? Arrays.hashCode(Arrays.copyOfRange(chars, 0, length)) : 0);
        return result;
    }

    public TextBuilder remove(int startIndex, int length) {
        if (startIndex < 0 || length < 0 || startIndex > this.length - length) {
            throw new ArgumentException2();
        }
        if (this.cachedString != null) {
            this.ensureCapacity(this.length);
        }
        // Moves the tail left over the removed span. For "abcdef", remove(1, 2) copies "def" to
        // index 1, giving "adef" with length 4; characters past the new length stay in place.
        if (this.length - (startIndex + length) > 0) {
            this.copyChars(startIndex, this.chars, startIndex + length, this.length - (startIndex + length));
        }
        this.length -= length;

        return this;
    }

    public TextBuilder replaceChar(char oldChar, char newChar) {
        return this.replaceCharRange(oldChar, newChar, 0, this.length);
    }

    public TextBuilder replaceCharRange(char oldChar, char newChar, int startIndex, int count) {
        if ((startIndex > this.length - count) || (startIndex < 0) || (count < 0))
            throw new ArgumentException2();
        // ensureCapacity with the current array size never grows the buffer. It only drops the
        // cached string before the in-place writes below.
        if (this.cachedString != null)
            this.ensureCapacity(this.chars.length);
        for (int num = startIndex; num < (startIndex + count); ++num) {
            if (this.chars[num] == oldChar)
                this.setCharRaw(num, newChar);
        }
        return this;
    }

    public TextBuilder replaceString(String oldValue, String newValue) {
        return this.replaceStringRange(oldValue, newValue, 0, this.length);
    }

    public TextBuilder replaceStringRange(String oldValue, String newValue, int startIndex, int count) {
        if (oldValue == null)
            throw new ArgumentNullException2("The old value cannot be null.");
        if (startIndex < 0 || count < 0 || startIndex > this.length - count) {
            throw new ArgumentException2();
        }
        if (oldValue.length() == 0)
            throw new InvalidParameterException2("The old value cannot be zero length.");
        // Copies the range into its own string, replaces there, and writes the result back. If the
        // replacement changed nothing, the builder and its cache stay untouched.
        char[] buffer = new char[count];
        System.arraycopy(this.chars, startIndex, buffer, 0, count);
        String str = new String(buffer);
        String replacedString = MessageFormatter.replace(str, oldValue, newValue);
        if (MessageFormatter.stringEquals(replacedString, str)) {
            return this;
        }

        // Reserves room for the new total, which is the replaced range plus the chars outside it.
        ensureCapacity(replacedString.length() + (this.length - count));
        //Shift substring to the right position, if needed:
        if (replacedString.length() < count) {
            // The result is shorter, so the tail after the range moves left to sit right after the
            // replacement.
            copyChars(startIndex + replacedString.length(), chars, startIndex + count, this.length - startIndex - count);
        } else if (replacedString.length() > count) {
            // The result is longer, so the tail moves right. For "aXbc" with range (0, 2) and "X"
            // to "YY", "aX" becomes "aYY", tail "bc" moves from index 2 to 3, and length becomes 3
            // + 2 = 5, giving "aYYbc".
            shiftChars(startIndex + replacedString.length(), chars, startIndex + count, this.length - startIndex - count);
        }

        this.copyFromString(startIndex, replacedString, 0, replacedString.length());
        this.length = replacedString.length() + (this.length - count);

        return this;
    }

    public TextBuilder appendChars(char[] value) {
        if (value == null)
            return this;
        int newLength = this.length + value.length;
        // Capacity is grown only when needed, but a cached string always forces the ensureCapacity
        // call so that it is discarded before writing.
        if (this.cachedString != null || this.chars.length < newLength)
            this.ensureCapacity(newLength);
        this.copyChars(this.length, value, 0, value.length);
        this.length = newLength;
        return this;
    }

    public TextBuilder appendString(String value) {
        if (value == null)
            return this;
        // Fast path for an empty builder whose buffer is too small: it adopts value's characters
        // and caches value itself, skipping growth and a second copy. It requires value.length() <
        // maxCapacity.
        if (this.length == 0 && value.length() < maxCapacity && value.length() > this.chars.length) {
            this.length = value.length();
            this.chars = value.toCharArray();
            this.cachedString = value;
            return this;
        }

        int newLength = this.length + value.length();
        if (this.cachedString != null || this.chars.length < newLength)
            this.ensureCapacity(newLength);
        this.copyFromString(this.length, value, 0, value.length());
        this.length = newLength;

        return this;
    }

    public TextBuilder appendInt(int value) {
        return this.appendString(Integer.toString(value));
    }

    public TextBuilder appendLong(long value) {
        return this.appendString(Long.toString(value));
    }

    public TextBuilder appendObject(Object value) {
        if (value == null)
            return this;
        return this.appendString(value.toString());
    }

    public TextBuilder appendChar(char value) {
        int newLength = this.length + 1;
        if (this.cachedString != null || this.chars.length < newLength)
            this.ensureCapacity(newLength);
        this.setCharRaw(this.length, value);
        this.length = newLength;
        return this;
    }

    public TextBuilder appendRepeatedChar(char value, int repeatCount) {
        if (repeatCount < 0) {
            throw new ArgumentException2();
        }
        // Here ensureCapacity both reserves room and drops the cache. length advances per
        // character, so each write lands after the previous one.
        ensureCapacity(this.length + repeatCount);
        for (int i = 0; i < repeatCount; i++) {
            this.setCharRaw(this.length++, value);
        }
        return this;
    }

    public TextBuilder appendCharRange(char[] value, int startIndex, int charCount) {
        if (value == null) {
            // A null array is accepted only as the empty range (0, 0).
            if (startIndex == 0 && charCount == 0)
                return this;
            throw new ArgumentNullException2("value");
        }
        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount)
            throw new ArgumentException2();
        int newLength = this.length + charCount;
        this.ensureCapacity(newLength);
        this.copyChars(this.length, value, startIndex, charCount);
        this.length = newLength;
        return this;
    }

    public TextBuilder appendStringRange(String value, int startIndex, int count) {
        if (value == null) {
            // A null value throws only when both startIndex and count are non-zero; any other
            // combination appends nothing.
            if (startIndex != 0 && count != 0)
                throw new ArgumentNullException2("value");
            return this;
        }
        if (count < 0 || startIndex < 0 || startIndex > value.length() - count)
            throw new ArgumentException2();
        int newLength = this.length + count;
        if (this.cachedString != null || this.chars.length < newLength)
            this.ensureCapacity(newLength);
        this.copyFromString(this.length, value, startIndex, count);
        this.length = newLength;
        return this;
    }

    public TextBuilder appendLine(String value) {
        return this.appendString(value).appendString(Environment.NEWLINE);
    }

    public TextBuilder appendFormat(String format, Object... args) {
        return appendFormatWith((FormatProvider) null, format, args);
    }

    /**
     * Static helper that checks the builder, format and args for null before delegating to
     * appendFormat, which passes no format provider.
     */
    public static TextBuilder formatInto(TextBuilder self, String format, Object... args) {
        if (self == null) {
            throw new InvalidStateException();
        }
        if ((format == null) || (args == null)) {
            throw new ArgumentNullException2(format == null ? "format" : "args");
        }
        return self.appendFormat(format, args);
    }

    public TextBuilder appendFormatWith(FormatProvider provider, String format, Object... args) {
        // Passes this builder, the provider (null when called from appendFormat) and the arguments
        // to MessageFormatter.format, then returns this.
        MessageFormatter.format(this, provider, format, args);
        return this;
    }

    public TextBuilder insertString(int index, String value) {
        if (index > this.length || index < 0) {
            throw new ArgumentException2();
        }
        if (value != null && value.length() != 0) {
            // Opens a gap by shifting the chars from index to the end right by value.length(),
            // then fills the gap. Inserting "XY" at 1 into "abc" gives "aXYbc".
            ensureCapacity(this.length + value.length());
            shiftChars(index + value.length(), this.chars, index, this.length - index);
            copyFromString(index, value, 0, value.length());
            this.length += value.length();
        }

        return this;
    }

    public TextBuilder insertChar(int index, char value) {
        if (index > this.length || index < 0) {
            throw new ArgumentException2("index");
        }
        // Same gap-and-fill as insertString with a one-char gap. An index equal to length appends.
        ensureCapacity(this.length + 1);
        shiftChars(index + 1, this.chars, index, this.length - index);
        this.setCharRaw(index, value);
        this.length++;
        return this;
    }

    public TextBuilder insertRepeated(int index, String value, int count) {
        if (count < 0) {
            throw new ArgumentException2();
        }
        if (value == null || MessageFormatter.stringEquals(value, MessageFormatter.EMPTY)) {
            return this;
        }
        // Each insert goes at the same index, and the copies are identical, so the result is value
        // repeated count times at index. For "xy", insertRepeated(1, "ab", 2) gives "xaby" and
        // then "xababy".
        for (int i = 0; i < count; i++) {
            this.insertString(index, value);
        }
        return this;
    }

    // Grows the buffer (at least doubling, bounded by maxCapacity) and drops the cached string.
    private void ensureCapacity(int value) {
        // The buffer grows only if value exceeds the array length. Otherwise the method just
        // clears the cache at the end.
        if (value > this.chars.length) {
            int num1 = this.chars.length;
            int num2 = num1;
            if (value > num1) {
                // Doubles the larger of the current size and 16, then uses value if that is
                // bigger. A 20-char buffer asked for 25 becomes 40, an empty one asked for 5
                // becomes 32, and a 20-char one asked for 100 becomes 100.
                num2 = (num1 < 16) ? 16 : num1;
                num2 <<= 1;
                if (value > num2)
                    num2 = value;
                // A doubled size past Integer.MAX_VALUE wraps negative and is clamped here.
                if (num2 >= Integer.MAX_VALUE || num2 < 0)
                    num2 = Integer.MAX_VALUE;
                // The target is capped at maxCapacity when the request itself fits; a request
                // above maxCapacity throws below.
                if ((num2 > this.maxCapacity) && (value <= this.maxCapacity))
                    num2 = this.maxCapacity;
                if (num2 > this.maxCapacity)
                    throw new ArgumentException2("size", "capacity was less than the current size.");
            }
            char[] array = this.chars;
            this.chars = new char[num2];
            // Only the used prefix is copied into the new array; spare chars are not carried over.
            if (this.length > 0)
                this.copyChars(0, array, 0, this.length);
        }
        // Runs whether or not the buffer grew, which is why callers use this method just to
        // discard a stale string.
        this.cachedString = null;
    }

    public void copyTo(int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (destination == null) {
            throw new ArgumentNullException2("destination");
        }
        // Bounds are tested by subtraction, as in the other range checks. sourceIndex is checked
        // against getLength(), so only content chars can be copied out.
        if (this.getLength() - count < sourceIndex || destination.length - count < destinationIndex || sourceIndex < 0 || destinationIndex < 0 || count < 0) {
            throw new ArgumentException2();
        }
        for (int k = 0; k < count; k++) {
            destination[destinationIndex + k] = this.chars[sourceIndex + k];
        }
    }

    private void copyFromString(int index, String fromStr, int fromIndex, int count) {
        // Converts the whole string to a new array even when only count chars are needed, then
        // copies the slice.
        char[] buffer = fromStr.toCharArray();
        copyChars(index, buffer, fromIndex, count);
    }

    private void copyChars(int index, char[] fromArr, int fromIndex, int count) {
        // Writes into this builder's own buffer. Callers must have ensured room, and updating
        // length and the cache is left to them.
        System.arraycopy(fromArr, fromIndex, chars, index, count);
    }

    private void shiftChars(int index, char[] fromArr, int fromIndex, int count) {
        // Same copy as copyChars, used where data moves right. System.arraycopy copies correctly
        // even when source and target overlap in the same array.
        System.arraycopy(fromArr, fromIndex, chars, index, count);
    }

    private void setCharRaw(int idx, char value) {
        // Writes one char without updating length or the cache; callers handle both.
        if (idx > this.chars.length) {
            throw new ArgumentException2("idx");
        }
        this.chars[idx] = value;
    }
}
