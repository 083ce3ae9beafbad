/*
 * Reads a path description whose optional parts are chosen by a flags value given at construction:
 * first a matrix, then up to two point sources. The points go into a fixed two-slot array, and
 * slots that are not read stay null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.PathData;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Samples;

class PathFlagsReader {

    private final int flags;

    public PathFlagsReader(int flags) {
        this.flags = flags;
    }

    public final PathData readPathFlags(BinaryReader Bfr) {
        PathData retVal = new PathData();
        // The matrix must come first because the point reads that follow continue from wherever it
        // leaves the stream.
        if ((flags & 2) > 0) {
            retVal.setMatrix(MatrixReader.readMatrix(Bfr));
        }

        // Slot 0 and slot 1 have fixed meanings, so a single point source may land in slot 1 while
        // slot 0 stays null.
        Samples[] points = new Samples[2];
        retVal.setPoints(readPoints(Bfr, points));
        return retVal;
    }

    /**
     * Bits 4, 8 and 16 select the reads. With 4 and 8 off, nothing is read. With 8 only, slot 1
     * gets a pair. With 8 and 16, both slots get pairs. With 4 and 16, slot 0 gets a pair. With 4
     * only, slot 0 gets a shape. With 4 and 8 both set, nothing is read.
     */
    private Samples[] readPoints(BinaryReader Bfr, Samples[] points) {
        if ((flags & 4) == 0) {
            if ((flags & 8) == 0) {
                if ((flags & 16) == 0) {

                }
            } else {
                if ((flags & 16) == 0) {
                    points[1] = PointPairReader.readPointPair(Bfr);
                } else {
                    points[0] = PointPairReader.readPointPair(Bfr);
                    points[1] = PointPairReader.readPointPair(Bfr);
                }
            }
        } else {
            if ((flags & 8) == 0) {
                if ((flags & 16) != 0) {
                    points[0] = PointPairReader.readPointPair(Bfr);
                } else {
                    points[0] = ShapeReader.readShape(Bfr);
                }
            }
        }
        return points;
    }
}
