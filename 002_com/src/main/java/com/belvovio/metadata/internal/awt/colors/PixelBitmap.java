package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.imageio.BufferedImageConverter;
import com.belvovio.metadata.internal.imageio.ImageFormatHandler;
import com.belvovio.metadata.internal.mime.graphics.engine.internal.colorspace.ProfileColorSpace;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.copying.ImageCopier;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imaging.DefaultOptions;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imaging.ImageFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imaging.RawImage;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imaging.RegionAccessor;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.imaging.SaveOptions;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.locking.BitmapRegionLock;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.palettes.IndexedPalette;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.pixels.ColorSupport;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.pixels.PixelFormatConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.transforms.Resampler;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.Report;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.io.ByteStream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Represents an image backed by a single continuous rectangular image.
 */
public final class PixelBitmap extends Bitmap {

    protected int pixelFormat = 0;

    private static final Color2 defaultColor = Color2.getEmpty().copy();

    private ColorModel colorModel = null;

    private BitmapRegionLock lockManager = new BitmapRegionLock(this);

    /**
     * Picks a reader by probing the stream when no format is given, otherwise by the requested
     * format. With no format and no matching reader it falls back to the raw decoder before
     * failing.
     */
    private void loadFromCodec(MemoryCacheImageInputStream iis, ImageFormat format) {
        ImageFormatHandler imageCodec = null;
        if (format == null) {
            imageCodec = ImageFormatHandler.openReaderFromStream(iis);
        } else {
            imageCodec = ImageFormatHandler.createReader(format);
        }

        if ((imageCodec == null) && (format == null)) {
            if (tryLoadRaw(iis)) {
                return;
            }
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        } else if (imageCodec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }

        try {
            imageCodec.setInput(iis);
            // For icons opened without an explicit format, every frame is read but only the last
            // one is kept, and its pixel format becomes the bitmap's. Every other format keeps all
            // frames in order.
            if (imageCodec.getFormat().equals(ImageFormat.getIcon()) && format == null) {
                // Only the last frame of this format is kept
                ImageFrame lastFrame = imageCodec.buildPicture();
                ImageFrame curFrame = lastFrame;
                while (curFrame != null) {
                    lastFrame = curFrame;
                    curFrame = imageCodec.nextPicture();
                }
                readPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
            } else {
                ImageFrame lastFrame = imageCodec.buildPicture();
                readPixelFormat(lastFrame);
                super.addFrame(lastFrame, false);
                ImageFrame curFrame = imageCodec.nextPicture();
                while (curFrame != null) {
                    super.addFrame(curFrame, true);
                    curFrame = imageCodec.nextPicture();
                }
            }
            // These flag bits are ORed in only after all frames were added. A failure part way
            // through leaves them unset.
            compositingMode |= 0x12000;
        } catch (Report reportError) {
            throw reportError;
        } finally {
            if (imageCodec != null)
                imageCodec.dispose();
        }
    }

    /**
     * Any exception during raw decoding is swallowed and reported as false, so the caller raises
     * its generic unsupported-format error instead.
     */
    private boolean tryLoadRaw(MemoryCacheImageInputStream iis) {
        try {
            RawImage rawImage = new RawImage(ByteStream.fromBytes(readAllBytes((ImageInputStream) iis)));
            int width = rawImage.getWidth();
            int height = rawImage.getHeight();
            // The raw image is drawn onto a fresh 32bppArgb frame, so raw input always ends up in
            // that format whatever its source depth.
            BufferedImage bitmap = BitmapFactory.create(width, height, 2498570);
            ImageFrame imgFrame = new ImageFrame(bitmap, null, ImageFormat.getMemoryBmp(), ColorSupport.getDefaultDpiX(), ColorSupport.getDefaultDpiY(), DefaultOptions.getDefault());
            addFrame(imgFrame, false);
            Graphics g = Graphics.fromImage(this);
            g.drawImage(rawImage, 0, 0, width, height);
            return true;
        } catch (Exception x) {
            return false;
        }
    }

    /**
     * Leaves pixelFormat unchanged when the frame is null or carries no "pixelFormat" property.
     */
    private void readPixelFormat(ImageFrame frame) {
        if ((frame != null) && (frame.getProperty("pixelFormat") != null)) {
            pixelFormat = ((Integer) frame.getProperty("pixelFormat")).intValue();
        }
    }

    private boolean isValidPoint(int x, int y) {
        return isInRange(x, y, getWidth(), getHeight());
    }

