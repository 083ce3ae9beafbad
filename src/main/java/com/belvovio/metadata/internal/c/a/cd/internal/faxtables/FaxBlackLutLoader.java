/*
 * Loads an int table from a resource resolved relative to ToolMethod and shares one cached array
 * across calls. Each 4-byte group is read as a little-endian int.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faxtables;

import com.belvovio.metadata.internal.c.a.i.t.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaxBlackLutLoader {
    // Softly cached; reloaded from the resource once the garbage collector clears it
    private static SoftReference<int[]> blackLutCache = null;

    public static int[] loadBlackLut() {
        // A cache hit needs both a reference and a referent that has not been cleared; otherwise
        // the table is read again.
        int[] blackLut = (blackLutCache != null && blackLutCache.get() != null) ? blackLutCache.get() : null;
        if (blackLut == null){
            InputStream dataStream = null;
            try{
                dataStream = ToolMethod.class.getResourceAsStream("TiffConstsPart3FaxBlackLUT.dat");
                DataInputStream lutStream = new DataInputStream(dataStream);

                {
                    // One slot per byte reported by available(), while each loop step consumes
                    // four bytes, so slots past the last int read stay zero.
                    int[] result = new int[dataStream.available()];
                    byte[] dataBuffer = new byte[4];
                    int index = 0;
                    while (dataStream.available() > 0) {
                        lutStream.read(dataBuffer);
                        result[index] = ByteBuffer.wrap(dataBuffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
                        ++index;
                    }

                    blackLutCache = new SoftReference<>(result);
                    blackLut = result;
                }
            } catch (IOException e) {}
            finally {
                if (dataStream != null){
                    try {
                        dataStream.close();
                    } catch (IOException e) {
                    }
                    dataStream = null;
                }
            }
        }

        // After an IOException nothing is cached and null is returned, so the next call tries
        // again.
        return blackLut;
    }

    private FaxBlackLutLoader() {
    }
}
