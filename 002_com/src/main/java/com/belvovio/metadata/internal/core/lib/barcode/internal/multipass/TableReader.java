/*
 * Reads one 15-bit code and one 18-bit code from a detected region and turns the best matches into
 * a Quad.Mode. The 15-bit code is read twice: once from a 9x9 sample grid around pointA, and once
 * split across two 11x11 grids around pointC and pointB. Those same two 11x11 grids also each
 * yield an 18-bit reading. findBestMatch estimates an index from the region geometry, then runs up
 * to four sampling passes: each pass maps the three areas, resamples them with sampleTriple, reads
 * bits at the fixed coordinate lists and matches them by Hamming distance against QrTables.
 * pickLower keeps the cheapest candidate across passes, and the coordinate lists are static state
 * filled once by the static initializer and shared by every call.
 */
package com.belvovio.metadata.internal.core.lib.barcode.internal.multipass;

import com.belvovio.metadata.internal.core.lib.barcode.internal.bits.BitMatrix;
import com.belvovio.metadata.internal.core.lib.barcode.internal.convert.BitConverter;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.core.lib.barcode.internal.tuples.Triple;
import com.belvovio.metadata.internal.core.lib.barcode.internal.collections.PointList;
import com.belvovio.metadata.internal.geometry.warp.HammingMetric;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.core.lib.barcode.internal.sampling.RegionMapping;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.array.MathUtil;

class TableReader {


    /**
     * Fifteen (x, y) cells of the 9x9 grid: along row 8 from x=0 to 8, then up column 8 to y=0,
     * skipping x=6 and y=6. Their order is the bit order of the first copy of the 15-bit code.
     */
    protected static PointList<PointI> primaryCodes = new PointList<>();
    /**
     * Seven cells down column 8 of the second 11x11 grid, from y=10 to y=4, giving bits 0..6 of
     * the second copy of the 15-bit code.
     */
    protected static PointList<PointI> secondaryCodes;
    /**
     * Eight cells along row 8 of the third grid, from x=3 to 10, giving bits 7..14 of the second
     * copy. The sizes of this list and secondaryCodes must add up to 15.
     */
    protected static PointList<PointI> tertiaryCodes;
    /**
     * Eighteen cells of a 3-wide, 6-tall block of the third grid, scanned with x from 2 to 0
     * inside each y from 5 to 0.
     */
    protected static PointList<PointI> quaternaryCodes;
    /**
     * Eighteen cells of a 6-wide, 3-tall block of the second grid, scanned with y from 2 to 0
     * inside each x from 5 to 0.
     */
    protected static PointList<PointI> quinaryCodes;

