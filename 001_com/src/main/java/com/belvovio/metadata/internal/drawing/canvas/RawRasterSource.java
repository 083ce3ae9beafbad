/*
 * Reads rectangular regions out of a raw pixel byte buffer and writes them as packed ARGB ints
 * into a RasterBuffer sized from the given rectangle. readRegion decodes one of three byte
 * layouts, chosen by the source format, and passes the region to the raster's writePixels. dispose
 * releases the raster and clears the field.
 */
package com.belvovio.metadata.internal.drawing.canvas;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.RasterBuffer;

public class RawRasterSource implements Disposable, RegionSource {
    private final RectangleF2 header = new RectangleF2();
    private final PixelSource source;
    private ColorTarget raster;

    public RawRasterSource(PixelSource s, RectangleF2 size) {
        // The raster's width and height come from the rectangle converted to int; header keeps a
        // copy of the rectangle, whose width serves as the row length in readRegion.
        raster = new RasterBuffer(TypeConverter.toInt32(Float.valueOf(size.getWidth()), 13), TypeConverter.toInt32(Float.valueOf(size.getHeight()), 13), 6);
        size.copyTo(header);
        this.source = s;
    }

    public ColorTarget getRaster() {
        return raster;
    }

    @Override
    public void readRegion(Rectangle region) {
        int[] data = new int[region.getWidth() * region.getHeight()];
        int pos = 0;
        // Offsets count bytes, at 3 or 4 bytes per pixel as read by the loops below.
        int bpp = source.getFormat() == 137224 ? 3 : 4;
        // Rows are taken as packed with no padding, so a row spans header width times bpp bytes.
        // For width 10, region x 2 and width 5 at 3 bytes per pixel: skipLeft is 6, 15 bytes are
        // read and skipRight is 9, 30 bytes per row.
        int offset = region.getY() * TypeConverter.toInt32(header.getWidth()) * bpp;
        int skipLeft = region.getX() * bpp;
        int skipRight = (TypeConverter.toInt32(header.getWidth()) - region.getWidth() - region.getX()) * bpp;
        byte[] bytes = ((PixelBuffer) source.getBuffer()).getBytes();
        switch (source.getFormat()) {
            case 137224:
                // The loops run over the region rows and columns, so data holds the region's
                // pixels.
                for (int j = 0; j < region.getHeight(); j++) {
                    offset += skipLeft;
                    for (int i = 0; i < region.getWidth(); i++) {
                        // This layout stores red, green and blue in that byte order with no alpha,
                        // so alpha is set to 255.
                        int r = (bytes[offset++] & 0xff) << 16;
                        int g = (bytes[offset++] & 0xff) << 8;
                        int b = bytes[offset++] & 0xff;
                        int alpha = 0xff;
                        int argb = b | g | r | (alpha << 24);
                        data[pos++] = argb;
                    }
                    offset += skipRight;
                }
                break;
            case 139273:
                for (int j = 0; j < region.getHeight(); j++) {
                    offset += skipLeft;
                    for (int i = 0; i < region.getWidth(); i++) {
                        // Four bytes per pixel in blue, green, red order; the fourth byte is
                        // skipped and alpha is set to 255.
                        int b = bytes[offset++] & 0xff;
                        int g = (bytes[offset++] & 0xff) << 8;
                        int r = (bytes[offset++] & 0xff) << 16;
                        offset++;
                        int alpha = 0xff;
                        int argb = b | g | r | (alpha << 24);
                        data[pos++] = argb;
                    }
                    offset += skipRight;
                }
                break;
            case 2498570:
                for (int j = 0; j < region.getHeight(); j++) {
                    offset += skipLeft;
                    for (int i = 0; i < region.getWidth(); i++) {
                        int b = bytes[offset++] & 0xff;
                        int g = (bytes[offset++] & 0xff) << 8;
                        int r = (bytes[offset++] & 0xff) << 16;
                        // Here the fourth byte is kept as the alpha channel.
                        int alpha = (bytes[offset++] & 0xff) << 24;
                        int argb = b | g | r | alpha;
                        data[pos++] = argb;
                    }
                    offset += skipRight;
                }
                break;
            default:
                // Other formats return before writePixels, leaving the raster unchanged.
                return;
        }

        raster.writePixels(region, data);
    }

    @Override
    public void dispose() {
        // Clearing the field makes a second dispose do nothing.
        if (raster != null) {
            raster.dispose();
            raster = null;
        }
    }
}
