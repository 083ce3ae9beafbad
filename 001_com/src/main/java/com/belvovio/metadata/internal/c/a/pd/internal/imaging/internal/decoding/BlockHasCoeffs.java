/*
 * Decodes one VP8 lossy frame per decodeFrame call into planar Y, U and V buffers, keeping the
 * probability, quantizer, segmentation and reference-frame state that later interframes depend on.
 * readFrameHeader parses the tag bytes and the first boolean-coded partition, which holds
 * segmentation, loop filter, quantizer and probability updates, and opens one ArithmeticDecoder
 * per token partition. decodeFrame then chooses the output and reference buffers, and
 * decodeAllRows walks the macroblock rows. For each macroblock, decodeRow reads modes from
 * headerDecoder and residual tokens from that row's partition decoder, then adds the
 * inverse-transformed coefficients to the prediction. It also records a filter strength that
 * filterRow applies once the row is complete. The constructor must run first, then decodeFrame
 * once per frame, and dispose only after a frame header has been read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BigEndianCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BitReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.WebpFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8.FilterTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8.PlanarImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.MemoryBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;

import java.util.Arrays;

/**
 * Owns all decoding state. Fields marked final live for the whole decoder, while the macroblock
 * buffers, context arrays and reconstructor are rebuilt for each frame header.
 */
public class BlockHasCoeffs implements Disposable {
    private final PredictionTables idctWriter;
    /**
     * Up to eight token decoders; only the first partitionCount slots are filled. A row uses slot
     * row & (partitionCount - 1), which works because readPartitions makes partitionCount a power
     * of two.
     */
    private final ArithmeticDecoder[] partitionDecoders = new ArithmeticDecoder[8];
    private final FilterParams frameHeader = new FilterParams();
    /**
     * Slot 0 is the buffer the last decoded frame went into when no output buffer was supplied;
     * slots 1 to 3 are the references that interframes and the refFrameSet selection read from.
     */
    private final PlanarImageBuffer[] refFrames = new PlanarImageBuffer[4];
    /**
     * Pool of five distinct buffers. acquireFreeFrame hands out one that no refFrames slot
     * currently points at.
     */
    private final PlanarImageBuffer[] freeFrames = new PlanarImageBuffer[5];
    /**
     * Subblock-mode context of the left neighbour, one byte per subblock row. decodeRow and
     * predictFromReference reset it to 2 at the start of each row.
     */
    private final byte[] leftNonzeroCtx = new byte[4];
    private final LoopFilterParams loopFilterState = new LoopFilterParams();
    private final PlanarImageBuffer[] refFrameSet = new PlanarImageBuffer[4];
    /**
     * Index 0 is the live probability set that the header updates and all decoding reads. When
     * entropyRefresh is 0, index 1 is made to point at the same object, not a copy.
     */
    private final MacroBlockInfo[] probTables = new MacroBlockInfo[2];
    /**
     * One dequantization set per segment id 0 to 3, filled by readQuantizers and picked in
     * readResiduals by the macroblock's segment.
     */
    private final CoeffHistory[] dequantFactors = new CoeffHistory[4];
    /**
     * Per-reference usage counts, indexed by refIndex minus 1, that readMacroblockHeader
     * increments. reconstructBlock compares them to decide whether to prefetch reference pixels.
     */
    private final int[] modeCounts = new int[3];
    private final DecoderState segmentation = new DecoderState();
    private final byte[] scratchBytes = new byte[4];
    /**
     * Upper motion-vector bounds (x for columns, y for rows) in quarter-pixel units. Each
     * macroblock step moves them down by 64, so they stay relative to the current macroblock and
     * allow at most one macroblock beyond the frame.
     */
    private final IntPoint mvBoundsX = IntPoint.zero();
    /**
     * Lower motion-vector bounds, paired with mvBoundsX. Both start at -64 and drop by 64 per
     * column or row.
     */
    private final IntPoint mvBoundsY = IntPoint.zero();
    private final MemoryScope allocator;
    private BitReader dataStream;
    private byte colorSpace;
    private PlanarImageBuffer currentFrame;
    private boolean loopFilterEnabled;
    private int height;
    private WebpFrameHeader headerReader;
    /**
     * Above subblock-mode context, four bytes per macroblock column. It is used only in the
     * single-partition layout and set to 2 across the board on keyframes.
     */
    private byte[] aboveRowCtx;
    private boolean keyFrame;
    private int horizScale;
    private ArrayAccessor<MacroBlock> mbInfoPrev;
    private ArrayAccessor<MacroBlock> mbInfo;
    private short mbRows;
    private boolean multiPartition;
    private boolean hasIntraProb;
    private short mbCols;
    private int partitionCount;
    private MacroblockReconstructor reconstructor;
    private PlanarImageBuffer previousFrame;
    private byte profile;
    private ArithmeticDecoder headerDecoder;
    /**
     * One 32-byte buffer per column plus one. Bytes 0 to 15 hold the luma bottom row of a
     * macroblock, 16 to 23 the U row and 24 to 31 the V row, as written by fetchPredictionEdges.
     */
    private byte[][] edgeBuffers;
    /**
     * Per-column nonzero flags that persist from row to row: indexes 0 to 3 for luma columns, 4 to
     * 7 for chroma and 8 for the DC block. readResiduals pairs them with the per-row flags in
     * mbModes.getHeader().
     */
    private byte[][] nonzeroCtx;
    /**
     * Result of readRefFrame. The value -1 keeps refFrames[3] in refFrameSet[3]; any other value
     * selects that refFrames slot instead. goldenRefIndex plays the same role for slot 2.
     */
    private int altRefIndex;
    private int goldenRefIndex;
    /**
     * Nonzero makes refFrameSet[1] the frame decoded just before this one, rather than
     * refFrames[1]. Keyframes always set it.
     */
    private int refSignBias;
    private int entropyRefresh;
    private int vertScale;
    private int width;
    private ContextTables mbModes;

    public BlockHasCoeffs(BitReader dataStream, WebpFrameHeader frameHeader, MemoryScope allocator) {
        // The allocator is stored before anything else because the prediction tables, the frame
        // buffers and every buffer made in initState are created through it.
        this.allocator = allocator;
        idctWriter = new PredictionTables(allocator);
        currentFrame = new PlanarImageBuffer(allocator);
        // Only stores the stream and header and allocates tables and pools; no bytes are read
        // until decodeFrame.
        initState(frameHeader, dataStream);
    }

    // Packs both motion vector components into a single int.
    public static int packRange(IntPoint v) {
        // x supplies bytes 0 and 1 and y supplies bytes 2 and 3 of the result. splitModeFor only
        // compares packed values with each other and with 0, and setMvFromInt undoes the split.
        byte[] start = ByteConverter.toBytes(v.x);
        byte[] end = ByteConverter.toBytes(v.y);
        start[2] = end[0];
        start[3] = end[1];
        return ByteConverter.toInt(start, 0);
    }

    @Override
    public final void dispose() {
        // The macroblock buffers are disposed only when they implement Disposable. A plain array
        // wrapped by ArrayBase may not, while MacroBlockBuffer from a limited allocator is
        // expected to.
        if (ValueConverter.isInstanceOf(mbInfoPrev, Disposable.class)) {
            ((Disposable) mbInfoPrev).dispose();
        }

        if (ValueConverter.isInstanceOf(mbInfo, Disposable.class)) {
            ((Disposable) mbInfo).dispose();
        }

        // headerDecoder and the partition decoders are created only in readFrameHeader and
        // readPartitions, so dispose expects at least one decodeFrame call before it.
        headerDecoder.dispose();
        for (int i = 0; i < partitionCount; i++) {
            partitionDecoders[i].dispose();
        }
    }

    public final PlanarImageBuffer decodeFrame(long frameSize, PlanarImageBuffer out) {
        // A frameSize of 0 means the frame runs to the end of the stream. Otherwise the end is the
        // current position plus frameSize; for example, position 10 and size 500 give 510. This
        // limit bounds every partition size that is read.
        long endPosition = dataStream.getStream().getLength();
        if (frameSize != 0) {
            endPosition = dataStream.getStream().getPosition() + frameSize;
        }

        readFrameHeader(endPosition);
        PlanarImageBuffer lastFrame = refFrames[0];

        // A filter level of 0 turns off both per-macroblock level computation and row filtering
        // for the whole frame.
        loopFilterEnabled = (frameHeader.getLevel() & 0xff) != 0;
        PlanarImageBuffer nextActive;
        // A buffer supplied by the caller receives the frame and leaves refFrames[0] untouched.
        // Otherwise a free pool buffer becomes the new refFrames[0].
        if (out != null) {
            nextActive = out;
        } else {
            PlanarImageBuffer nextFrame = acquireFreeFrame();
            refFrames[0] = nextFrame;
            nextActive = nextFrame;
        }

        // Strides are read only after configure sizes the planes, because every row offset in
        // decodeRow, filterRow and reconstructBlock is a multiple of them.
        nextActive.configure(width, height, 1);
        horizScale = nextActive.getStrides()[0];
        vertScale = nextActive.getStrides()[1];

        if (!keyFrame && (refFrames[1] == null || refFrames[2] == null || refFrames[3] == null)) {
            throw new DecodeException("Discarding interframe without a prior keyframe!");
        }

        // One raw byte per macroblock, for example 7 × 5 = 35 for a 100 × 80 image.
        nextActive.setRawData(new byte[mbCols * mbRows]);
        // A readRefFrame result of -1 leaves each slot in refFrameSet pointing at its own
        // refFrames entry.
        if (altRefIndex != -1) {
            refFrameSet[3] = refFrames[altRefIndex];
        } else {
            refFrameSet[3] = refFrames[3];
        }
        if (goldenRefIndex != -1) {
            refFrameSet[2] = refFrames[goldenRefIndex];
        } else {
            refFrameSet[2] = refFrames[2];
        }

        // currentFrame still refers to the previously decoded frame here, because it is replaced
        // only after reference selection. Slots 0 and 1 therefore capture the prior output.
        if (refSignBias != 0) {
            refFrameSet[1] = currentFrame;
        } else {
            refFrameSet[1] = refFrames[1];
        }

        refFrameSet[0] = currentFrame;
        // In the single-partition layout the macroblock info is reset before rows are decoded, so
        // neighbour lookups do not see the previous frame's modes.
        if (!multiPartition) {
            MathUtils.fillRange(mbInfoPrev, new MacroBlock(), true, mbRows * 2 - 1, mbCols);
        }

        // Gives every above subblock context on a keyframe the value 2, which is the same value
        // the left context gets at each row start.
        if (!multiPartition && keyFrame) {
            Arrays.fill(aboveRowCtx, (byte) 2);
        }

        // Pre-reads all macroblock headers in a separate pass when segmentation is on but the map
        // is not resent, so segment ids can be copied from previousFrame's map.
        if (multiPartition && previousFrame != null && segmentation.isEnabled() && !segmentation.isUpdateMap()) {
            predictFromReference(nextActive, previousFrame);
        }

        // The order matters: references were chosen from the old currentFrame, and the old
        // refFrames[0] becomes previousFrame, the source of the segment map next time.
        currentFrame = nextActive;
        previousFrame = lastFrame;

        // Resets the row bounds. With mbRows = 2, row 0 allows [-64, 128] and row 1 allows [-128,
        // 64] after decodeAllRows subtracts 64.
        mvBoundsY.y = -64;
        mvBoundsX.y = ((mbRows - 1) << 6) + 64;
        decodeAllRows();

        return currentFrame;
    }

