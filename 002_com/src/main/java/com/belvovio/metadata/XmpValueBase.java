package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;
import java.util.UUID;

/**
 * Base class for all xmp data types.
 */
abstract public class XmpValueBase {

    /**
     * Returns a XMP representation of this instance
     *
     * @return A xmp representation of this instance
     */
    @Override
    public String toString() {
        // The raw value is unwrapped first; complex types use their XMP form and a null raw value
        // gives null.
        Object value = getRawValue();
        XmpComplexType complexType = c.as(value, XmpComplexType.class);
        if (complexType != null) {
            return complexType.getXmpRepresentation();
        }

        return value == null ? null : value.toString();
    }

    /**
     * Returns a String array representation of this instance
     *
     * @return A String array representation of this instance
     */
    public final String[] toStringArray() {
        // Each converter returns null unless this instance is exactly that XMP type; none converts
        // between types.
        XmpArray array = c.as(this, XmpArray.class);
        if (array != null) {
            return array.getValues_XmpArray_New();
        }

        return null;
    }

    /**
     * Returns a int representation of this instance
     *
     * @return A int representation of this instance
     */
    public final Integer toInt() {
        XmpInteger xmpInt = c.as(this, XmpInteger.class);
        if (xmpInt != null) {
            return (int) xmpInt.getValue();
        }

        return null;
    }

    /**
     * Returns a float representation of this instance
     *
     * @return A float representation of this instance
     */
    public final Float toFloat() {
        XmpReal xmpReal = c.as(this, XmpReal.class);
        if (xmpReal != null) {
            return xmpReal.getValue();
        }

        return null;
    }

    /**
     * Returns a bool representation of this instance
     *
     * @return A bool representation of this instance
     */
    public final Boolean toBool() {
        XmpBoolean xmpBool = c.as(this, XmpBoolean.class);
        if (xmpBool != null) {
            return xmpBool.getValue();
        }

        return null;
    }

    /**
     * Returns a datetime representation of this instance
     *
     * @return A datetime representation of this instance
     */
    public final Date toDateTime() {
        XmpDate xmpDate = c.as(this, XmpDate.class);
        if (xmpDate != null) {
            return xmpDate.getValue();
        }

        return null;
    }

    /**
     * Returns a guid representation of this instance
     *
     * @return A guid representation of this instance
     */
    public final UUID toGuid() {
        XmpGuid xmpGuid = c.as(this, XmpGuid.class);
        if (xmpGuid != null) {
            return xmpGuid.getValue();
        }

        return null;
    }

    /**
     * Returns a raw representation of this instance
     *
     * @return A raw representation of this instance
     */
    final Object getRawValue() {
        XmpValueBase value = this;
        // The typed checks run only for XmpTypeBase subclasses.
        if (c.is(value, XmpTypeBase.class)) {
            XmpText xmpText = c.as(value, XmpText.class);
            if (xmpText != null) {
                return xmpText.getValue();
            }

            XmpInteger xmpInt = c.as(value, XmpInteger.class);
            if (xmpInt != null) {
                return xmpInt.getValue();
            }

            XmpDate xmpDate = c.as(value, XmpDate.class);
            if (xmpDate != null) {
                return xmpDate.getValue();
            }

            XmpBoolean xmpBool = c.as(value, XmpBoolean.class);
            if (xmpBool != null) {
                return xmpBool.getValue();
            }

            XmpGuid xmpGuid = c.as(value, XmpGuid.class);
            if (xmpGuid != null) {
                return xmpGuid.getValue();
            }
        }

        // Arrays are unwrapped to their string values; any other type returns the instance itself.
        XmpArray array = c.as(value, XmpArray.class);
        if (array != null) {
            return array.getValues_XmpArray_New();
        }

        return value;
    }
}
