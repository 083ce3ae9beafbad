/*
 * Wraps a RasterBitmap together with the format id of its source and a flag that makes it report
 * 96 DPI. It offers crop and resize, encoding to BMP, JPEG, PNG and TIFF, extraction of raw RGB or
 * indexed pixel bytes, and color-matrix adjustments and masks. Crop, resize, convertToRgb and the
 * matrix adjustments draw into a new bitmap through drawRegion or drawWithAttributes. Many
 * operations replace the bitmap field and dispose the bitmap it held, so a reference taken earlier
 * from getBitmap may point at a disposed bitmap. Every save first runs normalizeResolution, and
 * static helpers normalize and classify the numeric pixel formats that extraction and conversion
 * switch on.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.BrushTexture;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.graphics.Color;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.graphics.ImageBrush;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.graphics.PixelData;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.imaging.CodecFactory;
import com.belvovio.metadata.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.imaging.Encoder;
import com.belvovio.metadata.internal.imaging.EncoderParamList;
import com.belvovio.metadata.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.imaging.LockedBits;
import com.belvovio.metadata.internal.core.shared.dotnet.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryWriter;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStreams;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.imaging.tiff2.CodecLookup;
import com.belvovio.metadata.internal.imaging.tiff2.ColorPredicate;
import com.belvovio.metadata.internal.imaging.tiff2.FormatDetector;
import com.belvovio.metadata.internal.imaging.tiff2.ImageAdjustment;
import com.belvovio.metadata.internal.imaging.tiff2.RawEncoder;
import com.belvovio.metadata.internal.core.shared.dotnet.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.core.shared.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.shared.dotnet.system.exceptions.NotImplementedException;

/**
 * Instances own their bitmap field: operations that swap in a new bitmap dispose the previous one,
 * and helpers that borrow a bitmap null the field before dropping the wrapper.
 */
public class RasterImage2 implements Disposable {
    private static final double METERS_PER_INCH = 0.0254;

    /**
     * Color-space code that classifyFormat returns for its three indexed formats; it returns 0 for
     * the RGB-style formats and GRAYSCALE_SPACE for its single grayscale format.
     */
    private static final int INDEXED_SPACE = 1;
    private static final int GRAYSCALE_SPACE = 2;
    private static final int FLAG_ALPHA_MASK = 0x04;
    /**
     * Pixel format that the byte-array constructor, saveJpeg and saveImageSource handle specially
     * by working on a copied or redrawn bitmap instead of the one they were given.
     */
    private static final int MEMORY_BMP_FORMAT = 8207;

    /**
     * Set once disposeCore has run, so a second dispose does nothing.
     */
    boolean disposed = false;
    private RasterBitmap bitmap;
    /**
     * Format id from getFormatId, computed only in setBitmap; methods that assign the bitmap field
     * directly (resolution normalization, conversions, adjustments) leave it unchanged.
     */
    private int imageFormat;
    /**
     * While true, the resolution getters report 96 regardless of the bitmap, and the next save
     * replaces the bitmap with a 96 DPI copy and clears the flag. Only the byte-array, texture and
     * bitmap-plus-bytes constructors set it.
     */
    private boolean useDefaultResolution;

    public RasterImage2(int width, int height) {
        this(width, height, 96f, 96f);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        // Delegates with pixel format 2498570, the same value the five-argument constructor
        // substitutes for indexed formats.
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // A requested indexed format is swapped for 2498570, so a blank image never starts out
        // indexed; any format classifyFormat does not list throws InvalidOperationException here,
        // before any bitmap is created.
        if (classifyFormat(pixelFormat) == INDEXED_SPACE) {
            pixelFormat = 2498570;
        }

        RasterBitmap rb = new RasterBitmap(width, height, pixelFormat);
        rb.setResolution(horizontalResolution, verticalResolution);
        this.setBitmap(rb);
    }

