package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffccitt;

import com.belvovio.metadata.internal.c.a.i.t.ToolMethod;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class BlackRunLutLoader {
    /**
     * The black run look up table
     */
    private static SoftReference<int[]> cachedBlackLut = null;

    /**
     * Loads the black look up table for run length encoding.
     *
     * @return the black run look up table.
     */
    public static int[] load() {
        // get is called twice, so the reference can be cleared between the calls and the result
        // can still be null, which leads to a reload.
        int[] result = cachedBlackLut != null && cachedBlackLut.get() != null ? cachedBlackLut.get() : null;

        if (result == null) {
            InputStream blackLutStream = null;
            try {
                blackLutStream = ToolMethod.class.getResourceAsStream("TiffConstsPart3FaxBlackLUT.dat");
                // The array is sized from available(), counted in bytes, though four bytes go into
                // each int, so only the first quarter of the array is filled.
                int[] lut = new int[blackLutStream.available()];
                byte[] buffer = new byte[4];
                int i = 0;
                while (blackLutStream.available() > 0) {
                    blackLutStream.read(buffer);
                    // Each entry is read as a little-endian 32-bit value.
                    lut[i] = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    i++;
                }
                cachedBlackLut = new SoftReference<int[]>(lut);
                result = lut;
            } catch (IOException e) {
                // ignore
            }
            finally {
                if (blackLutStream != null) {
                    try {
                        blackLutStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                    blackLutStream = null;
                }
            }
        }
        // If reading fails, null is returned and nothing is cached, so the next call tries again.
        return result;
    }

    /**
     * Prevents a default instance of the <see cref="BlackRunLutLoader"/> class from being created.
     */
    private BlackRunLutLoader() {
    }
}
