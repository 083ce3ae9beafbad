/*
 * Decodes a JPEG stream strip by strip into per-component pixel buffers. processMarkers reads
 * marker segments, storing Huffman and quantisation tables and the restart interval, setting up
 * frame geometry on a frame header and preparing the block layout on a scan header. With fromScans
 * set it then consumes each ready scan through consumeData, which picks one of four decoders by
 * interleaving and progressive mode. Baseline scans run the inverse DCT on each block at once;
 * progressive scans keep coefficients across scans in per-component block arrays and emit a block
 * row once every block of it has arrived. Listeners hear of each emitted row and of end of image;
 * resetAndDecode rewinds the stream and replays every scan.
 */
package com.belvovio.metadata.internal.jpeg.decoder;

import com.belvovio.metadata.internal.jpeg.internal.idct.DctBlockDecoder;
import com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.imaging.common.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.DecoderException;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.ErrorDetails;
import com.belvovio.metadata.internal.imaging.common.core.internal.hashing.BlockKey;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameMarker;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.MarkerStreamReader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.RestartIntervalSegment;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.BlockArrayAllocator;
import com.belvovio.metadata.internal.imaging.common.core.internal.math.RoundingUtil;
import com.belvovio.metadata.internal.imaging.formats.common.internal.huffman.HuffmanBlockDecoder;
import com.belvovio.metadata.internal.imaging.common.core.internal.huffman.ProgressiveBlockDecoder;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.common.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.common.core.internal.collections.PointList;
import com.belvovio.metadata.internal.jpeg.upsample.UpsamplerMap;
import com.belvovio.metadata.internal.imaging.codec.core.internal.jpegprocessing.JpegStripProcessor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.BaseDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.BlockCopier;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.BufferPool;
import com.belvovio.metadata.internal.imaging.common.core.internal.codec.BufferPools;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.imaging.common.core.internal.flags.BlockValidityFlags;

/**
 * Frame header, scan, stream and tables come from context and currentFrame() of BaseDecoder. Apart
 * from the listener list and the stream lock taken in resetAndDecode, nothing here is
 * synchronized, so one instance should decode on one thread at a time.
 */
public class JpegProgressiveDecoder extends BaseDecoder {
    /**
     * Holds blocks for which BlockCopier.tryExtract succeeded, keyed by BlockKey.of of the decoded
     * block. getCachedBlock reports these as valid, which makes later reads take a full copyInto.
     * Cleared in resetAndDecode together with iblockcache2.
     */
    private final IntKeyMap<BlockKey.Entry, short[]> iblockcache = new IntKeyMap<>();
    /**
     * Holds duplicates of blocks for which tryExtract failed. getCachedBlock reports these as not
     * valid, so readers restore them with copyPrefix instead of copyInto.
     */
    private final IntKeyMap<BlockKey.Entry, short[]> iblockcache2 = new IntKeyMap<>();
    /**
     * Set only after a scan header has been parsed and prepareScanComponents has run. consumeData
     * throws while it is false, and processMarkers clears it once the scan has been consumed.
     */
    private boolean iscanReady = false;
    /**
     * Coefficient blocks for the block rows inside the current strip, indexed by component index
     * (at most ten), then block row counted from the strip's first block row, then block column.
     * Allocated lazily by the progressive decoders and read by emitRows8 and emitRows12.
     */
    private short[][][][] icompdata;
    /**
     * Per block row validity flags that run parallel to icompdata. For each column they record
     * whether the stored block came from iblockcache, and so whether it is restored with copyInto
     * or with copyPrefix.
     */
    private BlockValidityFlags[][] icompOptBlockData;
    /**
     * Coefficient blocks for block rows outside the current strip. They are kept so that later
     * progressive scans can refine those rows, but they are never emitted. Row storage is
     * compacted, as the progressive decoders' index arithmetic shows.
     */
    private short[][][][] iresidualcompdata;
    private BlockValidityFlags[][] iresidualcompOptBlockData;
    /**
     * Chosen in initFrame according to the progressive flag. decode fills the given coefficient
     * arrays for one MCU and returns -1 to signal that the decoding loops must stop.
     */
    private HuffmanDecoder ientropyDecoder;
    private DctBlockDecoder idecoder;
    /**
     * Pixel output buffer for each component, indexed by component index. It must be set through
     * setBlockData before any scan is consumed, because the writers and emitters index it without
     * a null check.
     */
    private byte[][] iblockData;
    /**
     * Row stride handed to every IDCT call, computed once in initFrame from the frame width and
     * eight bits per component.
     */
    private int ibitsPerRow;
    /**
     * Once true, later frame headers neither add a frame marker nor recompute geometry and
     * upsamplers. initFrame still replaces the decoder and the coefficient arrays.
     */
    private boolean ibuffersCreated = false;
    /**
     * Static pools are shared by all decoder instances. Every user calls forked() and works on the
     * result, never on the shared pool itself.
     */
    private static BufferPool bpool8 = BufferPools.bytePool().forked();
    private static BufferPool bpool16 = BufferPools.shortPool().forked();

    public final byte[][] getBlockData() {
        return iblockData;
    }

    public final void setBlockData(byte[][] value) {
        iblockData = value;
    }

    public final HuffmanDecoder getEntropyDecoder() {
        return ientropyDecoder;
    }

    public final void setEntropyDecoder(HuffmanDecoder value) {
        ientropyDecoder = value;
    }
    /**
     * Pool used for 8-bit sample output by emitRows8 and writeBlock8.
     */
    public static BufferPool getBufferPool8()
    {
        return bpool8;
    }
    /**
     * Returns the short-data pool used for 12-bit samples by emitRows12 and writeBlock12, despite
     * the 16 in the field name.
     */
    public static BufferPool getBufferPool12()
    {
        return bpool16;
    }
    /**
     * Strip processors told about finished rows and end of image. Every access synchronizes on the
     * list itself, so listeners may be added or removed while a decode notifies.
     */
    private PointList<JpegStripProcessor> ilisteners = new PointList<>();

