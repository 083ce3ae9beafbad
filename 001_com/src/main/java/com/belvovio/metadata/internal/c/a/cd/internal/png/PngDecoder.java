/*
 * Decodes PNG pixel data, held as a list of compressed data chunks, into caller-supplied pixel
 * sinks. The constructor copies the bytes of the chunks, in order, into one pooled buffer. Each
 * decode builds an Inflater over that buffer, starting past its first two bytes. decodeRegion
 * picks a row decoder for the color type, wraps it when needed, and calls decodeInto. decodeInto
 * inserts a pixel converter when the formats differ, then either reads whole filtered rows for a
 * non-interlaced image or walks the seven Adam7 passes. Inflaters for non-interlaced decodes are
 * cached per sink under a lock and released when decoding reaches bottomLimit, on failure, or on
 * disposal.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.LimitMemoryException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PngImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BitCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorQuantizer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Int32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Int64PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LongRenderTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamContainerFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TransparencyMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.PixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pngheader.PngHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.pngchunks.ImageChunk;
import com.belvovio.metadata.internal.c.a.cd.internal.pngrows.GrayAlphaRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngrows.GrayscaleRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngrows.PaletteRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngrows.RgbRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngrows.RgbaRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngrows.RowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.pngconversion.RowDecoderFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.pnginterlace.InterlaceUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.pngdecoding.Inflater;
import com.belvovio.metadata.internal.c.a.cd.internal.pngdecoding.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.pngdecoding.RowTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.cancellation.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ContainerStream;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * A PNG decoder.
 */
public class PngDecoder extends DisposableObject implements ImageDataSource {
    /**
     * Pool that allocates the merged data buffer and the in-memory interlace buffer; a positive
     * getLimit() switches decodeImage to row blocks and makes RowCopier trim the pool after each
     * block.
     */
    private final ArrayPool streamFactory;
    /**
     * Guards inflaterCache, which decodeRegion, decodeImage's failure path and
     * releaseManagedResources all touch.
     */
    private final Object lock = new Object();
    /**
     * One inflater per sink for non-interlaced images, so repeated decodeRegion calls with the
     * same sink share it until releaseInflater drops it.
     */
    private final Dictionary<ImageDataSink, Inflater> inflaterCache = new Dictionary<ImageDataSink, Inflater>();
    /**
     * Color map given to the constructor; its entries feed the converter in decodeInto, and the
     * map itself goes to RowCopier and CommandDispatcher.
     */
    private final ColorMap palette;
    /**
     * Source pixel description built once from the header; decodeInto compares its format with the
     * caller's target format.
     */
    private final PixelBuffer pixelBuffer;
    /**
     * Concatenated payload of every data chunk; this object owns it and disposes it in
     * releaseManagedResources.
     */
    private final ByteBuffer2 dataContainer;
    /**
     * Row index at which decodeRowsTo releases the inflater; -1 until decodeRegion first sets it
     * from the sink bounds or the image height.
     */
    private int bottomLimit = -1;
    private PngHeader header;

    /**
     * The chunks are read twice: once to total their lengths, so the buffer can be allocated in
     * one piece, then once to copy them in list order.
     */
    public PngDecoder(final PngHeader header, final List<ImageChunk> dataChunks, final ColorMap palette,
            final ArrayPool streamFactory) {
        // The header must be set first, because createColorContext reads this.header.
        setHeader(header);
        this.palette = palette;
        this.streamFactory = streamFactory;
        this.pixelBuffer = createColorContext();
        // Example: chunks of 8192 and 100 bytes give a total of 8292, the exact size of the merged
        // buffer.
        int totalSize = 0;
        final Iterator sizeIterator = dataChunks.iterator();
        try {
            while (sizeIterator.hasNext()) {
                totalSize += ((ImageChunk) sizeIterator.next()).getLength();
            }
        } finally {
            // The iterator is disposed only when it actually implements Disposable.
            if (TypeConverter.isIteratorOf(sizeIterator, Disposable.class)) {
                ((Disposable) sizeIterator).dispose();
            }
        }
        dataContainer = this.streamFactory.allocate((long) totalSize);

        // merge all data chunks together
        final ContainerStream writer = new ContainerStream(dataContainer);
        try {
            writer.setPosition(0L);
            final Iterator chunkIterator = dataChunks.iterator();
            try {
                while (chunkIterator.hasNext()) {
                    final ImageChunk chunk = (ImageChunk) chunkIterator.next();
                    // The chunk stream is moved to the chunk's own offset before copying, so
                    // several chunks may share one stream at different offsets.
                    chunk.getStream().setPosition(chunk.getOffset());
                    writer.writeStream(chunk.getStream(), chunk.getLength());
                }
            } finally {
                ((Disposable) chunkIterator).dispose();
            }
        } finally {
            // Only the writer is disposed here; dataContainer stays alive for later inflaters.
            writer.dispose();
        }
    }

