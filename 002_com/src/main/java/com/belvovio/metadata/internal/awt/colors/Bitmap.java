/*
 * Wraps one or more image frames behind an abstract bitmap whose subclasses supply cloning, the
 * native pixel format and the codec writing step. Frames live in a FrameHolder that the
 * constructors and setFrame fill, and the width, height, DPI and raw-format getters all read its
 * current frame. The static open/create methods choose EmfPlusImage or PixelBitmap from the stream
 * contents. save resolves an ImageFormatHandler writer for the codec and passes it to writeToCodec
 * through an in-memory ImageOutputStream, keeping the writer and streams on the instance when a
 * save-flag parameter of 18 is present. Static helpers convert between buffered image types and
 * packed pixel format ints.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.imaging.awt.compat.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.awt.compat.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.awt.compat.system.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.awt.compat.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.screen.ColorSupport;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.DefaultOptions;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.EmfPlusImage;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.EncoderParameter;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.FrameHolder;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.ImageFormat;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.ImageFrame;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.ParameterId;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.SaveOptions;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.imageio.BufferedImageConverter;
import com.belvovio.metadata.internal.imageio.ImageFormatHandler;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Describes bitmap image
 */
public abstract class Bitmap implements DeepCloneable, Disposable {
    /**
     * Owns every frame of this bitmap; dispose empties it, and setFrame either replaces its
     * contents or adds to them.
     */
    private final FrameHolder frames = new FrameHolder();
    /**
     * Bit set kept by the bitmap; setResolution ORs in 0x00001000 so the change of DPI is
     * recorded.
     */
    protected int flags = 0;
    /**
     * Recomputed on each save call from the options, and it decides whether the writer is disposed
     * or kept on the instance.
     */
    protected boolean multiFrame = false;
    /**
     * The handler.
     */
    private ImageFormatHandler handler = null;

    /**
     * The image output.
     */
    private ImageOutputStream imageOutput = null;

    /**
     * The byte stream.
     */
    private ByteStream byteStream = null;

    /**
     * Clears the frames held by this bitmap
     */
    @Override
    public void dispose() {
        this.frames.clear();
    }

    /**
     * Leaves the frame holder empty, so a subclass using this constructor must call setFrame
     * before the frame-based getters are used.
     */
    protected Bitmap() {
    }

    /**
     * Initialize {@link Bitmap} from {@link Image} in specified {@link ImageFormat}
     *
     * @param image  Source {@link Image}
     * @param format Raw format of the image
     */
    protected Bitmap(final Image image, final ImageFormat format) {
        // Replaces any existing frames (append is false) with one frame built from the image,
        // taking each DPI axis from the image's own properties when available.
        this.setFrame(
                new ImageFrame(image, null, format, this.getDpi(image, "dpiX"), this.getDpi(image, "dpiY"), DefaultOptions.getDefault()),
                false);
    }

    /**
     * Reads a per-axis DPI from the image properties and uses it only when it is a Float; a null,
     * undefined or non-Float value gives ColorSupport's default DPI.
     */
    private float getDpi(final Image image, String property) {
        Object metadata = image.getProperty(property, null);

        if (metadata != null
                && !Image.UndefinedProperty.equals(metadata)
                && metadata instanceof Float) {
            return (Float) metadata;
        }

        return ColorSupport.getDefaultDpi();
    }

    /**
     * With append false the holder is cleared first, so the given frame becomes the only one; with
     * append true it is added beside the existing frames.
     */
    protected void setFrame(ImageFrame frame, boolean append) {
        if (!append)
            getFrames().clear();

        getFrames().setFrame(frame);
    }

    public FrameHolder getFrames() {
        return frames;
    }

    protected ImageFrame getCurrentFrame() {
        return getFrames().getFrame();
    }

    @Override
    public abstract Object deepClone();

    /**
     * Opens without closing the stream and in strict mode, by way of the two-argument overload and
     * create.
     */
    public static Bitmap open(ByteStream stream) {
        return open(stream, false);
    }

    public static Bitmap open(ByteStream stream, boolean closeStream) {
        return create(stream, closeStream, true);
    }

    /**
     * Streams recognised by BufferedImageConverter as that kind of stream become an EmfPlusImage;
     * all others are decoded as a PixelBitmap, which alone receives the closeStream flag.
     */
    public static Bitmap create(ByteStream stream, boolean closeStream, boolean strict) {
        if (BufferedImageConverter.isBitmapStream(stream)) {
            return new EmfPlusImage(stream);
        }
        return new PixelBitmap(stream, closeStream);
    }

    /**
     * Gets the number of bits per pixel for this pixel format.
     *
     * @param format the format for which to get the number of bits per pixel.
     * @return int the number of bits per pixel for this pixel format.
     */
    public static int getBitsPerPixel(int format) {
        // Takes bits 8 to 15 of the format as the bit count, and gives 0 when those bits are all
        // clear; for example 0x1800 has 0x1800 & 0xff00 > 0, so the result is 0x18, that is 24.
        return ((format & 0xff00) > 0) ? (format >> 8) & 0xFF : 0;
    }

