/*
 * Decodes a JPEG stream into coefficient blocks for each component, and then into pixel byte
 * planes for a band of block rows. decodeRegion rewinds the stream and runs decodeScan, which
 * reads markers in a loop. Table segments fill the shared decoder state, a frame header calls
 * prepareFrame, and each scan header calls assignScanComponents and flags pending data.
 * consumeScanData then hands that data to one of four decode methods, chosen by component count
 * and progressive mode. Those methods keep the requested rows in coefficientBuffer and, for
 * progressive scans, the other rows in refinementBuffer, and raise a row event when a block row is
 * complete. assembleRows turns that event into byte planes and raises a block event, and the end
 * marker raises a third event.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BigEndianWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BlockRow;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.CoefficientBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.CoefficientPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegScanReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantTable2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.RestartIntervalSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman.EntropyDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.ProgressiveHuffmanDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.assembly.PixelAssembler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BlockConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.BlockConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.events.IntegerCollection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes Jpeg scans, baseline and progressive.
 * During decoding "intermediate" coefficients are kept between calls in 2D arrays<br />
 * The arrays are indexed by component number and the number of block rows processed<br />
 * To efficiently compare and use Jpeg 8x8 integer matrices they are packed into 1D short arrays<br />
 * Trailing 0's are truncated from the array for indexing purposes<br />
 */
public class ProgressiveJpegDecoder {
    /**
     * Cached block tables, keyed by the block coefficients.
     */
    private Map<ShortArrayKey, short[]> resolvedTables = new HashMap<ShortArrayKey, short[]>();
    /**
     * Holds trimmed, unpacked copies of blocks that CoefficientPacker.tryPack8x8 rejects. A key
     * lives in at most one of the two maps, and decodeRegion clears both at the start of every
     * region.
     */
    private Map<ShortArrayKey, short[]> derivedTables = new HashMap<ShortArrayKey, short[]>();
    private Dictionary2<Long, short[]> keyedTablesA = new Dictionary2<Long, short[]>();
    private Dictionary2<Long, short[]> keyedTablesB = new Dictionary2<Long, short[]>();
    /**
     * Set when a scan header has been read and its coded data is still waiting at the stream
     * position. decodeScan must consume that data before it reads the next marker, and
     * consumeScanData throws while this is false.
     */
    private boolean hasPendingData = false;
    /**
     * Built by getSharedTable and shared by every instance; prepareFrame stores it in each decoder
     * state as its metadata.
     */
    private static ColorLookupTable sharedTable;
    private int restartInterval;
    /**
     * Gets the restart interval.
     */
    public int getRestartInterval() {
        return this.restartInterval;
    }

    public void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    /**
     * Context shared by the whole decode: stream, tables, frame and scan headers, and MCU counts.
     * prepareFrame replaces it with the context it is given, and every decode method reads and
     * updates it.
     */
    private JpegContext decoderState;
    /**
     * Gets a JPEG decoder state.
     */
    public JpegContext getDecoderState() {
        return this.decoderState;
    }

    public void setDecoderState(JpegContext value) {
        this.decoderState = value;
    }

    /**
     * For each frame component, a grid of block entries indexed by block row (relative to the
     * first requested block row) and block column. It covers only the requested rows. The outer
     * size is the same constant prepareFrame uses as its component count limit, so a frame
     * component index always fits.
     */
    private QuantTable2[][][] coefficientBuffer;
    /**
     * Same layout as coefficientBuffer, but for block rows outside the requested range. It is
     * filled only by progressive scans, so that later passes can continue refining those blocks;
     * the row mapping is traced in decodeInterleavedRefinement.
     */
    private QuantTable2[][][] refinementBuffer;
    /**
     * Chosen by prepareFrame from the frame type; its decodeBlocks fills the blocks of a BlockRow
     * in place from the stream.
     */
    private EntropyDecoder entropyDecoder;
    /**
     * Gets an Entropy decoder.
     */
    public EntropyDecoder getEntropyDecoder() {
        return this.entropyDecoder;
    }

    public void setEntropyDecoder(EntropyDecoder value) {
        this.entropyDecoder = value;
    }

    private PixelAssembler pixelAssembler;
    private long streamPosition;
    /**
     * Gets a stream position.
     */
    public long getStreamPosition() {
        return this.streamPosition;
    }

    public void setStreamPosition(long value) {
        this.streamPosition = value;
    }

    private ImageHeader inputStream;
    /**
     * Gets an input stream.
     */
    public ImageHeader getInputStream() {
        return this.inputStream;
    }

    public void setInputStream(ImageHeader value) {
        this.inputStream = value;
    }

    private ColorTransform colorTransform;
    /**
     * Gets a color transform.
     */
    public ColorTransform getColorTransform() {
        return this.colorTransform;
    }

    public void setColorTransform(ColorTransform value) {
        this.colorTransform = value;
    }

    /**
     * Gets the shared table.
     */
    public static ColorLookupTable getSharedTable() {
        // Builds the table on the first call and returns the same instance on every later call.
        ColorLookupTable table = ProgressiveJpegDecoder.sharedTable;
        if (table == null) {
            table = ProgressiveJpegDecoder.sharedTable = ProgressiveJpegDecoder.createSharedTable();
        }
        return table;
    }