    /**
     * Scatters one reconstructed Adam7 pass row of whole-byte pixels into the region's row in a
     * shared buffer. Pass pixel m lies at image column (m << colShift) + colStart, and only
     * columns inside [left, right) of the region are kept. Example: colShift 3, colStart 4 and m 2
     * give column 20; with left 16 and 3 channels it lands 12 bytes past localRowBase.
     */
    private static void copyPassPixels(final int reconEnd, final int colShift, final int colStart,
            final int channels, final int localRowBase, final Rectangle sourceRegion,
            final byte[] pixels, final ArrayHolder rowData) {
        final int rightLimit = sourceRegion.getRight();
        final int leftStart = sourceRegion.getLeft();
        for (int m = 0; m < reconEnd; m++) {
            final int realRowIndex = (m << colShift) + colStart;
            if ((realRowIndex >= leftStart) && (realRowIndex < rightLimit)) {
                // Offsets are widened to long so large buffers do not overflow int arithmetic.
                ByteBuffer2.copyFrom(pixels, (long) (m) * ((long) (channels)), rowData,
                        (long) (localRowBase)+(realRowIndex - leftStart) * channels, channels);
            }
        }
    }

    /**
     * Same column mapping as copyPassPixels, but each region row has its own container, so the
     * destination offset is relative to the row start.
     */
    private static void copyPassPixelsToContainer(final int reconEnd, final int colShift, final int colStart,
            final int channels, final Rectangle sourceRegion, final byte[] pixels,
            final StreamContainer rowData) {
        final int rightLimit = sourceRegion.getRight();
        final int leftStart = sourceRegion.getLeft();
        for (int m = 0; m < reconEnd; m++) {
            final int realRowIndex = (m << colShift) + colStart;
            if ((realRowIndex >= leftStart) && (realRowIndex < rightLimit)) {
                // The container is repositioned for every pixel because pass pixels land at
                // non-adjacent columns.
                rowData.setPosition((long) (realRowIndex - leftStart) * ((long) (channels)));
                rowData.write(pixels, m * channels, channels);
            }
        }
    }

    /**
     * Bit-level variant of copyPassPixels for depths other than 8, where a pixel may not start on
     * a byte boundary. Example: 2 bits per pixel and m 3 read from source bit 6.
     */
    private static void copyPassPacked(final int reconEnd, final int colShift, final int colStart,
            final int bitsPerPixel, final int localRowBaseBits, final Rectangle sourceRegion,
            final byte[] pixels, final ArrayHolder rowData) {
        final int rightLimit = sourceRegion.getRight();
        final int leftStart = sourceRegion.getLeft();
        for (int m = 0; m < reconEnd; m++) {
            final int realRowIndex = (m << colShift) + colStart;
            if ((realRowIndex >= leftStart) && (realRowIndex < rightLimit)) {
                BitCopier.copyBits(pixels, m * bitsPerPixel, rowData,
                        localRowBaseBits + (realRowIndex - leftStart) * bitsPerPixel, bitsPerPixel);
            }
        }
    }

    /**
     * Gets the image's PNG header.
     * 
     * @return The image's PNG header.
     */
    public PngHeader getHeader() {
        return header;
    }

    /**
     * Indicates whether direct access to pixel values is available on this data source.
     * 
     * @return <c>True</c> if direct array access is allowed.
     */
    @Override
    public boolean isDirectAccess() {
        // Pixels are only reachable through decodeRegion and decodeInto.
        return false;
    }

    /**
     * Gets the palette describing the colors and pixel format of this image.
     * 
     * @return A color palette.
     */
    @Override
    public ImagePalette getPixelBuffer() {
        return pixelBuffer;
    }

