/*
 * Converts the resolution stored in a loaded PSD image to dots per inch and attaches it to a
 * decoded BufferedImage as properties. For colour types 2 and 3 it also adds a pixel format code.
 * getDpiX and getDpiY read the image resources block first and fall back to the resolution info.
 * applyResolution combines their results with the image's existing properties.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.image.PsdImage;
import com.belvovio.metadata.internal.c.a.psd.internal.image.PsdResolutionInfo;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.exif.PsdImageResources;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class PsdImageResolver {
	
	/**
	 * If only one axis has a resolution, the other axis copies it, so 0 and 72 become 72 and 72.
	 * The product test then adds dpi properties only when both values are nonzero.
	 */
	public static BufferedImage applyResolution(BufferedImage bufferedImage, PsdImage psdImage) {
		float dpiX = getDpiX(psdImage);
		float dpiY = getDpiY(psdImage);
		if ((dpiX == 0) && (dpiY != 0)) {
			dpiX = dpiY;
		}
		if ((dpiY == 0) && (dpiX != 0)) {
			dpiY = dpiX;
		}
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		if (dpiX * dpiY != 0) {
			props.put("dpiX", dpiX);
			props.put("dpiY", dpiY);
		}
		if (isIndexedColorMode(psdImage) || isRgbColorMode(psdImage)) {
			// pixel format code stored as an image property
			props.put("pixelFormat", 8207);
		}
		// Existing properties are copied last, so a dpiX, dpiY or pixelFormat already on the image
		// wins over the computed value.
		if (bufferedImage.getPropertyNames() != null) {
			for (String p : bufferedImage.getPropertyNames()) {
				props.put(p, bufferedImage.getProperty(p));
			}
		}
		if (props.isEmpty()) {
			return bufferedImage;
		}
		// The new image reuses the original colour model and raster, so only the property table
		// differs.
		return new BufferedImage(bufferedImage.getColorModel(), bufferedImage.getRaster(), bufferedImage.isAlphaPremultiplied(), props);
	}
	
	/**
	 * Flags are checked only when both the X and Y resources exist. Returns 0 when neither source
	 * has a recognised unit. For example, a resolution of 100 with flags 3 gives 100 × 2.54 = 254.
	 */
	public static float getDpiX(PsdImage image) {
		PsdImageResources resources = image.getImageResources();
		if ((resources != null) && (resources.getResolutionX() != null) && (image.getImageResources().getResolutionY() != null)) {
			float resX = image.getImageResources().getResolutionX().getValue();
			if (resources.getFlags() == 2) {
				return resX;
			}
			if (resources.getFlags() == 3) {
				// per centimetre to per inch
				return (resX * 2.54f);
			}
		}
		PsdResolutionInfo resInfo = image.getResolutionInfo();
		if (resInfo != null) {
			float resX = resInfo.getXResolution();
			if (resInfo.getUnits() == 1) {
				return resX;
			}
			if (resInfo.getUnits() == 2) {
				return (resX * 2.54f);
			}
		}
		return 0.0f;
	}

	public static float getDpiY(PsdImage image) {
		PsdImageResources resources = image.getImageResources();
		if ((resources != null) && (resources.getResolutionX() != null) && (image.getImageResources().getResolutionY() != null)) {
			float resY = image.getImageResources().getResolutionY().getValue();
			if (resources.getFlags() == 2) {
				return resY;
			}
			if (resources.getFlags() == 3) {
				// per centimetre to per inch
				return (resY * 2.54f);
			}
		}
		PsdResolutionInfo resInfo = image.getResolutionInfo();
		if (resInfo != null) {
			float resY = resInfo.getYResolution();
			if (resInfo.getUnits() == 1) {
				return resY;
			}
			if (resInfo.getUnits() == 2) {
				return (resY * 2.54f);
			}
		}
		return 0.0f;
	}
	
	/**
	 * Both colour-mode tests return false while ImageConverter reports it is disabled, whatever
	 * the colour type.
	 */
	public static boolean isIndexedColorMode(PsdImage image) {
		return ImageConverter.isEnabled() && (image.getJpegOptions().getColorType() == 2);
	}

    public static boolean isRgbColorMode(PsdImage image) {
    	return ImageConverter.isEnabled() && (image.getJpegOptions().getColorType() == 3);
    }
}
