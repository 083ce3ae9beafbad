/*
 * Holds one font entry of the type tool data and writes it to a stream in a fixed order. The order
 * is the mark value and font type data, then the name, family and style as Pascal strings, then
 * the script value, design axes and design vector value. getLength reports the byte count of that
 * output, so an enclosing resource can total its size before writing. The two methods must change
 * together whenever a field is added or resized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;

/**
 * Font information.
 */
public class TypeToolFontInfo {
    /**
     * Written first, as a 2-byte value.
     */
    private short markValue;
    /**
     * Written right after markValue as 4 bytes; the two make up the leading 6 bytes counted by
     * getLength.
     */
    private int fontTypeData;
    /**
     * The three strings are sized with getPascalStringLength and written with writePascalString,
     * so the entry's length varies with their text.
     */
    private String fontName;
    private String fontFamily;
    private String fontStyle;
    private short scriptValue;
    private int designAxes;
    private int designVectorValue;


    /**
     * Gets mark value.
     */
    public short getMarkValue() {
        return this.markValue;
    }

    /**
     * Sets mark value.
     */
    public void setMarkValue(short value) {
        this.markValue = value;
    }

    /**
     * Gets Font type data.
     */
    public int getFontTypeData() {
        return this.fontTypeData;
    }

    /**
     * Sets Font type data.
     */
    public void setFontTypeData(int value) {
        this.fontTypeData = value;
    }

    /**
     * Gets Font name.
     */
    public String getFontName() {
        return this.fontName;
    }

    /**
     * Sets Font name.
     */
    public void setFontName(String value) {
        this.fontName = value;
    }

    /**
     * Gets Font family.
     */
    public String getFontFamily() {
        return this.fontFamily;
    }

    /**
     * Sets Font family.
     */
    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    /**
     * Gets Font style.
     */
    public String getFontStyle() {
        return this.fontStyle;
    }

    /**
     * Sets Font style.
     */
    public void setFontStyle(String value) {
        this.fontStyle = value;
    }

    /**
     * Gets Script value.
     */
    public short getScriptValue() {
        return this.scriptValue;
    }

    /**
     * Sets Script value.
     */
    public void setScriptValue(short value) {
        this.scriptValue = value;
    }

    /**
     * Gets Font axes value.
     */
    public int getDesignAxes() {
        return this.designAxes;
    }

    /**
     * Sets Font axes value.
     */
    public void setDesignAxes(int value) {
        this.designAxes = value;
    }

    /**
     * Gets Font vector value.
     */
    public int getDesignVectorValue() {
        return this.designVectorValue;
    }

    /**
     * Sets Font vector value.
     */
    public void setDesignVectorValue(int value) {
        this.designVectorValue = value;
    }

    /**
     * Gets length of font information.
     */
    public int getLength() {
        // The 6 covers the short and int written before the strings, and the 10 covers the short
        // and two ints after them (2 + 4 + 4). For example, three strings measuring 5 bytes each
        // give 6 + 15 + 10 = 31.
        return 6 + StringHelper.getPascalStringLength(this.fontFamily) + StringHelper.getPascalStringLength(this.fontName) + StringHelper.getPascalStringLength(this.fontStyle) + 10;
    }

    /**
     * Saves the font information data to stream.
     */
    public void save(StreamContainer streamContainer) {
        // A null stream throws before any byte is written, so no partial entry comes from this
        // check.
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");

        streamContainer.write(BitConverter.getBytes(this.markValue));
        streamContainer.write(BitConverter.getBytes(this.fontTypeData));

        // This sequence, not the one used in getLength, fixes the byte layout; the sum there does
        // not depend on order.
        StringHelper.writePascalString(streamContainer, this.fontName);
        StringHelper.writePascalString(streamContainer, this.fontFamily);
        StringHelper.writePascalString(streamContainer, this.fontStyle);

        // These three values form the trailing 10 bytes counted by getLength.
        streamContainer.write(BitConverter.getBytes(this.scriptValue));
        streamContainer.write(BitConverter.getBytes(this.designAxes));
        streamContainer.write(BitConverter.getBytes(this.designVectorValue));
    }

}
