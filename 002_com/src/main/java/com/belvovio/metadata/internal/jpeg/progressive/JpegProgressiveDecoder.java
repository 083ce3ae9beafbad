/*
 * Decodes baseline and progressive JPEG streams one band of MCU rows at a time, writes inverse-DCT
 * output into per-component byte buffers, and tells registered BlockReader listeners when rows are
 * ready and when EOI is reached. decodeScan walks the markers: it loads tables, reads the frame
 * header (initFrame works out the sampling geometry once), and reads scan headers
 * (prepareScanComponents lays out the MCU). consumePendingData then picks one of four decode paths
 * from the progressive flag and the scan's component count. The progressive paths keep each
 * block's coefficients between scans in two stores, one for the requested band and one for all
 * other rows, with blocks shared through cacheBlock, and they emit an MCU row once all of its
 * blocks have arrived. decodeBlockRange is the entry point for a band: it clears the stores and
 * replays the stream from the start under the stream's lock, using the scanContext held by the
 * base class.
 */
package com.belvovio.metadata.internal.jpeg.progressive;

import com.belvovio.metadata.internal.core.imaging.shared.Collections.BitArray;
import com.belvovio.metadata.internal.core.imaging.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.imaging.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.imaging.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.scan.BaselineDecoder;
import com.belvovio.metadata.internal.core.imaging.shared.internal.errors.DecodeMessage;
import com.belvovio.metadata.internal.core.imaging.shared.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.core.imaging.shared.internal.huffman.ProgressiveHuffmanDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg3.JpegIdct;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpegformat.ArrayHasher;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpegformat.AxisElement;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpegformat.BlockAllocator;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpegformat.BlockReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpegformat.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.core.imaging.shared.internal.jpegformat.RestartMarker;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;
import com.belvovio.metadata.internal.core.imaging.shared.internal.mathutils.TableReader;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling.UpsamplerRegistry;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.imaging.shared.ms.System.SystemArray;

public class JpegProgressiveDecoder extends JpegDecoderBase {
    /**
     * Shared by all instances: a copy of the byte lookup table made once when the class loads. The
     * 8-bit paths copy it again on each call and pass its byte table and size to the IDCT, and
     * initFrame also puts a copy into the scan context.
     */
    private static LookupTable primaryBuffers = LookupTables.createByteTable().copy();
    /**
     * Short-valued counterpart of primaryBuffers, used only by the 12-bit transform and emit
     * paths.
     */
    private static LookupTable secondaryBuffers = LookupTables.createShortTable().copy();
    /**
     * Caches used by cacheBlock, keyed by the ArrayHasher hash of a block's 64 coefficients. The
     * main cache holds blocks that BlockUtils.findBlock matched, and the overflow cache holds
     * private duplicates. decodeBlockRange clears both at the start of every band.
     */
    private final Dictionary2<Long, short[]> blockCacheMain = new Dictionary2<Long, short[]>();
    private final Dictionary2<Long, short[]> blockCacheOverflow = new Dictionary2<Long, short[]>();
    /**
     * True from the moment an SOS header has been read until that scan's entropy data has been
     * consumed. decodeScan uses it to choose between decoding data and reading the next marker.
     */
    private boolean pendingBlockData = false;
    /**
     * Coefficient store for block rows inside the requested band, indexed [frame component][band
     * row][block column], where each entry is a 64-coefficient array that may be shared through
     * the block caches. Its outer size of 10 is the limit that initFrame checks the frame's
     * component count against.
     */
    private short[][][][] blockCoeffsFirst;
    /**
     * One BitArray per band row. A set bit means the stored block came from the main cache and is
     * restored with copyBlock; a clear bit means it is restored with copyBlockRange over 64
     * values.
     */
    private BitArray[][] blockFlagsFirst;
    /**
     * Same layout as blockCoeffsFirst but for every block row outside the band, so that
     * coefficients from earlier progressive scans survive for rows that are not emitted in this
     * pass.
     */
    private short[][][][] blockCoeffsSecond;
    private BitArray[][] blockFlagsSecond;
    private HuffmanDecoder huffmanReader;
    private JpegIdct idctProcessor;
    private ItemList<BlockReader> listeners = new ItemList<BlockReader>();
    /**
     * Output samples per frame component, indexed like the frame's component array and written by
     * the IDCT at offsets built from componentStride.
     */
    private byte[][] componentData;
    /**
     * Row stride of componentData, computed once in initFrame from the frame width and 8 times the
     * largest horizontal sampling factor.
     */
    private int componentStride;
    /**
     * Set at the end of the first full initFrame. After that, frame headers are not parsed again
     * and the geometry is not recomputed, even when decodeBlockRange replays the stream.
     */
    private boolean headerParsed = false;

    public final byte[][] getComponentData() {
        return componentData;
    }

    public final void setComponentData(byte[][] value) {
        componentData = value;
    }

    public final HuffmanDecoder getHuffmanReader() {
        return huffmanReader;
    }

    public final void setHuffmanReader(HuffmanDecoder value) {
        huffmanReader = value;
    }

    public static LookupTable getPrimaryBuffers() {
        return primaryBuffers;
    }

    public static LookupTable getSecondaryBuffers() {
        return secondaryBuffers;
    }

