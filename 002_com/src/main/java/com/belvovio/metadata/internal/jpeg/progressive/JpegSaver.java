/*
 * Encodes samples as a sequential or progressive JPEG, one batch of block rows at a time, with one
 * in-memory buffer per scan. The constructor runs initialize to choose the frame header byte,
 * components, quantization tables and scans from the ColorType. It then sizes per-component
 * coefficient arrays to a batch that fits the memory budget. Each writeScan walks every scan:
 * prepareComponents sets that scan's geometry in the shared EncoderState, mode 0 only gathers
 * Huffman tables through encodeRows, and mode 1 writes tables, header and coded blocks. ScanState
 * keeps each scan's progress, so batches arrive top to bottom; rewindStreams finally joins the
 * buffers in scan order.
 */
package com.belvovio.metadata.internal.jpeg.progressive;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.EncoderState;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.AxisElement;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DocumentPart;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ChartShape;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ImageMemoryManager;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.PixelWriterBase;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.sampling.ScanUpsamplers;
import com.belvovio.metadata.internal.c.a.s.internal.sampling.ScanUpsampler;
import com.belvovio.metadata.internal.c.a.s.internal.options.ColorType;
import com.belvovio.metadata.internal.c.a.s.internal.options.ColorTypeContext;
import com.belvovio.metadata.internal.c.a.s.internal.quantization.JpegCoefficientDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.EntropyCoder;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.s.internal.huffman.SequentialHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.s.internal.optimization.RdOptimizer;
import com.belvovio.metadata.internal.c.a.s.internal.optimization.ComponentTables;
import com.belvovio.metadata.internal.c.a.s.internal.dct.ForwardDct;
import com.belvovio.metadata.internal.c.a.s.internal.common.IntegerMath;
import com.belvovio.metadata.internal.c.a.s.internal.common.StandardTables;
import com.belvovio.metadata.internal.c.a.s.internal.common.GrayTables;
import com.belvovio.metadata.internal.c.a.s.internal.common.CmykTables;
import com.belvovio.metadata.internal.c.a.s.internal.errors.MemoryException;

import java.util.Iterator;

/**
 * Writes JPEG scans (baseline or progressive), buffering source samples in batches of block rows.
 */
public class JpegSaver extends PixelWriterBase {
    /**
     * One raster of samples per component holding only the current batch, in rows of
     * frame.getBlocksWide()*8 samples; positions are made batch-relative with processedBytes in
     * extractBlock and with ScanState.coefficientIndex in extractBlocks.
     */
    private short[][] coefficients;
    /**
     * Receives the target rectangle in the constructor; initialize takes the frame width and
     * height from it.
     */
    private Rectangle context = new Rectangle();
    /**
     * One JpegCoefficientDecoder per scan, index-aligned with frame.getScans(); writeScan and
     * encodeRows pass extracted blocks through its dequantize before entropy coding.
     */
    private ItemList<JpegCoefficientDecoder> blockEncoders = new ItemList<JpegCoefficientDecoder>();
    /**
     * Upsampler set for the current scan only; prepareComponents rebuilds it for every scan before
     * extractBlocks uses it.
     */
    private ScanUpsamplers blockLayout;
    /**
     * One entropy coder per scan, sequential or progressive to match the frame, each writing to
     * the BitWriter with the same index in scanSources.
     */
    private ItemList<EntropyCoder> huffmanWriters = new ItemList<EntropyCoder>();
    /**
     * False only for 8-bit sequential YCbCr and gray frames, which get the standard Huffman tables
     * up front; when true, a mode-0 pass must gather tables before mode 1 can write them.
     */
    private boolean huffmanEnabled;
    private ColorType source;
    private EncoderState frame;
    /**
     * Number of MCU rows in the frame, ceil(height / (largest vertical factor * 8)); height 100
     * with a largest vertical factor of 2 gives 7. It caps ScanState.sampleRow.
     */
    private int totalRows;
    /**
     * Batch size in 8-pixel block rows; the constructor always sets it to the largest vertical
     * factor times batchWidth.
     */
    private int batchHeight = 1;
    /**
     * Batch size in MCU rows, at least 1, chosen in the constructor from the memory budget.
     */
    private int batchWidth = 1;
    private int mode = 0; // 0 - collect Huffman tables for each scan, 1 - write scans
    /**
     * Per-scan DecodeResult wrappers over buffers; scan headers are written into them and
     * rewindStreams reads them back from position 0.
     */
    private ItemList<DecodeResult> streams = new ItemList<DecodeResult>();
    /**
     * Memory buffers from ImageMemoryManager, one per scan, released in disposeResources.
     */
    private ItemList<TiffStreamWriter> buffers = new ItemList<TiffStreamWriter>();
    /**
     * Per-scan BitWriters over streams; the entropy coders and the Huffman table writer in
     * prepareComponents write through them.
     */
    private ItemList<BitWriter> scanSources = new ItemList<BitWriter>();
    /**
     * Progress and gathered tables for each scan, index-aligned with the scan list.
     */
    private ItemList<ScanState> scanStates = new ItemList<ScanState>();
    /**
     * Created by encodeBlocks on the first batch and reused for later ones, so its statistics
     * cover the whole image.
     */
    private RdOptimizer transformer;
    /**
     * Sample offset of the current batch within the full raster, advanced by
     * batchHeight*blocksWide*64 per encodeBlocks call and subtracted in extractBlock.
     */
    private int processedBytes = 0;
    /**
     * Block rows already passed to the optimizer by encodeBlocks; reaching the frame's block row
     * count triggers the statistics.
     */
    private int processedRows = 0;
    /**
     * Becomes true after the first writeScan, so encoder setup and scan headers happen only on the
     * first call.
     */
    private boolean initialized = false;
    /**
     * Each component's horizontal and vertical factors as built in initialize; prepareComponents
     * sets single-component scans to factors of 1 and restores these values for interleaved scans.
     */
    private int[][] originalFactors;

    /**
     * Used when the scans are to be written: the frame writer built on stream is where
     * rewindStreams appends each scan buffer once encoding ends.
     */
    public JpegSaver(Rectangle rect, ColorType colorType, DecodeResult stream, ColorModel model, int streamType, ItemList<HuffmanTable[]> tables) {
        this(rect.getRectangle(), colorType, model, streamType, tables);
        frame.setWriter(new BitWriter(stream));
    }

