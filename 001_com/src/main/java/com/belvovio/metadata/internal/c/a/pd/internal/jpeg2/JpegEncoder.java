/*
 * Encodes an image into JPEG scans. Construction calls initialize, which uses the save options'
 * color type and compression type to pick the component layout, the Huffman table setup, the frame
 * marker and the scan list. It then derives the frame size, the maximum sampling and the block
 * counts, and allocates one byte plane per color-model component. encodeScans walks the scan list.
 * For each scan, computeScanLayout stores the MCU geometry in the shared EncoderState, builds a
 * Quantizer and writes tables; then every block row and component is extracted into an MCU,
 * transformed by the CoefficientEncoder and passed to the entropy encoder. Single-component scans
 * set their component's sampling to 1 for the scan and restore it afterwards from the saved
 * fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.HuffmanTableSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.JpegTableConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegcommon.HuffmanConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.DctBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.EncoderState;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.MacroBlockGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.OutputSink;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ScanInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ScanWriterAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.dct.CoefficientEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.quantization.Quantizer;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.JpegSaveOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg.EntropyEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg.HuffmanEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg.ProgressiveEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * JPEG encoder.
 */
public class JpegEncoder {

    /**
     * Rectangle whose width and height become the frame size in initialize; constructors and
     * attachStream point other rectangles' targets at it.
     */
    private ImageRectangle buffer = new ImageRectangle();
    /**
     * Created over the shared frame state in initialize; reset before every pass over a scan and
     * asked to turn each MCU into DctBlocks.
     */
    private CoefficientEncoder coefficientEncoder;
    /**
     * Rebuilt by computeScanLayout for every scan from that scan's components, so the extract
     * methods always use the current scan's tables.
     */
    private Quantizer quantizer;
    /**
     * HuffmanEncoder for compression type 0 and ProgressiveEncoder for type 1; both share the same
     * EncoderState as the coefficient encoder.
     */
    private EntropyEncoder scanEncoder;
    /**
     * When true, computeScanLayout runs a statistics pass through collectHuffmanTables before each
     * scan. It is set for color types 2, 3 and 4 and for color type 1 with compression type 1.
     */
    private boolean progressiveMode;
    private JpegSaveOptions saveOptions;
    /**
     * State shared with the coefficient and entropy encoders: header, scan list, Huffman tables,
     * current scan index, MCU counters and writer.
     */
    private EncoderState frame;
    /**
     * MCU rows for interleaved scans: ceil(height / (maxV * BLOCK_DIM)). With BLOCK_DIM 8, height
     * 100 and maxV 2 this gives ceil(100 / 16) = 7.
     */
    private int blockRows;
    /**
     * One byte plane per color-model component, each sized from the frame's block columns and
     * rows; samples are read as unsigned values.
     */
    private byte[][] componentData;
    /**
     * Sampling of the single component in the current non-interleaved scan, captured before
     * computeScanLayout overwrites it with 1. It is used for scaling, the row count and
     * restoration.
     */
    private int savedHorizontalSampling;
    private int savedVerticalSampling;

    /**
     * Creates new instance of the <see cref="JpegEncoder" />.
     *
     * @param buffer        The image buffer.
     * @param jpegOptions   The JPEG options.
     * @param outputStream  The output stream.
     * @param colorModel    The color model.
     */
    public JpegEncoder(ImageRectangle buffer, JpegSaveOptions jpegOptions, OutputSink outputStream, ColorModel2 colorModel) {
        // The writer is attached after delegation because initialize, run by the other
        // constructor, creates the EncoderState that receives it; the three-argument constructor
        // does not set a writer itself.
        this(buffer.getBuffer(), jpegOptions, colorModel);
        getFrame().setWriter(new ScanWriterAdapter(outputStream));
    }

    /**
     * Creates new instance of the <see cref="JpegEncoder" />.
     *
     * @param buffer        The image buffer.
     * @param jpegOptions   The JPEG options.
     * @param colorModel    The color model.
     */
    public JpegEncoder(ImageRectangle buffer, JpegSaveOptions jpegOptions, ColorModel2 colorModel) {
        // The link comes first; initialize then reads the frame width and height from getStream().
        buffer.setTarget(getStream());
        initialize(jpegOptions);
        // The plane count follows the color model's component count, not the number of components
        // in the frame header.
        setComponentData(new byte[colorModel.getComponentCount()][]);

        try {
            for (int i = 0; i < colorModel.getComponentCount(); i++) {
                // The plane size depends on the block columns and rows that initialize stores at
                // its end, so initialize must run before this allocation.
                getComponentData()[i] = new byte[getFrame().getBlockColumns() * getFrame().getBlockRows() * JpegConstants.BLOCK_SIZE];
            }
        } catch (OutOfMemoryError ex) {
            // An allocation failure surfaces as ImageSizeException carrying the original error,
            // rather than as OutOfMemoryError.
            throw new ImageSizeException("FrameworkException: Not enough memory to process jpeg file.", ex);
        }
    }

