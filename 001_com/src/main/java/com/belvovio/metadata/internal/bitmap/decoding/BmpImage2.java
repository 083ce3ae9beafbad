/*
 * Represents a BMP raster image whose layout is held in a BmpHeader and whose pixels come either
 * from a source (file path, stream or color target) or from a given size, bit depth and palette.
 * Every public constructor ends in initializeHeader, which checks the height and palette rule and
 * builds the header; source-based constructors first attach a TiffTagListHelper and dispose it if
 * setup fails. Saving goes through writeImageData, which sets the palette-related header fields
 * and calls decodeInto. decodeInto writes the header and palette, gets a PixelDecoder from
 * DecoderFactory and lets CommandDispatcher drive a RegionRenderer, which loads pixels from the
 * target and passes rows to the decoder.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.cad.cadexceptions.imageformats.BmpImageException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.core.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.ArgbPixelLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.PaletteRasterImage;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.RegionProcessor;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.ResolutionConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.TiffTagListHelper;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.TransparentColorLoader;
import com.belvovio.metadata.internal.imaging.core.cad.internal.codec2.WmfMetafile;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.interop.TypeSizes;
import com.belvovio.metadata.internal.numeric.MathHelper;
import com.belvovio.metadata.internal.imaging.core.cad.internal.sources.DataSource;
import com.belvovio.metadata.internal.imaging.core.cad.system.io.Stream;

import java.io.InputStream;

/**
 * Width, height, bit depth, compression and resolution are all read from and written to the
 * header, so the header is the single store for the image layout.
 */
public final class BmpImage2 extends PaletteRasterImage {
    /**
     * Assigned by initializeHeader or by the header-taking constructor; read by nearly every
     * getter and by writeImageData.
     */
    private BmpHeader header;

    public BmpImage2(String path) {
        // Defaults to 32 bits per pixel, compression 0 and a resolution of zero on both axes.
        this(path, 32, 0, 0.0, 0.0);
    }

