/*
 * Stateless singleton filter that flips the fourth byte of every 4-byte group in a pixel image in
 * place and returns that same image; apply does nothing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

final class AlphaInverter implements ImageFilter2, Describable {
	static final AlphaInverter INSTANCE = new AlphaInverter();

	private AlphaInverter() {
	}

	@Override
	public final String getName() {
		return ObjectUtil.getType(this).getFullName();
	}

	@Override
	public final PixelImage invertAlpha(PixelImage img) {
		for (int i = 0; i < img.getPixels().length; i += 4) {
			// Masking with 0xFF reads the byte as 0..255 before subtracting, so a stored 200
			// becomes 55.
			img.getPixels()[i + 3] = (byte) ((255 - (img.getPixels()[i + 3] & 0xFF)));
		}

		return img;
	}

	@Override
	public final void apply(NamedRangeEntry name, DeltaRecord delta) {
	}
}
