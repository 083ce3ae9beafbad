/*
 * Wraps a java.awt Image kept in a collection of frames and works on the current frame: opening
 * from files or streams, reading size, resolution, palette, pixel-format codes and flags,
 * rotating, resizing and saving through a codec. Every accessor and editor goes through
 * getFrames().getCurrentFrame(), so selectFrame changes what all of them see. Saving can run as a
 * call sequence. First, saveTo with a parameter whose value is 18 keeps the codec, a buffered
 * stream and the caller's stream in fields. Next, appendFrame or appendImage adds frames. Last,
 * appendFrame with a parameter whose value is 20 releases them. Subclasses supply cloning,
 * encoding, frame decoding and the raw pixel format.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.c.a.n.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.c.a.n.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.EncoderGuids;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.EncoderParamList;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.EncoderParameter;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.FontInfo;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.FrameCollection;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.ImageFrame;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.ImageHeader;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.MetafileImage;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.PixelBuffer;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.PixelFormat2;
import com.belvovio.metadata.internal.c.a.n.internal.gdi.RenderHints;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.GraphicsHelper;
import com.belvovio.metadata.internal.c.a.n.internal.refs.Holder;
import com.belvovio.metadata.internal.c.a.n.internal.resampling.ImageResampler;
import com.belvovio.metadata.internal.c.a.n.internal.streams.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.streams.FileStreams;
import com.belvovio.metadata.internal.c.a.n.internal.streams.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.Runtime.InteropServices.ExternalException;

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
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class RasterImage2 implements DeepCloneable, Disposable {
    /**
     * Holds every frame of the image. The current frame of this collection backs getFrame and each
     * size, format, resolution and palette accessor, and setFrame decides whether it is cleared
     * before a frame is added.
     */
    private final FrameCollection frames = new FrameCollection();

    @Override
    public void dispose() {
        // Clears the frame collection, dropping the references this object holds to its frame
        // images.
        this.frames.clearFrames();
    }

    /**
     * Hook with no behavior here; nothing in this class calls it or onChanged, so only subclasses
     * give them meaning.
     */
    protected void onReset() {
        // NOP
    }

    protected void onChanged(boolean resetFrame) {
        // NOP
    }

    /**
     * ImageFlags bits. This class only ever ORs bits in, from setResolution and updateImageFlags,
     * so a bit once set stays set.
     */
    protected int flags = 0;
    /**
     * Set by each saveTo call from whether its parameters hold the value 18. appendFrame and
     * appendImage throw InvalidOperationException while it is false.
     */
    protected boolean saving = false;
    /**
     * Codec kept by saveTo when saving is true, so later appendFrame and appendImage calls write
     * into the same output. Set to null when appendFrame ends the sequence.
     */
    private ImageCodec encoder = null;
    /**
     * Memory-cached ImageIO stream over the caller's output, kept open during a sequence and
     * flushed and closed when it ends.
     */
    private ImageOutputStream outputStream = null;
    /**
     * The stream given to the saveTo call that started the sequence; it is flushed when the
     * sequence ends.
     */
    private ImageOutput sourceStream = null;
    /**
     * Whether ending a sequence also closes sourceStream. saveTo clears it and saveToFile sets it
     * when it opened the file itself.
     */
    private boolean ownsSourceStream = false;

    /**
     * Adds no frame; any accessor that uses getFrame needs a frame added through setFrame first.
     */
    protected RasterImage2() {

    }

    protected RasterImage2(Image image) {
        // An image whose source format is not given is treated as an in-memory BMP.
        this(image, ImageFormat.getMemoryBmp());
    }

    protected RasterImage2(Image image, ImageFormat sourceFormat) {
        // Builds the single starting frame with page settings and a resolution read from the
        // image's properties. Passing false makes setFrame clear any frames first.
        this.setFrame(new ImageFrame(
                image,
                null,
                sourceFormat,
                this.readDpi(image, "dpiX"),
                this.readDpi(image, "dpiY"),
                RenderHints.getPage()), false);
    }

    /**
     * Returns the named property only when the image supplies it as a Float. When it is missing,
     * undefined or of another type, the screen DPI is returned instead, so an Integer 300 is
     * ignored.
     */
    private float readDpi(Image image, String dpiName) {
        Object opt = image.getProperty(dpiName, null);
        if (opt != null && !Image.UndefinedProperty.equals(opt) && opt instanceof Float) {
            return (Float)opt;
        } else {
            return GraphicsHelper.getScreenDpi();
        }
    }

    /**
     * With reset false the collection is emptied, so frame becomes the only frame; with reset true
     * frame is added after the existing ones.
     */
    protected void setFrame(ImageFrame frame, boolean reset) {
        if (!reset) {
            this.getFrames().clearFrames();
        }

        this.getFrames().addFrame(frame);
    }

    public FrameCollection getFrames() {
        return frames;
    }

    protected ImageFrame getFrame() {
        return this.getFrames().getCurrentFrame();
    }

    /**
     * Validates the name: null gives ArgumentNullException, an empty name gives ArgumentException,
     * and a missing file gives FileNotFoundException. It then tries the bitmap reader and, if that
     * throws ArgumentException, the metafile reader.
     */
    public static RasterImage2 open(String fileName) {
        if (fileName == null) {
            throw new ArgumentNullException();
        }

        if (fileName.length() == 0) {
            throw new ArgumentException();
        }

        if (!FileStreams.exists(fileName)) {
            throw new FileNotFoundException();
        }

        try {
            return new RasterBitmap(fileName);
        } catch (ArgumentException ex) {
            try {
                return new MetafileImage(fileName);
            } catch (ArgumentException ex2) {
                // When both readers reject the file, the bitmap reader's exception reaches the
                // caller rather than the metafile one.
                throw ex;
            }
        }
    }

    /**
     * Unlike open, checks only that the file exists and tries the bitmap reader alone, with no
     * metafile fallback. useICM is passed through to that reader.
     */
    public static RasterImage2 openFile(String fileName, boolean useICM) {
        if (!FileStreams.exists(fileName)) {
            throw new FileNotFoundException(fileName);
        }

        return new RasterBitmap(fileName, useICM);
    }

    @Override
    public abstract Object deepClone();

    /**
     * Uses the same bitmap-then-metafile fallback as open, for a stream, with no argument checks
     * of its own.
     */
    public static RasterImage2 openStream(ImageOutput stream) {
        try {
            return new RasterBitmap(stream);
        } catch (ArgumentException ex) {
            try {
                // The failed bitmap attempt may have consumed bytes, and the metafile reader needs
                // to start from the beginning.
                stream.setPosition(0L); // reset stream position
                return new MetafileImage(stream);
            } catch (ArgumentException ex2) {
                throw ex;
            }
        }
    }

    /**
     * Reads the stream as a bitmap only; an ArgumentException from the reader reaches the caller
     * unchanged.
     */
    public static RasterImage2 openStreamDeferred(ImageOutput stream, boolean useImageColorMatch) {
        return new RasterBitmap(stream, useImageColorMatch);
    }

    public static RasterImage2 openStreamOptions(
            ImageOutput stream,
            boolean useEmbeddedIcm,
            boolean validate) {
        // Passes useEmbeddedIcm on as the color-match flag.
        return openStreamDeferred(stream, useEmbeddedIcm);
    }

    /**
     * Takes bits 8 to 15 of the code as the bit depth, or 0 when those bits are all clear. For
     * example, 0x00030803 masks to 0x0800, shifts to 0x08 and returns 8.
     */
    public static int getBitDepth(int pixelFormat) {
        return (pixelFormat & 0x0000ff00) > 0
                ? (pixelFormat >> 8) & 0xff
                : 0;
    }

    /**
     * Each predicate from here on tests a single bit and ignores all the others, so one code can
     * satisfy several of them; 0x00050000 is both read-only and alpha.
     */
    public static boolean isReadOnly(int pixelFormat) {
        return (pixelFormat & 0x00010000) != 0;
    }

    public static boolean hasAlphaChannel(int pixelFormat) {
        // The bit tested here is ImageFlags.HAS_PIXEL_ALPHA, the same 262144 bit that readPalette
        // checks.
        return (pixelFormat & 0x00040000) != 0;
    }

    public static boolean isTranslucent(int pixelFormat) {
        return (pixelFormat & 0x00080000) != 0;
    }

    public static boolean isYcck(int pixelFormat) {
        return (pixelFormat & 0x00200000) != 0;
    }

    public static boolean isMultiFrame(int pixelFormat) {
        return (pixelFormat & 0x00100000) != 0;
    }

    public FloatRectangle boundsInUnit(Holder<Integer> unit) {
        // Gives the full pixel extent from the origin and writes 2 into unit as the unit code for
        // those values.
        unit.value = 2;
        return new FloatRectangle(0.0F, 0.0F, this.getWidth16(), this.getHeight16());
    }

    public EncoderParamList getEncoderParams(ColorPalette2 palette) {
        throw new NotImplementedException();
    }

    public int getFrameCount(RenderHints sourceFormat) {
        // Throws ExternalException unless sourceFormat is a dimension this image's format accepts.
        // It then counts all frames, not only those of that dimension.
        checkFormatSupport(sourceFormat);

        return this.getFrames().getCount();
    }

    public ImageHeader getPropertyItem(int id) {
        throw new NotImplementedException();
    }

    public void removePropertyItem(int id) {
        throw new NotImplementedException();
    }

    public void rotateFlip(int rotationAngle) {
        // Only the current frame's image is replaced. A non-BufferedImage fails before the angle
        // is checked, so even angle 0 throws for it.
        if (!(this.getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        AffineTransform affineTransform;
        switch (rotationAngle) {
            case 0: {
                return;
            }
            // The translate applies before the rotation, so (x, y) goes to (h - y, x). That is a
            // clockwise quarter turn with y growing downward, and it swaps width and height.
            case 1: {
                affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0d);
                affineTransform.translate(0.0d, -this.getHeight16());
                break;
            }
            // (x, y) goes to (w - x, h - y), a half turn that keeps the image in place.
            case 2: {
                affineTransform = AffineTransform.getScaleInstance(-1.0d, -1.0d);
                affineTransform.translate(-this.getWidth16(), -this.getHeight16());
                break;
            }
            // (x, y) goes to (y, w - x), a counter-clockwise quarter turn; the top-left corner
            // lands at the bottom-left.
            case 3: {
                affineTransform = AffineTransform.getRotateInstance(-Math.PI / 2.0d);
                affineTransform.translate(-this.getWidth16(), 0.0d);
                break;
            }
            // (x, y) goes to (w - x, y), mirroring left to right.
            case 4: {
                affineTransform = AffineTransform.getScaleInstance(-1.0d, 1.0d);
                affineTransform.translate(-this.getWidth16(), 0.0d);
                break;
            }
            // The scale applies first, so (x, y) goes to (y, x). This is a transpose that needs no
            // translation, because both coordinates stay non-negative.
            case 5: {
                affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0d);
                affineTransform.scale(1.0d, -1.0d);
                break;
            }
            // (x, y) goes to (x, h - y), mirroring top to bottom.
            case 6: {
                affineTransform = AffineTransform.getScaleInstance(1.0d, -1.0d);
                affineTransform.translate(0.0d, -this.getHeight16());
                break;
            }
            // The steps apply right to left: translate, then mirror, then rotate. So (x, y) goes
            // to (h - y, w - x), the transpose across the other diagonal; (0, 0) lands at (h, w).
            case 7: {
                affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0d);
                affineTransform.scale(-1.0d, 1.0d);
                affineTransform.translate(-this.getWidth16(), -this.getHeight16());
                break;
            }
            default: {
                // Any angle code outside 0 to 7 is rejected.
                throw new ArgumentException();
            }
        }

        // The resampler's output for the current pixels becomes the new frame image; other frames
        // are not touched.
        final ImageResampler resampler = new ImageResampler(
                affineTransform,
                2);
        this.getFrame().setImage(
                resampler.filter((BufferedImage) this.getFrame().getImage(), null));
    }

    /**
     * Subclasses write the image through encoder into stream. streamCopy is the caller's own
     * output, the one stream wraps.
     */
    protected abstract void encode(
            ImageOutputStream stream,
            ImageCodec encoder,
            EncoderParamList encoderParams,
            ImageOutput streamCopy);

    /**
     * Creates a codec from the encoder's GUID and turns on sequence mode when the parameters hold
     * the value 18. It then writes through a memory-cached buffer over the caller's output.
     */
    public void saveTo(
            ImageOutput stream,
            FontInfo encoder,
            EncoderParamList encoderParams) {

        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        // Computed before encoding so the codec and encode already see the sequence mode; null
        // parameters give false.
        this.saving = this.hasLastFrameParam(encoderParams);
        // Cleared here so that ending a sequence never closes a stream a direct caller passed in;
        // saveToFile sets it again afterwards.
        this.ownsSourceStream = false;
        ImageCodec imageCodec = ImageCodec.createWriterByGuid(encoder.getPalette().getId());
        imageCodec.setSequenceMode(this.saving);

        try {
            final OutputStream stream2 = stream.getOutputStream();
            ImageOutputStream outStream = new MemoryCacheImageOutputStream(stream2);

            this.encode(outStream, imageCodec, encoderParams, stream);
            // A single save is flushed at once. In a sequence the buffered stream stays open for
            // later appends and is finished by appendFrame.
            if (!this.saving) {
                outStream.flush();
                stream.flush();
            } else {
                this.outputStream = outStream;
            }
        } catch (java.io.IOException ex) {
            // Checked java.io failures are rethrown as the library's IOException type with the
            // original as the cause.
            throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            // Runs even when encode fails. Without a sequence the codec is released; with one, the
            // codec and the caller's stream are kept in fields for later appends.
            if (!this.saving) {
                imageCodec.dispose();
            } else {
                this.encoder = imageCodec;
                this.sourceStream = stream;
            }
        }
    }

    public void saveToFile(
            String fileName,
            FontInfo encoder,
            EncoderParamList encoderParams) {
        // Opens the file and saves into it. When a sequence starts, the stream stays open and
        // appendFrame closes it when the sequence ends.
        final ImageOutput fileStream = new FileStream2(fileName, 2);
        this.saveTo(fileStream, encoder, encoderParams);
        // Must come after saveTo, because saveTo resets ownsSourceStream to false.
        this.ownsSourceStream = this.saving;
        if (!this.saving) {
            fileStream.close();
        }
    }

    public void save(String fileName) {
        // Saves in the current frame's format, through the path that skips the encoder GUID check.
        this.saveToFileFormat(fileName, this.getFormat());
    }

    public void saveToStream(ImageOutput output, ImageFormat sourceFormat) {
        // The public path checks that the encoder found for the format really belongs to it.
        saveToStreamChecked(output, sourceFormat, true);
    }

    private void saveToStreamDirect(ImageOutput output, ImageFormat sourceFormat) {
        saveToStreamChecked(output, sourceFormat, false);
    }

    private void saveToStreamChecked(ImageOutput output, ImageFormat sourceFormat, boolean checkEncoder) {
        // A non-icon image asked to save as an icon is written as PNG; an icon image keeps the
        // icon format. Parameters are passed as null below, so these paths never start a sequence.
        if (!getFormat().getGuid().equals(ImageFormat.getIcon().getGuid())
                && ImageFormat.getIcon().getGuid().equals(sourceFormat.getGuid())) {
            sourceFormat = ImageFormat.getPng();
        }
        // get encoder
        FontInfo encoder = ImageCodec.getEncoderInfo(ImageCodec.guidForFormat(sourceFormat).getId());
        // check it
        if (checkEncoder && encoder != null && !encoder.getPalette().getId().equals(ImageCodec.guidForFormat(sourceFormat).getId())) {
            throw new ArgumentNullException("codec not found (" + sourceFormat.getGuid().toString() + ") codec=" + encoder.getName() + ':' + encoder.getColorTable());
        }
        saveTo(output, encoder, null);
    }

    public void setResolution(float horizontal, float vertical) {
        // Accepts only positive values that are not NaN, and stores the resolution on the current
        // frame only.
        if (horizontal <= 0 || vertical <= 0 || Float.valueOf(horizontal).isNaN() || Float.valueOf(vertical).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }

        getFrame().setHorizontalResolution(horizontal);
        getFrame().setVerticalResolution(vertical);

        // have dpi in image info
        flags |= ImageFlags.HAS_REAL_DPI;
    }

    public void saveToFileFormat(String fileName, ImageFormat sourceFormat) {
        // The file stream is closed in finally, whether the save succeeds or fails.
        final ImageOutput stream = new FileStream2(fileName, 2);
        try {
            saveToStreamDirect(stream, sourceFormat);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Needs non-null parameters and saving set by saveTo. A parameter with value 20 ends the
     * sequence. Otherwise the current frame is appended, if the codec's format accepts multiple
     * frames with these parameters.
     */
    public void appendFrame(EncoderParamList encoderParams) {
        if (encoderParams != null) {
            if (this.saving) {
                // Evaluated before the try block so that finally knows whether to release the
                // codec and streams.
                final boolean firstFrame = this.hasCompressionParam(encoderParams);
                try {
                    if (firstFrame) {
                        this.encoder.endWriteSequence3();
                    } else {
                        // TIFF, GIF and icon codecs each need their own parameter value; any other
                        // format is refused.
                        if (this.supportsMultiFrame(this.encoder, encoderParams)) {
                            final ImageFrame frame = this.getFrame();
                            // Properties are written into the frame just before the codec receives
                            // it.
                            this.writeProperties(encoderParams, frame);

                            this.encoder.appendFrame(frame);
                        } else {
                            throw new ArgumentException("Parameter is not valid.", "encoderParams");
                        }
                    }
                } finally {
                    // Ending the sequence always releases the codec and closes the buffered
                    // stream, even when endWriteSequence3 throws. Buffered stream flush and close
                    // errors are reported once cleanup has run to the end. The caller's stream is
                    // flushed but left open; a stream opened by saveToFile is closed.
                    if (firstFrame) {
                        this.encoder.setSequenceMode(false);
                        this.encoder.dispose();
                        this.encoder = null;

                        // A buffered stream is kept only by a saveTo that started a sequence;
                        // without one, no stream is flushed or closed here.
                        if (this.outputStream != null) {
                            // Holds the first failure from flush or close. close is still tried
                            // after a failed flush, so the buffer is released either way.
                            java.io.IOException outputError = null;
                            try {
                                this.outputStream.flush();
                            } catch (java.io.IOException ex) {
                                outputError = ex;
                            }
                            try {
                                this.outputStream.close();
                            } catch (java.io.IOException ex) {
                                if (outputError == null) {
                                    outputError = ex;
                                }
                            }
                            this.outputStream = null;

                            try {
                                this.sourceStream.flush();
                                if (this.ownsSourceStream) {
                                    this.sourceStream.close();
                                }
                                this.sourceStream = null;
                            } catch (com.belvovio.metadata.internal.c.a.n.system.exceptions.IO.IOException ex) {
                            }

                            if (outputError != null) {
                                throw new com.belvovio.metadata.internal.c.a.n.system.exceptions.IO.IOException(outputError.getMessage(), outputError);
                            }
                        }
                    }
                }
            } else {
                // Reached when no saveTo call has set saving, for example when its parameters
                // lacked the value 18.
                throw new InvalidOperationException("Save method should be called before");
            }
        } else {
            // Null parameters are rejected before the sequence state is even checked.
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
    }

    public void appendImage(RasterImage2 image, EncoderParamList encoderParams) {
        // Checks image for null first, then applies the same parameter and sequence rules as
        // appendFrame. It never ends the sequence.
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (encoderParams != null) {
            if (this.saving) {
                // Only the current frame of image is appended, and an image with no frames is
                // skipped without error. The pixel format and resolution written into its
                // properties come from image.
                if (this.supportsMultiFrame(this.encoder, encoderParams)) {
                    final FrameCollection frames = image.getFrames();
                    if (frames != null && frames.getCount() > 0) {
                        final ImageFrame frame = frames.getCurrentFrame();

                        image.writeProperties(encoderParams, frame);
                        this.encoder.appendFrame(frame);
                    }
                } else {
                    throw new ArgumentException("Parameter is not valid.", "encoderParams");
                }
            } else {
                throw new InvalidOperationException("Save method should be called before");
            }
        } else {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
    }

    /**
     * True when any parameter carries the sequence-start value 18.
     */
    private boolean hasLastFrameParam(EncoderParamList encoderParams) {
        return this.hasEncoderParam(
                encoderParams,
                18);
    }

    /**
     * Tests the codec's format, not this image's, and asks for the value that format needs: 23 for
     * TIFF, 21 for GIF, 22 for icon.
     */
    private boolean supportsMultiFrame(ImageCodec encoder, EncoderParamList encoderParams) {
        if (encoder.getFormat().equals(ImageFormat.getTiff())) {
            return this.hasTiffMultiFrameParam(encoderParams);
        } else if (encoder.getFormat().equals(ImageFormat.getGif())) {
            return this.hasGifMultiFrameParam(encoderParams);
        } else if (encoder.getFormat().equals(ImageFormat.getIcon())) {
            return this.hasIconMultiFrameParam(encoderParams);
        }

        return false;
    }

    /**
     * True when any parameter carries the value 20, which appendFrame treats as the end of the
     * sequence.
     */
    private boolean hasCompressionParam(EncoderParamList encoderParams) {
        return this.hasEncoderParam(
                encoderParams,
                20);
    }

    private boolean hasTiffMultiFrameParam(EncoderParamList encoderParams) {
        return this.hasEncoderParam(
                encoderParams,
                23);
    }

    private boolean hasGifMultiFrameParam(EncoderParamList encoderParams) {
        return this.hasEncoderParam(
                encoderParams,
                21);
    }

    private boolean hasIconMultiFrameParam(EncoderParamList encoderParams) {
        return this.hasEncoderParam(
                encoderParams,
                22);
    }

    /**
     * Matches only a parameter whose encoder is PARAM_GUID and whose value equals type; a null
     * list or a null array gives false. For example, [value 18 under PARAM_GUID, null] throws
     * ArgumentNullException rather than returning true.
     */
    private boolean hasEncoderParam(EncoderParamList encoderParams, int type) {
        boolean result = false;
        if (encoderParams != null && encoderParams.getParams() != null) {
            for (EncoderParameter param : encoderParams.getParams()) {
                if (param != null) {
                    if (param.getEncoder().equals(EncoderGuids.PARAM_GUID) && param.getValue() == type) {
                        result = true; // keep checking the remaining params for nulls
                    }
                } else {
                    throw new ArgumentNullException("param can't be null");
                }
            }
        }

        return result;
    }

    /**
     * Write parameter values to frame properties
     */
    protected void writeProperties(EncoderParamList encoderParams, final ImageFrame frame) {
        // Always records pixel format, bit depth and both resolutions from this object. A stored
        // resolution of 1 or less is written as the screen DPI, through the getters.
        final int nativePixelFormat = this.getNativePixelFormat();
        frame.setProperty("pixelFormat", nativePixelFormat);
        frame.setProperty("bitspPixel", getBitDepth(nativePixelFormat));
        frame.setProperty("dpiX", this.getHorizontalResolution());
        frame.setProperty("dpiY", this.getVerticalResolution());

        // encoder params
        if (encoderParams != null) {
            // Each parameter becomes a four-element array holding its encoder GUID, value, value
            // type and count, in list order. All of them go into one encoderParameters property.
            final EncoderParameter[] params = encoderParams.getParams();
            Object[] props = new Object[params.length];
            int idx = 0;
            for (EncoderParameter param : params) {
                Object[] property = new Object[4];
                property[0] = param.getEncoder().getGuid();
                property[1] = param.getValue();
                property[2] = param.getValueType();
                property[3] = param.getNumberOfValues();
                props[idx++] = property;
            }
            frame.setProperty("encoderParameters", props);
        }
    }

    public int selectFrame(RenderHints sourceFormat, int index) {
        // The index must lie between 0 and count - 1. On success, the new position changes what
        // every frame accessor sees, and 0 is returned.
        checkFormatSupport(sourceFormat);
        if (index >= 0 && index < this.getFrames().getCount()) {
            this.getFrames().setPosition(index);
            return 0;
        } else {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    public void setPropertyItem(ImageHeader propertyItem) {
        throw new NotImplementedException();
    }

    public int getImageFlags() {
        // Bitmaps compute flags from the current image and metafiles return a fixed value; a
        // format of neither kind throws IllegalStateException.
        if (this.getFormat().isBitmapType()) {
            return this.updateImageFlags();
        } else if (this.getFormat().isMetafileType()) {
            return 327683;
        }

        throw new IllegalStateException("unknown type of image");
    }

    private int getColorType(ColorModel colorModel) {
        // A JPEG whose 24-bit model reports RGB is reported as YCbCr. Every other case returns the
        // color space type unchanged, so a 32-bit RGB JPEG stays RGB.
        if (this.getFormat().equals(ImageFormat.getJpeg())
                && colorModel.getColorSpace().getType() == ColorSpace.TYPE_RGB
                && colorModel.getPixelSize() == 24) {
            return ColorSpace.TYPE_YCbCr;
        }


        return colorModel.getColorSpace().getType();
    }

    private int updateImageFlags() {
        // Needs the current image to be a BufferedImage. It ORs in at most one color-space bit
        // (RGB, YCbCr, CMYK or gray) plus alpha, DPI and scalability bits, so bits from earlier
        // calls or from setResolution remain.
        ColorModel colorModel = ((BufferedImage) this.getFrame().getImage()).getColorModel();
        int colorType = getColorType(colorModel);
        if (colorType == ColorSpace.TYPE_RGB) {
            flags |= ImageFlags.COLOR_SPACE_RGB;
        } else if (colorType == ColorSpace.TYPE_YCbCr) {
            flags |= ImageFlags.COLOR_SPACE_YCBCR;
        } else if (colorType == ColorSpace.TYPE_CMYK) {
            flags |= ImageFlags.COLOR_SPACE_CMYK;
        } else if (colorType == ColorSpace.TYPE_GRAY) {
            flags |= ImageFlags.COLOR_SPACE_GRAY;
        }

        // image is bitmap at this state
        if (colorModel.hasAlpha()) {
            flags |= ImageFlags.HAS_ALPHA;
        }

        // BMP never gains HAS_REAL_DPI here. For other formats, a stored resolution above 0 on
        // either axis sets it.
        if (!this.getFormat().equals(ImageFormat.getBmp())) {
            if (this.getFrame().getHorizontalResolutionValue() > 0 || this.getFrame().getVerticalResolutionValue() > 0) {
                flags |= ImageFlags.HAS_REAL_DPI;
            }
        }

        if (this.getFormat().equals(ImageFormat.getJpeg())) {
            flags |= ImageFlags.PARTIALLY_SCALABLE;
        }

        return flags;
    }

    public ColorPalette2[] getFrameDimensions() {
        // Returns a single GUID: that of the current frame's settings.
        return new ColorPalette2[]{this.getFrame().getSettings().getGuid()};
    }

    /**
     * returns height in pixels
     */
    public int getHeight16() {
        // A BufferedImage reports its height at once; for other Image types, java.awt returns -1
        // while the height is not yet known.
        return this.getFrame().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // A stored value of 1 or less, including 0, counts as unset and falls back to the screen
        // DPI. So 1.0 gives the screen DPI, while 1.5 stays 1.5.
        if (this.getFrame().getHorizontalResolutionValue() <= 1.0f) {
            return GraphicsHelper.getScreenDpi();
        } else {
            return this.getFrame().getHorizontalResolutionValue();
        }
    }

    public PixelBuffer getPalette() {
        // Indexed models give their own color entries. A non-indexed image whose native format is
        // 198659 gets a 256-entry buffer, and any other image gets an empty one.
        if (!(this.getFrame().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        final ColorModel colorModel = ((BufferedImage) this.getFrame().getImage()).getColorModel();
        if (colorModel instanceof IndexColorModel) {
            return this.readPalette((IndexColorModel) colorModel);
        } else if (this.getNativePixelFormat() == 198659) {
            return PixelBuffer.createWithSize(256);
        } else {
            return PixelBuffer.createEmpty();
        }
    }

    private PixelBuffer readPalette(IndexColorModel colorModel) {
        final int nativePixelFormat = this.getNativePixelFormat();
        // For native format 196865 read from PNG, the entries are returned with flag bits 0.
        if (nativePixelFormat == 196865 && ImageFormat.getPng().equals(this.getFrame().getFormat())) {
            return PixelBuffer.create(0, this.readColorEntries(colorModel));
        }

        // Builds the flag bits: 1 when the model has alpha and the format has bit 262144, 2 for
        // format 196865, and 4 for any format other than 196865 and 197634. For example, 198659
        // (0x30803) lacks bit 0x40000 and gives 4.
        int values = 0;
        values |= colorModel.hasAlpha() && PixelFormat2.hasFlag(nativePixelFormat, 262144) ? 1 : 0;
        values |= nativePixelFormat == 196865 ? 2 : 0;
        values |= nativePixelFormat != 196865 && nativePixelFormat != 197634
                ? 4
                : 0;

        return PixelBuffer.create(values, this.readColorEntries(colorModel));
    }

    private Color2[] readColorEntries(IndexColorModel colorModel) {
        // Creates one Color2 per map entry from the model's packed ARGB value, so the array length
        // equals getMapSize().
        final Color2[] colorEntries = ArrayUtils.<Color2>newArray(Color2.class, colorModel.getMapSize());
        for (int i = 0; i < colorEntries.length; i++) {
            colorEntries[i] = Color2.fromArgb(colorModel.getRGB(i));
        }

        return colorEntries;
    }

    public void setPalette(PixelBuffer value) {
        // Only indexed BufferedImages change. Other BufferedImages ignore the call without error,
        // and non-raster images throw.
        if (this.getFrame().getImage() instanceof BufferedImage) {
            final BufferedImage src = (BufferedImage) this.getFrame().getImage();
            final ColorModel colorModel = src.getColorModel();
            if (colorModel instanceof IndexColorModel) {
                this.applyPalette(value, src, (IndexColorModel) colorModel);
            }
        } else {
            throw new NotImplementedException("Only raster formats are supported");
        }
    }

    private void applyPalette(PixelBuffer value, final BufferedImage src, IndexColorModel colorModel) {
        // Builds a replacement palette the size of the old map. The entries of value are reused
        // cyclically, and an alpha component is added when value has a fully transparent entry.
        final boolean hasAlpha = this.hasTransparentEntry(value);
        int newAlphaCompontents = colorModel.getNumComponents(); // src image components number
        // For example, a 3-component model and a palette with one alpha-0 entry gives a stride of
        // 4; a model that already has 4 components stays at 4.
        newAlphaCompontents = newAlphaCompontents < 4 && hasAlpha ? newAlphaCompontents + 1 : newAlphaCompontents;

        final int entryNumber = colorModel.getMapSize();
        byte[] colorComponentValues = new byte[entryNumber * newAlphaCompontents];
        for (int i = 0; i < entryNumber; i++) {
            // Wraps around the entries of value: with 4 map slots and 2 entries, the slots get
            // entries 0, 1, 0, 1.
            final Color2 color = value.getEntries()[i % value.getEntries().length];
            colorComponentValues[i * newAlphaCompontents + 0] = color.getRedByte();
            colorComponentValues[i * newAlphaCompontents + 1] = color.getGreenByte();
            colorComponentValues[i * newAlphaCompontents + 2] = color.getBlueByte();
            if (newAlphaCompontents > 3) {
                colorComponentValues[i * newAlphaCompontents + 3] = color.getAlphaByte();
            }
        }

        // IndexColorModel reads cmap as RGB triples, or RGBA quads when the last argument is true.
        // That matches the stride above, because a model that already has alpha reports 4
        // components. The size is the smaller of the two counts, 2 in the example above.
        final IndexColorModel newModel = new IndexColorModel(
                colorModel.getPixelSize(), // pixel bit count
                Math.min(value.getEntries().length, entryNumber),
                colorComponentValues,
                0,
                hasAlpha || colorModel.hasAlpha());
        this.replaceImage(src, newModel);
    }

    private void replaceImage(final BufferedImage src, IndexColorModel newModel) {
        // BufferedImage accepts a supplied IndexColorModel only with TYPE_BYTE_BINARY or
        // TYPE_BYTE_INDEXED, so the native format must map to one of those through
        // fromPixelFormat.
        final BufferedImage newImage = new BufferedImage(
                src.getWidth(null),
                src.getHeight(null),
                fromPixelFormat(this.getNativePixelFormat()),
                newModel);

        // draw old buffered image with new color model
        final Graphics2D g2d = newImage.createGraphics();
        // Drawing the old image into the new one converts its pixels through the new color model.
        g2d.drawImage(src, 0, 0, null);
        g2d.dispose();

        this.getFrame().setImage(newImage);
    }

    private boolean hasTransparentEntry(PixelBuffer value) {
        // has at least one transparent color
        final Color2[] entries = value.getEntries();
        // Only alpha 0 counts. A partly transparent entry, such as one with alpha 128, does not.
        for (Color2 color : entries) {
            if (color.getAlphaByte() == 0) {
                return true;
            }
        }

        return false;
    }

    public SizeF2 getSize() {
        return new SizeF2(this.getWidth16(), this.getHeight16());
    }

    protected abstract Image[] decodeFrames(Image[] images);

    /**
     * Subclasses report the current pixel-format code; getNativePixelFormat, writeProperties and
     * resize all read it.
     */
    protected abstract int getRawPixelFormat();

    // colorType is a BufferedImage image type
    protected static int toPixelFormat(int colorType, int bitDepth) {
        // BYTE_GRAY and BYTE_INDEXED share one code. BYTE_BINARY chooses by bitDepth: 1 and 8 have
        // their own codes, and any other depth, such as 2 or 4, gets 197634. Unlisted types return
        // 0.
        switch (colorType) {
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
                if (bitDepth == 1) {
                    return 196865;
                }
                if (bitDepth == 8) {
                    return 198659;
                }
                return 197634;
            default:
                return 0;
        }
    }

    public static int fromPixelFormat(int pixelFormat) {
        // Maps codes back to image types. Both binary codes give TYPE_BYTE_BINARY, and any other
        // code, including 0, gives TYPE_INT_ARGB.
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

    public int getNativePixelFormat() {
        // Passes the subclass's raw format through with no conversion.
        return this.getRawPixelFormat();
    }

    public int[] getPixelValues() {
        throw new NotImplementedException();
    }

    public ImageHeader[] getPropertyItems() {
        throw new NotImplementedException();
    }

    public ImageFormat getFormat() {
        return this.getFrame().getFormat();
    }

    public IntSize getBoundsF() {
        return new IntSize(this.getWidth16(), this.getHeight16());
    }

    public float getVerticalResolution() {
        if (this.getFrame().getVerticalResolutionValue() <= 1.0f) {
            return GraphicsHelper.getScreenDpi();
        } else {
            return this.getFrame().getVerticalResolutionValue();
        }
    }

    /**
     * returns width in pixels
     */
    public int getWidth16() {
        return this.getFrame().getImage().getWidth(null);
    }

    public RasterImage2 resize(
            int width,
            int height,
            Abortable abortCallback,
            ArrayWrapper rows) {
        // Negative sizes, and a positive width with zero height, throw OutOfMemoryException. The
        // result is a new object that keeps this image's format and raw pixel format; this image
        // is not changed.
        if (width < 0 || height < 0 || width > 0 && height == 0) {
            throw new OutOfMemoryException();
        }

        return fromImage(this.getFrame().getImage().getScaledInstance(width, height, Image.SCALE_DEFAULT), this.getFormat(), this.getRawPixelFormat());
    }

    static RasterImage2 fromImage(Image src, ImageFormat sourceFormat, int pixelFormat) {
        // A BufferedImage is wrapped as it is. Any other Image, such as a scaled instance, is
        // drawn into a new bitmap of pixelFormat made by BitmapFactory.
        if (src instanceof BufferedImage) {
            return new RasterBitmap(src, sourceFormat);
        } else {
            final BufferedImage dst = BitmapFactory.createBitmap(
                    src.getWidth(null),
                    src.getHeight(null),
                    pixelFormat);

            final Graphics2D g2d = dst.createGraphics();
            g2d.drawImage(src, 0, 0, null);
            g2d.dispose();

            return new RasterBitmap(dst, sourceFormat);
        }
    }

    /**
     * Copies the whole stream into memory in reads of up to 10240 bytes until end of stream, then
     * gives ImageIO a stream over that copy. The input is read to its end and is not closed here.
     */
    public static ImageInputStream toImageInputStream(InputStream stream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        for (int i = 0; (i = stream.read(buffer)) >= 0; ) {
            bos.write(buffer, 0, i);
        }

        bos.close();
        final byte[] byteArray = bos.toByteArray();
        bos = null;
        return ImageIO.createImageInputStream(new ByteArrayInputStream(byteArray));
    }

    /**
     * Does the same full in-memory copy in the other direction and returns a plain byte stream;
     * the ImageInputStream is left open.
     */
    public static InputStream toInputStream(ImageInputStream stream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[10240];
        for (int i = 0; (i = stream.read(buffer)) >= 0; ) {
            bos.write(buffer, 0, i);
        }

        bos.close();
        final byte[] byteArray = bos.toByteArray();
        bos = null;
        return new ByteArrayInputStream(byteArray);
    }

    /**
     * Compares the GUID of sourceFormat with each dimension the format accepts. For example,
     * passing the time dimension for a TIFF image throws.
     */
    private void checkFormatSupport(RenderHints sourceFormat) {
        // when compatible format is not found
        // GDI+ throws ExternalException
        final RenderHints[] hints = this.getCompatibleHandles();
        boolean formatFound = false;
        for (RenderHints hint : hints) {
            if (ColorPalette2.areEqual(sourceFormat.getGuid(), hint.getGuid())) {
                formatFound = true;
                break;
            }
        }
        if (!formatFound) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
    }

    /**
     * TIFF and any unlisted format accept only the page dimension, GIF accepts only time, and icon
     * accepts page, time and resolution.
     */
    private RenderHints[] getCompatibleHandles() {
        final ImageFormat myFormat = this.getFormat();
        RenderHints[] hints;
        if (myFormat.equals(ImageFormat.getTiff())) {
            hints = new RenderHints[]{
                    RenderHints.getPage()
            };
        } else if (myFormat.equals(ImageFormat.getGif())) {
            hints = new RenderHints[]{
                    RenderHints.getTime()
            };
        } else if (myFormat.equals(ImageFormat.getIcon())) {
            hints = new RenderHints[]{
                    RenderHints.getPage(),
                    RenderHints.getTime(),
                    RenderHints.getResolution()
            };
        } else {
            hints = new RenderHints[]{
                    RenderHints.getPage()
            };
        }

        return hints;
    }

    /**
     * Bit values for the flags field and getImageFlags. Each constant is a distinct bit, so they
     * combine with OR.
     */
    public static final class ImageFlags {
        public static final int NONE = 0x00000000;
        public static final int SCALABLE = 0x00000001;
        public static final int HAS_ALPHA = 0x00000002;
        public static final int HAS_TRANSLUCENT = 0x00000004;
        public static final int PARTIALLY_SCALABLE = 0x00000008;
        public static final int COLOR_SPACE_RGB = 0x00000010;
        public static final int COLOR_SPACE_CMYK = 0x00000020;
        public static final int COLOR_SPACE_GRAY = 0x00000040;
        public static final int COLOR_SPACE_YCBCR = 0x00000080;
        public static final int COLOR_SPACE_YCCK = 0x00000100;
        public static final int HAS_REAL_DPI = 0x00001000;
        public static final int HAS_REAL_PIXEL_SIZE = 0x00002000;
        public static final int READ_ONLY = 0x00010000;
        public static final int CACHING = 0x00020000;
        public static final int HAS_PIXEL_ALPHA = 0x00040000;

        static {
            // When the class is initialised, registers a name for each listed value with EnumUtils
            // as a flag enumeration.
            EnumUtils.register(new EnumUtils.FlagEnumInfo(ImageFlags.class, Integer.class) {
                {
                    this.addValue("ImageFlagsNone", NONE);
                    this.addValue("ImageFlagsScalable", SCALABLE);
                    this.addValue("ImageFlagsHasAlpha", HAS_ALPHA);
                    this.addValue("ImageFlagsHasTranslucent", HAS_TRANSLUCENT);
                    this.addValue("ImageFlagsPartiallyScalable", PARTIALLY_SCALABLE);
                    this.addValue("ImageFlagsColorSpaceRGB", COLOR_SPACE_RGB);
                    this.addValue("ImageFlagsColorSpaceCMYK", COLOR_SPACE_CMYK);
                    this.addValue("ImageFlagsColorSpaceGRAY", COLOR_SPACE_GRAY);
                    this.addValue("ImageFlagsColorSpaceYCBCR", COLOR_SPACE_YCBCR);
                    this.addValue("ImageFlagsColorSpaceYCCK", COLOR_SPACE_YCCK);
                    this.addValue("ImageFlagsHasRealDPI", HAS_REAL_DPI);
                    this.addValue("ImageFlagsHasRealPixelSize", HAS_REAL_PIXEL_SIZE);
                    this.addValue("ImageFlagsReadOnly", READ_ONLY);
                    this.addValue("ImageFlagsCaching", CACHING);
                }
            });
        }
    }

    /**
     * Callback type that a caller passes to resize.
     */
    public interface Abortable {
        boolean isAborted();
    }
}
