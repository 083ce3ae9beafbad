/*
 * Blends two ARGB colors by given weights, mixing each color channel in proportion to the alpha
 * each input contributes, so a nearly transparent color barely tints the result. blend unpacks
 * Color objects for blendComponents, and every channel is clamped to 0–255.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Color;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement.ColorTransform;

public class ColorBlend {

	/**
	 * Built once at class load from the same two default profiles, which are added in opposite
	 * orders here and in reverseLut.
	 */
	private static ColorTransform forwardLut = new ColorTransform();
	private static ColorTransform reverseLut;

	static {
		forwardLut.addProfile(com.belvovio.metadata.internal.imaging.formats.psd.internal.jpeg.JpegTableDefaults.getPrimary().getProfile());
		forwardLut.addProfile(com.belvovio.metadata.internal.imaging.formats.psd.internal.jpeg.JpegTableDefaults.getSecondary().getProfile());

		reverseLut = new ColorTransform();

		reverseLut.addProfile(com.belvovio.metadata.internal.imaging.formats.psd.internal.jpeg.JpegTableDefaults.getSecondary().getProfile());
		reverseLut.addProfile(com.belvovio.metadata.internal.imaging.formats.psd.internal.jpeg.JpegTableDefaults.getPrimary().getProfile());
	}

	public static Color blendComponents(int a0, int r0, int g0, int b0, int a1, int r1, int g1, int b1, double k0,
			double k1) {
		// Example: a0 255, a1 0 and k0 = k1 = 0.5 give a = 127; k0 then becomes about 1.004 and k1
		// becomes 0, so the color comes wholly from the first input.
		int a = (int) (a0 * k0 + a1 * k1);

		// weight each color channel by its share of the blended alpha
		k0 = a0 * k0 / a;
		k1 = a1 * k1 / a;

		// Adding 0.5 rounds these non-negative sums to the nearest integer.
		int r = (int) (k0 * r0 + k1 * r1 + 0.5);
		int g = (int) (k0 * g0 + k1 * g1 + 0.5);
		int b = (int) (k0 * b0 + k1 * b1 + 0.5);

		return createClampedColor(a, r, g, b);
	}

	public static Color blend(Color m0, Color m1, double k0, double k1) {
		// Masking with 0xFF reads each component as 0–255.
		return blendComponents(m0.getA() & 0xFF, m0.getR() & 0xFF, m0.getG() & 0xFF, m0.getB() & 0xFF, m1.getA() & 0xFF,
				m1.getR() & 0xFF, m1.getG() & 0xFF, m1.getB() & 0xFF, k0, k1);
	}

	private static int clamp(int value) {
		return Math.min(255, Math.max(0, value));
	}

	private static Color createClampedColor(int a, int r, int g, int b) {
		return Color.fromArgb(clamp(a), clamp(r), clamp(g), clamp(b));
	}
}
