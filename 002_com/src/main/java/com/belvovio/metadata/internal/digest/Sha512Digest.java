/*
 * Computes a 48-byte digest in the SHA-2 style with 64-bit words, using `UInt64` objects for all
 * word arithmetic. `update` breaks input into 8-byte big-endian words through the one-word
 * `buffer`. Each group of 16 words fills `schedule` and triggers `compress`, which folds the block
 * into the eight chaining words. `doFinal` pads the data, appends the bit length and runs a last
 * `compress`. It then writes six chaining words as output and resets, so the instance can be
 * reused.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.UInt64;

public class Sha512Digest extends BlockDigest {
	/**
	 * Holds one word of up to 8 pending bytes; `bufferOffset` is how many are filled.
	 */
	private byte[] buffer;
	private int bufferOffset;
	private UInt64 mask = UInt64.maxValue;
	/**
	 * Counts message bytes (not bits), including the padding bytes added in `doFinal`. Bits that
	 * spill past 61 are moved into `countHigh` by `normalizeCount`.
	 */
	private UInt64 countLow = new UInt64("0");
	private UInt64 countHigh = new UInt64("0");
	// chaining variables:
	private UInt64 stateA;
	private UInt64 stateB;
	private UInt64 stateC;
	private UInt64 stateD;
	private UInt64 stateE;
	private UInt64 stateF;
	private UInt64 stateG;
	private UInt64 stateH;
	/**
	 * Words 0 to 15 hold the current block and 16 to 79 are filled by `compress`. `wordIndex` is
	 * the next word slot to load.
	 */
	private UInt64[] schedule;
	private int wordIndex;

	public Sha512Digest() {
		buffer = new byte[8];
		schedule = new UInt64[80];
		for (int i = 0; i < 80; i++)
			schedule[i] = new UInt64("0");

		// The count, buffer and schedule already start at zero here, so only the chaining words
		// need setting.
		this.resetState(false);
	}

	/**
	 * With `full` false, only the chaining words are reloaded.
	 */
	private void resetState(boolean full) {
		stateA = new UInt64("0xcbbb9d5dc1059ed8L");
		stateB = new UInt64("0x629a292a367cd507L");
		stateC = new UInt64("0x9159015a3070dd17L");
		stateD = new UInt64("0x152fecd8f70e5939L");
		stateE = new UInt64("0x67332667ffc00b31L");
		stateF = new UInt64("0x8eb44a8768581511L");
		stateG = new UInt64("0xdb0c2e0d64f98fa7L");
		stateH = new UInt64("0x47b5481dbefa4fa4L");
		if (full) {
			countLow = new UInt64("0");
			countHigh = new UInt64("0");
			bufferOffset = 0;
			for (int i = 0; i < buffer.length; i++)
				buffer[i] = 0;
			wordIndex = 0;
			for (int i = 0; i != schedule.length; i++)
				schedule[i] = new UInt64("0");
		}
	}

	@Override
	public void reset() {
		// Also called by `doFinal`, so a finished digest leaves the object ready for a new
		// message.
		this.resetState(true);
	}

	/**
	 * update the message digest with a block of bytes.
	 *
	 * @param input the byte array containing the data.
	 * @param inOff the offset into the byte array where the data starts.
	 * @param length    the length of the data.
	 */

	@Override
	protected void update(byte[] input, int inOff, int length) {
		// fill the current word
		while ((bufferOffset != 0) && (length > 0)) {
			appendByte(input[inOff]);
			inOff++;
			length--;
		}
		// process whole words.
		while (length > buffer.length) {
			// Loads 8 bytes straight from `input` without going through `buffer`. Because the test
			// is `>` and not `>=`, exactly 8 remaining bytes take the byte-by-byte path instead.
			// Either way the count rises by 8.
			this.loadWord(input, inOff);
			inOff += buffer.length;
			length -= buffer.length;
			countLow = UInt64.add(countLow, new UInt64(String.valueOf(buffer.length)));
		}
		// load in the remainder.
		while (length > 0) {
			appendByte(input[inOff]);
			inOff++;
			length--;
		}
	}

	@Override
	protected byte[] doFinal() {
		// The bit length is taken before padding, because each `appendByte` below keeps adding to
		// `countLow`. For example, 3 message bytes give `countLow` 3 and a bit length of 24.
		normalizeCount();
		UInt64 bitLengthLow = UInt64.shiftLeft(countLow, 3);
		UInt64 bitLengthHigh = countHigh;
		// add the pad bytes.
		appendByte((byte) 128);
		// Zero bytes run only up to the next word boundary. If 0x80 was the eighth byte of a word,
		// no zeros are added.
		while (bufferOffset != 0)
			appendByte((byte) 0);
		appendLength(bitLengthLow, bitLengthHigh);
		compress();
		// Only `stateA` to `stateF` are written out; `stateG` and `stateH` are not part of the
		// result.
		byte[] output = new byte[48];
		packWord(stateA, output, 0);
		packWord(stateB, output, 8);
		packWord(stateC, output, 16);
		packWord(stateD, output, 24);
		packWord(stateE, output, 32);
		packWord(stateF, output, 40);
		this.reset();
		return output;
	}

	private void appendByte(byte input) {
		// Once 8 bytes are gathered, the word moves into `schedule` and the offset wraps to 0.
		buffer[bufferOffset++] = input;
		if (bufferOffset == buffer.length) {
			loadWord(buffer, 0);
			bufferOffset = 0;
		}
		countLow = UInt64.increment(countLow);
	}

	private void loadWord(byte[] input, int inOff) {
		// Packs 8 bytes big-endian: bytes 01 02 03 04 05 06 07 08 give the word
		// 0x0102030405060708.
		schedule[wordIndex++] = UInt64.bitwiseOr(UInt64.bitwiseOr(UInt64.bitwiseOr(UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff] & 0xff)), 56), mask), UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff + 1] & 0xff)), 48), mask)),
				UInt64.bitwiseOr(UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff + 2] & 0xff)), 40), mask), UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff + 3] & 0xff)), 32), mask))),
				UInt64.bitwiseOr(UInt64.bitwiseOr(UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff + 4] & 0xff)), 24), mask), UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff + 5] & 0xff)), 16), mask)),
				UInt64.bitwiseOr(UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(input[inOff + 6] & 0xff)), 8), mask), UInt64.bitwiseAnd(new UInt64(String.valueOf(input[inOff + 7] & 0xff)), mask))));
		// Sixteen words make a 128-byte block, which is compressed at once.
		if (wordIndex == 16)
			compress();
	}

	private void packWord(UInt64 word, byte[] output, int outOff) {
		// Writes the high byte first, the inverse of `loadWord`.
		output[outOff] = UInt64.shiftRight(word, 56).byteValue();
		output[outOff + 1] = UInt64.shiftRight(word, 48).byteValue();
		output[outOff + 2] = UInt64.shiftRight(word, 40).byteValue();
		output[outOff + 3] = UInt64.shiftRight(word, 32).byteValue();
		output[outOff + 4] = UInt64.shiftRight(word, 24).byteValue();
		output[outOff + 5] = UInt64.shiftRight(word, 16).byteValue();
		output[outOff + 6] = UInt64.shiftRight(word, 8).byteValue();
		output[outOff + 7] = word.byteValue();
	}

	private void normalizeCount() {
		// Keeps `countLow` within 61 bits so that shifting it left by 3 loses nothing. For
		// example, a `countLow` of 2^61 adds 1 to `countHigh` and leaves 0, which stands for 2^64
		// bits.
		if (UInt64.greaterThan(countLow, new UInt64("0x1fffffffffffffffL"))) {
			countHigh = UInt64.add(countHigh, UInt64.shiftRight(countLow, 61));
			countLow = UInt64.bitwiseAnd(countLow, new UInt64("0x1fffffffffffffffL"));
		}
	}

	private void appendLength(UInt64 bitLengthLow, UInt64 bitLengthHigh) {
		// Words 14 and 15 must be free for the length. If the padding already reached past word
		// 14, that block is compressed first, leaving a block of zeros plus the length.
		if (wordIndex > 14) {
			compress();
		}
		// `wordIndex` is not advanced here; the `compress` call in `doFinal` consumes the block.
		schedule[14] = bitLengthHigh;
		schedule[15] = bitLengthLow;
	}

	private void compress() {
		UInt64[] word = schedule;
		UInt64[] k = RoundConstants.K;
		normalizeCount();
		int index;
		// expand the message schedule.
		for (index = 16; index <= 79; index++) {
			UInt64 word1 = word[index - 15];
			UInt64 sig0 = UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(word1, 1),
					UInt64.bitwiseAnd(UInt64.shiftLeft(word1, 63), mask)),
					UInt64.bitwiseOr(UInt64.shiftRight(word1, 8),
							UInt64.bitwiseAnd(UInt64.shiftLeft(word1, 56), mask))
			),
					UInt64.shiftRight(word1, 7)),
					mask);
			UInt64 word2 = word[index - 2];
			UInt64 sig1 = UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(word2, 19),
					UInt64.bitwiseAnd(UInt64.shiftLeft(word2, 45), mask)),
					UInt64.bitwiseOr(UInt64.shiftRight(word2, 61),
							UInt64.bitwiseAnd(UInt64.shiftLeft(word2, 3), mask))
			),
					UInt64.shiftRight(word2, 6)),
					mask);
			UInt64 word7 = word[index - 7];
			UInt64 word16 = word[index - 16];
			UInt64 sum1 = UInt64.add(sig1, word7);
			UInt64 sum2 = UInt64.add(sig0, word16);
			word[index] = UInt64.bitwiseAnd(UInt64.add(sum1, sum2), mask);
		}
		// Works on local copies so that the chaining words stay unchanged until the feed-forward
		// addition after the rounds.
		UInt64 a = stateA, b = stateB, c = stateC, d = stateD, e = stateE, f = stateF, g = stateG, h = stateH;
		// Main Loop
		for (int j = 0; j <= 79; j++) {
			// `sum1` combines three rotations of `e` (14, 18, 41), a choice between `f` and `g`
			// driven by `e`, `h`, and the round constant and word for round `j`.
			UInt64 sum1 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(e, 14), UInt64.bitwiseAnd(UInt64.shiftLeft(e, 50), mask)),
					UInt64.bitwiseOr(UInt64.shiftRight(e, 18), UInt64.bitwiseAnd(UInt64.shiftLeft(e, 46), mask))), UInt64.bitwiseOr(UInt64.shiftRight(e, 41), UInt64.bitwiseAnd(UInt64.shiftLeft(e, 23), mask))), mask),
					UInt64.add(
							UInt64.add(h, UInt64.bitwiseXor(UInt64.bitwiseAnd(UInt64.bitwiseAnd(e, mask), UInt64.bitwiseAnd(f, mask)), UInt64.bitwiseAnd(UInt64.bitwiseXor(e, mask), g))),
							UInt64.add(UInt64.bitwiseAnd(k[j], mask), UInt64.bitwiseAnd(word[j], mask))
					)),
					mask
			);
			UInt64 sum0;
			// `sum0` combines three rotations of `a` (28, 34, 39) with the majority of `a`, `b`
			// and `c`.
			sum0 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(a, 28),
					UInt64.bitwiseAnd(UInt64.shiftLeft(a, 36), mask)),
					UInt64.bitwiseOr(UInt64.shiftRight(a, 34), UInt64.bitwiseAnd(UInt64.shiftLeft(a, 30), mask))),
					UInt64.bitwiseOr(UInt64.shiftRight(a, 39), UInt64.bitwiseAnd(UInt64.shiftLeft(a, 25), mask))), mask),
					UInt64.bitwiseXor(
							UInt64.bitwiseXor(
									UInt64.bitwiseAnd(UInt64.bitwiseAnd(a, mask), UInt64.bitwiseAnd(b, mask))
									, UInt64.bitwiseAnd(UInt64.bitwiseAnd(a, mask), UInt64.bitwiseAnd(c, mask))),
							UInt64.bitwiseAnd(UInt64.bitwiseAnd(b, mask), UInt64.bitwiseAnd(c, mask)))),
					mask);
			// Rotates the eight working words down one place. Only `e` and `a` get new values.
			h = g;
			g = f;
			f = e;
			e = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(d, mask), UInt64.bitwiseAnd(sum1, mask)), mask);
			d = c;
			c = b;
			b = a;
			a = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(sum1, mask), UInt64.bitwiseAnd(sum0, mask)), mask);
		}
		// Adds each working word into its chaining word, carrying the result into the next block.
		stateA = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(a, mask), UInt64.bitwiseAnd(stateA, mask)), mask);
		stateB = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(b, mask), UInt64.bitwiseAnd(stateB, mask)), mask);
		stateC = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(c, mask), UInt64.bitwiseAnd(stateC, mask)), mask);
		stateD = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(d, mask), UInt64.bitwiseAnd(stateD, mask)), mask);
		stateE = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(e, mask), UInt64.bitwiseAnd(stateE, mask)), mask);
		stateF = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(f, mask), UInt64.bitwiseAnd(stateF, mask)), mask);
		stateG = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(g, mask), UInt64.bitwiseAnd(stateG, mask)), mask);
		stateH = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h, mask), UInt64.bitwiseAnd(stateH, mask)), mask);
		// Reset the word index and clear the message schedule.
		wordIndex = 0;
		// Clearing is needed because the final block only writes the words it fills plus words 14
		// and 15. Every other word must read as zero.
		for (int i = 0; i != schedule.length; i++)
			schedule[i] = new UInt64("0");
	}
}