    public JpegSaver(Rectangle rect, ColorType colorType, ColorModel model, int streamType, ItemList<HuffmanTable[]> tables) {
        // initialize reads the frame size from context, so the rectangle is attached before it
        // runs.
        rect.attachTo(context);
        // streamType is the pass mode: 0 gathers Huffman tables, 1 writes scans.
        mode = streamType;
        initialize(colorType, tables);
        // Rows stay unallocated here; the loop below gives each component an array sized for one
        // batch.
        setCoefficients(new short[model.getComponentCount()][]);
        int remainingBudget = colorType.getMemoryBudget();
        // Size of one MCU row for one component: the largest vertical factor (stored as spectral
        // start by initialize) times the blocks across times 64 samples, scaled by an element
        // size. It is the smallest batch, and totalSize covers all components.
        int blockSize = frame.getFrameHeader().getSpectralStart() * getFrame().getBlocksWide() * 64 * TypeConverter.elementSize(7);
        int totalSize = blockSize * model.getComponentCount();
        boolean allocated = false;
        long itemCount = blockSize;
        // On OutOfMemoryError the memory budget is halved and the buffers are allocated again in smaller batches.
        while (!allocated) {
            try {
                itemCount = getFrame().getBlocksHigh() * getFrame().getBlocksWide() * 64 * TypeConverter.elementSize(7);
                // fitCount gives how many parts the whole image must be cut into to fit the
                // budget; above 1 the batch is shrunk accordingly.
                long requiredBlocks = DocumentPart.fitCount(itemCount * model.getComponentCount(), remainingBudget);
                if (requiredBlocks > 1) {
                    // Example: 100 block rows, 4 parts and a largest vertical factor of 2 give
                    // batchWidth = max(1, 100 / 8) = 12 MCU rows and batchHeight = 24 block rows.
                    batchWidth = MathHelper.max(1, getFrame().getBlocksHigh() / ((int) requiredBlocks * frame.getFrameHeader().getSpectralStart()));
                    batchHeight = frame.getFrameHeader().getSpectralStart() * batchWidth;
                    itemCount = batchHeight * getFrame().getBlocksWide() * 64;
                } else {
                    // The whole image fits in one batch: batchWidth takes the full block row count
                    // and batchHeight is scaled by the largest vertical factor as in the other
                    // branch.
                    batchWidth = getFrame().getBlocksHigh();
                    batchHeight = frame.getFrameHeader().getSpectralStart() * batchWidth;
                    itemCount = batchHeight * getFrame().getBlocksWide() * 64;
                }
                // Every component gets an array of the same length, sized from the full
                // blocks-wide count.
                for (int i = 0; i < model.getComponentCount(); i++) {
                    getCoefficients()[i] = new short[(int) itemCount];
                }
                allocated = true;
            } catch (OutOfMemoryError e) {
                // Stops retrying once the batch is already a single MCU row or the minimum size,
                // since no smaller batch is possible.
                if (batchWidth == 1 || itemCount == blockSize) {
                    throw new MemoryException("Not enough memory to process jpeg file.", e);
                }
                // Halves the budget for the next attempt but never below totalSize, one MCU row
                // for all components.
                remainingBudget = MathHelper.max(remainingBudget >> 1, totalSize);
                continue;
            }
        }
    }

    /**
     * Deep-copies the Huffman tables gathered for each scan so a new saver can be built with them
     * for mode 1. Scans without tables are skipped, which makes the list shorter than the scan
     * count, and initialize ignores a table list whose size differs from the scan count.
     */
    public final ItemList<HuffmanTable[]> collectTables() {
        ItemList<HuffmanTable[]> allTables = new ItemList<HuffmanTable[]>();
        for (int i = 0; i < getFrame().getScans().size(); i++) {
            HuffmanTable[] scanState = scanStates.get_Item(i).tables;
            if (scanState != null) {
                HuffmanTable[] tablesCopy = new HuffmanTable[scanState.length];
                for (int j = 0; j < scanState.length; j++) {
                    tablesCopy[j] = scanState[j].copy();
                }
                allTables.addItem(tablesCopy);
            }
        }
        return allTables;
    }

    public final int getBatchHeight() {
        return batchHeight;
    }

    public final EncoderState getFrame() {
        return frame;
    }

    public final short[][] getCoefficients() {
        return coefficients;
    }

    public final void setCoefficients(short[][] value) {
        coefficients = value;
    }

    public final Rectangle getContext() {
        return context;
    }

    public final ColorType getSource() {
        return source;
    }

    /**
     * Encodes one batch of block rows for every scan, in scan order. Call it once per batch from
     * top to bottom after that batch's samples are in coefficients, because ScanState offsets
     * assume consecutive batches.
     */
    public final void writeScan(DecodeResult baseStream) {
        // Block rows at full resolution: height 100 gives ceil(100 / 8) = 13.
        int blocksTall = IntegerMath.ceilDiv(frame.getFrameHeader().getHeight() & 0xFFFF, 8);
        for (frame.scanIndex = 0; frame.scanIndex < getFrame().getScans().size(); frame.scanIndex++) {
            // Runs in both modes; in mode 0 it also does the table-gathering encode, so the rest
            // of this loop body is for mode 1 only.
            prepareComponents();
            if (mode == 1) {
                ScanHeader scan = frame.getScans().get_Item(frame.scanIndex);
                JpegCoefficientDecoder blockEncoder = blockEncoders.get_Item(frame.scanIndex);
                EntropyCoder huffmanWriter = huffmanWriters.get_Item(frame.scanIndex);
                // Only on the first call: sets up the encoders and writes each scan's header into
                // its own buffer, after any Huffman tables prepareComponents has just written
                // there.
                if (!initialized) {
                    blockEncoder.prepareBlocks();
                    huffmanWriter.handleRestartMarker();
                    ScanHeader.writeScanHeader(streams.get_Item(frame.scanIndex), frame.getFrameHeader(), frame.getScans().get_Item(frame.scanIndex));
                }
                int batchRows;
                int batchSamples;
                ScanState state = scanStates.get_Item(frame.scanIndex);
                // Both counts are clamped for the last batch. With height 100, largest vertical
                // factor 2, batchWidth 3 and batchHeight 6, the third batch gets 7 - 6 = 1 MCU row
                // and 13 - 12 = 1 block row.
                batchSamples = state.sampleRow + batchWidth > totalRows ? totalRows - state.sampleRow : batchWidth;
                batchRows = state.blockRow + batchHeight > blocksTall ? blocksTall - state.blockRow : batchHeight;
                // Interleaved scans are walked by MCU row; a single-component progressive scan is
                // too when the frame's block rows divided by the component's exceed 1.
                boolean splitScan = (scan.componentIndices.length > 1);
                if (!splitScan && frame.getFrameHeader().isProgressive()) {
                    ComponentInfo component = frame.getFrameHeader().getComponents()[scan.componentIndices[0]];
                    int blocksWide = getFrame().getBlocksWide() / component.blocksWide;
                    int blocksHigh = getFrame().getBlocksHigh() / component.getBlocksTall();
                    splitScan = (blocksHigh > 1);
                }
                // index runs over MCU rows for split scans and over block rows otherwise, starting
                // where the previous batch stopped.
                int index = splitScan ? state.sampleRow : state.blockRow;
                int maxIndex = splitScan ? index + batchSamples : index + batchRows;
                for (; index < maxIndex; index++) {
                    // getPointTransform holds the block or MCU column count set by
                    // prepareComponents, so i is the column passed to extractBlocks as tile.
                    for (int i = 0; i < frame.getFrameHeader().getPointTransform(); i++) {
                        huffmanWriter.encodeBlocks(blockEncoder.dequantize(extractBlocks(i, index)));
                    }
                }
                // Advances by the block rows consumed so extractBlocks can map absolute positions
                // into the next batch's buffer.
                state.coefficientIndex += batchRows * getFrame().getBlocksWide() * 64;
                state.sampleRow += batchSamples;
                state.blockRow += batchRows;
                // Reached only in the batch that codes this scan's final block row.
                if (state.blockRow == blocksTall) {
                    huffmanWriter.initialize();
                }
            }
        }
        // Set after all scans so every scan gets its header on the first call.
        initialized = true;
        // Every scan advances by the same clamped batch per call, so scan 0 finishing means all
        // have finished; only then are the buffers joined.
        if (scanStates.get_Item(0).blockRow == blocksTall) {
            rewindStreams();
        }
    }

