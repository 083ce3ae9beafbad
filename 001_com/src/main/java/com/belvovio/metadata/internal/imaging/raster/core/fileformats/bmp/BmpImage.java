/*
 * Represents a BMP raster image whose width, height, depth, compression and resolution all live in
 * a BmpFileHeader. The public constructors go through initialize, which validates height and
 * palette, builds a new header and copies V4 or V5 fields from a supplied header. create instead
 * wraps an already parsed header. Saving runs saveData and then save, which writes the header,
 * then the palette, then feeds the image tile by tile through BmpPixelSource into a
 * BmpPixelWriter. For each tile the source chooses between copying raw bytes and loading ARGB
 * pixels. Resolution accessors convert between DPI and the pixels-per-meter values held in the
 * header.
 */
package com.belvovio.metadata.internal.imaging.raster.core.fileformats.bmp;

import com.belvovio.metadata.internal.imaging.raster.core.BitUtils;
import com.belvovio.metadata.internal.imaging.raster.core.ColorPalette;
import com.belvovio.metadata.internal.imaging.raster2.Image3;
import com.belvovio.metadata.internal.imaging.raster.core.ImageOptionsBase;
import com.belvovio.metadata.internal.imaging.raster.core.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster.core.PixelRowSink;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.RasterCachedImage;
import com.belvovio.metadata.internal.imaging.raster2.RawDataSettings2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.raster.core.imageoptions.BmpOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException3;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil.CachedImageData;
import com.belvovio.metadata.internal.arrayutil.InterlacedRowProcessor;
import com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil.RawDataProcessor;
import com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil.ResolutionConverter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil.SizedPartialProcessor;
import com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil.TileProcessor;
import com.belvovio.metadata.internal.imaging.raster.core.internal.arrayutil.TransparentColorProcessor;
import com.belvovio.metadata.internal.imaging.raster.core.internal.bmp.BmpFileHeader;
import com.belvovio.metadata.internal.imaging.raster.core.internal.bmp.BmpLoadOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.bmp.BmpPixelWriter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.bmp.BmpPixelWriterFactory;
import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.MathUtils;
import com.belvovio.metadata.internal.imaging.raster.core.internal.dataset.ImageDataSet;
import com.belvovio.metadata.internal.imaging.raster.core.internal.diagnostics.CallerInfo;
import com.belvovio.metadata.internal.imaging.raster.core.internal.mathutil.MathHelper;
import com.belvovio.metadata.internal.imaging.raster.core.internal.operators.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.internal.resample.ResampleContext;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.Stream2;

public final class BmpImage extends RasterCachedImage {
    // region Fields
    private BmpFileHeader core;
    /**
     * Set only from outside. When it and a CachedImageData are both present, onCached clears the
     * cached data array.
     */
    private ImageDataSet imageDataSet;
    // endregion

    // region Constructor
    public BmpImage(int width, int height) {
        // Defaults to 32 bits per pixel with no palette, a zero data size and zero resolutions; 32
        // bits is above the depth limit at which initialize requires a palette.
        this(width, height, 32, null, 0, 0, 0);
    }

    public BmpImage(int width, int height, int bitsPerPixel, ColorPalette palette) {
        this(width, height, bitsPerPixel, palette, 0, 0, 0);
    }

    /**
     * Passes no source header, so initialize copies no V4 or V5 fields.
     */
    public BmpImage(int width, int height, int bitsPerPixel, ColorPalette colorPalette, long dataSize, double hRes, double vRes) {
        initialize(width, height, bitsPerPixel, colorPalette, dataSize, hRes, vRes, null);
    }

    /**
     * Skips initialize entirely: the header is taken as parsed, with no height or palette checks,
     * and load options are applied only when given.
     */
    private BmpImage(BmpFileHeader bmpHeader, ColorPalette palette, BmpLoadOptions options) {
        super(palette);
        core = bmpHeader;
        if (options != null) {
            applyOptions(options);
        }
    }

    public static BmpImage create(BmpFileHeader bmpHeader, ColorPalette palette, BmpLoadOptions options) {
        return new BmpImage(bmpHeader, palette, options);
    }

