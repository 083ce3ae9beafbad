/*
 * Parses a JPEG marker stream and turns its entropy-coded scans into per-component sample rows,
 * reporting progress to registered ScanListener objects. decodeScan walks the markers, collecting
 * Huffman and quantization tables, calling prepareFrame on a frame header and buildScanOrder on a
 * scan header. Scan data is only consumed when decoding is asked for with the refresh flag;
 * consumeData then picks one of four decoders by component count and progressive mode. Progressive
 * scans keep every block's coefficients between scans, split into a window of requested rows and a
 * border store for the rows around it, and packed through content-keyed caches. Finished rows go
 * through a BlockWriter into componentData and are announced with fireRowsDecoded, EOI ends with
 * fireScanEnd, and redecodeRange clears all stored state, rewinds the reader and replays the whole
 * stream for a new row range.
 */
package com.aspose.tasks.private_.m1s;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.ai2.BitUtil;
import com.aspose.tasks.private_.jpeg2.HuffmanDecoder;
import com.aspose.tasks.private_.et3.ColorRounding;
import com.aspose.tasks.private_.fpk.ScaleCalculator;
import com.aspose.tasks.private_.gz6.Dictionary2;
import com.aspose.tasks.private_.gz6.ItemList;
import com.aspose.tasks.private_.lwo.ImageException2;
import com.aspose.tasks.private_.lwo.InnerException;
import com.aspose.tasks.private_.jpeg3.CodeTables;
import com.aspose.tasks.private_.jpeg3.LayoutOptions;
import com.aspose.tasks.private_.jpeg3.MetafileRecord;
import com.aspose.tasks.private_.jpeg3.RowPacker;
import com.aspose.tasks.private_.jpeg4.ClipShape;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.FrameHeader;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpeg4.JpegReader;
import com.aspose.tasks.private_.jpeg4.LayoutHelper;
import com.aspose.tasks.private_.jpeg4.QuantTable;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.jpegscan.BaselineScanDecoder;
import com.aspose.tasks.private_.jpegscan.ProgressiveScanDecoder;
import com.aspose.tasks.private_.t69.BlockFlags;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.um4.ArrayKeys;
import com.aspose.tasks.private_.wtg.ScanListener;
import com.aspose.tasks.private_.x2r.BlockWriter;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.StringFormatter;

/**
 * Jpeg scan decoder.
 */
public class JpegScanDecoder extends MetafileRecord {
    /**
     * Byte-based tables shared by all instances. Their byte buffer and table size feed every 8-bit
     * block write, and prepareFrame also installs them as the context's code tables.
     */
    private static LayoutOptions tablesPrimary = CodeTables.createByteTable().getTables();
    /**
     * Short-based counterpart, used only by the 12-bit precision write paths.
     */
    private static LayoutOptions tablesSecondary = CodeTables.createShortTable().getTables();

    /**
     * Cache from block content to the form produced by RowPacker.splitRows. Blocks with equal
     * coefficients map to one stored array, and a hit here tells the caller to expand the block
     * with spreadRow.
     */
    private final Dictionary2<ArrayKeys.ArrayKey, short[]> decodedBlocks =
            new Dictionary2<ArrayKeys.ArrayKey, short[]>();

    /**
     * Cache for blocks that splitRows rejected, holding the zero-trimmed form that is later
     * expanded with unpackTo to 64 entries. A key is in at most one of the two maps, because
     * getCachedBlock only adds after missing in both.
     */
    private final Dictionary2<ArrayKeys.ArrayKey, short[]> rawBlocks =
            new Dictionary2<ArrayKeys.ArrayKey, short[]>();

    /**
     * Set after a scan header is read and cleared once its data has been consumed. While it is set
     * and no refresh is asked for, decodeScan stops and leaves the stream positioned at the scan
     * data.
     */
    private boolean dataPending = false;
    /**
     * Per frame component (same index as the frame's component array, at most 10), a
     * [blockRow][col] grid of stored coefficients for the requested window. Row 0 is the window's
     * first block row.
     */
    private short[][][][] coefficients;
    /**
     * Per component and window block row, flags telling whether each stored block came from
     * decodedBlocks (read back with spreadRow) or rawBlocks (read back with unpackTo).
     */
    private BlockFlags[][] coefficientMarks;
    /**
     * Same layout as coefficients but for block rows outside the window: the rows above it come
     * first, then the rows below it, so progressive refinements of those blocks carry over between
     * scans.
     */
    private short[][][][] borderCoefficients;
    /**
     * Flags matching borderCoefficients, with the same meaning as coefficientMarks.
     */
    private BlockFlags[][] borderMarks;
    /**
     * Must be set before a scan header is handled, since buildScanOrder and every decoder call it.
     */
    private HuffmanDecoder huffmanDecoder;
    /**
     * Recreated in prepareFrame for the current context and used for the sample output of every
     * write path.
     */
    private BlockWriter blockWriter;
    /**
     * Guarded by synchronizing on the list itself in add, remove and both fire methods.
     */
    private ItemList<ScanListener> listeners = new ItemList<ScanListener>();
    /**
     * Output samples per frame component, indexed like the frame's components. The caller supplies
     * it before decoding and the writers fill it.
     */
    private byte[][] componentData;
    /**
     * Computed once in prepareFrame from the image width and the MCU pixel width, and passed
     * unchanged to every BlockWriter.writeBlock call.
     */
    private int scaleShift;
    /**
     * Becomes true at the end of the first full prepareFrame. Afterwards frame headers are skipped
     * and the size and scaling setup is not redone, so a rewound replay reuses the first layout.
     */
    private boolean headerLoaded = false;

    /**
     * Gets the component data.
     *
     * @return the component data
     */
    public final byte[][] getComponentData() {
        return this.componentData;
    }

    public final void setComponentData(byte[][] value) {
        this.componentData = value;
    }

    public final HuffmanDecoder getHuffmanDecoder() {
        return this.huffmanDecoder;
    }

    public final void setHuffmanDecoder(HuffmanDecoder value) {
        this.huffmanDecoder = value;
    }

    public static LayoutOptions getPrimaryBuffers() {
        return tablesPrimary;
    }

    public static LayoutOptions getSecondaryBuffers() {
        return tablesSecondary;
    }


    /**
     * Adds the listener.
     *
     * @param listener the listener.
     */
    public final void addListener(ScanListener listener) {
        // Adding a listener that is already registered does nothing, so each listener hears each
        // event once.
        synchronized (this.listeners) {
            if (!this.listeners.containsItem(listener)) {
                this.listeners.addItem(listener);
            }
        }
    }

    /**
     * Removes the listener.
     *
     * @param listener the listener.
     */
    public final void removeListener(ScanListener listener) {
        // Removing a listener that is not registered does nothing.
        synchronized (this.listeners) {
            if (this.listeners.containsItem(listener)) {
                this.listeners.removeItem(listener);
            }
        }
    }

