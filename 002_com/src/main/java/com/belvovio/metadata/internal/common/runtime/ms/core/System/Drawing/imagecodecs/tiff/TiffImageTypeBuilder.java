/*
 * Maps a TIFF frame's sample layout, read once from its TiffOptions, to an Image I/O
 * ImageTypeSpecifier that describes the buffer the reader decodes into. getImageType tests the
 * layouts in a fixed order: single-sample gray or indexed, 2-sample gray-alpha, 8- and 16-bit 3-
 * and 4-sample, small packed RGB, then uniform byte-aligned samples. The first match builds the
 * specifier. A fallback then derives a type from the widest sample and the sample count, or
 * returns null when there is a color map or float samples. Shared helpers compute packed channel
 * masks, interleaved sample models, component color models and the buffer data type for a bit
 * depth.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.tiff;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.awt.colormodel.ImageTypeSpecifiers;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypeBuilder {
	private final int photometric;
	private final int compression;
	private final int samplesPerPixel;
	private final int[] bitsPerSample;
	private final int[] sampleFormat;
	/**
	 * Holds only the alpha storage value. A value of 1 is passed as the premultiplied-alpha flag
	 * in every builder below, even where the local variable is named hasAlpha.
	 */
	private final int[] extraSamples;
	private final int[] colorMap;
	/**
	 * Sum of all sample widths; for example, 5,6,5 gives 16.
	 */
	private int bitsPerPixel;

	public TiffImageTypeBuilder(TiffOptions options) {
		this.photometric = options.getPhotometric();
		this.compression = options.getCompression();
		this.samplesPerPixel = options.getSamplesPerPixel();
		this.bitsPerSample = options.getBitsPerSample();
		this.sampleFormat = options.getSampleFormat();
		this.extraSamples = new int[] { options.getAlphaStorage() };
		this.colorMap = options.getColorMap();
		this.bitsPerPixel = 0;
		for (int i = 0; i < this.bitsPerSample.length; i++) {
			bitsPerPixel += bitsPerSample[i];
		}
	}

	public ImageTypeSpecifier getImageType() {
		if (this.isGrayscale()) {
			return createGrayscaleSpecifier();
		}
		if (this.isIndexed()) {
			return createIndexedSpecifier();
		}
		if (this.isGrayAlpha8()) {
			return createGrayAlpha8Specifier();
		}
		if (this.isGrayAlpha16()) {
			return createGrayAlpha16Specifier();
		}
		if (this.isRgb8()) {
			return createRgb8Specifier();
		}
		else if (this.isRgba8()) {
			return createCmykSpecifier();
		}
		else if (this.isRgb16()) {
			return createRgb16Specifier();
		}
		else if (this.isRgba16()) {
			return createRgba16Specifier();
		}
		else if (this.isPackedRgb()) {
			return createPackedRgbSpecifier();
		}
		else if (this.isByteAligned()) {
			// This returns null for mixed widths or unsupported depths, and control then falls
			// through to the fallback.
			ImageTypeSpecifier retval = createUniformSpecifier();
			if (retval != null) {
				return retval;
			}
		}
		// No color map and no floating point samples: build the type from the sample layout
		if (colorMap == null && sampleFormat[0] != 3) {
			int maxBitsPerSample = 0;
			for (int i = 0; i < bitsPerSample.length; i++) {
				if (bitsPerSample[i] > maxBitsPerSample) {
					maxBitsPerSample = bitsPerSample[i];
				}
			}
			// sampleFormat[0] alone decides signedness for all samples, with 2 meaning signed
			// integers.
			boolean isSigned = sampleFormat[0] == 2;
			if (samplesPerPixel == 1) {
				return ImageTypeSpecifier.createGrayscale(maxBitsPerSample, getDataType(maxBitsPerSample, isSigned),
						isSigned);
			} else if (samplesPerPixel == 2) { // Gray + Alpha
				boolean hasAlpha = false;
				if (extraSamples != null && extraSamples[0] == 1) {
					hasAlpha = true;
				}
				return ImageTypeSpecifier.createGrayscale(maxBitsPerSample, getDataType(maxBitsPerSample, isSigned),
						false, hasAlpha);
			} else if (samplesPerPixel == 3 || samplesPerPixel == 4) {
				// Up to 32 unsigned bits are packed into one element. For example, 10,10,10 gives
				// 30 bits, TYPE_INT, and masks 0x3FF00000, 0xFFC00 and 0x3FF.
				if (bitsPerPixel <= 32 && !isSigned) {
					// Create a packed ColorModel
					int redMask = getChannelMask(bitsPerSample, 0);
					int greenMask = getChannelMask(bitsPerSample, 1);
					int blueMask = getChannelMask(bitsPerSample, 2);
					int alphaMask = samplesPerPixel == 4 ? getChannelMask(bitsPerSample, 3) : 0;
					int packedDataType = getDataType(bitsPerPixel, false);
					boolean hasAlpha = false;
					if (extraSamples != null && extraSamples[0] == 1) {
						hasAlpha = true;
					}
					return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask,
							greenMask, blueMask, alphaMask, packedDataType, hasAlpha);
				} else {
					// Signed samples, or totals wider than 32 bits, get one element per sample,
					// typed by the widest sample.
					if (samplesPerPixel == 3) {
						int[] bandOffsets = { 0, 1, 2 };
						int interleavedDataType = getDataType(maxBitsPerSample, isSigned);
						return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
								bandOffsets, interleavedDataType, false, false);
					} else { // samplesPerPixel == 4
						int[] bandOffsets = { 0, 1, 2, 3 };
						int interleavedDataType = getDataType(maxBitsPerSample, isSigned);
						boolean hasAlpha = false;
						if (extraSamples != null && extraSamples[0] == 1) {
							hasAlpha = true;
						}
						return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
								bandOffsets, interleavedDataType, true, hasAlpha);
					}
				}
			} else { // any other number of samples
				// Other sample counts get one band per sample in an AngleRange color space,
				// without alpha.
				int dataType2 = getDataType(maxBitsPerSample, isSigned);
				SampleModel sm = createSampleModel(dataType2, samplesPerPixel);
				ColorModel cm = createColorModel(new AngleRange(samplesPerPixel), samplesPerPixel, dataType2, false, false);
				return new ImageTypeSpecifier(cm, sm);
			}
		}
		return null;
	}

	private boolean hasBits(int count) {
		// Guards the index reads in the is* tests, so a short bitsPerSample array makes a test
		// fail instead of throwing.
		return this.bitsPerSample.length >= count;
	}

	private int colorMapEntry(int index) {
		// Entries past the end of the map read as 0, so a short color map does not throw.
		return index < this.colorMap.length ? this.colorMap[index] : 0;
	}

	private boolean isGrayscale() {
		return this.samplesPerPixel == 1 && hasBits(1) && (this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 2
				|| this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16)
				&& this.colorMap == null;
	}

	private boolean isIndexed() {
		return this.samplesPerPixel == 1 && hasBits(1) && (this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 2
				|| this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16)
				&& this.colorMap != null;
	}

	private boolean isGrayAlpha8() {
		return this.samplesPerPixel == 2 && hasBits(2) && this.bitsPerSample[0] == 8 && this.bitsPerSample[1] == 8;
	}

	private boolean isGrayAlpha16() {
		return this.samplesPerPixel == 2 && hasBits(2) && this.bitsPerSample[0] == 16 && this.bitsPerSample[1] == 16;
	}

	private boolean isRgb8() {
		return this.samplesPerPixel == 3 && hasBits(3) && this.bitsPerSample[0] == 8 && this.bitsPerSample[1] == 8
				&& this.bitsPerSample[2] == 8;
	}

	private boolean isRgba8() {
		return this.samplesPerPixel == 4 && hasBits(4) && this.bitsPerSample[0] == 8 && this.bitsPerSample[1] == 8
				&& this.bitsPerSample[2] == 8 && this.bitsPerSample[3] == 8;
	}

	private boolean isRgb16() {
		return this.samplesPerPixel == 3 && hasBits(3) && this.bitsPerSample[0] == 16 && this.bitsPerSample[1] == 16
				&& this.bitsPerSample[2] == 16;
	}

	private boolean isRgba16() {
		return this.samplesPerPixel == 4 && hasBits(4) && this.bitsPerSample[0] == 16 && this.bitsPerSample[1] == 16
				&& this.bitsPerSample[2] == 16 && this.bitsPerSample[3] == 16;
	}

	private boolean isPackedRgb() {
		return (this.samplesPerPixel == 3 || this.samplesPerPixel == 4) && hasBits(this.samplesPerPixel)
				&& (this.bitsPerPixel == 8 || this.bitsPerPixel == 16);
	}

	private boolean isByteAligned() {
		return hasBits(1) && this.bitsPerSample[0] % 8 == 0;
	}

	private ImageTypeSpecifier createGrayscaleSpecifier() {
		// Unsigned 16-bit gray maps to the standard ushort gray type; every other depth is built
		// explicitly.
		if (bitsPerSample[0] == 16 && sampleFormat[0] != 2) {
			return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_USHORT_GRAY);
		}
		boolean isSigned = sampleFormat[0] == 2;
		// Depths up to 8 bits share a byte buffer; for example, 4-bit gray uses TYPE_BYTE.
		int dataType = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE :
				(sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT);
		return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], dataType, isSigned);
	}

	private ImageTypeSpecifier createIndexedSpecifier() {
		// The palette has 2^bits entries, e.g. 256 for 8 bits. The map is read as three
		// consecutive planes of that length: red, then green, then blue.
		int numEntries = 1 << bitsPerSample[0];
		byte[] red = new byte[numEntries];
		byte[] green = new byte[numEntries];
		byte[] blue = new byte[numEntries];
		byte[] alpha = null;

		// 16-bit color map entries are reduced to their high byte
		boolean alsoUseLow = false;
		// If any entry exceeds 0xff, every entry keeps only its high byte (0xABCD becomes 0xAB);
		// otherwise the entries are used as 8-bit values directly.
		for (int i = 0; i < this.colorMap.length; i++) {
			if ((this.colorMap[i] & 0xffff) > 0xff) {
				alsoUseLow = true;
				break;
			}
		}

		for (int i = 0; i < numEntries; i++) {
			if (alsoUseLow) {
				red[i] = (byte) ((colorMapEntry(i) & 0xffff) >> 8 & 0xff);
				green[i] = (byte) ((colorMapEntry(numEntries + i) & 0xffff) >> 8 & 0xff);
				blue[i] = (byte) ((colorMapEntry(2 * numEntries + i) & 0xffff) >> 8 & 0xff);

			} else {
				red[i] = (byte) colorMapEntry(i);
				green[i] = (byte) colorMapEntry(numEntries + i);
				blue[i] = (byte) colorMapEntry(2 * numEntries + i);
			}
		}
		// Indices wider than 8 bits need a ushort buffer.
		int dataType = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
		return ImageTypeSpecifier.createIndexed(red, green, blue, alpha, bitsPerSample[0], dataType);
	}

	private ImageTypeSpecifier createGrayAlpha8Specifier() {
		int dataType = DataBuffer.TYPE_BYTE;
		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}
		return ImageTypeSpecifier.createGrayscale(8, dataType, false, hasAlpha);
	}

	private ImageTypeSpecifier createGrayAlpha16Specifier() {
		int dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}
		// The signed flag follows the chosen data type, so sampleFormat 2 gives signed shorts.
		return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, hasAlpha);
	}

	private ImageTypeSpecifier createRgb8Specifier() {
		return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
	}

	private ImageTypeSpecifier createCmykSpecifier(){
		// This uses the same test as the reader's isCmyk, so the specifier built here matches the
		// reader's byte-by-byte CMYK copy.
		if (ColorDepthConverter.isDrawingSupported() && this.photometric == 5){
			return ImageTypeSpecifiers.createFromSources(
					StandardIccProfiles.loadResourceProfile(), StandardIccProfiles.loadDefaultProfile());
		}else{
			return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
		}
	}

	private ImageTypeSpecifier createRgb16Specifier() {
		return ImageTypeSpecifiers.createRgb48Type();
	}

	private ImageTypeSpecifier createRgba16Specifier() {
		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}
		// Alpha storage 1 selects the premultiplied 64-bit type; every other value selects the
		// straight type.
		return hasAlpha ? ImageTypeSpecifiers.createRgba64PremultipliedType()
				: ImageTypeSpecifiers.createRgba64Type();
	}

	private ImageTypeSpecifier createPackedRgbSpecifier() {
		int redMask = getChannelMask(this.bitsPerSample, 0);
		int greenMask = getChannelMask(this.bitsPerSample, 1);
		int blueMask = getChannelMask(this.bitsPerSample, 2);
		int alphaMask = this.samplesPerPixel == 4 ? getChannelMask(this.bitsPerSample, 3) : 0;
		// isPackedRgb admits only 8 or 16 total bits, which fit a byte or a ushort.
		int dataType = this.bitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}
		return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask, dataType, hasAlpha);
	}

	private ImageTypeSpecifier createUniformSpecifier() {
		boolean isUniform = true;
		// A single sample counts as uniform.
		for (int i = 1; i < this.bitsPerSample.length; i++) {
			if (this.bitsPerSample[i] != this.bitsPerSample[i - 1]) {
				isUniform = false;
				break;
			}
		}
		if (isUniform) {
			int dataType = -1;
			boolean ok = false;
			// Only 8, 16 and 32 bits are handled. Float samples are rejected at 8 and 16 bits, and
			// any other width leaves ok false, so the method returns null.
			switch (bitsPerSample[0]) {
				case 8:
					if (this.sampleFormat[0] != 3) {
						dataType = DataBuffer.TYPE_BYTE;
						ok = true;
					}
					break;
				case 16:
					if (this.sampleFormat[0] != 3) {
						if (this.sampleFormat[0] == 2) {
							dataType = DataBuffer.TYPE_SHORT;
						} else {
							dataType = DataBuffer.TYPE_USHORT;
						}
						ok = true;
					}
					break;
				case 32:
					if (this.sampleFormat[0] == 3) {
						dataType = DataBuffer.TYPE_FLOAT;
					} else {
						dataType = DataBuffer.TYPE_INT;
					}
					ok = true;
					break;
			}

			if (ok) {
				SampleModel sm = createSampleModel(dataType, this.samplesPerPixel);
				ColorModel cm;
				// Int and float samples with 1 to 4 bands get a gray or sRGB color space; even
				// band counts (2 or 4) are treated as carrying alpha.
				if (this.samplesPerPixel >= 1 && this.samplesPerPixel <= 4 &&
						(dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT)) {
					// Create a color space of the appropriate type, and let
					// the ColorModel factory method do the rest
					ColorSpace colorSpace;
					if (this.samplesPerPixel <= 2) {
						colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
					} else { // 3 or 4
						colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
					}
					boolean hasAlpha = (this.samplesPerPixel % 2 == 0);
					boolean isAlphaPremultiplied = false;
					// Alpha is premultiplied when any extra sample equals 1.
					if (hasAlpha && this.extraSamples != null) {
						for (int i = 0; i < this.extraSamples.length; i++) {
							if (this.extraSamples[i] == 1) {
								isAlphaPremultiplied = true;
								break;
							}
						}
					}

					cm = createColorModel(colorSpace, this.samplesPerPixel, dataType, hasAlpha, isAlphaPremultiplied);
				} else {
					// Byte and short samples, and any band count above 4, use an AngleRange color
					// space with no alpha.
					cm = createColorModel(new AngleRange(this.samplesPerPixel), this.samplesPerPixel, dataType, false, false);
				}
				return new ImageTypeSpecifier(cm, sm);
			}
		}
		return null;
	}

	private int getChannelMask(int[] bitsPerChannel, int channel) {
		// Channels are laid out from the most significant end, so each channel's mask is shifted
		// left by the widths of all later channels. Example 5,6,5: red 0x1F<<11 = 0xF800, green
		// 0x3F<<5 = 0x07E0, blue 0x001F.
		if (channel >= bitsPerChannel.length) {
			return 0;
		}
		int mask = (1 << bitsPerChannel[channel]) - 1;
		for (int i = channel + 1; i < bitsPerChannel.length; i++) {
			mask <<= bitsPerChannel[i];
		}
		return mask;
	}

	private SampleModel createSampleModel(int dataType, int numBands) {
		int[] indices = new int[numBands];
		for (int i = 0; i < numBands; i++) {
			indices[i] = i;
		}
		// A 1x1 model whose pixel and scanline strides both equal the band count, with band i at
		// offset i; ImageTypeSpecifier derives full-size models from this layout.
		return new PixelInterleavedSampleModel(dataType, 1, 1, numBands, numBands, indices);
	}

	private ColorModel createColorModel(ColorSpace colorSpace, int numBands, int dataType,
										boolean hasAlpha, boolean isAlphaPremultiplied) {
		int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
		ColorModel colorModel;
		// Float and double buffers use the constructor without bit counts. Other types give every
		// band the full element width, e.g. 16 bits for TYPE_USHORT, and any remaining type
		// throws.
		if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
			colorModel = new ComponentColorModel(colorSpace, hasAlpha, isAlphaPremultiplied, transparency, dataType);
		} else {
			int bits = 0;
			if (dataType == DataBuffer.TYPE_BYTE) {
				bits = 8;
			} else if (dataType == DataBuffer.TYPE_USHORT || dataType == DataBuffer.TYPE_SHORT) {
				bits = 16;
			} else if (dataType == DataBuffer.TYPE_INT) {
				bits = 32;
			} else {
				throw new IllegalArgumentException("dataType = " + dataType);
			}
			int[] bitsPerSample = new int[numBands];
			for (int i = 0; i < numBands; i++) {
				bitsPerSample[i] = bits;
			}
			colorModel = new ComponentColorModel(colorSpace, bitsPerSample, hasAlpha, isAlphaPremultiplied, transparency, dataType);
		}
		return colorModel;
	}

	private int getDataType(int bitsPerSample, boolean isSigned) {
		// For example, 12 bits gives TYPE_USHORT, or TYPE_SHORT if signed; anything above 16 bits
		// is TYPE_INT whether signed or not.
		if (bitsPerSample <= 8) {
			return DataBuffer.TYPE_BYTE;
		} else if (bitsPerSample <= 16) {
			return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
		} else {
			return DataBuffer.TYPE_INT;
		}
	}
}
