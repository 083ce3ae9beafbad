/*
 * Decodes PNG image data into pixel rows for requested rectangles. The constructor copies each
 * data chunk's bytes, in list order, into one temporary buffer, and each ScanlineReader reads that
 * buffer from its third byte. readRegion records the row where the read ends, picks a row decoder
 * by color type, and wraps it in DepthConverter for most depths other than 8. It then hands off to
 * writeRegion, which adds pixel format conversion when formats differ and decodes either
 * sequentially in row blocks or through the seven Adam7 passes. Non-interlaced readers are cached
 * per listener under cacheLock, and disposal releases them before the shared buffer.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.png;

import com.belvovio.metadata.internal.imaging.core.psd.IndexMapper;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.PixelRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.core.psd.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.DisposableBase;
import com.belvovio.metadata.internal.imaging.core.psd.CustomColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.ProcessingException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.IntPixelAccumulator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LongPixelAccumulator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.CacheManager;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.BaseColorConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.PixelConverterRegistry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.chunks.TableReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.Watch;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.MathUtil2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.currentColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.GrayscaleRowReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.IndexedRowReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.GrayAlphaRowReader;
import com.belvovio.metadata.internal.c.a.psd.internal.rowcodec.ReaderHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.rowcodec.ScanlineReader;
import com.belvovio.metadata.internal.c.a.psd.internal.rowcodec.PixelFormatConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.converters.DepthConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.interlace.Adam7;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BufferStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.BufferChunk;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.ServiceLocator;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.DictionaryEntry;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.util.Iterator;

/**
 * Represents PNG frame.
 */
public class PngFrameSource extends DisposableBase implements IRawFrameSource {

    /**
     * Descriptor built once in the constructor from the header. getRowDescriptor returns it, and
     * writeRegion compares its pixel format with the target's to decide whether conversion is
     * needed.
     */
    private final ReaderHolder rowDescriptor;
    /**
     * Optional load options. When null, writeRegion passes a null tag to the converter. They are
     * also handed to TileRowWriter and RegionRenderer.
     */
    private final LoadOptions2 converterHelper;
    /**
     * Supplies the buffer for the concatenated chunk data and the in-memory row buffer for
     * interlaced decoding. A positive effective limit makes decodeRegion decode in row strips and
     * makes TileRowWriter request collection on low memory.
     */
    private final MemoryScope tempStreamFactory;
    /**
     * Guards every read and change of rowCache, which readRegion, decodeRegion's cleanup,
     * decodeBlock and disposal all touch.
     */
    private final Object cacheLock = new Object();
    /// <summary>
    /// Stream containing all concatenated data chunks
    /// </summary>
    private final BufferCopier tempStream;
    /**
     * Maps each listener to the reader left where its last non-interlaced read stopped, so a later
     * readRegion with the same listener continues that reader instead of starting a new one.
     * Entries are removed and disposed by releaseRowCache.
     */
    private final Dictionary<ChangeListener, ScanlineReader> rowCache = new Dictionary<>();
    /**
     * Set only by the constructor through setImageHeader. Every width, height, depth, color type
     * and interlace decision reads it.
     */
    private ImageHeader imageHeader;

    /**
     * Bottom row of the current read, set by readRegion and -1 until its first call. decodeBlock
     * drops the cached reader once a block reaches this row.
     */
    private int lastRowLimit = -1;

    /// <summary>
    /// Initializes a new instance of the <see cref="PngFrameSource"/> class.
    /// </summary>
    /// <param name="imageHeader">The image header information.</param>
    /// <param name="streams">The list of data chunk streams.</param>
    /// <param name="converterHelper">The converter helper.</param>
    /// <param name="tempStreamFactory">The temporary stream factory.</param>
    public PngFrameSource(ImageHeader imageHeader, GenericList<TableReader> streams, LoadOptions2 converterHelper, MemoryScope tempStreamFactory) {
        // The header must be set before createRowDescriptor, which reads it, so an unsupported
        // color type fails construction. The first loop sums the chunk lengths so the buffer can
        // be allocated once at its final size before the second loop fills it.
        this.setImageHeader(imageHeader);
        this.converterHelper = converterHelper;
        this.tempStreamFactory = tempStreamFactory;
        this.rowDescriptor = createRowDescriptor();
        // Total of all chunk lengths; for example, chunks of 8192 and 1500 bytes give 9692.
        int totalLength = 0;
        Iterator<TableReader> disposable = streams.getEnumerator();
        try {
            while (disposable.hasNext()) {
                TableReader reader = disposable.next();
                totalLength += reader.getLength();
            }
        } finally {
            if (TypeUtils.isIteratorOf(disposable, Disposable.class)) {
                ((Disposable) disposable).dispose();
            }
        }
        this.tempStream = this.tempStreamFactory.createByteStream(totalLength);
        BufferStream tempStreamWrapped = new BufferStream(this.tempStream);
        try {
            tempStreamWrapped.setPosition(0);
            Iterator<TableReader> disposable1 = streams.getEnumerator();
            try {
                while (disposable1.hasNext()) {
                    TableReader reader = disposable1.next();
                    // Each chunk's stream is moved to the chunk's own offset before its length
                    // bytes are appended, so the copy does not depend on where that stream was
                    // left.
                    reader.getStream().setPosition(reader.getOffset());
                    tempStreamWrapped.importFrom(reader.getStream(), reader.getLength());
                }
            } finally {
                ((Disposable) disposable1).dispose();
            }
        } finally {
            tempStreamWrapped.dispose();
        }
    }

