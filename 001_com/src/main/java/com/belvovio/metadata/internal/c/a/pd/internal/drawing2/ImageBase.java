package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.awt.BufferedImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.AffineTransformOp2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.GdiException;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.imaging.codec2.ImageCodec;
import com.belvovio.metadata.internal.imaging2.BitUtils;
import com.belvovio.metadata.internal.imaging2.ColorPalette2;
import com.belvovio.metadata.internal.imaging2.EncoderParamType;
import com.belvovio.metadata.internal.imaging2.EncoderParams;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameCursor;
import com.belvovio.metadata.internal.imaging2.FrameDimension;
import com.belvovio.metadata.internal.imaging2.FrameList;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.imaging2.ImageFrame;
import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.imaging2.PropertyItem;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FlagsAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Abstract superclass for image classes.
 * Provides methods for loading, creating, and saving images.
 */
public abstract class ImageBase implements Disposable, DeepCloneable {
    private FrameList frames;
    // attributes
    protected int flags = 0;
    protected boolean multiFrame = false;
    // data kept open between calls while saving several frames
    private ImageCodec pendingEncoder = null;
    private ImageOutputStream pendingOutput = null;
    private Stream pendingStream = null;
    private boolean ownsPendingStream = false;

    /**
     * Frees resources associated with this object.
     */
    @Override
    public void dispose() {
        frames.clear();
    }

    /**
     * Creates a new Image object and initializes it with the contents of an image.
     * @param image Image object to initialize with.
     */
    protected ImageBase(Image image) {
        this(image, ImageFormat2.getMemoryBmp());
    }

    /**
     * Creates a new Image object and initializes it with the contents of an image.
     * @param image Image object to initialize with.
     * @param format ImageFormat2 object initialize with.
     */
    protected ImageBase(Image image, ImageFormat2 format) {
        ImageFrame frame = new ImageFrame(image, null, format,
                getImageDpi(image, "dpiX"), getImageDpi(image, "dpiY"),
                FrameDimension.getPage());

        frames = new FrameList();
        frames.add(frame);
    }

    private float getImageDpi(Image image, String key) {
        Object value = image.getProperty(key, null);
        // Only a Float stored under this key is used as the DPI. A missing, undefined or
        // differently typed value gives the default DPI.
        return value != null && !Image.UndefinedProperty.equals(value) && value instanceof Float
                ? (Float)value
                : UnitConverter.getDefaultDpi();
    }

    /**
     * Subclasses may override this; the base version does nothing.
     */
    protected void clearState() {
    }

    protected ImageBase() {
        setData(new FrameList());
    }

    /**
     * Allow aliasing of shared frames (for decoder initialization only)
     * @param frames   shared frames
     */
    protected void setData(FrameList frames) {
        // The list is stored, not copied, so frames may be shared with a decoder. The constructor
        // always sets ReadOnly and HasRealPixelSize.
        this.frames = frames;
        this.flags |= ImageFlags.ReadOnly | ImageFlags.HasRealPixelSize;
    }

    protected void setLocked(boolean value) {
    }

    private void setActiveFrame(int index) {
        FrameList frames = getData();
        frames.setActive(index);
    }

    public ImageFrame getFrame(int index) {
        // An index past the local list size is still passed to getData(), which returns the same
        // list, so an out-of-range index reaches FrameList.get.
        return index < frames.size() ? frames.get(index) : getData().get(index);
    }

    /**
     * Gets the frames of this image
     * @return   sharable frames
     */
    public FrameList getData() {
        return frames;
    }

    protected ImageFrame getCurrentFrame() {
        return frames.getActive();
    }

    /**
     * Creates an {@code Image} from the specified file.
     * @param filename a {@code String} containing the file name of the file to load. Must be
     * {@code non-null}.
     * @return the newly constructed {@code Image}.
     * @throws ArgumentNullException if the file name is null.
     * @throws FileNotFoundException if the method cannot find the specified file.
     */
    public static ImageBase load(String filename) {
        if (filename == null) {
            throw new ArgumentNullException();
        }
        if (filename.length() == 0) {
            throw new ArgumentException();
        }
        if (!FileHelper.fileExists(filename)) {
            throw new FileNotFoundException();
        }

        // Try bitmap first, then metafile; the bitmap failure is reported if both fail
        try {
            // The bitmap error is rethrown if the metafile loader also fails, so callers see the
            // first cause.
            return new BitmapImage2(false, filename);
        } catch (ArgumentException e) {
            try {
                return new MetafileImage(filename);
            } catch (ArgumentException ignored) {
                throw e;
            }
        }
    }

    public static ImageBase load(String filename, boolean preserveReadPosition)
    {
        // Unlike load(String), this overload does not check for null or empty names and never
        // falls back to the metafile loader.
        if (!FileHelper.fileExists(filename)) {
            throw new FileNotFoundException(filename);
        }

        return new BitmapImage2(filename, preserveReadPosition);
    }

    /**
     * Clones the current instance of the object.
     * @return clone of an image
     */
    @Override
    public abstract Object deepClone();

