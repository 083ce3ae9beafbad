/*
 * Holds text formatting settings as mostly unparsed strings, plus an italic flag, a rotation and a
 * size. The copy constructor and copyFrom transfer settings between instances, and isEquivalent
 * gives a coarse comparison. copyFrom copies fourteen of the sixteen fields and leaves rotation
 * and size as they were, so a copy made through the constructor starts them at zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.uW;

public class TextStyle {
    private String verticalAlign;
    private String wordSpacing;
    private String fontWeight;
    /**
     * Has no accessor; copyFrom reads and writes it through direct field access on both instances.
     */
    private String color;
    private String fontFamily;
    private String textDecoration;
    private String letterSpacing;
    private boolean italic;
    private String lineHeight;
    private String textIndent;
    private String backgroundColor;
    private String borderColor;
    private String margin;
    private String padding;
    /**
     * Neither copyFrom nor isEquivalent touches rotation or size; only their setters change them.
     */
    private int rotation;
    private int size;

    public TextStyle() {
    }

    /**
     * Delegates to copyFrom, so a null argument leaves the copied strings null and italic false,
     * while rotation and size stay 0.
     */
    public TextStyle(TextStyle copy) {
        copyFrom(copy);
    }

    public final String getTextDecoration() {
        return textDecoration;
    }

    public final void setTextDecoration(String value) {
        textDecoration = value;
    }

    public final String getLetterSpacing() {
        return letterSpacing;
    }

    public final void setLetterSpacing(String value) {
        letterSpacing = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final String getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(String value) {
        lineHeight = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final String getTextIndent() {
        return textIndent;
    }

    public final void setTextIndent(String value) {
        textIndent = value;
    }

    public final int getRotation() {
        return rotation;
    }

    public final void setRotation(int value) {
        rotation = value;
    }

    public final String getPadding() {
        return padding;
    }

    public final void setPadding(String value) {
        padding = value;
    }

    public final String getMargin() {
        return margin;
    }

    public final void setMargin(String value) {
        margin = value;
    }

    public final String getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(String value) {
        borderColor = value;
    }

    public final String getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(String value) {
        backgroundColor = value;
    }

    public final String getWordSpacing() {
        return wordSpacing;
    }

    public final void setWordSpacing(String value) {
        wordSpacing = value;
    }

    public final String getVerticalAlign() {
        return verticalAlign;
    }

    public final void setVerticalAlign(String value) {
        verticalAlign = value;
    }

    public final String getFontWeight() {
        return fontWeight;
    }

    public final void setFontWeight(String value) {
        fontWeight = value;
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }


    public void copyFrom(TextStyle value) {
        // A null source resets the fourteen copied fields to null, or to false for italic, instead
        // of throwing.
        if (value == null) {
            setBorderColor(null);
            setMargin(null);
            setPadding(null);
            setTextDecoration((String) null);
            setLetterSpacing(null);
            setLineHeight(null);
            setTextIndent(null);
            setVerticalAlign(null);
            setItalic(false);
            setWordSpacing(null);
            setBackgroundColor(null);
            setFontFamily(null);
            color = null;
            setFontWeight(null);
        } else {
            setFontFamily(value.getFontFamily());
            // Read from the source's field directly because no getter exists for it; the strings
            // are shared rather than duplicated.
            color = value.color;
            setFontWeight(value.getFontWeight());
            setTextDecoration(value.getTextDecoration());
            setLetterSpacing(value.getLetterSpacing());
            setLineHeight(value.getLineHeight());
            setTextIndent(value.getTextIndent());
            setVerticalAlign(value.getVerticalAlign());
            setItalic(value.isItalic());
            setWordSpacing(value.getWordSpacing());
            setBackgroundColor(value.getBackgroundColor());
            setBorderColor(value.getBorderColor());
            setMargin(value.getMargin());
            setPadding(value.getPadding());
        }
    }

    /**
     * Two nulls are equivalent and a single null is not. Otherwise the styles match when their
     * italic flags are equal and certain fields are set or unset alike. For example, a
     * textDecoration of "underline" on x and "none" on y still compare equal, because only
     * nullness is checked.
     */
    public static boolean isEquivalent(TextStyle x, TextStyle y) {
        if (x == null) {
            return y == null;
        }

        if (y == null) {
            return false;
        }

        if ((x.getTextDecoration() == null) != (y.getTextDecoration() == null)) {
            return false;
        }

        if (x.isItalic() != y.isItalic()) {
            return false;
        }

        // Letter spacing and line height count as one pair that is set only when both are
        // non-null, so x with only letterSpacing set and y with neither set still match.
        if (((x.getLetterSpacing() != null) && (x.getLineHeight() != null)) != ((y.getLetterSpacing() != null)
                && (y.getLineHeight() != null))) {
            return false;
        }
        return true;
    }
}
