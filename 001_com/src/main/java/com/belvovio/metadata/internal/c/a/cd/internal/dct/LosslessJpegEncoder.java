/*
 * Encodes a rectangle of image samples as a lossless JPEG (SOF3) frame with a single scan. A
 * constructor first builds the shared JpegScanContext (frame header, scan list, encode options,
 * Huffman table slots and per-scan streams), then allocates one sample buffer per component for
 * callers to fill through getSamples. encode then optionally resamples components, turns samples
 * into prediction residuals, and counts residual frequencies to build Huffman tables. It writes
 * tables and/or scan data to a per-scan BitWriter and finally copies that stream into the writer
 * given at construction. Disposal releases the per-scan streams and the sample buffers.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dct;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.engine.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamContainerFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.JpegStreamWriter;
import com.belvovio.metadata.internal.jpeg.codec.DecoderSettings;
import com.belvovio.metadata.internal.jpeg.codec.ScanComponents;
import com.belvovio.metadata.internal.jpeg.codec.BitWriter;
import com.belvovio.metadata.internal.jpeg.codec.HuffmanCode;
import com.belvovio.metadata.internal.jpeg.codec.JpegScanContext;
import com.belvovio.metadata.internal.jpeg.codec.JpegFrameHeader;
import com.belvovio.metadata.internal.jpeg.codec.JpegComponent;
import com.belvovio.metadata.internal.c.a.cd.internal.huffman.HuffmanEncoder2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.sampling.SamplerFactory;
import com.belvovio.metadata.internal.imaging.core.engine.internal.sampling.ComponentSampler;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.JpegEncodeOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.JpegImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.SampleArray;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.BufferBase;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ImageBuffer;
import com.belvovio.metadata.internal.imaging.core.engine.internal.arrays.ArrayProvider;
import com.belvovio.metadata.internal.imaging.core.engine.internal.arrays.ArrayProviders;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;
import com.belvovio.metadata.internal.collections.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.imaging.core.engine.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.Stream;

/**
 * The per-scan lists are parallel: index i in scanEncoders, bitWriters, containers and
 * huffmanEncoders all belongs to scan i, and configureFrame allows only one scan, so index 0 is
 * the only one used.
 */
public class LosslessJpegEncoder extends DisposableObject {
    /**
     * Owned copy of the caller's rectangle; its width and height size the frame and the sample
     * planes.
     */
    private final Rectangle bounds = new Rectangle();
    /**
     * Supplies both the per-component sample planes and the temporary residual planes built in
     * encode.
     */
    private final ArrayPool bufferFactory;
    /**
     * Callers write raw component samples here before encode; each entry is the same object as the
     * matching entry of buffers.
     */
    private SampleArray[] samples;
    /**
     * Held separately from samples so that disposal can release the underlying buffers.
     */
    private BufferBase[] buffers;
    private JpegScanContext state;
    private List<HuffmanEncoder2> scanEncoders = new List<HuffmanEncoder2>();
    private List<BitWriter> bitWriters = new List<BitWriter>();
    private List<StreamContainer> containers = new List<StreamContainer>();
    private List<DecoderSettings> huffmanEncoders = new List<DecoderSettings>();

    /**
     * Chooses frame layout and scan list from the options' color mode; bitWriter is the final
     * output that writeStreams copies into.
     */
    public LosslessJpegEncoder(Rectangle bounds, JpegEncodeOptions options, BitWriter bitWriter,
                               ArrayPool bufferFactory) {
        // Bounds are copied before initFrame, because configureFrame reads the width and height
        // from this field.
        bounds.CloneTo(this.bounds);
        this.bufferFactory = bufferFactory;

        // State must exist before allocateSamples, which sizes the planes from Offset and
        // ComponentCount.
        initFrame(options);

        allocateSamples();

        this.state.setMarkerReader(new DecoderSettings(bitWriter));
    }

