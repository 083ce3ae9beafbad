/*
 * Rebuilds CMYKA pixels that are stored as per-channel differences from the pixel to their left,
 * and writes them as ints into a row buffer. The running channel sums live in the run fields, and
 * onRowStart zeroes them. convertRun adds each stored difference and writes a color. onPixelsReady
 * adds the differences of pixels that produce no output, so that a later run in the same row
 * starts from the right sums.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converter for 40 bit (8,8,8,8,8) CMYKA buffer
 */
public class PremultipliedCmykaPredictorBufferConverter extends PremultipliedCmykaBufferConverter{
    /**
     * Last decoded channel values of the current row, kept as bytes and read back as 0 to 255 with
     * & 0xff.
     */
    private byte runC, runM, runY, runK, runA;

    /**
     * Held here because this class chooses its own branch on whether a color profile was given.
     */
    private MemoryStream2  colorSpace2 = null;
    /**
     * Instantiates a new <see cref="PremultipliedCmykaPredictorBufferConverter"/> instance.
     * @param colorSpace The color space profile if available, otherwise null.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public PremultipliedCmykaPredictorBufferConverter(MemoryStream2 colorSpace, int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(colorSpace, bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
        this.colorSpace2 = colorSpace;
    }

    /**
     * Continues the running sums across the run and writes one int per pixel at outputIndex[0],
     * which is advanced in place.
     */
    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end, int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);
        int c = runC & 0xff;
        int m = runM & 0xff;
        int y = runY & 0xff;
        int k = runK& 0xff;

        // With a profile, the summed C, M, Y and K are packed from high to low into one int with
        // no alpha byte, and runA is left unchanged.
        if (colorSpace2 != null) {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                // The sums wrap modulo 256: a previous C of 250 plus a stored difference of 10
                // gives (10 + 250) & 0xFF = 4.
                c = (int) ((data.readByte(start) & 0xFF) + c) & 0xFF; //C
                m = (int) ((data.readByte(start + 1) & 0xFF) + m) & 0xFF; //M
                y = (int) ((data.readByte(start + 2) & 0xFF) + y) & 0xFF; //Y
                k = (int) ((data.readByte(start + 3) & 0xFF) + k) & 0xFF; //K
                start += bytesPerPixel;

                argbBuffer[outputIndex[0]++] = (c << 24) | (m << 16) | (y << 8) | k;
            }
        }
        else {
            int a = runA & 0xff;
            for (int i = 0; i < precedingUnchangedRun; i++) {
                //For images without an associated color profile
                c = (int) ((data.readByte(start) & 0xFF) + c) & 0xFF; //C
                m = (int) ((data.readByte(start + 1) & 0xFF) + m) & 0xFF; //M
                y = (int) ((data.readByte(start + 2) & 0xFF) + y) & 0xFF; //Y
                k = (int) ((data.readByte(start + 3) & 0xFF) + k) & 0xFF; //K
                // Alpha is also stored as a difference, and it is summed before it is used as the
                // divisor.
                a = (int) ((data.readByte(start + 4) & 0xFF) + a) & 0xFF; //A

                // A summed alpha of zero writes a fully transparent zero pixel and avoids dividing
                // by zero.
                if (a == 0) {
                    argbBuffer[outputIndex[0]++] = 0;
                } else {
                    // Dividing by alpha rather than 255 undoes the premultiplication; for C = 0, K
                    // = 0 and a = 128, 255 * 255 / 128 = 508, which the checks below clamp to 255.
                    int r = ((255 - c) * (255 - k)) / a;
                    int g = ((255 - m) * (255 - k)) / a;
                    int b = ((255 - y) * (255 - k)) / a;

                    if (r > 255) r = 255;
                    if (g > 255) g = 255;
                    if (b > 255) b = 255;

                    argbBuffer[outputIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
                }
                start += bytesPerPixel;
            }

            // Saved only in this branch, since the profile branch never reads alpha.
            runA = (byte) a;
        }

        runC = (byte) c;
        runM = (byte) m;
        runY = (byte) y;
        runK = (byte) k;
    }

    /**
     * Reads the same five channel offsets as convertRun for each skipped pixel, so the sums stay
     * correct for pixels further along the row.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection data, int col, int length, int precedingUnchangedRun) {
        int c = runC & 0xff;
        int m = runM & 0xff;
        int y = runY & 0xff;
        int k = runK & 0xff;
        int a = runA & 0xff;

        //only need to get the values
        for (int i = 0; i < precedingUnchangedRun; i++) {
            c = (int) ((data.readByte(col) & 0xFF) + c) & 0xFF; //C
            m = (int) ((data.readByte(col + 1) & 0xFF) + m) & 0xFF; //M
            y = (int) ((data.readByte(col + 2) & 0xFF) + y) & 0xFF; //Y
            k = (int) ((data.readByte(col + 3) & 0xFF) + k) & 0xFF; //K
            a = (int) ((data.readByte(col + 4) & 0xFF) + a) & 0xFF; //A
            col += bytesPerPixel;
        }

        runC = (byte) c;
        runM = (byte) m;
        runY = (byte) y;
        runK = (byte) k;
        runA = (byte) a;
    }

    /**
     * Each row's differences start from zero, so no sum may carry over from the previous row.
     */
    @Override
    protected void onRowStart() {
        runC = runM = runY = runK = runA = 0;
    }
}