    public static ImageBase load(Stream input) {
        try {
            return new BitmapImage2(false, input);
        } catch (ArgumentException e) {
            try {
                // The bitmap attempt may have consumed input, so the stream is rewound to the
                // start before the metafile loader tries.
                input.setPosition(0L);
                return new MetafileImage(input);
            } catch (ArgumentException ignored) {
                throw e;
            }
        }
    }

    public static ImageBase load(Stream input, boolean preserveReadPosition)
    {
        return new BitmapImage2(input, preserveReadPosition);
    }

    /**
     * Creates an {@code Image} from the specified data stream.
     * @param input a {@code Stream}.
     * @param validateImageData a {@code boolean} passed on to the loader.
     * @param useExifOrientation not used.
     * @return the newly constructed {@code Image}.
     */
    public static ImageBase load(Stream input, boolean validateImageData, boolean useExifOrientation) {
        return load(input, validateImageData);
    }

    /**
     * Returns value of the second lowest byte of the specified value.
     * @param value a value.
     * @return the second lowest byte of the value, or 0 if it is zero.
     */
    public static int extractHighByte(int value) {
        // If the second byte is zero, the result is 0. For example, 0x21808 gives 0x18.
        return ((value & 0xFF00) > 0) ? (value >> 8) & 0x000000FF : 0;
    }

    /**
     * Checks if the image is read-only
     **/
    public static boolean isReadOnly(int value) {
        return (value & ImageFlags.ReadOnly) != 0;
    }

    public static boolean hasExtendedFlag(int value) {
        return (value & ImageFlags.ExtendedFlag) != 0;
    }

    public static boolean hasCustomFlag(int value) {
        return (value & 0x80000) != 0;
    }

    public static boolean isAnimated(int value) {
        return (value & 0x200000) != 0;
    }

    public static boolean isDirty(int value) {
        return (value & 0x100000) != 0;
    }

    /**
     * Gets a bounding rectangle for the Image
     **/
    public RectangleF2 getBounds(Ref<Integer> pageUnit) {
        // 2: pixel unit
        pageUnit.value = 2;
        return new RectangleF2(0, 0, getWidth(), getHeight());
    }

    /**
     * Gets parameters used by the Image Encoder for a specific format
     **/
    public EncoderParams getFormatParams(GuidFactory formatGuid) {
        throw new NotSupportedException();
    }

    /**
     * Gets the number of frames of a specific dimension
     **/
    public int getFrameCount(FrameDimension dimension) {
        checkFormatSupported(dimension);
        return getData().size();
    }

    /**
     * Activates a specific page/frame/slice in an image
     **/
    public int selectFrame(FrameDimension dimension, int frameIndex) {
        checkFormatSupported(dimension);
        // Valid indices run from 0 to the frame count minus 1. Anything else, including a negative
        // index, raises the same generic error as an unsupported dimension.
        if (frameIndex >= 0 && frameIndex < getFrameCount(dimension)) {
            setActiveFrame(frameIndex);
            return 0;
        }

        throw new GdiException("A generic error occurred in GDI+.");
    }

    /**
     * Rotates and flips/translates the Image
     **/
    public void rotateFlip(int rotateFlipType) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        AffineTransform tr;
        // Each transform maps the source rectangle back onto non-negative coordinates. For a
        // 100x50 image, case 1 rotates by 90 degrees and then shifts by -50 on y, so the result is
        // 50 wide and 100 high.
        switch (rotateFlipType) {
            case 0: // no rotation, no flip
                return;
            case 1: // rotate 90
                tr = AffineTransform.getRotateInstance(Math.PI / 2);
                tr.translate(0, -getHeight());
                break;
            case 2: // rotate 180
                tr = AffineTransform.getScaleInstance(-1, -1);
                tr.translate(-getWidth(), -getHeight());
                break;
            case 3: // rotate 270
                tr = AffineTransform.getRotateInstance(-Math.PI / 2);
                tr.translate(-getWidth(), 0);
                break;
            case 4: // flip x
                tr = AffineTransform.getScaleInstance(-1, 1);
                tr.translate(-getWidth(), 0);
                break;
            case 5: // rotate 90, flip x
                tr = AffineTransform.getRotateInstance(Math.PI / 2);
                tr.scale(1, -1);
                break;
            case 6: // rotate 180, flip x
                tr = AffineTransform.getScaleInstance(1, -1);
                tr.translate(0, -getHeight());
                break;
            case 7: // rotate 270, flip x
                tr = AffineTransform.getRotateInstance(Math.PI / 2);
                tr.scale(-1, 1);
                tr.translate(-getWidth(), -getHeight());
                break;
            default:
                throw new ArgumentException();
        }

