/*
 * Encodes planar 16-bit channel samples into JPEG scan data band by band, in baseline, 12-bit
 * extended or progressive form. initialize builds the frame header, the quantization and Huffman
 * tables, the list of scans, and one block transformer, Huffman encoder and cache stream per scan,
 * all index-aligned with the scan list. Each encodeBlocks call consumes one band of the planes
 * returned by getChannelData: prepareScan sets up the MCU layout of each scan, and gatherBlocks
 * cuts that band into 8x8 blocks for the scan's encoder. With passIndex 0 and high precision, only
 * symbol statistics are gathered, and collectScanData clones the resulting tables so they can be
 * passed as scanData to another writer. After the last band, passIndex 1 appends every scan stream
 * to the frame output in scan order; transformBand is a separate path that turns the same planes
 * into a DctImage.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import com.belvovio.metadata.internal.imaging.engine.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.DisposableBase;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pooling.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pooling.ArrayStrategy;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.utilities.StreamUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.CacheManager;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.utilities.ChunkMath;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg4.HuffmanTable;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg4.ColorComponent;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.EncoderState;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.FrameHeader;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.RawDataWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg4.JfifReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg4.ModuleMapper;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpeg4.BlockInfo;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.huffman2.HuffmanEncoderBase;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman2.HuffmanEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman2.HuffmanEncoder2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.sampling.BitStream;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.sampling.PlaneFilter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegtables.BitShift;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegtables.StandardJpegTables;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegtables.DerivedQuantTables;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegtables.ProfileQuantTables;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg5.JpegInverseDct;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.optimization.ComponentData;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.dctdata.DctImage;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.ArrayConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.options.TileOptions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.functional.delegates.Func;
import com.belvovio.metadata.internal.imaging.engine.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.engine.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.engine.psd.imageoptions.PsdImageOptions2;

import java.util.Iterator;

/**
 * Owns the per-scan streams and the sample planes, and releases them in releaseManagedResources.
 * The planes hold only the current band, so every read subtracts a running offset from an absolute
 * sample index.
 */
public class JpegPsdWriter extends DisposableBase {
    /**
     * Progress of one scan across bands. There is one instance per entry of the frame's scan list,
     * created in initialize and looked up by jpegFrame.index.
     */
    public static class ChannelState {
        /**
         * Number of samples of earlier bands already consumed by this scan, grown by blockHeight *
         * limit * 64 per band. gatherBlocks subtracts it so that absolute positions index into the
         * band-sized planes.
         */
        int dataOffset;

        /**
         * Block rows done so far. The scan is finished when this reaches ceilDiv(image height, 8).
         */
        int blockRow;

        /**
         * MCU rows done so far, clipped against totalBlockRows.
         */
        int blockColumn;

        /**
         * Huffman tables for this scan. They come either from the constructor's scanData or from
         * the statistics pass in encodeScanBand, which leaves null here until its last band.
         */
        HuffmanTable[] scanData;

        ChannelState(HuffmanTable[] scanData) {
            this.scanData = scanData;
        }
    }

    /**
     * Copy of the source rectangle. Only its width and height are used, to size the frame header.
     */
    private final Rectangle2 sourceImage = new Rectangle2();

    /**
     * State shared by every helper here: the header, the scan list with the current scan in index,
     * quantization and Huffman table maps, and the output writer.
     */
    private EncoderState jpegFrame;

    /**
     * One sample plane per pixel-format channel, each bandHeight * limit * 64 samples long and
     * laid out row by row with a stride of limit * 8 samples.
     */
    private short[][] channelData;

    /**
     * One block transformer per scan, index-aligned with the scan list; encodeBlocks and
     * encodeScanBand pass gathered blocks through decodeBlocks before Huffman coding.
     */
    private final GenericList<JpegInverseDct> encoderStates = new GenericList<>();

    /**
     * Rebuilt by prepareScan for each scan; gatherBlocks takes the per-component filters from it,
     * so it must be current before gatherBlocks runs.
     */
    private BitStream scanEncoder;

    /**
     * One Huffman encoder per scan: HuffmanEncoder for single-scan layouts and HuffmanEncoder2 for
     * the progressive scan lists.
     */
    private GenericList<HuffmanEncoderBase> scanWriters = new GenericList<>();

    /**
     * When true, Huffman tables are not fixed up front: a passIndex 0 writer collects statistics,
     * and a passIndex 1 writer installs the tables held in ChannelState.scanData.
     */
    private boolean highPrecision;

    private PsdImageOptions2 saveOptions;

    /**
     * Number of MCU rows in the frame, ceilDiv(height, maxVertical * 8); blockColumn is clipped
     * against it.
     */
    private int totalBlockRows;

    /**
     * Band size in block rows, always maxVertical times bandWidth, so a band never splits an MCU
     * row.
     */
    private int bandHeight = 1;

    /**
     * Band size in MCU rows, chosen in the constructor from the memory budget.
     */
    private int bandWidth = 1;

    /**
     * 0 runs the statistics pass (only when highPrecision) and 1 writes scan headers, tables and
     * entropy-coded data. Scan data is produced only for 1.
     */
    private final int passIndex;

    /**
     * Per-scan stream wrappers. encodeBlocks writes scan headers to them and finalizeStreams
     * rewinds them and copies them out.
     */
    private GenericList<ModuleMapper> streamWriters = new GenericList<>();

    /**
     * Per-scan cache streams from CacheManager, closed in releaseManagedResources.
     */
    private GenericList<RandomAccessStream> rawStreams = new GenericList<>();

    /**
     * Per-scan raw writers handed to the Huffman encoders and used by prepareScan to emit table
     * segments.
     */
    private GenericList<RawDataWriter> scanWrappers = new GenericList<>();

    private GenericList<ChannelState> channelStates = new GenericList<>();

    private final MemoryScope memoryScope;

    /**
     * Created lazily by transformBand from the compression buffer options and filled across all of
     * its bands.
     */
    private ComponentData dctBuffer;

    /**
     * Samples consumed by transformBand, separate from each ChannelState.dataOffset, so the two
     * paths keep independent progress.
     */
    private int dataCursor = 0;

    /**
     * Next block row to be read by transformBand; the DctImage is produced once this equals the
     * frame depth.
     */
    private int rowCursor = 0;

    /**
     * Same as the main constructor, but frame output goes to settingsData through a RawDataWriter,
     * which finalizeStreams later targets.
     */
    public JpegPsdWriter(Rectangle2 sourceRectangle, PsdImageOptions2 options, ModuleMapper settingsData, PixelFormat pixelFormat, int passIndex, GenericList<HuffmanTable[]> scanData, MemoryScope memoryScope) {
        this(sourceRectangle, options, pixelFormat, passIndex, scanData, memoryScope);
        jpegFrame.setOutput(new RawDataWriter(settingsData));
    }

