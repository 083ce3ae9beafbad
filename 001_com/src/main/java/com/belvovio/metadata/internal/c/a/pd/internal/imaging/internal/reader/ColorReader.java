/*
 * Reads three readInt32 values in a row into an Rgb as red, green and blue, in that fixed order,
 * with no range check on any of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Rgb;

public class ColorReader {
    public static Rgb readColor(BinaryReader reader) {
        Rgb color = new Rgb();

        color.setRed(reader.readInt32());
        color.setGreen(reader.readInt32());
        color.setBlue(reader.readInt32());

        return color;
    }
}
