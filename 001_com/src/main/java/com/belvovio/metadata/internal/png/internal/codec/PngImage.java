/*
 * Represents a PNG image whose width, height, color type, bit depth, resolution and key
 * color/value all live in one PngState object, which every constructor installs through setState.
 * The getters turn that state into image-level values such as bits per pixel and pixel format.
 * writeImage writes a whole PNG stream to the output in a fixed order: signature, header chunk,
 * palette chunk for indexed images, physical dimensions, transparency, the key-value chunk, pixel
 * data, and one last chunk. writeTo fills in header info from the current state and passes the
 * image itself to writeImage as the session.
 */
package com.belvovio.metadata.internal.png.internal.codec;

import com.belvovio.metadata.internal.core.imaging.runtime.internal.options.ImageHeaderInfo;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.pixels.ColorConverter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.pixels.ImageSource;
import com.belvovio.metadata.internal.imaging.core.net.internal.loaders.PngLoader;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.exceptions.ErrorDetail;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.AlphaPaletteChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.GammaChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.GrayscaleChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.HeaderChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.ImageDataChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.PngChunk;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.imaging.core.port.internal.png.ImageDataDecoder;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.encoding.ImageDataWriter;
import com.belvovio.metadata.internal.imaging.core.port.internal.png.PngImageEncoder;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.rows.GrayscaleAlphaRowWriter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.rows.GrayscaleRowWriter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.rows.IndexedRowWriter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.rows.RgbRowWriter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.rows.RgbaRowWriter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.rows.RowWriter;
import com.belvovio.metadata.internal.core.imaging.runtime.internal.util.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.CachedImage;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageSession;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelDensity;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.imaging.runtime.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// PNG image.
/// </summary>
public class PngImage extends CachedImage {
    /**
     * Holds all PNG-specific properties; stays null until a constructor calls setState, so every
     * getter relies on a constructor having run setState first.
     */
    private PngState state;

    /// <summary>
    /// Initializes a new instance of the <see cref="PngImage"/> class.
    /// </summary>
    /// <param name="width">The image width.</param>
    /// <param name="height">The image height.</param>
    public PngImage(int width, int height) {
        // 2 is the truecolor (RGB) color type
        this(width, height, 2);
    }

    /*
     * Initializes a new instance of the {@link PngImage} class.
     *
     *
     * @param width The image width.
     *
     * @param height The image height.
     *
     * @param colorType The PNG color type of the image.
     */
    public PngImage(int width, int height, int colorType) {
        // initialize rejects non-positive sizes and fixes the bit depth at 8, so this constructor
        // always yields an 8-bit image of the given color type.
        initialize(width, height, colorType);
    }

    /*
     * Initializes a new instance of the {@link PngImage} class.
     *
     *
     * @param header The image header.
     *
     * @param width The image width.
     *
     * @param height The image height.
     */
    public PngImage(ImageHeaderInfo header, int width, int height) {
        // The state is built from the header info first; the two lines after it then overwrite its
        // width and height with the arguments, stored as unsigned 32-bit values.
        setState(new PngState(header));
        //make sure we are setting the correct values for width and height
        getState().setWidth(Arithmetic.castToUInt32(width, 9));
        getState().setHeight(Arithmetic.castToUInt32(height, 9));
        //make sure the header assigns the color converter
        assignHeader(getState());
    }

    /*
     * Initializes a new instance of the {@link PngImage} class.
     *
     *
     * @param header The image header.
     *
     * @param pixels The image pixels.
     */
    public PngImage(PngState header, ImageSource pixels) {
        // Pixels are committed to the base cache before the state exists; assignHeader then goes
        // through setState, so the palette is pushed to the base class as well.
        commitPixels(pixels);
        assignHeader(header);
    }

