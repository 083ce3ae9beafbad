/*
 * Decodes baseline and progressive JPEG scan data into one byte buffer per frame component,
 * covering a band of MCU rows chosen by the caller. processScanData reads marker segments from
 * frameInfo's reader one at a time. It registers Huffman and quantization tables and the restart
 * interval, and sets up the frame on SOF. On SOS it builds the scan's component index map and
 * marks a scan pending, which decodeBlocksInRegion then hands to one of four decoders chosen by
 * interleaving and progressiveness. Baseline decoders write pixels directly. Progressive ones keep
 * coefficients between scans in band and out-of-band arrays, deduplicated through two hash caches,
 * and write an MCU row and notify listeners once a scan has stored all of that row's blocks.
 * decodeRegion clears this state, rewinds the reader and starts the marker walk again.
 */
package com.belvovio.metadata.internal.c.a.i.internal.png;

import com.belvovio.metadata.internal.imaging.api.impl.Rectangle2;
import com.belvovio.metadata.internal.imaging.api.impl.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.imaging.api.impl.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.imaging.api.impl.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.api.impl.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.LongKeyHashMap;
import com.belvovio.metadata.internal.imaging.api.impl.internal.upsampling.ScanUpsampler;
import com.belvovio.metadata.internal.imaging.api.impl.internal.math.FixedPoint;
import com.belvovio.metadata.internal.imaging.api.impl.internal.idct.IdctReconstructor;
import com.belvovio.metadata.internal.streams2.internal.strips.StripLayout;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.BitStreamReader;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.BlockAllocator;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.BlockHasher;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.ByteWriter;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.FrameInfo;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.MarkerWriter;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.QuantTable;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.RestartMarker;
import com.belvovio.metadata.internal.imaging.api.impl.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanListener;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanParameters;
import com.belvovio.metadata.internal.imaging.api.impl.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.imaging.api.impl.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.imaging.api.impl.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.imaging.api.impl.internal.bits.BitPacker;
import com.belvovio.metadata.internal.imaging.api.impl.internal.scandecoding.BaselineScanDecoder;
import com.belvovio.metadata.internal.imaging.api.impl.internal.scandecoding.BlockDecoder;
import com.belvovio.metadata.internal.jpeg3.ProgressiveScanDecoder;
import com.belvovio.metadata.internal.imaging.api.impl.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.api.impl.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.imaging.api.impl.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Decoder for baseline and progressive Jpeg scan data.
 */
public class ProgressiveJpegDecoder extends JpegDecoderBase {
    /**
     * Shared 8-bit scratch pool: setupFrame stores one buffer from it into frameInfo, and
     * writeBlock8 and writeComponentRows8 each acquire one per call.
     */
    private final static ScratchBuffer BufferPool8 = BufferPools.getPool8();
    /**
     * 12-bit counterpart of BufferPool8, used where samples need short scratch storage
     * (writeBlock12 and writeComponentRows12).
     */
    private final static ScratchBuffer BufferPool12 = BufferPools.getPool12();
    /**
     * Hash-keyed blocks for which BlockCopy.tryGetCopyRef returned a shared reference;
     * getCachedBlock flags these complete, so readers copy them with the two-argument copyBlock
     * overload.
     */
    private final LongKeyHashMap<short[]> coefficientCache = new LongKeyHashMap<short[]>();
    /**
     * Hash-keyed private copies made by BlockCopy.copyBlock when no shared reference exists; these
     * are flagged not complete, so readers use the 64-length copyBlock overload. decodeRegion
     * clears both caches.
     */
    private final LongKeyHashMap<short[]> coefficientCacheAlt = new LongKeyHashMap<short[]>();
    /**
     * True from reading an SOS header until that scan is decoded; processScanData uses it to
     * choose between decoding and reading the next marker, and decodeBlocksInRegion throws when it
     * is false.
     */
    private boolean scanPending = false;
    /**
     * Indexed by frame component position, then by block row counted from the band's first block
     * row, then by block column. Holds coefficients carried between progressive scans for rows
     * inside the requested band. The progressive decoders allocate null slots lazily, and
     * decodeRegion nulls them again.
     */
    private short[][][][] blockCoefficients;
    /**
     * Parallel to blockCoefficients: per component and band block row, records which columns hold
     * a block that getCachedBlock flagged complete.
     */
    private BitPacker[][] blockStates;
    /**
     * Same layout as blockCoefficients but for block rows outside the band, so refinement of those
     * rows can continue from scan to scan without being written out.
     */
    private short[][][][] secondaryCoefficients;
    /**
     * Completeness flags matching secondaryCoefficients. decodeRegion does not null these, and the
     * existing array is handed to BlockAllocator whenever the matching coefficient slot is
     * reallocated.
     */
    private BitPacker[][] secondaryBlockStates;
    /**
     * Entropy decoder picked by setupFrame from the frame's progressive flag; startScan is called
     * once per SOS, and decodeScan once per MCU or block.
     */
    private BlockDecoder blockReader;
    /**
     * Turns a 64-coefficient block into samples in a component buffer; setupFrame recreates it on
     * every call.
     */
    private IdctReconstructor pixelWriter;
    /**
     * Every add, remove and notify synchronizes on this list itself.
     */
    private final ObjectList<ScanListener> scanListeners = new ObjectList<ScanListener>();
    /**
     * One buffer per frame component, indexed like frameHeader().components(); supplied by the
     * caller and written by the writeBlock and writeComponentRows methods.
     */
    private byte[][] componentBuffers;
    /**
     * Computed once in setupFrame and passed unchanged to every IDCT call.
     */
    private int scaleShift;
    /**
     * Set at the end of the first setupFrame, so a later SOF neither re-reads the header nor
     * redoes the per-component precomputation, although decoders and coefficient arrays are still
     * rebuilt.
     */
    private boolean headerProcessed = false;

    /**
     * Gets the component buffers.
     *
     * @return The component buffers.
     */
    public byte[][] getComponentBuffers() {
        return componentBuffers;
    }

    /**
     * Sets the component buffers.
     *
     * @param componentBuffers The component buffers.
     */
    public void setComponentBuffers(byte[][] componentBuffers) {
        this.componentBuffers = componentBuffers;
    }

    /**
     * Reads the Huffman tables.
     *
     * @param reader The reader.
     * @return The Huffman tables.
     */
    public static HuffmanTable[] readHuffmanTables(ByteWriter reader) {
        // Walks marker segments on a new BitStreamReader over the given stream and collects the
        // tables from every DHT segment, stopping at EOI or end of data.
        BitStreamReader bitReader = new BitStreamReader(reader);
        ObjectList<HuffmanTable> result = new ObjectList<HuffmanTable>();
        // One-element arrays because readInto fills an int array; tag is zeroed before each read.
        int[] tag = {0};
        int[] len = {0};
        markers:
        while (bitReader.hasMoreData()) {
            tag[0] = 0;
            bitReader.readInto(tag);
            // Casting to byte turns marker codes such as 0xC4, 0xD8 and 0xD9 into the signed
            // values -60, -40 and -39 used by the cases.
            byte marker = (byte) tag[0];
            switch (marker) {
                case -60:
                    // DHT
                    result.addCollection(SystemArray.asList(HuffmanTable.read(bitReader)));
                    break;
                case -40:
                    // SOI
                    break;
                case -39:
                    // EOI
                    break markers;
                default:
                    // Any other segment is skipped using its length, which counts its own two
                    // bytes: a length of 16 skips 14 payload bytes. A length below 2 would give a
                    // negative skip, so it is rejected as corruption.
                    len[0] = 0;
                    bitReader.readInto(len);
                    if (len[0] < 2) {
                        throw new ConverterInstantiationException(StringHelper.empty, new DecodeException(
                                "Corrupted Jpeg segment length. Cannot load image."));
                    }
                    bitReader.skip(len[0] - 2);
                    break;
            }
        }
        // Returns an empty array when the stream has no DHT segment.
        return (HuffmanTable[]) result.toArray(new HuffmanTable[0]);
    }

