/*
 * Encodes an image into JPEG scans, one horizontal band at a time. The constructor calls
 * initialize, which picks the frame type, components, quantization tables and scan list from the
 * options. It then sizes one short buffer per channel so that a band of block rows fits a memory
 * hint. Each writeScan call handles the next band for every scan: prepareComponents sets the MCU
 * geometry, then pass mode 0 gathers symbol statistics and pass mode 1 writes tables, headers and
 * coded MCUs into each scan's own memory stream. Once the first scan has covered all rows,
 * finishPass joins the streams into the frame's bit writer, while collectDctOutput runs a separate
 * forward-DCT path with its own row counters. Tables found in a statistics pass can be read with
 * getHuffmanTables and passed to a new encoder as tableSets.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jpeg;

import com.belvovio.metadata.internal.imaging.engine.core.internal.coefficients.CoefficientCollector;
import com.belvovio.metadata.internal.imaging.engine.core.internal.coefficients.CoefficientData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.GenericDictionary;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.GenericList;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.ColorModel;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.DisposableObject;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.LongMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.StreamContainer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.StreamFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.common.StreamHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.dct.BlockTransformer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.EntropyEncoder;
import com.belvovio.metadata.internal.imaging.core.lib.internal.huffman.HuffmanEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.ProgressiveEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.interop.Operators;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpegls.BitWriter;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.HuffmanTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpegls.JpegContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpegls.JpegWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpegls.QuantizationTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpegls.ScanInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.JpegEncoderOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.JpegOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.IntMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.DataStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.BlockMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.CmykQuantTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.StandardTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.YcckQuantTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.transforms.ForwardDct;
import com.belvovio.metadata.internal.imaging.engine.core.internal.upsample.ComponentResampler;
import com.belvovio.metadata.internal.imaging.engine.core.internal.upsample.Resampler;

import java.util.Iterator;

/**
 * Keeps its per-scan working objects in parallel lists indexed by scan number: streams,
 * outputBuffers and components (memory stream, byte writer and bit writer, made together by
 * initBuffers), plus inputBuffers, blockEncoders and scanStates. Each list gets one entry per
 * entry of frame.getScans(), and frame.scanIndex selects the entry that the private helpers work
 * on.
 */
public class JpegEncoder extends DisposableObject {
    /**
     * Image bounds; initialize takes the frame width and height from it, each masked to 16 bits.
     */
    private Rectangle outputBuffer = new Rectangle();
    /**
     * One window per channel holding blockRows block rows, each of 8 lines of blocksPerLine*8
     * samples; reads into it subtract the element offset of the window start, which is rowOffset
     * or a ScanState byteOffset.
     */
    private short[][] coefficients;
    /**
     * Element offset of the window start for collectDctOutput; each call adds
     * rowCount*blocksPerLine*64.
     */
    private int rowOffset;
    /**
     * Block rows already passed through the forward DCT by collectDctOutput; that method returns
     * data once this reaches the frame's block line count.
     */
    private int rowsDone;
    /**
     * Block rows per band, always maxVerticalSampling times blocksPerPass, so a band holds whole
     * MCU rows.
     */
    private int blockRows;
    /**
     * MCU rows per band, derived by the constructor from the memory hint and never below 1.
     */
    private int blocksPerPass;
    /**
     * True exactly when initialize did not install the standard Huffman tables: 12-bit sequential,
     * any progressive frame, and colour types 2 to 4. It makes prepareComponents gather statistics
     * in pass mode 0 and register per-scan tables in pass mode 1. For valid options it equals
     * isExtendedFormat.
     */
    private boolean twelveBit;
    /**
     * Set after the first writeScan call, so later calls skip statistic preparation and do not
     * write scan headers again.
     */
    private boolean finished;
    /**
     * Pass mode 0 gathers statistics (when twelveBit is set) and pass mode 1 writes; any other
     * value leaves writeScan doing only the MCU geometry setup.
     */
    private int passMode;
    private JpegOptions imageInfo;
    /**
     * Context built by initialize that holds the frame header, tables, scan list, block counts and
     * the current scanIndex; the same instance is handed to every encoder and transformer created
     * in initialize.
     */
    private JpegContext frame;
    /**
     * Created on the first collectDctOutput call and reused for the following bands.
     */
    private CoefficientCollector dctAccumulator;
    private GenericList<StreamContainer> streams;
    private GenericList<BitWriter> components;
    private GenericList<JpegWriter> outputBuffers;
    /**
     * Rebuilt by prepareComponents for the current scan's components; extractBlocks uses its
     * entries by position within the scan.
     */
    private Resampler resampler;
    /**
     * One progress record per scan, created at the end of initialize.
     */
    private GenericList<ScanState> scanStates;
    private GenericList<BlockTransformer> inputBuffers;
    /**
     * MCU rows in the frame, ceil(height / (maxVerticalSampling*8)); blocksStep is clamped against
     * it.
     */
    private int imageHeight;
    /**
     * One entropy coder per scan: HuffmanEncoder for sequential frames, ProgressiveEncoder for
     * progressive ones.
     */
    private GenericList<EntropyEncoder> blockEncoders;

    /**
     * Builds the encoder on a copy of outputRect, then wraps input in the frame's BitWriter;
     * finishPass reads its destination from that BitWriter.
     */
    public JpegEncoder(Rectangle outputRect, JpegOptions frameInfo, JpegWriter input, ColorModel colorModel, int passMode, GenericList<HuffmanTable[]> tableSets) {
        this(outputRect.copy(), frameInfo, colorModel, passMode, tableSets);
        this.frame.setBitWriter(new BitWriter(input));
    }

