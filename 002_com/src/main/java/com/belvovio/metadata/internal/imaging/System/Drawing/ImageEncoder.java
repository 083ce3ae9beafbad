/*
 * Holds image frames and writes them out through a codec looked up by id, while subclasses supply
 * the byte-level writing in writeImage and the native pixel format. Building from an AWT Image
 * makes the first frame, with its dpi read from image properties. saveWithFormat picks a codec for
 * the target format and hands off to saveWithEncoder, which wraps the output in a memory-cached
 * ImageIO stream, calls writeImage and flushes both streams. When multi-frame compression is
 * requested, the stream, output and codec handle are kept in the pending fields; otherwise the
 * handle is disposed. The size, dpi and format getters all read the first frame, so a frame must
 * be present before they are called.
 */
package com.belvovio.metadata.internal.imaging.System.Drawing;

import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.FrameInfo;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.FrameCollection;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.EncoderKind;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.EncoderParameter;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.ImageDefaults;
import com.belvovio.metadata.internal.imaging.compat.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.metadata.internal.imaging.compat.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.imaging.compat.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.imaging.compat.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.compat.ms.System.IDeepCloneable;
import com.belvovio.metadata.internal.imaging.compat.ms.System.IDisposable;
import com.belvovio.metadata.internal.imaging.compat.ms.core.System.Drawing.DrawingDefaults;
import com.belvovio.metadata.internal.imaging.compat.ms.core.System.Drawing.Imaging.CodecHandle;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class ImageEncoder implements IDeepCloneable, IDisposable {

    /**
     * Shared by every frame getter; addFrame with append false and dispose both empty it.
     */
    private final FrameCollection frames = new FrameCollection();
    protected int pageCount = 0;

    protected boolean multiFrame = false;
    /**
     * The three pending fields are set together in saveWithEncoder, only after a multi-frame write
     * has flushed without an IOException.
     */
    private CodecHandle pendingEncoder = null;
    private ImageOutputStream pendingStream = null;
    private Stream2 pendingOutput = null;
    
    @Override
    public void dispose(){
        frames.clear();
    }


    protected ImageEncoder() {}

    protected ImageEncoder(Image image, ImageFormat format) {
        // Passing append false makes this frame the only one in the collection.
        addFrame(new FrameInfo(image, null, format, readFloatProperty(image, "dpiX"),
            readFloatProperty(image, "dpiY"), ImageDefaults.getDefaultFlags()), false);
    }

    private float readFloatProperty(Image image, String name) {
        Object value = image.getProperty(name, null);
        // A missing, undefined or non-Float property falls back to the default dpi, so an image
        // without dpiX still gets a usable resolution.
        if (value == null || Image.UndefinedProperty.equals(value) || !(value instanceof Float)) {
            return DrawingDefaults.getDefaultDpi();
        }
        return (Float) value;
    }

    protected void addFrame(FrameInfo frameInfo, boolean append) {
        if (!append) {
            getFrames().clear();
        }
        getFrames().add(frameInfo);
    }

    public FrameCollection getFrames() {
        return frames;
    }

    protected FrameInfo getFrameInfo() {
        return getFrames().getFirst();
    }

    // Returns bits 8-15 of the value, or 0 when none of them is set.
    public static int getGreen(int value) {
        // Example: 139273 is 0x22009, whose bits 8-15 are 0x20, so the result is 32.
        return (value & 0xff00) > 0 ? (value >> 8) & 0xFF : 0;
    }

    /**
     * Subclasses write into imageOutputStream; saveWithEncoder flushes it and the target stream
     * after this returns.
     */
    protected abstract void writeImage(ImageOutputStream imageOutputStream, Stream2 stream, CodecHandle codecHandle, EncoderParameters encoderParams);

    public void saveWithEncoder(Stream2 image, ImageCodecInfo imageCodecInfo, EncoderParameters encoderParams) {
        // saveInternal may pass a null codec from findCodec, so a format with no codec ends up
        // failing here.
        if (imageCodecInfo == null) {
            throw new ArgumentNullException("encoder", "Value cannot be null.");
        } else {
            // Recomputed on each call, so it always reflects the parameters of the most recent
            // save.
            multiFrame = isMultiFrame(encoderParams);
            CodecHandle codecHandle = CodecHandle.of(imageCodecInfo.getClassId().getId());
            codecHandle.setMultiFrame(multiFrame);
            try {
                MemoryCacheImageOutputStream imageOutputStream = new MemoryCacheImageOutputStream(image.toOutputStream());
                writeImage(imageOutputStream, image, codecHandle, encoderParams);
                imageOutputStream.flush();
                image.flush();
                // Multi-frame output stays open so further frames can be appended.
                if (multiFrame) {
                    pendingStream = imageOutputStream;
                    pendingOutput = image;
                    pendingEncoder = codecHandle;
                }
            } catch (IOException e) {
                throw new ImageIOException(e.getMessage(), e);
            } finally {
                // Single-frame handles are disposed whether the write succeeded or threw; a
                // multi-frame handle stays alive for the frames that follow.
                if (!multiFrame) {
                    codecHandle.dispose();
                }
            }
        }
    }

    public void saveWithFormat(Stream2 sourceStream, ImageFormat imageFormat) {
        // The codec id check is always turned on for this entry point.
        saveInternal(sourceStream, imageFormat, true);
    }

    private void saveInternal(Stream2 image, ImageFormat format, boolean encoderCheckNeeded) {
        // Example: a frame in any format other than MemoryBmp that is saved as MemoryBmp is
        // written as PNG instead; a MemoryBmp frame keeps MemoryBmp as the target.
        if (!getFormat().getGuid().equals(ImageFormat.getMemoryBmp().getGuid()) && ImageFormat.getMemoryBmp().getGuid().equals(format.getGuid()))
            format = ImageFormat.getPng();
        ImageCodecInfo imageCodecInfo;
        imageCodecInfo =
                CodecHandle.findCodec(CodecHandle.forFormat(format).getId());
        // Throws only when a codec was found but its class id differs from the format's id; a null
        // codec passes on to saveWithEncoder.
        if (encoderCheckNeeded && (imageCodecInfo != null && !imageCodecInfo.getClassId().getId().equals(CodecHandle.forFormat(format).getId())))
            throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ") codec=" + imageCodecInfo.getCodecName() + ":" + imageCodecInfo.getFormatDescription());

        saveWithEncoder(image, imageCodecInfo, null);
    }

    // 18 is the parameter value that requests multi-frame output.
    private boolean isMultiFrame(EncoderParameters encoderParameters) {
        // Matches any COMPRESSION parameter whose int value equals 18.
        return hasParameter(encoderParameters, 18);
    }

    /**
     * Scans every entry without stopping early, so a null entry throws even after a match has been
     * found; null or empty parameters give false.
     */
    private boolean hasParameter(EncoderParameters p, int value) {
        boolean multi = false;
        if (p != null && p.getParameters() != null) {
            for (int pIndex = 0; pIndex < p.getParameters().length; pIndex++) {
                EncoderParameter param = p.getParameters()[pIndex];
                if (param == null)
                    throw new ArgumentNullException("param can't be null");

                if (param.getEncoder().equals(EncoderKind.COMPRESSION) && param.intValue() == value)
                    multi = true;
            }
        }
        return multi;
    }


    protected void addEncoderParams(EncoderParameters encoderParametersToAdd, FrameInfo frameInfo) {
        // The dpi values come from the defaulting getters, so a stored dpi of 1 or less is
        // replaced by the default.
        int pixelFormat = getPixelFormat();
        frameInfo.setProperty("pixelFormat", pixelFormat);
        frameInfo.setProperty("bitspPixel", getGreen(pixelFormat));
        frameInfo.setProperty("dpiX", getDpiX());
        frameInfo.setProperty("dpiY", getDpiY());
        if (encoderParametersToAdd != null) {
            // Unlike hasParameter, this needs getParameters() to be non-null whenever a parameters
            // object is given.
            Object[] list = new Object[encoderParametersToAdd.getParameters().length];
            int i = 0;
            for (final EncoderParameter enc : encoderParametersToAdd.getParameters()) {
                // Each entry is a four-element array: encoder guid, int value, type and raw value,
                // in that order.
                list[i++] = new Object[]{enc.getEncoder().getGuid(), enc.intValue(),
                        enc.getType(), enc.getRawValue()};
            }
            frameInfo.setProperty("encoderParameters", list);
        }
    }

    public int getHeight() {
        // The null observer means the AWT Image can return -1 while its height is not yet known.
        return getFrameInfo().getImage().getHeight(null);
    }

    public float getDpiX() {
        // Any dpi of 1 or less counts as unset: 0 or 1 gives the default, while 72 is returned as
        // is.
        if (getFrameInfo().getDpiX() <= 1f)
            return DrawingDefaults.getDefaultDpi();
        else
            return getFrameInfo().getDpiX();
    }

    /**
     * getPixelFormat returns this value unchanged, and addEncoderParams stores it on frames.
     */
    protected abstract int getNativeFormat();

    /**
     * Types 2 and 6 share a value, as do 3 and 7, and 10 and 13; type 12 depends on depth, with 1
     * giving 196865, 8 giving 198659 and any other depth giving 197634; unlisted types give 0.
     */
    protected static int toNativePixelFormat(int colorType, int bitDepth) {
        switch (colorType) {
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
                return bitDepth == 1 ? 196865 : (bitDepth == 8 ? 198659 : 197634);
            default:
                return 0;
        }
    }

    /**
     * Does not exactly undo toNativePixelFormat: toNativePixelFormat(12, 8) gives 198659, which
     * maps back to 13; 2498570 maps to 6, so type 2 comes back as 6; and any unknown value, 0
     * included, gives 2.
     */
    public static int fromNativePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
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
        return getNativeFormat();
    }

    public ImageFormat getFormat() {
        // saveInternal compares this first-frame format against MemoryBmp when choosing the target
        // format.
        return getFrameInfo().getFormat();
    }

    public float getDpiY() {
        // Same rule as getDpiX: a dpi of 1 or less falls back to the default.
        if (getFrameInfo().getDpiY() <= 1f)
            return DrawingDefaults.getDefaultDpi();
        else
            return getFrameInfo().getDpiY();
    }

    public int getWidth() {
        // Like getHeight, this can return -1 while the image's width is not yet known.
        return getFrameInfo().getImage().getWidth(null);
    }
}