    public EncoderState getFrame() {
        return this.frame;
    }

    public void setFrame(EncoderState value) {
        this.frame = value;
    }

    public byte[][] getComponentData() {
        return componentData;
    }

    public void setComponentData(byte[][] value) {
        componentData = value;
    }

    public ImageRectangle getStream() {
        return buffer;
    }

    /**
     * Links the given rectangle to this encoder's rectangle in the same way the three-argument
     * constructor links its argument.
     */
    public void attachStream(ImageRectangle value) {
        value.setTarget(buffer);
    }

    /**
     * Encodes the scans.
     *
     * @param outputStream  The output stream.
     */
    public void encodeScans(OutputSink outputStream) {
        // Restarting at index 0 makes every call encode the whole scan list; computeScanLayout and
        // the extractors read the scan through this index.
        this.frame.scanIndex = 0;
        while (frame.scanIndex < frame.getScans().size()) {
            // Must precede extraction: it sets the MCU layout and the saved sampling, rebuilds the
            // quantizer and writes or collects the Huffman tables for this scan.
            computeScanLayout();
            // Reset again here because the statistics pass in computeScanLayout may already have
            // advanced the coefficient encoder's state for this scan.
            coefficientEncoder.reset();
            scanEncoder.initTables();
            // Scans with exactly one component go through extractGrayBlock; any other count,
            // including zero, goes through extractMcu.
            boolean buffered = frame.getScan().componentIndices.length != 1;
            ScanInfo.writeHeader(outputStream, frame.getHeader(), frame.getScans().get_Item(frame.scanIndex));
            // Single-component scans count rows in that component's own block grid. With BLOCK_DIM
            // 8, height 100 and maxV 2, a component with saved vertical sampling 1 gives ceil(100
            // / 16) = 7 rows, and one with sampling 2 gives ceil(200 / 16) = 13.
            int sampleBlockHeight = (buffered ? blockRows : JpegMath.ceilDiv((frame.getHeader().getHeight() & 0xFFFF) * savedVerticalSampling, frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM));
            for (int blockRow = 0; blockRow < sampleBlockHeight; blockRow++) {
                // The loop index goes to the extractors, which use it as a horizontal block offset
                // into the component plane.
                for (int component = 0; component < frame.getHeader().getComponentCount(); component++) {
                    MacroBlockGroup mcu = (buffered ? extractMcu(component, blockRow) : extractGrayBlock(component, blockRow));
                    DctBlock[] blockGroup = coefficientEncoder.computeCoefficients(mcu);
                    scanEncoder.encode(blockGroup);
                }
            }

            // Flushed once per scan so that all buffered entropy output is emitted before the next
            // scan header is written.
            scanEncoder.flush();

            // computeScanLayout set this component's sampling to 1; putting back the saved factors
            // lets later scans and the quantizer see the original sampling.
            if (!buffered) {
                ComponentInfo restored = frame.getHeader().getComponents()[frame.getScans().get_Item(frame.scanIndex).componentIndices[0]];
                restored.setHorizontalSampling(savedHorizontalSampling);
                restored.setVerticalSampling(savedVerticalSampling);
            }
            this.frame.scanIndex++;
        }

        // Runs once, after the last scan.
        finish();
    }

