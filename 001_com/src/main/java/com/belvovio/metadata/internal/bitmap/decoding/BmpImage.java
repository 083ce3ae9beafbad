/*
 * Reads BMP pixel data for a requested rectangle and passes it to a sink, either as bytes
 * converted to a target pixel format or as int pixels. BmpImage holds the header, stream, palette
 * and a buffer pool. Each of its two load methods builds a loader, attaches the cached raster
 * image's context, and hands the region, loader and pool to CommandDispatcher. Both loaders share
 * RleDataReader, which chooses RLE8, RLE4, block or row-by-row reading from the header's
 * compression fields. setCache must run before getCache or either load method, because the cache
 * field starts null.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorQuantizer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorSpace;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.MemoryLimit;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PartialProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WeakHashReference;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.PixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dxt.DxtDecoder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayMemory;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.PartialProcessorBase;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Rgb16Reader;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Base class for reading BMP pixel data, both uncompressed and compressed.
 */
public abstract class BmpImage extends BitmapDataReader implements ImageDataSource {
    
    /**
     * Passed to CommandDispatcher with every loader. When it is non-null, its options also go to
     * the colour converter built by BytePixelLoader.
     */
    private final ColorMap bufferPool;
    /**
     * Null until setCache is called, and getCache, loadRawData and loadPixels read through it
     * without a null check.
     */
    private WeakHashReference<BmpRasterImage> cache;

    protected BmpImage(BmpHeader header, StreamContainer stream, IColorPalette palette, ColorMap bufferPool) {
        super(header, stream, palette);
        this.bufferPool = bufferPool;
    }

    public final BmpRasterImage getCache() {
        return cache.getReferent();
    }

    /**
     * Wraps the value in a new reference on each call, replacing any earlier one.
     */
    public final void setCache(BmpRasterImage value) {
        cache = new WeakHashReference<BmpRasterImage>(value);
    }

    /**
     * Builds the source-side description of the pixel data from the palette, the header's row
     * stride and a pixel format chosen by bit depth.
     */
    @Override
    public ImagePalette createImagePalette() {
        ImagePalette settings = new ImagePalette();
        BmpHeader info = getHeader();

        settings.setPalette(getPalette());
        settings.setSourceStride(info.getStride());

        // Masks to 16 bits so the header value is read as unsigned. A depth not listed below, such
        // as 0 or 48, ends in NotSupportedException.
        final int bitsPerPixel = info.getBitsPerPixel() & 0xFFFF;
        switch (bitsPerPixel) {
            case 1:
                settings.setPixelFormat(ColorType.format1Bpp());
                break;

            case 2:
                settings.setPixelFormat(ColorType.format2Bpp());
                break;

            case 4:
                settings.setPixelFormat(ColorType.format4Bpp());
                break;

            case 8:
                settings.setPixelFormat(ColorType.format8Bpp());
                break;

            case 16:
                // Only the 16-bit reader knows whether its layout is 565 or 555. The cast
                // therefore needs a 16-bit BmpImage to be an Rgb16Reader, which is what
                // BmpImageFactory creates for 16 bits.
                Rgb16Reader reader = TypeConverter.cast(this, Rgb16Reader.class);
                settings.setPixelFormat(reader.isUse565() ? ColorType.format16Bpp565() : ColorType.format16Bpp555());
                break;

            case 24:
                settings.setPixelFormat(ColorType.format24Bpp());
                break;

            case 32:
                settings.setPixelFormat(ColorType.format32Bpp());
                break;

            default:
                throw new NotSupportedException(StringHelper.concat(new String[]{"The ", IntFormatter.format(bitsPerPixel), " bits count is not supported."}));
        }

        return settings;
    }

    @Override
    public boolean isPartialLoadingSupported() {
        // Partial loading is reported only when the header says the data is not compressed.
        return !getHeader().isCompressed();
    }

