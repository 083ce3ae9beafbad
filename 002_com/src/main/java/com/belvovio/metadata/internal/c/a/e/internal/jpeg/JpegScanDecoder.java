package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.FixedMath;
import com.belvovio.metadata.internal.core.imaging.engine.internal.common.JpegConstants;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman.BaseDecoder;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman.ProgressiveScanDecoder;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman.ScanDecoder;
import com.belvovio.metadata.internal.core.imaging.engine.internal.drawing.ColorModel2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.errors.DataException;
import com.belvovio.metadata.internal.core.imaging.engine.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.jpeg.ArrayCopyHelper;
import com.belvovio.metadata.internal.imaging.jpeg.BlockArrays;
import com.belvovio.metadata.internal.imaging.jpeg.BlockCoefficients;
import com.belvovio.metadata.internal.imaging.jpeg.ByteSink;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;
import com.belvovio.metadata.internal.imaging.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.imaging.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.imaging.jpeg.CoefficientCodec;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.DecoderState;
import com.belvovio.metadata.internal.imaging.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.jpeg.JpegMarkerReader;
import com.belvovio.metadata.internal.imaging.jpeg.JpegScanHeader;
import com.belvovio.metadata.internal.imaging.jpeg.QuantTable;
import com.belvovio.metadata.internal.imaging.jpeg.RestartInterval;
import com.belvovio.metadata.internal.core.imaging.engine.internal.layout.ScanLayout;
import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.mime.internal.quantization.JpegComponentTables;
import com.belvovio.metadata.internal.core.imaging.engine.internal.transform.ComponentCodec;
import com.belvovio.metadata.internal.core.imaging.engine.internal.transform.ComponentCodecFactory;
import com.belvovio.metadata.internal.arrays.system.DataEventArgs;
import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.arrays.system.Event2;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.core.imaging.engine.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.imaging.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.engine.system.exceptions.NotSupportedException2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The block grids, caches and handler fields are instance fields that each decodeRange call resets
 * and refills, so one instance serves one decode call at a time.
 */
public class JpegScanDecoder {
    // Instance variables
    private Map<ShortArrayKey, short[]> blockCache = new HashMap<>();
    /**
     * Holds the truncated form of blocks that tryCompress refused; a block found here is flagged
     * as not compressed, which tells the readers to rebuild it with CoefficientCodec.restore
     * instead of decompress.
     */
    private Map<ShortArrayKey, short[]> fallbackBlockCache = new HashMap<>();
    private Dictionary2<Long, short[]> rowCache = new Dictionary2<>();
    private Dictionary2<Long, short[]> pendingRowCache = new Dictionary2<>();
    /**
     * True between reading a start-of-scan header and decoding its entropy data; consumeData
     * throws while it is false, and decodeScan clears it after each consume.
     */
    private boolean scanPending = false;
    /**
     * Shared by every instance and built on first use by getClampTable; startDecoding hands it to
     * the decoder state.
     */
    private static ClampTable clampTable = null;
    private int scanIndex;
    private DecoderState state;
    /**
     * Indexed by frame component position, then by block row relative to the first block row of
     * the requested band, then by block column; slots stay null until a scan decodes that block,
     * and decodeRange drops every grid before a new pass.
     */
    private CoefficientBlock[][][] positiveBlocks;
    /**
     * Same indexing by component, but for block rows outside the requested band, which progressive
     * scans keep because later scans add to their coefficients; rows above the band come first in
     * each grid and rows below it follow.
     */
    private CoefficientBlock[][][] negativeBlocks;
    /**
     * Entropy decoder built by startDecoding: a ProgressiveScanDecoder for progressive frames,
     * otherwise a ScanDecoder, both bound to the current DecoderState.
     */
    private BaseDecoder blockProcessor;
    private JpegComponentTables scanBuffers;
    private long position;
    private ColorModel2 imageSource;
    private ScanLayout scanLayout;

    // Public properties
    public int getScanIndex() {
        return scanIndex;
    }

    public void setScanIndex(int scanIndex) {
        this.scanIndex = scanIndex;
    }

    public DecoderState getState() {
        return this.state;
    }

    public void setState(DecoderState state) {
        this.state = state;
    }

    public BaseDecoder getBlockProcessor() {
        return blockProcessor;
    }

