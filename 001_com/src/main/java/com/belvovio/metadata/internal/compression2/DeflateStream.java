/*
 * Holds the input and output buffer cursors that a DeflateState compresses between. Callers set
 * inputBuffer, inputOffset and availableIn, plus outputBuffer, outputOffset and availableOut, then
 * call deflate; the state pulls input through read and pushes compressed bytes through
 * flushPending, each of which advances the matching offset and totals. end releases the state,
 * after which deflate and end throw.
 */
package com.belvovio.metadata.internal.compression2;

import com.belvovio.metadata.internal.core.shared.base.internal.checksum.ChecksumCalculator;
import com.belvovio.metadata.internal.core.shared.base.internal.zlib.ZlibException;
import com.belvovio.metadata.internal.core.shared.base.ms.System.StringHelper;

final class DeflateStream {
	private int level = 6;

	public final long getChecksum() {
		return this.checksum;
	}

	public final void setChecksum(long value) {
		this.checksum = value;
	}
	private long checksum;

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public byte[] inputBuffer;
	public int inputOffset;
	public int availableIn;
	public long totalIn;
	public byte[] outputBuffer;
	public int outputOffset;
	public int availableOut;
	public long totalOut;

	public int windowBits = 15;
	DeflateState state;

	/**
	 * The constructor already builds a header-less state at the default level; initialize replaces
	 * it with a new state using the given level and header setting.
	 */
	public DeflateStream() {
		if (initDeflate() != 0) {
			throw new ZlibException("Cannot initialize for deflate.");
		}
	}

	public int flags = 0;

	private int initDeflate() {
		return deflateInit(true);
	}

	public final int initialize(int level, boolean noHeader) {
		setLevel(level);
		return deflateInit(noHeader);
	}

	private int deflateInit(boolean noHeader) {
		this.state = new DeflateState();
		state.setNoHeader(noHeader);
		return state.initialize(this, this.getLevel());
	}

	public final int deflate(boolean flush) {
		if (state == null) {
			throw new ZlibException("No Deflate State!");
		}
		return state.deflate(flush);
	}

	public final int end() {
		if (this.state == null) {
			throw new ZlibException("No Deflate State!");
		}
		int ret = state.end();
		state = null;
		return ret;
	}

	/**
	 * Copies as many pending compressed bytes as fit in the output space: with 10 pending and 4
	 * available, 4 are copied, the pending offset moves by 4 and 6 remain; once nothing is
	 * pending, the offset resets to 0.
	 */
	final void flushPending() {
		int len = state.getPendingCount();

		if (len > availableOut)
			len = availableOut;
		if (len == 0)
			return;

		// Rejects offsets or lengths that would run past either array before anything is copied.
		if (state.getPending().length <= state.getPendingOffset()
				|| outputBuffer.length <= outputOffset
				|| state.getPending().length < (state.getPendingOffset() + len)
				|| outputBuffer.length < (outputOffset + len)) {
			throw new ZlibException(StringHelper.format(
					"Invalid State. (pending.Length={0}, pendingCount={1})", state.getPending().length, state.getPendingCount()));
		}

		System.arraycopy(state.getPending(), state.getPendingOffset(), outputBuffer,
				outputOffset, len);

		outputOffset += len;
		totalOut += len;
		availableOut -= len;
		state.setPendingCount(state.getPendingCount() - len);

		if (state.getPendingCount() == 0) {
			state.setPendingOffset(0);
		} else {
			state.setPendingOffset(state.getPendingOffset() + len);
		}
	}

	/**
	 * Takes up to size input bytes into buf and returns 0 when no input is left; when the state
	 * enables it, the running checksum is updated over exactly the bytes taken and kept to 32
	 * bits.
	 */
	final int read(byte[] buf, int start, int size) {
		int len = availableIn;

		if (len > size) {
			len = size;
		}

		if (len == 0) {
			return 0;
		}

		availableIn -= len;

		if (state.isChecksumEnabled()) {
			setChecksum(ChecksumCalculator.update(getChecksum() & 0xffffffffL,
					inputBuffer, inputOffset, len) & 0xffffffffL);
		}

		System.arraycopy(inputBuffer, inputOffset, buf, start, len);

		inputOffset += len;
		totalIn += len;
		return len;
	}
}
