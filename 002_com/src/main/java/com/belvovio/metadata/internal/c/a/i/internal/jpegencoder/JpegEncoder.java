/*
 * Turns per-component planes of short samples into JPEG scans, baseline or progressive, for
 * grayscale, YCbCr, CMYK, CMYK with ICC profiles and RGB. The constructor copies the source entry
 * and lets configure pick the frame header, scan list, quantization tables and Huffman tables from
 * the options. It then allocates one plane per color-model component covering the MCU-aligned
 * image area. writeScans walks the scan list: prepareScan fixes each scan's MCU geometry, sampler
 * and Huffman tables, and every MCU is then cut from the planes, downsampled, passed through the
 * block transform and entropy coded. All steps share one JpegScanState whose currentIndex selects
 * the active scan, and single-component scans alter the shared frame's sampling factors until
 * writeScans restores them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegencoder;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.FrameworkException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.ColorLayout;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.EncodeOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ByteSink;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.HuffmanDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegFrameHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegScanState;
import com.belvovio.metadata.internal.imaging.engine.core.internal.model.McuBlock;
import com.belvovio.metadata.internal.imaging.engine.core.internal.model.QrSymbol;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.QuantizationTables;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanComponent;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.BitMath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.BufferConstants;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.CmykTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.IccTables;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tables.StandardTables;
import com.belvovio.metadata.internal.streams2.internal.quantization.JpegBlockDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.BaselineEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.EntropyEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.entropy.ProgressiveEncoder;
import com.belvovio.metadata.internal.jpeg.sampling.SamplerFactory;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ObjectList;

/**
 * One instance handles one image: construction configures it and sizes the planes, and writeScans
 * encodes whatever the planes hold at the time it is called.
 */
public class JpegEncoder {

    /**
     * Starts as an empty entry so the constructor can copy the source into it; configure takes the
     * frame's pixel width and height from it.
     */
    private ArrayEntry outputBuffer = new ArrayEntry();
    /**
     * Recreated by configure over the new scan state; writeScans and buildHuffmanTables call
     * buildBlockTables once per pass over a scan and dequantize once per MCU.
     */
    private JpegBlockDecoder blockTransform;
    /**
     * Replaced by prepareScan for every scan and built from that scan's channels; the MCU builders
     * ask it for a sampler keyed by the component's quant table id.
     */
    private SamplerFactory quantizer;
    private EntropyEncoder entropyEncoder;
    /**
     * When set, prepareScan builds Huffman tables from each scan's own data instead of relying on
     * the standard tables.
     */
    private boolean progressive;
    private EncodeOptions options;
    private JpegScanState jpegImage;
    /**
     * Outer loop bound for interleaved scans, computed in configure as the pixel width divided by
     * eight times the largest vertical sampling factor, rounded up.
     */
    private int mcusPerRow;
    /**
     * One plane per color-model component; each holds successive * scanCount * 64 shorts, one per
     * pixel of the MCU-aligned area, and the MCU builders read it with a row stride of scanCount *
     * 8.
     */
    private short[][] samples;
    /**
     * Declared sampling factors of the component in the current single-component scan, kept while
     * prepareScan forces them to 1; buildSingleBlockMcu and the MCU row bound of the scan loops
     * read them.
     */
    private int savedHorizontalSampling;
    private int savedVerticalSampling;

    /**
     * Same setup as the three-argument constructor, plus a Huffman bit decoder over byteSink;
     * prepareScan writes Huffman tables through that decoder's sink.
     */
    public JpegEncoder(ArrayEntry array, EncodeOptions encodeOptions, ByteSink byteSink, ColorLayout colorModel) {

        this(array.getBuffer(), encodeOptions, colorModel);

        getJpegImage().setBitDecoder(new HuffmanDecoder(byteSink));
    }

    public JpegEncoder(ArrayEntry data, EncodeOptions encodeOptions, ColorLayout colorModel) {

        // The copy must come first because configure reads the buffer's width and height.
        data.copyTo(this.outputBuffer);

        // Configure the encoder.
        configure(encodeOptions);

        // Source samples.
        this.setSamples(new short[colorModel.getComponentCount()][]);

        for (int j = 0; j < colorModel.getComponentCount(); j++) {
            try {
                // configure has already set successive and scanCount, so each plane covers
                // (successive * 8) by (scanCount * 8) samples; for a 112 by 64 aligned area that
                // is 14 * 8 * 64 = 7168 shorts. An OutOfMemoryError here surfaces as
                // FrameworkException.
                getSamples()[j] = new short[getJpegImage().getSuccessive() * getJpegImage().getScanCount()
                        * BufferConstants.BLOCK_LENGTH];
            } catch (OutOfMemoryError e) {
                throw new FrameworkException("FrameworkException: Not enough memory to process jpeg file.", e);
            }

        }
    }

    public JpegScanState getJpegImage() {
        return this.jpegImage;
    }

    public void setJpegImage(JpegScanState value) {
        this.jpegImage = value;
    }

    /**
     * Returns the live array, so writes by the caller go straight into the planes that writeScans
     * reads.
     */
    public short[][] getSamples() {
        return samples;
    }

    public void setSamples(short[][] samples) {
        this.samples = samples;
    }

    public ArrayEntry getOutputBuffer() {
        return outputBuffer;
    }

