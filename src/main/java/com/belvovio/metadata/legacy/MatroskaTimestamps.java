package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.TimeSpan;

/**
 * Converts Matroska timestamps to time spans.
 */
final class MatroskaTimestamps {
    private MatroskaTimestamps() {
    }

    /**
     * A timestamp counts units of timecodeScale nanoseconds; a time span tick is 100 nanoseconds.
     */
    static TimeSpan toTimeSpan(long timecode, long timecodeScale) {
        return new TimeSpan((long) ((double) timecode * timecodeScale / 100d));
    }
}
