/*
 * Computes a 48-byte digest with SHA-512-style 64-bit arithmetic, built on the UnsignedInt64
 * helper type. update feeds bytes into an 8-byte buffer, and processBlock turns each full buffer
 * into one big-endian word. Words go into a schedule, and every 16 words trigger compress, which
 * runs 80 rounds and folds the result into eight chaining words. finish pads the data, stores the
 * byte count as a bit length in schedule words 14 and 15, compresses, and writes the first six
 * chaining words. It then resets the object, so the next message starts from the initial values.
 */
package com.belvovio.metadata.internal.c.a.e.internal.cryptography;

import com.belvovio.metadata.internal.core.framework.runtime.internal.system.UnsignedInt64;

public class Sha512Digest extends BlockDigest {
	/**
	 * Holds the bytes of one 64-bit word until all eight have arrived; its length, 8, is also the
	 * step size used by update.
	 */
	private byte[] buffer;
	/**
	 * Count of bytes now held in buffer, from 0 to 7 between calls; 0 means the input is aligned
	 * to a word boundary.
	 */
	private int bufferOffset;
	/**
	 * ANDed after every shift, add and XOR, so that each intermediate value is cut back to this
	 * type's MaxValue width.
	 */
	private UnsignedInt64 mask = UnsignedInt64.MaxValue;
	/**
	 * Counts message bytes, not bits, until carryLength moves any overflow into lengthHigh.
	 */
	private UnsignedInt64 lengthLow = new UnsignedInt64("0");
	/**
	 * Counts units of 2^61 bytes (2^64 bits) moved out of lengthLow by carryLength, so it becomes
	 * the high word of the bit length directly.
	 */
	private UnsignedInt64 lengthHigh = new UnsignedInt64("0");
	/**
	 * hash0 to hash7 are the chaining words; compress adds each round result into them, and finish
	 * writes hash0 to hash5 out.
	 */
	private UnsignedInt64 hash0;
	private UnsignedInt64 hash1;
	private UnsignedInt64 hash2;
	private UnsignedInt64 hash3;
	private UnsignedInt64 hash4;
	private UnsignedInt64 hash5;
	private UnsignedInt64 hash6;

	private UnsignedInt64 hash7;
	/**
	 * Message schedule of 80 words: slots 0 to 15 receive input words, and compress expands slots
	 * 16 to 79 in place.
	 */
	private UnsignedInt64[] schedule;
	/**
	 * Next free slot among the first 16 schedule words; compress sets it back to 0.
	 */
	private int schedulePos;

	/**
	 * Field initializers and the zero-fill loop already leave every counter and schedule word at
	 * zero, so the constructor only needs the chaining words set.
	 */
	public Sha512Digest() {
		buffer = new byte[8];
		schedule = new UnsignedInt64[80];

		for (int i = 0; i < 80; i++) {
			schedule[i] = new UnsignedInt64("0");
		}

		initialize(false);
	}

