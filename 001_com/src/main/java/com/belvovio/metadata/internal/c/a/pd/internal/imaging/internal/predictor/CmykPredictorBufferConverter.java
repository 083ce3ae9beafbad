package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converter for 4 channel CMYK buffer stored as horizontal differences
 */
public class CmykPredictorBufferConverter extends CmykBufferConverter {
    /**
     * Running channel totals for the current row; each stored byte is a difference from the
     * previous pixel.
     */
    private byte runC, runM, runY, runK;
    /**
     * Holds the same profile as the parent, whose field is private, so this class can choose its
     * branch.
     */
    private MemoryStream2 colorSpace3;

    /**
     * Instantiates a new <see cref="CmykPredictorBufferConverter"/> instance.
     * 
     * @param colorSpace The color space profile if available, otherwise null.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public CmykPredictorBufferConverter(MemoryStream2 colorSpace, int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(colorSpace, bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
        this.colorSpace3 = colorSpace;
    }

    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end,
                              int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);

        // Totals continue from the last run in this row rather than restarting at each run.
        int c = runC & 0xff;
        int m = runM & 0xff;
        int y = runY & 0xff;
        int k = runK & 0xff;

        // With a profile, the decoded C, M, Y, K are packed high to low and left for profile-based
        // conversion.
        if (colorSpace3 != null) {
            for (int i = 0; i < precedingUnchangedRun; i++) {
                c = (int) ((data.readByte(start) & 0xFF) + c) & 0xFF; //C
                m = (int) ((data.readByte(start + 1) & 0xFF) + m) & 0xFF; //M
                y = (int) ((data.readByte(start + 2) & 0xFF) + y) & 0xFF; //Y
                k = (int) ((data.readByte(start + 3) & 0xFF) + k) & 0xFF; //K
                start += bytesPerPixel;

                int color = (c << 24) | (m << 16) | (y << 8) | k;
                argbBuffer[outputIndex[0]++] = color;
            }
        } else {
            //For images without an associated color profile
            for (int i = 0; i < precedingUnchangedRun; i++) {
                c = (int) ((data.readByte(start) & 0xFF) + c) & 0xFF; //C
                m = (int) ((data.readByte(start + 1) & 0xFF) + m) & 0xFF; //M
                y = (int) ((data.readByte(start + 2) & 0xFF) + y) & 0xFF; //Y
                k = (int) ((data.readByte(start + 3) & 0xFF) + k) & 0xFF; //K
                start += bytesPerPixel;

                // Without a profile, decoded values use the same opaque naive conversion as the
                // parent: c=0, k=255 gives black.
                int color = (0xFF << 24) | (((255 - c) * (255 - k) / 255) << 16) |
                        (((255 - m) * (255 - k) / 255) << 8) |
                        ((255 - y) * (255 - k) / 255);
                argbBuffer[outputIndex[0]++] = color;
            }
        }

        // Saved so the next run of this row decodes from the last pixel.
        runC = (byte) c;
        runM = (byte) m;
        runY = (byte) y;
        runK = (byte) k;
    }

    @Override
    protected void onRowStart() {
        // Prediction restarts at each row, so the first pixel is taken as stored.
        runC = runM = runY = runK = 0;
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection data, int col, int length, int precedingUnchangedRun) {
        int c = runC & 0xff;
        int m = runM & 0xff;
        int y = runY & 0xff;
        int k = runK & 0xff;

        //only need to get the values
        for (int i = 0; i < precedingUnchangedRun; i++) {
            c = (int) ((data.readByte(col) & 0xFF) + c) & 0xFF; //C
            m = (int) ((data.readByte(col + 1) & 0xFF) + m) & 0xFF; //M
            y = (int) ((data.readByte(col + 2) & 0xFF) + y) & 0xFF; //Y
            k = (int) ((data.readByte(col + 3) & 0xFF) + k) & 0xFF; //K
            col += bytesPerPixel;
        }

        runC = (byte) c;
        runM = (byte) m;
        runY = (byte) y;
        runK = (byte) k;
    }
}
