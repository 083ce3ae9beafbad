/*
 * Wraps a native drawing bitmap so it can be built blank or decoded from bytes, a stream or a
 * texture brush, and then cropped, read out as packed pixel bytes, recolored or encoded as JPEG,
 * PNG, BMP or TIFF. Every constructor ends in setBitmap, which stores the bitmap and caches its
 * pixel category. The needsResolutionReset flag is set when decoding finds the source resolution
 * should be ignored. While it is set, the resolution getters report 96, and each save method first
 * swaps in a 96 by 96 copy. readPixels locks the pixels in a format chosen by normalizePixelFormat
 * and sends them to the 32-bit or the indexed extractor according to classifyPixelFormat.
 */
package com.belvovio.metadata.internal.core.adapters.imaging.internal.raster;

import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MemoryPointer;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.readers.ImageReader2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BrushHandle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.common.ByteArrays;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.graphics.BitmapSource;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.graphics.PixelData;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ByteEncoder;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CodecFactory;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.formats.Encoder;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.formats.EncoderParameter;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.formats.EncoderParameterList;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.formats.EncoderValueType;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.formats.ImageData;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.memory.MemoryUtil;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.adapters.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.adapters.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.core.adapters.imaging.system.io.Stream2;

/**
 * Holds one native bitmap at a time; normalizeResolution and convertToRgb build a replacement and
 * dispose the old one before taking it over.
 */
public class RasterImage implements Disposable {
    /**
     * The wrapped native bitmap; normalizeResolution and convertToRgb replace it in place, and
     * release sets it to null.
     */
    private com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage bitmap;
    /**
     * Category of the raw pixel format as classifyPixelFormat returns it, computed only in
     * setBitmap, so later in-place bitmap replacements do not update it.
     */
    private int pixelCategory;
    /**
     * While true, the resolution getters report 96 and the next save rebuilds the bitmap at 96 by
     * 96.
     */
    private boolean needsResolutionReset;
    /**
     * Lets dispose run release only once.
     */
    private boolean disposed = false;

    public RasterImage(int width, int height) {
        this(width, height, 96, 96);
    }

