/*
 * Packs an int behind a two-bit marker: 10 is zero with no data, 01 is one unsigned byte, 00 is a
 * full four bytes, and 11 makes readInt throw. writeInt picks the shortest form, then copies the
 * writer's bits into bitStream.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.external.cad.cd.cadexceptions.StreamReadException;
import com.belvovio.metadata.internal.external.cad.cd.internal.arrays.BitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

/**
 * Bit long-stored packed integer value
 * 
 */
public class IntCodec extends BitCodecBase {
	public IntCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public IntCodec(Holder bitWriter) {
		super(new BitArray2(34), 0, bitWriter);
	}

	public final int readInt() {
		int result = 0;
		boolean b1 = bitStream.get(bitPosition++);
		boolean b2 = bitStream.get(bitPosition++);

		if (!b1 && !b2) {
			byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), 4);
			bitPosition += (4 * 8);
			result = ByteConverter.bytesToInt32(data, 0);
		} else if (!b1 && b2) {
			// Masking with 255 keeps the byte unsigned, so the one-byte form covers 0..255 rather
			// than -128..127.
			result = (ByteConverter.readByteBits(bitStream, this.getBitPosition()) & 255);
			bitPosition += (8);
		} else if (b1 && !b2) {
			result = 0;
		} else {
			throw new StreamReadException("Invalid BitLong");
		}

		return result;
	}

	public final void writeInt(int length) {
		byte cntBytes = 4;
		boolean b1 = false;
		boolean b2 = false;

		// mark short
		if ((length > 0) && (length < 256)) {
			b1 = false;
			b2 = true;
			cntBytes = 1;
		} else if (length == 0) {
			// is 0 (not present)
			b1 = true;
			b2 = false;
			cntBytes = 0;
			getBitWriter().writeBits(new boolean[]{b1, b2});
			// Zero needs no payload, so the method returns after the marker, before the payload
			// loop and before syncBitStream.
			return;
		} else {
			b1 = false;
			b2 = false;
		}

		// write marks
		getBitWriter().writeBits(new boolean[]{b1, b2});

		byte[] intValue = BitConverter.getInt32Bytes(length);
		BitArray2 bits = new BitArray2(ByteConverter.readBits(new BitArray2(intValue), 0, cntBytes));
		// write bits
		for (int i = 0; i < bits.getLength(); ++i) {
			getBitWriter().writeBit(bits.get(i));
		}
		// Save back the new data to stream.
		syncBitStream();
	}
}
