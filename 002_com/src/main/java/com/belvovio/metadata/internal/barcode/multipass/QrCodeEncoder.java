/*
 * Reads a rectangular module matrix out of an image region and turns it into decoded text. Each
 * public entry point first resamples the region described by the context's origin, size, offset
 * and scale into a matrix whose width and height come from the version tables at range.start. All
 * three then hand the matrix to toResult. toResult flips the masked modules and reads data bits in
 * a two-column zigzag that skips function modules. It then splits the codewords into Reed-Solomon
 * blocks, corrects each block and decodes text, using range.start as the version and range.end as
 * the error-correction level index. Any step that fails makes the whole call return null.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.barcode.reader.core.internal.bitmaps.BitMatrix;
import com.belvovio.metadata.internal.barcode.reader.core.internal.bitmaps.ModuleGrid;
import com.belvovio.metadata.internal.barcode.reader.core.internal.bitmaps.PointGrid;
import com.belvovio.metadata.internal.barcode.reader.core.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.barcode.reader.core.internal.decoding.TextDecoder;
import com.belvovio.metadata.internal.barcode.reader.core.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.grid.ColorMetric;
import com.belvovio.metadata.internal.grid.Detector;
import com.belvovio.metadata.internal.grid.GridTransforms;
import com.belvovio.metadata.internal.barcode.reader.core.internal.io.ByteSource;
import com.belvovio.metadata.internal.barcode.reader.core.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.barcode.reader.core.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.barcode.reader.core.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;
import com.belvovio.metadata.internal.barcode.reader.core.internal.warp.Interpolation;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;

class QrCodeEncoder {
    /**
     * Single-pass read: warps the region straight to one sample per module with
     * ImageOps.transformImage, then decodes without a grid search or binarization step of its own.
     */
    public static AxisElement encodeFirst(RecognitionContext context, RecognitionContext.Range range, BitMatrix bitmap) {
        final int safezone = 5;
        int width = QrTables.widths[range.start];
        int height = QrTables.heights[range.start];

        Quad quad = new Quad(context.origin.copy(), context.size.copy(), context.offset.copy(), context.scale.copy());
        bitmap = ImageOps.transformImage(
                quad,
                bitmap, width, height, safezone,
                1,
                0,
                0, true, true);

        final BitMatrix bits = BitStream.fromMatrix(bitmap);
        return toResult(bits, range);
    }

    /**
     * Grid-fitting read: resamples the region, then locates alignment blocks along the top and
     * bottom rows to build a point grid, and samples modules at those points. Returns null when
     * the layout search fails or when neither sampling attempt decodes.
     */
    public static AxisElement encodeSearch(RecognitionContext context, RecognitionContext.Range range, BitMatrix bitmap) {
        int version = range.start;
        int width = QrTables.widths[version];
        int height = QrTables.heights[version];
        final int safezone = 5;

        // resample the region
        bitmap = ImageOps.resampleImage(
                new Quad(context.origin.copy(), context.size.copy(), context.offset.copy(), context.scale.copy()),
                bitmap, width, height, safezone, true);

        // layoutPath runs on a preprocessed copy of the resampled image, but later sampling uses
        // the resampled bitmap itself; a null grid means the alignment blocks could not be found.
        PointGrid grid = Detector.detect(layoutPath(context.range, BitmapUtils.preprocess(bitmap), safezone));
        if (grid == null)
            return null;

        // adjust the detected grid to the image
        PointGrid adjusted = ColorMetric.adjust(grid, 3.0, new Size(bitmap.width, bitmap.height));
        // The first attempt adjusts the grid to the bitmap size, refines it against the image and
        // binarizes with the same 0.05 / 8 settings used by encodeAlternate.
        adjusted = ColorMetric.refine(adjusted, bitmap, 0);
        AxisElement result = toResult(BitStream.fromMatrix(BitmapUtils.binarize(adjusted, 0.05f, 8)), range);
        if (result != null)
            return result;

        // Fallback: nearest-neighbour sampling at the unadjusted detected grid points, for images
        // where the adjusted or refined grid lands off the module centres.
        result = toResult(BitStream.fromMatrix(BitmapUtils.binarize(
                GridTransforms.sampleNearest(bitmap, grid,
                        (byte) 0), 0.05f, 8)), range);
        if (result != null)
            return result;
        return result;
    }

    /**
     * Third strategy: traces modules with ModuleMapper.traceRegion instead of a plain warp, then
     * binarizes and decodes like the others.
     */
    public static AxisElement encodeAlternate(RecognitionContext context, RecognitionContext.Range range, BitMatrix bitmap) {
        final int safezone = 5;
        int width = QrTables.widths[range.start];
        int height = QrTables.heights[range.start];

        bitmap = ModuleMapper.traceRegion(
                new Quad(context.origin.copy(), context.size.copy(), context.offset.copy(), context.scale.copy()),
                bitmap, width, height, safezone, true);

        // binarize with a low threshold
        BitMatrix bs = BitStream.fromMatrix(BitmapUtils.binarize(bitmap, 0.05f, 8));
        return toResult(bs, range);
    }

    // Locates the alignment block positions along the top row (column 0) and the bottom row (column 1).
    private static ModuleGrid layoutPath(RecognitionContext.Range range, BitMatrix bitmap, double safezone) {
        // Only range.start, the version index, is read here; the ECC level in range.end plays no
        // part in the layout search.
        int version = range.start;
        int width = QrTables.widths[version];
        int height = QrTables.heights[version];

        // threshold over the whole image
        byte threshold = ImageScaler.computeThreshold(bitmap,
                new Quad2(
                        new PointI(0, 0),
                        new PointI(bitmap.width - 1, 0),
                        new PointI(bitmap.width - 1, bitmap.height - 1),
                        new PointI(0, bitmap.height - 1)),
                20);

        // One DataBlock per expected pattern along a row: a leading 7-module block, then one
        // 3-module block per alignment centre and one at the right edge.
        DataBlock[] blocks = buildBlockSizes(width);

        // one column per scanned row
        ModuleGrid grid = new ModuleGrid(blocks.length, 2, true);

        // top cells
        PointF ray = new PointF(1.5f, 1.5f);
        // Row scans start at (1.5, 1.5) and run at angle 0; the target point is projected 10000
        // pixels out so the scan line crosses the whole image.
        Segment angle = Geometry.ray(0, ray.copy());
        PointF effectiveRay = Geometry.project(angle.angle(), 10000/*outside*/, ray.copy(), new PointF(100, 0), true).copy();

        ModuleGrid top = buildSegments(ray.copy(), effectiveRay.copy(), angle, blocks,
                bitmap, 0, threshold, safezone);
        if (top == null)
            return null;

        // copy out
        for (int i = 0; i < grid.count; i++)
            grid.setCell(i, 0, top.cell(i, 0));

        // bottom cells
        blocks = rebalanceBlocks(blocks, height);
        // The bottom scan starts at the pattern found by scanning down the left column, or at a
        // fixed point 3.5 pixels above the bottom edge when that scan is skipped or fails.
        findCorner(bitmap, height, threshold, safezone).copyTo(ray);
        angle = Geometry.ray(0, ray.copy());
        Geometry.project(angle.angle(), 10000/*outside*/, ray.copy(), new PointF(100, 0), true).copyTo(effectiveRay);

        // from = height - 1 tags every bottom cell with the last module row as its grid row.
        ModuleGrid bottom = buildSegments(ray.copy(), effectiveRay.copy(), angle, blocks,
                bitmap, height - 1, threshold, safezone);
        if (bottom == null)
            return null;

        // copy out
        for (int i = 0; i < grid.count; i++)
            grid.setCell(i, 1, bottom.cell(i, 0));

        return grid;
    }

    /**
     * Builds the bottom-row block list from a deep clone, so the top-row list passed in is left
     * unchanged.
     */
    private static DataBlock[] rebalanceBlocks(DataBlock[] blocks, int height)
	{
		DataBlock[] result = ObjectConverter.castTo(ArrayBase.fromArray(blocks).deepClone(), DataBlock[].class);

		// For heights of 9 or more the leading block shrinks from 7 to 3 modules, and the gap
		// before the next block grows by 4 to keep later positions in place.
		if (height >= 9) {
			result[0].count = 3;
			result[1].offset += 4;
		}

		// The last block becomes 5 modules long, starting 2 modules earlier than on the top row.
		result[result.length - 1].count = 5;
		result[result.length - 1].offset -= 2;

		return result;
	}

	// Scan the left column for the matching pattern of reference blocks
    private static PointF findCorner(BitMatrix bitmap, int height, byte threshold, double safezone) {
        // Heights under 13 skip the scan and return the fixed start point near the bottom-left
        // corner.
        if (height < 13)
            return new PointF(1.5f, bitmap.height - 3.5f);

        // The pattern expected down the left column: a 7-module block at the top, then a 3-module
        // block after a gap of height - 10 modules. For example, height 15 gives a gap of 5.
        DataBlock[] blocks = {
                new DataBlock(7, 0),
                new DataBlock(3, height - 7 - 3),
        };
        PointF ray = new PointF(1.5f, 1.5f);
        // The angle is PI/2 and the target lies below the start, so this scan runs downward
        // instead of to the right.
        Segment angle = Geometry.ray(Math.PI / 2, ray.copy());
        PointF effectiveRay = Geometry.project(angle.angle(), 10000/*outside*/, ray.copy(), new PointF(0, 100), true).copy();

        ModuleGrid segments = buildSegments(ray.copy(), effectiveRay.copy(), angle, blocks, bitmap, 0, threshold, safezone);
        if (segments == null)
            return new PointF(1.5f, bitmap.height - 3.5f);

        // use the pattern ref
        return segments.cell(1, 0).position;
    }

	// Returns the block sizes and offsets between the alignment pattern centres
    private static DataBlock[] buildBlockSizes(int width) {
        PointList<Integer> blocks;

        // Widths other than the six listed fall back to the first centre table.
        switch (width) {
            case 27:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[0])));
                break;
            case 43:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[1])));
                break;
            case 59:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[2])));
                break;
            case 77:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[3])));
                break;
            case 99:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[4])));
                break;
            case 139:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[5])));
                break;
            default:
                blocks = new PointList<Integer>(ArrayBase.toEnumerable(ArrayBase.fromArray(QrTables.alignmentCentres[0])));
                break;
        }

        // add first and last block coordinates
        blocks.insert(0, 0);
        // With 0 at the front and width - 1 at the end, each neighbouring pair of entries spans
        // one gap between blocks.
        blocks.add(width - 1);

        // compute sizes
        DataBlock[] result = new DataBlock[blocks.size()];

        result[0] = new DataBlock(7, 0);
        for (int i = 1; i < blocks.size(); i++) {
            // The gap is the distance between positions plus 1, minus 4. For example, positions 0
            // and 13 give 13 + 1 - 4 = 10, and the adjustment below then reduces this first gap to
            // 5.
            result[i] = new DataBlock(3, blocks.get(i) - blocks.get(i - 1) + 1 - 4);
        }

        // The first gap is measured from the 7-module leading block and the last from the edge
        // column, so both get extra trims. Because the list always holds at least two entries,
        // result[1] always exists.
        result[1].offset -= 5;
        result[result.length - 1].offset -= 1;

        return result;
    }

    /**
     * count is how many modules the expected run is long; offset is how many modules lie between
     * the end of the previous block and the start of this one.
     */
    private static class DataBlock {
        public int count;
        public int offset;

        public DataBlock(int count, int offset) {
            this.count = count;
            this.offset = offset;
        }
    }

    /**
     * Walks along one scan line from tl toward br and returns one located cell per block. Block 0
     * is pinned to tl at grid column 0. Each later block is found by searching a window ahead of
     * the previous match, so an error early in the row shifts every later search. Returns null as
     * soon as any block is not found.
     */
    private static ModuleGrid buildSegments(PointF tl, PointF br, Segment angle, DataBlock[] blocks,
                                            BitMatrix bitmap, int from, byte threshold, double safezone) {
        ModuleGrid result = new ModuleGrid(blocks.length, 1, true);

        // first block
        result.cell(0, 0).gridPoint = new PointI(0, from);
        tl.copyTo(result.cell(0, 0).position);

        // Grid positions are tracked in module units: a 7-module first block puts the first search
        // origin 5 modules along the line.
        int moduleOffset = blocks[0].count - 2;
        // Module counts become pixel distances at 5 pixels per module.
        PointF modulePos = Geometry.projectAlong(angle, 5/*px*/ * moduleOffset, tl.copy(), br.copy(), true).copy();

        // following blocks
        for (int i = 1; i < blocks.length; i++) {
            // end is the module just after the expected run and next is the run's centre column.
            // For example, moduleOffset 5, offset 5 and count 3 give end 15 and next 13.
            int end = moduleOffset + 1 + blocks[i].offset + blocks[i].count + 1;
            int next = moduleOffset + 1 + blocks[i].offset + 2;
            int blockOffset = blocks[i].offset;

            PointF eff = modulePos.copy();
            // The search window spans end - moduleOffset modules plus 10 percent margin; in the
            // example above that is 10 × 5 × 1.1 = 55 pixels.
            PointF mid = Geometry.projectAlong(angle, (end - moduleOffset) * 5/*px*/ * 1.1, modulePos.copy(), tl.copy(), false).copy();

            // sample the reference line
            SearchResult edge = SearchResult.find(new EdgePair(eff.copy(), mid.copy()), bitmap, threshold,
                            true, blockOffset, blocks[i].count, safezone);
            // SearchResult.find returns null when no run matching the expected gap and length
            // appears on the line.
            if (edge == null)
                return null;

            // bounds of the found run on the sampled line
            PointF segStart = PointI.toFloatPoint(Interpolation.pointAt(edge.edge.start.toPointD(),
                    edge.edge.end.toPointD(), edge.runs.get(blockOffset).start)).copy();
            PointF segEnd = PointI.toFloatPoint(Interpolation.pointAt(edge.edge.start.toPointD(),
                    edge.edge.end.toPointD(), edge.runs.get(blockOffset).start + edge.runs.get(blockOffset).length)).copy();

            // The next search begins at the start of this run, so spacing errors do not build up
            // across blocks.
            segStart.copyTo(modulePos);
            moduleOffset = next;

            if (i != blocks.length - 1) {
                // pick alignment center
                PointF aligned = Geometry.midpoint(segStart.copy(), segEnd.copy()).copy();
                result.cell(i, 0).gridPoint = new PointI(moduleOffset, from);
                aligned.copyTo(result.cell(i, 0).position);
            } else {
                // last block: step back from the end of the run
                PointF end2 = Geometry.projectAlong(angle, 3.5, segEnd.copy(), tl.copy(), true).copy();

                result.cell(i, 0).gridPoint = new PointI(moduleOffset - 2 + blocks[i].count, from);
                end2.copyTo(result.cell(i, 0).position);
            }
        }

        return result;
    }

    // Marks a rectangle of the function pattern map as used (1)
    private static void fillRect(BitMatrix map, int top, int left, int height, int width) {
        int bottom = top + height;
        int right = left + width;
        byte[] data = map.data;
        int stride = map.width;
        for (int row = top; row < bottom; row++)
            for (int col = left; col < right; col++)
                data[row * stride + col] = 1;
    }

    // Builds the map of modules that hold no data bits for a given version
    private static BitMatrix buildFunctionPattern(int version) {
        int width = QrTables.widths[version];
        int height = QrTables.heights[version];
        BitMatrix matrix = new BitMatrix(width, height);
        int size = 8;

        // The top-left function block covers 7 rows when the symbol is only 7 modules high, and an
        // 8 × 8 square otherwise.
        if (height == 7)
            fillRect(matrix, 0, 0, 7, size);
        else
            fillRect(matrix, 0, 0, size, size);

        // Marks a 5 × 5 block in the bottom-right corner.
        fillRect(matrix, height - 5, width - 5, 5, 5);

        // borders
        fillRect(matrix, 0, 0, height, 1);
        fillRect(matrix, 0, width - 1, height, 1);
        fillRect(matrix, 0, 0, 1, width);
        fillRect(matrix, height - 1, 0, 1, width);

        fillRect(matrix, height - 2, 1, 1, 1);
        fillRect(matrix, 1, width - 2, 1, 1);

        // Marks rows 1 to 5 in columns 8 to 10, plus a 3-row strip in column 11 on the next line.
        fillRect(matrix, 1, size, size - 3, size - 5);

        fillRect(matrix, 1, size + 3, 3, 1);
        // Marks rows height-6 to height-2 in columns width-8 to width-6, and one row at height-6
        // in columns width-5 to width-3.
        fillRect(matrix, height - size + 2, width - 8, 5, 3);
        fillRect(matrix, height - size + 2, width - size + 3, 1, 3);

        int[] centres;
        switch (width) {
            case 27:
                centres = QrTables.alignmentCentres[0];
                break;
            case 43:
                centres = QrTables.alignmentCentres[1];
                break;
            case 59:
                centres = QrTables.alignmentCentres[2];
                break;
            case 77:
                centres = QrTables.alignmentCentres[3];
                break;
            case 99:
                centres = QrTables.alignmentCentres[4];
                break;
            case 139:
                centres = QrTables.alignmentCentres[5];
                break;
            default:
                centres = QrTables.alignmentCentres[0];
                break;
        }

        // Each alignment centre marks a 3 × 3 block on the top edge, another on the bottom edge
        // and its whole column. Those modules carry no data bits.
        for (int i = 0; i < centres.length; i++) {
            fillRect(matrix, 0, centres[i] - 1, 3, 3);
            fillRect(matrix, height - 3, centres[i] - 1, 3, 3);
            fillRect(matrix, 0, centres[i], height, 1);
        }

        return matrix;
    }

    /**
     * Flips every module where (y / 2 + x / 3) is even, using integer division. For example, x=4,
     * y=3 gives 1 + 1 = 2, which is flipped, while x=3, y=0 gives 1, which is left alone. The mask
     * is applied in place.
     */
    private static void applyMask(BitMatrix bitmap) {
        byte[] bits = bitmap.data;
        int stride = bitmap.width;
        for (int y = 0; y < bitmap.height; y++)
            for (int x = 0; x < bitmap.width; x++)
                if ((y / 2 + x / 3) % 2 == 0)
                    bits[y * stride + x] = (byte) (~ObjectConverter.toInt(bits[y * stride + x], 6) & 1);
    }

    private static byte[] extractCodewords(BitMatrix bitmap, int version) {
        BitMatrix m = new BitMatrix(bitmap);

        // The mask is applied to m, not to the caller's bitmap, before any bits are read.
        applyMask(m);

        BitMatrix func = buildFunctionPattern(version);

        //	traverse data area modules
        int width = QrTables.widths[version];
        int height = QrTables.heights[version];
        int col = width - 2;
        int row = height - 2;
        // Bits are packed most-significant first into totalCodewords bytes. A trailing group of
        // fewer than 8 bits is dropped, and more data modules than the table allows would overrun
        // the array.
        byte[] codewords = new byte[QrTables.totalCodewords[version]];
        int codewordBitCount = 0;
        int codewordByte = 0;
        int codewordIndex = 0;

        // Starts at the bottom-right interior module and moves upward through two-column strips,
        // from right to left. The border row and column are never read, and the loop stops once
        // col reaches 1.
        for (int dir = -1; col > 1; col -= 2) {
            // Inside a strip, the right module of each row is read before the left one.
            for (; row >= 1 && row < height - 1; row += dir) {
                for (int j = 0; j < 2; j++) {
                    int x = col - j;
                    if (0 == ObjectConverter.toInt(Byte.valueOf(func.get(x, row)), 6)) {
                        codewordBitCount++;
                        codewordByte <<= 1;
                        if (ObjectConverter.toInt(Byte.valueOf(m.get(x, row)), 6) == 1)
                            codewordByte |= 1;

                        if (codewordBitCount == 8) {
                            codewords[codewordIndex++] = (byte) codewordByte;
                            codewordBitCount = 0;
                            codewordByte = 0;
                        }
                    }
                }
            }

            // Reverses direction at the end of a strip. The row loop exits one step outside the
            // interior, at 0 or height - 1, so adding the new direction brings it back to 1 or
            // height - 2.
            dir = -dir;
            row += dir;
        }

        return codewords;
    }

    private static AxisElement decodeText(byte[] bits, int version) {
        AxisElement result = new AxisElement();

        // Returns null when the corrected bytes do not decode to text.
        StringResult text = new TextDecoder(version).decode(new ByteSource(bits, false));
        if (text == null)
            return null;

        result.value = text.toString();
        return result;
    }

    private static AxisElement toResult(BitMatrix bitmap, RecognitionContext.Range range) {
        // Error correction is fixed to mode 2, the bounded decode.
        byte[] bytes = correctBlocks(extractCodewords(bitmap, range.start), range.start, range.end, 2);

        if (bytes == null)
            return null;

        return decodeText(bytes, range.start);
    }

    /**
     * Returns the data codeword count per block: what remains after baseBlockLength codewords per
     * block is split evenly over all blocks. For example, total 100, base 20 and 2 + 1 blocks give
     * 100 - 60 = 40 and 40 / 3 = 13. With header2, 40 % 13 = 1 is not zero, so the answer is 14.
     */
    private static int blockCount(int version, int eccLevelId, boolean header2) {
        int dataUsedByGroupA
                = QrTables.baseBlockLength[version][eccLevelId] * (QrTables.group1Blocks[version][eccLevelId] + QrTables.group2Blocks[version][eccLevelId]);

        int dataSpecializedByGroupB = QrTables.totalCodewords[version];

        // codewords left after the per-block base length, spread over all blocks
        int remaining = dataSpecializedByGroupB - dataUsedByGroupA;

        int baselen = remaining
                / (QrTables.group1Blocks[version][eccLevelId] + QrTables.group2Blocks[version][eccLevelId]);

        if (header2) {
            if (remaining % baselen != 0) return baselen + 1;
            else return 0;
        }

        return baselen;
    }

    private static BitStream.Block[] deinterleave(byte[] bytes, int version, int eccLevel) {
        int totalCodewords = QrTables.totalCodewords[version];
        // Log.check asserts the codeword count expected for the version.
        Log.check(bytes.length == totalCodewords);

        BitStream.Block[] blocks = new BitStream.Block[0 + QrTables.group1Blocks[version][eccLevel]
                + QrTables.group2Blocks[version][eccLevel]];

        // Group-one blocks come first, then group-two blocks; every block reserves baseBlockLength
        // codewords after its data.
        int block = 0;
        for (int g = 0; g < QrTables.group1Blocks[version][eccLevel]; ++g) {
            int dataCodewords = blockCount(version, eccLevel, false);
            int eccCodewords = QrTables.baseBlockLength[version][eccLevel];
            blocks[block++] = new BitStream.Block(dataCodewords, new byte[dataCodewords + eccCodewords]);
        }

        for (int g = 0; g < QrTables.group2Blocks[version][eccLevel]; ++g) {
            int dataCodewords = blockCount(version, eccLevel, true);
            int eccCodewords = QrTables.baseBlockLength[version][eccLevel];
            blocks[block++] = new BitStream.Block(dataCodewords, new byte[dataCodewords + eccCodewords]);
        }

        // index after the last block as long as the first one
        int max = blocks[0].bytes.length;
        int l;
        // l becomes one past the last block whose length equals the first block's, so blocks from
        // l onward are the ones holding an extra data codeword.
        for (l = blocks.length - 1; l >= 0; l--)
            if (blocks[l].bytes.length == max) {
                l++;
                break;
            }

        int dataLimit = max - QrTables.baseBlockLength[version][eccLevel];
        int offset = 0;
        // Data codewords are interleaved column by column: codeword i of every block comes before
        // codeword i + 1 of any block.
        for (int i = 0; i < dataLimit; ++i)
            for (int j = 0; j < block; ++j)
                blocks[j].bytes[i] = bytes[offset++];

        // The extra data codewords of the longer blocks follow the common data columns.
        for (int j = l; j < block; ++j)
            blocks[j].bytes[dataLimit] = bytes[offset++];

        // ECC codewords are interleaved the same way; longer blocks store them one position later.
        // For example, blocks with 2 and 3 data codewords and 2 ECC codewords read the stream as
        // d0a d0b d1a d1b d2b e0a e0b e1a e1b.
        for (int i = dataLimit, leng = blocks[0].bytes.length; i < leng; ++i)
            for (int j = 0; j < block; ++j) {
                int off = j < l ? i : i + 1;
                blocks[j].bytes[off] = bytes[offset++];
            }

        return blocks;
    }

    /**
     * Joins only the data part of each corrected block, in block order. The ECC part is dropped,
     * and one uncorrectable block fails the whole result.
     */
    private static byte[] correctBlocks(byte[] bytes, int version, int eccLevel, int mode) {
        if (bytes == null) return null;
        BitStream.Block blocks[] = deinterleave(bytes, version, eccLevel);

        int byteCount = 0;
        for (int i = 0; i < blocks.length; i++)
            byteCount += blocks[i].dataCount;

        byte[] result = new byte[byteCount];

        int pos = 0;
        for (int i = 0; i < blocks.length; i++) {
            BitStream.Block block = blocks[i];
            byte[] bs = block.bytes;
            int dataBytes = block.dataCount;
            int eccBytes = bs.length - dataBytes;
            byte[] data2 = decodeBlock(bs, eccBytes, mode);
            if (data2 == null) return null;

            for (int j = 0; j < dataBytes; ++j)
                result[pos++] = data2[j];
        }

        return result;
    }

    private static byte[] decodeBlock(byte[] bytes, int eccBytes, int mode) {
        // A new field and decoder are created for every block.
        GaloisField t = GaloisField.create();
        ReedSolomonDecoder fixer = new ReedSolomonDecoder(t);
        int[] data2 = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            data2[i] = ObjectConverter.toInt(bytes[i], 6);

        // Mode 1 uses the plain decode and mode 0 skips correction. Mode 2 and any other value use
        // decodeBounded with the ECC count passed as both limits.
        switch (mode) {
            case 1:
                data2 = fixer.decode(data2, eccBytes);
                break;

            case 2:
                data2 = fixer.decodeBounded(data2, eccBytes, eccBytes);
                break;

            case 0:
                break;
            default:
                data2 = fixer.decodeBounded(data2, eccBytes, eccBytes);
                break;
        }

        if (data2 == null) return null;

        // The returned array keeps the full block length, ECC included; correctBlocks copies out
        // only the data part.
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            result[i] = (byte) data2[i];
        return result;
    }
}
