/*
 * Keeps a growable character array with a used length and a lazily built String of its content,
 * offering StringBuilder-style append, insert, remove, replace and indexed access. Mutators call
 * ensureCapacity before writing whenever a cached string exists, because besides growing the array
 * it drops that cache, so toString can return its last result until the next change. Growth starts
 * from at least 16 and doubles, limited by a maximum capacity fixed at construction. Formatting is
 * handed to StringHelper.appendFormat, which receives this builder.
 */
package com.belvovio.metadata.internal.c.a.i.internal.mutable;

import com.belvovio.metadata.internal.imaging.raster2.shared.internal.lang.StringHelper;
import com.belvovio.metadata.internal.imaging.raster2.shared.internal.lang.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.shared.internal.lang.EmfRecord;

import java.util.Arrays;

@com.belvovio.metadata.internal.imaging.raster2.shared.system.DataContract
public final class TextBuilder {
	/**
	 * Only the first length entries are content; the rest is spare room and may still hold
	 * characters left behind by remove or setLength.
	 */
	private char[] chars;
	private int length;
	/**
	 * Upper bound for growth; the public constructors pass Integer.MAX_VALUE.
	 */
	private int maxCapacity;
	/**
	 * Either null or a String equal to the current content; set by toString, the String
	 * constructor and the appendString fast path, and cleared by ensureCapacity.
	 */
	private String cached;

	public TextBuilder(String s, int startIndex, int len, int capacity) {
		this(s, startIndex, len, capacity, Integer.MAX_VALUE);
	}

	/**
	 * A null s counts as empty before validation. A zero capacity becomes 16 when maxCap exceeds
	 * 16; otherwise an empty array and cached string are set up. For example, s "hello" with
	 * startIndex 1, len 3 and capacity 0 gives a 16-char array holding "ell" and length 3.
	 */
	private TextBuilder(String s, int startIndex, int len, int capacity, int maxCap) {
		if (null == s)
			s = "";
		if (startIndex < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("startIndex",
					Integer.valueOf(startIndex), "StartIndex cannot be less than zero.");
		if (len < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("length",
					Integer.valueOf(len), "Length cannot be less than zero.");
		if (capacity < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("capacity",
					Integer.valueOf(capacity), "capacity must be greater than zero.");
		if (maxCap < 1)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("maxCapacity",
					"maxCapacity is less than one.");
		if (capacity > maxCap)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("capacity",
					"Capacity exceeds maximum capacity.");
		// The subtraction form avoids int overflow in startIndex + len; with the example above, 1
		// > 5 - 3 is false, so it passes.
		if (startIndex > s.length() - len)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("startIndex",
					Integer.valueOf(startIndex), "StartIndex and length must refer to a location within the string.");

		if (capacity == 0) {
			if (maxCap > 16)
				capacity = 16;
			else {
				chars = new char[0];
				cached = StringHelper.EMPTY;
			}
		}

		this.maxCapacity = maxCap;
		// chars is already set when only an empty buffer is allowed
		if (null == chars)
			this.chars = new char[len > capacity ? len : capacity];
		if (len > 0)
			this.writeString(0, s, startIndex, len);
		this.length = len;
	}

	public TextBuilder() {
		this((String) null);
	}

	public TextBuilder(int capacity) {
		this(StringHelper.EMPTY, 0, 0, capacity);
	}

	/**
	 * The array is an exact-size copy of value, and value itself is cached, so toString returns
	 * that instance until the first mutation.
	 */
	public TextBuilder(String value) {
		if (value == null)
			value = StringHelper.EMPTY;
		this.length = value.length();
		this.chars = value.toCharArray();
		this.cached = value;
		this.maxCapacity = Integer.MAX_VALUE;
	}

	public TextBuilder(String value, int capacity) {
		this(value == null ? "" : value, 0, value == null ? 0 : value.length(), capacity);
	}

	/**
	 * An empty array reports min(maxCapacity, 16) instead of zero.
	 */
	public int capacity() {
		if (chars.length == 0)
			return Math.min(maxCapacity, 16);
		return chars.length;
	}

	public int length() {
		return this.length;
	}

	public void setLength(int newLength) {
		if (newLength < 0 || newLength > this.maxCapacity) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();
		}

		if (newLength == this.length)
			return;

		// Shrinking keeps the array and only clears the cache through ensureCapacity, leaving the
		// cut characters beyond length; growing pads with '\0', so length 3 set to 5 appends two.
		if (newLength < this.length) {
			ensureCapacity(newLength);
			this.length = newLength;
		} else
			appendRepeatedChar('\0', newLength - this.length);
	}

	public char charAt(int index) {
		// Bounds are checked against length, not the array, so spare capacity is unreachable.
		if (index >= length || index < 0) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.IndexOutOfRangeException();
		}
		return this.chars[index];
	}

	public void setCharAt(int index, char value) {
		if (index >= length || index < 0) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.IndexOutOfRangeException();
		}

		// Since length never exceeds the array size, this never reallocates; it only discards the
		// stale cached string.
		if (cached != null)
			ensureCapacity(length);

		setChar(index, value);

	}

