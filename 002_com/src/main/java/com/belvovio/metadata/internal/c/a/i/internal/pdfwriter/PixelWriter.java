/*
 * Writes image data as one byte per pixel, taking the top byte of each packed int pixel for every
 * row of the given rectangle; size and color-space queries throw NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

class PixelWriter extends PdfStreamObject {
    public PixelWriter(Stream2 stream) {
        super(stream);
    }

    @Override
    public int getSize() {
        throw new NotSupportedException();
    }

    @Override
    public PdfColorSpace getInfo() {
        throw new NotSupportedException();
    }

    // Writes the top byte (alpha) of each ARGB pixel, row by row.
    @Override
    public void writePixels(int[] pixels, Rectangle2 rectangle2) {
        int width = rectangle2.getWidth();
        byte[] row = new byte[rectangle2.getWidth()];
        int i = 0;
        int i2 = 0;
        while (i < rectangle2.getHeight()) {
            int i3 = 0;
            for (int i4 = 0; i4 < rectangle2.getWidth(); i4++) {
                // The shift and byte cast keep bits 24–31, so 0x80FF0000 gives 0x80; each row
                // starts width entries after the previous one, and the row buffer is reused.
                row[i3] = (byte) (pixels[i2 + i4] >> 24);
                i3++;
            }
            this.outputStream.write(row, 0, row.length);
            i++;
            i2 += width;
        }
    }
}
