/*
 * Wraps one or more image frames held in a shared frame sequence and lets callers open, inspect,
 * transform and save them. The static open methods check the input, test whether its content is a
 * metafile, and build either a metafile or a bitmap subclass. Getters such as width, height,
 * format, resolution and palette all read the frame that the sequence currently selects, so
 * selectFrame changes what they report. A save whose encoder parameters ask for multiple frames
 * keeps its writer codec and output streams in fields. Each later saveFrame call then appends a
 * frame, until a finishing parameter closes the writer and releases the streams.
 */
package com.belvovio.metadata.internal.external.graphics.drawing.internal.images;

import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.rasters.ImageFactory;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.filters.AffineFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.files.FileCheck;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.codec.CodecInfo;
import com.belvovio.metadata.internal.imaging.codec.CompressionType;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.imaging.EncoderKind;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.imaging.EncoderParameters;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.imaging.FlagUtils;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.ImageSequence;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.imaging.codec.Palette;
import com.belvovio.metadata.internal.external.graphics.drawing.internal.imaging.PixelData;
import com.belvovio.metadata.internal.imaging.codec.RasterImage2;
import com.belvovio.metadata.internal.external.graphics.drawing.system.io.FileStream;
import com.belvovio.metadata.internal.external.graphics.drawing.system.io.MemoryStream;
import com.belvovio.metadata.internal.external.graphics.drawing.system.io.Stream;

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
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Abstract base: subclasses supply deepClone, encodeTo, copyImages and queryPixelFormat, and the
 * shared code here works through the frame sequence and those hooks.
 */
public abstract class ClipShape implements IDeepCloneable, Disposable {
    /**
     * Image data
     */
    private final ImageSequence sequence = new ImageSequence();
    /**
     * Image flag bits from ImageFlags; within this class they are only ORed in, so bits set by
     * setResolution or computePixelFlags persist across later calls.
     */
    protected int pixelFlags = 0;
    /**
     * sequence started flag
     */

    protected boolean sequenceStarted = false;
    /**
     * Writer kept alive between save and saveFrame while a multi-frame sequence is open; saveFrame
     * disposes it and sets it to null when a finishing parameter arrives.
     */
    private ImageCodec codec = null;
    /**
     * Output stream
     */
    private ImageOutputStream imageOutput = null;
    /**
     * Destination of an open multi-frame save; on finish it is flushed, and closed only if
     * ownsOutputStream is set.
     */
    private Stream outputStream = null;
    /**
     * Set only by save(String, CodecInfo, EncoderParameters) when a sequence started, because that
     * overload opened the file itself; every stream-based save resets it to false so a caller's
     * stream is never closed.
     */
    private boolean ownsOutputStream = false;

    /**
     * Clears the frame list only; a writer or stream kept from an unfinished multi-frame save is
     * not released here.
     */
    @Override
    public void dispose() {
        sequence.clear();
    }

    /**
     * No-op here; subclasses may override it.
     */
    protected void reset() {
    }

    /**
     * No-op hook; subclasses may override it to react to sequence start or end.
     */
    protected void onSequenceStateChanged(boolean sequenceStarted) {
    }

    protected ClipShape() {
    }

    /**
     * With no format given, the frame is tagged as an in-memory BMP.
     */
    protected ClipShape(Image image) {
        this(image, ImageFormat2.getMemoryBmp());
    }

    protected ClipShape(Image image, ImageFormat2 format) {
        // Resolution comes from the image's own "dpiX"/"dpiY" properties when present, else from
        // the default DPI.
        RasterImage2 frame = new RasterImage2(image, null, format, readDpi(image, "dpiX"), readDpi(image, "dpiY"),
                CompressionType.defaultValue());
        // Passing false clears the sequence first, so a new object holds exactly this one frame.
        addFrame(frame, false);
    }

    /**
     * Only a Float property counts; null, Image.UndefinedProperty or a value of any other type
     * falls back to GraphicsUtils.getDefaultDpi().
     */
    private float readDpi(Image image, String key) {
        Object property = image.getProperty(key, null);
        if (property != null && !Image.UndefinedProperty.equals(property) && property instanceof Float) {
            return (Float) property;
        }

        return GraphicsUtils.getDefaultDpi();
    }

    /**
     * When the flag is false the sequence is emptied before the add, so the frame replaces all
     * others; when true the frame is appended.
     */
    protected void addFrame(RasterImage2 frame, boolean unused) {
        if (!unused) {
            sequence.clear();
        }

        sequence.add(frame);
    }

    public ImageSequence getSequence() {
        return sequence;
    }

    /**
     * Most instance getters go through this, so they all follow the frame the sequence currently
     * selects.
     */
    protected RasterImage2 getCurrentFrame() {
        return getSequence().getCurrent();
    }

    public static ClipShape open(String fileName) {
        return open(fileName, false);
    }

