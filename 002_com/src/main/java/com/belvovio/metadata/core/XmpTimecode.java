package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents a timecode.
 *
 * @xmp.namespace xmpDM
 */
public final class XmpTimecode extends XmpComplexType {

    /**
     * Initializes a new instance of the {@link XmpTimecode}
     */
    public XmpTimecode() {
        // Timecode shares the xmpDM namespace with XmpTime, and both its fields are stored as
        // plain text.
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    /**
     * Creates a new instance of {@link XmpTimecode}
     *
     * @param timeFormat The time format.
     * @param timeValue The time value, for example HH:MM:SS;FF.
     */
    public XmpTimecode(XmpTimeFormat timeFormat, String timeValue) {
        // A null timeFormat throws NullPointerException in setTimeFormat(XmpTimeFormat) before any
        // value is set.
        this();
        setTimeFormat(timeFormat);
        setTimeValue(timeValue);
    }

    /**
     * The xmpDM:timeFormat property.
     */
    public final String getTimeFormat() {
        return getString(DynamicMediaKeys.TIME_FORMAT);
    }

    /**
     * The xmpDM:timeFormat property.
     */
    public final void setTimeFormat(String value) {
        set(DynamicMediaKeys.TIME_FORMAT, value);
    }

    /**
     * The xmpDM:timeValue property, for example in the format HH:MM:SS;FF.
     */
    public final String getTimeValue() {
        return getString(DynamicMediaKeys.TIME_VALUE);
    }

    /**
     * The xmpDM:timeValue property, for example in the format HH:MM:SS;FF.
     */
    public final void setTimeValue(String value) {
        set(DynamicMediaKeys.TIME_VALUE, value);
    }

    /**
     * The xmpDM:timeFormat property.
     *
     * @param timeFormat The time format object.
     */
    public final void setTimeFormat(XmpTimeFormat timeFormat) {
        // Only the format string is kept, so the XmpTimeFormat object cannot be read back from
        // this instance.
        setTimeFormat(timeFormat.getFormatString());
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(
                        DynamicMediaKeys.TIME_FORMAT, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        DynamicMediaKeys.TIME_VALUE, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
            }
        };
    }
}
