package com.belvovio.metadata.internal.c.a.psd.internal.bitmap;

import com.belvovio.metadata.internal.c.a.psd.PixelDataFormat;
import com.belvovio.metadata.internal.c.a.psd.RawDataSettings;
import com.belvovio.metadata.internal.c.a.psd.ImageCanvas;
import com.belvovio.metadata.internal.c.a.psd.IndexedPalette;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.drawing.BlackWhiteColors;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert.CmykToRgbConverter;

/// Provides pixel data conversion for 1 bit per pixel images
/// that implements color reduction using indexing.
/// 
class IndexedBitmapConverter {
	/// Contains masks to extract bit values from byte.
	/// 
	private static final byte[] bitMasks = new byte[] {
		(byte)0x01,
		(byte)0x02,
		(byte)0x04,
		(byte)0x08,
		(byte)0x10,
		(byte)0x20,
		(byte)0x40,
		(byte)0x80
	};

	/// The bits per pixel
	/// 
	private final int bitsPerPixel;

	/// An matrix that contains color bytes for every possible
	/// byte of index data.
	/// 
	private final byte[][] lookupTable;

	/// The index data.
	/// 
	private final byte[] indexData;

	/// The image width
	/// 
	private final int imageWidth;

	/// The source image;
	/// 
	private final RawDataSettings sourceImage;

	/// The line size (scan width)
	/// 
	private final int lineSize;

	/// Initializes a new instance of the converter.
	/// 
	/// @param alphaChannelId The alpha value.
	/// @param indexData The index data.
	/// @param sourceRectangle The source rectangle.
	/// @param sourceImage The source image.
	/// @param brush The brush.
	/// @exception ArgumentNullException2 when the index data is null or empty.
	/// 
	public IndexedBitmapConverter(byte alphaChannelId, byte[] indexData, ImageCanvas sourceRectangle, RawDataSettings sourceImage, Object brush) {
		// The message names the parameter as it stands. An empty array is rejected the same as
		// null.
		if (indexData == null || indexData.length == 0) {
			throw new ArgumentNullException2("bw1BppIndexedImage");
		}

		this.lineSize = sourceImage.getLineSize();
		this.bitsPerPixel = sourceImage.getPixelDataFormat().getBitsPerPixel();
		// CMYK and CMYKA above 32 bits per pixel get a two-entry table of per-channel bytes,
		// indexed by a single bit in expandIndices. copyPixels makes the same test and routes
		// there. All other formats get the 256-entry packed table, and computePaletteColors
		// rejects anything above 32 bits per pixel.
		if ((PixelDataFormat.areEqual(sourceImage.getPixelDataFormat(), PixelDataFormat.getCmyk()) || PixelDataFormat.areEqual(sourceImage.getPixelDataFormat(), PixelDataFormat.getCmyka())) && sourceImage.getPixelDataFormat().getBitsPerPixel() > 32) {
			this.lookupTable = convertColorBytes(BlackWhiteColors.getBlack(), BlackWhiteColors.getWhite(), alphaChannelId, sourceImage, brush);
		} else {
			int[] paletteColors = IndexedBitmapConverter.computePaletteColors(alphaChannelId, sourceImage, brush);
			this.lookupTable = buildLookupTable(paletteColors, this.bitsPerPixel);
		}

		this.indexData = indexData;
		this.imageWidth = sourceRectangle.getWidth();
		this.sourceImage = sourceImage;
	}

	/// Computes the color palette for 1BPP images.
	/// 
	/// @param alphaChannelId The alpha value.
	/// @param sourceImage The source image.
	/// @param brush The brush.
	/// @return the two converted color values.
	/// 
	public static int[] computePaletteColors(byte alphaChannelId, RawDataSettings sourceImage, Object brush) {
		int color1 = BlackWhiteColors.getBlack();
		int color2 = BlackWhiteColors.getWhite();
		IndexedPalette palette = sourceImage.getPalette();
		int[] colors = IndexedBitmapConverter.convertColorPair(color1, color2, palette, alphaChannelId, sourceImage, brush);
		// Black and white mapped to the same value, so the first and last palette entries are
		// tried instead. With a null palette there is no second attempt, and the check below
		// throws.
		if ((colors[0] == colors[1]) && (palette != null)) {
			color1 = palette.getArgb32Color(0);
			color2 = palette.getArgb32Color(palette.getEntriesCount() - 1);
			colors = IndexedBitmapConverter.convertColorPair(color1, color2, palette, alphaChannelId, sourceImage, brush);
		}

		if (colors[0] == colors[1]) { // the palette cannot distinguish two colors
			throw new InvalidParameterException2("Palette does not have enough color entries", "palette");
		}

		return colors;
	}

