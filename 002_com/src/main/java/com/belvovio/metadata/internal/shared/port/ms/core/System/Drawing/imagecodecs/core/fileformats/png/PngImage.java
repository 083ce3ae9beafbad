/*
 * Represents a PNG image held as a PngImageInfo and writes it out as a PNG stream. The static
 * write builds a fresh PngImageInfo from PngOptions and the source image. It then emits the
 * signature and chunks in a fixed order: header, palette for indexed images, physical dimensions,
 * transparency, background, image data and the end chunk. saveData rebuilds options from the
 * current info and goes through the same write path with this image as the source. Pixel data goes
 * either through a PixelBuffer, when raw data is available, or through a color converter chosen
 * per PNG color type; both feed a PngRowProcessor and a PngDataEncoder.
 */
package com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.metadata.internal.shared.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.port.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.shared.port.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.ResolutionSetting;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.exceptions.CodecException;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.EndChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.GrayscaleBackgroundChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.HeaderChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PaletteBackgroundChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PaletteChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PngChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.RgbBackgroundChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder.PngDataEncoder;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder.PngRowProcessor;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.GrayscaleAlphaColorConverter;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.GrayscaleColorConverter;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.IndexedColorConverter;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.PngColorConverter;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.RgbColorConverter;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.RgbaColorConverter;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.imageoptions.PngOptions;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;
import com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.loaders.PngLoader;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

public class PngImage extends CodecImage {
    /**
     * Holds dimensions, color type, bit depth, resolution, palette, and transparency and
     * background settings. Most accessors below read from it, so it must be set before use; both
     * constructors do this through initialize.
     */
    private PngImageInfo info;

    /**
     * Uses color type 2, which getPixelFormat maps to RGB.
     */
    public PngImage(int width, int height) {
        this(width, height, 2);
    }

