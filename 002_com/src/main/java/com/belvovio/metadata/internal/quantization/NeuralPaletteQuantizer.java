/*
 * Builds an adaptive palette for frames with too many colors to index directly. It copies each
 * pixel into a Color2 work array, trains a fresh NeuQuantizer on the array, and writes the nearest
 * palette slot for each pixel into pixelIndexes.
 */
package com.belvovio.metadata.internal.quantization;

import com.belvovio.metadata.internal.common.foundation.shared.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.Color2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.PixelColor;
import com.belvovio.metadata.internal.common.foundation.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.SystemArray;

/**
 *  Neural quantizer. Implemented by NeuQuant algorithm.
 */
public class NeuralPaletteQuantizer implements ModuleContext {

	private Color2[] palette;

	public NeuralPaletteQuantizer(int maxNColors)
	{
		this.palette = (Color2[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getType(Color2.class), maxNColors));
	}

	@Override
	public final Collection2<Color2> quantize(Collection2<PixelColor> pixelsCollection, byte[] pixelIndexes){
		int pixelCount = pixelsCollection.size();

		// Grows the work array when a call brings more pixels than it holds; the slots past
		// pixelCount are not copied into.
		if (this.palette.length < pixelCount){
			this.palette = (Color2[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getType(Color2.class), pixelCount));
		}

		Color2[] pixels = this.palette;
		for (int index = 0; index < pixelCount; index++) {
			pixelsCollection.get_Item(index).toColor().copyTo(pixels[index]);
		}

		NeuQuantizer neuQuantizer = new NeuQuantizer(pixelCount);
		// The quantizer is built per call from pixelCount and trained on the whole work array.
		Color2[] paletteColors = neuQuantizer.quantize(SystemArray.asFixedList(pixels));

		for (int index = 0; index < pixelCount; index++) {
			// findClosest is valid here because quantize has already sorted and indexed the
			// network.
			pixelIndexes[index] = (byte)neuQuantizer.findClosest(pixels[index].copy());
		}

		return SystemArray.asFixedList(paletteColors);
	}
}
