/*
 * Holds an image as one or more BufferedImage frames and provides pixel access, cropping and
 * pixel-format conversion. Constructors allocate an empty image after a size check, redraw or
 * resize another element into a new 32bpp ARGB image, wrap an existing frame, or decode a byte
 * stream through an ImageCodec, falling back to raw drawing when no codec is found. getPixel and
 * setPixel branch on the format code from getFrameCount and refuse to run while lockManager holds
 * a lock. transform crops and converts every layer when the rectangle covers the whole image,
 * otherwise only the current frame.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.imaging.common.engine.internal.codec.Drawable;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.factory.BitmapFactory;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Bitmap image implementation based on BufferedImage.
 */
public final class Bitmap extends ScalingAwareElement {
    private static final ArgbColor defaultPixelFormat = ArgbColor.getPresetColor2().copy();
    private final com.belvovio.metadata.internal.imaging.common.engine.internal.locking.PixelLockManager lockManager;

    /**
     * Stays 0 unless set by the explicit-format constructor or by readPixelFormat from a decoded
     * frame's "pixelFormat" property. computeFrameCount returns it instead of the computed code
     * when its high byte exceeds 32 or it is one of the two formats checked there.
     */
    protected int pixelFormat = 0;

    {
        // An instance initializer runs before the body of every constructor. The lock manager
        // therefore exists even for the frame and stream constructors, which do not chain to
        // another constructor of this class.
        lockManager = new com.belvovio.metadata.internal.imaging.common.engine.internal.locking.PixelLockManager(this);
    }

    /**
     * Constructor for bitmap image from other image
     */
    public Bitmap(ScalingAwareElement original) {
        // Passing the original's own size makes createImage take its same-size path, which redraws
        // the pixels into a new buffer.
        this(original, original.getSize());
    }


    /**
     * constructor from Stream
     */
    public Bitmap(com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream stream) {
        // rewindStream runs as an argument expression, so the position is reset before decoding
        // starts. The null format makes loadImage probe the stream for its codec.
        this(rewindStream(stream), false, null);
    }