    /**
     * Places one interlace pass row of whole-byte pixels into the row buffer. Pass pixel i lands
     * on image column (i << shift) + offset, and only columns in [left, right) are copied, each
     * srcStride bytes, at dstOff plus the column's distance from left. Example: shift 3, offset 0,
     * left 4 and right 20 give i=1 at column 8, placed 4 strides in, and i=2 at column 16, placed
     * 12 strides in. i=0 and i=3 (columns 0 and 24) are skipped.
     */
    private static void copyStridedRows(int rowCount, int shift, int offset, int srcStride, int dstOff, Rectangle2 rect, byte[] data, ByteBuffer2 buffer) {
        int left = rect.getLeft();
        int right = rect.getRight();
        for (int i = 0; i < rowCount; i++) {
            int x = (i << shift) + offset;
            if (x < left || x >= right) {
                continue;
            }
            BufferCopier.copy(data, (long) i * srcStride, buffer, dstOff + (x - left) * (long) srcStride, srcStride);
        }
    }

    /**
     * Same column mapping as copyStridedRows, but each pixel is written into one row's own stream
     * at byte (x - left) * srcStride. This form is used when rows are held in per-row streams.
     */
    private static void writeStridedRows(int rowCount, int shift, int offset, int srcStride, Rectangle2 rect, byte[] data, RandomAccessStream stream) {
        int right = rect.getRight();
        int left = rect.getLeft();
        for (int i = 0; i < rowCount; i++) {
            int x = (i << shift) + offset;
            if (x < left || x >= right) {
                continue;
            }
            stream.setPosition((x - left) * (long) srcStride);
            stream.write(data, i * srcStride, srcStride);
        }
    }

    /**
     * Bit-level form for depths other than 8. Here srcStride is bits per pixel and dstOff is a bit
     * offset, so pixel i's bits start at i * srcStride in data and at dstOff + (x - left) *
     * srcStride in the buffer. At 4 bits per pixel, column left + 3 lands 12 bits past dstOff.
     */
    private static void copyStridedBits(int rowCount, int shift, int offset, int srcStride, int dstOff, Rectangle2 rect, byte[] data, ByteBuffer2 buffer) {
        int left = rect.getLeft();
        int right = rect.getRight();
        for (int i = 0; i < rowCount; i++) {
            int x = (i << shift) + offset;
            if (x >= left && x < right) {
                BitCopier.copyBits(data, i * srcStride, buffer, dstOff + (x - left) * srcStride, srcStride);
            }
        }
    }


    /// <summary>
    /// Gets a value indicating whether source provides uncompressed data access.
    /// </summary>
    @Override
    public boolean isRawDataAvailable() {
        // Always false: pixels exist only as the compressed chunk bytes in tempStream and are
        // produced by decoding through readRegion or writeRegion.
        return false;
    }

    /// <summary>
    /// Gets the row descriptor which allows to access row pixels for processing.
    /// </summary>
    @Override
    public DitheringFilter getRowDescriptor() {
        // Returns the shared descriptor from the constructor. readRegion builds a fresh one per
        // call, so attaching a cached reader never alters this one.
        return this.rowDescriptor;
    }

