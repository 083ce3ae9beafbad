/*
 * Encodes pixel data as a JPEG stream, driven by the color type and compression type in
 * JpegOptions. configure builds a shared Report holding the quantization and Huffman tables, the
 * frame's components and the list of scans, and the constructor then allocates one sample buffer
 * per channel sized from that frame. encodeFrames walks the scans through psdImage.scanIndex. For
 * each scan, prepareFrame fixes the MCU geometry and the sampler, may run a statistics pass to
 * build Huffman tables, and writes any unwritten tables; then every MCU is cut from the channel
 * buffers, sampled, transformed and passed to the compressor. This class reads the channel buffers
 * but never writes them, so callers fill them through channelData() before encodeFrames.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.events;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.McuBlocks;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.compositingMode;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.AxisElement;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.Report;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.StartOfFrame;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.TableReader;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.QrCodeLocator;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.JpegStream;
import com.belvovio.metadata.internal.c.a.psd.internal.common.JpegConstants;
import com.belvovio.metadata.internal.c.a.psd.internal.common.FixedPointMath;
import com.belvovio.metadata.internal.c.a.psd.internal.common.StandardTables;
import com.belvovio.metadata.internal.c.a.psd.internal.common.FourChannelTables;
import com.belvovio.metadata.internal.c.a.psd.internal.common.IccProfileTables;
import com.belvovio.metadata.internal.c.a.psd.internal.quantization.JpegBlockDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.sampling.ComponentSampler;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman.HuffmanEncoderBase;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman.HuffmanEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.options.JpegOptions;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;

public class PsdImageEncoder {
    /**
     * Receives the format in the constructor before configure runs, because configure reads its
     * width and height to size the frame.
     */
    private PixelFormat pipeline = new PixelFormat();
    /**
     * Created by configure against the new Report; it is reset before every scan and before every
     * statistics pass, so both passes over a scan start from the same transformer state.
     */
    private JpegBlockDecoder blockTransformer;
    /**
     * Sampler for the current scan, replaced by prepareFrame each time; both block builders call
     * forComponent on it, so it stays null until the first prepareFrame.
     */
    private ComponentSampler quantizer;
    /**
     * HuffmanEncoder or ProgressiveHuffmanEncoder, chosen by configure. encodeFrames drives
     * beginScan, encode and endScan, while collectEncodedBlocks drives beginStatistics,
     * gatherStatistics and buildTables.
     */
    private HuffmanEncoderBase compressor;
    /**
     * When true, prepareFrame runs a statistics pass over each scan and stores the Huffman tables
     * it yields; when false, the only Huffman tables are the ones initRgbResources placed.
     */
    private boolean writeResources;
    private JpegOptions options;
    /**
     * Shared encoding state: tables, frame, scan list, scan cursor and output. configure replaces
     * it with a new Report on each call.
     */
    private Report psdImage;
    /**
     * Count of MCU rows over the frame height, set by configure and used as the scan-line count
     * for interleaved scans.
     */
    private int rowCount;

    /**
     * The delegated constructor runs configure, which creates the Report, so setOutput can only
     * come after it. prepareFrame writes Huffman tables to this output, and in this class only
     * this constructor sets it.
     */
    public PsdImageEncoder(PixelFormat format, JpegOptions saveOptions, JpegStream frames, ChannelLayout layout) {
        this(format.deepCopy(), saveOptions, layout);
        this.psdImage.setOutput(new compositingMode(frames));
    }

    public PsdImageEncoder(PixelFormat format, JpegOptions saveOptions, ChannelLayout layout) {
        // setup params
        format.copyTo(this.pipeline);
        // configure must run before the buffers are sized, since blockRows and blocksPerRow come
        // from the frame it builds.
        this.configure(saveOptions);

        // create data buffers
        this.setChannelData((new short[layout.getChannelCount()][]));

        // Each channel holds blockRows * blocksPerRow blocks of BLOCK_SIZE samples. The buffer is
        // read as pixel rows of blocksPerRow * 8 samples, which is the stride both block builders
        // use.
        try {
            // Buffers are indexed by frame component index, so getChannelCount() must cover every
            // index that appears in a scan's componentIds.
            for (int i = 0; i < layout.getChannelCount(); ++i) {
                this.channelData()[i] = new short[this.getPsdImage().getBlockRows() * this.getPsdImage().getBlocksPerRow() * JpegConstants.BLOCK_SIZE];
            }
        } catch (OutOfMemoryError ex) {
            // An allocation failure is rethrown as the library's OutOfMemoryException, with the
            // original error kept as the cause.
            throw new OutOfMemoryException("FrameworkException: Not enough memory to process jpeg file.", ex);
        }

    }

    public Report getPsdImage() {
        return this.psdImage;
    }

    public void setPsdImage(Report value) {
        this.psdImage = value;
    }

    /**
     * One buffer per channel, indexed by frame component index.
     */
    private short[][] channelData; // Data of each channel.

    /**
     * Returns the array itself, so samples written through it are what the scans read.
     */
    public short[][] channelData() {
        return this.channelData;
    }

    public void setChannelData(short[][] value) {
        this.channelData = value;
    }

    public PixelFormat getPipeline() {
        return this.pipeline;
    }

    /**
     * frames receives only the scan headers; Huffman tables go to psdImage's output. When the loop
     * ends, scanIndex equals the scan count.
     */
    public void encodeFrames(JpegStream frames) {
        // encode image
        for (psdImage.scanIndex = 0; psdImage.scanIndex < psdImage.getScans().size(); psdImage.scanIndex++) {
            // prepareFrame must come first, because it sets mcusPerLine, the MCU component map and
            // the sampler this loop relies on. Any statistics pass it runs has already used the
            // transformer, which the reset below returns to its start.
            this.prepareFrame();
            this.blockTransformer.reset();
            compressor.beginScan();

            // More than one component means an interleaved scan, built by buildSubsampledBlock; a
            // single component goes through buildSingleBlock.
            final boolean subsampleChroma = psdImage.getCurrentScan().componentIds.length != 1;
            // The header for this scan is written to frames before its coded data; any tables were
            // already written by prepareFrame.
            TableReader.writeHeader(frames, this.getPsdImage().getFrame(), psdImage.getScans().get_Item(psdImage.scanIndex));

            // Interleaved scans walk rowCount MCU rows. Single-component scans walk one 8-row
            // block line of the component at a time, its height scaled by its vertical factor.
            // Example: height 20 at full resolution gives divideCeiling(20, 8) = 3 lines.
            int imageScanLines = subsampleChroma
                    ? rowCount
                    : FixedPointMath.divideCeiling((psdImage.getFrame().getHeight() & 0xffff) * (psdImage.getFrame().getComponents()[psdImage.getCurrentScan().componentIds[0]].getVerticalFactor() & 0xff), psdImage.getFrame().getMaxVerticalFactor() * 8);

            // mcusPerLine is the value prepareFrame set for this scan, so it differs between
            // interleaved and single-component scans.
            for (int scanLine = 0; scanLine < imageScanLines; scanLine++) {
                for (int imageX = 0; imageX < psdImage.getFrame().getMcusPerLine(); imageX++) {
                    McuBlocks qrCodeProvider = subsampleChroma
                            ? this.buildSubsampledBlock(imageX, scanLine)
                            : this.buildSingleBlock(imageX, scanLine);

                    // The builders emit blocks in the order of the scan's MCU component map, and
                    // the transformer receives them in that order.
                    QrSymbol[] qrSymbols = this.blockTransformer.transform(qrCodeProvider);
                    // Huffman encoding
                    this.compressor.encode(qrSymbols);
                } //end imageX
            } //end scanLine

            // endScan closes this scan before scanIndex advances.
            compressor.endScan();
        }

        // Runs once, after the last scan's endScan.
        this.finish();
    }

    /**
     * Each call discards any earlier Report and tables. It must run before the channel buffers are
     * sized, because the constructor takes their dimensions from the values set here.
     */
    public void configure(JpegOptions saveOptions) {
        // setup class variables
        options = saveOptions;
        this.setPsdImage(new Report());

        psdImage.setOptions(options);
        blockTransformer = new JpegBlockDecoder(this.getPsdImage());

        // set supplemental properties
        switch (saveOptions.getColorType()) {
            // Color type selects the quantization tables, the components and the scans.
            // Compression type 0 pairs HuffmanEncoder with frame marker 0xC0, and type 1 pairs
            // ProgressiveHuffmanEncoder with 0xC2. Color type 0 builds a one-component frame with
            // a single scan over index 0 and the standard Huffman tables, and rejects compression
            // type 1 with UnsupportedFeatureException.
            case 0:
                this.initRgbTables(); //init rgb tables
                this.writeResources = false;
                // Unknown compression values throw ArgumentException in every color branch, before
                // any frame is set.
                switch (options.getCompressionType()) {
                    case 0: {
                        compressor = new HuffmanEncoder(this.getPsdImage()); // setup Huffman compression

                        psdImage.setFrame(new StartOfFrame((byte) 0xC0, new AxisElement[1])); //marker Sof

                        this.writeResources = false;

                        psdImage.getFrame().getComponents()[0] = new AxisElement((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        psdImage.setScans(new GenericList<TableReader>());
                        psdImage.getScans().addItem(new TableReader()); // create frame descriptor

                        psdImage.getScans().get_Item(0).componentIds = new int[]{0};
                    }
                    break;
                    case 1:
                        throw new UnsupportedFeatureException();
                    default:
                        throw new ArgumentException("CompressionType");
                }

                this.initRgbResources(); // init rgb resources
                break;
            // Three components. Compression type 0 codes them in one interleaved scan with the
            // standard Huffman tables. Type 1 uses the ten scans of createDescriptorTable and,
            // because initRgbResources is not called there, takes all its Huffman tables from
            // statistics.
            case 1:
                this.initRgbTables(); //init rgb tables
                this.writeResources = false;
                switch (options.getCompressionType()) {
                    case 0: {
                        compressor = new HuffmanEncoder(this.getPsdImage()); // setup Huffman compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC0, PsdImageEncoder.createTripleChannels())); //marker Sof
                        this.writeResources = false;

                        // create frame descriptor
                        psdImage.setScans(this.createCombinedDescriptor());

                        this.initRgbResources(); // init rgb resources
                    }
                    break;
                    case 1: {
                        compressor = new ProgressiveHuffmanEncoder(this.getPsdImage()); // setup Progressive compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC2, PsdImageEncoder.createTripleChannels()));
                        psdImage.setScans(new GenericList<TableReader>(SystemArray.asList(this.createDescriptorTable())));
                        this.writeResources = true;
                    }
                    break;
                    default:
                        throw new ArgumentException("CompressionType");
                }

                break;
            // Four components with the FourChannelTables quantization tables. writeResources is
            // set before the compression switch, so Huffman tables always come from statistics.
            // Type 0 codes four single-component scans and type 1 the 24 scans of
            // createSubsampledDescriptors.
            case 2:
                this.initGrayTables(); //init gray tables
                this.writeResources = true;
                switch (options.getCompressionType()) {
                    case 0: {
                        compressor = new HuffmanEncoder(this.getPsdImage()); //setup Huffman compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC0, PsdImageEncoder.createQuadChannels())); //marker Sof

                        // create frame descriptors
                        psdImage.setScans(this.createPerChannelDescriptors());
                    }
                    break;
                    case 1: {
                        compressor = new ProgressiveHuffmanEncoder(psdImage); // setup Progressive compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC2, PsdImageEncoder.createQuadChannels())); //marker Sof

                        // create frame descriptors
                        psdImage.setScans(this.createSubsampledDescriptors());
                    }
                    break;
                    default:
                        throw new ArgumentException("CompressionType");
                }

                break;
            // Same frame and scans as color type 2, but with IccProfileTables. Both ICC profiles
            // must be present, or InvalidValueException is thrown before any table is built.
            case 3: {
                if ((options.getRgbProfile() == null) || (options.getCmykProfile() == null)) {
                    throw new InvalidValueException("Icc profiles needed to perform saving in CMYK format.");
                }

                this.initIccTables(); //init icc tables
                this.writeResources = true;
                switch (options.getCompressionType()) {
                    case 0: {
                        compressor = new HuffmanEncoder(this.getPsdImage()); // setup Huffman compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC0, PsdImageEncoder.createQuadChannels())); //marker Sof

                        // create frame descriptors
                        psdImage.setScans(this.createPerChannelDescriptors());
                    }
                    break;
                    case 1: {
                        compressor = new ProgressiveHuffmanEncoder(psdImage); // setup Progressive compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC2, PsdImageEncoder.createQuadChannels())); //marker Sof

                        // create frame descriptors
                        psdImage.setScans(this.createSubsampledDescriptors());
                    }
                    break;
                    default:
                        throw new ArgumentException("CompressionType");
                }

                break;
            }
            // Three components from createQuadChannels2 and only quantization table 0; Huffman
            // tables come from statistics. Type 0 codes one interleaved scan and type 1 the 18
            // scans of createRgbDescriptors.
            case 4:
                this.initCmykTables(); // init Cmyk tables
                this.writeResources = true;

                switch (options.getCompressionType()) {
                    case 0: {
                        compressor = new HuffmanEncoder(psdImage); // setup Huffman compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC0, PsdImageEncoder.createQuadChannels2()));

                        // create frame descriptors
                        psdImage.setScans(this.createPackedDescriptors());
                    }
                    break;
                    case 1:
                        compressor = new ProgressiveHuffmanEncoder(psdImage); // setup Progressive compression
                        psdImage.setFrame(new StartOfFrame((byte) 0xC2, PsdImageEncoder.createQuadChannels2()));
                        psdImage.setScans(this.createRgbDescriptors());
                        break;
                    default:
                        throw new ArgumentException("CompressionType");
                }

                break;
            // Any color type outside 0 to 4 throws ArgumentException after the Report has already
            // been replaced.
            default:
                throw new ArgumentException("ColorType");
        }

        // The & 0xffff keeps the low 16 bits of the pipeline size; for example, a width of 70000
        // becomes 4464.
        psdImage.getFrame().setWidth(getPipeline().getWidth() & 0xffff); // frame width
        psdImage.getFrame().setHeight(getPipeline().getHeight() & 0xffff); // frame height

        // Folds every component's sampling factors into the frame's maximums, starting from
        // whatever the new StartOfFrame holds.
        for (AxisElement comp : psdImage.getFrame().getComponents()) {
            psdImage.getFrame().setMaxHorizontalFactor(MathUtil.max(psdImage.getFrame().getMaxHorizontalFactor(), comp.getHorizontalFactor() & 0xff));
            psdImage.getFrame().setMaxVerticalFactor(MathUtil.max(psdImage.getFrame().getMaxVerticalFactor(), comp.getVerticalFactor() & 0xff));
        }

        // calculate number of minimal coded unit rows
        rowCount = FixedPointMath.divideCeiling(psdImage.getFrame().getHeight() & 0xffff, psdImage.getFrame().getMaxVerticalFactor() * 8);
        // Example with a maximum vertical factor of 2 and height 20: rowCount = divideCeiling(20,
        // 16) = 2. blockPadding and logicalOutputPixelHeight pass the height and the width through
        // roundUp with the MCU size. Dividing each by 8 gives blockRows and blocksPerRow;
        // logicalOutputPixelHeight is computed from the width.
        int blockPadding = FixedPointMath.roundUp(psdImage.getFrame().getHeight() & 0xffff, psdImage.getFrame().getMaxVerticalFactor() * 8);
        int logicalOutputPixelHeight = FixedPointMath.roundUp(psdImage.getFrame().getWidth() & 0xffff, psdImage.getFrame().getMaxHorizontalFactor() * 8);
        // blockRows times blocksPerRow is the block count of every channel buffer the constructor
        // allocates.
        psdImage.setBlockRows(FixedPointMath.divideCeiling(blockPadding, 8));
        psdImage.setBlocksPerRow(FixedPointMath.divideCeiling(logicalOutputPixelHeight, 8));
    }

    /**
     * Four components, used by both compression types of color types 2 and 3; the byte arguments
     * pass straight to AxisElement.
     */
    private static AxisElement[] createQuadChannels() {
        AxisElement[] channel = new AxisElement[4];
        channel[0] = new AxisElement((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        channel[1] = new AxisElement((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        channel[2] = new AxisElement((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        channel[3] = new AxisElement((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return channel;
    }

    /**
     * Returns three components and is used only by color type 4.
     */
    private static AxisElement[] createQuadChannels2() {
        AxisElement[] channel = new AxisElement[3];
        channel[0] = new AxisElement((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        channel[1] = new AxisElement((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        channel[2] = new AxisElement((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return channel;
    }

    /**
     * Three components used by both compression types of color type 1.
     */
    private static AxisElement[] createTripleChannels() {
        AxisElement[] channel = new AxisElement[3];
        channel[0] = new AxisElement((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        channel[1] = new AxisElement((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        channel[2] = new AxisElement((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return channel;
    }

    /**
     * Read data from multiple arrays of color channels.
     *
     * @param imageX Scan line block x coordinate.
     * @param scanLine Scan line coordinate.
     * @return Block of color channels.
     */
    private McuBlocks buildSubsampledBlock(int imageX, int scanLine) {
        // The scan's maximum factors read below are the ones prepareFrame set for this scan, not
        // the frame's.
        TableReader descriptor = psdImage.getScans().get_Item(psdImage.scanIndex);
        McuBlocks qrCodeProvider = new McuBlocks(psdImage.getBlocksInMcu());
        // Indexed by component index, so every index in the scan must be below COMPONENT_LIMIT; a
        // repeated index reuses the buffer already allocated for it.
        short[][] mcuRows = new short[JpegConstants.COMPONENT_LIMIT][];
        int xPos = 0;

        for (int i = 0; i < descriptor.componentIds.length; ++i) {
            int channel_id = descriptor.componentIds[i];
            if (mcuRows[channel_id] == null) {
                // Each buffer holds one MCU area of 8*maxV rows by 8*maxH samples, which is
                // maxV*maxH blocks.
                mcuRows[channel_id] = new short[(descriptor.getMaxVerticalFactor() * descriptor.getMaxHorizontalFactor()) * JpegConstants.BLOCK_SIZE];
            }
        }

        // Copies the MCU area row by row. A channel row is blocksPerRow * 8 samples long, so row y
        // starts at y * blocksPerRow * 8, and MCU column imageX adds imageX * maxH * 8. For
        // example, blocksPerRow 4, maxH 2, imageX 1 and y 3 give (12 + 2) * 8 = 112.
        for (int y = scanLine * 8 * descriptor.getMaxVerticalFactor(); y < (scanLine + 1) * 8 * descriptor.getMaxVerticalFactor(); ++y) {
            for (int i = 0; i < descriptor.componentIds.length; ++i) {
                int channel_id = descriptor.componentIds[i];
                System.arraycopy(this.channelData[channel_id], ((y * psdImage.getBlocksPerRow()) + imageX * descriptor.getMaxHorizontalFactor()) * 8, // source offset
                        mcuRows[descriptor.componentIds[i]], 0 + xPos, // destination offset
                        (8 * descriptor.getMaxHorizontalFactor()) // count
                );
            }

            // xPos is shared by all components because each buffer receives the same row at the
            // same offset.
            xPos += 8 * descriptor.getMaxHorizontalFactor();
        }

        // colCounter runs across components, so each component's blocks follow the previous
        // component's in componentIds order, the order prepareFrame used to build the MCU
        // component map.
        int colCounter = 0;
        for (int i = 0; i < descriptor.componentIds.length; ++i) {
            int channel_id = descriptor.componentIds[i];

            // fetch descriptor
            AxisElement comp = psdImage.getFrame().getComponents()[descriptor.componentIds[i]];

            // Rebuilds a two-dimensional area of 8*maxV rows, each 8*maxH samples wide, which is
            // the form the sampler takes.
            short[][] block = new short[descriptor.getMaxVerticalFactor() * 8][];
            for (int by = 0; by < descriptor.getMaxVerticalFactor() * 8; ++by) {
                block[by] = new short[descriptor.getMaxHorizontalFactor() * 8];
                System.arraycopy(mcuRows[channel_id & 0xff], (by * descriptor.getMaxVerticalFactor() * 8), // source offset
                        block[by], 0, // destination offset
                        (descriptor.getMaxHorizontalFactor() * 8) // count
                );
            }

            // The component's sampler reduces the MCU area to its own resolution. The result must
            // have at least mcuHeight*8 rows of mcuWidth*8 samples for the split below.
            block = this.quantizer.forComponent(comp.getId() & 0xff).apply(block);

            // Splits the sampled area into 8x8 blocks, left to right and then top to bottom. A
            // component with factors 2x2 yields four blocks whose top-left samples sit at row,
            // column (0,0), (0,8), (8,0) and (8,8), each flattened row-major.
            for (int v = 0; v < comp.getMcuHeight(); ++v) {
                for (int h = 0; h < comp.getMcuWidth(); ++h) {
                    qrCodeProvider.getBlocks()[colCounter] = new QrSymbol();
                    int znum = 0;
                    for (int y1 = 0; y1 < 8; ++y1) {
                        for (int x = 0; x < 8; ++x) {
                            qrCodeProvider.getBlocks()[colCounter].getData()[znum] = block[(v * 8) + y1][(h * 8) + x];
                            znum++;
                        } // for.x
                    } // for.y

                    ++colCounter;
                } // for.h
            } // for.v
        } // for.c

        return qrCodeProvider;
    }

    /**
     * Pull a single block (single channel).
     *
     * @param imageX Column index.
     * @param scanLine Scan line index.
     * @return Block group.
     */
    private McuBlocks buildSingleBlock(int imageX, int scanLine) {
        // Only the scan's first component is read; prepareFrame has set its MCU to a single block.
        int channel_id = psdImage.getScans().get_Item(psdImage.scanIndex).componentIds[0];
        AxisElement comp = psdImage.getFrame().getComponents()[channel_id];
        // A subsampled component reads the larger area its block covers and reduces it through
        // its sampler.
        int scaleX = psdImage.getFrame().getMaxHorizontalFactor() / (comp.getHorizontalFactor() & 0xff);
        // Integer division: with a maximum of 2, a factor-2 component gets scale 1, while a
        // factor-1 component gets scale 2 and reads a 16-sample-wide area; a maximum of 3 over a
        // factor of 2 truncates to 1.
        int scaleY = psdImage.getFrame().getMaxVerticalFactor() / (comp.getVerticalFactor() & 0xff);

        // remember source offset
        int offset = 0;

        // create qr code provider
        McuBlocks qrCodeProvider = new McuBlocks(1);

        // The loop below fills eight rows of eight, so BLOCK_SIZE must be at least 64.
        short[] data = new short[JpegConstants.BLOCK_SIZE]; //single block data
        short[][] block = new short[8 * scaleY][];
        // Reads 8*scaleY rows of 8*scaleX samples. With scale 1, blocksPerRow 4, imageX 2,
        // scanLine 1 and y 0, the source offset is (2 + 8 * 4) * 8 = 272.
        for (int y = 0; y < 8 * scaleY; ++y) {
            block[y] = new short[8 * scaleX];
            System.arraycopy(
                    this.channelData[channel_id], (imageX * scaleX + ((scanLine * 8 * scaleY + y) * psdImage.getBlocksPerRow())) * 8, // source offset
                    block[y], 0, // destination offset
                    8 * scaleX // count
            );
        }
        // The sampler must return at least eight rows of at least eight samples; only that
        // top-left 8x8 area is kept.
        block = this.quantizer.forComponent(comp.getId() & 0xff).apply(block);
        for (int y = 0; y < 8; ++y) {
            System.arraycopy(block[y], 0, data, offset, 8);
            offset += 8;
        }

        // create qr symbol
        qrCodeProvider.getBlocks()[0] = new QrSymbol();
        // The flattened array becomes the symbol's data directly, unlike the interleaved path,
        // which writes into getData().
        qrCodeProvider.getBlocks()[0].setData(data);
        return qrCodeProvider;
    }

    /**
     * Empty, so nothing is added to the stream after the scans.
     */
    private void finish() {
    }

    /**
     * Runs the same block pipeline as encodeFrames over the current scan, but feeds
     * gatherStatistics instead of encode, and returns the tables buildTables derives. prepareFrame
     * calls it only after setting the MCU geometry and the sampler it depends on.
     */
    private QrCodeLocator[] collectEncodedBlocks() {
        // Resetting here, and again in encodeFrames, gives the statistics pass and the coding pass
        // the same starting transformer state.
        this.blockTransformer.reset();
        compressor.beginStatistics();

        final boolean subsampleChroma = psdImage.getCurrentScan().componentIds.length != 1;
        // Same scan-line count rule as encodeFrames, so statistics cover exactly the blocks that
        // will be coded.
        int imageScanLines = subsampleChroma ? this.rowCount : FixedPointMath.divideCeiling((psdImage.getFrame().getHeight() & 0xffff) * (psdImage.getFrame().getComponents()[psdImage.getCurrentScan().componentIds[0]].getVerticalFactor() & 0xff), psdImage.getFrame().getMaxVerticalFactor() * 8);

        for (int scanLine = 0; scanLine < imageScanLines; ++scanLine) {
            for (int imageX = 0; imageX < psdImage.getFrame().getMcusPerLine(); ++imageX) {
                McuBlocks qrCodeProvider = subsampleChroma
                        ? this.buildSubsampledBlock(imageX, scanLine)
                        : this.buildSingleBlock(imageX, scanLine);

                QrSymbol[] qrSymbols = this.blockTransformer.transform(qrCodeProvider);
                // Huffman encoding
                compressor.gatherStatistics(qrSymbols);
            }
        }

        // prepareFrame stores each returned table under its own key.
        return compressor.buildTables();
    }

    /**
     * Four scans with default settings, one per component index 0 to 3, used by color types 2 and
     * 3 with compression type 0.
     */
    private GenericList<TableReader> createPerChannelDescriptors() {
        // create frame descriptors
        final int numThreeChannels = 4;
        GenericList<TableReader> descriptors = new GenericList<TableReader>();

        for (int i = 0; i < numThreeChannels; ++i) {
            TableReader descriptor = new TableReader();
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        return descriptors;
    }

    /**
     * One interleaved scan over components 0, 1 and 2, used by color type 4 with compression type
     * 0.
     */
    private GenericList<TableReader> createPackedDescriptors() {
        // create frame descriptors
        GenericList<TableReader> descriptors = new GenericList<TableReader>();

        TableReader descriptor = new TableReader();
        descriptor.componentIds = new int[]{0, 1, 2};
        descriptors.addItem(descriptor);

        return descriptors;
    }

    /**
     * Six groups of constructor arguments, each repeated for component indices 0 to 3, giving 24
     * single-component scans. Every scan of one group comes before the next group; color types 2
     * and 3 use this list with compression type 1.
     */
    private GenericList<TableReader> createSubsampledDescriptors() {
        GenericList<TableReader> descriptors = new GenericList<TableReader>();

        // create frame descriptors
        for (int i = 0; i < 4; ++i) {
            TableReader descriptor = new TableReader((byte) 0x00, (byte) 0x00, 0x00, 0x01, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 4; ++i) {
            TableReader descriptor = new TableReader((byte) 0x01, (byte) 0x05, 0x00, 0x02, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 4; ++i) {
            TableReader descriptor = new TableReader((byte) 0x06, (byte) 0x3F, 0x00, 0x02, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 4; ++i) {
            TableReader descriptor = new TableReader((byte) 0x01, (byte) 0x3F, 0x02, 0x01, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 4; ++i) {
            TableReader descriptor = new TableReader((byte) 0x00, (byte) 0x00, 0x01, 0x00, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 4; ++i) {
            TableReader descriptor = new TableReader((byte) 0x01, (byte) 0x3F, 0x01, 0x00, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        return descriptors;
    }

    /**
     * The same six groups as createSubsampledDescriptors over component indices 0 to 2, giving 18
     * scans for color type 4 with compression type 1.
     */
    private GenericList<TableReader> createRgbDescriptors() {
        GenericList<TableReader> descriptors = new GenericList<TableReader>();

        // create frame descriptors
        for (int i = 0; i < 3; ++i) {
            TableReader descriptor = new TableReader((byte) 0x00, (byte) 0x00, 0x00, 0x01, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 3; ++i) {
            TableReader descriptor = new TableReader((byte) 0x01, (byte) 0x05, 0x00, 0x02, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 3; ++i) {
            TableReader descriptor = new TableReader((byte) 0x06, (byte) 0x3F, 0x00, 0x02, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 3; ++i) {
            TableReader descriptor = new TableReader((byte) 0x01, (byte) 0x3F, 0x02, 0x01, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 3; ++i) {
            TableReader descriptor = new TableReader((byte) 0x00, (byte) 0x00, 0x01, 0x00, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        for (int i = 0; i < 3; ++i) {
            TableReader descriptor = new TableReader((byte) 0x01, (byte) 0x3F, 0x01, 0x00, 0x01);
            descriptor.componentIds = new int[]{i};
            descriptors.addItem(descriptor);
        }

        return descriptors;
    }

    /**
     * Replaces both dictionaries, which leaves the Huffman one empty for statistics, and sets only
     * quantization table 0, built from StandardTables.LUMINANCE_TABLE with the options' quality.
     */
    private void initCmykTables() {
        psdImage.setQuantizationTables(new Dictionary2<Byte, currentColor>());
        psdImage.setHuffmanTables(new Dictionary2<Byte, QrCodeLocator>());

        psdImage.getQuantizationTables().set_Item((byte) 0x00, currentColor.create((byte) 0x00, StandardTables.LUMINANCE_TABLE, options.getQuality(), true)); // luminance table
    }

    /**
     * Each key equals (second argument << 4) | first argument: 0x00 and 0x01 hold the DC_ tables,
     * and 0x10 and 0x11 the AC_ tables. It must run after a table initializer has created the
     * dictionary.
     */
    private void initRgbResources() {
        psdImage.getHuffmanTables().set_Item((byte) 0x00, new QrCodeLocator((byte) 0x00, (byte) 0x00, StandardTables.DC_LUMINANCE_BITS, StandardTables.DC_LUMINANCE_VALUES));
        psdImage.getHuffmanTables().set_Item((byte) 0x01, new QrCodeLocator((byte) 0x01, (byte) 0x00, StandardTables.DC_CHROMINANCE_BITS, StandardTables.DC_CHROMINANCE_VALUES));
        psdImage.getHuffmanTables().set_Item((byte) 0x10, new QrCodeLocator((byte) 0x00, (byte) 0x01, StandardTables.AC_LUMINANCE_BITS, StandardTables.AC_LUMINANCE_VALUES));
        psdImage.getHuffmanTables().set_Item((byte) 0x11, new QrCodeLocator((byte) 0x01, (byte) 0x01, StandardTables.AC_CHROMINANCE_BITS, StandardTables.AC_CHROMINANCE_VALUES));
    }

    /**
     * One scan over components 0, 1 and 2 with default settings; it has the same content as
     * createPackedDescriptors and is used by color type 1 with compression type 0.
     */
    private GenericList<TableReader> createCombinedDescriptor() {
        // create frame descriptor
        GenericList<TableReader> descriptors = new GenericList<TableReader>();
        TableReader descriptor = new TableReader();
        descriptor.componentIds = new int[]{0, 1, 2};
        descriptors.addItem(descriptor);

        return descriptors;
    }

    /**
     * Quantization tables 0 and 1 come from FourChannelTables; the new Huffman dictionary stays
     * empty until statistics fill it.
     */
    private void initGrayTables() {
        psdImage.setQuantizationTables(new Dictionary2<Byte, currentColor>());
        psdImage.setHuffmanTables(new Dictionary2<Byte, QrCodeLocator>());

        psdImage.getQuantizationTables().set_Item((byte) 0x00, currentColor.create((byte) 0x00, FourChannelTables.LUMINANCE_TABLE, options.getQuality(), true)); // luminance table

        psdImage.getQuantizationTables().set_Item((byte) 0x01, currentColor.create((byte) 0x01, FourChannelTables.CHROMINANCE_TABLE, options.getQuality(), true)); // chrominance table
    }

    /**
     * Like initGrayTables, but with IccProfileTables, for color type 3.
     */
    private void initIccTables() {
        psdImage.setQuantizationTables(new Dictionary2<Byte, currentColor>());
        psdImage.setHuffmanTables(new Dictionary2<Byte, QrCodeLocator>());

        psdImage.getQuantizationTables().set_Item((byte) 0x00, currentColor.create((byte) 0x00, IccProfileTables.LUMINANCE_TABLE, options.getQuality(), true)); // luminance table

        psdImage.getQuantizationTables().set_Item((byte) 0x01, currentColor.create((byte) 0x01, IccProfileTables.CHROMINANCE_TABLE, options.getQuality(), true)); // chrominance table
    }

    /**
     * Quantization tables 0 and 1 come from StandardTables, for color types 0 and 1. Huffman
     * tables are added later by initRgbResources or, for progressive color type 1, by statistics.
     */
    private void initRgbTables() {
        psdImage.setQuantizationTables(new Dictionary2<Byte, currentColor>());
        psdImage.setHuffmanTables(new Dictionary2<Byte, QrCodeLocator>());

        psdImage.getQuantizationTables().set_Item((byte) 0x00, currentColor.create((byte) 0x00, StandardTables.LUMINANCE_TABLE, options.getQuality(), true)); // luminance table

        psdImage.getQuantizationTables().set_Item((byte) 0x01, currentColor.create((byte) 0x01, StandardTables.CHROMINANCE_TABLE, options.getQuality(), true)); // chrominance table
    }

    /**
     * Ten scans in coding order: two interleave components 0, 1 and 2, and the other eight each
     * cover one component. The initial capacity of 10 matches that count.
     */
    private TableReader[] createDescriptorTable() {
        GenericList<TableReader> frames = new GenericList<TableReader>(10);

        // create frame descriptors
        frames.addItem(new TableReader((byte) 0x00, (byte) 0x00, 0x00, 0x01, new int[]{0, 1, 2}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x05, 0x00, 0x02, new int[]{0}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x3F, 0x00, 0x01, new int[]{2}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x3F, 0x00, 0x01, new int[]{1}));
        frames.addItem(new TableReader((byte) 0x06, (byte) 0x3F, 0x00, 0x02, new int[]{0}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x3F, 0x02, 0x01, new int[]{0}));
        frames.addItem(new TableReader((byte) 0x00, (byte) 0x00, 0x01, 0x00, new int[]{0, 1, 2}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x3F, 0x01, 0x00, new int[]{2}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x3F, 0x01, 0x00, new int[]{1}));
        frames.addItem(new TableReader((byte) 0x01, (byte) 0x3F, 0x01, 0x00, new int[]{0}));

        return frames.toArray(new TableReader[0]);
    }

    /**
     * Writes the current scan's MCU layout into the frame, its components and the scan, builds the
     * sampler, then handles Huffman tables. Component fields are shared across scans, so each call
     * overwrites the values of the previous scan.
     */
    private void prepareFrame() {
        TableReader descriptor = psdImage.getScans().get_Item(psdImage.scanIndex);
        // Single-component scan: each MCU is one 8x8 block of that component.
        if (descriptor.componentIds.length == 1) {
            // setup non-interleaved frame
            psdImage.getFrame().setMcusPerLine(FixedPointMath.divideCeiling((psdImage.getFrame().getWidth() & 0xffff) * (psdImage.getFrame().getComponents()[descriptor.componentIds[0]].getHorizontalFactor() & 0xff), psdImage.getFrame().getMaxHorizontalFactor() * 8));
            // Non-interleaved scans code one 8x8 block per MCU, with MCUs per line = ceil(width *
            // factor / (max factor * 8)). Example: width 20 at full resolution gives 3.
            psdImage.setMcuRows(psdImage.getFrame().getComponents()[descriptor.componentIds[0]].getVerticalFactor() & 0xff);

            // One block wide and one block high, so the last column and row are also one block.
            psdImage.getFrame().getComponents()[descriptor.componentIds[0]].setMcuWidth(1);
            psdImage.getFrame().getComponents()[descriptor.componentIds[0]].setMcuHeight(1);
            psdImage.getFrame().getComponents()[descriptor.componentIds[0]].setLastColumnWidth(1);
            psdImage.getFrame().getComponents()[descriptor.componentIds[0]].setLastRowHeight(1);

            // Replaces the map with a one-entry array holding the component index.
            descriptor.setMcuComponentMap(new int[1]);
            descriptor.getMcuComponentMap()[0] = descriptor.componentIds[0];
            psdImage.setBlocksInMcu(1);

            // The scan's own maximum factors drop to 1, whatever the component's factors are.
            descriptor.setMaxHorizontalFactor(1);
            descriptor.setMaxVerticalFactor(1);
        } else {
            // Note: only done for interleaved scans

            // calculate interleaved image size (each block contains 8x8 samples)
            psdImage.getFrame().setMcusPerLine(FixedPointMath.divideCeiling(psdImage.getFrame().getWidth() & 0xffff, psdImage.getFrame().getMaxHorizontalFactor() * 8));
            // An interleaved MCU covers maxH*8 by maxV*8 pixels; for width 20, height 20 and
            // maximum factors 2, that gives 2 MCUs per line and 2 MCU rows.
            psdImage.setMcuRows(FixedPointMath.divideCeiling(psdImage.getFrame().getHeight() & 0xffff, psdImage.getFrame().getMaxVerticalFactor() * 8));

            // Starts from zero because the loop below takes maximums and appends to the map.
            psdImage.setBlocksInMcu(0);
            descriptor.setMaxHorizontalFactor(0);
            descriptor.setMaxVerticalFactor(0);
            for (int i = 0; i < descriptor.componentIds.length; ++i) {
                AxisElement comp = psdImage.getFrame().getComponents()[descriptor.componentIds[i]];

                // compute descriptor information
                comp.setMcuWidth(comp.getHorizontalFactor() & 0xff);
                comp.setMcuHeight(comp.getVerticalFactor() & 0xff);
                descriptor.setMaxHorizontalFactor(MathUtil.max(descriptor.getMaxHorizontalFactor(), comp.getHorizontalFactor() & 0xff));
                descriptor.setMaxVerticalFactor(MathUtil.max(descriptor.getMaxVerticalFactor(), comp.getVerticalFactor() & 0xff));

                // blocks per MCU
                comp.setMcuBlocks(comp.getMcuHeight() * comp.getMcuWidth());

                // compute component size in blocks
                comp.widthInBlocks = FixedPointMath.divideCeiling(((psdImage.getFrame().getWidth() & 0xffff) * (comp.getHorizontalFactor() & 0xff)), psdImage.getFrame().getMaxHorizontalFactor() * 8);
                comp.setHeightInBlocks(FixedPointMath.divideCeiling(((psdImage.getFrame().getHeight() & 0xffff) * (comp.getVerticalFactor() & 0xff)), psdImage.getFrame().getMaxVerticalFactor() * 8));

                // Blocks in the last MCU column: widthInBlocks 5 with mcuWidth 2 gives 1, while
                // widthInBlocks 4 gives 2, because an exact fit means a full MCU. Rows follow the
                // same rule.
                int mcuBlocks = comp.widthInBlocks % comp.getMcuWidth();
                if (mcuBlocks == 0) {
                    mcuBlocks = comp.getMcuWidth();
                }

                comp.setLastColumnWidth(mcuBlocks);

                mcuBlocks = comp.getHeightInBlocks() % comp.getMcuHeight();
                if (mcuBlocks == 0) {
                    mcuBlocks = comp.getMcuHeight();
                }

                comp.setLastRowHeight(mcuBlocks);
                // Appends the component index once per block, so factors 2x2, 1x1 and 1x1 for
                // indices 0, 1 and 2 give the map [0,0,0,0,1,2] and blocksInMcu 6. The map is not
                // allocated in this branch, so it must already hold blocksInMcu entries.
                int count = comp.getMcuBlocks();
                while (count-- > 0) {
                    // build mapping
                    int counter = psdImage.getBlocksInMcu();
                    psdImage.setBlocksInMcu(counter + 1);
                    descriptor.getMcuComponentMap()[counter] = descriptor.componentIds[i];
                }
            }
        }

        AxisElement[] comps = new AxisElement[psdImage.getCurrentScan().componentIds.length];
        for (int i = 0; i < psdImage.getCurrentScan().componentIds.length; ++i) {
            comps[i] = psdImage.getFrame().getComponents()[psdImage.getCurrentScan().componentIds[i]];
        }

        // A new sampler for each scan, built from the scan's components in componentIds order
        // against the frame's maximum factors.
        this.quantizer = new ComponentSampler(comps, psdImage.getFrame().getMaxHorizontalFactor(), psdImage.getFrame().getMaxVerticalFactor());

        // compose huffman tables
        if (this.writeResources) {
            // calculate huffman codes
            final QrCodeLocator[] qrCodeLocators = this.collectEncodedBlocks();

            // load huffman codes
            for (QrCodeLocator dht : qrCodeLocators) {
                // A table from the statistics pass replaces any table under the same key, so each
                // scan's pass can overwrite tables an earlier scan used.
                psdImage.getHuffmanTables().set_Item(dht.key, dht);
            }
        }

        // write tables that are not yet written
        for (QrCodeLocator dqt : psdImage.getHuffmanTables().getValues()) {
            // Every table whose isWritten() is false is written to psdImage's output, one per
            // call, before encodeFrames writes this scan's header.
            if (!dqt.isWritten()) {
                QrCodeLocator.write(psdImage.getOutput().getStream(), new QrCodeLocator[]{dqt});
            }
        }
    }
}