    static {
        primaryCodes.add(new PointI(0, 8));
        primaryCodes.add(new PointI(1, 8));
        primaryCodes.add(new PointI(2, 8));
        primaryCodes.add(new PointI(3, 8));
        primaryCodes.add(new PointI(4, 8));
        primaryCodes.add(new PointI(5, 8));
        primaryCodes.add(new PointI(7, 8));
        primaryCodes.add(new PointI(8, 8));
        primaryCodes.add(new PointI(8, 7));
        primaryCodes.add(new PointI(8, 5));
        primaryCodes.add(new PointI(8, 4));
        primaryCodes.add(new PointI(8, 3));
        primaryCodes.add(new PointI(8, 2));
        primaryCodes.add(new PointI(8, 1));
        primaryCodes.add(new PointI(8, 0));

        secondaryCodes = new PointList<>();
        secondaryCodes.add(new PointI(8, 10));
        secondaryCodes.add(new PointI(8, 9));
        secondaryCodes.add(new PointI(8, 8));
        secondaryCodes.add(new PointI(8, 7));
        secondaryCodes.add(new PointI(8, 6));
        secondaryCodes.add(new PointI(8, 5));
        secondaryCodes.add(new PointI(8, 4));

        tertiaryCodes = new PointList<>();
        tertiaryCodes.add(new PointI(3, 8));
        tertiaryCodes.add(new PointI(4, 8));
        tertiaryCodes.add(new PointI(5, 8));
        tertiaryCodes.add(new PointI(6, 8));
        tertiaryCodes.add(new PointI(7, 8));
        tertiaryCodes.add(new PointI(8, 8));
        tertiaryCodes.add(new PointI(9, 8));
        tertiaryCodes.add(new PointI(10, 8));

        quaternaryCodes = new PointList<>();
        quaternaryCodes.add(new PointI(2, 5));
        quaternaryCodes.add(new PointI(1, 5));
        quaternaryCodes.add(new PointI(0, 5));
        quaternaryCodes.add(new PointI(2, 4));
        quaternaryCodes.add(new PointI(1, 4));
        quaternaryCodes.add(new PointI(0, 4));
        quaternaryCodes.add(new PointI(2, 3));
        quaternaryCodes.add(new PointI(1, 3));
        quaternaryCodes.add(new PointI(0, 3));
        quaternaryCodes.add(new PointI(2, 2));
        quaternaryCodes.add(new PointI(1, 2));
        quaternaryCodes.add(new PointI(0, 2));
        quaternaryCodes.add(new PointI(2, 1));
        quaternaryCodes.add(new PointI(1, 1));
        quaternaryCodes.add(new PointI(0, 1));
        quaternaryCodes.add(new PointI(2, 0));
        quaternaryCodes.add(new PointI(1, 0));
        quaternaryCodes.add(new PointI(0, 0));

        quinaryCodes = new PointList<>();
        quinaryCodes.add(new PointI(5, 2));
        quinaryCodes.add(new PointI(5, 1));
        quinaryCodes.add(new PointI(5, 0));
        quinaryCodes.add(new PointI(4, 2));
        quinaryCodes.add(new PointI(4, 1));
        quinaryCodes.add(new PointI(4, 0));
        quinaryCodes.add(new PointI(3, 2));
        quinaryCodes.add(new PointI(3, 1));
        quinaryCodes.add(new PointI(3, 0));
        quinaryCodes.add(new PointI(2, 2));
        quinaryCodes.add(new PointI(2, 1));
        quinaryCodes.add(new PointI(2, 0));
        quinaryCodes.add(new PointI(1, 2));
        quinaryCodes.add(new PointI(1, 1));
        quinaryCodes.add(new PointI(1, 0));
        quinaryCodes.add(new PointI(0, 2));
        quinaryCodes.add(new PointI(0, 1));
        quinaryCodes.add(new PointI(0, 0));
    }


    // индекс (с единицы) ближайшего значения таблицы;
    // поиск идёт, пока расстояние убывает
    protected static int nearestIndex(float key) {
        // The result is one-based. The scan stops at the first entry that is not strictly closer,
        // so it finds the global nearest only when distances fall and then rise along the table.
        // For example, if the key is nearest the second entry, the third entry is no closer, the
        // loop breaks and 2 is returned. Ties keep the earlier entry, and an empty table throws at
        // the next line.
        int bestIndex = 1;
        float bestDistance = MathUtil.abs(key - QrTables.versionScales[0]);
        for (int i = 1; i < QrTables.versionScales.length; i++) {
            float d = MathUtil.abs(key - QrTables.versionScales[i]);
            if (d < bestDistance) {
                bestDistance = d;
                bestIndex = i + 1;
            } else {
                break;
            }
        }
        return bestIndex;
    }

