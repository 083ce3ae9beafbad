package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ColorToRawConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelRowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;

/**
 * Class for Lab pixels converter
 */
public class LabPixelConverter implements ColorToRawConverter, PixelRowReader {

    /**
     * The alpha shift
     */
    private static int alphaShift = 24;
    /**
     * The red shift
     */
    private static int redShift = 16;
    /**
     * The green shift
     */
    private static int greenShift = 8;
    /**
     * The blue shift
     */
    private static int blueShift = 0;

    /**
     * The lab channel shifts
     */
    public static int[] channelShifts = new int[]
            {
                    redShift, greenShift, blueShift, alphaShift
            };

    /**
     * Unpacks the channel.
     *
     * @param channel        The channel.
     * @param target         The target.
     * @param targetOffset   The target offset.
     * @param count          The count.
     * @param rawData        The raw data.
     * @param sourceOffset   The source offset.
     * @param alignmentOfBit The alignment of bit.
     */
    @Override
    public final void unpackSamples(int channel, int[] target, int targetOffset, int count, byte[] rawData, int sourceOffset, int alignmentOfBit) {
        // Channel 0, 1, 2 and 3 land at bits 16, 8, 0 and 24, the same layout as red, green, blue
        // and alpha in ARGB.
        int shift = LabPixelConverter.channelShifts[channel];

        for (int i = 0; i < count; i++) {
            byte sample = rawData[sourceOffset++];
            // Samples are ORed in, so the target entries must start at zero for each pixel, and
            // each channel call adds its own byte.
            target[targetOffset] |= (sample & 0xff) << shift;
            targetOffset++;
        }
    }

    /* Converters */

    /**
     * Converts Lab colors packed in the color array to RGB bytes.
     *
     * @param colors     The colors.
     * @param colorIndex Index of the color.
     * @param count      The count.
     * @return Byte array with the RGB samples
     */
    @Override
    public final byte[] toRawBytes(int[] colors, int colorIndex, int count) {
        // The buffer is sized at three bytes per color, one for each RGB sample written below.
        byte[] stream = new byte[count * 3];
        int offset = 0;

        for (int i = 0; i < count; i++) {
            int color = colors[colorIndex++];
            double r = (color >> LabPixelConverter.redShift) & 0xff;
            double g = (color >> LabPixelConverter.greenShift) & 0xff;
            double b = (color >> LabPixelConverter.blueShift) & 0xff;

            // The red byte holds L scaled from 0..100 to 0..255, so 255 maps back to L = 100.
            double l = r / 255f * 100f;
            // The green and blue bytes hold a and b offset by 128, so byte 128 means zero and the
            // range is -128..127.
            double a = g - 128;
            double bLab = b - 128;

            double x = 0;
            double y = 0;
            double z = 0;

            double[] xRef = new double[]{x};
            double[] yRef = new double[]{y};
            double[] zRef = new double[]{z};
            ColorConverter.labToXyz(l, a, bLab, xRef, yRef, zRef);

            x = xRef[0];
            y = yRef[0];
            z = zRef[0];

            int cRed = 0;
            int cGreen = 0;
            int cBlue = 0;

            byte[] cRedRef = new byte[]{(byte) cRed};
            byte[] cGreenRef = new byte[]{(byte) cGreen};
            byte[] cBlueRef = new byte[]{(byte) cBlue};
            ColorConverter.xyzToRgb(x, y, z, cRedRef, cGreenRef, cBlueRef);

            cRed = cRedRef[0];
            cGreen = cGreenRef[0];
            cBlue = cBlueRef[0];

            stream[offset++] = (byte) cRed;
            stream[offset++] = (byte) cGreen;
            stream[offset++] = (byte) cBlue;
        }

        return stream;
    }
}
