/*
 * Encodes per-component image samples into scans. The constructor picks a component layout and a
 * one-scan list from the options' color type, builds the shared JpegFrame state, and allocates a
 * full-size sample buffer for each component. encodeImage fills those buffers for interleaved
 * scans, turns each sample into a difference from a predicted neighbour value, and rearranges the
 * header for a single or interleaved scan. It then feeds the differences to the scan's
 * accumulator, which writes into a per-scan in-memory stream. flushStreams copies every scan
 * stream to the constructor's writer, and releaseManagedResources disposes the per-scan lists,
 * which stay parallel by scan index.
 */
package com.belvovio.metadata.internal.c.a.i.internal.png;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.engine.imaging.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.core.engine.imaging.internal.arrays.Factories;
import com.belvovio.metadata.internal.buffer.proxy.ResizableBufferBase;
import com.belvovio.metadata.internal.buffer.proxy.ShortBufferAccess;
import com.belvovio.metadata.internal.buffer.proxy.ShortBufferProxy;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ByteWriter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.CellAddressFormatter;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.ComponentFormat;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.JpegFrame;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.PortionFormat;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.ScanOutput;
import com.belvovio.metadata.internal.core.engine.imaging.internal.jpegls.ScanSpec;
import com.belvovio.metadata.internal.core.engine.imaging.internal.math.FixedPoint;
import com.belvovio.metadata.internal.core.engine.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.core.engine.imaging.internal.pixels.PixelBuffers;
import com.belvovio.metadata.internal.core.engine.imaging.internal.pixels.PixelFlusher;

/**
 * Expected order of use is construct, call encodeImage once, then release; release sets
 * encodeState and the lists to null, so neither encodeImage nor release can run again afterwards.
 */
public class PngEncoder extends TextFormatBase {
    private final Rectangle2 frame = new Rectangle2();
    /**
     * Source of the short sample buffers: the full-size component buffers in allocateRowBuffers
     * and the predicted-difference buffers in createPredictedRows.
     */
    private final ImageOptions bufferFactory;
    /**
     * Sample buffers of width times height, one per header component, written by fillRows and read
     * by prediction; the same objects as rowHandles.
     */
    private ShortBufferAccess[] rowBuffers;
    /**
     * Disposable handles to the same proxies as rowBuffers, so release can still dispose them
     * after the rowBuffers entries are cleared.
     */
    private ResizableBufferBase[] rowHandles;
    /**
     * Shared frame state read by every step: header, scan list, portions, encoding settings, MCU
     * length and output. Created in initialize and set to null on release.
     */
    private JpegFrame encodeState;
    // One accumulator per scan.
    private com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<com.belvovio.metadata.internal.core.engine.imaging.internal.scans.ScanAccumulator> filters = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
    /**
     * Byte writers over the buffers' streams; entry i belongs to scan i, as do the entries of
     * buffers, writers and filters.
     */
    private com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ByteWriter> streams = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
    private com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<OffsetStream> buffers = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
    private com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ScanOutput> writers = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();

    public JpegFrame getEncodeState() {
        return encodeState;
    }

    /**
     * Returns the live array, not a copy; null after release.
     */
    public ShortBufferAccess[] getRowBuffers() {
        return rowBuffers;
    }

    public final Rectangle2 getFrame() {
        return frame;
    }

