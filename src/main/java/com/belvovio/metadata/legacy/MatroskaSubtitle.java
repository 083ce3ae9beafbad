package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.aw;

@Deprecated
public class MatroskaSubtitle extends MatroskaBaseMetadata {
    /**
     * Neither aw argument may be null, since cFf is called on each.
     */
    MatroskaSubtitle(aw timecode, aw duration, String text) {
        setTimecode(timecode.cFf());
        setDuration(duration.cFf());
        setText(text);
    }

    public final double getTimecode() {
        return aw.e(timecodeValue());
    }

    final aw timecodeValue() {
        // When Timecode is absent, aw.iMI is used; the Duration getter below does the same.
        return getPropertyValue("Timecode").timeSpanOrDefault(aw.iMI.cFf());
    }

    private void setTimecode(aw timecode) {
        setProperty("Timecode", timecode.cFf());
    }

    public final double getDuration() {
        return aw.e(durationValue());
    }

    final aw durationValue() {
        return getPropertyValue("Duration").timeSpanOrDefault(aw.iMI.cFf());
    }

    private void setDuration(aw duration) {
        setProperty("Duration", duration.cFf());
    }

    public final String getText() {
        return getPropertyValue("Text").toString();
    }

    private void setText(String text) {
        set("Text", text);
    }
}
