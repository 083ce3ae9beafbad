package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;
import java.util.UUID;

/**
 * Base XMP value base
 */
@Deprecated
public abstract class XmpValueBase {

    /**
     * Returns string representation
     *
     * @return The string representation of the value
     */
    @Override
    public String toString() {
        // Types left wrapped print their XMP form; null raw values give null, not "null".
        Object o = getRawValue();
        final XmpTypeBase complexType;
        if ((complexType = c.as(o, XmpTypeBase.class)) != null) {
            return complexType.getXmpRepresentation();
        }
        return o == null ? null : o.toString();
    }

    /**
     * Returns string array, if possible
     *
     * @return String array if possible. Returns null otherwise.
     */
    public final String[] toStringArray() {
        final XmpArray array;
        if ((array = c.as(this, XmpArray.class)) != null) {
            return array.getValues_XmpArray_New();
        }
        return null;
    }

    /**
     * Returns int value, if possible
     *
     * @return Int value if possible. Returns null otherwise.
     */
    public final Integer toInt() {
        final XmpInteger xmpInt;
        if ((xmpInt = c.as(this, XmpInteger.class)) != null) {
            // The integer value is cast to int, so results outside int range wrap around.
            return (int) xmpInt.getValue();
        }
        return null;
    }

    /**
     * Returns float value, if possible
     *
     * @return Float value if possible. Returns null otherwise.
     */
    public final Float toFloat() {
        final XmpReal real;
        if ((real = c.as(this, XmpReal.class)) != null) {
            return real.getValue();
        }
        return null;
    }

    /**
     * Returns bool value, if possible
     *
     * @return Bool value if possible. Returns null otherwise.
     */
    public final Boolean toBool() {
        final XmpBoolean xb;
        if ((xb = c.as(this, XmpBoolean.class)) != null) {
            return xb.getValue();
        }
        return null;
    }

    /**
     * Returns datetime value, if possible
     *
     * @return Datetime value if possible. Returns null otherwise.
     */
    public final Date toDateTime() {
        final XmpDate xmlDate;
        if ((xmlDate = c.as(this, XmpDate.class)) != null) {
            return xmlDate.getValue();
        }
        return null;
    }

    /**
     * Returns UUID value, if possible
     *
     * @return UUID value if possible. Returns null otherwise.
     */
    public final UUID toGuid() {
        final XmpGuid xmlUUID;
        if ((xmlUUID = c.as(this, XmpGuid.class)) != null) {
            return xmlUUID.getValue();
        }
        return null;
    }

    /**
     * Unwraps the known scalar wrappers and arrays to their plain Java values; any other type,
     * including complex types, comes back as itself.
     */
    final Object getRawValue() {
        Object o = this;
        // Checks run in the order text, integer, real, date, boolean, guid; the first match wins.
        if (c.is(o, XmpTypeBase.class)) {
            XmpText xmlString;
            if ((xmlString = c.as(o, XmpText.class)) != null) {
                return xmlString.getValue();
            }
            XmpInteger xmpInt;
            if ((xmpInt = c.as(o, XmpInteger.class)) != null) {
                return xmpInt.getValue();
            }
            XmpReal real;
            if ((real = c.as(o, XmpReal.class)) != null) {
                return real.getValue();
            }
            XmpDate xmlDate;
            if ((xmlDate = c.as(o, XmpDate.class)) != null) {
                return xmlDate.getValue();
            }
            XmpBoolean xb;
            if ((xb = c.as(o, XmpBoolean.class)) != null) {
                return xb.getValue();
            }
            XmpGuid xmlUUID;
            if ((xmlUUID = c.as(o, XmpGuid.class)) != null) {
                return xmlUUID.getValue();
            }
        }
        final XmpArray array;
        if ((array = c.as(o, XmpArray.class)) != null) {
            return array.getValues_XmpArray_New();
        }
        return o;
    }
}
