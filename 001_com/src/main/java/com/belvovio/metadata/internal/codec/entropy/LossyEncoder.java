/*
 * Encodes one lossy image frame and writes it to the output Stream. encodeFrame checks the
 * dimensions, builds an ImageBuffer from the pixels and calls initEncoder to size per-macroblock
 * state. runEncodingLoop then runs rate-controlled estimation passes that pick segment quantizers,
 * filter levels and token probabilities, and encodeTokens codes every macroblock into the
 * partition BoolEncoders. writeBitstream finally emits the optional alpha chunks, the main chunk,
 * the key-frame header, the first partition and the token partitions. The steps share state
 * through fields: probState carries counts and probabilities from the passes into header writing,
 * segments hold per-segment quantizer (stepX) and filter (stepY) levels, and borderBuffer holds
 * per-4x4 mode entries.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.CompressorException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.BlockContext;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.FrameHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.MacroblockArray;
import com.belvovio.metadata.internal.c.a.cd.internal.macroblock.MacroblockInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageBufferFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.CodingTables;
import com.belvovio.metadata.internal.c.a.cd.internal.options.WebPEncoderSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.util.IntMath;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Buffer;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ObjectArrayAdapter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Arrays;

/**
 * Extends DisposableObject so that releaseManagedResources can dispose the macroblock store.
 * initEncoder reallocates the per-frame buffers, segments, probState and headers on each
 * encodeFrame call that reaches it.
 */
public class LossyEncoder extends DisposableObject {
    /**
     * Pool handed to the constructor. It is passed to ImageBufferFactory and FrameEncoder, and it
     * decides whether createMacroblockStore uses a pooled MacroblockArray.
     */
    private final ArrayPool settings;
    /**
     * Filled by FrameEncoder.encode through one-element arrays. writeAlphaHeader then writes
     * frameData as the alpha chunk payload, with frameLength as its size.
     */
    private byte[] frameData;
    private long frameLength;
    /**
     * Copy of segment 0's stepX, set in applyQuality and written by writeQuantDeltas as a 7-bit
     * literal. clamping to 0..127 in applyQuality keeps it within 7 bits.
     */
    private int baseQuantIndex;
    private BoolEncoder boolEncoder;
    private final WebPEncoderSettings encoderOptions;
    /**
     * True when a target size or a target PSNR is configured. Only then does runEncodingLoop move
     * the rate controller to another level between passes.
     */
    private boolean adaptiveQuant;
    /**
     * The five quantizer deltas are written as signed 4-bit fields. applyQuality zeroes the Y and
     * Y2 deltas and sets only the two UV deltas.
     */
    private int uvDcDelta;
    private int uvAcDelta;
    private int yDcDelta;
    private int y2DcDelta;
    private int y2AcDelta;
    private boolean alphaEnabled;
    private int height;
    private int filterType;
    /**
     * Set to 0 through 3 from effort in initFromSettings. encodeTokens passes it to Holder.find as
     * the iteration count.
     */
    private int searchLevel;
    /**
     * leftIndex holds the number of active segments, aboveIndex holds the estimated bit cost of
     * the segment map, and skipFlag decides whether per-macroblock segment ids are coded.
     */
    private BlockContext segmentation;
    private Stream output;
    /**
     * When false, encodeFrame runs encodeTokens. initFromSettings clears it unless sharp YUV is
     * requested, in which case it is left unchanged.
     */
    private boolean ready;
    private int width;
    private int effort;
    /**
     * Alpha level on a 0..255 scale. applyQuality divides it by 255 and feeds it to gammaCurve
     * when alpha is premultiplied.
     */
    private int alphaLevel;
    /**
     * Drives uvAcDelta in applyQuality through its distance from 64.
     */
    private int brightnessLevel;
    private ProbabilityTables probState;
    private ImageBuffer frameInfo;
    private FrameHeader frameHeader;
    /**
     * Macroblock counts are rounded up, so a partial 16-pixel strip at the right or bottom still
     * gets a full macroblock.
     */
    private int mbCols;
    private int mbRows;
    /**
     * One border column plus four 4x4 block columns per macroblock. For example, 7 macroblock
     * columns give a stride of 29.
     */
    private int stride;
    private int partitionCount;
    private Buffer<MacroblockInfo> macroblocks;
    /**
     * Holds one byte per 4x4 block plus one border row and column, addressed with stride.
     * writeMacroblocks reads its above and left neighbours as coding contexts.
     */
    private byte[] borderBuffer;
    private long[] blockSums;

    public final byte[] getBorderBuffer() {
        return this.borderBuffer;
    }

    public long[] getBlockSums() {
        return this.blockSums;
    }

    public byte[] getCoeffBuffer() {
        return this.coeffBuffer;
    }

    public byte[] getRowBuffer() {
        return this.rowBuffer;
    }

    public double[][] getQuantWeights() {
        return this.quantWeights;
    }

    public DateValueFunction getRateControl() {
        return this.rateControl;
    }

    public int getSizeBudget() {
        return this.sizeBudget;
    }

    /**
     * Returns the filter strength setting, which is the same value computeSegmentLevels multiplies
     * by 5.
     */
    public int getSharpness() {
        return this.encoderOptions.getFilterStrength();
    }

    public ModelContext[] getSegments() {
        return this.segments;
    }

    public final BoolEncoder[] getPartitionEncoders() {
        return this.partitionEncoders;
    }

    public int getOutputSize() {
        return this.outputSize;
    }

    public void setOutputSize(int value) {
        this.outputSize = value;
    }

    /**
     * coeffBuffer is sized at twice, and rowBuffer at once, the frame width rounded up to whole
     * macroblocks.
     */
    private byte[] coeffBuffer;
    private byte[] rowBuffer;
    /**
     * Allocated only in exact mode as four rows of 64 doubles. Otherwise it stays null.
     */
    private double[][] quantWeights;
    private DateValueFunction rateControl;
    /**
     * Computed as 65536 * p * p / 10000, where p is 100 minus the partition limit. runEncodingLoop
     * halves it each time a pass exceeds SizeLimitBits.
     */
    private int sizeBudget;
    private ModelContext[] segments;
    /**
     * Eight slots are allocated, and only the first partitionCount are filled, so partitionCount
     * must not exceed 8.
     */
    private BoolEncoder[] partitionEncoders;
    private int outputSize;

    /**
     * Threshold on the absolute rate-controller delta at or below which runEncodingLoop stops
     * running passes.
     */
    public static final double MinDistortionRatio = 0.4;
    public static final int BaseQuantizer = 96;
    /**
     * A pass whose size exceeds this value makes runEncodingLoop halve sizeBudget and repeat the
     * pass.
     */
    public static final long SizeLimitBits = 1069547520;
    /**
     * estimateHeaderBits turns on per-macroblock skip coding when the mean skip probability falls
     * below this cap.
     */
    public static final int ProbabilityCap = 250;
    /**
     * Largest accepted width or height. The value fits in 14 bits.
     */
    public static final int MaxDimension = 16383;

    /**
     * Settings start from a default built with 0, and only the quality is overridden before the
     * stream is attached.
     */
    public LossyEncoder(Stream stream, float quality, ArrayPool pool) {
        this.settings = pool;
        this.encoderOptions = new WebPEncoderSettings(0);
        this.encoderOptions.setQuality(quality);
        this.setOutput(stream, this.encoderOptions);
    }

    public int getEffort() {
        return this.effort;
    }

    public void setEffort(int value) {
        this.effort = value;
    }

    public int getAlphaLevel() {
        return this.alphaLevel;
    }

    public void setAlphaLevel(int value) {
        this.alphaLevel = value;
    }

    public void setBrightnessLevel(int value) {
        this.brightnessLevel = value;
    }

    public ProbabilityTables getProbState() {
        return this.probState;
    }

    public ImageBuffer getFrameInfo() {
        return this.frameInfo;
    }

