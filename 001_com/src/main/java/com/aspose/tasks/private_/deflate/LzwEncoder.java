/*
 * Packs LZW codes from the base encoder, most significant bit first, into 255-byte packets handed
 * to a PartialDataWriter. finish writes the end code and the last partial byte, then ends the
 * sink.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.processing.PartialDataWriter;

public class LzwEncoder extends LzwEncoderBase {
	public LzwEncoder(PartialDataWriter sink, int flag) {
		super(flag, 2);
		if (sink == null) {
			throw new ArgumentNullException3("bufferProcessor");
		}
		this.sink = sink;
	}

	/**
	 * Holds the bits not yet emitted in its lowest bitCount positions.
	 */
	private int bitBuffer;	 

	private int bitCount;

	/**
	 * A byte counter read through & 0xff, so it spans 0 to 255.
	 */
	private byte pendingCount;

	private byte[] packet = new byte[255];

	private final PartialDataWriter sink;

	@Override
	public void finish(int flag) {
		super.finish(flag);

		writeCode(getEndCode());
		if ((pendingCount & 0xff) > 0) {
			writePacket(pendingCount);
			packet = new byte[255];
		}
		pendingCount = 0;
		// The remaining bits are shifted to the top of the final byte, with zeros below them.
		if (bitCount > 0) {
			packet[pendingCount++ & 0xff] = (byte) (bitBuffer << (8 - bitCount));
		}

		sink.write(packet, pendingCount & 0xff);
		sink.end(flag);

		bitCount = 0;
		pendingCount = 0;
		bitBuffer = 0;
	}

	@Override
	protected int adjustTableLimit(int value) {
		return value - 1;
	}

	@Override
	protected void writeCode(int code) {
		// For example, a 9-bit code added to an empty buffer emits its top 8 bits and leaves 1 bit
		// waiting.
		bitBuffer = (bitBuffer << getCurrentBits()) | code;
		bitCount += getCurrentBits();

		while (bitCount >= 8) {

			packet[pendingCount++ & 0xff] = (byte) (bitBuffer >> (bitCount - 8));

			if ((pendingCount & 0xff) == packet.length) {
				writePacket(pendingCount);
				packet = new byte[255];
				pendingCount = 0;
			}
			bitCount -= 8;
		}
	}

	private void writePacket(byte count) {
		sink.write(packet, count & 0xff);
	}
}
