/*
 * Decodes the image data of one PNG frame. The data chunks gathered in the constructor are
 * concatenated, inflated, unfiltered and unpacked, then written to a pixel sink. createOptions
 * derives the source pixel format and row stride from the color type. decode picks a matching
 * PixelReader, and decodeInto inserts a TransformingRowWriter whenever the target format differs.
 * Non-interlaced data is cropped here to the requested rectangle, while interlaced data goes to
 * Adam7Assembler. computeDataSize sizes the inflate buffer and rejects sizes that do not fit an
 * int. getTimestamp is compared with the rectangle width and getDataLength with its height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.StateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.InflateReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedDirectException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.Chunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.DataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.Argb32Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.Gray16Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.GrayscaleScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.IndexedReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.Rgb24Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4.PngUnfilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImageInfo;

/**
 * PNG format decoder.
 * 
 */
public class PngDecoder implements FrameReader {
    /**
     * Data chunks in the order they appear in the chunk array; their payloads are concatenated in
     * this order before inflating.
     */
    private final ObjectList<DataChunk> idatChunks;
    private final PngImageInfo imageInfo;
    private final ProgressListener progressListener;
    /**
     * Set by inflateImageData when the enabled flag of the reader result is false.
     */
    private boolean incomplete;

    /**
     * Initializes a new instance of the {@see PngDecoder} class.
     *
     * @param imageInfo
     *            PNG image info.
     * @param chunks
     *            The chunks data.
     * @param progressListener
     *            The progress listener.
     */
    public PngDecoder(PngImageInfo imageInfo, Chunk[] chunks, ProgressListener progressListener) {
        this.imageInfo = imageInfo;
        this.progressListener = progressListener;

        this.idatChunks = new ObjectList<DataChunk>();
        // Only DataChunk instances are kept; every other kind of chunk is skipped.
        for (final Chunk c : chunks) {
            if (ValueConverter.isInstanceOf(c, DataChunk.class)) {
                this.idatChunks.addItem(ValueConverter.tryCast(c, DataChunk.class));
            }
        }
    }

    /**
     * Gets a value indicating whether this image has multiple frames.
     *
     * @return <code>false</code>
     */
    @Override
    public boolean isMultiFrame() {
        return false;
    }

