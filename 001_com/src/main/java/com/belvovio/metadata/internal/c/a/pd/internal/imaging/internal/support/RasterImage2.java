/*
 * Wraps one native Bitmap as a raster image that can be built blank, decoded from bytes or taken
 * from a texture brush, then copied, resized, recolored, exported as raw pixel data and encoded to
 * JPEG, BMP, GIF or TIFF. Every operation works on the shared nativeImage field, and several of
 * them replace it with a new bitmap after disposing the old one. The defaultResolution flag makes
 * the resolution getters report 96 until a save runs applyDefaultResolution, which writes 96 into
 * a copied bitmap and clears the flag. Pixel format codes pass through normalizePixelFormat and
 * getPixelFormatGroup, which decide how pixels are read and which formats the constructors accept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.CodecFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.BitmapEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CodecInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EncoderParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EncoderParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ImageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;

/**
 * Owns nativeImage and disposes it once through dispose; methods that swap in a new bitmap dispose
 * the one they replace.
 */
public class RasterImage2 implements Disposable {
    /**
     * Guards dispose so a second call does not release the bitmap again.
     */
    private boolean disposed = false;
    /**
     * The wrapped bitmap; set by setNativeImage, replaced by the save, convert, grayscale and
     * filter paths, and set to null by releaseNativeImage.
     */
    private Bitmap nativeImage;
    /**
     * Normalized code taken from the bitmap's image type when setNativeImage runs; later swaps of
     * nativeImage do not update it.
     */
    private int pixelFormat;
    /**
     * <p>Mark cases when the image does not have incoming resolution.</p>
     */
    private boolean defaultResolution;

    /**
     * Value returned by getPixelFormatGroup for the 196865, 197634 and 198659 formats; the size
     * constructor swaps such formats for 2498570.
     */
    private static final int DEFAULT_FORMAT_FLAG = 0x01;

    /**
     * Bitmaps in this format are copied after loading and converted to 137224 before a JPEG save.
     */
    private static final int PACKED_FORMAT = 0x200F;

    /**
     * Uses 96 dpi on both axes and, through the next constructor, pixel format 2498570.
     */
    public RasterImage2(int width, int height) {
        this(width, height, 96f, 96f);
    }

    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    /**
     * getPixelFormatGroup throws InvalidOperationException for a format outside its list, so an
     * unknown format fails here before any bitmap is made. Formats in group 1 are replaced by
     * 2498570, so a request for 198659 gives a 2498570 bitmap.
     */
    public RasterImage2(int width, int height, float horizontalResolution, float verticalResolution, int pixelFormat) {
        int group = getPixelFormatGroup(pixelFormat);
        if (group == DEFAULT_FORMAT_FLAG) {
            pixelFormat = 2498570;
        }

        Bitmap nativeImage = new Bitmap(width, height, pixelFormat);
        nativeImage.setResolution(horizontalResolution, verticalResolution);
        setNativeImage(nativeImage);
    }

    /**
     * Reads the bytes through ImageBase first and falls back to ImageHelper.loadImage on the same
     * stream if that throws. defaultResolution is always taken from ImageDecoder.detect on the raw
     * bytes, whichever loader succeeded.
     */
    public RasterImage2(byte[] imageBytes) {
        MemoryStream2 dataStream = new MemoryStream2(imageBytes);
        try {
            Bitmap bitmap = (Bitmap) ImageBase.load(dataStream);
            // A PACKED_FORMAT bitmap is copied through the Bitmap copy constructor and the loaded
            // one is disposed, so only the copy is kept.
            if (bitmap.getPixelFormat() == PACKED_FORMAT) {
                setNativeImage(new Bitmap(bitmap));
                bitmap.dispose();
            } else {
                setNativeImage(bitmap);
            }
        } catch (Exception any) {
            setNativeImage((Bitmap) ImageHelper.loadImage(dataStream));
        } finally {
            // The stream is disposed on every path, including after the fallback load.
            dataStream.dispose();
        }

        this.defaultResolution = ImageDecoder.detect(imageBytes).hasDefaultResolution();
    }

