/*
 * Encodes image samples, held in band-sized per-component short buffers, into JPEG scans one
 * horizontal band of block rows per call. initialize builds a JpegFrame from the options, with its
 * component set, quantization and Huffman tables and scan list. For each scan it also creates a
 * buffered stream and writer chain, an entropy encoder, a quantizer and a ScanState.
 * transformBlocks runs a forward DCT over each band into a DctBlockCollector. encodePass walks
 * every scan over the current band: with passType 0 it only feeds the encoders' collect step to
 * gather Huffman tables, and with passType 1 it writes headers, tables and coded data into each
 * scan's own buffer, then copies all buffers to the frame output in scan order after the last
 * band. cloneScanTables hands the gathered tables to a passType 1 encoder built from the first
 * one; the shared frame.scanIndex field selects the current scan for prepareScan, extractBlocks
 * and collectTables.
 */
package com.belvovio.metadata.internal.c.a.i.internal.png;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.InsufficientMemoryException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.pools.ObjectPool;
import com.belvovio.metadata.internal.c.a.i.internal.pools.ObjectPools;
import com.belvovio.metadata.internal.c.a.i.internal.delegates.factories.Allocator;
import com.belvovio.metadata.internal.c.a.i.internal.utils.BufferSizing;
import com.belvovio.metadata.internal.c.a.i.internal.utils.JpegWriter;
import com.belvovio.metadata.internal.c.a.i.internal.utils.StreamFactory;
import com.belvovio.metadata.internal.c.a.i.internal.sampling.BitStream;
import com.belvovio.metadata.internal.c.a.i.internal.sampling.ComponentMapper;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegFrame;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanSpec;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.SegmentWriter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ByteWriter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.QuantTable;
import com.belvovio.metadata.internal.c.a.i.internal.entropy.EntropyEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.entropy.BaselineEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.entropy.ProgressiveEncoder;
import com.belvovio.metadata.internal.c.a.i.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.jpeg.dct.FdctQuantizer;
import com.belvovio.metadata.internal.c.a.i.internal.blocks.DctBlockCollector;
import com.belvovio.metadata.internal.c.a.i.internal.blocks.DctBlockSet;
import com.belvovio.metadata.internal.c.a.i.internal.tables.FixedPoint;
import com.belvovio.metadata.internal.c.a.i.internal.tables.DefaultTables;
import com.belvovio.metadata.internal.c.a.i.internal.tables.BaseTables;
import com.belvovio.metadata.internal.c.a.i.internal.tables.ProgressiveTables;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.source.SampleSource;
import com.belvovio.metadata.internal.c.a.i.internal.transform.DctTransform;
import com.belvovio.metadata.internal.c.a.i.internal.maps.TableMap;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationToken;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.util.Iterator;

/**
 * Holds the whole encoding state for one image: the frame description, the per-scan output chains
 * and progress counters, and the sample buffers sized to one band rather than the whole image.
 */
public class JpegEncoder extends TextFormatBase {
    /**
     * Source of the memory budget: acquire(this) in the sizing constructor reserves it and
     * releaseManagedResources calls release(this); ImageOptions.DEFAULT is used when null is
     * passed.
     */
    private final ImageOptions bufferPolicy;
    /**
     * One buffer per channel, indexed by component index, holding blockRowsPerPass rows of blocks
     * laid out as lines of getBlocksPerRow() * 8 samples; positions into it are rebased by
     * coefficientOffset or ScanState.offset because it only covers the current band.
     */
    private short[][] coefficients;
    /**
     * Private copy of the source rectangle; initialize reads its width and height into the frame
     * header, so it must be filled before initialize runs.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * One quantizer per scan, at the same index as the scan in frame.getScans().
     */
    private final com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<FdctQuantizer> quantizers = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<>();
    /**
     * Rebuilt by prepareScan for each scan; extractBlocks asks it for the mapper of each component
     * in the scan.
     */
    private BitStream bitStream;
    /**
     * One entropy encoder per scan, baseline or progressive by compression type, each writing
     * through the segment writer at the same index.
     */
    private com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<EntropyEncoder> encoders = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<>();
    /**
     * True when Huffman tables are gathered from the data instead of the fixed baseline tables;
     * set by initialize, and needsDctEncoding gives the same answer for options initialize
     * accepts.
     */
    private boolean optimizeHuffman;
    private com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase options;
    /**
     * Replaced by every initialize call; its scanIndex field is the shared cursor for the scan
     * being handled.
     */
    private JpegFrame frame;
    /**
     * Number of MCU rows in the image, ceil(height / (maxVerticalSampling * 8)); used to clamp the
     * MCU row count of the last band.
     */
    private int mcuRowCount;
    /**
     * Band height in 8-line block rows, maxVerticalSampling * mcuRowsPerPass, which is also how
     * many block rows each channel buffer holds.
     */
    private int blockRowsPerPass = 1;
    /**
     * Band height in MCU rows, chosen from the memory estimate by the sizing constructor or copied
     * from the source encoder.
     */
    private int mcuRowsPerPass = 1;
    /**
     * 0 only gathers statistics through collectTables and writes nothing; 1 writes headers, tables
     * and entropy-coded data.
     */
    private final int passType;
    /**
     * byteWriters, streams and segmentWriters are index-aligned with the scans: scan i's
     * SegmentWriter wraps its ByteWriter, which wraps the base stream of its OffsetStream.
     */
    private com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ByteWriter> byteWriters = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<>();
    private com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<OffsetStream> streams = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<>();
    private com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<SegmentWriter> segmentWriters = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<>();
    /**
     * Progress and tables for each scan, advanced after every band by encodePass or collectTables.
     */
    private com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanState> scanStates = new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<>();
    /**
     * Created lazily by the first transformBlocks call and fed blocks across all calls until the
     * last band builds the result.
     */
    private DctBlockCollector dctCollector;
    /**
     * Number of buffer entries already consumed by transformBlocks; extractBlock subtracts it so
     * absolute line positions map into the current band.
     */
    private int coefficientOffset = 0;
    /**
     * Block rows already transformed, compared with frame.getMcuRows() to detect the final band.
     */
    private int processedRows = 0;
    /**
     * Set at the end of every encodePass call, so scan headers and encoder starts happen on the
     * first band only.
     */
    private boolean headersWritten = false;