    /**
     * Maps a reference-update flag to a refFrames index: a set bit gives 0, the current slot-0
     * frame. Otherwise two more bits are read: 1 gives slot 1, 2 gives slot 3 when called for
     * golden (reference 2) or slot 2 when called for altref, and 0 or 3 give -1, meaning keep the
     * slot's own buffer.
     */
    private int readRefFrame(int bit, int reference) {
        if (bit != 0) {
            return 0;
        }

        switch (headerDecoder.decodeBits(2)) {
            case 1:
                return 1;
            case 2:
                return reference == 2 ? 3 : 2;
            default:
                return -1;
        }
    }

    /**
     * Copies row 15 of the luma macroblock and row 7 of each chroma block into buffer. filterRow
     * calls it before filtering that macroblock, so the buffer holds the unfiltered bottom edge.
     * With leftmost set, which the simple filter uses, only luma is copied and the chroma offsets
     * are ignored.
     */
    private void fetchPredictionEdges(byte[] buffer, int ysub, int usub, int vsub, boolean leftmost) {
        ByteMemoryBuffer.copy(currentFrame.getPlanes()[0], ysub + 15L * horizScale, buffer, 0, 16);
        if (leftmost) {
            return;
        }

        ByteMemoryBuffer.copy(currentFrame.getPlanes()[1], usub + 7L * vertScale, buffer, 16, 8);
        ByteMemoryBuffer.copy(currentFrame.getPlanes()[2], vsub + 7L * vertScale, buffer, 24, 8);
    }

    /**
     * Clamps each component into the current bounds. With mbCols = 3 at column 2 the x range is
     * [-192, 64], so an x of 100 becomes 64.
     */
    private void clampMv(IntPoint dest, IntPoint vect) {
        dest.x = MathUtils.clamp(vect.x, mvBoundsY.x, mvBoundsX.x);
        dest.y = MathUtils.clamp(vect.y, mvBoundsY.y, mvBoundsX.y);
    }

    /**
     * probs is indexed as [coefficient position][context], where the context is 0, 1 or 2 and
     * comes from the sum of the two neighbour nonzero flags. A 0 from the first probability means
     * the block has no tokens and the result is 0. Otherwise the result is the position just past
     * the last coded coefficient.
     */
    private static int readBlockTokens(ArithmeticDecoder reader, short[] decoded, byte[][][] probs, int firstCoeff, int context, short[] coeffIndices, byte[] tokenMap) {
        byte[] blockProbs = probs[firstCoeff][context];
        return reader.decodeBitWithProbability(blockProbs[0] & 0xff) == 0 ? 0 : readTokenRun(reader, decoded, probs, firstCoeff, blockProbs, coeffIndices, tokenMap);
    }

    /**
     * The first token skips the end-of-block test because readBlockTokens already made it. Later
     * tokens test end-of-block with currentProbs[0]. The one-element holder arrays let readToken
     * move both the position and the probability row.
     */
    private static int readTokenRun(ArithmeticDecoder reader, short[] coeffValues, byte[][][] probs, int coeffIndex, byte[] currentProbs, short[] dequantFactors, byte[] zigzagTable) {
        boolean leadingToken = true;
        do {
            if (leadingToken) {
                leadingToken = false;
                int[] indexHolder = {coeffIndex};
                byte[][] probsHolder = {currentProbs};
                boolean shouldContinue = readToken(reader, coeffValues, probs, indexHolder, probsHolder, dequantFactors, zigzagTable);
                coeffIndex = indexHolder[0];
                currentProbs = probsHolder[0];
                if (!shouldContinue) {
                    return coeffIndex;
                }

            } else {
                if (reader.decodeBitWithProbability(currentProbs[0] & 0xff) == 0) {
                    return coeffIndex;
                }

                int[] indexHolder = {coeffIndex};
                byte[][] probsHolder = {currentProbs};
                boolean shouldContinue = readToken(reader, coeffValues, probs, indexHolder, probsHolder, dequantFactors, zigzagTable);
                coeffIndex = indexHolder[0];
                currentProbs = probsHolder[0];
                if (!shouldContinue) {
                    return coeffIndex;
                }
            }

        } while (++coeffIndex < 16);

        return coeffIndex;
    }

    private static boolean readToken(ArithmeticDecoder reader, short[] coeffValues, byte[][][] probs, int[] coeffIndex, byte[][] currentProbs, short[] dequantFactors, byte[] zigzagTable) {
        // Each zero token advances the position and switches to context 0 of the next position.
        // Reaching position 16 ends the block with no value, and readTokenRun then returns 16.
        while (reader.decodeBitWithProbability(currentProbs[0][1] & 0xff) == 0) {
            coeffIndex[0]++;
            if (coeffIndex[0] == 16) {
                return false;
            }

            currentProbs[0] = probs[coeffIndex[0]][0];
        }

        int coeffValue;
        // The magnitude tree: 1; then 2, 3 or 4 from bits [4] and [5]; then 5 or 6, or 7 to 10
        // from two extra bits; otherwise a category with base 3 + (8 << selector), so 11, 19, 35
        // or 67 for selectors 0 to 3.
        if (reader.decodeBitWithProbability(currentProbs[0][2] & 0xff) == 0) {
            coeffValue = 1;
            // Following a 1, the next position uses context 1, and following any larger value it
            // uses context 2. The bound check keeps the last position from indexing past probs.
            if (coeffIndex[0] < probs.length - 1) {
                currentProbs[0] = probs[coeffIndex[0] + 1][1];
            }

        } else {
            if (reader.decodeBitWithProbability(currentProbs[0][3] & 0xff) == 0) {
                coeffValue = reader.decodeBitWithProbability(currentProbs[0][4] & 0xff);
                if (coeffValue != 0) {
                    coeffValue += (reader.decodeWithProbability(currentProbs[0][5] & 0xff)) & 0xff;
                }

                coeffValue += 2;
            } else if (reader.decodeBitWithProbability(currentProbs[0][6] & 0xff) == 0) {
                if (reader.decodeBitWithProbability(currentProbs[0][7] & 0xff) == 0) {
                    coeffValue = 5 + ((reader.decodeWithProbability(FilterTables.PROB_CAT3[0] & 0xff)) & 0xff);
                } else {
                    coeffValue = 7 + ((reader.decodeWithProbability(FilterTables.PROB_CAT4[0] & 0xff) & 0xff) << 1);
                    coeffValue += (reader.decodeWithProbability(FilterTables.PROB_CAT4[1] & 0xff)) & 0xff;
                }
            } else {
                int catIndex = (reader.decodeWithProbability(currentProbs[0][8] & 0xff)) & 0xff;
                int categorySelector = (catIndex << 1) + ((reader.decodeWithProbability(currentProbs[0][9 + catIndex] & 0xff)) & 0xff);
                coeffValue = 3 + (8 << categorySelector);
                coeffValue += reader.decodeWithProbability(FilterTables.PROB_CAT5[categorySelector]);
            }

            if (coeffIndex[0] < probs.length - 1) {
                currentProbs[0] = probs[coeffIndex[0] + 1][2];
            }
        }

        int sign = reader.decodeBit() & 0xff;
        // The value is stored at its zigzag position and scaled by factor 0 for position 0 or
        // factor 1 otherwise. For example, -3 at position 2 with an AC factor of 20 stores -60 at
        // zigzagTable[2].
        coeffValues[zigzagTable[coeffIndex[0]] & 0xff] = (short) ((sign != 0 ? -coeffValue : coeffValue) * dequantFactors[TypeConverter.toInt16(coeffIndex[0] != 0)]);
        return true;
    }

