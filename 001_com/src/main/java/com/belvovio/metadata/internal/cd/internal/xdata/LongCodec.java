package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.external.cad.cd.internal.arrays.BitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

/**
 * Bit Long-Stored Packed Long Value
 * 
 */
public class LongCodec extends BitCodecBase {
	public LongCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public LongCodec(Holder bitWriter) {
		super(new BitArray2(67), 0, bitWriter);
	}

	public final long readLong() {
		long result = 0;
		int cntBytes = 0;

		// Three bits give the number of data bytes that follow
		boolean b1 = bitStream.get(bitPosition++);
		boolean b2 = bitStream.get(bitPosition++);
		boolean b3 = bitStream.get(bitPosition++);
		// The three bits are read as a binary number, high bit first: 1,0,1 gives 5 bytes.
		cntBytes = (b1 ? 4 : 0) + (b2 ? 2 : 0) + (b3 ? 1 : 0);

		// read bits
		byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), cntBytes);
		bitPosition += (cntBytes * 8);

		// push to long
		result = ByteConverter.bytesToLongN(data, 0, cntBytes);
		return result;
	}

	public final void writeLong(long i) {
		// set mark = number of bytes
		byte[] data = BitConverter.getInt64Bytes(i);
		int j = 0;
		// j is one past the highest nonzero byte: 0x1234 gives j = 2. A negative value needs all 8
		// bytes, but 8 does not fit in 3 bits.
		for (int k = data.length - 1; k >= 0; k--) {
			if ((data[k] & 0xFF) > 0) {
				j = k + 1;
				break;
			}
		}

		if (j > 7) {
			throw new IllegalArgumentException("Value needs 8 bytes; at most 7 can be stored");
		}

		// set the number of saved bytes
		getBitWriter().writeBits(new boolean[]{(j & 4) > 0, (j & 2) > 0, (j & 1) > 0});

		// Zero writes only the count bits 000 and no data.
		if (i == 0) {
			return;
		}

		// write as copied bits
		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(data), 0, j));
		getBitWriter().writeBitArray(bits);
	}
}