    public BmpImage2(String path, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        TiffTagListHelper helper = new TiffTagListHelper(path);
        // When the loaded source is itself a BmpImage2, its info header is passed on so that
        // initializeHeader can copy its V4 or V5 fields into the new header.
        if (TypeConverter.isInstanceOf(helper.getSourceImage(), BmpImage2.class)) {
            this.initialize(helper,
                    bitsPerPixel,
                    compression,
                    horizontalResolution,
                    verticalResolution,
                    ((BmpImage2) helper.getSourceImage()).header.getInfoHeader());
        } else {
            this.initialize(helper, bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
        }
    }

    public BmpImage2(InputStream stream) {
        // Wraps the Java stream in the library Stream type and delegates.
        this(Stream.fromJava(stream));
    }

    BmpImage2(Stream stream) {
        this(stream, 32, 0, 0.0, 0.0);
    }

    public BmpImage2(InputStream stream, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        this(Stream.fromJava(stream), bitsPerPixel, compression, horizontalResolution, verticalResolution);
    }

    BmpImage2(Stream stream, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Stream sources never pass an info header on, unlike the path constructor.
        this.initialize(new TiffTagListHelper(stream), bitsPerPixel,
                compression, horizontalResolution, verticalResolution, null);
    }

    public BmpImage2(ColorTarget target) {
        this(target, 32, 0, 0.0, 0.0);
    }

    public BmpImage2(ColorTarget target, int bitsPerPixel, long compression, double horizontalResolution, double verticalResolution) {
        if (target == null) {
            throw new ArgumentNullException("rasterImage");
        }

        this.initialize(new TiffTagListHelper(target), bitsPerPixel, compression, horizontalResolution, verticalResolution, null);
    }

    public BmpImage2(int width, int height) {
        // At 32 bits per pixel initializeHeader does not require a palette, so null is accepted
        // here.
        this(width, height, 32, null, 0, 0.0, 0.0);
    }

    public BmpImage2(int width, int height, int bitsPerPixel, IColorPalette palette) {
        // With bitsPerPixel 8 or less the palette must not be null, or initializeHeader throws.
        this(width, height, bitsPerPixel, palette, 0, 0.0, 0.0);
    }

    public BmpImage2(
            int width,
            int height,
            int bitsPerPixel,
            IColorPalette palette,
            long compression,
            double horizontalResolution,
            double verticalResolution) {
        this.initializeHeader(width, height, bitsPerPixel, palette, compression, horizontalResolution, verticalResolution, null);
    }

    /**
     * Takes a prebuilt header without the height or palette checks; a source image is attached
     * only when one is given.
     */
    private BmpImage2(BmpHeader header, IColorPalette palette, BmpImage image) {
        super(palette);
        this.header = header;
        if (image != null) {
            this.setSourceImage(image);
        }

    }

    public static BmpImage2 fromHeader(BmpHeader header, IColorPalette palette, BmpImage image) {
        return new BmpImage2(header, palette, image);
    }

    /**
     * Steps run in a fixed order: the header and then the palette entries are written to the
     * container, and after that the decoder writes rows while the dispatcher renders regions of
     * the target's bounds. The ImagePalette gathers the color type, palette, converters, fallback
     * index and line size for the loaders.
     */
    public static void decodeInto(ColorTarget target, StreamContainer container, BmpHeader header, IColorPalette palette, Rectangle rectangle) {
        header.write(container);
        writePalette(header, palette, container);
        PixelDecoder decoder = DecoderFactory.create(container, header, palette);
        ImagePalette imagePalette = new ImagePalette();
        imagePalette.setColorType(header.getPixelFormat());
        imagePalette.setPalette(palette);
        imagePalette.setIndexedColorConverter(target.getIndexedColorConverter());
        imagePalette.setCustomColorConverter(target.getCustomColorConverter());
        imagePalette.setFallbackIndex(target.getFallbackIndex());
        imagePalette.setLineSize(header.getStride());
        RegionRenderer renderer = new RegionRenderer(target, decoder, imagePalette, rectangle);
        CommandDispatcher.dispatch(target.getBounds(), renderer, target);
        // For uncompressed output that is not 16-bit RGB, the stream is cut to the header's file
        // size, and the mask reads that size as an unsigned 32-bit value.
        if (!header.is16BitRgb() && !header.isCompressed()) {
            container.setLength(header.getFileSize() & 4294967295L);
        }

    }

    /**
     * Throws only when the depth is 1, 4 or 8 and no palette is given. Otherwise it writes nothing
     * when there is no palette, and four bytes per entry when there is one; for example, a
     * two-entry palette adds 8 bytes.
     */
    private static void writePalette(BmpHeader header, IColorPalette palette, StreamContainer container) {
        if (TypeConverter.toUInt16(Integer.valueOf(header.getBitsPerPixel()), 8) != 1 && TypeConverter.toUInt16(Integer.valueOf(header.getBitsPerPixel()), 8) != 4 && TypeConverter.toUInt16(Integer.valueOf(header.getBitsPerPixel()), 8) != 8 || palette != null) {
            if (palette != null) {
                byte[] entry = new byte[4];

                // Each entry is stored as blue, green, red and a 0xFF fourth byte.
                for(int index = 0; index < palette.getEntriesCount(); ++index) {
                    entry[3] = -1;
                    int argb = palette.getArgb32Color(index);
                    // Example: ARGB 0xFF336699 gives red 0x33, green 0x66 and blue 0x99, written
                    // as 99 66 33 FF.
                    byte red = (byte)(argb >> 16 & 255);
                    byte green = (byte)(argb >> 8 & 255);
                    byte blue = (byte)(argb & 255);
                    entry[0] = blue;
                    entry[1] = green;
                    entry[2] = red;
                    container.write(entry);
                }
            }

        } else {
            throw new ArgumentNullException("palette", "The palette must present for 1,4 and 8 bits per pixel.");
        }
    }

    public DibInfoHeader getInfoHeader() {
        return this.header.getInfoHeader();
    }

    @Override
    public long getVersion() {
        return 2L;
    }

    @Override
    public ColorType getColorSpace() {
        return this.header.getPixelFormat();
    }

    @Override
    public int getPaletteSize() {
        return this.header.getStride();
    }

    public long getCompression() {
        return this.header.getCompression();
    }

    @Override
    public int getWidth() {
        return this.header.getWidth();
    }

    /**
     * Reports the absolute header height, so a negative stored height still gives a positive
     * count.
     */
    @Override
    public int getStride() {
        return MathUtils.abs(this.header.getHeight());
    }

    @Override
    public int getBitsPerPixel() {
        // The mask reads the header's bit count as an unsigned 16-bit value.
        return this.header.getBitsPerPixel() & '\uffff';
    }

    @Override
    public double getHorizontalResolution() {
        return ResolutionConverter.toDpi(this.header.getXPelsPerMeter());
    }

    @Override
    public void setHorizontalResolution(double horizontalResolution) {
        // The vertical value is read back through its getter, so it is converted to DPI and then
        // stored again in pixels per meter.
        this.setResolution(horizontalResolution, this.getVerticalResolution());
    }

    @Override
    public double getVerticalResolution() {
        return ResolutionConverter.toDpi(this.header.getYPelsPerMeter());
    }

    @Override
    public void setVerticalResolution(double verticalResolution) {
        this.setResolution(this.getHorizontalResolution(), verticalResolution);
    }

    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
        // Each axis is converted from DPI to pixels per meter and rounded to the integer the
        // header stores.
        this.header.setXPelsPerMeter(MathHelper.roundToInt(ResolutionConverter.toPelsPerMeter(horizontalResolution)));
        this.header.setYPelsPerMeter(MathHelper.roundToInt(ResolutionConverter.toPelsPerMeter(verticalResolution)));
    }

