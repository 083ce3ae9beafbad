package com.belvovio.metadata.internal.c.a.psd.internal.rowcodec;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.color.BaseColorConverter;

/**
 * Converts the data to another pixel format and passes it on to the target.
 */
public class PixelFormatConverter implements TagEntry {
    private final BaseColorConverter pixelFormat;
    private final TagEntry target;

    /**
     * Initializes a new instance of the PixelFormatConverter class.
     *
     * @param targetFormat The target format.
     * @param target       The target.
     */
    public PixelFormatConverter(BaseColorConverter targetFormat, TagEntry target) {
        this.pixelFormat = targetFormat;
        this.target = target;
    }

    /**
     * Appends the data.
     *
     * @param rect        The area of the target image that corresponds to this data.
     * @param data        The data.
     * @param mask        The mask.
     * @param planeHandle The plane handle.
     */
    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        // Integer division, so 24 bpp gives 3 bytes and formats below 8 bpp give 0. The size
        // product below throws ArithmeticException on int overflow instead of wrapping; for
        // example, 100x50 at 4 bytes gives 20000.
        int bytesPerPixel = pixelFormat.getPixelFormat().getBitsPerPixel() / 8;

        // create color converted data
        byte[] converted = new byte[Math.multiplyExact(Math.multiplyExact(rect.getWidth(), rect.getHeight()), bytesPerPixel)];
        pixelFormat.convert(rect, data, 0, converted, 0);

        // pass-thru color converted data
        target.appendData(rect, converted, mask, planeHandle);
    }

    /**
     * Appends the data.
     *
     * @param rect        The area of the target image that corresponds to this data.
     * @param data        The data.
     * @param mask        The mask.
     * @param planeHandle The plane handle.
     * @param options     The load options
     */
    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        // The options are dropped, so the target always receives the four-argument call.
        appendData(rect, data, mask, planeHandle);
    }

}
