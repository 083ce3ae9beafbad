/*
 * Holds an image as a list of frames in an ImageHolder, with one current frame that every size,
 * resolution, format, palette and rotation call reads or replaces, and that selectFrame moves.
 * Subclasses supply the pixel-format code, the encoding step and deep cloning. save opens a writer
 * codec for the encoder, wraps the target stream in an ImageOutputAdapter and passes both to
 * encode; when the parameters turn on sequence mode, the writer and streams are kept in fields
 * instead of being disposed. Static helpers convert between BufferedImage type numbers and pixel
 * format codes, test bits of those codes, and load or buffer streams.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.IO.IoException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.Runtime.InteropServices.GdiException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.bitmaps.BitmapFactory;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.transform.SafeAffineFilter;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.CodecFormat;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.ColorPalette;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.Encoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.EncoderParameter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.EncoderParameterList;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.EncoderValueType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.ImageFormat;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.ImageFrame;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.ImageHolder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.imagedata.PixelFormats;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ImageCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.system.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.Stream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Subclasses must implement computePixelFormat, encode and deepClone; dispose only empties the
 * frame list.
 */
public abstract class BaseImage implements DeepCloneable, Disposable {
    /**
     * Created once and never reassigned, so frame changes always go through this holder and its
     * current index.
     */
    private final ImageHolder frames = new ImageHolder();
    /**
     * Bit field of state flags; setResolution sets bit 4096.
     */
    protected int options = 0;
    /**
     * Set by each save call from its parameters; when true, the writer codec is not disposed and
     * codec, outputStream and stream hold the last save's objects.
     */
    protected boolean keepOpen = false;
    private ImageCodec codec = null;
    private ImageOutputStream outputStream = null;
    private Stream2 stream = null;

    @Override
    public void dispose() {
        // Only the frame list is cleared; the fields set by save in sequence mode are left as they
        // are.
        this.frames.clear();
    }

    protected BaseImage() {
    }

    /**
     * Builds a single-frame image, with the resolution taken from the image's "dpiX" and "dpiY"
     * properties; false makes addFrame replace any existing frames.
     */
    protected BaseImage(Image image, ImageFormat imageFormat) {
        addFrame(new ImageFrame(image, null, imageFormat, readDpi(image, "dpiX"), readDpi(image, "dpiY"), CodecFormat.getDefault()), false);
    }

    private float readDpi(Image image, String str) {
        Object property = image.getProperty(str, null);
        // Falls back to the default DPI when the property is missing, is Image.UndefinedProperty,
        // or is not a Float (for example a Double or a String).
        return (property == null || Image.UndefinedProperty.equals(property) || !(property instanceof Float)) ? GraphicsUtils.getDefaultDpi() : ((Float) property).floatValue();
    }

    protected void addFrame(ImageFrame imageFrame, boolean z) {
        // With z false the new frame becomes the only one; with z true it is appended to the
        // existing frames.
        if (!z) {
            getFrames().clear();
        }
        getFrames().add(imageFrame);
    }

    public ImageHolder getFrames() {
        return this.frames;
    }

    protected ImageFrame getCurrentFrame() {
        return getFrames().getCurrent();
    }

    @Override
    public abstract Object deepClone();

