package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.BooleanHelper;

/**
 * Represents boolean values in XMP data types
 */
@Deprecated
public final class XmpBoolean extends XmpTypeBase {
    /**
     * Storage for the Value property
     */
    private boolean value;

    /**
     * Creates a new instance of the XmpBoolean class from boolean value.
     *
     * @param value Boolean value.
     */
    public XmpBoolean(boolean value) {
        // Goes through setValue so that every constructor sets the value the same way.
        setValue(value);
    }

    public XmpBoolean() {
        this(false);
    }

    /**
     * Creates a new instance of the XmpBoolean class from string value.
     *
     * @param value String value.
     * @throws ArgumentNullException The value is null or empty
     * @throws ArgumentException The value is invalid
     */
    public XmpBoolean(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentNullException("value");
        }

        // The one-element array receives the parsed value from tryParse; the value is used only
        // when tryParse returns true.
        boolean[] tempOut_obj = {false};
        boolean extVal = BooleanHelper.tryParse(value, tempOut_obj);
        boolean temp = tempOut_obj[0];
        if (extVal) {
            setValue(temp);
        } else {
            // Text that does not parse as a boolean is rejected rather than read as false.
            throw new ArgumentException("Invalid string value", "value");
        }
    }

    /**
     * Gets Xmp boolean value
     */
    public final boolean getValue() {
        return value;
    }

    /**
     * Sets Xmp boolean value
     */
    public final void setValue(boolean value) {
        this.value = value;
    }

    /**
     * Returns XML string representation of this XMP boolean
     *
     * @return XML string representation of this XMP data type
     */
    @Override
    public String getXmpRepresentation() {
        // The output text is whatever o.toString gives for the boolean.
        return BooleanHelper.toString(getValue());
    }
}