    /**
     * Encodes every scan in list order to byteSink: per scan, prepareScan runs first and writes
     * any unwritten Huffman tables, then the scan header is written, then MCUs are built and coded
     * until finishScan.
     */
    public void writeScans(ByteSink byteSink) {

        // Write RAW scans
        for (jpegImage.currentIndex = 0; jpegImage.currentIndex < jpegImage.getDataUnits().size(); jpegImage.currentIndex++) {
            // currentIndex on the shared state is the loop variable itself; prepareScan, the MCU
            // builders and buildHuffmanTables find the active scan through it, so nothing in the
            // body may move it.
            prepareScan();

            // Runs after prepareScan, which for progressive output has already made its own pass
            // through buildBlockTables while collecting Huffman statistics.
            blockTransform.buildBlockTables();

            entropyEncoder.startScan();

            // A scan listing several components uses the full interleaved MCU; a single-component
            // scan uses one 8x8 block per MCU.
            boolean dataInterleaved = jpegImage.getCurrentUnit().componentIndices.length != 1;

            // Write headers.
            QuantizationTables.writeScanHeader(byteSink, jpegImage.getFrame(),
                    jpegImage.getDataUnits().get_Item(jpegImage.currentIndex));

            // Main loop by MCU's.
            int totalMcuRows = dataInterleaved ? mcusPerRow : BitMath.ceilDiv((jpegImage.getFrame().getRestartInterval() & 0xFFFF) * savedVerticalSampling, jpegImage.getFrame().getSamplesPerLine() * 8);

            // For a single-component scan the bound is ceilDiv(width * declared vertical factor,
            // largest vertical factor * 8): with a 100-pixel width, factor 1 and largest factor 2
            // that is ceilDiv(100, 16), which is 7 when ceilDiv rounds up. Interleaved scans use
            // mcusPerRow.
            for (int j = 0; j < totalMcuRows; j++) {
                // getImageHeight holds the MCU count along the image height as set by prepareScan
                // for this scan; k is passed to the builders as the MCU column and j as the MCU
                // row.
                for (int k = 0; k < jpegImage.getFrame().getImageHeight(); k++) {
                    McuBlock mcuBlock = dataInterleaved ? buildInterleavedMcu(k, j) : buildSingleBlockMcu(k, j);

                    // Run DCT and quantization transforms.
                    QrSymbol[] qrs = blockTransform.dequantize(mcuBlock);

                    // Encode MCU data blocks.
                    entropyEncoder.encodeBlocks(qrs);
                }
            }

            // Closes the scan before any sampling factor is restored, so every MCU of the scan is
            // coded with the forced 1x1 factors.
            entropyEncoder.finishScan();

            // Only single-component scans changed the frame component, so only they restore it;
            // without this the next scan of the same component in a progressive list would see
            // factors of 1 and save those instead.
            if (!dataInterleaved) {
                ChannelInfo restored = jpegImage.getFrame().getComponents()[jpegImage.getDataUnits().get_Item(jpegImage.currentIndex).componentIndices[0]];
                restored.setHorizontalSampling(savedHorizontalSampling);
                restored.setVerticalSampling(savedVerticalSampling);
            }
        }

        flush();
    }