    /**
     * Like the other constructor, but the caller supplies the frame header and scan list instead
     * of deriving them from the color mode.
     */
    public LosslessJpegEncoder(Rectangle bounds, JpegEncodeOptions options, JpegFrameHeader frameHeader,
                               List<ScanComponents> scans, BitWriter bitWriter, ArrayPool bufferFactory) {
        bounds.CloneTo(this.bounds);
        this.bufferFactory = bufferFactory;

        configureFrame(options, frameHeader, scans);

        allocateSamples();

        this.state.setMarkerReader(new DecoderSettings(bitWriter));
    }

    public JpegScanContext getState() {
        return state;
    }

    public SampleArray[] getSamples() {
        return samples;
    }

    /**
     * Returns the field itself, so a caller that modifies it changes this encoder's rectangle.
     */
    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Two passes over the same residuals: buildCodes counts symbols to build Huffman tables, then
     * the second pass encodes them. Both passes must walk the data in the same order so every
     * symbol written has a code.
     */
    public void encode() {
        state.currentScan = 0;

        ScanComponents currentScan = (ScanComponents) state.getScanList().get_Item(state.currentScan);
        // More than one component in the scan means interleaved MCUs; a single component is
        // encoded sample by sample.
        boolean interleaveComponents = currentScan.componentIndices.length > 1;

        if (interleaveComponents) {
            // Only interleaved scans run the component samplers over the planes before prediction.
            sampleComponents(new SamplerFactory(state));
        }

        // One residual plane per scan component, allocated from bufferFactory; they are disposed
        // in the finally block below.
        ImageBuffer[] predictions = computePredictions();

        try {
            SampleArray[] sampleArrays = new SampleArray[predictions.length];
            for (int i = 0; i < sampleArrays.length; i++) {
                sampleArrays[i] = predictions[i].asSampleArray();
            }

            // Sets the block order and per-MCU block count (stored in BitDepth) that collectBlock
            // relies on, so it must run before buildCodes.
            setupScan();

            // Tables are stored in the segment list by their table id, replacing the null
            // placeholders from initHuffmanTables.
            HuffmanCode[] codes = buildCodes(sampleArrays);

            for (HuffmanCode code : codes) {
                state.getSegmentList().put(code.getTableId(), code);
            }

            // Mode 0 writes tables and scan data, mode 2 only the tables, mode 1 only the scan data.
            DecoderSettings settings = huffmanEncoders.get_Item(state.currentScan);
            if (state.getDecodeTables().getOutputMode() == 0 || state.getDecodeTables().getOutputMode() == 2) {
                for (HuffmanCode code : codes) HuffmanCode.writeTables(settings.getWriter(), new HuffmanCode[]{code});
            }

            if (state.getDecodeTables().getOutputMode() == 0 || state.getDecodeTables().getOutputMode() == 1) {
                HuffmanEncoder2 encoder = scanEncoders.get_Item(state.currentScan);
                // Prepares the code lookup from the tables just built; this must precede any
                // encodeSymbols or encodeDc call.
                encoder.collectCodes();

                // The scan header goes to the per-scan writer, not to the final writer;
                // writeStreams moves it later.
                ScanComponents.writeScanHeader(bitWriters.get_Item(state.currentScan), state.getFrameHeader(),
                        currentScan);
                if (interleaveComponents) {
                    // Grid size in MCUs uses the same formulas as buildCodes and the restart
                    // values in setupScan, so the counted and written symbol sequences match.
                    int mcuCount = IntMath.divideCeil(state.getFrameHeader().getMcuCount() & 0xFFFF,
                            state.getFrameHeader().getVerticalSamplingMax());
                    int mcusPerRow = IntMath.divideCeil(state.getFrameHeader().getHorizontalSamplingMax() & 0xFFFF,
                            state.getFrameHeader().getImageWidth());
                    int mcuIndex = 0;
                    ArrayProvider<Short> provider = ArrayProviders.create(short.class, 1);
                    for (int rowIdx = 0; rowIdx < mcuCount; rowIdx++) {
                        for (int colIdx = 0; colIdx < mcusPerRow; colIdx++) {
                            // collectBlock overwrites the single element with the per-MCU value
                            // count (BitDepth), which is then passed to encodeSymbols as the
                            // number of values in mcuBlocks.
                            int[] blockLength = {mcuIndex};
                            short[] mcuBlocks = collectBlock(colIdx, rowIdx, sampleArrays, provider, blockLength);
                            mcuIndex = blockLength[0];
                            encoder.encodeSymbols(mcuBlocks, mcuIndex);
                        }
                    }
                } else {
                    // Non-interleaved residuals are encoded in plane order, row by row, matching
                    // countDc in buildCodes.
                    int coefCount = sampleArrays[0].getLength();
                    for (int i = 0; i < coefCount; i++) {
                        encoder.encodeDc(sampleArrays[0].get(i));
                    }
                }

                // Pushes any partial byte still held by the encoder into the per-scan stream.
                encoder.flushWriter();
            }
        } finally {
            // Residual planes are released even when encoding throws; writeStreams is skipped in
            // that case because the exception propagates.
            for (ImageBuffer prediction : predictions) {
                prediction.dispose();
            }
        }

        // Copies each scan's buffered output into the final writer.
        writeStreams();
    }

