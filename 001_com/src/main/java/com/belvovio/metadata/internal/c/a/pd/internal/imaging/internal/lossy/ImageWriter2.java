/*
 * Encodes a pixel frame into a lossy VP8-style key-frame bitstream and writes it, with its chunk
 * headers, to a DataStream. encode checks the dimensions and builds a planar frame buffer, and
 * initEncoder sizes the macroblock grid and its buffers. encodeWithTarget and runPass then search
 * quantizers and token probabilities through setQuality, and runEncodePass codes the macroblocks
 * into the partition writers. After a FrameEncoder produces the alpha payload, writeFrame emits
 * the optional extended and alpha chunks, the frame chunk, the first partition, the partition size
 * table and the partition bytes. Segments, probabilities, quantizer deltas and buffers are shared
 * fields, so initEncoder must run before any pass, and the header is built only after the
 * partitions are finished.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossy;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.BigEndianCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayAccessors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CommonUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.frame.DecoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.frame.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.frame.MacroBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.frame.MacroBlockBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoder.EncoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8.FilterTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8.PlanarImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8.PlanarImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;

import java.util.Arrays;

/**
 * Holds one encoding session's mutable state; helpers built with this instance, such as MbIterator
 * and FrameSetup, reach the buffers through the getters below.
 */
public class ImageWriter2 extends DisposableBase {

    /**
     * Stop tolerance for encodeWithTarget: a pass whose context value has an absolute value within
     * 0.4 ends the search.
     */
    public static final double DISTORTION_THRESHOLD = 0.4d;
    public static final int DEFAULT_RESOLUTION = 96;
    /**
     * When targetSize is positive and a pass reports a size above this, encodeWithTarget repeats
     * the pass with targetSize halved.
     */
    public static final long SIZE_LIMIT = 1069547520L;
    /**
     * computeHeaderCost sets the stats' below-limit flag when the partition-mode probability is
     * under this value.
     */
    public static final int PROBA_LIMIT = 250;
    /**
     * encode rejects a width or height above this value, or at or below zero, with a
     * DecodeException.
     */
    public static final int MAX_DIMENSION = 16383;

    /**
     * Length and bytes of the alpha payload returned by FrameEncoder, written in the ALPH chunk
     * with one pad byte when the length is odd.
     */
    private long segmentSize;
    /**
     * Writer for the first partition; writeHeader replaces it on each call, so it holds nothing
     * useful before the header is built.
     */
    private BoolWriter boolWriter;
    private final EncoderOptions config;
    /**
     * Effort level copied from config in initQuality; it selects speedLevel, the search sample
     * size and whether lambdaMode is nonzero.
     */
    private int method;
    /**
     * True when config asks for a target size or PSNR; it enables token use in the search and the
     * context advance between passes.
     */
    private boolean hasFilterStrength;
    /**
     * While false, encode runs runEncodePass before handing off to FrameEncoder.
     */
    private boolean prepassDone;
    private int speedLevel;
    /**
     * Derived in initQuality from the partition limit and halved by encodeWithTarget when a pass
     * exceeds SIZE_LIMIT.
     */
    private int targetSize;
    /**
     * 0, 1 or 2 as chosen in initEncoder; writeFrameHeader shifts it left by one into the frame
     * tag.
     */
    private int segmentMode;
    private FilterParams segmentHeader;
    /**
     * Four segment entries; slots past the active segment count receive segment 0's quantizer, or
     * after merging, the last kept segment.
     */
    private Segment[] segments;
    /**
     * Quantizer deltas written by writeQuantHeader; configureSegments zeroes the three luma deltas
     * and clamps the two chroma ones.
     */
    private int yDcDelta;
    private int y2DcDelta;
    private int y2AcDelta;
    /**
     * Number of token partitions, 1 << config partitions; the partitions array always has eight
     * slots, of which only this many are used.
     */
    private int partitionCount;
    private int bitCount;
    private final MemoryScope memoryPolicy;
    /**
     * Grid size in 16-pixel macroblocks, rounded up so partial blocks at the right and bottom
     * edges count.
     */
    private int mbWidth;
    private int mbHeight;
    /**
     * Token, skip and segment-map probability statistics shared by the search passes, cost
     * estimates and header writer.
     */
    private ProbaStats probas;
    /**
     * Per-macroblock records; their transform byte holds the segment index that computeProbas
     * counts and mergeSegments remaps.
     */
    private ArrayAccessor<MacroBlock> macroblocks;
    private int uvDcDelta;
    private int uvAcDelta;
    private int filterStrength;
    private int sharpness;
    /**
     * Base quantizer, taken from segment 0 in configureSegments and written as the 7-bit base
     * field.
     */
    private int intraMode;
    /**
     * Sub-block mode grid with topStride bytes per row and 4 * mbHeight + 1 rows; writeIntraModes
     * reads the left neighbour at pos - 1 and the upper one at pos - topStride.
     */
    private byte[] yuvBorder;
    private int topStride;
    private long[] rowBits;
    private byte[] wideRowBuffer;
    private byte[] rowBuffer;
    private PlanarImageBuffer frameInfo;
    private byte[] segmentBuffer;
    /**
     * Allocated only when auto filtering is on, as four arrays of 64 doubles; it stays null
     * otherwise.
     */
    private double[][] transformBuffers;
    private DataStream output;
    private RdStats rdStats;
    /**
     * Segment count, segment-map compression flag and segment-map bit cost (its length),
     * maintained by initHeader, computeProbas and mergeSegments.
     */
    private DecoderState header;
    private BoolWriter[] partitions;
    /**
     * Set from the planar buffer's transparency check; it decides whether writeExtendedHeader
     * writes any chunks.
     */
    private boolean hasAlpha;
    private int width;
    private int height;

    /**
     * Keeps the output stream and a fresh option set carrying the quality; setQuality later clamps
     * that quality to 0..100.
     */
    public ImageWriter2(DataStream output, float quality, MemoryScope memoryPolicy) {
        this.memoryPolicy = memoryPolicy;
        this.config = new EncoderOptions(0);
        this.config.setQuality(quality);
        this.attachOutput(output, config);
    }

    public int getMethod() {
        return method;
    }

    /**
     * initQuality overwrites this field from config during encode, so a value set beforehand does
     * not survive encoding.
     */
    public void setMethod(int value) {
        method = value;
    }

    public int getFilterStrength() {
        return filterStrength;
    }

    /**
     * configureSegments divides this value by 255 to feed sharpnessCurve when sharp YUV is on.
     */
    public void setFilterStrength(int value) {
        filterStrength = value;
    }

