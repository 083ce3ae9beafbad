/*
 * Decodes BMP pixel data for a requested area, either into bytes in a target pixel format or into
 * one ARGB int per pixel. loadRawData and loadArgbPixels each build a nested loader and pass it to
 * ImageRenderer.render together with the stored load options. Both loaders inherit
 * PixelDataReader, which reads the area's raw bytes by one of four paths: RLE8 runs, RLE4 runs, a
 * DXT1 block buffer, or uncompressed rows read one stride at a time. The byte path then converts
 * through a PixelLoaderFactory converter, while the int path uses the subclass's decodePixels or
 * the DXT1 decoder. The frame given to setImageRef supplies the load context and alpha
 * restoration, so it must be set before either load method runs.
 */
package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.ErrorDiffusion;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.PaletteMode;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.bmp.BmpFrame;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.CoordinateException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.alpha.AlphaRestorer;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.IntConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.bmpformats.BitfieldsMask;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelLoaderFactory;
import com.belvovio.metadata.internal.c.a.i.internal.dxt.RawBitsReader;
import com.belvovio.metadata.internal.c.a.i.internal.loading.RasterDecoderBase;
import com.belvovio.metadata.internal.c.a.i.internal.loading.SizeCalculator;
import com.belvovio.metadata.internal.imaging.pixels.ImageLoader;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.imaging.pixels.MemoryLimit;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ImageStreamReader;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.lang.ref.WeakReference;

/**
 * Represents base class for all Bmp images classes.
 */
abstract public class BmpImage extends RasterRegionMapper implements Image2 {
    /**
     * Load options passed to ImageRenderer.render by both load paths, and read for user data and
     * output flags when the byte converter is built. They may be null, in which case createLoader
     * uses no user data and flags 0.
     */
    private final LoadOptions2 colorTable;
    /**
     * Held only weakly, so the frame can be collected while this image is still alive, after which
     * getImageRef returns null.
     */
    private WeakReference<BmpFrame> imageRef;

    protected BmpImage(BmpInfoHeader format, OffsetStream baseStream, ColorMap options, LoadOptions2 colorTable) {
        super(format, baseStream, options);
        this.colorTable = colorTable;
    }

    /**
     * Gets the image ref.
     *
     * @return The image ref.
     */
    public BmpFrame getImageRef() {
        // Throws NullPointerException if setImageRef has never been called, and returns null once
        // the frame has been collected.
        return this.imageRef.get();
    }

    /**
     * Sets the image ref.
     *
     * @param value the value to set.
     */
    public void setImageRef(BmpFrame value) {
        this.imageRef = new WeakReference<BmpFrame>(value);
    }

    @Override
    public DataInfo getDataInfo() {
        // Describes how raw rows are read: from the base stream, with the header's line size, in a
        // target format that matches the stored bit count.
        DataInfo result = new DataInfo();
        BmpInfoHeader format = getFormat();
        result.setStream(getBaseStream());
        result.setLineSize(format.getLineSize());

        // Only the low 16 bits of the bit count are used and read as unsigned, as in every other
        // bit-count check of this class.
        switch (format.getBitsPerPixel() & 0xFFFF) {
            case 1:
                result.setTargetFormat(ColorUtils.getFormat1Bpp());
                break;
            case 2:
                result.setTargetFormat(ColorUtils.getFormat2Bpp());
                break;
            case 4:
                result.setTargetFormat(ColorUtils.getFormat4Bpp());
                break;
            case 8:
                result.setTargetFormat(ColorUtils.getFormat8Bpp());
                break;
            case 16:
                // BmpImageFactory creates 16-bit images as BitfieldsMask, so this cast lets the
                // masks choose between the 565 and 555 layouts.
                result.setTargetFormat(ObjectConverter.castTo(this, BitfieldsMask.class).isRgb565() ? ColorUtils.getFormat16BppRgb565() : ColorUtils.getFormat16BppRgb555());
                break;
            case 24:
                result.setTargetFormat(ColorUtils.getFormat24Bpp());
                break;
            case 32:
                result.setTargetFormat(ColorUtils.getFormat32Bpp());
                break;
            default:
                // Every count other than 1, 2, 4, 8, 16, 24 and 32 ends here.
                throw new NotSupportedException2(StringHelper.concatAll(new String[]{"The ", IntConverter.toString(format.getBitsPerPixel() & 0xFFFF), " bits count is not supported."}));
        }

        return result;
    }