    /**
     * Converts pixels to entropy-coded scan.
     *
     * @param sourceData   Source bounds.
     * @param options      Encoding parameters.
     * @param streamOutput The output writer.
     * @param bitsDepth    Source channel layout.
     * @param passType     0 - count frequencies, 1 - encode
     * @param jpgTables    The tables.
     * @param bufferPolicy The buffer policy
     */
    public JpegEncoder(Rectangle2 sourceData, com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase options,
            ByteWriter streamOutput, ColorUtils bitsDepth, int passType,
            com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]> jpgTables,
            ImageOptions bufferPolicy) {
        // The frame only exists after the delegated constructor has run initialize, so the output
        // segment writer can only be attached here.
        this(sourceData, options, bitsDepth, passType, jpgTables, bufferPolicy);
        this.frame.setSegmentWriter(new SegmentWriter(streamOutput));
    }

    /**
     * @param sourceData   Source bounds.
     * @param options      Encoding parameters.
     * @param bitsDepth    Source channel layout.
     * @param passType     0 - count frequencies, 1 - encode
     * @param jpgTables    The tables.
     * @param bufferPolicy The buffer policy
     */
    public JpegEncoder(Rectangle2 sourceData, com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase options,
            ColorUtils bitsDepth, int passType,
            com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]> jpgTables,
            ImageOptions bufferPolicy) {
        // Bounds are copied before initialize, which sets the header width and height from them.
        sourceData.copyTo(this.bounds);
        this.passType = passType;
        // initialize must come before the sizing below, which reads the frame's maximum vertical
        // sampling and block counts.
        initialize(options, jpgTables);
        // Only the outer array is sized here; the loop below allocates each channel's buffer.
        this.coefficients = new short[bitsDepth.getChannelsCount()][];
        this.bufferPolicy = (bufferPolicy != null) ? bufferPolicy : ImageOptions.DEFAULT;
        // Half of the reserved budget is taken as the byte count available for the channel
        // buffers.
        int bytesAvailable = (int) this.bufferPolicy.acquire(this) / 2;
        // Bytes for one MCU row of one channel at two bytes per short: maxVerticalSampling 2 and
        // 10 blocks per row give 2 * 10 * 64 * 2 = 2560, and with 3 channels coefSizeAll is 7680,
        // the floor the budget can shrink to after an out-of-memory retry.
        int coefSize = this.frame.getHeader().getMaxVerticalSampling() * this.frame.getBlocksPerRow() * 64 * 2;
        int coefSizeAll = coefSize * bitsDepth.getChannelsCount();
        long memNeed = coefSize;
        boolean memAvailable = false;

        // Retries with a smaller budget after each OutOfMemoryError until every channel buffer is
        // allocated or the band is already minimal.
        while (!memAvailable) {
            try {
                // Bytes for all MCU rows of one channel; the estimate below is asked for twice
                // that across all channels against the current budget.
                memNeed = (long) this.frame.getMcuRows() * this.frame.getBlocksPerRow() * 64L * 2L;
                long memAvailableBlocks = BufferSizing.estimate(memNeed * bitsDepth.getChannelsCount() * 2L, bytesAvailable);
                // With more than one piece, the MCU rows are shared among them: 40 MCU rows, an
                // estimate of 4 and maxVerticalSampling 2 give max(1, 40 / (4 * 2)) = 5 MCU rows,
                // so 10 block rows per band. Otherwise the whole image is one band.
                if (memAvailableBlocks > 1L) {
                    this.mcuRowsPerPass = MathHelper.max(1, this.frame.getMcuRows() / ((int) memAvailableBlocks * this.frame.getHeader().getMaxVerticalSampling()));
                } else {
                    this.mcuRowsPerPass = this.frame.getMcuRows();
                }

                this.blockRowsPerPass = this.frame.getHeader().getMaxVerticalSampling() * this.mcuRowsPerPass;
                // From here memNeed counts shorts per channel, not bytes: block rows times blocks
                // per row times 64, for example 10 * 10 * 64 = 6400.
                memNeed = (long) this.blockRowsPerPass * this.frame.getBlocksPerRow() * 64L;
                // Each channel gets its own array; entries left by a failed earlier attempt are
                // overwritten.
                short[][] coefficients = this.getCoefficients();
                for (int i = 0; i < bitsDepth.getChannelsCount(); i++) {
                    coefficients[i] = new short[(int) memNeed];
                }

                memAvailable = true;
            } catch (OutOfMemoryError error) {
                // Gives up with InsufficientMemoryException when the band is already one MCU row
                // or memNeed still equals coefSize; otherwise the budget is halved, but not below
                // coefSizeAll, and the loop estimates again.
                if (this.mcuRowsPerPass == 1 || memNeed == coefSize) {
                    throw new InsufficientMemoryException("Not enough memory to process jpeg file.", error);
                }

                bytesAvailable = MathHelper.max(bytesAvailable >> 1, coefSizeAll);
            }
        }
    }

    /**
     * @param source       The existing encoder.
     * @param options      The options.
     * @param streamOutput The output writer.
     * @param jpgTables    The tables
     * @param passType     Second pass number
     */
    public JpegEncoder(JpegEncoder source, com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase options,
            ByteWriter streamOutput,
            com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]> jpgTables,
            int passType) {
        // Bounds come first because initialize reads them.
        source.bounds.copyTo(this.bounds);
        this.passType = passType;
        initialize(options, jpgTables);
        // Only the outer array is copied, so both encoders read the same per-channel buffers; the
        // band sizes are copied as well so the band layout matches the source.
        short[][] coefficients = source.getCoefficients();
        this.coefficients = new short[coefficients.length][];
        System.arraycopy(coefficients, 0, this.coefficients, 0, coefficients.length);
        this.bufferPolicy = source.bufferPolicy;
        this.mcuRowsPerPass = source.mcuRowsPerPass;
        this.blockRowsPerPass = source.blockRowsPerPass;
        // Attached after initialize, which created a new frame.
        this.frame.setSegmentWriter(new SegmentWriter(streamOutput));
    }

    /**
     * Clones the huffman tables collected during the first pass.
     *
     * @return The cloned tables.
     */
    public final com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]> cloneScanTables() {
        // Walks the scans in frame.getScans() order and deep-clones each table, so the result
        // shares no table objects with this encoder.
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]> result =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]>();
        for (int i = 0, scansTotal = this.frame.getScans().size(); i < scansTotal; i++) {
            HuffmanTable[] tables = this.scanStates.get_Item(i).huffmanTables;
            // Scans without tables are skipped, so the result can have fewer entries than there
            // are scans; initialize ignores a list whose size differs from its scan count.
            if (tables != null) {
                HuffmanTable[] cloned = new HuffmanTable[tables.length];
                for (int j = 0, length = tables.length; j < length; j++) {
                    cloned[j] = (HuffmanTable) tables[j].deepClone();
                }

                result.addItem(cloned);
            }
        }

        return result;
    }

    /**
     * @return Gets the number of block rows processed per pass.
     */
    public final int getMcuHeight() {
        // Counts 8-line block rows, not MCU rows.
        return this.blockRowsPerPass;
    }

    /**
     * Gets image frame.
     *
     * @return the frame
     */
    public final JpegFrame getFrame() {
        return this.frame;
    }

    /**
     * Gets quantized coefficients.
     *
     * @return The quantized coefficients.
     */
    public final short[][] getCoefficients() {
        // Returns the live buffers, not a copy; the copy constructor and releaseManagedResources
        // both work on this same array.
        return this.coefficients;
    }

    /**
     * Gets Enclosed image options
     *
     * @return the image options
     */
    public final com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase getOptions() {
        return this.options;
    }

    /**
     * Encodes the buffered rows of every scan.
     */
    public final void encodePass() {
        // Number of 8-line block rows in the whole image, ceil(height / 8); a height of 50 gives
        // 7, and a scan is complete once its blockRow reaches this value.
        int mcuRows = FixedPoint.ceilDiv(this.frame.getHeader().getHeight() & 65535, 8);

        // Prepare mcu buffers and mapped input stream
        ObjectPool cache64 = ObjectPools.create(short[].class, 0, new Allocator<short[]>() {
            public short[] create() {
                return new short[64];
            }

            @Override
            public Object invoke() {
                return create();
            }
        });

        // Both pools are created anew on each call: cache64 supplies the 64-short block arrays and
        // cacheAll the sample buffers that extractBlocks rents, mcuCols * mcuRows * 64 shorts per
        // component.
        ObjectPool cacheAll = ObjectPools.createArrayPool(short.class, 1);

        // frame.scanIndex is the loop variable itself, and prepareScan, collectTables and
        // extractBlocks read it to find the current scan.
        for (this.frame.scanIndex = 0; this.frame.scanIndex < this.frame.getScans().size(); this.frame.scanIndex++) {
            // Runs for both pass types: it sets the MCU geometry and bit stream, then in pass 0
            // gathers tables and in pass 1 registers and writes them.
            this.prepareScan();
            if (this.passType == 1) {
                // Write scan into input byte stream
                ScanSpec spec = (ScanSpec) this.frame.getScans().get_Item(this.frame.scanIndex);
                FdctQuantizer bitWriter = this.quantizers.get_Item(this.frame.scanIndex);
                EntropyEncoder encoder = this.encoders.get_Item(this.frame.scanIndex);
                // Only on the first band: later bands continue the same scan, so preparing,
                // beginning and header writing must not repeat.
                if (!this.headersWritten) {
                    bitWriter.prepare();
                    encoder.begin();
                    // The header goes into this scan's own writer, not the final output;
                    // flushScanStreams copies it out later.
                    ScanSpec.writeHeader(this.byteWriters.get_Item(this.frame.scanIndex), this.frame.getHeader(), (ScanSpec) this.frame.getScans().get_Item(this.frame.scanIndex));
                }

                ScanState scanState = this.scanStates.get_Item(this.frame.scanIndex);
                // mcuCol is the MCU rows of this band, clamped at the end: mcuRowCount 4,
                // mcuRowsPerPass 3 and mcuRow 3 give 1. mcuRow is the same clamp for block rows
                // against the block row total.
                int mcuCol = scanState.mcuRow + this.mcuRowsPerPass > this.mcuRowCount ? this.mcuRowCount - scanState.mcuRow : this.mcuRowsPerPass;
                int mcuRow = scanState.blockRow + this.blockRowsPerPass > mcuRows ? mcuRows - scanState.blockRow : this.blockRowsPerPass;
                // Scans with several components are walked by MCU rows, single-component scans by
                // block rows unless the check below switches them.
                boolean colScan = spec.componentIndices.length > 1;

                // Decide whether the scan is walked by MCU rows or by block rows
                if (!colScan && this.frame.getHeader().isInterleaved()) {
                    ScanComponent comp = this.frame.getHeader().getComponents()[spec.componentIndices[0]];
                    // Switches a single-component scan in an interleaved frame to MCU-row walking
                    // when frame.getMcuRows() is more than one multiple of the component's block
                    // rows.
                    if (this.frame.getMcuRows() / comp.getBlocksPerColumn() > 1) {
                        colScan = true;
                    }
                }

                // The range uses the counter that matches the walking mode, so the loop covers
                // only rows held in the current buffers.
                int startIndex = colScan ? scanState.mcuRow : scanState.blockRow;
                int endIndex = colScan ? startIndex + mcuCol : startIndex + mcuRow;

                // The token is fetched once per scan and then polled inside the row loop.
                CancellationToken cancellation = CancellationTokenProvider.getCurrent();
                for (int mcu = startIndex; mcu < endIndex; mcu++) {
                    // Cancellation is polled only on indices divisible by 100, so up to 99 more
                    // rows can be encoded after a request.
                    if (mcu % 100 == 0 && cancellation.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    int mcusPerLine = this.frame.getHeader().getMcusPerLine();
                    for (int x = 0; x < mcusPerLine; x++) {
                        // Each MCU's blocks are quantized and passed straight to this scan's
                        // entropy encoder.
                        encoder.encode(bitWriter.quantize(this.extractBlocks(x, mcu, cache64, cacheAll)));
                    }
                }

                // Advance mcu positions
                scanState.offset += mcuRow * this.frame.getBlocksPerRow() * 64;
                // offset has just grown by the shorts this band held, so extractBlocks can rebase:
                // with 10 blocks per row and an 8-block-row band the next band starts at 8 * 10 *
                // 64 = 5120, and block row 8 maps back to index 0. The row counters then move by
                // the band's MCU and block rows.
                scanState.mcuRow += mcuCol;
                scanState.blockRow += mcuRow;

                // The encoder is finished only after the last block row of the image.
                if (scanState.blockRow == mcuRows) {
                    encoder.end();
                }
            }
        }

        // Set after all scans of the band are handled, so later calls skip header writing.
        this.headersWritten = true;
        // Every scan advances by the same band on each call, so scan 0 reaching the end means all
        // scans are done and their buffers can be copied out.
        if (this.scanStates.get_Item(0).blockRow == mcuRows) {
            this.flushScanStreams();
        }
    }

    /**
     * First pass transformation function.
     *
     * @return The transformed blocks once all rows are processed; otherwise null.
     */
    public final DctBlockSet transformBlocks() {
        // Each channel buffer counts as one component for the sampler.
        int componentsTotal = this.getCoefficients().length;
        this.frame.getSampleSource().getSampler().setComponentsCount(componentsTotal);

        // The collector persists across calls, so blocks from every band accumulate in it.
        if (this.dctCollector == null) {
            this.dctCollector = new DctBlockCollector(this.frame.getSampleSource().getSampler());
        }

        // Rows in this band: blockRowsPerPass, or whatever remains before frame.getMcuRows(); with
        // 30 rows, 8 per band and 24 processed this is 6, and maxCol is then the exclusive end row
        // 30.
        int maxRow = this.processedRows + this.blockRowsPerPass > this.frame.getMcuRows() ? this.frame.getMcuRows() - this.processedRows : this.blockRowsPerPass;
        int maxCol = this.processedRows + maxRow;
        int minRow = this.processedRows;
        int numComponents = this.frame.getSampleSource().getSampler().getComponentsCount();
        int blocksPerRow = this.frame.getBlocksPerRow();

        // Process blocks in two dimensions
        for (int i = 0; i < numComponents; i++) {
            for (int row = minRow; row < maxCol; row++) {
                // Each block row starts 8 sample lines further down.
                int dataOffset = row * 8;
                for (int blockIndex = 0; blockIndex < blocksPerRow; blockIndex++) {
                    // Reads the 8x8 samples at this block position, applies the forward DCT and
                    // stores the result under its component.
                    double[] converted = DctTransform.forward(this.extractBlock(i, blockIndex * 8, dataOffset));
                    this.dctCollector.add(i, converted);
                }
            }
        }

        // Both counters advance by the rows just handled, so the next call reads the refilled
        // buffers from their start.
        this.coefficientOffset += maxRow * this.frame.getBlocksPerRow() * 64;
        this.processedRows += maxRow;
        // Only the final band returns the collected blocks, sized for blocksPerRow * getMcuRows()
        // blocks of 64 values each; every earlier call returns null.
        if (this.processedRows == this.frame.getMcuRows()) {
            int totalBlocks = blocksPerRow * this.frame.getMcuRows();
            return this.dctCollector.build(totalBlocks, totalBlocks * 64);
        }

        return null;
    }

    /**
     * Initializes the encoder with encoding parameters.
     *
     * @param options   Encoding parameters.
     * @param jpgTables Tables from the existing JPEG.
     */
    public final void initialize(
            com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase options,
            com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<HuffmanTable[]> jpgTables
                       ) {
        // Options are stored first because the sample source and table setup below read them.
        this.options = options;

        // Determine header.
        this.frame = new JpegFrame();
        // Uses the options object itself when it is already a SampleSource, otherwise wraps the
        // options in a new one.
        this.frame.setSampleSource((ObjectConverter.castTo(this.options, SampleSource.class) != null) ? (SampleSource) ObjectConverter.castTo(this.options, SampleSource.class) : new SampleSource(this.options));

        // Type 4 with a palette takes the type 1 path; each branch picks a component set,
        // quantization tables, frame marker, scan list and one encoder per scan, and unlisted
        // types throw ArgumentException2.
        switch (options.getColorType() == 4 && options.getPalette() != null ? 1 : options.getColorType()) {
            case 0:
                switch (this.options.getCompressionType()) {
                    case 0:

                        // Baseline encoder
                        setupQuantTables(true);
                        // Bit depth is compared as an unsigned byte: 8 bits uses the 0xC0 frame
                        // marker and 12 bits 0xC1, the JPEG baseline and extended sequential
                        // markers; other depths throw NotSupportedException2.
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc0, createGrayComponents()));
                            // Must follow setupQuantTables, which installs an empty Huffman map;
                            // with these fixed tables the 8-bit case needs no statistics pass,
                            // while the 12-bit case gets no defaults and gathers its tables.
                            setupBaselineHuffmanTables();
                            this.optimizeHuffman = false;
                        } else if ((options.getBitsPerChannel() & 0xff) == 12) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc1, createGrayComponents()));
                            this.optimizeHuffman = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // One scan holding only component 0.
                        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> list12 = createSingleScan1();
                        this.frame.setScans(list12);

                        // Encoder map (sampler)
                        int streamsCount = list12.size();
                        // Stream chains must exist before the encoders are built, because each
                        // encoder takes its scan's segment writer.
                        this.createScanStreams(streamsCount);
                        for (int numScan = 0; numScan < streamsCount; numScan++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(numScan);
                            this.encoders.addItem(new BaselineEncoder(this.frame, segmentWriter));
                        }
                        break;
                    case 1:

                        // Progressive encoder
                        setupQuantTables(false);
                        // The progressive path builds its quantization tables with false where
                        // baseline passes true, and gathers Huffman tables from the data.
                        this.frame.addFrameHeader(new FrameHeader(((byte) 0xc2), createGrayComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // Six single-component scans for the gray channel.
                        this.frame.setScans(createProgressiveScans1());
                        this.optimizeHuffman = true;

                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int numScan = 0; numScan < this.frame.getScans().size(); numScan++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(numScan);
                            this.encoders.addItem(new ProgressiveEncoder(this.frame, segmentWriter));
                        }
                        break;
                    default:
                        // Compression types other than 0 and 1 are rejected.
                        throw new ArgumentException2(
                                "CompressionType");
                }

                break;
            case 1:
                switch (this.options.getCompressionType()) {
                    case 0:

                        // Baseline encoder
                        setupQuantTables(true);
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            // Y is sampled 2x2 and Cb, Cr 1x1, so each MCU covers 16x16 pixels.
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc0, createYCbCrComponents()));
                            setupBaselineHuffmanTables();
                            this.optimizeHuffman = false;
                        } else if ((options.getBitsPerChannel() & 0xff) == 12) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc1, createYCbCrComponents()));
                            this.optimizeHuffman = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // A single interleaved scan over all three components.
                        this.frame.setScans(createSingleScan3());
                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new BaselineEncoder(this.frame, segmentWriter));
                        }
                        break;
                    case 1:

                        // Progressive encoder
                        setupQuantTables(false);
                        this.frame.addFrameHeader(new FrameHeader((byte) 0xc2, createYCbCrComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // Ten scans: the first and seventh cover all three components, the others
                        // cover one component each.
                        this.frame.setScans(createProgressiveScansYcc());
                        this.optimizeHuffman = true;

                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new ProgressiveEncoder(this.frame, segmentWriter));
                        }
                        break;
                    default:
                        throw new ArgumentException2(
                                "CompressionType");
                }

                break;
            case 2:

                // Tables 0 and 1 come from BaseTables for both compression types, and Huffman
                // tables are gathered from the data whichever branch follows.
                setupCmykQuantTables();
                this.optimizeHuffman = true;

                switch (this.options.getCompressionType()) {
                    case 0:

                        // Baseline encoder
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc0, createCmykComponents()));
                        } else if ((options.getBitsPerChannel() & 0xff) == 12) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc1, createCmykComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // One interleaved scan over all four components.
                        this.frame.setScans(createInterleavedScan4());
                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new BaselineEncoder(this.frame, segmentWriter));
                        }
                        break;
                    case 1:

                        // Progressive encoder
                        this.frame.addFrameHeader(new FrameHeader((byte) 0xc2, createCmykComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // Twenty-four single-component scans, six per component.
                        this.frame.setScans(createProgressiveScans4());

                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new ProgressiveEncoder(this.frame, segmentWriter));
                        }
                        break;
                    default:
                        throw new ArgumentException2(
                                "CompressionType");
                }

                break;
            case 3:

                // CMYK color type that needs icc profiles
                if (this.options.getIccProfile() == null || this.options.getCmykIccProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                // Same component set as the previous color type, but with base values from
                // ProgressiveTables.
                setupYcckQuantTables();

                this.optimizeHuffman = true;
                switch (this.options.getCompressionType()) {
                    case 0:

                        // Baseline encoder
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc0, createCmykComponents()));
                        } else if ((options.getBitsPerChannel() & 0xff) == 12) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc1, createCmykComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createInterleavedScan4());
                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new BaselineEncoder(this.frame, segmentWriter));
                        }
                        break;
                    case 1:

                        // Progressive encoder
                        this.frame.addFrameHeader(new FrameHeader((byte) 0xc2, createCmykComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        this.frame.setScans(createProgressiveScans4());

                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new ProgressiveEncoder(this.frame, segmentWriter));
                        }
                        break;
                    default:
                        throw new ArgumentException2(
                                "CompressionType");
                }

                break;
            case 4:

                // RGB color type
                setupRgbQuantTables();
                // Only quantization table 0 is installed for this type, and Huffman tables are
                // gathered from the data.
                this.optimizeHuffman = true;
                switch (this.options.getCompressionType()) {
                    case 0:

                        // Baseline encoder
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc0, createRgbComponents()));
                        } else if ((options.getBitsPerChannel() & 0xff) == 12) {
                            this.frame.addFrameHeader(new FrameHeader((byte) 0xc1, createRgbComponents()));
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // One interleaved scan over the three components.
                        this.frame.setScans(createInterleavedScan3());
                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0; i < this.frame.getScans().size(); i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new BaselineEncoder(this.frame, segmentWriter));
                        }
                        break;
                    case 1:

                        // Progressive encoder
                        this.frame.addFrameHeader(new FrameHeader((byte) 0xc2, createRgbComponents()));
                        this.frame.getHeader().setPrecision(options.getBitsPerChannel());
                        // Eighteen single-component scans, six per component.
                        this.frame.setScans(createProgressiveScans3());

                        this.createScanStreams(this.frame.getScans().size());

                        // Encoder map (sampler)
                        for (int i = 0; i < this.frame.getScans().size(); i++) {
                            SegmentWriter segmentWriter = this.segmentWriters.get_Item(i);
                            this.encoders.addItem(new ProgressiveEncoder(this.frame, segmentWriter));
                        }
                        break;
                    default:
                        throw new ArgumentException2(
                                "CompressionType");
                }

                break;
            default:
                throw new ArgumentException2("ColorType");
        }

        // Determine sampling and components
        FrameHeader header = this.frame.getHeader();
        // Dimensions are cut to 16 bits: a width of 70000 would wrap to 4464.
        header.setWidth(this.bounds.getWidth() & 65535);
        header.setHeight(this.bounds.getHeight() & 65535);

        // Maximum sampling over all components; the YCbCr set gives 2 in both directions, the
        // other sets 1.
        for (ScanComponent comp : header.getComponents()) {
            header.setMaxHorizontalSampling(MathHelper.max(header.getMaxHorizontalSampling(), comp.getHorizontalSampling() & 0xff));
            header.setMaxVerticalSampling(MathHelper.max(header.getMaxVerticalSampling(), comp.getVerticalSampling() & 0xff));
        }

        for (ScanComponent comp : header.getComponents()) {
            // Block columns and rows per component, scaled by its sampling: a 100x50 YCbCr image
            // gives Y ceil(100 * 2 / 16) = 13 by ceil(50 * 2 / 16) = 7 blocks, and Cb, Cr 7 by 4.
            comp.blockOffsetX = FixedPoint.ceilDiv((header.getWidth() & 65535) * (comp.getHorizontalSampling() & 0xff), header.getMaxHorizontalSampling() * 8);
            comp.setBlocksPerColumn(FixedPoint.ceilDiv((header.getHeight() & 65535) * (comp.getVerticalSampling() & 0xff), header.getMaxVerticalSampling() * 8));
        }

        // 50 lines with maxVerticalSampling 2 give ceil(50 / 16) = 4 MCU rows.
        this.mcuRowCount = FixedPoint.ceilDiv(header.getHeight() & 65535, header.getMaxVerticalSampling() * 8);

        // Lines and columns left over modulo the MCU size, stored on the frame in whole 8-sample
        // blocks.
        int dummyRows = FixedPoint.mod(header.getHeight() & 65535, header.getMaxVerticalSampling() * 8);
        int dummyCols = FixedPoint.mod(header.getWidth() & 65535, header.getMaxHorizontalSampling() * 8);
        this.frame.setDummyRows(dummyRows / 8);
        this.frame.setDummyColumns(dummyCols / 8);

        // Create per-scan quantizers and scan states
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList scans = this.frame.getScans();
        // Each scan gets its own quantizer and state, index-aligned with the scan list.
        for (int i = 0; i < scans.size(); i++) {
            this.quantizers.addItem(new FdctQuantizer(this.frame));

            HuffmanTable[] codes = null;
            // Supplied tables are used only with exactly one entry per scan; otherwise every scan
            // starts with null tables.
            if (jpgTables != null && jpgTables.size() == scans.size()) {
                codes = jpgTables.get_Item(i);
            }

            this.scanStates.addItem(new ScanState(codes));
        }
    }

    /**
     * Checks encoder options
     *
     * @param options The options
     * @return Returns true if the options need a table-collecting pass
     */
    public static boolean needsDctEncoding(com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptionsBase options) {
        // Follows the same branches as initialize: only 8-bit baseline for types 0 and 1, or type
        // 4 with a palette, returns false. Unlisted compression or color types also return false
        // instead of throwing, and bit depth is checked only on the type 0 and 1 baseline path.
        boolean result = false;
        switch (options.getColorType() == 4 && options.getPalette() != null ? 1 : options.getColorType()) {
            case 0:
            case 1:
                switch (options.getCompressionType()) {
                    case 0:
                        // Baseline encoder
                        if ((options.getBitsPerChannel() & 0xff) == 8) {
                            result = false;
                        } else if ((options.getBitsPerChannel() & 0xff) == 12) {
                            result = true;
                        } else {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        break;
                    case 1:
                        // Progressive encoder
                        result = true;
                        break;
                }

                break;
            case 2:
            case 3:
            case 4:

                result = true;
                break;
        }

        return result;
    }

    /**
     * Releases the managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Must run before frame is nulled below, since the scan count comes from it; writers and
        // streams already closed are left alone.
        int streamsCount = this.frame.getScans().size();
        for (int i = 0; i < streamsCount; i++) {
            ByteWriter writer = this.byteWriters.get_Item(i);
            if (writer != null && !writer.isClosed()) {
                writer.close();
            }

            OffsetStream stream = this.streams.get_Item(i);
            if (stream != null && !stream.isClosed()) {
                stream.close();
            }
        }

        // Drops this encoder's references to the channel buffers; an encoder built from this one
        // holds its own outer array, so its references stay.
        short[][] coefficients = this.getCoefficients();
        for (int i = 0, length = coefficients.length; i < length; i++) {
            coefficients[i] = null;
        }

        // The sample source is closed and detached from the frame.
        SampleSource source = this.frame.getSampleSource();
        if (source != null) {
            source.close();
            this.frame.setSampleSource((SampleSource) null);
        }

        // Lists are cleared and then the fields dropped, so later use of this encoder fails
        // instead of touching closed streams.
        this.segmentWriters.clear();
        this.byteWriters.clear();
        this.streams.clear();
        this.scanStates.clear();
        this.encoders.clear();

        this.segmentWriters = null;
        this.streams = null;
        this.byteWriters = null;
        this.coefficients = null;
        this.frame = null;
        this.scanStates = null;
        this.encoders = null;
        this.bitStream = null;
        // Returns the reservation taken by acquire(this) in the sizing constructor.
        if (this.bufferPolicy != null) {
            this.bufferPolicy.release(this);
        }

        // Base cleanup runs last, after this class's own resources are released.
        super.releaseManagedResources();
    }

    /**
     * Returns 'Cmyk' set of scan components.
     *
     * @return Cmyk scan components
     */
    private static ScanComponent[] createCmykComponents() {
        // Four components with ids 1 to 4, all sampled 1x1; the middle two differ only in their
        // last two arguments.
        return new ScanComponent[]{
                new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), // Pick 8x8 blocks
                new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1), // Use chrominance table
                new ScanComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1), // Use chrominance table
                new ScanComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0) // Pick 8x8 blocks
        };
    }

    /**
     * Returns 'Rgb' set of scan components.
     *
     * @return Rgb scan components.
     */
    private static ScanComponent[] createRgbComponents() {
        // Ids 0 to 2, all sampled 1x1 and all passing 0 in the remaining three arguments.
        return new ScanComponent[]{
                new ScanComponent((byte) 0x00, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), // Pick 8x8 blocks
                new ScanComponent((byte) 0x01, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), // Pick 8x8 blocks
                new ScanComponent((byte) 0x02, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0) // Pick 8x8 blocks
        };
    }

    /**
     * Returns 'YCbCr' set of scan components.
     *
     * @return YCbCr scan components.
     */
    private static ScanComponent[] createYCbCrComponents() {
        // Y at 2x2 and Cb, Cr at 1x1, which initialize turns into a maximum sampling of 2 and
        // 16x16-pixel MCUs; the chroma components pass 1 in their last three arguments.
        return new ScanComponent[]{
                new ScanComponent((byte) 0x01, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0), // Pick 16x16 blocks
                new ScanComponent((byte) 0x02, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1), // Pick 8x8 blocks
                new ScanComponent((byte) 0x03, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1) // Pick 8x8 blocks
        };
    }

    /**
     * Returns 'Gray' set of scan components.
     *
     * @return Gray scan components.
     */
    private static ScanComponent[] createGrayComponents() {
        // A single 1x1 component with id 1.
        return new ScanComponent[]{
                new ScanComponent((byte) 0x01, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0) // Pick 8x8 blocks
        };
    }

    /**
     * Extracts blocks from pixel data.
     *
     * @param mcux        Column scan index.
     * @param mcuy        Row scan index.
     * @param blocksCache Pool of 64-element blocks.
     * @param bytesCache  Pool of sample buffers.
     * @return Extracted blocks.
     */
    private short[][] extractBlocks(int mcux, int mcuy, ObjectPool<short[]> blocksCache,
            ObjectPool<Short> bytesCache) {
        // Reads the scan chosen by frame.scanIndex, so this is only valid after prepareScan has
        // set that scan's geometry.
        ScanSpec spec = (ScanSpec) this.frame.getScans().get_Item(this.frame.scanIndex);
        int mcuCols = spec.getHorizontalSampling();
        int mcuRows = spec.getVerticalSampling();
        // The scan's band offset, used to rebase absolute positions into the current buffers.
        int yTotal = this.scanStates.get_Item(this.frame.scanIndex).offset;

        // Determine how many blocks we need
        boolean multipleScans = spec.componentIndices.length != 1;
        // Line stride of the channel buffers in samples.
        int mcuWidth = this.frame.getBlocksPerRow() * 8;

        // Rents one 64-short block for each block of the MCU, as counted by prepareScan.
        short[][] blocks = (short[][]) blocksCache.rent(this.frame.getMcuBlockCount());

        // Assign samples to blocks
        for (int i = 0, j = 0, l = spec.componentIndices.length; i < l; i++) {
            // j runs across components, so the output blocks follow the scan's component order,
            // the order prepareScan writes into the MCU component map.
            int bloff = 0;
            int componentIndex = spec.componentIndices[i];
            ScanComponent comp = this.frame.getHeader().getComponents()[componentIndex];
            ComponentMapper mapper = this.bitStream.getMapper(i);

            // For a single-component scan the region read is the ratio of buffer blocks to the
            // component's own blocks: 14 blocks per row and 7 block columns give 2 columns per
            // block.
            if (!multipleScans) {
                mcuCols = this.frame.getBlocksPerRow() / comp.blockOffsetX;
                mcuRows = this.frame.getMcuRows() / comp.getBlocksPerColumn();
            }

            int blockHeight = 8 * mcuRows;
            int blockWidth = 8 * mcuCols;

            // Blocks pass 1
            int mcuPos = mcuy * blockHeight * mcuWidth + mcux * blockWidth - yTotal;
            // Samples in the region, which sizes the buffer rented from the sample pool.
            int mcuSize = mcuCols * mcuRows * 64;
            short[] cblocks = (short[]) bytesCache.rent(mcuSize);

            // Starting at mcuPos, the absolute position minus the band offset (mcuy 8, blockHeight
            // 8, mcuWidth 80 and offset 5120 give 8 * 8 * 80 - 5120 = 0), copies blockHeight lines
            // of blockWidth samples into one contiguous buffer.
            for (int y = 0; y < blockHeight; y++) {
                System.arraycopy(this.coefficients[componentIndex], mcuPos, cblocks, bloff, blockWidth);

                bloff += blockWidth;
                mcuPos += mcuWidth;
            }

            // Blocks pass 2 (if needed)
            if (mcuCols == 1 && mcuRows == 1) {
                // A 1x1 region is already one block in row order and is copied directly.
                System.arraycopy(cblocks, 0, blocks[j++], 0, 64);
            } else {
                int step = mcuCols * 8;
                // Larger regions go through the component's mapper with the region's line width,
                // then are cut into the component's mcuHeight by mcuWidth tiles; in a 2x2 YCbCr
                // scan Y gives 4 tiles and Cb, Cr one each, 6 blocks in all.
                mapper.upsample(cblocks, 0, mcuSize, step);

                int rows = comp.getMcuHeight() * 8;
                int cols = comp.getMcuWidth() * 8;
                for (int y = 0; y < rows; y += 8) {
                    for (int x = 0; x < cols; x += 8) {
                        short[] block = blocks[j++];

                        // Each tile copies 8 lines of 8 samples, stepping step samples per line in
                        // the source and 8 in the block.
                        for (int v = 0, src = step * y + x, dst = 0; v < 8; v++, src += step, dst += 8) {
                            System.arraycopy(cblocks, src, block, dst, 8);
                        }
                    }
                }
            }
        }

        return blocks;
    }

    /**
     * Copies the buffered scan streams into the output stream.
     */
    private void flushScanStreams() {
        // Pass 0 leaves the output untouched.
        if (this.passType == 1) {
            ByteWriter output = this.frame.getSegments().getStream();
            for (int i = 0, count = this.frame.getScans().size(); i < count; i++) {
                // Each scan's buffer is rewound and copied whole to the frame output, so the scans
                // appear one after another in scan order.
                Stream2 stream = this.byteWriters.get_Item(i).getBaseStream();
                stream.setPosition(0L);
                JpegWriter.write(stream, output);
            }
        }
    }

    /**
     * Pass-0 counterpart of encodePass's band loop: it walks the same rows but feeds the entropy
     * encoder's collect step, and returns the encoder's result only when the scan's last block row
     * is done, null otherwise. prepareScan stores the return value, so a scan's tables stay null
     * until its final band.
     */
    private HuffmanTable[] collectTables() {
        FdctQuantizer bitWriter = this.quantizers.get_Item(this.frame.scanIndex);
        EntropyEncoder encoder = this.encoders.get_Item(this.frame.scanIndex);
        // Prepared and initialized on first use only, because this runs once per scan in every
        // encodePass call.
        if (!bitWriter.isPrepared()) {
            bitWriter.prepare();
        }

        if (!encoder.isInitialized()) {
            encoder.initialize();
        }

        ScanSpec spec = this.frame.getCurrentScan();
        ScanState scanState = this.scanStates.get_Item(this.frame.scanIndex);
        // Same band limits as encodePass: a block row total of ceil(height / 8) and clamped MCU
        // and block row counts.
        int mcuRows = FixedPoint.ceilDiv(this.frame.getHeader().getHeight() & 65535, 8);
        int mcuCol = scanState.mcuRow + this.mcuRowsPerPass > this.mcuRowCount ? this.mcuRowCount - scanState.mcuRow : this.mcuRowsPerPass;
        int mcuRow = scanState.blockRow + this.blockRowsPerPass > mcuRows ? mcuRows - scanState.blockRow : this.blockRowsPerPass;

        // The walking-mode choice matches encodePass, so both passes visit identical rows.
        boolean colScan = spec.componentIndices.length > 1;

        // Decide whether the scan is walked by MCU rows or by block rows
        if (!colScan && this.frame.getHeader().isInterleaved()) {
            ScanComponent comp = this.frame.getHeader().getComponents()[spec.componentIndices[0]];
            if (this.frame.getMcuRows() / comp.getBlocksPerColumn() > 1) {
                colScan = true;
            }
        }

        int startIndex = colScan ? scanState.mcuRow : scanState.blockRow;
        int endIndex = colScan ? startIndex + mcuCol : startIndex + mcuRow;

        CancellationToken cancellation = CancellationTokenProvider.getCurrent();

        // Prepare mcu buffers and mapped input stream
        ObjectPool cache64 = ObjectPools.create(short[].class, 0, new Allocator<short[]>() {
            public short[] create() {
                return new short[64];
            }

            @Override
            public Object invoke() {
                return create();
            }
        });

        // This pool is made for short, as in encodePass; both are passed where extractBlocks takes
        // its sample pool.
        ObjectPool cacheAll = ObjectPools.createArrayPool(short.class, 1);

        // MCUs per line comes from prepareScan, which ran just before this call.
        int mcusPerLine = this.frame.getHeader().getMcusPerLine();
        for (int mcu = startIndex; mcu < endIndex; mcu++) {
            if (mcu % 100 == 0 && cancellation.isCancellationRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            for (int x = 0; x < mcusPerLine; x++) {
                encoder.collect(bitWriter.quantize(this.extractBlocks(x, mcu, cache64, cacheAll)));
            }
        }

        // Advance mcu positions
        scanState.offset += mcuRow * this.frame.getBlocksPerRow() * 64;
        // The state advances exactly as in encodePass, so a pass-1 encoder, which gets fresh
        // ScanStates from initialize, walks the same bands.
        scanState.mcuRow += mcuCol;
        scanState.blockRow += mcuRow;

        // Non-null only once per scan, after its last block row.
        if (scanState.blockRow == mcuRows) {
            return encoder.getEncodedData();
        }

        return null;
    }

    /**
     * One scan over components 0 to 3, so a single stream and encoder serve all four.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createInterleavedScan4() {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();
        ScanSpec s1 = new ScanSpec();
        s1.componentIndices = new int[]{0, 1, 2, 3};
        rs.addItem(s1);
        return rs;
    }

    /**
     * One scan over components 0 to 2, so a single stream and encoder serve all three.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createInterleavedScan3() {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();
        ScanSpec s1 = new ScanSpec();
        s1.componentIndices = new int[]{0, 1, 2};
        rs.addItem(s1);
        return rs;
    }

    /**
     * Six groups of four scans, each naming one component; the groups use, in order, the first
     * four arguments (0,0,0,1), (1,5,0,2), (6,63,0,2), (1,63,2,1), (0,0,1,0) and (1,63,1,0), the
     * same sets createProgressiveScans1 uses for its single component.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createProgressiveScans4() {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();

        for (int j = 0; j < 4; j++) {
            ScanSpec s1 = new ScanSpec((byte) 0, (byte) 0, 0, 1, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 4; j++) {
            ScanSpec s1 = new ScanSpec((byte) 1, (byte) 5, 0, 2, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 4; j++) {
            ScanSpec s1 = new ScanSpec((byte) 6, (byte) 63, 0, 2, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 4; j++) {
            ScanSpec s1 = new ScanSpec((byte) 1, (byte) 63, 2, 1, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 4; j++) {
            ScanSpec s1 = new ScanSpec((byte) 0, (byte) 0, 1, 0, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 4; j++) {
            ScanSpec s1 = new ScanSpec((byte) 1, (byte) 63, 1, 0, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        return rs;
    }

    /**
     * Same six groups as createProgressiveScans4, over three components: 18 scans.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createProgressiveScans3() {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();
        for (int j = 0; j < 3; j++) {
            ScanSpec s1 = new ScanSpec((byte) 0, (byte) 0, 0, 1, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 3; j++) {
            ScanSpec s1 = new ScanSpec((byte) 1, (byte) 5, 0, 2, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 3; j++) {
            ScanSpec s1 = new ScanSpec((byte) 6, (byte) 63, 0, 2, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 3; j++) {
            ScanSpec s1 = new ScanSpec((byte) 1, (byte) 63, 2, 1, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 3; j++) {
            ScanSpec s1 = new ScanSpec((byte) 0, (byte) 0, 1, 0, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        for (int j = 0; j < 3; j++) {
            ScanSpec s1 = new ScanSpec((byte) 1, (byte) 63, 1, 0, 1);
            s1.componentIndices = new int[]{j};
            rs.addItem(s1);
        }

        return rs;
    }

    /**
     * Sets up quantization tables for RGB encoding.
     */
    private void setupRgbQuantTables() {
        // Replaces both table maps, leaving the Huffman map empty for gathered tables, and
        // installs only quantization table 0.
        JpegFrame builder = this.frame;
        builder.setQuantTables(new TableMap<QuantTable>());
        builder.setHuffmanTables(new TableMap<HuffmanTable>());

        builder.getQuantTables().put((byte) 0,
                QuantTable.create((byte) 0, DefaultTables.LUMINANCE_QUANT, this.options.getScaledQuality(), true));
    }

    /**
     * Initializes the huffman tables for baseline encoding.
     */
    private void setupBaselineHuffmanTables() {
        // Keys 0 and 1 hold DC tables and 0x10, 0x11 AC tables; prepareScan registers gathered
        // tables under table.getKey(), so a gathered table with one of these keys replaces the
        // default.
        TableMap<HuffmanTable> huffmanTables = this.frame.getHuffmanTables();
        huffmanTables.put((byte) 0, new HuffmanTable((byte) 0, (byte) 0, DefaultTables.DC_LUMINANCE_BITS, DefaultTables.DC_LUMINANCE_VALUES)); // DC Luminance
        huffmanTables.put((byte) 1, new HuffmanTable((byte) 1, (byte) 0, DefaultTables.DC_CHROMINANCE_BITS, DefaultTables.DC_CHROMINANCE_VALUES)); // DC Chrominance
        huffmanTables.put((byte) 0x10, new HuffmanTable((byte) 0, (byte) 1, DefaultTables.AC_LUMINANCE_BITS, DefaultTables.AC_LUMINANCE_VALUES)); // AC Luminance
        huffmanTables.put((byte) 0x11, new HuffmanTable((byte) 1, (byte) 1, DefaultTables.AC_CHROMINANCE_BITS, DefaultTables.AC_CHROMINANCE_VALUES)); // AC Chrominance
    }

    /**
     * Returns single scan with YCbCr (interleaved) layout.
     *
     * @return Single scans.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createSingleScan3() {
        // One interleaved scan over components 0 to 2.
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();
        ScanSpec s1 = new ScanSpec();
        s1.componentIndices = new int[]{0, 1, 2};
        rs.addItem(s1);
        return rs;
    }

    /**
     * Builds quantization tables for CMYK.
     */
    private void setupCmykQuantTables() {
        // Replaces both maps, so it runs before any Huffman table is added; tables 0 and 1 are
        // built with true as the last argument.
        JpegFrame builder = this.frame;
        TableMap<QuantTable> quantTables = new TableMap<QuantTable>();
        builder.setQuantTables(quantTables);
        builder.setHuffmanTables(new TableMap<HuffmanTable>());
        quantTables.put((byte) 0, QuantTable
                .create((byte) 0, BaseTables.luminance(), this.options.getScaledQuality(), true));
        quantTables.put((byte) 1, QuantTable
                .create((byte) 1, BaseTables.chrominance(), this.options.getScaledQuality(), true));
    }

    /**
     * Quantization tables for images encoded with icc profiles
     */
    private void setupYcckQuantTables() {
        // Same shape as setupCmykQuantTables, with base values taken from ProgressiveTables.
        JpegFrame builder = this.frame;
        TableMap<QuantTable> quantTables = new TableMap<QuantTable>();
        builder.setQuantTables(quantTables);
        builder.setHuffmanTables(new TableMap<HuffmanTable>());
        quantTables.put((byte) 0, QuantTable
                .create((byte) 0, ProgressiveTables.LUMINANCE_QUANT, this.options.getScaledQuality(), true));
        quantTables.put((byte) 1, QuantTable
                .create((byte) 1, ProgressiveTables.CHROMINANCE_QUANT, this.options.getScaledQuality(), true));
    }

    /**
     * Returns single scan with Y (no interleaved) layout.
     *
     * @return Single scans.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createSingleScan1() {
        // One scan over component 0 only.
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();
        ScanSpec s1 = new ScanSpec();
        s1.componentIndices = new int[]{0};
        rs.addItem(s1);
        return rs;
    }

    /**
     * Returns progressive scans for luminance (Y) only.
     *
     * @return Progressive scans.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createProgressiveScans1() {
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>();

        // Six scans of component 0; their first four arguments are reused by the multi-component
        // progressive lists.
        rs.addItem(new ScanSpec((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return rs;
    }

    /**
     * Builds quantization tables.
     *
     * @param baseLiniar The flag passed to the quantization table builder.
     */
    private void setupQuantTables(boolean baseLiniar) {
        // Replaces both maps; the flag reaches QuantTable.create unchanged, true on the baseline
        // paths and false on the progressive ones for types 0 and 1.
        JpegFrame builder = this.frame;
        TableMap<QuantTable> quantTables = new TableMap<QuantTable>();
        builder.setQuantTables(quantTables);
        builder.setHuffmanTables(new TableMap<HuffmanTable>());
        quantTables.put((byte) 0, QuantTable
                .create((byte) 0, DefaultTables.LUMINANCE_QUANT, this.options.getScaledQuality(), baseLiniar));
        quantTables.put((byte) 1, QuantTable
                .create((byte) 1, DefaultTables.CHROMINANCE_QUANT, this.options.getScaledQuality(), baseLiniar));
    }

    /**
     * Returns progressive scans for YCbCr.
     *
     * @return Progressive scans.
     */
    private static com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> createProgressiveScansYcc() {
        // Capacity 10 matches the ten scans added.
        com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec> rs =
                new com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList<ScanSpec>(10);
        rs.addItem(new ScanSpec((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        rs.addItem(new ScanSpec((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        rs.addItem(new ScanSpec((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        rs.addItem(new ScanSpec((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return rs;
    }

    /**
     * Prepares the scan.
     * Assigns components to each scan.
     */
    private void prepareScan() {
        // Compute block offsets for each component
        ScanSpec spec = (ScanSpec) this.frame.getScans().get_Item(this.frame.scanIndex);
        // Sets the MCU geometry on the frame, header, components and spec for the scan at
        // frame.scanIndex; extractBlocks and the encoders read it afterwards, and it is recomputed
        // on every encodePass call.
        ScanState scanState = this.scanStates.get_Item(this.frame.scanIndex);
        ScanComponent[] components = this.frame.getHeader().getComponents();

        // A single-component scan uses one block per MCU: MCUs per line and MCU rows are that
        // component's own block columns and rows, and the spec's sampling is forced to 1x1.
        if (spec.componentIndices.length == 1) {
            int componentIndex = spec.componentIndices[0];
            ScanComponent comp = components[componentIndex];

            this.frame.getHeader().setMcusPerLine(comp.blockOffsetX);
            this.frame.setMcuRows(comp.getBlocksPerColumn());
            components[componentIndex].setMcuWidth(1);
            components[componentIndex].setMcuHeight(1);
            components[componentIndex].setBlocksPerMcu(1);
            components[componentIndex].setVerticalScale(comp.getVerticalSampling() & 0xff);
            components[componentIndex].setLastColumnWidth(1);
            components[componentIndex].setLastRowHeight(1);

            spec.setComponentIndices(new int[] {componentIndex});
            this.frame.setMcuBlockCount(1);
            spec.setHorizontalSampling(1);
            spec.setVerticalSampling(1);
        } else {
            // Interleaved scans use whole MCUs, ceil(width / (maxH * 8)) per line and ceil(height
            // / (maxV * 8)) rows; block count and spec sampling restart at 0 and are rebuilt from
            // the components.
            this.frame.getHeader()
                    .setMcusPerLine(FixedPoint.ceilDiv(this.frame.getHeader().getWidth() & 65535, this.frame.getHeader().getMaxHorizontalSampling() * 8));
            this.frame.setMcuRows(FixedPoint.ceilDiv(this.frame.getHeader().getHeight() & 65535, this.frame.getHeader().getMaxVerticalSampling() * 8));
            this.frame.setMcuBlockCount(0);
            spec.setHorizontalSampling(0);
            spec.setVerticalSampling(0);

            for (int i = 0; i < spec.componentIndices.length; i++) {
                ScanComponent comp = components[spec.componentIndices[i]];
                comp.setMcuWidth(comp.getHorizontalSampling() & 0xff);
                comp.setMcuHeight(comp.getVerticalSampling() & 0xff);
                spec.setHorizontalSampling(MathHelper.max(spec.getHorizontalSampling(), comp.getHorizontalSampling() & 0xff));
                spec.setVerticalSampling(MathHelper.max(spec.getVerticalSampling(), comp.getVerticalSampling() & 0xff));
                comp.setBlocksPerMcu(comp.getMcuHeight() * comp.getMcuWidth());
                comp.blockOffsetX = FixedPoint
                        .ceilDiv((this.frame.getHeader().getWidth() & 65535) * (comp.getHorizontalSampling() & 0xff), this.frame.getHeader().getMaxHorizontalSampling() * 8);
                comp.setBlocksPerColumn(FixedPoint
                        .ceilDiv((this.frame.getHeader().getHeight() & 65535) * (comp.getVerticalSampling() & 0xff), this.frame.getHeader().getMaxVerticalSampling() * 8));
                // Block columns in the last MCU: the remainder, or the full MCU width when it
                // divides evenly; 13 block columns with width 2 give 1, 14 give 2. The last row
                // height follows the same rule.
                int k = comp.blockOffsetX % comp.getMcuWidth() != 0 ? comp.blockOffsetX % comp.getMcuWidth() : comp.getMcuWidth();
                comp.setLastColumnWidth(k);
                k = comp.getBlocksPerColumn() % comp.getMcuHeight() != 0 ? comp.getBlocksPerColumn() % comp.getMcuHeight() : comp.getMcuHeight();
                comp.setLastRowHeight(k);

                // Appends this component's index once per block, so for 4:2:0 YCbCr the map reads
                // 0, 0, 0, 0, 1, 2 and mcuBlockCount ends at 6.
                for (int j = comp.getBlocksPerMcu(); j-- > 0; ) {
                    int index = this.frame.getMcuBlockCount();
                    this.frame.setMcuBlockCount(index + 1);
                    spec.getMcuComponentMap()[index] = spec.componentIndices[i];
                }
            }
        }

        // A new bit stream per scan, built for this scan's component list.
        this.bitStream = new BitStream(this.frame.getCurrentScan().componentIndices, this.frame.getHeader());
        // Pass 0 gathers tables here, which also advances the scan state by one band.
        if (this.optimizeHuffman && this.passType == 0) {
            scanState.huffmanTables = this.collectTables();
        }

        if (this.passType == 1) {
            // Register the collected huffman tables
            if (this.optimizeHuffman && scanState.huffmanTables != null) {
                // Gathered tables replace any existing table with the same key, such as the
                // defaults.
                for (HuffmanTable table : scanState.huffmanTables) {
                    this.frame.getHuffmanTables().put(table.getKey(), table);
                }
            }

            // Write new tables only
            Iterator iterator = this.frame.getHuffmanTables().getValues().iterator();
            // Each table not yet marked populated is written through the segment writer built over
            // this scan's own writer.
            try {
                while (iterator.hasNext()) {
                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (!table.isPopulated()) {
                        HuffmanTable.writeTables(this.segmentWriters.get_Item(this.frame.scanIndex).getStream(), new HuffmanTable[]{table});
                    }
                }
            } finally {
                // The iterator is disposed when it implements Disposable, even if writing threw.
                if (ObjectConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Extracts the block.
     *
     * @param offset The component index.
     * @param x      The x.
     * @param yAll   The y (in lines).
     * @return Extracted block.
     */
    private short[] extractBlock(int offset, int x, int yAll) {
        // Builds a fresh 64-entry block in row order from 8 lines of 8 samples, starting at column
        // x and line yAll of the component buffer named by offset.
        short[] rs = new short[64];

        int yInner = yAll;

        for (int j = 0; j < 8; j++) {
            for (int p = x, i = 0; p < x + 8; p++, i++) {
                rs[i + j * 8] = this.getCoefficients()[offset]
                        [(yInner * this.frame.getBlocksPerRow() * 8) + p - this.coefficientOffset];
            }

            yInner++;
        }

        return rs;
    }

    /**
     * Initializes the output streams and writers used for the scans.
     *
     * @param scansCount Number of jpeg scans in jpeg image.
     */
    private void createScanStreams(int scansCount) {
        for (int i = 0; i < scansCount; i++) {
            // Each scan buffers into its own stream starting at position 0; encoders, headers and
            // tables write there, and flushScanStreams copies it out.
            OffsetStream stream = StreamFactory.create(0L);
            this.streams.addItem(stream);
            ByteWriter writer = new ByteWriter(stream.getBaseStream());
            this.byteWriters.addItem(writer);
            SegmentWriter segmentWriter = new SegmentWriter(writer);
            this.segmentWriters.addItem(segmentWriter);
        }
    }

    /**
     * Per-scan progress across bands; all three counters start at 0.
     */
    public static class ScanState {
        /**
         * Shorts of the channel buffers consumed by earlier bands, subtracted in extractBlocks.
         */
        int offset;
        /**
         * Block rows done, compared with ceil(height / 8) to detect the end of the scan.
         */
        int blockRow;
        /**
         * MCU rows done, clamped against mcuRowCount.
         */
        int mcuRow;
        /**
         * Tables given at construction, or those returned by collectTables, which stores null
         * until the scan's last band.
         */
        HuffmanTable[] huffmanTables;

        ScanState(HuffmanTable[] huffmanTables) {
            this.huffmanTables = huffmanTables;
        }
    }
}