    /**
     * Takes the brush's image as the native bitmap; the flag is set if the decoder reports a
     * default resolution or finds no resolution in the brush's image bytes.
     */
    public RasterImage2(BitmapBrush texture) {
        // brush type 2 is a texture brush
        if (texture.getBrushType() != 2) {
            throw new ArgumentException("Texture brush is expected.");
        }

        TextureBrush brush = (TextureBrush) BrushFactory.createLinearGradientBrush(texture);
        try {
            setNativeImage((Bitmap) brush.getImage());
            this.defaultResolution = ImageDecoder.detect(texture.getImageBytes()).hasDefaultResolution()
                    || ImageDecoder.isResolutionMissing(texture.getImageBytes());
        } finally {
            // The brush is disposed whatever happens once its image has been taken.
            brush.dispose();
        }
    }

    /**
     * The only place pixelFormat is set; it reads getImageType, not getPixelFormat, and normalizes
     * the result.
     */
    private void setNativeImage(Bitmap nativeImage) {
        this.nativeImage = nativeImage;
        this.pixelFormat = normalizePixelFormat(this.nativeImage.getImageType());
    }

    @Override
    public void dispose() {
        if (!disposed) {
            releaseNativeImage();
            disposed = true;
        }
    }

    /**
     * Public and callable on its own without setting disposed; after it runs, the getters and
     * other methods that read nativeImage need a bitmap again.
     */
    public void releaseNativeImage() {
        if (nativeImage != null) {
            nativeImage.dispose();
            nativeImage = null;
        }
    }

    public int getWidth() {
        return this.nativeImage.getWidth();
    }

    public int getHeight() {
        return this.nativeImage.getHeight();
    }

    /**
     * Reports 96 while defaultResolution is set, even if the bitmap holds another value; the
     * bitmap itself changes only when a save calls applyDefaultResolution.
     */
    public float getHorizontalResolution() {
        return defaultResolution ? 96f : nativeImage.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return defaultResolution ? 96f : nativeImage.getVerticalResolution();
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Normalizes the bitmap's current format and then groups it; normalizePixelFormat returns only
     * codes in groups 0 and 1, so this yields 0 or 1. For example 1052676 normalizes to 137224 and
     * so gives 0, not 2.
     */
    public int getPixelFormatCode() {
        return getPixelFormatGroup(normalizePixelFormat(this.nativeImage.getPixelFormat()));
    }

    public Bitmap getNativeImage() {
        return this.nativeImage;
    }

    /**
     * Converts the color to the native type before writing; x and y are passed straight to the
     * bitmap.
     */
    public void setPixel(int x, int y, Color color) {
        this.nativeImage.setPixel(x, y, color.toNativeColor());
    }

    /**
     * Returns the pixel as a packed ARGB int from the native color.
     */
    public int getPixel(int x, int y) {
        return this.nativeImage.getPixel(x, y).toArgb();
    }

    /**
     * Draws sourceRect of this bitmap into targetRect of the target bitmap through a canvas over
     * the target; the canvas is disposed even if drawing throws.
     */
    public void copyRegion(Rectangle2 sourceRect, RasterImage2 targetImage, Rectangle2 targetRect) {
        GraphicsCanvas canvas = GraphicsCanvas.forBitmap(targetImage.nativeImage);
        try {
            canvas.setIntStateC(7);
            canvas.drawBitmap(this.nativeImage, targetRect, sourceRect, 2);
        } finally {
            canvas.dispose();
        }
    }

    /**
     * The new image has the region's size, this image's reported resolution (96 while
     * defaultResolution is set) and the native format, which the constructor may swap to 2498570.
     * The whole region is then drawn into the new image's bounds.
     */
    public RasterImage2 cloneRegion(Rectangle2 clonedRegion) {
        RasterImage2 result = new RasterImage2(clonedRegion.getWidth(), clonedRegion.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), nativeImage.getPixelFormat());
        copyRegion(clonedRegion, result, result.getBounds());

        return result;
    }

