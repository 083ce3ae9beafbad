/*
 * Moves bytes between the channels of packed ARGB ints and converts colors to RGB bytes. unpackRow
 * ORs raw bytes into one channel. toBytes reads each color's three low channels as Lab components
 * and converts them through XYZ into RGB, keeping the fourth channel.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.ModuleMapper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorConverter;

/**
 * LabConverter
 */
public class LabConverter implements Band, ModuleMapper
{

    /**
     * Shifts for channels 0 to 3: R, G, B, then alpha.
     */
    private static final int[] labShifts = {16, 8, 0, 24};

    @Override
    public final void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {
        // shiftAt does no range check, so a channel outside 0 to 3 throws here. The
        // RgbPacker-based unpackers return quietly instead.
        int shift = shiftAt(channel);

        for (int i = 0; i < count; i++)
        {
            // read next byte
            byte currentByte = src[srcIndex++];
            dst[dstIndex] |= ((currentByte & 0xFF) << shift); // shift the byte into the channel
            dstIndex++;
        }
    }

    @Override
    public final byte[] toBytes(final int[] colors, int index, int count)
    {
        // Four bytes are written per color: the converted R, G and B, then the stored fourth
        // channel, so the output keeps that stride.
        byte[] retVal = new byte[count * labShifts.length];
        int counter = 0;

        // One-element arrays act as output slots for ColorConverter, allocated once and reused
        // across colors.
        double[] L = new double[]{0};
        double[] a = new double[]{0};
        double[] b = new double[]{0};

        byte[] R = new byte[]{0};
        byte[] G = new byte[]{0};
        byte[] B = new byte[]{0};

        for (int i = 0; i < count; i++)
        {
            // read next color
            int colorIndex = index++;

            int color = colors[colorIndex];
            double localR = (color >> 16) & 0xFF;
            double localG = (color >> 8) & 0xFF;
            double localB = (color >> 0) & 0xFF;

            // scale the channels to the Lab value ranges
            localR = localR / 255.0 * 100.0;
            // The red byte becomes L in 0 to 100, while green and blue become a and b centred on
            // zero. For example, 0xFFFF8080 gives L 100, a 0 and b 0.
            localG -= 128;
            localB -= 128;

            // Cleared before every conversion so each color starts from zeros rather than the
            // previous color's results.
            L[0] = 0.0;
            a[0] = 0.0;
            b[0] = 0.0;

            // labToXyz writes its three results into L, a and b, which then feed xyzToRgb.
            ColorConverter.labToXyz(localR, localG, localB, L, a, b);
            R[0] = 0;
            G[0] = 0;
            B[0] = 0;
            ColorConverter.xyzToRgb(L[0], a[0], b[0], R, G, B);

            retVal[counter++] = R[0];
            retVal[counter++] = G[0];
            retVal[counter++] = B[0];
            // Bits 24 to 31 are copied unchanged as the fourth byte.
            retVal[counter++] = (byte) ((color >> labShifts[3]) & 0xFF);
        }

        return retVal;
    }

    /**
     * Only indexes 0 to 3 are valid.
     */
    public static int shiftAt(int channel)
    {
        return labShifts[channel];
    }
}
