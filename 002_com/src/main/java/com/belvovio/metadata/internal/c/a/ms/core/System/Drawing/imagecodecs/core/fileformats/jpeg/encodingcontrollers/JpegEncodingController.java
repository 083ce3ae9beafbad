/*
 * Turns per-channel sample planes into JPEG scans. configure picks the component layout,
 * quantization tables, entropy encoder and ordered scan list from the color and compression types,
 * then sizes the planes in 8-sample blocks. encodeScans walks that scan list. For each scan,
 * prepareScan derives the MCU geometry and, when the progressive flag is set, first runs a
 * counting pass through collectHuffmanTables. Every MCU is then cut from the planes, resampled,
 * passed through the coefficient stage and handed to the entropy encoder. All stages share one
 * JpegScanState, whose currentIndex selects the scan that prepareScan and both block builders
 * read.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.ArrayBase;
import com.belvovio.metadata.internal.c.a.ms.System.MarkerRegistry;
import com.belvovio.metadata.internal.c.a.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.ms.System.active;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImageInfo;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScanState;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Mcu;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ScalingAwareElement;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ScanHeader;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.CmykQuantTables;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DctMath;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.QuantTables;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.StandardTables;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct.CoefficientDequantizer;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.SamplerMap;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.EntropyEncoder;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.HuffmanEncoder;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.ProgressiveHuffmanEncoder;

/**
 * One instance encodes one frame. configure must finish before the planes are allocated, because
 * plane size comes from the sample count and row stride that configure stores on the frame.
 */
public class JpegEncodingController
{
    /// <summary>
    /// Gets or sets the frame.
    /// </summary>
    private JpegScanState frame;

//    /// <summary>
//    /// Gets or sets the progressive.
//    /// </summary>
    private boolean progressive;

//    /// <summary>
//    /// Gets or sets the dct transform.
//    /// </summary>
    private CoefficientDequantizer dctTransform;

//    /// <summary>
//    /// Gets or sets the entropy encoder.
//    /// </summary>
    private EntropyEncoder entropyEncoder;

//    /// <summary>
//    /// Gets or sets the sampler map.
//    /// </summary>
    private SamplerMap sampler;

//    /// <summary>
//    /// Gets or sets the MCU rows.
//    /// </summary>
    private int mcuRows;

//    /// <summary>
//    /// Gets or sets the options.
//    /// </summary>
    private ImageOptions options;

    /**
     * One row-major plane per color-model channel, indexed by component position. A pixel row
     * spans rowStride * 8 samples, and the builders address the sample at row r, column c as r *
     * rowStride * 8 + c. Nothing in this class writes samples after allocation; encodeScans reads
     * whatever the arrays hold when it runs.
     */
    private short[][] sampleBlocks;

    /**
     * Created with the instance so the constructor can attach it to the source image before
     * configure reads its width and height.
     */
    private FrameContext imageInfo = new FrameContext();

    /**
     * Initializes a new instance of the {@link JpegEncodingController} class with an output writer.
     * */
    public JpegEncodingController(FrameContext image, ImageOptions options, Rgb4BitPaletteConverter writer, ColorModel2 colorModel)
    {
        // Delegates with the image's current frame rather than the image itself, so configure and
        // plane allocation follow that frame. The writer is wrapped only afterwards, because the
        // frame state exists only once configure has run inside the delegated constructor.
        this(image.getCurrentFrame(), options, colorModel);
        this.frame.setOutputElement(new ScalingAwareElement(writer));
    }

    /**
     * Initializes a new instance of the {@link JpegEncodingController} class.
     * */
    public JpegEncodingController(FrameContext image, ImageOptions options, ColorModel2 colorModel)
    {
        // Must come before configure, which takes the frame width and height from imageInfo.
        image.attach(imageInfo);
        // configure builds the frame state whose sample count and row stride size the planes
        // below, so allocation cannot move above this call.
        configure(options);

        // The builders index these planes by component position, so the color model needs at least
        // as many channels as the frame declares components; color type 1, for example, reads
        // planes 0, 1 and 2.
        setSampleBlocks(new short[colorModel.getChannelsCount()] [] );
        try
        {
            for (int i = 0; i < colorModel.getChannelsCount(); i++)
            {
                // Each plane holds block rows times block columns times the coefficients of one
                // block, all taken from the padded frame size computed in configure.
                getSampleBlocks()[i] = new short[getFrame().getSampleCount() * getFrame().getRowStride() * JpegConstants.BLOCK_COEFFICIENTS];
            }
        }
        catch (OutOfMemoryError ex)
        {
            // An allocation failure is reported as the library's own exception, with the original
            // error kept as its cause.
            throw new MarkerRegistry("FrameworkException: Not enough memory to process jpeg file.", ex);
        }
    }

    /**
     * Gets the frame.
     *
     * @return The frame.
     */
    public JpegScanState getFrame()
    {
        return this.frame;
    }

    /**
     * Sets the frame.
     *
     * @param value The value.
     */
    public void setFrame(JpegScanState value)
    {
        this.frame = value;
    }

