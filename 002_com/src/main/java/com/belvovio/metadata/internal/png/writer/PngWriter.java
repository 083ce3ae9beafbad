/*
 * Writes images as PNG streams. The static writeImage combines ImageOptions with an ImageSource's
 * size, background and transparency into a PngHeader, then emits in order the signature, a
 * FilterRow built from the header, the optional palette, resolution, background and color-key
 * chunks, the filtered scanlines and an end chunk. An instance wraps a PngHeader that the
 * constructors create with a size and a color type, and save rebuilds options from that header and
 * passes itself to writeImage as the source.
 */
package com.belvovio.metadata.internal.png.writer;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.EndChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.FilterRow;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.GrayColorKeyChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.PaletteWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.PhysChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.PixelChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.RgbColorKeyChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoders.GrayAlphaEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoders.GrayEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoders.IndexedEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoders.RgbEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoders.RgbaEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoders.ScanlineEncoder;
import com.belvovio.metadata.internal.imaging.core.engine.internal.faults.ImagingException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.filters.FilterChain;
import com.belvovio.metadata.internal.imaging.core.engine.internal.filters.RowFilterContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.ImageOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.Dimensions;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pixels.SavableImage;
import com.belvovio.metadata.internal.c.a.i.internal.tiff.ZlibStream;
import com.belvovio.metadata.internal.imaging.core.engine.internal.validation.ImageArgumentException;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.Stream2;

/**
 * Png image format writer.
 */
public class PngWriter extends SavableImage {
    /**
     * The background, transparency, size and color model getters all read this header; the
     * constructors always set it through initialize.
     */
    private PngHeader header;

    /**
     * Initializes a new instance of the {@link PngWriter} class with specified size and RGB color type.
     *
     * @param width  The width.
     * @param height The height.
     */
    public PngWriter(int width, int height) {
        // Color type 2 is RGB.
        this(width, height, 2);
    }

    /**
     * Initializes a new instance of the {@link PngWriter} class with specified size and color type.
     *
     * @param width     The width.
     * @param height    The height.
     * @param colorType Type of the color.
     */
    public PngWriter(int width, int height, int colorType) {
        // colorType is not checked here; values outside 0, 2, 3, 4 and 6 throw ArgumentException2
        // later, when getColorModel or writing switches on the type.
        this.initialize(width, height, colorType);
    }

    /**
     * Gets the image height.
     */
    @Override
    public int getHeight() {
        return ObjectConverter.castToInt32(this.getHeader().getHeight(), 10);
    }

