/*
 * Image fill settings: an integer id, width and height, a relative flag, three double offsets and
 * a byte of flags. The only constructor takes all eight values, so every instance starts fully
 * assigned, and each field can still be changed later through its setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types;

public class CdrImageFill {
    private int id;
    private double width;
    private double height;
    private boolean relative;
    private double xOffset;
    private double yOffset;
    private double rcpOffset;
    /**
     * Signed byte, so a flag byte of 0x80 reads back as -128 through getFlags; masking with 0xFF
     * recovers 128.
     */
    private byte flags;

    /**
     * Arguments are stored without checks, so a zero or negative width or height is kept as given.
     */
    public CdrImageFill(int id, double width, double height, boolean relative, double xOffset, double yOffset, double rcpOffset, byte flags) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.relative = relative;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.rcpOffset = rcpOffset;
        this.flags = flags;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int value) {
        id = value;
    }

    public final double getWidth() {
        return width;
    }

    public final void setWidth(double value) {
        width = value;
    }

    public final double getHeight() {
        return height;
    }

    public final void setHeight(double value) {
        height = value;
    }

    public final boolean isRelative() {
        return relative;
    }

    public final void setRelative(boolean value) {
        relative = value;
    }

    public final double getXOffset() {
        return xOffset;
    }

    public final void setXOffset(double value) {
        xOffset = value;
    }

    public final double getYOffset() {
        return yOffset;
    }

    public final void setYOffset(double value) {
        yOffset = value;
    }

    public final double getRcpOffset() {
        return rcpOffset;
    }

    public final void setRcpOffset(double value) {
        rcpOffset = value;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        flags = value;
    }
}
