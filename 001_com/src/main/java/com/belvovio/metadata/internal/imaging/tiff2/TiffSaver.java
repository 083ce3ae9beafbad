/*
 * Writes images through platform codecs, either as JPEG at a given quality or as TIFF with a
 * compression option. saveAsTiff writes an image and returns a TiffFrame holding the image it
 * saved, the compression option and the exact parameter list used. saveFrameCompressed and
 * finalizeFrame later work on that frame: each overwrites the value of parameter 0 while keeping
 * its GUID, then saves through the recorded image. Options 2, 3 and 4 first convert images whose
 * pixel format differs from 196865. findCodec locates the encoder by matching the format's GUID.
 */
package com.belvovio.metadata.internal.imaging.tiff2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.core.shared.net.internal.imaging.Encoder;
import com.belvovio.metadata.internal.imaging.EncoderParamList;
import com.belvovio.metadata.internal.imaging.EncoderParameter;
import com.belvovio.metadata.internal.imaging.FontInfo;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.shared.net.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

/**
 * Low-level TIFF save helpers.
 */
public class TiffSaver {
    /**
     * Maps the caller's option (1 to 5) to the value passed as Encoder.COMPRESSION; any other key
     * has no entry.
     */
    private static final Map<Integer, Integer> compressionCodes;

    static {
        compressionCodes = new HashMap<Integer, Integer>();

        compressionCodes.put(1, 6);
        compressionCodes.put(2, 5);
        compressionCodes.put(5, 2);
        compressionCodes.put(3, 3);
        compressionCodes.put(4, 4);
    }

    private TiffSaver() {
    }

    public static void saveWithJpegCompression(ImageBase image, ImageOutput output, int i) {
        FontInfo findCodec = findCodec(ImageFormat.getJpeg());
        EncoderParamList encoderParamList = new EncoderParamList();
        // Slot 0 of a default EncoderParamList carries the quality.
        encoderParamList.getParameters()[0] = new EncoderParameter(Encoder.QUALITY, i);
        try {
            image.save(output, findCodec, encoderParamList);
        } catch (Exception e) {
            // When the direct save fails with any exception, the output is rewound to its start.
            // The retry through a RasterBitmap built from the image then overwrites the partial
            // data instead of following it.
            output.setPosition(0L);
            RasterBitmap rasterBitmap = new RasterBitmap(image);
            try {
                rasterBitmap.save(output, findCodec, encoderParamList);
            } finally {
                if (rasterBitmap != null) {
                    rasterBitmap.dispose();
                }
            }
        }
    }

    public static TiffFrame saveAsTiff(ImageBase image, ImageOutput output, int i, boolean z) {
        // Options 2, 3 and 4 need pixel format 196865, so other images are converted first. The
        // cast means such an image must be a RasterBitmap, or ClassCastException is thrown.
        if (requiresConversion(i) && image.getPixelFormat() != 196865) {
            LayoutBase layout = new LayoutBase();
            image = layout.convert((RasterBitmap) image);
        }
        EncoderParamList createCompressionParams = createCompressionParams(i, z);
        image.save(output, findCodec(ImageFormat.getTiff()), createCompressionParams);
        // The returned frame holds the possibly converted image, so later calls on the frame use
        // that image.
        TiffFrame tiffFrame = new TiffFrame();
        tiffFrame.setImage(image);
        // The compression option itself is stored as the frame index; saveFrameCompressed reads it
        // back to repeat the same conversion decision.
        tiffFrame.setFrameIndex(i);
        tiffFrame.setParameters(createCompressionParams);
        return tiffFrame;
    }

    public static void saveFrameCompressed(ImageBase image, TiffFrame tiffFrame) {
        if (requiresConversion(tiffFrame.getFrameIndex()) && image.getPixelFormat() != 196865) {
            LayoutBase layout = new LayoutBase();
            image = layout.convert((RasterBitmap) image);
        }
        // Only the value of parameter 0 changes. When z was set in saveAsTiff, that slot holds the
        // Encoder.SAVE_FLAG entry. The list is changed in place, so the frame's stored parameters
        // see the new value.
        tiffFrame.getParameters().getParameters()[0] = new EncoderParameter(tiffFrame.getParameters().getParameters()[0].getGuid(), 23);
        // The image recorded in the frame performs the save, and the new image is passed to it as
        // the source.
        tiffFrame.getImage().saveImageSource(image, tiffFrame.getParameters());
    }

    public static void finalizeFrame(TiffFrame tiffFrame) {
        // Parameter 0 is rewritten in place as in saveFrameCompressed, and then the recorded image
        // is saved with the updated list.
        tiffFrame.getParameters().getParameters()[0] = new EncoderParameter(tiffFrame.getParameters().getParameters()[0].getGuid(), 20);
        tiffFrame.getImage().save(tiffFrame.getParameters());
    }

    private static EncoderParamList createCompressionParams(int i, boolean z) {
        EncoderParameter encoderParameter = new EncoderParameter(Encoder.COMPRESSION, mapCompression(i));
        if (z) {
            EncoderParamList encoderParamList = new EncoderParamList(2);
            // With z set, the list holds two parameters, and the save flag comes first, ahead of
            // compression.
            encoderParamList.getParameters()[0] = new EncoderParameter(Encoder.SAVE_FLAG, 18);
            encoderParamList.getParameters()[1] = encoderParameter;
            return encoderParamList;
        }
        EncoderParamList encoderParamList2 = new EncoderParamList();
        encoderParamList2.getParameters()[0] = encoderParameter;
        return encoderParamList2;
    }

    private static int mapCompression(int i) {
        // The looked-up value is unboxed, so an option with no mapping, such as 0 or 6, throws
        // NullPointerException.
        return compressionCodes.get(i);
    }

    private static FontInfo findCodec(ImageFormat imageFormat) {
        FontInfo[] copyAll = FontInfo.copyAll();
        for (int i2 = 0; i2 < copyAll.length; i2++) {
            // Linear search over the available codecs, returning the first whose getColorTable
            // value equals the format's GUID; if none matches, ArgumentException is thrown.
            if (ColorPalette2.areEqual(copyAll[i2].getColorTable(), imageFormat.getGuid())) {
                return copyAll[i2];
            }
        }
        throw new ArgumentException(StringUtils.concat(new Object[]{"Cannot find a codec for ", imageFormat, "."}));
    }

    private static boolean requiresConversion(int i) {
        switch (i) {
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
