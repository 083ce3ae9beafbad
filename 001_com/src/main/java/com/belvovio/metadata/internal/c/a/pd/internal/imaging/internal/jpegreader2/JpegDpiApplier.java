/*
 * Works out horizontal and vertical resolution in dots per inch from a parsed JPEG and attaches it
 * as properties to a decoded image. Each getter reads the EXIF directory first and falls back to
 * the JFIF header. applyResolution calls both getters and fills a missing axis from the other.
 * When codec support is available, it adds a pixelFormat entry for compression types 2 and 3, then
 * copies the image's own properties over these entries. The image is rebuilt around the same color
 * model and raster, so only its property table changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegreader2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegImage;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegDpiApplier
{
    public static BufferedImage applyResolution(BufferedImage bim, JpegImage stream)
    {
        float dpiX = getHorizontalDpi(stream);
        float dpiY = getVerticalDpi(stream);

        // A single known axis is used for both, so dpiX 0 and dpiY 300 gives 300 by 300; when both
        // are zero, both stay zero.
        if (dpiX == 0 && dpiY != 0)
        {
            dpiX = dpiY;
        }
        if (dpiY == 0 && dpiX != 0)
        {
            dpiY = dpiX;
        }
        final Hashtable properties = new Hashtable();
        // The product is zero whenever either axis is still zero, so the resolution entries are
        // added only when both axes are known.
        if (dpiX * dpiY != 0)
        {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }
        if (isCompressionType2(stream) || isCompressionType3(stream))
        {
            properties.put("pixelFormat", 8207);
        }
        // The image's existing properties are copied last, so they replace any computed entry
        // under the same key.
        if (bim.getPropertyNames() != null)
        {
            for (String key : bim.getPropertyNames())
            {
                properties.put(key, bim.getProperty(key));
            }
        }
        // With nothing to attach, the original image is returned and no new one is built.
        if (properties.isEmpty())
        {
            return bim;
        }
        return new BufferedImage(bim.getColorModel(), bim.getRaster(), bim.isAlphaPremultiplied(), properties);
    }

    public static float getHorizontalDpi(JpegImage image)
    {
        float dpiX = 0;
        final ExifDirectory directory = image.getExifData();
        // EXIF values are used only when both X and Y resolution exist and the unit is 2 (kept as
        // is) or 3 (scaled by 2.54, so 72 per centimetre becomes 182.88); any other unit falls
        // through to the JFIF header.
        if (directory != null && directory.getXResolution() != null && image.getExifData().getYResolution() != null)
        {
            dpiX = image.getExifData().getXResolution().toFloat();
            if (directory.getResolutionUnit() == 2)
            {
                return dpiX;
            }
            else if (directory.getResolutionUnit() == 3)
            {
                // per centimetre to per inch
                return dpiX * 2.54f;
            }
        }

        JfifHeader header = image.getJfifData();
        if (header != null)
        {
            dpiX = header.getXDensity();
            // A JFIF units value of 1 is returned unchanged and 2 is scaled by 2.54; any other
            // units value, or no header at all, gives 0, which applyResolution treats as unknown.
            if (header.getUnits() == 1)
            {
                return dpiX;
            }
            else if (header.getUnits() == 2)
            {
                return dpiX * 2.54f;
            }
        }
        return 0;
    }

    public static float getVerticalDpi(JpegImage image)
    {
        float dpiY = 0;
        final ExifDirectory directory = image.getExifData();
        // Same source order and unit handling as getHorizontalDpi, applied to the Y values.
        if (directory != null && directory.getXResolution() != null && image.getExifData().getYResolution() != null)
        {
            dpiY = image.getExifData().getYResolution().toFloat();
            if (directory.getResolutionUnit() == 2)
            {
                return dpiY;
            }
            else if (directory.getResolutionUnit() == 3)
            {
                // per centimetre to per inch
                return dpiY * 2.54f;
            }
        }

        JfifHeader header = image.getJfifData();
        if (header != null)
        {
            dpiY = header.getYDensity();
            if (header.getUnits() == 1)
            {
                return dpiY;
            }
            else if (header.getUnits() == 2)
            {
                return dpiY * 2.54f;
            }
        }
        return 0;
    }

    public static boolean isCompressionType2(JpegImage stream)
    {
        // Both compression checks return false whenever codec support is unavailable, whatever the
        // compression type.
        return CodecSupport.isAvailable() && stream.getImageData().getCompressionType() == 2;
    }

    public static boolean isCompressionType3(JpegImage stream)
    {
        return CodecSupport.isAvailable() && stream.getImageData().getCompressionType() == 3;
    }
}
