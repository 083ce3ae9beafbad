/*
 * Provides the shared base for images held as one or more frames in a FrameCollection, where each
 * frame wraps a java.awt Image plus its format and resolution. The static load methods probe a
 * file or stream and build a Metafile or a Bitmap. Saving goes through an ImageCodec writer. When
 * the parameters passed to save include code 18, the codec and output streams are kept open,
 * addFrame and setEncoderParameters append frames, and a parameter with code 20 ends the sequence
 * and releases them. Rotation, palette, resolution, size and flag queries all act on the current
 * frame, so at least one frame must be present before they are called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FrameCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CodecInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PropertyItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.NibbleTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EncoderParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EncoderParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BitFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.BufferedImageFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3.SafeAffineTransformOp;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Holds frames, format flags and the state of an open multi-frame save. Subclasses supply cloning,
 * pixel encoding, frame processing and a default pixel format.
 */
public abstract class ImageBase implements DeepCloneable, Disposable {
    
    /**
     * Created once and never replaced; every frame operation, including dispose, works on this
     * same collection.
     */
    private final FrameCollection imageState = new FrameCollection();
    /**
     * Bits are only ever ORed into this value by setResolution and computeImageFlags, so once a
     * bit is set it stays set for the life of the object.
     */
    protected int formatFlags = 0;
    /**
     * Set by each save call when the parameters contain code 18. While true, addFrame and
     * setEncoderParameters are allowed and the three fields below hold the open output.
     */
    protected boolean retainStreams = false;
    /**
     * Writer kept between calls during a sequence save. It is disposed and nulled once the
     * sequence is finished.
     */
    private ImageCodec saveContext = null;
    /**
     * Adapter over the caller's stream, kept open during a sequence save and flushed and closed
     * when the sequence finishes.
     */
    private ImageOutputStream outputStream = null;
    /**
     * Destination stream of a sequence save. It is flushed at the end of the sequence and closed
     * only when ownsOutputSource is true.
     */
    private DataStream outputSource = null;
    /**
     * True only when save(String, ...) opened the file itself and sequence mode is active, so
     * finishing the sequence closes that file. Streams supplied by callers are never closed here.
     */
    private boolean ownsOutputSource = false;

    /**
     * Clears the frame list only; a codec or streams kept by a sequence save are released through
     * setEncoderParameters, not here.
     */
    @Override
    public void dispose() {
        imageState.clear();
    }

    protected void onReset() {
    }

    protected void onSaveMode(boolean append) {
    }

    /**
     * Bit values that describe an image, combined with bitwise OR; the static block links each
     * value to a display name.
     */
    @EnumMarker
    public final static class ImageFlags extends EnumBase {
        public final static int NONE = 0x00000000;
        public final static int SCALABLE = 0x00000001;
        public final static int HAS_ALPHA = 0x00000002;
        public final static int HAS_TRANSLUCENT = 0x00000004;
        public final static int PARTIALLY_SCALABLE = 0x00000008;
        public final static int COLOR_SPACE_RGB = 0x00000010;
        public final static int COLOR_SPACE_CMYK = 0x00000020;
        public final static int COLOR_SPACE_GRAY = 0x00000040;
        public final static int COLOR_SPACE_YCBCR = 0x00000080;
        public final static int COLOR_SPACE_YCCK = 0x00000100;
        public final static int HAS_REAL_DPI = 0x00001000;
        public final static int HAS_REAL_PIXEL_SIZE = 0x00002000;
        public final static int READ_ONLY = 0x00010000;
        public final static int CACHING = 0x00020000;
        /**
         * This constant has no name entry in the registration block below.
         */
        public final static int HAS_RESERVED_BIT = 0x00040000;

        static {
            // Registers the name-to-value pairs with EnumBase when the class is first loaded.
            register(new ConstantInfo(ImageFlags.class, Integer.class) {
                {
                    addConstant("ImageFlagsNone", NONE);
                    addConstant("ImageFlagsScalable", SCALABLE);
                    addConstant("ImageFlagsHasAlpha", HAS_ALPHA);
                    addConstant("ImageFlagsHasTranslucent", HAS_TRANSLUCENT);
                    addConstant("ImageFlagsPartiallyScalable", PARTIALLY_SCALABLE);
                    addConstant("ImageFlagsColorSpaceRGB", COLOR_SPACE_RGB);
                    addConstant("ImageFlagsColorSpaceCMYK", COLOR_SPACE_CMYK);
                    addConstant("ImageFlagsColorSpaceGRAY", COLOR_SPACE_GRAY);
                    addConstant("ImageFlagsColorSpaceYCBCR", COLOR_SPACE_YCBCR);
                    addConstant("ImageFlagsColorSpaceYCCK", COLOR_SPACE_YCCK);
                    addConstant("ImageFlagsHasRealDPI", HAS_REAL_DPI);
                    addConstant("ImageFlagsHasRealPixelSize", HAS_REAL_PIXEL_SIZE);
                    addConstant("ImageFlagsReadOnly", READ_ONLY);
                    addConstant("ImageFlagsCaching", CACHING);
                }
            });
        }
    }

    protected ImageBase() {
    }

    protected ImageBase(Image image) {
        this(image, ImageFormat2.defaultFormat());
    }