    /**
     * Adds the listener only if it is not already present, so a listener registered twice is still
     * notified once per event.
     */
    public final void addListener(JpegStripProcessor listener) {
        synchronized (ilisteners) {
            if (!ilisteners.contains(listener)) {
                ilisteners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public final void removeListener(JpegStripProcessor listener) {
        synchronized (ilisteners) {
            if (ilisteners.contains(listener)) {
                ilisteners.remove(listener);
            }
        }
    }

    /**
     * Runs a marker loop on the context stream; the reader argument is used only for the type
     * check below. The loop ends on end of image, or right after a scan header when fromScans is
     * false. In that case iscanReady stays true, and a later call with fromScans true consumes
     * that pending scan before reading any further markers.
     */
    public final void processMarkers(MarkerStreamReader reader, IntRect currentStripBounds, int currentStripRow, int endRow, int startRow, boolean fromScans) {
        // When the reader's class, as returned by ObjectUtils.classOf, equals the
        // MarkerStreamReader type, a scan left pending by an earlier call is dropped.
        if (ObjectUtils.classOf(reader) == ObjectConverter.typeOf(MarkerStreamReader.class)) {
            iscanReady = false;
        }

        // Tables supplied through context.getTables() go into the maps first, keyed by id masked
        // to 0..255. Any table in the stream with the same id replaces them later.
        if (context.getTables() != null) {
            if (context.getTables().getHuffmanTables() != null) {
                for (HuffmanTable table : context.getTables().getHuffmanTables()) {
                    context.getHuffmanMap().put(table.id & 0xFF, table);
                }
            }
            if (context.getTables().getQuantTables() != null) {
                for (JpegBlock table : context.getTables().getQuantTables()) {
                    context.getQuantMap().put(table.id & 0xFF, table.getData());
                }
            }
        }

        boolean markersFound = false;

        while (!markersFound) {
            // A pending scan is handled before any further marker is read, because the
            // entropy-coded data follows the scan header directly in the stream.
            if (iscanReady) {
                if (fromScans) {
                    // emitRows8 and emitRows12 advance each component's block offset by 8 per
                    // block row written. Resetting it here makes every scan's output start at the
                    // top of the component buffer.
                    for (ComponentInfo component : context.getFrameHeader().getComponents()) {
                        component.setBlockOffset(0);
                    }

                    consumeData(currentStripRow, endRow, startRow, currentStripBounds.copy());

                    iscanReady = false;
                } else {
                    // Leaves the stream positioned just after the scan header, with the block
                    // layout prepared and the entropy decoder initialised.
                    return;
                }
            } else {
                // The marker code is a signed byte, so the cases below use negative constants. The
                // case comments name the marker each constant stands for.
                byte markerByte = context.getStream().readMarker();

                int dispose = 0;

                switch (markerByte) {
                    // SOF0, SOF1
                    case -64:
                    case -63:
                        // Only the first frame header is recorded as a marker and sets the
                        // progressive flag. initFrame still runs every time, which replaces the
                        // entropy decoder and the coefficient arrays.
                        if (!ibuffersCreated) {
                            context.addMarker(FrameMarker.create(context.getStream(), (byte) -64));
                            context.setProgressive(false);
                        }
                        initFrame(context);
                        break;

                    // SOF2
                    case -62:
                        if (!ibuffersCreated) {
                            context.addMarker(FrameMarker.create(context.getStream(), (byte) -62));
                            context.setProgressive(true);
                        }
                        initFrame(context);
                        break;

                    // DHT
                    case -60:
                        // A single segment may define several tables, and each one replaces any
                        // earlier table with the same masked id.
                        HuffmanTable[] tableData = HuffmanTable.readAll(context.getStream());
                        for (HuffmanTable table : tableData) {
                            context.getHuffmanMap().put(table.id & 0xFF, table);
                        }
                        break;

                    // EOI
                    case -39:
                        // End of image ends the loop. Listeners then get clearBuffers with endRow.
                        markersFound = true;
                        notifyRestartMarker(endRow);
                        break;

                    // DQT
                    case -37:
                        JpegBlock[] blocks = JpegBlock.readAll(context.getStream());
                        for (JpegBlock item : blocks) {
                            context.getQuantMap().put(item.id & 0xFF, item.getData());
                        }
                        break;

                    // DRI
                    case -35:
                        RestartIntervalSegment segment = RestartIntervalSegment.read(context.getStream());
                        // The interval is masked to an unsigned 16-bit value, so 0xFFFF reads as
                        // 65535 and not as -1.
                        context.setRestartInterval(segment.getInterval() & 0xFFFF);
                        break;

                    // SOS
                    case -38:
                        // The scan header is parsed against the current frame header. The scan
                        // counts as non-interleaved when it covers fewer components than the
                        // frame, or when it is a refinement scan.
                        context.addScan(ScanSegment.create(context.getStream(), context.getFrameHeader()));

                        this.currentFrame().setNonInterleaved(
                                this.currentFrame().getScan().componentIndices.length < this.currentFrame().getFrameHeader().getComponents().length || this.currentFrame().isRefinementScan());

                        // The block layout and the entropy decoder init must be complete before
                        // iscanReady is set, because consumeData relies on both.
                        prepareScanComponents();

                        iscanReady = true;
                        break;

                    // RST0..RST7, SOI and TEM carry no payload
                    case -48:
                    case -47:
                    case -46:
                    case -45:
                    case -44:
                    case -43:
                    case -42:
                    case -41:
                    case -40:
                    case 1:
                        break;

                    // DNL: skip the segment
                    case -36: {
                        // A segment length counts its own two bytes, so a length of 6 skips 4
                        // payload bytes.
                        int[] len = {0};
                        currentFrame().getStream().readUInt16(len);
                        int length = len[0];
                        currentFrame().getStream().skip(length - 2);
                        break;
                    }

                    // any other segment is skipped by its length
                    default: {
                        // Any other segment is skipped by its length. The same rule applies: a
                        // length of 2 skips nothing.
                        int[] len = {0};
                        currentFrame().getStream().readUInt16(len);
                        int length = len[0];
                        currentFrame().getStream().skip(length - 2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Checks the frame, picks the entropy decoder and replaces the coefficient arrays on every
     * call. Per-component geometry and upsamplers are computed only on the first successful call,
     * and ibuffersCreated is set last. A frame that throws partway therefore leaves that flag
     * false, and the next frame header runs the full setup again.
     */
    public final void initFrame(FrameHeader frameHeader) {
        setFrameHeader(frameHeader);

        ComponentInfo[] frameComponents = currentFrame().getFrameHeader().getComponents();
        // The coefficient arrays below have ten slots, one per component index, so more than ten
        // components would index past them.
        if (frameComponents.length > 10) {
            throw new DecoderException(StringUtils.DECODE_ERROR, new ErrorDetails("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (ComponentInfo c : frameComponents) {
            int h = c.getHSampling() & 0xFF;
            int v = c.getVSampling() & 0xFF;
            // Sampling factors are unsigned bytes and must fall in 1..4. A zero factor would,
            // among other things, make the modulo operations in the edge block counts divide by
            // zero.
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new DecoderException(StringUtils.DECODE_ERROR, new ErrorDetails("Corrupted Jpeg component sampling factor. Cannot load image."));
            }
        }

        // Progressive frames get a ProgressiveBlockDecoder and all others a HuffmanBlockDecoder,
        // both bound to the current frame.
        if (currentFrame().getFrameHeader().isProgressive()) {
            setEntropyDecoder(new ProgressiveBlockDecoder(currentFrame()));
        } else {
            setEntropyDecoder(new HuffmanBlockDecoder(currentFrame()));
        }

        // New arrays are created even when the geometry step below is skipped. Any coefficients
        // gathered under a previous frame header are therefore dropped, and the progressive
        // decoders allocate again on their next scan.
        icompdata = new short[10][][][];
        icompOptBlockData = new BlockValidityFlags[10][];
        iresidualcompdata = new short[10][][][];
        iresidualcompOptBlockData = new BlockValidityFlags[10][];
        idecoder = new DctBlockDecoder(currentFrame());

        if (ibuffersCreated) {
            return;
        }

        context.setBufferPool(getBufferPool8().forked());


        // Each pass overwrites both scales, so the stored values come from the last component
        // alone. The horizontal scale is the larger of its horizontal factor and the component
        // count, and the vertical scale is the larger of its vertical factor and the maximum
        // vertical factor.
        for (ComponentInfo c : currentFrame().getFrameHeader().getComponents()) {
            currentFrame().getFrameHeader().setHorizontalScale(MathUtil.max(c.getHSampling() & 0xFF, currentFrame().getFrameHeader().getComponentCount()));
            currentFrame().getFrameHeader().setVerticalScale(MathUtil.max(c.getVSampling() & 0xFF, currentFrame().getFrameHeader().getMaxVSampling()));
        }


        // The row size comes from the width and eight bits per component; for example a width of
        // 100 with 3 components gives RoundingUtil.bytesPerRow(100, 24).
        ibitsPerRow = RoundingUtil.bytesPerRow(currentFrame().getFrameHeader().getWidth() & 0xFFFF, 8 * currentFrame().getFrameHeader().getComponentCount());

        for (ComponentInfo component : context.getFrameHeader().getComponents()) {
            // Block columns are ceil(width * h / (8 * componentCount)), so a width of 100 with h =
            // 2 and 3 components gives ceil(200 / 24) = 9. Block rows are ceil(height * v / (8 *
            // maxV)), so a height of 100 with v = 2 and maxV = 2 gives ceil(200 / 16) = 13.
            component.blocksPerLine = RoundingUtil.divideRoundUp((currentFrame().getFrameHeader().getWidth() & 0xFFFF) * (component.getHSampling() & 0xFF), 8 * currentFrame().getFrameHeader().getComponentCount());

            component.setBlocksPerColumn(RoundingUtil.divideRoundUp((currentFrame().getFrameHeader().getHeight() & 0xFFFF) * (component.getVSampling() & 0xFF), 8 * currentFrame().getFrameHeader().getMaxVSampling()));

            // Counts the blocks in the last partial MCU column. With 9 block columns and h = 2
            // that is 9 mod 2 = 1; with 8 columns the remainder is 0, which becomes the full 2.
            int edgeBlocksX = component.blocksPerLine % (component.getHSampling() & 0xFF);
            if (edgeBlocksX == 0) {
                edgeBlocksX = component.getHSampling() & 0xFF;
            }
            component.setEdgeBlocksX(edgeBlocksX);

            // The same rule is applied vertically. With 13 block rows and v = 2 the last MCU row
            // holds 1 block row, while 12 rows would give 2.
            int edgeBlocksY = component.getBlocksPerColumn() % (component.getVSampling() & 0xFF);
            if (edgeBlocksY == 0) {
                edgeBlocksY = component.getVSampling() & 0xFF;
            }
            component.setEdgeBlocksY(edgeBlocksY);

            // These use the same ratios as blocksPerLine and blocksPerColumn but leave out the
            // factor of 8. For a width of 100, h = 2 and 3 components this gives ceil(200 / 3) =
            // 67.
            component.setScanBlocksPerLine(RoundingUtil.divideRoundUp((currentFrame().getFrameHeader().getWidth() & 0xFFFF) * (component.getHSampling() & 0xFF), context.getFrameHeader().getComponentCount()));
            component.setScanBlocksPerColumn(RoundingUtil.divideRoundUp((currentFrame().getFrameHeader().getHeight() & 0xFFFF) * (component.getVSampling() & 0xFF), context.getFrameHeader().getMaxVSampling()));
        }

        // One map is built from the final component geometry, and each component keeps the
        // upsampler that the map returns for it.
        UpsamplerMap map = new UpsamplerMap(currentFrame().getFrameHeader().getComponents(), currentFrame().getFrameHeader().getComponentCount(), context.getFrameHeader().getMaxVSampling());

        for (ComponentInfo component : currentFrame().getFrameHeader().getComponents()) {
            component.setUpsampler(map.upsamplerFor(component));
        }

        ibuffersCreated = true;
    }

    /**
     * Lays out the blocks of one MCU for the current scan and then initialises the entropy
     * decoder, which must come after the layout. A single-component scan always has one block per
     * MCU. An interleaved scan lists the component index once for each block that component
     * contributes.
     */
    public final void prepareScanComponents() {
        if (currentFrame().getScan().componentIndices.length == 1) {
            int componentIndex = findComponentIndex(currentFrame().getScan().componentIndices[0]);

            ComponentInfo component = currentFrame().getFrameHeader().getComponents()[componentIndex];

            // Non-interleaved data is coded one block at a time, so every sampling factor is
            // treated as 1 and one line of MCUs is one line of the component's blocks.
            component.setBlockWidth(1);
            component.setBlockHeight(1);
            component.setScanBlockCount(1);

            context.setLineStride(component.blocksPerLine);

            currentFrame().getScan().setBlockIndices(new int[]{componentIndex});
            currentFrame().getScan().setBlockCount(1);
        } else {
            // For interleaved scans the line stride is ceil(width / (8 * componentCount)) MCUs;
            // for example a width of 100 with 3 components gives ceil(100 / 24) = 5.
            context.setLineStride(RoundingUtil.divideRoundUp(context.getFrameHeader().getWidth() & 0xFFFF, 8 * context.getFrameHeader().getComponentCount()));

            context.getScan().setBlockCount(0);

            for (int j = 0; j < currentFrame().getScan().componentIndices.length; j++) {
                int componentIndex = findComponentIndex(currentFrame().getScan().componentIndices[j]);

                ComponentInfo component = currentFrame().getFrameHeader().getComponents()[componentIndex];

                // Each component contributes h * v blocks per MCU. Components sampled 2x2, 1x1 and
                // 1x1 at frame indices 0, 1 and 2 fill the block indices with [0, 0, 0, 0, 1, 2],
                // giving a block count of 6.
                component.setScanBlockCount((component.getHSampling() & 0xFF) * (component.getVSampling() & 0xFF));
                component.setBlockWidth(component.getHSampling() & 0xFF);
                component.setBlockHeight(component.getVSampling() & 0xFF);

                int k = component.getScanBlockCount();
                while (k-- > 0) {
                    int index = currentFrame().getScan().getBlockCount();

                    // The block indices array from the scan header has a fixed length. Sampling
                    // that asks for more blocks than it can hold is rejected instead of writing
                    // past its end.
                    if (index < 0 || index >= currentFrame().getScan().getBlockIndices().length) {
                        throw new DecoderException(StringUtils.DECODE_ERROR, new ErrorDetails("Corrupted Jpeg scan block count. Cannot load image."));
                    }

                    currentFrame().getScan().setBlockCount(index + 1);

                    currentFrame().getScan().getBlockIndices()[index] = componentIndex;
                }
            }
        }

        // Initialisation must follow the layout, since the block count and indices set above
        // describe what decode fills per MCU.
        getEntropyDecoder().init();
    }

    /**
     * The row count is ceil(height / (8 * maxV)), so a height of 100 with maxV = 2 gives 7.
     * Interleaved scans step one MCU row at a time, while a single-component scan steps by its
     * component's vertical factor.
     */
    public final void prepareScanPosition() {
        currentFrame().setRowCount(RoundingUtil.divideRoundUp(currentFrame().getFrameHeader().getHeight() & 0xFFFF, 8 * currentFrame().getFrameHeader().getMaxVSampling()));

        if (context.getScan().componentIndices.length > 1) {
            context.setStepSize(1);
        } else {
            int componentIndex = context.getScan().getBlockIndices()[0];
            ComponentInfo component = context.getFrameHeader().getComponents()[componentIndex];
            context.setStepSize(component.getVSampling() & 0xFF);
        }
    }

    /**
     * Holds the stream lock while rewinding, so no other decode on this stream can move its
     * position mid-replay. The caches and coefficient arrays are cleared so progressive
     * accumulation starts over. Every scan up to end of image is then decoded again for the given
     * strip. The flag arrays are left in place and replaced together with the data on the next
     * allocation.
     */
    public final void resetAndDecode(int currentStripRow, int endRow, int startRow, IntRect currentStripBounds) {
        synchronized (currentFrame().getStream().getLock()) {
            iblockcache.clear();
            iblockcache2.clear();

            for (int i = 0; i < 10; i++) {
                icompdata[i] = (short[][][]) null;
                iresidualcompdata[i] = (short[][][]) null;
            }

            currentFrame().getStream().reset();
            processMarkers(currentFrame().getStream(), currentStripBounds.copy(), currentStripRow, endRow, startRow, true);
        }
    }

    /**
     * Each listener receives the decoder, the block row just emitted and the strip bounds, in
     * registration order, while the list lock is held.
     */
    public final void notifyScanEnd(int row, IntRect currentStripBounds) {
        synchronized (ilisteners) {
            for (int i = 0; i < ilisteners.size(); i++) {
                ilisteners.get(i).onBlock(this, row, currentStripBounds.copy());
            }
        }
    }

    /**
     * Called on end of image with the last strip row, so that listeners can release what they hold
     * for this decoder.
     */
    public final void notifyRestartMarker(int row) {
        synchronized (ilisteners) {
            for (int i = 0; i < ilisteners.size(); i++) {
                ilisteners.get(i).clearBuffers(this, row);
            }
        }
    }

    /**
     * Maps a component id from the scan header (0..255) to its position in the frame's component
     * array. The first match wins, and an id absent from the frame throws.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = 0;
        boolean found = false;

        for (int i = 0; i < currentFrame().getFrameHeader().getComponents().length; i++) {
            if ((currentFrame().getFrameHeader().getComponents()[i].getComponentId() & 0xFF) == componentId) {
                componentIndex = i;
                found = true;
                break;
            }
        }

        if (!found) {
            throw new DecoderException(StringUtils.DECODE_ERROR, new ErrorDetails("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    /**
     * Returns the stored block for a decoded block and, through isValid, whether it came from
     * iblockcache. The first time a key is seen, tryExtract decides which cache receives the
     * result. Every later lookup with the same key returns that very array with the same flag, so
     * equal keys share one stored array.
     */
    private short[] getCachedBlock(short[] source, boolean[] isValid) {
        BlockKey.Entry offset = BlockKey.of(source);
        if (!iblockcache.containsKey(offset) && !iblockcache2.containsKey(offset)) {
            short[][] dest = {null};

            boolean success = BlockCopier.tryExtract(source, dest);

            short[] vderived = dest[0];

            // On failure the source is duplicated and marked not valid, so readers restore it with
            // copyPrefix of 64 entries instead of copyInto.
            if (!success) {
                vderived = BlockCopier.duplicate(source);
                iblockcache2.put(offset, vderived);
                isValid[0] = false;
                return vderived;
            } else {
                iblockcache.put(offset, vderived);
                isValid[0] = true;
                return vderived;
            }
        } else if (iblockcache.containsKey(offset)) {
            short[] vderived = iblockcache.get(offset);
            isValid[0] = true;
            return vderived;
        } else {
            short[] vderived = iblockcache2.get(offset);
            isValid[0] = false;
            return vderived;
        }
    }

    /**
     * The dispatch is chosen by two facts: whether the scan covers one component or several, and
     * whether the frame is progressive. prepareScanPosition runs first, because the decoders rely
     * on the row count and step size it sets.
     */
    private void consumeData(int currentStripRow, int endRow, int startRow, IntRect currentStripBounds) {
        if (!iscanReady) {
            throw new DecoderException(StringUtils.DECODE_ERROR, new ErrorDetails("Cannot consume data. No data to consume."));
        }

        prepareScanPosition();

        if (context.getScan().componentIndices.length == 1) {
            if (currentFrame().getFrameHeader().isProgressive()) {
                decodeProgressiveSingle(currentStripRow, endRow, startRow, currentStripBounds.copy());
            } else {
                decodeSingleComponentScan(currentStripRow, endRow, startRow, currentStripBounds.copy());
            }
        } else if (currentFrame().getFrameHeader().isProgressive()) {
            decodeProgressiveInterleaved(currentStripRow, endRow, startRow, currentStripBounds.copy());
        } else {
            decodeInterleavedScan(currentStripRow, endRow, startRow, currentStripBounds.copy());
        }
    }

    /**
     * Decodes a baseline interleaved scan MCU by MCU across the whole image, since the bitstream
     * can only be read in order. Only blocks whose block row falls inside the strip are passed
     * through the IDCT into the component's pixel buffer.
     */
    private void decodeInterleavedScan(int currentStripRow, int endRow, int startRow, IntRect currentStripBounds) {
        ComponentInfo[] components = context.getFrameHeader().getComponents();

        int[] indices = context.getScan().componentIndices;
        int[] dcIndices = new int[indices.length];
        int[] readStripStart = new int[indices.length];
        int[] readStripEnd = new int[indices.length];

        // These counts come from the context and control how many MCUs are read. The loop stops
        // early only when decode returns -1.
        int totalStripRows = endRow - currentStripRow + 1;
        int mcuBlocksPerRow = context.getBlocksPerMcu();
        int mcuRows = context.getMcuRows();
        int mcuColumns = context.getMcuCols();

        for (int i = 0; i < readStripStart.length; i++) {
            int index = findComponentIndex(indices[i]);
            dcIndices[i] = index;
            ComponentInfo component = components[index];

            // Gives the block rows covered by the strip for each component. For example, strip
            // rows 2..3 with v = 2 cover block rows 4..7.
            readStripStart[i] = currentStripRow * (component.getVSampling() & 0xFF);
            readStripEnd[i] = (endRow + 1) * (component.getVSampling() & 0xFF) - 1;
        }

        short[][] mcuBlocks = new short[context.getScan().getBlockCount()][];

        for (int i = 0; i < mcuBlocks.length; i++) {
            mcuBlocks[i] = new short[64];
        }

        int samplePrecision = context.getFrameHeader().getPrecision() & 0xFF;

        int decodedBlocks = -1;


        for (int mcuRow = 0; mcuRow < mcuRows; mcuRow++) {
            for (int mcuColumn = 0; mcuColumn < mcuColumns; mcuColumn++) {
                // The decode fills the given arrays in place, and new arrays start as all zeros.
                // Replacing the blocks used by the previous MCU therefore means each MCU decodes
                // into cleared coefficients.
                if (decodedBlocks > 0) {
                    for (int i = 0; i < decodedBlocks; i++) {
                        mcuBlocks[i] = new short[64];
                    }
                }


                decodedBlocks = ientropyDecoder.decode(mcuBlocks);
                if (decodedBlocks == -1) {
                    return;
                }

                int blockIndex = 0;


                for (int j = 0; j < dcIndices.length; j++) {
                    int componentIndex = dcIndices[j];
                    ComponentInfo component = components[componentIndex];
                    byte[] pixels = iblockData[componentIndex];
                    int stripStart = readStripStart[j];
                    int stripEnd = readStripEnd[j];


                    int hSamplingFactor = component.getMcuBlockWidth();
                    int vSamplingFactor = component.getMcuBlockHeight();

                    // blockX is checked against the strip's block-row range and passed as the row
                    // argument of writeBlock8, so it acts as the block row while blockY acts as
                    // the block column.
                    int mcuXStart = mcuRow * mcuBlocksPerRow * vSamplingFactor;
                    int mcuYStart = mcuColumn * hSamplingFactor;
                    int blockX = mcuXStart;

                    for (int x = 0; x < vSamplingFactor; x++) {
                        int blockY = mcuYStart;

                        for (int y = 0; y < hSamplingFactor; y++) {
                            // Blocks outside the strip still use up their slot in mcuBlocks, which
                            // keeps blockIndex in step with the MCU layout built in
                            // prepareScanComponents.
                            if (blockX >= stripStart && blockX <= stripEnd) {
                                short[] coeffs = mcuBlocks[blockIndex++];

                                // The precision is an unsigned byte. Only 8 and 12 bits are
                                // decoded here; any other value throws after that MCU's data has
                                // been read.
                                if (samplePrecision == 8) {
                                    writeBlock8(coeffs, blockX, blockY, stripStart, component, pixels);
                                } else if (samplePrecision == 12) {
                                    writeBlock12(coeffs, blockX, blockY, stripStart, component, pixels);
                                } else {
                                    throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }

                                blockY++;
                            } else {
                                blockIndex++;
                            }
                        }

                        blockX++;
                    }
                }
            }
        }
    }

    /**
     * Decodes one scan of a progressive interleaved frame. Before each MCU is decoded, the stored
     * coefficients of its blocks are loaded, so that the scan refines them. Afterwards the decoded
     * blocks are stored back: rows inside the strip go to icompdata, the rest to the residual
     * arrays. A strip row is emitted once all of its blocks from every scan component have been
     * stored.
     */
    private void decodeProgressiveInterleaved(int currentStripRow, int endRow, int startRow, IntRect currentStripBounds) {
        int scanLength = currentFrame().getScan().componentIndices.length;
        int[] dcIndices = new int[scanLength];
        int[] readStripStart = new int[scanLength];
        int[] readStripEnd = new int[scanLength];

        int[] residualBlockComponentSize = new int[scanLength];
        // stays zero: residual rows above the strip are stored from index 0
        int[] residualRowBase = new int[scanLength];
        // Marks the edges of the residual row mapping. velocityBlockStart is the block row just
        // above the strip, or 0 when the strip starts at the top. velocityBlockEnd is the block
        // row just below the strip, unless the strip already ends at the last block row of
        // startRow.
        int[] velocityBlockStart = new int[scanLength];
        int[] velocityBlockEnd = new int[scanLength];
        int stripRows = endRow - currentStripRow + 1;

        // Totals v * h * mcuCols over the scan's components. Y at 2x2 with Cb and Cr at 1x1 over 5
        // MCU columns gives 20 + 5 + 5 = 30 blocks before a strip row is complete.
        long mcuBlocksToDecodePerRow = (long) 0;
        long[] rowBlocksLeftToDecode = new long[stripRows];
        ComponentInfo[] frameComponents = context.getFrameHeader().getComponents();
        // Block-row starts are computed for every frame component, not only for those in the scan,
        // because the emitters walk all components up to this array's length.
        int[] frameStripStart = new int[frameComponents.length];
        for (int i = 0; i < frameComponents.length; i++) {
            frameStripStart[i] = currentStripRow * (frameComponents[i].getVSampling() & 0xFF);
        }

        for (int i = 0; i < scanLength; i++) {
            int componentIndex = findComponentIndex(currentFrame().getScan().componentIndices[i]);
            dcIndices[i] = componentIndex;
            ComponentInfo component = context.getFrameHeader().getComponents()[componentIndex];
            short[][][] componentData = icompdata[componentIndex];
            BlockValidityFlags[] componentOptBlockData = icompOptBlockData[componentIndex];

            int componentVSampling = component.getVSampling() & 0xFF;
            int componentHSampling = component.getHSampling() & 0xFF;

            // BlockArrayAllocator fills the one-element holders with the strip's arrays, v *
            // stripRows rows by h * mcuCols columns. They are kept across scans until
            // resetAndDecode or initFrame discards them.
            if (componentData == null) {
                short[][][][] dataHolder = {componentData};
                BlockValidityFlags[][] flagsHolder = {componentOptBlockData};
                BlockArrayAllocator.allocate(componentVSampling * stripRows, componentHSampling * context.getMcuCols(), dataHolder, flagsHolder);

                icompdata[componentIndex] = dataHolder[0];
                icompOptBlockData[componentIndex] = flagsHolder[0];
            }

            short[][][] residualComponentData = iresidualcompdata[componentIndex];
            BlockValidityFlags[] residualComponentOptBlockData = iresidualcompOptBlockData[componentIndex];

            if (residualComponentData == null) {
                short[][][][] dataHolder = {residualComponentData};
                BlockValidityFlags[][] flagsHolder = {residualComponentOptBlockData};
                // The residual array has v * (mcuRows - stripRows) rows, one for each block row
                // outside the strip, because the compacted indexing below leaves no gaps.
                BlockArrayAllocator.allocate(componentVSampling * (context.getMcuRows() - stripRows), componentHSampling * context.getMcuCols(), dataHolder, flagsHolder);

                iresidualcompdata[componentIndex] = dataHolder[0];
                iresidualcompOptBlockData[componentIndex] = flagsHolder[0];
            }

            mcuBlocksToDecodePerRow += (long) (componentVSampling * componentHSampling * context.getMcuCols());

            readStripStart[i] = currentStripRow * componentVSampling;
            readStripEnd[i] = endRow * componentVSampling + componentVSampling - 1;


            // For example, with v = 1, strip rows 3..4 and startRow 9, the strip covers block rows
            // 3..4, velocityBlockStart is 2 and velocityBlockEnd is 5.
            velocityBlockStart[i] = readStripStart[i] > 0 ? readStripStart[i] - 1 : readStripStart[i];
            velocityBlockEnd[i] = readStripEnd[i] < startRow * componentVSampling + componentVSampling - 1 ? readStripEnd[i] + 1 : readStripEnd[i];
            residualBlockComponentSize[i] = startRow * componentVSampling + componentVSampling - 1;
        }

        short[][] mcuBlocks = new short[context.getScan().getBlockCount()][];

        for (int i = 0; i < mcuBlocks.length; i++) {
            mcuBlocks[i] = new short[64];
        }

        int samplePrecision = context.getFrameHeader().getPrecision() & 0xFF;

        int decodedBlocks = -1;


        for (int mcuYY = 0; mcuYY < context.getMcuRows(); mcuYY++) {
            for (int mcuX = 0; mcuX < context.getMcuCols(); mcuX++) {
                // As in the baseline loop, the blocks used by the previous MCU are replaced with
                // zeroed arrays before the stored coefficients are loaded into them.
                if (decodedBlocks > 0) {
                    for (int i = 0; i < decodedBlocks; i++) {
                        mcuBlocks[i] = new short[64];
                    }
                }

                int mcuBlockIndex = 0;

                for (int componentArrayIndex = 0; componentArrayIndex < dcIndices.length; componentArrayIndex++) {
                    int componentIndex = dcIndices[componentArrayIndex];
                    ComponentInfo component = context.getFrameHeader().getComponents()[componentIndex];
                    short[][][] componentData = icompdata[componentIndex];
                    BlockValidityFlags[] componentOptBlockData = icompOptBlockData[componentIndex];
                    short[][][] residualComponentData = iresidualcompdata[componentIndex];
                    BlockValidityFlags[] residualComponentOptBlockData = iresidualcompOptBlockData[componentIndex];

                    int hSamplingFactor = component.getMcuBlockWidth();
                    int vSamplingFactor = component.getMcuBlockHeight();

                    int stripStart = readStripStart[componentArrayIndex];
                    int stripEnd = readStripEnd[componentArrayIndex];


                    int yIndex = mcuYY * context.getBlocksPerMcu() * vSamplingFactor;
                    int xIndex = mcuX * hSamplingFactor;

                    int subYIndex = yIndex;
                    for (int iY = 0; iY < vSamplingFactor; iY++) {
                        int subXIndex = xIndex;
                        for (int iX = 0; iX < hSamplingFactor; iX++) {
                            short[] mcuDecodeBlock = mcuBlocks[mcuBlockIndex++];

                            // Rows inside the strip are read from icompdata at the row offset from
                            // the strip start. A valid block is restored with copyInto; any other
                            // block is restored with copyPrefix of 64 entries. A missing block
                            // leaves the slot zeroed, as it is in the first scan.
                            if (subYIndex >= stripStart && subYIndex <= stripEnd) {
                                short[] predCoefficients = componentData[subYIndex - stripStart][subXIndex];
                                if (predCoefficients != null) {
                                    if (componentOptBlockData[subYIndex - stripStart].isValid(subXIndex)) {
                                        BlockCopier.copyInto(predCoefficients, mcuDecodeBlock);
                                    } else {
                                        BlockCopier.copyPrefix(predCoefficients, 64, mcuDecodeBlock);
                                    }

                                }
                            } else {
                                // Residual rows are compacted. Rows up to velocityBlockStart keep
                                // their own index, and later rows move up by velocityBlockEnd
                                // minus readStripStart. With strip rows 3..4 and velocityBlockEnd
                                // 5, rows 0..2 map to 0..2 and rows 5..9 map to 3..7.
                                int fromY = subYIndex <= velocityBlockStart[componentArrayIndex] ? residualRowBase[componentArrayIndex] : velocityBlockEnd[componentArrayIndex];
                                int storageYIndex = subYIndex <= velocityBlockStart[componentArrayIndex] ? subYIndex - fromY : subYIndex - fromY + readStripStart[componentArrayIndex];
                                short[] predCoefficients = residualComponentData[storageYIndex][subXIndex];
                                if (predCoefficients != null) {
                                    if (residualComponentOptBlockData[storageYIndex].isValid(subXIndex)) {
                                        BlockCopier.copyInto(predCoefficients, mcuDecodeBlock);
                                    } else {
                                        BlockCopier.copyPrefix(predCoefficients, 64, mcuDecodeBlock);
                                    }
                                }
                            }

                            subXIndex++;
                        }
                        subYIndex++;
                    }
                }

                // Decoding happens only after every slot of the MCU has been loaded, so that
                // refinement passes can add to the earlier coefficients.
                if (ientropyDecoder.decode(mcuBlocks) == -1) {
                    return;
                }

                // Records how many slots this MCU used, so the next MCU replaces exactly that many
                // arrays before loading.
                decodedBlocks = mcuBlockIndex;

                mcuBlockIndex = 0;

                for (int componentArrayIndex = 0; componentArrayIndex < dcIndices.length; componentArrayIndex++) {
                    int componentIndex = dcIndices[componentArrayIndex];
                    ComponentInfo component = context.getFrameHeader().getComponents()[componentIndex];
                    short[][][] componentData = icompdata[componentIndex];
                    BlockValidityFlags[] componentOptBlockData = icompOptBlockData[componentIndex];
                    short[][][] residualComponentData = iresidualcompdata[componentIndex];
                    BlockValidityFlags[] residualComponentOptBlockData = iresidualcompOptBlockData[componentIndex];

                    int hSamplingFactor = component.getMcuBlockWidth();
                    int vSamplingFactor = component.getMcuBlockHeight();

                    int stripStart = readStripStart[componentArrayIndex];
                    int stripEnd = readStripEnd[componentArrayIndex];


                    int yIndex = mcuYY * context.getBlocksPerMcu() * vSamplingFactor;
                    int xIndex = mcuX * hSamplingFactor;

                    int subYIndex = yIndex;
                    for (int iY = 0; iY < vSamplingFactor; iY++) {
                        int subXIndex = xIndex;
                        for (int iX = 0; iX < hSamplingFactor; iX++) {
                            short[] mcuSourceBlock = mcuBlocks[mcuBlockIndex++];

                            boolean[] isValidBlock = {false};
                            // Each decoded block goes through the two caches. The stored array and
                            // its validity flag come from there, not from the scratch slot.
                            short[] coeffs = getCachedBlock(mcuSourceBlock, isValidBlock);
                            boolean isValid = isValidBlock[0];

                            if (subYIndex >= stripStart && subYIndex <= stripEnd) {
                                componentData[subYIndex - stripStart][subXIndex] = coeffs;
                                componentOptBlockData[subYIndex - stripStart].setValid(subXIndex, isValid);

                                // Block rows are grouped back into strip rows by the component's
                                // vertical factor, so a Y block row 3 with v = 2 counts toward
                                // strip row 1.
                                int row = (subYIndex - stripStart) / (component.getVSampling() & 0xFF);

                                rowBlocksLeftToDecode[row] += 1;

                                // The check uses greater-than-or-equal, so a row already complete
                                // is emitted again each time one more of its blocks is stored.
                                if (rowBlocksLeftToDecode[row] >= mcuBlocksToDecodePerRow) {
                                    int imageY = subYIndex / (component.getVSampling() & 0xFF);
                                    // A strip row spans 8 * maxV pixels. The first emitted row
                                    // starts at the strip's own y, and the row equal to startRow
                                    // ends at the strip's bottom. With maxV = 2, bounds y = 40 and
                                    // bottom = 100, image row 2 covers y 40..47, row 3 covers
                                    // 48..63, and if startRow is 6, row 6 covers 96..99.
                                    int imageStripHeight = 8 * currentFrame().getFrameHeader().getMaxVSampling();

                                    int rowStartPosY = currentStripBounds.getY() / imageStripHeight;
                                    int stripY = imageY == rowStartPosY ? currentStripBounds.getY() : imageY * imageStripHeight;

                                    int stripHeight = imageStripHeight;

                                    if (imageY == startRow) {
                                        if (imageY == rowStartPosY) {
                                            stripHeight = currentStripBounds.getBottom() - currentStripBounds.getY();
                                        } else {
                                            stripHeight = currentStripBounds.getBottom() - imageY * imageStripHeight;
                                        }
                                    } else if (imageY == rowStartPosY) {
                                        stripHeight = (imageY + 1) * imageStripHeight - currentStripBounds.getY();
                                    }

                                    IntRect boundsToDecode = new IntRect(currentStripBounds.getX(), stripY, currentStripBounds.getWidth(), stripHeight);

                                    if (samplePrecision == 8) {
                                        // frameStripStart is passed so that every frame
                                        // component's stored rows for this image row reach the
                                        // IDCT.
                                        emitRows8(frameStripStart, imageY, boundsToDecode.copy());
                                    } else if (samplePrecision == 12) {
                                        emitRows12(frameStripStart, imageY, boundsToDecode.copy());
                                    } else {
                                        throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }

                                subXIndex++;
                            } else {
                                int fromY = subYIndex <= velocityBlockStart[componentArrayIndex] ? residualRowBase[componentArrayIndex] : velocityBlockEnd[componentArrayIndex];
                                int storageYIndex = subYIndex <= velocityBlockStart[componentArrayIndex] ? subYIndex - fromY : subYIndex - fromY + readStripStart[componentArrayIndex];
                                // The residual store uses the same compacted row index as the read
                                // above, so a later scan finds the same block in the same place.
                                residualComponentData[storageYIndex][subXIndex] = coeffs;
                                residualComponentOptBlockData[storageYIndex].setValid(subXIndex, isValid);

                                subXIndex++;
                            }
                        }
                        subYIndex++;
                    }
                }
            }
        }
    }

    /**
     * Reads every block of the component's full grid in order, because the bitstream cannot be
     * skipped. Only blocks whose row falls in the strip's block rows are written, as row mcuYY and
     * column mcuX.
     */
    private void decodeSingleComponentScan(int currentStripRow, int endRow, int startRow, IntRect currentStripBounds) {
        int componentIndex = context.getScan().getBlockIndices()[0];
        ComponentInfo component = context.getFrameHeader().getComponents()[componentIndex];
        byte[] pixels = iblockData[componentIndex];

        int vSamplingFactor = component.getVSampling() & 0xFF;

        int stripStart = currentStripRow * vSamplingFactor;
        int stripEnd = endRow * vSamplingFactor + vSamplingFactor - 1;

        int samplePrecision = context.getFrameHeader().getPrecision() & 0xFF;


        short[][] mcuBlocks = new short[1][];

        int blocksPerColumn = component.getBlocksPerColumn();
        int blocksPerLine = component.blocksPerLine;

        for (int mcuYY = 0; mcuYY < blocksPerColumn; mcuYY++) {
            for (int mcuX = 0; mcuX < blocksPerLine; mcuX++) {

                short[] mcuBlock = new short[64];
                mcuBlocks[0] = mcuBlock;


                // The block is decoded before the strip test, so that rows outside the strip still
                // advance the bitstream.
                ientropyDecoder.decode(mcuBlocks);

                if (!(mcuYY >= stripStart && mcuYY <= stripEnd)) {
                    continue;
                }

                if (samplePrecision == 8) {
                    writeBlock8(mcuBlock, mcuYY, mcuX, stripStart, component, pixels);
                } else if (samplePrecision == 12) {
                    writeBlock12(mcuBlock, mcuYY, mcuX, stripStart, component, pixels);
                } else {
                    throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    /**
     * The single-component counterpart of decodeProgressiveInterleaved. It walks one component's
     * block grid with one block per MCU. Stored coefficients are loaded before decoding and stored
     * back afterwards, and strip rows are emitted once enough of the component's blocks have
     * arrived.
     */
    private void decodeProgressiveSingle(int currentStripRow, int endRow, int startRow, IntRect currentStripBounds) {
        int scanLength = currentFrame().getFrameHeader().getComponents().length;
        int[] dcIndices = new int[scanLength];
        int[] readStripStart = new int[scanLength];

        // This value is used as a frame component index, since prepareScanComponents stored the
        // found index in the block indices.
        int singleComponentId = context.getScan().getBlockIndices()[0];

        int component1 = 0;


        // The block-row start is computed for every frame component, because readStripStart is
        // passed to the emitters, which walk all components.
        for (int i = 0; i < dcIndices.length; i++) {
            dcIndices[i] = i;
            if (dcIndices[i] == singleComponentId) {
                component1 = i;
            }
            readStripStart[i] = currentStripRow * (context.getFrameHeader().getComponents()[i].getVSampling() & 0xFF);
        }

        int stripRows = endRow - currentStripRow + 1;
        long[] rowNeedToDecodeForMT = new long[stripRows];
        long[] rowDecodedForMT = new long[stripRows];

        ComponentInfo component = context.getFrameHeader().getComponents()[singleComponentId];

        for (int y = currentStripRow; y <= endRow; y++) {
            // Sets how many stored blocks complete each strip row. The row equal to startRow needs
            // getLastRowBlockCount() * blocksPerLine blocks; any other row needs v *
            // blocksPerLine, so v = 2 with 9 block columns needs 18.
            rowNeedToDecodeForMT[y - currentStripRow] = y == startRow ? (long) (component.getLastRowBlockCount() * component.blocksPerLine) : (component.getVSampling() & 0xFF) * component.blocksPerLine;
        }

        short[][][] componentData = icompdata[singleComponentId];
        BlockValidityFlags[] componentOptBlockData = icompOptBlockData[singleComponentId];

        int componentVSampling = component.getVSampling() & 0xFF;
        int componentHSampling = component.getHSampling() & 0xFF;

        if (componentData == null) {
            short[][][][] dataHolder = {componentData};
            BlockValidityFlags[][] flagsHolder = {componentOptBlockData};
            // The strip's blocks span v * stripRows rows and h * mcuCols columns, so that the
            // column index mcuX stays inside them.
            BlockArrayAllocator.allocate(componentVSampling * stripRows, componentHSampling * context.getMcuCols(), dataHolder, flagsHolder);
            componentData = dataHolder[0];
            componentOptBlockData = flagsHolder[0];

            icompdata[singleComponentId] = componentData;
            icompOptBlockData[singleComponentId] = componentOptBlockData;
        }

        short[][][] residualComponentData = iresidualcompdata[singleComponentId];
        BlockValidityFlags[] residualComponentOptBlockData = iresidualcompOptBlockData[singleComponentId];
        if (residualComponentData == null) {
            short[][][][] dataHolder = {residualComponentData};
            BlockValidityFlags[][] flagsHolder = {residualComponentOptBlockData};
            // The residual array has v * (startRow + 1 - stripRows) rows. For example, v = 1,
            // startRow 9 and two strip rows give 8 rows for the other block rows.
            BlockArrayAllocator.allocate(componentVSampling * (startRow + 1 - stripRows), componentHSampling * context.getMcuCols(), dataHolder, flagsHolder);
            residualComponentData = dataHolder[0];
            residualComponentOptBlockData = flagsHolder[0];

            iresidualcompdata[singleComponentId] = residualComponentData;
            iresidualcompOptBlockData[singleComponentId] = residualComponentOptBlockData;
        }

        readStripStart[component1] = currentStripRow * componentVSampling;
        int readStripEnd = endRow * componentVSampling + componentVSampling - 1;


        // This uses the same edge rule as in decodeProgressiveInterleaved: the row above the
        // strip, and the row below it unless the strip ends at startRow's last block row.
        int velocityBlockStart = readStripStart[component1] > 0 ? readStripStart[component1] - 1 : readStripStart[component1];
        int velocityBlockEnd = readStripEnd < startRow * componentVSampling + componentVSampling - 1 ? readStripEnd + 1 : readStripEnd;
        int residualBlockComponentSize = startRow * componentVSampling + componentVSampling - 1;

        int samplePrecision = context.getFrameHeader().getPrecision() & 0xFF;


        short[][] mcuBlocks = new short[1][];

        for (int mcuYY = 0; mcuYY < component.getBlocksPerColumn(); mcuYY++) {
            for (int mcuX = 0; mcuX < component.blocksPerLine; mcuX++) {
                short[] mcuBlock = new short[64];
                mcuBlocks[0] = mcuBlock;

                // Loads the earlier coefficients of this block into the zeroed array before
                // decoding, taken from icompdata inside the strip and from the compacted residual
                // rows outside it.
                if (mcuYY >= readStripStart[component1] && mcuYY <= readStripEnd) {
                    short[] predCoefficients = null;
                    predCoefficients = componentData[mcuYY - readStripStart[component1]][mcuX];
                    if (predCoefficients != null) {
                        if (componentOptBlockData[mcuYY - readStripStart[component1]].isValid(mcuX)) {
                            BlockCopier.copyInto(predCoefficients, mcuBlock);
                        } else {
                            BlockCopier.copyPrefix(predCoefficients, 64, mcuBlock);
                        }
                    }
                } else {
                    // Rows up to velocityBlockStart are stored at their own index. Later rows are
                    // shifted so that they follow directly: with strip rows 3..4 and
                    // velocityBlockEnd 5, row 5 maps to index 3.
                    int fromy = mcuYY <= velocityBlockStart ? 0 : velocityBlockEnd;
                    int residualY = mcuYY <= velocityBlockStart ? mcuYY - fromy : mcuYY - fromy + readStripStart[component1];

                    short[] predCoefficients = residualComponentData[residualY][mcuX];
                    if (predCoefficients != null) {
                        if (residualComponentOptBlockData[residualY].isValid(mcuX)) {
                            BlockCopier.copyInto(predCoefficients, mcuBlock);
                        } else {
                            BlockCopier.copyPrefix(predCoefficients, 64, mcuBlock);
                        }
                    }
                }

                int decodedBlocks = ientropyDecoder.decode(mcuBlocks) > -1 ? 1 : 0;

                short[] mcuSourceBlock = mcuBlocks[0];

                boolean[] isValidBlock = {false};
                // The decoded block is replaced by its stored counterpart from getCachedBlock, and
                // that array is what gets stored below.
                mcuBlock = getCachedBlock(mcuSourceBlock, isValidBlock);
                boolean isValid = isValidBlock[0];

                if (mcuYY >= readStripStart[component1] && mcuYY <= readStripEnd) {
                    componentData[mcuYY - readStripStart[component1]][mcuX] = mcuBlock;
                    componentOptBlockData[mcuYY - readStripStart[component1]].setValid(mcuX, isValid);

                    // Strip rows group v block rows. With v = 2 and a strip starting at block row
                    // 4, block row 7 counts toward strip row 1.
                    int row = (mcuYY - readStripStart[component1]) / componentVSampling;

                    rowDecodedForMT[row] += 1;

                    // A complete row has its pixel bounds clipped to the strip exactly as in the
                    // interleaved case and is then emitted. The check uses greater-than-or-equal,
                    // so further blocks arriving for that row emit it again.
                    if (rowDecodedForMT[row] >= rowNeedToDecodeForMT[row]) {
                        int imageY = mcuYY / componentVSampling;
                        int imageStripHeight = 8 * currentFrame().getFrameHeader().getMaxVSampling();

                        int rowStartPosY = currentStripBounds.getY() / imageStripHeight;
                        int stripY = imageY == rowStartPosY ? currentStripBounds.getY() : imageY * imageStripHeight;

                        int stripHeight = imageStripHeight;

                        if (imageY == startRow) {
                            if (imageY == rowStartPosY) {
                                stripHeight = currentStripBounds.getBottom() - currentStripBounds.getY();
                            } else {
                                stripHeight = currentStripBounds.getBottom() - imageY * imageStripHeight;
                            }
                        } else if (imageY == rowStartPosY) {
                            stripHeight = (imageY + 1) * imageStripHeight - currentStripBounds.getY();
                        }

                        IntRect boundsToDecode = new IntRect(currentStripBounds.getX(), stripY, currentStripBounds.getWidth(), stripHeight);

                        if (samplePrecision == 8) {
                            emitRows8(readStripStart, imageY, boundsToDecode.copy());
                        } else if (samplePrecision == 12) {
                            emitRows12(readStripStart, imageY, boundsToDecode.copy());
                        } else {
                            throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    int fromY = mcuYY <= velocityBlockStart ? 0 : velocityBlockEnd;
                    int storageYIndex = mcuYY <= velocityBlockStart ? mcuYY - fromY : mcuYY - fromY + readStripStart[component1];

                    // Blocks outside the strip are kept only for later scans; they are never
                    // emitted.
                    residualComponentData[storageYIndex][mcuX] = mcuBlock;
                    residualComponentOptBlockData[storageYIndex].setValid(mcuX, isValid);
                }
            }
        }
    }

    /**
     * Runs the IDCT on every stored block of one strip row for each component with an index below
     * readStripStart.length, writing 8-bit samples, and then notifies listeners. If a block is
     * missing from a row that lies within the component's block rows, the method returns at once
     * and no notification is sent.
     */
    private void emitRows8(int[] readStripStart, int stripIndex, IntRect currentStripBounds) {
        BufferPool pool = getBufferPool8().forked();

        int poolOffset = pool.getOffset();
        DctBlockDecoder decoder = this.idecoder;
        int bitsPerRow = this.ibitsPerRow;
        byte[] target = pool.getByteData();

        for (int idx = 0; idx < readStripStart.length; idx++) {
            byte[] pixels = iblockData[idx];
            ComponentInfo component = this.currentFrame().getFrameHeader().getComponents()[idx];
            int stripStart = readStripStart[idx];
            int verticalSteps = component.getVSampling() & 0xFF;
            // The strip row's first block row is stripIndex * v. Subtracting the component's strip
            // start gives the row within icompdata; for example, stripIndex 3, v = 2 and strip
            // start 4 give rows 2 and 3.
            int blockRow = stripIndex * (component.getVSampling() & 0xFF);
            short[][][] componentData = icompdata[idx];
            BlockValidityFlags[] componentOptBlockData = icompOptBlockData[idx];

            for (int ch = 0; ch < verticalSteps; ch++) {
                int realBlockRow = blockRow + ch - stripStart;

                int row = 0;
                for (int mcuY = 0; mcuY < component.blocksPerLine; mcuY++) {
                    if (componentData == null || componentData[realBlockRow] == null || componentData[realBlockRow][mcuY] == null) {
                        if (realBlockRow < component.getBlocksPerColumn()) {
                            return;
                        }
                    } else {
                        // The IDCT works on a fresh copy, so the stored coefficients stay as they
                        // are for later scans and repeated emits.
                        short[] mcuBlock = new short[64];
                        int[] temp = new int[64];
                        short[] predCoefficients = componentData[realBlockRow][mcuY];

                        if (componentOptBlockData[realBlockRow].isValid(mcuY)) {
                            BlockCopier.copyInto(predCoefficients, mcuBlock);
                        } else {
                            BlockCopier.copyPrefix(predCoefficients, 64, mcuBlock);
                        }

                        // The horizontal pixel offset row grows by 8 per block column. The
                        // vertical position comes from the component's block offset, which grows
                        // by 8 per block row emitted and is reset to 0 in processMarkers before
                        // each scan.
                        decoder.idctToBytes(mcuBlock, component.getComponentId() & 0xFF, pixels, component.getBlockOffset(), row, bitsPerRow, target, poolOffset, temp);
                    }
                    row = row + 8;
                }
                component.setBlockOffset(component.getBlockOffset() + 8);
            }
        }

        this.notifyScanEnd(stripIndex, currentStripBounds.copy());
    }

    /**
     * Runs the IDCT on one baseline block straight into the component buffer. The pixel column is
     * 8 * mcuX, and the pixel row is 8 times the block row counted from the strip start; for
     * example, mcuYY 5, stripStartRead 4 and mcuX 3 give row offset 8 and column 24.
     */
    private void writeBlock8(short[] mcuBlock, int mcuYY, int mcuX, int stripStartRead, ComponentInfo component, byte[] pixelData) {
        BufferPool pool = getBufferPool8().forked();

        int offset = pool.getOffset();
        int row = mcuX * 8;
        int block = (mcuYY - stripStartRead) * 8;

        int[] temp = new int[64];
        byte[] target = pool.getByteData();

        idecoder.idctToBytes(mcuBlock, component.getComponentId() & 0xFF, pixelData, block, row, ibitsPerRow, target, offset, temp);
    }

    /**
     * The 12-bit counterpart of writeBlock8. It takes its scratch buffer from the short-data pool
     * and calls idctToShortTable, with the same offsets.
     */
    private void writeBlock12(short[] mcuBlock, int mcuYY, int mcuX, int stripStartRead, ComponentInfo component, byte[] pixelData) {
        BufferPool pool = getBufferPool12().forked();

        int offset = pool.getOffset();
        int row = mcuX * 8;
        int block = (mcuYY - stripStartRead) * 8;

        int[] temp = new int[64];
        short[] target = pool.getShortData();

        idecoder.idctToShortTable(mcuBlock, component.getComponentId() & 0xFF, pixelData, block, row, ibitsPerRow, target, offset, temp);
    }

    /**
     * The 12-bit counterpart of emitRows8. It has the same row walk, the same early return on a
     * missing block inside the component's rows and the same listener notification, but works on
     * short-data pool buffers through idctToShortTable.
     */
    private void emitRows12(int[] readStripStart, int stripIndex, IntRect currentStripBounds) {
        BufferPool pool = getBufferPool12().forked();

        int poolOffset = pool.getOffset();
        DctBlockDecoder decoder = this.idecoder;
        int bitsPerRow = this.ibitsPerRow;
        short[] target = pool.getShortData();

        for (int idx = 0; idx < readStripStart.length; idx++) {
            byte[] pixels = iblockData[idx];
            ComponentInfo component = this.currentFrame().getFrameHeader().getComponents()[idx];
            int stripStart = readStripStart[idx];
            int verticalSteps = component.getVSampling() & 0xFF;
            int blockRow = stripIndex * (component.getVSampling() & 0xFF);
            short[][][] componentData = icompdata[idx];
            BlockValidityFlags[] componentOptBlockData = icompOptBlockData[idx];

            for (int ch = 0; ch < verticalSteps; ch++) {
                // As in emitRows8, this row index is relative to the strip start, so it addresses
                // the strip-sized icompdata arrays and not image block rows.
                int realBlockRow = blockRow + ch - stripStart;

                int row = 0;
                for (int mcuY = 0; mcuY < component.blocksPerLine; mcuY++) {
                    if (componentData == null || componentData[realBlockRow] == null || componentData[realBlockRow][mcuY] == null) {
                        if (realBlockRow < component.getBlocksPerColumn()) {
                            return;
                        }
                    } else {
                        short[] mcuBlock = new short[64];
                        int[] temp = new int[64];
                        short[] predCoefficients = componentData[realBlockRow][mcuY];

                        if (componentOptBlockData[realBlockRow].isValid(mcuY)) {
                            BlockCopier.copyInto(predCoefficients, mcuBlock);
                        } else {
                            BlockCopier.copyPrefix(predCoefficients, 64, mcuBlock);
                        }

                        decoder.idctToShortTable(mcuBlock, component.getComponentId() & 0xFF, pixels, component.getBlockOffset(), row, bitsPerRow, target, poolOffset, temp);
                    }
                    row = row + 8;
                }
                // Advancing the block offset once per block row keeps successive strip rows
                // stacked in the pixel buffer until processMarkers resets it for the next scan.
                component.setBlockOffset(component.getBlockOffset() + 8);
            }
        }

        this.notifyScanEnd(stripIndex, currentStripBounds.copy());
    }


}
