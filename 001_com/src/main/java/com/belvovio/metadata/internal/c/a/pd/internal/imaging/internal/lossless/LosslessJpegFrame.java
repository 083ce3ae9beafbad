/*
 * Encodes per-component sample buffers as one lossless JPEG frame with a single scan. Construction
 * builds a ScanState from the image options or from given frame and scan headers. It then
 * allocates one row-major short buffer per component and gives the state a BitWriter over the
 * final output. The buffers are exposed through getComponentBuffers. encodeScan optionally
 * resamples them, turns samples into predictor differences and counts those to build Huffman
 * tables. It then writes tables, scan header and coded data into a per-scan temporary stream,
 * which is finally copied to the final output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanScanWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample.ComponentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample.ResampleHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ArrayStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ValueProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p480.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ComponentBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ShortBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.StreamBackedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57h.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

/**
 * Disposable: releaseManagedResources disposes the temporary streams and component buffers, after
 * which the scan state and buffer getters return null.
 */
public class LosslessJpegFrame extends DisposableBase {
    /**
     * Copy of the frame rectangle made at construction, so later changes to the caller's rectangle
     * do not reach it; initFrame reads its width and height into the frame header.
     */
    private final Rectangle2 imageInfo = new Rectangle2();
    /**
     * Supplies every short buffer: the per-component sample buffers and the prediction buffers
     * built on each encodeScan.
     */
    private final MemoryScope bufferFactory;
    /**
     * One sample buffer per frame component, indexed like the frame header's component array; each
     * holds getComponentCount rows of getBlockWidth samples.
     */
    private ComponentBuffer[] componentBuffers;
    /**
     * The same objects as componentBuffers, kept under their StreamBackedResource type so
     * releaseManagedResources can dispose them.
     */
    private StreamBackedResource[] componentBufferViews;
    /**
     * Shared encoding state: pixel format, frame header, scan headers, Huffman table dictionary,
     * layout counters and the BitWriter over the final output.
     */
    private ScanState scanContext;
    /**
     * This list and the three below are parallel and indexed by scan: entry i of each belongs to
     * scan i and is created during initFrame.
     */
    private ObjectList<HuffmanScanWriter> scanWriters = new ObjectList<>();
    private ObjectList<JpegOutputStream> scanOutputs = new ObjectList<>();
    private ObjectList<DataStream> rawStreams = new ObjectList<>();
    private ObjectList<BitWriter> streamWriters = new ObjectList<>();

    /**
     * Derives frame and scan headers from the options' color type; allocateBuffers must follow the
     * init call because it reads the component count and sizes from scanContext.
     */
    public LosslessJpegFrame(Rectangle2 frameSize, ImageInfo2 options, JpegOutputStream output, MemoryScope memoryScope) {
        frameSize.CloneTo(imageInfo);
        bufferFactory = memoryScope;
        initFromImage(options);
        allocateBuffers();
        scanContext.setQuantizer(new BitWriter(output));
    }

    /**
     * Like the other constructor but uses the given headers as they are; initFrame rejects more
     * than one scan header with NotSupportedException.
     */
    public LosslessJpegFrame(Rectangle2 frameSize, ImageInfo2 options, FrameHeader frameHeader, ObjectList<ScanHeader> scanHeaders, JpegOutputStream output, MemoryScope memoryScope) {
        frameSize.CloneTo(imageInfo);
        bufferFactory = memoryScope;
        initFrame(options, frameHeader, scanHeaders);
        allocateBuffers();
        scanContext.setQuantizer(new BitWriter(output));
    }

    public ScanState getScanContext() {
        return scanContext;
    }

    /**
     * Returns the live array, not a copy; samples written into these buffers are what encodeScan
     * reads.
     */
    public ComponentBuffer[] getComponentBuffers() {
        return componentBuffers;
    }

    public final Rectangle2 getImageInfo() {
        return imageInfo;
    }

