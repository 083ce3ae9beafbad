package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.GdiPlusException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ImageIOException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.s.internal.imageops.TransformOp;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.EncoderParam;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageFrameList;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PaletteTables;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ParameterList;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ParameterValue;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelFormatHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelSampleType;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.imageio.codec.ImageIoCodec;
import com.belvovio.metadata.internal.c.a.s.internal.reflection.TypeResolver;
import com.belvovio.metadata.internal.c.a.s.ms.System.CloneableArray;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
* The base class for the image data.
*/
public abstract class AbstractImageWriter implements CloneableArray, Disposable {

    private final ImageFrameList frames = new ImageFrameList();
    protected int flags = 0;
    protected boolean savingSequence = false;
    private ImageIoCodec sequenceWriter = null;
    private ImageOutputStream sequenceOutput = null;
    private SeekableStream sequenceStream = null;

    @Override
    public void dispose() {
        frames.clear();
    }

    protected AbstractImageWriter() {
    }

    protected AbstractImageWriter(Image image, Encoder encoderFormat) {
        float dpiX = readDpi(image, "dpiX");
        float dpiY = readDpi(image, "dpiY");

        setImageData(new RasterImage(image, null, encoderFormat, dpiX, dpiY, PixelSampleType.page()), false);
    }

    private float readDpi(Image image, String propertyName) {
        // A missing or undefined property, or one that is not a Float, falls back to the screen
        // DPI.
        Object propertyRef = image.getProperty(propertyName, null);

        if (propertyRef != null && !Image.UndefinedProperty.equals(propertyRef)) {
            if (propertyRef instanceof Float) {
                return (Float) propertyRef;
            }
        }

        return GraphicsUtils.getScreenDpi();
    }

    protected void setImageData(RasterImage data, boolean discardData) {
        // Passing false replaces all frames with this one, while passing true appends it as a
        // further frame.
        if (!discardData) {
            getState().clear();
        }
        getState().add(data);
    }

    public ImageFrameList getState() {
        return frames;
    }

    public RasterImage getImage() {
        return getState().getCurrentFrame();
    }

    /**
     * Initializes a new instance of the AbstractImageWriter class.
     *
     * @param stream The stream.
     */
    public static AbstractImageWriter fromStream(SeekableStream stream) {
        return openFromStream(stream, false);
    }

    /**
     * Initializes a new instance of the AbstractImageWriter class.
     *
     * @param stream       The stream.
     * @param useEmbedded  if set to <c>true</c> [use embedded].
     */
    public static AbstractImageWriter openFromStream(SeekableStream stream, boolean useEmbedded) {
        return createFromStream(stream, useEmbedded, true);
    }

    /**
     * Initializes a new instance of the AbstractImageWriter class.
     *
     * @param stream        The stream.
     * @param useEmbedded   if set to <c>true</c> [use embedded].
     * @param validateData  if set to <c>true</c> [validate data].
     */
    public static AbstractImageWriter createFromStream(SeekableStream stream, boolean useEmbedded, boolean validateData) {
        // Metafile content is detected first; any other stream is read as a bitmap.
        if (ColorMath.isMetafile(stream)) {
            return new Metafile(stream);
        }

        return new Bitmap(stream, useEmbedded);
    }

    /**
     * Creates a deep copy of this image.
     */
    @Override
    public abstract Object deepClone();

    public static int getBitsPerPixel(int pixelFormat) {
        // The bit depth sits in bits 8–15 of the format code. For example, 137224 is 0x21808,
        // which gives 0x18, or 24 bits. When those bits are zero, the result is 0.
        return ((pixelFormat & 0xff00) > 0) ? ((pixelFormat >> 8) & 0xff) : 0;
    }

    public static boolean hasAlphaBit(int pixelFormat) {
        // Bit 0x10000 of the format code marks an alpha channel.
        return (pixelFormat & 0x10000) != 0;
    }

    public static boolean isPremultipliedBit(int pixelFormat) {
        // Bit 0x40000 of the format code marks premultiplied alpha.
        return (pixelFormat & 0x40000) != 0;
    }

