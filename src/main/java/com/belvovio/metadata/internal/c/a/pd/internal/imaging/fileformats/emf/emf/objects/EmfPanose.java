package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * This object defines a PANOSE font classification number, which describes the appearance characteristics of a font.
 */
public final class EmfPanose extends EmfObject {

    /**
     * Every field is a Java byte, which is signed, so values above 127 read back negative; mask
     * with 0xFF to get the unsigned 0 to 255 value.
     */
    private byte familyType;
    private byte serifStyle;
    private byte weight;
    private byte proportion;
    private byte contrast;
    private byte strokeVariation;
    private byte armStyle;
    private byte letterform;
    private byte midline;
    /**
     * Values are stored unchecked; any byte, including zero, is kept as given.
     */
    private byte xHeight;

    /**
     * Gets the family type. An 8-bit unsigned integer that defines the font family.
     */
    public byte getFamilyType() {
        return familyType;
    }

    public void setFamilyType(byte familyType) {
        this.familyType = familyType;
    }

    /**
     * Gets the serif style. An 8-bit unsigned integer that defines the serif style.
     */
    public byte getSerifStyle() {
        return serifStyle;
    }

    public void setSerifStyle(byte serifStyle) {
        this.serifStyle = serifStyle;
    }

    /**
     * Gets the weight. An 8-bit unsigned integer that defines the font weight.
     */
    public byte getWeight() {
        return weight;
    }

    public void setWeight(byte weight) {
        this.weight = weight;
    }

    /**
     * Gets the proportion. An 8-bit unsigned integer that defines the font proportions.
     */
    public byte getProportion() {
        return proportion;
    }

    public void setProportion(byte proportion) {
        this.proportion = proportion;
    }

    /**
     * Gets the contrast. An 8-bit unsigned integer that defines the font's contrast.
     */
    public byte getContrast() {
        return contrast;
    }

    public void setContrast(byte contrast) {
        this.contrast = contrast;
    }

    /**
     * Gets the stroke variation. An 8-bit unsigned integer that defines how the widths of the thick strokes vary.
     */
    public byte getStrokeVariation() {
        return strokeVariation;
    }

    public void setStrokeVariation(byte strokeVariation) {
        this.strokeVariation = strokeVariation;
    }

    /**
     * Gets the arm style. An 8-bit unsigned integer that defines whether the arms are straight and how much they slope.
     */
    public byte getArmStyle() {
        return armStyle;
    }

    public void setArmStyle(byte armStyle) {
        this.armStyle = armStyle;
    }

    /**
     * Gets the letterform. An 8-bit unsigned integer that defines the appearance of the letter A-to-Z.
     */
    public byte getLetterform() {
        return letterform;
    }

    public void setLetterform(byte letterform) {
        this.letterform = letterform;
    }

    /**
     * Gets the midline. An 8-bit unsigned integer that defines the l, I and O characters.
     */
    public byte getMidline() {
        return midline;
    }

    public void setMidline(byte midline) {
        this.midline = midline;
    }

    /**
     * Gets the height of the x character. An 8-bit unsigned integer that defines the height of the lowercase x.
     */
    public byte getXHeight() {
        return xHeight;
    }

    public void setXHeight(byte xHeight) {
        this.xHeight = xHeight;
    }
}
