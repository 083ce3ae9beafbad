/*
 * Stores a date and time as six integer parts (month, day, year, hour, minute and second) and
 * converts them between a 12-byte array, a DateTime and an optional DateTime. The byte constructor
 * and toByteArray use the same part order, month first and second last. toOptional treats an
 * all-zero block as no value. Equality, hashing and copying cover all six parts, and
 * equalsNullable adds null handling on top of contentEquals.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.image.core.internal.helpers.ByteWriter;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.DateTime;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.IntHelper;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.Nullable;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.UInt32Utils;

public class DateTimeBlock implements DeepCloneable {
    /**
     * The parts are plain ints. The DateTime constructor keeps only the low 16 bits of each, while
     * the six-int constructor stores values as given.
     */
    private int month = 0;
    private int day = 0;
    private int year = 0;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    public DateTimeBlock() {
    }

    public DateTimeBlock(DateTime value) {
        // Masking with 65535 keeps the low 16 bits, so a value of 70000 would be stored as 4464.
        this.month = (value.getMonth() & 65535);
        this.day = (value.getDay() & 65535);
        this.year = (value.getYear() & 65535);
        this.hour = (value.getHour() & 65535);
        this.minute = (value.getMinute() & 65535);
        this.second = (value.getSecond() & 65535);
    }

    public DateTimeBlock(int month, int day, int year, int hour, int minute, int second) {
        this.month = month;
        this.day = day;
        this.year = year;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public DateTimeBlock(byte[] dateTimeBytes) {
        if (dateTimeBytes == null) {
            throw new ArgumentNullException("dateTimeBytes");
        }

        // (4 + 2) * 2 is 12 bytes, which is six parts of two bytes each.
        if (dateTimeBytes.length != (4 + 2) * 2) {
            throw new ArgumentException2(StringHelper.concatAll(new String[]{"dateTimeBytes must be equal ", IntHelper.toString((4 + 2) * 2), "."}));
        }

        // The offsets work out to 0, 2, 4, 6, 8 and 10: one two-byte slot per part, in month, day,
        // year, hour, minute, second order.
        this.month = ByteConverter.toUInt16(dateTimeBytes, 4 - 4);
        this.day = ByteConverter.toUInt16(dateTimeBytes, 6 - 4);
        this.year = ByteConverter.toUInt16(dateTimeBytes, 8 - 4);
        this.hour = ByteConverter.toUInt16(dateTimeBytes, 10 - 4);
        this.minute = ByteConverter.toUInt16(dateTimeBytes, 12 - 4);
        this.second = ByteConverter.toUInt16(dateTimeBytes, 14 - 4);
    }

    /**
     * Two nulls are equal, one null against a value is not, and two values are compared through
     * contentEquals.
     */
    public static boolean equalsNullable(DateTimeBlock a1, DateTimeBlock a2) {
        if (AnnotationTypeMatcher.referenceEquals(a1, null)) {
            return AnnotationTypeMatcher.referenceEquals(a2, null);
        } else if (AnnotationTypeMatcher.referenceEquals(a2, null)) {
            return AnnotationTypeMatcher.referenceEquals(a1, null);
        }
        return a1.contentEquals(a2);
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof DateTimeBlock) && contentEquals((DateTimeBlock) obj);
    }

    public final boolean contentEquals(DateTimeBlock other) {
        return this.month == other.month && this.day == other.day && this.year == other.year && this.hour == other.hour && this.minute == other.minute && this.second == other.second;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // Parts are folded in month, hour, day, minute, year, second order. This differs from the
        // field order but stays consistent with contentEquals, which checks the same six parts.
        hash = hash * 23 + UInt32Utils.validate(this.month);
        hash = hash * 23 + UInt32Utils.validate(this.hour);
        hash = hash * 23 + UInt32Utils.validate(this.day);
        hash = hash * 23 + UInt32Utils.validate(this.minute);
        hash = hash * 23 + UInt32Utils.validate(this.year);
        hash = hash * 23 + UInt32Utils.validate(this.second);
        return hash;
    }

    public final DateTimeBlock copy() {
        return new DateTimeBlock(this.month, this.day, this.year, this.hour, this.minute, this.second);
    }

    public final byte[] toByteArray() {
        // Writes the six parts in the same order that the byte constructor reads them.
        return new ByteWriter().write(8, this.month, this.day, this.year, this.hour, this.minute, this.second).toBytes();
    }

    public final Nullable<DateTime> toOptional() {
        // Each part is masked to 16 bits, as in the DateTime constructor; if every part is zero,
        // the result is an empty Nullable instead of a DateTime.
        if ((this.year & 65535) == 0 && (this.month & 65535) == 0
                && (this.day & 65535) == 0
                && (this.hour & 65535) == 0
                && (this.minute & 65535) == 0
                && (this.second & 65535) == 0) {
            return new Nullable<DateTime>();
        }
        // DateTime takes the year first, so the parts are reordered here; a year stored as 67536
        // is passed as 2000 after masking.
        return new Nullable<DateTime>(new DateTime(
                (this.year & 65535),
                (this.month & 65535),
                (this.day & 65535),
                (this.hour & 65535),
                (this.minute & 65535),
                (this.second & 65535)));
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