    @Override
    protected void writeImageData(Stream stream) {
        // Saved so that the finally block can restore it; without the restore, each save would add
        // the palette size to the offset again.
        long bitsOffset = this.header.getBitsOffset();
        if (this.getPalette() != null) {
            if (this.getPalette().isCompactPalette()) {
                // A compact palette stores only its real entries; otherwise the full 1 <<
                // bitsPerPixel count is used, for example 16 colors at 4 bits.
                this.header.setColorsUsed(TypeConverter.toUInt32(Integer.valueOf(this.getPalette().getEntriesCount()), 9));
            } else {
                this.header.setColorsUsed(TypeConverter.toUInt32(Integer.valueOf(1 << this.getBitsPerPixel()), 9));
            }

            // The pixel data starts after the palette, four bytes per entry.
            this.header.setBitsOffset(TypeConverter.toUInt32(Long.valueOf(
                    TypeConverter.toUInt32(Long.valueOf(this.header.getBitsOffset()), 10) +
                            TypeConverter.toUInt32(Long.valueOf(TypeConverter.toUInt32(
                                    Long.valueOf(this.header.getColorsUsed()), 10) * 4L),
                                    10)),
                    10));
        }

        StreamContainer container = new StreamContainer(stream);

        try {
            // The image itself is the ColorTarget, and its full bounds are rendered.
            decodeInto(this, container, this.header, this.getPalette(), this.getBounds());
        } finally {
            // Runs even when rendering throws or is interrupted, so the container is disposed and
            // the offset is reset in every case.
            container.dispose();
            this.header.setBitsOffset(TypeConverter.toUInt32(Long.valueOf(bitsOffset), 10));
        }

    }

    @Override
    protected void setSize(int width, int height) {
        // Changes only the header fields; no pixel data is touched here.
        this.header.setWidth(width);
        this.header.setHeight(height);
    }

