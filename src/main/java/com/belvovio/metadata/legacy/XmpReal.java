package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.Single;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 * Represents the xmp data type: Real
 */
@Deprecated
@SuppressWarnings("unused")
public final class XmpReal extends XmpTypeBase {

    private float value;

    /**
     * Initializes a new instance of the @ref XmpReal class.
     *
     * @param value The initial value of the xmp real value
     */
    public XmpReal(float value) {
        setValue(value);
    }

    /**
     * Initializes a new instance of the @ref XmpReal class.
     *
     * @param value The initial value of the xmp real value
     */
    public XmpReal(String value) {
        // Null or empty text throws before parsing is tried.
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentNullException("value");
        }

        // A one-element array receives the parsed result from tryParse.
        final float[] parsed = {0};
        boolean failed = !Single.tryParse(value, parsed);
        float val = parsed[0];
        // Text that is not a float throws, so the value is never left at the 0 default.
        if (failed) {
            throw new ArgumentException("Invalid value. Should be float.");
        }
        setValue(val);
    }

    /**
     * Gets the real value
     *
     * @return The real value
     */
    public final float getValue() {
        return value;
    }

    /**
     * Sets the real value
     *
     * @param value The real value
     */
    public final void setValue(float value) {
        this.value = value;
    }

    /**
     * Gets the WXR representation of the xmp data type
     */
    @Override
    public String getXmpRepresentation() {
        return Single.toString(getValue());
    }
}