    /**
     * Reads the dpiX and dpiY image properties, falling back to the default resolution for each,
     * and installs the image as the only frame, because append is false.
     */
    protected ImageBase(Image image, ImageFormat2 format) {
        commitFrame(new ImageContainer(image, null, format, readDpiProperty(image, "dpiX"), readDpiProperty(image, "dpiY"), CompressionType.page()), false);
    }

    /**
     * Image.getProperty returns null or Image.UndefinedProperty when the property is absent; only
     * a Float value is used. Anything else, such as an Integer, gives the default resolution.
     */
    private float readDpiProperty(Image image, String name) {
        Object property = image.getProperty(name, null);

        if (property != null && !Image.UndefinedProperty.equals(property) && property instanceof Float) {
            return ((Float) property).floatValue();
        }
        return ColorMath.defaultResolution();
    }

    /**
     * With append false every existing frame is removed first, so the new frame becomes the whole
     * image; with append true it is added after the existing frames.
     */
    protected void commitFrame(ImageContainer frame, boolean append) {
        if (!append) {
            this.getImageState().clear();
        }
        this.getImageState().add(frame);
    }

    public FrameCollection getImageState() {
        return this.imageState;
    }

    /**
     * Most public accessors go through here, so they depend on the collection having a current
     * frame.
     */
    protected ImageContainer getCurrentFrame() {
        return this.getImageState().getCurrent();
    }

    public static ImageBase load(String fileName) {
        return load(fileName, false);
    }

    /**
     * The checks run in order: null, then empty name, then existence, each with its own exception,
     * before any file is opened. The header probe then decides between Metafile and Bitmap;
     * useEmbeddedColorManagement is passed only to Bitmap.
     */
    public static ImageBase load(String fileName, boolean useEmbeddedColorManagement) {
        if (fileName == null) {
            throw new ArgumentNullException();
        }
        if (fileName.length() == 0) {
            throw new ArgumentException();
        }
        if (!FileUtils.fileExists(fileName)) {
            throw new FileNotFoundException(fileName);
        }
        if (isMetafile(fileName)) {
            return new Metafile(fileName);
        } else {
            return new Bitmap(fileName, useEmbeddedColorManagement);
        }
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries the Bitmap decoder first. On any Throwable it rewinds the stream to position 0 and
     * decodes again with ImageIO, so the stream must support repositioning. Only an IOException
     * from the second attempt is wrapped and rethrown.
     */
    public static ImageBase load(DataStream stream) {
        ImageBase bitmap;
        try {
            bitmap = new Bitmap(stream);
        } catch (Throwable t) {
            try {
                stream.setPosition(0);
                bitmap = Bitmap.fromBufferedImage(ImageIO.read(stream.toInputStream()));
            } catch (IOException ex) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
            }
        }
        return bitmap;
    }

    public static ImageBase load(DataStream stream, boolean useEmbeddedColorManagement) {
        return load(stream, useEmbeddedColorManagement, true);
    }

    /**
     * Probes the stream for a metafile header before deciding which type to construct.
     */
    public static ImageBase load(DataStream stream, boolean useEmbeddedColorManagement, boolean validateImageData) {
        if (CodecSupport.isMetafile(stream)) {
            return new Metafile(stream);
        }
        return new Bitmap(stream, useEmbeddedColorManagement);
    }

    /**
     * Opens the file only to probe its header. A FileNotFoundException counts as not a metafile,
     * and the finally block closes the probe stream on every path.
     */
    private static boolean isMetafile(String filePath) {
        DataStream fs = null;
        try {
            fs = new FileStream2(filePath, 3, 1);
            return CodecSupport.isMetafile(fs);
        } catch (FileNotFoundException ex) {
            return false;
        } finally {
            if (fs != null)
                fs.close();
        }
    }

    /**
     * Returns bits 8 to 15 of the value, or 0 when those bits are all clear. Example: 0x1234
     * masked with 0xFF00 gives 0x1200, which is above 0, so the result is (0x1234 >> 8) & 0xFF =
     * 0x12.
     */
    public static int extractByteField(int number) {
        final int mask = 0xff;
        final int bitsPerByte = 8;
        // The shift binds tighter than &, so the mask tested is 0xFF00. When that byte is zero the
        // method skips the shift and returns 0 directly.
        return (mask << bitsPerByte & number) > 0 ? (number >> bitsPerByte & mask) : 0;
    }

    public static boolean isReadOnly(int imageFlags) {
        return (imageFlags & ImageFlags.READ_ONLY) != 0;
    }

    /**
     * Tests bit 0x00040000 of the given value.
     */
    public static boolean isCaching(int imageFlags) {
        return (imageFlags & 0x00040000) != 0;
    }

    /**
     * Tests bit 0x00080000 of the given value.
     */
    public static boolean hasTranslucency(int imageFlags) {
        return (imageFlags & 0x00080000) != 0;
    }

    public static boolean hasRealPixelSize(int imageFlags) {
        return (imageFlags & 0x00200000) != 0;
    }

    public static boolean hasRealDpi(int imageFlags) {
        return (imageFlags & 0x00100000) != 0;
    }