    /**
     * Reads the quantization tables.
     *
     * @param reader The reader.
     * @return The quantization tables.
     */
    public static QuantTable[] readQuantTables(ByteWriter reader) {
        // Same marker walk as readHuffmanTables, but it collects the tables from DQT segments.
        BitStreamReader bitReader = new BitStreamReader(reader);
        ObjectList<QuantTable> result = new ObjectList<QuantTable>();
        int[] tag = {0};
        int[] len = {0};
        markers:
        while (bitReader.hasMoreData()) {
            tag[0] = 0;
            bitReader.readInto(tag);
            switch ((byte) tag[0]) {
                case -37:
                    // DQT
                    result.addRange(QuantTable.read(bitReader));
                    break;
                case -40:
                    // SOI
                    break;
                case -39:
                    // EOI
                    break markers;
                default:
                    len[0] = 0;
                    bitReader.readInto(len);
                    if (len[0] < 2) {
                        throw new ConverterInstantiationException(StringHelper.empty, new DecodeException(
                                "Corrupted Jpeg segment length. Cannot load image."));
                    }
                    bitReader.skip(len[0] - 2);
                    break;
            }
        }
        // Returns an empty array when no DQT segment is found.
        return (QuantTable[]) result.toArray(new QuantTable[0]);
    }

    /**
     * Adds the scan listener.
     *
     * @param listener The listener.
     */
    public void addScanListener(ScanListener listener) {
        // A listener that is already registered is not added again, so each one is notified at
        // most once per event.
        synchronized (scanListeners) {
            if (!scanListeners.containsItem(listener)) {
                scanListeners.addItem(listener);
            }
        }
    }

    /**
     * Removes the scan listener.
     *
     * @param listener the listener.
     */
    public void removeScanListener(ScanListener listener) {
        // Removing a listener that was never added does nothing.
        synchronized (scanListeners) {
            if (scanListeners.containsItem(listener)) {
                scanListeners.removeItem(listener);
            }
        }
    }

    /**
     * Starts or continues the decoding of the scan data.
     *
     * @param reader   The reader.
     * @param area     The area to extract.
     * @param boundTop The row number marking beginning of region area, zero-based.
     * @param boundBtm The row number marking end of region area, zero-based.
     * @param lastMcu  The last row MCU.
     * @param restart  If true, pending scan data is decoded; otherwise the method returns when scan data is pending.
     */
    public void processScanData(BitStreamReader reader, Rectangle2 area, int boundTop, int boundBtm,
                                int lastMcu, boolean restart) {
        // Only a reader whose class is exactly BitStreamReader clears a pending scan; a reader of
        // a subclass leaves scanPending as it was.
        if (reader.getClass() == BitStreamReader.class) {
            scanPending = false;
        }

        // Register the tables carried by the strip layout before decoding.
        StripLayout layout = frameInfo.stripLayout();
        // Strip-layout tables are put into the maps before any marker is read, so a DHT or DQT in
        // the stream with the same id replaces them later.
        if (layout != null) {
            HuffmanTable[] colors = layout.getStrips();
            if (colors != null) {
                IndexedNameMap huffMap = frameInfo.huffmanMap();
                for (HuffmanTable t : colors) {
                    huffMap.put(t.getId(), t);
                }
            }
            QuantTable[] strips = layout.getStripCounts();
            if (strips != null) {
                IndexedNameMap quantMap = frameInfo.quantMap();
                for (QuantTable q : strips) {
                    // The id is masked to 0–255, so a negative byte id maps to its unsigned key;
                    // the map stores the table's contents, not the QuantTable object.
                    quantMap.put(q.getId() & 0xff, q.getTable());
                }
            }
        }

        // Each pass either decodes the pending scan or consumes exactly one marker segment, until
        // EOI sets found.
        boolean found = false;
        int[] temp = {0};
        while (!found) {
            if (scanPending) {
                // If we are in the middle of a scan and there is data to decode...
                if (restart) {
                    // Reset the scan data offsets
                    for (ScanComponent component : frameInfo.frameHeader().components()) {
                        // writeComponentRows writes at each component's data offset and advances
                        // it, so zeroing restarts output at the top of each component buffer.
                        component.setDataOffset(0);
                    }
                } else {
                    return;
                }

                // Attempt to read the scan data.
                decodeBlocksInRegion(boundTop, boundBtm, lastMcu, area);
                // Cleared after decoding so the next pass reads the next marker instead of
                // decoding the same scan again.
                scanPending = false;
                continue;
            }

            // Read the segment header marker.
            switch (frameInfo.reader().readByte()) {
                case -64:
                case -63:
                    // SOF0, SOF1
                    if (!headerProcessed) {
                        // The header is read only on the first SOF; SOF0 and SOF1 are both read
                        // with the baseline code -64.
                        frameInfo.setHeader(MarkerWriter.readHeader(frameInfo.reader(), (byte) -64));
                        frameInfo.setProgressive(false);
                    }
                    // Runs on every SOF, even after the header was processed, so the decoders and
                    // the ten-slot coefficient arrays are rebuilt each time.
                    setupFrame(frameInfo);
                    break;
                case -62:
                    // SOF2
                    if (!headerProcessed) {
                        frameInfo.setHeader(MarkerWriter.readHeader(frameInfo.reader(), (byte) -62));
                        frameInfo.setProgressive(true);
                    }
                    setupFrame(frameInfo);
                    break;
                case -48:
                case -47:
                case -46:
                case -45:
                case -44:
                case -43:
                case -42:
                case -41:
                // These markers carry no length field, so nothing is skipped after them.
                case -40:
                case 1:
                    // RST0-RST7, SOI, TEM: nothing to do
                    break;
                case -38:
                    // SOS: read the scan header.
                    frameInfo.setScanHeader(ScanParameters.create(frameInfo.reader(), frameInfo.frameHeader()));

                    // Set a flag indicating whether this is approximation refinement
                    // or a multi-scan
                    context().setMultiScan(context().scanHeader().componentIds.length
                            < context().frameHeader().components().length || context().isSingleScanMode());
                    // Must follow setScanHeader and precede setting scanPending, because it
                    // rewrites the scan header's index map (and, for one-component scans, its
                    // ids), which the decoders read.
                    prepareScanComponents();
                    scanPending = true;
                    break;
                case -60:
                    // DHT
                    for (HuffmanTable h : HuffmanTable.read(frameInfo.reader())) {
                        frameInfo.huffmanMap().put(h.getId(), h);
                    }
                    break;
                case -37:
                    // DQT
                    for (QuantTable q : QuantTable.read(frameInfo.reader())) {
                        frameInfo.quantMap().put(q.getId() & 0xff, q.getTable());
                    }
                    break;
                case -35:
                    // DRI
                    RestartMarker restartMarker = RestartMarker.read(frameInfo.reader());
                    // Masked to the unsigned 16-bit value, so an interval above 32767 does not
                    // become negative.
                    frameInfo.setRestartInterval(restartMarker.getInterval() & 0xffff);
                    break;
                case -39:
                    // EOI
                    found = true;
                    // Listeners receive onScanDecoded once, at EOI, with the band's last MCU row.
                    notifyScanListeners(boundBtm);
                    break;
                default:
                    // Reads the segment length, which includes its own two bytes; a length below 2
                    // is treated as corruption, as in the static readers.
                    context().reader().readInto(temp);
                    if (temp[0] < 2) {
                        throw new ConverterInstantiationException(StringHelper.empty, new DecodeException(
                                "Corrupted Jpeg segment length. Cannot load image."));
                    }
                    context().reader().skip(temp[0] - 2);
                    break;
            }
        }
    }