    /**
     * Gets the color model of pixels.
     */
    @Override
    public ColorModel2 getColorModel() {
        switch (this.getHeader().getColorType()) {
            case 0:
                return ColorModel2.grayscale();
            case 2:
                return ColorModel2.rgb();
            case 3:
                return ColorModel2.indexed();
            case 4:
                return ColorModel2.grayscaleAlpha();
            case 6:
                return ColorModel2.rgba();
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Gets image width.
     */
    @Override
    public int getWidth() {
        // The plain cast keeps the low 32 bits of the stored long width.
        return (int) this.getHeader().getWidth();
    }

    /**
     * Gets background flag.
     */
    @Override
    public boolean isBackground() {
        return this.header.isBackground();
    }

    /**
     * Sets background flag.
     */
    @Override
    public void setBackground(boolean value) {
        this.header.setBackground(value);
    }

    /**
     * Gets the background color.
     */
    @Override
    public int getBackgroundColor() {
        return this.header.getBackgroundColor();
    }

    /**
     * Gets transparency flag.
     */
    @Override
    public boolean isTransparent() {
        return this.header.isTransparent();
    }

    /**
     * Gets the transparent color value.
     */
    @Override
    public int getTransparentColor() {
        return this.header.getColorValue();
    }

    PngHeader getHeader() {
        return header;
    }

    /**
     * Also pushes the header's palette into the base image, so replacing the header replaces the
     * palette; a null value throws NullPointerException.
     */
    public void setHeader(PngHeader value) {
        this.header = value;
        this.setPalette(this.header.getPalette());
    }

    /**
     * Saves the image using specified stream.
     *
     * @param stream       The stream.
     * @param image        The image source.
     * @param imageOptions The image options.
     */
    public static void writeImage(Stream2 stream, ImageSource image, ImageOptions imageOptions) {
        // Validation runs before anything is written, so invalid options leave the stream
        // untouched.
        imageOptions.validate();
        PngHeader header = new PngHeader(imageOptions);
        // Background and transparency come from the image, not from the options. The background
        // color is read only when the flag is set, and the transparent color taken from the
        // options is overwritten by the image's own color when the image is transparent.
        header.setBackground(image.isBackground());
        if (header.isBackground()) {
            header.setBackgroundColor(image.getBackgroundColor());
        }
        header.setTransparent(image.isTransparent());
        if (header.isTransparent()) {
            header.setColorValue(image.getTransparentColor());
        }
        header.setWidth(ObjectConverter.castToUInt32(image.getWidth(), 9));
        header.setHeight(ObjectConverter.castToUInt32(image.getHeight(), 9));
        PngOutputStream pngStream = new PngOutputStream(stream);
        byte[] pngSignature = ZlibStream.signature();
        // The palette check below runs after the signature and header have been written, so a
        // failure there leaves a partly written stream.
        pngStream.write(pngSignature, 0, pngSignature.length);
        FilterRow headerWriter = new FilterRow(header);
        headerWriter.write(pngStream);
        if (header.getColorType() == 3) {
            PngWriter.writePalette(pngStream, header);
        }
        if (header.isPhysicalSize()) {
            PhysChunk physChunk = new PhysChunk();
            // The factor is inches per meter, so a per-inch resolution becomes per-meter with unit
            // 1; for example, 96 becomes about 3779.53 before toInt32.
            double getPixelsPerUnitIn100 = 39.3701;
            physChunk.setXPixelsPerUnit(ObjectConverter.toInt32(header.getXPixelsPerUnit() * getPixelsPerUnitIn100));
            physChunk.setYPixelsPerUnit(ObjectConverter.toInt32(header.getYPixelsPerUnit() * getPixelsPerUnitIn100));
            physChunk.setUnit(1);//meter
            physChunk.write(pngStream);
        }
        // Types 4 and 6 skip this chunk. Gray gets two bytes with the average of r, g and b in the
        // low byte; for 0x336699 that is (51+102+153)/3 = 102, giving {0, 102}. RGB gets three
        // two-byte samples, each with its value in the low byte.
        if (header.isBackground() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] rgbValue = null;
            int bgColor = header.getBackgroundColor();
            int r = (bgColor >> 16) & 0xff;
            int g = (bgColor >> 8) & 0xff;
            int b = bgColor & 0xff;
            if (header.getColorType() == 0) {
                rgbValue = new byte[2];
                rgbValue[1] = (byte) ((r + g + b) / 3);
            }
            if (header.getColorType() == 2) {
                rgbValue = new byte[6];
                rgbValue[1] = (byte) r;
                rgbValue[3] = (byte) g;
                rgbValue[5] = (byte) b;
            }
            // Without a palette, only the low byte of the background color is written; with a
            // palette, one byte is written per entry, taken from bits 24-31 of each entry.
            if (header.getColorType() == 3) {
                if (header.getPalette() == null) {
                    rgbValue = new byte[1];
                    rgbValue[0] = (byte) header.getBackgroundColor();
                } else {
                    int[] values = header.getPalette().getEntries();
                    rgbValue = new byte[values.length];
                    for (int i = 0; i < values.length; i++) {
                        rgbValue[i] = (byte) ((values[i] >> 24) & 0xff);
                    }
                }
            }
            transparencyChunk.setData(rgbValue);
            transparencyChunk.write(pngStream);
        }
        if (header.isTransparent()) {
            PixelChunk chunk = null;
            // Gray types store the r, g, b average as a 16-bit value, so 0x336699 gives 102. RGB
            // types store the packed color, and indexed images store the palette index of the
            // color, which needs a palette.
            switch (header.getColorType()) {
                case 4:
                case 0:
                    chunk = new GrayColorKeyChunk();
                    int colorValue = header.getColorValue();
                    ((GrayColorKeyChunk) chunk).setGray(ObjectConverter.castToUInt16(((((colorValue >> 16) & 0xff) + ((colorValue >> 8) & 0xff) + (colorValue & 0xff)) / 3), 9));
                    break;
                case 2:
                case 6:
                    chunk = new RgbColorKeyChunk();
                    ((RgbColorKeyChunk) chunk).setColor(header.getColorValue());
                    break;
                case 3:
                    chunk = new PaletteChunk();
                    ColorPalette palette = header.getPalette();
                    if (palette == null) {
                        throw new ImagingException(StringHelper.empty,
                                new ImageArgumentException("You need to specify color palette."));
                    }
                    ((PaletteChunk) chunk).setIndex(palette.getColorIndex(header.getColorValue()));
                    break;
                default:
                    throw new ArgumentException2();
            }
            chunk.write(pngStream);
        }
        // Scanlines follow all other chunks, and the end chunk always comes last.
        PngWriter.writeScanlines(pngStream, image, header);
        new EndChunk().write(pngStream);
    }

    /**
     * Saves the image to the specified stream.
     */
    @Override
    protected void save(Stream2 stream) {
        // Only the color type, resolution and interlace come from this header; palette,
        // compression and filter settings come from a fresh ImageOptions. Background and
        // transparency are read again from this instance, because writeImage receives it as the
        // image.
        ImageOptions options = new ImageOptions();
        options.setColorType(this.getHeader().getColorType());
        if (this.getHeader().isPhysicalSize()) {
            options.setResolution(new Dimensions(this.getHeader().getXPixelsPerUnit(), this.getHeader().getYPixelsPerUnit()));
        }
        // The ImageOptions constructor of PngHeader stores interlace as 1 or 0, so testing for 1
        // restores the flag.
        options.setInterlaced(this.getHeader().getInterlace() == 1);

        PngWriter.writeImage(stream, this, options);
    }

    /**
     * Sets the image size.
     */
    @Override
    protected void setSize(int width, int height) {
        this.getHeader().setHeight(ObjectConverter.castToUInt32(height, 9));
        this.getHeader().setWidth(ObjectConverter.castToUInt32(width, 9));
    }

    /**
     * Throws an ImagingException wrapping an ImageArgumentException when the header has no
     * palette.
     */
    private static void writePalette(PngOutputStream stream, PngHeader header) {
        // Write pallette chunk
        ColorPalette palette = header.getPalette();

        if (palette == null) {
            throw new ImagingException(StringHelper.empty,
                    new ImageArgumentException("You need to specify color palette."));
        }
        PaletteWriter paletteWriter = new PaletteWriter(palette);
        paletteWriter.write(stream);
    }

    /**
     * Both branches hand rows to a RowFilterContext bound to one FilterChain, and finish runs once
     * after every row has been handed over. The raw-data branch asks the image to convert into a
     * PixelFormat matching the header's color type, and the other branch feeds pixels through the
     * ScanlineEncoder for that type.
     */
    private static void writeScanlines(PngOutputStream stream, ImageSource image, PngHeader header) {
        FilterChain chain = new FilterChain(stream, header);
        if (image.supportsPixelFormat()) {
            PixelFormat pixelFormat = new PixelFormat();
            switch (header.getColorType()) {
                case 0:
                    pixelFormat.setColorModel(ColorModel2.grayscale());
                    break;
                case 2:
                    pixelFormat.setColorModel(ColorModel2.rgb());
                    break;
                case 3:
                    pixelFormat.setColorModel(ColorModel2.indexed());
                    pixelFormat.setPalette(header.getPalette());
                    break;
                case 4:
                    pixelFormat.setColorModel(ColorModel2.grayscaleAlpha());
                    break;
                case 6:
                    pixelFormat.setColorModel(ColorModel2.rgba());
                    break;
                default:
                    throw new ArgumentException2();
            }

            // Data type, byte order and bit order are copied from the source format, so only the
            // color model and palette change.
            pixelFormat.setDataType(image.getSourcePixelFormat().getDataType());
            pixelFormat.setByteOrder(image.getSourcePixelFormat().getByteOrder());
            pixelFormat.setBitOrder(image.getSourcePixelFormat().getBitOrder());
            // Integer division truncates. A 100-pixel row at 24 bits per pixel gives 300 bytes,
            // while at 1 bit per pixel it gives 12.
            pixelFormat.setStride(image.getWidth() * pixelFormat.getColorModel().getBitsPerPixel() / 8);
            RowFilterContext context = new RowFilterContext(header, chain);
            image.loadRawData(image.getBounds(), pixelFormat, context);
        } else {
            RowFilterContext context = new RowFilterContext(header, chain);

            ScanlineEncoder encoder;
            switch (header.getColorType()) {
                case 0:
                    encoder = new GrayEncoder(context);
                    break;
                case 2:
                    encoder = new RgbEncoder(context);
                    break;
                case 3:
                    encoder = new IndexedEncoder(context, header.getPalette());
                    break;
                case 4:
                    encoder = new GrayAlphaEncoder(context);
                    break;
                case 6:
                    encoder = new RgbaEncoder(context);
                    break;
                default:
                    throw new ArgumentException2();
            }

            image.loadPixels(image.getBounds(), encoder);
        }
        chain.finish();
    }

    /**
     * Rejects zero or negative sizes before any header exists. Every instance then starts with bit
     * depth 8 and no palette.
     */
    private void initialize(int width, int height, int colorType) {
        if (height <= 0) {
            throw new ImageArgumentException("The height should be positive.");
        }

        if (width <= 0) {
            throw new ImageArgumentException("The width should be positive.");
        }

        PngHeader header = new PngHeader();
        this.setHeader(header);
        header.setColorType(colorType);
        header.setHeight(height);
        header.setWidth(width);
        header.setBitDepth((byte) 8);
        this.assignHeader(this.getHeader());
    }

    private void assignHeader(PngHeader header) {
        this.setHeader(header);
    }
}
