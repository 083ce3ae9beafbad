/*
 * Encodes the per-component sample planes held in coefficients as JPEG scans. configure first
 * picks the quantization tables, Huffman tables, frame header and scan list from the options'
 * color and compression types, and sizes the planes in whole MCUs. writeScans then walks the scan
 * list through the shared TileState, whose currentIndex tells prepareScan and the extract methods
 * which scan is active. For each scan, prepareScan sets the MCU geometry, block map and quantizer,
 * may run a first encoding pass to derive Huffman tables, and writes any pending tables. The
 * scan's MCUs are then cut from the planes, transformed and entropy-coded. Component sampling
 * factors are overwritten for each scan, so originalFactors keeps the configured values.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegscan;

import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ApplicationSegment;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.BlockBatch;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ByteSource;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.TileState;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.common.CmykTables;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.common.HuffmanConstants;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.common.JpegConstants;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.common.MathHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.common.RgbTables;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.dct.DctTransform;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.quantization.Quantizer;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.options.EncoderOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.jpeg.huffman.EncoderBase;
import com.belvovio.metadata.internal.jpeg.huffman.HuffmanEncoder;
import com.belvovio.metadata.internal.jpeg.huffman.ProgressiveEncoder;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.thirdparty.imaging.codec.system.collections.Generic.List;

public class JpegEncoder {
    /**
     * Filled through copyTo from the caller's rectangle rather than stored by reference; configure
     * takes the tile width and height from it.
     */
    private Rectangle2 stream = new Rectangle2();
    /**
     * Shared encoding state read by every method here: frame header, scan list (getLines), current
     * scan index, code and quantization tables, and the per-scan MCU counts.
     */
    private TileState frame;
    /**
     * Rebuilt by prepareScan from each scan's components, so it only fits the scan at
     * frame.currentIndex.
     */
    private Quantizer quantizer;
    private DctTransform dctTransform;
    /**
     * A HuffmanEncoder or ProgressiveEncoder chosen in configure by compression type; used both by
     * the table pass in encodeBlocks and by the output pass in writeScans.
     */
    private EncoderBase entropyEncoder;
    private EncoderOptions options;
    /**
     * Decides whether prepareScan derives Huffman tables from a first pass, independent of the SOF
     * marker: color types 2 to 4 set it even for the baseline (192) header.
     */
    private boolean progressive;
    /**
     * Number of MCU rows: tile height divided by 8 times the largest vertical factor, rounded up.
     */
    private int mcuCount;
    /**
     * One sample plane per component, row-major with a row stride of LastIndex * 8 samples, as
     * both extract methods index it; allocated once by the constructor.
     */
    private short[][] coefficients;
    /**
     * Each component's configured horizontal and vertical factor. It is kept because prepareScan
     * sets the live factors to 1 for single-component scans and restores them from here.
     */
    private int[][] originalFactors;



    public TileState getFrame() {
        return this.frame;
    }

    public void setFrame(TileState value) {
        this.frame = value;
    }

    public short[][] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(short[][] value) {
        this.coefficients = value;
    }

    public Rectangle2 getStream() {
        return this.stream;
    }

    /**
     * Only changes getStream; the tile size and plane sizes fixed by configure during construction
     * are not recomputed.
     */
    public void attachStream(Rectangle2 stream) {
        stream.copyTo(this.stream);
    }

    /**
     * Delegates on a copy of stream, then sets the frame's decoder to an ApplicationSegment over
     * jpegImage; prepareScan writes Huffman tables to that decoder's stream. This must follow the
     * delegated call, because configure creates a fresh TileState that would drop an earlier
     * decoder.
     */
    public JpegEncoder(Rectangle2 stream, EncoderOptions options, ByteSource jpegImage, Brush decoder) {
        this(stream.copy(), options, decoder);
        this.frame.setDecoder(new ApplicationSegment(jpegImage));
    }

    public JpegEncoder(Rectangle2 stream, EncoderOptions options, Brush decoder) {
        // The stream is copied in before configure because configure reads its width and height.
        stream.copyTo(this.stream);
        this.configure(options);
        // Planes are counted by decoder.getComponentCount(), not by the frame's components. Each
        // plane holds LineCount * LastIndex * BLOCK_SIZE samples, e.g. 8 block rows by 14 block
        // columns for a 100x60 image whose largest factors are 2.
        this.setCoefficients(new short[decoder.getComponentCount()][]);
        try {
            for (int i = 0; i < decoder.getComponentCount(); i++) {
                this.getCoefficients()[i] = new short[this.getFrame().getLineCount() * this.getFrame().getLastIndex() * JpegConstants.BLOCK_SIZE];
            }
        } catch (OutOfMemoryError ex) {
            // An OutOfMemoryError on a large image is rethrown as OutOfMemoryException, with the
            // original error as its cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", ex);
        }
    }

    /**
     * Encodes every scan in scan-list order. currentIndex is the loop variable itself, so
     * prepareScan and the extract methods always see the scan being written; after the loop it
     * equals the list size.
     */
    public void writeScans(ByteSource stream) {
        for (this.frame.currentIndex = 0; this.frame.currentIndex < this.frame.getLines().size(); this.frame.currentIndex++) {
            // Must run first: it sets the MCUs per row (FrameInfo height), the block map and the
            // quantizer used below, and in progressive mode it has already run a full table pass
            // over this scan.
            this.prepareScan();
            // Reset again so this pass starts from the same state as the table pass in
            // encodeBlocks.
            this.dctTransform.reset();
            this.entropyEncoder.initTables();

            // More than one component index means MCUs are gathered across components; exactly one
            // means one block per MCU.
            boolean isInterleaved = this.frame.getCurrentLine().componentIndices.length != 1;
            ScanComponent.writeScanHeader(stream, this.frame.getFrameInfo(), this.frame.getLines().get_Item(this.frame.currentIndex));

            // An interleaved scan walks MCU rows. A single-component scan walks 8-pixel block rows
            // of the component, its height scaled by its vertical factor, e.g. height 100 gives 13
            // at full resolution.
            int ecsCount = isInterleaved ? this.mcuCount : MathHelper.ceilDiv((this.frame.getFrameInfo().getTileHeight() & 65535) * this.originalFactors[this.frame.getCurrentLine().componentIndices[0]][1], this.frame.getFrameInfo().getRestartInterval() * 8);
            for (int y = 0; y < ecsCount; y++) {
                // FrameInfo height holds the MCUs per row as set by prepareScan, e.g. 7 for a
                // 100-pixel-wide tile in a single-component scan at factor 1 when the largest
                // factor is 2.
                for (int x = 0; x < this.frame.getFrameInfo().getHeight(); x++) {
                    BlockBatch ecs = isInterleaved ? this.extractInterleavedMcu(x, y) : this.extractSingleMcu(x, y);
                    CoefficientBlock2[] blocks = this.dctTransform.transform(ecs);
                    this.entropyEncoder.encodeBlocks(blocks);
                }
            }
            // Flushed once per scan, after the scan's last MCU.
            this.entropyEncoder.flush();
        }
        this.finishFrame();
    }

    /**
     * Builds a fresh TileState on each call. The outer switch picks tables and components by color
     * type 0 to 4; the inner one picks the encoder and SOF marker by compression type, 0 for 192
     * and 1 for 194. Other values throw ArgumentOutOfRangeException.
     */
    public void configure(EncoderOptions options) {
        this.options = options;
        this.setFrame(new TileState());
        this.frame.setSource(this.options);
        this.dctTransform = new DctTransform(this.getFrame());
        switch (this.options.getColorType()) {
            // Type 0 has one component and a single scan; its compression type 1 throws
            // NotImplementedException.
            case 0:
                this.setupColorTables();
                this.progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setFrameInfo(new FrameHeader((byte) 192/*SOF0*/, new FrameComponent[1]));
                        this.progressive = false;
                        this.frame.getFrameInfo().getComponents()[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        this.frame.setLines(new List<ScanComponent>());
                        this.frame.getLines().addItem(new ScanComponent());
                        this.frame.getLines().get_Item(0).componentIndices = new int[]{0};
                        // The fixed tables go into the code table created by setupColorTables, so
                        // that call must come first.
                        this.setupHuffmanTables();
                        break;
                    case 1:
                        throw new NotImplementedException();
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            case 1:
                this.setupColorTables();
                this.progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        // Type 1 uses three components. Baseline writes them in one interleaved
                        // scan with fixed Huffman tables; progressive uses the ten scans of
                        // createSpectralScans and derives its tables.
                        this.frame.setFrameInfo(new FrameHeader((byte) 192/*SOF0*/, createYccComponents()));
                        this.progressive = false;
                        this.frame.setLines(this.createInterleavedScanList());
                        this.setupHuffmanTables();
                        break;
                    case 1:
                        this.entropyEncoder = new ProgressiveEncoder(this.getFrame());
                        this.frame.setFrameInfo(new FrameHeader((byte) 194/*SOF2*/, createYccComponents()));
                        this.frame.setLines(new List<ScanComponent>(SystemArray.asGenericList(this.createSpectralScans())));
                        this.progressive = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Type 2 takes its quantization tables from setupRgbTables and uses four components.
            // It never calls setupHuffmanTables, so its code tables come only from the table pass.
            case 2:
                this.setupRgbTables();
                this.progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setFrameInfo(new FrameHeader((byte) 192/*SOF0*/, createCmykComponents()));
                        this.frame.setLines(this.createSingleComponentScans());
                        break;

                    case 1:
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameInfo(new FrameHeader((byte) 194/*SOF2*/, createCmykComponents()));
                        this.frame.setLines(this.createProgressiveScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            // Type 3 throws ArgumentException unless both an ICC and a CMYK profile are given;
            // otherwise it follows type 2 with CMYK quantization tables.
            case 3:
                if (this.options.getIccProfile() != null && this.options.getCmykProfile() != null) {
                    this.setupCmykTables();
                    this.progressive = true;
                    switch (this.options.getCompressionType()) {
                        case 0:
                            this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                            this.frame.setFrameInfo(new FrameHeader((byte) 192/*SOF0*/, createCmykComponents()));
                            this.frame.setLines(this.createSingleComponentScans());
                            break;
                        case 1:
                            this.entropyEncoder = new ProgressiveEncoder(this.frame);
                            this.frame.setFrameInfo(new FrameHeader((byte) 194/*SOF2*/, createCmykComponents()));
                            this.frame.setLines(this.createProgressiveScans());
                            break;
                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }
                } else {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
                break;
            // Type 4 has a single quantization table (key 0) and three components. It uses one
            // interleaved scan for baseline and 18 single-component scans for progressive.
            case 4:
                this.setupGrayscaleTables();
                this.progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.frame);
                        this.frame.setFrameInfo(new FrameHeader((byte) 192/*SOF0*/, createRgbComponents()));
                        this.frame.setLines(this.createInterleavedScan());
                        break;
                    case 1:
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameInfo(new FrameHeader((byte) 194/*SOF2*/, createRgbComponents()));
                        this.frame.setLines(this.createProgressiveColorScans());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }
        // Tile size is kept to 16 bits, e.g. a width of 70000 becomes 4464.
        this.frame.getFrameInfo().setTileWidth(this.getStream().getWidth() & 0xFFFF);
        this.frame.getFrameInfo().setTileHeight(this.getStream().getHeight() & 0xFFFF);
        // Snapshot taken before any scan is prepared, while the factors still hold their
        // configured values.
        this.originalFactors = new int[this.frame.getFrameInfo().getComponents().length][];
        for (int i = 0; i < this.originalFactors.length; i++) {
            this.originalFactors[i] = new int[]{this.frame.getFrameInfo().getComponents()[i].getHorizontalFactor() & 0xFF, this.frame.getFrameInfo().getComponents()[i].getVerticalFactor() & 0xFF};
        }
        // FrameInfo width becomes the largest horizontal factor and RestartInterval the largest
        // vertical factor. Later code multiplies both by 8 as the MCU size in samples.
        for (FrameComponent component : this.frame.getFrameInfo().getComponents()) {
            this.frame.getFrameInfo().setWidth(MathUtils.max(this.frame.getFrameInfo().getWidth(), component.getHorizontalFactor() & 0xFF));
            this.frame.getFrameInfo().setRestartInterval(MathUtils.max(this.frame.getFrameInfo().getRestartInterval(), component.getVerticalFactor() & 0xFF));
        }
        // For a 100x60 image with largest factors of 2: mcuCount = ceil(60/16) = 4, padded height
        // 64, padded width 112, LineCount 8 and LastIndex 14.
        this.mcuCount = MathHelper.ceilDiv(this.frame.getFrameInfo().getTileHeight() & 0xFFFF, this.frame.getFrameInfo().getRestartInterval() * 8);
        int tileHeight = MathHelper.roundUp(this.frame.getFrameInfo().getTileHeight() & 0xFFFF, this.frame.getFrameInfo().getRestartInterval() * 8);
        int tileWidth = MathHelper.roundUp(this.frame.getFrameInfo().getTileWidth() & 0xFFFF, this.frame.getFrameInfo().getWidth() * 8);
        this.frame.setLineCount(MathHelper.ceilDiv(tileHeight, 8));
        this.frame.setLastIndex(MathHelper.ceilDiv(tileWidth, 8));
    }

    /**
     * Four components used by color types 2 and 3; their count also sets the length of
     * originalFactors.
     */
    private static FrameComponent[] createCmykComponents() {
        FrameComponent[] components = {new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1),
                new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
        return components;
    }

    /**
     * Three components used by color type 4; their first bytes run from 0 to 2, while the other
     * creators start at 1.
     */
    private static FrameComponent[] createRgbComponents() {
        FrameComponent[] components = {new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
        return components;
    }

    /**
     * Three components for color type 1. Each call returns new objects, which matters because
     * prepareScan later changes component factors in place.
     */
    private static FrameComponent[] createYccComponents() {
        FrameComponent[] components = {new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1)};
        return components;
    }

    /**
     * Builds the batch for MCU column x and row y of an interleaved scan. It copies the MCU's
     * sample rows of each component into a per-component buffer, quantizes each buffer with that
     * component's table, and cuts the result into 8x8 blocks. Blocks are appended component by
     * component, the same order as prepareScan's block map. The batch size is frame.getBitCount(),
     * the number of blocks per MCU.
     */
    private BlockBatch extractInterleavedMcu(int x, int y) {
        ScanComponent scan = this.frame.getLines().get_Item(this.frame.currentIndex);
        BlockBatch ecs = new BlockBatch(this.frame.getBitCount());
        // Indexed by component index, so each index in the scan must be below MAX_COMPONENTS.
        short[][] components = new short[JpegConstants.MAX_COMPONENTS][];
        int offset = 0;

        int j;
        for (j = 0; j < scan.componentIndices.length; ++j) {
            int componentIndex = scan.componentIndices[j];
            if (components[componentIndex] == null) {
                // Each buffer holds McuHeight * McuWidth * BLOCK_SIZE samples, the whole MCU area,
                // even for a component with smaller factors.
                components[componentIndex] = new short[scan.getMcuHeight() * scan.getMcuWidth() * JpegConstants.BLOCK_SIZE];
            }
        }

        // gather the sample rows of this MCU for every component of the scan
        for (j = y * 8 * scan.getMcuHeight(); j < (y + 1) * 8 * scan.getMcuHeight(); ++j) {
            for (int l = 0; l < scan.componentIndices.length; ++l) {
                int componentIndex = scan.componentIndices[l];
                // Row j of the plane starts at j * LastIndex * 8, and the MCU column starts x *
                // McuWidth * 8 samples in; with McuWidth 2, x = 3 reads samples 48 to 63 of the
                // row.
                System.arraycopy(this.coefficients[componentIndex], (j * this.frame.getLastIndex() + x * scan.getMcuWidth()) * 8, components[componentIndex], offset, 8 * scan.getMcuWidth());
            }
            // The offset is shared, so every component buffer gets row j at the same position.
            offset += 8 * scan.getMcuWidth();
        }

        // j is reused as the running block index of the batch across all components.
        j = 0;

        for (int l = 0; l < scan.componentIndices.length; ++l) {
            int componentIndex = scan.componentIndices[l];
            FrameComponent component = this.frame.getFrameInfo().getComponents()[componentIndex];
            // The buffer is rebuilt as 8 * McuHeight rows of McuWidth * 8 samples for the
            // quantizer.
            short[][] deinterleaved = new short[scan.getMcuHeight() * 8][];

            int blockIndex;
            for (blockIndex = 0; blockIndex < scan.getMcuHeight() * 8; ++blockIndex) {
                deinterleaved[blockIndex] = new short[scan.getMcuWidth() * 8];
                System.arraycopy(components[componentIndex & 255], blockIndex * scan.getMcuHeight() * 8, deinterleaved[blockIndex], 0, scan.getMcuWidth() * 8);
            }

            // The table is chosen by the component's quantization index; the blocks are filled
            // from the returned rows, not from the buffer.
            short[][] quantized = this.quantizer.getTable(component.getQuantizationIndex() & 255).quantize(deinterleaved);

            // split the quantized samples into 8x8 blocks
            for (blockIndex = 0; blockIndex < component.getVerticalBlocks(); ++blockIndex) {
                for (int m = 0; m < component.getHorizontalBlocks(); ++m) {
                    ecs.getBlocks()[j] = new CoefficientBlock2();
                    int k = 0;

                    for (int n = 0; n < 8; ++n) {
                        for (int q = 0; q < 8; ++q) {
                            ecs.getBlocks()[j].getCoefficients()[k] = quantized[blockIndex * 8 + n][m * 8 + q];
                            ++k;
                        }
                    }
                    ++j;
                }
            }
        }
        return ecs;
    }

    /**
     * Builds a one-block batch for block column x and row y of a single-component scan.
     */
    private BlockBatch extractSingleMcu(int x, int y) {
        int component = this.frame.getLines().get_Item(this.frame.currentIndex).componentIndices[0];
        // A subsampled component reads the larger area its block covers and reduces it to one
        // block; its factors read 1 during the scan, so the original factors give the scale.
        int scaleX = this.frame.getFrameInfo().getWidth() / this.originalFactors[component][0];
        // With a largest factor of 2 and a component factor of 1, both scales are 2 and the block
        // reads a 16x16 area; at factor 2 both are 1 and it reads 8x8.
        int scaleY = this.frame.getFrameInfo().getRestartInterval() / this.originalFactors[component][1];
        short[] singleComponent = new short[JpegConstants.BLOCK_SIZE];
        BlockBatch ecs = new BlockBatch(1);
        int offset = 0;
        short[][] area = new short[8 * scaleY][];

        for (int i = 0; i < 8 * scaleY; ++i) {
            // Copies the rows of block (x, y). The source row is (y * 8 * scaleY + i) * LastIndex
            // * 8 + x * scaleX * 8.
            area[i] = new short[8 * scaleX];
            System.arraycopy(this.coefficients[component], ((y * 8 * scaleY + i) * this.frame.getLastIndex() + x * scaleX) * 8, area[i], 0, 8 * scaleX);
        }
        // Only a scaled area goes through the quantizer; an 8x8 area is used exactly as read.
        if (scaleX * scaleY > 1) {
            area = this.quantizer.getTable(this.frame.getFrameInfo().getComponents()[component].getQuantizationIndex() & 255).quantize(area);
        }
        // Only the first 8 rows and 8 columns enter the block, so the quantizer's result must be
        // at least 8x8.
        for (int i = 0; i < 8; ++i) {
            System.arraycopy(area[i], 0, singleComponent, offset, 8);
            offset += 8;
        }

        ecs.getBlocks()[0] = new CoefficientBlock2();
        ecs.getBlocks()[0].setCoefficients(singleComponent);
        return ecs;
    }

    private void finishFrame() {
    }

    /**
     * Table pass for the current scan. After prepareFrequencies it walks the same MCUs, in the
     * same order as writeScans, but feeds them to encodeSequential, then returns the encoder's
     * tables for prepareScan to store by tableId. It relies on prepareScan having set the MCU
     * geometry and quantizer first.
     */
    private HuffmanTable[] encodeBlocks() {
        this.dctTransform.reset();
        this.entropyEncoder.prepareFrequencies();

        boolean isInterleaved = this.frame.getCurrentLine().componentIndices.length != 1;
        // Same row count as writeScans, so both passes cover exactly the same blocks.
        int ecsCount = isInterleaved ? this.mcuCount : MathHelper.ceilDiv((this.frame.getFrameInfo().getTileHeight() & 65535) * this.originalFactors[this.frame.getCurrentLine().componentIndices[0]][1], this.frame.getFrameInfo().getRestartInterval() * 8);
        for (int y = 0; y < ecsCount; y++) {
            for (int x = 0; x < this.frame.getFrameInfo().getHeight(); x++) {
                BlockBatch ecs = isInterleaved ? this.extractInterleavedMcu(x, y) : this.extractSingleMcu(x, y);
                CoefficientBlock2[] blocks = this.dctTransform.transform(ecs);
                this.entropyEncoder.encodeSequential(blocks);
            }
        }
        return this.entropyEncoder.getTables();
    }

    /**
     * Four scans of one component each, indices 0 to 3, used by baseline color types 2 and 3.
     */
    private List<ScanComponent> createSingleComponentScans() {
        List<ScanComponent> scanList = new List<ScanComponent>();
        for (int i = 0; i < 4; i++) {
            ScanComponent scan = new ScanComponent();
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
        }
        return scanList;
    }

    /**
     * One scan holding components 0, 1 and 2, used by baseline color type 4;
     * createInterleavedScanList builds the same list for color type 1.
     */
    private List<ScanComponent> createInterleavedScan() {
        List<ScanComponent> scanList = new List<ScanComponent>();
        ScanComponent scan = new ScanComponent();
        scan.componentIndices = new int[]{0, 1, 2};
        scanList.addItem(scan);
        return scanList;
    }

    /**
     * Six groups of four single-component scans, 24 in all. Each group repeats the same arguments
     * for indices 0 to 3, so a component's scans are spread through the list in group order.
     */
    private List<ScanComponent> createProgressiveScans() {
        List<ScanComponent> scanList = new List<ScanComponent>();
        int i = 0;
        while (i < 4) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 4) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 4) {
            ScanComponent scan = new ScanComponent((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 4) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 4) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 4) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        return scanList;
    }

    /**
     * The same six groups as createProgressiveScans, but over three components, giving 18 scans.
     */
    private List<ScanComponent> createProgressiveColorScans() {
        List<ScanComponent> scanList = new List<ScanComponent>();
        int i = 0;
        while (i < 3) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 0, 1, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 3) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 5, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 3) {
            ScanComponent scan = new ScanComponent((byte) 6, (byte) 63, 0, 2, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 3) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 2, 1, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 3) {
            ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        i = 0;
        while (i < 3) {
            ScanComponent scan = new ScanComponent((byte) 1, (byte) 63, 1, 0, 1);
            scan.componentIndices = new int[]{i};
            scanList.addItem(scan);
            ++i;
        }
        return scanList;
    }

    /**
     * Tables for color type 4: one quantization table under key 0, built from
     * HuffmanConstants.QUANT_TABLE_0 and the options' quantization setting, plus an empty code
     * table that the table pass fills.
     */
    private void setupGrayscaleTables() {
        this.frame.setDecoderTable(new Dictionary<Byte, QuantizationTable>());
        this.frame.setCodeTable(new Dictionary<Byte, HuffmanTable>());
        this.frame.getDecoderTable().set_Item((byte) 0, QuantizationTable.create((byte) 0, HuffmanConstants.QUANT_TABLE_0, this.options.getQuantizationTable(), true));
    }

    /**
     * Four fixed code tables. The key is 16 times the second argument plus the first: 0 and 1 for
     * the tables whose second argument is 0, and 16 and 17 for those whose second argument is 1.
     */
    private void setupHuffmanTables() {
        this.frame.getCodeTable().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0, HuffmanConstants.DC0_BITS, HuffmanConstants.DC0_VALUES));
        this.frame.getCodeTable().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0, HuffmanConstants.DC1_BITS, HuffmanConstants.DC1_VALUES));
        this.frame.getCodeTable().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1, HuffmanConstants.AC0_BITS, HuffmanConstants.AC0_VALUES));
        this.frame.getCodeTable().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1, HuffmanConstants.AC1_BITS, HuffmanConstants.AC1_VALUES));
    }

    private List<ScanComponent> createInterleavedScanList() {
        List<ScanComponent> scanList = new List<ScanComponent>();
        ScanComponent scan = new ScanComponent();
        scan.componentIndices = new int[]{0, 1, 2};
        scanList.addItem(scan);
        return scanList;
    }

    /**
     * Two quantization tables under keys 0 and 1 from RgbTables, plus an empty code table.
     */
    private void setupRgbTables() {
        this.frame.setDecoderTable(new Dictionary<Byte, QuantizationTable>());
        this.frame.setCodeTable(new Dictionary<Byte, HuffmanTable>());
        this.frame.getDecoderTable().set_Item((byte) 0, QuantizationTable.create((byte) 0, RgbTables.QUANT_TABLE_0, this.options.getQuantizationTable(), true));
        this.frame.getDecoderTable().set_Item((byte) 1, QuantizationTable.create((byte) 1, RgbTables.QUANT_TABLE_1, this.options.getQuantizationTable(), true));
    }

    /**
     * Two quantization tables under keys 0 and 1 from CmykTables, plus an empty code table.
     */
    private void setupCmykTables() {
        this.frame.setDecoderTable(new Dictionary<Byte, QuantizationTable>());
        this.frame.setCodeTable(new Dictionary<Byte, HuffmanTable>());
        this.frame.getDecoderTable().set_Item((byte) 0, QuantizationTable.create((byte) 0, CmykTables.QUANT_TABLE_0, this.options.getQuantizationTable(), true));
        this.frame.getDecoderTable().set_Item((byte) 1, QuantizationTable.create((byte) 1, CmykTables.QUANT_TABLE_1, this.options.getQuantizationTable(), true));
    }

    /**
     * Replaces the scan list with a single scan of component index 1.
     */
    private void initSingleScan() {
        this.frame.setLines(new List<ScanComponent>());
        ScanComponent scan = new ScanComponent();
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
    }

    /**
     * Replaces component 1 of the frame header, so the header needs at least two components, then
     * builds six scans that all cover component 1.
     */
    private void initProgressiveScans() {
        this.frame.getFrameInfo().getComponents()[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        this.frame.setLines(new List<ScanComponent>());
        ScanComponent scan = new ScanComponent((byte) 0, (byte) 0, 1, 0, 1);
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
        scan = new ScanComponent((byte) 1, (byte) 5, 0, 0, 1);
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
        scan = new ScanComponent((byte) 6, (byte) 63, 0, 0, 1);
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
        scan = new ScanComponent((byte) 1, (byte) 63, 0, 2, 1);
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
        scan = new ScanComponent((byte) 0, (byte) 0, 1, 1, 1);
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
        scan = new ScanComponent((byte) 1, (byte) 63, 0, 1, 1);
        scan.componentIndices = new int[]{1};
        this.frame.getLines().addItem(scan);
    }

    /**
     * Two quantization tables from HuffmanConstants for color types 0 and 1. The code table it
     * creates is filled later by setupHuffmanTables or by the table pass.
     */
    private void setupColorTables() {
        this.frame.setDecoderTable(new Dictionary<Byte, QuantizationTable>());
        this.frame.setCodeTable(new Dictionary<Byte, HuffmanTable>());
        this.frame.getDecoderTable().set_Item((byte) 0, QuantizationTable.create((byte) 0, HuffmanConstants.QUANT_TABLE_0, this.options.getQuantizationTable(), true));
        this.frame.getDecoderTable().set_Item((byte) 1, QuantizationTable.create((byte) 1, HuffmanConstants.QUANT_TABLE_1, this.options.getQuantizationTable(), true));
    }

    /**
     * Ten scans for progressive color type 1: the first and seventh cover components 0 to 2
     * together, and every other scan covers one component.
     */
    private ScanComponent[] createSpectralScans() {
        List<ScanComponent> scanList = new List(10);
        scanList.addItem(new ScanComponent((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scanList.addItem(new ScanComponent((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scanList.addItem(new ScanComponent((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scanList.addItem(new ScanComponent((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return scanList.toArray(new ScanComponent[0]);
    }

    /**
     * Sets up frame and component state for the scan at frame.currentIndex. It changes the shared
     * FrameComponent objects, so each scan must be prepared right before it is encoded.
     */
    private void prepareScan() {
        ScanComponent scan = this.frame.getLines().get_Item(this.frame.currentIndex);
        FrameComponent[] components = this.frame.getFrameInfo().getComponents();
        if (scan.componentIndices.length == 1) {
            // a single-component scan encodes one block per MCU, across the component's width
            this.frame.getFrameInfo().setHeight(MathHelper.ceilDiv((this.frame.getFrameInfo().getTileWidth() & 65535) * this.originalFactors[scan.componentIndices[0]][0], this.frame.getFrameInfo().getWidth() * 8));
            // RowCount takes the component's current vertical factor before that factor is forced
            // to 1 below.
            this.frame.setRowCount(components[scan.componentIndices[0]].getVerticalFactor() & 255);
            // Factors of 1 make the component a one-block MCU; extractSingleMcu recovers the real
            // scale from originalFactors.
            components[scan.componentIndices[0]].setHorizontalFactor(1);
            components[scan.componentIndices[0]].setVerticalFactor(1);

            components[scan.componentIndices[0]].setMcuX(1);
            components[scan.componentIndices[0]].setMcuY(1);

            // A fresh one-entry block map, since the MCU holds only this component's block.
            scan.setBlockMap(new int[1]);
            scan.getBlockMap()[0] = scan.componentIndices[0];
            this.frame.setBitCount(1);
            scan.setMcuWidth(1);
            scan.setMcuHeight(1);
        } else {
            // For an interleaved scan, MCUs per row and per column use the largest factors; e.g. a
            // 100x60 tile with factors up to 2 gives 7 by 4.
            this.frame.getFrameInfo().setHeight(MathHelper.ceilDiv(this.frame.getFrameInfo().getTileWidth() & 65535, this.frame.getFrameInfo().getWidth() * 8));
            this.frame.setRowCount(MathHelper.ceilDiv(this.frame.getFrameInfo().getTileHeight() & 65535, this.frame.getFrameInfo().getRestartInterval() * 8));
            // Starts at zero because the loop below counts the blocks per MCU into it.
            this.frame.setBitCount(0);
            scan.setMcuWidth(0);
            scan.setMcuHeight(0);
            for (int i = 0; i < scan.componentIndices.length; i++) {
                FrameComponent component = components[scan.componentIndices[i]];

                // Restores the configured factors, undoing any earlier single-component scan of
                // this component.
                component.setHorizontalFactor(this.originalFactors[scan.componentIndices[i]][0]);
                component.setVerticalFactor(this.originalFactors[scan.componentIndices[i]][1]);
                scan.setMcuWidth(MathUtils.max(scan.getMcuWidth(), component.getHorizontalFactor() & 0xFF));
                scan.setMcuHeight(MathUtils.max(scan.getMcuHeight(), component.getVerticalFactor() & 0xFF));
                component.setBlockCount(component.getVerticalBlocks() * component.getHorizontalBlocks());

                // Blocks across this component: for a width of 100, a factor of 2 and a largest
                // factor of 2, ceil(200/16) = 13.
                component.blockX = MathHelper.ceilDiv((this.frame.getFrameInfo().getTileWidth() & 65535) * (component.getHorizontalFactor() & 255), this.frame.getFrameInfo().getWidth() * 8);
                component.setBlockY(MathHelper.ceilDiv((this.frame.getFrameInfo().getTileHeight() & 65535) * (component.getVerticalFactor() & 255), this.frame.getFrameInfo().getRestartInterval() * 8));

                // Blocks in the last MCU column: 13 % 2 = 1. A zero remainder means the last MCU
                // is full, so the full count is kept.
                int mcuX = component.blockX % component.getHorizontalBlocks();
                if (mcuX == 0) {
                    mcuX = component.getHorizontalBlocks();
                }

                component.setMcuX(mcuX);

                // The same rule vertically: blocks down the component, modulo its vertical block
                // count, with zero meaning full.
                int mcuY = MathHelper.ceilDiv((this.frame.getFrameInfo().getTileHeight() & 65535) * (component.getVerticalFactor() & 255), this.frame.getFrameInfo().getRestartInterval() * 8) % component.getVerticalBlocks();
                if (mcuY == 0) {
                    mcuY = component.getVerticalBlocks();
                }

                component.setMcuY(mcuY);

                // map each block of the MCU to its component
                for (int j = component.getMcuSpan(); j-- > 0; ) {
                    // BitCount ends as the blocks per MCU, the batch size extractInterleavedMcu
                    // allocates. This branch writes into the scan's existing block map without
                    // allocating it.
                    int blockIndex = this.frame.getBitCount();
                    this.frame.setBitCount(blockIndex + 1);
                    scan.getBlockMap()[blockIndex] = scan.componentIndices[i];
                }
            }
        }
        // The quantizer sees only this scan's components, with the largest factors passed
        // alongside them.
        FrameComponent[] currentComponents = new FrameComponent[this.frame.getCurrentLine().componentIndices.length];
        for (int i = 0; i < this.frame.getCurrentLine().componentIndices.length; ++i) {
            currentComponents[i] = components[this.frame.getCurrentLine().componentIndices[i]];
        }
        this.quantizer = new Quantizer(currentComponents, this.frame.getFrameInfo().getWidth(), this.frame.getFrameInfo().getRestartInterval());
        // Derived tables replace fixed ones that share a tableId. The quantizer must already exist
        // here because the pass extracts MCUs.
        if (this.progressive) {
            // derive the code tables from a first pass over the scan
            for (HuffmanTable table : this.encodeBlocks()) {
                this.frame.getCodeTable().set_Item(table.tableId, table);
            }
        }

        // write every code table that has not been written yet
        for (HuffmanTable table : this.frame.getCodeTable().getValues()) {
            if (!table.isWritten()) {
                HuffmanTable.writeTables(this.frame.getDecoder().getStream(), new HuffmanTable[]{table});
            }
        }
    }
}
