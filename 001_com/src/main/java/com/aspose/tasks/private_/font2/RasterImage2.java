/*
 * Holds a raster image as one or more frames on top of BitmapImageEncoder. It can be built from a
 * size and pixel-format code, from another image (resized or redrawn), from an AWT Image, or
 * decoded from a ColorProfile stream through ImageCodec. getPixel and setPixel work directly on
 * the current frame's BufferedImage, packing and unpacking 16-bit formats with Rgb16Converter, and
 * they refuse to run while lockManager holds a lock. Cropping and cloning go through resample,
 * which keeps every frame for a full-size request and only the current frame otherwise. writeImage
 * and getFormatCode pick their behaviour from the codec format and the buffer's color model, and
 * getFormatCode falls back to the pixelFormat field.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.ImageReadException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.colorspace.CmykColorSpace;
import com.aspose.tasks.private_.filters.ImageScaler;
import com.aspose.tasks.private_.imagecodec.ImageCodec;
import com.aspose.tasks.private_.imagesource.IndexedImageSource;
import com.aspose.tasks.private_.imaging.BitmapImage2;
import com.aspose.tasks.private_.imaging.DefaultResolution;
import com.aspose.tasks.private_.imaging.EncoderParams;
import com.aspose.tasks.private_.imaging.ImageFormat2;
import com.aspose.tasks.private_.imaging.ImageInfo;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.imaging.LazyBufferedImage;
import com.aspose.tasks.private_.locking.BitmapLocker;
import com.aspose.tasks.private_.streams.ColorProfile;
import com.aspose.tasks.private_.graphics.GraphicsUnits;
import com.aspose.tasks.private_.graphics.ImageUtils;
import com.aspose.tasks.private_.graphics.Rgb16Converter;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class RasterImage2 extends BitmapImageEncoder {

    /**
     * Pixel-format code set by the sized constructors and by readPixelFormat from a decoded
     * frame's "pixelFormat" property. It stays 0 when neither sets it. getFormatCode prefers it
     * over the color-model mapping for a few codes.
     */
    protected int pixelFormat = 0;

    /**
     * Owns the lock state for this bitmap. getPixel and setPixel check it, and lockPixels and
     * unlockPixels delegate to it.
     */
    private final BitmapLocker lockManager = new BitmapLocker(this);

    public RasterImage2(BitmapImageEncoder image) {
        // Passes the image's own size, so createResizedCopy takes the plain redraw branch rather
        // than scaling.
        this(image, image.getSize());
    }

    public RasterImage2(ColorProfile stream) {
        // The stream is rewound to offset 0 before decoding. The null format makes loadImage
        // detect the codec from the content.
        this(rewindStream(stream), false, null);
    }

    public RasterImage2(BitmapImageEncoder image, IntSize2D newSize) {
        this(image, newSize.getWidth(), newSize.getHeight());
    }

    public RasterImage2(int width, int height) {
        this(width, height, 2498570);
    }

    public RasterImage2(ColorProfile stream, boolean useEmbeddedColorManagement) {
        this(rewindStream(stream), useEmbeddedColorManagement, null);
    }

    public RasterImage2(BitmapImageEncoder image, int newWidth, int newHeight) {
        // The result is a new buffer owned by this image and drawn from the source, so later pixel
        // writes do not touch the original.
        super(createResizedCopy(image, newWidth, newHeight), ImageFormat2.defaultFormat());
    }

    public RasterImage2(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    RasterImage2(ImageInfo frame) {
        // Wraps an already decoded frame without copying it. The false flag is the one loadImage
        // uses for a first frame, while later frames pass true.
        super.setFrame(frame, false);
    }

    public RasterImage2(Image img, ImageFormat2 frameExt) {
        super(img, frameExt);
    }

    RasterImage2(int width, int height, boolean ignoreAlpha) {
        this(width, height, 2498570, ignoreAlpha);
    }

    private RasterImage2(int width, int height, int pixelFormat, boolean ignoreAlpha, ImageFormat2 frameext) {
        super(createBuffer(width, height, pixelFormat, ignoreAlpha), frameext);
        this.pixelFormat = pixelFormat;
    }

    private RasterImage2(int width, int height, int pixelFormat, boolean ignoreAlpha) {
        this(width, height, pixelFormat, ignoreAlpha, ImageFormat2.defaultFormat());
    }

    RasterImage2(ColorProfile stream, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        // An explicit format forces that codec's reader. Detection and the raw fallback are used
        // only when format is null.
        loadImage(new MemoryCacheImageInputStream(com.aspose.tasks.private_.imagecodec.ImageConverter.toInputStream(stream)), format);
    }

    private static ColorProfile rewindStream(ColorProfile stream) {
        // A null stream is rejected here, before seek would be called on it.
        if (stream == null)
            throw new ArgumentException("Value of null is not valid for 'stream'");

        stream.seek(0L);
        return stream;
    }

    private static BufferedImage createBuffer(int width, int height, int pixelFormat, boolean ignoreAlpha) {
        // The product is computed in long so that it cannot wrap. For example, 50000 x 50000 =
        // 2.5e9 exceeds Integer.MAX_VALUE and is rejected, where int arithmetic would have
        // overflowed.
        if ((long) width * height >= Integer.MAX_VALUE) {
            throw new ArgumentException("Parameter is not valid.");
        }
        return com.aspose.tasks.private_.buffers.BufferedImageFactory.create(width, height, pixelFormat, ignoreAlpha);
    }

    private void loadImage(MemoryCacheImageInputStream stream, ImageFormat2 format) {
        // Becomes true only once every frame is installed. The finally block disposes this image
        // when any step before that point threw.
        boolean loadingFaild = false;
        ImageCodec codec;
        // Without a format the codec is detected from the stream content; with one, a reader for
        // exactly that format is requested.
        if (format == null)
            codec = ImageCodec.fromStream(stream);
        else
            codec = ImageCodec.createReader(format);

        // A stream whose format was not recognised gets one more attempt through loadRawFallback.
        // Only if that also fails is it reported as unsupported.
        if (codec == null && format == null) {
            boolean loaded = loadRawFallback(stream);
            if (loaded)
                return;
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        }

        if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }

        try {
            codec.setInput2(stream);
            // The last-frame-only branch runs only for an auto-detected multi-page codec. A
            // caller-supplied format always loads every frame.
            if (!codec.getFormat().equals(ImageFormat2.multiPageFormat()) || format != null) {
                ImageInfo im = codec.createImage();
                readPixelFormat(im);
                // The first frame goes in with false and each following frame with true, so all
                // decoded frames are kept in order.
                super.setFrame(im, false);
                im = codec.nextImage();
                while (im != null) {
                    super.setFrame(im, true);
                    im = codec.nextImage();
                }
            } else {
                // only the last frame is kept
                ImageInfo im = codec.createImage();
                // Starts from the first frame so that a one-frame stream still sets that frame.
                ImageInfo last = im;
                while (im != null) {
                    last = im;
                    im = codec.nextImage();
                }
                // The pixel format is read from the same frame that gets installed.
                readPixelFormat(last);
                super.setFrame(last, false);
            }

            flags |= 0x12000;
            loadingFaild = true;
        } catch (ImageReadException ex) {
            throw ex;
        } finally {
            // The codec is released on both success and failure.
            if (codec != null)
                codec.dispose2();

            if (!loadingFaild)
                dispose();
        }
    }

    private boolean loadRawFallback(MemoryCacheImageInputStream stream) {
        try {
            // Reads all remaining bytes into a BitmapImage2 and redraws it onto a fresh buffer of
            // the default format code at the same size. The resolution comes from GraphicsUnits.
            BitmapImage2 fallbackBmp = new BitmapImage2(ColorProfile.fromBytes(com.aspose.tasks.private_.imagecodec.ImageConverter.readAllBytes(stream)));
            int width = fallbackBmp.getWidth();
            int height = fallbackBmp.getHeight();
            BufferedImage newImage = com.aspose.tasks.private_.buffers.BufferedImageFactory.create(width, height, 2498570);
            super.setFrame(new ImageInfo(newImage, null, ImageFormat2.defaultFormat(), GraphicsUnits.getDpiX(), GraphicsUnits.getDpiY(), DefaultResolution.getDefault()), false);
            GraphicsContext.forImage(this).drawImageRectInt(fallbackBmp, 0, 0, width, height);
            return true;

        } catch (Exception e) {
            // Any failure, including an undecodable stream, turns into false. loadImage then
            // throws its unsupported-format error.
            return false;
        }
    }

    private void readPixelFormat(ImageInfo im) {
        // When the property is absent, the previous value of pixelFormat is kept.
        if (im != null && im.getProperty("pixelFormat") != null)
            this.pixelFormat = (int) im.getProperty("pixelFormat");
    }

    private boolean containsPoint(int x, int y) {
        return isInBounds(x, y, getWidth3(), getHeight3());
    }

    private boolean isInBounds(int x, int y, int width, int height) {
        // Both ranges are half-open. For width 100, x = 99 passes and x = 100 fails.
        return (x >= 0 && x < width) && (y >= 0 && y < height);
    }


    @Override
    protected void writeImage(ImageOutputStream stream, ColorProfile filename, ImageCodec writer, EncoderParams params) {
        ImageInfo info = getImageInfo();
        // Each frame is flushed before the writer sees it.
        info.getImage().flush();

        writeMetadata(params, info);
        // These four writer formats receive the target through writeFrames(filename). Every other
        // writer is pointed at the output stream.
        if (writer.getFormat().equals(ImageFormat2.frameSetFormat()) ||
                writer.getFormat().equals(ImageFormat2.animatedFormat()) ||
                writer.getFormat().equals(ImageFormat2.rasterFormat()) ||
                writer.getFormat().equals(ImageFormat2.indexedFormat())) {
            writer.writeFrames(filename);
        } else {
            writer.setOutput(stream);
        }

        if (writer.getFormat().equals(ImageFormat2.animatedFormat())) {
            // In incremental mode only the current frame starts a sequence. Otherwise animated
            // output writes the single current frame.
            if (incremental) {
                writer.beginSequence();
                writer.appendFrame(info);
            } else {
                writer.writeImage(info);
            }
        } else if (writer.getFormat().equals(ImageFormat2.frameSetFormat())) {
            if (incremental) {
                writer.beginSequence();
                writer.appendFrame(info);
            } else {
                // Non-incremental frame-set output writes every frame, as does every format not
                // matched above.
                writer.appendFrames(getFrames());
            }
        } else {
            writer.appendFrames(getFrames());
        }
    }

    private static Image createResizedCopy(BitmapImageEncoder original, int w, int h) {
        // The size check runs before the null check, so a null original with an oversized target
        // still reports the size error.
        if ((long) w * h >= Integer.MAX_VALUE) {
            throw new ArgumentException("Parameter is not valid.");
        }

        if (original == null)
            throw new ArgumentNullException("original");

        // Scaling is used only when the requested size differs from the source in either
        // dimension.
        boolean resize = !((original.getWidth3() == w) && (original.getHeight3() == h));
        if (resize) {
            final BufferedImage newImage = com.aspose.tasks.private_.buffers.BufferedImageFactory.create(w, h, 2498570);
            final ImageScaler bilinearOp = new ImageScaler();
            // The cast requires the source's current frame to hold a BufferedImage.
            bilinearOp.scale((BufferedImage) original.getImageInfo().getImage(), newImage);
            return newImage;
        } else {
            final BufferedImage newImage = com.aspose.tasks.private_.buffers.BufferedImageFactory.create(w, h, 2498570);
            final Graphics2D g = newImage.createGraphics();
            // Drawing into the new buffer converts the source's pixels to the buffer's format.
            g.drawImage(original.getImageInfo().getImage(), 0, 0, null);
            g.dispose();
            return newImage;
        }
    }

    protected Color2 readPixel(int x, int y) {
        // getRGB returns the pixel converted to a default ARGB int, whatever the raster layout is.
        return Color2.fromInt(getBufferedImage().getRGB(x, y));
    }

    private static final Color2 defaultColor = Color2.getEmpty().copy();

    public Color2 getPixel(int x, int y) {

        // Checks run in a fixed order: bounds first, then the rejected format code, then the lock.
        // An out-of-range point therefore reports the range error even on a locked bitmap.
        if (!containsPoint(x, y))
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth3() + "," + getHeight3() + ")");

        if (getPixelFormat() == 1052676)
            throw new ArgumentException("Parameter is not valid");

        if (isLocked())
            throw new InvalidOperationException("Bitmap region is already locked");

        int pixelFormat = getPixelFormat();
        if (pixelFormat == 397319) {
            // These three formats store one 16-bit element per pixel. The & 0xFFFF stops sign
            // extension, so a stored short of -1 becomes 65535 before unpacking.
            short[] pixelsArray1 = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            return Color2.fromInt((Rgb16Converter.argb1555ToArgb(pixelsArray1[0] & 0xFFFF)));
        } else if (pixelFormat == 135173) {
            short[] pixelsArray1 = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            return Color2.fromInt((Rgb16Converter.rgb555ToArgb(pixelsArray1[0] & 0xFFFF)));
        } else if (pixelFormat == 135174) {
            short[] pixelsArray1 = (short[]) getBufferedImage().getRaster().getDataElements(x, y, null);
            return Color2.fromInt((Rgb16Converter.rgb565ToArgb(pixelsArray1[0] & 0xFFFF)));
        } else if (pixelFormat == 925707) {
            // premultiplied pixel: divide the color channels by alpha
            LockedBitmapData lockedData = readPixelRaw(x, y, getPixelFormat());
            byte[] pixelsArray = (byte[]) lockedData.getBuffer().getStorage().get();
            int alpha = pixelsArray[3] & 0xFF;
            // Example: alpha 128 and stored blue 64 give c ≈ 1.992 and blue 127 after truncation.
            float c = 255f / alpha;
            return Color2.fromInt((int) (alpha << 24 | ((int) (c * (pixelsArray[2] & 0xFF)) << 16) |
                    ((int) (c * (pixelsArray[1] & 0xFF))) << 8 |
                    ((int) (c * (pixelsArray[0] & 0xFF)))
            ));
        } else if (pixelFormat == 139273) {
            // The OR sets the top byte to 0xFF, so this format and the 197634 branch always report
            // a fully opaque color.
            return Color2.fromInt((int) (0xFFL << 24 | readPixel(x, y).getValue()));
        } else if (pixelFormat == 198659) {
            return readPixel(x, y);
        } else if (pixelFormat == 197634) {
            return Color2.fromInt((int) (0xFFL << 24 | readPixel(x, y).getValue()));
        }
        return readPixel(x, y);
    }

    public void setPixel(int x, int y, Color2 value) {
        // Indexed formats are rejected before the bounds check, so they fail even for a valid
        // point.
        if (BitmapImageEncoder.isIndexedFormat(getPixelFormat()))
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        if (!containsPoint(x, y))
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        if (isLocked())
            throw new InvalidOperationException("Bitmap region is already locked");

        int pixelFormat = getPixelFormat();
        BufferedImage bufferedImage = getBufferedImage();
        int pixel = value.getArgb();
        if (bufferedImage.getType() == BufferedImage.TYPE_INT_RGB) {
            // For TYPE_INT_RGB the ARGB int is stored as the raw data element, which bypasses
            // setRGB's color-model conversion.
            bufferedImage.getRaster().setDataElements(x, y, new int[] {pixel});
        } else if (pixelFormat == 397319) {
            // 16-bit formats are packed by Rgb16Converter into one short, mirroring the unpacking
            // in getPixel.
            bufferedImage.getRaster().setDataElements(x, y, new short[] {(short)Rgb16Converter.argbToArgb1555(pixel)});
        } else if (pixelFormat == 135173) {
            bufferedImage.getRaster().setDataElements(x, y, new short[] {(short)Rgb16Converter.argbToRgb555(pixel)});
        } else if (pixelFormat == 135174) {
            bufferedImage.getRaster().setDataElements(x, y, new short[] {(short)Rgb16Converter.argbToRgb565(pixel)});
        } else {
            bufferedImage.setRGB(x, y, pixel);
        }
    }


    @Override
    public Object clone() {
        // The full bounds make resample keep every frame.
        return cropRegion(new Rectangle2(0, 0, getWidth3(), getHeight3()));
    }

    public RasterImage2 cropRegion(Rectangle2 region) {
        return cropRegionAs(region, getPixelFormat());
    }

    public RasterImage2 cropRegionAs(Rectangle2 region, int pixelFormat) {
        return resample(new Bounds(region.getX(), region.getY(), region.getWidth(), region.getHeight()), pixelFormat);
    }

    public RasterImage2 resample(Bounds bounds, int pixelFormat) {
        // Compares against getWidth3 and getHeight3. Only an exact full-image rectangle at origin
        // 0,0 counts as no crop.
        boolean cropNeeed = !(bounds.getX() == 0 && bounds.getY() == 0 && bounds.getWidth() == getWidth3() && bounds.getHeight() == getHeight3());
        // the whole image keeps all frames, a region only the current one
        if (!cropNeeed)
            return transformFrames(bounds, pixelFormat);
        return transformCopy(bounds, pixelFormat);
    }

    private RasterImage2 transformFrames(Bounds bounds, int pixelFormat) {
        RasterImage2 clone = null;
        // The bounds are not applied in this loop. It is reached only when they cover the whole
        // image.
        for (ImageInfo frame : getFrames()) {
            ImageInfo img;
            Image image = frame.getImage();
            if (image instanceof LazyBufferedImage) {
                LazyBufferedImage lazyImage = (LazyBufferedImage) image;
                ImageInfo cpFrame = frame.copy(false);
                // A lazy frame is not decoded. Its copied frame info gets a lazy image
                // reinterpreted with the requested color type.
                cpFrame.setImage(lazyImage.withColorType(pixelFormat));
                img = cpFrame;
            } else {
                img = transformFrame(bounds, pixelFormat, frame);
            }

            // The first frame creates the clone and each later frame is appended, so frame order
            // is kept.
            if (clone == null)
                clone = new RasterImage2(img);
            else
                clone.setFrame(img, true);
        }

        // Frame-set properties are copied only when the pixel format is unchanged. An empty frame
        // list returns null.
        boolean updateProp = getPixelFormat() == pixelFormat;
        if (clone != null && updateProp)
            clone.getFrames().setProperties(getFrames().getProperties());

        return clone;
    }

    private RasterImage2 transformCopy(Bounds bounds, int pixelFormat) {
        ImageInfo oldFrame = getImageInfo();
        ImageInfo newFrame = transformFrame(bounds, pixelFormat, oldFrame);
        return new RasterImage2(newFrame);
    }

    private ImageInfo transformFrame(Bounds bounds, int pixelFormat, ImageInfo oldFrame) {
        // The same format needs only a pixel crop. A different format is converted by
        // ImageUtils.copyRegion on a temporary image that wraps the frame.
        boolean samePixelFormat = getPixelFormat() == pixelFormat;
        if (samePixelFormat)
            return cropFrame(bounds, oldFrame);
        else {
            RasterImage2 tmp = new RasterImage2(oldFrame);
            return ImageUtils.copyRegion(tmp, pixelFormat, Rectangle2.fromBounds(bounds)).getImageInfo();
        }
    }

    private ImageInfo cropFrame(Bounds bounds, ImageInfo oldFrame) {
        BufferedImage src = (BufferedImage) oldFrame.getImage();
        // Bounds are truncated to int, so x = 2.7 becomes 2 and width 10.9 becomes 10.
        BufferedImage cropped = com.aspose.tasks.private_.imagecodec.ImageConverter.crop(src, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());

        // The copied frame info keeps the old frame's other data, and only its image is replaced.
        ImageInfo info = oldFrame.copy(false);
        info.setImage(cropped);
        return info;
    }

    public synchronized LockedBitmapData lockPixels(Rectangle2 rect, int flags, int format) {
        return lockPixelsInternal(rect, flags, format, false);
    }

    public synchronized LockedBitmapData lockPixelsInternal(Rectangle2 rect, int flags, int format, boolean useRawReading) {
        // The lock is taken and tracked by the shared BitmapLocker, so isLocked reflects it until
        // unlockPixels is called.
        return lockManager.lock(rect, flags, format, useRawReading);
    }

    private LockedBitmapData readPixelRaw(int x, int y, int pixelFormat) {
        // Locks a 1x1 rectangle and releases it at once. getPixel then reads the returned object's
        // buffer for the premultiplied format.
        LockedBitmapData lockedData = lockPixels(new Rectangle2(x, y, 1, 1), 1, pixelFormat);
        unlockPixels(lockedData);
        return lockedData;
    }


    private boolean isLocked() {
        return lockManager.isLocked();
    }

    public synchronized void unlockPixels(LockedBitmapData lockedBitmapData) {
        lockManager.unlock(lockedBitmapData);
    }


    @Override
    protected int getFormatCode() {
        BufferedImage img = (BufferedImage)getImageInfo().getImage();
        ColorModel colorModel = img.getColorModel();
        int pixelSize = colorModel.getPixelSize();

        // Indexed color models are resolved first. A frame-set image under 8 bits is promoted to 8
        // and then falls through to the general mapping below.
        if (colorModel instanceof IndexColorModel) {
            if (getFormat().equals(ImageFormat2.frameSetFormat()) && pixelSize < 8) {
                pixelSize = 8;
            } else if (getFormat().equals(ImageFormat2.indexedFormat())) {
                ImageInfo info = getImageInfo();
                if (info.getSource() instanceof IndexedImageSource) {
                    // Indexed-format images use the bit count from the source header. Any count
                    // other than 1, 4 or 8 falls through to the later checks.
                    int preferedBitCount = ((IndexedImageSource) info.getSource()).getHeader().getBitCount();
                    if (preferedBitCount == 1)
                        return 196865;
                    else if (preferedBitCount == 4)
                        return 197634;
                    else if (preferedBitCount == 8)
                        return 198659;
                }
            } else if (pixelSize == 8) {
                return 198659;
            }
        }

        ColorSpace colorSpace = colorModel.getColorSpace();
        // CMYK color spaces map to one fixed code before the type-based lookup.
        if (colorSpace instanceof CmykColorSpace)
            return 8207;
        int format = BitmapImageEncoder.toPixelFormat(getBufferedImage().getType(), pixelSize);
        // The stored pixelFormat wins over the buffer-derived code when it has more than 32 bits
        // per sample or is one of the two codes tested below.
        if (BitmapImageEncoder.getBitsPerSample(this.pixelFormat) > 32)
            return this.pixelFormat;
        if (pixelFormat == 397319)
            return pixelFormat;
        if (pixelFormat == 139273)
            return pixelFormat;

        // 0 means toPixelFormat found no match. The code is then built from the component count,
        // the first component's bit depth and alpha premultiplication, and any other component
        // count returns 0.
        if (format == 0) {
            if (getFormat().equals(ImageFormat2.indexedFormat()))
                return 2498570;
            int[] nBits = colorModel.getComponentSize();
            if (colorModel.getNumComponents() == 3)
                return (nBits[0] == 16) ? 1060876 : 137224;
            else if (colorModel.getNumComponents() == 4)
            {
                if (nBits[0] == 16) {
                    return colorModel.isAlphaPremultiplied() ? 1851406 : 3424269;
                } else {
                    return colorModel.isAlphaPremultiplied() ? 925707 : 2498570;
                }
            }
        }
        return format;
    }

    public BufferedImage getBufferedImage() {
        // Callers rely on the current frame holding a BufferedImage. The cast throws
        // ClassCastException otherwise.
        return (BufferedImage) getImageInfo().getImage();
    }

    public static BufferedImage toBufferedImage(RasterImage2 value) {
        // Null in gives null out, so callers can convert optional images without checking first.
        if (value == null)
            return null;
        return value.getBufferedImage();
    }

    public static RasterImage2 fromBufferedImage(BufferedImage value) {
        return fromBufferedImageAs(value, ImageFormat2.defaultFormat());
    }
    public static RasterImage2 fromBufferedImageAs(BufferedImage img, ImageFormat2 format) {
        // Null in gives null out. Otherwise the BufferedImage is wrapped under the given format.
        if (img == null) {
            return null;
        }
        return new RasterImage2(img, format);
    }
}