    @Override
    public boolean isRawDataAvailable() {
        // DXT1 data is stored as compressed blocks rather than as rows, so no raw row data is
        // offered for it.
        return !getFormat().isDxt1Compressed();
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, DataInfo data, ByteSink sink) {
        // The frame is held only weakly; if it has been collected, the call returns without
        // writing anything to the sink.
        final BmpFrame frame = this.getImageRef();
        if (frame != null) {
            // The frame width lets computeRowBytes tell whether an area spans whole rows.
            IndexedPixelLoader transformer = new IndexedPixelLoader(this, data, sink, frame.getWidth());
            transformer.setLoadContext(frame.getLoadContext());
            ImageRenderer.render(rectangle, transformer, colorTable);
        }
    }

    @Override
    public void loadArgbPixels(Rectangle2 rectangle, IntPixelSink sink) {
        // The frame's load context is read without a null check, so the frame must still be
        // reachable here.
        ArgbPixelLoader transformer = new ArgbPixelLoader(this, sink);
        transformer.setLoadContext(getImageRef().getLoadContext());
        ImageRenderer.render(rectangle, transformer, colorTable);
    }

    /**
     * Subclasses turn the raw bytes of area into one int per pixel in sink. rawDataLineSize is the
     * byte length of one source row, which ArgbPixelLoader derives as the buffer length divided by
     * the area height.
     */
    public abstract void decodePixels(int[] sink, byte[] source, Rectangle2 area, int rawDataLineSize);

    /**
     * Hook for a subclass to rewrite the raw bytes in place. Only IndexedPixelLoader calls it,
     * after reading and before conversion, so the int path never sees its changes.
     */
    public void postProcess(byte[] pixels) {
    }

    private static class PixelDataReader extends RasterDecoderBase {
        /**
         * Source of the header, the streams and the per-area byte ranges used by every read below.
         */
        protected final BmpImage owner;

        protected PixelDataReader(BmpImage bmpImage) {
            this.owner = bmpImage;
        }

        /**
         * Loads the raw pixel bytes of the area.
         *
         * @param rectangle The area.
         * @return The pixel bytes.
         */
        protected final byte[] readPixelBytes(Rectangle2 rectangle) {
            byte[] pixels = null;
            BmpInfoHeader ihdr = owner.getFormat();

            // Each branch returns its own buffer layout: RLE8 gives one byte per area pixel, RLE4
            // packs two pixels into each byte, DXT1 returns the block buffer, and uncompressed
            // data keeps the file's byte count per row.
            if (ihdr.getCompression() == 1) {
                // Compressed RLE8
                if ((ihdr.getBitsPerPixel() & 0xFFFF) != 8) {
                    throw new NotSupportedException2(StringHelper.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(ihdr.getBitsPerPixel())}));
                }

