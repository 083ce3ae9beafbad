/*
 * Reads six single-precision values in a row and passes them in stream order to the ColorSpec
 * constructor; Java evaluates arguments left to right, which keeps that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;

public class MatrixReader {
    public static ColorSpec read(BinaryReader reader) {
        ColorSpec colorspec = new ColorSpec(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
        return colorspec;
    }
}
