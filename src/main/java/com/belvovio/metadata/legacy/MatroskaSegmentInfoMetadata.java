/*
 * Reads a Matroska segment's information from named properties and turns the raw duration into
 * milliseconds using the timestamp scale.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;

@Deprecated
public class MatroskaSegmentInfoMetadata extends MatroskaBaseMetadata {
    MatroskaSegmentInfoMetadata() {
    }

    public final byte[] getSegmentUid() {
        // Returns an empty array rather than null when SegmentUID is absent.
        return getPropertyValue("SegmentUID").toByteArrayOrEmpty();
    }

    public final String getSegmentFilename() {
        return getPropertyValue("SegmentFilename").toStringOrNull();
    }

    public final long getTimecodeScale() {
        // Defaults to 1000000 when TimestampScale is absent, and getScaledDuration uses this value
        // as the scale.
        return getPropertyValue("TimestampScale").longOrDefault(1000000L);
    }

    public final Double getDuration() {
        return getPropertyValue("Duration").toDouble();
    }

    public final Date getDateUtc() {
        return getPropertyValue("DateUTC").toDateTime();
    }

    public final String getTitle() {
        return getPropertyValue("Title").toStringOrNull();
    }

    public final String getMuxingApp() {
        return getPropertyValue("MuxingApp").toStringOrNull();
    }

    public final String getWritingApp() {
        return getPropertyValue("WritingApp").toStringOrNull();
    }

    public final Double getScaledDuration() {
        Double duration = getDuration();
        // A missing Duration gives null rather than zero, so callers must check before unboxing.
        if (duration == null) {
            return null;
        }
        // Passes the raw duration and getTimecodeScale to MatroskaTimestamps.toTimeSpan and
        // returns the total milliseconds of the resulting span.
        return MatroskaTimestamps.toTimeSpan(c.castToUInt64(duration, 14), getTimecodeScale()).getTotalMilliseconds();
    }
}