    public static Quad.Mode findBestMatch(Quad qr, BitMatrix bm) {
        // One-based estimate from the spread of the three points, used to seed the 18-bit result.
        int bestIndex = nearestIndex(RegionGeometry.measure(qr.pointA, qr.pointB, qr.pointC).value);

        // Both candidates start at Integer.MAX_VALUE, so the first decoded candidate always
        // replaces them.
        Candidate best0 = new Candidate(0, Integer.MAX_VALUE);
        Candidate best1 = new Candidate(0, Integer.MAX_VALUE);

        // For estimates up to 5, best1 is fixed at cost 0. Every pass below only refines it when
        // its cost exceeds 0 or 1, so it is never decoded, and makeResult uses the estimate
        // directly.
        if (bestIndex <= 5) {
            best1 = new Candidate(bestIndex, 0);
        }

        // Estimate 6 gets cost 1. Passes one and two still try to decode it, but pickLower keeps
        // the old candidate on ties, so only a cost-0 match replaces it. Passes three and four
        // leave it alone because 1 is within COST_LIMIT1. Any larger estimate stays at MAX_VALUE
        // and must be decoded.
        if (bestIndex == 6) {
            best1 = new Candidate(bestIndex, 1);
        }


        final int COST_MAX0 = 0;
        final int COST_MAX1 = 0;

        // Since best0 starts at MAX_VALUE, this first pass always runs. The first two passes are
        // skipped only after exact (cost 0) matches.
        if (COST_MAX0 < best0.cost || COST_MAX1 < best1.cost) {
            // первый проход
            Triple<RegionMapping, RegionMapping, RegionMapping> mappingPoints =
                    quantizeSet(bm, qr);

            Triple<BitMatrix, BitMatrix, BitMatrix> matrices =
                    sampleTriple(mappingPoints, bm, 5, 0, 0, false);

            best0 = pickLower(best0, pickBestFirst(encodeFirst(matrices)));

            if (COST_MAX1 < best1.cost) {
                best1 = pickLower(best1, pickBestSecond(encodeSecond(matrices)));
            }
        }

        // Same sampling as the first pass, but over the mapping built by buildPoints instead of
        // quantizeSet.
        if (COST_MAX0 < best0.cost || COST_MAX1 < best1.cost) {
            // второй проход
            Triple<RegionMapping, RegionMapping, RegionMapping> mappingPoints =
                    buildPoints(qr);

            Triple<BitMatrix, BitMatrix, BitMatrix> matrices =
                    sampleTriple(mappingPoints, bm, 5, 0, 0, false);

            best0 = pickLower(best0, pickBestFirst(encodeFirst(matrices)));

            if (COST_MAX1 < best1.cost) {
                best1 = pickLower(best1, pickBestSecond(encodeSecond(matrices)));
            }
        }


        final int COST_LIMIT0 = 1;
        final int COST_LIMIT1 = 1;

        // From here on, one bit error per code is accepted as good enough to skip a pass.
        if (COST_LIMIT0 < best0.cost || COST_LIMIT1 < best1.cost) {
            // третий проход
            Triple<RegionMapping, RegionMapping, RegionMapping> mappingPoints =
                    buildPointsAlt(qr);

            Triple<BitMatrix, BitMatrix, BitMatrix> matrices =
                    sampleTriple(mappingPoints, bm, 5, 0, 0, false);

            best0 = pickLower(best0, pickBestFirst(encodeFirst(matrices)));

            if (COST_LIMIT1 < best1.cost) {
                best1 = pickLower(best1, pickBestSecond(encodeSecond(matrices)));
            }
        }


        if ((COST_LIMIT0 < best0.cost || COST_LIMIT1 < best1.cost)) {
            // четвёртый проход
            Triple<RegionMapping, RegionMapping, RegionMapping> mappingPoints =
                    buildPoints(qr);
            // Resamples the buildPoints mapping with a one-cell offset in each direction and
            // fillBlank set, after an unshifted try.
            PointI[] insets = new PointI[]{new PointI(0, 0), // первая итерация - внутри мапинг пойнтов
                    new PointI(-1, 0), // остальные матрицы - директоны сдвигов
                    new PointI(1, 0),
                    new PointI(0, -1),
                    new PointI(0, 1),
            };


            for (int i = 0; i < insets.length; i++) {
                PointI p = insets[i].copy();
                Triple<BitMatrix, BitMatrix, BitMatrix> matrices =
                            sampleTriple(mappingPoints, bm, 5, p.getX(), p.getY(), true);


                best0 = pickLower(best0, pickBestFirst(encodeFirst(matrices)));
                if (COST_LIMIT1 < best1.cost)
                    best1 = pickLower(best1, pickBestSecond(encodeSecond(matrices)));

                // Stops at the first offset where both costs are within their limits. Otherwise
                // all five offsets are sampled.
                if ((best0.cost <= COST_LIMIT0) && (best1.cost <= COST_LIMIT1))
                    break;
            }
        }

        final int MAX_DISTANCE0 = 3;
        final int MAX_DISTANCE1 = 4;
        // Final acceptance allows up to 3 differing bits in the 15-bit code and 4 in the 18-bit
        // code. For example, costs 3 and 4 are accepted, while a cost of 4 for best0 returns null,
        // which callers must handle.
        if (MAX_DISTANCE0 < best0.cost || MAX_DISTANCE1 < best1.cost) {
            return null;
        }
        return makeResult(best0, best1);
    }

