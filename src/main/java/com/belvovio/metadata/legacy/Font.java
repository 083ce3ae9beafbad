package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.FontProperties;

/**
 * Describes the font information in the Fonts for Document collection.
 * Font instances can be added to a TFontArray field to list the fonts contained in a resource.
 *
 */
@Deprecated
public final class Font extends XmpComplexType {
    public Font() {
        // Every field is set explicitly so the stored properties exist from the start; the child
        // list starts empty, not null.
        super("stFnt", "http://ns.adobe.com/xap/1.0/sType/Font#");
        this.setChildFontFiles(new String[]{});
        this.setFontFace(null);
        this.setFontFamily(null);
        this.setFontFileName(null);
        this.setFontName(null);
        this.setFontType(null);
        this.setComposite(false);
        this.setVersion(null);
    }

    /**
     * Initializes a new instance of the Font class.
     *
     * @param fontFamily The font family.
     */
    public Font(String fontFamily) {
        // Runs the defaults first so the family set here is not overwritten.
        this();
        this.setFontFamily(fontFamily);
    }

    /**
     * Gets the children fonts list.
     *
     * @return The child font files.
     */
    public final String[] getChildFontFiles() {
        // Never returns null: an unset list reads as an empty array.
        String[] list = this.getStringArray(FontProperties.childFontFiles);
        if (list == null) {
            list = new String[]{};
        }
        return list;
    }

    /**
     * Sets the children fonts list.
     *
     * @param value The child font files.
     */
    final void setChildFontFiles(String[] value) {
        this.setArray(FontProperties.childFontFiles, value);
    }

    /**
     * Gets a value that indicates whether this font is composite.
     *
     * @return true if the font is composite; otherwise, false.
     */
    public final boolean isComposite() {
        // An unset flag reads as false.
        com.belvovio.metadata.internal.c.a.ms.e.ag composite = this.getBool(FontProperties.composite).cFc();
        if (!composite.hasValue()) {
            composite = new com.belvovio.metadata.internal.c.a.ms.e.ag<>(Boolean.valueOf(false));
        }
        return (Boolean) composite.getValue();
    }

    /**
     * Sets a value that indicates whether this font is composite.
     *
     * @param value true if the font is composite; otherwise, false.
     */
    public final void setComposite(boolean value) {
        this.set(FontProperties.composite, value);
    }

    /**
     * Gets the font face.
     *
     * @return The font face.
     */
    public final String getFontFace() {
        return this.getString(FontProperties.fontFace);
    }

    /**
     * Sets the font face.
     *
     * @param value The font face.
     */
    public final void setFontFace(String value) {
        this.set(FontProperties.fontFace, value);
    }

    /**
     * Gets the family.
     *
     * @return The font family.
     */
    public final String getFontFamily() {
        return this.getString(FontProperties.fontFamily);
    }

    /**
     * Sets the font family.
     *
     * @param value The font family.
     */
    public final void setFontFamily(String value) {
        this.set(FontProperties.fontFamily, value);
    }

    /**
     * Gets the name of the font file.
     *
     * @return The font file name.
     */
    public final String getFontFileName() {
        return this.getString(FontProperties.fontFileName);
    }

    /**
     * Sets the name of the font file.
     *
     * @param value The font file name.
     */
    public final void setFontFileName(String value) {
        this.set(FontProperties.fontFileName, value);
    }

    /**
     * Gets the font name.
     *
     * @return The font name.
     */
    public final String getFontName() {
        return this.getString(FontProperties.fontName);
    }

    /**
     * Sets the font name.
     *
     * @param value The font name.
     */
    public final void setFontName(String value) {
        this.set(FontProperties.fontName, value);
    }

    /**
     * Gets the type of the font.
     *
     * @return The font type.
     */
    public final String getFontType() {
        return this.getString(FontProperties.fontType);
    }

    /**
     * Sets the type of the font.
     *
     * @param value The font type.
     */
    public final void setFontType(String value) {
        this.set(FontProperties.fontType, value);
    }

    /**
     * Gets the version.
     *
     * @return The version.
     */
    public final String getVersion() {
        return this.getString(FontProperties.versionString);
    }

    /**
     * Sets the version.
     *
     * @param value The version.
     */
    public final void setVersion(String value) {
        this.set(FontProperties.versionString, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getXmpRepresentation() {
        com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder builder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();

        final String[] childFontFiles = this.getChildFontFiles();
        // Always true since the getter never returns null, so the child list element is always
        // written, even when empty.
        if (childFontFiles != null) {
            XmpArray array = new XmpArray(1, childFontFiles);
            // Each property becomes an element named by its key and ends with a newline.
            builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.childFontFiles, array.getXmlValue(), '\n');
        }

        // The composite flag is written as text, so every Font representation includes it.
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.composite, com.belvovio.metadata.internal.c.a.ms.e.BooleanHelper.toString(this.isComposite()), '\n');
        // String properties are written as-is even when null; nothing is escaped here, so values
        // with markup characters go straight into the output.
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.fontFace, this.getFontFace(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.fontFamily, this.getFontFamily(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.fontFileName, this.getFontFileName(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.fontName, this.getFontName(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.fontType, this.getFontType(), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", FontProperties.versionString, this.getVersion(), '\n');

        return builder.toString();
    }
}