    /**
     * Feeds the chroma AC delta in configureSegments: (sharpness - 64) * 10 / 70 scaled by the SNS
     * strength.
     */
    public void setSharpness(int value) {
        sharpness = value;
    }

    public ProbaStats getProbas() {
        return probas;
    }

    public PlanarImageBuffer getFrameInfo() {
        return frameInfo;
    }

    public FilterParams getSegmentHeader() {
        return segmentHeader;
    }

    public int getMbWidth() {
        return mbWidth;
    }

    public int getMbHeight() {
        return mbHeight;
    }

    public int getTopStride() {
        return topStride;
    }

    public int getPartitionCount() {
        return partitionCount;
    }

    public ArrayAccessor<MacroBlock> getMacroblocks() {
        return macroblocks;
    }

    public final byte[] getYuvBorder() {
        return yuvBorder;
    }

    public long[] getRowBits() {
        return rowBits;
    }

    public byte[] getWideRowBuffer() {
        return wideRowBuffer;
    }

    public byte[] getRowBuffer() {
        return rowBuffer;
    }

    public double[][] getTransformBuffers() {
        return transformBuffers;
    }

    public RdStats getRdStats() {
        return rdStats;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public int getSpatialNoiseStrength() {
        return config.getFilterStrength();
    }

    public Segment[] getSegments() {
        return segments;
    }

    public final BoolWriter[] getPartitions() {
        return partitions;
    }

    public int getBitCount() {
        return bitCount;
    }

    /**
     * initEncoder resets this to 0, and encodeWithTarget returns whatever value it holds at that
     * point.
     */
    public void setBitCount(int value) {
        bitCount = value;
    }

    /**
     * Validates options and dimensions, then builds the planar frame and runs the search and
     * coding passes before writing the frame. When the strong filter option is set it returns
     * after storing the size without writing anything; when preprocessing bit 0x04 is set it only
     * builds frameInfo with zero noise and returns.
     */
    public final void encode(PixelBuffer frame, int width, int height, boolean isStandalone) {
        config.validate();
        if ((width <= 0) || (height <= 0) || (height > MAX_DIMENSION) || (width > MAX_DIMENSION)) {
            throw new DecodeException("Dimension error.");
        }

        this.width = width;
        this.height = height;
        if (config.getStrongFilter()) {
            return;
        }

        if ((config.getPreprocessing() & 0x04) != 0) {
            frameInfo = PlanarImageFactory.create(frame, width, height, 0.0f, memoryPolicy);
            return;
        }

        float noise = 0f;
        // With preprocessing bit 0x02 the noise is 1 - 0.5 * q^4; for quality 80, q = 0.8, d =
        // 0.64, so noise = 1 - 0.5 * 0.4096 = 0.7952.
        if ((config.getPreprocessing() & 0x02) != 0) {
            float q = (float) (config.getQuality() / 100d);
            float d = q * q;
            noise = (1.0f + (-.5f * d * d));
        }

        frameInfo = PlanarImageFactory.create(frame, width, height, noise, memoryPolicy);
        hasAlpha = frameInfo.checkTransparency();
        // initEncoder must run before FrameSetup.setup, which receives this instance and its
        // freshly sized buffers and segments.
        initEncoder();
        FrameSetup.setup(config, header, this);

        if (!prepassDone) {
            runEncodePass();
        }

        FrameEncoder encMode = new FrameEncoder(config, frameInfo, memoryPolicy);

        // Single-element arrays act as out-parameters, so FrameEncoder.encode can replace the
        // alpha size and buffer, which are copied back below.
        long[] segmentSizeRef = new long[]{this.segmentSize};
        byte[][] segmentBufferRef = new byte[][] { this.segmentBuffer };

        encMode.encode(this.hasAlpha, segmentSizeRef, segmentBufferRef);

        this.segmentSize = segmentSizeRef[0];
        this.segmentBuffer = segmentBufferRef[0];

        // writeFrame depends on the partitions that runEncodePass finished and on the alpha
        // payload stored just above.
        writeFrame(isStandalone);
    }

    /**
     * Standalone form, so an image with alpha gets the VP8X chunk in front.
     */
    public final void encode(PixelBuffer frame, int width, int height) {
        encode(frame, width, height, true);
    }

    /**
     * Halves the level for sharpness 1..4, quarters it for 5 or more, caps it at 9 - sharpness,
     * and never returns less than 1. Example: sharpness 5 and level 20 give 20 >> 2 = 5, capped to
     * 4; with sharpness 0 the level passes through unchanged except for the floor of 1.
     */
    public int adjustLevel(int level) {
        if (config.getFilterSharpness() > 0) {
            if (config.getFilterSharpness() > 4) {
                level >>= 2;
            } else {
                level >>= 1;
            }
            if (level > 9 - config.getFilterSharpness()) {
                level = 9 - config.getFilterSharpness();
            }
        }
        return (level < 1) ? 1 : level;
    }

    @Override
    protected void releaseManagedResources() {
        // Only a macroblock store that implements Disposable is released here; a plain wrapped
        // array needs no disposal.
        Disposable disposable = ValueConverter.tryCast(macroblocks, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Cost of coding nb true bits and total - nb false bits at probability p; for nb 3 and total
     * 10 that is 3 * cost(true) + 7 * cost(false).
     */
    private static int totalBitCost(int nb, int total, byte p) {
        return nb * BigEndianCodec.bitCost(true, p) + (total - nb) * BigEndianCodec.bitCost(false, p);
    }

    /**
     * Scales the share of events that are not counted into 0..255 with integer division; count 25
     * of 100 gives 75 * 255 / 100 = 191, and total 0 gives 255.
     */
    private static int ratioToByte(long count, long total) {
        return (int) (total != 0 ? ((total - count) * 255) / total : 255);
    }

    /**
     * Returns 255 for nb 0 without dividing, so total 0 is then harmless; for nb 50 and total 200
     * it gives 255 - 12750 / 200 = 255 - 63 = 192.
     */
    private static int alphaFromCounts(int nb, int total) {
        Trace.check(nb <= total, "nb <= total");
        return (nb != 0) ? (255 - nb * 255 / total) : 255;
    }

    /**
     * Rebuilds the token cost tables only when the stats are marked changed, then clears that mark
     * so later calls do nothing until the probabilities change again. Each of the 4 x 8 x 3 tables
     * gets in entry 0 the cost of a zero token, and in entries 1..67 the nonzero cost plus the
     * extra-bit cost from bitCostOf. Contexts above 0 also pay for the probability in p[0].
     */
    private static void refineProbas(ProbaStats stats) {
        if (!stats.isChanged()) {
            return;
        }

        for (int t = 0; t < 4; ++t) {
            for (int b = 0; b < 8; ++b) {
                for (int c = 0; c < 3; ++c) {
                    final byte[] p = stats.getProbas4D()[t][b][c];
                    final int[] table = stats.getCostTable()[t][b][c];
                    final int skip_proba = c > 0 ? BigEndianCodec.bitCost(true, p[0]) : 0;
                    final int cost0 = BigEndianCodec.bitCost(true, p[1]) + skip_proba;
                    final int cost1 = BigEndianCodec.bitCost(false, p[1]) + skip_proba;
                    table[0] = (short) cost1;
                    for (int v = 1; v <= 67; ++v) {
                        table[v] = (short) (cost0 + bitCostOf(v, p));
                    }
                }
            }

            // Each bit-table slot stores a reference to the band's cost array chosen through
            // ZIGZAG_ORDER, not a copy, so it sees later rewrites of the cost tables.
            final int[][][][] bits = stats.getBitTable();
            for (int v = 0; v < 16; ++v) {
                for (int b = 0; b < 3; ++b) {
                    bits[t][v][b] = stats.getCostTable()[t][FilterTables.ZIGZAG_ORDER[v] & 0xFF][b];
                }
            }
        }

        stats.setChanged(false);
    }

    /**
     * Codes each macroblock's modes into the first partition. For each block it writes the segment
     * id when the segment map is compressed, then the skip flag when skip probabilities are
     * enabled, then a flag with the fixed probability 145 choosing between one byte from the mode
     * grid and sixteen sub-block modes, and finally the block's yOffset through writeMode.
     */
    private void writeIntraModes() {
        MbIterator iter = new MbIterator(this);
        do {
            MacroBlock mb = macroblocks.getElement(iter.getIndex());
            int pos = iter.getPosition();

            if (header.isCompressed()) {
                boolWriter.writeWithProbas(mb.getTransform() & 0xFF, probas.getSegmentProbas());
            }
            if (probas.isEnabled()) {
                boolWriter.writeBool(mb.isSkipped(), probas.getPartitionMode() & 0xFF);
            }

            // The flag returned by writeBool selects the branch, so the written bit and the path
            // taken agree.
            if (boolWriter.writeBool((mb.getXOffset() != 0), 145)) {
                boolWriter.writeByte(getYuvBorder()[pos] & 0xFF);
            } else {
                int top = pos - topStride;
                for (int p = 0; p < 4; ++p) {
                    // The left context restarts for each sub-block row from the grid byte just
                    // left of that row.
                    int val = getYuvBorder()[pos - 1] & 0xFF;
                    for (int q = 0; q < 4; ++q) {
                        final byte[] probas = FilterTables.MODE_PROBAS[(getYuvBorder()[top + q] & 0xFF)][val];
                        // The value returned by writeTree becomes the left context of the next
                        // sub-block in the same row, while top + q supplies the upper context.
                        val = (boolWriter.writeTree((getYuvBorder()[pos + q] & 0xFF), probas));
                    }
                    top = pos;
                    pos += topStride;
                }
            }

            boolWriter.writeMode(mb.getYOffset());
        }
        while (iter.hasNext());
    }

    /**
     * Writes the size of every partition except the last as 3 little-endian bytes; 21 bytes hold
     * the seven sizes needed for eight partitions. A size of 70000 (0x011170) becomes 0x70, 0x11,
     * 0x01, and one partition writes nothing. A size of 2^24 or more cannot fit and raises
     * DecodeException.
     */
    private void writePartitionSizes() {
        byte[] buf = new byte[21];
        BoolWriter[] parts = getPartitions();

        int i = 0;
        for (i = 0; (i + 1) < partitionCount; i++) {
            long size = parts[i].getSize();
            if (size >= (1 << 24)) {
                throw new DecodeException("Encode error! Partition overflow");
            }
            buf[3 * i] = (byte) (size & 0xFF);
            buf[3 * i + 1] = (byte) ((size >> 8) & 0xFF);
            buf[3 * i + 2] = (byte) ((size >> 16) & 0xFF);
        }
        // three bytes per partition size
        output.write(buf, 0, 3 * i);
    }

    /**
     * Creates the partition writers, runs the search passes, and then codes every macroblock,
     * checking for cancellation before each one. After each block it commits the partition writer,
     * sets the iterator budget and advances, and at the end it finishes all partitions.
     */
    private void runEncodePass() {
        CancellationToken token = Cancellation.getToken();
        initPartitions();
        encodeWithTarget();

        MbIterator iter = new MbIterator(this, 8);
        PartitionWriter writer = new PartitionWriter(iter);
        ModeSelector modeSel = new ModeSelector(iter);

        writer.begin();
        do {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            final RateInfo rd = new RateInfo();
            // A block is skipped only when selectNext allows it and skip probabilities are
            // enabled; otherwise encodeBlock codes it in full.
            boolean skip = !probas.isEnabled();
            iter.setSource(null);

            // selectNext may replace the RateInfo held in this array, so the code reads rdRef[0],
            // never rd.
            RateInfo[] rdRef = new RateInfo[] { rd };
            boolean selectedSkip = modeSel.selectNext(rdRef, speedLevel);

            if (selectedSkip && !skip) {
                iter.skip();
            } else {
                BlockEncoder.encodeBlock(rdRef[0], iter);
            }

            writer.commit();
            iter.setBudget(config.getAutoStrength());
            iter.progress(20);
            iter.advance();
        }
        while (iter.hasNext());

        flushPartitions(writer, true);
    }

    /**
     * Derives the average skip probability from the skipped-block count over all macroblocks, e.g.
     * 25 skipped of 100 gives 191. It returns a base of 256, plus, when skip coding is enabled,
     * the flag cost for every block and 8 << 8 = 2048 for the probability byte.
     */
    private int computeHeaderCost() {
        int nbm = mbWidth * mbHeight;
        ProbaStats stats = probas;
        int skipProba = stats.getCount();
        stats.setAverageProb((byte) ratioToByte(skipProba, nbm));
        stats.setBelowLimit((stats.getPartitionMode() & 0xFF) < PROBA_LIMIT);
        int cost = 256;
        if (stats.isEnabled()) {
            int c1 = skipProba * BigEndianCodec.bitCost(true, stats.getPartitionMode())
                    + (nbm - skipProba) * BigEndianCodec.bitCost(false, stats.getPartitionMode());
            cost += c1;
            cost += 8 << 8;
        }
        return cost;
    }

    /**
     * For each of the 4 x 8 x 3 x 11 probability slots, unpacks the low and high 16 bits of the
     * packed counter and compares two costs. One keeps the ALT_PROBAS value and pays the no-update
     * flag under DEFAULT_PROBAS. The other pays the update flag plus 8 << 8 for a byte and uses
     * the value from alphaFromCounts. The cheaper value is stored, the stats are marked changed
     * when any stored update differs from the alternate value, and the signalling cost is
     * returned.
     */
    private static int trellisQuantize(ProbaStats z) {
        boolean dirty = false;
        int cost = 0;
        for (int t = 0; t < 4; ++t) {
            for (int b = 0; b < 8; ++b) {
                for (int c = 0; c < 3; ++c) {
                    for (int p = 0; p < 11; ++p) {
                        final long token_count = z.getCounts()[t][b][c][p];
                        final int total = (int) (token_count & 0xFFFF);
                        final int count = (int) ((token_count >> 16) & 0xFFFF);
                        final int p0 = FilterTables.DEFAULT_PROBAS[t][b][c][p] & 0xFF;
                        final int p1 = FilterTables.ALT_PROBAS[t][b][c][p] & 0xFF;
                        int best_p = alphaFromCounts(total, count);
                        final boolean use_this_proba = totalBitCost(total, count, (byte) p1) + BigEndianCodec.bitCost(false, (byte) p0) >
                                totalBitCost(total, count, (byte) best_p) + BigEndianCodec.bitCost(true, (byte) p0) + (8 << 8);
                        cost += BigEndianCodec.bitCost(use_this_proba, (byte) p0);
                        if (use_this_proba) {
                            z.getProbas4D()[t][b][c][p] = (byte) best_p;
                            dirty |= (best_p != p1);
                            cost += (8 << 8);
                        } else {
                            z.getProbas4D()[t][b][c][p] = (byte) p1;
                        }
                    }
                }
            }
        }

        z.setChanged(dirty);
        return cost;
    }

    /**
     * Builds the first partition in bitstream field order: two zero flags, segment data, filter
     * header, partition count, quantizers, one zero flag, token probabilities and per-macroblock
     * modes. finish must come last so that its size is final when writeFrame reads it.
     */
    private void writeHeader() {
        boolWriter = new BoolWriter();
        boolWriter.writeFlag(false);
        boolWriter.writeFlag(false);
        writeSegmentProbas();
        writeSegmentHeader();
        // partition count as a 2-bit log2 value
        boolWriter.writeLiteral(partitionCount == 8 ? 3 : partitionCount == 4 ? 2 : partitionCount == 2 ? 1 : 0, 2);
        writeQuantHeader();
        boolWriter.writeFlag(false);
        boolWriter.writeProbas(probas);
        writeIntraModes();
        boolWriter.finish();
    }

    /**
     * Rounded 255 * proba0 / total; counts 30 and 10 give (7650 + 20) / 40 = 191, and two zero
     * counts give 255.
     */
    private static byte averageProb(int proba0, int proba1) {
        final int total = proba0 + proba1;
        return (byte) ((total == 0) ? 255 : (255 * proba0 + total / 2) / total);
    }

    /**
     * Computes 10 * log10(255^2 * size / distortion), returning 99 when either input is not
     * positive; size 384 with distortion 384 gives about 48.1.
     */
    private static double computePsnr(long distortion, long totalSize) {
        return ((distortion > 0) && (totalSize > 0)) ? 10.0 * MathUtils.log10(255.0 * 255.0 * totalSize / distortion) : 99.0d;
    }

    /**
     * Sets quality to 100 minus the partition limit and maps method to speedLevel (6+ to 3, 5 to
     * 2, 3..4 to 1, else 0). targetSize becomes quality^2 * 65536 / 10000: limit 0 gives 65536 and
     * limit 50 gives 16384.
     */
    private void initQuality() {
        final int quality = 100 - config.getPartitionLimit();
        method = config.getMethod();
        speedLevel = (method >= 6) ? 3 :
                (method >= 5) ? 2 :
                        (method >= 3) ? 1 : 0;
        targetSize = (quality * quality * 65536 / 100 / 100);
        hasFilterStrength = ((config.getTargetSize() > 0) || (config.getTargetPsnr() > 0));
        if (config.getQualityPreset()) {
            return;
        }

        prepassDone = false;
    }

    /**
     * Runs one search pass over at most mbLimit macroblocks; the pre-decrement makes a limit of 50
     * cover exactly 50 blocks. It applies the quality and probabilities, counts skippable blocks,
     * probes each block and adds up rate plus distortion, distortion alone, and nonzero counts. It
     * returns 0 when partStart is 0 and progress reports 0, and the caller treats that as a stop.
     */
    private long runPass(int useTokens, int mbLimit, int partStart, PassContext passCtx) {
        CancellationToken token = Cancellation.getToken();
        MbIterator iter = new MbIterator(this, 8);
        ModeSelector modeSel = new ModeSelector(iter);
        long totalSize = 0L;
        long totalNonZero = 0L;
        long distortion = 0L;
        int maxMbs = mbLimit;
        setQuality(config.getQuality());
        trellisQuantize(passCtx.getProbas());

        do {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }

            final RateInfo rd = new RateInfo();
            iter.setSource(null);

            RateInfo[] rdRef = new RateInfo[] { rd };
            boolean selectedSkip = modeSel.selectNext(rdRef, useTokens);

            if (selectedSkip) {
                probas.setCount(probas.getCount() + 1);
            }

            BlockEncoder.probeBlock(rdRef[0], iter);
            totalSize += (rdRef[0].getRate() + rdRef[0].getDistortion());
            distortion += rdRef[0].getDistortion();
            totalNonZero += rdRef[0].getNonZeroCount();

            if (partStart == 0 && iter.progress(partStart) == 0) {
                return 0;
            }

            iter.advance();
        }
        while (iter.hasNext() && --mbLimit > 0);

        // The returned pass size is the summed distortion plus the segment-map cost stored in the
        // header.
        long partitionsSize = distortion + header.getLength();

        if (passCtx.isTargetMode()) {
            // The shift applies to the whole sum, so it divides by 2048 with rounding: a sum of
            // 204800 gives 205824 >> 11 = 100, plus 30 = 130. computeHeaderCost and
            // trellisQuantize also update probas while being counted here.
            passCtx.setSize((totalSize + computeHeaderCost() + trellisQuantize(probas) + partitionsSize + 1024L >> 11) + 30L);
        } else {
            passCtx.setPsnr(computePsnr(totalNonZero, maxMbs * 384L));
        }

        return partitionsSize;
    }

    /**
     * With isFinal true, finishes each active partition writer and then the PartitionWriter; with
     * false it does nothing.
     */
    private void flushPartitions(PartitionWriter partSrc, boolean isFinal) {
        if (isFinal) {
            for (int p = 0; p < partitionCount; ++p) {
                getPartitions()[p].finish();
                isFinal = true;
            }
        }
        if (isFinal) {
            partSrc.finish();
        }
    }

    /**
     * Gives each active slot a fresh BoolWriter; slots at and past partitionCount stay null. The
     * partitions array must already exist from initEncoder.
     */
    private void initPartitions() {
        int partId = partitionCount;
        BoolWriter[] partitions = getPartitions();
        for (int p = 0; p < partId; ++p) {
            partitions[p] = new BoolWriter();
        }
    }

    /**
     * Sizes every per-frame buffer from the width and height, then sets up quality, stats, header,
     * filter parameters and borders. initQuality runs before the stats are created, and
     * clearBorders needs the mode grid and rowBits allocated above.
     */
    private void initEncoder() {
        final boolean useSegments = (config.getFilterStrength() > 0) || config.getAutoFilter();
        partitions = new BoolWriter[8];
        segments = new Segment[4];
        CommonUtils.fill(getSegments(), null, true);
        // Config partitions is a log2 value; 2 gives four partitions.
        partitionCount = 1 << config.getPartitions();
        // Rounds up to whole 16-pixel blocks; a width of 100 gives 115 >> 4 = 7.
        mbWidth = (width + 15) >> 4;
        mbHeight = (height + 15) >> 4;
        final int rowWidth = mbWidth * 16;

        // Four sub-block columns per macroblock plus one extra column; seven macroblocks give a
        // stride of 29.
        topStride = (mbWidth << 2) + 1;
        int stride1 = (mbHeight << 2) + 1;
        macroblocks = allocateMacroblocks((mbWidth + 1) * mbHeight);
        yuvBorder = new byte[topStride * stride1];
        rowBits = new long[mbWidth + 1];

        if (config.getAutoFilter()) {
            this.transformBuffers = new double[4][];
            for (int i = 0; i < getTransformBuffers().length; i++) {
                getTransformBuffers()[i] = new double[64];
            }
        }

        wideRowBuffer = new byte[2 * rowWidth];
        rowBuffer = new byte[rowWidth];
        // 0 when segments or auto filtering are on and the filter is used, 1 when they are on
        // without it, 2 when neither applies.
        segmentMode = useSegments ? (config.getUseFilter() ? 0 : 1) : 2;
        bitCount = 0;
        initQuality();
        rdStats = new RdStats();
        probas = new ProbaStats();
        initHeader();
        resetSegmentHeader();
        clearBorders();
    }

    /**
     * Uses MacroBlockBuffer under a limited memory scope, and also when allocating a plain array
     * fails with OutOfMemoryError.
     */
    private ArrayAccessor<MacroBlock> allocateMacroblocks(int mbCount) {
        if (memoryPolicy.isLimited()) {
            return new MacroBlockBuffer(mbCount, memoryPolicy);
        }

        try {
            MacroBlock[] result = new MacroBlock[mbCount];
            CommonUtils.fill(result, null, true);
            return ArrayAccessors.wrap(result);
        } catch (OutOfMemoryError ex) {
            return new MacroBlockBuffer(mbCount, memoryPolicy);
        }
    }

    /**
     * Writes the filter type, a 6-bit level and a 3-bit sharpness, then a delta flag. Both flags
     * test the same condition, so a nonzero lfDelta always also writes 4 zero bits, the signed
     * 6-bit delta and 3 zero bits.
     */
    private void writeSegmentHeader() {
        final boolean useSegment = (segmentHeader.getLfDelta() != 0);

        boolWriter.writeFlag(segmentHeader.getSimple());
        boolWriter.writeLiteral(segmentHeader.getLevel() & 0xFF, 6);
        boolWriter.writeLiteral(segmentHeader.getFilterSharpness() & 0xFF, 3);
        if (boolWriter.writeFlag(useSegment)) {
            boolean updateData = segmentHeader.getLfDelta() != 0;
            if (boolWriter.writeFlag(updateData)) {
                boolWriter.writeLiteral(0, 4);
                boolWriter.writeSigned(segmentHeader.getLfDelta(), 6);
                boolWriter.writeLiteral(0, 3);
            }
        }
    }

    private void writeQuantHeader() {
        boolWriter.writeLiteral(intraMode, 7);           // base_q0
        boolWriter.writeSigned(yDcDelta, 4);    // delta_q_dc
        boolWriter.writeSigned(y2DcDelta, 4);    // delta_q_2nd_dc
        boolWriter.writeSigned(y2AcDelta, 4);     // delta_q_2nd_ac
        boolWriter.writeSigned(uvDcDelta, 4);       // delta_q_uv_dc
        boolWriter.writeSigned(uvAcDelta, 4);         // delta_q_uv_ac
    }

    /**
     * Writes segment data only when more than one segment is active: the map-update flag, then
     * 7-bit quantizers and 6-bit filter strengths for all four slots. When the map is compressed
     * it then writes three tree probabilities, each sent only when it is not 255.
     */
    private void writeSegmentProbas() {
        if (boolWriter.writeFlag(header.getCount() > 1)) {
            boolWriter.writeFlag(header.isCompressed());
            if (boolWriter.writeFlag(true)) {
                boolWriter.writeFlag(true);
                final Segment[] sm = getSegments();
                for (int s = 0; s < 4; ++s) {
                    boolWriter.writeSigned(sm[s].getQuantizer(), 7);
                }
                for (int s = 0; s < 4; ++s) {
                    boolWriter.writeSigned(sm[s].getFilterStrength(), 6);
                }
            }
            if (header.isCompressed()) {
                byte[] proba = probas.getSegmentProbas();
                for (int t = 0; t < 3; ++t) {
                    boolean update = ((proba[t] & 0xFF) != 255);
                    if (boolWriter.writeFlag(update)) {
                        boolWriter.writeLiteral(proba[t] & 0xFF, 8);
                    }
                }
            }
        }
    }

    /**
     * Piecewise linear before the cube root: 2q/3 below 0.75 and 2q - 1 from there on, both 0.5 at
     * q = 0.75, which gives about 0.794; q = 1 gives 1.
     */
    private static double cubeRootCurve(double q) {
        final double c = q < 0.75 ? q * (2.0 / 3.0) : 2.0 * q - 1.0;
        return MathUtils.pow(c, 1.0 / 3.0);
    }

    /**
     * The exponent is 0.9 for s below 0.3, 0.4 above 0.85 and linear in between; s = 0.5 gives 0.9
     * - 0.1818 = 0.718.
     */
    private static double sharpnessCurve(double q, double s) {
        double a = 0.0;
        if (s > 0.85) {
            a = 0.4;
        } else if (s < 0.3) {
            a = 0.9;
        } else {
            a = 0.9 + -0.9090909090909091 * (s - 0.3);
        }
        return MathUtils.pow(q, a);
    }

    /**
     * Zeroes mbWidth * 4 + 1 consecutive bytes starting at topStride - 1, then one byte per
     * sub-block row at 1 + i * topStride. With two macroblocks across (stride 9) that clears
     * indices 8..16 and then 1, 10, 19 and so on.
     */
    private void clearBorders() {
        int stride = topStride;
        int base = stride + 1;
        int start = base - 1;
        int offset = base - stride;

        final int count = mbWidth << 2;
        final byte[] buf = getYuvBorder();
        int i = -1;
        do {
            buf[start + i] = 0;
            ++i;
        }
        while (i < count);

        i = 0;
        final int count1 = mbHeight << 2;
        do {
            buf[offset + i * stride] = 0;
            ++i;
        }
        while (i < count1);

        getRowBits()[0] = 0;
    }

    /**
     * Starts from a simple filter with level, sharpness and delta at zero; computeFilterStrengths
     * later replaces the level, type and sharpness.
     */
    private void resetSegmentHeader() {
        FilterParams f = new FilterParams();
        segmentHeader = f;
        f.setSimple(true);
        f.setLevel((byte) 0);
        f.setFilterSharpness((byte) 0);
        f.setLfDelta(0);
    }

    private void initHeader() {
        header = new DecoderState();
        header.setCount(config.getSegments());
        header.setLength(0);
        // Marks the map compressed whenever there is more than one segment; computeProbas revises
        // this from the actual counts.
        header.setCompressed(header.getCount() > 1);
    }

    /**
     * Refreshes cost tables and zeroes the skip count, which runPass then increments for each
     * skippable block.
     */
    private void resetProbas() {
        ProbaStats stats = probas;
        refineProbas(stats);
        stats.setCount(0);
    }

    /**
     * Zeroes every token counter before the search passes start gathering statistics.
     */
    private void clearCoefficientStats() {
        long[][][][] counts = probas.getCounts();
        for (long[][][] counts1 : counts) {
            for (long[][] counts2 : counts1) {
                for (long[] counts3 : counts2) {
                    Arrays.fill(counts3, 0L);
                }
            }
        }
    }

    /**
     * Segments match on quantizer and filter strength only; mergeSegments relies on this to fold
     * duplicates.
     */
    private static boolean sameSegment(Segment z, Segment z9) {
        return z.getQuantizer() == z9.getQuantizer() &&
                z.getFilterStrength() == z9.getFilterStrength();
    }

    /**
     * configureSegments may merge segments and remap block indices, so it must run before
     * computeProbas counts blocks per segment.
     */
    private void setQuality(double q) {
        q = CommonUtils.clamp(q, 0.0, 100.0);
        configureSegments(q);
        computeProbas();
        resetProbas();
    }

    /**
     * For each active segment, sets quant = 127 * (1 - c2^expn) with expn = 1 - amp * sensitivity,
     * clamped to 0..127. Example: quality 75 with the cube-root curve gives c2 = 0.5^(1/3) =
     * 0.794; at sensitivity 0 this is about 127 * 0.206, roughly 26.
     */
    private void configureSegments(double q) {
        int m;
        double c_base;
        int s = header.getCount();
        final double sns_strength = config.getSnsStrength() * 0.9 / 100.0;
        final double amp = sns_strength / 128;
        final double c1 = q / 100.0;
        final double c2 = config.getSharpYuv()
                ? sharpnessCurve(c1, this.filterStrength / 255.0)
                : cubeRootCurve(c1);
        for (m = 0; m < s; ++m) {
            final double expn = 1.0 - amp * getSegments()[m].getSensitivity();
            c_base = c2;
            final double q2 = 127.0 * (1.0 - MathUtils.pow(c_base, expn));
            int quant = ValueConverter.doubleToInt(q2);
            Trace.check(expn > 0.0, "expn > 0.0");
            getSegments()[m].setQuantizer(CommonUtils.clamp(quant, 0, 127));
        }

        intraMode = getSegments()[0].getQuantizer();
        for (m = s; m < 4; ++m) {
            getSegments()[m].setQuantizer(intraMode);
        }

        // Integer steps run left to right: sharpness 134 with SNS 100 gives 70 * 10 / 70 = 10,
        // clamped to 6; sharpness 64 gives 0.
        final int dq_uv_ac = (sharpness - 64) * 10 / 70 * config.getSnsStrength() / 100;
        final int da_uv_ac = CommonUtils.clamp(dq_uv_ac, -4, 6);
        final int dq_uv_dc = -4 * config.getSnsStrength() / 100;
        final int da_uv_dc = CommonUtils.clamp(dq_uv_dc, -15, 15);

        yDcDelta = 0;
        y2DcDelta = 0;
        y2AcDelta = 0;
        uvDcDelta = da_uv_dc;
        uvAcDelta = da_uv_ac;

        computeFilterStrengths();
        if (s > 1) {
            mergeSegments();
        }

        computeDequantTables();
    }

    /**
     * Counts blocks per segment index and derives the three tree probabilities: {0,1} against
     * {2,3}, 0 against 1, and 2 against 3. For counts 10, 10, 0, 0 that gives 255, 128 and 255, so
     * the map counts as compressed, and the length becomes the bit cost of every block's segment
     * id.
     */
    private void computeProbas() {
        int[] count = new int[4];
        for (int n = 0; n < (mbWidth * mbHeight); n++) {
            ++count[macroblocks.getElement(n).getTransform() & 0xFF];
        }
        if (header.getCount() > 1) {
            byte[] proba = probas.getSegmentProbas();
            proba[0] = averageProb(count[0] + count[1], count[2] + count[3]);
            proba[1] = averageProb(count[0], count[1]);
            proba[2] = averageProb(count[2], count[3]);
            header.setCompressed((proba[0] & 0xFF) != 255 || (proba[1] & 0xFF) != 255 || (proba[2] & 0xFF) != 255);
            header.setLength(count[0] * (BigEndianCodec.bitCost(false, proba[0]) + BigEndianCodec.bitCost(false, proba[1]))
                    + count[1] * (BigEndianCodec.bitCost(false, proba[0]) + BigEndianCodec.bitCost(true, proba[1]))
                    + count[2] * (BigEndianCodec.bitCost(true, proba[0]) + BigEndianCodec.bitCost(false, proba[2]))
                    + count[3] * (BigEndianCodec.bitCost(true, proba[0]) + BigEndianCodec.bitCost(true, proba[2])));
        } else {
            header.setCompressed(false);
            header.setLength(0);
        }
    }

    /**
     * Scales a combined sharpness and AC-quantizer term by 5 times the config strength over 256
     * plus the segment bias. Results under 2 become 0 and larger ones are capped at 63. The local
     * sharpness comes from the header and hides the field of the same name.
     */
    private void computeFilterStrengths() {
        final int base_level = 5 * config.getFilterStrength();
        FilterParams th = segmentHeader;
        final int sharpness = th.getSharpness() & 0xFF;
        for (int s = 0; s < 4; ++s) {
            Segment dqm = getSegments()[s];
            final int lev_comp = FilterTables.AC_TABLE[CommonUtils.clamp(dqm.getQuantizer(), 0, 127)] >> 2;
            int level = PartitionWriter.combine(sharpness, lev_comp) * base_level / (256 + dqm.getBias());
            dqm.setFilterStrength(level < 2 ? 0 : Math.min(level, 63));
        }

        th.setLevel((byte) getSegments()[0].getFilterStrength());
        th.setSimple(!config.getUseFilter());
        th.setFilterSharpness((byte) config.getFilterSharpness());
    }

    /**
     * Fills each active segment's DC and AC values from the tables with the deltas applied and the
     * indices clamped, then derives the rate-distortion lambdas. With v1 = 20, lambdaI16 = 1200 >>
     * 7 = 9, lambdaI4 = 400 >> 7 = 3 and lambdaSkip = 2800 >> 3 = 350. lambdaMode stays 0 below
     * method 4.
     */
    private void computeDequantTables() {
        final int amp = (method >= 4) ? this.config.getSnsStrength() : 0;
        int s = header.getCount();
        for (int n = 0; n < s; n++) {
            Segment dqm = getSegments()[n];
            final int q = dqm.getQuantizer();
            short[] m = dqm.getY1().getValues();
            m[0] = (short) (FilterTables.DC_TABLE[CommonUtils.clamp((double) q + this.yDcDelta, 0, 127)] & 0xFF);
            m[1] = FilterTables.AC_TABLE[CommonUtils.clamp(q, 0, 127)];

            dqm.getY2().getValues()[0] = (short) ((FilterTables.DC_TABLE[CommonUtils.clamp((double) q + this.y2DcDelta, 0, 127)] & 0xFF) * 2);
            dqm.getY2().getValues()[1] = FilterTables.AC_Y2_TABLE[CommonUtils.clamp((double) q + this.y2AcDelta, 0, 127)];

            dqm.getUv().getValues()[0] = (short) (FilterTables.DC_TABLE[CommonUtils.clamp((double) q + this.uvDcDelta, 0, 117)] & 0xFF);
            dqm.getUv().getValues()[1] = FilterTables.AC_TABLE[CommonUtils.clamp((double) q + this.uvAcDelta, 0, 127)];

            int v1 = dqm.getY1().getValue(0);
            int v2 = dqm.getY2().getValue(1);
            int v3 = dqm.getUv().getValue(2);

            dqm.setLambdaI16((3 * v1 * v1) >> 7);
            dqm.setLambdaUv(3 * v2 * v2);
            dqm.setLambdaY2((3 * v3 * v3) >> 6);
            dqm.setLambdaI4((v1 * v1) >> 7);
            dqm.setLambdaSkip((7 * v1 * v1) >> 3);
            dqm.setLambdaUvAc((v2 * v2) >> 2);
            dqm.setLambdaY2Ac((v3 * v3) << 1);
            dqm.setLambdaMode((amp * v1) >> 5);
            dqm.setMinDisto(10 * m[0]);
            // Bias is reset only after computeFilterStrengths has already read it during
            // configureSegments.
            dqm.setBias(0);
        }
    }

    /**
     * Keeps the first of each group of equal segments and compacts them to the front, remapping
     * block indices to match. Quantizer and strength pairs A, B, A, C give the map {0,1,0,2} and a
     * count of 3, and slot 3 then refers to the same object as slot 2.
     */
    private void mergeSegments() {
        int[] map = new int[] {0, 1, 2, 3};

        int s = header.getCount();
        int s2 = 1;
        Segment[] dqm = getSegments();
        for (int n = 1; n < s; ++n) {
            final Segment dqm1 = dqm[n];
            boolean found = false;
            int u;
            for (u = 0; u < s2; ++u) {
                if (sameSegment(dqm1, dqm[u])) {
                    found = true;
                    break;
                }
            }
            // When no match was found, u has run up to s2, which is exactly the slot the segment
            // moves into.
            map[n] = u;
            if (!found) {
                if (s2 != n) {
                    dqm[s2] = dqm[n];
                }
                ++s2;
            }
        }

        if (s2 < s) {
            int nbm = mbWidth * mbHeight;
            while (nbm-- > 0) {
                MacroBlock mb = macroblocks.getElement(nbm);
                mb.setTransform((byte) map[mb.getTransform() & 0xFF]);
            }

            header.setCount(s2);
            for (int u = s2; u < s; ++u) {
                dqm[u] = dqm[s2 - 1];
            }
        }
    }

    /**
     * Runs up to config-pass search passes. Method 0 or 3 without a target samples fewer blocks:
     * half (method 3) or a quarter when there are more than 200, else 100 or 50. The step value is
     * (20 + passes / 2) / passes, so one pass gives 20 and four give 5. A pass returning 0 aborts
     * with 0, and a pass over SIZE_LIMIT is repeated with targetSize halved.
     */
    private int encodeWithTarget() {
        int do_search = (method == 0 || method == 3) && !hasFilterStrength ? 1 : 0;
        int nb_mbs = mbWidth * mbHeight;
        PassContext ctx = new PassContext();
        int passes = config.getPass();
        final int criterion = ((20 + passes / 2) / passes);
        int useTokens = method >= 3 || hasFilterStrength ? 1 : 0;
        long size = 0;

        ctx.setTargetMode(config.isSizeSearch());

        clearCoefficientStats();
        if (do_search != 0) {
            if (method == 3) {
                nb_mbs = nb_mbs > 200 ? nb_mbs >> 1 : 100;
            } else {
                nb_mbs = nb_mbs > 200 ? nb_mbs >> 2 : 50;
            }
        }

        while (passes-- > 0) {
            final boolean os = (MathUtils.abs(ctx.getPsnr()) <= DISTORTION_THRESHOLD) || (passes == 0) || (targetSize == 0);
            if ((size = runPass(useTokens, nb_mbs, criterion, ctx)) == 0) {
                return 0;
            }

            if ((targetSize > 0) && (size > SIZE_LIMIT)) {
                // Restoring the counter makes the oversized pass not count against the pass
                // budget.
                ++passes;
                targetSize >>= 1;
                continue;
            }

            if (os) {
                break;
            }

            if (!hasFilterStrength) {
                continue;
            }

            ctx.advance();
            if (MathUtils.abs(ctx.getPsnr()) <= DISTORTION_THRESHOLD) {
                break;
            }
        }

        // Outside target-size mode the final header cost and probability choice run again, so
        // probas reflect the last pass before the tables are refreshed.
        if (!(hasFilterStrength && ctx.isTargetMode())) {
            computeHeaderCost();
            trellisQuantize(probas);
        }

        refineProbas(probas);

        return bitCount;
    }

    /**
     * Each EXTRA_BITS row gives a mask of used probabilities and their bit values, walked low bit
     * first from p[2] up. Mask 0b101 with values 0b001 costs cost(true, p[2]) + cost(false, p[4]).
     * v must be 1..67, as refineProbas supplies.
     */
    private static int bitCostOf(int v, byte[] p) {
        int e = FilterTables.EXTRA_BITS[v - 1][0];
        int f = FilterTables.EXTRA_BITS[v - 1][1];
        int i = 2;
        int b = 0;
        while (e != 0) {
            if ((e & 1) != 0) {
                b += BigEndianCodec.bitCost((f & 1) != 0, p[i]);
            }
            f >>= 1;
            e >>= 1;
            ++i;
        }

        return b;
    }

    private void attachOutput(DataStream output, EncoderOptions options) {
        this.output = output;
        options.copyTo(this.config);
    }

    /**
     * Builds the header first so its size is known, then adds 10 header bytes, 3 bytes per extra
     * partition and all partition sizes, padding odd totals. A header of 100 and one partition of
     * 501 give 611, padded to 612. The write order is alpha chunks, frame chunk header, frame
     * header, first partition, size table, partitions and pad byte.
     */
    private int writeFrame(boolean isFrame) {
        writeHeader();
        long frameSize = 10L + boolWriter.getSize() + 3L * (partitionCount - 1);
        for (int i = 0; i < partitionCount; ++i) {
            frameSize += getPartitions()[i].getSize();
        }

        final long pad = frameSize & 1;
        frameSize += pad;
        writeExtendedHeader(isFrame);

        // "VP8 " chunk
        output.write(BigEndianCodec.fourCC(1448097824), 0, 4);
        output.write(BigEndianCodec.littleEndianBytes((int) frameSize), 0, 4);
        byte[] buf = boolWriter.getBytes();
        writeFrameHeader((long) buf.length);
        output.write(buf, 0, buf.length);

        writePartitionSizes();
        for (int i = 0; i < partitionCount; ++i) {
            buf = getPartitions()[i].getBytes();
            final int size = buf.length;
            if (size != 0) {
                output.write(buf, 0, size);
            }
        }

        if (pad != 0) {
            output.write(new byte[] {0}, 0, 1);
        }

        return 1;
    }

    /**
     * Writes nothing without alpha. A standalone frame gets a VP8X chunk with width - 1 and height
     * - 1 as the low three little-endian bytes, and any alpha image gets an ALPH chunk padded to
     * an even length.
     */
    private void writeExtendedHeader(boolean isFrame) {
        if (!hasAlpha) {
            return;
        }

        final int vp8XHeaderSize = 10;
        final int alphaFlag = 16;
        if (isFrame) {
            // "VP8X" chunk
            output.write(BigEndianCodec.fourCC(1448097880), 0, 4);
            output.write(BigEndianCodec.littleEndianBytes(vp8XHeaderSize), 0, 4);
            output.write(BigEndianCodec.littleEndianBytes(alphaFlag), 0, 4);
            output.write(BigEndianCodec.littleEndianBytes(frameInfo.getWidth() - 1), 0, 3);
            output.write(BigEndianCodec.littleEndianBytes(frameInfo.getHeight() - 1), 0, 3);
        }

        // "ALPH" chunk
        output.write(BigEndianCodec.fourCC(1095520328), 0, 4);
        output.write(BigEndianCodec.littleEndianBytes((int) segmentSize), 0, 4);
        output.write(segmentBuffer, 0, segmentBuffer.length);
        if ((segmentSize & 1) != 0) {
            output.write(new byte[] {0}, 0, 1);
        }
    }

    /**
     * Packs a 3-byte tag as segmentMode << 1 | 0x10 | partSize << 5, followed by the start code
     * and the 16-bit width and height. Mode 2 with partSize 100 gives 0xC94, written as 0x94,
     * 0x0C, 0x00. partSize must fit in 19 bits for the tag to hold it.
     */
    private void writeFrameHeader(long partSize) {
        final byte[] buf = new byte[10];
        long vNum = (long) segmentMode << 1;
        long extra_info = (partSize << 5) | 0x10;
        long bits = (vNum | extra_info);
        buf[0] = (byte) ((bits) & 0xFF);
        buf[1] = (byte) ((bits >> 8) & 0xFF);
        buf[2] = (byte) ((bits >> 16) & 0xFF);
        // key frame start code
        buf[3] = -99;
        buf[4] = 1;
        buf[5] = 42;
        final PlanarImageBuffer buf1 = frameInfo;
        int wb = buf1.getWidth();

        buf[6] = (byte) (wb & 0xFF);
        buf[7] = (byte) (wb >> 8);
        final int hb = buf1.getHeight();
        buf[8] = (byte) (hb & 0xFF);
        buf[9] = (byte) (hb >> 8);
        output.write(buf, 0, buf.length);
    }
}