    public FrameHeader getFrameHeader() {
        return this.frameHeader;
    }

    public int getMbCols() {
        return this.mbCols;
    }

    public int getMbRows() {
        return this.mbRows;
    }

    public int getStride() {
        return this.stride;
    }

    public int getPartitionCount() {
        return this.partitionCount;
    }

    public Buffer<MacroblockInfo> getMacroblocks() {
        return this.macroblocks;
    }

    /**
     * Order matters here. initEncoder must allocate the macroblocks, segments and probability
     * state before applyQuantization and encodeTokens use them. FrameEncoder must fill frameData
     * before writeBitstream, because writeAlphaHeader writes that data first.
     */
    public final void encodeFrame(PixelBuffer pixels, int width, int height, boolean useExtendedFormat) {
        this.encoderOptions.validate();
        // Zero, negative and over-limit sizes are rejected before any state is set.
        if (width <= 0 || height <= 0 || height > MaxDimension || width > MaxDimension) {
            throw new CompressorException("Dimension error.");
        }

        this.width = width;
        this.height = height;

        if (this.encoderOptions.getAutoFilter()) {
            return;
        }

        // With preprocessing bit 4 set, the image buffer is built with no smoothing. The encoding
        // steps below are on the other branch only.
        if ((this.encoderOptions.getPreprocessing() & 4) != 0) {
            this.frameInfo = ImageBufferFactory.create(pixels, width, height, 0.0f, this.settings);
        } else {
            float smoothFactor = 0.0f;
            // Smoothing is 1 - 0.5 * q^4, where q is quality / 100. Quality 80 gives 0.8, then
            // 0.64 squared, then 0.4096, so the factor is 1 - 0.2048 = 0.7952. Quality 100 gives
            // 0.5, and quality 0 gives 1.0. With bit 2 clear the factor stays 0.
            if ((this.encoderOptions.getPreprocessing() & 2) != 0) {
                float normalizedQuality = (float) (this.encoderOptions.getQuality() / 100.0);
                float squaredQuality = normalizedQuality * normalizedQuality;
                smoothFactor = 1.0f + (-0.5f) * squaredQuality * squaredQuality;
            }
            this.frameInfo = ImageBufferFactory.create(pixels, width, height, smoothFactor, this.settings);

            this.alphaEnabled = this.frameInfo.hasAlpha();
            this.initEncoder();
            MacroblockEncoder.applyQuantization(this.encoderOptions, this.segmentation, this);
            if (!this.ready) {
                this.encodeTokens();
            }
            FrameEncoder frameEncoder = new FrameEncoder(this.encoderOptions, this.frameInfo, this.settings);
            // One-element arrays act as out-parameters, so encode can replace both the length and
            // the byte array.
            long[] lengthRef = {this.frameLength};
            byte[][] dataRef = {this.frameData};
            frameEncoder.encode(this.alphaEnabled, lengthRef, dataRef);
            this.frameLength = lengthRef[0];
            this.frameData = dataRef[0];
            this.writeBitstream(useExtendedFormat);
        }
    }

    /**
     * Defaults to the extended format, so writeAlphaHeader adds the extended header chunk whenever
     * alpha is present.
     */
    public final void encodeFrame(PixelBuffer pixels, int width, int height) {
        this.encodeFrame(pixels, width, height, true);
    }

    /**
     * Scales a level down by the filter sharpness: shifted by 2 when sharpness is above 4, by 1
     * for sharpness 1 to 4, then capped at 9 - sharpness. The result is never below 1. For
     * example, level 20 with sharpness 3 gives 10, capped to 6. Level 20 with sharpness 6 gives 5,
     * capped to 3. Sharpness 0 leaves the level as it is, apart from the floor of 1.
     */
    public int adjustLevel(int level) {
        int samplingFactor = this.encoderOptions.getFilterSharpness();
        int adjustedLevel = level;
        if (samplingFactor > 0) {
            if (samplingFactor > 4) {
                adjustedLevel = adjustedLevel >> 2;
            } else {
                adjustedLevel = adjustedLevel >> 1;
            }
            if (adjustedLevel > 9 - samplingFactor) {
                adjustedLevel = 9 - samplingFactor;
            }
        }
        if (adjustedLevel < 1) {
            adjustedLevel = 1;
        }
        return adjustedLevel;
    }

