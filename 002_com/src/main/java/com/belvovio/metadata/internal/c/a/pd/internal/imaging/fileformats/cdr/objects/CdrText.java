/*
 * Dictionary item pairing a text string with a raw byte array, an array of CdrStyle objects and an
 * integer style id. The arrays are stored and returned by reference, so edits made through a
 * getter change this object's data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrText extends CdrDictionaryItem {
    private String text;
    private byte[] charDescriptors;
    private CdrStyle[] styles;
    /**
     * Plain int kept apart from styles; no accessor here looks it up in that array.
     */
    private int styleId;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final byte[] getCharDescriptors() {
        return charDescriptors;
    }

    public final void setCharDescriptors(byte[] value) {
        charDescriptors = value;
    }

    public final CdrStyle[] getStyles() {
        return styles;
    }

    public final void setStyles(CdrStyle[] value) {
        styles = value;
    }

    public final int getStyleId() {
        return styleId;
    }

    public final void setStyleId(int value) {
        styleId = value;
    }
}
