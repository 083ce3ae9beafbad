/*
 * Abstract base for XMP property values: each constructor passes its argument straight to the
 * matching PropertyValue constructor, so the overload chosen fixes how the value is held.
 * Subclasses such as XmpText must supply getXmpRepresentation.
 */
package com.belvovio.metadata.core;

import java.util.Date;
import java.util.UUID;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.I;

abstract public class XmpValueBase extends PropertyValue implements IXmpType {

    XmpValueBase(boolean value) {
        super(value);
    }

    XmpValueBase(Date value) {
        super(value);
    }

    XmpValueBase(long value) {
        super(value);
    }

    XmpValueBase(double value) {
        super(value);
    }

    XmpValueBase(String value) {
        super(value);
    }

    XmpValueBase(UUID value) {
        super(value);
    }

    XmpValueBase(XmpComplexType[] values) {
        super(values);
    }

    XmpValueBase(XmpValueBase[] values) {
        super(values);
    }

    XmpValueBase(XmpComplexType value) {
        super(value);
    }

    @Override
    public String toString() {
        // Makes string conversion and XMP output the same text.
        return getXmpRepresentation();
    }

    @Override
    public abstract String getXmpRepresentation();

    /**
     * Always uses the fixed name "value" together with the message "Invalid string value".
     */
    static I invalidValueError() {
        return createInvalidValueException("value");
    }

    private static I createInvalidValueException(String value) {
        return new f_2("Invalid string value", value);
    }
}
