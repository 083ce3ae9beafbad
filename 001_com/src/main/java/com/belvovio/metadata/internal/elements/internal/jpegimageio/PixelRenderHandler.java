/*
 * Acts as a JPEG pixel source that reuses another source's codec and scan header. It draws the
 * decoded pixels into one fixed BufferedImage with ImageDrawer, in the colour space the caller
 * chose. The IPixelTransform variant of decode wraps its target in RenderTargetAdapter and builds
 * RenderOptions holding that colour space. It then hands over to the PixelSink variant.
 */
package com.belvovio.metadata.internal.elements.internal.jpegimageio;

import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegImageSource;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.elements.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.imaging.RenderOptions;
import com.belvovio.metadata.internal.elements.internal.pixels.IPixelTransform;
import com.belvovio.metadata.internal.elements.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.elements.internal.rendering.ImageDrawer;

import java.awt.image.BufferedImage;

class PixelRenderHandler extends JpegImageSource {

    private final PixelFormat2 colorSpace;
    private final BufferedImage destinationImage;

    public PixelRenderHandler(JpegImageSource pixelSource, PixelFormat2 colorSpace, BufferedImage image) {
        super(pixelSource.getCodec());
        // Copying the scan header keeps decoding on the same scan parameters as the wrapped
        // source.
        setScanHeader(pixelSource.getScanHeader());
        this.colorSpace = colorSpace;
        this.destinationImage = image;
    }

    @Override
    public void decode(Rectangle2 rect, IPixelTransform renderTarget) {
        RenderTargetAdapter renderTargetAdapter = new RenderTargetAdapter(renderTarget);
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.setColorSpace(this.colorSpace);
        decode(rect.getBounds(), renderOptions, renderTargetAdapter);
    }

    @Override
    public void decode(Rectangle2 rect, RenderOptions options, PixelSink pixelSink) {
        // A new ImageDrawer is made per call, always targeting destinationImage regardless of the
        // sink passed in.
        new ImageDrawer(getCodec(), pixelSink, options, getScanHeader(), destinationImage).draw(rect.getBounds());
    }
}
