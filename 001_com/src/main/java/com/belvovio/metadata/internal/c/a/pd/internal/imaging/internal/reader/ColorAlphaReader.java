/*
 * Reads three 32-bit integers in a row into a Yuv as luma, chroma U and chroma V, in that order,
 * with no range check on any of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Yuv;

public class ColorAlphaReader {
    public static Yuv readColorAlpha(BinaryReader reader) {
        Yuv alpha = new Yuv();

        alpha.setLuma(reader.readInt32());
        alpha.setChromaU(reader.readInt32());
        alpha.setChromaV(reader.readInt32());

        return alpha;
    }
}
