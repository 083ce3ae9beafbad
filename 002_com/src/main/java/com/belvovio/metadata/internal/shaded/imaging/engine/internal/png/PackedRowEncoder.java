/*
 * Packs one-byte-per-sample input into rows of getBitDepth bits per sample and hands them to a
 * ScanlineWriter. encode resets the bit state and output stream, then runs packRows. packRows
 * rescales each byte with scaleSample, emits it most significant bit first through writeBits, and
 * pads each row to a whole byte with endRow. The packed array goes to the ScanlineWriter with the
 * width given in bytes.
 */
package com.belvovio.metadata.internal.shaded.imaging.engine.internal.png;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.encoding.PixelStoreOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.ScalingAwareElement;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.filters.ScanlineWriter;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.TableReader;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.options.PngImageInfo;
import com.belvovio.metadata.internal.array.MathUtil;

class PackedRowEncoder implements PixelStoreOptions {

	private final int maxIndex;

	private final double maxValue;

	private final ScanlineWriter pixelEncoder;

	private final PngImageInfo imageInfo;

	private int bitBuffer;

	private int bitCount;

	private MemorySegmentStream output;

	public PackedRowEncoder(PngImageInfo imageInfo, ScanlineWriter pixelEncoder) {
		this.imageInfo = imageInfo;
		this.pixelEncoder = pixelEncoder;
		this.bitCount = 0;
		this.bitBuffer = 0;
		this.maxValue = (1 << (imageInfo.getBitDepth() & 0xff)) - 1;

		// palette images write their indices unscaled
		if (this.imageInfo.getColorType() == 3) {
			// maxIndex is the divisor in scaleSample. Palette indices get a factor of 1 and pass
			// unchanged, while other samples map 0..255 onto 0..maxValue. At depth 2, gray 200
			// becomes floor(200*3/255 + 0.5) = 2.
			this.maxIndex = (int) this.maxValue;
		} else {
			this.maxIndex = 255;
		}
	}

	public void writeByte(byte value) {
		// output is created by encode, so before the first encode there is no stream to write to.
		this.output.writeByte(value);
	}

	public void encode(ImageData image, byte[] result, TableReader paletteIndexes, TableReader mattePaletteIndexes) {
		output = new MemorySegmentStream();
		this.bitCount = 0;
		this.bitBuffer = 0;
		this.pixelEncoder.encode(new ImageData(image.getX(), image.getY(), this.imageInfo.getRowByteCount(image.getWidth()), image.getHeight()), packRows(image.copy(), result), paletteIndexes.copy(), mattePaletteIndexes.copy());
	}

	private int scaleSample(int sample) {
		return (int) MathUtil
				.floor((double) sample * this.maxValue / (double) this.maxIndex + 0.5d);
	}

	private void writeBits(int value, int bitCount) {
		if (bitCount == 0) {
			throw new ScalingAwareElement("Attempt to write 0 bits");
		}
		int bits = this.bitCount;
		value &= (1 << bitCount) - 1;
		bits += bitCount;
		// Pending bits sit left-aligned at bit 23, so bits 16..23 are always the next byte out. At
		// depth 2, writing 2 then 1 leaves 1001 in bits 23..20. Writing 3 and then 0 emits the
		// byte 0x9C.
		value <<= 32 - bits - 8;
		value |= this.bitBuffer;
		while (bits >= 8) {
			writeByte((byte) ((value >> 16) & 0xff));
			value <<= 8;
			bits -= 8;
		}

		this.bitBuffer = value;
		this.bitCount = bits;
	}

	private void endRow() {
		// With 1 to 7 bits pending, adding 7 zero bits emits exactly one padded byte. With none
		// pending nothing is written, and the reset below discards the 7 zeros.
		writeBits(0, 7);
		this.bitBuffer = 0;
		this.bitCount = 0;
	}

	private byte[] packRows(ImageData image, byte[] source) {
		for (int row = 0; row < image.getHeight(); row++) {
			// Source rows are width bytes long, one byte per sample.
			int srcOffset = row * image.getWidth();

			for (int column = 0; column < image.getWidth(); column++) {
				writeBits(scaleSample(source[srcOffset + column] & 0xff), this.imageInfo.getBitDepth() & 0xff);
			}
			endRow();
		}

		return this.output.toArray();
	}
}
