/*
 * Mutable holder for font settings: size, line height, bold flag, font name, family and weight.
 * Plain accessors read and write them with no checks, and fields start at the Java defaults of 0,
 * false and null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

public final class TextStyle {
    private int fontSize;
    private int lineHeight;
    private boolean bold;
    private String fontName;
    private String fontFamily;
    /**
     * weight is an int kept separately from bold; setting either one leaves the other unchanged.
     */
    private int weight;

    public final int getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(int value) {
        this.fontSize = value;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final void setLineHeight(int value) {
        this.lineHeight = value;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final void setBold(boolean value) {
        this.bold = value;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final void setFontFamily(String value) {
        this.fontFamily = value;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }
}