    /**
     * Writes 2 into unit[0], so the caller must pass an array of length at least 1. The rectangle
     * always starts at the origin and takes its size from the current frame.
     */
    public RectangleF2 getBoundsAndUnit(int[] unit) {
        unit[0] = 2;
        return new RectangleF2(0, 0, getWidth(), getHeight());
    }

    public EncoderParameters getEncoderParameterList(ByteFormatter clsid) {
        throw new NotImplementedException();
    }

    /**
     * The dimension is only validated against this format's supported dimensions. The count is the
     * total number of frames, whichever dimension is named.
     */
    public int getFrameCount(CompressionType dimension) {
        checkFrameDimension(dimension);
        return this.getImageState().size();
    }

    public PropertyItem getPropertyItem(int propid) {
        throw new NotImplementedException();
    }

    public void removePropertyItem(int propid) {
        throw new NotImplementedException();
    }

    /**
     * Builds an AffineTransform that maps the current frame onto itself rotated or mirrored, then
     * filters the image with it. Value 0 returns without changing anything; values outside 0 to 7
     * throw ArgumentException. In each case, w and h are the frame's width and height before the
     * change.
     */
    public void rotateFlip(int rotateFlipType) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        AffineTransform transform;
        // AffineTransform applies the translate or scale added last to a point first, so each case
        // below is read from its last call back to its first.
        switch (rotateFlipType) {
            // Point (x, y) goes to (h - y, x): a quarter turn, giving a result h wide and w tall.
            case 1:
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.translate(0, -getHeight());
                break;

            // Point (x, y) goes to (w - x, h - y): a half turn with the size unchanged.
            case 2:
                transform = AffineTransform.getScaleInstance(-1, -1);
                transform.translate(-getWidth(), -getHeight());
                break;

            // Rotating by -pi/2 after the translate sends (x, y) to (y, w - x): a quarter turn in
            // the other direction.
            case 3:
                transform = AffineTransform.getRotateInstance(-Math.PI / 2);
                transform.translate(-getWidth(), 0);

                break;
            // Point (x, y) goes to (w - x, y): mirrored left to right.
            case 4:
                transform = AffineTransform.getScaleInstance(-1, 1);
                transform.translate(-getWidth(), 0);
                break;

            // Point (x, y) goes to (x, h - y): mirrored top to bottom.
            case 6:
                transform = AffineTransform.getScaleInstance(1, -1);
                transform.translate(0, -getHeight());
                break;

            // Translate, then mirror, then rotate sends (x, y) to (h - y, w - x).
            case 7:
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(-1, 1);
                transform.translate(-getWidth(), -getHeight());

                break;
            // Mirror, then rotate sends (x, y) to (y, x), swapping the axes without any
            // translation.
            case 5:
                transform = AffineTransform.getRotateInstance(Math.PI / 2);
                transform.scale(1, -1);
                break;

            case 0:
                return;

            default:
                throw new ArgumentException();
        }