	/**
	 * Loads the initial chaining words, and with clearState also wipes counters, the byte buffer
	 * and the schedule, so a used instance starts like a new one.
	 */
	private void initialize(boolean clearState) {
		// SHA-384 initial hash values.
		hash0 = new UnsignedInt64("0xcbbb9d5dc1059ed8L");
		hash1 = new UnsignedInt64("0x629a292a367cd507L");
		hash2 = new UnsignedInt64("0x9159015a3070dd17L");
		hash3 = new UnsignedInt64("0x152fecd8f70e5939L");
		hash4 = new UnsignedInt64("0x67332667ffc00b31L");
		hash5 = new UnsignedInt64("0x8eb44a8768581511L");
		hash6 = new UnsignedInt64("0xdb0c2e0d64f98fa7L");
		hash7 = new UnsignedInt64("0x47b5481dbefa4fa4L");
		if (clearState) {
			lengthLow = new UnsignedInt64("0");
			lengthHigh = new UnsignedInt64("0");
			bufferOffset = 0;
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = 0;
			}

			schedulePos = 0;
			for (int i = 0; i != schedule.length; i++) {
				schedule[i] = new UnsignedInt64("0");
			}
		}
	}


	@Override
	public void reset() {
		initialize(true);
	}

	@Override
	protected void update(byte[] input, int inputOffset, int length) {
		// Feeds single bytes until a partial word in buffer is completed, so the whole-word loop
		// below can read straight from input at a word boundary.
		while (bufferOffset != 0 && length > 0) {
			updateByte(input[inputOffset]);
			inputOffset++;
			length--;
		}

		// process whole blocks.

		while (length > buffer.length) {
			processBlock(input, inputOffset);
			inputOffset += buffer.length;
			length -= buffer.length;
			// processBlock bypasses updateByte, so the 8 bytes consumed here must be added to the
			// byte count by hand.
			lengthLow = UnsignedInt64.add(lengthLow, new UnsignedInt64(String.valueOf(buffer.length)));
		}

		// load in the remainder.

		while (length > 0) {
			// Leaves up to 8 trailing bytes in buffer; an exact multiple of 8 is still finished
			// here, because the loop above only runs while more than 8 remain.
			updateByte(input[inputOffset]);
			inputOffset++;
			length--;
		}
	}

	/**
	 * Pads and finalizes the message, returns the 48-byte result, and resets all state; calling it
	 * twice gives the digest of an empty message the second time.
	 */
	@Override
	protected byte[] finish() {
		carryLength();
		// Converts bytes to bits; for example, a 3-byte message gives lowLength 24. The count is
		// taken before padding, because updateByte also increments lengthLow for padding bytes.
		UnsignedInt64 lowLength = UnsignedInt64.shiftLeft(lengthLow, 3);
		UnsignedInt64 highLength = lengthHigh;
		// Appends the single 0x80 marker byte; the zero bytes that follow only fill the current
		// word up to its boundary.
		updateByte((byte) -128);

		while (bufferOffset != 0) {
			updateByte((byte) 0);
		}

		// Words 14 and 15 receive the bit length, and any slots left between the padding and word
		// 14 are still zero from the last compress or reset.
		appendLength(lowLength, highLength);
		compress();

		byte[] output;
		// Only six of the eight chaining words are written, 6 × 8 = 48 bytes.
		byte[] tempOutput = new byte[48];
		output = tempOutput;

		writeWord(hash0, output, ((int) 0));
		writeWord(hash1, output, ((int) 8));
		writeWord(hash2, output, ((int) 16));
		writeWord(hash3, output, ((int) 24));
		writeWord(hash4, output, ((int) 32));
		writeWord(hash5, output, ((int) 40));
		this.reset();

		return output;
	}

	/**
	 * Adds one byte to the buffer, hands a full 8-byte word to processBlock, and counts the byte
	 * in lengthLow.
	 */
	private void updateByte(byte input) {
		buffer[bufferOffset++] = input;
		if (bufferOffset == buffer.length) {
			processBlock(buffer, 0);
			bufferOffset = 0;
		}

		lengthLow = UnsignedInt64.increment(lengthLow);
	}

	private void processBlock(byte[] buffer, int bufferOffset) {
		// Packs 8 bytes big-endian into one word; for example, bytes 01 02 03 04 05 06 07 08
		// become 0x0102030405060708. Each byte is masked with 255 first, so negative Java bytes
		// stay in 0..255.
		schedule[schedulePos++] = UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset] & 255)), 56), mask), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 1] & 255)), 48), mask)), UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 2] & 255)), 40), mask), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 3] & 255)), 32), mask))), UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 4] & 255)), 24), mask), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 5] & 255)), 16), mask)), UnsignedInt64.bitwiseOr(UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 6] & 255)), 8), mask), UnsignedInt64.bitwiseAnd(new UnsignedInt64(String.valueOf(buffer[bufferOffset + 7] & 255)), mask))));

		// Sixteen words make a full schedule, so compression runs as soon as the 16th word
		// arrives.
		if (schedulePos == 16) {
			compress();
		}
	}

	/**
	 * Writes one word big-endian: each right shift moves the wanted byte to the bottom before
	 * byteValue takes it.
	 */
	private void writeWord(UnsignedInt64 number, byte[] output, int outputOffset) {
		output[((int) outputOffset)] = UnsignedInt64.shiftRightUnsigned(number, 56).byteValue();
		output[((int) outputOffset + 1)] = UnsignedInt64.shiftRightUnsigned(number, 48).byteValue();
		output[((int) outputOffset + 2)] = UnsignedInt64.shiftRightUnsigned(number, 40).byteValue();
		output[((int) outputOffset + 3)] = UnsignedInt64.shiftRightUnsigned(number, 32).byteValue();
		output[((int) outputOffset + 4)] = UnsignedInt64.shiftRightUnsigned(number, 24).byteValue();
		output[((int) outputOffset + 5)] = UnsignedInt64.shiftRightUnsigned(number, 16).byteValue();
		output[((int) outputOffset + 6)] = UnsignedInt64.shiftRightUnsigned(number, 8).byteValue();
		output[((int) outputOffset + 7)] = number.byteValue();
	}

	/**
	 * Keeps lengthLow below 2^61 so that shifting it left by 3 in finish loses no bits. For
	 * example, 2^61 + 5 bytes leaves lengthLow at 5 and adds 1 to lengthHigh.
	 */
	private void carryLength() {
		if (UnsignedInt64.greaterThan(lengthLow, new UnsignedInt64("0x1fffffffffffffffL"))) {
			lengthHigh = UnsignedInt64.add(lengthHigh, UnsignedInt64.shiftRightUnsigned(lengthLow, 61));
			lengthLow = UnsignedInt64.bitwiseAnd(lengthLow, new UnsignedInt64("0x1fffffffffffffffL"));
		}
	}

	private void appendLength(UnsignedInt64 lowLength, UnsignedInt64 highLength) {
		// With 15 or 16 words already filled, slot 14 is taken, so the current words are
		// compressed first and the length goes into an otherwise zero schedule.
		if (schedulePos > 14) {
			compress();
		}

		schedule[14] = highLength;
		schedule[15] = lowLength;
	}

	/**
	 * Expands the 16 input words to 80, runs 80 rounds over working copies of the chaining words,
	 * adds the results back, and clears the schedule for the next 16 words.
	 */
	private void compress() {
		UnsignedInt64[] temp = schedule;
		UnsignedInt64[] roundConstants = Sha512Constants.roundConstants;
		carryLength();

		// expand the message schedule.
		for (int i = 16; i <= 79; i++) {
			// Rotations are built as (x >>> n) | (x << (64 - n)). This term mixes word i-15 using
			// rotations by 1 and 8 and a plain shift by 7.
			UnsignedInt64 Term11 = UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(temp[i - 15], 1), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(temp[i - 15], 63), mask)), UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(temp[i - 15], 8), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(temp[i - 15], 56), mask))), UnsignedInt64.shiftRightUnsigned(temp[i - 15], 7));
			UnsignedInt64 Term12 = UnsignedInt64.bitwiseAnd(Term11, mask);
			// The same pattern applied to word i-2, with rotations by 19 and 61 and a plain shift
			// by 6.
			UnsignedInt64 Term21 = UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(temp[i - 2], 19), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(temp[i - 2], 45), mask)), UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(temp[i - 2], 61), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(temp[i - 2], 3), mask))), UnsignedInt64.shiftRightUnsigned(temp[i - 2], 6));
			UnsignedInt64 Term22 = UnsignedInt64.bitwiseAnd(Term21, mask);
			// Each new word is the sum of the two mixed terms and the words 7 and 16 positions
			// back, masked after the additions.
			temp[i] = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.add(Term22, temp[i - 7]), UnsignedInt64.add(Term12, temp[i - 16])), mask);
		}

		UnsignedInt64 Value0 = hash0;
		UnsignedInt64 Value1 = hash1;
		UnsignedInt64 Value2 = hash2;
		UnsignedInt64 Value3 = hash3;
		UnsignedInt64 Value4 = hash4;
		UnsignedInt64 Value5 = hash5;
		UnsignedInt64 Value6 = hash6;
		UnsignedInt64 Value7 = hash7;

		for (int i = 0; i <= 79; i++) {
			// Rotates Value4 by 14, 18 and 41 and XORs the three results.
			UnsignedInt64 term11 = UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(Value4, 14), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(Value4, 50), mask)), UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(Value4, 18), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(Value4, 46), mask))), UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(Value4, 41), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(Value4, 23), mask)));
			UnsignedInt64 term12 = UnsignedInt64.bitwiseAnd(term11, mask);
			UnsignedInt64 term21 = UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseAnd(Value4, mask), UnsignedInt64.bitwiseAnd(Value5, mask));
			// XOR with mask inverts Value4, so term24 takes each bit from Value5 where Value4 has
			// a 1 and from Value6 where it has a 0.
			UnsignedInt64 term22 = UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseXor(Value4, mask), Value6);
			UnsignedInt64 term24 = UnsignedInt64.bitwiseXor(term21, term22);
			UnsignedInt64 Term2 = UnsignedInt64.add(Value7, term24);
			// Adds round constant i to schedule word i; the constant table has to hold at least 80
			// entries.
			UnsignedInt64 Term3 = UnsignedInt64.add(UnsignedInt64.bitwiseAnd(roundConstants[i], mask), UnsignedInt64.bitwiseAnd(temp[i], mask));
			UnsignedInt64 Term1 = UnsignedInt64.add(Term2, Term3);
			UnsignedInt64 t1 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(term12, Term1), mask);
			// Rotates Value0 by 28, 34 and 39; term33 then takes, at each bit position, the value
			// shared by at least two of Value0, Value1 and Value2.
			UnsignedInt64 term31 = UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(Value0, 28), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(Value0, 36), mask)), UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(Value0, 34), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(Value0, 30), mask))), UnsignedInt64.bitwiseOr(UnsignedInt64.shiftRightUnsigned(Value0, 39), UnsignedInt64.bitwiseAnd(UnsignedInt64.shiftLeft(Value0, 25), mask)));
			UnsignedInt64 term32 = UnsignedInt64.bitwiseAnd(term31, mask);
			UnsignedInt64 term33 = UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseXor(UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseAnd(Value0, mask), UnsignedInt64.bitwiseAnd(Value1, mask)), UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseAnd(Value0, mask), UnsignedInt64.bitwiseAnd(Value2, mask))), UnsignedInt64.bitwiseAnd(UnsignedInt64.bitwiseAnd(Value1, mask), UnsignedInt64.bitwiseAnd(Value2, mask)));
			UnsignedInt64 t2 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(term32, term33), mask);
			// Shifts the eight working words down one place; only Value4 and Value0 get new
			// values, from t1 and t2.
			Value7 = Value6;
			Value6 = Value5;
			Value5 = Value4;
			Value4 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value3, mask), UnsignedInt64.bitwiseAnd(t1, mask)), mask);
			Value3 = Value2;
			Value2 = Value1;
			Value1 = Value0;
			Value0 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(t1, mask), UnsignedInt64.bitwiseAnd(t2, mask)), mask);
		}

		// Adds each working word to its chaining word, so successive compressions build on the
		// state left by earlier ones.
		hash0 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value0, mask), UnsignedInt64.bitwiseAnd(hash0, mask)), mask);
		hash1 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value1, mask), UnsignedInt64.bitwiseAnd(hash1, mask)), mask);
		hash2 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value2, mask), UnsignedInt64.bitwiseAnd(hash2, mask)), mask);
		hash3 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value3, mask), UnsignedInt64.bitwiseAnd(hash3, mask)), mask);
		hash4 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value4, mask), UnsignedInt64.bitwiseAnd(hash4, mask)), mask);
		hash5 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value5, mask), UnsignedInt64.bitwiseAnd(hash5, mask)), mask);
		hash6 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value6, mask), UnsignedInt64.bitwiseAnd(hash6, mask)), mask);

		hash7 = UnsignedInt64.bitwiseAnd(UnsignedInt64.add(UnsignedInt64.bitwiseAnd(Value7, mask), UnsignedInt64.bitwiseAnd(hash7, mask)), mask);
		// Clearing here is what lets appendLength and the next input rely on zeroed schedule
		// slots.
		schedulePos = 0;
        for (int i = 0; i != schedule.length; i++)
            schedule[i] = new UnsignedInt64("0");
	}
}