    /**
     * Writes the bit at each listed cell into codes[offset + i], in list order. codes must have
     * room for offset + coords.size() entries, or Java throws ArrayIndexOutOfBoundsException.
     */
    public static void writeCodes(BitMatrix bits, PointList<PointI> coords, int offset, byte[] codes) {
        for (int i = 0; i < coords.size(); i++) {
            codes[i + offset] = bits.get(coords.get(i).getX(), coords.get(i).getY());
        }
    }

    protected static Triple<RegionMapping, RegionMapping, RegionMapping> buildPoints(Quad qr) {
        // One 9x9 region at pointA and two 11x11 regions at pointC and pointB. Each call passes
        // the four corners in a different order so that each region is oriented from its own
        // corner.
        RegionMapping m0 = RegionGeometry.mapFinderRegion(qr.pointA, qr.topLeft.getLocation(), qr.topRight.getLocation(), qr.bottomLeft.getLocation(), qr.bottomRight.getLocation(), 9f, 9f);
        RegionMapping m1 = RegionGeometry.mapFinderRegion(qr.pointC, qr.bottomLeft.getLocation(), qr.topLeft.getLocation(), qr.bottomRight.getLocation(), qr.topRight.getLocation(), 11f, 11f);
        RegionMapping m2 = RegionGeometry.mapFinderRegion(qr.pointB, qr.topRight.getLocation(), qr.bottomRight.getLocation(), qr.topLeft.getLocation(), qr.bottomLeft.getLocation(), 11f, 11f);
        // The two 11x11 mappings are shifted by one after mapping, with opposite flags.
        // sampleTriple and the coordinate lists assume this shifted frame.
        m1 = RegionGeometry.shiftRegion(m1, 1, true);
        m2 = RegionGeometry.shiftRegion(m2, 1, false);
        return new Triple<>(m0, m1, m2);
    }

    /**
     * Same layout as buildPoints, but the regions are mapped with the image bm available, using
     * integer sizes.
     */
    protected static Triple<RegionMapping, RegionMapping, RegionMapping> quantizeSet(BitMatrix bm, Quad qr) {
        RegionMapping m0 = RegionGeometry.mapFinderRegionOnImage(bm, qr.pointA, qr.topLeft.getLocation(), qr.topRight.getLocation(), qr.bottomLeft.getLocation(), 9, 9);
        RegionMapping m1 = RegionGeometry.mapFinderRegionOnImage(bm, qr.pointC, qr.bottomLeft.getLocation(), qr.topLeft.getLocation(), qr.bottomRight.getLocation(), 11, 11);
        RegionMapping m2 = RegionGeometry.mapFinderRegionOnImage(bm, qr.pointB, qr.topRight.getLocation(), qr.bottomRight.getLocation(), qr.topLeft.getLocation(), 11, 11);
        m1 = RegionGeometry.shiftRegion(m1, 1, true);
        m2 = RegionGeometry.shiftRegion(m2, 1, false);
        return new Triple<>(m0, m1, m2);
    }

