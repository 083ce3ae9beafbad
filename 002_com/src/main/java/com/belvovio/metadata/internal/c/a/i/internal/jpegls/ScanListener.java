/*
 * Decodes a requested rectangle of a frame in horizontal bands of block rows and passes converted
 * pixels to a ByteSink. onRegion rewinds the frame reader, registers this object with the decoder,
 * processes scan data, then for each band sets region (the decoded band) and destRegion (the
 * wanted pixels), builds a pixel converter, sizes the component buffers and asks the decoder to
 * decode the band. When onScanFinished gets the decoder as sender, it upsamples the component
 * planes, converts them through imageData and writes them out via RegionWriter. A band is halved
 * and retried after OutOfMemoryError, and cleanup in finally unregisters the listener and releases
 * pooled memory.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.MemoryLimitException;
import com.belvovio.metadata.internal.c.a.i.internal.collections.BytePool;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ClutBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.CmykToRgbConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelLoaderFactory;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.ProfileToRgbConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.RawCopyConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.SimplePixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.YcbcrPaletteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.Console;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.jpegcommon.FixedPoint;
import com.belvovio.metadata.internal.c.a.i.internal.png.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.DecodeCallback;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ImageRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.MemoryConfig;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.RasterSource;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StreamProvider;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ScanListener implements DecodeCallback {
    /**
     * Band being decoded, in decoder buffer coordinates: x 0, width stride, top at the band's
     * first block row.
     */
    private Rectangle2 region = new Rectangle2();
    /**
     * Pixel rectangle of the current chunk in image coordinates; prepareConverter and renderPlanes
     * shift it by region's origin.
     */
    private final Rectangle2 destRegion = new Rectangle2();
    /**
     * Set once in the constructor; chooses between a raw copy and a colour-converting path.
     */
    private final boolean needsConversion;
    private final ProgressiveJpegDecoder decoder;
    private final ByteSink outputSink;
    private final RasterSource streamOptions;
    private final DataInfo sourceInfo;
    private final ClutBase<Byte> bufferPool;
    private Object userData;
    private int outputFlags;
    private ImageData imageData;
    private LoadOptions2 loadOptions;
    private ImageOptions imageOptions;

    /**
     * sourceInfo falls back to the decoder's own DataInfo when none is given, and needsConversion
     * is then false. Conversion is needed only when the given colour model differs in pixel format
     * or bits per pixel from the decoder's.
     */
    public ScanListener(ProgressiveJpegDecoder decoder, ByteSink outputSink, DataInfo dataInfo, RasterSource streamOptions, LoadOptions2 loadOptions) {
        this.decoder = decoder;
        this.outputSink = outputSink;
        this.streamOptions = streamOptions;
        this.sourceInfo = (dataInfo == null) ? this.decoder.getDataInfo() : dataInfo;
        ColorUtils srcColor = this.decoder.getDataInfo().getColorModel();
        ColorUtils dstColor = (dataInfo == null) ? null : dataInfo.getColorModel();
        this.needsConversion = dstColor != null && (
                srcColor.getPixelFormat() != dstColor.getPixelFormat() ||
                srcColor.getBitsPerPixel() != dstColor.getBitsPerPixel());
        if (loadOptions != null) {
            this.applyUserData(loadOptions);
            this.applyOutputFlags(loadOptions);
            this.loadOptions = loadOptions;
        }
        this.bufferPool = BytePool.create(byte.class, 1);
    }

    /**
     * Must be set before onRegion, which uses it for the memory limit and during cleanup.
     */
    public final void setImageOptions(ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    /**
     * Clips the request to the frame, then walks it in bands; e.g. height 100, block row height 16
     * and clip rows 20..70 give totalRows 7, startBlock 1 and endBlock 4, so the first band covers
     * 4 block rows and rows 20..70.
     */
    @Override
    public void onRegion(Rectangle2 clip) {
        try {
            FrameInfo frame = this.decoder.getFrame();
            com.belvovio.metadata.internal.c.a.i.multithreading.CancellationToken token = com.belvovio.metadata.internal.c.a.i.multithreading.CancellationTokenProvider.getCurrent();
            // Holding the reader's sync root keeps others from moving the shared stream between
            // the rewind and the last band.
            synchronized (frame.getReader().getSyncRoot()) {
                frame.getReader().rewind();
                this.decoder.addScanListener(this);
                this.decoder.processScanData(frame.getReader(), clip, -1, -1, -1, false);
                this.decoder.advanceScanPosition();
                // Width and height are masked to 16-bit unsigned values.
                Rectangle2 r = Rectangle2.intersect(new Rectangle2(0, 0, frame.getHeader().getWidth() & 65535, frame.getHeader().getHeight() & 65535), clip);
                int stride = FixedPoint.rowBytes((int) (frame.getHeader().getWidth() & 65535), 8 * (int) frame.getHeader().getPrecision());
                // Height of one block row in pixels: 8 times the header's block size.
                int blockRowHeight = 8 * (int) frame.getHeader().getBlockSize();
                int totalRows = FixedPoint.ceilDivide(frame.getHeader().getHeight() & 65535, blockRowHeight);
                // Index of the frame's last block row.
                int decodedRows = totalRows - 1;
                int firstRow = r.getTop();
                int lastRow = r.getBottom();
                int startBlock = r.getTop() / blockRowHeight;
                int endBlock = FixedPoint.ceilDivide(r.getBottom(), blockRowHeight) - 1;
                // Keeps the clip's last block row so bands formed after a halving never run past
                // it.
                int maxEndBlock = endBlock;
                int rowCount = endBlock - startBlock + 1;
                Rectangle2 chunk = new Rectangle2();
                int x = r.getLeft();
                int w = r.getWidth();
                
                while (firstRow < lastRow) {
                    // Cancellation is checked only when a band starts on a row divisible by 100.
                    if (firstRow % 100 == 0 && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    try {
                        chunk.setLeft(x);
                        chunk.setTop(firstRow);
                        chunk.setWidth(w);
                        chunk.setHeight(lastRow - firstRow);
                        // Half the processor memory is combined with the default limit; a result
                        // of zero or less turns the check off.
                        int maxBufferSize = ImageOptions.combineLimits((int) this.imageOptions.getProcessorMemory(this) / 2, MemoryConfig.getDefaultLimit());
                        if (maxBufferSize > 0) {
                            long requiredBytes = this.estimateMemory(startBlock, endBlock, decodedRows, stride, blockRowHeight, chunk);
                            if (requiredBytes > maxBufferSize) {
                                // Exceeding the limit is fatal for a band of several block rows; a
                                // single block row cannot be split, so it goes on after the
                                // warning.
                                if (startBlock != endBlock) {
                                    throw new MemoryLimitException();
                                }
                                Console.writeLine(
                                        "WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                        maxBufferSize, stride, blockRowHeight, requiredBytes);
                            }
                        }
                        // region and destRegion must be set before prepareConverter and
                        // allocateBuffers, which size the converter and buffers from them.
                        region = new Rectangle2(0, startBlock * blockRowHeight, stride, rowCount * blockRowHeight);
                        chunk.copyTo(this.destRegion);
                        this.prepareConverter();
                        // Buffers are allocated before decodeRegion writes into them.
                        this.allocateBuffers(rowCount, stride, blockRowHeight);
                        this.decoder.decodeRegion(startBlock, endBlock, decodedRows, chunk);
                        this.imageOptions.purgeCaches();
                    } catch (OutOfMemoryError err) {
                        byte[][] arr = this.decoder.getComponentBuffers();
                        if (arr != null) {
                            int len = frame.getHeader().getComponents().length;
                            for (int idx = 0; idx < len; idx++) {
                                arr[idx] = null;
                            }
                        }
                        // e.g. rowCount 4 from startBlock 1 with block row height 16 becomes 2,
                        // endBlock 2 and lastRow min(48, 70) = 48; firstRow is unchanged, so the
                        // loop retries a shorter band.
                        if (rowCount > 1) {
                            // retry the same rows with half as many block rows per chunk
                            rowCount >>= 1;
                            endBlock = startBlock + rowCount - 1;
                            Log.assertTrue(endBlock <= maxEndBlock);
                            lastRow = MathHelper.min((endBlock + 1) * blockRowHeight, r.getBottom());
                            continue;
                        } else {
                            throw err;
                        }
                    }
                    // The next band begins where this one ended and keeps the current rowCount,
                    // clipped to maxEndBlock; continuing the example, rows 48..70 give startBlock
                    // 3 and endBlock 4.
                    firstRow = lastRow;
                    if (firstRow < r.getBottom()) {
                        startBlock = firstRow / blockRowHeight;
                        endBlock = startBlock + rowCount - 1;
                        if (endBlock > maxEndBlock) {
                            endBlock = maxEndBlock;
                            rowCount = maxEndBlock - startBlock + 1;
                        }
                        lastRow = MathHelper.min((endBlock + 1) * blockRowHeight, r.getBottom());
                    }
                }
            }
        } finally {
            // Runs on success, cancellation or error, so the listener is not left registered and
            // the pool and processor are released.
            this.decoder.removeScanListener(this);
            this.bufferPool.clear();
            this.imageOptions.releaseProcessor(this);
            this.imageOptions.purgeCaches();
        }
    }

    /**
     * Sums the bytes one band needs: component planes, coefficient blocks, processed pixels and,
     * when converting, converted pixels. E.g. 4 block rows, stride 640, block row height 16 and 3
     * components give 122880 bytes of planes.
     */
    private long estimateMemory(int firstRetainedRow, int lastRetainedRow, int decodedRows, int stride, int blockRowHeight, Rectangle2 clip) {
        FrameInfo frame = this.decoder.getFrame();
        int rowCount = lastRetainedRow - firstRetainedRow + 1;
        ScanComponent[] components = frame.getHeader().getComponents();
        int componentCount = components.length;
        long imageRefsBytes = (long) rowCount * stride * blockRowHeight * componentCount;
        
        long blocksBytes = 0;
        // Integer arithmetic gives 16 bytes per block unit.
        int coeffSize = 8 * (4 / 2);
        for (ScanComponent comp : components) {
            long gridWidth = comp.getHorizontalFactor() & 255;
            long gridHeight = (comp.getVerticalFactor() & 255) * frame.getBlockCount();
            blocksBytes += gridHeight * gridWidth * rowCount * coeffSize;
        }

        // Maps the first and last block rows to pixel rectangles; the processed area runs from the
        // first one's top to the second one's bottom with the second one's width.
        Rectangle2 blockRegion = ModuleMapper.mapRegion(firstRetainedRow, decodedRows, frame.getHeader().getBlockSize(), clip);
        Rectangle2 blockRegion2 = ModuleMapper.mapRegion(lastRetainedRow, decodedRows, frame.getHeader().getBlockSize(), clip);
        Rectangle2 processedRegion = new Rectangle2(blockRegion.getX(), blockRegion.getY(), blockRegion2.getWidth(), blockRegion2.getBottom() - blockRegion.getTop());
        long processedPixelsBytes = (long) processedRegion.getWidth() * processedRegion.getHeight() * componentCount;
        
        long convertedBytes = 0;
        if (this.needsConversion) {
            ColorUtils srcColor = this.decoder.getDataInfo().getColorModel();
            // Scaled by the channel ratio; e.g. 4 target channels, 3 source channels and 300000
            // processed bytes give 400000.
            convertedBytes = this.sourceInfo.getColorModel().getChannelsCount() * processedPixelsBytes / srcColor.getChannelsCount();
        }
        return imageRefsBytes + blocksBytes + processedPixelsBytes + convertedBytes;
    }

    public void onRegionStart(Object sender, int step, Rectangle2 region) {
    }

    /**
     * Does nothing unless sender is a ProgressiveJpegDecoder. The planes are replaced in the array
     * before renderPlanes reads them.
     */
    public void onScanFinished(Object sender, int step) {
        ProgressiveJpegDecoder dec = ObjectConverter.castTo(sender, ProgressiveJpegDecoder.class);
        if (dec == null) {
            return;
        }
        byte[][] decodedBuffers = dec.getComponentBuffers();
        this.convertComponents(decodedBuffers);
        this.renderPlanes(decodedBuffers);
    }

    private void applyUserData(LoadOptions2 newOptions) {
        this.userData = newOptions.getUserData();
    }

    private void applyOutputFlags(LoadOptions2 newOptions) {
        this.outputFlags = newOptions.getOutputFlags();
    }

    /**
     * Replaces each component's plane with its upsampled version sized to region; only as many
     * entries as the header has components are touched.
     */
    private void convertComponents(byte[][] components) {
        ScanComponent[] scanComponents = this.decoder.getFrame().getHeader().getComponents();
        for (int idx = 0; idx < scanComponents.length; idx++) {
            components[idx] = scanComponents[idx].getUpsampler().upsample(
                    components[idx], this.region.getWidth(), this.region.getHeight());
        }
    }

    /**
     * Takes destRegion relative to the band's origin from the converted data and renders it
     * through a RegionWriter whose pixel size is the target channel count.
     */
    private void renderPlanes(byte[][] components) {
        Rectangle2 r = this.destRegion.copy();
        r.offset(-this.region.getX(), -this.region.getY());
        byte[] pixelData = this.imageData.extract(components, r);
        RegionWriter writer = new RegionWriter(pixelData, this.destRegion, this.sourceInfo.getColorModel().getChannelsCount(), this.outputSink);
        ImageRenderer.render(this.destRegion, writer, this.loadOptions);
    }

    /**
     * Chooses a converter from needsConversion and the decoder's pixel format, then wraps it in
     * imageData with the shared pool. The source stride is band width times channels times bit
     * depth over 8, e.g. 640 × 3 × 8 / 8 = 1920; the destination stride is chunk width times
     * target channels.
     */
    public void prepareConverter() {
        // Converters work in band coordinates, so the chunk is shifted by region's origin; e.g.
        // chunk top 20 in a band starting at row 16 becomes top 4.
        Rectangle2 r = this.destRegion.copy();
        r.offset(-this.region.getX(), -this.region.getY());
        boolean useSources = false;
        PixelConverterBase converter;
        OffsetStream primarySource = null;
        OffsetStream secondarySource = null;
        ColorUtils scanInfo = this.decoder.getDataInfo().getColorModel();
        ColorUtils targetInfo = this.sourceInfo.getColorModel();
        if (this.needsConversion) {
            // Format 5 uses a profile converter only when a primary or secondary provider is set
            // and streams are not disabled; a missing provider falls back to the StreamProvider
            // default.
            if (scanInfo.getPixelFormat() == 5) {
                if (this.streamOptions.getPrimaryProvider() != null && !this.streamOptions.isStreamsDisabled() ||
                    this.streamOptions.getSecondaryProvider() != null && !this.streamOptions.isStreamsDisabled()) {
                    useSources = true;
                    Stream2 primaryStream = this.streamOptions.getPrimaryProvider() != null && !this.streamOptions.isStreamsDisabled() ?
                            this.streamOptions.getPrimaryProvider().toStream() :
                            StreamProvider.getDefaultPrimary().toStream();
                    Stream2 secondaryStream = this.streamOptions.getSecondaryProvider() != null && !this.streamOptions.isStreamsDisabled() ?
                            this.streamOptions.getSecondaryProvider().toStream() :
                            StreamProvider.getDefaultSecondary().toStream();
                    primarySource = new OffsetStream(primaryStream);
                    secondarySource = new OffsetStream(secondaryStream);
                    converter = new ProfileToRgbConverter();
                } else {
                    // Without any usable provider, a SimplePixelConverter is used and no streams
                    // are opened.
                    converter = new SimplePixelConverter();
                }
                try {
                    converter.initialize(
                            region.getWidth(),
                            region.getHeight(),
                            region.getWidth() * scanInfo.getChannelsCount() * (this.decoder.getFrame().getHeader().getBitDepth() & 255) / 8,
                            null,
                            scanInfo,
                            r,
                            null,
                            targetInfo,
                            r.getWidth() * targetInfo.getChannelsCount(),
                            0,
                            null,
                            null,
                            0,
                            this.userData,
                            this.outputFlags);
                    if (useSources) {
                        ((ProfileToRgbConverter) converter).setProfiles(primarySource, secondarySource, true, true);
                    }
                    this.imageData = new ImageData(converter, targetInfo.getChannelsCount(), region.getWidth(), this.bufferPool);
                } finally {
                    // The profile streams are released after setup, also when initialisation
                    // throws.
                    if (useSources) {
                        StreamRegistry.releaseStream(primarySource);
                        StreamRegistry.releaseStream(secondarySource);
                    }
                }
            } else if (scanInfo.getPixelFormat() == 4) {
                Stream2 pStream = this.streamOptions.getPrimaryProvider() != null && !this.streamOptions.isStreamsDisabled() ?
                        this.streamOptions.getPrimaryProvider().toStream() :
                        StreamProvider.getDefaultPrimary().toStream();
                Stream2 sStream = this.streamOptions.getSecondaryProvider() != null && !this.streamOptions.isStreamsDisabled() ?
                        this.streamOptions.getSecondaryProvider().toStream() :
                        StreamProvider.getDefaultSecondary().toStream();
                primarySource = new OffsetStream(pStream);
                secondarySource = new OffsetStream(sStream);
                try {
                    CmykToRgbConverter cmykConverter = new CmykToRgbConverter();
                    cmykConverter.initialize(
                            region.getWidth(),
                            region.getHeight(),
                            region.getWidth() * scanInfo.getChannelsCount() * (this.decoder.getFrame().getHeader().getBitDepth() & 255) / 8,
                            null,
                            scanInfo,
                            r,
                            null,
                            targetInfo,
                            r.getWidth() * targetInfo.getChannelsCount(),
                            0,
                            null,
                            null,
                            0,
                            this.userData,
                            this.outputFlags);
                    cmykConverter.setProfiles(primarySource, secondarySource, true, true);
                    this.imageData = new ImageData(cmykConverter, targetInfo.getChannelsCount(), region.getWidth(), this.bufferPool);
                } finally {
                    StreamRegistry.releaseStream(primarySource);
                    StreamRegistry.releaseStream(secondarySource);
                }
            } else {
                // A YCbCr source into an indexed target goes through a palette converter given the
                // target palette.
                if (ColorUtils.areEqual(scanInfo, ColorUtils.getYCbCr())
                        && targetInfo.isIndexed()) {
                    YcbcrPaletteConverter ycbCrToIndexedConverter = new YcbcrPaletteConverter();
                    ycbCrToIndexedConverter.initialize(region.getWidth(), region.getHeight(), region.getWidth() * scanInfo.getChannelsCount()
                            * (this.decoder.getFrame().getHeader().getBitDepth() & 255) / 8, null, scanInfo, r, this.sourceInfo.getPalette(), targetInfo, r.getWidth() * targetInfo.getChannelsCount(), 0, null, null, 0, this.userData, this.outputFlags);
                    this.imageData = new ImageData(ycbCrToIndexedConverter, targetInfo.getChannelsCount(), region.getWidth(), this.bufferPool);
                } else {
                    // Every other conversion gets its converter from PixelLoaderFactory.
                    converter = PixelLoaderFactory.createConverter(
                            region.getWidth(),
                            region.getHeight(),
                            region.getWidth() * scanInfo.getChannelsCount() * (this.decoder.getFrame().getHeader().getBitDepth() & 255) / 8,
                            null,
                            scanInfo,
                            r,
                            this.sourceInfo.getPalette(),
                            targetInfo,
                            r.getWidth() * targetInfo.getChannelsCount(),
                            0,
                            null,
                            null,
                            0,
                            this.userData,
                            this.outputFlags);
                    this.imageData = new ImageData(converter, targetInfo.getChannelsCount(), region.getWidth(), this.bufferPool);
                }
            }
        } else {
            // No conversion needed: pixels are copied as they are.
            converter = new RawCopyConverter();
            converter.initialize(
                    region.getWidth(),
                    region.getHeight(),
                    region.getWidth() * scanInfo.getChannelsCount() * (this.decoder.getFrame().getHeader().getBitDepth() & 255) / 8,
                    null,
                    scanInfo,
                    r,
                    null,
                    targetInfo,
                    r.getWidth() * targetInfo.getChannelsCount(),
                    0,
                    null,
                    null,
                    0,
                    this.userData,
                    this.outputFlags);
            this.imageData = new ImageData(converter, targetInfo.getChannelsCount(), region.getWidth(), this.bufferPool);
        }
    }

    /**
     * Reuses each component's buffer when it already holds stride × unitRowHeight ×
     * retainedRowCount bytes, else allocates a new one; e.g. 640 × 16 × 4 = 40960. A missing
     * buffer array gets ten slots, and each component's predictor is reset to 0.
     */
    private void allocateBuffers(int retainedRowCount, int stride, int unitRowHeight) {
        FrameInfo frame = this.decoder.getFrame();
        byte[][] buffers = this.decoder.getComponentBuffers();
        if (buffers == null) {
            buffers = new byte[10][];
            this.decoder.setComponentBuffers(buffers);
        }
        int bytes = stride * unitRowHeight * retainedRowCount;
        ScanComponent[] scanComponents = frame.getHeader().getComponents();
        for (int idx = 0; idx < scanComponents.length; idx++) {
            byte[] buf = buffers[idx];
            if (buf == null || buf.length < bytes) {
                buffers[idx] = new byte[bytes];
            }
            scanComponents[idx].setPredictor(0);
        }
    }

    /**
     * Copies the requested part of one chunk of converted pixels to the sink.
     */
    static class RegionWriter implements DecodeCallback {
        private final byte[] pixels;
        private final Rectangle2 bounds = new Rectangle2();
        private final int bytesPerPixel;
        private final ByteSink sink;

        public RegionWriter(byte[] pixels, Rectangle2 region, int bytesPerPixel, ByteSink sink) {
            this.pixels = pixels;
            region.copyTo(this.bounds);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }

        /**
         * A rectangle equal to bounds sends the whole array; otherwise rows are copied out. E.g.
         * bounds at 0,0 with width 100, 3 bytes per pixel and region at x 10, y 5, width 20 start
         * at (5 × 100 + 10) × 3 = 1530, stepping 300 bytes per source row and 60 per output row.
         */
        @Override
        public void onRegion(Rectangle2 region) {
            int h = region.getHeight();
            if (region.getX() == this.bounds.getX() && region.getY() == this.bounds.getY() && region.getWidth() == this.bounds.getWidth() && h == this.bounds.getHeight()) {
                this.sink.write(region, this.pixels, new Point2(region.getX(), region.getY()), new Point2(region.getRight(), region.getBottom()));
                return;
            }
            int dy = region.getY() - this.bounds.getY();
            int dx = region.getX() - this.bounds.getX();
            int src = ((dy * this.bounds.getWidth()) + dx) * this.bytesPerPixel;
            int dst = 0;
            int srcStride = this.bounds.getWidth() * this.bytesPerPixel;
            int dstStride = region.getWidth() * this.bytesPerPixel;
            byte[] dst2 = new byte[region.getWidth() * h * this.bytesPerPixel];
            for (int row = 0; row < h; row++) {
                System.arraycopy(this.pixels, src, dst2, dst, dstStride);
                src += srcStride;
                dst += dstStride;
            }
            this.sink.write(
                    region,
                    dst2,
                    new Point2(region.getX(), region.getY()),
                    new Point2(region.getRight(), region.getBottom()));
        }
    }
}
