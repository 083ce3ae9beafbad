/*
 * Supplies a BufferedImage's pixels to the PSD writing pipeline as a direct pixel source. The
 * constructor builds a LayerImage that takes its color mode from the PsdHeader and uses the
 * default channel layout. Callers reach pixels through the direct path (canLoadDirect returns
 * true) with the overload that takes a PixelSink. That overload reverses each 4-byte group from
 * the image buffer into a new array and writes it to the sink. The overload taking a
 * PixelLoadContext always throws.
 */
package com.belvovio.metadata.internal.shaded.lib.psd.internal.imagewriter;

import com.belvovio.metadata.internal.shaded.lib.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.PsdHeader;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.pixels.PixelLoadContext;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.shaded.lib.psd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelList;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.LayerImage;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class BufferedImagePixelSource implements PixelSource {
    private final BufferedImage image;
    private final LayerImage layerImage;

    public BufferedImagePixelSource(BufferedImage image, PsdHeader header)
    {
        this.image = image;

        layerImage = new LayerImage();
        layerImage.setColorMode(header.getColorMode());
        layerImage.setChannelLayout(ChannelLayout.defaultLayout());

    }

    @Override
    public void loadPixels(PixelFormat format, PixelLoadContext context) {
        // This overload is never usable; pixel data is only delivered through the PixelSink
        // overload below.
        throw new UnsupportedFeatureException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean canLoadDirect()
    {
        return true;
    }

    @Override
    public LayerImage getLayerImage() {
        return layerImage;
    }

    @Override
    public void loadPixels(PixelFormat format, LayerImage layerImage, PixelSink pixelSink) {
        // Reads the backing bytes directly, so the image must use a DataBufferByte raster with 4
        // bytes per pixel.
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        // A separate array is filled so the image's own buffer is left in its original byte order.
        byte[] data = new byte[pixels.length];
        // Reverses each 4-byte group: stored bytes A, B, G, R come out as R, G, B, A. The loop
        // requires a buffer length that is a multiple of 4.
        for ( int i = 0; i < pixels.length; i+=4 )
        {
            data[i] = pixels[i + 3];
            data[i + 1] = pixels[i + 2];
            data[i + 2] = pixels[i + 1];
            data[i + 3] = pixels[i];
        }
        // Both ChannelList arguments are new, empty lists.
        pixelSink.write(format, data, new ChannelList(), new ChannelList());
    }
}
