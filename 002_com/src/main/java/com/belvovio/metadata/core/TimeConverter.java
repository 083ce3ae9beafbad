/*
 * Builds an aw value from a timecode and a scale; dividing by the double 1E06 keeps the fraction,
 * so a product of 1500 gives 0.0015 rather than 0.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.aw;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class TimeConverter {
    public static aw toTimeSpan(long timecode, long timecodeScale) {
        var timeNs = c.Z(timecode, 12) * c.Z(timecodeScale, 12);
        return aw.fg(timeNs / 1E06);
    }
}
