/*
 * Reads two consecutive 32-bit integers, width first and then height, into a new Dimensions
 * object, consuming eight bytes from the reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class FlagsReader {

    public static com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Dimensions readFlags(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Dimensions dimensions = new com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Dimensions();
        dimensions.setWidth(reader.readInt32());
        dimensions.setHeight(reader.readInt32());

        return dimensions;
    }
}
