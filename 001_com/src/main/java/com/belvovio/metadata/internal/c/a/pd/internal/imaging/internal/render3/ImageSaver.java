/*
 * Encodes ImageBase instances to a stream through the platform codec list. save writes a single
 * image in one call. prepareSave begins a save: it writes the first image with the fallback-format
 * codec and returns a SaveState holding the image, format and encoder parameters.
 * resume(ImageBase, SaveState) adds a further frame using that state. resume(SaveState) applies
 * the final parameter value. Both resume overloads rely on the SaveState that prepareSave
 * returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameterId;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public final class ImageSaver {
    /**
     * Maps the caller's imageFormat values to the Compression parameter value. It is filled once
     * in the static block and only read afterward.
     */
    private static final ObjectMap pixelFormatMap = new ObjectMap();

    public static void save(ImageBase source, DataStream outStream, int imageFormat) {
        CodecInfo ici = findCodec(ImageFormat2.getDefaultFormat());
        EncoderParameters eps = new EncoderParameters();
        // Slot 0 carries the SaveFlag parameter whose value is the caller's imageFormat.
        eps.getParameters()[0] = new EncoderParameter(EncoderParameterId.SaveFlag, imageFormat);

        try {
            // If encoding fails, the stream is rewound to 0 and the image is re-encoded from a
            // Bitmap copy. That copy is disposed even if the second attempt throws, and a second
            // failure propagates.
            source.save(outStream, ici, eps);
        } catch (Throwable e) {
            // Retry through a bitmap copy when the source cannot be encoded directly.
            outStream.setPosition(0L);
            Bitmap temp = new Bitmap(source);

            try {
                temp.save(outStream, ici, eps);
            } finally {
                temp.dispose();
            }
        }

    }

    public static SaveState prepareSave(ImageBase source, DataStream outStream, int imageFormat, boolean hasUpload) {
        // For formats 2, 3 and 4, a source whose pixel format is not 196865 is replaced by the
        // result of DxfTableCollection.convert. That call casts the source to Bitmap, so a source
        // of another type throws ClassCastException.
        if (isMultiFrameFormat(imageFormat) && source.getPixelFormat() != 196865) {
            source = (new DxfTableCollection()).convert((Bitmap)source);
        }

        EncoderParameters eps = createCodecParams(imageFormat, hasUpload);
        CodecInfo ici = findCodec(ImageFormat2.getFallbackFormat());
        // The first image is written here. The returned state keeps the possibly converted image
        // so later frames are added to it.
        source.save(outStream, ici, eps);
        SaveState state = new SaveState();
        state.setImage(source);
        state.setFormat(imageFormat);
        state.setParams(eps);
        return state;
    }

    public static void resume(ImageBase source, SaveState state) {
        // The same conversion rule as prepareSave is applied to each added frame.
        if (isMultiFrameFormat(state.getFormat()) && source.getPixelFormat() != 196865) {
            source = (new DxfTableCollection()).convert((Bitmap)source);
        }

        // Swaps slot 0's value to 23, keeping its id. With hasUpload, slot 0 is the SaveFlag
        // parameter rather than Compression.
        state.getParams().getParameters()[0] = new EncoderParameter(state.getParams().getParameters()[0].getId(), 23);
        state.getImage().addFrame(source, state.getParams());
    }

    public static void resume(SaveState state) {
        // Overwrites slot 0 with value 20, keeping its id, then hands the parameters to the stored
        // image.
        state.getParams().getParameters()[0] = new EncoderParameter(state.getParams().getParameters()[0].getId(), 20);
        state.getImage().setEncoderParameters(state.getParams());
    }

    /**
     * With hasUpload, the parameters hold SaveFlag 18 at slot 0 and Compression at slot 1.
     * Otherwise Compression alone sits at slot 0. The resume methods therefore change SaveFlag in
     * the first case and Compression in the second.
     */
    private static EncoderParameters createCodecParams(int imageFormat, boolean hasUpload) {
        EncoderParameter compression = new EncoderParameter(EncoderParameterId.Compression, mapFormat(imageFormat));
        EncoderParameters eps;
        if (hasUpload) {
            eps = new EncoderParameters(2);
            eps.getParameters()[0] = new EncoderParameter(EncoderParameterId.SaveFlag, 18);
            eps.getParameters()[1] = compression;
        } else {
            eps = new EncoderParameters();
            eps.getParameters()[0] = compression;
        }

        return eps;
    }

    private static int mapFormat(int value) {
        // For example, imageFormat 2 maps to 5. A value with no entry, such as 0, yields null, and
        // unboxing it throws NullPointerException.
        return (Integer)pixelFormatMap.get(value);
    }

    /**
     * Scans the encoder list and returns the first codec whose format id matches the format's
     * GUID. If none matches, it throws ArgumentException.
     */
    private static CodecInfo findCodec(ImageFormat2 format) {
        CodecInfo ici = null;
        CodecInfo[] encoders = CodecInfo.getEncoders();
        int count = encoders.length;

        for(int index = 0; index < count; ++index) {
            CodecInfo encoder = encoders[index];
            if (ByteFormatter.matches(encoder.getFormatId(), format.getGuid())) {
                ici = encoder;
                break;
            }
        }

        if (ici == null) {
            throw new ArgumentException(StringHelper.concatObjects(new Object[]{"Cannot find a codec for ", format, "."}));
        } else {
            return ici;
        }
    }

    private static boolean isMultiFrameFormat(int imageFormat) {
        switch (imageFormat) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    private ImageSaver() {
    }

    static {
        pixelFormatMap.add(1, 6);
        pixelFormatMap.add(2, 5);
        pixelFormatMap.add(5, 2);
        pixelFormatMap.add(3, 3);
        pixelFormatMap.add(4, 4);
    }
}
