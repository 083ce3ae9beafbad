package com.belvovio.metadata.core;

/**
 * Represents a text value of xmp property.
 */
public class XmpText extends XmpValueBase {

    /**
     * Stays null when built through the public constructor, which gives no language.
     */
    private String language;

    /**
     * Creates a new xmp text value.
     */
    public XmpText(String value) {
        this(value, null);
    }

    /**
     * Creates a new xmp text value.
     */
    XmpText(String value, String lang) {
        super(value);
        setLang(lang);
    }

    /**
     * Gets a text value.
     *
     * @return The value.
     */
    public final String getValue() {
        // The value is converted back to a String from the base property value.
        return toClass(String.class);
    }

    /**
     * Gets a language code.
     *
     * @return A language code.
     */
    final String getLang() {
        return language;
    }

    /**
     * Sets a language code.
     *
     * @param value A language code.
     */
    private void setLang(String value) {
        this.language = value;
    }

    @Override
    public String getXmpRepresentation() {
        // The text goes through the XMP text formatter, so the output can differ from the raw
        // value returned by getValue.
        return XmpTextFormatter.format(getValue());
    }
}
