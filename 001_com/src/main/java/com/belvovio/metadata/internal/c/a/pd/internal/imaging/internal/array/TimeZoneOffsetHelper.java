/*
 * Returns a zone's UTC offset for a DateTimeValue as a PropertyCollection built from milliseconds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.StaticClass;

import java.util.TimeZone;

@StaticClass
public final class TimeZoneOffsetHelper {
    public static PropertyCollection getUtcOffset(TimeZone zone, DateTimeValue value) {
        if (zone == null) {
            throw new NullReferenceException();
        }
        int offset = 0;
        // Kind 1 keeps a zero offset; other kinds use the zone's offset at the value's
        // Unix-millisecond instant.
        if (value.kind() != 1) {
            offset = zone.getOffset(value.toUnixMillis());
        }
        return PropertyCollection.fromMilliseconds(offset);
    }

    private TimeZoneOffsetHelper() {
    }
}
