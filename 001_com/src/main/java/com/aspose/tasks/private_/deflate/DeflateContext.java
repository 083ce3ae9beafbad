/*
 * Holds the input and output windows of one deflate stream and hands the compression work to a
 * DeflateState. A caller fills inputBuffer, inputOffset and inputCount and the matching output
 * fields, then calls deflate as many times as needed. DeflateState calls back into flushPending to
 * move compressed bytes out and into copyOutput to take uncompressed bytes in. Both methods
 * advance these shared offsets, counts and totals. After end releases the state, deflate and end
 * throw.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.private_.checksum.ChecksumUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.runtime.DeflateException;

final class DeflateContext {

	/**
	 * A nonzero status from building the state becomes an exception, so a constructed object
	 * always holds a DeflateState.
	 */
	public DeflateContext() {
		if (initDefault() != 0) {
			throw new DeflateException("Cannot initialize for deflate.");
		}

	}

	private int initDefault() {
		return initState(true);
	}

	public byte[] inputBuffer;
	/**
	 * next input byte
	 */
	public int inputOffset;
	/**
	 * number of bytes available at input
	 */
	public int inputCount;
	/**
	 * total number of input bytes read so far
	 */
	public long totalIn;

	/**
	 * Adler-32 value of the uncompressed data
	 */
	private long checksum;

	public final long getChecksum() {
		return checksum;
	}

	public final void setChecksum(long value) {
		checksum = value;
	}

	public byte[] outputBuffer;
	/**
	 * next output byte should be put there
	 */
	public int outputOffset;
	/**
	 * remaining free space at output
	 */
	public int outputCount;
	/**
	 * total number of bytes output so far
	 */
	public long totalOut;
	DeflateState deflateState;

	private int level = 6;

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public int windowBits = 15;
	public int strategy = 0;

	/**
	 * Replaces the state the constructor built with a new one at the given level; the return value
	 * is the status from DeflateState.init.
	 */
	public final int initWithLevel(int level, boolean noWrap) {
		setLevel(level);
		return initState(noWrap);
	}

	private int initState(boolean noWrap) {
		deflateState = new DeflateState();
		deflateState.setNoWrap(noWrap);
		return deflateState.init(this, getLevel());
	}

	public final int deflate(boolean flush) {
		if (deflateState == null) {
			throw new DeflateException("No Deflate State!");
		}
		return deflateState.deflate(flush);
	}

	public final int end() {
		if (deflateState == null) {
			throw new DeflateException("No Deflate State!");
		}

		final int ret = deflateState.end();
		// The state is cleared so that any later deflate or end call throws instead of using a
		// finished state.
		deflateState = null;
		return ret;
	}

	// copy as many pending bytes as fit into the output buffer
	final void flushPending() {
		// The amount copied is the smaller of the pending count and the free output space. For
		// example, with 10 pending bytes and 4 free bytes, 4 are copied, 6 stay pending and the
		// pending offset moves on by 4.
		int len = deflateState.getPendingCount();

		if (len > outputCount) {
			len = outputCount;
		}

		if (len == 0) {
			return;
		}

		// Bounds are checked before the copy, so a bad offset or count raises DeflateException
		// with the sizes rather than an array index error.
		if (deflateState.getPending().length <= deflateState.getPendingOffset()
				|| outputBuffer.length <= outputOffset
				|| deflateState.getPending().length < (deflateState.getPendingOffset() + len)
				|| outputBuffer.length < (outputOffset + len)) {
			throw new DeflateException(
					StringFormatter.format("Invalid State. (pending.Length={0}, pendingCount={1})",
							new Object[] { deflateState.getPending().length, deflateState.getPendingCount() }));
		}

		System.arraycopy(deflateState.getPending(), deflateState.getPendingOffset(),
				outputBuffer, outputOffset, len);

		outputOffset += len;
		totalOut += len;
		outputCount -= len;
		deflateState.setPendingCount(
				deflateState.getPendingCount() - len);
		// Once every pending byte is out, the offset returns to 0 so later output is staged from
		// the start of the pending array.
		if (deflateState.getPendingCount() == 0) {
			deflateState.setPendingOffset(0);
		} else {
			deflateState.setPendingOffset(deflateState.getPendingOffset() + len);
		}
	}

	/**
	 * Takes the smaller of length and inputCount bytes from the unread input, copies them to
	 * output at offset, and advances inputOffset and totalIn. It returns 0 when no input is left.
	 */
	final int copyOutput(byte[] output, int offset, int length) {
		int len = inputCount;
		if (len > length) {
			len = length;
		}
		if (len == 0) {
			return 0;
		}

		inputCount -= len;
		// The Adler-32 value is updated over the same bytes before they are copied, and only when
		// the state asks for a checksum; both sides are masked to 32 unsigned bits.
		if (deflateState.needsChecksum()) {
			final long checksumToLong = getChecksum() & 0xffffffffL;
			setChecksum(ChecksumUtil.updateAdler32(checksumToLong, inputBuffer, inputOffset, len)
					& 0xffffffffL);
		}
		System.arraycopy(inputBuffer, inputOffset, output, offset, len);

		inputOffset += len;
		totalIn += len;
		return len;
	}

}
