/*
 * Saves an image to a stream with the codec matching ImageDefaults.getDefault() and a metadata
 * item carrying an orientation value. If saving the image directly throws, the stream is rewound
 * and the image is saved again through a RasterImage copy, which is disposed afterwards; an
 * exception from that second save propagates.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.imageinfo;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.EncoderKind;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.ImageCodec;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.ImageDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codecs.QrSymbol;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.HashDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public final class currentColor {
    /**
     * Static table filled once at class load: keys 1 and 2 map to 6 and 5, key 5 maps to 2, and 3
     * and 4 map to themselves.
     */
    private static final HashDictionary orientationMap = new HashDictionary();

    static {
        orientationMap.add(1, 6);
        orientationMap.add(2, 5);
        orientationMap.add(5, 2);
        orientationMap.add(3, 3);
        orientationMap.add(4, 4);
    }

    public static void write(ImageBase image, Stream2 stream, int orientation) {
        // The codec is resolved before any bytes are written, so a missing codec throws
        // InvalidValueException with the stream untouched.
        ImageCodec codec = findCodec(ImageDefaults.getDefault());

        QrCodeLocator metaData = new QrCodeLocator();
        metaData.getItems()[0] = new QrSymbol(EncoderKind.ORIENTATION, orientation);
        try {
            image.save(stream, codec, metaData);
        } catch (Throwable ex) {
            // Retry by saving through a raster copy of the image
            stream.setPosition(0);
            RasterImage clone = new RasterImage(image);
            try {
                clone.save(stream, codec, metaData);
            } finally {
                clone.dispose();
            }
        }
    }

    private static ImageCodec findCodec(ImageDefaults imageDefaults) {
        // Returns the first codec whose format id equals the defaults' id; if none matches, the
        // loop ends and the method throws.
        for (ImageCodec codec : ImageCodec.getCodecs()) {
            if (Descriptor.areEqual(codec.getFormatId(), imageDefaults.getId())) {
                return codec;
            }
        }

        throw new InvalidValueException(StringFormatter.concat(new Object[]{"Cannot find a codec for ", imageDefaults, "."}));
    }
}