    /**
     * Creates the lists and counters before initialize runs, because initialize appends to
     * inputBuffers, blockEncoders, scanStates and the stream lists. It then allocates the channel
     * buffers, sized from frameInfo's buffer size hint.
     */
    public JpegEncoder(Rectangle outputRect, JpegOptions frameInfo, ColorModel colorModel, int passMode, GenericList<HuffmanTable[]> tableSets) {
        this.blockRows = 1;
        this.blocksPerPass = 1;
        this.passMode = 0;
        this.outputBuffers = new GenericList<JpegWriter>();
        this.streams = new GenericList<StreamContainer>();
        this.components = new GenericList<BitWriter>();
        this.scanStates = new GenericList<ScanState>();
        this.rowOffset = 0;
        this.rowsDone = 0;
        this.finished = false;
        // The rectangle is copied into this.outputBuffer, so later changes to outputRect do not
        // affect the frame size.
        outputRect.copyTo(this.outputBuffer);
        this.inputBuffers = new GenericList<BlockTransformer>();
        this.blockEncoders = new GenericList<EntropyEncoder>();
        this.passMode = passMode;
        this.initialize(frameInfo, tableSets);
        // One row per colour model channel; the loop below fills the rows.
        this.setCoefficients(new short[colorModel.getChannelCount()][]);
        int workMemoryLimit = frameInfo.getBufferSizeHint();
        // One MCU row of blocks for one channel: maxVerticalSampling block lines of blocksPerLine
        // 64-sample blocks, times the element size that Operators.sizeOf reports.
        int blockIncrement = this.frame.getFrameHeader().getMaxVerticalSampling() * this.getFrame().getBlocksPerLine() * 64 * Operators.sizeOf(7);
        // Lower bound for the halved memory limit: one MCU row for all channels.
        int unitMemorySize = blockIncrement * colorModel.getChannelCount();
        long blockMemorySize = blockIncrement;
        boolean success = false;
        // On out of memory, halve the work memory limit and retry with fewer block rows per pass
        while (!success) {
            try {
                // Whole-frame size for one channel; fullPasses is how many bands of the memory
                // limit all channels would need, rounded up.
                blockMemorySize = this.getFrame().getBlockLines() * this.getFrame().getBlocksPerLine() * 64 * Operators.sizeOf(7);
                long fullPasses = LongMath.divideCeiling(blockMemorySize * colorModel.getChannelCount(), workMemoryLimit);
                // Example: with blockLines 100, maxVerticalSampling 2, and all channels needing 3
                // times the limit, fullPasses is 3. Then blocksPerPass is max(1, 100 / 6) = 16 and
                // bands hold 32 block rows. From here blockMemorySize is an element count, without
                // the size factor.
                if (fullPasses > 1L) {
                    this.blocksPerPass = IntMath.max(1, this.getFrame().getBlockLines() / ((int) fullPasses * this.frame.getFrameHeader().getMaxVerticalSampling()));
                    this.blockRows = this.frame.getFrameHeader().getMaxVerticalSampling() * this.blocksPerPass;
                    blockMemorySize = this.blockRows * this.getFrame().getBlocksPerLine() * 64;
                } else {
                    // A single band covers the frame; blocksStep and rowsStep in writeScan clamp
                    // these counts to what is left.
                    this.blocksPerPass = this.getFrame().getBlockLines();
                    this.blockRows = this.frame.getFrameHeader().getMaxVerticalSampling() * this.blocksPerPass;
                    blockMemorySize = this.blockRows * this.getFrame().getBlocksPerLine() * 64;
                }
                // An OutOfMemoryError on any channel restarts the whole attempt with a smaller
                // limit, and each row allocated in a failed attempt is replaced.
                for (int i = 0; i < colorModel.getChannelCount(); ++i) {
                    this.getCoefficients()[i] = new short[(int) blockMemorySize];
                }
                success = true;
            } catch (OutOfMemoryError memoryError) {
                // Gives up when a band is already one MCU row or the element count equals
                // blockIncrement. Otherwise the limit is halved, never below unitMemorySize, and
                // the next attempt recomputes every size.
                if (this.blocksPerPass == 1 || blockMemorySize == blockIncrement) {
                    throw new ImageProcessingException("Not enough memory to process jpeg file.", memoryError);
                }
                workMemoryLimit = IntMath.max(workMemoryLimit >> 1, unitMemorySize);
            }
        }
    }

    /**
     * Returns each scan's tables through each table's copy(), skipping scans whose tables are
     * still null. In pass mode 0 a scan's tables are set only after its last band, so the list has
     * one entry per scan only once every scan has finished. Only a list of that length is used
     * when passed as tableSets.
     */
    public final GenericList<HuffmanTable[]> getHuffmanTables() {
        GenericList<HuffmanTable[]> huffmanTables = new GenericList<HuffmanTable[]>();
        // Walks scan positions, relying on scanStates having one entry per scan.
        for (int i = 0; i < this.getFrame().getScans().size(); ++i) {
            HuffmanTable[] scanTables = this.scanStates.getItem(i).huffmanTables;
            if (scanTables != null) {
                HuffmanTable[] originalTables = new HuffmanTable[scanTables.length];
                int length = scanTables.length;
                for (int j = 0; j < length; j++) {
                    originalTables[j] = scanTables[j].copy();
                }
                huffmanTables.addItem(originalTables);
            }
        }
        return huffmanTables;
    }

    /**
     * Block rows per band, the row count a caller works with between writeScan or collectDctOutput
     * calls.
     */
    public final int getBlockRows() {
        return this.blockRows;
    }

    public final JpegContext getFrame() {
        return this.frame;
    }

    /**
     * Returns the live array, not a copy, so writes through it land in the window that
     * extractBlocks and extractBlock read.
     */
    public final short[][] getCoefficients() {
        return this.coefficients;
    }

    public final void setCoefficients(short[][] value) {
        this.coefficients = value;
    }

    /**
     * Returns the live rectangle whose width and height set the frame size.
     */
    public final Rectangle getOutputBuffer() {
        return this.outputBuffer;
    }

    public final JpegOptions getImageInfo() {
        return this.imageInfo;
    }