    /**
     * Builds the frame from the options, then allocates band-sized planes. A passIndex 0 writer
     * made with this overload has no frame output, which finalizeStreams only needs for passIndex
     * 1.
     */
    public JpegPsdWriter(Rectangle2 sourceRectangle, PsdImageOptions2 options, PixelFormat pixelFormat, int passIndex, GenericList<HuffmanTable[]> scanData, MemoryScope memoryScope) {
        sourceRectangle.copyTo(this.sourceImage);
        this.passIndex = passIndex;
        initialize(options, scanData);
        // Only the outer array is created here; the planes are allocated inside the loop below
        // once the band size is known.
        this.channelData = new short[pixelFormat.getChannelsCount()][];
        // A null scope falls back to the root scope, which is also where removeProcessor is later
        // called.
        this.memoryScope = (memoryScope != null) ? memoryScope : MemoryScope.rootScope;
        // Only half of the memory granted to this processor is used as the budget for the planes.
        int memoryToUse = (int)this.memoryScope.getProcessorMemory(this) / 2;
        // Bytes for one MCU row of one channel: maxVertical * limit blocks * 64 samples * 2 bytes.
        // It is the smallest band the fallback below accepts.
        int bufferSize = jpegFrame.getHeader().getRight() * jpegFrame.getLimit() * 64 * 2;
        // Floor for the shrinking budget: one MCU row across all channels.
        int smallPlaneSize = bufferSize * pixelFormat.getChannelsCount();
        boolean allocationFailed = false;
        long planeSizeDiff = bufferSize;
        // On out of memory the band is shrunk by halving the memory budget until the buffers fit.
        while (!allocationFailed) {
            try {
                // Bytes for a whole-frame plane: depth block rows * limit blocks * 64 samples * 2
                // bytes.
                planeSizeDiff = (long)jpegFrame.getDepth() * jpegFrame.getLimit() * 64L * 2L;
                // The factor 2 on top of all channels' planes counts a second copy as part of the
                // demand.
                long allocationCount = ChunkMath.countChunks(planeSizeDiff * pixelFormat.getChannelsCount() * 2L, memoryToUse);
                if (allocationCount > 1L) {
                    // The MCU rows are divided among the chunks. Example: depth 13, maxVertical 1,
                    // count 2 gives bandWidth 13 / 2 = 6. A band is never smaller than one MCU
                    // row.
                    bandWidth = MathUtil.max(1, jpegFrame.getDepth() / ((int)allocationCount * jpegFrame.getHeader().getRight()));
                } else {
                    bandWidth = jpegFrame.getDepth();
                }
                // Converts MCU rows into block rows. Example: bandWidth 6 and maxVertical 2 give
                // 12 block rows per band.
                bandHeight = jpegFrame.getHeader().getRight() * bandWidth;
                // The size is now counted in samples, not bytes. Example: 6 block rows with limit
                // 8 give 6 * 8 * 64 = 3072 shorts per channel.
                planeSizeDiff = (long)bandHeight * jpegFrame.getLimit() * 64L;
                for (int i = 0; i < pixelFormat.getChannelsCount(); i++)
                    this.getChannelData()[i] = new short[(int)planeSizeDiff];
                // Setting this flag ends the loop only after every channel's plane has been
                // allocated.
                allocationFailed = true;
            } catch (OutOfMemoryError ex) {
                // Gives up when the band is already a single MCU row or equals the one-row buffer
                // size, since halving the budget again cannot produce a smaller band.
                if (bandWidth == 1 || planeSizeDiff == bufferSize)
                    throw new AllocationException("Not enough memory to process jpeg file.", ex);
                // Halving the budget raises the chunk count on the next pass, but the budget never
                // drops below one MCU row for all channels.
                memoryToUse = MathUtil.max(memoryToUse >> 1, (int)smallPlaneSize);
            }
        }
    }

    /**
     * Builds a second writer with fresh frame state and its own scans and streams, but over the
     * same band geometry and sample planes as source. Its cursors and ChannelState progress start
     * at zero.
     */
    public JpegPsdWriter(JpegPsdWriter source, PsdImageOptions2 options, ModuleMapper settingsData, GenericList<HuffmanTable[]> scanData, int passIndex) {
        source.sourceImage.copyTo(this.sourceImage);
        this.passIndex = passIndex;
        initialize(options, scanData);
        short[][] tempChannelData = source.getChannelData();
        this.channelData = new short[tempChannelData.length][];
        // Only the outer array is copied, so both writers read the same plane arrays.
        // releaseManagedResources on one writer nulls its own outer entries and leaves the other's
        // intact.
        System.arraycopy(tempChannelData, 0, this.channelData, 0, tempChannelData.length);
        this.memoryScope = source.memoryScope;
        this.bandWidth = source.bandWidth;
        this.bandHeight = source.bandHeight;
        // This writer's scans are appended to settingsData by finalizeStreams.
        jpegFrame.setOutput(new RawDataWriter(settingsData));
    }

    /**
     * Returns deep clones of each scan's Huffman tables, in scan order, for use as another
     * writer's scanData. Scans with null tables are skipped; in that case the list is shorter than
     * the scan count, and initialize then ignores the whole list.
     */
    public final GenericList<HuffmanTable[]> collectScanData() {
        GenericList<HuffmanTable[]> scanData = new GenericList();
        int i = 0;
        for (int length = jpegFrame.getItems().size(); i < length; i++) {
            HuffmanTable[] states = channelStates.get_Item(i).scanData;
            if (states != null) {
                HuffmanTable[] dst = new HuffmanTable[states.length];
                int j = 0;
                for (int length2 = states.length; j < length2; j++)
                    dst[j] = states[j].deepClone();
                scanData.addItem(dst);
            }
        }
        return scanData;
    }

    /**
     * Rows of the band in 8x8 block units; a band spans bandHeight * 8 sample rows.
     */
    public final int getBandHeight() {
        return this.bandHeight;
    }

    public final EncoderState getFrame() {
        return this.jpegFrame;
    }

    public final short[][] getChannelData() {
        return this.channelData;
    }

    public final PsdImageOptions2 getSaveOptions() {
        return this.saveOptions;
    }