    @SuppressWarnings("unchecked")
    public void encodeImage() {
        // Only scan 0 is processed, because initialize rejects scan lists with more than one scan.
        encodeState.scanIndex = 0;
        ScanSpec scan = (ScanSpec) encodeState.getScans().get_Item(encodeState.scanIndex);
        // A scan with several components is interleaved and goes through block gathering below; a
        // single-component scan is fed one sample at a time.
        boolean multiScan = scan.componentIndices.length > 1;
        if (multiScan) {
            // Fill the rows of all components of the scan; this must happen before createPredictedRows.
            this.fillRows(new com.belvovio.metadata.internal.core.engine.imaging.internal.channels.ChannelWriterFactory(this.encodeState));
        }
        // Create the predicted (difference) samples for each component of the scan.
        ShortBufferProxy[] proxies = createPredictedRows();
        try {
            // Get accessors to predicted channels.
            ShortBufferAccess[] rows = new ShortBufferAccess[proxies.length];
            // Unwraps each proxy into a plain accessor; the proxies stay owned here and are
            // disposed in the finally block.
            for (int r = 0; r < rows.length; r++) rows[r] = proxies[r].getInner();
            // Adjust the layout for a single-component or an interleaved scan.
            this.adjustScanLayout();
            // Filter the samples and create the portions of the scan.
            PortionFormat[] portions = this.applyFilters(rows);
            for (PortionFormat portion : portions) {
                // Each portion replaces the null placeholder that createPortionMap stored under
                // its key.
                this.encodeState.getPortions().put(portion.getKey(), portion);
            }
            ScanOutput writer = this.writers.get_Item(this.encodeState.scanIndex);
            // Encoding mode 0 does both the portion writing and the scan data below, mode 2 only
            // the portions, and mode 1 only the scan data; any other mode does neither.
            if (this.encodeState.getEncoding().getMode() == 0 || this.encodeState.getEncoding().getMode() == 2) {
                for (PortionFormat portion : portions) {
                    // Each portion goes through writeAll as a one-element array, in the order
                    // applyFilters returned them.
                    PortionFormat.writeAll(writer.getWriter(), new PortionFormat[]{portion});
                }
            }
            if (this.encodeState.getEncoding().getMode() == 0 || this.encodeState.getEncoding().getMode() == 1) {
                com.belvovio.metadata.internal.core.engine.imaging.internal.scans.ScanAccumulator accumulator = this.filters.get_Item(this.encodeState.scanIndex);
                // The accumulator is started before the scan header is written, and finish closes
                // it after the last sample.
                accumulator.start();
                // The header goes to this scan's buffered ByteWriter, not to the final output;
                // flushStreams copies it there later.
                ScanSpec.writeScanHeader(this.streams.get_Item(this.encodeState.scanIndex), this.encodeState.getHeader(), scan);
                if (multiScan) {
                    // The loop counts come from FixedPoint.ceilDiv of the padded height by the
                    // header height and of the padded width by the header width. Both are read
                    // after adjustScanLayout has changed the padded width.
                    int blocksX = FixedPoint.ceilDiv(encodeState.getHeader().getPaddedHeight() & 0xFFFF, encodeState.getHeader().getHeight());
                    int blocksY = FixedPoint.ceilDiv(encodeState.getHeader().getPaddedWidth() & 0xFFFF, encodeState.getHeader().getWidth());
                    int index = 0;
                    ArrayFactory<Short> factory = Factories.createFactory(short.class, 1);
                    // position is a one-element out parameter: gatherPixels overwrites it with the
                    // MCU length, which then becomes the index passed to addRows.
                    int[] position = new int[]{0}; 
                    for (int row = 0; row < blocksX; row++)
                    {
                        for (int col = 0; col < blocksY; col++)
                        {
                            position[0] = index;
                            short[] buffer = gatherPixels(col, row, rows, factory, position);
                            index = position[0];
                            accumulator.addRows(buffer, index);
                        }
                    }
                }
                else
                {
                    // Single component: every predicted difference is appended in buffer order,
                    // row after row.
                    int count = rows[0].getLength();
                    for (int index = 0; index < count; index++) {
                        accumulator.appendSample(rows[0].getValue(index));
                    }
                }
                accumulator.finish();
            }
        } finally {
            // Clean
            for (ShortBufferProxy proxy : proxies) {
                // The predicted buffers are disposed even when filtering or writing throws; the
                // row buffers are kept until release.
                proxy.dispose();
            }
        }
        // Runs only after the try block completes normally, when the scan streams hold all their
        // bytes.
        this.flushStreams();
    }

