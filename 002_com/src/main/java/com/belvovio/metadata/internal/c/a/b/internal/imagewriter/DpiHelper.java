/*
 * Derives horizontal and vertical DPI for a decoded JPEG and attaches them, with a pixel-format
 * value, as properties of a BufferedImage. Each DPI getter first tries the Exif resolution and
 * then the ColorInfo density, returning 0 when neither gives a usable unit. applyResolution
 * combines the two, fills a missing axis from the other, and rebuilds the image around the same
 * raster only when there is at least one property to attach.
 */
package com.belvovio.metadata.internal.c.a.b.internal.imagewriter;

import com.belvovio.metadata.internal.imaging.engine.core.internal.exif.ExifData;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ColorInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class DpiHelper {
    public static BufferedImage applyResolution(BufferedImage image, JpegImage jpegImage) {

        float horizontalDpi = getHorizontalDpi(jpegImage);
        float verticalDpi = getVerticalDpi(jpegImage);

        // When only one axis is known it is copied to the other, so 0 x 300 becomes 300 x 300;
        // when both are 0 both stay 0 and no DPI properties are written.
        if (horizontalDpi == 0 && verticalDpi != 0)
            horizontalDpi = verticalDpi;


        if (verticalDpi == 0 && horizontalDpi != 0)
            verticalDpi = horizontalDpi;


        Hashtable<String, Object> properties = new Hashtable<>();


        if (horizontalDpi * verticalDpi != 0) {
            properties.put("dpiX", horizontalDpi);
            properties.put("dpiY", verticalDpi);
        }

        if (isIndexedFormat(jpegImage.getFrameInfo().getColorType())
                || isCmykFormat(jpegImage.getFrameInfo().getColorType()))
            properties.put("pixelFormat", 8207);

        // The image's own properties are copied last, so an existing dpiX, dpiY or pixelFormat on
        // the source image overrides the values computed above.
        String[] propertyNames = image.getPropertyNames();
        if (propertyNames != null) {
            for (String property : propertyNames) {
                properties.put(property, image.getProperty(property));
            }
        }

        if (properties.isEmpty())
            return image;
        else {
            // The new image wraps the source's color model and raster, so no pixel data is copied.
            return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
        }
    }

    public static float getHorizontalDpi(JpegImage jpegImage) {

        ExifData exif = jpegImage.getExif();
        if (exif != null) {
            // Exif is used only when both X and Y resolution are present; with a unit other than 2
            // or 3 the ColorInfo density is tried instead.
            if (exif.getXResolution() != null && jpegImage.getExif().getYResolution() != null) {
                float xResolution = jpegImage.getExif().getXResolution().toFloat();

                // Unit 3 values are multiplied by 2.54, the centimetres-per-inch factor, so 118
                // becomes about 299.7 DPI.
                if (exif.getResolutionUnit() == 2)
                    return xResolution;
                else if (exif.getResolutionUnit() == 3)
                    return xResolution * (float) 2.54;
            }
        }

        ColorInfo resolutionInfo = jpegImage.getColorInfo();
        if (resolutionInfo != null) {
            float xDensity = resolutionInfo.getXDensity();

            // Density unit 1 is returned as is and unit 2 is scaled by 2.54; any other unit, such
            // as 0, ends in a result of 0.
            if (resolutionInfo.getDensityUnit() == 1)
                return xDensity;
            else if (resolutionInfo.getDensityUnit() == 2)
                return xDensity * (float) 2.54;
        }
        return 0;
    }

    /**
     * Same lookup order and unit handling as getHorizontalDpi, reading the Y values.
     */
    public static float getVerticalDpi(JpegImage jpegImage) {
        ExifData exif = jpegImage.getExif();
        if (exif != null) {
            if (exif.getXResolution() != null && jpegImage.getExif().getYResolution() != null) {
                float yResolution = jpegImage.getExif().getYResolution().toFloat();

                if (exif.getResolutionUnit() == 2)
                    return yResolution;
                else if (exif.getResolutionUnit() == 3)
                    return yResolution * (float) 2.54;
            }
        }

        ColorInfo resolutionInfo = jpegImage.getColorInfo();
        if (resolutionInfo != null) {
            float yDensity = resolutionInfo.getYDensity();

            if (resolutionInfo.getDensityUnit() == 1)
                return yDensity;
            else if (resolutionInfo.getDensityUnit() == 2)
                return yDensity * (float) 2.54;
        }

        return 0;
    }

    public static boolean isIndexedFormat(int pixelFormat) {
        // Both format checks return false whenever ImageInputFactory is disabled, whatever the
        // color type.
        return ImageInputFactory.isEnabled() && pixelFormat == 2;
    }

    public static boolean isCmykFormat(int pixelFormat) {
        return ImageInputFactory.isEnabled() && pixelFormat == 3;
    }
}