    /**
     * Feeds every 8x8 block of the current batch through a forward DCT into the RdOptimizer,
     * component by component. Returns the optimizer's statistics from the call covering the last
     * block row and null for earlier batches; batches must come in order since processedRows and
     * processedBytes advance here.
     */
    public final ComponentTables encodeBlocks() {
        // The component count is the length of the outer coefficients array.
        int componentCount = SystemArray.wrapChecked(getCoefficients(), 1, true).getDimensionLength(0);
        frame.getColorContext().getTransformContext().setBufferSize(componentCount);
        if (transformer == null) {
            transformer = new RdOptimizer(frame.getColorContext().getTransformContext());
        }
        ForwardDct dct = new ForwardDct();
        // Clamp for the final batch: 100 block rows with a batch height of 24 leave 4 rows for the
        // fifth call.
        int batchHeight = processedRows + this.batchHeight > getFrame().getBlocksHigh() ? getFrame().getBlocksHigh() - processedRows : this.batchHeight;
        int endRow = processedRows + batchHeight;
        for (int c = 0; c < frame.getColorContext().getTransformContext().getComponentCount(); c++) {
            for (int row = processedRows; row < endRow; row++) {
                // Pixel offsets of the block's top-left corner in the full raster; extractBlock
                // subtracts processedBytes to locate it in the batch.
                int rowOffset = row * 8;
                for (int col = 0; col < getFrame().getBlocksWide(); col++) {
                    int colOffset = col * 8;
                    transformer.addSamples(c, dct.forwardTransform(extractBlock(c, colOffset, rowOffset)));
                }
            }
        }
        // Advanced only after the loops so extractBlock uses this batch's start offset throughout.
        processedBytes += batchHeight * getFrame().getBlocksWide() * 64;
        processedRows += batchHeight;
        // The statistics are computed over all blocks of the frame and 64 samples per block.
        if (processedRows == getFrame().getBlocksHigh() && transformer != null) {
            int blockCount = frame.getBlocksWide() * frame.getBlocksHigh();
            return transformer.computeStatistics(blockCount, blockCount * 64);
        }
        return null;
    }