                // Rows are exactly as wide as the area, with no padding, so a 10 by 3 area needs
                // 30 bytes.
                pixels = new byte[rectangle.getWidth() * rectangle.getHeight()];
                ImageStreamReader reader = new ImageStreamReader(owner.getStreamContainer().getSourceStream());
                try {
                    // Decoding begins at the inner stream's current position rather than at a
                    // fixed offset.
                    reader.setPosition(reader.getInnerStream().getPosition());
                    int j = 0;
                    int k = 1;
                    // A non-negative height means the rows are stored bottom-up, so decoding
                    // starts at the last row and steps -1. For example, height 100 starts at row
                    // 99. A negative height keeps the top-down start at row 0 with step +1.
                    if (ihdr.getHeight() >= 0) {
                        j = ihdr.getHeight() - 1;
                        k = -1;
                    }

                    decodeRle8(reader, pixels, rectangle, ihdr.getWidth(), j, k);
                } finally {
                    reader.dispose();
                }
            } else if (ihdr.getCompression() == 2) {
                // compressed RLE4
                if ((ihdr.getBitsPerPixel() & 0xFFFF) != 4) {
                    throw new NotSupportedException2(StringHelper.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(ihdr.getBitsPerPixel())}));
                }

                // Two pixels per byte; a row of odd width takes a whole byte for its last pixel.
                pixels = new byte[(rectangle.getWidth() + 1) / 2 * rectangle.getHeight()];
                ImageStreamReader reader = new ImageStreamReader(owner.getStreamContainer().getSourceStream());
                try {
                    reader.setPosition(reader.getInnerStream().getPosition());
                    int j = 0;
                    int k = 1;
                    if (ihdr.getHeight() >= 0) {
                        j = ihdr.getHeight() - 1;
                        k = -1;
                    }

                    decodeRle4(reader, pixels, rectangle.copy(), ihdr.getWidth(), j, k);
                } finally {
                    reader.dispose();
                }
            } else if (ihdr.isDxt1Compressed()) {
                // The whole DXT1 block buffer for the area is read in one piece. Block decoding
                // happens later, in ArgbPixelLoader.decodeIntoPixels.
                pixels = readUncompressed(rectangle);
            } else {
                // The byte range gives the bytes per row, the offset of the first row, and the
                // distance between successive rows.
                ScanLineInfo byteRange = owner.getByteRange(rectangle);
                pixels = new byte[byteRange.lineBytes * rectangle.getHeight()];
                readStrided(pixels, byteRange.lineBytes, byteRange.startOffset, byteRange.offsetDelta, rectangle.getHeight());
            }

            return pixels;
        }

        /**
         * start tracks the current file row and i the column. A kept pixel lands at (start - top)
         * * area width + (i - left), and pixels outside rect are read but discarded.
         */
        private static void decodeRle8(Stream2 reader, byte[] pixels, Rectangle2 rect, int width, int j, int k) {
            int start = j;
            int i = 0;

            // Stops once the rows have moved past the area. Going upward (k < 0) it ends above the
            // top, and going downward it ends beyond the bottom, so later rows are never decoded.
            while (((k >= 0) || (start >= rect.getTop()))
                    && ((k <= 0) || (start <= rect.getBottom()))) {
                int value = reader.readByte();
                int amount = reader.readByte();
                // readByte signals end of stream with a negative value, so a truncated stream ends
                // decoding and leaves the remaining buffer bytes zero.
                if (value < 0 || amount < 0) {
                    // end of stream
                    break;
                }

                if (value != 0) {
                    // encoded run: one byte repeated
                    for (int m = 0; m < (value & 0xFF); m++) {
                        // A run that reaches the image width is cut short. With width 4, i at 2
                        // and a run of 5, columns 2 and 3 are written and the rest is dropped.
                        if (i != width) {
                            if (rect.contains(i, start)) {
                                pixels[(start - rect.getTop()) * rect.getWidth() + (i - rect.getLeft())] = (byte) amount;
                            }

                            i++;
                        } else {
                            break;
                        }
                    }
                } else {
                    if (amount == 0) {
                        // end of line
                        i = 0;
                        // Moves one row in the storage direction; the next pair starts again at
                        // column 0.
                        start += k;
                    } else if (amount == 1) {
                        // end of bitmap
                        break;
                    } else if (amount == 2) {
                        // delta
                        int dx = reader.readByte();
                        int dy = reader.readByte();
                        if (dx < 0 || dy < 0) {
                            break;
                        }
                        i += (dx & 0xFF);
                        // The vertical offset follows the storage direction, so in a bottom-up
                        // image dy moves toward the top.
                        start += ((dy & 0xFF) * k);

                        // Only the column is checked here. A row moved outside the area is handled
                        // by the loop test or by contains.
                        if (i >= width) {
                            throw new CoordinateException("X coordinate is out of bounds");
                        }
                    } else {
                        // absolute run, padded to a word boundary
                        int toRead = (amount & 0xFF);
                        // Absolute runs are padded to an even byte count, so the buffer is the
                        // count rounded up to 2: 3 pixels read 4 bytes, and 4 pixels also read 4.
                        // Reading the whole padded run first keeps the stream aligned even when
                        // the width cuts the run short.
                        byte[] buffer = new byte[(toRead * 8 + 15) / 16 * 2];
                        reader.read(buffer, 0, buffer.length);
                        for (int m = 0; m < toRead; m++) {
                            if (i != width) {
                                if (rect.contains(i, start)) {
                                    pixels[(start - rect.getTop()) * rect.getWidth() + (i - rect.getLeft())] = buffer[m];
                                }

                                i++;
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Follows the same control flow as decodeRle8, for 4-bit pixels. Besides the column i, j
         * counts the bits written so far in the row, 4 per pixel, and j % 8 == 0 marks a pixel
         * that goes into the high nibble of its output byte.
         */
        private static void decodeRle4(Stream2 reader, byte[] pixels, Rectangle2 rect, int width, int m, int k) {
            int start = m;
            int i = 0;
            int j = 0;

            while (((k >= 0) || (start >= rect.getTop()))
                    && ((k <= 0) || (start <= rect.getBottom()))) {
                int value = reader.readByte();
                int amount = reader.readByte();
                if (value < 0 || amount < 0) {
                    // end of stream
                    break;
                }
                if (value != 0) {
                    // encoded run: two alternating nibbles
                    int[] ijWrapper = new int[]{i};
                    int[] jjWrapper = new int[]{j};
                    unpackNibbles(pixels, rect, width, value, amount, ijWrapper, start, jjWrapper);
                    i = ijWrapper[0];
                    j = jjWrapper[0];
                } else {
                    if (amount == 0) {
                        // end of line
                        i = 0;
                        // The bit counter resets with the column, so each row starts again on a
                        // high nibble.
                        j = 0;
                        start += k;
                    } else if (amount == 1) {
                        // end of bitmap
                        break;
                    } else if (amount == 2) {
                        // delta
                        int dx = reader.readByte();
                        int dy = reader.readByte();
                        if (dx < 0 || dy < 0) {
                            break;
                        }
                        i += (dx & 0xFF);
                        start += ((dy & 0xFF) * k);
                        // Each skipped pixel adds 4 bits, keeping high and low nibble placement in
                        // step with the column.
                        j += 4 * (dx & 0xFF);

                        if (i >= width) {
                            throw new CoordinateException("X coordinate is out of bounds");
                        }
                    } else {
                        // absolute run
                        int[] ijWrapper = new int[]{i};
                        int[] jjWrapper = new int[]{j};
                        decodeRle4Run(reader, pixels, rect, width, amount, ijWrapper, start, jjWrapper);
                        i = ijWrapper[0];
                        j = jjWrapper[0];
                    }
                }
            }
        }

        /**
         * Copies an absolute run of amount pixels. Runs are padded to a 2-byte boundary, so the
         * buffer is ceil(amount / 4) * 2 bytes: 5 pixels read 4 bytes, of which only the first 5
         * nibbles are used. Each byte yields its high nibble and then its low nibble, and copying
         * stops after amount pixels or at the image width.
         */
        private static void decodeRle4Run(Stream2 reader, byte[] pixels, Rectangle2 rect, int width, int amount, int[] ijWrapper, int start, int[] jjWrapper) {
            int toRead = (amount & 0xFF);
            byte[] buffer = new byte[(toRead * 4 + 15) / 16 * 2];
            reader.read(buffer, 0, buffer.length);
            int m1 = 0;
            for (int m = 0; m < buffer.length; m++) {
                if (ijWrapper[0] != width) {
                    byte high = (byte) ((buffer[m] & 0xFF) >> 4);

                    if (rect.contains(ijWrapper[0], start)) {
                        // Two pixels share each output byte. The row stride is half the area
                        // width, rounded up.
                        int index = (start - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (ijWrapper[0] - rect.getLeft()) / 2;
                        if ((jjWrapper[0] % 8) == 0) {
                            // The output array starts zeroed and each nibble is written once, so
                            // OR-ing in the new nibble keeps the other half of the byte intact.
                            pixels[index] = (byte) (((high & 0xFF) << 4) | (pixels[index] & 0xFF));
                        } else {
                            pixels[index] = (byte) ((pixels[index] & 0xFF) | (high & 0xFF));
                        }
                    }

                    jjWrapper[0] += 4;
                    ijWrapper[0]++;
                    m1++;

                    if (m1 >= toRead) {
                        break;
                    }

                    // Reached only when the run still needs pixels, so the low nibble of a final
                    // odd-length byte is ignored.
                    byte low = (byte) (((buffer[m] & 0xFF) & 0x0F));

                    if (rect.contains(ijWrapper[0], start)) {
                        int indexL = (start - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (ijWrapper[0] - rect.getLeft()) / 2;
                        if ((jjWrapper[0] % 8) == 0) {
                            pixels[indexL] = (byte) (((low & 0xFF) << 4) | (pixels[indexL] & 0xFF));
                        } else {
                            pixels[indexL] = (byte) ((pixels[indexL] & 0xFF) | (low & 0xFF));
                        }
                    }

                    jjWrapper[0] += 4;
                    ijWrapper[0]++;
                    m1++;

                    if (m1 >= toRead) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        /**
         * Expands an encoded run: value is the pixel count, and the two nibbles of amount
         * alternate, high first. For example, value 5 with amount 0x12 yields 1, 2, 1, 2, 1.
         * Placement uses the same bit counter as decodeRle4Run, and the run stops at the image
         * width.
         */
        private static void unpackNibbles(byte[] pixels, Rectangle2 rect, int width, int value, int amount, int[] ijWrapper, int start, int[] jjWrapper) {
            int m1;
            byte high;
            byte low;
            int indexL;
            int toRead = (value & 0xFF);
            high = (byte) (amount >> 4);
            low = (byte) (amount & 0x0F);
            m1 = 0;
            while (m1 < toRead && ijWrapper[0] != width) {
                if (rect.contains(ijWrapper[0], start)) {
                    indexL = (start - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (ijWrapper[0] - rect.getLeft()) / 2;
                    if ((jjWrapper[0] % 8) == 0) {
                        pixels[indexL] = (byte) ((((m1 % 2) == 0 ? high : low) & 0xFF) << 4 | (pixels[indexL] & 0xFF));
                    } else {
                        pixels[indexL] = (byte) ((pixels[indexL] & 0xFF) | ((m1 % 2) == 0 ? high : low) & 0xFF);
                    }
                }

                jjWrapper[0] += 4;
                m1++;
                ijWrapper[0]++;
            }
        }

        private byte[] readUncompressed(Rectangle2 rectangle) {
            // The buffer size comes from RawBitsReader for the area's width and height, and the
            // bytes are read in one call from the inner stream's current position.
            byte[] pixels = new byte[RawBitsReader.getBufferSize(rectangle.getWidth(), rectangle.getHeight())];
            ImageStreamReader reader = new ImageStreamReader(owner.getStreamContainer().getSourceStream());
            try {
                reader.setPosition(reader.getInnerStream().getPosition());
                reader.read(pixels, 0, pixels.length);
            } finally {
                reader.close();
            }

            return pixels;
        }

        /**
         * Reads height rows of lineBytes bytes each, back to back into pixels, seeking before
         * every row. Offsets begin at startOffset and change by offsetDelta per row; for example,
         * start 1000 with delta 40 reads rows at 1000, 1040 and 1080.
         */
        private void readStrided(byte[] pixels, int lineBytes, long startOffset, long offsetDelta, int height) {
            long offset = startOffset;
            int k;
            ImageStreamReader reader = new ImageStreamReader(owner.getStreamContainer().getSourceStream());
            try {
                for (k = 0; k < height; k++) {
                    reader.setPosition(offset);
                    reader.read(pixels, k * lineBytes, lineBytes);
                    offset += offsetDelta;
                }
            } finally {
                reader.close();
            }
        }
    }

    /**
     * Converts each area into bytes in the DataInfo target format and writes them to a ByteSink.
     * All conversion settings are copied from DataInfo when the loader is built.
     */
    private static class IndexedPixelLoader extends PixelDataReader implements ImageLoader {
        private final ByteSink sink;
        private final int width;
        private final ColorUtils pixelFormat;
        private final ColorMap options;
        private final int ditheringMethod;
        private final ErrorDiffusion errorDiffusion;
        private final PaletteMode paletteMode;
        private final int fallbackIndex;
        private final int lineSize;

        public IndexedPixelLoader(BmpImage bmpImage, DataInfo data, ByteSink sink, int width) {
            super(bmpImage);
            this.sink = sink;
            this.width = width;
            this.pixelFormat = data.getTargetFormat();
            this.options = data.getColorMap();
            this.ditheringMethod = data.getDitheringMethod();
            this.errorDiffusion = data.getErrorDiffusion();
            this.paletteMode = data.getPaletteMode();
            this.fallbackIndex = data.getFallbackIndex();
            this.lineSize = data.getLineSize();
        }

        @Override
        public final void loadRegion(Rectangle2 rectangle) {
            // Raw bytes are read first and given to the owner's postProcess hook before any
            // conversion.
            byte[] data = readPixelBytes(rectangle);
            owner.postProcess(data);

            BmpInfoHeader ihdr = owner.getFormat();
            BmpInfoHeader bmp_format = new BmpInfoHeader();
            bmp_format.setDefaults();
            bmp_format.setWidth(ihdr.getWidth());
            bmp_format.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);

            // Despite its name, this is the size of the whole output buffer: target bytes per row
            // times area height.
            int stride = (computeRowBytes(rectangle) * rectangle.getHeight());
            byte[] pixels = new byte[stride];
            PixelConverterBase loader = createLoader(ihdr, rectangle);
            // The converter reads data from offset 0 and writes pixels from offset 0, using the
            // row sizes it was built with.
            loader.convert(rectangle, data, 0, pixels, 0);

            // Alpha is restored on the converted bytes, before they reach the sink.
            applyAlphaTransform(pixels, rectangle);

            // The sink receives the area, its bytes, the top-left corner and the (right, bottom)
            // corner.
            sink.write(rectangle, pixels, rectangle.toPoint(),
                    new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long estimateRegionMemory(Rectangle2 rectangle) {
            ScanLineInfo byteRange = owner.getByteRange(rectangle);
            // The raw read buffer is estimated as source bytes per row times the number of area
            // rows.
            long reservedMemory = SizeCalculator.sizeOf(byte.class, byteRange.lineBytes * rectangle.getHeight());// buffer
            BmpInfoHeader bmp_format = new BmpInfoHeader();
            bmp_format.setDefaults();
            bmp_format.setWidth(owner.getFormat().getWidth());
            bmp_format.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);

            // The output buffer is estimated as if the area spanned the full image width at the
            // target bit count.
            reservedMemory += SizeCalculator.sizeOf(byte.class, bmp_format.getLineSize() * rectangle.getHeight());// frame
            return reservedMemory;
        }

        @Override
        public final long estimateRowMemory(Rectangle2 rectangle) {
            ScanLineInfo byteRange = owner.getByteRange(rectangle);
            // Same two parts as estimateRegionMemory, for a single row.
            long reservedMemory = SizeCalculator.sizeOf(byte.class, byteRange.lineBytes);// buffer

            BmpInfoHeader bmp_format = new BmpInfoHeader();
            bmp_format.setDefaults();
            bmp_format.setWidth(owner.getFormat().getWidth());
            bmp_format.setBitsPerPixel(pixelFormat.getBitsPerPixel() & 0xFFFF);
            reservedMemory += SizeCalculator.sizeOf(byte.class, bmp_format.getLineSize());// frame

            return reservedMemory;
        }

        @Override
        public final long estimateBaseMemory() {
            // A fixed 58 bytes, whatever the area.
            long reservedMemory = 32L;
            reservedMemory += 24L;
            reservedMemory += 2L;
            return reservedMemory;
        }

        private PixelConverterBase createLoader(BmpInfoHeader info, Rectangle2 rectangle) {
            Object userData = null;
            int flags = 0;

            // Without load options, the converter gets null user data and flags 0.
            if (owner.colorTable != null) {
                userData = owner.colorTable.getUserData();
                flags = owner.colorTable.getOutputFlags();
            }

            ScanLineInfo byteRange = owner.getByteRange(rectangle);

            // The source row size comes from the byte range and the target row size from
            // computeRowBytes, the same value loadRegion uses to size the output buffer.
            return PixelLoaderFactory.create(
                    rectangle.getWidth(),
                    rectangle.getHeight(),
                    byteRange.lineBytes,
                    owner.getBaseStream(),
                    info.getPalette(),
                    rectangle,
                    options,
                    pixelFormat,
                    computeRowBytes(rectangle),
                    ditheringMethod,
                    errorDiffusion,
                    paletteMode,
                    fallbackIndex,
                    userData,
                    flags);
        }

        /**
         * An area that spans the full width uses the DataInfo line size unchanged. Otherwise the
         * result counts the bytes from the one holding the left pixel to the one holding the right
         * edge. At 4 bits per pixel with left 3 and right 10: start byte 12 / 8 = 1, end (40 + 7)
         * / 8 = 5, giving 4 bytes.
         */
        private int computeRowBytes(Rectangle2 rectangle) {
            int left = rectangle.getLeft();
            int right = rectangle.getRight();

            if (left == 0 && right == width) {
                return lineSize;
            }

            int bitsPerPixel = pixelFormat.getBitsPerPixel();
            int areaBitOffset = bitsPerPixel * left;
            int startByte = areaBitOffset / 8;
            int rowBits = bitsPerPixel * right;
            int rowBytes = (rowBits + 7) / 8 - startByte;
            return rowBytes;
        }

        private void applyAlphaTransform(byte[] pixels, Rectangle2 rectangle) {
            BmpFrame imageRef = owner.getImageRef();
            AlphaRestorer alphaRestorer = imageRef.getAlphaRestorer();
            ColorUtils pixelFormat = this.pixelFormat;
            int bitsPerPixel = pixelFormat.getBitsPerPixel();
            int pf = pixelFormat.getPixelFormat();

            // Restoration runs only for a 32-bit target format whose pixel format code is 1 or 2,
            // and only when the frame has a restorer that reports itself applicable.
            boolean applyArgb32Transform = (alphaRestorer != null)
                    && alphaRestorer.isApplicable(imageRef)
                    && (bitsPerPixel == 32)
                    && ((pf == 2) || (pf == 1));

            if (applyArgb32Transform) {
                alphaRestorer.restoreBytes(pixels, rectangle);
            }
        }
    }

    /**
     * Decodes each area into one int per pixel and writes the result to an IntPixelSink.
     */
    private static class ArgbPixelLoader extends PixelDataReader implements ImageLoader {
        private final IntPixelSink sink;

        public ArgbPixelLoader(BmpImage bmpImage, IntPixelSink sink) {
            super(bmpImage);
            this.sink = sink;
        }

        @Override
        public final void loadRegion(Rectangle2 rectangle) {
            int[] pixel;
            // This is a pixel count, not a byte count, and it is what gets compared with the
            // limit.
            int reservedMemory = rectangle.getWidth() * rectangle.getHeight();
            int memoryLimit = MemoryLimit.getLimit();

            // Refuse areas above a positive memory limit
            if (memoryLimit > 0) {
                // A limit of zero or less disables the check. With a limit of 1,000,000, an area
                // of 1000 by 1001 pixels is refused.
                if (reservedMemory > memoryLimit) {
                    throw new OutOfMemoryError();
                }
            }

            pixel = new int[reservedMemory];
            byte[] data = readPixelBytes(rectangle);
            // The row size follows from the buffer layout: the area width for RLE8, (width + 1) /
            // 2 for RLE4, and the byte range's row size for uncompressed data.
            int stride = data.length / rectangle.getHeight();
            decodeIntoPixels(pixel, data, rectangle, stride);
            applyAlphaRestore(pixel, rectangle);
            sink.write(rectangle, pixel, rectangle.toPoint(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final long estimateRegionMemory(Rectangle2 rectangle) {
            // Counts one int per area pixel plus the raw read buffer, sized from the byte range.
            long reservedMemory = SizeCalculator.sizeOf(int.class, rectangle.getWidth() * rectangle.getHeight());
            ScanLineInfo byteRange = owner.getByteRange(rectangle);
            reservedMemory += SizeCalculator.sizeOf(byte.class, byteRange.lineBytes * rectangle.getHeight());
            return reservedMemory;
        }

        @Override
        public final long estimateRowMemory(Rectangle2 rectangle) {
            long reservedMemory = SizeCalculator.sizeOf(int.class, rectangle.getWidth());
            ScanLineInfo byteRange = owner.getByteRange(rectangle);
            reservedMemory += SizeCalculator.sizeOf(byte.class, byteRange.lineBytes);
            return reservedMemory;
        }

        @Override
        public final long estimateBaseMemory() {
            // Returns the size of a single int plus a single byte.
            return SizeCalculator.sizeOf(int.class, 1)
                    + SizeCalculator.sizeOf(byte.class, 1);
        }

        private void decodeIntoPixels(int[] pixel, byte[] data, Rectangle2 rectangle, int stride) {
            BmpInfoHeader bmp_format = owner.getFormat();
            // DXT1 data goes to RawBitsReader with the compression code. Every other layout goes
            // to the subclass's decodePixels with the derived stride.
            if (bmp_format.isDxt1Compressed()) {
                RawBitsReader.decode(bmp_format.getCompression(), pixel, data, rectangle.copy());
            } else {
                owner.decodePixels(pixel, data, rectangle, stride);
            }
        }

        private void applyAlphaRestore(int[] pixels, Rectangle2 rectangle) {
            BmpFrame imageRef = owner.getImageRef();
            AlphaRestorer alphaRestorer = imageRef.getAlphaRestorer();
            // Unlike the byte path, this check has no bit-count or format condition: any
            // applicable restorer runs on the int pixels.
            boolean applyArgb32Transform = (alphaRestorer != null)
                    && alphaRestorer.isApplicable(imageRef);
            if (applyArgb32Transform) {
                alphaRestorer.restorePixels(pixels, rectangle);
            }
        }
    }
}