    /**
     * Initialization common elements of encoder.
     *
     * @param jpegOptions   The JPEG options.
     */
    public void initialize(JpegSaveOptions jpegOptions) {
        // The options are stored before the frame is created, because the frame and both
        // table-init helpers read them.
        this.saveOptions = jpegOptions;
        setFrame(new EncoderState());
        this.frame.setSaveOptions(this.saveOptions);
        // Built after setFrame so that it captures the new EncoderState, which is shared with the
        // entropy encoder chosen below.
        CoefficientEncoder coefficientEncoder = new CoefficientEncoder(getFrame());
        this.coefficientEncoder = coefficientEncoder;
        // Color types 0 to 4 each select tables and components; the marker byte 0xC0 denotes a
        // baseline frame and 0xC2 a progressive one.
        switch (jpegOptions.getColorType()) {
            case 0:
                initYcbcrTables();
                this.progressiveMode = false;
                switch (this.saveOptions.getCompressionType()) {
                    case 0:
                        this.scanEncoder = new HuffmanEncoder(getFrame());
                        frame.setHeader(new FrameHeader((byte) 0xC0, new ComponentInfo[1]));
                        this.progressiveMode = false;
                        // A single component whose constructor arguments match the first entry of
                        // createYcbcrComponents.
                        this.frame.getHeader().getComponents()[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
                        this.frame.setScans(new GenericList<ScanInfo>());
                        this.frame.getScans().addItem(new ScanInfo());
                        this.frame.getScans().get_Item(0).componentIndices = new int[]{};
                        // Adds the four fixed tables to the dictionary already held by the frame;
                        // this method does not create the dictionary itself.
                        initRgbFrameTables();
                        break;
                    case 1:
                        // Color type 0 has no progressive path; compression type 1 fails here,
                        // before any header exists.
                        throw new NotSupportedException3();
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 1:
                initYcbcrTables();
                this.progressiveMode = false;
                switch (this.saveOptions.getCompressionType()) {
                    case 0:
                        this.scanEncoder = new HuffmanEncoder(getFrame());
                        this.frame.setHeader(new FrameHeader((byte) 0xC0, createYcbcrComponents()));
                        this.progressiveMode = false;
                        // A one-scan list whose componentIndices array is empty.
                        this.frame.setScans(createDefaultScanList());
                        initRgbFrameTables();
                        break;
                    case 1:
                        this.scanEncoder = new ProgressiveEncoder(getFrame());
                        this.frame.setHeader(new FrameHeader((byte) 0xC2, createYcbcrComponents()));
                        // The ten-entry scan array from createScanLayouts is wrapped into the list
                        // the frame iterates.
                        this.frame.setScans(new GenericList<ScanInfo>(ManagedArray.asGenericList(createScanLayouts())));
                        this.progressiveMode = true;
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 2:
                initRgbTables();
                // Set even for the baseline case, so computeScanLayout collects Huffman tables
                // before every scan of this color type.
                this.progressiveMode = true;
                switch (this.saveOptions.getCompressionType()) {
                    case 0:
                        this.scanEncoder = new HuffmanEncoder(getFrame());
                        this.frame.setHeader(new FrameHeader((byte) 0xC0, createCmykComponents()));
                        this.frame.setScans(createDefaultScanList4());
                        break;
                    case 1:
                        this.scanEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader((byte) 0xC2, createCmykComponents()));
                        this.frame.setScans(createProgressiveScanList4());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 3:
                // Both ICC profiles must be present; the check runs before any table or header is
                // created, so a failure leaves the frame without a header.
                if (jpegOptions.getProfile() == null || jpegOptions.getSecondaryProfile() == null)
                    throw new ArgumentException2("Icc profiles needed to perform saving in CMYK format.");
                initIccTables();
                this.progressiveMode = true;
                switch (this.saveOptions.getCompressionType()) {
                    case 0:
                        this.scanEncoder = new HuffmanEncoder(getFrame());
                        this.frame.setHeader(new FrameHeader((byte) 0xC0, createCmykComponents()));
                        this.frame.setScans(createDefaultScanList4());
                        break;
                    case 1:
                        this.scanEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader((byte) 0xC2, createCmykComponents()));
                        this.frame.setScans(createProgressiveScanList4());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;
            case 4:
                // Grayscale tables combined with three components from createRgbComponents and,
                // for baseline, a single-scan list.
                initGrayscaleTables();
                this.progressiveMode = true;
                switch (this.saveOptions.getCompressionType()) {
                    case 0:
                        this.scanEncoder = new HuffmanEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader((byte) 0xC0, createRgbComponents()));
                        this.frame.setScans(createCmykScanList());
                        break;
                    case 1:
                        this.scanEncoder = new ProgressiveEncoder(this.frame);
                        this.frame.setHeader(new FrameHeader((byte) 0xC2, createRgbComponents()));
                        this.frame.setScans(createProgressiveScanList3());
                        break;
                    default:
                        throw new ArgumentOutOfRangeException2("CompressionType");
                }
                break;

            default:
                // Any color type outside 0 to 4 is rejected.
                throw new ArgumentOutOfRangeException2("ColorType");
        }

        // Width and height are kept to 16 bits, as in a JPEG frame header; a width of 70000 would
        // be stored as 70000 - 65536 = 4464.
        this.frame.getHeader().setWidth(getStream().getWidth() & 0xFFFF);
        this.frame.getHeader().setHeight(getStream().getHeight() & 0xFFFF);

        // Each factor is raised to the largest sampling among the components. For
        // createYcbcrComponents, if the second and third arguments are the sampling factors,
        // factors 2, 1 and 1 give a maximum of 2.
        for (ComponentInfo component : this.frame.getHeader().getComponents()) {
            this.frame.getHeader().setMaxHSampling(MathHelper.max(this.frame.getHeader().getMaxHSampling(), component.getHorizontalSampling() & 0xFF));
            this.frame.getHeader().setMaxVSampling(MathHelper.max(this.frame.getHeader().getMaxVSampling(), component.getVerticalSampling() & 0xFF));
        }

        // Precalculate constants for traversing the image
        this.blockRows = JpegMath.ceilDiv(this.frame.getHeader().getHeight() & 0xFFFF, this.frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM);
        // Floor division here, unlike the ceiling used for blockRows. With BLOCK_DIM 8, height 100
        // and maxV 2: mcuRows = floor(100 / 16) = 6 and frame block rows = ceil(6 / 8) = 1.
        int mcuRows = JpegMath.floorDiv(frame.getHeader().getHeight() & 0xFFFF, this.frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM);
        int mcuCols = JpegMath.floorDiv(this.frame.getHeader().getWidth() & 0xFFFF, this.frame.getHeader().getMaxHSampling() * JpegConstants.BLOCK_DIM);
        // These frame values size the component planes in the constructor and act as the row
        // stride in both extract methods.
        this.frame.setBlockRows(JpegMath.ceilDiv(mcuRows, JpegConstants.BLOCK_DIM));
        this.frame.setBlockColumns(JpegMath.ceilDiv(mcuCols, JpegConstants.BLOCK_DIM));
    }

    /**
     * Four entries with first arguments 1 to 4; the second and third differ from the first and
     * fourth only in their last two arguments.
     */
    private static ComponentInfo[] createCmykComponents() {
        ComponentInfo[] componentInfos = new ComponentInfo[4];
        componentInfos[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        componentInfos[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        componentInfos[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        componentInfos[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return componentInfos;
    }

    /**
     * Three entries with first arguments 0, 1 and 2 and otherwise identical arguments.
     */
    private static ComponentInfo[] createRgbComponents() {
        ComponentInfo[] componentInfos = new ComponentInfo[3];
        componentInfos[0] = new ComponentInfo((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        componentInfos[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        componentInfos[2] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return componentInfos;
    }

    /**
     * The first entry has 2 where the others have 1 in its second and third arguments; the other
     * two have 1 in each of their last three arguments.
     */
    private static ComponentInfo[] createYcbcrComponents() {
        ComponentInfo[] componentInfos = new ComponentInfo[3];
        componentInfos[0] = new ComponentInfo((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        componentInfos[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        componentInfos[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return componentInfos;
    }

    /**
     * Builds one MCU for a scan with several components; the block count comes from
     * frame.getMcuIndex(), which computeScanLayout left at the number of blocks per MCU.
     */
    private MacroBlockGroup extractMcu(int component, int blockRow) {
        ScanInfo scan = frame.getScans().get_Item(frame.scanIndex);
        MacroBlockGroup mcu = new MacroBlockGroup(frame.getMcuIndex());
        short[][] arrays = new short[JpegConstants.MAX_COMPONENT_IDS][];

        for (int bci = 0; bci < scan.componentIndices.length; bci++) {
            int componentId = scan.componentIndices[bci];
            // Buffers are keyed by component index, so an index listed twice in a scan shares one
            // buffer, which is allocated once.
            if (arrays[componentId] == null) {
                arrays[componentId] = new short[scan.getBlockHeight() * scan.getBlockWidth() * JpegConstants.BLOCK_SIZE];
            }
        }


        int pos = 0;
        // Copies BLOCK_DIM * blockHeight image rows for this block row. With BLOCK_DIM 8 and
        // blockHeight 2, blockRow 1 covers rows 16 to 31.
        for (int i = blockRow * JpegConstants.BLOCK_DIM * scan.getBlockHeight(); i < (blockRow + 1) * JpegConstants.BLOCK_DIM * scan.getBlockHeight(); i++) {
            for (int bci = 0; bci < scan.componentIndices.length; bci++) {
                int componentId = scan.componentIndices[bci];
                // The source offset is (row * frame block rows + component * blockWidth) *
                // BLOCK_DIM, and each copy takes BLOCK_DIM * blockWidth samples.
                copyBytesToShorts(componentData[componentId],
                        (i * frame.getBlockRows() + component * scan.getBlockWidth()) * JpegConstants.BLOCK_DIM,
                        arrays[componentId], pos, JpegConstants.BLOCK_DIM * scan.getBlockWidth());
            }

            // Advanced once per row, after all components, so every component buffer is filled at
            // the same positions row by row.
            pos += JpegConstants.BLOCK_DIM * scan.getBlockWidth();
        }

        int index = 0;
        for (int bci = 0; bci < scan.componentIndices.length; bci++) {
            int componentIndex = scan.componentIndices[bci];
            ComponentInfo compInfo = frame.getHeader().getComponents()[componentIndex];
            // Splits the flat buffer into BLOCK_DIM * blockHeight rows of BLOCK_DIM * blockWidth
            // samples, reading row i from offset i * blockHeight * BLOCK_DIM.
            short[][] blocks = new short[scan.getBlockHeight() * JpegConstants.BLOCK_DIM][];

            for (int i = 0; i < scan.getBlockHeight() * JpegConstants.BLOCK_DIM; i++) {
                blocks[i] = new short[scan.getBlockWidth() * JpegConstants.BLOCK_DIM];
                System.arraycopy(arrays[componentIndex & 0xFF], i * scan.getBlockHeight() * JpegConstants.BLOCK_DIM, blocks[i], 0, scan.getBlockWidth() * JpegConstants.BLOCK_DIM);
            }

            // The component's quantization table id is read as unsigned before the table lookup.
            short[][] quantizedBlocks = quantizer.getTable(compInfo.getQuantTableId() & 0xFF).quantize(blocks);
            // Tiles the quantized rows into BLOCK_DIM by BLOCK_DIM blocks in row-major order. The
            // index keeps running across components, so the blocks of every component follow each
            // other in the scan's component order.
            for (int i = 0; i < compInfo.getBlocksHigh(); i++) {

                for (int j = 0; j < compInfo.getBlocksWide(); j++) {

                    mcu.getBlocks()[index] = new DctBlock();
                    int counter = 0;
                    for (int k = 0; k < JpegConstants.BLOCK_DIM; k++) {

                        for (int l = 0; l < JpegConstants.BLOCK_DIM; l++) {
                            // The counter equals k * BLOCK_DIM + l, so each block's coefficients
                            // are stored row by row.
                            mcu.getBlocks()[index].getCoefficients()[counter] = quantizedBlocks[i * JpegConstants.BLOCK_DIM + k][j * JpegConstants.BLOCK_DIM + l];
                            counter++;
                        }

                    }

                    index++;
                }
            }
        }

        return mcu;
    }

    /**
     * Widens bytes as unsigned values, so the byte 0xFF becomes 255 rather than -1; it reads
     * shortsCount bytes starting at bytesOffset.
     */
    private void copyBytesToShorts(byte[] bytes, int bytesOffset, short[] shorts, int shortOffset, int shortsCount) {
        int count = bytesOffset + shortsCount;
        for (int index = bytesOffset, index2 = shortOffset; index < count; index++, index2++) {
            shorts[index2] = (short) (((short) bytes[index]) & 0xFF);
        }
    }

    private MacroBlockGroup extractGrayBlock(int component, int blockRow) {
        // For non-interleaved single component scan, the MCU contains one block.
        // A subsampled component reads the larger area its block covers and reduces it to one
        // block; its sampling reads 1 during the scan, so the saved factors give the scale.
        int componentIndex = frame.getScans().get_Item(frame.scanIndex).componentIndices[0];
        // Integer ratios of maximum to saved sampling: with maxH 2, saved 1 gives 2 and saved 2
        // gives 1. A saved value of 0 would throw, so computeScanLayout must have run for this
        // scan first.
        int scaleX = frame.getHeader().getMaxHSampling() / savedHorizontalSampling;
        int scaleY = frame.getHeader().getMaxVSampling() / savedVerticalSampling;
        int pos = 0;
        MacroBlockGroup mcu = new MacroBlockGroup(1);
        short[] b = new short[JpegConstants.BLOCK_SIZE];
        // BLOCK_DIM * scaleY rows, each BLOCK_DIM * scaleX wide, cover the area one block of this
        // component spans.
        short[][] blocks = new short[JpegConstants.BLOCK_DIM * scaleY][];

        for (int i = 0; i < JpegConstants.BLOCK_DIM * scaleY; i++) {
            // Grab a row JpegConstants.BLOCK_DIM * scaleX long.
            blocks[i] = new short[JpegConstants.BLOCK_DIM * scaleX];
            // The row offset mirrors extractMcu: (image row * frame block rows + component *
            // scaleX) * BLOCK_DIM.
            copyBytesToShorts(componentData[componentIndex], ((blockRow * JpegConstants.BLOCK_DIM * scaleY + i) * frame.getBlockRows() + component * scaleX) * JpegConstants.BLOCK_DIM, blocks[i], 0, JpegConstants.BLOCK_DIM * scaleX);
        }

        // When both scales are 1, the raw unsigned samples go straight into the block without
        // passing through the quantizer.
        if (scaleX * scaleY > 1) {
            blocks = quantizer.getTable(frame.getHeader().getComponents()[componentIndex].getQuantTableId() & 0xFF).quantize(blocks);
        }

        // Only the first BLOCK_DIM entries of the first BLOCK_DIM rows are packed, row-major, into
        // the single block.
        for (int i = 0; i < JpegConstants.BLOCK_DIM; i++) {
            System.arraycopy(blocks[i], 0, b, pos, JpegConstants.BLOCK_DIM);
            pos += JpegConstants.BLOCK_DIM;
        }

        mcu.getBlocks()[0] = new DctBlock();
        mcu.getBlocks()[0].setCoefficients(b);
        return mcu;
    }

    /**
     * Has an empty body.
     */
    private void finish() {
    }

    /**
     * A statistics pass over the current scan: the same traversal as encodeScans, but blocks go to
     * encodeAll, and no header is written and nothing is flushed. Both encoders are reset first so
     * earlier work does not skew the counts; the tables the entropy encoder builds are returned.
     */
    private HuffmanTable[] collectHuffmanTables() {
        coefficientEncoder.reset();
        scanEncoder.resetStatistics();
        boolean buffered = frame.getScan().componentIndices.length != 1;
        int sampleBlockHeight = (buffered ? blockRows : JpegMath.ceilDiv((frame.getHeader().getHeight() & 0xFFFF) * savedVerticalSampling, frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM));

        for (int blockRow = 0; blockRow < sampleBlockHeight; blockRow++) {
            for (int component = 0; component < frame.getHeader().getComponentCount(); component++) {
                MacroBlockGroup mcu = (buffered ? extractMcu(component, blockRow) : extractGrayBlock(component, blockRow));
                DctBlock[] blocks = coefficientEncoder.computeCoefficients(mcu);
                scanEncoder.encodeAll(blocks);
            }
        }

        return scanEncoder.getTables();
    }

    /**
     * Four scans, each with an empty componentIndices array, which encodeScans routes through
     * extractMcu.
     */
    private GenericList<ScanInfo> createDefaultScanList4() {
        GenericList<ScanInfo> scanList = new GenericList<ScanInfo>();
        for (int i = 0; i < 4; i++) {
            scanList.addItem(new ScanInfo());
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        return scanList;
    }

    /**
     * Six groups of four scans, 24 in all, with the argument sets (0,0,0,1), (1,5,0,2),
     * (6,63,0,2), (1,63,2,1), (0,0,1,0) and (1,63,1,0) in that order.
     */
    private GenericList<ScanInfo> createProgressiveScanList4() {
        GenericList<ScanInfo> scanList = new GenericList<ScanInfo>();
        for (int i = 0; i < 4; i++) {
            scanList.addItem(new ScanInfo((byte) 0, (byte) 0, 0, 1, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 4; i++) {

            scanList.addItem(new ScanInfo((byte) 1, (byte) 5, 0, 2, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 4; i++) {

            scanList.addItem(new ScanInfo((byte) 6, (byte) 63, 0, 2, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 4; i++) {

            scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 2, 1, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 4; i++) {

            scanList.addItem(new ScanInfo((byte) 0, (byte) 0, 1, 0, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 4; i++) {

            scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, 1));

            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        return scanList;
    }

    /**
     * A single scan with an empty component index array, used for the baseline path of color type
     * 4.
     */
    private GenericList<ScanInfo> createCmykScanList() {
        GenericList<ScanInfo> scanList = new GenericList<ScanInfo>();
        scanList.addItem(new ScanInfo());
        scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        return scanList;
    }

    /**
     * The same six argument groups as the four-scan variant, three scans each, for 18 scans in
     * all.
     */
    private GenericList<ScanInfo> createProgressiveScanList3() {
        GenericList<ScanInfo> scanList = new GenericList<ScanInfo>();

        for (int i = 0; i < 3; i++) {
            scanList.addItem(new ScanInfo((byte) 0, (byte) 0, 0, 1, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 3; i++) {
            scanList.addItem(new ScanInfo((byte) 1, (byte) 5, 0, 2, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 3; i++) {
            scanList.addItem(new ScanInfo((byte) 6, (byte) 63, 0, 2, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 3; i++) {
            scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 2, 1, 1));
             scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 3; i++) {
            scanList.addItem(new ScanInfo((byte) 0, (byte) 0, 1, 0, 1));
            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        for (int i = 0; i < 3; i++) {

            scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, 1));

            scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        }

        return scanList;
    }

    /**
     * Replaces both table dictionaries and adds a single entry under key 0, built from LUMA_SPEC
     * and the quality option.
     */
    private void initGrayscaleTables() {
        this.frame.setTableSpecs(new Dictionary2<Byte, HuffmanTableEntry>());
        this.frame.setTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getTableSpecs().set_Item((byte) 0, HuffmanTableEntry.create((byte) 0, JpegTableConstants.LUMA_SPEC, saveOptions.getQuality(), true));
    }

    /**
     * Keys combine table id and class as 16 * class + id: the table built with 1 and 1 is stored
     * under key 17, and the one built with 0 and 1 under key 16.
     */
    private void initRgbFrameTables() {
        this.frame.getTables().set_Item((byte) 0, new HuffmanTable((byte) 0, (byte) 0, JpegTableConstants.DC_LUMA_BITS, JpegTableConstants.DC_LUMA_VALUES));
        this.frame.getTables().set_Item((byte) 1, new HuffmanTable((byte) 1, (byte) 0, JpegTableConstants.DC_CHROMA_BITS, JpegTableConstants.DC_CHROMA_VALUES));
        this.frame.getTables().set_Item((byte) 16, new HuffmanTable((byte) 0, (byte) 1, JpegTableConstants.AC_LUMA_BITS, JpegTableConstants.AC_LUMA_VALUES));
        this.frame.getTables().set_Item((byte) 17, new HuffmanTable((byte) 1, (byte) 1, JpegTableConstants.AC_CHROMA_BITS, JpegTableConstants.AC_CHROMA_VALUES));
    }

    private GenericList<ScanInfo> createDefaultScanList() {
        GenericList<ScanInfo> scanList = new GenericList<ScanInfo>();
        scanList.addItem(new ScanInfo());
        scanList.get_Item(scanList.size() - 1).componentIndices = new int[]{};
        return scanList;
    }

    /**
     * Replaces both dictionaries and stores two entries under keys 0 and 1, built from the DC and
     * AC specs in HuffmanConstants and the quality option.
     */
    private void initRgbTables() {
        this.frame.setTableSpecs(new Dictionary2<Byte, HuffmanTableEntry>());
        this.frame.setTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getTableSpecs().set_Item((byte) 0, HuffmanTableEntry.create((byte) 0, HuffmanConstants.DC_TABLE_SPEC, saveOptions.getQuality(), true));
        this.frame.getTableSpecs().set_Item((byte) 1, HuffmanTableEntry.create((byte) 1, HuffmanConstants.AC_TABLE_SPEC, saveOptions.getQuality(), true));
    }

    /**
     * Same layout as initRgbTables, but with the specs from HuffmanTableSpec.
     */
    private void initIccTables() {
        this.frame.setTableSpecs(new Dictionary2<Byte, HuffmanTableEntry>());
        this.frame.setTables(new Dictionary2<Byte, HuffmanTable>());
        this.frame.getTableSpecs().set_Item((byte) 0, HuffmanTableEntry.create((byte) 0, HuffmanTableSpec.DC_SPEC, saveOptions.getQuality(), true));
        this.frame.getTableSpecs().set_Item((byte) 1, HuffmanTableEntry.create((byte) 1, HuffmanTableSpec.AC_SPEC, saveOptions.getQuality(), true));
    }

    private void initSingleScanState() {
        this.frame.setScans(new GenericList<ScanInfo>());
        this.frame.getScans().addItem(new ScanInfo());
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
    }

    private void initProgressiveScanState() {
        this.frame.getHeader().getComponents()[1] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        this.frame.setScans(new GenericList<ScanInfo>());
        this.frame.getScans().addItem(new ScanInfo((byte) 0, (byte) 0, 1, 0, 1));
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
        this.frame.getScans().addItem(new ScanInfo((byte) 1, (byte) 5, 0, 0, 1));
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
        this.frame.getScans().addItem(new ScanInfo((byte) 6, (byte) 63, 0, 0, 1));
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
        this.frame.getScans().addItem(new ScanInfo((byte) 1, (byte) 63, 0, 2, 1));
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
        this.frame.getScans().addItem(new ScanInfo((byte) 0, (byte) 0, 1, 1, 1));
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
        this.frame.getScans().addItem(new ScanInfo((byte) 1, (byte) 63, 0, 1, 1));
        this.frame.getScans().get_Item(frame.getScans().size() - 1).componentIndices = new int[]{};
    }

    /**
     * Ten scans for three components: an interleaved first scan over indices 0, 1 and 2, five
     * single-component scans, a second interleaved scan, and three more single-component scans.
     */
    private ScanInfo[] createScanLayouts() {
        GenericList<ScanInfo> scanList = new GenericList<ScanInfo>(10);

        scanList.addItem(new ScanInfo((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        scanList.addItem(new ScanInfo((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 2, 1, new int[]{0}));

        scanList.addItem(new ScanInfo((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        scanList.addItem(new ScanInfo((byte) 1, (byte) 63, 1, 0, new int[]{0}));

        // The initial capacity of 10 matches the number of scans added.
        return (ScanInfo[]) scanList.toArray(new ScanInfo[0]);
    }

    private void computeScanLayout() {
        ScanInfo scan = this.frame.getScans().get_Item(frame.scanIndex);
        // A scan with one component is laid out as non-interleaved; any other count uses the
        // interleaved MCU grid.
        if (scan.componentIndices.length == 1) {
            // Non-interleaved scans have a single block per MCU, so the MCU count per row is
            // the component's width in blocks: the image width scaled by its sampling.
            this.frame.getHeader().setMcusPerRow(JpegMath.ceilDiv((this.frame.getHeader().getWidth() & 0xFFFF) * (this.frame.getHeader().getComponents()[scan.componentIndices[0]].getHorizontalSampling() & 0xFF), this.frame.getHeader().getMaxHSampling() * JpegConstants.BLOCK_DIM));
            // For a single-component scan the MCU row value is the component's own vertical
            // sampling factor.
            this.frame.setMcuRows(this.frame.getHeader().getComponents()[scan.componentIndices[0]].getVerticalSampling() & 0xFF);
            // Saved before the two lines below overwrite the factors with 1; encodeScans restores
            // them once the scan ends.
            savedHorizontalSampling = this.frame.getHeader().getComponents()[scan.componentIndices[0]].getHorizontalSampling() & 0xFF;
            savedVerticalSampling = this.frame.getHeader().getComponents()[scan.componentIndices[0]].getVerticalSampling() & 0xFF;
            this.frame.getHeader().getComponents()[scan.componentIndices[0]].setHorizontalSampling(1);
            this.frame.getHeader().getComponents()[scan.componentIndices[0]].setVerticalSampling(1);
            this.frame.getHeader().getComponents()[scan.componentIndices[0]].setLastMcuColumnBlocks(1);
            this.frame.getHeader().getComponents()[scan.componentIndices[0]].setLastMcuRowBlocks(1);
            // A one-entry MCU map pointing at the component; mcuIndex 1 tells extractMcu and the
            // encoders that each MCU holds one block.
            scan.setMcuIndices(new int[1]);
            scan.getMcuIndices()[0] = scan.componentIndices[0];
            this.frame.setMcuIndex(1);
            scan.setBlockWidth(1);
            scan.setBlockHeight(1);
        } else {
            // The interleaved grid covers the image in steps of maxH * BLOCK_DIM by maxV *
            // BLOCK_DIM. With BLOCK_DIM 8 and maxH 2, a width of 100 gives ceil(100 / 16) = 7 MCUs
            // per row.
            this.frame.getHeader().setMcusPerRow(JpegMath.ceilDiv(this.frame.getHeader().getWidth() & 0xFFFF, this.frame.getHeader().getMaxHSampling() * JpegConstants.BLOCK_DIM));
            this.frame.setMcuRows(JpegMath.ceilDiv(this.frame.getHeader().getHeight() & 0xFFFF, this.frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM));
            // Starts at 0 because it serves as the running fill position of the MCU map built
            // below.
            this.frame.setMcuIndex(0);
            scan.setBlockWidth(0);
            scan.setBlockHeight(0);

            for (int bci = 0; bci < scan.componentIndices.length; bci++) {
                ComponentInfo compptr = this.frame.getHeader().getComponents()[scan.componentIndices[bci]];
                // Sampling factors give # of blocks of component in each MCU.
                compptr.setHorizontalSampling(compptr.getHorizontalSampling() & 0xFF);
                compptr.setVerticalSampling(compptr.getVerticalSampling() & 0xFF);

                // Figure number of non-dummy blocks in last MCU column & row.
                scan.setBlockWidth(MathHelper.max(scan.getBlockWidth(), compptr.getHorizontalSampling() & 0xFF));
                scan.setBlockHeight(MathHelper.max(scan.getBlockHeight(), compptr.getVerticalSampling() & 0xFF));
                compptr.setBlockCount(compptr.getBlocksHigh() * compptr.getBlocksWide());
                compptr.componentWidth = JpegMath.ceilDiv((this.frame.getHeader().getWidth() & 0xFFFF) * (compptr.getHorizontalSampling() & 0xFF), this.frame.getHeader().getMaxHSampling() * JpegConstants.BLOCK_DIM);
                compptr.setComponentHeight(JpegMath.ceilDiv((this.frame.getHeader().getHeight() & 0xFFFF) * (compptr.getVerticalSampling() & 0xFF), this.frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM));

                // Blocks in the last MCU column: the remainder of the component width over blocks
                // per MCU, with 0 meaning a full column. A width of 13 with 2 blocks per MCU gives
                // 1, and a width of 14 gives 2.
                int componentMcusPerColumn = compptr.componentWidth % compptr.getBlocksWide();
                if (componentMcusPerColumn == 0) {
                    componentMcusPerColumn = compptr.getBlocksWide();
                }
                compptr.setLastMcuColumnBlocks(componentMcusPerColumn);

                // The same rule applied vertically, using the component height in blocks.
                componentMcusPerColumn = JpegMath.ceilDiv((this.frame.getHeader().getHeight() & 0xFFFF) * (compptr.getVerticalSampling() & 0xFF), this.frame.getHeader().getMaxVSampling() * JpegConstants.BLOCK_DIM) % compptr.getBlocksHigh();
                if (componentMcusPerColumn == 0) {
                    componentMcusPerColumn = compptr.getBlocksHigh();
                }
                compptr.setLastMcuRowBlocks(componentMcusPerColumn);

                // Prepare array describing MCU composition
                int mcusPerColumn = compptr.getMcuCount();
                while ((mcusPerColumn-- > 0)) {
                    int index = this.frame.getMcuIndex();
                    this.frame.setMcuIndex(index + 1);
                    scan.getMcuIndices()[index] = scan.componentIndices[bci];
                }
            }
        }

        ComponentInfo[] components = new ComponentInfo[this.frame.getScan().componentIndices.length];
        for (int i = 0; i < this.frame.getScan().componentIndices.length; i++) {
            components[i] = this.frame.getHeader().getComponents()[this.frame.getScan().componentIndices[i]];
        }

        // Built from the current scan's components and the frame's maximum sampling, and replaced
        // on every scan.
        quantizer = new Quantizer(components, this.frame.getHeader().getMaxHSampling(), this.frame.getHeader().getMaxVSampling());

        if (this.progressiveMode) {
            // The collected tables replace entries with the same tableId, so the tables from the
            // statistics pass take precedence over the preset ones.
            HuffmanTable[] tables = collectHuffmanTables();

            for (HuffmanTable table : tables) {
                this.frame.getTables().set_Item(table.tableId, table);
            }
        }

        // Every non-standard table in the dictionary is written, one per call, to the writer's
        // sink. This happens before encodeScans writes the scan header, so the tables come first
        // in the output.
        for (HuffmanTable tbl : this.frame.getTables().getValues())
            if (!tbl.isStandard()) {
                HuffmanTable.writeTables(this.frame.getWriter().getSink(), new HuffmanTable[]{tbl});
            }
    }
}