    /**
     * Builds the default frame header and scan list for the options' color mode and hands them to
     * configureFrame.
     */
    public void initFrame(JpegEncodeOptions options) {
        JpegImageInfo jpegOptions = TypeConverter.cast(options, JpegImageInfo.class);
        // An RGB request that also carries a color conversion is encoded with the YCbCr layout.
        JpegCompressionColorMode colorType =
                options.getColorType() == JpegCompressionColorMode.Rgb && options.getColorConversion() != null
                        ? JpegCompressionColorMode.YCbCr : options.getColorType();

        // 0xC3 is the SOF3 (lossless) frame marker.
        List<ScanComponents> scans;
        // Every branch uses the same SOF3 marker and a single scan with predictor 7; only the
        // component list differs.
        JpegFrameHeader frameHeader;
        switch (colorType) {
            case Grayscale:
                frameHeader = new JpegFrameHeader((byte) 0xC3, grayscaleComponents());
                scans = grayscaleScans();
                break;
            case YCbCr:
                // JpegImageInfo options may supply their own component list, which then replaces
                // the default three YCbCr components.
                frameHeader = jpegOptions != null && jpegOptions.getComponents() != null ?
                        new JpegFrameHeader((byte) 0xC3, jpegOptions.getComponents()) :
                        new JpegFrameHeader((byte) 0xC3, ycbcrComponents());
                scans = ycbcrScans();
                break;
            case Rgb:
                frameHeader = new JpegFrameHeader((byte) 0xC3, rgbComponents());
                scans = rgbScans();
                break;
            case Cmyk:
            // YCCK shares the four-component CMYK layout.
            case Ycck:
                frameHeader = new JpegFrameHeader((byte) 0xC3, cmykComponents());
                scans = cmykScans();
                break;
            // Any color mode not listed here is rejected before any state is built.
            default:
                throw new ArgumentOutOfRangeException("ColorType");
        }

        configureFrame(options, frameHeader, scans);
    }

