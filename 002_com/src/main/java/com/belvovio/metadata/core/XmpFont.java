package com.belvovio.metadata.core;

/**
 * stFnt type represents a font used in a resource.
 * URI: "http://ns.adobe.com/xap/1.0/sType/Font#", prefix: "stFnt"
 */
public final class XmpFont extends XmpComplexType {

    /**
     * Initializes anonymous instance of {@code XmpFont} class.
     */
    public XmpFont() {
        super("stFnt", "http://ns.adobe.com/xap/1.0/sType/Font#");
    }

    /**
     * Initializes new instance of {@code XmpFont} class.
     * @param fontFamily The font family.
     */
    public XmpFont(String fontFamily) {
        // Chains to the default constructor first so the stFnt prefix and namespace are set before
        // the family is stored.
        this();
        setFontFamily(fontFamily);
    }

    /**
     * Gets the child font files.
     *
     * stFnt:childFontFiles
     */
    public final String[] getChildFontFiles() {
        return getStringArray(XmpFontKeys.CHILD_FONT_FILES);
    }

    /**
     * Sets the child font files.
     *
     * stFnt:childFontFiles
     */
    public final void setChildFontFiles(String[] value) {
        // Child font files are written as an ordered array, matching the Ordered type declared in
        // the descriptors.
        setStringArray(XmpFontKeys.CHILD_FONT_FILES, value, XmpArrayType.Ordered);
    }

    /**
     * Gets the isComposite flag.
     *
     * stFnt:Composite
     */
    public final Boolean isComposite() {
        // An absent flag reads as false, so this never returns null even though the return type is
        // boxed.
        Boolean compositingMode;
        compositingMode = getBooleanValue(XmpFontKeys.COMPOSITE);
        // The cast unboxes the stored value before rewrapping as Boolean.
        return compositingMode == null ? false : (boolean) compositingMode;
    }

    /**
     * Sets the isComposite flag.
     *
     * stFnt:Composite
     */
    public final void setComposite(Boolean value) {
        setBooleanValue(XmpFontKeys.COMPOSITE, value);
    }

    /**
     * Gets the font face.
     *
     * stFnt:fontFace
     */
    public final String getFontFace() {
        return getStringValue(XmpFontKeys.FONT_FACE);
    }

    /**
     * Sets the font face.
     *
     * stFnt:fontFace
     */
    public final void setFontFace(String value) {
        set(XmpFontKeys.FONT_FACE, value);
    }

    /**
     * Gets the font family.
     *
     * stFnt:fontFamily
     */
    public final String getFontFamily() {
        return getStringValue(XmpFontKeys.FONT_FAMILY);
    }

    /**
     * Sets the font family.
     *
     * stFnt:fontFamily
     */
    public final void setFontFamily(String value) {
        set(XmpFontKeys.FONT_FAMILY, value);
    }

    /**
     * Gets the font filename
     *
     * stFnt:fontFileName
     */
    public final String getFontFileName() {
        return getStringValue(XmpFontKeys.FONT_FILE_NAME);
    }

    /**
     * Sets the font filename
     *
     * stFnt:fontFileName
     */
    public final void setFontFileName(String value) {
        set(XmpFontKeys.FONT_FILE_NAME, value);
    }

    /**
     * Gets the font name
     *
     * stFnt:fontName
     */
    public final String getFontName() {
        return getStringValue(XmpFontKeys.FONT_NAME);
    }

    /**
     * Sets the font name
     *
     * stFnt:fontName
     */
    public final void setFontName(String value) {
        set(XmpFontKeys.FONT_NAME, value);
    }

    /**
     * Gets the font type.
     *
     * stFnt:fontType
     */
    public final String getFontType() {
        return getStringValue(XmpFontKeys.FONT_TYPE);
    }

    /**
     * Sets the font type.
     *
     * stFnt:fontType
     */
    public final void setFontType(String value) {
        set(XmpFontKeys.FONT_TYPE, value);
    }

    /**
     * Gets the font version
     *
     * stFnt:versionString
     */
    public final String getVersion() {
        return getStringValue(XmpFontKeys.VERSION_STRING);
    }

    /**
     * Sets the font version
     *
     * stFnt:versionString
     */
    public final void setVersion(String value) {
        set(XmpFontKeys.VERSION_STRING, value);
    }

    /**
     * Every font field is declared full-access text except Composite, which is boolean;
     * childFontFiles is the only array.
     */
    @Override
    Iterable<PropertyDescriptor> buildPropertyDescriptors() {
        return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(XmpFontKeys.CHILD_FONT_FILES, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), XmpArrayType.Ordered, PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.COMPOSITE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpBoolean.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.FONT_FACE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.FONT_FAMILY, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.FONT_FILE_NAME, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.FONT_NAME, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.FONT_TYPE, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(XmpFontKeys.VERSION_STRING, com.belvovio.metadata.internal.support.ms.lang.ValueConverter.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
            }
        };
    }
}
