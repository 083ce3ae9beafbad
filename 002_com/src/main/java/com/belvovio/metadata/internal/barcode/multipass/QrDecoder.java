/*
 * Decodes a small square two-dimensional code from a located shape. readFormat reads 15 format
 * bits along an L of cells inside a 9×9 corner region, matches them against QrTables.formatTable,
 * and yields a version from 1 to 4, a correction level and one of four mask patterns. renderCode
 * or renderCodeScaled takes that result, warps the whole symbol to a grid of modules and passes it
 * to readPayload. readPayload unmasks the grid, reads data cells in two-column strips, splits them
 * into data and check parts, runs Reed-Solomon correction and decodes text. A failure at any step
 * yields null to the caller; the only shared state is the static candidateTable, built once and
 * read by both format readers.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.barcode.recognition.engine.internal.bits.BitConverter;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.data.ByteSource;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.decoding.TextDecoder2;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.barcode.recognition.engine.internal.util.Pair;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.HammingMetric;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.Quad;

import java.util.List;

class QrDecoder {

    /**
     * Fifteen cell positions sampled for the format bits, filled once by the static initializer
     * and read by readFormatBits and readFormatBitsAlt.
     */
    protected static PointList<PointI> candidateTable;

    /**
     * Returns null when neither format reading matches a table entry closely enough; otherwise the
     * result feeds the render methods.
     */
    public static ShapeData.FormatInfo readFormat(ShapeData match, BitMatrix image) {
        ShapeData.FormatInfo res = null;

        // Column 0 of formatTable holds the 15-bit words as read from the symbol, and column 1
        // holds the value they decode to.
        int[] fmtTab0 = new int[QrTables.formatTable.length];
        for (int i = 0; i < QrTables.formatTable.length; i++) {
            fmtTab0[i] = QrTables.formatTable[i][0];
        }

        int fmtVal;
        Pair<Integer, Integer> bestFit;

        byte[] bits = readFormatBits(match, image);

        bestFit = findClosestFormat(bits, 15, fmtTab0, 2, 5);

        // The first reading is kept only for an exact or one-bit match; otherwise the alternate
        // reading is used and may match at a larger distance. For example, a first reading two
        // bits off is dropped, and if the alternate reading finds nothing, the method returns
        // null.
        if (bestFit.first > 0 && bestFit.second <= 1) {
            fmtVal = bestFit.first;
        } else {
            bits = readFormatBitsAlt(match, image);
            bestFit = findClosestFormat(bits, 15, fmtTab0, 2, 5);
            if (bestFit.first > 0) {
                fmtVal = bestFit.first;
            } else {
                return null;
            }
        }

        int mask = 0;
        int version = 0, level = 0;
        int fmt = 0;

        // There is no break, so a later duplicate entry would win; fmtVal always comes from
        // fmtTab0, so some entry matches.
        for (int i = 0; i < QrTables.formatTable.length; i++) {
            if (QrTables.formatTable[i][0] == fmtVal) {
                fmt = QrTables.formatTable[i][1];
            }
        }

        // The low two bits give the mask and the next three bits pick the version and level pair,
        // e.g. fmt 22 gives mask 22 & 3 = 2 and (22 >> 2) & 7 = 5, i.e. version 4, level 0.
        mask = fmt & 3;
        switch (fmt >> 2 & 7) {
            case 0:
                version = 1;
                level = 0;
                break;
            case 1:
                version = 2;
                level = 0;
                break;
            case 2:
                version = 2;
                level = 1;
                break;
            case 3:
                version = 3;
                level = 0;
                break;
            case 4:
                version = 3;
                level = 1;
                break;
            case 5:
                version = 4;
                level = 0;
                break;
            case 6:
                version = 4;
                level = 1;
                break;
            case 7:
                version = 4;
                level = 2;
                break;
        }

        return new ShapeData.FormatInfo(version, level, mask);
    }

    // QR module size, quiet zone
    public static DecodeResult renderCode(ShapeData match, ShapeData.FormatInfo fmt, BitMatrix image) {
        DecodeResult res = null;

        int qz = 5;
        // z is the number of modules per side for this version; fmt.version must lie in 1..4 to
        // index the table.
        int z = QrTables.moduleSizes[fmt.version - 1];

        // Corners go clockwise here, unlike the order passed to RegionGeometry.mapRegion in
        // readFormatBits.
        Quad f = new Quad(
                match.topLeft.toPointF(),
                match.topRight.toPointF(),
                match.bottomRight.toPointF(),
                match.bottomLeft.toPointF()
        );
        BitMatrix img = ImageOps.transformImage(f, image, z, z, qz, 1, 0, 0, RegionGeometry.isWide(match), true);
        img = BitStream.normalizeMatrix(img);
        res = readPayload(img, fmt);
        return res;
    }

    // QR module size, quiet zone, binarization threshold
    public static DecodeResult renderCodeScaled(ShapeData match, ShapeData.FormatInfo fmt, BitMatrix image) {
        DecodeResult res = null;

        int qz = 5;
        int z = QrTables.moduleSizes[fmt.version - 1];

        Quad f = new Quad(
                match.topLeft.toPointF(),
                match.topRight.toPointF(),
                match.bottomRight.toPointF(),
                match.bottomLeft.toPointF()
        );

        // Same pipeline as renderCode, except that the region comes from ContourTracer.traceRegion
        // and is binarized before normalization.
        BitMatrix img = ContourTracer.traceRegion(f, image, z, z, qz, RegionGeometry.isWide(match));
        img = BitmapUtils.binarize(img, 0.05F, 8);
        img = BitStream.normalizeMatrix(img);

        res = readPayload(img, fmt);

        return res;
    }

    public static DecodeResult readPayload(BitMatrix bitmap, ShapeData.FormatInfo fmt) {
        DecodeResult res = null;
        byte[] bits;
        PayloadBlocks blocks;
        // Mode 2 makes correctErrors call the two-argument Reed-Solomon decode.
        int correctionMode = 2;

        bits = extractCodewords(bitmap, fmt.version, fmt.mask);
        blocks = deinterleaveBlocks(bits, fmt.version, fmt.ecLevel, correctionMode);
        if (blocks == null) {
            return null;
        }
        res = buildResult(blocks, fmt.version);

        return res;
    }

    /**
     * Returns null when src is null or error correction fails; otherwise the data part comes back
     * with its table count.
     */
    public static PayloadBlocks deinterleaveBlocks(byte[] src, int version, int level, int correctionMode) {
        if (src == null) {
            return null;
        }

        byte[] n;
        byte[] k;
        byte[] tmp;

        // The first n1 entries are the data part for this version and level; the rest, up to the
        // version's codeword count, are the check part.
        int n1 = QrTables.dataCodewords[version - 1][level];
        int n2 = QrTables.codewordCounts[version - 1] - n1;
        k = new byte[n2];
        tmp = new byte[n1];
        System.arraycopy(src, 0, tmp, 0, n1);
        System.arraycopy(src, n1, k, 0, n2);

        List<Byte> db = BitConverter.unpackBytes(tmp, 8);
        List<Byte> dk = BitConverter.unpackBytes(k, 8);
        tmp = new byte[db.size()];
        k = new byte[dk.size()];
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = db.get(i);
        }
        for (int i = 0; i < k.length; i++) {
            k[i] = dk.get(i);
        }
        n = new byte[tmp.length + k.length];
        System.arraycopy(tmp, 0, n, 0, tmp.length);
        System.arraycopy(k, 0, n, tmp.length, k.length);

        byte[] d;
        // The check part's length after conversion is passed as the number of correction symbols.
        byte[] corrected = correctErrors(n, k.length, correctionMode);
        if (corrected == null) {
            return null;
        } else {
            d = corrected;
            // Only the data prefix of the corrected array is kept; the corrected check symbols are
            // discarded.
            System.arraycopy(d, 0, tmp, 0, tmp.length);
        }

        // count is the table's n1, not tmp.length, which can differ after conversion.
        return new PayloadBlocks(tmp, n1);
    }

    /**
     * Flips cells whose row y and column x satisfy the pattern for type 0 to 3; any other type
     * leaves the matrix unchanged.
     */
    protected static void applyMask(int type, BitMatrix bmp) {
        int x, y;

        byte[] data = bmp.data;
        int stride = bmp.width;
        switch (type) {
            case 0:
                for (y = 0; y < bmp.height; y++) {
                    for (x = 0; x < bmp.width; x++) {
                        if (y % 2 == 0) {
                            // For a cell holding 0 or 1 this gives 1 minus the value: ~(1) & 1 is
                            // 0 and ~(0) & 1 is 1.
                            data[y * stride + x] = (byte) (~(data[y * stride + x] & 0xff) & 1);
                        }
                    }
                }
                break;
            case 1:
                for (y = 0; y < bmp.height; y++) {
                    for (x = 0; x < bmp.width; x++) {
                        if ((y / 2 + x / 3) % 2 == 0) {
                            data[y * stride + x] = (byte) (~(data[y * stride + x] & 0xff) & 1);
                        }
                    }
                }
                break;
            case 2:
                for (y = 0; y < bmp.height; y++) {
                    for (x = 0; x < bmp.width; x++) {
                        int cf = x * y;
                        if ((cf % 2 + cf % 3) % 2 == 0) {
                            data[y * stride + x] = (byte) (~(data[y * stride + x] & 0xff) & 1);
                        }
                    }
                }
                break;
            case 3:
                for (y = 0; y < bmp.height; y++) {
                    for (x = 0; x < bmp.width; x++) {
                        if (((y + x) % 2 + x * y % 3) % 2 == 0) {
                            data[y * stride + x] = (byte) (~(data[y * stride + x] & 0xff) & 1);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Marks the 9×9 corner, the rest of row 0 and the rest of column 0 with 1; extractCodewords
     * reads only cells left at 0.
     */
    protected static BitMatrix createTemplate(int version) {
        int z = QrTables.moduleSizes[version - 1];
        BitMatrix tpl = new BitMatrix(z, z);
        fillRect(tpl, 0, 0, 9, 9);
        fillRect(tpl, 0, 9, 1, z - 9);
        fillRect(tpl, 9, 0, z - 9, 1);
        return tpl;
    }

    /**
     * Arguments come as row then column, and height then width, so callers pass y before x.
     */
    protected static void fillRect(BitMatrix bmp, int y, int x, int height, int width) {
        int x_ = x + width;
        int y_ = y + height;

        byte[] data = bmp.data;
        int stride = bmp.width;
        for (int y1 = y; y1 < y_; y1++) {
            for (int x1 = x; x1 < x_; x1++) {
                data[y1 * stride + x1] = 1;
            }
        }
    }

    /**
     * Each element of the result is one module value, taken in reading order from the unmasked
     * grid.
     */
    protected static byte[] extractCodewords(BitMatrix bmp, int version, int mask) {
        byte[] res = new byte[QrTables.codewordCounts[version - 1]];
        BitMatrix bmpLocal = new BitMatrix(bmp);
        applyMask(mask, bmpLocal);
        BitMatrix tmp = createTemplate(version);
        int iz = QrTables.moduleSizes[version - 1];
        int offset = 0;
        int dy = -1;
        int y = iz - 1;
        // walk two-module strips from the right edge, alternating direction
        for (int x = iz - 1; x > 1; x -= 2) {
            // y carries over between strips, so each strip starts at the row where the previous
            // one ended.
            for (; y >= 0 && y < iz; y += dy) {
                for (int k = 0; k < 2; k++) {
                    int p = x - k;
                    // Cells reserved by the template are skipped, so only data modules advance
                    // offset.
                    if (0 == (tmp.get(p, y) & 0xff)) {
                        res[offset] = bmpLocal.get(p, y);
                        offset++;
                    }
                }
            }
            // The inner loop leaves y one step outside the grid, at -1 or iz; reversing dy and
            // stepping once brings it back to row 0 or iz-1, and the next strip starts there.
            dy = -dy;
            y += dy;
        }

        return res;
    }

    /**
     * Returns a corrected copy of data, or null when the decoder returns null; mode 0 skips
     * correction and returns the input values unchanged.
     */
    protected static byte[] correctErrors(byte[] data, int eccSize, int mode) {
        GaloisField field = GaloisField.createQrField();
        ReedSolomonDecoder rs = new ReedSolomonDecoder(field);
        int[] bd;

        bd = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff turns signed bytes into symbol values 0..255 before decoding.
            bd[i] = data[i] & 0xff;
        }

        switch (mode) {
            case 0:
                break;
            case 1:
                bd = rs.decode(bd, eccSize);
                break;
            case 2:
                bd = rs.decode(bd, eccSize, eccSize);
                break;
            default:
                bd = rs.decode(bd, eccSize, eccSize);
                break;
        }

        if (bd == null) {
            return null;
        }

        byte[] res = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            res[i] = (byte) bd[i];
        }

        return res;
    }

    /**
     * Returns a pair of the matched table word and its bit distance, or (-1, -1) when no entry is
     * close enough.
     */
    protected static Pair<Integer, Integer> findClosestFormat(byte[] bitBuffer, int bitLength, int[] fmtTable, int diffThreshold, int hammingThreshold) {
        int i, t;
        int minDiff;
        int minBits;

        int val = BitConverter.readBits(bitBuffer, bitLength, -1);
        int index = -1;
        for (i = 0; i < fmtTable.length; i++) {
            if (val == fmtTable[i]) {
                index = i;
                break;
            }
        }

        if (0 <= index) {
            return new Pair<>(fmtTable[index], 0);
        } else {
            // minBits starts at entry 0 together with its distance, so an entry replaces it only
            // with a strictly smaller distance.
            minBits = 0;
            minDiff = HammingMetric.distance(fmtTable[0], val);
            for (i = 0; i < fmtTable.length; i++) {
                t = HammingMetric.distance(fmtTable[i], val);
                if (t < minDiff) {
                    minDiff = t;
                    minBits = i;
                }
                // A distance of 0 or 1 is accepted at once without scanning the remaining entries.
                if (minDiff <= 1) {
                    break;
                }
            }

            if (minDiff <= diffThreshold) {
                return new Pair<>(fmtTable[minBits], minDiff);
            }
        }

        // If the integer comparison fails, each table word is rendered as bitLength bits and
        // compared with the raw buffer bit by bit.
        int altIndex = 0;
        // Starting at bitLength means an entry must differ in fewer than all 15 bits to be chosen.
        int altDiff = bitLength;

        for (i = 0; i < fmtTable.length; i++) {
            t = HammingMetric.distance(bitBuffer, BitConverter.formatBits(fmtTable[i], bitLength));
            if (t < altDiff) {
                altDiff = t;
                altIndex = i;
            }
            if (altDiff <= 1) {
                break;
            }
        }

        if (altDiff <= hammingThreshold) {
            return new Pair<>(fmtTable[altIndex], altDiff);
        }
        return new Pair<>(-1, -1);
    }

    /**
     * Warps a 9×9 module region at the shape's corner with a quiet zone of 5, then samples the 15
     * candidate cells into bits.
     */
    protected static byte[] readFormatBits(ShapeData current, BitMatrix image) {
        int z = 9;
        int qz = 5;
        byte[] bits = new byte[15];

        // The corner order here is top-left, top-right, bottom-left, bottom-right.
        Quad src = RegionGeometry.mapRegion(
                current.image,
                current.topLeft.toPointF(),
                current.topRight.toPointF(),
                current.bottomLeft.toPointF(),
                current.bottomRight.toPointF(),
                9.0F, 9.0F);
        BitMatrix accessImage = ImageOps.transformImage(src, image, z, z, qz, 1, 0, 0, RegionGeometry.isWide(current), true);
        accessImage = BitStream.normalizeMatrix(accessImage);

        CurveTables.readTable(accessImage, candidateTable, 0, bits);

        return bits;
    }

    /**
     * Alternate reading used by readFormat; it builds the region from the image and only three
     * corners, without the bottom-right one.
     */
    protected static byte[] readFormatBitsAlt(ShapeData match, BitMatrix image) {
        int z = 9;
        int qz = 5;
        byte[] bits = new byte[15];

        Quad src = RegionGeometry.mapRegionFromMatrix(
                image,
                match.image,
                match.topLeft.toPointF(),
                match.topRight.toPointF(),
                match.bottomLeft.toPointF(),
                z, z);
        BitMatrix accessImage = ImageOps.transformImage(src, image, z, z, qz, 1, 0, 0, RegionGeometry.isWide(match), true);
        accessImage = BitStream.normalizeMatrix(accessImage);

        CurveTables.readTable(accessImage, candidateTable, 0, bits);

        return bits;
    }

    /**
     * Returns null when the text decoder cannot decode the data part; otherwise only the text
     * field of the result is filled.
     */
    private static DecodeResult buildResult(PayloadBlocks blocks, int version) {
        DecodeResult res = new DecodeResult();
        TextDecoder2 decoder = new TextDecoder2(version);
        StringResult strres = decoder.decode(new ByteSource(blocks.data, blocks.count, false));
        if (strres == null) {
            return null;
        }
        res.text = strres.toString();

        return res;
    }

    static {
        // The first coordinate runs 1..8 with the second at 8, then the second runs 7 down to 1
        // with the first at 8: an L of 8 + 7 = 15 cells, one per format bit, that avoids index 0.
        candidateTable = new PointList<>();

        candidateTable.add(new PointI(1, 8));
        candidateTable.add(new PointI(2, 8));
        candidateTable.add(new PointI(3, 8));
        candidateTable.add(new PointI(4, 8));
        candidateTable.add(new PointI(5, 8));
        candidateTable.add(new PointI(6, 8));
        candidateTable.add(new PointI(7, 8));
        candidateTable.add(new PointI(8, 8));
        candidateTable.add(new PointI(8, 7));
        candidateTable.add(new PointI(8, 6));
        candidateTable.add(new PointI(8, 5));
        candidateTable.add(new PointI(8, 4));
        candidateTable.add(new PointI(8, 3));
        candidateTable.add(new PointI(8, 2));
        candidateTable.add(new PointI(8, 1));
    }

    /**
     * Data part of the codewords after correction, together with the table's data count for the
     * version and level.
     */
    static class PayloadBlocks {

        public byte[] data = null;
        public int count = 0;

        public PayloadBlocks(byte[] data, int count) {
            this.data = data;
            this.count = count;
        }
    }
}
