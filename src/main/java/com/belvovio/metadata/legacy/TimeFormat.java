package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/// <summary>
/// Helper to set the time format to express time values. Enumeration.
/// -Represented in measuredTime type.
/// -Implemented in play, clip, and marker times. Applies to samples too. -Purpose is to identify time scale used in particular DM. -Available formats include Timecode and physical time units.
/// </summary>
@Deprecated
public final class TimeFormat extends StringChoice {

    /**
     * Private: instances come only from the factory methods below, and each call returns a new
     * object, so compare formats with equals, not ==.
     */
    private TimeFormat(String format) {
        super(format);
    }

    public static TimeFormat getTimecode24() {
        return new TimeFormat("24Timecode");
    }

    public static TimeFormat getTimecode25() {
        return new TimeFormat("25Timecode");
    }

    /**
     * These strings are XMP Dynamic Media time format values with the decimal point dropped, so
     * 2997 stands for 29.97 frames per second.
     */
    public static TimeFormat getDropTimecode2997() {
        return new TimeFormat("2997DropTimecode");
    }

    public static TimeFormat getNonDropTimecode2997() {
        return new TimeFormat("2997NonDropTimecode");
    }

    public static TimeFormat getTimecode30() {
        return new TimeFormat("30Timecode");
    }

    public static TimeFormat getTimecode50() {
        return new TimeFormat("50Timecode");
    }

    public static TimeFormat getDropTimecode5994() {
        return new TimeFormat("5994DropTimecode");
    }

    public static TimeFormat getNonDropTimecode5994() {
        return new TimeFormat("5994NonDropTimecode");
    }

    public static TimeFormat getTimecode60() {
        return new TimeFormat("60Timecode");
    }

    public static TimeFormat getTimecode23976() {
        return new TimeFormat("23976Timecode");
    }

    /// <inheritdoc/>
    @Override
    public boolean equals(Object obj) {
        // Delegates to the typed overload; equality itself is decided in StringChoice.
        return this.equals(c.as(obj, TimeFormat.class));
    }

    /// <summary>
    /// Determines whether the specified time format equals this one.
    /// </summary>
    public final boolean equals(TimeFormat other) {
        return super.equals(other);
    }

    /// <inheritdoc/>
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