    /**
     * Builds the frame for colorType2: the frame header byte (192 for 8-bit sequential, 193 for
     * 12-bit sequential, 194 for progressive), component layout, quantization and Huffman tables,
     * scan list and one buffer and coder per scan, then the block geometry. An unsupported color
     * model, compression type or bit depth throws before any geometry is set.
     */
    public final void initialize(ColorType colorType2, ItemList<HuffmanTable[]> tables) {
        source = colorType2;
        frame = new EncoderState();
        // Uses source directly as the context when it already is a ColorTypeContext, otherwise
        // wraps it in a new one.
        frame.setColorContext(TypeConverter.castTo(source, ColorTypeContext.class) != null ? TypeConverter.castTo(source, ColorTypeContext.class) : new ColorTypeContext(source));
        // Color model 4 with an ICC profile is handled as model 1; without a profile it stays in
        // case 4.
        int colorModel = colorType2.getColorModel() == 4 && colorType2.getIccProfile() != null ? 1 : colorType2.getColorModel();
        switch (colorModel) {
            // Case 2 uses the gray quantization tables with the four-entry layout from
            // cmykComponents and sets huffmanEnabled.
            case 2:
                setupGrayTables();
                huffmanEnabled = true;
                // Compression type 0 gives one sequential scan with SequentialHuffmanEncoder; type
                // 1 gives the progressive scan list with ProgressiveHuffmanEncoder.
                switch (source.getCompressionType()) {
                    case 0:
                        if ((colorType2.getBitDepth() & 0xFF) == 8) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 192, cmykComponents()));
                        } else if ((colorType2.getBitDepth() & 0xFF) == 12) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 193, cmykComponents()));
                        } else {
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(cmykScan());
                        createScanBuffers(getFrame().getScans().size());
                        for (int i = 0; i < getFrame().getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new SequentialHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    case 1:
                        frame.setFrameHeader(new JpegFrameHeader((byte) 194, cmykComponents()));
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(cmykProgressiveScans());
                        createScanBuffers(getFrame().getScans().size());
                        for (int i = 0; i < getFrame().getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new ProgressiveHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 1:
                // Only the 8-bit sequential path installs the standard Huffman tables and clears
                // huffmanEnabled; 12-bit and progressive frames need tables from a mode-0 pass.
                switch (source.getCompressionType()) {
                    case 0:
                        // Sequential paths build the quantization tables with optimize set to
                        // true; the progressive path passes false.
                        setupYcbcrTables(true);
                        if ((colorType2.getBitDepth() & 0xFF) == 8) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 192, ycbcrSubsampledComponents()));
                            setupHuffmanTables();
                            huffmanEnabled = false;
                        } else if ((colorType2.getBitDepth() & 0xFF) == 12) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 193, ycbcrSubsampledComponents()));
                            huffmanEnabled = true;
                        } else {
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(ycbcrScan());
                        createScanBuffers(getFrame().getScans().size());
                        for (int i = 0; i < getFrame().getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new SequentialHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    case 1:
                        setupYcbcrTables(false);
                        frame.setFrameHeader(new JpegFrameHeader((byte) 194, ycbcrSubsampledComponents()));
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(ycbcrProgressiveScans());
                        huffmanEnabled = true;
                        createScanBuffers(getFrame().getScans().size());
                        for (int i = 0; i < getFrame().getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new ProgressiveHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Same choices as case 1, but with the single gray component and the gray scan lists.
            case 0:
                switch (source.getCompressionType()) {
                    case 0:
                        setupYcbcrTables(true);
                        if ((colorType2.getBitDepth() & 0xFF) == 8) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 192, grayComponents()));
                            setupHuffmanTables();
                            huffmanEnabled = false;
                        } else if ((colorType2.getBitDepth() & 0xFF) == 12) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 193, grayComponents()));
                            huffmanEnabled = true;
                        } else {
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(grayScan());
                        createScanBuffers(frame.getScans().size());
                        for (int i = 0; i < frame.getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new SequentialHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    case 1:
                        setupYcbcrTables(false);
                        frame.setFrameHeader(new JpegFrameHeader((byte) 194, grayComponents()));
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(grayProgressiveScans());
                        huffmanEnabled = true;
                        createScanBuffers(frame.getScans().size());
                        for (int i = 0; i < frame.getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new ProgressiveHuffmanEncoder(frame, target));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Case 4 without a profile: one luma quantization table, the three entries from
            // rgbComponents and gathered Huffman tables.
            case 4:
                setupYcckTables();
                huffmanEnabled = true;
                switch (source.getCompressionType()) {
                    case 0:
                        if ((colorType2.getBitDepth() & 0xFF) == 8) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 192, rgbComponents()));
                        } else if ((colorType2.getBitDepth() & 0xFF) == 12) {
                            frame.setFrameHeader(new JpegFrameHeader((byte) 193, rgbComponents()));
                        } else {
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(rgbScan());
                        createScanBuffers(getFrame().getScans().size());
                        for (int i = 0; i < getFrame().getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new SequentialHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    case 1:
                        frame.setFrameHeader(new JpegFrameHeader((byte) 194, rgbComponents()));
                        frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                        frame.setScans(rgbProgressiveScans());
                        createScanBuffers(getFrame().getScans().size());
                        for (int i = 0; i < getFrame().getScans().size(); i++) {
                            BitWriter target = scanSources.get_Item(i);
                            huffmanWriters.addItem(new ProgressiveHuffmanEncoder(getFrame(), target));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 3:
                // Model 3 needs both the ICC header and body; otherwise saving is refused.
                if (source.getIccHeader() != null && source.getIccBody() != null) {
                    setupCmykTables();
                    huffmanEnabled = true;
                    switch (source.getCompressionType()) {
                        case 0:
                            if ((colorType2.getBitDepth() & 0xFF) == 8) {
                                frame.setFrameHeader(new JpegFrameHeader((byte) 192, cmykComponents()));
                            } else if ((colorType2.getBitDepth() & 0xFF) == 12) {
                                frame.setFrameHeader(new JpegFrameHeader((byte) 193, cmykComponents()));
                            } else {
                                throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                            frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                            frame.setScans(cmykScan());
                            createScanBuffers(getFrame().getScans().size());
                            for (int i = 0; i < getFrame().getScans().size(); i++) {
                                BitWriter target = scanSources.get_Item(i);
                                huffmanWriters.addItem(new SequentialHuffmanEncoder(getFrame(), target));
                            }
                            break;
                        case 1:
                            frame.setFrameHeader(new JpegFrameHeader((byte) 194, cmykComponents()));
                            frame.getFrameHeader().setPrecision(colorType2.getBitDepth());
                            frame.setScans(cmykProgressiveScans());
                            createScanBuffers(getFrame().getScans().size());
                            for (int i = 0; i < getFrame().getScans().size(); i++) {
                                BitWriter target = scanSources.get_Item(i);
                                huffmanWriters.addItem(new ProgressiveHuffmanEncoder(getFrame(), target));
                            }
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                    break;
                } else {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
            // Reached only for other models; case 3 does not fall through, since its branches end
            // in break or throw.
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }
        JpegFrameHeader header = frame.getFrameHeader();
        // Width and height are kept to 16 bits, the range of JPEG frame dimensions.
        header.setWidth(getContext().getWidth() & 0xFFFF);
        header.setHeight(getContext().getHeight() & 0xFFFF);
        // Saved before any scan runs, because prepareComponents overwrites these factors per scan.
        originalFactors = new int[header.getComponents().length][];
        for (int i = 0; i < originalFactors.length; i++) {
            originalFactors[i] = new int[]{header.getComponents()[i].getHorizontalFactor() & 0xFF, header.getComponents()[i].getVerticalFactor() & 0xFF};
        }
        // Predictor ends as the largest horizontal factor and spectral start as the largest
        // vertical factor; the code below uses them as MCU width and height in blocks.
        for (ComponentInfo component : header.getComponents()) {
            header.setPredictor(MathHelper.max(header.getPredictor(), component.getHorizontalFactor() & 0xFF));
            header.setSpectralStart(MathHelper.max(header.getSpectralStart(), component.getVerticalFactor() & 0xFF));
        }
        for (ComponentInfo component : header.getComponents()) {
            // Blocks per component: width 100 with factor 1 and largest factor 2 gives ceil(100 /
            // 16) = 7; factor 2 gives ceil(200 / 16) = 13.
            component.blocksWide = IntegerMath.ceilDiv((header.getWidth() & 0xFFFF) * (component.getHorizontalFactor() & 0xFF), header.getPredictor() * 8);
            component.setBlocksTall(IntegerMath.ceilDiv((header.getHeight() & 0xFFFF) * (component.getVerticalFactor() & 0xFF), header.getSpectralStart() * 8));
        }
        // totalRows counts MCU rows; the padded sizes round up to whole MCUs and are stored in
        // units of 8 pixels.
        totalRows = IntegerMath.ceilDiv(header.getHeight() & 0xFFFF, header.getSpectralStart() * 8);
        int padded = IntegerMath.roundUp(header.getHeight() & 0xFFFF, header.getSpectralStart() * 8);
        int paddedWidth = IntegerMath.roundUp(header.getWidth() & 0xFFFF, header.getPredictor() * 8);
        frame.setPaddedHeight(padded / 8);
        frame.setPaddedWidth(paddedWidth / 8);
        // One coefficient decoder and one ScanState per scan; supplied tables are used only when
        // their count equals the scan count, otherwise every scan starts with null tables.
        for (int i = 0; i < frame.getScans().size(); i++) {
            blockEncoders.addItem(new JpegCoefficientDecoder(getFrame()));
            HuffmanTable[] tables2 = null;
            if (tables != null && tables.size() == frame.getScans().size()) {
                tables2 = tables.get_Item(i);
            }
            scanStates.addItem(new ScanState(tables2));
        }
    }

    /**
     * @param value Jpeg colorSettings to validate
     * @return Returns true if format requires Huffman tables.
     */
    public static boolean needsHuffman(ColorType value) {
        boolean result = false;
        // Same model mapping as initialize, so the answer matches the huffmanEnabled value
        // initialize would set.
        int colorModel = value.getColorModel() == 4 && value.getIccProfile() != null ? 1 : value.getColorModel();
        // Models 2, 3 and 4 always need tables; models 0 and 1 need them except at 8-bit
        // sequential, and any other depth in sequential mode throws. Other models and other
        // compression types return false.
        switch (colorModel) {
            case 2:
            case 3:
            case 4:
                result = true;
                break;
            case 0:
            case 1:
                switch (value.getCompressionType()) {
                    case 0:
                        if ((value.getBitDepth() & 0xFF) == 8) {
                            result = false;
                            break;
                        } else if ((value.getBitDepth() & 0xFF) == 12) {
                            result = true;
                            break;
                        } else {
                            throw new ColorProfileException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    case 1:
                        result = true;
                        break;
                }
                break;
        }
        return result;
    }

    @Override
    protected void disposeResources() {
        // Releases each scan's stream and buffer unless already disposed; the lists, frame and
        // coefficients are then set to null.
        for (int i = 0; i < getFrame().getScans().size(); i++) {
            DecodeResult stream = streams.get_Item(i);
            if (stream != null && !stream.isDisposed()) {
                stream.dispose();
                stream = null;
            }
            TiffStreamWriter buffer = buffers.get_Item(i);
            if (buffer != null && !buffer.isDisposed()) {
                buffer.dispose();
                buffer = null;
            }
        }
        // Drops each component's row of samples before the outer array itself is released.
        int componentCount = SystemArray.wrapChecked(getCoefficients(), 1, true).getDimensionLength(0);
        for (int i = 0; i < componentCount; i++) {
            getCoefficients()[i] = null;
        }
        // The color context is disposed and detached from the frame.
        if (frame.getColorContext() != null) {
            frame.getColorContext().dispose();
            frame.setColorContext((ColorTypeContext) null);
        }
        scanSources.clear();
        streams.clear();
        buffers.clear();
        scanStates.clear();
        huffmanWriters.clear();
        scanSources = null;
        streams = null;
        buffers = null;
        coefficients = (short[][]) null;
        frame = null;
        scanStates = null;
        huffmanWriters = null;
        blockLayout = null;
        super.disposeResources();
    }

    /**
     * Creates cymk format info for encoder
     *
     * @return Returns cymk format info for encoder
     */
    private static ComponentInfo[] cmykComponents() {
        /* Colorspace */
        ComponentInfo[] components = new ComponentInfo[4];
        // Entries differ in their first byte, 1 to 4, and the second and third also set their last
        // two bytes to 1.
        components[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        /* End of Colorspace */
        return components;
    }

    /**
     * Created rgb format info for encoder
     *
     * @return Returns rgb format info for encoder
     */
    private static ComponentInfo[] rgbComponents() {
        /* Colorspace */
        ComponentInfo[] components = new ComponentInfo[3];
        // Three entries with first bytes 0 to 2 and otherwise equal values.
        components[0] = new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        /* End of Colorspace */
        return components;
    }

    /**
     * Creates ycbcr format info for encoder
     *
     * @return Returns ycbcr format info for encoder
     */
    private static ComponentInfo[] ycbcrSubsampledComponents() {
        /* Colorspace */
        ComponentInfo[] components = new ComponentInfo[3];
        // The first entry has 2 rather than 1 in its second and third bytes, and 0 rather than 1
        // in its last three.
        components[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        /* End of Colorspace */
        return components;
    }

    /**
     * Creates gray scale format info for encoder
     *
     * @return Returns gray scale format info for encoder
     */
    private static ComponentInfo[] grayComponents() {
        /* Colorspace */
        ComponentInfo[] components = new ComponentInfo[1];
        components[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        /* End of Colorspace */
        return components;
    }

    /**
     * Copies appropriate source blocks for scan component.
     *
     * @param tile       Index of current tile.
     * @param blockIndex Index of block.
     * @return Returns a list of source blocks.
     */
    private short[][] extractBlocks(int tile, int blockIndex) {
        // Gathers the blocks of one MCU, or one block for single-component scans, at column tile
        // and row blockIndex from the batch buffers, in the order the scan lists its components.
        ScanHeader header = frame.getScans().get_Item(frame.scanIndex);
        int hblockWidth = header.getWidthInBlocks();
        int hblockHeight = header.getHeightInBlocks();
        ScanState state = scanStates.get_Item(frame.scanIndex);
        int coeffIndex = state.coefficientIndex;
        int blockCount = 0;
        // splitScan here means interleaved; single-component scans take their region size from the
        // frame-to-component ratio instead of the scan header.
        boolean splitScan = (header.componentIndices.length != 1);
        short[][] blocks = new short[frame.getBlockCount()][];
        int rowOffset = frame.getBlocksWide() * 8;
        for (int i = 0; i < header.componentIndices.length; i++) {
            int destIndex = 0;
            int componentIndex = header.componentIndices[i];
            ComponentInfo component = frame.getFrameHeader().getComponents()[componentIndex];
            // Upsamplers are looked up by position within the scan, not by component index.
            ScanUpsampler upsampler = blockLayout.getScanUpsampler(i);
            if (!splitScan) {
                hblockWidth = frame.getBlocksWide() / component.blocksWide;
                hblockHeight = frame.getBlocksHigh() / component.getBlocksTall();
            }

            int localHeight = 8 * hblockHeight;
            int localWidth = 8 * hblockWidth;
            // Offset of the region's top-left sample: with blocksWide 10 (rowOffset 80), a
            // one-block region, blockIndex 3, tile 2 and coefficientIndex 0, it is 3*8*80 + 2*8 =
            // 1936. Subtracting coefficientIndex moves from the full image to the current batch.
            int index = (blockIndex * localHeight * rowOffset + tile * localWidth - coeffIndex);
            short[] tempBuffer = new short[hblockWidth * hblockHeight * 64];
            // Copies localHeight rows of localWidth samples, stepping one full raster row each
            // time.
            for (int y = 0; y < localHeight; y++) {
                System.arraycopy(coefficients[componentIndex], index, tempBuffer, destIndex, localWidth);
                destIndex += localWidth;
                index += rowOffset;
            }
            // A 1x1 region is already a block and is added as is.
            if (hblockWidth == 1 && hblockHeight == 1) {
                blocks[blockCount++] = tempBuffer;
            } else {
                // Larger regions are upsampled in place, then cut into 8x8 blocks row by row, for
                // as many blocks as the component's MCU holds.
                int layoutWidth = hblockWidth * 8;
                upsampler.upsample(tempBuffer, layoutWidth);
                int maxHeight = component.getMcuBlocksHigh() * 8;
                int maxWidth = component.getMcuBlocksWide() * 8;
                for (int y = 0; y < maxHeight; y += 8) {
                    for (int x = 0; x < maxWidth; x += 8) {
                        short[] sub;
                        sub = new short[64];
                        int j = y * layoutWidth + x;
                        int z = 0;
                        for (int k = 0; k < 8; k++) {
                            System.arraycopy(tempBuffer, j, sub, z, 8);
                            j += layoutWidth;
                            z += 8;
                        }
                        blocks[blockCount++] = sub;
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * Appends each scan buffer, read from its start, to the frame writer's output in scan order;
     * does nothing in mode 0.
     */
    private void rewindStreams() {
        if (mode == 1) {
            DecodeResult result = getFrame().getWriter().getOutput();
            for (int i = 0; i < getFrame().getScans().size(); i++) {
                SeekableStream stream = streams.get_Item(i).getStream();
                stream.setPosition(0L);
                ChartShape.copyInto(stream, result);
            }
        }
    }

    /**
     * Encodes buffered rows for current scan using Huffman coding compression.
     *
     * @return Returns generated Huffman tables.
     */
    private HuffmanTable[] encodeRows() {
        // Table-gathering counterpart of writeScan's mode-1 body: the same batch walk, but blocks
        // go through writeBlocks and the coder's tables are returned only after the scan's last
        // block row, null before.
        JpegCoefficientDecoder blockEncoder = blockEncoders.get_Item(frame.scanIndex);
        EntropyCoder huffmanWriter = huffmanWriters.get_Item(frame.scanIndex);
        // Set up on first use for this scan, checked through the encoder's own state rather than
        // initialized.
        if (!blockEncoder.getReady()) {
            blockEncoder.prepareBlocks();
        }
        if (!huffmanWriter.isClosed()) {
            huffmanWriter.finish();
        }
        ScanHeader scan = frame.getCurrentScan();
        ScanState state = scanStates.get_Item(frame.scanIndex);
        // Full-resolution block rows, clamping and walk order match writeScan, so both passes
        // cover the same blocks.
        int blocksTall = IntegerMath.ceilDiv(frame.getFrameHeader().getHeight() & 0xFFFF, 8);
        int batchRows;
        int batchSamples;
        batchSamples = state.sampleRow + batchWidth > totalRows ? totalRows - state.sampleRow : batchWidth;
        batchRows = state.blockRow + batchHeight > blocksTall ? blocksTall - state.blockRow : batchHeight;
        boolean splitScan = (scan.componentIndices.length > 1);
        if (!splitScan && frame.getFrameHeader().isProgressive()) {
            ComponentInfo component = frame.getFrameHeader().getComponents()[scan.componentIndices[0]];
            int blocksWide = frame.getBlocksWide() / component.blocksWide;
            int blocksHigh = frame.getBlocksHigh() / component.getBlocksTall();
            splitScan = (blocksHigh > 1);
        }
        int index = splitScan ? state.sampleRow : state.blockRow;
        int maxIndex = splitScan ? index + batchSamples : index + batchRows;
        for (; index < maxIndex; index++) {
            for (int i = 0; i < frame.getFrameHeader().getPointTransform(); i++) {
                huffmanWriter.writeBlocks(blockEncoder.dequantize(extractBlocks(i, index)));
            }
        }
        // Same advance as writeScan, so offsets stay in step with the batches supplied.
        state.coefficientIndex += batchRows * frame.getBlocksWide() * 64;
        state.sampleRow += batchSamples;
        state.blockRow += batchRows;
        if (state.blockRow == blocksTall) {
            return huffmanWriter.getHuffmanTables();
        }
        return null;
    }

    /**
     * Creates scan info for CMYK format
     *
     * @return Returns scan info for CMYK format
     */
    private ItemList<ScanHeader> cmykScan() {
        // A single interleaved scan over all four components, used for sequential four-component
        // frames.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIndices = new int[]{0, 1, 2, 3};
        headers.addItem(scan);
        return headers;
    }

    /**
     * Creates scan info for RGB format
     *
     * @return Returns scan info for RGB format
     */
    private ItemList<ScanHeader> rgbScan() {
        // A single interleaved scan over the three components.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIndices = new int[]{0, 1, 2};
        headers.addItem(scan);
        return headers;
    }

    /**
     * Creates progressive scan info for CMYK format
     *
     * @return Returns progressive scan info for CMYK format
     */
    private ItemList<ScanHeader> cmykProgressiveScans() {
        // Six groups of four single-component scans, 24 in all; each group applies one parameter
        // set to components 0 to 3 in turn, so no scan is interleaved and writeScan walks them in
        // this order.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        return headers;
    }

    /**
     * Creates progressive scan info for RGB format
     *
     * @return Returns progressive scan info for RGB format
     */
    private ItemList<ScanHeader> rgbProgressiveScans() {
        // Same six parameter sets as the CMYK list, applied to three components for 18 scans.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        for (int i = 0; i < 3; i++) {
            ScanHeader scan = new ScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            headers.addItem(scan);
        }
        return headers;
    }

    /**
     * Creates Luminance tables for Gray scale format
     */
    private void setupGrayTables() {
        // Starts with empty DC and AC table maps and builds quantization tables 0 and 1 from the
        // gray tables and the source's table settings, with optimize set.
        getFrame().setDcTables(new Dictionary<>());
        getFrame().setAcTables(new Dictionary<>());
        getFrame().getQuantTables().set_Item((byte) 0, AxisElement.create((byte) 0, GrayTables.GrayTable0, source.getTableSource(), true).getTable());
        getFrame().getQuantTables().set_Item((byte) 1, AxisElement.create((byte) 1, GrayTables.GrayTable1, source.getTableSource(), true).getTable());
    }

    /**
     * Creates Color tables for CMYK format
     */
    private void setupCmykTables() {
        // Same as setupGrayTables but with the CMYK tables.
        getFrame().setDcTables(new Dictionary<>());
        getFrame().setAcTables(new Dictionary<>());
        getFrame().getQuantTables().set_Item((byte) 0, AxisElement.create((byte) 0, CmykTables.CmykTable0, source.getTableSource(), true).getTable());
        getFrame().getQuantTables().set_Item((byte) 1, AxisElement.create((byte) 1, CmykTables.CmykTable1, source.getTableSource(), true).getTable());
    }

    /**
     * Creates Converting tables for YCCK format
     */
    private void setupYcckTables() {
        // Only quantization table 0 is built, from the standard luma table.
        getFrame().setDcTables(new Dictionary<>());
        getFrame().setAcTables(new Dictionary<>());
        getFrame().getQuantTables().set_Item((byte) 0, AxisElement.create((byte) 0, StandardTables.LumaQuantTable, source.getTableSource(), true).getTable());
    }

    /**
     * Creates Huffman tables for JpegImage format
     */
    private void setupHuffmanTables() {
        // Fills the four standard tables under keys 0, 1, 16 and 17; called only for 8-bit
        // sequential frames, where huffmanEnabled is then false and no gathering pass is needed.
        getFrame().getHuffmanTables().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0, StandardTables.DcLumaBits, StandardTables.DcLumaValues));
        getFrame().getHuffmanTables().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0, StandardTables.AcLumaBits, StandardTables.AcLumaValues));
        getFrame().getHuffmanTables().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1, StandardTables.DcChromaBits, StandardTables.DcChromaValues));
        getFrame().getHuffmanTables().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1, StandardTables.AcChromaBits, StandardTables.AcChromaValues));
    }

    /**
     * Creates scan info for YCBCR format
     *
     * @return Returns scan info for YCBCR format
     */
    private ItemList<ScanHeader> ycbcrScan() {
        // A single interleaved scan over the three components.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIndices = new int[]{0, 1, 2};
        headers.addItem(scan);
        return headers;
    }

    /**
     * Creates progressive scan info for Gray scale format
     *
     * @return Returns progressive scan info for Gray scale format
     */
    private ItemList<ScanHeader> grayProgressiveScans() {
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        // Same six parameter sets as the CMYK and RGB lists, for component 0 only.
        headers.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return headers;
    }

    /**
     * Creates Luminance and Chrominance tables for YCBCR format
     */
    private void setupYcbcrTables(boolean optimize) {
        // optimize is passed to AxisElement.create for both tables; initialize passes true for
        // sequential and false for progressive frames.
        getFrame().setDcTables(new Dictionary<>());
        getFrame().setAcTables(new Dictionary<>());
        getFrame().getQuantTables().set_Item((byte) 0, AxisElement.create((byte) 0, StandardTables.LumaQuantTable, source.getTableSource(), optimize).getTable());
        getFrame().getQuantTables().set_Item((byte) 1, AxisElement.create((byte) 1, StandardTables.ChromaQuantTable, source.getTableSource(), optimize).getTable());
    }

    /**
     * Creates scan info for Gray scale format
     *
     * @return Returns scan info for Gray scale format
     */
    private ItemList<ScanHeader> grayScan() {
        // A single scan over the one gray component.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIndices = new int[]{0};
        headers.addItem(scan);
        return headers;
    }

    /**
     * Creates progressive scan info for YCBCR format.
     */
    private ItemList<ScanHeader> ycbcrProgressiveScans() {
        // Ten scans; the first and seventh interleave all three components and the others cover
        // one. Components 2 and 1 precede 0 in several steps, and this is also the order
        // rewindStreams joins the buffers in.
        ItemList<ScanHeader> headers = new ItemList<ScanHeader>(10);
        headers.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        headers.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        headers.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        headers.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return headers;
    }

    /**
     * Computes block related topology for current scan buffers.
     */
    private void prepareComponents() {

        // Sets the geometry the current scan needs before any block is extracted; it runs for
        // every scan on every batch because all scans share the same ComponentInfo objects.
        ScanHeader scan = frame.getScans().get_Item(frame.scanIndex);
        ScanState state = scanStates.get_Item(frame.scanIndex);
        // Single-component scans are coded block by block, one block per MCU.
        if (scan.componentIndices.length == 1) {

            ComponentInfo componentInfo = frame.getFrameHeader().getComponents()[scan.componentIndices[0]];


            // Point transform holds the column count here; writeScan and encodeRows loop over it
            // as tiles.
            frame.getFrameHeader().setPointTransform(componentInfo.blocksWide);

            frame.setBlocksHigh(componentInfo.getBlocksTall());

            frame.getFrameHeader().getComponents()[scan.componentIndices[0]].setHorizontalFactor(1);

            frame.getFrameHeader().getComponents()[scan.componentIndices[0]].setVerticalFactor(1);

            frame.getFrameHeader().getComponents()[scan.componentIndices[0]].setBlocksPerMcu(1);

            // Keeps the component's saved vertical factor for sampling even though its factors are
            // set to 1.
            frame.getFrameHeader().getComponents()[scan.componentIndices[0]].setSampling(originalFactors[scan.componentIndices[0]][1]);

            frame.getFrameHeader().getComponents()[scan.componentIndices[0]].setRemainderX(1);
            frame.getFrameHeader().getComponents()[scan.componentIndices[0]].setRemainderY(1);

            scan.setBlockIndexes(new int[1]);

            scan.getBlockIndexes()[0] = scan.componentIndices[0];

            frame.setBlockCount(1);

            scan.setWidthInBlocks(1);

            scan.setHeightInBlocks(1);
        } else {

            // For interleaved scans the columns and rows are MCUs: width 100 with a largest
            // horizontal factor of 2 gives 7 columns.
            frame.getFrameHeader().setPointTransform(IntegerMath.ceilDiv((frame.getFrameHeader().getWidth() & 0xFFFF), frame.getFrameHeader().getPredictor() * 8));
            frame.setBlocksHigh(IntegerMath.ceilDiv((frame.getFrameHeader().getHeight() & 0xFFFF), frame.getFrameHeader().getSpectralStart() * 8));

            frame.setBlockCount(0);
            scan.setWidthInBlocks(0);
            scan.setHeightInBlocks(0);

            // Restores the saved factors, which an earlier single-component scan may have set to
            // 1, then recomputes block counts from them.
            for (int i = 0; i < scan.componentIndices.length; i++) {

                ComponentInfo component = frame.getFrameHeader().getComponents()[scan.componentIndices[i]];

                component.setHorizontalFactor(originalFactors[scan.componentIndices[i]][0]);

                component.setVerticalFactor(originalFactors[scan.componentIndices[i]][1]);

                scan.setWidthInBlocks(MathHelper.max(scan.getWidthInBlocks(), component.getHorizontalFactor() & 0xFF));

                scan.setHeightInBlocks(MathHelper.max(scan.getHeightInBlocks(), component.getVerticalFactor() & 0xFF));

                component.setBlocksPerMcu(component.getMcuBlocksHigh() * component.getMcuBlocksWide());

                component.blocksWide = IntegerMath.ceilDiv((frame.getFrameHeader().getWidth() & 0xFFFF) * (component.getHorizontalFactor() & 0xFF), frame.getFrameHeader().getPredictor() * 8);

                component.setBlocksTall(IntegerMath.ceilDiv((frame.getFrameHeader().getHeight() & 0xFFFF) * (component.getVerticalFactor() & 0xFF), frame.getFrameHeader().getSpectralStart() * 8));

                // Blocks in the last, possibly partial, MCU column: 13 blocks with 2 per MCU leave
                // 1, while 12 leave 0, which maps to a full 2; rows are handled the same way
                // below.
                int hRemainder = component.blocksWide % component.getMcuBlocksWide();
                if (hRemainder == 0) {
                    hRemainder = component.getMcuBlocksWide();
                }
                component.setRemainderX(hRemainder);

                int vRemainder = component.getBlocksTall() % component.getMcuBlocksHigh();
                if (vRemainder == 0) {
                    vRemainder = component.getMcuBlocksHigh();
                }
                component.setRemainderY(vRemainder);

                // Lists the component's index once per repeat count in the scan's block index
                // table, in scan order.
                int repeat = component.getRepeatCount();
                while (repeat-- > 0) {
                    int j = frame.getBlockCount();
                    frame.setBlockCount(j + 1);
                    scan.getBlockIndexes()[j] = scan.componentIndices[i];
                }
            }
        }

        // Rebuilt after the geometry changes so upsampling uses this scan's factors.
        blockLayout = new ScanUpsamplers(frame.getCurrentScan().componentIndices, frame.getFrameHeader());

        // In the gathering pass this also encodes the batch; the result replaces state.tables each
        // batch and is non-null only after the final one.
        if (huffmanEnabled && mode == 0) {
            state.tables = encodeRows();
        }

        if (mode == 1) {

            // In the writing pass the scan's tables replace any with the same id in the frame's
            // table map.
            if (huffmanEnabled && state.tables != null) {

                for (HuffmanTable table : state.tables) {
                    frame.getHuffmanTables().set_Item(table.id, table);
                }
            }


            // Writes each table not yet marked written into this scan's buffer, ahead of the scan
            // header that writeScan adds on its first call.
            Iterator iterator = frame.getHuffmanTables().getValues().iterator();
            try {
                while (iterator.hasNext()) {

                    HuffmanTable table = (HuffmanTable) iterator.next();
                    if (!table.isWritten()) {
                        HuffmanTable.writeTables(scanSources.get_Item(getFrame().scanIndex).getOutput(), new HuffmanTable[]{table});
                    }

                }
            } finally {
                // Disposes the iterator when it supports it, even if writing a table fails.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }


        }
    }

    /**
     * Extracts source data within provided bounds.
     *
     * @param component Color component index.
     * @return Returns an 8x8 block of source samples.
     */
    private short[] extractBlock(int component, int x, int y) {

        // Copies an 8x8 block starting at pixel (x, y) of the full raster in row-major order;
        // subtracting processedBytes maps it into the batch. With blocksWide 10, processedBytes 0,
        // x 16 and y 8 the first sample is at 8*80 + 16 = 656.
        short[] block = new short[64];

        int yo = y;

        for (int i = 0; i < 8; i++) {
            int bIndex = 0;
            for (int xo = x; xo < x + 8; xo++) {
                block[bIndex + i * 8] = coefficients[component][yo * frame.getBlocksWide() * 8 + xo - this.processedBytes];
                bIndex++;
            }
            yo++;
        }

        return block;
    }

    /**
     * Builds, per scan, a memory buffer, a DecodeResult over its stream and a BitWriter over that,
     * adding each to buffers, streams and scanSources so all three stay index-aligned with the
     * scans.
     */
    private void createScanBuffers(int count) {
        for (int i = 0; i < count; i++) {
            TiffStreamWriter buffer = ImageMemoryManager.allocate(0L);
            buffers.addItem(buffer);

            DecodeResult stream = new DecodeResult(buffer.getStream());
            streams.addItem(stream);

            BitWriter writer = new BitWriter(stream);
            scanSources.addItem(writer);
        }
    }

    /**
     * Class for save params
     */
    static class ScanState {
        /**
         * Sample offset of the current batch's first row, subtracted in extractBlocks.
         */
        public int coefficientIndex;
        /**
         * Block rows of 8 pixels coded so far; reaching ceil(height / 8) marks the scan complete.
         */
        public int blockRow;
        /**
         * MCU rows coded so far, limited by totalRows.
         */
        public int sampleRow;
        /**
         * Tables passed to the constructor or gathered by the mode-0 pass; null until one of these
         * supplies them.
         */
        public HuffmanTable[] tables;

        public ScanState(HuffmanTable[] tables) {
            this.tables = tables;
        }
    }
}