    @Override
    protected void releaseManagedResources() {
        // The store is disposed only when it implements Disposable, as the pooled MacroblockArray
        // path may. A wrapped plain array gives null here and is skipped.
        Disposable disposable = TypeConverter.as(this.macroblocks, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Cost of coding highCount true bits and total - highCount false bits at probability prob.
     * Each bit value is priced through ByteConverter's table.
     */
    private static int blockBitCost(int highCount, int total, byte prob) {
        int lowProb = highCount * ByteConverter.lookupByteTable(true, prob);
        int highProb = (total - highCount) * ByteConverter.lookupByteTable(false, prob);
        return lowProb + highProb;
    }

    /**
     * Scales the share of uncounted items to 0..255. For example, 30 of 120 gives 90 * 255 / 120 =
     * 191 after truncation. A zero denominator yields 255 without dividing.
     */
    private static int scaleToByte(long numerator, long denominator) {
        long result;
        if (denominator != 0) {
            result = ((denominator - numerator) * 255) / denominator;
        } else {
            result = 255;
        }
        return (int) result;
    }

    /**
     * Returns 255 minus value scaled to 255ths of scale. For example, 40 of 160 gives 255 - 63 =
     * 192. A zero value returns 255.
     */
    private static int invertScale(int value, int scale) {
        int result;
        if (value != 0) {
            result = 255 - ((value * 255) / scale);
        } else {
            result = 255;
        }
        return result;
    }

    /**
     * Rebuilds the per-token cost tables from the current probabilities, but only when
     * optimizeProbs marked the tables as changed. Clearing the flag at the end makes repeated
     * calls do nothing until the next change.
     */
    private static void buildProbTables(ProbabilityTables tables) {
        if (!tables.isReady()) {
            return;
        }
        for (int planeIdx = 0; planeIdx < 4; ++planeIdx) {
            for (int bandIdx = 0; bandIdx < 8; ++bandIdx) {
                for (int ctxIdx = 0; ctxIdx < 3; ++ctxIdx) {
                    byte[] probs = tables.getByteTable()[planeIdx][bandIdx][ctxIdx];
                    int[] costTable = tables.getLowTable()[planeIdx][bandIdx][ctxIdx];
                    int baseCost = 0;
                    // Contexts 1 and 2 add the cost of a true bit at probs[0] to every entry,
                    // while context 0 leaves that bit out.
                    if (ctxIdx > 0) {
                        baseCost = ByteConverter.lookupByteTable(true, probs[0]);
                    }
                    int eobCost = baseCost + ByteConverter.lookupByteTable(true, probs[1]);
                    int zeroCost = baseCost + ByteConverter.lookupByteTable(false, probs[1]);
                    costTable[0] = (short) zeroCost;
                    // Entry 0 is the zero-token cost. Tokens 1 to 67 pay the true bit at probs[1]
                    // plus the tree cost from tokenCost.
                    for (int token = 1; token <= 67; ++token) {
                        costTable[token] = (short) (eobCost + LossyEncoder.tokenCost(token, probs));
                    }
                }
            }
            int[][][][] highTable = tables.getHighTable();
            // Each of the 16 positions points at the lowTable row chosen by CodingTables.zigzag.
            // The rows are shared arrays, not copies, so later cost edits appear through both
            // tables.
            for (int lowerIdx = 0; lowerIdx < 16; ++lowerIdx) {
                for (int ctxIdx = 0; ctxIdx < 3; ++ctxIdx) {
                    int indexIdx = CodingTables.zigzag[lowerIdx] & 0xff;
                    highTable[planeIdx][lowerIdx][ctxIdx] = tables.getLowTable()[planeIdx][indexIdx][ctxIdx];
                }
            }
        }
        tables.setReady(false);
    }

    /**
     * Writes the per-macroblock header data into the first partition in raster order. Each
     * macroblock gets an optional segment id coded with the segment markers, an optional skip bit
     * at lastValue, the mode data and finally its time-stamp value.
     */
    private void writeMacroblocks() {
        RasterImage2 mbIter = new RasterImage2(this);
        do {
            int mbIdx = mbIter.getMacroblockIndex();
            MacroblockInfo mb = this.macroblocks.get(mbIdx);
            int cursor = mbIter.getPosition();
            // The segment id is written only when segmentation is on, mirroring the map-update bit
            // in writeSegmentationParams.
            if (this.segmentation.isSkipFlag()) {
                this.boolEncoder.writeWithMarkers(mb.getCbpChroma() & 0xff, this.probState.getMarkers());
            }
            // The skip bit is present only when estimateHeaderBits turned on the skip flag.
            if (this.probState.isFlag()) {
                this.boolEncoder.writeBit(mb.isSkipped(), this.probState.getLastValue() & 0xff);
            }
            boolean isSub4x4 = mb.getRefIdx() != 0;
            // The branch follows the result of writing isSub4x4 at probability 145. On one side a
            // single border-buffer entry is written as a byte. On the other, sixteen 4x4 entries
            // are each coded with a table picked by their above and left neighbours.
            if (this.boolEncoder.writeBit(isSub4x4, 145)) {
                this.boolEncoder.writeByte(this.getBorderBuffer()[cursor] & 0xff);
            } else {
                int aboveCursor = cursor - this.stride;
                for (int blockY = 0; blockY < 4; ++blockY) {
                    int leftCtx = this.getBorderBuffer()[cursor - 1] & 0xff;
                    for (int blockX = 0; blockX < 4; ++blockX) {
                        byte[] probs = CodingTables.costTable[this.getBorderBuffer()[aboveCursor + blockX] & 0xff][leftCtx];
                        int val = this.getBorderBuffer()[cursor + blockX] & 0xff;
                        // encodeToken returns the value used as the left context for the next
                        // block in the row.
                        leftCtx = this.boolEncoder.encodeToken(val, probs);
                    }
                    // Moves down one 4x4 row: the current row becomes the above row for the next
                    // one.
                    aboveCursor = cursor;
                    cursor += this.stride;
                }
            }
            this.boolEncoder.writeValue(mb.getTimeStamp());
        } while (mbIter.hasNext());
    }

    private void writePartitionSizes() {
        // Every partition except the last stores its size as three little-endian bytes.
        byte[] sizes = new byte[21];
        // Sizes use three bytes, so each must be below 2^24. For example, 70000 (0x011170) becomes
        // 0x70, 0x11, 0x01. The 21-byte array holds up to seven sizes, and with one partition
        // nothing is written.
        BoolEncoder[] parts = this.getPartitionEncoders();
        int idx;
        for (idx = 0; idx < this.partitionCount - 1; ++idx) {
            long partSize = parts[idx].getSize();
            if (partSize >= 16777216) {
                throw new CompressorException("Encode error! Partition overflow");
            }
            sizes[3 * idx] = (byte) (partSize & 0xFF);
            sizes[3 * idx + 1] = (byte) ((partSize >> 8) & 0xFF);
            sizes[3 * idx + 2] = (byte) ((partSize >> 16) & 0xFF);
        }
        this.output.write(sizes, 0, 3 * idx);
    }

    /**
     * Runs the estimation passes to settle quantizers and probabilities, then codes every
     * macroblock for real into the fresh partition encoders. The partitions are finished, and the
     * tuner adjusts the quantizers, at the end.
     */
    private void encodeTokens() {
        CancellationToken cancellation = CancellationTokens.current();
        this.allocatePartitions();
        this.runEncodingLoop();
        RasterImage2 iterator = new RasterImage2(this, 8);
        QuantizerTuner tuner = new QuantizerTuner(iterator);
        Holder holder = new Holder(iterator);
        tuner.resetHistograms();
        do {
            // Cancellation is checked once per macroblock step, and OperationInterruptedException
            // stops the frame.
            if (cancellation.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            CodingContext context = new CodingContext();

            // When the skip flag is off, writeMacroblocks codes no skip bit. A block that
            // Holder.find reports as skippable must then still be coded, so skipBlock is forced to
            // false below.
            boolean includeDc = !this.probState.isFlag();
            int passIterations = this.searchLevel;

            iterator.setSource(null);

            CodingContext[] contextRef = {context};
            boolean skipBlock = holder.find(contextRef, passIterations);

            if (skipBlock && includeDc) {
                skipBlock = false;
            }

            context = contextRef[0];

            if (skipBlock) {
                iterator.skip();
            } else {
                BlockCoder.encodeBlock(context, iterator);
            }

            tuner.accumulateStats();
            iterator.setFastEncode(this.encoderOptions.getFastEncode());

            // The iterator is advanced by 20 before moving on to the next macroblock.
            iterator.advance(8 * 2 + 4);

            iterator.nextRow();
        } while (iterator.hasNext());

        // Passing true makes finishPartitions finish every partition and then adjust the
        // quantizers.
        this.finishPartitions(tuner, true);
    }

    /**
     * Estimates header bits and decides whether skip bits are worth coding. The counter counts
     * macroblocks flagged by Holder.find in encodePass. For example, 40 of 100 gives a mean of 60
     * * 255 / 100 = 153, which is below 250, so the flag turns on and the skip cost plus 2048 is
     * added. 1 of 100 gives 252, so the flag stays off and the estimate is 256.
     */
    private int estimateHeaderBits() {
        int total = this.mbCols * this.mbRows;
        ProbabilityTables probs = this.probState;
        int activeCount = probs.getCounter();
        byte meanProb = (byte) LossyEncoder.scaleToByte(activeCount, total);
        probs.setLastValue(meanProb);
        boolean changedFlag = ((probs.getLastValue()) & 0xFF) < ProbabilityCap;
        probs.setFlag(changedFlag);
        int bits = 256;
        if (probs.isFlag()) {
            int predictionCost = LossyEncoder.blockBitCost(activeCount, total, probs.getLastValue());
            bits += predictionCost;
            bits += 2048;
        }
        return bits;
    }

    /**
     * Chooses, for each of the 4x8x3x11 probabilities, between the current value and one
     * re-estimated from the counts. The choice compares the data cost plus the update flag, where
     * an update also carries a fixed 2048 charge. It returns the flag and update costs and marks
     * the tables ready only when some value actually changed.
     */
    private static int optimizeProbs(ProbabilityTables tables) {
        boolean modified = false;
        int totalBits = 0;
        for (int planeIdx = 0; planeIdx < 4; ++planeIdx) {
            for (int bandIdx = 0; bandIdx < 8; ++bandIdx) {
                for (int ctxIdx = 0; ctxIdx < 3; ++ctxIdx) {
                    for (int probIdx = 0; probIdx < 11; ++probIdx) {
                        long combinedProb = tables.getLongTable()[planeIdx][bandIdx][ctxIdx][probIdx];
                        // Each long packs two 16-bit counts: the low half is the true count and
                        // the next half is the total. For example, 0x00A00028 gives 40 and 160,
                        // and so a new probability of 192.
                        int highCount = (int) (combinedProb & 0xFFFF);
                        int lowCount = (int) ((combinedProb >> 16) & 0xFFFF);
                        int originalProb = CodingTables.lowProbs[planeIdx][bandIdx][ctxIdx][probIdx] & 0xFF;
                        int currentProb = CodingTables.highProbs[planeIdx][bandIdx][ctxIdx][probIdx] & 0xFF;
                        int newProb = LossyEncoder.invertScale(highCount, lowCount);
                        int currentBits = LossyEncoder.blockBitCost(highCount, lowCount, (byte) currentProb);
                        int newBits = LossyEncoder.blockBitCost(highCount, lowCount, (byte) newProb);
                        int oldCost = currentBits + ByteConverter.lookupByteTable(false, (byte) originalProb);
                        // The update flag is priced with the lowProbs entry, a false bit when
                        // keeping the value and a true bit when replacing it.
                        int newCost = newBits + ByteConverter.lookupByteTable(true, (byte) originalProb) + 2048;
                        boolean useNew = oldCost > newCost;
                        totalBits += ByteConverter.lookupByteTable(useNew, (byte) originalProb);
                        if (useNew) {
                            tables.getByteTable()[planeIdx][bandIdx][ctxIdx][probIdx] = (byte) newProb;
                            modified |= newProb != currentProb;
                            totalBits += 2048;
                        } else {
                            tables.getByteTable()[planeIdx][bandIdx][ctxIdx][probIdx] = (byte) currentProb;
                        }
                    }
                }
            }
        }
        tables.setReady(modified);
        return totalBits;
    }

    /**
     * Builds the first partition in a fresh BoolEncoder. After two leading false bits come
     * segmentation, filter flags, the partition count as a 2-bit log2, quantizers, one false bit,
     * the probability updates and the per-macroblock data. writeBitstream needs its size, so it
     * must run first.
     */
    private void writeFrameHeader() {
        this.boolEncoder = new BoolEncoder();
        this.boolEncoder.writeBit(false);
        this.boolEncoder.writeBit(false);
        this.writeSegmentationParams();
        this.writeFrameHeaderFlags();

        int partitionIndex = 0;
        // Counts of 8, 4 and 2 map to 3, 2 and 1, and any other count, including 1, writes 0.
        if (this.partitionCount == 8) {
            partitionIndex = 3;
        } else if (this.partitionCount == 4) {
            partitionIndex = 2;
        } else if (this.partitionCount == 2) {
            partitionIndex = 1;
        }

        this.boolEncoder.writeLiteral(partitionIndex, 2);
        this.writeQuantDeltas();
        this.boolEncoder.writeBit(false);
        this.boolEncoder.writeProbTables(this.probState);
        this.writeMacroblocks();
        this.boolEncoder.finish();
    }

    /**
     * Rounded share of part1 in 255ths. For example, 30 and 10 give (7650 + 20) / 40 = 191. When
     * both are zero the result is 255.
     */
    private static byte ratioToByte(int part1, int part2) {
        int total = part1 + part2;
        int result;
        if (total == 0) {
            result = 255;
        } else {
            result = (255 * part1 + total / 2) / total;
        }

        return (byte) result;
    }

    /**
     * Returns 10 * log10(255^2 * refVariance / variance), or 99 when either input is not positive.
     * In encodePass refVariance is 384 per macroblock, so an average squared error of 65.025 per
     * sample gives a ratio of 1000, which is 30 dB.
     */
    private static double computePsnr(long variance, long refVariance) {
        double psnr;
        if (variance <= 0L || refVariance <= 0L) {
            psnr = 99.0;
        } else {
            double totalSquaredError = 255.0 * 255.0 * refVariance;
            double mse = totalSquaredError / variance;
            psnr = 10.0 * MathUtils.log10(mse);
        }

        return psnr;
    }

    private void initFromSettings() {
        int percent = 100 - this.encoderOptions.getPartitionLimit();
        this.effort = this.encoderOptions.getMethod();
        // Method 6 or more gives 3 search iterations, 5 gives 2, 3 or 4 gives 1 and anything lower
        // gives 0.
        this.searchLevel = this.effort >= 6 ? 3 : (this.effort >= 5 ? 2 : (this.effort >= 3 ? 1 : 0));
        // For example, a partition limit of 0 gives 65536, a limit of 50 gives 16384 and a limit
        // of 100 gives 0. A budget of 0 makes every pass the last one in runEncodingLoop.
        this.sizeBudget = 65536 * percent * percent / 10000;
        this.adaptiveQuant = this.encoderOptions.getTargetSize() > 0 || this.encoderOptions.getTargetPsnr() > 0.0f;

        if (this.encoderOptions.getSharpYuv()) {
            return;
        }
        this.ready = false;
    }

    /**
     * Runs one estimation pass over up to mbLimit macroblocks at the rate controller's current
     * level. It collects header, residual and energy totals and gives the controller either a size
     * estimate or a PSNR. The returned pass size is the residual bits plus the segment-map cost.
     */
    private long encodePass(int effortLevel, int mbLimit, int dcCost, RateController rateController) {
        CancellationToken cancellation = CancellationTokens.current();
        RasterImage2 iterator = new RasterImage2(this, 8);
        Holder holder = new Holder(iterator);
        long headers = 0L;
        long residualBits = 0L;
        long coeffEnergy = 0L;
        long energySpan = 384L * mbLimit;
        // Setting the quality first recomputes the segment quantizers and probabilities and resets
        // the skip counter that this pass refills.
        this.setTargetQuality(rateController.getLevel());
        do {
            if (cancellation.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            CodingContext context = new CodingContext();

            iterator.setSource(null);

            CodingContext[] contextRef = {context};
            boolean includeDc = holder.find(contextRef, effortLevel);
            context = contextRef[0];
            // Counts macroblocks flagged by Holder.find. estimateHeaderBits turns that count into
            // the skip probability.
            if (includeDc) {
                this.probState.setCounter(this.probState.getCounter() + 1);
            }
            BlockCoder.decodeBlock(context, iterator);

            headers += context.getAccumD() + context.getAccumC();
            residualBits += context.getAccumC();
            coeffEnergy += context.getAccumA();

            // Because of the short-circuit, advance is called only when dcCost is zero. dcCost
            // comes from checkInterval, which is zero only when the pass count exceeds 40. A zero
            // result ends the pass with 0, which runEncodingLoop returns at once.
            if (dcCost == 0 && iterator.advance(dcCost) == 0) {
                return 0;
            }
            iterator.nextRow();
            if (!iterator.hasNext()) {
                break;
            }

            --mbLimit;
            if (mbLimit <= 0) {
                break;
            }
        } while (true);
        long passSize = residualBits + this.segmentation.getAboveIndex();
        // For example, a bit total of 2,048,000 plus 1024 shifted right by 11 gives 1000, and
        // adding 30 makes a target of 1030. Without a size target, the controller is fed the PSNR
        // instead.
        if (rateController.isSizeKnown()) {
            // Estimated size in bytes, rounded from the collected bit counts
            rateController.setTarget((headers + this.estimateHeaderBits() + LossyEncoder.optimizeProbs(this.probState)
                    + passSize + 1024L >> 11) + 30L);
        } else {
            rateController.setTarget(LossyEncoder.computePsnr(coeffEnergy, energySpan));
        }
        return passSize;
    }

    /**
     * With force false nothing happens. The only caller passes true, which finishes every active
     * partition before the quantizer adjustment.
     */
    private void finishPartitions(QuantizerTuner tuner, boolean force) {
        if (force) {
            for (int idx = 0; idx < this.partitionCount; ++idx) {
                this.getPartitionEncoders()[idx].finish();
                force = true;
            }
        }
        if (force) {
            tuner.adjustQuantizers();
        }
    }

    /**
     * Replaces the first partitionCount slots with new encoders, and slots beyond them stay null.
     */
    private void allocatePartitions() {
        int total = this.partitionCount;
        for (int idx = 0; idx < total; ++idx) {
            this.getPartitionEncoders()[idx] = new BoolEncoder();
        }
    }

    /**
     * Allocates all per-frame state from the dimensions and options. initFromSettings must run
     * before initSegmentHeader, and clearBorders needs stride and borderBuffer. For example,
     * 100x50 pixels gives 7x4 macroblocks, a stride of 29, a border buffer of 29 * 17 = 493 bytes
     * and a store of 28 + 4 = 32 entries.
     */
    private void initEncoder() {
        boolean filterEnabled = true;
        // Filtering is turned off only when the strength is zero or less and exact mode is off.
        if (this.encoderOptions.getFilterStrength() <= 0 && !this.encoderOptions.getExactMode()) {
            filterEnabled = false;
        }
        this.partitionEncoders = new BoolEncoder[8];
        int segmentCount = 4;
        this.segments = new ModelContext[segmentCount];

        IntMath.fill(this.getSegments(), null, true);
        int partitionBits = this.encoderOptions.getPartitions();
        // For example, a partitions setting of 3 gives 8 partitions. Values above 3 would overrun
        // the eight-slot encoder array.
        this.partitionCount = 1 << partitionBits;

        int macroblockSize = 16;

        this.mbCols = (this.width + macroblockSize - 1) >> 4;
        this.mbRows = (this.height + macroblockSize - 1) >> 4;

        int totalWidth = macroblockSize * this.mbCols;
        this.stride = 1 + 4 * this.mbCols;

        int borderHeight = 1 + 4 * this.mbRows;

        int macroblockCount = this.mbCols * this.mbRows;

        // The store gets one extra entry per macroblock row.
        macroblockCount += this.mbRows;

        this.macroblocks = this.createMacroblockStore(macroblockCount);
        this.borderBuffer = new byte[this.stride * borderHeight];
        this.blockSums = new long[this.mbCols + 1];

        if (this.encoderOptions.getExactMode()) {
            this.quantWeights = new double[4][];
            int rowCount = this.getQuantWeights().length;
            for (int idx = 0; idx < rowCount; ++idx) {
                this.getQuantWeights()[idx] = new double[16 * 4];
            }
        }

        this.coeffBuffer = new byte[2 * totalWidth];
        this.rowBuffer = new byte[totalWidth];

        // An enabled simple filter gives 0, an enabled normal filter gives 1 and a disabled filter
        // gives 2. writeKeyFrameHeader shifts this value into its first byte.
        this.filterType = filterEnabled ? (this.encoderOptions.getFilterSimple() ? 0 : 1) : 2;
        this.outputSize = 0;

        this.initFromSettings();
        this.rateControl = new DateValueFunction();
        this.probState = new ProbabilityTables();
        this.initSegmentHeader();
        this.initFrameHeader();
        this.clearBorders();
    }

    /**
     * Uses the pooled MacroblockArray when the pool asks for it. Otherwise it tries a plain array,
     * and if that allocation runs out of memory it falls back to the pooled store.
     */
    private Buffer<MacroblockInfo> createMacroblockStore(int size) {
        if (this.settings.usesPool()) {
            return new MacroblockArray(size, this.settings);
        }
        Buffer<MacroblockInfo> result;
        try {
            MacroblockInfo[] array = new MacroblockInfo[size];

            IntMath.fill(array, null, true);
            result = ObjectArrayAdapter.wrap(array);
        } catch (OutOfMemoryError ignored) {
            result = new MacroblockArray(size, this.settings);
        }

        return result;
    }

    /**
     * Writes the simple-filter bit, a 6-bit filter level and a 3-bit sharpness. When deltaValue is
     * zero, only one more false bit follows. Otherwise two true bits lead a 4-bit zero, the 6-bit
     * signed delta and a 3-bit zero.
     */
    private void writeFrameHeaderFlags() {
        boolean hasFilter = this.frameHeader.getDeltaValue() != 0;


        this.boolEncoder.writeBit(this.frameHeader.isSimple());
        this.boolEncoder.writeLiteral(this.frameHeader.getFilterLevel() & 0xFF, 6);

        this.boolEncoder.writeLiteral(this.frameHeader.getSharpness() & 0xFF, 3);

        if (this.boolEncoder.writeBit(hasFilter)) {
            hasFilter = this.frameHeader.getDeltaValue() != 0;
            if (this.boolEncoder.writeBit(hasFilter)) {
                this.boolEncoder.writeLiteral(0, 4);
                this.boolEncoder.writeSigned(this.frameHeader.getDeltaValue(), 6);
                this.boolEncoder.writeLiteral(0, 3);
            }
        }
    }

    private void writeQuantDeltas() {
        this.boolEncoder.writeLiteral(this.baseQuantIndex, 7);
        this.boolEncoder.writeSigned(this.yDcDelta, 4);
        this.boolEncoder.writeSigned(this.y2DcDelta, 4);
        this.boolEncoder.writeSigned(this.y2AcDelta, 4);
        this.boolEncoder.writeSigned(this.uvDcDelta, 4);
        this.boolEncoder.writeSigned(this.uvAcDelta, 4);
    }

    /**
     * With one segment, only a single false bit is written. Otherwise the map-update bit follows
     * skipFlag, two true bits lead the four 7-bit quantizer levels and four 6-bit filter levels,
     * and, when the map is updated, each of the three markers is written. A marker of 255 costs
     * only its presence bit.
     */
    private void writeSegmentationParams() {
        if (this.boolEncoder.writeBit(this.segmentation.getLeftIndex() > 1)) {
            this.boolEncoder.writeBit(this.segmentation.isSkipFlag());
            if (this.boolEncoder.writeBit(true)) {
                this.boolEncoder.writeBit(true);
                ModelContext[] segmentArray = this.getSegments();
                for (int idx = 0; idx < 4; idx++) {
                    this.boolEncoder.writeSigned(segmentArray[idx].getStepX(), 7);
                }
                for (int idx = 0; idx < 4; idx++) {
                    this.boolEncoder.writeSigned(segmentArray[idx].getStepY(), 6);
                }
            }

            if (this.segmentation.isSkipFlag()) {
                byte[] markers = this.probState.getMarkers();
                for (int idx = 0; idx < 3; idx++) {
                    boolean written = (markers[idx] & 0xFF) != 0xFF;
                    written = this.boolEncoder.writeBit(written);
                    if (written) {
                        this.boolEncoder.writeLiteral(markers[idx] & 0xFF, 8);
                    }
                }
            }
        }
    }

    /**
     * Maps x below 0.75 to x * 2/3 and other values to 2x - 1, then takes the cube root. Both
     * branches give 0.5 at 0.75, so 0.75 maps to about 0.794 and 0.6 maps to the cube root of 0.4,
     * about 0.737.
     */
    private static double linearToGamma(double value) {
        double threshold = 3.0 / 4.0;
        double scaledValue = (value < threshold ? value * (2.0 / 3.0) : 2.0 * value - 1.0);
        double gamma = 1.0 / 3.0;
        return MathUtils.pow(scaledValue, gamma);
    }

    /**
     * The exponent is 0.9 below level 0.3 and 0.4 above 0.85, falling linearly by 10/11 per unit
     * between them. Both ends meet, for example 0.9 - 0.55 * 10/11 = 0.4. Level 0.5 gives an
     * exponent of about 0.718.
     */
    private static double gammaCurve(double value, double level) {
        double gammaFactor;
        if (level > 0.85) {
            gammaFactor = 0.4;
        } else if (level < 0.3) {
            gammaFactor = 0.9;
        } else {
            gammaFactor = 0.9 + (-0.9090909090909091) * (level - 0.3);
        }
        return MathUtils.pow(value, gammaFactor);
    }

    private void clearBorders() {
        // For example, with stride 29 the first loop zeroes indices 28 to 56, and the second
        // zeroes indices 1, 30, 59 and so on, one per 4x4 row.
        int baseIndex = 1 + this.stride;
        int startX = baseIndex - 1;
        int startY = baseIndex - this.stride;

        int width4 = 4 * this.mbCols;
        int height4 = 4 * this.mbRows;

        byte[] borders = this.getBorderBuffer();
        for (int dx = -1; dx < width4; ++dx) {
            borders[startX + dx] = (byte) 0;
        }

        for (int dy = 0; dy < height4; ++dy) {
            borders[startY + dy * this.stride] = (byte) 0;
        }

        this.getBlockSums()[0] = 0L;
    }

    /**
     * Starts with the simple bit set and zero level, sharpness and delta. computeSegmentLevels
     * later overwrites the level, simple bit and sharpness.
     */
    private void initFrameHeader() {
        FrameHeader header = new FrameHeader();
        this.frameHeader = header;

        header.setSimple(true);
        header.setFilterLevel((byte) 0);
        header.setSharpness((byte) 0);
        header.setDeltaValue(0);
    }

    private void initSegmentHeader() {
        this.segmentation = new BlockContext();

        // The configured segment count becomes the active count. Segment-id coding starts on
        // whenever more than one segment is used.
        this.segmentation.setLeftIndex(this.encoderOptions.getSegments());
        this.segmentation.setAboveIndex(0);
        this.segmentation.setSkipFlag(this.segmentation.getLeftIndex() > 1);
    }

    /**
     * Rebuilds token costs if the probabilities changed and resets the skip counter for the next
     * pass.
     */
    private void finalizeProbs() {
        ProbabilityTables tables = this.probState;
        buildProbTables(tables);
        tables.setCounter(0);
    }

    /**
     * Zeroes the packed token counts once before the estimation passes start.
     */
    private void clearCounters() {
        long[][][][] longTable = this.probState.getLongTable();
        int prob1Length = longTable.length;

        for (int idx1 = 0; idx1 < prob1Length; ++idx1) {
            long[][][] tier1Array = longTable[idx1];

            for (long[][] tier2Array : tier1Array) {
                for (long[] tier3Array : tier2Array) {
                    Arrays.fill(tier3Array, 0L);
                }
            }
        }
    }

    /**
     * Two segments count as the same when both their quantizer (stepX) and filter (stepY) levels
     * match.
     */
    private static boolean sameSegment(ModelContext ctx1, ModelContext ctx2) {
        boolean stepXEquals = ctx1.getStepX() == ctx2.getStepX();
        boolean stepYEquals = ctx1.getStepY() == ctx2.getStepY();
        return stepXEquals && stepYEquals;
    }

    /**
     * Clamps the level to 0..100, then recomputes quantizers, the segment statistics that depend
     * on the merged ids, and the probability tables, in that order.
     */
    private void setTargetQuality(double levelParam) {
        double clampedLevel = IntMath.clamp(levelParam, 0.0, 100.0);
        this.applyQuality(clampedLevel);
        this.computeSegmentStats();
        this.finalizeProbs();
    }

    private void applyQuality(double levelParam) {
        int activeSegments = this.segmentation.getLeftIndex();

        // For example, an SNS strength of 50 gives 0.9 * 0.5 / 128, about 0.00352.
        double snsFactor = 0.9 * this.encoderOptions.getSnsStrength() / 100.0 / 128.0;
        double normalizedLevel = levelParam / 100.0;
        double scaledLevel;

        if (this.encoderOptions.getAlphaPremultiplied()) {
            double alphaNorm = this.alphaLevel / 255.0;
            scaledLevel = gammaCurve(normalizedLevel, alphaNorm);
        } else {
            scaledLevel = linearToGamma(normalizedLevel);
        }

        // Each active segment's step is 127 * (1 - g^e), clamped to 0..127, where e shrinks as
        // offsetX grows. For example, level 75 gives g about 0.794. With offsetX 0 the step is
        // about 26. With offsetX 128 at strength 50, e is 0.55 and the step is about 15.
        for (int i = 0; i < activeSegments; ++i) {
            double expCoeff = 1.0 - (this.getSegments()[i].getOffsetX() * snsFactor);
            double scaled = 1.0 - MathUtils.pow(scaledLevel, expCoeff);
            double mapped = 127.0 * scaled;
            this.getSegments()[i].setStepX(IntMath.clamp(TypeConverter.toInt32(mapped), 0, 127));
        }

        this.baseQuantIndex = this.getSegments()[0].getStepX();

        // Inactive segments reuse the base index, so every one of the four contexts holds a valid
        // step.
        for (int i = activeSegments; i < 4; ++i) {
            this.getSegments()[i].setStepX(this.baseQuantIndex);
        }

        // For example, brightness 120 at strength 50 gives 56 * 10 / 70 = 8, then 8 * 50 / 100 =
        // 4, which is inside -4..6. The UV DC delta is -4 * 50 / 100 = -2.
        int spread = this.brightnessLevel - 64;
        int adjustment = spread * 10 / 70;
        adjustment *= this.encoderOptions.getSnsStrength();
        adjustment /= 100;

        int minAdjust = -4;
        int maxAdjust = 6;
        int delta = IntMath.clamp(adjustment, minAdjust, maxAdjust);

        int strength = this.encoderOptions.getSnsStrength();
        int dcValue = -4 * strength / 100;
        int dcAdjust = IntMath.clamp(dcValue, -15, 15);

        this.yDcDelta = 0;
        this.y2DcDelta = 0;
        this.y2AcDelta = 0;
        this.uvDcDelta = dcAdjust;
        this.uvAcDelta = delta;

        // Filter levels must be set before merging, because sameSegment compares both stepX and
        // stepY.
        this.computeSegmentLevels();

        if (activeSegments > 1) {
            this.mergeSegments();
        }

        this.computeSegmentTables();
    }

    /**
     * Counts macroblocks per segment id, so each id must be 0 to 3. With several segments it
     * derives the three tree markers and prices the segment map. For example, counts {30, 10, 0,
     * 0} give markers 255, 191 and 255. Since 191 is not 255, the map is coded.
     */
    private void computeSegmentStats() {
        int[] cbpHistogram = new int[4];
        int mbTotal = this.mbCols * this.mbRows;

        for (int entry = 0; entry < mbTotal; ++entry) {
            int cbpValue = this.macroblocks.get(entry).getCbpChroma() & 0xFF;
            cbpHistogram[cbpValue]++;
        }

        if (this.segmentation.getLeftIndex() > 1) {
            byte[] markers = this.probState.getMarkers();

            int leftCount = cbpHistogram[0] + cbpHistogram[1];
            int rightCount = cbpHistogram[2] + cbpHistogram[3];
            markers[0] = LossyEncoder.ratioToByte(leftCount, rightCount);

            markers[1] = LossyEncoder.ratioToByte(cbpHistogram[0], cbpHistogram[1]);

            markers[2] = LossyEncoder.ratioToByte(cbpHistogram[2], cbpHistogram[3]);

            this.segmentation.setSkipFlag(markers[0] != ((byte) 255) || markers[1] != ((byte) 255) || markers[2] != ((byte) 255));

            int zeroCountLeft = cbpHistogram[0];
            int zeroCountRight = cbpHistogram[1];

            // Ids 0 and 1 take a false bit on markers[0] and are then split by markers[1]. Ids 2
            // and 3 take a true bit and are split by markers[2].
            int calcLeft = zeroCountLeft * (ByteConverter.lookupByteTable(false, markers[0]) + ByteConverter.lookupByteTable(false, markers[1]));
            int calcRight = zeroCountRight * (ByteConverter.lookupByteTable(false, markers[0]) + ByteConverter.lookupByteTable(true, markers[1]));

            int oneCountLeft = cbpHistogram[2];
            int oneCountRight = cbpHistogram[3];

            calcLeft += oneCountLeft * (ByteConverter.lookupByteTable(true, markers[0]) + ByteConverter.lookupByteTable(false, markers[2]));
            calcRight += oneCountRight * (ByteConverter.lookupByteTable(true, markers[0]) + ByteConverter.lookupByteTable(true, markers[2]));

            int totalCost = calcLeft + calcRight;

            // This cost is added to the pass size in encodePass.
            this.segmentation.setAboveIndex(totalCost);
        } else {
            this.segmentation.setSkipFlag(false);
            this.segmentation.setAboveIndex(0);
        }
    }

    /**
     * Sets each segment's filter level to 5 * strength * quantLookup(sharpness, ac / 4) / (256 +
     * offsetY). Results below 2 become 0, and the cap is 63. For example, strength 60, a lookup of
     * 20 and offsetY 44 give 6000 / 300 = 20.
     */
    private void computeSegmentLevels() {
        int strength = this.encoderOptions.getFilterStrength();
        int baseScale = 5 * strength;

        FrameHeader header = this.frameHeader;
        // Sharpness is read before this method overwrites it at the end, so the first call uses
        // the 0 set by initFrameHeader.
        int baseLevel = this.frameHeader.getSharpness() & 0xFF;

        for (int i = 0; i < 4; ++i) {
            ModelContext ctx = this.getSegments()[i];
            int levelX = ctx.getStepX();
            int clampedX = IntMath.clamp(levelX, 0, 127);

            int acTableVal = CodingTables.acTable[clampedX] >> 2;

            int lookedUp = QuantizerTuner.quantLookup(baseLevel, acTableVal);

            int yLevel = ctx.getOffsetY();
            int scaledLevel = baseScale * lookedUp;
            int normalized = scaledLevel / (256 + yLevel);

            int finalLevel;
            if (normalized < 2) {
                finalLevel = 0;
            } else {
                finalLevel = Math.min(normalized, 63);
            }

            ctx.setStepY(finalLevel);
        }

        // Segment 0's level becomes the frame-wide filter level written in the header.
        header.setFilterLevel((byte) this.getSegments()[0].getStepY());

        header.setSimple(!this.encoderOptions.getFilterSimple());
        header.setSharpness((byte) this.encoderOptions.getFilterSharpness());
    }

    /**
     * Fills each active segment's three quantizer pairs from the DC and AC tables, shifted by the
     * matching deltas. It then derives the remaining fields from the squared totals. For example,
     * a primary total of 40 gives shift 37, countY 12, limitY 1400 and, at SNS 50, biasY 62.
     */
    private void computeSegmentTables() {
        int autoLevel = 4;
        // The SNS-based bias applies only at effort 4 or more. Below that it is 0.
        int snsStrength = this.effort >= autoLevel ? this.encoderOptions.getSnsStrength() : 0;
        int activeSegments = this.segmentation.getLeftIndex();

        for (int i = 0; i < activeSegments; ++i) {
            ModelContext ctx = this.getSegments()[i];
            int stepX = ctx.getStepX();

            short[] primaryWeights = ctx.getPrimaryModel().getWeights();
            primaryWeights[0] = (short) (CodingTables.dcTable[IntMath.clamp((double) stepX + this.yDcDelta, 0, 127)] & 0xFF);
            primaryWeights[1] = CodingTables.acTable[IntMath.clamp(stepX, 0, 127)];

            short[] secondaryScales = ctx.getSecondaryModel().getScales();
            int secondaryDcValue = CodingTables.dcTable[IntMath.clamp((double) stepX + this.y2DcDelta, 0, 127)] & 0xFF;
            // The secondary DC entry is twice the table value.
            secondaryDcValue *= 2;
            secondaryScales[0] = (short) secondaryDcValue;
            secondaryScales[1] = CodingTables.y2AcTable[IntMath.clamp((double) stepX + this.y2AcDelta, 0, 127)];

            short[] tertiaryOffsets = ctx.getTertiaryModel().getOffsets();
            // The tertiary DC index is clamped to 117 rather than 127.
            tertiaryOffsets[0] = (short) (CodingTables.dcTable[IntMath.clamp((double) stepX + this.uvDcDelta, 0, 117)] & 0xFF);
            tertiaryOffsets[1] = CodingTables.acTable[IntMath.clamp((double) stepX + this.uvAcDelta, 0, 127)];

            int primarySum = ctx.getPrimaryModel().computeTotal(0);
            int secondarySum = ctx.getSecondaryModel().computeTotal(1);
            int tertiarySum = ctx.getTertiaryModel().computeTotal(2);

            ctx.setShift(3 * primarySum * primarySum >> 7);
            ctx.setScaleY(3 * secondarySum * secondarySum);
            ctx.setCountX(3 * tertiarySum * tertiarySum >> 6);
            ctx.setCountY(primarySum * primarySum >> 7);
            ctx.setLimitY(7 * primarySum * primarySum >> 3);
            ctx.setLimitX(secondarySum * secondarySum >> 2);
            ctx.setScaleX(tertiarySum * tertiarySum << 1);
            ctx.setBiasY(snsStrength * primarySum >> 5);
            ctx.setSizeY(10 * primaryWeights[0]);
            ctx.setSizeX(0);
        }
    }

    /**
     * Removes duplicate segments. Unique contexts are compacted to the front, each old id is
     * mapped to its first equal, macroblock ids are rewritten and the count is lowered. For
     * example, pairs A, A, B, A map to ids 0, 0, 1, 0, and the count becomes 2.
     */
    private void mergeSegments() {
        int[] newIds = new int[]{0, 1, 2, 3};
        int activeSegments = this.segmentation.getLeftIndex();
        int uniqueCount = 1;
        ModelContext[] contextArray = this.getSegments();

        for (int i = 1; i < activeSegments; ++i) {
            ModelContext currentCtx = contextArray[i];
            boolean merged = false;
            int j = 0;

            for (int limit = uniqueCount; j < limit; ++j) {
                ModelContext otherCtx = contextArray[j];
                if (LossyEncoder.sameSegment(currentCtx, otherCtx)) {
                    merged = true;
                    break;
                }
            }

            // When no earlier match is found, j equals uniqueCount, which is the slot this context
            // is about to take.
            newIds[i] = j;

            if (!merged) {
                if (uniqueCount != i) {
                    contextArray[uniqueCount] = contextArray[i];
                }
                ++uniqueCount;
            }
        }

        if (uniqueCount < activeSegments) {
            int macroblockTotal = this.mbCols * this.mbRows;
            while (macroblockTotal-- > 0) {
                MacroblockInfo mb = this.macroblocks.get(macroblockTotal);
                int currentSegment = mb.getCbpChroma() & 0xFF;
                mb.setCbpChroma((byte) newIds[currentSegment]);
            }

            this.segmentation.setLeftIndex(uniqueCount);

            // The freed tail slots point at the last unique context, so any index up to 3 still
            // finds a context.
            for (int updateIdx = uniqueCount; updateIdx < activeSegments; ++updateIdx) {
                contextArray[updateIdx] = contextArray[uniqueCount - 1];
            }
        }
    }

    /**
     * Runs estimation passes until the rate controller is close enough, the passes run out or the
     * size budget is spent. It then settles the probability tables and returns outputSize. A zero
     * pass size ends it early with 0. The pass count must be nonzero, because it divides
     * checkInterval.
     */
    private int runEncodingLoop() {
        int roughTarget;
        int checkInterval;

        // Effort 0 or 3 without a quality target starts in rough mode, which samples only part of
        // the frame.
        if (this.effort == 0 || this.effort == 3) {
            if (!this.adaptiveQuant) {
                roughTarget = 1;
            } else {
                roughTarget = 0;
            }
        } else {
            roughTarget = 0;
        }

        int passes = this.encoderOptions.getPasses();
        int baseInterval = 20;
        int halfPasses = passes / 2;
        int totalInterval = baseInterval + halfPasses;
        // For example, 1 pass gives 20, 10 passes give 25 / 10 = 2, and 41 or more passes give 0.
        checkInterval = totalInterval / passes;

        int bestIndex;
        if (this.effort >= 3 || this.adaptiveQuant) {
            bestIndex = 1;
        } else {
            bestIndex = 0;
        }

        int totalMacroblocks = this.mbCols * this.mbRows;
        RateController rc = new RateController();
        rc.start(this.encoderOptions.copy());
        this.clearCounters();

        if (roughTarget != 0) {
            if (this.effort == 3) {
                // For example, at effort 3, 1000 macroblocks sample 500 and small frames sample
                // 100. At effort 0 they sample 250 and 50.
                int approxCount = totalMacroblocks > 200 ? totalMacroblocks >> 1 : 100;
                totalMacroblocks = approxCount;
            } else {
                int shiftCount = totalMacroblocks > 200 ? totalMacroblocks >> 2 : 50;
                totalMacroblocks = shiftCount;
            }
        }

        while (passes-- > 0) {
            double absDelta = MathUtils.abs(rc.getDelta());

            // This pass will be the last when the controller is already close, the count has run
            // out or the budget is zero.
            if (absDelta <= MinDistortionRatio || passes == 0 || this.sizeBudget == 0) {
                roughTarget = 1;
            } else {
                roughTarget = 0;
            }

            long lastSize = this.encodePass(bestIndex, totalMacroblocks, checkInterval, rc);

            if (lastSize == 0L) {
                return 0;
            }

            // Raising passes undoes the loop decrement, so an oversized pass is repeated with half
            // the budget without using up a pass.
            if (this.sizeBudget > 0 && lastSize > SizeLimitBits) {
                ++passes;
                this.sizeBudget >>= 1;
                continue;
            }

            if (roughTarget != 0) {
                break;
            }

            // Without a quality target the level never changes, so further passes repeat at the
            // same level until the count runs out.
            if (!this.adaptiveQuant) {
                continue;
            }

            rc.nextLevel();

            double currentDelta = MathUtils.abs(rc.getDelta());
            if (currentDelta <= MinDistortionRatio) {
                break;
            }
        }

        // encodePass updates header and probability estimates only when it has a size target. This
        // branch covers the other cases before the final cost tables are built.
        if (!this.adaptiveQuant || !rc.isSizeKnown()) {
            this.estimateHeaderBits();
            LossyEncoder.optimizeProbs(this.probState);
        }

        LossyEncoder.buildProbTables(this.probState);

        return this.outputSize;
    }

    /**
     * Walks the token's bit mask from indexTable and adds the cost of each listed bit at
     * consecutive probabilities from index 2. For example, mask 0b101 with values 0b100 costs a
     * false bit at probs[2] and a true bit at probs[4], skipping probs[3].
     */
    private static int tokenCost(int token, byte[] probs) {
        int bits = CodingTables.indexTable[token - 1][0];
        int lastBit = CodingTables.indexTable[token - 1][1];
        int cost = 0;
        int probIdx = 2;

        while (bits != 0) {
            if ((bits & 1) != 0) {
                boolean isLast = (lastBit & 1) != 0;
                int addition = ByteConverter.lookupByteTable(isLast, probs[probIdx]);
                cost += addition;
            }
            lastBit >>= 1;
            bits >>= 1;
            ++probIdx;
        }
        return cost;
    }

    private void setOutput(Stream stream, WebPEncoderSettings targetOptions) {
        this.output = stream;
        targetOptions.copyTo(this.encoderOptions);
    }

    /**
     * Writes the whole file body. The first partition is built first because its size enters the
     * chunk length. For example, 500 header bytes and partitions of 1200 and 800 give 10 + 500 + 3
     * + 2000 = 2513, which is odd, so one pad byte is added and 2514 is written.
     */
    private int writeBitstream(boolean extendMode) {
        this.writeFrameHeader();

        // Ten bytes are the key-frame header from writeKeyFrameHeader, plus three bytes for each
        // partition size except the last.
        long partitionBits = 10 + this.boolEncoder.getSize() + 3 * (this.partitionCount - 1);

        int idx = 0;
        long totalBytes = partitionBits;
        while (idx < this.partitionCount) {
            totalBytes += this.getPartitionEncoders()[idx].getSize();
            idx++;
        }

        long padding = totalBytes & 1;
        long paddedLength = totalBytes + padding;

        // Any alpha chunks come before the main chunk.
        this.writeAlphaHeader(extendMode);

        // The chunk tag is written big-endian so its four bytes appear in order.
        byte[] chunkMarker = ByteConverter.toInt32BigEndianBytes(1448097824);
        this.output.write(chunkMarker, 0, 4);

        byte[] sizeBytes = ByteConverter.toInt32LittleEndianBytes((int) paddedLength);
        this.output.write(sizeBytes, 0, 4);

        byte[] rawData = this.boolEncoder.getBytes();
        this.writeKeyFrameHeader(rawData.length);

        this.output.write(rawData, 0, rawData.length);

        this.writePartitionSizes();

        int k = 0;
        while (k < this.partitionCount) {
            byte[] partitionData = this.getPartitionEncoders()[k].getBytes();
            int length = partitionData.length;
            if (length != 0) {
                this.output.write(partitionData, 0, length);
            }

            k++;
        }

        if (padding != 0) {
            byte[] zero = new byte[]{0};
            this.output.write(zero, 0, 1);
        }

        return 1;
    }

    /**
     * Writes nothing without alpha. In extended mode it first writes a 10-byte header chunk: a
     * 4-byte flags value of 16, then width - 1 and height - 1 in three little-endian bytes each.
     * For example, width 100 gives 0x63, 0x00, 0x00. The alpha chunk then follows, padded to an
     * even length.
     */
    private void writeAlphaHeader(boolean write) {
        if (!this.alphaEnabled) {
            return;
        }

        int width = 16;

        if (write) {
            this.output.write(
                    ByteConverter.toInt32BigEndianBytes(1448097880), 0, 4);

            this.output.write(
                    ByteConverter.toInt32LittleEndianBytes(10), 0, 4);

            this.output.write(
                    ByteConverter.toInt32LittleEndianBytes(width), 0, 4);

            this.output.write(
                    ByteConverter.toInt32LittleEndianBytes(this.frameInfo.getWidth() - 1), 0, 3);

            this.output.write(
                    ByteConverter.toInt32LittleEndianBytes(this.frameInfo.getHeight() - 1), 0, 3);
        }

        this.output.write(
                ByteConverter.toInt32BigEndianBytes(1095520328), 0, 4);

        this.output.write(
                ByteConverter.toInt32LittleEndianBytes((int) this.frameLength), 0, 4);

        this.output.write(this.frameData, 0, this.frameData.length);

        boolean isOdd = (this.frameLength & 1) != 0;
        if (isOdd) {
            this.output.write(new byte[]{0}, 0, 1);
        }
    }

    /**
     * Packs 0x10, filterType << 1 and payloadLength << 5 into three little-endian bytes, so
     * payloadLength fits only below 2^19. For example, filterType 1 and length 500 give 0x3E92,
     * written as 0x92, 0x3E, 0x00. Three fixed bytes follow, then the width and height as 16-bit
     * little-endian values.
     */
    private void writeKeyFrameHeader(long payloadLength) {
        byte[] header = new byte[10];
        int offset = 0;

        long bitSize = 0x10 | ((long) this.filterType << 1) | (payloadLength << 5);
        header[0] = (byte) (bitSize & 0xFF);
        header[offset + 1] = (byte) ((bitSize >> 8) & 0xFF);
        header[offset + 2] = (byte) ((bitSize >> 16) & 0xFF);

        header[offset + 3] = (byte) 0x9D;
        header[offset + 4] = (byte) 0x01;
        header[offset + 5] = (byte) 0x2A;

        ImageBuffer imageBuffer = this.frameInfo;
        int frameWidth = imageBuffer.getWidth();

        header[offset + 6] = (byte) (frameWidth & 0xFF);
        header[offset + 7] = (byte) (frameWidth >> 8);
        int frameHeight = imageBuffer.getHeight();

        header[offset + 8] = (byte) (frameHeight & 0xFF);
        header[offset + 9] = (byte) (frameHeight >> 8);

        this.output.write(header, 0, header.length);
    }
}