    @Override
    public void loadRawData(Rectangle region, ImagePalette settings, ImageDecodeOptions dispatchSink) {
        BmpRasterImage bmpData = getCache();
        // The cached raster image supplies the full image width. getRowByteCount compares that
        // width with the region to decide whether the precomputed row byte count applies.
        BytePixelLoader loader = new BytePixelLoader(this, settings, dispatchSink, bmpData.getWidth());
        loader.setContext(bmpData.getContext());

        // Initiate image data pass
        CommandDispatcher.dispatch(region, loader, bufferPool);
    }

    @Override
    public void loadPixels(Rectangle region, ImageDataSink dispatchSink) {
        // Unlike loadRawData, this path produces int pixels and needs no conversion settings, so
        // the loader carries only the sink.
        IntPixelLoader loader = new IntPixelLoader(this, dispatchSink);
        loader.setContext(cache.get().getContext());
        CommandDispatcher.dispatch(region, loader, bufferPool);
    }

    /**
     * Subclasses unpack uncompressed rows from defaultPixels into int pixels in buffer. stride is
     * the byte length of one row in defaultPixels, which IntPixelLoader derives from the data
     * size.
     */
    public abstract void decodeScanlines(int[] buffer, byte[] defaultPixels, Rectangle rect, int stride);

    /**
     * BytePixelLoader calls this with each region's raw bytes before conversion, so subclasses can
     * keep them.
     */
    public void setRawData(byte[] buffer) {
        // Hook for subclasses; the default implementation ignores the data.
    }

    /**
     * Produces bytes in the caller's target pixel format. It reads the region's raw bytes,
     * converts them with a PixelConverter and hands them to an ImageDecodeOptions sink together
     * with the region's corner points.
     */
    private static class BytePixelLoader extends RleDataReader implements PartialProcessor {

        private final ImageDecodeOptions sink;
        private final int width;
        private final ColorType pixelFormat;
        private final IColorPalette palette;
        private final DitheringMethods dithering;
        private final ColorSpace colorSpace;
        private final ColorQuantizer quantizer;
        private final int stride;
        private final int rowBytes;

        /**
         * Copies the conversion settings once, so every region this loader processes uses the same
         * format, palette, dithering, colour space, quantizer and strides.
         */
        public BytePixelLoader(BmpImage image, ImagePalette settings, ImageDecodeOptions dispatchSink, int width) {
            super(image);

            sink = dispatchSink;
            this.width = width;
            pixelFormat = settings.getPixelFormat();
            palette = settings.getPalette();
            dithering = settings.getDitheringMethod();
            colorSpace = settings.getColorSpace();
            quantizer = settings.getQuantizer();
            stride = settings.getStride();
            rowBytes = settings.getRowBytes();
        }

        @Override
        public final void process(Rectangle rect) {
            // Reads the region's source bytes and exposes them through setRawData before
            // converting them.
            byte[] pixelData = readPixelData(rect);
            image.setRawData(pixelData);

            BmpHeader decoderInfo = image.getHeader();
            BmpHeader info = new BmpHeader();
            info.setDefaults();
            info.setWidth(decoderInfo.getWidth());
            info.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);

            // The output holds getRowByteCount bytes per region row in the target format, with no
            // padding between rows.
            byte[] imageData = new byte[getRowByteCount(rect) * rect.getHeight()];
            PixelConverter rasterReader = createRasterReader(decoderInfo, rect);
            rasterReader.convert(rect, pixelData, 0, imageData, 0);
            // The end point is built from getRight and getBottom, to pair with the start point
            // from getLocation.
            sink.process(rect, imageData, rect.getLocation(), new Point(rect.getRight(), rect.getBottom()));
        }

