/*
 * Exporter that writes a region to its stream as rows of fixed-size pixels, leaving each pixel's
 * byte layout to subclasses through getBytesPerPixel and writePixel. writeRegion compares the
 * region with the image bounds. A region wholly outside the image becomes all background, one
 * wholly inside is loaded and written at once, and one partly inside loads only the overlap and
 * pads around it. Every buffer is sized by allocateBuffer, so ByteArrayFactory's length rule
 * applies to both pixel runs and background runs.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster2;

import com.belvovio.metadata.internal.bundled.library.imaging.ClutBase;
import com.belvovio.metadata.internal.bundled.library.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.bundled.library.imaging.FormatSettings;
import com.belvovio.metadata.internal.bundled.library.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.dicom.ByteArrayFactory;
import com.belvovio.metadata.internal.bundled.library.imaging.internal.exporters.ImageExporter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public abstract class ScanlineWriter extends ImageExporter
{
    protected ScanlineWriter(Stream2 stream, FormatSettings settings, ImageOptions options)
    {
        super(stream, settings, options);
    }

    /**
     * Combined with ByteArrayFactory.computeLength to size every buffer handed to writePixel.
     */
    protected abstract int getBytesPerPixel();

    // Parts of the region that lie outside the image bounds are written as background.
    @Override
    public void writeRegion(DoubleIntPair region)
    {
        DoubleIntPair clip = getImage().getBounds();
        if ( !region.intersects(clip) )
        {
            writeBackground(region.getWidth() * region.getHeight());
        }
        else
        {
            if ( clip.containsRectangle(region) )
            {
                int[] pixels = loadPixels(region);
                // The whole region is written as one buffer rather than row by row.
                writeRow(pixels, 0, pixels.length);
            }
            else
            {
                DoubleIntPair intersection = DoubleIntPair.intersect(clip, region);
                int[] pixels = loadPixels(intersection);
                writeClippedRows(region, intersection, pixels);
            }
        }
    }

    protected abstract void writePixel(int index, byte r, byte g, byte b, byte[] buffer);

    /**
     * Output order is a top band, then each overlap row padded on the left and right, then a
     * bottom band. Example: a region 10 by 5 at the origin with an overlap at left 2, top 1, size
     * 5 by 3 writes 10 background pixels, then three rows of 2 background, 5 image and 3
     * background, then 10 background pixels.
     */
    private void writeClippedRows(DoubleIntPair region, DoubleIntPair clip, int[] pixels)
    {
        writeBackground(region.getWidth() * (clip.getTop() - region.getTop()));
        // When the overlap spans the full width no side padding is needed, so all rows go out as
        // one buffer.
        if ( region.getWidth() == clip.getWidth() )
        {
            writeRow(pixels, 0, pixels.length);
        }
        else
        {
            int offset = 0;
            for ( int row = 0; row < clip.getHeight(); ++row )
            {
                writeBackground(clip.getLeft() - region.getLeft());
                writeRow(pixels, offset, clip.getWidth());
                offset += clip.getWidth();
                writeBackground(region.getRight() - clip.getRight());
            }
        }

        writeBackground(region.getWidth() * (region.getBottom() - clip.getBottom()));
    }

    private void writeRow(int[] pixels, int offset, int count)
    {
        byte[] buffer = allocateBuffer(count);
        for ( int k = 0; k < count; ++k )
        {
            int pixel = pixels[offset + k];
            // Only the low 24 bits are used: alpha is dropped, and red, green and blue go to the
            // subclass in that order.
            writePixel(k, (byte) (pixel >> 16 & 255), (byte) (pixel >> 8 & 255), (byte) (pixel & 255), buffer);
        }

        getStream().write(buffer, 0, buffer.length);
    }

    private byte[] allocateBuffer(int pixelCount)
    {
        return new byte[ByteArrayFactory.computeLength(pixelCount * this.getBytesPerPixel())];
    }

    // Fills with the background color; a missing or black background leaves the buffer zeroed.
    private void writeBackground(int pixelCount)
    {
        // Empty runs occur when the overlap touches an edge of the region, and they are skipped.
        if ( pixelCount == 0 )
        {
            return;
        }

        byte[] buffer = this.allocateBuffer(pixelCount);
        if ( this.getImage().hasBackgroundColor() )
        {
            ClutBase background = this.getImage().getBackgroundColor();
            // Components are compared as unsigned bytes through & 255, so values above 127 count
            // as nonzero.
            if ( (background.getR() & 255) > 0 || (background.getG() & 255) > 0 || (background.getB() & 255) > 0 )
            {
                for ( int k = 0; k < pixelCount; ++k )
                {
                    this.writePixel(k, background.getR(), background.getG(), background.getB(), buffer);
                }
            }
        }

        this.getStream().write(buffer, 0, buffer.length);
    }
}
