/*
 * Stores a double behind a two-bit marker: 10 means 0.0, 01 means 1.0, 00 is followed by the 64
 * bits of the value, and readDouble rejects 11. A read advances bitPosition by 2 or 66 bits, and
 * the point codecs chain several reads by taking the cursor back afterward.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.external.cad.cd.cadexceptions.StreamReadException;
import com.belvovio.metadata.internal.external.cad.cd.internal.arrays.BitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

/**
 * Bit double-stored packed decimal value
 * 
 */
public class DoubleCodec extends BitCodecBase {
	public DoubleCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public DoubleCodec(Holder bitWriter) {
		super(bitWriter);
	}

	public DoubleCodec() {
		// 66 bits is the size of the longest encoding: 2 marker bits plus 64 data bits.
		super(new BitArray2(66), 0);
	}

	public final double readDouble() {
		double result = 0;
		boolean b1 = bitStream.get(bitPosition++);
		boolean b2 = bitStream.get(bitPosition++);
		if (!b1 && !b2) {
			byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), 8);
			bitPosition += (8 * 8);
			result = ByteConverter.bytesToDouble(data, 0);
		} else if (!b1 && b2) {
			result = 1.0f;
		} else if (b1 && !b2) {
			result = 0.0f;
		} else {
			throw new StreamReadException("Invalid BitDouble");
		}

		return result;
	}

	public final void writeDouble(double d) {
		// The float literals widen exactly to 0.0 and 1.0. Because -0.0 == 0.0, a negative zero is
		// written as 10 and reads back as positive zero.
		if (d == 0.0f) {
			getBitWriter().writeBits(new boolean[]{true, false});
			return;
		} else if (d == 1.0f) {
			getBitWriter().writeBits(new boolean[]{false, true});
			return;
		}

		// write bits
		getBitWriter().writeBits(new boolean[]{false, false});
		byte[] data = BitConverter.getDoubleBytes(d);
		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, 8));
		// write rest bits one by one
		for (long i = 0; i < bits.getLength(); i++) {
			getBitWriter().writeBit(bits.get(i));
		}
	}

	public final void writeDoubles(double[] args) {
		for (double arg : args) {
			writeDouble(arg);
		}
	}
}
