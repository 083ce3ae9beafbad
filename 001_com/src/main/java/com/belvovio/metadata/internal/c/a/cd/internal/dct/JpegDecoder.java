/*
 * Decodes DCT-compressed JPEG data into per-component sample buffers, either sequentially or
 * progressively, and can limit output to a range of MCU rows. decodeScan reads markers from the
 * shared stream state and loads Huffman and quantization tables into its maps. On SOF it sets up
 * the frame through readFrameHeader, and on SOS it prepares the scan's components. With fromCache
 * set it then hands each started scan to consumeScanData, which picks one of four decode loops.
 * The progressive loops keep coefficient blocks between scans in primary planes (rows in the
 * range) and secondary planes (all other rows), deduplicated through two block caches. They
 * transform finished rows into componentData and notify listeners.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.TableMap;
import com.belvovio.metadata.internal.jpeg.codec.BitWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.DecoderListener;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.ImageSource;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.jpeg.codec.JpegFrameHeader;
import com.belvovio.metadata.internal.jpeg.codec.JpegStreamState;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.PlaneAllocator;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;
import com.belvovio.metadata.internal.c.a.cd.internal.planning.Canvas2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Decodes a DCT compressed image.
 */
public class JpegDecoder extends com.belvovio.metadata.internal.c.a.cd.internal.dct.BaseCodec {

    /**
     * Message of the NotSupportedException that every decode path throws when the frame precision
     * is neither 8 nor 12.
     */
    private static final String UNSUPPORTED_PRECISION_MESSAGE = "Jpeg DCT supports only 8 or 12 bits per sample.";
    /**
     * Message of the OperationInterruptedException raised when the current cancellation token
     * reports cancellation.
     */
    private static final String INTERRUPTED_MESSAGE = "The operation has been interrupted.";

    /**
     * The buffer pool of 8 bits per sample.
     */
    private static final CodingTable bufferPool8 = CodingTables.createByteTable();

    /**
     * The buffer pool of 12 bits per sample.
     */
    private static final CodingTable bufferPool12 = CodingTables.createShortTable();

    /**
     * Maps a key from Pen.computeKey over a decoded block to the packed form that
     * BlockPacker.packBlock produced for it. getCachedBlock fills it and decodeRegion clears it,
     * so blocks with the same key share one array.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.collections.AbsFunction<short[]> packedBlockCache = new com.belvovio.metadata.internal.c.a.cd.internal.collections.AbsFunction<short[]>();
    /**
     * Keyed like packedBlockCache, but holds the form from BlockPacker.trimTrailingZeros for
     * blocks that packBlock rejected. getCachedBlock inserts a key only when it is in neither
     * cache, so a key lives in at most one of the two.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.collections.AbsFunction<short[]> trimmedBlockCache = new com.belvovio.metadata.internal.c.a.cd.internal.collections.AbsFunction<short[]>();

    /**
     * Set once an SOS header has been read and cleared after its data is consumed. While it is
     * set, decodeScan either consumes the scan (fromCache) or returns, leaving the reader at the
     * start of the scan data.
     */
    private boolean scanStarted = false;

    /**
     * Coefficient blocks inside the region:
     * [component index][block row][block column][coefficients]
     */
    private short[][][][] primaryPlanes;

    /**
     * One flag row per primary block row, per component. A set bit at a column means the stored
     * block there is in packed form and must be expanded with spreadRow; a clear bit means it is
     * copied with copyUnpacked.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[][] primaryBlockFlags;

    /**
     * Coefficient blocks outside the region, kept between progressive scans.
     */
    private short[][][][] secondaryPlanes;

    /**
     * Flags for secondaryPlanes, read and written exactly like primaryBlockFlags.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[][] secondaryBlockFlags;

    /**
     * Entropy decoder chosen by readFrameHeader from the progressive flag; each decode call fills
     * the given block arrays and returns -1 at the end of the data.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.huffman.BaseHuffmanDecoder sampleSource;
    /**
     * Block transformer rebuilt by every readFrameHeader call; its transformBlock writes samples
     * into a component's byte array at a given row and column.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.idct.MetafileRecord dct;
    private long streamOffset;
    /**
     * Receivers of region and scan-finished notifications. Every access synchronizes on this list,
     * and addListener ignores duplicates.
     */
    private final List<DecoderListener> listeners = new List<DecoderListener>();
    /**
     * Output buffers indexed by frame component. They must be set before any scan is consumed,
     * since every transform writes into componentData[idx].
     */
    private byte[][] componentData;
    /**
     * Computed once in readFrameHeader and passed unchanged to every transformBlock call.
     */
    private int restartInterval;
    /**
     * Guards one-time frame setup. After the first readFrameHeader call, later SOF markers neither
     * re-read the frame header nor redo the sampling geometry.
     */
    private boolean initialized = false;
    private int bitDepth;

    public byte[][] getComponentData() {
        return componentData;
    }

