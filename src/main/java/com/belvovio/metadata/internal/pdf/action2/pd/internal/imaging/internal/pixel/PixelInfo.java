/*
 * Carries pixel layout settings as plain mutable state: a position, a size, an int array of values
 * and five boolean flags, each read and written only through its getter and setter without
 * validation, all starting at zero, null or false.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.pixel;

public class PixelInfo {
    private long position;
    private int size;
    private int[] values;
    private boolean alphaEnabled;
    private boolean tiled;
    private boolean compressed;
    private boolean planar;
    private boolean reversed;

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Returns the stored array itself rather than a copy, so edits to its elements are seen by
     * every holder of this PixelInfo.
     */
    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] value) {
        this.values = value;
    }

    public boolean getAlphaEnabled() {
        return this.alphaEnabled;
    }

    public void setAlphaEnabled(boolean value) {
        this.alphaEnabled = value;
    }

    public boolean getTiled() {
        return this.tiled;
    }

    public void setTiled(boolean value) {
        this.tiled = value;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }

    public boolean getPlanar() {
        return this.planar;
    }

    public void setPlanar(boolean value) {
        this.planar = value;
    }

    public boolean getReversed() {
        return this.reversed;
    }

    public void setReversed(boolean value) {
        this.reversed = value;
    }
}
