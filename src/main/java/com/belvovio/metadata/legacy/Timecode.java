package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmpDynamicMediaProperties;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

/// <summary>
/// Defines SMPTE timecode for temporal values expressed in video or media files.
/// </summary>
@Deprecated
public final class Timecode extends XmpTypeBase {

    private TimeFormat format;
    private String timeValue;

    /// <summary>
    /// Initializes a new instance of the <see cref="Timecode" /> class.
    /// </summary>
    /// <param name="format">The time format.</param>
    /// <param name="timeValue">The time value. Example, 07:52:28:00(24 Timecode).</param>
    public Timecode(TimeFormat format, String timeValue) {
        // Neither value is checked for null or for matching the format.
        this.setFormat(format);
        this.setTimeValue(timeValue);
    }

    /**
     * Gets or sets the time format representation.
     */
    public final TimeFormat getFormat() {
        return format;
    }

    public final void setFormat(TimeFormat value) {
        format = value;
    }

    /**
     * Gets or sets the time value as a string. Example, 07:52:28:00 (24 Timecode) can also be represented as 00:07:52:02 (24 Milliseconds), etc.
     */
    public final String getTimeValue() {
        return timeValue;
    }

    public final void setTimeValue(String value) {
        timeValue = value;
    }

    @Override
    public String getXmpRepresentation() {
        SystemStringBuilder builder = new SystemStringBuilder();
        // The format must not be null here, because toString is called on it directly.
        builder.appendFormat("<{0}>{1}</{0}>{2}", XmpDynamicMediaProperties.timeFormat,
                this.getFormat().toString(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", XmpDynamicMediaProperties.timeValue,
                this.getTimeValue(), '\n');
        return builder.toString();
    }


    /// <summary>
    /// Determines whether the specified timecode equals this one.
    /// </summary>
    public final boolean equals(Timecode other) {
        // A null argument is never equal, and the same instance always is.
        if (ObjectHelper.referenceEquals(null, other))
            return false;
        if (ObjectHelper.referenceEquals(this, other))
            return true;

        return ObjectHelper.equals(this.getFormat(), other.getFormat())
                && StringHelper.equals(this.getTimeValue(), other.getTimeValue());
    }

    /// <inheritdoc/>
    @Override
    public boolean equals(Object obj) {
        // Reference checks come first, so identical or null arguments skip the typed comparison.
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        return this.equals(c.as(obj, Timecode.class));
    }

    /// <inheritdoc/>
    @Override
    public int hashCode() {
        // A null format or value counts as 0, so a Timecode with both null hashes to 0 * 397 ^ 0 =
        // 0. Keep this in step with equals, which uses the same two fields.
        return ((this.getFormat() != null ? this.getFormat().hashCode() : 0) * 397)
                ^ ((this.getTimeValue() != null ? this.getTimeValue().hashCode() : 0));
    }
}