    /**
     * Walks a stream that holds only tables and collects every Huffman table from its DHT
     * segments. Other segments are skipped by their length field, and the walk stops at EOI or
     * when no buffered data remains.
     */
    public static HuffmanTable[] readHuffmanTables(DecodeResult src) {
        JpegStreamReader strm = new JpegStreamReader(src);
        ItemList<HuffmanTable> tables = new ItemList<HuffmanTable>();

        while (strm.hasBuffered()) {
            int markerValue = 0;
            int[] i = new int[]{0};
            strm.readUInt16(i);
            // Only the low byte of the 16-bit marker word is compared, so 0xFFC4 becomes (byte)
            // 0xC4, which is -60.
            byte marker = (byte) i[0];
            if (marker == -60) {
                // DHT
                tables.addRange(
                        SystemArray.asFixedList(
                                HuffmanTable.read(strm)));
            } else if (marker == -40) {
                // SOI
                continue;
            } else if (marker == -39) {
                // EOI
                break;
            } else {
                // A segment length counts its own two bytes, so a length of 17 skips the 15
                // payload bytes that follow it.
                int lengthValue = 0;
                int[] l = new int[]{0};
                strm.readUInt16(l);
                int len = l[0];
                strm.skipBytes(len - 2);
            }
        }

        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but it collects the quantization tables from DQT
     * segments instead.
     */
    public static AxisElement[] readQuantTables(DecodeResult src) {
        JpegStreamReader strm = new JpegStreamReader(src);
        ItemList<AxisElement> tables = new ItemList<AxisElement>();

        while (strm.hasBuffered()) {
            int markerValue = 0;
            int[] i = new int[]{0};
            strm.readUInt16(i);
            byte marker = (byte) i[0];
            // Low byte 0xDB of the marker word compares as -37.
            if (marker == -37) {
                // DQT
                tables.addRange(
                        SystemArray.asFixedList(
                                AxisElement.read(strm)));
            } else if (marker == -40) {
                // SOI
                continue;
            } else if (marker == -39) {
                // EOI
                break;
            } else {
                int lengthValue = 0;
                int[] l = new int[]{0};
                strm.readUInt16(l);
                int len = l[0];
                strm.skipBytes(len - 2);
            }
        }

        return tables.toArray(new AxisElement[0]);
    }

    /**
     * Keeps the listener list free of duplicates. It uses the same lock that the notify methods
     * hold while they call listeners, so adding or removing a listener cannot overlap with a
     * notification pass.
     */
    public final void addListener(BlockReader listener) {
        synchronized (listeners) {
            if (!listeners.containsItem(listener))
                listeners.addItem(listener);
        }
    }

    public final void removeListener(BlockReader listener) {
        synchronized (listeners) {
            if (listeners.containsItem(listener))
                listeners.removeItem(listener);
        }
    }

    /**
     * With notifyListeners false, the method returns as soon as the next SOS header has been read
     * and leaves pendingBlockData set. With true, each scan's data is decoded right after its
     * header, and markers are read until EOI, which notifies listeners. Apart from its class
     * check, the reader argument is not used for reading; all reads go through scanContext's
     * stream.
     */
    public final void decodeScan(JpegStreamReader reader, Rectangle2 clip, int y, int minY, int maxY,
                                 boolean notifyListeners) {
        // Only an exact JpegStreamReader, not a subclass, clears a leftover pending scan, so the
        // loop then starts by reading a marker.
        if (ObjectUtil.getClassOf(reader) == TypeConverter.getTypeInfo(JpegStreamReader.class))
            pendingBlockData = false;

        // Tables supplied through the context's table set go into the maps before any marker is
        // read, keyed by table id masked to 0..255. DHT or DQT segments found later in the stream
        // overwrite entries that have the same id.
        if (scanContext.getTableSet() != null) {
            if (scanContext.getTableSet().getHuffmanTables() != null) {
                for (HuffmanTable table : scanContext.getTableSet().getHuffmanTables()) {
                    scanContext.getHuffmanTableMap().set_Item(table.tableId & 0xFF, table);
                }
            }

            if (scanContext.getTableSet().getQuantTables() != null) {
                for (AxisElement table : scanContext.getTableSet().getQuantTables()) {
                    scanContext.getQuantTableMap().set_Item(table.tableId & 0xFF, table.getValues());
                }
            }
        }

        boolean finished = false;
        while (!finished) {
            // A scan header was read on an earlier pass; its entropy data must be decoded before
            // the stream position reaches the next marker.
            if (pendingBlockData) {
                if (notifyListeners) {
                    ComponentInfo[] components = scanContext.getFrameHeader().getComponents();
                    for (ComponentInfo component : components) {
                        // The data offset is the running output row position that emitBlockRows
                        // advances by 8 per block row. Resetting it makes each scan's output start
                        // at the top of componentData.
                        component.setDataOffset(0);
                    }

                    consumePendingData(y, minY, maxY, clip.getClip());
                    pendingBlockData = false;
                } else
                    return;
            } else {
                // Markers are compared as signed bytes, matching the low byte of the marker word,
                // for example 0xC2 read as -62.
                byte marker = scanContext.getStream().readMarker();
                int len = 0;
                switch (marker) {
                    case -64: // SOF0
                    case -63: // SOF1
                        // SOF0 and SOF1 are both parsed with the SOF0 type byte and marked
                        // non-progressive; this happens only before the first frame has been fully
                        // set up.
                        if (!headerParsed) {
                            scanContext.setFrameHeader(JpegFrameHeader.readFrameHeader(
                                    scanContext.getStream(),
                                    (byte) -64));
                            scanContext.setProgressive(false);
                        }

                        // initFrame runs on every SOF marker. It replaces the Huffman reader and
                        // the coefficient stores each time, while the geometry is derived only the
                        // first time.
                        initFrame(scanContext);
                        break;
                    case -62: // SOF2
                        if (!headerParsed) {
                            scanContext.setFrameHeader(JpegFrameHeader.readFrameHeader(
                                    scanContext.getStream(),
                                    (byte) -62));
                            scanContext.setProgressive(true);
                        }

                        initFrame(scanContext);
                        break;
                    case -60: // DHT
                        for (HuffmanTable table : HuffmanTable.read(scanContext.getStream())) {
                            scanContext.getHuffmanTableMap().set_Item(table.tableId & 0xFF, table);
                        }

                        break;
                    // Restart markers, SOI and TEM have no length field, so nothing is read or
                    // skipped for them.
                    case -48: // RST0..RST7
                    case -47:
                    case -46:
                    case -45:
                    case -44:
                    case -43:
                    case -42:
                    case -41:
                    case -40: // SOI
                    case 1: // TEM
                        break;
                    case -39: // EOI
                        finished = true;
                        notifyEndOfImage(minY);
                        break;
                    case -38: // SOS
                        scanContext.setScanHeader(ScanHeader.readScanHeader(
                                scanContext.getStream(),
                                scanContext.getFrameHeader()));

                        // The interleaved flag turns on when a scan covers fewer components than
                        // the frame has. Because the old value is ORed in, it then stays on for
                        // every later scan.
                        getScanContext().setInterleaved(
                                ((getScanContext().getScanHeader().componentIndices.length
                                        < getScanContext().getFrameHeader().getComponents().length)
                                        || getScanContext().isInterleaved()));

                        // The MCU layout and the Huffman reader reset must be in place before the
                        // data is consumed on the next loop pass.
                        prepareScanComponents();
                        pendingBlockData = true;
                        break;
                    case -37: // DQT
                        for (AxisElement table : AxisElement.read(scanContext.getStream())) {
                            scanContext.getQuantTableMap().set_Item(table.tableId & 0xFF, table.getValues());
                        }

                        break;
                    // DNL is skipped by its length; the frame height from SOF is kept.
                    case -36: { // DNL
                        int[] l = new int[]{0};
                        getScanContext().getStream().readUInt16(l);
                        len = l[0];

                        getScanContext().getStream().skipBytes(len - 2);
                        break;
                    }
                    case -35: { // DRI
                        RestartMarker rm = RestartMarker.read(scanContext.getStream());
                        // The interval is read as unsigned 16-bit, so a stored -1 becomes 65535.
                        scanContext.setRestartInterval(rm.getInterval() & 0xFFFF);
                        break;
                    }
                    // Any other marker is treated as a segment with a length field, which counts
                    // its own two bytes, and is skipped whole.
                    default: {
                        int[] l2 = new int[]{0};
                        getScanContext().getStream().readUInt16(l2);
                        len = l2[0];
                        getScanContext().getStream().skipBytes(len - 2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Installs the context and chooses ProgressiveHuffmanDecoder or BaselineDecoder from the
     * frame's progressive flag. On the first call only, it checks the frame and derives
     * per-component block geometry and upsamplers. It must run before prepareScanComponents, which
     * resets the Huffman reader, and before any decode path, because those read the stores and
     * componentStride.
     */
    public final void initFrame(ScanContext context) {
        setScanContext(context);
        if (getScanContext().getFrameHeader().isProgressive())
            setHuffmanReader(new ProgressiveHuffmanDecoder(getScanContext()));
        else
            setHuffmanReader(new BaselineDecoder(getScanContext()));

        // New stores with 10 component slots are made on every call; the progressive decode paths
        // allocate their rows lazily on first use.
        this.blockCoeffsFirst = new short[10][][][];
        this.blockFlagsFirst = new BitArray[10][];
        this.blockCoeffsSecond = new short[10][][][];
        this.blockFlagsSecond = new BitArray[10][];
        this.idctProcessor = new JpegIdct(getScanContext());

        if (headerParsed)
            return;

        scanContext.setLookupTable(getPrimaryBuffers().copy());
        ComponentInfo[] frameComponents = getScanContext().getFrameHeader().getComponents();
        // A frame with more components than store slots is rejected, because the stores are
        // indexed by frame component.
        if (frameComponents.length > blockCoeffsFirst.length) {
            throw new ImageException(StringHelper.CORRUPTED_DATA,
                    new DecodeMessage("Corrupted Jpeg frame component count. Cannot load image."));
        }

        for (ComponentInfo component : frameComponents) {
            // Masked to unsigned first, so a stored byte of 0x80 reads as 128 and fails the 1..4
            // check.
            int horizontalSampling = component.getHorizontalSampling() & 0xFF;
            int verticalSampling = component.getVerticalSampling() & 0xFF;
            if ((horizontalSampling < 1) || (horizontalSampling > 4)
                    || (verticalSampling < 1) || (verticalSampling > 4)) {
                throw new ImageException(StringHelper.CORRUPTED_DATA,
                        new DecodeMessage("Corrupted Jpeg component sampling factors. Cannot load image."));
            }
        }

        // After this loop the predictor holds the largest horizontal sampling factor and
        // spectralStart holds the largest vertical one, also compared against their starting
        // values. Factors 2x2, 1x1 and 1x1 give 2 and 2.
        for (ComponentInfo component : getScanContext().getFrameHeader().getComponents()) {
            getScanContext().getFrameHeader().setPredictor(
                    MathHelper.max(component.getHorizontalSampling() & 0xFF,
                            getScanContext().getFrameHeader().getPredictor()));

            getScanContext().getFrameHeader().setSpectralStart(
                    MathHelper.max(component.getVerticalSampling() & 0xFF,
                            getScanContext().getFrameHeader().getSpectralStart()));
        }

        // The stride covers whole MCUs across the width. The MCU is 8 times the largest horizontal
        // factor wide: 16 pixels when that factor is 2.
        componentStride = TableReader.strideFor(getScanContext().getFrameHeader().getWidth() & 0xFFFF,
                8 * getScanContext().getFrameHeader().getPredictor());

        // Blocks per line scale the width by H over the largest H, then divide by 8. With width
        // 100 and largest H 2, H=2 gives ceil(200/16)=13 blocks and H=1 gives ceil(100/16)=7.
        for (ComponentInfo component : scanContext.getFrameHeader().getComponents()) {
            component.blocksPerLine = TableReader.ceilDiv(
                    (getScanContext().getFrameHeader().getWidth() & 0xFFFF)
                            * (component.getHorizontalSampling() & 0xFF),
                    getScanContext().getFrameHeader().getPredictor() * 8);

            component.setBlocksPerColumn(TableReader.ceilDiv(
                    (getScanContext().getFrameHeader().getHeight() & 0xFFFF)
                            * (component.getVerticalSampling() & 0xFF),
                    getScanContext().getFrameHeader().getSpectralStart() * 8));

            // Blocks used in the last MCU column: 13 % 2 = 1 for H=2, while 7 % 1 = 0 is replaced
            // by the full factor 1.
            int l = component.blocksPerLine % (component.getHorizontalSampling() & 0xFF);
            if (l == 0)
                l = component.getHorizontalSampling() & 0xFF;
            component.setLastColumnWidth(l);

            // Same rule vertically: blocksPerColumn modulo V, with 0 meaning a full V rows.
            // decodeProgressiveSingle uses this value for the final MCU row.
            l = component.getBlocksPerColumn() % (component.getVerticalSampling() & 0xFF);
            if (l == 0)
                l = component.getVerticalSampling() & 0xFF;
            component.setLastRowHeight(l);

            // The same ratio as blocksPerLine, but without the division by 8: width 100, H=1 and
            // largest H 2 give 50.
            component.setScanBlocksPerLine(TableReader.ceilDiv(
                    (getScanContext().getFrameHeader().getWidth() & 0xFFFF)
                            * (component.getHorizontalSampling() & 0xFF),
                    scanContext.getFrameHeader().getPredictor()));

            component.setScanBlocksPerColumn(TableReader.ceilDiv(
                    (getScanContext().getFrameHeader().getHeight() & 0xFFFF)
                            * (component.getVerticalSampling() & 0xFF),
                    scanContext.getFrameHeader().getSpectralStart()));
        }

        // Upsamplers are chosen from all components together with the largest sampling factors, so
        // each component gets one that matches its ratio to the maximum.
        UpsamplerRegistry upsamplers = new UpsamplerRegistry(
                getScanContext().getFrameHeader().getComponents(),
                getScanContext().getFrameHeader().getPredictor(),
                scanContext.getFrameHeader().getSpectralStart());

        for (ComponentInfo component : getScanContext().getFrameHeader().getComponents()) {
            component.setUpsampler(upsamplers.getUpsampler(component));
        }

        headerParsed = true;
    }

    /**
     * For a single-component scan, the MCU is one block of that component, and the header's
     * component list is rewritten to hold the frame index instead of the id. For an interleaved
     * scan, mcuComponents gets one slot per block, each holding its frame component index, and the
     * method throws when the slots exceed the array's capacity. Both cases reset the Huffman
     * reader.
     */
    public final void prepareScanComponents() {
        if (getScanContext().getScanHeader().componentIndices.length == 1) {
            int n = findComponentIndex(getScanContext().getScanHeader().componentIndices[0]);
            ComponentInfo cinf = getScanContext().getFrameHeader().getComponents()[n];
            cinf.setMcuBlocksX(1);
            cinf.setMcuBlocksY(1);
            cinf.setScanBlockCount(1);

            // Single-component scans step through the component's own block grid, not through
            // MCUs.
            scanContext.setBlocksPerLine(cinf.blocksPerLine);
            getScanContext().getScanHeader().setComponentIndices(new int[]{n});
            getScanContext().getScanHeader().getMcuComponents()[0] = n;
            getScanContext().getScanHeader().setMcuCount(1);
        } else {
            // For an interleaved scan, blocks per line means MCUs per row: width 100 with largest
            // H 2 gives ceil(100/16)=7.
            scanContext.setBlocksPerLine(
                    TableReader.ceilDiv(scanContext.getFrameHeader().getWidth() & 0xFFFF,
                            scanContext.getFrameHeader().getPredictor() * 8));
            scanContext.getScanHeader().setMcuCount(0);

            for (int j = 0; j < getScanContext().getScanHeader().componentIndices.length; j++) {
                int componentIndex = getScanContext().getScanHeader().componentIndices[j];
                int n = findComponentIndex(componentIndex);
                ComponentInfo cinf = getScanContext().getFrameHeader().getComponents()[n];
                cinf.setScanBlockCount(
                        (cinf.getHorizontalSampling() & 0xFF) * (cinf.getVerticalSampling() & 0xFF));
                cinf.setMcuBlocksX(cinf.getHorizontalSampling() & 0xFF);
                cinf.setMcuBlocksY(cinf.getVerticalSampling() & 0xFF);

                // Components 2x2, 1x1 and 1x1 fill six slots, in order 0,0,0,0,1,2. This is the
                // order in which decode paths assign the decoded blocks.
                int mcuBlockCount = cinf.getScanBlockCount();
                while (mcuBlockCount-- > 0) {
                    int mcuCount = getScanContext().getScanHeader().getMcuCount();
                    if (mcuCount >= getScanContext().getScanHeader().getMcuComponents().length) {
                        throw new ImageException(StringHelper.CORRUPTED_DATA,
                                new DecodeMessage("Corrupted Jpeg scan blocks per MCU. Cannot load image."));
                    }
                    getScanContext().getScanHeader().setMcuCount(mcuCount + 1);
                    getScanContext().getScanHeader().getMcuComponents()[mcuCount] = n;
                }
            }
        }

        getHuffmanReader().reset();
    }

    /**
     * Scan rows are MCU rows: height 75 with largest V 2 gives ceil(75/16)=5. The restart unit is
     * 1 for interleaved scans and the component's V for single-component scans.
     */
    public final void prepareRestartInterval() {
        getScanContext().setScanRows(
                TableReader.ceilDiv(getScanContext().getFrameHeader().getHeight() & 0xFFFF,
                        getScanContext().getFrameHeader().getSpectralStart() * 8));
        if (scanContext.getScanHeader().componentIndices.length > 1) {
            scanContext.setRestartUnit(1);
        } else {
            int n = scanContext.getScanHeader().getMcuComponents()[0];
            ComponentInfo cinf = scanContext.getFrameHeader().getComponents()[n];
            scanContext.setRestartUnit(cinf.getVerticalSampling() & 0xFF);
        }
    }

    /**
     * Decodes one band by replaying the whole stream from its start while holding the stream's
     * lock. The block caches are emptied and the coefficient stores nulled, so the progressive
     * paths allocate new stores sized for this band. The flag arrays stay set until those
     * allocations replace them.
     */
    public final void decodeBlockRange(int startY, int minY, int maxY, Rectangle2 clip) {
        synchronized (getScanContext().getStream().getLock()) {
            blockCacheMain.clear();
            blockCacheOverflow.clear();
            // Ten slots, matching the store size that initFrame allocates.
            for (int i = 0; i < 10; i++) {
                blockCoeffsFirst[i] = null;
                blockCoeffsSecond[i] = null;
            }
            getScanContext().getStream().resetStream();
            decodeScan(getScanContext().getStream(), clip.getClip(), startY, minY, maxY, true);
        }
    }

    /**
     * Called by the emit methods after a band row has been written. Listeners are called in list
     * order while the list lock is held.
     */
    public final void notifyRowsReady(int startY, Rectangle2 clip) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                (listeners.get_Item(i)).onRowsReady(this, startY, clip.getClip());
            }
        }
    }

    /**
     * Called from decodeScan when EOI is reached, with the same locking as notifyRowsReady.
     */
    public final void notifyEndOfImage(int y) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                (listeners.get_Item(i)).onEndOfImage(this, y);
            }
        }
    }

    /**
     * Linear search over the frame's components by id, masked to 0..255. The first match wins, and
     * an id that no frame component has throws instead of returning 0.
     */
    private int findComponentIndex(int componentId) {
        int index = 0;
        boolean found = false;
        int i = 0;
        while ((i < getScanContext().getFrameHeader().getComponents().length) && (!found)) {
            if ((getScanContext().getFrameHeader().getComponents()[i].getId() & 0xFF) == componentId) {
                index = i;
                found = true;
            }
            i++;
        }

        if (!found) {
            throw new ImageException(StringHelper.CORRUPTED_DATA,
                    new DecodeMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return index;
    }

    // Returns a shared copy of the block; the flag tells which storage form it has.
    private short[] cacheBlock(short[] decodedBlock, boolean[] sparseArray) {
        // Gives back an array with the same coefficients, shared where possible. sparseArray[0] is
        // set true when the array is in the main cache, so callers later restore it with
        // copyBlock; false means an overflow duplicate, restored with copyBlockRange. A hash
        // present in both caches resolves to the main cache.
        long blockHash = ArrayHasher.hashOf(decodedBlock);
        boolean addToCache;
        short[] cachedBlock;

        if (!blockCacheMain.containsKey(blockHash) && !blockCacheOverflow.containsKey(blockHash))
        {
            short[][] foundBlock = new short[][] { null };
            // findBlock reports its match through foundBlock[0]; the return value only says
            // whether a match was found.
            boolean blockNotFound = !BlockUtils.findBlock(decodedBlock, foundBlock);
            cachedBlock = foundBlock[0];

            if (blockNotFound) {
                // The caller's array is not kept; a duplicate goes into the overflow cache, so the
                // caller may reuse or replace its own array.
                cachedBlock = BlockUtils.duplicateBlock(decodedBlock);
                blockCacheOverflow.addItem(blockHash, cachedBlock);
                addToCache = false;
            } else {
                blockCacheMain.addItem(blockHash, cachedBlock);
                addToCache = true;
            }
        } else {
            addToCache = blockCacheMain.containsKey(blockHash);
            cachedBlock = addToCache
                    ? blockCacheMain.get_Item(blockHash)
                    : blockCacheOverflow.get_Item(blockHash);
        }

        sparseArray[0] = addToCache;
        return cachedBlock;
    }

    /**
     * Dispatches the pending scan to one of four paths: single-component or interleaved,
     * progressive or sequential. Calling it without a pending scan header throws.
     */
    private void consumePendingData(int startY, int minY, int maxY, Rectangle2 clip) {
        if (!pendingBlockData)
            throw new ImageException(StringHelper.CORRUPTED_DATA,
                    new DecodeMessage("Cannot consume data. No data to consume."));

        // Scan rows and the restart unit are set before any decode path runs.
        prepareRestartInterval();
        if (scanContext.getScanHeader().componentIndices.length == 1) {
            if (getScanContext().getFrameHeader().isProgressive())
                decodeProgressiveSingle(startY, minY, maxY, clip.getClip());
            else
                decodeSequentialSingle(startY, minY, maxY, clip.getClip());
        } else {
            if (getScanContext().getFrameHeader().isProgressive())
                decodeProgressiveInterleaved(startY, minY, maxY, clip.getClip());
            else
                decodeSequentialInterleaved(startY, minY, maxY, clip.getClip());
        }
    }

    /**
     * Decodes an interleaved baseline scan MCU by MCU. Each scan component's block rows within
     * startY..minY are transformed straight into componentData, and rows outside that range are
     * decoded but dropped.
     */
    private void decodeSequentialInterleaved(int startY, int minY, int maxY, Rectangle2 clip) {
        ComponentInfo[] components = scanContext.getFrameHeader().getComponents();
        int[] scanComponentIndices = scanContext.getScanHeader().componentIndices;
        int scanComponentCount = scanComponentIndices.length;
        int[] scanComponents = new int[scanComponentCount];
        int[] startRows = new int[scanComponentCount];
        int[] endRows = new int[scanComponentCount];
        int clipRowCount = minY - startY + 1;
        int mcuRowSpan = scanContext.getMcuRowSpan();
        int mcuCount = scanContext.getMcuRows();
        int mcuRowCount = scanContext.getMcusPerRow();

        for (int i = 0; i < scanComponentCount; i++) {
            int n = findComponentIndex(scanComponentIndices[i]);
            scanComponents[i] = n;
            ComponentInfo cinf = components[n];
            // Ranges are in block rows: with V=2, startY=3 and minY=4, the range is rows 6 through
            // 9.
            startRows[i] = startY * (cinf.getVerticalSampling() & 0xFF);
            endRows[i] = ((minY + 1) * (cinf.getVerticalSampling() & 0xFF)) - 1;
        }

        short[][] mcu = new short[scanContext.getScanHeader().getMcuCount()][];
        for (int i = 0; i < mcu.length; i++) {
            mcu[i] = new short[64];
        }

        int precision = scanContext.getFrameHeader().getPrecision() & 0xFF;
        int elementsLength = -1;
        for (int mcuRow = 0; mcuRow < mcuCount; mcuRow++) {
            for (int mcuCol = 0; mcuCol < mcuRowCount; mcuCol++) {
                // The first MCU uses the arrays allocated above. After that, the used slots get
                // new zeroed arrays before each decode, so no coefficients carry over from the
                // previous MCU.
                if (elementsLength > 0) {
                    for (int i = 0; i < elementsLength; i++) {
                        mcu[i] = new short[64];
                    }
                }

                // A result of -1 ends the scan early without an error; otherwise the result is how
                // many slots the next MCU must reallocate.
                elementsLength = huffmanReader.decodeBlock(mcu);
                if (elementsLength == -1)
                    return;

                int blockIndex = 0;
                for (int n = 0; n < scanComponentCount; n++) {
                    int componentIndex = scanComponents[n];
                    ComponentInfo cinf = components[componentIndex];
                    int mcuCountX = cinf.getMcuBlocksX();
                    int mcuCountY = cinf.getMcuBlocksY();

                    // First block row of this component in the MCU, scaled by the context's MCU
                    // row span and the component's V.
                    int blockRow = mcuRow * mcuRowSpan * mcuCountY;
                    int blockCol = mcuCol * mcuCountX;
                    for (int y = 0, chunkRow = blockRow; y < mcuCountY; y++, chunkRow++) {
                        for (int x = 0, chunkCol = blockCol; x < mcuCountX; x++, chunkCol++) {
                            // A skipped block still advances blockIndex, so the following blocks
                            // stay matched to their slots in mcuComponents order.
                            if ((chunkRow < startRows[n]) || (chunkRow > endRows[n])) {
                                blockIndex++;
                                continue;
                            }

                            short[] m = mcu[blockIndex++];
                            // 8-bit samples use the byte table and 12-bit samples the short table;
                            // any other precision throws.
                            if (precision == 8)
                                transformBlock8Bit(m, chunkRow, chunkCol, startRows[n], cinf, componentData[componentIndex]);
                            else if (precision == 12)
                                transformBlock12Bit(m, chunkRow, chunkCol, startRows[n], cinf, componentData[componentIndex]);
                            else
                                throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes one interleaved progressive scan. For each MCU, it restores the coefficients earlier
     * scans stored, lets the Huffman reader refine them, and stores the result back through
     * cacheBlock into the band store or the other-rows store. When every block of an MCU row in
     * the band has arrived, that row is emitted for all frame components, clipped to the requested
     * rectangle.
     */
    private void decodeProgressiveInterleaved(int startY, int minY, int maxY, Rectangle2 clip) {
        int scanComponentCount = getScanContext().getScanHeader().componentIndices.length;
        int[] scanComponents = new int[scanComponentCount];
        int[] startRows = new int[scanComponentCount];
        int[] endRows = new int[scanComponentCount];
        int[] lowerRowBases = new int[scanComponentCount];
        int[] startRowsExtended = new int[scanComponentCount];
        int[] endRowsExtended = new int[scanComponentCount];
        int[] clipRows = new int[scanComponentCount];
        int clipRowCount = minY - startY + 1;
        // Blocks needed to complete one MCU row across the scan components. Components 2x2, 1x1
        // and 1x1 with 10 MCUs per row need 40+10+10=60.
        long downsampledScanHeight = 0L;
        long[] scannedBlockCount = new long[clipRowCount];
        ComponentInfo[] frameComponents = scanContext.getFrameHeader().getComponents();
        int[] frameStartRows = new int[frameComponents.length];
        for (int i = 0; i < frameComponents.length; i++) {
            // Start rows for every frame component, not just those in this scan, because
            // emitBlockRows writes all components.
            frameStartRows[i] = startY * (frameComponents[i].getVerticalSampling() & 0xFF);
        }

        for (int i = 0; i < scanComponentCount; i++) {
            int n = findComponentIndex(getScanContext().getScanHeader().componentIndices[i]);
            scanComponents[i] = n;
            ComponentInfo cinf = scanContext.getFrameHeader().getComponents()[n];
            short[][][] blockChunk = blockCoeffsFirst[n];
            BitArray[] flagChunk = blockFlagsFirst[n];

            // Lazily sized as V rows per band MCU row by H columns per MCU: V=2, a 2-row band, H=2
            // and 10 MCUs per row give 4 by 20.
            if (blockChunk == null) {
                short[][][][] blockCoeffsFirstOut = new short[][][][] { blockChunk };
                BitArray[][] blockFlagsFirstOut = new BitArray[][] { flagChunk };
                BlockAllocator.allocate((cinf.getVerticalSampling() & 0xFF) * clipRowCount,
                        (cinf.getHorizontalSampling() & 0xFF) * scanContext.getMcusPerRow(),
                        blockCoeffsFirstOut, blockFlagsFirstOut);
                blockChunk = blockCoeffsFirstOut[0];
                flagChunk = blockFlagsFirstOut[0];
                blockCoeffsFirst[n] = blockChunk;
                blockFlagsFirst[n] = flagChunk;
            }

            blockChunk = blockCoeffsSecond[n];
            flagChunk = blockFlagsSecond[n];

            if (blockChunk == null) {
                short[][][][] blockCoeffsSecondOut = new short[][][][] { blockChunk };
                BitArray[][] blockFlagsSecondOut = new BitArray[][] { flagChunk };
                // Holds V rows for each MCU row outside the band, so the band store and this store
                // together cover every MCU row.
                BlockAllocator.allocate((cinf.getVerticalSampling() & 0xFF) * (scanContext.getMcuRows() - clipRowCount),
                        (cinf.getHorizontalSampling() & 0xFF) * scanContext.getMcusPerRow(),
                        blockCoeffsSecondOut, blockFlagsSecondOut);
                blockChunk = blockCoeffsSecondOut[0];
                flagChunk = blockFlagsSecondOut[0];
                blockCoeffsSecond[n] = blockChunk;
                blockFlagsSecond[n] = flagChunk;
            }

            downsampledScanHeight += (long) ((cinf.getVerticalSampling() & 0xFF)
                    * (cinf.getHorizontalSampling() & 0xFF) * scanContext.getMcusPerRow());
            int l = cinf.getVerticalSampling() & 0xFF;
            startRows[i] = startY * (cinf.getVerticalSampling() & 0xFF);
            endRows[i] = (minY * (cinf.getVerticalSampling() & 0xFF)) + l - 1;
            // The extended bounds are the rows just before and just after the band, clamped at row
            // 0 and at the last block row of maxY.
            startRowsExtended[i] = startRows[i] > 0 ? startRows[i] - 1 : startRows[i];
            endRowsExtended[i] = endRows[i] < (maxY * (cinf.getVerticalSampling() & 0xFF)) + l - 1
                    ? endRows[i] + 1 : endRows[i];
            clipRows[i] = (maxY * (cinf.getVerticalSampling() & 0xFF)) + l - 1;
        }

        short[][] mcu = new short[scanContext.getScanHeader().getMcuCount()][];
        for (int i = 0; i < mcu.length; i++) {
            mcu[i] = new short[64];
        }

        int precision = scanContext.getFrameHeader().getPrecision() & 0xFF;
        int mcusWithData = -1;
        for (int mcuRow = 0; mcuRow < scanContext.getMcuRows(); mcuRow++) {
            for (int mcuCol = 0; mcuCol < scanContext.getMcusPerRow(); mcuCol++) {
                // New zeroed arrays for the previous MCU's block count, so a block with no stored
                // coefficients starts from zeros.
                if (mcusWithData > 0) {
                    for (int i = 0; i < mcusWithData; i++) {
                        mcu[i] = new short[64];
                    }
                }

                // Restore the coefficients decoded by earlier scans before refining them.
                int blockIndex = 0;
                for (int n = 0; n < scanComponents.length; n++) {
                    int componentIndex = scanComponents[n];
                    ComponentInfo cinf = scanContext.getFrameHeader().getComponents()[componentIndex];
                    short[][][] blockCoeffsFirstTemp = blockCoeffsFirst[componentIndex];
                    BitArray[] blockFlagsFirstTemp = blockFlagsFirst[componentIndex];
                    short[][][] blockCoeffsSecondTemp = blockCoeffsSecond[componentIndex];
                    BitArray[] blockFlagsSecondTemp = blockFlagsSecond[componentIndex];
                    int mcuCountX = cinf.getMcuBlocksX();
                    int mcuCountY = cinf.getMcuBlocksY();
                    int countStartY = startRows[n];
                    int countEndY = endRows[n];

                    int blockRow = mcuRow * scanContext.getMcuRowSpan() * mcuCountY;
                    int blockCol = mcuCol * mcuCountX;
                    for (int y = 0, chunkRow = blockRow; y < mcuCountY; y++, chunkRow++) {
                        for (int x = 0, chunkCol = blockCol; x < mcuCountX; x++, chunkCol++) {
                            short[] m = mcu[blockIndex++];
                            if ((chunkRow >= countStartY) && (chunkRow <= countEndY)) {
                                // Band rows are stored relative to the band's first block row.
                                short[] sampleBlock = blockCoeffsFirstTemp[chunkRow - countStartY][chunkCol];
                                // The stored array is never put into mcu itself; its values are
                                // brought into the fresh array m, so refining m leaves the shared
                                // cached block unchanged.
                                if (sampleBlock != null) {
                                    if (blockFlagsFirstTemp[chunkRow - countStartY].get_Item(chunkCol))
                                        BlockUtils.copyBlock(sampleBlock, m);
                                    else
                                        BlockUtils.copyBlockRange(sampleBlock, 64, m);
                                }
                            } else {
                                // Rows at or above the extended start map directly into the second
                                // store; rows after the extended end are packed after them, offset
                                // by startRows so both bands share one array.
                                int pos = chunkRow <= startRowsExtended[n] ? lowerRowBases[n] : endRowsExtended[n];
                                // With V=1, startY=3, minY=4 and maxY=9, rows 0..2 map to indices
                                // 0..2, and rows 5..9 map through 5-5+3=3 up to 7, filling the
                                // eight non-band rows without gaps.
                                int index = chunkRow <= startRowsExtended[n]
                                        ? chunkRow - pos : (chunkRow - pos) + startRows[n];
                                short[] sampleBlock = blockCoeffsSecondTemp[index][chunkCol];
                                if (sampleBlock != null) {
                                    if (blockFlagsSecondTemp[index].get_Item(chunkCol))
                                        BlockUtils.copyBlock(sampleBlock, m);
                                    else
                                        BlockUtils.copyBlockRange(sampleBlock, 64, m);
                                }
                            }
                        }
                    }
                }

                // Returning on -1 leaves the MCUs decoded so far in the stores, and rows already
                // emitted stay emitted.
                int decodeResult = huffmanReader.decodeBlock(mcu);
                if (decodeResult == -1)
                    return;

                // blockIndex now equals the number of blocks in the MCU, which the next iteration
                // reallocates.
                mcusWithData = blockIndex;
                // decodeResult is reused here as the slot index, walking the MCU in the same order
                // as the restore loop.
                decodeResult = 0;
                for (int n = 0; n < scanComponents.length; n++) {
                    int componentIndex = scanComponents[n];
                    ComponentInfo cinf = scanContext.getFrameHeader().getComponents()[componentIndex];
                    short[][][] blockCoeffsFirstTemp = blockCoeffsFirst[componentIndex];
                    BitArray[] blockFlagsFirstTemp = blockFlagsFirst[componentIndex];
                    short[][][] blockCoeffsSecondTemp = blockCoeffsSecond[componentIndex];
                    BitArray[] blockFlagsSecondTemp = blockFlagsSecond[componentIndex];
                    int mcuCountX = cinf.getMcuBlocksX();
                    int mcuCountY = cinf.getMcuBlocksY();
                    int countStartY = startRows[n];
                    int countEndY = endRows[n];

                    int blockRow = mcuRow * scanContext.getMcuRowSpan() * mcuCountY;
                    int blockCol = mcuCol * mcuCountX;
                    for (int y = 0, chunkRow = blockRow; y < mcuCountY; y++, chunkRow++) {
                        for (int x = 0, chunkCol = blockCol; x < mcuCountX; x++, chunkCol++) {
                            short[] m = mcu[decodeResult++];
                            boolean[] s = new boolean[1];
                            // The refined block is stored as the shared array from cacheBlock, and
                            // its cache flag is recorded next to it.
                            short[] blockSequence = cacheBlock(m, s);
                            boolean sF = s[0];
                            if ((chunkRow >= countStartY) && (chunkRow <= countEndY)) {
                                blockCoeffsFirstTemp[chunkRow - countStartY][chunkCol] = blockSequence;
                                blockFlagsFirstTemp[chunkRow - countStartY].set_Item(chunkCol, sF);

                                // Band-relative block row divided by V gives the band MCU row:
                                // with V=2, rows 0 and 1 both count toward MCU row 0.
                                int scannedBlocks = chunkRow - countStartY;
                                scannedBlocks = scannedBlocks / (cinf.getVerticalSampling() & 0xFF);
                                scannedBlockCount[scannedBlocks]++;
                                // The row is complete once every block of all scan components arrived.
                                if (scannedBlockCount[scannedBlocks] >= downsampledScanHeight) {
                                    int clipY = chunkRow / (cinf.getVerticalSampling() & 0xFF);
                                    // clipH is the MCU height in pixels. With clipH 16, clip y 20
                                    // and bottom 70, the first row 1 starts at 20 with height 12,
                                    // row 2 is 32 with height 16, and last row 4 (maxY) is 64 with
                                    // height 6.
                                    int clipH = 8 * getScanContext().getFrameHeader().getSpectralStart();
                                    int clipFirstRow = clip.getY() / clipH;
                                    int clipPosY = clipY == clipFirstRow ? clip.getY() : clipY * clipH;
                                    int clipHeight = clipH;
                                    if (clipY == maxY) {
                                        clipHeight = clipY == clipFirstRow
                                                ? clip.getBottom() - clip.getY()
                                                : clip.getBottom() - (clipY * clipH);
                                    } else if (clipY == clipFirstRow)
                                        clipHeight = ((clipY + 1) * clipH) - clip.getY();

                                    Rectangle2 clipBlock = new Rectangle2(
                                            clip.getX(), clipPosY, clip.getWidth(), clipHeight);
                                    // frameStartRows covers every frame component, so emission
                                    // reads the band store of components outside this scan as
                                    // well.
                                    if (precision == 8)
                                        emitBlockRows8Bit(frameStartRows, clipY, clipBlock.getClip());
                                    else if (precision == 12)
                                        emitBlockRows12Bit(frameStartRows, clipY, clipBlock.getClip());
                                    else
                                        throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            } else {
                                // Same mapping into the other-rows store as in the restore step,
                                // so a block is written back to the slot it was read from.
                                int pos = chunkRow <= startRowsExtended[n] ? lowerRowBases[n] : endRowsExtended[n];
                                int index = chunkRow <= startRowsExtended[n]
                                        ? chunkRow - pos : (chunkRow - pos) + startRows[n];
                                blockCoeffsSecondTemp[index][chunkCol] = blockSequence;
                                blockFlagsSecondTemp[index].set_Item(chunkCol, sF);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a single-component baseline scan over the component's whole block grid, transforming
     * only the block rows that fall in startY..minY into that component's buffer.
     */
    private void decodeSequentialSingle(int startY, int minY, int maxY, Rectangle2 clip) {
        int componentIndex = scanContext.getScanHeader().getMcuComponents()[0];
        ComponentInfo cinf = scanContext.getFrameHeader().getComponents()[componentIndex];
        byte[] outBuf = componentData[componentIndex];

        int l = cinf.getVerticalSampling() & 0xFF;
        // With V=2, startY=3 and minY=4, block rows 6 through 9 are written, placed at output rows
        // 0, 8, 16 and 24.
        int startYOffset = startY * (cinf.getVerticalSampling() & 0xFF);
        int maxYOffset = (minY * (cinf.getVerticalSampling() & 0xFF)) + l - 1;
        int precision = scanContext.getFrameHeader().getPrecision() & 0xFF;

        short[][] mcu = new short[1][];
        int mcusV = cinf.getBlocksPerColumn();
        int mcusH = cinf.blocksPerLine;

        for (int y = 0; y < mcusV; y++) {
            for (int x = 0; x < mcusH; x++) {
                short[] m = new short[64];
                mcu[0] = m;
                // The block is decoded before the range test, so blocks outside the range are
                // still read from the scan and the next block starts at the right point.
                huffmanReader.decodeBlock(mcu);
                if ((y < startYOffset) || (y > maxYOffset))
                    continue;

                if (precision == 8)
                    transformBlock8Bit(m, y, x, startYOffset, cinf, outBuf);
                else if (precision == 12)
                    transformBlock12Bit(m, y, x, startYOffset, cinf, outBuf);
                else
                    throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
            }
        }
    }

    /**
     * Single-component progressive scan: every block of the component's grid is restored, refined
     * and stored again. When a band MCU row has received all of its expected blocks, the band row
     * is emitted for all frame components.
     */
    private void decodeProgressiveSingle(int startY, int minY, int maxY, Rectangle2 clip) {
        int componentCount = getScanContext().getFrameHeader().getComponents().length;
        int[] scanComponents = new int[componentCount];
        int[] startRows = new int[componentCount];
        int clipRowCount = minY - startY + 1;
        long[] clipScanBlocks = new long[clipRowCount];
        long[] scannedBlocks = new long[clipRowCount];
        int componentIndex = scanContext.getScanHeader().getMcuComponents()[0];
        int n = 0;
        Object cinf2 = null;

        for (int i = 0; i < componentCount; i++) {
            scanComponents[i] = i;
            if (i == componentIndex)
                n = i;

            // Start rows for all frame components, because the emit call below writes every
            // component.
            startRows[i] = startY * (scanContext.getFrameHeader().getComponents()[i].getVerticalSampling() & 0xFF);
        }

        ComponentInfo cinf = scanContext.getFrameHeader().getComponents()[componentIndex];
        for (int y = startY; y <= minY; y++) {
            // Expected blocks per band MCU row: V=2 and 13 blocks per line need 26. On the maxY
            // row only lastRowHeight rows exist, so with 1 it needs 13.
            clipScanBlocks[y - startY] = y == maxY
                    ? (long) (cinf.getLastRowHeight() * cinf.blocksPerLine)
                    : (cinf.getVerticalSampling() & 0xFF) * cinf.blocksPerLine;
        }

        short[][][] blockCoeffsFirstTemp = blockCoeffsFirst[componentIndex];
        BitArray[] blockFlagsFirstTemp = blockFlagsFirst[componentIndex];
        if (blockCoeffsFirstTemp == null) {
            short[][][][] blockCoeffsFirstOut = new short[][][][] { blockCoeffsFirstTemp };
            BitArray[][] blockFlagsFirstOut = new BitArray[][] { blockFlagsFirstTemp };
            BlockAllocator.allocate((cinf.getVerticalSampling() & 0xFF) * clipRowCount,
                    (cinf.getHorizontalSampling() & 0xFF) * scanContext.getMcusPerRow(), blockCoeffsFirstOut, blockFlagsFirstOut);
            blockCoeffsFirstTemp = blockCoeffsFirstOut[0];
            blockFlagsFirstTemp = blockFlagsFirstOut[0];
            blockCoeffsFirst[componentIndex] = blockCoeffsFirstTemp;
            blockFlagsFirst[componentIndex] = blockFlagsFirstTemp;
        }

        short[][][] blockCoeffsSecondTemp = blockCoeffsSecond[componentIndex];
        BitArray[] blockFlagsSecondTemp = blockFlagsSecond[componentIndex];
        if (blockCoeffsSecondTemp == null) {
            short[][][][] blockCoeffsSecondOut = new short[][][][] { blockCoeffsSecondTemp };
            BitArray[][] blockFlagsSecondOut = new BitArray[][] { blockFlagsSecondTemp };
            // Other-rows store sized for the MCU rows up to maxY outside the band, V rows each.
            BlockAllocator.allocate((cinf.getVerticalSampling() & 0xFF) * (maxY + 1 - clipRowCount),
                    (cinf.getHorizontalSampling() & 0xFF) * scanContext.getMcusPerRow(), blockCoeffsSecondOut, blockFlagsSecondOut);
            blockCoeffsSecondTemp = blockCoeffsSecondOut[0];
            blockFlagsSecondTemp = blockFlagsSecondOut[0];
            blockCoeffsSecond[componentIndex] = blockCoeffsSecondTemp;
            blockFlagsSecond[componentIndex] = blockFlagsSecondTemp;
        }

        int l = cinf.getVerticalSampling() & 0xFF;
        startRows[n] = startY * (cinf.getVerticalSampling() & 0xFF);
        int countEndY = (minY * (cinf.getVerticalSampling() & 0xFF)) + l - 1;
        int blockCounter = 0;
        // The rows just before and after the band bound the two parts of the other-rows store, as
        // in the interleaved path.
        int countStartYExt = startRows[n] > 0 ? startRows[n] - 1 : startRows[n];
        int countEndYExt = countEndY < (maxY * (cinf.getVerticalSampling() & 0xFF)) + l - 1
                ? countEndY + 1 : countEndY;
        int lastRow = (maxY * (cinf.getVerticalSampling() & 0xFF)) + l - 1;
        int precision = scanContext.getFrameHeader().getPrecision() & 0xFF;
        short[][] mcu = new short[1][];
        int mcueV = cinf.getBlocksPerColumn();
        int mcueH = cinf.blocksPerLine;

        for (int y = 0; y < mcueV; y++) {
            for (int x = 0; x < mcueH; x++) {
                short[] m = new short[64];
                mcu[0] = m;
                // Restore the coefficients decoded by earlier scans before refining them.
                if ((y >= startRows[n]) && (y <= countEndY)) {
                    short[] sampleBlock = blockCoeffsFirstTemp[y - startRows[n]][x];
                    if (sampleBlock != null) {
                        if (blockFlagsFirstTemp[y - startRows[n]].get_Item(x))
                            BlockUtils.copyBlock(sampleBlock, m);
                        else
                            BlockUtils.copyBlockRange(sampleBlock, 64, m);
                    }
                } else {
                    // The rows before the band start at index 0; rows after the band follow them,
                    // offset by startRows[n].
                    int pos = y <= countStartYExt ? 0 : countEndYExt;
                    int index = y <= countStartYExt ? y - pos : (y - pos) + startRows[n];
                    short[] sampleBlock = blockCoeffsSecondTemp[index][x];
                    if (sampleBlock != null) {
                        if (blockFlagsSecondTemp[index].get_Item(x))
                            BlockUtils.copyBlock(sampleBlock, m);
                        else
                            BlockUtils.copyBlockRange(sampleBlock, 64, m);
                    }
                }

                // The decode result does not end the loop, so every block of the grid is visited.
                boolean decoded = huffmanReader.decodeBlock(mcu) > -1;
                boolean[] isCached = new boolean[1];
                short[] blockSequence = cacheBlock(mcu[0], isCached);
                boolean sF = isCached[0];
                if ((y >= startRows[n]) && (y <= countEndY)) {
                    blockCoeffsFirstTemp[y - startRows[n]][x] = blockSequence;
                    blockFlagsFirstTemp[y - startRows[n]].set_Item(x, sF);

                    int scannedBlock = y - startRows[n];
                    scannedBlock = scannedBlock / (cinf.getVerticalSampling() & 0xFF);
                    scannedBlocks[scannedBlock]++;
                    // Emission waits until all expected blocks of this MCU row of the band are
                    // stored.
                    if (scannedBlocks[scannedBlock] >= clipScanBlocks[scannedBlock]) {
                        int outputRow = y / (cinf.getVerticalSampling() & 0xFF);
                        int clipH = 8 * getScanContext().getFrameHeader().getSpectralStart();
                        int clipFirstRow = clip.getY() / clipH;
                        int clipPosY = outputRow == clipFirstRow ? clip.getY() : outputRow * clipH;
                        int clipHeight = clipH;
                        if (outputRow == maxY) {
                            clipHeight = outputRow == clipFirstRow
                                    ? clip.getBottom() - clip.getY()
                                    : clip.getBottom() - (outputRow * clipH);
                        } else if (outputRow == clipFirstRow)
                            clipHeight = ((outputRow + 1) * clipH) - clip.getY();

                        Rectangle2 clipBlock = new Rectangle2(
                                clip.getX(), clipPosY, clip.getWidth(), clipHeight);
                        // Emits for all frame components. If another component has no stored block
                        // yet for a row inside the image, emit returns without notifying.
                        if (precision == 8)
                            emitBlockRows8Bit(startRows, outputRow, clipBlock.getClip());
                        else if (precision == 12)
                            emitBlockRows12Bit(startRows, outputRow, clipBlock.getClip());
                        else
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                } else {
                    int pos = y <= countStartYExt ? 0 : countEndYExt;
                    int index = y <= countStartYExt ? y - pos : (y - pos) + startRows[n];
                    blockCoeffsSecondTemp[index][x] = blockSequence;
                    blockFlagsSecondTemp[index].set_Item(x, sF);
                }
            }
        }
    }

    /**
     * Writes one band MCU row of every frame component from the band store into componentData. It
     * uses V block rows per component, places each at the component's running data offset, and
     * then notifies listeners.
     */
    private void emitBlockRows8Bit(int[] startRows, int startY, Rectangle2 clip) {
        LookupTable buffers = getPrimaryBuffers().copy();
        int movById = buffers.getSize();
        JpegIdct idct = idctProcessor;
        int outOffset;
        int outStride = this.componentStride;
        byte[] movByIdxLtb = buffers.getByteTable();
        short[] blockBuffer;

        for (int n = 0; n < startRows.length; n++) {
            final byte[] outBuf = componentData[n];
            ComponentInfo cinf = getScanContext().getFrameHeader().getComponents()[n];
            int countStartY = startRows[n];
            int l = cinf.getVerticalSampling() & 0xFF;
            int startYOffset = startY * (cinf.getVerticalSampling() & 0xFF);
            final short[][][] blockChunk = blockCoeffsFirst[n];
            BitArray[] maskChunk = blockFlagsFirst[n];

            for (int y = 0; y < l; y++) {
                // Band-relative block row: with V=2, band start row 6 and MCU row 4, it visits
                // rows 2 and 3.
                int blockRow = startYOffset + y - countStartY;
                for (int x = 0, numBlock = 0; x < cinf.blocksPerLine; x++, numBlock += 8) {
                    if ((blockChunk == null) || (blockChunk[blockRow] == null)
                            || (blockChunk[blockRow][x] == null)) {
                        // A missing block inside the image means the data is not ready yet.
                        if (blockRow < cinf.getBlocksPerColumn())
                            return;
                        // Blocks past blocksPerColumn lie below the image and are simply skipped.
                        continue;
                    }

                    // The IDCT gets a fresh copy, so whatever it does to its input leaves the
                    // stored, possibly shared, coefficients unchanged.
                    blockBuffer = new short[64];
                    final int[] coeffsAll = new int[64];
                    short[] coeffs = blockChunk[blockRow][x];
                    if (maskChunk[blockRow].get_Item(x))
                        BlockUtils.copyBlock(coeffs, blockBuffer);
                    else
                        BlockUtils.copyBlockRange(coeffs, 64, blockBuffer);

                    // The data offset gives the output row position and numBlock gives x*8 as the
                    // column position, both in samples.
                    outOffset = cinf.getDataOffset();
                    idct.inverseTransform8(blockBuffer, cinf.getId() & 0xFF, outBuf,
                            outOffset, numBlock, outStride, movByIdxLtb, movById, coeffsAll);
                }

                // Each block row moves the component's output position down by 8 rows; decodeScan
                // resets it to 0 before each scan.
                cinf.setDataOffset(cinf.getDataOffset() + 8);
            }
        }

        // Listeners are told about this row only when every block of it in every component was
        // present.
        notifyRowsReady(startY, clip.getClip());
    }

    /**
     * Transforms one block of a baseline scan into outBuffer at rows relative to the range start:
     * row 7, start row 6 and column 3 give row offset 8 and column offset 24.
     */
    private void transformBlock8Bit(short[] m, int row, int col, int startRow, ComponentInfo cinf, byte[] outBuffer) {
        LookupTable buffers = getPrimaryBuffers().copy();
        int movById = buffers.getSize();
        int colOffset = col * 8;
        int rowOffset = (row - startRow) * 8;
        final int[] coeffsAll = new int[64];
        byte[] movByIdxLtb = buffers.getByteTable();
        idctProcessor.inverseTransform8(m, cinf.getId() & 0xFF, outBuffer, rowOffset, colOffset,
                componentStride, movByIdxLtb, movById, coeffsAll);
    }

    /**
     * 12-bit counterpart of transformBlock8Bit, using the short lookup table and
     * inverseTransform12.
     */
    private void transformBlock12Bit(short[] m, int row, int col, int startRow, ComponentInfo cinf, byte[] outBuffer) {
        LookupTable buffers = getSecondaryBuffers().copy();
        int movById = buffers.getSize();
        int colOffset = col * 8;
        int rowOffset = (row - startRow) * 8;
        final int[] coeffsAll = new int[64];
        short[] movByIdxLtb = buffers.getShortTable();
        idctProcessor.inverseTransform12(m, cinf.getId() & 0xFF, outBuffer, rowOffset, colOffset,
               componentStride, movByIdxLtb, movById, coeffsAll);
    }

    /**
     * 12-bit counterpart of emitBlockRows8Bit: same row walk, data offset handling and
     * notification, but with the short lookup table and inverseTransform12.
     */
    private void emitBlockRows12Bit(int[] startRows, int startY, Rectangle2 clip) {
        LookupTable buffers = getSecondaryBuffers().copy();
        int movById = buffers.getSize();
        JpegIdct idct = idctProcessor;
        int outOffset;
        int outStride = this.componentStride;
        short[] movByIdxLtb = buffers.getShortTable();
        short[] blockBuffer;

        for (int n = 0; n < startRows.length; n++) {
            final byte[] outBuf = componentData[n];
            ComponentInfo cinf = this.getScanContext().getFrameHeader().getComponents()[n];
            int countStartY = startRows[n];
            int l = cinf.getVerticalSampling() & 0xFF;
            int startYOffset = startY * (cinf.getVerticalSampling() & 0xFF);
            final short[][][] blockChunk = blockCoeffsFirst[n];
            BitArray[] maskChunk = blockFlagsFirst[n];

            for (int y = 0; y < l; y++) {
                int blockRow = startYOffset + y - countStartY;
                for (int x = 0, numBlock = 0; x < cinf.blocksPerLine; x++, numBlock += 8) {
                    // Unlike the checks for blocks inside the image, a null store for a component
                    // not yet seen also returns once its row is within blocksPerColumn.
                    if ((blockChunk == null) || (blockChunk[blockRow] == null)
                            || (blockChunk[blockRow][x] == null)) {
                        // A missing block inside the image means the data is not ready yet.
                        if (blockRow < cinf.getBlocksPerColumn())
                            return;
                        continue;
                    }

                    blockBuffer = new short[64];
                    final int[] coeffsAll = new int[64];
                    short[] coeffs = blockChunk[blockRow][x];
                    if (maskChunk[blockRow].get_Item(x))
                        BlockUtils.copyBlock(coeffs, blockBuffer);
                    else
                        BlockUtils.copyBlockRange(coeffs, 64, blockBuffer);

                    outOffset = cinf.getDataOffset();
                    idct.inverseTransform12(blockBuffer, cinf.getId() & 0xFF, outBuf,
                            outOffset, numBlock, outStride, movByIdxLtb, movById, coeffsAll);
                }

                cinf.setDataOffset(cinf.getDataOffset() + 8);
            }
        }

        notifyRowsReady(startY, clip.getClip());
    }
}
