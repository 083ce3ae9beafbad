/*
 * Renders one draft rectangle of a JPEG frame: it checks a global memory limit, decodes that
 * region into the decoder's image buffer, and passes the resulting pixels to the inherited
 * writePixels for conversion and output.
 */
package com.belvovio.metadata.internal.imaging.codec.core.internal.jpegprocessing;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.output.ImageSource2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.output.Renderer;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.jpeg.JpegDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.FrameContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.MemoryLimit;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.RenderOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.PageSettings;

import java.awt.image.BufferedImage;

public class ImageConverter extends ConverterBase<JpegDecoder> implements Renderer {

    public ImageConverter(JpegDecoder rep, ImageSource2 output, FrameContext targetFormat, PageSettings pageSettings, RenderOptions settings, JpegImage options, BufferedImage bitmap)
    {
        super(rep, output, targetFormat, pageSettings, settings, options, bitmap);
    }

    public final void render(IntRect draftRectangle) {
        // The long cast keeps width times height from overflowing an int. For example, 50000 x
        // 50000 is 2.5e9. A limit of zero or less turns the check off.
        if (MemoryLimit.getLimit() > 0 && (long) draftRectangle.getWidth() * draftRectangle.getHeight() * ObjectConverter.sizeOfTypeCode(9) > MemoryLimit.getLimit())
            throw new UnsupportedImageException();
        // The shared buffer is reset before each decode, so every render call starts from the
        // buffer's reset state rather than from what an earlier region left there.
        context.getImageData().getBuffer().reset();
        // The decoder gets a copy of the rectangle, so it never holds the caller's draftRectangle
        // object.
        context.decodeRegion(context.getImageData().getBuffer(), draftRectangle.copy());
        writePixels(context.getPixels());
    }
}