    /*
     * Gets the number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // Bits per pixel is the bit depth times the channel count: 1 for grayscale, 3 for RGB, 1
        // for indexed (one palette index), 2 for grayscale-alpha and 4 for RGBA. For example,
        // depth 8 with color type 6 gives 32. Unknown types fall back to the bit depth alone
        // instead of throwing.
        switch (state.getColorType()) {
            case 0:
                return Arithmetic.castToInt32(getState().getBitDepth(), 6);

            case 2:
                return Arithmetic.castToInt32(getState().getBitDepth(), 6) * 3;

            case 3:
                return Arithmetic.castToInt32(getState().getBitDepth(), 6);

            case 4:
                return Arithmetic.castToInt32(getState().getBitDepth(), 6) * 2;

            case 6:
                return Arithmetic.castToInt32(getState().getBitDepth(), 6) * 4;

            default:
                return Arithmetic.castToInt32(getState().getBitDepth(), 6);
        }
    }

    /*
     * Gets the height in pixels.
     */
    @Override
    public int getHeight() {
        // The state stores the height as an unsigned 32-bit value, so it is narrowed back to int
        // here; getWidth does the same.
        return Arithmetic.castToInt32(getState().getHeight(), 10);
    }

    /*
     * Gets the horizontal resolution, in pixels per inch, of the pixels.
     */
    @Override
    public double getHorizontalResolution() {
        // The state values are used only when the resolution flag is set; otherwise the base class
        // default applies. getVerticalResolution follows the same rule.
        if (getState().hasResolution()) {
            return getState().getHorizontalResolution();
        } else {
            return super.getHorizontalResolution();
        }
    }

    /*
     * Sets the horizontal resolution, in pixels per inch, of the pixels.
     */
    @Override
    public void setHorizontalResolution(double value) {
        // Setting either axis raises the shared resolution flag, so writeImage will emit a
        // physical dimensions chunk that uses both stored values, including an axis that was never
        // set.
        getState().setHorizontalResolution(value);
        getState().setHasResolution(true);
    }