    @Override
    protected void replacePalette(IColorPalette oldPalette, IColorPalette newPalette) {
        // At depths other than 1, 4 and 8 any palette, null included, goes to the base class.
        // Indexed depths need a non-null palette with at least one entry.
        if (this.getBitsPerPixel() != 1 && this.getBitsPerPixel() != 4 && this.getBitsPerPixel() != 8) {
            super.replacePalette(oldPalette, newPalette);
        } else if (newPalette == null) {
            throw new ArgumentNullException("newPalette", "The palette must present for 1,4 and 8 bits per pixel.");
        } else if (newPalette.getEntriesCount() == 0) {
            throw new ArgumentOutOfRangeException("newPalette", "The palette entries count should be more than 0 for 1,4 and 8 bits per pixel.");
        } else {
            super.replacePalette(oldPalette, newPalette);
        }
    }

    private void initialize(
            TiffTagListHelper helper,
            int bitsPerPixel,
            long compression,
            double horizontalResolution,
            double verticalResolution,
            DibInfoHeader infoHeader) {
        // failed stays true until the header is built, so an exception from attaching or
        // initializing disposes the helper, while success leaves it open.
        boolean failed = true;
        try {
            this.attachSource(helper);
            // The source's getStride value serves as the height; for a BmpImage2 source that is
            // the absolute header height.
            this.initializeHeader(helper.getSourceImage().getWidth(),
                    helper.getSourceImage().getStride(),
                    bitsPerPixel,
                    helper.getSourceImage().getPalette(),
                    compression,
                    horizontalResolution,
                    verticalResolution,
                    infoHeader);
            failed = false;
        } finally {
            if (failed) {
                helper.dispose();
            }
        }

    }