    /**
     * Scan mode 0 writes both tables and coded data, mode 2 only the tables and mode 1 only the
     * scan header and data; the built tables are stored in the block dictionary in every mode.
     */
    public void encodeScan() {
        // initFrame allows only one scan, so index 0 is always the scan being encoded.
        scanContext.currentIndex = 0;
        ScanHeader scanHeader = (ScanHeader) scanContext.getComponents().get_Item(scanContext.currentIndex);
        boolean interleaved = scanHeader.componentIndices.length > 1;
        if (interleaved) {
            // The transform runs before computePredictions, so the predictions see the transformed
            // samples.
            ResampleHandlers handlers = new ResampleHandlers(scanContext);
            applyComponentTransform(handlers);
        }
        // Prediction buffers are released in the finally block; the rest of the method reads the
        // spilled differences instead.
        ShortBuffer2[] predictions = computePredictions();
        try {
            ComponentBuffer[] differences = new ComponentBuffer[predictions.length];

            for (int i = 0; i < differences.length; i++) {
                differences[i] = predictions[i].spillToDisk();
            }

            // Must run before the counting pass, because gatherBlockSamples relies on the EobRun,
            // BlockCountY and sample count this call sets.
            prepareScanComponents();
            // First pass: counts the same symbols the second pass emits, so the built tables match
            // every difference that will be coded.
            HuffmanTable[] tables = encodeScanBlocks(differences);

            for (HuffmanTable table : tables) {
                // Replaces the null placeholders that initResultTables put under keys 0 to 3,
                // keyed by each table's own table info.
                scanContext.getBlocks().put(table.getTableInfo(), table);
            }

            // This is the scan's temporary-stream writer, not the final output; tables written
            // here reach the final output through rewindOutputs.
            BitWriter writer = streamWriters.get_Item(scanContext.currentIndex);
            if (scanContext.getPixelFormat().getScanMode() == 0 || scanContext.getPixelFormat().getScanMode() == 2) {
                for (HuffmanTable table : tables) {
                    // Each table goes out through its own writeHuffmanTables call with a
                    // one-element array.
                    HuffmanTable.writeHuffmanTables(writer.getOutputStream(), new HuffmanTable[]{table});
                }
            }

            if (scanContext.getPixelFormat().getScanMode() == 0 || scanContext.getPixelFormat().getScanMode() == 1) {
                HuffmanScanWriter scanWriter = scanWriters.get_Item(scanContext.currentIndex);
                // Called after encodeScanBlocks built the tables and before any symbol is encoded.
                scanWriter.assignTables();
                // The scan header goes into the same temporary stream, ahead of the coded data.
                ScanHeader.writeScanHeader(scanOutputs.get_Item(scanContext.currentIndex), scanContext.getFrameHeader(), scanHeader);
                if (interleaved) {
                    // Block grid and loop order are the same as in encodeScanBlocks, so the
                    // symbols coded here are the ones counted there; changing one loop without the
                    // other makes the tables no longer match the coded symbols.
                    int blockRows = IntMath.ceilDiv(scanContext.getFrameHeader().getImageWidth() & '\uffff', scanContext.getFrameHeader().getOffsetY());
                    int blockColumns = IntMath.ceilDiv(scanContext.getFrameHeader().getImageHeight() & '\uffff', scanContext.getFrameHeader().getFlags());
                    // One-element array used as an out parameter: gatherBlockSamples stores the
                    // number of samples in the block here.
                    int[] sampleCount = new int[]{0};
                    ValueProvider<Short> arrays = ArrayStrategy.create(Short.TYPE, 1);

                    for (int row = 0; row < blockRows; row++) {
                        for (int column = 0; column < blockColumns; column++) {
                            short[] samples = gatherBlockSamples(column, row, differences, arrays, sampleCount);
                            // The sample count is passed separately from the array the provider
                            // returned.
                            scanWriter.encodeBlocks(samples, sampleCount[0]);
                        }
                    }
                } else {
                    // Single-component scan: every difference is coded as a DC value in buffer
                    // order.
                    int count = differences[0].size();

                    for (int i = 0; i < count; i++) {
                        scanWriter.encodeDc(differences[0].getShort(i));
                    }
                }

                // Flushes the writer's pending output so the temporary stream holds the whole scan
                // before rewindOutputs copies it.
                scanWriter.flushWriter();
            }
        } finally {
            // Prediction buffers are disposed even when encoding throws.
            for (ShortBuffer2 buffer : predictions) {
                buffer.dispose();
            }
        }

        // Reached only when encoding finished without an exception; copies each scan's temporary
        // stream to the final output.
        rewindOutputs();
    }

