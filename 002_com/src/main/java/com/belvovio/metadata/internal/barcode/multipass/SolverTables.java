/*
 * Reads a symbol's format by sampling a small bit grid from the region's corners, taking 18 cells
 * and matching them against QrTables.formatTable by Hamming distance. findBest runs up to three
 * sampling strategies, and each is skipped once an exact match has been found. The best candidate
 * is accepted only if its distance is at most 3, and toResult then splits the table value into a
 * start index and a level.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.geometry.warp.HammingMetric;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.algorithms.Quad;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.conversion.BitConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.shaded.barcode.engine.internal.matrices.BitMatrix;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;

/*
    shared lookup table and format scoring helpers
 */
class SolverTables {
    /**
     * Holds eighteen cells, one per byte of the 18-byte buffers each try fills; x runs 8..11 and y
     * runs 1..5, so every cell lies inside the 12 by 7 grids that findBest samples.
     */
    static protected PointList<PointI> lookupTable;

    static {
        lookupTable = new PointList<PointI>();
        lookupTable.add(new PointI(11, 3));
        lookupTable.add(new PointI(11, 2));
        lookupTable.add(new PointI(11, 1));
        lookupTable.add(new PointI(10, 5));
        lookupTable.add(new PointI(10, 4));
        lookupTable.add(new PointI(10, 3));
        lookupTable.add(new PointI(10, 2));
        lookupTable.add(new PointI(10, 1));
        lookupTable.add(new PointI(9, 5));
        lookupTable.add(new PointI(9, 4));
        lookupTable.add(new PointI(9, 3));
        lookupTable.add(new PointI(9, 2));
        lookupTable.add(new PointI(9, 1));
        lookupTable.add(new PointI(8, 5));
        lookupTable.add(new PointI(8, 4));
        lookupTable.add(new PointI(8, 3));
        lookupTable.add(new PointI(8, 2));
        lookupTable.add(new PointI(8, 1));
    }

    /*
     samples the symbol several times with offsets
     and keeps the one with the lowest distance
 */

    static public RecognitionContext.Range findBest(
            ContourShape contourShape,
            RegionGeometry.Quad geometry,
            BitMatrix bitMatrix) {

        // Starts at cost Integer.MAX_VALUE so the first try always runs.
        CurveTables.Candidate candidate = new CurveTables.Candidate(0, Integer.MAX_VALUE);
        // Distance 0 means the sampled bits equal a table codeword; each later try runs only while
        // the cost is still above it.
        int reference = 0;

        // 1st try
        if (reference < candidate.cost) {
            // The first try warps from three corners straight into a 12 by 7 grid.
            BitMatrix tmr = BitStream.normalize(ImageOps.transformImage(
                    RegionGeometry.sampleGrid(bitMatrix, contourShape,
                            geometry.topLeft.clone(), geometry.topRight.clone(), geometry.bottomLeft.clone(), 12, 7),
                    bitMatrix, 12, 7, 5, 1, 0, 0, false, true));

            byte[] image = new byte[18];
            CurveTables.encodeInto(tmr, lookupTable, 0, image);

            CurveTables.Candidate sized = scoreBytes(image);
            candidate = CurveTables.pickLower(candidate, sized);
        }
        // 2nd try
        if (reference < candidate.cost) {
            // The second try fits a four-corner quad, warps a 12 by 12 grid, then crops its top 12
            // by 7 area.
            Quad corners = RegionGeometry.sampleQuad(
                    contourShape,
                    geometry.topLeft.clone(),
                    geometry.topRight.clone(),
                    geometry.bottomLeft.clone(),
                    geometry.bottomRight.clone(),
                    11.0F, 11.0F);

            BitMatrix bits = BitStream.normalize(ImageOps.cropImage(
                    ImageOps.transformImage(corners, bitMatrix, 12, 12, 5, 1, 0, 0, false, true),
                    IntRect.fromLTRB(0, 0, 12, 7).clone()));

            byte[] image = new byte[18];
            CurveTables.encodeInto(bits, lookupTable, 0, image);

            CurveTables.Candidate result = scoreBytes(image);
            candidate = CurveTables.pickLower(candidate, result);
        }
        // 3rd try
        if (reference < candidate.cost) {
            Quad quad = RegionGeometry.sampleQuad(
                    contourShape,
                    geometry.topLeft.clone(),
                    geometry.topRight.clone(),
                    geometry.bottomLeft.clone(),
                    geometry.bottomRight.clone(),
                    11.0F, 11.0F);

            // The third try resamples the same quad unshifted, then one cell left, right, up and
            // down, and stops early on an exact match.
            PointI[] positions = new PointI[]{
                    new PointI(0, 0), new PointI(-1, 0), new PointI(1, 0),
                    new PointI(0, -1), new PointI(0, 1)};

            for (int i = 0; i < positions.length; i++) {
                PointI offset = positions[i].clone();

                BitMatrix bits = BitStream.normalize(ImageOps.cropImage(
                        ImageOps.transformImage(quad, bitMatrix, 12, 12, 5, 1, offset.getX(), offset.getY(),
                                true, true),
                        IntRect.fromLTRB(0, 0, 12, 7).clone()));

                byte[] image = new byte[18];
                CurveTables.encodeInto(bits, lookupTable, 0, image);

                CurveTables.Candidate result = scoreBytes(image);
                candidate = CurveTables.pickLower(candidate, result);

                if (candidate.cost <= reference) {
                    break;
                }
            }
        }

        // Accepts distances from 0 to 3; for example, a best distance of 3 returns a Range, while
        // 4 returns null.
        if (3 >= candidate.cost) {
            return toResult(candidate);
        }

        return null;
    }

     // returns nearest best result in dataset
     protected static CurveTables.Candidate scoreBytes(byte[] image) {
        // Packs the 18 bytes into one int and scans every table row. Row 0 seeds the search, so
        // the table must not be empty. A strict less-than keeps the earliest row on ties.
        int bits = BitConverter.readValue(image, 18, 0xFFFFFFFF);
        int bestDistance = HammingMetric.distance(bits, QrTables.formatTable[0][0]);
        int bestResult = QrTables.formatTable[0][1];
        for (int i = 1; i < QrTables.formatTable.length; i++) {
            int distance = HammingMetric.distance(bits, QrTables.formatTable[i][0]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestResult = QrTables.formatTable[i][1];
            }
        }
        return new CurveTables.Candidate(bestResult, bestDistance);
    }

    /**
     * Bit 5 of the index picks level 1 or 0, and the low five bits give start; index 37 (binary
     * 100101) gives start 5 and level 1.
     */
    static protected RecognitionContext.Range toResult(CurveTables.Candidate candidate) {
        int fwmIndex = candidate.index;
        int corrLevel = 0;
        // Masking with 1 leaves only 0 or 1, so the two cases cover every value.
        switch ((fwmIndex >> 5) & 1)
        {
            case 1:
                corrLevel = 1;
                break;
            case 0:
                corrLevel = 0;
                break;
        }
        return new RecognitionContext.Range(fwmIndex & 31, corrLevel);
    }
}