    /**
     * Creates a fresh scan context and derives frame geometry from bounds; calling it again
     * discards the previous state object, but the per-scan lists keep growing.
     */
    public void configureFrame(JpegEncodeOptions options, JpegFrameHeader frameHeader,
                               List<ScanComponents> scans) {
        this.state = new JpegScanContext();

        // Options that already are JpegImageInfo are used directly; others are wrapped in a new
        // JpegImageInfo.
        this.state.setDecodeTables(TypeConverter.cast(options, JpegImageInfo.class) != null ?
                TypeConverter.cast(options, JpegImageInfo.class) : new JpegImageInfo(options));

        this.state.setFrameHeader(frameHeader);
        this.state.setScanList(scans);

        int scansCount = this.state.getScanList().size();
        // Rejected before any stream or encoder is allocated.
        if (scansCount > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        }

        initHuffmanTables();

        // Must run before the loop below, which reads huffmanEncoders by scan index.
        allocateStreams(scansCount);

        for (int i = 0; i < scansCount; i++) {
            DecoderSettings settings = huffmanEncoders.get_Item(i);
            scanEncoders.addItem(new HuffmanEncoder2(state, settings));
        }

        // The frame's HorizontalSamplingMax field holds the bounds width and McuCount holds the
        // bounds height; later code reads them back as width and height with & 0xFFFF, so values
        // above 65535 wrap.
        JpegFrameHeader frame = this.state.getFrameHeader();
        frame.setPrecision(this.state.getDecodeTables().getPrecision());
        frame.setHorizontalSamplingMax(bounds.getWidth() & 0xFFFF);
        frame.setMcuCount(bounds.getHeight() & 0xFFFF);

        // ImageWidth is raised to the largest component VerticalSampling and VerticalSamplingMax
        // to the largest HorizontalSamplingFactor; a component can only raise them.
        for (JpegComponent component : frame.getComponents()) {
            if (frame.getImageWidth() < (component.getVerticalSampling() & 0xFF))
                frame.setImageWidth(component.getVerticalSampling() & 0xFF);
            if (frame.getVerticalSamplingMax() < (component.getHorizontalSamplingFactor() & 0xFF))
                frame.setVerticalSamplingMax(component.getHorizontalSamplingFactor() & 0xFF);
        }

        // Multi-component frames pad the plane size with IntMath.alignUp by the frame's maximum
        // factors, so MCUs cover whole rows and columns; a single component uses the exact bounds.
        if (frame.getComponents().length > 1) {
            this.state.setOffset(IntMath.alignUp(frame.getHorizontalSamplingMax() & 0xFFFF, frame.getImageWidth()));
            this.state.setComponentCount(IntMath.alignUp(frame.getMcuCount() & 0xFFFF, frame.getVerticalSamplingMax()));
        } else {
            this.state.setOffset(frame.getHorizontalSamplingMax() & 0xFFFF);
            this.state.setComponentCount(frame.getMcuCount() & 0xFFFF);
        }
    }

    /**
     * Requires state to be set, since the scan count is read from it; per-scan writers and
     * containers already disposed are skipped.
     */
    @Override
    protected void releaseManagedResources() {
        int scansCount = this.state.getScanList().size();
        for (int i = 0; i < scansCount; i++) {
            BitWriter writer = bitWriters.get_Item(i);
            if (writer != null && !writer.getDisposed()) {
                writer.dispose();
            }

            StreamContainer container = containers.get_Item(i);
            if (container != null && !container.getDisposed()) {
                container.dispose();
            }
        }

        // samples and buffers share the same objects, so only buffers are disposed and samples are
        // just cleared.
        int samplesLength = samples.length;
        for (int i = 0; i < samplesLength; i++) {
            samples[i] = null;
            buffers[i].dispose();
            buffers[i] = null;
        }

        huffmanEncoders.clear();
        bitWriters.clear();
        containers.clear();
        scanEncoders.clear();

        // After clearing, the lists are dropped so the encoder cannot be reused after disposal.
        huffmanEncoders = null;
        containers = null;
        bitWriters = null;
        samples = null;
        buffers = null;
        state = null;
        scanEncoders = null;

        super.releaseManagedResources();
    }

    /**
     * Predictor 7 averages the left and upper neighbours; every default scan list uses it.
     */
    private static List<ScanComponents> grayscaleScans() {
        ScanComponents scanComponents = new ScanComponents();
        scanComponents.componentIndices = new int[]{0};
        scanComponents.predictor = 7;
        scanComponents.spectralStart = 0;

        List<ScanComponents> scans = new List<ScanComponents>();
        scans.addItem(scanComponents);
        return scans;
    }

