/*
 * Decodes bitmap pixel data for a rectangle of an image stream, either as raw bytes converted to a
 * requested pixel format or as 32-bit ARGB values. The abstract base answers raw-data queries from
 * the header's bit count and passes each load to one of two nested loaders, which
 * DrawingUtils.drawPixels drives together with the load options. Both loaders share
 * ImageDataReader, which reads the rectangle as uncompressed rows, RLE8 runs, RLE4 runs or DXT
 * block data. setCachedData must be called before either load method, because both read the image
 * width or raw pixels from the weakly held cached image. Subclasses supply decodePixels for the
 * ARGB path and may override processRawBytes to change freshly read bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.SizeCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MemoryGuard;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxt.DxtCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2.Rgb16Loader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.IndexedColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.CustomColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BitmapImage2;

import java.lang.ref.WeakReference;

public abstract class BitmapImageBase extends RasterStreamReader implements DataLoader {
    /**
     * Load options passed to DrawingUtils.drawPixels on both load paths; when present, their data
     * also becomes the extra conversion parameters given to PixelConverterRegistry.
     */
    private final LoadOptions2 colorPalette;
    /**
     * Held weakly, so this loader does not keep the image alive; get() yields null once the image
     * has been collected, and the field itself stays null until setCachedData runs.
     */
    private WeakReference<BitmapImage2> cachedData;

    protected BitmapImageBase(BitmapHeader info, DataStream stream, Palette colorTable, LoadOptions2 colorPalette) {
        super(info, stream, colorTable);
        this.colorPalette = colorPalette;
    }

    /**
     * Throws NullPointerException if setCachedData has not been called yet, since the reference
     * field starts out null.
     */
    public BitmapImage2 getCachedData() {
        return this.cachedData.get();
    }

    public void setCachedData(BitmapImage2 cachedData) {
        this.cachedData = new WeakReference<>(cachedData);
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        RawDataSettings2 settings = new RawDataSettings2();
        BitmapHeader info = this.getInfo();
        // The value from getStream() is what the settings carry as their palette;
        // IndexedPixelLoader later reads it back through getColorPalette.
        settings.setColorPalette(this.getStream());
        settings.setLineSize(info.getLineSize());
        // Masking keeps the low 16 bits, so the count is compared as an unsigned value.
        int bitCount = info.getBitCount() & 0xffff;
        switch (bitCount) {
            case (short) 1: {
                settings.setPixelDataFormat(PixelFormat2.getRgbIndexed1Bpp());
                break;
            }

            case (short) 2: {
                settings.setPixelDataFormat(PixelFormat2.getRgbIndexed2Bpp());
                break;
            }

            case (short) 4: {
                settings.setPixelDataFormat(PixelFormat2.getRgbIndexed4Bpp());
                break;
            }

            case (short) 8: {
                settings.setPixelDataFormat(PixelFormat2.getRgbIndexed8Bpp());
                break;
            }

            // The factory creates Rgb16Loader for 16 bits, so the cast is expected to succeed
            // here; its getTopDown flag picks 565 when true and 555 when false.
            case 16: {
                settings.setPixelDataFormat(
                        ValueConverter.tryCast(this, Rgb16Loader.class).getTopDown() ? PixelFormat2.getRgb16Bpp565() : PixelFormat2.getRgb16Bpp555());
                break;
            }

            case 24: {
                settings.setPixelDataFormat(PixelFormat2.getRgb24Bpp());
                break;
            }

            case 32: {
                settings.setPixelDataFormat(PixelFormat2.getRgb32Bpp());
                break;
            }

            // Any other count, for example 3 or 48, raises NotSupportedException with the count in
            // the message.
            default: {
                throw new NotSupportedException(
                        StringHelper.concatAll(new String[]{"The ", IntFormatter.formatInt(bitCount), " bits count is not supported."}));
            }
        }

        return settings;
    }

    @Override
    public boolean isRawDataAvailable() {
        // DXT data is only exposed through the ARGB path, where DxtCodec decompresses it, so raw
        // byte access is refused for it.
        return !this.getInfo().isDxtCompressed();
    }

    @Override
    public void loadRawData(Rectangle2 bounds, RawDataSettings2 settings, BytePixelProcessor processor) {
        BitmapImage2 cachedData = this.cachedData.get();
        // The cached image width lets getStride recognise a rectangle that spans whole rows and
        // reuse the settings' line size.
        IndexedPixelLoader source = new IndexedPixelLoader(this, settings, processor, cachedData.getWidth());
        source.setRawPixels(cachedData.getRawPixels());
        DrawingUtils.drawPixels(bounds, source, colorPalette);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor argbPixelProcessor) {
        // The ARGB path needs no settings; pixels are decoded by the subclass's decodePixels or by
        // DxtCodec.
        ArgbPixelLoader source = new ArgbPixelLoader(this, argbPixelProcessor);
        source.setRawPixels(this.cachedData.get().getRawPixels());
        DrawingUtils.drawPixels(bounds, source, this.colorPalette);
    }

    /**
     * Fills pixels for bounds from data, where extraStride is the number of bytes per line of
     * data, as computed by ArgbPixelLoader.readUncompressed.
     */
    public abstract void decodePixels(int[] pixels, byte[] data, Rectangle2 bounds, int extraStride);

    /**
     * Hook called on the raw path with the freshly read bytes, before they are converted; the
     * default does nothing, so subclasses may change the array in place.
     */
    public void processRawBytes(byte[] bytes) {
    }

    /**
     * Raw-path loader that converts the stored bytes of a rectangle into the pixel format from
     * RawDataSettings2 and hands the result to a BytePixelProcessor. All conversion settings are
     * copied from the settings when the loader is constructed.
     */
    private static class IndexedPixelLoader extends ImageDataReader implements PixelSource2 {
        private final BytePixelProcessor processor;
        private final int lineWidth;
        private final PixelFormat2 pixelFormat;
        private final Palette palette;
        private final IndexedColorConverter indexedConverter;
        private final CustomColorConverter customConverter;
        private final int fallbackIndex;
        private final int lineSize;
        private final int ditheringMethod;

        public IndexedPixelLoader(BitmapImageBase imageLoader, RawDataSettings2 settings, BytePixelProcessor bytePixelProcessor, int width) {
            super(imageLoader);
            this.processor = bytePixelProcessor;
            // Image width in pixels, compared with a rectangle's right edge to detect full-width
            // rows.
            this.lineWidth = width;
            this.pixelFormat = settings.getPixelDataFormat();
            this.palette = settings.getColorPalette();
            this.ditheringMethod = settings.getDitheringMethod();
            this.indexedConverter = settings.getIndexedColorConverter();
            this.customConverter = settings.getCustomColorConverter();
            this.fallbackIndex = settings.getFallbackIndex();
            this.lineSize = settings.getLineSize();
        }

        @Override
        public long getBitCount() {
            return 32L + 24L + 2L;
        }

        @Override
        public final void readUncompressed(Rectangle2 bmpRectangle) {
            // Reading, the processRawBytes hook and conversion happen in this order, so the hook
            // sees the bytes exactly as they were stored.
            byte[] buffer = this.readRawBytes(bmpRectangle);
            this.owner.processRawBytes(buffer);
            BitmapHeader originalHeader = this.owner.getInfo();
            BitmapHeader info = new BitmapHeader();
            info.initialize();
            info.setWidth(originalHeader.getWidth());
            info.setBitCount(this.pixelFormat.getBitsPerPixel() & 0xffff);
            // Output size is stride times row count; for example, a stride of 12 bytes and 10 rows
            // gives 120 bytes.
            byte[] decodedData = new byte[this.getStride(bmpRectangle) * bmpRectangle.getHeight()];
            this.createConverter(originalHeader, bmpRectangle).convert(bmpRectangle, buffer, 0, decodedData, 0);
            // The processor receives the rectangle, the converted bytes, the top-left corner and
            // the point made of the right and bottom edges.
            this.processor.process(bmpRectangle, decodedData, bmpRectangle.getLocation(),
                    new Point2(bmpRectangle.getRight(), bmpRectangle.getBottom()));
        }

        @Override
        public long getBufferSize(Rectangle2 bounds) {
            // Memory estimate is the raw read buffer for all rows plus a converted buffer whose
            // line size comes from a header with the image width and the target bit count.
            RowRegion region = this.owner.getRowRegion(bounds);
            long baseBufferSize = SizeCalculator.getArraySize(byte.class, region.byteLength * bounds.getHeight());
            BitmapHeader resultHeader = new BitmapHeader();
            resultHeader.initialize();
            resultHeader.setWidth(this.owner.getInfo().getWidth());
            resultHeader.setBitCount(this.pixelFormat.getBitsPerPixel() & 0xffff);
            long conversionBufferSize = SizeCalculator.getArraySize(byte.class, resultHeader.getLineSize() * bounds.getHeight());
            return baseBufferSize + conversionBufferSize;
        }

        @Override
        public long getRowSize(Rectangle2 bounds) {
            // Per-row version of getBufferSize: one raw row plus one converted line.
            RowRegion region = this.owner.getRowRegion(bounds);
            long rowBufferSize = SizeCalculator.getArraySize(byte.class, region.byteLength);
            BitmapHeader resultHeader = new BitmapHeader();
            resultHeader.initialize();
            resultHeader.setWidth(this.owner.getInfo().getWidth());
            resultHeader.setBitCount(this.pixelFormat.getBitsPerPixel() & 0xffff);
            long resultLineSize = SizeCalculator.getArraySize(byte.class, resultHeader.getLineSize());
            return rowBufferSize + resultLineSize;
        }

        private PixelConverter createConverter(BitmapHeader sourceHeader, Rectangle2 region) {
            // Stays null when no load options were given, so the converter then receives null
            // parameters.
            Object conversionParams = null;
            if (this.owner.colorPalette != null) {
                conversionParams = this.owner.colorPalette.getData();
            }

            RowRegion rowRegion = owner.getRowRegion(region);
            return PixelConverterRegistry
                    .convert(region.getWidth(), region.getHeight(), rowRegion.byteLength, owner.getStream(), sourceHeader.getImageSize(), region,
                            this.palette,
                            this.pixelFormat, this.getStride(region), this.ditheringMethod, this.indexedConverter, this.customConverter,
                            this.fallbackIndex, conversionParams);
        }

        /**
         * Whole rows use the settings' line size, which is taken as given; otherwise the bytes
         * spanned by the pixels are counted. For example, at 4 bits per pixel with left 3 and
         * right 10, leftPart is 12/8 = 1, rightPart is (40+7)/8 = 5, giving 4 bytes.
         */
        private int getStride(Rectangle2 region) {
            int x = region.getLeft();
            int right = region.getRight();
            if (x == 0 && right == this.lineWidth) {
                return this.lineSize;
            } else {
                int bppBits = this.pixelFormat.getBitsPerPixel();
                int leftPart = (bppBits * x) / 8;
                int rightPart = (bppBits * right + 7) / 8;
                return rightPart - leftPart;
            }
        }
    }

    /**
     * ARGB-path loader that decodes a rectangle into one int per pixel and passes the array to a
     * PixelProcessor.
     */
    private static class ArgbPixelLoader extends ImageDataReader implements PixelSource2 {
        private final PixelProcessor argbConsumer;

        public ArgbPixelLoader(BitmapImageBase imageLoader, PixelProcessor argbConsumer) {
            super(imageLoader);
            this.argbConsumer = argbConsumer;
        }

        @Override
        public final void readUncompressed(Rectangle2 bmpRectangle) {
            int pixelCount = bmpRectangle.getWidth() * bmpRectangle.getHeight();
            // A limit of zero or less disables the check; otherwise the error is raised before the
            // pixel array is allocated.
            int limit = MemoryGuard.getMaxPixels();
            if (limit > 0 && pixelCount > limit) {
                throw new OutOfMemoryError();
            } else {
                int[] pixels = new int[pixelCount];
                byte[] buffer = this.readRawBytes(bmpRectangle);
                // Bytes per line follow from the buffer layout: region.byteLength for uncompressed
                // rows, the width for RLE8, and (width+1)/2 for RLE4.
                int numBytesPerLine = buffer.length / bmpRectangle.getHeight();
                this.decodeToArgb(pixels, buffer, bmpRectangle.Clone(), numBytesPerLine);
                this.argbConsumer.process(bmpRectangle, pixels, bmpRectangle.getLocation(),
                        new Point2(bmpRectangle.getRight(), bmpRectangle.getBottom()));
            }
        }

        @Override
        public long getBufferSize(Rectangle2 bounds) {
            // Estimate is the int pixel array plus the raw bytes for every row of the rectangle.
            long pixelBufferSize = SizeCalculator.getArraySize(int.class, bounds.getWidth() * bounds.getHeight());
            RowRegion region = this.owner.getRowRegion(bounds);
            long rawBufferSize = SizeCalculator.getArraySize(byte.class, region.byteLength * bounds.getHeight());
            return pixelBufferSize + rawBufferSize;
        }

        @Override
        public long getRowSize(Rectangle2 bounds) {
            // Per-row version of getBufferSize: one row of ints plus one raw row.
            long pixelRowSize = SizeCalculator.getArraySize(int.class, bounds.getWidth());
            RowRegion region = this.owner.getRowRegion(bounds);
            long rawRowSize = SizeCalculator.getArraySize(byte.class, region.byteLength);
            return pixelRowSize + rawRowSize;
        }

        @Override
        public long getBitCount() {
            return SizeCalculator.getArraySize(int.class, 1) + SizeCalculator.getArraySize(byte.class, 1);
        }

        /**
         * DXT data is decompressed with the header's compression code; all other data goes to the
         * subclass's decodePixels.
         */
        private void decodeToArgb(int[] pixels, byte[] buffer, Rectangle2 bounds, int numBytesPerLine) {
            BitmapHeader info = this.owner.getInfo();
            if (info.isDxtCompressed()) {
                DxtCodec.decompress(info.getCompression(), pixels, buffer, bounds.Clone());
            } else {
                this.owner.decodePixels(pixels, buffer, bounds, numBytesPerLine);
            }
        }
    }

    /**
     * Reads the stored bytes of a rectangle for both loaders, choosing the method from the
     * header's compression code.
     */
    private static class ImageDataReader extends PixelSource {
        protected final BitmapImageBase owner;

        protected ImageDataReader(BitmapImageBase owner) {
            this.owner = owner;
        }

        protected byte[] readRawBytes(Rectangle2 bmpRectangle) {
            BitmapHeader info = this.owner.getInfo();
            // Code 1 is handled as RLE8, which only accepts 8 bits per pixel.
            if (info.getCompression() == 1L) {
                if (info.getBitCount() != 8) {
                    throw new NotSupportedException(
                            StringHelper.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[]{Integer.valueOf(info.getBitCount())}));
                } else {
                    // One byte per pixel of the rectangle; for example, 5 by 3 pixels gives 15
                    // bytes.
                    byte[] buffer = new byte[bmpRectangle.getWidth() * bmpRectangle.getHeight()];
                    StreamAdapter stream = new StreamAdapter(this.owner.getStreamContainer().getData());
                    try {
                        // Decoding starts at the base stream's current position.
                        stream.setPosition(stream.getBaseStream().getPosition());
                        // a non-negative height means the rows are stored bottom-up
                        int startY = info.getHeight() >= 0 ? info.getHeight() - 1 : 0;
                        // For example, a height of 4 starts at row 3 and walks up; a negative
                        // height starts at row 0 and walks down.
                        int step = info.getHeight() >= 0 ? -1 : 1;
                        decodeRle8(stream, buffer, bmpRectangle, info.getWidth(), startY, step);
                    } finally {
                        // The adapter is disposed even when decoding throws.
                        stream.dispose();
                    }

                    return buffer;
                }
            } else if (info.getCompression() == 2L) {
                if (info.getBitCount() != 4) {
                    throw new NotSupportedException(
                            StringHelper.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                                    new Object[]{Integer.valueOf(info.getBitCount())}));
                } else {
                    // Two pixels per byte, rounded up per row; for example, a width of 5 needs 3
                    // bytes per row.
                    byte[] buffer = new byte[(bmpRectangle.getWidth() + 1) / 2 * bmpRectangle.getHeight()];
                    StreamAdapter stream = new StreamAdapter(this.owner.getStreamContainer().getData());
                    try {
                        stream.setPosition(stream.getBaseStream().getPosition());
                        // a non-negative height means the rows are stored bottom-up
                        int startY = info.getHeight() >= 0 ? info.getHeight() - 1 : 0;
                        int step = info.getHeight() >= 0 ? -1 : 1;
                        decodeRle4(stream, buffer, bmpRectangle.Clone(), info.getWidth(), startY, step);
                    } finally {
                        stream.dispose();
                    }

                    return buffer;
                }
            } else if (info.isDxtCompressed()) {
                return this.readDxtData(bmpRectangle);
            } else {
                // The row region gives the bytes each row contributes, the file offset of the
                // first row and the distance between stored rows.
                RowRegion region = this.owner.getRowRegion(bmpRectangle);
                byte[] buffer = new byte[region.byteLength * bmpRectangle.getHeight()];
                this.readRows(buffer, region.byteLength, region.byteOffset, region.stride, bmpRectangle.getHeight());
                return buffer;
            }
        }

        /**
         * Decodes RLE8 pairs into buffer, storing only pixels inside region. Rows outside the
         * rectangle are still decoded to keep the stream position right, and the loop stops once y
         * passes the rectangle's far edge in the step direction, or on an end marker or end of
         * stream.
         */
        private static void decodeRle8(Stream stream, byte[] buffer, Rectangle2 region, int width, int startY, int step) {
            int x = 0;
            int y = startY;

            while ((step >= 0 || y >= region.getTop()) && (step <= 0 || y <= region.getBottom())) {
                // A negative value from readByte is taken as end of stream.
                int firstValue = stream.readByte();
                int secondValue = stream.readByte();
                if (firstValue < 0 || secondValue < 0) { // end of stream
                    break;
                }
                if (firstValue != 0) { // encoded mode
                    // A run of firstValue copies of secondValue, cut off at the row width; for
                    // example, the pair 3, 7 writes 7 at x, x+1 and x+2.
                    for (int i = 0; i < (firstValue & 255) && x != width; ++i) {
                        if (region.contains(x, y)) // processing only the region part
                        {
                            // Row-major index relative to the rectangle, with one byte per pixel.
                            buffer[(y - region.getTop()) * region.getWidth() + (x - region.getLeft())] = (byte) secondValue;
                        }

                        ++x;
                    }
                } else if (secondValue == 0) { // Finish RLE line
                    x = 0;
                    y += step;
                } else if (secondValue == 1) { // Finish RLE
                    break;
                } else if (secondValue == 2) { // Delta
                    int dx = stream.readByte();
                    int dy = stream.readByte();
                    // Delta moves x right by dx and y by dy rows in the step direction; landing at
                    // or past the width throws.
                    x += dx & 255;
                    y += (dy & 255) * step;

                    if (x >= width) {
                        throw new IndexOutOfRangeException("X coordinate is out of bounds");
                    }
                } else { // Absolute mode
                    int numAbsPixels = secondValue & 255;
                    // The literal bytes are read rounded up to an even count; for example, 5
                    // pixels read 2*((40+15)/16) = 6 bytes, and the padding byte is ignored.
                    byte[] absPixels = new byte[2 * ((numAbsPixels * 8 + 15) / 16)];
                    //noinspection ResultOfMethodCallIgnored
                    stream.read(absPixels, 0, absPixels.length);

                    for (int i = 0; i < numAbsPixels && x != width; ++i) {
                        if (region.contains(x, y)) // processing only the region part
                        {
                            buffer[(y - region.getTop()) * region.getWidth() + (x - region.getLeft())] = absPixels[i];
                        }

                        ++x;
                    }
                }
            }
        }

        /**
         * Same control flow as decodeRle8, but pixels are 4-bit and two share an output byte, so
         * bX tracks which nibble the current pixel fills.
         */
        private static void decodeRle4(Stream stream, byte[] buffer, Rectangle2 region, int width, int startY, int step) {
            int x = 0;
            int y = startY;
            // bit offset of the current pixel within the row, decides which nibble is written
            int bX = 0;

            while ((step >= 0 || y >= region.getTop()) && (step <= 0 || y <= region.getBottom())) {
                int firstValue = stream.readByte();
                int secondValue = stream.readByte();
                if (firstValue < 0 || secondValue < 0) { // end of stream
                    break;
                }
                if (firstValue != 0) { // encoded mode
                    // Single-element arrays let the helper return the updated x and bit offset.
                    int[] xArray = new int[] { x };
                    int[] bXArray = new int[] { bX };
                    decodeRle4Repeat(buffer, region, width, firstValue, secondValue, xArray, y, bXArray);
                    x = xArray[0];
                    bX = bXArray[0];
                } else if (secondValue == 0) { // Finish RLE line
                    bX = 0;
                    x = 0;
                    y += step;
                } else if (secondValue == 1) { // Finish RLE
                    break;
                } else if (secondValue == 2) { // Delta
                    int dx = stream.readByte();
                    int dy = stream.readByte();
                    x += dx & 255;
                    y += (dy & 255) * step;
                    // Four bits per skipped pixel keep the bit offset in step with x.
                    bX += 4 * (dx & 255);

                    if (x >= width) {
                        throw new IndexOutOfRangeException("X coordinate is out of bounds");
                    }
                } else { // Absolute mode
                    int[] xArray = new int[] { x };
                    int[] bXArray = new int[] { bX };
                    decodeRle4Absolute(stream, buffer, region, width, secondValue, xArray, y, bXArray);
                    x = xArray[0];
                    bX = bXArray[0];
                }
            }
        }

        /**
         * Copies num literal 4-bit pixels, high nibble of each stored byte first, and stops after
         * num pixels or at the row width. Stored bytes are read rounded up to an even count; for
         * example, 5 pixels read 2*((20+15)/16) = 4 bytes.
         */
        private static void decodeRle4Absolute(Stream stream, byte[] buffer, Rectangle2 region, int width, int value, int[] xRef, int y, int[] bXRef) {
            int num = value & 255;
            byte[] absPixels = new byte[2 * (((num) * 4 + 15) / 16)];
            //noinspection ResultOfMethodCallIgnored
            stream.read(absPixels, 0, absPixels.length);

            int iterator = 0;
            for (int i = 0; i < absPixels.length && xRef[0] != width; ++i) {
                byte hOctet = (byte) ((absPixels[i] & 255) >> 4);
                if (region.contains(xRef[0], y)) // processing only the region part
                {
                    // Each output row holds (width+1)/2 bytes, and each byte holds two pixels.
                    int index = (y - region.getTop()) * ((region.getWidth() + 1) / 2) + (xRef[0] - region.getLeft()) / 2;
                    // A bit offset that is a multiple of 8 means the pixel goes into the high
                    // nibble, otherwise into the low nibble; both writes OR into the byte, relying
                    // on it starting at zero.
                    if (bXRef[0] % 8 == 0)
                    {
                        buffer[index] = (byte)(((hOctet & 255) << 4) | (buffer[index] & 255));
                    }
                    else
                    {
                        buffer[index] = (byte)((buffer[index] & 255) | (hOctet & 255));
                    }
                }

                bXRef[0] += 4;
                ++xRef[0];
                // An odd count stops after a high nibble, leaving the byte's low nibble unread.
                if (++iterator >= num) {
                    break;
                }

                byte lOctet = (byte) (absPixels[i] & 255 & 15);
                if (region.contains(xRef[0], y)) // processing only the region part
                {
                    int index = (y - region.getTop()) * ((region.getWidth() + 1) / 2) + (xRef[0] - region.getLeft()) / 2;
                    if (bXRef[0] % 8 == 0)
                    {
                        buffer[index] = (byte)(((lOctet & 255) << 4) | (buffer[index] & 255));
                    }
                    else
                    {
                        buffer[index] = (byte)((buffer[index] & 255) | (lOctet & 255));
                    }
                }

                bXRef[0] += 4;
                ++xRef[0];
                if (++iterator >= num) {
                    break;
                }
            }
        }

        /**
         * Repeats num pixels that alternate between the two nibbles of secondValue, starting with
         * the high one; for example, a run of 5 with 0xAB yields A, B, A, B, A, cut off at the row
         * width.
         */
        private static void decodeRle4Repeat(byte[] buffer, Rectangle2 region, int width, int firstValue, int secondValue, int[] xRef, int y, int[] bXRef) {
            int num = firstValue & 255;
            byte hOctet = (byte) (secondValue >> 4);
            byte lOctet = (byte) (secondValue & 15);

            for (int i = 0; i < num && xRef[0] != width; ++i) {
                if (region.contains(xRef[0], y)) // processing only the region part
                {
                    int index = (y - region.getTop()) * ((region.getWidth() + 1) / 2) + (xRef[0] - region.getLeft()) / 2;
                    byte value = i % 2 == 0 ? hOctet : lOctet;
                    if (bXRef[0] % 8 == 0)
                    {
                        buffer[index] = (byte)(((value & 255) << 4) | (buffer[index] & 255));
                    }
                    else
                    {
                        buffer[index] = (byte)((buffer[index] & 255) | (value & 255));
                    }
                }

                bXRef[0] += 4;
                ++xRef[0];
            }
        }

        /**
         * The block data size for the rectangle is read in one call from the base stream's current
         * position.
         */
        private byte[] readDxtData(Rectangle2 byteRectangle) {
            byte[] buffer = new byte[DxtCodec.getBlockDataSize(byteRectangle.getWidth(), byteRectangle.getHeight())];
            StreamAdapter stream = new StreamAdapter(this.owner.getStreamContainer().getData());

            try {
                stream.setPosition(stream.getBaseStream().getPosition());
                //noinspection ResultOfMethodCallIgnored
                stream.read(buffer, 0, buffer.length);
            } finally {
                stream.close();
            }

            return buffer;
        }

        /**
         * Seeks before each row because stored rows lie fileRowLength bytes apart and only
         * rowLength bytes of each belong to the rectangle; for example, rowLength 6 and stride 12
         * read 6 bytes at offset, offset+12 and so on, packed back to back in buffer.
         */
        private void readRows(byte[] buffer, int rowLength, long fileOffset, long fileRowLength, int rows) {
            StreamAdapter stream = new StreamAdapter(this.owner.getStreamContainer().getData());

            try {
                for (int i = 0; i < rows; ++i) {
                    stream.setPosition(fileOffset);
                    //noinspection ResultOfMethodCallIgnored
                    stream.read(buffer, rowLength * i, rowLength);
                    fileOffset += fileRowLength;
                }
            } finally {
                stream.close();
            }
        }
    }
}
