/*
 * Splits the 36 bytes at offsets 60 to 95 of a header buffer into three 12-byte blocks and parses
 * them, in order, as the red, green and blue CieCoordinates. The input must hold at least 96
 * bytes, or the first arraycopy throws IndexOutOfBoundsException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp.structures;

public class CieCoordinatesTriple {
    private CieCoordinates xyzRed;
    private CieCoordinates xyzGreen;
    private CieCoordinates xyzBlue;

    public CieCoordinatesTriple(byte[] data) {
        // The three 12-byte coordinate blocks start at offset 60.
        byte[] curValue = new byte[36];
        System.arraycopy(data, 60, curValue, 0, 36);

        // One 12-byte scratch buffer is reused for all three blocks. Overwriting it is harmless
        // because each CieCoordinates constructor reads its three values into long fields at once.
        data = new byte[12];

        System.arraycopy(curValue, 0, data, 0, 12);
        this.xyzRed = new CieCoordinates(data);

        System.arraycopy(curValue, 12, data, 0, 12);
        this.xyzGreen = new CieCoordinates(data);

        System.arraycopy(curValue, 24, data, 0, 12);
        this.xyzBlue = new CieCoordinates(data);
    }

    public CieCoordinates getCieXyzRed() {
        return this.xyzRed;
    }

    public CieCoordinates getCieXyzGreen() {
        return this.xyzGreen;
    }

    public CieCoordinates getCieXyzBlue() {
        return this.xyzBlue;
    }
}