    /**
     * Gets the bounding rectangle of this Image object.
     *
     * @param srcUnit Receives the unit of measurement used for the bounds of the image.
     * @return A Rectangle object.
     */
    public RectF getBounds(int[] srcUnit) {
        // 2: the bounds are given in pixels
        srcUnit[0] = 2;
        return new RectF(0f, 0f, getWidth10(), getHeight8());
    }

    public int validateAndGetDpi(PixelSampleType format) {
        // This throws GdiPlusException when the dimension is not valid for the image format. It
        // returns the number of frames held.
        checkSupportedFormat(format);
        return getState().getCount();
    }

    /**
     * Rotates, flips, or rotates and flips the Image2D object.
     *
     * @param rotateFlipType one of the enumerated values that determines the type of rotation and flip.
     */
    public void rotateFlip(int rotateFlipType) {
        // Only BufferedImage contents can be transformed, so other images are rejected before any
        // work is done.
        if (!(getImage().getAwtImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        final double Degree90 = Math.PI / 2;
        final double Degree270 = -Degree90;

        AffineTransform transform;
        switch (rotateFlipType) {
            // Value 0 leaves the image untouched, and values outside 0–7 throw ArgumentException.
            case 0:
                // no rotation, no flip
                return;
            case 1:
                // Rotating about the origin moves the image out of view, so each translate puts
                // the result back at non-negative coordinates.
                transform = AffineTransform.getRotateInstance(Degree90);
                transform.translate(0f, -getHeight8());
                break;
            case 2:
                transform = AffineTransform.getScaleInstance(-1f, -1f);
                transform.translate(-getWidth10(), -getHeight8());
                break;
            case 3:
                transform = AffineTransform.getRotateInstance(Degree270);
                transform.translate(-getWidth10(), 0f);
                break;
            case 4:
                transform = AffineTransform.getScaleInstance(-1f, 1f);
                transform.translate(-getWidth10(), 0f);
                break;
            case 5:
                transform = AffineTransform.getRotateInstance(Degree90);
                transform.scale(1f, -1f);
                break;
            case 6:
                transform = AffineTransform.getScaleInstance(1f, -1f);
                transform.translate(0, -getHeight8());
                break;
            case 7:
                transform = AffineTransform.getRotateInstance(Degree90);
                transform.scale(-1f, 1f);
                transform.translate(-getWidth10(), -getHeight8());
                break;
            default:
                throw new ArgumentException();
        }

        TransformOp op = new TransformOp(transform, 2);
        getImage().setAwtImage(op.filter((BufferedImage) getImage().getAwtImage(), null));
    }

    protected abstract void writeImage(ImageOutputStream imageOutput, SeekableStream stream, ImageIoCodec pluginWriter, ParameterList param);

    public void saveWithCodec(SeekableStream stream, ImageCodecInfo encoder, ParameterList encoderParams) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }

        // Whether this save starts a multi-frame sequence depends on a save-flag parameter with
        // value 18. When it does, the writer, output and stream stay open after this call so that
        // saveWithParams and appendFrame can add frames.
        savingSequence = hasSaveFlag(encoderParams);

        ImageIoCodec codecWriter = ImageIoCodec.createWriter(encoder.getFormatId().cloneValue());
        codecWriter.setWritingSequence(savingSequence);

        try {
            ImageOutputStream iis = new MemoryCacheImageOutputStream(stream.toOutputStream());

            writeImage(iis, stream, codecWriter, encoderParams);
            iis.flush();
            stream.flush();

            // keep the writer open so that further frames can be appended
            if (savingSequence) {
                // These three fields hold the open sequence. They are cleared only by the flush
                // branch of saveWithParams.
                sequenceOutput = iis;
                sequenceStream = stream;
                sequenceWriter = codecWriter;
            }
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        } finally {
            // The codec writer is disposed here only when no sequence was started. For a sequence
            // it stays alive in sequenceWriter until a flush request in saveWithParams releases
            // it.
            if (!savingSequence) {
                codecWriter.dispose();
            }
        }
    }

    /**
     * Saves the image to the specified file in the specified format.
     *
     * @param filename The name of the file where the image will be saved.
     */
    public void saveAs(String filename) {
        saveToFile(filename, getImageFormat());
    }

