/*
 * Saves images through codecs looked up by format GUID, either as one JPEG at a given quality or
 * as a multi-frame TIFF built in stages. encodeImage writes the first frame and returns a
 * CodecSettings with the saved image, format and parameter set. saveWithParameters appends more
 * frames through that image, and applyEncodeQuality sends it an updated parameter set. Both later
 * calls dereference those fields and rewrite parameter slot 0 in place, so they need settings made
 * by encodeImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParamType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.EncoderParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FrameCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves images as JPEG or as multi-frame TIFF.
 */
public class ImageEncoder {
    // Maps the format value to the encoder's compression value
    private static final Map<Integer, Integer> compressionCodes = new HashMap<Integer, Integer>();

    static {
        compressionCodes.put(1, 6);
        compressionCodes.put(2, 5);
        compressionCodes.put(5, 2);
        compressionCodes.put(3, 3);
        compressionCodes.put(4, 4);
    }

    private ImageEncoder() {
    }

    public static void saveWithFormat(ImageBase image, Stream stream, int quality) {
        FormatInfo formatInfo = findCodec(ImageFormat2.getJpeg());
        EncoderParams encoderParams = new EncoderParams();
        encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.Quality, quality);

        try {
            image.save(stream, formatInfo, encoderParams);
        } catch (Exception exception) {
            // A failure of the direct save rewinds the stream to position 0 and retries with a
            // BitmapImage2 copy of the image, which is disposed afterwards. A second failure
            // propagates to the caller.
            stream.setPosition(0L);
            BitmapImage2 bitmapImage = new BitmapImage2(image);

            try {
                bitmapImage.save(stream, formatInfo, encoderParams);
            } finally {
                if (bitmapImage != null) {
                    bitmapImage.dispose();
                }
            }
        }
    }

    public static CodecSettings encodeImage(ImageBase image, Stream stream, int format, boolean firstImage) {
        // Formats 2, 3 and 4 need pixel format 196865, so other images are converted first, and
        // the cast throws ClassCastException unless the image is a BitmapImage2. The returned
        // settings keep the converted image, not the input.
        if (isCompressedFormat(format) && image.getPixelFormat() != 196865) {
            image = new IntegerCollection().convertToBitmap((BitmapImage2) image);
        }

        EncoderParams encoderParams = buildParameters(format, firstImage);
        image.save(stream, findCodec(ImageFormat2.getTiff()), encoderParams);
        CodecSettings codecSettings = new CodecSettings();
        codecSettings.setCodec(image);
        codecSettings.setFormat(format);
        codecSettings.setParameters(encoderParams);
        return codecSettings;
    }

    public static void saveWithParameters(ImageBase image, CodecSettings codecSettings) {
        if (isCompressedFormat(codecSettings.getFormat()) && image.getPixelFormat() != 196865) {
            image = new IntegerCollection().convertToBitmap((BitmapImage2) image);
        }

        // Rebuilds slot 0 from its existing data with code 23 before appending. With first-frame
        // parameters, slot 0 is the save flag and slot 1 still holds the compression.
        codecSettings.getParameters().getParams()[0] = new FrameCursor(codecSettings.getParameters().getParams()[0].getData(), 23);
        codecSettings.getCodec().appendFrame(image, codecSettings.getParameters());
    }

    public static void applyEncodeQuality(CodecSettings codecSettings) {
        // Applies the same slot 0 rebuild, this time with code 20, then hands the whole set to the
        // image that holds the frames.
        codecSettings.getParameters().getParams()[0] = new FrameCursor(codecSettings.getParameters().getParams()[0].getData(), 20);
        codecSettings.getCodec().updateEncoderParams(codecSettings.getParameters());
    }

    private static EncoderParams buildParameters(int format, boolean firstImage) {
        FrameCursor compressionCursor = new FrameCursor(EncoderParamType.Compression, mapCompressionCode(format));
        // The first frame gets two entries, save flag 18 then compression, while later frames get
        // only the compression entry in slot 0. For example, format 2 with firstImage true gives
        // [SaveFlag 18, Compression 5].
        if (firstImage) {
            EncoderParams encoderParams = new EncoderParams(2);
            encoderParams.getParams()[0] = new FrameCursor(EncoderParamType.SaveFlag, 18);
            encoderParams.getParams()[1] = compressionCursor;
            return encoderParams;
        }

        EncoderParams encoderParams = new EncoderParams();
        encoderParams.getParams()[0] = compressionCursor;
        return encoderParams;
    }

    private static int mapCompressionCode(int format) {
        // Only formats 1 to 5 have entries. Any other key returns null, and the unboxing throws
        // NullPointerException.
        return compressionCodes.get(format);
    }

    private static FormatInfo findCodec(ImageFormat2 format) {
        FormatInfo[] encoders = FormatInfo.getCodecs();
        // Scans the installed codecs in order and returns the first whose format GUID matches. No
        // match throws ArgumentException2 naming the format.
        for (int i = 0; i < encoders.length; i++) {
            if (GuidFactory.areEqual(encoders[i].getFormatGuid(), format.getGuid())) {
                return encoders[i];
            }
        }

        throw new ArgumentException2(StringHelper.concat(new Object[]{"Cannot find a codec for ", format, "."}));
    }

    private static boolean isCompressedFormat(int format) {
        switch (format) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