    /*
     * Gets the pixel format.
     */
    @Override
    public ColorFormat getPixelFormat() {
        // Unlike getBitsPerPixel, an unrecognised color type throws here rather than falling back.
        switch (getState().getColorType()) {
            case 0:
                return ColorFormat.grayscale();

            case 2:
                return ColorFormat.rgb();

            case 3:
                return ColorFormat.indexed();

            case 4:
                return ColorFormat.grayscaleAlpha();

            case 6:
                return ColorFormat.rgba();

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /*
     * Gets the vertical resolution, in pixels per inch, of the pixels.
     */
    @Override
    public double getVerticalResolution() {
        if (getState().hasResolution()) {
            return getState().getVerticalResolution();
        } else {
            return super.getVerticalResolution();
        }
    }

    /*
     * Sets the vertical resolution, in pixels per inch, of the pixels.
     */
    @Override
    public void setVerticalResolution(double value) {
        getState().setVerticalResolution(value);
        getState().setHasResolution(true);
    }

    /*
     * Gets the width in pixels.
     */
    @Override
    public int getWidth() {
        return Arithmetic.castToInt32(getState().getWidth(), 10);
    }

    /**
     * @return Whether a key color is set.
     */
    @Override
    public boolean hasKeyColor() {
        // These key color and key value accessors pass straight through to the state. When writeTo
        // runs, writeImage reads them back through the session interface, because writeTo passes
        // this image as the session.
        return state.hasKeyColor();
    }

    @Override
    public void setKeyColorFlag(boolean value) {
        state.setHasKeyColor(value);
    }

    /**
     * @return The key color in form R8G8B8,
     * 8 bits per channel.
     */
    @Override
    public int getKeyColor() {
        return state.getKeyColor();
    }

    /**
     * @param value The key color, 8 bits per channel.
     */
    @Override
    public void setKeyColor(int value) {
        state.setKeyColor(value);
    }

    /**
     * @return Whether a key value is set.
     */
    @Override
    public boolean hasKeyValue() {
        return state.hasKeyValue();
    }

    /**
     * @param value Whether a key value is set.
     */
    @Override
    public void setKeyValueFlag(boolean value) {
        state.setHasKeyValue(value);
    }

    @Override
    public int getKeyValue() {
        return state.getKeyValue();
    }

    @Override
    public void setKeyValue(int value) {
        state.setKeyValue(value);
    }

    /**
     * Package-private access to the state used by the rest of the class.
     */
    PngState getState() {
        return state;
    }

    /**
     * Calls getPalette on the new state, so the value must not be null. Replacing the state this
     * way keeps the base class palette in step with it.
     */
    public void setState(PngState value) {
        state = value;
        setPalette(state.getPalette());
    }

    /**
     * Validates the header info, then builds a fresh PngState from it. Key color, key value and
     * dimensions are copied from the session, so they override anything the header info carried,
     * while resolution, color type and palette come from the header info.
     */
    public static void writeImage(ImageOutput stream, ImageSession session, ImageHeaderInfo headerInfo) {
        headerInfo.validate();
        PngState header = new PngState(headerInfo);
        header.setHasKeyColor(session.hasKeyColor());
        if (header.hasKeyColor()) {
            // The session's key color is stored here, so the transparency data below is built
            // from it for types 0 and 2.
            header.setKeyColor(session.getKeyColor());
        }

        header.setHasKeyValue(session.hasKeyValue());
        if (header.hasKeyValue()) {
            header.setKeyValue(session.getKeyValue());
        }

        header.setWidth(Arithmetic.castToUInt32(session.getWidth(), 9));
        header.setHeight(Arithmetic.castToUInt32(session.getHeight(), 9));

        // Every chunk below goes through this wrapper, in the order PNG readers expect, starting
        // with the signature.
        PngDataStream dataStream = new PngDataStream(stream);
        byte[] signature = PngLoader.getSignature();
        dataStream.write(signature, 0, signature.length);
        new HeaderChunk(header).writeTo(dataStream);
        // Indexed images get their palette-based chunk straight after the header; writePalette
        // throws if no palette is set.
        if (header.getColorType() == 3) {
            writePalette(dataStream, header);
        }

        if (header.hasResolution()) {
            PhysicalDimensionsChunk dimensionsChunk = new PhysicalDimensionsChunk();
            // Inches per meter, which turns pixels per inch into pixels per meter; 96 ppi times
            // 39.3701 gives about 3779. Unit 1 is the PNG code for meters.
            double inchMeterRatio = 39.3701;
            dimensionsChunk.setPixelsPerUnitX(Arithmetic.castToInt32(header.getHorizontalResolution() * inchMeterRatio, 14));
            dimensionsChunk.setPixelsPerUnitY(Arithmetic.castToInt32(header.getVerticalResolution() * inchMeterRatio, 14));
            dimensionsChunk.setUnit(1);
            dimensionsChunk.writeTo(dataStream);
        }

        // Transparency data is built only for grayscale, RGB and indexed images; types 4 and 6
        // already carry an alpha channel.
        if (header.hasKeyColor() && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3)) {
            TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] transparencyData = null;
            byte Red, Green, Blue;
            int keyColor = header.getKeyColor();
            // The key color is split into its R, G and B bytes, taken from bits 16-23, 8-15 and
            // 0-7.
            Red = Arithmetic.castToByte((keyColor >> 16) & 0x000000FF, 9);
            Green = Arithmetic.castToByte((keyColor >> 8) & 0x000000FF, 9);
            Blue = Arithmetic.castToByte((keyColor >> 0) & 0x000000FF, 9);
            if (header.getColorType() == 0) {
                // For grayscale, the value is written as one 16-bit big-endian sample: the high
                // byte is zero and the low byte is the average of R, G and B. For example, 30, 60
                // and 90 give 60.
                transparencyData = new byte[2];
                transparencyData[0] = 0;
                transparencyData[1] = Arithmetic.castToByte((Arithmetic.castToInt32(Red, 6) + Arithmetic.castToInt32(Green, 6) + Arithmetic.castToInt32(Blue, 6)) / 3, 9);
            }

            if (header.getColorType() == 2) {
                // For RGB, each channel is a 16-bit big-endian sample; the fresh array leaves
                // bytes 0, 2 and 4 (the high bytes) at zero.
                transparencyData = new byte[6];
                transparencyData[1] = Red;
                transparencyData[3] = Green;
                transparencyData[5] = Blue;
            }

            if (header.getColorType() == 3) {
                // With no palette, a single byte is written from the low 8 bits of the key color.
                // With a palette, one byte is written per entry, taken from bits 24-31 of that
                // entry.
                if (header.getPalette() == null) {
                    transparencyData = new byte[1];
                    transparencyData[0] = (byte) header.getKeyColor();
                } else {
                    int[] palette = header.getPalette().getEntries();
                    transparencyData = new byte[palette.length];
                    for (int i = 0; i < palette.length; i++) {
                        transparencyData[i] = (byte) ((palette[i] >> 24) & 0xFF);
                    }
                }
            }

            transparencyChunk.setData(transparencyData);
            transparencyChunk.writeTo(dataStream);
        }

        // the key value chunk depends on the color type
        if (header.hasKeyValue()) {
            // The chunk type follows the color type: gray value for types 0 and 4, a full color
            // for types 2 and 6, a palette index for type 3.
            PngChunk dataChunk = null;
            switch (header.getColorType()) {
                case 0:
                case 4:
                    dataChunk = new GrayscaleChunk();
                    int keyValue = header.getKeyValue();
                    // The gray level is the integer average of the three 8-bit components of the
                    // key value. For example, 0x102030 gives (16+32+48)/3 = 32, which is then
                    // stored as an unsigned 16-bit value.
                    Object gray = (((keyValue >> 16) & 255) + ((keyValue >> 8) & 255) + ((keyValue >> 0) & 0x000000FF)) / 3;
                    ((GrayscaleChunk) ((dataChunk instanceof GrayscaleChunk) ? dataChunk : null)).setGray(Arithmetic.castToUInt16(gray, 9));
                    break;

                case 2:
                case 6:
                    // For RGB and RGBA, the key value is handed to the chunk unchanged as a color.
                    dataChunk = new PaletteChunk();
                    ((PaletteChunk) ((dataChunk instanceof PaletteChunk) ? dataChunk : null)).setColor(header.getKeyValue());
                    break;

                case 3:
                    // For indexed images, the key value is mapped to the nearest palette entry, so
                    // a palette is required; without one this throws.
                    dataChunk = new AlphaPaletteChunk();
                    ColorConverter colorPalette = header.getPalette();
                    if (colorPalette == null) {
                        throw new ImageDecodeException(StringUtils.EMPTY, new ErrorDetail("You need to specify color palette."));
                    }

                    ((AlphaPaletteChunk) ((dataChunk instanceof AlphaPaletteChunk) ? dataChunk : null)).setPaletteIndex(colorPalette.getNearestColorIndex(header.getKeyValue()));
                    break;

                default:
                    // When this throws, the signature and earlier chunks have already been written
                    // to the stream.
                    throw new ArgumentOutOfRangeException();
            }

            dataChunk.writeTo(dataStream);
        }

        // Pixel data comes next. A default-constructed ImageDataChunk is then written last, after
        // writeImageData has called finish on its encoder.
        writeImageData(dataStream, session, header);
        ImageDataChunk endChunk = new ImageDataChunk();
        endChunk.writeTo(dataStream);
    }