    /**
     * Checks whether is a GDI pixel format.
     *
     * @param format Pixel format
     * @return <code>true</code> in case of GDI pixel format.
     */
    public static boolean isGdi(int format) {
        return (format & 0x00010000) != 0;
    }

    /**
     * Checks whether is a canonical pixel format.
     *
     * @param format Pixel format
     * @return <code>true</code> in case of canonical pixel format.
     */
    public static boolean isCanonical(int format) {
        return (format & 0x00040000) != 0;
    }

    public RectangleD getBounds(int[] unit) {
        // unit is an out-parameter that must hold at least one element; its first slot is set to 2
        // and the rectangle starts at the origin with the current frame's width and height.
        unit[0] = 2;
        return new RectangleD(0.0F, 0.0F, this.getWidth(), this.getHeight());
    }

    /**
     * Save image to image output stream using the given format handler
     *
     * @param writeStream target image output stream
     * @param readStream  underlying stream
     * @param handler     format handler
     * @param options     save options, may be null
     */
    protected abstract void writeToCodec(
            final ImageOutputStream writeStream,
            final ByteStream readStream,
            final ImageFormatHandler handler,
            final SaveOptions options);

    /**
     * Saves an image to output stream
     *
     * @param stream  - the image data stream
     * @param encoder - specifies the image encoder that will be used
     * @param params  - contains encoder parameters
     */
    public void save(ByteStream stream, ImageCodec encoder, SaveOptions params) {
        // A null encoder is rejected before any state changes, so multiFrame keeps its value from
        // the previous save.
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        // Set before the writer is built so that setSequenceMode and the finally block both see
        // the same decision.
        this.multiFrame = this.isMultiFrame(params);

        ImageFormatHandler writer = ImageFormatHandler.createWriter(encoder.getFormat().getHandlerKey());
        writer.setSequenceMode(multiFrame);

        ImageOutputStream writeStream = null;

        try {
            // Writes through a memory-cached output stream over the target, then flushes both so
            // the bytes reach the ByteStream before returning.
            writeStream = new MemoryCacheImageOutputStream(stream.toOutputStream());
            this.writeToCodec(writeStream, stream, writer, params);
            writeStream.flush();
            stream.flush();
            // In multi-frame mode the open writer, output stream and target are stored on the
            // instance instead of being released, which is why the finally block skips dispose in
            // that case.
            if (multiFrame) {
                this.imageOutput = writeStream;
                this.byteStream = stream;
                this.handler = writer;
            }
        } catch (IOException e) {
            // IOExceptions from writing or flushing are rethrown as the unchecked ImageException
            // with the original as cause.
            throw new ImageException(e.getMessage(), e);
        } finally {
            if (!multiFrame) {
                writer.dispose();
            }
        }
    }

    public void save(ByteStream stream, ImageFormat format) {
        save(stream, format, true);
    }