    /**
     * Rebuilds all encoder state from the options: a new JpegScanState, block transform, entropy
     * encoder, frame header, scan list and tables, then the frame's size fields and block counts.
     * Calling it again drops any bit decoder set earlier and does not resize the sample planes.
     * Unknown color or compression codes throw ArgumentOutOfRangeException, and progressive
     * grayscale throws NotSupportedException.
     */
    public void configure(EncodeOptions encodeOptions) {

        // Stored before the table initializers run, as they read the quality from this field.
        this.options = encodeOptions;

        this.setJpegImage(new JpegScanState());

        getJpegImage().setOptions(options);

        // Bound to the state just created, so it has to be rebuilt whenever the state is replaced.
        this.blockTransform = new JpegBlockDecoder(getJpegImage());

        switch (encodeOptions.getColorType()) {
            case 0: // Grayscale

                // Grayscale reuses the YCbCr quantization tables. Each initTables method also
                // creates the Huffman table map, so it has to run before initStandardHuffmanTables
                // fills that map.
                initTablesYCbCr();

                progressive = false;

                switch (encodeOptions.getCompressionType()) {
                    case 0: // Baseline

                        entropyEncoder = new BaselineEncoder(getJpegImage());

                        // 0xC0 marks a baseline DCT frame, 0xC2 a progressive one.
                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC0, new ChannelInfo[1]));

                        progressive = false;

                        // One component with the same constructor arguments as the first YCbCr
                        // component.
                        getJpegImage().getFrame().getComponents()[0] = new ChannelInfo((byte) 0x01, (byte) 0x02,
                                (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00);

                        getJpegImage().setDataUnits(new ObjectList<QuantizationTables>());

                        getJpegImage().getDataUnits().addItem(new QuantizationTables());
                        // The single scan covers only component 0, so writeScans treats grayscale
                        // as a single-component scan.
                        getJpegImage().getDataUnits().get_Item(0).componentIndices = new int[]{0};

                        // Baseline grayscale and YCbCr leave progressive false, so these fixed
                        // tables are the ones written; no data pass collects new ones.
                        initStandardHuffmanTables();

                        break;

                    case 1: // Progressive

                        throw new NotSupportedException();

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 1: // YCbCr

                initTablesYCbCr();

                progressive = false;

                switch (encodeOptions.getCompressionType()) {
                    case 0: // Baseline
                        entropyEncoder = new BaselineEncoder(getJpegImage());

                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC0, createYCbCrComponents()));

                        progressive = false;


                        // One scan over all three components, so baseline YCbCr is coded as
                        // interleaved MCUs.
                        getJpegImage().setDataUnits(createRgbScan());

                        initStandardHuffmanTables();

                        break;


                    case 1: // Progressive

                        entropyEncoder = new ProgressiveEncoder(getJpegImage());
                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC2, createYCbCrComponents()));

                        // The ten spectral scans come back as an array and are wrapped into the
                        // list form the state takes.
                        getJpegImage().setDataUnits(new ObjectList<QuantizationTables>(SystemArray.asList(createSpectralScans())));
                        // Set so that prepareScan collects Huffman tables for each of the ten
                        // scans.
                        progressive = true;

                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");

                }

                break;


            case 2: // CMYK

                initTablesCmyk();

                // Set for both compression types, so even baseline CMYK gets its Huffman tables
                // from buildHuffmanTables; this branch never installs the standard tables.
                progressive = true;

                switch (encodeOptions.getCompressionType()) {
                    case 0: // Baseline

                        entropyEncoder = new BaselineEncoder(getJpegImage());


                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC0, createCmykComponents()));


                        // Four scans, one per component, so each CMYK channel is coded as its own
                        // non-interleaved scan.
                        getJpegImage().setDataUnits(createSingleComponentScans());

                        break;


                    case 1: // Progressive


                        entropyEncoder = new ProgressiveEncoder(getJpegImage());

                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC2, createCmykComponents()));


                        // Twenty-four single-component scans, six per component.
                        getJpegImage().setDataUnits(createProgressiveScans());

                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            case 3: // CMYK with ICC profiles

                // Both profiles are required up front; a missing one fails with ArgumentException
                // before any table or frame header is set up.
                if (encodeOptions.getIccProfile() == null || encodeOptions.getCmykIccProfile() == null) {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }

                initTablesCmykIcc();

                progressive = true;

                switch (encodeOptions.getCompressionType()) {


                    case 0: // Baseline

                        entropyEncoder = new BaselineEncoder(getJpegImage());


                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC0, createCmykComponents()));

                        getJpegImage().setDataUnits(createSingleComponentScans());

                        break;

                    case 1: // Progressive


                        entropyEncoder = new ProgressiveEncoder(getJpegImage());

                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC2, createCmykComponents()));


                        getJpegImage().setDataUnits(createProgressiveScans());

                        break;


                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;


            case 4: // RGB

                this.initTablesRgb();

                // As with CMYK, set for both compression types, so RGB Huffman tables are always
                // collected from the data; initTablesRgb installs only quantization table 0.
                progressive = true;

                switch (encodeOptions.getCompressionType()) {
                    case 0: // Baseline

                        entropyEncoder = new BaselineEncoder(getJpegImage());

                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC0, createRgbComponents()));

                        // One scan over all three components, the same shape as createRgbScan.
                        getJpegImage().setDataUnits(createInterleavedScan());

                        break;


                    case 1: // Progressive

                        entropyEncoder = new ProgressiveEncoder(getJpegImage());

                        getJpegImage().setFrame(new JpegFrameHeader((byte) 0xC2, createRgbComponents()));


                        // Eighteen single-component scans, six per component.
                        getJpegImage().setDataUnits(createProgressiveScansThreeComponent());

                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }
                break;

            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }


        // Configure image properties.
        getJpegImage().getFrame().setLinesCount(outputBuffer.getHeight() & 0xFFFF);
        // From here on getRestartInterval() carries the pixel width and getLinesCount(), set just
        // above, the pixel height; every later size formula in this file reads them that way.
        getJpegImage().getFrame().setRestartInterval(outputBuffer.getWidth() & 0xFFFF);

        // After the loop getImageWidth() holds the largest horizontal sampling factor and
        // getSamplesPerLine() the largest vertical one, each a running maximum over all frame
        // components.
        for (ChannelInfo component : getJpegImage().getFrame().getComponents()) {
            getJpegImage().getFrame().setImageWidth(MathHelper.max(getJpegImage().getFrame().getImageWidth(), component.getHorizontalSampling() & 0xFF));
            getJpegImage().getFrame().setSamplesPerLine(MathHelper.max(getJpegImage().getFrame().getSamplesPerLine(), component.getVerticalSampling() & 0xFF));
        }

        // Calculate MCU's per line etc.
        mcusPerRow = BitMath.ceilDiv(getJpegImage().getFrame().getRestartInterval() & 0xFFFF, getJpegImage().getFrame().getSamplesPerLine() * 8);
        // Example, taking ceilDiv as rounded-up division and roundUp as rounding to the next
        // multiple: width 100, height 50 and both largest factors 2 give mcusPerRow = ceilDiv(100,
        // 16) = 7, alignedW = 112 and alignedH = roundUp(50, 16) = 64.
        int alignedW = BitMath.roundUp(getJpegImage().getFrame().getRestartInterval() & 0xFFFF, getJpegImage().getFrame().getSamplesPerLine() * 8);
        int alignedH = BitMath.roundUp(getJpegImage().getFrame().getLinesCount() & 0xFFFF, getJpegImage().getFrame().getImageWidth() * 8);

        // successive and scanCount are the aligned width and height in 8-pixel blocks, 14 and 8 in
        // that example; the constructor sizes the planes from them and the MCU builders use
        // scanCount * 8 as the row stride.
        getJpegImage().setSuccessive(BitMath.ceilDiv(alignedW, 8));
        getJpegImage().setScanCount(BitMath.ceilDiv(alignedH, 8));

    }

    /**
     * Four components that differ in their first argument; components 1 and 2 share one set of
     * trailing values and components 0 and 3 another.
     */
    private static ChannelInfo[] createCmykComponents() {
        ChannelInfo[] cmyk = new ChannelInfo[4];
        cmyk[0] = new ChannelInfo((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        cmyk[1] = new ChannelInfo((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x01);
        cmyk[2] = new ChannelInfo((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x01);
        cmyk[3] = new ChannelInfo((byte) 0x04, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        return cmyk;
    }

    /**
     * Three components whose first arguments are 0, 1 and 2 and whose remaining arguments are
     * equal.
     */
    private static ChannelInfo[] createRgbComponents() {
        ChannelInfo[] components = new ChannelInfo[3];
        components[0] = new ChannelInfo((byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[1] = new ChannelInfo((byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[2] = new ChannelInfo((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        return components;
    }

    /**
     * Three components: the first differs from the other two in every argument after the first,
     * and the other two differ only in the first argument.
     */
    private static ChannelInfo[] createYCbCrComponents() {
        ChannelInfo[] components = new ChannelInfo[3];
        components[0] = new ChannelInfo((byte) 0x01, (byte) 0x02, (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00);
        components[1] = new ChannelInfo((byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);
        components[2] = new ChannelInfo((byte) 0x03, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01);
        return components;
    }

    /**
     * Builds MCU consisting of all channel components.
     *
     * @param mcuCol The column MCU index.
     * @param mcuRow The row MCU index.
     * @return Instance of <see cref="McuBlock"/> class.
     */
    private McuBlock buildInterleavedMcu(int mcuCol, int mcuRow) {
        // Reads the active scan through currentIndex, so it is only meaningful while writeScans or
        // buildHuffmanTables drives the MCU loop.
        QuantizationTables scan = jpegImage.getDataUnits().get_Item(jpegImage.currentIndex);
        // prepareScan left spectralStart equal to the number of block-map entries it filled for
        // this scan.
        McuBlock mcuBlock = new McuBlock(jpegImage.getSpectralStart());
        // Indexed by frame component index rather than by position in the scan; the null check
        // below allocates each buffer once.
        short[][] channelMcu = new short[BufferConstants.MAX_COMPONENTS][];
        int mcuOffset = 0;

        for (int c = 0; c < scan.componentIndices.length; c++) {
            int cidx = scan.componentIndices[c];

            // Allocate space for channel data.
            if (channelMcu[cidx] == null)
                channelMcu[cidx] = new short[scan.getMcuHeight() * scan.getMcuWidth() * BufferConstants.BLOCK_LENGTH];
        }

        // Copies the pixel rows the MCU spans: with an MCU height of 2 and mcuRow 3 that is rows
        // 48 to 63. Each row contributes 8 * mcuWidth samples per component starting at column
        // mcuCol * mcuWidth * 8, with scanCount * 8 as the source row stride.
        for (int row = (mcuRow * 8 * scan.getMcuHeight()); row < ((mcuRow + 1) * 8 * scan.getMcuHeight()); row++) {
            for (int c = 0; c < scan.componentIndices.length; c++) {
                int cidx = scan.componentIndices[c];

                // Copy sample data.
                System.arraycopy(samples[cidx], mcuCol * scan.getMcuWidth() * 8 + row * jpegImage.getScanCount() * 8, channelMcu[scan.componentIndices[c]], mcuOffset, 8 * scan.getMcuWidth());
            }

            // The offset advances once per pixel row, after all components, because each component
            // writes into its own buffer at the same position.
            mcuOffset += 8 * scan.getMcuWidth();
        }

        // Read block data for all channels.
        int componentIdx = 0;
        for (int c = 0; c < scan.componentIndices.length; c++) {
            int cidx = scan.componentIndices[c];
            ChannelInfo component = jpegImage.getFrame().getComponents()[scan.componentIndices[c]];

            // Splits the component's MCU buffer back into mcuHeight * 8 rows of mcuWidth * 8
            // samples, row i starting at i * mcuHeight * 8, since the sampler takes rows.
            short[][] rows = new short[scan.getMcuHeight() * 8][];

            for (int i = 0; i < scan.getMcuHeight() * 8; i++) {
                rows[i] = new short[scan.getMcuWidth() * 8];
                System.arraycopy(channelMcu[cidx & 0xFF], i * scan.getMcuHeight() * 8, rows[i], 0,
                        scan.getMcuWidth() * 8);
            }

            // Downsample the channel's samples.
            short[][] samples = quantizer.getSampler(component.getQuantTableId() & 0xFF).downsample(rows);

            // The local samples array shadows the field and holds the downsampled rows. Blocks are
            // taken row by row over the component's blockRows by blockCols grid, and componentIdx
            // runs on across components, matching the order in which prepareScan filled the block
            // map.
            for (int row = 0; row < component.getBlockRows(); row++) {
                for (int col = 0; col < component.getBlockCols(); col++) {
                    mcuBlock.getBlocks()[componentIdx] = new QrSymbol();

                    // Process the block from channel samples.
                    int blockXsamplePos = 0;
                    // Fills the 64 coefficients in raster order from the 8x8 tile at the current
                    // block row and column.
                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            mcuBlock.getBlocks()[componentIdx].getCoefficients()[blockXsamplePos] = samples[row * 8 + i][col * 8 + j];

                            blockXsamplePos++;
                        }
                    }

                    componentIdx++;
                }
            }
        }
        return mcuBlock;
    }

    /**
     * Builds a one-block MCU for a single-component scan. The component's forced factors are 1, so
     * its area is scaled from the saved factors: a component with saved factors 1 when the largest
     * are 2 gets scaleX and scaleY of 2, reads a 16x16 area and downsamples it, while a component
     * at the largest factors reads 8x8 directly.
     */
    private McuBlock buildSingleBlockMcu(int mcuCol, int mcuRow) {
        QuantizationTables scan = jpegImage.getDataUnits().get_Item(jpegImage.currentIndex);
        int componentIndice = scan.componentIndices[0];
        // A subsampled component reads the larger area its block covers and reduces it to one
        // block; its sampling reads 1 during the scan, so the saved factors give the scale.
        int scaleX = jpegImage.getFrame().getImageWidth() / savedHorizontalSampling;
        int scaleY = jpegImage.getFrame().getSamplesPerLine() / savedVerticalSampling;
        int mcuOffset = 0;
        McuBlock mcuBlock = new McuBlock(1);
        short[] block = new short[BufferConstants.BLOCK_LENGTH];
        short[][] rows = new short[8 * scaleY][];

        for (int row = 0; row < 8 * scaleY; row++) {
            // The rows are read with the same row stride as the interleaved case.
            rows[row] = new short[8 * scaleX];
            // The source offset mirrors the interleaved case: column mcuCol * scaleX * 8 and pixel
            // row mcuRow * 8 * scaleY + row, times the row stride scanCount * 8.
            System.arraycopy(samples[componentIndice], mcuCol * scaleX * 8 + (mcuRow * 8 * scaleY + row) * jpegImage.getScanCount() * 8, rows[row], 0, 8 * scaleX);
        }

        // Downsampling runs only when the area is larger than one block; at scale 1 the rows are
        // already 8 by 8.
        if (scaleX * scaleY > 1) {
            rows = quantizer.getSampler(jpegImage.getFrame().getComponents()[componentIndice].getQuantTableId() & 0xFF).downsample(rows);
        }

        // Only the first 8 samples of the first 8 rows are taken, so the sampler's output must be
        // at least 8 by 8.
        for (int row = 0; row < 8; row++) {
            System.arraycopy(rows[row], 0, block, mcuOffset, 8);
            mcuOffset += 8;
        }
        mcuBlock.getBlocks()[0] = new QrSymbol();

        mcuBlock.getBlocks()[0].setCoefficients(block);

        return mcuBlock;
    }

    private void flush() {
    }

    /**
     * Makes a full counting pass over the active scan with the same MCU walk as writeScans,
     * feeding the entropy encoder's collection mode instead of its output, and returns the tables
     * it derives. It reads quantizer and the saved sampling factors, so prepareScan calls it only
     * after setting both.
     */
    private HuffmanTable[] buildHuffmanTables() {
        blockTransform.buildBlockTables();


        // Collection mode has to start before any block is counted, and getTables at the end reads
        // what collectBlocks gathered.
        entropyEncoder.beginCollection();

        // Collect data.
        boolean dataInterleaved = jpegImage.getCurrentUnit().componentIndices.length != 1;

        // Main loop by mcus per column.
        int totalMcuRows = dataInterleaved ? mcusPerRow : BitMath.ceilDiv((jpegImage.getFrame().getRestartInterval() & 0xFFFF) * savedVerticalSampling, jpegImage.getFrame().getSamplesPerLine() * 8);

        // Same bounds as the encoding loop in writeScans, so the tables are derived from exactly
        // the blocks that are later coded.
        for (int j = 0; j < totalMcuRows; j++) {
            for (int k = 0; k < jpegImage.getFrame().getImageHeight(); k++) {
                McuBlock mcuBlock = dataInterleaved ? buildInterleavedMcu(k, j) : buildSingleBlockMcu(k, j);

                QrSymbol[] qrs = blockTransform.dequantize(mcuBlock);

                // Count bits for the block.
                entropyEncoder.collectBlocks(qrs);
            }
        }

        return entropyEncoder.getTables();
    }

    /**
     * Four single-component scans, one per CMYK component, all with the same parameters; used for
     * baseline CMYK with or without ICC profiles.
     */
    private ObjectList<QuantizationTables> createSingleComponentScans() {
        ObjectList scans = new ObjectList<>();

        for (int i = 0; i < 4; i++) {
            QuantizationTables current = new QuantizationTables((byte) 0, (byte) 0, 0, 1, 1);
            current.componentIndices = new int[]{i};
            scans.addItem(current);
        }

        return scans;
    }

    /**
     * One interleaved scan over components 0, 1 and 2, used for baseline RGB.
     */
    private ObjectList<QuantizationTables> createInterleavedScan() {
        ObjectList scans = new ObjectList<>();
        QuantizationTables current = new QuantizationTables();
        current.componentIndices = new int[]{0, 1, 2};
        scans.addItem(current);
        return scans;
    }


    /**
     * Builds twenty-four single-component scans in six groups; within a group each of the four
     * components gets a scan with identical parameters, so every group is complete for all
     * components before the next begins.
     */
    private ObjectList<QuantizationTables> createProgressiveScans() {
        ObjectList scans = new ObjectList<>();

        for (int i = 0; i < 4; i++) {
            QuantizationTables firstScan = new QuantizationTables((byte) 0, (byte) 0, 0, 1, 1);
            firstScan.componentIndices = new int[]{i};
            scans.addItem(firstScan);
        }

        for (int i = 0; i < 4; i++) {
            QuantizationTables secondScan = new QuantizationTables((byte) 1, (byte) 5, 0, 2, 1);
            secondScan.componentIndices = new int[]{i};
            scans.addItem(secondScan);
        }

        for (int i = 0; i < 4; i++) {
            QuantizationTables thirdScannCmyk = new QuantizationTables((byte) 6, (byte) 63, 0, 2, 1);
            thirdScannCmyk.componentIndices = new int[]{i};
            scans.addItem(thirdScannCmyk);
        }

        for (int i = 0; i < 4; i++) {
            QuantizationTables fourthScannCcmyk = new QuantizationTables((byte) 1, (byte) 63, 2, 1, 1);
            fourthScannCcmyk.componentIndices = new int[]{i};
            scans.addItem(fourthScannCcmyk);
        }

        for (int i = 0; i < 4; i++) {
            QuantizationTables fifthScannCcmyk = new QuantizationTables((byte) 0, (byte) 0, 1, 0, 1);
            fifthScannCcmyk.componentIndices = new int[]{i};
            scans.addItem(fifthScannCcmyk);
        }

        for (int i = 0; i < 4; i++) {
            QuantizationTables sixthScannCcmyk = new QuantizationTables((byte) 1, (byte) 63, 1, 0, 1);
            sixthScannCcmyk.componentIndices = new int[]{i};
            scans.addItem(sixthScannCcmyk);
        }

        return scans;
    }

    /**
     * Uses the same six parameter sets in the same order as createProgressiveScans, over three
     * components, giving eighteen scans.
     */
    private ObjectList<QuantizationTables> createProgressiveScansThreeComponent() {
        ObjectList scans = new ObjectList<>();

        for (int i = 0; i < 3; i++) {
            QuantizationTables firstScanYcbcr = new QuantizationTables((byte) 0, (byte) 0, 0, 1, 1);
            firstScanYcbcr.componentIndices = new int[]{i};
            scans.addItem(firstScanYcbcr);
        }

        for (int i = 0; i < 3; i++) {
            QuantizationTables secondScanYcbcr = new QuantizationTables((byte) 1, (byte) 5, 0, 2, 1);
            secondScanYcbcr.componentIndices = new int[]{i};
            scans.addItem(secondScanYcbcr);
        }

        for (int i = 0; i < 3; i++) {
            QuantizationTables fourthScanYcbcr = new QuantizationTables((byte) 6, (byte) 63, 0, 2, 1);
            fourthScanYcbcr.componentIndices = new int[]{i};
            scans.addItem(fourthScanYcbcr);
        }

        for (int i = 0; i < 3; i++) {
            QuantizationTables eighteenthScanYcbcr = new QuantizationTables((byte) 1, (byte) 63, 2, 1, 1);
            eighteenthScanYcbcr.componentIndices = new int[]{i};
            scans.addItem(eighteenthScanYcbcr);
        }

        for (int i = 0; i < 3; i++) {
            QuantizationTables nineteenthScanYcbcr = new QuantizationTables((byte) 0, (byte) 0, 1, 0, 1);
            nineteenthScanYcbcr.componentIndices = new int[]{i};
            scans.addItem(nineteenthScanYcbcr);
        }

        for (int i = 0; i < 3; i++) {
            QuantizationTables twentiethScannYcbcr = new QuantizationTables((byte) 1, (byte) 63, 1, 0, 1);
            twentiethScannYcbcr.componentIndices = new int[]{i};
            scans.addItem(twentiethScannYcbcr);
        }

        return scans;
    }


    /**
     * Creates fresh quantization and Huffman maps and puts only quantization table 0 in, built
     * from the luma table at the configured quality; the Huffman map stays empty here.
     */
    private void initTablesRgb() {
        getJpegImage().setAcTables(new ItemMap<>());
        getJpegImage().setComponentMap(new ItemMap<Byte, HuffmanTable>());

        // Initialize quantization tables
        getJpegImage().getAcTables().set_Item((byte) 0, ScanComponent.create((byte) 0, StandardTables.lumaQuantTable, options.getQuality(), true));
    }


    /**
     * Fills the Huffman map with the four standard tables. Each key equals 16 times the second
     * argument plus the first: DC luma 0, AC luma 1, DC chroma 16, AC chroma 17. The map has to
     * exist already, so an initTables method must run first.
     */
    private void initStandardHuffmanTables() {
        getJpegImage().getComponentMap().set_Item((byte) 0, new HuffmanTable((byte) 0x00, (byte) 0, StandardTables.dcLumaBits, StandardTables.dcLumaValues));
        getJpegImage().getComponentMap().set_Item((byte) 1, new HuffmanTable((byte) 0x01, (byte) 0, StandardTables.acLumaBits, StandardTables.acLumaValues));
        getJpegImage().getComponentMap().set_Item((byte) 16, new HuffmanTable((byte) 0x00, (byte) 1, StandardTables.dcChromaBits, StandardTables.dcChromaValues));
        getJpegImage().getComponentMap().set_Item((byte) 17, new HuffmanTable((byte) 0x01, (byte) 1, StandardTables.acChromaBits, StandardTables.acChromaValues));
    }

    /**
     * Same result as createInterleavedScan: one scan over components 0, 1 and 2, here used for
     * baseline YCbCr.
     */
    private ObjectList<QuantizationTables> createRgbScan() {
        ObjectList scans = new ObjectList<>();
        QuantizationTables current = new QuantizationTables();
        current.componentIndices = new int[]{0, 1, 2};
        scans.addItem(current);
        return scans;
    }

    /**
     * Initializes quantization tables for CMYK color model.
     */
    private void initTablesCmyk() {
        getJpegImage().setAcTables(new ItemMap<>());
        getJpegImage().setComponentMap(new ItemMap<Byte, HuffmanTable>());

        // Initialize quantization tables
        getJpegImage().getAcTables().set_Item((byte) 0, ScanComponent.create((byte) 0, CmykTables.lumaQuantTable, options.getQuality(), true));
        getJpegImage().getAcTables().set_Item((byte) 1, ScanComponent.create((byte) 1, CmykTables.chromaQuantTable, options.getQuality(), true));
    }

    /**
     * Initializes quantization tables for CMYK  in ICC color model.
     */
    private void initTablesCmykIcc() {
        getJpegImage().setAcTables(new ItemMap<>());
        getJpegImage().setComponentMap(new ItemMap<Byte, HuffmanTable>());

        // Initialize quantization tables
        getJpegImage().getAcTables().set_Item((byte) 0, ScanComponent.create((byte) 0, IccTables.lumaQuantTable, options.getQuality(), true));
        getJpegImage().getAcTables().set_Item((byte) 1, ScanComponent.create((byte) 1, IccTables.chromaQuantTable, options.getQuality(), true));
    }

    /**
     * Initializes quantization tables for YCbCr color model.
     */
    private void initTablesYCbCr() {
        getJpegImage().setAcTables(new ItemMap<>());
        getJpegImage().setComponentMap(new ItemMap<Byte, HuffmanTable>());

        // Initialize quantization tables
        getJpegImage().getAcTables().set_Item((byte) 0, ScanComponent.create((byte) 0, StandardTables.lumaQuantTable, options.getQuality(), true));
        getJpegImage().getAcTables().set_Item((byte) 1, ScanComponent.create((byte) 1, StandardTables.chromaQuantTable, options.getQuality(), true));
    }


    /**
     * Ten scans for progressive YCbCr. Only the first and seventh cover all three components, and
     * they are the only ones whose first two arguments are both 0; component 0 also gets four
     * scans of its own, components 1 and 2 two each.
     */
    private QuantizationTables[] createSpectralScans() {
        ObjectList scans = new ObjectList<>(10);
        scans.addItem(new QuantizationTables((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scans.addItem(new QuantizationTables((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        scans.addItem(new QuantizationTables((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scans.addItem(new QuantizationTables((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return (QuantizationTables[]) scans.toArray(new QuantizationTables[0]);
    }

    /**
     * Readies the active scan before it is counted or written: sets the MCU counts on the frame,
     * the scan's block map and MCU size, the block count in spectralStart, a new sampler for the
     * scan's channels and, for progressive output, freshly collected Huffman tables, then writes
     * each Huffman table not yet marked written.
     */
    private void prepareScan() {
        QuantizationTables scan = jpegImage.getDataUnits().get_Item(jpegImage.currentIndex);
        ChannelInfo[] channels = jpegImage.getFrame().getComponents();

        // Figure out scan's block dimensions, spectral range, etc.
        if (scan.componentIndices.length == 1) {
            // A single-component scan uses 8x8 MCUs, so the MCU count is the component's block
            // count: the size scaled by its sampling over the maximum, divided by 8.
            jpegImage.getFrame().setImageHeight(BitMath.ceilDiv((jpegImage.getFrame().getLinesCount() & 0xFFFF) * (channels[scan.componentIndices[0]].getHorizontalSampling() & 0xFF), jpegImage.getFrame().getImageWidth() * 8));

            // In this branch blockIndex takes the component's declared vertical factor; the
            // interleaved branch stores the MCU count across the width there instead.
            jpegImage.setBlockIndex(channels[scan.componentIndices[0]].getVerticalSampling() & 0xFF);

            // This changes the shared frame component for the duration of this scan. The declared
            // factors are saved here and restored by writeScans once the scan is finished.
            savedHorizontalSampling = channels[scan.componentIndices[0]].getHorizontalSampling() & 0xFF;
            savedVerticalSampling = channels[scan.componentIndices[0]].getVerticalSampling() & 0xFF;
            // The image-height count above has to be computed before this point, since it reads
            // the declared horizontal factor that is now overwritten with 1.
            channels[scan.componentIndices[0]].setHorizontalSampling(1);
            channels[scan.componentIndices[0]].setVerticalSampling(1);
            channels[scan.componentIndices[0]].setMcuColumn(1);
            channels[scan.componentIndices[0]].setMcuRow(1);

            // The block map gets one entry naming the component, as every MCU of this scan holds a
            // single block.
            scan.setBlockMap(new int[1]);
            scan.getBlockMap()[0] = scan.componentIndices[0];

            // spectralStart serves as the per-MCU block count: 1 here, counted up from 0 in the
            // other branch.
            jpegImage.setSpectralStart(1);

            scan.setMcuWidth(1);
            scan.setMcuHeight(1);
        } else {
            // MCU counts for an interleaved scan: pixel height over eight times the largest
            // horizontal factor, and pixel width over eight times the largest vertical factor,
            // both rounded up.
            jpegImage.getFrame().setImageHeight(BitMath.ceilDiv(jpegImage.getFrame().getLinesCount() & 0xFFFF, jpegImage.getFrame().getImageWidth() * 8));
            jpegImage.setBlockIndex(BitMath.ceilDiv(jpegImage.getFrame().getRestartInterval() & 0xFFFF, jpegImage.getFrame().getSamplesPerLine() * 8));

            // Reset to 0 so the loop below can use it as the running position in the block map.
            jpegImage.setSpectralStart(0);

            // Cleared so the maxima below come only from this scan's components.
            scan.setMcuWidth(0);
            scan.setMcuHeight(0);

            for (int i = 0; i < scan.componentIndices.length; i++) {
                ChannelInfo component = channels[scan.componentIndices[i]];

                component.setHorizontalSampling(component.getHorizontalSampling() & 0xFF);
                component.setVerticalSampling(component.getVerticalSampling() & 0xFF);

                scan.setMcuWidth(MathHelper.max(scan.getMcuWidth(), component.getHorizontalSampling() & 0xFF));
                scan.setMcuHeight(MathHelper.max(scan.getMcuHeight(), component.getVerticalSampling() & 0xFF));

                // Update block dimensions for a full scan.
                component.setBlocksPerMcu(component.getBlockRows() * component.getBlockCols());

                // startX and startY are the component's block counts along each axis: for height
                // 50, factor 2 and largest factor 2, startX = ceilDiv(100, 16) = 7.
                component.startX = BitMath.ceilDiv((jpegImage.getFrame().getLinesCount() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), jpegImage.getFrame().getImageWidth() * 8);
                component.setStartY(BitMath.ceilDiv((jpegImage.getFrame().getRestartInterval() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), jpegImage.getFrame().getSamplesPerLine() * 8));

                // The remainder is the number of block columns in the last, partial MCU; a
                // remainder of 0 means that MCU is full, so blockCols is used whole. With startX 7
                // and blockCols 2 the value is 1.
                int blocksPerMcuRow = component.startX % component.getBlockCols();
                if (blocksPerMcuRow == 0) {
                    blocksPerMcuRow = component.getBlockCols();
                }
                component.setMcuColumn(blocksPerMcuRow);

                // The same rule along the other axis, recomputing the value just stored as startY.
                int blocksPerMcuColumn = BitMath.ceilDiv((jpegImage.getFrame().getRestartInterval() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), jpegImage.getFrame().getSamplesPerLine() * 8) % component.getBlockRows();
                if (blocksPerMcuColumn == 0) {
                    blocksPerMcuColumn = component.getBlockRows();
                }
                component.setMcuRow(blocksPerMcuColumn);

                // Add block indices for the particular component (i.e. counter from 0 to n).
                int compCount = component.getUnitCount();

                // Appends getUnitCount() entries for this component, so the scan's components
                // occupy consecutive runs and spectralStart ends as their total. For example, 4
                // units for component 0 and 1 each for components 1 and 2 give the map 0, 0, 0, 0,
                // 1, 2 and a count of 6.
                while (compCount-- > 0) {
                    int compIdx = jpegImage.getSpectralStart();
                    jpegImage.setSpectralStart(compIdx + 1);
                    scan.getBlockMap()[compIdx] = scan.componentIndices[i];
                }
            }
        }

        // Prepare the sampler for the scan's channels.
        ChannelInfo[] scanChannels = new ChannelInfo[jpegImage.getCurrentUnit().componentIndices.length];
        // The channels are the frame's own objects, so the sampler sees any factors forced to 1
        // above.
        for (int i = 0; i < jpegImage.getCurrentUnit().componentIndices.length; i++)
            scanChannels[i] = channels[jpegImage.getCurrentUnit().componentIndices[i]];

        // Built after the sampling factors are settled and before buildHuffmanTables, which
        // downsamples through it.
        quantizer = new SamplerFactory(scanChannels, jpegImage.getFrame().getImageWidth(), jpegImage.getFrame().getSamplesPerLine());

        // Progressive scans use Huffman tables collected from the scan data.
        if (progressive) {
            // This pass walks every MCU of the scan once and writeScans then walks them again to
            // encode, so progressive output reads the planes twice per scan. Collected tables
            // replace map entries with the same tableId.
            HuffmanTable[] patt1 = buildHuffmanTables();
            for (HuffmanTable table : patt1) {
                getJpegImage().getComponentMap().set_Item(table.tableId, table);
            }
        }

        // The loop covers every table in the map, including ones from earlier scans; they go to
        // the bit decoder's sink, and because writeScans writes the scan header only after
        // prepareScan returns, the tables come first.
        for (HuffmanTable table : getJpegImage().getComponentMap().getValues()) {
            // Write tables if they are not written already.
            if (!table.isWritten()) {
                HuffmanTable.writeTables(jpegImage.getBitDecoder().getSink(), new HuffmanTable[] {table});
            }
        }
    }
}
