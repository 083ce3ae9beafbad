/*
 * Decodes a requested rectangle of a progressive JPEG in horizontal bands of block rows and writes
 * the pixels into a ClipMode sink. processRegion resets the shared reader, registers this object
 * as a listener of the decoder and loops over bands, checking each against a memory estimate and
 * halving the band after an OutOfMemoryError. For each band it sets tileRect and regionRect,
 * builds the converter in createDecoder, sizes the component buffers and asks the decoder for
 * those rows. acceptSource then resamples the component buffers, converts them through the band's
 * ImageData and renders them via a RegionCopier.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.codecs.image.psd.ChangeSource;
import com.belvovio.metadata.internal.codecs.image.psd.ClipMode;
import com.belvovio.metadata.internal.codecs.image.psd.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.codecs.image.psd.PixelFormat;
import com.belvovio.metadata.internal.codecs.image.psd.RandomAccessStream;
import com.belvovio.metadata.internal.codecs.image.psd.Rectangle2;
import com.belvovio.metadata.internal.codecs.image.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.codecs.image.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.codecs.image.psd.internal.arrays.ArrayAllocator;
import com.belvovio.metadata.internal.codecs.image.psd.internal.arrays.ArrayStrategy;
import com.belvovio.metadata.internal.codecs.image.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.codecs.image.psd.internal.jpegcommon.BitShift;
import com.belvovio.metadata.internal.codecs.image.psd.internal.lang.Console;
import com.belvovio.metadata.internal.codecs.image.psd.internal.lang.MathUtil;
import com.belvovio.metadata.internal.codecs.image.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.codecs.image.psd.internal.processing.ByteArrayAllocator;
import com.belvovio.metadata.internal.codecs.image.psd.internal.processing.Disposer;
import com.belvovio.metadata.internal.codecs.image.psd.internal.processing.ImageSourceFactory;
import com.belvovio.metadata.internal.codecs.image.psd.internal.processing.PixelProcessor;
import com.belvovio.metadata.internal.codecs.image.psd.internal.processing.RegionRenderer;
import com.belvovio.metadata.internal.codecs.image.psd.internal.processing.SourceProvider;
import com.belvovio.metadata.internal.codecs.image.psd.internal.progressive.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.codecs.image.psd.internal.conversion.BaseColorConverter;
import com.belvovio.metadata.internal.codecs.image.psd.internal.conversion.SimpleColorConverter;
import com.belvovio.metadata.internal.codecs.image.psd.internal.conversion.YcckConverter;
import com.belvovio.metadata.internal.codecs.image.psd.internal.conversion.CmykIccConverter;
import com.belvovio.metadata.internal.codecs.image.psd.internal.conversion.PixelConverterRegistry;
import com.belvovio.metadata.internal.codecs.image.psd.internal.conversion.RawColorConverter;
import com.belvovio.metadata.internal.codecs.image.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.codecs.image.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public class TileLoader implements PixelProcessor {
    private final ProgressiveJpegDecoder imageSource;
    /**
     * Destination sink that RegionCopier writes the converted pixels into.
     */
    private final ClipMode pixelOptions;
    private final SourceProvider streamOptions;
    private final DitheringFilter targetFormat;
    private final ArrayAllocator<Byte> byteBuffer;
    /**
     * Current band in decoded-buffer coordinates: x 0, y at the band's first block row, width
     * rowBytes and height rowSpan block rows.
     */
    private Rectangle2 tileRect = new Rectangle2();
    /**
     * Visible part of the current band in image coordinates; offsetting it by tileRect's origin
     * addresses the decoded buffers.
     */
    private final Rectangle2 regionRect = new Rectangle2();
    /**
     * True only when a target format was passed and its pixel format differs from the decoder's
     * default; it picks the converter in createDecoder and adds a term in estimateMemory.
     */
    private final boolean needsConversion;
    private Object profileData;
    /**
     * Rebuilt for every band by createDecoder and read by writeTiles.
     */
    private ImageData decoder;
    private LoadOptions2 colorProfile;
    /**
     * Must be set through setMemoryManager before processRegion, which uses it without a null
     * check.
     */
    private MemoryScope memoryManager;


    public TileLoader(ProgressiveJpegDecoder imageSource,
                      ClipMode pixelOptions,
                      DitheringFilter format,
                      SourceProvider streamOptions,
                      LoadOptions2 colorProfile) {
        this.imageSource = imageSource;
        this.pixelOptions = pixelOptions;
        this.streamOptions = streamOptions;

        DitheringFilter resolved = format;
        if (resolved == null) {
            resolved = imageSource.getDefaultFormat();
        }
        this.targetFormat = resolved;
        // Tests the argument, not the resolved format, so a null format never asks for conversion.
        this.needsConversion = (format != null) && (imageSource.getDefaultFormat().getFormat().getPixelFormat() != format.getFormat().getPixelFormat());

        if (colorProfile != null) {
            loadProfile(colorProfile);
            this.colorProfile = colorProfile;
        }
        // Shared by every band's ImageData and released when processRegion ends.
        this.byteBuffer = ArrayStrategy.<Byte>create(byte.class, 1);
    }


    public final void setMemoryManager(MemoryScope memoryManager) {
        this.memoryManager = memoryManager;
    }

    @Override
    public void processRegion(Rectangle2 region) {
        try {
            JpegScanner scanner = imageSource.getScanner();
            CancellationToken token = Cancellation.createToken();

            // Holds the stream's lock for the whole decode so the reset and every later refill
            // work on a stream no other holder of the lock moves.
            synchronized (scanner.getReader().getSyncRoot()) {
                scanner.getReader().reset();
                // Removed again in the finally block, even when decoding fails.
                imageSource.addListener(this);
                imageSource.decodeBlocks(scanner.getReader(), region, -1, -1, -1, false);
                imageSource.startScan();

                // Clips the request to the image rectangle built from the header, so all band
                // bounds below come from visible.
                final Rectangle2 visible = Rectangle2.intersect(new Rectangle2(0, 0,
                        scanner.getHeader().getBottom() & 0xFFFF,
                        scanner.getHeader().getChannelCount() & 0xFFFF), region);
                final int rowBytes = BitShift.rowBytes(scanner.getHeader().getBottom() & 0xFFFF,
                        8 * scanner.getHeader().getLeft());
                // Height of one block row in pixels: 8 times the header's getRight value.
                final int blockHeight = 8 * scanner.getHeader().getRight();
                final int lastColumn = BitShift.blockCount(scanner.getHeader().getChannelCount() & 0xFFFF, blockHeight) - 1;

                int top = visible.getTop();
                int bottom = visible.getBottom();
                int firstRow = visible.getTop() / blockHeight;
                int lastRow = BitShift.blockCount(visible.getBottom(), blockHeight) - 1;
                // Later bands may lower lastRow but never move it past this value.
                final int maxLastRow = lastRow;
                // The first attempt takes every block row of the visible area as one band.
                int rowSpan = lastRow - firstRow + 1;
                final Rectangle2 tile = new Rectangle2();
                final int left = visible.getLeft();
                final int width = visible.getWidth();

                while (top < bottom) {
                    // Cancellation is polled only when a band starts on a multiple of 100.
                    if ((top % 100 == 0) && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    try {
                        tile.setLeft(left);
                        tile.setTop(top);
                        tile.setWidth(width);
                        tile.setHeight(bottom - top);
                        // Half of the memory granted to this processor, combined with the
                        // allocator's default limit.
                        int limitBytes = MemoryScope.combineLimits((int) memoryManager.getProcessorMemory(this) / 2, ByteArrayAllocator.getDefaultLimit());

                        if (limitBytes > 0) {
                            long needed = estimateMemory(firstRow, lastRow, lastColumn, rowBytes, blockHeight, tile);

                            // A band of several block rows over the limit throws; a single block
                            // row cannot shrink further, so it only logs a warning and decodes
                            // anyway.
                            if (needed > limitBytes) {
                                if (firstRow != lastRow) {
                                    throw new OutOfMemoryException();
                                }
                                Console.writeLine("WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                        limitBytes, rowBytes, blockHeight, needed);
                            }
                        }
                        // With blockHeight 16 and firstRow 1, tileRect starts at y 16, so a band
                        // whose top is 20 lies 4 rows into the buffers.
                        this.tileRect = new Rectangle2(0, firstRow * blockHeight, rowBytes, rowSpan * blockHeight);
                        tile.copyTo(this.regionRect);
                        // createDecoder reads tileRect and regionRect, so both must be set before
                        // it.
                        createDecoder();
                        allocateBuffers(rowSpan, rowBytes, blockHeight);
                        imageSource.decodeRegion(firstRow, lastRow, lastColumn, tile);
                        memoryManager.collectIfLowMemory();

                    } catch (OutOfMemoryError error) {
                        // Drops the component buffers so the retry can allocate smaller ones.
                        byte[][] buffers = imageSource.getComponentData();
                        if (buffers != null) {
                            int length = scanner.getHeader().getChannels().length;
                            for (int c = 0; c < length; c++) {
                                buffers[c] = null;
                            }
                        }
                        if (rowSpan <= 1) {
                            throw error;
                        }
                        // retry the same start row with half as many block rows
                        rowSpan >>= 1;
                        lastRow = firstRow + rowSpan - 1;
                        AssertionHelper.assertTrue(lastRow <= maxLastRow);
                        bottom = MathUtil.min((lastRow + 1) * blockHeight, visible.getBottom());
                        continue;
                    }
                    // The next band starts at this bottom and keeps the current rowSpan, so a
                    // halving after an error also holds for all later bands.
                    top = bottom;
                    if (top < visible.getBottom()) {
                        firstRow = top / blockHeight;
                        lastRow = firstRow + rowSpan - 1;
                        // With blockHeight 8, rowSpan 4, maxLastRow 12 and top 96: firstRow 12,
                        // lastRow 15 is cut to 12, rowSpan 1 and bottom min(104, visible bottom).
                        if (lastRow > maxLastRow) {
                            lastRow = maxLastRow;
                            rowSpan = maxLastRow - firstRow + 1;
                        }
                        bottom = MathUtil.min((lastRow + 1) * blockHeight, visible.getBottom());
                    }
                }
            }
        } finally {
            // Runs after cancellation and errors too, so the listener, byte strategy and processor
            // registration do not outlive the call.
            imageSource.removeListener(this);
            byteBuffer.release();
            memoryManager.removeProcessor(this);
            memoryManager.collectIfLowMemory();
        }
    }

    /**
     * Sums bytes for the component buffers, per-component block storage, the band's pixel area
     * and, when converting, the converted copy.
     */
    private long estimateMemory(int firstRow, int lastRow, int lastColumn, int rowBytes, int blockHeight, Rectangle2 region) {
        JpegScanner scanner = imageSource.getScanner();
        int rowCount = (lastRow - firstRow) + 1;
        ColorComponent[] components = scanner.getHeader().getChannels();
        int length = components.length;
        // 2 rows of 640 bytes with blockHeight 16 and 3 components give 2 * 640 * 16 * 3 = 61440.
        long baseBytes = (((long) rowCount) * rowBytes) * blockHeight * length;

        long componentBytes = 0L;
        int bitsPerSample = 16;
        for (ColorComponent component : components) {
            // Each component adds vertical times horizontal sampling times rowCount times MCUs per
            // line times 16; with 1x1 sampling, 2 rows and 40 MCUs that is 1280.
            componentBytes += (long) ((component.getVerticalSamplingFactor() & 0xff) * rowCount
                    * ((component.getHorizontalSamplingFactor() & 0xff) * scanner.getMcusPerLine()) * bitsPerSample);
        }

        Rectangle2 first = Rgb4BitPaletteConverter.getSourceRect(firstRow, lastColumn, scanner.getHeader().getRight(), region);
        Rectangle2 last = Rgb4BitPaletteConverter.getSourceRect(lastRow, lastColumn, scanner.getHeader().getRight(), region);
        // Spans from the first row's source rectangle down to the bottom of the last row's, using
        // the last row's width.
        Rectangle2 span = new Rectangle2(first.getX(), first.getY(), last.getWidth(), last.getBottom() - first.getTop());
        long area = (long) span.getWidth() * span.getHeight() * length;
        long extra = 0L;

        if (needsConversion) {
            PixelFormat format = imageSource.getDefaultFormat().getFormat();
            // Scales the area by target over source channels, so area 30000 converted from 3 to 4
            // channels adds 40000.
            extra = ((long) targetFormat.getFormat().getChannelsCount()) * area / ((long) format.getChannelsCount());
        }

        return (baseBytes + componentBytes) + area + extra;
    }

    public void onRegion(Object source, int index, Rectangle2 region) {
    }

    /**
     * When castTo yields null the call does nothing; otherwise the band's component buffers are
     * resampled in place, then converted and rendered.
     */
    public void acceptSource(Object source, int index) {
        ProgressiveJpegDecoder progressive = TypeUtils.castTo(source, ProgressiveJpegDecoder.class);
        if (progressive == null) {
            return;
        }
        byte[][] buffers = progressive.getComponentData();
        convertTiles(buffers);
        writeTiles(buffers);
    }

    private void loadProfile(LoadOptions2 options) {
        this.profileData = options.getTag();
    }

    private void convertTiles(byte[][] buffers) {
        ColorComponent[] components = imageSource.getScanner().getHeader().getChannels();
        for (int i = 0; i < components.length; i++) {
            // Each resampled buffer replaces the original in the decoder's shared array, sized to
            // tileRect's width and height.
            buffers[i] = components[i].getResampler().resample(buffers[i], tileRect.getWidth(), tileRect.getHeight());
        }
    }

    private void writeTiles(byte[][] buffers) {
        // Shifts the band's image rectangle by tileRect's origin to address the decoded buffers.
        Rectangle2 localRect = regionRect.copy();
        localRect.offset(-tileRect.getX(), -tileRect.getY());
        byte[] bytes = decoder.extract(buffers, localRect);
        // Bytes per pixel is taken as the target channel count, one byte per channel.
        RegionCopier writer = new RegionCopier(bytes, regionRect, targetFormat.getFormat().getChannelsCount(), pixelOptions);
        RegionRenderer.render(regionRect, writer, colorProfile);
    }

    /**
     * Builds the converter and ImageData for the current band from tileRect and regionRect, which
     * must already describe it. The converter depends on needsConversion and the source pixel
     * format code.
     */
    public void createDecoder() {
        Rectangle2 localRect = regionRect.copy();
        localRect.offset(-tileRect.getX(), -tileRect.getY());

        PixelFormat srcFormat = imageSource.getDefaultFormat().getFormat();
        PixelFormat dstFormat = targetFormat.getFormat();
        BaseColorConverter converter;

        if (needsConversion) {
            if (srcFormat.getPixelFormat() == 5) {
                RandomAccessStream stream1 = null;
                RandomAccessStream stream2 = null;

                int streamFlag = 0;

                // Configured sources are used only when the options are not default; a missing one
                // falls back to the factory's default source.
                if (((streamOptions.getInputSource() != null) && !streamOptions.isDefault()) ||
                    ((streamOptions.getOutputSource() != null) && !streamOptions.isDefault())) {
                    Stream2 input = (streamOptions.getInputSource() != null) && !streamOptions.isDefault()
                            ? streamOptions.getInputSource().getStream()
                            : ImageSourceFactory.defaultInputSource().getStream();
                    Stream2 output = (streamOptions.getOutputSource() != null) && !streamOptions.isDefault()
                            ? streamOptions.getOutputSource().getStream()
                            : ImageSourceFactory.defaultOutputSource().getStream();
                    stream1 = new RandomAccessStream(input);
                    stream2 = new RandomAccessStream(output);
                    converter = new YcckConverter();
                    streamFlag = 1;
                } else {
                    converter = new SimpleColorConverter();
                }

                try {
                    // Source stride is tile width times channels times depth bits / 8, so 640
                    // pixels, 3 channels and 8 bits give 1920 bytes; destination stride is the
                    // local width times target channels.
                    converter.initialize(tileRect.getWidth(),
                            tileRect.getHeight(),
                            (tileRect.getWidth() * srcFormat.getChannelsCount() * (imageSource.getScanner().getHeader().getDepthBits() & 0xFF)) / 8,
                            null,
                            srcFormat,
                            localRect,
                            null,
                            dstFormat,
                            localRect.getWidth() * dstFormat.getChannelsCount(),
                            0,
                            null,
                            null,
                            0,
                            profileData);
                    if (streamFlag != 0) {
                        ((YcckConverter) converter).setStreams(stream1, stream2, true, true);
                    }
                    this.decoder = new ImageData(converter, dstFormat.getChannelsCount(), tileRect.getWidth(), byteBuffer);
                } finally {
                    // The streams are disposed once the ImageData exists or construction has
                    // failed.
                    if (streamFlag != 0) {
                        Disposer.dispose(stream1);
                        Disposer.dispose(stream2);
                    }
                }
            } else if (srcFormat.getPixelFormat() == 4) {
                // Code 4 always gets streams, taking the factory defaults when the options supply
                // none.
                Stream2 input = ((streamOptions.getInputSource() != null) && !streamOptions.isDefault()) ? streamOptions.getInputSource().getStream()
                        : ImageSourceFactory.defaultInputSource().getStream();
                Stream2 output = ((streamOptions.getOutputSource() != null) && !streamOptions.isDefault()) ? streamOptions.getOutputSource().getStream()
                        : ImageSourceFactory.defaultOutputSource().getStream();
                RandomAccessStream stream1 = new RandomAccessStream(input);
                RandomAccessStream stream2 = new RandomAccessStream(output);
                try {
                    converter = new CmykIccConverter();
                    converter.initialize(tileRect.getWidth(),
                            tileRect.getHeight(),
                            (tileRect.getWidth() * srcFormat.getChannelsCount() * (imageSource.getScanner().getHeader().getDepthBits() & 0xFF)) / 8,
                            null,
                            srcFormat,
                            localRect,
                            null,
                            dstFormat,
                            localRect.getWidth() * dstFormat.getChannelsCount(),
                            0,
                            null,
                            null,
                            0, this.profileData);

                    ((CmykIccConverter) converter).setStreams(stream1, stream2, true, true);
                    this.decoder = new ImageData(converter, dstFormat.getChannelsCount(), tileRect.getWidth(), byteBuffer);
                } finally {
                    Disposer.dispose(stream1);
                    Disposer.dispose(stream2);
                }
            } else {
                // Other source codes get their converter from the registry, which also receives
                // the target palette.
                converter = PixelConverterRegistry.convert(tileRect.getWidth(),
                        tileRect.getHeight(),
                        (tileRect.getWidth() * srcFormat.getChannelsCount() * (imageSource.getScanner().getHeader().getDepthBits() & 0xFF)) / 8,
                        null,
                        srcFormat,
                        localRect,
                        targetFormat.getPalette(),
                        dstFormat,
                        localRect.getWidth() * dstFormat.getChannelsCount(),
                        0,
                        null,
                        null,
                        0, this.profileData);
                this.decoder = new ImageData(converter, dstFormat.getChannelsCount(), tileRect.getWidth(), byteBuffer);
            }
        } else {
            // Without conversion a RawColorConverter is initialized with the same arguments as the
            // other converters.
            converter = new RawColorConverter();
            converter.initialize(tileRect.getWidth(),
                    tileRect.getHeight(),
                    (tileRect.getWidth() * srcFormat.getChannelsCount() * (imageSource.getScanner().getHeader().getDepthBits() & 0xFF)) / 8,
                    null,
                    srcFormat,
                    localRect,
                    null,
                    dstFormat,
                    localRect.getWidth() * dstFormat.getChannelsCount(),
                    0,
                    null,
                    null,
                    0,
                    this.profileData);
            this.decoder = new ImageData(converter, dstFormat.getChannelsCount(), tileRect.getWidth(), byteBuffer);
        }
    }

    /**
     * Ensures every component has a buffer of rowBytes times blockHeight times rowCount bytes,
     * keeping existing ones that are large enough.
     */
    private void allocateBuffers(int rowCount, int rowBytes, int blockHeight) {
        JpegScanner scanner = imageSource.getScanner();
        byte[][] buffers = imageSource.getComponentData();
        if (buffers == null) {
            // Created with 10 slots when the decoder holds no array yet and handed to it, so later
            // bands reuse it.
            buffers = new byte[10][];
            imageSource.setComponentData(buffers);
        }
        int size = (rowBytes * blockHeight) * rowCount;
        ColorComponent[] components = scanner.getHeader().getChannels();
        for (int c = 0; c < components.length; c++) {
            byte[] buffer = buffers[c];
            if ((buffer == null) || (buffer.length < size)) {
                buffers[c] = new byte[size];
            }
            // Every band starts with predictor 0 for every component.
            components[c].setPredictor(0);
        }
    }

    /**
     * Serves sub-rectangles of one converted band held as packed rows of bytesPerPixel bytes
     * starting at origin.
     */
    static class RegionCopier implements PixelProcessor {
        private final byte[] data;
        private final Rectangle2 origin = new Rectangle2();
        private final int bytesPerPixel;
        private final ClipMode sink;


        public RegionCopier(byte[] data, Rectangle2 region, int bytesPerPixel, ClipMode sink) {
            this.data = data;
            region.copyTo(this.origin);
            this.bytesPerPixel = bytesPerPixel;
            this.sink = sink;
        }

        @Override
        public void processRegion(Rectangle2 region) {
            int height = region.getHeight();
			if (((region.getX() == this.origin.getX()) && (region.getY() == this.origin.getY())) &&
			    ((region.getWidth() == this.origin.getWidth()) && (height == this.origin.getHeight()))) {
                // An exact match passes the whole band array without copying.
                this.sink.copyRegion(region, data, new ChangeSource(region.getX(), region.getY()), new ChangeSource(region.getRight(), region.getBottom()));
            } else {
                // copy the requested sub-rectangle row by row out of the full tile
                int dy = region.getY() - this.origin.getY();
                int dx = region.getX() - this.origin.getX();
                // With origin width 100, 3 bytes per pixel and offset dx 10, dy 2, copying starts
                // at (2 * 100 + 10) * 3 = 630 and steps 300 bytes per row.
                int srcIndex = ((dy * this.origin.getWidth()) + dx) * this.bytesPerPixel;
                int dstIndex = 0;
                int srcStride = this.origin.getWidth() * this.bytesPerPixel;
                int rowBytes = region.getWidth() * this.bytesPerPixel;
                byte[] copy = new byte[(region.getWidth() * height) * this.bytesPerPixel];
                for (int row = 0; row < height; row++) {
                    System.arraycopy(data, srcIndex, copy, dstIndex, rowBytes);
                    srcIndex += srcStride;
                    dstIndex += rowBytes;
                }
                this.sink.copyRegion(region, copy, new ChangeSource(region.getX(), region.getY()), new ChangeSource(region.getRight(), region.getBottom()));
            }
        }
    }
}