    /**
     * Saves image to the specified stream in the specified format.
     *
     * @param stream The writeable stream where the image will be saved.
     * @param format The encoder used to save the image
     */
    public void saveToStream(SeekableStream stream, Encoder format) {
        saveToStreamInternal(stream, format, true);
    }

    private void saveToStreamUnchecked(SeekableStream stream, Encoder format) {
        saveToStreamInternal(stream, format, false);
    }

    private void saveToStreamInternal(SeekableStream stream, Encoder format, boolean validateFormat) {
        // An image that is not itself in memory-bitmap format cannot be saved as memory bitmap, so
        // such a request is redirected to PNG. An image that already is a memory bitmap keeps the
        // requested format.
        if (!getImageFormat().getGuid().equals(Encoder.memoryBmp().getGuid()) && Encoder.memoryBmp().getGuid().equals(format.getGuid())) {
            format = Encoder.png();
        }

        ImageCodecInfo encoder = ImageIoCodec.findEncoder(ImageIoCodec.getFormatGuid(format).cloneValue());
        if (validateFormat) {
            // Validation fails only when a codec was found but reports a different format id. A
            // null encoder goes on and is rejected by saveWithCodec.
            if (encoder != null && !encoder.getFormatId().equals(ImageIoCodec.getFormatGuid(format).cloneValue())) {
                throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + encoder.getCodecName() + ":" + encoder.getFormatDescription());
            }
        }