        @Override
        public long estimateMemory(Rectangle rect) {
            // Sums two byte buffers. The first is the source bytes for the region, using the row
            // width from computeRegion. The second is the target buffer, stride times height. The
            // scratch header exists only to get the stride for the image width at the target bit
            // depth.
            BitmapState rasterMetrics = image.computeRegion(rect);
            long size = ArrayMemory.getSize(byte.class, rasterMetrics.width * rect.getHeight());
            BmpHeader info = new BmpHeader();
            info.setDefaults();
            info.setWidth(image.getHeader().getWidth());
            info.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            size += ArrayMemory.getSize(byte.class, info.getStride() * rect.getHeight());
            return size;
        }

        @Override
        public long estimateRowMemory(Rectangle rect) {
            BitmapState rasterMetrics = image.computeRegion(rect);
            long size = ArrayMemory.getSize(byte.class, rasterMetrics.width);
            BmpHeader info = new BmpHeader();
            info.setDefaults();
            info.setWidth(image.getHeader().getWidth());
            info.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            size += ArrayMemory.getSize(byte.class, info.getStride());
            return size;
        }

        @Override
        public long getFixedMemory() {
            // A constant per-loader overhead of 58 bytes, independent of the region.
            long size = 32;
            size += 24;
            size += 2;
            return size;
        }

        /**
         * Builds a converter from the source format and palette (the decoder header's format and
         * the image's palette) to the target format and palette held by this loader. The source
         * row width comes from computeRegion.
         */
        private PixelConverter createRasterReader(BmpHeader info, Rectangle region) {
            Object options = null;
            if (image.bufferPool != null)
                options = image.bufferPool.getOptions();

            BitmapState metrics = image.computeRegion(region);
            return ColorConverterFactory.convert(
                region.getWidth(),
                region.getHeight(),
                metrics.width,
                image.getPalette(),
                info.getPixelFormat(),
                region,
                palette,
                pixelFormat,
                getRowByteCount(region),
                dithering,
                colorSpace,
                quantizer,
                stride,
                options);
        }