    private void readFrameHeader(long streamEnd) {
        // A tag byte with bit 0 clear marks a keyframe. The profile comes from bits 1 to 3, and
        // values above 3 are rejected below.
        keyFrame = (dataStream.readBits(8, true) & 0x01) == 0;
        profile = (byte) ((dataStream.readBits(8, true) >> 1) & 0x07);

        dataStream.readBits(8, true);

        // Interframes keep the WebP canvas size; keyframes replace it with the 14-bit sizes that
        // follow the start code.
        short width = (short) headerReader.getCanvasWidth();
        short height = (short) headerReader.getCanvasHeight();

        // The first partition size comes from the three tag bytes shifted right by 5. It must fit
        // between the current position and streamEnd.
        int firstPartitionBytes = BigEndianCodec.readUInt24(dataStream.readBytes(3)) >> 5;
        if ((profile & 0xff) > 3) {
            throw new DecodeException(StringHelper.concat(new String[] {"Unknown profile ", ByteHash.toHexString(profile)}));
        }

        if (firstPartitionBytes > streamEnd - dataStream.getStream().getPosition()) {
            throw new DecodeException("Header size larger than data provided");
        }

        if (keyFrame) {
            int startCode = BigEndianCodec.readUInt24(dataStream.readBytes(3));
            if (startCode != 0x2a019d) {
                throw new DecodeException(StringHelper.concat(new String[] {"Invalid start code: ", IntFormatter.toHexString(startCode)}));
            }

            byte[] bytes = dataStream.readBytes(4);
            width = (short) (BigEndianCodec.readUInt16(new byte[] {bytes[0], bytes[1]}) & 0x3FFF);
            height = (short) (BigEndianCodec.readUInt16(new byte[] {bytes[2], bytes[3]}) & 0x3FFF);
            // Keyframes reload default probabilities. Each default is cloned so that header
            // updates to probTables[0] never change the shared FilterTables arrays.
            goldenRefIndex = TypeConverter.toInt32(altRefIndex == 0);
            resetCoeffProbs();
            probTables[0].setUvModes((byte[]) FilterTables.DEFAULT_UV_MODE.clone());
            probTables[0].setChromaProbs((byte[]) FilterTables.DEFAULT_CHROMA.clone());

            byte[][] lumaProbs = new byte[FilterTables.DEFAULT_LUMA.length][];
            probTables[0].setLumaProbs(lumaProbs);
            for (int i = 0; i < FilterTables.DEFAULT_LUMA.length; i++) {
                lumaProbs[i] = (byte[]) FilterTables.DEFAULT_LUMA[i].clone();
            }

            segmentation.setUpdateMap(false);
            segmentation.setAbsolute(false);

            loopFilterState.setDeltaEnabled(false);
        }

        byte[] partitionBytes = dataStream.readBytes(firstPartitionBytes);
        // Every field from here to the end of the header comes from this decoder, in the fixed
        // order of the bitstream, so reads cannot be reordered.
        headerDecoder = new ArithmeticDecoder(partitionBytes);

        if (keyFrame) {
            colorSpace = headerDecoder.decodeBit();
            if ((colorSpace & 0xff) != 0) {
                throw new DecodeException("Unspecified colorspace");
            }

            headerDecoder.decodeBit();
        }

        segmentation.setFlag((headerDecoder.decodeBit() & 0xff) != 0);
        if (segmentation.isEnabled()) {
            readSegmentation();
        } else {
            segmentation.setUpdateMap(false);
        }

        frameHeader.setSimple((headerDecoder.decodeBit() & 0xff) != 0);
        frameHeader.setLevel((byte) headerDecoder.decodeBits(6));
        frameHeader.setSharpness((byte) headerDecoder.decodeBits(3));
        loopFilterState.setDeltaEnabled((headerDecoder.decodeBit() & 0xff) != 0);

        if (loopFilterState.isDeltaEnabled()) {
            if ((headerDecoder.decodeBit() & 0xff) != 0) {
                readLoopFilterDeltas();
            }
        }

        // Token partitions are read only after the filter fields. setDimensions follows because it
        // uses partitionCount, and readQuantizers must follow readSegmentation because it reads
        // per-segment quantizers.
        readPartitions(streamEnd);
        setDimensions(width, height);
        readQuantizers();

        if (!keyFrame) {
            readRefIndices();
            scratchBytes[2] = headerDecoder.decodeBit();
            scratchBytes[3] = headerDecoder.decodeBit();
        }

        entropyRefresh = (headerDecoder.decodeBit()) & 0xff;

        // When the refresh bit is clear, probTables[1] becomes the same object as probTables[0],
        // not a snapshot.
        if (entropyRefresh == 0) {
            probTables[1] = probTables[0];
        }

        refSignBias = TypeConverter.toInt32((keyFrame || (headerDecoder.decodeBit() & 0xff) != 0));
        readCoeffProbUpdates();

        // When set, an 8-bit probability follows. readMacroblockHeader decodes a per-macroblock
        // skip bit only while this flag is on and treats every macroblock as not skipped
        // otherwise.
        hasIntraProb = (headerDecoder.decodeBit() & 0xff) != 0;
        if (hasIntraProb) {
            probTables[0].setSegmentProbs((byte) headerDecoder.decodeBits(8));
        }

        if (!keyFrame) {
            probTables[0].setYModes((byte) headerDecoder.decodeBits(8));
            probTables[0].setUvModesProbs((byte) headerDecoder.decodeBits(8));
            probTables[0].setSplitProbs((byte) headerDecoder.decodeBits(8));
            // Interframes can update the 19 motion-vector probabilities of each component.
            readModeProbs(19);
        }

        // A new reconstructor is built for every frame so that it gets this frame's macroblock
        // counts, edge buffers and context tables.
        reconstructor = new MacroblockReconstructor(mbCols, mbRows, loopFilterEnabled, refFrames, frameHeader, profile & 0xff, edgeBuffers, this.idctWriter, mbModes);
    }

