/*
 * Encodes image samples held in per-component short buffers into JPEG scans. setOptions runs from
 * the constructor and turns the save options' color type and compression type into a fresh
 * EncoderContext. That context holds quantization and Huffman tables, a frame header with its
 * components, a scan list and an entropy encoder, and setOptions then derives the padded block
 * grid from the tracked rectangle's size. writeScans walks the scan list: prepareScan sets each
 * scan's MCU geometry and transformer and, when the progressive flag is set, first runs a
 * statistics pass to build Huffman tables. Blocks are then gathered per MCU, passed through the
 * quantizer and fed to the entropy encoder, with the context, the sample buffers and the scan
 * index shared by all of these steps.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman.BaseEncoder;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman.ProgressiveEncoder;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.huffman.ScanEncoder;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.image.PixelFormat;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.image.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg2.ComponentMap;
import com.belvovio.metadata.internal.imaging.jpeg.BlockCoefficients;
import com.belvovio.metadata.internal.imaging.jpeg.ByteSink;
import com.belvovio.metadata.internal.imaging.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.EncoderContext;
import com.belvovio.metadata.internal.imaging.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.jpeg.JpegBitWriter;
import com.belvovio.metadata.internal.imaging.jpeg.JpegScanHeader;
import com.belvovio.metadata.internal.imaging.jpeg.QuantTable;
import com.belvovio.metadata.internal.tiff.options.SaveOptions;
import com.belvovio.metadata.internal.mime.internal.quantization.JpegBlockDecoder;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.tables.FixedMath;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.tables.HuffmanTableSet;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.tables.JpegConstants;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.tables.QuantTableSet;
import com.belvovio.metadata.internal.ported.imaging.lib.internal.tables.QuantTableSetAlt;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.ported.imaging.lib.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.ported.imaging.lib.system.collections.generic.List2;
import com.belvovio.metadata.internal.ported.imaging.lib.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.imaging.lib.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.imaging.lib.system.exceptions.InsufficientMemoryException;
import com.belvovio.metadata.internal.ported.imaging.lib.system.exceptions.NotSupportedException;

/**
 * One instance encodes one image: the frame geometry and the sample buffers are fixed at
 * construction from the rectangle, options and pixel format, and every scan in writeScans reads
 * the same buffers.
 */
public class JpegEncoder {
    /**
     * Sample planes, one per pixel-format component, indexed by the component indexes that scans
     * list. Each plane is laid out as rows of blocksPerLine * 8 samples, the stride that
     * getInterleavedBlock and getSingleBlock use for their offsets.
     */
    private short[][] componentData;
    /**
     * Private copy of the image rectangle; setOptions takes the frame width and height from it, so
     * it must be filled before setOptions runs.
     */
    private Rectangle2 tracker = new Rectangle2();
    /**
     * Block processor bound to the context created in setOptions; each block group gathered for a
     * scan passes through its dequantize call before entropy coding.
     */
    private JpegBlockDecoder quantizer;
    /**
     * Rebuilt by prepareScan for every scan from that scan's components and the frame's maximum
     * sampling factors, and queried by quant-table id when blocks are gathered.
     */
    private ComponentMap dctTransformer;
    /**
     * ScanEncoder or ProgressiveEncoder, chosen in setOptions by compression type; used both for
     * the statistics pass and for the encoding pass.
     */
    private BaseEncoder entropyEncoder;
    /**
     * When true, prepareScan builds Huffman tables from a statistics pass before each scan. Every
     * configuration setOptions accepts either sets this flag or calls initHuffmanTables.
     */
    private boolean progressive;
    private SaveOptions options;
    private EncoderContext frame;
    /**
     * Number of interleaved MCU rows: height divided by 8 times the maximum vertical sampling,
     * rounded up. Single-component scans compute their own count instead.
     */
    private int mcuRowCount;

    /**
     * Builds the encoder and attaches a bit writer over the sink. The writer is attached only
     * after delegating because setOptions creates a new EncoderContext, which would drop a writer
     * set earlier; prepareScan later writes Huffman tables to this writer's stream.
     */
    public JpegEncoder(Rectangle2 rectangle2, SaveOptions saveOptions, ByteSink byteSink, PixelFormat pixelFormat) {
        this(rectangle2.copy(), saveOptions, pixelFormat);
        this.getFrame().setWriter(new JpegBitWriter(byteSink));
    }

