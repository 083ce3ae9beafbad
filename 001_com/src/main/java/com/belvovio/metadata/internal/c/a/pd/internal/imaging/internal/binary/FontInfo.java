/*
 * Mutable holder for descriptive font strings, plus three DateTimeValue tables for widths, heights
 * and advances. The strings are plain get/set pairs with no validation, and null is accepted. Each
 * table is a final per-instance object started from DateTimeValue.EMPTY.copy(). The getters hand
 * out that object itself, while the copy...To methods push its content into an object the caller
 * supplies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;

public class FontInfo {
    private String familyName;
    private String styleName;
    private String fontPath;
    private String fontFile;
    private String encoding;
    private String charset;
    private String weight;
    private String italicAngle;
    private String subtype;
    private String baseFont;

    /**
     * Final, so an instance keeps the same width table object for its whole life; only its content
     * can change, through the reference the getter returns.
     */
    private final DateTimeValue widthTable = DateTimeValue.EMPTY.copy();

    private final DateTimeValue heightTable = DateTimeValue.EMPTY.copy();

    private final DateTimeValue advanceTable = DateTimeValue.EMPTY.copy();

    /**
     * Gets the font family name.
     *
     * @return The font family name.
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * Sets the font family name.
     *
     * @param familyName The font family name.
     */
    public void setFamilyName(final String familyName) {
        this.familyName = familyName;
    }

    /**
     * Gets the name of the font style.
     *
     * @return The name of the font style.
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * Sets the name of the font style.
     *
     * @param styleName The name of the font style.
     */
    public void setStyleName(final String styleName) {
        this.styleName = styleName;
    }

    /**
     * Gets the font path.
     *
     * @return The font path.
     */
    public String getFontPath() {
        // Reads fontFile, the field that setFontPath writes, so setFontPath and getFontPath
        // round-trip with each other; getFontFile and setFontFile use fontPath instead.
        return fontFile;
    }

    /**
     * Sets the font path.
     *
     * @param fontPath The font path.
     */
    public void setFontPath(final String fontPath) {
        this.fontFile = fontPath;
    }

    /**
     * Gets the font file path.
     *
     * @return The font file path.
     */
    public String getFontFile() {
        // Reads fontPath, the field that setFontFile writes, so this getter pairs with
        // setFontFile.
        return fontPath;
    }

    /**
     * Sets the font file path.
     *
     * @param fontFile The font file path.
     */
    public void setFontFile(final String fontFile) {
        this.fontPath = fontFile;
    }

    /**
     * Gets the font encoding.
     *
     * @return The font encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the font encoding.
     *
     * @param encoding The font encoding.
     */
    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }


    public String getCharset() {
        return charset;
    }

    public void setCharset(final String charset) {
        this.charset = charset;
    }

    /**
     * Gets the font weight.
     *
     * @return The font weight.
     */
    public String getWeight() {
        return weight;
    }

    /**
     * Sets the font weight.
     *
     * @param weight The font weight.
     */
    public void setWeight(final String weight) {
        this.weight = weight;
    }

    /**
     * Gets the font italic angle.
     *
     * @return The font italic angle.
     */
    public String getItalicAngle() {
        return italicAngle;
    }

    /**
     * Sets the font italic angle.
     *
     * @param italicAngle The font italic angle.
     */
    public void setItalicAngle(final String italicAngle) {
        this.italicAngle = italicAngle;
    }

    /**
     * Gets the font subtype.
     *
     * @return The font subtype.
     */
    public String getSubtype() {
        return subtype;
    }

    /**
     * Sets the font subtype.
     *
     * @param subtype The font subtype.
     */
    public void setSubtype(final String subtype) {
        this.subtype = subtype;
    }

    /**
     * Gets the font base name.
     *
     * @return The font base name.
     */
    public String getBaseFont() {
        return baseFont;
    }

    /**
     * Sets the font base name.
     *
     * @param baseFont The font base name.
     */
    public void setBaseFont(final String baseFont) {
        this.baseFont = baseFont;
    }

    /**
     * Gets the width table value.
     *
     * @return The width table value.
     */
    public DateTimeValue getWidthTable() {
        // Returns the live field, not a snapshot, so changes the caller makes to it are seen by
        // this FontInfo and by later copy calls.
        return widthTable;
    }

    /**
     * Copies the width table value into the given value.
     *
     * @param widthTable The target value.
     */
    public void copyWidthTableTo(final DateTimeValue widthTable) {
        // The argument is the target: copyFrom is called on it with this instance's table as the
        // source. This FontInfo is left unchanged, and a null argument throws
        // NullPointerException.
        widthTable.copyFrom(this.widthTable);
    }

    /**
     * Gets the height table value.
     *
     * @return The height table value.
     */
    public DateTimeValue getHeightTable() {
        // Returns the live height table, so caller changes affect this instance.
        return heightTable;
    }

    /**
     * Copies the height table value into the given value.
     *
     * @param heightTable The target value.
     */
    public void copyHeightTableTo(final DateTimeValue heightTable) {
        // Fills the caller's object from this instance's height table; a null argument throws
        // NullPointerException.
        heightTable.copyFrom(this.heightTable);
    }

    /**
     * Gets the advance table value.
     *
     * @return The advance table value.
     */
    public DateTimeValue getAdvanceTable() {
        // Returns the live advance table, so caller changes affect this instance.
        return advanceTable;
    }

    /**
     * Copies the advance table value into the given value.
     *
     * @param advanceTable The target value.
     */
    public void copyAdvanceTableTo(final DateTimeValue advanceTable) {
        // Fills the caller's object from this instance's advance table; a null argument throws
        // NullPointerException.
        advanceTable.copyFrom(this.advanceTable);
    }
}
