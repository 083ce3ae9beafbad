/*
 * Derives resolution and color hints from parsed JPEG header data and attaches them as properties
 * of a BufferedImage. getDpiX and getDpiY prefer the RawProperties resolution tags and fall back
 * to JFIF density, multiplying per-centimetre values by 2.54; 0 means unknown. applyResolution
 * combines both axes, adds a pixelFormat property for compression types 2 and 3 when ColorMath
 * enables CMYK conversion, and rebuilds the image around the original raster.
 */
package com.belvovio.metadata.internal.jpeg.imageio;

import com.belvovio.metadata.internal.c.a.i.internal.exif.RawProperties;
import com.belvovio.metadata.internal.c.a.i.internal.imageio.ColorMath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ImageOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JfifHeader;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class JpegMetadataUtil {

    /**
     * If one axis is missing, the other is copied: dpiX 0 with dpiY 300 gives 300 for both. If
     * both are 0, no dpi keys are added.
     */
    public static BufferedImage applyResolution(BufferedImage image, ImageOptions data) {
        // get dpi
        float dpiX = getDpiX(data);
        float dpiY = getDpiY(data);

        // if information does not exist, treat second dpi as correct
        if (dpiX == 0 && dpiY != 0) {
            dpiX = dpiY;
        }
        if (dpiY == 0 && dpiX != 0) {
            dpiY = dpiX;
        }

        Hashtable<String, Object> changes = new Hashtable<String, Object>();

        // A nonzero product means both values are nonzero after the copy step above.
        if (dpiX * dpiY != 0) {
            changes.put("dpiX", dpiX);
            changes.put("dpiY", dpiY);
        }

        if (isCmykJpeg(data) || isYcckJpeg(data)) {
            changes.put("pixelFormat", 8207);
        }

        if (image.getPropertyNames() != null) {
            // Existing properties are copied last, so an image property with the same key
            // overrides dpiX, dpiY or pixelFormat.
            for (String key : image.getPropertyNames()) {
                changes.put(key, image.getProperty(key));
            }
        }

        // When there is nothing to attach, the original image is returned unchanged.
        if (changes.isEmpty()) {
            return image;
        }

        // The new image uses the original color model and raster; only its property table differs.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), changes);
    }

    /**
     * The raw branch needs both X and Y resolution present. Unit 2 returns the value as is and
     * unit 3 multiplies by 2.54, so 118.11 per cm gives about 300 dpi. Any other unit falls
     * through to JFIF.
     */
    public static float getDpiX(ImageOptions data) {
        RawProperties rawProperties = data.getRawProperties();

        // get rawProperties
        if (rawProperties != null && rawProperties.getXResolution() != null && data.getRawProperties().getYResolution() != null) {
            float rawDpiX = data.getRawProperties().getXResolution().getValue();
            if (rawProperties.getResolutionUnit() == 2) {
                // dpi
                return rawDpiX;
            } else if (rawProperties.getResolutionUnit() == 3) {
                //dpc
                return rawDpiX * 2.54f;
            }
        }

        // get jfif
        JfifHeader jfifData = data.getJfif();
        // JFIF unit 1 is taken as dpi and unit 2 is multiplied by 2.54; any other unit returns 0.
        if (jfifData != null) {
            float rawDpiX = jfifData.getXDensity();
            if (jfifData.getDensityUnits() == 1) {
                // dpi
                return rawDpiX;
            } else if (jfifData.getDensityUnits() == 2) {
                // dpc
                return rawDpiX * 2.54f;
            }
        }

        // there is no information
        return 0;
    }

    /**
     * Same lookup order and unit handling as getDpiX, using the Y resolution and Y density.
     */
    public static float getDpiY(ImageOptions data) {
        RawProperties rawProperties = data.getRawProperties();

        // get rawProperties
        if (rawProperties != null && rawProperties.getXResolution() != null && data.getRawProperties().getYResolution() != null) {
            float rawDpiX = data.getRawProperties().getYResolution().getValue();
            if (rawProperties.getResolutionUnit() == 2) {
                // dpi
                return rawDpiX;
            } else if (rawProperties.getResolutionUnit() == 3) {
                //dpc
                return rawDpiX * 2.54f;
            }
        }

        // get jfif
        JfifHeader jfifData = data.getJfif();
        if (jfifData != null) {
            float rawDpiX = jfifData.getYDensity();
            if (jfifData.getDensityUnits() == 1) {
                // dpi
                return rawDpiX;
            } else if (jfifData.getDensityUnits() == 2) {
                // dpc
                return rawDpiX * 2.54f;
            }
        }

        // there is no information
        return 0;
    }

    /**
     * Compression type 2 counts only while ColorMath reports CMYK conversion enabled; isYcckJpeg
     * applies the same rule to type 3.
     */
    public static boolean isCmykJpeg(ImageOptions data) {
        return ColorMath.isCmykConversionEnabled() && data.getJpegOptions().getCompressionType() == 2;
    }

    public static boolean isYcckJpeg(ImageOptions data) {
        return ColorMath.isCmykConversionEnabled() && data.getJpegOptions().getCompressionType() == 3;
    }
}
