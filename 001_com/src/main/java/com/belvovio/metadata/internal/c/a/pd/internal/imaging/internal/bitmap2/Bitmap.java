package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EncoderParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.BufferedImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspaces.ColorRangeSpace;
import com.belvovio.metadata.internal.imaging.internal.resampling.FloatAreaScaler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3.SafeAffineTransformOp;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.BitmapLocker;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Encapsulates a bitmap.
 */
public final class Bitmap extends ImageBase {

    protected int pixelFormat = 0;
    private static final Color2 defaultBackground = Color2.getWhite().toTransparent();
    private final BitmapLocker bitsLock = new BitmapLocker(this);

    Bitmap(ImageContainer frame) {
        super.commitFrame(frame, false);
    }

    public Bitmap(int width, int height, GraphicsCanvas g) {
        this(width, height, 2498570);

        // The delegated constructor has already allocated the image when this check runs, so a
        // non-positive size only throws if that allocation itself did not throw first.
        if (g == null || width <= 0 || height <= 0) {
            throw new ArgumentException();
        }
        getCurrentFrame().setDpiX(g.getFloatStateA());
        getCurrentFrame().setDpiY(g.getFloatStateB());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified existing image.
     *
     * @param original The image from which to create the new Bitmap.
     */
    public Bitmap(ImageBase original) {
        this(original, original.getSizeF());
    }

    public Bitmap(ImageBase original, SizeI newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified existing image, with the specified size.
     *
     * @param original The original ImageBase
     * @param width The desired width of the new Bitmap.
     * @param height The desired height of the new Bitmap.
     */
    public Bitmap(ImageBase original, int width, int height) {
        super(resizeImage(original, width, height), ImageFormat2.getMemoryBmp());
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified image and format.
     *
     * @param original The source image.
     * @param format The image format.
     */
    Bitmap(Image original, ImageFormat2 format) {
        super(original, format);
    }

    /**
     * Initializes a new instance of the Bitmap class with the specified size.
     *
     * @param width The width, in pixels, of the new Bitmap.
     * @param height The height, in pixels, of the new Bitmap.
     */
    public Bitmap(int width, int height) {
        this(width, height, 2498570);
    }

    /**
     * Initializes a new instance of the Bitmap class with the specified size.
     *
     * @param width The width, in pixels, of the new Bitmap.
     * @param height The height, in pixels, of the new Bitmap.
     * @param force Flag passed on to the image factory
     */
    Bitmap(int width, int height, boolean force) {
        this(width, height, 2498570, force);
    }

    /**
     * Initializes a new instance of the Bitmap class with the specified size and format.
     *
     * @param width The width, in pixels, of the new Bitmap.
     * @param height The height, in pixels, of the new Bitmap.
     * @param format One of the PixelFormat values specifying the pixel format for the new Bitmap.
     */
    public Bitmap(int width, int height, int format) {
        this(width, height, format, false);
    }

    private Bitmap(int width, int height, int format, boolean force) {
        super(createBufferedImageWithFlag(width, height, format, force), ImageFormat2.getMemoryBmp());
        this.pixelFormat = format;
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified data stream.
     *
     * @param stream The data stream providing the image
     */
    public Bitmap(DataStream stream) {
        this(validateStream(stream), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified file name.
     *
     * @param filename The file name providing the image
     */
    public Bitmap(String filename) {
        this(isRasterFile(filename), false, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified data stream.
     *
     * @param stream The data stream providing the image
     * @param useEmbeddedColorManagement Ignored
     */
    public Bitmap(DataStream stream, boolean useEmbeddedColorManagement) {
        this(validateStream(stream), useEmbeddedColorManagement, null);
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified file name.
     *
     * @param filename The file name providing the image
     * @param useEmbeddedColorManagement Ignored
     */
    public Bitmap(String filename, boolean useEmbeddedColorManagement) {
        this(isRasterFile(filename), useEmbeddedColorManagement, null);
    }

    private static String isRasterFile(String filename) {
        if (filename == null)
            throw new ArgumentNullException("Value of 'filename' cannot be null");
        return filename;
    }

    private static DataStream validateStream(DataStream inputStream) {
        if (inputStream == null)
            throw new ArgumentException("Value of null is not valid for 'stream'");
        // The stream is rewound to 0 so decoding starts at the beginning, even when the caller has
        // already read from it.
        inputStream.setPosition(0L);
        return inputStream;
    }

    static Bitmap copyOf(Bitmap source) {
        BufferedImage image = new SafeAffineTransformOp(new AffineTransform(), 2)
                .filterSafely(extractBufferedImage(source), null);
        return new Bitmap(image, source.getImageType());
    }

    public static BufferedImage createBufferedImage(int width, int height, int format) {
        return BufferedImageFactory.createImage(width, height, format);
    }

    private static BufferedImage createBufferedImageWithFlag(int width, int height, int format, boolean force) {
        return BufferedImageFactory.createImageWithFormat(width, height, format, force);
    }

    public static BufferedImage createOpaqueImage(int width, int height, int format) {
        return BufferedImageFactory.createImageWithFormat(width, height, format, true);
    }

    Bitmap(DataStream inputStream, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        InputStream stream = inputStream.toInputStream();
        MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(stream);

        loadFrames(iis, format);
    }

    Bitmap(String filename, boolean useEmbeddedColorManagement, ImageFormat2 format) {
        FileStream2 fileStream = null;
        try {
            // A missing file becomes an ArgumentException that names the path. Once the file
            // opens, it is closed in finally even when decoding throws.
            fileStream = new FileStream2(filename, 3, 1);
        } catch (FileNotFoundException e) {
            throw new ArgumentException("Parameter value is not valid <" + filename + ">");
        }
        try {
            InputStream stream = fileStream.toInputStream();
            MemoryCacheImageInputStream iis = new MemoryCacheImageInputStream(stream);
            loadFrames(iis, format);
        } finally {
            fileStream.close();
        }
    }

    /**
     * Initializes a new instance of the Bitmap class from the specified resource.
     *
     * @param type Type whose class loads the resource
     * @param resource Name of the resource
     */
    public Bitmap(TypeDescriptor type, String resource) {
        if (resource == null)
            throw new ArgumentNullException("resource");

        // A null type would raise a NullPointerException here; only resource is checked.
        Class owner = type.getJavaClass();

        InputStream resourceStream = owner.getResourceAsStream(resource);
        // getResourceAsStream returns null for an absent resource, and that is turned into an
        // ArgumentException that names the owning class.
        if (resourceStream == null)
            throw new ArgumentException(
                    "Resource '" + resource + "' could not be found in class '" + owner.toString() + "'");

        loadFrames(new MemoryCacheImageInputStream(resourceStream), null);
    }

    private void loadFrames(MemoryCacheImageInputStream iis, ImageFormat2 format) {
        ImageCodec codec = null;
        if (format == null)
            codec = ImageCodec.open(iis);
        else
            codec = ImageCodec.createReaderForFormat(format);

        // Only auto-detection, with no format given, falls back to the raw metafile path; an
        // explicit format with no codec is an error instead.
        if (codec == null && format == null) {
            if (tryLoadRaw(iis)) {
                return;
            }
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        } else if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
        }
        try {
            codec.setInput5((Object) iis);

            // For an icon opened without an explicit format, every image is read but only the last
            // non-null one is kept as the single frame. The pixel format also comes from that last
            // image.
            if (codec.getFormat().equals(ImageFormat2.getIcon()) && format == null) {
                ImageContainer bloat = codec.readImage();
                ImageContainer image = bloat;

                while (bloat != null) {
                    image = bloat;
                    bloat = codec.readNextImage();
                }

                loadPixelFormat(image);

                super.commitFrame(image, false);

            } else {
                // Every other format commits the first image as the base frame (false) and then
                // appends each later image (true) until readNextImage returns null.
                ImageContainer img = codec.readImage();
                loadPixelFormat(img);
                super.commitFrame(img, false);

                img = codec.readNextImage();
                while (img != null) {
                    super.commitFrame(img, true);
                    img = codec.readNextImage();
                }
            }

            // Set only after every frame is committed; when reading throws, the flags stay
            // unchanged and the codec is still disposed.
            formatFlags |= 0x12000;
        } finally {
            codec.dispose();
        }
    }

    private boolean tryLoadRaw(MemoryCacheImageInputStream iis) {
        try {
            // Any failure while parsing or drawing makes this return false, so the caller reports
            // an unsupported format. A frame committed before the failure stays in place.
            Metafile input = new Metafile(DataStream.fromJava(toInputStream((ImageInputStream) iis)));
            int width = input.getWidth();
            int height = input.getHeight();
            BufferedImage bitmap = BufferedImageFactory.createImage(width, height, 2498570);
            ImageContainer image = new ImageContainer(bitmap, null, ImageFormat2.getMemoryBmp(), ColorMath.getDefaultDpiX(),
                    ColorMath.getDefaultDpiY(), CompressionType.getNone());
            // The blank frame must be committed before the canvas is made, because forSurface
            // draws onto this bitmap's current frame.
            commitFrame(image, false);
            GraphicsCanvas g = GraphicsCanvas.forSurface(this);
            g.drawMetafile(input, 0, 0, width, height);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void loadPixelFormat(ImageContainer frame) {
        // pixel format stored as a frame property
        if (frame == null)
            return;
        if (frame.getProperty("pixelFormat") != null) {
            pixelFormat = (Integer) frame.getProperty("pixelFormat");
        }
    }

    private boolean isValidPoint(int x, int y) {
        return isInBounds(x, y, getWidth10(), getHeight11());
    }

    private boolean isInBounds(int x, int y, int width, int height) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /**
     * @param ms Memory stream
     * @param aFile File
     * @param codec Codec
     */
    @Override
    protected void saveImage(ImageOutputStream ms, DataStream aFile, ImageCodec codec, EncoderParameters params) {

        ImageContainer image = getCurrentFrame();
        image.getImage().flush();
        fillMetadata(params, image);
        // These four formats are given the destination DataStream directly; every other codec
        // writes to the ImageOutputStream.
        if (codec.getFormat().equals(ImageFormat2.getGif()) || codec.getFormat().equals(ImageFormat2.getTiff())
                || codec.getFormat().equals(ImageFormat2.getJpeg()) || codec.getFormat().equals(ImageFormat2.getPng())) {
            codec.setInput5(aFile);
        } else {
            codec.setInput5((Object) ms);
        }

        if (codec.getFormat().equals(ImageFormat2.getTiff())) {
            // With retainStreams set, TIFF and GIF start a multi-frame sequence and add only the
            // current frame. Otherwise TIFF writes just the current frame, while GIF and the rest
            // write the whole frame list.
            if (retainStreams) {
                codec.beginSequence();
                codec.appendFrame(image);
            } else {
                codec.writeImage(image);
            }
        } else if (codec.getFormat().equals(ImageFormat2.getGif())) {
            if (retainStreams) {
                codec.beginSequence();
                codec.appendFrame(image);
            } else {
                codec.writeImages(getImageState());
            }
        } else {
            codec.writeImages(getImageState());
        }

    }

    private static Image resizeImage(ImageBase original, int width, int height) {
        if (original == null)
            throw new ArgumentNullException("original");

        // When the size differs, the image is area-resampled into a new buffer. When it matches,
        // it is redrawn at 0,0 into a new buffer, so the result never shares pixels with the
        // original.
        boolean isChanged = !(original.getWidth10() == width && original.getHeight11() == height);

        if (isChanged) {
            BufferedImage newImage = BufferedImageFactory.createImage(width, height, 2498570);
            new FloatAreaScaler((BufferedImage) original.getCurrentFrame().getImage(), newImage).resample();
            return newImage;
        }

        BufferedImage newImage = BufferedImageFactory.createImage(width, height, 2498570);

        Graphics2D graphics = newImage.createGraphics();
        graphics.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
        graphics.dispose();

        return newImage;
    }

    protected Color2 getArgbPixel(int x, int y) {
        return Color2.fromArgb(getFrameDimensions().getRGB(x, y));
    }

    /**
     * Gets the color of the specified pixel in this Bitmap.
     *
     * @param x The x-coordinate of the pixel to retrieve.
     * @param y The y-coordinate of the pixel to retrieve.
     * @return The Color struct representing the ARGB value of the specified pixel.
     */
    public Color2 getPixel(int x, int y) {
        Color2 result;

        if (!isValidPoint(x, y))
            throw new ArgumentOutOfRangeException(
                    "x/y (" + x + ", " + y + ") " + "must be non-negative and less than width/height(" + getWidth10()
                            + "," + getHeight11() + ")");

        // Reading a pixel while a lockBits region is held throws rather than reading around the
        // lock; setPixel applies the same rule.
        if (this.isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }
        int pixelFormat = getPixelFormat();
        // Each 16-bit branch reads the raster's raw short element and masks it to 0..65535, so a
        // sign-extended short such as 0xF800 is taken as 63488 before it is unpacked into ARGB.
        if (pixelFormat == 397319) {
            BufferedImage image = (BufferedImage) (BufferedImage) getFrameDimensions();
            short[] data = (short[]) (short[]) image.getRaster().getDataElements(x, y, null);
            int pixel = data[0] & 0xFFFF;
            result = Color2.fromArgb(PixelConverter.fromRgb565(pixel));
        } else if (pixelFormat == 135173) {
            BufferedImage image = (BufferedImage) (BufferedImage) getFrameDimensions();
            short[] data = (short[]) (short[]) image.getRaster().getDataElements(x, y, null);
            int pixel = data[0] & 0xFFFF;
            result = Color2.fromArgb(PixelConverter.fromRgb555(pixel));
        } else if (pixelFormat == 135174) {
            BufferedImage image = (BufferedImage) (BufferedImage) getFrameDimensions();
            short[] data = (short[]) (short[]) image.getRaster().getDataElements(x, y, null);
            int pixel = data[0] & 0xFFFF;
            result = Color2.fromArgb(PixelConverter.fromArgb1555(pixel));
        } else if (pixelFormat == 925707) {
            // Locks and at once unlocks a 1x1 region, then reads the four bytes the lock produced;
            // the bytes stay readable because the returned data object holds the buffer.
            ColorPalette2 data = lockRegion(x, y, (int) getPixelFormat());
            byte[] buffer = (byte[]) (byte[]) data.getScan().getBuffer().getBytes();
            // The buffer holds premultiplied B, G, R, A. Each colour byte is scaled by 255/A to
            // undo the premultiplication; for example A=128 and B=64 give (255/128)*64, truncated
            // to 127. When A is 0 the float division yields Infinity, and the int cast of
            // Infinity*0 (NaN) is 0.
            int a = buffer[3] & 0xFF;
            float scale = (float) 0xFF / a;
            result = Color2.fromArgb((a << 24) | ((int) (scale * (buffer[2] & 0xFF)) << 16)
                    | ((int) (scale * (buffer[1] & 0xFF)) << 8) | (int) (scale * (buffer[0] & 0xFF)));
        } else if (pixelFormat == 139273) {
            // The alpha byte is forced to 0xFF and the low 24 RGB bits are kept, so this format
            // always reads back as opaque.
            result = Color2.fromArgb((int) (0xffffffffff000000L | getArgbPixel(x, y).getRgb()));
        } else if (isReadOnly(pixelFormat) && pixelFormat == 198659) {
            result = getArgbPixel(x, y);
        } else if (pixelFormat == 197634) {
            result = Color2.fromArgb((int) (0xffffffffff000000L | getArgbPixel(x, y).getRgb()));
        } else
            result = getArgbPixel(x, y);

        return result;
    }

    /**
     * Sets the color of the specified pixel in this Bitmap.
     *
     * @param x The x-coordinate of the pixel to set.
     * @param y The y-coordinate of the pixel to set.
     * @param color A Color structure that represents the color to assign to the pixel specified by x and y.
     */
    public void setPixel(int x, int y, Color2 color) {
        // Rejects formats that isReadOnly reports, before the bounds and lock checks, so such a
        // bitmap throws even for in-range points.
        if (ImageBase.isReadOnly(getPixelFormat())) {
            throw new InvalidOperationException(
                    "SetPixel is not supported for images with indexed pixel formats.");
        }

        if (!isValidPoint(x, y))
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");

        if (this.isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }
        int pixelFormat = getPixelFormat();
        BufferedImage frame = getFrameDimensions();
        int colorInt = color.toArgb();
        // An int-RGB raster is written with the raw ARGB int through setDataElements; that
        // raster's colour model uses only the low 24 bits, so the alpha byte has no effect.
        if (frame.getType() == BufferedImage.TYPE_INT_RGB) {
            frame.getRaster().setDataElements(x, y, new int[]{colorInt});
        } else if (pixelFormat == 397319) {
            frame.getRaster().setDataElements(x, y, new short[]{(short) PixelConverter.toRgb565(colorInt)});
        } else if (pixelFormat == 135173) {
            frame.getRaster().setDataElements(x, y, new short[]{(short) PixelConverter.toRgb555(colorInt)});
        } else if (pixelFormat == 135174) {
            frame.getRaster().setDataElements(x, y, new short[]{(short) PixelConverter.toArgb1555(colorInt)});
        } else {
            frame.setRGB(x, y, colorInt);
        }
    }

    /**
     * Creates a clone of this Bitmap object.
     *
     * @return An Object that represents a clone of this Bitmap object.
     */
    @Override
    public Object deepClone() {
        return crop(new Rectangle2(0, 0, getWidth10(), getHeight11()));
    }

    /**
     * Clones a portion of this Bitmap object.
     *
     * @param area The Rectangle2 structure that represents the portion of this Bitmap object to
     * clone.
     * @return A Bitmap object that represents the cloned portion of this Bitmap object.
     */
    public Bitmap crop(Rectangle2 area) {
        return cropToFormat(area, getPixelFormat());
    }

    /**
     * Clones a portion of this Bitmap object with the specified PixelFormat.
     *
     * @param rect A Rectangle2 structure that represents the portion of this Bitmap object to
     * clone.
     * @param format A PixelFormat enumeration that specifies the format of the new Bitmap object.
     * @return A Bitmap object that represents the cloned portion of this Bitmap object.
     */
    public Bitmap cropToFormat(Rectangle2 rect, int format) {
        return cropToFormat(
                new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), format);
    }

    public Bitmap cropToFormat(RectangleF2 rect, int format) {
        Bitmap result = null;
        // With a matching format each frame is cropped directly. Otherwise each frame's region is
        // locked in the requested format and copied into a temporary bitmap of that size, whose
        // first frame is used.
        boolean sameEncoding = getPixelFormat() == format;
        for (ImageContainer frame : getImageState()) {
            ImageContainer croppedFrame;
            if (sameEncoding) {
                croppedFrame = cropFrame(rect, frame);
            } else {
                ColorPalette2 data =
                        new Bitmap(frame).lockBits(Rectangle2.fromRectangleFTruncated(rect),
                                1, format);
                Bitmap tempBitmap = new Bitmap((int) rect.getWidth(), (int) rect.getHeight(), format);
                tempBitmap.lockBits(new Rectangle2(0, 0, (int) rect.getWidth(), (int) rect.getHeight()),
                        1, format);
                tempBitmap.unlockBits(data);
                croppedFrame = tempBitmap.getImageState().getFirstFrame();
            }
            // The first cropped frame creates the result and each later one is appended. When
            // there are no frames, this returns null.
            if (result == null)
                result = new Bitmap(croppedFrame);
            else
                result.commitFrame(croppedFrame, true);
        }
        return result;
    }

    private ImageContainer cropFrame(RectangleF2 rect, ImageContainer frame) {
        // Rectangle coordinates are truncated toward zero, so a rectangle of (0.9, 0, 2.7, 1)
        // crops from x=0 with a width of 2.
        BufferedImage croppedImg = CodecSupport.cropImage((BufferedImage) frame.getImage(),
                (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
        // The copied frame keeps the source frame's other data; only the image is replaced.
        ImageContainer croppedFrame = frame.copyFrame(false);
        croppedFrame.setImage(croppedImg);
        return croppedFrame;
    }

    /**
     * Locks a Bitmap into system memory.
     *
     * @param rect The Rectangle2 structure specifying a portion of the Bitmap to lock.
     * @param flags An ImageLockMode enumeration value specifying the access level (read/write) for
     * the lock operation.
     * @param format A PixelFormat enumeration value specifying the data format of this Bitmap.
     * @return A BitmapData structure into which the system places information about the lock
     * operation.
     */
    public synchronized ColorPalette2 lockBits(Rectangle2 rect, int flags, int format) {
        return lockBits(rect, flags, format, false);
    }

    protected synchronized ColorPalette2 lockBits(Rectangle2 rect, int flags,
                                               int format, boolean checkValues) {
        return bitsLock.lockBits(rect, flags, format, checkValues);
    }

    /**
     * The lock is released before returning, so the bitmap is not left locked for the next pixel
     * access.
     */
    private ColorPalette2 lockRegion(int x, int y, int format) {
        ColorPalette2 data = lockBits(new Rectangle2(x, y, 1, 1), 1, format);
        unlockBits(data);
        return data;
    }

    /**
     * Not implemented; always throws NotImplementedException.
     */
    protected synchronized ColorPalette2 lockBitsInto(Rectangle2 rect, int fullFormatIndex,
                                                   int pixelFormat, ColorPalette2 lockedBitmapData) {
        throw new NotImplementedException();
    }

    /**
     * Computes the properties based on a alpha transparency model.
     *
     */
    public void computeImageFlags() {
        Color2 backColor = defaultBackground;
        // The bottom-left pixel is taken as the background. An empty bitmap keeps the transparent
        // default, which is never opaque, so nothing is filled.
        if (getWidth10() > 0 && getHeight11() > 0) {
            backColor = getPixel(0, getHeight11() - 1);
        }
        boolean opaque = (int) (backColor.getAlpha() & 0xFF) >= 255;
        if (!opaque) {
            return;
        }

        // A bitmap is redrawn over its background colour only when that pixel is fully opaque,
        // with alpha equal to 255.
        fill(backColor);
    }

    public void fill(Color2 backColor) {
        if (ImageFormat2.getIcon().getGuid().equals(getImageType().getGuid()))
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");

        int width = getWidth10();
        int height = getHeight11();
        // The bitmap is drawn onto a new surface, then that surface's frame replaces the current
        // one and the pixel format is reset to match the new surface. The temporary bitmap, canvas
        // and brush handle are each released in finally blocks.
        Bitmap temp = new Bitmap(width, height, 2498570);
        try {
            GraphicsCanvas g = GraphicsCanvas.forSurface(temp);
            try {
                g.setColorInt(Color2.getDefaultArgb());
                Rectangle2 destRect = new Rectangle2(0, 0, width, height);
                BrushFactoryHandle handle = new BrushFactoryHandle();
                try {
                    handle.setColors(backColor, backColor);
                    g.drawImageShapeStyled(this, destRect, 0, 0, width, height,
                            2, handle);
                } finally {
                    handle.dispose();
                }
            } finally {
                g.dispose();
            }
            this.commitFrame(temp.getCurrentFrame(), false);
            pixelFormat = 2498570;
        } finally {
            temp.dispose();
        }
    }

    private boolean isLocked() {
        return bitsLock.isLocked();
    }

    /**
     * Unlocks this Bitmap from system memory.
     *
     * @param lockedBitmapData A BitmapData structure that specifies the lock information returned from a
     * previous call to LockBits for this Bitmap.
     */
    public synchronized void unlockBits(ColorPalette2 lockedBitmapData) {
        bitsLock.unlockBits(lockedBitmapData);
    }

    /**
     * Gets buffered image of 1st frame
     *
     * @return Image
     */
    public BufferedImage getFrameDimensions() {
        // Always the first frame, even when another frame is current; getPixel and setPixel rely
        // on this.
        return (BufferedImage) getImageState().getFirstFrame().getImage();
    }

    @Override
    protected Image[] processFrames(Image[] src) {
        if (src == null)
            return null;
        Image[] frames = new Image[src.length];
        for (int i = 0; i < frames.length; i++) {
            Image image = src[i];
            BufferedImage origImage = (image instanceof BufferedImage) ? (BufferedImage) image : null;
            if (origImage == null) {
                throw new ArgumentNullException("src",
                        StringHelper.format("Unsupported image type '{0}'", new Object[]{image.toString()}));
            }
            // Each frame gets its own raster copy with the same colour model and
            // premultiplication, so edits to the result do not reach the source images. A
            // non-BufferedImage entry throws; a null entry fails on toString before the message is
            // built.
            WritableRaster copyData = (WritableRaster) origImage.copyData(null);
            BufferedImage imageCopy =
                    new BufferedImage(origImage.getColorModel(), copyData, origImage.isAlphaPremultiplied(), null);
            frames[i] = imageCopy;
        }
        return frames;
    }

    @Override
    protected int getDefaultPixelFormat() {
        ColorModel cm = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        int bpp = cm.getPixelSize();
        if (cm instanceof IndexColorModel) {
            // Indexed GIFs below 8 bits per pixel are counted as 8 bits. Indexed PNGs map by the
            // header bit depth of 1, 4 or 8; other depths fall through to the general mapping.
            if (getImageType().equals(ImageFormat2.getGif()) && bpp < 8) {
                bpp = 8;
            } else if (getImageType().equals(ImageFormat2.getPng())) {
                ImageContainer frame = getCurrentFrame();
                if (frame.getMetadata() instanceof PngMetadata) {
                    int bitDepth = ((PngMetadata) frame.getMetadata()).getHeader().getBitDepth();
                    if (bitDepth == 1)
                        return 196865;
                    if (bitDepth == 4)
                        return 197634;
                    if (bitDepth == 8)
                        return 198659;
                }
            } else if (bpp == 8) {
                return 198659;
            }
        }
        // A ColorRangeSpace colour space returns its own format before the type mapping and the
        // stored format are consulted.
        if (cm.getColorSpace() instanceof ColorRangeSpace) {
            return 8207;
        }
        int pixelFormat = mapPixelFormat(getFrameDimensions().getType(), bpp);
        // A stored format whose extracted byte field is above 32, or one of the two listed
        // formats, wins over the format derived from the raster type.
        if (extractByteField(this.pixelFormat) > 32) {
            return this.pixelFormat;
        } else if (this.pixelFormat == 397319) {
            return this.pixelFormat;
        } else if (this.pixelFormat == 139273) {
            return this.pixelFormat;
        } else if (pixelFormat == 0) {
            if (getImageType().equals(ImageFormat2.getPng())) {
                return 2498570;
            }
            if (cm.getColorSpace().isCS_sRGB()) {
                int[] componentSize = cm.getComponentSize();
                if (cm.getNumComponents() == 3) {
                    return (componentSize[0] == 16 ? 1060876 : 137224);
                } else if (cm.getNumComponents() == 4) {
                    if (componentSize[0] == 16) {
                        return cm.isAlphaPremultiplied() ? 1851406 : 3424269;
                    }

                    return (cm.isAlphaPremultiplied() ? 925707 : 2498570);
                }
            }
        }

        return pixelFormat;
    }

    public static BufferedImage extractBufferedImage(Bitmap bitmapImage) {
        // A null bitmap gives a null image instead of throwing; fromBufferedImage below treats
        // null the same way.
        if (bitmapImage == null)
            return null;
        return bitmapImage.getFrameDimensions();
    }

    /**
     * Converts that BufferedImage to the Bitmap instance
     *
     * @return Bitmap
     */
    public static Bitmap fromBufferedImage(BufferedImage image) {
        if (image == null)
            return null;
        return new Bitmap(image, ImageFormat2.getUndefined());
    }
}