    /**
     * Tries RasterImage first; any Throwable, including Errors, switches to the ImageIO path, and
     * only an IOException from that second path is rethrown as IoException.
     */
    public static BaseImage load(Stream2 stream2) {
        try {
            return new RasterImage(stream2);
        } catch (Throwable th) {
            try {
                // The first attempt may have consumed bytes, so the stream is rewound before
                // ImageIO reads it again from the start.
                stream2.setPosition(0L);
                return RasterImage.fromBufferedImage(ImageIO.read(stream2.toInputStream()));
            } catch (IOException e) {
                throw new IoException(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns bits 8 to 15 of the code, or 0 when all of them are clear; for example 198659 is
     * 0x30803, so the result is 8, and 196865 (0x30101) gives 1.
     */
    public static int getChannelBits(int i) {
        if ((i & 65280) > 0) {
            return (i >> 8) & 255;
        }
        return 0;
    }

    public static boolean hasAlphaFlag(int i) {
        // Tests bit 16 of the pixel format code.
        return (i & 65536) != 0;
    }

    public static boolean hasFloatFlag(int i) {
        // Tests bit 18; createPalette checks the same bit through PixelFormats.hasFlag.
        return (i & 262144) != 0;
    }

    /**
     * iArr is an output parameter that must have at least one element; it always receives 2, and
     * the bounds start at the origin with the current frame's width and height.
     */
    public RectangleF getBounds(int[] iArr) {
        iArr[0] = 2;
        return new RectangleF(0.0f, 0.0f, getWidth3(), getHeight3());
    }

    public int countFrames(CodecFormat codecFormat) {
        // Throws GdiException when the format is not one of those listed for the current image
        // format, for example the default CodecFormat on a GIF.
        checkFormatSupported(codecFormat);
        return getFrames().getCount();
    }

    /**
     * Builds one AffineTransform per code and maps the current frame's pixels through it; code 0
     * returns without any change, and a code outside 0 to 7 throws ArgumentException.
     */
    public void rotateFlip(int i) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }
        AffineTransform scaleInstance = null;
        switch (i) {
            case 0:
                return;
            // Rotating after translating by -h maps (x, y) to (h - y, x), so the output is h wide
            // and w tall.
            case 1:
                scaleInstance = AffineTransform.getRotateInstance(Math.PI / 2.0d);
                scaleInstance.translate(0.0d, -getHeight3());
                break;
            // Maps (x, y) to (w - x, h - y), which turns the image by 180 degrees and keeps its
            // size.
            case 2:
                scaleInstance = AffineTransform.getScaleInstance(-1.0d, -1.0d);
                scaleInstance.translate(-getWidth3(), -getHeight3());
                break;
            // Maps (x, y) to (y, w - x), the opposite quarter turn from case 1.
            case 3:
                scaleInstance = AffineTransform.getRotateInstance((-3.141592653589793d) / 2.0d);
                scaleInstance.translate(-getWidth3(), 0.0d);
                break;
            // Maps (x, y) to (w - x, y), a horizontal mirror.
            case 4:
                scaleInstance = AffineTransform.getScaleInstance(-1.0d, 1.0d);
                scaleInstance.translate(-getWidth3(), 0.0d);
                break;
            // Scaling y by -1 before rotating maps (x, y) to (y, x), which swaps the axes with no
            // translation.
            case 5:
                scaleInstance = AffineTransform.getRotateInstance(Math.PI / 2.0d);
                scaleInstance.scale(1.0d, -1.0d);
                break;
            // Maps (x, y) to (h - y)... in y only: (x, h - y), a vertical mirror.
            case 6:
                scaleInstance = AffineTransform.getScaleInstance(1.0d, -1.0d);
                scaleInstance.translate(0.0d, -getHeight3());
                break;
            // The three steps map (x, y) to (h - y, w - x).
            case 7:
                scaleInstance = AffineTransform.getRotateInstance(Math.PI / 2.0d);
                scaleInstance.scale(-1.0d, 1.0d);
                scaleInstance.translate(-getWidth3(), -getHeight3());
                break;
            default:
                throw new ArgumentException();
        }
        SafeAffineFilter safeAffineFilter = new SafeAffineFilter(scaleInstance, 2);
        // The filtered result replaces the image in the current frame; the other frames are left
        // unchanged.
        getCurrentFrame().setImage(safeAffineFilter.filter((BufferedImage) getCurrentFrame().getImage(), null));
    }

    protected abstract void encode(ImageOutputStream imageOutputStream, Stream2 stream2, ImageCodec imageCodec, EncoderParameterList encoderParameterList);

    public void save(Stream2 stream2, Encoder encoder, EncoderParameterList params) {
        if (encoder == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        }
        // Sequence mode is chosen from the parameters; a null list or a list without a matching
        // entry gives false.
        this.keepOpen = hasCompressionParam(params);
        ImageCodec openWriter = ImageCodec.openWriter(encoder.getCodecId());
        openWriter.setSequenceMode(this.keepOpen);
        try {
            ImageOutputAdapter imageOutputAdapter = new ImageOutputAdapter(stream2);
            // The subclass writes the current frames through the adapter; both the adapter and the
            // underlying stream are flushed afterwards, so the output is complete when save
            // returns.
            encode(imageOutputAdapter, stream2, openWriter, params);
            imageOutputAdapter.flush();
            stream2.flush();
            // In sequence mode the writer and both streams are kept so that later writes can
            // continue the same output.
            if (this.keepOpen) {
                this.outputStream = imageOutputAdapter;
                this.stream = stream2;
                this.codec = openWriter;
            }
        } catch (IOException e) {
            throw new IoException(e.getMessage(), e);
        } finally {
            // Runs on success and on failure, so outside sequence mode the writer is always
            // released.
            if (!this.keepOpen) {
                openWriter.dispose();
            }
        }
    }

    public void saveWithFormat(Stream2 stream2, ImageFormat imageFormat) {
        // The public overload always passes true, which makes a mismatch between the chosen
        // encoder and the format's codec an error.
        saveWithFormat(stream2, imageFormat, true);
    }

    private void saveWithFormat(Stream2 stream2, ImageFormat imageFormat, boolean z) {
        // Only TIFF images may be written as TIFF; others fall back to PNG
        if (!getFormat().getId().equals(ImageFormat.getTiff().getId()) && ImageFormat.getTiff().getId().equals(imageFormat.getId())) {
            imageFormat = ImageFormat.getPng();
        }
        Encoder writableInfo = ImageCodec.getWritableInfo(ImageCodec.getFormatId(imageFormat));
        // When no writable encoder is found, this check is skipped and save throws
        // ArgumentNullException for the null encoder.
        if (z && writableInfo != null && !writableInfo.getCodecId().equals(ImageCodec.getFormatId(imageFormat).getCodecId())) {
            throw new ArgumentNullException("codec not found (" + imageFormat.getId().toString() + ") codec=" + writableInfo.getName() + ":" + writableInfo.getDescription());
        }
        // No encoder parameters are passed, so saveWithFormat never turns on sequence mode.
        save(stream2, writableInfo, null);
    }

    public void setResolution(float f, float f2) {
        // Rejects zero, negative and NaN values; a value such as 0.5 is accepted, but getDpiX and
        // getDpiY still report the default for anything up to 1.
        if (f <= 0.0f || f2 <= 0.0f || Float.valueOf(f).isNaN() || Float.valueOf(f2).isNaN()) {
            throw new ArgumentException("Parameter is not valid");
        }
        getCurrentFrame().setDpiX(f);
        getCurrentFrame().setDpiY(f2);
        // Records in the options bit field that a resolution was set explicitly.
        this.options |= 4096;
    }

    private boolean hasCompressionParam(EncoderParameterList params) {
        // Looks for a LONG-typed parameter whose value count equals 18.
        return hasParam(params, 18);
    }

    private boolean hasParam(EncoderParameterList params, int val) {
        boolean found = false;
        if (params != null && params.getParameters() != null) {
            // Scans the whole list even after a match, so a null entry anywhere in it throws
            // ArgumentNullException.
            for (EncoderParameter param : params.getParameters()) {
                if (param == null) {
                    throw new ArgumentNullException("param can't be null");
                }
                if (param.getEncoder().equals(EncoderValueType.LONG) && param.getNumberOfValues() == val) {
                    found = true;
                }
            }
        }
        return found;
    }

    protected void writeEncoderParams(EncoderParameterList encoderParameterList, ImageFrame imageFrame) {
        // Stores the pixel format, the bits from getChannelBits, and the effective DPI on the
        // frame as named properties, and they are written even when the parameter list is null.
        int pixelFormat = getPixelFormat();
        imageFrame.setProperty("pixelFormat", Integer.valueOf(pixelFormat));
        imageFrame.setProperty("bitspPixel", Integer.valueOf(getChannelBits(pixelFormat)));
        imageFrame.setProperty("dpiX", Float.valueOf(getDpiX()));
        imageFrame.setProperty("dpiY", Float.valueOf(getDpiY()));
        if (encoderParameterList != null) {
            EncoderParameter[] encoderParameterArr = encoderParameterList.getParameters();
            Object[] objArr = new Object[encoderParameterArr.length];
            int i = 0;
            for (EncoderParameter encoderParameter : encoderParameterArr) {
                // Each parameter is flattened into a four-element array: encoder id, number of
                // values, type and value, in the same order as the list.
                objArr[i] = new Object[]{encoderParameter.getEncoder().getId(), Integer.valueOf(encoderParameter.getNumberOfValues()), Integer.valueOf(encoderParameter.getType()), encoderParameter.getValue()};
                i++;
            }
            imageFrame.setProperty("encoderParameters", objArr);
        }
    }

    public int selectFrame(CodecFormat codecFormat, int val) {
        checkFormatSupported(codecFormat);
        // The index must lie between 0 and the frame count minus 1; otherwise GdiException is
        // thrown and the current frame stays the same.
        if (val < 0 || val >= getFrames().getCount()) {
            throw new GdiException("A generic error occurred in GDI+.");
        }
        getFrames().setCurrentIndex(val);
        return 0;
    }

    public int getHeight3() {
        return getCurrentFrame().getImage().getHeight(null);
    }

    public float getDpiX() {
        // Stored values of 1 or less, including 0 from a frame with no resolution, are reported as
        // the default DPI.
        if (getCurrentFrame().getDpiX() <= 1.0f) {
            return GraphicsUtils.getDefaultDpi();
        }
        return getCurrentFrame().getDpiX();
    }

    public ColorPalette getPalette() {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }
        ColorModel colorModel = ((BufferedImage) getCurrentFrame().getImage()).getColorModel();
        // An indexed color model gives its real palette; otherwise only code 198659 gets a
        // 256-entry palette, and every other format gets an empty one.
        if (colorModel instanceof IndexColorModel) {
            return createPalette((IndexColorModel) colorModel);
        }
        if (getPixelFormat() == 198659) {
            return ColorPalette.ofSize(256);
        }
        return ColorPalette.empty();
    }

    private ColorPalette createPalette(IndexColorModel indexColorModel) {
        int pixelFormat = getPixelFormat();
        // A PNG with code 196865 gets flags 0, whatever alpha its color model has.
        if (pixelFormat == 196865 && ImageFormat.getPng().equals(getCurrentFrame().getFormat())) {
            return ColorPalette.create(0, toColors(indexColorModel));
        }
        // The flags are added up: 1 when the model has alpha and bit 18 of the code is set, 2 for
        // code 196865, and 4 for any code except 196865 and 197634; for example 198659 with an
        // opaque model gives 4, and a non-PNG 196865 gives 2.
        return ColorPalette.create(((indexColorModel.hasAlpha() && PixelFormats.hasFlag(pixelFormat, 262144)) ? 1 : 0) | (pixelFormat == 196865 ? 2 : 0) | (pixelFormat == 196865 ? 0 : pixelFormat == 197634 ? 0 : 4), toColors(indexColorModel));
    }

    private ArgbColor[] toColors(IndexColorModel indexColorModel) {
        // Makes one entry per color-map slot, in slot order, each built from getRGB for that
        // index.
        ArgbColor[] colors = (ArgbColor[]) SystemArray.asTyped(SystemArray.createInstance(ObjectConverter.getTypeInfo(ArgbColor.class), indexColorModel.getMapSize()));
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ArgbColor.fromArgbValue(indexColorModel.getRGB(i));
        }
        return colors;
    }

