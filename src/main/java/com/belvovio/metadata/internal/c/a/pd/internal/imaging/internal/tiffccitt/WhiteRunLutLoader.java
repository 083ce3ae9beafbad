package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffccitt;

import com.belvovio.metadata.internal.c.a.i.t.ToolMethod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class WhiteRunLutLoader {
    /**
     * The white run look up table
     */
    private static int[] whiteRunLut = null;

    /**
     * Loads the white look up table for run length encoding.
     *
     * @return the white run look up table.
     */
    public static int[] load() {
        // The table is cached without synchronisation; concurrent first calls can each read the
        // resource, and the last one stored wins.
        if (whiteRunLut != null) {
            return whiteRunLut;
        }

        InputStream whiteLutStream = null;
        try {
            whiteLutStream = ToolMethod.class.getResourceAsStream("TiffConstsPart4FaxWhiteLUT.dat");
            // The array is sized from available(), counted in bytes, though four bytes go into
            // each int, so only the first quarter of the array is filled.
            int[] lut = new int[whiteLutStream.available()];
            byte[] buffer = new byte[4];
            int i = 0;
            while (whiteLutStream.available() > 0) {
                whiteLutStream.read(buffer);
                lut[i] = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
                i++;
            }
            whiteRunLut = lut;
        } catch (IOException e) {
            // ignore
        }
        finally {
            if (whiteLutStream != null) {
                try {
                    whiteLutStream.close();
                } catch (IOException e) {
                    // ignore
                }
                whiteLutStream = null;
            }
        }

        // If reading fails this returns null, and the next call tries the resource again.
        return whiteRunLut;
    }

    /**
     * Prevents a default instance of the <see cref="WhiteRunLutLoader"/> class from being created.
     */
    private WhiteRunLutLoader() {
    }
}
