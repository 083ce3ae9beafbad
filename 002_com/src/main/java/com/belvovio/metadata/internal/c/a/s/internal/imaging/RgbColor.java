/*
 * Holds red, green, blue and reserved bytes and turns the first three into a ColorValue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;

public class RgbColor extends RecordValueBase {

    private byte red;
    private byte green;
    private byte blue;
    private byte reserved;

    public final byte getRed() {
        return this.red;
    }

    public final void setRed(byte b) {
        this.red = b;
    }

    public final byte getGreen() {
        return this.green;
    }

    public final void setGreen(byte b) {
        this.green = b;
    }

    public final byte getBlue() {
        return this.blue;
    }

    public final void setBlue(byte b) {
        this.blue = b;
    }

    public final byte getReserved() {
        return this.reserved;
    }

    public final void setReserved(byte b) {
        this.reserved = b;
    }

    /**
     * Each byte is masked to 0–255 before fromRgb, so (byte)-1 becomes 255; the reserved byte
     * plays no part.
     */
    public final ColorValue toColor() {
        return ColorValue.fromRgb(getRed() & 255, getGreen() & 255, getBlue() & 255);
    }
}
