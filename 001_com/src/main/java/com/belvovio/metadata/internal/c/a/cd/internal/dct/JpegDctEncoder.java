package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.engine.cad.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.shaded.engine.cad.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.shaded.engine.cad.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamContainerFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RandomSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.JpegStreamWriter;
import com.belvovio.metadata.internal.jpeg.codec.DecoderSettings;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;
import com.belvovio.metadata.internal.jpeg.codec.BitWriter;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.codec.HuffmanTableDef;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.jpeg.codec.JpegScanContext;
import com.belvovio.metadata.internal.jpeg.codec.JpegFrameHeader;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.tables.HuffmanTables;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegTables;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.tables.YcckTables;
import com.belvovio.metadata.internal.embedded.engine.imaging.internal.jpegdct.JpegQuantizer;
import com.belvovio.metadata.internal.c.a.cd.internal.huffman.BaseHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.huffman.HuffmanEncoder;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.quantopt.ColorComponents;
import com.belvovio.metadata.internal.c.a.cd.internal.quantopt.RdOptimizer;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.transform.ForwardDct;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.layout.BlockTransform;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.layout.ScanLayout;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.options.JpegEncodeOptions;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.options.JpegImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.pooling.ArrayProvider;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.pooling.ArrayProviders;
import com.belvovio.metadata.internal.shaded.engine.cad.internal.functional.delegates.ValueGetter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collections.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.shaded.engine.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.engine.cad.system.io.Stream;

import java.util.Iterator;

// Encodes packed DCT coefficient rows into JPEG scans.
public class JpegDctEncoder extends DisposableObject {

    /**
     * Parameter name carried by every ArgumentOutOfRangeException that initialize raises for an
     * unknown compression type.
     */
    private static final String COMPRESSION_TYPE_PARAM = "CompressionType";
    /**
     * Shared message for the NotSupportedException thrown by initialize and isColorTransformed
     * when a sequential encode (compression type 0) asks for a sample depth other than 8 or 12
     * bits.
     */
    private static final String DCT_BITS_ERROR = "Jpeg DCT supports only 8 or 12 bits per sample.";
    /**
     * Image area to encode; constructors and setBounds copy into this instance with CloneTo
     * instead of keeping the caller's object, and initialize reads its width and height into the
     * frame header.
     */
    private final Rectangle bounds = new Rectangle();
    /**
     * One quantizer per scan, added in scan-list order by initialize; encodeBlocks and encodeRows
     * pick the entry for frame.currentScan.
     */
    private final List<JpegQuantizer> blockStates = new List<JpegQuantizer>();
    /**
     * Block layout for the current scan, rebuilt by prepareScan each time a scan is set up;
     * gatherBlocks asks it for the per-component transform applied to multi-block regions.
     */
    private ScanLayout scanLayout;
    /**
     * One Huffman encoder per scan, parallel to the scan list: HuffmanEncoder for sequential
     * modes, ProgressiveHuffmanEncoder for progressive ones, each bound to that scan's
     * DecoderSettings.
     */
    private List<BaseHuffmanEncoder> blockWriters = new List<BaseHuffmanEncoder>();
    /**
     * streams, streamContainers and streamWriters are filled together by allocateStreams, so index
     * i in all three refers to the same per-scan memory stream; releaseManagedResources closes
     * them by that scan index.
     */
    private List<BitWriter> streams = new List<BitWriter>();
    private List<StreamContainer> streamContainers = new List<StreamContainer>();
    /**
     * These wrappers are handed to the encoders and used by prepareScan to write Huffman table
     * segments into each scan's stream.
     */
    private List<DecoderSettings> streamWriters = new List<DecoderSettings>();
    /**
     * Per-scan progress and tables, one entry per scan; the strip offsets kept here let each call
     * to encodeBlocks or encodeRows continue where the previous strip stopped.
     */
    private List<ScanState> scanStates = new List<ScanState>();
    /**
     * Options given to initialize; their color mode, compression type, bit depth, sampling table
     * and profiles select the header, scans and tables.
     */
    private JpegEncodeOptions sourceInfo;
    /**
     * Shared encoding context: frame header, scan list, table dictionaries, current scan index and
     * destination marker writer; prepareScan rewrites its per-scan fields before every scan is
     * coded.
     */
    private JpegScanContext frame;
    /**
     * One strip buffer per component, stepColumns block rows tall and frame.getOffset() blocks
     * wide, stored line by line with 8 * getOffset() values per line; the copy constructor shares
     * these inner arrays.
     */
    private short[][] coefficients;
    /**
     * Number of MCU rows: the image height divided by 8 times the header's vertical sampling
     * maximum, rounded up; clamps bRows on the last strip.
     */
    private int totalRows;
    /**
     * Block rows (8 lines each) per strip, stepRows times the vertical sampling maximum; also the
     * step for ScanState.blockColumn and for flushDctRows.
     */
    private int stepColumns = 1;
    /**
     * MCU rows per strip, chosen by the constructor from the memory budget.
     */
    private int stepRows = 1;
    /**
     * Created by the first flushDctRows call from the decode tables' RD settings and kept across
     * calls, so samples from every strip accumulate in one optimizer.
     */
    private RdOptimizer dctAccumulator;
    /**
     * Values per component already flushed by flushDctRows; extractBlock subtracts it to turn
     * absolute positions into positions in the current strip.
     */
    private int coefficientShift;
    /**
     * Block rows fed to the optimizer so far; flushDctRows returns a result only once this equals
     * frame.getComponentCount().
     */
    private int rowsDone;
    /**
     * 0 runs the statistics pass (prepareScan calls encodeRows for high-precision frames); 1
     * writes tables, headers and scan data into the per-scan streams and flushes them to the
     * destination.
     */
    private final int scanMode;
    /**
     * Budget source for the coefficient buffers; the constructor takes half of its limit for this
     * encoder, and releaseManagedResources calls release for this encoder.
     */
    private final ArrayPool memoryLimiter;
    /**
     * Set at the end of the first encodeBlocks call so later strips skip quantizer preparation,
     * startBlock and scan header writing.
     */
    private boolean finished;
    /**
     * True on every path for which prepareScan derives per-scan tables through encodeRows (12-bit,
     * progressive, RGB, CMYK, YCCK); false only for 8-bit sequential grayscale and YCbCr, which
     * use the standard luminance and chrominance codes.
     */
    private boolean highPrecision;

    /**
     * Variant that also attaches the destination: dataStream is wrapped in DecoderSettings and
     * installed as the frame's marker reader, whose writer flushStreams copies every scan into.
     */
    public JpegDctEncoder(Rectangle bounds, JpegEncodeOptions sourceOptions, BitWriter dataStream, ColorType colorType, int scanMode, List<HuffmanCode[]> huffmanTables, ArrayPool memoryLimiter) {
        this(bounds, sourceOptions, colorType, scanMode, huffmanTables, memoryLimiter);
        frame.setMarkerReader(new DecoderSettings(dataStream));
    }