    /**
     * Writes in a fixed order: header, then palette, then pixel rows. The pixel data offset
     * computed in saveData relies on the palette coming right after the header. Pixels are pushed
     * over the whole image bounds, and each tile is clipped to the bounds rectangle.
     */
    public static void save(Image3 image, SeekableStream stream, BmpFileHeader bmpCore, ColorPalette palette, Rectangle2 bounds) {
        bmpCore.writeHeader(stream);
        writePalette(bmpCore, palette, stream);

        BmpPixelWriter dataStream = BmpPixelWriterFactory.create(stream, bmpCore, palette);
        // These settings tell the raw-data path how to convert source rows into the header's pixel
        // format and line size, and which palettes and fallback index to use.
        RawDataSettings2 options = new RawDataSettings2();
        options.setPixelFormat(bmpCore.getPixelFormat());
        options.setSource(palette);
        options.setColorProfile(image.getColorProfile());
        options.setFallbackIndex(image.getRawFallbackIndex());
        options.setPalette(image.getPalette());
        options.setLineSize(bmpCore.getLineSize());

        BmpPixelSource pixelSource = new BmpPixelSource(image, dataStream, options, bounds);
        TileProcessor.processWithProgress(image.getBounds(), pixelSource, image);

        if (!bmpCore.isCompressed() && !bmpCore.hasVariableSize()) {
            // For uncompressed, fixed-size output the stream is cut to the header's file size,
            // read as an unsigned 32-bit value, so no stale bytes remain past the image.
            stream.setLength(bmpCore.getFileSize() & 0xFFFFFFFFL);
        }
    }

    @Override
    protected void onCached() {
        if (ColorMath.isInstanceOf(imageDataSet, ImageDataSet.class) && ColorMath.isInstanceOf(super.getCachedData(), CachedImageData.class)) {
            ColorMath.castTo(super.getCachedData(), CachedImageData.class).setData(null);
        }
    }

