/*
 * Static helpers that derive dots per inch from a parsed JpegImage and attach them, with a
 * pixelFormat marker for CMYK and YCCK, as properties of a decoded BufferedImage. Exif resolution
 * takes precedence over JFIF density, and both readers call applyResolution after decoding.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegutil;

import com.belvovio.metadata.internal.c.a.i.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.jpeg4.JpegImage;
import com.belvovio.metadata.internal.c.a.i.internal.support.ImageIoSupport;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegResolutionHelper
{
    public static BufferedImage applyResolution(BufferedImage newImage, JpegImage jpeg)
    {
        float dpiX = getDpiX(jpeg);
        float dpiY = getDpiY(jpeg);
        // A missing axis copies the other, so X 0 and Y 300 give 300 for both; afterwards both
        // values are zero or both are nonzero.
        if (dpiX == 0.0f && dpiY != 0.0f)
        {
            // sometimes a value is present for vertical resolution, but not horizontal.
            dpiX = dpiY;
        }
        if (dpiY == 0.0f && dpiX != 0.0f)
        {
            dpiY = dpiX;
        }

        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        // The dpi properties are added only when both values are nonzero.
        if (dpiX * dpiY != 0.0f)
        {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }
        if (isCmyk(jpeg) || isYcck(jpeg))
        {
            // The value 8207 is set only when color conversion is enabled and sampling is 2 or 3.
            properties.put("pixelFormat", 8207);
        }

        // Existing properties are copied after the computed ones, so an image that already has
        // dpiX keeps its own value.
        if (newImage.getPropertyNames() != null)
        {
            for (String property : newImage.getPropertyNames())
            {
                properties.put(property, newImage.getProperty(property));
            }
        }
        if (properties.isEmpty())
        {
            return newImage;
        }
        // With no properties the input is returned as is; otherwise the new image reuses the same
        // color model and raster.
        return new BufferedImage(newImage.getColorModel(), newImage.getRaster(), newImage.isAlphaPremultiplied(), properties);
    }
    
    /**
     * Exif is used only when both X and Y resolutions are present and the unit is 2 or 3. Any
     * other unit falls through to the JFIF header. The result is 0 when neither source applies.
     * Unit 3 values are multiplied by 2.54, so 100 becomes 254.
     */
    public static float getDpiX(JpegImage jpeg)
    {
        if (jpeg.getExif() != null && jpeg.getExif().getXResolution() != null && jpeg.getExif().getYResolution() != null)
        {
            float x = jpeg.getExif().getXResolution().toFloat();
            switch (jpeg.getExif().getResolutionUnit())
            {
                case 2:
                    return x;
                case 3:
                    return x * 2.54f;
            }
        }
        JfifHeader header = jpeg.getJfif();
        if (header != null)
        {
            float x = header.getXDensity();
            switch (header.getDensityUnits())
            {
                case 1:
                    return x;

                case 2:
                    return x * 2.54f;
            }
        }
        return 0.0f;
    }

    /**
     * Applies the same rules as getDpiX to the vertical axis, and the Exif branch still requires
     * both resolutions. JFIF unit 2 is scaled by 2.54, so 118 becomes 299.72.
     */
    public static float getDpiY(JpegImage jpeg)
    {

        if (jpeg.getExif() != null && jpeg.getExif().getXResolution() != null && jpeg.getExif().getYResolution() != null)
        {
            float y = jpeg.getExif().getYResolution().toFloat();
            switch (jpeg.getExif().getResolutionUnit())
            {
                case 2:
                    return y;
                case 3:
                    return y * 2.54f;
            }
        }
        JfifHeader header = jpeg.getJfif();
        if (header != null)
        {
            float y = header.getYDensity();
            switch (header.getDensityUnits())
            {
                case 1:
                    return y;

                case 2:
                    return y * 2.54f;
            }
        }
        return 0.0f;
    }

    /**
     * Same tests as in JpegImageWriter; both are false while color conversion is disabled.
     */
    public static boolean isCmyk(JpegImage jpeg)
    {
        return ImageIoSupport.isColorConversionEnabled() && jpeg.getInfo().getSampling() == 2;
    }

    public static boolean isYcck(JpegImage jpeg)
    {
        return ImageIoSupport.isColorConversionEnabled() && jpeg.getInfo().getSampling() == 3;
    }
}
