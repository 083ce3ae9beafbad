package com.belvovio.metadata;

/**
 * Describes a XMP text type.
 */
public class XmpText extends XmpTypeBase {

    /**
     * Initializes a new instance of the {@link XmpText} class.
     *
     * @param value
     *            The value.
     */
    public XmpText(String value) {
        // A null value is accepted and stored as is.
        setValue(value);
    }

    /**
     * The value.
     */
    private String value;

    /**
     * Gets the value.
     * 
     * @return The value.
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getXmpRepresentation() {
        // The text goes through kk.by before output, so the representation can differ from
        // getValue.
        return kk.by(getValue());
    }
}