    private static void writePalette(BmpFileHeader bmpCore, ColorPalette palette, SeekableStream stream) {
        // Depths 1, 4 and 8 must have a palette. Other depths write one only when it is given.
        if (((bmpCore.getBitsPerPixel() == 1) || (bmpCore.getBitsPerPixel() == 4) || (bmpCore.getBitsPerPixel() == 8)) && (palette == null)) {
            throw new ArgumentNullException2("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }

        if (palette != null) {
            int color;
            byte r, g, b;
            byte[] bytes = new byte[4];
            int entryCount = palette.getEntriesCount();
            // Each entry takes 4 bytes in blue, green, red order, followed by 255, and the source
            // alpha is dropped. For example, 0x80336699 is written as 0x99, 0x66, 0x33, 0xFF. The
            // 4 bytes per entry match the size saveData adds per color.
            for (int i = 0; i < entryCount; i++) {
                bytes[3] = (byte) (255);
                color = palette.getArgb32Color(i);

                r = (byte) (color >> 16 & 0xFF);
                g = (byte) (color >> 8 & 0xFF);
                b = (byte) (color & 0xFF);

                bytes[2] = r;
                bytes[1] = g;
                bytes[0] = b;

                stream.write(bytes);
            }
        }
    }
    // endregion

    // region Methods
    public BitmapInfoHeader getBitmapHeader() {
        verifyNotDisposed(CallerInfo.currentMethod());
        return core.getInfoHeader();
    }

    @Override
    public long getFileFormat() {
        return 2L;
    }

    @Override
    public BitUtils getPixelFormat() {
        verifyNotDisposed(CallerInfo.currentMethod());
        return core.getPixelFormat();
    }

    /**
     * Gets the compression.
     *
     * @return The compression value.
     */
    public long getCompression() {
        verifyNotDisposed(CallerInfo.currentMethod());
        return core.getCompression();
    }

    @Override
    public int getWidth() {
        return core.getWidth();
    }

    @Override
    public int getHeight() {
        // The header height is signed and may be negative, so it is reported as an absolute value.
        return MathUtils.abs(core.getHeight());
    }

    @Override
    public int getBitsPerPixel() {
        verifyNotDisposed(CallerInfo.currentMethod());
        // The stored depth is masked to 16 bits, which treats it as unsigned.
        return (core.getBitsPerPixel() & 0xFFFF);
    }

    @Override
    public double getHorizontalResolution() {
        verifyNotDisposed(CallerInfo.currentMethod());
        return ResolutionConverter.toDpi(core.getHorizontalPixelsPerMeter());
    }

    /**
     * Reads back the vertical value so that only the horizontal axis changes.
     */
    @Override
    public void setHorizontalResolution(double hResolution) {
        setResolution(hResolution, getVerticalResolution());
        verifyNotDisposed(CallerInfo.currentMethod());
    }

    @Override
    public double getVerticalResolution() {
        verifyNotDisposed(CallerInfo.currentMethod());
        return ResolutionConverter.toDpi(core.getVerticalPixelsPerMeter());
    }

    /**
     * Reads back the horizontal value so that only the vertical axis changes.
     */
    @Override
    public void setVerticalResolution(double vResolution) {
        setResolution(getHorizontalResolution(), vResolution);
        verifyNotDisposed(CallerInfo.currentMethod());
    }

    /**
     * Gets the image data set.
     *
     * @return the image data set
     */
    public ImageDataSet getImageDataSet() {
        return imageDataSet;
    }

    /**
     * Sets the image data set.
     *
     * @param imageDataSet the image data set
     */
    public void setImageDataSet(ImageDataSet imageDataSet) {
        this.imageDataSet = imageDataSet;
    }

    @Override
    public void setResolution(double hRes, double vRes) {
        // Values are converted to pixels per meter and rounded to whole numbers, so the DPI read
        // back can differ slightly from the DPI set.
        core.setHorizontalPixelsPerMeter(MathHelper.roundDoubleToInt(ResolutionConverter.toPixelsPerMeter(hRes)));
        core.setVerticalPixelsPerMeter(MathHelper.roundDoubleToInt(ResolutionConverter.toPixelsPerMeter(vRes)));
        verifyNotDisposed(CallerInfo.currentMethod());
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] params) {
        return new BmpOptions();
    }

    @Override
    protected boolean supportsFeature(int flags) {
        if ((flags == 3) || (flags == 2)) {
            return true;
        }
        return super.supportsFeature(flags);
    }

    /**
     * When a palette exists, this updates the color count and pixel data offset before saving. A
     * compact palette counts its own entries; otherwise the count is 2 raised to the depth. For
     * example, an 8-bit image with a 40-byte info header gets 256 colors and an offset of 14 + 40
     * + 256 × 4 = 1078, while a 108-byte header gives 1146. Without a palette, both values stay as
     * the header already holds them.
     */
    @Override
    protected void saveData(Stream2 stream) {
        ColorPalette palette = getColorPalette();
        if (palette != null) {
            BmpFileHeader bmpCore = core;
            if (palette.isCompactPalette()) {
                bmpCore.setColorsUsed(palette.getEntriesCount() & 0xFFFFFFFFL);
            } else {
                bmpCore.setColorsUsed((1L << getBitsPerPixel()) & 0xFFFFFFFFL);
            }
            // 14-byte file header, then the info header, then 4 bytes per palette entry
            bmpCore.setPixelDataOffset((14 + (bmpCore.getInfoHeader().getHeaderSize() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (((bmpCore.getColorsUsed() & 0xFFFFFFFFL) * 4) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        }

        // The wrapper is closed in the finally block even when save throws.
        SeekableStream outStream = new SeekableStream(stream);
        try {
            save(this, outStream, core, palette, getBounds());
        }
        finally {
            outStream.close();
        }
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // The new size goes straight into the header, and height is stored exactly as passed, sign
        // included.
        core.setWidth(width);
        core.setHeight(height);
        verifyNotDisposed(CallerInfo.currentMethod());
    }

    @Override
    protected void onPaletteChanging(ColorPalette oldPalette, ColorPalette newPalette) {
        // The palette must present for 1,4 and 8 bits per pixel.
        int bitsPerPixel = getBitsPerPixel();
        // Runs before the palette is replaced. For indexed depths it rejects a null or empty
        // palette before the base class sees the change.
        if ((bitsPerPixel == 1) || (bitsPerPixel == 4) || (bitsPerPixel == 8)) {
            if (newPalette == null) {
                throw new ArgumentNullException2("newPalette", "The palette must present for 1, 4 and 8 bits per pixel BMP image.");
            } else if (newPalette.getEntriesCount() == 0) {
                throw new ArgumentException2("newPalette", "The palette entries count must be more than 0 for 1, 4 and 8 bits per pixel BMP image.");
            }
        }

        super.onPaletteChanging(oldPalette, newPalette);
    }

    private void initialize(int width, int height, int bitsPerPixel, ColorPalette palette, long dataSize, double hRes, double vRes, BitmapInfoHeader header) {
        // Rejects negative heights, so headers built here never start with a negative height.
        if (height < 0) {
            throw new ImageFormatException("The height should be positive.");
        }

        // Any depth of 8 or less needs a palette here, 2 bits included.
        if ((bitsPerPixel <= 8) && palette == null) {
            throw new RecordException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        }

        // The depth is masked to 16 bits for the header constructor. The setters after setDefaults
        // overwrite the defaults with the requested size, depth and data size.
        BmpFileHeader bmpCore = new BmpFileHeader(header, dataSize, (bitsPerPixel & 0xFFFF));
        bmpCore.setDefaults();
        bmpCore.setHeight(height);
        bmpCore.setWidth(width);
        bmpCore.setBitsPerPixel(bitsPerPixel);
        bmpCore.setDataSize(dataSize);

        if (header != null) {
            // A V5 header is also a V4 header, so it gets both copies: the V4 fields first, then
            // the four V5 fields.
            if (header instanceof BitmapV4Header) {
                BitmapV4Header.copyFields((BitmapV4Header) header, (BitmapV4Header) bmpCore.getInfoHeader());
            }
            if (header instanceof BitmapV5Header) {
                BitmapV5Header.copyFields((BitmapV5Header) header, (BitmapV5Header) bmpCore.getInfoHeader());
            }
        }
        bmpCore.setHorizontalPixelsPerMeter(MathHelper.roundDoubleToInt(ResolutionConverter.toPixelsPerMeter(hRes)));
        bmpCore.setVerticalPixelsPerMeter(MathHelper.roundDoubleToInt(ResolutionConverter.toPixelsPerMeter(vRes)));

        // Assigned before initPalette so that any getter reading core during palette setup sees
        // the new header.
        core = bmpCore;
        initPalette(palette);
    }
    // endregion

    private static class BmpPixelSource implements SizedPartialProcessor {
        private final Image3 source;
        private final BmpPixelWriter encoder;
        private final RawDataSettings2 lineSettings;
        private final Rectangle2 bounds = new Rectangle2();

        public BmpPixelSource(Image3 source, BmpPixelWriter encoder, RawDataSettings2 lineSettings, Rectangle2 bound) {
            this.source = source;
            this.encoder = encoder;
            this.lineSettings = lineSettings;
            // Copies the rectangle, so later changes to the caller's object do not move these
            // bounds.
            bound.copyTo(bounds);
        }

        @Override
        public final ResampleContext getResampleContext() {
            return source.getResampleContext();
        }

        @Override
        public final void setResampleContext(ResampleContext resampleContext) {
            // The resample context comes from the source image and cannot be replaced here.
            throw new NotSupportedException3();
        }

        @Override
        public void process(Rectangle2 rect) {
            Rectangle2 r = Rectangle2.intersect(rect, bounds);
            // A tile that falls entirely outside the bounds writes nothing.
            if ((r.getWidth() > 0) && (r.getHeight() > 0)) {
                RowWriter rowWriter = new RowWriter(encoder);
                // The raw path needs four things: a writer that needs no conversion, raw data
                // available in the source, a source set to use raw data, and a writer that accepts
                // raw bytes. Otherwise pixels are loaded as ARGB integers and fed row by row in
                // the source's row order.
                if (!encoder.needsConversion() && source.isRawDataAvailable() && source.getUseRawData() && encoder.canWriteRawData()) {
                    RawDataProcessor pixelsArrayProcessor = new RawDataProcessor(source, lineSettings, bounds, rowWriter);
                    try {
                        source.loadRawData(r, bounds, lineSettings, pixelsArrayProcessor);
                    }
                    finally {
                        // Closed in finally, so the processor is released even when loading fails.
                        pixelsArrayProcessor.close();
                    }
                } else {
                    InterlacedRowProcessor interlacedRowProcessor = new InterlacedRowProcessor(source, bounds.getSize(), rowWriter, source.getRowOrder());
                    try {
                        if (source.hasTransparentColor()) {
                            // With a transparent color, pixels pass through a processor given the
                            // transparent and background colors before they reach the row
                            // processor.
                            TransparentColorProcessor pixelsProcessor = new TransparentColorProcessor(source.getTransparentColor().toArgb(), source.getBackgroundColor().toArgb(), interlacedRowProcessor);
                            source.loadPixels(r, pixelsProcessor, true);
                        } else {
                            source.loadPixels(r, interlacedRowProcessor, true);
                        }
                    }
                    finally {
                        interlacedRowProcessor.close();
                    }
                }
            }
        }

        @Override
        public long estimateMemory(Rectangle2 rect) {
            // Memory is the stride times the rows; for example, a 400-byte stride over 100 rows
            // gives 40000 bytes.
            return (long) encoder.getRowLayout(rect).getStride() * rect.getHeight();
        }

        @Override
        public long estimateRowMemory(Rectangle2 rect) {
            return encoder.getRowLayout(rect).getStride();
        }

        @Override
        public long getFixedMemory() {
            return 32 + 24;
        }

        /**
         * Forwards each row to the encoder: integer pixels go through writePixels, and raw bytes
         * go through writeRawData starting at index 0. The offsets and size arguments are ignored,
         * and the variant that takes load options is not supported.
         */
        private static class RowWriter implements Int32PixelSink, PixelRowSink {
            private final BmpPixelWriter encoder;

            /**
             * Line by line writer.
             *
             * @param encoder the pixel writer that receives the lines
             */
            public RowWriter(BmpPixelWriter encoder) {
                this.encoder = encoder;
            }

            @Override
            public void process(Rectangle2 linePoints, int[] pixels, Point2 offsets, Point2 size) {
                encoder.writePixels(linePoints, pixels);
            }

            @Override
            public void process(Rectangle2 linePoints, byte[] rawPixels, Point2 offsets, Point2 size) {
                encoder.writeRawData(linePoints, rawPixels, 0);
            }

            @Override
            public void process(Rectangle2 linePoints, byte[] rawPixels, Point2 offsets, Point2 size, LoadOptions2 options) {
                throw new NotSupportedException2();
            }
        }
    }
}
