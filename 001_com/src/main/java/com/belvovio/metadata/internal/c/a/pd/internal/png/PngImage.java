/*
 * Represents a PNG raster image whose properties all live in one PngState, and encodes any
 * RasterImage2 to a stream as PNG. Constructors build or adopt a state and pass it through
 * setState, which also hands the state's palette to the base image. The property overrides then
 * read and write state fields whose names differ from their use: width is in pixelsPerUnit, height
 * in dataLength, background colour in height, transparent colour in filterType, and resolutions in
 * gamma and whitePoint. Saving rebuilds PngOptions from the state and calls writeImage, which
 * writes the signature, the header and any optional chunks, then the pixel rows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.png;

import com.belvovio.metadata.internal.c.a.pd.internal.chunks.GammaChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.GrayBackgroundChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.HeaderChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.ImageDataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.IndexedBackgroundChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.PaletteChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.PngChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.chunks.TransparencyChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.GrayscaleAlphaScanlineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.GrayscaleScanlineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.IndexedScanlineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ScanlineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.TruecolorAlphaScanlineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.TruecolorScanlineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.png2.PngReader;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.ImageDataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imagedecode.PngWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ErrorMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.options.PngOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.CachedRasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DoublePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.RasterImage2;

public class PngImage extends CachedRasterImage
{
    /**
     * Holds every image property. It stays null until a constructor calls setState, so no getter
     * may run before then.
     */
    private PngState state;
    
    /**
     * Defaults to colour type 2, which ColorType names TRUECOLOR. With the bit depth of 8 that
     * initialize sets, this gives 24 bits per pixel.
     */
    public PngImage(final int width, final int height) {
        this(width, height, 2);
    }
    
    /**
     * Rejects sizes that are not positive, through initialize, and fixes the bit depth at 8
     * whatever the colour type.
     */
    public PngImage(final int width, final int height, final int colorType) {
        this.initialize(width, height, colorType);
    }
    
    /**
     * Keeps the passed state object itself, since setState only assigns the reference, so later
     * changes made through that object show in this image. The frame source is set first.
     */
    public PngImage(final PngState s, final IFrameSource frameSource) {
        this.setFrameSource(frameSource);
        this.applyState(s);
    }
    
    /**
     * Builds a fresh state from the options, so colour type, bit depth, palette, interlace method
     * and resolution all come from them.
     */
    public PngImage(final PngOptions options, final int width, final int height) {
        this.setState(new PngState(options));
        // Width goes into pixelsPerUnit and height into dataLength, which are the fields getWidth
        // and getHeight read back.
        this.getState().setPixelsPerUnit(ValueConverter.toUnsignedLong(width, 9));
        this.getState().setDataLength(ValueConverter.toUnsignedLong(height, 9));
        this.applyState(this.getState());
    }
    
    /**
     * Multiplies the bit depth by the channel count: one for grayscale and indexed, two for
     * grayscale with alpha, three for truecolor, four for truecolor with alpha. For example,
     * truecolor at depth 8 gives 8 × 3 = 24. An unknown colour type returns the bare bit depth
     * instead of throwing.
     */
    @Override
    public int getBitsPerPixel() {
        switch (this.state.getColorType()) {
            case 0: {
                return ValueConverter.toIntClamped(this.getState().getBitDepth(), 6);
            }
            case 2: {
                return ValueConverter.toIntClamped(this.getState().getBitDepth(), 6) * 3;
            }
            case 3: {
                return ValueConverter.toIntClamped(this.getState().getBitDepth(), 6);
            }
            case 4: {
                return ValueConverter.toIntClamped(this.getState().getBitDepth(), 6) * 2;
            }
            case 6: {
                return ValueConverter.toIntClamped(this.getState().getBitDepth(), 6) * 4;
            }
            default: {
                return ValueConverter.toIntClamped(this.getState().getBitDepth(), 6);
            }
        }
    }
    
    @Override
    public int getHeight() {
        return ValueConverter.toIntClamped(this.getState().getDataLength(), 10);
    }
    
    /**
     * The horizontal resolution is kept in the gamma field and is used only while whitePointSet is
     * true. Otherwise the base class value is returned.
     */
    @Override
    public double getHorizontalResolution() {
        if (this.getState().isWhitePointSet()) {
            return this.getState().getGamma();
        }
        return super.getHorizontalResolution();
    }
    
    /**
     * Setting either axis raises whitePointSet. After that, the other axis is also read from its
     * state field rather than from the base class.
     */
    @Override
    public void setHorizontalResolution(final double gamma) {
        this.getState().setGamma(gamma);
        this.getState().setWhitePointSet(true);
    }
    
    /**
     * Unlike getBitsPerPixel, this throws ArgumentOutOfRangeException2 for an unknown colour type.
     */
    @Override
    public ColorModel2 getColorModel() {
        switch (this.getState().getColorType()) {
            case 0: {
                return ColorModel2.getGrayscale();
            }
            case 2: {
                return ColorModel2.getTruecolor();
            }
            case 3: {
                return ColorModel2.getIndexed();
            }
            case 4: {
                return ColorModel2.getGrayscaleWithAlpha();
            }
            case 6: {
                return ColorModel2.getTruecolorWithAlpha();
            }
            default: {
                throw new ArgumentOutOfRangeException2();
            }
        }
    }
    
    /**
     * The vertical resolution is kept in the whitePoint field and shares the whitePointSet flag
     * with the horizontal one.
     */
    @Override
    public double getVerticalResolution() {
        return this.getState().isWhitePointSet() ? this.getState().getWhitePointX() : super.getVerticalResolution();
    }
    
    @Override
    public void setVerticalResolution(final double whitePointX) {
        this.getState().setWhitePointX(whitePointX);
        this.getState().setWhitePointSet(true);
    }
    
    @Override
    public int getWidth() {
        return ValueConverter.toIntClamped(this.getState().getPixelsPerUnit(), 10);
    }
    
    /**
     * The transparent-colour flag and value map to colorKeyed and filterType. writeImage turns
     * them into the transparency chunk.
     */
    @Override
    public boolean hasTransparentColor() {
        return this.state.isColorKeyed();
    }
    
    @Override
    public void setHasTransparentColor(final boolean colorKeyed) {
        this.state.setColorKeyed(colorKeyed);
    }
    
    /**
     * The colour is an RGB int, with red in bits 16–23, green in 8–15 and blue in 0–7; writeImage
     * splits it this way.
     */
    @Override
    public int getTransparentColor() {
        return this.state.getFilterType();
    }
    
    @Override
    public void setTransparentColor(final int filterType) {
        this.state.setFilterType(filterType);
    }
    
    /**
     * The background flag and value map to transparent and height in the state.
     */
    @Override
    public boolean hasBackgroundColor() {
        return this.state.isTransparent();
    }
    
    @Override
    public void setHasBackgroundColor(final boolean transparent) {
        this.state.setTransparent(transparent);
    }
    
    @Override
    public int getBackgroundColor() {
        return this.state.getHeight();
    }
    
    @Override
    public void setBackgroundColor(final int height) {
        this.state.setHeight(height);
    }
    
    /**
     * Returns the live state object, so changes made by callers alter this image directly.
     */
    PngState getState() {
        return this.state;
    }
    
    /**
     * Also passes the state's palette to setPalette on the base image. A null state fails with
     * NullPointerException at that call.
     */
    public void setState(final PngState state) {
        this.state = state;
        this.setPalette(this.state.getPalette());
    }
    
    /**
     * Takes colour type, bit depth, palette and resolution from the options, and takes size,
     * transparent colour and background from the source image. Chunks follow PNG order: the
     * signature, then the header, then the palette before the transparency and background chunks,
     * all before the pixel data.
     */
    public static void writeImage(final Stream stream, final RasterImage2 rasterImage2, final PngOptions options) {

    	// Runs before any byte reaches the stream.
    	options.validate();

        final PngState s = new PngState(options);
        s.setColorKeyed(rasterImage2.hasTransparentColor());

        if (s.isColorKeyed()) {
            // The source image's transparent colour is stored here before it is encoded below as
            // the colour key.
            s.setFilterType(rasterImage2.getTransparentColor());
        }
        // The background colour is stored in the height field, and the background chunk below
        // reads it from there.
        s.setTransparent(rasterImage2.hasBackgroundColor());
        if (s.isTransparent()) {
            s.setHeight(rasterImage2.getBackgroundColor());
        }
        // The size always comes from the source image, never from the options.
        s.setPixelsPerUnit(ValueConverter.toUnsignedLong(rasterImage2.getWidth(), 9));
        s.setDataLength(ValueConverter.toUnsignedLong(rasterImage2.getHeight(), 9));
        // This wrapper around the output stream receives the signature and every chunk below.
        final PngDataReader pngDataReader = new PngDataReader(stream);
        // The fixed PNG signature has to come before every chunk.
        final byte[] pngSignature = PngReader.getPngSignature();
        pngDataReader.write(pngSignature, 0, pngSignature.length);
        new HeaderChunk(s).write(pngDataReader);
        // Only indexed images (type 3) get a palette chunk, and writePalette throws if the options
        // gave no palette.
        if (s.getColorType() == 3) {
            writePalette(pngDataReader, s);
        }
        // Resolution is treated as dots per inch and written as pixels per metre with unit 1. For
        // example, 96 dpi gives 96 × 39.3701 = 3779.53 before the conversion to int.
        if (s.isWhitePointSet()) {
            final PhysicalDimensionsChunk physicalDimensionsChunk = new PhysicalDimensionsChunk();
            // 39.3701 inches per metre
            physicalDimensionsChunk.setPixelsPerUnitX(ValueConverter.toIntClamped(s.getGamma() * 39.3701, 14));
            physicalDimensionsChunk.setPixelsPerUnitY(ValueConverter.toIntClamped(s.getWhitePointX() * 39.3701, 14));
            physicalDimensionsChunk.setUnit(1);
            physicalDimensionsChunk.write(pngDataReader);
        }
        // A colour key is written only for types 0, 2 and 3, since the alpha types carry
        // transparency in every pixel.
        if (s.isColorKeyed() && (s.getColorType() == 0 || s.getColorType() == 2 || s.getColorType() == 3)) {
            final TransparencyChunk transparencyChunk = new TransparencyChunk();
            byte[] transparencyData = null;
            final int filterType = s.getFilterType();
            // The key is split into red, green and blue bytes taken from bits 16–23, 8–15 and 0–7.
            final byte red = ValueConverter.toByte(filterType >> 16 & 0xFF, 9);
            final byte green = ValueConverter.toByte(filterType >> 8 & 0xFF, 9);
            final byte blue = ValueConverter.toByte(filterType & 0xFF, 9);
            // Grayscale stores one 16-bit sample with a zero high byte, holding the mean of the
            // three channels. For example, key 0x604020 gives (96 + 64 + 32) / 3 = 64.
            if (s.getColorType() == 0) {
                transparencyData = new byte[] { 0, ValueConverter.toByte((ValueConverter.toIntClamped(red, 6) + ValueConverter.toIntClamped(green, 6) + ValueConverter.toIntClamped(blue, 6)) / 3, 9) };
            }
            // Truecolor stores three 16-bit samples, each with a zero high byte.
            if (s.getColorType() == 2) {
                transparencyData = new byte[] { 0, red, 0, green, 0, blue };
            }
            // Without a palette, the low byte of the key becomes the single transparent index.
            // With a palette, the chunk lists the top byte (bits 24–31) of every palette entry,
            // and the key itself is not used.
            if (s.getColorType() == 3) {
                if (s.getPalette() == null) {
                    transparencyData = new byte[] { (byte)s.getFilterType() };
                }
                else {
                    final int[] paletteEntries = s.getPalette().getEntries();
                    transparencyData = new byte[paletteEntries.length];
                    for (int i = 0; i < paletteEntries.length; ++i) {
                        transparencyData[i] = (byte)(paletteEntries[i] >> 24 & 0xFF);
                    }
                }
            }
            transparencyChunk.setData(transparencyData);
            transparencyChunk.write(pngDataReader);
        }
        // The chunk type depends on the colour type. The grayscale types average the three
        // channels as the key does above, so 0x604020 again gives 64.
        if (s.isTransparent()) {
            PngChunk pngChunk = null;
            switch (s.getColorType()) {
                case 0:
                case 4: {
                    final GrayBackgroundChunk grayBackgroundChunk = new GrayBackgroundChunk();
                    final int height = s.getHeight();
                    grayBackgroundChunk.setGray(ValueConverter.toInt(((height >> 16 & 0xFF) + (height >> 8 & 0xFF) + (height & 0xFF)) / 3, 9));
                    pngChunk = grayBackgroundChunk;
                    break;
                }
                case 2:
                case 6: {
                    final GammaChunk gammaChunk = new GammaChunk();
                    gammaChunk.setValue(s.getHeight());
                    pngChunk = gammaChunk;
                    break;
                }
                // Indexed output needs a palette here as well. The background colour is replaced
                // by the index of its nearest palette entry.
                case 3: {
                    final IndexedBackgroundChunk indexedBackgroundChunk = new IndexedBackgroundChunk();
                    final ColorPalette2 palette = s.getPalette();
                    if (palette == null) {
                        throw new ImageSaveException(StringHelper.Empty, new ErrorMessage("You need to specify color palette."));
                    }
                    indexedBackgroundChunk.setIndex(palette.getNearestColorIndex(s.getHeight()));
                    pngChunk = indexedBackgroundChunk;
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException2();
                }
            }
            // pngChunk is non-null here because every case either assigns it or throws.
            pngChunk.write(pngDataReader);
        }
        // Pixel rows come after all other chunks, and a freshly constructed ImageDataChunk is
        // written last.
        writeScanlines(pngDataReader, rasterImage2, s);
        new ImageDataChunk().write(pngDataReader);
    }
    
    /**
     * Rebuilds the options from the state: colour type, resolution (only when set) and the
     * progressive flag, which the state keeps as compressionMethod 1. writeImage then takes the
     * colour key, background and size back from this image.
     */
    @Override
    protected void saveData(final Stream stream) {
        final PngOptions options = new PngOptions();
        options.setColorType(this.getState().getColorType());
        if (this.getState().isWhitePointSet()) {
            options.setResolution(new DoublePoint(this.getState().getGamma(), this.getState().getWhitePointX()));
        }
        options.setProgressive(ValueConverter.toIntClamped(this.getState().getCompressionMethod(), 6) == 1);
        writeImage(stream, this, options);
    }
    
    /**
     * Keeps the state's height (dataLength) and width (pixelsPerUnit) fields matching the new
     * size.
     */
    @Override
    protected void updateDimensions(final int width, final int height) {
        this.getState().setDataLength(ValueConverter.toUnsignedLong(height, 9));
        this.getState().setPixelsPerUnit(ValueConverter.toUnsignedLong(width, 9));
    }
    
    /**
     * Throws ImageSaveException when the state holds no palette, before any palette bytes are
     * written.
     */
    private static void writePalette(final PngDataReader pngDataReader, final PngState pngState) {
        final ColorPalette2 palette = pngState.getPalette();
        if (palette == null) {
            throw new ImageSaveException(StringHelper.Empty, new ErrorMessage("You need to specify color palette."));
        }
        new PaletteChunk(palette).write(pngDataReader);
    }
    
    /**
     * Sends every pixel row into one ImageDataWriter bound to the chunk writer and the state, then
     * finishes it. Raw pixel data is used when the source offers it and has no converter of its
     * own. Otherwise, decoded pixels go through a converter chosen by colour type.
     */
    private static void writeScanlines(final PngDataReader pngDataReader, final RasterImage2 rasterImage2, final PngState pngState) {
        final ImageDataWriter imageDataWriter = new ImageDataWriter(pngDataReader, pngState);
        if (rasterImage2.isRawDataAvailable() && rasterImage2.getRawDataConverter() == null) {
            // The row source gets the target colour model so that raw rows are produced in it.
            // Indexed output also needs the palette.
            final PixelRowSource pixelRowSource = new PixelRowSource();
            switch (pngState.getColorType()) {
                case 0: {
                    pixelRowSource.setColorModel(ColorModel2.getGrayscale());
                    break;
                }
                case 2: {
                    pixelRowSource.setColorModel(ColorModel2.getTruecolor());
                    break;
                }
                case 3: {
                    pixelRowSource.setColorModel(ColorModel2.getIndexed());
                    pixelRowSource.setPalette(pngState.getPalette());
                    break;
                }
                case 4: {
                    pixelRowSource.setColorModel(ColorModel2.getGrayscaleWithAlpha());
                    break;
                }
                case 6: {
                    pixelRowSource.setColorModel(ColorModel2.getTruecolorWithAlpha());
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException2();
                }
            }
            // Dithering, colour conversion and the fallback index all come from the source's
            // raw-data settings.
            pixelRowSource.setDitheringMethod(rasterImage2.getRawDataSettings().getDitheringMethod());
            pixelRowSource.setColorConverter(rasterImage2.getRawDataSettings().getColorConverter());
            pixelRowSource.setFallbackIndex(rasterImage2.getRawDataSettings().getFallbackIndex());
            // The row length in bytes is width × bits per pixel / 8. For example, width 100 in
            // truecolor at 24 bits gives 300.
            pixelRowSource.setLineSize(rasterImage2.getWidth() * pixelRowSource.getColorModel().getBitsPerPixel() / 8);
            rasterImage2.loadRawData(rasterImage2.getBounds().copy(), pixelRowSource, imageDataWriter);
        }
        else {
            final ImageDataWriter dataWriter = imageDataWriter;
            ScanlineConverter scanlineConverter = null;
            // Each converter writes rows in its colour type's layout into the same writer, and the
            // indexed converter also receives the palette.
            switch (pngState.getColorType()) {
                case 0: {
                    scanlineConverter = new GrayscaleScanlineConverter(dataWriter);
                    break;
                }
                case 2: {
                    scanlineConverter = new TruecolorScanlineConverter(dataWriter);
                    break;
                }
                case 3: {
                    scanlineConverter = new IndexedScanlineConverter(dataWriter, pngState.getPalette());
                    break;
                }
                case 4: {
                    scanlineConverter = new GrayscaleAlphaScanlineConverter(dataWriter);
                    break;
                }
                case 6: {
                    scanlineConverter = new TruecolorAlphaScanlineConverter(dataWriter);
                    break;
                }
                default: {
                    throw new ArgumentOutOfRangeException2();
                }
            }
            rasterImage2.loadPixels(rasterImage2.getBounds().copy(), scanlineConverter);
        }
        // Runs after either path, once all rows have been passed to the writer.
        imageDataWriter.finish();
    }
    
    /**
     * A PngWriter frame source supplies its own state; the size and colour arguments are then
     * ignored and initialize's checks are skipped. Any other source, or null, goes through
     * initialize.
     */
    private void initializeFrom(final IFrameSource frameSource, final int width, final int height, final int colorType) {
        this.setFrameSource(frameSource);
        if (frameSource != null && ValueConverter.isInstanceOf(frameSource, PngWriter.class)) {
            this.setState(((PngWriter)frameSource).getImageInfo());
            return;
        }
        this.initialize(width, height, colorType);
    }
    
    /**
     * Height is checked before width, so a 0 × 0 request reports the height. The new state gets
     * bit depth 8 for every colour type.
     */
    private void initialize(final int width, final int height, final int colorType) {
        if (height <= 0) {
            throw new ErrorMessage("The height should be positive.");
        }
        if (width <= 0) {
            throw new ErrorMessage("The width should be positive.");
        }
        this.setState(new PngState());
        this.getState().setColorType(colorType);
        this.getState().setDataLength(ValueConverter.toUnsignedLong(height, 9));
        this.getState().setPixelsPerUnit(ValueConverter.toUnsignedLong(width, 9));
        this.getState().setBitDepth((byte)8);
        this.applyState(this.getState());
    }
    
    /**
     * Forwards to setState, so the palette is passed on to the base image as well.
     */
    private void applyState(final PngState state) {
        this.setState(state);
    }
}
