/*
 * Dictionary item holding one set of text formatting values: font name, charset, size, weight,
 * fill and outline objects, alignment, three indents and a parent id. Every accessor reads or
 * writes its field directly. The fill and outline objects are therefore shared with the caller
 * rather than copied, and nothing checks the value of parentId.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrStyle extends CdrDictionaryItem {
    private String fontName;
    /**
     * Stored as a 16-bit short, so values above 32767 cannot be held and a caller narrowing a
     * larger int wraps it to a negative number.
     */
    private short charset;
    private double fontSize;
    private int fontWeight;
    /**
     * Fill and outline stay null until their setters run, so readers must handle a null for
     * either.
     */
    private CdrFill fill;
    private CdrOutline outLine;
    private int align;
    private double rightIndent;
    private double firstIndent;
    private double leftIndent;
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int parentId;

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final short getCharset() {
        return charset;
    }

    public final void setCharset(short value) {
        charset = value;
    }

    public final double getFontSize() {
        return fontSize;
    }

    public final void setFontSize(double value) {
        fontSize = value;
    }

    public final int getFontWeight() {
        return fontWeight;
    }

    public final void setFontWeight(int value) {
        fontWeight = value;
    }

    public final CdrFill getFill() {
        return fill;
    }

    public final void setFill(CdrFill value) {
        fill = value;
    }

    public final CdrOutline getOutLine() {
        return outLine;
    }

    public final void setOutLine(CdrOutline value) {
        outLine = value;
    }

    public final int getAlign() {
        return align;
    }

    public final void setAlign(int value) {
        align = value;
    }

    public final double getRightIndent() {
        return rightIndent;
    }

    public final void setRightIndent(double value) {
        rightIndent = value;
    }

    public final double getFirstIndent() {
        return firstIndent;
    }

    public final void setFirstIndent(double value) {
        firstIndent = value;
    }

    public final double getLeftIndent() {
        return leftIndent;
    }

    public final void setLeftIndent(double value) {
        leftIndent = value;
    }

    public final int getParentId() {
        return parentId;
    }

    public final void setParentId(int value) {
        parentId = value;
    }
}
