/*
 * Encodes an image to a stream as JPEG, using the registered encoder whose format id matches JPEG
 * and passing the caller's quality as the only encoder parameter. If the first save throws, the
 * stream is rewound to 0 and a Bitmap copy of the image is saved in its place, then disposed.
 */
package com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats;

import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.ByteString;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.codecs.Encoder;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.codecs.EncoderParameter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.codecs.EncoderParameterList;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.codecs.EncoderValueType;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.codecs.ImageFormat;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public final class ImageSaver {
    private static final Hashtable2 orientationMap = new Hashtable2();

    static {
        orientationMap.add3(1, 6);
        orientationMap.add3(2, 5);
        orientationMap.add3(5, 2);
        orientationMap.add3(3, 3);
        orientationMap.add3(4, 4);
    }

    public static void saveWithFallback(BaseImage image, Stream2 stream,
                                        int quality) {
        Encoder codec = findCodec(ImageFormat.getJpeg());
        EncoderParameterList encoderParams = new EncoderParameterList();
        // The quality goes in as a LONG-typed value in the first parameter slot.
        encoderParams.getParam()[0] = new EncoderParameter(EncoderValueType.LONG, quality);
        try {
            image.save(stream, codec, encoderParams);
        } catch (Throwable ex) {
            // Retry with a copy of the image when saving the original fails
            stream.setPosition(0);
            Bitmap raster = new Bitmap(image);
            try {
                raster.save(stream, codec, encoderParams);
            } finally {
                raster.dispose();
            }
        }
    }

    private static Encoder findCodec(ImageFormat format) {
        // Scans the encoders in order and compares each format id with the format's GUID byte for
        // byte; the first match wins, and no match throws ArgumentException naming the format.
        Encoder[] encoders = Encoder.getEncoders();
        for (Encoder encoder : encoders) {
            if (ByteString.equalsBytes(encoder.getFormatId(), format.getFormatGuid())) {
                return encoder;
            }
        }
        throw new ArgumentException(StringHelper.concatObjects(new Object[]{"Cannot find a codec for ", format, "."}));
    }
}