	/// Expands (reduces) the indexes to the colors.
	/// 
	/// @param destinationRectangle     The destination rectangle.
	/// @param destinationPixels        The destination pixels.
	/// @param originalDestinationRect  The original destination rectangle.
	private void expandIndices(ImageCanvas destinationRectangle, byte[] destinationPixels, ImageCanvas originalDestinationRect) {
		// Only the overlap of the two rectangles is written. Reading starts at the first bit of
		// indexData, whatever the overlap's position.
		ImageCanvas rect = ImageCanvas.intersect(destinationRectangle.copy(), originalDestinationRect.copy()).copy();
		byte[] sourceData = this.indexData;
		int destinationPosition = 0;
		int sourcePosition = 0;
		// Bits are read least significant first, so mask 0x01 is the first pixel. The bit position
		// carries across rows, so source rows are packed with no byte alignment.
		int bitOffset = 0;
		int channelsCount = this.sourceImage.getPixelDataFormat().getChannelsCount();
		// These are the bytes skipped after each row so that the next row starts on the next line.
		// Example: lineSize 40, width 9, 4 channels gives 4 padding bytes.
		int linePadding = this.sourceImage.getLineSize() - rect.getWidth() * channelsCount;
		for (int y = 0; y < rect.getHeight(); y++) {
			for (int i = 0; i < rect.getWidth(); i++) {
				if (bitOffset == 8) {
					sourcePosition++;
					bitOffset = 0;
				}

				byte sample = (byte) ((byte) ((sourceData[sourcePosition] & (int) 0xff) >> bitOffset) & 0x01);
				// sample is 0 or 1 and picks one of the two entries built by convertColorBytes.
				// Each entry must hold at least channelsCount bytes.
				byte[] pixel = this.lookupTable[sample & 0xff];
				for (int channel = 0; channel < channelsCount; channel++) {
					destinationPixels[destinationPosition++] = pixel[channel];
				}

				bitOffset++;
			}

			destinationPosition += linePadding;
		}
	}

