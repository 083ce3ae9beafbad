package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

public class RgbaConverter extends PixelConverter {

    @Override
    protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        // A 5-byte input pixel carries a fifth byte that is copied as alpha; for any other size
        // the alpha is set to 0xFF.
        boolean toCmyk = inputFormat.getBytesPerPixel() == 5;
        int rowBase;
        int c, m, y;
        int k;
        int r = 0, g = 0, b = 0;
        // the index we read from
        int plane1Off;
        // the index we will write to
        int destIndex;
        // working array of cmyk and rgb values
        int[] cmyk = new int[4];
        int[] rgb = new int[3];

        for (int row = 0; row < srcRow; row++) {
            rowBase = srcOffset + (lineSize * row);
            // Each destination row starts at dst_offset plus row times dst_stride.
            destIndex = (row * dst_stride) + dst_offset;
            plane1Off = rowBase;

            for (int col = 0; col < width; col++) {
                // read the cmyk values
                c = (src[plane1Off++] & 0xFF);
                m = (src[plane1Off++] & 0xFF);
                y = (src[plane1Off++] & 0xFF);
                k = (src[plane1Off++] & 0xFF);

                // move these into the cmyk array
                cmyk[0] = 255 - c;
                cmyk[1] = 255 - m;
                cmyk[2] = 255 - y;
                cmyk[3] = 255 - k;

                // convert to rgb
                CmykConversion.toRgb(cmyk, rgb);

                // retrieve rgb values
                r = rgb[0];
                g = rgb[1];
                b = rgb[2];

                // The output is 4 bytes per pixel in RGBA order, written without clamping.
                dst[destIndex++] = (byte) r;
                dst[destIndex++] = (byte) g;
                dst[destIndex++] = (byte) b;
                dst[destIndex++] = toCmyk
                        ? src[plane1Off++]
                        : (byte) 0xFF; // copy the alpha byte, or fully opaque
            }
        }
    }

    /**
     * This returns value unchanged when it lies within min..max.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        else if (value > max)
            return max;
        else
            return value;
    }

}