    /**
     * Performs initial setup operation using the given frame header.
     *
     * @param frame The jpeg frame.
     */
    public void setupFrame(FrameInfo frame) {
        // loadFrame comes first so that context() reflects this frame before the decoder is
        // chosen.
        loadFrame(frame);

        if (context().frameHeader().isProgressive()) {
            blockReader = new ProgressiveScanDecoder(context());
        } else {
            blockReader = new BaselineScanDecoder(context());
        }

        // Ten slots, indexed by a component's position in the frame header; the fresh arrays drop
        // any coefficients left from earlier scans.
        blockCoefficients = new short[10][][][];
        blockStates = new BitPacker[10][];
        secondaryCoefficients = new short[10][][][];
        secondaryBlockStates = new BitPacker[10][];
        pixelWriter = new IdctReconstructor(context());

        // The remaining setup runs only once per decoder instance.
        if (headerProcessed) {
            return;
        }

        // Set up one scratch buffer that will be used for decoding all the scans.
        frameInfo.setScratch(BufferPool8.acquire());

        // Determine the largest sampling factors
        for (ScanComponent component : context().frameHeader().components()) {
            context().frameHeader().setSampleStrideX(
                    MathHelper.multiplyRatio(component.getHFactor() & 0xff, context().frameHeader().getMaxH()));
            context().frameHeader().setSampleStrideY(
                    MathHelper.multiplyRatio(component.getVFactor() & 0xff, context().frameHeader().getMaxV()));
        }

        // The shift derives from the image width and the pixel width of one MCU, 8 × maxH.
        scaleShift = FixedPoint.computeShift(context().frameHeader().getWidth() & 0xffff,
                8 * context().frameHeader().getMaxH());

        // precompute some values
        for (ScanComponent component : frameInfo.frameHeader().components()) {
            // Component width in 8-pixel blocks: width × H over 8 × maxH, rounded by
            // FixedPoint.scaleDown; the line stride below does the same with height, V and maxV.
            component.blocksPerLine = FixedPoint.scaleDown(
                (context().frameHeader().getWidth() & 0xffff) * (component.getHFactor() & 0xff),
                context().frameHeader().getMaxH() * 8);
            component.setLineStride(FixedPoint.scaleDown(
                (context().frameHeader().getHeight() & 0xffff) * (component.getVFactor() & 0xff),
                context().frameHeader().getMaxV() * 8));
            // scanStart lies in 1..H, because a remainder of 0 is replaced by H. With
            // blocksPerLine 13 and H 2 it is 1; with 12 it is 2. An H factor of 0 throws
            // ArithmeticException here.
            int scanStart = component.blocksPerLine % (component.getHFactor() & 0xff);
            if (scanStart == 0) {
                scanStart = component.getHFactor() & 0xff;
            }
            component.setScanStart(scanStart);

            // Same rule as scanStart, applied to the component's total rows and its V factor, so
            // scanEnd lies in 1..V.
            int scanEnd = component.getTotalRows() % (component.getVFactor() & 0xff);
            if (scanEnd == 0) {
                scanEnd = component.getVFactor() & 0xff;
            }
            component.setScanEnd(scanEnd);
            // Row and column strides are the component's sample width and height: the dimension ×
            // factor over maxH or maxV, without the division by 8 used above.
            component.setRowStride(FixedPoint.scaleDown(
                (context().frameHeader().getWidth() & 0xffff) * (component.getHFactor() & 0xff),
                frameInfo.frameHeader().getMaxH()));
            component.setColStride(FixedPoint.scaleDown(
                (context().frameHeader().getHeight() & 0xffff) * (component.getVFactor() & 0xff),
                frameInfo.frameHeader().getMaxV()));
        }

        // Upsample offsets depend on the sampling factors of all components together, so they are
        // computed only after the per-component values are set.
        ScanUpsampler upsampler = new ScanUpsampler(context().frameHeader().components(),
                context().frameHeader().getMaxH(),
                frameInfo.frameHeader().getMaxV());
        for (ScanComponent component : context().frameHeader().components()) {
            component.setUpsampleOffset(upsampler.getUpsampleOffset(component));
        }

        headerProcessed = true;
    }

    /**
     * Prepares the state of the current scan for decoding.
     */
    private void prepareScanComponents() {
        // A scan listing one component is non-interleaved.
        if (context().scanHeader().componentIds.length == 1) {
            // Throws if the scan names an id that is not in the frame.
            int ix = findComponentIndex(context().scanHeader().componentIds[0]);
            ScanComponent component = context().frameHeader().components()[ix];

            // Non-interleaved scan has only one component per scan.
            // In this case MCU(block)/row is a component block/row.
            component.setRepeatCount(1);
            component.setMcuCount(1);
            component.setBlockCount(1);
            frameInfo.setBlocksPerLine(component.blocksPerLine);
            // The id array is replaced by the frame index, so from here on componentIds[0] holds
            // an index rather than an id for one-component scans.
            context().scanHeader().setComponentIds(new int[]{ix});
            context().scanHeader().getIndexMap()[0] = ix;
            context().scanHeader().setCount(1);
        } else {
            // Interleaved scan MCU/line is a sum of components MCU's.
            frameInfo.setBlocksPerLine(
                FixedPoint.scaleDown(frameInfo.frameHeader().getWidth() & 0xffff,
                    frameInfo.frameHeader().getMaxH() * 8));
            // The count is reset and then used as the write cursor into the index map.
            frameInfo.scanHeader().setCount(0);

            // Process the mapping of Id's to index of each component.
            for (int i = 0; i < context().scanHeader().componentIds.length; i++) {
                int ix = findComponentIndex(context().scanHeader().componentIds[i]);
                ScanComponent component = context().frameHeader().components()[ix];
                // Each component contributes H × V blocks per MCU; H 2 and V 2 give four.
                component.setBlockCount((component.getHFactor() & 0xff) * (component.getVFactor() & 0xff));
                component.setRepeatCount(component.getHFactor() & 0xff);
                component.setMcuCount(component.getVFactor() & 0xff);

                // Add the component to this scan.
                int repeat = component.getBlockCount();
                // The component index is written H × V times into the index map. The total over
                // all components must fit the map, otherwise the scan is rejected as corrupt.
                while (repeat-- > 0) {
                    // Map a repeat count to a component index
                    int scanCompIx = context().scanHeader().getCount();
                    if (scanCompIx >= context().scanHeader().getIndexMap().length) {
                        throw new ConverterInstantiationException(StringHelper.empty, new DecodeException(
                                "Corrupted Jpeg scan component sampling definition. Cannot load image."));
                    }
                    // The cursor advances before the entry is written, so the count ends equal to
                    // the blocks per MCU; Y at 2×2 plus Cb and Cr at 1×1 give the map
                    // Y,Y,Y,Y,Cb,Cr and a count of 6.
                    context().scanHeader().setCount(scanCompIx + 1);
                    context().scanHeader().getIndexMap()[scanCompIx] = ix;
                }
            }
        }

        // Called only after the index map is final, so the decoder starts the scan with the full
        // layout.
        blockReader.startScan();
    }