    /**
     * Checks run in this order: null name gives ArgumentNullException, empty name gives
     * ArgumentException, a missing file gives FileNotFoundException. Only then is the file content
     * tested for a metafile; any other file becomes a BitmapImage2.
     */
    public static ClipShape open(String filename, boolean caching) {
        if (filename == null) {
            throw new ArgumentNullException();
        }

        if (filename.length() == 0) {
            throw new ArgumentException();
        }

        if (!FileCheck.exists(filename)) {
            throw new FileNotFoundException(filename);
        }

        if (ClipShape.isMetafile(filename)) {
            MetafileImage image = new MetafileImage(filename);
            return image;
        }

        return new BitmapImage2(filename, caching);
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries the BitmapImage2 stream constructor first and swallows any Throwable it raises. It
     * then rewinds the stream to position 0, because the failed attempt may have consumed bytes,
     * and decodes it with ImageIO. An IOException from that fallback is rethrown as the library's
     * own IOException.
     */
    public static ClipShape open(Stream stream) {
        try {
            return new BitmapImage2(stream);
        } catch (Throwable ignored) { // nothing to do
        }

        try {
            stream.setPosition(0);
            BufferedImage bufferedImage = ImageIO.read(stream.toInputStream());
            return BitmapImage2.fromImage(bufferedImage);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    public static ClipShape open(Stream stream, boolean caching) {
        return ClipShape.open(stream, caching, true);
    }

    /**
     * Metafile detection is by stream content; every other stream is handed to BitmapImage2 with
     * the caching flag.
     */
    public static ClipShape open(Stream stream, boolean caching, boolean closeable) {
        if (ByteMath.isMetafile(stream)) {
            MetafileImage image = new MetafileImage(stream);
            return image;
        }

        return new BitmapImage2(stream, caching);
    }

    /**
     * Opens the file only to test its content and always closes it in finally; a
     * FileNotFoundException is absorbed and reported as false.
     */
    private static boolean isMetafile(String filename) {
        FileStream stream = null;
        try {
            stream = new FileStream(filename, 3, 1);
            return ByteMath.isMetafile(stream);
        } catch (FileNotFoundException ignored) {
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return false;
    }

    // bits per pixel are stored in bits 8..15 of the pixel format
    public static int getBitsPerPixel(int pixelFormat) {
        // Example: 0x1800 has nonzero bits 8..15, so the result is 0x18 = 24; a value whose bits
        // 8..15 are all zero gives 0.
        return (pixelFormat & 0xFF00) > 0 ? ((pixelFormat >> 8) & 0xFF) : 0;
    }

    public static boolean isReadOnly(int pixelFormat) {
        // Tests bit 0x10000, the same bit as ImageFlags.READ_ONLY.
        return (pixelFormat & 0x10000) != 0;
    }

    public static boolean hasBit262144(int pixelFormat) {
        // Tests bit 0x40000, the value of ImageFlags.BIT_262144; the three helpers below test
        // single bits in the same way.
        return (pixelFormat & 0x40000) != 0;
    }

    public static boolean hasBit524288(int pixelFormat) {
        return (pixelFormat & 0x80000) != 0;
    }

    public static boolean hasBit2097152(int pixelFormat) {
        return (pixelFormat & 0x200000) != 0;
    }

    public static boolean hasBit1048576(int pixelFormat) {
        return (pixelFormat & 0x100000) != 0;
    }

    /**
     * unit is an out-parameter: element 0 is overwritten with 2, so the array needs at least one
     * element. The rectangle always starts at the origin and has the current frame's size.
     */
    public RectangleF2 getBounds(int[] unit) {
        unit[0] = 2;
        return new RectangleF2(0, 0, getWidth(), getHeight());
    }

    public EncoderParameters getEncoderParameters(ByteBuffer2 encoder) {
        throw new NotImplementedException();
    }

    public int getFrameCount(CompressionType type) {
        // The compression type must be one that supportedCompressions lists for the current
        // format, or ExternalException is thrown; the count covers every frame in the sequence.
        validateCompression(type);
        return getSequence().count();
    }

    public void setFrameIndex(int index) {
        throw new NotImplementedException();
    }

    public PixelData getPixelData(int pixel) {
        throw new NotImplementedException();
    }

    public void applyOrientation(int orientation) {
        // The raster check runs before the switch, so even orientation 0 throws for a frame that
        // is not a BufferedImage.
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        AffineTransform af = null;
        // Codes 0 to 7 select a transform; any other code gives ArgumentException. Traced with
        // width w and height h, a pixel (x,y) maps to: 1 gives (h-y, x), 2 gives (w-x, h-y), 3
        // gives (y, w-x), 4 gives (w-x, y), 5 gives (y, x), 6 gives (x, h-y), 7 gives (h-y, w-x).
        switch (orientation) {
            case 0:
                return;
            case 1:
                af = AffineTransform.getRotateInstance(Math.PI / 2.0);
                // The translate is applied to points before the rotation, so for case 1 (x,y)
                // becomes (x, y-h) and then (h-y, x), which keeps the result in positive
                // coordinates.
                af.translate(0.0f, -getHeight());
                break;
            case 2:
                af = AffineTransform.getScaleInstance(-1.0, -1.0);
                af.translate(-getWidth(), -getHeight());
                break;
            case 3:
                af = AffineTransform.getRotateInstance(-Math.PI / 2.0);
                af.translate(-getWidth(), 0);
                break;
            case 4:
                af = AffineTransform.getScaleInstance(-1.0, 1.0);
                af.translate(-getWidth(), 0);
                break;
            case 5:
                af = AffineTransform.getRotateInstance(Math.PI / 2.0);
                af.scale(1.0, -1.0);
                break;
            case 6:
                af = AffineTransform.getScaleInstance(1.0, -1.0);
                af.translate(0, -getHeight());
                break;
            case 7:
                af = AffineTransform.getRotateInstance(Math.PI / 2.0);
                af.scale(-1.0, 1.0);
                af.translate(-getWidth(), -getHeight());
                break;
            default:
                throw new ArgumentException();
        }

        AffineFilter filter = new AffineFilter(af, 2);
        // Only the current frame's image is replaced; other frames in the sequence keep their
        // orientation.
        getCurrentFrame().setImage(filter.apply((BufferedImage) getCurrentFrame().getImage(), null));
    }

    /**
     * Subclasses write their image data through out using the given codec and parameters.
     */
    protected abstract void encodeTo(ImageOutputStream out, Stream stream, ImageCodec imageCodec,
                                     EncoderParameters encoderParams);

    /**
     * A null codec is rejected before any state changes. The writer codec is chosen from the
     * CodecInfo's first GUID.
     */
    public void save(Stream stream, CodecInfo codec, EncoderParameters encoderParams) {
        if (codec == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        // A COMPRESSION parameter with value type 18 marks the start of a multi-frame save; this
        // decides below whether the writer and streams are kept or released.
        sequenceStarted = hasMultiFrame(encoderParams);
        ownsOutputStream = false;

        ByteBuffer2 guid = codec.getGuidOne();
        ImageCodec imageCodec = ImageCodec.createWriterForGuid(guid);
        imageCodec.setSequenceStarted(sequenceStarted);
        ImageOutputStream out = null;

        try {
            out = new StreamImageOutput(stream);
            // Both the image stream and the underlying stream are flushed after encoding so the
            // bytes are in the destination before this returns.
            encodeTo(out, stream, imageCodec, encoderParams);
            out.flush();
            stream.flush();
            // For a multi-frame save the writer, its image stream and the destination are stored
            // so saveFrame can append frames later.
            if (sequenceStarted) {
                imageOutput = out;
                this.outputStream = stream;
                this.codec = imageCodec;
            }
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.IO.IOException(e.getMessage(),
                    e);
        } finally {
            // Runs on failure too: a single-frame save always disposes its writer, while a started
            // sequence keeps it for saveFrame.
            if (!sequenceStarted) {
                imageCodec.dispose();
            }
        }
    }

    public void save(String filename, CodecInfo codec, EncoderParameters params) {
        // The file is opened here, so ownership passes to the object only when a sequence started;
        // otherwise the file is closed at once.
        FileStream fileStream = new FileStream(filename, 2);
        save(fileStream, codec, params);
        ownsOutputStream = sequenceStarted;
        if (!sequenceStarted) {
            fileStream.close();
        }

    }

    /**
     * Saves in the current frame's own format.
     */
    public void save(String filename) {
        save(filename, getFormat());
    }

    /**
     * Encodes the whole image into memory first and then copies it; the buffer size is the memory
     * stream length cast to int. The caller's OutputStream is written to but not closed.
     */
    public void save(OutputStream outputStream, ImageFormat2 format) throws IOException {
        Stream memoryStream = new MemoryStream();
        save(memoryStream, format);
        memoryStream.setPosition(0);
        byte[] buf = new byte[(int) memoryStream.getLength()];
        memoryStream.read(buf, 0, buf.length);
        outputStream.write(buf, 0, buf.length);
    }

    public void save(Stream stream, ImageFormat2 format) {
        // Checked variant: the writer found for the format must match the requested GUID.
        saveWithFormat(stream, format, true);
    }

    private void saveUnchecked(Stream stream, ImageFormat2 format) {
        saveWithFormat(stream, format, false);
    }

    /**
     * Picks the writer for a format and delegates to save(Stream, CodecInfo, EncoderParameters)
     * with no parameters.
     */
    private void saveWithFormat(Stream stream, ImageFormat2 format, boolean checkCodec) {
        // A request for icon output from an image that is not already an icon is redirected to
        // PNG.
        if (!getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid())
                && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }

        CodecInfo codec = ImageCodec.getWriterInfo(ImageCodec.guidOf(format));
        // With checking on, a writer found under a different first GUID than the one the format
        // maps to gives ArgumentNullException. If no writer is found at all, save rejects the null
        // codec instead.
        if (checkCodec && codec != null && !codec.getGuidOne().equals(ImageCodec.guidOf(format).getGuidOne())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ")"
                    + " codec=" + codec.getName() + ":" + codec.getGuidTwo());
        }

        save(stream, codec, null);
    }

    public void setResolution(float xDpi, float yDpi) {
        // The separate NaN tests are needed because NaN <= 0 is false, so NaN would otherwise slip
        // past the range check.
        if (xDpi <= 0 || yDpi <= 0 || Float.valueOf(xDpi).isNaN() || Float.valueOf(yDpi).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }

        getCurrentFrame().setDpiX(xDpi);
        getCurrentFrame().setDpiY(yDpi);
        // Marks the resolution as real so later flag queries report it.
        pixelFlags |= ImageFlags.HAS_REAL_DPI;
    }

    /**
     * Uses the unchecked path, and the finally block always closes the file, so this overload
     * cannot keep a multi-frame sequence open on the file.
     */
    public void save(String filename, ImageFormat2 format) {
        Stream stream = new FileStream(filename, 2);
        try {
            saveUnchecked(stream, format);
        } finally {
            stream.close();
        }
    }

    /**
     * Appends the current frame to the sequence started by save, or ends it. A COMPRESSION
     * parameter with value type 20 ends it. Any other call needs the format's own parameter from
     * isSupported, and the frame gets its encoder info before appendFrame.
     */
    public void saveFrame(EncoderParameters encoderParams) {
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (!this.sequenceStarted) {
            throw new InvalidOperationException("Save method should be called before");
        }

        // Decided once up front so the finally block cleans up on the same path even if
        // endWriteSequence2 throws.
        boolean isClosed = isFinishing(encoderParams);
        try {
            if (isClosed) {
                codec.endWriteSequence2();
            } else {
                if (!isSupported(codec, encoderParams)) {
                    throw new ArgumentException("Parameter is not valid.", "encoderParams");
                }
                RasterImage2 frame = getCurrentFrame();
                fillEncoderInfo(encoderParams, frame);
                codec.appendFrame(frame);
            }
        } finally {
            if (isClosed) {
                // The codec is told the sequence has ended before it is disposed.
                codec.setSequenceStarted(false);
                codec.dispose();
                codec = null;

                // The writer is closed; the destination stream is flushed and released, and closed
                // only when save opened it from a file name. Writer flush and close errors are
                // reported once both are released.
                if (imageOutput != null) {
                    // Only the first of the flush and close errors is kept, and close is attempted
                    // even if flush failed, so the image stream is always released.
                    IOException outputError = null;
                    try {
                        imageOutput.flush();
                    } catch (IOException e) {
                        outputError = e;
                    }
                    try {
                        imageOutput.close();
                    } catch (IOException e) {
                        if (outputError == null) {
                            outputError = e;
                        }
                    }
                    imageOutput = null;

                    // A library IOException while flushing or closing the destination is
                    // swallowed; only the writer errors above are rethrown.
                    try {
                        outputStream.flush();
                        if (ownsOutputStream) {
                            outputStream.close();
                        }
                        outputStream = null;
                    } catch (com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.IO.IOException ignored) {
                    }

                    if (outputError != null) {
                        throw new com.belvovio.metadata.internal.external.graphics.drawing.internal.Exceptions.IO.IOException(outputError.getMessage(), outputError);
                    }
                }
            }
        }
    }

    /**
     * Appends another image's current frame to this object's open sequence, so this object must
     * have started it with save. Encoder info is filled by the other image, so the pixel format
     * and resolution recorded are its own. An image with an empty sequence adds nothing, and this
     * overload never ends the sequence.
     */
    public void saveFrame(ClipShape image, EncoderParameters encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (!this.sequenceStarted) {
            throw new InvalidOperationException("Save method should be called before");
        }

        if (!isSupported(codec, encoderParams)) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        ImageSequence sequence = image.getSequence();
        if (sequence != null && sequence.count() > 0) {
            RasterImage2 frame = sequence.getCurrent();
            image.fillEncoderInfo(encoderParams, frame);
            codec.appendFrame(frame);
        }
    }

    private boolean hasMultiFrame(EncoderParameters encoderParams) {
        // True when any COMPRESSION parameter has value type 18.
        return hasCompressionValue(encoderParams, 18);
    }

    /**
     * Only TIFF, GIF and icon writers can take further frames, each needing its own COMPRESSION
     * value type (23, 21, 22); any other format gives false, so saveFrame rejects it.
     */
    private boolean isSupported(ImageCodec imageCodec, EncoderParameters encoderParams) {
        if (imageCodec.getFormat().equals(ImageFormat2.getTiff())) {
            return hasTiffParam(encoderParams);
        } else if (imageCodec.getFormat().equals(ImageFormat2.getGif())) {
            return hasGifParam(encoderParams);
        } else if (imageCodec.getFormat().equals(ImageFormat2.getIcon())) {
            return hasIconParam(encoderParams);
        }

        return false;
    }

    private boolean isFinishing(EncoderParameters encoderParams) {
        // Value type 20 on a COMPRESSION parameter ends the sequence.
        return hasCompressionValue(encoderParams, 20);
    }

    private boolean hasTiffParam(EncoderParameters encoderParams) {
        return hasCompressionValue(encoderParams, 23);
    }

    private boolean hasGifParam(EncoderParameters encoderParams) {
        return hasCompressionValue(encoderParams, 21);
    }

    private boolean hasIconParam(EncoderParameters encoderParams) {
        return hasCompressionValue(encoderParams, 22);
    }

    /**
     * Scans every parameter rather than stopping at the first match, so a null entry anywhere
     * throws ArgumentNullException even after a match. A null container or null array yields
     * false.
     */
    private boolean hasCompressionValue(EncoderParameters encoderParams, int valueType) {
        boolean hasFrames = false;
        if (encoderParams != null && encoderParams.getParameters() != null) {
            for (EncoderParameter p : encoderParams.getParameters()) {
                if (p == null) {
                    throw new ArgumentNullException("param can't be null");
                }

                hasFrames |= p.getEncoder().equals(EncoderKind.COMPRESSION)
                        && p.getValueType() == valueType;
            }
        }

        return hasFrames;
    }

    /**
     * Stores pixel format, bits per pixel and resolution from this object on the frame as named
     * properties for the writer.
     */
    protected void fillEncoderInfo(EncoderParameters encoderParams, RasterImage2 frame) {
        int pixelFormat = getPixelFormat();

        frame.putProperty("pixelFormat", Integer.valueOf(pixelFormat));
        frame.putProperty("bitspPixel", Integer.valueOf(getBitsPerPixel(pixelFormat)));
        frame.putProperty("dpiX", Float.valueOf(getHorizontalResolution()));
        frame.putProperty("dpiY", Float.valueOf(getVerticalResolution()));

        if (encoderParams != null) {
            EncoderParameter[] encoderParametersArray = encoderParams.getParameters();
            Object[] parameters = new Object[encoderParametersArray.length];
            int i = 0;
            for (EncoderParameter param : encoderParametersArray) {
                // Each parameter is flattened to a four-element array: encoder GUID, value type,
                // number of values, value.
                Object[] parameter = new Object[]{param.getEncoder().getGuid(), param.getValueType(),
                        param.getNumberOfValues(), param.getValue()};
                parameters[i++] = parameter;
            }
            frame.putProperty("encoderParameters", parameters);
        }
    }

    /**
     * The compression type is validated first, then the index: with 3 frames, index 3 or -1 throws
     * ExternalException. On success the sequence's selection moves and 0 is returned.
     */
    public int selectFrame(CompressionType compressionType, int frameIndex) {
        validateCompression(compressionType);
        if (frameIndex < 0 || frameIndex >= getSequence().count()) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }

        getSequence().selectFrame(frameIndex);

        return 0;
    }

    public void setPixelData(PixelData arr) {
        throw new NotImplementedException();
    }

    /**
     * The raster test runs first, so a format that reports both raster and indexed gets the
     * computed flags.
     */
    public int resolvePixelFormat() {
        if (getFormat().isRasterFormat()) {
            return computePixelFlags();
        } else if (getFormat().isIndexedFormat()) {
            return 327683;
        } else {
            throw new IllegalStateException("unknown type of image");
        }
    }

    private int colorSpaceType(ColorModel colorModel) {
        // A 24-bit RGB colour model in a JPEG is reported as YCbCr; every other case passes
        // through the colour model's colour space type.
        if (getFormat().equals(ImageFormat2.getJpeg()) && colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB
                && colorModel.getPixelSize() == 24) {
            return ColorSpace.TYPE_YCbCr;
        } else {
            return colorModel.getColorSpace().getType();
        }
    }

    /**
     * Casts the current image to BufferedImage, so a frame that is not one fails with
     * ClassCastException.
     */
    private int computePixelFlags() {
        ColorModel colorModel = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        int colorSpaceType = colorSpaceType(colorModel);
        // Colour space types other than these four add no colour space bit.
        switch (colorSpaceType) {
            case ColorSpace.TYPE_RGB: // 5
                pixelFlags |= ImageFlags.COLOR_SPACE_RGB;
                break;
            case ColorSpace.TYPE_CMYK: // 9
                pixelFlags |= ImageFlags.COLOR_SPACE_CMYK;
                break;
            case ColorSpace.TYPE_GRAY: // 6
                pixelFlags |= ImageFlags.COLOR_SPACE_GRAY;
                break;
            case ColorSpace.TYPE_YCbCr: // 3
                pixelFlags |= ImageFlags.COLOR_SPACE_YCBCR;
                break;
        }

        if (colorModel.hasAlpha()) {
            pixelFlags |= ImageFlags.HAS_ALPHA;
        }

        // BMP never gains HAS_REAL_DPI here; other formats gain it when either DPI is positive.
        if (!getFormat().equals(ImageFormat2.getBmp())
                && (getCurrentFrame().getDpiX() > 0 || getCurrentFrame().getDpiY() > 0)) {
            pixelFlags |= ImageFlags.HAS_REAL_DPI;
        }

        if (getFormat().equals(ImageFormat2.getJpeg())) {
            pixelFlags |= ImageFlags.PARTIALLY_SCALABLE;
        }

        // Example: a 24-bit RGB JPEG with 72 DPI adds 0x80, 0x1000 and 0x8 to whatever pixelFlags
        // already held, giving 0x1088 when it started at 0.
        return pixelFlags;
    }

    public ByteBuffer2[] getDimensionIds() {
        // A single-element array built from the current frame's dimension GUID.
        return new ByteBuffer2[]{getCurrentFrame().getDimensions().getGuid()};
    }

    public int getHeight() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // Values of 1 or less count as unset, so a stored DPI of 1.0 reports the default DPI
        // instead.
        if (getCurrentFrame().getDpiX() <= 1) {
            return GraphicsUtils.getDefaultDpi();
        }
        return getCurrentFrame().getDpiX();
    }

    public Palette getPalette() {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        BufferedImage bimg = (BufferedImage) getCurrentFrame().getImage();
        ColorModel colorModel = bimg.getColorModel();

        // Indexed images get their real colour map. Otherwise pixel format code 198659, which
        // toPixelFormat also yields for byte gray and byte indexed types, gets a 256-level
        // grayscale palette, and anything else gets an empty palette.
        if (colorModel instanceof IndexColorModel) {
            return buildPalette((IndexColorModel) colorModel);
        } else if (getPixelFormat() == 198659) {
            return Palette.createGrayscale(256);
        } else {
            return Palette.createEmpty();
        }
    }

    private Palette buildPalette(IndexColorModel colorModel) {
        Color2[] colors = buildColors(colorModel);

        int pixelFormat = getPixelFormat();
        // Code 196865 in a PNG frame gets palette flags 0.
        if (pixelFormat == 196865
                && ImageFormat2.getPng().equals(getCurrentFrame().getFormat())) {
            return Palette.create(0, colors);
        }

        // Flag 1 needs an alpha colour model and bit 262144 in the pixel format, flag 2 marks code
        // 196865, and flag 4 is set for every code except 196865 and 197634. Example: 198659
        // without alpha gives 4; 196865 outside PNG gives 2, or 3 with alpha and that bit.
        return Palette.create(
                (colorModel.hasAlpha() && FlagUtils.hasFlag(pixelFormat, 262144) ? 1 : 0)
                        | (pixelFormat == 196865 ? 2 : 0)
                        | (pixelFormat != 196865
                        && pixelFormat != 197634
                        ? 4 : 0),
                colors);
    }

    /**
     * One Color2 per colour map entry, built from its packed ARGB value.
     */
    private Color2[] buildColors(IndexColorModel colorModel) {
        Color2[] colors = (Color2[]) SystemArray.getArray(
                SystemArray.newInstance(TypeConverter.getTypeInfo(Color2.class), colorModel.getMapSize()));

        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color2.fromArgb(colorModel.getRGB(i));
        }
        return colors;
    }