    /**
     * Gets the sample blocks.
     *
     * @return The sample blocks.
     */
    public short[][] getSampleBlocks()
    {
        // Returns the field itself, so samples written into these arrays are the ones encodeScans
        // encodes.
        return this.sampleBlocks;
    }

    /**
     * Sets the sample blocks.
     *
     * @param value The value.
     */
    public void setSampleBlocks(short[][] value)
    {
        this.sampleBlocks = value;
    }

    /**
     * Gets the image info.
     *
     * @return The image info.
     */
    public FrameContext getImageInfo()
    {
        // This is the instance attached to the source image in the constructor.
        return this.imageInfo;
    }

    /**
     * Encodes all scans of the frame to the given writer.
     *
     * @param writer The writer.
     */
    public void encodeScans(Rgb4BitPaletteConverter writer)
    {
        // The scan position restarts at zero; prepareScan and both block builders read the scan at
        // this index.
        getFrame().currentIndex = 0;
        // Runs once per entry in the scan list built by configure; an empty list writes no scan.
        while (getFrame().currentIndex < getFrame().getComponents().size())
        {
            // Runs before the resets below. When the progressive flag is set, it makes a full
            // counting pass over the scan, and it also sets the MCU columns, per-component
            // geometry and sampler that the loops here read.
            prepareScan();

            // Re-initialized after any counting pass that prepareScan ran, so the output pass
            // begins the same way collectHuffmanTables began its pass over the same blocks.
            dctTransform.initialize();
            entropyEncoder.initialize();

            // A scan listing more than one component index is built MCU by MCU from all of them; a
            // scan with one index is built one block at a time.
            boolean interleaved = getFrame().getCurrentComponent().componentIndices.length != 1;

            // The header of the scan at currentIndex is written before any of that scan's coded
            // data.
            ScanHeader.writeHeader(writer, getFrame().getScanInfo(), getFrame().getComponents().get_Item(getFrame().currentIndex));

            // For a height of 50 and a maximum vertical sampling of 2, an interleaved scan has 4
            // MCU rows, while a single-component scan of a full-resolution component has
            // ceilDiv(50, 8) = 7 block rows; a subsampled one has its height scaled first.
            int maxRow = interleaved ? this.mcuRows : DctMath.ceilDiv((getFrame().getScanInfo().getY() & 0xFFFF) * (getFrame().getScanInfo().getComponents()[getFrame().getCurrentComponent().componentIndices[0]].getVerticalSampling() & 0xFF), getFrame().getScanInfo().getMaxVerticalSampling() * 8);
            for (int i = 0; i < maxRow; i++)
            {
                for (int j = 0; j < getFrame().getScanInfo().getMcuColumns(); j++)
                {
                    Mcu mcu = interleaved ? buildInterleavedBlocks(j, i) :
                            buildSingleComponentBlock(j, i);

                    // Each MCU goes through the coefficient stage and straight to the encoder, so
                    // blocks reach the encoder row by row in MCU order.
                    CoefficientBlock2[] fdctResult = dctTransform.dequantize(mcu);
                    entropyEncoder.encodeBlocks(fdctResult);
                }
            }

            // Flushed once per scan, after its last MCU and before currentIndex moves to the next
            // scan.
            entropyEncoder.flushOutput();
            getFrame().currentIndex++;
        }

        finishEncoding();
    }

    /**
     * Configures the encoder for the given options.
     *
     * @param options The options.
     */
    public void configure(ImageOptions options)
    {
        // Stored before the switch because every quant-table setup method reads the scaled quality
        // from this field.
        this.options = options;

         // Each call replaces the whole frame state, so quantizers, tables and the scan list from
         // an earlier configure are dropped.
         this.frame = new JpegScanState();
        this.frame.setOptions(this.options);

        // Built after the new frame exists, so it receives this frame and not an earlier one.
        this.dctTransform = new CoefficientDequantizer(this.getFrame());

        // Compression type 0 writes a baseline frame (SOF0), 1 a progressive frame (SOF2).
        switch (options.getColorType())
        {
            // Color type 0 declares one component and one scan covering component position 0, with
            // the standard Huffman tables. Compression type 1 throws active, and any other value
            // besides 0 throws ArgumentOutOfRangeException.
            case 0:

                // The quant setup must run before setupHuffmanTables, because it replaces the
                // scan-table dictionary that setupHuffmanTables fills.
                setupDefaultQuantTables();
                this.progressive = false;

                switch (this.options.getCompressionType())
                {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC0, new JpegComponent[1]));
                        this.progressive = false;
                        this.frame.getScanInfo().getComponents()[0] = new JpegComponent((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
                        this.frame.setComponents(new List2<ScanHeader>());
                        this.frame.getComponents().addItem(new ScanHeader());
                        // Scans name components by their position in the scan info component
                        // array, not by component id.
                        this.frame.getComponents().get_Item(0).componentIndices = new int[] { 0 };

                        setupHuffmanTables();
                        break;

                    case 1:
                        throw new active();

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");

                }
                break;
            // Color type 1 uses three components. Compression 0 puts them all in one scan with
            // fixed standard tables. Compression 1 uses the ten-scan script and sets the
            // progressive flag, so each scan's tables come from its own symbol counts.
            case 1:
                setupDefaultQuantTables();

                this.progressive = false;

                switch (this.options.getCompressionType())
                {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.frame);
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC0, createYCbCrComponents()));
                        this.progressive = false;
                        this.frame.setComponents(createSingleScanSpec());
                        setupHuffmanTables();
                        break;