    protected static Triple<RegionMapping, RegionMapping, RegionMapping> buildPointsAlt(Quad qr) {

        // Recomputes the same estimate as findBestMatch and converts it back to zero-based form to
        // look up the scale that sizes the regions.
        int regionSign = nearestIndex(RegionGeometry.measure(qr.pointA, qr.pointB, qr.pointC).value);
        float offsetSign = QrTables.versionScales[regionSign - 1];
        RegionMapping m0 = RegionGeometry.mapScaledRegion(qr.topLeft.getLocation(), qr.topRight.getLocation(), qr.bottomLeft.getLocation(), qr.bottomRight.getLocation(), offsetSign, 9f);
        RegionMapping m1 = RegionGeometry.mapScaledRegion(qr.bottomLeft.getLocation(), qr.topLeft.getLocation(), qr.bottomRight.getLocation(), qr.topRight.getLocation(), offsetSign, 11f);
        RegionMapping m2 = RegionGeometry.mapScaledRegion(qr.topRight.getLocation(), qr.bottomRight.getLocation(), qr.topLeft.getLocation(), qr.bottomLeft.getLocation(), offsetSign, 11f);
        m1 = RegionGeometry.shiftRegion(m1, 1, true);
        m2 = RegionGeometry.shiftRegion(m2, 1, false);
        return new Triple<>(m0, m1, m2);
    }

    protected static Triple<BitMatrix, BitMatrix, BitMatrix> sampleTriple(
            Triple<RegionMapping, RegionMapping, RegionMapping> mappingPoints,
            BitMatrix bitmap1,
            int gain,
            int deltaX,
            int deltaY,
            boolean fillBlank) {
        // Triple order matters: first is the 9x9 grid, and second and third are the 11x11 grids.
        // encodeFirst and encodeSecond read the grids in that order.
        BitMatrix bitmap0 = BitStream.toMatrix(ImageOps.transformImage(mappingPoints.first, bitmap1, 9, 9, gain, 1, deltaX, deltaY, fillBlank, true));
        BitMatrix bitmap2 = BitStream.toMatrix(ImageOps.transformImage(mappingPoints.second, bitmap1, 11, 11, gain, 1, deltaX, deltaY, fillBlank, true));
        BitMatrix bitmap3 = BitStream.toMatrix(ImageOps.transformImage(mappingPoints.third, bitmap1, 11, 11, gain, 1, deltaX, deltaY, fillBlank, true));
        return new Triple<>(bitmap0, bitmap2, bitmap3);
    }

    /**
     * Returns two 15-bit readings of the same code: one from the 9x9 grid, and one assembled from
     * the two 11x11 grids. secondaryCodes fills bits 0..6 and tertiaryCodes fills 7..14.
     */
    protected static PointList<byte[]> encodeFirst(Triple<BitMatrix, BitMatrix, BitMatrix> masks) {
        byte[] s0code = new byte[15], s1code = new byte[15];
        writeCodes(masks.first, primaryCodes, 0, s0code);
        writeCodes(masks.second, secondaryCodes, 0, s1code);
        writeCodes(masks.third, tertiaryCodes, secondaryCodes.size(), s1code);

        PointList<byte[]> sRes = new PointList<>();

        sRes.add(s0code);
        sRes.add(s1code);
        return sRes;
    }

    /**
     * Decodes every reading and keeps the lowest cost, with the earliest reading winning ties.
     * codes must not be empty.
     */
    protected static Candidate pickBestFirst(PointList<byte[]> codes) {
        Candidate best = decodeFirst(codes.get(0));

        for (int i = 1; i < codes.size(); i++) {
            Candidate current = decodeFirst(codes.get(i));

            if (current.cost < best.cost)
                best = current;
        }

        return best;
    }

    protected static Candidate decodeFirst(byte[] code) {
        // Packs the 15 sampled bits into an int and finds the table row whose first column has the
        // fewest differing bits. The row's second column becomes the candidate index, and ties
        // keep the earlier row.
        int icodes = BitConverter.packBits(code, 15, -1);

        int bestDistance = HammingMetric.distance(icodes, QrTables.formatInfoCodes[0][0]);
        int bestIndex = QrTables.formatInfoCodes[0][1];

        for (int i = 1; i < QrTables.formatInfoCodes.length; i++) {
            int distance = HammingMetric.distance(icodes, QrTables.formatInfoCodes[i][0]);

            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = QrTables.formatInfoCodes[i][1];
            }


        }


