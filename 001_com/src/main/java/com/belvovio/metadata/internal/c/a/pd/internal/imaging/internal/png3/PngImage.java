/*
 * Holds a PNG raster's settings in one shared PngImageInfo header and writes any RasterImage2 out
 * as a PNG stream. Several values sit in header fields whose names differ from their use: width
 * and height live in timestamp and data length, and the background colour lives in offset.
 * writeImage copies these values from the source image into a fresh header built from the options.
 * It then writes the signature and chunks in order, and writePixels streams the pixels through a
 * PixelAssembler backed by a PngImageDecoder. writeTo turns this image's own header back into
 * WriteOptions and calls writeImage on itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointD;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.FrameReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.format.PngSignature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedDirectException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.BackgroundGrayChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.BackgroundPaletteChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.BackgroundRgbChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.Chunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.EndChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.HeaderChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.PhysChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding.PixelAssembler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding.PngDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding.PngImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.Argb32Writer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.GrayAlphaWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.GrayWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.IndexedWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4.Rgb24Writer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/// <summary>
/// Represents PNG image.
/// </summary>
public class PngImage extends CachedRasterImage {
    /**
     * Every constructor sets this through setHeader, and every accessor below reads or writes it.
     */
    private PngImageInfo header;

    public PngImage(int width, int height) {
        // Defaults to colour type 2, which getPixelFormat maps to 24-bit RGB.
        this(width, height, 2);
    }

    public PngImage(int width, int height, int colorType) {
        // Throws before any header exists if either dimension is zero or negative.
        initHeader(width, height, colorType);
    }

    public PngImage(WriteOptions options, int width, int height) {
        super();

        setHeader(new PngImageInfo(options));
        // The width goes into the timestamp field and the height into the data length field, which
        // is where getWidth and getHeight read them back.
        getHeader().setTimestamp(width);
        getHeader().setDataLength(height);

        applyHeader(getHeader());
    }

    public PngImage(PngImageInfo header, FrameReader source) {
        super();

        // The frame reader is attached first, and the supplied header object itself becomes the
        // shared header.
        setSource(source);
        applyHeader(header);
    }

    @Override
    public int getChannelCount() {
        // bits per pixel by PNG colour type
        switch (header.getColorType()) {
            // The result is sample count times bit depth; colour type 6 at depth 8 gives 8 * 4 =
            // 32, while types 0 and 3 fall to the default and give the depth alone. The mask reads
            // the byte-sized depth as unsigned.
            case 2:
                return (getHeader().getBitDepth() & 0xff) * 3;
            case 4:
                return (getHeader().getBitDepth() & 0xff) * 2;
            case 6:
                return (getHeader().getBitDepth() & 0xff) * 4;
            default:
                return getHeader().getBitDepth() & 0xff;
        }
    }

    @Override
    public int getHeight() {
        return ValueConverter.toInt(getHeader().getDataLength(), 10);
    }

    @Override
    public double getGamma() {
        // Only after a gamma or chromaticity value has been set, which raises this flag, does the
        // header's value win over the inherited default.
        if (getHeader().hasChromaticity()) {
            return getHeader().getGammaValue();
        }

        return super.getGamma();
    }

    @Override
    public void setGamma(double value) {
        getHeader().setGammaValue(value);
        // Raising the flag also makes writeTo pass the gamma and chromaticity values to writeImage
        // as the options' chromaticity point.
        getHeader().setHasChromaticity(true);
    }

    @Override
    public PixelFormat2 getPixelFormat() {
        // Colour types 0, 2, 3, 4 and 6 map to their formats, and any other value throws, just as
        // the switches in writeImage and writePixels do.
        switch (getHeader().getColorType()) {
            case 0:
                return PixelFormat2.grayscale();
            case 2:
                return PixelFormat2.rgb24Bpp();
            case 3:
                return PixelFormat2.rgbIndexed8Bpp();
            case 4:
                return PixelFormat2.grayscaleAlpha16Bpp();
            case 6:
                return PixelFormat2.rgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getChromaticity() {
        return getHeader().hasChromaticity() ? getHeader().getChromaticityX() : super.getChromaticity();
    }

    @Override
    public void setChromaticity(double value) {
        getHeader().setChromaticityX(value);
        getHeader().setHasChromaticity(true);
    }

    @Override
    public int getWidth() {
        // The width is kept in the header's timestamp field, and the cast drops any bits above 32.
        return (int) getHeader().getTimestamp();
    }

    @Override
    public boolean hasBackground() {
        return header.hasBackground();
    }

    @Override
    public void setHasBackground(boolean value) {
        header.setHasBackground(value);
    }

    @Override
    public int getFilterType() {
        return header.getFilterType();
    }

    @Override
    public void setFilterType(int value) {
        header.setFilterType(value);
    }

    @Override
    public boolean isInterlaced() {
        return header.isInterlaced();
    }

    @Override
    public void setModified(boolean value) {
        // Stores the value in the header's interlaced flag, which writeImage uses to decide
        // whether to write a background chunk.
        header.setInterlaced(value);
    }


    /**
     * Gets the background color.
     *
     * @return Background color.
     */
    @Override
    public int getBackgroundArgb() {
        // The colour is kept in the header's offset field.
        return header.getOffset();
    }

    /**
     * Sets the background color.
     *
     * @param value Background color.
     */
    @Override
    public void setResolution(int value) {
        // Writes the same header offset that getBackgroundArgb returns.
        header.setOffset(value);
    }

    PngImageInfo getHeader() {
        return this.header;
    }

    public void setHeader(PngImageInfo value) {
        this.header = value;
        // The colour model follows the header's colour profile, so replacing the header replaces
        // the model too; a null header throws NullPointerException here.
        setColorModel(this.header.getColorProfile());
    }

    public static void writeImage(DataStream dataSource, RasterImage2 image, WriteOptions options) {
        // Validation runs before the first byte reaches the stream.
        options.validate();
        final PngImageInfo header = new PngImageInfo(options);
        header.setHasBackground(image.hasBackground());
        // With the background flag set, the image's transparent colour is stored in the filter-type
        // field here and later read back as the colour key.
        if (header.hasBackground())
            header.setFilterType(image.getFilterType());

        header.setInterlaced(image.isInterlaced());
        // The interlaced flag gates the background colour: only when it is set is the image's
        // background copied into offset and a background chunk written further down.
        if (header.isInterlaced())
            header.setOffset(image.getBackgroundArgb());

        // The dimensions go into the same timestamp and data length fields that getWidth and
        // getHeight read.
        header.setTimestamp(ValueConverter.toUInt32(image.getWidth(), 9));
        header.setDataLength(ValueConverter.toUInt32(image.getHeight(), 9));

        BigEndianStream stream = new BigEndianStream(dataSource);

        // Chunks follow in the order PNG requires: the signature, IHDR, PLTE for indexed images,
        // then pHYs, tRNS and bKGD before the image data, and IEND last.
        byte[] signature = PngSignature.getBytes();
        stream.writeRange(signature, 0, signature.length);

        new HeaderChunk(header).write(stream);
        // Indexed colour needs a palette, and writePalette throws if the header has none.
        if (header.getColorType() == 3)
            writePalette(stream, header);

        if (header.hasChromaticity()) {
            // values per inch converted to values per metre
            PhysChunk physChunk = new PhysChunk();
            physChunk.setPixelsPerUnitX(ValueConverter.doubleToInt(header.getGammaValue() * 39.3701d));
            physChunk.setPixelsPerUnitY(ValueConverter.doubleToInt(header.getChromaticityX() * 39.3701d));
            physChunk.setUnitSpecifier(1);

            physChunk.write(stream);
        }

        // Transparency is written only for grey, RGB and indexed types; types 4 and 6 carry an
        // alpha channel and get no tRNS chunk.
        if (header.hasBackground() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] transparencyData = null;

            final int backgroundClr = header.getFilterType();
            int red = (backgroundClr >> 16) & 0xff;
            int green = (backgroundClr >> 8) & 0xff;
            int blue = backgroundClr & 0xff;
            if (header.getColorType() == 0) {
                transparencyData = new byte[2];
                // Stores one 16-bit grey sample with a zero high byte and the RGB average as the
                // low byte. For 0x00FF8040 that is (255 + 128 + 64) / 3 = 149.
                transparencyData[1] = (byte) (((red + green + blue) / 3) & 0xff);
            }

            if (header.getColorType() == 2) {
                // Stores three 16-bit samples, each with a zero high byte and one 8-bit channel in
                // the low byte.
                transparencyData = new byte[6];
                transparencyData[1] = (byte) (red & 0xff);
                transparencyData[3] = (byte) (green & 0xff);
                transparencyData[5] = (byte) (blue & 0xff);
            }

            if (header.getColorType() == 3) {
                // Without a palette, the low byte of the stored colour becomes the single alpha
                // entry. With one, each entry's top byte is copied as that index's alpha, giving
                // one byte per palette colour.
                if (header.getColorProfile() == null) {
                    transparencyData = new byte[1];
                    transparencyData[0] = (byte) header.getFilterType();
                } else {
                    int[] palette = header.getColorProfile().getColors();
                    transparencyData = new byte[palette.length];
                    for (int i = 0; i < palette.length; i++) {
                        int clr = (palette[i] >> 24) & 0xff;
                        transparencyData[i] = (byte) clr;
                    }
                }
            }

            transparencyChunk.setData(transparencyData);
            transparencyChunk.write(stream);
        }

        if (header.isInterlaced()) {
            Chunk chunk;
            switch (header.getColorType()) {
                // RGB and RGBA share the RGB background chunk, grey and grey-alpha share the grey
                // one, and indexed images store the palette entry at the index held in offset.
                case 6:
                case 2: {
                    BackgroundRgbChunk rgbChunk = new BackgroundRgbChunk();
                    rgbChunk.setValue(header.getOffset());
                    chunk = rgbChunk;
                }
                break;
                case 0:
                case 4: {
                    BackgroundGrayChunk grayChunk = new BackgroundGrayChunk();
                    int clr = header.getOffset();
                    // The grey value is the integer average of the three channels; for example,
                    // 0x00306090 gives (48 + 96 + 144) / 3 = 96.
                    grayChunk.setValue(ValueConverter.toUInt16((((clr >> 16) & 0xff) + ((clr >> 8) & 0xff) + (clr & 0xff)) / 3, 9));
                    chunk = grayChunk;
                }
                break;
                case 3: {
                    BackgroundPaletteChunk paletteChunk = new BackgroundPaletteChunk();
                    Palette source = header.getColorProfile();
                    if (source == null) {
                        throw new ImageException2(StringHelper.empty, new ExtendedDirectException("You need to specify color palette."));
                    }

                    paletteChunk.setColor(source.getEntry(header.getOffset()));
                    chunk = paletteChunk;
                }
                break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            chunk.write(stream);
        }

        // Pixel data goes after every ancillary chunk and before the end chunk.
        writePixels(stream, image, header);
        new EndChunk().write(stream);
    }

    @Override
    protected void writeTo(DataStream stream) {
        // Rebuilds options from this image's header, because writeImage always starts from a fresh
        // PngImageInfo built from the options; the flag option is true only when the colour mode
        // is 1.
        final WriteOptions options = new WriteOptions();
        options.setColorType(getHeader().getColorType());
        if (getHeader().hasChromaticity()) {
            options.setChromaticity(new PointD(getHeader().getGammaValue(), getHeader().getChromaticityX()));
        }

        options.setFlag(getHeader().getColorMode() == 1);
        writeImage(stream, this, options);
    }

    @Override
    protected void updateSize(int newWidth, int newHeight) {
        // The height goes to data length and the width to timestamp, matching getHeight and
        // getWidth.
        getHeader().setDataLength(ValueConverter.toUInt32(newHeight, 9));
        getHeader().setTimestamp(ValueConverter.toUInt32(newWidth, 9));
    }

    private static void writePalette(BigEndianStream stream, PngImageInfo header) {
        final Palette source = header.getColorProfile();
        if (source == null) {
            throw new ImageException2(StringHelper.empty, new ExtendedDirectException("You need to specify color palette."));
        }

        PaletteChunk paletteChunk = new PaletteChunk(source);
        paletteChunk.write(stream);
    }

    private static void writePixels(BigEndianStream stream, RasterImage2 image, PngImageInfo header) {
        // In either branch one decoder, wrapped by a PixelAssembler, receives the pixels and is
        // closed once readPixels returns.
        PngImageDecoder decoder = new PngImageDecoder(stream, header);
        // Images that can be read directly are asked for pixels already in the target format that
        // linkHeader describes. All other images push their pixels through a PixelWriter chosen by
        // colour type.
        if (image.canReadDirectly()) {
            final ImageHeader linkHeader = new ImageHeader();
            switch (header.getColorType()) {
                case 0:
                    linkHeader.setPixelFormat(PixelFormat2.grayscale());
                    break;
                case 2:
                    linkHeader.setPixelFormat(PixelFormat2.rgb24Bpp());
                    break;
                case 4:
                    linkHeader.setPixelFormat(PixelFormat2.grayscaleAlpha16Bpp());
                    break;
                case 6:
                    linkHeader.setPixelFormat(PixelFormat2.rgba32Bpp());
                    break;
                case 3:
                    linkHeader.setPixelFormat(PixelFormat2.rgbIndexed8Bpp());
                    // Indexed output carries the header's palette along with the pixel format.
                    linkHeader.setPalette(header.getColorProfile());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            linkHeader.setLeft(image.getInfo().getLeft());
            linkHeader.setTop(image.getInfo().getTop());
            linkHeader.setSampleCount(image.getInfo().getSampleCount());
            // Row stride in bytes: a 100-pixel-wide RGB24 image gives 100 * 24 / 8 = 300.
            linkHeader.setStride(image.getWidth() * linkHeader.getPixelFormat().getBitsPerPixel() / 8);

            PixelAssembler assembler = new PixelAssembler(header, decoder);
            image.readPixels(image.getBounds(), linkHeader, assembler);
        } else {
            PixelAssembler assembler = new PixelAssembler(header, decoder);

            PixelWriter linkWriter;
            switch (header.getColorType()) {
                case 0:
                    linkWriter = new GrayWriter(assembler);
                    break;
                case 2:
                    linkWriter = new Rgb24Writer(assembler);
                    break;
                case 4:
                    linkWriter = new GrayAlphaWriter(assembler);
                    break;
                case 6:
                    linkWriter = new Argb32Writer(assembler);
                    break;
                case 3:
                    linkWriter = new IndexedWriter(assembler, header.getColorProfile());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            image.readPixels(image.getBounds(), linkWriter);
        }

        decoder.close();
    }

    private void initFromSource(FrameReader source, int width, int height, int colorType) {
        setSource(source);
        // A PngDecoder source supplies its decoded header, and any other source gets a fresh
        // header built and checked from the given size and colour type.
        if (source instanceof PngDecoder)
            setHeader(((PngDecoder) source).getImageInfo());
        else
            initHeader(width, height, colorType);
    }

    private void initHeader(int width, int height, int colorType) {
        // Height is checked before width, so when both are invalid the height message is the one
        // thrown.
        if (height <= 0)
            throw new ExtendedDirectException("The height should be positive.");

        if (width <= 0)
            throw new ExtendedDirectException("The width should be positive.");

        PngImageInfo header = new PngImageInfo();
        setHeader(header);

        header.setColorType(colorType);
        header.setDataLength(height);
        header.setTimestamp(width);
        // Bit depth is fixed at 8 bits per sample, so getChannelCount yields 24 for the default
        // RGB type.
        header.setBitDepth((byte) 8);

        // Runs setHeader a second time after the fields are filled, which re-reads the colour
        // profile into the colour model.
        applyHeader(getHeader());
    }

    private void applyHeader(PngImageInfo header) {
        // Only delegates to setHeader, so the same non-null rule applies.
        setHeader(header);
    }
}
