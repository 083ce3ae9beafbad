/*
 * Base and factory for the writers that turn decoded pixels into bytes for an ImageTarget. create
 * maps the color type in the JPEG options to one subclass. Each instance forwards byte data
 * unchanged and converts int pixels through the subclass's convertToBytes.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Size;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.loading.ArgbPixelProcessor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.loading.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.options.JpegOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.writers.JpegBgrBgrWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.writers.JpegClampWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.writers.JpegCmyk;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.writers.JpegRgbRgbWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.writers.JpegYcck;

public abstract class JpegPixelWriter implements ArgbPixelProcessor, ImageTarget {
    protected ImageTarget output;
    /**
     * This is never assigned here, so a subclass must set it before process runs with int pixels,
     * because the buffer size comes from its bytes per pixel.
     */
    protected ColorModel2 pixelFormat;

    public static JpegPixelWriter create(ImageTarget output, JpegOptions parameters) {
        JpegPixelWriter imageTarget;
        // Types 0 to 4 each select one writer; any other value throws ArgumentException2.
        switch (parameters.getColorType()) {
            case 0:
                imageTarget = new JpegRgbRgbWriter(output);
                break;
            case 1:
                imageTarget = new JpegClampWriter(output);
                break;
            case 2:
                imageTarget = new JpegBgrBgrWriter(output);
                break;
            case 3:
                // Type 3 needs both profiles. A missing profile is replaced by the standard
                // default and stored back into the caller's options. A supplied profile has its
                // stream rewound to offset 0, so the writer reads it from the start even if it was
                // read before.
                if (parameters.getRgbProfile() == null) {
                    parameters.setRgbProfile(StandardProfiles.getDefaultRgbProfile());
                } else {
                    parameters.getRgbProfile().getStream().seek(0L, 0);
                }
                if (parameters.getCmykProfile() == null) {
                    parameters.setCmykProfile(StandardProfiles.getDefaultCmykProfile());
                } else {
                    parameters.getCmykProfile().getStream().seek(0L, 0);
                }
                imageTarget = new JpegCmyk(output, parameters.getRgbProfile().getStream(), parameters.getCmykProfile().getStream());
                break;
            case 4:
                imageTarget = new JpegYcck(output);
                break;
            default:
                throw new ArgumentException2();
        }
        return imageTarget;
    }

    @Override
    public void process(ArrayEntry area, int[] pixels, Size srcSize, Size dstSize) {
        // The buffer holds exactly the area's pixels at the format's byte size, so a 4 by 2 area
        // at 3 bytes per pixel gets 24 bytes.
        final byte[] bytes = new byte[area.getWidth() * area.getHeight() * pixelFormat.getBytesPerPixel()];
        convertToBytes(pixels, bytes);
        this.output.process(area.copy(), bytes, srcSize.copy(), dstSize.copy());
    }

    @Override
    public void process(ArrayEntry area, byte[] pixels, Size srcSize, Size dstSize) {
        this.output.process(area.copy(), pixels, srcSize.copy(), dstSize.copy());
    }

    protected abstract void convertToBytes(int[] pixels, byte[] bytes);
}