    /**
     * Sets the data length and the MCU height of the current scan.
     */
    public void advanceScanPosition() {
        // Data length is the image height in MCU rows: height over 8 × maxV.
        context().setDataLength(
                FixedPoint.scaleDown(context().frameHeader().getHeight() & 0xffff, context().frameHeader().getMaxV() * 8));

        // Interleaved scans advance one MCU row at a time; a single-component scan advances V
        // block rows, so V 2 gives an MCU height of 2.
        if (frameInfo.scanHeader().componentIds.length > 1) {
            // set MCU height to 1
            frameInfo.setMcuHeight(1);
        } else {
            // If not interleaved mcu is a component block and a line is width of component.
            int ix = frameInfo.scanHeader().getIndexMap()[0];
            ScanComponent component = frameInfo.frameHeader().components()[ix];
            frameInfo.setMcuHeight(component.getVFactor() & 0xff);
        }
    }

    /**
     * Begins decoding a region of the source image at the given offset.
     *
     * @param boundTop  The row number marking beginning of visible area, zero-based.
     * @param boundBtm  The row number marking end of visible area, zero-based.
     * @param lastMcu   The last row MCU.
     * @param region    The destination region.
     */
    public void decodeRegion(int boundTop, int boundBtm, int lastMcu, Rectangle2 region) {
        // Calls that lock the same sync-root object run one at a time, so a reset cannot
        // interleave with another call's decoding.
        synchronized (context().reader().getSyncRoot()) {
            // clear caches and blocks before decoding again
            coefficientCache.clear();
            coefficientCacheAlt.clear();

            // Ten matches the array size set in setupFrame; nulled slots make the progressive
            // decoders allocate arrays sized for the new band.
            for (int i = 0; i < 10; i++) {
                blockCoefficients[i] = (short[][][]) null;
                secondaryCoefficients[i] = (short[][][]) null;
            }

            // The reader is rewound so the marker walk starts again; passing true makes any scan
            // found pending decode immediately.
            context().reader().reset();
            processScanData(context().reader(), region, boundTop, boundBtm, lastMcu, true);
        }
    }

    /**
     * Notifies the listeners that a region has been decoded.
     *
     * @param row    The row number marking beginning of visible area, zero-based.
     * @param region Decoded region.
     */
    private void notifyRegionListeners(int row, Rectangle2 region) {
        // The size is read once before the loop; each listener receives this decoder, the MCU row
        // and the region.
        synchronized (scanListeners) {
            for (int i = 0, len = scanListeners.size(); i < len; i++) {
                scanListeners.get_Item(i).onRegionDecoded(this, row, region);
            }
        }
    }

    /**
     * Notifies the listeners that a scan has been decoded.
     *
     * @param row The row number marking end of visible area, zero-based.
     */
    private void notifyScanListeners(int row) {
        synchronized (scanListeners) {
            // Walks the same list with its iterator while holding the list lock.
            Iterator iterator = scanListeners.getIterator();
            while (iterator.hasNext()) {
                ((ScanListener) iterator.next()).onScanDecoded(this, row);
            }
        }
    }

