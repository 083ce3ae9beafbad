/*
 * Maps 16-bit pixels to their nearest palette indices and packs those indices several to a byte.
 * Setup picks the 5-6-5 or the 5-5-5 field layout once, by comparing the source format with the
 * 565 format, and each row call branches on that flag. Each pixel is read low byte first, its
 * fields are scaled to 0-255, combined into an opaque packed color and looked up. Indices above
 * the maximum fall back to the default index.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;

class Rgb16IndexedConverter extends IndexedPackerBase
{
	private byte pendingByte;
	private boolean rgb565 = false;

	@Override
	protected void setup()
	{
		super.setup();
		// Computed after initialize has stored srcFormat, since setup runs from inside initialize.
		rgb565 = PixelFormat.areEqual(this.srcFormat, PixelFormat.getRgb565());
	}

	@Override
	protected void packIndexedRow(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int shift)
	{
		if (this.rgb565)
		{
			this.convertRgb565Line(lineSource, sourceOffset, bitPosition, count, height, result, resultOffset, destLineSize, shift);
		}
		else
		{
			this.convertRgb555Line(lineSource, sourceOffset, bitPosition, count, height, result, resultOffset, destLineSize, shift);
		}
	}

	private void convertRgb555Line(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int shift)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceLineOffset = sourceOffset + this.srcLineSize * i;
			int sourceSpanOffset = i * destLineSize + resultOffset;
			int shiftLeft = shift;
			for (int j = 0; j < count; j++)
			{
				int sourcePixelOffset = sourceLineOffset + j * this.bytesPerPixel;
				// Low byte first: the bytes 0x1F, 0x7C give 0x7C1F.
				int pixel16 = (lineSource[sourcePixelOffset] & 0xFF) + ((lineSource[sourcePixelOffset + 1] & 0xFF) << 8);

				// 8.2258... is 255/31, so a 5-bit field of 31 becomes 255.5 before toInt and 0
				// becomes 0.5; the field in bits 10-14 lands in bits 16-23 of the packed color.
				int b = TypeUtils.toInt(8.225806451612904D * (double)((long)(pixel16 & 0x7C00) >>> 10) + 0.5D);
				int g = TypeUtils.toInt(8.225806451612904D * (double)((long)(pixel16 & 0x3E0) >>> 5) + 0.5D);
				int r = TypeUtils.toInt(8.225806451612904D * (double)(pixel16 & 0x1F) + 0.5D);
				int argb = 0xFF000000 | (b << 16) | (g << 8) | r;
				int index = this.colorIndexer.getNearestColorIndex(argb);
				if (index > this.maxColorIndex)
				{
					index = this.defaultColorIndex;
				}
				// Ors the index into the pending byte at the current shift; the byte is stored and
				// cleared once the shift goes below zero or the row ends, so a row never shares a
				// byte with the next.
				this.pendingByte = (byte)(this.pendingByte & 0xFF | (byte)(index << shiftLeft) & 0xFF);
				shiftLeft -= this.destBitsPerPixel;

				if (shiftLeft < 0 || j + 1 == count)
				{
					shiftLeft = this.shiftStart;
					result[sourceSpanOffset++] = this.pendingByte;
					this.pendingByte = 0;
				}
			}
		}
	}

	private void convertRgb565Line(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int shift)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceLineOffset = sourceOffset + this.srcLineSize * i;
			int sourceSpanOffset = i * destLineSize + resultOffset;
			int shiftLeft = shift;
			for (int j = 0; j < count; j++)
			{
				int sourcePixelOffset = sourceLineOffset + j * this.bytesPerPixel;
				int pixel16 = (lineSource[sourcePixelOffset] & 0xFF) + ((lineSource[sourcePixelOffset + 1] & 0xFF) << 8);

				int r = TypeUtils.toInt(8.225806451612904D * (double)((long)(pixel16 & 0xF800) >>> 11) + 0.5D);
				// The 6-bit green field uses 255/63, so 63 becomes 255.5 before toInt.
				int g = TypeUtils.toInt(4.0476190476190474D * (double)((long)(pixel16 & 0x7E0) >>> 5) + 0.5D);
				int b = TypeUtils.toInt(8.225806451612904D * (double)(pixel16 & 0x1F) + 0.5D);
				int argb = 0xFF000000 | (r << 16) | (g << 8) | b;
				int index = this.colorIndexer.getNearestColorIndex(argb);
				if (index > this.maxColorIndex)
				{
					index = this.defaultColorIndex;
				}
				this.pendingByte = (byte)(this.pendingByte & 0xFF | (byte)(index << shiftLeft) & 0xFF);
				shiftLeft -= this.destBitsPerPixel;

				if (shiftLeft < 0 || j + 1 == count)
				{
					shiftLeft = this.shiftStart;
					result[sourceSpanOffset++] = this.pendingByte;
					this.pendingByte = 0;
				}
			}
		}
	}
}
