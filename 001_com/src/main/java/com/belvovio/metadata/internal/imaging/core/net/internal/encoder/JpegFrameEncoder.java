/*
 * Encodes one tile of component sample planes as JPEG scan data. Construction runs configure,
 * which picks quantisation tables, an entropy encoder, a frame header and a list of scans from the
 * colour and compression types, and then derives the block geometry from the tile size. The
 * constructor then allocates one sample plane per component, which callers fill through getBlocks.
 * writeScans walks the scan list in order: prepareScan sets each scan's geometry, quantiser and
 * Huffman tables, and every MCU is gathered from the planes, quantised, transformed and
 * entropy-coded. All steps share state through the FrameContext, including the index of the
 * current scan.
 */
package com.belvovio.metadata.internal.imaging.core.net.internal.encoder;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.imaging.core.net.internal.options.EncodeOptions;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.EncoderContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.FrameContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.MarkerSegment;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.McuBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.QuantTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.imaging.core.net.internal.support.BlockMath;
import com.belvovio.metadata.internal.imaging.core.net.internal.support.CmykQuantTables;
import com.belvovio.metadata.internal.imaging.core.net.internal.support.JpegConstants;
import com.belvovio.metadata.internal.imaging.core.net.internal.support.StandardTables;
import com.belvovio.metadata.internal.imaging.core.net.internal.support.YccQuantTables;
import com.belvovio.metadata.internal.imaging.core.net.internal.transform.BlockTransformer;
import com.belvovio.metadata.internal.imaging.core.net.internal.quantization.Quantizer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.jpeg.codec2.HuffmanEncoder;
import com.belvovio.metadata.internal.jpeg.codec2.HuffmanEncoderBase;
import com.belvovio.metadata.internal.jpeg.codec2.ProgressiveEncoder;
import com.belvovio.metadata.internal.imaging.core.net.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.core.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.core.net.system.exceptions.OutOfMemoryException;

public class JpegFrameEncoder {
    /**
     * Kept by configure; every quantisation table setup reads the quality from it.
     */
    private EncodeOptions options;
    /**
     * Shared frame state: header, scan list, current scan index, table maps and block geometry.
     * Each configure call replaces it with a new context.
     */
    private FrameContext context;
    /**
     * Transforms each built MCU; it is reset before every pass over a scan so a previous pass
     * leaves no state behind.
     */
    private BlockTransformer blockTransformer;
    /**
     * Rebuilt by prepareScan for every scan from that scan's components; both block builders pick
     * a per-component quantiser from it by the component's last code.
     */
    private Quantizer quantizer;
    /**
     * A HuffmanEncoder or a ProgressiveEncoder, chosen by compression type in configure.
     * writeScans drives initialize, encode and flush on it, while computeHuffmanTables uses its
     * statistics calls.
     */
    private HuffmanEncoderBase entropyEncoder;
    /**
     * MCU rows of an interleaved scan: the tile height over the maximum vertical factor times
     * BLOCK_SIZE, rounded up.
     */
    private int mcuRows;
    /**
     * When true, prepareScan runs a statistics pass for each scan and replaces the Huffman tables
     * with computed ones. configure sets it in every branch that leaves the Huffman table map
     * empty.
     */
    private boolean progressive;
    /**
     * One sample plane per component, stored row by row with passes × BLOCK_SIZE samples per row,
     * so sample (x, y) sits at y × passes × BLOCK_SIZE + x.
     */
    private short[][] componentBlocks;
    /**
     * configure reads the tile width and height from this buffer.
     */
    private ByteSink workBuffer = new ByteSink();

    public FrameContext getContext() {
        return context;
    }

    public void setContext(FrameContext value) {
        context = value;
    }

    /**
     * Callers fill these planes before writeScans, using the layout described for componentBlocks.
     */
    public short[][] getBlocks() {
        return componentBlocks;
    }

    public void setBlocks(short[][] value) {
        componentBlocks = value;
    }

    public ByteSink getWorkBuffer() {
        return workBuffer;
    }

    /**
     * Attaches the given sink to this encoder's work buffer, which is the same call the
     * constructor makes with its own sink.
     */
    public void shareBuffer(ByteSink sink) {
        sink.attachTo(this.workBuffer);
    }

    /**
     * Forks the given sink for this encoder and runs the full setup of the other constructor. It
     * then sets the tile set to a marker segment built from the encoder context; prepareScan
     * writes unwritten Huffman tables to that segment's sink.
     */
    public JpegFrameEncoder(ByteSink byteSink, EncodeOptions options,
                            EncoderContext context, ColorFormat colors) {
        this(byteSink.fork(), options, colors);
        this.context.setTileSet(new MarkerSegment(context));
    }

