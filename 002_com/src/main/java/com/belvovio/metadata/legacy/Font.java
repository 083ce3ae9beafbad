package com.belvovio.metadata.legacy;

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
        String[] list = this.getStringArray(dc.aMY);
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
        this.I(dc.aMY, value);
    }

    /**
     * Gets a value that indicates whether this font is composite.
     *
     * @return true if the font is composite; otherwise, false.
     */
    public final boolean isComposite() {
        // An unset flag reads as false.
        com.belvovio.metadata.internal.c.a.ms.e.ag composite = this.ZC(dc.aMZ).cFc();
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
        this.set(dc.aMZ, value);
    }

    /**
     * Gets the font face.
     *
     * @return The font face.
     */
    public final String getFontFace() {
        return this.getString(dc.aNa);
    }

    /**
     * Sets the font face.
     *
     * @param value The font face.
     */
    public final void setFontFace(String value) {
        this.set(dc.aNa, value);
    }

    /**
     * Gets the family.
     *
     * @return The font family.
     */
    public final String getFontFamily() {
        return this.getString(dc.aNb);
    }

    /**
     * Sets the font family.
     *
     * @param value The font family.
     */
    public final void setFontFamily(String value) {
        this.set(dc.aNb, value);
    }

    /**
     * Gets the name of the font file.
     *
     * @return The font file name.
     */
    public final String getFontFileName() {
        return this.getString(dc.aNc);
    }

    /**
     * Sets the name of the font file.
     *
     * @param value The font file name.
     */
    public final void setFontFileName(String value) {
        this.set(dc.aNc, value);
    }

    /**
     * Gets the font name.
     *
     * @return The font name.
     */
    public final String getFontName() {
        return this.getString(dc.aNd);
    }

    /**
     * Sets the font name.
     *
     * @param value The font name.
     */
    public final void setFontName(String value) {
        this.set(dc.aNd, value);
    }

    /**
     * Gets the type of the font.
     *
     * @return The font type.
     */
    public final String getFontType() {
        return this.getString(dc.aNe);
    }

    /**
     * Sets the type of the font.
     *
     * @param value The font type.
     */
    public final void setFontType(String value) {
        this.set(dc.aNe, value);
    }

    /**
     * Gets the version.
     *
     * @return The version.
     */
    public final String getVersion() {
        return this.getString(dc.aNf);
    }

    /**
     * Sets the version.
     *
     * @param value The version.
     */
    public final void setVersion(String value) {
        this.set(dc.aNf, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getXmpRepresentation() {
        com.belvovio.metadata.internal.c.a.ms.e.m.y builder = new com.belvovio.metadata.internal.c.a.ms.e.m.y();

        final String[] childFontFiles = this.getChildFontFiles();
        // Always true since the getter never returns null, so the child list element is always
        // written, even when empty.
        if (childFontFiles != null) {
            XmpArray array = new XmpArray(1, childFontFiles);
            // Each property becomes an element named by its key and ends with a newline.
            builder.g("<{0}>{1}</{0}>{2}", dc.aMY, array.getXmlValue(), '\n');
        }

        // The composite flag is written as text, so every Font representation includes it.
        builder.g("<{0}>{1}</{0}>{2}", dc.aMZ, com.belvovio.metadata.internal.c.a.ms.e.o.toString(this.isComposite()), '\n');
        // String properties are written as-is even when null; nothing is escaped here, so values
        // with markup characters go straight into the output.
        builder.g("<{0}>{1}</{0}>{2}", dc.aNa, this.getFontFace(), '\n');
        builder.g("<{0}>{1}</{0}>{2}", dc.aNb, this.getFontFamily(), '\n');
        builder.g("<{0}>{1}</{0}>{2}", dc.aNc, this.getFontFileName(), '\n');
        builder.g("<{0}>{1}</{0}>{2}", dc.aNd, this.getFontName(), '\n');
        builder.g("<{0}>{1}</{0}>{2}", dc.aNe, this.getFontType(), '\n');
        builder.g("<{0}>{1}</{0}>{2}", dc.aNf, this.getVersion(), '\n');

        return builder.toString();
    }
}
