package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmpDynamicMediaProperties;

import com.belvovio.metadata.internal.c.a.ms.e.Int32;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

/// <summary>
/// Defines common type of time value which can be specified in units of time expressed as a considerable part of a second as a rational.
/// </summary>
@Deprecated
public final class Time extends XmpTypeBase {

    private XmpRational scale;
    private int value;

    /// <summary>
    /// Initializes a new instance of the <see cref="Time"/> class.
    /// </summary>
    public Time(XmpRational scale, int value) {
        // Neither argument is checked; a null scale fails only later, in getXmpRepresentation.
        this.setScale(scale);
        this.setValue(value);
    }

    /**
     * Gets or sets the time scale as a fraction of a second represented as a rational value.
     */
    public final XmpRational getScale() {
        return scale;
    }

    public final void setScale(XmpRational value) {
        scale = value;
    }

    /**
     * Gets or sets the integer count of the time in units of the specified scale.
     */
    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public String getXmpRepresentation() {
        SystemStringBuilder builder = new SystemStringBuilder();
        // Writes the scale and the count as sibling elements, each followed by a newline, with no
        // enclosing element. With a scale of 1/1000 and a value of 1500, the time is 1.5 seconds.
        builder.appendFormat("<{0}>{1}</{0}>{2}", XmpDynamicMediaProperties.scale,
                this.getScale().getXmpRepresentation(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", XmpDynamicMediaProperties.value,
                Int32.toString(this.getValue()), '\n');
        return builder.toString();
    }

}
