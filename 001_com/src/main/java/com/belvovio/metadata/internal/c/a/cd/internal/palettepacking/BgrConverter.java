package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class BgrConverter extends PixelConverter {
    @Override
    protected void convertRow(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        int rowStart;
        int c, m, y;
        int k;
        int r = 0, g = 0, b = 0;
        int srcIndex = srcOffset;
        int destIndex = dst_offset;
        // working array of cmyk and rgb values
        int[] cmyk = new int[4];
        int[] rgb = new int[3];

        for (int row = 0; row < srcRow; row++) {
            // row * dst_stride is how many elements to jump over to get to the
            // appropriate destination row, while dst_offset is the start offset
            destIndex = (row * dst_stride) + dst_offset;
            rowStart = srcIndex;

            // Four bytes are read per pixel, and the output uses three.
            for (int col = rowStart; col < rowStart + (width * 4);) {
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

                // The output is in BGR order, with each channel narrowed to a byte without
                // clamping.
                dst[destIndex++] = (byte) b;
                dst[destIndex++] = (byte) g;
                dst[destIndex++] = (byte) r;
            }
            srcIndex += lineSize;
        }
    }
}
