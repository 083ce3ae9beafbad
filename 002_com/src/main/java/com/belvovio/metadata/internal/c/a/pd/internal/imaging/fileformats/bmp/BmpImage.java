package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.BmpImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Argb32RegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.RawRegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.RegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ResolutionConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransparentRegionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p319.BufferSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p364.Int32Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p402.SizeOf;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p64.BmpHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p64.BmpSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p64.RowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p64.RowReaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

/**
 * Holds the definition for BMP image.
 *
 */
public final class BmpImage extends RasterCachedImage {
    /**
     * Replaced wholesale by initFromDimensions, and edited in place by the resolution and size
     * setters; every getter below reads from it.
     */
    private BmpHeader header;

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class using the filename of the Image.
     *
     * @param path Image file path.
     */
    public BmpImage(String path) {
        // Defaults: 32 bits per pixel, compression 0, resolutions 0.
        this(path, 32, 00, 00, 00);
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class using the filename of the Image and Description of bmp file.
     *
     * @param path Image file path.
     * @param bitsPerPixel Number of bits per pixel
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal resolution
     * @param verticalResolution Vertical resolution
     */
    public BmpImage(String path, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        ImageSource source = new ImageSource(path);
        // When the file already loads as a BMP, its info header is passed on, so extended V4/V5
        // fields survive into the new header.
        if (TypeHelper.isInstance(source.getImage(), BmpImage.class)) {
            initFromSource(source, bitsPerPixel, compression, horizontalResolution, verticalResolution, ((BmpImage) source.getImage()).header.getInfoHeader());
        } else {
            initFromSource(source, bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
        }
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class.
     *
     * @param stream Input Stream
     */
    public BmpImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class.
     *
     * @param stream Input Stream
     */
    BmpImage(Stream stream) {
        this(stream, 32, 00, 00, 00);
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class using an input stream.
     *
     * @param stream Input Stream
     * @param bitsPerPixel Number of bits per pixel
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal resolution
     * @param verticalResolution Vertical resolution
     */
    public BmpImage(InputStream stream, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        this(Stream.fromJava(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution);
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class using an input stream and Description of Bmp file.
     *
     * @param stream Input Stream
     * @param bitsPerPixel Number of bits per pixel
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal resolution
     * @param verticalResolution Vertical resolution
     */
    BmpImage(Stream stream, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        initFromSource(new ImageSource(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class with the specified RasterImage.
     *
     * @param image RasterImage to clone
     */
    public BmpImage(RasterImage image) {
        this(image, 32, 00, 00, 00);
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class with the specified RasterImage and Description of Bmp File.
     *
     * @param image RasterImage to clone
     * @param bitsPerPixel Number of bits per pixel
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal resolution
     * @param verticalResolution Vertical resolution
     */
    public BmpImage(RasterImage image, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (image == null) {
            throw new ArgumentNullException("rasterImage");
        }
        initFromSource(new ImageSource(image), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Create new empty BMP 32-bpp image from dimensions.
     *
     * @param width Width of the image
     * @param height Height of the image
     */
    public BmpImage(int width, int height) {
        this(width, height, 32, null, 00, 00, 00);
    }

    /**
     * Create new empty BMP image from dimensions.
     *
     * @param width Width of the image
     * @param height Height of the image
     * @param bitsPerPixel Number of bits per pixel
     * @param colorPalette Output Image color Palette
     */
    public BmpImage(int width, int height, int bitsPerPixel, IColorPalette colorPalette) {
        this(width, height, bitsPerPixel, colorPalette, 00, 00, 00);
    }

    /**
     * Create new empty BMP image from dimensions.
     *
     * @param width Width of the image
     * @param height Height of the image
     * @param bitsPerPixel Number of bits per pixel
     * @param colorPalette Output Image color Palette
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal resolution
     * @param verticalResolution Vertical resolution
     */
    public BmpImage(int width, int height, int bitsPerPixel, IColorPalette colorPalette, long compression, double horizontalResolution, double verticalResolution) {
        initFromDimensions(width, height, bitsPerPixel, colorPalette, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Initializes a new instance of the <see cref="BmpImage"/> class.
     *
     * @param header Header
     * @param colorPalette Output Image color Palette
     * @param bmpSource Image Data Source
     */
    private BmpImage(BmpHeader header, IColorPalette colorPalette, BmpSource bmpSource) {
        // The header is set after the palette is handed to the base class, and no dimension checks
        // run here; the header is trusted as given.
        super(colorPalette);
        this.header = header;
        // A null source leaves the image without loaded pixel data.
        if (bmpSource != null) {
            loadFrom(bmpSource);
        }
    }

    /**
     * Creates Image from BMP Header, Output Image color Palette and Bitmap Source.
     *
     * @param header Header object.
     * @param colorPalette Output Image color Palette
     * @param bmpSource Image Data Source
     */
    public static BmpImage createFromHeader(BmpHeader header, IColorPalette colorPalette, BmpSource bmpSource) {
        return new BmpImage(header, colorPalette, bmpSource);
    }

    /**
     * Saves the raw data.
     *
     * @param image Raster Image
     * @param container Stream Container
     * @param header BMP Header object.
     * @param palette Output Image color Palette.
     * @param area Bounding Rectangle Area
     */
    public static void saveRawData(RasterImage image, StreamContainer container, BmpHeader header, IColorPalette palette, Rectangle area) {
        // Order is fixed: header, then palette, then pixel rows, matching the data offset computed
        // in saveData.
        header.writeHeader(container);
        writePalette(header, palette, container);

        RowReader rowReader = RowReaderFactory.create(container, header, palette);
        RawDataSettings rawDataSettings = new RawDataSettings();
        rawDataSettings.setPixelDataFormat(header.getPixelDataFormat());
        rawDataSettings.setColorPalette(palette);
        rawDataSettings.setCustomColorConverter(image.getRawCustomColorConverter());
        rawDataSettings.setFallbackIndex(image.getRawFallbackIndex());
        rawDataSettings.setIndexedColorConverter(image.getRawIndexedColorConverter());
        rawDataSettings.setLineSize(header.getLineSize());

        RegionLoader loader = new RegionPixelLoader(image, rowReader, rawDataSettings, area);
        TransformLoader.load(image.getBounds(), loader, image);
        // When the header carries no file size, the stream length is set to the header's value
        // read as unsigned 32-bit, so a negative int still gives a positive length.
        if (!header.hasFileSize()) {
            container.setLength((long) header.getFileSize() & 0xffffffffL);
        }
    }

    /**
     * Writes the palette.
     *
     * @param header BMP Header object.
     * @param palette Output Image color Palette.
     * @param container Stream Container
     */
    private static void writePalette(BmpHeader header, IColorPalette palette, StreamContainer container) {
        // Indexed formats of 1, 4 and 8 bits cannot be written without a palette; for other depths
        // a null palette just writes no table.
        if (((TypeHelper.limit(header.getBitCount(), 8) == 1) || (TypeHelper.limit(header.getBitCount(), 8) == 4)) || (TypeHelper.limit(header.getBitCount(), 8) == 8)) {
            if (palette == null) {
                throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
            }
        }

        if (palette == null) {
            return;
        }

        // Each entry is written as four bytes B, G, R, 0xFF. For example, ARGB 0x80FF4020 becomes
        // 20 40 FF FF, so the source alpha is never stored.
        byte[] rgbbuffer = new byte[4];
        int n = palette.getEntriesCount();
        for (int i = 0; i < n; i++) {
            rgbbuffer[3] = (byte) 0xFF;
            int argb = palette.getArgb32Color(i);
            byte r = (byte) ((argb >> 16) & 0xff);
            byte g = (byte) ((argb >> 8) & 0xff);
            byte b = (byte) (argb & 0xff);

            rgbbuffer[2] = r;
            rgbbuffer[1] = g;
            rgbbuffer[0] = b;
            container.write(rgbbuffer);
        }
    }

    /**
     * Gets BMP image Information
     */
    public BitmapInfoHeader getBitmapInfoHeader() {
        return header.getInfoHeader();
    }

    /**
     * Gets file format of the image.
     */
    @Override
    public long getFileFormat() {
        return 2L;
    }

    /**
     * Gets the format of the pixel data.
     */
    @Override
    public PixelDataFormat getRawDataFormat() {
        return header.getPixelDataFormat();
    }

    /**
     * Gets line size of raw data.
     */
    @Override
    public int getRawLineSize() {
        return header.getLineSize();
    }

    /**
     * Gets compression type of bitmap.
     */
    public long getCompression() {
        return header.getCompression();
    }

    /**
     * Gets width of image.
     */
    @Override
    public int getWidth() {
        return header.getWidth();
    }

    /**
     * Gets height of image.
     */
    @Override
    public int getHeight() {
        // The raw height may be negative; callers always get its absolute value.
        return BitUtils.getAbsoluteHeight(header.getRawHeight());
    }

    /**
     * Gets number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // The bit count is read as unsigned 16-bit.
        return header.getBitCount() & 0xffff;
    }

    /**
     * Gets horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        return ResolutionConverter.fromRawResolution(header.getRawHorizontalPelsPerMeter());
    }

    /**
     * Sets horizontal resolution.
     *
     * @param value Horizontal resolution.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Reads the current vertical value so that only the horizontal one changes.
        setResolution(value, getVerticalResolution());
    }

    /**
     * Gets vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        return ResolutionConverter.fromRawResolution(header.getRawVerticalPelsPerMeter());
    }

    /**
     * Sets vertical resolution.
     *
     * @param value Vertical resolution.
     */
    @Override
    public void setVerticalResolution(double value) {
        // Reads the current horizontal value so that only the vertical one changes.
        setResolution(getHorizontalResolution(), value);
    }

    /**
     * Sets Horizontal and Vertical resolution of image.
     *
     * @param horizontal Horizontal Resolution
     * @param vertical Vertical Resolution
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // Resolutions are stored as converted integers, so a value read back may differ slightly
        // from the one set.
        header.setHorizontalPelsPerMeter(Int32Converter.convertToInt(ResolutionConverter.toRawResolution(horizontal)));
        header.setVerticalPelsPerMeter(Int32Converter.convertToInt(ResolutionConverter.toRawResolution(vertical)));
    }

    /**
     * Saves image data to the specified stream.
     *
     * @param stream Output Stream.
     */
    @Override
    protected void saveData(Stream stream) {
        // The colour count and data offset are only updated when there is a palette; otherwise the
        // header's existing values are written.
        if (getPalette() != null) {
            if (getPalette().isCompactPalette()) {
                // A compact palette stores just its own entries; otherwise the full table for the
                // depth is declared, e.g. 1 << 8 = 256 entries at 8 bpp.
                header.setColorsCount(TypeHelper.truncate(getPalette().getEntriesCount(), 9));
            } else {
                header.setColorsCount(TypeHelper.truncate(1 << getBitsPerPixel(), 9));
            }


            // Pixel data starts after the header and 4 bytes per palette entry, e.g. 40 + 256 * 4
            // = 1064.
            header.setDataOffset(
                    TypeHelper.truncate(
                            (long) TypeHelper.truncate(
                                    header.getHeaderSize(), 10) +
                                    TypeHelper.truncate(
                                            TypeHelper.truncate(
                                                    header.getColorsCount(), 10)
                                                    * 4L, 10), 10)
            );


        }


        StreamContainer container = new StreamContainer(stream);
        // The container is disposed even when writing fails.
        try {
            saveRawData(this, container, header, getPalette(), getBounds());
        } finally {
            container.dispose();
        }

    }

    /**
     * Updates the header with the new cached image size.
     *
     * @param width New image width
     * @param height New image height
     */
    @Override
    protected void setCachedSize(int width, int height) {
        // Keeps the header in step with the cached pixel size, so getWidth and getHeight report
        // the new dimensions.
        header.setWidth(width);
        header.setHeight(height);
    }

    /**
     * Validates the Palette.
     *
     * @param currentPalette Current color Palette
     * @param newPalette New Palette
     */
    @Override
    protected void validatePalette(IColorPalette currentPalette, IColorPalette newPalette) {

        // Indexed depths need a palette that is both present and non-empty; the base class checks
        // run afterwards.
        if ((getBitsPerPixel() == 1) || (getBitsPerPixel() == 4) || (getBitsPerPixel() == 8)) {
            if (newPalette == null) {
                throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
            } else if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentOutOfRangeException("newPalette", "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
            }
        }

        super.validatePalette(currentPalette, newPalette);
    }

    /**
     * Initializes BMP image from source.
     *
     * @param source Image Source
     * @param bitsPerPixel Number of bits per pixel
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal Resolution
     * @param verticalResolution Vertical Resolution
     * @param bih BitmapInfoHeader object
     */
    private void initFromSource(ImageSource source, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution, BitmapInfoHeader bih) {
        // The source is disposed only if loading or setup throws; on success the image keeps it
        // open.
        boolean callDispose = true;
        try {
            loadFrom(source);
            // Width, height and palette come from the loaded image, while depth, compression and
            // resolution come from the caller.
            initFromDimensions(source.getImage().getWidth(), source.getImage().getHeight(), bitsPerPixel, source.getImage().getPalette(), compression, horizontalResolution, verticalResolution, bih);
            callDispose = false;
        } finally {
            if (callDispose) {
                source.dispose();
            }
        }

    }

    /**
     * Initializes the image from dimensions.
     *
     * @param width Width of the image
     * @param height Height of the image
     * @param bitsPerPixel Number of bits per pixel
     * @param palette Output Image color Palette
     * @param compression Compression type of bitmap
     * @param horizontalResolution Horizontal Resolution
     * @param verticalResolution Vertical Resolution
     * @param bih BitmapInfoHeader object
     */
    private void initFromDimensions(int width, int height, int bitsPerPixel, IColorPalette palette, long compression, double horizontalResolution, double verticalResolution, BitmapInfoHeader bih) {
        // A negative height is rejected here, even though a stored raw height may be negative.
        if (height < 0) {
            throw new BmpImageException("The height should be positive.");
        }
        // Depths of 8 or fewer bits require a palette up front.
        if (TypeHelper.limit(bitsPerPixel, 8) <= 8 && palette == null) {
            throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        }

        // Defaults are applied before the explicit values below, so those values win.
        BmpHeader header = new BmpHeader(bih);
        header.initDefaults();
        header.setHeight(height);
        header.setWidth(width);
        header.setBitsPerPixel(bitsPerPixel);
        // The compression argument is passed to setCompression.
        header.setCompression(compression);
        if (bih != null) {
            // Extended fields are copied only when bih is of the matching V4 or V5 type; any other
            // info header contributes only what the BmpHeader constructor takes from it.
            if (TypeHelper.isInstance(bih, BitmapV4Header.class)) {
                BitmapV4Header.copyFields(((BitmapV4Header) bih), (BitmapV4Header) header.getInfoHeader());
            }
            if (TypeHelper.isInstance(bih, BitmapV5Header.class)) {
                BitmapV5Header.copyFields(((BitmapV5Header) bih), (BitmapV5Header) header.getInfoHeader());
            }
        }

        header.setHorizontalPelsPerMeter(Int32Converter.convertToInt(ResolutionConverter.toRawResolution(horizontalResolution)));
        header.setVerticalPelsPerMeter(Int32Converter.convertToInt(ResolutionConverter.toRawResolution(verticalResolution)));

        // Must be assigned before setPalette, because palette validation reads getBitsPerPixel
        // from this header.
        this.header = header;

        setPalette(palette);
    }

    /**
     * Feeds the pixels inside one area of an image to a RowReader, using raw data when possible
     * and ARGB otherwise.
     */
    private static class RegionPixelLoader implements RegionLoader {
        private final RasterImage image;
        private final RowReader rowReader;
        private final RawDataSettings settings;
        private final Rectangle bounds = new Rectangle();

        public RegionPixelLoader(RasterImage image, RowReader rowReader, RawDataSettings settings, Rectangle area) {
            this.image = image;
            this.rowReader = rowReader;
            this.settings = settings;
            // Keeps its own copy of the area, so later changes to the caller's rectangle do not
            // affect it.
            area.CloneTo(this.bounds);
        }

        @Override
        public final BufferSettings getBufferSettings() {
            return image.getBufferSettings();
        }

        @Override
        public final void setBufferSettings(BufferSettings value) {
            // Buffer settings always come from the image and cannot be replaced.
            throw new NotSupportedException();
        }

        @Override
        public void loadRegion(Rectangle rectangle) {
            // Only the part of the request inside the area is read; if nothing overlaps, nothing
            // is written.
            Rectangle readingBounds = Rectangle.intersect(rectangle, bounds);
            if (readingBounds.getWidth() <= 0 || readingBounds.getHeight() <= 0) {
                return;
            }

            PixelLoaderAdapter adapter = new PixelLoaderAdapter(rowReader);
            // The raw path is used only when the image both offers raw data and is set to use it.
            if (image.isRawDataAvailable() && image.getUseRawData()) {
                RawRegionLoader loader = new RawRegionLoader(image, settings, bounds, adapter);
                try {
                    image.loadRawData(readingBounds, bounds, settings, loader);
                } finally {
                    loader.close();
                }
            } else {
                Argb32RegionLoader argb32BitmapPixelLoader = new Argb32RegionLoader(image, bounds, adapter, image.getPalette());
                try {
                    // With a transparent colour, pixels pass through a loader built from the
                    // transparent and background colours before reaching the row writer.
                    if (image.hasTransparentColor()) {
                        TransparentRegionLoader loader = new TransparentRegionLoader(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), argb32BitmapPixelLoader);
                        image.loadPartialArgb32Pixels(readingBounds, loader);
                    } else {
                        image.loadPartialArgb32Pixels(readingBounds, argb32BitmapPixelLoader);
                    }
                } finally {
                    // Closed in finally so the loader is released even when loading throws.
                    argb32BitmapPixelLoader.close();
                }
            }
        }

        @Override
        public long getRegionSize(Rectangle sourceRect) {
            // Bytes per row for this width times the number of rows, e.g. 12 bytes * 10 rows =
            // 120.
            return rowReader.getRowSpan(sourceRect).byteCount * sourceRect.getHeight();
        }

        @Override
        public long getRowSize(Rectangle sourceRect) {
            return rowReader.getRowSpan(sourceRect).byteCount;
        }

        @Override
        public long getBaseSize() {
            return 32 + (SizeOf.getSize(int.class) * 4 + SizeOf.getSize(long.class));
        }

        private static class PixelLoaderAdapter implements IPartialArgb32PixelLoader, IPartialRawDataLoader {
            private final RowReader rowReader;

            public PixelLoaderAdapter(RowReader rowReader) {
                this.rowReader = rowReader;
            }

            @Override
            public void process(Rectangle pixelsRectangle, int[] pixels, Point point, Point size) {
                // Writes one ARGB row through the row reader; point and size are not used.
                rowReader.readArgbRow(pixelsRectangle.Clone(), pixels);
            }

            @Override
            public void process(Rectangle rowRect, byte[] rawData, Point point, Point size) {
                // Writes one raw row starting at offset 0 of the buffer.
                rowReader.readRawRow(rowRect.Clone(), rawData, 0);
            }

            @Override
            public void process(Rectangle rect, byte[] rawData, Point point, Point size, LoadOptions loadOptions) {
                // The variant with load options is not supported by this adapter.
                throw new NotImplementedException();
            }
        }
    }
}