    public RasterImage(int width, int height, float horizontalResolution, float verticalResolution) {
        // Uses pixel format 2498570, the same value that indexed formats are mapped to in the next
        // constructor.
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * classifyPixelFormat throws for a format outside its list, so an unknown pixelFormat fails
     * before any bitmap is allocated.
     */
    public RasterImage(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        // Indexed formats are replaced by 32bpp ARGB
        if (classifyPixelFormat(pixelFormat) == 1) pixelFormat = 2498570;
        com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage bitmap = new com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage(width, height, pixelFormat);
        bitmap.setResolution(horizontalResolution, verticalResolution);
        setBitmap(bitmap);
    }

    public RasterImage(byte[] bytes) {
        // The byte array is wrapped in a stream, which is disposed even if decoding throws.
        ByteStream memoryStream = new ByteStream(bytes);
        try {
            loadFrom(memoryStream);
        }
        finally {
            memoryStream.dispose();
        }
    }

    public RasterImage(Stream2 stream) {
        loadFrom(stream);
    }

    /**
     * Casts the ImageReader2 result to the drawing RasterImage type, so a decoder returning
     * another image type fails with ClassCastException.
     */
    private void loadFrom(Stream2 stream) {
        com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage src = (com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage) ImageReader2.read(stream);

        // For pixel format 8207 the decoded image is replaced by a copy made with the copy
        // constructor, and the decoded original is disposed so only the copy is kept.
        if (src.getPixelFormat() == 8207) {
            setBitmap(new com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage(src));
            src.dispose();
        } else setBitmap(src);

        // The resolution check asks ImageSizeDetector about the same stream after decoding has
        // read it.
        needsResolutionReset = ImageSizeDetector.getImageSize(stream).isResolutionIgnored();
    }

    /**
     * Accepts only brushes of type 2; any other type raises ArgumentException before a handle is
     * obtained.
     */
    public RasterImage(BitmapSource brush) {
        if (brush.getBrushType() != 2)
            throw new ArgumentException("Texture brush is expected.");
        BrushHandle h = (BrushHandle) BrushConverter.toHandle(brush);
        try {
            // The handle's image becomes this object's bitmap, while the handle itself is disposed
            // in the finally block.
            setBitmap((com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage) h.getImage());
            // Resolution is reported as 96 when the detector says the source resolution is ignored
            // or when the brush image is a vector image.
            needsResolutionReset = ImageSizeDetector.getImageSizeFromImage(brush.getImage()).isResolutionIgnored() || ImageSizeDetector.isVectorImage(brush.getImage());
        } finally {
            h.dispose();
        }
    }

    /**
     * Each constructor passes through here, and classifyPixelFormat throws for a raw format it
     * does not list, so such an image cannot be wrapped.
     */
    private void setBitmap(com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage bitmap) {
        this.bitmap = bitmap;
        pixelCategory = classifyPixelFormat(this.bitmap.getRawPixelFormat());
    }

    @Override
    public void dispose() {
        // A second dispose does nothing, though release can still be called directly.
        if (!disposed) {
            release();
            disposed = true;
        }
    }

    /**
     * Repeated calls dispose the bitmap only once, because the field is set to null afterwards.
     */
    public void release() {
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public int getWidth() {
        return bitmap.getWidth3();
    }

    public int getHeight() {
        return bitmap.getHeight3();
    }

    public float getHorizontalResolution() {
        // Reports 96 instead of the stored resolution until normalizeResolution clears the flag.
        return needsResolutionReset ? 96 : bitmap.getDpiX();
    }

    public float getVerticalResolution() {
        return needsResolutionReset ? 96 : bitmap.getDpiY();
    }

    public int getCachedPixelCategory() {
        return pixelCategory;
    }

    public int getPixelCategory() {
        // Recomputes the category from the normalized current format. normalizePixelFormat only
        // yields values classified as 0 or 1, so this can differ from the cached category: format
        // 1052676 caches 2 but normalizes to 137224 and gives 0 here.
        return classifyPixelFormat(normalizePixelFormat(bitmap.getPixelFormat()));
    }

    public com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage getNativeBitmap() {
        return bitmap;
    }

    public void setPixel(int x, int y, Color2 color2) {
        bitmap.setPixel(x, y, color2.toArgb());
    }

    /**
     * Draws srcRect of this bitmap, scaled, into destRect of destBmp through a canvas on the
     * destination's native bitmap; the canvas is disposed even if drawing fails.
     */
    public void drawTo(Rectangle2 srcRect, RasterImage destBmp, Rectangle2 destRect) {
        Canvas canvas = Canvas.create(destBmp.bitmap);
        try {
            canvas.setInterpolationMode(7);
            canvas.drawImage(bitmap, destRect, srcRect, 2);
        } finally {
            canvas.dispose();
        }
    }

    public RasterImage crop(Rectangle2 rect) {
        // The new image takes this image's reported resolution and pixel format, and its
        // constructor turns an indexed format into 2498570. A rect of 10,20,30,40 gives a 30 by 40
        // image with that region drawn at its origin.
        RasterImage cropped = new RasterImage(rect.getWidth(), rect.getHeight(), getHorizontalResolution(), getVerticalResolution(),
                bitmap.getPixelFormat());
        drawTo(rect, cropped, cropped.getBounds());
        return cropped;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, bitmap.getWidth3(), bitmap.getHeight3());
    }

    /**
     * The codes match getFormatCode: 4 is JPEG at quality 80, 5 PNG, 6 BMP and 8 TIFF with
     * compression 5. Other codes, such as 1 for GIF, throw ArgumentException3.
     */
    public void saveAs(Stream2 stream, int imageFormat) {

        switch (imageFormat) {
            case 4:
                saveAsJpeg(stream, 80);
                break;
            case 5:
                saveAsPng(stream);
                break;
            case 6:
                saveAsBmp(stream);
                break;
            case 8:
                saveAsTiff(stream, 5);
                break;
            default:
                throw new ArgumentException3("Cannot save in this image format.");

        }
    }

    /**
     * Resolution is normalized first, and a bitmap in format 8207 is then replaced by an RGB copy;
     * both steps change this object's bitmap for good, not just the output.
     */
    public void saveAsJpeg(Stream2 stream, int quality) {
        normalizeResolution();
        if (bitmap.getPixelFormat() == 8207)
            convertToRgb();

        encodeWithQuality(bitmap, stream, quality);
    }

    public void saveAsPng(Stream2 stream) {
        normalizeResolution();
        encodePng(bitmap, stream);
    }

    public void saveAsBmp(Stream2 stream) {
        normalizeResolution();
        encodeBmp(bitmap, stream);
    }

    /**
     * Writes through a DecodeResult instance with the given compression and disposes it even when
     * writing throws.
     */
    public void saveAsTiff(Stream2 stream, int compression) {
        normalizeResolution();
        DecodeResult d = new DecodeResult();
        try {
            d.write(bitmap, stream, compression, false);
        } finally {
            d.dispose();
        }
    }

    /**
     * Builds a one-entry parameter list that carries the quality value to the JPEG encoder.
     */
    private static void encodeWithQuality(BaseImage image, Stream2 stream, int quality) {
        Encoder enc = CodecFactory.findEncoder(ImageFormat.getJpeg());
        EncoderParameterList parameterList = new EncoderParameterList();
        parameterList.getParams()[0] = new EncoderParameter(EncoderValueType.QUALITY, quality);
        try {
            image.save(stream, enc, parameterList);
        } catch (RuntimeException e) {
            // Retry with a copy of the image
            stream.setPosition(0);
            // The stream was rewound to position 0 just above, so the copy is written from the
            // stream's start; if the retry fails too, its exception propagates.
            com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage im = new com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage(image);
            try {
                im.save(stream, enc, parameterList);
            } finally {
                im.dispose();
            }
        }
    }

    private static void encodePng(BaseImage image, Stream2 stream) {
        image.save(stream, CodecFactory.findEncoder(ImageFormat.getPng()), null);
    }

    private static void encodeBmp(BaseImage image, Stream2 stream) {
        image.save(stream, CodecFactory.findEncoder(ImageFormat.getBmp()), null);
    }

    /**
     * Builds a copy with convertToNonIndexed, stamps it 96 by 96, disposes the old bitmap and
     * clears the flag, so the getters then report the copy's real resolution and later saves skip
     * this step.
     */
    private void normalizeResolution() {
        if (needsResolutionReset) {
            com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage im = convertToNonIndexed(bitmap);
            im.setResolution(96, 96);
            bitmap.dispose();
            bitmap = im;
            needsResolutionReset = false;
        }
    }

    /**
     * Converts each palette entry in order; an empty palette gives an empty array.
     */
    public Color2[] getPalette() {
        ArgbColor[] colors = bitmap.getPalette().getEntries();
        Color2[] result = new Color2[colors.length];
        for (int i = 0; i < colors.length; i++)
            result[i] = Color2.fromArgbColor(colors[i]);
        return result;
    }

    /**
     * With encodedBitmap the whole bitmap is serialized by ByteEncoder and returned with null
     * alpha. Otherwise the pixels are locked in the normalized format and dispatched on its
     * category, and the lock is released in finally whether extraction returns or throws.
     */
    public PixelData readPixels(boolean encodedBitmap, boolean transposeMonochrome) {
        if (encodedBitmap) {
            byte[] pixels = new ByteEncoder().encode(bitmap);
            return new PixelData(pixels, null, false, 2, 1);
        } else {
            int pixelFormat = normalizePixelFormat(bitmap.getPixelFormat());
            ImageData bd = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth3(), bitmap.getHeight3()), 1, pixelFormat);
            try {
                switch (classifyPixelFormat(pixelFormat)) {
                    case 0:
                        return extractPixels32(bd, transposeMonochrome);

                    case 1:
                        // Bit 1 of the palette flags sets the mono argument, which in
                        // extractIndexedPixels only sizes the alpha buffer.
                        boolean mono = (bitmap.getPalette().getFlags() & 1) == 1;
                        return extractIndexedPixels(bd, mono);

                    case 2:
                        throw new ArgumentException3("Have not seen any gray scale images yet.");

                    default:
                        throw new ArgumentException3("Unknown color space.");
                }
            } finally {
                bitmap.unlockPixels(bd);
            }
        }
    }

    /**
     * Maps 135173, 135174, 1052676 and 1060876 to 137224, keeps the seven listed formats, and
     * sends all others to 2498570. Every possible output classifies as 0 or 1.
     */
    private static int normalizePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
            // Formats read as 24bpp RGB
            case 135173:
            case 135174:
            case 1052676:
            case 1060876:
                return 137224;

            // Formats read as they are
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return pixelFormat;

            // Everything else is read as 32bpp ARGB
            default:
                return 2498570;
        }
    }

    // 0 - color, 1 - indexed, 2 - grayscale
    private static int classifyPixelFormat(int pixelFormat) {
        // Unlisted values throw ArgumentException3. 397319, 1851406 and 3424269 count as color
        // here, but normalizePixelFormat maps them to 2498570.
        switch (pixelFormat) {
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
                throw new ArgumentException3("Unknown pixel format.");

        }
    }

    /**
     * Copies each row of native memory into a reused stride-sized buffer and repacks it as 3 bytes
     * per pixel, with an optional separate alpha array.
     */
    private static PixelData extractPixels32(ImageData bd, boolean transposeMonochrome) {
        switch (bd.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570: {
                if (bd.getStride() < 0)
                    throw new ArgumentException3("A bitmap has a negative stride and this is not yet supported.");

                // Simple, well-known format.
                byte[] pixels = new byte[bd.getWidth() * bd.getHeight() * 3];
                // Bit 0x40000 of the format decides whether each pixel carries a fourth byte that
                // is stored in the alpha array.
                boolean extractAlphaData = (bd.getPixelFormat() & 0x40000) != 0;
                byte[] alpha = new byte[extractAlphaData ? bd.getWidth() * bd.getHeight() : 0];
                boolean hasSubEqual255Alpha = false;
                boolean hasNonWhiteColors = false;
                int k = 0, a = 0;
                byte[] buffer = new byte[bd.getStride()];
                long ptr = bd.getScan0().toInt64();
                // Format 139273 lacks that bit but still has four bytes per pixel, so its fourth
                // byte is skipped, not stored.
                boolean ignoreAlphaFor24Bits = bd.getPixelFormat() == 139273;

                for (int i = 0; i < bd.getHeight(); i++) {
                    MemoryUtil.copyToArray(new MemoryPointer(ptr), buffer, 0, buffer.length);
                    int m = 0;
                    for (int j = 0; j < bd.getWidth(); j++) {
                        // Pixels are read in blue, green, red order and stored as red, green,
                        // blue; bytes 10, 20, 30 become 30, 20, 10.
                        byte b = buffer[m++], g = buffer[m++], r = buffer[m++];
                        pixels[k + 2] = b;
                        pixels[k + 1] = g;
                        pixels[k] = r;
                        k += 3;
                        // Any nonzero channel sets the flag, so it stays false only when every
                        // pixel is 0,0,0.
                        if ((int) b != 0 || (int) g != 0 || (int) r != 0) hasNonWhiteColors = true;
                        if (extractAlphaData) {
                            byte al = buffer[m++];
                            if ((al & 0xff) < 255) hasSubEqual255Alpha = true;
                            alpha[a++] = al;
                        } else if (ignoreAlphaFor24Bits) {
                            m++;
                        }
                    }
                    // Each row advances by the stride through native memory, which is why a
                    // negative stride is refused above.
                    ptr += bd.getStride();
                }

                // When requested, if all color bytes are zero and some alpha is below 255, alpha
                // becomes gray through XOR with 255: alpha 200 gives 55 and alpha 0 gives 255. The
                // alpha array is then dropped.
                if (transposeMonochrome && hasSubEqual255Alpha && !hasNonWhiteColors) {
                    for (int i = 0; i < alpha.length; i++) {
                        byte al = (byte) (((int) alpha[i]) ^ 255);
                        pixels[i * 3] = pixels[i * 3 + 1] = pixels[i * 3 + 2] = al;
                    }

                    alpha = ByteArrays.EMPTY;
                    hasSubEqual255Alpha = false;
                }

                // The alpha array is empty when the format had no alpha or when alpha was turned
                // into gray.
                return new PixelData(pixels, alpha, hasSubEqual255Alpha, 0, 8);
            }
            default:
                throw new ArgumentException3("Cannot parse this pixel format.");
        }
    }

    /**
     * Accepts only the three indexed formats and copies their packed index rows without unpacking
     * them.
     */
    private static PixelData extractIndexedPixels(ImageData bd, boolean transposeBitsIfBlackAndWhite) {
        int bitsPerPixel;
        switch (bd.getPixelFormat()) {
            case 196865: {
                bitsPerPixel = 1;
                break;
            }
            case 197634:
                bitsPerPixel = 4;
                break;

            case 198659: {
                bitsPerPixel = 8;
                break;
            }

            default:
                throw new ArgumentException3("Cannot parse this pixel format.");
        }

        if (bd.getStride() < 0)
            throw new ArgumentException3("A bitmap has a negative stride and this is not yet supported.");

        // Row length in bytes rounds width times bits up to whole bytes: width 10 gives 2 bytes at
        // 1 bit and 5 bytes at 4 bits.
        int gap = ObjectConverter.toInt32(MathHelper.ceiling((double) bd.getWidth() * bitsPerPixel / 8));
        byte[] pixelData = new byte[gap * bd.getHeight()];
        byte[] alphaData = new byte[transposeBitsIfBlackAndWhite ? bd.getWidth() * bd.getHeight() : 0];
        int k = 0;
        long ptr = bd.getScan0().toInt64();

        for (int i = 0; i < bd.getHeight(); i++) {
            // Only gap bytes per row are copied, so any padding up to the stride is left out and
            // rows sit back to back.
            MemoryUtil.copyToArray(new MemoryPointer(ptr), pixelData, k, gap);
            k += gap;
            ptr += bd.getStride();
        }

        return new PixelData(pixelData, alphaData, false, 1, bitsPerPixel);
    }

    /**
     * Draws the whole image into a new wrapper in format 137224 with the same reported resolution,
     * then takes over that wrapper's native bitmap.
     */
    private void convertToRgb() {
        RasterImage rgb = new RasterImage(this.getWidth(), this.getHeight(), getHorizontalResolution(),
                getVerticalResolution(), 137224);
        Rectangle2 rc = getBounds();
        drawTo(rc, rgb, rc);
        bitmap.dispose();
        bitmap = rgb.bitmap;
        // Setting the temporary wrapper's field to null leaves it no longer holding the bitmap
        // that this object now holds.
        rgb.bitmap = null;
    }

    /**
     * Maps an ImageFormat to the integer codes that saveAs switches on; an unrecognized format
     * gives 0, which saveAs rejects.
     */
    private static int getFormatCode(ImageFormat format) {
        if (format.equals(ImageFormat.getJpeg())) {
            return 4;
        } else if (format.equals(ImageFormat.getPng())) {
            return 5;
        } else if (format.equals(ImageFormat.getGif())) {
            return 1;
        } else if (format.equals(ImageFormat.getIcon())) {
            return 2;
        } else if (format.equals(ImageFormat.getBmp())) {
            return 6;
        } else if (format.equals(ImageFormat.getEmf())) {
            return 7;
        } else if (format.equals(ImageFormat.getTiff())) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * Returns at once unless the format has the flag that hasFloatFlag tests and readPixels
     * reports alpha. Otherwise it gives the RGB of the given color to every pixel whose alpha byte
     * is 0.
     */
    public void replaceColor(Color2 c) {
        if (!BaseImage.hasFloatFlag(bitmap.getPixelFormat()) || !readPixels(false, false).hasAlpha())
            return;
        byte r = (byte) c.getR(), g = (byte) c.getG(), b = (byte) c.getB();
        ImageData bd = null;
        try {
            bd = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth3(), bitmap.getHeight3()),
                    3,
                    normalizePixelFormat(bitmap.getPixelFormat()));
            // Only raw category 0 formats are rewritten; for any other format the pixels are
            // locked and unlocked unchanged.
            if (classifyPixelFormat(bitmap.getPixelFormat()) == 0) {
                byte[] buffer = new byte[bd.getStride()];
                long ptr = bd.getScan0().toInt64();
                int h = bd.getHeight();
                int w = bd.getWidth();

                for (int i = 0; i < h; i++) {
                    MemoryUtil.copyToArray(new MemoryPointer(ptr), buffer, 0, buffer.length);
                    int m = 0;

                    for (int j = 0; j < w; j++) {
                        // The loop assumes four bytes per pixel in blue, green, red, alpha order.
                        byte bB = buffer[m++];
                        byte bG = buffer[m++];
                        byte bR = buffer[m++];
                        byte bA = buffer[m++];

                        // Fully transparent pixels take the given color
                        if ((int) bA == 0) {
                            // The offsets count back from m, which now points past the alpha byte:
                            // m-2 is red, m-3 green and m-4 blue.
                            if ((int) bR != (int) r) buffer[m - 2] = r;
                            if ((int) bG != (int) g) buffer[m - 3] = g;
                            if ((int) bB != (int) b) buffer[m - 4] = b;
                        }
                    }

                    // The edited row is written back whole before moving on by one stride.
                    MemoryUtil.copyFromArray(buffer, 0, new MemoryPointer(ptr), buffer.length);
                    ptr += bd.getStride();
                }
            }
        }
        finally {
            if (bd != null) bitmap.unlockPixels(bd);
        }
    }

    /**
     * Non-color sources are copied through the copy constructor. Color sources get a same-size,
     * same-format bitmap filled by copying raw rows under read and write locks that are released
     * in finally.
     */
    private static com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage convertToNonIndexed(
            com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage src) {
        if (classifyPixelFormat(src.getPixelFormat()) != 0)
            return new com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage(src);
        com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage im =
                new com.belvovio.metadata.internal.core.adapters.imaging.internal.drawing.RasterImage(
                        src.getWidth3(), src.getHeight3(), src.getPixelFormat());

        ImageData bdSrc = null, bdDest = null;
        try {
            bdSrc = src.lockPixels(new Rectangle2(0, 0, src.getWidth3(), src.getHeight3()), 1,
                    src.getPixelFormat());
            bdDest = im.lockPixels(new Rectangle2(0, 0, im.getWidth3(), im.getHeight3()), 2,
                    im.getPixelFormat());

            byte[] buffer = new byte[bdSrc.getStride()];
            long ptrSrc = bdSrc.getScan0().toInt64();
            long ptrDest = bdDest.getScan0().toInt64();
            // Both pointers advance by the source stride, and each row is copied through a
            // stride-sized buffer.
            int s = bdSrc.getStride(), h = bdSrc.getHeight();

            for (int i = 0; i < h; i++) {
                MemoryUtil.copyToArray(new MemoryPointer(ptrSrc), buffer, 0, s);
                MemoryUtil.copyFromArray(buffer, 0, new MemoryPointer(ptrDest), s);

                ptrSrc += s;
                ptrDest += s;
            }
        }
        finally {
            if (bdSrc != null)
                src.unlockPixels(bdSrc);

            if (bdDest != null)
                im.unlockPixels(bdDest);
        }

        return im;
    }
}