    /**
     * Decodes a scan image data range.
     *
     * @param reader          Jpeg data stream reader.
     * @param region          Output image rectangular area of current segment.
     * @param rowStart        Source top row of current segment.
     * @param rowEnd          Source bottom row of current segment.
     * @param rowMax          Max value of bottom row.
     * @param refreshDecoding Flag that says to redecode image content.
     */
    public final void decodeScan(JpegReader reader, Rectangle2 region,
                                 int rowStart, int rowEnd, int rowMax,
                                 boolean refreshDecoding) {
        // Only when the passed reader's runtime type is exactly JpegReader is a pending scan
        // dropped. Markers themselves are always read from the context's reader.
        if (ObjectUtils.getType(reader) == ColorRounding.typeOf(JpegReader.class)) {
            this.dataPending = false;
        }

        // Tables already held by the context's table set are installed first, so scans in this
        // stream can use them without their own DHT or DQT segments. Later segments with the same
        // id overwrite them.
        if (this.getScanContext().getTableSet() != null) {
            if (this.getScanContext().getTableSet().getHuffmanTables() != null) {
                for (HuffmanTable table : this.getScanContext().getTableSet().getHuffmanTables()) {
                    // The id is masked to 0..255 so a negative byte still maps to a valid slot.
                    this.getScanContext().getHuffmanTables().set_Item(table.id & 0xff, table);
                }
            }
            if (this.getScanContext().getTableSet().getQuantTables() != null) {
                for (QuantTable table : this.getScanContext().getTableSet().getQuantTables()) {
                    // Each quantization table is stored as a copy, keyed by its unsigned
                    // precision-and-id byte.
                    this.getScanContext().getQuantTables().set_Item(table.precisionId & 0xff, table.copy());
                }
            }
        }

        boolean complete = false;

        // Each pass either consumes pending scan data or reads one marker. The loop ends at EOI,
        // or when data is pending and no refresh was asked for.
        while (!complete) {
            if (this.dataPending) {
                if (refreshDecoding) {
                    // Block offsets are the per-component output row positions that the component
                    // writers advance, so they restart at zero before the data is decoded again.
                    for (ComponentInfo component : this.getScanContext().getFrame().getComponents()) {
                        component.setBlockOffset(0);
                    }
                    // consumeData throws when no data is pending, which is why it is only reached
                    // inside this check.
                    this.consumeData(rowStart, rowEnd, rowMax, region.copy());
                    this.dataPending = false;
                } else {
                    break;
                }
            } else {
                // The case constants are cast to byte, so markers are matched on their low byte
                // only; for example (byte) 0xFFD8 and (byte) 0xD8 are the same value.
                byte markerId = this.getScanContext().getReader().readMarker();
                switch (markerId) {
                    // These markers carry no segment body, so nothing is read after them.
                    case (byte) 0xFFD8: // start of image
                    case (byte) 0x01:
                    case (byte) 0xFFD0:
                    case (byte) 0xFFD1:
                    case (byte) 0xFFD2:
                    case (byte) 0xFFD3:
                    case (byte) 0xFFD4:
                    case (byte) 0xFFD5:
                    case (byte) 0xFFD6:
                    case (byte) 0xFFD7:
                        break;

                    case (byte) 0xFFC0:
                    case (byte) 0xFFC1: // baseline or sequential frame
                    {
                        // The first frame header is parsed into the context. On a replay the
                        // segment is skipped by its length, which counts its own two length bytes,
                        // hence the minus 2.
                        if (!this.headerLoaded) {
                            this.getScanContext().setFrame(FrameHeader.readFrame(this.getScanContext().getReader(), (byte) 0xC0));
                            this.getScanContext().setProgressive(false);
                        } else {
                            int[] frameLength = new int[]{0};
                            this.getScanContext().getReader().readSegmentLength(frameLength);
                            this.getScanContext().getReader().skip(frameLength[0] - 2);
                        }
                        // Runs for every frame marker, even a skipped one, so the coefficient
                        // stores and the block writer are rebuilt each time.
                        prepareFrame(this.getScanContext());
                    }
                    break;

                    case (byte) 0xFFC2: // progressive frame
                    {
                        if (!this.headerLoaded) {
                            this.getScanContext().setFrame(FrameHeader.readFrame(this.getScanContext().getReader(), (byte) 0xC2));
                            this.getScanContext().setProgressive(true);
                        } else {
                            int[] frameLength = new int[]{0};
                            this.getScanContext().getReader().readSegmentLength(frameLength);
                            this.getScanContext().getReader().skip(frameLength[0] - 2);
                        }
                        prepareFrame(this.getScanContext());
                    }
                    break;

                    case (byte) 0xFFC4: // huffman tables
                    {
                        // A DHT segment may hold several tables; each one replaces the context
                        // table with the same id.
                        for (HuffmanTable table : HuffmanTable.readTables(this.getScanContext().getReader())) {
                            this.getScanContext().getHuffmanTables().set_Item(table.id & 0xff, table);
                        }
                    }
                    break;

                    case (byte) 0xFFDA: // scan header
                    {
                        // The scan header is read against the current frame, so a frame marker
                        // must come before it.
                        this.getScanContext().setScan(ScanHeader.readHeader(
                                this.getScanContext().getReader(),
                                this.getScanContext().getFrame()));

                        // Example: a 3-component frame with a scan of only one component gives 1 <
                        // 3, so the scan is flagged interleaved even though it holds a single
                        // component.
                        this.getScanContext().setInterleaved(
                                this.getScanContext().getScanHeader().componentIds.length < this.getScanContext().getFrame().getComponents().length ||
                                        this.getScanContext().hasAllComponents());
                        // Fills the per-block component order and restarts the Huffman decoder
                        // before any scan data is read.
                        buildScanOrder();
                        // The data is not read here; the next loop pass decides whether to consume
                        // it or stop.
                        this.dataPending = true;
                    }
                    break;

                    case (byte) 0xFFDB: // quantization tables
                    {
                        for (QuantTable table : QuantTable.readTables(this.getScanContext().getReader())) {
                            this.getScanContext().getQuantTables().set_Item(table.precisionId & 0xff, table.copy());
                        }
                    }
                    break;

                    case (byte) 0xFFDC: // number of lines
                    {
                        // DNL segment: its body is skipped, so the frame height from the header
                        // stays in use.
                        int[] intContainer0 = new int[]{0};
                        this.getScanContext().getReader().readSegmentLength(intContainer0);
                        int segmentLength = intContainer0[0];
                        this.getScanContext().getReader().skip(segmentLength - 2);
                    }
                    break;

                    case (byte) 0xFFDD: // restart interval
                    {
                        // Kept as an unsigned 16-bit value, so a stored -1 becomes 65535.
                        LayoutHelper layout = LayoutHelper.read(this.getScanContext().getReader());
                        this.getScanContext().setRestartInterval(layout.getRestartInterval() & 0xFFFF);
                    }
                    break;

                    case (byte) 0xFFD9: // EOI
                        complete = true;
                        // Listeners get the requested bottom row, not the position the stream
                        // reached.
                        this.fireScanEnd(rowEnd);
                        break;

                    default: // unknown segment
                    {
                        // Any other segment is skipped by its length minus the two length bytes.
                        int[] intRes1 = new int[]{0};
                        this.getScanContext().getReader().readSegmentLength(intRes1);
                        int segmentLength = intRes1[0];

                        this.getScanContext().getReader().skip(segmentLength - 2);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Prepares the frame.
     *
     * @param context Jpeg scanner context.
     */
    public final void prepareFrame(JpegContext context) {
        // Validation runs before anything uses the component array, so corrupt counts or sampling
        // factors fail early with an ImageException2.
        this.initialize(context);
        this.checkFrameComponents();

        // Exactly one decoder listener is attached, chosen from the first frame's progressive
        // flag; later frames keep it.
        if (!this.headerLoaded) {
            if (this.getScanContext().getFrame().isProgressive()) {
                this.addListener(new ProgressiveScanDecoder(this.getScanContext()));
            } else {
                this.addListener(new BaselineScanDecoder(this.getScanContext()));
            }
        }

        // Ten slots match the component limit that checkFrameComponents enforces. Entries stay
        // null until a progressive decoder allocates them for a row window.
        this.coefficients = new short[0x0A][][][];
        this.coefficientMarks = new BlockFlags[0x0A][];

        this.borderCoefficients = new short[0x0A][][][];
        this.borderMarks = new BlockFlags[0x0A][];

        this.blockWriter = new BlockWriter(this.getScanContext());

        // On a replay the layout computed from the first frame is kept, so only the stores and
        // writer above are renewed.
        if (this.headerLoaded) {
            return;
        }

        this.getScanContext().setCodeTables(getPrimaryBuffers().getTables());

        // Each pass overwrites the frame's MCU counts with the larger of this component's factor
        // and the frame maximum, so the values left are those of the last component.
        for (ComponentInfo info : this.getScanContext().getFrame().getComponents()) {
            this.getScanContext().getFrame().setHorizontalMcus(MathUtil.max(info.getHSampling() & 0xFF, this.getScanContext().getFrame().getMaxHSampling()));
            this.getScanContext().getFrame().setVerticalMcus(MathUtil.max(info.getVSampling() & 0xFF, this.getScanContext().getFrame().getMaxVSampling()));
        }

        // Aligned on 8 times the maximum horizontal sampling, which is the pixel width of one MCU.
        this.scaleShift = BitUtil.alignUp(this.getScanContext().getFrame().getImageWidth() & 0xFFFF, 8 * this.getScanContext().getFrame().getMaxHSampling());

        for (ComponentInfo info : this.context.getFrame().getComponents()) {
            // Block columns and pixel rows are scaled by this component's share of the maximum
            // sampling, so a component sampled at half the maximum gets about half as many blocks.
            info.blocksAcross = BitUtil.roundUp((this.getScanContext().getFrame().getImageWidth() & 0xFFFF) * (info.getHSampling() & 0xFF), this.context.getFrame().getMaxHSampling() * 8);
            info.setPixelRows(BitUtil.roundUp((this.getScanContext().getFrame().getImageHeight() & 0xFFFF) * (info.getVSampling() & 0xFF), this.getScanContext().getFrame().getMaxVSampling() << 3));

            // Blocks in the last, partial MCU column, where an exact multiple counts as a full
            // MCU. Example: 13 blocks with h = 2 leave 1, while 12 blocks leave 0, which is stored
            // as 2.
            int rowRemainder = info.blocksAcross % (info.getHSampling() & 0xFF);

            if (rowRemainder == 0) {
                rowRemainder = info.getHSampling() & 0xFF;
            }

            info.setRowRemainder(rowRemainder);

            // Same rule vertically, using the component's block rows and vertical factor.
            int colRemainder = info.getBlockRows() % (info.getVSampling() & 0xFF);

            if (colRemainder == 0) {
                colRemainder = info.getVSampling() & 0xFF;
            }

            info.setColRemainder(colRemainder);

            // Sample dimensions of the component, scaled by its sampling share but not padded to
            // whole blocks.
            info.setScaledWidth(BitUtil.roundUp((this.getScanContext().getFrame().getImageWidth() & 0xFFFF) * (info.getHSampling() & 0xFF), this.context.getFrame().getMaxHSampling()));
            info.setScaledHeight(BitUtil.roundUp((this.getScanContext().getFrame().getImageHeight() & 0xFFFF) * (info.getVSampling() & 0xFF), this.context.getFrame().getMaxVSampling()));
        }

        // Scaling is computed once against the frame's maximum sampling factors and then handed to
        // every component.
        ScaleCalculator scaler = new ScaleCalculator(this.getScanContext().getFrame().getComponents(), this.getScanContext().getFrame().getMaxHSampling(), this.context.getFrame().getMaxVSampling());
        for (ComponentInfo info : this.getScanContext().getFrame().getComponents()) {
            info.setScaling(scaler.getScaling(info));
        }

        this.headerLoaded = true;
    }

    /**
     * Build current scanning order.
     */
    public final void buildScanOrder() {
        // A non-interleaved scan carries one component with one block per MCU, so the scan width
        // is that component's blocks across and there is one DC predictor.
        if (this.getScanContext().getScanHeader().componentIds.length == 1) {
            int componentIndex = this.findComponentIndex(this.getScanContext().getScanHeader().componentIds[0]);
            ComponentInfo info = this.getScanContext().getFrame().getComponents()[componentIndex];
            info.setBlocksPerMcuH(1);
            info.setBlocksPerMcuV(1);
            info.setMcuBlocks(1);
            this.context.setScanBlocks(info.blocksAcross);
            this.getScanContext().getScanHeader().setDcPredictors(new int[]{componentIndex});
            this.getScanContext().getScanHeader().setPredictorC(1);
        } else {
            // Interleaved scan: MCUs per row come from the image width and the MCU pixel width.
            // predictorC is restarted here and then counts the blocks placed so far.
            this.context.setScanBlocks(BitUtil.roundUp((this.context.getFrame().getImageWidth() & 0xFFFF), this.context.getFrame().getMaxHSampling() << 3));
            this.context.getScanHeader().setPredictorC(0);

            for (int idx = 0; idx < this.context.getScanHeader().componentIds.length; idx++) {
                int componentIndex = this.findComponentIndex(this.context.getScanHeader().componentIds[idx]);
                ComponentInfo info = this.getScanContext().getFrame().getComponents()[componentIndex];

                // Each MCU holds h times v blocks of this component, e.g. 2 x 2 = 4 for a
                // full-resolution component beside 1 x 1 components.
                info.setMcuBlocks((info.getHSampling() & 0xFF) * (info.getVSampling() & 0xFF));
                info.setBlocksPerMcuH((info.getHSampling() & 0xFF));
                info.setBlocksPerMcuV((info.getVSampling() & 0xFF));

                // dcPredictors receives this component's index getMcuRepeat times, in MCU order,
                // so block i of an MCU belongs to component dcPredictors[i].
                int repeat = info.getMcuRepeat();
                while (repeat-- > 0) {
                    int predictorCount = this.getScanContext().getScanHeader().getPredictorC();
                    // Stops before writing past dcPredictors when the blocks per MCU exceed the
                    // predictor array, reporting the image as corrupt.
                    if (predictorCount < 0 || predictorCount >= this.getScanContext().getScanHeader().getDcPredictors().length) {
                        throw new ImageException2(
                                StringFormatter.EMPTY,
                                new InnerException("Corrupted Jpeg scan MCU definition. Cannot load image."));
                    }
                    this.getScanContext().getScanHeader().setPredictorC(predictorCount + 1);
                    this.getScanContext().getScanHeader().getDcPredictors()[predictorCount] = componentIndex;
                }
            }
        }

        // Requires a Huffman decoder to have been set; it is restarted only after the block order
        // is known.
        this.getHuffmanDecoder().startScan();
    }

    /**
     * Prepares the buffer to scan
     */
    public final void prepareScanBuffer() {
        // Row count in MCU rows, from the image height and the MCU pixel height.
        this.getScanContext().setRowCount(BitUtil.roundUp((this.getScanContext().getFrame().getImageHeight() & 0xFFFF), this.getScanContext().getFrame().getMaxVSampling() << 3));

        // Interleaved scans step one MCU row at a time; a single-component scan steps by its
        // vertical sampling in block rows.
        if (this.context.getScanHeader().componentIds.length > 1) {
            this.context.setScanRows(1);
        } else {
            // For a single-component scan, dcPredictors[0] is the component index that
            // buildScanOrder stored.
            int componentIndex = this.context.getScanHeader().getDcPredictors()[0];
            ComponentInfo info = this.context.getFrame().getComponents()[componentIndex];

            this.context.setScanRows(info.getVSampling() & 0xFF);
        }
    }

    /**
     * Redecodes image range.
     *
     * @param rowStart      Source top row of current segment.
     * @param rowEnd        Source bottom row of current segment.
     * @param lastRowNumber Max value of bottom row.
     * @param renderRect    Rectangular output image area.
     */
    public final void redecodeRange(int rowStart, int rowEnd, int lastRowNumber, Rectangle2 renderRect) {
        // Held on the reader's lock so no other decode uses the reader while it is rewound and
        // read again.
        synchronized (this.getScanContext().getReader().getLock()) {
            // Cached and stored coefficients belong to the previous row window and would be
            // indexed wrongly for a new one.
            this.decodedBlocks.clear();
            this.rawBlocks.clear();

            // coefficients and borderCoefficients must already exist here, so prepareFrame has to
            // have run at least once.
            for (int i = 0; i < 0x0A; i++) {
                this.coefficients[i] = null;
                this.borderCoefficients[i] = null;
            }

            // The whole stream is replayed from the start, because progressive refinements of a
            // block are spread over all scans.
            this.getScanContext().getReader().reset();

            // With the refresh flag set, decodeScan consumes every scan instead of stopping at the
            // first one.
            this.decodeScan(this.getScanContext().getReader(), renderRect.copy(), rowStart, rowEnd, lastRowNumber, true);
        }
    }

    /**
     * Called after a row of MCUs has been written; each listener gets its own copy of the region.
     */
    public final void fireRowsDecoded(int rowNumber, Rectangle2 decodedRect) {
        synchronized (this.listeners) {
            for (int idx = 0; idx < this.listeners.size(); idx++) {
                this.listeners.get_Item(idx).rowsDecoded(this, rowNumber, decodedRect.copy());
            }
        }
    }

    /**
     * Listeners are told in registration order while the list lock is held.
     */
    public final void fireScanEnd(int rowEnd) {
        synchronized (this.listeners) {
            for (int idx = 0; idx < this.listeners.size(); idx++) {
                this.listeners.get_Item(idx).scanEnded(this, rowEnd);
            }
        }
    }

    /**
     * Finds component id.
     *
     * @param componentId Current component unique identifier.
     * @return ordered id
     */
    private int findComponentIndex(int componentId) {
        // Linear search on the unsigned component id; the first match wins.
        int index = 0;

        boolean found = false;
        for (int i = 0; i < this.getScanContext().getFrame().getComponents().length; i++) {
            if ((this.getScanContext().getFrame().getComponents()[i].getComponentId() & 0xFF) == componentId) {
                index = i;
                found = true;
                break;
            }
        }

        // A scan naming a component absent from the frame is treated as a corrupt image.
        if (!found) {
            throw new ImageException2(
                    StringFormatter.EMPTY,
                    new InnerException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return index;
    }

    private void checkFrameComponents() {
        ComponentInfo[] components = this.getScanContext().getFrame().getComponents();
        // Ten is the capacity of the coefficient stores allocated in prepareFrame.
        if (components == null || components.length > 0x0A) {
            throw new ImageException2(
                    StringFormatter.EMPTY,
                    new InnerException("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (ComponentInfo info : components) {
            int h = info.getHSampling() & 0xFF;
            int v = info.getVSampling() & 0xFF;
            // Factors outside 1..4 would break the MCU and block counts derived from them.
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new ImageException2(
                        StringFormatter.EMPTY,
                        new InnerException("Corrupted Jpeg frame sampling factors. Cannot load image."));
            }
        }
    }

    /**
     * Returns a shared stored form of block and reports through trimmedOut how to read it back:
     * true means spreadRow, false means unpackTo. Equal blocks hit the same entry, so the returned
     * array may be shared by many grid cells.
     */
    private short[] getCachedBlock(short[] block, boolean[] trimmedOut) {
        ArrayKeys.ArrayKey key = ArrayKeys.create(block);
        short[] rows;

        // A hit in either map returns the existing array without packing the block again.
        if (this.decodedBlocks.containsKey(key) || this.rawBlocks.containsKey(key)) {
            if (this.decodedBlocks.containsKey(key)) {
                rows = this.decodedBlocks.get_Item(key);
                trimmedOut[0] = true;
            } else {
                rows = this.rawBlocks.get_Item(key);
                trimmedOut[0] = false;
            }
        } else {
            {
                short[][] splitResult = new short[][]{null};
                // A false result from splitRows means the block is kept as its zero-trimmed raw
                // coefficients instead of the split form.
                boolean rawSplit = (!RowPacker.splitRows(block, splitResult));
                rows = splitResult[0];

                if (rawSplit) {
                    short[] trimmedRaw = RowPacker.trimTrailingZeros(block);
                    this.rawBlocks.addItem(key, trimmedRaw);
                    rows = trimmedRaw;
                    trimmedOut[0] = false;
                } else {
                    this.decodedBlocks.addItem(key, rows);
                    trimmedOut[0] = true;
                }
            }
        }

        return rows;
    }

    /**
     * Get already decoded block or decode just new one.
     *
     * @param rowStart      Source top row of current segment.
     * @param rowEnd        Source bottom row of current segment.
     * @param lastRowNumber Max value of bottom row.
     * @param renderRect    Rectangular output image area.
     */
    private void consumeData(int rowStart, int rowEnd, int lastRowNumber, Rectangle2 renderRect) {
        // Only a scan header sets dataPending, so this guards against consuming with no scan read.
        if (!this.dataPending) {
            throw new ImageException2(
                    StringFormatter.EMPTY,
                    new InnerException("Cannot consume data. No data to consume."));
        }

        // Sets the row count and rows per scan step before the decoders read them.
        this.prepareScanBuffer();

        // Four paths by scan shape: one component or several, progressive or sequential.
        if (this.context.getScanHeader().componentIds.length == 1) {
            if (this.context.getFrame().isProgressive()) {
                this.decodeSingleProgressive(rowStart, rowEnd, lastRowNumber, renderRect.copy());
            } else {
                this.decodeSingleSequential(rowStart, rowEnd, lastRowNumber, renderRect.copy());
            }
        } else {
            if (this.context.getFrame().isProgressive()) {
                this.decodeInterleavedProgressive(rowStart, rowEnd, lastRowNumber, renderRect.copy());
            } else {
                this.decodeInterleaved(rowStart, rowEnd, lastRowNumber, renderRect.copy());
            }
        }
    }

    /**
     * Baseline interleaved scan: every MCU is decoded in stream order, and its blocks are written
     * straight into componentData, but only for block rows inside the window.
     */
    private void decodeInterleaved(int rowStart, int rowEnd, int lastRowNumber, Rectangle2 renderRect) {
        ComponentInfo[] components = this.context.getFrame().getComponents();
        int[] scanIds = context.getScanHeader().componentIds;
        int scanLength = scanIds.length;
        int[] componentIndices = new int[scanLength];
        int[] rowStarts = new int[scanLength];
        int[] rowEnds = new int[scanLength];

        int rowCount = rowEnd - rowStart + 1;
        int mcuStride = this.context.getMcuStride();
        int mcuRows = this.context.getMcuRows();
        int mcuCols = this.context.getMcuCols();

        // Window in block rows per component: rowStart 3 to rowEnd 4 with v = 2 gives rows 6 to 9,
        // since (4 + 1) x 2 - 1 = 9.
        for (int ci = 0; ci < scanLength; ci++) {
            int componentIndex = this.findComponentIndex(scanIds[ci]);
            componentIndices[ci] = componentIndex;
            ComponentInfo info = components[componentIndex];
            rowStarts[ci] = rowStart * (info.getVSampling() & 0xFF);
            rowEnds[ci] = (rowEnd + 1) * (info.getVSampling() & 0xFF) - 1;
        }

        // One 64-coefficient buffer per block of an MCU, as counted by predictorC in
        // buildScanOrder.
        short[][] blockBuffers = new short[this.context.getScanHeader().getPredictorC()][];
        for (int ib = 0; ib < blockBuffers.length; ib++) {
            blockBuffers[ib] = new short[64];
        }

        int precision = this.context.getFrame().getPrecision() & 0xFF;
        int satieMcu = -1;

        for (int mcuRow = 0; mcuRow < mcuRows; mcuRow++) {
            for (int mcuCol = 0; mcuCol < mcuCols; mcuCol++) {
                // The buffers used by the previous MCU are replaced before decoding, so each block
                // starts from zero coefficients.
                if (satieMcu > 0) {
                    for (int clearIndex = 0; clearIndex < satieMcu; clearIndex++) {
                        blockBuffers[clearIndex] = new short[64];
                    }
                }

                // A result of -1 ends the scan data early; otherwise it is taken as the number of
                // buffers the MCU used.
                satieMcu = this.huffmanDecoder.decodeBlock(blockBuffers);
                if (satieMcu == -1) {
                    return;
                }

                int blockIndex = 0;
                for (int comp = 0; comp < scanLength; comp++) {
                    int componentIndex = componentIndices[comp];
                    ComponentInfo info = components[componentIndex];
                    byte[] data = this.componentData[componentIndex];
                    int rowStart2 = rowStarts[comp];
                    int rowEnd2 = rowEnds[comp];
                    int blockRowsPerMcu = info.getBlockRowsPerMcu();
                    int blockColsPerMcu = info.getBlockColsPerMcu();

                    // Blocks of this component in MCU (mcuRow, mcuCol) start at block row mcuRow x
                    // mcuStride x block rows per MCU and block column mcuCol x block columns per
                    // MCU.
                    int baseRow = mcuRow * mcuStride * blockRowsPerMcu;
                    int baseCol = mcuCol * blockColsPerMcu;

                    int row = baseRow;
                    for (int by = 0; by < blockRowsPerMcu; by++) {
                        int col = baseCol;
                        for (int bx = 0; bx < blockColsPerMcu; bx++) {
                            // Only blocks inside the requested row range are written.
                            if ((row >= rowStart2 && row <= rowEnd2)) {
                                short[] block = blockBuffers[blockIndex++];
                                // Only 8-bit and 12-bit samples are accepted; any other precision
                                // throws when the first block in range is written.
                                if (precision == 8) {
                                    this.writeBlock(block, row, col, rowStart2, info, data);
                                } else if (precision == 12) {
                                    this.writeBlockWide(block, row, col, rowStart2, info, data);
                                } else {
                                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }

                                col++;
                            } else {
                                // An out-of-range block still takes its buffer slot, so the next
                                // block lines up with the decoded order.
                                ++blockIndex;
                            }
                        }

                        row++;
                    }
                }
            }
        }
    }

    /**
     * Progressive interleaved scan: each MCU's earlier coefficients are loaded, refined by the
     * Huffman decoder and stored again. A row of MCUs is written once all its blocks have been
     * stored during this scan.
     */
    private void decodeInterleavedProgressive(int rowStart, int rowEnd, int lastRowNumber, Rectangle2 renderRect) {
        int length = this.getScanContext().getScanHeader().componentIds.length;
        int[] componentIndices = new int[length];
        int[] rowStarts = new int[length];
        int[] rowEnds = new int[length];

        int[] borderSplit = new int[length];
        int[] borderRowStarts = new int[length];
        int[] borderRowEnds = new int[length];
        // Never written, so the border rows above the split start at zero.
        int[] borderSplitEnds = new int[length];

        int rowCount = rowEnd - rowStart + 1;

        short[][][] coefs;
        short[][][] arrayBorders;
        BlockFlags[] borderFlags;
        ComponentInfo info;
        long blocksPerRow = 0L;
        // One counter per MCU row of the window, counting blocks stored during this scan across
        // all scan components.
        long[] rowBlockCounts = new long[rowCount];
        for (int ci = 0; ci < componentIndices.length; ci++) {
            int componentIndex = this.findComponentIndex(this.context.getScanHeader().componentIds[ci]);
            componentIndices[ci] = componentIndex;
            info = this.context.getFrame().getComponents()[componentIndex];

            coefs = this.coefficients[componentIndex];
            BlockFlags[] marks = this.coefficientMarks[componentIndex];
            // The window store is allocated on first use with v x rowCount block rows and h x
            // mcuCols columns, and kept across scans until redecodeRange clears it.
            if (coefs == null) {
                short[][][][] coefsHolder = new short[][][][]{coefs};
                BlockFlags[][] marksHolder = new BlockFlags[][]{marks};
                ClipShape.allocate((info.getVSampling() & 0xFF) * rowCount, ((info.getHSampling() & 0xFF) * this.context.getMcuCols()), coefsHolder, marksHolder);
                coefs = coefsHolder[0];
                marks = marksHolder[0];
                this.coefficients[componentIndex] = coefs;
                this.coefficientMarks[componentIndex] = marks;
            }

            arrayBorders = this.borderCoefficients[componentIndex];
            borderFlags = this.borderMarks[componentIndex];
            // Border store sized for the block rows outside the window, v x (mcuRows - rowCount).
            if (arrayBorders == null) {
                short[][][][] bordersHolder = new short[][][][]{arrayBorders};
                BlockFlags[][] borderFlagsHolder = new BlockFlags[][]{borderFlags};
                ClipShape.allocate((info.getVSampling() & 0xFF) * (this.context.getMcuRows() - rowCount), ((info.getHSampling() & 0xFF) * this.context.getMcuCols()), bordersHolder, borderFlagsHolder);
                arrayBorders = bordersHolder[0];
                borderFlags = borderFlagsHolder[0];
                this.borderCoefficients[componentIndex] = arrayBorders;
                this.borderMarks[componentIndex] = borderFlags;
            }

            // Blocks one MCU row needs from all scan components; e.g. a 2 x 2 component and two 1
            // x 1 components over 10 MCU columns give 40 + 10 + 10 = 60.
            blocksPerRow += (info.getVSampling() & 0xFF) * (info.getHSampling() & 0xFF) * this.context.getMcuCols();
            int vsamp = info.getVSampling() & 0xFF; // vertical sampling

            // Window in block rows: rowStart 3, rowEnd 4 and v = 2 give 6 to 9.
            rowStarts[ci] = (rowStart * (info.getVSampling() & 0xFF));
            rowEnds[ci] = (rowEnd * (info.getVSampling() & 0xFF) + vsamp - 1);

            // If we shifted start row, we shift border too.
            borderSplit[ci] = rowStarts[ci] > 0 ? rowStarts[ci] - 1 : rowStarts[ci];
            // Border rows above the window keep their index (0 to 5 in the example). Rows below
            // start after rowEnds, so with lastRowNumber 7 rows 10 to 15 map to 10 - 10 + 6 = 6 up
            // to 11.
            borderRowStarts[ci] = rowEnds[ci] < (lastRowNumber * vsamp + vsamp - 1) ? rowEnds[ci] + 1 : rowEnds[ci];
            // Last block row of the image for this component, 7 x 2 + 2 - 1 = 15 in the example.
            borderRowEnds[ci] = lastRowNumber * vsamp + vsamp - 1;
        }

        // Window start for every frame component, not only those in this scan, because the row
        // writer outputs all components.
        int[] frameRowStarts = new int[this.context.getFrame().getComponents().length];
        for (int fi = 0; fi < frameRowStarts.length; fi++) {
            frameRowStarts[fi] = rowStart * (this.context.getFrame().getComponents()[fi].getVSampling() & 0xFF);
        }

        // One buffer per block of the MCU, from predictorC.
        short[][] blockBuffers = new short[this.context.getScanHeader().getPredictorC()][];
        for (int ib = 0; ib < blockBuffers.length; ib++) blockBuffers[ib] = new short[64];

        int precision = this.context.getFrame().getPrecision() & 0xFF;
        int satieMcu = -1;

        for (int mcuRow = 0; mcuRow < this.context.getMcuRows(); mcuRow++) {
            for (int mcuCol = 0; mcuCol < this.context.getMcuCols(); mcuCol++) {
                // satieMcu holds the previous MCU's block count, so all its buffers are renewed
                // and blocks with no stored coefficients start at zero.
                if (satieMcu > 0) {
                    for (int clearIndex = 0; clearIndex < satieMcu; clearIndex++) {
                        blockBuffers[clearIndex] = new short[64];
                    }
                }

                // Load the previously stored coefficients into the block buffers.
                int blockIndex = 0;
                for (int comp = 0; comp < componentIndices.length; comp++) {
                    int componentIndex = componentIndices[comp];
                    info = this.context.getFrame().getComponents()[componentIndex];
                    coefs = this.coefficients[componentIndex];
                    BlockFlags[] marks = this.coefficientMarks[componentIndex];
                    arrayBorders = this.borderCoefficients[componentIndex];
                    borderFlags = this.borderMarks[componentIndex];

                    int blockRowsPerMcu = info.getBlockRowsPerMcu();
                    int blockColsPerMcu = info.getBlockColsPerMcu();
                    int compRowStart = rowStarts[comp];
                    int compRowEnd = rowEnds[comp];

                    int baseRow = (mcuRow * this.context.getMcuStride()) * blockRowsPerMcu;
                    int baseCol = (mcuCol) * blockColsPerMcu;

                    int row = baseRow;
                    for (int by = 0; by < blockRowsPerMcu; by++) {
                        int col = baseCol;
                        for (int bx = 0; bx < blockColsPerMcu; bx++) {
                            // blockIndex advances for every block, inside or outside the window,
                            // matching the order of dcPredictors.
                            short[] component = blockBuffers[blockIndex++];

                            if (row >= compRowStart && row <= compRowEnd) {
                                short[] stored = coefs[row - compRowStart][col];
                                if (stored != null) {
                                    // The flag records which cache the stored array came from, and
                                    // so which expansion restores the 64 coefficients.
                                    if (marks[row - compRowStart].isSet(col)) {
                                        RowPacker.spreadRow(stored, component);
                                    } else {
                                        RowPacker.unpackTo(stored, 64, component);
                                    }
                                }
                            } else {
                                // Rows at or above borderSplit index the upper border part
                                // directly; rows below the window are shifted to follow it, as
                                // traced where borderRowStarts is set.
                                int borderBase = row <= borderSplit[comp] ? borderSplitEnds[comp] : borderRowStarts[comp];
                                int borderRow = row <= borderSplit[comp] ? (row - borderBase) : ((row - borderBase) + rowStarts[comp]);

                                short[] storedBorder = arrayBorders[borderRow][col];
                                if (storedBorder != null) {
                                    if (borderFlags[borderRow].isSet(col)) {
                                        RowPacker.spreadRow(storedBorder, component);
                                    } else {
                                        RowPacker.unpackTo(storedBorder, 64, component);
                                    }
                                }
                            }

                            col++;
                        }

                        ++row;
                    }
                }

                // Refines the loaded coefficients in place; -1 ends the scan data and leaves rows
                // not yet complete unwritten.
                if (this.huffmanDecoder.decodeBlock(blockBuffers) == -1) {
                    return;
                }
                // blockIndex now equals the MCU's block count and is used to renew buffers before
                // the next MCU.
                satieMcu = blockIndex;

                // Store the refined coefficients and write rows that are complete.
                blockIndex = 0;
                for (int comp = 0; comp < componentIndices.length; comp++) {
                    int componentIndex = componentIndices[comp];
                    info = this.context.getFrame().getComponents()[componentIndex];
                    coefs = this.coefficients[componentIndex];
                    BlockFlags[] marks = this.coefficientMarks[componentIndex];
                    arrayBorders = this.borderCoefficients[componentIndex];
                    borderFlags = this.borderMarks[componentIndex];

                    int blockRowsPerMcu = info.getBlockRowsPerMcu();
                    int blockColsPerMcu = info.getBlockColsPerMcu();
                    int compRowStart = rowStarts[comp];
                    int compRowEnd = rowEnds[comp];

                    int baseRow = (mcuRow * this.context.getMcuStride()) * blockRowsPerMcu;
                    int baseCol = (mcuCol) * blockColsPerMcu;

                    int row = baseRow;
                    for (int by = 0; by < blockRowsPerMcu; by++) {
                        int col = baseCol;
                        for (int bx = 0; bx < blockColsPerMcu; bx++) {
                            short[] srcBlock = blockBuffers[blockIndex++];

                            int currentRowIndex = 0;

                            boolean[] flagsGetOnly = new boolean[]{false};
                            // The refined block is packed through the content cache, and the
                            // returned array rather than the buffer is stored, so renewing buffers
                            // does not disturb stored blocks.
                            short[] component = this.getCachedBlock(srcBlock, flagsGetOnly);
                            boolean includeToCache = flagsGetOnly[0];

                            if (row >= compRowStart && row <= compRowEnd) {
                                coefs[row - compRowStart][col] = component;
                                marks[row - compRowStart].setFlag(col, includeToCache);

                                // Indexed by MCU row of the window: for v = 2, block rows 6 and 7
                                // both count toward row 0 when the window starts at 6, while a v =
                                // 1 component starting at 3 counts row 3 there.
                                rowBlockCounts[(row - compRowStart) / (info.getVSampling() & 0xFF)]++;

                                // All blocks of this row are decoded: write the row.
                                if (rowBlockCounts[(row - compRowStart) / (info.getVSampling() & 0xFF)] >= (blocksPerRow)) {
                                    // Absolute MCU row of the completed row, used to place its
                                    // output rectangle.
                                    currentRowIndex = row / (info.getVSampling() & 0xFF);
                                    int rowHeight = 8 * this.context.getFrame().getMaxVSampling();
                                    int firstRow = renderRect.getY() / rowHeight;

                                    // The first row is clipped to the top of renderRect and the
                                    // last to its bottom. Example: maxV = 2 gives 16-pixel rows;
                                    // with renderRect.y = 20 the first row is 1, starting at 20
                                    // with height 2 x 16 - 20 = 12.
                                    int top = currentRowIndex == firstRow ? renderRect.getY() : currentRowIndex * rowHeight;
                                    int height = rowHeight;

                                    if (currentRowIndex == lastRowNumber) {
                                        if (currentRowIndex == firstRow) {
                                            height = (renderRect.getBottom() - renderRect.getY());
                                        } else {
                                            height = renderRect.getBottom() - currentRowIndex * rowHeight;
                                        }
                                    } else {
                                        if (currentRowIndex == firstRow) {
                                            height = (currentRowIndex + 1) * rowHeight - renderRect.getY();
                                        }
                                    }

                                    Rectangle2 region = new Rectangle2(renderRect.getX(), top, renderRect.getWidth(), height);

                                    if (precision == 8) {
                                        // Writes the whole MCU row for every frame component from
                                        // the stored coefficients, then tells listeners.
                                        this.writeComponentBlocks(frameRowStarts, currentRowIndex, region.copy());
                                    } else if (precision == 12) {
                                        this.writeComponentBlocksWide(frameRowStarts, currentRowIndex, region.copy());
                                    } else {
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }
                            } else {
                                int borderBase = row <= borderSplit[comp] ? borderSplitEnds[comp] : borderRowStarts[comp];
                                int borderRow = row <= borderSplit[comp] ? (row - borderBase) : ((row - borderBase) + rowStarts[comp]);

                                // Blocks outside the window are still kept, so later scans refine
                                // them from their current values.
                                arrayBorders[borderRow][col] = component;
                                borderFlags[borderRow].setFlag(col, includeToCache);
                            }

                            col++;
                        }

                        ++row;
                    }
                }
            }
        }
    }

    /**
     * Baseline single-component scan: blocks arrive in row order over the component's full block
     * grid; each is decoded, and written only if its block row is in the window.
     */
    private void decodeSingleSequential(int rowStart, int rowEnd, int lastRowNumber, Rectangle2 renderRect) {
        int scanIdx = this.context.getScanHeader().getDcPredictors()[0];

        ComponentInfo info = this.context.getFrame().getComponents()[scanIdx];
        byte[] d = this.componentData[scanIdx];
        int vStanard = info.getVSampling() & 0xFF;

        // rowEnd x v + v - 1 equals (rowEnd + 1) x v - 1, e.g. 9 for rowEnd 4 and v = 2.
        int rowNum = rowStart * (info.getVSampling() & 0xFF);
        int rowTop = rowEnd * (info.getVSampling() & 0xFF) + vStanard - 1;

        int precision = this.context.getFrame().getPrecision() & 0xFF;

        short[][] blocks = new short[1][];

        int rows = info.getBlockRows();
        int cols = info.blocksAcross;
        // Sequential decoding.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // A fresh zero block each time, since the decoder fills the given buffer.
                short[] block = new short[64];
                blocks[0] = block;
                // Every block is decoded even outside the window so the bit stream stays in step;
                // the return value is not checked here.
                this.huffmanDecoder.decodeBlock(blocks);

                if (row >= rowNum && row <= rowTop) {
                    if (precision == 8) {
                        this.writeBlock(block, row, col, rowNum, info, d);
                    } else if (precision == 12) {
                        this.writeBlockWide(block, row, col, rowNum, info, d);
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Progressive single-component scan: the same load, refine and store cycle as the interleaved
     * case, but one block per step over the component's own block grid, with completion counted
     * per MCU row of that component.
     */
    private void decodeSingleProgressive(int rowStart, int rowEnd, int lastRowNumber, Rectangle2 renderRect) {
        int[] scanIndices;
        int[] rowNumbers;

        {
            int length = this.getScanContext().getFrame().getComponents().length;
            scanIndices = new int[length];
            rowNumbers = new int[length];
        }

        int scanIdx = 0;

        int scanIndex = this.context.getScanHeader().getDcPredictors()[0];

        // rowNumbers gets each frame component's window start in block rows; scanIdx ends equal to
        // the scanned component's index.
        for (int i = 0; i < scanIndices.length; i++) {
            scanIndices[i] = i;
            if (i == scanIndex) {
                scanIdx = i;
            }
            rowNumbers[i] = rowStart * (this.context.getFrame().getComponents()[i].getVSampling() & 0xFF);
        }

        ComponentInfo info;
        short[][][] coefs;
        BlockFlags[] marks;
        int borderBase;
        short[][][] borderCoefs;
        BlockFlags[] borderFlags;
        int borderRow;

        int rowCount = rowEnd - rowStart + 1;
        long[] expectedCounts = new long[rowCount];
        long[] decodedCounts = new long[rowCount];

        info = this.context.getFrame().getComponents()[scanIndex];
        for (int r = rowStart; r <= rowEnd; r++) {
            // Blocks each MCU row of the window needs: v x blocksAcross, e.g. 2 x 40 = 80, except
            // the image's last MCU row, which uses getLastBlockCount() block rows.
            expectedCounts[r - rowStart] = r == lastRowNumber ? (long) (info.getLastBlockCount() * info.blocksAcross) : (info.getVSampling() & 0xFF) * info.blocksAcross;
        }

        coefs = this.coefficients[scanIndex];
        marks = this.coefficientMarks[scanIndex];
        if (coefs == null) {
            short[][][][] coefsHolder = new short[][][][]{coefs};
            BlockFlags[][] marksHolder = new BlockFlags[][]{marks};
            ClipShape.allocate((info.getVSampling() & 0xFF) * rowCount, ((info.getHSampling() & 0xFF) * this.context.getMcuCols()), coefsHolder, marksHolder);
            coefs = coefsHolder[0];
            marks = marksHolder[0];
            this.coefficients[scanIndex] = coefs;
            this.coefficientMarks[scanIndex] = marks;
        }

        borderCoefs = this.borderCoefficients[scanIndex];
        borderFlags = this.borderMarks[scanIndex];
        if (borderCoefs == null) {
            short[][][][] bordersHolder = new short[][][][]{borderCoefs};
            BlockFlags[][] borderFlagsHolder = new BlockFlags[][]{borderFlags};
            // Border store for block rows outside the window, v x (lastRowNumber + 1 - rowCount),
            // e.g. 2 x (8 - 2) = 12 for rows 3 to 4 of 8.
            ClipShape.allocate((info.getVSampling() & 0xFF) * ((lastRowNumber + 1) - rowCount), ((info.getHSampling() & 0xFF) * this.context.getMcuCols()), bordersHolder, borderFlagsHolder);
            borderCoefs = bordersHolder[0];
            borderFlags = borderFlagsHolder[0];
            this.borderCoefficients[scanIndex] = borderCoefs;
            this.borderMarks[scanIndex] = borderFlags;
        }

        int vsamp = info.getVSampling() & 0xFF; // vertical sampling
        rowNumbers[scanIdx] = (rowStart * (info.getVSampling() & 0xFF));
        int rowTop = rowEnd * (info.getVSampling() & 0xFF) + vsamp - 1;

        // If we shifted start row, we shift border too.
        int borderSplit = rowNumbers[scanIdx] > 0 ? rowNumbers[scanIdx] - 1 : rowNumbers[scanIdx];
        // Same border mapping as the interleaved case: rows above the window keep their index and
        // rows below follow them; firstBorderRow stays 0.
        int borderRowStart = rowTop < (lastRowNumber * (info.getVSampling() & 0xFF) + vsamp - 1) ? rowTop + 1 : rowTop;
        int firstBorderRow = 0;
        int borderRowEnd = lastRowNumber * (info.getVSampling() & 0xFF) + vsamp - 1;

        int precision = this.context.getFrame().getPrecision() & 0xFF;

        short[][] blocks = new short[1][];

        for (int row = 0; row < info.getBlockRows(); row++) {
            for (int col = 0; col < info.blocksAcross; col++) {
                short[] block = new short[64];
                blocks[0] = block;

                // Earlier coefficients of this block, if any, are loaded so this scan refines them
                // instead of starting from zero.
                if (row >= rowNumbers[scanIdx] && row <= rowTop) {
                    short[] stored = coefs[row - rowNumbers[scanIdx]][col];

                    if (stored != null) {
                        if (marks[row - rowNumbers[scanIdx]].isSet(col)) {
                            RowPacker.spreadRow(stored, block);
                        } else {
                            RowPacker.unpackTo(stored, 64, block);
                        }
                    }
                } else {
                    borderBase = row <= borderSplit ? firstBorderRow : borderRowStart;
                    borderRow = row <= borderSplit ? (row - borderBase) : ((row - borderBase) + rowNumbers[scanIdx]);

                    short[] storedBorder = borderCoefs[borderRow][col];

                    if (storedBorder != null) {
                        if (borderFlags[borderRow].isSet(col)) {
                            RowPacker.spreadRow(storedBorder, block);
                        } else {
                            RowPacker.unpackTo(storedBorder, 64, block);
                        }
                    }
                }

                // The decoder works on blocks[0], which is read back afterwards.
                this.huffmanDecoder.decodeBlock(blocks);
                block = blocks[0];

                boolean[] flagsRef = new boolean[]{false};
                // The refined block is packed through the content cache, and the returned array is
                // what the grids keep.
                short[] component = this.getCachedBlock(block, flagsRef);
                boolean includeToCache = flagsRef[0];

                if (row >= rowNumbers[scanIdx] && row <= rowTop) {
                    coefs[row - rowNumbers[scanIdx]][col] = component;
                    marks[row - rowNumbers[scanIdx]].setFlag(col, includeToCache);

                    int blockRow = (row - rowNumbers[scanIdx]) / (info.getVSampling() & 0xFF);
                    // Window-relative MCU row of this block; each completes when its count reaches
                    // the expected total set above.
                    decodedCounts[blockRow]++;

                    // All blocks of this row are decoded: write the row.
                    if (decodedCounts[blockRow] >= expectedCounts[blockRow]) {
                        // Same rectangle rule as the interleaved case; e.g. with 16-pixel rows, a
                        // last row 7 that is not the first gets height bottom - 7 x 16.
                        int currentRowIndex = row / (info.getVSampling() & 0xFF);
                        int rowHeight = 8 * this.context.getFrame().getMaxVSampling();
                        int firstRow = renderRect.getY() / rowHeight;

                        int top = currentRowIndex == firstRow ? renderRect.getY() : currentRowIndex * rowHeight;
                        int height = rowHeight;

                        if (currentRowIndex == lastRowNumber) {
                            if (currentRowIndex == firstRow) {
                                height = (renderRect.getBottom() - renderRect.getY());
                            } else {
                                height = renderRect.getBottom() - currentRowIndex * rowHeight;
                            }
                        } else {
                            if (currentRowIndex == firstRow) {
                                height = (currentRowIndex + 1) * rowHeight - renderRect.getY();
                            }
                        }

                        Rectangle2 region = new Rectangle2(renderRect.getX(), top, renderRect.getWidth(), height);
                        if (precision == 8) {
                            // Window starts for all components are passed, because the writer
                            // outputs every frame component and stops at the first missing block
                            // inside a component's block rows.
                            this.writeComponentBlocks(rowNumbers, currentRowIndex, region.copy());
                        } else if (precision == 12) {
                            this.writeComponentBlocksWide(rowNumbers, currentRowIndex, region.copy());
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    borderBase = row <= borderSplit ? firstBorderRow : borderRowStart;
                    borderRow = row <= borderSplit ? (row - borderBase) : ((row - borderBase) + rowNumbers[scanIdx]);

                    // Blocks outside the window are kept in the border store for later scans.
                    borderCoefs[borderRow][col] = component;
                    borderFlags[borderRow].setFlag(col, includeToCache);
                }
            }
        }
    }

    /**
     * Writes a component blocks.
     *
     * @param rowStarts first buffered block row of each component
     * @param rowNumber MCU row to write
     * @param region    output area of the row
     */
    private void writeComponentBlocks(int[] rowStarts, int rowNumber, Rectangle2 region) {
        // Writes one MCU row from the stored window coefficients for every frame component, then
        // notifies listeners.
        LayoutOptions tables = JpegScanDecoder.getPrimaryBuffers().getTables();
        int count = tables.getTableSize();

        BlockWriter writer = this.blockWriter;
        int i = this.scaleShift;
        byte[] outBuffer = tables.getByteBuffer();

        // Walks every frame component, so rowStarts needs one entry per component.
        for (int ci = 0; ci < rowStarts.length; ci++) {
            byte[] output = this.componentData[ci];
            ComponentInfo info = this.getScanContext().getFrame().getComponents()[ci];
            int rowStart = rowStarts[ci];

            int vsamp = info.getVSampling() & 0xFF;
            int rowNum = rowNumber * (info.getVSampling() & 0xFF);

            short[][][] coefs = this.coefficients[ci];
            BlockFlags[] marks = this.coefficientMarks[ci];

            for (int by = 0; by < vsamp; by++) {
                // Window-relative block row: MCU row 4 with v = 2 and a window starting at 6 gives
                // rows 2 and 3.
                int blockRow = rowNum + by - rowStart;
                int blockX = 0;

                for (int col = 0; col < info.blocksAcross; col++) {
                    // A missing block inside the component's block rows stops the whole write, so
                    // listeners are not told about a row that is incomplete in any component.
                    if (coefs == null || coefs[blockRow] == null || coefs[blockRow][col] == null) {
                        if (blockRow < info.getBlockRows()) {
                            return;
                        }
                    } else {
                        short[] block = new short[0x40];
                        int[] tmp = new int[64];
                        short[] coef = coefs[blockRow][col];
                        // The stored flag chooses between the split form and the zero-trimmed raw
                        // form when expanding to 64 coefficients.
                        if (marks[blockRow].isSet(col)) {
                            RowPacker.spreadRow(coef, block);
                        } else {
                            RowPacker.unpackTo(coef, 0x40, block);
                        }

                        // The output y position is the component's running block offset, not a
                        // value derived from the row number, so rows must be written in order
                        // after the offsets are reset.
                        writer.writeBlock(block, info.getComponentId() & 0xFF, output, info.getBlockOffset(), blockX, i, outBuffer, count, tmp);
                    }

                    blockX += 8;
                }

                // Advances 8 sample rows per block row, including rows whose missing blocks lie
                // beyond the component's block rows.
                info.setBlockOffset(info.getBlockOffset() + 8);
            }
        }

        // Reached only when every component's rows were written or skipped past its block rows.
        this.fireRowsDecoded(rowNumber, region.copy());
    }

    /**
     * Writes a block.
     *
     * @param block    block coefficients
     * @param row      block row
     * @param col      block column
     * @param rowStart first buffered block row
     * @param info     component of the block
     * @param srcBlock component output data
     */
    private void writeBlock(short[] block, int row, int col, int rowStart, ComponentInfo info, byte[] srcBlock) {
        // Pixel offsets of the block: column 5 gives x 40, and row 7 with a window starting at 6
        // gives y 8.
        LayoutOptions tables = JpegScanDecoder.getPrimaryBuffers().getTables();
        int gap = tables.getTableSize();
        int blockX = col << 3;
        int blockY = (row - rowStart) << 3;
        int[] tmp = new int[0x40];
        byte[] outBuffer = tables.getByteBuffer();

        this.blockWriter.writeBlock(block, info.getComponentId() & 0xFF, srcBlock, blockY, blockX, this.scaleShift, outBuffer, gap, tmp);
    }

    /**
     * 12-bit variant of writeBlock: same offsets, but written through the short-based tables.
     */
    private void writeBlockWide(short[] block, int row, int col, int rowStart, ComponentInfo info, byte[] srcBlock) {
        LayoutOptions tables = JpegScanDecoder.getSecondaryBuffers().getTables();
        int gap = tables.getTableSize();

        int blockX = col << 3;
        int blockY = (row - rowStart) << 3;
        int[] tmp = new int[0x40];
        short[] outBuffer = tables.getShortBuffer();

        this.blockWriter.writeBlock(block, info.getComponentId() & 0xFF, srcBlock, blockY, blockX, this.scaleShift, outBuffer, gap, tmp);
    }

    /**
     * Writes a component blocks.
     *
     * @param rowStarts first buffered block row of each component
     * @param rowNumber MCU row to write
     * @param region    output area of the row
     */
    private void writeComponentBlocksWide(int[] rowStarts, int rowNumber, Rectangle2 region) {
        // 12-bit counterpart of writeComponentBlocks, with the same row walk, block offsets and
        // early stop, using the short-based tables.
        LayoutOptions tables = JpegScanDecoder.getSecondaryBuffers().getTables();
        int count = tables.getTableSize();

        BlockWriter writer = this.blockWriter;
        int i = this.scaleShift;

        short[] outBuffer = tables.getShortBuffer();

        for (int ci = 0; ci < rowStarts.length; ci++) {
            byte[] output = this.componentData[ci];

            ComponentInfo info = this.context.getFrame().getComponents()[ci];
            int rowStart = rowStarts[ci];

            int vsamp = info.getVSampling() & 0xFF;
            int rowNum = rowNumber * (info.getVSampling() & 0xFF);

            short[][][] coefs = this.coefficients[ci];
            BlockFlags[] marks = this.coefficientMarks[ci];

            for (int by = 0; by < vsamp; by++) {
                int blockRow = rowNum + by - rowStart;
                int blockX = 0;

                for (int col = 0; col < info.blocksAcross; col++) {
                    // As in the 8-bit writer, a missing block within the component's block rows
                    // stops the write before listeners are told.
                    if (coefs == null || coefs[blockRow] == null || coefs[blockRow][col] == null) {
                        if (blockRow < info.getBlockRows()) {
                            return;
                        }
                    } else {
                        short[] block = new short[0x40];
                        int[] tmp = new int[64];
                        short[] coef = coefs[blockRow][col];
                        if (marks[blockRow].isSet(col)) {
                            RowPacker.spreadRow(coef, block);
                        } else {
                            RowPacker.unpackTo(coef, 0x40, block);
                        }

                        writer.writeBlock(block, info.getComponentId() & 0xFF, output, info.getBlockOffset(), blockX, i, outBuffer, count, tmp);
                    }

                    blockX += 8;
                }

                // Moves this component's output position down one block row of 8 sample rows.
                info.setBlockOffset(info.getBlockOffset() + 8);
            }
        }

        this.fireRowsDecoded(rowNumber, region.copy());
    }
}
