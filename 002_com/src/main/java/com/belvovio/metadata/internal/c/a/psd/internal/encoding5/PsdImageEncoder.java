/*
 * Encodes an image's channel samples as a lossless, predictively coded, Huffman-coded scan. The
 * constructor picks a frame header and a single scan from the colour type, builds the shared
 * EncoderState, creates one stream, writer and Huffman encoder per scan, and allocates one
 * full-size sample buffer per component. The caller fills getChannelBuffers() and then calls
 * encode(). encode() turns the samples into prediction residuals, counts symbol frequencies,
 * builds and registers the tables, and writes the tables, the scan header and the coded data into
 * the scan's own stream. It then copies that stream to the context's output writer.
 * releaseManagedResources disposes the per-scan streams and the channel buffers.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding5;

import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.PsdImageOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.strategies.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.strategies.ArrayStrategy;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferRegion;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ChannelBuffer;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ChannelSource;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman2.HuffmanEncoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ColorComponent;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.EncoderState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ModuleMapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.RawDataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg.ScalingAwareElement;
import com.belvovio.metadata.internal.c.a.psd.internal.tiletableoptions.TileOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numerics.BitShift;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sampling.RegionSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sampling.RegionWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StreamUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream;

public class PsdImageEncoder extends DisposableBase {
    /**
     * The constructor's rectangle is attached to this one; setupEncoding takes its width and
     * height, masked to 16 bits, as the frame size.
     */
    private final Rectangle canvas = new Rectangle();
    /**
     * Supplies the short-sample buffers for both the input channels and the residuals.
     */
    private final MemoryScope bufferFactory;
    private EncoderState encodeContext;
    /**
     * The four per-scan lists stay index-aligned: createScanStreams adds entry k to the three
     * stream lists, and setupEncoding builds encoder k over writer k, so scan index k selects
     * matching entries in all of them.
     */
    private GenericList<HuffmanEncoder> filterStates = new GenericList<>();
    private GenericList<ModuleMapper> bufferWriters = new GenericList<>();
    private GenericList<RandomAccessStream> rawStreams = new GenericList<>();
    private GenericList<RawDataWriter> streamWriters = new GenericList<>();
    /**
     * Both arrays hold the same buffer objects per component; the BufferRegion view is kept so
     * releaseManagedResources can dispose each one.
     */
    private ChannelBuffer[] channelBuffers;
    private BufferRegion[] channelBufferRefs;

    /**
     * The order matters: allocateBuffers reads the component count and image size from
     * encodeContext, which initFromColorType creates through setupEncoding, and setWriter needs
     * that context to exist.
     */
    public PsdImageEncoder(Rectangle rect, PsdImageOptions options, ModuleMapper writer, MemoryScope factory) {
        rect.attachTo(this.canvas);
        this.bufferFactory = factory;

        this.initFromColorType(options);
        this.allocateBuffers();
        this.getEncodeContext().setWriter(new RawDataWriter(writer));
    }

    public EncoderState getEncodeContext() {
        return this.encodeContext;
    }

    /**
     * Returns the live array, not a copy. The caller fills each buffer row-major before encode(),
     * since computeResiduals reads sample (x, y) at y * width + x.
     */
    public ChannelBuffer[] getChannelBuffers() {
        return this.channelBuffers;
    }

    public final Rectangle getCanvas() {
        return canvas;
    }

    /**
     * Only scan 0 is encoded; setupEncoding rejects more than one scan, so resetting scanIndex to
     * 0 covers every case.
     */
    public void encode() {
        this.encodeContext.scanIndex = 0;
        ScalingAwareElement scan = (ScalingAwareElement)this.encodeContext.getScans().get_Item(this.encodeContext.scanIndex);

        // A scan with several components is interleaved, so each channel is first passed through
        // its region sink at every MCU origin.
        boolean interleaved = scan.componentIndices.length > 1;
        if (interleaved) {
            this.writeChannelRows(new RegionWriter(this.encodeContext));
        }

        // The residual sources are disposed in the finally block even if table building or coding
        // throws.
        ChannelSource[] channels = this.computeResiduals();

        try {
            ChannelBuffer[] buffers = new ChannelBuffer[channels.length];
            for (int k = 0; k < buffers.length; k++) {
                buffers[k] = channels[k].getBuffer();
            }

            // This must run before filterChannels, because collectTileSamples reads the MCU block
            // count it sets.
            this.adjustScanLayout();

            //  Huffman frekvencia gyűjtés
            HuffmanTable[] tables = this.filterChannels(buffers);
            // Built tables replace the null placeholders that registerCodecs put under the same
            // byte ids.
            for (HuffmanTable table : tables) {
                this.encodeContext.getBufferMap().put(table.getId(), table);
            }

            RawDataWriter writer = this.streamWriters.get_Item(this.encodeContext.scanIndex);
            // Mode 0 writes both the tables and the scan data, mode 2 writes only the tables, and
            // mode 1 writes only the scan header and data; any other mode writes nothing to the
            // scan stream.
            if (this.encodeContext.getScanOptions().getMode() == 0 || this.encodeContext.getScanOptions().getMode() == 2) {
                // Huffman fám írása
                for (HuffmanTable table : tables) {
                    // Each table is written on its own as a one-element array.
                    HuffmanTable.writeTables(writer.getWriter(), new HuffmanTable[]{table});
                }
            }
            if (this.encodeContext.getScanOptions().getMode() == 0 || this.encodeContext.getScanOptions().getMode() == 1) {
                HuffmanEncoder encoder = this.filterStates.get_Item(this.encodeContext.scanIndex);
                // Code assignment comes after the tables were built from the counts gathered in
                // filterChannels.
                encoder.assignCodeTables();
                ScalingAwareElement.writeScanHeader(this.bufferWriters.get_Item(this.encodeContext.scanIndex), this.encodeContext.getFrameHeader(), scan);

                if (interleaved) {
                    // The MCU grid is the frame size divided by the largest sampling factor,
                    // rounded up. For example, a height of 101 with maximum vertical sampling 2
                    // gives 51 rows, and the same height with sampling 1 gives 101 rows.
                    int rows = BitShift.ceilDivide(this.encodeContext.getFrameHeader().getHeight() & 0xFFFF, this.encodeContext.getFrameHeader().getMaxVerticalSampling()); // MCU rows
                    int cols = BitShift.ceilDivide(this.encodeContext.getFrameHeader().getWidth() & 0xFFFF, this.encodeContext.getFrameHeader().getMaxHorizontalSampling()); // MCU columns

                    int sampleIndex = 0;
                    ArrayAllocator<Short> sampleStream = ArrayStrategy.create(short.class, 1);

                    for (int ty = 0; ty < rows; ty++) {
                        for (int tx = 0; tx < cols; tx++) {
                            // The one-element array acts as an out-parameter: collectTileSamples
                            // stores the MCU block count in it, and that count is handed to
                            // encodeBlock.
                            int[] idx = new int[]{sampleIndex};
                            short[] samples = this.collectTileSamples(tx, ty, buffers, sampleStream, idx);
                            sampleIndex = idx[0];
                            encoder.encodeBlock(samples, sampleIndex);
                        }
                    }
                }
                else {
                    // A single-component scan codes every residual of its one buffer in storage
                    // order.
                    int count = buffers[0].getLength();
                    for (int k = 0; k < count; k++) {
                        encoder.encodeDc(buffers[0].getSample(k));
                    }
                }

                // Flush after the last sample so pending bits reach the scan stream before
                // flushStreams copies it.
                encoder.flush();
            }
        }
        finally {
            ChannelSource[] channelsCopy = channels;

            for (ChannelSource channel : channelsCopy) {
                channel.dispose();
            }
        }

        // This runs only when coding completes; if anything above throws, nothing is copied to the
        // output.
        this.flushStreams();
    }

    /**
     * Colour type 4 with a colour profile is treated as type 1, and every other value is used as
     * it is. For example, type 4 with a profile gets the RGB or tile component layout, while type
     * 4 without one gets the Lab layout. Types 2 and 3 share the four-component layout, and any
     * other value throws ArgumentException.
     */
    public void initFromColorType(PsdImageOptions options) {
        FrameHeader header = null;
        GenericList<ScalingAwareElement> scans = null;
        TileOptions tileOptions = TypeUtils.tryCast(options, TileOptions.class);

        int mode = (options.getColorType() == 4) && (options.getColorProfile() != null) ? 1 : options.getColorType();
        switch (mode) {
            case 0:
                header = new FrameHeader((byte)-61, monoLayout());
                scans = monoChannelTable();
                break;
            case 1:
                // When tile options carry their own component array, it is used instead of the
                // fixed three-component layout.
                if (tileOptions != null && tileOptions.getTiles() != null) {
                    header = new FrameHeader((byte)-61, tileOptions.getTiles());
                }
                else {
                    header = new FrameHeader((byte)-61, rgbLayout());
                }
                scans = rgbChannelTable();
                break;
            case 4:
                header = new FrameHeader((byte)-61, labLayout());
                scans = labChannelTable();
                break;
            case 2:
            case 3:
                header = new FrameHeader((byte)-61, cmykLayout());
                scans = cmykChannelTable();
                break;
            default:
                throw new ArgumentException("ColorType");
        }

        this.setupEncoding(options, header, scans);
    }

    public void setupEncoding(PsdImageOptions options, FrameHeader header, GenericList<ScalingAwareElement> scans) {
        this.encodeContext = new EncoderState();
        // The options object is reused when it already is a TileOptions; otherwise it is wrapped
        // in a new one.
        this.encodeContext.setTileOptions(TypeUtils.tryCast(options, TileOptions.class) != null ? TypeUtils.tryCast(options, TileOptions.class) : new TileOptions(options));
        this.encodeContext.setFrameHeader(header);
        this.encodeContext.setScans(scans);

        int size = this.encodeContext.getScans().size();
        if (size > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        }

        // The streams must exist before the loop below, because each HuffmanEncoder is bound to
        // the writer of its scan.
        this.registerCodecs();
        this.createScanStreams(size);

        for (int k = 0; k < size; k++) {
            RawDataWriter writer = this.streamWriters.get_Item(k);
            this.filterStates.addItem(new HuffmanEncoder(this.encodeContext, writer));
        }

        FrameHeader frame = this.encodeContext.getFrameHeader();
        frame.setPrecision(this.encodeContext.getScanOptions().getBitsPerChannel());
        frame.setWidth(this.canvas.getWidth() & 0xFFFF);
        frame.setHeight(this.canvas.getHeight() & 0xFFFF);
        // The maximum sampling factors are only ever raised to the largest per-component value;
        // computeResiduals, writeChannelRows and the MCU grid all divide by them.
        for (ColorComponent component : frame.getComponents()) {
            if (frame.getMaxHorizontalSampling() < (component.getHorizontalSampling() & 0xFF)) {
                frame.setMaxHorizontalSampling(component.getHorizontalSampling() & 0xFF);
            }
            if (frame.getMaxVerticalSampling() < (component.getVerticalSampling() & 0xFF)) {
                frame.setMaxVerticalSampling(component.getVerticalSampling() & 0xFF);
            }
        }

        // With several components, the tile size is the frame size divided by the maximum sampling
        // factor through roundDivide; a single component uses the full frame size.
        if (frame.getComponents().length > 1) {
            this.encodeContext.setTileWidth(BitShift.roundDivide(frame.getWidth() & 0xFFFF, frame.getMaxHorizontalSampling()));
            this.encodeContext.setTileHeight(BitShift.roundDivide(frame.getHeight() & 0xFFFF, frame.getMaxVerticalSampling()));
        }
        else {
            this.encodeContext.setTileWidth(frame.getWidth() & 0xFFFF);
            this.encodeContext.setTileHeight(frame.getHeight() & 0xFFFF);
        }
    }

    /**
     * Reads the scan count from encodeContext, so it needs the context that setupEncoding created.
     * Writers and streams that are null or already disposed are skipped.
     */
    @Override
    protected void releaseManagedResources() {
        int size = this.encodeContext.getScans().size();

        for (int i = 0; i < size; i++) {
            ModuleMapper writer = this.bufferWriters.get_Item(i);
            if (writer != null && !writer.isDisposed()) {
                writer.dispose();
            }
            RandomAccessStream stream = this.rawStreams.get_Item(i);
            if (stream != null && !stream.isDisposed()) {
                stream.dispose();
            }
        }

        int length = this.channelBuffers.length;

        for (int i = 0; i < length; i++) {
            // Each buffer is disposed once, through its BufferRegion reference; the ChannelBuffer
            // slot holding the same object is only cleared.
            this.channelBuffers[i] = null;
            this.channelBufferRefs[i].dispose();
            this.channelBufferRefs[i] = null;
        }

        this.streamWriters.clear();
        this.bufferWriters.clear();
        this.rawStreams.clear();
        this.filterStates.clear();

        this.streamWriters = null;
        this.rawStreams = null;
        this.bufferWriters = null;
        this.channelBuffers = null;
        this.channelBufferRefs = null;
        this.encodeContext = null;
        this.filterStates = null;

        super.releaseManagedResources();
    }

    /**
     * Each scan table builds one scan with predictor 7 and point transform 0; the tables differ
     * only in which component indices the scan covers.
     */
    private static GenericList<ScalingAwareElement> monoChannelTable() {
        ScalingAwareElement scan = new ScalingAwareElement();
        scan.componentIndices = new int[] {0};
        scan.predictor = 7;
        scan.pointTransform = 0;
        GenericList<ScalingAwareElement> list = new GenericList<>();

        list.addItem(scan);
        return list;
    }

    private static GenericList<ScalingAwareElement> rgbChannelTable() {
        ScalingAwareElement scan = new ScalingAwareElement();
        scan.componentIndices = new int[] {0, 1, 2};
        scan.predictor = 7;
        scan.pointTransform = 0;
        GenericList<ScalingAwareElement> list = new GenericList<>();

        list.addItem(scan);
        return list;
    }

    private static GenericList<ScalingAwareElement> labChannelTable() {
        ScalingAwareElement scan = new ScalingAwareElement();
        scan.componentIndices = new int[] {0, 1, 2};
        scan.predictor = 7;
        scan.pointTransform = 0;
        GenericList<ScalingAwareElement> list = new GenericList<>();

        list.addItem(scan);
        return list;
    }

    private static GenericList<ScalingAwareElement> cmykChannelTable() {
        ScalingAwareElement scan = new ScalingAwareElement();
        scan.componentIndices = new int[] {0, 1, 2, 3};
        scan.predictor = 7;
        scan.pointTransform = 0;
        GenericList<ScalingAwareElement> list = new GenericList<>();

        list.addItem(scan);
        return list;
    }

    /**
     * The component layouts have 1, 3, 3 and 4 entries, matching the component indices of the scan
     * table paired with each in initFromColorType.
     */
    private static ColorComponent[] monoLayout() {
        ColorComponent[] components = new ColorComponent[]{new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0)};
        return components;
    }

    private static ColorComponent[] rgbLayout() {
        ColorComponent[] components = new ColorComponent[]{new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0), new ColorComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0), new ColorComponent((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0)};
        return components;
    }

    private static ColorComponent[] labLayout() {
        ColorComponent[] components = new ColorComponent[]{new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0), new ColorComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0), new ColorComponent((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0)};
        return components;
    }

    private static ColorComponent[] cmykLayout() {
        ColorComponent[] components = new ColorComponent[]{new ColorComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0), new ColorComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0), new ColorComponent((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0), new ColorComponent((byte)4, (byte)1, (byte)1, (byte)0, (byte)3, (byte)0)};
        return components;
    }

    /**
     * Residuals go into a fresh buffer per component, with (width / hStep) * (height / vStep)
     * entries, where each step is the maximum sampling factor divided by the component's own
     * factor. The top-left sample is offset by 2^(precision - 1): with precision 8 a sample of 200
     * gives 72. The rest of the first row predicts from the left, the rest of the first column
     * predicts from above, and every other sample uses the scan's predictor.
     */
    private ChannelSource[] computeResiduals() { // Lossless residual computation using the scan's predictor
        ScalingAwareElement scan = (ScalingAwareElement)this.encodeContext.getScans().get_Item(this.encodeContext.scanIndex);
        int width = this.encodeContext.getImageWidth();
        int height = this.encodeContext.getImageHeight();
        ChannelSource[] sources = new ChannelSource[scan.componentIndices.length];

        for (int row = 0; row < scan.componentIndices.length; row++) {
            int comp = scan.componentIndices[row];
            FrameHeader header = this.encodeContext.getFrameHeader();
            int hStep = header.getMaxHorizontalSampling() / (header.getComponents()[comp].getHorizontalSampling() & 0xFF);
            int vStep = header.getMaxVerticalSampling() / (header.getComponents()[comp].getVerticalSampling() & 0xFF);

            // The entry count is computed in long so the product of the two dimensions does not
            // overflow int.
            sources[comp] = this.bufferFactory.createShortStream((long)(width / hStep) * (long)(height / vStep));
            ChannelBuffer target = sources[comp];
            ChannelBuffer source = this.channelBuffers[comp];

            int y = 0;

            int outRow;
            byte mode;
            short predicted;
            for(outRow = 0; y < height; y += vStep) {
                int outRowOffset = outRow * (width / hStep);
                int inRowOffset = y * width;
                // On the first row this offset is negative, but it is only read when y > 0: at y
                // == 0 the code takes either the init branch or left prediction.
                int aboveRowOffset = inRowOffset - vStep * width;

                int x = 0;
                int outCol = 0;

                while(x < width) {
                    short sample = source.getSample(inRowOffset + x);
                    if (x == 0 && y == 0) {
                        // init
                        target.setSample(0, (short)(sample - (short)(1 << (header.getPrecision() & 255) - 1)));
                    }
                    else {
                        if (x > 0 && y == 0) {
                            // left
                            mode = 1;
                        } else if (x == 0 && y > 0) {
                            // up
                            mode = 2;
                        } else {
                            // other
                            mode = scan.predictor;
                        }

                        // Worked example for predictor 7: left 100 and up 104 predict 102, so a
                        // sample of 105 stores 3. Integer division truncates toward zero, and
                        // predictors outside 1 to 7 throw.
                        switch (mode) {
                            case 1:
                                // sample(x-1, y)
                                predicted = source.getSample(inRowOffset + (x - hStep));
                                break;
                            case 2:
                                // sample(x, y-1)
                                predicted = source.getSample(aboveRowOffset + x);
                                break;
                            case 3:
                                // sample(x-1, y-1)
                                predicted = source.getSample(aboveRowOffset + (x - hStep));
                                break;
                            case 4:
                                // left + up - upleft
                                predicted = (short)(source.getSample(inRowOffset + (x - hStep)) + source.getSample(aboveRowOffset + x) - source.getSample(aboveRowOffset + (x - hStep)));
                                break;
                            case 5:
                                // left + ((up - upleft)/2)
                                predicted = (short)(source.getSample(inRowOffset + (x - hStep)) + (source.getSample(aboveRowOffset + x) - source.getSample(aboveRowOffset + (x - hStep))) / 2);
                                break;
                            case 6:
                                short left = source.getSample(inRowOffset + (x - hStep));
                                predicted = (short)(source.getSample(aboveRowOffset + x) + (left - source.getSample(aboveRowOffset + (x - hStep))) / 2);
                                break;
                            case 7:
                                // (left + up)/2
                                predicted = (short)((source.getSample(inRowOffset + (x - hStep)) + source.getSample(aboveRowOffset + x)) / 2);
                                break;
                            default:
                                throw new NotSupportedException("predictor");
                        }

                        // The residual is narrowed to short, so a difference outside the short
                        // range wraps around.
                        target.setSample(outRowOffset + outCol, (short)(sample - predicted));
                    }
                    // Stepping by hStep reads every hStep-th column, which matches the subsampled
                    // output width of width / hStep.
                    x += hStep;
                    ++outCol;
                }

                ++outRow;
            }
        }

        return sources;
    }

    /**
     * Rewinds each scan's private stream and appends it to the output writer, in scan order.
     */
    private void flushStreams() {
        ModuleMapper writer = this.encodeContext.getOutput().getWriter();
        int size = this.encodeContext.getScans().size();

        for (int i = 0; i < size; i++) {
            Stream stream = this.bufferWriters.get_Item(i).getStream();
            stream.setPosition(0L);
            StreamUtils.copyStreamTo(stream, writer);
        }
    }

    /**
     * For MCU (tx, ty), each scan component contributes blockH rows of blockW samples. The row
     * stride is the image width scaled by the component's horizontal factor over the maximum.
     * Example: width 64 with both factors 1 gives a stride of 64; with tx 3, ty 2 and 1x1 blocks,
     * reading starts at 2 * 64 + 3 = 131.
     */
    private short[] collectTileSamples(int tx, int ty, ChannelBuffer[] buffers, ArrayAllocator<Short> allocator, int[] idx) {
        // The MCU block count set by adjustScanLayout is returned through idx and also sizes the
        // sample array.
        idx[0] = this.encodeContext.getMcuBlockCount();
        short[] samples = (short[])allocator.create(idx[0]);

        ScalingAwareElement scan = (ScalingAwareElement)this.encodeContext.getScans().get_Item(this.encodeContext.scanIndex);
        int width = this.encodeContext.getImageWidth();
        int sampleOut = 0;
        ColorComponent[] components = this.encodeContext.getFrameHeader().getComponents();
        int maxH = this.encodeContext.getFrameHeader().getMaxHorizontalSampling();

        for(int i = 0; i < scan.componentIndices.length; ++i) {
            int comp = scan.componentIndices[i];
            ColorComponent component = components[comp];
            int blockW = component.getColumns();
            int x0 = tx * blockW;

            int blockH = component.getRows();
            int pos = ty * blockH * (width * (component.getHorizontalSampling() & 0xFF) / maxH) + x0;

            for(int by = 0; by < blockH; ++by) {
                for(int bx = 0; bx < blockW; ++bx) {
                    samples[sampleOut++] = buffers[comp].getSample(pos + bx);
                }
                // It steps by this component's row stride, so each block row is read from the next
                // row of its buffer.
                pos += width * (component.getHorizontalSampling() & 0xFF) / maxH;
            }
        }

        return samples;
    }

    /**
     * Every scan component hands its channel buffer to the region sink chosen by the component's
     * sink index, once per MCU origin. The grid steps by the maximum sampling factors: a width of
     * 6 with step 2 visits x = 0, 2 and 4.
     */
    private void writeChannelRows(RegionWriter writer) {
        ScalingAwareElement scan = (ScalingAwareElement)this.encodeContext.getScans().get_Item(this.encodeContext.scanIndex);

        for(int i = 0; i < scan.componentIndices.length; ++i) {
            int comp = scan.componentIndices[i];
            ColorComponent component = this.encodeContext.getFrameHeader().getComponents()[comp];
            ChannelBuffer channel = this.channelBuffers[comp];
            RegionSink sink = writer.getRegionSink(component.getSinkIndex() & 0xFF);
            int height = this.encodeContext.getImageHeight();
            int width = this.encodeContext.getImageWidth();
            int stepY = this.encodeContext.getFrameHeader().getMaxVerticalSampling();
            int stepX = this.encodeContext.getFrameHeader().getMaxHorizontalSampling();

            for(int y = 0; y < height; y += stepY) {
                for(int x = 0; x < width; x += stepX) {
                    sink.writeRegion(channel, x, y);
                }
            }
        }
    }

    /**
     * A single-component scan uses one block per MCU, with MCU columns equal to the frame width
     * and an order holding only that component. An interleaved scan sizes the MCU grid by
     * rounded-up division by the maximum sampling factors. Each component's tile size is set from
     * its sampling factors, and the order lists the component index once per block. The scan's
     * existing order array must have room for every block.
     */
    private void adjustScanLayout() {
        ScalingAwareElement scan = (ScalingAwareElement)this.encodeContext.getScans().get_Item(this.encodeContext.scanIndex);
        if (scan.componentIndices.length == 1) {
            this.encodeContext.getFrameHeader().setMcuColumns(this.encodeContext.getFrameHeader().getWidth() & 0xFFFF);
            this.encodeContext.setTileRows(this.encodeContext.getFrameHeader().getComponents()[scan.componentIndices[0]].getVerticalSampling() & 0xFF);
            this.encodeContext.getFrameHeader().getComponents()[scan.componentIndices[0]].setTileRows(1);
            this.encodeContext.getFrameHeader().getComponents()[scan.componentIndices[0]].setTileColumns(1);
            scan.setOrder(new int[1]);
            scan.getOrder()[0] = scan.componentIndices[0];
            this.encodeContext.setMcuBlockCount(1);
        } else {
            int[] order = scan.getOrder();
            this.encodeContext.getFrameHeader().setMcuColumns(BitShift.ceilDivide(this.encodeContext.getFrameHeader().getWidth() & 0xFFFF, this.encodeContext.getFrameHeader().getMaxHorizontalSampling()));
            this.encodeContext.setTileRows(BitShift.ceilDivide(this.encodeContext.getFrameHeader().getHeight() & 0xFFFF, this.encodeContext.getFrameHeader().getMaxVerticalSampling()));
            this.encodeContext.setMcuBlockCount(0);

            for(int i = 0; i < scan.componentIndices.length; ++i) {
                ColorComponent component = this.encodeContext.getFrameHeader().getComponents()[scan.componentIndices[i]];
                component.setTileRows(component.getVerticalSampling() & 0xFF);
                component.setTileColumns(component.getHorizontalSampling() & 0xFF);
                component.setTotal(component.getRows() * component.getColumns());

                // Append this component's blocks to the MCU block order
                int remaining = component.getTileCount();
                // The post-decrement runs the loop exactly getTileCount() times: a count of 2 runs
                // it with 2 and then 1, and a count of 0 appends nothing.
                while (remaining-- > 0) {
                    int index = this.encodeContext.getMcuBlockCount();
                    this.encodeContext.setMcuBlockCount(index + 1);
                    order[index] = scan.componentIndices[i];
                }
            }

        }
    }

    /**
     * Walks the residuals in the same MCU order as the coding loop in encode(), so the counted
     * symbols are exactly the ones later coded. The tables are built from these counts.
     */
    private HuffmanTable[] filterChannels(ChannelBuffer[] buffers) {
        HuffmanEncoder encoder = this.filterStates.get_Item(this.encodeContext.scanIndex);
        encoder.initFrequencyTables();
        boolean interleaved = this.encodeContext.getCurrentScan().componentIndices.length > 1;
        if (interleaved) {
            int rows = BitShift.ceilDivide(this.encodeContext.getFrameHeader().getHeight() & 0xFFFF, this.encodeContext.getFrameHeader().getMaxVerticalSampling());
            int cols = BitShift.ceilDivide(this.encodeContext.getFrameHeader().getWidth() & 0xFFFF, this.encodeContext.getFrameHeader().getMaxHorizontalSampling());
            int sampleIndex = 0;
            ArrayAllocator<Short> allocator = ArrayStrategy.create(short.class, 1);

            for(int ty = 0; ty < rows; ++ty) {
                for(int tx = 0; tx < cols; ++tx) {
                    int[] idx = new int[] {sampleIndex};
                    short[] samples = this.collectTileSamples(tx, ty, buffers, allocator, idx);
                    sampleIndex = idx[0];
                    encoder.countFrequencies(samples);
                }
            }
        } else {
            ChannelBuffer buffer = buffers[0];
            int count = buffer.getLength();

            for(int i = 0; i < count; ++i) {
                encoder.countDcFrequency(buffer.getSample(i));
            }
        }

        return encoder.buildHuffmanTables();
    }

    /**
     * Starts a fresh map with byte ids 0 to 3 bound to null; encode() overwrites these entries
     * with the tables it builds, matched by their ids.
     */
    private void registerCodecs() {
        this.encodeContext.setBufferMap(new ByteKeyDictionary<>());
        ByteKeyDictionary map = this.encodeContext.getBufferMap();

        map.put((byte)0, null);
        map.put((byte)1, null);
        map.put((byte)2, null);
        map.put((byte)3, null);
    }

    /**
     * Each scan gets a stream created with argument 0, a ModuleMapper over it and a RawDataWriter
     * over that mapper; all three are added at the same index.
     */
    private void createScanStreams(int count) {
        for (int k = 0; k < count; k++) {
            RandomAccessStream stream = StreamFactory.createStream(0L);
            this.rawStreams.addItem(stream);
            ModuleMapper writer = new ModuleMapper(stream.getStream());
            this.bufferWriters.addItem(writer);
            RawDataWriter rawWriter = new RawDataWriter(writer);
            this.streamWriters.addItem(rawWriter);
        }
    }

    /**
     * One buffer per frame component, each holding image width times image height samples; for
     * example, 100 by 50 gives 5000 samples. Each buffer is stored in both arrays.
     */
    private void allocateBuffers() {
        int length = this.encodeContext.getFrameHeader().getComponents().length;
        this.channelBuffers = new ChannelBuffer[length];
        this.channelBufferRefs = new BufferRegion[length];

        int size = this.encodeContext.getImageWidth() * this.encodeContext.getImageHeight();

        for (int k = 0; k < length; k++) {
            ChannelSource source = this.bufferFactory.createShortStream(size);
            this.channelBuffers[k] = source;
            this.channelBufferRefs[k] = source;
        }
    }
}
