/*
 * Base for the colour converters in the pixel pipeline: createDecoder picks a concrete converter
 * from the JPEG colour type. Each converter turns int pixel data into bytes and forwards them to
 * the next sink. Subclasses own the sink and pixelFormat fields and must set both before pixels
 * arrive, because processPixels sizes its buffer from pixelFormat and writes to sink.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.CmykConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.GrayscaleConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.RgbConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.YCbCrConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.YcckConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.ColorProfiles;
import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.graphics.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.JpegOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pipeline.IPixelTransform;
import com.belvovio.metadata.internal.imaging.core.engine.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentOutOfRangeException2;

public abstract class DctCodec implements IPixelTransform, PixelSink {
    protected PixelSink sink;
    protected PixelFormat2 pixelFormat;

    /**
     * Colour types 0 to 4 map to grayscale, YCbCr, CMYK, YCCK and RGB converters; any other value
     * throws ArgumentOutOfRangeException2.
     */
    public static DctCodec createDecoder(PixelSink pixelSink, JpegOptions options) {
        DctCodec decoder = null;
        switch (options.getColorType()) {
            case 0:
                decoder = new GrayscaleConverter(pixelSink);
                break;
            case 1:
                decoder = new YCbCrConverter(pixelSink);
                break;
            case 2:
                decoder = new CmykConverter(pixelSink);
                break;
            case 3:
                // YCCK needs both colour profiles. A missing one is replaced by the default and
                // stored back into options, so later calls reuse it. An existing one has its
                // stream rewound to the start, so the converter reads the whole profile again.
                if (options.getRgbProfile() == null) {
                    options.setRgbProfile(ColorProfiles.getDefaultRgbProfile());
                } else {
                    options.getRgbProfile().getStream().seek(0L, 0);
                }
                if (options.getCmykProfile() == null) {
                    options.setCmykProfile(ColorProfiles.getDefaultCmykProfile());
                } else {
                    options.getCmykProfile().getStream().seek(0L, 0);
                }
                decoder = new YcckConverter(pixelSink, options.getRgbProfile().getStream(), options.getCmykProfile().getStream());
                break;
            case 4:
                decoder = new RgbConverter(pixelSink);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
        return decoder;
    }

    @Override
    public void processPixels(Rectangle2 sourceArea, int[] pixelData, DataBlock r, DataBlock g) {
        // One byte per channel per pixel, so an 8 by 8 area with 3 channels needs 192 bytes.
        byte[] buffer = new byte[(sourceArea.getWidth() * sourceArea.getHeight()) * pixelFormat.getChannelCount()];
        convert(pixelData, buffer);
        sink.processBytes(sourceArea.copy(), buffer, r.copy(), g.copy());
    }

    @Override
    public void processBytes(Rectangle2 sourceArea, byte[] pixelData, DataBlock r, DataBlock g) {
        // Byte data needs no conversion, so it is handed to the next sink unchanged.
        sink.processBytes(sourceArea.copy(), pixelData, r.copy(), g.copy());
    }

    protected abstract void convert(int[] pixelData, byte[] tempData);
}
