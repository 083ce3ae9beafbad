/*
 * Decodes the entropy-coded scans of a sequential or progressive JPEG into per-component sample
 * buffers for a chosen window of MCU rows, and tells registered listeners as each row is finished.
 * decodeScan drives the work: it walks the markers of the decode context's input stream, records
 * Huffman and quantization tables, builds the frame layout once in initFrame and the per-scan
 * layout in prepareScanLayout. When asked for the last pass, it hands each parsed scan to one of
 * four decoders chosen by component count and progressive mode. Sequential decoders run the
 * inverse DCT straight into componentData. Progressive ones keep every coefficient block in
 * per-component upper (inside the window) and lower (outside) stores, deduplicated through two
 * hash caches, reload them before each refinement scan and emit pixels once an MCU row is
 * complete. componentData must be set before any scan is decoded, and the two static readers pull
 * tables from a stream without decoding anything.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpeg;

import com.belvovio.metadata.internal.imaging.formats.common.internal.huffman.HuffmanBlockDecoder;
import com.belvovio.metadata.internal.imaging.formats.core.internal.bits.BlockValidityFlags;
import com.belvovio.metadata.internal.imaging.formats.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.formats.core.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.formats.core.internal.errors.DecoderException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.errors.ErrorDetails;
import com.belvovio.metadata.internal.imaging.formats.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.jpeg.internal.idct.DctBlockDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.BlockArrayAllocator;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.BlockHasher;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.DecodeListener;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameMarker;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegBlock;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegInputSource;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.MarkerStreamReader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.RestartIntervalSegment;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;
import com.belvovio.metadata.internal.imaging.formats.core.internal.math.RoundingUtil;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.jpeg.upsample.UpsamplerMap;

/**
 * decodeContext and getDecodeContext() come from BaseDecoder, and every method here reads frame,
 * scan and table state through them; the instance fields below add the decoding state of the image
 * in progress, so one instance serves one image at a time.
 */
public class JpegDecoder extends BaseDecoder {
    /**
     * Shared by all instances: set A feeds the 8-bit path (its byte buffer goes to idctToBytes),
     * set B the 12-bit path (its short buffer goes to idctToShortTable).
     */
    private static BufferPool bufferSetA;
    private static BufferPool bufferSetB;

    static {
        // Each set comes from one acquire() on its lookup table when the class loads; every later
        // use calls acquire() again on the stored pool to get the offset and buffer handed to the
        // inverse DCT.
        bufferSetA = LookupTables.createByteLookup().acquire();
        bufferSetB = LookupTables.createShortLookup().acquire();
    }

    /**
     * Both caches are keyed by BlockHasher hashes of coefficient blocks, so equal hashes share one
     * stored array; the primary cache holds blocks that BlockCopier.tryCompact accepted, the
     * secondary those produced by BlockCopier.compact, and restartDecoding empties both.
     */
    private final IntKeyMap<Long, short[]> primaryBlockCache = new IntKeyMap<>();
    private final IntKeyMap<Long, short[]> secondaryBlockCache = new IntKeyMap<>();
    /**
     * True from the moment a scan header has been parsed until that scan's data has been decoded;
     * decodeScanSegment refuses to run while it is false.
     */
    private boolean scanPending = false;
    /**
     * Indexed by frame component index (at most 10 slots), then by block row relative to the first
     * row of the window, then by block column; each entry is a cached coefficient array shared
     * through the hash caches, so it must be copied out, never changed in place. upperFlags
     * parallels it and records per column which cache the block came from.
     */
    private short[][][][] upperBlocks;
    private BlockValidityFlags[][] upperFlags;
    /**
     * Same layout as upperBlocks but for block rows above and below the window; progressive scans
     * must still keep those blocks because later refinement scans add to their coefficients.
     */
    private short[][][][] lowerBlocks;
    private BlockValidityFlags[][] lowerFlags;
    private HuffmanDecoder entropyDecoder;
    private DctBlockDecoder idctTransform;
    /**
     * Guarded by synchronizing on the list itself in every method that reads or changes it.
     */
    private PointList<DecodeListener> listeners = new PointList<DecodeListener>();
    /**
     * Output buffers indexed by frame component index; the sequential decoders and the emit
     * methods write inverse-DCT samples into them, so the caller must supply one array per
     * component before decoding.
     */
    private byte[][] componentData;
    /**
     * Row stride handed to every inverse-DCT call, computed once in initFrame from the image width
     * and the pixel width of an MCU.
     */
    private int mcuStride;
    /**
     * Once true, further frame markers are not parsed again and initFrame skips recomputing the
     * layout and buffers.
     */
    private boolean initialized = false;

    public final byte[][] getComponentData() {
        return componentData;
    }

    public final void setComponentData(byte[][] value) {
        componentData = value;
    }

    public final HuffmanDecoder getEntropyDecoder() {
        return entropyDecoder;
    }

    public final void setEntropyDecoder(HuffmanDecoder value) {
        entropyDecoder = value;
    }

    public static BufferPool getBufferSetA() {
        return bufferSetA;
    }

    public static BufferPool getBufferSetB() {
        return bufferSetB;
    }

    /**
     * Scans a whole stream for Huffman table segments only; each loop step reads a 16-bit marker
     * and uses its low byte as a signed value, so 0xD8 shows as -40, 0xC4 as -60 and 0xD9 as -39.
     */
    public static HuffmanTable[] readHuffmanTables(JpegInputSource stream) {
        MarkerStreamReader streamReader = new MarkerStreamReader(stream);
        PointList<HuffmanTable> tableList = new PointList<HuffmanTable>();
        // Ends either at the end-of-image marker or when the reader runs out of data, and both
        // exits return the tables gathered so far, possibly none.
        while (streamReader.hasData()) {
            int[] markerValue = {0};
            streamReader.readUInt16(markerValue);
            // the low byte of the 0xFFxx marker code identifies the segment
            byte marker = (byte) markerValue[0];
            switch ((int) marker) {
                // The start-of-image marker carries no length field, so nothing follows it to
                // skip.
                case -40:
                    break;
                case -60: {
                    // One segment may define several tables, so all of them are appended in order.
                    tableList.addRange(ArrayBase.asList(HuffmanTable.parse(streamReader)));
                    break;
                }
                // End of image: stop at once even if bytes remain.
                case -39: {
                    return tableList.toArray(new HuffmanTable[]{});
                }
                default: {
                    // Any other segment is skipped using its 16-bit length, which counts the two
                    // length bytes themselves; hence the skip of length minus 2. A length of 100
                    // skips 98 further bytes.
                    int[] segmentLength = {0};
                    streamReader.readUInt16(segmentLength);
                    streamReader.skip(segmentLength[0] - 2);
                    break;
                }
            }
        }
        return tableList.toArray(new HuffmanTable[]{});
    }

    /**
     * Same marker walk as readHuffmanTables, but only 0xDB segments (-37 as a signed byte) are
     * parsed, each yielding one or more JpegBlock quantization tables.
     */
    public static JpegBlock[] readQuantizationTables(JpegInputSource stream) {
        MarkerStreamReader streamReader = new MarkerStreamReader(stream);
        PointList<JpegBlock> tableList = new PointList<JpegBlock>();
        while (streamReader.hasData()) {
            int[] markerValue = {0};
            streamReader.readUInt16(markerValue);
            // the low byte of the 0xFFxx marker code identifies the segment
            byte marker = (byte) markerValue[0];
            switch ((int) marker) {
                case -40:
                    break;
                case -37: {
                    tableList.addRange(ArrayBase.asList(JpegBlock.parse(streamReader)));
                    break;
                }
                case -39: {
                    return tableList.toArray(new JpegBlock[]{});
                }
                default: {
                    int[] segmentLength = {0};
                    streamReader.readUInt16(segmentLength);
                    streamReader.skip(segmentLength[0] - 2);
                    break;
                }
            }
        }
        return tableList.toArray(new JpegBlock[]{});
    }

