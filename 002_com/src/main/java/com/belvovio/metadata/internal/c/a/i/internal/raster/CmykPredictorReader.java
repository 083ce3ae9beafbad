/*
 * Decodes four-channel samples in which each byte is the difference from the same channel of the
 * previous pixel in the row, summed modulo 256. The running sums live in fields, so a row may be
 * decoded over several fillPixels calls. onRowStart zeroes them, and copyRun advances them over
 * pixels that are not written, so later pixels still get the right base. The fourth sum, named
 * sumA, serves as K when the bytes are converted to ARGB without a stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStream;

public class CmykPredictorReader extends CmykPixelReader {
    private byte sumR;
    private byte sumG;
    private byte sumB;
    private byte sumA;
    /**
     * Holds the same stream as the parent's private field, so this class takes the same branch the
     * parent would.
     */
    private ByteStream sourceStream;

    public CmykPredictorReader(ByteStream colorProfile, int bitsPerPixel, int bytesPerScanLine, int height, Rectangle2 sourceRectangle) {
        super(colorProfile, bitsPerPixel, bytesPerScanLine, height, sourceRectangle.copy());
        this.sourceStream = colorProfile;
    }

    @Override
    protected void fillPixels(Object destination, int[] destinationIndex, ByteSource data, int offset, int line, int count) {
        int[] buffer = ObjectConverter.coerceTo(destination, int[].class);

        // Sums come from the fields so decoding resumes from the last pixel handled in this row,
        // whether it was filled or skipped.
        int r = (this.sumR & 0xff);
        int g = (this.sumG & 0xff);
        int b = (this.sumB & 0xff);
        int a = (this.sumA & 0xff);

        if (this.sourceStream != null) {
            for (int i = 0; i < count; i++) {
                int nr = (r + (data.getByte(offset) & 0xff));
                // Wraps modulo 256: a sum of 250 plus a delta of 10 gives 260 & 0xff = 4.
                r = (nr & 0xff);
                int ng = (g + (data.getByte(offset + 1) & 0xff));
                g = (ng & 0xff);
                int nb = (b + (data.getByte(offset + 2) & 0xff));
                b = (nb & 0xff);
                int na = (a + (data.getByte(offset + 3) & 0xff));
                a = (na & 0xff);
                // With a stream the rebuilt bytes are packed unchanged, as in the parent.
                int c = (r << 24) | (g << 16) | (b << 8) | a;

                buffer[destinationIndex[0]++] = c;

                offset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i++) {
                int nr = (r + (data.getByte(offset) & 0xff));
                r = (nr & 0xff);
                int ng = (g + (data.getByte(offset + 1) & 0xff));
                g = (ng & 0xff);
                int nb = (b + (data.getByte(offset + 2) & 0xff));
                b = (nb & 0xff);
                int na = (a + (data.getByte(offset + 3) & 0xff));
                a = (na & 0xff);

                // Same conversion as the parent, with the fourth sum as K.
                int rgb = (0xff << 24) |
                        (((255 - r) * (255 - a) / 255)) << 16 |
                        (((255 - g) * (255 - a) / 255)) << 8 |
                        (((255 - b) * (255 - a) / 255)) << 0;
                buffer[destinationIndex[0]++] = rgb;

                offset += this.bytesPerPixel;
            }
        }

        // Stored back for the next call within the same row.
        this.sumR = (byte) r;
        this.sumG = (byte) g;
        this.sumB = (byte) b;
        this.sumA = (byte) a;
    }

    @Override
    protected void onRowStart() {
        // The first pixel of a row is a difference from zero, so its bytes decode to themselves.
        this.sumR = 0;
        this.sumG = 0;
        this.sumB = 0;
        this.sumA = 0;
    }

    @Override
    protected void copyRun(ByteSource data, int offset, int line, int count) {
        int r = (this.sumR & 0xff);
        int g = (this.sumG & 0xff);
        int b = (this.sumB & 0xff);
        int a = (this.sumA & 0xff);

        // Nothing is written, but every skipped pixel must still be added in or later pixels in
        // the row would decode from a wrong base.
        for (int i = 0; i < count; i++) {
            int nr = (r + (data.getByte(offset) & 0xff));
            r = (nr & 0xff);
            int ng = (g + (data.getByte(offset + 1) & 0xff));
            g = (ng & 0xff);
            int nb = (b + (data.getByte(offset + 2) & 0xff));
            b = (nb & 0xff);
            int na = (a + (data.getByte(offset + 3) & 0xff));
            a = (na & 0xff);

            offset += this.bytesPerPixel;
        }

        this.sumR = (byte) r;
        this.sumG = (byte) g;
        this.sumB = (byte) b;
        this.sumA = (byte) a;
    }
}