    public void setPalette(ColorPalette colorPalette) {
        if (!(getCurrentFrame().getImage() instanceof BufferedImage)) {
            throw new NotSupportedException("Only raster formats are supported");
        }
        BufferedImage bufferedImage = (BufferedImage) getCurrentFrame().getImage();
        ColorModel colorModel = bufferedImage.getColorModel();
        // Images without an IndexColorModel are left unchanged, with no error raised.
        if (colorModel instanceof IndexColorModel) {
            applyPalette(colorPalette, bufferedImage, (IndexColorModel) colorModel);
        }
    }

    private void applyPalette(ColorPalette colorPalette, BufferedImage bufferedImage, IndexColorModel indexColorModel) {
        boolean z = hasTransparentEntry(colorPalette);
        int numComponents = indexColorModel.getNumComponents();
        // One extra alpha byte per slot is added when the new palette has a fully transparent
        // entry and the old model had only three components.
        if (numComponents < 4 && z) {
            numComponents++;
        }
        int mapSize = indexColorModel.getMapSize();
        byte[] bArr = new byte[mapSize * numComponents];
        ArgbColor[] entries = colorPalette.getEntries();
        for (int i2 = 0; i2 < mapSize; i2++) {
            // A palette shorter than the map is repeated; for example, with 4 slots and 2 entries,
            // the slots take entries 0, 1, 0, 1. An empty palette makes the modulo throw
            // ArithmeticException.
            ArgbColor argbColor = entries[i2 % entries.length];
            bArr[i2 * numComponents] = argbColor.getRed();
            bArr[(i2 * numComponents) + 1] = argbColor.getGreen();
            bArr[(i2 * numComponents) + 2] = argbColor.getBlue();
            if (numComponents > 3) {
                bArr[(i2 * numComponents) + 3] = argbColor.getAlpha();
            }
        }
        // The new model's size is the palette length, capped at the old map size, and the byte
        // array is laid out with numComponents bytes per slot.
        replaceColorModel(bufferedImage, new IndexColorModel(indexColorModel.getPixelSize(), Math.min(entries.length, mapSize), bArr, 0, z || indexColorModel.hasAlpha()));
    }

