/*
 * Reads an int table from a resource resolved relative to ToolMethod with DataInputStream.readInt,
 * which is big-endian. It builds a new array on every call, with no caching.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.faxtables;

import com.belvovio.metadata.internal.c.a.i.t.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FaxWhiteTableLoader {
    public static int[] loadWhiteTable() {
        InputStream dataStream = ToolMethod.class.getResourceAsStream("TiffConstsPart2FaxWhiteTable.dat");
        try {
            DataInputStream dataInputStream = new DataInputStream(dataStream);
            int[] result = new int[dataStream.available()];
            int index = 0;
            while (dataStream.available() > 0) {
                result[index] = dataInputStream.readInt();
                ++index;
            }

            return result;
        } catch (IOException e) {
            // Read failures, including a short final group that makes readInt throw EOFException,
            // close the stream and surface as an unchecked RuntimeException.
            try {
                dataStream.close();
            } catch (IOException ignoredException) {
            }
            dataStream = null;
            throw new RuntimeException(e);
        }
    }

    private FaxWhiteTableLoader() {
    }
}
