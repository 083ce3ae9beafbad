package com.belvovio.metadata.internal.quantization;

import com.belvovio.metadata.internal.common.foundation.shared.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.foundation.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.foundation.shared.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.Color2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.PixelColor;
import com.belvovio.metadata.internal.common.foundation.shared.internal.portable.ArraySegment;
import com.belvovio.metadata.internal.common.foundation.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.SystemArray;

import java.util.Iterator;

/**
 * Quantizer of a palette.
 */
public class PaletteQuantizer implements ModuleContext {
	public final ModuleContext fallback;
	private final Color2[] palette;
	private final Dictionary2<Integer, Byte> colorIndex;

	/**
	 * Initializes a new instance of the {@link PaletteQuantizer} class.
	 *
	 * @param fallbackQuantizer The fallback quantizer when palette size is exceeded.
	 */
	public PaletteQuantizer(ModuleContext fallbackQuantizer) {
		this.fallback = fallbackQuantizer;
		this.palette = (Color2[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getType(Color2.class), 256));
		this.colorIndex = new Dictionary2<Integer, Byte>();
	}

	/**
	 * Quantize an image to generate a color palette.
	 *
	 * @param pixels collection of pixels to quantize.
	 * @param pixelIndexes dst array of color indexes
	 * @return color palette containing the quantized colors.
	 */
	@Override
	public final Collection2<Color2> quantize(Collection2<PixelColor> pixels, byte[] pixelIndexes) {
		// Cleared on every call so colours of an earlier frame do not carry over. The palette
		// array is reused, so a returned segment is overwritten by the next call.
		this.colorIndex.clear();

		int colors = 0;
		int dr = 0;
		Iterator enumerator = pixels.getGenericEnumerator();
		try {
			while (enumerator.hasNext()) {
				PixelColor pixel = ((PixelColor) enumerator.next());

				int argb = pixel.toArgb32();
				// One-element array acts as the out value of tryGetValue.
				Byte[] index = new Byte[]{(byte) 0};
				boolean isNew = !this.colorIndex.tryGetValue(argb, index);

				if (isNew) {
					// A 257th distinct colour pushes colors to 257 to signal overflow. The
					// fallback then rewrites pixelIndexes from the start.
					if (colors >= 256) {
						colors++;
						break;
					}

					// Indices 128..255 become negative bytes but keep their 8-bit pattern.
					index[0] = (byte) this.colorIndex.size();
					this.colorIndex.addItem(argb, index[0]);
					pixel.toColor().copyTo(this.palette[colors++]);
				}

				pixelIndexes[dr++] = index[0];
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		// if color count is too high
		if (colors > 256) {
			if (this.fallback != null) {
				return this.fallback.quantize(pixels, pixelIndexes);
			}

			throw new ColorProfileException("Too many colors");
		}

		return new ArraySegment<Color2>(this.palette, 0, colors);
	}
}