	/// Copies the pixels.
	/// 
	/// @param destinationRect     The destination rect.
	/// @param destinationBuffer   The destination buffer.
	/// @param sourceRect          The source rect.
	public final void copyPixels(ImageCanvas destinationRect, byte[] destinationBuffer, ImageCanvas sourceRect) {
		if ((PixelDataFormat.areEqual(this.sourceImage.getPixelDataFormat(), PixelDataFormat.getCmyk()) || PixelDataFormat.areEqual(this.sourceImage.getPixelDataFormat(), PixelDataFormat.getCmyka())) && this.sourceImage.getPixelDataFormat().getBitsPerPixel() > 32) {
			this.expandIndices(destinationRect.copy(), destinationBuffer, sourceRect.copy());
			return;
		}

		// Copy the intersected part of the source pixels to destination
		ImageCanvas intersectedRect = ImageCanvas.intersect(destinationRect.copy(), sourceRect.copy()).copy();
		// This is the bit distance from the source's left edge to the overlap, rounded down to whole
		// bytes below. Example: 1 bpp with the overlap 3 pixels in gives xoffset 3, so writing
		// starts at byte 0 of the row.
		int xoffset = (intersectedRect.getLeft() - sourceRect.getLeft()) * this.bitsPerPixel;
		// This is the bit position inside the first destination byte where writing begins. A
		// nonzero value means that byte also holds pixels left of the overlap.
		int startBit = (intersectedRect.getLeft() * this.bitsPerPixel) % 8;
		int srcPosition = 0;
		int destPosition = ((intersectedRect.getTop() - sourceRect.getTop()) * this.lineSize) + (xoffset / 8);
		// Index data is one bit per pixel across the full image width, so this is the bit number
		// of the overlap's first pixel. It is split into byte and bit at the start of each row.
		int sampleOffset = (intersectedRect.getTop() * this.imageWidth) + intersectedRect.getLeft();
		for (int i = 0; i < intersectedRect.getHeight(); i++) {
			srcPosition = sampleOffset % 8;
			int indexPosition = sampleOffset / 8; // get the byte where the sample located
			int width = intersectedRect.getWidth();
			// The first index byte may be partly consumed. Later ones supply up to 8 samples each,
			// through the loop update below.
			int length = MathHelper.min(8 - srcPosition, width); // get the number of samples of current byte to process
			int destData = 0;
			int destDataBitsCount = 0;
			// The skipped samples become a byte and bit offset inside the expanded lookup entry.
			// Example: 3 skipped samples at 4 bpp is 12 bits, which is byte 1, bit 4.
			srcPosition = srcPosition * this.bitsPerPixel;
			int sourceOffsetLocal = srcPosition / 8;
			int bitOffset = srcPosition % 8;
			int destIndex = destPosition;
			if (startBit != 0) {
				// keep the leading bits already stored in the destination byte
				destData = ((destinationBuffer[destIndex] & 0xff & ~((256 >> startBit) - 1)) & 0xff) << 24;
				// Example: startBit 3 gives mask 0xE0. The 3 kept bits count as already filled.
				destDataBitsCount = startBit;
			}

			// copy samples to destination
			for (; length > 0; length = MathHelper.min(8, width)) {
				// Each index byte expands to its 8 samples at bitsPerPixel bits each.
				byte[] pixel = this.lookupTable[(this.indexData[indexPosition]) & 0xff];

				// Resize the indexed values to the output bits per pixel
				// and save to destination buffer
				int remainder = length * this.bitsPerPixel;
				// destData fills from bit 31 downward, and each new byte goes right after the bits
				// already held. Example: 3 bits held gives shift 21, filling bits 28..21.
				int destMove = 24 - destDataBitsCount;
				do {
					byte b = (byte) ((pixel[sourceOffsetLocal++] & (int) 0xff) << bitOffset);
					destData |= ((int) b & (int) 0xff) << destMove;
					destDataBitsCount += 8 - bitOffset;
					destMove = 24 - destDataBitsCount;
					remainder -= 8 - bitOffset;
					bitOffset = 0;
					// The last entry byte carried more bits than samples remain. The excess is
					// dropped from the count so it is not written.
					if (remainder < 0) {
						destDataBitsCount += remainder;
					}

					// Whole bytes are flushed once more than 24 bits are pending, because another
					// byte would need a negative shift, or once this index byte is done. Leftover
					// bits wait for the next round.
					if (destDataBitsCount > 24 || remainder <= 0) {
						for (; destDataBitsCount >= 8; destDataBitsCount -= 8) {
							destinationBuffer[destIndex++] = (byte) (destData >> 24);
							destData = (destData << 8);
						}

						destMove = 24 - destDataBitsCount;
					}
				} while (remainder > 0);

				width -= length;
				sourceOffsetLocal = 0;
				indexPosition++;
			}

			// copy the partial pixel data if exists to
			// the byte in destination buffer
			if (destDataBitsCount > 0) {
				byte existing = destinationBuffer[destIndex];
				// Example: 5 bits pending gives keepMask 0x07, so the low 3 bits of the existing
				// byte survive.
				int keepMask = (1 << (8 - destDataBitsCount)) - 1;
				destinationBuffer[destIndex] = (byte) (((byte) (existing & 0xff & keepMask) & 0xff) | ((destData >> 24) & ~keepMask));
			}

			// Advance one full image row in the index data and one line in the destination.
			sampleOffset += this.imageWidth;
			destPosition += this.lineSize;
		}
	}

