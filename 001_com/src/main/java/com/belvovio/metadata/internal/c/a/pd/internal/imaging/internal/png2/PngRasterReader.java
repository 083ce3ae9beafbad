/*
 * Decodes PNG image data into pixel rows for a byte pixel processor. The constructor concatenates
 * the compressed bytes of every data chunk into one memory buffer, and each decode opens a
 * PixelSource over that buffer just past the two-byte zlib header. loadPartialArgb32Pixels picks a
 * colour decoder from the colour type and bit depth, then calls loadRawData. loadRawData wraps the
 * processor in a format converter when needed and dispatches on the header's interlace flag:
 * non-interlaced data goes through decodeRows and decodeBlock to a PixelRowWriter, and Adam7 data
 * goes through decodeInterlaced, which scatters pass pixels into a region buffer or per-row
 * temporary streams. Pixel sources for non-interlaced loads are cached per processor under a lock
 * and are disposed when a block reaches the requested bottom row, on decode errors, or when the
 * reader is disposed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.ImageDataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs.Argb32Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs.GrayAlpha8Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs.Gray8Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs.Indexed8Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs.PixelDecoderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs.Rgb24Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interlace.Adam7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdata.ConvertingProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdata.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawdata.RawSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.PixelDecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferProxyStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PartialArgbPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PartialPixel64Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Bits16PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Disposing the reader releases every cached pixel source and then the compressed-data buffer.
 */
public class PngRasterReader extends DisposableBase implements DataLoader {

    /**
     * Throughout this class getDataSize is used as the image width in pixels, getDataOffset as the
     * image height, and getFlags as the interlace method (0 plain, 1 Adam7).
     */
    private PngImageHeader header;

    /**
     * Guards every read and change of sourceCache, including the removals made by disposeSources.
     */
    private final Object lock = new Object();

    /**
     * Native raw layout of the image, built once from the header; loadRawData compares each
     * requested format against it to decide whether conversion is needed.
     */
    private final RawSettings rawDataSettings;

    /**
     * Holds the compressed bytes of all data chunks back to back in list order; every PixelSource
     * reads from it, so it must outlive them.
     */
    private final ByteMemoryBuffer buffer;

    /**
     * May be null, in which case loadRawData passes no converter state to the pixel converter.
     */
    private final LoadOptions2 dataSource;

    /**
     * Allocates the chunk buffer and interlace region buffers; a positive effective memory limit
     * also turns on banded decoding and buffer trimming.
     */
    private final MemoryScope memoryFactory;

    /**
     * Reuses one pixel source per processor across repeated partial loads of a non-interlaced
     * image, so later bands continue from where the stream stopped.
     */
    private final Dictionary2<PixelProcessor, PixelSource> sourceCache = new Dictionary2<PixelProcessor, PixelSource>();

    /**
     * Exclusive bottom row of the current partial load; decodeBlock releases the pixel source once
     * a block reaches it. It is -1 until loadPartialArgb32Pixels sets it.
     */
    private int bottomRow = -1;

