package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class BgraConverter extends PixelConverter {
    @Override
    protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        // A 5-byte input pixel carries a fifth byte that is copied as alpha; for any other size
        // the alpha is set to 0xff.
        boolean toCmyk = inputFormat.getBytesPerPixel() == 5;
        int rowStart;
        int c, m, y;
        int k;
        int r = 0, g = 0, b = 0;
        int destIndex = dst_offset;
        // working array of cmyk and rgb values
        int[] cmyk = new int[4];
        int[] rgb = new int[3];

        for (int row = 0; row < srcRow; row++) {
            // (row * lineSize) is the number of source bytes to advance to
            // reach the current row
            rowStart = srcOffset + (lineSize * row);
            // row * dst_stride tells us how many elements to offset to get to the
            // beginning of the dst, and dst_offset tells us where to start from.
            destIndex = (row * dst_stride) + dst_offset;
            int col = rowStart;
            // The source cursor advances 4 bytes per pixel, or 5 bytes when the extra byte is
            // read, so lineSize must cover width times that size.
            for (int n = 0; n < width; n++) {
                c = (src[col++] & 0xFF);
                m = (src[col++] & 0xFF);
                y = (src[col++] & 0xFF);
                k = (src[col++] & 0xFF);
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
                // The output is 4 bytes per pixel in BGRA order.
                dst[destIndex++] = (byte) b;
                dst[destIndex++] = (byte) g;
                dst[destIndex++] = (byte) r;
                dst[destIndex++] = toCmyk
                        ? src[col++]
                        : (byte) 0xff; // copy the alpha byte, or fully opaque
            }
        }
    }
}