        // Bilinear interpolation is used, and the filtered result replaces the image held by the
        // current frame.
        SafeAffineTransformOp op = new SafeAffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
        getCurrentFrame().setImage(op.filter((BufferedImage) getCurrentFrame().getImage(), null));
    }

    protected abstract void saveImage(ImageOutputStream imageOutput, DataStream dataStream, ImageCodec codec, EncoderParameters encoderParams);

    /**
     * Creates a writer for the codec's format ID and calls the subclass saveImage through an
     * adapter over the stream, then flushes both. In sequence mode the adapter, stream and writer
     * are stored in fields for later addFrame and setEncoderParameters calls; otherwise the writer
     * is disposed in finally. A null codec is rejected before any state is touched.
     */
    public void save(DataStream stream, CodecInfo codec, EncoderParameters encoderParams) {
        if (codec == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        // Both flags are reset at the start of every save, so a later save without code 18 ends
        // sequence mode for any further addFrame calls.
        retainStreams = hasCompressionParam(encoderParams);
        ownsOutputSource = false;

        ImageCodec ctx = ImageCodec.createWriter(codec.getFormatId());
        ctx.setSequenceMode(retainStreams);

        ImageOutputAdapter imageOutputAdapter;
        try {
            imageOutputAdapter = new ImageOutputAdapter(stream);
            saveImage(imageOutputAdapter, stream, ctx, encoderParams);
            imageOutputAdapter.flush();
            stream.flush();

            // The adapter is not closed in this path because frames will still be written to it
            // later.
            if (retainStreams) {
                this.outputStream = imageOutputAdapter;
                this.outputSource = stream;
                this.saveContext = ctx;
            }
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            // Runs on both success and failure, so a writer used outside sequence mode is always
            // disposed.
            if (!retainStreams) {
                ctx.dispose();
            }
        }
    }

    /**
     * Opens the file itself, so it takes ownership. Outside sequence mode the file is closed right
     * away; in sequence mode ownership is recorded so that finishing the sequence closes it.
     */
    public void save(String fileName, CodecInfo codec, EncoderParameters encoderParams) {
        DataStream stream = new FileStream2(fileName, 2);
        save(stream, codec, encoderParams);
        // Must be assigned after the inner save, because that save resets ownsOutputSource to
        // false.
        ownsOutputSource = retainStreams;
        // In sequence mode the file stays open and is finished through setEncoderParameters; in
        // that path the file stream is flushed and then closed.
        if (!retainStreams) {
            stream.close();
        }
    }

    public void save(String fileName) {
        save(fileName, this.getImageType());
    }

    /**
     * Encodes into an in-memory stream first and then copies every byte to the caller's stream,
     * leaving that stream open. The whole encoded image is held in memory, and its length is cast
     * to int.
     */
    public void save(OutputStream stream, ImageFormat2 format) throws IOException {
        DataStream subStream = new MemoryStream2();
        save(subStream, format);
        subStream.setPosition(0);
        byte[] buffer = new byte[(int) subStream.getLength()];
        subStream.read(buffer, 0, buffer.length);
        stream.write(buffer, 0, buffer.length);
    }

    public void save(DataStream stream, ImageFormat2 format) {
        saveChecked(stream, format, true);
    }

    private void saveWithoutCodecCheck(DataStream stream, ImageFormat2 format) {
        saveChecked(stream, format, false);
    }

    /**
     * Resolves a writer for the requested format and delegates to the codec-based save with no
     * encoder parameters.
     */
    private void saveChecked(DataStream stream, ImageFormat2 format, boolean checkCodec) {
        // A TIFF request for an image whose own type is not TIFF is replaced by
        // ImageFormat2.fallbackFormat() before the writer lookup.
        if (!this.getImageType().getGuid().equals(ImageFormat2.tiff().getGuid()) && ImageFormat2.tiff().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.fallbackFormat();
        }

        CodecInfo codec = ImageCodec.getWriterInfo(ImageCodec.toClassId(format));
        // When checking is enabled, a writer whose format ID differs from the requested format's
        // class ID is rejected. A null writer passes this check and is then refused by save with
        // an ArgumentNullException.
        if (checkCodec && codec != null && !codec.getFormatId().equals(ImageCodec.toClassId(format).getValue())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + codec.getCodecName() + ":" + codec.getCodecClass());
        }

        save(stream, codec, null);
    }

    /**
     * The explicit NaN tests are needed because NaN <= 0 is false, so NaN would otherwise pass.
     * Both values are stored on the current frame only.
     */
    public void setResolution(float dpiX, float dpiY) {
        if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        this.getCurrentFrame().setHorizontalResolution(dpiX);
        this.getCurrentFrame().setVerticalResolution(dpiY);
        // 0x00001000 equals ImageFlags.HAS_REAL_DPI.
        this.formatFlags |= 0x00001000;
    }

    /**
     * Skips the writer-ID check that the stream overload performs, and always closes the file it
     * opened, even in sequence mode.
     */
    public void save(String fileName, ImageFormat2 format) {
        DataStream stream = new FileStream2(fileName, 2);
        try {
            saveWithoutCodecCheck(stream, format);
        } finally {
            stream.close();
        }
    }

    /**
     * Only valid after a save that entered sequence mode. A parameter with code 20 finishes the
     * sequence; otherwise the current frame is appended, but only if the format-specific parameter
     * check passes.
     */
    public void setEncoderParameters(EncoderParameters encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (retainStreams) {
            // The finishing test comes before the support check, so a finishing call does not need
            // the format-specific parameter.
            boolean isFinish = hasQualityParam(encoderParams);
            try {
                if (isFinish) {
                    //finish adding frames
                    saveContext.endSequence();
                } else {
                    if (isEncoderParamSupported(saveContext, encoderParams)) {
                        // The appended frame is the currently active frame of this image, with its
                        // metadata refreshed from these parameters first.
                        ImageContainer frame = getCurrentFrame();
                        fillMetadata(encoderParams, frame);

                        //set params to current frame
                        saveContext.appendFrame(frame);
                    } else {
                        throw new ArgumentException("Parameter is not valid.", "encoderParams");
                    }
                }
            } finally {
                // Cleanup runs only for the finishing call, and only after endSequence has run or
                // failed. An append that fails leaves the sequence open.
                if (isFinish) {
                    saveContext.setSequenceMode(false);
                    saveContext.dispose();

                    saveContext = null;

                    // Output flush and close failures are reported once finishing the sequence has
                    // released every reference.
                    if (outputStream != null) {
                        // Holds the first flush or close error of the adapter so that close is
                        // still attempted after a failed flush.
                        IOException outputError = null;
                        try {
                            outputStream.flush();
                        } catch (IOException e) {
                            outputError = e;
                        }
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            if (outputError == null) {
                                outputError = e;
                            }
                        }
                        outputStream = null;

                        // Flushes the destination and closes it only when this object opened it.
                        // This library's IOException from this step is swallowed, so it cannot
                        // replace an adapter error.
                        try {
                            outputSource.flush();
                            if (ownsOutputSource) {
                                outputSource.close();
                            }
                            outputSource = null;

                        } catch (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException e) {
                        }

                        // The first adapter error is rethrown only after the writer, the adapter
                        // and the source have been released.
                        if (outputError != null) {
                            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(outputError.getMessage(), outputError);
                        }
                    }
                }
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Appends the current frame of another image to the open sequence. That image's own pixel
     * format and resolution go into the frame's metadata through its fillMetadata. An image with
     * no frames is silently skipped.
     */
    public void addFrame(ImageBase image, EncoderParameters encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (retainStreams) {
            if (isEncoderParamSupported(saveContext, encoderParams)) {
                // The writer is this object's own saved writer, so frames from any number of
                // images go into the one output.
                FrameCollection frames = image.getImageState();
                if (frames != null && frames.size() > 0) {
                    final ImageContainer frame = frames.getCurrent();

                    // setup properties
                    image.fillMetadata(encoderParams, frame);

                    // append frame to the kept-open output
                    saveContext.appendFrame(frame);
                }
            } else {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    /**
     * Decides whether the codec and the streams are kept open after saving.
     *
     * @param encoderParams
     * @return
     */
    private boolean hasCompressionParam(EncoderParameters encoderParams) {
        // Matches a parameter whose encoder equals StringHelper.ENCODER and whose value code is
        // 18.
        return hasParamOfType(encoderParams, 18);
    }

    /**
     * Each writer format needs its own parameter code before a frame may be appended: PNG needs
     * 23, GIF needs 21 and TIFF needs 22. Any other format is never accepted.
     */
    private boolean isEncoderParamSupported(ImageCodec ctx, EncoderParameters encoderParams) {
        if (ctx.getFormat().equals(ImageFormat2.png())) {
            return hasColorDepthParam(encoderParams);
        } else if (ctx.getFormat().equals(ImageFormat2.gif())) {
            return hasSaveFrameParam(encoderParams);
        } else if (ctx.getFormat().equals(ImageFormat2.tiff())) {
            return hasFrameParam(encoderParams);
        } else {
            return false;
        }
    }

    /**
     * Decides whether the kept-open output is finished.
     *
     * @param encoderParams
     * @return
     */
    private boolean hasQualityParam(EncoderParameters encoderParams) {
        // Matches value code 20 with the same encoder test.
        return hasParamOfType(encoderParams, 20);
    }

    /**
     * Checked for png output.
     *
     * @param encoderParams
     * @return true if does and false if not.
     */
    private boolean hasColorDepthParam(EncoderParameters encoderParams) {
        return hasParamOfType(encoderParams, 23);
    }

    /**
     * Checked for gif output.
     *
     * @param encoderParams
     * @return true if does and false if not.
     */
    private boolean hasSaveFrameParam(EncoderParameters encoderParams) {
        return hasParamOfType(encoderParams, 21);
    }

    /**
     * Checked for tiff output.
     *
     * @param encoderParams
     * @return true if does and false if not.
     */
    private boolean hasFrameParam(EncoderParameters encoderParams) {
        return hasParamOfType(encoderParams, 22);
    }

    /**
     * Scans every parameter without stopping at a match, so a null entry anywhere in the array
     * throws, even after a match has been found. A null container or a null array gives false.
     */
    private boolean hasParamOfType(EncoderParameters encoderParams, int type) {
        boolean containsParam = false;
        if (encoderParams != null && encoderParams.getParameters() != null) {
            for (EncoderParameter parameter : encoderParams.getParameters()) {
                if (parameter == null) {
                    throw new ArgumentNullException("param can't be null");
                }

                // Both the encoder and the value code must match. A parameter with the right code
                // but a different encoder is ignored.
                if (parameter.getEncoder().equals(StringHelper.ENCODER) && parameter.getValueCode() == type) {
                    containsParam = true;
                }
            }
        }
        return containsParam;
    }

    /**
     * Writes the pixel format, its second byte, and both resolutions as frame properties. The
     * resolutions come from the getters, so values of 1 or less are stored as the default
     * resolution.
     */
    protected void fillMetadata(EncoderParameters encoderParams, ImageContainer frame) {
        int pixelFormat = getPixelFormat();
        frame.setProperty("pixelFormat", pixelFormat);
        frame.setProperty("bitspPixel", extractByteField(pixelFormat));
        frame.setProperty("dpiX", getHorizontalResolution());
        frame.setProperty("dpiY", getVerticalResolution());

        if (encoderParams != null) {
            EncoderParameter[] parameters = encoderParams.getParameters();
            // One slot per parameter. Example: two parameters give an Object[2] whose elements are
            // Object[4] arrays.
            Object[] objParams = new Object[parameters.length];

            int i = 0;
            for (EncoderParameter param : parameters) {
                // Fixed slot order: encoder GUID, value code, value, value type. Readers of the
                // encoderParameters property depend on this order.
                Object[] objParam = new Object[4];
                objParam[0] = param.getEncoder().getGuid();
                objParam[1] = param.getValueCode();
                objParam[2] = param.getValue();
                objParam[3] = param.getValueType();

                objParams[i++] = objParam;
            }
            frame.setProperty("encoderParameters", objParams);
        }
    }

    /**
     * Activates the specified frame of this image.
     *
     * @param dimension the frame dimension.
     * @param frameIndex The index of the active frame.
     * @return 0 on success.
     * @throws ExternalException if the dimension is not supported or the index is out of range.
     */
    public int setActiveFrame(CompressionType dimension, int frameIndex) {
        // The dimension is checked before the index, so an unsupported dimension fails even for a
        // valid index. Both failures raise the same ExternalException.
        checkFrameDimension(dimension);
        if (frameIndex < 0 || frameIndex >= this.getImageState().size()) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }

        this.getImageState().setActiveIndex(frameIndex);
        return 0;
    }

    public void setPropertyItem(PropertyItem propitem) {
        throw new NotImplementedException();
    }

    /**
     * Raster images get flags computed from the current frame's color model; metafiles get a fixed
     * value. Any other type raises IllegalStateException.
     */
    public int getImageFlags() {
        if (getImageType().isRaster()) {
            return this.computeImageFlags();
        }
        if (getImageType().isMetafile()) {
            return 327683;
        }
        throw new IllegalStateException("unknown type of image");
    }

    /**
     * A JPEG whose color model is 24-bit RGB is reported as YCbCr; every other case returns the
     * color space's own type.
     */
    private int getColorSpaceType(ColorModel colorModel) {
        if (getImageType().equals(ImageFormat2.jpeg()) && colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB && colorModel.getPixelSize() == 24) {
            return ColorSpace.TYPE_YCbCr;

        }

        return colorModel.getColorSpace().getType();
    }

    /**
     * Adds color-space, alpha, resolution and format bits to formatFlags and returns the
     * accumulated value. The cast assumes the current frame holds a BufferedImage, which
     * getImageFlags ensures by checking for a raster type first.
     */
    private int computeImageFlags() {
        final ColorModel colorModel = ((BufferedImage) this.getCurrentFrame().getImage()).getColorModel();
        int colorSpace = getColorSpaceType(colorModel);

        // At most one color-space bit is added per call; a color space outside these four adds
        // none.
        if (colorSpace == ColorSpace.TYPE_RGB) {
            this.formatFlags |= 0x00000010;
        } else if (colorSpace == ColorSpace.TYPE_CMYK) {
            this.formatFlags |= 0x00000020;
        } else if (colorSpace == ColorSpace.TYPE_GRAY) {
            this.formatFlags |= 0x00000040;
        } else if (colorSpace == ColorSpace.TYPE_YCbCr) {
            this.formatFlags |= 0x00000080;
        }

        if (colorModel.hasAlpha()) {
            this.formatFlags |= 0x00000002;
        }

        // Except for BMP images, any stored resolution above zero sets 0x00001000, the
        // HAS_REAL_DPI value.
        if (!getImageType().equals(ImageFormat2.bmp())) {
            if (this.getCurrentFrame().getHorizontalResolution() > 0 || this.getCurrentFrame().getVerticalResolution() > 0) {
                this.formatFlags |= 0x00001000;
            }
        }

        // 0x00000008 equals the PARTIALLY_SCALABLE constant.
        if (getImageType().equals(ImageFormat2.jpeg())) {
            this.formatFlags |= 0x00000008;
        }

        return this.formatFlags;
    }

    public ByteFormatter[] getFrameDimensionIds() {
        return new ByteFormatter[]{getCurrentFrame().getFormatInfo().getGuid()};
    }

    public int getHeight() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    /**
     * Values of 1 or less, including 0 and negatives, are replaced by the default resolution; the
     * stored frame value is not changed.
     */
    public float getHorizontalResolution() {
        if (this.getCurrentFrame().getHorizontalResolution() <= 1) {
            return ColorMath.defaultResolution();
        } else {
            return this.getCurrentFrame().getHorizontalResolution();
        }
    }

    /**
     * Only indexed color models yield their real entries. For any other model, pixel format 198659
     * gets NibbleTables.createPalette(256) and every other format gets the default table.
     */
    public NibbleTables getPalette() {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        ColorModel colorModel = ((BufferedImage) this.getCurrentFrame().getImage()).getColorModel();
        return colorModel instanceof IndexColorModel ? getPalette((IndexColorModel) colorModel) : (this.getPixelFormat() == 198659 ? NibbleTables.createPalette(256) : NibbleTables.createDefault());
    }

    private NibbleTables getPalette(IndexColorModel ccolorModel) {
        int format = getPixelFormat();
        // For pixel format 196865 with the fallback image format, the entries are returned with a
        // flags value of 0.
        if (format == 196865 && ImageFormat2.fallbackFormat().equals(getCurrentFrame().getImageFormat())) {
            return NibbleTables.createPalette(0, createColorEntries(ccolorModel));
        }

        // Three independent bits. Bit 1 is set when the model has alpha and the format has bit
        // 262144 set; bit 2 is set for 196865; bit 4 is set for any format other than 196865 and
        // 197634. Example: 196865 without alpha gives 2, and 197634 gives 0.
        int flags = (ccolorModel.hasAlpha() && BitFlags.isSet(format, 262144) ? 1 : 0) | (format == 196865 ? 2 : 0) | (format != 196865 && format != 197634 ? 4 : 0);

        return NibbleTables.createPalette(flags, createColorEntries(ccolorModel));
    }

    /**
     * One entry per map slot, built from the packed ARGB value that IndexColorModel.getRGB returns
     * for that index.
     */
    private Color2[] createColorEntries(IndexColorModel cm) {
        Color2[] palette = (Color2[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(Color2.class), cm.getMapSize()));
        for (int i = 0; i < palette.length; i++) {
            palette[i] = Color2.fromArgb(cm.getRGB(i));
        }

        return palette;
    }

    /**
     * Only images with an indexed color model are changed; other raster images are left as they
     * are without error.
     */
    public void setPalette(NibbleTables palette) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        BufferedImage bufferedImage = (BufferedImage) this.getCurrentFrame().getImage();
        ColorModel colorModel = bufferedImage.getColorModel();

        if (colorModel instanceof IndexColorModel) {
            applyPalette(palette, bufferedImage, (IndexColorModel) colorModel);
        }
    }

    /**
     * Builds an IndexColorModel from the palette and redraws the current image into it.
     */
    private void applyPalette(NibbleTables palette, BufferedImage image, IndexColorModel colorModel) {
        boolean isTransparent = hasTransparentEntry(palette);
        int numComponents = colorModel.getNumComponents();
        // One alpha component is added only when the model lacks alpha and the palette has a fully
        // transparent entry. This keeps the byte stride equal to 4 exactly when the new model is
        // created with alpha.
        if (numComponents < 4 && isTransparent) {
            numComponents++;
        }

        final int size = colorModel.getMapSize();

        byte[] colorValues = new byte[size * numComponents];
        final Color2[] paletteEntries = palette.getEntries();
        final Color2[] entries = paletteEntries;

        for (int index = 0; index < size; index++) {
            // Palette entries repeat when the palette is shorter than the map. Example: with 16
            // entries, map index 20 takes entry 4.
            Color2 color = entries[index % entries.length];
            colorValues[index * numComponents] = color.getRed();
            colorValues[index * numComponents + 1] = color.getGreen();
            colorValues[index * numComponents + 2] = color.getBlue();
            // When the stride is 3, alpha is dropped and the bytes are packed as red, green, blue.
            if (numComponents > 3) {
                colorValues[index * numComponents + 3] = color.getAlpha();
            }
        }

        // The size passed is the number of palette entries, capped at the map size, so the new
        // model only has as many colors as the palette.
        IndexColorModel newColorModel = new IndexColorModel(colorModel.getPixelSize(), Math.min(entries.length, size), colorValues, 0, isTransparent || colorModel.hasAlpha());
        replaceImage(image, newColorModel);
    }

    /**
     * Replaces the current frame's image with a copy that uses the new color model. The size of
     * the image stays the same.
     */
    private void replaceImage(BufferedImage sourceImage, IndexColorModel newColorModel) {
        // The BufferedImage constructor that takes an IndexColorModel accepts only
        // TYPE_BYTE_BINARY or TYPE_BYTE_INDEXED, so the current pixel format must map to one of
        // those types.
        BufferedImage newImage = new BufferedImage(sourceImage.getWidth(null), sourceImage.getHeight(null), toImageType(this.getPixelFormat()), newColorModel);

        Graphics2D g2d = newImage.createGraphics();
        // Drawing converts each source pixel into the new color model; it does not copy the raw
        // index values.
        g2d.drawImage(sourceImage, 0, 0, null);
        g2d.dispose();

        this.getCurrentFrame().setImage(newImage);
    }

    /**
     * True as soon as one entry has alpha 0. An empty palette gives false.
     */
    private boolean hasTransparentEntry(NibbleTables palette) {
        final Color2[] paletteEntries = palette.getEntries();
        for (Color2 color : paletteEntries) {
            if (color.getAlpha() == 0) {
                return true;
            }
        }

        return false;
    }

    public SizeF2 getSize() {
        return new SizeF2(getWidth(), getHeight());
    }

    protected abstract Image[] processFrames(Image[] source);

    protected abstract int getDefaultPixelFormat();

    // Maps a BufferedImage type to a pixel format value.
    protected static int mapPixelFormat(int imageType, int bitsPixel) {
        // Several image types share one value, so converting back with toImageType does not always
        // return the starting type. Example: TYPE_INT_ARGB gives 2498570, which maps back to
        // TYPE_4BYTE_ABGR.
        switch (imageType) {
            case BufferedImage.TYPE_INT_RGB:
                return 139273;
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_4BYTE_ABGR:
                return 2498570;
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                return 925707;
            case BufferedImage.TYPE_3BYTE_BGR:
                return 137224;
            case BufferedImage.TYPE_USHORT_565_RGB:
                return 135174;
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 135173;
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 198659;
            case BufferedImage.TYPE_USHORT_GRAY:
                return 1052676;
            case BufferedImage.TYPE_BYTE_BINARY:
                // Only TYPE_BYTE_BINARY uses bitsPixel. A value of 1 and a value of 8 have their
                // own results, and every other value gives 197634.
                switch (bitsPixel) {
                    case 1:
                        return 196865;
                    case 8:
                        return 198659;
                    default:
                        return 197634;
                }
            // Unlisted image types give 0, which toImageType then maps to TYPE_INT_ARGB.
            default:
                return 0;
        }
    }

    /**
     * Inverse lookup used when a BufferedImage is built for a pixel format. Any value not listed,
     * including 0, falls back to TYPE_INT_ARGB.
     */
    public static int toImageType(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
                return BufferedImage.TYPE_USHORT_555_RGB;
            case 135174:
                return BufferedImage.TYPE_USHORT_565_RGB;
            case 137224:
                return BufferedImage.TYPE_3BYTE_BGR;
            case 139273:
                return BufferedImage.TYPE_INT_RGB;
            case 196865:
            case 197634:
                return BufferedImage.TYPE_BYTE_BINARY;
            case 198659:
                return BufferedImage.TYPE_BYTE_INDEXED;
            case 925707:
                return BufferedImage.TYPE_4BYTE_ABGR_PRE;
            case 1052676:
                return BufferedImage.TYPE_USHORT_GRAY;
            case 2498570:
                return BufferedImage.TYPE_4BYTE_ABGR;

            default:
                return BufferedImage.TYPE_INT_ARGB;
        }
    }

    public int getPixelFormat() {
        return getDefaultPixelFormat();
    }

    public int[] getPropertyIdList() {
        throw new NotImplementedException();
    }

    public PropertyItem[] getPropertyItems() {
        throw new NotImplementedException();
    }

    /**
     * The type comes from the current frame, so switching the active frame can change the type
     * reported, along with the flags and frame dimensions that depend on it.
     */
    public ImageFormat2 getImageType() {
        return this.getCurrentFrame().getImageFormat();
    }

    public SizeI getSizeF() {
        return new SizeI(getWidth(), getHeight());
    }

    /**
     * Like the horizontal getter, this treats values of 1 or less as unset.
     */
    public float getVerticalResolution() {
        if (this.getCurrentFrame().getVerticalResolution() <= 1) {
            return ColorMath.defaultResolution();
        } else {
            return this.getCurrentFrame().getVerticalResolution();
        }
    }

    public int getWidth() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    /**
     * Returns a new image scaled from the current frame, keeping its type and the subclass's
     * default pixel format; this image is not changed. Negative sizes, and a positive width with
     * zero height, are rejected with OutOfMemoryException.
     */
    public ImageBase resize(int width, int height, AbortCheck callback, PixelBuffer pixelBuffer) {
        if (width < 0 || height < 0) {
            throw new OutOfMemoryException();
        }

        if (width > 0 && height == 0) {
            throw new OutOfMemoryException();
        }

        // The scaled instance is usually not a BufferedImage, so fromImage redraws it into a
        // BufferedImage.
        return fromImage(this.getCurrentFrame().getImage().getScaledInstance(width, height, Image.SCALE_DEFAULT), this.getImageType(), this.getDefaultPixelFormat());
    }

    /**
     * A BufferedImage is wrapped as it is. Any other Image is first fully loaded and then drawn
     * into a new buffer of the given pixel format.
     */
    static ImageBase fromImage(Image image, ImageFormat2 format, int pixelFormat) {
        if (image instanceof BufferedImage) {
            return new Bitmap(image, format);
        }

        // ImageIcon waits for the image to finish loading, so the width and height read next are
        // known values rather than -1.
        image = new javax.swing.ImageIcon(image).getImage();
        BufferedImage transformedImage = BufferedImageFactory.createImage(image.getWidth(null), image.getHeight(null), pixelFormat);
        Graphics2D g2d = transformedImage.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();

        return new Bitmap(transformedImage, format);
    }

    /**
     * Reads until end of stream in 10 KiB chunks, then returns a stream over the bytes held in
     * memory. Nothing is closed, and the source is left at its end.
     */
    public static InputStream toInputStream(ImageInputStream imageInput) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];
        int read;
        while ((read = imageInput.read(buffer)) >= 0) {
            baos.write(buffer, 0, read);
        }

        baos.close();
        byte[] dataArray = baos.toByteArray();
        return new ByteArrayInputStream(dataArray);
    }

    /**
     * Copies the whole stream into memory in the same way as toInputStream and wraps the bytes in
     * an ImageIO input stream. The caller's stream is left open at its end.
     */
    public static ImageInputStream toImageInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10 * 1024];
        int read;
        while ((read = inputStream.read(buffer)) >= 0) {
            baos.write(buffer, 0, read);
        }

        baos.close();
        byte[] dataArray = baos.toByteArray();

        return ImageIO.createImageInputStream(new ByteArrayInputStream(dataArray));
    }

    /**
     * Accepts a dimension whose GUID matches one supported by the current image type; otherwise it
     * throws ExternalException.
     */
    private void checkFrameDimension(CompressionType dimension) {
        boolean supported = false;
        for (CompressionType knownDimension : getFrameDimensions()) {
            if (ByteFormatter.matches(dimension.getGuid(), knownDimension.getGuid())) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    /**
     * GIF supports only time; TIFF supports page, time and resolution; PNG and every other type
     * support page only.
     */
    private CompressionType[] getFrameDimensions() {
        ImageFormat2 currentFormat = getImageType();

        if (currentFormat.equals(ImageFormat2.png())) {
            return new CompressionType[]{CompressionType.page()};
        } else if (currentFormat.equals(ImageFormat2.gif())) {
            return new CompressionType[]{CompressionType.time()};
        } else if (currentFormat.equals(ImageFormat2.tiff())) {
            return new CompressionType[]{CompressionType.page(), CompressionType.time(), CompressionType.resolution()};
        } else {
            return new CompressionType[]{CompressionType.page()};
        }
    }

    /**
     * Returns the current frame's Image object itself, or null for a null argument; changes made
     * through it affect this image.
     */
    public static Image toImage(ImageBase image) {
        if (image == null) {
            return null;
        }

        ImageContainer bitmapImageState = image.getImageState().getCurrent();
        return bitmapImageState.getImage();
    }

    /**
     * Callback type taken as a parameter by resize, with a single readiness query.
     */
    @ApiAttribute
    public interface AbortCheck {

        boolean isReady();
    }
}