    /**
     * Decodes the specified region from the image.
     * 
     * @param region
     *            The region to decode.
     * @param data
     *            The data stream to write pixel values to.
     */
    @Override
    public void decodeRegion(final Rectangle region, final ImageDataSink data) {
        // The sink's bounds bottom is used when it is a 32- or 64-bit pixel loader, so the
        // inflater can be released once the last row that sink needs is decoded; otherwise the
        // full image height is used.
        final Int32PixelLoader alphaMap = TypeConverter.cast(data, Int32PixelLoader.class);
        if (alphaMap != null) {
            bottomLimit = alphaMap.getBounds().getBottom();
        } else {
            final Int64PixelLoader alphaMap1 = TypeConverter.cast(data, Int64PixelLoader.class);
            if (alphaMap1 != null) {
                bottomLimit = alphaMap1.getBounds().getBottom();
            } else {
                // The mask reads the header height as unsigned before narrowing to int.
                bottomLimit = (int) (header.getHeight() & 0xffffffffL);
            }
        }

        // A fresh context per call carries the chosen inflater into decodeInto without touching
        // the shared pixelBuffer.
        final PixelBuffer c = createColorContext();
        Inflater inflater;
        // Only non-interlaced images reuse a cached inflater; the interlaced path creates its own
        // for every attempt.
        if ((header.getInterlaceMethod() & 0xff) == 0) {
            synchronized (lock) {
                // The check and the insertion happen under one lock, so two threads with the same
                // sink cannot each create and cache an inflater.
                if (!inflaterCache.containsKey(data)) {
                    inflater = createInflater();
                    inflaterCache.addItem(data, inflater);
                } else {
                    inflater = inflaterCache.get_Item(data);
                }
            }
            c.setInflater(inflater);
        }
        final RowDecoder rowFilter = createRowFilter(data);

        // 8-bit data goes straight to the color-type decoder. 16-bit data does so only for a
        // LongRenderTarget sink. Every other case is wrapped by RowDecoderFactory with the depth
        // and whether the image is indexed (color type 3).
        switch (header.getBitDepth() & 0xff) {
            case 8:
                decodeInto(region, c, rowFilter);
                break;
            case 16:
                if (TypeConverter.isInstanceOf(data, LongRenderTarget.class)) {
                    decodeInto(region, c, rowFilter);
                } else {
                    decodeInto(region, c, RowDecoderFactory.create(header.getBitDepth() & 0xff, header.getColorType() == 3, rowFilter));
                }
                break;
            default:
                decodeInto(region, c, RowDecoderFactory.create(header.getBitDepth() & 0xff, header.getColorType() == 3, rowFilter));
                break;
        }
    }

    /**
     * Maps the PNG color types 0, 2, 3, 4 and 6 (gray, RGB, palette, gray with alpha, RGBA) to
     * their row decoders; any other value is rejected.
     */
    private RowDecoder createRowFilter(final ImageDataSink data) {
        switch (header.getColorType()) {
            case 0:
                return new GrayscaleRowDecoder(data, header);
            case 2:
                return new RgbRowDecoder(data, header);
            case 3:
                return new PaletteRowDecoder(data, header.getPalette(), header);
            case 4:
                return new GrayAlphaRowDecoder(data, header);
            case 6:
                return new RgbaRowDecoder(data, header);
            default:
                throw new PngImageException("Unsupported color mode.", new ArgumentOutOfRangeException(
                        "Unsupported color mode."));
        }
    }

