package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.TimeSpan;

@Deprecated
public class MatroskaSubtitle extends MatroskaBaseMetadata {
    /**
     * Neither TimeSpan argument may be null, since copy is called on each.
     */
    MatroskaSubtitle(TimeSpan timecode, TimeSpan duration, String text) {
        setTimecode(timecode.copy());
        setDuration(duration.copy());
        setText(text);
    }

    public final double getTimecode() {
        return TimeSpan.toMilliseconds(timecodeValue());
    }

    final TimeSpan timecodeValue() {
        // When Timecode is absent, TimeSpan.ZERO is used; the Duration getter below does the same.
        return getPropertyValue("Timecode").timeSpanOrDefault(TimeSpan.ZERO.copy());
    }

    private void setTimecode(TimeSpan timecode) {
        setProperty("Timecode", timecode.copy());
    }

    public final double getDuration() {
        return TimeSpan.toMilliseconds(durationValue());
    }

    final TimeSpan durationValue() {
        return getPropertyValue("Duration").timeSpanOrDefault(TimeSpan.ZERO.copy());
    }

    private void setDuration(TimeSpan duration) {
        setProperty("Duration", duration.copy());
    }

    public final String getText() {
        return getPropertyValue("Text").toString();
    }

    private void setText(String text) {
        set("Text", text);
    }
}
