/*
 * Holds an image as a stack of frame properties and writes it out through a codec encoder picked
 * by format. Construction pushes one frame built from an AWT image and its DPI properties; width,
 * height, format and resolution are then read from the stack's current entry. `save` maps the
 * requested format to a codec and calls `encode`. `encode` wraps the target in a memory-cached
 * image stream and hands it to the subclass's `encodeImage`. A multi-frame save keeps the stream,
 * target and encoder in fields for later frames; a single-frame save disposes the encoder once it
 * finishes.
 */
package com.belvovio.metadata.internal.common.compat.ms.System.Drawing;

import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.EncoderParameter;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.EncoderParameterType;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.ImageFormat2;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.ImageOptions;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.ImageProperties;
import com.belvovio.metadata.internal.common.compat.ms.System.Drawing.Imaging.ImagePropertiesStack;
import com.belvovio.metadata.internal.common.compat.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.common.compat.ms.System.IO.OutputTarget;
import com.belvovio.metadata.internal.common.compat.ms.System.ArgumentException;
import com.belvovio.metadata.internal.common.compat.ms.System.EmfRecord;
import com.belvovio.metadata.internal.common.compat.ms.System.ImageContract;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.DrawingDefaults;
import com.belvovio.metadata.internal.common.compat.ms.core.System.Drawing.Imaging.CodecEncoder;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class ImageSaver implements EmfRecord, ImageContract {
    /**
     * Frame properties; `dispose` clears it, and `replaceProperties` clears it unless told to keep
     * earlier frames.
     */
    private final ImagePropertiesStack frames = new ImagePropertiesStack();
    protected int encodeFlags = 0;
    /**
     * Set by every `encode` call from the parameters, so it reflects the most recent save only.
     */
    protected boolean multiFrame = false;
    private CodecEncoder encoder = null;
    private javax.imageio.stream.ImageOutputStream imageStream = null;
    private OutputTarget outputTarget = null;

    @Override
    public void dispose() {
        this.frames.clear();
    }

    protected ImageSaver() {
    }

    protected ImageSaver(Image image, ImageFormat2 format) {
        // Passing false clears the stack first, so a new saver starts with exactly one frame; the
        // second image slot is left null.
        this.replaceProperties(new ImageProperties(image, (Image) null, format, this.readDpiProperty(image, "dpiX"), this.readDpiProperty(image, "dpiY"), ImageOptions.getDefault()), false);
    }

    /**
     * Only a `Float` property is used. A missing, undefined or differently typed value (for
     * example an `Integer` 96) falls back to the drawing default DPI.
     */
    private float readDpiProperty(Image image, String name) {
        Object property = image.getProperty(name, null);
        if (property != null && !Image.UndefinedProperty.equals(property) && property instanceof Float) {
            return ((Float) property).floatValue();
        } else {
            return DrawingDefaults.getDefaultDpi();
        }
    }

    protected void replaceProperties(ImageProperties properties, boolean keepExisting) {
        if (!keepExisting) {
            this.getFrames().clear();
        }

        this.getFrames().push(properties);
    }

    public ImagePropertiesStack getFrames() {
        return this.frames;
    }

    /**
     * Every size, format and DPI getter goes through here, so pushing a new frame changes what
     * they all report.
     */
    protected ImageProperties getImageData() {
        return this.getFrames().getCurrent();
    }

    /**
     * Bits per pixel sit in the second-lowest byte of the code. For 0x1000 the masked value is
     * non-zero and the result is 0x10, or 16. For 0x00FF the mask gives 0, so the result is 0.
     */
    public static int getBitsPerPixel(int pixelFormat) {
        return (pixelFormat & '\uff00') > 0 ? pixelFormat >> 8 & 255 : 0;
    }

    /**
     * Subclasses write the frame into the stream. The caller flushes the stream and target
     * afterwards and decides whether the encoder is disposed.
     */
    protected abstract void encodeImage(javax.imageio.stream.ImageOutputStream stream, OutputTarget target, CodecEncoder codecEncoder, EncoderParameters parameters);

    /**
     * Needs a non-null codec; a null one, which `saveInternal` passes on when no codec is found,
     * raises `ArgumentException`.
     */
    public void encode(OutputTarget target, ImageCodecInfo codecInfo, EncoderParameters parameters) {
        if (codecInfo == null) {
            throw new ArgumentException("encoder", "Value cannot be null.");
        } else {
            // Decided before encoding so the encoder is told it is multi-frame and the finally
            // block knows whether to dispose it.
            this.multiFrame = this.isMultiFrame(parameters);
            CodecEncoder codecEncoder = CodecEncoder.forFormat(codecInfo.getFormatId().getId());
            codecEncoder.setMultiFrame(this.multiFrame);

            MemoryCacheImageOutputStream stream;
            try {
                stream = new MemoryCacheImageOutputStream(target.toOutputStream());
                this.encodeImage(stream, target, codecEncoder, parameters);
                // The memory-cached stream holds written bytes until flushed. It is flushed before
                // the target so the encoded data reaches the target before the target itself is
                // flushed.
                stream.flush();
                target.flush();
                // a multi-frame save keeps its stream and encoder open for the following frames
                if (this.multiFrame) {
                    this.imageStream = stream;
                    this.outputTarget = target;
                    this.encoder = codecEncoder;
                }
            } catch (IOException e) {
                // I/O failures surface as the unchecked `ImageIOException`, keeping the cause.
                throw new ImageIOException(e.getMessage(), e);
            } finally {
                // Runs on success and on failure alike, so a single-frame save never leaves its
                // encoder open.
                if (!this.multiFrame) {
                    codecEncoder.dispose();
                }

            }

        }
    }

    public void save(OutputTarget target, ImageFormat2 format) {
        this.saveInternal(target, format, true);
    }

    /**
     * With strict on, as `save` always sets it, a codec whose format id differs from the requested
     * one is rejected instead of being used.
     */
    private void saveInternal(OutputTarget target, ImageFormat2 format, boolean strict) {
        // the raw format is swapped for the fallback one unless the image itself is in the raw format
        if (!this.getImageFormat().getGuid().equals(ImageFormat2.getRawFormat().getGuid()) && ImageFormat2.getRawFormat().getGuid().equals(format.getGuid())) {
            format = ImageFormat2.getFallbackFormat();
        }

        // May yield null when no codec matches; `encode` then throws.
        ImageCodecInfo codecInfo = CodecEncoder.findCodec(CodecEncoder.formatOf(format).getId());
        if (strict && codecInfo != null && !codecInfo.getFormatId().getId().equals(CodecEncoder.formatOf(format).getId())) {
            throw new ArgumentException("codec not found (" + format.getGuid().toString() + ") codec=" + codecInfo.getCodecName() + ":" + codecInfo.getCodecDescription());
        } else {
            this.encode(target, codecInfo, (EncoderParameters) null);
        }
    }

    // value 18 of the save-flag parameter marks a multi-frame save
    private boolean isMultiFrame(EncoderParameters parameters) {
        return this.hasParameter(parameters, 18);
    }

    /**
     * Scans every entry with no early exit, so a null entry anywhere throws even after a match.
     * Only entries whose encoder type is the save flag are compared with the value.
     */
    private boolean hasParameter(EncoderParameters parameters, int value) {
        boolean found = false;
        if (parameters != null && parameters.getParams() != null) {
            EncoderParameter[] params;
            int count = (params = parameters.getParams()).length;

            for (int index = 0; index < count; ++index) {
                EncoderParameter param;
                if ((param = params[index]) == null) {
                    throw new ArgumentException("param can't be null");
                }

                if (param.getEncoder().equals(EncoderParameterType.SAVE_FLAG) && param.intValue() == value) {
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * The pixel format, bits per pixel and both resolutions are always stored. Encoder parameters
     * are added only when a parameter set is given. Each parameter becomes a four-slot array of
     * encoder GUID, int value, type and raw value, kept in the input order.
     */
    protected void writeEncoderParameters(EncoderParameters parameters, ImageProperties properties) {
        int pixelFormat = this.getPixelFormat();
        properties.set("pixelFormat", Integer.valueOf(pixelFormat));
        properties.set("bitspPixel", Integer.valueOf(getBitsPerPixel(pixelFormat)));
        properties.set("dpiX", this.getHorizontalResolution());
        properties.set("dpiY", this.getVerticalResolution());
        if (parameters != null) {
            EncoderParameter[] params = parameters.getParams();
            Object[] entries = new Object[params.length];
            int entryIndex = 0;
            EncoderParameter[] source;
            int count = (source = params).length;

            for (int index = 0; index < count; ++index) {
                EncoderParameter param = source[index];
                Object[] entry;
                (entry = new Object[4])[0] = param.getEncoder().getGuid();
                entry[1] = param.intValue();
                entry[2] = param.getType();
                entry[3] = param.getValue();
                entries[entryIndex++] = entry;
            }

            properties.set("encoderParameters", entries);
        }

    }

    public int getHeight() {
        return this.getImageData().getImage().getHeight(null);
    }

    public float getHorizontalResolution() {
        // Values of 1 or less count as unset. A frame DPI of 0 reports the default, while 72
        // reports 72.
        return this.getImageData().getDpiX() <= 1.0F ? DrawingDefaults.getDefaultDpi() : this.getImageData().getDpiX();
    }

    protected abstract int computePixelFormat();

    /**
     * Maps a format id to a pixel format code and back via `toFormatId`. Ids 2 and 6 share a code
     * that maps back to 6, ids 3 and 7 map back to 7, and ids 10 and 13 both map back to 13. For
     * id 12, bit depth 1, 8 and anything else give three different codes. Unknown ids give 0.
     */
    protected static int toPixelFormatCode(int formatId, int bitDepth) {
        switch (formatId) {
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
                return 198659;
            case 11:
                return 1052676;
            case 12:
                if (bitDepth == 1) {
                    return 196865;
                } else {
                    return bitDepth == 8 ? 198659 : 197634;
                }
            case 13:
                return 198659;
            default:
                return 0;
        }
    }

    /**
     * Any code not listed, including the 0 from `toPixelFormatCode`'s default, maps to 2.
     */
    public static int toFormatId(int pixelFormat) {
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

    /**
     * Recomputed by the subclass on each call, not cached.
     */
    public int getPixelFormat() {
        return this.computePixelFormat();
    }

    public ImageFormat2 getImageFormat() {
        return this.getImageData().getFormat();
    }

    public float getVerticalResolution() {
        return this.getImageData().getDpiY() <= 1.0F ? DrawingDefaults.getDefaultDpi() : this.getImageData().getDpiY();
    }

    public int getWidth() {
        return this.getImageData().getImage().getWidth(null);
    }
}