    /**
     * Decodes the image into the specified pixel buffer.
     * 
     * @param region
     *            The region to read.
     * @param c
     *            The pixel buffer to use.
     * @param rowFilter
     *            The sink to write the output data to.
     */
    @Override
    public void decodeInto(final Rectangle region, final ImagePalette c, final ImageDecodeOptions rowFilter) {
        // rowFilter receives rows directly unless the source and target formats differ in
        // component count, bits per pixel or flags, in which case a RowTarget converts each row
        // first.
        final ImagePalette pixelBuffer = getPixelBuffer();

        final PngHeader header = this.header;
        final ColorType sourceFormat = pixelBuffer.getFormat();
        final ColorType targetFormat = c.getFormat();

        ImageDecodeOptions rowTarget = rowFilter;
        if ((sourceFormat.getComponentCount() != targetFormat.getComponentCount())
                || (sourceFormat.getBitsPerPixel() != targetFormat.getBitsPerPixel())
                || (sourceFormat.getFlags() != targetFormat.getFlags())) {

            // Palette entries are passed only when a color map was supplied; otherwise the
            // converter gets null.
            Object palette = null;
            if (this.palette != null) {
                palette = this.palette.getEntries();
            }

            // Source rows use the full image stride, while target rows use the region width.
            // Example: a region 10 pixels wide at 4 bits per pixel gives (10 * 4) / 8 = 5 bytes
            // per target row.
            final PixelConverter converter = ColorConverterFactory.convert((int) (header.getWidth() & 0xffffffffL),
                    region.getHeight(), header.getBytesPerRow((int) (this.header.getWidth() & 0xffffffffL)),
                    header.getPalette(), sourceFormat, region, c.getPalette(), targetFormat,
                    (region.getWidth() * targetFormat.getBitsPerPixel()) / 8, c.getDitheringMethod(),
                    c.getColorQuantizer(), c.getTransparencyMap(), c.getFlags(), palette);
            rowTarget = new RowTarget(converter, rowFilter);
        }

        // Interlace method 0 is sequential rows and 1 is Adam7; other values are rejected.
        switch (header.getInterlaceMethod()) {
            case 0:
                // decodeRegion supplies the cached inflater through a PixelBuffer; a direct caller
                // passing another palette type, or one without an inflater, gets a fresh one.
                final PixelBuffer r = TypeConverter.cast(c, PixelBuffer.class);
                final Inflater inflater = (r != null) && (r.getInflater() != null) ? r.getInflater() : createInflater();
                decodeImage(region, rowTarget, inflater);
                break;

            // Up to three attempts: first into one pooled buffer, then twice into per-row
            // containers; a third OutOfMemoryError becomes a FrameworkException.
            case 1:
                try {
                    decodeInterlaced(region, rowTarget, false);
                    break;
                } catch (final OutOfMemoryError ex) {
                }
                // Try again, now running the "disk" option
                try {
                    decodeInterlaced(region, rowTarget, true);
                    break;
                } catch (final OutOfMemoryError ex) {
                }
                // Run the disk version once more and give up if memory still runs out
                try {
                    decodeInterlaced(region, rowTarget, true);
                    break;
                } catch (final OutOfMemoryError ex) {
                    throw new FrameworkException("PNG decoder out of memory.", ex);
                }

            default:
                throw new FrameworkException(StringHelper.format("This interlace {0} method is not supported yet.",
                        new Object[]{Byte.valueOf(header.getInterlaceMethod())}), new NotSupportedException());
        }
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    protected void releaseManagedResources() {
        // Cached inflaters read through streams over dataContainer, so they are released before
        // the container is disposed.
        releaseInflater(null);
        dataContainer.dispose();
        super.releaseManagedResources();
    }

    private Inflater createInflater() {
        // Each inflater gets its own stream over the shared container, so concurrent inflaters
        // keep separate read positions.
        final Stream stream = new ContainerStream(dataContainer);
        // Reading starts two bytes into the merged data.
        stream.seek(2L, 0);
        return new Inflater(stream, header);
    }

    private int computeBufferSize(final Rectangle region) {
        // Counts the filtered bytes, filter-type bytes included, that cover the region's rows
        final PngHeader header = this.header;
        final int pronestride = (int) (header.getWidth() & 0xffffffffL);
        final int bufferSize;

        final int height = region.getHeight();
        if ((header.getInterlaceMethod() & 0xff) == 0) {
            // Every filtered row carries one filter-type byte. Example: if getBytesPerRow(100) is
            // 300, a 10-row region needs 10 * 301 = 3010 bytes.
            bufferSize = height * (1 + this.header.getBytesPerRow(pronestride));
        } else if ((header.getInterlaceMethod() & 0xff) == 1) {
            // Adam7 data is stored pass by pass, so the total is the sum over the seven passes of
            // pass rows times the pass's filtered row length; empty passes contribute zero.
            int interlacedSize = 0;
            for (int pass = 0; pass < 7; pass++) {
                final int passWidth = InterlaceUtil.passWidth(pronestride, pass);
                interlacedSize += (InterlaceUtil.passHeight(height, pass) * (1 + this.header.getBytesPerRow(passWidth)));
            }
            bufferSize = interlacedSize;
        } else {
            // Same rule as decodeInto: only methods 0 and 1 are handled.
            throw new FrameworkException("Interlace not supported.",
                    new PngImageException(StringHelper.format("Interlace {0} method is not supported.",
                            new Object[]{Byte.valueOf(header.getInterlaceMethod())})));
        }
        return bufferSize;
    }

    private void setHeader(final PngHeader value) {
        header = value;
    }

    // Disposes the given cached inflater, or all cached inflaters when none is given.
    private void releaseInflater(final Inflater existing) {
        synchronized (lock) {
            final Iterator<KeyValuePair<ImageDataSink, Inflater>> it = inflaterCache.iterator();
            // With a specific inflater, only the first cache entry holding that exact instance is
            // removed, and the inflater is disposed even when it was never cached, such as a fresh
            // one from decodeInto.
            if (existing != null) {
                try {
                    while (it.hasNext()) {
                        final KeyValuePair pair = it.next();
                        if (pair.getValue() == existing) {
                            inflaterCache.removeItemByKey((ImageDataSink) pair.getKey());
                            break;
                        }
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                existing.dispose();
            } else {
                // With null, every cached inflater is disposed and the cache is emptied.
                try {
                    while (it.hasNext()) {
                        final KeyValuePair pair = it.next();
                        ((Inflater) pair.getValue()).dispose();
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                inflaterCache.clear();
            }
        }
    }

    /**
     * Builds the source pixel description: header palette, full-image stride, and no transparency
     * map, flags or quantizer. Only the format depends on the color type; indexed images ignore
     * the bit depth here.
     */
    private PixelBuffer createColorContext() {
        final PngHeader header = this.header;
        final PixelBuffer state = new PixelBuffer();
        state.setPalette(header.getPalette());
        state.setTransparencyMap((TransparencyMap) null);
        state.setFlags(0);
        state.setColorQuantizer((ColorQuantizer) null);
        state.setStride(header.getBytesPerRow((int) (this.header.getWidth() & 0xffffffffL)));

        final int bitDepth = this.header.getBitDepth() & 0xff;

        switch (header.getColorType()) {
            case 3:
                state.setFormat(ColorType.indexed());
                return state;
            case 0:
                state.setFormat(ColorType.grayscale(bitDepth));
                return state;
            case 2:
                state.setFormat(ColorType.rgb(bitDepth));
                return state;
            case 4:
                state.setFormat(ColorType.grayAlpha(bitDepth));
                return state;
            case 6:
                state.setFormat(ColorType.rgba(bitDepth));
                return state;
            default:
                throw new PngImageException("Unsupported color mode.", new ArgumentOutOfRangeException(
                        "Unsupported color mode."));
        }
    }

    private void decodeImage(final Rectangle region, final ImageDecodeOptions rowFilter, final Inflater inflater) {
        // Pixel-count threshold above which a memory-limited pool decodes the region in row
        // blocks.
        final int BACKUP_LIMIT = 85 * 1024;
        // Despite its name, this holds the region's pixel count.
        final int width = region.getWidth() * region.getHeight();
        final int pronestride = (int) header.getWidth();
        final int height = (int) header.getHeight();

        // The version is captured before decoding; the disposer releases the inflater only if its
        // version changed since then.
        final long version = inflater.getVersion();
        final Runnable disposer = new Runnable() {
            @Override
            public void run() {
                if (inflater.getVersion() != version) {
                    releaseInflater(inflater);
                }
            }
        };
        // Stays true unless decoding completes, so the finally block runs the disposer for any
        // other exception that escapes.
        boolean legal = true;

        try {
            // The whole-image filtered size is passed to every readRows call, alongside the size
            // of each block.
            final int bufferSize = computeBufferSize(new Rectangle(0, 0, pronestride, height));

            // With a memory limit set, large regions are decoded in blocks of rows.
            if ((streamFactory.getLimit() > 0) && (width > BACKUP_LIMIT)) {
                // Example: a region 1000 pixels wide gives 87040 / 1000 = 87 rows per block; a
                // 200-row region is then decoded as 87, 87 and 26 rows.
                final int maxStride = BACKUP_LIMIT / region.getWidth();
                int stride = maxStride;
                for (int offset = 0; offset < region.getHeight(); offset += stride) {
                    // Last stride gets all the remaining rows
                    if ((offset + stride) > region.getHeight()) {
                        stride = region.getHeight() - offset;
                    }

                    final Rectangle block = new Rectangle(region.getX(), region.getY() + offset, region.getWidth(),
                            stride);
                    decodeRowsTo(block, rowFilter, inflater, pronestride, bufferSize);
                }
            } else {
                decodeRowsTo(region, rowFilter, inflater, pronestride, bufferSize);
            }

            // Reached only on success, so the finally block skips the disposer and the inflater
            // stays cached for the next region.
            legal = false;
        } catch (final OutOfMemoryError error) {
            // Both memory and arithmetic failures release the inflater, if its version changed,
            // and are rethrown as LimitMemoryException.
            disposer.run();
            throw new LimitMemoryException("Out of memory", error, Integer.MAX_VALUE);
        } catch (final ArithmeticException error) {
            disposer.run();
            throw new LimitMemoryException("Buffer overflow", error, 4);
        } finally {
            if (legal) {
                disposer.run();
            }
        }
    }

    private void decodeRowsTo(final Rectangle region, final ImageDecodeOptions rowFilter, final Inflater inflater,
            final int pronestride, final int bufferSize) {
        // The block's filtered size in int arithmetic; a negative result is treated as an
        // overflow.
        final int size = computeBufferSize(region);
        if (size < 0) {
            throw new OverflowException();
        }

        // Each filtered row is one filter byte plus the full-image row length, because sequential
        // rows always span the whole width.
        final byte[] imageData = inflater.readRows(1 + header.getBytesPerRow(pronestride), region.Clone(), bufferSize,
                size);
        // Once a block reaches the sink's last needed row, the inflater is dropped from the cache
        // and disposed, so the next decodeRegion for that sink starts with a new one.
        if (region.getBottom() >= bottomLimit) {
            releaseInflater(inflater);
        }

        // Hand the decoded rows over to the row sink
        CommandDispatcher.dispatch(region, new RowCopier(imageData, region, header, palette, rowFilter,
                streamFactory), palette);
    }

    /**
     * Decodes an Adam7 image by reading all seven passes in stream order and scattering each pass
     * pixel into the region's rows, then writing the rows to the sink. forceDisk selects per-row
     * containers instead of one pooled buffer.
     */
    private void decodeInterlaced(final Rectangle region, final ImageDecodeOptions rowFilter, final boolean forceDisk) {
        final int pronestride = (int) (header.getWidth() & 0xffffffffL);
        final int height = (int) (header.getHeight() & 0xffffffffL);
        final int neededRows = region.getHeight();
        // Bits per pixel is depth times channels, the unit for bit-level copies.
        final int bitsPerPixel = (header.getBitDepth() & 0xff) * header.getChannels();
        // Despite its name, this is the byte length of one region row.
        final int bytesPerPixel = header.getBytesPerRow(region.getWidth());

        // Exactly one of these is allocated, depending on forceDisk; the finally block disposes
        // whichever exists.
        ByteBuffer2 rowBufferData = null;
        StreamContainer[] rowContainers = null;

        int skippedRows = 0;
        final CancellationToken cancellation = CancellationTokens.create();

        try {
            if (forceDisk) {
                // Slots start null; each row's container is created when a pass first writes to
                // that row.
                rowContainers = new StreamContainer[neededRows];
            } else {
                rowBufferData = streamFactory.allocate(new Rectangle(Point.getEmpty(), new Size(bytesPerPixel,
                        neededRows)));
            }

            // A fresh inflater per attempt, disposed once the passes are read, so a retry restarts
            // from the first compressed byte.
            final Inflater inflater = createInflater();
            try {
                final int minimum = region.getTop();
                final int maximum = region.getBottom();

                for (int pass = 0; pass < 7; pass++) {
                    final int passHeight = InterlaceUtil.passHeight(height, pass);
                    final int passWidth = InterlaceUtil.passWidth(pronestride, pass);
                    final int passStride = header.getBytesPerRow(passWidth);
                    final int filteredPassStride = 1 + passStride;
                    final int rowStepShift = InterlaceUtil.rowShift(pass);
                    final int rowStart = InterlaceUtil.rowStart(pass);
                    final int colShift = InterlaceUtil.colShift(pass);
                    final int colStart = InterlaceUtil.colStart(pass);
                    final int rowStep = 1 << rowStepShift;

                    // A pass is skipped when its row step exceeds the region height and no pass
                    // row falls inside the region. Example: step 8, start 0, rows 3 to 4 (bottom
                    // 5): 5 - (5 % 8 - 0) = 0, and 3 > 0, so pass rows 0 and 8 both miss and the
                    // pass is skipped.
                    if ((neededRows < rowStep) && (minimum > (maximum - ((maximum % rowStep) - rowStart)))) {
                        // A skipped pass is still in the stream, so its filtered byte count is
                        // accumulated for one later skip.
                        skippedRows += passHeight * filteredPassStride;
                        continue;
                    }

                    // Pending skips are applied just before the next pass that is read, so
                    // consecutive skipped passes cost one skipRows call.
                    if (skippedRows > 0) {
                        inflater.skipRows(skippedRows);
                        skippedRows = 0;
                    }

                    if ((passHeight != 0) && (passWidth != 0)) {
                        // Announces the pass row length, bit depth and channel count before the
                        // pass's rows are read.
                        inflater.startPass(passStride, header.getBitDepth() & 0xff, header.getChannels());

                        // Every row of a pass is read, even outside the region, because the stream
                        // can only be consumed in order.
                        for (int m = 0; m < passHeight; m++) {
                            // Check for cancellation
                            if ((cancellation != null) && cancellation.isCancellationRequested()) {
                                throw new OperationInterruptedException("The operation has been interrupted.");
                            }

                            // Maps pass row m to its image row, e.g. step shift 3 and start 4 put
                            // m 2 at row 20.
                            final int realRowIndex = (m << rowStepShift) + rowStart;
                            final byte[] rowData = inflater.readRow(filteredPassStride);
                            if ((realRowIndex < minimum) || (realRowIndex >= maximum)) {
                                continue;
                            }

                            final int localRowIndex = realRowIndex - minimum;
                            if (!forceDisk) {
                                final int localRowBase = localRowIndex * bytesPerPixel;
                                // 8-bit samples are copied as whole bytes; every other depth, 16
                                // included, goes through the bit-level copy.
                                if (header.getBitDepth() == 8) {
                                    copyPassPixels(passWidth, colShift, colStart, header.getChannels(), localRowBase,
                                            region, rowData, rowBufferData);
                                } else {
                                    // Packed copies address the shared buffer in bits, so the row
                                    // base is scaled by 8.
                                    final int localRowBaseBits = 8 * localRowBase;
                                    copyPassPacked(passWidth, colShift, colStart, bitsPerPixel, localRowBaseBits, region,
                                            rowData, rowBufferData);
                                }
                            } else {
                                if (rowContainers[localRowIndex] == null) {
                                    rowContainers[localRowIndex] = StreamContainerFactory
                                            .create((long) (bytesPerPixel));
                                }
                                if (header.getBitDepth() == 8) {
                                    copyPassPixelsToContainer(passWidth, colShift, colStart, header.getChannels(),
                                            region, rowData, rowContainers[localRowIndex]);
                                } else {
                                    copyPassPackedToContainer(passWidth, colShift, colStart, bitsPerPixel, region,
                                            rowData, rowContainers[localRowIndex]);
                                }
                            }
                        }
                    }
                }
            } finally {
                inflater.dispose();
            }

            // Each stored row is written to the sink as a one-row block, then disposed and nulled
            // so the finally block does not dispose it again.
            if (forceDisk) {
                final byte[] rowData = new byte[bytesPerPixel];
                final Rectangle block = new Rectangle(region.getX(), region.getY(), region.getWidth(), 1);
                for (int row = 0; row < neededRows; row++) {
                    rowContainers[row].setPosition(0L);
                    rowContainers[row].getStream().read(rowData, 0, bytesPerPixel);
                    rowFilter.writePixels(block, rowData, block.getLocation(), new Point(block.getRight(), block
                            .getBottom()));
                    rowContainers[row].dispose();
                    rowContainers[row] = null;
                    block.setY(block.getY() + 1);
                }
            } else {
                // The pooled buffer may come back as several regions, so the target row advances
                // by each region's height.
                int row = 0;
                final Iterator<ArrayRegion> iter = rowBufferData.enumerate(true).iterator();

                try {
                    while (iter.hasNext()) {
                        final ArrayRegion extent = iter.next();
                        final Rectangle block = new Rectangle(region.getX(), region.getY() + row,
                                region.getWidth(), extent.bounds.getHeight());

                        rowFilter.writePixels(block, extent.getBytes(), block.getLocation(), new Point(block
                                .getRight(), block.getBottom()));
                        row += extent.bounds.getHeight();
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }
                }
            }
        } catch (final ArithmeticException e) {
            // Arithmetic overflow while sizing or copying is reported as LimitMemoryException; an
            // OutOfMemoryError passes up to decodeInto's retry logic.
            throw new LimitMemoryException("Buffer overflow", e, 4);
        } finally {
            // Runs after success or failure, disposing any row containers and the pooled buffer
            // still held.
            if (rowContainers != null) {
                for (final StreamContainer c : rowContainers) {
                    if (c != null) {
                        c.dispose();
                    }
                }
            }
            if (rowBufferData != null) {
                rowBufferData.dispose();
            }
        }
    }

    /**
     * Packed pixels share bytes with their neighbours, so each write reads the touched bytes,
     * merges the pixel bits and writes them back. Example: 4 bits per pixel at region column 3
     * gives toBit 12, startByte 1 and a chunk of (16 + 7) / 8 - 1 + 1 = 2 bytes, written at bit 4.
     */
    private static void copyPassPackedToContainer(final int reconEnd, final int colShift, final int colStart,
            final int bitsPerPixel, final Rectangle sourceRegion, final byte[] pixels,
            final StreamContainer rowData) {
        // One byte larger than a pixel's whole-byte size, enough for a pixel that straddles a byte
        // boundary.
        final byte[] chunk = new byte[1 + (bitsPerPixel + 7) / 8];
        final int rightLimit = sourceRegion.getRight();
        final int leftStart = sourceRegion.getLeft();
        for (int m = 0; m < reconEnd; m++) {
            final int realRowIndex = (m << colShift) + colStart;
            if ((realRowIndex >= leftStart) && (realRowIndex < rightLimit)) {
                final int fromBit = m * bitsPerPixel;
                final int toBit = (realRowIndex - leftStart) * bitsPerPixel;
                final int toBitEnd = toBit + bitsPerPixel;
                final int startByte = toBit / 8;
                final int actualChunkSize = (toBitEnd + 7) / 8 - startByte + 1;

                rowData.setPosition(startByte);
                rowData.read(chunk, 0, actualChunkSize);
                BitCopier.copyBits(pixels, fromBit, chunk, toBit % 8, bitsPerPixel);
                rowData.setPosition(startByte);
                rowData.write(chunk, 0, actualChunkSize);
            }
        }
    }

    // Passes the decoded rows, or the requested part of them, to the row sink.
    private static class RowCopier implements RegionSource {
        /**
         * Rows returned by readRows, each spanning the full image width.
         */
        private final byte[] pixels;
        /**
         * A private copy of the decoded block's rectangle, so later changes to the caller's
         * rectangle do not shift the offsets.
         */
        private final Rectangle bounds = new Rectangle();
        private final PngHeader header;
        private final ColorMap palette;
        private final ImageDecodeOptions rowSink;
        private final ArrayPool streamFactory;

        public RowCopier(final byte[] pixels, final Rectangle bounds, final PngHeader header,
                final ColorMap palette, final ImageDecodeOptions rowSink, final ArrayPool streamFactory) {
            this.pixels = pixels;
            bounds.CloneTo(this.bounds);
            this.header = header;
            this.palette = palette;
            this.rowSink = rowSink;
            this.streamFactory = streamFactory;
        }

        @Override
        public void copyRegion(final Rectangle block) {
            // Special case for when we can copy the entire image as a single block. Otherwise, copy row-by-row.
            final int pronestride = (int) (header.getWidth() & 0xffffffffL);
            final int height = (int) (header.getHeight() & 0xffffffffL);
            final int neededRows = block.getHeight();
            final byte[] region;
            // The decoded buffer is passed as is only when the block covers the whole image
            // starting at the origin.
            if ((neededRows == height) && (block.getWidth() == pronestride) && (block.getX() == 0)
                    && (block.getY() == 0)) {
                region = pixels;
            } else {
                // Otherwise each row's slice for the block is copied into a compact buffer of the
                // block's row length.
                region = new byte[neededRows * header.getBytesPerRow(block.getWidth())];

                final int rowSize = header.getBytesPerRow(pronestride);
                final int subregionRowSize = header.getBytesPerRow(block.getWidth());
                // Example: full rows of 300 bytes, block Y 5, decoded Y 3 and block X 10 at 3
                // bytes per pixel give 2 * 300 + 30 = 630.
                final int subregionOffset = (block.getY() - bounds.getY()) * rowSize
                        + header.getBytesPerRow(block.getX());

                int regionStart = subregionOffset;
                int destOffset = 0;
                for (int m = 0; m < neededRows; m++) {
                    System.arraycopy(pixels, regionStart, region, destOffset, subregionRowSize);
                    regionStart += rowSize;
                    destOffset += subregionRowSize;
                }
            }
            // The sink receives the block's top-left and bottom-right corners together with the
            // color map.
            rowSink.writePixels(block, region, new Point(block.getX(), block.getY()), new Point(block.getRight(),
                    block.getBottom()), palette);

            // With a memory limit, the pool is trimmed after each block so unused buffers can be
            // released.
            if (streamFactory.getLimit() > 0) {
                streamFactory.trim();
            }
        }
    }
}