    private void replaceColorModel(BufferedImage bufferedImage, IndexColorModel indexColorModel) {
        // BufferedImage only accepts an IndexColorModel with TYPE_BYTE_BINARY or
        // TYPE_BYTE_INDEXED, so this works only for pixel format codes that toImageType maps to 12
        // or 13.
        BufferedImage bufferedImage2 = new BufferedImage(bufferedImage.getWidth(null), bufferedImage.getHeight(null), toImageType(getPixelFormat()), indexColorModel);
        Graphics2D createGraphics = bufferedImage2.createGraphics();
        // Drawing copies the old pixels by color, so they are matched against the new model rather
        // than keeping their old indices.
        createGraphics.drawImage(bufferedImage, 0, 0, null);
        createGraphics.dispose();
        getCurrentFrame().setImage(bufferedImage2);
    }

    private boolean hasTransparentEntry(ColorPalette colorPalette) {
        ArgbColor[] entries = colorPalette.getEntries();
        for (ArgbColor entry : entries) {
            // Only alpha exactly 0 counts as transparent; an empty palette returns false.
            if (entry.getAlpha() == 0) {
                return true;
            }
        }
        return false;
    }

    protected abstract int computePixelFormat();

    // Maps a BufferedImage type (and, for packed binary images, the bit depth) to a pixel format code
    protected static int toPixelFormat(int i, int i2) {
        // The cases are BufferedImage.TYPE_* constants; TYPE_CUSTOM (0), TYPE_INT_BGR (4) and
        // unknown types give 0.
        switch (i) {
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
                // For TYPE_BYTE_BINARY, i2 picks the code: 1 gives 196865, 8 gives 198659, and any
                // other depth (such as 2 or 4) gives 197634.
                return i2 == 1 ? 196865 : i2 == 8 ? 198659 : 197634;
            default:
                return 0;
        }
    }

