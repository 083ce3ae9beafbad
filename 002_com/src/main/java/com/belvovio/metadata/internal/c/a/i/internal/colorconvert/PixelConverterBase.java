/*
 * Abstract base for converters that turn a rectangle of source bytes into destination bytes.
 * initialize must be called first: it records formats, line sizes, palettes and the clip
 * rectangle, precomputes bit and byte bounds, validates both line sizes, and runs the prepare hook
 * before marking the converter ready. Each convert overload intersects the requested region with
 * the clip rectangle, computes the source byte offset and output stride, and hands the clipped
 * block to convertRow or convertPlanarRegion. It returns stride × rows, or 0 when nothing
 * overlaps.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.ArgbPalette;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.ErrorDiffusion;
import com.belvovio.metadata.internal.streams2.PaletteMode;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.coreexceptions.InvalidStateException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.arrays.IntText;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.hashing.ObjectHasher;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.licensing.LicenseManager;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.licensing.LicenseMode;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public abstract class PixelConverterBase {
	
	ColorUtils srcFormat;
	
	protected int srcLineSize;
	
	
	ColorMap srcPalette;

	
	ColorUtils destFormat;

	
	int destBitsPerPixel;

	
	protected int destLineSize;

	
	/**
	 * This is the index of the last byte of a full-width destination row; for example, (10 × 4 −
	 * 1) / 8 = 4 for width 10 at 4 bits per pixel.
	 */
	protected int destRightByte;

	
	protected int srcBitsPerPixel;

	private int width;

	private int height;

	protected final Rectangle2 clipRect = new Rectangle2();

	private int leftBit;

	private int rightBit;

	private int leftByte;

	private int rightByte;

	/**
	 * Integer division 8 / destBitsPerPixel gives 2 for 4-bit formats and 0 for formats wider than
	 * 8 bits.
	 */
	protected int pixelsPerByte;

	
	ColorMap destPalette;

	
	protected int indexedMode;

	
	ErrorDiffusion indexedConverter;

	
	int defaultIndex;

	
	PaletteMode customColorConverter;

	private int lastSrcByte;

	/**
	 * Set only after prepare returns; both convert overloads throw while it is false.
	 */
	private boolean initialized;

	protected Object converterTag;

	protected int converterMode;

	
	public ColorUtils getDestFormat() {
		return destFormat;
	}

	
	public final void initialize(int width,
			int height,
			int srcLineSize,
			ColorMap srcPalette,
			ColorUtils srcFormat,
			Rectangle2 clipArea,
			ColorMap destPalette,
			ColorUtils destFormat,
			int destLineSize,
			int indexedMode,
			ErrorDiffusion indexedConverter,
			PaletteMode customColorConverter, int defaultIndex, Object converterTag,
			int converterMode) {
		this.width = width;
		this.height = height;
		this.srcLineSize = srcLineSize;
		this.srcFormat = srcFormat;
		clipArea.copyTo(this.clipRect);
		this.destLineSize = destLineSize;
		this.destFormat = destFormat;
		this.destBitsPerPixel = destFormat.getBitsPerPixel();
		// Example: clip columns 3 to 10 at 4 bits per pixel cover bits 12..39 and bytes 1..4, so
		// destLineSize must be at least 4.
		this.leftBit = this.clipRect.getLeft() * this.destBitsPerPixel;
		this.rightBit = this.clipRect.getRight() * this.destBitsPerPixel - 1;
		this.leftByte = this.leftBit / 8;
		this.rightByte = this.rightBit / 8;
		int minDestLineSize = this.rightByte - this.leftByte + 1;
		this.converterTag = converterTag;
		this.converterMode = converterMode;
		if (destLineSize < minDestLineSize) {
			throw new ArgumentException2("destinationLineSize",
					StringHelper.concatAll("Expected at least ", IntText.of(minDestLineSize),
							" bytes for the line size, otherwise the destination data does not fit."));
		}
		// Source rows must hold width pixels rounded up to whole bytes; for example, 5 pixels at
		// 24 bits need (120 + 7) / 8 = 15 bytes.
		this.srcBitsPerPixel = srcFormat.getBitsPerPixel();
		int minSrcLineSize = (this.srcBitsPerPixel * this.width + 7) / 8;
		if (srcLineSize < minSrcLineSize) {
			throw new ArgumentException2("lineSize",
					StringHelper.concatAll("Expected at least ", IntText.of(minSrcLineSize),
							" bytes for the line size, otherwise the source data does not fit."));
		}
		this.destRightByte = (width * this.destBitsPerPixel - 1) / 8;
		this.lastSrcByte = (this.clipRect.getRight() * srcBitsPerPixel - 1) / 8;
		this.pixelsPerByte = 8 / this.destBitsPerPixel;
		this.srcPalette = srcPalette;
		this.destPalette = destPalette;
		this.indexedMode = indexedMode;
		this.indexedConverter = indexedConverter;
		this.defaultIndex = defaultIndex;
		this.customColorConverter = customColorConverter;
		// prepare runs after every field is set so that subclasses can validate the whole
		// configuration; if it throws, initialized is not set here.
		prepare();
		this.initialized = true;
	}

	
	public int convert(Rectangle2 region, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
		if (!this.initialized) {
			throw new InvalidStateException("The color converter is not initialized.");
		}
		if (data == null) {
			throw new ArgumentNullException("data");
		}
		// Rejects an offset at or past the end of data, and also a negative offset, which makes
		// the difference exceed the length.
		if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
			throw new ArgumentException2("dataOffset", "Incorrect data offset.");
		}
		if (outputData == null) {
			throw new ArgumentNullException("outputData");
		}
		if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
			throw new ArgumentException2("outputDataOffset", "Incorrect output data offset.");
		}
		int requiredLength = 0;
		Rectangle2 realRegion = Rectangle2.intersect(this.clipRect, region);
		int subWidth = realRegion.getWidth();
		int subHeight = realRegion.getHeight();
		int subLeft = realRegion.getLeft();
		int regionLeft = region.getLeft();
		if (subWidth > 0 && subHeight > 0) {
			// bitDataOffset counts from column 0, while data starts at the region's left and top.
			// So the region's own left bytes are subtracted and the rows above the clipped top are
			// added. Example: 24 bits, region left 2, clip left 5 and one clipped row give 15 − 6
			// + srcLineSize + dataOffset.
			int bitDataOffset = subLeft * this.srcBitsPerPixel;
			int srcDataOffset = realRegion.getTop() - region.getTop();
			int origRowsDataOffset = srcDataOffset * this.srcLineSize;
			int byteDataOffset = bitDataOffset / 8 - regionLeft * this.srcBitsPerPixel / 8
					+ origRowsDataOffset + dataOffset;
			int outputLineSize = this.computeStride(bitDataOffset, subWidth, subHeight);
			requiredLength = outputLineSize * subHeight;
			// Output space is checked before convertRow runs, so a short buffer is left untouched.
			if (outputData.length - outputDataOffset < requiredLength) {
				String message = StringHelper.format(
						"Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
						new Object[]{
								Integer.valueOf(requiredLength),
								Integer.valueOf(outputData.length - outputDataOffset)});
				throw new ArgumentException2("outputData", message);
			}
			this.convertRow(data, byteDataOffset, bitDataOffset, subWidth, subHeight, outputData, outputDataOffset,
					outputLineSize);
		}
		return requiredLength;
	}

	
	public int convert(Rectangle2 region, byte[][] data, int dataOffset, byte[] outputData, int outputDataOffset,
			int lineSize) {
		if (!this.initialized) {
			throw new InvalidStateException("The color converter is not initialized.");
		}
		if (data == null) {
			throw new ArgumentNullException("data");
		}
		// The offset is checked against the length of plane 0; the offsets and stride are then
		// computed as in the interleaved overload, and lineSize is passed through as the per-plane
		// row length.
		if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length) {
			throw new ArgumentException2("dataOffset", "Incorrect data offset.");
		}
		if (outputData == null) {
			throw new ArgumentNullException("outputData");
		}
		if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
			throw new ArgumentException2("outputDataOffset", "Incorrect output data offset.");
		}
		int requiredLength = 0;
		Rectangle2 realRegion = Rectangle2.intersect(this.clipRect, region);
		int subWidth = realRegion.getWidth();
		int subHeight = realRegion.getHeight();
		int subLeft = realRegion.getLeft();
		int regionLeft = region.getLeft();
		if (subWidth > 0 && subHeight > 0) {
			int bitDataOffset = subLeft * this.srcBitsPerPixel;
			int srcDataOffset = realRegion.getTop() - region.getTop();
			int origRowsDataOffset = srcDataOffset * this.srcLineSize;
			int byteDataOffset = bitDataOffset / 8 - regionLeft * this.srcBitsPerPixel / 8
					+ origRowsDataOffset + dataOffset;
			int outputLineSize = this.computeStride(bitDataOffset, subWidth, subHeight);
			requiredLength = outputLineSize * subHeight;
			this.convertPlanarRegion(realRegion, data, byteDataOffset, bitDataOffset, subWidth, subHeight, outputData,
					outputDataOffset, outputLineSize, lineSize);
		}
		return requiredLength;
	}

	
	// Pads the palette with empty entries up to 2^bitsPerPixel entries.
	protected static ColorMap expandPalette(ColorMap palette, int bitsPerPixel) {
		// Returns the same palette when it already has enough entries; otherwise its entries are
		// copied to the front of a new array whose remaining entries keep Java's default of 0.
		int newEntriesCount = ObjectConverter.doubleToInt(MathHelper.power(2d, bitsPerPixel));
		ColorMap expandedPalette = palette;
		if (palette.getEntriesCount() < newEntriesCount) {
			int[] entries = palette.getArgb32Entries();
			int[] newEntries = new int[newEntriesCount];
			System.arraycopy(entries, 0, newEntries, 0, entries.length);
			expandedPalette = new ArgbPalette(newEntries);
		}
		return expandedPalette;
	}

	
	protected byte[] convertIndexed(ErrorDiffusion indexedConverter, ColorUtils srcFormat, ColorUtils destFormat,
			int count, int destPaletteSize) {
		byte[] result = new byte[count];
		if (indexedConverter == null) {
			throw new ArgumentNullException("indexedConverter");
		}
		int tagHash = 0;
		int mode = this.converterMode;
		if (this.converterTag != null) {
			tagHash = ObjectHasher.hashOf(this.converterTag);
		}
		// Because && binds tighter than ||, mode 2 always throws; otherwise the call is refused
		// only when the tag hash is 0, the mode is 0, and the license mode is not Licensed.
		if (tagHash == 0 && mode == 0 && LicenseManager
				.getLicenseMode() != LicenseMode.Licensed || mode == 2) {
			throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
		}
		indexedConverter.convert(result, srcFormat, destFormat);

		// Each byte is read unsigned and must be below destPaletteSize; with 16 entries, a value
		// of 0xF0 (240) throws and reports its index.
		for (int i = 0; i < count; i++) {
			if ((result[i] & 0xFF) >= destPaletteSize) {
				throw new ArgumentException2("indexedConverter", StringHelper.concatAll("The converted value at map index ",
						IntText.of(i), " is not valid since it goes out of destination entries range."));
			}
		}
		return result;
	}

	
	protected abstract void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount,
			byte[] outputData, int outputDataOffset, int outputLineSize);

	
	// Interleaves the planar channels into a temporary buffer and converts it row by row.
	protected void convertPlanarRegion(Rectangle2 srcRegion, byte[][] data, int dataOffset,
			int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset,
			int outputLineSize, int lineSize) {
		// One byte per channel is taken from each plane, so with 3 channels and width 2 a scratch
		// row becomes c0 c1 c2 c0 c1 c2. Bytes past width × channels in each row stay 0.
		int srcChannels = srcFormat.getChannelsCount();
		// The scratch buffer holds one interleaved row per srcLineSize; its index starts from
		// zero.
		byte[] srcData = new byte[this.srcLineSize * rowCount];
		int line = dataOffset + srcRegion.getTop() * lineSize;
		int srcOffset = 0;
		for (int row = 0; row < rowCount; row++) {
			int index = srcOffset;
			// Columns run from 0 to width relative to line, which starts at dataOffset plus the
			// region's top row times lineSize.
			for (int column = 0; column < width; column++) {
				for (int channelIndex = 0; channelIndex < srcChannels; channelIndex++) {
					srcData[index++] = data[channelIndex][line + column];
				}
			}

			line += lineSize;
			srcOffset += this.srcLineSize;
		}

		// The scratch buffer is read from its start.
		this.convertRow(srcData, 0, bitDataOffset, width, rowCount, outputData, outputDataOffset,
				outputLineSize);
	}

	
	/**
	 * Called at the end of initialize with all fields set; the default accepts any configuration,
	 * and an override may throw to reject it.
	 */
	protected void prepare() {
		
	}

	
	// Returns the number of output bytes per row for the given source bit offset and width.
	protected int computeStride(int bitDataOffset, int width, int rowCount) {
		// The source bit offset is turned into a pixel column and then into a destination bit
		// offset; for example, column 5 at 4 bits is bit 20, which is byte 2.
		int srcColumnOffset = bitDataOffset / this.srcBitsPerPixel * this.destBitsPerPixel;
		int byteOffset = srcColumnOffset / 8;
		int lastByte = (srcColumnOffset + width * this.destBitsPerPixel - 1) / 8;
		int stride = lastByte - byteOffset + 1;
		// A block that starts at byte 0, ends on destRightByte and covers more than one row uses
		// the caller's full destLineSize, keeping any row padding.
		if (byteOffset == 0 && lastByte == this.destRightByte && rowCount > 1) {
			stride = this.destLineSize;
		} else {
			// When a source pixel spans several destination-sized units, the stride drops by one
			// if the last source byte is not in the last slot of its group and is not lastSrcByte.
			// Example: 24 to 8 bits, offset 0, width 4 gives lastDataByte 11, and 11 % 3 = 2, so
			// the stride stays the same.
			int componentsCount = this.srcBitsPerPixel / this.destBitsPerPixel;
			if (componentsCount > 1) {
				int lastDataByte = (bitDataOffset + width * this.srcBitsPerPixel - 1) / 8;
				if (lastDataByte % componentsCount < componentsCount - 1 && lastDataByte != this.lastSrcByte) {
					--stride;
				}
			}
		}
		return stride;
	}

}