    /**
     * qp carries the layout flag: 1 for the bordered pre-pass layout, where mbPos - mbCols - 1 is
     * the macroblock above, and 0 for the single-partition row layout.
     */
    private void readSubblockModes(ArrayAccessor<MacroBlock> mbinfo, int mbPos, int leftMbPos, int qp) {
        int idx = 0;
        // In the bordered layout the above context comes from the macroblock above, copied into
        // this macroblock and then read and overwritten through its own subblock array.
        if (qp == 1) {
            int diagOffset = mbPos - mbCols - 1;
            mbinfo.getElement(mbPos).copyChromaFrom(mbinfo.getElement(diagOffset));
        }

        if (keyFrame) {
            byte[] leftCtx = leftNonzeroCtx;
            int topOffset = 0;
            byte[] prevRow;
            if (qp == 1) {
                prevRow = mbinfo.getElement(mbPos).getSubBlocks();
            } else {
                topOffset = (4 * leftMbPos);
                prevRow = aboveRowCtx;
            }

            // Each keyframe subblock mode uses a probability table chosen by its above and left
            // modes, and the decoded mode is written back to both. For example, the subblock at
            // row 1, column 2 sees row 0 column 2's mode above and row 1 column 1's mode on the
            // left.
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    byte[] probTable = FilterTables.KF_SUBBLOCK_PROBS[prevRow[topOffset + col] & 0xff][leftCtx[row] & 0xff];
                    mbinfo.getElement(mbPos).setLumaSample(idx, (byte) headerDecoder.decodeTree(FilterTables.KF_SUBBLOCK_TREE, probTable));
                    byte sample = mbinfo.getElement(mbPos).getLumaSamples()[idx];
                    prevRow[topOffset + col] = sample;
                    leftCtx[row] = sample;
                    idx++;
                }

            }

        } else {
            // Interframe subblock modes have no neighbour context and always use the fixed default
            // probabilities.
            for (int i = 0; i < 16; i++) {
                mbinfo.getElement(mbPos).setLumaSample(i, (byte) headerDecoder.decodeTree(FilterTables.KF_SUBBLOCK_TREE, FilterTables.DEFAULT_SUBBLOCK_PROBS));
            }
        }
    }

    /**
     * neighbours is the column's persistent flag array and aboveNeighbours is the per-row header
     * array. Despite the names, the header acts as the left context and neighbours as the above
     * context.
     */
    private void readResiduals(ArithmeticDecoder mbReader, ArrayAccessor<MacroBlock> mbinfo, int mbPos, byte[] neighbours, byte[] aboveNeighbours) {
        int coeffOffset = 0;
        int dcOffset = 3;
        int totalTokens = 0;
        int tokens;
        int filterStage = 0;

        int segment = mbinfo.getElement(mbPos).getSegment() & 0xff;
        // Macroblocks whose getQp is neither 4 nor 7 carry a separate DC block. It uses
        // probability set 1, the Y2 factors from getChromaLevels and context slot 8.
        if (mbinfo.getElement(mbPos).getQp() != 4 && mbinfo.getElement(mbPos).getQp() != 7) {
            int k = (neighbours[8] & 0xff) + (aboveNeighbours[8] & 0xff);
            tokens = readBlockTokens(mbReader, mbModes.getFilterCoeffs(), probTables[0].getCoeffProbs()[1], 0, k, dequantFactors[segment].getChromaLevels(), FilterTables.BAND_ZERO);

            neighbours[8] = aboveNeighbours[8] = TypeConverter.toByte(tokens != 0);
            if (tokens != 0) {
                totalTokens = totalTokens + (tokens);
                filterStage = 1;

                // A DC block with a single token has only its first coefficient, so filterSkipped
                // is used; longer blocks use filterMacroblock. Both write into the luma
                // coefficient tables.
                if (tokens == 1) {
                    FilterParams.filterSkipped(mbModes.getContextTables(), mbModes.getFilterCoeffs());
                } else {
                    FilterParams.filterMacroblock(mbModes.getContextTables(), mbModes.getFilterCoeffs());
                }

            }

            // After a DC block, luma blocks start at coefficient 1 with probability set 0, and
            // filterStage 1 marks each luma block as holding a DC value. Without one, they start
            // at 0 with set 3.
            coeffOffset = 1;
            dcOffset = 0;
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                int k = (aboveNeighbours[i] & 0xff) + (neighbours[j] & 0xff);
                tokens = readBlockTokens(mbReader, mbModes.getContextTables()[i][j], probTables[0].getCoeffProbs()[dcOffset], coeffOffset, k, dequantFactors[segment].getLevels(), probTables[0].getBandProbs());
                // Each states byte records how far the block's coefficients reach.
                // reconstructCoeffs reads 1 as DC-only and larger values as a full transform.
                mbModes.getStates()[i][j] = (byte) (tokens + filterStage);
                aboveNeighbours[i] = TypeConverter.toByte(tokens != 0);
                neighbours[j] = TypeConverter.toByte(tokens != 0);
                totalTokens = totalTokens + (tokens);
            }

        }
        // Chroma uses probability set 2 and the UV factors. Indexes 4 and 5 of the 9-byte context
        // arrays serve U and indexes 6 and 7 serve V, so each plane's 2 × 2 blocks share two above
        // and two left flags.
        for (int i = 4; i < 6; i++) {
            for (int j = 0; j < 2; j++) {
                for (int l = 0; l < 2; l++) {
                    int k = (aboveNeighbours[i + 2 * j] & 0xff) + (neighbours[i + 2 * l] & 0xff);
                    tokens = readBlockTokens(mbReader, mbModes.getContextTables()[i][(j << 1) + l], probTables[0].getCoeffProbs()[2], 0, k, dequantFactors[segment].getBandLevels(), probTables[0].getBandProbs());
                    mbModes.getStates()[i][(j << 1) + l] = (byte) tokens;
                    neighbours[i + 2 * l] = TypeConverter.toByte(tokens != 0);
                    aboveNeighbours[i + 2 * j] = TypeConverter.toByte(tokens != 0);
                    totalTokens = totalTokens + (tokens);
                }

            }

        }
        // A macroblock with no tokens in any block is marked skipped after the fact, so decodeRow
        // takes the skipped path when it adds coefficients.
        if (totalTokens == 0) {
            mbinfo.getElement(mbPos).setSkipped(true);
        }

    }

    private void readMacroblockHeader(PlanarImageBuffer frame, ArrayAccessor<MacroBlock> mbModes, int mbPos, int mbx, int leftndx, int topndx, int le) {
        if (segmentation.isUpdateMap()) {
            // The segment id is a two-level tree: the first bit picks the pair and the second
            // picks within it. For example, bits 1 then 0 give 2 × 1 + 0 = 2.
            byte decoded = headerDecoder.decodeWithProbability(probTables[0].getSegments()[0] & 0xff);
            frame.getSegmentIds()[leftndx] = (byte) (((headerDecoder.decodeWithProbability(probTables[0].getSegments()[1 + (decoded & 0xff)] & 0xff)) & 0xff) + (2 * (decoded & 0xff)));
        } else if (segmentation.isEnabled()) {
            // If segmentation is on but the map is not resent, the id is copied from the previous
            // frame's map when one exists and topndx is not -1. Otherwise the current value stays.
            frame.getSegmentIds()[leftndx] = topndx != -1 && previousFrame != null && previousFrame.getSegmentIds() != null ? previousFrame.getSegmentIds()[topndx] : frame.getSegmentIds()[leftndx];
        }

        mbModes.getElement(mbPos).setTransform(frame.getSegmentIds()[leftndx]);
        mbModes.getElement(mbPos).setSkipped(((hasIntraProb ? headerDecoder.decodeWithProbability(probTables[0].getSkipProb() & 0xff) : (byte) 0) & 0xff) != 0);

        if (keyFrame) {
            mbModes.getElement(mbPos).setIntraMode(headerDecoder.decodeTree(FilterTables.KF_YMODE_TREE, FilterTables.KF_YMODE_PROBS));

            if (mbModes.getElement(mbPos).getQp() == 4) {
                readSubblockModes(mbModes, mbPos, mbx, le);
            } else {
                // Replicates the mode byte into all four context bytes.
                int bm = (FilterTables.KF_UV_MODE_VALUES[mbModes.getElement(mbPos).getQp()] & 0xff) * 16843009;
                if (multiPartition) {
                    mbModes.getElement(mbPos).setChroma(bm);
                } else {
                    BigEndianCodec.fill(aboveRowCtx, bm, 4 * mbx);
                }

                BigEndianCodec.fill(leftNonzeroCtx, bm, 0);
            }

            mbModes.getElement(mbPos).setCbp((byte) headerDecoder.decodeTree(FilterTables.KF_UV_MODE_TREE, FilterTables.KF_UV_MODE_PROBS));
            mbModes.getElement(mbPos).setPartition((byte) 0);
        } else {
            // In interframes a set bit means the macroblock is predicted from a reference. Further
            // bits pick reference 1, 2 or 3, and the count for that reference goes up for
            // reconstructBlock.
            if (headerDecoder.decodeBitWithProbability(probTables[0].getIntraProb() & 0xff) != 0) {
                if (headerDecoder.decodeBitWithProbability(probTables[0].getYModeProb() & 0xff) != 0) {
                    mbModes.getElement(mbPos).setPartition((headerDecoder.decodeWithProbability(probTables[0].getUvProb() & 0xff) & 0xff) != 0 ? (byte) 3 : (byte) 2);
                } else {
                    mbModes.getElement(mbPos).setPartition((byte) 1);
                }

                modeCounts[(mbModes.getElement(mbPos).getRefIndex() & 0xff) - 1]++;

                readMbModes(mbModes, mbPos, le);
            } else {
                // Intra macroblocks in interframes use the frame's own y and uv mode
                // probabilities. Their subblock motion slot 0 is cleared so that later neighbours
                // see zero motion.
                mbModes.getElement(mbPos).setIntraMode(headerDecoder.decodeTree(FilterTables.YMODE_TREE, probTables[0].getYModes()));
                if (mbModes.getElement(mbPos).getQp() == 4) {
                    readSubblockModes(mbModes, mbPos, mbx, le);
                }

                mbModes.getElement(mbPos).setCbp((byte) headerDecoder.decodeTree(FilterTables.KF_UV_MODE_TREE, probTables[0].getUvModes()));
                mbModes.getElement(mbPos).setPartition((byte) 0);
                mbModes.getElement(mbPos).setQp(4);
                mbModes.getElement(mbPos).setSubBlock(0, IntPoint.zero());
            }
        }
    }

    private void decodeRow() {

        // decodeAllRows stores the row number in the upper 16 bits of the position, so the shift
        // recovers it.
        int row = (mbModes.getPosition() >> 16);
        int mbNum = row * mbCols;
        // Rows take turns across partitions; for example, with 4 partitions, row 5 reads tokens
        // from decoder 5 & 3 = 1.
        ArithmeticDecoder mbReader = partitionDecoders[row & (partitionCount - 1)];

        // Start offsets of this row in the Y, U and V planes: 16 pixel rows per macroblock for
        // luma and 8 for chroma.
        int[] ybrOffsets = {16 * row * horizScale, 8 * row * vertScale, 8 * row * vertScale};

        int mbPos;
        ArrayAccessor<MacroBlock> macroblocks;
        if (multiPartition) {
            macroblocks = this.mbInfo;
            // The bordered layout has one extra column and one border row on top, so the first
            // real macroblock of row r sits at (mbCols + 1) × (r + 1) + 1.
            mbPos = (mbCols + 1) * (row + 1) + 1;
        } else {
            macroblocks = this.mbInfoPrev;
            // The single-partition layout counts rows from the end. The element before mbPos is
            // replaced with a blank macroblock so the left neighbour of column 0 has no modes or
            // motion.
            mbPos = (mbRows - row - 1) * 2;
            if (mbPos > 0) {
                macroblocks.setElement(mbPos - 1, new MacroBlock());
            }

            int i = 0x02020202;
            leftNonzeroCtx[0] = (byte) (i >> 24);
            leftNonzeroCtx[1] = (byte) (i >> 16);
            leftNonzeroCtx[2] = (byte) (i >> 8);
            leftNonzeroCtx[3] = (byte) i;
        }

        // Left nonzero flags and the column bounds restart for every row.
        Arrays.fill(mbModes.getHeader(), (byte) 0);
        mvBoundsY.x = -64;
        mvBoundsX.x = ((mbCols - 1) << 6) + 64;

        for (int mbx = 0; mbx < mbCols; mbx++, mbNum++, mbPos++) {
            Prefetcher.prefetch(currentFrame.getPlanes()[0], horizScale, 4, ybrOffsets[0] + 4 * (mbx & 3) * horizScale + 64);
            Prefetcher.prefetch(currentFrame.getPlanes()[1], (ybrOffsets[2] - ybrOffsets[1]), 2, ybrOffsets[1] + (mbx & 7) * vertScale + 64);

            if (!multiPartition) {
                // Headers are read here only in the single-partition layout; otherwise
                // predictFromReference has already read them.
                readMacroblockHeader(currentFrame, macroblocks, mbPos, mbx, mbNum, mbNum, 0);
            }

            // reconstructBlock only prefetches from reference frames 1, 2 and 3 at three points
            // around the work for this macroblock and never writes pixels.
            reconstructBlock(macroblocks, mbPos, mbx, row, mbNum, 1);

            if (!macroblocks.getElement(mbPos).isSkipped()) {
                readResiduals(mbReader, macroblocks, mbPos, nonzeroCtx[mbx], mbModes.getHeader());
            }

            // Values of 4 or less from getQp take the intra path; larger values use
            // motion-compensated prediction.
            if (macroblocks.getElement(mbPos).getQp() <= 4) {
                reconstructor.reconstructIntra(currentFrame, ybrOffsets, macroblocks, mbPos, mbx, row);
            } else {

                reconstructor.reconstructMacroblock(currentFrame, ybrOffsets, macroblocks, mbPos, mbx, row);
            }

            reconstructBlock(macroblocks, mbPos, mbx, row, mbNum, 2);
            if (!macroblocks.getElement(mbPos).isSkipped()) {
                reconstructCoeffs(ybrOffsets, macroblocks, mbPos);
            } else {
                // A skipped macroblock clears both sides' nonzero flags. The DC flag at index 8 is
                // cleared only for macroblocks that would have a DC block, so a skipped 4 or 7
                // macroblock leaves it unchanged.
                MathUtils.fillBytes(mbModes.getHeader(), (byte) 0, false, 0, 8);
                MathUtils.fillBytes(nonzeroCtx[mbx], (byte) 0, false, 0, 8);
                if (macroblocks.getElement(mbPos).getQp() != 4 && macroblocks.getElement(mbPos).getQp() != 7) {
                    mbModes.getHeader()[8] = 0;
                    nonzeroCtx[mbx][8] = 0;
                }

            }

            if (loopFilterEnabled) {
                computeMbContext(macroblocks, mbPos, mbModes.getSegments()[mbx]);
            }

            reconstructBlock(macroblocks, mbPos, mbx, row, mbNum, 3);

            // Offsets advance by one macroblock width, and both column bounds shift by 64 so they
            // stay relative to the next macroblock.
            ybrOffsets[0] += 16;
            ybrOffsets[1] += 8;
            ybrOffsets[2] += 8;

            mvBoundsY.x = mvBoundsY.x - 64;
            mvBoundsX.x = mvBoundsX.x - 64;
        }
    }

    private void decodeAllRows() {
        CancellationToken cancellationToken = Cancellation.current();
        for (int row = 0; row < mbRows; row++) {
            // Cancellation is checked only on rows 0, 100, 200 and so on, which limits how often
            // the token is polled.
            if ((row % 100 == 0) && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            mbModes.setPosition(row << 16);

            decodeRow();
            // Each row is filtered right after it is decoded, before the next row predicts from
            // it.
            if (loopFilterEnabled) {
                filterRow();
            }

            mvBoundsY.y = mvBoundsY.y - 64;
            mvBoundsX.y = mvBoundsX.y - 64;
        }
    }

    /**
     * Reads every macroblock header of the frame into the bordered layout before any tokens are
     * decoded. Segment ids come from keyRef when it is present, and mbNum is used as the index
     * into its map.
     */
    private void predictFromReference(PlanarImageBuffer nextRef, PlanarImageBuffer keyRef) {
        CancellationToken cancellationToken = Cancellation.current();
        mvBoundsY.y = -64;
        mvBoundsX.y = (short) (((mbRows - 1) << 6) + 64);

        ArrayAccessor<MacroBlock> macroblockInfo = this.mbInfo;
        for (int mby = 0; mby < mbRows; mby++) {
            if ((mby % 100 == 0) && cancellationToken.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            int mbPos = (mbCols + 1) * (mby + 1) + 1;
            int mbNum = mby * mbCols;

            byte[] weight = ByteConverter.toBytes(0x02020202);
            leftNonzeroCtx[0] = weight[0];
            leftNonzeroCtx[1] = weight[1];
            leftNonzeroCtx[2] = weight[2];
            leftNonzeroCtx[3] = weight[3];

            mvBoundsY.x = -64;
            mvBoundsX.x = ((mbCols - 1) << 6) + 64;

            for (int mbx = 0; mbx < mbCols; mbx++, mbNum++, mbPos++) {
                if (mby == 0) {
                    // On the first row the border macroblock above gets subblock context 2, the
                    // same starting value the left context receives.
                    macroblockInfo.getElement(mbPos - mbCols - 1).setChroma(0x02020202);
                }

                // The final 1 selects bordered-layout neighbour addressing in readSubblockModes
                // and readMbModes.
                readMacroblockHeader(nextRef, macroblockInfo, mbPos, mbx, mbNum, keyRef != null ? mbNum : -1, 1);
                mvBoundsY.x = mvBoundsY.x - 64;
                mvBoundsX.x = mvBoundsX.x - 64;
            }
            mvBoundsY.y = mvBoundsY.y - 64;
            mvBoundsX.y = mvBoundsX.y - 64;
        }
    }

    private void readMbModes(ArrayAccessor<MacroBlock> macroblockInfo, int mbPos, int le) {
        // candidates holds the above, left and above-left neighbours at indexes 0, 1 and 2. In the
        // single-partition layout the previous row sits at mbPos + 2 and mbPos + 1.
        MacroBlock[] candidates = {null, macroblockInfo.getElement(mbPos - 1), null};
        int cnt = 0;
        IntPoint[] near = (IntPoint[]) SystemArray.unwrap(SystemArray.createInstance(ValueConverter.typeOf(IntPoint.class), 4));
        byte[] ctx = new byte[4];

        if (le == 0) {
            candidates[0] = macroblockInfo.getElement(mbPos + 2);
            candidates[2] = macroblockInfo.getElement(mbPos + 1);
        } else {
            candidates[0] = macroblockInfo.getElement(mbPos - mbCols - 1);
            candidates[2] = macroblockInfo.getElement(mbPos - mbCols - 2);
        }

        IntPoint.zero().copyTo(near[0]);
        IntPoint.zero().copyTo(near[1]);
        IntPoint.zero().copyTo(near[2]);

        // The neighbours are weighted above 2, left 2 and above-left 1, with zero-motion weight in
        // ctx[0]. For example, above and left both at (3,1) with a zero above-left give near[1] =
        // (3,1) and ctx = {1, 4, 0, 0}.
        updateNeighbourCtx(0, candidates, near, cnt, ctx);
        updateNeighbourCtx(1, candidates, near, cnt, ctx);
        updateNeighbourCtx(2, candidates, near, cnt, ctx);

        macroblockInfo.getElement(mbPos).setQp(4);

        // A 0 from the first bit means zero motion (mode 5). Otherwise mode 6 is set, and later
        // bits choose nearest, near, a new vector or a split.
        if (headerDecoder.decodeBitWithProbability(FilterTables.MB_MODE_PROBS[ctx[0] & 0xff][0]) != 0) {
            macroblockInfo.getElement(mbPos).setIntraMode(6);

            if ((ctx[3] & 0xff) != 0) {
                if (IntPoint.isEqual(near[1], near[3])) {
                    ctx[1] = (byte) ((ctx[1] & 0xff) + 1);
                }
            }

            // The swap keeps the candidate with the larger weight in near[1], so the nearest
            // choice always takes the more frequent vector.
            if ((ctx[2] & 0xff) > (ctx[1] & 0xff)) {
                byte temp = ctx[1];
                ctx[1] = ctx[2];
                ctx[2] = temp;

                IntPoint v = near[1];
                near[1] = near[2];
                near[2] = v;
            }

            if (headerDecoder.decodeBitWithProbability(FilterTables.MB_MODE_PROBS[ctx[1] & 0xff][1]) != 0) {
                if (headerDecoder.decodeBitWithProbability(FilterTables.MB_MODE_PROBS[ctx[2] & 0xff][2]) != 0) {
                    // The best vector is near[1] when its weight is at least ctx[0], otherwise
                    // near[0]. A new vector adds the decoded deltas to it.
                    clampMv(macroblockInfo.getElement(mbPos).getMotion(), near[0 + TypeConverter.toInt32((ctx[1] & 0xff) >= (ctx[0] & 0xff))]);
                    // The split context counts neighbours whose getQp is 7: two per left or above
                    // neighbour and one for above-left, giving a range of 0 to 5.
                    ctx[3] = (byte) (2 * (TypeConverter.toInt32(candidates[1].getQp() == 7) + TypeConverter.toInt32(candidates[0].getQp() == 7)) + TypeConverter.toInt32(candidates[2].getQp() == 7));
                    if (headerDecoder.decodeBitWithProbability(FilterTables.MB_MODE_PROBS[ctx[3] & 0xff][3]) != 0) {
                        macroblockInfo.getElement(mbPos).setIntraMode(7);
                        // With a split, the macroblock's motion becomes the vector of its last
                        // partition, at index count - 1 as returned by splitModeFor.
                        macroblockInfo.getElement(mbPos).setMotion(macroblockInfo.getElement(mbPos).getSubBlockMvs()[splitModeFor(macroblockInfo, mbPos, le) - 1]);
                    } else {
                        int bmvy = macroblockInfo.getElement(mbPos).getMotion().y + readMvComponent(0);
                        int bmvx = macroblockInfo.getElement(mbPos).getMotion().x + readMvComponent(1);
                        macroblockInfo.getElement(mbPos).setMotion(new IntPoint(bmvx, bmvy));
                        macroblockInfo.getElement(mbPos).setSubBlock(0, macroblockInfo.getElement(mbPos).getMotion());
                    }
                } else {
                    clampMv(macroblockInfo.getElement(mbPos).getMotion(), near[2]);
                    macroblockInfo.getElement(mbPos).setSubBlock(0, macroblockInfo.getElement(mbPos).getMotion());
                }
            } else {
                clampMv(macroblockInfo.getElement(mbPos).getMotion(), near[1]);
                macroblockInfo.getElement(mbPos).setSubBlock(0, macroblockInfo.getElement(mbPos).getMotion());
            }
        } else {
            macroblockInfo.getElement(mbPos).setIntraMode(5);
            macroblockInfo.getElement(mbPos).setMotion(IntPoint.zero());
            macroblockInfo.getElement(mbPos).setSubBlock(0, macroblockInfo.getElement(mbPos).getMotion());
        }
    }

    /**
     * Reads the partition type: a first bit of 0 gives type 3. Otherwise a second bit of 0 gives
     * type 2, and a third bit picks type 0 or 1. SPLIT_COUNT and SPLIT_LAYOUT then give the number
     * of partitions and the subblock each one starts at.
     */
    private int splitModeFor(ArrayAccessor<MacroBlock> macroblockInfo, int mbPos, int le) {
        MacroBlock mbPlus1 = macroblockInfo.getElement(mbPos - 1);
        byte[] ctxPlus1 = FilterTables.SUB_MODE_CTX[mbPlus1.getSplitType()];
        IntPoint[] subModesPlus1 = mbPlus1.getSubBlockMvs();
        IntPoint[] subModesCurr = macroblockInfo.getElement(mbPos).getSubBlockMvs();

        MacroBlock mbPlus2 = le == 0 ? macroblockInfo.getElement(mbPos + 2) : macroblockInfo.getElement(mbPos - mbCols - 1);
        byte[] ctxPlus2 = FilterTables.SUB_MODE_CTX[mbPlus2.getSplitType()];
        IntPoint[] subModesPlus2 = mbPlus2.getSubBlockMvs();

        int idx;
        if (headerDecoder.decodeBitWithProbability(FilterTables.SPLIT_PROBS[0] & 0xff) != 0) {
            if (headerDecoder.decodeBitWithProbability(FilterTables.SPLIT_PROBS[1] & 0xff) != 0) {
                idx = 0 + (headerDecoder.decodeWithProbability(FilterTables.SPLIT_PROBS[2] & 0xff) & 0xff);
            } else {
                idx = 2;
            }
        } else {
            idx = 3;
        }

        int count = FilterTables.SPLIT_COUNT[idx] & 0xff;
        byte[] ctx = FilterTables.SUB_MODE_CTX[idx];
        byte[] mapIndex = FilterTables.SPLIT_LAYOUT[idx];
        macroblockInfo.getElement(mbPos).setQp(idx);

        for (int n = 0; n < count; n++) {
            int offset = mapIndex[n] & 0xff;
            // A partition in column 0 takes its left vector from the left macroblock's right
            // column, and one in the top row takes its above vector from the above macroblock's
            // bottom row. All others use vectors already decoded in this macroblock.
            int blockX = packRange((offset & 3) == 0 ? subModesPlus1[ctxPlus1[offset + 3] & 0xff] : subModesCurr[ctx[offset - 1] & 0xff]);
            int blockY = packRange(offset <= 3 ? subModesPlus2[ctxPlus2[offset + 12] & 0xff] : subModesCurr[ctx[offset - 4] & 0xff]);
            byte[] sm = selectContextTable(blockX, blockY);
            // A 0 from the first bit copies the left vector and a 0 from the second copies the
            // above vector. Past those, a 0 from the third gives zero; otherwise the vector is the
            // macroblock motion plus decoded deltas.
            if (headerDecoder.decodeBitWithProbability(sm[0] & 0xff) != 0) {
                if (headerDecoder.decodeBitWithProbability(sm[1] & 0xff) != 0) {
                    if (headerDecoder.decodeBitWithProbability(sm[2] & 0xff) != 0) {
                        int vmvy = macroblockInfo.getElement(mbPos).getMotion().y + readMvComponent(0);
                        int vmvx = macroblockInfo.getElement(mbPos).getMotion().x + readMvComponent(1);
                        macroblockInfo.getElement(mbPos).setSubBlock(n, new IntPoint(vmvx, vmvy));
                    } else {
                        macroblockInfo.getElement(mbPos).setSubBlock(n, IntPoint.zero());
                    }
                } else {
                    setMvFromInt(macroblockInfo.getElement(mbPos).getSubBlockMvs()[n], blockY);
                }
            } else {
                setMvFromInt(macroblockInfo.getElement(mbPos).getSubBlockMvs()[n], blockX);
            }
        }

        return count;
    }

    /**
     * The level starts from the segment's filter level, made relative to the frame level unless
     * segmentation is absolute. Reference and mode deltas are added, and the result is clamped
     * with clampTo.
     */
    private void computeMbContext(ArrayAccessor<MacroBlock> macroblockInfo, int mbPos, Segment fc) {
        int lvl;
        if (segmentation.isEnabled()) {
            lvl = segmentation.getFilterLevels()[macroblockInfo.getElement(mbPos).getSegment() & 0xff];
            if (!segmentation.isAbsolute()) {
                lvl += (frameHeader.getLevel() & 0xff);
            }

        } else {
            lvl = frameHeader.getLevel() & 0xff;
        }

        if (loopFilterState.isDeltaEnabled()) {
            lvl += ((loopFilterState.getRefDeltas()[(macroblockInfo.getElement(mbPos).getRefIndex()) & 0xff]));
            lvl += ((loopFilterState.getModeDeltas()[macroblockInfo.getElement(mbPos).getQp()]));
        }

        lvl = (int) BigEndianCodec.clampTo(lvl, 6);
        int ilevel = lvl;
        // Sharpness lowers the interior limit. For example, level 40 with sharpness 5 gives 40 >>
        // 2 = 10, capped at 9 - 5 = 4. The limit never drops below 1.
        if ((frameHeader.getSharpness() & 0xff) != 0) {
            ilevel = MathUtils.min((ilevel >> (((frameHeader.getSharpness() & 0xff) + 0x3) >> 2)), 9 - (frameHeader.getSharpness() & 0xff));
        }

        int le = MathUtils.max(ilevel, 1);
        fc.setMode((byte) lvl);
        fc.setUvMode((byte) le);
        // Inner edges are filtered when the macroblock has coefficients, or when getQp is 4 or 7,
        // because those modes form edges inside the macroblock.
        fc.setSkip(TypeConverter.toByte(!macroblockInfo.getElement(mbPos).isSkipped() || macroblockInfo.getElement(mbPos).getQp() == 4 || macroblockInfo.getElement(mbPos).getQp() == 7));
    }

    private void filterRow() {

        // The row is taken from the position that decodeAllRows set, so filterRow must run before
        // the next row's position is stored.
        int row = mbModes.getPosition() >> 16;
        int[] ybr = {16 * row * horizScale, 8 * row * vertScale, 8 * row * vertScale};
        int mbPos;

        if (multiPartition) {
            mbPos = (mbCols + 1) * (row + 1) + 1;
        } else {
            mbPos = (mbRows - row - 1) * 2;
        }

        for (int mbCol = 0; mbCol < mbCols; mbCol++, mbPos++) {
            Segment fc = mbModes.getSegments()[mbCol];

            if (frameHeader.isSimple()) {
                // The simple filter touches only luma, so only the luma edge is saved.
                fetchPredictionEdges(edgeBuffers[mbCol + 1], ybr[0], -1, -1, true);
            } else {
                fetchPredictionEdges(edgeBuffers[mbCol + 1], ybr[0], ybr[1], ybr[2], false);
            }

            if (frameHeader.isSimple()) {
                FilterParams.filterRowSimple(currentFrame, ybr[0], fc, mbCol, row);
            } else {
                FilterParams.filterRowFull(currentFrame, ybr, fc, mbCol, row, keyFrame);
            }

            ybr[0] += 16;
            ybr[1] += 8;
            ybr[2] += 8;
        }
    }

    private PlanarImageBuffer acquireFreeFrame() {
        PlanarImageBuffer out = null;
        int loc;
        for (loc = 0; loc < 5; loc++) {
            // The five pool buffers are distinct and there are only four reference slots, so at
            // least one buffer is always unreferenced.
            if (freeFrames[loc] != refFrames[0] && freeFrames[loc] != refFrames[1] && freeFrames[loc] != refFrames[2] && freeFrames[loc] != refFrames[3]) {
                out = freeFrames[loc];
                break;
            }

        }

        if (loc == 5 || out == null) {
            throw new DecodeException("Ran out of free frames!");
        }

        return out;
    }

    private void readQuantizers() {
        int i;
        int baseQ0 = headerDecoder.decodeBits(7);
        // The five deltas are signed 4-bit values added to the per-segment base index before the
        // tables are looked up.
        int yDC_delta = headerDecoder.decodeSigned(4);
        int y2DC_delta = headerDecoder.decodeSigned(4);
        int y2AC_delta = headerDecoder.decodeSigned(4);
        int uvDC_delta = headerDecoder.decodeSigned(4);
        int uvAC_delta = headerDecoder.decodeSigned(4);

        for (int idx = 0; idx < 4; idx++) {
            int q;
            if (segmentation.isEnabled()) {
                q = segmentation.getQuantizers()[idx];
                if (!segmentation.isAbsolute()) {
                    q += baseQ0;
                }

            } else {
                q = baseQ0;
            }

            // Table indexes are clamped with clampTo(…, 7) after the delta is added, so
            // out-of-range sums are limited rather than rejected.
            dequantFactors[idx].getLevels()[0] = (short) (FilterTables.DC_TABLE[(int) BigEndianCodec.clampTo(q + yDC_delta, 7)] & 0xff);
            dequantFactors[idx].getLevels()[1] = FilterTables.AC_TABLE[(int) BigEndianCodec.clampTo(q, 7)];
            dequantFactors[idx].getChromaLevels()[0] = (short) ((FilterTables.DC_TABLE[(int) BigEndianCodec.clampTo(q + y2DC_delta, 7)] & 0xff) * 2);
            // The Y2 AC factor is scaled by 101581 / 65536, about 1.55. For example, an AC value
            // of 100 gives 155, and the result is then raised to at least 8.
            i = (FilterTables.AC_TABLE[(int) BigEndianCodec.clampTo((q + y2AC_delta), 7)] * 101581) >> 16;
            dequantFactors[idx].getChromaLevels()[1] = (short) i;
            dequantFactors[idx].getBandLevels()[0] = (short) (FilterTables.DC_TABLE[(int) BigEndianCodec.clampTo(q + uvDC_delta, 7)] & 0xff);
            dequantFactors[idx].getBandLevels()[1] = FilterTables.AC_TABLE[(int) BigEndianCodec.clampTo(q + uvAC_delta, 7)];

            dequantFactors[idx].getChromaLevels()[1] = (short) MathUtils.max(dequantFactors[idx].getChromaLevels()[1], 8);
            // The UV DC factor is capped at 132, while the Y2 DC factor is double the table value.
            dequantFactors[idx].getBandLevels()[0] = (short) MathUtils.min(dequantFactors[idx].getBandLevels()[0], 132);
        }

    }

    /**
     * Equal left and above values give table 4, or 3 when both are zero. Otherwise an above value
     * of zero gives 2, and the rest give 0 when left is zero or 1 when it is not.
     */
    private static byte[] selectContextTable(int xmv, int ymv) {
        int sub_m;

        if (xmv == ymv) {
            sub_m = 4 - TypeConverter.toInt32(xmv == 0);
        } else {
            if (ymv == 0) {
                sub_m = 2;
            } else {
                sub_m = 1 - TypeConverter.toInt32(xmv == 0);
            }

        }

        return FilterTables.SUB_MODE_PROBS[sub_m];
    }

    private void reconstructCoeffs(int[] yubr, ArrayAccessor<MacroBlock> macroblockInfo, int mbPos) {
        int tNZ;
        // Luma residual is added here only when getQp is not 4.
        if (macroblockInfo.getElement(mbPos).getQp() != 4) {

            int bw = yubr[0];
            for (int y = 0; y < 4; y++) {
                // Each states row is packed into one int, and the low byte is taken as the current
                // block. The mask test is nonzero only if some block has a value above 1.
                tNZ = BigEndianCodec.readPacked(mbModes.getStates()[y]);

                // If no block in the row exceeds 1, every nonzero block is DC-only, so applyDcAll
                // handles all four at once.
                if (tNZ != 0) {
                    if ((tNZ & 0xfefefefe) != 0) {
                        for (int x = 0; x < 4; x++) {
                            if (((byte) tNZ & 0xff) == 1) {
                                PredictionTables.applyDc(currentFrame.getPlanes()[0], bw + (4 * x), mbModes.getContextTables()[y][x], horizScale);
                            } else if (((byte) tNZ & 0xff) > 1) {
                                PredictionTables.applyFull(currentFrame.getPlanes()[0], bw + (4 * x), mbModes.getContextTables()[y][x], horizScale);
                            }

                            // Shifting moves to the next block, and the loop stops early once no
                            // nonzero blocks remain in the row.
                            tNZ >>= 8;

                            if (tNZ == 0) {
                                break;
                            }

                        }

                    } else {

                        PredictionTables.applyDcAll(currentFrame.getPlanes()[0], bw, mbModes.getContextTables()[y], horizScale);
                    }

                }

                bw += 4 * horizScale;
            }

        }

        for (int c = 0; c < 2; c++) {
            // Chroma handles each plane's 2 × 2 blocks the same way. The flag breaks out of both
            // loops once no nonzero blocks remain.
            tNZ = BigEndianCodec.readPacked(mbModes.getStates()[4 + c]);
            if (tNZ != 0) {
                int bw = yubr[1 + c];
                if ((tNZ & 0xfefefefe) != 0) {
                    boolean de255 = false;
                    for (int cy = 0; cy < 2; cy++) {
                        for (int cx = 0; cx < 2; cx++) {

                            if (((byte) tNZ & 0xff) == 1) {
                                PredictionTables.applyDc(currentFrame.getPlanes()[1 + c], bw + (4 * cx), mbModes.getContextTables()[4 + c][(cy << 1) + cx], vertScale);
                            } else if (((byte) tNZ & 0xff) > 1) {
                                PredictionTables.applyFull(currentFrame.getPlanes()[1 + c], bw + (4 * cx), mbModes.getContextTables()[4 + c][(cy << 1) + cx], vertScale);
                            }

                            tNZ >>= 8;

                            if (tNZ == 0) {
                                de255 = true;
                                break;
                            }

                        }

                        if (de255) {
                            break;
                        }

                        bw += 4 * vertScale;
                    }
                } else {

                    PredictionTables.applyFullAll(currentFrame.getPlanes()[1 + c], bw, mbModes.getContextTables()[4 + c], vertScale);
                }
            }

        }
    }

    /**
     * cnt arrives as a value parameter, so the while loop rebuilds it from ctx on every call.
     */
    private static void updateNeighbourCtx(int k, MacroBlock[] mblock, IntPoint[] near, int cnt, byte[] ctx) {
        MacroBlock mbNeighbour = mblock[k];
        // Advance past the entries already filled by earlier neighbours.
        while (cnt < 3 && ctx[cnt + 1] != 0) {
            cnt++;
        }
        // Only neighbours with a nonzero reference index count. Weight 2 goes to above and left (k
        // 0 and 1), and weight 1 goes to above-left.
        if ((mbNeighbour.getRefIndex() & 0xff) != 0) {
            IntPoint vect = mbNeighbour.getMotion().copy();
            if (IntPoint.notEqual(vect, IntPoint.zero())) {
                // A nonzero vector takes a new slot when it comes from the first neighbour or
                // differs from the last stored vector. Otherwise its weight is added to that slot.
                if (k == 0 || IntPoint.notEqual(vect, near[cnt])) {
                    cnt++;
                    vect.copyTo(near[cnt]);
                }

                ctx[cnt] = (byte) ((ctx[cnt] & 0xff) + ((byte) (1 + (TypeConverter.toByte(k != 2) & 0xff)) & 0xff));
            } else {

                ctx[0] = (byte) ((ctx[0] & 0xff) + ((byte) (1 + (TypeConverter.toByte(k != 2) & 0xff)) & 0xff));
            }

        }
    }

    private void readSegmentation() {
        // The map flag is read first. The segment data and tree probabilities follow only when
        // their own flags are set.
        segmentation.setUpdateMap((headerDecoder.decodeBit() & 0xff) != 0);

        if ((headerDecoder.decodeBit() & 0xff) != 0) {
            segmentation.setAbsolute((headerDecoder.decodeBit() & 0xff) != 0);

            for (int i = 0; i < 4; i++) {
                // Four signed 7-bit quantizer values and four signed 6-bit filter levels, one of
                // each per segment, used as absolute values or as deltas depending on the absolute
                // flag.
                segmentation.getQuantizers()[i] = (byte) headerDecoder.decodeSigned(7);
            }

            for (int i = 0; i < 4; i++) {
                segmentation.getFilterLevels()[i] = (byte) headerDecoder.decodeSigned(6);
            }

        }

        if (segmentation.isUpdateMap()) {
            for (int i = 0; i < 3; i++) {
                // Tree probabilities that are not sent are set to 255.
                probTables[0].getSegments()[i] = (byte) ((headerDecoder.decodeBit() & 0xff) != 0 ? headerDecoder.decodeBits(8) : 0xff);
            }

        }
    }

    private void reconstructBlock(ArrayAccessor<MacroBlock> macroblockInfo, int mbPos, int blockNum, int planeOffset, int level, int plane) {
        // Prefetches only after the reference has been used more often than mbNum / 32. For
        // example, at macroblock 100 it needs more than 3 uses.
        if (modeCounts[plane - 1] > level >> 5) {
            int xpos = blockNum << 4;
            int ypos = planeOffset << 4;

            // Motion is in quarter pixels, so the shift by 2 gives the whole-pixel offset into the
            // reference.
            int pridx = (macroblockInfo.getElement(mbPos).getMotion().x >> 2) + xpos + 8;
            int pridy = (macroblockInfo.getElement(mbPos).getMotion().y >> 2) + ypos;

            MemoryBlock[] refPlanes = refFrames[plane].getPlanes();

            int voff = pridx + (pridy + (blockNum & 3) * 4) * horizScale + 64;
            Prefetcher.prefetch(refPlanes[0], horizScale, 4, voff);

            int uoff = (pridx >> 1) + ((pridy >> 1) + (blockNum & 7)) * vertScale + 64;
            Prefetcher.prefetch(refPlanes[1], refPlanes[2].getOffset() - refPlanes[1].getOffset(), 2, uoff);
        }

    }

    private int readMvComponent(int mvc) {
        byte[] p = probTables[0].getMvProbs()[mvc];

        int x;

        // The long form reads bits 0 to 2, then bits 9 down to 4, using p[9 + i]. Bit 3 is implied
        // set when no bit above it is set; otherwise it is read with p[12]. For example, low bits
        // of 5 with no high bits give 13.
        if (headerDecoder.decodeBitWithProbability(p[0] & 0xff) != 0) {
            x = 0;

            for (int i = 0; i < 3; i++) {
                x += (headerDecoder.decodeWithProbability(p[9 + i] & 0xff) & 0xff) << i;
            }

            for (int i = 9; i > 3; i--) {
                x += (headerDecoder.decodeWithProbability(p[9 + i] & 0xff) & 0xff) << i;
            }

            if ((x & 0xFFF0) == 0 || (headerDecoder.decodeWithProbability(p[12] & 0xff) & 0xff) != 0) {
                x += 8;
            }

        } else {
            // The short form is a three-level tree over p[2] to p[8]. For example, bits 1, 0, 1
            // read p[2], p[6] and p[7] and give 5.
            x = 2;
            int j = (headerDecoder.decodeWithProbability(p[x] & 0xff)) & 0xff;
            x += 1 + 3 * j;
            int lo = 4 * j;

            j = (headerDecoder.decodeWithProbability(p[x] & 0xff)) & 0xff;
            x += 1 + j;
            lo += 2 * j;

            j = (headerDecoder.decodeWithProbability(p[x] & 0xff)) & 0xff;
            x = lo + j;
        }

        // The sign bit is read only for nonzero values, so zero never uses p[1].
        return x != 0 && ((headerDecoder.decodeWithProbability(p[1] & 0xff)) & 0xff) != 0 ? -x : x;
    }

    private void resetCoeffProbs() {
        for (int k = 0; k < 4; k++) {
            for (int n = 0; n < 16; n++) {
                for (int i = 0; i < 3; ++i) {
                    // Band defaults are expanded to one row per coefficient position through
                    // BAND_INDEX, and each row is cloned.
                    probTables[0].getCoeffProbs()[k][n][i] = (byte[]) FilterTables.DEFAULT_CONTEXT[k][FilterTables.BAND_INDEX[n] & 0xff][i].clone();
                }

            }
        }
    }

    private void readPartitions(long firstPartitionSize) {
        // Two bits give 1, 2, 4 or 8 partitions.
        partitionCount = 1 << headerDecoder.decodeBits(2);
        int part;
        int[] sizes = new int[partitionCount - 1];
        // All partition sizes, three bytes each, come before any partition data, so all of them
        // are read before the data.
        for (part = 0; part < partitionCount - 1; part++) {
            sizes[part] = BigEndianCodec.readUInt24(dataStream.readBytes(3));
        }
        for (part = 0; part < partitionCount - 1; part++) {
            int plen = sizes[part];
            // firstPartitionSize holds the stream end position from readFrameHeader, not a size.
            // Each partition must fit before that end.
            if (plen > firstPartitionSize - dataStream.getStream().getPosition()) {
                throw new DecodeException("Partition size larger than data provided");
            }

            byte[] plbytes = dataStream.readBytes(plen);
            partitionDecoders[part] = new ArithmeticDecoder(plbytes);
        }

        // The last partition has no size field and takes every remaining byte up to the end.
        int restBytesCount = (int) (firstPartitionSize - dataStream.getStream().getPosition());
        if (restBytesCount < 0) {
            throw new DecodeException("Partition size larger than data provided");
        }
        byte[] lastStuff = dataStream.readBytes(restBytesCount);
        partitionDecoders[part] = new ArithmeticDecoder(lastStuff);
    }

    private void setDimensions(int w, int h) {
        if (w != width || h != height) {
            width = w;
            height = h;
        }

        // Macroblock counts round up; for example, a width of 100 gives (100 + 15) / 16 = 7
        // columns.
        mbCols = (short) ((w + 0x0F) / 0x10);
        mbRows = (short) ((h + 0x0F) / 0x10);

        multiPartition = MathUtils.min(partitionCount, 1) > 1;

        if (!multiPartition) {
            // The single-partition layout holds mbCols × (2 × mbRows + 1) entries. The bordered
            // layout adds one macroblock on every side.
            mbInfo = createMbInfoBuffer(mbCols * (mbRows * 2 + 1), true);

            aboveRowCtx = new byte[4 * mbCols];
        } else {
            mbInfo = createMbInfoBuffer((mbCols + 2) * (mbRows + 2), true);
        }

        nonzeroCtx = new byte[mbCols][];
        for (int i = 0; i < nonzeroCtx.length; i++) {
            nonzeroCtx[i] = new byte[9];
        }

        edgeBuffers = new byte[mbCols + 1][];
        for (int i = 0; i < edgeBuffers.length; i++) {
            edgeBuffers[i] = new byte[32];
        }

        mbModes = new ContextTables();
        mbModes.setSegments(new Segment[mbCols]);
        MathUtils.fillArray(mbModes.getSegments(), null, true);

        // mbInfoPrev is one element shorter than mbInfo and starts with mbInfo's element 1.
        mbInfoPrev = createMbInfoBuffer(mbInfo.size() - 1, false);
        MacroBlockBuffer.copy(mbInfo, 1, mbInfoPrev, 0, mbInfo.size() - 1);
    }

    private ArrayAccessor<MacroBlock> createMbInfoBuffer(int size, boolean init) {
        // A limited allocator always gets MacroBlockBuffer. Otherwise a plain array is tried
        // first, with MacroBlockBuffer as the fallback if it does not fit in memory.
        if (allocator.isLimited()) {
            return new MacroBlockBuffer(size, allocator);
        }

        try {
            MacroBlock[] res = new MacroBlock[size];
            if (init) {
                MathUtils.fillArray(res, null, true);
            }

            return ArrayBase.wrap(res);
        } catch (OutOfMemoryError ex) {
            return new MacroBlockBuffer(size, allocator);
        }

    }

    /**
     * Each delta is optional: a flag, a 6-bit magnitude and then a sign bit. Deltas that are not
     * sent keep their previous values across frames.
     */
    private void readLoopFilterDeltas() {
        byte[] refDelta = loopFilterState.getRefDeltas();
        int i;
        for (i = 0; i < 4; i++) {
            if ((headerDecoder.decodeBit() & 0xff) != 0) {
                refDelta[i] = (byte) headerDecoder.decodeBits(6);
                if ((headerDecoder.decodeBit() & 0xff) != 0) {
                    refDelta[i] = (byte) -(refDelta[i] & 0xff);
                }

            }

        }

        byte[] scratch = loopFilterState.getModeDeltas();
        // Mode deltas are stored at indexes 4 to 7, the same index computeMbContext takes from
        // getQp.
        for (i = 4; i <= 7; i++) {
            if ((headerDecoder.decodeBit() & 0xff) != 0) {
                scratch[i] = (byte) headerDecoder.decodeBits(6);
                if ((headerDecoder.decodeBit() & 0xff) != 0) {
                    scratch[i] = (byte) -(scratch[i] & 0xff);
                }

            }

        }
    }

    private void readModeProbs(int mvs) {
        // A single flag controls both the four y-mode and the three uv-mode probabilities.
        if ((headerDecoder.decodeBit() & 0xff) != 0) {

            byte[] yProbs = probTables[0].getYModes();
            for (int i = 0; i < 4; i++) {
                yProbs[i] = (byte) headerDecoder.decodeBits(8);
            }

            byte[] uvProbs = probTables[0].getUvModes();
            for (int i = 0; i < 3; i++) {
                uvProbs[i] = (byte) headerDecoder.decodeBits(8);
            }

        }

        byte[][] mvp = probTables[0].getMvProbs();
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < mvs; j++) {
                if (headerDecoder.decodeBitWithProbability(FilterTables.MV_UPDATE_PROBS[i][j] & 0xff) != 0) {
                    mvp[i][j] = (byte) headerDecoder.decodeValue();
                }
            }

        }
    }

    private void readCoeffProbUpdates() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                for (int k = 0; k < 3; k++) {
                    for (int l = 0; l < 11; l++) {
                        if (headerDecoder.decodeBitWithProbability(FilterTables.COEFF_UPDATE_PROBS[i][j][k][l] & 0xff) != 0) {
                            int prob = headerDecoder.decodeBits(8);
                            // New probabilities are sent per band but stored per coefficient
                            // position, so each one is copied to every position listed in
                            // COEFF_BANDS[j] until a negative entry ends the list.
                            for (int m = 0; FilterTables.COEFF_BANDS[j][m] >= 0; m++) {
                                probTables[0].getCoeffProbs()[i][FilterTables.COEFF_BANDS[j][m]][k][l] = (byte) prob;
                            }
                        }
                    }
                }
            }
        }
    }

    private void readRefIndices() {
        // Both flags are read before either mapping, because readRefFrame can read two more bits.
        int b1 = headerDecoder.decodeBit() & 0xff;
        int b2 = headerDecoder.decodeBit() & 0xff;
        goldenRefIndex = readRefFrame(b1, 2);
        altRefIndex = readRefFrame(b2, 3);
    }

    private void initState(WebpFrameHeader reader, BitReader dataStream) {
        headerReader = reader;
        this.dataStream = dataStream;

        // Both probability slots start as separate objects, until a frame with entropyRefresh 0
        // makes them share one.
        for (int i = 0; i < probTables.length; i++) {
            probTables[i] = new MacroBlockInfo();
        }

        for (int i = 0; i < dequantFactors.length; i++) {
            dequantFactors[i] = new CoeffHistory();
        }

        for (int i = 0; i < refFrames.length; i++) {
            refFrames[i] = new PlanarImageBuffer(allocator);
            refFrameSet[i] = new PlanarImageBuffer(allocator);
        }

        for (int i = 0; i < freeFrames.length; i++) {
            freeFrames[i] = new PlanarImageBuffer(allocator);
        }

        probTables[0].setCoeffProbs((byte[]) FilterTables.BAND_ZERO.clone());
    }

    // Splits a packed value back into the two motion vector components.
    private static void setMvFromInt(IntPoint v, int raw) {
        byte[] bytes = ByteConverter.toBytes(raw);
        v.x = ByteConverter.toInt(new byte[] {bytes[0], bytes[1]}, 0);
        v.y = ByteConverter.toInt(new byte[] {bytes[2], bytes[3]}, 0);
    }

}
