package com.belvovio.metadata.internal.c.a.pd.internal.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PackedPixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.PixelReaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PpmConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TransparentColorFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

import java.io.InputStream;

/**
 * Represents a Windows Bitmap (BMP) image.
 */
public final class BitmapImage2 extends RasterImage3 {
    private BitmapHeader imageData;

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class with 32 bits per pixel.
     *
     * @param path The image source file path.
     */
    public BitmapImage2(final String path) {
        // Defaults: 32 bits per pixel, compression 0 (RGB), resolution 0 dpi.
        this(path, 32, 0L, 0.0, 0.0);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class. If the source image is a bitmap, its
     * header masks are reused.
     *
     * @param path                 The image source file path.
     * @param bitsPerPixel         The bits per pixel.
     * @param compressionType      Type of the compression.
     * @param horizontalResolution The horizontal resolution in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BitmapImage2(final String path, final int bitsPerPixel, final long compressionType, final double horizontalResolution, final double verticalResolution) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        ImageLoader rasterImage = new ImageLoader(path);

        // When the source is a bitmap, its info header is passed on so its channel masks carry
        // over to the new image.
        if (rasterImage.getImage() instanceof BitmapImage2) {
            this.initFromSource(rasterImage, bitsPerPixel, compressionType, horizontalResolution, verticalResolution, ((BitmapImage2) rasterImage.getImage()).imageData.getInfoHeader());
        } else {
            this.initFromSource(rasterImage, bitsPerPixel, compressionType, horizontalResolution, verticalResolution, null);
        }
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class with 32 bits per pixel.
     *
     * @param imageStream The image source stream.
     */
    public BitmapImage2(final InputStream imageStream) {
        this(DataStream.fromJava(imageStream));
    }

    BitmapImage2(final DataStream imageStream) {
        this(imageStream, 32, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class.
     *
     * @param imageStream          The image source stream.
     * @param bitsPerPixel         The bits per pixel.
     * @param compressionType      Type of the compression.
     * @param horizontalResolution The horizontal resolution in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BitmapImage2(final InputStream imageStream, final int bitsPerPixel, final long compressionType, final double horizontalResolution, final double verticalResolution) {
        this(DataStream.fromJava(imageStream), bitsPerPixel, compressionType, horizontalResolution, verticalResolution);
    }

    BitmapImage2(final DataStream imageStream, final int bitsPerPixel, final long compressionType, final double horizontalResolution, final double verticalResolution) {
        if (imageStream == null) {
            throw new ArgumentNullException("stream");
        }

        this.initFromSource(new ImageLoader(imageStream), bitsPerPixel, compressionType, horizontalResolution, verticalResolution, null);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class with 32 bits per pixel.
     *
     * @param sourceImage The source image.
     */
    public BitmapImage2(final ImageSource sourceImage) {
        this(sourceImage, 32, 0, 0, 0);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class.
     *
     * @param sourceImage          The source image.
     * @param bitsPerPixel         The bits per pixel.
     * @param compressionType      Type of the compression.
     * @param horizontalResolution The horizontal resolution in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BitmapImage2(final ImageSource sourceImage, final int bitsPerPixel, final long compressionType, final double horizontalResolution, final double verticalResolution) {
        if (sourceImage == null) {
            throw new ArgumentNullException("rasterImage");
        }

        this.initFromSource(new ImageLoader(sourceImage), bitsPerPixel, compressionType, horizontalResolution, verticalResolution, null);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class with 32 bits per pixel and no palette.
     *
     * @param width  The image width.
     * @param height The image height.
     */
    public BitmapImage2(final int width, final int height) {
        this(width, height, 32, null, 0L, 0.0, 0.0);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class.
     *
     * @param width        The image width.
     * @param height       The image height.
     * @param bitsPerPixel The bits per pixel.
     * @param palette      The palette.
     */
    public BitmapImage2(final int width, final int height, final int bitsPerPixel, final Palette palette) {
        this(width, height, bitsPerPixel, palette, 0L, 0.0, 0.0);
    }

    /**
     * Initializes a new instance of the <see cref="BitmapImage2"/> class.
     *
     * @param width                The image width.
     * @param height               The image height. Must not be negative.
     * @param bitsPerPixel         The bits per pixel. 8 bits per pixel and less require a palette.
     * @param palette              The palette.
     * @param compressionType      Type of the compression.
     * @param horizontalResolution The horizontal resolution in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    public BitmapImage2(final int width, final int height, final int bitsPerPixel, final Palette palette, final long compressionType, final double horizontalResolution, final double verticalResolution) {
        this.initialize(width, height, bitsPerPixel, palette, compressionType, horizontalResolution, verticalResolution, null);
    }

    /**
     * Creates a bitmap image from an existing header.
     *
     * @param imageData  The bitmap header.
     * @param palette    The palette.
     * @param dataLoader The data loader, or null if there is none.
     * @return A new instance of class.
     */
    public static BitmapImage2 create(final BitmapHeader imageData, final Palette palette, final BitmapImageBase dataLoader) {
        return new BitmapImage2(imageData, palette, dataLoader);
    }

    /**
     * Writes image pixels to the bitmap stream pixel data.
     *
     * @param rasterImage The raster image to draw.
     * @param stream      The stream to write into.
     * @param data        The bitmap header.
     * @param palette     The RasterImage palette.
     * @param bounds      The bounds to write.
     */
    public static void writePixels(final ImageSource rasterImage, final StreamWrapper stream, final BitmapHeader data, final Palette palette, final Rectangle2 bounds) {
        data.setStream(stream);
        writePalette(data, palette, stream);

        PackedPixelReader convertor = PixelReaderFactory.create(stream, data, palette);

        RawDataSettings2 settings = new RawDataSettings2();
        settings.setPixelDataFormat(data.getPixelFormat());
        settings.setColorPalette(palette);
        settings.setCustomColorConverter(rasterImage.getRawCustomColorConverter());
        settings.setFallbackIndex(rasterImage.getRawFallbackIndex());
        settings.setIndexedColorConverter(rasterImage.getRawIndexedColorConverter());
        settings.setLineSize(data.getLineSize());

        PixelSource pixelSource = new PixelSource(rasterImage, convertor, settings, bounds);
        DrawingUtils.drawPixels(rasterImage.getBounds(), pixelSource, rasterImage);

        if (!data.isCompressed() && !data.hasExternalStream()) {
            // Uncompressed output is cut to the computed data length so stale bytes beyond the
            // pixels are dropped. Compressed data and external streams are left as written.
            stream.setLength(data.getDataLength() & 0xffffffffL);
        }

    }

    /**
     * Writes bitmap palette into the stream as BGRA entries.
     *
     * @param stream The stream to write into.
     */
    private static void writePalette(final BitmapHeader imageData, final Palette palette, final StreamWrapper stream) {
        // 1-, 4- and 8-bit images index into a palette, so a palette is required for them.
        if ((imageData.getRawBitsPerPixel() == 1 || imageData.getRawBitsPerPixel() == 4 || imageData.getRawBitsPerPixel() == 8) && (palette == null)) {
            throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }

        if (palette != null) {
            byte[] buffer = new byte[4];

            int entries = palette.getEntriesCount();
            for (int i = 0; i < entries; i++) {
                // Entries are written in B, G, R order followed by 255 in the fourth byte. For
                // example, ARGB 0xFF112233 is written as 33 22 11 FF.
                buffer[3] = (byte) 255;
                int color = palette.getArgb32Color(i);
                byte r = (byte) ((color >> 16) & 255);
                byte g = (byte) ((color >> 8) & 255);
                byte b = (byte) (color & 255);
                buffer[2] = r;
                buffer[1] = g;
                buffer[0] = b;
                stream.write(buffer);
            }
        }
    }

    /**
     * Gets bitmap information header object.
     *
     * @return Bitmap information header object.
     */
    public BitmapInfoHeader getInfoHeader() {
        return imageData.getInfoHeader();
    }

    /**
     * Gets the type of file format.
     *
     * @return The type of file format.
     */
    @Override
    public long getFileFormat() {
        // The format id for bitmaps in this library.
        return 2L;
    }

    /**
     * Gets the image pixels format.
     *
     * @return The image pixels format.
     */
    @Override
    public PixelFormat2 getRawDataFormat() {
        return imageData.getPixelFormat();
    }

    /**
     * Gets the size of raw line in bytes.
     *
     * @return The size of raw line in bytes.
     */
    @Override
    public int getRawLineSize() {
        return imageData.getLineSize();
    }

    /**
     * Gets the size of the bitmap data in bytes.
     *
     * @return The size of the data in bytes.
     */
    public long getDataSize() {
        return imageData.getDataSize();
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return imageData.getWidth();
    }

    /**
     * Gets the absolute height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        // A negative raw height is returned as its absolute value, so it is never negative.
        return MathUtils.abs(imageData.getRawHeight());
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // The raw value is masked to 16 bits, so the result is between 0 and 65535.
        return imageData.getRawBitsPerPixel() & 0xffff;
    }

    /**
     * Gets the horizontal resolution in dpi.
     *
     * @return The horizontal resolution in dpi.
     */
    @Override
    public double getHorizontalResolution() {
        return PpmConverter.fromPixelsPerMeter(imageData.getXPixelsPerMeter());
    }

    /**
     * Sets the horizontal resolution in dpi.
     *
     * @param value The horizontal resolution in dpi.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Changing one axis writes both, so the other is round-tripped through pixels-per-meter
        // and may change slightly from rounding.
        this.setResolution(value, this.getVerticalResolution());
    }

    /**
     * Gets the vertical resolution in dpi.
     *
     * @return The vertical resolution in dpi.
     */
    @Override
    public double getVerticalResolution() {
        return PpmConverter.fromPixelsPerMeter(imageData.getYPixelsPerMeter());
    }

    /**
     * Sets the vertical resolution in dpi.
     *
     * @param value The vertical resolution in dpi.
     */
    @Override
    public void setVerticalResolution(double value) {
        this.setResolution(this.getHorizontalResolution(), value);
    }

    /**
     * Sets the resolution in dpi.
     *
     * @param horizontalResolution The horizontal resolution in dpi.
     * @param verticalResolution   The vertical resolution in dpi.
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        imageData.setXPixelsPerMeter(MathUtil.roundToInt(PpmConverter.toPixelsPerMeter(horizontalResolution)));
        imageData.setYPixelsPerMeter(MathUtil.roundToInt(PpmConverter.toPixelsPerMeter(verticalResolution)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveData(DataStream stream) {
        Palette palette = getPalette();
        if (palette != null) {
            // A compact palette records its actual entry count; otherwise the full 2^bpp is
            // recorded. For example, 4 bpp records 16 colours.
            if (palette.isCompactPalette()) {
                imageData.setColorsUsed(palette.getEntriesCount() & 0xffffffffL);
            } else {
                imageData.setColorsUsed((1L << this.getBitsPerPixel()) & 0xffffffffL);
            }

            // Pixel data starts after the header and 4 bytes per palette entry. For example, a
            // 40-byte header with 256 colours gives 40 + 1024 = 1064.
            imageData.setDataOffset(((imageData.getHeaderSize() & 0xffffffffL) + ((imageData.getColorsUsed() & 0xffffffffL) * 4)) & 0xffffffffL);
        }

        StreamWrapper streamSource = new StreamWrapper(stream);
        try {
            writePixels(this, streamSource, imageData, palette, this.getBounds());
        } finally {
            // The wrapper is closed even if writing fails.
            streamSource.close();
        }
    }

    /**
     * Updates the dimensions of the current image.
     *
     * @param width  New image width.
     * @param height New image height.
     */
    @Override
    protected void updateDimensions(final int width, final int height) {
        imageData.setWidth(width);
        imageData.setHeight(height);
    }

    /**
     * Ensures that the palette can be set for this image.
     *
     * @param oldPalette Old palette.
     * @param newPalette New palette.
     */
    @Override
    protected void onPaletteChanging(final Palette oldPalette, final Palette newPalette) {
        int bpp = this.getBitsPerPixel();
        // Indexed depths need a non-empty palette; other depths accept null.
        if ((bpp == 1 || bpp == 4 || bpp == 8)) {
            if (newPalette == null) {
                throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
            }

            if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentOutOfRangeException("newPalette", "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    private void initFromSource(final ImageLoader rasterImage, final int bitsPerPixel, final long compressionType, final double horizontalResolution, final double verticalResolution, final BitmapInfoHeader header) {
        // If setup fails, the loader is disposed here, because the caller never receives an object
        // that could release it.
        boolean success = false;
        try {
            this.setDataLoader(rasterImage);
            this.initialize(rasterImage.getImage().getWidth(), rasterImage.getImage().getHeight(), bitsPerPixel, rasterImage.getImage().getPalette(), compressionType, horizontalResolution, verticalResolution, header);
            success = true;
        } finally {
            if (!success) {
                rasterImage.dispose();
            }
        }
    }

    private void initialize(final int width, final int height, final int bitsPerPixel, final Palette palette, final long compressionType, final double horizontalResolution, final double verticalResolution, final BitmapInfoHeader header) {
        // A negative height is rejected here, while a negative height read from a file header is
        // accepted.
        if (height < 0) {

            throw new ImageException("The height should be positive.");

        }

        // This covers every depth up to 8, which is wider than the 1, 4 and 8 checked elsewhere.
        if ((bitsPerPixel <= 8) && (palette == null)) {
            throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        }

        BitmapHeader tmp = new BitmapHeader(header);
        // The header is reset first, so only the fields set below and the masks copied here take
        // values from the source header.
        tmp.reset();

        tmp.setHeight(height);
        tmp.setWidth(width);
        tmp.setBitsPerPixel(bitsPerPixel);
        tmp.setCompression(compressionType);

        if (header != null) {
            // V3 is checked before V4 because V4 extends V3; a V4 source gets both sets of masks.
            // The casts assume tmp's info header is of the same type.
            if (header instanceof BitmapV3Header) {
                BitmapV3Header.copyMasks((BitmapV3Header) header, (BitmapV3Header) tmp.getInfoHeader());
            }
            if (header instanceof BitmapV4Header) {
                BitmapV4Header.copyMasks((BitmapV4Header) header, (BitmapV4Header) tmp.getInfoHeader());
            }
        }

        tmp.setXPixelsPerMeter(MathUtil.roundToInt(PpmConverter.toPixelsPerMeter(horizontalResolution)));
        tmp.setYPixelsPerMeter(MathUtil.roundToInt(PpmConverter.toPixelsPerMeter(verticalResolution)));

        // imageData is assigned before setPalette, because the palette check reads bits per pixel
        // from it.
        imageData = tmp;

        this.setPalette(palette);
    }

    private BitmapImage2(BitmapHeader imageData, Palette palette, BitmapImageBase dataLoader) {
        super(palette);
        this.imageData = imageData;
        if (dataLoader != null) {
            this.setDataLoader(dataLoader);
        }
    }

    private static class PixelSource implements PixelSource2 {
        private final ImageSource rasterImage;
        private final PackedPixelReader converter;
        private final RawDataSettings2 settings;
        private final Rectangle2 clipBounds = new Rectangle2();

        public PixelSource(final ImageSource rasterImage, final PackedPixelReader convertor, final RawDataSettings2 settings, Rectangle2 bounds) {
            this.rasterImage = rasterImage;
            this.converter = convertor;
            this.settings = settings;
            // The bounds are copied, so later changes to the caller's rectangle do not affect
            // clipping.
            bounds.CloneTo(this.clipBounds);
        }

        @Override
        public final MemoryScope getMemoryScope() {
            return rasterImage.getMemoryScope();
        }

        @Override
        public final void setMemoryScope(MemoryScope value) {
            // The memory scope always comes from the source image and cannot be replaced.
            throw new NotSupportedException();
        }

        @Override
        public void loadPixels(Rectangle2 bounds) {
            Rectangle2 rect = Rectangle2.intersect(bounds, this.clipBounds);

            // A request that falls outside the clip bounds writes nothing.
            if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
                return;
            }

            RowProcessor processor = new RowProcessor(this.converter);

            // Raw bytes are copied directly only when the reader has no row buffer, is not
            // encoding, and the source offers raw data it is allowed to use. Otherwise pixels go
            // through ARGB conversion.
            if (!this.converter.hasRowBuffer() && this.rasterImage.isRawDataAvailable() && this.rasterImage.getUseRawData() && this.converter.isNotEncoded()) {
                RawDataLoader loader = new RawDataLoader(this.rasterImage, this.settings, this.clipBounds, processor);
                try {
                    this.rasterImage.loadRawData(rect, this.clipBounds, this.settings, loader);
                } finally {
                    loader.close();
                }
            } else {
                ArgbPixelLoader argbLoader = new ArgbPixelLoader(this.rasterImage, this.clipBounds.Clone(), processor, this.rasterImage.getPixelLoadContext());
                try {
                    // Pixels of the transparent colour are replaced by the background colour
                    // before they are written.
                    if (this.rasterImage.hasTransparentColor()) {
                        final TransparentColorFilter filter = new TransparentColorFilter(this.rasterImage.getTransparentColor().toArgb(),
                                this.rasterImage.getBackgroundColor().toArgb(), argbLoader);
                        this.rasterImage.loadPartialArgb32Pixels(rect, filter);
                    } else {
                        this.rasterImage.loadPartialArgb32Pixels(rect, argbLoader);
                    }
                } finally {
                    argbLoader.close();
                }
            }
        }

        @Override
        public long getDataSize(Rectangle2 rectangle) {
            // The row size is widened to long before multiplying, so large images do not overflow
            // int.
            return (((long) this.converter.getRowLayout(rectangle).getRowBytes() * rectangle.getHeight()));
        }

        @Override
        public long getRowSize(Rectangle2 rectangle) {
            return this.converter.getRowLayout(rectangle).getRowBytes();
        }

        @Override
        public long getFixedOverhead() {
            // A fixed per-source overhead of 56 bytes.
            return (32 + 24);
        }

        private static class RowProcessor implements PixelProcessor, BytePixelProcessor {
            private final PackedPixelReader reader;

            public RowProcessor(PackedPixelReader reader) {
                this.reader = reader;
            }

            @Override
            public void process(Rectangle2 initialRectangle, int[] pixels, Point2 argb32Offset, Point2 visualOffset) {
                this.reader.writeRows(initialRectangle, pixels);
            }

            @Override
            public void process(Rectangle2 initialRectangle, byte[] buffer, Point2 interval, Point2 visualOffset) {
                this.reader.writeRowRegion(initialRectangle, buffer, 0);
            }

            @Override
            public void process(Rectangle2 rectangle, byte[] buffer, Point2 rawDataOffset, Point2 visualOffset, LoadOptions2 options) {
                // The overload that takes load options is not supported and always throws.
                throw new NotImplementedException();
            }

        }
    }
}