    public RasterImage2(byte[] data) {
        ByteStream memoryStream = new ByteStream(data);
        try {
            RasterBitmap rasterBitmap = new RasterBitmap(memoryStream);
            // A bitmap decoded in this format is copied into a new RasterBitmap and the decoded
            // one is disposed, so the kept bitmap is separate from the one read from the stream;
            // other formats are kept as decoded.
            if (rasterBitmap.getPixelFormat() == MEMORY_BMP_FORMAT) {
                this.setBitmap(new RasterBitmap(rasterBitmap));
                rasterBitmap.dispose();
            } else {
                this.setBitmap(rasterBitmap);
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }

        // Runs after the stream is closed and inspects the raw bytes again rather than the decoded
        // bitmap.
        this.useDefaultResolution = FormatDetector.detectFormat(data).usesDefaultResolution();
    }

    public RasterImage2(ImageBrush texture) {
        this(texture, true);
    }

    public RasterImage2(ImageBrush texture, boolean optimizeMemoryUsage) {

        // Only brush type 2 is accepted; the native brush built from it supplies the bitmap, and
        // that brush wrapper is disposed once its image has been taken.
        if (texture.getBrushType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }
        BrushTexture bt = (BrushTexture) BrushConverter.toNativeBrush(texture, optimizeMemoryUsage);
        try {
            this.setBitmap((RasterBitmap) bt.getImage());
            // The default resolution is used if the detected format calls for it or if the bytes
            // carry no resolution at all.
            this.useDefaultResolution = FormatDetector.detectFormat(texture.getImageBytes()).usesDefaultResolution()
                    || FormatDetector.lacksResolution(texture.getImageBytes());

        } finally {
            if (bt != null) {
                bt.dispose();
            }
        }
    }

    /**
     * Wraps a bitmap the caller owns and leaves useDefaultResolution false; saveImageSource uses
     * it and nulls the field afterwards, so the wrapper no longer refers to the caller's bitmap.
     */
    private RasterImage2(RasterBitmap bitmap) {
        this.setBitmap(bitmap);
    }

    public RasterImage2(RasterBitmap bitmap, byte[] imageBytes) {
        this.setBitmap(bitmap);
        // Applies the same resolution rule as the texture constructor to the given bytes.
        this.useDefaultResolution = FormatDetector.detectFormat(imageBytes).usesDefaultResolution()
                || FormatDetector.lacksResolution(imageBytes);
    }

    private void setBitmap(RasterBitmap bitmap) {
        this.bitmap = bitmap;
        // The format id is read from the bitmap's raw format here and nowhere else.
        imageFormat = getFormatId(this.bitmap.getRawFormat());
    }

    @Override
    public void dispose() {
        // Disposes through disposeCore and then suppresses finalization; repeated calls are
        // harmless because of the disposed flag.
        this.disposeCore(true);
        GcHelper.suppressFinalize(this);
    }

    protected void disposeCore(boolean disposing) {
        if (disposed) {
            return;
        }
        this.releaseBitmap();
        disposed = true;
    }

    /**
     * Can be called on its own without marking the instance disposed. Afterwards, members that
     * dereference the bitmap, such as getWidth, cannot be used, and a later dispose finds nothing
     * to release.
     */
    public void releaseBitmap() {
        if (this.bitmap != null) {
            this.bitmap.dispose();
            this.bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public float getHorizontalResolution() {
        // While useDefaultResolution is set, 96 is reported even if the bitmap stores another
        // value; normalizeResolution later makes the bitmap itself agree.
        return useDefaultResolution ? 96f : bitmap.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return useDefaultResolution ? 96f : bitmap.getVerticalResolution();
    }


    // Format id of the source image, see getFormatId
    public int getImageFormat() {
        return imageFormat;
    }

    /**
     * Gets the color space.
     */
    public int getColorSpace() {
        // normalizeFormat maps every unknown format to 2498570 before classification, so this
        // returns only 0 or 1 and never throws. For example, 1052676 normalizes to 137224 and
        // reports 0.
        return classifyFormat(normalizeFormat(bitmap.getPixelFormat()));
    }

    public RasterBitmap getBitmap() {
        return this.bitmap;
    }

    public void setPixel(int x, int y, Color c) {
        // The native color is copied before being handed to the bitmap.
        this.bitmap.setPixel(x, y, c.toNative().copy());
    }

    public int getPixel(int x, int y) {
        Color2 res = bitmap.getPixel(x, y);
        // Returned as a packed ARGB int rather than as a Color.
        return res.toArgb();
    }

    public void drawRegion(IntRectangle sourceBounds, RasterImage2 target, IntRectangle targetBounds) {
        // Draws onto the target's bitmap through a graphics context, so this image is only read.
        // The target rectangle comes first and the source rectangle second in the draw call, and
        // both are copied before being passed.
        GraphicsContext gc = GraphicsContext.fromImage(target.bitmap);
        try {
            gc.setInterpolationMode(7);
            gc.drawImageBlend(this.bitmap, targetBounds.copy(), sourceBounds.copy(), 2);
        } finally {
            if (gc != null) {
                gc.dispose();
            }
        }
    }

    /**
     * Returns a copy of this image cropped to a specified bounds.
     */
    public RasterImage2 crop(IntRectangle bounds) {
        // The result takes this image's reported resolution and pixel format, so creating it
        // throws for formats classifyFormat does not list. For bounds (10, 20, 30, 40) the result
        // is 30 by 40, and the region starting at (10, 20) is drawn at the result's origin.
        RasterImage2 result = new RasterImage2(
                bounds.getWidth(),
                bounds.getHeight(),
                this.getHorizontalResolution(),
                this.getVerticalResolution(),
                this.bitmap.getPixelFormat());

        drawRegion(bounds.copy(), result, result.getBounds().copy());
        return result;
    }

    /**
     * Returns a copy of this image resized to a specified bounds.
     */
    public RasterImage2 resize(
            int width,
            int height,
            float horizontalResolution,
            float verticalResolution) {

        // Same format handling as crop. The whole image is drawn over the full new bounds, so a
        // 200 by 100 image resized to 100 by 50 maps its 200 by 100 source rectangle onto a 100 by
        // 50 target rectangle.
        RasterImage2 result = new RasterImage2(
                width,
                height,
                horizontalResolution,
                verticalResolution,
                bitmap.getPixelFormat());
        drawRegion(this.getBounds().copy(), result, result.getBounds().copy());
        return result;
    }

    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    // image codecs encode
    public void saveToFile(String fileName, int format) {
        // The file stream is disposed whether or not encoding succeeds.
        FileStream2 stream = FileStreams.create(fileName);
        try {
            this.save(stream, format);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    // image codecs encode
    public void save(ImageOutput output, int format) {
        // Ids 6, 4, 5 and 8 are the ones getFormatId assigns to BMP, JPEG, PNG and TIFF. JPEG uses
        // quality 80 and TIFF uses compression 5; GIF's id 7, the EMF and WMF ids, and 0 all
        // throw.
        switch (format) {
            case 6:
                this.saveBmp(output);
                break;
            case 4:
                this.saveJpeg(output, 80);
                break;
            case 5:
                this.savePng(output);
                break;
            case 8:
                this.saveTiff(output, 5);
                break;
            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    // image codecs encode JPEG
    public void saveJpeg(ImageOutput output, int quality) {
        // Runs first, so that when the default-resolution flag was set the encoder sees a bitmap
        // whose stored resolution is 96.
        normalizeResolution();

        // Re-render bitmaps of this format into a fresh copy before encoding
        if (bitmap.getPixelFormat() == MEMORY_BMP_FORMAT) {
            // convertToRgb disposes the current bitmap and keeps a redrawn copy in pixel format
            // 137224, so this save changes the instance.
            convertToRgb();
        }

        encodeJpeg(bitmap, output, quality);
    }

    // image codecs encode PNG
    public void savePng(ImageOutput output) {
        // Resolution is normalized before every encoder, so saving changes this instance whenever
        // useDefaultResolution is set.
        normalizeResolution();
        encodePng(bitmap, output);
    }

    public void saveBmp(ImageOutput output) {
        normalizeResolution();
        encodeBmp(bitmap, output);
    }

    // image save TIFF
    public void saveTiff(ImageOutput output, int compression) {
        normalizeResolution();

        // The writer does the encoding inside initialize and is disposed right after, even if
        // initialize throws.
        TiffWriter writer = new TiffWriter();
        try {
            writer.initialize(bitmap, output, compression, false);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    private static void encodeJpeg(ImageBase imageBase, ImageOutput output, int quality) {
        CodecFactory codecFactory = CodecLookup.findEncoder(ImageFormat.getJpeg());
        EncoderParamList encoderParameters = new EncoderParamList();
        EncoderParameter param = new EncoderParameter(Encoder.Quality, quality);
        // The parameter list's first slot receives the quality value, for example 80 when called
        // from save.
        encoderParameters.getParams()[0] = param;

        // Any exception from the first attempt is swallowed. The retry needs output to support
        // setPosition, writes over whatever the failed attempt left, and lets its own failure
        // propagate.
        try {
            imageBase.save(output, codecFactory, encoderParameters);
        } catch (Exception e) {
            // retry from the start with a plain bitmap copy
            output.setPosition(0L);

            RasterBitmap memoryBmp = new RasterBitmap(imageBase);
            try {
                memoryBmp.save(output, codecFactory, encoderParameters);
            } finally {
                if (memoryBmp != null) {
                    memoryBmp.dispose();
                }
            }
        }
    }

    private static void encodePng(ImageBase imageBase, ImageOutput output) {
        // PNG and BMP are encoded without encoder parameters and without a retry.
        imageBase.save(output, CodecLookup.findEncoder(ImageFormat.getPng()), null);
    }

    private static void encodeBmp(ImageBase imageBase, ImageOutput output) {
        imageBase.save(output, CodecLookup.findEncoder(ImageFormat.getBmp()), null);
    }

    /**
     * Does nothing unless useDefaultResolution is set. Otherwise the copy replaces the bitmap and
     * the old one is disposed. Clearing the flag makes the getters read the copy's stored 96 from
     * then on, and later saves skip this step.
     */
    private void normalizeResolution() {
        // Replace with a 96 DPI copy if necessary
        if (this.useDefaultResolution) {
            // create a clean copy
            RasterBitmap writer = copyConverted(this.bitmap);

            writer.setResolution(96f, 96f);

            this.bitmap.dispose();
            this.bitmap = writer;
            this.useDefaultResolution = false;
        }
    }

    public Color[] getPalette() {
        // Each palette entry's native color is copied and wrapped, keeping order and count; an
        // empty entry array gives an empty result.
        Color2[] result = this.bitmap.getPalette().getEntries();
        Color[] paletteColors = new Color[result.length];

        for (int idx = 0; idx < result.length; idx++) {
            paletteColors[idx] = Color.fromNative(result[idx].copy());
        }

        return paletteColors;
    }

    /**
     * With alphaUnused set, the raw encoder's bytes are returned and the bitmap is never locked.
     * Otherwise the whole bitmap is locked in mode 1 in its normalized format and extracted by
     * color space. The finally block unlocks it, even after the early RGB return.
     */
    public PixelData extractPixels(boolean alphaUnused, boolean allowIndexed) {
        if (alphaUnused) {
            byte[] bytes = new RawEncoder().encode(this.bitmap);

            return new PixelData(bytes, null, false, 2, 1);
        }
        LockedBits pins = null;
        PixelData result;
        // Extract color data from the bitmap
        try {
            // lock bits
            int format = normalizeFormat(this.bitmap.getPixelFormat());
            pins = this.bitmap.lockRegion(new IntRectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), 1, format);
            // check pixel format
            switch (classifyFormat(format)) {
                case 0:
                    return extractRgb(pins, allowIndexed);
                case 1:
                    // For indexed images, the lowest bit of the palette flags supplies the
                    // preferMask argument.
                    result = extractIndexed(pins, (this.bitmap.getPalette().getFlags() & 1) == 1);
                    break;
                case GRAYSCALE_SPACE:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException("Unknown color space.");
            }
        } finally {
            // unlock bits
            if (pins != null) {
                this.bitmap.unlockRegion(pins);
            }
        }
        return result;
    }

    /**
     * The only outputs are 137224, 139273, 196865, 197634, 198659, 925707 and 2498570, so
     * extractRgb's four cases cover every RGB-space result. For example, 1060876 becomes 137224,
     * while 397319 falls to the default and becomes 2498570.
     */
    private static int normalizeFormat(int format) {
        // Map pixel formats to the ones handled here; unknown formats become 2498570
        switch (format) {
            case 135173:
            case 135174:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return format;
            case 1052676:
                return 137224;
            default:
                return 2498570;
        }
    }

    /**
     * Any format outside these lists throws InvalidOperationException, and that reaches every
     * caller that passes a raw, unnormalized pixel format.
     */
    private static int classifyFormat(int format) {
        switch (format) {
            case 135173:
            case 135174:
            case 137224:
            case 139273:
            case 397319:
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:
            case 3424269:
                return 0;
            case 196865:
            case 197634:
            case 198659:
                return 1;
            case 1052676:
                return GRAYSCALE_SPACE;
            default:
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Copies each row of the locked buffer into a stride-sized scratch array and walks it pixel by
     * pixel. Three color bytes are read and stored in reverse order. A fourth byte is then read as
     * alpha when the format has the 0x040000 bit, skipped for 139273, and absent otherwise; any
     * other format throws.
     */
    private static PixelData extractRgb(LockedBits pins, boolean preferMask) {
        switch (pins.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:
                {
                    // Rows are read forward from offset 0, which a negative stride would not
                    // match, so it is refused.
                    if (pins.getStride() < 0) {
                        throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
                    }

                    // Output holds three bytes per pixel with no row padding, so a 5 by 2 image
                    // gives 30 bytes; alpha gets one byte per pixel, or none.
                    byte[] pixeldata = new byte[3 * pins.getWidth() * pins.getHeight()];
                    byte[] alphadata;

                    // set as soon as an alpha value below 255 is parsed
                    boolean optimizable = false;

                    // keep an alpha pixel count so we know where to write
                    int frgAlphaCount = 0;

                    // check that the format provides for an alpha channel
                    boolean formatAlpha = (pins.getPixelFormat() & 0x040000) != 0;

                    alphadata = new byte[formatAlpha ? pins.getWidth() * pins.getHeight() : 0];

                    boolean greenBlueRedWhite = pins.getPixelFormat() == 139273;

                    // stays true while every pixel is black
                    boolean grayscale = true;
                    int index = 0;
                    int offset = 0;

                    // The scratch buffer is exactly one stride long, so padding at the end of a
                    // row is copied but never read as a pixel.
                    byte[] buffer = new byte[pins.getStride()];

                    byte[] pixels = (byte[]) ArrayWrapper.wrap(pins.getScan0()).getArray();

                    for (int row = 0; row < pins.getHeight(); row++) {
                        System.arraycopy(pixels, offset, buffer, 0, buffer.length);
                        int col = 0;
                        for (int x = 0; x < pins.getWidth(); x++) {
                            int val;
                            int val2;
                            int val3;

                            // get the three color bytes as read
                            val = buffer[col++];
                            val2 = buffer[col++];
                            val3 = buffer[col++];

                            // stuff pixel data into output array in reversed byte order
                            pixeldata[index + 2] = (byte) val;
                            pixeldata[index + 1] = (byte) val2;
                            // Example: read bytes 10, 20, 30 are written as 30, 20, 10 at index,
                            // index + 1 and index + 2.
                            pixeldata[index + 0] = (byte) val3;

                            index = index + 3;

                            // check that the pixel is not black
                            if ((val & 255) > 0 || (val2 & 255) > 0 || (val3 & 255) > 0) {
                                grayscale = false;
                            }

                            // read the transparency data if the format has it
                            if (formatAlpha) {
                                // parse the transparency mask
                                val = buffer[col++];
                                // Only an alpha below 255 marks the result as carrying real
                                // transparency, so a fully opaque image keeps the flag false.
                                if ((val & 255) < 0xFF) {
                                    optimizable = true;
                                }

                                alphadata[frgAlphaCount++] = (byte) val;
                            } else if (greenBlueRedWhite) {
                                // skip the unused fourth byte
                                col++;
                            }
                        }

                        // The source offset advances by the full stride while the output index
                        // advances by three bytes per pixel, which drops row padding.
                        offset += pins.getStride();
                    }

                    // if a mask is wanted and all pixels are black, turn the inverted alpha into the pixel data
                    if (preferMask && optimizable && grayscale) {
                        byte[] alphaValues = alphadata;

                        // drop the alpha data
                        alphadata = BinaryHelper.EMPTY_BYTES;
                        // Emptying the alpha array and clearing the flag means the returned data
                        // carries no separate transparency in this case.
                        optimizable = false;

                        // write out into an image array
                        for (int x = 0; x < alphaValues.length; x++) {
                            // The inverted alpha becomes gray in all three channels: alpha 0 gives
                            // 255, 255 gives 0 and 64 gives 191.
                            byte val = (byte) ((alphaValues[x] & 255) ^ 255);
                            pixeldata[x * 3] = val;
                            pixeldata[x * 3 + 1] = val;
                            pixeldata[x * 3 + 2] = val;
                        }
                    }
                    // The third argument is the flag that an alpha below 255 was seen, unless the
                    // mask path cleared it.
                    return new PixelData(pixeldata, alphadata, optimizable, 0, 8);
                }
        }

        throw new InvalidOperationException("Cannot parse this pixel format.");
    }

    /**
     * Depth is chosen from the three indexed formats as 1, 4 or 8 bits, and rows are copied as
     * packed bytes. The alpha array is sized one byte per pixel when preferMask is set and is
     * empty otherwise.
     */
    private static PixelData extractIndexed(LockedBits pins, boolean preferMask) {
        int depth;
        switch (pins.getPixelFormat()) {
            case 196865:
                depth = 1;
                break;
            case 197634:
                depth = 4;
                break;
            case 198659:
                depth = 8;
                break;
            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }
        if (pins.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // Bytes per packed row, rounded up: width 10 at depth 1 gives 1.25 and so 2 bytes, width 5
        // at depth 4 gives 3, and width 7 at depth 8 gives 7.
        int stride = (int) MathUtils.ceiling((double) ((float) pins.getWidth() * depth / 8.0F));

        byte[] pixeldata = new byte[stride * pins.getHeight()];
        byte[] alphadata = new byte[preferMask ? pins.getWidth() * pins.getHeight() : 0];

        int pb = 0;
        int pt = 0;

        byte[] source = (byte[]) ArrayWrapper.wrap(pins.getScan0()).getArray();

        // copy each row without its padding
        for (int row = 0; row < pins.getHeight(); row++) {
            // Only the packed length is copied from each source row while the source position
            // advances by the locked stride, so padding is dropped; this needs the locked stride
            // to be at least the packed stride.
            System.arraycopy(source, pb, pixeldata, pt, stride);

            pt += stride;
            pb += pins.getStride();
        }

        return new PixelData(pixeldata, alphadata, false, 1, depth);
    }

    public static ImageBase loadImage(ImageOutput input) {
        // Decoding is left to ImageBase, and the returned image is not tracked by any
        // RasterImage2.
        return ImageBase.fromStream(input);
    }

    public static void saveImageSource(ImageBase image, ImageOutput output) {
        // The image is cast to RasterBitmap for the wrappers built below, and the encoder is
        // chosen from its raw format id. The EMF and WMF ids throw, JPEG is re-encoded at quality
        // 80, and every other id, including BMP, GIF and TIFF, is written as PNG.
        RasterBitmap memBmp = Arithmetic.safeCast(image, RasterBitmap.class);

        // choose the encoder from the source image format
        switch (getFormatId(image.getRawFormat())) {
            case 1:
            case 2:
                throw new NotImplementedException();

            case 4:
                RasterImage2 imagePreview = new RasterImage2(memBmp);
                // The wrapper's useDefaultResolution is false, so saveJpeg's resolution step does
                // nothing; only its convertToRgb step would replace the bitmap, which is why this
                // format takes the separate path.
                if (memBmp.getPixelFormat() == MEMORY_BMP_FORMAT) {
                    // Encode a redrawn RGB copy so the caller's bitmap is left untouched.
                    RasterImage2 rgb = new RasterImage2(imagePreview.getWidth(), imagePreview.getHeight(), imagePreview.getHorizontalResolution(), imagePreview.getVerticalResolution(), 137224);
                    try {
                        imagePreview.drawRegion(imagePreview.getBounds().copy(), rgb, rgb.getBounds().copy());
                        rgb.saveJpeg(output, 80);
                    } finally {
                        rgb.dispose();
                    }
                } else {
                    imagePreview.saveJpeg(output, 80);
                }
                // Dropping the reference keeps the wrapper from reaching the caller's bitmap; the
                // wrapper itself is never disposed.
                imagePreview.bitmap = null;
                break;
            default:
                imagePreview = new RasterImage2(memBmp);
                imagePreview.savePng(output);
                imagePreview.bitmap = null;
                break;
        }
    }

    /**
     * Draws the whole image into a new 137224 image of the same size and reported resolution, then
     * takes over its bitmap and nulls the helper's field so the helper holds nothing. The format
     * id field is not refreshed.
     */
    private void convertToRgb() {
        RasterImage2 previous = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);

        IntRectangle rect = this.getBounds().copy();
        this.drawRegion(rect.copy(), previous, rect.copy());

        // dispose the old version
        this.bitmap.dispose();

        // Image ref update
        this.bitmap = previous.bitmap;
        previous.bitmap = null;
    }

    /**
     * createAverageMatrix sets all nine color weights to 0.5 and keeps alpha at 1.
     * drawWithAttributes disposes the old bitmap before the field is reassigned.
     */
    public void applyGrayMatrix() {
        ImageAttributes imageAttributes = new ImageAttributes();
        try {
            imageAttributes.setPath(createAverageMatrix());

            // replace this bitmap with the redrawn one
            this.bitmap = drawWithAttributes(this.bitmap, imageAttributes);
        } finally {
            if (imageAttributes != null) {
                imageAttributes.dispose();
            }
        }
    }

    /**
     * Builds a mask rather than recoloring: in a new 2498570 image of the same size, each matching
     * pixel becomes fully transparent black and every other pixel the opaque color. Pixels are
     * visited column by column. The old bitmap is disposed and the helper's field is nulled, so
     * the new bitmap belongs to this instance only.
     */
    public void applyColorMask(ColorPredicate colorMatchExpression) {
        Color2 transparent = Color2.fromArgb(0, 0, 0, 0).copy();
        Color2 opaque = Color2.getOpaque().copy();

        RasterImage2 copy = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 2498570);

        for (int x = 0; x < this.bitmap.getWidth(); x++) {
            for (int y = 0; y < this.bitmap.getHeight(); y++) {
                Color c = Color.fromNative(this.bitmap.getPixel(x, y).copy());
                // A fresh copy of opaque is passed for each pixel, while the same transparent
                // instance is reused.
                copy.bitmap.setPixel(x, y, colorMatchExpression.matches(c) ? transparent : opaque.copy());
            }
        }

        // dispose the old version
        this.bitmap.dispose();

        // Update image ref
        this.bitmap = copy.bitmap;
        copy.bitmap = null;
    }

    public void applyAdjustment(ImageAdjustment imageAdjustment) {
        // Empty-size images are left alone and no attributes are applied.
        if (FormatDetector.isEmptySize(bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        // Mode 2 applies gamma and contrast before the color mode; other modes apply the color
        // mode first. Each step either returns its input when it has nothing to do, or returns a
        // new bitmap after disposing its input.
        boolean isMonochrome = imageAdjustment.getColorMode() == 2;
        if (isMonochrome) {
            this.bitmap = applyColorMode(applyGammaContrast(bitmap, imageAdjustment.getGamma(), imageAdjustment.getContrast()), imageAdjustment.getColorMode());
        } else {
            this.bitmap = applyGammaContrast(applyColorMode(bitmap, imageAdjustment.getColorMode()), imageAdjustment.getGamma(), imageAdjustment.getContrast());
        }
    }

    private static RasterBitmap applyColorMode(RasterBitmap bmp, int colorMode) {
        // resultant image
        RasterBitmap worker = bmp;
        // Mode 0 returns the input itself, 1 draws through the grayscale matrix, and 2 adds a 0.5
        // scale to the same matrix; any other value throws before anything is drawn.
        switch (colorMode) {
            case 0:
                break;

            case 1:
                ImageAttributes imageAttributes = new ImageAttributes();
                imageAttributes.setPath(createGrayscaleMatrix());
                worker = drawWithAttributes(bmp, imageAttributes);
                break;

            case 2:
                imageAttributes = new ImageAttributes();
                imageAttributes.setPath(createGrayscaleMatrix());
                imageAttributes.setScale(0.5f);
                worker = drawWithAttributes(bmp, imageAttributes);
                break;

            default:
                throw new InvalidOperationException("Unknown color mode.");
        }

        return worker;
    }

    private static RasterBitmap applyGammaContrast(RasterBitmap bmp, float gamma, float contrast) {
        // do not process identity filters
        if (ImageAdjustment.isDefaultContrast(contrast) && ImageAdjustment.isDefaultGamma(gamma)) {
            return bmp;
        }
        ImageAttributes imageAttributes = new ImageAttributes();
        imageAttributes.setPath(createGammaMatrix(gamma, contrast));
        return drawWithAttributes(bmp, imageAttributes);
    }

    /**
     * Allocates a bitmap of the source's size and resolution with RasterBitmap's two-argument
     * constructor, draws the whole source into it through the attributes, and disposes the source.
     * Callers must treat the passed bitmap as gone and use the returned one.
     */
    private static RasterBitmap drawWithAttributes(RasterBitmap bmp, ImageAttributes ratts) {
        RasterBitmap bmp2 = new RasterBitmap(bmp.getWidth(), bmp.getHeight());
        bmp2.setResolution(bmp.getHorizontalResolution(), bmp.getVerticalResolution());

        GraphicsContext gc = FormatDetector.createGraphics(bmp2);

        try {
            gc.drawImageTransformedClip(bmp, new IntRectangle(0, 0, bmp.getWidth(), bmp.getHeight()), 0, 0, bmp.getWidth(), bmp.getHeight(), 2, ratts);
        } finally {
            if (gc != null) {
                gc.dispose();
            }
        }
        // dispose the old bitmap
        bmp.dispose();

        return bmp2;
    }

    /**
     * Gamma below 0.5 scales linearly, so 0.25 gives 0.5. From 0.5 up a tangent curve is used: 0.5
     * gives 1, 0.75 gives 1.1 * tan(pi/4) + 1 = 2.1, and above 0.99 the value is fixed at 500.
     * With contrast 1, v is 1 for any g; with g 2.1 and contrast 0.5, v is 2.1 * -0.5 + 0.5 =
     * -0.55.
     */
    private static ColorMatrix createGammaMatrix(float gamma, float contrast) {
        float g;
        if (gamma < 0.5f) {
            // map [0,0.5) to [0,1)
            g = 2f * gamma;
        } else {
            // map the domain [0.5,1] to [1,maxGamma]
            float maxGamma = 500f;

            // tan grows towards infinity at pi/2, so clamp near the asymptote
            if (gamma > 0.99f) {
                (g) = (maxGamma);
            } else {
                (g) = MathUtils.min(1.1f * (float) MathUtils.tan(Math.PI * (gamma - 0.5f)) + 1f, maxGamma);
            }
        }

        // the identity matrix multiplied by the contrast value
        float v = g * (contrast - 1f) + contrast;

        // The first three diagonal entries hold g and alpha keeps 1, while v fills the first three
        // entries of the fifth row.
        float[][] mat = {
                new float[]{g, 0, 0, 0, 0},
                new float[]{0, g, 0, 0, 0},
                new float[]{0, 0, g, 0, 0},
                new float[]{0, 0, 0, 1, 0},
                new float[]{v, v, v, 0, 1}};

        ColorMatrix cm = new ColorMatrix(mat);

        return cm;
    }

    private static ColorMatrix createGrayscaleMatrix() {
        // offset value
        float dx = 0.001f;

        // weights of red, green and blue
        float ro = 0.3f;
        float go = 0.59f;
        float bo = 0.11f;
        // Each of the first three columns holds 0.3, 0.59 and 0.11 down the first three rows,
        // which sum to 1.0, so all three color columns are identical. The fifth row puts dx in all
        // five columns, alpha included.
        float[][] dmCoef = {
                new float[]{ro, ro, ro, 0, 0},
                new float[]{go, go, go, 0, 0},
                new float[]{bo, bo, bo, 0, 0},
                new float[]{0, 0, 0, 1, 0},
                new float[]{dx, dx, dx, dx, dx}};

        ColorMatrix cm = new ColorMatrix(dmCoef);

        return cm;
    }

    private static ColorMatrix createAverageMatrix() {
        float w = .5f;

        // All nine color weights are 0.5, the alpha and last diagonal entries are 1, and there are
        // no offsets.
        float[][] dmCoef =
                {
                        new float[]{w, w, w, 0, 0},
                        new float[]{w, w, w, 0, 0},
                        new float[]{w, w, w, 0, 0},
                        new float[]{0, 0, 0, 1, 0},
                        new float[]{0, 0, 0, 0, 1}
                };

        ColorMatrix cm = new ColorMatrix(dmCoef);

        return cm;
    }

    /**
     * Compares against each known format in turn. Anything unmatched gives 0, which save rejects
     * and saveImageSource writes as PNG.
     */
    public static int getFormatId(ImageFormat format) {
        if (format.equals(ImageFormat.getJpeg())) {
            return 4;
        } else if (format.equals(ImageFormat.getPng())) {
            return 5;
        } else if (format.equals(ImageFormat.getEmf())) {
            return 1;
        } else if (format.equals(ImageFormat.getWmf())) {
            return 2;
        } else if (format.equals(ImageFormat.getBmp())) {
            return 6;
        } else if (format.equals(ImageFormat.getGif())) {
            return 7;
        } else if (format.equals(ImageFormat.getTiff())) {
            return 8;
        }
        return 0;
    }

    /**
     * Only bitmaps with an alpha pixel format are touched, and only when extractPixels reports
     * alpha. That check locks and unlocks the bitmap on its own before the write lock below is
     * taken.
     */
    public void fillTransparentPixels(Color fillwith) {
        // must be a bitmap with an alpha channel
        if (ImageBase.isAlphaPixelFormat(this.getBitmap().getPixelFormat())) {
            // are there any transparent regions?
            if (this.extractPixels(false, false).hasAlpha()) {
                byte cr = (byte) fillwith.getR();
                byte cg = (byte) fillwith.getG();
                byte cb = (byte) fillwith.getB();

                LockedBits pins = null;
                try {
                    // Locked in mode 3 on the normalized format so changes are written back;
                    // only color space 0 is handled below.
                    pins = this.bitmap.lockRegion(new IntRectangle(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), 3, normalizeFormat(this.bitmap.getPixelFormat()));
                    switch (classifyFormat(this.bitmap.getPixelFormat())) {
                        case 0:
                            // get pixel data
                            int offset = 0;
                            byte[] pixels = (byte[]) ArrayWrapper.wrap(pins.getScan0()).getArray();

                            byte[] buffer = new byte[pins.getStride()];

                            for (int row = 0; row < pins.getHeight(); row++) {
                                System.arraycopy(pixels, offset, buffer, 0, buffer.length);

                                // Each pixel is read as four bytes, so this needs the normalized
                                // format to use four bytes per pixel; a fourth byte of 0 marks a
                                // transparent pixel.
                                int col = 0;
                                for (int x = 0; x < pins.getWidth(); x++) {
                                    // read pixels
                                    int byte0 = buffer[col++];
                                    int byte1 = buffer[col++];
                                    int byte2 = buffer[col++];
                                    int byte3 = buffer[col++];

                                    // For a transparent pixel, the third byte takes red, the
                                    // second green and the first blue, matching the reversed order
                                    // extractRgb reads. Alpha stays 0, so the pixel stays
                                    // transparent but carries the fill color.
                                    if (byte3 == 0) {
                                        // pixel is transparent : fill with
                                        if (byte2 != cr) {
                                            // red is different
                                            buffer[col - 2] = cr;
                                        }
                                        if (byte1 != cg) {
                                            // green is diff
                                            buffer[col - 3] = cg;
                                        }
                                        if (byte0 != cb) {
                                            // blue is diff
                                            buffer[col - 4] = cb;
                                        }
                                    }
                                }

                                // The edited row is copied back into the wrapped scan buffer
                                // before the next row is read.
                                System.arraycopy(buffer, 0, pixels, offset, buffer.length);
                                offset += pins.getStride();
                            }
                            break;
                    }
                } finally {
                    if (pins != null) {
                        this.bitmap.unlockRegion(pins);
                    }
                }
            }
        }
    }

    /**
     * Writes the locked pixel buffer unchanged after a fixed 54-byte header. The file size field
     * is the buffer length plus 54, the header size field is 40, and the header declares 32 bits
     * per pixel with an image size of width times height times 4.
     */
    private static void dumpToBmp(LockedBits pins) {


        FileStream2 output = FileStreams.create("../../OSHARED-35141-C#-test.bmp");

        byte[] pixels = (byte[]) ArrayWrapper.wrap(pins.getScan0()).getArray();

        BinaryWriter writer = new BinaryWriter(output);

        writer.writeByte((byte) 66);
        writer.writeByte((byte) 77);
        writer.writeInt(pixels.length + 54);
        writer.writeShort((short) 0);
        writer.writeShort((short) 0);
        writer.writeInt(54);
        writer.writeInt(40);

        writer.writeInt(pins.getWidth());
        writer.writeInt(pins.getHeight());
        writer.writeShort((short) 1);
        writer.writeShort((short) 32);
        writer.writeInt(0);
        writer.writeInt(pins.getWidth() * pins.getHeight() * 4);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeInt(0);

        writer.writeBytes(pixels);
        writer.close();
    }

    /**
     * Formats outside color space 0 are copied with RasterBitmap's copy constructor, while
     * RGB-space formats are copied row by row between locked buffers of a new bitmap with the same
     * size and format. A format classifyFormat does not list throws.
     */
    private static RasterBitmap copyConverted(RasterBitmap incoming) {
        if (RasterImage2.classifyFormat(incoming.getPixelFormat()) != 0) {
            return new RasterBitmap(incoming);
        } else {
            // get a bitmap with the same dimensions
            RasterBitmap copy = new RasterBitmap(incoming.getWidth(), incoming.getHeight(), incoming.getPixelFormat());
            LockedBits readPin = null;
            LockedBits writePin = null;
            try {

                // lock both bitmaps
                readPin = incoming.lockRegion(new IntRectangle(0, 0, incoming.getWidth(), incoming.getHeight()), 1, incoming.getPixelFormat());
                // The destination is locked in mode 2 and the source in mode 1; the finally block
                // unlocks each one only if its lock succeeded.
                writePin = copy.lockRegion(new IntRectangle(0, 0, copy.getWidth(), copy.getHeight()), 2, copy.getPixelFormat());

                // get buffer
                byte[] buffer = new byte[readPin.getStride()];

                // get pixel data
                int pos1 = 0;
                int pos2 = 0;

                // get stride
                int stride = readPin.getStride();

                // create a clean copy
                for (int row = 0; row < readPin.getHeight(); row++) {
                    // Each row passes through the one-row buffer rather than going straight from
                    // source to destination.
                    System.arraycopy((byte[]) ArrayWrapper.wrap(readPin.getScan0()).getArray(), pos1, buffer, 0, stride);
                    System.arraycopy(buffer, 0, (byte[]) ArrayWrapper.wrap(writePin.getScan0()).getArray(), pos2, stride);

                    pos1 += stride;
                    pos2 += stride;
                }
            } finally {
                if (readPin != null) {
                    incoming.unlockRegion(readPin);
                }
                if (writePin != null) {
                    copy.unlockRegion(writePin);
                }
            }
            return copy;
        }
    }
}