        /**
         * When the region spans the full width, the precomputed rowBytes from the settings is
         * used. Otherwise it counts the bytes covering the bits from left to right, rounding the
         * start down and the end up. For 4 bpp with left 3 and right 10, the start byte is 12/8 =
         * 1 and the end is (40+7)/8 = 5, giving 4 bytes.
         */
        private int getRowByteCount(Rectangle rect) {
            int left = rect.getLeft();
            int right = rect.getRight();
            if (left == 0 && right == width)
                return rowBytes;
            int bpp = pixelFormat.getBitsPerPixel();
            int bpl_org = (((bpp * left)) / 8);
            return (((bpp * right) + 7) / 8) - bpl_org;
        }
    }

    /**
     * Produces int pixels. It decodes the region's raw bytes with DxtDecoder or with the
     * subclass's decodeScanlines and sends the result to an ImageDataSink.
     */
    private static class IntPixelLoader extends RleDataReader implements PartialProcessor {

        private final ImageDataSink sink;

        public IntPixelLoader(BmpImage image, ImageDataSink dispatchSink) {
            super(image);
            sink = dispatchSink;
        }

        @Override
        public final void process(Rectangle rect) {
            int size = rect.getWidth() * rect.getHeight();
            // A positive limit caps the pixel count per region, and zero or a negative value means
            // no check. The error is thrown before the int buffer is allocated.
            int memoryLimit = MemoryLimit.getLimit();
            if (memoryLimit > 0 && size > memoryLimit) {
                throw new OutOfMemoryError();
            }

            int[] buffer = new int[size];

            // read pixels as byte array
            byte[] data = readPixelData(rect);

            // convert pixels to int buffer
            final int stride = data.length / rect.getHeight();
            // The row stride is recovered from the byte buffer, which holds equal-length rows. For
            // example, three rows in a 36-byte buffer give 12. For RLE8 data the buffer is width
            // times height, so the stride equals the region width.
            copyToIntPixels(buffer, data, rect.Clone(), stride);

            // initiate image chunk pass
            sink.process(rect, buffer, rect.getLocation(), new Point(rect.getRight(), rect.getBottom()));
        }

        @Override
        public long estimateMemory(Rectangle rect) {
            // Counts the int output buffer and the source byte buffer for the whole region.
            long size = ArrayMemory.getSize(int.class, rect.getWidth() * rect.getHeight());
            BitmapState rasterMetrics = image.computeRegion(rect);
            size += ArrayMemory.getSize(byte.class, rasterMetrics.width * rect.getHeight());
            return size;
        }

        @Override
        public long estimateRowMemory(Rectangle rect) {
            long size = ArrayMemory.getSize(int.class, rect.getWidth());
            BitmapState rasterMetrics = image.computeRegion(rect);
            size += ArrayMemory.getSize(byte.class, rasterMetrics.width);
            return size;
        }

        @Override
        public long getFixedMemory() {
            long size = 0;
            // The fixed cost is taken as the size of a one-element int array plus a one-element
            // byte array.
            size += ArrayMemory.getSize(int.class, 1);
            size += ArrayMemory.getSize(byte.class, 1);
            return size;
        }

        private void copyToIntPixels(int[] buffer, byte[] defaultPixels, Rectangle rect, int stride) {
            BmpHeader info = image.getHeader();
            // Compressed headers go to DxtDecoder with the compression code. Uncompressed data
            // goes to the subclass, which knows the pixel layout.
            if (info.isCompressed()) {
                DxtDecoder.decode(info.getCompression(), buffer, defaultPixels, rect.Clone());
            } else {
                image.decodeScanlines(buffer, defaultPixels, rect, stride);
            }
        }
    }

    /**
     * Reading logic shared by both loaders. It chooses from the header how to read a region's
     * bytes.
     */
    private static class RleDataReader extends PartialProcessorBase {

        protected final BmpImage image;

        /**
         * Initializes a new instance of the {@link RleDataReader}
         * class.
         *
         * @param bmpImage
         *            The BMP image.
         */
        protected RleDataReader(BmpImage bmpImage) {
            this.image = bmpImage;
        }

        /**
         * Reads the pixel data.
         *
         * @param rect
         *            The rectangle.
         */
        protected byte[] readPixelData(Rectangle rect) {
            byte[] bufferRgb;

            final BmpHeader info = this.image.getHeader();
            // Compression 1 is RLE8 and must have 8 bits per pixel, and compression 2 is RLE4 with
            // 4 bits per pixel. Other compressed formats are read as one block, and uncompressed
            // data is read row by row.
            if (info.getCompression() == 1) {
                if ((info.getBitsPerPixel() & 0xFFFF) != 8) {
                    throw new NotSupportedException(
                            StringHelper.format(
                                    "BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[]{Integer.valueOf(info.getBitsPerPixel())}));
                }

                // One byte per pixel, region width times height. Pixels outside the region are
                // still decoded but not stored.
                bufferRgb = new byte[rect.getWidth() * rect.getHeight()];

                StreamContainer streamContainer = this.image.getStream();
                StreamWrapper reader = new StreamWrapper(streamContainer.getBaseStream());
                try {
                    // The wrapper starts at the underlying stream's current position, so that
                    // stream must already be at the start of the pixel data.
                    reader.setPosition(reader.getSourceStream().getPosition());

                    int y0;
                    int vec;
                    // A non-negative height means rows are stored bottom-up, so decoding starts at
                    // the last row and steps by -1. A negative height means top-down, starting at
                    // row 0.
                    if (info.getHeight() >= 0) {
                        y0 = info.getHeight() - 1;
                        vec = -1;
                    } else {
                        y0 = 0;
                        vec = 1;
                    }
                    readRle8Stream(reader, bufferRgb, rect, info.getWidth(), y0, vec);
                } finally {
                    reader.dispose();
                }
            } else if (info.getCompression() == 2) {
                // RLE4 packs two pixels per byte, so each region row takes (width + 1) / 2 bytes;
                // a width of 5 needs 3.
                if ((info.getBitsPerPixel() & 0xFFFF) != 4) {
                    throw new NotSupportedException(
                            StringHelper.format(
                                    "BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[]{Integer.valueOf(info.getBitsPerPixel())}));
                }

                // 2 pixels per byte
                bufferRgb = new byte[(rect.getWidth() + 1) / 2 * rect.getHeight()];

                StreamWrapper reader = null;
                StreamContainer streamContainer = this.image.getStream();
                try {
                    reader = new StreamWrapper(streamContainer.getBaseStream());
                    reader.setPosition(reader.getSourceStream().getPosition());

                    int y0;
                    int vec;
                    if (info.getHeight() >= 0) {
                        y0 = info.getHeight() - 1;
                        vec = -1;
                    } else {
                        y0 = 0;
                        vec = 1;
                    }
                    readRle4Stream(reader, bufferRgb, rect.Clone(), info.getWidth(), y0, vec);
                } finally {
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            } else if (info.isCompressed()) {
                // For other compressed headers, DxtDecoder gives the buffer size for the region's
                // width and height, and the data is read in one block.
                bufferRgb = readRawPixels(rect);
            } else {
                // computeRegion supplies the bytes per region row, the stream position of the
                // first row and the distance between rows, so only the region's columns are read.
                BitmapState rm = this.image.computeRegion(rect);

                // allocate buffer to hold chunk rows pixels as bytes
                bufferRgb = new byte[rm.width * rect.getHeight()];
                readRowsAt(bufferRgb, rm.width, rm.startPosition, rm.rowStride, rect.getHeight());
            }

            return bufferRgb;
        }

        /**
         * Decodes RLE8 as byte pairs. A nonzero first byte is a run length that repeats the second
         * byte. A zero first byte is an escape, and the second byte then means end of line (0),
         * end of bitmap (1), move (2) or a literal count. Only pixels inside rect are stored, at
         * (y - top) * width + (x - left); with left 10, top 5 and width 20, pixel (12, 7) lands at
         * 42.
         */
        private static void readRle8Stream(
                Stream stream, byte[] bufferRgb, Rectangle rect, int imageWidth, int y0, int vec) {
            int x = 0;
            int y = y0;
            // For vec -1 the loop runs while y is at or above the region's top, and for vec 1
            // while y is at or below its bottom. Rows beyond the region in the direction of travel
            // are never read. With height 100 and a region starting at row 20, bottom-up decoding
            // stops once y drops below 20.
            while ((vec >= 0 || y >= rect.getTop()) && (vec <= 0 || y <= rect.getBottom())) {
                int value = stream.readByte();
                int cmd = stream.readByte();
                // A negative read means the stream ended. Decoding stops, and pixels not yet
                // written stay zero.
                if (value < 0 || cmd < 0) {
                    // End of stream
                    break;
                }

                if (value != 0) {
                    // repeat value several times
                    int b = value & 255;
                    for (int k = 0; k < b; k++) {
                        // Pixels past the image width are dropped, and x stays at the width until
                        // the next end of line.
                        if (x == imageWidth) {
                            // ignore output
                            break;
                        }

                        if (rect.contains(x, y)) {
                            bufferRgb[
                                    (y - rect.getTop()) * rect.getWidth() + (x - rect.getLeft())] = (byte) cmd;
                        }

                        ++x;
                    }
                } else if (cmd == 0) {
                    // End of line
                    x = 0;
                    y += vec;
                } else if (cmd == 1) {
                    // End of bitmap
                    break;
                } else if (cmd == 2) {
                    // Move
                    int right = stream.readByte();
                    int up = stream.readByte();
                    if (right < 0 || up < 0) {
                        // End of stream
                        break;
                    }

                    x += right & 255;
                    // The vertical offset moves in the decoding direction, so for bottom-up data
                    // it lowers y.
                    y += (up & 255) * vec;
                    // Only x is bounds-checked; a move past the last column throws
                    // IndexOutOfRangeException.
                    if (x >= imageWidth) {
                        throw new IndexOutOfRangeException("X coordinate is out of bounds");
                    }
                } else {
                    // Absolute mode - read following pixels literally
                    int cnt = cmd & 255;
                    int bytesPerPixel = 1;
                    int byteCount = cnt * bytesPerPixel;
                    // Literal data is padded to an even byte count, and the padding is read too so
                    // the next pair starts aligned. For example, 3 pixels read 4 bytes and 5
                    // pixels read 6.
                    int padCount = (2 * byteCount + 3) / 4 * 2;

                    byte[] temp = new byte[padCount];
                    stream.read(temp, 0, temp.length);

                    for (int k = 0; k < cnt; k++) {
                        if (x == imageWidth) {
                            break;
                        }

                        if (rect.contains(x, y)) {
                            bufferRgb[
                                    (y - rect.getTop()) * rect.getWidth() + (x - rect.getLeft())] = temp[k];
                        }

                        ++x;
                    }
                }
            }
        }

        /**
         * Uses the same commands as RLE8, but pixels are 4-bit nibbles written into a half-width
         * buffer. bit tracks the nibble position in the row: it grows by 4 per pixel, resets at
         * end of line and advances by 4 per pixel on a move. The helpers return the updated x and
         * bit through one-element arrays.
         */
        private static void readRle4Stream(
                Stream stream, byte[] bufferRgb, Rectangle rect, int imageWidth, int y0, int vec) {
            int x = 0;
            int y = y0;
            int bit = 0;
            while ((vec >= 0 || y >= rect.getTop()) && (vec <= 0 || y <= rect.getBottom())) {
                int value = stream.readByte();
                int cmd = stream.readByte();
                if (value < 0 || cmd < 0) {
                    // End of stream
                    break;
                }

                if (value != 0) {
                    int[] xReference = {x};
                    int[] bitReference = {bit};
                    writeRle4Run(bufferRgb, rect.Clone(), imageWidth, value, cmd, xReference, y, bitReference);
                    x = xReference[0];
                    bit = bitReference[0];
                } else if (cmd == 0) {
                    // End of line
                    x = 0;
                    y += vec;
                    bit = 0;
                } else if (cmd == 1) {
                    // End of bitmap
                    break;
                } else if (cmd == 2) {
                    // Move
                    int right = stream.readByte();
                    int up = stream.readByte();
                    if (right < 0 || up < 0) {
                        // End of stream
                        break;
                    }

                    x += right & 255;
                    y += (up & 255) * vec;
                    // bit advances with x, four bits per skipped pixel, so nibble parity stays in
                    // step with the column.
                    bit += 4 * (right & 255);
                    if (x >= imageWidth) {
                        throw new IndexOutOfRangeException("X coordinate is out of bounds");
                    }
                } else {
                    int[] xReference = {x};
                    int[] bitReference = {bit};
                    readRle4Row(stream, bufferRgb, rect.Clone(), imageWidth, cmd, xReference, y, bitReference);
                    x = xReference[0];
                    bit = bitReference[0];
                }
            }
        }

        /**
         * Reads a literal RLE4 run of cmd pixels, high nibble first, from data padded to a whole
         * number of 16-bit words. For example, 5 pixels need 20 bits and are read as 4 bytes.
         */
        private static void readRle4Row(
                Stream stream, byte[] bufferRgb, Rectangle rect, int imageWidth, int cmd, int[] xReference, int y,
                int[] bitReference) {

            final int cnt = cmd & 255;
            int bytesPerPixel = 4;
            int byteCount = (cnt * bytesPerPixel + 15) / 16 * 2;

            final byte[] temp = new byte[byteCount];
            stream.read(temp, 0, temp.length);

            int k = 0;
            for (int i = 0; i < byteCount; i++) {
                // Stops at the image width. The padded bytes were already consumed, so the stream
                // stays aligned.
                if (xReference[0] == imageWidth) {
                    break;
                }

                byte highNibble = (byte) (((int) temp[i] & 255) >> 4);
                if (rect.contains(xReference[0], y)) {
                    writeRle4TwoPixels(bufferRgb, rect, highNibble, y, xReference[0], bitReference[0]);
                }

                ++xReference[0];
                bitReference[0] += bytesPerPixel;

                // Stop once the requested pixel count is written
                ++k;
                // An odd count ends after a high nibble, and the last byte's low nibble is not
                // used.
                if (k >= cnt) {
                    break;
                }

                final byte lowNibble = (byte) ((int) temp[i] & 255 & 15);
                if (rect.contains(xReference[0], y)) {
                    writeRle4TwoPixels(bufferRgb, rect, lowNibble, y, xReference[0], bitReference[0]);
                }

                ++xReference[0];
                bitReference[0] += bytesPerPixel;

                // Stop once the requested pixel count is written
                ++k;
                if (k >= cnt) {
                    break;
                }
            }
        }

        /**
         * Writes a repeated RLE4 run of value pixels, alternating the high and low nibbles of cmd
         * and starting with the high one. Pixels past the image width are dropped.
         */
        private static void writeRle4Run(
                byte[] bufferRgb, Rectangle rect, int imageWidth, int value, int cmd, int[] xReference, int y,
                int[] bitReference) {

            final int nn = value & 255;

            byte nibble1 = (byte) (cmd >> 4);
            byte nibble2 = (byte) (cmd & 15);

            int k = 0;
            while (k < nn) {
                if (xReference[0] == imageWidth) {
                    break;
                }

                if (rect.contains(xReference[0], y)) {
                    writeRle4TwoPixels(bufferRgb, rect, (k % 2 == 0) ? nibble1 : nibble2, y, xReference[0], bitReference[0]);
                }

                bitReference[0] += 4;
                ++k;
                ++xReference[0];
            }
        }

        /**
         * Merges one nibble into the packed byte that holds column x. When bit is a multiple of 8,
         * the nibble is shifted into the high half and ORed with the existing byte; otherwise it
         * is ORed into the existing byte as it is. Because it ORs, the result depends on the
         * buffer starting zeroed.
         */
        private static void writeRle4TwoPixels(
                byte[] bufferRgb, Rectangle rect, byte low, int y, int x, int bit) {

            byte avgOnPos =
                    bufferRgb[(y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (x - rect.getLeft()) / 2];
            byte avg2;
            if (bit % 8 != 0) {
                avg2 = (byte) ((int) avgOnPos & 0xFF | (int) low & 255);
            } else {
                avg2 = (byte) ((int) low & 255);
                avg2 = (byte) ((int) avg2 << 4 | (int) avgOnPos & 255);
            }

            bufferRgb[(y - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (x - rect.getLeft()) / 2] = avg2;
        }

        /**
         * Reads the block at the stream's current position in a single call. The size depends only
         * on the region's width and height.
         */
        private byte[] readRawPixels(Rectangle rect) {
            int bRrowLength = DxtDecoder.getBufferSize(rect.getWidth(), rect.getHeight());
            byte[] buffer = new byte[bRrowLength];
            StreamWrapper sw = new StreamWrapper(this.image.getStream().getBaseStream());
            try {
                sw.setPosition(sw.getSourceStream().getPosition());
                sw.read(buffer, 0, buffer.length);
            } finally {
                sw.close();
            }

            return buffer;
        }

        /**
         * Each row is read from its own position, and then the position moves by stride, skipping
         * row padding and columns outside the region. The wrapper is closed even if a read fails.
         */
        private void readRowsAt(byte[] buffer, int rowSize, long position, long stride, int numberOfRows) {
            StreamWrapper sw = new StreamWrapper(this.image.getStream().getBaseStream());
            try {
                for (int i = 0; i < numberOfRows; i++) {
                    sw.setPosition(position);
                    sw.read(buffer, rowSize * i, rowSize);
                    position += stride;
                }
            } finally {
                sw.close();
            }
        }
    }
}