    public JpegFrameEncoder(ByteSink byteSink, EncodeOptions options, ColorFormat colors) {
        // The attach comes first because configure reads the tile width and height from
        // workBuffer.
        byteSink.attachTo(this.workBuffer);
        this.configure(options);
        // Planes are allocated only after configure, since their size comes from the column count
        // and passes it computes. For a tile padded to 112 × 112 with BLOCK_SIZE 8 and BLOCK_AREA
        // 64, each plane holds 14 × 14 × 64 = 12544 samples.
        this.setBlocks(new short[colors.getComponentCount()][]);
        try {
            for (int i = 0; i < colors.getComponentCount(); i++) {
                this.getBlocks()[i] = new short[this.getContext().getColumnCount()
                        * this.getContext().getPasses() * JpegConstants.BLOCK_AREA];
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError from any plane allocation is rethrown as the library's
            // OutOfMemoryException, with the error kept as its cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", e);
        }
    }

    /**
     * Writes every scan in list order, one MCU at a time, and then calls finishEncoding. The
     * planes must be filled first. In progressive configurations prepareScan has already run each
     * scan once to gather statistics, so every MCU of such a scan is built twice.
     */
    public void writeScans(EncoderContext encoderContext) {
        // Starts at the first scan. currentIndex is also what prepareScan and both block builders
        // read to find the scan they work on.
        this.context.currentIndex = 0;
        while (this.context.currentIndex < this.context.getFrames().size()) {
            // prepareScan must run first: it sets the sample width, block counts and quantiser
            // that the loops below rely on, and it may run computeHuffmanTables.
            this.prepareScan();
            // This reset comes after prepareScan so that state left by a statistics pass in
            // computeHuffmanTables does not carry into the coded pass.
            this.blockTransformer.reset();
            this.entropyEncoder.initialize();
            // More than one component index marks an interleaved scan, whose MCU holds blocks from
            // several components.
            boolean interleaved = this.context.getCurrentFrame().componentIndices.length != 1;
            ScanComponent.writeScanHeader(encoderContext, this.context.getHeader(),
                    this.context.getFrames().get_Item(this.context.currentIndex));
            // Interleaved scans step over MCU rows. A single-component scan steps over block rows
            // of the tile height scaled by its vertical factor instead, for example ceil(100 / 8)
            // = 13 rows for a full-resolution component of a 100-pixel tile with a block size of 8.
            int limit = interleaved ? this.mcuRows :
                    BlockMath.divideCeil((this.context.getHeader().getTileHeight() & 0xffff)
                            * (this.context.getHeader().getComponents()[this.context.getCurrentFrame().componentIndices[0]].getPackedLowNibble() & 0xff),
                            this.context.getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE);
            for (int row = 0; row < limit; row++) {
                // Columns run up to the sample width that prepareScan set for this scan: MCU
                // columns for an interleaved scan, and the component's block columns otherwise.
                for (int column = 0; column < this.context.getHeader().getSampleWidth(); column++) {
                    McuBlock mcu = interleaved ? buildInterleavedBlock(column, row) :
                            buildSingleBlock(column, row);
                    // Each MCU is transformed and handed to the entropy encoder in raster order,
                    // left to right and then down.
                    CoefficientBlock[] transformed = this.blockTransformer.transform(mcu);
                    this.entropyEncoder.encode(transformed);
                }
            }
            // Flushes once per scan, after its last MCU and before the index moves on to the next
            // scan.
            this.entropyEncoder.flush();
            this.context.currentIndex++;
        }
        this.finishEncoding();
    }

    /**
     * Creates a fresh frame context and derives everything else from options, so a repeated call
     * drops the previous context and tables. Any other colour or compression type throws
     * ArgumentOutOfRangeException.
     */
    public void configure(EncodeOptions options) {
        this.options = options;
        this.setContext(new FrameContext());
        context.setFormat(this.options);
        // The transformer is built on the new context, so it must be created after setContext.
        blockTransformer = new BlockTransformer(this.getContext());

        switch (options.getColorType()) {
            // Colour type 0 has one component, one scan and the standard baseline Huffman tables.
            // Compression type 1 throws NotImplementedException.
            case 0:
                setupDefaultQuantTables();
                progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(this.getContext());
                        // 0xC0 and 0xC2 are the JPEG start-of-frame markers for baseline and
                        // progressive DCT.
                        context.setHeader(new ScanHeader((byte) 0xC0, new ComponentInfo[1]));
                        progressive = false;
                        this.context.getHeader().getComponents()[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        context.setFrames(new List<ScanComponent>());
                        context.getFrames().addItem(new ScanComponent());
                        this.context.getFrames().get_Item(0).componentIndices = new int[]{0};
                        setupBaselineHuffmanTables();
                        break;
                    case 1:
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Colour type 1 uses the three components of createYccComponents. Baseline writes one
            // interleaved scan with the standard tables; progressive writes the ten scans of
            // createScanTable with computed tables.
            case 1:
                setupDefaultQuantTables();
                progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        //Huffman baseline
                        entropyEncoder = new HuffmanEncoder(this.getContext());
                        context.setHeader(new ScanHeader((byte) 0xC0, createYccComponents()));
                        progressive = false;
                        context.setFrames(createAllComponentsScan());
                        setupBaselineHuffmanTables();
                        break;
                    case 1:
                        // Progressive
                        entropyEncoder = new ProgressiveEncoder(this.getContext());
                        context.setHeader(new ScanHeader((byte) 0xC2, createYccComponents()));
                        // createScanTable returns an array, which is wrapped here as a List.
                        context.setFrames(new List<ScanComponent>(SystemArray.asGenericList(createScanTable())));
                        progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Colour type 2 uses four components and never installs the standard Huffman tables.
            // progressive is therefore true even for baseline output, so prepareScan computes the
            // tables for each scan. Baseline writes one scan per component; progressive writes 24
            // scans.
            case 2:
                setupYccTables();
                progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(this.getContext());
                        context.setHeader(new ScanHeader((byte) 0xC0, createCmykComponents()));
                        this.context.setFrames(createPerComponentScans());
                        break;
                    case 1:
                        entropyEncoder = new ProgressiveEncoder(context);
                        context.setHeader(new ScanHeader((byte) 0xC2, createCmykComponents()));
                        context.setFrames(createProgressiveScans4());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Colour type 3 follows type 2 but uses the CMYK quantisation tables. It requires both
            // ICC profiles, and a null profile throws ArgumentException before anything is set up.
            case 3:
                if (this.options.getIccProfile() != null && this.options.getIccProfileSecond() != null) {
                    setupCmykTables();
                    progressive = true;
                    switch (this.options.getCompressionType()) {
                        case 0:
                            entropyEncoder = new HuffmanEncoder(this.getContext());
                            context.setHeader(new ScanHeader((byte) 0xC0, createCmykComponents()));
                            context.setFrames(createPerComponentScans());
                            break;
                        case 1:
                            entropyEncoder = new ProgressiveEncoder(context);
                            context.setHeader(new ScanHeader((byte) 0xC2, createCmykComponents()));
                            context.setFrames(createProgressiveScans4());
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                } else {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
                break;
            // Colour type 4 uses the three components of createRgbComponents and a single
            // quantisation table. Baseline writes one interleaved scan and progressive writes 18
            // single-component scans, both with computed Huffman tables.
            case 4:
                setupGrayQuantTable();
                progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        entropyEncoder = new HuffmanEncoder(context);
                        context.setHeader(new ScanHeader((byte) 0xC0, createRgbComponents()));
                        context.setFrames(createInterleavedScan());
                        break;
                    case 1:
                        entropyEncoder = new ProgressiveEncoder(context);
                        context.setHeader(new ScanHeader((byte) 0xC2, createRgbComponents()));
                        context.setFrames(createProgressiveScans3());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }
        // Width and height are masked to 16 bits, matching the mask applied wherever the header's
        // tile size is read.
        this.context.getHeader().setTileWidth(this.getWorkBuffer().getWidth() & 0xffff);
        this.context.getHeader().setTileHeight(this.getWorkBuffer().getHeight() & 0xffff);
        // This loop leaves the largest packedHigh of all components in the spectral start field
        // and the largest low nibble in the sample height field. The rest of the class uses these
        // two values as the maximum horizontal and vertical factors.
        for (ComponentInfo scanComponent : this.context.getHeader().getComponents()) {
            this.context.getHeader().setSpectralStart(MathUtils.max(this.context.getHeader().getSpectralStart(),
                    scanComponent.getPackedHigh() & 0xff));
            this.context.getHeader().setSampleHeight(MathUtils.max(this.context.getHeader().getSampleHeight(),
                    scanComponent.getPackedLowNibble() & 0xff));
        }
        // For example, a tile height of 100 with a maximum vertical factor of 2 gives ceil(100 /
        // 16) = 7 MCU rows.
        this.mcuRows = BlockMath.divideCeil(this.context.getHeader().getTileHeight() & 0xffff,
                this.context.getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE);
        int paddedHeight = BlockMath.roundUp(this.context.getHeader().getTileHeight() & 0xffff,
                this.context.getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE);
        int paddedWidth = BlockMath.roundUp(this.context.getHeader().getTileWidth() & 0xffff,
                this.context.getHeader().getSpectralStart() * JpegConstants.BLOCK_SIZE);
        // columnCount is the padded height in blocks and passes is the padded width in blocks; a
        // 100-pixel height padded to 112 gives 14. Together they size each plane and set its row
        // stride.
        this.context.setColumnCount(BlockMath.divideCeil(paddedHeight, JpegConstants.BLOCK_SIZE));
        this.context.setPasses(BlockMath.divideCeil(paddedWidth, JpegConstants.BLOCK_SIZE));
    }

    /**
     * Four components whose first bytes run from 1 to 4. The second and third have 1 in their last
     * two bytes where the first and fourth have 0, and all other bytes are equal.
     */
    private static ComponentInfo[] createCmykComponents() {
        return new ComponentInfo[]{
                new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components whose first bytes are 0, 1 and 2 and whose other bytes are all identical.
     */
    private static ComponentInfo[] createRgbComponents() {
        return new ComponentInfo[]{
                new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)
        };
    }

    /**
     * Three components whose first bytes run from 1 to 3. The first has 2 and 2 in its second and
     * third bytes and zeros after them, while the other two have 1 in each of those places.
     */
    private static ComponentInfo[] createYccComponents() {
        return new ComponentInfo[]{
                new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0),
                new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
                new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1)
        };
    }

    /**
     * Builds one MCU of an interleaved scan at the given MCU column and row. Sample rows are
     * copied into a scratch buffer per component. Each buffer is then turned into a 2-D array,
     * quantised and cut into BLOCK_SIZE × BLOCK_SIZE blocks. blockIndex keeps counting across
     * components, so the MCU lists every block of the first component before those of the next.
     */
    private McuBlock buildInterleavedBlock(int column, int row) {
        final ScanComponent scan = this.context.getFrames().get_Item(this.context.currentIndex);
        // Indexed by component index, so the indices must stay below MAX_COMPONENTS. Each
        // component of the scan gets rows × columns blocks of scratch space.
        short[][] buffers = new short[JpegConstants.MAX_COMPONENTS][];
        int offset = 0;
        // The MCU is sized by the block count that prepareScan accumulated in bitDepth, for
        // example 6 for factors 2×2, 1×1 and 1×1.
        McuBlock mcu = new McuBlock(this.context.getBitDepth());
        int componentIndex;
        for (int i = 0; i < scan.componentIndices.length; i++) {
            componentIndex = scan.componentIndices[i];
            if (buffers[componentIndex] == null) {
                buffers[componentIndex] = new short[scan.getRows() * scan.getColumns() * JpegConstants.BLOCK_AREA];
            }
        }
        // Copies the MCU's sample rows. With rows = 2 and BLOCK_SIZE 8, MCU row 3 covers sample
        // rows 48 to 63.
        for (int y = row * JpegConstants.BLOCK_SIZE * scan.getRows();
             y < (row + 1) * JpegConstants.BLOCK_SIZE * scan.getRows(); y++) {
            for (int i = 0; i < scan.componentIndices.length; i++) {
                componentIndex = scan.componentIndices[i];
                // The source offset is the sample row times the row stride passes × BLOCK_SIZE,
                // plus the MCU's first sample column, column × columns × BLOCK_SIZE. Each copy
                // takes BLOCK_SIZE × columns samples, and every component reads the same full-size
                // area.
                System.arraycopy(this.componentBlocks[componentIndex], (y * this.context.getPasses()
                                + column * scan.getColumns()) * JpegConstants.BLOCK_SIZE, buffers[scan.componentIndices[i]],
                        offset, JpegConstants.BLOCK_SIZE * scan.getColumns());
            }
            // offset advances once per sample row, after all components, because every buffer
            // receives the same number of rows.
            offset += JpegConstants.BLOCK_SIZE * scan.getColumns();
        }

        int blockIndex = 0;
        for (int i = 0; i < scan.componentIndices.length; i++) {
            componentIndex = scan.componentIndices[i];
            ComponentInfo component = this.context.getHeader().getComponents()[scan.componentIndices[i]];
            short[][] transposedBlock = new short[scan.getRows() * JpegConstants.BLOCK_SIZE][];
            for (int row1 = 0; row1 < scan.getRows() * JpegConstants.BLOCK_SIZE; row1++) {
                transposedBlock[row1] = new short[scan.getColumns() * JpegConstants.BLOCK_SIZE];
                System.arraycopy(buffers[componentIndex & 0xff], row1 * scan.getRows() * JpegConstants.BLOCK_SIZE,
                        transposedBlock[row1], 0, scan.getColumns() * JpegConstants.BLOCK_SIZE);
            }
            // The quantiser is chosen by the component's last code, matching buildSingleBlock.
            short[][] quantized = this.quantizer.forComponent(component.getLastCode() & 0xff).quantize(transposedBlock);
            // v runs over the component's width field and h over its height field, both set by
            // prepareScan. Each pair yields one block, taken from row v × BLOCK_SIZE and column h
            // × BLOCK_SIZE onward of the quantised area.
            for (int v = 0; v < component.getWidth(); v++) {
                for (int h = 0; h < component.getHeight(); h++) {
                    mcu.getBlocks()[blockIndex] = new CoefficientBlock();
                    int k = 0;
                    // The block is copied row by row into a flat array of coefficients.
                    for (int i1 = 0; i1 < JpegConstants.BLOCK_SIZE; i1++) {
                        for (int j = 0; j < JpegConstants.BLOCK_SIZE; j++) {
                            mcu.getBlocks()[blockIndex].getCoefficients()[k] = quantized[v * JpegConstants.BLOCK_SIZE + i1][h * JpegConstants.BLOCK_SIZE + j];
                            k++;
                        }
                    }
                    blockIndex++;
                }
            }
        }
        return mcu;
    }

    /**
     * Copies one block (BLOCK_SIZE rows of BLOCK_SIZE samples) from a single component's plane
     * into a one-block MCU. A subsampled component reads the larger area its block covers and
     * reduces it through the component's quantiser.
     */
    private McuBlock buildSingleBlock(int column, int row) {
        int componentIndex = this.context.getFrames().get_Item(this.context.currentIndex).componentIndices[0];
        ComponentInfo component = this.context.getHeader().getComponents()[componentIndex];
        // Each scale is the maximum factor over this component's factor: 2 / 1 = 2 for a half-rate
        // component and 1 at full rate. A factor of 0 would throw ArithmeticException.
        int scaleX = this.context.getHeader().getSpectralStart() / (component.getPackedHigh() & 0xff);
        int scaleY = this.context.getHeader().getSampleHeight() / (component.getPackedLowNibble() & 0xff);
        // McuBlock(1) holds one block, matching the bitDepth of 1 that prepareScan sets for
        // single-component scans.
        McuBlock mcu = new McuBlock(1);
        short[] sampleBlock = new short[JpegConstants.BLOCK_AREA];
        int offset = 0;
        // Reads BLOCK_SIZE × scaleY rows of BLOCK_SIZE × scaleX samples each, which is 16 × 16 at
        // scale 2.
        short[][] area = new short[JpegConstants.BLOCK_SIZE * scaleY][];
        for (int y = 0; y < JpegConstants.BLOCK_SIZE * scaleY; y++) {
            area[y] = new short[JpegConstants.BLOCK_SIZE * scaleX];
            // The row index is block row × BLOCK_SIZE × scaleY plus y, multiplied by the plane row
            // stride. The column offset is column × scaleX × BLOCK_SIZE.
            System.arraycopy(this.componentBlocks[componentIndex], ((row * JpegConstants.BLOCK_SIZE * scaleY + y) * this.context.getPasses()
                    + column * scaleX) * JpegConstants.BLOCK_SIZE, area[y], 0, JpegConstants.BLOCK_SIZE * scaleX);
        }
        // Only the first BLOCK_SIZE samples of the first BLOCK_SIZE rows of the quantiser's result
        // are copied into the block.
        short[][] samples = this.quantizer.forComponent(component.getLastCode() & 0xff).quantize(area);
        for (int y = 0; y < JpegConstants.BLOCK_SIZE; y++) {
            System.arraycopy(samples[y], 0, sampleBlock, offset, JpegConstants.BLOCK_SIZE);
            offset += JpegConstants.BLOCK_SIZE;
        }
        mcu.getBlocks()[0] = new CoefficientBlock();
        mcu.getBlocks()[0].setCoefficients(sampleBlock);
        return mcu;
    }

    private void finishEncoding() {
    }

    /**
     * Runs the current scan through the same MCU loop as writeScans, but feeds encodeRaw instead
     * of encode, then builds tables from the gathered statistics. The transformer and the
     * statistics are reset first so that earlier scans do not skew the counts. It relies on the
     * geometry and quantiser that prepareScan sets just before calling it.
     */
    private HuffmanTable[] computeHuffmanTables() {
        this.blockTransformer.reset();
        this.entropyEncoder.resetStatistics();
        boolean isInterleaved = this.context.getCurrentFrame().componentIndices.length != 1;
        int limit = isInterleaved ? this.mcuRows :
                BlockMath.divideCeil((this.context.getHeader().getTileHeight() & 0xffff)
                        * (this.context.getHeader().getComponents()[this.context.getCurrentFrame().componentIndices[0]].getPackedLowNibble() & 0xff),
                        this.context.getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE);
        for (int row = 0; row < limit; row++) {
            for (int column = 0; column < this.context.getHeader().getSampleWidth(); column++) {
                McuBlock mcu = isInterleaved ? buildInterleavedBlock(column, row) : buildSingleBlock(column, row);
                CoefficientBlock[] transformed = this.blockTransformer.transform(mcu);
                this.entropyEncoder.encodeRaw(transformed);
            }
        }
        return this.entropyEncoder.createTables();
    }

    /**
     * One single-component scan for each component index from 0 to 3, in order, which fits only
     * the four-component headers.
     */
    private List<ScanComponent> createPerComponentScans() {
        List<ScanComponent> frames = new List<ScanComponent>();
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent();
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        return frames;
    }

    /**
     * A single scan that interleaves components 0, 1 and 2.
     */
    private List<ScanComponent> createInterleavedScan() {
        List<ScanComponent> frames = new List<ScanComponent>();
        ScanComponent scanComponent = new ScanComponent();
        scanComponent.componentIndices = new int[]{0, 1, 2};
        frames.addItem(scanComponent);
        return frames;
    }

    /**
     * 24 single-component scans made from six argument sets. Each set is applied to components 0
     * to 3 before the next set begins, so every component finishes one stage before any component
     * starts the next.
     */
    private List<ScanComponent> createProgressiveScans4() {
        List<ScanComponent> frames = new List<ScanComponent>();
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 0, (byte) 0, 0, 1, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 1, (byte) 5, 0, 2, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 6, (byte) 63, 0, 2, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 1, (byte) 63, 2, 1, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 4; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 1, (byte) 63, 1, 0, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        return frames;
    }

    /**
     * The same six stages as createProgressiveScans4, applied to three components, giving 18
     * scans.
     */
    private List<ScanComponent> createProgressiveScans3() {
        List<ScanComponent> frames = new List<ScanComponent>();
        for (int i = 0; i < 3; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 0, (byte) 0, 0, 1, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 3; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 1, (byte) 5, 0, 2, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 3; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 6, (byte) 63, 0, 2, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 3; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 1, (byte) 63, 2, 1, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 3; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        for (int i = 0; i < 3; i++) {
            ScanComponent scanComponent = new ScanComponent((byte) 1, (byte) 63, 1, 0, 1);
            scanComponent.componentIndices = new int[]{i};
            frames.addItem(scanComponent);
        }
        return frames;
    }

    /**
     * Creates fresh quantisation and Huffman maps and fills only quantisation table 0, from the
     * standard luma table at the configured quality. The Huffman map stays empty until prepareScan
     * computes its tables.
     */
    private void setupGrayQuantTable() {
        this.getContext().setZoneMap(new Dictionary<Byte, QuantTable>());
        this.getContext().setTableMap(new Dictionary<Byte, HuffmanTable>());
        this.getContext().getZoneMap().set_Item((byte) 0,
                QuantTable.create((byte) 0, StandardTables.lumaQuant,
                        options.getQuality(), true));
    }

    /**
     * Installs the four standard tables under keys whose high nibble equals the second constructor
     * byte and whose low nibble equals the first, so bytes 1 and 1 give 0x11. It needs the table
     * map that a quantisation setup method creates.
     */
    private void setupBaselineHuffmanTables() {
        this.getContext().getTableMap().set_Item((byte) 0,
                new HuffmanTable((byte) 0, (byte) 0, StandardTables.dcLumaBits,
                        StandardTables.dcLumaValues));
        this.getContext().getTableMap().set_Item((byte) 1,
                new HuffmanTable((byte) 1, (byte) 0, StandardTables.dcChromaBits,
                        StandardTables.dcChromaValues));
        this.getContext().getTableMap().set_Item((byte) 0x10,
                new HuffmanTable((byte) 0, (byte) 1, StandardTables.acLumaBits,
                        StandardTables.acLumaValues));
        this.getContext().getTableMap().set_Item((byte) 0x11,
                new HuffmanTable((byte) 1, (byte) 1, StandardTables.acChromaBits,
                        StandardTables.acChromaValues));
    }

    /**
     * A single scan over components 0, 1 and 2, used for baseline colour type 1.
     */
    private List<ScanComponent> createAllComponentsScan() {
        List<ScanComponent> frames = new List<ScanComponent>();
        ScanComponent scanComponent = new ScanComponent();
        scanComponent.componentIndices = new int[]{0, 1, 2};
        frames.addItem(scanComponent);
        return frames;
    }

    /**
     * Fresh maps, with quantisation tables 0 and 1 built from the YccQuantTables luma and chroma
     * tables at the configured quality.
     */
    private void setupYccTables() {
        this.getContext().setZoneMap(new Dictionary<Byte, QuantTable>());
        this.getContext().setTableMap(new Dictionary<Byte, HuffmanTable>());
        this.getContext().getZoneMap().set_Item((byte) 0,
                QuantTable.create((byte) 0, YccQuantTables.lumaQuant,
                        options.getQuality(), true));
        this.getContext().getZoneMap().set_Item((byte) 1,
                QuantTable.create((byte) 1, YccQuantTables.chromaQuant,
                        options.getQuality(), true));
    }

    /**
     * Fresh maps, with quantisation tables 0 and 1 built from the CmykQuantTables tables at the
     * configured quality.
     */
    private void setupCmykTables() {
        this.getContext().setZoneMap(new Dictionary<Byte, QuantTable>());
        this.getContext().setTableMap(new Dictionary<Byte, HuffmanTable>());
        this.getContext().getZoneMap().set_Item((byte) 0,
                QuantTable.create((byte) 0, CmykQuantTables.lumaQuant,
                        options.getQuality(), true));
        this.getContext().getZoneMap().set_Item((byte) 1,
                QuantTable.create((byte) 1, CmykQuantTables.chromaQuant,
                        options.getQuality(), true));
    }

    private void createSecondComponentScan() {
        this.context.setFrames(new List<ScanComponent>());
        ScanComponent scanComponent = new ScanComponent();
        scanComponent.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent);
    }

    private void createProgressiveScanSet() {
        this.context.getHeader().getComponents()[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        this.context.setFrames(new List<ScanComponent>());
        ScanComponent scanComponent = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
        scanComponent.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent);
        ScanComponent scanComponent1 = new ScanComponent((byte) 1, (byte) 5, 0, 0, 1);
        scanComponent1.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent1);
        ScanComponent scanComponent2 = new ScanComponent((byte) 6, (byte) 63, 0, 0, 1);
        scanComponent2.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent2);
        ScanComponent scanComponent3 = new ScanComponent((byte) 1, (byte) 63, 0, 2, 1);
        scanComponent3.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent3);
        ScanComponent scanComponent4 = new ScanComponent((byte) 0, (byte) 0, 1, 1, 1);
        scanComponent4.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent4);
        ScanComponent scanComponent5 = new ScanComponent((byte) 1, (byte) 63, 0, 1, 1);
        scanComponent5.componentIndices = new int[]{1};
        this.context.getFrames().addItem(scanComponent5);
    }

    /**
     * Fresh maps, with quantisation tables 0 and 1 built from the StandardTables luma and chroma
     * tables. Colour types 0 and 1 use it.
     */
    private void setupDefaultQuantTables() {
        this.getContext().setZoneMap(new Dictionary<Byte, QuantTable>());
        this.getContext().setTableMap(new Dictionary<Byte, HuffmanTable>());
        this.getContext().getZoneMap().set_Item((byte) 0,
                QuantTable.create((byte) 0, StandardTables.lumaQuant,
                        options.getQuality(), true));
        this.getContext().getZoneMap().set_Item((byte) 1,
                QuantTable.create((byte) 1, StandardTables.chromaQuant,
                        options.getQuality(), true));
    }

    /**
     * Ten scans for three-component progressive output. The first and seventh cover components 0,
     * 1 and 2 together, and the rest cover one component each. Only component 0 gets the separate
     * 1 to 5 and 6 to 63 byte pairs; components 1 and 2 use 1 to 63 throughout.
     */
    private ScanComponent[] createScanTable() {
        List<ScanComponent> frames = new List<ScanComponent>(10);
        frames.addItem(new ScanComponent((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        frames.addItem(new ScanComponent((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        frames.addItem(new ScanComponent((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        frames.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return frames.toArray(new ScanComponent[]{});
    }

    /**
     * Sets up the current scan before it is coded: per-component block geometry, the sample width
     * and column stride, the MCU block list and the quantiser. In progressive mode it also
     * computes Huffman tables, and it then writes any table not yet written.
     */
    private void prepareScan() {
        ScanComponent scanComponent = this.context.getFrames().get_Item(this.context.currentIndex);
        // A single-component scan holds one block per MCU. It spans the component's width in
        // blocks: the width scaled by its horizontal factor over the maximum, divided by
        // BLOCK_SIZE and rounded up.
        if (scanComponent.componentIndices.length == 1) {
            // For a tile width of 100, a component factor of 1 and a maximum of 2, this gives
            // ceil(100 / 16) = 7 block columns.
            this.context.getHeader().setSampleWidth(BlockMath.divideCeil((this.context.getHeader().getTileWidth() & 0xffff)
                    * (this.context.getHeader().getComponents()[scanComponent.componentIndices[0]].getPackedHigh() & 0xff),
                    this.context.getHeader().getSpectralStart() * JpegConstants.BLOCK_SIZE));
            this.context.setColumnStride(this.context.getHeader().getComponents()[scanComponent.componentIndices[0]].getPackedLowNibble() & 0xff);
            // Forcing width, height, count and offset to 1 matches the single-block MCU that
            // buildSingleBlock produces.
            this.context.getHeader().getComponents()[scanComponent.componentIndices[0]].setHeight(1);
            this.context.getHeader().getComponents()[scanComponent.componentIndices[0]].setWidth(1);
            this.context.getHeader().getComponents()[scanComponent.componentIndices[0]].setCount(1);
            this.context.getHeader().getComponents()[scanComponent.componentIndices[0]].setOffset(1);
            scanComponent.setMcuIndices(new int[1]);
            scanComponent.getMcuIndices()[0] = scanComponent.componentIndices[0];
            this.context.setBitDepth(1);
            scanComponent.setColumns(1);
            scanComponent.setRows(1);
        } else {
            // An interleaved scan counts MCU columns, using the tile width over the maximum factor
            // times BLOCK_SIZE, rounded up. The column stride becomes the MCU row count, by the
            // same formula as mcuRows.
            this.context.getHeader().setSampleWidth(BlockMath.divideCeil(this.context.getHeader().getTileWidth()
                    & 0xffff, this.context.getHeader().getSpectralStart() * JpegConstants.BLOCK_SIZE));
            this.context.setColumnStride(BlockMath.divideCeil(this.context.getHeader().getTileHeight()
                    & 0xffff, this.context.getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE));
            // bitDepth and the scan's columns and rows restart at zero because the loop below
            // accumulates them.
            this.context.setBitDepth(0);
            scanComponent.setColumns(0);
            scanComponent.setRows(0);
            for (int i = 0; i < scanComponent.componentIndices.length; i++) {
                ComponentInfo component = this.context.getHeader().getComponents()[scanComponent.componentIndices[i]];
                component.setHeight(component.getPackedHigh() & 0xff);
                component.setWidth(component.getPackedLowNibble() & 0xff);
                // columns and rows end up as the largest factors among this scan's components,
                // which buildInterleavedBlock uses as the MCU size in blocks.
                scanComponent.setColumns(MathUtils.max(scanComponent.getColumns(), component.getPackedHigh() & 0xff));
                scanComponent.setRows(MathUtils.max(scanComponent.getRows(), component.getPackedLowNibble() & 0xff));
                // stride is the number of blocks this component contributes to each MCU.
                component.setStride(component.getWidth() * component.getHeight());
                // index and highState hold the component's width and height in blocks; for
                // example, ceil(100 × 1 / 16) = 7.
                component.index = BlockMath.divideCeil((this.context.getHeader().getTileWidth() & 0xffff)
                        * (component.getPackedHigh() & 0xff), this.context.getHeader().getSpectralStart() * JpegConstants.BLOCK_SIZE);
                component.setHighState(BlockMath.divideCeil((this.context.getHeader().getTileHeight() & 0xffff)
                        * (component.getPackedLowNibble() & 0xff), this.context.getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE));
                // count is the number of blocks in the last MCU column: the width in blocks modulo
                // the height field, with 0 meaning a full MCU. So 13 blocks at 2 gives 1, and 14
                // gives 2. offset is computed the same way for rows.
                int remainder = component.index % component.getHeight();
                if (remainder == 0) {
                    remainder = component.getHeight();
                }
                component.setCount(remainder);
                remainder = component.getHighState() % component.getWidth();
                if (remainder == 0) {
                    remainder = component.getWidth();
                }
                component.setOffset(remainder);
                int stride = component.getStride();
                // Appends the component index stride times. Factors 2×2, 1×1 and 1×1 give [0, 0,
                // 0, 0, 1, 2] and a bitDepth of 6.
                while (stride-- > 0) {
                    int slot = this.context.getBitDepth();
                    this.context.setBitDepth(slot + 1);
                    scanComponent.getMcuIndices()[slot] = scanComponent.componentIndices[i];
                }
            }
        }
        // The quantiser receives the current scan's components in scan order, together with the
        // two maximum factors.
        final ComponentInfo[] components = new ComponentInfo[this.context.getCurrentFrame().componentIndices.length];
        for (int i = 0; i < this.context.getCurrentFrame().componentIndices.length; i++) {
            components[i] = this.context.getHeader().getComponents()[this.context.getCurrentFrame().componentIndices[i]];
        }
        this.quantizer = new Quantizer(components, this.context.getHeader().getSpectralStart(),
                this.context.getHeader().getSampleHeight());
        // Progressive modes gather statistics first and replace the Huffman tables with optimized ones
        if (progressive) {
            // Each table is stored under its own id, so a computed table replaces any earlier
            // table with the same id.
            for (HuffmanTable htb : computeHuffmanTables()) {
                this.context.getTableMap().set_Item(htb.id, htb);
            }
        }
        // Tables are written to the tile set's sink before the scan's data, each as a separate
        // call, and only when isWritten reports false.
        for (HuffmanTable huffmanTable : this.context.getTableMap().getValues()) {
            if (!huffmanTable.isWritten()) {
                HuffmanTable.writeTables(this.context.getTileSet().getSink(),
                        new HuffmanTable[]{huffmanTable});
            }
        }
    }
}
