/*
 * Chooses and configures the RowWriter that encodes TIFF pixel rows, based on the numeric
 * compression code in the options. Each branch builds one writer from the same options, width and
 * height. The LZW and Deflate writers also get sample layout and a row size taken from the
 * options. The JPEG branch first changes the options themselves, setting the strip size and adding
 * two tags. Any other code ends in NotSupportedException.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.Enums;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Strings;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers.DeflateWriter;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers.HuffmanWriter;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers.JpegWriter;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers.LzwWriter;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers.PackBitsWriter;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers.UncompressedWriter;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompression;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.LongTag;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.ShortTag;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffImageOptions;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

/**
 * Has only a static method, so it is used without an instance; being package-private, only code in
 * this package can call it.
 */
class CodecWriterFactory
{
	public static RowWriter create(TiffImageOptions dataOptions, int width, int height)
	{
		RowWriter writer;
		// Dispatches on the integer compression code; every listed case either assigns writer or,
		// in the default case, throws, so writer is always set at the return.
		switch (dataOptions.getCompression())
		{
			case 5: // LZW
				LzwWriter lzwWriter = new LzwWriter(dataOptions, width, height);
				lzwWriter.setPredictor(dataOptions.getPredictor());
				// Samples per pixel and the first bits-per-sample entry are converted to int
				// through Operators.castToInt32; only element 0 of the bits-per-sample array is
				// read, and an empty array would throw ArrayIndexOutOfBoundsException here.
				lzwWriter.setSamplesPerPixel(Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
				lzwWriter.setBitsPerSample(Operators.castToInt32(dataOptions.getBitsPerSample()[0], 8));
				// Row size is width times samples per pixel, e.g. 640 pixels × 3 samples = 1920
				// samples per row; the int product can overflow for very wide images.
				lzwWriter.setRowSize(width * Operators.castToInt32(dataOptions.getSamplesPerPixel(), 8));
				lzwWriter.setUnitWidth(8);
				writer = lzwWriter;
				break;
			case 1: // no compression
				writer = new UncompressedWriter(dataOptions, width, height);
				break;
			case 2: // CCITT 1D
			case 3: // CCITT Group 3 fax
			case 4: // CCITT Group 4 fax
				writer = new HuffmanWriter(dataOptions, width, height);
				break;
			case 8: // Deflate
			case 32946: // old Deflate

				// Codes 8 and 32946 share this writer, and the values are passed straight from the
				// options; row size uses the same width × samples formula as LZW.
				DeflateWriter deflateWriter = new DeflateWriter(dataOptions, width, height, true);
				deflateWriter.setSamplesPerPixel(dataOptions.getSamplesPerPixel());
				deflateWriter.setBitsPerSample(dataOptions.getBitsPerSample()[0]);
				deflateWriter.setRowSize(width * dataOptions.getSamplesPerPixel());
				writer = deflateWriter;
				break;
			case 32773: // PackBits
				writer = new PackBitsWriter(dataOptions, width, height);
				break;
			case 7: // JPEG

				// JPEG output is written as one strip: rows per strip becomes the full height,
				// e.g. 480 for a 480-row image. This call and the addTag calls below change the
				// caller's options object, so the changes remain after create returns.
				dataOptions.setRowsPerStrip(Operators.castToInt64(height, 9));
				// 530: YCbCrSubSampling
				ShortTag shortTag = new ShortTag(530);
				// Chroma subsampling factors of 2 horizontally and 2 vertically.
				shortTag.setValues(new short[]{2, 2});
				// 284: PlanarConfiguration
				LongTag longTag = new LongTag(284);
				// Value 1 is chunky layout, where each pixel's samples are stored together.
				longTag.setValues(new int[]{1});

				// Both tags are added before the writer is constructed, so a writer that reads the
				// options in its constructor already sees them.
				dataOptions.addTag(shortTag);
				dataOptions.addTag(longTag);

				writer = new JpegWriter(dataOptions, width, height);
				break;
			default:
				// Any other code, including old-style JPEG (6), throws NotSupportedException whose
				// message names the code through the TiffCompression enum.
				throw new NotSupportedException(Strings.concat("codec not supported - Codec #", Enums.getName(TiffCompression.class, dataOptions.getCompression())));
		}
		return writer;
	}
}
