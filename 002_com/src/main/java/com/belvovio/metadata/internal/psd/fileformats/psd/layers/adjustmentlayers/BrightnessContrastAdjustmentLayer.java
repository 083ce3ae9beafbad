/*
 * Brightness/Contrast adjustment layer that requires a BrightnessResource and may also hold a
 * LegacyBrightnessResource. usesLegacyResource chooses the path. When the legacy resource is
 * missing or reports legacy mode, the values come from the BrightnessResource, the inherited
 * adjustBrightness and adjustContrast run, and the samples are reloaded with loadPixels. Otherwise
 * the values come from the LegacyBrightnessResource, and every channel of every sample goes
 * through a brightness curve and then an S-shaped contrast curve.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.BrightnessResource;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.LegacyBrightnessResource;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.psd.internal.numeric.NumericConverter;
import com.belvovio.metadata.internal.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.psd.internal.transform.CmykConverter;
import com.belvovio.metadata.internal.psd.internal.tuples.RunStyleEntry;
import com.belvovio.metadata.internal.psd.internal.types.TypeUtils;

public class BrightnessContrastAdjustmentLayer extends BaseAdjustmentLayer {

	/**
	 * Optional; when it is absent, usesLegacyResource is always true.
	 */
	private LegacyBrightnessResource legacyBrightness;
	/**
	 * Required; findResources throws when the array has none.
	 */
	private BrightnessResource brightness;

	BrightnessContrastAdjustmentLayer(MemoryStream stream, LayerResource[] resources) {
		super(stream, null, resources);
		setResources(resources);
		findResources(resources);
	}

	public static BrightnessContrastAdjustmentLayer create(MemoryStream stream, LayerResource[] resources) {
		return new BrightnessContrastAdjustmentLayer(stream, resources);
	}

	public final int getBrightness() {
		// True reads the value from the BrightnessResource and false from the
		// LegacyBrightnessResource; getContrast makes the same choice.
		if (usesLegacyResource()) {
			return brightness.getBrightness();
		} else {
			return legacyBrightness.getBrightness();
		}
	}

	public final int getContrast() {
		if (usesLegacyResource()) {
			return brightness.getContrast();
		} else {
			return legacyBrightness.getContrast();
		}
	}

	private boolean usesLegacyResource() {
		// The null test comes first, so isLegacyMode is never called on a missing resource.
		return legacyBrightness == null || legacyBrightness.isLegacyMode();
	}

	@Override
	public RunStyleEntry<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle2, int[] samples, ChangeSource source,
			ChangeSource changeSource1) {
		setRight(changeSource1.getX());
		setLeft(source.getX());
		setTop(source.getY());
		setBottom(changeSource1.getY());
		// Saved before either branch, because the else branch replaces samples with
		// loadPixels(rectangle2) after the layer-level adjustments.
		savePixels(rectangle2, samples);
		if (!usesLegacyResource()) {
			for (int i = 0; i < samples.length; i++) {
				int oldPixel = samples[i];
				// Both getters are called again for every pixel, and in this branch both read the
				// LegacyBrightnessResource.
				int newPixel = adjustPixel(oldPixel, getBrightness(), getContrast());
				samples[i] = newPixel;
			}
		} else {
			adjustBrightness(getBrightness());
			adjustContrast(getContrast());
			samples = loadPixels(rectangle2);
		}
		return new RunStyleEntry<>(samples, rectangle2);
	}

	private static byte adjustPixelValue(byte pixel, int contrast) {
		// Centers the unsigned byte on 128 and scales it to -1..1: 0 gives -1, 128 gives 0 and 255
		// gives about 0.99.
		double vContrastPixel = (((int) pixel & 0xFF) - 128.0) / 128.0;

		double a = 1.1;
		double b = 3.74;
		double k = 1.014;
		double exp = 2.45;

		// the curve gets steeper with the pixel's distance from the midpoint
		b += a * (MathUtil.pow(1.0 * (128 - ((int) pixel & 0xFF)) / 128, 2));

		// s-shaped non-linear contrast modification
		vContrastPixel = 1.0 * k / (k + MathUtil.pow(exp, -b * vContrastPixel));

		// Worked case: for pixel 128 the centered value and the extra steepness are both 0, so the
		// power term is 1. The curve then gives 1.014 / 2.014 ≈ 0.503, which scales to about
		// 128.4.
		vContrastPixel = MathUtil.min(1.0, MathUtil.max(0, vContrastPixel));
		vContrastPixel = 255.0 * vContrastPixel;
		// blend with the original value by the contrast amount
		vContrastPixel = (((double) 100 - contrast) / 100.0) * ((int) pixel & 0xFF)
				+ (1.0 - (((double) 100 - contrast) / 100.0)) * vContrastPixel;
		// The original value keeps weight (100 - contrast) / 100, so contrast 0 returns the pixel
		// unchanged and 100 returns the pure curve value. The clamp keeps any contrast value
		// within 0..255.
		vContrastPixel = MathUtil.min(255.0, MathUtil.max(0, vContrastPixel));
		pixel = NumericConverter.toByte(Double.valueOf(vContrastPixel));
		return pixel;
	}

	private static byte mapBrightness(byte pixel, int brightness) {
		double vBrightnessPixel = 0;
		if (brightness >= 0) {
			// Non-negative brightness blends toward a curve with weight brightness/100. At
			// brightness 100, pixel 60 becomes 1.88 × 60 = 112.8, and pixel 128 becomes 0.6089 ×
			// 128 + 128 ≈ 205.9. Brightness 0 returns the pixel as is.
			if (((int) pixel & 0xFF) <= 60) {
				vBrightnessPixel = (1.0 * brightness / 100) * (1.88 * ((int) pixel & 0xFF))
						+ (1.0 - (1.0 * brightness / 100)) * ((int) pixel & 0xFF);
			} else {
				double val = (((int) pixel & 0xFF) - 128.0) / 128.0;
				vBrightnessPixel = (-0.6387 * val * val + 1.0298 * val + 0.6089);
				vBrightnessPixel = (1.0 * brightness / 100) * (128.0 * vBrightnessPixel + 128.0)
						+ (1.0 - (1.0 * brightness / 100)) * ((int) pixel & 0xFF);
			}
		} else {
			// Negative brightness weights its curve by the magnitude grAE, and the original keeps
			// weight max(-0.4, 1 - grAE). At -100, pixel 100 gives 0.53495 × 100 ≈ 53.5; at -150
			// it gives 1.5 × 53.5 - 40 ≈ 40.2.
			double grAE = MathUtil.abs(1.0 * brightness / 100);
			if (((int) pixel & 0xFF) <= 180) {
				vBrightnessPixel = (grAE * (0.53495 * ((int) pixel & 0xFF)) + MathUtil.max(-0.4, 1.0 - grAE) * ((int) pixel & 0xFF));
			} else {
				double x = (((int) pixel & 0xFF) - 128.0) / 128.0;
				vBrightnessPixel = grAE * (128.0 * (2.3441 * x * x - 1.6232 * x + 0.0895) + 128.0)
						+ MathUtil.max(-0.4, 1.0 - grAE) * ((int) pixel & 0xFF);
			}
		}
		// Both signs clamp to 0..255 before converting back to a byte.
		vBrightnessPixel = MathUtil.min(255.0, MathUtil.max(0, vBrightnessPixel));
		pixel = NumericConverter.toByte(Double.valueOf(vBrightnessPixel));
		return pixel;
	}

	private int adjustPixel(int pixel, int brightness, int contrast) {
		byte bRed = 0;
		byte bGreen = 0;
		byte bBlue = 0;
		byte[] tempRA0 = new byte[3];
		tempRA0[0] = bRed;
		tempRA0[1] = bGreen;
		tempRA0[2] = bBlue;
		byte[] tempR0 = new byte[]{tempRA0[0]};
		byte[] tempG0 = new byte[]{tempRA0[1]};
		byte[] tempB0 = new byte[]{tempRA0[2]};
		// The array shuffling only pulls the red, green and blue bytes out of pixel through
		// splitRgb.
		CmykConverter.splitRgb(pixel, tempR0, tempG0, tempB0);
		tempRA0[0] = tempR0[0];
		tempRA0[1] = tempG0[0];
		tempRA0[2] = tempB0[0];
		bRed = tempRA0[0];
		bGreen = tempRA0[1];
		bBlue = tempRA0[2];

		// Brightness is applied to each channel before contrast; both curves are non-linear, so
		// the order changes the result.
		bRed = mapBrightness(bRed, brightness);
		bGreen = mapBrightness(bGreen, brightness);
		bBlue = mapBrightness(bBlue, brightness);

		bRed = adjustPixelValue(bRed, contrast);
		bGreen = adjustPixelValue(bGreen, contrast);
		bBlue = adjustPixelValue(bBlue, contrast);

		// The alpha of the incoming pixel is kept.
		pixel = (pixel & 0xFF000000) | (CmykConverter.toRgb(bRed, bGreen, bBlue) & 0x00FFFFFF);
		return pixel;
	}

	/**
	 * The loop has no break, so the last resource of each type wins, and only a missing
	 * BrightnessResource is an error.
	 */
	private void findResources(LayerResource[] resources) {
		for (LayerResource resource : resources) {
			if (TypeUtils.isInstanceOf(resource, LegacyBrightnessResource.class)) {
				legacyBrightness = (LegacyBrightnessResource) resource;
			}
			if (TypeUtils.isInstanceOf(resource, BrightnessResource.class)) {
				brightness = (BrightnessResource) resource;
			}
		}
		if (brightness == null) {
			dispose();
			throw new PsdFormatException("Can not create Brightness/Contrast Adjustment Layer without BritResource");
		}
	}
}
