/*
 * Sets up converters that turn wide pixels into palette indices of dstBitDepth bits. initialize
 * checks the palette and derives the index range and packing counts. convertScanlines then works
 * out where in the first output byte the row's first sample goes and hands the rows to a subclass.
 * initialize must run first, because convertScanlines divides by samplesPerByte.
 */
package com.aspose.tasks.private_.imageconvert;

import static com.aspose.tasks.private_.convert.MathUtil.pow;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.convert.ColorRounding;
import com.aspose.tasks.private_.imaging.codec.ColorTable;

public abstract class BitDepthConverterBase extends ScanlineConverterBase
{
	protected int maxValue;
	protected ColorTable destPalette;
	protected int bitShift;
	protected int pixelsPerGroup;
	protected int rowBytes;
	protected int samplesPerByte;

	@Override
	protected void initialize()
	{
		// Depths of 8 bits or less map colors to indices, so a missing palette throws before any
		// field is set.
		if (this.dstBitDepth <= 8 && this.destinationPalette == null)
		{
			throw new ArgumentNullException("DestinationColorPalette");
		}

		this.destPalette = new ColorTable(this.destinationPalette);
		// Largest index a sample can hold; for example 4 bits gives 16 - 1 = 15.
		this.maxValue = ColorRounding.roundToInt(Double.valueOf(pow(2.0, this.dstBitDepth)), 14) - 1;
		this.samplesPerByte = 8 / this.dstBitDepth;
		this.pixelsPerGroup = this.srcBitDepth / this.dstBitDepth;
		this.rowBytes = this.srcBitDepth / 8;
		this.bitShift = 8 - this.dstBitDepth;
	}

	@Override
	protected void convertScanlines(byte[] rawScans, int rawOffset, int x, int width, int rows,
			byte[] bitDepthScans, int bitDepthOffset, int bitDepthStride)
	{
		// For example, with srcBitDepth 32, dstBitDepth 4 and x = 32: position = 1 % 2 = 1, so the
		// first sample starts at shift (2 - 1 - 1) * 4 = 0, the low nibble.
		int position = x / this.srcBitDepth % this.samplesPerByte;
		int initialBitShift = (this.samplesPerByte - position - 1) * this.dstBitDepth;
		this.convertBitDepthRowWithShift(rawScans, rawOffset, x, width, rows, bitDepthScans, bitDepthOffset, bitDepthStride, initialBitShift);
	}

	protected abstract void convertBitDepthRowWithShift(byte[] rawScans, int rawOffset, int x_unused, int width, int rows,
			byte[] bitDepthScans, int bitDepthOffset, int bitDepthStride, int initialShift);
}
