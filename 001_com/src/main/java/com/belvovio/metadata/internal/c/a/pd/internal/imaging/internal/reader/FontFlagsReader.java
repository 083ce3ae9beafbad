/*
 * Reads the optional trailing parts of a record as selected by a flags value fixed at
 * construction: a matrix, one point source and an opacity, in that order. The caller passes the
 * flags it already read, and the stream must be positioned just after the fields that came before.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.FontExtras;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Samples;

class FontFlagsReader {

    private final int flags;

    public FontFlagsReader(int flags) {
        this.flags = flags;
    }

    public final FontExtras readFontFlags(BinaryReader Bfr) {
        Samples points = null;
        FontExtras retVal = new FontExtras();
        if ((flags & 2) == 2) {
            retVal.setMatrix(MatrixReader.readMatrix(Bfr));
        }

        // Bits 4 and 8 are exclusive. Only 4 reads a shape, and only 8 reads a point pair; both or
        // neither leave the points null. With flags 6, a matrix and then a shape are read.
        if ((flags & 4) != 0 && (flags & 8) == 0) {
            points = ShapeReader.readShape(Bfr);
        } else if ((flags & 4) == 0 && (flags & 8) != 0) {
            points = PointPairReader.readPointPair(Bfr);
        }
        retVal.setPoints(points);
        // The opacity check comes last because it is read after the matrix and points in stream
        // order.
        if ((flags & 64) == 64) {
            retVal.setOpacity(OpacityReader.readOpacity(Bfr));
        }
        return retVal;

    }
}