    /**
     * Writes overriden contents of the image into the specified stream.
     *
     * @param stream The stream to write to.
     */
    @Override
    protected void writeTo(ImageOutput stream) {
        // Rebuilds header info from the current state: the color type, the resolution only when
        // flagged, and interlacing when the interlace method equals 1. It then writes this image
        // as its own session.
        ImageHeaderInfo headerInfo = new ImageHeaderInfo();
        headerInfo.setColorType(getState().getColorType());

        if (getState().hasResolution()) {
            headerInfo.setResolution(new PixelDensity(getState().getHorizontalResolution(), getState().getVerticalResolution()));
        }

        headerInfo.setInterlaced((Arithmetic.castToInt32(getState().getInterlaceMethod(), 6) == 1));
        writeImage(stream, this, headerInfo);
    }

    /**
     * Called when cache size was changed.
     *
     * @param newWidth The new width.
     * @param newHeight The new height.
     */
    @Override
    protected void onCacheResized(int newWidth, int newHeight) {
        // Keeps the state dimensions matched to the resized cache; getWidth and getHeight read the
        // state, and writeImage reads those sizes from the session.
        getState().setHeight(Arithmetic.castToUInt32(newHeight, 9));
        getState().setWidth(Arithmetic.castToUInt32(newWidth, 9));
    }

    /**
     * Requires a palette and throws ImageDecodeException without one; the chunk itself is built
     * from the palette.
     */
    private static void writePalette(PngDataStream stream, PngState header) {
        ColorConverter palette = header.getPalette();
        if (palette == null) {
            throw new ImageDecodeException(StringUtils.EMPTY, new ErrorDetail("You need to specify color palette."));
        }

        new GammaChunk(palette).writeTo(stream);
    }