    /**
     * The chunks' streams are repositioned while their bytes are copied; the chunk list is not
     * kept after construction.
     */
    public PngRasterReader(PngImageHeader header, ObjectList<ImageDataChunk> dataChunks, LoadOptions2 dataSource, MemoryScope memoryFactory) {
        this.setHeader(header);

        this.dataSource = dataSource;
        this.memoryFactory = memoryFactory;
        // createRawSettings reads the header field, so the header must be set before this call.
        this.rawDataSettings = createRawSettings();

        // The total compressed length is the sum of all chunk sizes, accumulated as an int.
        int dataSize = 0;
        Iterator<ImageDataChunk> iterator = dataChunks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageDataChunk chunk = iterator.next();
                dataSize += chunk.getSize();
            }
        } finally {
            // The iterator is disposed only when it is disposable, and even when summing throws.
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // The buffer is sized exactly to the summed chunk lengths, so the copies below fill it
        // completely.
        buffer = this.memoryFactory.allocateBuffer((long) dataSize);

        final BufferProxyStream target = new BufferProxyStream(buffer);
        try {
            target.setPosition(0L);
            Iterator<ImageDataChunk> iterator1 = dataChunks.iterator();
            try {
                while (iterator1.hasNext()) {
                    ImageDataChunk chunk = iterator1.next();
                    // The copy starts at the chunk's own offset in its stream, whatever position
                    // that stream had before.
                    chunk.getStream().setPosition(chunk.getOffset());
                    // Each copy appends at the target's current position, which lays the chunks
                    // out one after another in list order.
                    target.copyTo(chunk.getStream(), chunk.getSize());
                }
            } finally {
                ((Disposable)iterator1).dispose();
            }
        } finally {
            // Disposes only the proxy stream; the buffer stays owned by the reader.
            target.dispose();
        }
    }

    // Copies the pixels of one interlace pass row that fall inside the clipping region into the buffer.
    private static void copyBytesToBuffer(int colCount, int colShift, int colOffset, int bytesPerPixel, int destOffset, Rectangle2 clippingRegion, byte[] data, ByteStreamCollection target) {
        int left = clippingRegion.getLeft();
        int right = clippingRegion.getRight();
        for (int curCol = 0; curCol < colCount; curCol++) {
            // Maps a pass column to an image column; for example, colShift 3 and colOffset 4 place
            // pass column 2 at image column 20.
            int col = (curCol << colShift) + colOffset;
            if (col >= left && col < right) {
                // Writes at the column's offset inside the clipped row, so columns left of the
                // region are dropped and the row starts at the region's left edge.
                ByteMemoryBuffer.copy(data, (long) curCol * bytesPerPixel, target, destOffset + (long) (col - left) * bytesPerPixel, bytesPerPixel);
            }
        }
    }

    // Copies the pixels of one interlace pass row that fall inside the clipping region into the row stream.
    private static void copyBytesToStream(int colCount, int colShift, int colOffset, int bytesPerPixel, Rectangle2 clippingRegion, byte[] data, DataStream stream) {
        int right = clippingRegion.getRight();
        int left = clippingRegion.getLeft();
        for (int curCol = 0; curCol < colCount; curCol++) {
            int col = (curCol << colShift) + colOffset;
            if (col < left || col >= right) {
                continue;
            }

            // Seeks per pixel because pass pixels are spread out; the gaps between them are filled
            // by other passes writing to the same row stream.
            stream.setPosition((long) (col - left) * bytesPerPixel);
            stream.write(data, curCol * bytesPerPixel, bytesPerPixel);
        }
    }

    // Bit-level variant of copyBytesToBuffer for sample depths other than 8 bits.
    private static void copyBitsToBuffer(int colCount, int colShift, int colOffset, int bitsPerPixel, int destBitOffset, Rectangle2 clippingRegion, byte[] data, ByteStreamCollection target) {
        int left = clippingRegion.getLeft();
        int right = clippingRegion.getRight();
        for (int curCol = 0; curCol < colCount; curCol++) {
            int col = (curCol << colShift) + colOffset;
            if (col >= left && col < right) {
                // Source and destination positions are bit offsets, so pixels narrower than a byte
                // can share bytes with their neighbours.
                BitCopier.copyBits(data, curCol * bitsPerPixel, target, destBitOffset + (col - left) * bitsPerPixel, bitsPerPixel);
            }
        }
    }

    public PngImageHeader getHeader() {
        return this.header;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Always reports no raw data, whatever the image.
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        // Returns the instance built in the constructor itself, so changes made to it by a caller
        // affect later loadRawData calls.
        return rawDataSettings;
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor processor) {
        // A partial loader's bounds give the last row this load needs, which decodeBlock uses to
        // release the pixel source.
        PartialArgbPixelLoader argbPixelLoader = ValueConverter.tryCast(processor, PartialArgbPixelLoader.class);
        if (argbPixelLoader != null) {
            bottomRow = argbPixelLoader.getBounds().getBottom();
        } else {
            PartialPixel64Loader pixel64Loader = ValueConverter.tryCast(processor, PartialPixel64Loader.class);
            if (pixel64Loader != null) {
                bottomRow = pixel64Loader.getBounds().getBottom();
            } else {
                // Any other processor gets the full image height, so the source is released only
                // after the final rows.
                bottomRow = (int)(header.getDataOffset() & 0xFFFFFFFFL);
            }
        }

        // Fresh settings per call, so attaching a pixel source below does not change the shared
        // rawDataSettings.
        RawSettings rawSettings = createRawSettings();
        // Only non-interlaced images reuse a cached source; interlaced decoding opens its own
        // source for each pass sequence.
        if ((header.getFlags() & 0xff) == 0) {
            PixelSource pixelSource;
            // Lookup and insertion happen under the lock, so a processor cannot get two sources
            // from racing calls.
            synchronized (lock) {
                if (!sourceCache.containsKey(processor)) {
                    pixelSource = createPixelSource();
                    sourceCache.addItem(processor, pixelSource);
                } else {
                    pixelSource = sourceCache.get_Item(processor);
                }
            }
            rawSettings.setPixelSource(pixelSource);
        }

        // Throws for colour types other than 0, 2, 3, 4 and 6 before any decoding starts.
        PixelDecoderBase decoder = createColorReader(processor);
        int bitDepth = header.getBitDepth() & 0xff;

        // Reads as 8 bits, or 16 bits with a processor that accepts 16-bit samples; these depths
        // feed the colour decoder directly.
        if (bitDepth == 8 || bitDepth == 16 && ValueConverter.isInstanceOf(processor, Bits16PixelProcessor.class)) {
            loadRawData(rectangle, rawSettings, decoder);
        } else {
            // All other depths, such as 1, 2 or 4 bits or 16 bits for an 8-bit processor, go
            // through a factory wrapper that also learns whether the image is palette-indexed.
            loadRawData(rectangle, rawSettings, PixelDecoderFactory.create(bitDepth, header.getColorType() == 3, decoder));
        }
    }

    private PixelDecoderBase createColorReader(PixelProcessor processor) {
        PixelDecoderBase colorReader;

        switch (header.getColorType()) {
            case 0:
                colorReader = new Gray8Decoder(processor, header);
                break;
            case 2:
                colorReader = new Rgb24Decoder(processor, header);
                break;
            case 3:
                colorReader = new Indexed8Decoder(processor, header.getPalette(), header);
                break;
            case 4:
                colorReader = new GrayAlpha8Decoder(processor, header);
                break;
            case 6:
                colorReader = new Argb32Decoder(processor, header);
                break;
            default:
                throw new ImageException2("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }
        return colorReader;
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelProcessor processor) {
        // Local copy of the native settings, which hides the field of the same name.
        RawDataSettings2 rawDataSettings = this.getRawDataSettings();

        PngImageHeader header = this.header;
        PixelFormat2 currentPixelFormat = rawDataSettings.getPixelDataFormat();
        PixelFormat2 requiredPixelFormat = settings.getPixelDataFormat();
        BytePixelProcessor wrappedProcessor = processor;

        // Conversion is needed when the pixel format, bits per pixel or channel count differ; the
        // palette alone does not trigger it.
        if (currentPixelFormat.getPixelFormat() != requiredPixelFormat.getPixelFormat() ||
                currentPixelFormat.getBitsPerPixel() != requiredPixelFormat.getBitsPerPixel() ||
                currentPixelFormat.getChannelsCount() != requiredPixelFormat.getChannelsCount()) {
            // Converter state comes from the load options and stays null when there are none.
            Object converterState = null;
            if (dataSource != null) {
                converterState = dataSource.getConverterState();
            }

            // The destination stride is width times bits per pixel divided by 8, rounded up. For
            // example, 10 pixels at 1 bpp gives 2 bytes.
            PixelConverter pixelConverter = PixelConverterRegistry.convert(
                    (int)(header.getDataSize() & 0xFFFFFFFFL), rectangle.getHeight(),
                    this.header.getRowBytes((int)(this.header.getDataSize() & 0xFFFFFFFFL)),
                    header.getPalette(),
                    currentPixelFormat,
                    rectangle,
                    settings.getColorPalette(),
                    requiredPixelFormat,
                    (rectangle.getWidth() * requiredPixelFormat.getBitsPerPixel() + 7) / 8,
                    settings.getDitheringMethod(),
                    settings.getIndexedColorConverter(),
                    settings.getCustomColorConverter(),
                    settings.getFallbackIndex(),
                    converterState
            );
            // The converting processor receives rows in the native layout and hands converted rows
            // on to the caller's processor.
            wrappedProcessor = new ConvertingProcessor(pixelConverter, processor);
        }

        // Dispatches on the interlace method; any value other than 0 or 1 throws before decoding.
        switch (header.getFlags()) {
            case 0:
                // Uses the pixel source carried by the settings, such as the cached one from
                // loadPartialArgb32Pixels; otherwise a new source starts at the beginning of the
                // data.
                RawSettings rawSettings = ValueConverter.tryCast(settings, RawSettings.class);
                decodeRows(rectangle, wrappedProcessor, rawSettings != null && rawSettings.getPixelSource() != null
                        ? rawSettings.getPixelSource()
                        : createPixelSource());
                break;
            case 1:
                // on memory shortage retry with per-row temporary streams instead of a region buffer
                try {
                    decodeInterlaced(rectangle, wrappedProcessor, false);
                } catch (OutOfMemoryError e) {
                    // The second and third attempts both use temporary streams; only when the
                    // third also runs out of memory is the error turned into an
                    // InvalidDataException2.
                    try {
                        decodeInterlaced(rectangle, wrappedProcessor, true);
                    } catch (OutOfMemoryError e1) {
                        try {
                            decodeInterlaced(rectangle, wrappedProcessor, true);
                        } catch (OutOfMemoryError e2) {
                            throw new InvalidDataException2("PNG decoder out of memory.", e2);
                        }
                    }
                }

                break;
            default:
                // The message includes the unsupported flag value.
                throw new InvalidDataException2(StringHelper.format("This interlace {0} method is not supported yet.", new Object[]{this.header.getFlags()}),
                        new NotSupportedException());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Sources are released before the buffer because they read from it.
        disposeSources(null);

        buffer.dispose();

        super.releaseManagedResources();
    }

    private PixelSource createPixelSource() {
        SeekableStream dataStream = new BufferProxyStream(buffer);
        // skip the two-byte zlib header
        dataStream.seek(2L, 0);
        return new PixelSource(dataStream, header);
    }

    private int getDecodedSize(Rectangle2 rectangle) {
        PngImageHeader localHeader = this.header;
        // Despite its name, this holds the image width in pixels, which getRowBytes turns into a
        // byte count.
        int bytesPerScanLine = (int)(localHeader.getDataSize() & 0xFFFFFFFFL);
        int height = rectangle.getHeight();

        if ((localHeader.getFlags() & 0xff) == 0) {
            // Each stored row carries one extra filter-type byte; for example, a row of 30 bytes
            // and a height of 4 give 4 × 31 = 124 bytes.
            return height * (this.header.getRowBytes(bytesPerScanLine) + 1);
        } else if ((localHeader.getFlags() & 0xff) == 1) {
            int size = 0;
            // Sums all seven Adam7 passes, each with its reduced width and height plus one filter
            // byte per row; a pass with no rows adds nothing.
            for (int i = 0; i < 7; i++) {
                int width = Adam7.reducedWidth(bytesPerScanLine, i);
                size += Adam7.reducedHeight(height, i) * (this.header.getRowBytes(width) + 1);
            }
            return size;
        }

        // Reached only for interlace methods other than 0 and 1.
        throw new InvalidDataException2("Interlace not supported.", new ImageException2(StringHelper.format("Interlace {0} method is not supported.", new Object[]{localHeader.getFlags()})));
    }

    private void setHeader(PngImageHeader value) {
        header = value;
    }

    /**
     * With null, disposes every cached source and empties the cache; with a source, removes its
     * first matching entry and disposes that source alone.
     */
    private void disposeSources(PixelSource pixelSource) {
        synchronized (lock) {
            Iterator<DictionaryEntry2<PixelProcessor, PixelSource>> iterator = sourceCache.iterator();
            if (pixelSource != null) {
                try {
                    while (iterator.hasNext()) {
                        final DictionaryEntry2<PixelProcessor, PixelSource> kvp = iterator.next();
                        // Matches by reference, since the key is the processor and only the value
                        // is known here.
                        if (kvp.getValue() == pixelSource) {
                            sourceCache.removeItemByKey(kvp.getKey());
                            break;
                        }
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }

                // The source is disposed even when it was not in the cache, for example one
                // created for a single loadRawData call.
                pixelSource.dispose();
            } else {
                try {
                    while (iterator.hasNext()) {
                        iterator.next().getValue().dispose();
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
                // Cleared after all values are disposed, so no disposed source stays reachable
                // from the cache.
                sourceCache.clear();
            }
        }
    }

    /**
     * Builds the native raw layout: header palette, no custom or indexed converters, fallback
     * index 0 and the header's row byte count.
     */
    private RawSettings createRawSettings() {
        PngImageHeader localHeader = this.header;
        RawSettings rawDataSettings = new RawSettings();
        rawDataSettings.setColorPalette(localHeader.getPalette());
        rawDataSettings.setCustomColorConverter(null);
        rawDataSettings.setFallbackIndex(0);
        rawDataSettings.setIndexedColorConverter(null);
        // The line size is the row byte count for the full image width, without the filter byte.
        rawDataSettings.setLineSize(localHeader.getRowBytes((int)(header.getDataSize() & 0xFFFFFFFFL)));

        int bitDepth = (header.getBitDepth() & 0xff);
        switch (localHeader.getColorType()) {
            case 0:
                rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscale(bitDepth));
                break;
            case 2:
                rawDataSettings.setPixelDataFormat(PixelFormat2.getRgb(bitDepth));
                break;
            // Indexed images are reported as 8 bits per pixel whatever the header's bit depth.
            case 3:
                rawDataSettings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;
            case 4:
                rawDataSettings.setPixelDataFormat(PixelFormat2.getGrayscaleAlpha(bitDepth));
                break;
            case 6:
                rawDataSettings.setPixelDataFormat(PixelFormat2.getRgba(bitDepth));
                break;
            default:
                // Matches the colour types accepted by createColorReader, so both fail on the same
                // headers.
                throw new ImageException2("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        return rawDataSettings;
    }

    /**
     * Decodes the region of a non-interlaced image, in bands when a memory limit is set, and
     * releases the source on failure.
     */
    private void decodeRows(Rectangle2 rectangle, BytePixelProcessor localScanLine, PixelSource localZlibDataStream) {
        // Stays true until every block has been decoded, so any exception leaves the finally block
        // to run the dispose action.
        boolean disposeData = true;

        int rectArea = rectangle.getWidth() * rectangle.getHeight();

        final int width = (int)(header.getDataSize() & 0xFFFFFFFFL);
        final int height = (int)(header.getDataOffset() & 0xFFFFFFFFL);
        // Records the source's version on entry; the dispose action below releases the source only
        // if that version has changed by then.
        final long version = localZlibDataStream.getVersion();
        final PixelSource source = localZlibDataStream;
        Runnable dispose = new Runnable() {
            @Override
            public void run() {
                if (source.getVersion() != version) {
                    disposeSources(source);
                }
            }
        };
        try {
            // Size of the whole decoded image, passed to every block as the upper bound for
            // reading.
            int decodedSize = getDecodedSize(new Rectangle2(0, 0, width, height));
            // Under a memory limit, large regions are decoded in bands of about 87040 pixels. For
            // example, a width of 1000 gives bands of 87 rows, with a shorter last band. A width
            // above 87040 gives bands of one row.
            if (memoryFactory.getEffectiveMemoryLimit() > 0 && rectArea > 87040) {
                int sectionHeight = Math.max(1, 87040 / rectangle.getWidth());
                for (int y = 0; y < rectangle.getHeight(); y += sectionHeight) {
                    if ((y + sectionHeight) > rectangle.getHeight()) {
                        sectionHeight = (rectangle.getHeight() - y);
                    }
                    decodeBlock(
                            new Rectangle2(rectangle.getX(), rectangle.getY() + y, rectangle.getWidth(), sectionHeight),
                            localScanLine, localZlibDataStream, width, decodedSize);
                }
            } else {
                decodeBlock(rectangle, localScanLine, localZlibDataStream, width, decodedSize);
            }
            // On success the source is kept, so a cached source can serve the next partial load.
            disposeData = false;
        } catch (OutOfMemoryError ex) {
            dispose.run();
            throw new DecodeException("Out of memory", ex, Integer.MAX_VALUE);
        } catch (ArithmeticException ex2) {
            dispose.run();
            throw new DecodeException("Buffer overflow", ex2, 4);
        } finally {
            if (disposeData) {
                dispose.run();
            }
        }
    }

    /**
     * Decodes one band: reads its decoded bytes from the source, then hands them row by row to the
     * processor through a fill renderer.
     */
    private void decodeBlock(Rectangle2 rectangle, BytePixelProcessor localScanLine, PixelSource localZlibData, int width, int maxDecodedSize) {
        int decodedSize = getDecodedSize(rectangle);
        // A negative size means the int product in getDecodedSize wrapped around.
        if (decodedSize < 0) {
            throw new OverflowException();
        }
        // Rows are read with their filter byte, one more than the row byte count of the full image
        // width.
        byte[] block = localZlibData.readBlock(header.getRowBytes(width) + 1, rectangle.Clone(), maxDecodedSize, decodedSize);
        // Once the band reaches the load's bottom row no later rows are needed, so the source is
        // dropped from the cache and disposed before the rows are processed.
        if (rectangle.getBottom() >= this.bottomRow) {
            disposeSources(localZlibData);
        }

        // The writer gets the decoded block and this band's bounds to find each requested row
        // inside it.
        FillRenderer writer = new PixelRowWriter(block, rectangle, header, dataSource, localScanLine, memoryFactory);

        DrawingUtils.fillRegion(rectangle, writer, dataSource);
    }

    /**
     * Decodes an Adam7 image by reading all seven passes in order and placing the pixels that fall
     * inside the region into per-row storage, then emits the rows top to bottom.
     */
    private void decodeInterlaced(Rectangle2 b, BytePixelProcessor localScanLine, boolean useTempStreams) {
        int imageWidth = (int)(header.getDataSize() & 0xFFFFFFFFL);
        int imageHeight = (int)(header.getDataOffset() & 0xFFFFFFFFL);
        int roiHeight = b.getHeight();

        final int bitsPerSample = (header.getBitDepth() & 0xff);
        final int size = header.getChannelCount();
        final int bitsPerPixel = bitsPerSample * size;

        int yOffset = 0;

        // Row size of the region, not of the image, since only region columns are stored.
        int lineSize = header.getRowBytes(b.getWidth());

        DataStream[] streams = null;
        ByteMemoryBuffer tempBuffer = null;

        CancellationToken cancellationToken = Cancellation.getToken();

        try {
            // One region buffer for all rows, or, in the fallback mode, lazily created temporary
            // streams with one per region row.
            if (!useTempStreams) {
                tempBuffer = memoryFactory.allocateRegionBuffer(new Rectangle2(Point2.getEmpty(), new Size2(lineSize, roiHeight)));
            } else {
                streams = new DataStream[roiHeight];
            }

            // A new source for each call; it is disposed when the passes are done and is not
            // cached.
            PixelSource zlibDataStream = createPixelSource();

            int topRow = b.getTop();
            int bottomRow = b.getBottom();

            try {
                for (int pass = 0; pass < 7; pass++) {
                    int currentPassHeight = Adam7.reducedHeight(imageHeight, pass);
                    int currentWidth = Adam7.reducedWidth(imageWidth, pass);
                    int currentPassLineSize = header.getRowBytes(currentWidth);
                    int passBufferSize = (currentPassLineSize + 1);

                    int rowShift = Adam7.rowShift(pass);
                    int rowOffset = Adam7.rowStart(pass);
                    int colShift = Adam7.columnShift(pass);
                    int colOffset = Adam7.columnStart(pass);

                    // Rows of this pass lie every increment image rows, starting at rowOffset.
                    int increment = 1 << rowShift;
                    // A pass that puts no row into a short region is skipped; its decoded size is
                    // added to yOffset. For example, increment 8, rowOffset 0, rows 3 to 4 (bottom
                    // 5): 5 − (5 − 0) = 0 and 3 > 0, so the pass is skipped.
                    if (roiHeight < increment && topRow > bottomRow - (bottomRow % increment - rowOffset)) {
                        yOffset += passBufferSize * currentPassHeight;
                        continue;
                    }

                    // Skipped passes are jumped over in one step, just before the next pass that
                    // is read.
                    if (yOffset > 0) {
                        zlibDataStream.skip(yOffset);
                        yOffset = 0;
                    }

                    // An empty pass has no stored rows, so the source is not advanced.
                    if (currentPassHeight == 0 || currentWidth == 0) {
                        continue;
                    }

                    // The source is set up for this pass's row length and sample layout before any
                    // row of the pass is read.
                    zlibDataStream.beginPass(currentPassLineSize, bitsPerSample, size);

                    for (int i = 0; i < currentPassHeight; i++) {
                        // The cancellation token is checked every 100 rows to limit the cost of
                        // polling.
                        if (i % 100 == 0 && cancellationToken.isCancellationRequested()) {
                            throw new OperationInterruptedException2("The operation has been interrupted.");
                        }

                        // Maps the pass row to an image row, the same way columns are mapped in
                        // the copy helpers.
                        int curRow = (i << rowShift) + rowOffset;
                        // Every pass row is read, even outside the region, so the source stays in
                        // step with the sequential data.
                        byte[] localRow = zlibDataStream.readRow(passBufferSize);

                        // The bottom bound is exclusive.
                        if (curRow < topRow || curRow >= bottomRow) {
                            continue;
                        }

                        // Zero-based row index inside the region, used as the index into the
                        // buffer and stream array.
                        int ind = curRow - topRow;
                        if (!useTempStreams) {
                            if (bitsPerSample == 8) {
                                // With 8-bit samples, the channel count is also the byte count per
                                // pixel.
                                copyBytesToBuffer(currentWidth, colShift, colOffset, size, ind * lineSize, b, localRow, tempBuffer);
                            } else {
                                // Other depths, 16 bits included, are copied bit-wise at the row's
                                // bit offset in the region buffer.
                                copyBitsToBuffer(currentWidth, colShift, colOffset, bitsPerPixel, ind * lineSize * 8, b, localRow, tempBuffer);
                            }
                        } else {
                            if (streams[ind] == null) {
                                // A row's stream is created when a pass first touches that row,
                                // sized to one region row.
                                streams[ind] = TempStreamManager.createStream((long) lineSize);
                            }

                            if (bitsPerSample == 8) {
                                copyBytesToStream(currentWidth, colShift, colOffset, size, b, localRow, streams[ind]);
                            } else {
                                copyBitsToStream(currentWidth, colShift, colOffset, bitsPerPixel, b, localRow, streams[ind]);
                            }
                        }
                    }
                }
            } finally {
                zlibDataStream.dispose();
            }

            // Each row is read back whole and given to the processor as a one-row rectangle,
            // moving down one row each time.
            if (useTempStreams) {
                byte[] row = new byte[lineSize];
                Rectangle2 rect = new Rectangle2(b.getX(), topRow, b.getWidth(), 1);

                for (int i = 0; i < roiHeight; i++) {
                    streams[i].setPosition(0L);
                    streams[i].asStream().read(row, 0, lineSize);

                    localScanLine.process(rect, row, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));

                    // The stream is released as soon as its row is processed, and the slot is
                    // cleared so the finally block does not dispose it again.
                    streams[i].dispose();
                    streams[i] = null;
                    rect.setY(rect.getY() + 1);
                }
            } else {
                // Buffer segments are emitted in order; curPos adds up their heights to place each
                // one below the previous.
                int curPos = 0;
                Iterator<BufferSegment> iterator = tempBuffer.getRegions(true).iterator();
                try {
                    while (iterator.hasNext()) {
                        BufferSegment region = iterator.next();
                        Rectangle2 regionBounds = new Rectangle2(b.getX(), b.getY() + curPos, b.getWidth(), region.bounds.getHeight());
                        localScanLine.process(regionBounds, region.getBytes(),
                                regionBounds.getLocation(), new Point2(regionBounds.getRight(), regionBounds.getBottom()));

                        curPos += region.bounds.getHeight();
                    }

                } finally {
                    if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
            }
        } catch (ArithmeticException ex2) {
            // Arithmetic overflow is reported with the same code 4 that decodeRows uses.
            throw new DecodeException("Buffer overflow", ex2, 4);
        } finally {
            // Releases whatever rows were not emitted, such as after a cancellation or a failed
            // read.
            if (streams != null) {
                for (final DataStream dataStream : streams) {
                    if (dataStream != null) {
                        dataStream.dispose();
                    }
                }
            }
            if (tempBuffer != null) {
                tempBuffer.dispose();
            }
        }
    }

    // Bit-level variant of copyBytesToStream; reads, patches and rewrites the affected bytes of the row stream.
    private static void copyBitsToStream(int colCount, int colShift, int colOffset, int stride, Rectangle2 clippingRegion, byte[] data, DataStream stream) {
        // One byte more than a pixel's width in bytes, because a pixel at an unaligned bit offset
        // can span an extra byte.
        byte[] rowDataBlock = new byte[1 + ((stride + 7) / 8)];
        int right = clippingRegion.getRight();
        int left = clippingRegion.getLeft();

        for (int curCol = 0; curCol < colCount; curCol++) {
            int col = (curCol << colShift) + colOffset;
            if (col >= left && col < right) {
                int start = curCol * stride;
                int destStart = (col - left) * stride;
                int destEnd = destStart + stride;

                int destStartByte = destStart / 8;
                // Number of destination bytes the pixel touches, plus one; for example, 4-bit
                // pixels at region column 3 start at bit 12 and end at bit 16, so byte 1 and a
                // length of 2.
                int byteLen = (destEnd + 7) / 8 - destStartByte + 1;

                stream.setPosition(destStartByte);
                // Reads the existing bytes first, so bits of neighbouring pixels that share these
                // bytes are kept.
                stream.read(rowDataBlock, 0, byteLen);

                // Places the pixel at its bit position within the first read byte.
                BitCopier.copyBits(data, start, rowDataBlock, destStart % 8, stride);

                stream.setPosition(destStartByte);
                // Writes the patched bytes back at the same position.
                stream.write(rowDataBlock, 0, byteLen);
            }
        }
    }

    /**
     * Feeds the requested rows of a decoded block to the processor, cutting out sub-rectangles
     * when needed.
     */
    private static class PixelRowWriter implements FillRenderer {

        private final byte[] data;

        private final Rectangle2 bounds = new Rectangle2();

        private final PngImageHeader header;

        private final LoadOptions2 dataSource;

        private final BytePixelProcessor processor;

        private final MemoryScope memoryFactory;

        public PixelRowWriter(byte[] data, Rectangle2 bounds, PngImageHeader header, LoadOptions2 dataSource, BytePixelProcessor processor, MemoryScope memoryFactory) {
            this.data = data;
            // The bounds are copied into this writer's own rectangle, so changes to the caller's
            // rectangle do not affect it.
            bounds.CloneTo(this.bounds);
            this.header = header;
            this.dataSource = dataSource;
            this.processor = processor;
            this.memoryFactory = memoryFactory;
        }

        @Override
        public void writeRows(Rectangle2 rectangle) {
            int deserializedWidth = (int)(header.getDataSize() & 0xFFFFFFFFL);
            int deserializedHeight = (int)(header.getDataOffset() & 0xFFFFFFFFL);

            int height = rectangle.getHeight();

            // A rectangle covering the whole image from the origin gets the block as it is, with
            // no copy.
            if (height == deserializedHeight && rectangle.getWidth() == deserializedWidth && rectangle.getX() == 0 && rectangle.getY() == 0) {
                processor.process(rectangle, data, new Point2(rectangle.getX(), rectangle.getY()), new Point2(rectangle.getRight(), rectangle.getBottom()), dataSource);
            } else {
                // Otherwise the requested columns of each row are packed into a new array with the
                // region's own row size.
                byte[] roiBytes = new byte[height * header.getRowBytes(rectangle.getWidth())];

                int srcLineSize = header.getRowBytes(deserializedWidth);
                int regionLineSize = header.getRowBytes(rectangle.getWidth());

                // The block is laid out at full image width starting at the band's top row; for
                // example, 2 rows down at 300 bytes per row with a left offset of 30 bytes starts
                // at 630.
                int srcStride = ((rectangle.getY() - bounds.getY()) * srcLineSize) + header.getRowBytes(rectangle.getX());
                int destStride = 0;
                for (int y = 0; y < height; y++) {
                    System.arraycopy(data, srcStride, roiBytes, destStride, regionLineSize);
                    srcStride += srcLineSize;
                    destStride += regionLineSize;
                }

                processor.process(rectangle, roiBytes,
                        new Point2(rectangle.getX(), rectangle.getY()),
                        new Point2(rectangle.getRight(), rectangle.getBottom()), dataSource);
            }

            // Under a memory limit, pooled buffers are trimmed after each batch of rows.
            if (memoryFactory.getEffectiveMemoryLimit() > 0) {
                memoryFactory.trimBuffers();
            }
        }
    }
}