    /**
     * Chooses component layout and scan selector by color type: 0 gives one component, 1 three (or
     * the JFIF segment's own components), 2 and 3 four, 4 three; other values throw
     * ArgumentOutOfRangeException. Every choice uses frame marker byte -61 and one scan over all
     * components.
     */
    public void initFromImage(ImageInfo2 options) {
        // jfif is non-null only when options itself is a JfifSegment, which differs from
        // options.getJfif() tested by the switch.
        JfifSegment jfif = ValueConverter.tryCast(options, JfifSegment.class);
        ObjectList scanHeaders;
        FrameHeader frameHeader;
        // Color type 4 with JFIF data is handled like color type 1; 0xC3 (-61) is the lossless frame marker.
        switch (options.getColorType() == 4 && options.getJfif() != null ? 1 : options.getColorType()) {
            case 0:
                frameHeader = new FrameHeader((byte) -61, createGrayComponents());
                scanHeaders = createSingleComponentSelector();
                break;
            case 1:
                // Falls back to the built-in three-component layout when options is not a
                // JfifSegment or carries no components.
                if (jfif != null && jfif.getComponents() != null) {
                    frameHeader = new FrameHeader((byte) -61, jfif.getComponents());
                } else {
                    frameHeader = new FrameHeader((byte) -61, createYCbCrComponents());
                }

                scanHeaders = createThreeComponentSelector();
                break;
            case 2:
            case 3:
                frameHeader = new FrameHeader((byte) -61, createCmykComponents());
                scanHeaders = createFourComponentSelector();
                break;
            case 4:
                frameHeader = new FrameHeader((byte) -61, createRgbComponents());
                scanHeaders = createThreeComponentSelectorAlt();
                break;
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        initFrame(options, frameHeader, scanHeaders);
    }

    /**
     * Must run before allocateBuffers. Each call appends to the per-scan lists without clearing
     * them, so entries from an earlier call would stay at the front.
     */
    public void initFrame(ImageInfo2 options, FrameHeader frameHeader, ObjectList<ScanHeader> scanHeaders) {
        scanContext = new ScanState();
        // Options that are already a JfifSegment are used directly; anything else is wrapped in a
        // new JfifSegment.
        scanContext.setPixelFormat(ValueConverter.tryCast(options, JfifSegment.class) != null ? ValueConverter.tryCast(options, JfifSegment.class) : new JfifSegment(options));
        scanContext.setFrameHeader(frameHeader);
        scanContext.setComponents(scanHeaders);
        int scanCount = scanContext.getComponents().size();
        if (scanCount > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        } else {
            initResultTables();
            createScanBuffers(scanCount);

            for (int i = 0; i < scanCount; i++) {
                BitWriter writer = streamWriters.get_Item(i);
                // Each scan's HuffmanScanWriter shares entry i of streamWriters, so its output
                // lands in that scan's temporary stream.
                scanWriters.addItem(new HuffmanScanWriter(scanContext, writer));
            }

            FrameHeader header = scanContext.getFrameHeader();
            // Flags starts at 0 and is raised to the largest component DC
            // value. OffsetY is likewise raised to the largest AC value.
            header.setFlags(0);
            // The rectangle's width is stored as ImageHeight and its height as ImageWidth; later
            // code reads ImageHeight for McuIndex and the block column count, and ImageWidth for
            // the row count held in componentCount.
            header.setImageHeight(imageInfo.getWidth() & '\uffff');
            header.setImageWidth(imageInfo.getHeight() & '\uffff');

            // OffsetY is not reset first, so it keeps any larger value the header already had.
            // Example: DC values 2, 1, 1 leave Flags at 2.
            for (FrameComponent component : header.getComponents()) {
                if (header.getFlags() < (component.getDcTable() & 255)) {
                    header.setFlags(component.getDcTable() & 255);
                }

                if (header.getOffsetY() < (component.getAcTable() & 255)) {
                    header.setOffsetY(component.getAcTable() & 255);
                }
            }

            // With several components, MCU index and component count pass through IntMath.alignUp
            // with Flags and OffsetY; a single component uses the raw dimensions.
            if (header.getComponents().length > 1) {
                scanContext.setMcuIndex(IntMath.alignUp(header.getImageHeight() & '\uffff', header.getFlags()));
                scanContext.setComponentCount(IntMath.alignUp(header.getImageWidth() & '\uffff', header.getOffsetY()));
            } else {
                scanContext.setMcuIndex(header.getImageHeight() & '\uffff');
                scanContext.setComponentCount(header.getImageWidth() & '\uffff');
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The disposal loops read scanContext, so they must stay ahead of the field resets below.
        int scanCount = scanContext.getComponents().size();

        for (int i = 0; i < scanCount; i++) {
            JpegOutputStream output = scanOutputs.get_Item(i);
            // Entries already disposed elsewhere are skipped, so no stream is disposed twice here.
            if (output != null && !output.getDisposed()) {
                output.dispose();
            }

            DataStream stream = rawStreams.get_Item(i);
            if (stream != null && !stream.getDisposed()) {
                stream.dispose();
            }
        }

        int bufferCount = componentBuffers.length;

        // componentBufferViews holds the same objects as componentBuffers, so disposing each view
        // releases each sample buffer once.
        for (int i = 0; i < bufferCount; i++) {
            componentBuffers[i] = null;
            componentBufferViews[i].dispose();
            componentBufferViews[i] = null;
        }

        streamWriters.clear();
        scanOutputs.clear();
        rawStreams.clear();
        scanWriters.clear();
        streamWriters = null;
        rawStreams = null;
        scanOutputs = null;
        // From here on getScanContext and getComponentBuffers return null.
        componentBuffers = null;
        componentBufferViews = null;
        scanContext = null;
        scanWriters = null;
        super.releaseManagedResources();
    }

    /**
     * computePredictions reads spectralStart as the predictor for interior samples, so 7 selects
     * the average of the left and upper neighbours; spectralEnd stays 0 as lossless JPEG requires.
     */
    private static ObjectList<ScanHeader> createSingleComponentSelector() {
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{0};
        scanHeader.spectralStart = 7;
        scanHeader.spectralEnd = 0;
        ObjectList list = new ObjectList<>();
        list.addItem(scanHeader);
        return list;
    }

    /**
     * Same settings as the single selector, over components 0, 1 and 2.
     */
    private static ObjectList<ScanHeader> createThreeComponentSelector() {
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{0, 1, 2};
        scanHeader.spectralStart = 7;
        scanHeader.spectralEnd = 0;
        ObjectList list = new ObjectList<>();
        list.addItem(scanHeader);
        return list;
    }

    /**
     * Identical to createThreeComponentSelector; used for color type 4.
     */
    private static ObjectList<ScanHeader> createThreeComponentSelectorAlt() {
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{0, 1, 2};
        scanHeader.spectralStart = 7;
        scanHeader.spectralEnd = 0;
        ObjectList list = new ObjectList<>();
        list.addItem(scanHeader);
        return list;
    }

    /**
     * Same settings over components 0 to 3.
     */
    private static ObjectList<ScanHeader> createFourComponentSelector() {
        ScanHeader scanHeader = new ScanHeader();
        scanHeader.componentIndices = new int[]{0, 1, 2, 3};
        scanHeader.spectralStart = 7;
        scanHeader.spectralEnd = 0;
        ObjectList list = new ObjectList<>();
        list.addItem(scanHeader);
        return list;
    }

    /**
     * Entry 0 here has the same arguments as entry 0 in every other layout; later entries differ
     * only in the first argument (i + 1) and the fifth (i).
     */
    private static FrameComponent[] createGrayComponents() {
        FrameComponent[] components = new FrameComponent[1];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static FrameComponent[] createYCbCrComponents() {
        FrameComponent[] components = new FrameComponent[3];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    /**
     * Same arguments as createYCbCrComponents.
     */
    private static FrameComponent[] createRgbComponents() {
        FrameComponent[] components = new FrameComponent[3];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    /**
     * Extends the three-component pattern with a fourth entry whose first argument is 4 and fifth
     * is 3.
     */
    private static FrameComponent[] createCmykComponents() {
        FrameComponent[] components = new FrameComponent[4];
        components[0] = new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        components[3] = new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);
        return components;
    }

    /**
     * Builds one difference buffer per scan component, each holding sample minus predicted value
     * in row-major order over the subsampled grid. Stepping by stepX and stepY visits only the
     * samples belonging to the component, and neighbours are read at those same strides.
     */
    private ShortBuffer2[] computePredictions() {
        ScanHeader scanHeader = (ScanHeader) scanContext.getComponents().get_Item(scanContext.currentIndex);
        int blockWidth = scanContext.getBlockWidth();
        int componentCount = scanContext.getComponentCount();
        FrameHeader frameHeader = scanContext.getFrameHeader();
        // The result is sized by the scan's component count but indexed by component index, so
        // every component index must be below that count, as in each selector built here.
        ShortBuffer2[] result = new ShortBuffer2[scanHeader.componentIndices.length];

        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            FrameComponent component = frameHeader.getComponents()[componentIndex];
            // Example: Flags 2 and a component DC value of 1 give stepX 2, so the component keeps
            // every second column and each output row holds blockWidth / 2 samples.
            int stepX = frameHeader.getFlags() / (component.getDcTable() & 255);
            int stepY = frameHeader.getOffsetY() / (component.getAcTable() & 255);
            // Sized (blockWidth / stepX) × (componentCount / stepY), multiplied in long.
            result[componentIndex] = bufferFactory.allocateShortBuffer((long) (blockWidth / stepX) * (long) (componentCount / stepY));
            ComponentBuffer target = result[componentIndex];
            ComponentBuffer source = componentBuffers[componentIndex];
            int y = 0;
            int outRow = 0;

            while (y < componentCount) {
                int outRowStart = outRow * (blockWidth / stepX);
                int rowStart = y * blockWidth;
                // Start of the row stepY rows up; negative on the first row, where only the corner
                // case and predictor 1 occur, so it is never read there.
                int previousRowStart = rowStart - stepY * blockWidth;
                int x = 0;

                for (int outColumn = 0; x < blockWidth; outColumn++) {
                    short sample = source.getShort(rowStart + x);
                    if (x == 0 && y == 0) {
                        // The first sample has no neighbour and is coded against 2^(precision -
                        // 1); with precision 8 that is 128, so a sample of 200 is stored as 72.
                        target.setShort(0, (short) (sample - (short) (1 << (frameHeader.getPrecision() & 255) - 1)));
                    } else {
                        // The first row uses predictor 1 and the first column predictor 2.
                        byte predictor;
                        if (x > 0 && y == 0) {
                            predictor = 1;
                        } else if (x == 0 && y > 0) {
                            predictor = 2;
                        } else {
                            // The scan header's spectralStart, which is 7 for every selector built
                            // in this class.
                            predictor = scanHeader.spectralStart;
                        }

                        short predicted;
                        // With left a, above b and upper-left c: 4 is a + b - c, 5 is a + (b - c)
                        // / 2, 6 is b + (a - c) / 2, 7 is (a + b) / 2, using Java division that
                        // truncates toward zero. Example for 7: a 100 and b 110 give 105, so a
                        // sample of 107 is stored as 2.
                        switch (predictor) {
                            case 1:
                                predicted = source.getShort(rowStart + (x - stepX));
                                break;
                            case 2:
                                predicted = source.getShort(previousRowStart + x);
                                break;
                            case 3:
                                predicted = source.getShort(previousRowStart + (x - stepX));
                                break;
                            case 4:
                                predicted = (short) (source.getShort(rowStart + (x - stepX)) + source.getShort(previousRowStart + x) - source.getShort(previousRowStart + (x - stepX)));
                                break;
                            case 5:
                                predicted = (short) (source.getShort(rowStart + (x - stepX)) + (source.getShort(previousRowStart + x) - source.getShort(previousRowStart + (x - stepX))) / 2);
                                break;
                            case 6:
                                short left = source.getShort(rowStart + (x - stepX));
                                predicted = (short) (source.getShort(previousRowStart + x) + (left - source.getShort(previousRowStart + (x - stepX))) / 2);
                                break;
                            case 7:
                                predicted = (short) ((source.getShort(rowStart + (x - stepX)) + source.getShort(previousRowStart + x)) / 2);
                                break;
                            default:
                                throw new NotSupportedException("predictor");
                        }

                        // Writes at outColumn, not x, so each output row is the compact blockWidth
                        // / stepX wide.
                        target.setShort(outRowStart + outColumn, (short) (sample - predicted));
                    }

                    x += stepX;
                }

                y += stepY;
                outRow++;
            }
        }

        return result;
    }

    /**
     * Appends every scan's temporary stream, from its start, to the output of the BitWriter that
     * the constructor set on scanContext.
     */
    private void rewindOutputs() {
        JpegOutputStream output = scanContext.getQuantizer().getOutputStream();
        int scanCount = scanContext.getComponents().size();

        for (int i = 0; i < scanCount; i++) {
            Stream scanStream = scanOutputs.get_Item(i).getBaseStream();
            // Rewinds so the copy starts at the first byte the scan wrote.
            scanStream.setPosition(0L);
            ScanWriter.writeTo(scanStream, output);
        }
    }

    /**
     * Collects one block of differences for an interleaved scan: for each scan component in order,
     * height lines of width samples, with width from EobRun and height from BlockCountY as set by
     * prepareScanComponents. Example: three components with width and height 1 give three samples,
     * one from each buffer at the same block position.
     */
    private short[] gatherBlockSamples(int column, int row, ComponentBuffer[] buffers, ValueProvider<Short> arrays, int[] sampleCount) {
        sampleCount[0] = scanContext.getSampleCount();
        short[] samples = (short[]) arrays.getArray(sampleCount[0]);
        ScanHeader scanHeader = (ScanHeader) scanContext.getComponents().get_Item(scanContext.currentIndex);
        int blockWidth = scanContext.getBlockWidth();
        int position = 0;
        FrameComponent[] components = scanContext.getFrameHeader().getComponents();
        int maxFlags = scanContext.getFrameHeader().getFlags();

        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            FrameComponent component = components[componentIndex];
            int width = component.getEobRun();
            int columnOffset = column * width;
            int height = component.getBlockCountY();
            // Row length of this component's difference buffer, the same blockWidth / stepX that
            // computePredictions used.
            int stride = blockWidth / (maxFlags / (component.getDcTable() & 255));
            // Block (column, row) starts height full rows down and width samples across.
            int offset = row * height * stride + columnOffset;

            for (int line = 0; line < height; line++) {
                for (int sample = 0; sample < width; sample++) {
                    samples[position++] = buffers[componentIndex].getShort(offset + sample);
                }

                // Lines advance by the component's row stride, because the buffers store rows at
                // that stride.
                offset += stride;
            }
        }

        return samples;
    }

    /**
     * Passes every position of each scan component's buffer, on a grid stepped by the frame's
     * Flags horizontally and OffsetY vertically, to the handler chosen by that component's scan
     * index.
     */
    private void applyComponentTransform(ResampleHandlers handlers) {
        ScanHeader scanHeader = (ScanHeader) scanContext.getComponents().get_Item(scanContext.currentIndex);

        for (int i = 0; i < scanHeader.componentIndices.length; i++) {
            int componentIndex = scanHeader.componentIndices[i];
            FrameComponent component = scanContext.getFrameHeader().getComponents()[componentIndex];
            ComponentBuffer buffer = componentBuffers[componentIndex];
            ComponentWriter writer = handlers.getHandler(component.getScanIndex() & 255);
            int componentCount = scanContext.getComponentCount();
            int blockWidth = scanContext.getBlockWidth();
            int stepY = scanContext.getFrameHeader().getOffsetY();
            int stepX = scanContext.getFrameHeader().getFlags();

            for (int y = 0; y < componentCount; y += stepY) {
                for (int x = 0; x < blockWidth; x += stepX) {
                    writer.writeComponent(buffer, x, y);
                }
            }
        }
    }

    /**
     * Sets the block layout both coding passes use. Example for the interleaved branch: components
     * with DC and AC values (2, 2), (1, 1) and (1, 1) get block sizes 4, 1 and 1, so the sample
     * count is 6 and the channel indices are 0, 0, 0, 0, 1, 2.
     */
    private void prepareScanComponents() {
        ScanHeader scanHeader = (ScanHeader) scanContext.getComponents().get_Item(scanContext.currentIndex);
        FrameHeader frameHeader = scanContext.getFrameHeader();
        if (scanHeader.componentIndices.length == 1) {
            // Single component: one sample per block, so width and height are both 1 and the only
            // channel is that component.
            frameHeader.setOffsetX(frameHeader.getImageHeight() & '\uffff');
            scanContext.setBitDepth(frameHeader.getComponents()[scanHeader.componentIndices[0]].getAcTable() & 255);
            frameHeader.getComponents()[scanHeader.componentIndices[0]].setEobRun(1);
            frameHeader.getComponents()[scanHeader.componentIndices[0]].setBlockCountY(1);
            scanHeader.setChannelIndices(new int[1]);
            scanHeader.getChannelIndices()[0] = scanHeader.componentIndices[0];
            scanContext.setSampleCount(1);
        } else {
            // The interleaved branch fills the scan header's existing channel-index array, so that
            // array must already exist with room for the total sample count.
            int[] channelIndices = scanHeader.getChannelIndices();
            frameHeader.setOffsetX(IntMath.ceilDiv(frameHeader.getImageHeight() & '\uffff', frameHeader.getFlags()));
            scanContext.setBitDepth(IntMath.ceilDiv(frameHeader.getImageWidth() & '\uffff', frameHeader.getOffsetY()));
            scanContext.setSampleCount(0);

            for (int i = 0; i < scanHeader.componentIndices.length; i++) {
                FrameComponent component = frameHeader.getComponents()[scanHeader.componentIndices[i]];
                component.setEobRun(component.getDcTable() & 255);
                component.setBlockCountY(component.getAcTable() & 255);
                component.setBlockCountX(component.getBlockCountY() * component.getEobRun());

                int remaining = component.getBlockCountX();
                while (remaining-- > 0) {
                    int sampleIndex = scanContext.getSampleCount();
                    scanContext.setSampleCount(sampleIndex + 1);
                    // Maps each position in a gathered block to its component, in the order
                    // gatherBlockSamples fills the block.
                    channelIndices[sampleIndex] = scanHeader.componentIndices[i];
                }
            }

        }
    }

    /**
     * Counting pass that mirrors the emitting loops in encodeScan and returns the tables built
     * from the counts.
     */
    private HuffmanTable[] encodeScanBlocks(ComponentBuffer[] buffers) {
        HuffmanScanWriter scanWriter = scanWriters.get_Item(scanContext.currentIndex);
        scanWriter.initFrequencyTables();
        boolean interleaved = scanContext.getCurrentComponent().componentIndices.length > 1;
        if (interleaved) {
            int blockRows = IntMath.ceilDiv(scanContext.getFrameHeader().getImageWidth() & '\uffff', scanContext.getFrameHeader().getOffsetY());
            int blockColumns = IntMath.ceilDiv(scanContext.getFrameHeader().getImageHeight() & '\uffff', scanContext.getFrameHeader().getFlags());
            int[] sampleCount = new int[]{0};
            ValueProvider<Short> arrays = ArrayStrategy.create(Short.TYPE, 1);

            for (int row = 0; row < blockRows; row++) {
                for (int column = 0; column < blockColumns; column++) {
                    short[] samples = gatherBlockSamples(column, row, buffers, arrays, sampleCount);
                    scanWriter.countBlocks(samples);
                }
            }
        } else {
            // Differences are indexed by component index, and a single-component scan from the
            // selectors here uses component 0.
            ComponentBuffer buffer = buffers[0];
            int count = buffer.size();

            for (int i = 0; i < count; i++) {
                scanWriter.countDcDifference(buffer.getShort(i));
            }
        }

        return scanWriter.buildTables();
    }

    /**
     * One buffer per frame component, each holding getBlockWidth × getComponentCount shorts.
     */
    private void allocateBuffers() {
        int componentCount = scanContext.getFrameHeader().getComponents().length;
        componentBuffers = new ComponentBuffer[componentCount];
        componentBufferViews = new StreamBackedResource[componentCount];
        long bufferSize = scanContext.getBlockWidth() * scanContext.getComponentCount();

        for (int i = 0; i < componentCount; i++) {
            ShortBuffer2 buffer = bufferFactory.allocateShortBuffer(bufferSize);
            componentBuffers[i] = buffer;
            componentBufferViews[i] = buffer;
        }

    }

    /**
     * Four placeholder entries, keys 0 to 3, each null until encodeScan stores the built tables
     * under their own keys.
     */
    private void initResultTables() {
        scanContext.setBlocks(new ByteKeyDictionary<HuffmanTable>());
        ByteKeyDictionary blocks = scanContext.getBlocks();
        blocks.put((byte) 0, null);
        blocks.put((byte) 1, null);
        blocks.put((byte) 2, null);
        blocks.put((byte) 3, null);
    }

    /**
     * For each scan: a temporary stream, a JpegOutputStream over its base stream and a BitWriter
     * over that output, appended at the same index in their lists.
     */
    private void createScanBuffers(int count) {
        for (int i = 0; i < count; i++) {
            DataStream stream = TempStreamManager.createStream(0L);
            rawStreams.addItem(stream);
            JpegOutputStream output = new JpegOutputStream(stream.getBaseStream());
            scanOutputs.addItem(output);
            BitWriter writer = new BitWriter(output);
            streamWriters.addItem(writer);
        }

    }
}
