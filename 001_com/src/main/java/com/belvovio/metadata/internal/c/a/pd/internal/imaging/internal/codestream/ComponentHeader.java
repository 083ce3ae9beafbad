/*
 * Plain holder for one component's values: an x/y offset and a size, a level count, code-block
 * width and height, and arrays of MarkerEntry and CodingStyleInfo records. It has no logic;
 * setters store the given values and arrays by reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class ComponentHeader {
    private long offsetX;

    private long offsetY;

    private long size;

    private int numLevels;

    private MarkerEntry[] quantizations;

    private int codeBlockWidth;

    private int codeBlockHeight;

    private CodingStyleInfo[] codingStyles;

    /**
     * Sets both arrays to null explicitly, the same as Java's default, so they stay null until
     * their setters run.
     */
    public ComponentHeader() {
        this.quantizations = null;
        this.codingStyles = null;
    }

    public long getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(long offsetX) {
        this.offsetX = offsetX;
    }

    public long getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(long offsetY) {
        this.offsetY = offsetY;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getNumLevels() {
        return numLevels;
    }

    public void setNumLevels(int numLevels) {
        this.numLevels = numLevels;
    }

    public MarkerEntry[] getQuantizations() {
        return quantizations;
    }

    public void setQuantizations(MarkerEntry[] quantizations) {
        this.quantizations = quantizations;
    }

    public int getCodeBlockWidth() {
        return codeBlockWidth;
    }

    public void setCodeBlockWidth(int codeBlockWidth) {
        this.codeBlockWidth = codeBlockWidth;
    }

    public int getCodeBlockHeight() {
        return codeBlockHeight;
    }

    public void setCodeBlockHeight(int codeBlockHeight) {
        this.codeBlockHeight = codeBlockHeight;
    }

    /**
     * final, so subclasses cannot change how the coding-style array is returned or stored.
     */
    public final CodingStyleInfo[] getCodingStyles() {
        return codingStyles;
    }

    public final void setCodingStyles(CodingStyleInfo[] value) {
        this.codingStyles = value;
    }
}
