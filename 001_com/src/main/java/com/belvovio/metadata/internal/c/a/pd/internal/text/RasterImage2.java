/*
 * Wraps one bitmap in an owning object and offers loading, resizing, cropping, saving in several
 * encodings, raw pixel extraction and color adjustments. Constructors route the bitmap through
 * setNativeImage. Loading from a stream, bytes or a brush also sets a flag that makes the
 * resolution getters report 96 dpi; before encoding, the save methods replace the bitmap with a
 * 96-dpi copy when that flag is set. Pixel access pairs lockRegion with unlockRegion in finally
 * blocks. Most transforms draw into a new bitmap, dispose the old one and store the new one in
 * nativeImage, so earlier references to it become invalid. Static helpers redraw certain BMP data
 * and insert a pHYs chunk into PNG output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorAdjustment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.EncoderLookup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.NativeImageEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParamType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FrameCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.checksum.Crc32;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BufferStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class RasterImage2 implements Disposable {

    /**
     * Used by createPhysChunk to turn dots per inch into the pixels-per-meter values of a PNG pHYs
     * chunk; 96 / 0.0254 is about 3779.53, stored as 3780.
     */
    private static final double METERS_PER_INCH = 0.0254;

    /**
     * While true, both resolution getters report 96 whatever the bitmap holds, and
     * applyDefaultResolution swaps in a 96-dpi copy at the next save and clears it. It is set only
     * by the stream, byte-array, brush and bitmap-plus-bytes constructors.
     */
    private boolean useDefaultResolution;
    /**
     * Guards disposeResources so that repeated dispose calls release the bitmap only once.
     */
    boolean disposed = false;


    /**
     * The bitmap every method reads and writes. This object disposes it in releaseNativeImage, and
     * the conversion and transform methods replace it in place.
     */
    private BitmapImage2 nativeImage;

    public RasterImage2(int width, int height) {
        this(width, height, 96, 96);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * Formats whose category is 1 (palette indices) are swapped for 2498570, the code the shorter
     * constructors use. A code unknown to getPixelFormatCategory throws before any bitmap is
     * created.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        if (getPixelFormatCategory(pixelFormat) == 1)
            pixelFormat = 2498570;

        BitmapImage2 newImage = new BitmapImage2(width, height, pixelFormat);
        newImage.setResolution(horizontalResolution, verticalResolution);
        setNativeImage(newImage);
    }

    public RasterImage2(byte[] rawData) {
        MemoryStream2 stream = new MemoryStream2(rawData);
        try {
            loadFromStream(stream);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    public RasterImage2(ImageBase image) {
        setNativeImage(ValueConverter.castTo(image, BitmapImage2.class));
    }

    /**
     * The caller's stream is read here but not closed.
     */
    public RasterImage2(Stream stream) {
        loadFromStream(stream);
    }

    private void loadFromStream(Stream stream) {

        BitmapImage2 image = new BitmapImage2(stream);
        // A bitmap in FORMAT_MARKER is re-created through the copy constructor and the decoded one
        // is disposed, so the object keeps the copy instead.
        if (image.getPixelFormat() == FORMAT_MARKER) {
            setNativeImage(new BitmapImage2(image));
            image.dispose();
        } else
            setNativeImage(image);

        // The stream is queried again after decoding; the result only decides whether the
        // resolution getters fall back to 96 dpi.
        useDefaultResolution = BinaryDataReader.readStreamInfo(stream).isUnreliableResolution();
    }

    public RasterImage2(ImageBrush brush) {
        this(brush, true);
    }

    public RasterImage2(ImageBrush brush, boolean releaseBursh) {
        // Only brush type 2 is accepted; any other type fails before a native brush is created.
        if (brush.getBrushType() != 2) throw new ArgumentException2("Texture brush is expected.");

        ShaderPaint source = (ShaderPaint) DxfHeaderKey.createNativeBrush(brush, releaseBursh);
        try {
            setNativeImage((BitmapImage2) source.getImage());

            // Either check on the brush's raw data is enough to force the 96-dpi fallback.
            useDefaultResolution = BinaryDataReader.readInfo(brush.getRawData()).isUnreliableResolution()
                    || BinaryDataReader.hasUnreliableResolution(brush.getRawData());
        } finally {
            // The shader paint is disposed after its image has been stored as the native bitmap.
            if (source != null) source.dispose();
        }
    }

    private RasterImage2(BitmapImage2 image) {
        setNativeImage(image);
    }

    public RasterImage2(BitmapImage2 image, byte[] rawBytes) {
        setNativeImage(image);
        // Same resolution test as in the brush constructor, applied to bytes the caller supplies
        // along with the bitmap.
        useDefaultResolution = BinaryDataReader.readInfo(rawBytes).isUnreliableResolution()
                || BinaryDataReader.hasUnreliableResolution(rawBytes);
    }

    /**
     * Every constructor passes through here, which also records pixelFormat. Methods that assign
     * nativeImage directly leave that field at the value computed here.
     */
    private void setNativeImage(BitmapImage2 image) {
        nativeImage = image;
        pixelFormat = toFormatCode(nativeImage.getFormat());
    }

    @Override
    public void dispose() {
        // Releases the bitmap through disposeResources, then asks ObjectDisposer to skip
        // finalization for this object.
        disposeResources(true);
        ObjectDisposer.suppressFinalize(this);
    }

    /**
     * The disposing argument is not consulted; every call that gets past the flag releases the
     * bitmap and marks the object disposed.
     */
    protected void disposeResources(boolean disposing) {
        if (disposed) {
            return;
        }

        releaseNativeImage();
        disposed = true;
    }

    /**
     * Public, so callers can drop the bitmap without marking the object disposed. Afterwards
     * nativeImage is null and any accessor that dereferences it throws a NullPointerException.
     */
    public void releaseNativeImage() {

        if (nativeImage != null) {

            nativeImage.dispose();
            nativeImage = null;
        }
    }

    public int getWidth() {
        return nativeImage.getWidth13();
    }

    public int getHeight() {
        return nativeImage.getHeight13();
    }

    public float getHorizontalResolution() {
        // Returns 96 while useDefaultResolution is set, otherwise the bitmap's own value; the
        // vertical getter follows the same rule.
        return useDefaultResolution ? 96.0f : nativeImage.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return useDefaultResolution ? 96.0f : nativeImage.getVerticalResolution();
    }


    /**
     * Holds toFormatCode of the bitmap's image format, for example 4 for JPEG and 0 when nothing
     * matches. It is set only in setNativeImage and is not a code from the getPixelFormatCategory
     * tables.
     */
    private int pixelFormat;

    public int getPixelFormat() {
        return pixelFormat;
    }

    public int getColorSpace() {
        // Normalizing first keeps the result at 0 or 1, because every code normalizePixelFormat
        // returns falls in the color or palette category.
        return getPixelFormatCategory(normalizePixelFormat(nativeImage.getPixelFormat()));
    }

    public BitmapImage2 getNativeImage() {
        return nativeImage;
    }

    public Rectangle2 getBounds() {
        // The origin is always (0,0), so this rectangle covers the whole bitmap and serves as the
        // full-image source or target in drawImage.
        return new Rectangle2(0, 0, nativeImage.getWidth13(), nativeImage.getHeight13());
    }

    public int getPixel(int x, int y) {
        // Returns the pixel packed as an ARGB int through toArgb.
        return nativeImage.getPixel(x, y).toArgb();
    }

    public void setPixel(int x, int y, DrColor color) {
        nativeImage.setPixel(x, y, color.toNativeColor().copy());
    }

    public RasterImage2 resize(int width, int height, float horizontalResolution, float verticalResolution) {

        // The output keeps the bitmap's pixel format, except that palette formats become 2498570
        // through the constructor. The whole source is stretched into the whole output at the
        // requested size and resolution.
        RasterImage2 outImage = new RasterImage2(width, height, horizontalResolution, verticalResolution, nativeImage.getPixelFormat());
        drawImage(getBounds().copy(), outImage, outImage.getBounds().copy());
        return outImage;
    }

    public RasterImage2 cropImage(Rectangle2 rect) {

        // rect selects the source region and is drawn into an output of exactly rect's size, so
        // the scale is unchanged. The output takes this image's reported resolution, which is 96
        // dpi while the fallback is active.
        RasterImage2 outImage = new RasterImage2(rect.getWidth(), rect.getHeight(), getHorizontalResolution(), getVerticalResolution(), nativeImage.getPixelFormat());
        drawImage(rect.copy(), outImage, outImage.getBounds().copy());
        return outImage;
    }

    public void drawImage(Rectangle2 sourceBounds, RasterImage2 outImage, Rectangle2 outRect) {

        // Draws the sourceBounds region of this image into outRect on outImage's bitmap, scaling
        // when the two sizes differ; the graphics context is disposed even if drawing throws.
        GraphicsContext gc = GraphicsContext.create(outImage.nativeImage);
        try {
            gc.setIntValueT(7);
            gc.drawGradientRect(nativeImage, outRect.copy(), sourceBounds.copy(), 2);
        } finally {
            if (gc != null) gc.dispose();
        }
    }

    public void saveToFile(String path, int imageFormat) {
        // Creates the file at path and hands it to saveToStream; the file stream is disposed
        // whether or not encoding succeeds.
        FileStream2 fileStream = FileHelper.create(path);
        try {
            saveToStream(fileStream, imageFormat);
        } finally {
            if (fileStream != null)
                fileStream.dispose();
        }
    }

    public void saveToStream(Stream stream, int imageFormat) {
        // Codes follow toFormatCode. 4 writes JPEG at quality 80, 5 goes to saveAsPng, 6 to
        // saveAsGif (which uses the BMP encoder) and 8 to saveWithCompression with 5. Code 7 and
        // every other value throw.
        switch (imageFormat) {
            case 4: //Jpeg:
                saveAsJpeg(stream, 80);
                break;
            case 5: //Png:
                saveAsPng(stream);
                break;
            case 6: //Bmp:
                saveAsGif(stream);
                break;
            case 8: //Tiff:
                saveWithCompression(stream, 5);
                break;
            default:
                throw new InvalidOperationException2("Cannot save in this image format.");
        }
    }

    public void saveAsJpeg(Stream stream, int quality) {
        // Runs first so that any 96-dpi fallback reaches the bitmap before encoding; this may
        // replace nativeImage.
        applyDefaultResolution();

        // A FORMAT_MARKER bitmap is redrawn into a 137224 bitmap before JPEG encoding, and the
        // object keeps the converted bitmap afterwards.
        if (nativeImage.getPixelFormat() == FORMAT_MARKER)
            convertToArgb();
        encodeImage(this.nativeImage, stream, quality);
    }

    public void saveAsPng(Stream stream) {
        applyDefaultResolution();

        // In mode 0 the PNG encoder writes straight to the stream. Otherwise the image is encoded
        // into memory first and copied chunk by chunk by writePngWithDpi, which adds a pHYs chunk
        // holding the current resolution when none exists.
        if (ResourceLoader.getMode() == 0) {
            encodeAsGif(nativeImage, stream);
        } else {
            MemoryStream2 memoryStream = new MemoryStream2();
            encodeAsGif(nativeImage, memoryStream);
            // These getters now return the bitmap's own values because applyDefaultResolution
            // already cleared the fallback flag; an image that used the fallback therefore gets 96
            // dpi in its pHYs chunk.
            writePngWithDpi(memoryStream, stream, ((double) getHorizontalResolution()), ((double) getVerticalResolution()));
        }
    }

    public void saveAsGif(Stream stream) {
        applyDefaultResolution();
        // encodeAsTiff writes with the BMP encoder.
        encodeAsTiff(nativeImage, stream);
    }

    public void saveWithCompression(Stream stream, int compression) {
        applyDefaultResolution();

        FilterChain filterChain = new FilterChain();
        try {
            // Hands the bitmap, the stream and the compression value to FilterChain.begin; the
            // chain is disposed afterwards even if begin throws.
            filterChain.begin(nativeImage, stream, compression, false);
        } finally {
            if (filterChain != null)
                filterChain.dispose();
        }
    }

    private static void encodeImage(ImageBase image, Stream stream, int quality) {

        // Builds JPEG encoder parameters with a single QUALITY entry set from quality, placed in
        // slot 0 of the EncoderParams array.
        FormatInfo formatInfo = EncoderLookup.find(ImageFormat2.getJpeg());
        EncoderParams encoderParams = new EncoderParams();
        encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.QUALITY, quality);

        try {
            image.save(stream, formatInfo, encoderParams);
        } catch (Exception ignored) {

            // On any exception the stream is rewound to position 0, so the retry writes from the
            // stream's start and not from where the first attempt began. The retry saves a copy
            // made through the BitmapImage2 copy constructor, and a failure there propagates.
            stream.setPosition(0);
            BitmapImage2 temp = new BitmapImage2(image);
            try {
                temp.save(stream, formatInfo, encoderParams);
            } finally {
                if (temp != null) temp.dispose();
            }
        }
    }

    private static void encodeAsGif(ImageBase image, Stream stream) {
        // Encodes with the PNG encoder and passes no encoder parameters.
        image.save(stream, EncoderLookup.find(ImageFormat2.getPng()), null);
    }

    private static void encodeAsTiff(ImageBase image, Stream stream) {

        // Encodes with the BMP encoder; fixBitmapBytes and fixBitmapStream also produce their
        // output through it.
        image.save(stream, EncoderLookup.find(ImageFormat2.getBmp()), null);
    }

    private void applyDefaultResolution() {

        // Does nothing unless the fallback flag is set. Then the bitmap is replaced by copyAsRgb's
        // copy stamped 96 x 96 dpi, the old bitmap is disposed, and the flag is cleared so the
        // swap happens only once.
        if (useDefaultResolution) {

            BitmapImage2 inImage = nativeImage;
            BitmapImage2 outImage = copyAsRgb(inImage);
            outImage.setResolution(96, 96);

            // copyAsRgb has finished reading the input by this point, so disposing it here is in
            // order.
            inImage.dispose();
            nativeImage = outImage;

            useDefaultResolution = false;
        }
    }

    public static byte[] fixBitmapBytes(byte[] data) {

        // Returns data unchanged in mode 0, for null or empty input, when the first two bytes are
        // not 'B' and 'M', or when the header test below fails. Otherwise the bitmap is decoded,
        // redrawn and returned as new bytes from the BMP encoder.
        if (ResourceLoader.getMode() == 0) return data;
        if (data == null || data.length == 0) return data;

        boolean validHeaderReceived = (data[0] == 'B') && (data[1] == 'M');
        if (!validHeaderReceived) return data;
        long bmpHeaderSize = 12;
        // The 32-bit value at offset 10 chooses the drawing offsets in the switch below; values
        // other than 54, 66 and 70 draw nothing onto the clone.
        long dibHeaderSize = ValueConverter.toUnsignedLong(BitConverter.toInt32(data, 10), 8);

        // If the 32-bit value at offset 14 equals 12, the test value is read at offset 24,
        // otherwise at offset 28; a value of 40 at offset 14, for example, selects offset 28. Only
        // a test value of 16 leads to a rewrite.
        long dibVersion = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(BitConverter.toInt32(data,
                ValueConverter.toUnsignedLong(BitConverter.toUInt32(data, 14), 10) == ValueConverter.toUnsignedLong(bmpHeaderSize, 10) ? 24 : 28), 8), 10);
        if (dibVersion != 16L)
            return data;

        ImageBase bmp = ImageBase.load(new MemoryStream2(data));
        try {
            // The clone keeps the original orientation and becomes the drawing target, while bmp
            // itself is rotated and drawn onto it.
            ImageBase rotatedBmp = (ImageBase) bmp.deepClone();
            try {
                GraphicsContext gc = BinaryDataReader.createGraphics(rotatedBmp);
                try {
                    // rotateFlip runs after the clone is taken, so only the source being drawn is
                    // rotated.
                    bmp.rotateFlip(6);

                    switch ((int) dibHeaderSize) {
                        case 54:
                            // For 54 the rotated image is drawn twice: first shifted left by its
                            // width minus 6 and up by 1, then at (6, 0). A width of 100 gives
                            // (-94, -1) and (6, 0).
                            gc.drawPoint(bmp, new Point2(-(bmp.getWidth13() - 6), -1));
                            gc.drawPoint(bmp, new Point2(6, 0));
                            break;
                        case 66:
                            // For 66 it is drawn once at the origin.
                            gc.drawPoint(bmp, Point2.empty.copy());
                            break;
                        case 70:
                            // For 70 it is drawn at (width - 8, 1) and then at (-8, 0); a width of
                            // 100 gives (92, 1) and (-8, 0).
                            gc.drawPoint(bmp, new Point2(bmp.getWidth13() - 8, 1));
                            gc.drawPoint(bmp, new Point2(-8, 0));
                            break;
                    }

                    MemoryStream2 fixed = new MemoryStream2();
                    // The clone is encoded, not the rotated bitmap.
                    encodeAsTiff(rotatedBmp, fixed);
                    return fixed.toArray();
                } finally {
                    // Disposal runs in reverse order of creation, graphics context first, even
                    // when encoding throws.
                    if (gc != null) gc.dispose();
                }
            } finally {
                if (rotatedBmp != null) rotatedBmp.dispose();
            }
        } finally {
            if (bmp != null) bmp.dispose();
        }
    }

    /**
     * This follows the same rules as fixBitmapBytes. It peeks at 32 header bytes and restores the
     * position before deciding. It returns the same stream when nothing is rewritten, and a new
     * BufferStream holding BMP data otherwise.
     */
    public static Stream fixBitmapStream(Stream stream) {

        if (ResourceLoader.getMode() == 0) return stream;
        // A null stream or one of length 0 is returned as is; any other stream must support
        // getLength, getPosition and setPosition.
        if (stream == null || stream.getLength() == 0) return stream;

        long position = stream.getPosition();
        // If fewer than 32 bytes remain, the unread tail of header stays zero, and offsets beyond
        // the bytes actually read see zeros.
        byte[] header = new byte[32];
        stream.read(header, 0, 32);
        stream.setPosition(position);

        boolean validHeaderReceived = (header.length > 0) && (header[0] == 'B') && (header[1] == 'M');
        if (!validHeaderReceived)
            return stream;
        long bmpHeaderSize = 12;
        // Same offsets and the same test as in fixBitmapBytes, taken from the peeked header.
        long dibHeaderSize = ValueConverter.toUnsignedLong(BitConverter.toInt32(header, 10), 8);

        long dibVersion = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(BitConverter.toInt32(header,
                ValueConverter.toUnsignedLong(BitConverter.toUInt32(header, 14), 10) == ValueConverter.toUnsignedLong(bmpHeaderSize, 10) ? 24 : 28), 8), 10);
        if (dibVersion != 16L)
            return stream;

        // Decodes from the restored position, so the whole bitmap, header included, is read again.
        ImageBase bmp = loadNativeImage(stream);
        try {
            ImageBase rotatedBmp = (ImageBase) bmp.deepClone();
            try {
                GraphicsContext gc = BinaryDataReader.createGraphics(rotatedBmp);
                try {

                    bmp.rotateFlip(6);

                    switch ((int) dibHeaderSize) {
                        case 54:
                            gc.drawPoint(bmp, new Point2(-(bmp.getWidth13() - 6), -1));
                            gc.drawPoint(bmp, new Point2(6, 0));
                            break;
                        case 66:
                            gc.drawPoint(bmp, Point2.empty.copy());
                            break;
                        case 70:
                            gc.drawPoint(bmp, new Point2(bmp.getWidth13() - 8, 1));
                            gc.drawPoint(bmp, new Point2(-8, 0));
                            break;
                    }

                    // The returned BufferStream is new and belongs to the caller; the input stream
                    // is not disposed here.
                    BufferStream fixed = new BufferStream();
                    encodeAsTiff(rotatedBmp, fixed);
                    return fixed;
                } finally {
                    if (gc != null) gc.dispose();
                }
            } finally {
                if (rotatedBmp != null) rotatedBmp.dispose();
            }
        } finally {
            if (bmp != null) bmp.dispose();
        }
    }

    public DrColor[] getPalette() {
        // Copies each palette entry into a DrColor in the same order; an empty palette yields an
        // empty array.
        Color2[] inPalette = nativeImage.getPalette().getEntries();
        DrColor[] outPalette = new DrColor[inPalette.length];
        for (int i = 0; i < inPalette.length; i++)
            outPalette[i] = DrColor.fromNativeColor(inPalette[i].copy());

        return outPalette;
    }

    public ImageData toImageData(boolean lightWeight, boolean tryDetectAlpha) {

        // With lightWeight the whole bitmap is encoded by NativeImageEncoder and wrapped without
        // alpha. Otherwise its pixels are locked in a normalized format and split into color and
        // alpha arrays, or into palette indices.
        if (lightWeight) {

            byte[] rawData = new NativeImageEncoder().encode(nativeImage);
            return new ImageData(rawData, null, false, 2, 1);
        }

        BitmapImage2 sourceImage = nativeImage;
        DecodeOptions imageData = null;
        // Normalizing keeps the lock format within the codes that extractRgbData and
        // extractIndexedData accept.
        int pixelFormat = normalizePixelFormat(sourceImage.getPixelFormat());
        try {
            // Locks the full image with mode 1; the finally block unlocks it even when extraction
            // throws.
            imageData = sourceImage.lockRegion(new Rectangle2(0, 0, sourceImage.getWidth13(), sourceImage.getHeight13()), 1, pixelFormat);
            switch (getPixelFormatCategory(pixelFormat)) {

                case 0:
                    return extractRgbData(imageData, tryDetectAlpha);
                case 1: {
                    // Bit 1 of the palette flags decides whether extractIndexedData allocates an
                    // alpha array of width * height bytes.
                    int paletteFlags = sourceImage.getPalette().getFlags();
                    boolean containsAlpha = (paletteFlags & 1) == 1;
                    return extractIndexedData(imageData, containsAlpha);
                }
                case 2:
                    throw new InvalidOperationException2("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException2("Unknown color space.");
            }
        } finally {
            if (imageData != null)
                sourceImage.unlockRegion(imageData);
        }
    }

    // Maps a pixel format onto one that the pixel readers can handle.
    private static int normalizePixelFormat(int pixelFormat) {

        // Several codes collapse to 137224, the codes the readers handle pass through unchanged,
        // and any other code becomes 2498570, so this method never throws, unlike
        // getPixelFormatCategory.
        switch (pixelFormat) {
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
                return pixelFormat;
            case 1052676:
                return 137224;
            default:
                return 2498570;
        }
    }

    // 0 - color pixels, 1 - palette indices, 2 - gray scale.
    private static int getPixelFormatCategory(int pixelFormatBgra) {

        // The category drives the constructor's palette substitution, the dispatch in toImageData
        // and the branch in copyAsRgb; unlisted codes throw.
        switch (pixelFormatBgra) {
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
                return 2;

            default:
                throw new InvalidOperationException2("Unknown pixel format.");
        }
    }

    /**
     * @param tryDetectAlpha true - if no pixel has any color but some are not fully opaque, the inverted alpha
     *                       becomes gray RGB and no alpha is returned.
     *                       false - just returns alpha, if it exists
     */
    private static ImageData extractRgbData(DecodeOptions data, boolean tryDetectAlpha) {
        byte[] rgb = null;
        byte[] alpha = null;
        // The four listed codes are exactly the color-category outputs of normalizePixelFormat.
        switch (data.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570: {
                // Rows are read top-down at increasing offsets, so a negative stride is rejected
                // up front.
                if (data.getStride() < 0)
                    throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
                // The output is packed at three bytes per pixel with no row padding; a 10 x 2
                // image gives 60 bytes.
                rgb = new byte[data.getWidth() * data.getHeight() * 3];
                // Bit 0x40000 of the format code marks formats that carry an alpha byte per pixel,
                // and only then is an alpha array of width * height bytes filled.
                boolean alphaConfirmed = (data.getPixelFormat() & 0x40000) != 0;
                boolean containsGrayscaleAlpha = false;
                boolean noColors = true;
                int outPos = 0;
                int outAlphaPos = 0;
                // One row buffer of stride bytes is reused for every row; the inner loop reads
                // only the pixel bytes, so any padding after the last pixel is ignored.
                byte[] pixelData = new byte[data.getStride()];
                int pos = 0;
                byte[] argb = (byte[]) (byte[]) Int64Value.of(data.getScan0()).getValue();
                // Without the alpha bit, format 139273 still uses four bytes per pixel and the
                // fourth is skipped; the other formats without that bit use three.
                boolean isPf32bppRgb = data.getPixelFormat() == 139273;
                if (alphaConfirmed) {
                    int grayscalePixels = data.getWidth() * data.getHeight();
                    alpha = new byte[grayscalePixels];
                } else {
                    alpha = new byte[0];
                }
                for (int y = 0; y < data.getHeight(); y++) {

                    System.arraycopy(argb, pos, pixelData, 0, pixelData.length);

                    int newPos = 0;
                    for (int x = 0; x < data.getWidth(); x++) {
                        // Source bytes come in b, g, r order and are written out as r, g, b.
                        byte b = pixelData[newPos++];
                        byte g = pixelData[newPos++];
                        byte r = pixelData[newPos++];
                        rgb[outPos + 2] = b;
                        rgb[outPos + 1] = g;
                        rgb[outPos + 0] = r;
                        outPos += 3;

                        // noColors stays true only if every pixel has all three channels at zero.
                        if ((b & 0xff) > 0 || (g & 0xff) > 0 || (r & 0xff) > 0) {
                            noColors = false;
                        }

                        if (alphaConfirmed) {
                            byte a = pixelData[newPos++];
                            // Any alpha below 255 marks the image as partly transparent.
                            if ((a & 0xff) < 255)
                                containsGrayscaleAlpha = true;
                            alpha[outAlphaPos++] = a;
                        } else {
                            if (isPf32bppRgb) newPos++;
                        }
                    }

                    pos += data.getStride();
                }
                //if grayscale, put everything in R, G and B, and return nothing in alpha
                if (tryDetectAlpha && containsGrayscaleAlpha && noColors) {
                    for (int i = 0; i < alpha.length; i++) {
                        byte a = (byte) ((alpha[i] & 0xff) ^ 0xff);
                        rgb[(i * 3)] = a;
                        rgb[(i * 3) + 1] = a;
                        rgb[(i * 3) + 2] = a;
                    }
                    alpha = AlignmentHelper.EMPTY;
                    containsGrayscaleAlpha = false;
                }
                // The third argument is false both when the format had no alpha byte and when
                // every alpha was 255, even though an alpha array is still passed in the second
                // case.
                return new ImageData(rgb, alpha, containsGrayscaleAlpha, 0, 8);

            }
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }
    }

    private static ImageData extractIndexedData(DecodeOptions data, boolean containsAlpha) {
        byte[] indexed = null;
        byte[] alpha = null;
        int horizontalFrameResolution;
        // Sets the bits per pixel used in the row-size formula below: 1, 4 or 8.
        switch (data.getPixelFormat()) {
            case 196865:
                horizontalFrameResolution = 1;
                break;
            case 197634:
                horizontalFrameResolution = 4;
                break;
            case 198659:
                horizontalFrameResolution = 8;
                break;
            default:
                throw new InvalidOperationException2("Cannot parse this pixel format.");
        }
        if (data.getStride() < 0)
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");
        // The row size in bytes rounds up: a width of 10 at 4 bits gives 5 bytes, and at 1 bit
        // 1.25 rounds up to 2.
        int lineSize = (int) MathHelper.ceiling((double) ((float) data.getWidth() * horizontalFrameResolution / 8.0f));
        indexed = new byte[lineSize * data.getHeight()];
        // The alpha array has width * height bytes when the palette flags report alpha, and is
        // empty otherwise.
        if (containsAlpha) {
            int alphaSize = data.getWidth() * data.getHeight();
            alpha = new byte[alphaSize];
        } else {
            alpha = new byte[0];
        }
        int outPos = 0;
        int pos = 0;
        byte[] scan0 = (byte[]) (byte[]) Int64Value.of(data.getScan0()).getValue();

        for (int y = 0; y < data.getHeight(); y++) {

            // Only lineSize bytes of each row are copied, so stride padding is dropped and the
            // rows are packed back to back.
            System.arraycopy(scan0, pos, indexed, outPos, lineSize);
            outPos += lineSize;
            pos += data.getStride();
        }
        return new ImageData(indexed, alpha, false, 1, horizontalFrameResolution);
    }

    public static ImageBase loadNativeImage(Stream stream) {
        // fixBitmapStream decodes its rewound stream through this method.
        return ImageBase.load(stream);
    }

    public static void convertAndSave(ImageBase image, Stream stream) {
        BitmapImage2 bmp = ValueConverter.castTo(image, BitmapImage2.class);
        // Picks the encoder from the image's own format. EMF and WMF throw, JPEG is written again
        // as JPEG at quality 80, and every other format, unknown ones included, is written as PNG.
        switch (toFormatCode(image.getFormat())) {

            case 1: //Emf:
            case 2: //Wmf:
                throw new NotSupportedException3();
            case 4: //Jpeg:
                RasterImage2 imageJpeg = new RasterImage2(bmp);
                imageJpeg.saveAsJpeg(stream, 80);
                // Clearing the reference detaches the temporary wrapper from the caller's bitmap.
                imageJpeg.nativeImage = null;
                break;
            default:
                RasterImage2 imagePng = new RasterImage2(bmp);
                imagePng.saveAsPng(stream);
                imagePng.nativeImage = null;
        }
    }

    private static void writePngWithDpi(Stream sourceStream, Stream targetStream, double horizontalResolution, double verticalResolution) {
        // Rewinds the source because it was just written to; the first 8 bytes, the PNG signature,
        // are copied unchanged.
        sourceStream.setPosition(0);
        BinaryStreamReader reader = new BinaryStreamReader(sourceStream);
        BinaryStreamWriter writer = new BinaryStreamWriter(targetStream);
        writer.writeBytes(reader.readBytes(8), 0, 8);

        boolean writedPhysBlock = false;
        // The chunk body and its CRC are computed once, before the loop.
        byte[] physBlock = createPhysChunk(horizontalResolution, verticalResolution);
        int physCrc = (new Crc32()).compute(physBlock);

        String blockName = null;

        do {
            // Each chunk is read as a length, a 4-byte type, the data and a CRC, and is written
            // back unchanged.
            long blockLength = reader.readUInt32();
            byte[] blockType = reader.readBytes(4);
            byte[] blockData = reader.readBytes(ValueConverter.toIntClamped(blockLength, 10));
            long blockCrc = reader.readUInt32();

            blockName = CodePageEncoding.getAscii().getString(blockType);

            // A pHYs chunk that appears before the first IDAT prevents the insertion.
            if ("pHYs".equals(blockName))
                writedPhysBlock = true;

            // The new chunk is placed directly before the first IDAT and is inserted at most once.
            if ("IDAT".equals(blockName) && !writedPhysBlock) {

                // chunk data length, without the 4-byte chunk type
                writer.writeUInt32(9L);
                writer.writeBytes(physBlock, 0, physBlock.length);
                writer.writeInt32(physCrc);

                writedPhysBlock = true;
            }

            writer.writeUInt32(blockLength);
            writer.writeBytes(blockType, 0, 4);
            writer.writeBytes(blockData, 0, ValueConverter.toIntClamped(blockLength, 10));
            writer.writeUInt32(blockCrc);
        } while (!("IEND".equals(blockName)));
        writer.flush();
    }

    private static byte[] createPhysChunk(double horizontalResolution, double verticalResolution) {

        // Returns 13 bytes: the type "pHYs", two 4-byte pixels-per-meter values and a unit byte of
        // 1, which PNG defines as meters. The type is included because the PNG CRC covers both
        // type and data.
        MemoryStream2 result = new MemoryStream2();
        try {
            BinaryStreamWriter writer = new BinaryStreamWriter(result);
            writer.writeBytes(new byte[]{ValueConverter.toByte('p', 4), ValueConverter.toByte('H', 4), ValueConverter.toByte('Y', 4), ValueConverter.toByte('s', 4)}, 0, 4);

            // Rounds half to even: 96 dpi gives 96 / 0.0254 = 3779.53, stored as 3780, and 300 dpi
            // gives 11811.02, stored as 11811.
            double horizontalPixelsPerMeter = MathHelper.roundHalfEven(horizontalResolution / METERS_PER_INCH);
            writer.writeUInt32(ObjectConverter.toUInt32(horizontalPixelsPerMeter));

            double verticalPixelsPerMeter = MathHelper.roundHalfEven(verticalResolution / METERS_PER_INCH);
            writer.writeUInt32(ObjectConverter.toUInt32(verticalPixelsPerMeter));

            writer.writeByte((byte) 1);
            return result.toArray();
        } finally {
            if (result != null)
                result.dispose();
        }
    }

    private void convertToArgb() {

        // Redraws the full bitmap into a new 137224 bitmap of the same size and resolution, then
        // disposes the old bitmap and adopts the new one.
        RasterImage2 outImage = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
        Rectangle2 bounds = getBounds().copy();
        drawImage(bounds.copy(), outImage, bounds.copy());

        nativeImage.dispose();
        nativeImage = outImage.nativeImage;
        // Clearing outImage's reference leaves this object as the sole holder of the new bitmap.
        outImage.nativeImage = null;
    }

    public void convertToGrayscale() {

        // Applies the desaturate matrix, which puts half of R + G + B into every color channel, so
        // (100, 100, 100) becomes 150. applyColorMatrix disposes the old bitmap, and its result
        // replaces it.
        RenderHints attrs = new RenderHints();
        try {
            attrs.setColorMatrix(createDesaturateMatrix());
            nativeImage = applyColorMatrix(nativeImage, attrs);
        } finally {
            if (attrs != null) attrs.dispose();
        }
    }

    public void replaceColors(ColorRange range) {

        // Builds a mask: pixels that range.contains accepts become transparent black (ARGB 0, 0,
        // 0, 0) and all others become Color2.getBaseColor(). The new 2498570 bitmap replaces the
        // old one, which is disposed.
        Color2 setColor = Color2.fromArgb(0, 0, 0, 0).copy();
        Color2 resetColor = Color2.getBaseColor().copy();
        int pixelFormat = 2498570;

        RasterImage2 outImage = new RasterImage2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), pixelFormat);
        // Works pixel by pixel through getPixel and setPixel, so the cost grows with width *
        // height.
        for (int x = 0; x < nativeImage.getWidth13(); x++) {
            for (int y = 0; y < nativeImage.getHeight13(); y++) {
                DrColor drColor = DrColor.fromNativeColor(nativeImage.getPixel(x, y).copy());
                outImage.nativeImage.setPixel(x, y, (range.contains(drColor) ? setColor : resetColor.copy()));
            }
        }

        nativeImage.dispose();
        nativeImage = outImage.nativeImage;
        outImage.nativeImage = null;
    }

    public void applyTransform(ColorAdjustment adjustment) {

        // Images that BinaryDataReader reports as empty-sized are left alone. Type 2 applies
        // brightness and contrast before the color mode; other types apply the color mode first.
        if (BinaryDataReader.isEmptySize(nativeImage.getWidth13(), nativeImage.getHeight13()))
            return;

        if (adjustment.getType() == 2) {
            // Each stage that changes the image disposes its input, and a stage with nothing to do
            // returns its input untouched, so nativeImage always ends on a live bitmap.
            nativeImage = applyColorMode(applyBrightnessContrast(nativeImage, adjustment.getThreshold(), adjustment.getAmount()), adjustment.getType());
        } else {
            nativeImage = applyBrightnessContrast(applyColorMode(nativeImage, adjustment.getType()), adjustment.getThreshold(), adjustment.getAmount());
        }
    }

    private static BitmapImage2 applyColorMode(BitmapImage2 image, int grayOption) {

        // 0 keeps the bitmap, 1 applies the weighted gray matrix, and 2 adds a gamma of 0.5 on
        // top; other values throw before anything is disposed.
        switch (grayOption) {
            case 0: {
                //Leave as is.
                return image;

            }
            case 1: {
                //Grayscale.
                RenderHints attrs = new RenderHints();
                attrs.setColorMatrix(createGrayscaleMatrix());
                return applyColorMatrix(image, attrs);
            }
            case 2: {
                RenderHints attrs = new RenderHints();
                attrs.setColorMatrix(createGrayscaleMatrix());
                attrs.setGamma(0.5f);
                return applyColorMatrix(image, attrs);
            }
            default:
                throw new InvalidOperationException2("Unknown color mode.");
        }
    }

    private static BitmapImage2 applyBrightnessContrast(BitmapImage2 image, float finalAmount, float finalThreshold) {

        // Returns the input untouched when ColorAdjustment reports both values as neutral;
        // otherwise the result is a new bitmap and the input is disposed.
        if (ColorAdjustment.isNeutralThreshold(finalThreshold) && ColorAdjustment.isNeutralAmount(finalAmount)) {
            return image;
        }

        RenderHints attrs = new RenderHints();
        attrs.setColorMatrix(createContrastMatrix(finalAmount, finalThreshold));
        return applyColorMatrix(image, attrs);
    }

    private static BitmapImage2 applyColorMatrix(BitmapImage2 bmp, RenderHints attrs) {

        // The output uses the format of BitmapImage2's two-argument constructor and takes the
        // source resolution. The whole source is drawn through the color attributes and then
        // disposed, so callers must drop their reference to bmp.
        BitmapImage2 outImage = new BitmapImage2(bmp.getWidth13(), bmp.getHeight13());
        outImage.setResolution(bmp.getHorizontalResolution(), bmp.getVerticalResolution());
        GraphicsContext gc = BinaryDataReader.createGraphics(outImage);
        try {

            gc.fillPieOptions(bmp, new Rectangle2(0, 0, bmp.getWidth13(), bmp.getHeight13()), 0, 0, bmp.getWidth13(), bmp.getHeight13(), 2, attrs);
        } finally {
            if (gc != null) gc.dispose();
        }

        bmp.dispose();
        return outImage;
    }

    private static ColorMatrix createContrastMatrix(float finalAmount, float finalThreshold) {
        // mul scales red, green and blue, add fills the first three entries of the last row, and
        // alpha stays at 1.
        float add = 0;
        float mul = 0;
        // Below 0.5 the scale shrinks linearly: 0.25 gives 0.5. From 0.5 upward it grows along a
        // tangent curve: 0.5 gives 1 and 0.75 gives 1 + 1.1 * tan(pi / 4) = 2.1. It is capped at
        // 500, and values above 0.99 are set to 500.
        if (finalAmount < 0.5f) {
            //Contraction.
            mul = finalAmount * 2;
        } else {
            //Expansion.
            if (finalAmount > 0.99f) {
                mul = 500;
            } else {
                mul = MathHelper.min(1f + 1.1f * (float) MathHelper.tan(Math.PI * ((float) finalAmount - 0.5f)), 500f);
            }
        }
        // With finalThreshold 0.5 and mul 2.1, add = -0.5 * 2.1 + 0.5 = -0.55; with mul 1, add is
        // 0 for any threshold.
        add = (finalThreshold - 1) * mul + finalThreshold;
        float[][] backingStore = new float[][]{
                new float[]{mul, 0, 0, 0, 0},
                new float[]{0, mul, 0, 0, 0},
                new float[]{0, 0, mul, 0, 0},
                new float[]{0, 0, 0, 1, 0},
                new float[]{add, add, add, 0, 1}
        };
        ColorMatrix result = new ColorMatrix(backingStore);

        return result;
    }

    private static ColorMatrix createGrayscaleMatrix() {

        // Each of the first three rows repeats one weight, .3, .59 or .11, across the three color
        // columns; the alpha row is the identity, and the last row holds small offsets of .001.
        float[][] matrix = {
                {.3f, .3f, .3f, 0f, 0f},
                {.59f, .59f, .59f, 0f, 0f},
                {.11f, .11f, .11f, 0f, 0f},
                {0f, 0f, 0f, 1f, 0f},
                {.001f, .001f, .001f, .001f, .001f}
        };
        return new ColorMatrix(matrix);
    }

    private static ColorMatrix createDesaturateMatrix() {

        float[][] matrix = {
                {.5f, .5f, .5f, 0f, 0f},
                {.5f, .5f, .5f, 0f, 0f},
                {.5f, .5f, .5f, 0f, 0f},
                {0f, 0f, 0f, 1f, 0f},
                {0f, 0f, 0f, 0f, 1f}
        };
        return new ColorMatrix(matrix);
    }

    public static int toFormatCode(ImageFormat2 format) {
        // Maps the format to the codes that saveToStream and convertAndSave use: JPEG 4, PNG 5,
        // EMF 1, WMF 2, BMP 6, GIF 7, TIFF 8, and 0 for anything else.
        if (format.equals(ImageFormat2.getJpeg())) {
            return 4;

        }
        if (format.equals(ImageFormat2.getPng())) {
            return 5;

        }
        if (format.equals(ImageFormat2.getEmf())) {
            return 1;

        }
        if (format.equals(ImageFormat2.getWmf())) {
            return 2;

        }
        if (format.equals(ImageFormat2.getBmp())) {
            return 6;

        }
        if (format.equals(ImageFormat2.getGif())) {
            return 7;

        }
        if (format.equals(ImageFormat2.getTiff())) {
            return 8;

        }
        return 0;
    }

    public void fillTransparentPixels(DrColor color) {

        // Returns early unless the format carries the extended flag and a full, non-lightweight
        // extraction reports alpha; that check reads the whole image once before any edit.
        if (!ImageBase.hasExtendedFlag(getNativeImage().getPixelFormat()) || !toImageData(false, false).hasAlpha())
            return;

        byte colorR = (byte) color.getR();
        byte colorG = (byte) color.getG();
        byte colorB = (byte) color.getB();

        DecodeOptions imageData = null;
        try {
            // Locks with mode 3 in the normalized format, and the edited bytes are copied back
            // into the locked buffer before unlockRegion runs.
            imageData = nativeImage.lockRegion(new Rectangle2(0, 0, nativeImage.getWidth13(), nativeImage.getHeight13()), 3, normalizePixelFormat(nativeImage.getPixelFormat()));

            // The category comes from the bitmap's own format rather than the locked one, and only
            // category 0 is edited.
            switch (getPixelFormatCategory(nativeImage.getPixelFormat())) {

                case 0:
                    int pos = 0;
                    byte[] argb = (byte[]) (byte[]) Int64Value.of(imageData.getScan0()).getValue();
                    // Each row is copied out, edited and copied back, at four bytes per pixel in
                    // b, g, r, a order.
                    byte[] pixelData = new byte[imageData.getStride()];
                    for (int y = 0; y < imageData.getHeight(); y++) {

                        System.arraycopy(argb, pos, pixelData, 0, pixelData.length);

                        int newPos = 0;
                        for (int x = 0; x < imageData.getWidth(); x++) {

                            byte b = pixelData[newPos++];
                            byte g = pixelData[newPos++];
                            byte r = pixelData[newPos++];
                            byte a = pixelData[newPos++];

                            // Only fully transparent pixels take the new color, and their alpha
                            // stays 0.
                            if (a == 0x00) {    //totally transparent

                                if (r != colorR) {
                                    //set R
                                    pixelData[newPos - 2] = colorR;
                                }

                                if (g != colorG) {
                                    //set G
                                    pixelData[newPos - 3] = colorG;
                                }

                                if (b != colorB) {
                                    //set B
                                    pixelData[newPos - 4] = colorB;
                                }
                            }
                        }

                        //store data
                        System.arraycopy(pixelData, 0, argb, pos, pixelData.length);

                        pos += imageData.getStride();
                    }

                    break;
                default:
                    //unsupported color spaces
                    break;
            }

        } finally {
            if (imageData != null)
                nativeImage.unlockRegion(imageData);
        }
    }

    public Boolean[] checkAlphaChannel(int alphaLevel) {

        DecodeOptions imageData = null;
        try {
            // Only formats 925707 and 2498570 are scanned; any other format returns without
            // locking anything.
            switch (nativeImage.getPixelFormat()) {
                case 925707:
                case 2498570:
                    imageData = nativeImage.lockRegion(new Rectangle2(0, 0, nativeImage.getWidth13(), nativeImage.getHeight13()), 1, nativeImage.getPixelFormat());
                    return scanAlphaChannel(imageData, alphaLevel);
            }
        } finally {
            if (imageData != null)
                nativeImage.unlockRegion(imageData);
        }

        // A Boolean[2] holds two nulls, not false, so callers must treat null as not checked.
        return new Boolean[2];
    }

    private static Boolean[] scanAlphaChannel(DecodeOptions toScan, int alphaLevel) {

        Boolean[] result = new Boolean[]{null, null};

        // For other formats both entries stay null.
        if (toScan.getPixelFormat() != 2498570 && toScan.getPixelFormat() != 925707) return result;

        if (toScan.getStride() < 0)
            throw new InvalidOperationException2("A bitmap has a negative stride and this is not yet supported.");

        // Scans stride * height bytes in groups of four and treats every fourth byte as alpha.
        // With alphaLevel 128, alphas 0 and 255 give [true, true], and all 255 gives [false,
        // true].
        int byteDataLength = toScan.getStride() * toScan.getHeight();
        byte[] byteData = (byte[]) (byte[]) Int64Value.of(toScan.getScan0()).getValue();

        result[0] = false;
        // Each loop stops at its first match, so each flag costs at most one full pass.
        for (int i = 0; i < byteDataLength / 4; i++) {

            byte a = byteData[i * 4 + 3]; //skipping r,g,b to get only the a chunks - every 4th byte

            if ((a & 0xff) < alphaLevel) {
                result[0] = true;
                break;
            }
        }

        result[1] = false;
        for (int i = 0; i < byteDataLength / 4; i++) {

            byte a = byteData[i * 4 + 3]; //skipping r,g,b to get only the a chunks - every 4th byte

            if ((a & 0xff) >= alphaLevel) {
                result[1] = true;
                break;
            }
        }

        return result;
    }

    private static void saveBitmapForDebug(DecodeOptions argbData) {

        // Writes the locked buffer as a 32-bit BMP with a 14-byte file header and a 40-byte info
        // header, so the pixel data starts at offset 54 and the file size is the data length plus
        // 54.
        FileStream2 fileStream = FileHelper.create("../../OSHARED-35141-C#-test.bmp");

        byte[] data = (byte[]) (byte[]) Int64Value.of(argbData.getScan0()).getValue();

        int bfSize = data.length + 14 + 40;
        BinaryWriter bw = new BinaryWriter(fileStream);
        //File Header
        bw.writeByte((byte) 'B');
        bw.writeByte((byte) 'M');
        bw.writeInt32(bfSize);
        bw.writeInt16((short) 0); //bfReserved1
        bw.writeInt16((short) 0); //bfReserved2
        bw.writeInt32(14 + 40); //bfOffBits

        //Bitmap Header
        bw.writeInt32(40); //biSize
        bw.writeInt32(argbData.getWidth()); //biWidth
        // A positive height means BMP readers take the first row in the data as the bottom row of
        // the picture.
        bw.writeInt32(argbData.getHeight()); //biHeight
        bw.writeInt16((short) 1); //biPlanes
        bw.writeInt16((short) 32); //biBitCount
        bw.writeInt32(0); //biCompression
        bw.writeInt32(argbData.getWidth() * argbData.getHeight() * 4); //biSizeImage
        bw.writeInt32(0); //biXPelsPerMeter
        bw.writeInt32(0); //biYPelsPerMeter
        bw.writeInt32(0); //biClrUsed
        bw.writeInt32(0); //biClrImportant

        //write pixel data
        bw.writeBytes(data);

        bw.flush();
    }

    private static BitmapImage2 copyAsRgb(BitmapImage2 original) {

        // Non-color formats go through the copy constructor. Color formats get a new bitmap of the
        // same format and size whose rows are copied byte for byte.
        if (getPixelFormatCategory(original.getPixelFormat()) != 0) {
            return new BitmapImage2(original);
        }

        BitmapImage2 outImage = new BitmapImage2(original.getWidth13(), original.getHeight13(), original.getPixelFormat());

        DecodeOptions originalImageData = null;
        DecodeOptions outImageData = null;

        try {
            originalImageData = original.lockRegion(new Rectangle2(0, 0, original.getWidth13(), original.getHeight13()), 1, original.getPixelFormat());
            // The source is locked with mode 1 and the target with mode 2. Both share the source's
            // format and size, so one stride value serves both offsets.
            outImageData = outImage.lockRegion(new Rectangle2(0, 0, outImage.getWidth13(), outImage.getHeight13()), 2, outImage.getPixelFormat());

            byte[] pixelData = new byte[originalImageData.getStride()];

            int pos = 0;
            int pos2 = 0;
            int byteDataLength = originalImageData.getStride();
            for (int y = 0; y < originalImageData.getHeight(); y++) {

                // The whole stride is copied for each row, padding included.
                System.arraycopy((byte[]) (byte[]) Int64Value.of(originalImageData.getScan0()).getValue(), pos, pixelData, 0, byteDataLength);
                System.arraycopy(pixelData, 0, (byte[]) (byte[]) Int64Value.of(outImageData.getScan0()).getValue(), pos2, byteDataLength);

                pos += byteDataLength;
                pos2 += byteDataLength;
            }


        } finally {
            if (originalImageData != null)
                original.unlockRegion(originalImageData);
            if (outImageData != null)
                outImage.unlockRegion(outImageData);
        }

        return outImage;
    }

    private static final int FORMAT_INDEXED = 1;
    private static final int FORMAT_GRAYSCALE = 2;
    private static final int FORMAT_RGB = 4;
    /**
     * Pixel format code that loadFromStream copies away from and that saveAsJpeg converts to
     * 137224 before encoding.
     */
    private static final int FORMAT_MARKER = 8207;
}
