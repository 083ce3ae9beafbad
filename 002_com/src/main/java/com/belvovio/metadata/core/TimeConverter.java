package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.aw;
import com.belvovio.metadata.internal.support.ms.lang.c;

class TimeConverter {
    public static aw toTimeSpan(long timecode, long timecodeScale) {
        var timeNs = c.Z(timecode, 12) * c.Z(timecodeScale, 12);
        return aw.fg(timeNs / 1E06);
    }
}