        // The returned image replaces only the active frame. Other frames keep their orientation.
        AffineTransformOp2 op = new AffineTransformOp2(tr, 2);
        getCurrentFrame().setImage(op.apply((BufferedImage)getCurrentFrame().getImage(), null));
    }

    /**
     * Saves the Image to the specified stream with the given codec and encoder parameters
     * @param imageOutput output used for writing
     * @param codec codec used to write the image
     * @param encoderParams Save image multi frame parameter
     * @param imageStream Output image {@code Stream}
     */
    protected abstract void saveImage(ImageOutputStream imageOutput, ImageCodec codec, EncoderParams encoderParams, Stream imageStream);

    /**
     * Saves the current image to the given {@link Stream} in the given {@link FormatInfo} format,
     * writing additional encoder settings provided as <b>params</b>.
     *
     * @param stream an {@link Stream} representing a data stream to save to.
     * @param encoder the {@link FormatInfo} encoder to use to save the current image.
     * @param params (optional) {@link EncoderParams} that contains additional settings to be written.
     */
    public void save(Stream stream, FormatInfo encoder, EncoderParams params) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        //  in case of multi frame there is needs to keep opened stream
        multiFrame = hasMultiPageParam(params);
        ownsPendingStream = false;

        ImageCodec codec = ImageCodec.createWriterByKey(encoder.getCodec().getKey());
        codec.setSequenceMode(multiFrame);
        try {
            MemoryCacheImageOutputStream imageOutput = new MemoryCacheImageOutputStream(stream.toOutputStream());

            // Write the image to the imageStream
            saveImage(imageOutput, codec, params, stream);

            // A single-frame save is flushed and finished here. A multi-frame save keeps the
            // output open for the frames that follow.
            if (!multiFrame) {
                imageOutput.flush();
                stream.flush();
            } else {
                pendingOutput = imageOutput;
            }
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        } finally {
            // This runs even when saveImage throws. In multi-frame mode the codec is kept as
            // pending, so a failed first write still leaves a sequence open.
            if (!multiFrame) {
                codec.dispose();
            } else {
                pendingEncoder = codec;
                pendingStream = stream;
            }
        }
    }

    /**
     * Saves the Image to the specified file, in the specified format and with the
     * specified encoder parameters.
     * @param filename A {@code String} that contains the name of the file to which to save this
     * {@code Image}.
     * @param encoder {@code FormatInfo} object to Save image by filename
     * @param params {@code EncoderParams} object to Save image multi frame parameter
     */
    public void save(String filename, FormatInfo encoder, EncoderParams params) {
        // 2: create mode
        Stream fs = new FileStream2(filename, 2);

        // In multi-frame mode the file stream must stay open until the last page is written, so
        // only a single-frame save closes it here.
        save(fs, encoder, params);
        ownsPendingStream = multiFrame;

        if (!multiFrame) {
            // close the stream
            fs.close();
        }
    }

    /**
     * Saves this Image to the specified file in its own format
     * @param filename A string that contains the file name where the image is to be saved
     */
    public void save(String filename) {
        save(filename, getFormat());
    }

    /**
     * Saves this Image to the specified stream, using the format specified in the
     * {@link ImageFormat2} parameter.
     *
     * @param fs {@link Stream} object disclosing where image is to be saved
     * @param format {@link ImageFormat2} allowing specify the format in which to save this Image
     */
    public void save(Stream fs, ImageFormat2 format) {
        saveWithCheck(fs, format, true);
    }

    private void saveInternal(Stream fs, ImageFormat2 format) {
        saveWithCheck(fs, format, false);
    }

    private void saveWithCheck(Stream fs, ImageFormat2 format, boolean check) {
        // Saving a non-icon image as icon falls back to PNG
        if (!getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid()) &&
                ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }
        FormatInfo enc = ImageCodec.getWriterInfo(ImageCodec.toKey(format).getKey());

        // Only the public save path checks this. The check fails when the writer found has a
        // different codec key from the one asked for. A null writer passes here and is rejected by
        // save with an ArgumentNullException.
        if (check && enc != null &&
                !enc.getCodec().getKey().equals(ImageCodec.toKey(format).getKey())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() +
                    ") codec=" + enc.getCodecName() + ":" + enc.getCodecVersion());
        }

        save(fs, enc, null);
    }

    /**
     * Sets the horizontal and vertical resolutions for the image.
     * @param dpiX  horizontal resolution
     * @param dpiY  vertical resolution
     *
     * @throws ArgumentException    if dpiX or dpiY value is less then or equal to zero or is NaN.
     */
    public void setResolution(float dpiX, float dpiY) {
        // The NaN tests are needed because NaN fails both comparisons with zero. Without them a
        // NaN resolution would pass this check.
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }

        getCurrentFrame().setHorizontalDpi(dpiX);
        getCurrentFrame().setVerticalDpi(dpiY);

        flags |= ImageFlags.HasRealDPI;
    }

    /**
     * Saves the Image to the specified file in the specified format.
     * @param filename A {@code String} that contains the name of the file to which to save this
     * {@code Image}.
     * @param format the {@code ImageFormat2} for the encoder.
     */
    public void save(String filename, ImageFormat2 format) {
        // 2: create mode
        Stream fs = new FileStream2(filename, 2);
        try {
            saveInternal(fs, format);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Writes the current frame to a pending multi-frame save, or finishes it
     * @param params encoder params
     */
    public void updateEncoderParams(EncoderParams params) {
        if (params == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (multiFrame) {
            // The compression parameter marks the final call. It ends the sequence without
            // appending the current frame.
            boolean isLastPage = hasCompressionParam(params);
            // If the precondition below is not met, pendingEncoder is null and this call throws a
            // NullPointerException. That happens when save was not called first with the
            // multi-page parameter.
            try {
                if (isLastPage) {
                    pendingEncoder.endSequence();
                } else {
                    // Each format needs its own parameter on every frame: TIFF needs colour depth,
                    // GIF needs quality and icon needs the save flag. Other formats never accept
                    // extra frames.
                    if (supportsParams(pendingEncoder, params)) {
                        ImageFrame frame = getCurrentFrame();

                        writeEncoderParams(params, frame);

                        pendingEncoder.appendFrame(frame);
                    } else {
                        throw new ArgumentException("Parameter is not valid.", "encoderParams");
                    }
                }
            } finally {
                // The cleanup runs even if endSequence throws. Output flush and close errors are
                // reported once all pending state is released.
                if (isLastPage) {
                    pendingEncoder.setSequenceMode(false);
                    pendingEncoder.dispose();
                    pendingEncoder = null;
                    // The pending stream is flushed here, and closed only when save(String, ...)
                    // opened it in multi-frame mode.
                    if (pendingOutput != null) {
                        IOException outputError = null;
                        try {
                            pendingOutput.flush();
                        } catch (IOException e) {
                            outputError = e;
                        }
                        try {
                            pendingOutput.close();
                        } catch (IOException e) {
                            if (outputError == null) {
                                outputError = e;
                            }
                        }
                        pendingOutput = null;
                        try {
                            pendingStream.flush();
                            if (ownsPendingStream) {
                                pendingStream.close();
                            }
                            pendingStream = null;
                        } catch (ImageIOException ignored) {
                        }
                        if (outputError != null) {
                            throw new ImageIOException(outputError.getMessage(), outputError);
                        }
                    }
                }
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Add image into multi page stream
     * @param image image into multi page
     * @param params encoder params
     */
    public void appendFrame(ImageBase image, EncoderParams params) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (params == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (multiFrame) {
            if (supportsParams(pendingEncoder, params)) {
                ImageFrame frame = image.getCurrentFrame();
                // A source image with no active frame is skipped without error.
                if (frame != null) {
                    image.writeEncoderParams(params, frame);
                    pendingEncoder.appendFrame(frame);
                }
            } else {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * The multi-page marker is a LONG parameter with index 18.
     */
    private boolean hasMultiPageParam(EncoderParams params){
        return hasParam(params, 18);
    }

    /**
     * This also selects which parameter a follow-up frame must carry, based on the format of the
     * pending encoder.
     */
    private boolean supportsParams(ImageCodec pendingEncoder, EncoderParams params) {
        if (pendingEncoder.getFormat().equals(ImageFormat2.getTiff())) {
            return hasColorDepthParam(params);
        } else if (pendingEncoder.getFormat().equals(ImageFormat2.getGif())) {
            return hasQualityParam(params);
        } else if (pendingEncoder.getFormat().equals(ImageFormat2.getIcon())) {
            return hasSaveFlagParam(params);
        }
        return false;
    }

    private boolean hasCompressionParam(EncoderParams params){
        return hasParam(params, 20);
    }

    private boolean hasQualityParam(EncoderParams params){
        return hasParam(params, 21);
    }

    private boolean hasSaveFlagParam(EncoderParams params){
        return hasParam(params, 22);
    }

    private boolean hasColorDepthParam(EncoderParams params){
        return hasParam(params, 23);
    }

    /**
     * Only LONG-typed parameters count. A matching index with any other type is ignored, a null
     * params object gives false, and a null entry throws even if an earlier entry already matched.
     */
    private boolean hasParam(EncoderParams params, int index){
        boolean res = false;
        if(params != null && params.getParams() != null) {
            for (FrameCursor frameCursor : params.getParams()) {
                if (frameCursor == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                if (frameCursor.getData().equals(EncoderParamType.LONG) && frameCursor.getIndex() == index) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * These are the attributes the codec reads for each appended frame. The pixel format, bit
     * depth and DPI come from this image, so appendFrame calls it on the image that owns the
     * frame.
     */
    protected void writeEncoderParams(EncoderParams params, ImageFrame frame) {
        // Set pixel format according PixelFormat value
        int pixelFormat = getPixelFormat();
        frame.setAttribute("pixelFormat", pixelFormat);

        // Set bits per pixel
        frame.setAttribute("bitspPixel", extractHighByte(pixelFormat));

        // Set dpi
        frame.setAttribute("dpiX", getHorizontalResolution());
        frame.setAttribute("dpiY", getVerticalResolution());

        // Set encoder parameters
        if (params != null) {
            FrameCursor[] p = params.getParams();
            // Each parameter is flattened to a four-element array: type, index, step and scale, in
            // that order.
            Object[] arr = new Object[p.length];
            int i = 0;
            for (FrameCursor fc : p) {
                Object[] data = new Object[] { fc.getData().getType(), fc.getIndex(), fc.getStep(), fc.getScale() };
                arr[i++] = data;
            }

            frame.setAttribute("encoderParameters", arr);
        }
    }

    /**
     * Gets flags associated with the pixel data format of the Image
     */
    public int getFormatFlags() {
        if (getFormat().isBitmap()) {
            return computeFlags();
        }
        if (getFormat().isMetafile()) {
            // Metafiles report a fixed set of flags and never consult the flags field.
            return ImageFlags.Scalable
                    | ImageFlags.HasAlpha
                    | ImageFlags.ReadOnly
                    | ImageFlags.ExtendedFlag;
        }
        // An image that is neither a bitmap nor a metafile cannot report format flags.
        throw new IllegalStateException("unknown type of image");
    }

    // JPEG images with a 24-bit RGB color model are reported as YCbCr
    private int getColorSpaceType(ColorModel cm) {
        if (getFormat().equals(ImageFormat2.getJpeg())
                && cm.getColorSpace().getType() == ColorSpace.TYPE_RGB
                && cm.getPixelSize() == 24)
        {
            return ColorSpace.TYPE_YCbCr;
        }
        else
        {
            return cm.getColorSpace().getType();
        }
    }

    /**
     * The bits are OR-ed into the existing flags field, so flags set earlier, such as ReadOnly or
     * HasRealPixelSize, are never cleared. This cast assumes the active frame is a BufferedImage.
     */
    private int computeFlags() {
        ColorModel cm = ((BufferedImage)getCurrentFrame().getImage()).getColorModel();

        int colorSpace = getColorSpaceType(cm);
        if (colorSpace == ColorSpace.TYPE_RGB) {
            flags |= ImageFlags.ColorSpaceRGB;
        } else if (colorSpace == ColorSpace.TYPE_CMYK) {
            flags |= ImageFlags.ColorSpaceCMYK;
        } else if (colorSpace == ColorSpace.TYPE_GRAY) {
            flags |= ImageFlags.ColorSpaceGRAY;
        } else if (colorSpace == ColorSpace.TYPE_YCbCr) {
            flags |= ImageFlags.ColorSpaceYCBCR;
        }
        if (cm.hasAlpha()) {
            flags |= ImageFlags.HasAlpha;
        }
        // BMP never reports a real DPI here, even when the frame has one.
        if (!getFormat().equals(ImageFormat2.getBmp()) &&
                (getCurrentFrame().getHorizontalDpi() > 0 || getCurrentFrame().getVerticalDpi() > 0)) {
            flags |= ImageFlags.HasRealDPI;
        }
        if (getFormat().equals(ImageFormat2.getJpeg())) {
            flags |= ImageFlags.PartiallyScalable;
        }
        return flags;
    }

    /**
     * Gets information about the image
     * @return Array of frame dimensions
     */
    public GuidFactory[] getStreamInfo() {
        // return first frame only
        return new GuidFactory[] { getCurrentFrame().getDimension().getGuid() };
    }

    /**
     * Gets the height of this Image
     */
    public int getHeight() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    /**
     * Gets the horizontal resolution, in pixels per inch, of the Image
     */
    public float getHorizontalResolution() {
        // A stored resolution of 1 or below counts as unset, and the default DPI is returned in
        // its place. getVerticalResolution follows the same rule.
        return getCurrentFrame().getHorizontalDpi() <= 1 ?
                UnitConverter.getDefaultDpi() :
                    getCurrentFrame().getHorizontalDpi();
    }

    /**
     * Gets the color palette for the Image
     */
    public ColorPalette2 getPalette() {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        ColorModel cm = ((BufferedImage)getCurrentFrame().getImage()).getColorModel();
        if (cm instanceof IndexColorModel) {
            return getPalette((IndexColorModel) cm);
        }

        // 8bpp indexed pixel format without an indexed color model gets a grayscale palette
        if (getPixelFormat() == 198659)
        {
            return ColorPalette2.createGrayscale(256);
        }

        // In other cases we return empty palette
        return ColorPalette2.createEmptyPalette();
    }

    private ColorPalette2 getPalette(IndexColorModel cm) {
        int pixelFormat = getPixelFormat();
        // 196865: 1bpp indexed, 197634: 4bpp indexed
        if (pixelFormat == 196865
                && ImageFormat2.getPng().equals(getCurrentFrame().getFormat())) {
            return ColorPalette2.create(0, getColors(cm));
        }

        // Palette flags: 1 has alpha, 2 grayscale, 4 halftone
        return ColorPalette2.create((cm.hasAlpha() && BitUtils.isBitSet(pixelFormat, 262144) ? 1 : 0) |
                (pixelFormat == 196865 ? 2 : 0) |
                (pixelFormat != 196865 && pixelFormat != 197634 ? 4 : 0),
                getColors(cm));
    }

    private Color2[] getColors(IndexColorModel cm) {
        Color2[] entries = ArrayUtils.<Color2>newArray(Color2.class, cm.getMapSize());

        for (int i = 0; i < entries.length; i++) {
            entries[i] = Color2.fromArgb(cm.getRGB(i));
        }

        return entries;
    }

    public void setPalette(ColorPalette2 value)
    {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        BufferedImage bmp = (BufferedImage)getCurrentFrame().getImage();
        ColorModel cm = bmp.getColorModel();
        if (cm instanceof IndexColorModel) {
            applyPalette(value, bmp, (IndexColorModel)cm);
        }
    }

    private void applyPalette(ColorPalette2 value, BufferedImage bitmap, IndexColorModel cm)
    {
        // Check if palette has alpha. If yes, then redraw the bitmap
        boolean hasAlpha = hasTransparentEntry(value);
        // If original color model doesn't have alpha, increase components by one
        int cmpnt = cm.getNumComponents();
        // A transparent entry in the new palette forces a fourth byte per color, even if the old
        // model stored only RGB.
        if (cmpnt < 4 && hasAlpha)
            cmpnt += 1;

        // The new map keeps the old map size. If the new palette is shorter, it repeats cyclically
        // to fill the map. For example, 3 colours over a 4-entry map gives entries 0, 1, 2, 0.
        byte[] data = new byte[cm.getMapSize() * cmpnt];
        for (int i = 0; i < data.length / cmpnt; i++) {
            Color2 c = value.getPalette()[i % value.getPalette().length];
            data[i * cmpnt] = c.getRed();
            data[i * cmpnt + 1] = c.getGreen();
            data[i * cmpnt + 2] = c.getBlue();
            if (cmpnt > 3) {
                data[i * cmpnt + 3] = c.getAlpha();
            }
        }
        // Only the first value.getPalette().length entries of the data, at most the map size,
        // become the color map.
        IndexColorModel newCm = new IndexColorModel(cm.getPixelSize(), Math.min(value.getPalette().length, cm.getMapSize()),
                data, 0, hasAlpha || cm.hasAlpha());
        // Replace palette
        redraw(bitmap, newCm);
    }

    private void redraw(BufferedImage bitmap, IndexColorModel cm)
    {
        // The pixels are redrawn into a new image with the new color model, so the pixel data is
        // matched to the new palette rather than keeping the old indices.
        BufferedImage res = new BufferedImage(bitmap.getWidth(null), bitmap.getHeight(null),
                fromPixelFormat(getPixelFormat()), cm);
        Graphics2D g = res.createGraphics();
        g.drawImage(bitmap, 0, 0, null);
        g.dispose();

        getCurrentFrame().setImage(res);
    }

    private boolean hasTransparentEntry(ColorPalette2 value)
    {
        Color2[] colors = value.getPalette();
        for (Color2 color : colors) {
            // Only a fully transparent entry, with alpha 0, counts. Partly transparent entries do
            // not switch on the alpha component.
            if (color.getAlpha() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the dimensions of the Image
     */
    public SizeF2 getSize() {
        return new SizeF2(getWidth(), getHeight());
    }

    protected abstract Image[] convertFrames(Image[] frames);

    protected abstract int getPixelFormatId();

    // returns pixel format for specified buffered image type
    protected static int toPixelFormat(int type, int pixelSize) {
        switch (type) {

            case BufferedImage.TYPE_INT_RGB:
                return 139273;   // Format32bppRgb

            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
                return 2498570;  // Format32bppArgb

            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return 925707;   // Format32bppPArgb

            case BufferedImage.TYPE_3BYTE_BGR:
                return 137224;   // Format24bppRgb

            case BufferedImage.TYPE_USHORT_565_RGB:
                return 135174;   // Format16bppRgb565

            case BufferedImage.TYPE_USHORT_555_RGB:
                return 135173;   // Format16bppRgb555

            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 198659;   // Format8bppIndexed

            case BufferedImage.TYPE_USHORT_GRAY:
                return 1052676;  // Format16bppGrayScale

            // A binary image type is mapped by bit depth: 1 gives 1bpp, 8 gives 8bpp and anything
            // else gives 4bpp indexed.
            case BufferedImage.TYPE_BYTE_BINARY:
                if (pixelSize == 1) {
                    return 196865;   // Format1bppIndexed
                } else if (pixelSize == 8) {
                    return 198659;   // Format8bppIndexed
                } else {
                    return 197634;   // Format4bppIndexed
                }
        }
        // An unrecognised image type gives 0.
        return 0;
    }

    /**
     * The GDI-style exception is used for consistency with selectFrame, which throws the same
     * message for an out-of-range index.
     */
    private void checkFormatSupported(FrameDimension dimension)
    {
        FrameDimension[] formats = getSupportedFormats();
        for (FrameDimension f : formats) {
            if (GuidFactory.matches(dimension.getGuid(), f.getGuid())) {
                return;
            }
        }
        throw new GdiException("A generic error occurred in GDI+.");
    }

    /**
     * Only icons accept page, time and resolution dimensions. GIF accepts only time, and every
     * other format accepts only page.
     */
    private FrameDimension[] getSupportedFormats()
    {
        ImageFormat2 format = getFormat();
        if (format.equals(ImageFormat2.getTiff())) {
            return new FrameDimension[] { FrameDimension.getPage() };
        } else if (format.equals(ImageFormat2.getGif())) {
            return new FrameDimension[] { FrameDimension.getTime() };
        } else if (format.equals(ImageFormat2.getIcon())) {
            return new FrameDimension[] { FrameDimension.getPage(),
                                          FrameDimension.getTime(),
                                          FrameDimension.getResolution()};
        }
        return new FrameDimension[] { FrameDimension.getPage() };
    }

    // returns buffered image type for specified pixel format
    public static int fromPixelFormat(int format) {
        switch (format) {
            case 135173:    // Format16bppRgb555
                return BufferedImage.TYPE_USHORT_555_RGB;

            case 135174:    // Format16bppRgb565
                return BufferedImage.TYPE_USHORT_565_RGB;

            case 137224:    // Format24bppRgb
                return BufferedImage.TYPE_3BYTE_BGR;

            case 139273:    // Format32bppRgb
                return BufferedImage.TYPE_INT_RGB;

            case 196865:    // Format1bppIndexed
            case 197634:    // Format4bppIndexed
                return BufferedImage.TYPE_BYTE_BINARY;

            case 198659:    // Format8bppIndexed
                return BufferedImage.TYPE_BYTE_INDEXED;

            case 925707:    // Format32bppPArgb
                return BufferedImage.TYPE_4BYTE_ABGR_PRE;

            case 1052676:   // Format16bppGrayScale
                return BufferedImage.TYPE_USHORT_GRAY;

            case 2498570:   // Format32bppArgb
                return BufferedImage.TYPE_4BYTE_ABGR;
        }
        // Any pixel format not listed, including 0, becomes an int ARGB image.
        return BufferedImage.TYPE_INT_ARGB;
    }

    /**
     * Gets pixel format for the Image
     */
    public int getPixelFormat() {
        return getPixelFormatId();
    }

    /**
     * Gets ids of the properties items (also known as metadata) stored in this image.
     */
    public int[] getPropertyIds() {
        // A frame with no property list reports an empty result instead of null.
        List<PropertyItem> list = getCurrentFrame().getPropertyList();
        if (list != null) {
            int[] ids = new int[list.size()];
            int i = 0;
            for (PropertyItem pi : list) {
                ids[i++] = pi.getId();
            }
            return ids;
        } else {
            return new int[0];
        }
    }

    /**
     * Stores a property item (also known as metadata) in this image.
     * @param item The stored property item.
     */
    public void addProperty(PropertyItem item) {
        List<PropertyItem> list = getCurrentFrame().getPropertyList();
        // A frame with no property list drops the item without error.
        if (list != null) {
            list.add(item);
        }
    }

    /**
     * Gets all the property items (also known as metadata) stored in this image.
     */
    public PropertyItem[] getProperties() {
        List<PropertyItem> list = getCurrentFrame().getPropertyList();
        if (list != null) {
            return list.toArray(new PropertyItem[0]);
        } else {
            return new PropertyItem[0];
        }
    }

    public PropertyItem getProperty(int id) {
        List<PropertyItem> list = getCurrentFrame().getPropertyList();
        if (list != null) {
            for (PropertyItem pi : list) {
                if (pi.getId() == id) {
                    return pi;
                }
            }
        }
        return null;
    }

    public void removeProperty(int id) {
        List<PropertyItem> list = getCurrentFrame().getPropertyList();
        if (list != null) {
            // Removing an item shifts the later items down one place, so the index steps back to
            // recheck the same slot. This removes every item with the given id, not only the
            // first.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == id) {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Gets the format of this <see cref="ImageBase"/>.
     *
     * @return The {@link ImageFormat2} of this <see cref="ImageBase"/>.
     */
    public ImageFormat2 getFormat() {
        return getCurrentFrame().getFormat();
    }

    /**
     * Gets the {@link Size2} of this {@link ImageBase}.
     *
     * @return
     * A size that represents this of the image.
     */
    public Size2 getSizeF() {
        return new Size2(getWidth(), getHeight());
    }

    public float getVerticalResolution() {
        return getCurrentFrame().getVerticalDpi() <= 1 ?
                UnitConverter.getDefaultDpi() :
                    getCurrentFrame().getVerticalDpi();
    }

    /**
     * Gets the width of this Image
     */
    public int getWidth() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    /**
     * resize algorithm
     */
    public ImageBase resize(int maxWidth,
                            int maxHeight,
                            Condition condition,
                            Int64Value availableMemory)
    {
        // Zero for both sizes is allowed. A positive width needs a positive height. A zero width
        // with a positive height is also accepted and passed on to getScaledInstance.
        if (maxWidth < 0 || maxHeight < 0 || (maxWidth > 0 && maxHeight == 0)) {
            throw new ImageSizeException();
        }

        // The condition and the memory limit are not consulted. Only the active frame is scaled.
        Image scaled = getCurrentFrame().getImage().getScaledInstance(maxWidth, maxHeight, Image.SCALE_DEFAULT);
        return fromImage(scaled, getFormat(), getPixelFormatId());
    }

    /**
     * Wraps a java.awt.Image into an image object.
     * Buffered images are used as they are, other images are drawn into
     * a buffered image of the given pixel format.
     *
     * @param image java.awt.Image to convert
     * @return image object containing the image data
     */
    static ImageBase fromImage(Image image, ImageFormat2 format, int pixelFormat)
    {
        // A BufferedImage is wrapped as it is, and the pixel format argument is ignored. Only
        // other Image kinds are drawn into a new image of that format.
        if (image instanceof BufferedImage)
        {
            return new BitmapImage2(image, format);
        }

        image = new javax.swing.ImageIcon(image).getImage();
        BufferedImage res = BufferedImageFactory.create(
                image.getWidth(null), image.getHeight(null), pixelFormat);

        // Draw the image on to the buffered image
        Graphics2D g = res.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return new BitmapImage2(res, format);
    }

    // Utility methods
    public static ImageInputStream toImageInputStream(InputStream stream) throws IOException
    {
        // copy stream to byte array with using of ByteArrayOutputStream
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];
        int size = 0;
        // The loop reads until the end of input, which read signals with -1. The whole source is
        // held in memory before a stream is built from it.
        while ((size = stream.read(buffer)) >= 0) {
            os.write(buffer, 0, size);
        }
        os.close();

        // convert to byte array
        byte[] data = os.toByteArray();
        os = null;
        buffer = null;

        return ImageIO.createImageInputStream(new ByteArrayInputStream(data));
    }

    public static InputStream toInputStream(ImageInputStream iis) throws IOException
    {
        // copy ImageInputStream to byte array with using of ByteArrayOutputStream
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];
        int size = 0;
        while ((size = iis.read(buffer)) >= 0) {
            os.write(buffer, 0, size);
        }
        os.close();

        // convert to byte array
        byte[] data = os.toByteArray();
        os = null;
        buffer = null;

        return new ByteArrayInputStream(data);
    }

    /**
     * condition for resizing
     */
    @Experimental
    public interface Condition
    {
        boolean test();
    }

    /// <summary>
    /// Flags specifying information about an <see cref="Image"/>.
    /// </summary>
    @FlagsAttribute
    public static final class ImageFlags
    {
        /** No format information */
        public static final int None = 0x0000;

        /** Image stream is directly scalable to any size */
        public static final int Scalable = 0x0001;

        /** Pixels in the stream have full alpha information */
        public static final int HasAlpha = 0x0002;

        /** Pixels in the stream have color translucency information */
        public static final int HasTranslucent = 0x0004;

        /** Image is partially scalable */
        public static final int PartiallyScalable = 0x0008;

        /** Image pixels are in RGB color space */
        public static final int ColorSpaceRGB = 0x0010;

        /** Image pixels are in CMYK color space */
        public static final int ColorSpaceCMYK = 0x0020;

        /** Image pixels are grayscale */
        public static final int ColorSpaceGRAY = 0x0040;

        /** Image pixels are in YCBCR color space */
        public static final int ColorSpaceYCBCR = 0x0080;

        /** Image pixels are in YCCK color space */
        public static final int ColorSpaceYCCK = 0x0100;

        /** The image has a real resolution */
        public static final int HasRealDPI = 0x1000;

        /** The image has a real pixel size */
        public static final int HasRealPixelSize = 0x2000;

        /** Image memory cannot be modified. */
        public static final int ReadOnly = 0x10000;

        /** Image data is cached */
        public static final int Caching = 0x20000;

        public static final int ExtendedFlag = 0x40000;

        static {
            EnumUtils.register(new EnumUtils.EnumTypeInfo(ImageFlags.class, Integer.class) {{
                addValue("ImageFlagsNone", 0x0000L);
                addValue("ImageFlagsScalable", 0x0001L);
                addValue("ImageFlagsHasAlpha", 0x0002L);
                addValue("ImageFlagsHasTranslucent", 0x0004L);
                addValue("ImageFlagsPartiallyScalable", 0x0008L);
                addValue("ImageFlagsColorSpaceRGB", 0x0010L);
                addValue("ImageFlagsColorSpaceCMYK", 0x0020L);
                addValue("ImageFlagsColorSpaceGRAY", 0x0040L);
                addValue("ImageFlagsColorSpaceYCBCR", 0x0080L);
                addValue("ImageFlagsColorSpaceYCCK", 0x0100L);
                addValue("ImageFlagsHasRealDPI", 0x1000L);
                addValue("ImageFlagsHasRealPixelSize", 0x2000L);
                addValue("ImageFlagsReadOnly", 0x10000L);
                addValue("ImageFlagsCaching", 0x20000L);
            }});
        }
    }
}
