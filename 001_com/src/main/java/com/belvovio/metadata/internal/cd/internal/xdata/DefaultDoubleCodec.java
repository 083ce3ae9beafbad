/*
 * Encodes a double relative to a fixed default value, behind a two-bit marker. Reading understands
 * four forms: 00 is the default, 01 patches four bytes into the default's byte image, 10 patches
 * six bytes in, and 11 is a full eight bytes. Writing produces only the 00 and 11 forms.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

public class DefaultDoubleCodec extends BitCodecBase {
	private final double defaultValue;

	public DefaultDoubleCodec(Holder bitWriter, double defaultValue) {
		super(bitWriter);
		this.defaultValue = defaultValue;
	}

	public DefaultDoubleCodec(BitArray2 bitStream, long bitPosition, double defaultValue) {
		super(bitStream, bitPosition);
		this.defaultValue = defaultValue;
	}

	public final double readDefaultDouble() {
		double result = 0;
		boolean b1 = bitStream.get(bitPosition++);
		boolean b2 = bitStream.get(bitPosition++);

		if (!b1 && !b2) {
			// No further data present. Result is the default double value
			result = defaultValue;
		} else if (!b1 && b2) {
			// replace first 4 bytes
			int length = 4;
			byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), length);
			byte[] defaultBytes = ByteConverter.doubleToBytes(defaultValue);
			// The four bytes read overwrite positions 0..3 of the default's byte image, and
			// positions 4..7 keep the default's bytes, so this form costs 32 payload bits instead
			// of 64.
			SystemArray.copy(data, 0, defaultBytes, 0, length);
			bitPosition += (length * 8);
			result = ByteConverter.bytesToDouble(defaultBytes, 0);
		} else if (b1 && !b2) {
			// replace specific bytes
			int length = 6;
			byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), length);
			byte[] defaultBytes = ByteConverter.doubleToBytes(defaultValue);
			// The six bytes are split: data[0..1] go to positions 4..5 and data[2..5] go to
			// positions 0..3, while positions 6..7 keep the default's bytes.
			SystemArray.copy(data, 0, defaultBytes, 4, 2);
			SystemArray.copy(data, 2, defaultBytes, 0, 4);
			bitPosition += (length * 8);
			result = ByteConverter.bytesToDouble(defaultBytes, 0);
		} else if (b1 && b2) {
			// full 8-byte double follows
			int length = 8;
			byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), length);
			bitPosition += (length * 8);
			result = ByteConverter.bytesToDouble(data, 0);
		}

		return result;
	}

	public final void writeDefaultDouble(double value) {
		// The comparison is exact ==, so -0.0 matches a default of 0.0, is written as 00 and reads
		// back as the default. NaN never matches and always takes the full 11 form.
		if (value == defaultValue) {
			getBitWriter().writeBit(false);
			getBitWriter().writeBit(false);
			return;
		}

		getBitWriter().writeBit(true);
		getBitWriter().writeBit(true);
		byte[] data = ByteConverter.doubleToBytes(value);
		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, data.length));
		getBitWriter().writeBitArray(bits);
	}
}
