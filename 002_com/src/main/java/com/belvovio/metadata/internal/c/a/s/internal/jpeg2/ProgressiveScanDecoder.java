/*
 * Decodes JPEG entropy-coded scan data into one byte buffer per frame component, for baseline and
 * progressive frames, one band of MCU rows at a time. decodeBlockRange clears the block caches and
 * stored coefficients, then calls decodeEntropyData, which walks the markers. Frame headers run
 * prepareFrame, which builds the block reader and, the first time only, the block geometry. DHT
 * and DQT fill the state's table sets, and each SOS runs setupScanComponents and then
 * consumeScanData, which picks one of four decoders by scan component count and frame mode.
 * Baseline decoders run the inverse DCT straight into componentData; progressive decoders keep
 * coefficients across scans in band and residual storage and emit rows through outputRows8Bit or
 * outputRows12Bit, which notify the registered listeners.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.engine.core.Collections.Dimensions;
import com.belvovio.metadata.internal.imaging.engine.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.engine.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.blocks.BlockKeys;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.scan.BaselineDecoder;
import com.belvovio.metadata.internal.imaging.core.shared.internal.scan.ProgressiveDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.DecodeException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.ErrorMessage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.events.ScanListener;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg3.JpegIdct;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg4.AxisElement;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg4.BlockAllocator;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanContext;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ScanHeader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg4.Watch;
import com.belvovio.metadata.internal.imaging.engine.core.internal.numeric.TableReader;
import com.belvovio.metadata.internal.jpeg.progressive.BlockUtils;
import com.belvovio.metadata.internal.jpeg.progressive.JpegDecoderBase;
import com.belvovio.metadata.internal.jpeg.progressive.LookupTable;
import com.belvovio.metadata.internal.jpeg.progressive.LookupTables;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling.UpsamplerRegistry;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper;

/// Scan data decoder supporting both baseline and progressive scan decoding
public class ProgressiveScanDecoder extends JpegDecoderBase {
    /**
     * These class-wide tables are built once when the class loads: the low one supplies a byte
     * table for the 8-bit paths and the high one a short table for the 12-bit paths. Every user in
     * this class takes copy() of the table rather than reading the shared instance directly.
     */
    private static LookupTable idctTableLow = LookupTables.createByteTable().copy();
    private static LookupTable idctTableHigh = LookupTables.createShortTable().copy();

    /// The component data.
    private byte[][] componentData;

    /**
     * Holds one output byte array per frame component, indexed by the component's position in the
     * frame. Baseline decoders write inverse-transform output into it at band-relative block
     * positions, and the outputRows methods write at the component's running block offset. Nothing
     * here allocates it, so it must be set with an entry for every component before any scan data
     * is consumed.
     */
    public final byte[][] getComponentData() {
        return componentData;
    }

    public final void setComponentData(byte[][] value) {
        this.componentData = value;
    }

    /// The scan reader.
    private HuffmanDecoder scanReader;

    /**
     * Returns the block reader that prepareFrame builds for the current frame mode; it is null
     * until the first frame header has been handled, and setupScanComponents and every decoder
     * call through it.
     */
    public final HuffmanDecoder getScanReader() {
        return this.scanReader;
    }

    public final void setScanReader(HuffmanDecoder value) {
        this.scanReader = value;
    }

    /**
     * Content-keyed deduplication maps, both emptied on every decodeBlockRange call.
     * decodedBlocksCache keeps blocks that BlockUtils.tryCompact accepted, in their compact form,
     * and rawBlocksCache keeps full copies of the rest; getCachedBlock hands back the stored
     * instance, so equal blocks share one array.
     */
    private final Dictionary2<BlockKeys.BlockKey, short[]> decodedBlocksCache = new Dictionary2<BlockKeys.BlockKey, short[]>();
    private final Dictionary2<BlockKeys.BlockKey, short[]> rawBlocksCache = new Dictionary2<BlockKeys.BlockKey, short[]>();

    /// Gets the idct table low.
    public static LookupTable getIdctTableLow() {
        return idctTableLow;
    }

    /// Gets the idct table high.
    public static LookupTable getIdctTableHigh() {
        return idctTableHigh;
    }

    /**
     * True from an SOS marker until its entropy data has been consumed. While it is set,
     * decodeEntropyData reads no further markers: it either consumes the scan or, when consume is
     * false, stops.
     */
    private boolean awaitingData = false;
    /**
     * Indexed by component position: coefficient blocks for block rows inside the requested band,
     * addressed by band-relative block row and block column, as left by the latest scan that
     * touched them. coefficientFlags records per block whether the stored array is compacted and
     * must be expanded before use.
     */
    private short[][][][] coefficientBlocks;
    private Dimensions[][] coefficientFlags;
    /**
     * Same layout as the band storage but for block rows outside the band, so coefficients refined
     * by earlier progressive scans survive for rows that are decoded but never output in this
     * band.
     */
    private short[][][][] residualBlocks;
    private Dimensions[][] residualFlags;
    /**
     * Inverse transform bound to the current state; prepareFrame replaces it on every call, and
     * both the baseline per-block path and the row output path use it.
     */
    private JpegIdct idctOutput;
    private ItemList<ScanListener> listeners = new ItemList<ScanListener>();
    /**
     * Output row stride passed to every inverse transform: frame width floor-divided by 8 times
     * the largest horizontal factor. A 640-wide frame whose largest factor is 2 gives 640 / 16 =
     * 40.
     */
    private int lineStride;
    /**
     * Set at the end of the first successful prepareFrame. After that, frame headers are not
     * parsed again and geometry, lookup table and upsamplers are kept, while the block reader and
     * coefficient storage are still rebuilt on each frame marker.
     */
    private boolean initialized = false;

    /// Adds the listener.
    public final void addListener(ScanListener listener) {
        // The list is locked for the check and the add together, so concurrent adds cannot insert
        // the same listener twice; adding one already present changes nothing.
        synchronized (listeners) {
            if (!(listeners.containsItem(listener))) {
                listeners.addItem(listener);
            }
        }
    }

    /// Removes the listener.
    public final void removeListener(ScanListener listener) {
        // Removing a listener that was never added is a no-op; the same lock as the notify methods
        // keeps removal from overlapping a notification loop.
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /// Decodes the entropy data.
    /// The reader.
    /// The target row.
    /// The batch start row.
    /// The batch end row.
    /// if set to true [consume].
    public final void decodeEntropyData(JpegStreamReader reader, Rectangle2 targetRow, int startRow, int endRow, int imageEndRow, boolean consume) {
        // When the reader's type compares equal to JpegStreamReader, a scan left pending by an
        // earlier call is dropped and the walk starts by reading a marker.
        if (ObjectUtil.getType(reader) == TypeConverter.getTypeInfo(JpegStreamReader.class)) {
            awaitingData = false;
        }

        // Tables already held by the context are loaded before any marker is read, so scans that
        // depend on them resolve. Ids are masked to 0-255, and a DHT or DQT met later in the
        // stream with the same id replaces the entry.
        if (state.getTables() != null) {
            if (state.getTables().getHuffmanTables() != null) {
                for (HuffmanTable table : state.getTables().getHuffmanTables()) {
                    state.getHuffmanTableSet().set_Item(table.id & 255, table);
                }
            }

            if (state.getTables().getQuantTables() != null) {
                for (AxisElement table : state.getTables().getQuantTables()) {
                    state.getQuantTableSet().set_Item(table.id & 255, table.getTable());
                }
            }
        }

        // The loop runs until EOI. When a scan is pending and consume is false it breaks out early
        // and leaves awaitingData set, so no marker past that SOS is read.
        boolean eoi = false;
        while (!eoi) {
            if (awaitingData) {
                //process entropy coded data
                if (consume) {
                    //reset the output offsets
                    for (ComponentInfo component : state.getFrame().getComponents()) {
                        // Every component's block offset goes back to zero, so the row output
                        // methods start writing at the top of each component buffer for this scan.
                        component.setBlockOffset(0);
                    }

                    // consumeScanData requires awaitingData to be true, which holds here. The flag
                    // is cleared after it returns, including after a fail-soft early return in the
                    // middle of the data.
                    consumeScanData(startRow, endRow, imageEndRow, targetRow.copy());
                    awaitingData = false;
                } else {
                    break;
                }
            } else {
                // Marker codes come back as one signed byte, so every case label of 0x80 or above
                // needs a (byte) cast to match.
                byte marker = state.getReader().readMarker();

                // Receives the segment length for DNL and unknown markers, whose bodies are
                // skipped.
                int result = 0;
                switch (marker) {
                    case (byte) 0xC0: // SOF0
                    case (byte) 0xC1: // SOF1
                        // SOF0 and SOF1 are both read with the SOF0 code and decoded as baseline.
                        // Once initialized, the header is not parsed again and the frame from the
                        // first header stays in effect, while prepareFrame still runs.
                        if (!initialized) {
                            state.setFrame(JpegFrameHeader.readFrameHeader(state.getReader(), (byte) 0xC0));
                            state.setProgressive(false);
                        }

                        // prepareFrame must run before SOS, since setupScanComponents relies on
                        // the block reader and component geometry it sets up.
                        prepareFrame(state);
                        continue;
                    case (byte) 0xC2: // SOF2
                        if (!initialized) {
                            state.setFrame(JpegFrameHeader.readFrameHeader(state.getReader(), (byte) 0xC2));
                            state.setProgressive(true);
                        }

                        prepareFrame(state);
                        continue;
                    case (byte) 0xC4: // DHT
                        // A DHT segment can carry several tables; each goes into the set under its
                        // id masked to 0-255, replacing any earlier table with that id.
                        for (HuffmanTable table : HuffmanTable.readTables(state.getReader())) {
                            state.getHuffmanTableSet().set_Item(table.id & 255, table);
                        }
                        continue;
                    case (byte) 0xD9: // EOI
                        // After EOI listeners are told with endRow, and the loop ends once the
                        // switch exits because eoi is now set.
                        eoi = true;
                        notifyRestart(endRow);
                        break;
                    case (byte) 0xDA: // SOS
                        // The scan header is read against the current frame, so a frame header
                        // must already have been handled.
                        state.setScan(ScanHeader.readScanHeader(state.getReader(), state.getFrame()));

                        // The scan counts as partial when it carries fewer components than the
                        // frame, or when the state already reports a multi-scan image.
                        getState().setPartialScan(getState().getScan().componentIds.length < getState().getFrame().getComponents().length || getState().isMultiScan());

                        // Maps the scan's components and resets the block reader; awaitingData
                        // then makes the next loop pass consume the data instead of reading a
                        // marker.
                        setupScanComponents();
                        awaitingData = true;
                        continue;
                    case (byte) 0xD0: // RST0
                    case (byte) 0xD1: // RST1
                    case (byte) 0xD2: // RST2
                    case (byte) 0xD3: // RST3
                    case (byte) 0xD4: // RST4
                    case (byte) 0xD5: // RST5
                    case (byte) 0xD6: // RST6
                    case (byte) 0xD7: // RST7
                    case (byte) 0xD8: // SOI
                    // These markers carry no length field, so there is nothing to skip before
                    // reading the next marker.
                    case (byte) 0x01: // TEM
                        //no-op
                        continue;
                    // Each quantization table lands in the state's set under its id masked to
                    // 0-255, replacing any earlier table with that id.
                    case (byte) 0xDB: // DQT
                        for (AxisElement table : AxisElement.readTables(state.getReader())) {
                            state.getQuantTableSet().set_Item(table.id & 255, table.getTable());
                        }
                        // break leaves only the switch; no statement follows it inside the loop,
                        // so the next marker is read just as with continue.
                        break;

                    case (byte) 0xDD: // DRI
                        Watch watch = Watch.read(state.getReader());
                        // The interval is kept as an unsigned 16-bit value, so a raw value whose
                        // bits are all set becomes 65535 rather than -1.
                        state.setRestartInterval(watch.getInterval() & 65535);
                        continue;

                    case (byte) 0xDC: // DNL
                        // Only the segment length is used: it counts its own two bytes, so result
                        // - 2 body bytes are skipped, and a length of 4 skips 2. The length check
                        // runs first so a corrupt value cannot produce a negative skip.
                        int[] value = new int[]{0};
                        getState().getReader().readUInt16(value);
                        result = value[0];
                        checkSegmentLength(result);
                        getState().getReader().skipBytes(result - 2);
                        continue;

                    default:
                        //unsupported markers
                        int[] value1 = new int[]{0};
                        getState().getReader().readUInt16(value1);
                        result = value1[0];
                        checkSegmentLength(result);
                        getState().getReader().skipBytes(result - 2);
                        continue;
                }

            }
        }
    }

    /**
     * Throws DecodeException for any length below 2, which could not even cover the two-byte
     * length field; a length of exactly 2 passes and skips nothing.
     */
    private static void checkSegmentLength(int length) {
        if (length < 2) {
            throw new DecodeException(StringHelper.ERROR_KIND, new ErrorMessage("Corrupted Jpeg segment length. Cannot load image."));
        }
    }

    /// Prepares the frame.
    /// The context.
    public final void prepareFrame(ScanContext context) {
        // The context becomes the decoder's state first, since every getter below reads from it.
        setContext(context);

        //holds the decoder that will be used to parse the data
        if (getState().getFrame().isProgressive()) {
            setScanReader(new ProgressiveDecoder(getState()));
        } else {
            setScanReader(new BaselineDecoder(getState()));
        }

        // Storage arrays get at least ten component slots, more when the frame has more
        // components: three components give 10 slots, twelve give 12. All stored coefficients are
        // dropped here on every call.
        int componentCount = Math.max(10, getState().getFrame().getComponents().length);
        coefficientBlocks = new short[componentCount][][][];
        coefficientFlags = new Dimensions[componentCount][];
        residualBlocks = new short[componentCount][][][];
        residualFlags = new Dimensions[componentCount][];
        // The inverse transform is rebuilt for the current state on every call, even when the
        // geometry below is skipped.
        idctOutput = new JpegIdct(getState());

        // On later calls the geometry, lookup table and upsamplers computed on the first call stay
        // as they are.
        if (initialized) {
            return;
        }

        // The state gets its own copy of the 8-bit table, so changes made through the state cannot
        // reach the shared class-wide table.
        state.setLookupTable(getIdctTableLow().copy());
        // Compute the frame-wide sampling factors from the components.
        for (ComponentInfo component : getState().getFrame().getComponents()) {
            // Factors are read as unsigned bytes and must lie in 1..4; anything else throws before
            // they are used as divisors, so the ceiling divisions below never divide by zero.
            int horizontalFactor = component.getHorizontalFactor() & 255;
            int verticalFactor = component.getVerticalFactor() & 255;
            if (horizontalFactor < 1 || horizontalFactor > 4 || verticalFactor < 1 || verticalFactor > 4) {
                throw new DecodeException(StringHelper.ERROR_KIND, new ErrorMessage("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }
            // The frame's predictor and spectralStart fields are reused here to hold the largest
            // horizontal and vertical factors of the components. They are the
            // divisors for every block count that follows.
            getState().getFrame().setPredictor(Math.max(component.getHorizontalFactor() & 255, getState().getFrame().getPredictor()));
            getState().getFrame().setSpectralStart(Math.max(component.getVerticalFactor() & 255, getState().getFrame().getSpectralStart()));
        }

        // floorDivide drops a partial trailing block: a 100-wide frame with largest factor 1 gives
        // 100 / 8 = 12, not 13.
        lineStride = TableReader.floorDivide((getState().getFrame().getWidth() & 65535), (8 * getState().getFrame().getPredictor()));

        // Compute the block counts of each component.
        for (ComponentInfo component : state.getFrame().getComponents()) {
            // Block counts are scaled by the component's share of the largest factor and rounded
            // up. With width 100 and largest horizontal factor 2, a factor-1 component gets
            // ceil(100 / 16) = 7 blocks per line and a factor-2 component ceil(200 / 16) = 13.
            // Heights follow the same rule with the vertical factors.
            component.blocksPerLine = TableReader.ceilDivide((getState().getFrame().getWidth() & 65535) * (component.getHorizontalFactor() & 255), getState().getFrame().getPredictor() * 8);
            component.setBlocksPerColumn(TableReader.ceilDivide((getState().getFrame().getHeight() & 65535) * (component.getVerticalFactor() & 255), getState().getFrame().getSpectralStart() * 8));
            // This is the remainder of blocks per line over the horizontal factor, and an exact
            // multiple maps to the full factor. For example, 13 blocks with factor 2 gives 1, and
            // 12 blocks gives 2.
            int partialMcuColumns = component.blocksPerLine % (component.getHorizontalFactor() & 255);
            if (partialMcuColumns == 0) {
                partialMcuColumns = component.getHorizontalFactor() & 255;
            }
            component.setPartialMcuColumns(partialMcuColumns);

            int partialMcuRows = component.getBlocksPerColumn() % (component.getVerticalFactor() & 255);
            if (partialMcuRows == 0) {
                partialMcuRows = component.getVerticalFactor() & 255;
            }
            component.setPartialMcuRows(partialMcuRows);

            // These counts are the component's sample width and height, rounded up, not block
            // counts: width 100 with factor 1 and largest factor 2 gives ceil(100 / 2) = 50
            // samples.
            component.setScanBlockColumns(TableReader.ceilDivide((getState().getFrame().getWidth() & 65535) * (component.getHorizontalFactor() & 255), state.getFrame().getPredictor()));
            component.setScanBlockRows(TableReader.ceilDivide((getState().getFrame().getHeight() & 65535) * (component.getVerticalFactor() & 255), state.getFrame().getSpectralStart()));
        }

        //initialize the upsamplers to match the components dimensions
        UpsamplerRegistry registry = new UpsamplerRegistry(getState().getFrame().getComponents(), getState().getFrame().getPredictor(), state.getFrame().getSpectralStart());
        // One registry built from all components and the largest factors hands every component its
        // upsampler, so upsampling matches the sampling geometry computed above.
        for (ComponentInfo component : getState().getFrame().getComponents()) {
            component.setUpsampler(registry.getUpsampler(component));
        }

        // Set only after every sampling-factor check has passed; if one throws, the flag stays
        // false and the next frame header is parsed again.
        initialized = true;
    }

    /// Setups the scan components.
    public final void setupScanComponents() {
        // Compute the number of blocks in each row and the maximum block count in a MCU
        if (getState().getScan().componentIds.length == 1) {
            // A single-component scan is non-interleaved: every MCU is one block, and there are as
            // many MCUs per line as the component has blocks per line, partial blocks included.
            int scanComponentIndex = findComponentIndex(getState().getScan().componentIds[0]);
            ComponentInfo component = getState().getFrame().getComponents()[scanComponentIndex];

            component.setMcuBlockRows(1);
            component.setMcuBlockColumns(1);
            component.setMcuBlockCount(1);

            state.setMcusPerLine(component.blocksPerLine);

            //a non-interleaved scan maps its only component directly
            getState().getScan().setComponentIndices(new int[]{scanComponentIndex});
            // Exactly one index is mapped, matching the single block each MCU holds.
            getState().getScan().setIndexCount(1);
        } else {
            //calculate the number of blocks per frame/scan rather than per component
            state.setMcusPerLine(TableReader.ceilDivide((state.getFrame().getWidth() & 65535), state.getFrame().getPredictor() * 8));

            //now discover mapping of sub bands to scan
            state.getScan().setIndexCount(0);

            for (int i = 0; i < getState().getScan().componentIds.length; ++i) {
                int componentIndex = findComponentIndex(getState().getScan().componentIds[i]);
                ComponentInfo component = getState().getFrame().getComponents()[componentIndex];

                //calculate dimensions from scan perspective
                component.setMcuBlockCount((component.getHorizontalFactor() & 255) * (component.getVerticalFactor() & 255));
                component.setMcuBlockRows(component.getVerticalFactor() & 255);
                component.setMcuBlockColumns(component.getHorizontalFactor() & 255);

                // The component index is appended once per repeat count, giving one slot per block
                // the component has in each MCU. The indices array is written in place without
                // being resized, so it must already hold the total.
                int repeat = component.getRepeatCount();
                while (repeat-- > 0) {
                    int idx = getState().getScan().getIndexCount();
                    getState().getScan().setIndexCount(idx + 1);
                    getState().getScan().getComponentIndices()[idx] = componentIndex;
                }
            }
        }

        // The block reader is reset so it begins the new scan from its initial state rather than
        // from wherever the previous scan stopped.
        getScanReader().reset();
    }

    /// Computes the MCU row count and the MCU row stride of the current scan.
    public final void prepareBlockRow() {
        // MCU rows cover 8 times the largest vertical factor in pixel lines: a height of 100 with
        // largest factor 2 gives ceil(100 / 16) = 7 rows.
        getState().setMcuRowCount(TableReader.ceilDivide((getState().getFrame().getHeight() & 65535), getState().getFrame().getSpectralStart() * 8));

        // In an interleaved scan each MCU row advances one MCU; in a single-component scan the
        // stride is the component's vertical factor, which the decoders multiply into the block
        // row of each MCU.
        if (state.getScan().componentIds.length > 1) {
            state.setMcuRowStride(1);
        } else {
            int componentIdx = state.getScan().getComponentIndices()[0];
            ComponentInfo c = state.getFrame().getComponents()[componentIdx];
            state.setMcuRowStride(c.getVerticalFactor() & 255);
        }
    }

    /// Decodes the block rows of the given range.
    /// The start block row.
    /// The end block row.
    /// The last block row of the image.
    /// The target row.
    public final void decodeBlockRange(int startBlockRow, int endBlockRow, int imageEndRow, Rectangle2 targetRow) {
        // The reader's lock is held for the whole reset and decode, so other code that takes the
        // same lock cannot interleave with this band's marker walk.
        synchronized (getState().getReader().getLock()) {
            // Caches are cleared per band, so blocks deduplicated for an earlier band are never
            // shared into this one.
            decodedBlocksCache.clear();
            rawBlocksCache.clear();

            // Dropping every stored block makes the progressive decoders allocate fresh storage
            // sized for this band's rows on their first scan.
            for (int i = 0; i < coefficientBlocks.length; i++) {
                coefficientBlocks[i] = null;
                residualBlocks[i] = null;
            }

            // reset the reader stream state
            getState().getReader().resetStream();
            // consume is true, so every scan met on the walk is decoded in full, with only rows
            // startBlockRow through endBlockRow written to output.
            decodeEntropyData(getState().getReader(), targetRow.copy(), startBlockRow, endBlockRow, imageEndRow, true);
        }
    }

    /**
     * Each listener gets its own copy of the rectangle, so one listener changing it cannot affect
     * what the next one sees.
     */
    public final void notifyRowDecoded(int row, Rectangle2 targetRow) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).onRowDecoded(this, row, targetRow.copy());
            }
        }
    }

    /**
     * Called when EOI is reached; the lock on the list keeps add and remove out while listeners
     * are being called.
     */
    public final void notifyRestart(int row) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get_Item(i).onRestart(this, row);
            }
        }
    }

    /// Gets the index of a component.
    /// The component identifier.
    /// The component index.
    private int findComponentIndex(int componentId) {
        // Linear search over the frame's components; ids are compared as unsigned bytes, and with
        // duplicate ids the first match wins.
        int componentIndex = 0;
        boolean found = false;
        for (int i = 0; i < getState().getFrame().getComponents().length; ++i) {
            //component id maps
            if ((getState().getFrame().getComponents()[i].getId() & 255) == componentId) {
                componentIndex = i;
                found = true;
                break;
            }
        }

        // A scan naming a component the frame lacks throws instead of returning index 0.
        if (!found) {
            throw new DecodeException(StringHelper.ERROR_KIND, new ErrorMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    /// Adds the item to the cache if previously unseen
    /// The decoded coefficients block.
    private short[] getCachedBlock(short[] coefficientBlock, boolean[] wasCached) {
        // The key comes from the block's contents, so equal coefficient blocks found anywhere in
        // the image map to the same cache entry.
        BlockKeys.BlockKey key = BlockKeys.forBlock(coefficientBlock);

        //seen this block before either as raw or decoded block?
        if (decodedBlocksCache.containsKey(key) || rawBlocksCache.containsKey(key)) {
            //Known block return existing block.
            if (decodedBlocksCache.containsKey(key)) {
                short[] dataBlock = decodedBlocksCache.get_Item(key);
                wasCached[0] = true;
                return dataBlock;
            } else {
                short[] dataBlock = rawBlocksCache.get_Item(key);
                wasCached[0] = false;
                return dataBlock;
            }
        } else {
            short[][] refCompressed = new short[][]{null};

            // Blocks that tryCompact accepts are kept compact. Stored arrays are only ever read
            // back, expanded or copied into fresh buffers, which is what lets equal blocks share
            // one array.
            if (BlockUtils.tryCompact(coefficientBlock, refCompressed)) {
                short[] compactCoefficientBlock = refCompressed[0];

                //Distinct block and most likely sparse so return
                decodedBlocksCache.addItem(key, compactCoefficientBlock);
                wasCached[0] = true;
                return compactCoefficientBlock;
            } else {
                // The duplicate keeps the stored block independent of the buffer the reader
                // filled, which the decoder does not reuse as storage.
                short[] rawCoefficientBlock = BlockUtils.duplicateBlock(coefficientBlock);

                //Distinct block but nonsparse so cache and return
                rawBlocksCache.addItem(key, rawCoefficientBlock);
                wasCached[0] = false;
                return rawCoefficientBlock;
            }
        }
    }

    /// Consumes the scan data for the range of blockrows specified.
    /// The start row.
    /// The end row.
    /// The last block row of the image.
    /// The target row.
    private void consumeScanData(int startRow, int endRow, int imageEndRow, Rectangle2 targetRow) {
        // Throws when no SOS has been read since the last consumption, so a scan's data cannot be
        // consumed twice or without its header.
        if (!awaitingData) {
            throw new DecodeException(StringHelper.ERROR_KIND, new ErrorMessage("Cannot consume data. No data to consume."));
        }

        // Row count and stride must be set before dispatch, since both multi-component decoders
        // read them.
        prepareBlockRow();

        // Dispatch by scan shape: one component takes the raster-order single-block decoders,
        // several take the interleaved MCU decoders; the frame mode picks baseline or progressive
        // in each case.
        if (state.getScan().componentIds.length == 1) {
            if (getState().getFrame().isProgressive()) {
                decodeSingleComponentProgressive(startRow, endRow, imageEndRow, targetRow.copy());
            } else {
                decodeSingleComponentBaseline(startRow, endRow, imageEndRow, targetRow.copy());
            }
        } else if (getState().getFrame().isProgressive()) {
            decodeProgressiveBlocks(startRow, endRow, imageEndRow, targetRow.copy());
        } else {
            decodeBaselineBlocks(startRow, endRow, imageEndRow, targetRow.copy());
        }
    }

    /// Decodes a baseline sequential image using multiple components per scan
    /// The start row.
    /// The end row.
    /// The last block row of the image.
    /// The row target.
    private void decodeBaselineBlocks(int startRow, int endRow, int imageEndRow, Rectangle2 targetRow) {
        //only fill the required output components

        ComponentInfo[] components = state.getFrame().getComponents();
        // Ids come straight from the scan header, so only components this scan carries are
        // written.
        int[] componentIds = state.getScan().componentIds;
        int indexCount = componentIds.length;
        int[] componentIndices = new int[indexCount];
        int[] firstBlockRows = new int[indexCount];
        int[] lastBlockRows = new int[indexCount];
        int rowCount = endRow - startRow + 1;//number of block rows we are going to decode
        int rowIncrement = state.getMcuRowStride();
        int mcuRowCount = state.getMcuRowCount();
        int mcuColumnCount = state.getMcuColumnCount();

        for (int i = 0; i < indexCount; i++) {
            int idx = findComponentIndex(componentIds[i]);
            componentIndices[i] = idx;

            ComponentInfo component = components[idx];
            // Each band MCU row spans v block rows of the component. A band of MCU rows 2 to 3
            // with v = 2 covers block rows 4 to 7.
            firstBlockRows[i] = startRow * (component.getVerticalFactor() & 255);
            lastBlockRows[i] = (endRow + 1) * (component.getVerticalFactor() & 255) - 1;
        }

        // One 64-coefficient buffer per block slot of an MCU, in the order setupScanComponents
        // mapped them.
        short[][] blockAssociations = new short[state.getScan().getIndexCount()][];
        for (int i = 0; i < blockAssociations.length; i++) {
            blockAssociations[i] = new short[64];
        }

        //bits per component
        int precision = state.getFrame().getPrecision() & 255;

        //the reader will reuse its data structures we need to duplicate them
        int decodeBlockCount = -1;

        // Every MCU of the image is decoded, since entropy data can only be read in sequence; only
        // blocks inside the band are transformed.
        for (int mcuRow = 0; mcuRow < mcuRowCount; mcuRow++) {
            for (int mcuColumn = 0; mcuColumn < mcuColumnCount; mcuColumn++) {
                // From the second MCU on, the buffers used by the previous MCU are replaced with
                // new zeroed arrays, so no coefficients carry from one MCU into the next.
                if (decodeBlockCount > 0) {
                    //re-initialize with buffer
                    for (int i = 0; i < decodeBlockCount; ++i) {
                        blockAssociations[i] = new short[64];
                    }
                }

                //read next block row
                decodeBlockCount = getScanReader().decodeBlock(blockAssociations);

                // do nothing on fail-soft read - this will result in a partially decoded image
                if (decodeBlockCount == -1) {
                    //this is the end
                    return;
                }

                // decodeOffset walks the buffers in the same component and block order the reader
                // filled them.
                int decodeOffset = 0;
                for (int i = 0; i < indexCount; ++i) {
                    int componentIndex = componentIndices[i];
                    ComponentInfo component = components[componentIndex];
                    byte[] componentOutput = componentData[componentIndex];

                    int readBlocksRowOffset = firstBlockRows[i];
                    int lastBlockRow = lastBlockRows[i];

                    int rows = component.getMcuBlockRows();
                    int columns = component.getMcuBlockColumns();

                    // Block row of the MCU's top edge: MCU row 3 with stride 1 and v = 2 starts at
                    // block row 6.
                    int mcuLimitRows = mcuRow * rowIncrement * rows;
                    int mcuLimitColumns = mcuColumn * columns;

                    int relativeRow = mcuLimitRows;
                    for (int row = 0; row < rows; ++row) {
                        int relativeColumn = mcuLimitColumns;

                        for (int col = 0; col < columns; ++col) {
                            //part of the target row
                            if (relativeRow >= readBlocksRowOffset && relativeRow <= lastBlockRow) {
                                short[] coefficientBlock = blockAssociations[decodeOffset++];

                                // Precision picks the transform; any value other than 8 or 12
                                // throws when the first in-band block is reached.
                                if (precision == 8) {
                                    idctBlock8Bit(coefficientBlock, relativeRow, relativeColumn, readBlocksRowOffset, component, componentOutput);
                                } else if (precision == 12) {
                                    idctBlock12Bit(coefficientBlock, relativeRow, relativeColumn, readBlocksRowOffset, component, componentOutput);
                                } else {
                                    throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }

                                // The column advances only for written blocks. Because the band
                                // test depends on the row alone, a whole row of an MCU is either
                                // all written or all skipped, so columns stay aligned.
                                ++relativeColumn;
                            } else {
                                ++decodeOffset;//skip a block that is not written, but still has to be scanned
                            }
                        }

                        // Moving to the next block row of this MCU; the column restarts from the
                        // MCU's left edge on the next pass.
                        ++relativeRow;
                    }
                }
            }
        }
    }

    /// Decodes a progressive image using multiple components per scan
    /// The start row.
    /// The end row.
    /// The last block row of the image.
    /// The target row.
    private void decodeProgressiveBlocks(int startRow, int endRow, int imageEndRow, Rectangle2 targetRow) {
        // These arrays are sized by the scan's own components; the frame-wide row array below
        // covers every component.
        int indexCount = getState().getScan().componentIds.length;
        int[] componentIndices = new int[indexCount];
        int[] firstBlockRows = new int[indexCount];
        int[] lastBlockRows = new int[indexCount];
        int[] residualBaseRows = new int[indexCount];
        int[] firstResidualBlockRows = new int[indexCount];
        int[] lastResidualBlockRows = new int[indexCount];
        int[] lastResidualRealRows = new int[indexCount];
        int rowCount = endRow - startRow + 1;//number of block rows we are going to decode
        long requiredBlockEntries = 0;
        // Per band MCU row: how many blocks this scan has stored there so far, compared against
        // requiredBlockEntries to decide when the row can be output.
        long[] rowBlocksDecoded = new long[rowCount];
        // First block row of the band for every frame component, so the row output methods can
        // find each component's band storage even when this scan does not carry it.
        int[] frameFirstBlockRows = new int[state.getFrame().getComponents().length];
        for (int i = 0; i < frameFirstBlockRows.length; ++i) {
            frameFirstBlockRows[i] = startRow * (state.getFrame().getComponents()[i].getVerticalFactor() & 255);
        }

        for (int i = 0; i < indexCount; ++i) {
            int idx = findComponentIndex(getState().getScan().componentIds[i]);
            componentIndices[i] = idx;

            ComponentInfo component = state.getFrame().getComponents()[idx];//find our component object corresponding to the scan
            short[][][] frameBlockData = coefficientBlocks[idx];
            Dimensions[] frameFlags = coefficientFlags[idx];
            // Band storage is allocated lazily, once per band: v times the band row count block
            // rows by h times the MCU column count. A 2-row band with a 2x2 component and 40 MCU
            // columns gets 4 by 80 blocks.
            if (frameBlockData == null) {
                short[][][][] frameBlockDataRef = {frameBlockData};
                Dimensions[][] frameFlagsRef = {frameFlags};
                BlockAllocator.allocate((component.getVerticalFactor() & 255) * rowCount, (component.getHorizontalFactor() & 255) * state.getMcuColumnCount(), frameBlockDataRef, frameFlagsRef);
                coefficientBlocks[idx] = frameBlockDataRef[0];
                coefficientFlags[idx] = frameFlagsRef[0];
            }

            short[][][] residualBlockData = residualBlocks[idx];
            Dimensions[] residualBlockFlags = residualFlags[idx];

            // Residual storage covers the block rows outside the band: v times the MCU rows not in
            // the band.
            if (residualBlockData == null) {
                short[][][][] residualBlockDataRef = {residualBlockData};
                Dimensions[][] residualBlockFlagsRef = {residualBlockFlags};
                BlockAllocator.allocate((component.getVerticalFactor() & 255) * (state.getMcuRowCount() - rowCount), (component.getHorizontalFactor() & 255) * state.getMcuColumnCount(), residualBlockDataRef, residualBlockFlagsRef);
                residualBlocks[idx] = residualBlockDataRef[0];
                residualFlags[idx] = residualBlockFlagsRef[0];
            }

            // Blocks one band MCU row needs from this scan before it is complete: h times v times
            // MCU columns, summed over the scan's components. A 2x2 luma plus two 1x1 chroma
            // components with 40 MCU columns need 160 + 40 + 40 = 240.
            requiredBlockEntries += (long) ((component.getVerticalFactor() & 255) * (component.getHorizontalFactor() & 255) * state.getMcuColumnCount());

            //include affected frame rows
            int vertBlockCount = component.getVerticalFactor() & 255;
            // Band block rows for this component; with v = 2 and a band of MCU rows 2 to 3 this
            // gives first 4 and last 3 * 2 + 1 = 7.
            firstBlockRows[i] = startRow * (component.getVerticalFactor() & 255);
            lastBlockRows[i] = endRow * (component.getVerticalFactor() & 255) + vertBlockCount - 1;

            // The residual boundaries sit one block row outside the band: one row before it unless
            // the band starts at row 0, and one row after it unless the band already ends on the
            // image's last block row.
            firstResidualBlockRows[i] = firstBlockRows[i] > 0 ? firstBlockRows[i] - 1 : firstBlockRows[i];
            lastResidualBlockRows[i] = lastBlockRows[i] < imageEndRow * (component.getVerticalFactor() & 255) + vertBlockCount - 1 ? lastBlockRows[i] + 1 : lastBlockRows[i];

            lastResidualRealRows[i] = imageEndRow * (component.getVerticalFactor() & 255) + vertBlockCount - 1;
        }

        //block buffers to read data in to wrt to interleaved sequence of the scan's mcus
        short[][] blockAssociations = new short[state.getScan().getIndexCount()][];

        // One 64-coefficient buffer per mapped slot of an MCU, filled in the order
        // setupScanComponents assigned.
        for (int i = 0; i < blockAssociations.length; i++) {
            blockAssociations[i] = new short[64];
        }

        //bits per component
        int precision = state.getFrame().getPrecision() & 255;

        int decodeBlockCount = -1;

        // All MCUs are walked because the entropy data is sequential; blocks outside the band are
        // still decoded and kept as residuals for later scans.
        for (int mcuRow = 0; mcuRow < state.getMcuRowCount(); ++mcuRow) {
            for (int mcuColumn = 0; mcuColumn < state.getMcuColumnCount(); ++mcuColumn) {
                // Buffers filled by the previous MCU are replaced, so the pre-fill below starts
                // each slot from zero.
                if (decodeBlockCount > 0) {
                    //re-initialize with buffers
                    for (int i = 0; i < decodeBlockCount; ++i) {
                        blockAssociations[i] = new short[64];
                    }
                }

                //bring the stored coefficients of previous scans into the scan buffers
                int blockIndex = 0;

                // Pre-fill pass: each slot is loaded with what earlier scans stored for its block,
                // so the progressive reader refines those coefficients instead of starting over.
                for (int i = 0; i < componentIndices.length; ++i) {
                    int componentIndex = componentIndices[i];
                    ComponentInfo frame = state.getFrame().getComponents()[componentIndex];
                    short[][][] mcuCoefficients = coefficientBlocks[componentIndex];
                    Dimensions[] mcuCoefficientsFlags = coefficientFlags[componentIndex];
                    short[][][] componentResidualBlocks = residualBlocks[componentIndex];
                    Dimensions[] componentResidualFlags = residualFlags[componentIndex];

                    int rows = frame.getMcuBlockRows();
                    int columns = frame.getMcuBlockColumns();

                    int firstBlockRow = firstBlockRows[i];
                    int lastBlockRow = lastBlockRows[i];

                    int mcuLimitRows = mcuRow * state.getMcuRowStride() * rows;
                    int mcuLimitColumns = mcuColumn * columns;

                    int rowOffset = mcuLimitRows;

                    for (int row = 0; row < rows; ++row) {
                        int columnOffset = mcuLimitColumns;

                        for (int column = 0; column < columns; ++column) {
                            short[] scanCoefficientBlock = blockAssociations[blockIndex++];

                            if (rowOffset >= firstBlockRow && rowOffset <= lastBlockRow) {
                                // A null entry means no earlier scan stored this block, so the
                                // buffer stays zeroed.
                                short[] existingCoefficients = mcuCoefficients[rowOffset - firstBlockRow][columnOffset];
                                if (existingCoefficients != null) {
                                    // The flag set when storing says whether the array is compact
                                    // and must be expanded, or is a full 64-entry copy.
                                    if (mcuCoefficientsFlags[rowOffset - firstBlockRow].get_Item(columnOffset)) {
                                        BlockUtils.expandBlock(existingCoefficients, scanCoefficientBlock);
                                    } else {
                                        BlockUtils.copyBlock(existingCoefficients, 64, scanCoefficientBlock);
                                    }
                                }
                            } else {
                                // Rows at or before the lower residual boundary keep their own
                                // index; rows after the band follow on from there. With a band
                                // covering block rows 4 to 7, block row 2 maps to 2 - 0 = 2, and
                                // block row 9 maps to 9 - 8 + 4 = 5.
                                int residualBase = rowOffset <= firstResidualBlockRows[i] ? residualBaseRows[i] : lastResidualBlockRows[i];
                                int residualOffset = rowOffset <= firstResidualBlockRows[i] ? rowOffset - residualBase : rowOffset - residualBase + firstBlockRows[i];

                                short[] existingCoefficients = componentResidualBlocks[residualOffset][columnOffset];
                                if (existingCoefficients != null) {
                                    if (componentResidualFlags[residualOffset].get_Item(columnOffset)) {
                                        BlockUtils.expandBlock(existingCoefficients, scanCoefficientBlock);
                                    } else {
                                        BlockUtils.copyBlock(existingCoefficients, 64, scanCoefficientBlock);
                                    }
                                }
                            }

                            ++columnOffset;
                        }

                        ++rowOffset;
                    }
                }

                // do nothing on fail-soft read - this will result in a partially decoded image
                if (scanReader.decodeBlock(blockAssociations) == -1) {
                    //this is the end
                    return;
                }

                // Records how many slots the pre-fill used, so exactly those buffers are renewed
                // before the next MCU.
                decodeBlockCount = blockIndex;
                int decodeOffset = 0;

                // Store pass: every decoded block goes through the cache and back into band or
                // residual storage at the same position the pre-fill read from.
                for (int i = 0; i < componentIndices.length; ++i) {
                    //each of this is a component
                    int componentIndex = componentIndices[i];
                    ComponentInfo frame = state.getFrame().getComponents()[componentIndex];

                    short[][][] mcuCoefficients = coefficientBlocks[componentIndex];
                    Dimensions[] mcuCoefficientsFlags = coefficientFlags[componentIndex];
                    short[][][] componentResidualBlocks = residualBlocks[componentIndex];
                    Dimensions[] componentResidualFlags = residualFlags[componentIndex];

                    int rows = frame.getMcuBlockRows();
                    int columns = frame.getMcuBlockColumns();

                    int firstBlockRow = firstBlockRows[i];
                    int lastBlockRow = lastBlockRows[i];

                    int blockLimitRows = mcuRow * state.getMcuRowStride() * rows;
                    int blockLimitColumns = mcuColumn * columns;

                    int rowOffset = blockLimitRows;

                    for (int row = 0; row < rows; ++row) {
                        int columnOffset = blockLimitColumns;

                        for (int column = 0; column < columns; ++column) {
                            short[] decodedCoefficientBlock = blockAssociations[decodeOffset++];
                            boolean[] cachedRef = {false};
                            // The cache hands back a shared instance and whether it is compact;
                            // both are stored so later reads can restore the block.
                            short[] storedCoefficientBlock = getCachedBlock(decodedCoefficientBlock, cachedRef);
                            boolean cached = cachedRef[0];

                            if (rowOffset >= firstBlockRow && rowOffset <= lastBlockRow) {
                                // Band blocks are stored at their band-relative row and column,
                                // where the next scan's pre-fill and the row output methods look
                                // for them.
                                mcuCoefficients[rowOffset - firstBlockRow][columnOffset] = storedCoefficientBlock;
                                mcuCoefficientsFlags[rowOffset - firstBlockRow].set_Item(columnOffset, cached);

                                // Band-relative block row over v gives the band MCU row: with v =
                                // 2 and the band starting at block row 4, block row 7 lands in (7
                                // - 4) / 2 = 1.
                                int rowIndex = (rowOffset - firstBlockRow) / (frame.getVerticalFactor() & 255);
                                // The counter collects blocks from every component of the scan,
                                // which is why it is compared with a total summed over those
                                // components.
                                rowBlocksDecoded[rowIndex] += 1L;

                                //all appropriate scan blocks have been decoded
                                if (rowBlocksDecoded[rowIndex] >= requiredBlockEntries) {
                                    // The output rectangle is clipped to the target at its first
                                    // MCU row and at the image's last MCU row. With rows 16 lines
                                    // high, a target from y = 20 to bottom 100 and imageEndRow 6:
                                    // row 1 gives y = 20, height 12; row 3 gives y = 48, height
                                    // 16; row 6 gives y = 96, height 4.
                                    int mcuRowY = rowOffset / (frame.getVerticalFactor() & 255);
                                    // One MCU row is 8 times the largest vertical factor in pixel
                                    // lines.
                                    int rowHeight = 8 * getState().getFrame().getSpectralStart();
                                    int firstRow = targetRow.getY() / rowHeight;
                                    int currentRow = mcuRowY == firstRow ? targetRow.getY() : mcuRowY * rowHeight;
                                    int currentRowHeight = rowHeight;
                                    if (mcuRowY == imageEndRow) {
                                        if (mcuRowY == firstRow) {
                                            currentRowHeight = targetRow.getBottom() - targetRow.getY();
                                        } else {
                                            currentRowHeight = targetRow.getBottom() - mcuRowY * rowHeight;
                                        }
                                    } else if (mcuRowY == firstRow) {
                                        currentRowHeight = ((mcuRowY + 1) * rowHeight) - targetRow.getY();
                                    }

                                    Rectangle2 rowRect = new Rectangle2(targetRow.getX(), currentRow, targetRow.getWidth(), currentRowHeight);
                                    // Any precision other than 8 or 12 throws only once a row
                                    // first becomes complete.
                                    if (precision == 8) {
                                        outputRows8Bit(frameFirstBlockRows, mcuRowY, rowRect.copy());
                                    } else if (precision == 12) {
                                        outputRows12Bit(frameFirstBlockRows, mcuRowY, rowRect.copy());
                                    } else {
                                        throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }

                                ++columnOffset;
                            } else {
                                // The same residual mapping as the pre-fill, so the next scan
                                // finds this block where it left it.
                                int residualBase = rowOffset <= firstResidualBlockRows[i] ? residualBaseRows[i] : lastResidualBlockRows[i];
                                int residualOffset = rowOffset <= firstResidualBlockRows[i] ? rowOffset - residualBase : rowOffset - residualBase + firstBlockRows[i];

                                componentResidualBlocks[residualOffset][columnOffset] = storedCoefficientBlock;
                                componentResidualFlags[residualOffset].set_Item(columnOffset, cached);
                            }
                        }

                        ++rowOffset;
                    }
                }
            }
        }
    }

    /// Decodes a single component baseline scan
    /// The start row.
    /// The end row.
    /// The last block row of the image.
    /// The row target.
    private void decodeSingleComponentBaseline(int startRow, int endRow, int imageEndRow, Rectangle2 targetRow) {
        // The scan's only component can be any frame component; setupScanComponents has already
        // mapped its index.
        int componentIndex = state.getScan().getComponentIndices()[0];

        ComponentInfo component = state.getFrame().getComponents()[componentIndex];//there is only one component in the scan and it could be any from the frame
        // Output goes straight into this component's buffer; other components are left untouched.
        byte[] componentOutput = componentData[componentIndex];
        int vertBlocks = component.getVerticalFactor() & 255;
        // The band spans v block rows per MCU row, so with v = 2 and MCU rows 1 to 2 the in-band
        // block rows are 2 to 5.
        int firstBlockRow = startRow * (component.getVerticalFactor() & 255);
        int lastBlockRow = endRow * (component.getVerticalFactor() & 255) + vertBlocks - 1;

        //bits per component
        int precision = state.getFrame().getPrecision() & 255;

        // The reader fills the single slot of this array, one block per call.
        short[][] blockAssociations = new short[1][];

        // A non-interleaved scan visits the component's blocks in raster order, partial edge
        // blocks included.
        int blockRows = component.getBlocksPerColumn();
        int blockColumns = component.blocksPerLine;

        //block rows
        for (int blockRow = 0; blockRow < blockRows; ++blockRow) {
            //block columns
            for (int blockColumn = 0; blockColumn < blockColumns; ++blockColumn) {
                // A new zeroed buffer per block, so nothing carries over between blocks.
                short[] coefficientBlock = new short[64];
                blockAssociations[0] = coefficientBlock;

                //decode the next data block
                getScanReader().decodeBlock(blockAssociations);

                //only blocks inside the requested rows are written
                if (blockRow >= firstBlockRow && blockRow <= lastBlockRow) {
                    // Any precision other than 8 or 12 throws once the first in-band block is
                    // reached.
                    if (precision == 8) {
                        idctBlock8Bit(coefficientBlock, blockRow, blockColumn, firstBlockRow, component, componentOutput);
                    } else if (precision == 12) {
                        idctBlock12Bit(coefficientBlock, blockRow, blockColumn, firstBlockRow, component, componentOutput);
                    } else {
                        throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /// Decodes a single component progressive scan.
    /// The start row.
    /// The end row.
    /// The last block row of the image.
    /// The row target.
    private void decodeSingleComponentProgressive(int startRow, int endRow, int imageEndRow, Rectangle2 targetRow) {
        // Band rows are computed for every frame component, not only the scanned one, because the
        // row output methods walk every component's storage.
        int indexCount = getState().getFrame().getComponents().length;
        int[] componentIndices = new int[indexCount];
        int[] firstBlocksRows = new int[indexCount];
        int componentIndex = state.getScan().getComponentIndices()[0];
        int scanComponentIndex = 0;

        ComponentInfo firstDecodedComponent = null;

        // Frame positions map to themselves here, and the loop picks out the scanned component's
        // position.
        for (int i = 0; i < indexCount; ++i) {
            componentIndices[i] = i;

            if (i == componentIndex) {
                scanComponentIndex = i;
            }

            //we need this to accurately index output regardless if a component is sparsely or densely required
            firstBlocksRows[i] = startRow * (state.getFrame().getComponents()[i].getVerticalFactor() & 255);
        }

        // One counter pair per band MCU row: blocks required and blocks stored so far.
        int rowCount = endRow - startRow + 1;//number of block rows we are going to decode
        long[] rowBlockCount = new long[rowCount];
        long[] rowBlocksDone = new long[rowCount];

        // Work out how many blocks will be completed in each row block set
        ComponentInfo component = state.getFrame().getComponents()[componentIndex];
        for (int row = startRow; row <= endRow; ++row) {
            // Each band MCU row needs v rows of blocksPerLine blocks, but the image's last row
            // needs only its last-row block count times blocksPerLine. With v = 2 and 40 blocks
            // per line a normal row needs 80.
            rowBlockCount[row - startRow] = row == imageEndRow ? (long) (component.getLastRowBlocks() * component.blocksPerLine) : (component.getVerticalFactor() & 255) * component.blocksPerLine;
        }

        // Band storage is allocated on the first scan of this component in the band and reused by
        // its later scans.
        short[][][] mcuCoefficients = coefficientBlocks[componentIndex];
        Dimensions[] mcuCoefficientFlags = coefficientFlags[componentIndex];
        if (mcuCoefficients == null) {
            short[][][][] mcuCoefficientsRef = {mcuCoefficients};
            Dimensions[][] mcuCoefficientFlagsRef = {mcuCoefficientFlags};
            BlockAllocator.allocate((component.getVerticalFactor() & 255) * rowCount, (component.getHorizontalFactor() & 255) * state.getMcuColumnCount(), mcuCoefficientsRef, mcuCoefficientFlagsRef);
            mcuCoefficients = mcuCoefficientsRef[0];
            mcuCoefficientFlags = mcuCoefficientFlagsRef[0];
            coefficientBlocks[componentIndex] = mcuCoefficients;
            coefficientFlags[componentIndex] = mcuCoefficientFlags;
        }

        short[][][] componentResidualBlocks = residualBlocks[componentIndex];
        Dimensions[] componentResidualFlags = residualFlags[componentIndex];

        if (componentResidualBlocks == null) {
            short[][][][] componentResidualBlocksRef = {componentResidualBlocks};
            Dimensions[][] componentResidualFlagsRef = {componentResidualFlags};
            // Residual storage covers the block rows from the image's first MCU row to imageEndRow
            // that lie outside the band.
            BlockAllocator.allocate((component.getVerticalFactor() & 255) * (imageEndRow + 1 - rowCount), (component.getHorizontalFactor() & 255) * state.getMcuColumnCount(), componentResidualBlocksRef, componentResidualFlagsRef);
            componentResidualBlocks = componentResidualBlocksRef[0];
            componentResidualFlags = componentResidualFlagsRef[0];
            residualBlocks[componentIndex] = componentResidualBlocks;
            residualFlags[componentIndex] = componentResidualFlags;
        }

        //include affected frame rows
        int vertBlockCount = component.getVerticalFactor() & 255;
        // Same value the loop above already stored; the scanned component's band start is what the
        // indexing below reads.
        firstBlocksRows[scanComponentIndex] = startRow * (component.getVerticalFactor() & 255);
        int lastBlockRow = endRow * (component.getVerticalFactor() & 255) + vertBlockCount - 1;

        // The base for rows before the band is zero, so those rows keep their own block row as
        // residual index.
        int firstResidualBlockRow = 0;
        // Lower residual boundary: one block row before the band, or row 0 when the band starts at
        // the top.
        int firstResidualRealRow = firstBlocksRows[scanComponentIndex] > 0 ? firstBlocksRows[scanComponentIndex] - 1 : firstBlocksRows[scanComponentIndex];
        // Upper residual boundary: one block row after the band, unless the band already ends on
        // the image's last block row.
        int lastResidualBlockRow = lastBlockRow < imageEndRow * (component.getVerticalFactor() & 255) + vertBlockCount - 1 ? lastBlockRow + 1 : lastBlockRow;
        int lastBlockRowRealRow = imageEndRow * (component.getVerticalFactor() & 255) + vertBlockCount - 1;

        //bits per component
        int precision = state.getFrame().getPrecision() & 255;

        // Holds the one buffer the reader fills per call.
        short[][] blockAssociations = new short[1][];

        //block rows
        for (int blockRow = 0; blockRow < component.getBlocksPerColumn(); ++blockRow) {
            //block columns
            for (int blockColumn = 0; blockColumn < component.blocksPerLine; ++blockColumn) {
                // A new zeroed buffer per block, into which earlier coefficients are then loaded.
                short[] coefficientBlock = new short[64];
                blockAssociations[0] = coefficientBlock;

                //bring in the coefficients stored by previous scans
                if (blockRow >= firstBlocksRows[scanComponentIndex] && blockRow <= lastBlockRow) {
                    short[] existingCoefficients = mcuCoefficients[blockRow - firstBlocksRows[scanComponentIndex]][blockColumn];
                    if (existingCoefficients != null) {
                        if (mcuCoefficientFlags[blockRow - firstBlocksRows[scanComponentIndex]].get_Item(blockColumn)) {
                            BlockUtils.expandBlock(existingCoefficients, coefficientBlock);
                        } else {
                            BlockUtils.copyBlock(existingCoefficients, 64, coefficientBlock);
                        }
                    }
                } else {
                    // Same residual index mapping as for the interleaved scans: with a band at
                    // block rows 4 to 7, block row 10 maps to 10 - 8 + 4 = 6.
                    int residualBase = blockRow <= firstResidualRealRow ? firstResidualBlockRow : lastResidualBlockRow;
                    int residualOffset = blockRow <= firstResidualRealRow ? blockRow - residualBase : blockRow - residualBase + firstBlocksRows[scanComponentIndex];
                    short[] existingCoefficients = componentResidualBlocks[residualOffset][blockColumn];
                    if (existingCoefficients != null) {
                        if (componentResidualFlags[residualOffset].get_Item(blockColumn)) {
                            BlockUtils.expandBlock(existingCoefficients, coefficientBlock);
                        } else {
                            BlockUtils.copyBlock(existingCoefficients, 64, coefficientBlock);
                        }
                    }
                }

                //decode the next data block
                int result = getScanReader().decodeBlock(blockAssociations) > -1 ? 1 : 0;

                //identical blocks are shared through the cache
                boolean[] cachedRef = {false};
                // The decoded block is stored through the cache whether or not the read reported
                // an end.
                short[] bufferedBlock = getCachedBlock(blockAssociations[0], cachedRef);
                boolean cached = cachedRef[0];

                // Band blocks are stored at band-relative positions and counted toward their MCU
                // row.
                if (blockRow >= firstBlocksRows[scanComponentIndex] && blockRow <= lastBlockRow) {
                    mcuCoefficients[blockRow - firstBlocksRows[scanComponentIndex]][blockColumn] = bufferedBlock;
                    mcuCoefficientFlags[blockRow - firstBlocksRows[scanComponentIndex]].set_Item(blockColumn, cached);

                    // Band-relative block row over v gives the band MCU row: with v = 2, the
                    // fourth band block row falls in MCU row 1.
                    int rowIndex = (blockRow - firstBlocksRows[scanComponentIndex]) / (component.getVerticalFactor() & 255);
                    rowBlocksDone[rowIndex] += 1L;

                    //all appropriate scan blocks have been decoded
                    if (rowBlocksDone[rowIndex] >= rowBlockCount[rowIndex]) {
                        // Same clipping as for interleaved scans: only the first MCU row of the
                        // target and the image's last MCU row get partial heights.
                        int mcuRowY = blockRow / (component.getVerticalFactor() & 255);
                        int rowHeight = 8 * getState().getFrame().getSpectralStart();
                        int firstMCURow = targetRow.getY() / rowHeight;
                        int currentRow = mcuRowY == firstMCURow ? targetRow.getY() : mcuRowY * rowHeight;
                        int currentRowHeight = rowHeight;
                        if (mcuRowY == imageEndRow) {
                            if (mcuRowY == firstMCURow) {
                                currentRowHeight = targetRow.getBottom() - targetRow.getY();
                            } else {
                                currentRowHeight = targetRow.getBottom() - mcuRowY * rowHeight;
                            }
                        } else if (mcuRowY == firstMCURow) {
                            currentRowHeight = ((mcuRowY + 1) * rowHeight) - targetRow.getY();
                        }

                        // The rectangle passed on is the slice of the target this MCU row covers.
                        Rectangle2 currentRowRect = new Rectangle2(targetRow.getX(), currentRow, targetRow.getWidth(), currentRowHeight);
                        if (precision == 8) {
                            outputRows8Bit(firstBlocksRows, mcuRowY, currentRowRect.copy());
                        } else if (precision == 12) {
                            outputRows12Bit(firstBlocksRows, mcuRowY, currentRowRect.copy());
                        } else {
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                } else {
                    // Blocks outside the band go to residual storage under the same mapping the
                    // pre-fill used.
                    int residualBase = blockRow <= firstResidualRealRow ? firstResidualBlockRow : lastResidualBlockRow;
                    int residualOffset = blockRow <= firstResidualRealRow ? blockRow - residualBase : blockRow - residualBase + firstBlocksRows[scanComponentIndex];

                    componentResidualBlocks[residualOffset][blockColumn] = bufferedBlock;
                    componentResidualFlags[residualOffset].set_Item(blockColumn, cached);
                }
            }
        }
    }

    /**
     * Transforms the stored band blocks of one MCU row for every frame component into the
     * component buffers, using the 8-bit table, and then notifies listeners.
     */
    private void outputRows8Bit(int[] firstBlocksRows, int row, Rectangle2 targetRow) {
        LookupTable idctLookup = getIdctTableLow().copy();
        int idctTableRange = idctLookup.getSize();
        JpegIdct blockTransform = this.idctOutput;
        // Row stride in the output, shared by every component.
        int width = lineStride;
        byte[] idctTable = idctLookup.getByteTable();

        //compose the mcu buffer into rows
        for (int i = 0; i < firstBlocksRows.length; i++) {
            // Callers fill firstBlocksRows for every frame component, so each component's slice of
            // this MCU row is written.
            byte[] componentOutput = componentData[i];
            ComponentInfo component = getState().getFrame().getComponents()[i];
            int firstBlockRow = firstBlocksRows[i];
            // Each MCU row holds v block rows of the component, each 8 sample lines high.
            int rowSlice = component.getVerticalFactor() & 255;
            int startRow = row * (component.getVerticalFactor() & 255);

            short[][][] mcuStorage = coefficientBlocks[i];
            Dimensions[] mcuStorageFlags = coefficientFlags[i];

            // After each block row the component's block offset moves down 8 lines, so offsets
            // reset to zero before the scan grow by 8 for every block row written.
            for (int blockRowIndex = 0; blockRowIndex < rowSlice; ++blockRowIndex) {
                // Band-relative block row: MCU row 3 with v = 2 and the band starting at block row
                // 4 gives 6 + index - 4.
                int r = startRow + blockRowIndex - firstBlockRow;//row for the current slice

                int col = 0;
                for (int c = 0; c < component.blocksPerLine; ++c, col += 8) {
                    // Storage can be missing for a whole component, for a row or for one block
                    // when no scan has reached it yet.
                    if (mcuStorage != null && mcuStorage[r] != null && mcuStorage[r][c] != null) {
                        //Note we do not write linearly to output rather we write aligned to col for this row_slice
                        short[] decodedDataIndirect = new short[64];
                        int[] temp = new int[64];

                        // A fresh buffer receives the restored block, so the shared stored array
                        // is never modified.
                        short[] storedBlockData = mcuStorage[r][c];
                        //sparse blocks are stored compacted
                        if (mcuStorageFlags[r].get_Item(c)) {
                            BlockUtils.expandBlock(storedBlockData, decodedDataIndirect);
                        } else {
                            BlockUtils.copyBlock(storedBlockData, 64, decodedDataIndirect);
                        }
                        // The block is written at the component's current block offset and at
                        // pixel column col, which steps 8 per block.
                        blockTransform.inverseTransform8(decodedDataIndirect, component.getId() & 255, componentOutput, component.getBlockOffset(), col, width, idctTable, idctTableRange, temp);
                    } else if (r < component.getBlocksPerColumn()) {
                        // A missing block in a row below the component's blocksPerColumn ends the
                        // call at once, with no further offsets advanced and no notification;
                        // missing blocks beyond that count are just skipped.
                        return;
                    }
                }

                //next n lines
                component.setBlockOffset(component.getBlockOffset() + 8);
            }
        }

        // Listeners hear of the row only once every component has been written.
        notifyRowDecoded(row, targetRow.copy());
    }

    /**
     * Transforms one 8-bit block into the buffer at band-relative lines. Block row 5 in a band
     * starting at block row 4, column 3, lands at line offset 8 and column offset 24.
     */
    private void idctBlock8Bit(short[] storedBlockData, int row, int col, int firstBlocksRow, ComponentInfo component, byte[] output) {
        LookupTable idctLookup = getIdctTableLow().copy();
        int idctTableRange = idctLookup.getSize();

        int outputOffsetCol = col * 8;

        {
            int outputOffsetRow = (row - firstBlocksRow) * 8;
            // Scratch space for the transform, allocated per block.
            int[] temp = new int[64];

            byte[] idctTable = idctLookup.getByteTable();
            // Written at stride lineStride, matching the row output path.
            idctOutput.inverseTransform8(storedBlockData, component.getId() & 255, output, outputOffsetRow, outputOffsetCol, lineStride, idctTable, idctTableRange, temp);
        }
    }

    /**
     * Same placement as the 8-bit variant, using the short table from the 12-bit lookup copy.
     */
    private void idctBlock12Bit(short[] storedBlockData, int row, int col, int firstBlocksRow, ComponentInfo component, byte[] output) {
        LookupTable idctLookup = getIdctTableHigh().copy();
        int idctTableRange = idctLookup.getSize();

        int outputOffsetCol = col * 8;

        {
            int outputOffsetRow = (row - firstBlocksRow) * 8;
            int[] temp = new int[64];

            short[] idctTable = idctLookup.getShortTable();
            // The 12-bit transform writes into the same byte buffer, with the same placement and
            // stride.
            idctOutput.inverseTransform12(storedBlockData, component.getId() & 255, output, outputOffsetRow, outputOffsetCol, lineStride, idctTable, idctTableRange, temp);
        }
    }

    /**
     * Mirrors the 8-bit row output but uses the 12-bit short table and transform.
     */
    private void outputRows12Bit(int[] firstBlocksRows, int row, Rectangle2 targetRow) {
        LookupTable idctLookup = getIdctTableHigh().copy();
        int idctTableRange = idctLookup.getSize();
        JpegIdct blockTransform = this.idctOutput;
        int width = lineStride;
        short[] idctTable = idctLookup.getShortTable();

        //compose the mcu buffer into rows
        for (int i = 0; i < firstBlocksRows.length; i++) {
            // Every frame component is visited, as in the 8-bit path.
            byte[] componentOutput = componentData[i];
            ComponentInfo component = getState().getFrame().getComponents()[i];
            int firstBlockRow = firstBlocksRows[i];
            int rowSlice = component.getVerticalFactor() & 255;
            int startRow = row * (component.getVerticalFactor() & 255);

            short[][][] mcuStorage = coefficientBlocks[i];
            Dimensions[] mcuStorageFlags = coefficientFlags[i];

            //slices are of h rows
            for (int blockRowIndex = 0; blockRowIndex < rowSlice; ++blockRowIndex) {
                // Band-relative block row of this slice within the component's storage.
                int r = startRow + blockRowIndex - firstBlockRow;//row for the current slice

                int col = 0;
                for (int c = 0; c < component.blocksPerLine; ++c, col += 8) {
                    // Storage can be missing for a component, a row or a block not reached by any
                    // scan yet.
                    if (mcuStorage != null && mcuStorage[r] != null && mcuStorage[r][c] != null) {
                        //Note we do not write linearly to output rather we write aligned to col for this row_slice
                        short[] decodedDataIndirect = new short[64];
                        int[] temp = new int[64];

                        short[] storedBlockData = mcuStorage[r][c];
                        //sparse blocks are stored compacted
                        if (mcuStorageFlags[r].get_Item(c)) {
                            BlockUtils.expandBlock(storedBlockData, decodedDataIndirect);
                        } else {
                            BlockUtils.copyBlock(storedBlockData, 64, decodedDataIndirect);
                        }
                        // Written at the component's block offset and column col, with stride
                        // lineStride.
                        blockTransform.inverseTransform12(decodedDataIndirect, component.getId() & 255, componentOutput, component.getBlockOffset(), col, width, idctTable, idctTableRange, temp);
                    } else if (r < component.getBlocksPerColumn()) {
                        // As in the 8-bit path, a missing block below blocksPerColumn ends the
                        // call without notification.
                        return;
                    }
                }

                //next n lines
                component.setBlockOffset(component.getBlockOffset() + 8);
            }
        }

        // Notification follows only after all components are written.
        notifyRowDecoded(row, targetRow.copy());
    }
}
