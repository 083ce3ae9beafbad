/*
 * Compresses each write as its own complete LZW stream. Data optionally goes through PNG row
 * filtering first. Codes of 9 to 12 bits are packed most-significant bit first, beginning with
 * clear code 256 and ending with end code 257, and a trailing partial byte is padded with zero
 * bits. Table and bit state are reset on every write, so writes never share a dictionary.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.encoders;

import com.belvovio.metadata.internal.core.imaging.common.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;

public class LzwEncoder extends EncoderStream {

	public LzwEncoder(SeekableStream output) {
		super(output);
	}

	public LzwEncoder(SeekableStream output, int predictor, int colors, int columns, int bitsPerComponent) {
		this(output);
		if (predictor != 1) {
			this.predictor = new PngPredictor(predictor, colors, columns, bitsPerComponent);
		} else {
			this.predictor = null;
		}
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {
		if (predictor != null) {
			input = predictor.filter(new MemoryStream2(buffer, offset, count));
			input.setPosition(0L);
		} else {
			input = new MemoryStream2(buffer, offset, count);
		}

		ResetState();

		ClearTable();
		Compress();
	}

	private MemoryStream2 input;
	/**
	 * Parallel hash table holding the code for a prefix-code plus suffix-byte pair, that prefix
	 * and that suffix; a code of -1 marks an empty slot.
	 */
	private final int[] hashCodes = new int[5021];
	private final int[] hashPrefixes = new int[5021];
	private final byte[] hashSuffixes = new byte[5021];
	private int bitBuffer;
	private int bitMask;
	private int codeSize;

	private PngPredictor predictor;

	private void ResetState() {
		bitBuffer = 0;
		bitMask = 0x80;
		codeSize = 9;
	}

	private void ClearTable() {
		for (int i = 0; i < hashCodes.length; i++) {
			hashCodes[i] = -1;
		}
	}

	private void FlushBits() {
		if (bitMask != 0x80) {
			output.writeByte((byte) bitBuffer);
		}
	}

	private void WriteBit(boolean bit) {
		if (bit) {
			bitBuffer |= bitMask;
		}
		bitMask >>= 1;

		if (bitMask == 0) {
			output.writeByte((byte) bitBuffer);
			bitBuffer = 0;
			bitMask = 0x80;
		}
	}

	private void WriteCode(int code) {
		// Emits exactly codeSize bits, highest first; at 9 bits code 256 becomes a 1 followed by
		// eight zeros.
		int mask = 1 << (codeSize - 1);

		while (mask != 0) {
			WriteBit((mask & code) != 0);
			mask >>= 1;
		}
	}

	private void Compress() {
		int freeCode = 258;

		int current = input.readByte();
		if (current == -1) {
			current = 257;
		}
		WriteCode(256);

		int next;
		while ((next = input.readByte()) != -1) {
			int slot = FindSlot(current, next);

			// Width grows when the next free code no longer fits, for example at 512 for 9 bits.
			// Once 4096 is reached at 12 bits, a clear code is written at 12 bits and the table
			// restarts at 9 bits with free code 258.
			if (freeCode == (1 << codeSize)) {
				if (codeSize < 12) {
					codeSize++;
				} else {
					freeCode = 258;
					ClearTable();
					WriteCode(256);
					codeSize = 9;
				}
			}

			if (hashCodes[slot] != -1) {
				current = hashCodes[slot];
			} else {
				hashCodes[slot] = freeCode++;
				hashPrefixes[slot] = current;
				hashSuffixes[slot] = (byte) next;
				WriteCode(current);
				current = next;
			}
		}

		WriteCode(current);
		WriteCode(257);

		FlushBits();
	}

	private int FindSlot(int prefix, int suffix) {
		// The hash stays below 4096, because the suffix is at most 255 shifted by at most 4 and
		// the prefix is below 4096. Probing steps back by 5021 minus the slot and wraps at zero.
		// It ends at a match or an empty slot, and one always exists because at most 3838 codes
		// are stored.
		int slot = (suffix << (codeSize - 8)) ^ prefix;
		int step = slot == 0 ? 1 : 5021 - slot;

		while (hashCodes[slot] != -1
				&& (hashPrefixes[slot] != prefix || hashSuffixes[slot] != (byte) suffix)) {
			slot -= step;
			if (slot < 0) {
				slot += 5021;
			}
		}

		return slot;
	}
}
