/*
 * Redirects JPEG decoding into a caller-supplied BufferedImage. The painter is built from an
 * existing JpegLoadHandler and inherits its source and settings. Both load paths end in a
 * DestinationPainter that paints into the destination using the pixel format given at
 * construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegimageio;

import com.belvovio.metadata.internal.buffers.PixelFormat2;
import com.belvovio.metadata.internal.c.a.i.internal.common.PixelOptions;
import com.belvovio.metadata.internal.c.a.i.internal.common.Region;
import com.belvovio.metadata.internal.c.a.i.internal.jpeg4.JpegLoadHandler;
import com.belvovio.metadata.internal.c.a.i.internal.painting.DestinationPainter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.ImageSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.PixelDataListener;

import java.awt.image.BufferedImage;

class JpegPixelPainter extends JpegLoadHandler
{
    /**
     * Pixel format used for every load; JpegImageReader passes either the image's own format or
     * 24-bit RGB.
     */
    private final PixelFormat2 tables;
    private final BufferedImage destination;
    
    public JpegPixelPainter(JpegLoadHandler prev, PixelFormat2 tables, BufferedImage destination)
    {
        super(prev.getSource());
        setSettings(prev.getSettings());
        this.tables = tables;
        this.destination = destination;
    }

    @Override
    public void loadArgb(Region pixelDataRect, ImageSink pixelData)
    {
        // The sink is adapted to a listener, and the stored pixel format is set on new options,
        // then the raw path does the work.
        ImageSinkAdapter listener = new ImageSinkAdapter(pixelData);
        PixelOptions quantTab = new PixelOptions();
        quantTab.setPixelFormat(tables);
        loadRaw(pixelDataRect.copy(), quantTab, listener);
    }
    
    @Override
    public void loadRaw(Region imageRect, PixelOptions table, PixelDataListener listener)
    {
        // The region is copied before use, so the painter never holds the caller's object.
        new DestinationPainter(getSource(), listener, table, getSettings(), destination).paint(imageRect.copy());
    }
}