    // Maps a pixel format code back to a BufferedImage type
    public static int toImageType(int i) {
        // The mapping does not fully undo toPixelFormat: TYPE_INT_ARGB_PRE (3) comes back as 7,
        // TYPE_BYTE_GRAY (10) comes back as 13, and 2 comes back as 6.
        switch (i) {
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
                // Unknown codes, including 0, fall back to TYPE_INT_ARGB.
                return 2;
        }
    }

    public int getPixelFormat() {
        // Recomputed by the subclass on each call and not cached, so it follows the current frame.
        return computePixelFormat();
    }

    public ImageFormat getFormat() {
        return getCurrentFrame().getFormat();
    }

    public Point2 getSize() {
        return new Point2(getWidth3(), getHeight3());
    }

    public float getDpiY() {
        if (getCurrentFrame().getDpiY() <= 1.0f) {
            return GraphicsUtils.getDefaultDpi();
        }
        return getCurrentFrame().getDpiY();
    }

    public int getWidth3() {
        return getCurrentFrame().getImage().getWidth(null);
    }

    static BaseImage wrap(Image image, ImageFormat imageFormat, int pixelFormat) {
        // A BufferedImage is wrapped as it is; any other Image is first drawn into a new bitmap
        // with the given pixel format.
        if (image instanceof BufferedImage) {
            return new RasterImage(image, imageFormat);
        }
        BufferedImage create = BitmapFactory.create(image.getWidth(null), image.getHeight(null), pixelFormat);
        Graphics2D createGraphics = create.createGraphics();
        createGraphics.drawImage(image, 0, 0, null);
        createGraphics.dispose();
        return new RasterImage(create, imageFormat);
    }

    /**
     * Reads the whole remaining input into memory in 10240-byte chunks and returns it as a
     * byte-array stream; the source stream is not closed.
     */
    public static InputStream readAll(ImageInputStream imageInputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[10240];
        while (true) {
            int read = imageInputStream.read(bArr);
            // Only a negative count ends the loop, so a read that returns 0 just tries again.
            if (read >= 0) {
                byteArrayOutputStream.write(bArr, 0, read);
            } else {
                byteArrayOutputStream.close();
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                return new ByteArrayInputStream(byteArray);
            }
        }
    }

    private void checkFormatSupported(CodecFormat codecFormat) {
        for (CodecFormat codecFormat2 : getSupportedFormats()) {
            // Ids are compared by content with ByteString.isEqual rather than by reference.
            if (ByteString.isEqual(codecFormat.getId(), codecFormat2.getId())) {
                return;
            }
        }
        throw new GdiException("A generic error occurred in GDI+.");
    }

    private CodecFormat[] getSupportedFormats() {
        ImageFormat format = getFormat();
        // BMP lists only the default format, GIF only the fallback, and TIFF the default, fallback
        // and extended formats; any other image format lists only the default.
        return format.equals(ImageFormat.getBmp()) ? new CodecFormat[]{CodecFormat.getDefault()} : format.equals(ImageFormat.getGif()) ? new CodecFormat[]{CodecFormat.getFallback()} : format.equals(ImageFormat.getTiff()) ? new CodecFormat[]{CodecFormat.getDefault(), CodecFormat.getFallback(), CodecFormat.getExtended()} : new CodecFormat[]{CodecFormat.getDefault()};
    }
}
