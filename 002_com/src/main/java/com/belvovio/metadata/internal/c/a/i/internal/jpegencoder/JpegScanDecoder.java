/*
 * Decodes JPEG entropy-coded scans into per-component grids of coefficient blocks and reports
 * finished rows through listener callbacks. decodeScan walks the markers of the state's bit
 * reader. Frame markers go to decodeFrame, which checks the sampling factors and sizes every
 * component's block grid. DHT and DQT segments fill the state's table maps. Each SOS reads the
 * scan header, builds the block order in buildScanLayout and flags pending data, and the next loop
 * pass hands that scan to consumeData. consumeData chooses one of four routines by component count
 * and progressiveness; each pulls symbols through the current sink, stores blocks in
 * leftCoefficients or rightCoefficients, and raises a RowEvent when a block row is complete.
 * decode attaches buildBlockResult to those row events so each complete row becomes a BlockEvent,
 * and EOI raises a RowRangeEvent; decodeFrame must run before any scan is consumed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.Band;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ArrayCopy;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.BitReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.BlockCodec;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ByteSink;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.QuantizationTables;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.MemoryStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.ScalingAwareElement;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.jpeg.SymbolBuffer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegDecoderState;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.BitMath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.BufferConstants;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sinks.BaselineSink;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sinks.ProgressiveSink;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sinks.SymbolSink;
import com.belvovio.metadata.internal.streams2.internal.quantization.ComponentTableBuilder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.transform.BlockTransformer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.encoding.BlockEncoder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.encoding.BlockEncoderFactory;
import com.belvovio.metadata.internal.c.a.i.internal.palette.IntArrays;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.JpegErrorDetail;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.JpegException;
import com.belvovio.metadata.internal.core.graphics.imaging.system.EventRegistry;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Provides the decoding logic required to deal with JPEG Scan.
/// Decoded coefficients are stored in block arrays indexed by block row and column.
/// </summary>
public class JpegScanDecoder {
    /// <summary>
    /// Gets or sets the index of the progress.
    /// </summary>
    /// <value>
    /// The index of the progress.
    /// </value>
    public int getProgressIndex() {
        return progressIndex;
    }

    public void setProgressIndex(int value) {
        progressIndex = value;
    }

    private int progressIndex;

    /// <summary>
    /// Gets or sets the state.
    /// </summary>
    /// <value>
    /// The state.
    /// </value>
    public JpegDecoderState getState() {
        return state;
    }

    public void setState(JpegDecoderState value) {
        state = value;
    }

    /**
     * Shared decoder state: the bit reader, the frame header, the table maps, the scan header and
     * the row counts. Every method reads it through getState() or the field directly, and
     * decodeFrame replaces it with the frame it receives, so a new frame marker switches all later
     * work to that object.
     */
    private JpegDecoderState state;

    /// <summary>
    /// Gets or sets the data sink.
    /// </summary>
    /// <value>
    /// The data sink.
    /// </value>
    public SymbolSink getDataSink() {
        return dataSink;
    }

    public void setDataSink(SymbolSink value) {
        dataSink = value;
    }

    /**
     * Entropy decoder for the current frame. decodeFrame sets it to a ProgressiveSink or a
     * BaselineSink, buildScanLayout resets it once per scan, and the four scan routines fill
     * SymbolBuffers through its decode method.
     */
    private SymbolSink dataSink;

    /// <summary>
    /// Sets the offset.
    /// </summary>
    /// <value>
    /// The offset.
    /// </value>
    public void setOffset(long value) {
        offset = value;
    }

    private long offset;

    /// <summary>
    /// Gets or sets the decoder sink.
    /// </summary>
    /// <value>
    /// The decoder sink.
    /// </value>
    public PixelFormat getDecoderSink() {
        return decoderSink;
    }

    public void setDecoderSink(PixelFormat value) {
        decoderSink = value;
    }

    private PixelFormat decoderSink;

    /// <summary>
    /// Gets or sets the transformer.
    /// </summary>
    /// <value>
    /// The transformer.
    /// </value>
    public BlockTransformer getTransformer() {
        return transformer;
    }

    public void setTransformer(BlockTransformer value) {
        transformer = value;
    }

    /**
     * Rebuilt by every decodeFrame call from the frame header, its components and the two largest
     * sampling factors that decodeFrame computed just before.
     */
    private BlockTransformer transformer;

    /**
     * Built lazily by getDefaultTable and shared by all instances; decodeFrame installs it as the
     * scan header of each new frame.
     */
    private static ScanHeader defaultTable;

    public static ScanHeader getDefaultTable() {
        // The table is built on the first call only; every later call returns that same instance.
        ScanHeader table = defaultTable;

        if (table == null) {
            defaultTable = table = createDefaultTable();
        }

        return table;
    }

    /// <summary>Initializes a new instance of the <see cref="JpegScanDecoder"/> class.</summary>
    public JpegScanDecoder() {
    }

    /// <summary>
    /// Reads the huffman tables from Byte reader.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <returns></returns>
    public static HuffmanTable[] readHuffmanTables(ByteSink reader) {
        // Walks a whole byte stream one marker at a time and collects every Huffman table defined
        // in DHT segments. Other segments are skipped by their length word. The walk stops at EOI
        // or when the reader has no more data.
        BitReader bitReader = new BitReader(reader);
        ObjectList<HuffmanTable> huffmanTables = new ObjectList<HuffmanTable>();

        while (bitReader.hasMoreData()) {
            // Read marker
            byte marker = 0;
            // readWord writes its result through a one-element array. Only the low byte is kept
            // and compared as a signed byte, which is why the marker constants in the switch are
            // negative.
            int[] tempRef_marker = new int[]{marker};
            bitReader.readWord(tempRef_marker);
            marker = (byte) tempRef_marker[0];

            int length = 0;

            // No more markers (EOI)
            if (marker == -39) {
                break;
            }

            // SOI
            if (marker == -40) {
                continue;
            }

            switch (marker) {
                case -60: // DHT
                    // HuffmanTable.read consumes the whole DHT segment, which may define several
                    // tables, so continue goes straight to the next marker without reading a
                    // length.
                    huffmanTables.addRange(SystemArray.asList(HuffmanTable.read(bitReader)));
                    continue;
                default:
                    // Skip over the length and payload of other markers
                    int[] tempRef_length = new int[]{length};
                    // The length word counts its own two bytes, so length - 2 payload bytes
                    // remain; a length of 16, for example, skips 14 bytes.
                    bitReader.readWord(tempRef_length);
                    length = tempRef_length[0];
                    bitReader.skip((int) (length - 2));

                    break;
            }
        }

        // The array is empty when the stream holds no DHT segment.
        return huffmanTables.toArray(new HuffmanTable[0]);
    }

    /// <summary>
    /// Reads the quantization tables from Byte reader.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <returns></returns>
    public static ScanComponent[] readQuantizationTables(ByteSink reader) {
        // Same marker walk as readHuffmanTables, but it collects the ScanComponent entries read
        // from DQT segments instead.
        BitReader bitReader = new BitReader(reader);
        ObjectList<ScanComponent> quantTables = new ObjectList<ScanComponent>();

        while (bitReader.hasMoreData()) {
            // Read marker
            byte marker = 0;
            int[] tempRef_marker = new int[]{marker};
            bitReader.readWord(tempRef_marker);
            marker = (byte) tempRef_marker[0];

            int length = 0;

            // No more markers (EOI)
            if (marker == -39) {
                break;
            }

            // SOI
            if (marker == -40) {
                continue;
            }

            switch (marker) {
                case -37: // DQT
                    // ScanComponent.read consumes the whole DQT segment, which may hold several
                    // tables.
                    quantTables.addRange(SystemArray.asList(ScanComponent.read(bitReader)));
                    continue;

                default:
                    // Skip over the length and payload of other markers
                    int[] tempRef_length = new int[]{length};
                    bitReader.readWord(tempRef_length);
                    length = tempRef_length[0];
                    bitReader.skip((int) (length - 2));

                    break;
            }
        }

        // The array is empty when the stream holds no DQT segment.
        return quantTables.toArray(new ScanComponent[0]);
    }

    /// <summary>
    /// Reads the markers of the current state's bit reader until EOI and decodes the found scans.
    /// </summary>
    /// <param name="bitReader">The bit reader.</param>
    /// <param name="coefficients">The target region.</param>
    /// <param name="scanFirstRow">The first row to load.</param>
    /// <param name="scanLastRow">The last row to load.</param>
    /// <param name="lastRowIndex">The index of the last row.</param>
    /// <param name="allowCaching">If set to true, pending scan data is consumed.</param>
    public void decodeScan(BitReader bitReader, ArrayEntry coefficients,
                           int scanFirstRow, int scanLastRow, int lastRowIndex,
                           boolean allowCaching) {
        // Cleared first so a scan header left over from an earlier call is never consumed before a
        // new SOS has been read.
        hasPendingData = false;

        // Tables already attached to the state are copied into the state's maps before any marker
        // is read. Segments met later in the stream therefore overwrite entries that have the same
        // id.
        if (getState().getHuffmanTables() != null) {
            if (getState().getHuffmanTables().getDhtTables() != null) {
                for (HuffmanTable table : getState().getHuffmanTables().getDhtTables()) {
                    // Huffman tables are keyed by tableId & 0xff, so an id byte above 127 still
                    // gives a non-negative key.
                    getState().getSegmentMap().set_Item(table.tableId & 0xff, table);
                }
            }

            if (getState().getHuffmanTables().getDqtTables() != null) {
                for (ScanComponent table : getState().getHuffmanTables().getDqtTables()) {
                    // Quantization tables go into the DC table map, keyed by the same unsigned
                    // table id.
                    getState().getDcTables().set_Item(table.tableId & 0xff, table);
                }
            }
        }

        // Each pass first consumes the scan read during the previous pass, then reads one marker.
        // The loop ends at EOI, or at a TEM with no data after it. A DNL marker or a failing read
        // leaves the loop through an exception.
        for (boolean foundEoi = false; ! foundEoi; ) {
            // Runs at most once per pass, because the flag is cleared inside. When allowCaching is
            // false, a pending scan is never consumed and only the markers are walked.
            for (; allowCaching && hasPendingData; ) {
                //------------------------------------------------------------------------
                // Data is loaded and stored in the local cache
                //------------------------------------------------------------------------
                consumeData(scanFirstRow, scanLastRow, lastRowIndex, coefficients.copy());
                // Cleared after consumeData, which throws when the flag is false, so the same scan
                // header is decoded only once.
                hasPendingData = false;
            }

            //------------------------------------------------------------------------
            // Loop until EOI marker is found
            //------------------------------------------------------------------------
            switch (getState().getBitReader().readMarker()) {
                // Both sequential variants are read with the SOF0 marker byte and marked not
                // finished. SOF2 sets finished instead, and that makes the marker-seen flag true
                // for every later scan of the frame.
                case -64: // SOF0, baseline
                case -63: // SOF1, extended sequential DCT
                    getState().setFrameHeader(JpegFrameHeader.read(getState().getBitReader(), (byte) -64));
                    getState().setFinished(false);
                    decodeFrame(getState());
                    break;
                case -62: // SOF2, progressive DCT
                    getState().setFrameHeader(JpegFrameHeader.read(getState().getBitReader(), (byte) -62));
                    getState().setFinished(true);
                    decodeFrame(getState());
                    break;
                case -60: // DHT
                    // DHT segments inside the stream replace preloaded tables that have the same
                    // id.
                    for (HuffmanTable table : HuffmanTable.read(getState().getBitReader())) {
                        getState().getSegmentMap().set_Item(table.tableId & 0xff, table);
                    }
                    break;

                case -40: // SOI
                    break;

                case -39: // EOI
                    // EOI reports the whole requested row range to the range listener and then
                    // ends the loop.
                    foundEoi = true;
                    notifyRangeReady(new RowRangeEvent(scanFirstRow, scanLastRow));
                    break;

                case -38: // SOS
                    // Scan found. Decode the scan here until next marker, then quit
                    getState().setQuantTables(QuantizationTables.read(getState().getBitReader(), getState().getFrameHeader()));
                    // Marker-seen is true when the scan covers fewer components than the frame, or
                    // when the frame is progressive.
                    getState().setMarkerSeen(getState().getQuantTables().componentIds.length < getState().getFrameHeader().getComponents().length || getState().isFinished());
                    // Only the layout is prepared here. The entropy-coded data is decoded on the
                    // next loop pass by consumeData.
                    buildScanLayout();
                    hasPendingData = true;
                    break;

                case -37: // DQT
                    for (ScanComponent table : ScanComponent.read(getState().getBitReader())) {
                        getState().getDcTables().set_Item(table.tableId & 0xff, table);
                    }
                    break;

                case -36: // DNL
                    throw new NotSupportedException("This feature is not supported yet.");

                case -35: { // DRI
                    // The value read from the DRI segment is stored through setMcuCount.
                    getState().setMcuCount(MemoryStream.read(getState().getBitReader()).getValue());

                    break;
                }

                case 1: // TEM
                    // A TEM with no data after it ends decoding like EOI, but no range event is
                    // raised. Otherwise it falls through and is skipped like any other segment.
                    if (!getState().getBitReader().hasMoreData()) {
                        foundEoi = true;

                        break;
                    }

                    // otherwise skipped like any other marker
                default:
                    // Eat up whatever we don't know and hope it magically becomes the next marker
                    int length = 0;
                    int[] tempRef_length = new int[]{length};
                    // Unknown segments are skipped by their length word, which counts its own two
                    // bytes.
                    getState().getBitReader().readWord(tempRef_length);
                    length = tempRef_length[0];
                    getState().getBitReader().skip((int) (length - 2));
                    break;
            }
        }
    }

    /// <summary>
    /// Decodes the frame.
    /// </summary>
    /// <param name="frame">The frame.</param>
    public void decodeFrame(JpegDecoderState frame) {
        // Update current state

        setState(frame);

        // Init respective decoder
        if (getState().getFrameHeader().isProgressive()) {
            // Progressive frames decode through ProgressiveSink and all others through
            // BaselineSink. Both receive the same state object that the scan routines later
            // update.
            setDataSink(new ProgressiveSink(getState()));
        } else {
            setDataSink(new BaselineSink(getState()));
        }

        // Rejects frames with more components than the fixed-size grid arrays allocated below can
        // hold.
        if (getState().getFrameHeader().getComponents().length > BufferConstants.MAX_COMPONENTS) {
            throw new JpegException(StringHelper.EMPTY, new JpegErrorDetail("Corrupted Jpeg frame component count. Cannot load image."));
        }

        for (ChannelInfo channel : getState().getFrameHeader().getComponents()) {
            int horizontalFactor = channel.getHorizontalFactor() & 0xff;
            int verticalFactor = channel.getVerticalFactor() & 0xff;
            // Sampling factors are read unsigned and must lie between 1 and 4. A zero factor would
            // divide by zero in the remainder steps further down.
            if (horizontalFactor < 1 || horizontalFactor > 4 || verticalFactor < 1 || verticalFactor > 4) {
                throw new JpegException(StringHelper.EMPTY, new JpegErrorDetail("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }
        }

        // Find the maximal sampling factors
        for (ChannelInfo channel : getState().getFrameHeader().getComponents()) {
            // The fields behind getImageWidth and getSamplesPerLine are raised to the largest
            // horizontal and vertical factor across all components, and a larger value already in
            // the header is kept. Factors 2x2, 1x1 and 1x1, for example, give 2 and 2.
            getState().getFrameHeader()
                    .setImageWidth(
                            MathHelper.max(
                                    channel.getHorizontalFactor() & 0xff,
                                    getState().getFrameHeader().getImageWidth()));

            getState().getFrameHeader()
                    .setSamplesPerLine(
                            MathHelper.max(
                                    channel.getVerticalFactor() & 0xff,
                                    getState().getFrameHeader().getSamplesPerLine()));
        }

        // Compute the block layout of each component
        for (ChannelInfo channel : getState().getFrameHeader().getComponents()) {
            // Blocks per line = ceil(lines * h / (hmax * 8)), with the line count read as unsigned
            // 16 bits. For 100 lines, h = 1 and hmax = 2 this is ceil(100 / 16) = 7. The column
            // count uses getRestartInterval and the vertical factors in the same way.
            channel.blocksPerLine = BitMath.ceilDiv(
                    (getState().getFrameHeader().getLinesCount() & 0xffff) * (channel.getHorizontalFactor() & 0xff),
                    getState().getFrameHeader().getImageWidth() * 8);
            channel.setBlocksPerColumn(BitMath.ceilDiv(
                    (getState().getFrameHeader().getRestartInterval() & 0xffff) * (channel.getVerticalFactor() & 0xff),
                    getState().getFrameHeader().getSamplesPerLine() * 8));

            // Blocks in the last, possibly partial MCU column: the remainder of blocks per line by
            // h, or the full h when it divides evenly. With h = 2, 7 blocks give 1 and 8 blocks
            // give 2.
            int lastColumnBlocks = channel.blocksPerLine % (channel.getHorizontalFactor() & 0xff);
            if (lastColumnBlocks == 0) {
                lastColumnBlocks = channel.getHorizontalFactor() & 0xff;
            }
            channel.setLastColumnWidth(lastColumnBlocks);

            // Same rule for rows. The single-component routines use this value to size the
            // expected block count of the final MCU row.
            int lastRowBlocks = channel.getBlocksPerColumn() % (channel.getVerticalFactor() & 0xff);
            if (lastRowBlocks == 0) {
                lastRowBlocks = channel.getVerticalFactor() & 0xff;
            }
            channel.setLastRowHeight(lastRowBlocks);
        }

        // Prepare scanning

        applyFrameDimensions();

        clearState();

        // Each frame starts with the shared default table as its scan header.
        getState().setScanHeader(getDefaultTable());

        // Fresh per-component grid slots. The grids themselves are allocated by the scan routines
        // the first time a component is seen.
        leftCoefficients = new CoefficientBlock[BufferConstants.MAX_COMPONENTS][][];
        rightCoefficients = new CoefficientBlock[BufferConstants.MAX_COMPONENTS][][];

        setTransformer(
                new BlockTransformer(
                        frame.getFrameHeader(),
                        getState().getFrameHeader().getComponents(),
                        getState().getFrameHeader().getImageWidth(),
                        getState().getFrameHeader().getSamplesPerLine()));
    }

    /**
     * Derives the MCU layout of the scan whose header was just stored. For a single component
     * every MCU is one block. For several components each one contributes h * v blocks in scan
     * order. The sink is then reset for the new scan.
     */
    public void buildScanLayout() {
        if (getState().getQuantTables().componentIds.length == 1) {
            // get component
            int componentIndex = findComponentIndex(getState().getQuantTables().componentIds[0]);
            ChannelInfo component = getState().getFrameHeader().getComponents()[componentIndex];
            ChannelInfo tempVar = component;
            tempVar.setMcuWidth(1);
            tempVar = component;
            tempVar.setMcuHeight(1);
            tempVar = component;
            tempVar.setMcuBlockCount(1);

            // For a single-component scan, setHeight holds that component's own blocksPerLine,
            // which is its count of MCUs per line.
            getState().setHeight(component.blocksPerLine);
            getState().getQuantTables().setComponentOrder(new int[]{componentIndex});
            getState().getQuantTables().setBlockCount(1);
        } else {
            // MCUs per line for an interleaved scan: ceil(lines / (8 * hmax)). For 100 lines and
            // hmax = 2 this gives ceil(100 / 16) = 7.
            getState()
                    .setHeight(
                            BitMath.ceilDiv(
                                    getState().getFrameHeader().getLinesCount() & 0xffff,
                                    8 * getState().getFrameHeader().getImageWidth()));

            // The block count restarts at zero and grows by one for each block below, so it ends
            // as the sum of h * v over the scan's components.
            getState().getQuantTables().setBlockCount(0);

            for (int index = 0; index < getState().getQuantTables().componentIds.length; index++) {
                // get component
                int componentIndex = findComponentIndex(getState().getQuantTables().componentIds[index]);
                ChannelInfo component = getState().getFrameHeader().getComponents()[componentIndex];
                component.setMcuBlockCount(
                        (component.getHorizontalFactor() & 0xff)
                                * (component.getVerticalFactor() & 0xff));

                component.setMcuWidth(component.getHorizontalFactor() & 0xff);
                component.setMcuHeight(component.getVerticalFactor() & 0xff);

                // cover all symbol blocks
                int blockCount = component.getMcuBlockCount();
                // Appends the component index h * v times. Y at 2x2 plus Cb and Cr at 1x1 give the
                // order [0,0,0,0,1,2] and a block count of 6; the sink decodes blocks in this
                // order.
                while (blockCount-- > 0) {
                    int tempVar2 = getState().getQuantTables().getBlockCount();

                    getState().getQuantTables().setBlockCount(tempVar2 + 1);
                    getState().getQuantTables().getComponentOrder()[tempVar2] = componentIndex;
                }
            }
        }

        // Reset once per scan, after every layout field for that scan has been set.
        getDataSink().reset();
    }

    /**
     * Called by consumeData before each scan. Sets the number of MCU rows the interleaved loops
     * walk, and the MCU-row step those loops use to compute block rows.
     */
    public void updateScanIndex() {
        // MCU rows = ceil(value / (8 * vmax)). With 64 and vmax = 2 this is ceil(64 / 16) = 4.
        getState().setRestartInterval(BitMath.ceilDiv(getState().getFrameHeader().getRestartInterval() & 0xffff, 8 * getState().getFrameHeader().getSamplesPerLine()));

        // Interleaved scans step one MCU row at a time. A single-component scan stores its
        // component's vertical factor instead.
        if (getState().getQuantTables().componentIds.length > 1) {
            getState().setWidth(1);
        } else {
            int componentIndex = getState().getQuantTables().getComponentOrder()[0];
            ChannelInfo component = getState().getFrameHeader().getComponents()[componentIndex];
            getState().setWidth(component.getVerticalFactor() & 0xff);
        }
    }

    /// <summary>
    /// Resets the cached blocks and decodes the image from the start, raising block events for the given rows.
    /// </summary>
    public void decode(int scanFirstRow, int scanLastRow, int lastRowIndex, ArrayEntry region) {
        // Both symbol caches are emptied so blocks resolved during an earlier decode are not
        // reused.
        decodedCache.clear();
        rawCache.clear();

        // Dropping every grid makes each scan routine allocate new grids sized for this call's row
        // range. The grid arrays must already exist, which holds once decodeFrame has run.
        for (int i = 0; i < BufferConstants.MAX_COMPONENTS; i++) {
            leftCoefficients[i] = (CoefficientBlock[][]) null;
            rightCoefficients[i] = (CoefficientBlock[][]) null;
        }

        // Rewinds to the start of the stream so the frame and all scans are parsed again from the
        // first marker.
        getState().getBitReader().rewind();

        // Row events raised during this call are turned into block events by buildBlockResult.
        ResultCallback<RowEvent> rowHandler = new ResultCallback<RowEvent>() {
            @Override
            public void invoke(Object source, RowEvent args) {
                buildBlockResult(source, args);
            }
        };

        // The registry holds a single listener. Adding replaces any earlier row listener, and the
        // finally block removes this one even when decoding throws.
        rowListenerRegistry.add(rowHandler);
        try {
            // allowCaching is true, so each scan is decoded as soon as its header has been read.
            decodeScan(getState().getBitReader(), region.copy(), scanFirstRow, scanLastRow, lastRowIndex, true);
        } finally {
            rowListenerRegistry.remove(rowHandler);
        }
    }

    /**
     * Decodes a non-interleaved sequential scan. It walks every block of the one scan component in
     * raster order and keeps only the blocks whose block row lies inside the requested MCU rows.
     * Kept blocks are counted per MCU row so that a row event is raised once the row is complete.
     */
    private void decodeSingleScan(int scanFirstRow, int scanLastRow, int height1, ArrayEntry region) {
        int[] components = new int[getState().getFrameHeader().getComponents().length];
        int[] dctMap = new int[getState().getFrameHeader().getComponents().length];

        int componentIndex = getState().getQuantTables().getComponentOrder()[0];
        int dctComponentIndex = 0;

        ChannelInfo component = null;

        for (int index = 0; index < getState().getFrameHeader().getComponents().length; index++) {
            int componentRef = index;

            components[index] = componentRef;

            if (componentRef == componentIndex) {
                dctComponentIndex = index;
            }

            // For each frame component, dctMap holds the first block row of the requested range:
            // first MCU row times that component's vertical factor. Row 3 with v = 2 gives block
            // row 6.
            dctMap[index] = scanFirstRow * (getState().getFrameHeader().getComponents()[componentRef].getVerticalFactor() & 0xff);
        }

        // For each requested MCU row, the number of blocks that completes it: v * blocksPerLine,
        // or lastRowHeight * blocksPerLine for the final row height1.
        long[] redundantRows = new long[scanLastRow - scanFirstRow + 1];
        long[] rowBlockCount = new long[scanLastRow - scanFirstRow + 1];

        // get component
        component = getState().getFrameHeader().getComponents()[componentIndex];

        for (int lowerRow = scanFirstRow; lowerRow <= scanLastRow; lowerRow++) {
            redundantRows[lowerRow - scanFirstRow] = lowerRow == height1
                    ? (long) ((component.getLastRowHeight()) * component.blocksPerLine)
                    : (long) ((component.getVerticalFactor() & 0xff) * component.blocksPerLine);
        }

        // The grid covers only the requested MCU rows (v block rows each) and h * getHeight()
        // columns. It survives across scans until decode clears it.
        if (leftCoefficients[componentIndex] == null) {
            leftCoefficients[componentIndex] = ScalingAwareElement.createGrid(
                    (component.getVerticalFactor() & 0xff) * (scanLastRow - scanFirstRow + 1),
                    (component.getHorizontalFactor() & 0xff) * getState().getHeight());
        }
        int rowsPerIndex = component.getVerticalFactor() & 0xff;
        dctMap[dctComponentIndex] = scanFirstRow * (component.getVerticalFactor() & 0xff);
        // Last block row inside the range: scanLastRow * v + v - 1. MCU rows 2 to 3 with v = 2
        // keep block rows 4 to 7.
        int lastRowLimit = scanLastRow * (component.getVerticalFactor() & 0xff) + rowsPerIndex - 1;

        // Apply data;
        for (int lowerRow = 0; lowerRow < component.getBlocksPerColumn(); lowerRow++) {
            for (int i = 0; i < component.blocksPerLine; i++) {
                // One block at a time is decoded into a one-symbol buffer.
                SymbolBuffer symbols = new SymbolBuffer(1);

                int lowerRow2 = lowerRow;
                int upperRow2 = i;

                int dctMappedIndex = dctMap[dctComponentIndex];

                // Emit symbols

                symbols.getSymbols()[0] = new QrSymbol();
                {
                    dataSink.decode(symbols);
                }

                // Apply coefficients to the correct block and check for finished images
                // Loading block coefficients for Xth row and Yth column

                boolean inRange = (lowerRow2 >= dctMap[dctComponentIndex]) && (lowerRow2 <= lastRowLimit);

                if (inRange) {
                    // Copy symbols into separate block and decode

                    QrSymbol symbol = new QrSymbol();

                    // The copy gives resolveCoefficients, which keeps the array inside its cache
                    // key, an array of its own rather than the one inside the sink's buffer.
                    System.arraycopy(symbols.getSymbols()[0].getData(), 0, symbol.getData(), 0, symbol.getData().length);

                    byte symbolCount = 0;

                    CoefficientBlock holder = new CoefficientBlock();
                    boolean[] tmp = new boolean[]{false};
                    // resolveCoefficients returns shared arrays for identical blocks, and it
                    // reports through tmp whether the data is in packed (compressed) or raw form.
                    holder.setData(resolveCoefficients(symbol, tmp));
                    holder.setPacked(tmp[0]);

                    // Stored at the block row relative to the start of the range, so grid row 0 is
                    // the first requested block row.
                    leftCoefficients[componentIndex][lowerRow2 - dctMap[dctComponentIndex]][upperRow2] = holder;

                    // Counts stored blocks per requested MCU row as (blockRow - first) / v. Block
                    // row 7 with a first row of 6 and v = 2 falls in MCU row 0.
                    rowBlockCount[(lowerRow2 - dctMap[dctComponentIndex])
                            / (component.getVerticalFactor() & 0xff)]++;

                    // When the count reaches the expected total, the MCU row is complete and one
                    // row event is raised for it.
                    if (rowBlockCount[(lowerRow2 - dctMap[dctComponentIndex])
                            / (component.getVerticalFactor() & 0xff)]
                            >= redundantRows[(lowerRow2 - dctMap[dctComponentIndex])
                            / (component.getVerticalFactor() & 0xff)]) {
                        // Frame-wide MCU row index, used to clip the event region.
                        int scanBaseMCU = lowerRow2 / (component.getVerticalFactor() & 0xff);

                        // Pixel rows per MCU row are 8 * vmax, which is 16 for vmax = 2.
                        int rowPixels = 8 * getState().getFrameHeader().getSamplesPerLine();
                        int regionStartBlock = region.getY() / rowPixels;
                        // The event region starts at the region's own top for its first MCU row
                        // and at the MCU row's top otherwise. Its height is clipped by the
                        // region's top on the first row and by its bottom on the last. With
                        // rowPixels 16, region Y 20 and bottom 70, row 1 gives offset 20 and
                        // length 12, row 2 gives 32 and 16, and a last row 4 gives 64 and 6.
                        int offset = scanBaseMCU == regionStartBlock
                                ? region.getY()
                                : scanBaseMCU * rowPixels;
                        int length = rowPixels;

                        if (scanBaseMCU == height1) {
                            if (scanBaseMCU == regionStartBlock) {
                                length = region.getBottom() - region.getY();
                            } else {
                                length = region.getBottom() - scanBaseMCU
                                        * rowPixels;
                            }
                        } else if (scanBaseMCU == regionStartBlock) {
                            length = (scanBaseMCU + 1) * rowPixels - region.getY();
                        }

                        ArrayEntry scanRegion = new ArrayEntry(
                                region.getX(),
                                offset,
                                region.getWidth(),
                                length);

                        // The RowEvent constructor copies dctMap, so the event keeps these first
                        // rows whatever happens to the array afterwards.
                        notifyRowReady(new RowEvent(scanBaseMCU, dctMap, scanBaseMCU == height1, scanRegion.copy()));
                    }
                }
            }
        }
    }

    /**
     * Progressive form of the single-component scan. Before a block is decoded, its earlier
     * coefficients are loaded into the symbol so the sink can refine them: from leftCoefficients
     * for requested rows, or from rightCoefficients for every other row. The refined result goes
     * back to the same grid, and only requested rows raise row events.
     */
    private void decodeSingleRefinementScan(
            int lowerRow,
            int upperRow,
            int scanTargetHeight,
            ArrayEntry targetRegion) {

        int[] components;
        int[] dctMap;
        long[] dctRowMap;
        long[] rowBlockCount;

        int dctComponentIndex;
        {
            components = new int[getState().getFrameHeader().getComponents().length];
            dctMap = new int[getState().getFrameHeader().getComponents().length];

            int componentIndex = getState().getQuantTables().getComponentOrder()[0];
            int dctComponentIndex2 = 0;

            for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
                int i2 = i;
                components[i] = i2;
                if (i2 == componentIndex) {
                    dctComponentIndex2 = i;
                }
                dctMap[i] = lowerRow * (getState().getFrameHeader().getComponents()[i2].getVerticalFactor() & 0xff);
            }
            dctComponentIndex = dctComponentIndex2;

            dctRowMap = new long[upperRow - lowerRow + 1];
            rowBlockCount = new long[upperRow - lowerRow + 1];

            // get component
            ChannelInfo component = getState().getFrameHeader().getComponents()[componentIndex];

            for (int i = lowerRow; i <= upperRow; i++) {
                // For each requested MCU row, the block count that completes it, with the final
                // row using lastRowHeight as in decodeSingleScan.
                dctRowMap[i - lowerRow] = i == scanTargetHeight
                        ? (long) ((component.getLastRowHeight()) * component.blocksPerLine)
                        : (component.getVerticalFactor() & 0xff) * component.blocksPerLine;
            }

            if (leftCoefficients[componentIndex] == null) {
                leftCoefficients[componentIndex] = ScalingAwareElement.createGrid(
                        (component.getVerticalFactor() & 0xff) * (upperRow - lowerRow + 1),
                        (component.getHorizontalFactor() & 0xff) * getState().getHeight());
            }

            // rightCoefficients holds the block rows outside the requested range: v times
            // (scanTargetHeight + 1 minus the number of requested MCU rows).
            if (rightCoefficients[componentIndex] == null) {
                rightCoefficients[componentIndex] = ScalingAwareElement.createGrid(
                        (component.getVerticalFactor() & 0xff) * (scanTargetHeight + 1 - (upperRow - lowerRow + 1)),
                        (component.getHorizontalFactor() & 0xff) * getState().getHeight());
            }

            int componentVScaleFactor = component.getVerticalFactor() & 0xff;
            dctMap[dctComponentIndex] = lowerRow * (component.getVerticalFactor() & 0xff);
            int lastRowLimit = upperRow * (component.getVerticalFactor() & 0xff) + componentVScaleFactor - 1;

            // Load the neighboring blocks coordinates to be accessed.
            int leftNeighboringIndex = dctMap[dctComponentIndex] > 0 ? dctMap[dctComponentIndex] - 1 : dctMap[dctComponentIndex];
            // First block row below the range, unless the range already reaches the final block
            // row.
            int rightNeighboringFirstRowIndex = lastRowLimit < scanTargetHeight * (component.getVerticalFactor() & 0xff) + componentVScaleFactor - 1 ? lastRowLimit + 1 : lastRowLimit;

            int lastBlockRowIndex = scanTargetHeight * (component.getVerticalFactor() & 0xff) + componentVScaleFactor - 1;

            // Apply data;
            for (int lowerRow2 = 0; lowerRow2 < component.getBlocksPerColumn(); lowerRow2++) {
                for (int i = 0; i < component.blocksPerLine; i++) {
                    SymbolBuffer symbols = new SymbolBuffer(1);
                    int lowerRow3 = lowerRow2;
                    int upperRow3 = i;

                    int dctMappedIndex = dctMap[dctComponentIndex];

                    QrSymbol qrSymbol = new QrSymbol();
                    // Requested rows read back their earlier coefficients from leftCoefficients.
                    // An empty slot leaves the new symbol untouched, which is what happens the
                    // first time a scan touches that block.
                    if (lowerRow3 >= dctMappedIndex && lowerRow3 <= lastRowLimit) {
                        if (leftCoefficients[componentIndex][lowerRow3 - dctMap[dctComponentIndex]][upperRow3] != null) {
                            short[][] holder = new short[][]{null};
                            if (leftCoefficients[componentIndex][lowerRow3 - dctMap[dctComponentIndex]][upperRow3].isPacked()) {
                                BlockCodec.decompress(leftCoefficients[componentIndex][lowerRow3 - dctMap[dctComponentIndex]][upperRow3].getData(), holder);
                            } else {
                                holder[0] = BlockCodec.decodeRaw(leftCoefficients[componentIndex][lowerRow3 - dctMap[dctComponentIndex]][upperRow3].getData(), BufferConstants.BLOCK_SIZE);
                            }
                            short[] rawQuantBlock = holder[0];
                            qrSymbol.setData(rawQuantBlock);
                        }
                    } else {
                        // process the neighboring lists of blocks
                        int neighborIndex = lowerRow3 <= leftNeighboringIndex ? 0 : rightNeighboringFirstRowIndex;
                        int neighborBlockListIndex = lowerRow3 <= leftNeighboringIndex ? lowerRow3 - neighborIndex : lowerRow3 - neighborIndex + dctMap[dctComponentIndex];

                        if (rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3] != null) {
                            short[][] holder = new short[][]{null};
                            if (rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3].isPacked()) {
                                BlockCodec.decompress(rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3].getData(), holder);
                            } else {
                                holder[0] = BlockCodec.decodeRaw(rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3].getData(), BufferConstants.BLOCK_SIZE);
                            }
                            short[] rawQuantBlock = holder[0];
                            qrSymbol.setData(rawQuantBlock);
                        }
                    }

                    // Emit symbol
                    symbols.getSymbols()[0] = qrSymbol;
                    {
                        // Every block passes through the sink, in range or not, so the sink stays
                        // aligned with the scan data.
                        dataSink.decode(symbols);
                    }

                    // Apply coefficients to the correct block and check for finished images
                    // Loading block coefficients for Xth row and Yth column

                    // Copy symbols into separate block and decode
                    QrSymbol symbol = new QrSymbol();
                    // The same copy-then-resolve step as the sequential routine: the result is
                    // packed or raw depending on whether compression succeeds.
                    System.arraycopy(symbols.getSymbols()[0].getData(), 0, symbol.getData(), 0, symbol.getData().length);

                    byte symbolCount = 0;
                    CoefficientBlock holder = new CoefficientBlock();
                    boolean[] tmp = new boolean[]{false};
                    holder.setData(resolveCoefficients(symbol, tmp));
                    holder.setPacked(tmp[0]);

                    boolean inRange = (lowerRow3 >= dctMap[dctComponentIndex]) && (lowerRow3 <= lastRowLimit);
                    if (inRange) {
                        leftCoefficients[componentIndex][lowerRow3 - dctMap[dctComponentIndex]][upperRow3] = holder;

                        rowBlockCount[(lowerRow3 - dctMap[dctComponentIndex]) / (component.getVerticalFactor() & 0xff)]++;

                        if (rowBlockCount[(lowerRow3 - dctMap[dctComponentIndex]) / (component.getVerticalFactor() & 0xff)]
                                >= dctRowMap[(lowerRow3 - dctMap[dctComponentIndex]) / (component.getVerticalFactor() & 0xff)]) {
                            int scanBaseMCU = lowerRow3 / (component.getVerticalFactor() & 0xff);

                            int rowPixels = 8 * getState().getFrameHeader().getSamplesPerLine();
                            int regionStartBlock = targetRegion.getY() / rowPixels;
                            int offset = scanBaseMCU == regionStartBlock
                                    ? targetRegion.getY()
                                    : scanBaseMCU * rowPixels;
                            int length = rowPixels;

                            if (scanBaseMCU == scanTargetHeight) {
                                if (scanBaseMCU == regionStartBlock) {
                                    length = targetRegion.getBottom() - targetRegion.getY();
                                } else {
                                    length = targetRegion.getBottom() - scanBaseMCU
                                            * rowPixels;
                                }
                            } else if (scanBaseMCU == regionStartBlock) {
                                length = (scanBaseMCU + 1) * rowPixels - targetRegion.getY();
                            }

                            ArrayEntry scanRegion = new ArrayEntry(
                                    targetRegion.getX(),
                                    offset,
                                    targetRegion.getWidth(),
                                    length);

                            notifyRowReady(new RowEvent(
                                    scanBaseMCU,
                                    dctMap,
                                    scanBaseMCU == scanTargetHeight,
                                    scanRegion.copy()));
                        }
                    } else {
                        // process the neighboring lists of blocks
                        int neighborIndex = lowerRow3 <= leftNeighboringIndex ? 0 : rightNeighboringFirstRowIndex;
                        int neighborBlockListIndex = lowerRow3 <= leftNeighboringIndex ? lowerRow3 - neighborIndex : lowerRow3 - neighborIndex + dctMap[dctComponentIndex];

                        // Out-of-range blocks are stored without a row event, so a later scan can
                        // refine them from rightCoefficients.
                        rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3] = holder;
                    }
                }
            }
        }
    }

    /**
     * Decodes a sequential scan that holds several components. For each MCU it first builds one
     * empty symbol per block, in the order set by buildScanLayout, and decodes them all with one
     * sink call. It then walks the same order again to store the blocks whose block row lies
     * inside the requested range.
     */
    private void decodeInterleavedScan(int lowerRow, int upperRow, int scanTargetHeight, ArrayEntry targetRegion) {
        int[] components = new int[getState().getQuantTables().componentIds.length];
        int[] dctMap = new int[getState().getQuantTables().componentIds.length];
        int[] dctRowMap = new int[getState().getQuantTables().componentIds.length];
        long blocksPerMcuRow = 0L;
        long[] rowBlockCount = new long[upperRow - lowerRow + 1];

        {
            for (int index = 0; index < getState().getQuantTables().componentIds.length; index++) {
                int componentIndex = findComponentIndex(getState().getQuantTables().componentIds[index]);

                components[index] = componentIndex;

                // get component
                ChannelInfo component = state.getFrameHeader().getComponents()[componentIndex];

                if (leftCoefficients[componentIndex] == null) {
                    leftCoefficients[componentIndex] = ScalingAwareElement.createGrid(
                            (component.getVerticalFactor() & 0xff) * (upperRow - lowerRow + 1),
                            (component.getHorizontalFactor() & 0xff) * state.getHeight());
                }

                // Sum over the scan's components of v * h * MCUs per line. Y at 2x2 plus two 1x1
                // chroma components with 7 MCUs per line give 28 + 7 + 7 = 42. All components add
                // to one counter per MCU row, so a row completes only when every component's
                // blocks are in.
                blocksPerMcuRow += (long) ((component.getVerticalFactor() & 0xff)
                        * (component.getHorizontalFactor() & 0xff)
                        * state.getHeight());

                int vertSampleFactor = (component.getVerticalFactor() & 0xff);
                // First and last block row of the requested range for this scan component, indexed
                // by scan position rather than by frame component.
                dctMap[index] = lowerRow * (component.getVerticalFactor() & 0xff);
                dctRowMap[index] = upperRow * (component.getVerticalFactor() & 0xff) + vertSampleFactor - 1;
            }
        }

        // Apply data
        for (int lowerRow2 = 0; lowerRow2 < state.getRestartInterval(); lowerRow2++) {
            for (int i = 0; i < state.getHeight(); i++) {
                SymbolBuffer symbolsFrame = new SymbolBuffer(state.getQuantTables().getBlockCount());
                // symbolCount walks the buffer in the same component-then-block order that
                // buildScanLayout recorded.
                int symbolCount = 0;
                {
                    // cover active block row for each component:
                    for (int k = 0; k < components.length; k++) {
                        int componentIndex = components[k];

                        // get component
                        ChannelInfo component = state.getFrameHeader().getComponents()[componentIndex];

                        for (int blockY = 0; blockY < (component.getMcuHeight()); blockY++) {
                            for (int blockX = 0; blockX < (component.getMcuWidth()); blockX++) {
                                QrSymbol symbol = new QrSymbol();
                                symbolsFrame.getSymbols()[symbolCount] = symbol;
                                symbolCount++;
                            }
                        }
                    }

                    // Emit prepared symbols

                    if (!dataSink.decode(symbolsFrame)) {
                        return;
                    }
                }

                symbolCount = 0;
                {
                    // cover active block row for each component:
                    for (int k = 0; k < components.length; k++) {
                        int componentIndex = components[k];

                        // get component
                        ChannelInfo component = state.getFrameHeader().getComponents()[componentIndex];

                        for (int blockY = 0; blockY < (component.getMcuHeight()); blockY++) {
                            for (int blockX = 0; blockX < (component.getMcuWidth()); blockX++) {
                                // Block row = MCU row * getWidth() (1 here) * MCU height + blockY,
                                // and block column = MCU column * MCU width + blockX. For Y at
                                // 2x2, MCU (3, 5) and block (1, 0) this gives row 7 and column 10.
                                int lowerRow3 = lowerRow2 * state.getWidth() * component.getMcuHeight() + blockY;
                                int upperRow3 = blockX + i * (component.getMcuWidth());

                                int dctMappedIndex = dctMap[k];

                                // Apply coefficients to the correct block and check for finished images
                                // Loading block coefficients for Xth row and Yth column

                                if (!(lowerRow3 >= dctMappedIndex && lowerRow3 <= dctRowMap[k])) {
                                    symbolCount++;

                                    continue;
                                }

                                // Copy symbols into separate block and decode
                                QrSymbol symbol = new QrSymbol();
                                System.arraycopy(symbolsFrame.getSymbols()[symbolCount].getData(), 0, symbol.getData(), 0, symbol.getData().length);

                                byte symbolCount2 = 0;
                                {
                                    CoefficientBlock holder = new CoefficientBlock();
                                    boolean[] tmp = new boolean[]{false};
                                    holder.setData(resolveCoefficients(symbol, tmp));
                                    holder.setPacked(tmp[0]);

                                    // Stored relative to the component's first requested block
                                    // row.
                                    leftCoefficients[componentIndex][lowerRow3 - dctMappedIndex][upperRow3] = holder;

                                    rowBlockCount[(lowerRow3 - dctMappedIndex)
                                            / (component.getVerticalFactor() & 0xff)]++;
                                }

                                if (rowBlockCount[(lowerRow3 - dctMappedIndex)
                                        / (component.getVerticalFactor() & 0xff)]
                                        >= blocksPerMcuRow) {
                                    // Frame-wide MCU row, used to clip the event region the same
                                    // way as in decodeSingleScan.
                                    int scanBaseMCU = lowerRow3 / (component.getVerticalFactor() & 0xff);

                                    int rowPixels = 8 * getState().getFrameHeader().getSamplesPerLine();
                                    int regionStartBlock = targetRegion.getY() / rowPixels;
                                    int offset = scanBaseMCU == regionStartBlock
                                            ? targetRegion.getY()
                                            : scanBaseMCU * rowPixels;
                                    int length = rowPixels;

                                    if (scanBaseMCU == scanTargetHeight) {
                                        if (scanBaseMCU == regionStartBlock) {
                                            length = targetRegion.getBottom() - targetRegion.getY();
                                        } else {
                                            length = targetRegion.getBottom() - scanBaseMCU
                                                    * rowPixels;
                                        }
                                    } else if (scanBaseMCU == regionStartBlock) {
                                        length = (scanBaseMCU + 1) * rowPixels - targetRegion.getY();
                                    }

                                    ArrayEntry scanRegion = new ArrayEntry(
                                            targetRegion.getX(),
                                            offset,
                                            targetRegion.getWidth(),
                                            length);

                                    notifyRowReady(new RowEvent(
                                            scanBaseMCU,
                                            dctMap,
                                            scanBaseMCU == scanTargetHeight,
                                            scanRegion.copy()));
                                }

                                symbolCount++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Progressive form of the interleaved scan. The first pass seeds each symbol of the MCU from
     * coefficients stored earlier, the sink refines the whole MCU in one call, and the second pass
     * writes each block back to leftCoefficients or rightCoefficients. Only rows in the requested
     * range raise row events.
     */
    private void decodeInterleavedRefinementScan(int lowerRow, int upperRow, int scanTargetHeight, ArrayEntry targetRegion) {
        int[] components;
        int[] dctMap;
        int[] frameDctMap;
        int[] dctRowMap;

        long blocksPerMcuRow = 0L;
        long[] rowBlockCount;

        int[] dctRowMaxBlocksPerRow;
        int[] topNeighboringBaseIndex;
        int[] topNeighboringIndex;
        int[] bottomNeighboringIndex;

        {
            components = new int[getState().getQuantTables().componentIds.length];
            dctMap = new int[getState().getQuantTables().componentIds.length];
            dctRowMap = new int[getState().getQuantTables().componentIds.length];
            topNeighboringBaseIndex = new int[getState().getQuantTables().componentIds.length];
            topNeighboringIndex = new int[getState().getQuantTables().componentIds.length];
            bottomNeighboringIndex = new int[getState().getQuantTables().componentIds.length];
            dctRowMaxBlocksPerRow = new int[getState().getQuantTables().componentIds.length];

            rowBlockCount = new long[upperRow - lowerRow + 1];

            frameDctMap = new int[getState().getFrameHeader().getComponents().length];
            // Covers every frame component, not only those in the scan, so row events from this
            // routine carry one first-row entry per frame component. buildBlockResult stops at the
            // length of that array.
            for (int i = 0; i < frameDctMap.length; i++) {
                frameDctMap[i] = lowerRow * (getState().getFrameHeader().getComponents()[i].getVerticalFactor() & 0xff);
            }

            for (int index = 0; index < getState().getQuantTables().componentIds.length; index++) {
                int componentIndex = findComponentIndex(getState().getQuantTables().componentIds[index]);

                components[index] = componentIndex;

                // get component
                ChannelInfo component = state.getFrameHeader().getComponents()[componentIndex];

                if (leftCoefficients[componentIndex] == null) {
                    leftCoefficients[componentIndex] = ScalingAwareElement.createGrid(
                            (component.getVerticalFactor() & 0xff) * (upperRow - lowerRow + 1),
                            (component.getHorizontalFactor() & 0xff) * state.getHeight());
                }

                // Out-of-range rows: v times (MCU rows from updateScanIndex minus the number of
                // requested MCU rows).
                if (rightCoefficients[componentIndex] == null) {
                    rightCoefficients[componentIndex] = ScalingAwareElement.createGrid(
                            (component.getVerticalFactor() & 0xff) * (state.getRestartInterval() - (upperRow - lowerRow + 1)),
                            (component.getHorizontalFactor() & 0xff) * state.getHeight());
                }

                blocksPerMcuRow += (long) ((component.getVerticalFactor() & 0xff)
                        * (component.getHorizontalFactor() & 0xff)
                        * state.getHeight());

                int vertSampleFactor = (component.getVerticalFactor() & 0xff);
                dctMap[index] = lowerRow * (component.getVerticalFactor() & 0xff);
                dctRowMap[index] = upperRow * (component.getVerticalFactor() & 0xff) + vertSampleFactor - 1;

                // Load the neighboring blocks coordinates to be accessed.
                topNeighboringIndex[index] = dctMap[index] > 0 ? dctMap[index] - 1 : dctMap[index];
                bottomNeighboringIndex[index] = dctRowMap[index] < scanTargetHeight * (component.getVerticalFactor() & 0xff) + vertSampleFactor - 1 ? dctRowMap[index] + 1 : dctRowMap[index];

                // Last block row of the component for the final MCU row: scanTargetHeight * v + v
                // - 1.
                dctRowMaxBlocksPerRow[index] = scanTargetHeight * (component.getVerticalFactor() & 0xff) + vertSampleFactor - 1;
            }
        }

        // Apply data
        for (int lowerRow2 = 0; lowerRow2 < state.getRestartInterval(); lowerRow2++) {
            for (int i = 0; i < state.getHeight(); i++) {
                SymbolBuffer symbolsFrame = new SymbolBuffer(state.getQuantTables().getBlockCount());
                int symbolCount = 0;
                {
                    // cover active block row for each component:
                    for (int k = 0; k < components.length; k++) {
                        int componentIndex = components[k];

                        // get component
                        ChannelInfo component = state.getFrameHeader().getComponents()[componentIndex];

                        for (int blockY = 0; blockY < (component.getMcuHeight()); blockY++) {
                            for (int blockX = 0; blockX < (component.getMcuWidth()); blockX++) {
                                int lowerRow3 = lowerRow2 * state.getWidth() * component.getMcuHeight() + blockY;
                                int upperRow3 = blockX + i * (component.getMcuWidth());

                                int dctMappedIndex = dctMap[k];

                                QrSymbol qrSymbol = new QrSymbol();
                                if (lowerRow3 >= dctMappedIndex && lowerRow3 <= dctRowMap[k]) {
                                    // An empty slot leaves the symbol as created, which happens on
                                    // the first scan that touches the block.
                                    if (leftCoefficients[componentIndex][lowerRow3 - dctMappedIndex][upperRow3] != null) {
                                        short[][] holder = new short[][]{null};
                                        if (leftCoefficients[componentIndex][lowerRow3 - dctMappedIndex][upperRow3].isPacked()) {
                                            BlockCodec.decompress(leftCoefficients[componentIndex][lowerRow3 - dctMappedIndex][upperRow3].getData(), holder);
                                        } else {
                                            holder[0] = BlockCodec.decodeRaw(leftCoefficients[componentIndex][lowerRow3 - dctMappedIndex][upperRow3].getData(), BufferConstants.BLOCK_SIZE);
                                        }
                                        short[] rawQuantBlock = holder[0];
                                        qrSymbol.setData(rawQuantBlock);
                                    }
                                } else {
                                    // process the neighboring lists of blocks
                                    int selectedNeighboringIndex = lowerRow3 <= topNeighboringIndex[k] ? topNeighboringBaseIndex[k] : bottomNeighboringIndex[k];

                                    int neighborBlockListIndex = lowerRow3 <= topNeighboringIndex[k]
                                            ? lowerRow3 - selectedNeighboringIndex
                                            : lowerRow3 - selectedNeighboringIndex + dctMap[k];

                                    if (rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3] != null) {
                                        short[][] holder = new short[][]{null};
                                        if (rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3].isPacked()) {
                                            BlockCodec.decompress(rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3].getData(), holder);
                                        } else {
                                            holder[0] = BlockCodec.decodeRaw(rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3].getData(), BufferConstants.BLOCK_SIZE);
                                        }
                                        short[] rawQuantBlock = holder[0];
                                        qrSymbol.setData(rawQuantBlock);
                                    }
                                }

                                // Emit symbol
                                symbolsFrame.getSymbols()[symbolCount] = qrSymbol;
                                symbolCount++;
                            }
                        }
                    }

                    // Emit prepared symbols
                    if (!dataSink.decode(symbolsFrame)) {
                        return;
                    }
                }

                symbolCount = 0;
                {
                    // cover active block row for each component:
                    for (int k = 0; k < components.length; k++) {
                        int componentIndex = components[k];

                        // get component
                        ChannelInfo component = state.getFrameHeader().getComponents()[componentIndex];

                        for (int blockY = 0; blockY < (component.getMcuHeight()); blockY++) {
                            for (int blockX = 0; blockX < (component.getMcuWidth()); blockX++) {
                                int lowerRow3 = lowerRow2 * state.getWidth() * component.getMcuHeight() + blockY;
                                int upperRow3 = blockX + i * (component.getMcuWidth());

                                int dctMappedIndex = dctMap[k];

                                // Apply coefficients to the correct block and check for finished images
                                // Loading block coefficients for Xth row and Yth column

                                // Copy symbols into separate block and decode
                                QrSymbol symbol = new QrSymbol();
                                System.arraycopy(symbolsFrame.getSymbols()[symbolCount].getData(), 0, symbol.getData(), 0, symbol.getData().length);

                                byte symbolCount2 = 0;
                                {
                                    CoefficientBlock holder = new CoefficientBlock();
                                    boolean[] tmp = new boolean[]{false};
                                    holder.setData(resolveCoefficients(symbol, tmp));
                                    holder.setPacked(tmp[0]);

                                    // The decision uses the same range test as the first pass, so
                                    // each block returns to the grid it was loaded from.
                                    boolean inRange = (lowerRow3 >= dctMappedIndex) && (lowerRow3 <= dctRowMap[k]);
                                    if (inRange) {
                                        leftCoefficients[componentIndex][lowerRow3 - dctMappedIndex][upperRow3] = holder;

                                        rowBlockCount[(lowerRow3 - dctMappedIndex)
                                                / (component.getVerticalFactor() & 0xff)]++;

                                        if (rowBlockCount[(lowerRow3 - dctMappedIndex)
                                                / (component.getVerticalFactor() & 0xff)]
                                                >= blocksPerMcuRow) {
                                            int scanBaseMCU = lowerRow3 / (component.getVerticalFactor() & 0xff);

                                            int rowPixels = 8 * getState().getFrameHeader().getSamplesPerLine();
                                            int regionStartBlock = targetRegion.getY() / rowPixels;
                                            int offset = scanBaseMCU == regionStartBlock
                                                    ? targetRegion.getY()
                                                    : scanBaseMCU * rowPixels;
                                            int length = rowPixels;

                                            if (scanBaseMCU == scanTargetHeight) {
                                                if (scanBaseMCU == regionStartBlock) {
                                                    length = targetRegion.getBottom() - targetRegion.getY();
                                                } else {
                                                    length = targetRegion.getBottom() - scanBaseMCU
                                                            * rowPixels;
                                                }
                                            } else if (scanBaseMCU == regionStartBlock) {
                                                length = (scanBaseMCU + 1) * rowPixels - targetRegion.getY();
                                            }

                                            ArrayEntry scanRegion = new ArrayEntry(
                                                    targetRegion.getX(),
                                                    offset,
                                                    targetRegion.getWidth(),
                                                    length);

                                            // frameDctMap is passed instead of dctMap, so
                                            // buildBlockResult can index first rows by frame
                                            // component.
                                            notifyRowReady(new RowEvent(
                                                    scanBaseMCU,
                                                    frameDctMap,
                                                    scanBaseMCU == scanTargetHeight,
                                                    scanRegion.copy()));
                                        }
                                    } else {
                                        // process the neighboring lists of blocks
                                        int selectedNeighboringIndex = lowerRow3 <= topNeighboringIndex[k] ? topNeighboringBaseIndex[k] : bottomNeighboringIndex[k];

                                        int neighborBlockListIndex = lowerRow3 <= topNeighboringIndex[k]
                                                ? lowerRow3 - selectedNeighboringIndex
                                                : lowerRow3 - selectedNeighboringIndex + dctMap[k];

                                        // Out-of-range blocks are stored without an event, so a
                                        // later scan can refine them.
                                        rightCoefficients[componentIndex][neighborBlockListIndex][upperRow3] = holder;
                                    }
                                }
                                symbolCount++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the pending scan to one of four routines: single-component or interleaved by the
     * number of scan components, refinement or plain by whether the frame is progressive. Throws
     * when no SOS has been read since the flag was last cleared.
     */
    private void consumeData(int lowerRow, int upperRow, int scanTargetHeight, ArrayEntry targetRegion) {
        if (!hasPendingData) {
            throw new JpegException(
                    StringHelper.EMPTY,
                    new JpegErrorDetail("Cannot consume data. No data to consume."));
        }

        // Update scan layout indices
        updateScanIndex();

        // Logically divide the scan area into MCU rows;
        if (state.getQuantTables().componentIds.length == 1) {
            if (getState().getFrameHeader().isProgressive()) {
                decodeSingleRefinementScan(
                        lowerRow,
                        upperRow,
                        scanTargetHeight,
                        targetRegion.copy());
            } else {
                decodeSingleScan(
                        lowerRow,
                        upperRow,
                        scanTargetHeight,
                        targetRegion.copy());
            }
        } else {
            if (getState().getFrameHeader().isProgressive()) {
                decodeInterleavedRefinementScan(
                        lowerRow,
                        upperRow,
                        scanTargetHeight,
                        targetRegion.copy());
            } else {
                decodeInterleavedScan(
                        lowerRow,
                        upperRow,
                        scanTargetHeight,
                        targetRegion.copy());
            }
        }
    }

    /**
     * Linear search over the frame components by unsigned id, returning the first match. Several
     * routines use the result as an index into the components and the grids.
     */
    private int findComponentIndex(int scanCId) {
        // find the frame component with the given scan component id
        int componentIndex = 0;
        boolean matchFound = false;
        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            if ((getState().getFrameHeader().getComponents()[i].getId() & 0xff) == scanCId) {
                componentIndex = i;
                matchFound = true;
                break;
            }
        }

        // Protect from the corrupted scan data.
        if (!matchFound) {
            // A scan naming a component absent from the frame stops decoding with an exception
            // instead of an index error later.
            throw new JpegException(StringHelper.EMPTY, new JpegErrorDetail("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    /**
     * Builds a 1408-byte table with base index 256. Bytes 256 to 511 hold 0 to 255, bytes 512 to
     * 895 hold 0xff, bytes 896 to 1279 are cleared, and bytes 1280 to 1407 hold 0 to 127. Bytes 0
     * to 255 are never written and keep Java's default of zero.
     */
    private static ScanHeader createDefaultTable() {
        ScanHeader table = new ScanHeader();

        byte[] array = new byte[1408];
        int index = 256;

        table.setBaseIndex(index);

        for (int value = 0; value <= 255; value++) {
            array[index + value] = (byte) value;
        }

        index += 128;

        for (int value = 128; value < 512; value++) {
            array[index + value] = (byte) 0xff;
        }

        IntArrays.clear(array, index + 512, 384);

        for (int value = 0; value < 128; value++) {
            array[index + 896 + value] = (byte) value;
        }

        table.setTable(array);

        return table;
    }

    // Caches of resolved symbol blocks keyed by their content.
    private Map<ShortArrayKey, short[]> decodedCache = new HashMap<ShortArrayKey, short[]>();

    /**
     * rawCache holds the raw encoding of blocks that tryCompress rejected, and decodedCache holds
     * the compressed ones. A key goes into a map only when neither map has it, so it appears in at
     * most one of them.
     */
    private Map<ShortArrayKey, short[]> rawCache = new HashMap<ShortArrayKey, short[]>();

    /**
     * Returns the stored form of a block and reuses an earlier array when the data is identical.
     * That form is the compressed result when BlockCodec.tryCompress accepts the data, or the
     * BLOCK_SIZE raw encoding otherwise. isDecoded[0] is true for the compressed form and false
     * for the raw form, and callers store it as the packed flag.
     */
    private short[] resolveCoefficients(QrSymbol symbols, boolean[] isDecoded) {
        // Reuse the cached blocks for identical symbol data.

        isDecoded[0] = true;
        // The key wraps the symbol's array itself, so that array must not change afterwards. Every
        // caller passes a fresh copy.
        ShortArrayKey symbolBlock = new ShortArrayKey(symbols.getData());

        if (decodedCache.containsKey(symbolBlock) || rawCache.containsKey(symbolBlock)) {
            if (decodedCache.containsKey(symbolBlock)) {
                return decodedCache.get(symbolBlock);
            } else {
                short[] rawQuantBlock = rawCache.get(symbolBlock);

                isDecoded[0] = false;
                return rawQuantBlock;
            }
        } else {
            short[] quantBlock = null;
            short[][] tmp = new short[][]{null};
            if (!BlockCodec.tryCompress(symbols.getData(), tmp)) {
                {
                    // Copies into a BLOCK_SIZE array, so symbol data longer than BLOCK_SIZE would
                    // make arraycopy throw.
                    short[] rawQuantBlock = new short[BufferConstants.BLOCK_SIZE];

                    System.arraycopy(symbols.getData(), 0, rawQuantBlock, 0, symbols.getData().length);

                    short[] upscaledQuantBlock = BlockCodec.encodeRaw(rawQuantBlock);
                    rawCache.put(symbolBlock, upscaledQuantBlock);

                    isDecoded[0] = false;
                    return upscaledQuantBlock;
                }
            } else {
                quantBlock = tmp[0];

                decodedCache.put(symbolBlock, quantBlock);
                return quantBlock;
            }
        }
    }

    private void clearState() {
    }

    /**
     * One grid per frame component, indexed [block row - first requested block row][block column],
     * covering only the requested rows. Elements stay null until a scan stores them.
     */
    private CoefficientBlock[][][] leftCoefficients;

    /**
     * One grid per component for the block rows outside the requested range in progressive frames:
     * rows above the range first, then rows below it.
     */
    private CoefficientBlock[][][] rightCoefficients;

    private ItemMap<Long, short[]> blockCacheByOffset = new ItemMap<Long, short[]>();

    private ItemMap<Long, short[]> rowCacheByOffset = new ItemMap<Long, short[]>();

    // Provides the way how scan events are managed.

    /// <summary>Raised when a row of coefficient blocks has been decoded.</summary>
    ResultCallback<RowEvent> rowListener;

    /**
     * Single-slot registry. add replaces the current listener, and remove clears it only when
     * given the same object.
     */
    private final EventRegistry<ResultCallback<RowEvent>> rowListenerRegistry =

            new EventRegistry<ResultCallback<RowEvent>>() {
                @Override
                public void add(ResultCallback<RowEvent> value) {
                    rowListener = value;
                }

                @Override
                public void remove(ResultCallback<RowEvent> value) {
                    if (rowListener == value) {
                        rowListener = null;
                    }
                }
            };

    /**
     * Content-based map key over a short array. Equality and hash follow the elements, and the
     * hash is computed once at construction, so the array must not change while the key sits in a
     * map.
     */
    private static class ShortArrayKey {

        private short[] data;
        private final int cachedHash;

        public ShortArrayKey(short[] data) {
            this.data = data;

            cachedHash = Arrays.hashCode(data);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            } else {
                ShortArrayKey other = (ShortArrayKey) obj;

                return Arrays.equals(data, other.data);
            }
        }

        @Override
        public int hashCode() {
            return cachedHash;
        }
    }

    /**
     * Raised at EOI with the first and last requested rows. Only the end row has a public getter.
     */
    public static class RowRangeEvent extends Band {

        private int startRow;
        private int endRow;

        public RowRangeEvent(int lowerRow, int upperRow) {
            setStartRow(lowerRow);
            setEndRow(upperRow);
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
     * The listener is copied to a local before the null check. With no listener the event is
     * dropped.
     */
    private void notifyRowReady(RowEvent evt) {
        ResultCallback<RowEvent> eventHandler = rowListener;
        if (eventHandler != null) {
            eventHandler.invoke(this, evt);
        }
    }

    /// <summary>
    /// Event raised when decoded block is ready to be stored in external pixel buffer.
    /// </summary>
    public final EventRegistry<ResultCallback<BlockEvent>> blockListenerRegistry =

            new EventRegistry<ResultCallback<BlockEvent>>() {
                @Override
                public void add(ResultCallback<BlockEvent> value) {
                    blockListener = value;
                }

                @Override
                public void remove(ResultCallback<BlockEvent> value) {
                    if (blockListener == value) {
                        blockListener = null;
                    }
                }
            };

    ResultCallback<BlockEvent> blockListener;

    /// <summary>Raised when the end of the image has been reached.</summary>
    ResultCallback<RowRangeEvent> rangeListener;

    /**
     * Row listener installed by decode. For the MCU row in the event, it expands each stored block
     * of every component, runs it through that component's BlockEncoder, and copies the 8-row
     * results into one byte buffer per component. It then raises a BlockEvent, unless a needed
     * block is missing, in which case it returns without one.
     */
    private void buildBlockResult(Object sender, RowEvent evt) {
        outputWriter = new ComponentTableBuilder(getState());

        byte[][] finalResults = new byte[BufferConstants.MAX_COMPONENTS][];

        // resultLength, from BitMath.roundUp over the line count and 8 * hmax, is the row stride
        // of each buffer. rowCount = 8 * vmax is its number of rows.
        int resultLength = BitMath.roundUp(getState().getFrameHeader().getLinesCount() & 0xffff, 8 * getState().getFrameHeader().getImageWidth());
        int rowCount = 8 * getState().getFrameHeader().getSamplesPerLine();

        for (int i = 0; i < getState().getFrameHeader().getComponents().length; i++) {
            finalResults[i] = new byte[resultLength * rowCount];
        }

        for (int k = 0; k < getState().getFrameHeader().getComponents().length; k++) {
            // When an event's first-row array covers fewer components than the frame, the method
            // returns here and no block event is raised.
            if (k >= evt.getLowerRows().length) {
                // Stop proceeding other components as they are not relevant.
                return;
            }

            ChannelInfo component = getState().getFrameHeader().getComponents()[k];

            BlockEncoder encoder = BlockEncoderFactory.create(state, component);

            // First block row of this MCU row for the component: row index * v.
            int MCU = evt.getRowIndex() * (component.getVerticalFactor() & 0xff);

            for (int blockY = 0; blockY < (component.getVerticalFactor() & 0xff); blockY++) {
                // Grid row relative to the first row recorded for this component in the event.
                int lowerRow2 = MCU + blockY - evt.getLowerRows()[k];

                // Stops at the component's last block row, so a short final MCU row does not read
                // past the grid.
                if (MCU + blockY >= component.getBlocksPerColumn()) {
                    break;
                }

                // load the current row
                for (int i = 0; i < component.blocksPerLine; i++) {
                    // A missing grid, row or block means the row is not fully decoded yet. The
                    // whole method returns, and no block event is raised.
                    if ((leftCoefficients[k] == null)
                            || (leftCoefficients[k][lowerRow2] == null)
                            || (leftCoefficients[k][lowerRow2][i] == null)) {
                        return;
                    }

                    short[][] tmp = new short[][]{null};
                    short[] quantizedSymbols;
                    if (leftCoefficients[k][lowerRow2][i].isPacked()) {
                        BlockCodec.decompress(leftCoefficients[k][lowerRow2][i].getData(), tmp);
                        quantizedSymbols = tmp[0];
                    } else {
                        quantizedSymbols = BlockCodec.decodeRaw(leftCoefficients[k][lowerRow2][i].getData(), BufferConstants.BLOCK_SIZE);
                    }

                    // Packed blocks are decompressed and raw ones decoded, then the encoder output
                    // is split into rows for copying.
                    byte[][] quantizatedPixelBuffers = ScalingAwareElement.toRows(encoder.encode(quantizedSymbols, component.getId() & 0xff));

                    int destXIndex = 8 * i;
                    int destYIndex = 8 * blockY;

                    // Copy the decoded block rows into the component buffer.
                    for (int k2 = 0; k2 < quantizatedPixelBuffers.length; k2++) {
                        // Block row k2 lands at (8 * blockY + k2) * resultLength + 8 * i. With i =
                        // 3, blockY = 1, k2 = 2 and a stride of 112, that is 10 * 112 + 24 = 1144.
                        ArrayCopy.copy(
                                quantizatedPixelBuffers[k2],
                                0,
                                finalResults[k],
                                (destYIndex + k2) * resultLength + destXIndex,
                                quantizatedPixelBuffers[k2].length);
                    }
                }
            }
        }

        // The bounds are the clipped pixel rows computed by the scan routine that raised the row
        // event.
        notifyBlockReady(new BlockEvent(finalResults, evt.getBounds().copy(), evt.getRowIndex()));
    }

    /**
     * Carries the per-component byte buffers, the clipped pixel region and the MCU row index. The
     * region passes through copy() both when set and when read.
     */
    public static class BlockEvent extends Band {
        private byte[][] blocks;

        public byte[][] getBlocks() {
            return blocks;
        }

        private void setBlocks(byte[][] value) {
            blocks = value;
        }

        private ArrayEntry bounds = new ArrayEntry();

        public ArrayEntry getBounds() {
            return bounds.copy();
        }

        private void setBounds(ArrayEntry value) {
            bounds = value.copy();
        }

        private int rowIndex;

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int value) {
            rowIndex = value;
        }

        public BlockEvent(byte[][] blocks, ArrayEntry region, int rowIndex) {
            setBlocks(blocks);
            setBounds(new ArrayEntry(region.getX(), region.getY(),
                    region.getWidth(), region.getHeight()));
            setRowIndex(rowIndex);
        }
    }

    /**
     * Internal event for one complete MCU row. It holds the row index, each component's first
     * stored block row, a last-row flag and the clipped pixel region.
     */
    static class RowEvent extends Band {
        private int rowIndex;

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int value) {
            rowIndex = value;
        }

        private int[] lowerRows;

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        private boolean lastRow;

        private void setLastRow(boolean value) {
            lastRow = value;
        }

        private ArrayEntry bounds = new ArrayEntry();

        public ArrayEntry getBounds() {
            return bounds.copy();
        }

        private void setBounds(ArrayEntry value) {
            bounds = value.copy();
        }

        public RowEvent(int scanRowIndex, int[] rowUpperIndices, boolean isComplete, ArrayEntry arrayRegion) {
            // A null array is rejected. The array is copied element by element, so later writes to
            // the caller's array do not reach the event.
            if (rowUpperIndices == null) {
                throw new ArgumentNullException("lowerRows");
            }

            setRowIndex(scanRowIndex);
            setLowerRows(new int[rowUpperIndices.length]);
            System.arraycopy(rowUpperIndices, 0, getLowerRows(), 0, rowUpperIndices.length);

            setLastRow(isComplete);
            setBounds(new ArrayEntry(arrayRegion.getX(), arrayRegion.getY(),
                    arrayRegion.getWidth(), arrayRegion.getHeight()));
        }
    }

    /**
     * Registers the listener raised at EOI. Same single-slot rules as the other registries.
     */
    public final EventRegistry<ResultCallback<RowRangeEvent>> rangeListenerRegistry =

            new EventRegistry<ResultCallback<RowRangeEvent>>() {
                @Override
                public void add(ResultCallback<RowRangeEvent> value) {
                    rangeListener = value;
                }

                @Override
                public void remove(ResultCallback<RowRangeEvent> value) {
                    if (rangeListener == value) {
                        rangeListener = null;
                    }
                }
            };

    /**
     * Copies the two 16-bit frame values into the header's minX and minY, sets its index and id
     * fields to 8, and gives every component a block width and height taken from those two fields.
     */
    private void applyFrameDimensions() {
        JpegFrameHeader scanHeader = getState().getFrameHeader();

        scanHeader.minX = (getState().getFrameHeader().getLinesCount() & 0xffff);
        scanHeader.minY = (getState().getFrameHeader().getRestartInterval() & 0xffff);
        scanHeader.index = (8);
        scanHeader.id = (8);

        for (ChannelInfo component : state.getFrameHeader().getComponents()) {
            component.blockWidth = scanHeader.index;
            component.blockHeight = scanHeader.id;
        }
    }

    private void notifyBlockReady(BlockEvent evt) {
        ResultCallback<BlockEvent> eventHandler = blockListener;
        if (eventHandler != null) {
            eventHandler.invoke(this, evt);
        }
    }

    private void notifyRangeReady(RowRangeEvent evt) {
        ResultCallback<RowRangeEvent> eventHandler = rangeListener;
        if (eventHandler != null) {
            eventHandler.invoke(this, evt);
        }
    }

    // Whether a scan has been read and waits to be consumed.
    private boolean hasPendingData = false;

    private ComponentTableBuilder outputWriter;
}
