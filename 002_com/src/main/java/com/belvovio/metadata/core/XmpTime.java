package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents a time value.
 *
 * @xmp.namespace xmpDM
 */
public final class XmpTime extends XmpComplexType {

    /**
     * The map indexes scale as 0, parsed as a rational, and value as 1, parsed as an integer.
     */
    private static final StringIndexMap scaleValueKeys = new StringIndexMap(
            "xmpDM:scale", "xmpDM:value");

    /**
     * Creates an empty time value.
     */
    public XmpTime() {
        super("xmpDM", "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    /**
     * Creates a new instance of {@link XmpTime}
     *
     * @param scale The scale.
     * @param value The value.
     */
    public XmpTime(XmpRational scale, int value) {
        // The public setters run after this(), so the namespace is in place before any property is
        // written.
        this();
        setScale(scale);
        setValue(value);
    }

    /**
     * xmpDM:scale for the time value.
     */
    public final XmpRational getScale() {
        return getRational(DynamicMediaKeys.SCALE);
    }

    /**
     * xmpDM:scale for the time value.
     */
    public final void setScale(XmpRational value) {
        setRational(DynamicMediaKeys.SCALE, value);
    }

    /**
     * The xmpDM:value property, within the scope of this
     * xmpDM:scale.
     */
    public final Integer getValue() {
        return getInteger(DynamicMediaKeys.VALUE);
    }

    /**
     * The xmpDM:value property, within the scope of this
     * xmpDM:scale.
     */
    public final void setValue(Integer value) {
        setInteger(DynamicMediaKeys.VALUE, value);
    }

    @Override
    void set(String qName, String value) {
        // The case numbers follow the order of the keys in scaleValueKeys; reordering that map
        // would swap the parsers.
        switch (scaleValueKeys.indexOf(qName)) {
            case 0:
                setXmpRational(qName, value);
                break;
            case 1:
                setXmpInteger(qName, value);
                break;
            default:
                super.set(qName, value);
                break;
        }
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(
                        DynamicMediaKeys.SCALE, c.getTypeInfo(XmpRational.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        DynamicMediaKeys.VALUE, c.getTypeInfo(XmpInteger.class), PropertyAccessLevels.Full));
            }
        };
    }
}