	@Override
	public String toString() {
		// The empty case is answered without filling the cache.
		if (length == 0)
			return StringHelper.EMPTY;

		if (cached == null)
			cached = chars.length == length ? new String(chars) : new String(chars, 0, length);

		return cached;
	}

	public String substring(int startIndex, int count) {
		// The check uses subtraction so startIndex + count cannot overflow; a request for the
		// whole content returns the cached string itself.
		if (startIndex < 0 || count < 0 || startIndex > this.length - count) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();
		}

		String s = this.toString();
		return startIndex == 0 && count == length ? s : StringHelper.substring(s, startIndex, count);
	}

	public boolean contentEquals(TextBuilder other) {
		if (other == null)
			return false;
		// Lengths are compared first as a cheap rejection before building both strings.
		if (length != other.length() || !StringHelper.equals(this.toString(), other.toString())) {
			return false;
		} else
			return true;

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass())
			return false;
		return contentEquals((TextBuilder) o);
	}

	@Override
	public int hashCode() {
		// Copying just length chars keeps spare capacity out of the hash, matching equals, so "ab"
		// in a 2-char and a 16-char array hash alike.
		return 31 * length + (null != chars ? Arrays.hashCode(Arrays.copyOf(chars, length)) : 0);
	}

	/**
	 * Moves the tail left over the removed range; removing 3 chars at index 2 from length 10
	 * copies the 5 chars from index 5 to index 2, leaving length 7.
	 */
	public TextBuilder remove(int startIndex, int count) {
		if (startIndex < 0 || count < 0 || startIndex > this.length - count) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();
		}

		if (cached != null)
			ensureCapacity(this.length);

		// When the range reaches the end there is no tail, and only length shrinks.
		if ((length - (startIndex + count)) > 0) {
			copyChars(startIndex, chars, startIndex + count, length - (startIndex + count));
		}

		length -= count;

		return this;
	}

	public TextBuilder replaceAllChars(char oldChar, char newChar) {
		return this.replaceChars(oldChar, newChar, 0, length);
	}

	public TextBuilder replaceChars(char oldChar, char newChar, int startIndex, int count) {
		if (startIndex > (this.length - count) || (startIndex < 0) || (count < 0)) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();
		}

		if (cached != null)
			ensureCapacity(this.chars.length);

		for (int i3 = startIndex; i3 < (startIndex + count); i3++) {
			if (chars[i3] == oldChar)
				setChar(i3, newChar);
		}
		return this;
	}

	public TextBuilder replaceText(String oldValue, String newValue) {
		return replaceRange(oldValue, newValue, 0, length);
	}

	/**
	 * Replaces within the given range by building a String of it, running StringHelper.replace,
	 * and splicing the result back in place of the range.
	 */
	public TextBuilder replaceRange(String oldValue, String newValue, int startIndex, int count) {
		if (oldValue == null)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentNullException2(
					"The old value cannot be null.");

		if ((startIndex < 0) || (count < 0) || (startIndex > (this.length - count))) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();
		}

		if (oldValue.length() == 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.RecordException(
					"The old value cannot be zero length.");

		char[] cs = new char[count];
		System.arraycopy(chars, startIndex, cs, 0, count);
		String s2 = new String(cs);
		String s3 = StringHelper.replace(s2, oldValue, newValue);
		// An unchanged result returns early, leaving the array and cache untouched.
		if (StringHelper.equals(s3, s2))
			return this;

		ensureCapacity(s3.length() + (length - count));

		// The tail must move before the result is written, or a longer result would overwrite it;
		// with a 2-char range at index 1 of a 4-char buffer and a 1-char result, the tail char
		// moves from 3 to 2 and length becomes 1 + (4 - 2) = 3.
		if (s3.length() < count)
			copyChars(startIndex + s3.length(), chars, startIndex + count, length - startIndex - count);
		else if (s3.length() > count)
			shiftChars(startIndex + s3.length(), chars, startIndex + count, length - startIndex - count);

		writeString(startIndex, s3, 0, s3.length());
		length = s3.length() + (length - count);
		return this;
	}

	public TextBuilder append(char[] value) {
		if (value == null)
			return this;

		int newLength = length + value.length;

		// A non-null cache forces the call even when the array is large enough, so the cache is
		// dropped.
		if (cached != null || chars.length < newLength)
			ensureCapacity(newLength);

		copyChars(length, value, 0, value.length);

		length = newLength;

		return this;
	}

	public TextBuilder appendString(String value) {
		if (value == null)
			return this;

		// Fast path for an empty builder and a text longer than the array: the builder adopts
		// value's chars and caches value itself, leaving no spare room.
		if ((length == 0) && (value.length() < maxCapacity) && (value.length() > chars.length)) {
			length = value.length();
			chars = value.toCharArray();
			cached = value;
			return this;
		}

		int newLength = length + value.length();
		if ((cached != null) || (chars.length < newLength))
			ensureCapacity(newLength);

		// writeString is called before length is updated, so the text lands after the current
		// content.
		writeString(length, value, 0, value.length());
		length = newLength;
		return this;
	}

	public TextBuilder appendShort(short value) {
		return appendString(Short.toString(value));
	}

	public TextBuilder appendInt(int value) {
		return appendString(Integer.toString(value));
	}

	public TextBuilder appendLong(long value) {
		return appendString(Long.toString(value));
	}

	public TextBuilder appendObject(Object value) {
		if (value == null)
			return this;

		return appendString(value.toString());
	}

	public TextBuilder appendByte(byte value) {
		return appendString(Byte.toString(value));
	}

	public TextBuilder appendChar(char value) {
		int newLength = length + 1;

		if (cached != null || chars.length < newLength)
			ensureCapacity(newLength);

		setChar(length, value);

		length = newLength;

		return this;
	}

	public TextBuilder appendRepeatedChar(char value, int count) {
		if (count < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();

		// Growing once up front keeps the loop from reallocating; length advances per written
		// char.
		ensureCapacity(length + count);
		for (int i2 = 0; i2 < count; i2++) {
			setChar(length++, value);
		}

		return this;
	}

	public TextBuilder appendChars(char[] value, int startIndex, int charCount) {
		if (value == null) {
			// A null array with zero start and count is accepted as a no-op; any other null call
			// throws.
			if (startIndex == 0 && charCount == 0)
				return this;

			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentNullException2("value");
		}

		// Subtraction keeps startIndex + charCount from overflowing.
		if ((charCount < 0) || (startIndex < 0) || (startIndex > (value.length - charCount)))
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();

		int newLength = length + charCount;

		ensureCapacity(newLength);

		copyChars(length, value, startIndex, charCount);
		length = newLength;
		return this;
	}

	public TextBuilder appendSubstring(String value, int startIndex, int count) {
		if (value == null) {
			if (startIndex != 0 && count != 0)
				throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentNullException2("value");

			return this;
		}

		if ((count < 0) || (startIndex < 0) || (startIndex > (value.length() - count)))
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();

		int newLength = length + count;

		if (cached != null || chars.length < newLength)
			ensureCapacity(newLength);

		writeString(length, value, startIndex, count);

		length = newLength;

		return this;
	}

	public TextBuilder appendLine(String value) {
		// A null value still gets the line break, since appendString ignores null.
		return appendString(value).appendString(Rectangle2.NEW_LINE);
	}

	public TextBuilder appendFormat(String format, Object... args) {
		return appendFormatWith((EmfRecord) null, format, args);
	}

	/**
	 * Validates target, format and args, then appends formatted text to target with a null
	 * provider.
	 */
	public static TextBuilder format(TextBuilder target, String format, Object... args) {
		if (target == null)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentNullException3();

		if (format == null || args == null)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentNullException2(
					(format == null) ? "format" : "args");

		return target.appendFormat(format, args);
	}

	public TextBuilder appendFormatWith(EmfRecord provider, String format, Object... args) {
		// StringHelper.appendFormat writes into this builder; the method only returns it for
		// chaining.
		StringHelper.appendFormat(this, provider, format, args);
		return this;
	}

	/**
	 * Shifts the tail right and writes value in the gap; inserting "XY" at 1 into "abc" moves "bc"
	 * to index 3 and gives "aXYbc" with length 5.
	 */
	public TextBuilder insert(int startIndex, String value) {
		if (startIndex > length || startIndex < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();

		if (value == null || value.length() == 0)
			return this;

		ensureCapacity(length + value.length());

		// System.arraycopy handles the overlapping source and target ranges correctly.
		shiftChars(startIndex + value.length(), chars, startIndex, length - startIndex);
		writeString(startIndex, value, 0, value.length());

		length = length + value.length();

		return this;
	}

	public TextBuilder insertChar(int index, char value) {
		if (index > length || index < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("index");

		// Capacity comes first so the one-place shift stays inside the array.
		ensureCapacity(length + 1);

		shiftChars(index + 1, chars, index, length - index);
		setChar(index, value);

		length++;
		return this;
	}

	/**
	 * Each pass inserts at the same index, so the copies end up adjacent; count is checked before
	 * value, so a negative count throws even for null.
	 */
	public TextBuilder insertRepeated(int index, String value, int count) {
		if (count < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();

		if (value == null || StringHelper.equals(value, StringHelper.EMPTY))
			return this;

		for (int i3 = 0; i3 < count; i3++) {
			insert(index, value);
		}
		return this;
	}

	/**
	 * Grows to max(array size, 16) doubled, or to size if that is larger, copying the first length
	 * chars; it clears the cache even when no growth is needed, which is why mutators call it for
	 * invalidation. An empty array needing 1 becomes 32; a 20-char array needing 25 becomes 40.
	 */
	private void ensureCapacity(int size) {
		if (size > this.chars.length && size > this.chars.length) {
			int num = this.chars.length;
			if (num < 16)
				num = 16;
			num = num << 1;

			if (size > num)
				num = size;

			// A doubled size past int range turns negative and is clamped to Integer.MAX_VALUE.
			if (num >= Integer.MAX_VALUE || num < 0)
				num = Integer.MAX_VALUE;

			// Growth is trimmed to maxCapacity when the request fits; a request above it throws.
			if (num > maxCapacity && size <= maxCapacity)
				num = maxCapacity;

			if (num > maxCapacity)
				throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("size",
						"capacity was less than the current size.");

			char[] old = chars;
			this.chars = new char[num];

			// Callers update length only after this call, so exactly the old content is carried
			// over.
			if (length > 0)
				copyChars(0, old, 0, length);
		}

		cached = null;
	}

	public void copyTo(int index, char[] destination, int destinationIndex, int Count) {
		if (destination == null)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentNullException2("destination");

		// Every bound is checked in subtraction form so sums cannot overflow before the
		// element-by-element copy.
		if (length() - Count < index || destination.length - Count < destinationIndex || index < 0
				|| destinationIndex < 0 || Count < 0)
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2();

		for (int i = 0; i < Count; i++)
			destination[destinationIndex + i] = chars[index + i];
	}

	private void writeString(int dstPos, String sourceString, int sourcePos, int Count) {
		// The whole string is turned into an array, then only the requested slice is copied.
		copyChars(dstPos, sourceString.toCharArray(), sourcePos, Count);
	}

	private void copyChars(int dstPos, char[] src, int sourcePos, int Count) {
		System.arraycopy(src, sourcePos, chars, dstPos, Count);
	}

	private void shiftChars(int dstPos, char[] src, int sourcePos, int Count) {
		// Same copy as copyChars; System.arraycopy copies overlapping ranges as if through a
		// temporary array, so shifting right within chars keeps the tail intact.
		System.arraycopy(src, sourcePos, chars, dstPos, Count);
	}

	/**
	 * Callers have already grown the array or bounded index by length before writing.
	 */
	private void setChar(int index, char value) {
		if (index > chars.length) {
			throw new com.belvovio.metadata.internal.imaging.raster2.shared.internal.Exceptions.ArgumentException2("idx");
		}

		chars[index] = value;
	}
}
