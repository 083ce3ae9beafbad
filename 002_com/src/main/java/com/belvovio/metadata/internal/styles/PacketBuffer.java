/*
 * Collects at most eight chunks and serializes them after a one-byte header whose bits record the
 * position of each chunk that went through addFlagged. toBytes sizes its output from the two
 * counters and copies each chunk's bytes in insertion order.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ArrayUtils;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

import java.util.ArrayList;

final class PacketBuffer {
	private byte header = 0;
	private ArrayList<PacketChunk> chunks;
	private int flaggedCount = 0;
	private int plainCount = 0;

	PacketBuffer() {
		this.chunks = new ArrayList<>();
	}

	final int size() {
		return this.chunks.size();
	}

	final void add(PacketChunk chunk) {
		// A chunk whose isFlagged is true goes through addPlain and gets no header bit; any other
		// chunk sets the bit for its position.
		if (chunk.isFlagged()) {
			this.addPlain(chunk);
			return;
		}
		this.addFlagged(chunk);
	}

	final byte[] toBytes() {
		// The length is one header byte, plus two per header-marked chunk, plus one per other
		// chunk; for example, two marked chunks and one other give 6 bytes.
		byte[] bytes = new byte[(this.flaggedCount << 1) + this.plainCount + 1];
		bytes[0] = this.header;
		int offset = 1;
		for (PacketChunk chunk : this.chunks) {
			ArrayUtils.copy(chunk.getBytes(), 0, bytes, offset, chunk.getBytes().length);
			offset += chunk.getBytes().length;
		}
		return bytes;
	}

	// Marks the chunk's position in the header bit mask.
	private void addFlagged(PacketChunk chunk) {
		if (this.chunks.size() >= 8) {
			throw new IllegalArgumentException();
		}
		// The bit index is the chunk's position before it is added, so the third chunk sets 0x04;
		// the size check keeps the shift inside the byte.
		this.header |= (byte) (1 << this.chunks.size());
		++this.flaggedCount;
		CollectionUtil.addAndGetIndex(this.chunks, chunk);
	}

	private void addPlain(PacketChunk chunk) {
		if (this.chunks.size() >= 8) {
			throw new IllegalArgumentException();
		}
		++this.plainCount;
		CollectionUtil.addAndGetIndex(this.chunks, chunk);
	}
}