    /// <summary>
    /// Reads the pixel for a specified region.
    /// </summary>
    /// <param name="rect">The region to read.</param>
    /// <param name="listener">The interaction listener.</param>
    @Override
    public void readRegion(Rectangle2 rect, final ChangeListener listener) {
        // The read end row comes from the accumulator's bounds when the listener is one of the two
        // accumulator kinds, and from the full image height otherwise. An accumulator whose bounds
        // end at row 128 yields 128, while a plain listener on a 600-row image yields 600.
        if (TypeUtils.castTo(listener, IntPixelAccumulator.class) != null) {
            this.lastRowLimit = ((IntPixelAccumulator) TypeUtils.castTo(listener, IntPixelAccumulator.class)).getBounds().getBottom();
        } else if (TypeUtils.castTo(listener, LongPixelAccumulator.class) != null) {
            this.lastRowLimit = ((LongPixelAccumulator) TypeUtils.castTo(listener, LongPixelAccumulator.class)).getBounds().getBottom();
        } else {
            this.lastRowLimit = (int) (this.imageHeader.getHeight() & 0xffffffffL);
        }

        // Built by the same method and header as the shared descriptor, so writeRegion finds
        // matching formats and uses the decoder as the processor unchanged.
        ReaderHolder desc = createRowDescriptor();
        // Only non-interlaced images reuse a cached reader. Interlaced decoding creates and
        // disposes its own reader inside decodeInterlacedPass.
        if (((this.imageHeader.getInterlaceMethod() & 0xff) == 0)) {
            ScanlineReader cacheEntry;
            // thread-safe get or insert.
            synchronized (this.cacheLock) {
                if (!this.rowCache.containsKey(listener)) {
                    cacheEntry = createRowCacheEntry();
                    this.rowCache.addItem(listener, cacheEntry);
                } else {
                    cacheEntry = this.rowCache.get_Item(listener);
                }
            }

            desc.setReader(cacheEntry);
        }

        // Decoder chosen by color type; anything outside 0, 2, 3, 4 and 6 throws.
        Watch reader = createRowDecoder(listener);
        int bitsPerChannel = this.imageHeader.getBitDepth() & 0xff;
        // 8-bit rows go straight to the decoder, and so do 16-bit rows when the listener is a
        // PixelRenderer. Every other depth, including 16-bit for other listeners, is wrapped by
        // DepthConverter, which is told whether the image is indexed (color type 3).
        if ((bitsPerChannel == 8)
                || ((bitsPerChannel == 16) && (TypeUtils.isOfType(listener, PixelRenderer.class)))) {
            // no conversion is needed.
            writeRegion(rect, desc, reader);
        } else {
            // other bit depths are converted before the rows are decoded.
            writeRegion(rect, desc, DepthConverter.create(bitsPerChannel, this.imageHeader.getColorType() == 3, reader));
        }
    }

    /**
     * Uses the same color types as createRowDescriptor: 0 grayscale, 2 RGB, 3 indexed with the
     * header palette, 4 grayscale with alpha, and 6 RGBA. Each decoder receives the listener that
     * gets its output.
     */
    private Watch createRowDecoder(ChangeListener listener) {
        Watch decoder;
        switch (this.imageHeader.getColorType()) {
            case 0:
                decoder = new GrayscaleRowReader(listener, this.imageHeader);
                break;
            case 2:
                decoder = new MathUtil2(listener, this.imageHeader);
                break;
            case 3:
                decoder = new IndexedRowReader(listener, this.imageHeader.getPalette(), this.imageHeader);
                break;
            case 4:
                decoder = new GrayAlphaRowReader(listener, this.imageHeader);
                break;
            case 6:
                decoder = new currentColor(listener, this.imageHeader);
                break;
            default:
                throw new ImageFormatException("Unsupported color mode.", new ArgumentException("Unsupported color mode."));
        }
        return decoder;
    }