    /**
     * Builds the frame through initialize, then sizes one strip buffer per component within half
     * of the memory limiter's allowance. RandomSource.limitBlocks compares the full-height need
     * with that budget, and a result above 1 is used as the divisor that sets stepRows. An
     * OutOfMemoryError during allocation retries with memCap halved while stepRows is not 1 and
     * rowLimit differs from minRowLen; otherwise it is rethrown as FrameworkException.
     */
    public JpegDctEncoder(Rectangle bounds, JpegEncodeOptions sourceOptions, ColorType colorSpace, int scanMode, List<HuffmanCode[]> huffmanTables, ArrayPool memoryLimiter) {
        coefficientShift = 0;
        rowsDone = 0;
        finished = false;
        // bounds must be copied before initialize, which reads its width and height into the frame
        // header.
        bounds.CloneTo(this.bounds);
        this.scanMode = scanMode;
        initialize(sourceOptions, huffmanTables);
        // Outer array only, sized by the requested color type; its slots are filled in the sizing
        // loop below once the strip height is known.
        coefficients = new short[colorSpace.getComponentCount()][];
        this.memoryLimiter = memoryLimiter != null ? memoryLimiter : ArrayPool.defaultPool;

        // Half the limiter's allowance for this encoder is the budget for coefficient strips.
        int memCap = (int) this.memoryLimiter.getLimit(this) / 2;
        // Smallest strip in bytes: one MCU row (vertical sampling maximum block rows) across
        // frame.getOffset() blocks of 64 two-byte values.
        int minRowLen = frame.getFrameHeader().getVerticalSamplingMax() * this.frame.getOffset() * 64 * 2;
        int fullBufLen = minRowLen * colorSpace.getComponentCount();
        boolean done = false;
        long rowLimit = minRowLen;

        while (!done) {
            try {
                // Bytes for the whole frame height of one component: block rows times blocks per
                // row times 64 values of 2 bytes. Example: 7 block rows of 13 blocks give
                // 7*13*64*2 = 11648.
                rowLimit = (long) frame.getComponentCount() * this.frame.getOffset() * 64L * 2L;
                // Need across all components, doubled again before it is compared with memCap.
                long memNeeded = rowLimit * colorSpace.getComponentCount() * 2L;
                long blockMultiplier = RandomSource.limitBlocks(memNeeded, memCap);

                // Over budget: the block-row count is divided by the factor and by the MCU height
                // in block rows. Example: 64 block rows, factor 4 and vertical maximum 2 give
                // 64/(4*2) = 8, which is passed through MathUtils.limit with 1.
                if (blockMultiplier > 1) {
                    stepRows = MathUtils.limit(1, frame.getComponentCount() / ((int) blockMultiplier * frame.getFrameHeader().getVerticalSamplingMax()));
                } else {
                    // Within budget, stepRows takes the frame's block-row count, so with a
                    // vertical maximum of at least 1 the strip is at least as tall as the frame.
                    stepRows = frame.getComponentCount();
                }

                // Converts MCU rows to 8-line block rows, the unit in which encodeBlocks advances
                // ScanState.blockColumn and flushDctRows advances rowsDone. Example: stepRows 8
                // and vertical maximum 2 give 16.
                stepColumns = frame.getFrameHeader().getVerticalSamplingMax() * stepRows;
                // Values per component buffer; with 16 block rows of 13 blocks this is 16*13*64 =
                // 13312.
                rowLimit = (long) stepColumns * this.frame.getOffset() * 64L;
                // Writes straight into coefficients, so slots filled before a failing allocation
                // stay set until the retry replaces them.
                short[][] buffs = getCoefficients();

                for (int i = 0; i < colorSpace.getComponentCount(); i++) {
                    buffs[i] = new short[(int) rowLimit];
                }

                done = true;
            } catch (OutOfMemoryError ex) {
                // Retry with half the budget only while the strip can still shrink; otherwise
                // report the shortage.
                if (stepRows != 1 && rowLimit != minRowLen) {
                    memCap = MathUtils.limit(memCap >> 1, fullBufLen);
                } else {
                    throw new FrameworkException("Not enough memory to process jpeg file.", ex);
                }
            }
        }
    }

    /**
     * Builds a second encoder over the same coefficient data and strip geometry as
     * originalEncoder, with its own frame, scans, streams and tables from sourceOptions and
     * huffmanTables, writing to dataStream. Only the outer array is copied, so both encoders read
     * the same per-component buffers; the memory limiter is shared as well, and this constructor
     * neither queries the limit nor allocates buffers.
     */
    public JpegDctEncoder(JpegDctEncoder originalEncoder, JpegEncodeOptions sourceOptions, BitWriter dataStream, List<HuffmanCode[]> huffmanTables, int scanMode) {
        coefficientShift = 0;
        rowsDone = 0;
        finished = false;
        // initialize reads the copied bounds, so this copy must come first.
        originalEncoder.bounds.CloneTo(this.bounds);
        this.scanMode = scanMode;
        initialize(sourceOptions, huffmanTables);
        short[][] buff = originalEncoder.getCoefficients();
        this.coefficients = new short[buff.length][];
        System.arraycopy(buff, 0, this.coefficients, 0, buff.length);
        this.memoryLimiter = originalEncoder.memoryLimiter;
        // Reusing stepRows and stepColumns keeps the strip walk aligned with the buffers the
        // original encoder allocated.
        stepRows = originalEncoder.stepRows;
        stepColumns = originalEncoder.stepColumns;
        frame.setMarkerReader(new DecoderSettings(dataStream));
    }

    /**
     * Height of one strip in 8-line block rows, matching the buffers from getCoefficients.
     */
    public final int getStepColumns() {
        return stepColumns;
    }

    public final JpegScanContext getFrame() {
        return frame;
    }

    /**
     * Replaces the whole encoding context; the per-scan lists built by initialize are indexed by
     * scan number, so the new frame's scan list has to line up with them.
     */
    public final void setFrame(JpegScanContext frame) {
        this.frame = frame;
    }

    /**
     * Returns the live buffers, not a copy; this class writes no coefficient values into them, so
     * strip data reaches encodeBlocks and flushDctRows only through the arrays returned here.
     */
    public final short[][] getCoefficients() {
        return coefficients;
    }

    /**
     * Returns the internal rectangle itself, not a copy.
     */
    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Copies into the existing rectangle; the frame header that initialize built keeps the old
     * size.
     */
    public final void setBounds(Rectangle rectangle) {
        rectangle.CloneTo(bounds);
    }

    public final JpegEncodeOptions getSourceInfo() {
        return sourceInfo;
    }

    /**
     * Closes per-scan writers and memory streams that are still open, drops the coefficient
     * buffers and decode tables, empties and nulls every per-scan list, and calls release on the
     * memory limiter before the base class cleanup. The first steps read frame and its scan list,
     * so they come before frame is set to null.
     */
    @Override
    protected void releaseManagedResources() {
        // Indexes the stream lists by scan count, relying on allocateStreams having added one
        // entry per scan.
        int nScans = frame.getScanList().size();
        for (int i = 0; i < nScans; i++) {
            BitWriter w = streams.get_Item(i);
            if (w != null && !w.getDisposed()) {
                w.close();
            }
            StreamContainer c = streamContainers.get_Item(i);
            if (c != null && !c.getDisposed()) {
                c.close();
            }
        }

        // Only this encoder's outer array is cleared; buffers shared with an encoder made by the
        // copy constructor stay reachable through that encoder.
        short[][] arrs = getCoefficients();
        for (int i = 0; i < arrs.length; i++) {
            arrs[i] = null;
        }

        JpegImageInfo infos = frame.getDecodeTables();
        if (infos != null) {
            infos.close();
            frame.setDecodeTables((JpegImageInfo) null);
        }

        streamWriters.clear();
        streams.clear();
        streamContainers.clear();
        scanStates.clear();
        blockWriters.clear();

        streamWriters = null;
        streamContainers = null;
        streams = null;
        coefficients = (short[][]) null;
        frame = null;
        scanStates = null;
        blockWriters = null;
        scanLayout = null;

        if (memoryLimiter != null) {
            memoryLimiter.release(this);
        }

        super.releaseManagedResources();
    }

