/*
 * Black & White adjustment layer. Construction fails unless the resources include a
 * BlackWhiteResource. applyAdjustment saves the incoming samples and then turns each ARGB sample
 * into grey in place, using a fixed luminance weighting and keeping its alpha.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.BlackWhiteResource;
import com.belvovio.metadata.internal.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.psd.internal.transform.CmykConverter;
import com.belvovio.metadata.internal.psd.internal.tuples.RunStyleEntry;
import com.belvovio.metadata.internal.psd.internal.types.TypeUtils;

public class BlackWhiteAdjustmentLayer extends BaseAdjustmentLayer {

	/**
	 * Holds the last BlackWhiteResource found in the array; if it is still null after the scan,
	 * construction fails.
	 */
	private BlackWhiteResource blackWhiteResource;

	/**
	 * The base constructor gets a null report.
	 */
	private BlackWhiteAdjustmentLayer(MemoryStream stream, LayerResource[] resources) {
		super(stream, null, resources);
		setResources(resources);
		findBlackWhiteResource(resources);
	}

	public static BlackWhiteAdjustmentLayer create(MemoryStream stream, LayerResource[] resources) {
		return new BlackWhiteAdjustmentLayer(stream, resources);
	}

	// Replaces each pixel by its luminance, keeping the alpha
	public static void applyGrayscale(int[] samples) {
		// Works in place on the caller's array, so an empty array is left unchanged.
		for (int i = 0; i < samples.length; i++) {
			int sample = samples[i];
			byte r = 0;
			byte g = 0;
			byte b = 0;
			byte alpha = 0;
			byte[] tempR0 = new byte[] { 0 };
			byte[] tempG0 = new byte[] { 0 };
			byte[] tempB0 = new byte[] { 0 };
			byte[] tempK0 = new byte[] { 0 };
			CmykConverter.splitArgb(sample, tempR0, tempG0, tempB0, tempK0);
			r = tempR0[0];
			g = tempG0[0];
			b = tempB0[0];
			alpha = tempK0[0];
			// The weights add up to 1, so gray stays within 0..255. Pure red (255, 0, 0) gives
			// 0.2126 × 255 = 54.2, which castToByte turns into a byte near 54.
			byte gray = TypeUtils
					.castToByte(0.2126 * ((int) r & 0xFF) + 0.7152 * ((int) g & 0xFF) + 0.0722 * ((int) b & 0xFF));
			samples[i] = CmykConverter.toArgb(gray, gray, gray, alpha);
		}
	}

	@Override
	public RunStyleEntry<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle2, int[] samples, ChangeSource source,
			ChangeSource changeSource1) {
		setRight(changeSource1.getX());
		setLeft(source.getX());
		setTop(source.getY());
		setBottom(changeSource1.getY());
		// Pixels are saved against a rectangle at the origin with rectangle2's width and height,
		// while the returned entry still carries rectangle2 itself.
		savePixels(new Rectangle2(0, 0, rectangle2.getWidth(), rectangle2.getHeight()), samples);
		applyGrayscale(samples);
		return new RunStyleEntry<>(samples, rectangle2);
	}

	private void findBlackWhiteResource(LayerResource[] resources) {
		for (LayerResource resource : resources) {
			if (TypeUtils.isInstanceOf(resource, BlackWhiteResource.class)) {
				blackWhiteResource = (BlackWhiteResource) resource;
			}
		}
		// The check runs after the whole array is scanned, and dispose is called before the
		// exception leaves the constructor. A null array fails earlier, in the loop.
		if (blackWhiteResource == null) {
			dispose();
			throw new PsdFormatException("Cannot create Black & White Adjustment Layer without BlwhResource");
		}
	}
}
