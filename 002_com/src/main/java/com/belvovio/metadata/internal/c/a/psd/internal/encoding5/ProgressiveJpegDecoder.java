/*
 * Decodes baseline and progressive JPEG streams into per-component sample buffers, one band of MCU
 * rows at a time. decodeBlocks walks the markers. It stores Huffman and quantization tables in the
 * shared state, builds the frame and scan decoder on a frame marker, and prepares each scan on
 * start-of-scan; the scan data then go to one of four decoders, chosen by frame type and component
 * count. Progressive decoders keep each component's coefficient blocks across scans, split into
 * rows inside the band and rows outside it and shared through two hash caches, and write out each
 * MCU row once all its blocks are present. decodeRegion rewinds the stream and replays the whole
 * parse for a new band, and listeners hear of each written band and of the end of the image.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.codecs.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.codecs.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.imaging.codecs.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.arithmetic.BitShift;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.bits.BitFlags;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.LongKeyDictionary;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.huffman2.BaselineScanDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman2.ProgressiveScanDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman2.ScanDecoderBase;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.BlockInfo;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.BlockReader;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.DecodeResult;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.JfifReader;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.JpegScanner;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.JpegStreamReader;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.ModuleMapper;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.Report;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.jpeg.RestartInterval;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.layout.ComponentLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.tiletable.TileTable;
import com.belvovio.metadata.internal.imaging.codecs.psd.internal.writers.BlockWriter;
import com.belvovio.metadata.internal.imaging.codecs.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.codecs.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.codecs.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

public class ProgressiveJpegDecoder extends compositingMode {
    /**
     * Shared by all instances; rent() supplies the scratch area handed to BlockWriter, dctBuffer8
     * for 8-bit frames and dctBuffer12, through its short array, for 12-bit frames.
     */
    private static final LookupBuffer dctBuffer8 = LookupBufferFactory.create8();
    private static final LookupBuffer dctBuffer12 = LookupBufferFactory.create12();
    /**
     * Block-sharing caches keyed by Report.hash of a block's 64 coefficients: coeffCache8 keeps
     * blocks that CoefficientUtils.findExisting located, coeffCache12 keeps fresh copies. Both are
     * cleared at the start of every decodeRegion.
     */
    private final LongKeyDictionary<short[]> coeffCache8 = new LongKeyDictionary<short[]>();
    private final LongKeyDictionary<short[]> coeffCache12 = new LongKeyDictionary<>();
    /**
     * Set once a start-of-scan header has been read and cleared after its data are decoded; while
     * set, decodeBlocks decodes that scan or returns without reading further markers.
     */
    private boolean hasPendingData = false;
    /**
     * Indexed by frame component, then block row within the band, then block column, each entry a
     * 64-coefficient block. A BitFlags per row records whether each block came from the cache of
     * existing blocks. The refine arrays hold the block rows that lie outside the band. Each array
     * has ten slots, the most components checkFrameComponents admits.
     */
    private short[][][][] firstPassCoeffs;
    private BitFlags[][] firstPassContexts;
    private short[][][][] refinePassCoeffs;
    private BitFlags[][] refinePassContexts;
    /**
     * Rebuilt on every frame marker as a progressive or baseline decoder; setupScan and the four
     * scan routines all depend on it.
     */
    private ScanDecoderBase scanDecoder;
    private BlockWriter blockWriter;
    private final GenericList<DecodeResult> listeners = new GenericList<DecodeResult>();
    /**
     * Output samples per frame component, indexed like getFrame().getComponents(); must be
     * assigned before scan data are decoded, because BlockWriter writes into these arrays.
     */
    private byte[][] componentData;

    public byte[][] getComponentData() {
        return componentData;
    }

    public void setComponentData(byte[][] value) {
        componentData = value;
    }

    /**
     * Derived in beginFrame from the frame width and eight times the largest horizontal factor,
     * then passed unchanged to every writeBlock call.
     */
    private int restartInterval;
    /**
     * Set at the end of the first beginFrame; later frame markers then skip rereading the header
     * and redoing the per-component sizes and layout.
     */
    private boolean initialized = false;

    /**
     * Scans a marker stream only for Huffman table definitions (0xC4) and skips every other
     * segment by its length. It stops at end-of-image or when the stream runs out, and returns an
     * empty array when no table is found.
     */
    public static HuffmanTable[] readHuffmanTables(ModuleMapper stream) {
        final JpegStreamReader streamWrapper = new JpegStreamReader(stream);
        final GenericList<HuffmanTable> tables = new GenericList<HuffmanTable>();
        while (streamWrapper.hasRemaining()) {
            int marker = 0;
            int[] boxingMarker = {marker};
            streamWrapper.readInto(boxingMarker);
            marker = boxingMarker[0];
            // Only the low eight bits of the marker value are compared.
            if ((byte) marker == (byte) 0xC4) {
                tables.addRange(SystemArray.asList(HuffmanTable.readTables(streamWrapper)));
            } else if ((byte) marker == (byte) 0xD8) // SOI
            {
            } else if ((byte) marker == (byte) 0xD9) // EOI
            {
                // End-of-image ends the loop; start-of-image has no length field, so it is matched
                // above and passed over rather than reaching the skip branch.
                break;
            } else {
                // Other segments carry a two-byte length that counts itself, so length - 2 bytes
                // remain; a length of 18 skips 16 bytes.
                int length = 0;
                int[] boxingLength = {length};
                streamWrapper.readInto(boxingLength);
                length = boxingLength[0];
                streamWrapper.skip(length - 2);
            }
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but it collects quantization tables from 0xDB
     * segments through BlockInfo.readAll.
     */
    public static BlockInfo[] readQuantizationTables(ModuleMapper stream) {
        final JpegStreamReader streamWrapper = new JpegStreamReader(stream);
        final GenericList<BlockInfo> tables = new GenericList<BlockInfo>();
        while (streamWrapper.hasRemaining()) {
            int marker = 0;
            int[] boxingMarker = {marker};
            streamWrapper.readInto(boxingMarker);
            marker = boxingMarker[0];
            if ((byte) marker == (byte) 0xDB) {
                tables.addRange(SystemArray.asList(BlockInfo.readAll(streamWrapper)));
            } else if ((byte) marker == (byte) 0xD8) // SOI
            {
            } else if ((byte) marker == (byte) 0xD9) // EOI
            {
                break;
            } else {
                int length = 0;
                int[] boxingLength = {length};
                streamWrapper.readInto(boxingLength);
                length = boxingLength[0];
                streamWrapper.skip(length - 2);
            }
        }
        return tables.toArray(new BlockInfo[0]);
    }

    /**
     * Adding a listener twice has no effect. Both methods lock the list, which is the same lock
     * held while listeners are notified.
     */
    public void addListener(DecodeResult listener) {
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    public void removeListener(DecodeResult listener) {
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * Runs the marker loop on the shared state until end-of-image, or until a scan is found while
     * pendingData is false. With pendingData true, each start-of-scan is followed by decoding that
     * scan for MCU rows startRow to endRow; lastRow is the image's final MCU row and importedArea
     * is the pixel rectangle reported to listeners. With pendingData false the method returns
     * right after a scan header, and hasPendingData stays set so a later call decodes that scan
     * first.
     */
    public void decodeBlocks(JpegStreamReader streamWrapper, Rectangle2 importedArea, int startRow, int endRow, int lastRow, boolean pendingData) {
        // Only a stream whose class is exactly JpegStreamReader, not a subclass, discards a scan
        // header left pending by an earlier call.
        if (streamWrapper.getClass() == JpegStreamReader.class) {
            hasPendingData = false;
        }
        // Tables held in the tile table are put into the state's dictionaries before any marker is
        // read, so scans can use them even when the stream defines none itself.
        TileTable tileTable = state.getTileTable();
        if (tileTable != null) {
            HuffmanTable[] tableEntries = tileTable.getEntries();
            if (tableEntries != null) {
                IntKeyDictionary huffmanTables = state.getHuffmanTables();
                for (HuffmanTable tableEntry : tableEntries) {
                    huffmanTables.put(tableEntry.getId(), tableEntry);
                }
            }
            BlockInfo[] ts = tileTable.getMetas();
            if (ts != null) {
                IntKeyDictionary quantTables = state.getQuantTables();
                for (BlockInfo tsUnit : ts) {
                    // Quantization tables are keyed by the unsigned id byte, as in the 0xDB branch
                    // below.
                    quantTables.put(tsUnit.getId() & 0xFF, tsUnit.getTable());
                }
            }
        }
        boolean endOfScan = false;
        while (!endOfScan) {
            if (hasPendingData) {
                if (pendingData) {
                    // Each component's write position restarts at zero for the new scan, because
                    // emitRegion8 and emitRegion12 advance it by eight for each block row they
                    // write.
                    ColorComponent[] comps = state.getFrame().getComponents();
                    for (ColorComponent comp : comps) {
                        comp.setDataPos(0);
                    }

                    decodeScanData(startRow, endRow, lastRow, importedArea);
                    hasPendingData = false;
                } else {
                    return;
                }
            } else {
                // Markers are matched on the low eight bits of the byte read.
                final int marker = (int) state.getStream().readByte();

                switch ((byte) marker) {
                    // Baseline DCT.
                    case (byte) 0xC0: {
                        // The frame header is read only at the first frame marker; beginFrame
                        // still runs every time, rebuilding the scan decoder and the coefficient
                        // arrays.
                        if (!initialized) {
                            state.setFrame(FrameHeader.read(state.getStream(), (byte) 0xC0));
                            state.setProgressive(false);
                        }

                        beginFrame(state);
                        break;
                    }
                    // Extended sequential DCT, read as a baseline frame.
                    case (byte) 0xC1: {
                        if (!initialized) {
                            // 0xC1 frames are parsed with the 0xC0 tag, so they take the baseline
                            // path.
                            state.setFrame(FrameHeader.read(state.getStream(), (byte) 0xC0));
                            state.setProgressive(false);
                        }

                        beginFrame(state);
                        break;
                    }
                    // Progress discrete cosine transformation (DCT).
                    case (byte) 0xC2: {
                        // Initialize data structures.
                        if (!initialized) {
                            state.setFrame(FrameHeader.read(state.getStream(), (byte) 0xC2));
                            state.setProgressive(true);
                        }

                        beginFrame(state);
                        break;
                    }
                    case (byte) 0xC4: {
                        // Huffman tables from the stream are stored by id next to any that came
                        // from the tile table.
                        final HuffmanTable[] huffmanTables = HuffmanTable.readTables(state.getStream());
                        for (HuffmanTable huffmanTable : huffmanTables) {
                            state.getHuffmanTables().put(huffmanTable.getId(), huffmanTable);
                        }

                        break;
                    }
                    // Start of Scan.
                    case (byte) 0xDA: {
                        // The scan is partial when it covers fewer components than the frame, such
                        // as a single-component scan of a three-component image, or when the
                        // context reports isFinal.
                        state.setScan(JfifReader.read(state.getStream(), state.getFrame()));
                        getContext().setPartial(getContext().getScan().componentIds.length < getContext().getFrame().getComponents().length || getContext().isFinal());
                        // setupScan needs the scan decoder created by beginFrame, so a frame
                        // marker must come before the first scan. The scan data themselves are
                        // decoded on the next pass of the loop.
                        setupScan();
                        hasPendingData = true;
                        break;
                    }
                    case (byte) 0xDB: {
                        for (BlockInfo q : BlockInfo.readAll(state.getStream())) {
                            state.getQuantTables().put(q.getId() & 0xFF, q.getTable());
                        }

                        break;
                    }
                    // Define Restart Interval.
                    case (byte) 0xDD: {
                        final RestartInterval ri = RestartInterval.read(state.getStream());
                        // The interval is stored as an unsigned 16-bit count.
                        state.setRestartInterval(ri.getValue() & 0xFFFF);
                        break;
                    }
                    // End of Image.
                    case (byte) 0xD9: {
                        // End-of-image is the only marker that ends the loop; listeners receive
                        // endRow as the row.
                        endOfScan = true;
                        notifyScanDecoded(endRow);
                        break;
                    }
                    // Start of Image.
                    case (byte) 0xD8:
                        // Restart marker.
                    case (byte) 0xD0:
                    case (byte) 0xD1:
                    case (byte) 0xD2:
                    case (byte) 0xD3:
                    case (byte) 0xD4:
                    case (byte) 0xD5:
                    case (byte) 0xD6:
                    case (byte) 0xD7:
                        // Temporary private use.
                    case (byte) 0x01:
                        // Standalone markers without a length field are passed over.
                        break;
                    default: {
                        // Any other segment is skipped using its own length, which includes the
                        // two length bytes.
                        int length = 0;
                        int[] boxingLength = {length};
                        getContext().getStream().readInto(boxingLength);
                        length = boxingLength[0];

                        getContext().getStream().skip(length - 2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets up the frame after its header has been read. It checks the components and creates the
     * scan decoder and fresh coefficient arrays. On first use only, it also derives the sampling
     * maxima, block counts and component plane layout. The component loops must run before
     * ComponentLayout is built, because the layout is made from the components and maxima set
     * here.
     */
    public void beginFrame(JpegScanner context) {
        checkFrameComponents(state.getFrame().getComponents());

        // create the scan decoder.
        prepareFrame(context);
        if (getContext().getFrame().isProgressive()) {
            scanDecoder = new ProgressiveScanDecoder(getContext());
        } else {
            scanDecoder = new BaselineScanDecoder(getContext());
        }

        // Any coefficients kept from an earlier frame are dropped here.
        firstPassCoeffs = new short[10][][][];
        firstPassContexts = new BitFlags[10][];
        refinePassCoeffs = new short[10][][][];
        refinePassContexts = new BitFlags[10][];

        blockWriter = new BlockWriter(getContext());

        // Later frames reuse the sizes and layout computed for the first one.
        if (initialized) {
            return;
        }

        // The 8-bit scratch buffer is placed in the state once, at the first frame, whatever the
        // frame precision.
        state.setBuffer(dctBuffer8.rent());

        for (ColorComponent component : getContext().getFrame().getComponents()) {
            // Each pass stores the larger of the component's factor and the current
            // getMaxHorizontal() or getMaxVertical() value.
            getContext().getFrame().setHorizontalFactor(MathUtil.max((int) (component.getHorizontalSampling() & 0xFF), getContext().getFrame().getMaxHorizontal()));
            getContext().getFrame().setVerticalFactor(MathUtil.max((int) (component.getVerticalSampling() & 0xFF), getContext().getFrame().getMaxVertical()));
        }

        restartInterval = BitShift.toBlocks((int) (getContext().getFrame().getWidth() & 0xFFFF), 8 * getContext().getFrame().getMaxHorizontal());

        for (ColorComponent component : state.getFrame().getComponents()) {
            // blocksPerLine and scan height scale the frame size by the component's factor and
            // divide by eight times the largest factor. For a 100-pixel-wide frame, a component
            // with factor 1 under a maximum of 2 gives BitShift.toSamples the inputs 100 and 16.
            component.blocksPerLine = BitShift.toSamples((int) (getContext().getFrame().getWidth() & 0xFFFF) * (int) (component.getHorizontalSampling() & 0xFF), getContext().getFrame().getMaxHorizontal() * 8);
            component.setScanHeight(BitShift.toSamples((int) (getContext().getFrame().getHeight() & 0xFFFF) * (int) (component.getVerticalSampling() & 0xFF), getContext().getFrame().getMaxVertical() * 8));

            // This is the number of block columns in the last, possibly partial MCU: the remainder
            // of blocksPerLine by the factor, or the full factor when it divides evenly. With 7
            // blocks and factor 2 it is 1; with 8 blocks it is 2.
            int blocksPerColumn = component.blocksPerLine % (int) (component.getHorizontalSampling() & 0xFF);
            if (blocksPerColumn == 0) {
                blocksPerColumn = component.getHorizontalSampling() & 0xFF;
            }

            component.setColumnIndex(blocksPerColumn);

            // The same rule for block rows in the last MCU row, using getBlockRows() and the
            // vertical factor.
            int blocksPerLineForMcu = component.getBlockRows() % (int) (component.getVerticalSampling() & 0xFF);
            if (blocksPerLineForMcu == 0) {
                blocksPerLineForMcu = component.getVerticalSampling() & 0xFF;
            }

            component.setRowIndex(blocksPerLineForMcu);

            // The scaled sizes are in samples rather than blocks, so there is no division by 8.
            component.setScaledWidth(BitShift.toSamples((int) (getContext().getFrame().getWidth() & 0xFFFF) * (int) (component.getHorizontalSampling() & 0xFF), state.getFrame().getMaxHorizontal()));
            component.setScaledHeight(BitShift.toSamples((int) (getContext().getFrame().getHeight() & 0xFFFF) * (int) (component.getVerticalSampling() & 0xFF), state.getFrame().getMaxVertical()));
        }

        // Each component receives its plane data from one layout built over all components and the
        // largest factors.
        final ComponentLayout layout = new ComponentLayout(getContext().getFrame().getComponents(), getContext().getFrame().getMaxHorizontal(), state.getFrame().getMaxVertical());
        for (ColorComponent component : getContext().getFrame().getComponents()) {
            component.setPlaneData(layout.layoutOf(component));
        }

        initialized = true;
    }

    // Frame components must fit the per-component tables and use sampling factors of 1 to 4.
    private static void checkFrameComponents(ColorComponent[] comps) {
        // A null component array is rejected as well.
        if (comps == null || comps.length > 10) {
            throw new AllocationException(StringFormatter.ERROR_CODE, new DetailException("Corrupted Jpeg frame component count. Cannot load image."));
        }

        for (ColorComponent comp : comps) {
            final int hs = comp.getHorizontalSampling() & 0xFF;
            final int vs = comp.getVerticalSampling() & 0xFF;
            if (hs < 1 || hs > 4 || vs < 1 || vs > 4) {
                throw new AllocationException(StringFormatter.ERROR_CODE, new DetailException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }
        }
    }

    /**
     * Prepares the block order and counts for the scan just read, then starts the scan decoder. A
     * single-component scan uses one block per MCU and replaces the scan's component ids with the
     * frame index of that component, which later code reads through getOrder()[0]. An interleaved
     * scan lists each component's frame index once for every block it adds to an MCU: components
     * sampled 2x2, 1x1 and 1x1 give the order 0,0,0,0,1,2 and a block count of 6.
     */
    private void setupScan() {
        if (getContext().getScan().componentIds.length == 1) {
            final int i = findComponentIndex(getContext().getScan().componentIds[0]);
            ColorComponent component = getContext().getFrame().getComponents()[i];
            component.setMcuCount(1);
            component.setRowCount(1);
            component.setBlockTotal(1);
            state.setSkip(component.blocksPerLine);
            getContext().getScan().setComponentIds(new int[] {i});
            getContext().getScan().getOrder()[0] = i;
            getContext().getScan().setBlockCount(1);
        } else {
            // Interleaved scans take the skip from the frame width over eight times the largest
            // horizontal factor, while single-component scans use that component's blocks per
            // line.
            state.setSkip(BitShift.toSamples((int) (state.getFrame().getWidth() & 0xFFFF), state.getFrame().getMaxHorizontal() * 8));
            state.getScan().setBlockCount(0);
            for (int i = 0; i < getContext().getScan().componentIds.length; i++) {
                int componentIndex = findComponentIndex(getContext().getScan().componentIds[i]);
                final ColorComponent component = getContext().getFrame().getComponents()[componentIndex];
                component.setBlockTotal((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
                component.setMcuCount(component.getHorizontalSampling() & 0xFF);
                component.setRowCount(component.getVerticalSampling() & 0xFF);
                int h = (component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF);
                for (; h-- > 0; ) {
                    int mcuIndex = getContext().getScan().getBlockCount();
                    getContext().getScan().setBlockCount(mcuIndex + 1);
                    getContext().getScan().getOrder()[mcuIndex] = componentIndex;
                }
            }
        }
        scanDecoder.startScan();
    }

    /**
     * Sets the stride from the frame height over eight times the largest vertical factor. The step
     * is 1 for an interleaved scan, or the single component's vertical factor otherwise.
     * decodeScanData calls it before each scan.
     */
    public void startScan() {
        getContext().setStride(BitShift.toSamples((int) (getContext().getFrame().getHeight() & 0xFFFF), getContext().getFrame().getMaxVertical() * 8));
        if (state.getScan().componentIds.length > 1) {
            state.setStep(1);
        } else {
            final int componentIndex0 = state.getScan().getOrder()[0];
            final ColorComponent component = state.getFrame().getComponents()[componentIndex0];
            state.setStep(component.getVerticalSampling() & 0xFF);
        }
    }

    /**
     * Decodes MCU rows startRow to endRow by rewinding the stream and replaying the whole marker
     * sequence with pending data enabled. The stream's sync root is held throughout, so region
     * requests on the same stream run one after another. Clearing the caches and coefficient rows
     * makes the decoders reallocate arrays sized for the new band, which requires beginFrame to
     * have created the outer arrays already.
     */
    public void decodeRegion(int startRow, int endRow, int lastRow, Rectangle2 area) {
        synchronized (getContext().getStream().getSyncRoot()) {
            coeffCache8.clear();
            coeffCache12.clear();
            for (int i = 0; i < 10; i++) {
                firstPassCoeffs[i] = null;
                refinePassCoeffs[i] = null;
            }

            JpegStreamReader stream = getContext().getStream();
            stream.reset();
            decodeBlocks(getContext().getStream(), area, startRow, endRow, lastRow, true);
        }
    }

    /**
     * Called from emitRegion8 and emitRegion12 after an MCU row is written; listeners run in list
     * order while the list is locked.
     */
    private void notifyRegionDecoded(int startRow, Rectangle2 bound) {
        synchronized (listeners) {
            final int n = listeners.size();
            for (int i = 0; i < n; i++) {
                listeners.get_Item(i).onRegionDecoded(this, startRow, bound);
            }
        }
    }

    private void notifyScanDecoded(int row) {
        synchronized (listeners) {
            Iterator iterator = listeners.getIterator();
            while (iterator.hasNext()) {
                ((DecodeResult) iterator.next()).onScanDecoded(this, row);
            }
        }
    }

    /**
     * Maps a scan component id to its position in the frame's component array by comparing the
     * unsigned id byte. The first match wins, and an id absent from the frame throws.
     */
    private int findComponentIndex(int componentId) {
        int componentIndex = 0;
        boolean componentFound = false;
        final ColorComponent[] comps = getContext().getFrame().getComponents();
        for (int componentIdx = 0; componentIdx < comps.length; componentIdx++) {
            if ((int) (comps[componentIdx].getComponentId() & 0xFF) == componentId) {
                componentIndex = componentIdx;
                componentFound = true;
                break;
            }
        }

        if (!componentFound) {
            throw new AllocationException(StringFormatter.ERROR_CODE, new DetailException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    // Returns a cached block with the same coefficients; isCopy[0] is true when an existing block was reused.
    private short[] resolveBlock(short[] srcBlock, boolean[] isCopy) {
        boolean isNewBlock;
        // Blocks are matched by hash alone, and the returned array may be shared by many block
        // positions. Callers therefore copy its contents into a fresh array before a later scan
        // decodes into it.
        final long key = Report.hash(srcBlock);
        short[] block;
        // When neither cache holds the key, findExisting either supplies an equal existing block,
        // which goes into coeffCache8, or a private copy of srcBlock is made for coeffCache12.
        // Later blocks with the same hash get the cached array back, and the flag reports which
        // cache held it.
        if (!coeffCache8.containsKey(key) && !coeffCache12.containsKey(key)) {
            short[][] blockHolder = new short[][] {null};
            isNewBlock = !CoefficientUtils.findExisting(srcBlock, blockHolder);
            block = blockHolder[0];
            if (isNewBlock) {
                block = CoefficientUtils.copy(srcBlock);
                coeffCache12.add(key, block);
                isCopy[0] = false;
            } else {
                coeffCache8.add(key, block);
                isCopy[0] = true;
            }
        } else {
            if (coeffCache8.containsKey(key)) {
                block = coeffCache8.get(key);
                isCopy[0] = true;
            } else {
                block = coeffCache12.get(key);
                isCopy[0] = false;
            }
        }

        return block;
    }

    /**
     * Decodes the data of the pending scan, choosing one of four routines by frame type and by
     * whether the scan holds one component or several.
     */
    private void decodeScanData(int startRow, int endRow, int lastRow, Rectangle2 area) {
        if (!hasPendingData) {
            throw new AllocationException(StringFormatter.ERROR_CODE, new DetailException("Cannot consume data. No data to consume."));
        }

        startScan();

        // special case for non-interleaved scan
        if (state.getScan().componentIds.length == 1) {
            if (getContext().getFrame().isProgressive()) {
                decodeSingleComponentProgressive(startRow, endRow, lastRow, area);
            } else {
                decodeSingleComponent(startRow, endRow, lastRow, area);
            }
        } else {
            // interleaved scan
            if (getContext().getFrame().isProgressive()) {
                decodeInterleavedProgressive(startRow, endRow, lastRow, area);
            } else {
                decodeInterleaved(startRow, endRow, lastRow, area);
            }
        }
    }

    /**
     * Baseline interleaved scan: decodes every MCU of the image in order, because the bitstream
     * can only be read one MCU after another, and writes only the blocks whose rows fall inside
     * the band.
     */
    private void decodeInterleaved(int startRow, int endRow, int lastRow, Rectangle2 area) {
        final ColorComponent[] comps = state.getFrame().getComponents();
        final int[] compIds = state.getScan().componentIds;
        final int ncomp = compIds.length;
        final int[] compIndices = new int[ncomp];
        final int[] compStartRows = new int[ncomp];
        final int[] compEndRows = new int[ncomp];

        final int mcuWidth = state.getMcuWidth();
        final int mcuRowsTotal = state.getMcuRows();
        final int mcuColsTotal = state.getMcuCols();

        for (int i = 0; i < ncomp; i++) {
            final int compIdx = findComponentIndex(compIds[i]);
            compIndices[i] = compIdx;
            ColorComponent comp = comps[compIdx];
            // Band limits in this component's block rows: MCU rows 2 to 3 with vertical factor 2
            // cover block rows 4 to 7.
            compStartRows[i] = startRow * (int) (comp.getVerticalSampling() & 0xFF);
            compEndRows[i] = (endRow + 1) * (int) (comp.getVerticalSampling() & 0xFF) - 1;
        }

        // One 64-coefficient array per block of an MCU, in the order set by setupScan.
        short[][] mcuBlocks = new short[state.getScan().getBlockCount()][64];
        final int precision = state.getFrame().getPrecision() & 0xFF;

        final CancellationToken decodingCancellationToken = Cancellation.current();

        int blockCount = -1;
        for (int mcuRowNum = 0; mcuRowNum < mcuRowsTotal; mcuRowNum++) {
            // Cancellation is polled once every 100 MCU rows.
            if (mcuRowNum % 100 == 0 && decodingCancellationToken != null && decodingCancellationToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            for (int mcuColNum = 0; mcuColNum < mcuColsTotal; mcuColNum++) {
                // After the first MCU, the arrays just used are replaced so that each MCU starts
                // from zeroed coefficients.
                if (blockCount > 0) {
                    for (int i = 0; i < blockCount; i++) {
                        mcuBlocks[i] = new short[64];
                    }
                }

                // A result of -1 from the scan decoder ends the scan early, and no further MCUs
                // are written.
                blockCount = scanDecoder.decodeBlock(mcuBlocks);
                if (blockCount == -1) {
                    return;
                }

                int k = 0;
                for (int i = 0; i < ncomp; i++) {
                    final int compIdx = compIndices[i];
                    final ColorComponent comp = comps[compIdx];
                    final byte[] compBytes = componentData[compIdx];
                    final int compStartRow = compStartRows[i];
                    final int compEndRow = compEndRows[i];

                    final int blockHeight = comp.getBlockWidth();
                    final int blockWidth = comp.getBlockCols();

                    final int firstRowOfMcu = mcuRowNum * mcuWidth * blockHeight;
                    final int firstColOfMcu = mcuColNum * blockWidth;

                    int row = firstRowOfMcu;
                    for (int hi = 0; hi < blockHeight; hi++) {
                        int col = firstColOfMcu;
                        for (int wi = 0; wi < blockWidth; wi++) {
                            // Blocks outside the band still advance k, which keeps the index
                            // aligned with the MCU's block order.
                            if (row < compStartRow || row > compEndRow) {
                                k++;
                                continue;
                            }

                            final short[] block = mcuBlocks[k++];

                            // let's write the block
                            if (precision == 8) {
                                decodeBlock8(block, row, col, compStartRow, comp, compBytes);
                            } else if (precision == 12) {
                                decodeBlock12(block, row, col, compStartRow, comp, compBytes);
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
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
     * Progressive interleaved scan: every block of the image is decoded, because each progressive
     * scan adds to coefficients left by earlier scans. For each MCU, the stored coefficients are
     * loaded into the blocks, the scan decoder refines them, and the results are stored back
     * through the caches. Band blocks go to firstPassCoeffs and the rest to refinePassCoeffs, so
     * later scans can resume them. Whenever an MCU row of the band has all its blocks, emitRegion8
     * or emitRegion12 writes it out.
     */
    private void decodeInterleavedProgressive(int startRow, int endRow, int lastRow, Rectangle2 area) {
        final int compCount = getContext().getScan().componentIds.length;
        final int[] compIndices = new int[compCount];
        final int[] rowStarts = new int[compCount];
        final int[] rowEnds = new int[compCount];
        // never filled: rows before the region are stored from index 0
        final int[] refineRowEnds1 = new int[compCount];
        final int[] refineRowStarts = new int[compCount];
        final int[] refineRowEnds2 = new int[compCount];

        // Number of MCU rows in the band, for example 2 for startRow 3 and endRow 4.
        final int blocksInInterval = endRow - startRow + 1;

        long blocksCount = 0;
        // Blocks decoded so far in each MCU row of the band, compared with blocksCount to tell
        // when a row is complete.
        final long[] processedBlocksInRows = new long[blocksInInterval];

        final ColorComponent[] frameComps = state.getFrame().getComponents();
        // Band starts in block rows for every frame component, not only the scan's components,
        // because emitRegion8 and emitRegion12 write all components.
        final int[] frameRowStarts = new int[frameComps.length];
        for (int i = 0; i < frameComps.length; i++) {
            frameRowStarts[i] = startRow * (frameComps[i].getVerticalSampling() & 0xFF);
        }

        for (int i = 0; i < compCount; i++) {
            int compIdx = findComponentIndex(getContext().getScan().componentIds[i]);

            compIndices[i] = compIdx;
            final ColorComponent comp = state.getFrame().getComponents()[compIdx];

            // These arrays persist across the scans of one decodeRegion call, so only the first
            // scan that reaches a component allocates them.
            short[][][] compScans = firstPassCoeffs[compIdx];
            BitFlags[] contexts = firstPassContexts[compIdx];

            if (compScans == null) {
                short[][][][] compScansHolder = new short[][][][] {null};
                BitFlags[][] contextsHolder = new BitFlags[][] {contexts};
                // Band rows: vertical factor times the band height in MCU rows. Columns:
                // horizontal factor times the number of MCU columns.
                BlockReader.allocate((comp.getVerticalSampling() & 0xFF) * blocksInInterval, (comp.getHorizontalSampling() & 0xFF) * state.getMcuCols(), compScansHolder, contextsHolder);
                compScans = compScansHolder[0];
                contexts = contextsHolder[0];
                firstPassCoeffs[compIdx] = compScans;
                firstPassContexts[compIdx] = contexts;
            }

            short[][][] refineCompScans = refinePassCoeffs[compIdx];
            BitFlags[] refineContexts = refinePassContexts[compIdx];

            if (refineCompScans == null) {
                short[][][][] refineCompScansHolder = new short[][][][] {null};
                BitFlags[][] refineContextsHolder = new BitFlags[][] {refineContexts};
                // Rows outside the band: vertical factor times the MCU rows not in the band.
                BlockReader.allocate((comp.getVerticalSampling() & 0xFF) * (state.getMcuRows() - blocksInInterval), (comp.getHorizontalSampling() & 0xFF) * state.getMcuCols(), refineCompScansHolder, refineContextsHolder);
                refineCompScans = refineCompScansHolder[0];
                refineContexts = refineContextsHolder[0];
                refinePassCoeffs[compIdx] = refineCompScans;
                refinePassContexts[compIdx] = refineContexts;
            }

            // Sum over the scan's components of blocks per MCU row; with 2x2, 1x1 and 1x1
            // components and 10 MCU columns it comes to 60.
            blocksCount += (long) (comp.getVerticalSampling() & 0xFF) * (comp.getHorizontalSampling() & 0xFF) * state.getMcuCols();

            int vsFactor = comp.getVerticalSampling() & 0xFF;
            rowStarts[i] = startRow * vsFactor;
            rowEnds[i] = endRow * vsFactor + (vsFactor - 1);

            // Mark one block row before the band and one after it, clamped at the first and last
            // rows. Rows at or before refineRowStarts use refine index row itself. Rows after the
            // band use row - refineRowEnds2 + rowStarts, which places them directly after the
            // earlier rows. With rowStarts 4 and rowEnds 7, rows 0 to 3 use indices 0 to 3 and row
            // 8 uses index 4.
            refineRowStarts[i] = rowStarts[i] > 0 ? rowStarts[i] - 1 : rowStarts[i];
            refineRowEnds2[i] = rowEnds[i] < lastRow * vsFactor + (vsFactor - 1) ? rowEnds[i] + 1 : rowEnds[i];
        }

        short[][] blocks = new short[state.getScan().getBlockCount()][64];
        int blocksDecoded = -1;
        final int precision = state.getFrame().getPrecision() & 0xFF;

        final CancellationToken decodingCancellationToken = Cancellation.current();

        for (int mcuRowNum = 0; mcuRowNum < state.getMcuRows(); mcuRowNum++) {
            // Here cancellation is checked at every MCU row.
            if (decodingCancellationToken != null && decodingCancellationToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }
            for (int mcuColNum = 0; mcuColNum < state.getMcuCols(); mcuColNum++) {
                // save previous MCU scans on each pass:
                if (blocksDecoded > 0) {
                    for (int i1 = 0; i1 < blocksDecoded; i1++) {
                        blocks[i1] = new short[64];
                    }
                }

                // First pass over the MCU: copy each block's stored coefficients, from the band
                // arrays or the refine arrays, into the block about to be decoded. Positions not
                // yet stored stay zero.
                int blockIndex = 0;
                for (int i = 0; i < compIndices.length; i++) {
                    final int compIdx = compIndices[i];
                    final ColorComponent comp = state.getFrame().getComponents()[compIdx];

                    short[][][] compScans = firstPassCoeffs[compIdx];
                    BitFlags[] contexts = firstPassContexts[compIdx];
                    short[][][] refineCompScans = refinePassCoeffs[compIdx];
                    BitFlags[] refineContexts = refinePassContexts[compIdx];

                    final int blockSizeX = comp.getBlockWidth();
                    final int blockSizeY = comp.getBlockCols();
                    final int rowStart = rowStarts[i];
                    final int rowEnd = rowEnds[i];

                    final int firstRowOfMcu = mcuRowNum * state.getMcuWidth() * blockSizeX;
                    final int firstColOfMcu = mcuColNum * blockSizeY;

                    int row = firstRowOfMcu;
                    for (int hi = 0; hi < blockSizeX; hi++) {
                        int col = firstColOfMcu;
                        for (int wi = 0; wi < blockSizeY; wi++) {
                            final short[] block = blocks[blockIndex++];

                            if (row >= rowStart && row <= rowEnd) {
                                final short[] srcBlock = compScans[row - rowStart][col];
                                if (srcBlock != null) {
                                    // The flag set by resolveBlock selects between the two
                                    // copyBlock forms.
                                    if (contexts[row - rowStart].isSet(col)) {
                                        CoefficientUtils.copyBlock(srcBlock, block);
                                    } else {
                                        CoefficientUtils.copyBlock(srcBlock, 64, block);
                                    }
                                }
                            } else {
                                int refStart, refIndex;
                                if (row <= refineRowStarts[i]) {
                                    refStart = refineRowEnds1[i];
                                    refIndex = row - refStart;
                                } else {
                                    refStart = refineRowEnds2[i];
                                    refIndex = row - refStart + rowStarts[i];
                                }

                                final short[] srcBlock = refineCompScans[refIndex][col];
                                if (srcBlock != null) {
                                    if (refineContexts[refIndex].isSet(col)) {
                                        CoefficientUtils.copyBlock(srcBlock, block);
                                    } else {
                                        CoefficientUtils.copyBlock(srcBlock, 64, block);
                                    }
                                }
                            }

                            col++;
                        }
                        ++row;
                    }
                }

                if (scanDecoder.decodeBlock(blocks) == -1) {
                    return;
                }
                // blockIndex now equals the MCU's block count, which sets how many arrays are
                // replaced before the next MCU.
                blocksDecoded = blockIndex;

                // Second pass: store the refined blocks back at the same positions, through
                // resolveBlock so that equal blocks share one array.
                blockIndex = 0;
                for (int i = 0; i < compIndices.length; i++) {
                    final int compIdx = compIndices[i];
                    final ColorComponent comp = state.getFrame().getComponents()[compIdx];
                    short[][][] compScans = firstPassCoeffs[compIdx];
                    BitFlags[] contexts = firstPassContexts[compIdx];
                    short[][][] refineCompScans = refinePassCoeffs[compIdx];
                    BitFlags[] refineContexts = refinePassContexts[compIdx];

                    final int blockSizeX = comp.getBlockWidth();
                    final int blockSizeY = comp.getBlockCols();
                    final int rowStart = rowStarts[i];
                    final int rowEnd = rowEnds[i];

                    final int firstRowOfMcu = mcuRowNum * state.getMcuWidth() * blockSizeX;
                    final int firstColOfMcu = mcuColNum * blockSizeY;

                    int row = firstRowOfMcu;
                    for (int hi = 0; hi < blockSizeX; hi++) {
                        int col = firstColOfMcu;
                        for (int wi = 0; wi < blockSizeY; wi++) {
                            final short[] block = blocks[blockIndex++];

                            boolean[] isCopy = new boolean[] {false};
                            short[] srcBlock = resolveBlock(block, isCopy);

                            if (row >= rowStart && row <= rowEnd) {
                                compScans[row - rowStart][col] = srcBlock;
                                contexts[row - rowStart].set(col, isCopy[0]);

                                // Index of the MCU row within the band; with vertical factor 2 and
                                // a band starting at block row 4, rows 4 and 5 both count toward
                                // index 0.
                                int blockYIndex = (row - rowStart) / (comp.getVerticalSampling() & 0xFF);
                                ++processedBlocksInRows[blockYIndex];
                                if (processedBlocksInRows[blockYIndex] >= blocksCount) {
                                    // all blocks of this row are decoded; write them out
                                    int verticalIndex = row / (comp.getVerticalSampling() & 0xFF);
                                    int rectScaleFactor = 8 * getContext().getFrame().getMaxVertical();
                                    // The rectangle reported for this MCU row is clipped to the
                                    // area. Rows are 8 times the largest vertical factor tall, the
                                    // first row starts at the area's top, and the last row ends at
                                    // its bottom. With a factor of 2, area top 20, bottom 70 and
                                    // lastRow 4: row 1 starts at 20 with height 12, row 2 at 32
                                    // with height 16, and row 4 at 64 with height 6.
                                    int importedareaY = verticalIndex == (area.getY() / rectScaleFactor) ? area.getY() : verticalIndex * rectScaleFactor;
                                    int rectHeight = rectScaleFactor;
                                    if (verticalIndex == lastRow) {
                                        if (verticalIndex == (area.getY() / rectScaleFactor)) {
                                            rectHeight = area.getBottom() - area.getY();
                                        } else {
                                            rectHeight = area.getBottom() - verticalIndex * rectScaleFactor;
                                        }
                                    } else if (verticalIndex == (area.getY() / rectScaleFactor)) {
                                        rectHeight = (verticalIndex + 1) * rectScaleFactor - area.getY();
                                    }

                                    final Rectangle2 rect = new Rectangle2(area.getX(), importedareaY, area.getWidth(), rectHeight);
                                    if (precision == 8) {
                                        // frameRowStarts is passed so the writer can find every
                                        // component's band rows, including components outside this
                                        // scan.
                                        emitRegion8(frameRowStarts, verticalIndex, rect.toRectangle());
                                    } else if (precision == 12) {
                                        emitRegion12(frameRowStarts, verticalIndex, rect.toRectangle());
                                    } else {
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                int refStart, refIndex;
                                if (row <= refineRowStarts[i]) {
                                    refStart = refineRowEnds1[i];
                                    refIndex = row - refStart;
                                } else {
                                    refStart = refineRowEnds2[i];
                                    refIndex = row - refStart + rowStarts[i];
                                }
                                refineCompScans[refIndex][col] = srcBlock;
                                refineContexts[refIndex].set(col, isCopy[0]);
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
     * Decodes file in baseline non-interleaved mode.
     *
     * @param startRow First MCU row of the region.
     * @param endRow   Last MCU row of the region.
     * @param lastRow  Last row of file.
     * @param area     Area of image.
     */
    private void decodeSingleComponent(int startRow, int endRow, int lastRow, Rectangle2 area) {
        final int componentIndex0 = state.getScan().getOrder()[0];
        ColorComponent component = state.getFrame().getComponents()[componentIndex0];
        byte[] componentBytes = componentData[componentIndex0];

        int startLine = startRow * (int) (component.getVerticalSampling() & 0xFF);
        int endLine = endRow * (int) (component.getVerticalSampling() & 0xFF) + ((int) (component.getVerticalSampling() & 0xFF) - 1);

        final int precision = state.getFrame().getPrecision() & 0xFF;

        // every block is decoded; only the lines of the region are written
        short[][] singleBlock = new short[1][];
        int blockCountY = component.getBlockRows();
        int mcuRowsInScan = blockCountY;
        int blocksPerLine = component.blocksPerLine;
        // Here h counts block rows of the component, so it is compared directly with the band
        // limits, which are also in block rows.
        for (int h = 0; h < mcuRowsInScan; h++) {
            for (int w = 0; w < blocksPerLine; w++) {
                short[] block = new short[64];
                singleBlock[0] = block;
                scanDecoder.decodeBlock(singleBlock);
                if (h < startLine || h > endLine) {
                    continue;
                }

                // let's write the block
                if (precision == 8) {
                    decodeBlock8(block, h, w, startLine, component, componentBytes);
                } else if (precision == 12) {
                    decodeBlock12(block, h, w, startLine, component, componentBytes);
                } else {
                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }
        }
    }

    /**
     * Decodes file in progressive non-interleaved mode.
     *
     * @param startRow   Start line.
     * @param endRow     End line.
     * @param lastRow    The last row.
     * @param importArea The import area.
     */
    private void decodeSingleComponentProgressive(int startRow, int endRow, int lastRow, Rectangle2 importArea) {
        // rowStarts covers every frame component, because emitRegion8 and emitRegion12 write all
        // of them; refStartIndex ends up equal to the scanned component's index.
        final int ncomp = getContext().getFrame().getComponents().length;
        final int[] rowStarts = new int[ncomp];
        int refStartIndex = 0;

        final int componentIndex0 = state.getScan().getOrder()[0];
        ColorComponent[] comps = state.getFrame().getComponents();
        for (int i = 0; i < ncomp; i++) {
            if (i == componentIndex0) {
                refStartIndex = i;
            }
            rowStarts[i] = startRow * (int) (comps[i].getVerticalSampling() & 0xFF);
        }

        int blocksInInterval = endRow - startRow + 1;
        long[] processedBlocksInRows = new long[blocksInInterval];
        long[] rowBlocksToScan = new long[blocksInInterval];

        ColorComponent component = comps[componentIndex0];
        // Blocks expected in each band MCU row: the vertical factor times blocks per line, or
        // getLastRowCount() block rows for the image's last MCU row. With factor 2 and 40 blocks
        // per line, that is 80.
        for (int i = startRow; i <= endRow; i++) {
            rowBlocksToScan[i - startRow] = i == lastRow ? (long) component.getLastRowCount() * component.blocksPerLine : (long) (component.getVerticalSampling() & 0xFF) * component.blocksPerLine;
        }

        // These arrays are reused across the scans of one decodeRegion call and are allocated only
        // by the first scan of this component.
        short[][][] compScans = firstPassCoeffs[componentIndex0];
        BitFlags[] contexts = firstPassContexts[componentIndex0];

        if (compScans == null) {
            short[][][][] compScansHolder = new short[][][][] {null};
            BitFlags[][] contextsHolder = new BitFlags[][] {contexts};
            BlockReader.allocate((component.getVerticalSampling() & 0xFF) * blocksInInterval, (component.getHorizontalSampling() & 0xFF) * state.getMcuCols(), compScansHolder, contextsHolder);
            compScans = compScansHolder[0];
            contexts = contextsHolder[0];
            firstPassCoeffs[componentIndex0] = compScans;
            firstPassContexts[componentIndex0] = contexts;
        }

        short[][][] refineCompScans = refinePassCoeffs[componentIndex0];
        BitFlags[] refineContexts = refinePassContexts[componentIndex0];

        if (refineCompScans == null) {
            short[][][][] refineCompScansHolder = new short[][][][] {null};
            BitFlags[][] refineContextsHolder = new BitFlags[][] {refineContexts};
            // The refine rows cover the image's MCU rows outside the band, counting lastRow + 1
            // rows in all.
            BlockReader.allocate((component.getVerticalSampling() & 0xFF) * (lastRow + 1 - blocksInInterval), (component.getHorizontalSampling() & 0xFF) * state.getMcuCols(), refineCompScansHolder, refineContextsHolder);
            refineCompScans = refineCompScansHolder[0];
            refineContexts = refineContextsHolder[0];
            refinePassCoeffs[componentIndex0] = refineCompScans;
            refinePassContexts[componentIndex0] = refineContexts;
        }

        int vsFactor = component.getVerticalSampling() & 0xFF;
        rowStarts[refStartIndex] = startRow * vsFactor;
        int rowStart = rowStarts[refStartIndex];
        int rowEnd = endRow * vsFactor + (vsFactor - 1);

        // Same outside-band index mapping as in the interleaved case: block rows up to rowStart1
        // keep index h, and later rows continue after them. With rowStart 4 and rowEnd 7, row 8
        // uses index 4.
        int rowStart1 = rowStart > 0 ? rowStart - 1 : rowStart;
        int rowEnd2 = rowEnd < lastRow * vsFactor + (vsFactor - 1) ? rowEnd + 1 : rowEnd;
        int precision = state.getFrame().getPrecision() & 0xFF;
        short[][] singleBlock = new short[1][];

        int blockCountY = component.getBlockRows();
        int mcuRowsInScan = blockCountY;
        int blocksPerLine = component.blocksPerLine;
        for (int h = 0; h < mcuRowsInScan; h++) {
            for (int w = 0; w < blocksPerLine; w++) {
                short[] block = new short[64];
                singleBlock[0] = block;
                // Load the coefficients kept from earlier scans into the block before this scan
                // refines it.
                if (h < rowStart || h > rowEnd) {
                    int k = h <= rowStart1 ? 0 : rowEnd2;
                    int n = h <= rowStart1 ? h - k : h - k + rowStart;

                    final short[] srcBlock = refineCompScans[n][w];
                    if (srcBlock != null) {
                        if (refineContexts[n].isSet(w)) {
                            CoefficientUtils.copyBlock(srcBlock, block);
                        } else {
                            CoefficientUtils.copyBlock(srcBlock, 64, block);
                        }
                    }
                } else {
                    final short[] srcBlock = compScans[h - rowStart][w];
                    if (srcBlock != null) {

                        if (contexts[h - rowStart].isSet(w)) {
                            CoefficientUtils.copyBlock(srcBlock, block);
                        } else {
                            CoefficientUtils.copyBlock(srcBlock, 64, block);
                        }
                    }
                }

                // The refined block goes through the caches and is then stored at the same
                // position it was loaded from.
                scanDecoder.decodeBlock(singleBlock);
                boolean[] boxingIsCopy = new boolean[] {false};
                short[] aBlock = resolveBlock(singleBlock[0], boxingIsCopy);
                boolean isCopy = boxingIsCopy[0];
                if (h < rowStart || h > rowEnd) {
                    int k = h <= rowStart1 ? 0 : rowEnd2;
                    int n = h <= rowStart1 ? h - k : h - k + rowStart;
                    // rows outside the region
                    refineCompScans[n][w] = aBlock;
                    refineContexts[n].set(w, isCopy);
                    continue;
                }

                // rows of the region
                compScans[h - rowStart][w] = aBlock;
                contexts[h - rowStart].set(w, isCopy);

                // Completion is counted per MCU row of the band, against rowBlocksToScan.
                int blockYIndex = (h - rowStart) / (component.getVerticalSampling() & 0xFF);
                ++processedBlocksInRows[blockYIndex];
                if (processedBlocksInRows[blockYIndex] >= rowBlocksToScan[blockYIndex]) {
                    // all blocks of this row are decoded; write them out
                    int verticalIndex = h / (component.getVerticalSampling() & 0xFF);
                    int rectScaleFactor = 8 * getContext().getFrame().getMaxVertical();
                    int importedareaY = verticalIndex == (importArea.getY() / rectScaleFactor) ? importArea.getY() : verticalIndex * rectScaleFactor;
                    int rectHeight = rectScaleFactor;
                    if (verticalIndex == lastRow) {
                        if (verticalIndex == (importArea.getY() / rectScaleFactor)) {
                            rectHeight = importArea.getBottom() - importArea.getY();
                        } else {
                            rectHeight = importArea.getBottom() - verticalIndex * rectScaleFactor;
                        }
                    } else if (verticalIndex == (importArea.getY() / rectScaleFactor)) {
                        rectHeight = (verticalIndex + 1) * rectScaleFactor - importArea.getY();
                    }

                    final Rectangle2 rect = new Rectangle2(importArea.getX(), importedareaY, importArea.getWidth(), rectHeight);
                    if (precision == 8) {
                        emitRegion8(rowStarts, verticalIndex, rect.toRectangle());
                    } else if (precision == 12) {
                        emitRegion12(rowStarts, verticalIndex, rect.toRectangle());
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Writes MCU row `row` for every frame component from the band coefficient arrays, then
     * notifies listeners. Each component contributes factor-many block rows, starting at band row
     * row * factor - rowStarts[i]: row 3 with factor 2 and rowStart 4 reads rows 2 and 3. Blocks
     * are written across in 8-sample steps, and the component's data position advances by 8 per
     * block row. If a block inside the component's block rows is missing, the method returns at
     * once without notifying.
     */
    private void emitRegion8(int[] rowStarts, int row, Rectangle2 rect) {
        final LookupBuffer buffer = dctBuffer8.rent();
        int rowStride = buffer.getStride();
        final BlockWriter blockWriter1 = blockWriter;
        int restartInterval0 = restartInterval;
        byte[] dstBuffer = buffer.getBytes();

        for (int i = 0; i < rowStarts.length; i++) {
            final byte[] compBytes = componentData[i];
            final ColorComponent component = getContext().getFrame().getComponents()[i];
            int rowStart = rowStarts[i];
            int vsFactor = (component.getVerticalSampling() & 0xFF);
            int h0 = (row * vsFactor) - rowStart;
            short[][][] compScans = firstPassCoeffs[i];
            BitFlags[] contexts = firstPassContexts[i];

            for (int hi = 0; hi < vsFactor; hi++) {
                int srcRow = h0 + hi;
                int wOffset = 0;
                for (int w = 0; w < component.blocksPerLine; w++) {
                    // A stored block is copied into a fresh array before writeBlock, because it
                    // may be shared through the caches.
                    if (compScans != null && compScans[srcRow] != null && compScans[srcRow][w] != null) {
                        final short[] decodedBlock = new short[64];
                        final int[] stackBlock = new int[64];
                        final short[] srcBlock = compScans[srcRow][w];
                        if (contexts[srcRow].isSet(w)) {
                            CoefficientUtils.copyBlock(srcBlock, decodedBlock);
                        } else {
                            CoefficientUtils.copyBlock(srcBlock, 64, decodedBlock);
                        }
                        blockWriter1.writeBlock(decodedBlock, component.getComponentId() & 0xFF, compBytes, component.getDataPos(), wOffset, restartInterval0, dstBuffer, rowStride, stackBlock);
                    } else if (srcRow < component.getBlockRows()) {
                        return;
                    }

                    wOffset += 8;
                }

                component.setDataPos(component.getDataPos() + 8);
            }
        }

        notifyRegionDecoded(row, rect.toRectangle());
    }

    /**
     * Writes one baseline block at offsets within the band: (row - areaY) * 8 and col * 8, so row
     * 5 with areaY 4 gives 8, and col 3 gives 24.
     */
    private void decodeBlock8(short[] block, int row, int col, int areaY, ColorComponent component, byte[] buffer) {
        final LookupBuffer lookupBuffer = dctBuffer8.rent();
        final int rowStride = lookupBuffer.getStride();
        int vertOffset = col * 8;
        int horOffset = (row - areaY) * 8;
        int[] stackBlock = new int[64];
        byte[] byteBuffer = lookupBuffer.getBytes();
        blockWriter.writeBlock(block, component.getComponentId() & 0xFF, buffer, horOffset, vertOffset, restartInterval, byteBuffer, rowStride, stackBlock);
    }

    /**
     * 12-bit variant of decodeBlock8, writing through the short scratch array of dctBuffer12.
     */
    private void decodeBlock12(short[] block, int row, int col, int areaY, ColorComponent component, byte[] buffer) {
        final LookupBuffer lookupBuffer = dctBuffer12.rent();
        final int rowStride = lookupBuffer.getStride();
        int vertOffset = col * 8;
        int horOffset = (row - areaY) * 8;
        int[] stackBlock = new int[64];

        short[] areaShorts = lookupBuffer.getShorts();
        blockWriter.writeBlock(block, component.getComponentId() & 0xFF, buffer, horOffset, vertOffset, restartInterval, areaShorts, rowStride, stackBlock);
    }

    /**
     * 12-bit counterpart of emitRegion8, writing through the short scratch array of dctBuffer12;
     * listeners receive the rectangle exactly as passed in.
     */
    private void emitRegion12(int[] rowStarts, int row, Rectangle2 rect) {
        final LookupBuffer lookupBuffer = dctBuffer12.rent();
        final BlockWriter blockWriter1 = blockWriter;
        int rowStride = lookupBuffer.getStride();
        int restartInterval0 = restartInterval;
        short[] dstBuffer = lookupBuffer.getShorts();
        for (int i = 0; i < rowStarts.length; i++) {
            final byte[] compBytes = componentData[i];
            final ColorComponent component = getContext().getFrame().getComponents()[i];
            int rowStart = rowStarts[i];
            int vsFactor = (component.getVerticalSampling() & 0xFF);
            int h0 = (row * vsFactor) - rowStart;
            short[][][] compScans = firstPassCoeffs[i];
            BitFlags[] contexts = firstPassContexts[i];

            for (int hi = 0; hi < vsFactor; hi++) {
                int srcRow = h0 + hi;
                int wOffset = 0;
                for (int w = 0; w < component.blocksPerLine; w++) {
                    if (compScans != null && compScans[srcRow] != null && compScans[srcRow][w] != null) {
                        final short[] decodedBlock = new short[64];
                        final int[] stackBlock = new int[64];
                        final short[] srcBlock = compScans[srcRow][w];
                        if (contexts[srcRow].isSet(w)) {
                            CoefficientUtils.copyBlock(srcBlock, decodedBlock);
                        } else {
                            CoefficientUtils.copyBlock(srcBlock, 64, decodedBlock);
                        }
                        blockWriter1.writeBlock(decodedBlock, component.getComponentId() & 0xFF, compBytes, component.getDataPos(), wOffset, restartInterval0, dstBuffer, rowStride, stackBlock);
                    } else if (srcRow < component.getBlockRows()) {
                        return;
                    }

                    wOffset += 8;
                }

                component.setDataPos(component.getDataPos() + 8);
            }
        }

        notifyRegionDecoded(row, rect);
    }
}
