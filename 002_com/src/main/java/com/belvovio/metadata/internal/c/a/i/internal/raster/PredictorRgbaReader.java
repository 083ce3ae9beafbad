/*
 * Decodes samples in which each byte is the difference from the same channel of the previous pixel
 * in the row, summed modulo 256, on top of ArgbPixelReader. Running sums in fields carry a row
 * across calls; onRowStart zeroes them and copyRun advances all five over pixels that are not
 * written. With a stream, four channels are rebuilt and packed unchanged. Without one, five are
 * rebuilt: the fifth becomes alpha, and each colour is the inverted channel times the inverted
 * fourth, divided by the fifth and capped at 255.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStream;

public class PredictorRgbaReader extends ArgbPixelReader {
    private byte sumR;
    private byte sumG;
    private byte sumB;
    private byte sumA;
    private byte sumK;
    /**
     * Holds the same stream as the one passed up to the parent, so the branch choice here follows
     * the constructor argument.
     */
    private ByteStream colorProfile = null;

    public PredictorRgbaReader(ByteStream colorProfile, int bitsPerPixel, int bytesPerScanLine, int height, Rectangle2 sourceRectangle)
    {
        super(colorProfile, bitsPerPixel, bytesPerScanLine, height, sourceRectangle.copy());
        this.colorProfile = colorProfile;
    }

    @Override
    protected void fillPixels(Object destination, int[] destinationIndex, ByteSource data, int offset, int line, int count)
    {
        int[] buffer = ObjectConverter.coerceTo(destination, int[].class);

        // Sums come from the fields so decoding resumes where the last fill or skip in this row
        // stopped.
        int r = (this.sumR & 0xff);
        int g = (this.sumG & 0xff);
        int b = (this.sumB & 0xff);
        int a = (this.sumA & 0xff);
        if (this.colorProfile != null)
        {
            for (int i = 0; i < count; i++)
            {
                int nr = (r + (data.getByte(offset) & 0xff));
                // Wraps modulo 256: 250 plus 10 gives 4.
                r = (nr & 0xff);
                int ng = (g + (data.getByte(offset + 1) & 0xff));
                g = (ng & 0xff);
                int nb = (b + (data.getByte(offset + 2) & 0xff));
                b = (nb & 0xff);
                int na = (a + (data.getByte(offset + 3) & 0xff));
                a = (na & 0xff);
                int c = (r << 24) | (g << 16) | (b << 8) | a;

                buffer[destinationIndex[0]++] = c;

                offset += this.bytesPerPixel;
            }
        }
        else
        {
            // The fifth sum is loaded only here because only this branch reads the fifth byte in
            // fillPixels.
            int k = (this.sumK & 0xff);
            for (int i = 0; i < count; i++)
            {
                int nr = (r + (data.getByte(offset) & 0xff));
                r = (nr & 0xff);
                int ng = (g + (data.getByte(offset + 1) & 0xff));
                g = (ng & 0xff);
                int nb = (b + (data.getByte(offset + 2) & 0xff));
                b = (nb & 0xff);
                int na = (a + (data.getByte(offset + 3) & 0xff));
                a = (na & 0xff);
                int nk = (k + (data.getByte(offset + 4) & 0xff));
                k = (nk & 0xff);

                // A zero fifth channel would divide by zero below, so the pixel is written as 0,
                // fully transparent black.
                if (k == 0)
                {
                    buffer[destinationIndex[0]++] = 0;
                }
                else
                {
                    // The rebuilt fifth channel is used as alpha.
                    int c = k << 24;

                    // r=0, a=0, k=128 gives 255*255/128 = 508, capped to 255; r=128, a=0, k=255
                    // gives 127*255/255 = 127.
                    int nr2 = ((255 - r) * (255 - a) / k);
                    nr2 = nr2 > 0xff ? 0xff : nr2;
                    c |= (nr2 << 16);

                    int ng2 = ((255 - g) * (255 - a) / k);
                    ng2 = ng2 > 0xff ? 0xff : ng2;
                    c |= (ng2 << 8);

                    int nb2 = ((255 - b) * (255 - a) / k);
                    nb2 = nb2 > 0xff ? 0xff : nb2;
                    c |= nb2;

                    buffer[destinationIndex[0]++] = c;
                }
                // Advances by bytesPerPixel taken from the parent.
                offset += this.bytesPerPixel;
            }

            // Saved inside this branch since the stream branch never changes k.
            this.sumK = (byte)k;
        }

        this.sumR = (byte)r;
        this.sumG = (byte)g;
        this.sumB = (byte)b;
        this.sumA = (byte)a;
    }

    @Override
    protected void copyRun(ByteSource data, int offset, int line, int count)
    {
        int r = (this.sumR & 0xff);
        int g = (this.sumG & 0xff);
        int b = (this.sumB & 0xff);
        int a = (this.sumA & 0xff);
        int k = (this.sumK & 0xff);
        // Each skipped pixel adds all five bytes, so the next fill starts from the sums the
        // skipped pixels left.
        for (int i = 0; i < count; i++)
        {
            int nr = (r + (data.getByte(offset) & 0xff));
            r = (nr & 0xff);
            int ng = (g + (data.getByte(offset + 1) & 0xff));
            g = (ng & 0xff);
            int nb = (b + (data.getByte(offset + 2) & 0xff));
            b = (nb & 0xff);
            int na = (a + (data.getByte(offset + 3) & 0xff));
            a = (na & 0xff);
            int nk = (k + (data.getByte(offset + 4) & 0xff));
            k = (nk & 0xff);
            offset += this.bytesPerPixel;
        }

        this.sumR = (byte)r;
        this.sumG = (byte)g;
        this.sumB = (byte)b;
        this.sumA = (byte)a;
        this.sumK = (byte)k;
    }

    @Override
    protected void onRowStart()
    {
        // All five sums go to zero so the first pixel of each row decodes from zero.
        this.sumA = 0;
        this.sumR = 0;
        this.sumG = 0;
        this.sumB = 0;
        this.sumK = 0;
    }
}
