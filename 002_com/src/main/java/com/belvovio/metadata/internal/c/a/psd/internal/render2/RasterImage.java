package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.ImageConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorspace.ColorSpaceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.compositing.AlphaCompositor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.imagetype.ColorImageFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.filters.AffineTransformFilter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.image.ColorModelInfo;
import com.belvovio.metadata.internal.vendor.core.psd.internal.imaging.ImageData;
import com.belvovio.metadata.internal.vendor.core.psd.internal.imaging.ImageDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.image.ImageFormatDefaults;
import com.belvovio.metadata.internal.vendor.core.psd.internal.imaging.MetafileImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.image.SaveOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.locking.RegionLock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.GraphicsHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.Pixel16Converter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.png.PngHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.io.Stream;

import java.awt.Image;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/// 
/// <para>An RasterImage is an object that stores images in memory.</para>
/// <para>It is defined by the pixels that make up the image as well as their RGB colors.</para>
/// 
public final class RasterImage extends ImageBase {

    /**
     * Holds the code given to the size constructor, or the "pixelFormat" property of the first
     * decoded frame; otherwise it stays 0. getPixelFormatCode compares against this field.
     */
    protected int pixelFormat = 0;

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class from the specified <see cref="ImageData"/>.
    /// </summary>
    /// <param name="originalImage"><see cref="ImageData"/> that is used for initialization.</param>
    RasterImage(ImageData originalImage) {
        // The false flag registers this as the first frame. Later frames are added with true.
        super.addImage(originalImage, false);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class from the specified existing image.
    /// </summary>
    /// <param name="original">The existing image from which to create the new image.</param>
    public RasterImage(final ImageBase original) {
        this(original, original.getSize());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class from the specified existing image.
    /// </summary>
    /// <param name="original">The existing image from which to create the new image.</param>
    /// <param name="newSize">The size of new image.</param>
    /// <exception cref="ArgumentNullException"><c>original</c> is <c>null</c>.</exception>
    public RasterImage(final ImageBase original, final Size newSize) {
        this(original, newSize.getWidth(), newSize.getHeight());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class from the specified existing image.
    /// </summary>
    /// <param name="original">The existing image from which to create the new image.</param>
    /// <param name="width">The width in pixels.</param>
    /// <param name="height">The height in pixels.</param>
    /// <exception cref="ArgumentNullException"><c>original</c> is <c>null</c>.</exception>
    public RasterImage(final ImageBase original, final int width, final int height) {
        // resample always returns a new buffer. The new image never holds the original's frame
        // object, and a null original is rejected there.
        super(resample(original, width, height), ImageDefaults.getMemoryBmp());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class using an existing image..
    /// </summary>
    /// <param name="image">An existing di Image that contains a bitmap.</param>
    RasterImage(final Image image, final ImageDefaults defaultImage) {
        super(image, defaultImage);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class with the specified size.
    /// </summary>
    /// <param name="width">The width in pixels.</param>
    /// <param name="height">The height in pixels.</param>
    public RasterImage(final int width, final int height) {
        // Uses the same default format code that resample and tryLoadRaw use for their blank
        // buffers.
        this(width, height, 2498570);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class with the specified size.
    /// </summary>
    /// <param name="width">Сanvas width in pixels.</param>
    /// <param name="height">Сanvas height in pixels.</param>
    /// <param name="indexedMode">Create an indexed RasterImage</param>
    RasterImage(final int width, final int height, final boolean indexedMode) {
        this(width, height, 2498570, indexedMode);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImage"/> class with the specified size.
    /// </summary>
    /// <param name="width">Сanvas width in pixels.</param>
    /// <param name="height">Сanvas height in pixels.</param>
    /// <param name="pixelFormat">pixel format of the bitmap.</param>
    public RasterImage(final int width, final int height, final int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    private RasterImage(final int width, final int height, final int pixelFormat, final boolean isIndexed) {

        // The buffer must exist before the superclass is constructed, so it is built in a static
        // helper inside the super call.
        super(createBuffer(width, height, pixelFormat, isIndexed), ImageDefaults.getMemoryBmp());
        this.pixelFormat = pixelFormat;
    }

    /// 
    /// <summary>RasterImage constructor</summary>
    /// <param name="stream">The stream with image.</param>
    /// 
    public RasterImage(final Stream stream) {
        // The stream is rewound before decoding, so loading always starts at offset 0 whatever the
        // caller's position was. A null stream fails with InvalidValueException.
        this(rewindStream(stream), false, null);
    }

    private static Stream rewindStream(final Stream stream) {
        if (stream == null) throw new InvalidValueException("Value of null is not valid for 'stream'");

        stream.setPosition(0);
        return stream;
    }

    ///
    /// <summary>
    /// Allows to create a copy of RasterImage.
    /// </summary>
    static RasterImage copyRaster(final RasterImage raster) {
        // Copies the first frame through an identity transform, so the clone gets a new
        // BufferedImage. Other frames are not carried over.
        final java.awt.image.BufferedImage bufferedImageCopy
                = new AffineTransformFilter(new java.awt.geom.AffineTransform(),
                AffineTransformOp.TYPE_BILINEAR)
                .filter(toBufferedImage(raster), null);

        // The clone keeps the source's color space format.
        final RasterImage clone = new RasterImage(bufferedImageCopy, raster.getColorSpace());
        return clone;
    }

    private static java.awt.image.BufferedImage createBuffer(final int width, final int height, final int format, final boolean isIndexed) {

        return ColorImageFactory.createImageWithAlpha(width, height, format, isIndexed);
    }

    RasterImage(final Stream stream, final boolean readOnly, final ImageDefaults colorSpace) {
        final InputStream source = stream.toInputStream();

        // MemoryCacheImageInputStream caches what is read in memory, so the codec probe and the
        // metafile fallback can both read from the same input.
        loadImage(new MemoryCacheImageInputStream(source), colorSpace);
    }

    private void loadImage(final MemoryCacheImageInputStream source, final ImageDefaults colorSpace) {
        final ImageCodec r;
        // A null colorSpace means the codec is detected from the content. Otherwise the codec for
        // the given format is used, without probing.
        if (colorSpace == null) {
            r = ImageCodec.createReader(source);
        } else {
            r = ImageCodec.createForFormat(colorSpace);
        }
        // The metafile fallback runs only when auto-detection found no codec. An explicit format
        // with no codec throws instead, naming the format.
        if (r == null && colorSpace == null) {
            if (tryLoadRaw(source)) {
                return;
            }
            throw new InvalidValueException("Error loading file: Unsupported file format", "input");
        } else if (r == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + colorSpace.toString());
        }

        try {
            // Icons loaded by detection keep only the last frame read. Every earlier frame is
            // dropped.
            r.setInput(source);

            if (r.getFormat().equals(ImageDefaults.getIcon()) && colorSpace == null) {
                // load only the last icon frame
                ImageData biggest = r.readImage();
                ImageData final_ = biggest;

                while (biggest != null) {
                    final_ = biggest;
                    biggest = r.readNext();
                }

                readPixelFormat(final_);
                super.addImage(final_, false);
            } else {
                // The first frame registers the image and its pixel format. Each later frame is
                // appended in read order.
                final ImageData first = r.readImage();
                readPixelFormat(first);
                super.addImage(first, false);

                ImageData img = r.readNext();
                while (img != null) {
                    super.addImage(img, true);
                    img = r.readNext();
                }
            }
            // These flags are set only after a successful load. An exception leaves them unset.
            stateFlags |= 0x12000;
        } finally {
            // The codec is disposed on both the success and the failure path.
            r.dispose();
        }
    }

    /**
     * Any exception here returns false, and the caller then reports "Unsupported file format".
     */
    private boolean tryLoadRaw(final MemoryCacheImageInputStream source) {
        try {
            final MetafileImage metafileImage = new MetafileImage(Stream.fromImageInputStream(readBytes((ImageInputStream) source)));
            final int width = metafileImage.getWidth();
            final int height = metafileImage.getHeight();
            final java.awt.image.BufferedImage bufferedImage = ColorImageFactory.createImage(width, height, 2498570);
            addImage(new ImageData(bufferedImage, null, ImageDefaults.getMemoryBmp(),
                    GraphicsHelper.getPixelWidth(),
                    GraphicsHelper.getPixelHeight(),
                    ImageFormatDefaults.getDefault()), false);
            // The blank frame must already be added, because the renderer draws onto this image.
            final Renderer renderer = Renderer.create(this);
            renderer.draw(metafileImage, 0, 0, width, height);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    private void readPixelFormat(final ImageData image) {
        if (image != null && image.getProperty("pixelFormat") != null) {
            this.pixelFormat = (int) image.getProperty("pixelFormat");
        }
    }

    private boolean isInBounds(final int x, final int y) {
        return inRange(x, y, getWidth(), getHeight());
    }

    /**
     * True when 0 <= value < max and 0 <= check < min, with both bounds exclusive. For example, on
     * a 10x5 image (9,4) is inside and (10,0) is outside.
     */
    private boolean inRange(final int value, final int check, final int max, final int min) {
        return value >= 0 && value < max && check >= 0 && check < min;
    }

    /// <summary>
    /// Writes the current frame, or all frames, with the given codec.
    /// </summary>
    @Override
    protected void writeData(
            final ImageOutputStream surface,
            final Stream adapter,
            final ImageCodec codec,
            final SaveOptions extraOptions) {
        // get current image
        ImageData image = getCurrentFrame();
        // The current frame is what gets written. Metadata from the options is applied to it
        // before the codec is set up.
        image.getImage().flush();

        applyMetadata(extraOptions, image);

        // GIF, TIFF, JPEG and PNG codecs write to the Stream adapter. All other codecs write to
        // the ImageOutputStream.
        if (codec.getFormat().equals(ImageDefaults.getGif())
                || codec.getFormat().equals(ImageDefaults.getTiff())
                || codec.getFormat().equals(ImageDefaults.getJpeg())
                || codec.getFormat().equals(ImageDefaults.getPng())
        ) {
            codec.setOutputStream(adapter);
        } else {
            codec.setOutput(surface);
        }

        // With keepOpen set, TIFF and GIF start a sequence and write only the current frame into
        // it. Without keepOpen, TIFF still writes only the current frame.
        if (codec.getFormat().equals(ImageDefaults.getTiff())) {
            if (keepOpen) {
                codec.beginSequence();
                codec.writeSequenceFrame(image);
            } else {
                codec.writeImage(image);
            }
        } else if (codec.getFormat().equals(ImageDefaults.getGif())) {
            if (keepOpen) {
                codec.beginSequence();
                codec.writeSequenceFrame(image);
            } else {
                codec.writeImages(getFrameList());
            }
        } else {
            // Every format other than TIFF and GIF writes the whole frame list.
            codec.writeImages(getFrameList());
        }
    }

    private static java.awt.Image resample(final ImageBase original, final int width, final int height) {
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        // Different dimensions alpha-composite the current frame onto a new blank buffer of the
        // target size. The cast assumes that frame is a BufferedImage.
        final boolean isDifferentDimensions = original.getWidth() != width || original.getHeight() != height;
        if (isDifferentDimensions) {
            final java.awt.image.BufferedImage bufferedImage = (java.awt.image.BufferedImage) original.getCurrentFrame().getImage();
            final java.awt.image.BufferedImage newImage = ColorImageFactory.createImage(width, height, 2498570);

            new AlphaCompositor(bufferedImage, newImage).composite();

            return newImage;
        } else {
            // Same dimensions draw the current frame at (0,0) onto a new buffer, so the result
            // never aliases the original.
            final java.awt.image.BufferedImage newImage = ColorImageFactory.createImage(width, height, 2498570);
            final java.awt.Graphics2D graphics = newImage.createGraphics();
            graphics.drawImage(original.getCurrentFrame().getImage(), 0, 0, null);
            graphics.dispose();

            return newImage;
        }
    }

    protected Color2 getRawPixel(final int x, final int y) {
        // getRGB converts from the bitmap's color model to default ARGB. It reads the first frame
        // and does no bounds check.
        return Color2.fromArgb((int) getBitmap().getRGB(x, y));
    }

    private static final Color2 defaultColor = Color2.getDefault().toColor();

    ///
    /// <summary>
    /// Gets the color of the specified pixel in this RasterImage.
    /// </summary>
    /// 
    /// <param name="x">The x-coordinate of the pixel to retrieve.</param>
    /// <param name="y">The y-coordinate of the pixel to retrieve.</param>
    /// 
    /// <returns>The <c>Color</c> structure that represents the color of the specified pixel.</returns>
    /// 
    /// <exception cref="ArgumentException"><c>x/y</c> is less than <c>0</c>, greater than <c>Width</c> or greater than <c>this.Height</c>.</exception>
    /// <exception cref="InvalidOperationException">The bitmap region is already locked.</exception>
    ///
    public Color2 getPixel(final int x, final int y) {

        // Bounds are checked before the lock state, so out-of-range coordinates report
        // ArgumentException even while locked.
        if (!isInBounds(x, y)) {
            throw new ArgumentException("x/y " + "(" + x + ", " + y + ") must be non-negative and less than width/height" + "(" + getWidth() + "," + getHeight() + ")");
        } else if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        final int pixelFormat = getPixelFormat();

        // 16-bit formats read the raw short and mask it to avoid sign extension. For example, the
        // short 0x8000 is -32768 and becomes 32768 after & 0xFFFF.
        if (pixelFormat == 397319) {
            final short data = ((short[]) getBitmap().getRaster().getDataElements(x, y, null))[0];

            return Color2.fromArgb(Pixel16Converter.toArgb555(((int) data) & 0xFFFF));
        } else if (pixelFormat == 135173) {
            final short data = ((short[]) getBitmap().getRaster().getDataElements(x, y, null))[0];

            return Color2.fromArgb(Pixel16Converter.toArgb565(((int) data) & 0xFFFF));
        } else if (pixelFormat == 135174) {
            final short data = ((short[]) getBitmap().getRaster().getDataElements(x, y, null))[0];

            return Color2.fromArgb(Pixel16Converter.toArgbGray16(((int) data) & 0xFFFF));
        } else if (pixelFormat == 925707) {
            // Locks and unlocks a 1x1 region, then reads the four bytes it returns.
            final byte[] pixel = (byte[]) lockPixel(x, y, getPixelFormat()).getColorData().getBuffer().getBytes();

            // premultiplied pixel: divide the colour channels by alpha
            final int a = ((int) pixel[3]) & 0xFF;
            // Each color byte is scaled by 255/alpha. For example, a=128 and a stored red of 64
            // give 255/128*64 = 127.5, truncated to 127.
            final float alpha = 255f / a;
            return Color2.fromArgb((a << 24)
                    | (((int) (alpha * (((int) pixel[2]) & 0xFF))) << 16)
                    | (((int) (alpha * (((int) pixel[1]) & 0xFF))) << 8)
                    | ((int) (alpha * (((int) pixel[0]) & 0xFF))));
        } else if (pixelFormat == 139273) {// rgba(0,0,0, 0) should be converted to rgba(0,0,0,255)
            // OR-ing the long mask and casting to int forces alpha to 255. For example, 0x00102030
            // becomes 0xFF102030.
            return Color2.fromArgb((int) (0xFFFFFFFFFF000000L | getRawPixel(x, y).toArgb()));
        } else if (ImageBase.isIndexedColorSpace(pixelFormat) && pixelFormat == 198659) {
            return getRawPixel(x, y);
        } else if (pixelFormat == 197634) {// rgba(0,0,0, 0) should be converted to rgba(0,0,0,255)
            return Color2.fromArgb((int) (0xFFFFFFFFFF000000L | getRawPixel(x, y).toArgb()));
        } else {

            return getRawPixel(x, y);
        }
    }

    ///
    /// <summary>
    /// Sets the color of the specified pixel in this RasterImage.
    /// </summary>
    /// 
    /// <param name="x">The x-coordinate of the pixel to set.</param>
    /// <param name="y">The y-coordinate of the pixel to set.</param>
    /// <param name="color">Color that specifies the new color for the pixel.</param>
    /// 
    /// <exception cref="ArgumentException"><c>x/y</c> is less than <c>0</c>, greater than <c>Width</c> or greater than <c>Height</c>.</exception>
    /// <exception cref="InvalidOperationException">RasterImage is in an indexed pixel format, or the bitmap region is already locked.</exception>
    ///
    public void setPixel(final int x, final int y, final Color2 color) {

        // Indexed formats are rejected before the bounds and lock checks. All writes go to the
        // first frame.
        if (ImageBase.isIndexedColorSpace(getPixelFormat())) {
            throw new InvalidOperationException("SetPixel is not supported for" + " images with indexed pixel formats.");
        } else if (!isInBounds(x, y)) {
            throw new ArgumentException("x/y " + "must be non-negative and less than width/height");
        } else if (isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        final int pixelFormat = getPixelFormat();
        final java.awt.image.BufferedImage layer = getBitmap();
        final int clr = color.getRgb();
        // For TYPE_INT_RGB buffers the int is stored directly into the raster, skipping the color
        // model conversion done by setRGB.
        if (layer.getType() == BufferedImage.TYPE_INT_RGB) {
            layer.getRaster().setDataElements(x, y, new int[]{clr});
        } else if (pixelFormat == 397319) {
            // These 16-bit codes are packed by Pixel16Converter and stored as one short per pixel.
            // This branch tests the stored format code, while the branch above tests the buffer
            // type.
            layer.getRaster().setDataElements(x, y, new short[]{(short) Pixel16Converter.fromArgb555(clr)});
        } else if (pixelFormat == 135173) {
            layer.getRaster().setDataElements(x, y, new short[]{(short) Pixel16Converter.fromArgb565(clr)});
        } else if (pixelFormat == 135174) {
            layer.getRaster().setDataElements(x, y, new short[]{(short) Pixel16Converter.fromArgbGray16(clr)});
        } else {
            // setRGB converts the ARGB value into the bitmap's own color model.
            layer.setRGB(x, y, clr);
        }
    }

    ///
    /// <summary>
    /// Creates an exact copy of this RasterImage.
    /// </summary>
    /// 
    /// <returns>The RasterImage this method creates, cast as an object.</returns>
    /// 
    @Override
    public Object deepClone() {

        // Crops the full bounds, so every frame passes through extractRegion with the current
        // pixel format.
        return crop(new IntRect(0, 0, this.getWidth(), this.getHeight()));
    }

    ///
    /// <summary>
    /// Extracts a rectangle from this RasterImage.
    /// </summary>
    /// 
    /// <param name="area"><c>Rectangle</c> to extract.</param>
    /// <returns>New bitmap.</returns>
    /// 
    public RasterImage crop(final IntRect area) {

        return cropWithFormat(area, getPixelFormat());
    }

    ///
    /// <summary>
    /// Extracts a rectangle from this RasterImage with specific output pixel format.
    /// </summary>
    /// 
    /// <param name="area"><c>Rectangle</c> to extract.</param>
    /// <param name="pixelFormat">Output pixel format.</param>
    /// <returns>New bitmap.</returns>
    /// 
    public RasterImage cropWithFormat(final IntRect area, final int pixelFormat) {

        // The float rectangle is cast back with (int) downstream, so fractional parts are
        // truncated.
        return extractRegion(new RectangleF(area.getX(), area.getY(), area.getWidth(), area.getHeight()), pixelFormat);
    }

    ///
    /// <summary>
    /// Extracts a rectangle from this RasterImage with specific output pixel format.
    /// </summary>
    /// 
    /// <param name="area"><c>Rectangle</c> to extract.</param>
    /// <param name="pixelFormat">Output pixel format.</param>
    /// <returns>New RasterImage.</returns>
    /// 
    public RasterImage extractRegion(final RectangleF area, final int pixelFormat) {

        RasterImage bitmap = null;

        // When the formats match, each frame is cropped directly. Otherwise each frame is
        // converted through a region lock in the requested format.
        boolean isRawCopyPossible = getPixelFormat() == pixelFormat;

        for (final ImageData layer : getFrameList()) {
            final ImageData croppedLayer;
            if (isRawCopyPossible) {
                croppedLayer = cropLayer(area, layer);
            } else {
                // convert the layer to the requested pixel format
                final RasterImage temp = new RasterImage(layer);
                final ColorModelInfo srcRegion = temp.lockRegion(IntRect.fromFloatRectCast(area), 1, pixelFormat);

                // The converted layer is sized to the area. It is locked from its origin over the
                // area's size, then unlocked with the source's lock info.
                final RasterImage newLayer = new RasterImage((int) area.getWidth(), (int) area.getHeight(), pixelFormat);
                newLayer.lockRegion(new IntRect(0, 0, (int) area.getWidth(), (int) area.getHeight()), 1, pixelFormat);
                newLayer.unlockRegion(srcRegion);

                croppedLayer = newLayer.getFrameList().first();
            }

            // The first cropped frame creates the result and later ones are appended. With no
            // frames the method returns null.
            if (bitmap == null) {
                bitmap = new RasterImage(croppedLayer);
            } else {
                bitmap.addImage(croppedLayer, true);
            }
        }
        return bitmap;
    }

    private ImageData cropLayer(final RectangleF area, final ImageData datalayer) {
        final java.awt.image.BufferedImage newImage = ImageConverter.cropImage((java.awt.image.BufferedImage) datalayer.getImage(), (int) area.getX(), (int) area.getY(), (int) area.getWidth(), (int) area.getHeight());
        // The other data of the source frame are taken from its copy, and only the image is
        // replaced.
        final ImageData newLayer = datalayer.copy(false);
        newLayer.setImage(newImage);
        return newLayer;
    }

    /**
     * Synchronized on this image, so lock and unlock calls are serialized with each other.
     */
    public synchronized ColorModelInfo lockRegion(final IntRect area, final int flags, final int pixelFormat) {
        return lockRegionInternal(area, flags, pixelFormat, false);
    }

    protected synchronized ColorModelInfo lockRegionInternal(
            final IntRect area,
            final int flags,
            final int pixelFormat,
            final boolean callBaseLock) {
        return this.regionLock.lock(area, flags, pixelFormat, callBaseLock);
    }

    /**
     * The lock is released before returning. Callers read the returned info after the region is
     * unlocked.
     */
    private ColorModelInfo lockPixel(final int x, final int y, final int pixelFormat) {
        final ColorModelInfo srcRegion = lockRegion(new IntRect(x, y, 1, 1), 1, pixelFormat);
        unlockRegion(srcRegion);
        return srcRegion;
    }

    private boolean isLocked() {
        return this.regionLock.isLocked();
    }

    /**
     * Field initializers run after the ImageBase constructor returns, so this is null for any call
     * made from inside super(...).
     */
    private final RegionLock regionLock = new RegionLock(this);

    public synchronized void unlockRegion(final ColorModelInfo lockInfo) {
        this.regionLock.unlock(lockInfo);
    }

    ///
    /// <summary>
    /// Returns current RasterImage Bitmap.
    /// </summary>
    /// 
    /// <returns>java.awt.image.BufferedImage.</returns>
    /// 
    public java.awt.image.BufferedImage getBitmap() {
        // Always the first frame, not the current frame. getPixel and setPixel operate on this
        // frame.
        return (java.awt.image.BufferedImage) getFrameList().first().getImage();
    }

    @Override
    protected int getPixelFormatCode() {
        final ColorModel colorModel = ((java.awt.image.BufferedImage) getCurrentFrame().getImage()).getColorModel();


        int bitCount = colorModel.getPixelSize();
        if (colorModel instanceof IndexColorModel) {
            // GIF palettes below 8 bits are counted as 8 bits. Indexed PNGs are mapped by IHDR bit
            // depth 1, 4 or 8, and any other depth falls through.
            if (getColorSpace().equals(ImageDefaults.getGif()) && bitCount < 8)
                bitCount = 8;
            else if (getColorSpace().equals(ImageDefaults.getPng())) {
                final ImageData imageData = getCurrentFrame();
                if (imageData.getMetadata() instanceof PngHeader) {
                    switch (((PngHeader) imageData.getMetadata()).getIhdr().getBitDepth()) {
                    case 1:
                        return 196865;
                    case 4:
                        return 197634;
                    case 8:
                        return 198659;
                    default:
                        break;
                    }
                }
            } else if (bitCount == 8) return 198659;
        }
        // A ColorSpaceHandler color space takes precedence over the bit-count mapping below.
        if (colorModel.getColorSpace() instanceof ColorSpaceHandler) {
            return 8207;
        }
        int pixeFormat = toPixelFormat(getBitmap().getType(), bitCount);


        // These three tests read the field, not the code just derived. A format stored at
        // construction or load wins when it matches.
        if (getHighByte(pixelFormat) > 32) {
            return pixelFormat;
        } else if (pixelFormat == 397319) {
            return pixelFormat;
        } else if (pixelFormat == 139273) {
            return pixelFormat;
        } else {
            switch (pixeFormat) {
            // Code 0 means no direct mapping was found. PNG falls back to the default code;
            // otherwise the code is inferred from an sRGB model's component count, its first
            // component's bit size and premultiplication.
            case 0: {
                if (this.getColorSpace().equals(ImageDefaults.getPng())) {
                    return 2498570;
                }
                if (colorModel.getColorSpace().isCS_sRGB()) {
                    final int[] bits = colorModel.getComponentSize();
                    if (colorModel.getNumComponents() == 3) {
                        if (bits[0] == 16)
                            return 1060876;
                        return 137224;
                    } else if (colorModel.getNumComponents() == 4) {
                        if (bits[0] == 16)
                            return colorModel.isAlphaPremultiplied() ? 1851406 : 3424269;
                        return colorModel.isAlphaPremultiplied() ? 925707 : 2498570;
                    }
                }

                // Non-sRGB models, and component counts other than 3 or 4, still return 0.
                return pixeFormat;
            }

            default: {
                return pixeFormat;
            }
            }
        }
    }

    /// 
    /// <summary>Returns the bitmap of the given RasterImage.</summary>
    /// <returns>The bitmap, or <c>null</c> when <c>raster</c> is <c>null</c>.</returns>
    /// 
    public static java.awt.image.BufferedImage toBufferedImage(final RasterImage raster) {
        if (raster == null)
            return null;

        return raster.getBitmap();
    }

    /// 
    /// <summary>
    /// Creates an new instance of RasterImage from given <see cref="BufferedImage" /> instance.
    /// </summary>
    /// <param name="bitmap">The given <see cref="BufferedImage" /> instance.</param>
    /// <returns>An instance of <see cref="RasterImage" /> class, or <c>null</c> when <c>bitmap</c> is <c>null</c>.</returns>
    /// 
    public static RasterImage wrap(final java.awt.image.BufferedImage bitmap) {

        if (bitmap == null)
            return null;
        return new RasterImage(bitmap, ImageDefaults.getBmp());
    }
}