    public void configure(com.belvovio.metadata.internal.core.engine.imaging.imageoptions.ImageOptionsBase options) {
        CellAddressFormatter segment;
        com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList scans;
        com.belvovio.metadata.internal.core.engine.imaging.internal.options.PaletteOptions palette = com.belvovio.metadata.internal.lookup.ObjectConverter.castTo(options, com.belvovio.metadata.internal.core.engine.imaging.internal.options.PaletteOptions.class);
        // Color type 4 with palette data is treated as type 1. For example, type 4 with a palette
        // yields the palette layout, while type 4 without one yields the three-channel RGB layout.
        switch (options.getColorType() == 4 && options.getPaletteData() != null ? 1 : options.getColorType()) {
            case 0:
                // Every branch uses the same marker byte; only the component list and the scan
                // list differ.
                segment = new CellAddressFormatter(((byte) (0xC3)),createGrayChannels());
                scans = createGrayScan();
                break;
            case 1:
                // A palette supplied through PaletteOptions is used as the component data instead
                // of the default three components.
                if (palette != null && palette.getPalette() != null)
                    segment = new CellAddressFormatter(((byte) (0xC3)),palette.getPalette());
                else
                    segment = new CellAddressFormatter(((byte) (0xC3)),createPaletteChannels());
                scans = createPaletteScan();
                break;
            case 2:
            case 3:
                // Types 2 and 3 share the four-component layout and a scan over all four
                // components.
                segment = new CellAddressFormatter(((byte) (0xC3)),createRgbaChannels());
                scans = createRgbaScan();
                break;
            case 4:
                segment = new CellAddressFormatter(((byte) (0xC3)),createRgbChannels());
                scans = createRgbScan();
                break;
            default:
                // Any other color type is rejected before initialize runs, so no state is created.
                throw new com.belvovio.metadata.internal.core.engine.imaging.internal.Exceptions.ArgumentException2("ColorType");
        }
        this.initialize(options, segment, scans);
    }

