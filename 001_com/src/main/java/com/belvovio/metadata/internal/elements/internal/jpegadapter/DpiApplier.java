package com.belvovio.metadata.internal.elements.internal.jpegadapter;

import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.elements.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.elements.internal.support.Sample16Scaler;
import com.belvovio.metadata.internal.elements.internal.exif.ExifInfo;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * A class that contains methods to process output image dpi.
 */
public class DpiApplier {

	/**
	 * Applies the resolution and pixel format of the jpeg image as properties of the given image.
	 *
	 * @param bufferedImage the decoded image
	 * @param jpegImage the jpeg image
	 * @return a new image with the properties, or the given image if there are no properties
	 */
	public static BufferedImage applyResolution(BufferedImage bufferedImage, JpegImage jpegImage) {
		// A zero from either getter means no usable resolution. When only one axis is known it is
		// copied to the other, e.g. dpiX 0 and dpiY 300 give 300 for both.
		float dpiX = getDpiX(jpegImage);
		float dpiY = getDpiY(jpegImage);
		if ((dpiX == 0) && (dpiY != 0))
			dpiX = dpiY;

		if ((dpiY == 0) && (dpiX != 0))
			dpiY = dpiX;

		Hashtable<String, Object> properties = new Hashtable<>();

		// set dpi
		if (dpiX * dpiY != 0) {
			// Both values are non-zero here, so the pair is either stored together or not at all.
			properties.put("dpiX", dpiX);
			properties.put("dpiY", dpiY);
		}

		// Added only when Sample16Scaler is enabled and the colour mode is 2 or 3.
		if (isCmykJpeg(jpegImage)
				|| isYcckJpeg(jpegImage)) {
			properties.put("pixelFormat", 8207);
		}

		// do not forget other props
		if (bufferedImage.getPropertyNames() != null) {
			// These are copied after the keys above, so an existing property of the same name
			// replaces the computed dpiX, dpiY or pixelFormat.
			for (String propName : bufferedImage.getPropertyNames()) {
				properties.put(propName, bufferedImage.getProperty(propName));
			}
		}

		if (!properties.isEmpty()) {
			// The new image wraps the same raster and colour model; only the property table
			// differs.
			return new BufferedImage(bufferedImage.getColorModel(), bufferedImage.getRaster(),
					bufferedImage.isAlphaPremultiplied(), properties);
		}
		return bufferedImage;
	}

	/**
	 * Gets dpi X.
	 *
	 * @param jpegImage the jpeg image
	 * @return the dpi x
	 */
	public static float getDpiX(JpegImage jpegImage) {
		ExifInfo ei = jpegImage.getExifInfo();
		// EXIF is used only when both resolutions are present and the unit is 2 (inches) or 3.
		// Otherwise the JFIF density is tried.
		if (ei != null && ei.getXResolution() != null && jpegImage.getExifInfo().getYResolution() != null)
		{
			float dpiX = jpegImage.getExifInfo().getXResolution().toFloat();
			if (ei.getUnit() == 2) {
				return dpiX;
			}
			if (ei.getUnit() == 3) {
				return dpiX * 2.54F;
			}
		}

		JfifHeader jfifHeader = jpegImage.getJfifHeader();
		if (jfifHeader != null) {
			float dpiX = jfifHeader.getXDensity();
			// JFIF density unit 1 is dots per inch, so the value is returned unchanged.
			if (jfifHeader.getDensityUnits() == 1) {
				return dpiX;
			}
			if (jfifHeader.getDensityUnits() == 2) {
				return dpiX * 2.54F;
			}
		}
		// Zero means unknown, and applyResolution treats it as a missing axis.
		return 0.0F;
	}

	/**
	 * Gets dpi Y.
	 *
	 * @param jpegImage the jpeg image
	 * @return the dpi Y
	 */
	public static float getDpiY(JpegImage jpegImage) {
		ExifInfo ei = jpegImage.getExifInfo();
		if (ei != null && ei.getXResolution() != null && jpegImage.getExifInfo().getYResolution() != null)
		{
			float dpiY = jpegImage.getExifInfo().getYResolution().toFloat();
			if (ei.getUnit() == 2) {
				return dpiY;
			}
			if (ei.getUnit() == 3) {
				return dpiY * 2.54F;
			}
		}

		JfifHeader jfifHeader = jpegImage.getJfifHeader();
		if (jfifHeader != null) {
			float dpiY = jfifHeader.getYDensity();
			if (jfifHeader.getDensityUnits() == 1) {
				return dpiY;
			}
			if (jfifHeader.getDensityUnits() == 2) {
				return dpiY * 2.54F;
			}
		}
		return 0.0F;
	}

	/**
	 * Indicates whether Jpeg format is CMYK.
	 *
	 * @param jpegImage the jpeg image
	 * @return <c>true</c> if CMYK; otherwise, <c>false</c>.
	 */
	public static boolean isCmykJpeg(JpegImage jpegImage)
	{
		// This is false whenever Sample16Scaler is disabled, whatever the colour mode.
		return Sample16Scaler.isEnabled()
				&& jpegImage.getEncoderParameters().getColorMode() == 2;
	}

	/**
	 * Indicates whether Jpeg format is YCCK.
	 *
	 * @param jpegImage the jpeg image
	 * @return <c>true</c> if YCCK; otherwise, <c>false</c>.
	 */
	public static boolean isYcckJpeg(JpegImage jpegImage)
	{
		return Sample16Scaler.isEnabled()
				&& jpegImage.getEncoderParameters().getColorMode() == 3;
	}
}
