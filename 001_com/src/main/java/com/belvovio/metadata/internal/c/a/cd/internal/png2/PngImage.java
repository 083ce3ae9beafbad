/*
 * Represents a PNG raster image whose dimensions, color type, resolution, background and
 * transparency are kept in one ImageHeader, and writes such images as PNG streams. Every
 * constructor ends in setHeader, which also hands the header's palette to the base class; the
 * property overrides then read and write header fields directly. The static save builds a fresh
 * header from a PngImageInfo plus the source image's properties, writes the signature and chunks,
 * streams the pixels through a PngPixelWriter and closes with the end chunk. saveData routes this
 * image back through save.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png2;

import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.BackgroundChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.Chunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.EndChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.GrayscaleTransparencyChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.HeaderChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.IndexedTransparencyChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.TruecolorTransparencyChunk;
import com.belvovio.metadata.internal.imaging.engine.core.internal.codec.CodecException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.GrayscaleAlphaConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.GrayscaleConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.IndexedColorConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.PixelConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.TruecolorAlphaConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.converters.TruecolorConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.encoding.PixelDataAdapter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.encoding.PngPixelSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.encoding.PngPixelWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.ImagingException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.format.PngSignature;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry2.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry2.ImageFormatSettings;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry2.PhysicalDimensions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry2.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry2.RasterImage2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imagedata.ColorPalette2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imagedata.PixelSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream;

public class PngImage extends RasterImage2 {
    /**
     * Holds every PNG-specific property of the image; all constructors set it, and the overrides
     * dereference it without a null check.
     */
    private ImageHeader header;

    public PngImage(int width, int height) {
        // 0x02 is PngColorType.Truecolor, and initHeader fixes the depth at 8, so this image is
        // 8-bit RGB.
        this(width, height, 0x02);
    }

    public PngImage(int width, int height, int colorType) {
        initHeader(width, height, colorType);
    }

    /**
     * Settings come from info, then the given size is applied; bit depth and palette are whatever
     * info supplies.
     */
    public PngImage(PngImageInfo info, int width, int height) {
        setHeader(new ImageHeader(info));
        getHeader().setWidth(width);
        getHeader().setHeight(height);

        applyHeader(getHeader());
    }

    /**
     * The data source is set before the header, and the header is used as given, including its
     * width, height and palette.
     */
    public PngImage(ImageHeader header, PixelSource source) {
        setDataSource(source);
        applyHeader(header);
    }

    @Override
    public int getBitsPerPixel() {
        switch (header.getColorType()) {
            case PngColorType.TruecolorWithAlpha:
                return 4 * (getHeader().getBitDepth() & 0xff);
            case PngColorType.GrayscaleWithAlpha:
                return 2 * (getHeader().getBitDepth() & 0xff);
            case PngColorType.Truecolor:
                return 3 * (getHeader().getBitDepth() & 0xff);
            default:
                return getHeader().getBitDepth() & 0xff;
        }
    }

    @Override
    public int getHeight() {
        return TypeConverter.toInt32(Long.valueOf(getHeader().getHeight()), 10);
    }

    @Override
    public double getHorizontalResolution() {
        // Falls back to the base class until a resolution is stored in the header, either from
        // PngImageInfo or from one of the setters.
        if (getHeader().isResolutionEnabled()) {
            return getHeader().getHorizontalResolution();
        }

        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Setting either axis enables resolution for both, so after only this call the vertical
        // getter returns the header's vertical value (0.0 if never set) instead of the base value.
        getHeader().setHorizontalResolution(value);
        getHeader().setResolutionEnabled(true);
    }

    @Override
    public Brush getDefaultPalette() {
        switch (getHeader().getColorType()) {
            case PngColorType.TruecolorWithAlpha:
                return Brush.getTruecolorAlpha();
            case PngColorType.GrayscaleWithAlpha:
                return Brush.getGrayscaleAlpha();
            case PngColorType.Truecolor:
                return Brush.getTruecolor();
            case PngColorType.IndexedColor:
                return Brush.getIndexed();
            case PngColorType.Grayscale:
                return Brush.getGrayscale();
        }
        throw new ArgumentOutOfRangeException();
    }

    @Override
    public double getVerticalResolution() {
        return getHeader().isResolutionEnabled() ? getHeader().getVerticalResolution() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        getHeader().setVerticalResolution(value);
        getHeader().setResolutionEnabled(true);
    }

    @Override
    public int getWidth() {
        return (int) getHeader().getWidth();
    }

    /**
     * isLocked and setLocked hold the header's background-enabled flag, and getFrameIndex and
     * setFrameIndex its background color; save reads these from the source image to decide whether
     * and what to write as the background chunk.
     */
    @Override
    public boolean isLocked() {
        return this.header.isBackgroundEnabled();
    }

    @Override
    public void setLocked(boolean value) {
        this.header.setBackgroundEnabled(value);
    }

    @Override
    public int getFrameIndex() {
        return this.header.getBackgroundColor();
    }

    @Override
    public void setFrameIndex(int value) {
        this.header.setBackgroundColor(value);
    }

    /**
     * The transparency overrides likewise map onto the header's transparency flag and color, which
     * save turns into the transparency chunk.
     */
    @Override
    public boolean hasTransparentColor() {
        return this.header.isTransparencyEnabled();
    }

    @Override
    public void setHasTransparentColor(boolean value) {
        this.header.setTransparencyEnabled(value);
    }

    @Override
    public int getTransparentColor() {
        return this.header.getTransparentColor();
    }

    @Override
    public void setTransparentColor(int value) {
        this.header.setTransparentColor(value);
    }

    ImageHeader getHeader() {
        return header;
    }

    /**
     * Replaces the header and copies its palette, which may be null, into the base image; a null
     * header throws NullPointerException at getPalette.
     */
    public void setHeader(ImageHeader value) {
        header = value;
        setPalette(header.getPalette());
    }

    /**
     * Writes image to stream as PNG, taking format settings from info while the image supplies
     * size, background and transparency.
     */
    public static void save(Stream stream, RasterImage image, PngImageInfo info) {
        info.validate();

        ImageHeader header = new ImageHeader(info);

        header.setBackgroundEnabled(image.isLocked());
        if (header.isBackgroundEnabled()) {
            header.setBackgroundColor(image.getFrameIndex());
        }

        header.setTransparencyEnabled(image.hasTransparentColor());
        if (header.isTransparencyEnabled()) {
            header.setTransparentColor(image.getTransparentColor());
        }

        header.setWidth(TypeConverter.toUInt32(Integer.valueOf(image.getWidth()), 9));
        header.setHeight(TypeConverter.toUInt32(Integer.valueOf(image.getHeight()), 9));

        ImageSource source = new ImageSource(stream);
        byte[] signature = PngSignature.getBytes();
        source.write(signature, 0, signature.length);

        // The header chunk follows the signature directly; every later chunk depends on the header
        // values set above.
        new HeaderChunk(header).write(source);

        // Indexed images need a palette chunk; writePalette throws CodecException when the header
        // has none, before any pixel data is written.
        if (header.getColorType() == PngColorType.IndexedColor) {
            writePalette(source, header);
        }

        if (header.isResolutionEnabled()) {
            // Resolution is held in dots per inch while the chunk stores pixels per meter with
            // unit specifier 1; 72 dpi becomes 72 × 39.3701 = 2834.65 before the int conversion.
            PhysicalDimensionsChunk chunk = new PhysicalDimensionsChunk();
            double inchesPerMeter = 39.3701;
            chunk.setPixelsPerUnitX(TypeConverter.toInt32(header.getHorizontalResolution() * inchesPerMeter));
            chunk.setPixelsPerUnitY(TypeConverter.toInt32(header.getVerticalResolution() * inchesPerMeter));
            chunk.setUnitSpecifier(1);
            chunk.write(source);
        }

        // The background chunk is written only for grayscale, truecolor and indexed images; alpha
        // color types skip it even when background is enabled.
        if (header.isBackgroundEnabled() &&
                (header.getColorType() == PngColorType.Grayscale ||
                        header.getColorType() == PngColorType.Truecolor ||
                        header.getColorType() == PngColorType.IndexedColor)) {
            BackgroundChunk chunk = new BackgroundChunk();
            byte[] data = null;
            int backgroundColor = header.getBackgroundColor();
            // The stored background is 0xRRGGBB; 0x336699 splits into red 51, green 102, blue 153.
            int red = backgroundColor >> 16 & 0xff;
            int green = backgroundColor >> 8 & 0xff;
            int blue = backgroundColor & 0xff;
            // Grayscale uses one two-byte sample whose high byte stays 0, holding the channel
            // average: (51 + 102 + 153) / 3 = 102.
            if (header.getColorType() == PngColorType.Grayscale) {
                data = new byte[2];
                data[1] = (byte) ((red + green + blue) / 3);
            }
            // Truecolor uses three two-byte samples, each with a zero high byte and the 8-bit
            // channel in the low byte.
            if (header.getColorType() == PngColorType.Truecolor) {
                data = new byte[6];
                data[1] = (byte) red;
                data[3] = (byte) green;
                data[5] = (byte) blue;
            }
            if (header.getColorType() == PngColorType.IndexedColor) {
                // Without a palette the low 8 bits of the background value are written as the
                // index, so 0x336699 gives 0x99.
                if (header.getPalette() == null) {
                    data = new byte[1];
                    data[0] = (byte) header.getBackgroundColor();
                } else {
                    int[] entries = header.getPalette().getEntries();
                    // The background is written as the index of the closest palette entry.
                    int index = 0;
                    int best = Integer.MAX_VALUE;
                    // Squared RGB distance; the strict comparison keeps the lowest index on ties,
                    // and an empty entry array leaves index 0.
                    for (int i = 0; i < entries.length; i++) {
                        int dr = (entries[i] >> 16 & 0xff) - red;
                        int dg = (entries[i] >> 8 & 0xff) - green;
                        int db = (entries[i] & 0xff) - blue;
                        int distance = dr * dr + dg * dg + db * db;
                        if (distance < best) {
                            best = distance;
                            index = i;
                        }
                    }
                    data = new byte[1];
                    data[0] = (byte) index;
                }
            }

            chunk.setData(data);
            chunk.write(source);
        }

        if (header.isTransparencyEnabled()) {
            Chunk chunk;

            // The chunk type follows the color type; each with-alpha type shares the chunk of its
            // base type.
            switch (header.getColorType()) {
                case PngColorType.Truecolor:
                case PngColorType.TruecolorWithAlpha: {
                    TruecolorTransparencyChunk color = new TruecolorTransparencyChunk();
                    color.setColor(header.getTransparentColor());
                    chunk = color;
                    break;
                }
                case PngColorType.GrayscaleWithAlpha:
                case PngColorType.Grayscale: {
                    GrayscaleTransparencyChunk gray = new GrayscaleTransparencyChunk();
                    // With transparent color 0x336699 the grey level is (51 + 102 + 153) / 3 =
                    // 102.
                    int transparentColor = header.getTransparentColor();
                    // Grey level is the average of the red, green and blue channels
                    gray.setGrayLevel(TypeConverter.toUInt16(Integer.valueOf(((transparentColor >> 16 & 0xff)
                            + (transparentColor >> 8 & 0xff) + (transparentColor & 0xff)) / 3), 9));
                    chunk = gray;
                    break;
                }
                case PngColorType.IndexedColor: {
                    IndexedTransparencyChunk indexed = new IndexedTransparencyChunk();
                    ColorPalette2 palette = header.getPalette();
                    // Per-entry transparency data comes from the palette, so without one this
                    // throws CodecException.
                    if (palette == null) {
                        throw new CodecException(StringHelper.empty, new ImagingException("You need to specify color palette."));
                    }

                    indexed.setTransparencyData(palette.getTransparencyData(header.getTransparentColor()));
                    chunk = indexed;
                    break;
                }
                default:
                    throw new ArgumentOutOfRangeException();
            }

            chunk.write(source);
        }

        // Pixel data goes after all ancillary chunks and before the end chunk.
        writeImageData(source, image, header);
        new EndChunk().write(source);
    }

    @Override
    protected void saveData(Stream stream) {
        // Only color type, resolution and interlace are copied into the info; other settings keep
        // PngImageInfo's initial values, and background and transparency reach save through this
        // image's own overrides.
        PngImageInfo info = new PngImageInfo();
        info.setColorType(getHeader().getColorType());

        if (getHeader().isResolutionEnabled()) {
            info.setResolution(new PhysicalDimensions(getHeader().getHorizontalResolution(),
                    header.getVerticalResolution()));
        }
        // Interlace method 1 maps back to progressive, mirroring ImageHeader's constructor.
        info.setProgressive(getHeader().getInterlaceMethod() == 1);

        save(stream, this, info);
    }

    @Override
    protected void renderRegion(int newWidth, int newHeight) {
        getHeader().setHeight(TypeConverter.toUInt32(Integer.valueOf(newHeight), 9));
        getHeader().setWidth(TypeConverter.toUInt32(Integer.valueOf(newWidth), 9));
    }

    private static void writePalette(ImageSource source, ImageHeader header) {
        ColorPalette2 palette = header.getPalette();
        if (palette == null) {
            throw new CodecException(StringHelper.empty, new ImagingException("You need to specify color palette."));
        }

        new PaletteChunk(palette).write(source);
    }

    /**
     * Two paths fill the writer: when the image has raw data it is loaded with settings describing
     * the PNG layout, otherwise pixels are loaded through a converter chosen by color type. Both
     * wrap the writer in a PixelDataAdapter bound to the header.
     */
    private static void writeImageData(ImageSource source, RasterImage image, ImageHeader header) {
        PngPixelWriter writer = new PngPixelWriter(source, header);
        if (image.isRawDataAvailable()) {
            ImageFormatSettings settings = new ImageFormatSettings();

            switch (header.getColorType()) {
                case PngColorType.IndexedColor:
                    settings.setTint(Brush.getIndexed());
                    settings.setPalette(header.getPalette());
                    break;
                case PngColorType.Grayscale:
                    settings.setTint(Brush.getGrayscale());
                    break;
                case PngColorType.GrayscaleWithAlpha:
                    settings.setTint(Brush.getGrayscaleAlpha());
                    break;
                case PngColorType.Truecolor:
                    settings.setTint(Brush.getTruecolor());
                    break;
                case PngColorType.TruecolorWithAlpha:
                    settings.setTint(Brush.getTruecolorAlpha());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            settings.setPixelFormat(image.getRawDataSettings().getPixelFormat());
            settings.setDepth(image.getRawDataSettings().getDepth());
            settings.setCompression(image.getRawDataSettings().getCompression());
            // Quality is set to the row size in bytes for the tint: width 100 with a tint of 24
            // bits per pixel gives 2400 / 8 = 300.
            settings.setQuality(image.getWidth() * settings.getTint().getBitsPerPixel() / 8);

            PixelDataAdapter adapter = new PixelDataAdapter(header, writer);
            image.loadRawData(image.getBounds(), settings, adapter);
        } else {
            PixelDataAdapter adapter = new PixelDataAdapter(header, writer);

            PixelConverter factory;

            // Each PNG color type picks its converter; only the indexed one also receives the
            // palette.
            switch (header.getColorType()) {
                case PngColorType.TruecolorWithAlpha:
                    factory = new TruecolorAlphaConverter(adapter);
                    break;
                case PngColorType.GrayscaleWithAlpha:
                    factory = new GrayscaleAlphaConverter(adapter);
                    break;
                case PngColorType.Truecolor:
                    factory = new TruecolorConverter(adapter);
                    break;
                case PngColorType.IndexedColor:
                    factory = new IndexedColorConverter(adapter, header.getPalette());
                    break;
                case PngColorType.Grayscale:
                    factory = new GrayscaleConverter(adapter);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            image.loadPixels(image.getBounds(), factory);
        }

        // Called once, after the load call has passed the pixels through the adapter.
        writer.finish();
    }

    /**
     * Takes the header from a PngPixelSource when given one, so its size and color type win over
     * the arguments; any other source gets a fresh header built from the arguments.
     */
    private void setup(PixelSource source, int width, int height, int colorType) {
        setDataSource(source);

        if (source instanceof PngPixelSource) {
            setHeader(((PngPixelSource) source).getHeader());
        } else {
            initHeader(width, height, colorType);
        }
    }

    private void initHeader(int width, int height, int colorType) {
        // Zero or negative sizes are rejected before any header is built.
        if (height <= 0) {
            throw new ImagingException("The height should be positive.");
        }

        if (width <= 0) {
            throw new ImagingException("The width should be positive.");
        }

        ImageHeader header = new ImageHeader();
        // The header is installed before its fields are filled, so the palette copied to the base
        // is null; applyHeader below installs the same header again.
        setHeader(header);

        header.setColorType(colorType);
        header.setHeight(height);
        header.setWidth(width);
        header.setBitDepth((byte) 8);

        applyHeader(getHeader());
    }

    private void applyHeader(ImageHeader header) {
        setHeader(header);
    }
}