    /**
     * The arrays are used as given; decoded samples are written straight into them.
     */
    public void setComponentData(byte[][] value) {
        componentData = value;
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.huffman.BaseHuffmanDecoder getSampleSource() {
        return sampleSource;
    }

    /**
     * Every readFrameHeader call overwrites this with a new decoder.
     */
    public void setSampleSource(com.belvovio.metadata.internal.c.a.cd.internal.huffman.BaseHuffmanDecoder value) {
        sampleSource = value;
    }

    public long getStreamOffset() {
        return streamOffset;
    }

    public void setStreamOffset(long value) {
        streamOffset = value;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int value) {
        bitDepth = value;
    }

    /**
     * Returns the shared static instance itself; the decoders below always work on duplicate()
     * copies of it.
     */
    public static CodingTable getBufferPool8() {
        return bufferPool8;
    }

    /**
     * Collects all Huffman tables.
     *
     * @param readable The JPEG source.
     * @return All Huffman tables from the source.
     */
    public static HuffmanCode[] readHuffmanTables(BitWriter readable) {
        // Walks the stream marker by marker. DHT segments are parsed whole, SOI has no payload,
        // EOI ends the walk, and any other segment is skipped by its length field.
        ImageSource source = new ImageSource(readable);
        List<HuffmanCode> result = new List<HuffmanCode>();
        while (source.hasData()) {
            int[] markerValue = new int[]{0};
            source.readUInt16(markerValue);
            // The cast keeps only the low byte of the 16-bit marker word, so the tests below
            // compare against signed byte values.
            byte marker = (byte) markerValue[0];
            // DHT
            if (marker == -60) {
                result.addRange(SystemArray.asGenericList(HuffmanCode.readTables(source)));
                continue;
            }
            // SOI
            if (marker == -40) {
                continue;
            }
            // EOI
            if (marker == -39) {
                break;
            }

            int[] length = new int[]{0};
            source.readUInt16(length);

            // The length field counts its own two bytes, which have already been read, so only
            // length minus 2 remain to skip.
            source.skip(length[0] - 2);
        }

        // Tables come back in stream order; a source without DHT segments gives an empty array.
        return result.toArray(new HuffmanCode[0]);
    }

    /**
     * Collects all quantization tables.
     *
     * @param readable The JPEG source.
     * @return All quantization tables from the source.
     */
    public static QuantizationTable[] readQuantTables(BitWriter readable) {
        // Same marker walk as readHuffmanTables, but it collects DQT segments instead.
        ImageSource source = new ImageSource(readable);
        List<QuantizationTable> result = new List<QuantizationTable>();
        while (source.hasData()) {
            int[] markerValue = new int[]{0};
            source.readUInt16(markerValue);
            byte marker = (byte) markerValue[0];
            // DQT
            if (marker == -37) {
                result.addRange(SystemArray.asGenericList(QuantizationTable.readTables(source)));
                continue;
            }
            // SOI
            if (marker == -40) {
                continue;
            }
            // EOI
            if (marker == -39) {
                break;
            }
            int[] length = new int[]{0};
            source.readUInt16(length);
            // Subtracts the two length bytes already consumed before skipping the rest of the
            // segment.
            source.skip(length[0] - 2);
        }

        // Tables come back in stream order; a source without DQT segments gives an empty array.
        return result.toArray(new QuantizationTable[0]);
    }

    /**
     * Adds the listener for JPEG events.
     */
    public void addListener(DecoderListener listener) {
        // Registration runs under the same lock the notify methods hold, so it waits until any
        // running notification has finished. A listener that is already registered is not added
        // again.
        synchronized (this.listeners) {
            if (!this.listeners.containsItem(listener)) {
                this.listeners.addItem(listener);
            }
        }
    }

    /**
     * Removes the listener from JPEG events.
     */
    public void removeListener(DecoderListener listener) {
        // Removing a listener that is not registered does nothing.
        synchronized (this.listeners) {
            if (this.listeners.containsItem(listener)) {
                this.listeners.removeItem(listener);
            }
        }
    }

    /**
     * Parses markers from state.getReader() until EOI, or until a scan starts when fromCache is
     * false. The reader argument is used only to test its runtime class. With fromCache set, each
     * SOS is decoded immediately on the next pass of the loop, so one call processes every scan of
     * a progressive stream.
     */
    public void decodeScan(ImageSource reader, Rectangle region, int regionY, int firstRow, int lastRow, boolean fromCache) {
        // Only a reader of exactly this class clears a pending scan; with any subclass, a scan
        // left open by an earlier call stays pending and is handled first.
        if (reader.getClass() == ImageSource.class) {
            scanStarted = false;
        }

        // Tables supplied with the state are loaded before parsing. DHT or DQT segments in the
        // stream with the same id later overwrite them in the maps.
        com.belvovio.metadata.internal.c.a.cd.internal.options.JpegTables tables = state.getColorTables();
        if (tables != null) {
            HuffmanCode[] huffmanTables = tables.getHuffmanTables();
            if (huffmanTables != null) {
                TableMap segments = state.getSegments();
                for (HuffmanCode table : huffmanTables) {
                    segments.put(table.getId(), table);
                }
            }

            QuantizationTable[] quantTables = tables.getQuantizationTables();
            if (quantTables != null) {
                TableMap scans = state.getScans();
                for (QuantizationTable table : quantTables) {
                    // Quantization ids are stored as unsigned values so ids of 128 and above stay
                    // positive keys.
                    scans.put(table.getId() & 0xFF, table.getValues());
                }
            }
        }

        boolean parsed = false;
        // Each pass first drains a started scan, if any, and then reads one marker.
        while (!parsed) {
            if (scanStarted) {
                if (fromCache) {
                    // Rewinds the output row offset of each component, which emitRegion8Bit and
                    // emitRegion12Bit advance by 8 per block row they write.
                    for (JpegComponent comp : state.getFrameHeader().getComponents()) {
                        comp.setCoefficientOffset(0);
                    }

                    // Decodes the whole scan; the flag is then cleared so that the next pass reads
                    // a marker again.
                    consumeScanData(regionY, firstRow, lastRow, region);
                    scanStarted = false;
                } else {
                    // Without fromCache the started scan is left for a later call, and the reader
                    // stays at the start of its entropy-coded data.
                    return;
                }
            }

            byte marker = state.getReader().readMarker();
            switch (marker) {
                // SOF0, SOF1
                case -64:
                case -63:
                    if (!initialized) {
                        // SOF0 and SOF1 are both read with the SOF0 code and clear hasRestart.
                        // This happens only before the first setup.
                        state.setFrameHeader(JpegFrameHeader.readFrameHeader(state.getReader(), (byte) -64));
                        state.setHasRestart(false);
                    }
                    // Called on every SOF, even after initialization: it replaces the entropy
                    // decoder and the transformer and empties the plane arrays.
                    readFrameHeader(state);
                    break;
                // SOF2
                case -62:
                    if (!initialized) {
                        // SOF2 sets hasRestart, which makes setFinished true at every SOS that
                        // follows.
                        state.setFrameHeader(JpegFrameHeader.readFrameHeader(state.getReader(), (byte) -62));
                        state.setHasRestart(true);
                    }
                    readFrameHeader(state);
                    break;
                // DHT
                case -60:
                    // One DHT segment may hold several tables; each replaces any stored table with
                    // the same id.
                    for (HuffmanCode table : HuffmanCode.readTables(state.getReader())) {
                        state.getSegments().put(table.getId(), table);
                    }

                    break;
                // RST0 - RST7, SOI, TEM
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
                    // These markers carry no length field, so there is nothing to skip.
                    break;
                // DQT
                case -37:
                    for (QuantizationTable table : QuantizationTable.readTables(state.getReader())) {
                        // Same unsigned-id storage as the preloaded quantization tables above.
                        state.getScans().put(table.getId() & 0xFF, table.getValues());
                    }

                    break;
                // SOS
                case -38:
                    // Reads the component list of the new scan, resolved against the current frame
                    // header.
                    state.setScanHeader(ScanComponents.read(state.getReader(), state.getFrameHeader()));
                    // Finished becomes true when the scan covers fewer components than the frame,
                    // or when hasRestart was set by an SOF2.
                    getState().setFinished((getState().getScanHeader().componentIds.length < getState().getFrameHeader().getComponents().length) || getState().getHasRestart());

                    // Must follow setScanHeader, because it builds the MCU component list from
                    // that header and resets the entropy decoder.
                    prepareScanComponents();
                    scanStarted = true;
                    break;
                // DRI
                case -35: {
                    // The 16-bit value of the DRI segment is kept unsigned and stored through
                    // setHeight.
                    LayoutBase table = LayoutBase.read(state.getReader());
                    state.setHeight(table.getValue() & 0xFFFF);
                    break;
                }
                case -39: //  stop parsing on  EOI marker
                    parsed = true;
                    // Listeners receive firstRow as the row argument of onScanFinished.
                    notifyScanFinished(firstRow);
                    break;
                default:
                    // Unknown segments are skipped by their length field, which includes its own
                    // two bytes.
                    int[] length = new int[]{0};
                    getState().getReader().readUInt16(length);

                    length[0] -= 2;
                    getState().getReader().skip(length[0]);
                    break;
            }
        }
    }

    /**
     * Parses and loads FrameHeader. Finds spectral selection.
     */
    public void readFrameHeader(JpegStreamState streamState) {
        // Runs first, because everything below reads the state through getState().
        initializeState(streamState);
        // The frame's progressive flag picks the entropy decoder; both are built on the same state
        // object.
        if (getState().getFrameHeader().isProgressive()) {
            sampleSource = new com.belvovio.metadata.internal.c.a.cd.internal.huffman.ProgressiveHuffmanDecoder(this.getState());
        } else {
            sampleSource = new com.belvovio.metadata.internal.c.a.cd.internal.huffman.HuffmanDecoder(this.getState());
        }

        int componentCount = getState().getFrameHeader().getComponents().length;
        // Sized per frame component with null entries; the progressive loops allocate each plane
        // on first use.
        primaryPlanes = new short[componentCount][][][];
        primaryBlockFlags = new com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[componentCount][];
        secondaryPlanes = new short[componentCount][][][];
        secondaryBlockFlags = new com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[componentCount][];

        // Everything above runs on every SOF marker; the sampling geometry below runs only once.
        dct = new com.belvovio.metadata.internal.c.a.cd.internal.idct.MetafileRecord(getState());
        if (initialized) {
            return;
        }

        // The state receives its own duplicate of the 8-bit pool as encoder parameters.
        state.setEncoderParams(bufferPool8.duplicate());
        for (JpegComponent comp : getState().getFrameHeader().getComponents()) {
            int hs = comp.getHorizontalSampling() & 0xFF;
            int vs = comp.getVerticalSampling() & 0xFF;
            // Sampling factors outside 1 to 4 are rejected before they feed any size or loop
            // computation.
            if (hs < 1 || hs > 4 || vs < 1 || vs > 4) {
                throw new FrameworkException(StringHelper.DEFAULT_MESSAGE, new ImageLoadException("Corrupted Jpeg component sampling definition. Cannot load image."));
            }

            // Keeps a running maximum of the horizontal factors together with the current value,
            // stored through setImageWidth. With factors 2, 1, 1 and a smaller starting value, the
            // result is 2.
            getState().getFrameHeader().setImageWidth(MathUtils
                    .max(comp.getHorizontalSampling() & 0xFF, getState().getFrameHeader().getImageWidth()));

            // The same running maximum for the vertical factors, stored as verticalSamplingMax.
            getState().getFrameHeader().setVerticalSamplingMax(MathUtils
                    .max(comp.getVerticalSampling() & 0xFF, getState().getFrameHeader().getVerticalSamplingMax()));
        }

        // Derived from the 16-bit getHorizontalSamplingMax value and eight times the stored
        // horizontal maximum.
        restartInterval = com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath
                .alignUp(getState().getFrameHeader().getHorizontalSamplingMax() & 0xFFFF, getState().getFrameHeader().getImageWidth() *
                        8);

        for (JpegComponent comp : state.getFrameHeader().getComponents()) {
            // componentIndex is used from here on as the component's block column count. The
            // decode and emit loops run mc or index up to it.
            comp.componentIndex = com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath
                    .divideCeil((getState().getFrameHeader().getHorizontalSamplingMax() & 0xFFFF) *
                            (comp.getHorizontalSampling() & 0xFF), getState().getFrameHeader().getImageWidth() * 8);

            // The value stored through setQuantizationTable is the component's block row count;
            // the single-component loops and the emit methods use it as their row bound.
            comp.setQuantizationTable(com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath
                    .divideCeil((getState().getFrameHeader().getMcuCount() & 0xFFFF) *
                            (comp.getVerticalSampling() & 0xFF), getState().getFrameHeader().getVerticalSamplingMax() * 8));

            // Block columns used in the last group of this component: the remainder by the
            // horizontal factor, where 0 means a full group. For example, 7 columns with factor 2
            // give 1, while 8 columns give 0, which is replaced by 2.
            int offset = comp.componentIndex % (comp.getHorizontalSampling() & 0xFF);
            if (offset == 0) {
                offset = comp.getHorizontalSampling() & 0xFF;
            }

            comp.setDataOffset(offset);
            // The same remainder for block rows, stored through setDcPredictor. For example, 9
            // rows with factor 2 give 1, and 8 rows give 2.
            offset = comp.getQuantizationTable() % (comp.getVerticalSampling() & 0xFF);
            if (offset == 0) {
                offset = comp.getVerticalSampling() & 0xFF;
            }

            comp.setDcPredictor(offset);
            // Row and column values from the same products as above, but without the factor of 8
            // in the divisor.
            comp.setMcuRow(com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath.divideCeil((getState().getFrameHeader().getHorizontalSamplingMax() & 0xFFFF) * (comp.getHorizontalSampling() & 0xFF),
                    state.getFrameHeader().getImageWidth()));
            comp.setMcuColumn(com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath.divideCeil((getState().getFrameHeader().getMcuCount() & 0xFFFF) * (comp.getVerticalSampling() & 0xFF), state.getFrameHeader().getVerticalSamplingMax()));
        }

        // Sample storage for each component is planned from all components and both stored maxima,
        // so it has to wait until the loop above has set every component's geometry.
        Canvas2 planner = new Canvas2(getState().getFrameHeader().getComponents(), getState().getFrameHeader().getImageWidth(), state.getFrameHeader().getVerticalSamplingMax());
        for (JpegComponent comp : getState().getFrameHeader().getComponents()) {
            comp.setSamples(planner.createSamples(comp));
        }

        // Set last, so a failure anywhere above leaves the next SOF to redo the whole setup.
        initialized = true;
    }

    /**
     * Builds the MCU layout of the current scan. A one-component scan uses one block per MCU and
     * that component's column count as the number of MCUs per row. An interleaved scan lists each
     * component h×v times, in scan order; for example, frame components 0, 1, 2 with 2×2, 1×1 and
     * 1×1 give [0,0,0,0,1,2] and a block count of 6.
     */
    private void prepareScanComponents() {
        if (getState().getScanHeader().componentIds.length == 1) {
            int idx = findComponentIndex(getState().getScanHeader().componentIds[0]);

            // single scan ordered
            JpegComponent comp = getState().getFrameHeader().getComponents()[idx];

            comp.setMcuCount(1);
            comp.setRestartCount(1);
            comp.setEobRun(1);

            // The number of MCUs per row equals the block column count computed in
            // readFrameHeader.
            state.setMcuSize(comp.componentIndex);

            getState().getScanHeader().setMcuComponents(new int[]{idx});
            getState().getScanHeader().setMcuBlockCount(1);
        } else {
            // interleaved
            state.setMcuSize(com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath.divideCeil(state.getFrameHeader().getHorizontalSamplingMax() & 0xFFFF, state.getFrameHeader().getImageWidth() * 8));

            // Restarts at 0 and grows by one for each block appended below.
            state.getScanHeader().setMcuBlockCount(0);
            for (int i = 0; i < getState().getScanHeader().componentIds.length; i++) {
                int idx = findComponentIndex(getState().getScanHeader().componentIds[i]);
                JpegComponent comp = getState().getFrameHeader().getComponents()[idx];

                // The number of blocks this component contributes to each interleaved MCU.
                comp.setEobRun((comp.getHorizontalSampling() & 0xFF) * (comp.getVerticalSampling() & 0xFF));

                // adapt component sizes to interleaved params
                comp.setMcuCount(comp.getHorizontalSampling() & 0xFF);
                comp.setRestartCount(comp.getVerticalSampling() & 0xFF);

                int ss = comp.getEobRun();
                while (ss-- > 0) {
                    int newValue = getState().getScanHeader().getMcuBlockCount() + 1;
                    // Guards the fixed-size MCU component array: a scan whose factors add up to
                    // more blocks than the array holds is rejected as corrupt.
                    if (newValue > getState().getScanHeader().getMcuComponents().length) {
                        throw new FrameworkException(StringHelper.DEFAULT_MESSAGE, new ImageLoadException("Corrupted Jpeg scan component sampling definition. Cannot load image."));
                    }
                    getState().getScanHeader().setMcuBlockCount(newValue);
                    getState().getScanHeader().getMcuComponents()[newValue - 1] = idx;
                }
            }
        }

        // The entropy decoder restarts for each new scan.
        sampleSource.reset();
    }

    /**
     * Sets the width and the restart interval of the current scan.
     */
    public void prepareScan() {
        // Scan height in MCU rows, from the 16-bit MCU count value and eight times
        // verticalSamplingMax, stored through setWidth. The loops run p up to it.
        getState().setWidth(com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath
                .divideCeil(getState().getFrameHeader().getMcuCount() & 0xFFFF, getState().getFrameHeader().getVerticalSamplingMax() *
                        8));

        // Interleaved scans use a step of 1. A single-component scan uses its component's vertical
        // factor.
        if (state.getScanHeader().componentIds.length > 1) {
            state.setRestartInterval(1);
        } else {
            int idx = state.getScanHeader().getMcuComponents()[0];
            JpegComponent comp = state.getFrameHeader().getComponents()[idx];
            state.setRestartInterval(comp.getVerticalSampling() & 0xFF);
        }
    }

    /**
     * Decodes the specified region in the DCT compressed image.
     *
     * @param topRow The first MCU row of the region.
     * @param rowFirst  The last MCU row of the region.
     * @param regionHeight The last MCU row of the image.
     * @param region The region.
     */
    public void decodeRegion(int topRow, int rowFirst, int regionHeight, Rectangle region) {
        // Holds the reader's sync root while the reader is reset and re-parsed, so other code
        // locking the same object cannot move it meanwhile.
        synchronized (getState().getReader().getSyncRoot()) {
            // Drops cached blocks and all planes, so no coefficients from an earlier region
            // survive. The plane arrays keep their length, so readFrameHeader need not run again.
            packedBlockCache.clear();
            trimmedBlockCache.clear();
            for (int i = 0; i < primaryPlanes.length; i++) {
                primaryPlanes[i] = null;
                secondaryPlanes[i] = null;
            }

            // Parsing restarts from the beginning with fromCache set, so every scan of the stream
            // is decoded within this call.
            getState().getReader().reset();

            decodeScan(getState().getReader(), region, topRow, rowFirst, regionHeight, true);
        }
    }

    /**
     * Calls listeners in registration order while holding the list lock; add and remove calls from
     * other threads wait until all listeners have run.
     */
    private void notifyRegionDecoded(int y, Rectangle region) {
        synchronized (this.listeners) {
            int count = this.listeners.size();
            for (int i = 0; i < count; i++) {
                this.listeners.get_Item(i).onRegionDecoded(this, y, region);
            }
        }
    }

    /**
     * Same locking as notifyRegionDecoded; each listener is told that parsing reached EOI.
     */
    private void notifyScanFinished(int regionY) {
        synchronized (this.listeners) {
            for (DecoderListener listener : this.listeners) {
                listener.onScanFinished(this, regionY);
            }
        }
    }

    /**
     * Returns the position of the first frame component whose unsigned id matches. An id not found
     * in the frame is treated as a corrupt stream.
     */
    private int findComponentIndex(int componentId) {
        int idx = 0;
        boolean idxSet = false;

        JpegComponent[] components = getState().getFrameHeader().getComponents();
        for (int i = 0; i < components.length; i++) {
            if ((components[i].getId() & 0xFF) == componentId) {
                idx = i;
                idxSet = true;

                break;
            }
        }

        if (!idxSet) {
            throw new FrameworkException(StringHelper.DEFAULT_MESSAGE, new ImageLoadException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return idx;
    }

    /**
     * Returns a stored form of a decoded block and reports in isPrimaryCache[0] whether it is the
     * packed form (true) or the trimmed form (false). Blocks with the same key reuse the first
     * stored array, so writes to the result would reach every plane slot holding it.
     */
    private short[] getCachedBlock(short[] matrixBlock, boolean[] isPrimaryCache) {
        // The key alone decides whether the block is a cache hit.
        long key = Pen.computeKey(matrixBlock);

        if (!packedBlockCache.containsKey(key) && !trimmedBlockCache.containsKey(key)) {
            short[][] blocks = new short[1][];
            // When packBlock returns false, the block is stored trimmed instead of packed.
            boolean hadZeroes = !BlockPacker.packBlock(matrixBlock, blocks);
            short[] rowMapping = blocks[0];

            if (hadZeroes) {
                short[] trimmed = BlockPacker.trimTrailingZeros(matrixBlock);
                trimmedBlockCache.put(key, trimmed);
                isPrimaryCache[0] = false;
                return trimmed;
            }

            packedBlockCache.put(key, rowMapping);
            isPrimaryCache[0] = true;
            return rowMapping;
        }

        // A hit in the packed cache is checked first; otherwise the key must be in the trimmed
        // cache.
        if (packedBlockCache.containsKey(key)) {
            short[] cached = packedBlockCache.get(key);

            isPrimaryCache[0] = true;
            return cached;
        }

        short[] secondaryCached = trimmedBlockCache.get(key);

        isPrimaryCache[0] = false;
        return secondaryCached;
    }

    private void consumeScanData(int regionY, int topRow, int rowFirst, Rectangle region) {
        // a scan must have been started

        if (!scanStarted) {
            throw new FrameworkException(StringHelper.DEFAULT_MESSAGE, new ImageLoadException("Cannot consume data. No data to consume."));
        }

        // Sets the scan height and row step that the four loops below read.
        prepareScan();

        if (state.getScanHeader().componentIds.length == 1) {
            if (getState().getFrameHeader().isProgressive()) {
                decodeProgressiveSingle(regionY, topRow, rowFirst, region);
            } else {
                // The sequential loops take only the first and last MCU rows. They transform
                // blocks directly and buffer no coefficients.
                decodeSingleBaseline(regionY, topRow);
            }
        } else {
            if (getState().getFrameHeader().isProgressive()) {
                decodeProgressiveInterleaved(regionY, topRow, rowFirst, region);
            } else {
                decodeInterleavedBaseline(regionY, topRow);
            }
        }
    }

    /**
     * Decodes a sequential interleaved scan MCU by MCU. Blocks whose block row falls in the
     * requested MCU rows are transformed straight into componentData. The entropy decoder fills
     * one array per block in the order prepareScanComponents listed them, and cacheIndex walks
     * that same order.
     */
    private void decodeInterleavedBaseline(int topRow, int rowFirst) {
        JpegComponent[] components = state.getFrameHeader().getComponents();
        int[] componentIds = state.getScanHeader().componentIds;
        int length = componentIds.length;
        int[] componentIndices = new int[length];
        int[] firstRows = new int[length];
        int[] lastRows = new int[length];
        int restartSpan = state.getRestartInterval();
        int columnCount = state.getWidth();
        int mcuSize = state.getMcuSize();
        for (int i = 0; i < length; i++) {
            int idx = findComponentIndex(componentIds[i]);
            componentIndices[i] = idx;
            JpegComponent component = components[idx];
            // Converts the MCU row range to block rows: topRow×v through (rowFirst+1)×v−1. For
            // example, MCU rows 3 to 4 with v=2 give block rows 6 to 9.
            firstRows[i] = topRow * (component.getVerticalSampling() & 0xFF);
            lastRows[i] = (rowFirst + 1) * (component.getVerticalSampling() & 0xFF) - 1;
        }

        short[][] blocks = new short[state.getScanHeader().getMcuBlockCount()][64];
        int bitsPerSample = state.getFrameHeader().getPrecision() & 0xFF;
        com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken token = com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens.current();
        int available = -1;
        // p counts MCU rows of the scan, and cancellation is polled every 100 rows.
        for (int p = 0; p < columnCount; p++) {
            if (p % 100 == 0) {
                if (token.isCancelled()) {
                    throw new OperationInterruptedException(INTERRUPTED_MESSAGE);
                }
            }

            for (int mcuColumn = 0; mcuColumn < mcuSize; mcuColumn++) {
                // Arrays filled by the previous MCU are replaced with fresh zeroed ones, so each
                // MCU starts from zero coefficients.
                if (available > 0) {
                    for (int i = 0; i < available; i++) {
                        blocks[i] = new short[64];
                    }
                }

                // A return of -1 marks the end of the entropy data and ends the scan without an
                // error.
                available = sampleSource.decode(blocks);
                if (available == -1) {
                    // end of buffer
                    return;
                }

                int cacheIndex = 0;
                for (int i = 0; i < length; i++) {
                    int idx = componentIndices[i];
                    JpegComponent component = components[idx];
                    byte[] data = componentData[idx];
                    int firstRow = firstRows[i];
                    int lastRow = lastRows[i];

                    int rowsInMcu = component.getMcuBlockRows();
                    int colsInMcu = component.getMcuBlockColumns();
                    // First block row of this MCU: p × step (1 for interleaved scans) × block rows
                    // per MCU. For example, p=3 with v=2 gives row 6.
                    int mr0 = p * restartSpan * rowsInMcu;
                    int mc0 = mcuColumn * colsInMcu;

                    for (int r = 0, mr = mr0; r < rowsInMcu; r++, mr++) {
                        int c = mc0;
                        for (int mc = 0; mc < colsInMcu; mc++, c++, cacheIndex++) {
                            // cacheIndex advances for skipped blocks too, so later components
                            // still read their own blocks.
                            short[] matrixBlock = blocks[cacheIndex];

                            // skip samples
                            if (mr < firstRow || mr > lastRow) {
                                continue;
                            }

                            // decode
                            if (bitsPerSample == 8) {
                                decodeBlock8Bit(matrixBlock, mr, c, firstRow, component, data);
                            } else if (bitsPerSample == 12) {
                                decodeBlock12Bit(matrixBlock, mr, c, firstRow, component, data);
                            } else {
                                throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one progressive interleaved scan over the whole image. For each MCU, blocks are first
     * preloaded with coefficients kept from earlier scans, then refined by the entropy decoder,
     * then stored back. Rows in the requested range go to primaryPlanes and all other rows to
     * secondaryPlanes. When every block of a requested MCU row has been stored in this scan, that
     * row is transformed and reported to listeners.
     */
    private void decodeProgressiveInterleaved(int y, int rowFirst, int rowsToScan, Rectangle region) {
        int length = getState().getScanHeader().componentIds.length;
        int[] componentIndices = new int[length];
        // never written: rows above the region start at secondary row 0
        int[] rowFirstAbsolutes = new int[length];
        int[] rowLastsPlane = new int[length];
        int[] rowFirstsPlane = new int[length];
        int[] lastRowsPlane = new int[length];
        int[] firstRowsPlane = new int[length];

        // The number of MCU rows in the requested range; for example, y=3 and rowFirst=5 give 3.
        // It sizes the per-row counters.
        int regionHeight = rowFirst - y + 1;
        long mcuSize = 0;
        long[] rowWidthFactor = new long[regionHeight];

        JpegComponent[] frameComponents = state.getFrameHeader().getComponents();
        // First block row of every frame component, not only this scan's, because emission walks
        // all frame components.
        int[] frameFirstRows = new int[frameComponents.length];
        for (int i = 0; i < frameComponents.length; i++) {
            frameFirstRows[i] = y * (frameComponents[i].getVerticalSampling() & 0xFF);
        }

        for (int i = 0; i < length; i++) {
            int idx = findComponentIndex(getState().getScanHeader().componentIds[i]);
            componentIndices[i] = idx;
            JpegComponent component = state.getFrameHeader().getComponents()[idx];
            short[][][] primaryMatrix = primaryPlanes[idx];
            com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] primarySamples = primaryBlockFlags[idx];

            if (primaryMatrix == null) {
                short[][][][] primaryBuffer = {primaryMatrix};
                com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[][] primarySampleBuffer = {primarySamples};
                // Primary plane: v × regionHeight block rows by h × MCUs-per-row block columns. It
                // is kept across scans until decodeRegion clears it.
                PlaneAllocator.allocate((component.getVerticalSampling() & 0xFF) * regionHeight, (component.getHorizontalSampling() & 0xFF) * state.getMcuSize(), primaryBuffer, primarySampleBuffer);

                primaryMatrix = primaryBuffer[0];
                primarySamples = primarySampleBuffer[0];

                primaryPlanes[idx] = primaryMatrix;
                primaryBlockFlags[idx] = primarySamples;
            }

            short[][][] actualMatrix = secondaryPlanes[idx];
            com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] actualSamples = secondaryBlockFlags[idx];
            if (actualMatrix == null) {
                short[][][][] actualBuffer = {actualMatrix};
                com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[][] actualSampleBuffer = {actualSamples};
                // Secondary plane for the MCU rows outside the range: v × (scan height minus
                // regionHeight) block rows.
                PlaneAllocator.allocate((component.getVerticalSampling() & 0xFF) * (state.getWidth() - regionHeight), (component.getHorizontalSampling() & 0xFF) * state.getMcuSize(), actualBuffer, actualSampleBuffer);

                actualMatrix = actualBuffer[0];
                actualSamples = actualSampleBuffer[0];

                secondaryPlanes[idx] = actualMatrix;
                secondaryBlockFlags[idx] = actualSamples;
            }

            // Blocks per MCU row summed over the scan's components; a row counter reaching this
            // value means the row is complete in this scan.
            mcuSize += (long) (component.getVerticalSampling() & 0xFF) * (component.getHorizontalSampling() & 0xFF) * state.getMcuSize();

            int componentHeight = (component.getVerticalSampling() & 0xFF);

            firstRowsPlane[i] = y * (component.getVerticalSampling() & 0xFF);
            lastRowsPlane[i] = rowFirst * (component.getVerticalSampling() & 0xFF) + (componentHeight) - 1;

            // One block row above the range start (unless the range starts at row 0) and one below
            // its end (unless the range ends at the last row). These bounds split the outside rows
            // into an upper and a lower part.
            rowFirstsPlane[i] = (firstRowsPlane[i] > 0) ? firstRowsPlane[i] - 1 : firstRowsPlane[i];
            rowLastsPlane[i] = (lastRowsPlane[i] < (rowsToScan * (component.getVerticalSampling() & 0xFF)) + (componentHeight) - 1)
                    ? lastRowsPlane[i] + 1 : lastRowsPlane[i];
        }

        short[][] blocks = new short[state.getScanHeader().getMcuBlockCount()][64];
        int bitsPerSample = state.getFrameHeader().getPrecision() & 0xFF;
        com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken token = com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens.current();
        int available = -1;
        for (int p = 0; p < state.getWidth(); p++) {
            if (token != null) {
                if (token.isCancelled()) {
                    throw new OperationInterruptedException(INTERRUPTED_MESSAGE);
                }
            }

            for (int mcuColumn = 0; mcuColumn < state.getMcuSize(); mcuColumn++) {
                if (available > 0) {
                    for (int i = 0; i < available; i++) {
                        blocks[i] = new short[64];
                    }
                }

                int index = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    int idx = componentIndices[i];
                    JpegComponent component = state.getFrameHeader().getComponents()[idx];
                    short[][][] primaries = primaryPlanes[idx];
                    com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] primSamps = primaryBlockFlags[idx];
                    short[][][] actuals = secondaryPlanes[idx];
                    com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] actSamps = secondaryBlockFlags[idx];

                    int rowsInMcu = component.getMcuBlockRows();
                    int colsInMcu = component.getMcuBlockColumns();
                    int firstRow = firstRowsPlane[i];
                    int lastRow = lastRowsPlane[i];

                    int mr0 = p * state.getRestartInterval() * rowsInMcu;
                    int mc0 = mcuColumn * colsInMcu;

                    for (int r = 0, mr = mr0; r < rowsInMcu; r++, mr++) {
                        int c = mc0;
                        for (int mc = 0; mc < colsInMcu; mc++, c++, index++) {
                            short[] matrixBlock = blocks[index];

                            // copy buffered samples from previous scans to data block
                            if (mr >= firstRow && mr <= lastRow) {
                                // A null slot means no earlier scan stored this block, so the
                                // working array stays zero.
                                short[] row = primaries[mr - firstRow][c];
                                if (row != null) {
                                    // The flag says how getCachedBlock stored the block: packed
                                    // blocks are spread back out, and trimmed ones are copied.
                                    if (primSamps[mr - firstRow].get(c)) {
                                        BlockPacker.spreadRow(row, matrixBlock);
                                    } else {
                                        BlockPacker.copyUnpacked(row, 64, matrixBlock);
                                    }
                                }
                            } else {
                                // Outside rows are packed into the secondary plane without a gap:
                                // rows above the range keep their index, and rows below move up by
                                // the range size. For example, with v=1 and range rows 2 to 3,
                                // rows 0 and 1 map to 0 and 1, and rows 4 and 5 map to 2 and 3.
                                int row1 = (mr <= rowFirstsPlane[i]) ? rowFirstAbsolutes[i] : rowLastsPlane[i];
                                int row2 = (mr <= rowFirstsPlane[i]) ? mr - row1 : mr - row1 + firstRowsPlane[i];

                                short[] row = actuals[row2][c];
                                if (row != null) {
                                    if (actSamps[row2].get(c)) {
                                        BlockPacker.spreadRow(row, matrixBlock);
                                    } else {
                                        BlockPacker.copyUnpacked(row, 64, matrixBlock);
                                    }
                                }
                            }
                        }
                    }
                }

                // end of buffer
                if (sampleSource.decode(blocks) == -1) {
                    return;
                }

                // Records how many arrays this MCU used, so they are replaced with fresh ones
                // before the next MCU is preloaded.
                available = index;

                index = 0;
                for (int i = 0; i < componentIndices.length; i++) {
                    int idx = componentIndices[i];
                    JpegComponent component = state.getFrameHeader().getComponents()[idx];
                    short[][][] primaries = primaryPlanes[idx];
                    com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] primSamps = primaryBlockFlags[idx];
                    short[][][] actuals = secondaryPlanes[idx];
                    com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] actSamps = secondaryBlockFlags[idx];

                    int rowsInMcu = component.getMcuBlockRows();
                    int colsInMcu = component.getMcuBlockColumns();
                    int firstRow = firstRowsPlane[i];
                    int lastRow = lastRowsPlane[i];

                    int mr0 = p * state.getRestartInterval() * rowsInMcu;
                    int mc0 = mcuColumn * colsInMcu;

                    for (int r = 0, mr = mr0; r < rowsInMcu; r++, mr++) {
                        int c = mc0;
                        for (int mc = 0; mc < colsInMcu; mc++, c++, index++) {
                            short[] decoded = blocks[index];

                            boolean[] binaryFlags = new boolean[1];
                            // Stores the shared cached form rather than the working array, along
                            // with a flag that records which form it is.
                            short[] coeffs = getCachedBlock(decoded, binaryFlags);
                            boolean binaryFlag = binaryFlags[0];

                            if (mr >= firstRow && mr <= lastRow) {
                                primaries[mr - firstRow][c] = coeffs;
                                primSamps[mr - firstRow].set(c, binaryFlag);

                                int idxx = mr - firstRow;
                                // Converts the block row within the range to its MCU row; for
                                // example, idxx=5 with v=2 falls in MCU row 2.
                                int mcu = idxx / (component.getVerticalSampling() & 0xFF);
                                rowWidthFactor[mcu]++;

                                // All blocks of this MCU row from every scan component have
                                // arrived, so the row can be transformed.
                                if (rowWidthFactor[mcu] >= mcuSize) {
                                    int realRow = mr / (component.getVerticalSampling() & 0xFF);

                                    int blockSize = 8;
                                    int scale = getState().getFrameHeader().getVerticalSamplingMax();

                                    // MCU rows are 8 × verticalSamplingMax pixels tall and are
                                    // clipped to the region's top on the first row. For example,
                                    // with scale 2 and region y=20, blockBasedTop is 1 and row 1
                                    // covers pixels 20 to 32, a height of 12.
                                    int blockBasedTop = region.getY() / (blockSize * scale);
                                    int top = (realRow == blockBasedTop) ? region.getY() : realRow * (blockSize * scale);

                                    int h = blockSize * scale;
                                    // realRow equal to rowsToScan means the last MCU row of the
                                    // image, so its height runs to the region's bottom.
                                    if (realRow == rowsToScan) {
                                        h = (realRow == blockBasedTop) ? region.getBottom() - region.getY() : region.getBottom() - realRow * (blockSize * scale);
                                    } else if (realRow == blockBasedTop) {
                                        h = (realRow + 1) * (blockSize * scale) - region.getY();
                                    }

                                    Rectangle partialRegion = new Rectangle(region.getX(), top, region.getWidth(), h);
                                    if (bitsPerSample == 8) {
                                        // Emission covers all frame components through
                                        // frameFirstRows, using whatever their primary planes
                                        // currently hold.
                                        emitRegion8Bit(frameFirstRows, realRow, partialRegion.Clone());
                                    } else if (bitsPerSample == 12) {
                                        emitRegion12Bit(frameFirstRows, realRow, partialRegion.Clone());
                                    } else {
                                        throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                                    }
                                }
                            } else {
                                int row1 = (mr <= rowFirstsPlane[i]) ? rowFirstAbsolutes[i] : rowLastsPlane[i];
                                int row2 = (mr <= rowFirstsPlane[i]) ? mr - row1 : mr - row1 + firstRowsPlane[i];

                                actuals[row2][c] = coeffs;
                                actSamps[row2].set(c, binaryFlag);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a sequential single-component scan block by block in raster order over the
     * component's own block grid. Only block rows inside the requested MCU rows are transformed,
     * but every block is entropy-decoded, because the bitstream must be read in order.
     */
    private void decodeSingleBaseline(int y, int rowFirst) {
        int idx = state.getScanHeader().getMcuComponents()[0];
        JpegComponent component = state.getFrameHeader().getComponents()[idx];
        byte[] data = componentData[idx];
        int componentHeight = component.getVerticalSampling() & 0xFF;
        // Block rows y×v through rowFirst×v+v−1; for example, MCU rows 2 to 3 with v=2 give block
        // rows 4 to 7.
        int firstRow = y * (component.getVerticalSampling() & 0xFF);
        int lastRow = rowFirst * (component.getVerticalSampling() & 0xFF) + componentHeight - 1;
        int bitsPerSample = state.getFrameHeader().getPrecision() & 0xFF;

        // non-interleaved scan
        short[][] blocks = new short[1][];
        // The row and column bounds come from the geometry stored by readFrameHeader.
        int rowCount = component.getQuantizationTable();
        int columnCount = component.componentIndex;
        for (int mr = 0; mr < rowCount; mr++) {
            for (int mc = 0; mc < columnCount; mc++) {
                // Each block starts from fresh zero coefficients.
                short[] matrix = new short[64];
                blocks[0] = matrix;
                sampleSource.decode(blocks);

                // skip samples
                if (mr < firstRow || mr > lastRow) {
                    continue;
                }

                // decode
                if (bitsPerSample == 8) {
                    decodeBlock8Bit(matrix, mr, mc, firstRow, component, data);
                } else if (bitsPerSample == 12) {
                    decodeBlock12Bit(matrix, mr, mc, firstRow, component, data);
                } else {
                    throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                }
            }
        }
    }

    /**
     * Progressive counterpart of decodeSingleBaseline. Each block of the component's grid is
     * preloaded from primaryPlanes or secondaryPlanes, refined by the entropy decoder, and stored
     * back. Once every block of a requested MCU row has been stored in this scan, emitRegion8Bit
     * or emitRegion12Bit transforms that row for all frame components and notifies listeners.
     */
    private void decodeProgressiveSingle(int y, int rowFirst, int rowsToScan, Rectangle region) {
        int length = getState().getFrameHeader().getComponents().length;
        int[] firstRowsAbsolutes = new int[length];

        int idx = state.getScanHeader().getMcuComponents()[0];
        int idmc = 0;
        JpegComponent[] components = state.getFrameHeader().getComponents();

        // idmc ends up equal to idx. firstRowsAbsolutes receives every frame component's first
        // block row for emission.
        for (int i = 0; i < length; i++) {
            if (i == idx) {
                idmc = i;
            }

            firstRowsAbsolutes[i] = y * (components[i].getVerticalSampling() & 0xFF);
        }

        int regionHeight = rowFirst - y + 1;
        long[] rowWidthFactor = new long[regionHeight];
        long[] rowsToRead = new long[regionHeight];

        JpegComponent component = components[idx];
        for (int mr = y; mr <= rowFirst; mr++) {
            // Blocks expected per MCU row: v × block columns, or getLastMcuRowBlocks × block
            // columns for the last image row. For example, 100 columns with v=2 need 200 blocks.
            rowWidthFactor[mr - y] = (mr == rowsToScan)
                    // the last MCU row of the image may hold fewer block rows
                    ? (long) component.getLastMcuRowBlocks() * component.componentIndex
                    : (long) (component.getVerticalSampling() & 0xFF) * component.componentIndex;
        }

        short[][][] primaryMatrix = primaryPlanes[idx];
        com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] primarySamples = primaryBlockFlags[idx];
        if (primaryMatrix == null) {
            short[][][][] primaryBuffer = {primaryMatrix};
            com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[][] primarySampleBuffer = {primarySamples};
            PlaneAllocator.allocate((component.getVerticalSampling() & 0xFF) * regionHeight, (component.getHorizontalSampling() & 0xFF) * state.getMcuSize(), primaryBuffer, primarySampleBuffer);

            primaryMatrix = primaryBuffer[0];
            primarySamples = primarySampleBuffer[0];

            primaryPlanes[idx] = primaryMatrix;
            primaryBlockFlags[idx] = primarySamples;
        }

        short[][][] actualMatrix = secondaryPlanes[idx];
        com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] actualSamples = secondaryBlockFlags[idx];
        if (actualMatrix == null) {
            short[][][][] actualBuffer = {actualMatrix};
            com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[][] actualSampleBuffer = {actualSamples};
            // Secondary plane rows: v × (all MCU rows, rowsToScan+1, minus regionHeight).
            PlaneAllocator.allocate((component.getVerticalSampling() & 0xFF) * (rowsToScan + 1 - regionHeight), (component.getHorizontalSampling() & 0xFF) * state.getMcuSize(), actualBuffer, actualSampleBuffer);

            actualMatrix = actualBuffer[0];
            actualSamples = actualSampleBuffer[0];

            secondaryPlanes[idx] = actualMatrix;
            secondaryBlockFlags[idx] = actualSamples;
        }

        int firstRow = firstRowsAbsolutes[idmc] = y * (component.getVerticalSampling() & 0xFF);
        int componentHeight = (component.getVerticalSampling() & 0xFF);
        int lastRow = rowFirst * (component.getVerticalSampling() & 0xFF) + (componentHeight) - 1;

        // The same upper and lower split as in decodeProgressiveInterleaved; here rows above the
        // range map directly to plane rows from 0.
        int rowFirst2 = (firstRow > 0) ? firstRow - 1 : firstRow;
        int rowLast2 = (lastRow < (rowsToScan * (component.getVerticalSampling() & 0xFF)) + (componentHeight) - 1) ? lastRow + 1 : lastRow;

        int bitsPerSample = state.getFrameHeader().getPrecision() & 0xFF;
        // progressive non-interleaved scan
        short[][] blocks = new short[1][];
        for (int mr = 0; mr < component.getQuantizationTable(); mr++) {
            for (int mc = 0; mc < component.componentIndex; mc++) {
                short[] matrix = new short[64];
                blocks[0] = matrix;

                // copy buffered coefficients from previous scans
                if (mr >= firstRow && mr <= lastRow) {
                    // A null slot means no earlier scan reached this block, so it stays zero.
                    if (primaryMatrix[mr - firstRow][mc] != null) {
                        short[] row = primaryMatrix[mr - firstRow][mc];
                        if (primarySamples[mr - firstRow].get(mc)) {
                            BlockPacker.spreadRow(row, matrix);
                        } else {
                            BlockPacker.copyUnpacked(row, 64, matrix);
                        }
                    }
                } else {
                    int row1 = (mr <= rowFirst2) ? 0 : rowLast2;
                    int row2 = (mr <= rowFirst2) ? mr - row1 : mr - row1 + firstRow;

                    if (actualMatrix[row2][mc] != null) {
                        short[] row = actualMatrix[row2][mc];
                        if (actualSamples[row2].get(mc)) {
                            BlockPacker.spreadRow(row, matrix);
                        } else {
                            BlockPacker.copyUnpacked(row, 64, matrix);
                        }
                    }
                }

                // The refined coefficients are read back from blocks[0] after decoding.
                sampleSource.decode(blocks);
                short[] decoded = blocks[0];
                boolean[] binaryFlags = new boolean[1];
                short[] coeffs = getCachedBlock(decoded, binaryFlags);
                boolean binaryFlag = binaryFlags[0];

                if (mr >= firstRow && mr <= lastRow) {
                    primaryMatrix[mr - firstRow][mc] = coeffs;
                    primarySamples[mr - firstRow].set(mc, binaryFlag);

                    int idxx = mr - firstRow;
                    int mcu = idxx / (component.getVerticalSampling() & 0xFF);
                    // Counts the stored blocks per requested MCU row; for example, block row 5
                    // with v=2 counts toward MCU row 2.
                    rowsToRead[mcu]++;

                    // A complete row is emitted at once, so listeners see each row as soon as this
                    // scan finishes it.
                    if (rowsToRead[mcu] >= rowWidthFactor[mcu]) {
                        int realRow = mr / (component.getVerticalSampling() & 0xFF);

                        int blockSize = 8;
                        int scale = getState().getFrameHeader().getVerticalSamplingMax();

                        int blockBasedTop = region.getY() / (blockSize * scale);
                        int y2 = (realRow == blockBasedTop) ? region.getY() : realRow * (blockSize * scale);

                        int h = blockSize * scale;
                        if (realRow == rowsToScan) {
                            h = (realRow == blockBasedTop) ? region.getBottom() - region.getY() : region.getBottom() - realRow * (blockSize * scale);
                        } else if (realRow == blockBasedTop) {
                            h = (realRow + 1) * (blockSize * scale) - region.getY();
                        }

                        Rectangle partialRegion = new Rectangle(region.getX(), y2, region.getWidth(), h);
                        if (bitsPerSample == 8) {
                            emitRegion8Bit(firstRowsAbsolutes, realRow, partialRegion.Clone());
                        } else if (bitsPerSample == 12) {
                            emitRegion12Bit(firstRowsAbsolutes, realRow, partialRegion.Clone());
                        } else {
                            throw new NotSupportedException(UNSUPPORTED_PRECISION_MESSAGE);
                        }
                    }
                } else {
                    int row1 = (mr <= rowFirst2) ? 0 : rowLast2;
                    int row2 = (mr <= rowFirst2) ? mr - row1 : mr - row1 + firstRow;

                    // Blocks outside the range are only buffered for later scans; they are never
                    // transformed here.
                    actualMatrix[row2][mc] = coeffs;
                    actualSamples[row2].set(mc, binaryFlag);
                }
            }
        }
    }

    /**
     * Transforms one MCU row of every frame component from its primary plane into componentData,
     * then notifies listeners with the given rectangle. Output goes to each component's
     * getCoefficientOffset, which grows by 8 per block row, so rows must be emitted in order after
     * decodeScan has reset the offsets.
     */
    private void emitRegion8Bit(int[] rowsAbsolutes, int realRow, Rectangle regionToEmit) {
        // Works on a duplicate of the static pool; its data array and size are passed to every
        // transformBlock call.
        CodingTable target = bufferPool8.duplicate();
        int size = target.getSize();
        com.belvovio.metadata.internal.c.a.cd.internal.idct.MetafileRecord dct = this.dct;
        int restartInterval = this.restartInterval;
        byte[] buffer = target.getData();

        // i runs over frame components, so rowsAbsolutes needs one entry per component.
        for (int i = 0; i < rowsAbsolutes.length; i++) {
            byte[] data = componentData[i];

            JpegComponent component = getState().getFrameHeader().getComponents()[i];
            int firstRow = rowsAbsolutes[i];
            int componentHeight = (component.getVerticalSampling() & 0xFF);

            int h = realRow * (component.getVerticalSampling() & 0xFF);
            short[][][] primaryMatrix = primaryPlanes[i];
            com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] primarySamples = primaryBlockFlags[i];

            for (int r = 0; r < componentHeight; r++) {
                // Block row inside the primary plane: realRow×v + r minus the component's first
                // block row. For example, realRow 4, v=2, r=1 and firstRow 6 give 3.
                int y = h + r - firstRow;

                int c = 0;
                int index = 0;
                while (index < component.componentIndex) {
                    // Pixel column of the block, at 8 pixels per block column.
                    c = index * 8;

                    if (primaryMatrix != null && primaryMatrix[y] != null && primaryMatrix[y][index] != null) {
                        short[] block = new short[64];
                        int[] intBuffer = new int[64];
                        short[] cachedBlock = primaryMatrix[y][index];

                        if (primarySamples[y].get(index)) {
                            BlockPacker.spreadRow(cachedBlock, block);
                        } else {
                            BlockPacker.copyUnpacked(cachedBlock, 64, block);
                        }
                        // The block is expanded into a scratch copy, so the shared cached array is
                        // left unchanged.
                        dct.transformBlock(block, component.getId() & 0xFF, data, component.getCoefficientOffset(), c, restartInterval, buffer, size, intBuffer);
                    } else if (y < component.getQuantizationTable()) {
                        // stop when a block of the image has not been decoded yet
                        return;
                    }
                    index++;
                }

                // Moves the output down one block height after each block row, including rows
                // whose blocks lie past the component's row count.
                component.setCoefficientOffset(component.getCoefficientOffset() + 8);
            }
        }

        // Reached only when no missing block ended the loop early.
        notifyRegionDecoded(realRow, regionToEmit.Clone());
    }

    /**
     * Transforms one block into data at x = mc×8 and y = (mr−sy)×8, relative to the first block
     * row kept. For example, mr 7, sy 6 and mc 3 give (24, 8).
     */
    private void decodeBlock8Bit(short[] matrixBlock, int mr, int mc, int sy, JpegComponent component, byte[] data) {
        CodingTable target = bufferPool8.duplicate();
        int size = target.getSize();
        int x = mc * 8;
        int y = (mr - sy) * 8;
        int[] intBuffer = new int[64];
        byte[] buffer = target.getData();
        dct.transformBlock(matrixBlock, component.getId() & 0xFF, data, y, x, restartInterval, buffer, size, intBuffer);
    }

    /**
     * Same as decodeBlock8Bit, but uses the 12-bit pool and passes its short values buffer instead
     * of a byte buffer.
     */
    private void decodeBlock12Bit(short[] matrixBlock, int mr, int mc, int sy, JpegComponent component, byte[] data) {
        CodingTable target = bufferPool12.duplicate();
        int size = target.getSize();
        int x = mc * 8;
        int y = (mr - sy) * 8;
        int[] intBuffer = new int[64];
        short[] buffer = target.getValues();
        dct.transformBlock(matrixBlock, component.getId() & 0xFF, data, y, x, restartInterval, buffer, size, intBuffer);
    }

    /**
     * 12-bit counterpart of emitRegion8Bit, using the short buffer of a duplicate of the 12-bit
     * pool.
     */
    private void emitRegion12Bit(int[] rowsAbsolutes, int realRow, Rectangle regionToEmit) {
        CodingTable target = bufferPool12.duplicate();
        int size = target.getSize();
        com.belvovio.metadata.internal.c.a.cd.internal.idct.MetafileRecord dct = this.dct;
        int restartInterval = this.restartInterval;
        short[] buffer = target.getValues();

        for (int i = 0; i < rowsAbsolutes.length; i++) {
            byte[] data = componentData[i];

            JpegComponent component = getState().getFrameHeader().getComponents()[i];
            int firstRow = rowsAbsolutes[i];
            int componentHeight = (component.getVerticalSampling() & 0xFF);
            int h = realRow * (component.getVerticalSampling() & 0xFF);
            short[][][] primaryMatrix = primaryPlanes[i];
            com.belvovio.metadata.internal.c.a.cd.internal.bits.LayoutOptions[] primarySamples = primaryBlockFlags[i];

            for (int r = 0; r < componentHeight; r++) {
                // Same plane row arithmetic as the 8-bit version: realRow×v + r minus the
                // component's first block row.
                int y = h + r - firstRow;
                int c = 0;

                int index = 0;
                while (index < component.componentIndex) {
                    c = index * 8;

                    if (primaryMatrix != null && primaryMatrix[y] != null && primaryMatrix[y][index] != null) {
                        short[] block = new short[64];
                        int[] intBuffer = new int[64];
                        short[] cachedBlock = primaryMatrix[y][index];

                        if (primarySamples[y].get(index)) {
                            BlockPacker.spreadRow(cachedBlock, block);
                        } else {
                            BlockPacker.copyUnpacked(cachedBlock, 64, block);
                        }
                        dct.transformBlock(block, component.getId() & 0xFF, data, component.getCoefficientOffset(), c, restartInterval, buffer, size, intBuffer);
                    } else if (y < component.getQuantizationTable()) {
                        // stop when a block of the image has not been decoded yet
                        return;
                    }
                    index++;
                }

                // Moves the output down one block height after each block row, as in
                // emitRegion8Bit.
                component.setCoefficientOffset(component.getCoefficientOffset() + 8);
            }
        }

        notifyRegionDecoded(realRow, regionToEmit);
    }
}