    /**
     * Palettes are applied only to images with an IndexColorModel; other raster images are left
     * unchanged without error.
     */
    public void setPalette(Palette paletteEntries) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        BufferedImage image = (BufferedImage) getCurrentFrame().getImage();
        ColorModel model = image.getColorModel();

        if (model instanceof IndexColorModel) {
            applyPalette(paletteEntries, image, (IndexColorModel) model);
        }
    }

    private void applyPalette(Palette palette, BufferedImage image, IndexColorModel model) {
        boolean isTransparent = hasTransparentEntry(palette);

        // count is the byte stride per entry; it grows to 4 when the palette has a fully
        // transparent entry, so an alpha byte can be stored.
        int count = model.getNumComponents();
        if (count < 4 && isTransparent) {
            count = model.getNumComponents() + 1;
        }

        int mapSize = model.getMapSize();
        byte[] replacePalette = new byte[mapSize * count]; // RGB[A][RGB[A]]

        Color2[] entries = palette.getEntries();
        for (int i = 0; i < mapSize; i++) {
            // A palette shorter than the map is cycled: with a map size of 4 and 2 entries, slots
            // hold entries 0, 1, 0, 1.
            Color2 color = entries[i % entries.length];
            replacePalette[i * count] = color.getRed();
            replacePalette[i * count + 1] = color.getGreen();
            replacePalette[i * count + 2] = color.getBlue();
            if (count > 3) {
                replacePalette[i * count + 3] = color.getAlpha();
            }
        }

        // The new model is sized by the palette length, capped at the map size, so only the first
        // entries.length colours of the packed array are used.
        replaceImage(image, new IndexColorModel(model.getPixelSize(), Math.min(entries.length, mapSize), replacePalette, 0,
                isTransparent || model.hasAlpha()));
    }

    /**
     * The new image takes its type from the current pixel format. BufferedImage's IndexColorModel
     * constructor accepts only TYPE_BYTE_BINARY and TYPE_BYTE_INDEXED, so that format must map to
     * one of them. Drawing the old image onto it maps each old pixel to the new colour map, and
     * the result replaces the current frame's image.
     */
    private void replaceImage(BufferedImage image, IndexColorModel replaceColorModel) {
        BufferedImage replace = new BufferedImage(image.getWidth(null), image.getHeight(null),
                getImageType(getPixelFormat()), replaceColorModel);

        Graphics2D graphics = replace.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();

        getCurrentFrame().setImage(replace);
    }

    /**
     * True if any entry has alpha 0; partly transparent entries do not count.
     */
    private boolean hasTransparentEntry(Palette palette) {
        for (Color2 c : palette.getEntries()) {
            if (c.getAlpha() == 0) {
                return true;
            }
        }

        return false;
    }

    public SizeF2 getSizeF() {
        return new SizeF2(getWidth(), getHeight());
    }

    protected abstract Image[] copyImages(Image[] source);

    protected abstract int queryPixelFormat();

    // maps a BufferedImage type to a pixel format code
    protected static int toPixelFormat(int imageType, int bitsPerSample) {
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
                // Byte binary images choose by bits per sample: 1 and 8 have their own codes, and
                // every other depth shares 197634. Unlisted types map to 0.
                int bits = bitsPerSample;
                if (bits == 1) {
                    return 196865;
                } else if (bits == 8) {
                    return 198659;
                } else {
                    return 197634;
                }

            default:
                return 0;
        }
    }

    // maps a pixel format code to a BufferedImage type
    public static int getImageType(int pixelFormat) {
        // Any code not listed, including 0, maps to TYPE_INT_ARGB.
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
        }

        return BufferedImage.TYPE_INT_ARGB;
    }

    public int getPixelFormat() {
        // Delegates to the subclass's queryPixelFormat each time, so the value is not stored here.
        return queryPixelFormat();
    }

    public int[] getPixelInts() {
        throw new NotImplementedException();
    }

    public PixelData[] getPixelDataArray() {
        throw new NotImplementedException();
    }

    public ImageFormat2 getFormat() {
        // Read from the current frame, so frames of different formats in one sequence report
        // differently.
        return getCurrentFrame().getFormat();
    }

    public IntSize getIntSize() {
        return new IntSize(getWidth(), getHeight());
    }

    public float getVerticalResolution() {
        if (getCurrentFrame().getDpiY() <= 1) {
            return GraphicsUtils.getDefaultDpi();
        }
        return getCurrentFrame().getDpiY();
    }

    public int getWidth() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    public ClipShape resize(int w, int h, AbortCheck abortCheck, ExecutionContext context) {
        // Negative sizes, or a positive width with zero height, give OutOfMemoryException. The
        // scaled result is a new object; this object's frames are unchanged.
        if (w < 0 || h < 0 || (w > 0 && h == 0)) {
            throw new OutOfMemoryException();
        }

        Image scaledImage = getCurrentFrame().getImage().getScaledInstance(w, h, Image.SCALE_DEFAULT);
        // The new object keeps the current format and the subclass's pixel format.
        return wrapImage(scaledImage, getFormat(), queryPixelFormat());
    }

    /**
     * A BufferedImage is wrapped directly. Other images are first passed through ImageIcon, which
     * waits for the image to load so its width and height are known. They are then drawn into a
     * new buffer created with the given pixel format.
     */
    static ClipShape wrapImage(Image image, ImageFormat2 format, int pixelFormat) {
        if (image instanceof BufferedImage) {
            return new BitmapImage2(image, format);
        }

        // create new buffer
        image = new javax.swing.ImageIcon(image).getImage();
        BufferedImage buffer = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), pixelFormat);
        Graphics2D graphics = buffer.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();

        return new BitmapImage2(buffer, format);
    }

    /**
     * Reads the whole input into memory in 10 KB chunks until read returns -1; the source stream
     * is not closed.
     */
    public static ImageInputStream toImageInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
        byte[] buf = new byte[10240];
        int count = 0;
        while ((count = inputStream.read(buf)) >= 0) {
            outBuf.write(buf, 0, count);
        }
        outBuf.close();
        byte[] bufAsArray = outBuf.toByteArray();
        return ImageIO.createImageInputStream(new ByteArrayInputStream(bufAsArray));
    }

    /**
     * Reads the ImageInputStream to its end into memory in the same way and returns a byte-array
     * stream over the copy.
     */
    public static InputStream toInputStream(ImageInputStream imageInputStream) throws IOException {
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
        byte[] buf = new byte[10240];
        int count = 0;
        while ((count = imageInputStream.read(buf)) >= 0) {
            outBuf.write(buf, 0, count);
        }
        outBuf.close();
        byte[] bufAsArray = outBuf.toByteArray();

        return new ByteArrayInputStream(bufAsArray);
    }

    /**
     * Matches by GUID against the current format's list; no match gives ExternalException.
     */
    private void validateCompression(CompressionType compressionType) {
        for (CompressionType supported : supportedCompressions()) {
            if (ByteBuffer2.equalsGuid(compressionType.getGuid(), supported.getGuid())) {
                return;
            }
        }

        throw new ExternalException("A generic error occurred in GDI+.");
    }

    /**
     * TIFF accepts only the default compression and GIF only LZW. Icons accept default, LZW and
     * RLE, and every other format only the default.
     */
    private CompressionType[] supportedCompressions() {
        ImageFormat2 frameFormat = getFormat();
        if (frameFormat.equals(ImageFormat2.getTiff())) {
            return new CompressionType[]{CompressionType.defaultValue()};
        } else if (frameFormat.equals(ImageFormat2.getGif())) {
            return new CompressionType[]{CompressionType.lzw()};
        } else if (frameFormat.equals(ImageFormat2.getIcon())) {
            return new CompressionType[]{CompressionType.defaultValue(), CompressionType.lzw(),
                    CompressionType.rle()};
        }

        return new CompressionType[]{CompressionType.defaultValue()};
    }

    /**
     * Null-tolerant helper that returns the current frame's image.
     */
    public static Image getImage(ClipShape image) {
        if (image == null) {
            return null;
        }

        return image.getSequence().getCurrent().getImage();
    }

    /**
     * Registers named flag values with the enum registry in its static block; the int constants
     * mirror those values for bitwise use. BIT_262144 has no registered name.
     */
    @EnumAttribute
    public static final class ImageFlags extends com.belvovio.metadata.internal.external.graphics.drawing.system.Enum {
        static {
            com.belvovio.metadata.internal.external.graphics.drawing.system.Enum.register(new FlaggedEnum(ImageFlags.class, Integer.class) {
                {
                    addConstant("ImageFlagsNone", 0L);
                    addConstant("ImageFlagsScalable", 1L);
                    addConstant("ImageFlagsHasAlpha", 2L);
                    addConstant("ImageFlagsHasTranslucent", 4L);
                    addConstant("ImageFlagsPartiallyScalable", 8L);
                    addConstant("ImageFlagsColorSpaceRGB", 16L);
                    addConstant("ImageFlagsColorSpaceCMYK", 32L);
                    addConstant("ImageFlagsColorSpaceGRAY", 64L);
                    addConstant("ImageFlagsColorSpaceYCBCR", 128L);
                    addConstant("ImageFlagsColorSpaceYCCK", 256L);
                    addConstant("ImageFlagsHasRealDPI", 4096L);
                    addConstant("ImageFlagsHasRealPixelSize", 8192L);
                    addConstant("ImageFlagsReadOnly", 65536L);
                    addConstant("ImageFlagsCaching", 131072L);
                }
            });
        }

        public static final int NONE = 0;
        public static final int SCALABLE = 0x00000001;
        public static final int HAS_ALPHA = 0x00000002;
        public static final int HAS_TRANSLUCENT = 0x00000004;
        public static final int PARTIALLY_SCALABLE = 0x00000008;
        public static final int COLOR_SPACE_RGB = 0x00000010;
        public static final int COLOR_SPACE_CMYK = 0x00000020;
        public static final int COLOR_SPACE_GRAY = 0x00000040;
        public static final int COLOR_SPACE_YCBCR = 0x00000080;
        public static final int COLOR_SPACE_YCCK = 0x00000100;
        /**
         * Set by setResolution and by computePixelFlags for non-BMP frames with a positive DPI.
         */
        public static final int HAS_REAL_DPI = 0x00001000;
        public static final int HAS_REAL_PIXEL_SIZE = 0x00002000;
        public static final int READ_ONLY = 0x00010000;
        public static final int CACHING = 0x00020000;
        public static final int BIT_262144 = 0x00040000;
    }

    /**
     * Callback type taken by resize.
     */
    @ApiMarker
    public interface AbortCheck {
        boolean isAborted();
    }
}
