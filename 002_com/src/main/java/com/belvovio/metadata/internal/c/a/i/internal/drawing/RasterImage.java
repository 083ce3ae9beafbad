/*
 * Wraps AWT BufferedImage frames as a multi-frame bitmap. It builds one from a size and format
 * code, from another image (resampled when the size differs) or by decoding a stream, with a raw
 * render fallback. Pixels are read and written per pixel with conversions for several 16-bit and
 * premultiplied format codes. Those accessors refuse to run while the LockManager reports a locked
 * region. Cropping, flattening onto a background and saving work frame by frame. getFormatCode
 * derives a format code from the current frame's colour model, but a code stored in pixelFormat
 * takes precedence in a few cases.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.font2.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ImageCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.EncoderParameterList;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.FrameOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.ImageAttributes;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.ImageData;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.ImageFormat;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.ImageFrame;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.images.RenderDevice;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.streams2.internal.colorspaces.ProfileColorSpace;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.resampling.AreaAverageResampler;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.transform.SafeAffineFilter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.palettes.IndexedPaletteHolder;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.locking.LockManager;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class RasterImage extends BaseImage {
    /**
     * Used by applyBackground only when the image has zero width or height.
     */
    private static final ArgbColor defaultBackground = ArgbColor.getPresetC().duplicate();
    /**
     * Holds the state of lockPixels and unlockPixels; getPixel and setPixel throw while it reports
     * a lock.
     */
    private final LockManager lockManager = new LockManager(this);

    /**
     * Format code recorded by the size constructor, by loading or by flattening. Zero means
     * nothing was recorded, and getFormatCode then works from the colour model alone.
     */
    protected int pixelFormat = 0;

    RasterImage(ImageFrame frame) {
        super.addFrame(frame, false);
    }

    public RasterImage(BaseImage original) {
        this(original, original.getSize());
    }

    public RasterImage(BaseImage original, Size2 newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * The result is always a new bitmap of format code 2498570 tagged as a memory BMP, even when
     * the size is unchanged.
     */
    public RasterImage(BaseImage original, int newWidth, int newHeight) {
        super(resizeImage(original, newWidth, newHeight), ImageFormat.getMemoryBmp());
    }

    RasterImage(Image image, ImageFormat format) {
        super(image, format);
    }

    public RasterImage(int width, int height) {
        this(width, height, 2498570);
    }

    RasterImage(int width, int height, boolean premultiplyAlpha) {
        this(width, height, 2498570, premultiplyAlpha);
    }

    public RasterImage(int width, int height, int format) {
        this(width, height, format, false);
    }

    /**
     * Remembering the requested code lets getFormatCode return it for formats the colour model
     * cannot tell apart.
     */
    private RasterImage(int width, int height, int format, boolean premultiplyAlpha) {
        super(createImage(width, height, format, premultiplyAlpha), ImageFormat.getMemoryBmp());

        pixelFormat = format;
    }

    /**
     * Reading always starts from position 0, whatever position the caller left the stream at, and
     * the format is detected from the content.
     */
    public RasterImage(Stream stream) {
        this(rewindStream(stream), false, null);
    }

    private static Stream rewindStream(Stream valueStream) {
        if (valueStream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }
        valueStream.setPosition(0);
        return valueStream;
    }

    /**
     * Runs the image through SafeAffineFilter with an identity transform, so the result is a new
     * bitmap of the same size in the source's format.
     */
    static RasterImage copyScaled(RasterImage source) {
        SafeAffineFilter safeAffineFilter = new SafeAffineFilter(new AffineTransform(), 2);
        BufferedImage destImage = safeAffineFilter.filter(RasterImage.toBufferedImage(source), null);

        return new RasterImage(destImage, source.getFormat());
    }

    private static BufferedImage createImage(int width, int height, int format, boolean premultiplyAlpha) {
        return BitmapFactory.createBitmap(width, height, format, premultiplyAlpha);
    }

    RasterImage(Stream stream, boolean throwOnError, ImageFormat format) {
        InputStream in = stream.toInputStream();
        // The memory cache lets a codec probe the header and then read again from the start.
        loadImage(new MemoryCacheImageInputStream(in), format);
    }

    private void loadImage(MemoryCacheImageInputStream input, ImageFormat format) {
        ImageCodec codec;
        // With no format given, the codec is found by sniffing the stream; otherwise it is looked
        // up by format.
        if (format == null) {
            codec = ImageCodec.openStream(input);
        } else {
            codec = ImageCodec.openFormat(format);
        }
        // The raw render fallback is tried only when the format was sniffed; a requested format
        // without a codec fails at once.
        if (codec == null && format == null) {
            if (tryLoadRawPixels(input)) return;

            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        } else if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }
        try {
            codec.setInput4(input);

            // This branch applies only to sniffed icons; an icon loaded with an explicit format
            // keeps all of its frames.
            if (codec.getFormatType().equals(ImageFormat.getIcon()) && format == null) {
                // Icons keep only the last frame
                ImageFrame currentFrame = codec.readPicture();
                // The loop stops once readNextFrame returns null, so lastFrame is the final
                // non-null frame, or null if there were none.
                ImageFrame lastFrame = currentFrame;
                while (currentFrame != null) {
                    lastFrame = currentFrame;
                    currentFrame = codec.readNextFrame();
                }
                loadPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
            } else {
                // Only the first frame sets pixelFormat; later frames are appended with the flag
                // set to true.
                ImageFrame frame = codec.readPicture();
                loadPixelFormat(frame);
                super.addFrame(frame, false);

                for (frame = codec.readNextFrame(); frame != null; frame = codec.readNextFrame()) {
                    super.addFrame(frame, true);
                }
            }
            options |= 0x12000;
        } finally {
            // The codec is released whether decoding succeeds or throws.
            codec.dispose();
        }
    }

    /**
     * Reads the whole remaining stream into a RenderDevice and renders it onto a blank bitmap of
     * its size at the screen DPI. Any exception turns into false, so loadImage then reports an
     * unsupported format.
     */
    private boolean tryLoadRawPixels(MemoryCacheImageInputStream imageInputStream) {
        try {
            RenderDevice renderDevice = new RenderDevice(Stream.fromByteArray(readAll((ImageInputStream) imageInputStream)));
            int width = renderDevice.getWidth();
            int height = renderDevice.getHeight();
            BufferedImage image = BitmapFactory.createBitmap(width, height, 2498570);
            int xdpi = GraphicsUtils.getDpiX();
            int ydpi = GraphicsUtils.getDpiY();
            addFrame(new ImageFrame(image, null, ImageFormat.getMemoryBmp(), xdpi, ydpi, FrameOptions.getDefault()), false);
            Canvas canvas = Canvas.create(this);
            canvas.draw(renderDevice, 0, 0, width, height);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void loadPixelFormat(ImageFrame frame) {
        if (frame == null) return;
        // If the frame has no such property, the previous value is kept.
        if (frame.getProperty("pixelFormat") != null) {
            pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(int x, int y) {
        return isWithin(x, y, getWidth3(), getHeight3());
    }

    /**
     * Bounds are half-open: with a width of 10, x = 9 passes and x = 10 fails.
     */
    private boolean isWithin(int x, int y, int width, int height) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    @Override
    protected void saveTo(ImageOutputStream outputStream, Stream stream, ImageCodec codec, EncoderParameterList encoderParams) {
        ImageFrame frame = getCurrentFrame();
        frame.getImage().flush();
        writeEncoderParams(encoderParams, frame);
        // GIF, TIFF, PNG and BMP codecs are given the Stream; every other codec gets the
        // ImageOutputStream.
        if (codec.getFormatType().equals(ImageFormat.getGif()) || codec.getFormatType().equals(ImageFormat.getTiff())
                || codec.getFormatType().equals(ImageFormat.getPng()) || codec.getFormatType().equals(ImageFormat.getBmp())) {
            codec.setInput4(stream);
        } else {
            codec.setInput4(outputStream);
        }
        // With keepOpen, TIFF and GIF start a sequence and append only the current frame. Without
        // it, TIFF writes the current frame, while GIF and all other formats write every frame in
        // the holder.
        if (codec.getFormatType().equals(ImageFormat.getTiff())) {
            if (keepOpen) {
                codec.beginSequence();
                codec.appendFrame(frame);
            } else {
                codec.writeFrame(frame);
            }
        } else if (codec.getFormatType().equals(ImageFormat.getGif())) {
            if (keepOpen) {
                codec.beginSequence();
                codec.appendFrame(frame);
            } else {
                codec.writeFrames(getImageHolder());
            }
        } else {
            codec.writeFrames(getImageHolder());
        }
    }

    private static Image resizeImage(BaseImage original, int newWidth, int newHeight) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        // A size change goes through area-average resampling. The same size is copied by drawing
        // at the origin, so the caller always gets its own bitmap.
        boolean resample = original.getWidth3() != newWidth || original.getHeight3() != newHeight;

        if (resample) {
            BufferedImage resized = BitmapFactory.createBitmap(newWidth, newHeight, 2498570);
            // The resample path casts the current frame's image to BufferedImage.
            BufferedImage source = (BufferedImage)original.getCurrentFrame().getImage();
            AreaAverageResampler resampler = new AreaAverageResampler(source, resized);
            resampler.resample();

            return resized;
        } else {
            BufferedImage resized = BitmapFactory.createBitmap(newWidth, newHeight, 2498570);
            Graphics2D g = resized.createGraphics();
            g.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
            g.dispose();

            return resized;
        }
    }

    protected ArgbColor getRawColor(int x, int y) {
        // getRGB converts the stored pixel to non-premultiplied default sRGB ARGB.
        return ArgbColor.fromArgbValue(getBufferedImage().getRGB(x, y));
    }

    public ArgbColor getPixel(int x, int y) {
        if (!isInBounds(x, y)) {
            throw new ArgumentException3("x/y (" + x + ", " + y + ") must be non-negative and less than width/height("
                    + getWidth3() + "," +  getHeight3() + ")");
        }

        if (isLocked()) {
            throw new ArgumentException2("Bitmap region is already locked");
        }

        // Each branch picks a decoding by the format code; any code not listed falls back to
        // getRGB.
        int pixelFormat = getPixelFormat();
        if (pixelFormat == 397319) {
            Object dataElements = getBufferedImage().getRaster().getDataElements(x, y, null);
            // The short is signed, so the mask keeps 16 bits: a stored -1 becomes 0xffff, not
            // 0xffffffff.
            short pixel = ((short[]) dataElements)[0];
            return ArgbColor.fromArgbValue(PixelConverter.argb1555ToArgb(pixel & 0x0000ffff));
        } else if (pixelFormat == 135173) {
            Object dataElements = getBufferedImage().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgbValue(PixelConverter.rgb555ToArgb(((short[]) dataElements)[0] & 0x0000ffff));
        } else if (pixelFormat == 135174) {
            Object dataElements = getBufferedImage().getRaster().getDataElements(x, y, null);
            return ArgbColor.fromArgbValue(PixelConverter.rgb565ToArgb(((short[]) dataElements)[0] & 0x0000ffff));
        } else if (pixelFormat == 925707) {
            // Premultiplied pixel: divide the color channels by alpha
            ImageData pixel = lockPixel(x, y, getPixelFormat());
            // The buffer index places buf[2] in the red position and buf[0] in the blue position.
            // Example: alpha 128 gives a factor of about 1.992, so a stored channel of 64 becomes
            // 127 after truncation.
            byte[] buf = (byte[]) pixel.getScan0().getBuffer().getArray();
            int alpha = buf[3] & 0x000000ff;
            float factor = 255f / alpha;
            int argb = (int)(factor * (buf[2] & 0x000000ff)) << 16 |
                    (int)(factor * (buf[1] & 0x000000ff)) << 8 |
                    (int)(factor * (buf[0] & 0x000000ff)) |
                    alpha << 24;
            return ArgbColor.fromArgbValue(argb);
        } else if (pixelFormat == 139273) {
            // OR-ing with the long literal forces alpha to 0xff before the value is narrowed back
            // to int.
            return ArgbColor.fromArgbValue((int)(0xff000000l | getRawColor(x, y).resolveArgb()));
        } else if (BaseImage.hasAlphaFlag(pixelFormat) && pixelFormat == 198659) {
            return getRawColor(x, y);
        } else if (pixelFormat == 197634) {
            return ArgbColor.fromArgbValue((int)(0xff000000l | getRawColor(x, y).resolveArgb()));
        } else {
            return getRawColor(x, y);
        }
    }

    public void setPixel(int x, int y, ArgbColor color) {
        // Any format for which hasAlphaFlag is true is rejected before bounds or locking are
        // checked.
        if (BaseImage.hasAlphaFlag(getPixelFormat())) {
            throw new ArgumentException2("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (!isInBounds(x, y)) {
            throw new ArgumentException3("x/y must be non-negative and less than width/height");
        }
        if (isLocked()) {
            throw new ArgumentException2("Bitmap region is already locked");
        }

        int pixelFormat = getPixelFormat();
        BufferedImage image = getBufferedImage();
        int argb = color.getArgb();

        // For TYPE_INT_RGB, the ARGB int is stored as the raw element instead of going through
        // setRGB.
        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            image.getRaster().setDataElements(x, y, new int[]{ argb });
        } else {
            if (pixelFormat == 397319) {
                // The three 16-bit codes are packed by PixelConverter and written as a single
                // short element.
                image.getRaster().setDataElements(x, y, new short[]{ (short)PixelConverter.argbToArgb1555(argb) });
            } else if (pixelFormat == 135173) {
                image.getRaster().setDataElements(x, y, new short[]{ (short)PixelConverter.argbToRgb555(argb) });
            } else if (pixelFormat == 135174) {
                image.getRaster().setDataElements(x, y, new short[]{ (short)PixelConverter.argbToRgb565(argb) });
            } else {
                image.setRGB(x, y, argb);
            }
        }
    }

    @Override
    public Object deepClone() {
        // Cropping the full area copies every frame in the current format code.
        return cropRegion(new Rectangle2(0, 0, getWidth3(), getHeight3()));
    }

    public RasterImage cropRegion(Rectangle2 rect) {
        return cropRegionAs(rect, getPixelFormat());
    }

    public RasterImage cropRegionAs(Rectangle2 rect, int pixelFormat) {
        return cropToFormat(new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), pixelFormat);
    }

    /**
     * Builds the result from every frame in the holder, and returns null if the holder has none.
     * With the same format code each frame is cropped directly. Otherwise the frame is wrapped,
     * locked over rect in the target code, and that data is passed to the unlockPixels of a new
     * image sized to rect.
     */
    public RasterImage cropToFormat(RectangleF rect, int pixelFormat) {
        RasterImage image = null;

        boolean samePixelFormat = getPixelFormat() == pixelFormat;
        for (ImageFrame imageFrame : getImageHolder()) {
            ImageFrame frame = null;
            if (samePixelFormat) {
                frame = cropFrame(rect, imageFrame);
            } else {
                RasterImage clonedImage = new RasterImage(imageFrame);
                ImageData imageData = clonedImage.lockPixels(Rectangle2.fromRectangleF(rect), 1, pixelFormat);

                // The casts truncate, so a width of 10.7 becomes 10.
                RasterImage img = new RasterImage((int)rect.getWidth(), (int)rect.getHeight(), pixelFormat);
                img.lockPixels(new Rectangle2(0, 0, (int)rect.getWidth(), (int)rect.getHeight()), 1, pixelFormat);

                img.unlockPixels(imageData);

                frame = img.getImageHolder().getSelected();
            }
            // The first frame creates the result; later frames are added with the flag set to
            // true.
            if (image == null) {
                image = new RasterImage(frame);
            } else {
                image.addFrame(frame, true);
            }
        }
        return image;
    }

    private ImageFrame cropFrame(RectangleF rect, ImageFrame frame) {
        // Rectangle coordinates are truncated to int. The copy keeps the frame's other data and
        // only swaps the image.
        BufferedImage img = ColorMath.crop((BufferedImage)frame.getImage(), (int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight());
        ImageFrame imageFrame = frame.copy(false);
        imageFrame.setImage(img);
        return imageFrame;
    }

    public synchronized ImageData lockPixels(Rectangle2 rect, int flags, int pixelFormat) {
        return lockPixelsInternal(rect, flags, pixelFormat, false);
    }

    protected synchronized ImageData lockPixelsInternal(Rectangle2 rect, int flags, int pixelFormat, boolean hasAlpha) {
        // The only caller in this class passes false for hasAlpha.
        return lockManager.lock(rect, flags, pixelFormat, hasAlpha);
    }

    private ImageData lockPixel(int x, int y, int pixelFormat) {
        // The lock is released at once so that isLocked stays false. getPixel still reads the
        // buffer of the returned data.
        ImageData data = lockPixels(new Rectangle2(x, y, 1, 1), 1, pixelFormat);
        unlockPixels(data);

        return data;
    }

    public void applyBackground() {
        // The bottom-left pixel is taken as the background color
        ArgbColor bgColor = defaultBackground;
        if (getWidth3() > 0 && getHeight3() > 0) {
            bgColor = getPixel(0, getHeight3() - 1);
        }

        // Only a fully opaque background, with alpha 0xff, leads to flattening.
        if ((bgColor.getAlpha() & 0xff) < 0xff) {
            return;
        }

        flattenOnto(bgColor);
    }

    /**
     * Redraws the image onto a new bitmap of code 2498570 that is cleared to preset A. The draw
     * uses attributes whose colour key range starts and ends at bgColor. The new frame then
     * replaces the current one.
     */
    public void flattenOnto(ArgbColor bgColor) {
        if (ImageFormat.getIcon().getId().equals(getFormat().getId())) {
            throw new ArgumentException2("The image format of the Bitmap is an icon format");
        }
        int width = getWidth3();
        int height = getHeight3();

        RasterImage tmpImage = new RasterImage(width, height, 2498570);
        try {
            Canvas tmpCanvas = Canvas.create(tmpImage);
            try {
                tmpCanvas.clear(ArgbColor.getPresetA());
                Rectangle2 rect = new Rectangle2(0, 0, width, height);
                ImageAttributes attrs = new ImageAttributes();
                try {
                    attrs.setColorKey(bgColor, bgColor);
                    tmpCanvas.drawImage(this, rect, 0, 0, width, height, 2, attrs);
                } finally {
                    attrs.dispose();
                }
            } finally {
                tmpCanvas.dispose();
            }
            addFrame(tmpImage.getCurrentFrame(), false);
            // pixelFormat is updated to match the code of the bitmap that now backs the image.
            pixelFormat = 2498570;
        } finally {
            tmpImage.dispose();
        }
    }

    private boolean isLocked() {
        return lockManager.isLocked();
    }

    public synchronized void unlockPixels(ImageData data) {
        lockManager.unlock(data);
    }

    public BufferedImage getBufferedImage() {
        return (BufferedImage)getImageHolder().getSelected().getImage();
    }

    @Override
    protected int getFormatCode() {
        // The colour model comes from the current frame's image, but the image type below comes
        // from the selected frame.
        ColorModel cm = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        int pixelSize = cm.getPixelSize();
        if (cm instanceof IndexColorModel) {
            // A GIF palette under 8 bits is treated as 8 bits and falls through to the later
            // checks instead of returning here.
            if (getFormat().equals(ImageFormat.getGif()) && pixelSize < 8) {
                pixelSize = 8;
            } else if (getFormat().equals(ImageFormat.getBmp())) {
                ImageFrame currentFrame = getCurrentFrame();
                // For BMP, a palette header with 1, 4 or 8 bits per pixel maps straight to a code.
                // Other depths fall through.
                if (currentFrame.getNativeData() instanceof IndexedPaletteHolder) {
                    IndexedPaletteHolder paletteHolder = (IndexedPaletteHolder) currentFrame.getNativeData();
                    int bpp = paletteHolder.getHeader().getBitsPerPixel();
                    if (bpp == 1) {
                        return 196865;
                    } else if (bpp == 4) {
                        return 197634;
                    } else if (bpp == 8) {
                        return 198659;
                    }
                }
            } else if (pixelSize == 8) {
                return 198659;
            }
        }

        if (cm.getColorSpace() instanceof ProfileColorSpace) {
            return 8207;
        }

        int pixelFormat = toPixelFormat(getBufferedImage().getType(), pixelSize);
        // The stored code wins when its channel bits exceed 32, or when it is 397319 or 139273.
        if (BaseImage.getChannelBits(this.pixelFormat) > 32) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        }
        if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        }
        // Used only when the image type gave no code. Example: an sRGB model with 4 components of
        // 8 bits and no premultiplication yields 2498570.
        if (pixelFormat == 0) {
            if (getFormat().equals(ImageFormat.getBmp())) {
                return 2498570;
            }
            if (cm.getColorSpace().isCS_sRGB()) {
                int[] cSize = cm.getComponentSize();
                if (cm.getNumComponents() == 3) {
                    return cSize[0] == 16 ? 1060876 : 137224;
                } else if (cm.getNumComponents() == 4) {
                    if (cSize[0] == 16) {
                        return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                    } else {
                        return cm.isAlphaPremultiplied() ? 925707 : 2498570;
                    }
                }
            }
        }
        return pixelFormat;
    }

    public static BufferedImage toBufferedImage(RasterImage img) {
        // A null image maps to null in both directions; wrapped images get the default format.
        return img == null ? null : img.getBufferedImage();
    }

    public static RasterImage fromBufferedImage(BufferedImage img) {
        return img == null ? null : new RasterImage(img, ImageFormat.getDefault());
    }
}
