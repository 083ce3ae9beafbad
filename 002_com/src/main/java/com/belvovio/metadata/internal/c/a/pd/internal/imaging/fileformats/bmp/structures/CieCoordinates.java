package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp.structures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z127;

public class CieCoordinates {
    private long cieX;
    private long cieY;
    private long cieZ;

    /**
     * Reads three 4-byte values at offsets 0, 4 and 8, so data must hold at least 12 bytes. The
     * values are kept as long so that an unsigned 32-bit field is not shown as negative.
     */
    public CieCoordinates(byte[] data) {
        this.cieX = z127.m2(data, 0);
        this.cieY = z127.m2(data, 4);
        this.cieZ = z127.m2(data, 8);
    }

    /**
     * Gets the X coordinate.
     */
    public long getCieCoordinatesX() {
        return this.cieX;
    }

    /**
     * Sets the X coordinate.
     */
    public void setCieCoordinatesX(long value) {
        this.cieX = value;
    }

    /**
     * Gets the Y coordinate.
     */
    public long getCieCoordinatesY() {
        return this.cieY;
    }

    /**
     * Sets the Y coordinate.
     */
    public void setCieCoordinatesY(long value) {
        this.cieY = value;
    }

    /**
     * Gets the Z coordinate.
     */
    public long getCieCoordinatesZ() {
        return this.cieZ;
    }

    /**
     * Sets the Z coordinate.
     */
    public void setCieCoordinatesZ(long value) {
        this.cieZ = value;
    }
}
