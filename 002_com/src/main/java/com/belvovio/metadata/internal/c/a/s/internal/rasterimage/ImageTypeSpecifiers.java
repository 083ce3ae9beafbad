/*
 * Builds javax.imageio ImageTypeSpecifier objects, each pairing a color model with a sample model.
 * The formats covered are gray and PNG palettes, 16-bit RGB and RGBA, and four-byte component data
 * over ProfiledColorSpace or YcckColorSpace. Sample models are built at 1x1 because the specifier
 * only records the layout, not the image size. createIndexedPngSpecifier also makes the palette
 * arrays fit the bit depth it finally uses.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rasterimage;

import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.ProfiledColorSpace;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.YcckColorSpace;
import com.belvovio.metadata.internal.imaging.engine.core.internal.io.SeekableStream;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers {
	public static final int[] bandOffsetsRgba = { 0, 1, 2, 3 };

	public static byte[] createGrayLevels(int bitDepth) {
		int paletteLimit = 1 << bitDepth;
		byte[] gray = new byte[paletteLimit];
		for (int i = 0; i < paletteLimit; i++) {
			// The result is an even ramp from 0 to 255 with truncating division. For bitDepth 2,
			// there are 4 entries: 0, 85, 170, 255. A bitDepth of 0 gives one entry and divides by
			// zero, which throws ArithmeticException. Values above 127 are stored as negative
			// bytes.
			gray[i] = (byte)((i * 0xFF) / (paletteLimit - 1));
		}
		return gray;
    }

    public static ImageTypeSpecifier createIndexedGraySpecifier(int bitDepth) {
        byte[] gray = createGrayLevels(bitDepth);
        // The same ramp serves as red, green and blue. Depths up to 8 use byte storage and larger
        // depths use unsigned short.
        return ImageTypeSpecifier.createIndexed(gray, gray, gray, null, bitDepth,
                bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
	}

	public static ImageTypeSpecifier createRgb16Specifier(int transferType) {
		ColorModel cm = new Rgb16ColorModel(transferType);
		// Rgb16ColorModel accepts TYPE_BYTE, but its createCompatibleSampleModel throws for it. So
		// only USHORT and SHORT transfer types produce a specifier here.
		return new ImageTypeSpecifier(cm, cm.createCompatibleSampleModel(1, 1));
	}

	public static ImageTypeSpecifier createRgba16Specifier() {
		ColorModel cm = new Rgba16ColorModel();
		// The sample model has four interleaved USHORT samples per pixel, in R, G, B, A order. The
		// scanline stride of 4 covers the single pixel.
		SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT,
				1, 1,
				4,
				4*1,
				Rgba16ColorModel.bandOffsets4);
		return new ImageTypeSpecifier(cm, sm);
	}
	public static ImageTypeSpecifier createCustomRgbaSpecifier() {
		ColorModel cm = new TableReader();
		SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT,
				1, 1,
				4,
				4*1,
				Rgba16ColorModel.bandOffsets4);
		return new ImageTypeSpecifier(cm, sm);
    }

	public static ImageTypeSpecifier createRangeSpecifier(SeekableStream srgbInput, SeekableStream rgbInput) {
		// The model is opaque with no alpha, over a color space built from the two streams. Its
		// four byte samples sit at offsets 0-3 of each pixel.
		ComponentColorModel cm = new ComponentColorModel(
				new ProfiledColorSpace(srgbInput, rgbInput),
				false,
				false,
				ComponentColorModel.OPAQUE,
				DataBuffer.TYPE_BYTE);
		SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,
				1, 1,
				4,
				4*1,
				bandOffsetsRgba);
		return new ImageTypeSpecifier(cm, sm);
	}
	public static ImageTypeSpecifier createDefaultComponentSpecifier() {
		ComponentColorModel cm = new ComponentColorModel(
				new YcckColorSpace(),
				false,
				false,
				ComponentColorModel.OPAQUE,
				DataBuffer.TYPE_BYTE);
		SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,
				1, 1,
				4,
				4*1,
				bandOffsetsRgba);
		return new ImageTypeSpecifier(cm, sm);
	}

	public static ImageTypeSpecifier createIndexedPngSpecifier(int bitDepth,
			byte[] reds, byte[] greens, byte[] blues) {

		if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
			throw new ArgumentException2("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
		}

		// The palette size implied by the requested depth is 2, 16 or 256. Any array shorter than
		// that is zero-padded to that size by copying, so a 10-entry palette at depth 4 becomes 16
		// entries.
		int fixedSize = 1 << bitDepth;
		if (reds.length < fixedSize) {
			reds = Arrays.copyOf(reds, fixedSize);
		}
		if (greens.length < fixedSize) {
			greens = Arrays.copyOf(greens, fixedSize);
		}
		if (blues.length < fixedSize) {
			blues = Arrays.copyOf(blues, fixedSize);
		}

		// If any array is longer than fixedSize, the longest length decides. An exact 4, 16 or 256
		// switches bitDepth to 2, 4 or 8. For example, depth 4 with a 256-entry red array becomes
		// depth 8. Any other length keeps the depth and truncates all three arrays to fixedSize,
		// so 300 entries at depth 8 become 256.
		int maxLength = Math.max(Math.max(reds.length, greens.length), blues.length);
		if (maxLength > fixedSize) {
			switch (maxLength) {
			case 2:
				bitDepth = 1;
				break;
			case 4:
				bitDepth = 2;
				break;
			case 16:
				bitDepth = 4;
				break;
			case 256:
				bitDepth = 8;
				break;
			default:
				byte[] _reds = new byte[fixedSize];
				System.arraycopy(reds, 0, _reds, 0, fixedSize);
				reds = _reds;
				byte[] _greens = new byte[fixedSize];
				System.arraycopy(greens, 0, _greens, 0, fixedSize);
				greens = _greens;
				byte[] _blues = new byte[fixedSize];
				System.arraycopy(blues, 0, _blues, 0, fixedSize);
				blues = _blues;
			}
			// These copies give all three arrays exactly 1 << bitDepth entries. Shorter ones, such
			// as a 16-entry green next to a 256-entry red, are zero-padded.
			reds = Arrays.copyOf(reds, 1 << bitDepth);
			greens = Arrays.copyOf(greens, 1 << bitDepth);
			blues = Arrays.copyOf(blues, 1 << bitDepth);
		}

		return ImageTypeSpecifier.createIndexed(reds, greens, blues, null, bitDepth, DataBuffer.TYPE_BYTE);
	}
}