    /**
     * Reads the huffman tables.
     *
     * @param stream The input stream
     * @return Returns tables' collection
     */
    public static HuffmanTable[] readHuffmanTables(BigEndianWriter stream) {
        // Walks the segments of the given stream and collects every table from each Huffman
        // segment. It stops at the end marker or when the data runs out, and in both cases returns
        // the tables found so far, which may be none.
        JpegScanReader scanReader = new JpegScanReader(stream);
        ObjectList<HuffmanTable> tables = new ObjectList<HuffmanTable>();
        while (scanReader.hasData()) {
            int w = 0;
            // readWord hands its result back through index 0 of a one-element array, which is read
            // back right after the call.
            int[] marker_tempRef_w = new int[] { w };
            scanReader.readWord(marker_tempRef_w);
            w = marker_tempRef_w[0];
            // Only the low byte of the marker word is kept, as a signed byte, which is why the
            // case labels are negative.
            final byte marker = (byte) w;
            switch (marker) {
                // This marker has no length field, so nothing is skipped after it.
                case -40:

                    continue;
                // The end marker stops the walk at once, and no later bytes are read.
                case -39:

                    return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
                case -60:

                    // One segment can hold several tables, so all of them are appended in the
                    // order readTables returns them.
                    tables.addRange(SystemArray.asList(HuffmanTable.readTables(scanReader)));
                    break;
                default:
                    // Any other segment is skipped whole. Its length word counts its own two
                    // bytes, which readWord has already consumed, hence the minus two.
                    int blockLength = 0;
                    int[] blockLength_tempRef_blockLength = new int[] { blockLength };
                    scanReader.readWord(blockLength_tempRef_blockLength);
                    blockLength = blockLength_tempRef_blockLength[0];
                    scanReader.skipData(blockLength - 2);
                    break;
            }
        }
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Reads the quantization tables from stream.
     *
     * @param stream The input stream
     * @return Returns quantization tables collection
     */
    public static QuantTable[] readQuantTables(BigEndianWriter stream) {
        // Uses the same segment walk as readHuffmanTables, but collects tables from the -37
        // segments that QuantTable.readTables parses.
        JpegScanReader scanReader = new JpegScanReader(stream);

        ObjectList<QuantTable> quantTables = new ObjectList<QuantTable>();
        while (scanReader.hasData()) {
            int w = 0;
            int[] marker_tempRef_w2 = new int[] { w };
            scanReader.readWord(marker_tempRef_w2);
            w = marker_tempRef_w2[0];
            final byte marker = (byte) w;
            switch (marker) {
                case -40:

                    continue;
                case -39:

                    return ((QuantTable[]) quantTables.toArray(new QuantTable[0]));
                // As with Huffman segments, every table in one segment is appended.
                case -37:

                    quantTables.addRange(SystemArray.asList(QuantTable.readTables(scanReader)));
                    break;
                default:
                    int blockLength = 0;
                    int[] blockLength_tempRef_blockLength2 = new int[] { blockLength };
                    scanReader.readWord(blockLength_tempRef_blockLength2);
                    blockLength = blockLength_tempRef_blockLength2[0];
                    scanReader.skipData(blockLength - 2);
                    break;
            }
        }
        return ((QuantTable[]) quantTables.toArray(new QuantTable[0]));
    }

    /**
     * This method is used to decode one or more Jpeg image scans. It reads markers until the end of the image has been reached.<br>
     * startY -- first block/mcu row to decode (used for returning event, scan might start before it)<br>
     * endY -- last block/mcu row to decode (used for returning event, scan might end after it)<br>
     * lastY -- last row we are interested in.
     *
     * @param scanReader   The scan reader; markers are read from the decoder state's stream.
     * @param region       The decode region.
     * @param startY       First block/mcu row to decode.
     * @param endY         Last block/mcu row to decode.
     * @param lastY        Last row we are interested in.
     * @param scanRequired if set to <c>true</c> scan required.
     */
    public void decodeScan(JpegScanReader scanReader, Rectangle2 region, int startY, int endY, int lastY, boolean scanRequired) {
        // Cleared so that a scan header left over from an earlier call is not consumed before a
        // new header is read.
        this.hasPendingData = false;
        // Tables the scan reader has already parsed are preloaded into the state, keyed by each
        // table's unsigned info byte. Segments found later in the stream store new tables under
        // the same keys.
        if (decoderState.getScanReader() != null) {

            if (decoderState.getScanReader().getHuffmanTables() != null) {
                for (HuffmanTable table : decoderState.getScanReader().getHuffmanTables()) {

                    this.decoderState.getSegments().set_Item(table.tableInfo &0xff, table);
                }
            }

            if (decoderState.getScanReader().getQuantTables() != null) {
                for (QuantTable table : decoderState.getScanReader().getQuantTables()) {

                    this.decoderState.getComponentMap().set_Item(table.tableInfo &0xff, table);
                }
            }
        }
        boolean endOfImage = false;
        while (!endOfImage) {
            // A scan header leaves the stream at the start of its coded data, so that data is
            // decoded before the next marker is looked for. When scanRequired is false, the flag
            // stays set and the loop goes straight to reading markers.
            if (scanRequired && this.hasPendingData) {
                this.consumeScanData(startY, endY, lastY, region.copy());
                this.hasPendingData = false;
                continue;
            }
            // readMarker yields the marker code as a signed byte. Each case reads or skips one
            // segment and leaves the stream after it.
            switch (decoderState.getStream().readMarker()) {
                case -60: {
                    for (HuffmanTable table : HuffmanTable.readTables(decoderState.getStream())) {

                        this.decoderState.getSegments().set_Item(table.tableInfo &0xff, table);
                    }
                    break;
                }
                case -64:
                // Both of these frame markers are read as the -64 kind and decoded sequentially.
                case -63: {
                    this.decoderState.setFrameHeader(JpegFrameHeader.read(this.decoderState.getStream(), (byte) -64));
                    this.decoderState.setProgressive(false);
                    this.prepareFrame(this.decoderState);
                    break;
                }
                case -62: {
                    // For a progressive frame, prepareFrame selects the progressive entropy
                    // decoder and allocates new coefficient buffers, which drops blocks kept from
                    // any previous frame.
                    this.decoderState.setFrameHeader(JpegFrameHeader.read(this.decoderState.getStream(), (byte) -62));
                    this.decoderState.setProgressive(true);
                    this.prepareFrame(this.decoderState);
                    break;
                }

                case -38:
                    // SOS -- the scan data is consumed on the next iteration
                    this.decoderState.setHeader(ScanHeader.read(decoderState.getStream(), decoderState.getFrameHeader()));
                    // The old flag is ORed in, so once one scan covers fewer components than the
                    // frame, later scans of the same context stay flagged as interleaved.
                    this.getDecoderState().setInterleaved(this.getDecoderState().getHeader().componentIds.length < this.getDecoderState().getFrameHeader().getComponents().length || this.getDecoderState().isInterleaved());
                    // Must run after the header is stored, because it reads the header's component
                    // ids and builds the block layout that the decode methods depend on.
                    this.assignScanComponents();
                    this.hasPendingData = true;
                    break;
                // This marker carries no length, so it is passed over.
                case -40: {

                    break;
                }

                // DQT -- quantization tables
                case -37: {
                    for (QuantTable table : QuantTable.readTables(decoderState.getStream())) {

                        this.decoderState.getComponentMap().set_Item(table.tableInfo &0xff, table);
                    }
                    break;
                }

                case -39: {
                    // Ends the loop after listeners receive the block row range that was
                    // requested.
                    endOfImage = true;
                    this.onEndOfImage(new EndOfImageEventArgs(startY, endY));
                    break;
                }
                case -35: {
                    // The interval read from this segment is stored as the state's vertical MCU
                    // count.
                    RestartIntervalSegment setup = RestartIntervalSegment.read(decoderState.getStream());
                    this.getDecoderState().setMcuCountY(setup.getInterval());
                    break;
                }
                case -36: {
                    // Segments of this kind stop decoding with NotSupportedException.
                    throw new NotSupportedException("This feature is not supported yet.");
                }
                // When the stream is exhausted, the loop ends without raising an end event. If
                // data remains, control falls through to the default case and skips a
                // length-prefixed segment.
                case 1: {
                    if (!decoderState.getStream().hasData()) {
                        // no more data: treat as end of image
                        endOfImage = true;
                        break;
                    }
                }
                default: {
                    // Any other segment is skipped by its length word, minus the two bytes already
                    // read.
                    int blockLength = 0;
                    int[] blockLength_tempRef_blockLength4 = new int[] { blockLength };
                    this.getDecoderState().getStream().readWord(blockLength_tempRef_blockLength4);
                    blockLength = blockLength_tempRef_blockLength4[0];
                    this.getDecoderState().getStream().skipData(blockLength - 2);
                    break;
                }
            }
        }
    }

    /**
     * Prepares the frame header before decoding.
     *
     * @param header Scan header
     */
    public void prepareFrame(JpegContext header) {
        // Adopts the given context as the decoder state and derives block counts for each
        // component from the frame header. The entropy decoder, the component checks and the
        // ColorTransform all read this state, so it is set first.
        this.setDecoderState(header);
        if (this.getDecoderState().getFrameHeader().isProgressive()) {
            this.setEntropyDecoder(new ProgressiveHuffmanDecoder(this.getDecoderState()));
        } else {
            this.setEntropyDecoder(new HuffmanDecoder(this.getDecoderState()));
        }

        // The limit is the same constant that sizes coefficientBuffer, refinementBuffer and the
        // planes in assembleRows. Rejecting larger counts keeps every component index within those
        // arrays.
        if (this.getDecoderState().getFrameHeader().getComponents().length > JpegCodecConstants.defaultQuality) {
            throw new ImageException2(StringHelper.empty, new ImagingFormatException("Corrupted Jpeg frame component count. Cannot load image."));
        }

        for (FrameComponent component : this.getDecoderState().getFrameHeader().getComponents()) {
            // Zero sampling factors are rejected here because they are used later as divisors and
            // moduli.
            if ((component.getSamplingHigh() &0xff) == 0 || (component.getSamplingLow() &0xff) == 0) {
                throw new ImageException2(StringHelper.empty, new ImagingFormatException("Corrupted Jpeg component sampling definition. Cannot load image."));
            }

            // The header width and horizontal sampling are rewritten on every pass, so their final
            // values depend on every component's factors, taken in frame order.
            this.getDecoderState().getFrameHeader().setWidth(MathUtils.divideRoundUp(component.getSamplingHigh() &0xff, this.getDecoderState().getFrameHeader().getWidth()));

            this.getDecoderState().getFrameHeader().setHorizontalSampling(MathUtils.divideRoundUp(component.getSamplingLow() &0xff, this.getDecoderState().getFrameHeader().getHorizontalSampling()));

        }

        for (FrameComponent component : decoderState.getFrameHeader().getComponents()) {

            // width and table offset become the component's block counts across and down. Both
            // come from BitRotator.ceilDivide of the header dimensions and the component's two
            // factors.
            component.width = BitRotator.ceilDivide((this.getDecoderState().getFrameHeader().getVerticalSampling() &0xffff) * ((component.getSamplingHigh() &0xff)), 8 * this.getDecoderState().getFrameHeader().getWidth());
            component.setTableOffset(BitRotator.ceilDivide((this.getDecoderState().getFrameHeader().getQuantTableId() &0xffff) * ((component.getSamplingLow() &0xff)), 8 * this.getDecoderState().getFrameHeader().getHorizontalSampling()));
            // dcTable is the number of block columns in the last group of samplingHigh columns.
            // For example, width 5 with factor 2 gives 1, while width 4 gives 2, because a zero
            // remainder is replaced by the full factor.
            int dcTable = component.width % ((component.getSamplingHigh() &0xff));
            if (dcTable == 0) {
                dcTable = component.getSamplingHigh() &0xff;
            }
            component.setDcTable(dcTable);
            // acTable is the same remainder taken down the component: with 7 block rows and factor
            // 2, the last group holds 1 row. The single-component decoders use it as the row count
            // expected for the last requested row.
            int acTable = component.getTableOffset() % ((component.getSamplingLow() &0xff));
            if (acTable == 0) {
                acTable = component.getSamplingLow() &0xff;
            }
            component.setAcTable(acTable);
        }

        // Must come after the loops above, because it copies the header values they have just
        // settled.
        this.initializeFrameHeader();
        this.resetFrameState();

        decoderState.setMetadata(ProgressiveJpegDecoder.getSharedTable());
        // New outer arrays discard every block kept for an earlier frame. decodeRegion relies on
        // these arrays already existing when it clears their slots.
        this.coefficientBuffer = new QuantTable2[JpegCodecConstants.defaultQuality][][];
        this.refinementBuffer = new QuantTable2[JpegCodecConstants.defaultQuality][][];
        // Built last, from the final header width and horizontal sampling.
        this.setColorTransform(new ColorTransform(header.getFrameHeader(), this.getDecoderState().getFrameHeader().getComponents(), this.getDecoderState().getFrameHeader().getWidth(), decoderState.getFrameHeader().getHorizontalSampling()));
    }

    /**
     * Assigns the scan components.
     */
    public void assignScanComponents() {
        // Check if scan has a single component, and if so, generate 1x1 MCU.
        if (this.getDecoderState().getHeader().componentIds.length == 1) {
            // A single-component scan uses one block per MCU. The layout is 1x1, the scan height
            // becomes the component's block column count, and the block buffer holds only that
            // component's frame index.
            int index = this.findComponentIndex(this.getDecoderState().getHeader().componentIds[0]);

            // Use scan's component ID to obtain correct component of header
            FrameComponent component = this.getDecoderState().getFrameHeader().getComponents()[index];
            component.setQuantTable(1);
            component.setBlockHeight(1);
            component.setBlockWidth(1);

            this.decoderState.setHeight(component.width);
            
            this.getDecoderState().getHeader().setBlockBuffer(new int[] { index });

            // The header's restart interval field serves as the number of blocks per MCU, and the
            // decode methods size each BlockRow from it.
            this.getDecoderState().getHeader().setRestartInterval(1);
        } else {
            // For an interleaved scan, the height comes from the frame dimensions instead.
            this.decoderState.setHeight(BitRotator.ceilDivide((this.decoderState.getFrameHeader().getVerticalSampling() &0xffff), 8 * this.decoderState.getFrameHeader().getWidth()));

            // Otherwise (if scan has more than one component) generate MCU.
            this.decoderState.getHeader().setRestartInterval(0);

            // Each scan component adds samplingHigh times samplingLow blocks, each recorded as its
            // frame index in the block buffer. For example, components with factors 2x2, 1x1 and
            // 1x1 give six blocks and the buffer 0,0,0,0,1,2.
            for (int i = 0; i < this.getDecoderState().getHeader().componentIds.length; i++) {
                int index = this.findComponentIndex(this.getDecoderState().getHeader().componentIds[i]);
                FrameComponent component = this.getDecoderState().getFrameHeader().getComponents()[index];
                component.setBlockWidth(((component.getSamplingHigh() &0xff)) * ((component.getSamplingLow() &0xff)));
                component.setQuantTable(component.getSamplingHigh() &0xff);
                component.setBlockHeight(component.getSamplingLow() &0xff);

                // Determine how many blocks this component contains
                int j = component.getBlockWidth();
                int blocksUsed = this.getDecoderState().getHeader().getRestartInterval();
                // Throws before any write that would run past the end of the block buffer, which
                // is reused here rather than reallocated.
                if (j > this.getDecoderState().getHeader().getBlockBuffer().length - blocksUsed) {
                    throw new ImageException2(StringHelper.empty, new ImagingFormatException("Corrupted Jpeg scan block count. Cannot load image."));
                }
                // Each pass appends this component's frame index and advances the block count by
                // one.
                while (j-- > 0) {
                    int k = this.getDecoderState().getHeader().getRestartInterval();
                    this.getDecoderState().getHeader().setRestartInterval(k + 1);
                    this.getDecoderState().getHeader().getBlockBuffer()[k] = index;
                }
            }
        }

        // Called last, so the entropy decoder sees the finished block layout and block count.
        this.getEntropyDecoder().initTables();
    }

    /**
     * Computes the scan dimensions.
     */
    public void computeScanDimensions() {
        // Runs at the start of every consumeScanData, after assignScanComponents has filled the
        // block buffer. The horizontal MCU count set here bounds the outer loop of the interleaved
        // decoders.
        this.getDecoderState().setMcuCountX(BitRotator.ceilDivide((this.getDecoderState().getFrameHeader().getQuantTableId() &0xffff), 8 * this.getDecoderState().getFrameHeader().getHorizontalSampling()));
        // A width of 1 makes the interleaved decoders advance one MCU per mcux step. For a single
        // component, the width is its samplingLow, found through the frame index in
        // blockBuffer[0].
        if (this.decoderState.getHeader().componentIds.length > 1) {
            this.decoderState.setWidth(1);
        } else {

            int j = this.decoderState.getHeader().getBlockBuffer()[0];
            FrameComponent component = this.decoderState.getFrameHeader().getComponents()[j];

            this.decoderState.setWidth(component.getSamplingLow() &0xff);
        }
    }

    /**
     * Decodes rectangular region from a scan.
     *
     * @param startY  First block/mcu row to decode (used for returning event, scan might start before it)
     * @param endY    Last block/mcu row to decode (used for returning event, scan might end after it)
     * @param lastY   Last row we are interested in.
     * @param region  The decode region.
     */
    public void decodeRegion(int startY, int endY, int lastY, Rectangle2 region) {
        // Each region starts with empty block caches, so entries from an earlier region are
        // neither reused nor kept in memory.
        this.resolvedTables.clear();
        this.derivedTables.clear();

        // Reset the coefficient buffers before decoding

        for (int i = 0; i < JpegCodecConstants.defaultQuality; i++) {
            // The component slots are cleared rather than reallocated. The outer arrays must
            // already exist, so prepareFrame must have run on an earlier pass of this decoder.
            this.coefficientBuffer[i] = null;
            this.refinementBuffer[i] = null;
        }

        // Decoding restarts from the beginning of the stream, so every table, frame and scan
        // segment is read again for each region.
        this.getDecoderState().getStream().reset();
        // The row handler is registered for this call only. The finally block removes it even when
        // decoding throws, so handlers never pile up across regions.
        ChangeListener<ScanlineEventArgs> rowHandler = new ChangeListener<ScanlineEventArgs>() {
            @Override
            public void onChanged(Object sender, ScanlineEventArgs args) {
                assembleRows(sender, args);
            }
        };
        this.rowListeners.add(rowHandler);
        try {
            this.decodeScan(this.getDecoderState().getStream(), region.copy(), startY, endY, lastY, true);
        } finally {
            this.rowListeners.remove(rowHandler);
        }
    }

    /**
     * Maps a scan component id to its index in the frame's component array by comparing the
     * unsigned id byte. The first match wins, and an id missing from the frame throws
     * ImageException2.
     */
    private int findComponentIndex(int componentId) {
        int j = 0;
        boolean found = false;
        for (int i = 0; i < this.getDecoderState().getFrameHeader().getComponents().length; i++) {
            if (((this.getDecoderState().getFrameHeader().getComponents()[i].getComponentId() &0xff)) == componentId) {
                j = i;
                found = true;
                break;
            }
        }
        if (!found) {// A desired decode component must be found in component collection
            throw new ImageException2(StringHelper.empty, new ImagingFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return j;
    }

    /**
     * Initializes the shared tables with basic regular jpeg decompression look-up table
     */
    private static ColorLookupTable createSharedTable() {
        // Builds a 1408-byte table with base index 256. Bytes 256 to 511 hold 0 to 255, bytes 512
        // to 895 hold 255, bytes 896 to 1279 are zeroed, bytes 1280 to 1407 hold 0 to 127, and
        // bytes 0 to 255 keep their default zero.
        ColorLookupTable table = new ColorLookupTable();

        byte[] entries = new byte[1408];
        int start = 256;
        table.setBaseIndex(start);

        for (int i = 0; i <= 255; i++) {
            entries[start + i] = (byte) i;
        }

        start += 128;
        for (int j = 128; j < 512; j++) {
            entries[start + j] = (byte) 255;
        }

        ArrayHelper.clear(entries, start + 512, 384);

        for (int i = 0; i < 128; i++) {
            entries[start + 896 + i] = (byte) i;
        }
        table.setEntries(entries);
        return table;
    }

    /**
     * Returns one shared table for each distinct set of coefficients, so identical blocks end up
     * referencing one array. A block that tryPack8x8 accepts is stored packed and reported with
     * packed[0] true. Any other block is copied into a defaultRestartInterval-length array,
     * trimmed of trailing zeros and reported as false. Callers store the flag as the entry's
     * enabled bit, which later selects tryUnpack8x8 or padTo.
     */
    private short[] resolveBlockTable(CoefficientBlock block, boolean[] packed) {
        // packed[0] reports whether the returned table is a packed 8x8 block
        packed[0] = true;
        // The key wraps the block's own coefficient array and hashes it once, so that array must
        // not change afterwards. Callers pass a freshly copied block that they do not touch again.
        ProgressiveJpegDecoder.ShortArrayKey key = new ProgressiveJpegDecoder.ShortArrayKey(block.getCoefficients());
        short[] tileTable;
        // A cache miss stores the result in exactly one map, so a later lookup can tell from the
        // map that holds the key whether the table is packed.
        if (!this.resolvedTables.containsKey(key) && !this.derivedTables.containsKey(key)) {
            short[] single = null;
            short[][] unpackedRef = new short[][] { single };
            boolean isUnpacked = !CoefficientPacker.tryPack8x8(block.getCoefficients(), unpackedRef);
            single = unpackedRef[0];
            if (isUnpacked) {
                short[] unpacked = new short[JpegCodecConstants.defaultRestartInterval];
                System.arraycopy(block.getCoefficients(), 0, unpacked, 0, block.getCoefficients().length);
                short[] entry = CoefficientPacker.trimTrailingZeros(unpacked);
                this.derivedTables.put(key, entry);
                tileTable = entry;
                packed[0] = false;
                return tileTable;
            } else {
                this.resolvedTables.put(key, single);
                tileTable = single;
                return tileTable;
            }
        }

        // On a hit, the packed flag follows from which map holds the key.
        if (this.resolvedTables.containsKey(key)) {
            tileTable = this.resolvedTables.get(key);
        } else {
            tileTable = this.derivedTables.get(key);
            packed[0] = false;
        }

        return tileTable;
    }

    /**
     * Decodes data from started progressive Jpeg scan.
     *
     * @param startY The initial row in assembly.
     * @param endY   The final row in assembly.
     * @param lastY  The last required row in decoding.
     * @param region The write region in Jpeg block rows.
     */
    private void consumeScanData(int startY, int endY, int lastY, Rectangle2 region) {
        // Picks one of four decode paths, based on whether the scan has a single component and
        // whether the frame is progressive. Each path receives its own copy of the region.
        if (!this.hasPendingData) {
            throw new ImageException2(StringHelper.empty, new ImagingFormatException("Cannot consume data. No data to consume."));
        }

        // Recomputed for every scan, because the component count and the width change from scan to
        // scan.
        this.computeScanDimensions();
        if (this.decoderState.getHeader().componentIds.length == 1) {
            // single component decoding
            if (this.decoderState.getFrameHeader().isProgressive()) {
                this.decodeSingleComponentRefinement(startY, endY, lastY, region.copy());
            } else {
                this.decodeSingleComponentFirstScan(startY, endY, lastY, region.copy());
            }
        } else {
            // multiple components: interleaved decoding
            if (this.decoderState.getFrameHeader().isProgressive()) {
                this.decodeInterleavedRefinement(startY, endY, lastY, region.copy());
            } else {
                this.decodeInterleavedSequential(startY, endY, lastY, region.copy());
            }
        }
    }

    /**
     * Decodes an interleaved sequential scan one MCU at a time. Every block is decoded, because
     * the coded data must be read in order, but only blocks whose block row lies in the requested
     * range are kept. A row event fires once a block row has collected the blocks of every scan
     * component.
     */
    private void decodeInterleavedSequential(int startY, int endY, int lastY, Rectangle2 region) {
        int[] componentLocations = new int[this.decoderState.getHeader().componentIds.length];
        int[] expectedRowCounts = new int[this.decoderState.getHeader().componentIds.length];
        int[] completeRowCounts = new int[this.decoderState.getHeader().componentIds.length];

        // prepare array
        long totalCount = 0L;
        // Holds one completion counter per requested block row, counted relative to startY.
        long[] perRowCompletedCounts = new long[endY - startY + 1];
        for (int i = 0; i < this.decoderState.getHeader().componentIds.length; i++) {
            int compIdx = this.findComponentIndex(this.decoderState.getHeader().componentIds[i]);

            componentLocations[i] = compIdx;
            FrameComponent component = this.decoderState.getFrameHeader().getComponents()[compIdx];

            // Each component's buffer is created once per region and holds samplingLow rows for
            // each requested block row; for startY 2, endY 3 and samplingLow 2, that is 4 rows.
            if (coefficientBuffer[compIdx] == null) {
                coefficientBuffer[compIdx] = ArrayUtils.newTileMatrix(((component.getSamplingLow() &0xff)) * (endY - startY + 1),
                        ((component.getSamplingHigh() &0xff)) * (this.decoderState.getHeight()));
            }
            // totalCount is the number of blocks that one complete block row needs across all of
            // the scan's components.
            totalCount += ((component.getSamplingLow() &0xff)) * ((component.getSamplingHigh() &0xff)) * (this.decoderState.getHeight());

            int sliceHeight = (component.getSamplingLow() &0xff);
            // These two values bound the kept block rows of each component. With startY 2, endY 3
            // and samplingLow 2, rows 4 through 7 are kept and stored at buffer rows 0 through 3.
            expectedRowCounts[i] = startY * ((component.getSamplingLow() &0xff));
            completeRowCounts[i] = (endY * ((component.getSamplingLow() &0xff))) + sliceHeight - 1;
        }

        // If there is more than a single component in this scan,
        // we decode Huffman coded MCUs and assign them in minor ordering
        for (int mcux = 0; mcux < this.decoderState.getMcuCountX(); mcux++) {
            for (int y = 0; y < this.decoderState.getHeight(); y++) {
                // The BlockRow holds one MCU, sized by the block count that assignScanComponents
                // stored in the header's restart interval field.
                BlockRow rowData = new BlockRow(this.decoderState.getHeader().getRestartInterval());

                int pos = 0;
                // Blocks are laid out component by component, and by rows then columns within each
                // component, matching the order recorded by assignScanComponents.
                for (int k = 0; k < componentLocations.length; k++) {
                    FrameComponent component = this.decoderState.getFrameHeader().getComponents()[componentLocations[k]];
                    for (int j = 0; j < component.getBlockHeight(); j++)// vertical block
                    {
                        for (int i = 0; i < component.getQuantTable(); i++)// horizontal block
                        {
                            rowData.getBlocks()[pos] = new CoefficientBlock();
                            pos++;
                        }
                    }
                }

                // When the entropy decoder reports failure, the rest of the scan is abandoned and
                // no further events are raised.
                if (!this.entropyDecoder.decodeBlocks(rowData)) {
                    return;
                }

                int i3 = 0;

                for (int k1 = 0; k1 < componentLocations.length; k1++) {
                    FrameComponent component = this.decoderState.getFrameHeader().getComponents()[componentLocations[k1]];
                    for (int j1 = 0; j1 < component.getBlockHeight(); j1++)// vertical block
                    {
                        for (int i1 = 0; i1 < component.getQuantTable(); i1++)// horizontal block
                        {
                            // With width 1, the block row is mcux times blockHeight plus the
                            // vertical offset. The block column is y times the horizontal block
                            // count plus the horizontal offset.
                            int matrixSliceMinor = (mcux * this.decoderState.getWidth() * component.getBlockHeight()) + j1;
                            int matrixSliceMajor = i1 + (y * component.getQuantTable());
                            int startPoint = expectedRowCounts[k1];

                            // Only block rows from expectedRowCounts to completeRowCounts,
                            // inclusive, are kept; the other blocks were decoded only to advance
                            // the stream.
                            boolean shouldSaveTempCoefValue = (matrixSliceMinor >= startPoint && matrixSliceMinor <= completeRowCounts[k1]);

                            if (shouldSaveTempCoefValue) {
                                CoefficientBlock block = new CoefficientBlock();
                                // The coefficients are copied into a new block because
                                // resolveBlockTable keys its cache on the block's array.
                                System.arraycopy(rowData.getBlocks()[i3].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);

                                QuantTable2 entry = new QuantTable2();
                                boolean[] packed = new boolean[] { false };
                                entry.setTable(resolveBlockTable(block, packed));
                                // Enabled marks a packed 8x8 block
                                entry.setEnabled(packed[0]);

                                this.coefficientBuffer[componentLocations[k1]][matrixSliceMinor - startPoint][matrixSliceMajor] = entry;

                                // idx is the requested block row that this block belongs to; for
                                // example, buffer row 3 with samplingLow 2 gives idx 1.
                                int idx = (matrixSliceMinor - startPoint) / ((component.getSamplingLow() &0xff));
                                perRowCompletedCounts[idx] += 1;

                                // When the counter reaches totalCount, the block row is complete
                                // for every component, so its pixel slice can be built.
                                if (perRowCompletedCounts[idx] >= totalCount) {
                                    int row = matrixSliceMinor / ((component.getSamplingLow() &0xff));
                                    // The slice rectangle clips the block row to the region. With
                                    // horizontal sampling 2, a block row is 16 pixel rows. For a
                                    // region from y 20 to bottom 70 with lastY 4, row 1 gives y 20
                                    // and height 12, row 2 gives y 32 and height 16, and row 4
                                    // gives y 64 and height 6.
                                    int pixelRowCount = 8 * this.decoderState.getFrameHeader().getHorizontalSampling();
                                    int sliceOrigin = (region.getY() / pixelRowCount);

                                    // first row of the region, a middle row, or the last required row
                                    int sliceStart;
                                    int sliceHeight;
                                    if (row == sliceOrigin) {
                                        sliceStart = region.getY();
                                        sliceHeight = (row == lastY) ? region.getBottom() - region.getY() : ((row + 1) * pixelRowCount) - region.getY();
                                    } else {
                                        sliceStart = row * pixelRowCount;
                                        sliceHeight = (row == lastY) ? region.getBottom() - (row * pixelRowCount) : pixelRowCount;
                                    }

                                    Rectangle2 sliceRect = new Rectangle2(region.getX(), sliceStart, region.getWidth(), sliceHeight);
                                    // The event carries expectedRowCounts, which assembleRows
                                    // reads as the first stored block row of each component.
                                    this.onScanlineDecoded(new ScanlineEventArgs(row, expectedRowCounts, row == lastY, sliceRect.copy()));
                                }

                                // The block index advances in both branches so that it stays
                                // aligned with the MCU layout, including for blocks that are
                                // dropped.
                                i3++;
                            } else {
                                i3++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a progressive interleaved scan. Before decoding, each MCU block is seeded with
     * coefficients kept from earlier scans: from coefficientBuffer for requested rows and from
     * refinementBuffer for the others. The progressive entropy decoder adds to those coefficients,
     * and every block is then stored back, with row events raised as in the sequential path.
     */
    private void decodeInterleavedRefinement(int startY, int endY, int lastY, Rectangle2 region) {
        int[] componentLocations = new int[this.decoderState.getHeader().componentIds.length];
        int[] expectedRowCounts = new int[this.decoderState.getHeader().componentIds.length];
        int[] completeRowCounts = new int[this.decoderState.getHeader().componentIds.length];
        int[] mappedRowCounts = new int[this.decoderState.getHeader().componentIds.length];
        int[] mappedEndPoint1 = new int[this.decoderState.getHeader().componentIds.length];
        int[] mappedStartPoint2 = new int[this.decoderState.getHeader().componentIds.length];
        int[] mappedEndPoint2 = new int[this.decoderState.getHeader().componentIds.length];

        // prepare array
        long totalCount = 0L;
        long[] perRowCompletedCounts = new long[endY - startY + 1];
        FrameComponent[] frameComponents = this.decoderState.getFrameHeader().getComponents();
        // Holds the first stored block row of each frame component, in frame order, which matches
        // how assembleRows indexes an event's lower rows.
        int[] frameRowCounts = new int[frameComponents.length];
        for (int i = 0; i < frameComponents.length; i++) {
            frameRowCounts[i] = startY * ((frameComponents[i].getSamplingLow() &0xff));
        }

        for (int i = 0; i < this.decoderState.getHeader().componentIds.length; i++) {
            int compIdx = this.findComponentIndex(this.decoderState.getHeader().componentIds[i]);

            componentLocations[i] = compIdx;
            FrameComponent component = this.decoderState.getFrameHeader().getComponents()[compIdx];

            if (coefficientBuffer[compIdx] == null) {
                coefficientBuffer[compIdx] = ArrayUtils.newTileMatrix(((component.getSamplingLow() &0xff)) * (endY - startY + 1),
                        ((component.getSamplingHigh() &0xff)) * (this.decoderState.getHeight()));
            }

            if (refinementBuffer[compIdx] == null) {
                // Created once per region, with samplingLow rows for each unit of mcuCountX minus
                // the number of requested block rows.
                refinementBuffer[compIdx] = ArrayUtils.newTileMatrix(((component.getSamplingLow() &0xff)) * (this.decoderState.getMcuCountX() - (endY - startY + 1)),
                        ((component.getSamplingHigh() &0xff)) * (this.decoderState.getHeight()));
            }
            totalCount += ((component.getSamplingLow() &0xff)) * ((component.getSamplingHigh() &0xff)) * (this.decoderState.getHeight());

            int sliceHeight = (component.getSamplingLow() &0xff);
            expectedRowCounts[i] = startY * ((component.getSamplingLow() &0xff));
            completeRowCounts[i] = (endY * ((component.getSamplingLow() &0xff))) + sliceHeight - 1;

            // These values map a block row outside the requested range to a refinement buffer row:
            // rows before the range keep their number, and rows after it are shifted down to
            // follow them. For example, with expected row 4, complete row 7, lastY 5 and
            // samplingLow 2, mappedRowCounts is 3 and mappedEndPoint1 is 8. Rows 0 to 3 then go to
            // buffer rows 0 to 3, and rows 8 to 11 go to rows 4 to 7.
            mappedRowCounts[i] = expectedRowCounts[i] > 0 ? expectedRowCounts[i] - 1 : expectedRowCounts[i];
            mappedEndPoint1[i] = completeRowCounts[i] < (lastY * ((component.getSamplingLow() &0xff))) + sliceHeight - 1 ? completeRowCounts[i] + 1 : completeRowCounts[i];

            mappedEndPoint2[i] = (lastY * ((component.getSamplingLow() &0xff))) + sliceHeight - 1;
        }

        // If there is more than a single component in this scan,
        // we decode Huffman coded MCUs and assign them in minor ordering
        for (int mcux = 0; mcux < this.decoderState.getMcuCountX(); mcux++) {
            for (int y = 0; y < this.decoderState.getHeight(); y++) {
                BlockRow rowData = new BlockRow(this.decoderState.getHeader().getRestartInterval());

                int pos = 0;
                for (int k = 0; k < componentLocations.length; k++) {
                    FrameComponent component = this.decoderState.getFrameHeader().getComponents()[componentLocations[k]];
                    for (int j = 0; j < component.getBlockHeight(); j++)// vertical block
                    {
                        for (int i1 = 0; i1 < component.getQuantTable(); i1++)// horizontal block
                        {
                            int processMinor = (mcux * this.decoderState.getWidth() * component.getBlockHeight()) + j;
                            int processMajor = i1 + (y * component.getQuantTable());
                            int startPoint = expectedRowCounts[k];

                            CoefficientBlock block = new CoefficientBlock();

                            // A block with no stored entry yet, such as in the first scan that
                            // reaches it, keeps a fresh empty CoefficientBlock.
                            boolean isBufferedRow = processMinor >= startPoint && processMinor <= completeRowCounts[k];
                            if (isBufferedRow) {
                                if (coefficientBuffer[componentLocations[k]][processMinor - startPoint][processMajor] != null) {
                                    short[] sourceBlock = null;
                                    // The enabled flag tells whether the stored table is a packed
                                    // 8x8 block or a trimmed array, which padTo extends back to
                                    // defaultRestartInterval values.
                                    if (coefficientBuffer[componentLocations[k]][processMinor - startPoint][processMajor].isEnabled()) {
                                        short[][] sourceBlockRef = new short[][] { sourceBlock };
                                        CoefficientPacker.tryUnpack8x8(
                                                coefficientBuffer[componentLocations[k]][processMinor - startPoint][processMajor].getTable(),
                                                sourceBlockRef);
                                        sourceBlock = sourceBlockRef[0];
                                    } else {
                                        sourceBlock = CoefficientPacker.padTo(
                                                coefficientBuffer[componentLocations[k]][processMinor - startPoint][processMajor].getTable(),
                                                JpegCodecConstants.defaultRestartInterval);
                                    }

                                    block.setCoefficients(sourceBlock);
                                }
                            } else {
                                // Rows before the range start from mappedStartPoint2, and rows
                                // after it start from mappedEndPoint1, as traced above.
                                int start = processMinor <= mappedRowCounts[k] ? mappedStartPoint2[k] : mappedEndPoint1[k];
                                int refineRowIndex = processMinor <= mappedRowCounts[k]
                                        ? (processMinor - start)
                                        : (processMinor - start) + expectedRowCounts[k];
                                if (refinementBuffer[componentLocations[k]][refineRowIndex][processMajor] != null) {
                                    short[] sourceBlock = null;
                                    if (refinementBuffer[componentLocations[k]][refineRowIndex][processMajor].isEnabled()) {
                                        short[][] sourceBlockRef = new short[][] { sourceBlock };
                                        CoefficientPacker.tryUnpack8x8(
                                                refinementBuffer[componentLocations[k]][refineRowIndex][processMajor].getTable(),
                                                sourceBlockRef);
                                        sourceBlock = sourceBlockRef[0];
                                    } else {
                                        sourceBlock = CoefficientPacker.padTo(
                                                refinementBuffer[componentLocations[k]][refineRowIndex][processMajor].getTable(),
                                                JpegCodecConstants.defaultRestartInterval);
                                    }

                                    block.setCoefficients(sourceBlock);
                                }
                            }

                            rowData.getBlocks()[pos] = block;
                            pos++;
                        }
                    }
                }

                // A failed decode stops the scan, and entries already stored stay in place.
                if (!this.entropyDecoder.decodeBlocks(rowData)) {
                    return;
                }

                int i3 = 0;

                for (int k1 = 0; k1 < componentLocations.length; k1++) {
                    FrameComponent component = this.decoderState.getFrameHeader().getComponents()[componentLocations[k1]];
                    for (int j1 = 0; j1 < component.getBlockHeight(); j1++)// vertical block
                    {
                        for (int i1 = 0; i1 < component.getQuantTable(); i1++)// horizontal block
                        {
                            int processMinor = (mcux * this.decoderState.getWidth() * component.getBlockHeight()) + j1;
                            int processMajor = i1 + (y * component.getQuantTable());
                            int startPoint = expectedRowCounts[k1];

                            CoefficientBlock block = new CoefficientBlock();
                            // Every decoded block is stored, whether it is inside the requested
                            // range or not, so later refinement scans can continue from it.
                            System.arraycopy(rowData.getBlocks()[i3].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);

                            QuantTable2 entry = new QuantTable2();
                            boolean[] packed = new boolean[] { false };
                            entry.setTable(resolveBlockTable(block, packed));
                            // Enabled marks a packed 8x8 block
                            entry.setEnabled(packed[0]);

                            boolean isBufferedRow = processMinor >= startPoint && processMinor <= completeRowCounts[k1];
                            // rows inside the requested range go to the coefficient buffer, others to the refinement buffer
                            if (isBufferedRow) {
                                this.coefficientBuffer[componentLocations[k1]][processMinor - startPoint][processMajor] = entry;
                                int idx = (processMinor - startPoint) / ((component.getSamplingLow() &0xff));
                                perRowCompletedCounts[idx] += 1;

                                if (perRowCompletedCounts[idx] >= totalCount) {
                                    int row = processMinor / ((component.getSamplingLow() &0xff));
                                    int pixelRowCount = 8 * this.decoderState.getFrameHeader().getHorizontalSampling();
                                    int sliceOrigin = (region.getY() / pixelRowCount);
                                    // first row of the region, a middle row, or the last required row
                                    int sliceStart;
                                    int sliceHeight;
                                    if (row == sliceOrigin) {
                                        sliceStart = region.getY();
                                        sliceHeight = (row == lastY) ? region.getBottom() - region.getY() : ((row + 1) * pixelRowCount) - region.getY();
                                    } else {
                                        sliceStart = row * pixelRowCount;
                                        sliceHeight = (row == lastY) ? region.getBottom() - (row * pixelRowCount) : pixelRowCount;
                                    }
                                    Rectangle2 sliceRect = new Rectangle2(region.getX(), sliceStart, region.getWidth(), sliceHeight);
                                    // This event passes frameRowCounts, which is indexed by frame
                                    // component.
                                    this.onScanlineDecoded(new ScanlineEventArgs(row, frameRowCounts, row == lastY, sliceRect.copy()));
                                }

                                i3++;
                            } else {
                                int start = processMinor <= mappedRowCounts[k1] ? mappedStartPoint2[k1] : mappedEndPoint1[k1];
                                int refineRowIndex = processMinor <= mappedRowCounts[k1]
                                        ? (processMinor - start)
                                        : (processMinor - start) + expectedRowCounts[k1];
                                // A block outside the range replaces the entry at its mapped
                                // refinement row and never triggers an event.
                                this.refinementBuffer[componentLocations[k1]][refineRowIndex][processMajor] = entry;
                                i3++;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Decodes a sequential scan of one component, one block per decodeBlocks call, over all of the
     * component's block rows and columns. Only block rows in the requested range are kept; the
     * rest are read to keep the stream in step and then dropped. A row event fires when a
     * requested block row holds the number of blocks that completedCounts expects.
     */
    private void decodeSingleComponentFirstScan(int startY, int endY, int lastY, Rectangle2 region) {
        int[] componentLocations = new int[this.decoderState.getFrameHeader().getComponents().length];
        int[] expectedRowCounts = new int[this.decoderState.getFrameHeader().getComponents().length];
        
        // blockBuffer[0] is the frame index that assignScanComponents stored for the scan's only
        // component.
        int curComponentId = this.decoderState.getHeader().getBlockBuffer()[0];
        int lowerLocation = 0;
        // expectedRowCounts is indexed by frame component here, so assembleRows finds every
        // component's first stored row. lowerLocation ends up equal to curComponentId, because
        // each location equals its own index.
        for (int i = 0; i < this.decoderState.getFrameHeader().getComponents().length; i++) {
            componentLocations[i] = i;
            if (componentLocations[i] == curComponentId) {
                lowerLocation = i;
            }
            expectedRowCounts[i] = startY * ((this.decoderState.getFrameHeader().getComponents()[i].getSamplingLow() &0xff));
        }

        long[] completedCounts = new long[endY - startY + 1];
        long[] perRowCompletedCounts = new long[endY - startY + 1];
        FrameComponent lowerComponent = this.decoderState.getFrameHeader().getComponents()[curComponentId];
        // Each requested row expects samplingLow times width blocks, but the lastY row expects
        // only acTable times width, because the component's last row group may be partial. For
        // example, with 7 block rows and samplingLow 2, acTable is 1.
        for (int i = startY; i <= endY; i++) {
            completedCounts[i - startY] = i == lastY
                    ? (long) (lowerComponent.getAcTable() * lowerComponent.width)
                    : ((lowerComponent.getSamplingLow() &0xff)) * lowerComponent.width;
        }

        // Created once per region, with samplingLow rows for each requested block row.
        if (coefficientBuffer[curComponentId] == null) {
            coefficientBuffer[curComponentId] = ArrayUtils.newTileMatrix(((lowerComponent.getSamplingLow() &0xff)) * (endY - startY + 1),
                    ((lowerComponent.getSamplingHigh() &0xff)) * (this.decoderState.getHeight()));
        }

        int sliceHeight = (lowerComponent.getSamplingLow() &0xff);
        expectedRowCounts[lowerLocation] = startY * ((lowerComponent.getSamplingLow() &0xff));
        int endPoint = endY * ((lowerComponent.getSamplingLow() &0xff)) + sliceHeight - 1;
        // The loops cover the component's block rows (its table offset) and block columns (its
        // width), in stream order.
        for (int i = 0; i < lowerComponent.getTableOffset(); i++) {
            for (int j = 0; j < lowerComponent.width; j++) {
                BlockRow rowData = new BlockRow(1);

                int majorStart = i;
                int majorEnd = j;
                int startPoint = expectedRowCounts[lowerLocation];

                int pos = 0;
                CoefficientBlock block = new CoefficientBlock();
                rowData.getBlocks()[pos] = block;
                // The decoder's return value is not checked here, so decoding continues over the
                // remaining blocks either way.
                this.entropyDecoder.decodeBlocks(rowData);

                boolean shouldSaveTempCoefValue = majorStart >= expectedRowCounts[lowerLocation] && majorStart <= endPoint;

                if (shouldSaveTempCoefValue) {
                    block = new CoefficientBlock();
                    System.arraycopy(rowData.getBlocks()[0].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                    QuantTable2 entry = new QuantTable2();
                    boolean[] packed = new boolean[] { false };
                    entry.setTable(resolveBlockTable(block, packed));

                    // Enabled marks a packed 8x8 block
                    entry.setEnabled(packed[0]);
                    this.coefficientBuffer[curComponentId][majorStart - expectedRowCounts[lowerLocation]][majorEnd] = entry;
                    int idx = (majorStart - expectedRowCounts[lowerLocation]) / ((lowerComponent.getSamplingLow() &0xff));
                    perRowCompletedCounts[idx] += 1;
                    // A row is reported once all the blocks it expects have been stored, counted
                    // per requested row relative to startY.
                    if (perRowCompletedCounts[idx] >= completedCounts[idx]) {
                        int row = majorStart / ((lowerComponent.getSamplingLow() &0xff));
                        int pixelRowCount = 8 * this.decoderState.getFrameHeader().getHorizontalSampling();
                        int sliceOrigin = (region.getY() / pixelRowCount);
                        // first row of the region, a middle row, or the last required row
                        int sliceStart, sliceHeight2;
                        if (row == sliceOrigin) {
                            sliceStart = region.getY();
                            sliceHeight2 = (row == lastY) ? region.getBottom() - region.getY() : ((row + 1) * pixelRowCount) - region.getY();
                        } else {
                            sliceStart = row * pixelRowCount;
                            sliceHeight2 = (row == lastY) ? region.getBottom() - (row * pixelRowCount) : pixelRowCount;
                        }

                        Rectangle2 sliceRect = new Rectangle2(region.getX(), sliceStart, region.getWidth(), sliceHeight2);
                        this.onScanlineDecoded(new ScanlineEventArgs(row, expectedRowCounts, row == lastY, sliceRect.copy()));
                    }
                }
            }
        }
    }

    /**
     * Decodes a progressive scan of one component. Each block is seeded from coefficientBuffer or
     * refinementBuffer before decoding, and the refined block is stored back in the same place, so
     * successive scans build on each other. Row events fire for requested rows as in
     * decodeSingleComponentFirstScan.
     */
    private void decodeSingleComponentRefinement(int startY, int endY, int lastY, Rectangle2 region) {
        int[] componentLocations = new int[this.decoderState.getFrameHeader().getComponents().length];
        int[] expectedRowCounts = new int[this.decoderState.getFrameHeader().getComponents().length];
        int curComponentId = this.decoderState.getHeader().getBlockBuffer()[0];
        int lowerLocation = 0;
        for (int i = 0; i < this.decoderState.getFrameHeader().getComponents().length; i++) {
            componentLocations[i] = i;
            if (componentLocations[i] == curComponentId) {
                lowerLocation = i;
            }

            expectedRowCounts[i] = startY * ((this.decoderState.getFrameHeader().getComponents()[i].getSamplingLow() &0xff));
        }

        long[] completedCounts = new long[endY - startY + 1];
        long[] perRowCompletedCounts = new long[endY - startY + 1];
        FrameComponent lowerComponent = this.decoderState.getFrameHeader().getComponents()[curComponentId];
        for (int i = startY; i <= endY; i++) {
            completedCounts[i - startY] = i == lastY
                    ? (long) (lowerComponent.getAcTable() * lowerComponent.width)
                    : ((lowerComponent.getSamplingLow() &0xff)) * lowerComponent.width;
        }

        if (coefficientBuffer[curComponentId] == null) {
            coefficientBuffer[curComponentId] = ArrayUtils.newTileMatrix(((lowerComponent.getSamplingLow() &0xff)) * (endY - startY + 1),
                    ((lowerComponent.getSamplingHigh() &0xff)) * (this.decoderState.getHeight()));
        }

        if (refinementBuffer[curComponentId] == null) {
            // Holds samplingLow rows for each block row up to lastY that lies outside the
            // requested range.
            refinementBuffer[curComponentId] = ArrayUtils.newTileMatrix(((lowerComponent.getSamplingLow() &0xff)) * (lastY + 1 - (endY - startY + 1)),
                    ((lowerComponent.getSamplingHigh() &0xff)) * (this.decoderState.getHeight()));
        }

        int sliceHeight = (lowerComponent.getSamplingLow() &0xff);
        expectedRowCounts[lowerLocation] = startY * ((lowerComponent.getSamplingLow() &0xff));

        int endPoint = endY * ((lowerComponent.getSamplingLow() &0xff)) + sliceHeight - 1;

        // These values send rows before the range to refinement rows with the same number, and
        // rows after it to the rows that follow them. With startY 2, endY 3, lastY 5 and
        // samplingLow 2, rows 0 to 3 map to 0 to 3 and rows 8 to 11 map to 4 to 7.
        int mappedStartPoint = 0;
        int mappedRowCount = expectedRowCounts[lowerLocation] > 0 ? expectedRowCounts[lowerLocation] - 1 : expectedRowCounts[lowerLocation];
        int mappedEndPoint = endPoint < lastY * ((lowerComponent.getSamplingLow() &0xff)) + sliceHeight - 1 ? endPoint + 1 : endPoint;
        int mappedLastPoint = lastY * ((lowerComponent.getSamplingLow() &0xff)) + sliceHeight - 1;

        for (int i = 0; i < lowerComponent.getTableOffset(); i++) {
            for (int j = 0; j < lowerComponent.width; j++) {
                BlockRow rowData = new BlockRow(1);

                int processMinor = i;
                int processMajor = j;
                int startPoint = expectedRowCounts[lowerLocation];

                int pos = 0;

                CoefficientBlock block = new CoefficientBlock();
                // Seeding the block from its stored entry lets the progressive decoder add this
                // scan's bits to the earlier coefficients.
                boolean isBufferedRow = processMinor >= expectedRowCounts[lowerLocation] && processMinor <= endPoint;
                if (isBufferedRow) {
                    if (this.coefficientBuffer[curComponentId][processMinor - expectedRowCounts[lowerLocation]][processMajor] != null) {
                        short[] sourceBlock = null;
                        if (this.coefficientBuffer[curComponentId][processMinor - expectedRowCounts[lowerLocation]][processMajor].isEnabled()) {
                            short[][] sourceBlockRef = new short[][] { sourceBlock };
                            CoefficientPacker.tryUnpack8x8(
                                    this.coefficientBuffer[curComponentId][processMinor - expectedRowCounts[lowerLocation]][processMajor].getTable(),
                                    sourceBlockRef);
                            sourceBlock = sourceBlockRef[0];
                        } else {
                            sourceBlock = CoefficientPacker.padTo(
                                    this.coefficientBuffer[curComponentId][processMinor - expectedRowCounts[lowerLocation]][processMajor].getTable(),
                                    JpegCodecConstants.defaultRestartInterval);
                        }

                        block.setCoefficients(sourceBlock);
                    }
                } else {
                    // Uses the same row mapping that the store branch below applies, so a block is
                    // read from the refinement row it was written to.
                    int start = processMinor <= mappedRowCount ? mappedStartPoint : mappedEndPoint;
                    int refineRowIndex = processMinor <= mappedRowCount
                            ? (processMinor - start)
                            : (processMinor - start) + expectedRowCounts[lowerLocation];

                    if (this.refinementBuffer[curComponentId][refineRowIndex][processMajor] != null) {
                        short[] sourceTile = null;
                        if (this.refinementBuffer[curComponentId][refineRowIndex][processMajor].isEnabled()) {
                            short[][] sourceTileRef = new short[][] { sourceTile };
                            CoefficientPacker.tryUnpack8x8(
                                    this.refinementBuffer[curComponentId][refineRowIndex][processMajor].getTable(),
                                    sourceTileRef);
                            sourceTile = sourceTileRef[0];
                        } else {
                            sourceTile = CoefficientPacker.padTo(
                                    this.refinementBuffer[curComponentId][refineRowIndex][processMajor].getTable(),
                                    JpegCodecConstants.defaultRestartInterval);
                        }
                        block.setCoefficients(sourceTile);
                    }
                }

                rowData.getBlocks()[pos] = block;
                // The decoder's return value is ignored, and the block is stored whether or not
                // decoding succeeded.
                this.entropyDecoder.decodeBlocks(rowData);

                // The copy gives resolveBlockTable an array that no other code holds.
                block = new CoefficientBlock();
                System.arraycopy(rowData.getBlocks()[0].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);

                QuantTable2 entry = new QuantTable2();
                boolean[] packed = new boolean[] { false };
                entry.setTable(this.resolveBlockTable(block, packed));
                // Enabled marks a packed 8x8 block
                entry.setEnabled(packed[0]);

                boolean shouldSaveTempCoefValue = processMinor >= expectedRowCounts[lowerLocation] && processMinor <= endPoint;

                if (shouldSaveTempCoefValue) {
                    this.coefficientBuffer[curComponentId][processMinor - expectedRowCounts[lowerLocation]][processMajor] = entry;
                    int idx = (processMinor - expectedRowCounts[lowerLocation]) / ((lowerComponent.getSamplingLow() &0xff));
                    perRowCompletedCounts[idx] += 1;
                    if (perRowCompletedCounts[idx] >= completedCounts[idx]) {
                        int row = processMinor / ((lowerComponent.getSamplingLow() &0xff));
                        int pixelRowCount = 8 * this.decoderState.getFrameHeader().getHorizontalSampling();
                        int sliceOrigin = (region.getY() / pixelRowCount);
                        int sliceStart, sliceHeight2;
                        if (row == sliceOrigin) {
                            sliceStart = region.getY();
                            sliceHeight2 = (row == lastY) ? region.getBottom() - region.getY() : ((row + 1) * pixelRowCount) - region.getY();
                        } else {
                            sliceStart = row * pixelRowCount;
                            sliceHeight2 = (row == lastY) ? region.getBottom() - (row * pixelRowCount) : pixelRowCount;
                        }

                        Rectangle2 sliceRect = new Rectangle2(region.getX(), sliceStart, region.getWidth(), sliceHeight2);
                        this.onScanlineDecoded(new ScanlineEventArgs(row, expectedRowCounts, row == lastY, sliceRect.copy()));
                    }
                } else {
                    int start = processMinor <= mappedRowCount ? mappedStartPoint : mappedEndPoint;
                    int refineRowIndex = processMinor <= mappedRowCount
                            ? (processMinor - start)
                            : (processMinor - start) + expectedRowCounts[lowerLocation];
                    // Outside the requested range, the entry replaces the earlier one at the
                    // mapped refinement row and raises no event.
                    this.refinementBuffer[curComponentId][refineRowIndex][processMajor] = entry;
                }
            }
        }
    }

    /**
     * Forwards the event to rowListener, the dispatcher set up in the rowListeners initializer,
     * which calls every handler registered at that moment.
     */
    private void onScanlineDecoded(ProgressiveJpegDecoder.ScanlineEventArgs args) {
        ChangeListener<ScanlineEventArgs> listener = this.rowListener;
        if (listener != null) {
            listener.onChanged(this, args);
        }
    }

    /**
     * Converts one completed block row into byte planes, one for each frame component. Each
     * buffered block is unpacked, converted with the component's BlockConverter, turned into bytes
     * and copied into the plane at eight pixels per block. If a needed block is missing, or the
     * event has fewer lower rows than the frame has components, the method returns without raising
     * a block event.
     */
    private void assembleRows(Object sender, ProgressiveJpegDecoder.ScanlineEventArgs args) {
        this.pixelAssembler = new PixelAssembler(this.getDecoderState());
        byte[][] blocks = new byte[JpegCodecConstants.defaultQuality][];
        // Each plane is rowSize bytes wide and colSize rows tall, which covers one block row of
        // the frame.
        int rowSize = BitRotator.ceilDivideCount((this.getDecoderState().getFrameHeader().getVerticalSampling() &0xffff), 8 * (this.getDecoderState().getFrameHeader().getWidth()));
        int colSize = 8 * (this.getDecoderState().getFrameHeader().getHorizontalSampling());
        for (int k = 0; k < this.getDecoderState().getFrameHeader().getComponents().length; k++) {
            blocks[k] = new byte[rowSize * colSize];
        }

        for (int i = 0; i < this.getDecoderState().getFrameHeader().getComponents().length; i++) {
            if (i >= args.getLowerRows().length) {
                return;
            }

            FrameComponent component = this.getDecoderState().getFrameHeader().getComponents()[i];
            BlockConverter converter = BlockConverterFactory.create(this.decoderState, component);

            int sliceHeight = (component.getSamplingLow() &0xff);
            // startPoint is the component's first block row within this block row. Subtracting the
            // event's lower row for the component turns it into a coefficientBuffer row.
            int startPoint = args.getRow() * ((component.getSamplingLow() &0xff));

            for (int k = 0; k < sliceHeight; k++) {
                int majorStart = startPoint + k - args.getLowerRows()[i];
                // Block rows past the component's row count end this component early, which
                // handles a partial last row group.
                if (startPoint + k >= component.getTableOffset()) {
                    break;
                }

                for (int majorEnd = 0; majorEnd < component.width; majorEnd++) {
                    // Any missing block ends the method with no block event, so listeners only
                    // ever receive planes whose blocks all exist.
                    if (this.coefficientBuffer[i] == null || this.coefficientBuffer[i][majorStart] == null || this.coefficientBuffer[i][majorStart][majorEnd] == null) {
                        return;
                    }

                    short[] sourceBlock = null;
                    if (this.coefficientBuffer[i][majorStart][majorEnd].isEnabled()) {
                        short[][] sourceBlockRef = new short[][] { sourceBlock };
                        CoefficientPacker.tryUnpack8x8(
                                this.coefficientBuffer[i][majorStart][majorEnd].getTable(),
                                sourceBlockRef);
                        sourceBlock = sourceBlockRef[0];
                    } else {
                        sourceBlock = CoefficientPacker.padTo(
                                this.coefficientBuffer[i][majorStart][majorEnd].getTable(),
                                JpegCodecConstants.defaultRestartInterval);
                    }

                    // The converter turns the coefficients into a sample matrix for this component
                    // id, and squareByteMatrix turns that into byte rows that are copied one at a
                    // time.
                    short[][] pixelMatrix = converter.convert(sourceBlock, component.getComponentId() &0xff);

                    byte[][] pixelMatrix2 = ArrayUtils.squareByteMatrix(pixelMatrix);

                    // A block at column majorEnd and sub-row k lands at byte offset rowSize times
                    // (8k + l) plus 8 times majorEnd. For example, rowSize 64, majorEnd 3, k 1 and
                    // l 2 give offset 664.
                    int destColPos = 8 * majorEnd;
                    int destRowPos = 8 * k;
                    for (int l = 0; l < pixelMatrix2.length; l++) {
                        ArrayCopier.copy(pixelMatrix2[l], 0, blocks[i], (rowSize * (destRowPos + l)) + destColPos, pixelMatrix2[l].length);
                    }
                }
            }
        }

        // The event takes the planes as they are, together with the slice rectangle computed by
        // the decode method.
        this.onBlockReady(new PixelBlockEventArgs(blocks, args.getRectangle().copy(), args.getRow()));
    }

    /**
     * Passes the planes to blockListener, which forwards them to every handler in blockListeners.
     */
    private void onBlockReady(ProgressiveJpegDecoder.PixelBlockEventArgs args) {
        ChangeListener<PixelBlockEventArgs> listener = this.blockListener;
        if (listener != null) {
            listener.onChanged(this, args);
        }
    }

    /**
     * Notifies endListeners through endListener with the block row range that was requested.
     */
    private void onEndOfImage(ProgressiveJpegDecoder.EndOfImageEventArgs args) {
        ChangeListener<EndOfImageEventArgs> listener = this.endListener;
        if (listener != null) {
            listener.onChanged(this, args);
        }
    }

    /**
     * Copies the header's vertical sampling and quant table id into sampleMode and predictor as
     * unsigned 16-bit values. It then sets 8 on the header's start fields and on each component's
     * height and channels.
     */
    private void initializeFrameHeader() {
        JpegFrameHeader header = this.getDecoderState().getFrameHeader();
        header.sampleMode = (this.getDecoderState().getFrameHeader().getVerticalSampling() &0xffff);
        header.predictor = (this.getDecoderState().getFrameHeader().getQuantTableId() &0xffff);
        header.startX = 8;
        header.startY = 8;
        for (FrameComponent component : decoderState.getFrameHeader().getComponents()) {

            component.height = header.startX;
            component.channels = header.startY;
        }
    }

    private void resetFrameState() {
    }

    /**
     * Map key that compares short arrays by content. The hash is computed once at construction, so
     * the wrapped array must stay unchanged while the key is in a map.
     */
    private static class ShortArrayKey {
        public ShortArrayKey(short[] values) {
            this.values = values;
            this.hash = Arrays.hashCode(values);
        }

        private short[] values;
        private final int hash;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ProgressiveJpegDecoder.ShortArrayKey key1 = (ProgressiveJpegDecoder.ShortArrayKey) obj;
            // Content equality agrees with the content hash, so equal arrays always land in the
            // same bucket.
            return Arrays.equals(values, key1.values);
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }

    /**
     * Event arguments for notifying about end of image
     */
    public static class EndOfImageEventArgs extends ChangeEventArgs {
        /**
         * Carries the first and last requested block rows from decodeScan.
         */
        public EndOfImageEventArgs(int startY, int endY) {
            this.setStartRow(startY);
            this.setEndRow(endY);
        }

        private int startRow;

        public int getStartRow() {
            return startRow;
        }

        private void setStartRow(int value) {
            startRow = value;
        }

        private int endRow;

        public int getEndRow() {
            return endRow;
        }

        private void setEndRow(int value) {
            endRow = value;

        }

    }

    /**
     * Event arguments for notifying that a pixel block has been assembled
     */
    public static class PixelBlockEventArgs extends ChangeEventArgs {
        /**
         * The blocks array is kept by reference, while the rectangle is rebuilt from its
         * coordinates and stored through copy().
         */
        public PixelBlockEventArgs(byte[][] blocks, Rectangle2 rectangle, int rowIndex) {
            this.setBlocks(blocks);
            this.setRectangle(new Rectangle2((rectangle.getX()), (rectangle.getY()), (rectangle.getWidth()), (rectangle.getHeight())));
            this.setRowIndex(rowIndex);
        }

        private byte[][] blocks;

        public byte[][] getBlocks() {
            return blocks;
        }

        private void setBlocks(byte[][] value) {
            blocks = value;
        }

        private Rectangle2 rectangle = new Rectangle2();

        public Rectangle2 getRectangle() {
            return rectangle.copy();
        }

        private void setRectangle(Rectangle2 value) {
            rectangle = value.copy();
        }

        private int rowIndex;

        public int getRowIndex() {
            return rowIndex;
        }

        private void setRowIndex(int value) {
            rowIndex = value;
        }
    }

    /**
     * Event arguments for notifying about a decoded block row.
     */
    static class ScanlineEventArgs extends ChangeEventArgs {
        /**
         * Copies lowerRows, so later changes to the caller's array do not reach handlers; a null
         * array throws ArgumentNullException.
         */
        public ScanlineEventArgs(int row, int[] lowerRows, boolean lastRow, Rectangle2 rectangle) {
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            this.setRow(row);
            this.setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, this.getLowerRows(), 0, lowerRows.length);
            this.setLastRow(lastRow);
            this.setRectangle(new Rectangle2((rectangle.getX()), (rectangle.getY()), (rectangle.getWidth()), (rectangle.getHeight())));
        }

        private int row;

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }

        private int[] lowerRows;

        /**
         * Gets lower rows.
         */
        public int[] getLowerRows() {
            // Returns the internal array itself rather than a copy, and assembleRows only reads
            // it.
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        private boolean lastRow;

        /**
         * Gets a value indicating lastRow.
         */
        public boolean isLastRow() {
            return lastRow;
        }

        private void setLastRow(boolean value) {
            lastRow = value;
        }

        private Rectangle2 rectangle = new Rectangle2();

        /**
         * Gets the rectangle.
         */
        public Rectangle2 getRectangle() {
            return rectangle.copy();
        }

        private void setRectangle(Rectangle2 value) {
            rectangle = new Rectangle2((value.getX()), (value.getY()), (value.getWidth()), (value.getHeight()));
        }
    }


    /**
     * list wrapper.
     */
    private final IntegerCollection<ChangeListener<ScanlineEventArgs>> rowListeners = new IntegerCollection<ChangeListener<ScanlineEventArgs>>() {
        {
            // dispatches a decoded row to every registered listener
            rowListener = new ChangeListener<ScanlineEventArgs>() {
                @Override
                public void onChanged(Object sender, ScanlineEventArgs args) {
                    // The collection's invocationList is read each time an event fires, so
                    // handlers that decodeRegion adds or removes take effect for the events that
                    // follow.
                    for (ChangeListener<ScanlineEventArgs> listener : invocationList) {
                        listener.onChanged(sender, args);
                    }
                }
            };
        }
    };

    /**
     * Assigned by the instance initializer of rowListeners, which runs during field
     * initialization. This declaration has no initializer, so that assignment survives; adding one
     * would reset the dispatcher to the new value.
     */
    ChangeListener<ScanlineEventArgs> rowListener;

    /**
     * list wrapper.
     */
    public final IntegerCollection<ChangeListener<PixelBlockEventArgs>> blockListeners = new IntegerCollection<ChangeListener<PixelBlockEventArgs>>() {
        {
            // dispatches an assembled block to every registered listener
            blockListener = new ChangeListener<PixelBlockEventArgs>() {
                @Override
                public void onChanged(Object sender, PixelBlockEventArgs args) {
                    for (ChangeListener<PixelBlockEventArgs> listener : invocationList) {
                        listener.onChanged(sender, args);
                    }
                }
            };
        }
    };

    /**
     * Set by the initializer of blockListeners in the same way as rowListener, and it must
     * likewise stay without an initializer.
     */
    ChangeListener<PixelBlockEventArgs> blockListener;

    /**
     * list wrapper.
     */
    public final IntegerCollection<ChangeListener<EndOfImageEventArgs>> endListeners = new IntegerCollection<ChangeListener<EndOfImageEventArgs>>() {
        {
            // dispatches the end of image to every registered listener
            endListener = new ChangeListener<EndOfImageEventArgs>() {
                @Override
                public void onChanged(Object sender, EndOfImageEventArgs args) {
                    for (ChangeListener<EndOfImageEventArgs> listener : invocationList) {
                        listener.onChanged(sender, args);
                    }
                }
            };
        }
    };

    /**
     * Set by the initializer of endListeners in the same way as rowListener; onEndOfImage calls it
     * only when it is set.
     */
    ChangeListener<EndOfImageEventArgs> endListener;
}