    /**
     * Encodes one band for every scan, in scan order. prepareScan runs first for each scan,
     * because it sets the MCU layout, the filters and, for passIndex 0, runs the statistics band.
     * Scan data is written only when passIndex is 1.
     */
    public final void encodeBlocks() {
        // Total block rows of the image: the header's channel-count field holds the source height.
        // Example: height 100 gives 13.
        int rowCount = BitShift.ceilDiv(jpegFrame.getHeader().getChannelCount() & 0xFFFF, 8);
        // Pool of 64-sample block buffers used by gatherBlocks; it is filled with new short[64]
        // arrays so every MCU slot is ready to receive a block.
        ArrayAllocator<short[]> dctLocks = ArrayStrategy.createWithFiller(short[].class, 0, new Func<short[]>() {
            public short[] create() {
                return new short[64];
            }

            @Override
            public Object invoke() { return create(); }
        });
        // Pool of scratch arrays for the samples of one MCU area, sized on each allocate call.
        ArrayAllocator<Short> bufferLocks = ArrayStrategy.create(short.class, 1);
        // The loop drives the shared jpegFrame.index that prepareScan, gatherBlocks and
        // getCurrentItem read to find the current scan.
        for (jpegFrame.index = 0; jpegFrame.index < jpegFrame.getItems().size(); jpegFrame.index++) {
            prepareScan();
            // A passIndex 0 writer stops after prepareScan, whose statistics band already advanced
            // this scan's ChannelState.
            if (passIndex == 1) {
                JfifReader scanConfig = (JfifReader)jpegFrame.getItems().get_Item(jpegFrame.index);
                JpegInverseDct encoderState = encoderStates.get_Item(jpegFrame.index);
                HuffmanEncoderBase writer = scanWriters.get_Item(jpegFrame.index);
                // On the first call only, each scan's transformer and encoder are started and its
                // scan header goes into the scan's stream, after any table segments that
                // prepareScan wrote there.
                if (!encoded) {
                    encoderState.initialize();
                    writer.start();
                    JfifReader.writeScanHeader(streamWriters.get_Item(jpegFrame.index), jpegFrame.getHeader(), (JfifReader)jpegFrame.getItems().get_Item(jpegFrame.index));
                }
                ChannelState channelState = channelStates.get_Item(jpegFrame.index);
                // MCU rows for this band, clipped at the end. Example: totalBlockRows 13,
                // bandWidth 6 and blockColumn 12 give 1.
                int blockWidth = (channelState.blockColumn + bandWidth > totalBlockRows) ? (totalBlockRows - channelState.blockColumn) : bandWidth;
                // Block rows for this band, clipped the same way: 13 rows with bandHeight 6 run as
                // 6, 6, 1.
                int blockHeight = (channelState.blockRow + bandHeight > rowCount) ? (rowCount - channelState.blockRow) : bandHeight;
                // Interleaved scans advance by MCU row. Single-component scans advance by block
                // row, except when the component has fewer block rows than the frame in a
                // progressive frame; then they also step by MCU row.
                boolean horizontal = (scanConfig.componentIds.length > 1);
                // Example: depth 4 and component blocksPerColumn 2 give 2, so the subsampled
                // component is walked by MCU row.
                if (!horizontal && jpegFrame.getHeader().isProgressive())
                    if ((jpegFrame.getDepth() / jpegFrame.getHeader().getChannels()[scanConfig.componentIds[0]].getBlocksPerColumn()) > 1)
                        horizontal = true;
                // The loop resumes where the previous band stopped for this scan.
                int processedBlocks = horizontal ? channelState.blockColumn : channelState.blockRow;
                int limitBlocks = horizontal ? (processedBlocks + blockWidth) : (processedBlocks + blockHeight);
                CancellationToken token = Cancellation.getCurrentToken();
                for (int location = processedBlocks; location < limitBlocks; location++) {
                    // Cancellation is polled only on rows that are multiples of 100, to keep the
                    // check cheap.
                    if (location % 100 == 0 && token.isCancellationRequested())
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    // Number of MCUs per row, each gathered and encoded left to right.
                    int blockIndex = jpegFrame.getHeader().getMcusPerLine();
                    for (int i = 0; i < blockIndex; i++) {
                        short[][] frame = gatherBlocks(i, location, dctLocks, bufferLocks);
                        writer.encodeBlocks(encoderState.decodeBlocks(frame));
                    }
                }
                // Moves the band base forward by the samples of this band so the next call can
                // index a refilled plane from zero.
                channelState.dataOffset += blockHeight * jpegFrame.getLimit() * 64;
                channelState.blockColumn += blockWidth;
                channelState.blockRow += blockHeight;
                // Flushing happens only after this scan's last block row, so the pending bits of a
                // scan stay buffered across bands.
                if (channelState.blockRow == rowCount)
                    writer.flush();
            }
        }
        // Set after the first call, so later bands skip encoder start-up and scan headers.
        this.encoded = true;
        // Scan 0 is used as the completion signal; when its rows are all done, the per-scan
        // streams are appended to the output.
        if ((channelStates.get_Item(0)).blockRow == rowCount)
            finalizeStreams();
    }

    /**
     * Converts the planes into DCT input, one band per call, returning the finished DctImage after
     * the last band and null before it. It keeps its own rowCursor and dataCursor, separate from
     * the scan progress.
     */
    public final DctImage transformBand() {
        int length = getChannelData().length;
        // The buffer is told how many planes exist, which sets how many channels addBlock fills.
        jpegFrame.getCompression().getBufferOptions().setChannelCount(length);
        if (dctBuffer == null) {
            dctBuffer = new ComponentData(jpegFrame.getCompression().getBufferOptions());
        }
        // Block rows in this band, clipped to the frame depth. Example: depth 13, bandHeight 6 and
        // rowCursor 12 give 1.
        int rowCount = (this.rowCursor + bandHeight > jpegFrame.getDepth()) ? (jpegFrame.getDepth() - this.rowCursor) : bandHeight;
        int endRow = this.rowCursor + rowCount;
        int startRow = this.rowCursor;
        int channelCount = jpegFrame.getCompression().getBufferOptions().getChannelCount();
        int limit = jpegFrame.getLimit();
        for (int channel = 0; channel < channelCount; channel++) {
            for (int row = startRow; row < endRow; row++) {
                int y = row * 8;
                for (int column = 0; column < limit; column++) {
                    // Each block is read from the band plane at sample column column * 8 and
                    // sample row row * 8, then widened to doubles for the DCT buffer.
                    double[] block = ArrayConverter.toDoubleArray(gatherBlock(channel, column * 8, y));
                    dctBuffer.addBlock(channel, block);
                }
            }
        }
        // Advances the band base for gatherBlock's offset arithmetic, just as dataOffset does for
        // the scans.
        dataCursor += rowCount * jpegFrame.getLimit() * 64;
        this.rowCursor += rowCount;
        // Only after the last band does the buffer hold limit * depth blocks per channel. Example:
        // limit 8, depth 13 give 104 blocks, 6656 values.
        if (this.rowCursor == jpegFrame.getDepth()) {
            int blockCount = limit * jpegFrame.getDepth();
            return dctBuffer.createImage(blockCount, blockCount * 64);
        }
        return null;
    }

    /**
     * Appends each scan stream, rewound to the start, to the frame output in scan order. Each
     * stream already holds its own table segments, scan header and coded data.
     */
    private void finalizeStreams() {
        if (passIndex == 1) {
            ModuleMapper ioTarget = jpegFrame.getOutput().getTarget();
            for (int i = 0, length = jpegFrame.getItems().size(); i < length; i++) {
                Stream2 srcStream = streamWriters.get_Item(i).getStream();
                // The position is reset because encoding left it at the end of the data.
                srcStream.setPosition(0L);
                StreamUtils.copyStreamTo(srcStream, ioTarget);
            }
        }
    }

    /**
     * False until the first encodeBlocks call finishes; it gates one-time scan start-up.
     */
    private boolean encoded = false;