    /**
     * Both paths feed the same encoder through an ImageDataWriter, and finish is called after
     * either one. A cached session with no pixel loader hands over raw data described by a
     * FrameHeader. Any other session streams pixels through a RowWriter chosen by color type.
     */
    private static void writeImageData(PngDataStream stream, ImageSession session, PngState header) {
        PngImageEncoder imageStream = new PngImageEncoder(stream, header);
        if (session.isCached() && session.getPixelsLoader() == null) {
            FrameHeader frame = new FrameHeader();
            switch (header.getColorType()) {
                case 0:
                    frame.setColorFormat(ColorFormat.grayscale());
                    break;

                case 2:
                    frame.setColorFormat(ColorFormat.rgb());
                    break;

                case 3:
                    frame.setColorFormat(ColorFormat.indexed());
                    // Indexed frames also need the palette, so raw indices can be matched to
                    // colors.
                    frame.setPalette(header.getPalette());
                    break;

                case 4:
                    frame.setColorFormat(ColorFormat.grayscaleAlpha());
                    break;

                case 6:
                    frame.setColorFormat(ColorFormat.rgba());
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Dithering method, fallback index and color count are copied from the session's raw
            // data settings, for use when raw data is converted to the frame format.
            frame.setDitheringMethod(session.getRawDataSettings().getDitheringMethod());
            frame.setFallbackIndex(session.getRawDataSettings().getFallbackIndex());
            frame.setColorsCount(session.getRawDataSettings().getColorsCount());
            // Stride is the row size in bytes: width times bits per pixel, divided by 8. For
            // example, 100 pixels of RGB at 24 bits gives 300.
            frame.setStride((session.getWidth() * frame.getColorFormat().getBitsPerPixel()) / 8);

            ImageDataWriter dataWriter = new ImageDataWriter(header, imageStream);
            session.saveRawData(session.getBounds().toRectangle(), frame, dataWriter);
        } else {
            ImageDataWriter dataWriter = new ImageDataWriter(header, imageStream);
            RowWriter rowWriter = null;
            switch (header.getColorType()) {
                case 0:
                    rowWriter = new GrayscaleRowWriter(dataWriter);
                    break;

                case 2:
                    rowWriter = new RgbRowWriter(dataWriter);
                    break;

                case 3:
                    rowWriter = new IndexedRowWriter(dataWriter, header.getPalette());
                    break;

                case 4:
                    rowWriter = new GrayscaleAlphaRowWriter(dataWriter);
                    break;

                case 6:
                    rowWriter = new RgbaRowWriter(dataWriter);
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Here the session pushes rows for its whole bounds through the chosen RowWriter.
            session.savePixels(session.getBounds().toRectangle(), rowWriter);
        }

        imageStream.finish();
    }

    /**
     * Routes through setState so the palette is synced as well as the state being stored.
     */
    private void assignHeader(PngState header) {
        this.setState(header);
    }

    /**
     * If the pixels come from an ImageDataDecoder, its decoded header becomes the state. Otherwise
     * a fresh state is built from the given size and color type.
     */
    private void initFromStream(ImageSource pixels, int width, int height, int colorType) {
        commitPixels(pixels);
        if (pixels != null && Arithmetic.isInstanceOf(pixels, ImageDataDecoder.class)) {
            setState(((ImageDataDecoder) ((pixels instanceof ImageDataDecoder) ? pixels : null)).getHeader());
        } else {
            initialize(width, height, colorType);
        }
    }

    /**
     * Height is checked before width, so new PngImage(0, 0) reports the height. The state then
     * gets the color type, unsigned dimensions and bit depth 8. assignHeader installs the same
     * state again so that its palette reaches the base class.
     */
    private void initialize(int width, int height, int colorType) {
        if (height <= 0) {
            throw new ErrorDetail("The height should be positive.");
        }

        if (width <= 0) {
            throw new ErrorDetail("The width should be positive.");
        }

        setState(new PngState());
        getState().setColorType(colorType);
        getState().setHeight(Arithmetic.castToUInt32(height, 9));
        getState().setWidth(Arithmetic.castToUInt32(width, 9));
        getState().setBitDepth((byte) 8);
        assignHeader(getState());
    }
}
