/*
 * Decodes the entropy-coded scans of a JPEG stream for a window of block rows and hands the
 * results out through events. decodeScan reads markers in a loop: it stores quantization and
 * Huffman tables in the DecoderState, calls initialize on each frame header to size every
 * component, and on each scan header calls prepareScanComponents and marks data as pending.
 * decodeRegion clears the caches, hooks emitDecodedRows onto the progress event and runs
 * decodeScan. Each pending scan is then consumed at once by one of four decoders, chosen by
 * progressive mode and by how many components the scan holds. Those decoders store deduplicated
 * coefficient blocks in blockMatrix and raise progress when a block row is complete;
 * emitDecodedRows turns that row into per-component byte planes sent through dataReady, and
 * completed fires at the end marker.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegscan;

import com.belvovio.metadata.internal.imaging.core.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.MarkerStream;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ByteSource;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.CoefficientCodec;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.BlockUtils;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.DecoderState;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.BlockBatch;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.LookupTable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.RestartIntervalMarker;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.jpeg.BlockCopy;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.context.ScanContext;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.common.JpegConstants;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.common.MathHelper;
import com.belvovio.metadata.internal.jpeg.huffman.HuffmanCodecBase;
import com.belvovio.metadata.internal.jpeg.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.jpeg.huffman.ProgressiveEntropyDecoder;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.errors.ExceptionMessage;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.buffers.IntArrayFactory;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.transform.BlockTransformer;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.transform.TransformerFactory;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.jpeg.UpsamplerRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.runtime.system.Event;
import com.belvovio.metadata.internal.imaging.core.runtime.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.runtime.system.collections.Generic.List;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JpegScanDecoder {

    /**
     * Cache of coefficient blocks that CoefficientCodec.tryCompress accepted, keyed by block
     * content, so identical blocks share one stored array; it is cleared at the start of every
     * decodeRegion call.
     */
    private Map<BlockKey, short[]> decodedBlocks = new HashMap<>();
    /**
     * Cache of blocks that tryCompress rejected and that were stored with compressRaw instead; a
     * key is never in both this map and decodedBlocks, because decodeBlock only inserts after
     * checking both.
     */
    private Map<BlockKey, short[]> rawBlocks = new HashMap<>();
    private Dictionary<Long, short[]> blocksById = new Dictionary<>();
    private Dictionary<Long, short[]> blocksByOffset = new Dictionary<>();
    /**
     * Set when a scan header has been read and its entropy data not yet consumed; consumeScanData
     * refuses to run while it is false, and decodeScan clears it after each consume.
     */
    private boolean dataPending = false;

    private int scanStep;
    private DecoderState decoderState;
    /**
     * Stored blocks per component, indexed [component index][block row relative to the first block
     * row of the requested window][block column]; rows are allocated lazily by the scan decoders
     * and reset to null by decodeRegion.
     */
    private CoefficientBlock[][][] blockMatrix;
    /**
     * Same layout as blockMatrix, but holds the blocks of rows outside the requested window in
     * progressive scans, so that later refinement scans can start from their earlier coefficients.
     */
    private CoefficientBlock[][][] auxBlockMatrix;
    private HuffmanCodecBase entropyDecoder;
    private ScanContext scanContext;
    private long bitPosition;
    private ImageFormatSettings frameInfo;
    private UpsamplerRegistry componentBuffer;

    public int getScanStep() {
        return scanStep;
    }

    public void setScanStep(int scanStep) {
        this.scanStep = scanStep;
    }

    public DecoderState getDecoderState() {
        return decoderState;
    }

    public void setDecoderState(DecoderState decoderState) {
        this.decoderState = decoderState;
    }

    public HuffmanCodecBase getEntropyDecoder() {
        return entropyDecoder;
    }

    public void setEntropyDecoder(HuffmanCodecBase entropyDecoder) {
        this.entropyDecoder = entropyDecoder;
    }

    public long getBitPosition() {
        return bitPosition;
    }

    public void setBitPosition(long bitPosition) {
        this.bitPosition = bitPosition;
    }

    public ImageFormatSettings getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(ImageFormatSettings frameInfo) {
        this.frameInfo = frameInfo;
    }

    public UpsamplerRegistry getComponentBuffer() {
        return componentBuffer;
    }

    public void setComponentBuffer(UpsamplerRegistry componentBuffer) {
        this.componentBuffer = componentBuffer;
    }

    /**
     * Progress payload raised each time one block row of the window is fully decoded;
     * emitDecodedRows reads the row, the per-component first block rows and the clipped pixel
     * region from it.
     */
    static class ScanProgressArgs extends EventArgs {
        private int row;
        private int[] lowerRows;
        private boolean finalRow;
        private Rectangle2 region = new Rectangle2();

        /**
         * Throws ArgumentNullException when lowerRows is null; the array and the region are copied
         * so that later changes by the caller's decoder loop do not alter an event already raised.
         */
        public ScanProgressArgs(int row, int[] lowerRows, boolean isFinal, Rectangle2 region) {
            if (lowerRows == null) {
                throw new ArgumentNullException("lowerRows");
            }
            setRow(row);
            setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            setFinalRow(isFinal);
            setRegion(new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
        }

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }

        public int[] getLowerRows() {
            return lowerRows;
        }

        private void setLowerRows(int[] value) {
            lowerRows = value;
        }

        public boolean isFinalRow() {
            return finalRow;
        }

        private void setFinalRow(boolean value) {
            finalRow = value;
        }

        /**
         * Returns a copy so that a handler cannot change the region stored in the event.
         */
        public Rectangle2 getRegion() {
            return region.copy();
        }

        private void setRegion(Rectangle2 value) {
            region = value.copy();
        }
    }


    /**
     * Payload of the dataReady event: one byte plane per frame component for a single decoded
     * block row, plus the pixel region and the row index; the planes are kept by reference, not
     * copied.
     */
    public static class ScanDataArgs extends EventArgs {
        private byte[][] blocks;
        private Rectangle2 region = new Rectangle2();
        private int row;

        public ScanDataArgs(byte[][] decodedData, Rectangle2 region, int row) {
            setBlocks(decodedData);
            setRegion(new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
            setRow(row);
        }

        public byte[][] getBlocks() {
            return blocks;
        }

        private void setBlocks(byte[][] blocks) {
            this.blocks = blocks;
        }

        public Rectangle2 getRegion() {
            return region.copy();
        }

        private void setRegion(Rectangle2 value) {
            region = value.copy();
        }

        public int getRow() {
            return row;
        }

        private void setRow(int value) {
            row = value;
        }
    }


    /**
     * Payload of the completed event, carrying the first and last block row of the window that was
     * requested.
     */
    public static class ScanCompletedArgs extends EventArgs {
        private int firstRow;
        private int lastRow;

        public ScanCompletedArgs(int firstRow, int lastRow) {

            setFirstRow(firstRow);
            setLastRow(lastRow);
        }

        public int getFirstRow() {
            return firstRow;
        }

        private void setFirstRow(int firstRow) {
            this.firstRow = firstRow;
        }

        public int getLastRow() {
            return lastRow;
        }

        private void setLastRow(int lastRow) {
            this.lastRow = lastRow;
        }
    }


    /**
     * Created on the first call to getSharedTable and then shared by every decoder instance;
     * initialize hands it to the DecoderState as its reader.
     */
    private static LookupTable sharedTable;

    public static LookupTable getSharedTable() {
        LookupTable table = sharedTable;
        if (table == null) {
            table = sharedTable = createLookupTable();
        }
        return table;
    }

    /**
     * Scans a stand-alone table stream and gathers every Huffman table found before the stopping
     * marker value or the end of data. Each 16-bit value read is narrowed to its low byte for the
     * comparison. One value ends the loop, one is skipped without a length, the Huffman marker
     * value has its tables read, and any other value has its segment skipped by its length field.
     * Returns an empty array when no table is present.
     */
    public static HuffmanTable[] readHuffmanTables(ByteSource stream) {
        MarkerStream ms = new MarkerStream(stream);
        List<HuffmanTable> tables = new List<>();
        while (ms.hasMoreData()) {
            byte marker = 0;
            int[] b = {marker};
            // readUInt16 writes through the one-element array; the cast to byte keeps only the low
            // eight bits, which is what the negative constants below are compared against.
            ms.readUInt16(b);
            marker = (byte) b[0];
            if (marker == -39) {
                break;
            }
            if (marker == -40) {
                continue;
            }
            if (marker != -60) {
                // skip the segment using its length field
                int[] len = {0};
                ms.readUInt16(len);
                // The two bytes of the length just read are subtracted, so the skip lands on the
                // next marker.
                ms.skip(len[0] - 2);
                continue;
            }
            // HuffmanTable.read may return several tables for one segment; all are appended in
            // stream order.
            tables.addRange(SystemArray.asGenericList(HuffmanTable.read(ms)));
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but collects quantization tables from the segments
     * carrying the -37 value and skips every other segment by its length.
     */
    public static QuantizationTable[] readQuantTables(ByteSource stream) {
        MarkerStream ms = new MarkerStream(stream);
        List<QuantizationTable> tables = new List<>();
        while (ms.hasMoreData()) {
            byte marker = 0;
            int[] b = {marker};
            ms.readUInt16(b);
            marker = (byte) b[0];
            if (marker == -39) {
                break;
            }
            if (marker == -40) {
                continue;
            }
            if (marker != -37) {
                // skip the segment using its length field
                int[] len = {0};
                ms.readUInt16(len);
                ms.skip(len[0] - 2);
                continue;
            }
            tables.addRange(SystemArray.asGenericList(QuantizationTable.read(ms)));
        }
        return tables.toArray(new QuantizationTable[0]);
    }

    /**
     * Main marker loop. Tables preloaded in the state's buffer are installed first, and later
     * table segments in the stream replace entries with the same id. Frame headers reinitialize
     * geometry and scan headers prepare components. With onlyOneScanline set, each scan's entropy
     * data is decoded right after its header, before the next marker is read. The loop ends at the
     * end marker, which also raises completed, or when value 1 is read and the source has no more
     * data. The entropyReader argument is not read; the state's own source is used throughout.
     */
    public void decodeScan(MarkerStream entropyReader, Rectangle2 region, int firstRow, int lastRow, int lowerRows, boolean onlyOneScanline) {
        dataPending = false;

        // Tables are keyed by tableId & 0xFF so that id bytes with the high bit set still map to
        // non-negative keys.
        if (decoderState.getBuffer() != null) {
            if (decoderState.getBuffer().getHuffmanTables() != null) {
                for (HuffmanTable item : decoderState.getBuffer().getHuffmanTables()) {
                    decoderState.getSegments().set_Item(item.tableId & 0xFF, item);
                }
            }
            if (decoderState.getBuffer().getQuantizationTables() != null) {
                for (QuantizationTable item : decoderState.getBuffer().getQuantizationTables()) {
                    decoderState.getLookup().set_Item(item.tableId & 0xFF, item);
                }
            }
        }

        boolean done = false;
        while (!done) {
            // dataPending is set only by the scan-header case below, so on the next pass this
            // branch decodes the scan's entropy data before any other marker is read; continue
            // skips readMarker for that pass.
            if (onlyOneScanline && dataPending) {
                consumeScanData(firstRow, lastRow, lowerRows, region.copy());
                dataPending = false;
                continue;
            }
            switch (decoderState.getSource().readMarker()) {
                // Both values read a frame header tagged with -64 and clear the finished flag;
                // initialize must run before any scan because it creates the entropy decoder and
                // sizes the components.
                case -64:
                case -63: {
                    decoderState.setFrame(FrameHeader.readHeader(decoderState.getSource(), (byte) -64));
                    decoderState.setFinished(false);
                    initialize(decoderState);
                    break;
                }
                // End of stream: stop the loop and report the row window that was requested.
                case -39: {
                    done = true;
                    raiseCompleted(new ScanCompletedArgs(firstRow, lastRow));
                    break;
                }
                // Same as the other frame-header case, but the header is read with tag -62 and the
                // finished flag is set, which later forces setReady to true for every scan.
                case -62: {
                    decoderState.setFrame(FrameHeader.readHeader(decoderState.getSource(), (byte) -62));
                    decoderState.setFinished(true);
                    initialize(decoderState);
                    break;
                }
                case -40: {
                    break;
                }
                // A scan header is read against the current frame, so a frame header must have
                // come first.
                case -38: {
                    decoderState.setLine(ScanComponent.read(decoderState.getSource(), decoderState.getFrame()));
                    // The scan is marked ready when it covers fewer components than the frame or
                    // the finished flag is set; for example, a 1-component scan of a 3-component
                    // frame is always ready.
                    getDecoderState().setReady((getDecoderState().getLine().componentIds.length < getDecoderState().getFrame().getComponents().length) || (getDecoderState().getFinished()));

                    // Builds the per-scan MCU layout and resets the entropy decoder before any
                    // block of this scan is decoded.
                    prepareScanComponents();
                    dataPending = true;
                    break;
                }
                case -37: {
                    for (QuantizationTable quant : QuantizationTable.read(decoderState.getSource())) {
                        decoderState.getLookup().set_Item(quant.tableId & 0xFF, quant);
                    }
                    break;
                }
                case -60: {
                    for (HuffmanTable table : HuffmanTable.read(decoderState.getSource())) {
                        decoderState.getSegments().set_Item(table.tableId & 0xFF, table);
                    }
                    break;
                }
                case -36: {
                    throw new NotSupportedException("This feature is not supported yet.");
                }
                // The interval read from this segment is stored as the state's line index.
                case -35: {
                    RestartIntervalMarker marker = RestartIntervalMarker.read(decoderState.getSource());
                    decoderState.setLineIndex(marker.getInterval());
                    break;
                }
                // When the source is exhausted the loop ends without raising completed; otherwise
                // control falls through into default and the segment is skipped like any unknown
                // one.
                case 1: {
                    if (!decoderState.getSource().hasMoreData()) {
                        done = true;
                        break;
                    }
                    // more data follows: skip the segment like any other
                }
                // Any unhandled marker value is taken to be followed by a 16-bit length, and the
                // segment is skipped by that length minus the two bytes just read.
                default: {
                    int[] len = {0};
                    getDecoderState().getSource().readUInt16(len);
                    int skipLen = len[0];
                    getDecoderState().getSource().skip(skipLen - 2);
                    break;
                }
            }
        }
    }

    /**
     * Sets up decoding for a freshly read frame header: picks the entropy decoder by progressive
     * mode, validates components, and computes per-component block counts. It also attaches the
     * shared lookup table and resets the block grids to empty arrays sized for MAX_COMPONENTS. It
     * must run before prepareScanComponents, which calls reset on the decoder created here.
     */
    public void initialize(DecoderState decoderState) {
        setDecoderState(decoderState);
        // Progressive frames need the refinement-capable decoder; all others use the plain
        // HuffmanDecoder.
        if (getDecoderState().getFrame().isProgressive()) {
            setEntropyDecoder(new ProgressiveEntropyDecoder(getDecoderState()));
        } else {
            setEntropyDecoder(new HuffmanDecoder(getDecoderState()));
        }

        // Validation comes before the loops below, which divide and take modulo by the sampling
        // factors; a zero factor would otherwise fail there.
        validateFrameComponents(getDecoderState().getFrame().getComponents());

        // The frame's width ends up at least the largest horizontal sampling factor and its
        // restart interval at least the largest vertical one; both act as the maximum factors in
        // the divisions that follow.
        for (FrameComponent component : getDecoderState().getFrame().getComponents()) {
            getDecoderState().getFrame().setWidth(MathUtils.max(component.getHorizontalSampling() & 0xff, getDecoderState().getFrame().getWidth()));
            getDecoderState().getFrame().setRestartInterval(MathUtils.max(component.getVerticalSampling() & 0xff, getDecoderState().getFrame().getRestartInterval()));
        }

        // blocksPerLine = ceil(tileWidth * h / (maxH * 8)); for example, tileWidth 100 with maxH 2
        // gives ceil(100/16) = 7 blocks for h = 1 and ceil(200/16) = 13 for h = 2. Block columns
        // are computed the same way from tile height and vertical factors.
        for (FrameComponent component : decoderState.getFrame().getComponents()){
            component.blocksPerLine = MathHelper.ceilDiv((getDecoderState().getFrame().getTileWidth() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), getDecoderState().getFrame().getWidth() * 8);
            component.setBlocksPerColumn(MathHelper.ceilDiv((getDecoderState().getFrame().getTileHeight() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), getDecoderState().getFrame().getRestartInterval() * 8));

            // The last partial MCU column holds blocksPerLine % h blocks, or a full h when the
            // remainder is zero; with 13 blocks and h = 2 that is 1. The same rule gives
            // lastRowBlocks from the vertical factor.
            int baseStep = component.blocksPerLine % (component.getHorizontalSampling() & 0xFF);
            if (baseStep == 0) {
                baseStep = component.getHorizontalSampling() & 0xFF;
            }
            component.setLastColumnBlocks(baseStep);

            int verticalStep = component.getBlocksPerColumn() % (component.getVerticalSampling() & 0xFF);
            if (verticalStep == 0) {
                verticalStep = component.getVerticalSampling() & 0xFF;
            }
            component.setLastRowBlocks(verticalStep);
        }


        // Must follow the sampling loop because it reads the tile size and writes per-component
        // block dimensions used later.
        initFrameGeometry();

        finalizeScan();

        // Every frame shares the one lazily built lookup table instead of building its own.
        decoderState.setReader(getSharedTable());
        // Fresh arrays drop any grids from a previous frame, so the scan decoders allocate new
        // ones sized for this frame.
        blockMatrix = new CoefficientBlock[JpegConstants.MAX_COMPONENTS][][];
        auxBlockMatrix = new CoefficientBlock[JpegConstants.MAX_COMPONENTS][][];
        // Built from the maximum sampling factors now held in the frame's width and restart
        // interval, so it must come after the sampling loop.
        setComponentBuffer(new UpsamplerRegistry(decoderState.getFrame(), getDecoderState().getFrame().getComponents(), getDecoderState().getFrame().getWidth(),
                getDecoderState().getFrame().getRestartInterval()));
    }

    /**
     * Lays out the MCU for the current scan header. A single-component scan treats every block as
     * its own MCU, so the MCU count per row equals that component's blocksPerLine. An interleaved
     * scan uses ceil(tileWidth / (maxH * 8)) MCUs per row and repeats each component index h * v
     * times in the MCU component list. Throws CodecException when the total number of blocks
     * exceeds that list's capacity.
     */
    public void prepareScanComponents() {
        if (getDecoderState().getLine().componentIds.length == 1) {
            int compIndex = findComponentIndex(getDecoderState().getLine().componentIds[0]);
            FrameComponent component = getDecoderState().getFrame().getComponents()[compIndex];
            component.setMcuWidth(1);
            component.setMcuHeight(1);
            component.setMcuBlockCount(1);

            // The state's height field holds the number of MCUs per row, which every scan decoder
            // uses as its column count.
            decoderState.setHeight(component.blocksPerLine);
            getDecoderState().getLine().setMcuComponents(new int[] { compIndex });
            getDecoderState().getLine().setMcuBlockCount(1);
        } else {
            decoderState.setHeight(MathHelper.ceilDiv(decoderState.getFrame().getTileWidth() & 0xFFFF, decoderState.getFrame().getWidth() * 8));
            decoderState.getLine().setMcuBlockCount(0);
            for (int i = 0; i < getDecoderState().getLine().componentIds.length; i++) {
                int compIndex = findComponentIndex(getDecoderState().getLine().componentIds[i]);
                FrameComponent component = getDecoderState().getFrame().getComponents()[compIndex];

                // In an interleaved scan each MCU carries h * v blocks of a component; for
                // example, a 2x2 luma component contributes 4 entries and two 1x1 chroma
                // components 1 each, 6 in all.
                component.setMcuBlockCount((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
                component.setMcuWidth(component.getHorizontalSampling() & 0xFF);
                component.setMcuHeight(component.getVerticalSampling() & 0xFF);

                int loops = component.getMcuBlockCount();
                while (loops-- > 0) {
                    int pos = getDecoderState().getLine().getMcuBlockCount();
                    // Rejects sampling definitions that would write past the MCU component list
                    // instead of letting the array write fail.
                    if (pos >= getDecoderState().getLine().getMcuComponents().length) {
                        throw new CodecException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg scan sampling definition. Cannot load image."));
                    }
                    getDecoderState().getLine().setMcuBlockCount(pos + 1);
                    getDecoderState().getLine().getMcuComponents()[pos] = compIndex;
                }
            }
        }

        // Clears the entropy decoder's per-scan state so the new scan starts from a clean
        // position.
        getEntropyDecoder().reset();
    }

    /**
     * Sets the number of MCU rows to ceil(tileHeight / (maxV * 8)) and the state's width to the
     * block-row step per MCU: 1 for interleaved scans, or the component's vertical factor for a
     * single-component scan. The interleaved decoders use it in destY = y * width * mcuHeight +
     * by. It needs prepareScanComponents to have filled the MCU component list.
     */
    public void updateScanRowCount() {
        getDecoderState().setTileIndex(MathHelper.ceilDiv(getDecoderState().getFrame().getTileHeight() & 0xFFFF, getDecoderState().getFrame().getRestartInterval() * 8));
        if (decoderState.getLine().componentIds.length > 1) {
            decoderState.setWidth(1);
        } else {
            int compIndex = decoderState.getLine().getMcuComponents()[0];
            FrameComponent component = decoderState.getFrame().getComponents()[compIndex];
            decoderState.setWidth(component.getVerticalSampling() & 0xFF);
        }
    }

    /**
     * Decodes the block rows firstRow..lastRow of the image, with lowerRows naming the last block
     * row of the image, and reports the pixels through dataReady. It clears both block caches and
     * the grids so nothing from an earlier region is reused, rewinds the source, and runs the
     * whole marker loop again. The progress handler is installed only for the duration of the call
     * and removed in finally, even when decoding throws.
     */
    public void decodeRegion(int firstRow, int lastRow, int lowerRows, Rectangle2 region) {
        // The content caches are tied to this region's grids; clearing them here bounds their
        // growth to one region.
        decodedBlocks.clear();
        rawBlocks.clear();
        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; i++){
            blockMatrix[i] = null;
            auxBlockMatrix[i] = null;
        }

        // Decoding restarts from the beginning of the stream on every call, since entropy-coded
        // data can only be read in order.
        getDecoderState().getSource().reset();
        EventHandler<ScanProgressArgs> handler = new EventHandler<ScanProgressArgs>() {
            @Override
            public void invoke(Object sender, ScanProgressArgs e) {
                JpegScanDecoder.this.emitDecodedRows(sender, e);
            }
        };
        // The progress event holds a single handler, so this replaces any handler registered
        // earlier.
        progressListeners.add(handler);
        try {
            decodeScan(getDecoderState().getSource(), region.copy(), firstRow, lastRow, lowerRows, true);
        } finally {
            progressListeners.remove(handler);
        }
    }

    /**
     * Rejects frames with more components than the grids can index, or with any sampling factor
     * outside 1..4.
     */
    private static void validateFrameComponents(FrameComponent[] components) {
        if (components.length > JpegConstants.MAX_COMPONENTS) {
            throw new CodecException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (FrameComponent component : components) {
            int h = component.getHorizontalSampling() & 0xFF;
            int v = component.getVerticalSampling() & 0xFF;
            if (h < 1 || h > 4 || v < 1 || v > 4) {
                throw new CodecException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg component sampling definition. Cannot load image."));
            }
        }
    }

    /**
     * Maps a component id from a scan header to its position in the frame's component array by a
     * linear search, taking the first match; throws CodecException when no component has that id.
     */
    private int findComponentIndex(int componentId) {
        int compIndex = 0;
        boolean found = false;
        for (int j = 0; j < getDecoderState().getFrame().getComponents().length; j++) {
            if ((getDecoderState().getFrame().getComponents()[j].getId() & 0xFF) == componentId) {
                compIndex = j;
                found = true;
                break;
            }
        }
        if (!found) {
            throw new CodecException(StringHelper.EMPTY, new ExceptionMessage("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return compIndex;
    }

    /**
     * Builds a 0x580-byte table whose data starts at offset 0x100. The first loop writes bytes
     * 0x100..0x1FF with the values 0..255. The next writes 0xFF into 0x200..0x37F, starting at
     * 0x180 + 128. The clear covers 0x380..0x4FF. All other bytes keep Java's zero default.
     */
    private static LookupTable createLookupTable() {
        LookupTable table = new LookupTable();
        byte[] buf = new byte[0x580];
        int idx = 0x100;
        table.setOffset(idx);
        for (short i = 0; i <= 255; i++) {
            buf[idx + i] = (byte) i;
        }
        idx += 0x80;
        // Indexing is from the advanced idx of 0x180, so i from 128 to 511 covers absolute
        // positions 0x200 through 0x37F.
        for (int i = 128; i < 512; i++) {
            buf[idx + i] = (byte) 0xff;
        }
        IntArrayFactory.clear(buf, idx + 0x200, 0x180);
        table.setData(buf);
        return table;
    }


    /**
     * Map key comparing coefficient arrays by content, so that equal blocks share one stored copy
     * in the caches. The hash is fixed when the key is made and the array is held by reference, so
     * the array must not change after the key is put into a map.
     */
    private static class BlockKey {
        private short[] coefficients;
        private final int hash;

        public BlockKey(short[] coefficients) {
            this.coefficients = coefficients;
            this.hash = Arrays.hashCode(coefficients);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            BlockKey other = (BlockKey) obj;
            return Arrays.equals(coefficients, other.coefficients);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    // Stores coefficient blocks once per distinct content; the flag tells which encoding was used.
    private short[] decodeBlock(CoefficientBlock2 zigzagCoeffBlock, boolean[] isBlockDecoded) {
        // Starts as true and is set to false only on the raw path, so the caller can choose
        // decompress or decompressRaw when the block is read back.
        isBlockDecoded[0] = true;
        BlockKey zigzagCoeffKey = new BlockKey(zigzagCoeffBlock.getCoefficients());

        // First sighting of this content: tryCompress is attempted and its result is cached under
        // the content key; later identical blocks return the cached array without recompressing.
        if (!decodedBlocks.containsKey(zigzagCoeffKey) && !rawBlocks.containsKey(zigzagCoeffKey)) {
            short[] pixelBlock = null;
            short[][] pixelBlockHolder = { pixelBlock };
            boolean success = CoefficientCodec.tryCompress(zigzagCoeffBlock.getCoefficients(), pixelBlockHolder);
            pixelBlock = pixelBlockHolder[0];
            // Blocks that tryCompress rejects are padded with zeros to COEFFICIENT_COUNT entries
            // before compressRaw, so decompressRaw can always be asked for that fixed length.
            if (!success) {
                short[] fullCoefficients = new short[JpegConstants.COEFFICIENT_COUNT];
                System.arraycopy(zigzagCoeffBlock.getCoefficients(), 0, fullCoefficients, 0, zigzagCoeffBlock.getCoefficients().length);
                short[] rawData = CoefficientCodec.compressRaw(fullCoefficients);
                rawBlocks.put(zigzagCoeffKey, rawData);
                isBlockDecoded[0] = false;
                return rawData;
            }
            decodedBlocks.put(zigzagCoeffKey, pixelBlock);
            return pixelBlock;
        } else if (decodedBlocks.containsKey(zigzagCoeffKey)) {
            return decodedBlocks.get(zigzagCoeffKey);
        } else {
            short[] rawData = rawBlocks.get(zigzagCoeffKey);
            isBlockDecoded[0] = false;
            return rawData;
        }
    }

    /**
     * Dispatches the pending scan to one of four decoders, by whether it has one component or
     * several and whether the frame is progressive. Throws CodecException when no scan header has
     * set dataPending.
     */
    private void consumeScanData(int firstRow, int lastRow, int lowerRows, Rectangle2 region) {
        if (!dataPending) {
            throw new CodecException(StringHelper.EMPTY, new ExceptionMessage("Cannot consume data. No data to consume."));
        }

        // The row count and block-row step are recomputed here because they depend on the scan
        // just read.
        updateScanRowCount();

        if (decoderState.getLine().componentIds.length == 1) {
            if (getDecoderState().getFrame().isProgressive()) {
                decodeProgressiveSingle(firstRow, lastRow, lowerRows, region.copy());
            } else {
                decodeBaselineSingle(firstRow, lastRow, lowerRows, region.copy());
            }
        } else {
            if (getDecoderState().getFrame().isProgressive()) {
                decodeProgressiveMulti(firstRow, lastRow, lowerRows, region.copy());
            } else {
                decodeBaselineMulti(firstRow, lastRow, lowerRows, region.copy());
            }
        }
    }

    /**
     * Decodes one interleaved baseline scan MCU by MCU. Every MCU is entropy-decoded, but only
     * blocks whose block row lies in the window are stored in blockMatrix. Once the number of
     * stored blocks for a window row reaches totalScanLines, progress is raised with that row's
     * clipped pixel region. It stops early when the entropy decoder reports failure.
     */
    private void decodeBaselineMulti(int firstRow, int lastRow, int lowerRows, Rectangle2 region) {
        int[] comps = new int[getDecoderState().getLine().componentIds.length];
        int[] scanLines = new int[getDecoderState().getLine().componentIds.length];
        int[] lastScanLines = new int[getDecoderState().getLine().componentIds.length];

        // Rows are counted inclusively, so firstRow 2 and lastRow 3 give two rows in the per-row
        // counters and grid height.
        int rowCount = lastRow - firstRow + 1;
        long totalScanLines = 0;
        long[] scanLineCounts = new long[rowCount];

        for (int i = 0; i < getDecoderState().getLine().componentIds.length; ++i) {
            int compIndex = findComponentIndex(getDecoderState().getLine().componentIds[i]);
            comps[i] = compIndex;
            FrameComponent comp = decoderState.getFrame().getComponents()[compIndex];
            // The grid spans v block rows per window row and h blocks per MCU column; it is kept
            // across scans of the same region so later scans see the same objects.
            if (blockMatrix[compIndex] == null) {
                blockMatrix[compIndex] = BlockUtils.createGrid((comp.getVerticalSampling() & 0xFF) * rowCount, (comp.getHorizontalSampling() & 0xFF) * decoderState.getHeight());
            }
            // Blocks expected per window row, summed over the scan's components: for 2x2 luma plus
            // two 1x1 chroma and 7 MCUs per row that is (4 + 1 + 1) * 7 = 42.
            totalScanLines += (long) ((comp.getVerticalSampling() & 0xFF) * (comp.getHorizontalSampling() & 0xFF) * decoderState.getHeight());

            int vDiv = comp.getVerticalSampling() & 0xFF;
            // Block-row window of this component: for v = 2, firstRow 2 and lastRow 3 cover block
            // rows 4 through 7.
            scanLines[i] = firstRow * (comp.getVerticalSampling() & 0xFF);
            lastScanLines[i] = lastRow * (comp.getVerticalSampling() & 0xFF) + vDiv - 1;
        }

        // The tile index holds the MCU row count and the state's height the MCUs per row, both set
        // before this call.
        for (int y = 0; y < decoderState.getTileIndex(); ++y) {
            for (int x = 0; x < decoderState.getHeight(); ++x) {

                // Empty blocks are placed in the same component order used to lay out MCUs, so the
                // entropy decoder fills each slot with the right component's data.
                BlockBatch batch = new BlockBatch(decoderState.getLine().getMcuBlockCount());
                int idx = 0;
                for (int i = 0; i < comps.length; ++i) {
                    FrameComponent component = decoderState.getFrame().getComponents()[comps[i]];
                    for (int by = 0; by < component.getMcuHeight(); ++by) {
                        for (int bx = 0; bx < component.getMcuWidth(); ++bx) {
                            CoefficientBlock2 block = new CoefficientBlock2();
                            batch.getBlocks()[idx] = block;
                            idx++;
                        }
                    }
                }

                // A false result abandons the rest of the scan without raising further progress.
                if (!entropyDecoder.decodeBlock(batch)) {
                    return;
                }

                idx = 0;
                for (int i = 0; i < comps.length; ++i) {
                    FrameComponent component = decoderState.getFrame().getComponents()[comps[i]];
                    for (int by = 0; by < component.getMcuHeight(); ++by) {
                        for (int bx = 0; bx < component.getMcuWidth(); ++bx) {
                            int destX = bx + x * component.getMcuWidth();
                            // With width 1 in interleaved scans this reduces to y * v + by, the
                            // component's block row.
                            int destY = y * decoderState.getWidth() * component.getMcuHeight() + by;
                            int scanLineStart = scanLines[i];

                            CoefficientBlock2 block = new CoefficientBlock2();
                            // Blocks outside the window are read from the stream but dropped; the
                            // index still advances so the next block matches its batch slot.
                            if (destY >= scanLineStart && destY <= lastScanLines[i]) {

                                System.arraycopy(batch.getBlocks()[idx].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                                CoefficientBlock blockMatrixItem = new CoefficientBlock();
                                boolean[] isDecoded = new boolean[] { false };
                                // The coefficients are copied into a fresh block first, so the
                                // cache key built from them does not share an array with the
                                // batch.
                                short[] pixelBlock = decodeBlock(block, isDecoded);
                                blockMatrixItem.setData(pixelBlock);
                                blockMatrixItem.setCompressed(isDecoded[0]);
                                blockMatrix[comps[i]][destY - scanLineStart][destX] = blockMatrixItem;
                                // Maps a block row back to its window row: with v = 2 and window
                                // start 4, block rows 6 and 7 both count toward row 1.
                                int matrixIndex = (destY - scanLineStart) / (component.getVerticalSampling() & 0xFF);
                                scanLineCounts[matrixIndex]++;
                                // All interleaved components share one counter per window row, so
                                // progress fires only after every component's blocks for that row
                                // are in.
                                if (scanLineCounts[matrixIndex] >= totalScanLines) {
                                    int decodedRow = destY / (component.getVerticalSampling() & 0xFF);
                                    // One MCU row spans 8 * maxV pixel rows; maxV is held in the
                                    // frame's restart interval since initialize.
                                    int tileHeight = 8 * decoderState.getFrame().getRestartInterval();
                                    int positionInMCU = region.getY() / tileHeight;
                                    // The row containing the region's top starts at region.getY()
                                    // instead of its grid line; for example, with tile height 16
                                    // and y 20, row 1 starts at 20 and spans 12 pixels unless it
                                    // is also the last row.
                                    int top = decodedRow == positionInMCU ? region.getY() : decodedRow * tileHeight;
                                    int height = tileHeight;
                                    // The last image row is cut at the region's bottom, measured
                                    // from the region's top when it is also the first row.
                                    if (decodedRow == lowerRows) {
                                        if (decodedRow == positionInMCU) {
                                            height = region.getBottom() - region.getY();
                                        } else {
                                            height = region.getBottom() - decodedRow * tileHeight;
                                        }
                                    } else if (decodedRow == positionInMCU){
                                        height = (decodedRow + 1) * tileHeight - region.getY();
                                    }
                                    Rectangle2 decodedRegion = new Rectangle2(region.getX(), top, region.getWidth(), height);

                                    // Handlers receive the per-component first block rows of the
                                    // window, which emitDecodedRows subtracts to index the grids.
                                    raiseProgress(new ScanProgressArgs(decodedRow, scanLines, decodedRow == lowerRows, decodedRegion.copy()));
                                }
                                idx++;
                            } else{
                                idx++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Interleaved progressive variant of decodeBaselineMulti. Before each MCU is decoded, every
     * block slot is preloaded with the coefficients stored for it by earlier scans, from
     * blockMatrix inside the window or auxBlockMatrix outside it. After decoding, the refined
     * block is stored back, so successive scans accumulate into the same grids. Only blocks inside
     * the window count toward progress.
     */
    private void decodeProgressiveMulti(int firstRow, int lastRow, int lowerRows, Rectangle2 region) {
        int[] comps = new int[getDecoderState().getLine().componentIds.length];
        int[] scanLines = new int[getDecoderState().getLine().componentIds.length];
        int[] lastScanLines = new int[getDecoderState().getLine().componentIds.length];
        // Only written when the array is created, so every entry is zero in the aux index formula
        // below.
        int[] scanBordersLast = new int[getDecoderState().getLine().componentIds.length];
        int[] scanBorders = new int[getDecoderState().getLine().componentIds.length];
        int[] scanBordersHigh = new int[getDecoderState().getLine().componentIds.length];
        int[] scanBordersHighLast = new int[getDecoderState().getLine().componentIds.length];

        int rowCount = lastRow - firstRow + 1;
        long totalScanLines = 0;
        long[] scanLineCounts = new long[rowCount];
        FrameComponent[] frameComps = decoderState.getFrame().getComponents();
        int[] frameScanLines = new int[frameComps.length];
        for (int i = 0; i < frameComps.length; ++i) {
            frameScanLines[i] = firstRow * (frameComps[i].getVerticalSampling() & 0xFF);
        }

        for (int i = 0; i < getDecoderState().getLine().componentIds.length; ++i) {
            int compIndex = findComponentIndex(getDecoderState().getLine().componentIds[i]);
            comps[i] = compIndex;
            FrameComponent comp = decoderState.getFrame().getComponents()[compIndex];
            if (blockMatrix[compIndex] == null) {
                blockMatrix[compIndex] = BlockUtils.createGrid((comp.getVerticalSampling() & 0xFF) * rowCount, (comp.getHorizontalSampling() & 0xFF) * decoderState.getHeight());
            }
            if (auxBlockMatrix[compIndex] == null) {
                // Holds the rows outside the window: total MCU rows minus window rows, times v.
                auxBlockMatrix[compIndex] = BlockUtils.createGrid((comp.getVerticalSampling() & 0xFF) * (decoderState.getTileIndex() - rowCount), (comp.getHorizontalSampling() & 0xFF) * decoderState.getHeight());
            }
            totalScanLines += (long) ((comp.getVerticalSampling() & 0xFF) * (comp.getHorizontalSampling() & 0xFF) * decoderState.getHeight());

            int vDiv = comp.getVerticalSampling() & 0xFF;
            scanLines[i] = firstRow * (comp.getVerticalSampling() & 0xFF);
            lastScanLines[i] = lastRow * (comp.getVerticalSampling() & 0xFF) + vDiv - 1;
            // Last block row below the window, or 0 when the window starts at the top.
            scanBorders[i] = scanLines[i] > 0 ? scanLines[i] - 1 : scanLines[i];
            // First block row above the window, unless the window already ends at the image's last
            // block row. For example, v = 1, window rows 2..3 and last row 5 give scanBorders 1
            // and scanBordersHigh 4.
            scanBordersHigh[i] = lastScanLines[i] < lowerRows * (comp.getVerticalSampling() & 0xFF) + vDiv - 1 ? lastScanLines[i] + 1 : lastScanLines[i];
            scanBordersHighLast[i] = lowerRows * (comp.getVerticalSampling() & 0xFF) + vDiv - 1;
        }

        // Every MCU of the scan is visited, including those outside the window, because each must
        // be decoded in stream order and its coefficients kept for later refinement.
        for (int y = 0; y < decoderState.getTileIndex(); ++y) {
            for (int x = 0; x < decoderState.getHeight(); ++x) {
                BlockBatch batch = new BlockBatch(decoderState.getLine().getMcuBlockCount());
                int idx = 0;
                for (int i = 0; i < comps.length; ++i) {
                    FrameComponent component = decoderState.getFrame().getComponents()[comps[i]];
                    for (int by = 0; by < component.getMcuHeight(); ++by) {
                        for (int bx = 0; bx < component.getMcuWidth(); ++bx) {
                            int destX = bx + x * component.getMcuWidth();
                            int destY = y * decoderState.getWidth() * component.getMcuHeight() + by;
                            int scanLineStart = scanLines[i];

                            CoefficientBlock2 block = new CoefficientBlock2();
                            // Aux row for a block outside the window: rows below keep their index,
                            // rows above are shifted down past the window. In the example with
                            // window 2..3, block rows 0, 1, 4 and 5 map to aux rows 0, 1, 2 and 3.
                            if (destY < scanLineStart || destY > lastScanLines[i]) {
                                int borderIndex;
                                int auxIndex;
                                if (destY <= scanBorders[i]) {
                                    borderIndex = scanBordersLast[i];
                                } else {
                                    borderIndex = scanBordersHigh[i];
                                }
                                if (destY <= scanBorders[i]) {
                                    auxIndex = destY - borderIndex;
                                } else {
                                    auxIndex = destY - borderIndex + scanLines[i];
                                }
                                // An empty slot leaves the fresh block untouched, which is the
                                // case for the first scan that reaches this position.
                                if (auxBlockMatrix[comps[i]][auxIndex][destX] != null) {
                                    short[] pixelBlock = null;
                                    if (auxBlockMatrix[comps[i]][auxIndex][destX].isCompressed()) {
                                        short[][] pixelBlockHolder = { pixelBlock };
                                        CoefficientCodec.decompress(auxBlockMatrix[comps[i]][auxIndex][destX].getData(), pixelBlockHolder);
                                        pixelBlock = pixelBlockHolder[0];
                                    } else {
                                        pixelBlock = CoefficientCodec.decompressRaw(auxBlockMatrix[comps[i]][auxIndex][destX].getData(), JpegConstants.COEFFICIENT_COUNT);
                                    }
                                    block.setCoefficients(pixelBlock);
                                }
                            } else {
                                if (blockMatrix[comps[i]][destY - scanLineStart][destX] != null) {
                                    short[] pixelBlock = null;
                                    if (blockMatrix[comps[i]][destY - scanLineStart][destX].isCompressed()) {
                                        short[][] pixelBlockHolder = { pixelBlock };
                                        CoefficientCodec.decompress(blockMatrix[comps[i]][destY - scanLineStart][destX].getData(), pixelBlockHolder);
                                        pixelBlock = pixelBlockHolder[0];
                                    } else {
                                        pixelBlock = CoefficientCodec.decompressRaw(blockMatrix[comps[i]][destY - scanLineStart][destX].getData(), JpegConstants.COEFFICIENT_COUNT);
                                    }
                                    block.setCoefficients(pixelBlock);
                                }
                            }
                            batch.getBlocks()[idx] = block;
                            idx++;
                        }
                    }
                }

                // Stops the scan on entropy failure; blocks stored for earlier MCUs remain in the
                // grids.
                if (!entropyDecoder.decodeBlock(batch)) {
                    return;
                }

                idx = 0;
                for (int i = 0; i < comps.length; ++i) {
                    FrameComponent component = decoderState.getFrame().getComponents()[comps[i]];
                    for (int by = 0; by < component.getMcuHeight(); ++by) {
                        for (int bx = 0; bx < component.getMcuWidth(); ++bx) {
                            int destX = bx + x * component.getMcuWidth();
                            int destY = y * decoderState.getWidth() * component.getMcuHeight() + by;
                            int scanLineStart = scanLines[i];

                            CoefficientBlock2 block = new CoefficientBlock2();
                            System.arraycopy(batch.getBlocks()[idx].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                            CoefficientBlock blockMatrixItem = new CoefficientBlock();
                            boolean[] isDecoded = new boolean[] { false };
                            short[] pixelBlock = decodeBlock(block, isDecoded);
                            blockMatrixItem.setData(pixelBlock);
                            blockMatrixItem.setCompressed(isDecoded[0]);
                            // Blocks outside the window go to the aux grid and skip the progress
                            // accounting below, since those rows are never emitted.
                            if (destY < scanLineStart || destY > lastScanLines[i]) {
                                int borderIndex;
                                int auxIndex;
                                if (destY <= scanBorders[i]) {
                                    borderIndex = scanBordersLast[i];
                                } else {
                                    borderIndex = scanBordersHigh[i];
                                }
                                if (destY <= scanBorders[i]) {
                                    auxIndex = destY - borderIndex;
                                } else {
                                    auxIndex = destY - borderIndex + scanLines[i];
                                }
                                auxBlockMatrix[comps[i]][auxIndex][destX] = blockMatrixItem;
                                idx++;
                                continue;
                            } else {
                                blockMatrix[comps[i]][destY - scanLineStart][destX] = blockMatrixItem;
                            }

                            int matrixIndex = (destY - scanLineStart) / (component.getVerticalSampling() & 0xFF);
                            scanLineCounts[matrixIndex]++;
                            // Same row-completion rule and region clipping as the baseline case,
                            // but handlers receive the first block rows of every frame component,
                            // not only those in this scan.
                            if (scanLineCounts[matrixIndex] >= totalScanLines) {
                                int decodedRow = destY / (component.getVerticalSampling() & 0xFF);
                                int tileHeight = 8 * decoderState.getFrame().getRestartInterval();
                                int positionInMCU = region.getY() / tileHeight;
                                int top = decodedRow == positionInMCU ? region.getY() : decodedRow * tileHeight;
                                int height = tileHeight;
                                if (decodedRow == lowerRows) {
                                    if (decodedRow == positionInMCU) {
                                        height = region.getBottom() - region.getY();
                                    } else {
                                        height = region.getBottom() - decodedRow * tileHeight;
                                    }
                                } else if (decodedRow == positionInMCU) {
                                    height = (decodedRow + 1) * tileHeight - region.getY();
                                }
                                Rectangle2 decodedRegion = new Rectangle2(region.getX(), top, region.getWidth(), height);
                                raiseProgress(new ScanProgressArgs(decodedRow, frameScanLines, decodedRow == lowerRows, decodedRegion.copy()));
                            }
                            idx++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes a non-interleaved baseline scan of one component block by block, in row-major order
     * over its full block grid. Every block is entropy-decoded, and only blocks in the window are
     * stored. Progress is raised when a window row has received its expected count of that
     * component's blocks. The scanLines array covers all frame components, each at firstRow * v,
     * and is passed to handlers.
     */
    private void decodeBaselineSingle(int firstRow, int lastRow, int lowerRows, Rectangle2 region) {
        int[] comps = new int[getDecoderState().getFrame().getComponents().length];
        int[] scanLines = new int[getDecoderState().getFrame().getComponents().length];
        int compIndex = decoderState.getLine().getMcuComponents()[0];
        int scanSplitIndex = 0;
        FrameComponent component = null;
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            comps[i] = i;
            if (comps[i] == compIndex) {
                scanSplitIndex = i;
            }
            scanLines[i] = firstRow * (decoderState.getFrame().getComponents()[i].getVerticalSampling() & 0xFF);
        }

        int rowCount = lastRow - firstRow + 1;
        long[] scanLineCounts = new long[rowCount];
        long[] scannedLines = new long[rowCount];
        component = decoderState.getFrame().getComponents()[compIndex];
        // Expected blocks per window row: v * blocksPerLine, except the image's last row, which
        // holds lastRowBlocks * blocksPerLine.
        for (int i = firstRow; i <= lastRow; i++) {
            scanLineCounts[i - firstRow] = i == lowerRows
                    ? ((long) (component.getLastRowBlocks() * component.blocksPerLine))
                    : ((component.getVerticalSampling() & 0xFF) * component.blocksPerLine);
        }
        if (blockMatrix[compIndex] == null) {
            blockMatrix[compIndex] = BlockUtils.createGrid(
                    (component.getVerticalSampling() & 0xFF) * rowCount,
                    (component.getHorizontalSampling() & 0xFF) * decoderState.getHeight());
        }
        int vDiv = component.getVerticalSampling() & 0xFF;
        scanLines[scanSplitIndex] = firstRow * (component.getVerticalSampling() & 0xFF);
        int lastScanLine = lastRow * (component.getVerticalSampling() & 0xFF) + vDiv - 1;

        // The outer loop walks block rows and the inner loop block columns.
        for (int y = 0; y < component.getBlocksPerColumn(); ++y) {
            for (int x = 0; x < component.blocksPerLine; ++x) {
                BlockBatch batch = new BlockBatch(1);
                // The names are swapped here: destX holds the block row and destY the block
                // column, and every index below follows that.
                int destX = y;
                int destY = x;
                int scanLineStart = scanLines[scanSplitIndex];

                CoefficientBlock2 block = new CoefficientBlock2();
                batch.getBlocks()[0] = block;
                // Decoding happens before the range check, so blocks outside the window are still
                // read from the entropy stream in order; the result of decodeBlock is not checked
                // here.
                entropyDecoder.decodeBlock(batch);
                if (destX < scanLineStart || destX > lastScanLine) {
                    continue;
                }

                block = new CoefficientBlock2();
                System.arraycopy(batch.getBlocks()[0].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                CoefficientBlock blockMatrixItem = new CoefficientBlock();
                boolean[] isDecoded = new boolean[] { false };
                short[] pixelBlock = decodeBlock(block, isDecoded);
                blockMatrixItem.setData(pixelBlock);
                blockMatrixItem.setCompressed(isDecoded[0]);
                // Stored at block row minus window start, matching the rows emitDecodedRows reads.
                blockMatrix[compIndex][destX - scanLines[scanSplitIndex]][destY] = blockMatrixItem;

                int matrixIndex = (destX - scanLines[scanSplitIndex]) / (component.getVerticalSampling() & 0xFF);
                scannedLines[matrixIndex]++;
                // A row completes when its own counter reaches the count computed above,
                // independent of other components.
                if (scannedLines[matrixIndex] >= scanLineCounts[matrixIndex]) {
                    int decodedRow = destX / (component.getVerticalSampling() & 0xFF);
                    int tileHeight = 8 * getDecoderState().getFrame().getRestartInterval();
                    int positionInMCU = region.getY() / tileHeight;
                    int top = decodedRow == positionInMCU ? region.getY() : decodedRow * tileHeight;
                    int height = tileHeight;
                    if (decodedRow == lowerRows) {
                        if (decodedRow == positionInMCU) {
                            height = region.getBottom() - region.getY();
                        } else {
                            height = region.getBottom() - decodedRow * tileHeight;
                        }
                    } else if (decodedRow == positionInMCU) {
                        height = (decodedRow + 1) * tileHeight - region.getY();
                    }

                    Rectangle2 decodedRegion = new Rectangle2(region.getX(), top, region.getWidth(), height);
                    raiseProgress(new ScanProgressArgs(decodedRow, scanLines, decodedRow == lowerRows, decodedRegion.copy()));
                }
            }
        }
    }

    /**
     * Single-component progressive variant. Each block is preloaded from blockMatrix or
     * auxBlockMatrix, decoded with the entropy decoder, deduplicated and stored back in the grid
     * it came from. Progress is raised when a window row is complete. Rows outside the window are
     * kept in the aux grid so that later scans of the same region can refine them.
     */
    private void decodeProgressiveSingle(int firstRow, int lastRow, int lowerRows, Rectangle2 region) {
        int[] comps = new int[getDecoderState().getFrame().getComponents().length];
        int[] scanLines = new int[getDecoderState().getFrame().getComponents().length];
        int compIndex = decoderState.getLine().getMcuComponents()[0];
        int scanSplitIndex = 0;
        FrameComponent component = null;
        for (int i = 0; i < getDecoderState().getFrame().getComponents().length; i++) {
            comps[i] = i;
            if (comps[i] == compIndex) {
                scanSplitIndex = i;
            }
            scanLines[i] = firstRow * (decoderState.getFrame().getComponents()[i].getVerticalSampling() & 0xFF);
        }

        int rowCount = lastRow - firstRow + 1;
        long[] scanLineCounts = new long[rowCount];
        long[] scannedLines = new long[rowCount];
        component = decoderState.getFrame().getComponents()[compIndex];
        for (int i = firstRow; i <= lastRow; i++) {
            scanLineCounts[i - firstRow] = i == lowerRows
                    ? ((long) (component.getLastRowBlocks() * component.blocksPerLine))
                    : ((component.getVerticalSampling() & 0xFF) * component.blocksPerLine);
        }
        if (blockMatrix[compIndex] == null) {
            blockMatrix[compIndex] = BlockUtils.createGrid(
                    (component.getVerticalSampling() & 0xFF) * rowCount,
                    (component.getHorizontalSampling() & 0xFF) * decoderState.getHeight());
        }
        // Aux rows: v times the image's block rows (lowerRows + 1) minus the window rows; with
        // lowerRows 5 and a 2-row window that is 4 rows for v = 1.
        if (auxBlockMatrix[compIndex] == null) {
            auxBlockMatrix[compIndex] = BlockUtils.createGrid(
                    (component.getVerticalSampling() & 0xFF) * (lowerRows + 1 - rowCount),
                    (component.getHorizontalSampling() & 0xFF) * decoderState.getHeight());
        }
        int vDiv = component.getVerticalSampling() & 0xFF;
        scanLines[scanSplitIndex] = firstRow * (component.getVerticalSampling() & 0xFF);
        int lastScanLine = lastRow * (component.getVerticalSampling() & 0xFF) + vDiv - 1;
        int scanBorder = 0;
        int scanBorderLast = 0;
        int scanBorderHigh = 0;
        int scanBorderHighLast = 0;
        // Border rows are computed as in decodeProgressiveMulti; scanBorderLast stays zero, so
        // rows below the window map to their own index in the aux grid.
        scanBorder = scanLines[scanSplitIndex] > 0 ? scanLines[scanSplitIndex] - 1 : scanLines[scanSplitIndex];
        scanBorderHigh = lastScanLine < lowerRows * (component.getVerticalSampling() & 0xFF) + vDiv - 1 ? lastScanLine + 1 : lastScanLine;
        scanBorderHighLast = lowerRows * (component.getVerticalSampling() & 0xFF) + vDiv - 1;

        for (int y = 0; y < component.getBlocksPerColumn(); ++y) {
            for (int x = 0; x < component.blocksPerLine; ++x) {
                BlockBatch batch = new BlockBatch(1);
                int destX = y;
                int destY = x;
                int scanLineStart = scanLines[scanSplitIndex];

                CoefficientBlock2 block = new CoefficientBlock2();
                // Preload from earlier scans, using the swapped naming: destX is the block row and
                // destY the column.
                if (destX < scanLineStart || destX > lastScanLine) {
                    int borderIndex;
                    int auxIndex;
                    if (destX <= scanBorder) {
                        borderIndex = scanBorderLast;
                    } else {
                        borderIndex = scanBorderHigh;
                    }
                    if (destX <= scanBorder) {
                        auxIndex = destX - borderIndex;
                    } else {
                        auxIndex = destX - borderIndex + scanLines[scanSplitIndex];
                    }
                    if (auxBlockMatrix[compIndex][auxIndex][destY] != null) {
                        short[] pixelBlock = null;
                        if (auxBlockMatrix[compIndex][auxIndex][destY].isCompressed()) {
                            short[][] pixelBlockHolder = { pixelBlock };
                            CoefficientCodec.decompress(auxBlockMatrix[compIndex][auxIndex][destY].getData(), pixelBlockHolder);
                            pixelBlock = pixelBlockHolder[0];
                        } else {
                            pixelBlock = CoefficientCodec.decompressRaw(auxBlockMatrix[compIndex][auxIndex][destY].getData(), JpegConstants.COEFFICIENT_COUNT);
                        }
                        block.setCoefficients(pixelBlock);
                    }
                } else {
                    if (blockMatrix[compIndex][destX - scanLines[scanSplitIndex]][destY] != null) {
                        short[] pixelBlock = null;
                        if (blockMatrix[compIndex][destX - scanLines[scanSplitIndex]][destY].isCompressed()) {
                            short[][] pixelBlockHolder = { pixelBlock };
                            CoefficientCodec.decompress(blockMatrix[compIndex][destX - scanLines[scanSplitIndex]][destY].getData(), pixelBlockHolder);
                            pixelBlock = pixelBlockHolder[0];
                        } else {
                            pixelBlock = CoefficientCodec.decompressRaw(blockMatrix[compIndex][destX - scanLines[scanSplitIndex]][destY].getData(), JpegConstants.COEFFICIENT_COUNT);
                        }
                        block.setCoefficients(pixelBlock);
                    }
                }
                batch.getBlocks()[0] = block;
                // Decoded against the preloaded coefficients, so a refinement pass updates the
                // values stored by the previous scan.
                entropyDecoder.decodeBlock(batch);

                block = new CoefficientBlock2();
                System.arraycopy(batch.getBlocks()[0].getCoefficients(), 0, block.getCoefficients(), 0, block.getCoefficients().length);
                CoefficientBlock blockMatrixItem = new CoefficientBlock();
                boolean[] isDecoded = new boolean[] { false };
                short[] pixelBlock = decodeBlock(block, isDecoded);
                blockMatrixItem.setData(pixelBlock);
                blockMatrixItem.setCompressed(isDecoded[0]);
                // Same aux mapping as the preload above, so the refined block returns to the slot
                // it was read from.
                if (destX < scanLines[scanSplitIndex] || destX > lastScanLine) {
                    int borderIndex;
                    int auxIndex;
                    if (destX <= scanBorder) {
                        borderIndex = scanBorderLast;
                    } else {
                        borderIndex = scanBorderHigh;
                    }
                    if (destX <= scanBorder) {
                        auxIndex = destX - borderIndex;
                    } else {
                        auxIndex = destX - borderIndex + scanLines[scanSplitIndex];
                    }
                    auxBlockMatrix[compIndex][auxIndex][destY] = blockMatrixItem;
                    continue;
                }
                blockMatrix[compIndex][destX - scanLines[scanSplitIndex]][destY] = blockMatrixItem;

                int matrixIndex = (destX - scanLines[scanSplitIndex]) / (component.getVerticalSampling() & 0xFF);
                scannedLines[matrixIndex]++;
                if (scannedLines[matrixIndex] >= scanLineCounts[matrixIndex]) {
                    int decodedRow = destX / (component.getVerticalSampling() & 0xFF);
                    int tileHeight = 8 * getDecoderState().getFrame().getRestartInterval();
                    int positionInMCU = region.getY() / tileHeight;
                    int top = decodedRow == positionInMCU ? region.getY() : decodedRow * tileHeight;
                    int height = tileHeight;
                    if (decodedRow == lowerRows) {
                        if (decodedRow == positionInMCU) {
                            height = region.getBottom() - region.getY();
                        } else {
                            height = region.getBottom() - decodedRow * tileHeight;
                        }
                    } else if (decodedRow == positionInMCU){
                        height = (decodedRow + 1) * tileHeight - region.getY();
                    }
                    Rectangle2 decodedRegion = new Rectangle2(region.getX(), top, region.getWidth(), height);

                    raiseProgress(new ScanProgressArgs(decodedRow, scanLines, decodedRow == lowerRows, decodedRegion.copy()));
                }
            }
        }
    }

    /**
     * Sends the decoded planes to the single dataReady handler, if any; the handler is read into a
     * local first so a concurrent remove cannot null it between the check and the call.
     */
    private void raiseDataReady(ScanDataArgs args) {
        EventHandler<ScanDataArgs> publicHandler = dataHandler;
        if (publicHandler != null) {
            publicHandler.invoke(this, args);
        }
    }

    /**
     * Single-slot storage for the progress event: add overwrites and remove clears only when given
     * the same handler.
     */
    EventHandler<ScanProgressArgs> progressHandler;
    private final Event<EventHandler<ScanProgressArgs>> progressListeners = new Event<EventHandler<ScanProgressArgs>>() {
        @Override
        public void add(EventHandler<ScanProgressArgs> handler) {
            progressHandler = handler;
        }

        @Override
        public void remove(EventHandler<ScanProgressArgs> handler) {
            if (progressHandler == handler) {
                progressHandler = null;
            }
        }
    };

    /**
     * Only emitDecodedRows is registered here, and only during decodeRegion, so progress raised
     * outside that call goes nowhere.
     */
    private void raiseProgress(ScanProgressArgs args) {
        EventHandler<ScanProgressArgs> handler = progressHandler;
        if (handler != null) {
            handler.invoke(this, args);
        }
    }

    EventHandler<ScanDataArgs> dataHandler;
    /**
     * Public subscription point for decoded byte planes; a second add replaces the first handler
     * rather than adding to it.
     */
    public final Event<EventHandler<ScanDataArgs>> dataReady = new Event<EventHandler<ScanDataArgs>>() {
        @Override
        public void add(EventHandler<ScanDataArgs> handler) {
            dataHandler = handler;
        }

        @Override
        public void remove(EventHandler<ScanDataArgs> handler) {
            if (dataHandler == handler) {
                dataHandler = null;
            }
        }
    };

    EventHandler<ScanCompletedArgs> completedHandler;
    /**
     * Public subscription point for the end of the marker loop; like the other events it keeps at
     * most one handler.
     */
    public final Event<EventHandler<ScanCompletedArgs>> completed = new Event<EventHandler<ScanCompletedArgs>>() {
        @Override
        public void add(EventHandler<ScanCompletedArgs> handler) {
            completedHandler = handler;
        }

        @Override
        public void remove(EventHandler<ScanCompletedArgs> handler) {
            if (completedHandler == handler) {
                completedHandler = null;
            }
        }
    };

    private void raiseCompleted(ScanCompletedArgs args) {
        EventHandler<ScanCompletedArgs> handler = completedHandler;
        if (handler != null) {
            handler.invoke(this, args);
        }
    }

    /**
     * Progress handler that renders one completed block row. For each frame component it
     * decompresses the stored blocks, runs them through the component's BlockTransformer, and
     * turns each result into byte rows. Those rows are copied into a plane rowWidth wide and 8 *
     * maxV tall. It returns without raising dataReady when a needed block is missing, and
     * otherwise raises dataReady with the planes.
     */
    private void emitDecodedRows(Object sender, ScanProgressArgs e) {
        scanContext = new ScanContext(decoderState);
        byte[][] componentBlocks = new byte[JpegConstants.MAX_COMPONENTS][];
        // All planes share one stride, so a component with smaller sampling fills only the left
        // and top part of its plane.
        int rowWidth = MathHelper.roundUp(decoderState.getFrame().getTileWidth() & 0xFFFF, decoderState.getFrame().getWidth() * 8);
        int rowHeight = decoderState.getFrame().getRestartInterval() * 8;
        for (int i = 0; i < decoderState.getFrame().getComponents().length; i++) {
            componentBlocks[i] = new byte[rowWidth * rowHeight];
        }
        for (int i = 0; i < decoderState.getFrame().getComponents().length; i++) {
            // Stops before touching a component for which the event carries no first block row.
            if (i >= e.getLowerRows().length)
                return;
            FrameComponent comp = decoderState.getFrame().getComponents()[i];

            // get the transform for this component
            BlockTransformer bt = TransformerFactory.create(decoderState, comp);
            int maxY = comp.getVerticalSampling() & 0xFF;
            // First block row of this component for the row: with v = 2, row 3 starts at block row
            // 6.
            int rowIndex = e.getRow() * (comp.getVerticalSampling() & 0xFF);
            for (int y = 0; y < maxY; y++) {
                // Subtracting the component's window start turns the image block row into the
                // blockMatrix row; with window start 4, block row 6 reads grid row 2.
                int writeIndex = rowIndex + y - e.getLowerRows()[i];
                // The final image row may have fewer than v block rows, so rows past
                // blocksPerColumn are not read.
                if (rowIndex + y >= comp.getBlocksPerColumn())
                    break;
                for (int x = 0; x < comp.blocksPerLine; x++) {
                    // Any missing grid, row or block abandons the whole emission, so no partial
                    // planes are raised.
                    if (blockMatrix[i] == null || blockMatrix[i][writeIndex] == null || blockMatrix[i][writeIndex][x] == null)
                        return;
                    short[] pixelBlock = null;
                    // The flag written by decodeBlock selects the matching reader: decompress for
                    // blocks tryCompress accepted, decompressRaw with the fixed coefficient count
                    // otherwise.
                    if (blockMatrix[i][writeIndex][x].isCompressed()) {
                        short[][] pixelBlockHolder = { pixelBlock };
                        CoefficientCodec.decompress(blockMatrix[i][writeIndex][x].getData(), pixelBlockHolder);
                        pixelBlock = pixelBlockHolder[0];
                    } else {
                        pixelBlock = CoefficientCodec.decompressRaw(blockMatrix[i][writeIndex][x].getData(), JpegConstants.COEFFICIENT_COUNT);
                    }
                    // The transform is created per component from the decoder state and is passed
                    // the component id with each block.
                    short[] pixelBlockDequantized = bt.transform(pixelBlock, comp.getId() & 0xFF);
                    byte[][] pixelBlockDecoded = BlockUtils.toByteRows(pixelBlockDequantized);
                    int offsetX = x * 8;
                    int offsetY = y * 8;
                    for (int l = 0; l < pixelBlockDecoded.length; l++) {
                        // Block (x, y) lands at pixel column x * 8 and pixel row y * 8 + l of the
                        // plane; for example, block x = 2 in sub-row y = 1 writes row l at offset
                        // (8 + l) * rowWidth + 16.
                        BlockCopy.copy(pixelBlockDecoded[l], 0, componentBlocks[i], (offsetY + l) * rowWidth + offsetX, pixelBlockDecoded[l].length);
                    }
                }
            }
        }
        // The region is the one clipped when progress was raised, so a partial first or last row
        // reports only its visible pixels.
        raiseDataReady(new ScanDataArgs(componentBlocks, e.getRegion().copy(), e.getRow()));
    }

    private void finalizeScan() {
    }

    /**
     * Copies the tile width and height into the frame's mode and flags fields, and sets both
     * origins and every component's block width and height to 8.
     */
    private void initFrameGeometry() {
        FrameHeader frame = getDecoderState().getFrame();

        // The & 0xFFFF treats the tile size as unsigned 16-bit, as initialize does.
        frame.mode = getDecoderState().getFrame().getTileWidth() & 0xFFFF;
        frame.flags = getDecoderState().getFrame().getTileHeight() & 0xFFFF;
        frame.xOrigin = 8;
        frame.yOrigin = 8;
        // loop through each component
        for (FrameComponent comp : decoderState.getFrame().getComponents()) {
            comp.blockWidth = frame.xOrigin;

            comp.blockHeight = frame.yOrigin;
        }
    }
}
