package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;

/**
 * The DOS Date Time class
 */
public class DosDateTime implements DeepCloneable {
    /**
     * The record is six 16-bit fields in the order month, day, year, hour, minute, second, at
     * 2-byte offsets, giving 12 bytes.
     */
    public static final int SIZE = 12;
    private static final int OFFSET_FIRST = 0;
    private static final int OFFSET_SECOND = 2;
    private static final int OFFSET_THIRD = 4;
    private static final int OFFSET_FOURTH = 6;
    private static final int OFFSET_FIFTH = 8;
    private static final int OFFSET_SIXTH = 10;
    private int month;
    private int day;
    private int year;
    private int hour;
    private int minute;
    private int second;

    /**
     * The default constructor
     */
    public DosDateTime() {
        month = 0;
        day = 0;
        year = 0;
        hour = 0;
        minute = 0;
        second = 0;
    }

    /**
     * The constructor with date time parameter
     *
     * @param dateTime The date time
     */
    public DosDateTime(DateTimeValue dateTime) {
        // Each part is masked to 16 bits so it fits the 2-byte field it is stored in.
        month = (int) (dateTime.getMonth() & 0xffff);
        day = (int) (dateTime.getDay() & 0xffff);
        year = (int) (dateTime.getYear() & 0xffff);
        hour = (int) (dateTime.getHour() & 0xffff);
        minute = (int) (dateTime.getMinute() & 0xffff);
        second = (int) (dateTime.getSecond() & 0xffff);
    }

    /**
     * The constructor
     *
     * @param month  The month
     * @param day    The day
     * @param year   The year
     * @param hour   The hour
     * @param minute The minute
     * @param second The second
     */
    public DosDateTime(int month, int day, int year, int hour, int minute, int second) {
        this.month = month;
        this.day = day;
        this.year = year;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * The constructor with array of bytes parameter
     *
     * @param dateTime The array of bytes with the date time
     */
    public DosDateTime(byte[] dateTime) {
        if (dateTime == null) {
            throw new ArgumentNullException("dateTimeBytes");
        }

        if (dateTime.length != SIZE) {
            throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"dateTimeBytes must be equal ",
					IntFormatter.toString(SIZE), "."}));
        }

        // readInt16 may return a negative value; later uses apply a 0xffff mask to treat it as
        // unsigned.
        this.month = ByteConverter.readInt16(dateTime, OFFSET_FIRST);
        this.day = ByteConverter.readInt16(dateTime, OFFSET_SECOND);
        this.year = ByteConverter.readInt16(dateTime, OFFSET_THIRD);
        this.hour = ByteConverter.readInt16(dateTime, OFFSET_FOURTH);
        this.minute = ByteConverter.readInt16(dateTime, OFFSET_FIFTH);
        this.second = ByteConverter.readInt16(dateTime, OFFSET_SIXTH);
    }

    /**
     * The month
     * @return The month
     */
    public final int getMonth() {
        return month;
    }

    /**
     * The month
     * @param month The month
     */
    public final void setMonth(int month) {
        this.month = month;
    }

    /**
     * The day
     * @return The day
     */
    public final int getDay() {
        return day;
    }

    /**
     * The day
     * @param day The day
     */
    public final void setDay(int day) {
        this.day = day;
    }

    /**
     * The year
     * @return The year
     */
    public final int getYear() {
        return year;
    }

    /**
     * The year
     * @param year The year
     */
    public final void setYear(int year) {
        this.year = year;
    }

    /**
     * The hour
     * @return The hour
     */
    public final int getHour() {
        return hour;
    }

    /**
     * The hour
     * @param hour The hour
     */
    public final void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * The minute
     * @return The minute
     */
    public final int getMinute() {
        return minute;
    }

    /**
     * The minute
     * @param minute The minute
     */
    public final void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * The second
     * @return The second
     */
    public final int getSecond() {
        return second;
    }

    /**
     * The second
     * @param second The second
     */
    public final void setSecond(int second) {
        this.second = second;
    }

    /**
     * Are DOS Date Time instances are equal?
     *
     * @param first  The first instance
     * @param second The second instance
     * @return Are DOS Date Time instances are equal?
     */
    public static boolean areEqual(DosDateTime first, DosDateTime second) {
        if (ObjectUtils.referenceEquals(first, null)) return ObjectUtils.referenceEquals(second, null);
        if (ObjectUtils.referenceEquals(second, null)) return ObjectUtils.referenceEquals(first, null);
        return first.equalsDateTime(second);
    }

    /**
     * Are DOS Date Time instances are not equal?
     *
     * @param first  The first instance
     * @param second The second instance
     * @return Are DOS Date Time instances are not equal?
     */
    public static boolean areNotEqual(DosDateTime first, DosDateTime second) {
        return !areEqual(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof DosDateTime && equalsDateTime((DosDateTime) obj);
    }

    /**
     * Is DOS Date Time instance equals to the other DOS Date Time instance?
     *
     * @param other The other DOS Date Time instance
     * @return Is DOS Date Time instance equals to the other DOS Date Time instance?
     */
    public final boolean equalsDateTime(DosDateTime other) {
        return this.month == other.month
                && this.day == other.day
                && this.year == other.year
                && this.hour == other.hour
                && this.minute == other.minute
                && this.second == other.second;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 23 + CharParser.hash(month);
        // The fields are hashed in a different order than equality lists them. This is harmless,
        // because hashCode and equality use the same fields.
        result = result * 23 + CharParser.hash(hour);
        result = result * 23 + CharParser.hash(day);
        result = result * 23 + CharParser.hash(minute);
        result = result * 23 + CharParser.hash(year);
        result = result * 23 + CharParser.hash(second);
        return result;
    }

    /**
     * Creates the DOS Date Time copy
     *
     * @return The DOS Date Time copy
     */
    public final DosDateTime copy() {
        return new DosDateTime(this.month, this.day, this.year, this.hour, this.minute, this.second);
    }

    /**
     * Converts DOS Date Time to bytes
     *
     * @return The DOS Date Time converted to the array of bytes
     */
    public final byte[] toBytes() {
        // The parts are written in the same order the byte-array constructor reads them. The width
        // value 8 is passed as given.
        return new BufferWriter()
                .writeValues(8, new Object[]{month, day, year, hour, minute, second})
                .toBytes();
    }

    /**
     * To the nullable date-time conversion
     *
     * @return The nullable date-time
     */
    public final NullableValue<DateTimeValue> toNullableDateTime() {
        // When all six parts are zero, the result is read as "no date" and an empty value is
        // returned, instead of building an invalid date.
        if (((year & 0xffff) == 0)
                && ((month & 0xffff) == 0)
                && ((day & 0xffff) == 0)
                && ((hour & 0xffff) == 0)
                && ((minute & 0xffff) == 0)
                && ((second & 0xffff) == 0)) {
            return new NullableValue<>();
        }

        // The DateTimeValue constructor takes the year first. The parts are not range checked
        // here, so invalid values such as month 13 are left to DateTimeValue.
        return new NullableValue<>(new DateTimeValue(
                (int) (year & 0xffff),
                (int) (month & 0xffff),
                (int) (day & 0xffff),
                (int) (hour & 0xffff),
                (int) (minute & 0xffff),
                (int) (second & 0xffff)));
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
