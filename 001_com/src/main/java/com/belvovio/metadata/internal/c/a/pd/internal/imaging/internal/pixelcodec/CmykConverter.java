package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ColorToRawConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;

/**
 * Class for converting data to Cmyk format
 */
public class CmykConverter implements ColorToRawConverter {

    /**
     * The channel shifts.
     */
    static final int[] channelShifts =
            {
                    16, 8, 0, 24
            };
    /**
     *  Predefined Red offset in 32 bits color
     */
    public static final int redShift = 16;
    /**
     *  Predefined Green offset in 32 bits color
     */
    public final static int greenShift = 8;
    /**
     *  Predefined Blue offset in 32 bits color
     */
    public final static int blueShift = 0;
    /**
     *  Predefined Alpha offset in 32 bits color
     */
    public final static int alphaShift = 24;

    /**
     * Converts color array to Cmyk byte array.
     *
     * @param colors The colors.
     * @param colorIndex Start at Index of the color.
     * @param count The count.
     * @return Byte array in Cmyk format
     */
    @Override
    public byte[] toRawBytes(int[] colors, int colorIndex, int count) {
        // Verify arguments
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }

        if (colorIndex + count > colors.length) {
            throw new ArgumentOutOfRangeException("colorIndex");
        }

        // The buffer is sized from the four channel shifts, while the per-color stride comes from
        // the CMYK channel count; they agree only while both are four.
        byte[] result = new byte[count * CmykConverter.channelShifts.length];

        int bpp = PixelFormat2.getCmyk().getChannelsCount();
        for (int i = 0; i < count; i++) {
            int offset = i * bpp;
            int argb = colors[colorIndex + i];

            // The red, green, blue and alpha bytes of each int are written out as C, M, Y and K
            // with no color conversion, so callers must already hold CMYK values packed this way.
            byte c = (byte) (argb >> redShift & 0xff);
            byte m = (byte) (argb >> greenShift & 0xff);
            byte y = (byte) (argb >> blueShift & 0xff);
            byte k = (byte) (argb >> alphaShift & 0xff);
            result[offset++] = c;
            result[offset++] = m;
            result[offset++] = y;
            result[offset] = k;
        }

        return result;
    }
}
