/*
 * Reads and writes two-bit values from 0 to 3, with the first bit as the high bit. Reading the
 * bits 1,0 gives 2, and writeBitPair emits the matching pair on the writer.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

public class BitPairCodec extends BitCodecBase {
	public BitPairCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public BitPairCodec(Holder bitWriter) {
		super(bitWriter);
	}

	public BitPairCodec() {
		super(new BitArray2(3), 0);
	}

	public final byte readBitPair() {
		byte val = 0x0;
		val |= ((bitStream.get(bitPosition++) ? 1 : 0) << 1) | (bitStream.get(bitPosition++) == true ? 1 : 0);
		return val;
	}

	/**
	 * Any argument outside 1..3, including negatives and values of 4 or more, falls through to the
	 * pair 0,0, which reads back as 0.
	 */
	public final void writeBitPair(int i) {
		if (i == 1) {
			getBitWriter().writeBits(new boolean[]{false, true});
		} else if (i == 2) {
			getBitWriter().writeBits(new boolean[]{true, false});
		} else if (i == 3) {
			getBitWriter().writeBits(new boolean[]{true, true});
		} else {
			getBitWriter().writeBits(new boolean[]{false, false});
		}
	}
}