    /// <summary>
    /// Writes the pixels to provided target row descriptor.
    /// </summary>
    /// <param name="rect">The region to write.</param>
    /// <param name="target">The target row descriptor.</param>
    /// <param name="clipMode">The row processor to process every row from the region.</param>
    @Override
    public void writeRegion(Rectangle2 rect, DitheringFilter target, ClipMode clipMode) {
        DitheringFilter source = getRowDescriptor();

        ImageHeader header = imageHeader;

        PixelFormat sourcePixelFormatInfo = source.getPixelFormatInfo();
        PixelFormat targetPixelFormatInfo = target.getPixelFormatInfo();

        ClipMode processor;
        // Conversion is needed when the pixel format, bits per pixel or channel count differ.
        // Otherwise the caller's processor receives rows as decoded.
        if (sourcePixelFormatInfo.getPixelFormat() != targetPixelFormatInfo.getPixelFormat()
                || sourcePixelFormatInfo.getBitsPerPixel() != targetPixelFormatInfo.getBitsPerPixel()
                || sourcePixelFormatInfo.getChannelsCount() != targetPixelFormatInfo.getChannelsCount()) {
            // The load options' tag is forwarded to the converter; without options it stays null.
            Object tag = null;
            if (this.converterHelper != null) {
                tag = this.converterHelper.getTag();
            }

            // The source width is the full image width and the source stride is its line size,
            // because decoded rows span the whole image. The target stride is rect width times
            // bits per pixel rounded up to bytes: 10 pixels at 4 bits give (40 + 7) / 8 = 5 bytes.
            BaseColorConverter converter =
                    PixelConverterRegistry.convert(
                            (int) (header.getWidth() & 0xffffffffL),
                            rect.getHeight(),
                            this.imageHeader.getLineSize((int) (this.imageHeader.getWidth() & 0xffffffffL)),
                            header.getPalette(),
                            sourcePixelFormatInfo,
                            rect,
                            target.getPalette(),
                            targetPixelFormatInfo,
                            (rect.getWidth() * targetPixelFormatInfo.getBitsPerPixel() + 7) / 8,
                            target.getDitheringMethod(),
                            target.getColorConverter(),
                            target.getIndexMapper(),
                            target.getFallbackIndex(),
                            tag);

            processor = new PixelFormatConverter(converter, clipMode);
        } else {
            processor = clipMode;
        }

        // 0 is a plain sequential image and 1 is Adam7 interlacing; any other value is rejected.
        switch (header.getInterlaceMethod()) {
            case 0: {
                // A target carrying a cached reader, as readRegion's descriptor does for its
                // listener, continues from where that reader stopped. Otherwise a new reader
                // starts at the first scanline.
                ReaderHolder cachedReader = (ReaderHolder) TypeUtils.castTo(target, ReaderHolder.class);
                ScanlineReader rowReader;
                if (cachedReader != null && cachedReader.getReader() != null) {
                    rowReader = cachedReader.getReader();
                } else {
                    rowReader = createRowCacheEntry();
                }

                decodeRegion(rect, processor, rowReader);
                break;
            }

            // The first attempt keeps assembled rows in a memory region stream. On
            // OutOfMemoryError it retries with rows held in per-row streams from CacheManager,
            // then tries that once more. A third failure becomes an AllocationException. Each
            // attempt decodes from the start with a new reader.
            case 1:
                try {
                    decodeInterlacedPass(rect, processor, false);
                } catch (java.lang.OutOfMemoryError ex1) {
                    try {
                        decodeInterlacedPass(rect, processor, true);
                    } catch (java.lang.OutOfMemoryError ex2) {
                        try {
                            decodeInterlacedPass(rect, processor, true);
                        } catch (java.lang.OutOfMemoryError ex3) {
                            throw new AllocationException("PNG decoder out of memory.", ex3);
                        }
                    }
                }

                break;

            default:
                throw new AllocationException(StringFormatter.format("This interlace {0} method is not supported yet.", new Object[]{this.imageHeader.getInterlaceMethod()}), new NotSupportedException());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Cached readers are disposed before tempStream because each one reads through a wrapper
        // over it. The base release runs last.
        releaseRowCache(null);
        this.tempStream.dispose();

        super.releaseManagedResources();
    }

    /// <summary>
    /// Creates an row reader for the image data.
    /// </summary>
    private ScanlineReader createRowCacheEntry() {
        // Each call creates a new wrapper over the shared buffer, so every reader has its own
        // stream object.
        Stream2 stream = new BufferStream(this.tempStream);
        // skip 2 bytes (compression method and flags)
        stream.seek(2, 0);
        return new ScanlineReader(stream, this.imageHeader);
    }

    /// <summary>
    /// Calculates the storage for data in source.
    /// </summary>
    private int rowByteCount(Rectangle2 rect) {
        // Used by decodeRegion for the whole image and by decodeBlock for each block. Width is
        // always the full image width because rows are decoded whole; only the height comes from
        // rect.
        ImageHeader header = this.imageHeader;
        int imageWidth = (int) (header.getWidth() & 0xffffffffL);
        int imageHeight = rect.getHeight();

        // not interlaced.
        if (((this.imageHeader.getInterlaceMethod() & 0xff) == 0)) {
            // If getLineSize(width) is 300 bytes, a 10-row rect needs 10 * 301 = 3010 bytes.
            return imageHeight * (this.imageHeader.getLineSize(imageWidth) + 1); // + filter byte
        }

        if (((this.imageHeader.getInterlaceMethod() & 0xff) == 1)) {
            // Sums the filtered size of all seven passes, each pass row carrying its own filter
            // byte.
            int bytes = 0;
            for (int pass = 0; pass < 7; pass++) {
                int width = Adam7.getPassWidth(imageWidth, pass);
                int height = Adam7.getPassHeight(imageHeight, pass);
                int lineSize = this.imageHeader.getLineSize(width) + 1;
                bytes += height * lineSize;
            }

            return bytes;
        }

        throw new AllocationException("Interlace not supported.", new ImageFormatException(StringFormatter.format("Interlace {0} method is not supported.", new Object[]{header.getInterlaceMethod()})));
    }

    /// <summary>
    /// Sets the image header.
    /// </summary>
    /// <param name="imageHeader">The new image header.</param>
    private void setImageHeader(ImageHeader imageHeader) {
        this.imageHeader = imageHeader;
    }

    /// <summary>
    /// Release reader from cache.
    /// </summary>
    /// <param name="reader">The reader to release or <c>null</c> to clear entire cache.</param>
    private void releaseRowCache(final ScanlineReader reader) {
        // The whole release runs under cacheLock, so it cannot interleave with readRegion's
        // get-or-insert.
        synchronized (this.cacheLock) {
            Iterator<DictionaryEntry<ChangeListener, ScanlineReader>> disposable = this.rowCache.getEnumerator();
            // With a reader given, only the first entry holding that exact instance is removed,
            // and iteration stops right after the removal. The reader is disposed even when no
            // entry held it.
            if (reader != null) {
                try {
                    while (disposable.hasNext()) {
                        DictionaryEntry<ChangeListener, ScanlineReader> next = disposable.next();
                        if (next.getValue() == reader) {
                            this.rowCache.removeItemByKey(next.getKey());
                            break;
                        }
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(disposable, Disposable.class)) {
                        ((Disposable) disposable).dispose();
                    }
                }
                reader.dispose();
            } else {
                // With null, every cached reader is disposed, and the map is cleared only after
                // iteration ends.
                try {
                    while (disposable.hasNext()) {
                        DictionaryEntry<ChangeListener, ScanlineReader> entry = disposable.next();
                        (entry.getValue()).dispose();
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(disposable, Disposable.class)) {
                        ((Disposable) disposable).dispose();
                    }
                }
                this.rowCache.clear();
            }
        }
    }

    private ReaderHolder createRowDescriptor() {
        ImageHeader header = this.imageHeader;
        // The descriptor gets the header palette, no custom color converter or index mapper,
        // fallback index 0, and the line size for the full image width.
        ReaderHolder rowDescriptor = new ReaderHolder();
        rowDescriptor.setPalette(header.getPalette());
        rowDescriptor.setColorConverter((CustomColorConverter) null);
        rowDescriptor.setFallbackIndex(0);
        rowDescriptor.setIndexMapper((IndexMapper) null);
        rowDescriptor.setLineSize(header.getLineSize((int) (this.imageHeader.getWidth() & 0xffffffffL)));

        int bitDepth = this.imageHeader.getBitDepth() & 0xff;
        // Pixel format by color type at the header's bit depth; indexed takes no depth. Any other
        // type throws, which makes the constructor fail for such images.
        switch (header.getColorType()) {
            case 0:
                rowDescriptor.setPixelFormatInfo(PixelFormat.createGrayscale(bitDepth));
                break;
            case 2:
                rowDescriptor.setPixelFormatInfo(PixelFormat.createRgb(bitDepth));
                break;
            case 3:
                rowDescriptor.setPixelFormatInfo(PixelFormat.createIndexed());
                break;
            case 4:
                rowDescriptor.setPixelFormatInfo(PixelFormat.createGrayscaleAlpha(bitDepth));
                break;
            case 6:
                rowDescriptor.setPixelFormatInfo(PixelFormat.createRgba(bitDepth));
                break;
            default:
                throw new ImageFormatException("Unsupported color mode.", new ArgumentException("Unsupported color mode."));
        }

        return rowDescriptor;
    }

    /// <summary>
    /// Decodes row pixels for a specified region.
    /// </summary>
    private void decodeRegion(Rectangle2 rect, ClipMode clipMode, final ScanlineReader reader) {
        // Stays true until every block is decoded, so the finally block also runs the cleanup
        // callback for exceptions not caught below.
        boolean error = true;
        // Pixel count above which, when a memory limit is in force, the region is decoded in row
        // strips of at most this many pixels.
        final int BlockSize = 87040;
        int requestedPixels = (int) (rect.getWidth() * rect.getHeight());
        int fullWidth = (int) this.imageHeader.getWidth();
        int fullHeight = (int) this.imageHeader.getHeight();
        // Reader position on entry, which the callback compares against.
        final long cachedPosition = reader.getPosition();
        // Cleanup on failure. A reader that has advanced is released from the cache and disposed,
        // so a later read with the same listener gets a new reader. A reader that has not moved
        // stays cached.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // drop the reader from the cache once it has advanced.
                if (reader.getPosition() != cachedPosition) {
                    releaseRowCache(reader);
                }
            }
        };