    public PngImage(int width, int height, int colorType) {
        // Rejects non-positive sizes and sets bit depth 8 before any other use of info.
        initialize(width, height, colorType);
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public int getHeight() {
        // Width and height are stored as unsigned 32-bit values in longs and converted back to int
        // here.
        return ValueConverter.toInt32(getInfo().getHeight(), 10);
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public ColorModel2 getPixelFormat() {
        // Maps the PNG color type code to a pixel format: 0 gray, 2 RGB, 3 indexed, 4 gray with
        // alpha, 6 RGBA. Any other code, such as 1 or 5, throws ArgumentOutOfRangeException.
        switch (getInfo().getColorType()) {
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
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public int getWidth() {
        return ValueConverter.toInt32(getInfo().getWidth(), 10);
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public boolean hasTransparentColor() {
        // The transparency and background members delegate straight to info. The flag and the
        // value are kept separately, so a value may be set while its flag is false.
        return this.info.hasTransparentColor();
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public void setTransparentColor(boolean value) {
        this.info.setTransparentFlag(value);
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public int getTransparentColorValue() {
        return this.info.getTransparentColorValue();
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public boolean hasBackgroundColor() {
        return this.info.hasBackgroundColor();
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    public int getBackgroundColorValue() {
        return this.info.getBackgroundColorValue();
    }

    /**
     * Package-private access to the shared info.
     */
    PngImageInfo getInfo() {
        return this.info;
    }

    public void setInfo(PngImageInfo pngImageInfo) {
        this.info = pngImageInfo;
        // Replacing the info also pushes its palette, possibly null, to the base image, so the
        // palette and the info stay in step.
        setPalette(this.info.getPalette());
    }

    public static void write(Stream2 stream, RasterImage image, PngOptions options) {
        // Options are validated before any byte reaches the stream.
        options.validate();
        PngImageInfo pngImageInfo = new PngImageInfo(options);
        // Transparency and background come from the image, not from the options. Their values are
        // copied only when the matching flag is set; otherwise they stay 0.
        pngImageInfo.setTransparentFlag(image.hasTransparentColor());
        if (pngImageInfo.hasTransparentColor()) {
            pngImageInfo.setTransparentColorValue(image.getTransparentColorValue());
        }
        pngImageInfo.setBackgroundColor(image.hasBackgroundColor());
        if (pngImageInfo.hasBackgroundColor()) {
            pngImageInfo.setBackgroundColorValue(image.getBackgroundColorValue());
        }
        // Dimensions likewise come from the image, converted to unsigned 32-bit values.
        pngImageInfo.setWidth(ValueConverter.toUInt32(image.getWidth(), 9));
        pngImageInfo.setHeight(ValueConverter.toUInt32(image.getHeight(), 9));
        PngOutputStream output = new PngOutputStream(stream);
        // The signature must precede every chunk, and the header chunk must come first after it.
        byte[] signature = PngLoader.getSignature();
        output.write(signature, 0, signature.length);
        new HeaderChunk(pngImageInfo).write(output);
        // Only indexed images get a palette chunk. It is written before the transparency,
        // background and image data, which refer to palette entries, and writePalette throws when
        // no palette is set.
        if (pngImageInfo.getColorType() == 3) {
            writePalette(output, pngImageInfo);
        }
        if (pngImageInfo.hasResolution()) {
            PhysicalDimensionsChunk dimensionsChunk = new PhysicalDimensionsChunk();
            // dots per inch converted to pixels per meter
            dimensionsChunk.setPixelsPerUnitX(ValueConverter.toInt32(pngImageInfo.getHorizontalResolution() * 39.3701d, 14));
            dimensionsChunk.setPixelsPerUnitY(ValueConverter.toInt32(pngImageInfo.getVerticalResolution() * 39.3701d, 14));
            // Unit specifier 1 marks the values as per meter.
            dimensionsChunk.setUnitSpecifier(1);
            dimensionsChunk.write(output);
        }
        // A transparency chunk is written only for gray, RGB and indexed images; types 4 and 6
        // carry their own alpha channel. The condition guarantees that one of the three branches
        // below sets bytes.
        if (pngImageInfo.hasTransparentColor() && (pngImageInfo.getColorType() == 0 || pngImageInfo.getColorType() == 2 || pngImageInfo.getColorType() == 3)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] bytes = null;
            int transparentColorValue = pngImageInfo.getTransparentColorValue();
            // The transparent value is split into 8-bit red, green and blue; bits 24..31 are
            // ignored here.
            byte red = ValueConverter.toByte((transparentColorValue >> 16) & 255, 9);
            byte green = ValueConverter.toByte((transparentColorValue >> 8) & 255, 9);
            byte blue = ValueConverter.toByte(transparentColorValue & 255, 9);
            if (pngImageInfo.getColorType() == 0) {
                // Gray is written as one 16-bit big-endian sample with a zero high byte, holding
                // the RGB average. For example, 0xFF8040 gives (255 + 128 + 64) / 3 = 149.
                bytes = new byte[]{0, ValueConverter.toByte((ValueConverter.toInt32(red, 6) + ValueConverter.toInt32(green, 6) + ValueConverter.toInt32(blue, 6)) / 3, 9)};
            }
            if (pngImageInfo.getColorType() == 2) {
                // RGB is written as three 16-bit samples, each with a zero high byte.
                bytes = new byte[]{0, red, 0, green, 0, blue};
            }
            if (pngImageInfo.getColorType() == 3) {
                if (pngImageInfo.getPalette() == null) {
                    // Without a palette, the low byte of the transparent value becomes the single
                    // entry.
                    bytes = new byte[]{(byte) pngImageInfo.getTransparentColorValue()};
                } else {
                    // alpha of every palette entry
                    int[] argb32Entries = pngImageInfo.getPalette().getArgb32Entries();
                    bytes = new byte[argb32Entries.length];
                    for (int i = 0; i < argb32Entries.length; i++) {
                        // Takes bits 24..31 of each entry, so an entry 0x80FF0000 gives alpha
                        // 0x80.
                        bytes[i] = (byte) ((argb32Entries[i] >> 24) & 255);
                    }
                }
            }
            transparencyChunk.setBytes(bytes);
            transparencyChunk.write(output);
        }
        if (pngImageInfo.hasBackgroundColor()) {
            PngChunk backgroundChunk = null;
            // The background chunk form follows the color type: a gray level for 0 and 4, a full
            // color for 2 and 6, and a palette index for 3.
            switch (pngImageInfo.getColorType()) {
                case 0:
                case 4:
                    GrayscaleBackgroundChunk grayscaleChunk = new GrayscaleBackgroundChunk();
                    int backgroundColorValue = pngImageInfo.getBackgroundColorValue();
                    // The gray level is the plain average of the three 8-bit channels, e.g.
                    // 0x3060C0 gives (48 + 96 + 192) / 3 = 112.
                    grayscaleChunk.setGray(ValueConverter.toUInt16((((backgroundColorValue >> 16) & 255) + ((backgroundColorValue >> 8) & 255) + (backgroundColorValue & 0xff)) / 3, 9));
                    backgroundChunk = grayscaleChunk;
                    break;
                case 2:
                case 6:
                    RgbBackgroundChunk rgbChunk = new RgbBackgroundChunk();
                    rgbChunk.setColor(pngImageInfo.getBackgroundColorValue());
                    backgroundChunk = rgbChunk;
                    break;
                case 3:
                    PaletteBackgroundChunk paletteChunk = new PaletteBackgroundChunk();
                    ColorPalette palette = pngImageInfo.getPalette();
                    if (palette == null) {
                        throw new CodecException(StringHelper.EMPTY, new ImageFormatException("You need to specify color palette."));
                    }
                    // An indexed image's background uses the palette entry nearest to the
                    // requested color, so the written color may differ from the stored value.
                    paletteChunk.setPaletteIndex(palette.getNearestColorIndex(pngImageInfo.getBackgroundColorValue()));
                    backgroundChunk = paletteChunk;
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // Every case above either assigns backgroundChunk or throws, so it is non-null here.
            backgroundChunk.write(output);
        }
        // Image data comes after all ancillary chunks, and the end chunk closes the stream
        // content.
        writeImageData(output, image, pngImageInfo);
        new EndChunk().write(output);
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    protected void saveData(Stream2 stream) {
        // Only the color type, resolution and progressive flag are carried over from info; other
        // settings are those of a fresh PngOptions.
        PngOptions options = new PngOptions();
        options.setColorType(getInfo().getColorType());
        if (getInfo().hasResolution()) {
            options.setResolution(new ResolutionSetting(getInfo().getHorizontalResolution(), getInfo().getVerticalResolution()));
        }
        // The stored progressive byte is 1 for true and 0 for false, as PngImageInfo sets it.
        options.setProgressive(ValueConverter.toInt32(Byte.valueOf(getInfo().getProgressive()), 6) == 1);
        // Passing this image makes write read width, height, transparency and background back
        // through the overrides above, which read info.
        write(stream, this, options);
    }

    @Override // com.belvovio.metadata.internal.shared.port.ms.core.System.Drawing.imagecodecs.core.CodecImage
    protected void updateDimensions(int newWidth, int newHeight) {
        // Keeps info in step with a resize, so later saves write the new size.
        getInfo().setHeight(ValueConverter.toUInt32(newHeight, 9));
        getInfo().setWidth(ValueConverter.toUInt32(newWidth, 9));
    }

    private static void writePalette(PngOutputStream output, PngImageInfo pngImageInfo) {
        ColorPalette palette = pngImageInfo.getPalette();
        // An indexed image without a palette cannot be written; the error is a CodecException
        // wrapping an ImageFormatException.
        if (palette == null) {
            throw new CodecException(StringHelper.EMPTY, new ImageFormatException("You need to specify color palette."));
        }
        new PaletteChunk(palette).write(output);
    }

    private static void writeImageData(PngOutputStream output, RasterImage image, PngImageInfo pngImageInfo) {
        // One encoder receives every row and is finished once, at the end of this method.
        PngDataEncoder encoder = new PngDataEncoder(output, pngImageInfo);
        // When raw data is available, pixels are copied in the target format through a
        // PixelBuffer; otherwise they pass through a color converter chosen per type.
        if (image.isRawDataAvailable()) {
            PixelBuffer pixelBuffer = new PixelBuffer();
            switch (pngImageInfo.getColorType()) {
                case 0:
                    pixelBuffer.setPixelFormat(ColorModel2.grayscale());
                    break;
                case 2:
                    pixelBuffer.setPixelFormat(ColorModel2.rgb());
                    break;
                case 3:
                    pixelBuffer.setPixelFormat(ColorModel2.indexed());
                    // Indexed output also needs the palette, so the buffer can map colors to
                    // indices.
                    pixelBuffer.setPalette(pngImageInfo.getPalette());
                    break;
                case 4:
                    pixelBuffer.setPixelFormat(ColorModel2.grayscaleAlpha());
                    break;
                case 6:
                    pixelBuffer.setPixelFormat(ColorModel2.rgba());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // Conversion, dithering and fallback index come from the image's own raw data
            // settings.
            pixelBuffer.setColorConverter(image.getRawDataSettings().getColorConverter());
            pixelBuffer.setDitheringMethod(image.getRawDataSettings().getDitheringMethod());
            pixelBuffer.setFallbackIndex(image.getRawDataSettings().getFallbackIndex());
            // Bytes per row are truncated: a width of 10 at 24 bits per pixel gives 30, while 10
            // pixels at 1 bit per pixel gives 1 rather than 2.
            pixelBuffer.setLineSize((image.getWidth() * pixelBuffer.getPixelFormat().getBitsPerPixel()) / 8);
            PngRowProcessor rowProcessor = new PngRowProcessor(pngImageInfo, encoder);
            // Rows for the whole bounds are pushed through the row processor into the encoder.
            image.saveRawData(image.getBounds().getRectangle(), pixelBuffer, rowProcessor);
        } else {
            PngRowProcessor rowProcessor = new PngRowProcessor(pngImageInfo, encoder);
            PngColorConverter converter = null;
            switch (pngImageInfo.getColorType()) {
                case 0:
                    converter = new GrayscaleColorConverter(rowProcessor);
                    break;
                case 2:
                    converter = new RgbColorConverter(rowProcessor);
                    break;
                case 3:
                    // By this point writePalette has already thrown for an indexed image without a
                    // palette, so the converter gets a non-null palette.
                    converter = new IndexedColorConverter(rowProcessor, pngImageInfo.getPalette());
                    break;
                case 4:
                    converter = new GrayscaleAlphaColorConverter(rowProcessor);
                    break;
                case 6:
                    converter = new RgbaColorConverter(rowProcessor);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            // Pixels of the whole image are fed through the converter, which passes the converted
            // rows to the row processor.
            image.savePixels(image.getBounds().getRectangle(), converter);
        }
        // Flushes whatever the encoder still holds; this must happen before the end chunk is
        // written.
        encoder.finish();
    }

    private void initialize(int width, int height, int colorType) {
        // Height is checked before width, so when both are invalid the height message is the one
        // thrown.
        if (height <= 0) {
            throw new ImageFormatException("The height should be positive.");
        }
        if (width <= 0) {
            throw new ImageFormatException("The width should be positive.");
        }
        // setInfo runs before the fields are filled, pushing the fresh info's palette to the base;
        // assignInfo below sets the same info again.
        setInfo(new PngImageInfo());
        getInfo().setColorType(colorType);
        getInfo().setHeight(ValueConverter.toUInt32(height, 9));
        getInfo().setWidth(ValueConverter.toUInt32(width, 9));
        // Bit depth is fixed at 8 for images created here.
        getInfo().setBitDepth((byte) 8);
        assignInfo(getInfo());
    }

    private void assignInfo(PngImageInfo pngImageInfo) {
        setInfo(pngImageInfo);
    }
}