        saveWithCodec(stream, encoder, null);
    }

    /**
     * Sets the resolution for this Image object.
     *
     * @param xDpi The horizontal resolution, in dots per inch, of the image.
     * @param yDpi The vertical resolution, in dots per inch, of the image.
     */
    public void setResolution(float xDpi, float yDpi) {
        // NaN fails the <= 0 test, so it needs its own check. Zero and negative values are
        // rejected as well.
        if (xDpi <= 0 || yDpi <= 0 || Float.valueOf(xDpi).isNaN() || Float.valueOf(yDpi).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }

        getImage().setDpiX(xDpi);
        getImage().setDpiY(yDpi);
        // Bit 0x1000 in flags records that a resolution was set through this method.
        flags |= 0x1000;
    }

    public void saveToFile(String filename, Encoder format) {
        SeekableStream stream = null;

        try {
            // 2: create the file, overwriting an existing one
            stream = new MemoryStream(filename, 2);
            // The file variant skips the codec-id check that saveToStream performs.
            saveToStreamUnchecked(stream, format);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public void saveWithParams(ParameterList params) {
        if (params == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (!savingSequence) {
            throw new InvalidOperationException2("Save method should be called before");
        }

        boolean flushRequested = hasFlushFlag(params);

        try {
            // A save-flag value of 20 ends the sequence. Any other parameter set writes the
            // current frame as one more frame of the sequence.
            if (flushRequested) {
                sequenceWriter.endWriteSequence2();
            } else {
                if (!checkParamsForCodec(sequenceWriter, params)) {
                    throw new ArgumentException("Parameter is not valid.", "encoderParams");
                }

                RasterImage image = getImage();
                writeEncoderParams(params, image);
                sequenceWriter.writeFrame(image);
            }
        } finally {
            // Cleanup runs in finally, so the writer and output are released even if ending the
            // sequence throws. Output flush and close errors are reported once the release
            // completes.
            if (flushRequested) {
                sequenceWriter.setWritingSequence(false);
                sequenceWriter.dispose();
                sequenceWriter = null;

                if (sequenceOutput != null) {
                    IOException outputError = null;
                    try {
                        sequenceOutput.flush();
                    } catch (IOException e) {
                        outputError = e;
                    }
                    try {
                        sequenceOutput.close();
                    } catch (IOException e) {
                        if (outputError == null) {
                            outputError = e;
                        }
                    }
                    sequenceOutput = null;

                    try {
                        sequenceStream.flush();
                        sequenceStream = null;
                    } catch (ImageIOException ignored) {
                    }

                    if (outputError != null) {
                        throw new ImageIOException(outputError.getMessage(), outputError);
                    }
                }
            }
        }
    }

    public void appendFrame(AbstractImageWriter value, ParameterList encoderParams) {
        if (value == null) {
            throw new ArgumentNullException("image");
        }

        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }

        if (!savingSequence) {
            throw new InvalidOperationException2("Save method should be called before");
        }

        // Each format needs its own save-flag value before a frame is accepted: TIFF needs 23, GIF
        // needs 21 and memory bitmap needs 22. Any other format rejects every appended frame.
        if (checkParamsForCodec(sequenceWriter, encoderParams)) {
            ImageFrameList stateValue = value.getState();
            // A source with no frames is skipped without error. Otherwise only its current frame
            // is written.
            if (stateValue != null && stateValue.getCount() > 0) {
                RasterImage image = stateValue.getCurrentFrame();
                value.writeEncoderParams(encoderParams, image);
                sequenceWriter.writeFrame(image);
            }
        } else {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
    }

    private boolean hasSaveFlag(ParameterList param) {
        return hasEncoderParam(param, 18);
    }

    private boolean checkParamsForCodec(ImageIoCodec codec, ParameterList params) {
        if (codec.getFormat().equals(Encoder.tiff())) {
            return hasFrameParam(params);
        }

        if (codec.getFormat().equals(Encoder.gif())) {
            return hasColorParam(params);
        }

        if (codec.getFormat().equals(Encoder.memoryBmp())) {
            return hasTransformParam(params);
        }

        return false;
    }

    private boolean hasFlushFlag(ParameterList param) {
        return hasEncoderParam(param, 20);
    }

    private boolean hasFrameParam(ParameterList param) {
        return hasEncoderParam(param, 23);
    }

    private boolean hasColorParam(ParameterList param) {
        return hasEncoderParam(param, 21);
    }

    private boolean hasTransformParam(ParameterList param) {
        return hasEncoderParam(param, 22);
    }

    // Looks for a save-flag parameter carrying the given value.
    private boolean hasEncoderParam(ParameterList param, int key) {
        // Every entry is scanned, not just up to the first match, so a null entry anywhere throws
        // even when a matching flag comes before it. A null list, or a list whose array is null,
        // simply yields false.
        boolean flag = false;
        if ((param != null) && (param.getParams() != null)) {
            for (ParameterValue epd : param.getParams()) {
                if (null == epd) {
                    throw new ArgumentNullException("param can't be null");
                }

                // Only save-flag parameters count, and the key must equal the parameter's value
                // exactly.
                if (epd.getEncoder().equals(EncoderParam.SAVE_FLAG) && (epd.getValue() == key)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    protected void writeEncoderParams(ParameterList params, RasterImage image) {
        int pixelFormat = getPixelFormat();
        image.setProperty("pixelFormat", pixelFormat);
        image.setProperty("bitspPixel", getBitsPerPixel(pixelFormat));

        // The resolutions stored here come from the getters, so a stored DPI of 1 or less is
        // written as the screen DPI.
        image.setProperty("dpiX", getHorizontalDpi());
        image.setProperty("dpiY", getVerticalDpi());

        if (params != null) {
            ParameterValue[] values = params.getParams();

            // Each parameter becomes a 4-element array of encoder guid, value, value type and
            // number of values, stored in list order under "encoderParameters". This happens only
            // when params is non-null.
            Object[] params_set = new Object[values.length];
            int counter = 0;
            for (ParameterValue ev : values) {
                Object[] param = new Object[4];

                param[0] = ev.getEncoder().getGuid();
                param[1] = ev.getValue();
                param[2] = ev.getValueType();
                param[3] = ev.getNumberOfValues();

                params_set[counter++] = param;
            }

            image.setProperty("encoderParameters", params_set);
        }
    }

    /**
     * Gets the globally unique identifiers (GUID) of the file formats of this image.
     *
     * @return {@code Guid[]}
     */
    public Guid[] getFormatIds() {
        return new Guid[]{getImage().getRawFormat().getGuid()};
    }

    /**
     * Gets the height, in pixels, for this image.
     *
     * @return The height, in pixels, for this image.
     */
    public int getHeight8() {
        return getImage().getAwtImage().getHeight(null);
    }

    /**
     * Gets the horizontal resolution, in pixels per inch, of this image.
     *
     * @return The return value is the horizontal resolution, in pixels per inch, of this image.
     */
    public float getHorizontalDpi() {
        // A stored resolution of 1 or less is treated as unset, and the screen DPI is returned in
        // its place.
        return getImage().getDpiX() <= 1 ? GraphicsUtils.getScreenDpi() : getImage().getDpiX();
    }

    /**
     * Gets the color palette of this raster image.
     *
     * @return A ColorPalette that specifies the color palette of this image.
     */
    public PaletteTables getPalette() {
        if (!(getImage().getAwtImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        BufferedImage image = (BufferedImage) getImage().getAwtImage();
        ColorModel cm = image.getColorModel();

        if (cm instanceof IndexColorModel) {
            return buildPalette((IndexColorModel) cm);
        } else {
            // 198659: 8 bits per pixel, indexed
            if (getPixelFormat() == 198659) {
                // A non-indexed 8-bit image, such as gray, reports a 256-entry palette that has no
                // colors read from the model.
                return PaletteTables.withEntryCount(256);
            }
        }

        return PaletteTables.empty();
    }

    // 196865: 1 bit per pixel, indexed; 197634: 4 bits per pixel, indexed
    private PaletteTables buildPalette(IndexColorModel cm) {
        int dataFormat = getPixelFormat();

        PaletteTables palette;
        // A 1-bit PNG palette gets no flags at all.
        if (dataFormat == 196865 && Encoder.png().equals(getImage().getFormat())) {
            palette = PaletteTables.create(0, readColorEntries(cm));
        } else {
            boolean hasExternalAlpha = false;
            if (cm.hasAlpha() && PixelFormatHelper.hasFlag(dataFormat, 0x40000)) {
                hasExternalAlpha = true;
            }

            // Flag 1 marks premultiplied-alpha data with an alpha palette, flag 2 marks 1-bit
            // data, and flag 4 marks anything that is neither 1-bit nor 4-bit.
            int paletteFlags = hasExternalAlpha ? 1 : 0;
            if (dataFormat == 196865) {
                paletteFlags |= 2;
            }
            if (dataFormat != 196865 && dataFormat != 197634) {
                paletteFlags |= 4;
            }

            palette = PaletteTables.create(paletteFlags, readColorEntries(cm));
        }

        return palette;
    }

    private ColorValue[] readColorEntries(IndexColorModel cm) {
        ColorValue[] entries = (ColorValue[]) SystemArray.toJavaArray(
                SystemArray.createInstance(TypeResolver.fromClass(ColorValue.class), cm.getMapSize()));
        for (int k = 0; k < entries.length; k++) {
            entries[k] = ColorValue.fromArgb(cm.getRGB(k));
        }

        return entries;
    }

    public void setPalette(PaletteTables palette) {
        if (!(getImage().getAwtImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }

        BufferedImage image = (BufferedImage) getImage().getAwtImage();
        ColorModel cm = image.getColorModel();

        // Images whose color model is not indexed are left unchanged.
        if (cm instanceof IndexColorModel) {
            applyPalette(palette, image, (IndexColorModel) cm);
        }
    }

    private void applyPalette(PaletteTables ct, BufferedImage image, IndexColorModel cm) {
        boolean hasTransparent = hasTransparentEntry(ct);

        // One alpha component is added when the new palette has a fully transparent entry and the
        // old model has fewer than four components. This switches the packed layout from RGB to
        // RGBA triples.
        int componentCount = cm.getNumComponents();
        if (componentCount < 4 && hasTransparent) {
            componentCount++;
        }

        byte[] values = new byte[cm.getMapSize() * componentCount];
        for (int k = 0; k < cm.getMapSize(); k++) {
            // Palette entries repeat cyclically across the old map size. For example, with a
            // 256-entry map and a 2-entry palette, entries 0, 1, 0, 1 and so on are written. Only
            // the first palette-length entries, at most the map size, end up in the new model.
            ColorValue ce = ct.getEntries()[k % ct.getEntries().length];

            values[k * componentCount] = ce.getR();
            values[k * componentCount + 1] = ce.getG();
            values[k * componentCount + 2] = ce.getB();
            if (componentCount > 3) {
                values[k * componentCount + 3] = ce.getA();
            }
        }

        // The new model keeps the old pixel size. It has alpha when either the palette has a
        // transparent entry or the old model already had alpha.
        IndexColorModel newCm = new IndexColorModel(cm.getPixelSize(), Math.min(ct.getEntries().length, cm.getMapSize()), values, 0, hasTransparent || cm.hasAlpha());
        replaceImage(image, newCm);
    }

    private void replaceImage(BufferedImage image, IndexColorModel newCm) {
        // The pixels are redrawn into a new image rather than having their color model swapped.
        // The target type comes from the current pixel format code.
        BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), toBufferedImageType(getPixelFormat()), newCm);
        Graphics2D g = bi.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        getImage().setAwtImage(bi);
    }

    private boolean hasTransparentEntry(PaletteTables palette) {
        ColorValue[] entries = palette.getEntries();
        for (ColorValue ce : entries) {
            if (ce.getA() == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * When overridden in a derived class, gets the pixel format for this image.
     *
     * @return The pixel format for this image.
     */
    protected abstract int getPixelFormatCode();

    public int getPixelFormat() {
        return this.getPixelFormatCode();
    }

    /**
     * Gets the file format of this image.
     *
     * @return The file format of this image.
     */
    public Encoder getImageFormat() {
        return getImage().getFormat();
    }

    /**
     * Gets the width and height of this Image object.
     *
     * @return An equivalent to ImageSize that represents the width and height of this Image object.
     */
    public ImageSize getDimensions() {
        return new ImageSize(getWidth10(), getHeight8());
    }

    /**
     * Gets the vertical resolution, in pixels per inch, of this image.
     *
     * @return The vertical resolution, in pixels per inch, of this image.
     */
    public float getVerticalDpi() {
        // A stored resolution of 1 or less is treated as unset, and the screen DPI is returned in
        // its place.
        return getImage().getDpiY() <= 1 ? GraphicsUtils.getScreenDpi() : getImage().getDpiY();
    }

    /**
     * Gets the width, in pixels, of this image.
     *
     * @return The width, in pixels, of this image.
     */
    public int getWidth10() {
        return getImage().getAwtImage().getWidth(null);
    }

    private void checkSupportedFormat(PixelSampleType format) {
        for (PixelSampleType supportedFormat : getSupportedFormats()) {
            if (Guid.areEqual(format.getGuid(), supportedFormat.getGuid())) {
                return;
            }
        }

        throw new GdiPlusException("A generic error occurred in GDI+.");
    }

    private PixelSampleType[] getSupportedFormats() {
        // TIFF supports page frames and GIF supports time frames. Memory bitmap supports page,
        // time and resolution frames, and every other format supports page frames only.
        Encoder format = getImageFormat();
        if (format.equals(Encoder.tiff())) {
            return new PixelSampleType[]{PixelSampleType.page()};
        } else if (format.equals(Encoder.gif())) {
            return new PixelSampleType[]{PixelSampleType.time()};
        } else if (format.equals(Encoder.memoryBmp())) {
            return new PixelSampleType[]{PixelSampleType.page(), PixelSampleType.time(), PixelSampleType.resolution()};
        }

        return new PixelSampleType[]{PixelSampleType.page()};
    }

    // Pixel format codes: 139273 32bpp RGB, 2498570 32bpp ARGB, 925707 32bpp premultiplied ARGB,
    // 137224 24bpp RGB, 135174 16bpp RGB 565, 135173 16bpp RGB 555, 1052676 16bpp gray scale,
    // 196865 / 197634 / 198659 1 / 4 / 8bpp indexed, 0 undefined.
    protected static int toPixelFormat(int imageType, int bitsPerSample) {
        // Byte-gray maps to the 8bpp indexed code. Byte-binary maps to 1bpp or 8bpp by sample
        // size, and any other size is treated as 4bpp. Unlisted types return 0.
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
                return bitsPerSample == 1 ? 196865 : (
                    bitsPerSample == 8 ? 198659 : 197634
                );
        }

        return 0;
    }

    public static int toBufferedImageType(int pixelFormat) {
        // Both 1bpp and 4bpp map to byte-binary. Any unlisted code, including 0 and 2498570's
        // siblings not named here, falls back to INT_ARGB.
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
}