    /**
     * A listener already present is not added a second time, so it is told of each event only
     * once.
     */
    public final void addListener(DecodeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public final void removeListener(DecodeListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Parses markers from decodeContext's input stream, not from the stream argument, which is
     * used only for the type test below. With isLast false it returns as soon as a scan header has
     * been read, leaving scanPending set; with isLast true it decodes every scan it meets until
     * the end-of-image marker. lastScanLine and width act as the first and last MCU rows of the
     * window to keep, and height is passed on as the image's bottom MCU row.
     */
    public final void decodeScan(MarkerStreamReader stream, IntRect rect, int lastScanLine, int width, int height, boolean isLast) {
        // The pending flag is cleared only when the argument's type reported by
        // ObjectUtils.getType equals that of MarkerStreamReader; restartDecoding passes the input
        // stream itself here after rewinding it.
        if (ObjectUtils.getType(stream) == ObjectConverter.getTypeInfo(MarkerStreamReader.class)) {
            scanPending = false;
        }
        // Tables supplied ahead of time are loaded into the context's maps keyed by the id masked
        // to 0-255, so segments met in the stream later are stored under the same keys.
        if (decodeContext.getTables() != null) {
            if (decodeContext.getTables().getHuffmanTables() != null) {
                for (HuffmanTable table : decodeContext.getTables().getHuffmanTables()) {
                    decodeContext.getHuffmanTableMap().put(table.id & 0xFF, table);
                }
            }
            if (decodeContext.getTables().getQuantTables() != null) {
                for (JpegBlock block : decodeContext.getTables().getQuantTables()) {
                    decodeContext.getQuantTableMap().put((block.id & 0xFF), block.getTable());
                }
            }
        }
        boolean endOfImage = false;
        while (!endOfImage) {
            // A scan header was read on an earlier pass or iteration; its data can only be
            // consumed on the last pass, otherwise the method stops here with the stream
            // positioned at the scan data.
            if (scanPending) {
                if (isLast) {
                    // Positions are output row offsets advanced by 8 per emitted block row, so
                    // each scan starts writing from the top of the component buffers again.
                    for (ComponentInfo component : decodeContext.getFrameInfo().getComponents()) {
                        component.setPosition(0);
                    }
                    decodeScanSegment(lastScanLine, width, height, rect.copy());
                    scanPending = false;
                } else {
                    // Leaves scanPending true so that a later call with isLast set decodes this
                    // scan first.
                    return;
                }
            }
            byte marker = decodeContext.getInputStream().readMarker();
            switch (marker) {
                // Byte 0x01 is a standalone marker with no length, so it is passed over.
                case 1:
                    break;
                // -64 and -63 are 0xC0 and 0xC1 as signed bytes; both are parsed with 0xC0 and
                // switch progressive mode off.
                case -64:
                case -63: {
                    // The frame header is parsed only once per decoder; a second frame marker
                    // after initialization is not read here.
                    if (!initialized) {
                        decodeContext.addFrameMarker(FrameMarker.parse(decodeContext.getInputStream(), (byte) 0xC0));
                        decodeContext.setProgressiveMode(false);
                    }
                    // Always called, even after initialization, because it swaps in a new entropy
                    // decoder and inverse DCT and empties the coefficient stores while leaving the
                    // computed layout alone.
                    initFrame(decodeContext);
                    break;
                }
                // 0xC2 as a signed byte: the frame is parsed with that code and progressive mode
                // is switched on.
                case -62: {
                    if (!initialized) {
                        decodeContext.addFrameMarker(FrameMarker.parse(decodeContext.getInputStream(), (byte) 0xC2));
                        decodeContext.setProgressiveMode(true);
                    }
                    initFrame(decodeContext);
                    break;
                }
                case -60: {
                    for (HuffmanTable table : HuffmanTable.parse(decodeContext.getInputStream())) {
                        decodeContext.getHuffmanTableMap().put(table.id & 0xFF, table);
                    }
                    break;
                }
                // Listeners receive the width argument, the last MCU row of the window, as the
                // last scan line.
                case -39: {
                    endOfImage = true;
                    notifyScanEnded(width);
                    break;
                }
                // This segment's body is skipped by its length, exactly as the default case does.
                case -36: {
                    int[] segmentLength = {0};
                    getDecodeContext().getInputStream().readUInt16(segmentLength);
                    getDecodeContext().getInputStream().skip(segmentLength[0] - 2);
                    break;
                }
                case -46: {
                    break;
                }
                case -37: {
                    for (JpegBlock block : JpegBlock.parse(decodeContext.getInputStream())) {
                        decodeContext.getQuantTableMap().put((block.id & 0xFF), block.getTable());
                    }
                    break;
                }
                // After the scan header, the interleaved flag becomes true when the scan covers
                // fewer components than the frame or when the context demands it, then the scan
                // layout is built and the scan is marked as pending for the next loop iteration.
                case -38: {
                    decodeContext.addScanSegment(ScanSegment.parse(decodeContext.getInputStream(), decodeContext.getFrameInfo()));
                    getDecodeContext().setInterleaved((getDecodeContext().getScanInfo().componentIndices.length < getDecodeContext().getFrameInfo().getComponents().length) || getDecodeContext().isInterleavedRequired());
                    prepareScanLayout();
                    scanPending = true;
                    break;
                }
                // These codes (including -40, start of image) are standalone markers without a
                // length field; -46 is handled the same way above.
                case -48:
                case -47:
                case -45:
                case -44:
                case -43:
                case -42:
                case -41:
                case -40: {
                    break;
                }
                // The restart interval is an unsigned 16-bit count, hence the 0xFFFF mask.
                case -35: {
                    RestartIntervalSegment segment = RestartIntervalSegment.parse(decodeContext.getInputStream());
                    decodeContext.setRestartInterval(segment.getInterval() & 0xFFFF);
                    break;
                }
                // Unknown segments are skipped by their 16-bit length, which includes the two
                // length bytes.
                default: {
                    int[] segmentLength = {0};
                    getDecodeContext().getInputStream().readUInt16(segmentLength);
                    getDecodeContext().getInputStream().skip(segmentLength[0] - 2);
                    break;
                }
            }
        }
    }

    /**
     * Sets up the decoder for the frame: chooses JpegScanDecoder for progressive frames and
     * HuffmanBlockDecoder otherwise, empties the coefficient stores and, on the first call only,
     * acquires the decode buffer and derives every component's block geometry and upsampler. Later
     * calls return right after the stores are replaced.
     */
    public final void initFrame(FrameHeader frame) {
        setFrameHeader(frame);
        if (getDecodeContext().getFrameInfo().isProgressive()) {
            setEntropyDecoder(new JpegScanDecoder(getDecodeContext()));
        } else {
            setEntropyDecoder(new HuffmanBlockDecoder(getDecodeContext()));
        }
        // Ten slots per array, indexed by frame component index; a new call drops every stored
        // coefficient block.
        upperBlocks = new short[10][][][];
        upperFlags = new BlockValidityFlags[10][];
        lowerBlocks = new short[10][][][];
        lowerFlags = new BlockValidityFlags[10][];
        idctTransform = new DctBlockDecoder(getDecodeContext());
        if (initialized) {
            return;
        } else {
            decodeContext.setDecodeBuffer(getBufferSetA().acquire());
        }
        // For each component the larger of its own factor and the frame maximum is written back,
        // so the stored units end as the result of the last component's comparison.
        for (ComponentInfo component : getDecodeContext().getFrameInfo().getComponents()) {
            getDecodeContext().getFrameInfo().setSamplingUnitsX(MathUtil.max((component.getHorizontalSampling() & 0xFF), (getDecodeContext().getFrameInfo().getMaxHorizontalSampling())));
            getDecodeContext().getFrameInfo().setSamplingUnitsY(MathUtil.max((component.getVerticalSampling() & 0xFF), (getDecodeContext().getFrameInfo().getMaxVerticalSampling())));
        }
        // mcuStride is derived from the image width over the pixel width of one MCU, 8 times the
        // largest horizontal factor; with hmax 2 that divisor is 16.
        mcuStride = RoundingUtil.ceilDivMcu((getDecodeContext().getFrameInfo().getImageWidth() & 0xFFFF), 8 * (getDecodeContext().getFrameInfo().getMaxHorizontalSampling()));
        for (ComponentInfo component : decodeContext.getFrameInfo().getComponents()) {
            // Block counts scale the image size by the component's factor over the frame maximum:
            // a 100-pixel-wide image with hmax 2 gives a chroma component with factor 1
            // ceilDiv(100, 16) blocks per line, and luma with factor 2 ceilDiv(200, 16).
            component.blocksPerLine = (RoundingUtil.ceilDiv(((getDecodeContext().getFrameInfo().getImageWidth() & 0xFFFF)) * (component.getHorizontalSampling() & 0xFF), (getDecodeContext().getFrameInfo().getMaxHorizontalSampling()) * 8));
            component.setBlocksPerColumn(RoundingUtil.ceilDiv(((getDecodeContext().getFrameInfo().getImageHeight() & 0xFFFF)) * (component.getVerticalSampling() & 0xFF), (getDecodeContext().getFrameInfo().getMaxVerticalSampling()) * 8));
            // The edge values count the blocks in the last, possibly partial MCU along each axis:
            // with 13 blocks per line and factor 2 the remainder is 1, while 12 blocks leave
            // remainder 0, which means a full MCU and becomes 2.
            int horiz = component.blocksPerLine % (component.getHorizontalSampling() & 0xFF);
            if (horiz == 0) {
                horiz = component.getHorizontalSampling() & 0xFF;
            }
            component.setHorizontalEdge(horiz);
            int vert = component.getBlocksPerColumn() % (component.getVerticalSampling() & 0xFF);
            if (vert == 0) {
                vert = component.getVerticalSampling() & 0xFF;
            }
            component.setVerticalEdge(vert);
            // Unlike blocksPerLine, the divisor here has no factor 8, so these values count the
            // component's scaled samples rather than 8-sample blocks.
            component.setWidthInBlocks(RoundingUtil.ceilDiv(((getDecodeContext().getFrameInfo().getImageWidth() & 0xFFFF)) * (component.getHorizontalSampling() & 0xFF), (decodeContext.getFrameInfo().getMaxHorizontalSampling())));
            component.setHeightInBlocks(RoundingUtil.ceilDiv(((getDecodeContext().getFrameInfo().getImageHeight() & 0xFFFF)) * (component.getVerticalSampling() & 0xFF), (decodeContext.getFrameInfo().getMaxVerticalSampling())));
        }
        // One map is built from all components and the maximum factors, and each component gets
        // the upsampler the map assigns to it.
        UpsamplerMap upsamplerMap = new UpsamplerMap(getDecodeContext().getFrameInfo().getComponents(), getDecodeContext().getFrameInfo().getMaxHorizontalSampling(), decodeContext.getFrameInfo().getMaxVerticalSampling());
        for (ComponentInfo component : getDecodeContext().getFrameInfo().getComponents()) {
            component.setUpsampler(upsamplerMap.upsamplerFor(component));
        }
        initialized = true;
    }

    /**
     * Fills in the block layout of the scan just parsed, then initializes the entropy decoder,
     * which must happen after the layout because the decoder is built around the context holding
     * it.
     */
    public final void prepareScanLayout() {
        // A single-component scan is not interleaved: one block per MCU, MCUs run over the
        // component's own blocks per line, and the stored component id is replaced by the frame
        // index.
        if (getDecodeContext().getScanInfo().componentIndices.length == 1) {
            int componentIndex = findComponentIndex(getDecodeContext().getScanInfo().componentIndices[0]);
            ComponentInfo component = getDecodeContext().getFrameInfo().getComponents()[componentIndex];
            component.setScanBlocksX(1);
            component.setScanBlocksY(1);
            component.setScanBlockCount(1);
            decodeContext.setScanWidth(component.blocksPerLine);
            // From here on componentIndices of this scan holds a frame index, not a component id.
            getDecodeContext().getScanInfo().setComponentIndices(new int[]{componentIndex});
            getDecodeContext().getScanInfo().setBlockCount(1);
        } else {
            // Interleaved scans advance in MCUs of 8 times the largest horizontal factor pixels,
            // and the block count is rebuilt from zero.
            decodeContext.setScanWidth(RoundingUtil.ceilDiv((decodeContext.getFrameInfo().getImageWidth() & 0xFFFF), (decodeContext.getFrameInfo().getMaxHorizontalSampling()) * 8));
            decodeContext.getScanInfo().setBlockCount(0);
            for (int i = 0; i < getDecodeContext().getScanInfo().componentIndices.length; i++) {
                int componentIndex = findComponentIndex(getDecodeContext().getScanInfo().componentIndices[i]);
                ComponentInfo component = getDecodeContext().getFrameInfo().getComponents()[componentIndex];
                // Each component contributes h times v blocks to every MCU; with factors 2x2 for
                // luma and 1x1 for two chroma components an MCU carries 6 blocks.
                component.setScanBlockCount((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
                component.setScanBlocksX(component.getHorizontalSampling() & 0xFF);
                component.setScanBlocksY(component.getVerticalSampling() & 0xFF);
                // blockIndices maps each block position in an MCU to its frame component index,
                // appended getScanRepeatCount() times per component in scan order.
                for (int repeatCount = component.getScanRepeatCount(); repeatCount-- > 0; ) {
                    int blockIndex = getDecodeContext().getScanInfo().getBlockCount();
                    // More blocks than blockIndices can hold means the sampling factors are
                    // inconsistent, so the image is rejected rather than written out of bounds.
                    if (blockIndex < 0 || blockIndex >= getDecodeContext().getScanInfo().getBlockIndices().length) {
                        throw new DecoderException(StringUtils.DEFAULT_MESSAGE, new ErrorDetails("Corrupted Jpeg scan sampling factors definition. Cannot load image."));
                    }
                    getDecodeContext().getScanInfo().setBlockCount(blockIndex + 1);
                    getDecodeContext().getScanInfo().getBlockIndices()[blockIndex] = componentIndex;
                }
            }
        }
        getEntropyDecoder().init();
    }

    /**
     * Scan height is the image height in MCU rows of 8 times the largest vertical factor;
     * interleaved scans step one MCU row at a time, a single-component scan steps by that
     * component's vertical factor.
     */
    public final void resetScanCursor() {
        getDecodeContext().setScanHeight(RoundingUtil.ceilDiv((getDecodeContext().getFrameInfo().getImageHeight() & 0xFFFF), (getDecodeContext().getFrameInfo().getMaxVerticalSampling()) * 8));
        if (decodeContext.getScanInfo().componentIndices.length > 1) {
            decodeContext.setScanStep(1);
        } else {
            int componentIndex = decodeContext.getScanInfo().getBlockIndices()[0];
            ComponentInfo component = decodeContext.getFrameInfo().getComponents()[componentIndex];
            decodeContext.setScanStep((component.getVerticalSampling() & 0xFF));
        }
    }

    /**
     * Rewinds the input stream and decodes everything again for a new window while holding the
     * stream's lock, so no other decode can read the stream meanwhile.
     */
    public final void restartDecoding(int lastScanLine, int width, int height, IntRect rect) {
        synchronized (getDecodeContext().getInputStream().getLock()) {
            primaryBlockCache.clear();
            secondaryBlockCache.clear();
            // Dropping the block arrays makes the progressive decoders allocate stores sized for
            // the new window; the flag arrays are replaced together with them at that point.
            for (int i = 0; i < 10; i++) {
                upperBlocks[i] = null;
                lowerBlocks[i] = null;
            }
            getDecodeContext().getInputStream().reset();
            // isLast is true, so every scan in the stream is decoded on this pass.
            decodeScan(getDecodeContext().getInputStream(), rect.copy(), lastScanLine, width, height, true);
        }
    }

    /**
     * Each listener gets its own copy of the rectangle, so a listener changing it cannot affect
     * the others.
     */
    public final void notifyRowsDecoded(int lineNumber, IntRect rectangle) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).rowsDecoded(this, lineNumber, rectangle.copy());
            }
        }
    }