        return new Candidate(bestIndex, bestDistance);
    }

    protected static PointList<byte[]> encodeSecond(Triple<BitMatrix, BitMatrix, BitMatrix> masks) {
        // Note the pairing: quinaryCodes reads the second grid and quaternaryCodes reads the
        // third, giving two independent 18-bit readings.
        byte[] s1code = new byte[18], s2code = new byte[18];
        writeCodes(masks.second, quinaryCodes, 0, s1code);
        writeCodes(masks.third, quaternaryCodes, 0, s2code);


        PointList<byte[]> sRes = new PointList<>();

        sRes.add(s1code);
        sRes.add(s2code);
        return sRes;
    }

    protected static Candidate pickBestSecond(PointList<byte[]> codes) {

        Candidate best = decodeSecond(codes.get(0));

        for (int i = 1; i < codes.size(); i++) {
            Candidate current = decodeSecond(codes.get(i));

            if (current.cost < best.cost)
                best = current;
        }

        return best;
    }

    protected static Candidate decodeSecond(byte[] code) {
        int icodes = BitConverter.packBits(code, 18, -1);

        // Linear nearest match by Hamming distance over the whole table, where ties keep the
        // earlier entry.
        int bestDistance = HammingMetric.distance(icodes, QrTables.versionInfoCodes[0]);
        int bestValue = QrTables.versionInfoCodes[0];

        for (int i = 1; i < QrTables.versionInfoCodes.length; i++) {
            int distance = HammingMetric.distance(icodes, QrTables.versionInfoCodes[i]);

            if (distance < bestDistance) {
                bestDistance = distance;
                bestValue = QrTables.versionInfoCodes[i];
            }
        }


        // Only bits 12..17 of the matched table value are returned. For example, a value of (7 <<
        // 12) | 0x0A5 yields index 7, with the cost being the bit distance.
        return new Candidate((bestValue >> 12) & 0x3f, bestDistance);
    }

    public static Candidate pickLower(Candidate a, Candidate b) {

        // When either side is null, the other side is returned, or null if both are null.
        if (null == a || null == b) {
            return (null != a) ? a : (null != b) ? b : null;
        }


        Candidate r = a;

        // A strict comparison means ties keep a, so results from earlier passes win over
        // equal-cost later ones.
        if (b.cost < r.cost)
            r = b;

        return r;

    }

    protected static Quad.Mode makeResult(Candidate a, Candidate b) {
        // Bits 3..4 of the 15-bit match's index select the complexity and bits 0..2 give
        // dataBlock. Higher bits are ignored. For example, index 13 (binary 01101) gives s0m 1,
        // which maps to complexity 0, and dataBlock 5.
        int s0m = ((a.index >> 3) & 3);
        int dataBlock = (a.index & 7);
        int dataComplexity = 0;

        // The mapping swaps 0 with 1 and 2 with 3, which is the same as s0m ^ 1.
        switch (s0m) {
            case 0:
                dataComplexity = 1;
                break;
            case 1:
                dataComplexity = 0;
                break;
            case 2:
                dataComplexity = 3;
                break;
            case 3:
                dataComplexity = 2;
                break;
        }

        // Either the geometric estimate fixed by findBestMatch or the six bits decoded by
        // decodeSecond.
        int numCylinders = b.index;

        Quad.Mode mode = new Quad.Mode(numCylinders, dataComplexity, dataBlock);
        return mode;
    }

    /**
     * A matched value paired with its cost, which is the number of differing bits.
     * Integer.MAX_VALUE means nothing has matched yet, and lower cost is better.
     */
    static class Candidate {
        public int index, cost;

        public Candidate(int sign, int err) {
            this.index = sign;
            this.cost = err;
        }
    }
}
