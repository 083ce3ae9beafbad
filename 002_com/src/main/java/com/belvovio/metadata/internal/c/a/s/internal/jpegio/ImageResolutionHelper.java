/*
 * Derives horizontal and vertical resolution in dots per inch for a decoded JPEG document and
 * attaches it as properties on the rendered BufferedImage, along with a pixel format marker for
 * CMYK and YCCK data. The dpi getters try the Exif resolution first and fall back to the JFIF
 * header, multiplying per-centimetre values by 2.54. applyResolution merges their results with the
 * image's existing properties. The CMYK and YCCK tests depend on the document's color type and on
 * whether ColorMath reports CMYK support.
 */
package com.belvovio.metadata.internal.c.a.s.internal.jpegio;

import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tags.ExifData;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class ImageResolutionHelper {

    /**
     * When there is nothing to attach, the same image comes back; otherwise the result is a new
     * BufferedImage over the same color model and raster, carrying the merged property table.
     */
    public static BufferedImage applyResolution(BufferedImage image, JpegWriter imageDocument) {
        float horizontalDpi = getHorizontalDpi(imageDocument);
        float verticalDpi = getVerticalDpi(imageDocument);

        // A missing axis takes the other axis's value, so Exif 0 by 300 becomes 300 by 300; if
        // both are 0, no dpi properties are added.
        if (horizontalDpi == 0 && verticalDpi != 0)
            horizontalDpi = verticalDpi;
        if (verticalDpi == 0 && horizontalDpi != 0)
            verticalDpi = horizontalDpi;

        Hashtable hashTableProperties = new Hashtable();
        if (horizontalDpi * verticalDpi != 0) {
            hashTableProperties.put("dpiX", horizontalDpi);
            hashTableProperties.put("dpiY", verticalDpi);
        }

        // pixel format id passed on for CMYK and YCCK images
        if (isCmyk(imageDocument.getRawData().getColorType()) || isYcck(imageDocument.getRawData().getColorType()))
            hashTableProperties.put("pixelFormat", 8207);

        // The image's own properties are copied last, so a key already on the image replaces the
        // value set above.
        if (image.getPropertyNames() != null)
            for (String key : image.getPropertyNames())
                hashTableProperties.put(key, image.getProperty(key));

        if (hashTableProperties.isEmpty())
            return image;
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), hashTableProperties);
    }    

    public static float getHorizontalDpi(JpegWriter imageDocument) {
        ExifData exif = imageDocument.getExif();
        // Exif is used only when both the X and Y resolutions exist and the unit is 2 or 3; any
        // other unit falls through to JFIF, and a result of 0 means no usable value. For example,
        // unit 3 with 118 gives 118 × 2.54 = 299.72 dpi.
        if (exif != null && exif.getXResolution() != null && imageDocument.getExif().getYResolution() != null) {
            float resolution = imageDocument.getExif().getXResolution().toFloat();
            if (exif.getResolutionUnit() == 2)
                // dpi
                return resolution;
            else if (exif.getResolutionUnit() == 3)
                // pixels per cm
                return resolution * 2.54F;
        }
        JfifHeader jfif = imageDocument.getXmp();
        if (jfif != null) {
            float resolution = jfif.getXDensity();
            if (jfif.getDensityUnits() == 1)
                // dpi
                return resolution;
            else if (jfif.getDensityUnits() == 2)
                // pixels per cm
                return resolution * 2.54F;
        }
        return 0;
    }

    public static float getVerticalDpi(JpegWriter imageDocument) {
        ExifData exif = imageDocument.getExif();
        if (exif != null && exif.getXResolution() != null && imageDocument.getExif().getYResolution() != null) {
            float resolution = imageDocument.getExif().getYResolution().toFloat();
            if (exif.getResolutionUnit() == 2)
                // dpi
                return resolution;
            else if (exif.getResolutionUnit() == 3)
                // pixels per cm
                return resolution * 2.54F;
        }
        JfifHeader jfif = imageDocument.getXmp();
        if (jfif != null) {
            float resolution = jfif.getYDensity();
            if (jfif.getDensityUnits() == 1)
                // dpi
                return resolution;
            else if (jfif.getDensityUnits() == 2)
                // pixels per cm
                return resolution * 2.54F;
        }
        return 0;
    }

    public static boolean isCmyk(int compressionType) {
        return ColorMath.isCmykSupported() && compressionType == 2;
    }

    public static boolean isYcck(int compressionType) {
        return ColorMath.isCmykSupported() && compressionType == 3;
    }
}
