/*
 * Chooses and configures an IntImageBase implementation from the TIFF compression code in the
 * options, building a new codec on each call. The codes follow the TIFF numbering: 1 raw, 2 to 4
 * CCITT, 5 LZW, 7 JPEG, 8 and 32946 Deflate, and 32773 PackBits. Any other code throws
 * ArgumentOutOfRangeException2 naming the codec.
 */
package com.belvovio.metadata.internal.elements.internal.tiff;

import com.belvovio.metadata.internal.elements.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.intimages.CcittIntImage;
import com.belvovio.metadata.internal.elements.internal.intimages.DeflateIntImage;
import com.belvovio.metadata.internal.elements.internal.intimages.JpegIntImage;
import com.belvovio.metadata.internal.elements.internal.intimages.LzwIntImage;
import com.belvovio.metadata.internal.elements.internal.intimages.PackBitsIntImage;
import com.belvovio.metadata.internal.elements.internal.intimages.RawIntImage;
import com.belvovio.metadata.internal.elements.internal.enums.TiffCodec;
import com.belvovio.metadata.internal.elements.internal.tags.IntArrayTag;
import com.belvovio.metadata.internal.elements.internal.tags.ShortArrayTag;
import com.belvovio.metadata.internal.elements.internal.options.DataOptions;
import com.belvovio.metadata.internal.elements.internal.types.TypeUtil;
import com.belvovio.metadata.internal.elements.system.EnumBase;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;

class TiffCodecFactory {
	public static IntImageBase create(DataOptions dataOptions, int width, int height) {
		IntImageBase codec;
		switch (dataOptions.getCompression()) {
		case 1: {
			codec = new RawIntImage(dataOptions, width, height);
			break;
		}

		// This branch changes the caller's DataOptions: it sets rows per strip from the height and
		// adds both tags before the JPEG codec is constructed, and the codec receives that same
		// options object.
		case 7: {
			// add the subsampling and planar configuration tags used by the JPEG codec
			dataOptions.setRowsPerStrip(TypeUtil.castObject(height, 9));
			ShortArrayTag shortArr = new ShortArrayTag(530);
			shortArr.setValues(new short[] { 2, 2 }); // YCbCr subsampling
			IntArrayTag intTag = new IntArrayTag(284);
			intTag.setValues(new int[] { 1 }); // planar

			dataOptions.addTag(shortArr);
			dataOptions.addTag(intTag);
			codec = new JpegIntImage(dataOptions, width, height);
			break;
		}

		case 2:
		case 3:
		case 4: {
			codec = new CcittIntImage(dataOptions, width, height);
			break;
		}

		case 5: {
			LzwIntImage lzw = new LzwIntImage(dataOptions, width, height);
			lzw.setPredictor(dataOptions.getPredictor());
			lzw.setSamplesPerPixel(TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
			lzw.setBitsPerSample(TypeUtil.toInt(dataOptions.getBitsPerSample()[0], 8));
			// Row bytes are width times samples per pixel, one byte per sample: width 100 with 3
			// samples gives 300.
			lzw.setRowBytes(width * TypeUtil.toInt(dataOptions.getSamplesPerPixel(), 8));
			lzw.setPixelBytes(8);
			codec = lzw;
			break;
		}

		case 8:
		case 32946: {
			boolean dbgDecode = true;
			DeflateIntImage deflate = new DeflateIntImage(dataOptions, width, height, dbgDecode);
			deflate.setPredictor(dataOptions.getSamplesPerPixel());
			deflate.setBitsPerSample(dataOptions.getBitsPerSample()[0]);
			deflate.setRowBytes(width * dataOptions.getSamplesPerPixel());
			codec = deflate;
			break;
		}
		case 32773: {
			// PackBits gets no predictor, sample or row-size settings here, unlike LZW and
			// Deflate.
			PackBitsIntImage packBits = new PackBitsIntImage(dataOptions, width, height);
			codec = packBits;
			break;
		}

		// The message carries the TiffCodec name of the unsupported code, taken from
		// EnumBase.getName.
		default: {
			throw new ArgumentOutOfRangeException2(
					StringFormatter.concat(new String[]{"codec not supported - Codec #",
							EnumBase.getName(TiffCodec.class, dataOptions.getCompression())}));
		}
		}

		return codec;
	}
}