    /**
     * A request for the in-memory BMP format is swapped for ImageFormat's fallback format unless
     * this bitmap's raw format is itself the in-memory BMP.
     */
    private void save(ByteStream stream, ImageFormat format, boolean fallback) {
        if (!this.getRawFormat().getGuid().equals(ImageFormat.getMemoryBmp().getGuid())
                && ImageFormat.getMemoryBmp().getGuid().equals(format.getGuid())) {
            format = ImageFormat.getFallback();
        }
        ImageCodec encoder = ImageFormatHandler.getWriterInfo(ImageFormatHandler.getFormatId(format).getHandlerKey());
        // When fallback is true and the found writer's handler key differs from the requested
        // format's key, saving stops with an error naming the codec; a null encoder skips this
        // check and is then rejected by save.
        if (fallback && encoder != null && !encoder.getFormat().getHandlerKey().equals(ImageFormatHandler.getFormatId(format).getHandlerKey())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + encoder.getDescription() + ":" + encoder.getMimeType());
        }
        this.save(stream, encoder, null);
    }

    public void setResolution(float dpiX, float dpiY) {
        // Both values must be positive and not NaN; zero, negatives or NaN throw before the
        // current frame is touched.
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN())
            throw new ArgumentException("Parameter is not valid");

        this.getCurrentFrame().setDpiX(dpiX);
        this.getCurrentFrame().setDpiY(dpiY);

        flags |= 0x00001000;
    }

    /**
     * Checks whether the options hold the save-flag parameter with value 18.
     *
     * @return Whether the parameter is present
     */
    private boolean isMultiFrame(SaveOptions params) {
        return hasParameter(params, 18);
    }

    /**
     * Checks whether the options hold a save-flag parameter with the given value.
     */
    private boolean hasParameter(SaveOptions params, int value) {
        // Scans every parameter instead of stopping at the first match, so a null entry anywhere
        // in the array still throws.
        boolean result = false;

        if (params != null && params.getEncoderParameters() != null) {
            for (EncoderParameter param : params.getEncoderParameters()) {
                if (param == null) {
                    throw new ArgumentNullException("param can't be null");
                }

                if (param.getParameterId().equals(ParameterId.SAVE_FLAG)
                        && param.getNumber() == value) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Copies pixel format, bit depth and both DPI values into the frame's properties, then, when
     * options are given, one Object array per encoder parameter holding its id GUID, number, type
     * and value.
     */
    protected void fillInfo(SaveOptions params, ImageFrame frame) {
        int pf = getPixelFormat();

        frame.setProperty("pixelFormat", Integer.valueOf(pf));
        frame.setProperty("bitspPixel", Integer.valueOf(getBitsPerPixel(pf)));
        frame.setProperty("dpiX", Float.valueOf(getDpiX()));
        frame.setProperty("dpiY", Float.valueOf(getDpiY()));

        if (params != null) {
            EncoderParameter[] arr = params.getEncoderParameters();
            Object[] temp = new Object[arr.length];
            int i = 0;
            for (EncoderParameter v : arr) {
                temp[i++] = new Object[]{
                        v.getParameterId().getGuid(),
                        v.getNumber(),
                        v.getType(),
                        v.getValue()
                };
            }
            frame.setProperty("encoderParameters", temp);
        }
    }

    public int getHeight() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    public float getDpiX() {
        // A stored DPI of 1 or less is treated as unset and replaced by ColorSupport's default;
        // getDpiY applies the same rule.
        return this.getCurrentFrame().getDpiX() <= 1 ? ColorSupport.getDefaultDpi() : this.getCurrentFrame().getDpiX();
    }

    protected abstract int getNativePixelFormat();


    /**
     * Convert buffered image type to pixel format.
     *
     * @param imageType Buffered image type.
     * @param pixelType Pixel type.
     * @return The pixel format.
     */
    protected static int toPixelFormat(final int imageType, final int pixelType) {
        // Several image types share one result, so the mapping is many-to-one: types 2 and 6 give
        // the same format, as do 3 and 7, and 10 and 13; unknown types give 0.
        switch (imageType) {
            case 1:
                return 139273;
            case 2:
            case 6:
                return 2498570;
            case 3:
            case 7:
                return 925707;
            case 5:
                return 137224;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
            case 13:
                return 198659;
            case 11:
                return 1052676;
            case 12:
                // Type 12 is the only case that depends on pixelType: 1 and 8 give their own
                // formats, and any other value gives a third.
                switch (pixelType) {
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    default:
                        return 197634;
                }
            default:
                return 0;
        }
    }

    /**
     * Maps a pixel format back to a buffered image type; unknown formats give 2.
     */
    public static int toIndex(int format) {
        // Each format that toPixelFormat shares returns the larger image type, so a round trip is
        // not always the identity: type 2 maps to 2498570, which comes back as 6, and type 12 with
        // pixel type 8 comes back as 13.
        switch (format) {
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 2498570:
                return 6;
            default:
                return 2;
        }
    }

    public int getPixelFormat() {
        return getNativePixelFormat();
    }

    public ImageFormat getRawFormat() {
        return this.getCurrentFrame().getRawFormat();
    }

    public Dimensions getSize() {
        return new Dimensions(getWidth(), getHeight());
    }

    public float getDpiY() {
        return this.getCurrentFrame().getDpiY() <= 1 ? ColorSupport.getDefaultDpi() : this.getCurrentFrame().getDpiY();
    }

    public int getWidth() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    /**
     * A BufferedImage is wrapped directly and pixelType is ignored; any other Image is drawn at
     * the origin onto a new buffer of its size created with pixelType, and the Graphics2D is
     * disposed after drawing.
     */
    static Bitmap fromImage(
            final Image source,
            final ImageFormat format,
            final int pixelType) {

        if (source instanceof BufferedImage) {
            return new PixelBitmap(source, format);
        }

        final BufferedImage output = BitmapFactory.create(
                source.getWidth(null),
                source.getHeight(null),
                pixelType);

        final Graphics2D g = output.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();

        return new PixelBitmap(output, format);
    }

    /**
     * Reads the source in 10240-byte chunks until read returns a negative count, then returns an
     * in-memory stream over all the bytes; the source itself is not closed here.
     */
    public static InputStream toInputStream(final ImageInputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int numBytesRead = 0;
        final byte[] buf = new byte[10240];
        while ((numBytesRead = in.read(buf)) >= 0) {
            out.write(buf, 0, numBytesRead);
        }
        out.close();
        final byte[] bytes = out.toByteArray();
        ByteArrayInputStream bin = null;
        bin = new ByteArrayInputStream(bytes);
        return bin;
    }
}
