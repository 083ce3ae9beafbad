/*
 * Packs a short behind a two-bit marker: 00 is one unsigned byte (0..255), 01 is one byte added to
 * 0x1F0 (giving 0x1F0..0x2EF), and either other marker is followed by a full two-byte value. Reads
 * advance bitPosition, and writes append to the Holder without updating bitStream.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

/**
 * Bit short-stored packed integer value
 * 
 */
public class ShortCodec extends BitCodecBase {
	public ShortCodec(BitArray2 bitStream, long bitPosition) {
		super(bitStream, bitPosition);
	}

	public ShortCodec(Holder bitWriter) {
		super(bitWriter);
	}

	public final short readShort() {
		short result = 0;
		boolean b1 = bitStream.get(bitPosition++);
		boolean b2 = bitStream.get(bitPosition++);
		if (!b1 && !b2) {
			result = (short) (ByteConverter.readByteBits(bitStream, getBitPosition()) & 255);
			bitPosition += (8);
		} else if (!b1 && b2) {
			// The byte is masked to 0..255 before the offset is added, so byte 0x10 reads as
			// 0x200.
			result = (short) ((ByteConverter.readByteBits(bitStream, getBitPosition()) & 255) + 0x1F0);
			bitPosition += (8);
		} else {
			int length = 2;
			byte[] data = ByteConverter.readBits(bitStream, this.getBitPosition(), length);
			bitPosition += (length * 8);
			result = ByteConverter.bytesToInt16(data, 0);
		}

		return result;
	}

	public final void writeShort(short value) {
		if (value >= 0 && value <= 0xFF) {
			bitWriter.writeBit(false);
			bitWriter.writeBit(false);
			BitArray2 bits = ByteConverter.byteToBits((byte) value);
			getBitWriter().writeBitArray(bits);
			return;
		}

		// Values from 0x1F0 on are stored as a one-byte offset
		if (value >= 0x1F0 && value - 0x1F0 <= 0xFF) {
			bitWriter.writeBit(false);
			bitWriter.writeBit(true);
			BitArray2 bits = ByteConverter.byteToBits((byte) (value - 0x1F0));
			getBitWriter().writeBitArray(bits);
			return;
		}

		bitWriter.writeBit(true);
		bitWriter.writeBit(true);
		BitArray2 bits = ByteConverter.bytesToBits(ByteConverter.int16ToBytes(value));
		getBitWriter().writeBitArray(bits);
	}
}