    /**
     * Rejects null with ArgumentException and seeks to offset 0, so a stream that was already read
     * is decoded from its first byte.
     */
    private static com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream rewindStream(com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }
        stream.setPosition(0L);
        return stream;
    }

    /**
     * Constructor for bitmap image from other image
     */
    public Bitmap(ScalingAwareElement original, Size size) {
        this(original, size.getWidth(), size.getHeight());
    }

    /**
     * Creates an empty bitmap of the given size.
     */
    public Bitmap(int width, int height) {
        // 2498570 is the code labelled Format32bppArgb in computeFrameCount. The chain ends with
        // hasAlpha false.
        this(width, height, 2498570);
    }

    /**
     * Constructor for bitmap image from other image
     */
    public Bitmap(ScalingAwareElement original, int newWidth, int newHeight) {
        // createImage is static because it must produce the image before the superclass
        // constructor runs.
        super(createImage(original, newWidth, newHeight), com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getDefault());
    }

    public Bitmap(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    Bitmap(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame) {
        // Wraps a frame produced by the transform paths. pixelFormat keeps its default 0 here, so
        // computeFrameCount works from the frame's image alone.
        super.setFrame(frame, false);
    }

    public Bitmap(Image image, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat format) {
        super(image, format);
    }




    /**
     * Creates an empty bitmap of the given size, optionally with alpha.
     */
    Bitmap(int width, int height, boolean hasAlpha) {
        this(width, height, 2498570, hasAlpha);
    }

    private Bitmap(int width, int height, int pixelFormat, boolean hasAlpha, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat format) {
        // The size check and allocation happen before super. The requested code is stored
        // afterwards so computeFrameCount can prefer it.
        super(createBufferedImage(width, height, pixelFormat, hasAlpha), format);
        this.pixelFormat = pixelFormat;
    }

    private Bitmap(int width, int height, int pixelFormat, boolean hasAlpha) {
        this(width, height, pixelFormat, hasAlpha, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getDefault());
    }


    Bitmap(com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream stream, boolean removeLowBytes, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat format) {
        // MemoryCacheImageInputStream keeps the bytes it has read in memory. This lets a codec
        // seek back over data it has already probed.
        loadImage(new javax.imageio.stream.MemoryCacheImageInputStream(com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.Imaging.ImageInputFactory.toInputStream(stream)), format);
    }

    private static BufferedImage createBufferedImage(int width, int height, int pixelFormat, boolean hasAlpha) {
        // The product is taken in long so large sizes cannot wrap. For example, 50000 x 50000
        // gives 2,500,000,000, which is at or above Integer.MAX_VALUE (2,147,483,647) and is
        // rejected rather than overflowing.
        if ((long)width * height >= Integer.MAX_VALUE)
            throw new com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentException("Parameter is not valid.");
        return BitmapFactory.createWithAlpha(width, height, pixelFormat, hasAlpha);
    }

    private void loadImage(javax.imageio.stream.MemoryCacheImageInputStream stream, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat format) {
        // Set to true only after every frame has been stored. The finally block uses it to tell a
        // complete load from one cut short by an exception.
        boolean disposable = false;
        com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.Imaging.ImageCodec codec;
        // With no format, the codec is chosen by probing the stream. With a format, the codec is
        // created for that format without looking at the data.
        if (format == null) {
            codec = com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.Imaging.ImageCodec.open(stream);
        } else {
            codec = com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.Imaging.ImageCodec.createFromFormat(format);
        }
        // The raw fallback is tried only when the format was auto-detected. When an explicit
        // format has no codec, an ArgumentNullException naming that format is thrown instead.
        if (codec == null && format == null) {
            if (tryLoadAsRaw(stream)) {
                return;
            }
            throw new ArgumentException("Error loading file: Unsupported file format", "input");

        } else if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }
        try {
            codec.setInput(stream);
            // For the last-frame format, and only when it was detected rather than requested, just
            // the final frame is kept. Every other case keeps all frames.
            if (codec.getFormat().equals(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getLastFrameFormat()) && (format == null)) {
                // only the last frame of this format is kept
                com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame = codec.readFrame();
                com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame lastFrame = frame;
                // The loop walks nextFrame until it returns null, so lastFrame ends on the final
                // non-null frame. If readFrame returned null, lastFrame stays null and
                // readPixelFormat ignores it.
                while (frame != null) {
                    lastFrame = frame;
                    frame = codec.nextFrame();
                }
                readPixelFormat(lastFrame);

                super.setFrame(lastFrame, false);
            } else {


                // The first frame replaces any existing frames (false) and sets pixelFormat. Each
                // following frame is appended (true) in the order the codec yields it.
                com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame curFrame = codec.readFrame();

                readPixelFormat(curFrame);
                super.setFrame(curFrame, false);

                curFrame = codec.nextFrame();
                while (curFrame != null) {
                    super.setFrame(curFrame, true);
                    curFrame = codec.nextFrame();
                }
            }
            this.flags = this.flags | 0x12000;
            disposable = true;
        } catch (ImageFormatException ex) {
            throw ex;
        } finally {
            // The codec is released on every exit from the try, whether loading succeeded or
            // threw.
            if (codec != null) {
                codec.dispose3();
            }
            // reset is called only when the try did not reach its end, so a failed load does not
            // keep the frames set so far.
            if (!disposable) {
                this.reset();
            }
        }
    }

    /**
     * Reads the remaining bytes into a Drawable and draws it onto a fresh 32bpp ARGB frame of the
     * same size at the DpiProvider resolution. Any exception yields false, and the caller then
     * throws the unsupported-format error.
     */
    private boolean tryLoadAsRaw(javax.imageio.stream.MemoryCacheImageInputStream stream) {
        try {

            Drawable image = new Drawable(com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream.fromBytes(com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.Imaging.ImageInputFactory.readBytes(stream)));
            int width = image.getWidth();
            int height = image.getHeight();
            BufferedImage bitmap = BitmapFactory.create(width, height, 2498570);
            // The frame must be installed before GraphicsCanvas.fromImage(this), so the canvas
            // draws into this new buffer.
            this.setFrame(new com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame(bitmap, null, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getDefault(), DpiProvider.getDpiX(), DpiProvider.getDpiY(), com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ColorMode.getDefault()), false);
            GraphicsCanvas.fromImage(this).drawImage(image, 0, 0, width, height);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing frame or property leaves pixelFormat unchanged, which for a freshly decoded bitmap
     * means 0.
     */
    private void readPixelFormat(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame) {
        if (frame == null || frame.getProperty("pixelFormat") == null) {
            return;
        }
        this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
    }

    private boolean isInBounds(int x, int y) {
        return inRange(x, y, this.getWidth2(), this.getHeight2());
    }

    /**
     * checks that x,y pair in range [0..Width,0..Height]
     */
    private boolean inRange(int x, int y, int width, int height) {
        // The upper bounds are exclusive. For a 4x3 bitmap, (3,2) passes while (4,0) and (0,3)
        // fail.
        return ((x >= 0) && (x < width) && (y >= 0) && (y < height));
    }

    /**
     * helper method to create images with different size
     */
    private static Image createImage(ScalingAwareElement original, int newWidth, int newHeight) {
        // The size check runs before the null check. An oversized request with a null original
        // therefore fails with ArgumentException, not ArgumentNullException.
        if ((long)newWidth * newHeight >= Integer.MAX_VALUE)
            throw new com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentException("Parameter is not valid.");
        if (original == null) {
            throw new ArgumentNullException("original");
        }
        // Both paths return a new 32bpp ARGB buffer. For example, a 100x80 original asked for
        // 100x80 is redrawn at (0,0), while a request for 50x40 goes through ImageResizer from the
        // original's current frame.
        boolean isResized = (original.getWidth2() != newWidth) || (original.getHeight2() != newHeight);
        BufferedImage image;
        if (isResized) {
            image = BitmapFactory.create(newWidth, newHeight, 2498570);
            com.belvovio.metadata.internal.imaging.common.engine.internal.scaling.ImageResizer converter = new com.belvovio.metadata.internal.imaging.common.engine.internal.scaling.ImageResizer();
            converter.resize((BufferedImage) original.getFrame().getImage(),image);
            return image;
        } else {
            image = BitmapFactory.create(newWidth, newHeight, 2498570);
            Graphics2D g2d = image.createGraphics();
            g2d.drawImage(original.getFrame().getImage(), 0, 0, null);
            g2d.dispose();
            return image;
        }
    }

    protected ArgbColor getRgbColor(int x, int y) {
        // BufferedImage.getRGB converts from the image's own color model to a default ARGB int,
        // whatever the storage layout.
        return (ArgbColor.fromArgbInt(getBufferedImage().getRGB(x, y)));
    }

    /**
     * Returns the color of the pixel at the given coordinates.
     */
    public ArgbColor getPixel(int x, int y) {
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException(
                    "x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth2() + ","
                            + getHeight2() + ")");
        }
        // Checked after bounds but before the lock test. This format code is rejected outright
        // with ArgumentException.
        if (getFrameCount() == 1052676) {
            throw new com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentException("Parameter is not valid");
        }
        if (isLocked()) {
            throw new InvalidStateException("Bitmap region is already locked");
        }

        int fmt;
        // The three 16-bit formats keep one short per pixel. The mask undoes sign extension: a
        // stored 0x8000 reads as -32768 and becomes 32768 before it is passed to PixelConverter.
        if ((fmt = getFrameCount()) == 397319)// Format16bppArgb1555
        {
            int color = ((short[])getBufferedImage().getRaster().getDataElements(x, y, null))[0]& 0xFFFF;
            return (ArgbColor.fromArgbInt(com.belvovio.metadata.internal.rendering.transform.PixelConverter.argb1555ToArgb(color)));
        } else if (fmt == 135173) {
            int color = ((short[])getBufferedImage().getRaster().getDataElements(x, y, null))[0]& 0xFFFF;
            return (ArgbColor.fromArgbInt(com.belvovio.metadata.internal.rendering.transform.PixelConverter.rgb555ToArgb(color)));
        } else if (fmt == 135174) {
            int color = ((short[])getBufferedImage().getRaster().getDataElements(x, y, null))[0]& 0xFFFF;
            return (ArgbColor.fromArgbInt(com.belvovio.metadata.internal.rendering.transform.PixelConverter.rgb565ToArgb(color)));


        }

        else if (fmt == 925707) {
            // premultiplied alpha: divide the color components by alpha
            com.belvovio.metadata.internal.imaging.common.engine.internal.codec.BitmapData data = lockPixel(x, y, getFrameCount());

            // The locked 1x1 buffer holds bytes in B, G, R, A order. Each color byte is scaled by
            // 255/alpha: with alpha 128 and a stored red of 64, the factor is about 1.992 and red
            // becomes 127.
            byte[] color = (byte[])data.getScan0().getBuffer().getArray();
            int alpha = (color[3] & 0xFF);
            float factor = 255f / alpha;
            int R = (int) (factor * (color[2] & 0xFF));
            int G = (int) (factor * (color[1] & 0xFF));
            int B = (int) (factor * (color[0] & 0xFF));
            return (ArgbColor.fromArgbInt((alpha << 24) | (R << 16) | (G << 8) | B));


        } else if (fmt == 139273 /* Format32bppRgb */) {
            // 0xFF << 24 is the int -16777216, which widens to the long 0xFFFFFFFFFF000000. ORing
            // it with 0x00123456 and casting to int gives 0xFF123456, so the alpha is forced to
            // 255.
            long a = 0xFF << 24;
            return (ArgbColor.fromArgbInt((int) (a | getRgbColor(x, y).getArgbValue())));

        } else if (fmt == 198659 /* Format8bppIndexed */) {
            // For this format the color from getRGB is returned unchanged.
            return (getRgbColor(x, y));

        } else if (fmt == 197634 /* Format4bppIndexed */) {
            // The long literal does the same job as the 32bppRgb branch: after the int cast, the
            // alpha byte is always 0xFF.
            return (ArgbColor.fromArgbInt((int) (0xFFFFFFFFFF000000l | getRgbColor(x, y).getArgbValue())));

        } else {
            return (getRgbColor(x, y));
        }
    }


    public void setPixel(int x, int y, ArgbColor color) {
        // The format check comes first, then bounds, then the lock. A rejected format fails even
        // for a coordinate outside the image.
        if (ScalingAwareElement.hasAlphaFlag(getFrameCount())) {
            throw new InvalidStateException("SetPixel is not supported for images with indexed pixel formats.");
        }
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }
        if (isLocked()) {
            throw new InvalidStateException("Bitmap region is already locked");
        }


        int fmt = getFrameCount();
        BufferedImage bi = getBufferedImage();
        int iColor = color.getArgb();

        // For TYPE_INT_RGB the ARGB int is written straight into the raster element instead of
        // going through setRGB's color conversion.
        if (bi.getType() == BufferedImage.TYPE_INT_RGB) {
            bi.getRaster().setDataElements(x, y, new int[]{iColor});
        } else {
            // Each 16-bit format encodes the ARGB value with its PixelConverter function. The
            // short cast keeps only the low 16 bits.
            if (fmt == 397319) {
                bi.getRaster().setDataElements(x, y, new short[]{(short)com.belvovio.metadata.internal.rendering.transform.PixelConverter.argbToArgb1555(iColor)});
            } else if (fmt == 135173) {
                bi.getRaster().setDataElements(x, y, new short[]{(short)com.belvovio.metadata.internal.rendering.transform.PixelConverter.argbToRgb555(iColor)});
            } else if (fmt == 135174) {
                bi.getRaster().setDataElements(x, y, new short[]{(short)com.belvovio.metadata.internal.rendering.transform.PixelConverter.argbToRgb565(iColor)});
            } else {
                // setRGB converts the default-ARGB value into whatever color model the image uses.
                bi.setRGB(x, y, iColor);
            }
        }
    }

    /**
     * Creates a deep copy of the current object by calling its <b>cloneRect</b> method
     * with bounds from current object.
     */
    public Object deepClone() {
        // A rectangle of (0,0,width,height) always meets transform's full-image test, so every
        // layer is copied.
        return this.cloneRect(new IntRect(0, 0, this.getWidth2(), this.getHeight2()));
    }

    /**
     * Creates a deep copy of the current image starting at the specified location and
     * with the specified size.
     */
    public Bitmap cloneRect(IntRect rect) {
        // Passing the current format code makes convertLayer take its crop-only path.
        return this.cloneRectWithFormat(rect, this.getFrameCount());
    }

    /**
     * Creates a deep copy of the current image starting at the specified location and with the
     * specified size, and changes current pixel format to new one.
     */
    public Bitmap cloneRectWithFormat(IntRect rect, int newFormat) {
        return this.transform(
                new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()),
                newFormat);
    }

    /**
     * Changes pixel format and crops current image to given crop rectangle.
     *
     * Is used to create new bitmap from the existing one with the new pixel
     * format and current crop.
     */
    public Bitmap transform(RectangleF cropRect, int newPixelFormat) {
        // The floats are compared exactly against the integer size. For a 100x80 bitmap, only
        // (0,0,100,80) selects transformLayers; any other rectangle converts just the current
        // frame.
        boolean fullImageCrop =
                cropRect.getX() == 0 && cropRect.getY() == 0
                        && cropRect.getWidth() == getWidth2()
                        && cropRect.getHeight() == getHeight2();
        if (fullImageCrop) {
            return transformLayers(cropRect, newPixelFormat);
        }
        return transformSingle(cropRect, newPixelFormat);
    }

    private Bitmap transformLayers(RectangleF cropRect, int newPixelFormat) {
        Bitmap newBitmap = null;


        // Each layer is converted in the order getRenderState yields it. Indexed images go through
        // toPixelFormat with no crop, which suits this path because the crop covers the whole
        // image. The first result seeds the new bitmap and the rest are appended. With no layers
        // the result is null.
        for (com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame : getRenderState()) {
            Image img = frame.getImage();
            frame = img instanceof com.belvovio.metadata.internal.imaging.common.engine.internal.indexed.IndexedImage
                    ? convertIndexedLayer((com.belvovio.metadata.internal.imaging.common.engine.internal.indexed.IndexedImage)img, newPixelFormat, frame)
                    : convertLayer(cropRect, newPixelFormat, frame);

            if (newBitmap == null) {
                newBitmap = new Bitmap(frame);
            } else {
                newBitmap.setFrame(frame, true);
            }
        }
        // The source resolution is carried over only when the pixel format is unchanged.
        boolean doNotChangeDpi = getFrameCount() == newPixelFormat;
        if (newBitmap != null && doNotChangeDpi) {
            newBitmap.getRenderState().setResolution(this.getRenderState().getResolution());
        }
        return newBitmap;
    }

    private Bitmap transformSingle(RectangleF cropRect, int newPixelFormat) {
        // Only the frame returned by getFrame is cropped or converted, so any other layers are not
        // carried into the result.
        com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame newFrame = convertLayer(cropRect, newPixelFormat, getFrame());
        return new Bitmap(newFrame);
    }

    private com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame convertIndexedLayer(com.belvovio.metadata.internal.imaging.common.engine.internal.indexed.IndexedImage indexedImage, int format,
                                                                                               com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame) {
        // The converted image is set on the frame returned by frame.copy(false), not on the frame
        // passed in.
        frame = frame.copy(false);
        frame.setImage(indexedImage.toPixelFormat(format));
        return frame;
    }

    private com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame convertLayer(RectangleF cropRect, int newPixelFormat, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame) {
        // An unchanged format means a plain crop. Otherwise ImageConverter converts a temporary
        // Bitmap wrapping the frame and crops it using IntRect.fromRectangleFTruncated.
        boolean croppingOnly = getFrameCount() == newPixelFormat;
        return croppingOnly
                ? cropLayer(cropRect, frame)
                : com.belvovio.metadata.internal.imaging.common.engine.internal.transform.ImageConverter.convert(new Bitmap(frame), newPixelFormat, IntRect.fromRectangleFTruncated(cropRect)).getFrame();
    }

    private com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame cropLayer(RectangleF cropRect, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame) {
        // The int casts truncate the float rectangle. For example, x = 1.7 and width = 10.9 become
        // 1 and 10.
        BufferedImage img = com.belvovio.metadata.internal.imaging.common.engine.internal.ms.core.System.Drawing.Imaging.ImageInputFactory.crop((BufferedImage)frame.getImage(),
                (int)cropRect.getX(),
                (int)cropRect.getY(),
                (int)cropRect.getWidth(),
                (int)cropRect.getHeight());
        frame = frame.copy(false);
        frame.setImage(img);
        return frame;
    }

    /**
     * Locks the pixel format region of bitmap for read only
     */
    public synchronized com.belvovio.metadata.internal.imaging.common.engine.internal.codec.BitmapData lockRegion(IntRect rect, int imageLockMode, int newFormat) {
        // The read-only overload passes writeMode false.
        return lockRegion(rect, imageLockMode, newFormat, false);
    }

    /**
     * Locks the pixel format region of bitmap
     */
    public synchronized com.belvovio.metadata.internal.imaging.common.engine.internal.codec.BitmapData lockRegion(IntRect rect, int imageLockMode, int newFormat, boolean writeMode) {
        // These methods are synchronized on this bitmap, so lock and unlock calls from different
        // threads run one at a time.
        return lockManager.lock(rect, imageLockMode, newFormat, writeMode);
    }

    /**
     * Private Helper to lock single pixel
     */
    private com.belvovio.metadata.internal.imaging.common.engine.internal.codec.BitmapData lockPixel(int x, int y, int newFormat) {
        // Locks a 1x1 region with lock mode 1 and releases it at once. The returned BitmapData is
        // still read by getPixel afterwards, and the lock is no longer held, so later isLocked
        // checks are not tripped.
        com.belvovio.metadata.internal.imaging.common.engine.internal.codec.BitmapData data = lockRegion(new IntRect(x, y, 1, 1), 1, newFormat);
        unlockRegion(data);
        return data;
    }

    /**
     * Helper to check if pixel format is locked
     */
    private boolean isLocked() {
        // getPixel and setPixel throw InvalidStateException while this reports true.
        return lockManager.isLocked();
    }

    /**
     * Remove lock on pixel format region
     */
    public synchronized void unlockRegion(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.BitmapData data) {
        lockManager.unlock(data);
    }

    @Override
    protected int computeFrameCount() {
        // Assumes the current frame holds a BufferedImage. The checks run in a fixed order:
        // indexed-model special cases, then ColorSpace2, then stored-pixelFormat overrides, then
        // the type-based code, then a fallback from the component layout.
        java.awt.image.ColorModel strategy = ((java.awt.image.BufferedImage) getFrame().getImage()).getColorModel();
        int pixelSize = strategy.getPixelSize();
        int formatCode;

        if (strategy instanceof java.awt.image.IndexColorModel) {
            // For the indexed-upscale unit, sub-8-bit palettes are counted as 8 bits. A 4-bit
            // palette image in that unit is then looked up as 8 bits per pixel.
            if (getUnit().equals(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getIndexedUpscaleFormat()) && pixelSize < 8) {
                pixelSize = 8;
            } else if (getUnit().equals(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getPaletteFormat())) {
                com.belvovio.metadata.internal.imaging.common.engine.internal.codec.ImageFrame frame = getFrame();
                if (frame.getSource() instanceof com.belvovio.metadata.internal.imaging.common.engine.internal.palette.PaletteImage) {
                    // For a PaletteImage source, the header bit count 1, 4 or 8 picks the indexed
                    // code directly; 197634 and 198659 are labelled Format4bppIndexed and
                    // Format8bppIndexed elsewhere in this class. Any other bit count falls through
                    // to the later checks.
                    switch (((com.belvovio.metadata.internal.imaging.common.engine.internal.palette.PaletteImage) frame.getSource()).getHeader().getBitCount()) {
                        case 1:
                            return 196865;
                        case 4:
                            return 197634;
                        case 8:
                            return 198659;
                    }
                }
            } else if (strategy instanceof java.awt.image.IndexColorModel && pixelSize == 8) {
                return 198659; /* Format8bppIndexed */
            }
        }

        if (strategy.getColorSpace() instanceof com.belvovio.metadata.internal.imaging.common.engine.internal.color.ColorSpace2) {
            return 8207;
        }


        // Maps the BufferedImage type and the possibly adjusted pixel size to a code. A result of
        // 0 is resolved from the color model below.
        formatCode = ScalingAwareElement.getFormatCode(getBufferedImage().getType(), pixelSize);

        // A stored pixelFormat wins over the computed code when its high byte exceeds 32, or when
        // it is 16bpp ARGB1555 or 32bpp RGB.
        if (ScalingAwareElement.extractHighByte(this.pixelFormat) > 32) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 397319/* Format16bppArgb1555 */) {
            return this.pixelFormat;
        }

        if (this.pixelFormat == 139273/* Format32bppRgb */) {
            return this.pixelFormat;
        }


        if (formatCode == 0) {
            if (getUnit().equals(com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getPaletteFormat())) {
                return 2498570; // Format32bppArgb
            }

            // Chosen from the number of components and the size of the first one. For example, 4
            // components of 16 bits with premultiplied alpha give 1851406. Counts other than 3 or
            // 4 return 0.
            int[] componentSize = strategy.getComponentSize();
            if (strategy.getNumComponents() == 3) {
                return componentSize[0] == 16 ? 1060876 : 137224; // Format48bppRgb : Format24bppRgb
            } else if (strategy.getNumComponents() == 4) {
                if (componentSize[0] == 16) {
                    return strategy.isAlphaPremultiplied() ? 1851406 : 3424269; // Format64bppPArgb : Format64bppArgb
                }
                return strategy.isAlphaPremultiplied() ? 925707 : 2498570; // Format32bppPArgb : Format32bppArgb
            } else {
                return formatCode;
            }
        }

        return formatCode;
    }

    public java.awt.image.BufferedImage getBufferedImage() {
        // A frame whose image is not a BufferedImage throws ClassCastException here.
        return (java.awt.image.BufferedImage) getFrame().getImage();
    }

    /**
     * A null bitmap yields null rather than an exception.
     */
    public static java.awt.image.BufferedImage toBufferedImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        return image.getBufferedImage();
    }

    public static Bitmap fromImage(java.awt.image.BufferedImage image) {
        return fromImageWithFormat(image, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat.getDefault());
    }

    /**
     * A null image yields null. Otherwise the BufferedImage is wrapped under the given codec
     * format.
     */
    public static Bitmap fromImageWithFormat(java.awt.image.BufferedImage image, com.belvovio.metadata.internal.imaging.common.engine.internal.codec.CodecFormat format) {
        if (image == null) {
            return null;
        }
        return new Bitmap(image, format);
    }
}
