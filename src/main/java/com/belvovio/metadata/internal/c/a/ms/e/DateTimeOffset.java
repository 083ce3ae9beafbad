package com.belvovio.metadata.internal.c.a.ms.e;

import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * A date and time with its offset from UTC (System.DateTimeOffset).
 */
public class DateTimeOffset {
    private final DateTime dateTime;
    private final TimeSpan offset;

    /** The clock time dateTime at the given offset, which must be whole minutes within 14 hours. */
    public DateTimeOffset(DateTime dateTime, TimeSpan offset) {
        if (offset.getTicks() % (60L * 10000000L) != 0) {
            throw new ArgumentException("Offset must be specified in whole minutes.", "offset");
        }
        if (Math.abs(offset.getTicks()) > 14L * 3600L * 10000000L) {
            throw new ArgumentOutOfRangeException("offset", "Offset must be within plus or minus 14 hours.");
        }
        this.dateTime = dateTime.copy();
        this.offset = offset;
    }

    /** The same instant as a clock time of this machine's time zone (LocalDateTime). */
    public DateTime getLocalDateTime() {
        ZoneOffset zoneOffset = ZoneOffset.ofTotalSeconds((int) (offset.getTicks() / 10000000L));
        return new DateTime(dateTime.toLocalDateTime().atOffset(zoneOffset).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime());
    }
}