    /**
     * Builds the encoder without an output writer, so the frame's writer must be set before
     * writeScans needs to emit a Huffman table. Sample buffers are sized from the block grid that
     * setOptions computes.
     */
    public JpegEncoder(Rectangle2 rectangle2, SaveOptions saveOptions, PixelFormat pixelFormat) {
        // Must precede setOptions, which reads the tracker's width and height to size the frame.
        rectangle2.copyTo(this.tracker);
        this.setOptions(saveOptions);
        // One plane per pixel-format component, not per frame-header component; scans index these
        // planes by component index, so the pixel format must supply more components than the
        // highest index any scan uses.
        this.setComponentData(new short[pixelFormat.getComponentCount()][]);
        int n = 0;
        try {
            while (n < pixelFormat.getComponentCount()) {
                // Each plane holds blockRows * blocksPerLine blocks of BLOCK_SIZE samples,
                // covering the image padded up to whole MCUs.
                this.getComponentData()[n] = new short[this.getFrame().getBlockRows() * this.getFrame().getBlocksPerLine() * JpegConstants.BLOCK_SIZE];
                ++n;
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            throw new InsufficientMemoryException("FrameworkException: Not enough memory to process jpeg file.", outOfMemoryError);
        }
    }

    public EncoderContext getFrame() {
        return this.frame;
    }

    /**
     * Replacing the context does not rebuild the quantizer or the entropy encoder, which
     * setOptions created from the context current at that time.
     */
    public void setFrame(EncoderContext frame) {
        this.frame = frame;
    }

    /**
     * Returns the live planes. Nothing in this class writes samples into them after allocation, so
     * callers must fill them through this array before calling writeScans.
     */
    public short[][] getComponentData() {
        return this.componentData;
    }

    public void setComponentData(short[][] componentData) {
        this.componentData = componentData;
    }

    /**
     * Returns the internal rectangle itself; changing it after construction does not update the
     * frame size or block grid already computed by setOptions.
     */
    public Rectangle2 getTracker() {
        return this.tracker;
    }

    /**
     * Encodes every scan in list order, writing each scan header to the given sink and the coded
     * blocks through the entropy encoder. The sample planes must be filled first; with an empty
     * scan list nothing is written.
     */
    public void writeScans(ByteSink byteSink) {
        // scanIndex lives in the shared context; prepareScan, getInterleavedBlock and
        // getSingleBlock all read the current scan through it, so it may only advance at the end
        // of each pass.
        this.frame.scanIndex = 0;
        while (this.frame.scanIndex < this.frame.getScans().size()) {
            CoefficientBlock2 coefficientBlock2;
            BlockCoefficients[] blockCoefficientsArray;
            // prepareScan must run first: it sets the scan's MCU geometry and transformer, and for
            // progressive output runs its own statistics pass that calls prepareBlocks and
            // beginStatistics. The next two calls then reset the quantizer and encoder before real
            // encoding starts.
            this.prepareScan();
            this.quantizer.prepareBlocks();
            this.entropyEncoder.beginScan();
            // More than one component means an interleaved scan whose MCUs hold blocks from every
            // listed component.
            boolean bl = this.frame.getCurrentScan().componentIds.length != 1;
            // Any Huffman tables prepareScan emitted reached the frame writer's stream before this
            // header is written to the sink.
            JpegScanHeader.write(byteSink, this.getFrame().getFrameHeader(), this.getFrame().getScans().get_Item(this.frame.scanIndex));
            // An interleaved scan walks MCU rows sized by the maximum vertical sampling. A
            // single-component scan instead walks one row per 8 lines of its component, whose
            // height is scaled by its vertical sampling; for example 3 rows for a height of 17.
            int n = bl ? this.mcuRowCount : FixedMath.divideCeil((this.frame.getFrameHeader().getHeight() & 0xFFFF) * (this.frame.getFrameHeader().getComponents()[this.frame.getCurrentScan().componentIds[0]].getVerticalSampling() & 0xFF), this.frame.getFrameHeader().getMaxVerticalSampling() * 8);
            // Rows outer and columns inner, so MCUs reach the encoder in raster order; mcusPerLine
            // was set by prepareScan for this scan's kind.
            for (int i = 0; i < n; ++i) {
                for (int j = 0; j < this.frame.getFrameHeader().getMcusPerLine(); ++j) {
                    coefficientBlock2 = bl ? this.getInterleavedBlock(j, i) : this.getSingleBlock(j, i);
                    blockCoefficientsArray = this.quantizer.dequantize(coefficientBlock2);
                    this.entropyEncoder.encode(blockCoefficientsArray);
                }
            }
            // endScan closes the scan before the index advances to the next header.
            this.entropyEncoder.endScan();
            ++this.frame.scanIndex;
        }
        this.finishEncoding();
    }

    private void finishEncoding() {
    }

    /**
     * Rebuilds the encoding setup from the options. The color type picks the quant tables,
     * component layout and scan list, and the compression type picks the entropy encoder and frame
     * marker. Unknown values of either throw ArgumentOutOfRangeException. Afterwards the frame
     * size comes from the tracker and the block grid is derived from the largest sampling factors.
     */
    public void setOptions(SaveOptions saveOptions) {
        this.options = saveOptions;
        // A fresh context replaces any previous one, so tables, scans and any writer set earlier
        // are dropped.
        this.setFrame(new EncoderContext());
        this.frame.setOptions(this.options);
        // The quantizer is bound to the new context before the tables it reads are added.
        this.quantizer = new JpegBlockDecoder(this.getFrame());
        // (byte) -64 is the baseline SOF0 marker, (byte) -62 the progressive SOF2 marker
        switch (this.options.getColorType()) {
            // Color type 0 is a single-component layout and supports only compression type 0;
            // compression type 1 throws NotSupportedException.
            case 0: {
                this.initRgbTables();
                this.progressive = false;
                switch (this.options.getCompressionType()) {
                    case 1: {
                        throw new NotSupportedException();
                    }
                    case 0: {
                        this.entropyEncoder = new ScanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new FrameHeader((byte) -64, new ComponentInfo[1]));
                        this.progressive = false;
                        // The single component is installed after the header is built with an
                        // empty one-slot array.
                        this.frame.getFrameHeader().getComponents()[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        this.frame.setScans(new List2<JpegScanHeader>());
                        this.frame.getScans().addItem(new JpegScanHeader());
                        // The one scan lists component index 0, the only plane it reads.
                        this.frame.getScans().get_Item((int) 0).componentIds = new int[]{0};
                        // Runs after initRgbTables, because that call creates the map these fixed
                        // tables are added to.
                        this.initHuffmanTables();
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            // Color type 1 uses the three components from createSubsampledComponents. Compression
            // type 0 gives one interleaved scan with fixed Huffman tables, and type 1 gives the
            // ten-scan list from createOptimizedScans with tables from statistics.
            case 1: {
                this.initRgbTables();
                this.progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0: {
                        this.entropyEncoder = new ScanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new FrameHeader((byte) -64, JpegEncoder.createSubsampledComponents()));
                        this.progressive = false;
                        this.frame.setScans(this.createSingleScan());
                        this.initHuffmanTables();
                        break;
                    }
                    case 1: {
                        // No fixed Huffman tables are added on this path; the progressive flag
                        // makes prepareScan build them per scan.
                        this.entropyEncoder = new ProgressiveEncoder(this.getFrame());
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, JpegEncoder.createSubsampledComponents()));
                        this.frame.setScans(new List2<JpegScanHeader>(SystemArray.asGenericList(this.createOptimizedScans())));
                        this.progressive = true;
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            // Color types 2, 3 and 4 set the progressive flag even for compression type 0 and
            // never call initHuffmanTables, so all their Huffman tables come from prepareScan's
            // statistics pass.
            case 2: {
                this.initCmykTables();
                this.progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0: {
                        this.entropyEncoder = new ScanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new FrameHeader((byte) -64, JpegEncoder.createCmykComponents()));
                        this.frame.setScans(this.createDefaultScans());
                        break;
                    }
                    case 1: {
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, JpegEncoder.createCmykComponents()));
                        this.frame.setScans(this.createProgressiveScansQuad());
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            case 3: {
                // Both profiles are checked before any quant table is created for this color type.
                if (this.options.getRgbColorProfile() == null || this.options.getCmykColorProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
                this.initYcckTables();
                this.progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0: {
                        this.entropyEncoder = new ScanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new FrameHeader((byte) -64, JpegEncoder.createCmykComponents()));
                        this.frame.setScans(this.createDefaultScans());
                        break;
                    }
                    case 1: {
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, JpegEncoder.createCmykComponents()));
                        this.frame.setScans(this.createProgressiveScansQuad());
                        break;
                    }
                    default: {
                        throw new ArgumentOutOfRangeException("CompressionType");
                    }
                }
                break;
            }
            case 4: {
                // Only quant table 0 is created for this color type.
                this.initYcbcrTables();
                this.progressive = true;
                switch (this.options.getCompressionType()) {
                    case 0: {
                        this.entropyEncoder = new ScanEncoder(this.frame);
                        this.frame.setFrameHeader(new FrameHeader((byte) -64, JpegEncoder.createRgbComponents()));
                        this.frame.setScans(this.createFullScan());
                        break;
                    }
                    case 1: {
                        this.entropyEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setFrameHeader(new FrameHeader((byte) -62, JpegEncoder.createRgbComponents()));
                        this.frame.setScans(this.createProgressiveScansTriple());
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
        // Only the low 16 bits of each dimension are kept: a width of 70000 would be stored as
        // 4464.
        this.frame.getFrameHeader().setWidth(this.tracker.getWidth() & 0xFFFF);
        this.frame.getFrameHeader().setHeight(this.tracker.getHeight() & 0xFFFF);
        // Each maximum becomes the larger of the stored value and each component's sampling
        // factor; for example factors 2, 1 and 1 raise it to 2.
        for (ComponentInfo componentInfo : this.frame.getFrameHeader().getComponents()) {
            this.frame.getFrameHeader().setMaxHorizontalSampling(MathHelper.max(this.frame.getFrameHeader().getMaxHorizontalSampling(), componentInfo.getHorizontalSampling() & 0xFF));
            this.frame.getFrameHeader().setMaxVerticalSampling(MathHelper.max(this.frame.getFrameHeader().getMaxVerticalSampling(), componentInfo.getVerticalSampling() & 0xFF));
        }
        // For example a height of 17 with maximum vertical sampling 2 gives ceil(17 / 16) = 2 MCU
        // rows.
        this.mcuRowCount = FixedMath.divideCeil(this.frame.getFrameHeader().getHeight() & 0xFFFF, this.frame.getFrameHeader().getMaxVerticalSampling() * 8);
        // Height and width are padded to whole MCUs before the block counts are taken: with
        // sampling 2, a height of 17 becomes 32 and a width of 100 becomes 112, giving 4 block
        // rows and 14 blocks per line. The constructor sizes the sample planes from these counts.
        int n = FixedMath.roundUp(this.frame.getFrameHeader().getHeight() & 0xFFFF, this.frame.getFrameHeader().getMaxVerticalSampling() * 8);
        int n2 = FixedMath.roundUp(this.frame.getFrameHeader().getWidth() & 0xFFFF, this.frame.getFrameHeader().getMaxHorizontalSampling() * 8);
        this.frame.setBlockRows(FixedMath.divideCeil(n, 8));
        this.frame.setBlocksPerLine(FixedMath.divideCeil(n2, 8));
    }

    /**
     * Four components with ids 1 to 4; the first and last share one set of remaining settings, and
     * the middle two share another.
     */
    private static ComponentInfo[] createCmykComponents() {
        ComponentInfo[] componentInfoArray = new ComponentInfo[4];
        componentInfoArray[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        componentInfoArray[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        componentInfoArray[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        componentInfoArray[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return componentInfoArray;
    }

    /**
     * Three components with ids 0 to 2 and identical remaining settings.
     */
    private static ComponentInfo[] createRgbComponents() {
        ComponentInfo[] componentInfoArray = new ComponentInfo[3];
        componentInfoArray[0] = new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        componentInfoArray[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        componentInfoArray[2] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return componentInfoArray;
    }

    /**
     * Three components with ids 1 to 3. The first takes 2 and 2 where the other two take 1 and 1,
     * and the other two share every setting but their id.
     */
    private static ComponentInfo[] createSubsampledComponents() {
        ComponentInfo[] componentInfoArray = new ComponentInfo[3];
        componentInfoArray[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        componentInfoArray[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        componentInfoArray[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return componentInfoArray;
    }

    /**
     * Gathers one interleaved MCU at MCU column n and MCU row n2. It copies the MCU's sample area
     * of each scan component into a buffer, splits that into rows, transforms it with the
     * component's transformer and cuts the result into 8x8 blocks. Blocks are stored component by
     * component in scan order, row-major inside each component, the same order prepareScan used to
     * fill quantIndexes.
     */
    private CoefficientBlock2 getInterleavedBlock(int n, int n2) {
        JpegScanHeader jpegScanHeader = this.frame.getScans().get_Item(this.frame.scanIndex);
        // Sized by blocksInMcu, which prepareScan set to the sum of the components' block counts,
        // so the block index below stays in range.
        CoefficientBlock2 coefficientBlock2 = new CoefficientBlock2(this.frame.getBlocksInMcu());
        // Buffers are indexed by component index; a component listed twice keeps its first buffer.
        short[][] sArray = new short[JpegConstants.MAX_COMPONENTS][];
        int n3 = 0;
        for (int i = 0; i < jpegScanHeader.componentIds.length; ++i) {
            int n4 = jpegScanHeader.componentIds[i];
            if (sArray[n4] != null) continue;
            // For this scan, successiveLow and spectralStart hold the largest vertical and
            // horizontal sampling factors set by prepareScan, so each buffer covers the whole MCU
            // area.
            sArray[n4] = new short[jpegScanHeader.getSuccessiveLow() * jpegScanHeader.getSpectralStart() * JpegConstants.BLOCK_SIZE];
        }
        // Walks the sample rows of this MCU row: with maximum vertical sampling 2, MCU row 3
        // covers rows 48 to 63.
        for (int i = n2 * 8 * jpegScanHeader.getSuccessiveLow(); i < (n2 + 1) * 8 * jpegScanHeader.getSuccessiveLow(); ++i) {
            for (int j = 0; j < jpegScanHeader.componentIds.length; ++j) {
                int n5 = jpegScanHeader.componentIds[j];
                // Row i starts at i * blocksPerLine * 8 in the plane, and each MCU column moves 8
                // * spectralStart samples to the right; one MCU-wide run is copied per row.
                System.arraycopy(this.componentData[n5], (i * this.frame.getBlocksPerLine() + n * jpegScanHeader.getSpectralStart()) * 8, sArray[jpegScanHeader.componentIds[j]], n3, 8 * jpegScanHeader.getSpectralStart());
            }
            n3 += 8 * jpegScanHeader.getSpectralStart();
        }
        // n3 is reused as the running block index across all components of the MCU.
        n3 = 0;
        for (int i = 0; i < jpegScanHeader.componentIds.length; ++i) {
            int n6 = jpegScanHeader.componentIds[i];
            ComponentInfo componentInfo = this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]];
            // The MCU area is split into successiveLow * 8 row arrays of spectralStart * 8 samples
            // each, the row-indexed form the transformer takes.
            short[][] sArray2 = new short[jpegScanHeader.getSuccessiveLow() * 8][];
            for (int j = 0; j < jpegScanHeader.getSuccessiveLow() * 8; ++j) {
                sArray2[j] = new short[jpegScanHeader.getSpectralStart() * 8];
                System.arraycopy(sArray[n6 & 0xFF], j * jpegScanHeader.getSuccessiveLow() * 8, sArray2[j], 0, jpegScanHeader.getSpectralStart() * 8);
            }
            // The transformer is looked up by the component's quant-table id.
            short[][] sArray3 = this.dctTransformer.getComponent(componentInfo.getQuantTableId() & 0xFF).transform(sArray2);
            // Takes mcuHeight by mcuWidth 8x8 blocks from the transformed rows; for sampling
            // factors 2x2, 1x1 and 1x1 that is 4 + 1 + 1 = 6 blocks.
            for (int j = 0; j < componentInfo.getMcuHeight(); ++j) {
                for (int k = 0; k < componentInfo.getMcuWidth(); ++k) {
                    coefficientBlock2.getBlocks()[n3] = new BlockCoefficients();
                    int n7 = 0;
                    for (int j2 = 0; j2 < 8; ++j2) {
                        for (int k2 = 0; k2 < 8; ++k2) {
                            coefficientBlock2.getBlocks()[n3].getCoefficients()[n7] = sArray3[j * 8 + j2][k * 8 + k2];
                            ++n7;
                        }
                    }
                    ++n3;
                }
            }
        }
        return coefficientBlock2;
    }

    /**
     * Gathers the single 8x8 block at column n and row n2 of a one-component scan. A component
     * sampled below the maximum covers a larger sample area per block, so that area is read and
     * handed to the transformer. Only the first 8 columns of the first 8 transformed rows are
     * kept.
     */
    private CoefficientBlock2 getSingleBlock(int n, int n2) {
        int n3 = this.frame.getScans().get_Item(this.frame.scanIndex).componentIds[0];
        ComponentInfo componentInfo = this.frame.getFrameHeader().getComponents()[n3];
        // Integer ratio of maximum to own sampling: with maximum 2 and own factor 1 both scales
        // are 2 and a 16 by 16 area is read; at full sampling the area is 8 by 8.
        int scaleX = this.frame.getFrameHeader().getMaxHorizontalSampling() / (componentInfo.getHorizontalSampling() & 0xFF);
        int scaleY = this.frame.getFrameHeader().getMaxVerticalSampling() / (componentInfo.getVerticalSampling() & 0xFF);
        int n4 = 0;
        CoefficientBlock2 coefficientBlock2 = new CoefficientBlock2(1);
        short[] sArray = new short[JpegConstants.BLOCK_SIZE];
        short[][] sArray2 = new short[8 * scaleY][];
        for (int i = 0; i < 8 * scaleY; ++i) {
            // A subsampled component reads the larger area its block covers, which the sampler
            // then reduces to one 8x8 block.
            sArray2[i] = new short[8 * scaleX];
            // The source row is n2 * 8 * scaleY + i, each row being blocksPerLine * 8 samples
            // long, and the run starts n * scaleX * 8 samples across.
            System.arraycopy(this.componentData[n3], ((n2 * 8 * scaleY + i) * this.frame.getBlocksPerLine() + n * scaleX) * 8, sArray2[i], 0, 8 * scaleX);
        }
        // Looked up by quant-table id, as in getInterleavedBlock.
        short[][] sArray3 = this.dctTransformer.getComponent(componentInfo.getQuantTableId() & 0xFF).transform(sArray2);
        // The 64 coefficients are packed row by row into the block array.
        for (int i = 0; i < 8; ++i) {
            System.arraycopy(sArray3[i], 0, sArray, n4, 8);
            n4 += 8;
        }
        coefficientBlock2.getBlocks()[0] = new BlockCoefficients();
        coefficientBlock2.getBlocks()[0].setCoefficients(sArray);
        return coefficientBlock2;
    }

    /**
     * Runs a full statistics pass over the current scan with the same traversal as writeScans,
     * feeding dequantized block groups to collectStatistics instead of encode. It returns the
     * Huffman tables the encoder builds from them, and relies on prepareScan having already set
     * this scan's MCU geometry and transformer.
     */
    private HuffmanTable[] buildEncodedBlocks() {
        this.quantizer.prepareBlocks();
        this.entropyEncoder.beginStatistics();
        boolean bl = this.frame.getCurrentScan().componentIds.length != 1;
        // Same row-count rule as writeScans, so the statistics cover exactly the blocks that will
        // be encoded.
        int n = bl ? this.mcuRowCount : FixedMath.divideCeil((this.frame.getFrameHeader().getHeight() & 0xFFFF) * (this.frame.getFrameHeader().getComponents()[this.frame.getCurrentScan().componentIds[0]].getVerticalSampling() & 0xFF), this.frame.getFrameHeader().getMaxVerticalSampling() * 8);
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < this.frame.getFrameHeader().getMcusPerLine(); ++j) {
                CoefficientBlock2 coefficientBlock2 = bl ? this.getInterleavedBlock(j, i) : this.getSingleBlock(j, i);
                BlockCoefficients[] blockCoefficientsArray = this.quantizer.dequantize(coefficientBlock2);
                this.entropyEncoder.collectStatistics(blockCoefficientsArray);
            }
        }
        return this.entropyEncoder.buildHuffmanTables();
    }

    /**
     * Four single-component scans for component indexes 0 to 3, each using the scan header's
     * default settings.
     */
    private List2<JpegScanHeader> createDefaultScans() {
        List2<JpegScanHeader> list2 = new List2<JpegScanHeader>();
        for (int i = 0; i < 4; ++i) {
            JpegScanHeader jpegScanHeader = new JpegScanHeader();
            jpegScanHeader.componentIds = new int[]{i};
            list2.addItem(jpegScanHeader);
        }
        return list2;
    }

    /**
     * One interleaved scan over component indexes 0, 1 and 2.
     */
    private List2<JpegScanHeader> createFullScan() {
        List2<JpegScanHeader> list2 = new List2<JpegScanHeader>();
        JpegScanHeader jpegScanHeader = new JpegScanHeader();
        jpegScanHeader.componentIds = new int[]{0, 1, 2};
        list2.addItem(jpegScanHeader);
        return list2;
    }

    /**
     * Builds 24 single-component scans for four components. There are six groups, each applying
     * one constructor argument set to components 0 to 3 in turn, so every group covers all
     * components before the next begins.
     */
    private List2<JpegScanHeader> createProgressiveScansQuad() {
        int n;
        List2<JpegScanHeader> list2 = new List2<JpegScanHeader>();
        for (n = 0; n < 4; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 4; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 4; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 4; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 4; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 4; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        return list2;
    }

    /**
     * Same six argument groups as createProgressiveScansQuad applied to components 0 to 2, giving
     * 18 scans.
     */
    private List2<JpegScanHeader> createProgressiveScansTriple() {
        int n;
        List2<JpegScanHeader> list2 = new List2<JpegScanHeader>();
        for (n = 0; n < 3; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 0, (byte) 0, 0, 1, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 3; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 1, (byte) 5, 0, 2, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 3; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 6, (byte) 63, 0, 2, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 3; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 1, (byte) 63, 2, 1, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 3; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 0, (byte) 0, 1, 0, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        for (n = 0; n < 3; ++n) {
            JpegScanHeader jpegScanHeader;
            jpegScanHeader = new JpegScanHeader((byte) 1, (byte) 63, 1, 0, 1);
            jpegScanHeader.componentIds = new int[]{n};
            list2.addItem(jpegScanHeader);
        }
        return list2;
    }

    /**
     * Fresh maps with only quant table 0, built from the luminance quant values at the chosen
     * quality; the Huffman map stays empty for the statistics pass to fill.
     */
    private void initYcbcrTables() {
        this.getFrame().setQuantTables(new Dictionary2<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());
        QuantTable quantTable;
        quantTable = QuantTable.create((byte) 0, HuffmanTableSet.LUMINANCE_QUANT, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 0, quantTable);
    }

    /**
     * Adds four fixed tables, two DC and two AC, built from the bit-count and value lists in
     * HuffmanTableSet. It must run after a table init method, which creates the map.
     */
    private void initHuffmanTables() {
        // keys 0 and 1 hold the DC tables, 16 and 17 the AC tables
        HuffmanTable huffmanTable;
        huffmanTable = new HuffmanTable((byte) 0, (byte) 0, HuffmanTableSet.DC_LUMINANCE_BITS, HuffmanTableSet.DC_LUMINANCE_VALUES);
        this.getFrame().getHuffmanTables().set_Item((byte) 0, huffmanTable);
        huffmanTable = new HuffmanTable((byte) 1, (byte) 0, HuffmanTableSet.DC_CHROMINANCE_BITS, HuffmanTableSet.DC_CHROMINANCE_VALUES);
        this.getFrame().getHuffmanTables().set_Item((byte) 1, huffmanTable);
        huffmanTable = new HuffmanTable((byte) 0, (byte) 1, HuffmanTableSet.AC_LUMINANCE_BITS, HuffmanTableSet.AC_LUMINANCE_VALUES);
        this.getFrame().getHuffmanTables().set_Item((byte) 16, huffmanTable);
        huffmanTable = new HuffmanTable((byte) 1, (byte) 1, HuffmanTableSet.AC_CHROMINANCE_BITS, HuffmanTableSet.AC_CHROMINANCE_VALUES);
        this.getFrame().getHuffmanTables().set_Item((byte) 17, huffmanTable);
    }

    /**
     * One interleaved scan over component indexes 0, 1 and 2, the same list createFullScan builds.
     */
    private List2<JpegScanHeader> createSingleScan() {
        List2<JpegScanHeader> list2 = new List2<JpegScanHeader>();
        JpegScanHeader jpegScanHeader = new JpegScanHeader();
        jpegScanHeader.componentIds = new int[]{0, 1, 2};
        list2.addItem(jpegScanHeader);
        return list2;
    }

    /**
     * Fresh maps with quant tables 0 and 1 from QuantTableSet at the chosen quality; any earlier
     * tables are discarded.
     */
    private void initCmykTables() {
        this.getFrame().setQuantTables(new Dictionary2<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());
        QuantTable quantTable;
        quantTable = QuantTable.create((byte) 0, QuantTableSet.PRIMARY, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 0, quantTable);
        quantTable = QuantTable.create((byte) 1, QuantTableSet.SECONDARY, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 1, quantTable);
    }

    /**
     * As initCmykTables, but with the values from QuantTableSetAlt.
     */
    private void initYcckTables() {
        this.getFrame().setQuantTables(new Dictionary2<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());
        QuantTable quantTable;
        quantTable = QuantTable.create((byte) 0, QuantTableSetAlt.PRIMARY, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 0, quantTable);
        quantTable = QuantTable.create((byte) 1, QuantTableSetAlt.SECONDARY, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 1, quantTable);
    }

    /**
     * Fresh maps with quant table 0 from the luminance values and table 1 from the chrominance
     * values, both scaled by the chosen quality.
     */
    private void initRgbTables() {
        this.getFrame().setQuantTables(new Dictionary2<Byte, QuantTable>());
        this.getFrame().setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());
        QuantTable quantTable;
        quantTable = QuantTable.create((byte) 0, HuffmanTableSet.LUMINANCE_QUANT, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 0, quantTable);
        quantTable = QuantTable.create((byte) 1, HuffmanTableSet.CHROMINANCE_QUANT, this.options.getQuality(), true);
        this.getFrame().getQuantTables().set_Item((byte) 1, quantTable);
    }

    /**
     * Ten scans: the first and seventh interleave components 0, 1 and 2, and the other eight each
     * cover one component. Between them, component 0 gets three scans and components 2 and 1 get
     * one each, in the order 0, 2, 1, 0, 0. The last three scans cover components 2, 1 and 0 in
     * that order.
     */
    private JpegScanHeader[] createOptimizedScans() {
        List2<JpegScanHeader> list2 = new List2<JpegScanHeader>(10);
        list2.addItem(new JpegScanHeader((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        list2.addItem(new JpegScanHeader((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        list2.addItem(new JpegScanHeader((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        list2.addItem(new JpegScanHeader((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return list2.toArray(new JpegScanHeader[0]);
    }

    /**
     * Sets up the current scan before it is coded. It sets MCU counts, per-component MCU shape,
     * the quant index list and blocksInMcu, then builds a new transformer for the scan's
     * components. When progressive it builds Huffman tables from a statistics pass, and it writes
     * any table not yet written to the frame writer's stream.
     */
    private void prepareScan() {
        int n;
        int n2;
        JpegScanHeader jpegScanHeader = this.frame.getScans().get_Item(this.frame.scanIndex);
        if (jpegScanHeader.componentIds.length == 1) {
            // For example a width of 100, own sampling 1 and maximum 2 give ceil(100 / 16) = 7
            // MCUs per line.
            this.frame.getFrameHeader().setMcusPerLine(FixedMath.divideCeil((this.frame.getFrameHeader().getWidth() & 0xFFFF) * (this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[0]].getHorizontalSampling() & 0xFF), this.frame.getFrameHeader().getMaxHorizontalSampling() * 8));
            // For a single-component scan, each MCU is one 8x8 block. The MCU count comes from the
            // image width scaled by the component's horizontal sampling.
            this.frame.setMcuRows(this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[0]].getVerticalSampling() & 0xFF);
            this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[0]].setMcuWidth(1);
            this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[0]].setMcuHeight(1);
            this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[0]].setLastColumnWidth(1);
            this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[0]].setLastRowHeight(1);
            // The one entry is the component index itself.
            jpegScanHeader.setQuantIndexes(new int[1]);
            jpegScanHeader.getQuantIndexes()[0] = jpegScanHeader.componentIds[0];
            this.frame.setBlocksInMcu(1);
            // Both are set to 1 for a single-component scan; getSingleBlock works from the
            // sampling factors instead and does not read them.
            jpegScanHeader.setSpectralStart(1);
            jpegScanHeader.setSuccessiveLow(1);
        } else {
            int n3;
            // Interleaved MCUs span 8 * maximum sampling samples in each direction: width 100 with
            // maximum 2 gives 7 MCUs per line.
            this.frame.getFrameHeader().setMcusPerLine(FixedMath.divideCeil(this.frame.getFrameHeader().getWidth() & 0xFFFF, this.frame.getFrameHeader().getMaxHorizontalSampling() * 8));
            this.frame.setMcuRows(FixedMath.divideCeil(this.frame.getFrameHeader().getHeight() & 0xFFFF, this.frame.getFrameHeader().getMaxVerticalSampling() * 8));
            // The block count and both sampling maxima start from 0 so the loop below can
            // accumulate them from this scan's components.
            this.frame.setBlocksInMcu(0);
            jpegScanHeader.setSpectralStart(0);
            jpegScanHeader.setSuccessiveLow(0);
            for (int i = 0; i < jpegScanHeader.componentIds.length; ++i) {
                ComponentInfo componentInfo = this.frame.getFrameHeader().getComponents()[jpegScanHeader.componentIds[i]];
                componentInfo.setMcuWidth(componentInfo.getHorizontalSampling() & 0xFF);
                componentInfo.setMcuHeight(componentInfo.getVerticalSampling() & 0xFF);
                jpegScanHeader.setSpectralStart(MathHelper.max(jpegScanHeader.getSpectralStart(), componentInfo.getHorizontalSampling() & 0xFF));
                jpegScanHeader.setSuccessiveLow(MathHelper.max(jpegScanHeader.getSuccessiveLow(), componentInfo.getVerticalSampling() & 0xFF));
                componentInfo.setMcuBlockCount(componentInfo.getMcuHeight() * componentInfo.getMcuWidth());
                // Component width in blocks, scaled by its sampling: width 100 with own and
                // maximum sampling 2 gives ceil(200 / 16) = 13.
                componentInfo.widthInBlocks = FixedMath.divideCeil((this.frame.getFrameHeader().getWidth() & 0xFFFF) * (componentInfo.getHorizontalSampling() & 0xFF), this.frame.getFrameHeader().getMaxHorizontalSampling() * 8);
                componentInfo.setHeightInBlocks(FixedMath.divideCeil((this.frame.getFrameHeader().getHeight() & 0xFFFF) * (componentInfo.getVerticalSampling() & 0xFF), this.frame.getFrameHeader().getMaxVerticalSampling() * 8));
                // Blocks in the last MCU column: 13 blocks with MCU width 2 leave 1, and an exact
                // fit gives the full width rather than 0.
                n3 = componentInfo.widthInBlocks % componentInfo.getMcuWidth();
                if (n3 == 0) {
                    n3 = componentInfo.getMcuWidth();
                }
                componentInfo.setLastColumnWidth(n3);
                int n4 = componentInfo.getHeightInBlocks() % componentInfo.getMcuHeight();
                if (n4 == 0) {
                    n4 = componentInfo.getMcuHeight();
                }
                componentInfo.setLastRowHeight(n4);
                // Appends one quant index per block of this component. For a scan listing
                // components 0, 1 and 2 with factors 2x2, 1x1 and 1x1, the list becomes 0, 0, 0,
                // 0, 1, 2 and blocksInMcu becomes 6.
                n2 = componentInfo.getMcuBlockCount();
                while (n2-- > 0) {
                    n = this.frame.getBlocksInMcu();
                    this.frame.setBlocksInMcu(n + 1);
                    jpegScanHeader.getQuantIndexes()[n] = jpegScanHeader.componentIds[i];
                }
            }
        }
        ComponentInfo[] componentInfoArray = new ComponentInfo[this.frame.getCurrentScan().componentIds.length];
        for (int i = 0; i < this.frame.getCurrentScan().componentIds.length; ++i) {
            componentInfoArray[i] = this.frame.getFrameHeader().getComponents()[this.frame.getCurrentScan().componentIds[i]];
        }
        // Built before the statistics pass below, which gathers blocks through this transformer.
        this.dctTransformer = new ComponentMap(componentInfoArray, this.frame.getFrameHeader().getMaxHorizontalSampling(), this.frame.getFrameHeader().getMaxVerticalSampling());
        if (this.progressive) {
            // progressive scans get Huffman tables built from a statistics pass
            HuffmanTable[] huffmanTableArray;
            // Each built table is stored under its own key, replacing any table already there.
            for (n2 = (huffmanTableArray = this.buildEncodedBlocks()).length, n = 0; n < n2; ++n) {
                HuffmanTable huffmanTable = huffmanTableArray[n];
                this.frame.getHuffmanTables().set_Item(huffmanTable.key, huffmanTable);
            }
        }
        // Tables are written one at a time to the frame writer's stream, skipping those reporting
        // isWritten. This needs the writer set whenever at least one table is unwritten.
        for (HuffmanTable huffmanTable : this.frame.getHuffmanTables().getValues()) {
            if (huffmanTable.isWritten()) continue;
            HuffmanTable.writeTables(this.frame.getWriter().getStream(), new HuffmanTable[]{huffmanTable});
        }
    }
}