    /**
     * Descriptors for the four-component frames used by both CMYK and YCCK; the second and third
     * entries differ from the first and fourth only in their last two arguments.
     */
    private static JpegComponent[] cmykComponents() {
        JpegComponent[] jpegComponents = new JpegComponent[4];
        jpegComponents[0] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        jpegComponents[1] = new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        jpegComponents[2] = new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 1);
        jpegComponents[3] = new JpegComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return jpegComponents;
    }

    /**
     * Three descriptors whose first arguments are 0 to 2 and whose remaining arguments are
     * identical, used for both RGB scan layouts.
     */
    private static JpegComponent[] rgbComponents() {
        JpegComponent[] jpegComponents = new JpegComponent[3];
        jpegComponents[0] = new JpegComponent((byte) 0, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        jpegComponents[1] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        jpegComponents[2] = new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return jpegComponents;
    }

    /**
     * YCbCr descriptors; the first differs from the other two in every argument, while the other
     * two share all arguments except the first.
     */
    private static JpegComponent[] ycbcrComponents() {
        JpegComponent[] jpegComponents = new JpegComponent[3];
        jpegComponents[0] = new JpegComponent((byte) 1, (byte) 2, (byte) 2, (byte) 0, (byte) 0, (byte) 0);
        jpegComponents[1] = new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        jpegComponents[2] = new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 1);
        return jpegComponents;
    }

    /**
     * Single descriptor for grayscale frames.
     */
    private static JpegComponent[] grayComponents() {
        JpegComponent[] jpegComponents = new JpegComponent[1];
        jpegComponents[0] = new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return jpegComponents;
    }

    /**
     * Reports the same condition initialize uses to set highPrecision, without building a frame:
     * false for 8-bit sequential grayscale or YCbCr, true for 12-bit sequential and progressive
     * grayscale or YCbCr and for RGB, CMYK and YCCK. Unlike initialize it returns false instead of
     * throwing for an unknown compression type or color mode, and it does not check YCCK profiles,
     * but it still rejects sequential depths other than 8 and 12.
     */
    public static boolean isColorTransformed(JpegEncodeOptions options) {
        boolean isTransformed = false;
        // An RGB request that carries an ICC profile is treated as YCbCr, here and in initialize.
        JpegCompressionColorMode colorMode = options.getColorMode() == JpegCompressionColorMode.Rgb && options.getIccProfile() != null
                ? JpegCompressionColorMode.YCbCr : options.getColorMode();

        switch (colorMode) {
            case YCbCr:
            case Grayscale:
                switch (options.getCompressionType()) {
                    case 1:
                        isTransformed = true;
                        break;
                    case 0:
                        // Masking with 255 reads the bit depth as an unsigned byte value.
                        if ((options.getBitsPerSample() & (255)) == 8) {
                            isTransformed = false;
                        } else if ((options.getBitsPerSample() & (255)) == 12) {
                            isTransformed = true;
                        } else {
                            throw new NotSupportedException(DCT_BITS_ERROR);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case Rgb:
            case Cmyk:
            case Ycck:
                isTransformed = true;
                break;
            default:
                break;
        }
        return isTransformed;
    }

    /**
     * Copies the coefficients of one MCU of the current scan, at MCU column colOffset and MCU row
     * rowOffset of the whole frame, out of the strip buffers into 64-value blocks. Blocks go in
     * component order into an array rented with frame.getBitDepth() entries, which prepareScan
     * sets to the number of blocks per MCU. The scan's coefficientOffset is subtracted, so the
     * requested rows must lie in the strip currently held in coefficients.
     */
    private short[][] gatherBlocks(int colOffset, int rowOffset, ArrayProvider<short[]> blocksProvider, ArrayProvider<Short> bufferProvider) {
        ScanComponents scan = (ScanComponents) frame.getScanList().get_Item(frame.currentScan);
        int xSubsamplingRatio = scan.getMcuWidth();
        int ySubsamplingRatio = scan.getMcuHeight();
        // Despite the local name, this is the scan's coefficientOffset: how many values of each
        // buffer belong to strips already consumed.
        int restartInterval = scanStates.get_Item(frame.currentScan).coefficientOffset;
        int bufferOffset = 0;
        boolean interleaved = scan.componentIndices.length != 1;
        // Values per line of a component buffer; every block column contributes 8.
        int width = frame.getOffset() * 8;
        short[][] retval = (short[][]) blocksProvider.rent(frame.getBitDepth());

        for (int t = 0; t < scan.componentIndices.length; t++) {
            int bufferRowOffset = 0;
            int comp = scan.componentIndices[t];
            JpegComponent fc = frame.getFrameHeader().getComponents()[comp];
            BlockTransform blockSkipping = scanLayout.getTransform(t);

            if (!interleaved) {
                // A single-component scan uses its own block grid: frame block columns over the
                // component's block columns, and likewise for rows, give how many frame blocks one
                // step spans. Example: 14 frame block columns over 7 component columns give 2.
                xSubsamplingRatio = frame.getOffset() / fc.componentIndex;
                ySubsamplingRatio = frame.getComponentCount() / fc.getQuantizationTable();
            }

            int ySize = ySubsamplingRatio * 8;
            int xSize = xSubsamplingRatio * 8;
            // Absolute start of the MCU in the component buffer minus the consumed-strip offset.
            // Example: width 104, 8x8 region, row 2, column 3 and offset 0 give 2*8*104 + 3*8 =
            // 1688.
            int bufferRowIndex = (rowOffset * ySize * width) + (colOffset * xSize) - restartInterval;
            // Values in the region for this component, e.g. 2*2*64 = 256 for a region two blocks
            // wide and two tall.
            int bufferLength = xSubsamplingRatio * ySubsamplingRatio * 64;
            short[] interleavedBlock = (short[]) bufferProvider.rent(bufferLength);

            // Copies the region line by line, since its lines lie width apart in the buffer but
            // must be contiguous in interleavedBlock.
            for (int y = 0; y < ySize; y++) {
                System.arraycopy(this.coefficients[comp], bufferRowIndex, interleavedBlock, bufferRowOffset, xSize);
                bufferRowOffset += xSize;
                bufferRowIndex += width;
            }

            // A 1x1 region is already one block in row-major order and needs no layout transform.
            if (xSubsamplingRatio == 1 && ySubsamplingRatio == 1) {
                System.arraycopy(interleavedBlock, 0, retval[bufferOffset++], 0, 64);
            } else {
                int blockRowSize = xSubsamplingRatio * 8;
                // Lets the scan layout rework the region before it is cut into blocks; only its
                // effect on interleavedBlock is used, no return value.
                blockSkipping.transform(interleavedBlock, 0, bufferLength, blockRowSize);
                // Bounds come from the component's per-MCU counts set by prepareScan, times 8 so
                // the loops step in whole blocks; the outer loop moves down by lines, the inner
                // across by values.
                int hBlocks = fc.getMcuCount() * 8;
                int vBlocks = fc.getRestartCount() * 8;

                for (int y = 0; y < hBlocks; y += 8) {
                    for (int x = 0; x < vBlocks; x += 8) {
                        short[] block = retval[bufferOffset++];
                        // Top-left of the block inside the region, whose lines are blockRowSize
                        // long. Example: blockRowSize 16, y 8 and x 8 give 16*8 + 8 = 136.
                        int bufferOffs = blockRowSize * y + x;
                        int i = 0;

                        // Copies the block's eight lines of eight values.
                        for (int l = 0; l < 8; l++) {
                            System.arraycopy(interleavedBlock, bufferOffs, block, i, 8);
                            bufferOffs += blockRowSize;
                            i += 8;
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * In writing mode, appends each scan's memory stream to the destination writer in scan-list
     * order; in mode 0 it does nothing.
     */
    private void flushStreams() {
        if (scanMode == 1) {
            BitWriter dstStream = frame.getMarkerReader().getWriter();
            int nScans = frame.getScanList().size();
            for (int i = 0; i < nScans; i++) {
                Stream scanStream = streams.get_Item(i).getStream();
                // The scan stream was written from position 0, so it is rewound before its content
                // is copied.
                scanStream.setPosition(0L);
                JpegStreamWriter.writeTo(scanStream, dstStream);
            }
        }
    }

    /**
     * Encodes one strip for every scan: each scan is prepared, and in writing mode the part of the
     * strip the scan has not reached yet is coded and its ScanState advanced by one strip. The
     * next strip must be in the coefficient buffers before each call. After all scans, finished is
     * set, and once the first scan has consumed every block row the per-scan streams are flushed
     * to the destination.
     */
    public final void encodeBlocks() {
        // Block rows in the image: the height, held in the header's MCU count field, divided by 8
        // and rounded up. Example: height 50 gives 7.
        int hBlocks = IntMath.divideCeil(frame.getFrameHeader().getMcuCount() & 0xFFFF, 8);
        // Each slot the provider hands out is a fresh 64-value block.
        ArrayProvider<short[]> blockProvider = ArrayProviders.create(short[].class, 0, new ValueGetter<short[]>()
        {

            public short[] Invoke() {
                short[] block = new short[64];
                return block;
            }

            @Override
            public Object getValue() {
                return Invoke();
            }

        });

        // Provider for the region buffers that gatherBlocks fills line by line.
        ArrayProvider<Short> shortBufferProvider = ArrayProviders.create(short.class, 1);

        // frame.currentScan is the cursor that prepareScan, gatherBlocks and the per-scan lists
        // all read, so it is advanced on the frame itself.
        for (frame.currentScan = 0; frame.currentScan < frame.getScanList().size(); frame.currentScan++) {
            // Runs in both modes; in mode 0 this is where high-precision frames compute their
            // tables.
            prepareScan();

            if (scanMode == 1) {
                ScanComponents scan = (ScanComponents) frame.getScanList().get_Item(frame.currentScan);
                JpegQuantizer blockState = blockStates.get_Item(frame.currentScan);
                BaseHuffmanEncoder writer = blockWriters.get_Item(frame.currentScan);

                // Only on the first strip: prepare quantization, start the encoder and put the
                // scan header into this scan's stream ahead of its data.
                if (!finished) {
                    blockState.prepareTables();
                    writer.startBlock();
                    ScanComponents.writeScanHeader(streams.get_Item(frame.currentScan), frame.getFrameHeader(), (ScanComponents) frame.getScanList().get_Item(frame.currentScan));
                }

                ScanState state = scanStates.get_Item(frame.currentScan);
                // Clamp the strip to what remains. Example: totalRows 7, blockRow 6 and stepRows 3
                // give bRows 1; bCols is cut the same way at the image's block-row count.
                int bRows = state.blockRow + stepRows > totalRows ? totalRows - state.blockRow : stepRows;
                int bCols = state.blockColumn + stepColumns > hBlocks ? hBlocks - state.blockColumn : stepColumns;
                boolean interleaved = scan.componentIndices.length > 1;

                // A progressive single-component scan spanning several block rows per component is walked row-wise.
                if (!interleaved && frame.getFrameHeader().isProgressive()) {
                    JpegComponent fc = frame.getFrameHeader().getComponents()[scan.componentIndices[0]];
                    interleaved = (frame.getComponentCount() / fc.getQuantizationTable()) > 1;
                }

                // Interleaved scans step through MCU rows and single-component ones through 8-line
                // block rows, in both cases only this strip's share.
                int start = interleaved ? state.blockRow : state.blockColumn;
                int final_ = interleaved ? start + bRows : start + bCols;
                CancellationToken token = CancellationTokens.current();

                for (int i = start; i < final_; i++) {
                    // Cancellation is polled on rows whose index is a multiple of 100, not on
                    // every row.
                    if (i % 100 == 0 && token.isCancelled()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    // prepareScan stored this scan's MCU columns per row in the header's restart
                    // interval.
                    int rounds = frame.getFrameHeader().getRestartInterval();

                    for (int j = 0; j < rounds; j++) {
                        short[][] buff = gatherBlocks(j, i, blockProvider, shortBufferProvider);
                        // Each MCU is gathered, quantized with this scan's quantizer and handed to
                        // the encoder in row-major MCU order.
                        writer.encode(blockState.quantize(buff));
                    }
                }

                // Advance by one strip: the offset grows by the strip's values per component so
                // the next strip's first line maps to index 0. Example: 16 block rows of 13 blocks
                // add 16*13*64 = 13312.
                state.coefficientOffset += bCols * this.frame.getOffset() * 64;
                state.blockRow += bRows;
                state.blockColumn += bCols;

                // The scan is complete once every block row is consumed; only then is its encoder
                // finished.
                if (state.blockColumn == hBlocks) {
                    writer.finish();
                }
            }
        }

        finished = true;

        // Every scan advances by the same clamped amount per call, so the first scan's state shows
        // when the last strip has been encoded.
        if (scanStates.get_Item(0).blockColumn == hBlocks) {
            flushStreams();
        }
    }

    /**
     * Feeds the next strip to the RdOptimizer: every 8x8 block of each component in the strip is
     * taken from the buffer, run through ForwardDct and added as samples for its component.
     * rowsDone and coefficientShift carry the position, so calls must come in strip order; null is
     * returned until the last block row has been fed, then the optimizer's result.
     */
    public final ColorComponents flushDctRows() {
        int components = getCoefficients().length;
        // The settings learn how many component buffers exist before the optimizer is created from
        // them.
        this.frame.getDecodeTables().getRdSettings().setComponentCount(components);

        if (dctAccumulator == null) {
            dctAccumulator = new RdOptimizer(this.frame.getDecodeTables().getRdSettings());
        }

        // Clamp to the remaining block rows. Example: 7 block rows, rowsDone 6 and stepColumns 4
        // give 1.
        int rowsToFlush = rowsDone + stepColumns > frame.getComponentCount() ? frame.getComponentCount() - rowsDone : stepColumns;
        int rowEnd = rowsDone + rowsToFlush;
        int rowStart = rowsDone;
        // Read back from the settings, so the loop covers the count they hold.
        components = this.frame.getDecodeTables().getRdSettings().getComponentCount();
        int hBlocks = frame.getOffset();

        for (int component = 0; component < components; component++) {
            for (int row = rowStart; row < rowEnd; row++) {
                int blockVertical = 8 * row;

                for (int col = 0; col < hBlocks; col++) {
                    int blockHorizontal = 8 * col;
                    short[] block = extractBlock(component, blockHorizontal, blockVertical);
                    double[] dctBlock = ForwardDct.transform(block);
                    dctAccumulator.addSamples(component, dctBlock);
                }
            }
        }

        // Marks the strip as consumed so extractBlock maps the next strip to the buffer start.
        coefficientShift += rowsToFlush * frame.getOffset() * 64;

        rowsDone += rowsToFlush;
        if (rowsDone == frame.getComponentCount()) {
            // Totals for the whole image: blocks per line times block rows, and the matching value
            // count. Example: 13 by 7 gives 91 blocks and 5824 values.
            int total = hBlocks * frame.getComponentCount();
            return dctAccumulator.optimize(total, total * 64);
        } else {
            return null;
        }
    }

    /**
     * Returns deep copies of each scan's tables in scan order; scans without tables are skipped,
     * so the list has one entry per scan only when every scan has tables. initialize accepts a
     * list only when its size equals its own scan count.
     */
    public final List<HuffmanCode[]> collectScanTables() {
        List<HuffmanCode[]> tables = new List<HuffmanCode[]>();
        int nScans = frame.getScanList().size();
        for (int i = 0; i < nScans; i++) {
            HuffmanCode[] scanTable = scanStates.get_Item(i).scanTables;
            if (scanTable != null) {
                HuffmanCode[] decodeTable = new HuffmanCode[scanTable.length];
                for (int k = 0; k < scanTable.length; k++) {
                    decodeTable[k] = scanTable[k].copy();
                }
                tables.addItem(decodeTable);
            }
        }
        return tables;
    }

    /**
     * Builds a fresh frame from the options: the frame marker, component descriptors, scan list,
     * table dictionaries and Huffman encoder type follow the color mode and compression type, one
     * memory stream is allocated per scan, then block geometry is derived from bounds and a
     * quantizer and ScanState are added for every scan. Type 0 is sequential with 192 for 8-bit
     * and 193 for 12-bit, type 1 progressive with 194, matching the JPEG SOF0, SOF1 and SOF2
     * marker codes; other types, color modes and sequential depths are rejected.
     */
    public final void initialize(JpegEncodeOptions sourceImage, List<HuffmanCode[]> huffmanTables) {
        this.sourceInfo = sourceImage;
        this.frame = new JpegScanContext();
        // The options object is used as the decode tables when it converts to JpegImageInfo;
        // otherwise a JpegImageInfo is built from it.
        this.frame.setDecodeTables(TypeConverter.<JpegImageInfo>cast(sourceInfo, JpegImageInfo.class) != null ? TypeConverter.<JpegImageInfo>cast(sourceInfo, JpegImageInfo.class) : new JpegImageInfo(sourceInfo));
        JpegCompressionColorMode colorMode = sourceImage.getColorMode() == JpegCompressionColorMode.Rgb && sourceImage.getIccProfile() != null ? JpegCompressionColorMode.YCbCr : sourceImage.getColorMode();
        switch (colorMode) {
            case Grayscale:
                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        // Sequential frames request baseline default tables; the progressive
                        // branches pass false.
                        setupDefaultTables(true);
                        if ((sourceImage.getBitsPerSample() & (255)) == 8) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, grayComponents()));
                            // Only 8-bit sequential frames get the standard luminance and
                            // chrominance codes and keep highPrecision false.
                            setupLuminanceTables();
                            highPrecision = false;
                        } else if ((sourceImage.getBitsPerSample() & (255)) == 12) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 193, grayComponents()));
                            highPrecision = true;
                        } else {
                            throw new NotSupportedException(DCT_BITS_ERROR);
                        }
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        List<ScanComponents> scans = singleScanList();
                        this.frame.setScanList(scans);
                        int nScans = scans.size();
                        allocateStreams(nScans);
                        for (int i = 0; i < nScans; i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new HuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    }
                    case 1:
                        setupDefaultTables(false);
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, grayComponents()));
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(progressiveScansMono());
                        highPrecision = true;
                        allocateStreams(this.frame.getScanList().size());
                        for (int i = 0; i < this.frame.getScanList().size(); i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new ProgressiveHuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException(COMPRESSION_TYPE_PARAM);
                }
                break;
            case YCbCr:
                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        setupDefaultTables(true);
                        if ((sourceImage.getBitsPerSample() & (255)) == 8) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, ycbcrComponents()));
                            setupLuminanceTables();
                            highPrecision = false;
                        } else if ((sourceImage.getBitsPerSample() & (255)) == 12) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 193, ycbcrComponents()));
                            highPrecision = true;
                        } else {
                            throw new NotSupportedException(DCT_BITS_ERROR);
                        }
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(sequentialScansColor());
                        allocateStreams(this.frame.getScanList().size());
                        int nScans = this.frame.getScanList().size();
                        for (int i = 0; i < nScans; i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new HuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    }
                    case 1: {
                        setupDefaultTables(false);
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, ycbcrComponents()));
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(progressiveScansYCbCr());
                        highPrecision = true;
                        allocateStreams(this.frame.getScanList().size());
                        int nScans = this.frame.getScanList().size();
                        for (int i = 0; i < nScans; i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new ProgressiveHuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException(COMPRESSION_TYPE_PARAM);
                }
                break;
            case Rgb:
                // RGB always sets highPrecision, so even 8-bit sequential output relies on tables
                // computed from the data.
                setupRgbTables();
                highPrecision = true;

                switch (sourceInfo.getCompressionType()) {
                    case 0:
                        if ((sourceImage.getBitsPerSample() & (255)) == 8) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, rgbComponents()));
                        } else if ((sourceImage.getBitsPerSample() & (255)) == 12) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 193, rgbComponents()));
                        } else {
                            throw new NotSupportedException(DCT_BITS_ERROR);
                        }
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(sequentialScansRgb());
                        allocateStreams(this.frame.getScanList().size());
                        for (int i = 0; i < this.frame.getScanList().size(); i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new HuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    case 1:
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, rgbComponents()));
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(progressiveScansThreeComp());
                        allocateStreams(this.frame.getScanList().size());
                        for (int i = 0; i < this.frame.getScanList().size(); i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new ProgressiveHuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException(COMPRESSION_TYPE_PARAM);
                }
                break;
            case Cmyk:
                setupCmykTables();
                highPrecision = true;

                switch (sourceInfo.getCompressionType()) {
                    case 0: {
                        if ((sourceImage.getBitsPerSample() & (255)) == 8) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, cmykComponents()));
                        } else if ((sourceImage.getBitsPerSample() & (255)) == 12) {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 193, cmykComponents()));
                        } else {
                            throw new NotSupportedException(DCT_BITS_ERROR);
                        }
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(sequentialScansCmyk());
                        allocateStreams(this.frame.getScanList().size());
                        int nScans = this.frame.getScanList().size();
                        for (int i = 0; i < nScans; i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new HuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    }
                    case 1: {
                        this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, cmykComponents()));
                        this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                        this.frame.setScanList(progressiveScansFourComp());
                        allocateStreams(this.frame.getScanList().size());
                        int nScans = this.frame.getScanList().size();
                        for (int i = 0; i < nScans; i++) {
                            DecoderSettings encoderData = streamWriters.get_Item(i);
                            blockWriters.addItem(new ProgressiveHuffmanEncoder(this.frame, encoderData));
                        }
                        break;
                    }
                    default:
                        throw new ArgumentOutOfRangeException(COMPRESSION_TYPE_PARAM);
                }
                break;
            case Ycck:
                // YCCK needs both profiles; it reuses the CMYK descriptors and scan lists but the
                // YCCK table data.
                if (sourceInfo.getProfileA() != null && sourceInfo.getProfileB() != null) {
                    setupYcckTables();
                    highPrecision = true;

                    switch (sourceInfo.getCompressionType()) {
                        case 0: {
                            if ((sourceImage.getBitsPerSample() & (255)) == 8) {
                                this.frame.setFrameHeader(new JpegFrameHeader((byte) 192, cmykComponents()));
                            } else if ((sourceImage.getBitsPerSample() & (255)) == 12) {
                                this.frame.setFrameHeader(new JpegFrameHeader((byte) 193, cmykComponents()));
                            } else {
                                throw new NotSupportedException(DCT_BITS_ERROR);
                            }
                            this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                            this.frame.setScanList(sequentialScansCmyk());
                            allocateStreams(this.frame.getScanList().size());
                            int nScans = this.frame.getScanList().size();
                            for (int i = 0; i < nScans; i++) {
                                DecoderSettings encoderData = streamWriters.get_Item(i);
                                blockWriters.addItem(new HuffmanEncoder(this.frame, encoderData));
                            }
                            break;
                        }
                        case 1: {
                            this.frame.setFrameHeader(new JpegFrameHeader((byte) 194, cmykComponents()));
                            this.frame.getFrameHeader().setPrecision(sourceImage.getBitsPerSample());
                            this.frame.setScanList(progressiveScansFourComp());
                            allocateStreams(this.frame.getScanList().size());
                            int nScans = this.frame.getScanList().size();
                            for (int i = 0; i < nScans; i++) {
                                DecoderSettings encoderData = streamWriters.get_Item(i);
                                blockWriters.addItem(new ProgressiveHuffmanEncoder(this.frame, encoderData));
                            }
                            break;
                        }
                        default:
                            throw new ArgumentOutOfRangeException(COMPRESSION_TYPE_PARAM);
                    }
                } else {
                    throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        JpegFrameHeader header = this.frame.getFrameHeader();
        // From here on the header's horizontal-sampling-maximum and MCU-count fields hold the
        // image width and height, and the geometry below reads them that way.
        header.setHorizontalSamplingMax(bounds.getWidth() & 0xFFFF);
        header.setMcuCount(bounds.getHeight() & 0xFFFF);

        // Folds each component's two sampling values into header fields with MathUtils.limit; the
        // results act as the MCU width and height in blocks in all later arithmetic.
        for (JpegComponent fc : header.getComponents()) {
            header.setImageWidth(MathUtils.limit(header.getImageWidth(), fc.getVerticalSampling() & (255)));
            header.setVerticalSamplingMax(MathUtils.limit(header.getVerticalSamplingMax(), fc.getHorizontalSamplingFactor() & (255)));
        }

        // Block columns (kept in componentIndex) and block rows (kept as the quantization table)
        // of each component at its own sampling. Example: width 100, factor 1 and maximum 1 give
        // ceil(100/8) = 13 columns.
        for (JpegComponent fc : header.getComponents()) {
            fc.componentIndex = IntMath.divideCeil(((header.getHorizontalSamplingMax() & 0xFFFF) * (fc.getVerticalSampling() & (255))), header.getImageWidth() * 8);
            fc.setQuantizationTable(IntMath.divideCeil(((header.getMcuCount() & 0xFFFF) * (fc.getHorizontalSamplingFactor() & (255))), header.getVerticalSamplingMax() * 8));
        }

        // MCU rows; height 50 with vertical maximum 1 gives ceil(50/8) = 7.
        this.totalRows = IntMath.divideCeil(header.getMcuCount() & 0xFFFF, header.getVerticalSamplingMax() * 8);
        // Pads both sides to whole MCUs: for 8x8 MCUs height 50 becomes 56 and width 100 becomes
        // 104, giving 7 block rows (frame.getComponentCount()) and 13 block columns
        // (frame.getOffset()).
        int vEnd = IntMath.alignUp(header.getMcuCount() & 0xFFFF, header.getVerticalSamplingMax() * 8);
        int hEnd = IntMath.alignUp(header.getHorizontalSamplingMax() & 0xFFFF, header.getImageWidth() * 8);
        this.frame.setComponentCount(vEnd / 8);
        this.frame.setOffset(hEnd / 8);

        List<ScanComponents> scanList = this.frame.getScanList();
        for (int i = 0; i < scanList.size(); i++) {
            blockStates.addItem(new JpegQuantizer(this.frame));
            HuffmanCode[] scanTable = null;

            // Supplied tables are used only when there is exactly one entry per scan; otherwise
            // every scan starts without tables.
            if (huffmanTables != null && huffmanTables.size() == scanList.size()) {
                scanTable = huffmanTables.get_Item(i);
            }

            scanStates.addItem(new ScanState(scanTable));
        }
    }

    /**
     * Statistics pass for the current scan: codes this strip's MCUs with encodeRaw instead of
     * encode, advances the scan's ScanState exactly as encodeBlocks does, and once the scan has
     * covered every block row asks the encoder for its code tables. Earlier strips return null,
     * which prepareScan stores as the scan's tables.
     */
    private HuffmanCode[] encodeRows() {
        JpegQuantizer blockState = blockStates.get_Item(frame.currentScan);
        BaseHuffmanEncoder writer = blockWriters.get_Item(frame.currentScan);
        // Quantization tables are prepared once, on the first strip.
        if (!blockState.isInitialized()) {
            blockState.prepareTables();
        }

        if (!writer.isFinished()) {
            writer.endBlock();
        }

        ScanComponents scan = frame.getCurrentScan();
        ScanState state = scanStates.get_Item(frame.currentScan);
        // Same block-row count and clamps as encodeBlocks, so both modes walk identical strips.
        int hBlocks = IntMath.divideCeil(frame.getFrameHeader().getMcuCount() & 0xFFFF, 8);
        int bRows = state.blockRow + stepRows > totalRows ? totalRows - state.blockRow : stepRows;
        int bCols = state.blockColumn + stepColumns > hBlocks ? hBlocks - state.blockColumn : stepColumns;
        boolean interleaved = scan.componentIndices.length > 1;

        // A progressive single-component scan spanning several block rows per component is walked row-wise.
        if (!interleaved && frame.getFrameHeader().isProgressive()) {
            JpegComponent fc = frame.getFrameHeader().getComponents()[scan.componentIndices[0]];
            interleaved = (frame.getComponentCount() / fc.getQuantizationTable()) > 1;
        }

        int start = interleaved ? state.blockRow : state.blockColumn;
        int final_ = interleaved ? start + bRows : start + bCols;
        CancellationToken token = CancellationTokens.current();
        ArrayProvider<short[]> blockProvider = ArrayProviders.create(short[].class, 0, new ValueGetter<short[]>()
        {

            public short[] Invoke() {
                short[] block = new short[64];
                return block;
            }

            @Override
            public Object getValue() {
                return Invoke();
            }

        });

        ArrayProvider<Short> shortBufferProvider = ArrayProviders.create(short.class, 1);
        for (int i = start; i < final_; i++) {
            if (i % 100 == 0 && token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            int rounds = frame.getFrameHeader().getRestartInterval();

            for (int j = 0; j < rounds; j++) {
                short[][] buff = gatherBlocks(j, i, blockProvider, shortBufferProvider);
                writer.encodeRaw(blockState.quantize(buff));
            }
        }

        // Advances by one strip so the next call maps its rows to the buffer start.
        state.coefficientOffset += bCols * this.frame.getOffset() * 64;
        state.blockRow += bRows;
        state.blockColumn += bCols;

        if (state.blockColumn == hBlocks) {
            return writer.createCodeTables();
        } else {
            return null;
        }
    }

    /**
     * One interleaved scan over all four components, shared by CMYK and YCCK sequential frames.
     */
    private static List<ScanComponents> sequentialScansCmyk() {
        List<ScanComponents> sc = new List<ScanComponents>();
        ScanComponents c = new ScanComponents();
        c.componentIndices = new int[]{0, 1, 2, 3};
        sc.addItem(c);
        return sc;
    }

    /**
     * One interleaved scan over the three RGB components.
     */
    private static List<ScanComponents> sequentialScansRgb() {
        List<ScanComponents> sc = new List<ScanComponents>();
        ScanComponents c = new ScanComponents();
        c.componentIndices = new int[]{0, 1, 2};
        sc.addItem(c);
        return sc;
    }

    /**
     * Twenty-four single-component scans: six groups of four, each group repeating one parameter
     * set for components 0 to 3, so each pass reaches every component before the next pass starts.
     */
    private static List<ScanComponents> progressiveScansFourComp() {
        List<ScanComponents> sc = new List<ScanComponents>();
        for (int i = 0; i < 4; i++) {
            ScanComponents c = new ScanComponents((byte) 0, (byte) 0, 0, 1, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents c = new ScanComponents((byte) 1, (byte) 5, 0, 2, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents c = new ScanComponents((byte) 6, (byte) 63, 0, 2, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents c = new ScanComponents((byte) 1, (byte) 63, 2, 1, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents c = new ScanComponents((byte) 0, (byte) 0, 1, 0, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 4; i++) {
            ScanComponents c = new ScanComponents((byte) 1, (byte) 63, 1, 0, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        return sc;
    }

    /**
     * Same six-pass pattern for three components, eighteen scans.
     */
    private static List<ScanComponents> progressiveScansThreeComp() {
        List<ScanComponents> sc = new List<ScanComponents>();
        for (int i = 0; i < 3; i++) {
            ScanComponents c = new ScanComponents((byte) 0, (byte) 0, 0, 1, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents c = new ScanComponents((byte) 1, (byte) 5, 0, 2, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents c = new ScanComponents((byte) 6, (byte) 63, 0, 2, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents c = new ScanComponents((byte) 1, (byte) 63, 2, 1, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents c = new ScanComponents((byte) 0, (byte) 0, 1, 0, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        for (int i = 0; i < 3; i++) {
            ScanComponents c = new ScanComponents((byte) 1, (byte) 63, 1, 0, 1);
            c.componentIndices = new int[]{i};
            sc.addItem(c);
        }

        return sc;
    }

    /**
     * RGB gets one table definition, id 0, from the sequential DC data and the options' sampling
     * table, plus an empty code dictionary that prepareScan fills from scan tables in writing
     * mode.
     */
    private void setupRgbTables() {
        JpegScanContext info = this.frame;
        info.setBlockList(new ByteKeyDictionary<HuffmanTableDef>());
        info.setSegmentList(new ByteKeyDictionary<HuffmanCode>());
        info.getBlockList().put((byte) 0, HuffmanTableDef.create((byte) 0, HuffmanTables.DC_SEQUENTIAL, sourceInfo.getSamplingTable(), true));
    }

    /**
     * Standard JPEG DC and AC codes for luminance and chrominance, keyed 0, 1, 16 and 17.
     */
    private void setupLuminanceTables() {
        ByteKeyDictionary<HuffmanCode> defs = frame.getSegmentList();
        defs.put((byte) 0, new HuffmanCode((byte) 0, (byte) 0, HuffmanTables.DC_LUMA_BITS, HuffmanTables.DC_LUMA_VALUES));
        defs.put((byte) 1, new HuffmanCode((byte) 1, (byte) 0, HuffmanTables.AC_LUMA_BITS, HuffmanTables.AC_LUMA_VALUES));
        defs.put((byte) 16, new HuffmanCode((byte) 0, (byte) 1, HuffmanTables.DC_CHROMA_BITS, HuffmanTables.DC_CHROMA_VALUES));
        defs.put((byte) 17, new HuffmanCode((byte) 1, (byte) 1, HuffmanTables.AC_CHROMA_BITS, HuffmanTables.AC_CHROMA_VALUES));
    }

    /**
     * One interleaved scan over the three YCbCr components.
     */
    private static List<ScanComponents> sequentialScansColor() {
        List<ScanComponents> result = new List<ScanComponents>();
        ScanComponents c = new ScanComponents();
        c.componentIndices = new int[]{0, 1, 2};
        result.addItem(c);
        return result;
    }

    /**
     * CMYK table definitions 0 and 1 from the JpegTables data and the options' sampling table,
     * with an empty code dictionary.
     */
    private void setupCmykTables() {
        JpegScanContext info = this.frame;
        ByteKeyDictionary<HuffmanTableDef> defs = new ByteKeyDictionary<HuffmanTableDef>();
        info.setBlockList(defs);
        info.setSegmentList(new ByteKeyDictionary<HuffmanCode>());
        defs.put((byte) 0, HuffmanTableDef.create((byte) 0, JpegTables.getBlockSizes(), sourceInfo.getSamplingTable(), true));
        defs.put((byte) 1, HuffmanTableDef.create((byte) 1, JpegTables.getCodeWidths(), sourceInfo.getSamplingTable(), true));
    }

    /**
     * Same as the CMYK setup but with YcckTables data.
     */
    private void setupYcckTables() {
        JpegScanContext info = this.frame;
        ByteKeyDictionary<HuffmanTableDef> defs = new ByteKeyDictionary<HuffmanTableDef>();
        info.setBlockList(defs);
        info.setSegmentList(new ByteKeyDictionary<HuffmanCode>());
        defs.put((byte) 0, HuffmanTableDef.create((byte) 0, YcckTables.BLOCK_SIZES, sourceInfo.getSamplingTable(), true));
        defs.put((byte) 1, HuffmanTableDef.create((byte) 1, YcckTables.CODE_WIDTHS, sourceInfo.getSamplingTable(), true));
    }

    /**
     * Single scan over the only grayscale component.
     */
    private static List<ScanComponents> singleScanList() {
        List<ScanComponents> result = new List<ScanComponents>();
        ScanComponents c = new ScanComponents();
        c.componentIndices = new int[]{0};
        result.addItem(c);
        return result;
    }

    /**
     * Six scans over component 0, in the same pass order as the multi-component progressive lists.
     */
    private static List<ScanComponents> progressiveScansMono() {
        List<ScanComponents> sc = new List<ScanComponents>();
        sc.addItem(new ScanComponents((byte) 0, (byte) 0, 0, 1, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 0, (byte) 0, 1, 0, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return sc;
    }

    /**
     * Table definitions 0 and 1 from the sequential DC and AC data; baseline is passed through to
     * HuffmanTableDef.create.
     */
    private void setupDefaultTables(boolean baseline) {
        JpegScanContext info = this.frame;
        ByteKeyDictionary<HuffmanTableDef> defs = new ByteKeyDictionary<HuffmanTableDef>();
        info.setBlockList(defs);
        info.setSegmentList(new ByteKeyDictionary<HuffmanCode>());
        defs.put((byte) 0, HuffmanTableDef.create((byte) 0, HuffmanTables.DC_SEQUENTIAL, sourceInfo.getSamplingTable(), baseline));
        defs.put((byte) 1, HuffmanTableDef.create((byte) 1, HuffmanTables.AC_SEQUENTIAL, sourceInfo.getSamplingTable(), baseline));
    }

    /**
     * Ten scans: the first and seventh interleave all three components, the rest cover one each,
     * with four for component 0 and two each for components 1 and 2.
     */
    private static List<ScanComponents> progressiveScansYCbCr() {
        List<ScanComponents> sc = new List<ScanComponents>(10);
        sc.addItem(new ScanComponents((byte) 0, (byte) 0, 0, 1, new int[]{0, 1, 2}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 5, 0, 2, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 0, 1, new int[]{2}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 0, 1, new int[]{1}));
        sc.addItem(new ScanComponents((byte) 6, (byte) 63, 0, 2, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 2, 1, new int[]{0}));
        sc.addItem(new ScanComponents((byte) 0, (byte) 0, 1, 0, new int[]{0, 1, 2}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[]{2}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[]{1}));
        sc.addItem(new ScanComponents((byte) 1, (byte) 63, 1, 0, new int[]{0}));
        return sc;
    }

    /**
     * Sets up the frame for frame.currentScan: MCU grid, per-component block counts inside an MCU,
     * the block map and blocks per MCU, then a new scan layout. In mode 0 with highPrecision it
     * also runs encodeRows for the strip; in mode 1 it installs per-scan tables and writes pending
     * Huffman tables into this scan's stream. encodeBlocks calls it for every scan on every strip,
     * so all of this is recomputed each time.
     */
    private void prepareScan() {
        ScanComponents scan = (ScanComponents) frame.getScanList().get_Item(frame.currentScan);
        ScanState state = scanStates.get_Item(frame.currentScan);
        JpegComponent[] components = frame.getFrameHeader().getComponents();

        // A single-component scan codes the component's own block grid one block per MCU: its
        // block columns and rows become the MCU columns and rows.
        if (scan.componentIndices.length == 1) {
            int ci = scan.componentIndices[0];
            JpegComponent component = components[ci];
            frame.getFrameHeader().setRestartInterval(component.componentIndex);
            frame.setRestartMarkers(component.getQuantizationTable());
            components[ci].setMcuCount(1);
            components[ci].setRestartCount(1);
            components[ci].setEobRun(1);
            components[ci].setMcuRow(component.getHorizontalSamplingFactor() & (255));
            components[ci].setDataOffset(1);
            components[ci].setDcPredictor(1);
            scan.setComponentIndices(new int[]{ci});
            // One block per MCU; gatherBlocks rents this many blocks.
            frame.setBitDepth(1);
            scan.setMcuWidth(1);
            scan.setMcuHeight(1);
        } else {
            // An interleaved scan uses the frame's MCU grid: width and height divided by the MCU
            // size in pixels, rounded up.
            JpegFrameHeader header = frame.getFrameHeader();
            header.setRestartInterval(IntMath.divideCeil(header.getHorizontalSamplingMax() & 0xFFFF, header.getImageWidth() * 8));
            frame.setRestartMarkers(IntMath.divideCeil(header.getMcuCount() & 0xFFFF, header.getVerticalSamplingMax() * 8));
            // Starts at zero and is counted up below as entries are added to the block map.
            frame.setBitDepth(0);
            scan.setMcuWidth(0);
            scan.setMcuHeight(0);

            for (int i = 0; i < scan.componentIndices.length; i++) {
                JpegComponent fc1 = components[scan.componentIndices[i]];
                // Blocks this component contributes across and down each MCU; their product is its
                // block count per MCU.
                fc1.setMcuCount(fc1.getVerticalSampling() & (255));
                fc1.setRestartCount(fc1.getHorizontalSamplingFactor() & (255));
                scan.setMcuWidth(MathUtils.limit(scan.getMcuWidth(), fc1.getVerticalSampling() & (255)));
                scan.setMcuHeight(MathUtils.limit(scan.getMcuHeight(), fc1.getHorizontalSamplingFactor() & (255)));
                fc1.setEobRun(fc1.getMcuCount() * fc1.getRestartCount());
                fc1.componentIndex = IntMath.divideCeil(((header.getHorizontalSamplingMax() & 0xFFFF) * (fc1.getVerticalSampling() & (255))), header.getImageWidth() * 8);
                fc1.setQuantizationTable(IntMath.divideCeil(((header.getMcuCount() & 0xFFFF) * (fc1.getHorizontalSamplingFactor() & (255))), header.getVerticalSamplingMax() * 8));
                // Blocks used in the last MCU column: the remainder of the component's block
                // columns, with 0 meaning a full MCU. Example: 13 columns at 2 per MCU give 1; 12
                // give 2.
                int dcTable = fc1.componentIndex % fc1.getRestartCount();
                dcTable = dcTable == 0 ? fc1.getRestartCount() : dcTable;
                fc1.setDataOffset(dcTable);
                // Same rule for the block rows of the last MCU row.
                dcTable = fc1.getQuantizationTable() % fc1.getMcuCount();
                dcTable = dcTable == 0 ? fc1.getMcuCount() : dcTable;
                fc1.setDcPredictor(dcTable);
                int count = fc1.getEobRun();

                // Appends this component's index once per block, so the map lists each MCU's
                // blocks grouped by component and bitDepth ends at the total. Example: counts 4, 1
                // and 1 give 0,0,0,0,1,2 and a depth of 6.
                while (count-- > 0) {
                    int mapIndex = frame.getBitDepth();
                    frame.setBitDepth(mapIndex + 1);
                    scan.getBlockMap()[mapIndex] = scan.componentIndices[i];
                }
            }
        }

        // Layout for the scan just configured; gatherBlocks takes one transform per scan component
        // from it.
        scanLayout = new ScanLayout(frame.getCurrentScan().componentIndices, frame.getFrameHeader());

        if (highPrecision && scanMode == 0) {
            // In the statistics pass this codes the current strip; the field holds null until the
            // final strip returns the scan's tables.
            state.scanTables = encodeRows();
        }

        // Write the Huffman tables not yet written into the scan stream
        if (scanMode == 1) {
            // Tables derived for this scan replace dictionary entries with the same id before
            // anything is written.
            if (highPrecision && state.scanTables != null) {
                for (HuffmanCode table : state.scanTables) {
                    frame.getSegmentList().put(table.getId(), table);
                }
            }

            Iterator<HuffmanCode> htIter = frame.getSegmentList().toValueList().iterator();
            try {
                while (htIter.hasNext()) {
                    HuffmanCode htCode = htIter.next();
                    if (!htCode.isWritten()) {
                        HuffmanCode.writeTables(streamWriters.get_Item(frame.currentScan).getWriter(), new HuffmanCode[]{htCode});
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeConverter.isIteratorOf(htIter, Disposable.class)) {
                    ((Disposable) htIter).dispose();
                }
            }
        }
    }

    /**
     * Copies the 8x8 block whose top-left is at value column xOffset and line yOffset of the whole
     * image from one component buffer, subtracting coefficientShift to land in the current strip.
     * Example: 13 blocks per line, yOffset 16, xOffset 8 and shift 0 start at 16*104 + 8 = 1672.
     */
    private short[] extractBlock(int component, int xOffset, int yOffset) {
        short[] bPixels = new short[64];

        for (int i = yOffset; i < (yOffset + 8); i++) {
            for (int j = xOffset, column = 0; j < (xOffset + 8); j++, column++) {
                bPixels[column + ((i - yOffset) * 8)] = getCoefficients()[component][((i * frame.getOffset()) * 8) + (j - coefficientShift)];
            }
        }

        return bPixels;
    }

    /**
     * Adds, per scan, a memory stream created with size 0, a BitWriter on it and a DecoderSettings
     * over that writer, keeping the three lists index-aligned with the scan list.
     */
    private void allocateStreams(int nScans) {
        for (int i = 0; i < nScans; i++) {
            StreamContainer memStream = StreamContainerFactory.create(0L);
            streamContainers.addItem(memStream);
            BitWriter writer = new BitWriter(memStream.getStream());
            streams.addItem(writer);
            DecoderSettings encoderData = new DecoderSettings(writer);
            streamWriters.addItem(encoderData);
        }
    }

    /**
     * Progress and tables of one scan across strips; the fields are package-private and changed
     * directly by the encoder.
     */
    public static class ScanState {

        /**
         * Values per component buffer that belong to strips this scan has already consumed;
         * subtracted in gatherBlocks.
         */
        int coefficientOffset;
        /**
         * 8-line block rows consumed; reaching the image's block-row count marks the scan
         * complete.
         */
        int blockColumn;
        /**
         * MCU rows consumed; compared with totalRows to clamp the last strip.
         */
        int blockRow;
        /**
         * Tables for this scan, given at construction or set by prepareScan in the statistics
         * pass; null when absent.
         */
        HuffmanCode[] scanTables;

        ScanState(HuffmanCode[] tables) {
            scanTables = tables;
        }

        /**
         * Rewinds all progress and drops the tables.
         */
        public final void reset() {
            coefficientOffset = 0;
            blockColumn = 0;
            blockRow = 0;
            scanTables = null;
        }
    }
}
