/*
 * A date and time paired with a fixed offset, whose UTC instant is dateTime minus offset. The
 * constructors check the offset against the kind of the date and time, require it to be whole
 * minutes within ±14 hours, and require the resulting UTC instant to stay between MinValue and
 * MaxValue. Ordering uses the UTC instant, but equality and hashing use the stored date-time and
 * offset. The MinValue and MaxValue instances are held in an identity set so copyFrom refuses to
 * overwrite them.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ParseException;
import com.belvovio.metadata.internal.common.api.base.internal.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.conversion.ObjectBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.TimeZone;

@AttributeList
public class DateTimeOffset extends ObjectBase implements Comparable {

    public static DateTimeOffset MinValue = new DateTimeOffset(DateTimeTicks.MinValue.duplicate(), TimeSpanTicks.ZERO.copy());

    public static DateTimeOffset MaxValue = new DateTimeOffset(DateTimeTicks.MaxValue.duplicate(), TimeSpanTicks.ZERO.copy());

    /**
     * A set of read only values.
     */
    private static final Set<DateTimeOffset> readOnlyValues;

    static {
        // The set is keyed by identity rather than equals, so only the MinValue and MaxValue
        // objects themselves are blocked, not other values equal to them.
        readOnlyValues = Collections.newSetFromMap(new IdentityHashMap<DateTimeOffset, Boolean>());
        readOnlyValues.addAll(Arrays.asList(new DateTimeOffset[]{MinValue, MaxValue}));
    }


    private DateTimeTicks dateTime = new DateTimeTicks();


    private TimeSpanTicks offset = new TimeSpanTicks();


    public DateTimeOffset() {
    }


    /**
     * The offset is chosen from the kind. Kind 1 (UTC, per the messages below) gets a zero offset.
     * Any other kind gets the default time zone's offset at that date and time.
     */
    public DateTimeOffset(DateTimeTicks dateTime) {
        if (dateTime.getKind() == 1)
            TimeSpanTicks.ZERO.copyTo(this.offset);
        else {
            TimeZoneOffsets.getOffset(TimeZone.getDefault(), dateTime.duplicate()).copyTo(this.offset);
        }

        dateTime.copyTo(this.dateTime);

        // This check has to come after the fields are filled, because getUtcDateTime reads
        // this.dateTime and this.offset.
        if (DateTimeTicks.isAfter(getUtcDateTime(), DateTimeTicks.MaxValue) || DateTimeTicks.isBefore(getUtcDateTime(), DateTimeTicks.MinValue)) {
            throw new ArgumentOutOfRangeException("The UTC date and time that results from applying the offset is earlier than MinValue or later than MaxValue.");
        }
    }


    /**
     * The kind checks mirror the other constructor: kind 1 requires a zero offset, and kind 2
     * requires exactly the default zone's offset at dateTime. Other kinds accept any offset that
     * passes the minute and range checks.
     */
    public DateTimeOffset(DateTimeTicks dateTime, TimeSpanTicks offset) {

        if (dateTime.getKind() == 1 && !TimeSpanTicks.sameAs(offset, TimeSpanTicks.ZERO)) {
            throw new ArgumentException("dateTime.Kind equals Utc and offset does not equal zero.");
        }

        if (dateTime.getKind() == 2 && !TimeSpanTicks.sameAs(offset, TimeZoneOffsets.getOffset(TimeZone.getDefault(), dateTime))) {
            throw new ArgumentException("dateTime.Kind equals Local and offset does not equal the offset of the system's local time zone.");
        }

        // The divisor is one minute in ticks, as the message states. An offset such as 5h30m
        // passes, while one with a leftover fraction of a minute is rejected.
        if (offset.getTicks() % 600000000L != 0) {
            throw new ArgumentException("offset is not specified in whole minutes.");
        }

        if (TimeSpanTicks.isBefore(offset, new TimeSpanTicks(-14, 0, 0)) || TimeSpanTicks.isAfter(offset, new TimeSpanTicks(14, 0, 0))) {
            throw new ArgumentOutOfRangeException("offset is less than -14 hours or greater than 14 hours.");
        }

        // Values are copied into this instance's own objects, so the caller's dateTime and offset
        // are not kept.
        dateTime.copyTo(this.dateTime);
        offset.copyTo(this.offset);

        if (DateTimeTicks.isAfter(getUtcDateTime(), DateTimeTicks.MaxValue) || DateTimeTicks.isBefore(getUtcDateTime(), DateTimeTicks.MinValue)) {
            throw new ArgumentOutOfRangeException("The UtcDateTime property is earlier than MinValue or later than MaxValue.");
        }
    }


    public DateTimeOffset(long ticks, TimeSpanTicks offset) {
        this(new DateTimeTicks(ticks), offset);
    }

    /**
     * Compares this instance to a specified object and returns an indication of
     * their relative values.
     *
     * @param other Another object to compare.
     * @return A signed number indicating the relative values of this instance
     * and value.
     */
    public int compareValue(DateTimeOffset other) {
        // This compares UTC instants, so 10:00 at +01:00 and 09:00 at +00:00 compare as 0 even
        // though equals returns false for them.
        return getUtcDateTime().compareTo(other.getUtcDateTime().duplicate());
    }

    @Override
    public int hashCode() {
        // The hash combines both stored fields with XOR, which matches equalsValue comparing both
        // fields.
        int result = dateTime.hashCode();
        result ^= offset.hashCode();
        return result;
    }


    public static DateTimeOffset fromDateTime(DateTimeTicks dateTime) {
        return new DateTimeOffset(dateTime.duplicate());
    }


    @Override
    public String toString() {
        return format(null, null);
    }


    /**
     * A null or empty format is built from the culture's date and time patterns. A
     * single-character format is expanded as a standard specifier. Any other string is used as a
     * custom pattern.
     */
    public String format(String format, FormatProvider provider) {

        DateTimeFormatInfo formatInfo = DateTimeFormatInfo.getInstance(provider);
        // Spaces are allowed only for a custom pattern with no provider, because both the default
        // and the single-character paths reset this to false.
        boolean allowSpace = provider == null;

        if (format == null || StringUtils.isEqual(format, "")) {

            allowSpace = false;
            format = StringUtils.join(new String[]{formatInfo.getDatePattern(), " ", formatInfo.getTimePattern()});

            // This makes sure the default pattern shows the offset as "zzz", either by widening an
            // existing "zz" or "z" or by appending " zzz".
            if (format.indexOf("zzz") < 0) {
                if (format.indexOf("zz") > 0)
                    format = format.replace("zz", "zzz");
                else if (format.indexOf("z") > 0)
                    format = format.replace("z", "zzz");
                else
                    format = format + " zzz";
            }
        }

        boolean showOutputInUTC = false;

        if (format.length() == 1) {
            allowSpace = false;
            char formatChar = format.charAt(0);
            try {
                boolean[] presponseAdjusted = new boolean[]{false};
                boolean[] useFullDateTimeFormat = new boolean[]{false};

                // The first flag array reports whether the specifier asks for UTC output. An
                // unknown specifier raises ParseException, which is turned into the
                // FormatException below.
                format = DateTimeFormatter.expandSpecifier(formatChar, formatInfo, presponseAdjusted, useFullDateTimeFormat, true);

                showOutputInUTC = presponseAdjusted[0];

                boolean yearAdjusted = useFullDateTimeFormat[0];

            } catch (ParseException e) {
                format = null;
            }

            if (format == null) {
                throw new FormatException("format is not one of the format specifier characters defined for DateTimeFormatInfo");
            }
        }

        // For UTC output, the UTC date and time are printed with a zero offset instead of the
        // stored pair.
        if (showOutputInUTC) {
            return DateTimeFormatter.format(getUtcDateTime().duplicate(), TimeSpanTicks.ZERO.copy(), format, formatInfo, allowSpace);
        }

        return DateTimeFormatter.format(getDateTime().duplicate(), getOffset().copy(), format, formatInfo, allowSpace);
    }


    public DateTimeTicks getDateTime() {
        // This returns a fresh copy with kind 0, so the caller cannot change the stored value.
        return DateTimeTicks.create(dateTime.duplicate(), 0);
    }


    public DateTimeTicks getLocalDateTime() {
        return getUtcDateTime().toLocalTime();
    }


    public TimeSpanTicks getOffset() {
        // Unlike getDateTime, this returns the stored offset object itself, not a copy.
        return this.offset;
    }


    public DateTimeTicks getUtcDateTime() {
        // The UTC value is dateTime minus offset and carries kind 1.
        return DateTimeTicks.create(DateTimeTicks.add(dateTime, new TimeSpanTicks(-offset.getTicks())).duplicate(), 1);
    }

    /**
     * This copies this instance's fields into target, and throws if target is one of the shared
     * read-only values.
     */
    public void copyFrom(DateTimeOffset target) {
        if (readOnlyValues.contains(target)) {
            throw new InvalidStateException("Cannot clone into read-only value");
        }

        dateTime.copyTo(target.dateTime);
        offset.copyTo(target.offset);
    }

    /**
     * The new default instance is filled from this one through copyFrom.
     */
    public DateTimeOffset copy() {
        DateTimeOffset target = new DateTimeOffset();

        copyFrom(target);

        return target;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both the date-time and the offset must match, so equal instants with different offsets are
     * not equal.
     */
    private boolean equalsValue(DateTimeOffset other) {
        return (ObjectUtils.equalValues(other.dateTime, this.dateTime) &&
                ObjectUtils.equalValues(other.offset, this.offset));
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DateTimeOffset))
            return false;

        return equalsValue((DateTimeOffset) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public int compareTo(Object obj) {
        // A non-DateTimeOffset argument fails the cast with ClassCastException.
        return this.compareValue((DateTimeOffset) obj);
    }
}
