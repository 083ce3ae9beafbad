/*
 * Bitmap holds one or more raster frames in its base class and builds them from a size and
 * pixel-format code, a stream, another bitmap or an AWT image. It reads and writes single pixels
 * by pixel-format code, clones regions or all frames, and locks regions through a RegionLocker
 * bound to this instance. It can make one colour transparent and writes itself out through an
 * ImageIoCodec. The pixelFormat field is set by the constructors, by stream loading and by
 * makeColorTransparent, and getPixelFormatCode consults it. getPixel and setPixel refuse to run
 * while a region is locked.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ImageIOException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.ColorConverter;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.ImageScaler;
import com.belvovio.metadata.internal.c.a.s.internal.rasterimage.BufferedImageFactory;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.ProfiledColorSpace;
import com.belvovio.metadata.internal.c.a.s.internal.ik.IndexedPalette;
import com.belvovio.metadata.internal.c.a.s.internal.m8.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.ne.ImageResampler;
import com.belvovio.metadata.internal.c.a.s.internal.o6.RegionLocker;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.imageio.codec.ImageIoCodec;
import com.belvovio.metadata.internal.c.a.s.internal.qu.MultiFrameImage;
import com.belvovio.metadata.internal.c.a.s.internal.xm.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.xm.ParameterList;
import com.belvovio.metadata.internal.c.a.s.internal.xm.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.xm.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.internal.xm.PixelSampleType;
import com.belvovio.metadata.internal.c.a.s.internal.xm.RasterImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap extends AbstractImageWriter {

    /**
     * makeCornerColorTransparent tests this colour when the bitmap has no pixels; if its alpha is
     * below 255, nothing is changed.
     */
    private static final ColorValue defaultColor = (ColorValue.getEmpty()).toTransparent();
    /**
     * Set by the sized constructors, by loadImage from a frame's "pixelFormat" property and by
     * makeColorTransparent. getPixelFormatCode lets it override the computed code for a few
     * values.
     */
    protected int pixelFormat = 0;
    /**
     * Created with this bitmap; holds the lock state that isLocked, lockRegionWith and
     * unlockRegion share.
     */
    private final RegionLocker regionLocker = new RegionLocker(this);

    public Bitmap(AbstractImageWriter original) {
        this(original, original.getDimensions());
    }

    /**
     * requireStream checks the stream and rewinds it before chaining; the format is then detected
     * from the stream content.
     */
    public Bitmap(SeekableStream stream) {
        this(requireStream(stream), false, null);
    }

    public Bitmap(AbstractImageWriter bitmap, ImageSize newSize) {
        this(bitmap, newSize.getPixelFormatCode(), newSize.getOptions());
    }

    /**
     * Uses format code 2498570 and does not allocate a raster up front.
     */
    public Bitmap(int width, int height) {
        this(width, height, 2498570);
    }

    Bitmap(int width, int height, boolean allocateRaster) {
        this(width, height, 2498570, allocateRaster);
    }

    public Bitmap(SeekableStream stream, boolean useIcm) {
        this(requireStream(stream), useIcm, null);
    }

    public Bitmap(AbstractImageWriter bitmap, int newWidth, int newHeight) {
        // scaleImage runs before the base constructor and always hands it a new buffer, even when
        // the size is unchanged.
        super(scaleImage(bitmap, newWidth, newHeight), Encoder.defaultFormat());
    }

    public Bitmap(int width, int height, int pixelFormat) {
        this(width, height, pixelFormat, false);
    }

    Bitmap(RasterImage image) {
        // Adopts the given frame as the only frame; passing false replaces rather than appends.
        super.setImageData(image, false);
    }

    public Bitmap(java.awt.Image image, Encoder encoder) {
        super(image, encoder);
    }

    private Bitmap(int width, int height, int pixelFormat, boolean allocateRaster) {
        this(width, height, pixelFormat, allocateRaster, Encoder.defaultFormat());
    }

    private Bitmap(int width, int height, int pixelFormat, boolean allocateRaster, Encoder encoder) {
        // The buffer is built before the base constructor runs; the requested code is stored
        // afterwards so getPixelFormatCode can consult it.
        super(createBuffer(width, height, pixelFormat, allocateRaster), encoder);
        this.pixelFormat = pixelFormat;
    }

    Bitmap(SeekableStream stream, boolean useIcm, Encoder encoder) {
        // A null encoder makes loadImage detect the format from the bytes.
        loadImage(new MemoryCacheImageInputStream(ColorMath.toStream(stream)), encoder);
    }

    /**
     * Runs inside constructor arguments, so the null check and the rewind to position 0 happen
     * before any loading starts. Reading then begins at the start whatever position the caller
     * left the stream at.
     */
    private static SeekableStream requireStream(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentException("Value of null is not valid for 'stream'");
        }

        stream.setPosition(0L);
        return stream;
    }

    @Override
    protected void writeImage(ImageOutputStream outputStream, SeekableStream stream, ImageIoCodec codec, ParameterList parameterList) {
        RasterImage image = this.getImage();
        image.getRawImage().flush();
        writeEncoderParams(parameterList, image);
        if(codec.getFormat().equals(Encoder.GIF())||codec.getFormat().equals(Encoder.PNG())||codec.getFormat().equals(Encoder.TIFF())||codec.getFormat().equals(Encoder.BMP()))
            codec.setStream(stream);
        else
            codec.setStream(outputStream);
        if (codec.getFormat().equals(Encoder.PNG())) {
            if (multiFrame){
                codec.beginWriteSequence();
                codec.writeFrame(image);
            }
            else
                codec.writeImage(image);
        }
        else if(codec.getFormat().equals(Encoder.GIF())) {
            if(multiFrame) {
                codec.beginWriteSequence();
                codec.writeFrame(image);
            }
            else
                codec.writeFrames(this.getState());
        }
        else
            codec.writeFrames(this.getState());
    }

    private static BufferedImage createBuffer(int width, int height, int pixelFormat, boolean allocateRaster) {
        // The product is taken in long so it cannot wrap. For example, 50000 x 50000 = 2500000000,
        // which is rejected, whereas an int multiply would overflow.
        if ((long) width * height >= 2147483647L) {
            throw new ArgumentException("Parameter is not valid.");
        }

        return BufferedImageFactory.createImageOfType(width, height, pixelFormat, allocateRaster);
    }

    private static Image scaleImage(AbstractImageWriter original, int newWidth, int newHeight) {
        // Runs before the null check, so an oversized request fails with ArgumentException even
        // when original is null.
        if ((long) newWidth * newHeight >= 2147483647L) {
            throw new ArgumentException("Parameter is not valid.");
        }
        if (original == null) {
            throw new ArgumentNullException("original");
        }

        boolean requireScaling = original.getWidth() != newWidth || original.getHeight() != newHeight;

        // When the size differs, the source is resampled into a new buffer of format 2498570.
        if (requireScaling) {
            BufferedImage image = BufferedImageFactory.createImage(newWidth, newHeight, 2498570);
            ImageResampler resampler = new ImageResampler();
            resampler.resample((BufferedImage) original.getImage().getRawImage(), image);
            return image;
        }

        // When the size is the same, the pixels are copied by drawing at the origin, so the result
        // never shares the source buffer.
        BufferedImage image = BufferedImageFactory.createImage(newWidth, newHeight, 2498570);
        Graphics2D g = image.createGraphics();
        g.drawImage(original.getImage().getRawImage(), 0, 0, null);
        g.dispose();

        return image;
    }

    protected ColorValue readArgb(int x, int y) {
        // BufferedImage.getRGB converts the stored sample to a default sRGB ARGB int.
        ColorValue colorValue = ColorValue.fromArgb(this.getBufferedImage().getRGB(x, y));
        return colorValue;
    }

    /**
     * The codec is found from the stream content when no encoder is given, otherwise from the
     * encoder. With neither a codec nor an encoder, the stream is tried as a metafile. With an
     * encoder but no codec, ArgumentNullException is thrown.
     */
    private void loadImage(MemoryCacheImageInputStream stream, Encoder encoder) {
        boolean loaded = false;
        ImageIoCodec codec = null;

        if (encoder == null) {
            codec = ImageIoCodec.fromStream(stream);
        } else {
            codec = ImageIoCodec.fromFormat(encoder);
        }

        if (codec == null && encoder == null) {
            if(tryLoadRaster(stream)) return;
            throw new ArgumentException("Error loading file: Unsupported file format", "input");
        } else if (codec == null) {
            throw new ArgumentNullException("ImageCodec was not found for format: " + encoder.toString());
        }

        try {
            codec.setStream(stream);
            if ((codec.getFormat().equals(Encoder.icon()) && encoder == null)) {
                // For an icon without an explicit format only the last image is kept
                RasterImage maxImage = codec.buildImage();
                // lastImage keeps the most recent non-null image; if buildImage returns null, it
                // stays null, which updatePixelFormat tolerates.
                RasterImage lastImage = maxImage;

                while (maxImage != null) {
                    lastImage = maxImage;
                    maxImage = codec.nextImage();
                }
                updatePixelFormat(lastImage);
                super.setImageData(lastImage, false);
            } else {
                // First read the first frame of the image to next read the rest of the images
                RasterImage firstImage = codec.buildImage();
                updatePixelFormat(firstImage);
                super.setImageData(firstImage, false);
                RasterImage nextFrame = codec.nextImage();
                while (nextFrame != null) {
                    // Frames after the first are appended (true) rather than replacing the first.
                    super.setImageData(nextFrame, true);
                    nextFrame = codec.nextImage();
                }
            }
            // These flag bits are set only after every frame has been read.
            flags |= 0x12000;
            loaded = true;
        } catch (ImageIOException e) {
            throw e;
        } finally {
            // The codec is released on every path. If loading did not finish, the bitmap disposes
            // itself so no partial frames remain.
            if (codec != null) {
                codec.dispose();
            }

            if (!loaded)
                this.dispose();
        }
    }
    /**
     * Reads the stream as a Metafile, sets a frame of its width and height as the image, then
     * draws the metafile into it through Canvas. Any exception yields false, and loadImage then
     * reports an unsupported format.
     */
    private boolean tryLoadRaster(MemoryCacheImageInputStream stream) {
        try {
            Metafile meta = new Metafile(SeekableStream.wrap(ColorMath.toInputStream(stream)));
            int width = meta.getWidth(), height = meta.getHeight();
            BufferedImage image = BufferedImageFactory.createImage(width, height, 2498570);
            RasterImage rasterImage = new RasterImage(image, null, Encoder.defaultFormat(), GraphicsUtils.getDefaultScaleX(), GraphicsUtils.getDefaultScaleY(), PixelSampleType.byteSample());
            this.setImageData(rasterImage, false);
            Canvas.fromImage(this).drawMetafile(meta, 0, 0, width, height);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void updatePixelFormat(RasterImage image) {
        // Without the property, pixelFormat keeps its previous value, which is 0 for stream-loaded
        // bitmaps.
        if(image != null && image.getProperty("pixelFormat") != null)
        pixelFormat = (Integer) image.getProperty("pixelFormat");
    }

    private boolean isInBounds(int x, int y) {
        return inBounds(x, y, this.getWidth(), this.getHeight());
    }

    private boolean inBounds(int x, int y, int width, int height) {
        // Ranges are half-open: with width 10, x from 0 to 9 passes and x = 10 fails.
        return (x >= 0 && x < width) && (y >= 0 && y < height);
    }

    
    /**
     * The checks run in order: bounds, the rejected code 1052676, then the lock. Only then is the
     * pixel decoded by its format code.
     */
    public ColorValue getPixel(int x, int y) {
        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException(
                    "x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + this.getWidth() + "," + this.getHeight() + ")");
        }

        if (this.getPixelFormat() == 1052676) {
            throw new ArgumentException("Parameter is not valid");
        }

        if (this.isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }

        int pixelFormat = getPixelFormat();

        // 16 bpp formats keep one short sample per pixel
        if (pixelFormat == 397319) {
            // The short sample is masked with 0xffff so it converts as an unsigned 16-bit value,
            // for example (short) -1 becomes 65535.
            return ColorValue.fromArgb(
                    ColorConverter.toSrgbArgb(((short[]) getBufferedImage().getRaster()
                                                                           .getDataElements(x, y, null))[0] & 0xffff));
        }else if (pixelFormat == 135173) {
            return ColorValue.fromArgb(ColorConverter.fromArgb16(((short[]) getBufferedImage().getRaster()
                            .getDataElements(x, y, null))[0] & 0xffff));
        } else if (pixelFormat == 135174) {
            return ColorValue.fromArgb(ColorConverter.fromRgb16(((short[]) getBufferedImage().getRaster()
                            .getDataElements(x, y, null))[0] & 0xffff));
        } else if (pixelFormat == 925707) {
            // premultiplied pixel: scale the colour channels back by the alpha
            byte[] data = (byte[]) this.lockPixel(x, y, this.getPixelFormat()).getData().getBytes().toArray();
            int a = data[3] & 0xFF;
            float kblend = 255f / a;
            int r = (int) (kblend * (data[2] & 0xFF));
            int g = (int) (kblend * (data[1] & 0xFF));
            int b = (int) (kblend * (data[0] & 0xFF));
            int argb = (a << 24) | r << 16 | g << 8 | b;
            return ColorValue.fromArgb(argb);
        }else if (pixelFormat == 139273){
            // OR-ing with the long mask forces alpha to 0xFF, and the int cast keeps the low 32
            // bits, so 0x00112233 becomes 0xFF112233.
            return ColorValue.fromArgb((int) (0xffffffffff000000L | this.readArgb(x, y).getArgb()));
        }else if (pixelFormat == 198659){
            return this.readArgb(x, y);
        }else if (pixelFormat == 197634){
            return ColorValue.fromArgb((int) (0xffffffffff000000L | this.readArgb(x, y).getArgb()));
        }
        else {
            return this.readArgb(x, y);
        }

    }

    
    /**
     * Formats for which hasAlphaBit is true are rejected before the bounds and lock checks.
     */
    public void setPixel(int x, int y, ColorValue color) {
        if (AbstractImageWriter.hasAlphaBit(this.getPixelFormat())) {
            throw new InvalidOperationException(
                    "SetPixel is not supported for images with indexed pixel formats.");
        }

        if (!isInBounds(x, y)) {
            throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
        }
        if (this.isLocked()) {
            throw new InvalidOperationException("Bitmap region is already locked");
        }
        int pixelFormat = this.getPixelFormat();
        BufferedImage image = this.getBufferedImage();

        int argb = color.toArgb();
        // A TYPE_INT_RGB raster takes the ARGB int directly as its data element.
        if(image.getType() == BufferedImage.TYPE_INT_RGB){
            image.getRaster().setDataElements(x,y, new int[]{argb});
        }else {
            // The 16-bit formats pack the colour into one short sample. Every other format goes
            // through setRGB, which converts from sRGB ARGB.
            if (pixelFormat == 397319) {
                image.getRaster()
                        .setDataElements(x, y, new short[]{(short) ColorConverter.toSrgb16(argb)});
            } else if (pixelFormat == 135173) {
                image.getRaster()
                        .setDataElements(x, y, new short[]{(short) ColorConverter.toArgb16(argb)});
            } else if (pixelFormat == 135174) {
                image.getRaster()
                        .setDataElements(x, y, new short[]{(short) ColorConverter.toRgb16(argb)});
            } else {
                image.setRGB(x,y, argb);
            }
        }
    }

    @Override
    public Object deepClone() {
        // The full rectangle at the origin makes cloneTransformed take the all-frames path with
        // the current format code.
        return this.cloneRegion(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
    }

    
    public Bitmap cloneRegion(Rectangle2 sourceRectangle) {
        return this.cloneRegionAs(sourceRectangle, this.getPixelFormat());
    }

    
    public Bitmap cloneRegionAs(Rectangle2 sourceRectangle, int newPixelFormat) {
        return cloneTransformed(new RectF(sourceRectangle.getX(), sourceRectangle.getY(), sourceRectangle.getWidth(), sourceRectangle.getHeight()), newPixelFormat);
    }

    public Bitmap cloneTransformed(RectF source, int pixelFormat) {
        // Only a source equal to the whole image at (0,0) copies every frame. For example, on a
        // 100x50 image, (0,0,100,50) copies all frames, while (0,0,99,50) copies only the current
        // image.
        boolean transformFrames = source.getX() == 0 && source.getY() == 0
                && source.getWidth() == this.getWidth()
                && source.getHeight() == this.getHeight();

        if (transformFrames) {
            return transformFrames(source, pixelFormat);
        }

        // otherwise transform just a single rectangle
        return transformSingle(source, pixelFormat);
    }

    /**
     * The first copied frame creates the clone, and each later frame is appended. A bitmap with no
     * frames yields null.
     */
    private Bitmap transformFrames(RectF source, int pixelFormat) {
        Bitmap clone = null;
        for (RasterImage frame : this.getState()) {
            RasterImage cloneFrame = null;
            Image rawImage = frame.getRawImage();
            if (rawImage instanceof MultiFrameImage) {
                MultiFrameImage multiFrame = (MultiFrameImage) rawImage;
                // For a MultiFrameImage, the frame shell is copied and its image replaced with
                // frameAt(pixelFormat) instead of being cropped.
                cloneFrame = frame.cloneShell(false);
                cloneFrame.setImage(multiFrame.frameAt(pixelFormat));
            } else {
                cloneFrame = transformFrame(source, pixelFormat, frame);
            }

            if (clone == null) {
                clone = new Bitmap(cloneFrame);
            } else {
                clone.setImageData(cloneFrame, true);
            }

        }

        boolean isSamePixelFormat = this.getPixelFormat() == pixelFormat;
        if (clone != null && isSamePixelFormat) {
            // carry the source's frame index over to the clone
            clone.getState().setRotation(this.getState().getIndex());
        }
        return clone;
    }

    private Bitmap transformSingle(RectF source, int pixelFormat) {
        RasterImage cloneFrame = this.transformFrame(source, pixelFormat, this.getImage());
        return new Bitmap(cloneFrame);
    }

    private RasterImage transformFrame(RectF source, int pixelFormat, RasterImage frame) {
        // With the same format code, the frame is cropped into a new buffer. Otherwise a temporary
        // Bitmap around the frame is passed to ImageScaler with the target code and the source
        // rectangle.
        boolean isSamePixelFormat = this.getPixelFormat() == pixelFormat;

        if (isSamePixelFormat) {
            return applyTransform(source, frame);
        } else {
            Bitmap scaledFrame = ImageScaler.scale(new Bitmap(frame), pixelFormat, Rectangle2.fromRectF(source));
            return scaledFrame.getImage();
        }
    }

    private RasterImage applyTransform(RectF source, RasterImage frame) {
        // The float rectangle is truncated to int by the casts; for example, x = 2.7 becomes 2.
        BufferedImage clone = ColorMath.applyColorAdjust((BufferedImage) frame.getRawImage(), (int) source.getX(), (int) source.getY(), (int) source.getWidth(), (int) source.getHeight());
        RasterImage cloneFrame = frame.cloneShell(false);
        cloneFrame.setImage(clone);
        return cloneFrame;
    }

    
    /**
     * Passes false for throwOnChaos. Like the other lock methods, it is synchronized on this
     * bitmap, so lock and unlock calls cannot interleave.
     */
    public synchronized PixelRegion lockRegion(Rectangle2 rectangle, int flags, int pixelFormat) {
        return lockRegionWith(rectangle, flags, pixelFormat, false);
    }

    
    public synchronized PixelRegion lockRegionWith(Rectangle2 rectangle, int flags, int pixelFormat, boolean throwOnChaos) {
        return this.regionLocker.lock(rectangle, flags, pixelFormat, throwOnChaos);
    }

    private PixelRegion lockPixel(int x, int y, int pixelFormat) {
        // Flag value 1 is passed. The region is unlocked before its data is returned, so the
        // caller reads the data after the lock is released.
        PixelRegion data = this.lockRegion(new Rectangle2(x, y, 1, 1), 1, pixelFormat);
        this.unlockRegion(data);
        return data;
    }

    private boolean isLocked() {
        return this.regionLocker.isLocked();
    }

    
    public synchronized void unlockRegion(PixelRegion data) {
        regionLocker.unlock(data);
    }


    /**
     * Samples the bottom-left pixel (0, height - 1). A colour that is already partly transparent
     * leaves the image unchanged.
     */
    public void makeCornerColorTransparent() {
        ColorValue color = defaultColor;
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            color = this.getPixel(0, this.getHeight() - 1);
        }

        if ((color.getAlpha() & 255) < 255) {
            return;
        }

        this.makeColorTransparent(color);
    }

    public void makeColorTransparent(ColorValue value) {
        // Icon formats are detected by comparing guids and refused.
        if(Encoder.icon().guid().equals(getImageFormat().guid())) {
            throw new InvalidOperationException("The image format of the Bitmap is an icon format");
        }
        final Color transparent = value.toAwtColor();

        RGBImageFilter colorFilter = new RGBImageFilter() {
            // Alpha is forced to 0xFF on both sides of the comparison, so only RGB decides a
            // match. A matching pixel keeps its RGB and gets alpha 0.
            public final int targetRgb = (transparent.getRGB() | 0xFF000000);

            @Override
            public final int filterRGB(int x, int y, int rgb) {
                if ((rgb | 0xFF000000) == targetRgb) {
                    return 0x00FFFFFF & rgb;
                } else {
                    // nothing to do
                    return rgb;
                }
            }
        };

        BufferedImage image = Bitmap.imageOf(this);
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage transparentImg;
        // When the format code is 2498570 and the AWT type is 6 (TYPE_4BYTE_ABGR), the raw bytes
        // are rewritten directly. Otherwise the image is filtered through the Toolkit and drawn
        // into a new TYPE_INT_ARGB buffer.
        if(this.getPixelFormat() == 2498570 && image.getType() == 6)
            transparentImg = applyTransparentColor(image, width, height, transparent);
        else {
            ImageFilter filter = colorFilter;
            ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
            java.awt.Image resultImage = Toolkit.getDefaultToolkit().createImage(producer);
            transparentImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = transparentImg.createGraphics();
            g.drawImage(resultImage, 0, 0, null);
            g.dispose();
        }
        Bitmap result = Bitmap.fromBufferedImage(transparentImg);
        // The result replaces the image as the only frame, and the format code becomes 2498570 to
        // match the new ARGB buffer.
        this.setImageData(result.getImage(), false);
        this.pixelFormat = 2498570;
    }

    /**
     * Reads four bytes per pixel in A, B, G, R order, the TYPE_4BYTE_ABGR layout, over
     * width*height pixels. Alpha is not compared. A matching pixel becomes 0x00000000, unlike the
     * filter path, which keeps its RGB.
     */
    private BufferedImage applyTransparentColor(BufferedImage image, int width, int height, Color transparent) {
        byte[] argb = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int a, r, g, b;
        int rgb = 0;
        int[] pixels = new int[width * height];
        int i = 0;
        for (int j = 0; j < pixels.length; j++) {
            a = (int) (0xffL & argb[i++]);
            b = (int) (0xffL & argb[i++]);
            g = (int) (0xffL & argb[i++]);
            r = (int) (0xffL & argb[i++]);

            if (b == transparent.getBlue() && g == transparent.getGreen() && r == transparent.getRed()) {
                a = 0;
                r = 0;
                g = 0;
                b = 0;
            }
            rgb = (a << 24) | (r << 16) | (g << 8) | b;
            pixels[j] = rgb;
        }
        BufferedImage transparentImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        transparentImage.setRGB(0,0, width, height, pixels, 0, width);

        return transparentImage;

    }

    @Override
    protected int getPixelFormatCode() {
        BufferedImage image = (BufferedImage) this.getImage().getRawImage();
        ColorModel colorModel = image.getColorModel();
        int bpp = colorModel.getPixelSize();
        if (colorModel instanceof IndexColorModel) {
            // paletted GIFs below 8 bpp are reported as 8 bpp
            if (this.getImageFormat().equals(Encoder.GIF()) && bpp < 8) {
                bpp = 8;
            }else if(this.getImageFormat().equals(Encoder.BMP())){
                RasterImage rasterImage = this.getImage();
                if(rasterImage.getPalette() instanceof IndexedPalette){
                    int size = ((IndexedPalette)rasterImage.getPalette()).getColorMap().getBitDepth();
                    if(size ==  1) return 196865;
                    else if(size == 4) return 197634;
                    else if (size == 8) return 198659;
                }
            }else if (bpp == 8) {
                return 198659;
            }
        }
        ColorSpace colorSpace = colorModel.getColorSpace();
        if (colorSpace instanceof ProfiledColorSpace) {
            return 8207;
        }

        int awtType = image.getType();
        int pf = AbstractImageWriter.toPixelFormat(awtType, bpp);
        if(AbstractImageWriter.getBitsPerPixel(pixelFormat) > 32)
            return pixelFormat;
        if(pixelFormat == 397319)
            return pixelFormat;
        if(pixelFormat == 139273)
            return pixelFormat;
        if(pf == 0) {
            if(this.getImageFormat().equals(Encoder.BMP()))
                return 2498570;
            int[] bitDepths = colorModel.getComponentSize();
            if(colorModel.getNumComponents() == 3){
               return bitDepths[0] == 16 ? 1060876 : 137224;
            }else if(colorModel.getNumComponents() == 4){
                if(bitDepths[0] == 16){
                    return colorModel.isAlphaPremultiplied() ? 1851406 : 3424269;
                }
                return colorModel.isAlphaPremultiplied() ? 925707 : 2498570;
            }
            return pf;
        }
        return pf;
    }

    public BufferedImage getBufferedImage() {
        return (BufferedImage) this.getImage().getRawImage();
    }

    public static BufferedImage imageOf(Bitmap bitmap) {
        // A null bitmap yields null rather than an exception.
        if(bitmap == null) {
            return null;
        }

        return bitmap.getBufferedImage();
    }

    public static Bitmap fromBufferedImage(BufferedImage bufferedImage) {
        return Bitmap.fromBufferedImageFormat(bufferedImage, Encoder.defaultFormat());
    }

    public static Bitmap fromBufferedImageFormat(BufferedImage bufferedImage, Encoder encoder) {
        // A null image yields null rather than a bitmap.
        if(bufferedImage == null) {
            return null;
        }

        return new Bitmap(bufferedImage, encoder);
    }
}