    /**
     * Finds a specified component by id.
     *
     * @param trueId Component identifier.
     * @return index of found component; throws if no component has the identifier.
     */
    private int findComponentIndex(int trueId) {
        boolean found = false;
        int ix = 0;
        ScanComponent[] components = context().frameHeader().components();

        // Map each component id (order in the frame) to zero based index of this scan.
        for (int i = 0; i < components.length; i++) {
            if ((components[i].getId() & 0xff) == trueId) {
                ix = i;
                found = true;
                break;
            }
        }

        // No default index is returned: an unknown id always ends decoding with an exception.
        if (!found) {
            throw new ConverterInstantiationException(StringHelper.empty, new DecodeException(
                    "Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return ix;
    }

    /**
     * Returns a shared copy of the decoded block, reusing an identical cached block when present.
     */
    private short[] getCachedBlock(short[] decoded, boolean[] isComplete) {
        short[] final_;
        // Lookup is by hash alone, so any block whose hash matches a cached entry receives that
        // cached array.
        long hash = BlockHasher.hash(decoded);
        // The primary cache is checked first, so a hash present in both returns the primary entry
        // with complete set to true.
        if (coefficientCache.containsKey(hash) || coefficientCacheAlt.containsKey(hash)) {
            if (coefficientCache.containsKey(hash)) {
                final_ = coefficientCache.get(hash);
                isComplete[0] = true;
            } else {
                final_ = coefficientCacheAlt.get(hash);
                isComplete[0] = false;
            }
        } else {
            short[][] ref = {null};
            // On true, ref[0] holds a shared array; on false, the fresh copy made below replaces
            // it.
            boolean contains = BlockCopy.tryGetCopyRef(decoded, ref);
            final_ = ref[0];
            if (!contains) {
                final_ = BlockCopy.copyBlock(decoded);
                // A new private copy goes into the alternate cache and is flagged not complete.
                coefficientCacheAlt.add(hash, final_);
                isComplete[0] = false;
            } else {
                coefficientCache.add(hash, final_);
                isComplete[0] = true;
            }
        }
        // The returned array may be shared by many blocks, so the progressive decoders copy it
        // into a fresh buffer before decodeScan writes into one.
        return final_;
    }

    /**
     * Decodes all the blocks contained in the scan data.
     *
     * @param boundTop  The row number marking beginning of visible area.
     * @param boundBtm  The row number marking end of visible area.
     * @param lastMcu   The last row MCU.
     * @param region    The region to apply.
     */
    private void decodeBlocksInRegion(int boundTop, int boundBtm, int lastMcu, Rectangle2 region) {
        if (!scanPending) {
            throw new ConverterInstantiationException(StringHelper.empty,
                    new DecodeException("Cannot consume data. No data to consume."));
        }

        // Data length and MCU height for this scan are set before any block is decoded.
        advanceScanPosition();

        // Four paths, by component count and frame type: the baseline paths write pixels at once,
        // while the progressive ones accumulate coefficients and write complete MCU rows.
        if (frameInfo.scanHeader().componentIds.length == 1) {
            if (context().frameHeader().isProgressive()) {
                decodeSingleComponentProgressive(boundTop, boundBtm, lastMcu, region);
            } else {
                decodeSingleComponentBaseline(boundTop, boundBtm);
            }
        } else {
            if (context().frameHeader().isProgressive()) {
                decodeInterleavedProgressive(boundTop, boundBtm, lastMcu, region);
            } else {
                decodeInterleavedBaseline(boundTop, boundBtm);
            }
        }
    }

    /**
     * Decodes interleaved scan.
     *
     * @param boundTop  The first row.
     * @param boundBtm  The last row.
     */
    private void decodeInterleavedBaseline(int boundTop, int boundBtm) {
        // set up component overlap
        ScanComponent[] comps = frameInfo.frameHeader().components();
        // For interleaved scans these are still component ids from the SOS header, since
        // prepareScanComponents rewrites ids only for one-component scans, hence
        // findComponentIndex below.
        int[] ssids = frameInfo.scanHeader().componentIds;
        int len = ssids.length;
        int[] idx = new int[len];
        int[] minRows = new int[len];
        int[] maxRows = new int[len];

        // count the block stride
        int stride = frameInfo.getStride();
        int totalRows = frameInfo.getRowCount();
        int totalBlocks = frameInfo.getColumnCount();

        for (int i = 0; i < len; i++) {
            int ix = findComponentIndex(ssids[i]);
            idx[i] = ix;
            ScanComponent c = comps[ix];

            // determine our min and max blocks
            minRows[i] = boundTop * (c.getVFactor() & 0xff);
            maxRows[i] = ((boundBtm + 1) * (c.getVFactor() & 0xff)) - 1;
        }

        // allocate our reusable component buffers
        short[][] blocks = new short[frameInfo.scanHeader().getCount()][64];
        int precision = frameInfo.frameHeader().getPrecision() & 0xff;
        CancellationToken token = CancellationTokenProvider.current();
        // Starts at -1 so no buffer is replaced before the first decode.
        int read = -1;
        // continue reading until we run out of blocks

        for (int row = 0; row < totalRows; row++) {

            // Cancellation is checked only on MCU rows 0, 100, 200 and so on.
            if (row % 100 == 0 && token != null && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int col = 0; col < totalBlocks; col++) {
                // initialize our block buffers
                if (read > 0) {
                    for (int r = 0; r < read; r++) {
                        blocks[r] = new short[64];
                    }
                }
                // decodeScan fills the buffers in index-map order and returns how many it read; -1
                // ends this scan early.
                read = blockReader.decodeScan(blocks);
                if (read == -1) {
                    return;
                }

                // readIx walks the buffers in index-map order: components in scan order, each with
                // its blocks row by row.
                int readIx = 0;
                for (int i = 0; i < len; i++) {
                    int ix = idx[i];
                    ScanComponent c = comps[ix];
                    byte[] component = componentBuffers[ix];
                    int minRow = minRows[i];
                    int maxRow = maxRows[i];

                    int numRows = c.getRowCount();
                    int numCols = c.getColumnCount();

                    // find the top left corner
                    int currentRow = row * stride * numRows;
                    int currentCol = col * numCols;

                    for (int ptr0 = 0; ptr0 < numRows; ptr0++) {
                        int cc = currentCol;

                        for (int ptr1 = 0; ptr1 < numCols; ptr1++) {

                            // A block outside the band still consumes its buffer index, so the
                            // following components stay aligned with the decoder's output.
                            if (currentRow >= minRow && currentRow <= maxRow) {
                                short[] block = blocks[readIx++];

                                if (precision == 8) {
                                    // writeBlock places the block relative to minRow, so the
                                    // buffer holds only band rows.
                                    writeBlock8(block, currentRow, cc, minRow, c, component);
                                } else if (precision == 12) {
                                    writeBlock12(block, currentRow, cc, minRow, c, component);
                                } else {
                                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                                // cc advances only for blocks that are written.
                                cc++;
                            } else {
                                readIx++;
                            }
                        }
                        currentRow++;
                    }
                }
            }
        }
    }

    /**
     * Decodes interleaved progressive blocks.
     *
     * @param boundTop  The row number marking beginning of visible area, zero-based.
     * @param boundBtm  The row number marking end of visible area, zero-based.
     * @param lastMcu   The last row MCU.
     * @param region    The destination region.
     */
    private void decodeInterleavedProgressive(int boundTop, int boundBtm, int lastMcu, Rectangle2 region) {
        int len = context().scanHeader().componentIds.length;
        int[] index = new int[len];
        int[] minRows = new int[len];
        int[] maxRows = new int[len];
        int[] minCols = new int[len];
        int[] bottomRs = new int[len];
        int[] topRs = new int[len];
        // MCU rows in the band; MCU rows 3..4 give 2.
        int totalRows = boundBtm - boundTop + 1;
        long blockCt = 0;
        // Per band MCU row, counts the blocks this scan has stored so far; compared with blockCt
        // to decide when the row is written.
        long[] blocksRead = new long[totalRows];
        // Covers every frame component, not only those in this scan, because writeComponentRows
        // walks all components.
        int[] frameMinRows = new int[frameInfo.frameHeader().components().length];
        for (int i = 0; i < frameMinRows.length; i++) {
            frameMinRows[i] = boundTop * (frameInfo.frameHeader().components()[i].getVFactor() & 0xff);
        }

        short[][][][] coeffRef = {null};
        BitPacker[][] statesRef = {null};
        short[][][][] secondaryRef = {null};
        BitPacker[][] secondaryStatesRef = {null};
        // prepare coefficient buffers and other component information

        for (int i = 0; i < len; i++) {
            int ix = findComponentIndex(context().scanHeader().componentIds[i]);
            index[i] = ix;

            ScanComponent component = frameInfo.frameHeader().components()[ix];
            short[][][] blockCoeff = blockCoefficients[ix];
            BitPacker[] blockStat = blockStates[ix];
            if (blockCoeff == null) {
                coeffRef[0] = null;
                statesRef[0] = blockStat;
                // Band storage: V × band MCU rows of block rows, by H × MCU columns of blocks.
                BlockAllocator.allocate((component.getVFactor() & 0xff) * totalRows,
                        (component.getHFactor() & 0xff) * frameInfo.getColumnCount(), coeffRef, statesRef);
                blockCoeff = coeffRef[0];
                blockStat = statesRef[0];
                blockCoefficients[ix] = blockCoeff;
                blockStates[ix] = blockStat;
            }

            short[][][] secondaryBlocks = secondaryCoefficients[ix];
            BitPacker[] secondaryStates = secondaryBlockStates[ix];
            if (secondaryBlocks == null) {
                secondaryRef[0] = null;
                secondaryStatesRef[0] = secondaryStates;
                // Out-of-band storage: V block rows for each MCU row outside the band, by the same
                // column count.
                BlockAllocator.allocate((component.getVFactor() & 0xff) * (frameInfo.getRowCount() - totalRows),
                        (component.getHFactor() & 0xff) * frameInfo.getColumnCount(), secondaryRef,
                        secondaryStatesRef);
                secondaryBlocks = secondaryRef[0];
                secondaryStates = secondaryStatesRef[0];
                secondaryCoefficients[ix] = secondaryBlocks;
                secondaryBlockStates[ix] = secondaryStates;
            }

            // Blocks in one MCU row of this scan: for Y at 2×2 plus Cb and Cr at 1×1 over 10 MCU
            // columns, 40 + 10 + 10 = 60.
            blockCt += (long) (component.getVFactor() & 0xff) * (component.getHFactor() & 0xff) *
                    frameInfo.getColumnCount();

            int v = component.getVFactor() & 0xff;
            minRows[i] = boundTop * v;
            // Last block row of MCU row boundBtm: boundBtm × V + V − 1.
            maxRows[i] = (boundBtm * v) + v - 1;

            // set the overflow helper variables
            bottomRs[i] = minRows[i] > 0 ? minRows[i] - 1 : minRows[i];
            topRs[i] = maxRows[i] < lastMcu * v + v - 1 ? maxRows[i] + 1 : maxRows[i];
        }

        // allocate our reusable component buffers
        short[][] blocks = new short[frameInfo.scanHeader().getCount()][64];
        int precision = frameInfo.frameHeader().getPrecision() & 0xff;
        CancellationToken token = CancellationTokenProvider.current();
        int read = -1;
        // continue reading until we run out of blocks
        for (int mcuRow = 0; mcuRow < frameInfo.getRowCount(); mcuRow++) {

            // Unlike the baseline path, cancellation is checked on every MCU row.
            if (token != null && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int mcuCol = 0; mcuCol < frameInfo.getColumnCount(); mcuCol++) {
                // initialize our block buffers
                if (read > 0) {
                    for (int r = 0; r < read; r++) {
                        blocks[r] = new short[64];
                    }
                }

                // grab our consolidated blocks
                int blockIx = 0;

                // First pass: preload each buffer with the coefficients stored by earlier scans,
                // so this scan's decode continues from them.
                for (int componentIndex = 0; componentIndex < len; componentIndex++) {
                    int ix = index[componentIndex];
                    ScanComponent component = frameInfo.frameHeader().components()[ix];
                    short[][][] blockCoeff = blockCoefficients[ix];
                    BitPacker[] blockStat = blockStates[ix];
                    short[][][] secondaryBlocks = secondaryCoefficients[ix];
                    BitPacker[] secondaryStates = secondaryBlockStates[ix];

                    int numRows = component.getRowCount();
                    int numCols = component.getColumnCount();
                    int rowLimit = minRows[componentIndex];
                    int rowMax = maxRows[componentIndex];
                    int ptr0 = mcuRow * frameInfo.getStride() * numRows;
                    int base = mcuCol * numCols;

                    for (int blockRow = 0; blockRow < numRows; blockRow++) {
                        // grab the component's block
                        int ptr2 = base;
                        for (int blockCol = 0; blockCol < numCols; blockCol++) {
                            short[] block = blocks[blockIx++];
                            // Band rows index the primary arrays by block row minus rowLimit.
                            if (ptr0 >= rowLimit && ptr0 <= rowMax) {
                                short[] coeff = blockCoeff[ptr0 - rowLimit][ptr2];
                                if (coeff != null) {
                                    if (blockStat[ptr0 - rowLimit].isComplete(ptr2)) {
                                        // The completeness flag chooses which copyBlock overload
                                        // reads the stored block.
                                        BlockCopy.copyBlock(coeff, block);
                                    } else {
                                        BlockCopy.copyBlock(coeff, 64, block);
                                    }
                                }
                            } else {
                                // grab the secondary buffers
                                int rr = 0;
                                int rt;

                                // Rows above the band fill secondary rows from 0; rows below
                                // follow them: rr = ptr0 − topRs + minRows, so with minRows 6 and
                                // topRs 10, block row 10 maps to rr 6.
                                if (ptr0 <= bottomRs[componentIndex]) {
                                    rt = minCols[componentIndex];
                                    rr = ptr0 - rt;
                                } else {
                                    rt = topRs[componentIndex];
                                    rr = (ptr0 - rt) + minRows[componentIndex];
                                }

                                short[] coeff = secondaryBlocks[rr][ptr2];

                                if (coeff != null) {
                                    if (secondaryStates[rr].isComplete(ptr2)) {
                                        BlockCopy.copyBlock(coeff, block);
                                    } else {
                                        BlockCopy.copyBlock(coeff, 64, block);
                                    }
                                }
                            }
                            ptr2++;
                        }
                        ptr0++;
                    }
                }

                // if we read data
                if (blockReader.decodeScan(blocks) == -1) {
                    return;
                }
                // Every buffer of this MCU is replaced with a new array before the next decode.
                read = blockIx;

                // keep the data and build our final map
                int ptr = 0;
                // Second pass: walks the buffers in the same order as the preload pass and stores
                // each result.
                for (int componentIndex = 0; componentIndex < len; componentIndex++) {
                    // get the component to write the data to
                    int ix = index[componentIndex];
                    ScanComponent component = frameInfo.frameHeader().components()[ix];
                    short[][][] coeffs = blockCoefficients[ix];
                    BitPacker[] stats = blockStates[ix];
                    short[][][] coeffs2 = secondaryCoefficients[ix];
                    BitPacker[] stats2 = secondaryBlockStates[ix];

                    int numRows = component.getRowCount();
                    int numCols = component.getColumnCount();

                    // get our block limits
                    int rowLimit = minRows[componentIndex];
                    int rowMax = maxRows[componentIndex];
                    int rowFactor = component.getVFactor() & 0xff;

                    // find the top left corner
                    int ptr0 = mcuRow * frameInfo.getStride() * numRows;
                    int base = mcuCol * numCols;

                    for (int i = 0; i < numRows; i++) {
                        int ptr1 = base;
                        for (int j = 0; j < numCols; j++) {
                            short[] block = blocks[ptr++];
                            boolean[] isComplete = {false};
                            // Deduplicates the block; isComplete records which cache it came from,
                            // for the completeness flags.
                            short[] final_ = getCachedBlock(block, isComplete);

                            if (ptr0 >= rowLimit && ptr0 <= rowMax) {
                                coeffs[ptr0 - rowLimit][ptr1] = final_;
                                stats[ptr0 - rowLimit].setComplete(ptr1, isComplete[0]);
                                // Band block row over V gives the band MCU row: with V 2, band
                                // block row 3 counts towards band MCU row 1.
                                blocksRead[(ptr0 - rowLimit) / rowFactor]++;

                                // The row is written once this scan has stored all blockCt blocks
                                // of that MCU row.
                                if (blocksRead[(ptr0 - rowLimit) / rowFactor] >= blockCt) {
                                    // all blocks of this row are read, write it out
                                    int blockMcuRow = ptr0 / rowFactor;
                                    // Pixel height of one MCU row, 8 × maxV, for example 16.
                                    int mcusPerDCT = 8 * context().frameHeader().getMaxV();
                                    int top0 = region.getY() / mcusPerDCT;
                                    // Clips the row to the region, and rowBtm is a height: with
                                    // height 16, region y 20, bottom 70 and lastMcu 4, row 1 gives
                                    // top 20 height 12, row 2 gives 32 and 16, row 4 gives 64 and
                                    // 6.
                                    int rowTop = blockMcuRow == top0 ? region.getY() : blockMcuRow * mcusPerDCT;
                                    int rowBtm = mcusPerDCT;
                                    if (blockMcuRow == lastMcu) {
                                        if (blockMcuRow == top0) {
                                            rowBtm = region.getBottom() - region.getY();
                                        } else {
                                            rowBtm = region.getBottom() - blockMcuRow * mcusPerDCT;
                                        }
                                    } else {
                                        if (blockMcuRow == top0) {
                                            rowBtm = (blockMcuRow + 1) * mcusPerDCT - region.getY();
                                        }
                                    }
                                    Rectangle2 subRegion = new Rectangle2(region.getX(), rowTop, region.getWidth(), rowBtm);
                                    if (precision == 8) {
                                        // frameMinRows is passed so every component's rows are
                                        // located relative to its own band start.
                                        writeComponentRows8(frameMinRows, blockMcuRow, subRegion.copy());
                                    } else if (precision == 12) {
                                        writeComponentRows12(frameMinRows, blockMcuRow, subRegion.copy());
                                    } else {
                                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                                ptr1++;
                            } else {
                                // store in the secondary buffers
                                int rr = 0;
                                int rt;
                                // Same mapping to secondary rows as in the preload pass, so each
                                // block is stored where the next scan will look for it.
                                if (ptr0 <= bottomRs[componentIndex]) {
                                    rt = minCols[componentIndex];
                                    rr = ptr0 - rt;
                                } else {
                                    rt = topRs[componentIndex];
                                    rr = (ptr0 - rt) + minRows[componentIndex];
                                }
                                coeffs2[rr][ptr1] = final_;
                                stats2[rr].setComplete(ptr1, isComplete[0]);
                                ptr1++;
                            }
                        }
                        ptr0++;
                    }
                }
            }
        }
    }

    /**
     * Decodes the singular baseline scan component.
     *
     * @param boundTop  The row number marking beginning of visible area, zero-based.
     * @param boundBtm  The row number marking end of visible area, zero-based.
     */
    private void decodeSingleComponentBaseline(int boundTop, int boundBtm) {
        // Slot 0 of the index map holds the frame index set by prepareScanComponents.
        int ix = frameInfo.scanHeader().getIndexMap()[0];
        ScanComponent component = frameInfo.frameHeader().components()[ix];
        byte[] componentBuffer = componentBuffers[ix];
        int ssv = component.getVFactor() & 0xff;
        int sMinRow = boundTop * ssv;
        // The band in the component's block rows, as in the interleaved paths.
        int sMaxRow = (boundBtm * ssv) + ssv - 1;
        int precision = frameInfo.frameHeader().getPrecision() & 0xff;
        int col, row;
        short[][] holder = new short[1][];

        // Every block of the component is decoded, including blocks outside the band, which keeps
        // the entropy decoder in step with the stream; only band blocks are written.
        for (row = 0; row < component.getTotalRows(); row++) {
            for (col = 0; col < component.blocksPerLine; col++) {
                short[] block = new short[64];
                holder[0] = block;

                // The block is filled through holder[0]; the return value is not checked here.
                blockReader.decodeScan(holder);

                if ((row >= sMinRow) && (row <= sMaxRow)) {
                    if (precision == 8) {
                        writeBlock8(block, row, col, sMinRow, component, componentBuffer);
                    } else if (precision == 12) {
                        writeBlock12(block, row, col, sMinRow, component, componentBuffer);
                    } else {
                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Decodes the singular progressive scan.
     *
     * @param boundTop  The row number marking beginning of visible area, zero-based.
     * @param boundBtm  The row number marking end of visible area, zero-based.
     * @param lastMcu   The last row MCU.
     * @param region    The destination region.
     */
    private void decodeSingleComponentProgressive(int boundTop, int boundBtm, int lastMcu, Rectangle2 region) {
        // Band starts for every frame component, because writeComponentRows walks all of them.
        int len = context().frameHeader().components().length;
        int[] minRows = new int[len];
        int col, row;

        // set up component overlap
        int ix = frameInfo.scanHeader().getIndexMap()[0];
        int rIx = 0;
        ScanComponent[] components = frameInfo.frameHeader().components();
        for (int i = 0; i < len; i++) {
            if (i == ix) {
                // rIx ends equal to ix.
                rIx = i;
            }
            minRows[i] = boundTop * (components[i].getVFactor() & 0xff);
        }

        // get our rows
        int totalRows = boundBtm - boundTop + 1;
        long[] blockCt = new long[totalRows];
        long[] blocksRead = new long[totalRows];

        // get the component
        ScanComponent component = components[ix];
        for (int r = boundTop; r <= boundBtm; r++) {
            // Blocks expected per band MCU row: mcuCount × blocksPerLine on the last MCU row,
            // otherwise V × blocksPerLine; with V 2, 40 blocks per line and mcuCount 1, that is
            // 80, or 40 on the last row.
            blockCt[r - boundTop] = (r == lastMcu) ?
                    (long) component.getMcuCount() * component.blocksPerLine :
                    (long) (component.getVFactor() & 0xff) * component.blocksPerLine;
        }

        // get the coefficients
        short[][][] blockCoeff = blockCoefficients[ix];
        BitPacker[] blockStat = blockStates[ix];
        if (blockCoeff == null) {
            short[][][][] outer = {null};
            BitPacker[][] statesRef = {blockStat};
            BlockAllocator.allocate((component.getVFactor() & 0xff) * totalRows,
                    (component.getHFactor() & 0xff) * frameInfo.getColumnCount(), outer, statesRef);
            blockCoeff = outer[0];
            blockStat = statesRef[0];
            blockCoefficients[ix] = blockCoeff;
            blockStates[ix] = blockStat;
        }

        // get the secondary coefficients
        short[][][] secondaryBlocks = secondaryCoefficients[ix];
        BitPacker[] secondaryStates = secondaryBlockStates[ix];
        if (secondaryBlocks == null) {
            short[][][][] secondaryRef = {null};
            BitPacker[][] secondaryStatesRef = {secondaryStates};
            // Out-of-band storage covers the MCU rows 0..lastMcu that fall outside the band, V
            // block rows each.
            BlockAllocator.allocate((component.getVFactor() & 0xff) * (lastMcu + 1 - totalRows),
                    (component.getHFactor() & 0xff) * frameInfo.getColumnCount(), secondaryRef, secondaryStatesRef);
            secondaryBlocks = secondaryRef[0];
            secondaryStates = secondaryStatesRef[0];
            secondaryCoefficients[ix] = secondaryBlocks;
            secondaryBlockStates[ix] = secondaryStates;
        }

        int v = component.getVFactor() & 0xff;
        minRows[rIx] = boundTop * v;
        int maxRow = (boundBtm * v) + v - 1;
        int bottomR = minRows[rIx] > 0 ? minRows[rIx] - 1 : minRows[rIx];
        // Last out-of-band block row above the band and first one below, clamped at the band edges
        // as in the interleaved decoder.
        int topR = maxRow < lastMcu * v + v - 1 ? maxRow + 1 : maxRow;
        int precision = frameInfo.frameHeader().getPrecision() & 0xff;
        short[][] holder = new short[1][];

        // Walks every block of the component so each one reaches the decoder in stream order.
        for (row = 0; row < component.getTotalRows(); row++) {
            for (col = 0; col < component.blocksPerLine; col++) {
                short[] block = new short[64];
                holder[0] = block;

                // create our block with the correct coefficients
                if ((row >= minRows[rIx]) && (row <= maxRow)) {
                    short[] coeff = blockCoeff[row - minRows[rIx]][col];
                    if (coeff != null) {
                        if (blockStat[row - minRows[rIx]].isComplete(col)) {
                            BlockCopy.copyBlock(coeff, block);
                        } else {
                            BlockCopy.copyBlock(coeff, 64, block);
                        }
                    }
                } else {
                    // maybe it is in the secondary block
                    int rr = 0, ff;
                    // Rows above the band use secondary rows from 0; rows below follow them at row
                    // − topR + band start.
                    if (row <= bottomR) {
                        ff = 0;
                        rr = row - ff;
                    } else {
                        ff = topR;
                        rr = (row - ff) + minRows[rIx];
                    }
                    short[] coeff = secondaryBlocks[rr][col];
                    if (coeff != null) {
                        if (secondaryStates[rr].isComplete(col)) {
                            BlockCopy.copyBlock(coeff, block);
                        } else {
                            BlockCopy.copyBlock(coeff, 64, block);
                        }
                    }
                }

                // decode our block
                blockReader.decodeScan(holder);
                short[] final_ = holder[0];
                boolean[] isComplete = {false};
                final_ = getCachedBlock(final_, isComplete);

                // keep our block data
                if ((row >= minRows[rIx]) && (row <= maxRow)) {
                    blockCoeff[row - minRows[rIx]][col] = final_;
                    blockStat[row - minRows[rIx]].setComplete(col, isComplete[0]);
                    // Band block row over V gives the band MCU row whose counter is incremented.
                    blocksRead[(row - minRows[rIx]) / v]++;

                    // Once the count reaches the expected total, the MCU row is complete for this
                    // scan and is written.
                    if (blocksRead[(row - minRows[rIx]) / v] >= blockCt[(row - minRows[rIx]) / v]) {
                        // all blocks of this row are read, write it out
                        int mcuRow = row / v;
                        int mcusPerDCT = 8 * context().frameHeader().getMaxV();
                        int top0 = region.getY() / mcusPerDCT;
                        int rowTop = mcuRow == top0 ? region.getY() : mcuRow * mcusPerDCT;
                        int rowBtm = mcusPerDCT;
                        if (mcuRow == lastMcu) {
                            if (mcuRow == top0) {
                                rowBtm = region.getBottom() - region.getY();
                            } else {
                                rowBtm = region.getBottom() - mcuRow * mcusPerDCT;
                            }
                        } else {
                            if (mcuRow == top0) {
                                rowBtm = (mcuRow + 1) * mcusPerDCT - region.getY();
                            }
                        }
                        Rectangle2 subRegion = new Rectangle2(region.getX(), rowTop, region.getWidth(), rowBtm);

                        if (precision == 8) {
                            // The minRows array covers all frame components, so every component's
                            // rows for this MCU row are written.
                            writeComponentRows8(minRows, mcuRow, subRegion.copy());
                        } else if (precision == 12) {
                            writeComponentRows12(minRows, mcuRow, subRegion.copy());
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    // store it in the secondary block
                    int rr = 0, rt;
                    if (row <= bottomR) {
                        rt = 0;
                        rr = row - rt;
                    } else {
                        rt = topR;
                        rr = (row - rt) + minRows[rIx];
                    }

                    secondaryBlocks[rr][col] = final_;
                    secondaryStates[rr].setComplete(col, isComplete[0]);
                }
            }
        }
    }

    private void writeComponentRows8(int[] minRows, int row, Rectangle2 region) {
        int pos = 0;
        // A scratch buffer is acquired on each call.
        ScratchBuffer scr = BufferPool8.acquire();
        int len = scr.getSize();
        IdctReconstructor pixelWriter = this.pixelWriter;
        int scaleShift = this.scaleShift;
        byte[] scratch = scr.getBytes();

        for (int i = 0; i < minRows.length; i++) {
            // write all of our rows to the final image
            byte[] componentBuffer = componentBuffers[i];
            ScanComponent component = context().frameHeader().components()[i];
            int minRow = minRows[i];
            int stride = 8;
            int numRows = component.getVFactor() & 0xff;
            // First block row of this MCU row for the component: MCU row 3 with V 2 gives 6; cRow
            // below is then made relative to the band start.
            int startRow = row * numRows;
            short[][][] blockCoeff = blockCoefficients[i];
            BitPacker[] blockStat = blockStates[i];

            for (int line = 0; line < numRows; line++) {
                // Write all the component's block to the component buffer first.
                int cRow = startRow + line - minRow;
                pos = 0;

                for (int col = 0; col < component.blocksPerLine; col++) {
                    // The null checks cover components with no coefficient array yet and rows or
                    // blocks not yet stored.
                    boolean dataAvailable = blockCoeff != null && blockCoeff[cRow] != null && blockCoeff[cRow][col] != null;
                    if (dataAvailable) {
                        short[] block = new short[64];
                        int[] temp = new int[64];
                        short[] coeff = blockCoeff[cRow][col];
                        if (blockStat[cRow].isComplete(col)) {
                            BlockCopy.copyBlock(coeff, block);
                        } else {
                            BlockCopy.copyBlock(coeff, 64, block);
                        }
                        pixelWriter.idctTo8BitSamples(block, component.getId() & 0xff, componentBuffer,
                                component.getDataOffset(), pos, scaleShift, scratch, len, temp);
                    } else if (cRow < component.getTotalRows()) {
                        // No data. This scan has not been loaded yet.
                        return;
                    }
                    pos += 8;
                }
                // The data offset advances by 8 after each block row, even when blocks were
                // skipped; processScanData zeroes it on restart.
                component.setDataOffset(component.getDataOffset() + stride);
            }
        }

        // Listeners receive a fresh copy of the region.
        notifyRegionListeners(row, region.copy());
    }

    /**
     * Same walk as writeComponentRows8, but with short scratch storage and idctTo12BitSamples.
     */
    private void writeComponentRows12(int[] minRows, int row, Rectangle2 region) {
        int pos = 0;
        ScratchBuffer scr = BufferPool12.acquire();
        int len = scr.getSize();
        IdctReconstructor pixelWriter = this.pixelWriter;
        int scaleShift = this.scaleShift;
        short[] scratch = scr.getShorts();

        for (int i = 0; i < minRows.length; i++) {
            // write all of our rows to the final image
            byte[] componentBuffer = componentBuffers[i];
            ScanComponent component = context().frameHeader().components()[i];

            int minRow = minRows[i];
            int stride = 8;
            int numRows = component.getVFactor() & 0xff;
            int startRow = row * numRows;
            short[][][] blockCoeff = blockCoefficients[i];
            BitPacker[] blockStat = blockStates[i];

            for (int line = 0; line < numRows; line++) {
                // Write all the component's block to the component buffer first.
                int cRow = startRow + line - minRow;
                pos = 0;

                for (int col = 0; col < component.blocksPerLine; col++) {
                    boolean dataAvailable = blockCoeff != null && blockCoeff[cRow] != null && blockCoeff[cRow][col] != null;
                    if (dataAvailable) {
                        short[] block = new short[64];
                        int[] temp = new int[64];
                        short[] coeff = blockCoeff[cRow][col];
                        if (blockStat[cRow].isComplete(col)) {
                            BlockCopy.copyBlock(coeff, block);
                        } else {
                            BlockCopy.copyBlock(coeff, 64, block);
                        }
                        pixelWriter.idctTo12BitSamples(block, component.getId() & 0xff, componentBuffer,
                            component.getDataOffset(), pos, scaleShift, scratch, len, temp);
                    } else if (cRow < component.getTotalRows()) {
                        // No data. This scan has not been loaded yet.
                        return;
                    }
                    pos += 8;
                }
                component.setDataOffset(component.getDataOffset() + stride);
            }
        }

        // The region is passed on without another copy; both callers already hand in a copy.
        notifyRegionListeners(row, region);
    }

    /**
     * Converts block coordinates to sample offsets: with inputRow 7, rowOffset 6 and inputCol 3,
     * the block lands at row 8, column 24.
     */
    private void writeBlock8(short[] block, int inputRow, int inputCol, int rowOffset,
                             ScanComponent component, byte[] componentBuffer) {
        ScratchBuffer scratchBuff = BufferPool8.acquire();
        int scratchLen = scratchBuff.getSize();
        int col = inputCol * 8;
        int row = (inputRow - rowOffset) * 8;
        int[] temp = new int[64];
        byte[] scratch = scratchBuff.getBytes();

        pixelWriter.idctTo8BitSamples(block, component.getId() & 0xff, componentBuffer, row, col, scaleShift,
            scratch, scratchLen, temp);
    }

    /**
     * 12-bit counterpart of writeBlock8 with the same offset arithmetic, using short scratch
     * storage and idctTo12BitSamples.
     */
    private void writeBlock12(short[] block, int inputRow, int inputCol, int rowOffset,
                              ScanComponent component, byte[] componentBuffer) {
        ScratchBuffer scratchBuff = BufferPool12.acquire();
        int scratchLen = scratchBuff.getSize();
        int col = inputCol * 8;
        int row = (inputRow - rowOffset) * 8;
        int[] temp = new int[64];
        short[] scratch = scratchBuff.getShorts();

        pixelWriter.idctTo12BitSamples(block, component.getId() & 0xff, componentBuffer, row, col, scaleShift,
            scratch, scratchLen, temp);
    }
}