    public void initialize(com.belvovio.metadata.internal.core.engine.imaging.imageoptions.ImageOptionsBase options, CellAddressFormatter segment, com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ScanSpec> scans) {
        this.encodeState = new JpegFrame();
        // Reuses the options when they are already PaletteOptions; otherwise wraps them in a new
        // PaletteOptions.
        this.encodeState.setPaletteOptions(com.belvovio.metadata.internal.lookup.ObjectConverter.castTo(options, com.belvovio.metadata.internal.core.engine.imaging.internal.options.PaletteOptions.class) != null ? com.belvovio.metadata.internal.lookup.ObjectConverter.castTo(options, com.belvovio.metadata.internal.core.engine.imaging.internal.options.PaletteOptions.class) : new com.belvovio.metadata.internal.core.engine.imaging.internal.options.PaletteOptions(options));
        this.encodeState.setHeader(segment);
        this.encodeState.setScanList(scans);
        int size = this.encodeState.getScans().size();
        // Every list built by configure has exactly one scan, so this only triggers when
        // initialize is called directly with more.
        if (size > 1)
            throw new NotSupportedException2("Only one scan is supported at the moment.");
        // Create empty Portion map, it will be populated later.
        this.createPortionMap();
        // Allocate required number of streams and writers.
        this.createStreams(size);
        // Create one accumulator per scan.
        for (int i = 0; i < size; i++) {
            ScanOutput output = this.writers.get_Item(i);
            // Accumulator i is bound to output i, so createStreams must run before this loop.
            this.filters.addItem(new com.belvovio.metadata.internal.core.engine.imaging.internal.scans.ScanAccumulator(this.encodeState, output));
        }
        CellAddressFormatter header = this.encodeState.getHeader();
        // Precision starts at the encoding's bits per channel; createPredictedRows uses it to
        // offset the first sample.
        header.setPrecision(this.encodeState.getEncoding().getBitsPerChannel());
        // Masking keeps the low 16 bits of the frame size, so a width of 70000 becomes 4464.
        header.setWidth(this.frame.getWidth() & 0xFFFF);
        header.setHeight(this.frame.getHeight() & 0xFFFF);
        for (int i = 0, to = header.getComponents().length; i < to; i++) {
            ComponentFormat component = header.getComponents()[i];
            // In the channel sets built in this class every sampling factor is 1, so with a header
            // size of at least 1 neither test changes the header.
            if (header.getWidth() < (component.getHorizontalSampling() & 0xFF))
                header.setPrecision(component.getHorizontalSampling() & 0xFF);
            if (header.getHeight() < (component.getVerticalSampling() & 0xFF))
                header.setSamplingY(component.getVerticalSampling() & 0xFF);
        }
        // With several components the sample counts come from FixedPoint.scaledCeilDiv of padded
        // size by header size; a single component uses the padded sizes directly.
        if (header.getComponents().length > 1) {
            this.encodeState.setWidthSamples(FixedPoint.scaledCeilDiv(header.getPaddedWidth() & 0xFFFF, header.getWidth()));
            this.encodeState.setPaddedHeight(FixedPoint.scaledCeilDiv(header.getPaddedHeight() & 0xFFFF, header.getHeight()));
        } else {
            this.encodeState.setWidthSamples(header.getPaddedWidth() & 0xFFFF);
            this.encodeState.setPaddedHeight(header.getPaddedHeight() & 0xFFFF);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Relies on encodeState still being set; the scan count bounds the parallel streams and
        // buffers lists.
        int size = this.encodeState.getScans().size();
        for (int i = 0; i < size; i++) {
            // The isDisposed checks skip a writer or stream that is already disposed.
            if (this.streams.get_Item(i) != null && !this.streams.get_Item(i).isDisposed())
                this.streams.get_Item(i).dispose();
            if (this.buffers.get_Item(i) != null && !this.buffers.get_Item(i).isDisposed())
                this.buffers.get_Item(i).dispose();
        }
        // Release the sample buffers of all components as we no longer need them.
        int length = this.rowBuffers.length;
        for (int i = 0; i < length; i++) {
            this.rowBuffers[i] = null;
            // Disposal goes through rowHandles because the rowBuffers entry was just cleared; both
            // refer to the same proxy.
            this.rowHandles[i].dispose();
            this.rowHandles[i] = null;
        }
        this.writers.clear();
        this.streams.clear();
        this.buffers.clear();
        this.filters.clear();
        // After this, a second release or a later encodeImage throws on the null encodeState.
        this.writers = null;
        this.buffers = null;
        this.streams = null;
        this.rowBuffers = null;
        this.rowHandles = null;
        this.encodeState = null;
        this.filters = null;
        // The base class release runs last, after this encoder's own resources are gone.
        super.releaseManagedResources();
    }

    private static com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ScanSpec> createGrayScan()
    {
        ScanSpec scan = new ScanSpec();
        scan.componentIndices = new int[] {0};
        // Predictor 7 predicts from the mean of the left and upper samples, as implemented in
        // createPredictedRows.
        scan.predictor = 7;
        scan.approximation = 0;
        com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList list = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
        list.addItem(scan);
        return list;
    }

    private static com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ScanSpec> createPaletteScan()
    {
        ScanSpec scan = new ScanSpec();
        // A single scan covers all three components, so encodeImage takes the interleaved path.
        scan.componentIndices = new int[] {0, 1, 2};
        scan.predictor = 7;
        scan.approximation = 0;
        com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList list = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
        list.addItem(scan);
        return list;
    }

    private static com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ScanSpec> createRgbScan()
    {
        ScanSpec scan = new ScanSpec();
        scan.componentIndices = new int[] {0, 1, 2};
        scan.predictor = 7;
        scan.approximation = 0;
        com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList list = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
        list.addItem(scan);
        return list;
    }

    private static com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<ScanSpec> createRgbaScan()
    {
        ScanSpec scan = new ScanSpec();
        // Four component indices, one per RGBA channel, all in a single interleaved scan.
        scan.componentIndices = new int[] {0, 1, 2, 3};
        scan.predictor = 7;
        scan.approximation = 0;
        com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList list = new com.belvovio.metadata.internal.core.engine.imaging.system.collections.Generic.ObjectList<>();
        list.addItem(scan);
        return list;
    }

    private static ComponentFormat[] createGrayChannels()
    {
        ComponentFormat[] components = new ComponentFormat[1];
        // Single component; this same entry also opens the palette, RGB and RGBA sets.
        components[0] = new ComponentFormat((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        return components;
    }

    private static ComponentFormat[] createPaletteChannels()
    {
        ComponentFormat[] components = new ComponentFormat[3];
        // Identical to createRgbChannels; across the entries only the first and fifth values
        // change, counting up with the component position.
        components[0] = new ComponentFormat((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentFormat((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new ComponentFormat((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    private static ComponentFormat[] createRgbChannels()
    {
        ComponentFormat[] components = new ComponentFormat[3];
        components[0] = new ComponentFormat((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentFormat((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new ComponentFormat((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }

    private static ComponentFormat[] createRgbaChannels()
    {
        ComponentFormat[] components = new ComponentFormat[4];
        components[0] = new ComponentFormat((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new ComponentFormat((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new ComponentFormat((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        // The fourth entry continues the pattern with 4 and 3.
        components[3] = new ComponentFormat((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);
        return components;
    }

    // Replaces every sample by its difference to the value predicted from its left and upper neighbours.
    private ShortBufferProxy[] createPredictedRows()
    {
        // For each scan component, reads that component's row buffer at strides of stepX and stepY
        // and writes one difference per visited position into a new compact buffer. The result
        // array is indexed by component index, which for the scan lists built here runs from 0 to
        // n-1.
        ScanSpec scan = (ScanSpec) this.encodeState.getScans().get_Item(this.encodeState.scanIndex);
        int width = this.encodeState.getWidth();
        int height = this.encodeState.getHeight();
        ShortBufferProxy[] proxies = new ShortBufferProxy[scan.componentIndices.length];
        for (int scanPos = 0; scanPos < scan.componentIndices.length; scanPos++) {
            int componentIndex = scan.componentIndices[scanPos];
            CellAddressFormatter header = this.encodeState.getHeader();
            ComponentFormat component = header.getComponents()[componentIndex];
            // stepX and stepY divide the header width and height by the component's sampling
            // factors; they are the strides between visited samples.
            int stepX = header.getWidth() / (component.getHorizontalSampling() & 0xFF);
            int stepY = header.getHeight() / (component.getVerticalSampling() & 0xFF);
            // The size is computed in long, as visited columns times visited rows.
            proxies[componentIndex] = this.bufferFactory.createBuffer((long) (width / stepX) * (height / stepY));
            ShortBufferAccess out = proxies[componentIndex];
            ShortBufferAccess source = this.rowBuffers[componentIndex];
            int y = 0, yResult = 0;
            while (y < height) {
                int outRowStart = yResult * (width / stepX);
                int rowStart = y * width;
                // On the first row this start is negative, but the mode used there reads only the
                // current row.
                int prevRowStart = rowStart - stepY * width;
                for (int x = 0, xResult = 0; x < width; xResult++, x += stepX) {
                    byte mode;
                    short predicted;
                    short cur = source.getValue(rowStart + x);
                    if (x == 0 && y == 0) {
                        // The first sample has no neighbour and is stored relative to half the
                        // range. The shift is by precision minus 1, because minus binds tighter
                        // than shift, so with precision 8 a sample of 200 is stored as 200 - 128 =
                        // 72.
                        out.setValue(0, (short) (cur - (short) (1 << (header.getPrecision() & 0xFF) - 1)));
                        continue;
                    } else if (x > 0 && y == 0) {
                        // The rest of the first row is predicted from the left neighbour.
                        mode = 1;
                    } else if (x == 0 && y > 0) {
                        // The first column below the top row is predicted from the sample above.
                        mode = 2;
                    } else {
                        // Interior samples use the scan's predictor, which is 7 in every scan list
                        // built in this class.
                        mode = scan.predictor;
                    }
                    switch (mode) {
                        case 1:
                            predicted = source.getValue(rowStart + (x - stepX));
                            break;
                        case 2:
                            predicted = source.getValue(prevRowStart + x);
                            break;
                        case 3:
                            predicted = source.getValue(prevRowStart + (x - stepX));
                            break;
                        case 4:
                            predicted = (short) (source.getValue(rowStart + (x - stepX)) + source.getValue(prevRowStart + x) - source.getValue(prevRowStart + (x - stepX)));
                            break;
                        case 5:
                            // Integer division truncates toward zero, so a gradient of -3
                            // contributes -1.
                            predicted = (short) (source.getValue(rowStart + (x - stepX)) + (source.getValue(prevRowStart + x) - source.getValue(prevRowStart + (x - stepX))) / 2);
                            break;
                        case 6:
                            short left = source.getValue(rowStart + (x - stepX));
                            predicted = (short) (source.getValue(prevRowStart + x) + (left - source.getValue(prevRowStart + (x - stepX))) / 2);
                            break;
                        case 7:
                            // Mean of left and upper, truncated: left 100 and upper 121 predict
                            // 110, so a current sample of 115 is stored as 5.
                            predicted = (short) ((source.getValue(rowStart + (x - stepX)) + source.getValue(prevRowStart + x)) / 2);
                            break;
                        default:
                            // Any predictor other than 1 to 7 throws.
                            throw new NotSupportedException2("predictor");
                    }
                    // The difference is cast to short, so it wraps when it falls outside the short
                    // range.
                    out.setValue(outRowStart + xResult, (short)(cur - predicted));
                }
                // Advances by the vertical stride; yResult counts the output rows.
                y += stepY;
                yResult++;
            }
        }
        return proxies;
    }

    private void flushStreams()
    {
        // The final destination, set by the constructor from its writer argument.
        ByteWriter target = this.encodeState.getOutput().getWriter();
        int size = this.encodeState.getScans().size();
        for (int i = 0; i < size; i++) {
            com.belvovio.metadata.internal.core.engine.imaging.system.io.Stream2 stream = this.streams.get_Item(i).getBaseStream();
            // Each scan stream is rewound first because writing left it at its end; scans are
            // copied in index order.
            stream.setPosition(0L);
            PixelFlusher.flush(stream, target);
        }
    }

    private short[] gatherPixels(int col, int row, ShortBufferAccess[] rows, ArrayFactory<Short> factory, int[] position)
    {
        // Writes the MCU length into position[0] for the caller and sizes the returned buffer by
        // it.
        position[0] = this.encodeState.getMcuLength();
        short[] buffer = (short[]) factory.create(position[0]); 
        ScanSpec scan = (ScanSpec) this.encodeState.getScans().get_Item(this.encodeState.scanIndex);
        int width = this.encodeState.getWidth();
        int offset = 0;
        ComponentFormat[] components = this.encodeState.getHeader().getComponents();
        // This local holds the header width; it divides the row stride below.
        int height = this.encodeState.getHeader().getWidth();
        // Copy the block of every component of the scan.
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int componentIndex = scan.componentIndices[i];
            ComponentFormat component = components[componentIndex];
            int blockWidth = component.getBlockWidth();
            int colBase = col * blockWidth;
            int blockHeight = component.getBlockHeight();
            // The start offset is row times blockHeight rows of stride samples, plus col times
            // blockWidth, where stride = width * horizontal sampling / header width. For example,
            // with width 64, sampling 1, header width 1 and 8 by 8 blocks, row 1, col 2 starts at
            // 8*64 + 16 = 528.
            int rowBase = (row * blockHeight * (width * (component.getHorizontalSampling() & 0xFF) / height)) + colBase;
            for (int blockRow = 0; blockRow < blockHeight; blockRow++) {
                for (int blockCol = 0; blockCol < blockWidth; blockCol++) {
                    buffer[offset++] = rows[componentIndex].getValue(rowBase + blockCol);
                }
                // Each block row moves forward by one row of this component's samples.
                rowBase += width * (component.getHorizontalSampling() & 0xFF) / height;
            }
        }
        return buffer;
    }

    private void fillRows(com.belvovio.metadata.internal.core.engine.imaging.internal.channels.ChannelWriterFactory channelFactory)
    {
        ScanSpec scan = (ScanSpec) this.encodeState.getScans().get_Item(this.encodeState.scanIndex);
        for (int i = 0; i < scan.componentIndices.length; i++) {
            int componentIndex = scan.componentIndices[i];
            ComponentFormat component = this.encodeState.getHeader().getComponents()[componentIndex];
            ShortBufferAccess rowBuffer = this.rowBuffers[componentIndex];
            // The writer is chosen by the component's table id and fills the row buffer at one
            // position per call.
            com.belvovio.metadata.internal.core.engine.imaging.internal.channels.ChannelWriter writer = channelFactory.getWriter(component.getTableId() & 0xFF);
            int height = this.encodeState.getHeight();
            int width = this.encodeState.getWidth();
            int stepY = this.encodeState.getHeader().getHeight();
            int stepX = this.encodeState.getHeader().getWidth();
            // Visits positions on a grid whose strides are the header height and width.
            for (int y = 0; y < height; y += stepY) {
                for (int x = 0; x < width; x += stepX) {
                    writer.write(rowBuffer, x, y);
                }
            }
        }
    }

    private void adjustScanLayout()
    {
        ScanSpec scan = (ScanSpec) this.encodeState.getScans().get_Item(this.encodeState.scanIndex);
        // Single component: there is no interleaving, repeat and step become 1, and each MCU holds
        // one sample.
        if (scan.componentIndices.length == 1) {
            this.encodeState.getHeader().setPaddedWidth(this.encodeState.getHeader().getPaddedWidth() & 0xFFFF);
            this.encodeState.setVerticalBlocks(this.encodeState.getHeader().getComponents()[scan.componentIndices[0]].getVerticalSampling() & 0xFF);
            this.encodeState.getHeader().getComponents()[scan.componentIndices[0]].setRepeat(1);
            this.encodeState.getHeader().getComponents()[scan.componentIndices[0]].setStep(1);
            scan.setComponentIndices(new int[1]);
            scan.getComponentBuffer()[0] = scan.componentIndices[0];
            this.encodeState.setMcuLength(1);
        } else {
            int[] buffer = scan.getComponentBuffer();
            // Interleaved: the padded width and the vertical block count become FixedPoint.ceilDiv
            // of padded size by header size, and the MCU length is rebuilt from zero below.
            this.encodeState.getHeader().setPaddedWidth(FixedPoint.ceilDiv(this.encodeState.getHeader().getPaddedWidth() & 0xFFFF, this.encodeState.getHeader().getWidth()));
            this.encodeState.setVerticalBlocks(FixedPoint.ceilDiv(this.encodeState.getHeader().getPaddedHeight() & 0xFFFF, this.encodeState.getHeader().getHeight()));
            this.encodeState.setMcuLength(0);
            for (int i = 0; i < scan.componentIndices.length; i++) {
                ComponentFormat component = this.encodeState.getHeader().getComponents()[scan.componentIndices[i]];
                // Repeat takes the horizontal sampling factor and step the vertical one; blockArea
                // caches blockHeight times blockWidth.
                component.setRepeat(component.getHorizontalSampling() & 0xFF);
                component.setStep(component.getVerticalSampling() & 0xFF);
                component.setBlockArea(component.getBlockHeight() * component.getBlockWidth());
                int repeat = component.getRepeat();
                // Appends the component index to the component buffer repeat times, growing the
                // MCU length by one each time. Three components with factor 1 give [0, 1, 2] and
                // length 3.
                while (repeat-- > 0) {
                    final int position = this.encodeState.getMcuLength();
                    this.encodeState.setMcuLength(position + 1);
                    buffer[position] = scan.componentIndices[i];
                }
            }
        }
    }

    private PortionFormat[] applyFilters(ShortBufferAccess[] rows)
    {
        com.belvovio.metadata.internal.core.engine.imaging.internal.scans.ScanAccumulator accumulator = this.filters.get_Item(this.encodeState.scanIndex);
        // reset clears the accumulator before this pass; encodeImage later starts it again for the
        // write pass.
        accumulator.reset();
        boolean multiScan = this.encodeState.getCurrentScan().componentIndices.length > 1;
        if (multiScan)
        {
            int blocksX = FixedPoint.ceilDiv(encodeState.getHeader().getPaddedHeight() & 0xFFFF, encodeState.getHeader().getHeight());
            int blocksY = FixedPoint.ceilDiv(encodeState.getHeader().getPaddedWidth() & 0xFFFF, encodeState.getHeader().getWidth());
            int index = 0;
            ArrayFactory<Short> factory = Factories.createFactory(short.class, 1);
            int[] position = new int[]{0}; 
            for (int row = 0; row < blocksX; row++)
            {
                for (int col = 0; col < blocksY; col++)
                {
                    position[0] = index;
                    short[] buffer = gatherPixels(col, row, rows, factory, position);
                    index = position[0];
                        // The same block walk as in encodeImage, but each gathered block goes to
                        // addRow instead of addRows.
                        accumulator.addRow(buffer);
                }
            }
        }
        else
        {
            ShortBufferAccess rowBuffer = rows[0];
            int count = rowBuffer.getLength();
            for (int index = 0; index < count; index++) {
                // Single component: samples go to addSample in buffer order.
                accumulator.addSample(rowBuffer.getValue(index));
            }
        }
        // Returns the portions the accumulator built during this pass.
        return accumulator.getResult();
    }

    private void allocateRowBuffers()
    {
        // One buffer per header component, whichever components the scan uses.
        int length = this.encodeState.getHeader().getComponents().length;
        this.rowBuffers = new ShortBufferAccess[length];
        this.rowHandles = new ResizableBufferBase[length];
        // Each buffer holds the frame state's full width times height, one short per sample.
        int size = this.encodeState.getWidth() * this.encodeState.getHeight();
        for (int i = 0; i < length; i++) {
            ShortBufferProxy proxy = this.bufferFactory.createBuffer(size);
            this.rowBuffers[i] = proxy;
            // rowBuffers and rowHandles share each proxy: the first for sample access, the second
            // for disposal.
            this.rowHandles[i] = proxy;
        }
    }

    private void createPortionMap()
    {
        this.encodeState.setPortions(new com.belvovio.metadata.internal.core.engine.imaging.internal.maps.PortionMap<PortionFormat>());
        com.belvovio.metadata.internal.core.engine.imaging.internal.maps.PortionMap portions = this.encodeState.getPortions();
        // Keys 0 to 3 start as null placeholders; encodeImage later stores each portion under its
        // own key.
        portions.put((byte) 0, null);
        portions.put((byte) 1, null);
        portions.put((byte) 2, null);
        portions.put((byte) 3, null);
    }

    private void createStreams(int count)
    {
        for (int i = 0; i < count; i++) {
            // One in-memory stream per scan; flushStreams rewinds and copies its base stream.
            OffsetStream buffer = PixelBuffers.createStream(0L);
            this.buffers.addItem(buffer);
            ByteWriter writer = new ByteWriter(buffer.getBaseStream());
            this.streams.addItem(writer);
            ScanOutput output = new ScanOutput(writer);
            // The three lists grow together, so index i in each refers to the same scan.
            this.writers.addItem(output);
        }
    }

    public PngEncoder(Rectangle2 source, com.belvovio.metadata.internal.core.engine.imaging.imageoptions.ImageOptionsBase options, ByteWriter writer, ImageOptions bufferFactory) {
        // The frame must be set before configure, because initialize reads its width and height
        // into the header.
        source.copyTo(frame);
        this.bufferFactory = bufferFactory;
        // configure builds encodeState, and allocateRowBuffers reads its header and sizes, so
        // these two calls cannot be swapped.
        this.configure(options);
        this.allocateRowBuffers();
        ScanOutput scan = new ScanOutput(writer);
        // The output wraps the caller's writer and is the target that flushStreams copies every
        // scan into.
        this.encodeState.setOutput(scan);
    }
}