    /**
     * One interleaved scan over the three components at indices 0, 1 and 2.
     */
    private static List<ScanComponents> ycbcrScans() {
        ScanComponents scanComponents = new ScanComponents();
        scanComponents.componentIndices = new int[]{0, 1, 2};
        scanComponents.predictor = 7;
        scanComponents.spectralStart = 0;

        List<ScanComponents> scans = new List<ScanComponents>();
        scans.addItem(scanComponents);
        return scans;
    }

    private static List<ScanComponents> rgbScans() {
        ScanComponents scanComponents = new ScanComponents();
        scanComponents.componentIndices = new int[]{0, 1, 2};
        scanComponents.predictor = 7;
        scanComponents.spectralStart = 0;

        List<ScanComponents> scans = new List<ScanComponents>();
        scans.addItem(scanComponents);
        return scans;
    }

    /**
     * One interleaved scan over all four components.
     */
    private static List<ScanComponents> cmykScans() {
        ScanComponents scanComponents = new ScanComponents();
        scanComponents.componentIndices = new int[]{0, 1, 2, 3};
        scanComponents.predictor = 7;
        scanComponents.spectralStart = 0;

        List<ScanComponents> scans = new List<ScanComponents>();
        scans.addItem(scanComponents);
        return scans;
    }

    /**
     * Each component array pairs with the scan list of the same color mode; the second and third
     * constructor values are 1 for every component built here.
     */
    private static JpegComponent[] grayscaleComponents() {
        return new JpegComponent[]{new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
    }

    private static JpegComponent[] ycbcrComponents() {
        return new JpegComponent[]{new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
    }

    private static JpegComponent[] rgbComponents() {
        return new JpegComponent[]{new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
    }

    private static JpegComponent[] cmykComponents() {
        return new JpegComponent[]{new JpegComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0),
                new JpegComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0)};
    }

    /**
     * Returns residuals stored at the component's index, one value per sampled position, of size
     * (width / horizontalIncrement) by (height / verticalIncrement).
     */
    private ImageBuffer[] computePredictions() {
        ScanComponents currentScan = (ScanComponents) state.getScanList().get_Item(state.currentScan);
        int width = state.getOffset();
        int height = state.getComponentCount();

        ImageBuffer[] predictions = new ImageBuffer[currentScan.componentIndices.length];
        for (int i = 0; i < currentScan.componentIndices.length; i++) {
            int compIdx = currentScan.componentIndices[i];
            JpegFrameHeader frame = state.getFrameHeader();
            JpegComponent component = frame.getComponents()[compIdx];
            // Step sizes are the frame maximum divided by the component factor; for example
            // ImageWidth 2 and a component VerticalSampling 1 give horizontalIncrement 2, so only
            // every second column is predicted.
            int horizontalIncrement = frame.getImageWidth() / (component.getVerticalSampling() & 0xFF);
            int verticalIncrement = frame.getVerticalSamplingMax() / (component.getHorizontalSamplingFactor() & 0xFF);
            predictions[compIdx] = bufferFactory.allocate(
                    ((long) (width / horizontalIncrement)) * (height / verticalIncrement));
            ImageBuffer prediction = predictions[compIdx];
            SampleArray samples = this.samples[compIdx];
            // row and col walk the full plane, while sampleRow and sampleCol index the smaller
            // residual plane.
            for (int row = 0, sampleRow = 0; row < height; row += verticalIncrement, sampleRow++) {
                int pIndex = sampleRow * (width / horizontalIncrement);
                int spIndex = row * width;
                // pvIndex points to the previous sampled row and is negative on row 0, but row 0
                // only uses the first-sample case or predictor 1, so it is never read there.
                int pvIndex = spIndex - verticalIncrement * width;
                for (int col = 0, sampleCol = 0; col < width; col += horizontalIncrement, sampleCol++) {
                    short v = samples.get(spIndex + col);
                    // The first sample of the plane has no neighbour; with precision 8 it is
                    // stored as v minus 128.
                    if (col == 0 && row == 0) {
                        // The first sample is predicted from half of the full range.
                        prediction.set(0, (short) (v - (short) (1 << ((frame.getPrecision() & 0xFF) - 1))));
                    } else {
                        // The first row predicts from the left, the first column from above.
                        byte predictor = currentScan.predictor;
                        // Forcing predictors 1 and 2 here also keeps col - horizontalIncrement and
                        // pvIndex in range on the first row and column.
                        if (col > 0 && row == 0) predictor = 1;
                        else if (col == 0 && row > 0) predictor = 2;

                        short predicted;
                        // These are the seven lossless JPEG predictors over the left, upper and
                        // upper-left neighbours; any other value throws.
                        switch (predictor) {
                            case 1:
                                predicted = samples.get(spIndex + (col - horizontalIncrement));
                                break;
                            case 2:
                                predicted = samples.get(pvIndex + col);
                                break;
                            case 3:
                                predicted = samples.get(pvIndex + (col - horizontalIncrement));
                                break;
                            case 4:
                                predicted = (short) (samples.get(spIndex + (col - horizontalIncrement)) +
                                        samples.get(pvIndex + col) - samples.get(pvIndex + (col - horizontalIncrement)));
                                break;
                            case 5:
                                predicted = (short) (
                                        samples.get(spIndex + (col - horizontalIncrement)) +
                                                (samples.get(pvIndex + col) - samples.get(pvIndex + (col - horizontalIncrement)))
                                                        / 2);
                                break;
                            case 6:
                                predicted = (short) (samples.get(pvIndex + col) +
                                        (samples.get(spIndex + (col - horizontalIncrement)) -
                                                samples.get(pvIndex + (col - horizontalIncrement))) / 2);
                                break;
                            // Java division truncates toward zero, so a neighbour sum of -3
                            // predicts -1.
                            case 7:
                                predicted = (short) (
                                        (samples.get(spIndex + (col - horizontalIncrement)) +
                                                samples.get(pvIndex + col)) / 2);
                                break;
                            default:
                                throw new NotSupportedException("predictor");
                        }
                        // The difference is cast to short, so it wraps modulo 65536 when it is out
                        // of range.
                        prediction.set(pIndex + sampleCol, (short) (v - predicted));
                    }
                }
            }
        }

        return predictions;
    }

    /**
     * Moves each scan's buffered bytes, headers and tables included, into the writer taken from
     * the marker reader set in the constructor.
     */
    private void writeStreams() {
        Stream stream;
        BitWriter writer = state.getMarkerReader().getWriter();
        int scansCount = state.getScanList().size();
        for (int i = 0; i < scansCount; i++) {
            stream = bitWriters.get_Item(i).getStream();
            // Rewinds the per-scan stream so the copy starts at its first byte.
            stream.setPosition(0L);
            JpegStreamWriter.write(stream, writer);
        }
    }

    /**
     * Gathers one MCU for interleaved scans: for each scan component in order, RestartCount rows
     * of McuCount residuals, all placed in one short array.
     */
    private short[] collectBlock(int col, int row, SampleArray[] samples, ArrayProvider<Short> bufferFactory,
                                 int[] bufferLen) {
        // The array length is BitDepth, the block count setupScan computed for one MCU; callers
        // read it back through bufferLen.
        bufferLen[0] = state.getBitDepth();
        short[] block = (short[]) bufferFactory.getArray(bufferLen[0]);
        ScanComponents currentScan = (ScanComponents) state.getScanList().get_Item(state.currentScan);
        int width = state.getOffset();
        int index = 0;
        JpegComponent[] components = state.getFrameHeader().getComponents();
        int imageWidth = state.getFrameHeader().getImageWidth();
        for (int i = 0; i < currentScan.componentIndices.length; i++) {
            int compIdx = currentScan.componentIndices[i];
            JpegComponent component = components[compIdx];
            int horizontalQuanta = component.getMcuCount();
            int horizontalOffset = col * horizontalQuanta;
            int verticalQuanta = component.getRestartCount();
            // The row stride of a residual plane is width * VerticalSampling / ImageWidth; with
            // width 8 and both factors 1, MCU column 2 and row 1 starts at 1*1*8 + 2 = 10.
            int verticalOffset = (row * verticalQuanta *
                    (width * (component.getVerticalSampling() & 0xFF) / imageWidth)) + horizontalOffset;
            for (int j = 0; j < verticalQuanta; j++) {
                for (int k = 0; k < horizontalQuanta; k++) {
                    block[index++] = samples[compIdx].get(verticalOffset + k);
                }

                // Steps to the same column on the next row of the component's plane.
                verticalOffset += width * (component.getVerticalSampling() & 0xFF) / imageWidth;
            }
        }

        return block;
    }

    /**
     * Runs each component's sampler once per grid point, stepping VerticalSamplingMax rows and
     * ImageWidth columns; each sampler writes into that component's plane.
     */
    private void sampleComponents(SamplerFactory samplerFactory) {
        ScanComponents currentScan = (ScanComponents) state.getScanList().get_Item(state.currentScan);
        for (int i = 0; i < currentScan.componentIndices.length; i++) {
            int compIdx = currentScan.componentIndices[i];
            JpegFrameHeader frame = state.getFrameHeader();
            JpegComponent component = frame.getComponents()[compIdx];
            SampleArray samples = this.samples[compIdx];
            // Samplers are looked up by the component id byte, not by its position in the frame.
            ComponentSampler sampler = samplerFactory.getSampler(component.getComponentId() & 0xFF);
            int height = state.getComponentCount();
            int width = state.getOffset();
            int verticalIncrement = frame.getVerticalSamplingMax();
            int horizontalIncrement = frame.getImageWidth();
            for (int row = 0; row < height; row += verticalIncrement)
                for (int col = 0; col < width; col += horizontalIncrement)
                    sampler.sample(samples, col, row);
        }
    }

    /**
     * Fills the block order and per-MCU count used by collectBlock and the encoder, and stores the
     * MCU grid size in RestartInterval and RestartMarkers.
     */
    private void setupScan() {
        final ScanComponents currentScan = (ScanComponents) state.getScanList().get_Item(state.currentScan);
        JpegFrameHeader frame = state.getFrameHeader();
        // A single-component scan treats each residual as its own block: one slot and one value
        // per MCU.
        if (currentScan.componentIndices.length == 1) {
            frame.setRestartInterval(frame.getHorizontalSamplingMax() & 0xFFFF);
            state.setRestartMarkers(
                    frame.getComponents()[currentScan.componentIndices[0]].getHorizontalSamplingFactor()
                            & 0xFF);
            frame.getComponents()[currentScan.componentIndices[0]].setMcuCount(1);
            frame.getComponents()[currentScan.componentIndices[0]].setRestartCount(1);
            currentScan.setComponentIndices(new int[1]);
            currentScan.getBlockIndices()[0] = currentScan.componentIndices[0];
            // BitDepth carries the block count per MCU here, not a sample precision.
            state.setBitDepth(1);
        } else {
            // Interleaved grid size is the padded width and height divided, rounding up, by the
            // frame maximums.
            int[] blockIndices = currentScan.getBlockIndices();
            frame.setRestartInterval(
                    IntMath.divideCeil(frame.getHorizontalSamplingMax() & 0xFFFF, frame.getImageWidth()));
            state.setRestartMarkers(
                    IntMath.divideCeil(frame.getMcuCount() & 0xFFFF, frame.getVerticalSamplingMax()));
            // Reset to 0 because the loop below uses it as the next free slot while counting
            // blocks.
            state.setBitDepth(0);
            for (int i = 0; i < currentScan.componentIndices.length; i++) {
                JpegComponent component = frame.getComponents()[currentScan.componentIndices[i]];
                component.setMcuCount(component.getVerticalSampling() & 0xFF);
                component.setRestartCount(component.getHorizontalSamplingFactor() & 0xFF);
                // Each component contributes VerticalSampling times HorizontalSamplingFactor
                // blocks; if three components report 1 for both, blockIndices becomes 0, 1, 2 and
                // BitDepth ends at 3.
                component.setEobRun(component.getRestartCount() * component.getMcuCount());
                int blockIndex = component.getEobRun();
                // Each block of the component gets its own slot in the block order.
                while (blockIndex-- > 0) {
                    int blockPosition = state.getBitDepth();
                    state.setBitDepth(blockPosition + 1);
                    blockIndices[blockPosition] = currentScan.componentIndices[i];
                }
            }
        }

    }

    /**
     * First pass: counts every residual symbol in the same order encode will write them, then
     * builds the code tables from those counts.
     */
    private HuffmanCode[] buildCodes(SampleArray[] samples) {
        HuffmanEncoder2 encoder = scanEncoders.get_Item(state.currentScan);
        // Frequency tables must be reset before counting; otherwise counts from earlier use would
        // mix in.
        encoder.allocateFrequencies();

        boolean interleaveComponents = state.getCurrentScan().componentIndices.length > 1;
        if (interleaveComponents) {
            int mcuCount = IntMath.divideCeil(state.getFrameHeader().getMcuCount() & 0xFFFF,
                    state.getFrameHeader().getVerticalSamplingMax());
            int mcusPerRow = IntMath.divideCeil(state.getFrameHeader().getHorizontalSamplingMax() & 0xFFFF,
                    state.getFrameHeader().getImageWidth());
            int mcuIndex = 0;
            ArrayProvider<Short> provider = ArrayProviders.create(short.class, 1);
            for (int rowIdx = 0; rowIdx < mcuCount; rowIdx++) {
                for (int colIdx = 0; colIdx < mcusPerRow; colIdx++) {
                    short[] mcuBlock =
                            collectBlock(colIdx, rowIdx, samples, provider, new int[]{mcuIndex});
                    encoder.countAll(mcuBlock);
                }
            }
        } else {
            // Non-interleaved scans count only DC-style symbols, one per residual, matching
            // encodeDc.
            SampleArray sample = samples[0];
            int sampleValuesCount = sample.getLength();
            for (int i = 0; i < sampleValuesCount; i++) {
                encoder.countDc(sample.get(i));
            }
        }

        return encoder.buildCodeTables();
    }

    /**
     * One full plane of Offset times ComponentCount values per frame component, including
     * components not in the current scan.
     */
    private void allocateSamples() {
        int componentsLength = state.getFrameHeader().getComponents().length;
        samples = new SampleArray[componentsLength];
        buffers = new BufferBase[componentsLength];
        // Uses the padded size from configureFrame, so interleaved samplers can reach positions
        // beyond the bounds.
        int valuesCount = state.getOffset() * state.getComponentCount();
        for (int i = 0; i < componentsLength; i++) {
            ImageBuffer buffer = bufferFactory.allocate((long) valuesCount);
            samples[i] = buffer;
            buffers[i] = buffer;
        }
    }

    /**
     * Reserves table ids 0 to 3 with null entries; encode replaces those it builds codes for.
     */
    private void initHuffmanTables() {
        state.setSegmentList(new ByteKeyDictionary<HuffmanCode>());
        ByteKeyDictionary<HuffmanCode> codeSegments = state.getSegmentList();
        codeSegments.put((byte) 0, null);
        codeSegments.put((byte) 1, null);
        codeSegments.put((byte) 2, null);
        codeSegments.put((byte) 3, null);
    }

    /**
     * For each scan, an in-memory container, a BitWriter over its stream and the DecoderSettings
     * used to write tables are created together and added at the same index.
     */
    private void allocateStreams(int scansCount) {
        for (int i = 0; i < scansCount; i++) {
            // Starts empty; the container grows as scan data is written.
            StreamContainer container = StreamContainerFactory.create(0L);
            containers.addItem(container);
            BitWriter writer = new BitWriter(container.getInternalStream());
            bitWriters.addItem(writer);
            DecoderSettings huffmanEncoder = new DecoderSettings(writer);
            huffmanEncoders.addItem(huffmanEncoder);
        }
    }
}