                    case 1:
                        this.entropyEncoder = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC2, createYCbCrComponents()));
                        // The script's order is the order in which encodeScans writes the scans.
                        this.frame.setComponents(new List2<ScanHeader>(ArrayBase.toEnumerable(createProgressiveScanScript())));
                        this.progressive = true;
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            // Color types 2 to 4 set the progressive flag for both compression types and never
            // call setupHuffmanTables. With compression 0, the HuffmanEncoder therefore also
            // receives its tables from the counting pass in prepareScan.
            case 2:
                setupYCbCrQuantTables();
                this.progressive = true;
                switch (this.options.getCompressionType())
                {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(getFrame());
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC0, createCmykComponents()));
                        // Compression 0 writes the four components as four single-component scans,
                        // in component order.
                        this.frame.setComponents(createScanSpecs4());
                        break;

                    case 1:
                        this.entropyEncoder = new ProgressiveHuffmanEncoder(frame);
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC2, createCmykComponents()));
                        this.frame.setComponents(createProgressiveScans4());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            case 3:
            {
                // Color type 3 needs both the ICC profile and its data; if either is null, the
                // method throws before any table or encoder is built.
                if (options.getIccProfile() == null || options.getIccProfileData() == null)
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");

                setupAlternateQuantTables();

                this.progressive = true;
                switch (this.options.getCompressionType())
                {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.getFrame());
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC0,
                                createCmykComponents()));
                        this.frame.setComponents(this.createScanSpecs4());
                        break;

                    case 1:
                        this.entropyEncoder = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC2,
                                createCmykComponents()));
                        this.frame.setComponents(this.createProgressiveScans4());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;
            }
            // Color type 4 builds three components with createRgbComponents and only quantizer 0.
            // Compression 0 writes them in one scan; compression 1 uses the eighteen-scan list.
            case 4:
                setupCmykQuantTables();

                this.progressive = true;

                switch (this.options.getCompressionType())
                {
                    case 0:
                        this.entropyEncoder = new HuffmanEncoder(this.frame);
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC0,
                                createRgbComponents()));
                        this.frame.setComponents(this.createInterleavedScanSpec());
                        break;

                    case 1:
                        this.entropyEncoder = new ProgressiveHuffmanEncoder(this.frame);
                        this.frame.setScanInfo(new JpegImageInfo((byte)0xC2,
                                createRgbComponents()));
                        this.frame.setComponents(this.createProgressiveScans3());
                        break;

                    default:
                        throw new ArgumentOutOfRangeException("CompressionType");
                }

                break;

            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        // Every read of X and Y below masks with 0xFFFF, treating the stored size as an unsigned
        // 16-bit value.
        this.frame.getScanInfo().setX(this.getImageInfo().getWidth() & 0xFFFF);
        this.frame.getScanInfo().setY(this.getImageInfo().getHeight() & 0xFFFF);
        // The frame-wide maxima are the largest horizontal and vertical factors across the
        // declared components, read as unsigned bytes. MCU rows, padding and the single-component
        // scale factors all divide by them.
        for (JpegComponent component : this.frame.getScanInfo().getComponents())
        {
            this.frame.getScanInfo().setMaxHorizontalSampling(MathHelper.max(
                    this.frame.getScanInfo().getMaxHorizontalSampling(), component.getHorizontalSampling() & 0xFF));
            this.frame.getScanInfo().setMaxVerticalSampling(MathHelper.max(
                    this.frame.getScanInfo().getMaxVerticalSampling(), component.getVerticalSampling() & 0xFF));
        }

        // One interleaved MCU covers maxVertical * 8 pixel rows, so a height of 100 with a maximum
        // vertical factor of 1 gives ceilDiv(100, 8) = 13 MCU rows.
        mcuRows = DctMath.ceilDiv(this.frame.getScanInfo().getY() & 0xFFFF,
                this.frame.getScanInfo().getMaxVerticalSampling() * 8);

        int heightr = DctMath.paddedLength(this.frame.getScanInfo().getY() & 0xFFFF,
                this.frame.getScanInfo().getMaxVerticalSampling() * 8);

        int widthr = DctMath.paddedLength(this.frame.getScanInfo().getX() & 0xFFFF,
                this.frame.getScanInfo().getMaxHorizontalSampling() * 8);

        // sampleCount and rowStride are the block rows and block columns of the padded area; the
        // constructor multiplies them with the coefficients per block to size each plane.
        this.frame.setSampleCount(DctMath.ceilDiv(heightr, 8));
        this.frame.setRowStride(DctMath.ceilDiv(widthr, 8));
    }

    /**
     * Four components in a fixed order, referred to by scans as positions 0 to 3. Components 1 and
     * 2 differ from 0 and 3 only in their last two arguments.
     */
    private static JpegComponent[] createCmykComponents()
    {
        JpegComponent[] result = new JpegComponent[4];

        result[0] = new JpegComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        result[1] = new JpegComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        result[2] = new JpegComponent((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
        result[3] = new JpegComponent((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

        return result;
    }

    /**
     * Three components at positions 0 to 2, created with identical arguments except the first.
     */
    private static JpegComponent[] createRgbComponents()
    {
        JpegComponent[] result = new JpegComponent[3];

        result[0] = new JpegComponent((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        result[1] = new JpegComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
        result[2] = new JpegComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

        return result;
    }

    /**
     * Three components. The first differs from the other two in every argument after the first,
     * and the other two differ from each other only in the first. Their factors feed the maxima
     * computed at the end of configure.
     */
    private static JpegComponent[] createYCbCrComponents()
    {
        JpegComponent[] result = new JpegComponent[3];

        result[0] = new JpegComponent((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
        result[1] = new JpegComponent((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
        result[2] = new JpegComponent((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);

        return result;
    }

    /**
     * Builds an interleaved block.
     *
     * @param xpos The column.
     * @param ypos The row.
     * @return The MCU with the blocks of all scan components.
     */
    private Mcu buildInterleavedBlocks(int xpos, int ypos)
    {
        // Reads the scan whose maxHorizontal, maxVertical and mcuComponents prepareScan set, so
        // prepareScan must have run for this scan first.
        ScanHeader header = frame.getComponents().get_Item(frame.currentIndex);
        // Sized by restartInterval, which prepareScan leaves at the total number of blocks the
        // scan's components contribute; with factors 2x2, 1x1 and 1x1 that is 4 + 1 + 1 = 6.
        Mcu result = new Mcu(this.frame.getRestartInterval());

        // Holds one staging tile per component, indexed by component position, so positions must
        // be below MAX_COMPONENTS. Each tile holds 8 * maxVertical rows of 8 * maxHorizontal
        // samples.
        short[][] temp = new short[JpegConstants.MAX_COMPONENTS][];

        int offset = 0;

        for (int i = 0; i < header.componentIndices.length; i++)
        {
            int index = header.componentIndices[i];

            if (temp[index] == null)
                temp[index] = new short[header.getMaxVertical() * header.getMaxHorizontal() *
                        JpegConstants.BLOCK_COEFFICIENTS];
        }

        // MCU row ypos covers plane rows from ypos * 8 * maxVertical up to the next MCU's first
        // row, and column xpos starts at sample xpos * maxHorizontal * 8. With maxVertical 2 and
        // ypos 3, that is rows 48 to 63.
        for (int i = ypos * 8 * header.getMaxVertical(); i <
                (ypos + 1) * 8 * header.getMaxVertical(); i++)
        {
            for (int componentIndex = 0; componentIndex < header.componentIndices.length; componentIndex++)
            {
                int index1 = header.componentIndices[componentIndex];

                System.arraycopy(this.sampleBlocks[index1],
                        (i * this.frame.getRowStride() + xpos * header.getMaxHorizontal()) * 8,
                        temp[index1], offset, 8 * header.getMaxHorizontal());
            }

            // offset advances once per pixel row, after every component has copied that row,
            // because all tiles are filled at the same position.
            offset += 8 * header.getMaxHorizontal();
        }

        int offset2 = 0;

        for (int i = 0; i < header.componentIndices.length; i++)
        {
            int index = header.componentIndices[i];
            JpegComponent component = this.frame.getScanInfo().getComponents()[index];

            short[][] block = new short[header.getMaxVertical() * 8][];

            for (int n = 0; n < header.getMaxVertical() * 8; n++)
            {
                block[n] = new short[header.getMaxHorizontal() * 8];

                System.arraycopy(temp[index & 0xFF], n * header.getMaxVertical() * 8,
                        block[n], 0, header.getMaxHorizontal() * 8);
            }

            // The sampler for this component id reduces the MCU area to the component's own
            // resolution; prepareScan built the sampler map from this scan's components.
            block = this.sampler.getSampler(component.getComponentId() & 0xFF).sample(block);
            // lastDc and acPredictor hold the vertical and horizontal factors that prepareScan
            // copied. A 2x2 component therefore emits four blocks, in block-row then block-column
            // order (0,0), (0,1), (1,0), (1,1), and a 1x1 component emits one.
            for (int x = 0; x < component.getLastDc(); x++)
            {
                for (int y = 0; y < component.getAcPredictor(); y++)
                {
                    result.getBlocks()[offset2] = new CoefficientBlock2();
                    int offset3 = 0;
                    for (int z = 0; z < 8; z++)
                    {
                        for (int w = 0; w < 8; w++)
                        {
                            // Coefficients are stored row-major, so sample (z, w) of the block
                            // lands at position z * 8 + w.
                            result.getBlocks()[offset2].getCoefficients()[offset3] = block[x * 8 + z][y * 8 + w];
                            offset3 += 1;
                        }
                    }

                    // offset2 runs across all components, so blocks follow the scan's component
                    // order, the same order prepareScan wrote into mcuComponents.
                    offset2 += 1;
                }
            }
        }

        return result;
    }

    /**
     * Builds a block with a single component.
     *
     * @param xpos  The column.
     * @param ypos  The row.
     * @return The MCU with a single block.
     */
    private Mcu buildSingleComponentBlock(int xpos, int ypos)
    {
        // Reads block (xpos, ypos) of one plane as 64 samples, row-major. A subsampled component
        // reads the larger area its block covers and reduces it through its sampler.
        int index1 = this.getFrame().getComponents().get_Item(this.getFrame().currentIndex).componentIndices[0];
        JpegComponent component = this.frame.getScanInfo().getComponents()[index1];
        // The scale factors are integer ratios of the frame maximum to this component's factor.
        // With a frame maximum of 2 and a component factor of 1, each output block reads a 16x16
        // area; with equal factors it reads 8x8.
        int scaleX = this.frame.getScanInfo().getMaxHorizontalSampling() / (component.getHorizontalSampling() & 0xFF);
        int scaleY = this.frame.getScanInfo().getMaxVerticalSampling() / (component.getVerticalSampling() & 0xFF);

        int offset = 0;

        // Holds a single block, matching the restartInterval of 1 that prepareScan sets for
        // single-component scans.
        Mcu result = new Mcu(1);

        short[] temp = new short[JpegConstants.BLOCK_COEFFICIENTS];
        short[][] block = new short[8 * scaleY][];

        for (int i = 0; i < 8 * scaleY; i++)
        {
            block[i] = new short[8 * scaleX];
            // For block (xpos 3, ypos 2) with scale 2 and rowStride 14, the first row read is
            // plane row 32 from column 48, at offset (32 * 14 + 6) * 8 = 3632.
            System.arraycopy(this.sampleBlocks[index1],
                    ((ypos * 8 * scaleY + i) * this.frame.getRowStride() + xpos * scaleX) * 8,
                    block[i], 0, 8 * scaleX);
        }

        block = this.sampler.getSampler(component.getComponentId() & 0xFF).sample(block);
        // Only the top-left 8x8 of the sampled result is copied, row by row, into the block's
        // coefficients.
        for (int i = 0; i < 8; i++)
        {
            System.arraycopy(block[i], 0, temp, offset, 8);
            offset += 8;
        }

        result.getBlocks()[0] = new CoefficientBlock2();
        result.getBlocks()[0].setCoefficients(temp);
        return result;
    }

    /**
     * The finish encoding action.
     */
    private void finishEncoding()
    {
    }

    /**
     * Collects the huffman tables.
     *
     * @return The array of {@link HuffmanTable}.
     */
    private HuffmanTable[] collectHuffmanTables()
    {
        // The counting pass uses the same row count, MCU columns and builders as the loop in
        // encodeScans, but feeds symbol statistics instead of output, so the tables are built from
        // the same blocks the output pass will encode.
        this.dctTransform.initialize();
        // Statistics are cleared so counts from an earlier scan do not mix into this scan's
        // tables.
        this.entropyEncoder.resetStatistics();

        boolean interleaved = this.getFrame().getCurrentComponent().componentIndices.length != 1;

        // Here ypos is a row count, not a position. It is the MCU rows for an interleaved scan,
        // otherwise the block rows of the single component scaled by its vertical factor, as in
        // encodeScans.
        int ypos = interleaved ? this.mcuRows : DctMath.ceilDiv((this.getFrame().getScanInfo().getY() & 0xFFFF) * (this.getFrame().getScanInfo().getComponents()[this.getFrame().getCurrentComponent().componentIndices[0]].getVerticalSampling() & 0xFF), this.getFrame().getScanInfo().getMaxVerticalSampling() * 8);

        for (int i = 0; i < ypos; i++)
        {
            for (int j = 0; j < this.getFrame().getScanInfo().getMcuColumns(); j++)
            {
                Mcu mcu = interleaved ? this.buildInterleavedBlocks(j, i) : this.buildSingleComponentBlock(j, i);
                CoefficientBlock2[] fdctResult = this.dctTransform.dequantize(mcu);
                this.entropyEncoder.countFrequencies(fdctResult);
            }
        }

        // prepareScan stores the returned tables by tableId, replacing any stored table with the
        // same id.
        return this.entropyEncoder.buildHuffmanTables();
    }

    /**
     * Creates one scan per component for four components.
     *
     * @return The list of {@link ScanHeader}.
     */
    private List2<ScanHeader> createScanSpecs4()
    {
        // Four scans, one per component position 0 to 3, each made with the no-argument ScanHeader
        // constructor.
        List2<ScanHeader> result = new List2<ScanHeader>();

        for (int i = 0; i < 4; i++)
        {
            ScanHeader scan = new ScanHeader();
            scan.componentIndices = new int[] { i };
            result.addItem(scan);
        }

        return result;
    }

    /**
     * Creates the interleaved scan specification.
     *
     * @return The list of {@link ScanHeader}.
     */
    private List2<ScanHeader> createInterleavedScanSpec()
    {
        // A single scan over positions 0, 1 and 2; encodeScans builds it MCU by MCU because it
        // lists more than one index.
        List2<ScanHeader> result = new List2<ScanHeader>();

        ScanHeader scan = new ScanHeader();
        scan.componentIndices = new int[] { 0, 1, 2 };
        result.addItem(scan);

        return result;
    }

    /**
     * Creates progressive scans specification.
     *
     * @return The list of {@link ScanHeader}.
     */
    private List2<ScanHeader> createProgressiveScans4()
    {
        // Twenty-four single-component scans in six groups. Each group gives all four positions
        // the same ScanHeader arguments, so scans are written group by group, with positions 0 to
        // 3 inside each group.
        List2<ScanHeader> result = new List2<ScanHeader>();

        // start
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scan = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            scan.componentIndices = new int[] { i };
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            ScanHeader lum = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            lum.componentIndices = new int[] { i };
            result.addItem(lum);
        }

        for (int i = 0; i < 4; i++)
        {
            ScanHeader chroma = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            chroma.componentIndices = new int[] { i };
            result.addItem(chroma);
        }

        for (int i = 0; i < 4; i++)
        {
            ScanHeader lum1 = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            lum1.componentIndices = new int[] { i };
            result.addItem(lum1);
        }

        // next
        for (int i = 0; i < 4; i++)
        {
            ScanHeader scan = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            result.addItem(scan);
        }

        for (int i = 0; i < 4; i++)
        {
            ScanHeader chroma1 = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            chroma1.componentIndices = new int[] { i };
            result.addItem(chroma1);
        }

        return result;
    }

    /**
     * Creates progressive scans specification.
     *
     * @return The list of {@link ScanHeader}.
     */
    private List2<ScanHeader> createProgressiveScans3()
    {
        // The same six-group layout as createProgressiveScans4, over three positions, for eighteen
        // scans in all.
        List2<ScanHeader> result = new List2<ScanHeader>();

        // start
        for (int i = 0; i < 3; i++)
        {
            ScanHeader scan = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
            scan.componentIndices = new int[] { i };
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            ScanHeader lum = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
            lum.componentIndices = new int[] { i };
            result.addItem(lum);
        }

        for (int i = 0; i < 3; i++)
        {
            ScanHeader chroma = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
            chroma.componentIndices = new int[] { i };
            result.addItem(chroma);
        }

        for (int i = 0; i < 3; i++)
        {
            ScanHeader lum1 = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
            lum1.componentIndices = new int[] { i };
            result.addItem(lum1);
        }

        // next
        for (int i = 0; i < 3; i++)
        {
            ScanHeader scan = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
            scan.componentIndices = new int[] { i };
            result.addItem(scan);
        }

        for (int i = 0; i < 3; i++)
        {
            ScanHeader chroma1 = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
            chroma1.componentIndices = new int[] { i };
            result.addItem(chroma1);
        }

        return result;
    }

    /**
     * Sets up the jpeg quant tables.
     */
    private void setupCmykQuantTables()
    {
        // Only quantizer 0 is created. Both dictionaries are replaced, so anything added to them
        // earlier is discarded.
        this.frame.setQuantizers(new Dictionary2<Byte, CoefficientBlock>());
        this.frame.setScanTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getQuantizers().set_Item((byte)0, CoefficientBlock.createQuantTable((byte)0, StandardTables.LUMA_QUANT_TABLE, this.options.getScaledQuality(), true));
    }

    /**
     * Sets up the huffman tables.
     */
    private void setupHuffmanTables()
    {
        // Each key is the second constructor argument times 16 plus the first: the DC0 lists go to
        // 0x00, AC0 to 0x01, DC1 to 0x10 and AC1 to 0x11.
        this.frame.getScanTables().set_Item((byte)0x00, new HuffmanTable((byte)0, (byte)0x00, StandardTables.DC0_BITS, StandardTables.DC0_VALUES));
        this.frame.getScanTables().set_Item((byte)0x01, new HuffmanTable((byte)1, (byte)0x00, StandardTables.AC0_BITS, StandardTables.AC0_VALUES));
        this.frame.getScanTables().set_Item((byte)0x10, new HuffmanTable((byte)0, (byte)0x01, StandardTables.DC1_BITS, StandardTables.DC1_VALUES));
        this.frame.getScanTables().set_Item((byte)0x11, new HuffmanTable((byte)1, (byte)0x01, StandardTables.AC1_BITS, StandardTables.AC1_VALUES));
    }

    /**
     * Builds the same single three-index scan as createInterleavedScanSpec.
     */
    private List2<ScanHeader> createSingleScanSpec()
    {
        List2<ScanHeader> result = new List2<ScanHeader>();

        ScanHeader scan = new ScanHeader();
        scan.componentIndices = new int[] { 0, 1, 2 };
        result.addItem(scan);

        return result;
    }

    /**
     * Sets up the jpeg quant tables.
     */
    private void setupYCbCrQuantTables()
    {
        // Builds quantizers 0 and 1 from QuantTables at the options' scaled quality. The scan
        // tables start empty and are filled only later, in prepareScan.
        this.frame.setQuantizers(new Dictionary2<Byte, CoefficientBlock>());
        this.frame.setScanTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getQuantizers().set_Item((byte)0,
                CoefficientBlock.createQuantTable((byte)0, QuantTables.QUANT_TABLE_0, this.options.getScaledQuality(), true));
        this.frame.getQuantizers().set_Item((byte)1,
                CoefficientBlock.createQuantTable((byte)1, QuantTables.QUANT_TABLE_1, this.options.getScaledQuality(), true));
    }

    /**
     * Sets up the jpeg quant tables.
     */
    private void setupAlternateQuantTables()
    {
        // Builds quantizers 0 and 1 from CmykQuantTables at the options' scaled quality, with an
        // empty scan-table dictionary.
        this.frame.setQuantizers(new Dictionary2<Byte, CoefficientBlock>());
        this.frame.setScanTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getQuantizers().set_Item((byte)0,
                CoefficientBlock.createQuantTable((byte)0, CmykQuantTables.QUANT_TABLE_0, this.options.getScaledQuality(), true));
        this.frame.getQuantizers().set_Item((byte)1,
                CoefficientBlock.createQuantTable((byte)1, CmykQuantTables.QUANT_TABLE_1, this.options.getScaledQuality(), true));
    }

    /**
     * Sets up the jpeg quant tables.
     */
    private void setupDefaultQuantTables()
    {
        // Builds quantizer 0 from the LUMA table and quantizer 1 from the CHROMA table at the
        // options' scaled quality, with an empty scan-table dictionary.
        this.frame.setQuantizers(new Dictionary2<Byte, CoefficientBlock>());
        this.frame.setScanTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getQuantizers()
                .set_Item((byte)0, CoefficientBlock.createQuantTable((byte)0, StandardTables.LUMA_QUANT_TABLE, this.options.getScaledQuality(), true));
        this.frame.getQuantizers()
                .set_Item((byte)1, CoefficientBlock.createQuantTable((byte)1, StandardTables.CHROMA_QUANT_TABLE, this.options.getScaledQuality(), true));
    }

    /**
     * Ten scans in a fixed order. Only the first and seventh cover positions 0, 1 and 2 together;
     * each of the rest names one position.
     */
    private ScanHeader[] createProgressiveScanScript()
    {
        List2<ScanHeader> scans = new List2<ScanHeader>(10);

        // start
        scans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int []{ 0, 1, 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int []{ 0 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int []{ 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int []{ 1 }));
        scans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int []{ 0 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int []{ 0 }));

        // next
        scans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int []{ 0, 1, 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int []{ 2 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int []{ 1 }));
        scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int []{ 0 }));

        return scans.toArray(new ScanHeader[0]);
    }

    /**
     * Prepare scan for the encoding.
     */
    private void prepareScan()
    {
        // Derives what the builders need for the scan at currentIndex. It writes per-component
        // fields on the shared scan info, so values left by an earlier scan are overwritten only
        // for the components this scan names.
        ScanHeader scan = this.getFrame().getComponents().get_Item(this.getFrame().currentIndex);

        // A single-component MCU is one block, so the MCU columns equal the block columns of the
        // component, its width scaled by its horizontal sampling; for example, a width of 100
        // gives 13 at full resolution.
        if (scan.componentIndices.length == 1)
        {
            this.getFrame().getScanInfo().setMcuColumns(DctMath.ceilDiv(
                    (this.getFrame().getScanInfo().getX() & 0xFFFF) * (this.getFrame().getScanInfo().getComponents()[scan.componentIndices[0]].getHorizontalSampling() & 0xFF),
                    this.getFrame().getScanInfo().getMaxHorizontalSampling() * 8));
            // For a single-component scan, precision holds the component's vertical factor; the
            // interleaved branch stores the MCU row count there instead.
            this.getFrame().setPrecision(this.getFrame().getScanInfo()
                    .getComponents()[scan.componentIndices[0]].getVerticalSampling() & 0xFF);
            // Each MCU is one block. The per-MCU block columns and rows, and the remainder counts
            // eobRun and restartCount that the interleaved branch computes, are all 1, and
            // restartInterval counts the one block per MCU.
            this.getFrame().getScanInfo().getComponents()[scan.componentIndices[0]].setAcPredictor(1);
            this.getFrame().getScanInfo().getComponents()[scan.componentIndices[0]].setLastDc(1);
            this.getFrame().getScanInfo().getComponents()[scan.componentIndices[0]].setEobRun(1);
            this.getFrame().getScanInfo().getComponents()[scan.componentIndices[0]].setRestartCount(1);
            scan.setMcuComponents(new int[1]);
            scan.getMcuComponents()[0] = scan.componentIndices[0];
            this.getFrame().setRestartInterval(1);
            // The scan's own maxima are 1, so a builder reading them sees a one-block MCU.
            scan.setMaxHorizontal(1);
            scan.setMaxVertical(1);
        }
        else
        {
            // One interleaved MCU spans maxHorizontal * 8 pixels, so a width of 100 with a
            // horizontal maximum of 2 gives ceilDiv(100, 16) = 7 MCU columns.
            this.getFrame().getScanInfo().setMcuColumns(DctMath
                    .ceilDiv(this.getFrame().getScanInfo().getX() & 0xFFFF,
                            this.getFrame().getScanInfo().getMaxHorizontalSampling() * 8));
            this.getFrame().setPrecision(DctMath.ceilDiv(this.getFrame().getScanInfo().getY() & 0xFFFF,
                    this.getFrame().getScanInfo().getMaxVerticalSampling() * 8));
            // restartInterval starts at 0 and advances once per entry appended to mcuComponents
            // below, ending at the MCU's block count.
            this.getFrame().setRestartInterval(0);
            // The scan maxima start at 0 and grow to the largest factors among this scan's
            // components, which may be below the frame maxima.
            scan.setMaxHorizontal(0);
            scan.setMaxVertical(0);
            for (int i = 0; i < scan.componentIndices.length; i++)
            {
                JpegComponent component = this.getFrame().getScanInfo().getComponents()[scan.componentIndices[i]];

                // acPredictor and lastDc take the horizontal and vertical factors: the block
                // columns and rows this component contributes to each MCU, which
                // buildInterleavedBlocks loops over.
                component.setAcPredictor(component.getHorizontalSampling() & 0xFF);
                component.setLastDc(component.getVerticalSampling() & 0xFF);

                scan.setMaxHorizontal(MathHelper.max(scan.getMaxHorizontal(), component.getHorizontalSampling() & 0xFF));
                scan.setMaxVertical(MathHelper.max(scan.getMaxVertical(), component.getVerticalSampling() & 0xFF));

                // mcuCount is the number of blocks this component adds to every MCU: 4 for a 2x2
                // component, 1 for 1x1.
                component.setMcuCount(component.getLastDc() * component.getAcPredictor());

                // componentIndex and dcPredictor receive the component's total block columns and
                // rows. For a width of 100, a frame maximum of 2 and a factor of 2, the columns
                // are ceilDiv(200, 16) = 13.
                component.componentIndex = DctMath.ceilDiv((this.getFrame().getScanInfo().getX() & 0xFFFF) *
                        (component.getHorizontalSampling() & 0xFF),
                        this.getFrame().getScanInfo().getMaxHorizontalSampling() * 8);

                component.setDcPredictor(DctMath.ceilDiv((this.getFrame().getScanInfo().getY() & 0xFFFF) *
                                (component.getVerticalSampling() & 0xFF),
                        this.getFrame().getScanInfo().getMaxVerticalSampling() * 8));

                // eobRun is the number of block columns in the last MCU column; with 13 columns
                // and factor 2, 13 % 2 = 1. A zero remainder means that column is full and becomes
                // the whole factor, so 7 % 1 = 0 gives 1.
                int eobrun = component.componentIndex % component.getAcPredictor();

                if (eobrun == 0)
                {
                    eobrun = component.getAcPredictor();
                }

                component.setEobRun(eobrun);

                // The same remainder rule gives the block rows in the last MCU row; 7 block rows
                // with factor 2 leave 1.
                int restartCount = component.getDcPredictor() % component.getLastDc();

                if (restartCount == 0)
                {
                    restartCount = component.getLastDc();
                }

                component.setRestartCount(restartCount);

                // Appends this component's position mcuCount times. For positions 0, 1 and 2 with
                // factors 2x2, 1x1 and 1x1, the list reads 0, 0, 0, 0, 1, 2 and restartInterval
                // ends at 6.
                for (int n = component.getMcuCount(); n-- > 0; )
                {
                    int z = this.getFrame().getRestartInterval();
                    this.getFrame().setRestartInterval(z + 1);

                    scan.getMcuComponents()[z] = scan.componentIndices[i];
                }
            }
        }
        // The sampler map is built from the components of the scan returned by
        // getCurrentComponent, together with the frame maxima. It must exist before the counting
        // pass below, since both block builders call it.
        JpegComponent[] components = new JpegComponent[this.getFrame().getCurrentComponent().componentIndices.length];
        for (int i = 0; i < this.getFrame().getCurrentComponent().componentIndices.length; i++)
        {
            components[i] = this.getFrame().getScanInfo().getComponents()[this.getFrame().getCurrentComponent().componentIndices[i]];
        }

        this.sampler = new SamplerMap(components,
                this.getFrame().getScanInfo().getMaxHorizontalSampling(),
                this.getFrame().getScanInfo().getMaxVerticalSampling());

        // With the progressive flag set, a counting pass over this scan runs now, and its tables
        // replace stored ones with the same tableId, so each scan is coded with tables built from
        // its own data.
        if (this.progressive)
        {
            HuffmanTable[] tables = this.collectHuffmanTables();
            for (HuffmanTable table : tables)
            {
                this.getFrame().getScanTables().set_Item(table.tableId, table);
            }
        }

        // Every scan table whose isDefined returns false is added to the frame's Huffman table
        // map; tables that report defined are left out.
        for (HuffmanTable table : this.getFrame().getScanTables().getValues())
        {
            if (!table.isDefined())
            {
                HuffmanTable.addToTable(this.getFrame().getHuffmanTable().getTableMap(), new HuffmanTable[] { table });
            }
        }
    }
}