    /**
     * Called once per pass when the end-of-image marker is reached.
     */
    public final void notifyScanEnded(int lastScanLine) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).scanEnded(this, lastScanLine);
            }
        }
    }

    /**
     * Maps a scan component id to the position of the frame component with that id (masked to
     * 0-255); the first match wins, and an id absent from the frame stops decoding with a
     * DecoderException.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = 0;
        boolean componentFound = false;
        for (int i = 0; i < getDecodeContext().getFrameInfo().getComponents().length; i++) {
            if ((getDecodeContext().getFrameInfo().getComponents()[i].getId() & 0xFF) == componentId) {
                componentIndex = i;
                componentFound = true;
                break;
            }
        }
        if (!componentFound) {
            throw new DecoderException(StringUtils.DEFAULT_MESSAGE, new ErrorDetails("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return componentIndex;
    }

    // Looks the block up by hash, storing it on a miss; isHit[0] tells which of the two caches holds it.
    private short[] getCachedBlock(short[] src, boolean[] isHit) {
        // The hash decides identity: blocks with equal hashes share the first array stored for
        // that hash.
        long blockHash = BlockHasher.hash(src);
        short[] result;
        if (!(primaryBlockCache.containsKey(blockHash) || secondaryBlockCache.containsKey(blockHash))) {
            short[][] tmp = new short[][]{null};
            // On a miss, a block accepted by tryCompact goes to the primary cache and reports
            // true; otherwise the compact form goes to the secondary cache and reports false.
            // Callers store that flag, and readers later use copy for true and copyLimited for
            // false.
            boolean compacted = BlockCopier.tryCompact(src, tmp);
            result = tmp[0];
            boolean useSecondary = (!compacted);
            if (useSecondary) {
                result = BlockCopier.compact(src);
                secondaryBlockCache.put(blockHash, result);
            } else {
                primaryBlockCache.put(blockHash, result);
            }
            isHit[0] = !useSecondary;
        } else if (primaryBlockCache.containsKey(blockHash)) {
            result = primaryBlockCache.get(blockHash);
            isHit[0] = true;
        } else {
            result = secondaryBlockCache.get(blockHash);
            isHit[0] = false;
        }
        return result;
    }

    /**
     * Requires a pending scan; resets the scan cursor and then picks the decoder by scan component
     * count and the frame's progressive flag, giving each its own copy of the rectangle.
     */
    private void decodeScanSegment(int lastScanLine, int width, int lastScanLineYcCbCrA, IntRect rect) {
        if (!scanPending) {
            throw new DecoderException(StringUtils.DEFAULT_MESSAGE, new ErrorDetails("Cannot consume data. No data to consume."));
        }
        resetScanCursor();
        if (decodeContext.getScanInfo().componentIndices.length == 1) {
            if (getDecodeContext().getFrameInfo().isProgressive()) {
                decodeSingleProgressive(lastScanLine, width, lastScanLineYcCbCrA, rect.copy());
            } else {
                decodeSingleSequential(lastScanLine, width, lastScanLineYcCbCrA, rect.copy());
            }
        } else if (getDecodeContext().getFrameInfo().isProgressive()) {
            decodeInterleavedProgressive(lastScanLine, width, lastScanLineYcCbCrA, rect.copy());
        } else {
            decodeInterleavedSequential(lastScanLine, width, lastScanLineYcCbCrA, rect.copy());
        }
    }

    /**
     * Decodes a sequential interleaved scan, MCU by MCU, and transforms only blocks whose block
     * row lies in the window straight into componentData; blocks outside are still decoded so the
     * bit stream stays in step. The parameter named width is the last MCU row of the window, and
     * bottom is unused.
     */
    private void decodeInterleavedSequential(int lastScanLine, int width, int bottom, IntRect rect) {
        ComponentInfo[] components = decodeContext.getFrameInfo().getComponents();
        int[] componentIndices = decodeContext.getScanInfo().componentIndices;
        int componentCount = componentIndices.length;
        int[] componentOrder = new int[componentCount];
        int[] topIndices = new int[componentCount];
        int[] bottomRowIndexes = new int[componentCount];
        int heightDelta = width - lastScanLine + 1;
        int mcuHeight = decodeContext.getVerticalMcuSpan();
        int mcuRows = decodeContext.getMcuRows();
        int mcusPerRow = decodeContext.getMcusPerRow();
        for (int i = 0; i < componentCount; i++) {
            int componentIndex = findComponentIndex(componentIndices[i]);
            componentOrder[i] = componentIndex;
            ComponentInfo component = components[componentIndex];
            // Window bounds in block rows: with lastScanLine 2, width 4 and a vertical factor of
            // 2, rows 4 through (4+1)*2-1 = 9 are kept.
            topIndices[i] = lastScanLine * (component.getVerticalSampling() & 0xFF);
            bottomRowIndexes[i] = (width + 1) * (component.getVerticalSampling() & 0xFF) - 1;
        }
        // One 64-coefficient array per block of an MCU, in the order set by prepareScanLayout.
        short[][] blocks = new short[decodeContext.getScanInfo().getBlockCount()][];
        for (int k = 0; k < blocks.length; k++) {
            blocks[k] = new short[64];
        }
        int pixelDepth = (decodeContext.getFrameInfo().getPrecision() & 0xFF);
        int numAvailableBlocks = -1;
        for (int mcuRow = 0; mcuRow < mcuRows; mcuRow++) {
            for (int mcuCol = 0; mcuCol < mcusPerRow; mcuCol++) {
                // After the first MCU the arrays just used are replaced by zeroed ones, so no
                // coefficients carry over into the next MCU.
                if (numAvailableBlocks > 0) {
                    for (int i = 0; i < numAvailableBlocks; i++) {
                        blocks[i] = new short[64];
                    }
                }
                numAvailableBlocks = entropyDecoder.decode(blocks);
                // -1 from the entropy decoder ends the scan early; rows already transformed stay
                // in componentData.
                if (numAvailableBlocks == -1) {
                    return;
                }
                int mcuBlockIndex = 0;
                // Blocks are consumed from the MCU in scan component order, each component taking
                // its rows-by-columns group of blocks in raster order.
                for (int componentOffset = 0; componentOffset < componentCount; componentOffset++) {
                    int componentIndex = componentOrder[componentOffset];
                    ComponentInfo component = components[componentIndex];
                    byte[] decodeBlock = componentData[componentIndex];
                    int colStart = topIndices[componentOffset];
                    int colEnd = bottomRowIndexes[componentOffset];
                    int blocksPerMcuVertical = component.getBlockRowsPerMcu();
                    int blocksPerMcuHorizontal = component.getBlockColsPerMcu();
                    // Top block row of this MCU for the component: MCU row times the vertical MCU
                    // span times block rows per MCU.
                    int blockY = (mcuRow * mcuHeight * blocksPerMcuVertical);
                    int blockX = (mcuCol * blocksPerMcuHorizontal);
                    int row = blockY;
                    for (int blockRow = 0; blockRow < blocksPerMcuVertical; blockRow++) {
                        int col = blockX;
                        for (int i = 0; i < blocksPerMcuHorizontal; i++) {
                            // Output rows are relative to the window, since the transform writes
                            // at (row - colStart) * 8.
                            if (row >= colStart && row <= colEnd) {
                                short[] src = blocks[mcuBlockIndex];
                                mcuBlockIndex += 1;
                                if (pixelDepth == 8) {
                                    transformBlockDct8(src, row, col, colStart, component, decodeBlock);
                                } else if (pixelDepth == 12) {
                                    transformBlockDct12(src, row, col, colStart, component, decodeBlock);
                                } else {
                                    throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                                col++;
                            } else {
                                // A block outside the window is skipped but its slot still
                                // counted, so the next component starts at the right block.
                                mcuBlockIndex++;
                            }
                        }
                        row++;
                    }
                }
            }
        }
    }

    /**
     * Decodes one progressive scan covering several components. Each MCU's blocks are first
     * reloaded from the upper and lower stores so the entropy decoder can refine earlier
     * coefficients, then decoded, cached and stored back. Once every block of an MCU row inside
     * the window is present, that row is transformed and reported. width is the last window MCU
     * row and bottom the image's last MCU row.
     */
    private void decodeInterleavedProgressive(int lastScanLine, int width, int bottom, IntRect rect) {
        int componentCount = getDecodeContext().getScanInfo().componentIndices.length;
        int[] componentOrder = new int[componentCount];
        int[] topIndices = new int[componentCount];
        int[] bottomRowIndexes = new int[componentCount];
        int[] topIndexOffsets = new int[componentCount];
        int[] bottomIndexOffsets = new int[componentCount];
        int[] endOfScanRows = new int[componentCount];
        // Number of MCU rows in the window: lastScanLine 2 and width 4 give 3.
        int heightDelta = width - lastScanLine + 1;
        long allBlocksFetchedByCount = 0;
        long[] fetchedBlockCounts = new long[heightDelta];
        ComponentInfo[] frameComponents = decodeContext.getFrameInfo().getComponents();
        int[] frameTopIndices = new int[frameComponents.length];
        for (int i = 0; i < frameComponents.length; i++) {
            // First stored block row for every frame component, not only those in this scan,
            // because emitting a row transforms all components.
            frameTopIndices[i] = lastScanLine * (frameComponents[i].getVerticalSampling() & 0xFF);
        }
        for (int i = 0; i < componentCount; i++) {
            int componentIndex = findComponentIndex(getDecodeContext().getScanInfo().componentIndices[i]);
            componentOrder[i] = componentIndex;
            ComponentInfo component = decodeContext.getFrameInfo().getComponents()[componentIndex];
            int blockHeight = component.getVerticalSampling() & 0xFF;
            short[][][] componentUpperBlocks = upperBlocks[componentIndex];
            BlockValidityFlags[] componentValidityFlags = upperFlags[componentIndex];
            if (componentUpperBlocks == null) {
                short[][][][] tmpBlocks = {componentUpperBlocks};
                BlockValidityFlags[][] tmpFlags = {componentValidityFlags};
                // Upper stores cover the window's block rows (vertical factor times window rows)
                // by the component's block columns across all MCUs; they are allocated only when
                // restartDecoding or initFrame has cleared them.
                BlockArrayAllocator.allocate(blockHeight * heightDelta, (component.getHorizontalSampling() & 0xFF) * decodeContext.getMcusPerRow(), tmpBlocks, tmpFlags);
                componentUpperBlocks = tmpBlocks[0];
                componentValidityFlags = tmpFlags[0];
                upperBlocks[componentIndex] = componentUpperBlocks;
                upperFlags[componentIndex] = componentValidityFlags;
            }
            short[][][] componentLowerBlocks = lowerBlocks[componentIndex];
            BlockValidityFlags[] componentLowerFlags = lowerFlags[componentIndex];
            if (componentLowerBlocks == null) {
                short[][][][] tmpLowerBlocks = {componentLowerBlocks};
                BlockValidityFlags[][] tmpLowerFlags = {componentLowerFlags};
                // Lower stores hold the remaining MCU rows of the image, both above and below the
                // window.
                BlockArrayAllocator.allocate(blockHeight * (decodeContext.getMcuRows() - heightDelta), ((component.getHorizontalSampling() & 0xFF) * decodeContext.getMcusPerRow()), tmpLowerBlocks, tmpLowerFlags);
                componentLowerBlocks = tmpLowerBlocks[0];
                componentLowerFlags = tmpLowerFlags[0];
                lowerBlocks[componentIndex] = componentLowerBlocks;
                lowerFlags[componentIndex] = componentLowerFlags;
            }
            // Adding h times v times MCUs per row over all scan components gives the block count
            // of one full MCU row; for 2x2, 1x1 and 1x1 with 10 MCUs that is 40 + 10 + 10 = 60.
            int blockCountPerColumn = (blockHeight * (component.getHorizontalSampling() & 0xFF) * decodeContext.getMcusPerRow());
            allBlocksFetchedByCount += blockCountPerColumn;
            topIndices[i] = lastScanLine * blockHeight;
            bottomRowIndexes[i] = width * blockHeight + blockHeight - 1;
            // Rows at or before topIndexOffset lie above the window, rows from bottomIndexOffset
            // on lie below it; when the window starts at row 0 or ends at the last row the offsets
            // stay on the window edge.
            topIndexOffsets[i] = topIndices[i] > 0 ? topIndices[i] - 1 : topIndices[i];
            bottomIndexOffsets[i] = bottomRowIndexes[i] < bottom * blockHeight + blockHeight - 1 ? bottomRowIndexes[i] + 1 : bottomRowIndexes[i];
            endOfScanRows[i] = bottom * blockHeight + blockHeight - 1;
        }
        short[][] blocks = new short[getDecodeContext().getScanInfo().getBlockCount()][];
        for (int k = 0; k < blocks.length; k++) {
            blocks[k] = new short[64];
        }
        int pixelDepth = (getDecodeContext().getFrameInfo().getPrecision() & 0xFF);
        int numAvailableBlocks = -1;
        // Every MCU of the image is visited because the entropy stream covers them all, even when
        // only a few rows are kept.
        for (int mcuRow = 0; mcuRow < decodeContext.getMcuRows(); mcuRow++) {
            for (int mcuCol = 0; mcuCol < decodeContext.getMcusPerRow(); mcuCol++) {
                if (numAvailableBlocks > 0) {
                    for (int i = 0; i < numAvailableBlocks; i++) {
                        blocks[i] = new short[64];
                    }
                }
                // restore the coefficients accumulated by earlier scans before refining them
                int arrayIndex = 0;
                for (int componentOffset = 0; componentOffset < componentCount; componentOffset++) {
                    int componentIndex = componentOrder[componentOffset];
                    ComponentInfo component = decodeContext.getFrameInfo().getComponents()[componentIndex];
                    short[][][] componentUpperBlocks = upperBlocks[componentIndex];
                    BlockValidityFlags[] componentValidityFlags = upperFlags[componentIndex];
                    short[][][] componentLowerBlocks = lowerBlocks[componentIndex];
                    BlockValidityFlags[] componentLowerFlags = lowerFlags[componentIndex];
                    int blocksPerMcuVertical = component.getBlockRowsPerMcu();
                    int blocksPerMcuHorizontal = component.getBlockColsPerMcu();
                    int colStart = topIndices[componentOffset];
                    int colEnd = bottomRowIndexes[componentOffset];
                    int blockY = (mcuRow * decodeContext.getVerticalMcuSpan() * blocksPerMcuVertical);
                    int blockX = (mcuCol * blocksPerMcuHorizontal);
                    int row = blockY;
                    for (int blockRow = 0; blockRow < blocksPerMcuVertical; blockRow++) {
                        int col = blockX;
                        for (int i = 0; i < blocksPerMcuHorizontal; i++) {
                            // Blocks with no stored value stay zeroed, which is what the first
                            // scan of a progression expects.
                            short[] dest = blocks[arrayIndex];
                            arrayIndex += 1;
                            if (row >= colStart && row <= colEnd) {
                                short[] src = componentUpperBlocks[row - colStart][col];
                                if (src != null) {
                                    // The flag records which cache supplied the block, choosing
                                    // between a full copy and copyLimited over 64 coefficients.
                                    if (componentValidityFlags[row - colStart].isValid(col)) {
                                        BlockCopier.copy(src, dest);
                                    } else {
                                        BlockCopier.copyLimited(src, 64, dest);
                                    }
                                }
                            } else {
                                // Rows above the window map directly, rows below follow them: with
                                // window rows 4 to 9, row 10 maps to 10 - 10 + 4 = 4, right after
                                // rows 0 to 3.
                                int referenceIndex = row <= topIndexOffsets[componentOffset] ? 0 : bottomIndexOffsets[componentOffset];
                                int actualRow = row <= topIndexOffsets[componentOffset] ? row - referenceIndex : row - referenceIndex + topIndices[componentOffset];
                                short[] src = componentLowerBlocks[actualRow][col];
                                if (src != null) {
                                    if (componentLowerFlags[actualRow].isValid(col))
                                        BlockCopier.copy(src, dest);
                                    else
                                        BlockCopier.copyLimited(src, 64, dest);
                                }
                            }
                            col++;
                        }
                        row++;
                    }
                }
                // -1 stops the scan; otherwise the count of blocks filled tells the next MCU how
                // many arrays to replace with zeroed ones.
                if ((entropyDecoder.decode(blocks) == -1)) {
                    return;
                } else {
                    numAvailableBlocks = arrayIndex;
                }
                arrayIndex = 0;
                for (int componentOffset = 0; componentOffset < componentCount; componentOffset++) {
                    int componentIndex = componentOrder[componentOffset];
                    ComponentInfo component = decodeContext.getFrameInfo().getComponents()[componentIndex];
                    short[][][] componentUpperBlocks = upperBlocks[componentIndex];
                    BlockValidityFlags[] componentValidityFlags = upperFlags[componentIndex];
                    short[][][] componentLowerBlocks = lowerBlocks[componentIndex];
                    BlockValidityFlags[] componentLowerFlags = lowerFlags[componentIndex];
                    int blocksPerMcuVertical = component.getBlockRowsPerMcu();
                    int blocksPerMcuHorizontal = component.getBlockColsPerMcu();
                    int colStart = topIndices[componentOffset];
                    int colEnd = bottomRowIndexes[componentOffset];
                    int blockY = (mcuRow * decodeContext.getVerticalMcuSpan() * blocksPerMcuVertical);
                    int blockX = (mcuCol * blocksPerMcuHorizontal);
                    int row = blockY;
                    for (int blockRow = 0; blockRow < blocksPerMcuVertical; blockRow++) {
                        int col = blockX;
                        for (int i = 0; i < blocksPerMcuHorizontal; i++) {
                            short[] src = blocks[arrayIndex];
                            arrayIndex += 1;
                            boolean[] blockWasCached = new boolean[]{false};
                            // The decoded array is replaced by its cached, possibly shared copy,
                            // so the store never references the array the entropy decoder will
                            // write into next.
                            short[] block = getCachedBlock(src, blockWasCached);
                            if (row >= colStart && row <= colEnd) {
                                componentUpperBlocks[row - colStart][col] = block;
                                componentValidityFlags[row - colStart].setValid(col, blockWasCached[0]);
                                // Block rows are grouped back into window MCU rows by the vertical
                                // factor, so each counter gathers the blocks of all components for
                                // one MCU row.
                                int rowIndex = ((row - colStart) / (component.getVerticalSampling() & 0xFF));
                                fetchedBlockCounts[rowIndex] += 1;
                                // all blocks of this block row are present, so its pixels can be emitted
                                if (fetchedBlockCounts[rowIndex] >= allBlocksFetchedByCount) {
                                    // MCU row numbers are absolute; rows are scanLineYcCbCrA = 8 *
                                    // vmax pixels tall, and result is the MCU row holding the
                                    // rectangle's top.
                                    int rowNumber = row / (component.getVerticalSampling() & 0xFF);
                                    int scanLineYcCbCrA = 8 * decodeContext.getFrameInfo().getMaxVerticalSampling();
                                    int result = rect.getY() / scanLineYcCbCrA;
                                    // The emitted area is clipped to the rectangle: with MCU
                                    // height 16, top 20 and bottom 70, row 1 starts at 20 with
                                    // height 32 - 20 = 12, row 2 covers 32 to 48, and when row 4
                                    // is the bottom row it covers 64 to 70, height 6.
                                    int scanLineYcCbCr1 = rowNumber == result ? rect.getY() : rowNumber * scanLineYcCbCrA;
                                    int scanLineYcCbCr2 = scanLineYcCbCrA;
                                    if (rowNumber == bottom) {
                                        if (rowNumber == result) {
                                            scanLineYcCbCr2 = rect.getBottom() - rect.getY();
                                        } else {
                                            scanLineYcCbCr2 = rect.getBottom() - rowNumber * scanLineYcCbCrA;
                                        }
                                    } else if (rowNumber == result) {
                                        scanLineYcCbCr2 = ((rowNumber + 1) * scanLineYcCbCrA - rect.getY());
                                    }
                                    IntRect currentRect = new IntRect(rect.getX(), scanLineYcCbCr1, rect.getWidth(), scanLineYcCbCr2);
                                    if (pixelDepth == 8)
                                        emitRowsWithSetA(frameTopIndices, rowNumber, currentRect.copy());
                                    else if (pixelDepth == 12)
                                        emitRowsWithSetB(frameTopIndices, rowNumber, currentRect.copy());
                                    else
                                        throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            } else {
                                int referenceIndex = row <= topIndexOffsets[componentOffset] ? 0 : bottomIndexOffsets[componentOffset];
                                int actualRow = row <= topIndexOffsets[componentOffset] ? row - referenceIndex : row - referenceIndex + topIndices[componentOffset];
                                componentLowerBlocks[actualRow][col] = block;
                                componentLowerFlags[actualRow].setValid(col, blockWasCached[0]);
                            }
                            col++;
                        }
                        row++;
                    }
                }
            }
        }
    }

    /**
     * Decodes a sequential single-component scan in raster order over the component's own blocks,
     * transforming only rows inside the window; every block is read so the stream stays in step,
     * and the return value of decode is not checked here.
     */
    private void decodeSingleSequential(int lastScanLine, int width, int bottom, IntRect rect) {
        short[] mcuBlock1;
        int componentIndex = decodeContext.getScanInfo().getBlockIndices()[0];
        ComponentInfo component = decodeContext.getFrameInfo().getComponents()[componentIndex];
        byte[] decodeBlock1 = componentData[componentIndex];
        int blockHeight = component.getVerticalSampling() & 0xFF;
        // Window rows in blocks, e.g. lastScanLine 1, width 2 and factor 2 give rows 2 through 5.
        int colStart = lastScanLine * blockHeight;
        int colEnd = width * blockHeight + blockHeight - 1;
        int pixelDepth = (decodeContext.getFrameInfo().getPrecision() & 0xFF);
        short[][] tmpMcuBlocks = new short[1][];
        int rowCount = component.getBlocksPerColumn();
        int columnCount = component.blocksPerLine;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                // A fresh zeroed array per block so coefficients from the previous block cannot
                // remain.
                mcuBlock1 = new short[64];
                tmpMcuBlocks[0] = mcuBlock1;
                entropyDecoder.decode(tmpMcuBlocks);
                if (row >= colStart && row <= colEnd) {
                    if (pixelDepth == 8)
                        transformBlockDct8(mcuBlock1, row, col, colStart, component, decodeBlock1);
                    else if (pixelDepth == 12)
                        transformBlockDct12(mcuBlock1, row, col, colStart, component, decodeBlock1);
                    else
                        throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    /**
     * Decodes one progressive scan of a single component, block by block over its blocks per line
     * and column, reloading each block from the stores, refining it, caching it and storing it
     * back. A window MCU row is emitted once all of its blocks have arrived; emitting then
     * transforms every frame component.
     */
    private void decodeSingleProgressive(int lastScanLine, int width, int bottom, IntRect rect) {
        int componentCount = decodeContext.getFrameInfo().getComponents().length;
        int[] componentOrder = new int[componentCount];
        int componentIndex = decodeContext.getScanInfo().getBlockIndices()[0];
        int itemIndex = 0;
        ComponentInfo item = null;
        // componentOrder first holds the identity to find itemIndex, then is overwritten with each
        // frame component's first window block row, which is the form emitRowsWithSetA expects.
        for (int i = 0; i < componentCount; i++) {
            componentOrder[i] = i;
            if (componentOrder[i] == componentIndex) {
                itemIndex = i;
            }
            int blockHeight = decodeContext.getFrameInfo().getComponents()[componentOrder[i]].getVerticalSampling() & 0xFF;
            int colStart = lastScanLine * blockHeight;
            componentOrder[i] = colStart;
        }
        int heightDelta = width - lastScanLine + 1;
        long[] fetchedBlockCounts1 = new long[heightDelta];
        long[] fetchedBlockCounts2 = new long[heightDelta];
        ComponentInfo component = decodeContext.getFrameInfo().getComponents()[componentIndex];
        // Expected blocks per window MCU row: vertical factor times blocks per line, or
        // getLastRowBlocks() times blocks per line for the image's bottom MCU row, which may be
        // shorter.
        for (int i = lastScanLine; i <= width; i++) {
            fetchedBlockCounts1[i - lastScanLine] = i == bottom ? component.getLastRowBlocks() * component.blocksPerLine : (component.getVerticalSampling() & 0xFF) * component.blocksPerLine;
        }
        short[][][] focusedUpperBlocks = upperBlocks[componentIndex];
        BlockValidityFlags[] focusedUpperFlags = upperFlags[componentIndex];
        if (focusedUpperBlocks == null) {
            short[][][][] tmpUpperBlocks = {focusedUpperBlocks};
            BlockValidityFlags[][] tmpUpperFlags = {focusedUpperFlags};
            BlockArrayAllocator.allocate((component.getVerticalSampling() & 0xFF) * heightDelta, (component.getHorizontalSampling() & 0xFF) * decodeContext.getMcusPerRow(), tmpUpperBlocks, tmpUpperFlags);
            focusedUpperBlocks = tmpUpperBlocks[0];
            focusedUpperFlags = tmpUpperFlags[0];
            upperBlocks[componentIndex] = focusedUpperBlocks;
            upperFlags[componentIndex] = focusedUpperFlags;
        }
        short[][][] focusedLowerBlocks = lowerBlocks[componentIndex];
        BlockValidityFlags[] focusedLowerFlags = lowerFlags[componentIndex];
        if (focusedLowerBlocks == null) {
            short[][][][] tmpLowerBlocks = {focusedLowerBlocks};
            BlockValidityFlags[][] tmpLowerFlags = {focusedLowerFlags};
            // Lower rows are sized from the image's MCU rows (bottom + 1) minus the window's,
            // times the vertical factor.
            BlockArrayAllocator.allocate((component.getVerticalSampling() & 0xFF) * (bottom + 1 - heightDelta), (component.getHorizontalSampling() & 0xFF) * decodeContext.getMcusPerRow(), tmpLowerBlocks, tmpLowerFlags);
            focusedLowerBlocks = tmpLowerBlocks[0];
            focusedLowerFlags = tmpLowerFlags[0];
            lowerBlocks[componentIndex] = focusedLowerBlocks;
            lowerFlags[componentIndex] = focusedLowerFlags;
        }
        int blockHeight = component.getVerticalSampling() & 0xFF;
        componentOrder[itemIndex] = lastScanLine * blockHeight;
        int colEnd = width * blockHeight + blockHeight - 1;
        int topIndices = 0;
        // Same above/below split as in the interleaved decoder, with topIndices fixed at 0 as the
        // base for rows above the window.
        int topIndexOffset = componentOrder[itemIndex] > 0 ? componentOrder[itemIndex] - 1 : componentOrder[itemIndex];
        int bottomIndexOffset = colEnd < bottom * blockHeight + blockHeight - 1 ? colEnd + 1 : colEnd;
        int endOfScanRow = bottom * blockHeight + blockHeight - 1;
        int pixelDepth = (decodeContext.getFrameInfo().getPrecision() & 0xFF);
        short[][] tmpProgressiveMcuBlocks = new short[1][];
        for (int itemRowIndex = 0; itemRowIndex < component.getBlocksPerColumn(); itemRowIndex++) {
            for (int itemColIndex = 0; itemColIndex < component.blocksPerLine; itemColIndex++) {
                short[] mcuBlock = new short[64];
                tmpProgressiveMcuBlocks[0] = mcuBlock;
                int rowIndex = itemRowIndex;
                int colIndex = itemColIndex;
                short[] dest = mcuBlock;
                // Existing coefficients are copied into a zeroed array before decoding, so
                // refinement adds to earlier scans without touching the cached array.
                if (rowIndex >= componentOrder[itemIndex] && rowIndex <= colEnd) {
                    short[] src = focusedUpperBlocks[rowIndex - componentOrder[itemIndex]][colIndex];
                    if (src != null) {
                        if (focusedUpperFlags[rowIndex - componentOrder[itemIndex]].isValid(colIndex))
                            BlockCopier.copy(src, dest);
                        else
                            BlockCopier.copyLimited(src, 64, dest);
                    }
                } else {
                    int referenceIndex = rowIndex <= topIndexOffset ? topIndices : bottomIndexOffset;
                    int actualRow = rowIndex <= topIndexOffset ? rowIndex - referenceIndex : rowIndex - referenceIndex + componentOrder[itemIndex];
                    short[] src = focusedLowerBlocks[actualRow][colIndex];
                    if (src != null) {
                        if (focusedLowerFlags[actualRow].isValid(colIndex))
                            BlockCopier.copy(src, dest);
                        else
                            BlockCopier.copyLimited(src, 64, dest);
                    }
                }
                boolean hasCoefficients = entropyDecoder.decode(tmpProgressiveMcuBlocks) > -1;
                short[] block = tmpProgressiveMcuBlocks[0];
                boolean[] blockWasCached = new boolean[]{false};
                // Stored through the cache so identical blocks share one array and the flag
                // records which copy method reads it back.
                block = getCachedBlock(block, blockWasCached);
                if (rowIndex >= componentOrder[itemIndex] && rowIndex <= colEnd) {
                    focusedUpperBlocks[rowIndex - componentOrder[itemIndex]][colIndex] = block;
                    focusedUpperFlags[rowIndex - componentOrder[itemIndex]].setValid(colIndex, blockWasCached[0]);
                    int rowIndex2 = ((rowIndex - componentOrder[itemIndex]) / (component.getVerticalSampling() & 0xFF));
                    fetchedBlockCounts2[rowIndex2] += 1;
                    // Once the counter for this MCU row reaches the expected total, the row is
                    // clipped to the rectangle as in the interleaved decoder and emitted.
                    if (fetchedBlockCounts2[rowIndex2] >= fetchedBlockCounts1[rowIndex2]) {
                        int rowNumber = rowIndex / blockHeight;
                        int scanLineYcCbCrA = 8 * decodeContext.getFrameInfo().getMaxVerticalSampling();
                        int result = rect.getY() / scanLineYcCbCrA;
                        int scanLineYcCbCr1 = rowNumber == result ? rect.getY() : rowNumber * scanLineYcCbCrA;
                        int scanLineYcCbCr2 = scanLineYcCbCrA;
                        if (rowNumber == bottom) {
                            if (rowNumber == result) {
                                scanLineYcCbCr2 = rect.getBottom() - rect.getY();
                            } else {
                                scanLineYcCbCr2 = rect.getBottom() - rowNumber * scanLineYcCbCrA;
                            }
                        } else if (rowNumber == result) {
                            scanLineYcCbCr2 = ((rowNumber + 1) * scanLineYcCbCrA - rect.getY());
                        }
                        IntRect currentRect = new IntRect(rect.getX(), scanLineYcCbCr1, rect.getWidth(), scanLineYcCbCr2);
                        if (pixelDepth == 8)
                            emitRowsWithSetA(componentOrder, rowNumber, currentRect.copy());
                        else if (pixelDepth == 12)
                            emitRowsWithSetB(componentOrder, rowNumber, currentRect.copy());
                        else
                            throw new ImageException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                } else {
                    int referenceIndex = rowIndex <= topIndexOffset ? topIndices : bottomIndexOffset;
                    int actualRow = rowIndex <= topIndexOffset ? rowIndex - referenceIndex : rowIndex - referenceIndex + componentOrder[itemIndex];
                    focusedLowerBlocks[actualRow][colIndex] = block;
                    focusedLowerFlags[actualRow].setValid(colIndex, blockWasCached[0]);
                }
            }
        }
    }

    /**
     * Transforms one MCU row of every frame component from the upper store into 8-bit samples in
     * componentData and then notifies listeners. componentIndices holds each component's first
     * stored block row, not component indices.
     */
    private void emitRowsWithSetA(int[] componentIndices, int mcuRow, IntRect rect) {
        BufferPool bufferSet = getBufferSetA().acquire();
        int id = (bufferSet.getOffset());
        DctBlockDecoder idctDecoder = this.idctTransform;
        int stride = mcuStride;
        byte[] next = bufferSet.getByteBuffer();
        for (int k = 0; k < componentIndices.length; k++) {
            byte[] decodeBlock = componentData[k];
            ComponentInfo component = decodeContext.getFrameInfo().getComponents()[k];
            // Subtracting the first stored row turns the absolute block row into an upper-store
            // row: MCU row 3 with factor 2 and first row 4 uses store rows 2 and 3.
            int minY = componentIndices[k];
            int blockHeight = (component.getVerticalSampling() & 0xFF);
            int offsetY = mcuRow * (component.getVerticalSampling() & 0xFF);
            short[][][] focusedBlocks = upperBlocks[k];
            BlockValidityFlags[] focusedFlags = upperFlags[k];
            for (int slot = 0; slot < blockHeight; slot++) {
                int rowIndex = offsetY + slot - minY;
                int posX = 0;
                for (int colIndex = 0; colIndex < component.blocksPerLine; colIndex++, posX += 8) {
                    // A missing block inside the component's block rows ends the whole emit
                    // without notifying; past the last block row it is skipped.
                    if (focusedBlocks == null || focusedBlocks[rowIndex] == null || focusedBlocks[rowIndex][colIndex] == null) {
                        if (rowIndex < component.getBlocksPerColumn()) {
                            return;
                        } else {
                            continue;
                        }
                    }
                    // Coefficients go into a fresh array because stored blocks are shared through
                    // the caches and must stay unchanged.
                    short[] coefs = new short[64];
                    int[] workspace = new int[64];
                    short[] src = focusedBlocks[rowIndex][colIndex];
                    if (focusedFlags[rowIndex].isValid(colIndex))
                        BlockCopier.copy(src, coefs);
                    else
                        BlockCopier.copyLimited(src, 64, coefs);
                    // Writes at the component's current output row and x offset posX, in steps of
                    // 8 samples per block.
                    idctDecoder.idctToBytes(coefs, (component.getId() & 0xFF), decodeBlock, component.getPosition(), posX, stride, next, id, workspace);
                }
                // Each finished block row moves the component's output position down 8 rows;
                // decodeScan resets it to 0 before each scan.
                component.setPosition(component.getPosition() + 8);
            }
        }
        notifyRowsDecoded(mcuRow, rect.copy());
    }

    /**
     * Same as emitRowsWithSetA for 12-bit samples, using set B's short buffer and
     * idctToShortTable.
     */
    private void emitRowsWithSetB(int[] componentIndices, int mcuRow, IntRect rect) {
        BufferPool bufferSet = getBufferSetB().acquire();
        int id = (bufferSet.getOffset());
        DctBlockDecoder idctDecoder = this.idctTransform;
        int stride = mcuStride;
        short[] next = bufferSet.getShortBuffer();
        for (int k = 0; k < componentIndices.length; k++) {
            byte[] decodeBlock = componentData[k];
            ComponentInfo component = decodeContext.getFrameInfo().getComponents()[k];
            int minY = componentIndices[k];
            int blockHeight = (component.getVerticalSampling() & 0xFF);
            int offsetY = mcuRow * (component.getVerticalSampling() & 0xFF);
            short[][][] focusedBlocks = upperBlocks[k];
            BlockValidityFlags[] focusedFlags = upperFlags[k];
            for (int slot = 0; slot < blockHeight; slot++) {
                int rowIndex = offsetY + slot - minY;
                int posX = 0;
                for (int colIndex = 0; colIndex < component.blocksPerLine; colIndex++, posX += 8) {
                    if (focusedBlocks == null || focusedBlocks[rowIndex] == null || focusedBlocks[rowIndex][colIndex] == null) {
                        if (rowIndex < component.getBlocksPerColumn()) {
                            return;
                        } else {
                            continue;
                        }
                    }
                    short[] coefs = new short[64];
                    int[] workspace = new int[64];
                    short[] src = focusedBlocks[rowIndex][colIndex];
                    if (focusedFlags[rowIndex].isValid(colIndex))
                        BlockCopier.copy(src, coefs);
                    else
                        BlockCopier.copyLimited(src, 64, coefs);
                    idctDecoder.idctToShortTable(coefs, (component.getId() & 0xFF), decodeBlock, component.getPosition(), posX, stride, next, id, workspace);
                }
                component.setPosition(component.getPosition() + 8);
            }
        }
        notifyRowsDecoded(mcuRow, rect.copy());
    }

    /**
     * Inverse-transforms one sequential block of 8-bit samples into the component buffer: the
     * output row offset is the block row relative to the window's first row times 8, and the x
     * offset is the block column times 8.
     */
    private void transformBlockDct8(short[] result, int position, int split, int lastRow, ComponentInfo component, byte[] currentPixelSetA8) {
        BufferPool pool = getBufferSetA().acquire();
        int id = (pool.getOffset());
        // For block row 5 in a window starting at row 4 and block column 3, this gives an offset
        // of 8 and an x offset of 24.
        int stride = split * 8;
        int offset = (position - lastRow) * 8;
        int[] next1 = new int[64];
        byte[] next2 = pool.getByteBuffer();
        idctTransform.idctToBytes(result, (component.getId() & 0xFF), currentPixelSetA8, offset, stride, mcuStride, next2, id, next1);
    }

    /**
     * 12-bit counterpart of transformBlockDct8, using buffer set B and idctToShortTable with the
     * same offsets.
     */
    private void transformBlockDct12(short[] result, int position, int split, int lastRow, ComponentInfo component, byte[] currentPixelSetA12) {
        BufferPool pool = getBufferSetB().acquire();
        int id = (pool.getOffset());
        int stride = split * 8;
        int offset = (position - lastRow) * 8;
        int[] next1 = new int[64];
        short[] next2 = pool.getShortBuffer();
        idctTransform.idctToShortTable(result, (component.getId() & 0xFF), currentPixelSetA12, offset, stride, mcuStride, next2, id, next1);
    }
}
