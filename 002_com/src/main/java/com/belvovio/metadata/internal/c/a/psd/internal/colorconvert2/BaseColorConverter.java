package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.CustomConverterCallback;
import com.belvovio.metadata.internal.psd.core.IndexMapper;
import com.belvovio.metadata.internal.psd.core.IndexedColorPalette;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseChecker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseMode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.security.LicenseContext;

/**
 * Base for converters that turn a rectangular region of packed source pixels into destination
 * pixels. initialize must run before convert or convertPlanar, and subclasses do the per-line work
 * in convertLine.
 */
public abstract class BaseColorConverter
{
	protected final Rectangle2 bounds = new Rectangle2();
	private int lastBitIndex;
	private int lastByteIndex;
	PixelFormat destFormat;
	protected int destLineSize;
	int destBitsPerPixel;
	private int firstBitIndex;
	private int firstByteIndex;
	private int srcBytesPerPixel;
	protected int srcLineSize;
	protected int lastSrcByteIndex;
	PixelFormat srcFormat;
	protected int srcBitsPerPixel;
	private int srcWidth;
	protected int pixelsPerByte;
	ColorPalette srcPalette;
	ColorPalette destPalette;
	protected int entriesCount;
	IndexMapper indexedConverter;
	int defaultColorIndex;
	CustomConverterCallback customConverter;
	private int lastPaddedByte;
	private boolean initialized;
	protected Object converterContext;

	public PixelFormat getDestFormat()
	{
		return destFormat;
	}

	/**
	* Initializes the converter with specified source parameters.
	* @param srcWidth Width of the source image.
	* @param srcBytesPerPixel Count of bytes per pixel in the source image.
	* @param srcLineSize Line size of the source image.
	* @param srcPalette Color palette of the source image.
	* @param srcFormat Pixel format of the source image.
	* @param region Region of pixels to convert.
	* @param destPalette Color palette of the destination image.
	* @param destFormat Pixel format of the destination image.
	* @param destLineSize Line size of the destination image.
	* @param entriesCount Count of color entries in the color palette.
	* @param indexedConverter Indexed palette converter, can be null.
	* @param customConverter Custom color converter.
	* @param defaultColorIndex Default color index. Used if converter cannot find appropriate index.
	* @param converterContext Context object used for the license check of custom converters.
	*/
	public void initialize(int srcWidth, int srcBytesPerPixel, int srcLineSize, ColorPalette srcPalette, PixelFormat srcFormat, Rectangle2 region, ColorPalette destPalette, PixelFormat destFormat, int destLineSize, int entriesCount, IndexMapper indexedConverter, CustomConverterCallback customConverter, int defaultColorIndex, Object converterContext)
	{
		this.srcWidth = srcWidth;
		this.srcBytesPerPixel = srcBytesPerPixel;
		this.srcLineSize = srcLineSize;
		this.srcFormat = srcFormat;
		region.copyTo(this.bounds);

		this.destLineSize = destLineSize;
		this.destFormat = destFormat;
		this.destBitsPerPixel = destFormat.getBitsPerPixel();

		//bounds in bits
		this.firstBitIndex = this.bounds.getLeft() * this.destBitsPerPixel;
		// The last bit is inclusive, so the right edge is exclusive. For example, with left 3,
		// right 10 and 4 bits per pixel, the bits run from 12 to 39 and the bytes from 1 to 4.
		this.lastBitIndex = this.bounds.getRight() * this.destBitsPerPixel - 1;

		//bounds in bytes
		this.firstByteIndex = this.firstBitIndex / 8;
		this.lastByteIndex = this.lastBitIndex / 8;

		// This counts the destination bytes touched by one row of the bounds. A shorter
		// destination line could not hold the row.
		int minimumDestinationLineSize = this.lastByteIndex - this.firstByteIndex + 1;

		// The context is stored before the size checks, so setup sees it even when the caller
		// retries after a failed check.
		this.converterContext = converterContext;
		if (destLineSize < minimumDestinationLineSize)
		{
			throw new ArgumentException("destinationLineSize", StringFormatter.concat(new String[] { "Expected at least ", IntFormatter.toString(minimumDestinationLineSize), " bytes for the line size, otherwise the destination data does not fit." }));
		}

		this.srcBitsPerPixel = srcFormat.getBitsPerPixel();
		// Rounds the source row size up to whole bytes. For example, 10 pixels at 4 bits take (40
		// + 7) / 8 = 5 bytes.
		int minimumSrcLineSize = (this.srcBitsPerPixel * this.srcWidth + 7) / 8;
		if (srcLineSize < minimumSrcLineSize)
		{
			throw new ArgumentException("lineSize", StringFormatter.concat(new String[] { "Expected at least ", IntFormatter.toString(minimumSrcLineSize), " bytes for the line size, otherwise the source data does not fit." }));
		}

		// This uses the destination bit depth over the full source width. getLineByteCount
		// compares against it to detect a row that covers the whole image.
		this.lastSrcByteIndex = (this.srcWidth * destBitsPerPixel - 1) / 8;
		this.lastPaddedByte = (this.bounds.getRight() * this.srcBitsPerPixel - 1) / 8;
		// Gives 0 for destinations wider than 8 bits per pixel, and fractional results are
		// truncated.
		this.pixelsPerByte = 8 / destBitsPerPixel;

		this.srcPalette = srcPalette;
		this.destPalette = destPalette;
		this.entriesCount = entriesCount;
		this.indexedConverter = indexedConverter;
		this.defaultColorIndex = defaultColorIndex;
		this.customConverter = customConverter;

		// setup runs after every field is assigned, because subclasses read the format, palettes
		// and context there. The converter is marked ready only if setup does not throw.
		this.setup();
		this.initialized = true;
	}