    /**
     * Handles one band for every scan in scan order, stepping frame.scanIndex, so it is called
     * once per band until all rows are consumed. In pass mode 1, a scan's first call puts the
     * pending Huffman tables (via prepareComponents) and then the scan header into that scan's
     * stream, before any MCU data.
     */
    public final void writeScan(JpegWriter input) {
        // Number of 8-line rows in the frame, ceil(height/8); a height of 75 gives 10.
        int unitCount = BlockMath.divideCeiling(this.frame.getFrameHeader().getHeight() & 0xFFFF, 8);
        for (this.frame.scanIndex = 0; this.frame.scanIndex < this.frame.getScans().size(); ++this.frame.scanIndex) {
            // Must come first. It sets the MCU counts, the blocks per MCU and the resampler that
            // extractBlocks and the encoder use, and in pass mode 1 it writes pending tables ahead
            // of the header.
            this.prepareComponents();
            if (this.passMode == 1) {
                ScanInfo scanComponents = (ScanInfo) this.frame.getScans().getItem(this.frame.scanIndex);
                BlockTransformer buffer = this.inputBuffers.getItem(this.frame.scanIndex);
                EntropyEncoder encoder = this.blockEncoders.getItem(this.frame.scanIndex);
                // True only on the first call, since finished is set after the scan loop; every
                // scan therefore gets its setup during that first call.
                if (!this.finished) {
                    buffer.prepare();
                    encoder.prepareStatistics();
                    ScanInfo.writeHeader(this.outputBuffers.getItem(this.frame.scanIndex), this.getFrame().getFrameHeader(), (ScanInfo) this.getFrame().getScans().getItem(this.frame.scanIndex));
                }
                ScanState scanState = this.scanStates.getItem(this.frame.scanIndex);
                // Both steps are clamped to what remains: blocksStep counts MCU rows against
                // imageHeight, rowsStep counts block rows against unitCount. Example: imageHeight
                // 5, blocksDone 4 and blocksPerPass 16 give blocksStep 1.
                int blocksStep = (scanState.blocksDone + this.blocksPerPass > this.imageHeight) ? (this.imageHeight - scanState.blocksDone) : this.blocksPerPass;
                int rowsStep = (scanState.rowsDone + this.blockRows > unitCount) ? (unitCount - scanState.rowsDone) : this.blockRows;
                // A single-component scan still walks MCU rows when its component is vertically
                // subsampled (frame block lines per component block line above 1), because
                // extractBlocks then reads a taller region per row and resamples it.
                boolean interleaved = scanComponents.componentIndices.length > 1;
                if (!interleaved && this.frame.getFrameHeader().isMultiComponent()) {
                    ComponentInfo comp = this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]];
                    int widthRatio = this.frame.getBlocksPerLine() / comp.widthInBlocks;
                    if (this.frame.getBlockLines() / comp.getHeightInBlocks() > 1) {
                        interleaved = true;
                    }
                }
                // The row counter and its end follow the chosen unit: blocksDone plus blocksStep
                // for MCU rows, rowsDone plus rowsStep for block rows.
                int current = interleaved ? scanState.blocksDone : scanState.rowsDone;
                int end = interleaved ? (current + blocksStep) : (current + rowsStep);
                for (int line = current; line < end; line++) {
                    for (int unit = 0; unit < this.frame.getFrameHeader().getMcusPerLine(); ++unit) {
                        encoder.encodeMcu(buffer.transform(this.extractBlocks(unit, line)));
                    }
                }
                // Moves the window origin past the block rows consumed, in elements
                // (rowsStep*blocksPerLine*64); extractBlocks subtracts this from absolute offsets.
                scanState.byteOffset += rowsStep * this.getFrame().getBlocksPerLine() * 64;
                scanState.blocksDone += blocksStep;
                scanState.rowsDone += rowsStep;
                // Flushes only after this scan's last row, so the encoder ends its output once.
                if (scanState.rowsDone == unitCount) {
                    encoder.flush();
                }
            }
        }
        // Setup counts as done for every later call, in either pass mode.
        this.finished = true;
        // Completion is judged by the first scan only; once that scan has covered all rows,
        // finishPass, which acts only in pass mode 1, joins the scan streams.
        if (this.scanStates.getItem(0).rowsDone == unitCount) {
            this.finishPass();
        }
    }

    /**
     * Runs the forward DCT over the current window for every channel and adds each block to the
     * collector. It returns null until the last band, then the collector's result for every block
     * of the frame. Its progress uses rowOffset and rowsDone, not the ScanState records.
     */
    public final CoefficientData collectDctOutput() {
        // Number of channel rows in the buffer array, its first dimension.
        int componentHeight = ArrayHelper.getShape(this.getCoefficients(), 1, true).getLength(0);
        this.frame.getOptions().getRawDataSettings().setComponentCount(componentHeight);
        if (this.dctAccumulator == null) {
            this.dctAccumulator = new CoefficientCollector(this.frame.getOptions().getRawDataSettings());
        }
        int rowCount = this.blockRows;
        // The last band may be shorter: with blockLines 10, rowsDone 8 and blockRows 4, only 2
        // rows are processed.
        if (this.rowsDone + this.blockRows > this.getFrame().getBlockLines()) {
            rowCount = this.getFrame().getBlockLines() - this.rowsDone;
        }
        int endRow = this.rowsDone + rowCount;
        int j = this.rowsDone;
        ForwardDct forwardDCT = new ForwardDct();
        // Channel-major order: all rows and columns of channel 0 in this band, then channel 1, and
        // so on.
        for (int index = 0; index < this.frame.getOptions().getRawDataSettings().getComponentCount(); ++index) {
            for (int row = j; row < endRow; row++) {
                // Converts the block row to a pixel line; extractBlock subtracts rowOffset to
                // index into the window.
                int top = row * 8;
                for (int column = 0; column < this.frame.getBlocksPerLine(); ++column) {
                    double[] floatBlock = forwardDCT.transform(this.extractBlock(index, column * 8, top));
                    this.dctAccumulator.addBlock(index, floatBlock);
                }
            }
        }
        // Moves the window origin past the rows just consumed, matching how the window size was
        // computed.
        this.rowOffset += rowCount * this.getFrame().getBlocksPerLine() * 64;
        this.rowsDone += rowCount;
        if (this.rowsDone == this.getFrame().getBlockLines() && this.dctAccumulator != null) {
            // Total for one channel: blocksPerLine*blockLines blocks of 64 values each.
            int totalBlockCount = this.frame.getBlocksPerLine() * this.frame.getBlockLines();
            return this.dctAccumulator.build(totalBlockCount, totalBlockCount * 64);
        }
        return null;
    }

    /**
     * Builds the frame from frameInfo: options, quantization and Huffman tables, frame header,
     * scan list and one block encoder per scan. It then derives the frame size and block geometry
     * and adds a BlockTransformer and a ScanState per scan. An unsupported colour type,
     * compression type or bit depth throws before the geometry is set.
     */
    public final void initialize(JpegOptions frameInfo, GenericList<HuffmanTable[]> tableSets) {
        this.imageInfo = frameInfo;
        this.frame = new JpegContext();
        // Uses imageInfo itself when Operators.as yields encoder options, otherwise wraps it;
        // releaseManagedResources disposes whichever object ends up here.
        this.frame.setOptions(Operators.as(this.imageInfo, JpegEncoderOptions.class) != null ? Operators.as(this.imageInfo, JpegEncoderOptions.class) : new JpegEncoderOptions(this.imageInfo));
        // Color type 4 with JFIF data is written as color type 1
        switch (frameInfo.getColorType() == 4 && frameInfo.getJfif() != null ? 1 : frameInfo.getColorType()) {
            // Single channel: compression 0 gives sequential coding with one scan, compression 1
            // progressive coding with six scans of that component.
            case 0: {
                switch (this.imageInfo.getCompressionType()) {
                    case 0: {
                        // The first FrameHeader argument takes one value for 8-bit sequential,
                        // another for 12-bit sequential and a third for progressive frames.
                        this.setupQuantTables(true);
                        if ((frameInfo.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -64, createGrayComponents()));
                            // Standard Huffman tables are installed only for 8-bit sequential
                            // frames; every other case leaves the dictionary empty and sets
                            // twelveBit, so tables come from gathered statistics.
                            this.setupHuffmanTables();
                            this.twelveBit = false;
                        } else if ((frameInfo.getBitsPerChannel() & 0xFF) == 12) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -63, createGrayComponents()));
                            this.twelveBit = true;
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        // Precision is copied only after the bit depth check above has passed.
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createSingleComponentScan());
                        // Creates each scan's memory stream, writer and BitWriter before the
                        // encoders, since each encoder takes the BitWriter of its scan.
                        this.initBuffers(this.frame.getScans().size());
                        for (int index = 0; index < this.frame.getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    // Progressive grey passes false to setupQuantTables and uses
                    // ProgressiveEncoder for each of the six scans.
                    case 1: {
                        this.setupQuantTables(false);
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, createGrayComponents()));
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createGrayProgressiveScans());
                        this.twelveBit = true;
                        this.initBuffers(this.frame.getScans().size());
                        for (int index = 0; index < this.frame.getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new ProgressiveEncoder(this.frame, component));
                        }
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            // Three-component frame in which the first component has different sampling values
            // from the other two; sequential coding uses one interleaved scan, progressive the
            // ten-scan list.
            case 1: {
                switch (this.imageInfo.getCompressionType()) {
                    case 0: {
                        this.setupQuantTables(true);
                        if ((frameInfo.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -64, createYccComponents()));
                            this.setupHuffmanTables();
                            this.twelveBit = false;
                        } else if ((frameInfo.getBitsPerChannel() & 0xFF) == 12) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -63, createYccComponents()));
                            this.twelveBit = true;
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createRgbScan());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    case 1: {
                        this.setupQuantTables(false);
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, createYccComponents()));
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createYccProgressiveScans());
                        this.twelveBit = true;
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new ProgressiveEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            // Four components with tables from YcckQuantTables; twelveBit is set for both
            // compression types, so Huffman tables always come from statistics.
            case 2: {
                this.setupYcckTables();
                this.twelveBit = true;
                switch (this.imageInfo.getCompressionType()) {
                    case 0: {
                        if ((frameInfo.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -64, createYcckComponents()));
                        } else if ((frameInfo.getBitsPerChannel() & 0xFF) == 12) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -63, createYcckComponents()));
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createCmykScans());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    case 1: {
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, createYcckComponents()));
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createYcckProgressiveScans());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new ProgressiveEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            case 3: {
                if (this.imageInfo.getRgbColorProfile() == null || this.imageInfo.getCmykColorProfile() == null) {
                    throw new InvalidOperationException("Icc profiles needed to perform saving in CMYK format.");
                }
                // Same four-component layout and scan lists as colour type 2, but with
                // quantization from CmykQuantTables.
                this.setupYccTables();
                this.twelveBit = true;
                switch (this.imageInfo.getCompressionType()) {
                    case 0: {
                        if ((frameInfo.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -64, createYcckComponents()));
                        } else if ((frameInfo.getBitsPerChannel() & 0xFF) == 12) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -63, createYcckComponents()));
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createCmykScans());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    case 1: {
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, createYcckComponents()));
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createYcckProgressiveScans());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new ProgressiveEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            // Reached only without JFIF data, because of the remap above. Three components that
            // share all values except their first argument, and a single quantization table.
            // Sequential coding uses one scan of components 0 to 2, progressive the 18
            // single-component scans.
            case 4: {
                this.setupCmykTables();
                this.twelveBit = true;
                switch (this.imageInfo.getCompressionType()) {
                    case 0: {
                        if ((frameInfo.getBitsPerChannel() & 0xFF) == 8) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -64, createRgbComponents()));
                        } else if ((frameInfo.getBitsPerChannel() & 0xFF) == 12) {
                            this.frame.setFrameHeader(new FrameHeader((byte) -63, createRgbComponents()));
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createCmykInterleavedScan());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new HuffmanEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    case 1: {
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, createRgbComponents()));
                        this.frame.getFrameHeader().setPrecision(frameInfo.getBitsPerChannel());
                        this.frame.setScans(createYcckInterleavedScans());
                        this.initBuffers(this.getFrame().getScans().size());
                        for (int index = 0; index < this.getFrame().getScans().size(); ++index) {
                            BitWriter component = this.components.getItem(index);
                            this.blockEncoders.addItem(new ProgressiveEncoder(this.getFrame(), component));
                        }
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException("ColorType");
            }
        }
        // Geometry is derived after the switch, since every branch that does not throw has
        // installed a header.
        FrameHeader header = this.frame.getFrameHeader();
        header.setWidth(this.getOutputBuffer().getWidth() & 0xFFFF);
        header.setHeight(this.getOutputBuffer().getHeight() & 0xFFFF);
        // Maximum sampling over all components; for sampling factors 2 and 1 this gives 2.
        for (ComponentInfo component : header.getComponents()) {
            header.setMaxHorizontalSampling(IntMath.max(header.getMaxHorizontalSampling(), component.getHorizontalSampling() & 0xFF));
            header.setMaxVerticalSampling(IntMath.max(header.getMaxVerticalSampling(), component.getVerticalSampling() & 0xFF));
        }
        for (ComponentInfo component : header.getComponents()) {
            // Blocks each component needs, rounded up: width 100 with factor 2 and maximum 2 gives
            // ceil(200/16) = 13; factor 1 gives ceil(100/16) = 7.
            component.widthInBlocks = BlockMath.divideCeiling((header.getWidth() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), header.getMaxHorizontalSampling() * 8);
            component.setHeightInBlocks(BlockMath.divideCeiling((header.getHeight() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), header.getMaxVerticalSampling() * 8));
        }
        // Height 75 with maximum vertical sampling 2 gives 5 MCU rows; the padded height is 80, so
        // blockLines is 10.
        this.imageHeight = BlockMath.divideCeiling(header.getHeight() & 0xFFFF, header.getMaxVerticalSampling() * 8);
        int paddedHeight = BlockMath.roundUp(header.getHeight() & 0xFFFF, header.getMaxVerticalSampling() * 8);
        int paddedWidth = BlockMath.roundUp(header.getWidth() & 0xFFFF, header.getMaxHorizontalSampling() * 8);
        this.frame.setBlockLines(paddedHeight / 8);
        this.frame.setBlocksPerLine(paddedWidth / 8);
        // tableSets is used only when it has exactly one entry per scan; otherwise every ScanState
        // starts with null tables.
        for (int index = 0; index < this.frame.getScans().size(); ++index) {
            this.inputBuffers.addItem(new BlockTransformer(this.getFrame()));
            HuffmanTable[] scanTables = null;
            if (tableSets != null && tableSets.size() == this.frame.getScans().size()) {
                scanTables = tableSets.getItem(index);
            }
            this.scanStates.addItem(new ScanState(scanTables));
        }
    }

    /**
     * Returns false only for colour types 0 and 1 (or 4 with JFIF) with compression 0 at 8 bits;
     * 12 bits, compression 1 and colour types 2 to 4 return true. Unlike initialize it returns
     * false instead of throwing for an unknown colour or compression type, but it still throws for
     * other bit depths under compression 0.
     */
    public static boolean isExtendedFormat(JpegOptions frameInfo) {
        boolean result = false;
        switch (frameInfo.getColorType() == 4 && frameInfo.getJfif() != null ? 1 : frameInfo.getColorType()) {
            case 0:
            case 1: {
                switch (frameInfo.getCompressionType()) {
                    case 0: {
                        if ((frameInfo.getBitsPerChannel() & 0xFF) == 8) {
                            result = false;
                            break;
                        } else if ((frameInfo.getBitsPerChannel() & 0xFF) == 12) {
                            result = true;
                            break;
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }
                    case 1: {
                        result = true;
                        break;
                    }
                }
                break;
            }
            case 2:
            case 3:
            case 4: {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Disposes each scan's writer and memory stream not already disposed, drops the channel
     * buffers and disposes the frame options. It then clears and nulls the lists before the base
     * class runs. Because it reads frame.getScans(), frame must still be set when it is called.
     */
    @Override
    protected void releaseManagedResources() {
        for (int index = 0; index < this.frame.getScans().size(); ++index) {
            JpegWriter mem = this.outputBuffers.getItem(index);
            if (mem != null && !mem.isDisposed()) {
                mem.dispose();
                mem = null;
            }
            StreamContainer tmp = this.streams.getItem(index);
            if (tmp != null && !tmp.isDisposed()) {
                tmp.dispose();
                tmp = null;
            }
        }
        // Count of channel rows, the first dimension of the buffer array.
        int channelCount = ArrayHelper.getShape(this.getCoefficients(), 1, true).getLength(0);
        for (int index = 0; index < channelCount; index++) {
            this.getCoefficients()[index] = null;
        }
        // These options can be the same object the caller passed in, when that object already was
        // encoder options.
        if (this.frame.getOptions() != null) {
            this.frame.getOptions().dispose();
            this.frame.setOptions((JpegEncoderOptions) null);
        }
        this.outputBuffers.clear();
        this.streams.clear();
        this.components.clear();
        this.scanStates.clear();
        this.blockEncoders.clear();
        this.components = null;
        this.streams = null;
        this.outputBuffers = null;
        this.coefficients = null;
        this.frame = null;
        this.scanStates = null;
        this.blockEncoders = null;
        this.resampler = null;
        super.releaseManagedResources();
    }

    /**
     * Four components numbered 1 to 4; components 2 and 3 carry 1 in their last two arguments,
     * where components 1 and 4 carry 0.
     */
    private static ComponentInfo[] createYcckComponents() {
        return new ComponentInfo[]{new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components numbered from 0 that share every other argument.
     */
    private static ComponentInfo[] createRgbComponents() {
        return new ComponentInfo[]{new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * The first component has 2 in its second and third arguments where the others have 1, and the
     * other two components carry 1 in every later argument.
     */
    private static ComponentInfo[] createYccComponents() {
        return new ComponentInfo[]{new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
                new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1)
        };
    }

    /**
     * One component, used by both grey frame types.
     */
    private static ComponentInfo[] createGrayComponents() {
        return new ComponentInfo[]{new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
    }

    /**
     * Cuts one MCU of the current scan out of the channel window and returns its blocks in MCU
     * order, blocksInMcu entries. For each scan component it copies a region 8*multipleVert lines
     * tall and 8*multipleHorz samples wide at MCU row row and column unit. A 1x1 region becomes
     * one block as it is; larger regions go through the resampler and are split into the
     * component's mcuWidth by mcuHeight blocks. With a 2x2 scan MCU, a 2x2 component yields 4
     * blocks and each 1x1 component yields 1, 6 in all.
     */
    private short[][] extractBlocks(int unit, int row) {
        ScanInfo scanComponents = (ScanInfo) this.frame.getScans().getItem(this.frame.scanIndex);
        int multipleHorz = scanComponents.getMcuWidth();
        int multipleVert = scanComponents.getMcuHeight();
        int pos = this.scanStates.getItem(this.frame.scanIndex).byteOffset;
        int outNum = 0;
        boolean interleaved = scanComponents.componentIndices.length != 1;
        short[][] values = new short[this.frame.getBlocksInMcu()][];
        int blockLineSize = this.frame.getBlocksPerLine() * 8;
        for (int scanComponent = 0; scanComponent < scanComponents.componentIndices.length; scanComponent++) {
            int sampleNum = 0;
            int index = scanComponents.componentIndices[scanComponent];
            ComponentInfo component = this.frame.getFrameHeader().getComponents()[index];
            ComponentResampler resamplerComponent = this.resampler.getComponent(scanComponent);
            if (!interleaved) {
                // A non-interleaved scan sizes the region from the component's own subsampling:
                // frame blocks per component block in each direction.
                multipleHorz = this.frame.getBlocksPerLine() / component.widthInBlocks;
                multipleVert = this.frame.getBlockLines() / component.getHeightInBlocks();
            }
            int blocksHeight = 8 * multipleVert;
            int blocksWidth = 8 * multipleHorz;
            // Absolute sample offset of the MCU minus the window origin pos; each row step spans
            // blocksHeight lines of blockLineSize samples.
            int sourceOffset = row * blocksHeight * blockLineSize + unit * blocksWidth - pos;
            short[] samples = new short[multipleHorz * multipleVert * 64];
            for (int line = 0; line < blocksHeight; line++) {
                System.arraycopy(this.coefficients[index], sourceOffset, samples, sampleNum, blocksWidth);
                sampleNum += blocksWidth;
                sourceOffset += blockLineSize;
            }
            if (multipleHorz == 1 && multipleVert == 1) {
                values[outNum++] = samples;
            } else {
                int lineSize = multipleHorz * 8;
                // The blocks below are read from samples after this call, using the same line
                // stride lineSize.
                resamplerComponent.downsample(samples, lineSize);
                // How many blocks to emit comes from the component's MCU size set in
                // prepareComponents, not from the region size.
                int maxv = component.getMcuHeight() * 8;
                int maxh = component.getMcuWidth() * 8;
                for (int y = 0; y < maxv; y += 8) {
                    for (int x = 0; x < maxh; x += 8) {
                        short[] samp = new short[64];
                        int srcOffset = lineSize * y + x;
                        int dstOffset = 0;
                        for (int line = 0; line < 8; line++) {
                            System.arraycopy(samples, srcOffset, samp, dstOffset, 8);
                            srcOffset += lineSize;
                            dstOffset += 8;
                        }
                        values[outNum++] = samp;
                    }
                }
            }
        }
        return values;
    }

    /**
     * In pass mode 1, rewinds each scan's memory stream and appends it to the writer behind the
     * frame's BitWriter, in scan order, so scan data follows one scan after another.
     */
    private void finishPass() {
        if (this.passMode == 1) {
            JpegWriter input = this.frame.getBitWriter().getWriter();
            for (int i = 0; i < this.frame.getScans().size(); i++) {
                DataStream stream = this.outputBuffers.getItem(i).getStream();
                stream.setPosition(0L);
                StreamHelper.copy(stream, input);
            }
        }
    }

    /**
     * Statistics counterpart of the writing loop in writeScan: it walks the same rows with the
     * same clamping and offset updates, but passes transformed MCUs to gatherStatistics. It
     * prepares the transformer and starts statistics on first use, and returns the optimal tables
     * after the scan's last row, null before that.
     */
    private HuffmanTable[] encodeBlockRow() {
        BlockTransformer buffer = this.inputBuffers.getItem(this.frame.scanIndex);
        EntropyEncoder encoder = this.blockEncoders.getItem(this.frame.scanIndex);
        if (!buffer.isPrepared()) {
            buffer.prepare();
        }
        if (!encoder.isStatisticsStarted()) {
            encoder.beginStatistics();
        }
        ScanInfo scanComponents = this.frame.getCurrentScan();
        ScanState scanState = this.scanStates.getItem(this.frame.scanIndex);
        // Counts 8-line rows exactly as writeScan does, so both loops end on the same row.
        int unitCount = BlockMath.divideCeiling(this.frame.getFrameHeader().getHeight() & 0xFFFF, 8);
        int blocksStep = (scanState.blocksDone + this.blocksPerPass > this.imageHeight) ? (this.imageHeight - scanState.blocksDone) : this.blocksPerPass;
        int rowsStep = (scanState.rowsDone + this.blockRows > unitCount) ? (unitCount - scanState.rowsDone) : this.blockRows;
        boolean interleaved = scanComponents.componentIndices.length > 1;
        // Same rule as in writeScan: a vertically subsampled single component is walked in MCU
        // rows.
        if (!interleaved && this.frame.getFrameHeader().isMultiComponent()) {
            ComponentInfo comp = this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]];
            int widthRatio = this.frame.getBlocksPerLine() / comp.widthInBlocks;
            if (this.frame.getBlockLines() / comp.getHeightInBlocks() > 1) {
                interleaved = true;
            }
        }
        int end;
        int current = interleaved ? scanState.blocksDone : scanState.rowsDone;
        if (interleaved) {
            end = current + blocksStep;
        } else {
            end = current + rowsStep;
        }
        for (int line = current; line < end; line++) {
            for (int unit = 0; unit < this.frame.getFrameHeader().getMcusPerLine(); unit++) {
                encoder.gatherStatistics(buffer.transform(this.extractBlocks(unit, line)));
            }
        }
        // Advances the same ScanState the writing loop uses; in pass mode 0 only this method moves
        // it.
        scanState.byteOffset += rowsStep * this.getFrame().getBlocksPerLine() * 64;
        scanState.blocksDone += blocksStep;
        scanState.rowsDone += rowsStep;
        if (scanState.rowsDone == unitCount) {
            return encoder.buildOptimalTables();
        }
        return null;
    }

    /**
     * One interleaved scan of all four components.
     */
    private GenericList<ScanInfo> createCmykScans() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        ScanInfo scanA = new ScanInfo();
        scanA.componentIndices = new int[]{0, 1, 2, 3};
        list.addItem(scanA);
        return list;
    }

    /**
     * One interleaved scan of components 0 to 2.
     */
    private GenericList<ScanInfo> createCmykInterleavedScan() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        ScanInfo scanA = new ScanInfo();
        scanA.componentIndices = new int[]{0, 1, 2};
        list.addItem(scanA);
        return list;
    }

    /**
     * Six groups of four single-component scans, one per component in each group, 24 scans in all;
     * within a group every component gets the same ScanInfo values, so all components run through
     * the same sequence.
     */
    private GenericList<ScanInfo> createYcckProgressiveScans() {
        int componentIndex;
        int lastComponentIndex;
        ScanInfo scanB;
        ScanInfo scanA;
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        for (componentIndex = 0; componentIndex < 4; ++componentIndex) {
            scanA = new ScanInfo((byte) 0, (byte) 0, 0, 1, 1);
            scanA.componentIndices = new int[]{componentIndex};
            list.addItem(scanA);
        }
        for (componentIndex = 0; componentIndex < 4; ++componentIndex) {
            scanB = new ScanInfo((byte) 1, (byte) 5, 0, 2, 1);
            scanB.componentIndices = new int[]{componentIndex};
            list.addItem(scanB);
        }
        for (componentIndex = 0; componentIndex < 4; ++componentIndex) {
            scanB = new ScanInfo((byte) 6, (byte) 63, 0, 2, 1);
            scanB.componentIndices = new int[]{componentIndex};
            list.addItem(scanB);
        }
        for (componentIndex = 0; componentIndex < 4; ++componentIndex) {
            scanB = new ScanInfo((byte) 1, (byte) 63, 2, 1, 1);
            scanB.componentIndices = new int[]{componentIndex};
            list.addItem(scanB);
        }
        for (componentIndex = 0; componentIndex < 4; ++componentIndex) {
            scanB = new ScanInfo((byte) 0, (byte) 0, 1, 0, 1);
            scanB.componentIndices = new int[]{componentIndex};
            list.addItem(scanB);
        }
        for (lastComponentIndex = 0; lastComponentIndex < 4; ++lastComponentIndex) {
            scanB = new ScanInfo((byte) 1, (byte) 63, 1, 0, 1);
            scanB.componentIndices = new int[]{lastComponentIndex};
            list.addItem(scanB);
        }
        return list;
    }

    /**
     * Same six-group layout over three components, 18 scans.
     */
    private GenericList<ScanInfo> createYcckInterleavedScans() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        for (int index = 0; index < 3; ++index) {
            ScanInfo scanA = new ScanInfo((byte) 0, (byte) 0, 0, 1, 1);
            scanA.componentIndices = new int[]{index};
            list.addItem(scanA);
        }
        for (int index = 0; index < 3; ++index) {
            ScanInfo scanB = new ScanInfo((byte) 1, (byte) 5, 0, 2, 1);
            scanB.componentIndices = new int[]{index};
            list.addItem(scanB);
        }
        for (int index = 0; index < 3; ++index) {
            ScanInfo scanB = new ScanInfo((byte) 6, (byte) 63, 0, 2, 1);
            scanB.componentIndices = new int[]{index};
            list.addItem(scanB);
        }
        for (int index = 0; index < 3; ++index) {
            ScanInfo scanB = new ScanInfo((byte) 1, (byte) 63, 2, 1, 1);
            scanB.componentIndices = new int[]{index};
            list.addItem(scanB);
        }
        for (int index = 0; index < 3; ++index) {
            ScanInfo scanB = new ScanInfo((byte) 0, (byte) 0, 1, 0, 1);
            scanB.componentIndices = new int[]{index};
            list.addItem(scanB);
        }
        for (int index = 0; index < 3; ++index) {
            ScanInfo scanB = new ScanInfo((byte) 1, (byte) 63, 1, 0, 1);
            scanB.componentIndices = new int[]{index};
            list.addItem(scanB);
        }
        return list;
    }

    /**
     * Resets both dictionaries and adds only quantization table 0, built from the standard
     * luminance table at the configured quality.
     */
    private void setupCmykTables() {
        this.getFrame().setQuantTables(new GenericDictionary<>());
        this.getFrame().setHuffmanTables(new GenericDictionary<>());
        this.getFrame().getQuantTables().addEntry((byte) 0, QuantizationTable.create((byte) 0, StandardTables.luminanceQuantTable, this.imageInfo.getQuality(), true).build());
    }

    /**
     * Adds the four standard tables under keys 0 and 1 (DC) and 16 and 17 (AC).
     */
    private void setupHuffmanTables() {
        this.getFrame().getHuffmanTables().addEntry((byte) 0, new HuffmanTable((byte) 0, (byte) 0, StandardTables.dcLuminanceBits, StandardTables.dcLuminanceValues));
        this.getFrame().getHuffmanTables().addEntry((byte) 1, new HuffmanTable((byte) 1, (byte) 0, StandardTables.dcChrominanceBits, StandardTables.dcChrominanceValues));
        this.getFrame().getHuffmanTables().addEntry((byte) 16, new HuffmanTable((byte) 0, (byte) 1, StandardTables.acLuminanceBits, StandardTables.acLuminanceValues));
        this.getFrame().getHuffmanTables().addEntry((byte) 17, new HuffmanTable((byte) 1, (byte) 1, StandardTables.acChrominanceBits, StandardTables.acChrominanceValues));
    }

    /**
     * One interleaved scan of all three components.
     */
    private GenericList<ScanInfo> createRgbScan() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        ScanInfo scanA = new ScanInfo();
        scanA.componentIndices = new int[]{0, 1, 2};
        list.addItem(scanA);
        return list;
    }

    /**
     * Resets both dictionaries and adds tables 0 and 1 from YcckQuantTables at the configured
     * quality.
     */
    private void setupYcckTables() {
        this.getFrame().setQuantTables(new GenericDictionary<>());
        this.getFrame().setHuffmanTables(new GenericDictionary<>());
        this.getFrame().getQuantTables().addEntry((byte) 0, QuantizationTable.create((byte) 0, YcckQuantTables.primaryTable, this.imageInfo.getQuality(), true).build());
        this.getFrame().getQuantTables().addEntry((byte) 1, QuantizationTable.create((byte) 1, YcckQuantTables.secondaryTable, this.imageInfo.getQuality(), true).build());
    }

    /**
     * Resets both dictionaries and adds tables 0 and 1 from CmykQuantTables at the configured
     * quality.
     */
    private void setupYccTables() {
        this.getFrame().setQuantTables(new GenericDictionary<>());
        this.getFrame().setHuffmanTables(new GenericDictionary<>());
        this.getFrame().getQuantTables().addEntry((byte) 0, QuantizationTable.create((byte) 0, CmykQuantTables.primaryTable, this.imageInfo.getQuality(), true).build());
        this.getFrame().getQuantTables().addEntry((byte) 1, QuantizationTable.create((byte) 1, CmykQuantTables.secondaryTable, this.imageInfo.getQuality(), true).build());
    }

    /**
     * One scan of component 0.
     */
    private GenericList<ScanInfo> createSingleComponentScan() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        ScanInfo scanA = new ScanInfo();
        scanA.componentIndices = new int[]{0};
        list.addItem(scanA);
        return list;
    }

    /**
     * Six scans of component 0, with the same per-group values the multi-component progressive
     * lists use.
     */
    private GenericList<ScanInfo> createGrayProgressiveScans() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>();
        list.addItem(new ScanInfo((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        list.addItem(new ScanInfo((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        list.addItem(new ScanInfo((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        list.addItem(new ScanInfo((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return list;
    }

    /**
     * Resets both dictionaries and builds tables 0 and 1 from the standard luminance and
     * chrominance tables at the configured quality; baseline is true for sequential and false for
     * progressive frames.
     */
    private void setupQuantTables(boolean baseline) {
        this.getFrame().setQuantTables(new GenericDictionary<>());
        this.getFrame().setHuffmanTables(new GenericDictionary<>());
        this.getFrame().getQuantTables().addEntry((byte) 0, QuantizationTable.create((byte) 0, StandardTables.luminanceQuantTable, this.imageInfo.getQuality(), baseline).build());
        this.getFrame().getQuantTables().addEntry((byte) 1, QuantizationTable.create((byte) 1, StandardTables.chrominanceQuantTable, this.imageInfo.getQuality(), baseline).build());
    }

    /**
     * Ten scans: two cover all three components together and the rest take one component each,
     * matching the capacity hint of 10.
     */
    private GenericList<ScanInfo> createYccProgressiveScans() {
        GenericList<ScanInfo> list = new GenericList<ScanInfo>(10);
        list.addItem(new ScanInfo((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        list.addItem(new ScanInfo((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        list.addItem(new ScanInfo((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        list.addItem(new ScanInfo((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        list.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return list;
    }

    /**
     * Sets the frame's MCU layout for the current scan and rebuilds the resampler, then does the
     * work of the active pass. In pass mode 0 with twelveBit it gathers one band of statistics. In
     * pass mode 1 it registers this scan's tables and writes each unwritten table into this scan's
     * bit writer.
     */
    private void prepareComponents() {
        ScanInfo scanComponents = (ScanInfo) this.frame.getScans().getItem(this.frame.scanIndex);
        ScanState scanState = this.scanStates.getItem(this.frame.scanIndex);
        // A single-component scan is non-interleaved: one block per MCU, and as many MCUs as the
        // component has blocks.
        if (scanComponents.componentIndices.length == 1) {
            ComponentInfo component = this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]];
            this.frame.getFrameHeader().setMcusPerLine(component.widthInBlocks);
            this.frame.setMcuRows(component.getHeightInBlocks());
            this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]].setMcuWidth(1);
            this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]].setMcuHeight(1);
            this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]].setMcuBlocks(1);
            this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]].setScaledVerticalSampling(component.getVerticalSampling() & 0xFF);
            this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]].setLastColumnWidth(1);
            this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[0]].setLastRowHeight(1);
            scanComponents.setMcuMembership(new int[1]);
            scanComponents.getMcuMembership()[0] = scanComponents.componentIndices[0];
            this.frame.setBlocksInMcu(1);
            scanComponents.setMcuWidth(1);
            scanComponents.setMcuHeight(1);
        } else {
            // Interleaved: the MCU grid comes from the frame size and maximum sampling; width 100
            // with maximum 2 gives 7 MCUs per line.
            this.frame.getFrameHeader().setMcusPerLine(BlockMath.divideCeiling(this.frame.getFrameHeader().getWidth() & 0xFFFF, this.frame.getFrameHeader().getMaxHorizontalSampling() * 8));
            this.frame.setMcuRows(BlockMath.divideCeiling(this.frame.getFrameHeader().getHeight() & 0xFFFF, this.frame.getFrameHeader().getMaxVerticalSampling() * 8));
            this.frame.setBlocksInMcu(0);
            scanComponents.setMcuWidth(0);
            scanComponents.setMcuHeight(0);
            for (int componentNum = 0; componentNum < scanComponents.componentIndices.length; componentNum++) {
                ComponentInfo component = this.frame.getFrameHeader().getComponents()[scanComponents.componentIndices[componentNum]];
                component.setMcuWidth(component.getHorizontalSampling() & 0xFF);
                component.setMcuHeight(component.getVerticalSampling() & 0xFF);
                scanComponents.setMcuWidth(IntMath.max(scanComponents.getMcuWidth(), component.getHorizontalSampling() & 0xFF));
                scanComponents.setMcuHeight(IntMath.max(scanComponents.getMcuHeight(), component.getVerticalSampling() & 0xFF));
                component.setMcuBlocks(component.getMcuHeight() * component.getMcuWidth());
                component.widthInBlocks = BlockMath.divideCeiling((this.frame.getFrameHeader().getWidth() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), this.frame.getFrameHeader().getMaxHorizontalSampling() * 8);
                component.setHeightInBlocks(BlockMath.divideCeiling((this.frame.getFrameHeader().getHeight() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), this.frame.getFrameHeader().getMaxVerticalSampling() * 8));
                // Blocks in the last, partial MCU column; a remainder of 0 means a full MCU.
                // Example: 13 blocks with MCU width 2 leaves 1.
                int lastColumnWidth = component.widthInBlocks % component.getMcuWidth();
                if (lastColumnWidth == 0) {
                    lastColumnWidth = component.getMcuWidth();
                }
                component.setLastColumnWidth(lastColumnWidth);
                int lastRowHeight = component.getHeightInBlocks() % component.getMcuHeight();
                if (lastRowHeight == 0) {
                    lastRowHeight = component.getMcuHeight();
                }
                component.setLastRowHeight(lastRowHeight);
                // Each component adds mcuBlocks consecutive entries to the membership list, for
                // example 4 of component 0, then 1 each of components 1 and 2.
                int blocksLeft = component.getMcuBlocks();
                while (blocksLeft-- > 0) {
                    int blockCount = this.frame.getBlocksInMcu();
                    this.frame.setBlocksInMcu(blockCount + 1);
                    scanComponents.getMcuMembership()[blockCount] = scanComponents.componentIndices[componentNum];
                }
            }
        }
        // Built after the geometry above, since extractBlocks reads it for this scan.
        this.resampler = new Resampler(this.frame.getCurrentScan().componentIndices, this.frame.getFrameHeader());
        if (this.twelveBit && this.passMode == 0) {
            // Overwritten on every band, so it stays null until the scan's last band yields
            // optimal tables; tables given through tableSets are replaced in this mode.
            scanState.huffmanTables = this.encodeBlockRow();
        }
        if (this.passMode == 1) {
            // Supplied or gathered tables go into the frame dictionary under their key before
            // writing.
            if (this.twelveBit && scanState.huffmanTables != null) {
                for (HuffmanTable table : scanState.huffmanTables) {
                    this.frame.getHuffmanTables().addEntry(table.key, table);
                }
            }
            // Writes each table not yet marked written into the current scan's stream, ahead of
            // the scan header that writeScan writes next.
            Iterator iterator = this.frame.getHuffmanTables().getValues().getIterator();
            try {
                while (iterator.hasNext()) {
                    HuffmanTable tab = (HuffmanTable) iterator.next();
                    if (!tab.isWritten()) {
                        HuffmanTable.write(this.components.getItem(this.getFrame().scanIndex).getWriter(), new HuffmanTable[]{tab});
                    }
                }
            } finally {
                // Disposes the iterator when it supports that, even if writing threw.
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies one 8x8 block from channel unit at pixel column left and line top, row by row.
     * rowOffset is subtracted so absolute lines map into the current window.
     */
    private short[] extractBlock(int unit, int left, int top) {
        short[] block = new short[64];
        int line = top;
        for (int y = 0; y < 8; line++, y++) {
            for (int column = left, x = 0; column < left + 8; ++column, ++x) {
                block[x + y * 8] = this.getCoefficients()[unit][line * this.frame.getBlocksPerLine() * 8 + column - this.rowOffset];
            }
        }
        return block;
    }

    /**
     * Creates, for each scan, a memory stream starting empty, a JpegWriter on it and a BitWriter
     * on that writer, appended in matching order to streams, outputBuffers and components.
     */
    private void initBuffers(int numComponents) {
        for (int i = 0; i < numComponents; i++) {
            StreamContainer memStream = StreamFactory.createMemoryStream(0L);
            this.streams.addItem(memStream);
            JpegWriter outputByteBuffer = new JpegWriter(memStream.getStream());
            this.outputBuffers.addItem(outputByteBuffer);
            BitWriter component = new BitWriter(outputByteBuffer);
            this.components.addItem(component);
        }
    }

    /**
     * Progress shared by the statistics and writing loops of one scan: blocksDone counts MCU rows,
     * rowsDone 8-line block rows and byteOffset the window origin in elements, while huffmanTables
     * holds the supplied or gathered tables.
     */
    static class ScanState {
        public int blocksDone;
        public int rowsDone;
        public int byteOffset;
        public HuffmanTable[] huffmanTables;

        public ScanState(HuffmanTable[] huffmanTables) {
            this.huffmanTables = huffmanTables;
        }
    }
}