	/// Builds the lookup table which will be used
	/// to fetch color values from indexes.
	/// 
	/// @param paletteColors The palette colors.
	/// @param bitsPerPixel The bits per pixel.
	/// @return Returns the lookup table
	private static byte[][] buildLookupTable(int[] paletteColors, int bitsPerPixel) {
		byte[][] lookupTable = new byte[256][];
		// This always equals bitsPerPixel, because 8 samples of bitsPerPixel bits fill exactly
		// that many bytes. Example: 24 bpp gives 24-byte entries.
		int bytesPerPixel = (bitsPerPixel * 8 + 7) / 8;

		for (int index = 0; index < 256; index++) {
			lookupTable[index] = new byte[bytesPerPixel];

			int offset = 0;
			int val = 0;
			int srcPosition = 0;

			for (int bit = 0; bit < 8; bit++) {
				// Mask 0x01 is the first sample, so the low bit of the index byte lands in the
				// high bits of the entry. sample is 0 or 1 and selects one of the two palette
				// colors.
				int sample = (byte) ((index & (int) 0xff & bitMasks[bit] & (int) 0xff) >> bit);
				int color = paletteColors[sample];
				// The color is placed right after the bits already held at the top of val.
				// Example: 1 bpp at offset 3 gives shift 28.
				val |= (color << (32 - bitsPerPixel - offset));
				offset += bitsPerPixel;
				while (offset >= 8) {
					lookupTable[index & 0xff][srcPosition++] = (byte) (val >> 24);
					offset -= 8;
					val = (val << 8);
				}
			}

			if (offset > 0) {
				lookupTable[index & 0xff][srcPosition] = (byte) (val >> 24);
			}
		}

		return lookupTable;
	}

	/// Gets the color pair of BnW palette.
	/// 
	/// @param color1       The primary color.
	/// @param color2       The second color.
	/// @param palette      The source palette.
	/// @param alphaId      The alpha value.
	/// @param sourceImage  The source image.
	/// @param brush        The brush.
	/// @return the two converted color values.
	/// 
	private static int[] convertColorPair(int color1, int color2, IndexedPalette palette, byte alphaId, RawDataSettings sourceImage, Object brush) {
		int bitsPerPixel = sourceImage.getPixelDataFormat().getBitsPerPixel();
		// The converted colors are packed into an int below, so more than 32 bits per pixel cannot
		// be held.
		if (bitsPerPixel > 32) {
			throw new UnsupportedPixelFormatException("The images with more than 32 bits per pixel are not supported.");
		}

		PixelDataFormat format = PixelDataFormat.getRgba32();
		// These are two RGBA32 pixels, each with alphaId as alpha. They are converted one at a
		// time into the source image's format.
		byte[] srcData = new byte[8];
		srcData[0] = (byte) ((color1 >> 16) & (int) 0xff);
		srcData[1] = (byte) ((color1 >> 8) & (int) 0xff);
		srcData[2] = (byte) (color1 & (int) 0xff);
		srcData[3] = alphaId;
		srcData[4] = (byte) ((color2 >> 16) & (int) 0xff);
		srcData[5] = (byte) ((color2 >> 8) & (int) 0xff);
		srcData[6] = (byte) (color2 & (int) 0xff);
		srcData[7] = alphaId;
		ImageCanvas targetRect = new ImageCanvas(0, 0, 1, 1);
		PixelConverter converter = PixelConverterFactory.create(1, 1, 4, null, format, targetRect.copy(), palette, sourceImage.getPixelDataFormat(), 4, sourceImage.getDitheringMethod(), sourceImage.getIndexedColorConverter(), sourceImage.getCustomPalette(), sourceImage.getFallbackIndex(), brush);
		// Example: 1 bpp needs 1 byte, 24 bpp needs 3.
		int bytesPerPixel = (bitsPerPixel + 7) / 8;
		int pixelOffset = bytesPerPixel;
		byte[] destData = new byte[bytesPerPixel * 2];
		// Each single-pixel conversion must yield exactly one pixel's bytes. The second result is
		// written right after the first.
		if (converter.convert(targetRect.copy(), srcData, 0, destData, 0) != bytesPerPixel) {
			throw new FontNotFoundException("Cannot convert to destination file format.");
		}

		if (converter.convert(targetRect.copy(), srcData, 4, destData, pixelOffset) != bytesPerPixel) {
			throw new FontNotFoundException("Cannot convert to destination file format.");
		}

		// Pack the converted bytes of each color into an int. Below 8 bits
		// per pixel the sample sits in the high bits of the last byte, so the
		// value is shifted right to drop the unused low bits.
		int[] color = new int[2];
		// Example: 1 bpp gives shift 7, so 0x80 becomes 1. Whole-byte formats give 8, which is
		// reset to 0.
		int leftShift = (8 - bitsPerPixel % 8);
		if (leftShift == 8) {
			leftShift = 0;
		}

		for (int i = 0; i < 2; i++) {
			int val = 0;
			for (int k = 0; k < pixelOffset; k++) {
				val = (val << 8) | (destData[(i * pixelOffset) + k] & 0xff);
			}

			val = (val >> leftShift);
			color[i] = val;
		}

		return color;
	}

