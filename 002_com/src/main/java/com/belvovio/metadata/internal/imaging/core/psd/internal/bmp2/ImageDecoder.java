/*
 * Base for BMP pixel decoders. It maps the header's bit count to a target pixel format, then
 * decodes requested rectangles either into converted bytes for a sink or into one int per pixel.
 * Both paths build a private helper that reads a rectangle's raw bytes (RLE8, RLE4, one raw block,
 * or strided rows located by getRowSpan) and pass it to RegionRenderer with the load options.
 * setDimensions must be called before either decode call, because both read its source. Subclasses
 * supply decodeRows for the int path and may override setRawData to see each region's raw bytes.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2;

import com.belvovio.metadata.internal.psd.core.IndexMapper;
import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OutOfBoundsException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.NumericFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ImageLimits;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RasterSource;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.BaseColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2.PixelConverterRegistry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.AxisElement;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ValueHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rawbitmap.RawBitmapHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.decoding2.Rgb16Reader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.imaging.psd.internal.stream.SyncedOffsetStream;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.core.CustomColorConverter;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public abstract class ImageDecoder extends RowLayout implements IRawFrameSource {

    /**
     * Load options passed to RegionRenderer on every decode; when not null, their options object
     * also reaches the pixel converter as its mask argument.
     */
    private final LoadOptions2 maskSource;
    /**
     * Set through setDimensions. It supplies the source for both decode paths and the full image
     * width that RowWriter compares regions against.
     */
    private BmpImage dimensions;

    protected ImageDecoder(BmpHeader header, RandomAccessStream stream, ColorPalette colorTable, LoadOptions2 maskSource) {
        super(header, stream, colorTable);
        this.maskSource = maskSource;
    }

    public void setDimensions(BmpImage dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * 创建颜色转换方法
     */
    @Override
    public DitheringFilter createImageData() {
        DitheringFilter imageData = new DitheringFilter();

        BmpHeader header = getHeader();

        imageData.setColorTable(getColorTable());
        imageData.setLineSize(header.getStride());
        // The bit count is masked to an unsigned 16-bit value. For example, 24 selects rgb24,
        // while a value such as 0 or 3 falls to the default branch and throws
        // NotSupportedException.
        int bpp = header.getBitsPerPixel() & 0xffff;
        switch (bpp) {
            case 1:
                imageData.setPixelFormat(PixelFormat.indexed1());
                break;
            case 2:
                imageData.setPixelFormat(PixelFormat.indexed2());
                break;
            case 4:
                imageData.setPixelFormat(PixelFormat.indexed4());
                break;
            case 8:
                imageData.setPixelFormat(PixelFormat.indexed8());
                break;
            case 16:
                // For 16 bits this decoder is cast to Rgb16Reader, so a 16-bit subclass must
                // implement it; its flag picks the 565 layout over 555.
                imageData.setPixelFormat(TypeUtils.cast(this, Rgb16Reader.class).getRgb565() ? PixelFormat.rgb565() : PixelFormat.rgb555());
                break;
            case 24:
                imageData.setPixelFormat(PixelFormat.rgb24());
                break;
            case 32:
                imageData.setPixelFormat(PixelFormat.rgb32());
                break;
            default:
                throw new NotSupportedException(StringFormatter.join(new String[]{"The ", NumericFormatter.format(bpp), " bits count is not supported."}));
        }

        return imageData;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Returns true only when the header is not in raw mode. Raw mode is also the case where
        // decodePixels uses RawBitmapHelper instead of decodeRows.
        return !this.getHeader().isRawMode();
    }

    @Override
    public void decodeToSink(Rectangle2 rect, DitheringFilter filter, ClipMode sink) {
        // The writer reads the filter's format, palette, dithering and line-size settings once,
        // here.
        RowWriter writer = new RowWriter(this, filter, sink, this.dimensions.getWidth());
        writer.setSource(this.dimensions.getSource());
        // Rendering goes through RegionRenderer with the load options; RowWriter.decodeRegion is
        // where raw bytes are read, converted and written to sink.
        RegionRenderer.render(rect, writer, this.maskSource);
    }

    @Override
    public void decodeToBuffer(Rectangle2 rect, ChangeListener buffer) {
        IntRowDecoder reader = new IntRowDecoder(this, buffer);
        reader.setSource(this.dimensions.getSource());
        RegionRenderer.render(rect, reader, this.maskSource);
    }

    /**
     * IntRowDecoder calls this with the int pixel array first and the raw region bytes second,
     * followed by the region bounds and the raw bytes per row. It is used only when the header is
     * not in raw mode.
     */
    public abstract void decodeRows(int[] src, byte[] dst, Rectangle2 rect, int dstStride);

    /**
     * Empty hook. RowWriter calls it with each region's raw bytes before conversion, so subclasses
     * can override it to observe them.
     */
    public void setRawData(byte[] data) {}


    /**
     * Shared reader for both output paths. readRowData returns the raw bytes of one rectangle,
     * choosing a decoder from the header's compression code.
     */
    private static class RleDecoderBase extends AxisElement {

        protected final ImageDecoder owner;

        protected RleDecoderBase(ImageDecoder owner) {

            this.owner = owner;
        }

        /**
         * 读取当前行行程数据
         */
        protected byte[] readRowData(Rectangle2 rect) {
            byte[] buffer;
            BmpHeader header = owner.getHeader();
            // Compression code 1 is BMP RLE8. The output holds one byte per pixel of rect, row by
            // row from rect's top, and any pixel the stream never writes stays zero.
            if (header.getCompression() == 1L) {
                if ((header.getBitsPerPixel() & 0xffff) != 8) {
                    throw new NotSupportedException(StringFormatter.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                }

                buffer = new byte[rect.getWidth() * rect.getHeight()];
                // Decoding starts at the base stream's current position, so the caller must leave
                // that stream at the start of the RLE data. The wrapper is disposed even when
                // decoding throws.
                SyncedOffsetStream stream = new SyncedOffsetStream(owner.getStream().getBaseStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());

                    int y = 0;
                    // x is the row index. With a non-negative height, rows are stored bottom-up,
                    // so decoding starts at row height-1 and steps by -1; a negative height starts
                    // at row 0 and steps by +1.
                    int x = header.getHeight() >= 0 ? header.getHeight() - 1 : y;
                    int dy = header.getHeight() >= 0 ? -1 : 1;
                    decodeRle8(stream, buffer, rect, header.getWidth(), x, dy);
                } finally {
                    stream.dispose();
                }

            } else if (header.getCompression() == 2L) {
                // Compression code 2 is RLE4, which requires exactly 4 bits per pixel. Output rows
                // pack two pixels per byte, so a 5-pixel-wide rect needs 3 bytes per row.
                if ((header.getBitsPerPixel() & 0xffff) != 4) {
                    throw new NotSupportedException(StringFormatter.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                }
                buffer = new byte[(rect.getWidth() + 1) / 2 * rect.getHeight()];
                SyncedOffsetStream stream = new SyncedOffsetStream(owner.getStream().getBaseStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());

                    int y = 0;
                    int x = header.getHeight() >= 0 ? header.getHeight() - 1 : y;
                    int dy = header.getHeight() >= 0 ? -1 : 1;
                    decodeRle4(stream, buffer, rect.getBounds(), header.getWidth(), x, dy);
                } finally {
                    stream.dispose();
                }

            } else if (header.isRawMode()) {
                // Raw mode reads one contiguous block, sized from rect alone, starting at the
                // stream's current position.
                buffer = readUncompressed(rect);
            } else {
                // Other uncompressed data is read row by row at the offset and step from
                // getRowSpan. Each row's rowBytes land at y*rowBytes, so rows come out top to
                // bottom whatever the storage order.
                RowSpan span = owner.getRowSpan(rect);
                buffer = new byte[span.rowBytes * rect.getHeight()];
                readRawRows(buffer, span.rowBytes, span.offset, span.step, rect.getHeight());
            }

            return buffer;
        }

        /**
         * 8位
         */
        private static void decodeRle8(Stream2 stream, byte[] buffer, Rectangle2 rect, int width, int x, int dy) {
            // Reads byte pairs until the row x passes rect's edge in the walking direction, an
            // end-of-bitmap escape arrives, or either read gives a negative value. A pair (n, c)
            // repeats c n times; (0,0) ends the line, (0,1) ends the bitmap, (0,2) reads a column
            // and row delta, and (0,n) with n of 3 or more copies n literal bytes. Pixels outside
            // rect are skipped, and a run stops at the image width.
            int dx = 0;
            while ((dy >= 0 || x >= rect.getTop()) && (dy <= 0 || x <= rect.getBottom())) {
                int b1 = stream.readByte();
                int b2 = stream.readByte();
                if (b1 < 0 || b2 < 0) {
                    break;
                }

                if (b1 != 0) {
                    byte c = (byte) b2;
                    int len = b1 & 0xff;
                    for (int i = 0; i < len; i++, dx++) {
                        // A run stops at the image's right edge, and the rest of its count is
                        // dropped.
                        if (dx == width)
                            break;
                        // Only pixels inside rect are stored, at the row offset from rect's top
                        // times rect's width plus the column offset from rect's left.
                        if (rect.contains(dx, x)) {
                            buffer[(x - rect.getTop()) * rect.getWidth() + (dx - rect.getLeft())] = c;
                        }
                    }
                } else if (b2 == 0) {
                    dx = 0;
                    x += dy;
                } else if (b2 == 1) {
                    break;
                } else if (b2 == 2) {
                    // DX and DY
                    int deltaX = stream.readByte();
                    int deltaY = stream.readByte();
                    dx += deltaX & 0xff;
                    // The row delta follows the walking direction, so for a bottom-up image it
                    // moves x toward smaller row indices.
                    x += (deltaY & 0xff) * dy;
                    if (dx >= width) {
                        throw new OutOfBoundsException("X coordinate is out of bounds");
                    }
                } else {
                    int len = b2 & 0xff;
                    int sizeOfInt = 8;
                    // Literal bytes are padded to a 16-bit boundary: 3 bytes read 4, 4 read 4, and
                    // 5 read 6.
                    byte[] bytes = new byte[(len * sizeOfInt + 15) / 16 * 2];
                    stream.read(bytes, 0, bytes.length);
                    for (int i = 0; i < len; i++, dx++) {
                        if (dx == width)
                            break;
                        if (rect.contains(dx, x)) {
                            buffer[(x - rect.getTop()) * rect.getWidth() + (dx - rect.getLeft())] = bytes[i];
                        }
                    }
                }
            }
        }

        /**
         * 4位
         */
        private static void decodeRle4(Stream2 stream, byte[] buffer, Rectangle2 rect, int width, int x, int dy) {
            // Walks the rows the same way as decodeRle8, but for 4-bit pixels. bit counts nybble
            // positions on the current row so that writeNybble can choose the high or low half of
            // a byte. bit and dx reset at each end of line, and the run helpers update both
            // through one-element arrays.
            int bit = 0;
            int dx = 0;

            while ((dy >= 0 || x >= rect.getTop()) && (dy <= 0 || x <= rect.getBottom())) {
                int b1 = stream.readByte();
                int b2 = stream.readByte();
                if (b1 < 0 || b2 < 0) {
                    break;
                }

                if (b1 != 0) {
                    int[] _dx = new int[1];
                    _dx[0] = dx;
                    int[] _bit = new int[1];
                    _bit[0] = bit;
                    fillRle4Run(buffer, rect, width, b1, b2, _dx, x, _bit);
                    dx = _dx[0];
                    bit = _bit[0];
                } else if (b2 == 0) {
                    bit = 0;
                    dx = 0;
                    x += dy;
                } else if (b2 == 1) {
                    break;
                } else if (b2 == 2) {
                    // DX and DY
                    int deltaX = stream.readByte();
                    int deltaY = stream.readByte();
                    dx += deltaX & 0xff;
                    x += (deltaY & 0xff) * dy;
                    // Skipped pixels advance bit too, which keeps the nybble half in step with dx.
                    bit += 4 * (deltaX & 0xff);

                    if (dx >= width) {
                        throw new OutOfBoundsException("X coordinate is out of bounds");
                    }
                } else {
                    int[] _dx = new int[1];
                    _dx[0] = dx;
                    int[] _bit = new int[1];
                    _bit[0] = bit;
                    readRle4Run(stream, buffer, rect, width, b2, _dx, x, _bit);
                    dx = _dx[0];
                    bit = _bit[0];
                }
            }
        }

        /**
         * 读取4位行程数据
         */
        private static void readRle4Run(Stream2 stream, byte[] buffer, Rectangle2 rect, int width, int len_, int[] dx, int x, int[] bit) {

            // Copies len literal nybbles, taking the high half of each byte first, after reading
            // the padded byte count: 3 nybbles read 2 bytes, 5 read 4. The loop stops after len
            // nybbles or at the image width.
            int len = len_ & 0xff;
            int sizeOfNybble = 4;
            byte[] bytes = new byte[(len * sizeOfNybble + 15) / 16 * 2];
            stream.read(bytes, 0, bytes.length);
            for (int i = 0, k = 0; i < bytes.length && dx[0] != width; ++i) {
                byte nybble_ = (byte) ((bytes[i] & 0xff) >> 4);
                if (rect.contains(dx[0], x)) {
                    // Each output row holds (width+1)/2 bytes of rect, and the byte within the row
                    // is the column offset from rect's left divided by 2.
                    int offset = (x - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (dx[0] - rect.getLeft()) / 2;
                    writeNybble(buffer, offset, bit[0], nybble_);
                }

                bit[0] += sizeOfNybble;
                dx[0] += 1;

                ++k;
                if (k >= len) {
                    break;
                }

                nybble_ = (byte) (((bytes[i] & 0xff) & 0xf));
                if (rect.contains(dx[0], x)) {
                    int offset = (x - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (dx[0] - rect.getLeft()) / 2;
                    writeNybble(buffer, offset, bit[0], nybble_);
                }
                bit[0] += sizeOfNybble;
                dx[0] += 1;
                ++k;
                if (k >= len) {
                    break;
                }

            }
        }

        /**
         * 按照当前位置填充充颜色
         */
        private static void fillRle4Run(byte[] buffer, Rectangle2 rect, int width, int len_, int nybbles, int[] dx, int x, int[] bit) {
            // Alternates the two indices packed in nybbles, high half first, for len pixels or
            // until the image width. For example, 0x3A with len 3 gives pixels 3, A, 3; the
            // alternation restarts with every run.
            int len = len_ & 0xff;
            byte swappedNybbles = (byte) (nybbles >> 4);
            byte nybble1 = (byte) (nybbles & 0xf);

            for (int i = 0; i < len && dx[0] != width; i++) {
                if (rect.contains(dx[0], x)) {
                    int offset = (x - rect.getTop()) * ((rect.getWidth() + 1) / 2) + (dx[0] - rect.getLeft()) / 2;
                    byte nybble_ = i % 2 == 0 ? swappedNybbles : nybble1;
                    writeNybble(buffer, offset, bit[0], nybble_);
                }
                bit[0] += 4;
                dx[0] += 1;
            }
        }

        private static void writeNybble(byte[] buffer, int offset, int bit, byte nybble_) {
            // Offsets outside the buffer are ignored rather than thrown.
            if (offset < 0 || offset >= buffer.length) {
                return;
            }
            // Even nybble positions go in the high half and odd ones in the low half. Values are
            // OR-ed in, so this relies on the buffer starting zeroed.
            if (bit % 8 == 0) {
                buffer[offset] = (byte) (((nybble_ & 0xff) << 4) | buffer[offset] & 0xff);
            } else {
                buffer[offset] = (byte) ((buffer[offset] & 0xff) | (nybble_ & 0xff));
            }
        }

        private byte[] readUncompressed(Rectangle2 rect) {
            // Reads from the base stream's current position; the wrapper is closed even if the
            // read throws.
            byte[] buffer = new byte[RawBitmapHelper.getByteCount(rect.getWidth(), rect.getHeight())];

            SyncedOffsetStream stream = new SyncedOffsetStream(owner.getStream().getBaseStream());
            try {
                stream.setPosition(stream.getBaseStream().getPosition());
                stream.read(buffer, 0, buffer.length);
            } finally {
                stream.close();
            }
            return buffer;
        }

        /**
         * 读取原始数据
         */
        private void readRawRows(byte[] dst, int rowBytes, long offset, long step, int height) {
            SyncedOffsetStream stream = new SyncedOffsetStream(owner.getStream().getBaseStream());
            try {
                // Each row is read at its own absolute offset, then offset moves by step, which is
                // negative for bottom-up storage.
                for (int y = 0; y < height; y++) {
                    stream.setPosition(offset);
                    stream.read(dst, rowBytes * y, rowBytes);
                    offset += step;
                }
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Output path for decodeToSink. It reads a region's raw bytes, converts them into the target
     * pixel format with a converter from PixelConverterRegistry, and writes the result to the
     * sink.
     */
    private static class RowWriter extends RleDecoderBase implements RasterSource {

        private final ClipMode sink;
        private final int imageWidth;
        private final PixelFormat pixelFormat;
        private final ColorPalette colorTable;
        private final int ditheringMethod;
        private final IndexMapper dithering;
        private final CustomColorConverter fallbackColor;
        private final int fallbackIndex;
        private final int lineSize;

        public RowWriter(ImageDecoder owner, DitheringFilter imageData, ClipMode sink, int imageWidth) {
            super(owner);
            this.sink = sink;
            this.imageWidth = imageWidth;
            this.pixelFormat = imageData.getPixelFormat();
            this.colorTable = imageData.getColorTable();
            this.ditheringMethod = imageData.getDitheringMethod();
            this.dithering = imageData.getDithering();
            this.fallbackColor = imageData.getFallbackColor();
            this.fallbackIndex = imageData.getFallbackIndex();
            this.lineSize = imageData.getLineSize();

        }

        @Override
        public final void decodeRegion(Rectangle2 rect) {
            byte[] psrc = readRowData(rect);
            // Gives the subclass hook the raw bytes before they are converted.
            owner.setRawData(psrc);

            BmpHeader header = owner.getHeader();

            BmpHeader headerClone = new BmpHeader();
            headerClone.reset();
            headerClone.setWidth(header.getWidth());
            headerClone.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xffff);

            // Sized by getRowBytes, which returns the filter's line size for full-width regions
            // and the tight byte span otherwise.
            byte[] newDst = new byte[getRowBytes(rect) * rect.getHeight()];

            BaseColorConverter conv = createConverter(header, rect);
            conv.convert(rect, psrc, 0, newDst, 0);

            sink.write(rect, newDst, rect.getOrigin(), new ChangeSource(rect.getRight(), rect.getBottom()));
        }

        @Override
        public long getBufferSize(Rectangle2 rect) {
            // Memory estimate: the raw row bytes for the region, plus rows of the stride that a
            // reset header reports for the image width at the target bit count, times rect's
            // height.
            RowSpan span = owner.getRowSpan(rect);
            long srcSize = ValueHelper.sizeOf(byte.class, span.rowBytes * rect.getHeight());

            BmpHeader clonedHeader = new BmpHeader();
            clonedHeader.reset();
            clonedHeader.setWidth(owner.getHeader().getWidth());
            clonedHeader.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xffff);
            return srcSize + ValueHelper.sizeOf(byte.class, clonedHeader.getStride() * rect.getHeight());
        }

        @Override
        public long getRowBufferSize(Rectangle2 rect) {
            // The same estimate as getBufferSize, for a single row.
            RowSpan span = owner.getRowSpan(rect);

            long srcSize = ValueHelper.sizeOf(byte.class, span.rowBytes);

            BmpHeader clonedHeader = new BmpHeader();
            clonedHeader.reset();
            clonedHeader.setWidth(owner.getHeader().getWidth());
            clonedHeader.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xffff);
            return srcSize + ValueHelper.sizeOf(byte.class, clonedHeader.getStride());
        }

        @Override
        public long getOverhead() {
            return 32 + 24 + 2;
        }

        private BaseColorConverter createConverter(BmpHeader header, Rectangle2 rect) {
            // The mask argument is the load options' options object, or null when no load options
            // were given.
            Object rleMask = null;
            if (owner.maskSource != null)
                rleMask = owner.maskSource.getOptions();

            RowSpan span = owner.getRowSpan(rect);
            // The source layout comes from the owner's palette, the header format and the raw row
            // byte count; the target layout comes from the settings captured in the constructor.
            return PixelConverterRegistry.convert(
                    rect.getWidth(),
                    rect.getHeight(),
                    span.rowBytes,
                    owner.getColorTable(),
                    header.getFormat(),
                    rect,
                    this.colorTable,
                    this.pixelFormat,
                    getRowBytes(rect),
                    this.ditheringMethod,
                    this.dithering,
                    this.fallbackColor,
                    this.fallbackIndex,
                    rleMask);

        }

        /**
         * A full-width region uses the filter's line size as is. Otherwise the bytes cover the
         * bits from the left edge to the right edge; for example, 4 bits with left 3 and right 8
         * gives start byte 1 and end byte 4, so 3 bytes.
         */
        private int getRowBytes(Rectangle2 rect) {
            int x = rect.getLeft();
            int right = rect.getRight();
            if (x == 0 && right == this.imageWidth)
                return this.lineSize;
            int bpp = this.pixelFormat.getBitsPerPixel();
            int startByte = bpp * x / 8;
            int rowSize = (bpp * right + 7) / 8 - startByte;
            return rowSize;
        }
    }

    /**
     * Output path for decodeToBuffer. It produces one int per pixel in row-major order over rect
     * and writes them to the target listener.
     */
    private static class IntRowDecoder extends RleDecoderBase implements RasterSource {

        private final ChangeListener target;

        public IntRowDecoder(ImageDecoder owner, ChangeListener target) {
            super(owner);
            this.target = target;
        }

        @Override
        public final void decodeRegion(Rectangle2 rect) {
            int pixelCount = rect.getWidth() * rect.getHeight();
            int maxCount = ImageLimits.getMaxPixels();
            // A positive ImageLimits maximum caps the pixel count; going over it throws
            // OutOfMemoryError before any array is allocated.
            if (maxCount > 0 && pixelCount > maxCount) throw new OutOfMemoryError();


            int[] dst = new int[pixelCount];
            byte[] psrc = readRowData(rect);
            // Raw bytes per row, derived from the buffer length; for RLE8 this equals rect's
            // width.
            int dstStride = psrc.length / rect.getHeight();
            decodePixels(dst, psrc, rect.getBounds(), dstStride);

            target.write(rect, dst, rect.getOrigin(), new ChangeSource(rect.getRight(), rect.getBottom()));
        }

        @Override
        public long getBufferSize(Rectangle2 rect) {
            // Estimate: one int per pixel, plus the raw row bytes that getRowSpan gives for each
            // row.
            long bufferSize = ValueHelper.sizeOf(int.class, rect.getWidth() * rect.getHeight());
            RowSpan span = owner.getRowSpan(rect);
            return bufferSize + ValueHelper.sizeOf(byte.class, span.rowBytes * rect.getHeight());
        }

        @Override
        public long getRowBufferSize(Rectangle2 rect) {
            long bufferSize = ValueHelper.sizeOf(int.class, rect.getWidth());
            RowSpan span = owner.getRowSpan(rect);

            return bufferSize + ValueHelper.sizeOf(byte.class, span.rowBytes);
        }

        @Override
        public long getOverhead() {
            return ValueHelper.sizeOf(int.class, 1) + ValueHelper.sizeOf(byte.class, 1);
        }

        private void decodePixels(int[] dst, byte[] psrc, Rectangle2 rect, int dstStride) {
            BmpHeader header = owner.getHeader();
            // Raw-mode data is decoded by RawBitmapHelper using the compression code; otherwise
            // the subclass's decodeRows converts it.
            if (header.isRawMode()) {
                RawBitmapHelper.decodeRgbBits(header.getCompression(),
                        dst,
                        psrc,
                        rect.getBounds()
                );
            } else {
                owner.decodeRows(dst, psrc, rect, dstStride);
            }
        }


    }

}