    /**
     * Bounds are half-open: for a 10x5 image, x is valid in 0..9 and y in 0..4.
     */
    private boolean isInRange(int x, int y, int width, int height) {
        return ((x >= 0) && (x < width) && (y >= 0) && (y < height));
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified existing image.
     *
     * @param original The image from which to create the new Bitmap.
     */
    public PixelBitmap(Bitmap original) {
        this(original, original.getSize());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified existing image.
     *
     * @param original        The image from which to create the new Bitmap.
     * @param targetDimension The Size of the new image
     */
    public PixelBitmap(Bitmap original, Dimensions targetDimension) {
        this(original, targetDimension.getWidth(), targetDimension.getHeight());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified existing image.
     *
     * @param original     The image from which to create the new Bitmap.
     * @param targetWidth  The width in pixels of the new image
     * @param targetHeight the height in pixels of the new image
     */
    public PixelBitmap(Bitmap original, int targetWidth, int targetHeight) {
        super(resizeImage(original, targetWidth, targetHeight), ImageFormat.getMemoryBmp());
    }

    PixelBitmap(ImageFrame original) {
        super.addFrame(original, false);
    }

    PixelBitmap(Image sourceImage, ImageFormat imgFormat) {
        super(sourceImage, imgFormat);
    }

    /**
     * Initializes a new instance of the Bitmap class with the specified size.
     *
     * @param width  The width in pixels of the new image
     * @param height the height in pixels of the new image
     */
    public PixelBitmap(int width, int height) {
        // 2498570 is 32bppArgb
        this(width, height, 2498570);
    }

    PixelBitmap(int width, int height, boolean hasFlattenedAlpha) {
        this(width, height, 2498570, hasFlattenedAlpha);
    }

    /**
     * Initializes a new instance of the Bitmap class with the specified size and format.
     *
     * @param width  The width in pixels of the new image
     * @param height the height in pixels of the new image
     * @param format The format of the pixel data in the image
     */
    public PixelBitmap(int width, int height, int format) {
        this(width, height, format, false);
    }

    /**
     * The colour model is built from the format's channel masks, and missing masks default to 0. A
     * format with only three masks therefore gets a model with no alpha channel.
     */
    private PixelBitmap(int width, int height, int format, boolean hasFlattenedAlpha) {
        super(createBuffer(width, height, format, hasFlattenedAlpha), ImageFormat.getMemoryBmp());
        pixelFormat = format;
        int[] masks = PixelFormatConverter.getMasks(format);
        colorModel = new DirectColorModel(
                Bitmap.getBitsPerPixel(format),
                masks[0],
                masks.length > 1 ? masks[1] : 0,
                masks.length > 2 ? masks[2] : 0,
                masks.length > 3 ? masks[3] : 0);
    }

    private static BufferedImage createBuffer(int width, int height, int format, boolean hasFlattenedAlpha) {
        return BitmapFactory.createFlattened(width, height, format, hasFlattenedAlpha);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified data stream
     *
     * @param stream The ByteStream containing the image data
     */
    public PixelBitmap(ByteStream stream) {
        this(requireStream(stream), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified data stream
     *
     * @param stream               The ByteStream containing the image data
     * @param useEmbeddedColorData Whether to use embedded ICM color data
     */
    public PixelBitmap(ByteStream stream, boolean useEmbeddedColorData) {
        this(requireStream(stream), useEmbeddedColorData, null);
    }

    /**
     * Rewinds the stream to position 0 before decoding, so a stream that was already read is
     * decoded from the start.
     */
    private static ByteStream requireStream(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }
        stream.setPosition(0L);
        return stream;
    }

    static PixelBitmap cloneBitmap(PixelBitmap original) {
        // Filters through an identity transform, which yields a new BufferedImage rather than
        // sharing the original's pixels.
        Resampler identityOp = new Resampler(new AffineTransform(), 2);
        BufferedImage clonedImage = identityOp.filter(imageOf(original), null);
        PixelBitmap clonedBitmap = new PixelBitmap(clonedImage, original.getRawFormat());
        return clonedBitmap;
    }

    PixelBitmap(ByteStream stream, boolean useEmbeddedColorData, ImageFormat imgFormat) {
        InputStream iis = stream.toInputStream();
        loadFromCodec(new MemoryCacheImageInputStream(iis), imgFormat);
    }

    @Override
    protected void writeToCodec(ImageOutputStream ios, ByteStream output, ImageFormatHandler imageWriter, SaveOptions encoderParams) {
        ImageFrame frame = getCurrentFrame();
        frame.getImage().flush();

        applySaveOptions(encoderParams, frame);

        // GIF, TIFF, BMP and PNG writers take the raw ByteStream. All other writers take the
        // ImageIO output stream.
        if (!imageWriter.getFormat().equals(ImageFormat.getGif())
                && !imageWriter.getFormat().equals(ImageFormat.getTiff())
                && !imageWriter.getFormat().equals(ImageFormat.getBmp())
                && !imageWriter.getFormat().equals(ImageFormat.getPng())) {
            imageWriter.setImageOutput(ios);
        } else {
            imageWriter.setByteOutput(output);
        }

        // With transform set, TIFF and GIF start a sequence and append only the current frame.
        // Otherwise TIFF writes just the current frame, while GIF and all other formats write
        // every frame.
        if (imageWriter.getFormat().equals(ImageFormat.getTiff())) {
            if (transform) {
                imageWriter.beginSequence();
                imageWriter.appendFrame(frame);
            } else {
                imageWriter.writeFrame(frame);
            }
        } else if (imageWriter.getFormat().equals(ImageFormat.getGif())) {
            if (transform) {
                imageWriter.beginSequence();
                imageWriter.appendFrame(frame);
            } else {
                imageWriter.writeSequence(getFrames());
            }
        } else {
            imageWriter.writeSequence(getFrames());
        }
    }

    private static Image resizeImage(final Bitmap original, int width, int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }
        // When the size changes, ImageCopier fills the new buffer. At equal size the frame is
        // drawn at 0,0 instead. Either way the result is a new 32bppArgb copy.
        if ((original.getWidth() != width) || (original.getHeight() != height)) {
            BufferedImage copiedImage = BitmapFactory.create(width, height, 2498570);
            ImageCopier copier = new ImageCopier((BufferedImage) original.getCurrentFrame().getImage(), copiedImage);
            copier.copy();
            return copiedImage;
        }
        BufferedImage copiedImage = BitmapFactory.create(width, height, 2498570);
        Graphics2D g = copiedImage.createGraphics();
        g.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
        g.dispose();
        return copiedImage;
    }

    protected Color2 readPixelColor(int x, int y) {
        return Color2.fromArgb(getImage().getRGB(x, y));
    }

    /**
     * Gets the color of the specified pixel in this Bitmap.
     *
     * @param x The number of pixels from the left edge of pixels at which to get the color
     * @param y The number of pixels from the top edge of pixels at which to get the color
     * @return A Color2 that represents the color of the specified pixel.
     */
    public Color2 getPixel(int x, int y) {
        // Bounds are checked before the lock, so an out-of-range point reports a range error even
        // while the bitmap is locked.
        if (!isValidPoint(x, y)) {
            throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth() + "," + getHeight() + ")");
        }
        if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int format = getPixelFormat();

        if (format == 397319) {
            // 16bppArgb1555
            short[] color = ((short[]) getImage().getRaster()
                    .getDataElements(x, y, null));
            return Color2.fromArgb(PixelFormatConverter.argb1555ToArgb(color[0] & 0xffff));
        } else if (format == 135173) {
            // 16bppRgb555
            short[] color = ((short[]) getImage().getRaster()
                    .getDataElements(x, y, null));
            return Color2.fromArgb(PixelFormatConverter.rgb555ToArgb(color[0] & 0xffff));
        } else if (format == 135174) {
            // 16bppRgb565
            short[] color = ((short[]) getImage().getRaster()
                    .getDataElements(x, y, null));
            return Color2.fromArgb(PixelFormatConverter.rgb565ToArgb(color[0] & 0xffff));
        } else if (format == 925707) {
            // 32bppPArgb: undo the alpha premultiplication
            byte[] pixel = (byte[]) readPixelData(x, y, getPixelFormat()).getScan0().getBuffer().getData();
            int alpha = pixel[3] & 0xff;
            float factor = 255.0F / alpha;
            return Color2.fromArgb(alpha << 24
                    | (int) (factor * (pixel[2] & 0xff)) << 16
                    | (int) (factor * (pixel[1] & 0xff)) << 8
                    | (int) (factor * (pixel[0] & 0xff)));
        } else if (format == 139273) {
            // 32bppRgb
            return Color2.fromArgb(0xFF << 24 | readPixelColor(x, y).getRgb());
        } else if (Bitmap.isIndexed(format) && format == 198659) {
            return readPixelColor(x, y);
        } else if (format == 197634) {
            // 4bppIndexed
            return Color2.fromArgb(0xFF << 24 | readPixelColor(x, y).getRgb());
        }
        return readPixelColor(x, y);
    }

    /**
     * Sets the color of the specified pixel in this Bitmap.
     *
     * @param x     The x-coordinate of the pixel to set
     * @param y     The y-coordinate of the pixel to set
     * @param color A Color2 that represents the color to assign to the specified pixel.
     */
    public void setPixel(int x, int y, Color2 color) {
        // Indexed formats are rejected before the bounds check, so even an out-of-range point gets
        // this error for them.
        if (Bitmap.isIndexed(getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (isValidPoint(x, y)) {
            if (isLocked()) {
                throw new InvalidOperationException("Bitmap region is already locked");
            }

            int format = getPixelFormat();
            BufferedImage bi = getImage();

            final int argb = color.toArgb();
            // An int-RGB buffer takes the ARGB int directly. The 16-bit formats need packing into
            // one short, and every other type goes through setRGB's conversion.
            if (bi.getType() == BufferedImage.TYPE_INT_RGB) {
                bi.getRaster().setDataElements(x, y, new int[]{argb});
            } else if (format == 397319) {
                bi.getRaster().setDataElements(x, y,
                        new short[]{(short) PixelFormatConverter.argbToArgb1555(argb)});
            } else if (format == 135173) {
                bi.getRaster().setDataElements(x, y,
                        new short[]{(short) PixelFormatConverter.argbToRgb555(argb)});
            } else if (format == 135174) {
                bi.getRaster().setDataElements(x, y,
                        new short[]{(short) PixelFormatConverter.argbToRgb565(argb)});
            } else {
                bi.setRGB(x, y, argb);
            }
        } else {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }
    }

    /**
     * Creates an exact copy of this source bitmap.
     *
     * @return A new Bitmap that is an exact copy of this object.
     */
    @Override
    public Object deepClone() {
        return cropRegion(new IntRect(0, 0, getWidth(), getHeight()));
    }

    /**
     * Returns a copy of the selected rectangle
     *
     * @param rectangle The rectangle to copy
     * @return The copied rectangle
     */
    public PixelBitmap cropRegion(IntRect rectangle) {
        return cropRegionToFormat(rectangle, getPixelFormat());
    }

    /**
     * Returns a copy of the selected rectangle converted to a new pixel format
     *
     * @param rectangle       The rectangle to copy
     * @param targetFormatter The pixel format to convert to
     * @return The copied rectangle
     */
    public PixelBitmap cropRegionToFormat(IntRect rectangle, int targetFormatter) {
        RectangleD regionRect = new RectangleD(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        return convertRegion(regionRect, targetFormatter);
    }

    /**
     * Returns a copy of the selected rectangle converted to a new pixel format
     *
     * @param regionRect      The rectangle to copy
     * @param targetFormatter The pixel format to convert to
     * @return The copied rectangle
     */
    public PixelBitmap convertRegion(RectangleD regionRect, int targetFormatter) {
        PixelBitmap pixelBitmap = null;
        // When the format is unchanged, frames are cropped directly. Otherwise each frame is
        // routed through region locks in the target format.
        boolean inPlaceCrop = (getPixelFormat() == targetFormatter);
        for (ImageFrame frame : getFrames()) {
            ImageFrame imageFrame;
            if (inPlaceCrop) {
                imageFrame = applyRegionCrop(regionRect, frame);
            } else {
                PixelBitmap pixelBitmapOnFrame = new PixelBitmap(frame);

                RegionAccessor region = pixelBitmapOnFrame.lockRegion(IntRect.fromRectangle(regionRect),
                        1, targetFormatter);

                PixelBitmap regionBitmap = new PixelBitmap((int) regionRect.getWidth(), (int) regionRect.getHeight(),
                        targetFormatter);

                regionBitmap.lockRegion(IntRect.fromRectangle(regionRect),
                        1, targetFormatter);

                regionBitmap.releaseLock(region);

                // Returns null when the bitmap has no frames.
                imageFrame = regionBitmap.getFrames().getFirst();
            }
            if (pixelBitmap == null) {
                pixelBitmap = new PixelBitmap(imageFrame);
            } else {
                pixelBitmap.addFrame(imageFrame, true);
            }
        }
        return pixelBitmap;
    }

    private ImageFrame applyRegionCrop(RectangleD regionRect, ImageFrame frame) {
        // Coordinates are truncated to int: a region at x 2.7 with width 3.9 becomes x 2, width 3.
        BufferedImage image = BufferedImageConverter.crop(((BufferedImage) frame.getImage()),
                (int) regionRect.getX(), (int) regionRect.getY(), (int) regionRect.getWidth(), (int) regionRect.getHeight());
        ImageFrame result = frame.copyFrame(false);
        result.setImage(image);
        return result;
    }

    /**
     * Locks a specific region of a Bitmap to work with
     *
     * @param rect           The area to lock
     * @param flags          Flags controlling access by other objects
     * @param requestsFormat The requested pixel format for reading
     * @return The locked region
     */
    public synchronized RegionAccessor lockRegion(IntRect rect, int flags, int requestsFormat) {
        return lockRegionAccess(rect, flags, requestsFormat, false);
    }

    protected synchronized RegionAccessor lockRegionAccess(IntRect rect, int flags, int requestsFormat, boolean acceptArgbFormat) {
        return lockManager.lock(rect, flags, requestsFormat, acceptArgbFormat);
    }

    /**
     * The lock is released immediately, and the accessor's copied data is still read afterwards by
     * the caller.
     */
    private RegionAccessor readPixelData(int x, int y, int requestsFormat) {
        RegionAccessor regionAccessor = lockRegion(new IntRect(x, y, 1, 1), 1, requestsFormat);
        releaseLock(regionAccessor);
        return regionAccessor;
    }

    private boolean isLocked() {
        return lockManager.isLocked();
    }

    public synchronized void releaseLock(RegionAccessor locked) {
        lockManager.unlock(locked);
    }

    /**
     * Always returns the first frame, not the current one.
     */
    public BufferedImage getImage() {
        return (BufferedImage) getFrames().getFirst().getImage();
    }

    @Override
    protected int computePixelFormat() {
        ColorModel colorModel = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        int bitsPerPixel = colorModel.getPixelSize();

        if (colorModel instanceof IndexColorModel) {
            // Palette GIFs below 8 bits are treated as 8 bits deep. Paletted PNG maps its palette
            // bit depth to 1, 4 or 8bppIndexed, and any other depth falls through to the checks
            // below.
            if (getRawFormat().equals(ImageFormat.getGif()) && bitsPerPixel < 8) {
                bitsPerPixel = 8;
            } else if (getRawFormat().equals(ImageFormat.getPng())) {

                ImageFrame frame = getCurrentFrame();
                if (frame.getMetadata() instanceof IndexedPalette) {
                    IndexedPalette palette = (IndexedPalette) frame.getMetadata();
                    int bitDepth = palette.getInfo().getBitDepth();
                    if (bitDepth == 1) {
                        return 196865; // 1bppIndexed
                    } else if (bitDepth == 4) {
                        return 197634; // 4bppIndexed
                    } else if (bitDepth == 8) {
                        return 198659; // 8bppIndexed
                    }
                }
            } else if (bitsPerPixel == 8) {
                return 198659;
            }
        }

        // A profile-based colour space overrides every image-type mapping.
        if (colorModel.getColorSpace() instanceof ProfileColorSpace) {
            return 8207;
        }

        int type = Bitmap.fromImageType(getImage().getType(), bitsPerPixel);
        // Formats requested at construction that the image type cannot express are kept as they are
        if (Bitmap.getBitsPerPixel(pixelFormat) > 32) {
            return pixelFormat;
        } else if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        } else if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        } else if (type == 0) {
            if (getRawFormat().equals(ImageFormat.getPng())) {
                return 2498570;
            } else {
                if (colorModel.getColorSpace().isCS_sRGB()) {
                    int[] bitsList = colorModel.getComponentSize();
                    if (colorModel.getNumComponents() == 3) {
                        if (bitsList[0] == 16) {
                            return 1060876; // 48bppRgb
                        } else {
                            return 137224; // 24bppRgb
                        }
                    } else if (colorModel.getNumComponents() == 4) {
                        if (bitsList[0] == 16) {
                            // 64bppPArgb : 64bppArgb
                            return (colorModel.isAlphaPremultiplied()
                                    ? 1851406
                                    : 3424269);
                        } else {
                            // 32bppPArgb : 32bppArgb
                            return (colorModel.isAlphaPremultiplied()
                                    ? 925707
                                    : 2498570);
                        }
                    } else {
                        return type;
                    }
                } else {
                    return type;
                }
            }
        } else {
            return type;
        }
    }

    /**
     * Returns the java.awt.image.BufferedImage of the given bitmap. If image is null this method returns null.
     *
     * @param image The bitmap that is being converted
     * @return a java.awt.image.BufferedImage representing the bitmap
     */
    public static BufferedImage imageOf(PixelBitmap image) {
        if (image == null) {
            return null;
        }
        return image.getImage();
    }

}