	/// Converts the colors from source data to destination format.
	/// 
	/// @param color1 The primary color.
	/// @param color2 The second color.
	/// @param alpha The alpha channel value.
	/// @param sourceImage The source image.
	/// @param brush The brush.
	/// @return the color bytes of both colors.
	/// 
	static byte[][] convertColorBytes(int color1, int color2, byte alpha, RawDataSettings sourceImage, Object brush) {
		byte[] srcData;
		PixelDataFormat destinationFormat = sourceImage.getPixelDataFormat();
		PixelDataFormat targetFormat = null;
		ImageCanvas targetRect = null;
		PixelConverter converter = null;
		// These are two 3-byte colors back to back. On the CMYK path they come out as 4 bytes each
		// in destData, which is split below.
		srcData = new byte[6];
		srcData[0] = (byte) ((color1 >> 16) & (int) 0xff);
		srcData[1] = (byte) ((color1 >> 8) & (int) 0xff);
		srcData[2] = (byte) (color1 & (int) 0xff);
		srcData[3] = (byte) ((color2 >> 16) & (int) 0xff);
		srcData[4] = (byte) ((color2 >> 8) & (int) 0xff);
		srcData[5] = (byte) (color2 & (int) 0xff);

		byte[] destData;
		if (PixelDataFormat.areEqual(destinationFormat, PixelDataFormat.getCmyk()) || PixelDataFormat.areEqual(destinationFormat, PixelDataFormat.getCmyka())) {
			targetFormat = PixelDataFormat.getRgb24();
			targetRect = new ImageCanvas(0, 0, 2, 1);
			converter = new CmykToRgbConverter();
			converter.initialize(2, 1, 6, null, targetFormat, targetRect.copy(), null, PixelDataFormat.getCmyk(), 8, sourceImage.getDitheringMethod(), null, null, 0, brush);
			destData = new byte[8];
			converter.convert(targetRect.copy(), srcData, 0, destData, 0);
		} else {
			// other formats use the source bytes as they are
			destData = srcData;
		}

		byte[] color1Data;
		byte[] color2Data;
		// CMYKA entries carry alpha as a fifth byte. expandIndices copies channelsCount bytes from
		// each entry, so the entry length must cover the channel count.
		if (PixelDataFormat.areEqual(destinationFormat, PixelDataFormat.getCmyka())) {
			// copy first 4 bytes for a first color and also
			// plus Alpha
			color1Data = new byte[5];
			color1Data[0] = destData[0]; // C
			color1Data[1] = destData[1]; // M
			color1Data[2] = destData[2]; // Y
			color1Data[3] = destData[3]; // K
			color1Data[4] = alpha;
			// copy last 4 bytes for a second color and also
			// plus Alpha
			color2Data = new byte[5];
			color2Data[0] = destData[4]; // C
			color2Data[1] = destData[5]; // M
			color2Data[2] = destData[6]; // Y
			color2Data[3] = destData[7]; // K
			color2Data[4] = alpha;
		} else {
			color1Data = new byte[4];
			color1Data[0] = destData[0];
			color1Data[1] = destData[1];
			color1Data[2] = destData[2];
			color1Data[3] = destData[3];
			color2Data = new byte[4];
			color2Data[0] = destData[4];
			color2Data[1] = destData[5];
			color2Data[2] = destData[6];
			color2Data[3] = destData[7];
		}

		return new byte[][] { color1Data, color2Data };
	}
}