    public void setBlockProcessor(BaseDecoder blockProcessor) {
        this.blockProcessor = blockProcessor;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public ColorModel2 getImageSource() {
        return imageSource;
    }

    public void setImageSource(ColorModel2 imageSource) {
        this.imageSource = imageSource;
    }

    public ScanLayout getScanLayout() {
        return scanLayout;
    }

    public void setScanLayout(ScanLayout scanLayout) {
        this.scanLayout = scanLayout;
    }

    // Lazily created shared clamp table
    public static ClampTable getClampTable() {
        ClampTable table = clampTable;
        if (table == null) {
            table = createClampTable();
            clampTable = table;
        }
        return table;
    }

    // Static utility methods
    public static HuffmanTable[] readHuffmanTables(ByteSink byteSink) {
        List2 tablesList = new List2<>();
        JpegMarkerReader reader = new JpegMarkerReader(byteSink);
        // The loop also ends when the reader runs out of data, so a stream with no end-of-image
        // marker still returns the tables found so far.
        while (reader.hasData()) {
            int[] markerValue = {0};
            reader.readUnsignedShort(markerValue);
            // Only the low byte of the marker word is compared, so a marker word 0xFFC4 is matched
            // as 0xC4.
            byte marker = (byte) markerValue[0];
            if (marker == (byte) 0xD9) { // END_OF_IMAGE
                break;
            }
            if (marker == (byte) 0xD8) { // START_OF_IMAGE
                continue;
            }
            // No length skip follows this branch, so the code relies on HuffmanTable.read
            // consuming the whole segment.
            if (marker == (byte) 0xC4) { // DEFINE_HUFFMAN_TABLES
                tablesList.addRange(SystemArray.asGenericList(HuffmanTable.read(reader)));
                continue;
            }
            // The length field counts its own two bytes, so a segment with length 16 has 14 bytes
            // left to skip.
            int[] segmentLength = {0};
            reader.readUnsignedShort(segmentLength);
            reader.skipInput(segmentLength[0] - 2);
        }
        return (HuffmanTable[]) tablesList.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but collecting the tables of every quantization
     * segment and skipping Huffman segments along with all others.
     */
    public static QuantTable[] readQuantTables(ByteSink reader) {
        JpegMarkerReader markerReader = new JpegMarkerReader(reader);
        List2 tablesList = new List2<>();
        while (markerReader.hasData()) {
            int[] markerValue = {0};
            markerReader.readUnsignedShort(markerValue);
            byte marker = (byte) markerValue[0];
            if (marker == (byte) 0xD9) { // END_OF_IMAGE
                break;
            }
            if (marker == (byte) 0xD8) { // START_OF_IMAGE
                continue;
            }
            // As in the Huffman case, the segment is left to QuantTable.read to consume in full.
            if (marker == (byte) 0xDB) { // DEFINE_QUANTISATION_TABLE
                tablesList.addRange(SystemArray.asGenericList(QuantTable.read(markerReader)));
                continue;
            }
            int[] segmentLength = {0};
            markerReader.readUnsignedShort(segmentLength);
            int length = segmentLength[0];
            markerReader.skipInput(length - 2);
        }
        return (QuantTable[]) tablesList.toArray(new QuantTable[0]);
    }

    /**
     * With skipToScan false, a scan header still sets scanPending but its data is never consumed
     * by this method; the loop runs until end-of-image, until marker 0x01 meets an empty reader,
     * or until an exception.
     */
    public void decodeScan(JpegMarkerReader r, Rectangle2 region, int startRow, int endRow, int totalRows, boolean skipToScan) {
        // Reset scan pending flag
        scanPending = false;
        
        // First setup tables from global tables if available
        if (state.getGlobalTables() != null) {
            // Tables from the state's global set are installed before any marker is read, so
            // tables defined inside this stream with the same id replace them later; masking with
            // 0xff turns the signed id byte into a key in 0..255.
            if (state.getGlobalTables().getHuffmanTables() != null) {
                for (HuffmanTable huffTable : state.getGlobalTables().getHuffmanTables()) {
                    state.getHuffmanTableMap().set_Item(huffTable.tableId & 0xff, huffTable);
                }
            }
            if (state.getGlobalTables().getQuantTables() != null) {
                for (QuantTable quantTable : state.getGlobalTables().getQuantTables()) {
                    state.getQuantTableMap().set_Item(quantTable.tableId & 0xff, quantTable);
                }
            }
        }
        
        // Each pass either decodes one pending scan or handles exactly one marker.
        boolean done = false;
        while (!done) {
            // Check if we need to consume pending data
            if (skipToScan && scanPending) {
                // Entropy-coded data follows a scan header directly, so the pending scan must be
                // decoded before the next marker can be read.
                consumeData(startRow, endRow, totalRows, region.copy());
                scanPending = false;
                continue;
            }
            
            // A case that ends in continue has handled its whole segment; cases that break fall
            // through to the length-based skip below.
            switch (state.getReader().readMarkerCode()) {
                case (byte)0xC0: // BASELINE_DCT
                case (byte)0xC1: // EXTENDED_SEQUENTIAL_DCT
                    // Both sequential frame types are read with the baseline marker code and
                    // marked non-progressive, so they share one decoding path.
                    state.setFrameHeader(FrameHeader.read(state.getReader(), (byte)0xC0));
                    state.setProgressive(false);
                    // Each frame header rebuilds the block processor, sampling maxima, block
                    // counts and grid slots through startDecoding.
                    startDecoding(state);
                    continue;
                    
                case (byte)0xC2: // PROGRESSIVE_DCT
                    state.setFrameHeader(FrameHeader.read(state.getReader(), (byte)0xC2));
                    state.setProgressive(true);
                    startDecoding(state);
                    continue;
                    
                // The interval is stored in the state, where it stays for every later scan until
                // another restart segment replaces it.
                case (byte)0xDD: // DEFINE_RESTART_INTERVAL
                    RestartInterval dri = RestartInterval.read(state.getReader());
                    state.setRestartInterval(dri.getInterval());
                    continue;
                    
                case (byte)0xD8: // START_OF_IMAGE
                    // Skip this marker
                    continue;
                    
                // A define-number-of-lines segment ends decoding with an exception instead of
                // being skipped.
                case (byte)0xDC: // DEFINE_NUMBER_OF_LINES
                    throw new NotSupportedException2("This feature is not supported yet.");
                    
                case (byte)0xDA: // START_OF_SCAN
                    // Read scan header
                    state.setScanHeader(JpegScanHeader.read(state.getReader(), state.getFrameHeader()));
                    // A scan that covers fewer components than the frame marks the state as
                    // multi-scan, and the OR with the earlier flag keeps it set for every later
                    // scan of the stream once any scan has set it.
                    boolean embeddedScan = state.getScanHeader().componentSelectors.length < state.getFrameHeader().getComponents().length || 
                                         state.isMultiScan();
                    
                    // Assign scan blocks
                    getState().setMultiScan(embeddedScan);
                    // Fixes the MCU shape of this scan and resets the block processor before the
                    // data is read on the next pass.
                    assignScanBlocks();
                    // Set last, so the next pass of the loop decodes this scan's data when
                    // skipToScan is true.
                    scanPending = true;
                    continue;
                    
                case (byte)0xC4: // DEFINE_HUFFMAN_TABLES
                    // Process Huffman tables
                    HuffmanTable[] huffTables = HuffmanTable.read(state.getReader());
                    for (HuffmanTable table : huffTables) {
                        state.getHuffmanTableMap().set_Item(table.tableId & 0xff, table);
                    }
                    continue;
                    
                case (byte)0xDB: // DEFINE_QUANTISATION_TABLE
                    // Process quantization tables
                    QuantTable[] quantTables = QuantTable.read(state.getReader());
                    for (QuantTable table : quantTables) {
                        state.getQuantTableMap().set_Item(table.tableId & 0xff, table);
                    }
                    continue;
                    
                // End of image reports the requested row range to the scan end handler; done is
                // set first so the continue leaves the loop.
                case (byte)0xD9: // END_OF_IMAGE
                    done = true;
                    raiseScanEnd(new ScanRangeEventArgs(startRow, endRow));
                    continue;
                    
                // Marker 0x01 ends decoding only when the reader has no more data; otherwise it is
                // handled like an unknown marker, and a length field is read and skipped after it.
                case (byte)0x01: // TEM
                    if (!state.getReader().hasData()) {
                        done = true;
                        continue;
                    }
                    break;
                    
                // An unknown marker is taken to carry a length field and is skipped by it.
                default: // Unknown marker, skip
                    break;
            }
            
            // Skip segment data
            {
                // The two is subtracted because the length includes the length field itself.
                int[] len = new int[] { 0 };
                getState().getReader().readUnsignedShort(len);
                int skipLength = len[0];
                getState().getReader().skipInput(skipLength - 2);
            }
        }
    }
    
    /**
     * Prepares a new frame: stores the state, picks the entropy decoder, derives each component's
     * block geometry, sets 8x8 blocks, installs the clamp table, creates the empty per-component
     * grid slots and builds the scan layout. decodeRange clears the slot arrays made here, so this
     * must have run on the instance before decodeRange is called.
     */
    public void startDecoding(DecoderState state) {
        // Set up decoder state and initialize block processor
        setState(state);
        if (getState().getFrameHeader().isProgressive()) {
            setBlockProcessor(new ProgressiveScanDecoder(getState()));
        } else {
            setBlockProcessor(new ScanDecoder(getState()));
        }
        
        // Determine the maximum sampling factors
        for (ComponentInfo component : getState().getFrameHeader().getComponents()) {
            // Sampling factors are unsigned bytes; anything outside 1..4 is rejected before it
            // reaches the divisions and modulo below, where a zero factor would divide by zero.
            int horizontalSampling = component.getHorizontalSampling() & 0xFF;
            int verticalSampling = component.getVerticalSampling() & 0xFF;
            if (horizontalSampling < 1 || horizontalSampling > 4 || verticalSampling < 1 || verticalSampling > 4) {
                throw new ImageException(StringHelper.empty, new DataException("Corrupted Jpeg component sampling factor definition. Cannot load image."));
            }
            // The maxima are folded into the values already held in the frame header, so they only
            // grow; the examples below assume components sampled 2x2, 1x1 and 1x1, which give
            // maxima of 2 and 2.
            getState().getFrameHeader().setMaxHorizontalSampling(MathHelper.max(component.getHorizontalSampling() & 0xFF, getState().getFrameHeader().getMaxHorizontalSampling()));
            getState().getFrameHeader().setMaxVerticalSampling(MathHelper.max(component.getVerticalSampling() & 0xFF, getState().getFrameHeader().getMaxVerticalSampling()));
        }
        
        // Calculate block sizes for each component
        for (ComponentInfo component : state.getFrameHeader().getComponents()) {
            // widthInBlocks is the ceiling of width * h / (maxH * 8): for a 100 pixel wide frame
            // with maxH 2, a component with h 2 gets ceil(200 / 16) = 13 blocks and one with h 1
            // gets ceil(100 / 16) = 7.
            component.widthInBlocks = FixedMath.divCeil((getState().getFrameHeader().getWidth() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), getState().getFrameHeader().getMaxHorizontalSampling() * 8);
            
            // Height in blocks uses the same formula with vertical factors: a 100 pixel high frame
            // with maxV 2 gives 13 block rows for v 2 and 7 for v 1.
            component.setHeightInBlocks(FixedMath.divCeil((getState().getFrameHeader().getHeight() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), getState().getFrameHeader().getMaxVerticalSampling() * 8));
            
            // Blocks in the last column and the last row
            int paddedBlockCount = component.widthInBlocks % (component.getHorizontalSampling() & 0xFF);
            if (paddedBlockCount == 0) {
                paddedBlockCount = component.getHorizontalSampling() & 0xFF;
            }
            component.setLastColumnWidth(paddedBlockCount);
            
            // Same rule for the last MCU row: 13 block rows with v 2 leave 1 row, which the
            // single-component decoders use to know how many blocks complete the last band row.
            int paddedBlockRows = component.getHeightInBlocks() % (component.getVerticalSampling() & 0xFF);
            if (paddedBlockRows == 0) {
                paddedBlockRows = component.getVerticalSampling() & 0xFF;
            }
            component.setLastRowHeight(paddedBlockRows);
        }
        
        // Set the block dimensions of the frame
        initFrameDimensions();
        reset();
        
        // Initialize clamp table
        state.setClampTable(getClampTable());
        
        // Initialize block storage arrays
        positiveBlocks = new CoefficientBlock[JpegConstants.MAX_COMPONENTS][][];
        // Only the outer per-component arrays are created here; the grids inside stay null until a
        // decoder allocates them for its band, and each slot is addressed by the component's
        // position in the frame, so that position must stay below MAX_COMPONENTS.
        negativeBlocks = new CoefficientBlock[JpegConstants.MAX_COMPONENTS][][];
        
        // Initialize scan layout
        setScanLayout(new ScanLayout(state.getFrameHeader(), getState().getFrameHeader().getComponents(), getState().getFrameHeader().getMaxHorizontalSampling(), state.getFrameHeader().getMaxVerticalSampling()));
    }
    
    /**
     * Writes the MCU shape of the current scan into the frame components and scan header:
     * mcuWidth, mcuHeight and mcuBlocks per component, the number of MCUs per row, and which
     * component owns each block position inside an MCU.
     */
    public void assignScanBlocks() {
        if (getState().getScanHeader().componentSelectors.length == 1) {
            // Single component scan
            int componentIndex = findComponentIndex(getState().getScanHeader().componentSelectors[0]);
            ComponentInfo component = getState().getFrameHeader().getComponents()[componentIndex];
            
            // A scan with one component is not interleaved, so each MCU is a single block and a
            // row of MCUs is the component's own row of blocks, widthInBlocks long.
            component.setMcuWidth(1);
            component.setMcuHeight(1);
            component.setMcuBlocks(1);
            state.setMcusPerRow(component.widthInBlocks);
            
            // The block-to-component table of the scan then holds one entry, the frame position of
            // that component.
            int[] scanComponentsArray = new int[1];
            scanComponentsArray[0] = componentIndex;
            getState().getScanHeader().setComponentIndices(scanComponentsArray);
            getState().getScanHeader().setBlocksInMcu(1);
        } else {
            // Multiple component scan
            state.setMcusPerRow(FixedMath.divCeil(state.getFrameHeader().getWidth() & 0xFFFF, state.getFrameHeader().getMaxHorizontalSampling() * 8));
            // Interleaved scans count MCUs across the frame, ceil(width / (maxH * 8)), e.g. 7 for
            // a 100 pixel wide frame with maxH 2; blocksInMcu starts at zero and then serves as
            // the write cursor for the block table.
            getState().getScanHeader().setBlocksInMcu(0);
            
            for (int i = 0; i < getState().getScanHeader().componentSelectors.length; i++) {
                int componentIndex = findComponentIndex(getState().getScanHeader().componentSelectors[i]);
                ComponentInfo component = getState().getFrameHeader().getComponents()[componentIndex];
                // Each component contributes its full h x v rectangle of blocks to every MCU of an
                // interleaved scan.
                component.setMcuBlocks((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
                component.setMcuWidth(component.getHorizontalSampling() & 0xFF);
                component.setMcuHeight(component.getVerticalSampling() & 0xFF);
                
                int blocksInMcu = component.getMcuBlocks();
                // Appends the component's frame position once per block, in scan order: components
                // sampled 2x2, 1x1 and 1x1 produce the table [0, 0, 0, 0, 1, 2] and a blocksInMcu
                // of 6.
                while (blocksInMcu-- > 0) {
                    int nextPosition = getState().getScanHeader().getBlocksInMcu();
                    // Throws instead of writing past the component index table, whose length comes
                    // from the scan header, when the sampling factors ask for more blocks per MCU
                    // than it holds.
                    if (nextPosition >= getState().getScanHeader().getComponentIndices().length) {
                        throw new ImageException(StringHelper.empty, new DataException("Corrupted Jpeg scan MCU definition. Cannot load image."));
                    }
                    // The cursor is advanced before the write, and its old value is the slot
                    // written.
                    getState().getScanHeader().setBlocksInMcu(nextPosition + 1);
                    getState().getScanHeader().getComponentIndices()[nextPosition] = componentIndex;
                }
            }
        }
        
        // Reset the block processor
        getBlockProcessor().reset();
    }
    
    /**
     * Sets the MCU row count and the step that turns an MCU row into a component block row;
     * consumeData calls it before every decoder so both values match the current scan.
     */
    public void updateStride() {
        // MCU rows are ceil(height / (maxV * 8)), e.g. ceil(100 / 16) = 7 for a 100 pixel high
        // frame with maxV 2.
        getState().setMcuRows(FixedMath.divCeil(getState().getFrameHeader().getHeight() & 0xFFFF, getState().getFrameHeader().getMaxVerticalSampling() * 8));
        
        // Interleaved scans step one MCU row at a time, while a single-component scan uses the
        // component's vertical factor as its step.
        if (state.getScanHeader().componentSelectors.length > 1) {
            state.setMcuRowStep(1);
        } else {
            // componentIndices[0] holds the frame position that assignScanBlocks stored for the
            // scan's only component.
            int componentIndex = state.getScanHeader().getComponentIndices()[0];
            ComponentInfo scanComponent = state.getFrameHeader().getComponents()[componentIndex];
            state.setMcuRowStep(scanComponent.getVerticalSampling() & 0xFF);
        }
    }
    
    /**
     * Decodes the whole stream again from the start and delivers pixel rows for the band of MCU
     * rows startRow..endRow inside region; a row index equal to totalRows is handled as the last
     * row. emitBlocks is attached to the row event only for the duration of this call.
     */
    public void decodeRange(int startRow, int endRow, int totalRows, Rectangle2 region) {
        // Clear all block caches
        blockCache.clear();
        // Both caches are dropped so arrays from an earlier call are not shared with this one, and
        // the grids below are released so each decoder allocates them anew for this band.
        fallbackBlockCache.clear();
        
        // Reset block arrays
        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; i++) {
            positiveBlocks[i] = null;
            negativeBlocks[i] = null;
        }
        
        // Scans must be decoded in stream order, so the reader goes back to the start and
        // decodeScan walks every marker again.
        getState().getReader().reset();
        
        // Connect event handler for row emission
        DataHandler dataHandler = new DataHandler() {
            public void emitBlocks(Object sender, ScanRowEventArgs args) {
                JpegScanDecoder.this.emitBlocks(sender, args);
            }

            @Override
            public void invoke(Object sender, DataEventArgs eventArgs) {
                emitBlocks(sender, (ScanRowEventArgs) eventArgs);
            }
        };
        
        // The row event keeps a single handler, so adding this one replaces any handler already
        // attached.
        scanRowEvent.add(dataHandler);
        
        try {
            // skipToScan is true here, so every scan header read is followed by the decoding of
            // its data on the next pass.
            decodeScan(getState().getReader(), region.copy(), startRow, endRow, totalRows, true);
        } finally {
            // The handler is removed even when decoding throws, so later calls and callers do not
            // receive rows through it.
            scanRowEvent.remove(dataHandler);
        }
    }
    
    // Helper methods
    private int findComponentIndex(int componentId) {
        // Searches the frame components in order for the unsigned id and returns the first
        // matching position; an id that matches no component ends decoding with an exception.
        int componentIndex = 0;
        boolean found = false;
        
        for (int j = 0; j < getState().getFrameHeader().getComponents().length; j++) {
            if ((getState().getFrameHeader().getComponents()[j].getId() & 0xFF) == componentId) {
                componentIndex = j;
                found = true;
                break;
            }
        }
        
        if (!found) {
            throw new ImageException(StringHelper.empty, new DataException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        
        return componentIndex;
    }
    
    /**
     * Builds a 1408-entry byte table read from base offset 256, so entry 256 + x serves input x;
     * entries 0..255, which serve negative inputs, keep Java's zero fill.
     */
    private static ClampTable createClampTable() {
        ClampTable clampTable = new ClampTable();
        byte[] table = new byte[1408];
        int offset = 256;
        
        // Store base offset
        clampTable.setOffset(offset);
        
        // Values 0..255 map to themselves
        for (int i = 0; i <= 255; i++) {
            // Entries 256..511 map inputs 0..255 to themselves.
            table[offset + i] = (byte) i;
        }
        
        // From here the loops address the table relative to 384, so the 0xFF run below fills
        // entries 512..895, for inputs 256..639, and the cleared run covers entries 896..1279, for
        // inputs 640..1023.
        offset += 128;
        
        // Values above 255 saturate to 255
        for (int i = 128; i < 512; i++) {
            table[offset + i] = -1;
        }
        
        // The following range is zeroed
        ArrayHelper.clear(table, offset + 512, 384);

        // The last 128 entries, 1280..1407, hold 0..127 again, so inputs 1024..1151 map to the
        // input minus 1024.
        for (int i = 0; i < 128; i++) {
            table[offset + 896 + i] = (byte) i;
        }
        
        clampTable.setTable(table);
        
        return clampTable;
    }
    
    /**
     * Returns the stored form of a block and reports through isZigZag[0] whether it is the
     * compressed form (true) or the truncated fallback (false); callers store that flag with the
     * block so readers pick decompress or restore. Equal coefficient arrays get the very same
     * returned array, so a returned array must never be changed in place.
     */
    private short[] getCachedBlock(BlockCoefficients coefficients, boolean[] isZigZag) {
        // Starts as true; only the two fallback paths below set it to false.
        isZigZag[0] = true;
        
        // Create a hash key for the coefficient block
        ShortArrayKey key = new ShortArrayKey(coefficients.getCoefficients());
        
        // Check if we have this block in cache
        if (!blockCache.containsKey(key) && !fallbackBlockCache.containsKey(key)) {
            short[][] decodedBlockHolder = new short[][] {null};
            // Success comes back as the return value; on success the holder carries the compressed
            // array.
            boolean success = CoefficientCodec.tryCompress(coefficients.getCoefficients(), decodedBlockHolder);
            short[] decodedBlock = decodedBlockHolder[0];
            
            // On failure, coefficients.length entries are copied into a fresh BLOCK_LENGTH array,
            // which is passed to truncate, and that result goes into the fallback map.
            if (!success) {
                // Store the block in the fallback form
                short[] coefficientCopy = new short[JpegConstants.BLOCK_LENGTH];
                System.arraycopy(coefficients.getCoefficients(), 0, coefficientCopy, 0, coefficients.getCoefficients().length);
                short[] result = CoefficientCodec.truncate(coefficientCopy);
                
                // Store in fallback cache
                fallbackBlockCache.put(key, result);
                isZigZag[0] = false;
                return result;
            }
            
            // Only successful compressions enter this cache, and a key is added only when neither
            // map has it, so a key is in at most one of the two maps.
            blockCache.put(key, decodedBlock);
            return decodedBlock;
        } else {
            // Because a key sits in only one map, checking the main cache first always returns the
            // form that was stored for it.
            if (blockCache.containsKey(key)) {
                return blockCache.get(key);
            } else {
                short[] fallbackBlock = fallbackBlockCache.get(key);
                isZigZag[0] = false;
                return fallbackBlock;
            }
        }
    }
    
    /**
     * Runs the decoder that fits the pending scan: one component or several, baseline or
     * progressive frame.
     */
    private void consumeData(int startRow, int endRow, int totalRows, Rectangle2 region) {
        // Guards against a call with no scan header read since the last consume.
        if (!scanPending) {
            throw new ImageException(StringHelper.empty, new DataException("Cannot consume data. No data to consume."));
        }
        
        // mcuRows and the row step are read by the decoders below, so they are refreshed for the
        // current scan first.
        updateStride();
        
        if (getState().getScanHeader().componentSelectors.length == 1) {
            if (getState().getFrameHeader().isProgressive()) {
                decodeSingleProgressive(startRow, endRow, totalRows, region.copy());
            } else {
                decodeSingleBaseline(startRow, endRow, totalRows, region.copy());
            }
        } else {
            if (getState().getFrameHeader().isProgressive()) {
                decodeInterleavedProgressive(startRow, endRow, totalRows, region.copy());
            } else {
                decodeInterleavedBaseline(startRow, endRow, totalRows, region.copy());
            }
        }
    }
    
    // Core decoding methods
    private void decodeInterleavedBaseline(int startRow, int endRow, int totalRows, Rectangle2 region) {
        // Per scan component, componentIndices holds the frame position, and startRows and endRows
        // hold the first and last component block rows of the band: with startRow 2, endRow 3 and
        // v 2 they are 4 and 3 * 2 + 2 - 1 = 7.
        int[] componentIndices = new int[getState().getScanHeader().componentSelectors.length];
        int[] startRows = new int[getState().getScanHeader().componentSelectors.length];
        int[] endRows = new int[getState().getScanHeader().componentSelectors.length];
        // numRows counts band MCU rows with both ends included: rows 2..3 give 2.
        int numRows = endRow - startRow + 1;
        // totalBlockCount becomes the number of blocks one MCU row holds over all scan components;
        // a band row is complete when its counter reaches it.
        long totalBlockCount = 0;
        
        // One counter per band MCU row, counting the stored blocks of all components for that row.
        long[] processedRowsArrayCount = new long[numRows];
        
        // findComponentIndex throws when a scan selector names no frame component, so a bad header
        // fails before any block is decoded.
        for (int i = 0; i < getState().getScanHeader().componentSelectors.length; i++) {
             int p = findComponentIndex(getState().getScanHeader().componentSelectors[i]);
             componentIndices[i] = p;
             
             ComponentInfo component = state.getFrameHeader().getComponents()[p];
             // The grid is allocated once per component and band and kept across later scans of
             // the same decodeRange; it holds v block rows per band row and h blocks per MCU
             // across, e.g. v 2, a band of 2 and 7 MCUs with h 2 give a 4 x 14 grid.
             if (positiveBlocks[p] == null) {
                 positiveBlocks[p] = BlockArrays.createGrid((component.getVerticalSampling() & 0xFF) * numRows, (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow()); 
             }
             
             // With sampling 2x2, 1x1 and 1x1 and 7 MCUs per row this adds 28, 7 and 7, so
             // totalBlockCount is 42.
             int blocksPerRow = (component.getVerticalSampling() & 0xFF) * (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow();
             totalBlockCount += blocksPerRow;
             
              int blockSize = component.getVerticalSampling() & 0xFF;
              startRows[i] = startRow * (component.getVerticalSampling() & 0xFF);
              endRows[i] = endRow * (component.getVerticalSampling() & 0xFF) + blockSize - 1;
         }
         
         // Every MCU row of the image is decoded, because entropy data can only be read in
         // sequence; blocks outside the band are decoded and then dropped.
         for (int mcuY = 0; mcuY < state.getMcuRows(); mcuY++) {
             for (int mcuX = 0; mcuX < state.getMcusPerRow(); mcuX++) {
                 // The MCU buffer gets fresh empty blocks in the same component order as the
                 // scan's block table, so each position maps to the right component after
                 // decoding.
                 CoefficientBlock2 coefficientBlock2 = new CoefficientBlock2(state.getScanHeader().getBlocksInMcu());
                 
                 int index = 0;
                 for (int i3 = 0; i3 < componentIndices.length; i3++) {
                     int ci = componentIndices[i3];
                     ComponentInfo component = state.getFrameHeader().getComponents()[ci];
                     for (int v = 0; v < component.getMcuHeight(); v++) {
                         for (int h = 0; h < component.getMcuWidth(); h++) {
                             BlockCoefficients zigZagCoefficient = new BlockCoefficients();
                             coefficientBlock2.getBlocks()[index] = zigZagCoefficient;
                             index++;
                         }
                     }
                 }
                 
                 // A false return from the block processor ends this scan at once; blocks already
                 // stored stay in the grids.
                 if (!blockProcessor.decodeMcu(coefficientBlock2)) {
                     return;
                 }
                 
                 index = 0;
                 for (int i6 = 0; i6 < componentIndices.length; i6++) {
                     int ci = componentIndices[i6];
                     ComponentInfo component = state.getFrameHeader().getComponents()[ci];
                     for (int v = 0; v < component.getMcuHeight(); v++) {
                     	for (int h = 0; h < component.getMcuWidth(); h++)  {
                     		// columnIndex holds the component block row and rowIndex the block
                     		// column: with step 1, MCU row 3 and v index 1 of a component sampled
                     		// v 2 give block row 3 * 1 * 2 + 1 = 7.
                     		int columnIndex = mcuY * state.getMcuRowStep() * component.getMcuHeight() + v;
                            int rowIndex = h + mcuX * component.getMcuWidth();
                        	
                            int startRowIndex = startRows[i6];
                            // Blocks outside the band are skipped, but index still advances so
                            // later positions stay aligned with the MCU buffer.
                            if (columnIndex >= startRowIndex && columnIndex <= endRows[i6]) {
                                BlockCoefficients currentCoefficientBlock = new BlockCoefficients();
                                // The coefficients are copied into a new array because
                                // getCachedBlock keeps the array it is given inside its map key,
                                // and that key must not change afterwards.
                                System.arraycopy(coefficientBlock2.getBlocks()[index].getCoefficients(), 0, currentCoefficientBlock.getCoefficients(), 0, currentCoefficientBlock.getCoefficients().length); 
                                
                                CoefficientBlock coefficientBlock = new CoefficientBlock();
                                boolean[] coefficientBlock3 = new boolean[1];
                                // The returned array may be shared with other blocks of equal
                                // coefficients; the compressed flag reported with it is stored on
                                // the block.
                                short[] block = getCachedBlock(currentCoefficientBlock, coefficientBlock3);
                                coefficientBlock.setData(block);
                                coefficientBlock.setCompressed(coefficientBlock3[0]);
                                
                                int startRowIndex2 = startRows[i6];
                                // The grid row is the block row minus the band's first block row,
                                // so block row 5 with startRows 4 goes to grid row 1.
                                positiveBlocks[componentIndices[i6]][columnIndex - startRowIndex2][rowIndex] = coefficientBlock;
                                // The band row is the grid row divided by v: grid rows 2 and 3 of
                                // a v 2 component both count towards band row 1.
                                int currentRowIndex = (columnIndex - startRowIndex2) / (component.getVerticalSampling() & 0xFF);

                                processedRowsArrayCount[currentRowIndex]++;
                                // Each band row receives exactly totalBlockCount blocks in a scan,
                                // so this fires when the row's last block is stored; the counters
                                // are local to this call, so a second scan in the same decodeRange
                                // emits the row again.
                                if (processedRowsArrayCount[currentRowIndex] >= totalBlockCount) {
                                     // actualRow is the MCU row counted from the top of the image,
                                     // not from the band.
                                     int actualRow = columnIndex / (component.getVerticalSampling() & 0xFF);
                                     // lengthh is the pixel height of one MCU row, 16 when maxV is
                                     // 2.
                                     int lengthh = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                                     // prevPointScanY is the MCU row holding the region's top
                                     // edge; that row is cropped to start at the region top.
                                     int prevPointScanY = region.getY() / lengthh;
                                     // Example with lengthh 16 and region top 40: row 2 starts at
                                     // 40 and row 3 at 48.
                                     int startY = actualRow == prevPointScanY ? region.getY() : actualRow * lengthh;
                                     int height = lengthh;
                                     // The last row ends at the region bottom; the top row, when
                                     // not last, ends at its row boundary, so row 2 gets height 3
                                     // * 16 - 40 = 8; other rows keep the full 16, and a row that
                                     // is both first and last spans the region height.
                                     if (actualRow == totalRows) {
                                         height = actualRow == prevPointScanY ? region.getBottom() - region.getY() : region.getBottom() - actualRow * lengthh;
                                     } else if (actualRow == prevPointScanY) {
                                         height = (actualRow + 1) * lengthh - region.getY();
                                     }
                                     
                                     Rectangle2 actualRegion = new Rectangle2(region.getX(), startY, region.getWidth(), height);
                                     // startRows is passed as the per-component lower block row so
                                     // emitBlocks can turn image block rows back into grid rows;
                                     // here its entries follow scan order.
                                     raiseScanRow(new ScanRowEventArgs(actualRow, startRows, actualRow == totalRows, actualRegion.copy()));
                                }
                                index++;
                            } else {
                                index++;
                            }
                        }  
                     }
                 }
             }
         }
     }
     
     // Decodes an interleaved scan of a progressive frame
     private void decodeInterleavedProgressive(int startRow, int endRow, int totalRows, Rectangle2 region) {
        // Same band bookkeeping as decodeInterleavedBaseline, plus the decode bands that place the
        // rows outside the band in negativeBlocks.
        int[] componentIndices = new int[getState().getScanHeader().componentSelectors.length];
        int[] startRows = new int[getState().getScanHeader().componentSelectors.length];
        int[] endRows = new int[getState().getScanHeader().componentSelectors.length];
        int[] startDecodeRows = new int[getState().getScanHeader().componentSelectors.length];
        int[] endDecodeRows = new int[getState().getScanHeader().componentSelectors.length];
        int[] startDecodeRowsStride = new int[getState().getScanHeader().componentSelectors.length];
        int[] endDecodeRowsStride = new int[getState().getScanHeader().componentSelectors.length];
        int numRows = endRow - startRow + 1;
        long totalBlockCount = 0;
        
        long[] processedRowsArrayCount = new long[numRows];
        // frameStartRows holds the first band block row for every frame component, by frame
        // position, and is sent with the row event instead of the scan-ordered startRows.
        int[] frameStartRows = new int[state.getFrameHeader().getComponents().length];
        for (int i = 0; i < frameStartRows.length; i++) {
            frameStartRows[i] = startRow * (state.getFrameHeader().getComponents()[i].getVerticalSampling() & 0xFF);
        }
        
        for (int i = 0; i < getState().getScanHeader().componentSelectors.length; i++) {
            int p = findComponentIndex(getState().getScanHeader().componentSelectors[i]);
            componentIndices[i] = p;
            
            ComponentInfo component = state.getFrameHeader().getComponents()[p];
            if (positiveBlocks[p] == null) {
                positiveBlocks[p] = BlockArrays.createGrid((component.getVerticalSampling() & 0xFF) * numRows, (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow());
            }
            if (negativeBlocks[p] == null) {
                // The outside grid needs v block rows for every MCU row not in the band: v 2, 7
                // MCU rows and a band of 2 give 10 rows, 4 above the band and 6 below it.
                negativeBlocks[p] = BlockArrays.createGrid((component.getVerticalSampling() & 0xFF) * (state.getMcuRows() - numRows), (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow());
            }
            
            int blocksPerRow = (component.getVerticalSampling() & 0xFF) * (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow();
            totalBlockCount += blocksPerRow;
            
            int blockSize = component.getVerticalSampling() & 0xFF;
            startRows[i] = startRow * (component.getVerticalSampling() & 0xFF);
            endRows[i] = endRow * (component.getVerticalSampling() & 0xFF) + blockSize - 1;
            // The decode bands reach one block row past each end of the kept range. Blocks at or
            // below startDecodeRows go to the front part of negativeBlocks, and blocks beyond
            // endRows go after it, shifted by startRows. The two parts therefore share one
            // grid without overlap.
            startDecodeRows[i] = startRows[i] > 0 ? startRows[i] - 1 : startRows[i];
            // Rows above the band are stored from grid row 0, so this offset stays zero.
            startDecodeRowsStride[i] = 0; 
            // Example with startRows 4 and endRows 7: block rows 0..3 land in outside rows 0..3,
            // and block row 8 lands in 8 - 8 + 4 = 4, right after them; when the band already
            // reaches the last block row, endDecodeRows stays equal to endRows.
            endDecodeRows[i] = endRows[i] < totalRows * (component.getVerticalSampling() & 0xFF) + blockSize - 1 ? endRows[i] + 1 : endRows[i];
            endDecodeRowsStride[i] = totalRows * (component.getVerticalSampling() & 0xFF) + blockSize - 1; 
        }
        
        // As in the baseline path every MCU row is walked, here also so that blocks kept outside
        // the band are refined.
        for (int mcuY = 0; mcuY < state.getMcuRows(); mcuY++) {
            for (int mcuX = 0; mcuX < state.getMcusPerRow(); mcuX++) {
                // Progressive scans add to coefficients from earlier scans, so each block of the
                // MCU is first filled with its stored coefficients, or left empty if nothing is
                // stored yet.
                CoefficientBlock2 coefficientBlock2 = new CoefficientBlock2(state.getScanHeader().getBlocksInMcu());
                
                int blockIdx = 0;
                for (int i2 = 0; i2 < componentIndices.length; i2++) {
                    int p = componentIndices[i2];
                    ComponentInfo component = state.getFrameHeader().getComponents()[p];
                    for (int v = 0; v < component.getMcuHeight(); v++) {
                        for (int h = 0; h < component.getMcuWidth(); h++) {
                            int columnIndex = mcuY * state.getMcuRowStep() * component.getMcuHeight() + v;
                            int rowIndex = h + mcuX * component.getMcuWidth();
                            int startRowIndex = startRows[i2];
                            
                             BlockCoefficients currentCoefficientBlock = new BlockCoefficients();
                             if (columnIndex >= startRowIndex && columnIndex <= endRows[i2]) {
                                 // A block flagged compressed is expanded with decompress;
                                 // otherwise it was kept in the truncated fallback form and is
                                 // rebuilt to BLOCK_LENGTH entries with restore.
                                 if (positiveBlocks[componentIndices[i2]][columnIndex - startRowIndex][rowIndex] != null) {
                                     short[] zigZagCoefficients;
                                     if (positiveBlocks[componentIndices[i2]][columnIndex - startRowIndex][rowIndex].isCompressed()) {
                                         short[][] tempHolder = new short[][] { null };
                                         CoefficientCodec.decompress(positiveBlocks[componentIndices[i2]][columnIndex - startRowIndex][rowIndex].getData(), tempHolder);
                                         zigZagCoefficients = tempHolder[0];
                                     } else {
                                         zigZagCoefficients = CoefficientCodec.restore(positiveBlocks[componentIndices[i2]][columnIndex - startRowIndex][rowIndex].getData(), JpegConstants.BLOCK_LENGTH);
                                     }
                                     currentCoefficientBlock.setCoefficients(zigZagCoefficients);
                                 }
                             } else {
                                // Rows at or above startDecodeRows read from the front part of the
                                // outside grid, and rows past the band from the part after it,
                                // using the mapping shown above.
                                int rowIndexForNegativeBlock = columnIndex <= startDecodeRows[i2] ? startDecodeRowsStride[i2] : endDecodeRows[i2];
                                int rowIndex2;
                                if (columnIndex <= startDecodeRows[i2]) {
                                    rowIndex2 = columnIndex - rowIndexForNegativeBlock;
                                } else {
                                    rowIndex2 = columnIndex - rowIndexForNegativeBlock + startRows[i2];
                                }
                                
                                // An empty outside slot leaves the block empty, as happens in the
                                // first scan that reaches it.
                                if (negativeBlocks[componentIndices[i2]][rowIndex2][rowIndex] != null) {
                                     short[] zigZagCoefficients;
                                     if (negativeBlocks[componentIndices[i2]][rowIndex2][rowIndex].isCompressed()) {
                                         short[][] tempHolder = new short[][] { null };
                                         CoefficientCodec.decompress(negativeBlocks[componentIndices[i2]][rowIndex2][rowIndex].getData(), tempHolder);
                                         zigZagCoefficients = tempHolder[0];
                                     } else {
                                         zigZagCoefficients = CoefficientCodec.restore(negativeBlocks[componentIndices[i2]][rowIndex2][rowIndex].getData(), JpegConstants.BLOCK_LENGTH);
                                     }
                                     currentCoefficientBlock.setCoefficients(zigZagCoefficients);
                                 }
                             }
                            
                            // Every slot of the MCU buffer is filled, even for blocks with nothing
                            // stored, so the block processor always sees blocks in table order.
                            coefficientBlock2.getBlocks()[blockIdx] = currentCoefficientBlock;
                            blockIdx++;
                        }
                    }
                }
                
                // A false return stops the scan, and the blocks of this MCU are not stored back.
                if (!blockProcessor.decodeMcu(coefficientBlock2)) {
                    return;
                }
                
                blockIdx = 0;
                for (int i6 = 0; i6 < componentIndices.length; i6++) {
                    int p = componentIndices[i6];
                    ComponentInfo component = state.getFrameHeader().getComponents()[p];
                    for (int v = 0; v < component.getMcuHeight(); v++) {
                        for (int h = 0; h < component.getMcuWidth(); h++) {
                            int columnIndex = mcuY * state.getMcuRowStep() * component.getMcuHeight() + v;
                            int rowIndex = h + mcuX * component.getMcuWidth();
                            int startRowIndex = startRows[i6];
                            
                            // Unlike the baseline path, every block is stored after decoding,
                            // inside or outside the band, because a later progressive scan may
                            // refine it.
                            BlockCoefficients currentCoefficientBlock = new BlockCoefficients();
                            System.arraycopy(coefficientBlock2.getBlocks()[blockIdx].getCoefficients(), 0, currentCoefficientBlock.getCoefficients(), 0, currentCoefficientBlock.getCoefficients().length);
                            
                            CoefficientBlock coefficientBlock = new CoefficientBlock();
                            boolean[] coefficientBlock3 = new boolean[1];
                            short[] block = getCachedBlock(currentCoefficientBlock, coefficientBlock3);
                            coefficientBlock.setData(block);
                            coefficientBlock.setCompressed(coefficientBlock3[0]);
                            
                            // Only blocks inside the band count towards completing a band row and
                            // can trigger the row event.
                            if (columnIndex >= startRowIndex && columnIndex <= endRows[i6]) {
                                positiveBlocks[componentIndices[i6]][columnIndex - startRowIndex][rowIndex] = coefficientBlock;
                                int currentRowIndex = (columnIndex - startRowIndex) / (component.getVerticalSampling() & 0xFF);
                                processedRowsArrayCount[currentRowIndex]++;
                                
                                // Same completion test and region cropping as
                                // decodeInterleavedBaseline.
                                if (processedRowsArrayCount[currentRowIndex] >= totalBlockCount) {
                                    int actualRow = columnIndex / (component.getVerticalSampling() & 0xFF);
                                    int lengthh = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                                    int prevPointScanY = region.getY() / lengthh;
                                    
                                    int scanningY = actualRow == prevPointScanY ? region.getY() : actualRow * lengthh;
                                    int scanningHeight = lengthh;
                                    
                                    if (actualRow == totalRows) {
                                        scanningHeight = actualRow == prevPointScanY ? region.getBottom() - region.getY() : region.getBottom() - actualRow * lengthh;
                                    } else if (actualRow == prevPointScanY) {
                                        scanningHeight = (actualRow + 1) * lengthh - region.getY();
                                    }
                                    
                                    Rectangle2 actualRegion = new Rectangle2(region.getX(), scanningY, region.getWidth(), scanningHeight);
                                    // The frame-ordered start rows are sent here, so emitBlocks
                                    // can index them by frame position.
                                    raiseScanRow(new ScanRowEventArgs(actualRow, frameStartRows, actualRow == totalRows, actualRegion.copy()));
                                }
                                blockIdx++;
                            } else {
                                 // Negative blocks stored in their own section of the buffer
                                 int rowIndexForNegativeBlock = columnIndex <= startDecodeRows[i6] ? startDecodeRowsStride[i6] : endDecodeRows[i6];
                                 int rowIndex2;
                                 if (columnIndex <= startDecodeRows[i6]) {
                                     rowIndex2 = columnIndex - rowIndexForNegativeBlock;
                                 } else {
                                     rowIndex2 = columnIndex - rowIndexForNegativeBlock + startRows[i6];
                                 }
                                 
                                 // The refined outside block goes back to the same outside grid
                                 // row it was read from, so the next scan finds it there.
                                 negativeBlocks[componentIndices[i6]][rowIndex2][rowIndex] = coefficientBlock;
                                 blockIdx++;
                             }
                         }
                     }
                 }
             }
         }
     }
    
    /**
     * Decodes a non-interleaved baseline scan: each MCU is one block of the scan's component, read
     * row by row over that component's block grid, with band blocks stored and counted as in the
     * interleaved path.
     */
    private void decodeSingleBaseline(int startRow, int endRow, int totalRows, Rectangle2 region) {
        // startRows gets an entry for every frame component so the row event carries one lower row
        // per component; index ends equal to compID, since the loop sets it at the matching
        // position.
        int[] componentIndices = new int[getState().getFrameHeader().getComponents().length];
        int[] startRows = new int[getState().getFrameHeader().getComponents().length];
        // compID is the frame position that assignScanBlocks stored for the scan's only component.
        int compID = state.getScanHeader().getComponentIndices()[0];
        int index = 0;
        
        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            componentIndices[i] = i;
            if (i == compID) {
                index = i;
            }
            startRows[i] = startRow * (state.getFrameHeader().getComponents()[componentIndices[i]].getVerticalSampling() & 0xFF);
        }
        
        int numRows = endRow - startRow + 1;
         
         long[] processedRowsArrayCount = new long[numRows];
         // singleBlockRowCount holds how many blocks complete each band row for this one
         // component.
         long[] singleBlockRowCount = new long[numRows];
         
         ComponentInfo component = state.getFrameHeader().getComponents()[compID];
         for (int r = startRow; r <= endRow; r++) {
         	// The row equal to totalRows is treated as the last and may hold fewer block rows:
         	// with 13 block rows and v 2 its lastRowHeight is 1, so it completes after
         	// widthInBlocks blocks instead of 2 * widthInBlocks.
         	singleBlockRowCount[r - startRow] = (r == totalRows) ? (long)(component.getLastRowHeight() * component.widthInBlocks) : (long)((component.getVerticalSampling() & 0xFF) *  component.widthInBlocks);
         }
         
         // The grid width uses mcusPerRow, which assignScanBlocks set to widthInBlocks for a
         // single-component scan.
         if (positiveBlocks[compID] == null) {
            positiveBlocks[compID] = BlockArrays.createGrid((component.getVerticalSampling() & 0xFF) * numRows, (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow()); 
         }
         int blockSize = component.getVerticalSampling() & 0xFF;
         // Recomputes the start row the loop above already stored for compID.
         startRows[index] = startRow * (component.getVerticalSampling() & 0xFF);
         // endRows is the last component block row of the band, e.g. 3 * 2 + 2 - 1 = 7 for endRow
         // 3 and v 2.
         int endRows = endRow * (component.getVerticalSampling() & 0xFF) + blockSize - 1;

         // The loop visits the component's heightInBlocks x widthInBlocks blocks, one block per
         // MCU, in row order, rather than the padded MCU grid.
         for (int v = 0; v < component.getHeightInBlocks(); v++) {
         	for (int h = 0; h < component.widthInBlocks; h++) {
         		CoefficientBlock2 coefficientBlock2 = new CoefficientBlock2(1);
         		int columnIndex = v;
         		int rowIndex = h;
         		int startRowIndex = startRows[index];
         		
                BlockCoefficients zigZagCoefficient = new BlockCoefficients();
                coefficientBlock2.getBlocks()[0] = zigZagCoefficient;
                
                // Every block is decoded, inside the band or not, since the data is read in
                // sequence.
                blockProcessor.decodeMcu(coefficientBlock2);
                
                // Only band blocks are stored; in a baseline frame each block is complete after
                // one scan, so the others are dropped.
                if (columnIndex >= startRowIndex && columnIndex <= endRows) {
	                    BlockCoefficients currentCoefficientBlock = new BlockCoefficients();
	                    // Copied for the same reason as in the interleaved path: the cache keeps
	                    // the given array inside its key.
	                    System.arraycopy(coefficientBlock2.getBlocks()[0].getCoefficients(), 0, currentCoefficientBlock.getCoefficients(), 0, currentCoefficientBlock.getCoefficients().length); 
	                    
	                    CoefficientBlock coefficientBlock = new CoefficientBlock();
	                    boolean[] coefficientBlock3 = new boolean[1];
	                    short[] block = getCachedBlock(currentCoefficientBlock, coefficientBlock3);
	                    coefficientBlock.setData(block);
	                    coefficientBlock.setCompressed(coefficientBlock3[0]);
	                    
		                positiveBlocks[compID][columnIndex - startRows[index]][rowIndex] = coefficientBlock;
                        
                        int currentRowIndex = (columnIndex - startRows[index]) / (component.getVerticalSampling() & 0xFF);
                        processedRowsArrayCount[currentRowIndex]++ ;
                                 
                        // The row is complete when its counter reaches this component's count for
                        // the row, taken from singleBlockRowCount rather than from a sum over
                        // components.
                        if (processedRowsArrayCount[currentRowIndex] >= singleBlockRowCount[currentRowIndex]) {
                        	int row = columnIndex / (component.getVerticalSampling() & 0xFF);
                        	
                        	int lengthh = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                        	int prevPointScanY = region.getY() / lengthh;
                        	
                        	int scanningY = (row == prevPointScanY) ? region.getY() : row * lengthh;
                        	int scanningHeight = lengthh;
                        	// The row region is cropped to the requested region exactly as in the
                        	// interleaved decoders.
                        	if (row == totalRows) {
                        		scanningHeight = (row == prevPointScanY) ? region.getBottom() - region.getY() : region.getBottom() - row * lengthh;
                        	}
                        	else if (row == prevPointScanY) {
                        		scanningHeight = (row + 1) * lengthh - region.getY();
                        	}
	                        
						    Rectangle2 actualRegion = new Rectangle2(region.getX(), scanningY, region.getWidth(), scanningHeight);
						    
						    // The row index and last-row flag are computed again from columnIndex
						    // and equal row and row == totalRows above.
						    raiseScanRow(new ScanRowEventArgs((columnIndex / (component.getVerticalSampling() & 0xFF)), startRows, ((columnIndex / (component.getVerticalSampling() & 0xFF)) == totalRows), actualRegion.copy()));
						}  
                        
               }
           }
        }
    }
    
    /**
     * Progressive counterpart of decodeSingleBaseline: each block is loaded with its stored
     * coefficients, decoded, and stored back, inside the band to positiveBlocks and outside it to
     * negativeBlocks.
     */
    private void decodeSingleProgressive(int startRow, int endRow, int totalRows, Rectangle2 region) {
        int[] componentIndices = new int[getState().getFrameHeader().getComponents().length];
        int[] startRows = new int[getState().getFrameHeader().getComponents().length];
        int compID = state.getScanHeader().getComponentIndices()[0];
        int index = 0;
        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
             componentIndices[i] = i;
             if (i == compID) {
                 index = i;
             }
             startRows[i] = startRow * (state.getFrameHeader().getComponents()[componentIndices[i]].getVerticalSampling() & 0xFF);
         }
        
        int numRows = endRow - startRow + 1;
         
         long[] processedRowsArrayCount = new long[numRows];
         long[] singleBlockRowCount = new long[numRows];
         
         ComponentInfo component = state.getFrameHeader().getComponents()[compID];
         for (int r = startRow; r <= endRow; r++) {
         	singleBlockRowCount[r - startRow] = (r == totalRows) ? (long)(component.getLastRowHeight() * component.widthInBlocks) : (long)((component.getVerticalSampling() & 0xFF) *  component.widthInBlocks);
         }
         
         if (positiveBlocks[compID] == null) {
            positiveBlocks[compID] = BlockArrays.createGrid((component.getVerticalSampling() & 0xFF) * numRows, (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow()); 
         }
         if (negativeBlocks[compID] == null) {
            // The outside grid is sized from totalRows + 1 MCU rows, totalRows being the last row
            // index: with totalRows 6, a band of 2 and v 2 it has 10 rows.
            negativeBlocks[compID] = BlockArrays.createGrid((component.getVerticalSampling() & 0xFF) * (totalRows + 1 - numRows), (component.getHorizontalSampling() & 0xFF) * state.getMcusPerRow()); 
         }
         int blockSize = (component.getVerticalSampling() & 0xFF);
         startRows[index] = startRow * (component.getVerticalSampling() & 0xFF);
         int endRows = endRow * (component.getVerticalSampling() & 0xFF) + blockSize - 1;
         int startDecodeRowsStride = 0;
         // Same decode bands as decodeInterleavedProgressive, kept in local values for the one
         // component.
         int startDecodeRows = startRows[index] > 0 ? startRows[index] - 1 : startRows[index];
         
         int endDecodeRows = endRows < totalRows * (component.getVerticalSampling() & 0xFF) + blockSize - 1 ? endRows + 1 : endRows;
         int endDecodeRowsStride = totalRows * (component.getVerticalSampling() & 0xFF) + blockSize - 1;

         for (int v = 0; v < component.getHeightInBlocks(); v++) {
         	for (int h = 0; h < component.widthInBlocks; h++) {
         		CoefficientBlock2 coefficientBlock2 = new CoefficientBlock2(1);
         		int columnIndex = v;
         		int rowIndex = h;
         		int startRowIndex = startRows[index];
         		
         		BlockCoefficients currentCoefficientBlock = new BlockCoefficients();
                // Reading uses the same band test and outside mapping as the write at the end of
                // the loop body, so each block is read back from where the previous scan left it.
                if (columnIndex >= startRowIndex && columnIndex <= endRows) {
                    if (positiveBlocks[compID][columnIndex - startRows[index]][rowIndex] != null) {
                        short[] zigZagCoefficients;
                        if (positiveBlocks[compID][columnIndex - startRows[index]][rowIndex].isCompressed()) {
                            short[][] zigZagCoefficients_ = new short[][] { null };
                            CoefficientCodec.decompress(positiveBlocks[compID][columnIndex - startRows[index]][rowIndex].getData(), zigZagCoefficients_);
                            zigZagCoefficients = zigZagCoefficients_[0];
                        } else {
                            zigZagCoefficients = CoefficientCodec.restore(positiveBlocks[compID][columnIndex - startRows[index]][rowIndex].getData(), JpegConstants.BLOCK_LENGTH);
                        }
                        currentCoefficientBlock.setCoefficients(zigZagCoefficients);
                    }
                } else {
           			int rowIndexForNegativeBlock;
	                if (columnIndex <= startDecodeRows)
	                	rowIndexForNegativeBlock = startDecodeRowsStride;
	                else 
	                	rowIndexForNegativeBlock = endDecodeRows;
	                
           			int rowIndex2;
	                if (columnIndex <= startDecodeRows)
	                    rowIndex2 = columnIndex - rowIndexForNegativeBlock; 
	                else
                    	rowIndex2 = columnIndex - rowIndexForNegativeBlock + startRows[index];
                         
					if (negativeBlocks[compID][rowIndex2][rowIndex] != null) {
	                	short[] zigZagCoefficients;
	                	
	                	if (negativeBlocks[compID][rowIndex2][rowIndex].isCompressed()) {
	                		short[][]  zigZagCoefficients_ = new short[][] { null };
	                		
	                		CoefficientCodec.decompress(negativeBlocks[compID][rowIndex2][rowIndex].getData(), zigZagCoefficients_);
	                		zigZagCoefficients = zigZagCoefficients_[0];
	                	}
	                	else {
	                		zigZagCoefficients = CoefficientCodec.restore(negativeBlocks[compID][rowIndex2][rowIndex].getData(), JpegConstants.BLOCK_LENGTH);
	                	}
	                	currentCoefficientBlock.setCoefficients(zigZagCoefficients);
					} 
                }
                
                // The buffer handed to the processor holds the prior coefficients, or an empty
                // block in the first scan that reaches this position.
                BlockCoefficients zigZagCoefficient = currentCoefficientBlock;
                coefficientBlock2.getBlocks()[0] = zigZagCoefficient;
                
                blockProcessor.decodeMcu(coefficientBlock2);
                
                currentCoefficientBlock = new BlockCoefficients();
                // Copied so the cache key owns an array that no later decode writes to.
                System.arraycopy(coefficientBlock2.getBlocks()[0].getCoefficients(), 0, currentCoefficientBlock.getCoefficients(), 0, currentCoefficientBlock.getCoefficients().length); 
                
                CoefficientBlock coefficientBlock = new CoefficientBlock();
                boolean[] coefficientBlock3 = new boolean[1];
                short[] block = getCachedBlock(currentCoefficientBlock, coefficientBlock3);
                coefficientBlock.setData(block);
                coefficientBlock.setCompressed(coefficientBlock3[0]);
                
                // The band test is repeated with the same bounds to choose where the refined block
                // is stored.
                if (columnIndex >= startRows[index] && columnIndex <= endRows) {
		                positiveBlocks[compID][columnIndex - startRows[index]][rowIndex] = coefficientBlock;
                        
                        int currentRowIndex = (columnIndex - startRows[index]) / (component.getVerticalSampling() & 0xFF);
                        processedRowsArrayCount[currentRowIndex]++ ;
                                 
                        // Same completion test and region cropping as decodeSingleBaseline.
                        if (processedRowsArrayCount[currentRowIndex] >= singleBlockRowCount[currentRowIndex])
                        {
                        	
                        	int row = columnIndex / (component.getVerticalSampling() & 0xFF);
                        	
                        	int lengthh = 8 * getState().getFrameHeader().getMaxVerticalSampling();
                        	int prevPointScanY = region.getY() / lengthh;
                        	
                        	int scanningY = (row == prevPointScanY) ? region.getY() : row * lengthh;
                        	int scanningHeight = lengthh;
                        	if (row == totalRows) {
                        		scanningHeight = (row == prevPointScanY) ? region.getBottom() - region.getY() : region.getBottom() - row * lengthh;
                        	}
                        	else if (row == prevPointScanY) {
                        		scanningHeight = (row + 1) * lengthh - region.getY();
                        	}
	                        
						    Rectangle2 actualRegion = new Rectangle2(region.getX(), scanningY, region.getWidth(), scanningHeight);
						    raiseScanRow(new ScanRowEventArgs((columnIndex / (component.getVerticalSampling() & 0xFF)), startRows, ((columnIndex / (component.getVerticalSampling() & 0xFF)) == totalRows), actualRegion.copy()));
						}
                 
           		}
           		else
           		{
           			// Outside blocks go to the grid row given by the decode-band mapping: rows
           			// above the band by their own block row, rows below it offset by endDecodeRows
           			// minus startRows.
           			int rowIndexForNegativeBlock = columnIndex <= startDecodeRows ? startDecodeRowsStride : endDecodeRows;
           			int rowIndex2 = columnIndex <= startDecodeRows ? columnIndex - rowIndexForNegativeBlock : columnIndex - rowIndexForNegativeBlock + startRows[index];
           			negativeBlocks[compID][rowIndex2][rowIndex] = coefficientBlock;
                }
            }
    	}
    }
    
    /**
     * Handles one completed MCU row: for every frame component it rebuilds each stored block of
     * that row into coefficients, decodes it with the component's codec and writes the pixels into
     * that component's byte buffer, then raises the block data event with the buffers, the row's
     * region and its row index.
     */
    private void emitBlocks(Object sender, ScanRowEventArgs e) {
        scanBuffers = new JpegComponentTables(getState());
        
        // Slots past the frame's component count stay null.
        byte[][] blocks = new byte[JpegConstants.MAX_COMPONENTS][];
        // Each buffer is widthInBytes wide, from FixedMath.roundUp of the frame width with the MCU
        // pixel width 8 * maxH, and one MCU row high, 8 * maxV lines.
        int widthInBytes = FixedMath.roundUp(getState().getFrameHeader().getWidth() & 0xFFFF, 8 * getState().getFrameHeader().getMaxHorizontalSampling());
        int numRowsInBytes = 8 * getState().getFrameHeader().getMaxVerticalSampling();
        // Buffers have the same size for every component, so a component with smaller sampling
        // fills only the top-left part of its buffer.
        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            blocks[i] = new byte[widthInBytes * numRowsInBytes];
        }
        
        // Decode blocks into the component pixel buffers
        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            // Ends without raising the event when the row event carries fewer lower rows than the
            // frame has components.
            if (i >= e.getLowerRows().length) {
                return;
            }
            
            ComponentInfo compInfo = getState().getFrameHeader().getComponents()[i];
            // A codec is created for each component on every emitted row.
            ComponentCodec codec = ComponentCodecFactory.create(state, compInfo);
            
            int slength = compInfo.getVerticalSampling() & 0xFF;
            // actualRow is the component's first block row in this MCU row, row times v;
            // subtracting the component's lower row gives the grid row, so MCU row 3, v 2 and
            // lower row 4 give grid rows 2 and 3.
            int actualRow = e.getRow() * (compInfo.getVerticalSampling() & 0xFF);
            
            for (int v = 0; v < slength; v++) {
                int columnIndex = actualRow + v - e.getLowerRows()[i];
                // The last MCU row can hold fewer block rows than v, and rows past the component's
                // height are left as zero bytes.
                if (actualRow + v >= compInfo.getHeightInBlocks()) {
                      break;
                }

                for (int h = 0; h < compInfo.widthInBlocks; h++) {
                     // A missing grid, grid row or block ends the call without raising the event,
                     // so no buffers are delivered for a row that lacks any block.
                     if (positiveBlocks[i] == null || positiveBlocks[i][columnIndex] == null || positiveBlocks[i][columnIndex][h] == null) {
                         return;
                     }
                     
                     short[] zigZagCoefficients;
                     // The stored flag picks the expansion: compressed blocks go through
                     // decompress, fallback blocks through restore to BLOCK_LENGTH entries.
                     if (positiveBlocks[i][columnIndex][h].isCompressed()) {
                         short[][] temp = { null };
                         CoefficientCodec.decompress(positiveBlocks[i][columnIndex][h].getData(), temp);
                         zigZagCoefficients = temp[0];
                     } else {
                         zigZagCoefficients = CoefficientCodec.restore(positiveBlocks[i][columnIndex][h].getData(), JpegConstants.BLOCK_LENGTH);
                     }
                     
                     // The component codec from ComponentCodecFactory decodes the coefficients,
                     // and toByteRows gives the result as rows of bytes.
                     byte[][] pixels = BlockArrays.toByteRows(codec.decode(zigZagCoefficients, compInfo.getId() & 0xFF));
                     // The block at column h and block row v of this MCU row goes to pixel offset
                     // 8h, 8v, so its row j starts at widthInBytes * (yy + j) + xx.
                     int xx = 8 * h;
                     int yy = 8 * v;
                     
                     for (int j = 0; j < pixels.length; j++) {
                         ArrayCopyHelper.copy(pixels[j], 0, blocks[i], widthInBytes * (yy + j) + xx, pixels[j].length);
                     }
                }
            }
        }
        
        // The buffer array is passed to the event as it is.
        raiseBlockData(new BlockDataEventArgs(blocks, e.getRegion().copy(), e.getRow()));
    }
    
    /**
     * Reads the single handler field once into a local and invokes it only when one is attached;
     * raiseScanEnd and raiseScanRow follow the same pattern with their own fields.
     */
    private void raiseBlockData(BlockDataEventArgs blockDataEventArgs) {
        DataHandler handler = comBlockDataHandler;
        if (handler != null) {
            handler.invoke(this, blockDataEventArgs);
        }
    }
    
    private void raiseScanEnd(ScanRangeEventArgs args) {
        DataHandler handler = scanEndHandler;
        if (handler != null) {
            handler.invoke(this, args);
        }
    }
    
    private void raiseScanRow(ScanRowEventArgs args) {
        DataHandler handler = scanRowHandler;
        if (handler != null) {
            handler.invoke(this, args);
        }
    }
    
    private void initFrameDimensions() {
        FrameHeader frameHeader = getState().getFrameHeader();
        // No scaling is applied: the scaled size is the frame size read as unsigned 16-bit values.
        frameHeader.scaledWidth = getState().getFrameHeader().getWidth() & 0xFFFF;
        frameHeader.scaledHeight = getState().getFrameHeader().getHeight() & 0xFFFF;
        frameHeader.blockWidth = 8;
        frameHeader.blockHeight = 8;
        
        for (ComponentInfo comp : state.getFrameHeader().getComponents()) {
            comp.blockWidth = frameHeader.blockWidth;
            comp.blockHeight = frameHeader.blockHeight;
        }
    }
    
    private void reset() {
    }
    
    // Key for maps of coefficient arrays
    private static class ShortArrayKey {
        /**
         * Holds the caller's array, not a copy, so the hash computed at construction stays valid
         * only while that array is unchanged.
         */
        private short[] values;
        private final int hash;

        public ShortArrayKey(short[] values) {
            this.values = values;
            // The hash is computed once, so a key must be built only after its array holds its
            // final values.
            this.hash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ShortArrayKey that = (ShortArrayKey) o;
            // Equality compares contents element by element, so two distinct arrays with the same
            // coefficients are the same key.
            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
    
    // Events
    private final Event2<DataHandler<ScanRowEventArgs>> scanRowEvent = new FirstEventForwarder(this); DataHandler<ScanRowEventArgs> scanRowHandler;
    
    /**
     * Like scanRowEvent, each event keeps one handler in the field beside it: onAdd replaces the
     * field and onRemove clears it only if it still holds the removed handler.
     */
    public final Event2<DataHandler<BlockDataEventArgs>> blockDataEvent = new SecondEventForwarder(this); DataHandler<BlockDataEventArgs> comBlockDataHandler;
    
    public final Event2<DataHandler<ScanRangeEventArgs>> scanEndEvent = new ThirdEventForwarder(this); DataHandler<ScanRangeEventArgs> scanEndHandler;
    
    // Helper classes
    static class ScanRowEventArgs extends DataEventArgs {
        /**
         * row is the image MCU row that completed, and lowerRows holds each component's first band
         * block row, which emitBlocks subtracts to find grid rows.
         */
        private int row;
        private int[] lowerRows;
        private boolean lastRow;
        private Rectangle2 region = new Rectangle2();
        
        /**
         * Copies the start rows into a new array and rebuilds the region from its coordinates, so
         * later changes to the caller's array do not reach the event; null start rows throw
         * ArgumentNullException.
         */
        public ScanRowEventArgs(int actualRow, int[] startRows, boolean eol, Rectangle2 r) {
            if (startRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            setRow(actualRow);
            setLowerRows(new int[startRows.length]);
            System.arraycopy(startRows, 0, getLowerRows(), 0, startRows.length);
            setLastRow(eol);
            setRegion(new Rectangle2(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        }
        
        public int getRow() {
            return row;
        }
        
        private void setRow(int row) {
            this.row = row;
        }
        
        public int[] getLowerRows() {
            return lowerRows;
        }
        
        private void setLowerRows(int[] val) {
            lowerRows = val;
        }
        
        private void setLastRow(boolean val) {
            this.lastRow = val;
        }
        
        public Rectangle2 getRegion () {
            return region.copy();
        }
        
        private void setRegion(Rectangle2 v) {
            region = v.copy();
        }
    }
    
    /**
     * Payload for one MCU row: one byte buffer per frame component, the cropped region of the row
     * and its MCU row index.
     */
    public static class BlockDataEventArgs extends DataEventArgs {
        private byte[][] blocks;
        private Rectangle2 region = new Rectangle2();
        private int index;
        
        /**
         * The block buffers are kept by reference, while the region is rebuilt from its
         * coordinates.
         */
        public BlockDataEventArgs(byte[][] blocks, Rectangle2 region, int index) {
            setBlocks(blocks);
            setRegion(new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
            setIndex(index);
        }
        
        /**
         * Returns the array the event holds, not a copy.
         */
        public byte[][] getBlocks() {
            return blocks;
        }
        
        private void setBlocks(byte[][] val) {
            this.blocks = val;
        }
        
        public Rectangle2 getRegion() {
            return region.copy();
        }
        
        private void setRegion(Rectangle2 region) {
            this.region = region.copy();
        }
        
        public int getIndex() {
            return index;
        }
        
        private void setIndex(int value) {
            this.index = value;
        }
    }
    
    /**
     * Carries the requested start and end MCU rows of a decode call to the scan end handler.
     */
    public static class ScanRangeEventArgs extends DataEventArgs {
        private int startRow;
        private int endRow;
        
        public ScanRangeEventArgs(int startRow, int endRow) {
            setStartRow(startRow);
            setEndRow(endRow);
        }
        
        private void setStartRow(int value) {
            startRow = value;
        }
        
        public int getEndRow() {
            return endRow;
        }
        
        private void setEndRow(int value) {
            endRow = value;
        }
    }

    /**
     * Connects the row event to the owner's scanRowHandler field; the other two forwarders do the
     * same for the block data and scan end handler fields.
     */
    private class FirstEventForwarder extends Event2<DataHandler<JpegScanDecoder.ScanRowEventArgs>> { 
    
        private JpegScanDecoder owner;
    
        FirstEventForwarder(JpegScanDecoder owner) { this.owner = owner; } 
    
    	/**
    	 * Adding a handler replaces the field, so only the most recently added handler receives
    	 * rows.
    	 */
    	protected void onAdd(DataHandler<JpegScanDecoder.ScanRowEventArgs> value) { owner.scanRowHandler = value; } 
    
    	/**
    	 * Clears the field only if it still holds this handler, so removing a handler that was
    	 * already replaced leaves the newer one in place.
    	 */
    	protected void onRemove(DataHandler<JpegScanDecoder.ScanRowEventArgs> value) {
    	    if (owner.scanRowHandler == value) {
    	        owner.scanRowHandler = null;
    	    }
    	} 
    } 
    
    private class SecondEventForwarder extends Event2<DataHandler<JpegScanDecoder.BlockDataEventArgs>> { 
    
        private JpegScanDecoder owner;
    
        SecondEventForwarder(JpegScanDecoder owner) { this.owner = owner; } 
    
    	protected void onAdd(DataHandler<JpegScanDecoder.BlockDataEventArgs> value) { owner.comBlockDataHandler = value; } 
    
    	protected void onRemove(DataHandler<JpegScanDecoder.BlockDataEventArgs> value) {
    	    if (owner.comBlockDataHandler == value) {
    	        owner.comBlockDataHandler = null;
    	    }
    	} 
    } 
    
    private class ThirdEventForwarder extends Event2<DataHandler<JpegScanDecoder.ScanRangeEventArgs>> { 
    
        private JpegScanDecoder owner;
    
        ThirdEventForwarder(JpegScanDecoder owner) { this.owner = owner; } 
        protected void onAdd(DataHandler<JpegScanDecoder.ScanRangeEventArgs> value) { owner.scanEndHandler = value; } 
        protected void onRemove(DataHandler<JpegScanDecoder.ScanRangeEventArgs> value) {
            if (owner.scanEndHandler == value) {
                owner.scanEndHandler = null;
            }
        } 
    } 
}
