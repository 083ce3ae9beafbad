package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts CieLab stored as horizontal differences to ARGB
 */
public class CieLabPredictorBufferConverter extends CieLabToRgbBufferConverter {
    /**
     * Running totals for the three channels of the current row; they are reset at each row start.
     */
    private byte runR, runG, runB;
    /**
     * Instantiates a new <see cref="CieLabPredictorBufferConverter"/> instance.
     * @param bitsPerPixel The number of bits per pixel.
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public CieLabPredictorBufferConverter(int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
    }

    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int start, int end, int precedingUnchangedRun) {
        //number of channels is 3 for this method
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);
        int r = runR & 0xff;
        // The second and third channels are kept as signed bytes and passed to labToArgb without
        // masking, unlike the first channel.
        byte g = runG;
        byte b = runB;
        for (int i = 0; i < precedingUnchangedRun; i++) {
            //convert 0-255 to 0-100
            r = (int) ((data.readByte(start) & 0xFF) + r) & 0xFF; //Channel 1
            // Maps the first channel from 0-255 to 0-100 with rounding: 255 gives 100 and 128
            // gives 50.
            byte l = ValueConverter.doubleToByteMasked((0.5 + (100.0 * r / 255.0)));
            // The byte cast wraps the sum mod 256, matching the masked sum used for the first
            // channel.
            g = (byte) ((data.readByte(start + 1) & 0xFF) + (g & 0xFF)); //Channel 2
            b = (byte) ((data.readByte(start + 2) & 0xFF) + (b & 0xFF)); //Channel 3

            int argb = labToArgb(l, g, b);
            argbBuffer[outputIndex[0]++] = argb;
            start += bytesPerPixel;
        }

        // Stored so the next run of this row resumes from the last decoded pixel.
        runR = (byte) r;
        runG = g;
        runB = b;
    }

    @Override
    protected void onRowStart() {
        runR = runG = runB = 0;
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection data, int col, int length, int precedingUnchangedRun) {
        int r = runR & 0xff;
        int g = runG & 0xff;
        int b = runB & 0xff;
        for (int i = 0; i < precedingUnchangedRun; i++) {
            r = (int) ((data.readByte(col) & 0xFF) + r) & 0xFF; //R
            g = (int) ((data.readByte(col + 1) & 0xFF) + g) & 0xFF; //G
            b = (int) ((data.readByte(col + 2) & 0xFF) + b) & 0xFF; //B
            col += bytesPerPixel;
        }

        runR = (byte) r;
        runG = (byte)g;
        runB = (byte)b;
    }
}
