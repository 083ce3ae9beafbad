/*
 * Holds hours, minutes and seconds as ints, parsed from six bytes as three unsigned 16-bit values
 * and written back through ByteBuilder. Values are not range-checked; equality compares all three
 * fields, and hashing combines them in the same order.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.ByteBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.ByteConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.IntFormatter;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.UInt32Utils;

public class Time implements DeepCloneable {

    private int seconds;
    private int minutes;
    private int hours;

    /**
     * The no-argument form is 0:00:00, which DocumentHeader uses as its default and as the
     * fallback in toBytes.
     */
    @SuppressWarnings("unused")
    public Time() {
    }

    /**
     * Values are stored as given; nothing limits hours to 23 or minutes and seconds to 59.
     */
    public Time(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public Time(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("timeBytes");
        }
        // Exactly six bytes: hours at 0-1, minutes at 2-3, seconds at 4-5, each in the range 0 to
        // 65535.
        if (bytes.length != 6) {
            throw new ArgumentException2(StringHelper.concat(new String[]{"timeBytes must be equal ", IntFormatter.format(6), "."}));
        }

        hours = ByteConverter.toUInt16(bytes, 0);
        minutes = ByteConverter.toUInt16(bytes, 2);
        seconds = ByteConverter.toUInt16(bytes, 4);
    }

    /**
     * Two nulls count as equal and a single null as unequal before sameAs compares the three
     * fields.
     */
    public static boolean areEqual(Time fl, Time fr) {
        if (AnnotationTypeMatcher.referenceEquals(fl, (Time)null)) {
            return AnnotationTypeMatcher.referenceEquals(fr, (Time)null);
        }

        if (AnnotationTypeMatcher.referenceEquals(fr,(Time)null)) {
            return AnnotationTypeMatcher.referenceEquals(fl,(Time)null);
        }

        return fl.sameAs(fr);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof Time)) {
            return sameAs((Time)obj);
        }
        return false;
    }

    @SuppressWarnings("unused")
    public final boolean sameAs(Time other) {
        if (hours == other.hours &&
                minutes == other.minutes &&
                seconds == other.seconds) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // 391 plus hours, times 23 plus minutes, times 23 plus seconds, with each value passed
        // through UInt32Utils.validate.
        int hash = (17 * 23) + UInt32Utils.validate(hours);
        hash = (hash * 23) + UInt32Utils.validate(minutes);
        return (hash * 23) + UInt32Utils.validate(seconds);
    }

    /**
     * copy and deepClone build a new Time from the three fields.
     */
    public final Time copy() {
        return new Time(hours, minutes, seconds);
    }
    @SuppressWarnings({"unused","ConstantConditions"})
    public final byte[] toBytes() {
        return new ByteBuilder().appendValues(8, hours, minutes, seconds).toArray();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
