/*
 * Holds a list of image frames and writes them through an image codec into the output stream of a
 * ColorProfile, with subclasses supplying the pixel-format code and the actual frame writing.
 * Factory methods pick a subclass by whether the source is a metafile. saveWithEncoder writes the
 * current frame, and when the encoder parameters carry a SAVE_FLAG value of 18 it keeps the codec
 * open so that later appendFrame calls can add more frames. appendFrame throws unless such a save
 * came first. Static helpers read bit fields out of integer pixel-format codes and map those codes
 * to and from BufferedImage types.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.exceptions.StreamException;
import com.aspose.tasks.private_.convert.ICloneable;
import com.aspose.tasks.private_.convert.IDisposable;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.imagecodec.ImageCodec;
import com.aspose.tasks.private_.imaging.BitFlags;
import com.aspose.tasks.private_.imaging.BitmapImage2;
import com.aspose.tasks.private_.imaging.ColorPalette2;
import com.aspose.tasks.private_.imaging.DefaultResolution;
import com.aspose.tasks.private_.imaging.EncoderInfo;
import com.aspose.tasks.private_.imaging.EncoderParam;
import com.aspose.tasks.private_.imaging.EncoderParamKey;
import com.aspose.tasks.private_.imaging.EncoderParams;
import com.aspose.tasks.private_.imaging.ImageFormat2;
import com.aspose.tasks.private_.imaging.ImageFrames;
import com.aspose.tasks.private_.imaging.ImageInfo;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.system.ColorRounding;
import com.aspose.tasks.private_.system.Holder;
import com.aspose.tasks.private_.graphics.GraphicsUnits;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class BitmapImageEncoder implements IDisposable, ICloneable {

    /**
     * Cleared by dispose2, and by setFrame for a non-sequence frame; every size, resolution,
     * format and palette getter reads its current entry.
     */
    private final ImageFrames frameSet = new ImageFrames();
    /**
     * Stored, with the two fields below, only after a sequence-mode save; appendFrame sends extra
     * frames to this codec.
     */
    private ImageCodec activeCodec = null;
    private ImageOutputStream activeStream = null;
    private ColorProfile activeSource = null;
    /**
     * setResolution sets bit 0x1000 here; no other shown code reads it.
     */
    protected int flags = 0;
    /**
     * Recomputed on every saveWithEncoder call; appendFrame requires it to be true.
     */
    protected boolean incremental = false;

    /**
     * Only empties the frame list; after this, getImageInfo has no frame to read until setFrame
     * adds one.
     */
    @Override
    public void dispose2() {
        frameSet.clear();
    }

    protected BitmapImageEncoder() {
    }

    /**
     * Wraps the image in a single frame that replaces any earlier ones, taking horizontal and
     * vertical resolution from the image's "dpiX" and "dpiY" properties.
     */
    protected BitmapImageEncoder(Image image, ImageFormat2 format) {

        setFrame(new ImageInfo(image, null, format, readDpi(image, "dpiX"), readDpi(image, "dpiY"), DefaultResolution.getInstance()), false);
    }

    /**
     * A missing property, Image.UndefinedProperty or any value that is not a Float all fall back
     * to the default dpi.
     */
    private float readDpi(Image image, String propName) {
        Object dpiProp = image.getProperty(propName, null);
        if (dpiProp != null && !Image.UndefinedProperty.equals(dpiProp) && dpiProp instanceof Float) {
            return (Float) dpiProp;
        }
        return GraphicsUnits.getDefaultDpi();
    }

    /**
     * With isSequence false the new frame replaces all frames; with true it is appended.
     */
    protected void setFrame(ImageInfo frame, boolean isSequence) {
        if (!isSequence)
            getFrames().clear();
        getFrames().add(frame);
    }

    public ImageFrames getFrames() {
        return frameSet;
    }


    public ImageInfo getImageInfo() {
        return getFrames().getCurrent();
    }

    public static BitmapImageEncoder open(ColorProfile source) {
        return BitmapImageEncoder.openWith(source, false);
    }

    public static BitmapImageEncoder openWith(ColorProfile source, boolean skipEncode) {
        return BitmapImageEncoder.create(source, skipEncode, true);
    }

    /**
     * Metafile sources give BitmapImage2 and every other source gives RasterImage2, which receives
     * skipEncode.
     */
    public static BitmapImageEncoder create(ColorProfile source, boolean skipEncode, boolean loadIcm) {
        if (com.aspose.tasks.private_.imagecodec.ImageConverter.isMetafile(source)) {
            return new BitmapImage2(source);
        }
        return new RasterImage2(source, skipEncode);
    }

    /**
     * Bits 8–15 of the code, e.g. 0x1800 gives 0x18 = 24; a code with those bits all zero gives 0.
     */
    public static int getBitsPerSample(int pixelFormat) {
        return (pixelFormat & 0xff00) > 0 ? ((pixelFormat >> 8) & 0xff) : 0;
    }

    public static boolean hasAlphaChannel(int pixelFormat) {
        return (pixelFormat & 0x10000) != 0;
    }

    public static boolean isPremultiplied(int pixelFormat) {
        return (pixelFormat & 0x40000) != 0;
    }

    /**
     * The page unit is always set to 2, and the bounds start at the origin with the current
     * frame's pixel size.
     */
    public Bounds getBounds(Holder<Integer> pageUnit) {
        pageUnit.value = 2;
        return new Bounds(0, 0, getWidth3(), getHeight3());
    }

    /**
     * Same result as getBounds, but the unit is written to slot 0, so the array needs at least one
     * element.
     */
    public Bounds getBoundsInto(int[] returnPageUnit) {
        returnPageUnit[0] = 2;
        return new Bounds(0, 0, (float) getWidth3(), (float) getHeight3());
    }

    protected abstract void writeImage(ImageOutputStream outputStream, ColorProfile source, ImageCodec codec, EncoderParams encoderParams);

    /**
     * Null encoder is rejected before any state changes; an IOException while writing or flushing
     * is rethrown as StreamException.
     */
    public void saveWithEncoder(ColorProfile source, EncoderInfo encoder, EncoderParams encoderParams) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        incremental = hasCompressionParam(encoderParams);
        ImageCodec codec = ImageCodec.createWriter(encoder.getFormatId().getUuid());
        codec.setSequenceMode(incremental);
        try {
            // Bytes are buffered in memory, so this stream is flushed before source.flush, or the
            // source would not yet hold the written data.
            MemoryCacheImageOutputStream outputStream = new MemoryCacheImageOutputStream(source.getOutputStream());
            writeImage(outputStream, source, codec, encoderParams);
            outputStream.flush();
            source.flush();
            // In sequence mode the writer stays open so that further frames can be appended.
            if (incremental) {
                activeStream = outputStream;
                activeSource = source;
                activeCodec = codec;
            }
        } catch (IOException e) {
            throw new StreamException(e.getMessage(), e);
        } finally {
            // Outside sequence mode the codec is released here even when writing failed.
            if (!incremental) {
                codec.dispose2();
            }
        }
    }

    public void save(ColorProfile source, ImageFormat2 format) {
        saveWithCheck(source, format, true);
    }

    /**
     * The icon-to-PNG switch applies only when the current image is not itself an icon.
     */
    private void saveWithCheck(ColorProfile source, ImageFormat2 format, boolean skipBmpToPng) {
        ImageFormat2 oldFormat = getFormat();
        if (!oldFormat.getGuid().equals(ImageFormat2.getIcon().getGuid()) && ImageFormat2.getIcon().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getPng();
        }
        EncoderInfo encoder = ImageCodec.getEncoderInfo(ImageCodec.getFormatId(format).getUuid());
        // An encoder whose format id differs from the requested format is an error; a null encoder
        // falls through and is rejected by saveWithEncoder.
        if (skipBmpToPng && encoder != null && !encoder.getFormatId().getUuid().equals(ImageCodec.getFormatId(format).getUuid())) {
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + encoder.getCodecName() + ":" + encoder.getFormatDescription());
        }
        saveWithEncoder(source, encoder, null);
    }

    public void setResolution(float xdpi, float ydpi) {
        // NaN is checked separately because NaN <= 0 is false and would otherwise pass.
        if (xdpi <= 0 || ydpi <= 0 || Float.valueOf(xdpi).isNaN() || Float.valueOf(ydpi).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        // Only the current frame's resolution changes.
        getImageInfo().setDpiX(xdpi);
        getImageInfo().setDpiY(ydpi);
        flags |= 0x1000;
    }

    /**
     * Requires a prior sequence-mode save and parameters holding the SAVE_FLAG value that the open
     * codec's format needs: TIFF 23, GIF 21, icon 22; any other format is always rejected.
     */
    public void appendFrame(BitmapImageEncoder image, EncoderParams encoderParams) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (encoderParams == null) {
            throw new ArgumentException("Parameter is not valid.", "encoderParams");
        }
        if (incremental) {
            if (supportsParams(activeCodec, encoderParams)) {
                // Only the other image's current frame is sent, stamped with that image's pixel
                // format and resolution; an image with no frames adds nothing.
                ImageFrames source = image.getFrames();
                if (source != null && source.getCount() > 0) {
                    ImageInfo dest = source.getCurrent();
                    image.writeMetadata(encoderParams, dest);
                    activeCodec.appendFrame(dest);
                }
            } else {
                throw new ArgumentException("Parameter is not valid.", "encoderParams");
            }
        } else {
            throw new InvalidOperationException("Save method should be called before");
        }
    }

    private boolean hasCompressionParam(EncoderParams encoderParams) {
        return hasParam(encoderParams, 18);
    }

    private boolean supportsParams(ImageCodec codec, EncoderParams encoderParams) {
        if (codec.getFormat().equals(ImageFormat2.getTiff())) {
            return hasLzwParam(encoderParams);
        }
        if (codec.getFormat().equals(ImageFormat2.getGif())) {
            return hasRleParam(encoderParams);
        }
        if (codec.getFormat().equals(ImageFormat2.getIcon())) {
            return hasCcittParam(encoderParams);
        }
        return false;
    }

    private boolean hasLzwParam(EncoderParams encoderParams) {
        return hasParam(encoderParams, 23);
    }

    private boolean hasRleParam(EncoderParams encoderParams) {
        return hasParam(encoderParams, 21);
    }

    private boolean hasCcittParam(EncoderParams encoderParams) {
        return hasParam(encoderParams, 22);
    }

    /**
     * True when any parameter has key SAVE_FLAG and the given value; a null parameter array gives
     * false, while a null entry throws even after a match was found.
     */
    private boolean hasParam(EncoderParams encoderParams, int value) {
        boolean isSold = false, isEnc4, isEnc3;
        if (encoderParams != null && encoderParams.getParams() != null) {
            for (EncoderParam encoderParam : encoderParams.getParams()) {
                if (encoderParam == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                isEnc4 = encoderParam.getKey().equals(EncoderParamKey.SAVE_FLAG);
                isEnc3 = encoderParam.getValue() == value;
                if (isEnc4 && isEnc3) {
                    isSold = true;
                }
            }
        }
        return isSold;
    }

    /**
     * Encoder parameters are flattened in order into four-element arrays: key GUID, value, value
     * type, value count; with null parameters no "encoderParameters" property is set.
     */
    protected void writeMetadata(EncoderParams encoderParams, ImageInfo frame) {
        int pixelFormat = getPixelFormat();
        frame.setProperty("pixelFormat", pixelFormat);
        frame.setProperty("bitspPixel", getBitsPerSample(pixelFormat));
        frame.setProperty("dpiX", getDpiX());
        frame.setProperty("dpiY", getDpiY());
        if (encoderParams != null) {
            int ind = 0;
            EncoderParam[] encProps = encoderParams.getParams();
            Object[] encParams = new Object[encProps.length];
            for (EncoderParam ep : encProps) {
                Object[] oprs = new Object[4];
                oprs[0] = ep.getKey().getGuid();
                oprs[1] = ep.getValue();
                oprs[2] = ep.getValueType();
                oprs[3] = ep.getValueCount();
                encParams[ind++] = oprs;
            }
            frame.setProperty("encoderParameters", encParams);
        }

    }

    /**
     * Comes from the AWT image, which reports -1 while its height is not yet known.
     */
    public int getHeight3() {
        return getImageInfo().getImage().getHeight(null);
    }

    /**
     * Stored values of 1 or less, such as 0, give the default dpi; a value of 96 is returned as
     * is.
     */
    public float getDpiX() {
        if (getImageInfo().getDpiX() <= 1) {
            return GraphicsUnits.getDefaultDpi();
        } else {
            return getImageInfo().getDpiX();
        }
    }

    /**
     * Non-BufferedImage images throw; an indexed colour model gives its own entries; otherwise
     * format 198659 gets a 256-entry palette and every other format an empty one.
     */
    public ColorPalette2 getPalette() {
        if (!(getImageInfo().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }
        ColorModel colorModel = ((BufferedImage) getImageInfo().getImage()).getColorModel();
        if (colorModel instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) colorModel;
            return buildPalette(icm);
        }
        int pixelFormat = getPixelFormat();
        if (pixelFormat == 198659) {
            return ColorPalette2.ofSize(256);
        }
        return ColorPalette2.empty();
    }

    /**
     * The local flags hides the field, so the field is left unchanged.
     */
    private ColorPalette2 buildPalette(IndexColorModel icm) {
        int pixelFormat = getPixelFormat();
        if (pixelFormat == 196865) {
            if (ImageFormat2.getPng().equals(getImageInfo().getFormat())) {
                return ColorPalette2.create(0, buildColors(icm));
            }
        }
        // Bit 1 needs an alpha colour model and format bit 0x40000; bit 2 marks format 196865; bit
        // 4 is set for all formats except 197634 and 196865. For example, format 198659 with alpha
        // lacks bit 0x40000, so flags = 4.
        int flags = (icm.hasAlpha()
                && BitFlags.hasFlag(pixelFormat, 262144) ? 1 : 0)
                | (pixelFormat == 196865 ? 2 : 0)
                | (pixelFormat == 197634 || pixelFormat == 196865
                ? 0
                : 4);
        return ColorPalette2.create(flags, buildColors(icm));
    }

    /**
     * One colour per colour-map entry, read as ARGB; a two-entry map gives two colours.
     */
    private Color2[] buildColors(IndexColorModel colorModel) {
        Color2[] colorEntries = (Color2[]) SystemArray.toJavaArray(
                SystemArray.createInstance(ColorRounding.typeOf(Color2.class), colorModel.getMapSize())
        );
        for (int i = 0; i < colorEntries.length; i++) {
            colorEntries[i] = Color2.fromArgb(colorModel.getRGB(i));
        }
        return colorEntries;
    }


    protected abstract int getFormatCode();

    public int getPixelFormat() {
        return getFormatCode();
    }

    public ImageFormat2 getFormat() {
        return getImageInfo().getFormat();
    }

    public IntSize2D getSize() {
        return new IntSize2D(getWidth3(), getHeight3());
    }

    public float getDpiY() {
        if (getImageInfo().getDpiY() <= 1) {
            return GraphicsUnits.getDefaultDpi();
        } else {
            return getImageInfo().getDpiY();
        }
    }

    public int getWidth3() {
        return getImageInfo().getImage().getWidth(null);
    }

    /**
     * bitCount matters only for TYPE_BYTE_BINARY, where 1, 8 and any other value give three
     * different codes; unlisted types such as TYPE_INT_BGR give 0.
     */
    protected static int toPixelFormat(int imageType, int bitCount) {
        switch (imageType) {
            case BufferedImage.TYPE_INT_RGB /*1*/:
                return 139273;
            case BufferedImage.TYPE_INT_ARGB /*2*/:
            case BufferedImage.TYPE_4BYTE_ABGR /*6*/:
                return 2498570;
            case BufferedImage.TYPE_INT_ARGB_PRE /*3*/:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE /*7*/:
                return 925707;
            case BufferedImage.TYPE_3BYTE_BGR /*5*/:
                return 137224;
            case BufferedImage.TYPE_USHORT_565_RGB /*8*/:
                return 135174;
            case BufferedImage.TYPE_USHORT_555_RGB /*9*/:
                return 135173;
            case BufferedImage.TYPE_BYTE_GRAY /*10*/:
            case BufferedImage.TYPE_BYTE_INDEXED /*13*/:
                return 198659;
            case BufferedImage.TYPE_USHORT_GRAY /*11*/:
                return 1052676;
            case BufferedImage.TYPE_BYTE_BINARY /*12*/:
                switch (bitCount) {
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
     * Not an exact inverse: TYPE_INT_ARGB maps to 2498570, which comes back as TYPE_4BYTE_ABGR;
     * TYPE_BYTE_GRAY returns as TYPE_BYTE_INDEXED; unknown codes, 0 included, give TYPE_INT_ARGB.
     */
    public static int fromPixelFormat(int pixelFormat) {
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
}
