package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Specifies extended logical font information, including panose.
 */
public final class EmfLogFontPanose extends EmfLogFont {

    private String fullName;
    private String style;
    private int version;
    private int styleSize;
    private int match;
    private int vendorId;
    private int culture;
    /**
     * Null until set through setPanose, because the constructor does not create one.
     */
    private EmfPanose panose;
    /**
     * Held as a short with no range check, so callers must keep it within the field size they
     * write.
     */
    private short padding;

    /**
     * Gets the full name.
     */
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Gets the style.
     */
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Gets the version.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Gets the style size.
     */
    public int getStyleSize() {
        return styleSize;
    }

    public void setStyleSize(int styleSize) {
        this.styleSize = styleSize;
    }

    /**
     * Gets the match.
     */
    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    /**
     * Gets the vendor ID.
     */
    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Gets the culture. This field MUST be 0x00000000.
     */
    public int getCulture() {
        return culture;
    }

    public void setCulture(int culture) {
        // Only zero is accepted; any other value throws and leaves the stored culture unchanged.
        if (culture != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.culture = culture;
    }

    /**
     * Gets a PANOSE structure that describes the PANOSE font classification number for the font.
     */
    public EmfPanose getPanose() {
        return panose;
    }

    public void setPanose(EmfPanose panose) {
        this.panose = panose;
    }

    /**
     * Gets the padding.
     */
    public short getPadding() {
        return padding;
    }

    public void setPadding(short padding) {
        this.padding = padding;
    }

    /**
     * Initializes a new instance of the <see cref="EmfLogFontPanose"/> class.
     *
     * @param font Logical font.
     */
    public EmfLogFontPanose(EmfLogFont font) {
        setHeight(font.getHeight());
        setWidth(font.getWidth());
        setEscapement(font.getEscapement());
        setOrientation(font.getOrientation());
        setWeight(font.getWeight());
        setItalic(font.getItalic());
        setUnderline(font.getUnderline());
        setStrikeout(font.getStrikeout());
        setCharSet(font.getCharSet());
        setOutPrecision(font.getOutPrecision());
        setClipPrecision(font.getClipPrecision());
        setQuality(font.getQuality());
        setPitchAndFamily(font.getPitchAndFamily());
        setFacename(font.getFacename());
    }
}
