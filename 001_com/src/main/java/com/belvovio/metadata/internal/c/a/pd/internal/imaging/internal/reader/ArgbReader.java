/*
 * Reads four 256-byte tables, one after another, into a BytePlanes in the fixed order red, green,
 * blue, alpha, so each call consumes exactly 1024 bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BytePlanes;

public class ArgbReader {
    public static BytePlanes readArgb(BinaryReader reader) {
        BytePlanes planes = new BytePlanes();

        // Order matters: the tables sit back to back and each readBytes call moves the stream
        // forward 256 bytes.
        planes.setRed(reader.readBytes(256));
        planes.setGreen(reader.readBytes(256));
        planes.setBlue(reader.readBytes(256));
        planes.setAlpha(reader.readBytes(256));

        return planes;
    }
}