    /**
     * Draws the whole image into the new bounds, so the picture is fitted to newWidth by newHeight
     * rather than cropped.
     */
    public RasterImage2 resize(int newWidth, int newHeight, float horizontalResolution, float verticalResolution) {
        RasterImage2 resized = new RasterImage2(newWidth, newHeight, horizontalResolution, verticalResolution, this.nativeImage.getPixelFormat());
        copyRegion(this.getBounds(), resized, resized.getBounds());

        return resized;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, nativeImage.getWidth(), nativeImage.getHeight());
    }

    public void saveToFile(String fileName, int fileFormat) {
        // The stream is disposed after saving, and also if saving throws, provided openStream
        // returned one.
        DataStream stream = FileUtils.openStream(fileName);
        try {
            saveToStream(stream, fileFormat);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Codes match toFormatCode: 4 saves JPEG at quality 80, 5 BMP, 6 GIF and 8 TIFF with 5; any
     * other code, including 7, throws.
     */
    public void saveToStream(DataStream stream, int fileFormat) {
        switch (fileFormat) {
            case 0x4:
                saveAsJpeg(stream, 80);
                break;

            case 0x5:
                saveAsBmp(stream);
                break;

            case 0x6:
                saveAsGif(stream);
                break;

            case 0x8:
                saveAsTiff(stream, 5);
                break;

            default:
                throw new InvalidOperationException("Cannot save in this image format.");
        }
    }

    /**
     * applyDefaultResolution runs first so the stored resolution becomes 96 when the flag is set.
     * A PACKED_FORMAT bitmap is then replaced in place by a 137224 copy, so the conversion stays
     * after the save.
     */
    public void saveAsJpeg(DataStream stream, int quality) {
        applyDefaultResolution();
        if (nativeImage.getPixelFormat() == PACKED_FORMAT) {
            convertToArgb();
        }

        saveWithEncoder(nativeImage, stream, quality);
    }

    public void saveAsBmp(DataStream stream) {
        applyDefaultResolution();
        encodeBmp(this.nativeImage, stream);
    }

    public void saveAsGif(DataStream stream) {
        applyDefaultResolution();
        encodeGif(this.nativeImage, stream);
    }

    /**
     * Hands the bitmap, stream and quality to an ImageTransformer and disposes the worker even if
     * initialize throws.
     */
    public void saveAsTiff(DataStream stream, int quality) {
        applyDefaultResolution();

        ImageTransformer worker = new ImageTransformer();
        try {
            worker.initialize(this.nativeImage, stream, quality, false);
        } finally {
            worker.dispose();
        }
    }

    /**
     * Only the first slot of the encoder parameters is filled, with the quality value. If the
     * first save throws a RuntimeException, the stream is rewound to 0 and a copy of the image is
     * saved instead, so a partial write is overwritten. A failure on the retry propagates after
     * the copy is disposed.
     */
    private static void saveWithEncoder(ImageBase image, DataStream stream, int quality) {
        CodecInfo info = CodecFinder.findEncoder(ImageFormat2.getJpeg());
        EncoderParameters ep = new EncoderParameters();
        ep.getParam()[0] = new EncoderParameter(StringHelper.QUALITY, quality);
        try {
            image.save(stream, info, ep);
        } catch (RuntimeException ex) {
            // retry from the start of the stream with a copy of the image
            stream.setPosition(0L);
            Bitmap image2 = new Bitmap(image);
            try {
                image2.save(stream, info, ep);
            } finally {
                image2.dispose();
            }
        }
    }

    private static void encodeBmp(ImageBase image, DataStream stream) {
        CodecInfo info = CodecFinder.findEncoder(ImageFormat2.getBmp());
        image.save(stream, info, null);
    }

    private static void encodeGif(ImageBase image, DataStream stream) {
        CodecInfo info = CodecFinder.findEncoder(ImageFormat2.getGif());
        image.save(stream, info, null);
    }

    /**
     * Does nothing unless the flag is set. Otherwise it copies the bitmap, writes 96 by 96 into
     * the copy, disposes the old one and clears the flag, so later getters read the bitmap's real
     * 96.
     */
    private void applyDefaultResolution() {
        if (this.defaultResolution) {
            Bitmap temp = RasterImage2.copyImage(nativeImage);
            temp.setResolution(96f, 96f);

            this.nativeImage.dispose();
            this.nativeImage = temp;
            this.defaultResolution = false;
        }
    }

    /**
     * Returns the same array it was given, without copying.
     */
    public static byte[] asBytes(byte[] imageData) {
        return imageData;
    }

    /**
     * Result has one entry per palette entry, in palette order; an empty palette gives an empty
     * array.
     */
    public Color[] getPalette() {
        Color2[] source = nativeImage.getPalette().getEntries();
        Color[] result = new Color[source.length];
        for (int i = 0; i < source.length; i++) {
            result[i] = Color.fromNativeColor(source[i]);
        }

        return result;
    }

    /**
     * With compress set, the whole bitmap goes through BitmapEncoder and no alpha array is
     * attached. Otherwise bits are locked in read mode 1 in the normalized format and read by
     * group: 0 as RGB triplets, 1 as packed indexes, and anything else throws. The bits are
     * unlocked in the finally block even when a case throws.
     */
    public ImageData toImageData(boolean compress, boolean paintAlpha) {
        if (compress) {
            byte[] buffer = new BitmapEncoder().encode(nativeImage);
            return new ImageData(buffer, null, false, 0x2, 0x1);
        }

        int pixelFormat = normalizePixelFormat(nativeImage.getPixelFormat());
        ColorPalette2 bits = nativeImage.lockBits(new Rectangle2(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 1, pixelFormat);
        try {
            switch (getPixelFormatGroup(pixelFormat)) {
                case 0:
                    return readRgbData(bits, paintAlpha);
                case 1:
                    // Bit 1 of the palette flags decides whether the indexed result is marked as
                    // having alpha.
                    boolean hasAlpha = (nativeImage.getPalette().getFlags() & 1) == 1;
                    return readIndexedData(bits, hasAlpha);
                case 2:
                    throw new InvalidOperationException("Have not seen any gray scale images yet.");
                default:
                    throw new InvalidOperationException("Unknown color space.");
            }
        } finally {
            nativeImage.unlockBits(bits);
        }
    }

    /**
     * Maps 135173, 135174, 1052676 and 1060876 to 137224, keeps the seven codes listed next, and
     * maps every other code to 2498570. For example 397319 becomes 2498570.
     */
    private static int normalizePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1052676:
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
            default:
                return 2498570;
        }
    }

    /**
     * Ten codes give 0, three give 1, 1052676 gives 2, and any other code throws instead of
     * falling back to a default.
     */
    private static int getPixelFormatGroup(int pixelFormat) {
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
                throw new InvalidOperationException("Unknown pixel format.");
        }
    }

    /**
     * Only 137224, 139273, 925707 and 2498570 are read; any other format falls out of the switch
     * and throws. Each row is copied from native memory into a stride-sized buffer, and only the
     * first width pixels are used, so row padding is skipped.
     */
    private static ImageData readRgbData(ColorPalette2 bits, boolean paintAlpha) {
        switch (bits.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570:

                if (bits.getStride() < 0) {
                    throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
                }

                // Output is three bytes per pixel, so a 4 by 2 image needs 24 bytes; the alpha
                // array has one byte per pixel only when the format carries alpha.
                byte[] data = new byte[bits.getWidth() * bits.getHeight() * 3];
                // Bit test on the format code: of the four accepted codes it is set for 925707 and
                // 2498570, which are read four bytes per pixel with the fourth kept as alpha.
                boolean hasAlpha = (bits.getPixelFormat() & 0x40000) != 0;
                byte[] alpha = new byte[hasAlpha ? bits.getWidth() * bits.getHeight() : 0];
                boolean hasTransparency = false;
                boolean hasColor = false;
                int dataPos = 0;
                int alphaPos = 0;
                byte[] lineBuffer = new byte[bits.getStride()];
                long scan = bits.getScan0().getAddress();
                // With 139273, pixels are also four bytes but the fourth is skipped; with 137224,
                // pixels are three bytes.
                boolean ignoreRed = bits.getPixelFormat() == 139273;
                for (int y = 0; y < bits.getHeight(); ++y) {
                    MemoryMarshal.copyBufferToBytes(new PixelBuffer(scan), lineBuffer, 0, lineBuffer.length);
                    int pos = 0;
                    for (int x = 0; x < bits.getWidth(); ++x) {
                        // Source bytes come in blue, green, red order and are stored reversed, so
                        // each output triplet is red, green, blue.
                        byte blue = lineBuffer[pos++];
                        byte green = lineBuffer[pos++];
                        byte red = lineBuffer[pos++];
                        data[dataPos + 2] = blue;
                        data[dataPos + 1] = green;
                        data[dataPos + 0] = red;
                        dataPos += 3;

                        // hasColor ends true once any pixel has a nonzero color byte; only images
                        // with black in every pixel keep it false.
                        if ((blue & 0xff) > 0 || (green & 0xff) > 0 || (red & 0xff) > 0) {
                            hasColor = true;
                        }

                        if (hasAlpha) {
                            byte a = lineBuffer[pos++];
                            // Any alpha below 255 marks the image as transparent.
                            if ((a & 0xff) < 0xff) {
                                hasTransparency = true;
                            }

                            alpha[alphaPos++] = a;
                        } else if (ignoreRed) {
                            pos++; // skip the unused fourth byte of the pixel
                        }
                    }

                    // Advancing by stride rather than width times bytes per pixel keeps each row
                    // aligned with its start in native memory.
                    scan += bits.getStride();
                }

                // When every color byte is zero and some pixel is transparent, the alpha mask is
                // painted as gray into the color data and the alpha is dropped. Each gray level is
                // 255 minus alpha: alpha 0 gives 255, and alpha 0x40 gives 0xBF.
                if (paintAlpha && hasTransparency && !hasColor) {
                    for (int i = 0; i < alpha.length; i++) {
                        byte alphaComponent = (byte) ((alpha[i] & 0xff) ^ 0xff);
                        data[i * 3] = alphaComponent;
                        data[i * 3 + 1] = alphaComponent;
                        data[i * 3 + 2] = alphaComponent;
                    }
                    alpha = DataDecoder.EMPTY;
                    hasTransparency = false;
                }

                return new ImageData(data, alpha, hasTransparency, 0x0, 0x8);
        }

        throw new InvalidOperationException("Cannot parse this pixel format.");
    }

    /**
     * Format 196865 uses 1 bit per index, 197634 uses 4 and 198659 uses 8; any other format
     * throws.
     */
    private static ImageData readIndexedData(ColorPalette2 bits, boolean hasAlpha) {
        int indexBitWidth;
        switch (bits.getPixelFormat()) {
            case 196865:
                indexBitWidth = 1;
                break;
            case 197634:
                indexBitWidth = 4;
                break;
            case 198659:
                indexBitWidth = 8;
                break;

            default:
                throw new InvalidOperationException("Cannot parse this pixel format.");
        }

        if (bits.getStride() < 0) {
            throw new InvalidOperationException("A bitmap has a negative stride and this is not yet supported.");
        }

        // Bytes per row are rounded up: width 10 at 4 bits gives 40 bits, so 5 bytes; at 1 bit it
        // gives 10 bits, so 2 bytes.
        int bytesPerLine = ValueConverter.doubleToInt(MathUtils.ceil((double) bits.getWidth() * indexBitWidth / 8d));
        byte[] data = new byte[bytesPerLine * bits.getHeight()];
        byte[] alpha = new byte[hasAlpha ? bits.getWidth() * bits.getHeight() : 0];
        int dataPos = 0;
        long scan = bits.getScan0().getAddress();
        // Each row copies only bytesPerLine bytes into a tightly packed array while the source
        // address advances by the full stride, which drops the row padding.
        for (int y = 0; y < bits.getHeight(); ++y) {
            MemoryMarshal.copyBufferToBytes(new PixelBuffer(scan), data, dataPos, bytesPerLine);

            dataPos += bytesPerLine;
            scan += bits.getStride();
        }

        return new ImageData(data, alpha, false, 0x1, indexBitWidth);
    }

    /**
     * Draws the whole image into a new 137224 image at the reported resolution, disposes the old
     * bitmap and adopts the new one. Setting converted.nativeImage to null keeps the adopted
     * bitmap from being reached through the temporary wrapper.
     */
    private void convertToArgb() {
        RasterImage2 converted = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 137224);
        this.copyRegion(this.getBounds(), converted, this.getBounds());

        this.nativeImage.dispose();
        this.nativeImage = converted.nativeImage;
        converted.nativeImage = null;
    }

    /**
     * The attributes carry the grayscale matrix into applyColorMatrix, which disposes the old
     * bitmap and returns its replacement; the attributes are disposed afterward even on failure.
     */
    public void applyGrayscale() {
        BrushFactoryHandle attributes = new BrushFactoryHandle();
        try {
            ColorMatrix colorMatrix = RasterImage2.createGrayscaleMatrix();
            attributes.setColorMatrix(colorMatrix);
            this.nativeImage = RasterImage2.applyColorMatrix(this.nativeImage, attributes);
        } finally {
            attributes.dispose();
        }
    }

    /**
     * Builds a mask in format 2498570: pixels whose color the range contains become fully
     * transparent black and all others get Color2.getDefaultColor(). The pass reads one pixel at a
     * time, then disposes the old bitmap and adopts the mask.
     */
    public void applyFilter(ColorRange range) {
        Color2 transparent = Color2.fromArgb(0, 0, 0, 0);
        Color2 opaque = Color2.getDefaultColor();
        RasterImage2 converted = new RasterImage2(this.getWidth(), this.getHeight(), this.getHorizontalResolution(), this.getVerticalResolution(), 2498570);
        for (int x = 0; x < this.nativeImage.getWidth(); x++) {
            for (int y = 0; y < this.nativeImage.getHeight(); y++) {
                Color color = Color.fromNativeColor(this.nativeImage.getPixel(x, y));
                converted.nativeImage.setPixel(x, y, range.contains(color) ? transparent : opaque);
            }
        }

        this.nativeImage.dispose();
        this.nativeImage = converted.nativeImage;
        converted.nativeImage = null;
    }

    /**
     * The target is a new bitmap of the same size and resolution, created with the default Bitmap
     * constructor format. The source is drawn through the attributes and then disposed, so callers
     * must use only the returned bitmap.
     */
    private static Bitmap applyColorMatrix(Bitmap src, BrushFactoryHandle attributes) {
        Bitmap target = new Bitmap(src.getWidth(), src.getHeight());
        target.setResolution(src.getHorizontalResolution(), src.getVerticalResolution());

        GraphicsCanvas canvas = ImageDecoder.createCanvas(target);
        try {
            canvas.drawBitmapStyled(src, new Rectangle2(0, 0, src.getWidth(), src.getHeight()), 0, 0, src.getWidth(), src.getHeight(), 2, attributes);
        } finally {
            canvas.dispose();
        }

        src.dispose();
        return target;
    }

    /**
     * Each of red, green and blue becomes half the sum of the three, and alpha passes through
     * unchanged. For example (100, 50, 30) becomes (90, 90, 90).
     */
    private static ColorMatrix createGrayscaleMatrix() {
        float[][] grayscaleMatrix = new float[][]
                {
                        new float[] { 0.5f, 0.5f, 0.5f, 0, 0 },
                        new float[] { 0.5f, 0.5f, 0.5f, 0, 0 },
                        new float[] { 0.5f, 0.5f, 0.5f, 0, 0 },
                        new float[] {    0,    0,    0, 1, 0 },
                        new float[] {    0,    0,    0, 0, 1 },
                };

        return new ColorMatrix(grayscaleMatrix);
    }

    /**
     * Gives the same codes saveToStream switches on, adds 1 for memory BMP, 2 for EMF and 7 for
     * PNG, and returns 0 for any other format.
     */
    private static int toFormatCode(ImageFormat2 format) {
        if (format.equals(ImageFormat2.getJpeg())) {
            return 0x4;
        }
        if (format.equals(ImageFormat2.getBmp())) {
            return 0x5;
        }
        if (format.equals(ImageFormat2.getMemoryBmp())) {
            return 0x1;
        }
        if (format.equals(ImageFormat2.getEmf())) {
            return 0x2;
        }
        if (format.equals(ImageFormat2.getGif())) {
            return 0x6;
        }
        if (format.equals(ImageFormat2.getPng())) {
            return 0x7;
        }
        if (format.equals(ImageFormat2.getTiff())) {
            return 0x8;
        }
        return 0x0;
    }

    /**
     * Runs only when ImageBase.isCaching accepts the format, and only when a full uncompressed
     * read finds some alpha below 255. Fully transparent pixels then get the color's red, green
     * and blue while their alpha stays 0. The bits are locked in mode 3 in the normalized format,
     * and each row is read, changed and written back.
     */
    public void fillTransparentPixels(Color color) {
        if (ImageBase.isCaching(nativeImage.getPixelFormat())) {
            ImageData imageData = toImageData(false, false);
            if (imageData.hasTransparency()) {
                // The casts keep the low 8 bits of each color component.
                byte red = (byte) color.getRed();
                byte blue = (byte) color.getBlue();
                byte green = (byte) color.getGreen();

                byte outRed;
                byte outGreen;
                byte outBlue;

                ColorPalette2 bits = null;
                try {
                    bits = this.nativeImage.lockBits(new Rectangle2(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 3, normalizePixelFormat(this.nativeImage.getPixelFormat()));
                    // The group is checked on the bitmap's own format, not the normalized one used
                    // for the lock.
                    if (getPixelFormatGroup(nativeImage.getPixelFormat()) == 0) {
                        byte[] lineBuffer = new byte[bits.getStride()];
                        long scan = bits.getScan0().getAddress();
                        int height = bits.getHeight();
                        int width = bits.getWidth();
                        for (int y = 0; y < height; ++y) {
                            MemoryMarshal.copyBufferToBytes(new PixelBuffer(scan), lineBuffer, 0, lineBuffer.length);

                            int pos = 0;
                            for (int x = 0; x < width; ++x) {
                                byte b = lineBuffer[pos++];
                                byte g = lineBuffer[pos++];
                                byte r = lineBuffer[pos++];
                                // The lock above gives four bytes per pixel in blue, green, red,
                                // alpha order.
                                byte a = lineBuffer[pos++];

                                // Only pixels with alpha exactly 0 are changed; partly transparent
                                // pixels keep their color.
                                if ((a & 0xff) == 0) {
                                    outRed = r;
                                    outGreen = g;
                                    outBlue = b;

                                    // Each channel ends up equal to the fill color's channel
                                    // either way, since an unequal value is replaced and an equal
                                    // one already matches.
                                    if ((r & 0xff) != (red & 0xff)) {
                                        outRed = red;
                                    }

                                    if ((g & 0xff) != (green & 0xff)) {
                                        outGreen = green;
                                    }

                                    if ((b & 0xff) != (blue & 0xff)) {
                                        outBlue = blue;
                                    }

                                    // pos now points past the alpha byte, so pos-2, pos-3 and
                                    // pos-4 address red, green and blue in blue, green, red, alpha
                                    // order.
                                    lineBuffer[pos - 2] = outRed;
                                    lineBuffer[pos - 3] = outGreen;
                                    lineBuffer[pos - 4] = outBlue;
                                }
                            }

                            // The changed row is written back to the same address it was read from
                            // before moving to the next row.
                            MemoryMarshal.copyBytesToBuffer(lineBuffer, 0, new PixelBuffer(scan), lineBuffer.length);
                            scan += bits.getStride();
                        }
                    }
                } finally {
                    if (bits != null) {
                        // Unlocked only if the lock succeeded, so a failing lockBits does not lead
                        // to an unlock of null.
                        nativeImage.unlockBits(bits);
                    }
                }
            }
        }
    }

    /**
     * Formats outside group 0 go through the Bitmap copy constructor. Group 0 bitmaps are copied
     * row by row through locked bits into a new bitmap of the same size and format.
     */
    private static Bitmap copyImage(Bitmap nativeImage) {
        if (getPixelFormatGroup(nativeImage.getPixelFormat()) != 0) {
            return new Bitmap(nativeImage);
        }

        Bitmap target = new Bitmap(nativeImage.getWidth(), nativeImage.getHeight(), nativeImage.getPixelFormat());
        ColorPalette2 bits = null;
        ColorPalette2 targetData = null;
        try {
            // The source is locked in mode 1 and the target in mode 2, each in its own bitmap's
            // format.
            bits = nativeImage.lockBits(new Rectangle2(0, 0, nativeImage.getWidth(), nativeImage.getHeight()), 1, nativeImage.getPixelFormat());
            targetData = target.lockBits(new Rectangle2(0, 0, target.getWidth(), target.getHeight()), 2, target.getPixelFormat());

            byte[] lineBuffer = new byte[bits.getStride()];
            long scan = bits.getScan0().getAddress();
            long targetScan = targetData.getScan0().getAddress();
            int stride = bits.getStride();
            int height = bits.getHeight();
            // Each source row is copied whole, stride bytes including padding, to the matching
            // target row, and both addresses advance by the source stride.
            for (int y = 0; y < height; ++y) {
                MemoryMarshal.copyBufferToBytes(new PixelBuffer(scan), lineBuffer, 0, stride);
                MemoryMarshal.copyBytesToBuffer(lineBuffer, 0, new PixelBuffer(targetScan), stride);

                scan += stride;
                targetScan += stride;
            }
        } finally {
            // Each lock is released only if it was taken, so a failure on the second lock still
            // unlocks the first.
            if (bits != null) {
                nativeImage.unlockBits(bits);
            }
            if (targetData != null) {
                target.unlockBits(targetData);
            }
        }
        return target;
    }
}
