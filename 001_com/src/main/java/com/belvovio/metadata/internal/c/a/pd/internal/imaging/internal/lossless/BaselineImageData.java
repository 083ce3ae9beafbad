/*
 * Decodes the entropy-coded scans of a JPEG stream into per-component sample strips, limited to a
 * requested band of block rows. processScan walks the markers in order. Table segments fill the
 * shared DecoderContext, and a frame marker runs startFrame, which picks the entropy decoder and
 * sizes the components. A scan header runs decodeCoefficients to map block slots to components,
 * and consumeScanData then picks one of four decode loops. Progressive loops keep each block's
 * coefficients between scans, in blockData for the band and in blockDataTail for other rows,
 * shared through two hash caches, and render a row once all its blocks have arrived; rendered rows
 * are reported to registered ScanListener instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ShortArrayHasher;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.RestartIntervalSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.BlockArrayAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.KeyedRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct.BlockRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entropy.ProgressiveScanDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.ResamplerMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;

/**
 * Inherits context, getDecoderContext and initializeFrame from ScanDecoderBase. The fields below
 * persist across processScan calls, and initialized is never cleared, so geometry derived for the
 * first frame is kept for the life of the instance.
 */
public class BaselineImageData extends ScanDecoderBase {

    /**
     * Static pools shared by every instance. Each render call works on its own duplicate(); 8-bit
     * output uses the byte pool's values and 12-bit output uses the short pool's codes.
     */
    private final static CodeTable byteBufferPool = BufferPools.byteBuffers();
    private final static CodeTable shortBufferPool = BufferPools.shortBuffers();
    /**
     * Hash-keyed store of blocks that BlockUtils.tryCompact managed to compact, while
     * fallbackBlockCache holds full copies of blocks it could not compact. Both are emptied at the
     * start of decodeRegion.
     */
    private final KeyedRegistry<short[]> blockCache = new KeyedRegistry<short[]>();
    private final KeyedRegistry<short[]> fallbackBlockCache = new KeyedRegistry<short[]>();
    /**
     * True from reading a scan header until its entropy data is consumed. While it is set and
     * refresh is false, processScan returns without reading further markers.
     */
    private boolean scanInProgress = false;
    /**
     * Output sample strips, one per frame component index. They must be supplied through
     * setComponentData before scan data is consumed, because every render writes into
     * componentData[index].
     */
    private byte[][] componentData;
    /**
     * Coefficients kept between progressive scans, indexed [component][band-local block row][block
     * column]; rows outside the band live in blockDataTail. The matching flag arrays record, per
     * block, whether the stored array is the compacted form from resolveBlock.
     */
    private short[][][][] blockData;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][] blockFlags;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.ScanDecoder scanDecoder;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct.BlockRenderer blockRenderer;
    /**
     * Row stride handed to the renderer, computed in startFrame by IntMath.alignUp of the image
     * height with 8 × the header Flags value.
     */
    private int rowStride;
    private long length;
    private short[][][][] blockDataTail;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][] blockFlagsTail;
    private final ObjectList<ScanListener> listeners = new ObjectList<ScanListener>();
    /**
     * Set once startFrame has validated the components and derived their sizes. Later frame
     * markers then skip re-reading the frame header and re-deriving sizes.
     */
    private boolean initialized = false;
    private int restartInterval;

    public byte[][] getComponentData() {
        return componentData;
    }

    public void setComponentData(byte[][] value) {
        this.componentData = value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.ScanDecoder getEntropyDecoder() {
        return this.scanDecoder;
    }

    /**
     * Replaces the decoder that startFrame creates; the next frame marker overwrites it again.
     */
    public void setEntropyDecoder(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.ScanDecoder value) {
        this.scanDecoder = value;
    }

    public long getExpectedLength() {
        return length;
    }

    public void setExpectedLength(long value) {
        length = value;
    }

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    public static CodeTable getByteBufferPool() {
        return byteBufferPool;
    }

    /**
     * Collects Huffman tables from a standalone table buffer. Segments led by -60 are parsed with
     * HuffmanTable.readHuffmanTables, -40 is passed over, -39 ends the walk, and any other lead
     * value is treated as a segment whose length follows. The result is an empty array when no
     * table segment is found.
     */
    public static HuffmanTable[] readHuffmanTables(JpegOutputStream buffer) {
        JpegInputStream stream = new JpegInputStream(buffer);
        final ObjectList<HuffmanTable> result = new ObjectList<HuffmanTable>();
        while (stream.hasData()) {
            int[] array = {0};
            stream.readByte(array);
            byte lead = (byte) array[0];

            if (lead == -60) {
                HuffmanTable[] tables = HuffmanTable.readHuffmanTables(stream);
                result.addRange(SystemArray.<HuffmanTable>asList(tables));
            } else if (lead == -40) {
                //Start of image
                continue;
            } else if (lead == -39) {
                //End of image
                break;
            } else {
                // The length value counts its own two bytes, so 2 is subtracted before skipping: a
                // length of 67 skips 65 bytes.
                int[] array2 = {0};
                stream.readByte(array2);
                int length = array2[0] - 2;
                stream.skip(length);
            }
        }

        return result.toArray(new HuffmanTable[]{});
    }

    /**
     * Same walk as readHuffmanTables, except that segments led by -37 are parsed with
     * QuantizationTable.readTables and every other lead value, apart from -40 and -39, is skipped
     * by its length.
     */
    public static QuantizationTable[] readQuantTables(JpegOutputStream buffer) {
        JpegInputStream stream = new JpegInputStream(buffer);
        final ObjectList<QuantizationTable> result = new ObjectList<QuantizationTable>();

        while (stream.hasData()) {
            int[] array = {0};
            stream.readByte(array);
            byte lead = (byte) array[0];
            if (lead == -37) {
                QuantizationTable[] tables = QuantizationTable.readTables(stream);
                result.addRange(SystemArray.<QuantizationTable>asList(tables));
            } else if (lead == -40) {
                //Start of image
                continue;
            } else if (lead == -39) {
                //End of image
                break;
            } else {
                int[] array2 = {0};
                stream.readByte(array2);
                int length = array2[0] - 2;
                stream.skip(length);
            }
        }

        return result.toArray(new QuantizationTable[]{});
    }

    /**
     * Registration is idempotent, so a listener added twice is still notified once per event. Add
     * and remove lock the same list that the notify methods lock.
     */
    public void addListener(ScanListener listener) {
        synchronized (listeners) {
            if (!listeners.containsItem(listener)) {
                listeners.addItem(listener);
            }
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(ScanListener listener) {
        synchronized (listeners) {
            if (listeners.containsItem(listener)) {
                listeners.removeItem(listener);
            }
        }
    }

    /**
     * Parses markers until the end-of-image marker, or until a scan header has been read while
     * refresh is false. Markers come from context.getStream(); the stream argument only decides,
     * by its exact class, whether a pending scan is dropped. With refresh true, each scan header
     * is followed at once by consumeScanData for currentLine to endLine, so one call decodes every
     * scan in order.
     */
    public void processScan(JpegInputStream stream, Rectangle2 targetRectangle, int currentLine, int endLine, int lastLine, boolean refresh) {
        // The class comparison is exact, so a subclass of JpegInputStream leaves scanInProgress as
        // it was.
        if (stream.getClass() == JpegInputStream.class) {
            scanInProgress = false;
        }
        // Tables from the override info are loaded before any marker is read, keyed the same way
        // as tables found in the stream. They are therefore present even if the stream carries no
        // table segments, and a later segment with the same key replaces the entry.
        final JpegOverrideInfo pixelFormat = context.getPixelFormat();
        if (pixelFormat != null) {
            HuffmanTable[] huffmanTables = pixelFormat.getHuffmanTables();
            if (huffmanTables != null) {
                Dictionary2 tables = context.getSequences();
                for (HuffmanTable ht : huffmanTables) {
                    tables.set(ht.getTableInfoUnsigned(), ht);
                }
            }
            QuantizationTable[] quantizationTables = pixelFormat.getQuantTables();
            if (quantizationTables != null) {
                Dictionary2 tables = context.getHuffmanTables();
                for (QuantizationTable qt : quantizationTables) {
                    // Quantization tables are stored as copies, keyed by their info byte masked to
                    // 0..255, in the dictionary returned by getHuffmanTables, which is where case
                    // -37 below also puts them.
                    tables.set(qt.getInfo() & 0xff, qt.copy());
                }
            }
        }
        boolean exit = false;
        while (!exit) {
                // For a pending scan with refresh set, every component's scan offset restarts at 0
                // so that the write methods place the first rendered block row at the top of each
                // strip. The scan data is then consumed and parsing resumes at the next marker.
                if (scanInProgress) {
                    if (refresh) {
                        FrameComponent[] components = context.getFrameHeader().getComponents();
                        for (FrameComponent comp : components) {
                            comp.setScanOffset(0);
                        }
                        consumeScanData(currentLine, endLine, lastLine, targetRectangle);
                        scanInProgress = false;
                    } else {
                        return;
                    }
                } else {

                    // readMarker delivers signed byte values. The first group of cases, including
                    // 1, reads no segment body and is simply passed over.
                    byte marker = context.getStream().readMarker();
                    switch (marker) {
                        case -48:
                        case -47:
                        case -46:
                        case -45:
                        case -44:
                        case -43:
                        case -42:
                        case -41:
                        case -40:
                        case 1:
                            break;
                        // -64 and -63 both read the frame header with -64 as its marker and mark
                        // the frame non-interleaved, while -62 reads it with its own marker and
                        // marks it interleaved. The header is read only before initialization, but
                        // startFrame runs for every frame marker.
                        case -64:
                        case -63:
                            if (!initialized) {
                                context.setFrameHeader(FrameHeader.read(context.getStream(), (byte) -64));
                                context.setInterleaved(false);
                            }
                            startFrame(context);
                            break;
                        case -62:
                            if (!initialized) {
                                context.setFrameHeader(FrameHeader.read(context.getStream(), marker));
                                context.setInterleaved(true);
                            }
                            startFrame(context);

                            break;
                        // A scan counts as progressive when it carries fewer components than the
                        // frame or when the frame was marked interleaved. decodeCoefficients then
                        // lays out the block slots, and setting scanInProgress makes the next loop
                        // pass consume the data.
                        case -38:
                            context.setComponent(ScanHeader.readScanHeader(context.getStream(), context.getFrameHeader()));
                            getDecoderContext().setProgressive(getDecoderContext().getComponent().componentIndices.length < getDecoderContext().getFrameHeader().getComponents().length || getDecoderContext().isInterleaved());
                            decodeCoefficients();
                            scanInProgress = true;
                            break;

                        // The segment's interval, masked to 16 bits, is stored as the context's
                        // MCU width.
                        case -35:
                            RestartIntervalSegment segment = RestartIntervalSegment.read(context.getStream());
                            context.setMcuWidth(segment.getInterval() & 0xFFFF);
                            break;

                        case -37:
                            // Each table is copied and replaces any earlier table with the same
                            // masked info key.
                            QuantizationTable[] tables = QuantizationTable.readTables(context.getStream());
                            for (QuantizationTable qt : tables) {
                                context.getHuffmanTables().set(qt.getInfo() & 0xFF, qt.copy());
                            }
                            break;

                        // Huffman tables are keyed by getTableInfoUnsigned in the dictionary
                        // returned by getSequences, replacing any table with the same key.
                        case -60:
                            HuffmanTable[] htables = HuffmanTable.readHuffmanTables(context.getStream());
                            for (HuffmanTable ht : htables) {
                                context.getSequences().set(ht.getTableInfoUnsigned(), ht);
                            }
                            break;

                        // End of image ends the loop and reports endLine to the listeners; no
                        // further markers are read.
                        case -39:
                            exit = true;
                            notifyEndOfImage(endLine);
                            break;

                        default:
                            // skip the segment by its length
                            int[] array = {0};
                            // readByte returns its value through a one-element array. The length
                            // counts its own two bytes, so a length of 18 skips 16 bytes.
                            getDecoderContext().getStream().readByte(array);
                            int length = array[0];
                            getDecoderContext().getStream().skip(length - 2);
                            break;
                    }

            }
        }

    }

    /**
     * Requires the frame header to be in the context already. A new entropy decoder, new block
     * stores and a new renderer are created on every call, so coefficients from an earlier frame
     * are dropped even when initialization is skipped. isSofMarker selects ProgressiveScanDecoder;
     * otherwise HuffmanDecoder is used.
     */
    public void startFrame(DecoderContext decoderContext) {
        initializeFrame(decoderContext);
        if (getDecoderContext().getFrameHeader().isSofMarker()) {
            scanDecoder = new ProgressiveScanDecoder(getDecoderContext());
        } else {
            scanDecoder = new HuffmanDecoder(getDecoderContext());
        }

        blockData = new short[10][][][];
        blockFlags = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[10][];
        blockDataTail = new short[10][][][];
        blockFlagsTail = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[10][];
        blockRenderer = new BlockRenderer(getDecoderContext());

        if (initialized) {
            return;
        }

        // Everything below runs only once; the context's decoder receives its own duplicate of the
        // shared byte pool.
        context.setDecoder(byteBufferPool.duplicate());

        // The block stores have ten slots, one per frame component index, so a frame with more
        // components is rejected before any store is indexed.
        if (getDecoderContext().getFrameHeader().getComponents().length > blockData.length) {
            throw new InvalidDataException2(StringHelper.Empty, new HeaderReadException("Corrupted Jpeg frame component count definition. Cannot load image."));
        }

        // Every component's DcTable and AcTable values must lie in 1..4. A zero AcTable value
        // would otherwise make the modulo steps below throw ArithmeticException.
        for (FrameComponent scanComponent : getDecoderContext().getFrameHeader().getComponents()) {
            checkSamplingFactor(scanComponent.getDcTable() & 0xFF);
            checkSamplingFactor(scanComponent.getAcTable() & 0xFF);
        }

        // Folds each component's DcTable value into the header's Flags and its AcTable value into
        // OffsetY with MathUtils.computeFactor. These two header values then serve as frame-wide
        // divisors for all per-component sizes.
        for (FrameComponent scanComponent : getDecoderContext().getFrameHeader().getComponents()) {
            getDecoderContext().getFrameHeader().setFlags(MathUtils.computeFactor(scanComponent.getDcTable() & 0xFF, getDecoderContext().getFrameHeader().getFlags()));
            getDecoderContext().getFrameHeader().setOffsetY(MathUtils.computeFactor(scanComponent.getAcTable() & 0xFF, getDecoderContext().getFrameHeader().getOffsetY()));
        }

        rowStride = IntMath.alignUp(getDecoderContext().getFrameHeader().getImageHeight() & 0xFFFF, (8 * getDecoderContext().getFrameHeader().getFlags()));
        for (FrameComponent cmp : context.getFrameHeader().getComponents()) {
            // componentIndex comes from height × DcTable over 8 × Flags, and the loops below use
            // it as the number of blocks per row. DcPredictor comes from width × AcTable over 8 ×
            // OffsetY, and the single-component loops use it as their row count.
            cmp.componentIndex = IntMath.ceilDiv((getDecoderContext().getFrameHeader().getImageHeight() & 0xFFFF) * (cmp.getDcTable() & 0xFF), (8 * getDecoderContext().getFrameHeader().getFlags()));
            cmp.setDcPredictor(IntMath.ceilDiv((getDecoderContext().getFrameHeader().getImageWidth() & 0xFFFF) * (cmp.getAcTable() & 0xFF), (8 * getDecoderContext().getFrameHeader().getOffsetY())));
            // A remainder of zero means the last group is full, so the count falls back to
            // AcTable. With AcTable 2, a componentIndex of 13 gives McuCountX 1 and a
            // componentIndex of 12 gives 2; McuCountY is formed the same way from DcPredictor.
            int mcuCountX = cmp.componentIndex % (cmp.getAcTable() & 0xFF);
            cmp.setMcuCountX(mcuCountX == 0 ? (cmp.getAcTable() & 0xFF) : mcuCountX);
            int mcuCountY = cmp.getDcPredictor() % (cmp.getAcTable() & 0xFF);
            cmp.setMcuCountY(mcuCountY == 0 ? (cmp.getAcTable() & 0xFF) : mcuCountY);
            // The sampling values use the same numerators as above, divided by Flags and OffsetY
            // alone rather than by 8 times them.
            cmp.setHorizontalSampling(IntMath.ceilDiv((getDecoderContext().getFrameHeader().getImageHeight() & 0xFFFF) * (cmp.getDcTable() & 0xFF), context.getFrameHeader().getFlags()));
            cmp.setVerticalSampling(IntMath.ceilDiv((getDecoderContext().getFrameHeader().getImageWidth() & 0xFFFF) * (cmp.getAcTable() & 0xFF), context.getFrameHeader().getOffsetY()));
        }

        // ResamplerMap is built from all components together with both frame-wide values, and each
        // component stores the resampler it returns through setQuantTable.
        ResamplerMap quantTables = new ResamplerMap(getDecoderContext().getFrameHeader().getComponents(), getDecoderContext().getFrameHeader().getFlags(), context.getFrameHeader().getOffsetY());
        for (FrameComponent resamplers : getDecoderContext().getFrameHeader().getComponents()) {
            resamplers.setQuantTable(quantTables.getResampler(resamplers));
        }

        initialized = true;
    }

    // JPEG sampling factors range from 1 to 4.
    private static void checkSamplingFactor(int factor) {
        // Called from startFrame with DcTable and AcTable values. A failure surfaces as
        // InvalidDataException2 wrapping a HeaderReadException.
        if (factor < 1 || factor > 4) {
            throw new InvalidDataException2(StringHelper.Empty, new HeaderReadException("Corrupted Jpeg sampling factor definition. Cannot load image."));
        }
    }

    /**
     * Lays out the block slots for the scan just read, then builds the entropy decoder's tables. A
     * single-component scan uses one block per slot, and the context restart interval is set to
     * that component's componentIndex. A multi-component scan gives DcTable × AcTable consecutive
     * slots to each component, in scan order.
     */
    private void decodeCoefficients() {
        if (getDecoderContext().getComponent().componentIndices.length == 1) {
            int index = findComponentIndex(getDecoderContext().getComponent().componentIndices[0]);
            FrameComponent component = getDecoderContext().getFrameHeader().getComponents()[index];
            component.setEobRun(1);
            component.setBlockCountY(1);
            component.setBlockCountX(1);
            context.setRestartInterval(component.componentIndex);

            // The channel list becomes a one-entry array, and a DataPosition of 1 becomes the slot
            // count that sizes the block buffer.
            getDecoderContext().getComponent().setChannelIndices(new int[]{index});
            getDecoderContext().getComponent().setDataPosition(1);
        } else {
            // For multi-component scans, the context restart interval is the image height over 8 ×
            // Flags. DataPosition restarts at 0 and acts as the fill cursor into ChannelIndices.
            context.setRestartInterval(IntMath.ceilDiv(context.getFrameHeader().getImageHeight() & 0xFFFF, (8 * context.getFrameHeader().getFlags())));
            context.getComponent().setDataPosition(0);
            for (int i = 0; i < getDecoderContext().getComponent().componentIndices.length; i++) {
                int idx = findComponentIndex(getDecoderContext().getComponent().componentIndices[i]);
                FrameComponent component = getDecoderContext().getFrameHeader().getComponents()[idx];
                component.setBlockCountX((component.getDcTable() & 0xFF) * (component.getAcTable() & 0xFF));
                component.setEobRun((component.getDcTable() & 0xFF));
                component.setBlockCountY((component.getAcTable() & 0xFF));

                // Appends idx once per block of this component. For products 4, 1 and 1 on frame
                // indices 0, 1 and 2, the list becomes 0,0,0,0,1,2 and DataPosition ends at 6. The
                // existing ChannelIndices array must be long enough, or the bounds check throws.
                for (int j = component.getBlockCountX(); j-- > 0; ) {
                    int dataPos = getDecoderContext().getComponent().getDataPosition();
                    int dataPos2 = dataPos;
                    if (dataPos2 < 0 || dataPos2 >= getDecoderContext().getComponent().getChannelIndices().length) {
                        throw new InvalidDataException2(StringHelper.Empty, new HeaderReadException("Corrupted Jpeg sampling factor definition. Cannot load image."));
                    }
                    getDecoderContext().getComponent().setDataPosition(dataPos2 + 1);
                    getDecoderContext().getComponent().getChannelIndices()[dataPos2] = idx;
                }
            }
        }

        // Tables are built only after the slot layout is fixed, so the next consumeScanData can
        // start decoding.
        scanDecoder.buildTables();
    }

    /**
     * Sets the context's MCU count to width over 8 × OffsetY. It also sets precision to 1 for
     * multi-component scans and to the sole component's AcTable value otherwise; the interleaved
     * loops multiply the MCU row by this precision to find block rows.
     */
    public void prepareScanWidth() {
        getDecoderContext().setMcuCount(IntMath.ceilDiv(getDecoderContext().getFrameHeader().getImageWidth() & 0xFFFF, (8 * getDecoderContext().getFrameHeader().getOffsetY())));

        if (context.getComponent().componentIndices.length > 1) {
            context.setPrecision(1);
        } else {

            int comp = context.getComponent().getChannelIndices()[0];
            FrameComponent frameComp = context.getFrameHeader().getComponents()[comp];
            context.setPrecision(frameComp.getAcTable() & 0xFF);
        }
    }

    public void decodeRegion(int currentLine, int endLine, int lastLine, Rectangle2 targetRectangle) {
        // The lock on the stream's sync root stops two regions from moving the shared stream
        // position at once.
        synchronized (getDecoderContext().getStream().getSyncRoot()) {
            // Caches and stored coefficients are cleared so blocks from a previous band are not
            // reused. blockData must already exist, which means an earlier processScan has seen a
            // frame marker.
            blockCache.clear();
            fallbackBlockCache.clear();
            for (int i = 0; i < 10; i++) {
                blockData[i] = null;
                blockDataTail[i] = null;
            }
            // Replays every marker from the start with refresh on, so each scan is decoded again
            // for the new band.
            getDecoderContext().getStream().rewind();
            processScan(getDecoderContext().getStream(), targetRectangle, currentLine, endLine, lastLine, true);
        }
    }

    private void notifyRowDecoded(int index, Rectangle2 targetRectangle) {
        // Callbacks run while the list lock is held, so add or remove calls from other threads
        // wait until every callback returns.
        synchronized (listeners) {

            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                listeners.get_Item(i).onRowDecoded(this, index, targetRectangle);
            }
        }
    }

    private void notifyEndOfImage(int lastLine) {
        synchronized (listeners) {
            for (ScanListener listener : listeners) {
                listener.onEndOfImage(this, lastLine);
            }
        }
    }

    /**
     * Finds a scan component id in the frame's component array by comparing it with each
     * component's ScanIndex masked to 0..255. The first match wins, and an id with no match aborts
     * decoding.
     */
    private int findComponentIndex(int componentIndex) {
        int idx = 0;
        boolean found = false;
        FrameComponent[] buffer = getDecoderContext().getFrameHeader().getComponents();
        for (int i = 0; i < buffer.length; i++) {
            if ((buffer[i].getScanIndex() & 0xFF) == componentIndex) {
                idx = i;
                found = true;
                break;
            }
        }
        if (!found) {
            throw new InvalidDataException2(StringHelper.Empty, new HeaderReadException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return idx;
    }

    // Shares equal blocks by hash; compacted blocks are flagged true, plain copies false.
    private short[] resolveBlock(short[] block, boolean[] flag) {
        // The caches are looked up by hash alone, so blocks with equal hashes receive the same
        // stored array for the rest of the region. Callers therefore only copy out of the returned
        // array.
        long hash = ShortArrayHasher.hash(block);
        if (!blockCache.containsKey(hash) && !fallbackBlockCache.containsKey(hash)) {
            short[][] data = new short[1][];

            // compact is true when tryCompact fails. In that case a full copy is cached with flag
            // false, and later restores copy all 64 values; on success the compacted buffer is
            // cached with flag true.
            boolean compact = !(BlockUtils.tryCompact(block, data));
            short[] buffer = data[0];
            if (compact) {

                short[] _block = BlockUtils.copy(block);
                fallbackBlockCache.add(hash, _block);
                flag[0] = false;
                return _block;
            }
            blockCache.add(hash, buffer);
            flag[0] = true;
            return buffer;
        }
        // When a hash is found, the compacted entry is checked first and takes precedence over a
        // fallback entry.
        if (blockCache.containsKey(hash)) {
            short[] buffer = blockCache.get(hash);
            flag[0] = true;
            return buffer;
        }
        short[] buffer = fallbackBlockCache.get(hash);
        flag[0] = false;
        return buffer;
    }

    private void consumeScanData(int currentLine, int endLine, int lastLine, Rectangle2 targetRectangle) {
        // Dispatches on whether the scan holds one component and whether isSofMarker reports a
        // progressive frame; calling it without a pending scan header throws.
        if (!scanInProgress) {
            throw new InvalidDataException2(StringHelper.Empty, new HeaderReadException("Cannot consume data. No data to consume."));
        }
        // MCU count and precision must be set before any decode loop reads them.
        prepareScanWidth();
        if (context.getComponent().componentIndices.length == 1) {
            if (getDecoderContext().getFrameHeader().isSofMarker()) {
                decodeProgressiveSingleComponent(currentLine, endLine, lastLine, targetRectangle);
            } else {
                // process the single component data (non interleaved)
                decodeSingleComponentBaseline(currentLine, endLine, lastLine, targetRectangle);
            }
        } else {
            // process multiple components MCU wise
            if (getDecoderContext().getFrameHeader().isSofMarker()) {
                decodeProgressiveInterleaved(currentLine, endLine, lastLine, targetRectangle);
            } else {
                // interleaved data (multiple components, baseline/sequental mode)
                decodeInterleavedBlocks(currentLine, endLine, lastLine, targetRectangle);
            }
        }
    }

    /**
     * Baseline decode of an interleaved scan. Each MCU's blocks are decoded in slot order, and
     * only blocks whose row lies in the band are rendered, but every MCU is walked so the entropy
     * decoder stays in step. The outer loop runs getMcuCount times and the inner loop
     * getRestartInterval times, as set by prepareScanWidth and decodeCoefficients.
     */
    private void decodeInterleavedBlocks(int initialLine, int endRow, int lastLine, Rectangle2 targetArea) {
        FrameComponent[] frameComponents = context.getFrameHeader().getComponents();
        int[] scanComponentIndices = context.getComponent().componentIndices;
        int componentsCount = scanComponentIndices.length;
        int[] componentIndices = new int[componentsCount];
        int[] componentStartLine = new int[componentsCount];
        int[] componentEndLine = new int[componentsCount];

        int desiredLineLeeway = context.getPrecision();
        int MCUCountY = context.getMcuCount();
        int MCUCountX = context.getRestartInterval();

        for (int i = 0; i < componentsCount; i++) {
            int componentIndex = findComponentIndex(scanComponentIndices[i]);
            componentIndices[i] = componentIndex;

            FrameComponent frameComponent = frameComponents[componentIndex];
            // Band rows for each component are scaled by its AcTable value: with initialLine 2,
            // endRow 3 and AcTable 2, the band covers block rows 4 to 7.
            componentStartLine[i] = initialLine * (frameComponent.getAcTable() & 0xFF);
            componentEndLine[i] = ((endRow + 1) * (frameComponent.getAcTable() & 0xFF)) - 1;
        }

        // One 64-coefficient array per slot; DataPosition holds the slot count that
        // decodeCoefficients set.
        short[][] blocks = new short[context.getComponent().getDataPosition()][];

        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new short[64];
        }

        int bitDepth = context.getFrameHeader().getPrecision() & 0xFF;
        CancellationToken cancellationToken = Cancellation.getToken();
        int decodedBlocksCount = -1;

        for (int mY = 0; mY < MCUCountY; mY++) {
            // Cancellation is polled on every 100th MCU row, starting with row 0.
            if (mY % 100 == 0 && cancellationToken.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }
            for (int mX = 0; mX < MCUCountX; mX++) {
                // The slots filled on the previous pass get fresh zeroed arrays, so no slot
                // carries the previous MCU's values into the next decode. The starting value of -1
                // skips this on the first pass.
                if (decodedBlocksCount > 0) {
                    // renew buffer
                    for (int i = 0; i < decodedBlocksCount; i++) {
                        blocks[i] = new short[64];
                    }
                }

                decodedBlocksCount = scanDecoder.decodeBlocks(blocks);

                // end of the scan data
                if (decodedBlocksCount == -1) {
                    return;
                }

                int blocksActuallyRead = 0;
                for (int j = 0; j < componentsCount; j++) {
                    int componentIndex = componentIndices[j];
                    FrameComponent frameComponent = frameComponents[componentIndex];
                    byte[] componentLine = componentData[componentIndex];
                    int startLine = componentStartLine[j];
                    int endLine = componentEndLine[j];

                    int bcY = frameComponent.getBlockCountY();
                    int bcX = frameComponent.getEobRun();

                    // The MCU's first block row is mY × precision × BlockCountY, and its first
                    // block column is mX × EobRun. With precision 1, BlockCountY 2 and mY 3, its
                    // blocks land on rows 6 and 7.
                    int blockLine = (mY * desiredLineLeeway) * bcY;
                    int blockStartX = mX * bcX;

                    int blY = blockLine;
                    for (int y = 0; y < bcY; y++, blY++) {
                        int blX = blockStartX;
                        for (int x = 0; x < bcX; x++, blX++) {
                            // The slot index advances even for skipped blocks, so slots stay
                            // aligned with the component order fixed by decodeCoefficients.
                            short[] block = blocks[blocksActuallyRead++];
                            // only blocks inside the requested lines are rendered
                            if (blY < startLine || blY > endLine) {
                                continue;
                            }
                            // Only 8-bit and 12-bit frame precision can be rendered; any other
                            // value throws at the first in-band block.
                            if (bitDepth == 8) {
                                this.renderBlock8Bit(block, blY, blX, startLine, frameComponent, componentLine);
                            } else if (bitDepth == 12) {
                                this.renderBlock12Bit(block, blY, blX, startLine, frameComponent, componentLine);
                            } else {
                                throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Progressive decode of an interleaved scan. For each MCU, the coefficients from earlier scans
     * are restored into the slots, the decoder refines them, and the result is stored back: band
     * rows go to blockData and other rows to blockDataTail. A band row is rendered for all frame
     * components once its counter reaches blocksDecoded.
     */
    private void decodeProgressiveInterleaved(int initialLine, int endRow, int lastLine, Rectangle2 targetArea) {

        int componentsCount = getDecoderContext().getComponent().componentIndices.length;

        int[] componentIndices = new int[componentsCount];
        int[] componentStartLine = new int[componentsCount];
        int[] componentEndLine = new int[componentsCount];
        int[] componentStartLineM = new int[componentsCount];
        int[] componentEndLineM = new int[componentsCount];
        // markeredIndex is the number of requested rows, for example 3 for rows 4 to 6; it sizes
        // the per-row counters and the band store.
        int markeredIndex = endRow - initialLine + 1;
        long blocksDecoded = 0;

        long[] decodedBlocks = new long[markeredIndex];

        FrameComponent[] frameComponents = context.getFrameHeader().getComponents();
        int[] frameStartLine = new int[frameComponents.length];
        for (int i = 0; i < frameComponents.length; i++) {
            frameStartLine[i] = initialLine * (frameComponents[i].getAcTable() & 0xFF);
        }

        for (int i = 0; i < componentsCount; i++) {

            int index = findComponentIndex(getDecoderContext().getComponent().componentIndices[i]);
            componentIndices[i] = index;
            FrameComponent component = context.getFrameHeader().getComponents()[index];
            short[][][] data = blockData[index];
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] flags = blockFlags[index];

            // Stores are allocated on the first scan that touches a component within a region,
            // with AcTable × markeredIndex rows and DcTable × restart-interval columns. Later
            // scans reuse them, which is how coefficients accumulate across scans.
            if (data == null) {
                short[][][][] blockDataArray = new short[][][][]{null};

                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][] blockFlagArray = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][]{flags};
                BlockArrayAllocator.allocateBlockArrays((component.getAcTable() & 0xFF) * markeredIndex, (component.getDcTable() & 0xFF) * context.getRestartInterval(), blockDataArray, blockFlagArray);
                data = blockDataArray[0];
                flags = blockFlagArray[0];
                blockData[index] = data;
                blockFlags[index] = flags;
            }

            short[][][] tdata = blockDataTail[index];
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] tflags = blockFlagsTail[index];
            // The tail store gets AcTable × (MCU count − markeredIndex) rows for block rows
            // outside the band.
            if (tdata == null) {
                short[][][][] blockDataArray = new short[][][][]{null};

                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][] blockFlagArray = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][]{tflags};
                BlockArrayAllocator.allocateBlockArrays((component.getAcTable() & 0xFF) * (context.getMcuCount() - markeredIndex), (component.getDcTable() & 0xFF) * context.getRestartInterval(), blockDataArray, blockFlagArray);
                tdata = blockDataArray[0];
                tflags = blockFlagArray[0];
                blockDataTail[index] = tdata;
                blockFlagsTail[index] = tflags;
            }

            // blocksDecoded sums AcTable × DcTable × restart interval over the scan's components,
            // giving the number of stored blocks a band row must collect before it is rendered.
            // One component with 2 and 2 and an interval of 10 gives 40.
            blocksDecoded += (long) (component.getAcTable() & 0xFF) * (component.getDcTable() & 0xFF) * context.getRestartInterval();

            int markDif = component.getAcTable() & 0xFF;
            componentStartLine[i] = initialLine * markDif;
            componentEndLine[i] = endRow * markDif + markDif - 1;

            // startLineM and endLineM are the boundary rows for the tail mapping: one row before
            // the band unless the band starts at 0, and one row after unless the band ends at the
            // image's last row. Band rows 4 to 7 with more rows below give 3 and 8.
            componentStartLineM[i] = (initialLine * markDif) > 0 ? (initialLine * markDif) - 1 : (initialLine * markDif);

            componentEndLineM[i] = componentEndLine[i] < (lastLine * markDif + markDif - 1) ? componentEndLine[i] + 1 : componentEndLine[i];

        }

        short[][] blocks = new short[context.getComponent().getDataPosition()][];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new short[64];
        }
        int bitDepth = context.getFrameHeader().getPrecision() & 0xFF;
        CancellationToken token = Cancellation.getToken();
        int blocksCount = -1;

        for (int mY = 0; mY < context.getMcuCount(); mY++) {
            // Cancellation is polled on every MCU row; a null token skips the check.
            if (token != null && token.isCancelled()) {
                throw new OperationInterruptedException2("The operation has been interrupted.");
            }
            for (int mX = 0; mX < context.getRestartInterval(); mX++) {
                if (blocksCount > 0) {
                    // renew buffer
                    for (int i = 0; i < blocksCount; i++) {
                        blocks[i] = new short[64];
                    }
                }
                // restore the coefficients decoded by the previous scans
                int blocksActuallyRead = 0;

                for (int j = 0; j < componentIndices.length; j++) {

                    int index = componentIndices[j];
                    FrameComponent component = context.getFrameHeader().getComponents()[index];
                    short[][][] data = blockData[index];
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] flags = blockFlags[index];
                    short[][][] tData = blockDataTail[index];
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] tFlags = blockFlagsTail[index];
                    int blY = component.getBlockCountY();
                    int bCX = component.getEobRun();

                    int blockLine = (mY * context.getPrecision()) * blY;
                    int blockStartX = mX * bCX;

                    int startLine = componentStartLine[j];
                    int endLine = componentEndLine[j];
                    int startLineM = componentStartLineM[j];
                    int endLineM = componentEndLineM[j];

                    int blLine = blockLine;
                    for (int y = 0; y < blY; y++, blLine++) {
                        int blX = blockStartX;
                        for (int x = 0; x < bCX; x++, blX++) {
                            short[] block = blocks[blocksActuallyRead++];

                            // Band rows index blockData by their offset from startLine. A null
                            // entry means no earlier scan stored this block, so the slot keeps its
                            // zeroed values.
                            if (blLine >= startLine && blLine <= endLine) {
                                if (data[blLine - startLine][blX] == null) {
                                    continue;
                                }

                                // A set flag means the stored array is the compacted form and
                                // takes the two-argument copy; otherwise all 64 values are copied.
                                if (flags[blLine - startLine].isSet(blX)) {
                                    BlockUtils.copy(data[blLine - startLine][blX], block);
                                } else {
                                    BlockUtils.copy(data[blLine - startLine][blX], 64, block);
                                }
                            } else {
                                // Rows after the range map to r - endLineM + startLine. With
                                // startLine 4 and endLineM 8, row 10 goes to local row 6.
                                int blLineCompensation = blLine <= startLineM ? 0 : endLineM;
                                int localLine = blLine <= startLineM ? (blLine - blLineCompensation) : (blLine - blLineCompensation + startLine);
                                // Tail rows before the band are stored under their own number, so
                                // row 3 stays at 3, and rows before and after the band fill the
                                // tail store without a gap.
                                if (tData[localLine][blX] == null) {
                                    continue;
                                }
                                if (tFlags[localLine].isSet(blX)) {
                                    BlockUtils.copy(tData[localLine][blX], block);
                                } else {
                                    BlockUtils.copy(tData[localLine][blX], 64, block);
                                }
                            }
                        }
                    }
                }

                // The decoder refines the restored slots in place. -1 ends the scan early, leaving
                // this MCU's stored blocks as they were.
                if (scanDecoder.decodeBlocks(blocks) == -1) {
                    return;
                }
                // Remembered so that the next MCU renews exactly the slots just used.
                blocksCount = blocksActuallyRead;

                blocksActuallyRead = 0;
                for (int j = 0; j < componentIndices.length; j++) {
                    int index = componentIndices[j];
                    FrameComponent component = context.getFrameHeader().getComponents()[index];
                    short[][][] data = blockData[index];
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] flags = blockFlags[index];
                    short[][][] tData = blockDataTail[index];
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] tFlags = blockFlagsTail[index];
                    int blY = component.getBlockCountY();
                    int bCX = component.getEobRun();
                    int startLine = componentStartLine[j];
                    int endLine = componentEndLine[j];
                    int startLineM = componentStartLineM[j];
                    int endLineM = componentEndLineM[j];

                    int blockLine = (mY * context.getPrecision()) * blY;
                    int blockStartX = mX * bCX;

                    int blLine = blockLine;
                    for (int y = 0; y < blY; y++, blLine++) {
                        int blX = blockStartX;
                        for (int x = 0; x < bCX; x++, blX++) {
                            short[] block = blocks[blocksActuallyRead++];
                            boolean[] r = new boolean[1];
                            // Each refined block is passed through resolveBlock before storing, so
                            // a later scan restores from the shared array without altering it.
                            short[] comp = resolveBlock(block, r);
                            boolean flag = r[0];
                            if (blLine >= startLine && blLine <= endLine) {
                                data[blLine - startLine][blX] = comp;
                                flags[blLine - startLine].set(blX, flag);
                                // Counts stored blocks per requested row, whose index is the
                                // band-local block row divided by AcTable; with AcTable 2, local
                                // rows 0 and 1 both count toward row 0.
                                int mCui = (blLine - startLine) / (component.getAcTable() & 0xFF);
                                decodedBlocks[mCui]++;
                                if (decodedBlocks[mCui] >= blocksDecoded) {
                                    int interleavedLine = blLine / (component.getAcTable() & 0xFF);
                                    // Output rectangle for the row: lineHeight is 8 × OffsetY, the
                                    // band's first row starts at targetArea.getY(), and the last
                                    // row ends at its bottom. With lineHeight 16, y 20, bottom 70
                                    // and rows 1 to 4, row 1 gets y 20 and height 12, row 2 gets y
                                    // 32 and height 16, and row 4 gets y 64 and height 6.
                                    int lineHeight = 8 * getDecoderContext().getFrameHeader().getOffsetY();
                                    int startLinCalcDq = targetArea.getY() / lineHeight;
                                    int yStart = (interleavedLine == startLinCalcDq) ? targetArea.getY() : interleavedLine * lineHeight;
                                    int height = lineHeight;
                                    if (interleavedLine == lastLine) {
                                        if (interleavedLine == startLinCalcDq) {
                                            height = (targetArea.getBottom() - targetArea.getY());
                                        } else {
                                            height = targetArea.getBottom() - (interleavedLine * lineHeight);
                                        }
                                    } else {
                                        if (interleavedLine == startLinCalcDq) {
                                            height = ((interleavedLine + 1) * lineHeight) - targetArea.getY();
                                        }
                                    }
                                    Rectangle2 rect = new Rectangle2(targetArea.getX(), yStart, targetArea.getWidth(), height);
                                    if (bitDepth == 8) {
                                        // Every frame component is written for this row, not only
                                        // those in the scan, using frameStartLine as each
                                        // component's band start.
                                        writeRowPixels8(frameStartLine, interleavedLine, rect.Clone());
                                    } else if (bitDepth == 12) {
                                        writeRowPixels12(frameStartLine, interleavedLine, rect.Clone());
                                    } else {
                                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }
                                }

                            } else {
                                // Blocks outside the band go to the tail store under the same
                                // mapping as the restore loop, so the next scan finds them where
                                // it looks.
                                int blLineCompensation = blLine <= startLineM ? 0 : endLineM;
                                int localLine = blLine <= startLineM ? (blLine - blLineCompensation) : (blLine - blLineCompensation + startLine);
                                tData[localLine][blX] = comp;
                                tFlags[localLine].set(blX, flag);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Baseline decode of a one-component scan. Blocks are decoded in row order, getDcPredictor
     * rows of componentIndex blocks each, and only rows from initialLine × AcTable to endRow ×
     * AcTable + AcTable − 1 are rendered.
     */
    private void decodeSingleComponentBaseline(int initialLine, int endRow, int lastLine, Rectangle2 targetArea) {

        int componentIndex = context.getComponent().getChannelIndices()[0]; // only one component is stored at this place

        FrameComponent component = context.getFrameHeader().getComponents()[componentIndex];
        byte[] canvasStrip = componentData[componentIndex];
        int markDif = component.getAcTable() & 0xFF;
        int startLine = initialLine * (component.getAcTable() & 0xFF);
        int endLine = (endRow * (component.getAcTable() & 0xFF)) + markDif - 1;

        int bitDepth = context.getFrameHeader().getPrecision() & 0xFF;
        short[][] holder = new short[1][];
        int decodedBlocksCount = component.getDcPredictor();
        int blocks = component.componentIndex;
        for (int y = 0; y < decodedBlocksCount; y++) {
            for (int x = 0; x < blocks; x++) {

                // A fresh zeroed block for each position, passed through a one-element holder that
                // decodeBlocks fills.
                short[] block = new short[64];
                holder[0] = block;
                scanDecoder.decodeBlocks(holder);

                // Blocks outside the band are still decoded, which advances the entropy stream,
                // but they are not rendered.
                if (y >= startLine && y <= endLine) {
                    if (bitDepth == 8) {
                        renderBlock8Bit(block, y, x, startLine, component, canvasStrip);
                    } else if (bitDepth == 12) {
                        renderBlock12Bit(block, y, x, startLine, component, canvasStrip);
                    } else {
                        throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                    }
                }
            }
        }
    }

    /**
     * Progressive decode of a one-component scan. It follows the same restore, refine and store
     * cycle as the interleaved version, one block per step, and writes every frame component for a
     * band row once that row holds its expected block count.
     */
    private void decodeProgressiveSingleComponent(int initialLine, int endRow, int lastLine, Rectangle2 targetArea) {
        int componentsCount = getDecoderContext().getFrameHeader().getComponents().length;

        int[] componentStartLine = new int[componentsCount];

        int componentIndex = context.getComponent().getChannelIndices()[0];

        // targetComponentIndex ends equal to componentIndex when that index lies within the frame,
        // and stays 0 otherwise.
        int targetComponentIndex = 0;

        FrameComponent[] components = context.getFrameHeader().getComponents();
        for (int i = 0; i < componentsCount; i++) {
            if (i == componentIndex) {
                targetComponentIndex = i;
            }
            componentStartLine[i] = initialLine * (components[i].getAcTable() & 0xFF);
        }

        int markeredIndex = endRow - initialLine + 1;

        // Expected blocks per band row are AcTable × componentIndex, except for the image's last
        // row, which uses McuCountY × componentIndex. With AcTable 2, 13 blocks per row and
        // McuCountY 1, a row needs 26 blocks and the last row needs 13.
        long[] expected = new long[markeredIndex];
        long[] decodedBlocks = new long[markeredIndex];
        FrameComponent component = components[componentIndex];

        for (int y = initialLine; y <= endRow; y++) {
            expected[y - initialLine] = (y == lastLine) ? (long) component.getMcuCountY() * component.componentIndex : (long) (component.getAcTable() & 0xFF) * component.componentIndex;
        }

        short[][][] data = blockData[componentIndex];
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] flags = blockFlags[componentIndex];

        if (data == null) {
            short[][][][] dataArr = {null};
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][] flagArr = {flags};
            BlockArrayAllocator.allocateBlockArrays((component.getAcTable() & 0xFF) * markeredIndex, (component.getDcTable() & 0xFF) * context.getRestartInterval(), dataArr, flagArr);
            data = dataArr[0];
            flags = flagArr[0];
            blockData[componentIndex] = data;
            blockFlags[componentIndex] = flags;
        }

        short[][][] tData = blockDataTail[componentIndex];
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] tFlags = blockFlagsTail[componentIndex];

        if (tData == null) {
            short[][][][] dataArr = {null};
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[][] flagArr = {tFlags};
            // The tail store is sized at AcTable × (lastLine + 1 − markeredIndex) rows.
            BlockArrayAllocator.allocateBlockArrays((component.getAcTable() & 0xFF) * (lastLine + 1 - markeredIndex), (component.getDcTable() & 0xFF) * context.getRestartInterval(), dataArr, flagArr);
            tData = dataArr[0];
            tFlags = flagArr[0];
            blockDataTail[componentIndex] = tData;
            blockFlagsTail[componentIndex] = tFlags;
        }

        int markDif = component.getAcTable() & 0xFF;
        componentStartLine[targetComponentIndex] = initialLine * markDif;
        int componentEndLine = endRow * markDif + markDif - 1;

        // Boundary rows for the tail mapping, formed as in decodeProgressiveInterleaved.
        int startLineM = componentStartLine[targetComponentIndex] > 0 ? componentStartLine[targetComponentIndex] - 1 : componentStartLine[targetComponentIndex];
        int endLineM = componentEndLine < ((lastLine * markDif + markDif) - 1) ? componentEndLine + 1 : componentEndLine;

        int bitDepth = context.getFrameHeader().getPrecision() & 0xFF;

        short[][] blockArr = new short[1][];

        for (int y = 0; y < component.getDcPredictor(); y++) {

            for (int x = 0; x < component.componentIndex; x++) {
                short[] block = (new short[64]);
                blockArr[0] = block;

                // restore the coefficients decoded by the previous scans
                if (y >= componentStartLine[targetComponentIndex] && y <= componentEndLine) {
                    // Band rows read from blockData at their offset from the band start; null
                    // entries leave the fresh block at zero.
                    short[] stored = data[y - componentStartLine[targetComponentIndex]][x];
                    if (stored != null) {
                        if (flags[y - componentStartLine[targetComponentIndex]].isSet(x)) {
                            BlockUtils.copy(stored, block);
                        } else {
                            BlockUtils.copy(stored, 64, block);
                        }
                    }
                } else {
                    int blLineCompensation = y <= startLineM ? 0 : endLineM;
                    int localLine = y <= startLineM ? (y - blLineCompensation) : (y - blLineCompensation + componentStartLine[targetComponentIndex]);
                    short[] stored = tData[localLine][x];
                    if (stored != null) {
                        if (tFlags[localLine].isSet(x)) {
                            BlockUtils.copy(stored, block);
                        } else {
                            BlockUtils.copy(stored, 64, block);
                        }
                    }
                }

                // The decoder refines the restored block in holder slot 0, and the result is then
                // passed through resolveBlock before storing.
                scanDecoder.decodeBlocks(blockArr);
                short[] comp = blockArr[0];
                boolean[] r = new boolean[1];
                comp = resolveBlock(comp, r);
                boolean flag = r[0];

                if (y >= componentStartLine[targetComponentIndex] && y <= componentEndLine) {
                    data[y - componentStartLine[targetComponentIndex]][x] = comp;
                    flags[y - componentStartLine[targetComponentIndex]].set(x, flag);
                    // The local row divided by AcTable picks the row counter. When the counter
                    // reaches its expected count, the rectangle is computed as in the interleaved
                    // case and the row is written.
                    int mCui = (y - componentStartLine[targetComponentIndex]) / (component.getAcTable() & 0xFF);
                    decodedBlocks[mCui]++;
                    if (decodedBlocks[mCui] >= expected[mCui]) {
                        int mCy = y / (component.getAcTable() & 0xFF);
                        int lineHeight = 8 * getDecoderContext().getFrameHeader().getOffsetY();
                        int startLinCalcDq = targetArea.getY() / lineHeight;
                        int yStart = (mCy == startLinCalcDq) ? targetArea.getY() : mCy * lineHeight;
                        int height = lineHeight;
                        if (mCy == lastLine) {
                            if (mCy == startLinCalcDq) {
                                height = (targetArea.getBottom() - targetArea.getY());
                            } else {
                                height = targetArea.getBottom() - (mCy * lineHeight);
                            }
                        } else {
                            if (mCy == startLinCalcDq) {
                                height = ((mCy + 1) * lineHeight) - targetArea.getY();
                            }
                        }
                        Rectangle2 rect = new Rectangle2(targetArea.getX(), yStart, targetArea.getWidth(), height);

                        if (bitDepth == 8) {
                            // componentStartLine holds every frame component's band start, so
                            // every component is written, including ones outside this scan.
                            writeRowPixels8(componentStartLine, mCy, rect.Clone());
                        } else if (bitDepth == 12) {
                            writeRowPixels12(componentStartLine, mCy, rect.Clone());
                        } else {
                            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }
                    }

                } else {
                    // Tail mapping as above: rows up to startLineM keep their number, and later
                    // rows shift by endLineM minus the first requested block row.
                    int blLineCompensation = y <= startLineM ? 0 : endLineM;
                    int localLine = y <= startLineM ? (y - blLineCompensation) : (y - blLineCompensation + componentStartLine[targetComponentIndex]);
                    tData[localLine][x] = comp;
                    tFlags[localLine].set(x, flag);
                }
            }
        }
    }

    /**
     * Renders one output row for every frame component from stored coefficients. For component i
     * it walks AcTable block rows from interleavedLine × AcTable − initialLine[i] and draws each
     * of componentIndex blocks at x = column × 8 and y = the component's ScanOffset, advancing
     * ScanOffset by 8 per block row. Listeners are told only if every block was present or the
     * missing ones lay at or beyond DcPredictor.
     */
    private void writeRowPixels8(int[] initialLine, int interleavedLine, Rectangle2 targetArea) {
        CodeTable pool = byteBufferPool.duplicate();
        int max = pool.getCount();
        BlockRenderer renderer = blockRenderer;

        int rowstride = rowStride;

        byte[] buffer = pool.getValues();
        for (int i = 0; i < initialLine.length; i++) {
            byte[] componentDataArr = componentData[i];
            FrameComponent component = getDecoderContext().getFrameHeader().getComponents()[i];
            int iLine = initialLine[i];
            int k = interleavedLine * (component.getAcTable() & 0xFF) - iLine;

            int stop = k + (component.getAcTable() & 0xFF);
            short[][][] blockArr = blockData[i];

            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] flagArr = blockFlags[i];
            for (; k < stop; k++) {
                for (int mcuX = 0, mcu = 0; mcuX < component.componentIndex; mcuX++, mcu += 8) {
                    // A missing block at a row below DcPredictor stops the whole write without
                    // notifying listeners; from DcPredictor on, missing blocks are skipped.
                    if (blockArr == null || blockArr[k] == null || blockArr[k][mcuX] == null) {
                        if (k < component.getDcPredictor()) {
                            return;
                        } else {
                            continue;
                        }
                    }
                    // Stored arrays are shared through resolveBlock, so each render works on an
                    // expanded private copy.
                    short[] target = new short[64];
                    int[] temp = new int[64];

                    short[] variableTarget = blockArr[k][mcuX];
                    if (flagArr[k].isSet(mcuX)) {
                        BlockUtils.copy(variableTarget, target);
                    } else {
                        BlockUtils.copy(variableTarget, 64, target);
                    }

                    renderer.render(target, component.getScanIndex() & 0xFF, componentDataArr, component.getScanOffset(), mcu, rowstride, buffer, max, temp);
                }
                // ScanOffset is the strip row for the next block row; processScan resets it to 0
                // before a scan is consumed.
                component.setScanOffset(component.getScanOffset() + 8);
            }

        }

        notifyRowDecoded(interleavedLine, targetArea.Clone());
    }

    /**
     * Renders one decoded block straight into a component strip, placed relative to the band
     * start: block row 5 and column 3 with a band start of 4 land at y 8 and x 24.
     */
    private void renderBlock8Bit(short[] block, int y, int x, int initialLine, FrameComponent component, byte[] componentData) {
        CodeTable pool = byteBufferPool.duplicate();
        int max = pool.getCount();
        BlockRenderer renderer = blockRenderer;

        int positionX = x * 8;
        int positionY = (y - initialLine) * 8;

        int[] temp = new int[64];

        byte[] buffer = pool.getValues();
        renderer.render(block, component.getScanIndex() & 0xFF, componentData, positionY, positionX, rowStride, buffer, max, temp);

    }

    /**
     * 12-bit counterpart of renderBlock8Bit that uses the short pool's codes as its buffer;
     * placement is the same.
     */
    private void renderBlock12Bit(short[] block, int y, int x, int initialLine, FrameComponent component, byte[] componentData) {
        CodeTable pool = shortBufferPool.duplicate();
        int max = pool.getCount();

        int positionX = x * 8;
        int positionY = (y - initialLine) * 8;
        int[] temp = new int[64];

        short[] buffer = pool.getCodes();

        blockRenderer.render(block, component.getScanIndex() & 0xFF, componentData, positionY, positionX, rowStride, buffer, max, temp);


    }

    /**
     * 12-bit counterpart of writeRowPixels8, with the same row walk, ScanOffset advance and
     * missing-block rules; the rectangle is passed to listeners without cloning.
     */
    private void writeRowPixels12(int[] initialLine, int interleavedLine, Rectangle2 targetArea) {
        CodeTable pool = shortBufferPool.duplicate();
        int max = pool.getCount();
        BlockRenderer renderer = blockRenderer;

        int rowstride = rowStride;

        short[] buffer = pool.getCodes();
        for (int i = 0; i < initialLine.length; i++) {
            byte[] componentDataArr = componentData[i];

            FrameComponent scanComponent = getDecoderContext().getFrameHeader().getComponents()[i];
            int iLine = initialLine[i];
            int k = interleavedLine * (scanComponent.getAcTable() & 0xFF) - iLine;

            int stop = k + (scanComponent.getAcTable() & 0xFF);
            short[][][] blockArr = blockData[i];

            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BlockFlags[] flagArr = blockFlags[i];
            for (; k < stop; k++) {
                for (int mcuX = 0, mCU = 0; mcuX < scanComponent.componentIndex; mcuX++, mCU += 8) {
                    // Same rule as the 8-bit path with the test reversed: rows at or beyond
                    // DcPredictor skip the block, and earlier rows stop the write.
                    if (blockArr == null || blockArr[k] == null || blockArr[k][mcuX] == null) {
                        if (k >= scanComponent.getDcPredictor()) {
                            continue;
                        } else {
                            return;
                        }

                    }
                    short[] target = new short[64];
                    int[] temp = new int[64];
                    short[] variableTarget = blockArr[k][mcuX];
                    if (flagArr[k].isSet(mcuX)) {
                        BlockUtils.copy(variableTarget, target);
                    } else {
                        BlockUtils.copy(variableTarget, 64, target);
                    }

                    renderer.render(target, scanComponent.getScanIndex() & 0xFF, componentDataArr, scanComponent.getScanOffset(), mCU, rowstride, buffer, max, temp);
                }
                scanComponent.setScanOffset(scanComponent.getScanOffset() + 8);
            }

        }

        notifyRowDecoded(interleavedLine, targetArea);
    }
}