	/**
	* Converts data in specified region from the source to the destination specified in initialize method.
	* @param region Region of pixels to convert.
	* @param data Source data to convert.
	* @param dataOffset Offset into the source data to start conversion at.
	* @param outputData Destination data.
	* @param outputDataOffset Offset into the destination data.
	* @return Returns the count of converted bytes.
	*/
	public int convert(Rectangle2 region, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
	{
		if (!this.initialized)
		{
			throw new AllocationException("The color converter is not initialized.");
		}

		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		// Rejects a negative offset and an offset at or past the end, so at least one source byte
		// must remain.
		if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
		{
			throw new ArgumentException("dataOffset", "Incorrect data offset.");
		}
		if (outputData == null)
		{
			throw new ArgumentNullException("outputData");
		}
		// Unlike the source check, this allows an offset equal to the length. That can only pass
		// when nothing is converted.
		if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
		{
			throw new ArgumentException("outputDataOffset", "Incorrect output data offset.");
		}

		int bytesConverted = 0;
		// Only the part of the region inside the initialized bounds is converted. An empty
		// intersection converts nothing and returns 0.
		Rectangle2 regionToConvert = Rectangle2.intersect(this.bounds, region);

		int count = regionToConvert.getWidth();
		int height = regionToConvert.getHeight();
		int left = regionToConvert.getLeft();
		int regionOffsetX = region.getLeft();

		if (count > 0 && height > 0)
		{
			int srcBitIndex = left * this.srcBitsPerPixel;
			int srcOffsetY = (regionToConvert.getTop() - region.getTop()) * this.srcLineSize;
			// The data starts at the region's left edge, so the offset is relative to that edge.
			// Row skipping uses srcLineSize.
			int srcOffset = dataOffset + (srcBitIndex / 8 - regionOffsetX * this.srcBitsPerPixel / 8) + srcOffsetY;

			int lineBytesCount = this.getLineByteCount(srcBitIndex, count, height);
			bytesConverted = lineBytesCount * height;
			// Ensures the whole result fits before anything is written, so a failure leaves the
			// output untouched.
			if (outputData.length - outputDataOffset < bytesConverted)
			{
				String strExceptionMessage = StringFormatter.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[] { Integer.valueOf(bytesConverted), Integer.valueOf(outputData.length - outputDataOffset) });
				throw new ArgumentException("outputData", strExceptionMessage);
			}
			this.convertLine(data, srcOffset, srcBitIndex, count, height, outputData, outputDataOffset, lineBytesCount);
		}

		return bytesConverted;
	}

	/**
	* Converts data in specified region from the planar source to the destination specified in initialize method.
	* @param region Region of pixels to convert.
	* @param data Array of planar source components to convert.
	* @param dataOffset Offset into the source data to start conversion at.
	* @param outputData Destination data.
	* @param outputDataOffset Offset into the destination data.
	* @param stride Line size to apply for each component.
	* @return Returns the count of converted bytes.
	*/
	public int convertPlanar(Rectangle2 region, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset, int stride)
	{
		if (!this.initialized)
		{
			throw new AllocationException("The color converter is not initialized.");
		}

		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		// Only the first plane is checked, and the remaining planes are assumed to be at least as
		// long. The output size is not checked here, unlike in convert.
		if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length)
		{
			throw new ArgumentException("dataOffset", "Incorrect data offset.");
		}
		if (outputData == null)
		{
			throw new ArgumentNullException("outputData");
		}
		if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
		{
			throw new ArgumentException("outputDataOffset", "Incorrect output data offset.");
		}

		int bytesConverted = 0;
		Rectangle2 regionToConvert = Rectangle2.intersect(this.bounds, region);

		int count = regionToConvert.getWidth();
		int height = regionToConvert.getHeight();
		int left = regionToConvert.getLeft();
		int regionOffsetX = region.getLeft();

		if (count > 0 && height > 0)
		{
			int srcBitIndex = left * this.srcBitsPerPixel;
			int srcOffsetY = (regionToConvert.getTop() - region.getTop()) * this.srcLineSize;
			int srcOffset = dataOffset + (srcBitIndex / 8 - regionOffsetX * this.srcBitsPerPixel / 8) + srcOffsetY;

			int lineBytesCount = this.getLineByteCount(srcBitIndex, count, height);
			bytesConverted = lineBytesCount * height;
			this.convertPlanarLine(regionToConvert, data, srcOffset, srcBitIndex, count, height, outputData, outputDataOffset, lineBytesCount, stride);
		}

