package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

/**
 * Describes a XMP real type.
 */
public final class XmpReal extends XmpTypeBase {

    /**
     * Initializes a new instance of the {@link XmpReal} class.
     *
     * @param value
     *            The value.
     */
    public XmpReal(float value) {
        setValue(value);
    }

    /**
     * Initializes a new instance of the {@link XmpReal} class.
     *
     * @param value
     *            The value.
     *
     * @throws ArgumentException
     *             Invalid value. Should be float.
     * @throws ArgumentNullException
     *             If the value is null or empty.
     */
    public XmpReal(String value) {
        // Null and empty strings fail early with a null-argument exception, distinct from the
        // parse failure below.
        if (au.isNullOrEmpty(value)) {
            throw new g_2("value");
        }

        float[] valueParsed = {0.0f};
        // tryParse reports failure through its return value and writes the result into the
        // one-element array.
        boolean parseFailed = !(as.tryParse(value, valueParsed));
        float result = valueParsed[0];

        // The value is only stored after a successful parse, so a bad string leaves no instance.
        if (parseFailed) {
            throw new f_2("Invalid value. Should be float.");
        }
        setValue(result);
    }

    /**
     * The value.
     */
    private float value;

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public final float getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value.
     */
    public final void setValue(float value) {
        this.value = value;
    }

    @Override
    public String getXmpRepresentation() {
        // Formatting is done by aq.toString, not by the JVM's default float formatting.
        return as.toString(getValue());
    }
}