    private void initializeHeader(
            int width,
            int height,
            int bitsPerPixel,
            IColorPalette colorPalette,
            long compression,
            double horizontalResolution,
            double verticalResolution,
            DibInfoHeader headerInfo) {
        // Negative heights are rejected and zero passes. Example: 8 bits with a null palette
        // throws ArgumentException, while 16 bits with a null palette is accepted.
        if (height < 0) {
            throw new BmpImageException("The height should be positive.");
        } else if (TypeConverter.toUInt16(Integer.valueOf(bitsPerPixel), 8) <= 8 && colorPalette == null) {
            throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "palette");
        } else {
            BmpHeader bmpHeader = new BmpHeader(headerInfo);
            // Defaults are applied first so that the explicit size, depth and compression set
            // below override them.
            bmpHeader.setDefaults();
            bmpHeader.setHeight(height);
            bmpHeader.setWidth(width);
            bmpHeader.setBitsPerPixel(bitsPerPixel);
            bmpHeader.setCompression(compression);
            if (headerInfo != null) {
                // The two type checks are independent, so a header that matches both types is
                // copied by both.
                if (TypeConverter.isInstanceOf(headerInfo, BitmapV4Header.class)) {
                    BitmapV4Header.copyInto((BitmapV4Header) headerInfo, (BitmapV4Header) bmpHeader.getInfoHeader());
                }

                if (TypeConverter.isInstanceOf(headerInfo, BitmapV5Header.class)) {
                    BitmapV5Header.copyInto((BitmapV5Header) headerInfo, (BitmapV5Header) bmpHeader.getInfoHeader());
                }
            }

            bmpHeader.setXPelsPerMeter(MathHelper.roundToInt(ResolutionConverter.toPelsPerMeter(horizontalResolution)));
            bmpHeader.setYPelsPerMeter(MathHelper.roundToInt(ResolutionConverter.toPelsPerMeter(verticalResolution)));
            this.header = bmpHeader;
            // The header is assigned before the palette is set, so header-reading overrides such
            // as getBitsPerPixel see the new values if they are reached during this call.
            this.setPalette(colorPalette);
        }
    }

    /**
     * Connects the dispatcher to the decoder: for each region it loads pixels from the target,
     * either as raw data or as ARGB, and RowWriterAdapter forwards the rows to the PixelDecoder.
     */
    private static class RegionRenderer implements RegionProcessor {
        private final ColorTarget image;
        private final PixelDecoder decoder;
        private final ImagePalette options;
        private final Rectangle bounds = new Rectangle();

        public RegionRenderer(ColorTarget image, PixelDecoder decoder, ImagePalette options, Rectangle bounds) {
            this.image = image;
            this.decoder = decoder;
            this.options = options;
            // The bounds are copied into the renderer's own rectangle, so later changes to the
            // caller's rectangle do not affect rendering.
            bounds.CloneTo(this.bounds);
        }

        @Override
        public final DataSource getSourceData() {
            return this.image.getDataSource();
        }

        @Override
        public final void setSourceData(DataSource source) {
            throw new NotSupportedException();
        }

        @Override
        public void renderRegion(Rectangle region) {
            // Only the overlap with the rendered bounds is loaded, and an empty overlap does
            // nothing. Example: region (0,0,100,10) against bounds (0,0,50,50) loads a 50 by 10
            // area.
            Rectangle area = Rectangle.intersect(region, this.bounds);
            if (area.getWidth() > 0 && area.getHeight() > 0) {
                RegionRenderer.RowWriterAdapter adapter = new RegionRenderer.RowWriterAdapter(this.decoder);
                // Raw data is copied directly only for bottom-up, non-DXT output from a source that offers it.
                if (!this.decoder.isTopDown() && this.image.isCached() && this.image.isRawDataAvailable() && this.decoder.isUncompressed()) {
                    WmfMetafile rawLoader = new WmfMetafile(this.image, this.options, this.bounds, adapter);

                    try {
                        this.image.loadRawData(area, this.bounds, this.options, rawLoader);
                    } finally {
                        // Closed in finally so the loader is released even if loading throws.
                        rawLoader.close();
                    }
                } else {
                    ArgbPixelLoader pixelLoader = new ArgbPixelLoader(this.image, this.bounds, adapter, this.image.getPalette());

                    try {
                        // When the target defines a transparent color, the loader is wrapped with
                        // the transparent and background ARGB values before pixels are loaded.
                        if (this.image.hasTransparentColor()) {
                            TransparentColorLoader mapper = new TransparentColorLoader(this.image.getTransparentColor().toArgb(), this.image.getBackgroundColor().toArgb(), pixelLoader);
                            this.image.loadArgbPixels(area, mapper);
                        } else {
                            this.image.loadArgbPixels(area, pixelLoader);
                        }
                    } finally {
                        pixelLoader.close();
                    }
                }

            }
        }

        @Override
        public long getTotalBytes(Rectangle region) {
            // Example: 300-byte rows over a 10-row region give 3000 bytes.
            return this.decoder.computeRegion(region).width * region.getHeight();
        }

        @Override
        public long getRowBytes(Rectangle region) {
            return this.decoder.computeRegion(region).width;
        }

        @Override
        public long getMemorySize() {
            // A fixed estimate of 32 plus four int sizes and one long size, which is 56 with
            // 4-byte ints and 8-byte longs.
            return 32 + (TypeSizes.sizeOf(int.class) * 4 + TypeSizes.sizeOf(long.class));
        }

        /**
         * Sends indexed rows to decodeRow and byte rows to decodeRowPacked at offset 0; masked
         * rows are not handled.
         */
        private static class RowWriterAdapter implements ImageDataSink, ImageDecodeOptions {
            private final PixelDecoder decoder;

            public RowWriterAdapter(PixelDecoder decoder) {
                this.decoder = decoder;
            }

            @Override
            public void writeIndexedRow(Rectangle rectangle, int[] pixels, Point start, Point end) {
                // The decoder receives a copy of the rectangle, not the caller's instance.
                this.decoder.decodeRow(rectangle.Clone(), pixels);
            }

            @Override
            public void writeByteRow(Rectangle rectangle, byte[] data, Point start, Point end) {
                this.decoder.decodeRowPacked(rectangle.Clone(), data, 0);
            }

            @Override
            public void writeMasked(Rectangle rectangle, byte[] data, Point start, Point end, ColorMap colorMap) {
                throw new NotImplementedException();
            }
        }
    }
}
