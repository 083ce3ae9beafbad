/*
 * Writes a full image as the seven passes of PNG's Adam7 interlacing. For each pass, encode
 * derives the pass grid from the static helpers (offset, step and shift per axis). It gathers the
 * pixels on that grid into a fresh contiguous buffer and compresses it through a new
 * ScanlineWriter sized for that pass. All passes share one DeflateWriter, so they follow one
 * another in a single stream. Bit depths below 8 go through PackedRowEncoder so each pass's rows
 * are bit-packed first.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.png;

import com.belvovio.metadata.internal.imaging.engine.common.internal.deflate.DeflateWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.encoding.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.filters.ScanlineWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStream;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TableReader;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.options.PngImageInfo;

class InterlacedEncoder implements PixelStoreOptions {

	private final DeflateWriter encoder;
	private final PngImageInfo imageInfo;
	
	public InterlacedEncoder(DeflateWriter encoder, PngImageInfo imageInfo)
	{
		this.encoder = encoder;
		this.imageInfo = imageInfo;
	}

	// writes the image as seven interlace passes
	public void encode(ImageData image, byte[] result, TableReader paletteIndexes, TableReader mattePaletteIndexes)
	{
		for (int i = 0; i < 7; i++)
		{
			int sampleWidth = passSampleWidth((int)(this.imageInfo.getWidth() & 0xffffffffL), i);
			int sampleHeight = passSampleHeight((int)(this.imageInfo.getHeight() & 0xffffffffL), i);
			
			int yStep = passYStep(i);
			int xStep = passXStep(i);

			byte[] passBytes = new byte[sampleHeight * this.imageInfo.getPixelSize() * sampleWidth];

			int passOffset = 0;
			// The source is the unpacked full image at getPixelSize bytes per pixel, with width
			// and height read as unsigned 32-bit. Pixel (x, y) starts at (y * width + x) *
			// pixelSize.
			for (int y = passYOffset(i); y < (this.imageInfo.getHeight() & 0xffffffffL); y = y + yStep)
			{
			    for (int x = passXOffset(i); x < (this.imageInfo.getWidth() & 0xffffffffL); x = x + xStep)
			    {
		            System.arraycopy(
		            		result, 
		            		y * this.imageInfo.getPixelSize() * (int)(this.imageInfo.getWidth() & 0xffffffffL) + x * this.imageInfo.getPixelSize(), 
		            		passBytes, passOffset, this.imageInfo.getPixelSize());
		            passOffset += this.imageInfo.getPixelSize();
			    }
			}

			ScanlineWriter rowWriter = new ScanlineWriter(this.encoder, this.imageInfo.getRowByteCount(sampleWidth), sampleHeight, this.imageInfo.getBytesPerPixel(), this.imageInfo.getFilterMethod());
			// passBytes holds one whole unit per pixel, so depths below 8 need packing before
			// filtering.
			if ((this.imageInfo.getBitDepth() & 0xff) < 8)
			{
				new PackedRowEncoder(this.imageInfo, rowWriter)
						.encode(new ImageData(new TableReader(), new BitStream(sampleWidth, sampleHeight)), passBytes, new TableReader(), new TableReader(sampleWidth, sampleHeight));
			}
			else
			{
				rowWriter.encode(new ImageData(new TableReader(), new BitStream(sampleWidth, sampleHeight)), passBytes, new TableReader(), new TableReader(sampleWidth, sampleHeight));
			}
		}
	}

	private static int passXStep(int idx)
	{
		// X steps for passes 0..6 are 8, 8, 4, 4, 2, 2, 1. The shift helpers return their base-2
		// logarithms.
		return 1 << ((7 - idx) >> 1);
	}

	private static int passXShift(int idx)
	{
		return idx > 1 ? (7 - idx) >> 1 : 3;
	}

	private static int passSampleWidth(int imageWidth, int pass)
	{
		// Counts, rounding up, the columns at offset + k*step that fall below the width. Width 10,
		// pass 0 gives (10+7)>>3 = 2 (x 0 and 8). Pass 1, with offset 4, gives (10+3)>>3 = 1.
		// Width 3, pass 1 gives 0.
		return (imageWidth + ((1 << passXShift(pass)) - 1 - passXOffset(pass))) >> passXShift(pass);
	}

	private static int passYStep(int idx)
	{
		// Row steps per pass are 8, 8, 8, 4, 4, 2, 2.
		return idx > 2 ? 8 >> ((idx - 1) >> 1) : 8;
	}

	private static int passYShift(int idx)
	{
		return idx > 2 ? (8 - idx) >> 1 : 3;
	}

	private static int passSampleHeight(int imageHeight, int pass)
	{
		return (imageHeight + ((1 << passYShift(pass)) - 1 - passYOffset(pass))) >> passYShift(pass);
	}

	private static int passXOffset(int idx)
	{
		// Evaluates as ((idx & 1) << (3 - ((idx + 1) >> 1))) & 7, giving column offsets 0, 4, 0,
		// 2, 0, 1, 0.
		return (idx & 1) << 3 - ((idx + 1) >> 1) & 7;
	}

	private static int passYOffset(int idx)
	{
		// Row offsets come out as 0, 0, 4, 0, 2, 0, 1. For pass 0 the shift yields 8, and the mask
		// reduces it to 0.
		return (~idx & 1) << 3 - (idx >> 1) & 7;
	}
}
