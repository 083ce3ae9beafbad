package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmlStrings;

/**
 * Represents the xmp data type: Text
 */
@Deprecated
@SuppressWarnings("unused")
public class XmpText extends XmpTypeBase {

    private String value;

    /**
     * Initializes a new instance of the XmpText class.
     *
     * @param value The initial value of the xmp text value
     */
    public XmpText(String value) {
        setValue(value);
    }

    /**
     * Gets the text value
     *
     * @return The text value
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the text value
     *
     * @param value The text value
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the WXR representation of the xmp data type
     */
    @Override
    public String getXmpRepresentation() {
        // The text is passed through kj.Zz before output rather than written raw.
        return XmlStrings.toSecureString(getValue());
    }
}
