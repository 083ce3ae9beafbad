/*
 * Encodes planar image samples into JPEG entropy-coded scans. configure runs from the constructor
 * and reads the color and compression types in the options. From them it picks quantization
 * tables, frame components, a baseline or progressive frame marker and a list of scans, then
 * derives the MCU grid and padded block dimensions from the bit buffer's width and height, which
 * also size the per-channel sample planes. encodeBlocks steps through the scan list with
 * frame.flags as the scan index: prepareScan sets per-scan geometry and a sampler map and writes
 * pending Huffman tables, then each MCU or block is extracted from the planes, downsampled,
 * transformed by the forward DCT and handed to the block writer. When progressive is set,
 * prepareScan first runs a statistics pass over the same blocks to build that scan's Huffman
 * tables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman.BlockWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman.HuffmanEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BigEndianWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.BlockRow;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.CoefficientBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegScanContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.QuantTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.EntropyCodeTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.StandardTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.YcbcrTablesAlt;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegsampling.ComponentSamplerMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegoptions.DecodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct.ForwardDct;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class JpegEncoder {
    /**
     * Turns each extracted set of blocks into coefficient blocks; it is reset before every full
     * pass over a scan.
     */
    private ForwardDct forwardDct;
    /**
     * Entropy coder chosen in configure: a plain Huffman encoder whenever the frame marker is 192
     * and a progressive one whenever it is 194.
     */
    private BlockWriter blockWriter;
    /**
     * Sampler map rebuilt by prepareScan for the current scan's components; the extract methods
     * look samplers up in it by component id.
     */
    private ComponentSamplerMap quantizer;
    /**
     * Read only by prepareScan: when true, every scan gets Huffman tables built from a statistics
     * pass. It is true for color types 2 to 4 in both compression modes and for progressive type
     * 1.
     */
    private boolean progressive;
    /**
     * Shared scan context holding the frame header, the table maps, the scan list, the current
     * scan index in flags and the geometry fields that the extract methods read.
     */
    private JpegScanContext frame;
    private DecodeContext options;
    /**
     * MCU row count of an interleaved scan: the image height over the largest SamplingLow times 8,
     * rounded up.
     */
    private int mcuRows;
    /**
     * Source buffer whose width and height configure reads, so it must be filled before configure
     * runs.
     */
    private Rectangle2 bitBuffer = new Rectangle2();
    /**
     * One sample plane per channel, indexed by component position, with rows MarkerCount times 8
     * samples long. The extract methods read from it, and this class only allocates it.
     */
    private short[][] coefficients;

    /**
     * Initializes a new instance of the JpegEncoder class.
     *
     * @param buffer The input jfif pixel bit buffer.
     * @param options The write options.
     * @param writer Big endian writer.
     */
    public JpegEncoder(Rectangle2 buffer, DecodeContext options, BigEndianWriter writer, PixelFormat2 coefficients2) {
        this(buffer.copy(), options, coefficients2);
        // The bit writer is attached only after the delegated constructor has run configure, which
        // replaces frame with a new context and would drop a writer attached any earlier.
        frame.setBitWriter(new BitWriter(writer));
    }

    /**
     * Initializes a new instance of the JpegEncoder class.
     *
     * @param buffer The input jfif pixel bit buffer.
     * @param options The write options.
     * @param coefficients Supplies the number of coefficient channels.
     */
    public JpegEncoder(Rectangle2 buffer, DecodeContext options, PixelFormat2 coefficients) {
        // Has to come before configure, which copies the bit buffer's width and height into the
        // frame header.
        buffer.copyTo(this.bitBuffer);
        this.configure(options);
        // The plane arrays are sized from ComponentCount and MarkerCount, which configure computes
        // as its last step, so allocation has to follow it.
        this.setCoefficients(new short[coefficients.getChannelCount()][]);
        try {
            for (int i = 0; i < coefficients.getChannelCount(); i++) {
                // Each plane holds ComponentCount times MarkerCount times defaultRestartInterval
                // samples; with the 100 by 75 example in configure that is 10 times 14 times that
                // constant.
                this.getCoefficients()[i] = new short[this.getFrame().getComponentCount() * this.getFrame().getMarkerCount() * JpegCodecConstants.defaultRestartInterval];
            }
        } catch (OutOfMemoryError e) {
            // A failed allocation is rethrown as the library's OutOfMemoryException, with the Java
            // error kept as the cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", e);
        }
    }

    public JpegScanContext getFrame() {
        return frame;
    }

    /**
     * Replacing the context discards everything configure built in it, including the bit writer
     * attached by the first constructor.
     */
    public void setFrame(JpegScanContext value) {
        frame = value;
    }

    public short[][] getCoefficients() {
        return coefficients;
    }

    /**
     * A replacement must keep the channel count and plane length, because the extract methods
     * index the planes with offsets computed from MarkerCount.
     */
    public void setCoefficients(short[][] value) {
        coefficients = value;
    }

    public Rectangle2 getBitBuffer() {
        return bitBuffer;
    }

    public void linkBitBuffer(Rectangle2 buffer) {
        // Only the buffer contents are copied; the frame dimensions and plane sizes that configure
        // derived are not recomputed.
        buffer.copyTo(this.bitBuffer);
    }

    /**
     * Writes the Huffman coded entropy data.
     *
     * @param writer The output stream.
     */
    public void encodeBlocks(BigEndianWriter writer) {
        // flags is the index of the current scan in the scan list; prepareScan, both extract
        // methods and collectEncodedBlocks all read the scan at this index.
        this.frame.flags = 0;
        while (this.frame.flags < this.frame.getFrames().size()) {
            // Must run before the scan header is written and before any block is extracted. It
            // sets the header Height, the component block layout and the sampler map, builds
            // Huffman tables for progressive output and writes any table not yet written.
            prepareScan();
            // The statistics pass inside prepareScan also resets and runs the DCT, so it is reset
            // again here so that encoding starts from that same state.
            forwardDct.reset();
            this.blockWriter.startScan();

            // A scan listing a single component id is coded block by block; a scan listing several
            // ids is coded in MCUs that hold blocks of every listed component.
            boolean isInterleaved = this.frame.getCurrentFrame().componentIds.length != 1;

            // Writes the header of the scan at index flags, using the frame header that
            // prepareScan just updated.
            ScanHeader.write(writer, frame.getFrameHeader(), this.frame.getFrames().get_Item(this.frame.flags));
            // A non-interleaved scan walks single 8x8 blocks, so its row count is the component's
            // height in blocks: the image height (held in QuantTableId) scaled by its vertical
            // sampling over the maximum, divided by 8 and rounded up. For a full-resolution
            // component and a height of 100 that gives 13 rows.
            int rows = isInterleaved ? this.mcuRows : BitRotator.ceilDiv(((int) this.frame.getFrameHeader().getQuantTableId() & 0xffff) * (this.frame.getFrameHeader().getComponents()[this.frame.getCurrentFrame().componentIds[0]].getSamplingLow() & 0xff), this.frame.getFrameHeader().getHorizontalSampling() * 8);
            
            // The outer loop walks block or MCU rows and the inner loop walks columns; the column
            // count is the header Height that prepareScan set for this scan.
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < this.frame.getFrameHeader().getHeight(); j++) {
                    // The arguments are column first, then row, matching the h and v parameters of
                    // both extract methods.
                    BlockRow mcu = isInterleaved ? this.extractInterleavedBlocks(j, i) : this.extractSingleBlock(j, i);
                    CoefficientBlock[] mcuBlocks = forwardDct.transform(mcu);
                    this.blockWriter.encode(mcuBlocks);
                }
            }

            // Closes the scan in the block writer before flags moves on to the next scan.
            this.blockWriter.endScan();
            this.frame.flags++;
        }
        this.finishEncoding();
    }

    /**
     * The color type selects the tables and components, and the compression type selects the 192
     * or 194 frame marker, the block writer and the scan list; any value outside the handled cases
     * throws ArgumentOutOfRangeException. Afterwards the image size and the sampling maxima go
     * into the header, and the MCU rows and padded block counts are derived from them.
     */
    public void configure(DecodeContext options) {
        this.options = options;
        // A fresh context on each call, so tables or scans from an earlier configuration do not
        // carry over.
        setFrame(new JpegScanContext());

        this.frame.setJfifInfo(this.options);
        // create the forward DCT
        this.forwardDct = new ForwardDct(this.getFrame());

        switch (this.options.getColorType()) {
            case 0: //Y color type
                // Color type 0 has one component and uses the preset Huffman tables; asking for
                // progressive compression with it throws NotImplementedException.
                initStandardTables();
                this.progressive = false;

                switch (this.options.getCompressionType()) {
                    case 0: //discrete
                        this.blockWriter = new HuffmanEncoder(this.getFrame());
                        // 192 is the JPEG baseline start-of-frame marker, and 194, used further
                        // down, is the progressive one.
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, new FrameComponent[1]));
                        this.progressive = false;
                        this.frame.getFrameHeader().getComponents()[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);

                        this.frame.setFrames(new ObjectList<ScanHeader>());
                        this.frame.getFrames().addItem(new ScanHeader());
                        // The only scan lists component index 0, the single frame component.
                        this.frame.getFrames().get_Item(0).componentIds = new int[1];
                        // Preset tables are loaded here because progressive is false for this
                        // branch, so prepareScan builds no tables.
                        initDefaultHuffmanTables();
                        break;

                    case 1: //progresive
                        throw new NotImplementedException();

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 1: //YCC color type
                initStandardTables();
                this.progressive = false;
                switch (this.options.getCompressionType()) {
                    case 0: //discrete
                        this.blockWriter = new HuffmanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, createYcc420Components()));
                        this.progressive = false;
                        // Baseline YCC codes all three components in one interleaved scan with the
                        // preset Huffman tables.
                        this.frame.setFrames(this.createSingleScanSpec());
                        this.initDefaultHuffmanTables();
                        break;

                    case 1: //progresive
                        this.blockWriter = new ProgressiveHuffmanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, createYcc420Components()));
                        // Progressive YCC uses the ten scans from createHuffmanScanSpecs; because
                        // progressive is true, Huffman tables come from the statistics pass and no
                        // preset ones are loaded.
                        this.frame.setFrames(new ObjectList<ScanHeader>(SystemArray.asList(createHuffmanScanSpecs())));
                        this.progressive = true;
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 2:
                // Type 2 loads no Huffman tables, and progressive is set even for its baseline
                // branch, so each scan builds its own tables from statistics.
                initYcbcrTables();
                this.progressive = true;

                switch (this.options.getCompressionType()) {
                    case 0: //discrete
                        this.blockWriter = new HuffmanEncoder(this.getFrame());
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, createCmykComponents()));
                        // Baseline type 2 codes the four components in four separate
                        // single-component scans.
                        this.frame.setFrames(this.createSingleComponentScans());
                        break;

                    case 1: //progresive
                        this.blockWriter = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, createCmykComponents()));
                        this.frame.setFrames(this.createCmykScans());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 3: //CMYK color type

                // Both ICC profiles must be present; in that case the break at the end of this
                // block leaves the outer switch, and otherwise control falls through to the
                // ArgumentException.
                if (this.options.getRgbIccProfile() != null && this.options.getCmykIccProfile() != null) {
                    this.initRgbTables();
                    this.progressive = true;
                    switch (this.options.getCompressionType()) {
                        case 0: //discrete
                            this.blockWriter = new HuffmanEncoder(this.getFrame());
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, createCmykComponents()));
                            this.frame.setFrames(createSingleComponentScans());
                            break;

                        case 1: //progresive
                            this.blockWriter = new ProgressiveHuffmanEncoder(this.frame);
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, createCmykComponents()));
                            this.frame.setFrames(createCmykScans());
                            break;

                        default:
                            throw new ArgumentOutOfRangeException("CompressionType");
                    }

                    break;
                }

                throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");

            case 4:
                // Type 4 creates only quantization table 0, and its Huffman tables again come from
                // statistics.
                this.initCmykTables();
                this.progressive = true;

                switch (this.options.getCompressionType()) {
                    case 0: //discrete
                        this.blockWriter = new HuffmanEncoder(this.frame);
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, createRgbComponents()));
                        // Baseline type 4 codes the components with ids 0 to 2 in one interleaved
                        // scan; the progressive branch uses 18 single-component scans instead.
                        this.frame.setFrames(createInterleavedScan());
                        break;

                    case 1: //progresive
                        this.blockWriter = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, createRgbComponents()));
                        this.frame.setFrames(createYcbcrScans());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            default:
                // Any color type outside 0 to 4 is rejected.
                throw new ArgumentOutOfRangeException("ColorType");
        }
        
        // The header field named VerticalSampling holds the image width and QuantTableId holds the
        // height, both masked to 16 bits.
        this.frame.getFrameHeader().setVerticalSampling(this.bitBuffer.getWidth() & 0xffff);
        this.frame.getFrameHeader().setQuantTableId(this.bitBuffer.getHeight() & 0xffff);

        // After this loop the header Width holds the largest SamplingHigh among the components and
        // HorizontalSampling holds the largest SamplingLow.
        for (FrameComponent component : this.frame.getFrameHeader().getComponents()) {
            this.frame.getFrameHeader().setWidth(MathUtils.max(this.frame.getFrameHeader().getWidth(), (int) component.getSamplingHigh() & 0xff));
            this.frame.getFrameHeader().setHorizontalSampling(MathUtils.max(this.frame.getFrameHeader().getHorizontalSampling(), (int) component.getSamplingLow() & 0xff));
        }

        // Example: a width of 100, a height of 75 and both maxima at 2 give mcuRows = ceil(75 /
        // 16) = 5.
        this.mcuRows = BitRotator.ceilDiv((int) this.frame.getFrameHeader().getQuantTableId() & 0xffff,
                this.frame.getFrameHeader().getHorizontalSampling() * 8);

        // The height rounded up to a multiple of the largest SamplingLow times 8, which is 80 in
        // the example, so ComponentCount becomes 10 padded block rows.
        int mcuCols = BitRotator.roundUpToMultiple((int) this.frame.getFrameHeader().getQuantTableId() & 0xffff,
                this.frame.getFrameHeader().getHorizontalSampling() * 8);

        // The width padded to a multiple of the largest SamplingHigh times 8, which is 112 in the
        // example, so MarkerCount is 14 padded block columns and each plane row is 112 samples
        // long.
        int mcuBottom = BitRotator.roundUpToMultiple(this.frame.getFrameHeader().getVerticalSampling() & 0xffff, this.frame.getFrameHeader().getWidth() * 8);

        this.frame.setComponentCount(BitRotator.ceilDiv(mcuCols, 8));
        this.frame.setMarkerCount(BitRotator.ceilDiv(mcuBottom, 8));
    }

    /**
     * Returns cmyk color scheme frame components
     *
     * @return The cmyk color scheme frame components
     */
    private static FrameComponent[] createCmykComponents() {
        // Four components with ids 1 to 4; the second and third differ from the first and fourth
        // only in their last two arguments.
        FrameComponent[] components = new FrameComponent[4];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        components[3] = new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Returns Rgb color sheme frame components
     *
     * @return The Rgb components
     */
    private static FrameComponent[] createRgbComponents() {
        FrameComponent[] components = new FrameComponent[3];
        // Three components with ids 0, 1 and 2 whose remaining arguments are identical, so all
        // three share the same sampling.
        components[0] = new FrameComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[2] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    /**
     * Creates a frame component set for YCC420 color space.
     *
     * @return YCC420 color space frame component set.
     */
    private static FrameComponent[] createYcc420Components() {
        FrameComponent[] components = new FrameComponent[3];

        // The first component has 2 as its second and third arguments where the other two have 1,
        // and the other two also differ from it in their last three arguments.
        components[0] = new FrameComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);

        return components;
    }

    /**
     * Extracts an MCU of the interleaved scan
     *
     * @param h The MCU column.
     * @param v The MCU row.
     */
    private BlockRow extractInterleavedBlocks(int h, int v) {
        // For each listed component, a SuccessiveLow*8 by SuccessiveHigh*8 sample area is
        // gathered, passed through that component's sampler and cut into the component's 8x8
        // blocks, which are appended in scan order.
        ScanHeader scan = this.frame.getFrames().get_Item(this.frame.flags);
        // The BlockRow gets Precision slots, the block count per MCU that prepareScan tallied, so
        // the number of blocks appended below has to match it.
        BlockRow mcu = new BlockRow(frame.getPrecision());
        // The temporary buffers are indexed by component id, so defaultQuality must be larger than
        // the largest id in a scan.
        short[][] mcuBuffer = new short[JpegCodecConstants.defaultQuality][];
        int mcuBufferPos = 0;

        for (int i = 0; i < scan.componentIds.length; i++) {
            int pos = scan.componentIds[i];
            if (mcuBuffer[pos] == null) {
                int mcuSize = scan.getSuccessiveLow() * scan.getSuccessiveHigh() * JpegCodecConstants.defaultRestartInterval;
                mcuBuffer[pos] = new short[mcuSize];
            }
        }
        
        // Rows start at v times 8 times SuccessiveLow; plane row i starts at i times MarkerCount
        // times 8, and the MCU starts at column h times SuccessiveHigh times 8. With both values
        // at 2, the MCU at h 1 and v 2 copies rows 32 to 47, 16 samples each starting at column
        // 16.
        for (int i = v * 8 * scan.getSuccessiveLow(); i < (v + 1) * 8 * scan.getSuccessiveLow(); i++) {
            for (int c = 0; c < scan.componentIds.length; c++) {
                int k = scan.componentIds[c];
                System.arraycopy(this.coefficients[k],
                        (i * this.frame.getMarkerCount() + h * scan.getSuccessiveHigh()) * 8, mcuBuffer[scan.componentIds[c]], mcuBufferPos,
                        8 * scan.getSuccessiveHigh());
            }

            // One offset serves every component, because each component copies the same row width
            // from each source row.
            mcuBufferPos += 8 * scan.getSuccessiveHigh();
        }

        int componentNum = 0;
        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];
            FrameComponent currentComponent = this.frame.getFrameHeader().getComponents()[scan.componentIds[i]];
            short[][] pixel = new short[scan.getSuccessiveLow() * 8][];

            for (int y = 0; y < scan.getSuccessiveLow() * 8; y++) {
                pixel[y] = new short[scan.getSuccessiveHigh() * 8];
                System.arraycopy(mcuBuffer[componentId & 0xff], y * scan.getSuccessiveLow() * 8, pixel[y], 0, scan.getSuccessiveHigh() * 8);
            }

            // The component's sampler reduces the full MCU area to that component's own resolution
            // before blocks are cut from it.
            short[][] samples = this.quantizer.getSampler(currentComponent.getComponentId() & 0xff).sample(pixel);

            // prepareScan set BlockHeight and QuantTable to the component's SamplingLow and
            // SamplingHigh, so a component with both at 2 gives four blocks in row-major order and
            // one with both at 1 gives a single block.
            for (int scansV = 0; scansV < currentComponent.getBlockHeight(); scansV++) {
                for (int scansH = 0; scansH < currentComponent.getQuantTable(); scansH++) {
                    int blockPos = 0;
                    mcu.getBlocks()[componentNum] = new CoefficientBlock();

                    for (int blockY = 0; blockY < 8; blockY++) {
                        for (int blockX = 0; blockX < 8; blockX++) {
                            mcu.getBlocks()[componentNum].getData()[blockPos] = samples[(scansV * 8) + blockY][(scansH * 8) + blockX];
                            blockPos++;
                        }
                    }

                    // componentNum runs on across components, so each component's blocks follow
                    // those of the component listed before it.
                    componentNum++;
                }
            }
        }
        
        return mcu;
    }

    /**
     * Extracts an MCU of a non-interleaved scan
     *
     * @param h The MCU column.
     * @param v The MCU row.
     */
    private BlockRow extractSingleBlock(int h, int v) {
        // Reads one 8x8 block of the current scan's only component at block column h and block row
        // v. The row stride is MarkerCount times 8 samples. A subsampled component reads the
        // larger source area its block covers and downsamples it through the component's sampler.
        ScanHeader scan = this.frame.getFrames().get_Item(this.frame.flags);
        int component = scan.componentIds[0];
        FrameComponent frameComponent = this.frame.getFrameHeader().getComponents()[component];
        // Scales are the maximum sampling over the component's own: a component at factor 1 under
        // a maximum of 2 gets scale 2 and reads a 16 by 16 area, while one at full resolution
        // reads 8 by 8.
        int scaleX = this.frame.getFrameHeader().getWidth() / (frameComponent.getSamplingHigh() & 0xff);
        int scaleY = this.frame.getFrameHeader().getHorizontalSampling() / (frameComponent.getSamplingLow() & 0xff);
        int mcuPos = 0;
        // One block per call, matching the Precision of 1 that prepareScan sets for
        // single-component scans.
        BlockRow mcu = new BlockRow(1);
        short[] mcuBuffer = new short[JpegCodecConstants.defaultRestartInterval];
        short[][] pixel = new short[8 * scaleY][];
        for (int i = 0; i < 8 * scaleY; i++) {
            pixel[i] = new short[8 * scaleX];
            // Example: for block column 3 and block row 2 at scale 2, the first row read is row 32
            // and it starts at column 48.
            System.arraycopy(this.coefficients[component],
                    ((v * 8 * scaleY + i) * this.frame.getMarkerCount() + h * scaleX) * 8, pixel[i], 0, 8 * scaleX);
        }
        short[][] samples = this.quantizer.getSampler(frameComponent.getComponentId() & 0xff).sample(pixel);
        // Only the first 8 rows and 8 columns of the sampler's result are copied, so the sampler
        // has to return at least an 8 by 8 area.
        for (int i = 0; i < 8; i++) {
            System.arraycopy(samples[i], 0, mcuBuffer, mcuPos, 8);
            mcuPos += 8;
        }
        
        mcu.getBlocks()[0] = new CoefficientBlock();
        mcu.getBlocks()[0].setData(mcuBuffer);
        return mcu;
    }

    private void finishEncoding() {
    }

    /**
     * Runs the current scan once without producing output: the same rows, columns and extraction
     * as encodeBlocks, but the blocks go to gatherStatistics, and the tables that the block writer
     * builds from those counts are returned. It depends on prepareScan having already set Height,
     * the block layout and the sampler map.
     */
    private HuffmanTable[] collectEncodedBlocks() {
        forwardDct.reset();
        this.blockWriter.startStatistics();

        boolean isInterleaved = this.frame.getCurrentFrame().componentIds.length != 1;

        // Uses the same row-count rule as encodeBlocks, so both passes visit identical blocks.
        int rows = isInterleaved ? this.mcuRows : BitRotator.ceilDiv(((int) this.frame.getFrameHeader().getQuantTableId() & 0xffff) * (this.frame.getFrameHeader().getComponents()[this.frame.getCurrentFrame().componentIds[0]].getSamplingLow() & 0xff), this.frame.getFrameHeader().getHorizontalSampling() * 8);

        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < this.frame.getFrameHeader().getHeight(); j++) {
                BlockRow mcu = isInterleaved ? this.extractInterleavedBlocks(j, i) : this.extractSingleBlock(j, i);
                CoefficientBlock[] mcuBlocks = this.forwardDct.transform(mcu);
                this.blockWriter.gatherStatistics(mcuBlocks);
            }
        }
        
        // The built tables return to prepareScan, which files them in the Huffman map.
        return this.blockWriter.buildTables();
    }

    /**
     * Sets up the frame to be scanned component-by-component
     *
     * @return The single component scan.
     */
    private ObjectList<ScanHeader> createSingleComponentScans() {
        // Four scans, one for each component index from 0 to 3, each with default header values.
        ObjectList<ScanHeader> scans =
                new ObjectList<ScanHeader>();
        for (int i = 0; i < 4; i++) {
            ScanHeader scan = new ScanHeader();
            scan.componentIds = new int[1];
            scan.componentIds[0] = i;
            scans.addItem(scan);
        }
        
        return scans;
    }

    /**
     * Sets up the frame to be scanned as interleaved.
     *
     * @return The interleaved scan.
     */
    private ObjectList<ScanHeader> createInterleavedScan() {
        // A single scan listing component indexes 0, 1 and 2, which prepareScan treats as
        // interleaved.
        ObjectList<ScanHeader> scans =
                new ObjectList<ScanHeader>();
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[3];
        scan.componentIds[0] = 0;
        scan.componentIds[1] = 1;
        scan.componentIds[2] = 2;
        scans.addItem(scan);
        
        return scans;
    }

    /**
     * Initialize CMYK progressive scans.
     *
     * @return The scan headers.
     */
    private ObjectList<ScanHeader> createCmykScans() {
        // 24 single-component progressive scans in six passes over components 0 to 3: DC at bit 1,
        // AC 1 to 5 and AC 6 to 63 at bit 2, an AC refinement from bit 2 to bit 1, then DC and AC
        // refinements down to bit 0. Each refinement lowers the bit position of a band by exactly
        // one, as successive approximation requires.
        ObjectList<ScanHeader> scans =
                new ObjectList<ScanHeader>();

        // Ss=00, Se=00, Ah=00, Al=01
        for (int i = 0; i < 4; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x0, (byte) 0x0, 0, 1, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=01, Se=05, Ah=00, Al=02
        for (int i = 0; i < 4; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x01, (byte) 0x05, 0, 2, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=06, Se=3F, Ah=00, Al=02
        for (int i = 0; i < 4; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x06, (byte) 0x3f, 0, 2, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=01, Se=3F, Ah=02, Al=01
        for (int i = 0; i < 4; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x01, (byte) 0x3f, 2, 1, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=00, Se=00, Ah=01, Al=00
        for (int i = 0; i < 4; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x0, (byte) 0x0, 1, 0, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=01, Se=3F, Ah=01, Al=00
        for (int i = 0; i < 4; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x01, (byte) 0x3f, 1, 0, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }
        
        return scans;
    }

    /**
     * Initialize YCbCr progressive scans.
     *
     * @return The scan headers.
     */
    private ObjectList<ScanHeader> createYcbcrScans() {
        // The same six-pass script as createCmykScans, run over components 0 to 2 for 18 scans in
        // all.
        ObjectList<ScanHeader> scans =
                new ObjectList<ScanHeader>();

        // Ss=00, Se=00, Ah=00, Al=01
        for (int i = 0; i < 3; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x0, (byte) 0x0, 0, 1, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=01, Se=05, Ah=00, Al=02
        for (int i = 0; i < 3; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x01, (byte) 0x05, 0, 2, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=06, Se=3F, Ah=00, Al=02
        for (int i = 0; i < 3; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x06, (byte) 0x3f, 0, 2, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=01, Se=3F, Ah=02, Al=01
        for (int i = 0; i < 3; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x01, (byte) 0x3f, 2, 1, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=00, Se=00, Ah=01, Al=00
        for (int i = 0; i < 3; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x0, (byte) 0x0, 1, 0, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }

        // Ss=01, Se=3F, Ah=01, Al=00
        for (int i = 0; i < 3; i++) {
            ScanHeader sh = new ScanHeader((byte) 0x01, (byte) 0x3f, 1, 0, 1);
            sh.componentIds = new int[1];
            sh.componentIds[0] = i;
            scans.addItem(sh);
        }
        
        return scans;
    }

    /**
     * Initializes quantization and Huffman tables.
     */
    private void initCmykTables() {
        // The map named AcTables holds quantization tables keyed by id, and DcTables holds the
        // Huffman tables. Both maps are replaced here, and only quantization table 0, scaled by
        // the quality in the options, is added.
        this.frame.setAcTables(new Dictionary2 <Byte, QuantTable>());
        this.frame.setDcTables(new Dictionary2 <Byte, HuffmanTable>());
        this.frame.getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, StandardTables.luminanceQuantTable,
                        this.options.getQuality(), true));
    }

    /**
     * Initializes default Huffman tables.
     */
    private void initDefaultHuffmanTables() {
        // Needs the map created by initStandardTables. Keys 0 and 1 hold the DC tables and keys 16
        // and 17 the AC tables: each key has the table's second constructor argument in its high
        // nibble and the first argument in its low nibble. A table that prepareScan stores under
        // its tableInfo replaces one of these entries only when the keys are equal.
        this.frame.getDcTables().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0,
                StandardTables.dcLuminanceBits, StandardTables.dcLuminanceValues));
        this.frame.getDcTables().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0,
                StandardTables.dcChrominanceBits, StandardTables.dcChrominanceValues));
        this.frame.getDcTables().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1,
                StandardTables.acLuminanceBits, StandardTables.acLuminanceValues));
        this.frame.getDcTables().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1,
                StandardTables.acChrominanceBits, StandardTables.acChrominanceValues));
    }

    /**
     * Initializes scan header for all components.
     *
     * @return The interleaved scan.
     */
    private ObjectList<ScanHeader> createSingleScanSpec() {
        // One interleaved scan over component indexes 0, 1 and 2, with default header values.
        ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
        ScanHeader sh = new ScanHeader();
        sh.componentIds = new int[3];
        sh.componentIds[0] = 0;
        sh.componentIds[1] = 1;
        sh.componentIds[2] = 2;
        scans.addItem(sh);
        
        return scans;
    }

    /**
     * Initializes quantization and Huffman tables.
     */
    private void initYcbcrTables() {
        // Quantization tables 0 and 1 scaled by quality from the EntropyCodeTables arrays; the
        // Huffman map starts out empty.
        this.frame.setAcTables(new Dictionary2 <Byte, QuantTable>());
        this.frame.setDcTables(new Dictionary2 <Byte, HuffmanTable>());
        this.frame.getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, EntropyCodeTables.bitLengths,
                        this.options.getQuality(), true));
        this.frame.getAcTables().set_Item((byte) 1,
                QuantTable.createScaled((byte) 1, EntropyCodeTables.bitValues,
                        this.options.getQuality(), true));
    }

    /**
     * Initializes quantization and Huffman tables.
     */
    private void initRgbTables() {
        // Quantization tables 0 and 1 scaled by quality from the YcbcrTablesAlt arrays; the
        // Huffman map starts out empty.
        this.frame.setAcTables(new Dictionary2 <Byte, QuantTable>());
        this.frame.setDcTables(new Dictionary2 <Byte, HuffmanTable>());

        this.frame.getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, YcbcrTablesAlt.quantTable0,
                        this.options.getQuality(), true));
        this.frame.getAcTables().set_Item((byte) 1,
                QuantTable.createScaled((byte) 1, YcbcrTablesAlt.quantTable1,
                        this.options.getQuality(), true));
    }

    private void setUpSingleComponentScan() {
        this.frame.setFrames(new ObjectList<ScanHeader>());
        ScanHeader sh = new ScanHeader();
        sh.componentIds = new int[1];
        sh.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh);
    }

    private void createProgressiveScans() {
        this.frame.getFrameHeader().getComponents()[1] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        this.frame.setFrames(new ObjectList<ScanHeader>());
        ScanHeader sh = new ScanHeader((byte) 0x0, (byte) 0x0, 1, 0, 1);
        sh.componentIds = new int[1];
        sh.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh);

        ScanHeader sh1 = new ScanHeader((byte) 0x01, (byte) 0x05, 0, 0, 1);
        sh1.componentIds = new int[1];
        sh1.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh1);

        ScanHeader sh2 = new ScanHeader((byte) 0x06, (byte) 0x3f, 0, 0, 1);
        sh2.componentIds = new int[1];
        sh2.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh2);

        ScanHeader sh3 = new ScanHeader((byte) 0x01, (byte) 0x3f, 0, 2, 1);
        sh3.componentIds = new int[1];
        sh3.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh3);
        ScanHeader sh4 = new ScanHeader((byte) 0x0, (byte) 0x0, 1, 1, 1);
        sh4.componentIds = new int[1];
        sh4.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh4);

        ScanHeader sh5 = new ScanHeader((byte) 0x01, (byte) 0x3f, 0, 1, 1);
        sh5.componentIds = new int[1];
        sh5.componentIds[0] = 1;
        this.frame.getFrames().addItem(sh5);
    }

    private void initStandardTables() {
        // Quantization tables 0 and 1 from the standard luminance and chrominance tables scaled by
        // quality, plus an empty Huffman map that initDefaultHuffmanTables fills when preset
        // tables are used.
        this.frame.setAcTables(new Dictionary2 <Byte, QuantTable>());
        this.frame.setDcTables(new Dictionary2 <Byte, HuffmanTable>());
        this.frame.getAcTables().set_Item((byte) 0,
                QuantTable.createScaled((byte) 0, StandardTables.luminanceQuantTable, this.options.getQuality(), true));
        this.frame.getAcTables().set_Item((byte) 1,
                QuantTable.createScaled((byte) 1, StandardTables.chrominanceQuantTable, this.options.getQuality(), true));
    }

    private ScanHeader[] createHuffmanScanSpecs() {
        // Ten progressive scans for three components: the DC scans are interleaved over all three,
        // and every AC scan lists a single component. Component 0 has its AC band split into 1 to
        // 5 and 6 to 63 at bit 2, then refined to bit 1 and bit 0. Components 2 and 1 are sent at
        // bit 1 and then refined to bit 0, and the DC goes from bit 1 to bit 0.
        ObjectList<ScanHeader> spec = new ObjectList<ScanHeader>(10);
        spec.addItem(new ScanHeader((byte) 0, (byte) 0, 0, 1, new int[] {0, 1, 2}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 5, 0, 2, new int[] {0}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[] {2}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 63, 0, 1, new int[] {1}));
        spec.addItem(new ScanHeader((byte) 6, (byte) 63, 0, 2, new int[] {0}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 63, 2, 1, new int[] {0}));
        spec.addItem(new ScanHeader((byte) 0, (byte) 0, 1, 0, new int[] {0, 1, 2}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[] {2}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[] {1}));
        spec.addItem(new ScanHeader((byte) 1, (byte) 63, 1, 0, new int[] {0}));
        
        return spec.toArray(new ScanHeader[]{});
    }

    private void prepareScan() {
        // Prepares the frame for the scan at index flags; encodeBlocks calls this first for every
        // scan.
        ScanHeader currentScan = this.frame.getFrames().get_Item(this.frame.flags);

        if (currentScan.componentIds.length == 1) {
            // For a single-component scan the header Height field is the block-column count, the
            // width scaled by the component's horizontal sampling over the maximum, divided by 8
            // and rounded up.
            this.frame.getFrameHeader().setHeight(BitRotator.ceilDiv(((int) this.frame.getFrameHeader().getVerticalSampling() & 0xffff) * (this.frame.getFrameHeader().getComponents()[currentScan.componentIds[0]].getSamplingHigh() & 0xff), this.frame.getFrameHeader().getWidth() * 8));
            // ScanCount takes the component's SamplingLow, and the one-block layout (QuantTable,
            // BlockHeight, DcTable and AcTable all 1, Precision 1, one BlockBuffer entry)
            // describes an MCU that is a single block.
            this.frame.setScanCount(this.frame.getFrameHeader().getComponents()[currentScan.componentIds[0]].getSamplingLow() & 0xff);
            this.frame.getFrameHeader().getComponents()[currentScan.componentIds[0]].setQuantTable(1);
            this.frame.getFrameHeader().getComponents()[currentScan.componentIds[0]].setBlockHeight(1);
            this.frame.getFrameHeader().getComponents()[currentScan.componentIds[0]].setDcTable(1);
            this.frame.getFrameHeader().getComponents()[currentScan.componentIds[0]].setAcTable(1);
            currentScan.setBlockBuffer(new int[1]);
            currentScan.getBlockBuffer()[0] = currentScan.componentIds[0];
            this.frame.setPrecision(1);
            currentScan.setSuccessiveHigh(1);
            currentScan.setSuccessiveLow(1);
        } else {
            // For an interleaved scan, Height is the MCU column count (width over the largest
            // SamplingHigh times 8) and ScanCount is the MCU row count (height over the largest
            // SamplingLow times 8); 100 by 75 with both maxima at 2 gives 7 and 5.
            this.frame.getFrameHeader().setHeight(
                    BitRotator.ceilDiv((int) this.frame.getFrameHeader().getVerticalSampling() & 0xffff,
                            this.frame.getFrameHeader().getWidth() * 8));
            this.frame.setScanCount(
                    BitRotator.ceilDiv((int) this.frame.getFrameHeader().getQuantTableId() & 0xffff,
                            this.frame.getFrameHeader().getHorizontalSampling() * 8));

            // Precision and the successive fields restart at 0 because the loop below builds them
            // up: Precision counts the blocks per MCU, and the successive fields end up holding
            // the largest sampling among the scan's components.
            this.frame.setPrecision(0);
            currentScan.setSuccessiveHigh(0);
            currentScan.setSuccessiveLow(0);

            for (int i = 0; i < currentScan.componentIds.length; i++) {
                FrameComponent component = this.frame.getFrameHeader().getComponents()[currentScan.componentIds[i]];
                // QuantTable and BlockHeight are reused to hold the component's block columns and
                // rows per MCU, and BlockWidth holds their product.
                component.setQuantTable(component.getSamplingHigh() & 0xff);
                component.setBlockHeight(component.getSamplingLow() & 0xff);
                currentScan.setSuccessiveHigh(
                        MathUtils.max(currentScan.getSuccessiveHigh(), (int) component.getSamplingHigh() & 0xff));
                currentScan.setSuccessiveLow(
                        MathUtils.max(currentScan.getSuccessiveLow(), (int) component.getSamplingLow() & 0xff));
                component.setBlockWidth(component.getBlockHeight() * component.getQuantTable());

                // width and TableOffset hold the component's block columns and block rows over the
                // whole image; with a width of 100 and a maximum of 2, a factor-1 component has
                // ceil(100 / 16) = 7 columns and a factor-2 component has 13.
                component.width = BitRotator.ceilDiv(((int) this.frame.getFrameHeader().getVerticalSampling() & 0xffff) * (component.getSamplingHigh() & 0xff),
                                this.frame.getFrameHeader().getWidth() * 8);
                component.setTableOffset(BitRotator.ceilDiv(
                                ((int) this.frame.getFrameHeader().getQuantTableId() & 0xffff) * (component.getSamplingLow() & 0xff),
                                this.frame.getFrameHeader().getHorizontalSampling() * 8));
                // DcTable gets the number of blocks in the last MCU column: 13 columns at 2 per
                // MCU leave 1, and an exact fit uses the full count instead of 0.
                int componentWidth = component.width % component.getQuantTable();
                if (componentWidth == 0) {
                    componentWidth = component.getQuantTable();
                }
                
                component.setDcTable(componentWidth);
                // AcTable gets the same kind of count for the last MCU row.
                int componentBaseline = component.getTableOffset() % component.getBlockHeight();
                if (componentBaseline == 0) {
                    componentBaseline = component.getBlockHeight();
                }
                
                component.setAcTable(componentBaseline);
                int blockCount = component.getBlockWidth();
                // Appends the component's id once per block, so BlockBuffer lists block owners in
                // MCU order; a 2 by 2 component followed by two 1 by 1 components gives a
                // Precision of 6.
                while (blockCount-- > 0) {
                    int blockIndex = this.frame.getPrecision();
                    this.frame.setPrecision(blockIndex + 1);
                    currentScan.getBlockBuffer()[blockIndex] = currentScan.componentIds[i];
                }
            }
        }

        // The sampler map covers the scan's components in scan order and uses the header's maximum
        // sampling values.
        FrameComponent[] components = new FrameComponent[this.frame.getCurrentFrame().componentIds.length];
        for (int i = 0; i < this.frame.getCurrentFrame().componentIds.length; i++) {
            components[i] = this.frame.getFrameHeader().getComponents()[this.frame.getCurrentFrame().componentIds[i]];
        }
        
        this.quantizer = new ComponentSamplerMap(components,
                this.frame.getFrameHeader().getWidth(),
                this.frame.getFrameHeader().getHorizontalSampling());

        // Built tables are stored under their tableInfo and replace any preset table that has the
        // same key.
        if (this.progressive) {
            HuffmanTable[] encodedTables = this.collectEncodedBlocks();
            for (HuffmanTable huffmanTable : encodedTables) {
                this.frame.getDcTables().set_Item(huffmanTable.tableInfo, huffmanTable);
            }
        }

        // Every table not yet marked as written is emitted here, before encodeBlocks writes the
        // scan header.
        for (HuffmanTable huffmanTable : this.frame.getDcTables().getValues()) {
            if (!huffmanTable.isWritten()) {
                HuffmanTable.writeTables(this.frame.getScan().getWriter(), new HuffmanTable[]{huffmanTable});
            }
        }
    }
}
