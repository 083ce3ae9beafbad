package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ColorToRawConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;

/**
 * Class for converting to 24 bits RGB format
 */
public class Rgb24Converter implements ColorToRawConverter {

    /**
     * The channel shifts.
     */
    static final int[] channelShifts =
            {
                    16, 8, 0, 24
            };
    /**
     * The red shift.
     */
    public static final int redShift = 16;
    /**
     * The green shift.
     */
    public final static int greenShift = 8;
    /**
     * The blue shift.
     */
    public final static int blueShift = 0;

    /**
     * Converts colors provided in ARGB format to raw data in RGB24 format.
     *
     * @param colors        Colors in ARGB format
     * @param colorIndex    Starting index in the color data
     * @param count         The count.
     * @return Byte array in RGB24 format
     */
    @Override
    public byte[] toRawBytes(int[] colors, int colorIndex, int count) {
        // Verify arguments
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }

        // Negative colorIndex or count is not rejected here; only running past the end of colors
        // is.
        if (colorIndex + count > colors.length) {
            throw new ArgumentOutOfRangeException("colorIndex");
        }

        // The output stride comes from the RGB24 channel count; alpha is dropped from each color.
        int bpp = PixelFormat2.getRgb24Bpp().getChannelsCount();
        byte[] result = new byte[count * bpp];

        for (int i = 0; i < count; i++) {
            int offset = i * bpp;
            int argb = colors[colorIndex + i];

            // Bytes are written in red, green, blue order, so the output is RGB, not the BGR order
            // some formats use.
            result[offset++] = (byte) (argb >> redShift & 0xff);
            result[offset++] = (byte) (argb >> greenShift & 0xff);
            result[offset] = (byte) (argb >> blueShift & 0xff);
        }

        return result;
    }
}
