/*
 * Loads an int table from a resource resolved relative to ToolMethod, reading each 4-byte group as
 * a little-endian int. The table is kept in a static field that is never cleared, so after a
 * successful load later calls return the same array without reading.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faxtables;

import com.belvovio.metadata.internal.c.a.i.t.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaxWhiteLutLoader {
    private static int[] whiteLutCache = null;

    public static int[] loadWhiteLut() {
        if (whiteLutCache != null){
            return whiteLutCache;
        } else {
            InputStream stream = null;
            try {
                stream = ToolMethod.class.getResourceAsStream("TiffConstsPart4FaxWhiteLUT.dat");
                DataInputStream dataStream = new DataInputStream(stream);
                // One slot per byte reported by available(), with one int stored per four bytes
                // read.
                int[] result = new int[stream.available()];
                byte[] dataBuffer = new byte[4];

                int index = 0;
                while (stream.available() > 0) {
                    dataStream.read(dataBuffer);
                    result[index] = ByteBuffer.wrap(dataBuffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    ++index;
                }

                whiteLutCache = result;
            } catch (IOException e) {

            } finally {
                if (stream != null){
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                    stream = null;
                }
            }
            // Null if an IOException stopped the table from being cached; the next call then
            // retries.
            return whiteLutCache;
        }

    }

    private FaxWhiteLutLoader() {
    }
}