    /**
     * Statistics pass for the current scan over one band, using the same band bounds and traversal
     * as encodeBlocks. Returns the scan's Huffman tables after its last block row and null for
     * earlier bands, and prepareScan stores that result in ChannelState.scanData.
     */
    private HuffmanTable[] encodeScanBand() {
        JpegInverseDct encoderState = encoderStates.get_Item(jpegFrame.index);
        HuffmanEncoderBase writer = scanWriters.get_Item(jpegFrame.index);
        // Start-up is lazy here, because this runs once per band instead of behind the encoded
        // flag.
        if (!encoderState.isInitialized())
            encoderState.initialize();
        // Statistics mode is entered only once, so counts accumulate over all bands.
        if (!writer.isGatheringStatistics())
            writer.startStatistics();
        JfifReader scanConfig = jpegFrame.getCurrentItem();
        ChannelState channelState = channelStates.get_Item(jpegFrame.index);
        // Same block-row total as in encodeBlocks; the header's channel-count field holds the
        // image height.
        int rowCount = BitShift.ceilDiv(jpegFrame.getHeader().getChannelCount() & 0xFFFF, 8);
        int blockWidth = (channelState.blockColumn + bandWidth > totalBlockRows) ? (totalBlockRows - channelState.blockColumn) : bandWidth;
        int blockHeight = (channelState.blockRow + bandHeight > rowCount) ? (rowCount - channelState.blockRow) : bandHeight;
        boolean horizontal = (scanConfig.componentIds.length > 1);
        if (!horizontal && jpegFrame.getHeader().isProgressive())
            if ((jpegFrame.getDepth() / jpegFrame.getHeader().getChannels()[scanConfig.componentIds[0]].getBlocksPerColumn()) > 1)
                horizontal = true;
        int processedBlocks = horizontal ? channelState.blockColumn : channelState.blockRow;
        int limitBlocks = horizontal ? (processedBlocks + blockWidth) : (processedBlocks + blockHeight);
        CancellationToken token = Cancellation.getCurrentToken();
        ArrayAllocator<short[]> dctLocks = ArrayStrategy.createWithFiller(short[].class, 0, new Func<short[]>() {
            public short[] create() {
                return new short[64];
            }

            @Override
            public Object invoke() { return create(); }
        });
        ArrayAllocator<Short> bufferLocks = ArrayStrategy.create(short.class, 1);
        for (int location = processedBlocks; location < limitBlocks; location++) {
            if (location % 100 == 0 && token.isCancellationRequested())
                throw new OperationInterruptedException("The operation has been interrupted.");
            for (int i = 0; i < jpegFrame.getHeader().getMcusPerLine(); i++) {
                short[][] frame = gatherBlocks(i, location, dctLocks, bufferLocks);
                // encodeBlocksWithDc is used here in place of encodeBlocks, so this pass only
                // feeds the statistics.
                writer.encodeBlocksWithDc(encoderState.decodeBlocks(frame));
            }
        }
        // The same band bookkeeping as encodeBlocks applies. A writer runs either this pass or the
        // writing pass, so the counters advance once per band.
        channelState.dataOffset += blockHeight * jpegFrame.getLimit() * 64;
        channelState.blockColumn += blockWidth;
        channelState.blockRow += blockHeight;
        // Tables are only final after the whole scan has been seen; intermediate bands return
        // null.
        if (channelState.blockRow == rowCount)
            return writer.getHuffmanTables();
        return null;
    }

