/*
 * Holds the geometry that every pixel format converter shares and runs a conversion in two phases.
 * initialize must come first: it records line sizes, formats, palettes and the region, derives bit
 * and byte offsets, checks that both line sizes are large enough, calls the onInitialized hook and
 * only then marks the converter ready. convert validates its buffers, clips the request against
 * the stored region, works out where the first pixel sits and how many bytes each output row
 * takes, and passes this to the subclass's convertLine. expandPalette and buildIndexMap are
 * helpers for subclasses that work with palettes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorConverter;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IIndexedColorConverter;
import com.belvovio.metadata.internal.c.a.cd.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.vendor.imaging.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.cd.internal.licensing.LicenseManager;

/// <summary>
/// Base class for converters of pixel data from one pixel format to another.
/// </summary>
public abstract class PixelConverter
{
	/**
	 * Passed to LicenseManager by buildIndexMap to decide whether a custom indexed converter may
	 * be used.
	 */
	protected Object licenseContext;
	/**
	 * Set only at the end of initialize, after onInitialized returns; convert throws
	 * FrameworkException while it is false, and a hook that throws leaves it false.
	 */
	private boolean initialized;

	/// <summary>
	/// Gets bits offset from the start of the line of the last pixel in the data buffer.
	/// </summary>
	public int lastBitOffset;

	/// <summary>
	/// Gets bits offset from the start of the line of the first pixel in the data buffer.
	/// </summary>
	public int firstBitOffset;

	/// <summary>
	/// Gets line size in bytes in the source buffer.
	/// </summary>
	public int sourceLineSize;

	/// <summary>
	/// Gets the index of the last source byte of the region in a line.
	/// </summary>
	private int lastSourceByteIndex;

	/// <summary>
	/// Gets the index of the last byte of the region in a destination line.
	/// </summary>
	public int lastByteIndex;

	/// <summary>
	/// Gets the index of the first byte of the region in a destination line.
	/// </summary>
	public int firstByteIndex;

	/// <summary>
	/// Gets the index of the last byte of a whole destination line.
	/// </summary>
	public int lastDestByteIndex;

	/// <summary>
	/// Gets the destination line size.
	/// </summary>
	public int destLineSize;

	/// <summary>
	/// Gets the height in pixels.
	/// </summary>
	public int sourceStart;

	/// <summary>
	/// Gets the source bits per pixel.
	/// </summary>
	public int sourceBitsPerPixel;

	/// <summary>
	/// Gets the source pixel format.
	/// </summary>
	public PixelDataFormat sourceFormat;

	/// <summary>
	/// Gets the number of pixels per byte.
	/// </summary>
	public int pixelsPerByte;

	/// <summary>
	/// Gets the destination bits per pixel.
	/// </summary>
	public int destBitsPerPixel;

	/// <summary>
	/// Gets the destination format.
	/// </summary>
	public PixelDataFormat destFormat;

	/// <summary>
	/// Gets or sets the region to process.
	/// </summary>
	public Rectangle sourceRectangle = new Rectangle();

	/// <summary>
	/// Gets or sets the source palette.
	/// </summary>
	public IColorPalette sourcePalette;

	/// <summary>
	/// Gets or sets the palette of an indexed image into which the current image will be converted.
	/// </summary>
	public IColorPalette destPalette;

	/// <summary>
	/// Gets or sets the dithering method to use.
	/// </summary>
	public DitheringMethods ditheringMethod;

	/// <summary>
	/// Gets or sets color converter which converts indexed data from/into target pixel format.
	/// </summary>
	public IIndexedColorConverter indexedConverter;

	/// <summary>
	/// Gets or sets the destination entries count.
	/// </summary>
	public int paletteEntryCount;

	/// <summary>
	/// Color converter used to convert raw pixels from or to plain indexed data formats.
	/// </summary>
	public IColorConverter colorConverter;

	/// <summary>
	/// Gets the width.
	/// </summary>
	public int width;

	/// <summary>
	/// Initializes the specified width.
	/// </summary>
	/// <param name="width">The width.</param>
	/// <param name="height">The height in pixels.</param>
	/// <param name="lineSize">Size of the source line in bytes.</param>
	/// <param name="srcPlt">The source palette.</param>
	/// <param name="srcfmt">The source pixel format.</param>
	/// <param name="srcRect">The source rectangle to process.</param>
	/// <param name="dstPlt">The destination palette to use.</param>
	/// <param name="dstfmt">The destination pixel data format.</param>
	/// <param name="dstLineSize">Destination line size in bytes.</param>
	/// <param name="ditherMethod">The dithering method.</param>
	/// <param name="pltConverter">The indexed color converter.</param>
	/// <param name="customConverter">The custom color converter to convert raw data from or to indexed values.</param>
	/// <param name="dstCount">The destination count.</param>
	/// <param name="licenseContext">The license context.</param>
	/// <exception cref="com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentOutOfRangeException">
	/// destinationLineSize
	/// or
	/// lineSize
	/// </exception>
	public void initialize(int width, int height, int lineSize, IColorPalette srcPlt, PixelDataFormat srcfmt, Rectangle srcRect,
						   IColorPalette dstPlt, PixelDataFormat dstfmt, int dstLineSize, DitheringMethods ditherMethod,
						   IIndexedColorConverter pltConverter, IColorConverter customConverter, int dstCount,
						   Object licenseContext)
	{
		this.width = width;
		// The height argument is stored in sourceStart, and nothing in this class reads it
		// afterwards.
		this.sourceStart = height;
		this.sourceLineSize = lineSize;
		this.sourceFormat = srcfmt;
		// The region is written into the converter's own Rectangle, which every convert call clips
		// its request against.
		srcRect.CloneTo(sourceRectangle);
		this.destLineSize = dstLineSize;
		this.destFormat = dstfmt;
		this.destBitsPerPixel = dstfmt.getBitsPerPixel();
		// Region offsets are measured in destination bits: with left 3, right 10 and 4 destination
		// bits per pixel, firstBitOffset is 12, lastBitOffset is 39, the byte indexes are 1 and 4,
		// and the minimum destination line is 4 bytes.
		this.firstBitOffset = sourceRectangle.getLeft() * destBitsPerPixel;
		this.lastBitOffset = sourceRectangle.getRight() * destBitsPerPixel - 1;
		this.firstByteIndex = firstBitOffset / 8;
		lastByteIndex = lastBitOffset / 8;
		int minimalLineSize = lastByteIndex - firstByteIndex + 1;

		this.licenseContext = licenseContext;
		if (dstLineSize < minimalLineSize)
			throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concat(new String[]{"Expected at least ", IntFormatter.format(minimalLineSize), " bytes for the line size, otherwise the destination data does not fit."}));

		this.sourceBitsPerPixel = srcfmt.getBitsPerPixel();

		// A source line must hold width pixels rounded up to whole bytes, so 5 pixels at 32 bits
		// need (160 + 7) / 8 = 20 bytes.
		minimalLineSize = (sourceBitsPerPixel * this.width + 7) / 8;
		if (lineSize < minimalLineSize)
			throw new ArgumentOutOfRangeException("lineSize", StringHelper.concat(new String[]{"Expected at least ", IntFormatter.format(minimalLineSize), " bytes for the line size, otherwise the source data does not fit."}));

		// Last byte index of a full destination row, which getOutputRowBytes uses to recognise
		// output spanning the whole row; 10 pixels at 24 bits give (240 - 1) / 8 = 29.
		lastDestByteIndex = (width * destBitsPerPixel - 1) / 8;
		// Measured from the region's right edge in source bits, it lets getOutputRowBytes tell
		// whether a clipped row ends on the region's last source byte.
		lastSourceByteIndex = (sourceRectangle.getRight() * sourceBitsPerPixel - 1) / 8;
		// Integer division gives 8 for 1-bit output, 2 for 4-bit, 1 for 8-bit and 0 for anything
		// wider.
		pixelsPerByte = 8 / destBitsPerPixel;

		this.sourcePalette = srcPlt;
		this.destPalette = dstPlt;
		this.ditheringMethod = ditherMethod;
		this.indexedConverter = pltConverter;
		this.paletteEntryCount = dstCount;
		this.colorConverter = customConverter;
		// The hook runs after every field is set, so subclasses can derive tables from them, and
		// before initialized is set, so convert cannot start on a half-built converter.
		onInitialized();
		initialized = true;
	}

	/// <summary>
	/// Converts the source data lying in the specified rectangle.
	/// </summary>
	/// <param name="srcRect">The SRC rect.</param>
	/// <param name="data">The data to read from.</param>
	/// <param name="dataStart">The starting index of source data.</param>
	/// <param name="result">The buffer to fill with converted data.</param>
	/// <param name="resultStart">The starting index of the result data.</param>
	/// <returns>
	/// The number of bytes written.
	/// </returns>
	/// <exception cref="com.belvovio.metadata.internal.vendor.imaging.cd.cadexceptions.FrameworkException">Unable to convert data as the converter is not initialized.</exception>
	/// <exception cref="com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentNullException">
	/// data
	/// or
	/// outputData
	/// </exception>
	/// <exception cref="com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentOutOfRangeException">
	/// dataOffset
	/// or
	/// outputDataOffset
	/// or
	/// outputData
	/// </exception>
	public int convert(Rectangle srcRect, byte[] data, int dataStart, byte[] result, int resultStart)
	{
		if (!initialized)
		{
			throw new FrameworkException("The color converter is not initialized.");
		}

		if (data == null)
		{
			throw new ArgumentNullException("data");
		}

		// Accepts dataStart only from 0 to data.length - 1: the first test rejects starts at or
		// past the end, and the second rejects negative starts.
		if (data.length - dataStart <= 0 || data.length - dataStart > data.length)
		{
			throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
		}

		if (result == null)
		{
			throw new ArgumentNullException("outputData");
		}

		// Unlike the source check, resultStart may equal result.length here; an empty tail is
		// rejected later, and only if some output bytes are needed.
		if (result.length - resultStart < 0 || result.length - resultStart > result.length)
		{
			throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
		}

		int result2 = 0;

		// compute segment
		Rectangle converterRect = sourceRectangle.Clone();
		Rectangle clippedRect = converterRect.Clone();
		Rectangle.intersect(clippedRect, srcRect.Clone()).CloneTo(clippedRect);
		int clippedWidth = clippedRect.getWidth();
		int clippedHeight = clippedRect.getHeight();

		if (clippedWidth > 0 && clippedHeight > 0)
		{
			int clippedBitOffset = clippedRect.getLeft() * this.sourceBitsPerPixel;
			// result2 first holds the bytes to skip for the rows above the clip: a clipped top of
			// 5, a request top of 2 and 40-byte lines give 120.
			result2 = (clippedRect.getTop() - srcRect.getTop()) * this.sourceLineSize;

			// Compute offset from line start to the first pixel of the current segment.
			int skipBytes = clippedBitOffset / 8 - (srcRect.getLeft() * this.sourceBitsPerPixel / 8);
			skipBytes += result2;

			// Compute the expected output data size.
			result2 = getOutputRowBytes(clippedBitOffset, clippedWidth, clippedHeight);
			result2 *= clippedHeight;

			// Buffer size can exceed available data, thus it should be checked before writing to it.
			if (result.length - resultStart < result2)
			{
				String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{TypeConverter.boxInt(result2), TypeConverter.boxInt(result.length - resultStart)});
				throw new ArgumentOutOfRangeException("outputData", message);
			}

			// The last argument is the output row stride, the total divided back by the height;
			// subclasses step source rows by sourceLineSize instead.
			convertLine(data, dataStart + skipBytes, clippedBitOffset, clippedWidth, clippedHeight, result, resultStart, result2 / clippedHeight);
		}

		return result2;
	}

	/**
	 * Called once per initialize, after all fields are set; the base version does nothing.
	 */
	protected void onInitialized()
	{
	}

	/**
	 * Implementations receive the offset of the first clipped source pixel, the clipped size in
	 * pixels and the output row stride, and write height rows starting at resultStart.
	 */
	protected abstract void convertLine(byte[] data, int dataStart, int bitOffset, int width, int height, byte[] result, int resultStart, int srcStride);

	/// <summary>
	/// Expands the palette to the specified bits per pixel value.
	/// </summary>
	/// <param name="pal">The palette.</param>
	/// <param name="bpp">The bits per pixel value.</param>
	/// <returns>Expanded palette.</returns>
	protected static IColorPalette expandPalette(IColorPalette pal, int bpp)
	{
		// The needed size is 2 to the power bpp, for example 16 entries for 4 bits; a smaller
		// palette is copied into a new one whose extra entries stay 0, and otherwise the same
		// instance is returned.
		int desiredCount = TypeConverter.toInt32(MathUtils.pow(2.0, bpp));
		IColorPalette Result = pal;
		if (pal.getEntriesCount() < desiredCount)
		{
			int[] entries = pal.getArgb32Entries();
			int[] argb = new int[desiredCount];
			SystemArray.copy(entries, 0, argb, 0, entries.length);
			Result = new ColorPalette(argb);
		}

		return Result;
	}

	/// <summary>
	/// Returns number of bytes containing of converted row.
	/// </summary>
	/// <param name="offset">Bit offset of row start in the source data.</param>
	/// <param name="pixelsCount">Number of pixels copied to output.</param>
	/// <param name="height">Output data height in pixels.</param>
	/// <returns>The number of bytes.</returns>
	protected int getOutputRowBytes(int offset, int pixelsCount, int height)
	{
		int sourceOffset = offset;
		// The source bit offset becomes a pixel index and then a destination bit offset: offset 96
		// at 32 source bits is pixel 3, which at 8 destination bits starts at byte 3, and 5 pixels
		// end at byte 7, giving 5 bytes.
		offset /= sourceBitsPerPixel;
		offset *= destBitsPerPixel;
		int firstOffset = offset / 8;
		int lastOffset = (offset + pixelsCount * destBitsPerPixel - 1) / 8;
		int Result = lastOffset - firstOffset + 1;
		// Output that starts at byte 0 and ends on the last destination byte spans the whole row,
		// so with more than one row the full destLineSize, padding included, becomes the row size.
		if (firstOffset == 0 && lastOffset == lastDestByteIndex && height > 1)
		{
			Result = destLineSize;
		}
		else
		{
			// When a source pixel holds more bits than a destination pixel, the row's last source
			// byte is recomputed, and one byte is dropped if it is not the final byte of a srcStep
			// group and not the region's last source byte.
			int srcStep = sourceBitsPerPixel / destBitsPerPixel;
			if (srcStep > 1)
			{
				lastOffset = (sourceOffset + pixelsCount * sourceBitsPerPixel - 1) / 8;
				if (lastOffset % srcStep < srcStep - 1 && lastOffset != lastSourceByteIndex)
				{
					Result--;
				}
			}
		}

		return Result;
	}

	/// <summary>
	/// Gets source buffer mapped to the specified range.
	/// </summary>
	/// <param name="converter">The converter.</param>
	/// <param name="srcPxlfmt">The SRC PXLFMT.</param>
	/// <param name="dstPxlFmt">The DST PXL FMT.</param>
	/// <param name="mapSize">Size of the map.</param>
	/// <param name="mapCount">The map count.</param>
	/// <returns>
	/// Buffer mapped to requested values.
	/// </returns>
	/// <exception cref="com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentNullException">
	/// indexedConverter
	/// or
	/// indexedConverter
	/// </exception>
	/// <exception cref="com.belvovio.metadata.internal.vendor.imaging.cd.internal.Exceptions.ArgumentOutOfRangeException">indexedConverter</exception>
	protected byte[] buildIndexMap(IIndexedColorConverter converter, PixelDataFormat srcPxlfmt, PixelDataFormat dstPxlFmt, int mapSize, int mapCount)
	{
		if (converter == null)
		{
			throw new ArgumentNullException("indexedConverter");
		}

		// In unlicensed mode the custom converter is refused with an ArgumentNullException
		// carrying a message, before any map is built.
		if (LicenseManager.getInstance().isUnlicensed(licenseContext))
		{
			// custom converters are not allowed in non-licensed mode
			throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
		}

		// The converter fills a map of mapSize bytes, and each entry, read unsigned, must be below
		// mapCount; with mapCount 16 an entry of 16 fails, and the first failing index is
		// reported.
		byte[] srcRemapBuffer = new byte[mapSize];
		converter.fillIndexedtoIndexedMap(srcRemapBuffer, srcPxlfmt, dstPxlFmt);
		for (int i = 0; i < srcRemapBuffer.length; i++)
		{
			int mapped = srcRemapBuffer[i] & 0xFF;
			if (mapped >= mapCount)
			{
				throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concat(new String[]{"The converted value at map index ", IntFormatter.format(i), " is not valid since it goes out of destination entries range."}));
			}
		}

		return srcRemapBuffer;
	}
}