        try {
            // Filtered byte size of the whole image, passed to every block read.
            int fullRect = rowByteCount(new Rectangle2(0, 0, fullWidth, fullHeight));
            // Example: width 1000 and height 200 give 200000 pixels, above 87040. Strips are then
            // 87040 / 1000 = 87 rows each: 87, 87, and a final strip trimmed to 26.
            if (this.tempStreamFactory.getEffectiveLimit() > 0 && requestedPixels > BlockSize) {
                int startHeight = BlockSize / rect.getWidth();
                for (int height = 0; height < rect.getHeight(); ) {
                    if (height + startHeight > rect.getHeight()) {
                        startHeight = rect.getHeight() - height;
                    }

                    Rectangle2 bounds = new Rectangle2(rect.getX(), rect.getY() + height, rect.getWidth(), startHeight);
                    height += startHeight;
                    decodeBlock(bounds, clipMode, reader, fullWidth, fullRect);
                }
            } else {
                decodeBlock(rect, clipMode, reader, fullWidth, fullRect);
            }

            error = false;
        } catch (java.lang.OutOfMemoryError e) {
            callback.run();
            throw new ProcessingException("Out of memory", e, Integer.MAX_VALUE);
        } catch (java.lang.ArithmeticException e) {
            callback.run();
            throw new ProcessingException("Buffer overflow", e, 4);
        } finally {
            if (error) {
                callback.run();
            }
        }
    }

    private void decodeBlock(Rectangle2 rect, ClipMode clipMode, final ScanlineReader reader, int imageWidth, int fullRect) {
        // without interlace.
        int predictedRect = rowByteCount(rect);
        // A negative size means the int product in rowByteCount overflowed.
        if (predictedRect < 0) {
            throw new OverflowException();
        }

        // Passes the filtered row length (line size plus filter byte), the block size, the whole
        // image's byte count and this block's predicted byte count. TileRowWriter treats the
        // returned bytes as rows of the full-width line size.
        byte[] data = reader.readPredicted(this.imageHeader.getLineSize(imageWidth) + 1, rect.getSize(), fullRect, predictedRect);
        // Once a block reaches the end row recorded by readRegion, the reader leaves the cache and
        // is disposed, so later reads start a new reader.
        if (rect.getBottom() >= this.lastRowLimit) {
            releaseRowCache(reader);
        }

        // Tiles of this block are served from data through writeTile when RegionRenderer renders
        // rect.
        TileRowWriter processor = new TileRowWriter(data, rect, this.imageHeader, this.converterHelper, clipMode, this.tempStreamFactory);
        RegionRenderer.render(rect, processor, this.converterHelper);
    }

    private void decodeInterlacedPass(Rectangle2 rect, ClipMode clipMode, boolean diskFallback) {
        int imageWidth = (int) (this.imageHeader.getWidth() & 0xffffffffL);
        int imageHeight = (int) (this.imageHeader.getHeight() & 0xffffffffL);
        int maxRowNumber = rect.getHeight();
        int bitDepth = this.imageHeader.getBitDepth() & 0xff;
        int channelsCount = this.imageHeader.getChannelsCount();
        // Bits per pixel; for example, 16-bit RGBA gives 16 * 4 = 64.
        int rowChannels = bitDepth * channelsCount;
        // Filtered bytes of skipped passes not yet consumed. Reading them is deferred until a
        // later pass is decoded.
        int skipSize = 0;
        // Line size of one output row, covering only rect's width.
        int rowSize = this.imageHeader.getLineSize(rect.getWidth());
        BufferCopier offStream = null;
        RandomAccessStream[] diskOffsets = null;
        CancellationToken token = ServiceLocator.getCurrentToken();

        try {
            if (!diskFallback) {
                offStream = this.tempStreamFactory.createRegionStream(new Rectangle2(ChangeSource.getEmpty(), new Canvas(rowSize, maxRowNumber)));
            } else {
                diskOffsets = new RandomAccessStream[maxRowNumber];
            }

            // Interlaced decoding always starts a new reader at the first pass instead of using
            // the listener cache, and disposes it when the passes are done.
            ScanlineReader reader = createRowCacheEntry();
            int top = rect.getTop();
            int bottom = rect.getBottom();
            try {
                for (int pass = 0; pass < 7; pass++) {
                    int height = Adam7.getPassHeight(imageHeight, pass);
                    int width = Adam7.getPassWidth(imageWidth, pass);
                    int lineSize = this.imageHeader.getLineSize(width);
                    int readSize = lineSize + 1; // + filter byte
                    int rowOffset = Adam7.getRowShift(pass);
                    int rowStart = Adam7.getRowStart(pass);
                    // Number of image rows between consecutive rows of this pass.
                    int skipRows = 1 << rowOffset;
                    int pixelOffset = Adam7.getColumnShift(pass);
                    int pixelStart = Adam7.getColumnStart(pass);

                    // skip data if does not intersect necessary lines.
                    if (maxRowNumber < skipRows && top > bottom - (bottom % skipRows - rowStart)) {
                        skipSize += readSize * height;
                    } else {
                        // Pending skipped bytes are consumed first, so the reader stands at this
                        // pass's first row.
                        if (skipSize > 0) {
                            reader.readRaw(skipSize);
                            skipSize = 0;
                        }

                        // Passes with no rows or no columns are not read.
                        if (height != 0 && width != 0) {
                            // The codec is set up per pass because each pass has its own line
                            // size.
                            reader.initCodec(lineSize, bitDepth, channelsCount);
                            for (int i = 0; i < height; i++) {
                                // Cancellation is checked on pass rows 0, 100, 200 and so on.
                                if (i % 100 == 0 && token.isInterrupted()) {
                                    // skip operation
                                    throw new OperationInterruptedException("The operation has been interrupted.");
                                }

                                // Image row of pass row i. Every pass row is read, even outside
                                // rect, which keeps the reader on the next row.
                                int y = (i << rowOffset) + rowStart;
                                byte[] predicted = reader.readChunk(readSize);
                                if (y < top || y >= bottom) {
                                    continue;
                                }

                                // Row index within the output, 0 at rect's top.
                                int offsetIndex = y - top;
                                if (diskFallback) {
                                    if (diskOffsets[offsetIndex] == null) {
                                        // A row's stream is allocated the first time a pass writes
                                        // to that row.
                                        diskOffsets[offsetIndex] = CacheManager.allocate(rowSize);
                                    }
                                }

                                // 8-bit pixels are whole bytes, channelsCount per pixel. Other
                                // depths use bit copies with rowChannels bits per pixel and a bit
                                // offset of offsetIndex * rowSize * 8.
                                if (bitDepth == 8) {
                                    if (!diskFallback) {
                                        copyStridedRows(width, pixelOffset, pixelStart, channelsCount, offsetIndex * rowSize, rect, predicted, offStream);
                                    } else {
                                        writeStridedRows(width, pixelOffset, pixelStart, channelsCount, rect, predicted, diskOffsets[offsetIndex]);
                                    }
                                } else {
                                    if (!diskFallback) {
                                        copyStridedBits(width, pixelOffset, pixelStart,
                                                rowChannels, (offsetIndex * rowSize) * 8, rect, predicted, offStream);
                                    } else {
                                        shiftStridedBits(width, pixelOffset, pixelStart,
                                                rowChannels, rect, predicted, diskOffsets[offsetIndex]);
                                    }
                                }
                            }
                        }
                    }
                }
            } finally {
                reader.dispose();
            }

            if (diskFallback) {
                // Per-row mode reads each row back in turn and hands it to clipMode as a one-row
                // region. The row stream is then disposed and nulled, so the finally block does
                // not dispose it again.
                byte[] scan = new byte[rowSize];
                Rectangle2 bounds = new Rectangle2(rect.getX(), top, rect.getWidth(), 1);
                for (int i = 0; i < maxRowNumber; i++) {
                    diskOffsets[i].setPosition(0);
                    diskOffsets[i].getSourceStream().read(scan, 0, rowSize);

                    clipMode.process(bounds, scan, bounds.getLocation(), new ChangeSource(bounds.getRight(), bounds.getBottom()));

                    diskOffsets[i].dispose();
                    diskOffsets[i] = null;
                    bounds.setY(bounds.getY() + 1);
                }
            } else {
                // Memory mode walks the region stream's chunks of whole rows. Each chunk is
                // processed as a region directly below the previous one, with offsetY advancing by
                // the chunk's height.
                int offsetY = 0;
                Iterator<BufferChunk> disposable = offStream.getChunks(true).getGenericEnumerator();
                try {
                    while (disposable.hasNext()) {
                        BufferChunk scan = disposable.next();
                        Rectangle2 bounds = new Rectangle2(rect.getX(), rect.getY() + offsetY, rect.getWidth(), scan.bounds.getHeight());
                        clipMode.process(bounds, scan.getData(), bounds.getLocation(), new ChangeSource(bounds.getRight(), bounds.getBottom()));
                        offsetY += scan.bounds.getHeight();
                    }
                } finally {
                    if (TypeUtils.isIteratorOf(disposable, Disposable.class)) {
                        ((Disposable) disposable).dispose();
                    }
                }
            }
        } catch (java.lang.ArithmeticException e) {
            // Arithmetic failures map to ProcessingException code 4, as in decodeRegion.
            throw new ProcessingException("Buffer overflow", e, 4);
        } finally {
            // Releases any row streams still held when an exception stopped the loops above.
            if (diskOffsets != null) {
                for (RandomAccessStream stream : diskOffsets) {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }

            if (offStream != null) {
                offStream.dispose();
            }
        }
    }

    /// <summary>
    /// Copies the bits to the stream from the provided stream.
    /// </summary>
    /// <param name="rowCount">The number of pixels in the pass row.</param>
    /// <param name="shift">The column shift of the pass.</param>
    /// <param name="columnOffset">The column of the first pixel in the pass.</param>
    /// <param name="imageBpp">The image BPP.</param>
    /// <param name="bounds">The bounds of the target row.</param>
    /// <param name="source">The source bit stream.</param>
    /// <param name="target">The target byte stream.</param>
    private static void shiftStridedBits(int rowCount, int shift, int columnOffset, int imageBpp, Rectangle2 bounds, byte[] source, RandomAccessStream target) {
        // Holds one pixel's bytes plus one, for a pixel that straddles a byte boundary; 12 bits
        // per pixel gives 1 + 2 = 3 bytes.
        byte[] bytes = new byte[1 + (int) Math.floor((double) (imageBpp + 7) / 8)];
        int right = bounds.getRight();
        int left = bounds.getLeft();
        for (int i = 0; i < rowCount; i++) {
            int x = (i << shift) + columnOffset;
            if (x < left || x >= right) {
                continue;
            }

            int rowIndex = i;
            // First bit of the pixel within the target row.
            int start = (x - left) * imageBpp;
            int bytesStart = start / 8;
            int end = start + imageBpp;

            int processSize = (int) Math.floor((double) (end + 7) / 8);
            // Example: at 4 bits per pixel and x - left = 3, start is 12, bytesStart 1, end 16 and
            // processSize 2. byteCount is then 1 + 2 - 1 = 2, so bytes 1 and 2 are read.
            int byteCount = 1 + processSize - bytesStart;
            target.setPosition(bytesStart);
            // Reading, patching and writing back keeps the bits of neighbouring pixels in the same
            // bytes, which other passes may already have written.
            target.read(bytes, 0, byteCount);

            int bitOffset = start % 8;
            int bitRowOffset = rowIndex * imageBpp;

            // Copies imageBpp bits from pass position i * imageBpp into the buffer, starting at
            // bit start % 8 (4 in the example).
            BitCopier.copyBitsToArray(source, bitRowOffset, bytes, bitOffset, imageBpp);
            target.setPosition(bytesStart);
            target.write(bytes, 0, byteCount);
        }
    }

    /// <summary>
    /// Writes the rows to the front stream.
    /// </summary>
    private static class TileRowWriter implements PixelProcessor {

        /**
         * Holds one decoded block whose rows are full-image-width lines, and serves tiles from it.
         * tileBounds is an owned Rectangle2 filled by copyTo from the block bounds.
         */
        private final byte[] data;
        private final Rectangle2 tileBounds = new Rectangle2();
        private final ImageHeader imageHeader;
        private final LoadOptions2 converterHelper;
        private final ClipMode clipMode;
        private final MemoryScope tempStreamFactory;

        public TileRowWriter(byte[] data, Rectangle2 tileBounds, ImageHeader imageHeader, LoadOptions2 converterHelper, ClipMode clipMode, MemoryScope tempStreamFactory) {
            this.data = data;
            tileBounds.copyTo(this.tileBounds);
            this.imageHeader = imageHeader;
            this.converterHelper = converterHelper;
            this.clipMode = clipMode;
            this.tempStreamFactory = tempStreamFactory;
        }

        /**
         * A tile equal to the whole image is passed on as data itself. Any other tile is copied
         * row by row into a new array at the tile's own line size before processing.
         */
        @Override
        public void writeTile(Rectangle2 rect) {
            int imageWidth = (int) (this.imageHeader.getWidth() & 0xffffffffL);
            int imageHeight = (int) (this.imageHeader.getHeight() & 0xffffffffL);
            int blockHeight = rect.getHeight();
            if (blockHeight != imageHeight || rect.getWidth() != imageWidth || rect.getX() != 0 || rect.getY() != 0) {
                int tileSize = blockHeight * imageHeader.getLineSize(rect.getWidth());
                byte[] tileData = new byte[tileSize];
                int sourceIndex = 0;
                int targetIndex = 0;
                int sourceWidth = imageHeader.getLineSize(imageWidth);
                int targetWidth = imageHeader.getLineSize(rect.getWidth());
                // Start offset is the rows below the block top times the full line size, plus the
                // byte length of rect.x pixels. With the block at y 100, the tile at y 110 and x
                // 20, a full line size of 300 and getLineSize(20) of 60, it is 10 * 300 + 60 =
                // 3060.
                sourceIndex += (rect.getY() - this.tileBounds.getY()) * sourceWidth + imageHeader.getLineSize(rect.getX());
                for (int line = 0; line < blockHeight; line++) {
                    System.arraycopy(this.data, sourceIndex, tileData, targetIndex, targetWidth);
                    sourceIndex += sourceWidth;
                    targetIndex += targetWidth;
                }

                clipMode.processWithOptions(rect, tileData, new ChangeSource(rect.getX(), rect.getY()), new ChangeSource(rect.getRight(), rect.getBottom()), this.converterHelper);
            } else {
                clipMode.processWithOptions(rect, this.data, new ChangeSource(rect.getX(), rect.getY()), new ChangeSource(rect.getRight(), rect.getBottom()), this.converterHelper);
            }

            // When a memory limit is in force, a low-memory collection check follows each tile.
            if (this.tempStreamFactory.getEffectiveLimit() > 0) {
                this.tempStreamFactory.collectIfLowMemory();
            }
        }
    }
}