    /**
     * Mirrors the highPrecision choice in initialize without building a frame. Color type 4 with
     * YCC settings counts as type 1. Baseline is false at 8 bits and true at 12 bits, and it
     * throws for other depths; progressive is true. Types 2, 3 and 4 are always true here, even
     * where initialize would throw for type 3.
     */
    public static boolean usesHighPrecision(PsdImageOptions2 options) {
        switch (options.getColorType() == 4 && options.getYccSettings() != null ? 1 : options.getColorType()) {
            case 0:
            case 1:
                // An unknown compression type returns false here, while initialize throws for it.
                switch (options.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8)
                            return false;
                        if ((options.getBitsPerChannel() & 0xFF) == 12)
                            return true;
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    case 1:
                        return true;
                }
                return false;
            case 2:
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    /**
     * Closes each scan's streams, drops the planes and compression options, then leaves the memory
     * scope. jpegFrame and the lists are nulled, so no encoding method may run after this.
     */
    @Override
    protected void releaseManagedResources() {
        // The loop is bounded by the scan list, which lines up with streamWriters and rawStreams
        // as long as initialize completed.
        for (int i = 0, length = jpegFrame.getItems().size(); i < length; i++) {
            ModuleMapper streamWriter = streamWriters.get_Item(i);
            if (streamWriter != null && !streamWriter.isDisposed()) {
                streamWriter.close();
            }
            RandomAccessStream rawStream = rawStreams.get_Item(i);
            if (rawStream != null && !rawStream.isDisposed()) {
                rawStream.close();
            }
        }
        short[][] data = getChannelData();
        // Only this writer's outer-array entries are cleared; a writer built from this one keeps
        // its own references to the same planes.
        for (int i = 0; i < data.length; i++)
            data[i] = null;
        // This may be the save options object itself, because initialize uses the options directly
        // when they already are TileOptions.
        TileOptions data2 = jpegFrame.getCompression();
        if (data2 != null) {
            data2.close();
            jpegFrame.setCompression(null);
        }
        scanWrappers.clear();
        streamWriters.clear();
        rawStreams.clear();
        channelStates.clear();
        scanWriters.clear();
        scanWrappers = null;
        rawStreams = null;
        streamWriters = null;
        channelData = null;
        jpegFrame = null;
        channelStates = null;
        scanWriters = null;
        scanEncoder = null;
        // The scope is always set by the constructors, so this null test does not trigger for
        // objects they built.
        if (memoryScope != null)
            memoryScope.removeProcessor(this);
        super.releaseManagedResources();
    }

    /**
     * Builds the frame for the options. It selects quantization tables, sampling, the frame
     * marker, the precision, the scan list and the encoder type by color and compression type,
     * then derives the block geometry from the source size. Every per-scan list ends up with one
     * entry per scan.
     */
    private void initialize(PsdImageOptions2 options, GenericList<HuffmanTable[]> scanData) {
        saveOptions = options;
        jpegFrame = new EncoderState();
        // Uses the options directly when they are already TileOptions; otherwise it wraps them.
        jpegFrame.setCompression(TypeUtils.castTo(this.saveOptions, TileOptions.class) != null ? TypeUtils.castTo(this.saveOptions, TileOptions.class) : new TileOptions(this.saveOptions));
        // Frame markers: -64 baseline (SOF0), -63 extended (SOF1), -62 progressive (SOF2).
        switch (options.getColorType() == 4 && options.getYccSettings() != null ? 1 : options.getColorType()) {
            // Single-component frame with one scan or the six-scan progressive list. Eight-bit
            // baseline uses fixed standard Huffman tables; twelve-bit and progressive output rely
            // on statistics.
            case 0:
                switch (saveOptions.getCompressionType()) {
                    case 0:
                        // Passes true for baseline and false for progressive as the last
                        // fromQuality argument for both standard tables.
                        release(true);
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            jpegFrame.setHeader(new FrameHeader((byte)-64, createGraySampling()));
                            // Only the 8-bit baseline paths install fixed tables, which is why
                            // highPrecision stays false there.
                            setupHuffmanTables();
                            highPrecision = false;
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) == 12) {
                                jpegFrame.setHeader(new FrameHeader((byte)-63, createGraySampling()));
                                highPrecision = true;
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        GenericList<JfifReader> grayList = createGrayScan();
                        jpegFrame.setItems(grayList);
                        int grayScansCount = grayList.size();
                        // Creates one cache stream and writer per scan before the encoders that
                        // write into them.
                        createStreams(grayScansCount);
                        for (int i = 0; i < grayScansCount; i++) {
                            RawDataWriter writer = scanWrappers.get_Item(i);
                            scanWriters.addItem(new HuffmanEncoder(jpegFrame, writer));
                        }
                        break;
                    case 1:
                        // Progressive output gets the same standard quantization tables but with
                        // false as the last fromQuality argument.
                        release(false);
                        jpegFrame.setHeader(new FrameHeader((byte)-62, createGraySampling()));
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        // Six progressive scans over component 0.
                        jpegFrame.setItems(createSplitScans4());
                        highPrecision = true;
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder2(jpegFrame, writer));
                        }
                        break;
                    default:
                        throw new ArgumentException("CompressionType");
                }
                break;
            // Three components with createYccSampling, either in one interleaved scan or in the
            // ten-scan progressive list.
            case 1:
                switch (saveOptions.getCompressionType()) {
                    case 0:
                        release(true);
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            jpegFrame.setHeader(new FrameHeader((byte)-64, createYccSampling()));
                            setupHuffmanTables();
                            highPrecision = false;
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) == 12) {
                                jpegFrame.setHeader(new FrameHeader((byte)-63, createYccSampling()));
                                highPrecision = true;
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        // A single interleaved scan over components 0, 1 and 2.
                        jpegFrame.setItems(createSingleScan());
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0, scansCount = jpegFrame.getItems().size(); j < scansCount; j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder(jpegFrame, writer));
                        }
                        break;
                    case 1:
                        release(false);
                        jpegFrame.setHeader(new FrameHeader((byte)-62, createYccSampling()));
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        // Ten progressive scans, the first and seventh covering all three
                        // components.
                        jpegFrame.setItems(createSplitScans3());
                        highPrecision = true;
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0, scansCount = jpegFrame.getItems().size(); j < scansCount; j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder2(jpegFrame, writer));
                        }
                        break;
                    default:
                        throw new ArgumentException("CompressionType");
                }
                break;
            // Three components sharing a single quantization table; the progressive form splits
            // every stage into one scan per component, giving 18 scans.
            case 4:
                setupCmykQuantTables();
                highPrecision = true;
                switch (saveOptions.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            jpegFrame.setHeader(new FrameHeader((byte)-64, createThreeComponentSampling()));
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) == 12) {
                                jpegFrame.setHeader(new FrameHeader((byte)-63, createThreeComponentSampling()));
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        jpegFrame.setItems(createThreeComponentScans());
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder(jpegFrame, writer));
                        }
                        break;
                    case 1:
                        jpegFrame.setHeader(new FrameHeader((byte)-62, createThreeComponentSampling()));
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        jpegFrame.setItems(createCmykSplitScans());
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder2(jpegFrame, writer));
                        }
                        break;
                    default:
                        throw new ArgumentException("CompressionType");
                }
                break;
            // Four components with two quantization tables, valid only when both an RGB and a CMYK
            // profile are set. Otherwise control falls through to the exception.
            case 3:
                if (saveOptions.getRgbColorProfile() != null && saveOptions.getCmykColorProfile() != null) {
                    setupCmykQuantTablesAlt();
                    highPrecision = true;
                    switch (saveOptions.getCompressionType()) {
                        case 0:
                            if ((options.getBitsPerChannel() & 0xFF) == 8) {
                                jpegFrame.setHeader(new FrameHeader((byte)-64, createFourComponentSampling()));
                            } else {
                                if ((options.getBitsPerChannel() & 0xFF) == 12) {
                                    jpegFrame.setHeader(new FrameHeader((byte)-63, createFourComponentSampling()));
                                } else {
                                    throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                }
                            }
                            jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                            jpegFrame.setItems(createFourComponentScans());
                            createStreams(jpegFrame.getItems().size());
                            for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                                RawDataWriter writer = scanWrappers.get_Item(j);
                                scanWriters.addItem(new HuffmanEncoder(jpegFrame, writer));
                            }
                            break;
                        case 1:
                            jpegFrame.setHeader(new FrameHeader((byte)-62, createFourComponentSampling()));
                            jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                            jpegFrame.setItems(createCmykScans());
                            createStreams(jpegFrame.getItems().size());
                            for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                                RawDataWriter writer = scanWrappers.get_Item(j);
                                scanWriters.addItem(new HuffmanEncoder2(jpegFrame, writer));
                            }
                            break;
                        default:
                            throw new ArgumentException("CompressionType");
                    }
                    break;
                }
                // Reached only when a profile is missing, since the successful path breaks out
                // above.
                throw new InvalidValueException("Icc profiles needed to perform saving in CMYK format.");
            // Four components with tables derived from the luminance and chrominance tables; this
            // path uses the same sampling and scan lists as type 3.
            case 2:
                setupYccQuantTables();
                highPrecision = true;
                switch (saveOptions.getCompressionType()) {
                    case 0:
                        if ((options.getBitsPerChannel() & 0xFF) == 8) {
                            jpegFrame.setHeader(new FrameHeader((byte)-64, createFourComponentSampling()));
                        } else {
                            if ((options.getBitsPerChannel() & 0xFF) == 12) {
                                jpegFrame.setHeader(new FrameHeader((byte)-63, createFourComponentSampling()));
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        jpegFrame.setItems(createFourComponentScans());
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder(jpegFrame, writer));
                        }
                        break;
                    case 1:
                        jpegFrame.setHeader(new FrameHeader((byte)-62, createFourComponentSampling()));
                        jpegFrame.getHeader().setPrecision(options.getBitsPerChannel());
                        jpegFrame.setItems(createCmykScans());
                        createStreams(jpegFrame.getItems().size());
                        for (int j = 0; j < jpegFrame.getItems().size(); j++) {
                            RawDataWriter writer = scanWrappers.get_Item(j);
                            scanWriters.addItem(new HuffmanEncoder2(jpegFrame, writer));
                        }
                        break;
                    default:
                        throw new ArgumentException("CompressionType");
                }
                break;
            default:
                throw new ArgumentException("ColorType");
        }
        // Geometry is derived from the source size: the header's bottom field gets the width and
        // its channel-count field gets the height.
        FrameHeader header = jpegFrame.getHeader();
        header.setBottom(this.sourceImage.getWidth() & 0xFFFF);
        header.setChannelCount(this.sourceImage.getHeight() & 0xFFFF);
        // The largest horizontal and vertical factors over all components set the MCU size in the
        // left and right fields.
        for (ColorComponent item : header.getChannels()) {
            header.setLeft(MathUtil.max(header.getLeft(), item.getHorizontalFactor() & 0xFF));
            header.setRight(MathUtil.max(header.getRight(), item.getVerticalFactor() & 0xFF));
        }
        for (ColorComponent item : header.getChannels()) {
            // Component blocks per line scale with its factor. Example: width 100, factor 1, max
            // horizontal 2 give ceilDiv(100, 16) = 7.
            item.blocksPerLine = BitShift.ceilDiv((header.getBottom() & 0xFFFF) * (item.getHorizontalFactor() & 0xFF), header.getLeft() * 8);
            item.setBlocksPerColumn(BitShift.ceilDiv((header.getChannelCount() & 0xFFFF) * (item.getVerticalFactor() & 0xFF), header.getRight() * 8));
        }
        // MCU rows: height 100 with max vertical 2 give ceilDiv(100, 16) = 7.
        this.totalBlockRows = BitShift.ceilDiv(header.getChannelCount() & 0xFFFF, header.getRight() * 8);
        // Despite the local names, this is the height padded to whole MCUs, and the next local is
        // the padded width.
        int width = BitShift.alignUp(header.getChannelCount() & 0xFFFF, header.getRight() * 8);
        int height = BitShift.alignUp(header.getBottom() & 0xFFFF, header.getLeft() * 8);
        // Depth is in block rows and limit in block columns. Example: height 100, max vertical 2
        // gives 112 / 8 = 14; width 64, max horizontal 2 gives 8.
        jpegFrame.setDepth(width / 8);
        jpegFrame.setLimit(height / 8);
        // One transformer and one progress record are created per scan, so their indexes match the
        // scan list.
        for (int j = 0; j < jpegFrame.getItems().size(); j++) {
            encoderStates.addItem(new JpegInverseDct(jpegFrame));
            HuffmanTable[] states = null;
            // Supplied tables are used only when there is one entry per scan; otherwise every scan
            // starts with null tables.
            if (scanData != null && scanData.size() == jpegFrame.getItems().size())
                states = scanData.get_Item(j);
            channelStates.addItem(new ChannelState(states));
        }
    }

    /**
     * Four components with ids 1 to 4; the second and third differ from the first and fourth in
     * their last three arguments, pairing with the two-table setups.
     */
    private static ColorComponent[] createFourComponentSampling() {
        ColorComponent[] retVal = new ColorComponent[4];
        retVal[0] = new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        retVal[1] = new ColorComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        retVal[2] = new ColorComponent((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        retVal[3] = new ColorComponent((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        return retVal;
    }

    /**
     * Three components with ids 0 to 2 and identical remaining arguments, matching the single
     * table of setupCmykQuantTables.
     */
    private static ColorComponent[] createThreeComponentSampling() {
        ColorComponent[] retVal = new ColorComponent[3];
        retVal[0] = new ColorComponent((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        retVal[1] = new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        retVal[2] = new ColorComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        return retVal;
    }

    /**
     * Three components with ids 1 to 3; the first gets 2 in its second and third arguments, where
     * the other two get 1.
     */
    private static ColorComponent[] createYccSampling() {
        ColorComponent[] retVal = new ColorComponent[3];
        retVal[0] = new ColorComponent((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
        retVal[1] = new ColorComponent((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        retVal[2] = new ColorComponent((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        return retVal;
    }

    /**
     * One component with id 1.
     */
    private static ColorComponent[] createGraySampling() {
        ColorComponent[] retVal = new ColorComponent[1];
        retVal[0] = new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        return retVal;
    }

    /**
     * Copies the 8x8 block whose top-left sample is column x and row y of the plane, using row
     * stride limit * 8 and subtracting dataCursor for the current band. Example: limit 8, x 16, y
     * 0 start at index 16.
     */
    private short[] gatherBlock(int channelIndex, int x, int y) {
        short[] m = new short[64];
        int count = y;
        for (int i = 0; i < 8; i++) {
            for (int j = x, header = 0; j < x + 8; j++, header++)
                m[header + i * 8] = this.getChannelData()[channelIndex][count * jpegFrame.getLimit() * 8 + j - this.dataCursor];
            count++;
        }
        return m;
    }

    /**
     * Fills one MCU worth of 8x8 blocks for the current scan. The first argument is used as the
     * MCU column and verticalOffset as the absolute MCU row (or block row). The returned array has
     * getFirstIndex() slots, filled in component order as prepareScan laid out the tables.
     */
    private short[][] gatherBlocks(int channelIndex, int verticalOffset, ArrayAllocator<short[]> dctLocks, ArrayAllocator<Short> bufferLocks) {
        JfifReader scanConfig = (JfifReader)jpegFrame.getItems().get_Item(jpegFrame.index);
        int mcuWidth = scanConfig.getMcuX();
        int mcuHeight = scanConfig.getMcuY();
        ChannelState channelState = channelStates.get_Item(jpegFrame.index);
        int dataOffset = channelState.dataOffset;
        int locationOffset = 0;
        boolean multiplane = (scanConfig.componentIds.length != 1);
        // The plane row stride in samples: limit blocks of 8 samples.
        int planeDepth = jpegFrame.getLimit() * 8;
        // The slot count comes from prepareScan: 1 for a single-component scan, otherwise the sum
        // of blocks per MCU over the scan's components.
        short[][] buf = (short[][])dctLocks.allocate(jpegFrame.getFirstIndex());
        for (int i = 0; i < scanConfig.componentIds.length; i++) {
            int bufferOffset = 0;
            int localChannelIndex = scanConfig.componentIds[i];
            ColorComponent cc = jpegFrame.getHeader().getChannels()[localChannelIndex];
            PlaneFilter huffman = scanEncoder.getFilter(i);
            // For a single-component scan, the area read is the frame-blocks-per-component-block
            // ratio. Example: limit 8 and blocksPerLine 4 read 2 blocks wide, so a subsampled
            // component covers twice the samples.
            if (!multiplane) {
                mcuWidth = jpegFrame.getLimit() / cc.blocksPerLine;
                mcuHeight = jpegFrame.getDepth() / cc.getBlocksPerColumn();
            }
            int mcuBlockHeight = mcuHeight * 8;
            int mcuBlockWidth = mcuWidth * 8;
            // Absolute sample index of the area's top-left, shifted by the band base. Example:
            // 16x16 MCU, planeDepth 64, MCU row 1, column 2, dataOffset 0 gives 1024 + 32 = 1056.
            int offset = verticalOffset * mcuBlockHeight * planeDepth + channelIndex * mcuBlockWidth - dataOffset;
            int bufSize = mcuWidth * mcuHeight * 64;
            short[] l = (short[])bufferLocks.allocate(bufSize);
            for (int row = 0; row < mcuBlockHeight; row++) {
                System.arraycopy(this.channelData[localChannelIndex], offset, l, bufferOffset, mcuBlockWidth);
                bufferOffset += mcuBlockWidth;
                offset += planeDepth;
            }
            // A 1x1 area is one block, so it is copied straight into the next slot and the filter
            // is skipped.
            if (mcuWidth == 1 && mcuHeight == 1) {
                System.arraycopy(l, 0, buf[locationOffset++], 0, 64);
                continue;
            }
            // The scratch array holds the area as rows of mcuWidth * 8 samples, and this stride is
            // used both for the filter and for cutting out blocks.
            int scanSize = mcuWidth * 8;
            huffman.apply(l, 0, bufSize, scanSize);
            // After filtering, only the component's own MCU extent is cut into blocks, reading
            // from the top-left of the scratch area. For single-component scans prepareScan set
            // this to one block.
            int verticalLimit = cc.getMcuHeight() * 8;
            int horizontalLimit = cc.getMcuWidth() * 8;
            for (int vloc = 0; vloc < verticalLimit; vloc += 8) {
                for (int hloc = 0; hloc < horizontalLimit; hloc += 8) {
                    short[] target = buf[locationOffset++];
                    int loc = vloc * scanSize + hloc;
                    int k = 0;
                    for (int j = 0; j < 8; j++, loc += scanSize, k += 8)
                        System.arraycopy(l, loc, target, k, 8);
                }
            }
        }
        return buf;
    }

    /**
     * Installs the standard DC and AC tables under keys of class * 16 + id: 0 and 1 are DC, 16 and
     * 17 are AC, for luminance and chrominance.
     */
    private void setupHuffmanTables() {
        ByteKeyDictionary<HuffmanTable> huffmanTables = jpegFrame.getDataList();
        huffmanTables.put((byte)0, new HuffmanTable((byte)0, (byte)0, StandardJpegTables.dcLuminanceBits, StandardJpegTables.dcLuminanceValues));
        huffmanTables.put((byte)1, new HuffmanTable((byte)1, (byte)0, StandardJpegTables.dcChrominanceBits, StandardJpegTables.dcChrominanceValues));
        huffmanTables.put((byte)16, new HuffmanTable((byte)0, (byte)1, StandardJpegTables.acLuminanceBits, StandardJpegTables.acLuminanceValues));
        huffmanTables.put((byte)17, new HuffmanTable((byte)1, (byte)1, StandardJpegTables.acChrominanceBits, StandardJpegTables.acChrominanceValues));
    }

    /**
     * Fresh table maps with quantization tables 0 and 1 built from the derived luminance and
     * chrominance tables at the scaled quality; the Huffman map starts empty.
     */
    private void setupYccQuantTables() {
        EncoderState frame = jpegFrame;
        ByteKeyDictionary<BlockInfo> maskMap = new ByteKeyDictionary<>();
        frame.setMaskData(maskMap);
        frame.setDataList(new ByteKeyDictionary<>());
        maskMap.put((byte)0, BlockInfo.fromQuality((byte)0, DerivedQuantTables.getLuminanceTable(), this.saveOptions.getScaledQuality(), true));
        maskMap.put((byte)1, BlockInfo.fromQuality((byte)1, DerivedQuantTables.getChrominanceTable(), this.saveOptions.getScaledQuality(), true));
    }

    /**
     * Only table 0 is set, from the standard luminance table, and every component of the
     * three-component sampling uses it.
     */
    private void setupCmykQuantTables() {
        EncoderState frame = jpegFrame;
        frame.setMaskData(new ByteKeyDictionary<>());
        frame.setDataList(new ByteKeyDictionary<>());
        frame.getMaskData().put((byte)0, BlockInfo.fromQuality((byte)0, StandardJpegTables.luminanceQuantTable, this.saveOptions.getScaledQuality(), true));
    }

    /**
     * Two quantization tables from the profile-based luminance and chrominance tables, for the
     * four-component profile path.
     */
    private void setupCmykQuantTablesAlt() {
        EncoderState frame = jpegFrame;
        ByteKeyDictionary<BlockInfo> maskMap = new ByteKeyDictionary<>();
        frame.setMaskData(maskMap);
        frame.setDataList(new ByteKeyDictionary<>());
        maskMap.put((byte)0, BlockInfo.fromQuality((byte)0, ProfileQuantTables.luminanceTable, this.saveOptions.getScaledQuality(), true));
        maskMap.put((byte)1, BlockInfo.fromQuality((byte)1, ProfileQuantTables.chrominanceTable, this.saveOptions.getScaledQuality(), true));
    }

    /**
     * Installs the standard luminance and chrominance quantization tables at the scaled quality,
     * passing the flag through to fromQuality, and resets the Huffman map.
     */
    private void release(boolean release) {
        EncoderState frame = jpegFrame;
        ByteKeyDictionary<BlockInfo> maskMap = new ByteKeyDictionary<>();
        frame.setMaskData(maskMap);
        frame.setDataList(new ByteKeyDictionary<>());
        maskMap.put((byte)0, BlockInfo.fromQuality((byte)0, StandardJpegTables.luminanceQuantTable, this.saveOptions.getScaledQuality(), release));
        maskMap.put((byte)1, BlockInfo.fromQuality((byte)1, StandardJpegTables.chrominanceQuantTable, this.saveOptions.getScaledQuality(), release));
    }

    /**
     * Ten progressive scans for three components. The first two arguments follow spectral ranges
     * (0 to 0, 1 to 5, 6 to 63, 1 to 63), and the next two step down bit positions, ending with
     * refinement scans.
     */
    private static GenericList<JfifReader> createSplitScans3() {
        GenericList<JfifReader> scans = new GenericList<>(10);
        scans.addItem(new JfifReader((byte)0, (byte)0, 0, 1, new int[] { 0, 1, 2 }));
        scans.addItem(new JfifReader((byte)1, (byte)5, 0, 2, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 0, 1, new int[] { 2 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 0, 1, new int[] { 1 }));
        scans.addItem(new JfifReader((byte)6, (byte)63, 0, 2, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 2, 1, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)0, (byte)0, 1, 0, new int[] { 0, 1, 2 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 1, 0, new int[] { 2 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 1, 0, new int[] { 1 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 1, 0, new int[] { 0 }));
        return scans;
    }

    /**
     * The six-stage progressive script for a single component, in the same order as the
     * three-component list but with component 0 only.
     */
    private static GenericList<JfifReader> createSplitScans4() {
        GenericList<JfifReader> scans = new GenericList<>();
        scans.addItem(new JfifReader((byte)0, (byte)0, 0, 1, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)1, (byte)5, 0, 2, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)6, (byte)63, 0, 2, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 2, 1, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)0, (byte)0, 1, 0, new int[] { 0 }));
        scans.addItem(new JfifReader((byte)1, (byte)63, 1, 0, new int[] { 0 }));
        return scans;
    }

    /**
     * One scan over component 0, built with the default JfifReader settings.
     */
    private static GenericList<JfifReader> createGrayScan() {
        GenericList<JfifReader> scans = new GenericList<>();
        JfifReader reader = new JfifReader();
        reader.componentIds = new int[] { 0 };
        scans.addItem(reader);
        return scans;
    }

    /**
     * One interleaved scan over components 0, 1 and 2.
     */
    private static GenericList<JfifReader> createSingleScan() {
        GenericList<JfifReader> scans = new GenericList<>();
        JfifReader reader = new JfifReader();
        reader.componentIds = new int[] { 0, 1, 2 };
        scans.addItem(reader);
        return scans;
    }

    /**
     * Each of the six progressive stages is repeated as one scan per component 0 to 2, giving 18
     * scans; no scan here is interleaved.
     */
    private static GenericList<JfifReader> createCmykSplitScans() {
        GenericList<JfifReader> scans = new GenericList<>();
        int i;
        for (i = 0; i < 3; i++) {
            JfifReader reader = new JfifReader((byte)0, (byte)0, 0, 1, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 3; i++) {
            JfifReader reader = new JfifReader((byte)1, (byte)5, 0, 2, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 3; i++) {
            JfifReader reader = new JfifReader((byte)6, (byte)63, 0, 2, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 3; i++) {
            JfifReader reader = new JfifReader((byte)1, (byte)63, 2, 1, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 3; i++) {
            JfifReader reader = new JfifReader((byte)0, (byte)0, 1, 0, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 3; i++) {
            JfifReader reader = new JfifReader((byte)1, (byte)63, 1, 0, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        return scans;
    }

    /**
     * The same six stages per component for components 0 to 3, giving 24 scans.
     */
    private static GenericList<JfifReader> createCmykScans() {
        GenericList<JfifReader> scans = new GenericList<>();
        int i;
        for (i = 0; i < 4; i++) {
            JfifReader reader = new JfifReader((byte)0, (byte)0, 0, 1, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 4; i++) {
            JfifReader reader = new JfifReader((byte)1, (byte)5, 0, 2, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 4; i++) {
            JfifReader reader = new JfifReader((byte)6, (byte)63, 0, 2, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 4; i++) {
            JfifReader reader = new JfifReader((byte)1, (byte)63, 2, 1, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 4; i++) {
            JfifReader reader = new JfifReader((byte)0, (byte)0, 1, 0, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        for (i = 0; i < 4; i++) {
            JfifReader reader = new JfifReader((byte)1, (byte)63, 1, 0, 1);
            reader.componentIds = new int[] { i };
            scans.addItem(reader);
        }
        return scans;
    }

    /**
     * One interleaved scan over components 0, 1 and 2.
     */
    private static GenericList<JfifReader> createThreeComponentScans() {
        GenericList<JfifReader> scans = new GenericList<>();
        JfifReader reader = new JfifReader();
        reader.componentIds = new int[] { 0, 1, 2 };
        scans.addItem(reader);
        return scans;
    }

    /**
     * One interleaved scan over components 0 to 3.
     */
    private static GenericList<JfifReader> createFourComponentScans() {
        GenericList<JfifReader> scans = new GenericList<>();
        JfifReader reader = new JfifReader();
        reader.componentIds = new int[] { 0, 1, 2, 3 };
        scans.addItem(reader);
        return scans;
    }

    /**
     * Adds one cache stream, one stream wrapper and one raw writer per scan, keeping all three
     * lists index-aligned with the scan list.
     */
    private void createStreams(int count) {
        for (int i = 0; i < count; i++) {
            RandomAccessStream rawStream = CacheManager.allocate(0L);
            rawStreams.addItem(rawStream);
            ModuleMapper stream = new ModuleMapper(rawStream.getStream());
            streamWriters.addItem(stream);
            RawDataWriter writer = new RawDataWriter(stream);
            scanWrappers.addItem(writer);
        }
    }

    /**
     * Sets up the current scan: MCU size, blocks per MCU and the block-to-component table. It then
     * builds the filter stream and either runs a statistics band or writes pending Huffman tables
     * into the scan's stream. It must run before gatherBlocks for each scan.
     */
    private void prepareScan() {
        JfifReader scanConfig = (JfifReader)jpegFrame.getItems().get_Item(jpegFrame.index);
        ChannelState channelState = channelStates.get_Item(jpegFrame.index);
        ColorComponent[] channels = jpegFrame.getHeader().getChannels();
        // A single-component scan uses one block per MCU, laid over the component's own block
        // grid.
        if (scanConfig.componentIds.length == 1) {
            int localChannelIndex = scanConfig.componentIds[0];
            ColorComponent cc = channels[localChannelIndex];
            // MCUs per line and MCU rows become the component's block counts.
            jpegFrame.getHeader().setTop(cc.blocksPerLine);
            jpegFrame.setRowCount(cc.getBlocksPerColumn());
            channels[localChannelIndex].setMcuWidth(1);
            channels[localChannelIndex].setMcuHeight(1);
            channels[localChannelIndex].setBlocksPerMcu(1);
            channels[localChannelIndex].setScanVerticalFactor(cc.getVerticalFactor() & 0xFF);
            channels[localChannelIndex].setLastColumnWidth(1);
            channels[localChannelIndex].setLastRowHeight(1);
            scanConfig.setTables(new int[] { localChannelIndex });
            // One block slot per MCU.
            jpegFrame.setFirstIndex(1);
            scanConfig.setMcuX(1);
            scanConfig.setMcuY(1);
        } else {
            // Interleaved scans use the frame's MCU grid, so the counts come from the maximum
            // factors.
            jpegFrame.getHeader().setTop(BitShift.ceilDiv(jpegFrame.getHeader().getBottom() & 0xFFFF, jpegFrame.getHeader().getLeft() * 8));
            jpegFrame.setRowCount(BitShift.ceilDiv(jpegFrame.getHeader().getChannelCount() & 0xFFFF, jpegFrame.getHeader().getRight() * 8));
            jpegFrame.setFirstIndex(0);
            scanConfig.setMcuX(0);
            scanConfig.setMcuY(0);
            for (int i = 0; i < scanConfig.componentIds.length; i++) {
                ColorComponent cc = channels[scanConfig.componentIds[i]];
                cc.setMcuWidth(cc.getHorizontalFactor() & 0xFF);
                cc.setMcuHeight(cc.getVerticalFactor() & 0xFF);
                scanConfig.setMcuX(MathUtil.max(scanConfig.getMcuX(), cc.getHorizontalFactor() & 0xFF));
                scanConfig.setMcuY(MathUtil.max(scanConfig.getMcuY(), cc.getVerticalFactor() & 0xFF));
                cc.setBlocksPerMcu(cc.getMcuHeight() * cc.getMcuWidth());
                cc.blocksPerLine = BitShift.ceilDiv((jpegFrame.getHeader().getBottom() & 0xFFFF) * (cc.getHorizontalFactor() & 0xFF), jpegFrame.getHeader().getLeft() * 8);
                cc.setBlocksPerColumn(BitShift.ceilDiv((jpegFrame.getHeader().getChannelCount() & 0xFFFF) * (cc.getVerticalFactor() & 0xFF), jpegFrame.getHeader().getRight() * 8));
                // Width of the last MCU column in blocks. Example: blocksPerLine 13 with MCU width
                // 2 gives 1, while 12 gives 0, which is replaced by the full width 2.
                int padRight = cc.blocksPerLine % cc.getMcuWidth();
                if (padRight == 0)
                    padRight = cc.getMcuWidth();
                cc.setLastColumnWidth(padRight);
                int padBottom = cc.getBlocksPerColumn() % cc.getMcuHeight();
                if (padBottom == 0)
                    padBottom = cc.getMcuHeight();
                cc.setLastRowHeight(padBottom);
                // Adds one table entry per block of this component, in component order, and counts
                // the slots in getFirstIndex.
                for (int j = cc.getBlocksPerMcu(); j-- > 0; ) {
                    int k = jpegFrame.getFirstIndex();
                    jpegFrame.setFirstIndex(k + 1);
                    scanConfig.getTables()[k] = scanConfig.componentIds[i];
                }
            }
        }
        // The filter stream is rebuilt for the current scan's components, because gatherBlocks
        // takes the filters from it by position in the scan.
        scanEncoder = new BitStream(jpegFrame.getCurrentItem().componentIds, jpegFrame.getHeader());
        // Statistics run during setup, so a passIndex 0 writer advances the scan here and
        // encodeBlocks skips the writing block.
        if (highPrecision && passIndex == 0)
            channelState.scanData = encodeScanBand();
        // Known tables replace entries with the same id in the shared map before table segments
        // are emitted.
        if (passIndex == 1) {
            if (highPrecision && channelState.scanData != null)
                for (HuffmanTable tbl : channelState.scanData)
                    jpegFrame.getDataList().put(tbl.getTableId(), tbl);
            // Emits every table not yet flagged as written into this scan's stream. Since this
            // runs before encodeBlocks writes the scan header, the table segments precede it.
            Iterator iterator = jpegFrame.getDataList().getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable)iterator.next();
                    if (!table.isWritten())
                        HuffmanTable.writeTables(scanWrappers.get_Item(jpegFrame.index).getTarget(), new HuffmanTable[] { table });
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
        }
    }
}
