/*
 * Works out horizontal and vertical dots per inch from a JpegWriter's resolution data and attaches
 * them, with a pixel-format hint, as properties of a BufferedImage. getDpiX and getDpiY each try
 * the resolution resource first and then the resolution info, and return 0 when neither gives a
 * known unit. applyDpi fills a missing axis from the other one and lets the image's own properties
 * override the computed ones. The two compression checks need the global color-conversion switch
 * to be on and then compare the writer's compression type.
 */
package com.belvovio.metadata.internal.psd.internal.imageio;

import com.belvovio.metadata.internal.imaging.psd.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ResolutionInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.resources.ResolutionResource;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.PsdUtils;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class DpiHelper {

    public static BufferedImage applyDpi(BufferedImage image, JpegWriter psdImage) {
        float dpiX = getDpiX(psdImage);
        float dpiY = getDpiY(psdImage);
        // If only one axis is known it is copied to the other; e.g. dpiX 0 and dpiY 72 give 72 for
        // both.
        if (dpiX == 0 && dpiY != 0) {
            dpiX = dpiY;
        }
        if (dpiY == 0 && dpiX != 0) {
            dpiY = dpiX;
        }
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        // The product is non-zero only when both axes are non-zero, so after the copying above dpi
        // properties are added whenever at least one source gave a value.
        if (dpiX * dpiY != 0) {
            properties.put("dpiX", dpiX);
            properties.put("dpiY", dpiY);
        }
        // The pixelFormat entry is added only for compression types 2 and 3 while color conversion
        // is enabled.
        if (DpiHelper.isCompressionTwo(psdImage) || DpiHelper.isCompressionThree(psdImage)) {
            properties.put("pixelFormat", 8207);
        }
        // The image's existing properties are put last, so any of them named dpiX, dpiY or
        // pixelFormat replace the computed values.
        if (image.getPropertyNames() != null)
            for (String propName : image.getPropertyNames())
                properties.put(propName, image.getProperty(propName));
        // With nothing to attach, the same image is returned; otherwise the new image shares the
        // original raster and color model and only gains the properties.
        if (properties.isEmpty()) {
            return image;
        } else {
            return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
        }
    }

    public static float getDpiX(JpegWriter psdImage) {
        ResolutionResource resEntry = psdImage.getResolutionResource();
        // The resource is used only when both axes are present. Unit 2 is taken as already per
        // inch and unit 3 as per centimetre scaled by 2.54; e.g. 100 per cm gives 254 dpi. Any
        // other unit falls through to the resolution info.
        if (resEntry != null && resEntry.getHorizontal() != null && psdImage.getResolutionResource().getVertical() != null) {
            float dpi = psdImage.getResolutionResource().getHorizontal().getValue();
            if (resEntry.getUnit() == 2) // ppi to dpi
            {
                return dpi;
            } else if (resEntry.getUnit() == 3) // ppcm to dpi
            {
                return dpi * 2.54F;
            }
        }
        // The fallback has its own unit codes: 1 is per inch and 2 is per centimetre. An unknown
        // unit or no source at all gives 0.
        ResolutionInfo resolution = psdImage.getResolutionInfo();
        if (resolution != null) {
            float dpi = resolution.getHorizontalResolution();
            if (resolution.getUnit() == 1) // dpi to dpi
            {
                return dpi;
            } else if (resolution.getUnit() == 2) // ppcm to dpi
            {
                return dpi * 2.54F;
            }
        }
        return 0;
    }

    public static float getDpiY(JpegWriter psdImage) {
        ResolutionResource resEntry = psdImage.getResolutionResource();
        // Same choice of source and units as getDpiX, reading the vertical values.
        if (resEntry != null && resEntry.getHorizontal() != null && psdImage.getResolutionResource().getVertical() != null) {
            float dpi = psdImage.getResolutionResource().getVertical().getValue();
            if (resEntry.getUnit() == 2) // ppi to dpi
            {
                return dpi;
            } else if (resEntry.getUnit() == 3) // ppcm to dpi
            {
                return dpi * 2.54F;
            }
        }
        ResolutionInfo resolution = psdImage.getResolutionInfo();
        if (resolution != null) {
            float dpi = resolution.getVerticalResolution();
            if (resolution.getUnit() == 1) // dpi to dpi
            {
                return dpi;
            } else if (resolution.getUnit() == 2) // ppcm to dpi
            {
                return dpi * 2.54F;
            }
        }
        return 0;
    }

    public static boolean isCompressionTwo(JpegWriter psdImage) {
        // getJpegOptions must be non-null here because it is dereferenced without a check.
        return PsdUtils.isColorConversionEnabled() && psdImage.getJpegOptions().getCompressionType() == 2;
    }

    public static boolean isCompressionThree(JpegWriter psdImage) {
        return PsdUtils.isColorConversionEnabled() && psdImage.getJpegOptions().getCompressionType() == 3;
    }
}