		return bytesConverted;
	}

	/**
	 * Pads the palette with zero (transparent black) entries up to 2^resultBits, so any index of
	 * that bit depth is in range. A palette that is already large enough is returned as it is.
	 */
	protected static ColorPalette expandPalette(ColorPalette entries, int resultBits)
	{
		int capacity = TypeUtils.toInt(MathHelper.pow(2.0, resultBits));
		ColorPalette result = entries;
		if (entries.getEntriesCount() < capacity)
		{
			int[] src = entries.getArgb32Entries();
			int[] newEntries = new int[capacity];
			System.arraycopy(src, 0, newEntries, 0, src.length);
			result = new IndexedColorPalette(newEntries);
		}
		return result;
	}

	protected byte[] buildIndexMap(IndexMapper map, PixelFormat sourceFormat, PixelFormat destinationFormat, int srcEntriesCount, int destEntriesCount)
	{
		// One destination index per source entry, each stored as an unsigned byte, so at most 256
		// destination entries can be addressed.
		byte[] updatedIndices = new byte[srcEntriesCount];
		if (map == null)
		{
			throw new ArgumentNullException("indexedConverter");
		}

		//check if converter callback is licensed
		int licenseStatus = 0;
		if (this.converterContext != null)
		{
			licenseStatus = LicenseContext.getLicenseStatus(this.converterContext);
		}

		// A missing context means status 0, so the mapper is then allowed only when the global
		// mode is Licensed.
		if (licenseStatus == 0 && LicenseChecker.getLicenseMode() != LicenseMode.Licensed)
		{
			throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
		}

		map.map(updatedIndices, sourceFormat, destinationFormat);
		// Every mapped index is checked before the map is returned, so converters can index the
		// destination palette without bounds checks.
		for (int i = 0; i < srcEntriesCount; i++)
		{
			int destIndex = (updatedIndices[i] & 255);
			if (destIndex >= destEntriesCount)
			{
				throw new ArgumentException("indexedConverter", StringFormatter.concat(new String[] { "The converted value at map index ", IntFormatter.toString(i), " is not valid since it goes out of destination entries range." }));
			}
		}

		return updatedIndices;
	}

	protected abstract void convertLine(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize);

	/**
	 * The default planar path interleaves the channels into one chunky buffer and reuses
	 * convertLine. This assumes one byte per channel sample.
	 */
	protected void convertPlanarLine(Rectangle2 region, byte[][] source, int dataOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int stride)
	{
		int nChannels = this.srcFormat.getChannelsCount();
		int srcRegionLineSize = this.srcLineSize * height;
		// The buffer is sized to srcLineSize times height. The interleaved rows start at the
		// beginning of the buffer, and each row of count times nChannels bytes must fit in it.
		byte[] plainSource = new byte[srcRegionLineSize];

		//create one buffer for all data
		int offsetY = dataOffset + region.getTop() * stride;
		int bufferOffsetY = 0;
		for (int i = 0; i < height; i++)
		{
			int bufferOffsetX = bufferOffsetY;
			for (int j = 0; j < count; j++)
			{
				for (int k = 0; k < nChannels; k++)
				{
					plainSource[bufferOffsetX++] = source[k][offsetY + j];
				}
			}
			offsetY += stride;
			bufferOffsetY += this.srcLineSize;
		}

		this.convertLine(plainSource, 0, bitPosition, count, height, result, resultOffset, destLineSize);
	}

	protected void setup()
	{
		//do nothing
	}

	protected int getLineByteCount(int srcBitIndex, int count, int height)
	{
		int srcPixelsIndex = srcBitIndex / this.srcBitsPerPixel;
		int beginByteIndex = srcPixelsIndex * this.destBitsPerPixel / 8;
		int endByteIndex = (srcPixelsIndex * this.destBitsPerPixel + this.destBitsPerPixel * count - 1) / 8;
		int lineBytesCount = endByteIndex - beginByteIndex + 1;
		// A full-width row that is part of a multi-row block uses the whole destination line,
		// padding included, so the rows stay contiguous in the output.
		if (beginByteIndex == 0 && endByteIndex == this.lastSrcByteIndex && height > 1)
		{
			lineBytesCount = this.destLineSize;
		}
		else
		{
			// When the source is deeper than the destination, one byte is dropped unless the
			// source row ends on the last byte of a ratio group or on the padded end of the
			// bounds.
			int ratio = this.srcBitsPerPixel / this.destBitsPerPixel;
			if (ratio > 1)
			{
				endByteIndex = (srcBitIndex + count * this.srcBitsPerPixel - 1) / 8;
				if (endByteIndex % ratio < ratio - 1 && endByteIndex != this.lastPaddedByte)
				{
					lineBytesCount--;
				}
			}
		}
		return lineBytesCount;
	}
}