    public PngImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Creates the pixel options of the source image.
     *
     * @return Options of {@see ImageHeader} type.
     */
    @Override
    public ImageHeader createOptions() {
        final ImageHeader options = new ImageHeader();
        options.setColorProfile(this.getImageInfo().getColorProfile());
        options.setColorConverter(null);
        options.setFlags(0);
        options.setColorTransform(null);
        // The row stride is the byte count of one full-width row, as getBytesForWidth reports it
        // for the getTimestamp value.
        options.setRowStride(this.getImageInfo().getBytesForWidth((int) this.imageInfo.getTimestamp()));

        // Color types 0, 2, 3, 4 and 6 map to grayscale, RGB, indexed, gray with alpha and RGBA
        // formats; any other value throws, and decode uses the same mapping.
        switch (this.getImageInfo().getColorType()) {
            case 0:
                options.setPixelFormat(PixelFormat2.grayscale());
                break;
            case 2:
                options.setPixelFormat(PixelFormat2.rgb24Bpp());
                break;
            case 3:
                options.setPixelFormat(PixelFormat2.rgbIndexed8Bpp());
                break;
            case 4:
                options.setPixelFormat(PixelFormat2.grayscaleAlpha16Bpp());
                break;
            case 6:
                options.setPixelFormat(PixelFormat2.rgba32Bpp());
                break;
            default:
                throw new ExtendedDirectException(
                        "Unsupported color mode.",
                        new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        return options;
    }

    /**
     * Decodes the image data into specified sink.
     *
     * @param rectangle
     *            Area of the image data to decode.
     * @param sink
     *            The pixel sink to copy pixel data in.
     */
    @Override
    public void decode(Rectangle2 rectangle, PixelSink sink) {
        PixelReader pixelReader = null;
        // Each reader gets the sink and the image info; the indexed reader also gets the color
        // profile.
        switch (this.getImageInfo().getColorType()) {
            case 0:
                pixelReader = new GrayscaleScanlineDecoder(sink, this.imageInfo);
                break;
            case 2:
                pixelReader = new Rgb24Reader(sink, this.imageInfo);
                break;
            case 3:
                pixelReader = new IndexedReader(sink, this.getImageInfo().getColorProfile(), this.imageInfo);
                break;
            case 4:
                pixelReader = new Gray16Reader(sink, this.imageInfo);
                break;
            case 6:
                pixelReader = new Argb32Reader(sink, this.imageInfo);
                break;
            default:
                throw new ExtendedDirectException(
                        "Unsupported color mode.",
                        new ArgumentOutOfRangeException("Unsupported color mode."));
        }

        // The target options also come from createOptions, so decodeInto finds matching formats
        // and sends unconverted data straight to the reader.
        this.decodeInto(rectangle.copy(), this.createOptions(), pixelReader);
    }

    /**
     * Decodes the image data into specified sink.
     *
     * @param rectangle
     *            Area of the image data to decode.
     * @param targetOptions
     *            Target pixel format options.
     * @param sink
     *            The pixel sink to copy pixel data in.
     */
    @Override
    public void decodeInto(Rectangle2 rectangle, ImageHeader targetOptions, PixelSink2 sink) {
        ImageHeader sourceOptions = this.createOptions();
        PixelSink2 pixelSink = sink;
        // A converter is needed when the color type, the bits per pixel or the channel count
        // differ; any single mismatch is enough.
        if ((sourceOptions.getPixelFormat().getColorType() != targetOptions.getPixelFormat().getColorType())
                || (sourceOptions.getPixelFormat().getBitsPerPixel() != targetOptions.getPixelFormat()
                        .getBitsPerPixel())
                || (sourceOptions.getPixelFormat().getChannelCount() != targetOptions.getPixelFormat()
                        .getChannelCount())) {
            // The target stride is rectangle width * bits per pixel / 8, so 100 pixels at 32 bits
            // give 400 bytes; integer division drops any fractional byte.
            final PixelConverterBase pixelConverter = PixelConverterFactory.createConverter(
                    ValueConverter.toInt(this.getImageInfo().getTimestamp(), 10),
                    ValueConverter.toInt(this.getImageInfo().getDataLength(), 10),
                    this.imageInfo.getBytesForWidth(
                            ValueConverter.toInt(this.imageInfo.getTimestamp(), 10)),
                    this.getImageInfo().getColorProfile(),
                    sourceOptions.getPixelFormat(),
                    rectangle.copy(),
                    targetOptions.getPalette(),
                    targetOptions.getPixelFormat(),
                    (rectangle.getWidth()
                            * targetOptions.getPixelFormat().getBitsPerPixel()
                            / 8),
                    targetOptions.getFlags(),
                    targetOptions.getTransparency(),
                    targetOptions.getGamma(),
                    targetOptions.getOrder());
            pixelSink = new TransformingRowWriter(pixelConverter, sink);
        }

        // The inflated bytes still carry the filter bytes. Non-interlaced data is unfiltered
        // below, and interlaced data is passed on unchanged.
        final MemoryStream2 unfiltered = new MemoryStream2(this.inflateImageData());
        switch (this.getImageInfo().getColorMode()) {
            case 0:
                final PngUnfilter unfilter = new PngUnfilter(
                        this.imageInfo.getBytesForWidth(
                            ValueConverter.toInt(this.getImageInfo().getTimestamp(), 10)),
                        ValueConverter.toInt(this.getImageInfo().getBitDepth(), 6),
                        this.imageInfo.getChannelCount());

                byte[] unfilteredPixels = unfilter.unfilter(unfiltered.toArray());
                // rawSamples is true only for color type 3, so palette indices are not scaled. A
                // null unpacker, as for bit depth 8, leaves the data unchanged.
                final BitUnpacker bitUnpacker = UnpackerFactory.create(
                        ValueConverter.toInt(this.imageInfo.getBitDepth(), 6),
                        ValueConverter.toInt(this.imageInfo.getTimestamp(), 10),
                        ValueConverter.toInt(this.imageInfo.getDataLength(), 10),
                        this.imageInfo.getColorType() == 3);
                if (bitUnpacker != null) {
                    unfilteredPixels = bitUnpacker.unpack(unfilteredPixels);
                }

                // Any rectangle other than the full image at the origin is cropped into a new
                // buffer before it is written.
                if ((rectangle.getHeight() != ValueConverter.toUInt32(this.imageInfo.getDataLength(), 10))
                        || (rectangle.getWidth() != ValueConverter.toUInt32(this.imageInfo.getTimestamp(), 10))
                        || (rectangle.getX() != 0)
                        || (rectangle.getY() != 0)) {
                    final byte[] outputData = BufferAllocator
                            .allocateBytes(rectangle.getHeight() * rectangle.getWidth() * this.imageInfo.getChannelCount());
                    // Each pixel is treated as getChannelCount() bytes. With image width 10, 3
                    // channels and a rectangle at x 2, y 1, the first row starts at 2*3 + 1*10*3 =
                    // 36. Each row copies width*3 bytes and then advances 30 bytes to the next
                    // image row.
                    int srcOffset = ValueConverter.toInt(
                            (rectangle.getX() * this.imageInfo.getChannelCount()
                                    + (rectangle.getY() * (this.imageInfo.getTimestamp() & 0xffffffffL)
                                            * this.imageInfo.getChannelCount())),
                            11);
                    int outputOffset = 0;
                    for (int y = 0; y < rectangle.getHeight(); y++) {
                        System.arraycopy(unfilteredPixels,
                                srcOffset,
                                outputData,
                                outputOffset,
                                this.imageInfo.getChannelCount() * rectangle.getWidth());
                        srcOffset += (ValueConverter.toInt(this.imageInfo.getTimestamp(), 10)
                                * this.imageInfo.getChannelCount());
                        outputOffset += this.imageInfo.getChannelCount() * rectangle.getWidth();
                    }

                    pixelSink.write(
                            rectangle.copy(),
                            outputData,
                            new Point2(rectangle.getX(), rectangle.getY()),
                            new Point2(rectangle.getRight(), rectangle.getBottom()));
                } else {
                    // Only the full-image path passes the progress listener, through the
                    // five-argument write.
                    pixelSink.write(
                            rectangle.copy(),
                            unfilteredPixels,
                            new Point2(rectangle.getX(), rectangle.getY()),
                            new Point2(rectangle.getRight(), rectangle.getBottom()),
                            this.progressListener);
                }
                break;
            case 1:
                // Interlaced data goes to Adam7Assembler as inflated bytes, without the unfilter
                // and unpack steps used above.
                new Adam7Assembler(pixelSink, this.getImageInfo()).decode(
                        rectangle.copy(),
                        unfiltered.toArray(),
                        rectangle.getLocation(),
                        new Point2(rectangle.getRight(), rectangle.getBottom()));
                break;
            default:
                throw new ImageException2(
                        StringHelper.format("This interlace {0} method is not supported yet.",
                                new Object[] {this.imageInfo.getColorMode()}),
                        new NotSupportedException());
        }
    }

    /**
     * Computes the size of decompressed data.
     *
     * @return Size of the buffer required for decompressed data.
     */
    private int computeDataSize() {
        // Each scanline holds one filter-type byte followed by the row bytes, hence the +1; if a
        // row takes 300 bytes, 50 rows need 50*301 = 15050 bytes. The height is masked to an
        // unsigned 32-bit value and multiplied as a long.
        if (this.getImageInfo().getColorMode() == 0) {
            return checkedDataSize((this.getImageInfo().getDataLength() & 0xffffffffL)
                    * ((long) this.imageInfo.getBytesForWidth((int) this.imageInfo.getTimestamp()) + 1L));
        } else if (this.getImageInfo().getColorMode() == 1) {
            long totalSize = 0L;
            // Sums the seven Adam7 passes, each with its own row width and row count. The running
            // total is checked on every pass, so an oversized image fails as soon as the total
            // leaves the int range.
            for (int i = 0; i < 7; i++) {
                final int subImageWidth = Adam7Assembler.passSize((int) this.getImageInfo().getTimestamp(), i);
                totalSize += (long) Adam7Assembler.passLength((int) this.getImageInfo().getDataLength(), i)
                        * ((long) this.imageInfo.getBytesForWidth(subImageWidth) + 1L);
                checkedDataSize(totalSize);
            }
            return checkedDataSize(totalSize);
        }

        throw new ImageException2(
                "Interlace not supported.",
                new ExtendedDirectException(
                        StringHelper.format(
                                "Interlace {0} method is not supported.",
                                new Object[] {this.getImageInfo().getColorMode()})));
    }

    /**
     * Verifies that the decompressed data size fits into a byte array.
     *
     * @param size
     *            Computed size of decompressed data.
     * @return The size as an int value.
     */
    private static int checkedDataSize(long size) {
        // A negative size or one above Integer.MAX_VALUE cannot be a Java array length, so both
        // are rejected with ImageException2.
        if (size < 0L || size > Integer.MAX_VALUE) {
            throw new ImageException2(
                    "Image dimensions are too large.",
                    new ExtendedDirectException("Image dimensions are too large."));
        }
        return (int) size;
    }

    /**
     * Inflates all data chunk information.
     *
     * @return Inflated image data.
     */
    private byte[] inflateImageData() {
        final MemoryStream2 deflated = new MemoryStream2();

        // Each chunk's stream is moved to the chunk offset and up to the chunk length is read;
        // only the byte count actually read is appended.
        for (int i = 0; i < this.idatChunks.size(); i++) {
            final DataChunk chunk = this.idatChunks.get_Item(i);
            final DataStream dataStream = chunk.getStream();
            dataStream.seek(chunk.getOffset(), 0);
            final byte[] buffer = new byte[chunk.getLength()];
            int readen = dataStream.read(buffer, 0, chunk.getLength());
            deflated.write(buffer, 0, readen);
        }

        deflated.seek(0L, 0);
        final MemoryStream2 inflated = new MemoryStream2();
        // All payloads together form one compressed stream, so the data is inflated in a single
        // pass.
        final InflateReader reader = new InflateReader(new ByteArrayDataSource(deflated.toArray()), true);
        int dataSize = this.computeDataSize();
        final byte[] outputBuffer;
        try {
            // The buffer size comes from the image dimensions, not from the compressed data, and a
            // failed allocation is rethrown as ImageException2.
            outputBuffer = new byte[dataSize];
        } catch (OutOfMemoryError err) {
            throw new ImageException2("Not enough memory to process image.", err);
        }
        final StateRecord readed = reader.read(outputBuffer, 0, outputBuffer.length);
        this.incomplete = !readed.enabled;
        // When enabled is set, only readed.index bytes are kept. Otherwise the whole buffer is
        // kept, and any bytes the reader did not write stay zero from allocation.
        inflated.write(outputBuffer, 0, readed.enabled ? readed.index : dataSize);
        return inflated.toArray();
    }
}
