/*
 * Computes a 48-byte hash over bytes fed through update(), using eight 64-bit chaining words and
 * an 80-round compression over 16-word (128-byte) blocks. Bytes gather eight at a time in a small
 * buffer; processBlock packs each group of eight into the next schedule word and runs compress()
 * once 16 words are present. digest() pads the data, appends the 128-bit bit length, compresses
 * the last block, emits the first six chaining words and resets the instance so it can be reused.
 * bitLength and bitLengthHigh together track how much input has been seen.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.digest;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.UInt64;

public class LongBlockDigest extends Band {
  private byte[] buffer;
  /**
   * Bytes written into the current 8-byte group; zero means the buffer is on a word boundary.
   */
  private int bufferPos;
  private UInt64 maxValue = UInt64.MAX_VALUE;
  /**
   * Counts input bytes, not bits; digest() multiplies by eight through a left shift of 3 after
   * carry() has moved the top bits out.
   */
  private UInt64 bitLength;
  private UInt64 bitLengthHigh;
  private UInt64 h0;
  private UInt64 h1;
  private UInt64 h2;
  private UInt64 h3;
  private UInt64 h4;
  private UInt64 h5;
  private UInt64 h6;
  private UInt64 h7;
  /**
   * Words 0 to 15 are filled from input; compress() derives words 16 to 79 in place.
   */
  private UInt64[] schedule;
  /**
   * Number of schedule words filled for the current block, from 0 to 15; it reaches 16 only just
   * before compress() sets it back to 0.
   */
  private int wordCount;

  public LongBlockDigest() {
    bitLength = new UInt64("0");
    bitLengthHigh = new UInt64("0");
    buffer = new byte[8];
    schedule = new UInt64[80];

    for (int i = 0; i < 80; i++) {
      schedule[i] = new UInt64("0");
    }

    // The length and buffer fields were just set up above, so only the chaining words need loading
    // here.
    reset(false);
  }

  /**
   * When flag is false, only the chaining words are reloaded and the counters, buffer and schedule
   * are left alone.
   */
  private void reset(boolean flag) {
    h0 = new UInt64("0xcbbb9d5dc1059ed8L");
    h1 = new UInt64("0x629a292a367cd507L");
    h2 = new UInt64("0x9159015a3070dd17L");
    h3 = new UInt64("0x152fecd8f70e5939L");
    h4 = new UInt64("0x67332667ffc00b31L");
    h5 = new UInt64("0x8eb44a8768581511L");
    h6 = new UInt64("0xdb0c2e0d64f98fa7L");
    h7 = new UInt64("0x47b5481dbefa4fa4L");
    if (flag) {
      bitLength = new UInt64("0");
      bitLengthHigh = new UInt64("0");
      bufferPos = 0;

      for (int i = 0; i < buffer.length; i++) {
        buffer[i] = 0;
      }

      wordCount = 0;
      for (int i = 0; i != schedule.length; i++) {
        schedule[i] = new UInt64("0");
      }
    }
  }

  @Override
  public void reset() {
    reset(true);
  }

  @Override
  protected void update(byte[] b, int inOff, int len) {
    while (bufferPos != 0 && len > 0) {
      writeByte(b[inOff]);
      inOff++;
      len--;
    }

    // The test is strictly greater, so an exact final 8 bytes goes through writeByte and is
    // counted there.
    while (len > buffer.length) {
      processBlock(b, inOff);
      inOff += buffer.length;
      len -= buffer.length;
      bitLength = UInt64.add(bitLength, new UInt64(String.valueOf(buffer.length)));
    }

    while (len > 0) {
      writeByte(b[inOff]);
      inOff++;
      len--;
    }
  }

  @Override
  protected byte[] digest() {
    carry();
    // Left shift by 3 turns the byte count into bits, and carry() has already cleared the top
    // three bits, so none are lost.
    UInt64 bitLengthLow = UInt64.shiftLeft(bitLength, 3);
    UInt64 bitLengthHigh = this.bitLengthHigh;
    // Padding: a single 1 bit, then zeros up to the word boundary.
    writeByte((byte) Integer.parseInt("10000000", 2));
    // Zero bytes go in until writeByte flushes a full word and bufferPos wraps to 0.
    while (bufferPos != 0) {
      writeByte((byte) 0);
    }

    appendLength(bitLengthLow, bitLengthHigh);
    compress();
    // Only h0 to h5 are written, so h6 and h7 affect the output only through the compression
    // rounds.
    byte[] digest = new byte[48];
    writeWord(h0, digest, 0);
    writeWord(h1, digest, 8);
    writeWord(h2, digest, 16);
    writeWord(h3, digest, 24);
    writeWord(h4, digest, 32);
    writeWord(h5, digest, 40);
    // Clears the state so the next update() starts a new message.
    reset();
    return digest;
  }

  private void writeByte(byte b) {
    buffer[bufferPos++] = b;
    if (bufferPos == buffer.length) {
      processBlock(buffer, 0);
      bufferPos = 0;
    }

    // The count goes up even for padding bytes; digest() reads its length value before any padding
    // is written.
    bitLength = UInt64.increment(bitLength);
  }

  // Reads 8 bytes big-endian into the next schedule word.
  private void processBlock(byte[] data, int pos) {
    schedule[wordCount++] = UInt64.bitwiseOr(
            UInt64.bitwiseOr(
                    UInt64.bitwiseOr(
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos] & 0xff)), 56), maxValue),
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos + 1] & 0xff)), 48), maxValue)
                    ),
                    UInt64.bitwiseOr(
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos + 2] & 0xff)), 40), maxValue),
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos + 3] & 0xff)), 32), maxValue)
                    )
            ),
            UInt64.bitwiseOr(
                    UInt64.bitwiseOr(
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos + 4] & 0xff)), 24), maxValue),
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos + 5] & 0xff)), 16), maxValue)
                    ),
                    UInt64.bitwiseOr(
                            UInt64.bitwiseAnd(UInt64.shiftLeft(new UInt64(String.valueOf(data[pos + 6] & 0xff)), 8), maxValue),
                            UInt64.bitwiseAnd(new UInt64(String.valueOf(data[pos + 7] & 0xff)), maxValue)
                    )
            ));
    // Sixteen words make a full 128-byte block, and compress() sets wordCount back to 0.
    if (wordCount == 16) {
      compress();
    }
  }

  private void writeWord(UInt64 val, byte[] output, int offset) {
    // Writes the most significant byte first, matching the byte order that processBlock reads.
    output[offset] = UInt64.shiftRight(val, 56).byteValue();
    output[offset + 1] = UInt64.shiftRight(val, 48).byteValue();
    output[offset + 2] = UInt64.shiftRight(val, 40).byteValue();
    output[offset + 3] = UInt64.shiftRight(val, 32).byteValue();
    output[offset + 4] = UInt64.shiftRight(val, 24).byteValue();
    output[offset + 5] = UInt64.shiftRight(val, 16).byteValue();
    output[offset + 6] = UInt64.shiftRight(val, 8).byteValue();
    output[offset + 7] = val.byteValue();
  }

  // Moves the overflow of the byte count into the high length word.
  private void carry() {
    // Example: a count of 0x2000000000000000 bytes adds 1 to bitLengthHigh and leaves bitLength at
    // 0. After the shift by 3, that reads as 2^64 bits spread over the two words.
    if (UInt64.greaterThan(bitLength, new UInt64("0x1fffffffffffffffL"))) {
      bitLengthHigh = UInt64.add(bitLengthHigh, UInt64.shiftRight(bitLength, 61));
      bitLength = UInt64.bitwiseAnd(bitLength, new UInt64("0x1fffffffffffffffL"));
    }
  }

  private void appendLength(UInt64 bitLengthLow, UInt64 bitLengthHigh) {
    // If word 14 is already taken by padding, that block is compressed first. compress() zeroes
    // the schedule, so the length lands in a fresh block of zeros whose words 14 and 15 are free.
    if (wordCount > 14) {
      compress();
    }

    schedule[14] = bitLengthHigh;
    schedule[15] = bitLengthLow;
  }

  private void compress() {
    UInt64[] words = schedule;
    UInt64[] wordConstants = DigestConstants.ROUND_CONSTANTS;
    // Each new word below is built from words i-2, i-7, i-15 and i-16. Each rotation is a right
    // shift ORed with a left shift by 64 minus that amount, masked by maxValue.
    carry();

    // Expand the message schedule to 80 words.
    for (int i = 16; i <= 79; i++) {
      UInt64 word15 = words[i - 15];
      UInt64 sigma0 = UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(word15, 1), UInt64.bitwiseAnd(UInt64.shiftLeft(word15, 63), maxValue)), UInt64.bitwiseOr(UInt64.shiftRight(word15, 8), UInt64.bitwiseAnd(UInt64.shiftLeft(word15, 56), maxValue))), UInt64.shiftRight(word15, 7)), maxValue);
      UInt64 word2 = words[i - 2];
      words[i] = UInt64.bitwiseAnd(UInt64.add(UInt64.add(UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(word2, 19), UInt64.bitwiseAnd(UInt64.shiftLeft(word2, 45), maxValue)), UInt64.bitwiseOr(UInt64.shiftRight(word2, 61), UInt64.bitwiseAnd(UInt64.shiftLeft(word2, 3), maxValue))), UInt64.shiftRight(word2, 6)), maxValue), words[i - 7]), UInt64.add(sigma0, words[i - 16])), maxValue);
    }

    // These locals hide the fields; the fields keep the chaining value from before this block
    // until the feed-forward below.
    UInt64 h0 = this.h0;
    UInt64 h1 = this.h1;
    UInt64 h2 = this.h2;
    UInt64 h3 = this.h3;
    UInt64 h4 = this.h4;
    UInt64 h5 = this.h5;
    UInt64 h6 = this.h6;
    UInt64 h7 = this.h7;

    // 80 rounds.
    for (int i = 0; i <= 79; i++) {
      // The constant table is read at indexes 0 to 79, so DigestConstants.ROUND_CONSTANTS must
      // hold at least 80 words.
      UInt64 temp1 = UInt64.bitwiseAnd(UInt64.add(
              UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(h4, 14), UInt64.bitwiseAnd(UInt64.shiftLeft(h4, 50), maxValue)), UInt64.bitwiseOr(UInt64.shiftRight(h4, 18), UInt64.bitwiseAnd(UInt64.shiftLeft(h4, 46), maxValue))), UInt64.bitwiseOr(UInt64.shiftRight(h4, 41), UInt64.bitwiseAnd(UInt64.shiftLeft(h4, 23), maxValue))), maxValue),
              UInt64.add(UInt64.add(h7, UInt64.bitwiseXor(UInt64.bitwiseAnd(UInt64.bitwiseAnd(h4, maxValue), UInt64.bitwiseAnd(h5, maxValue)), UInt64.bitwiseAnd(UInt64.bitwiseXor(h4, maxValue), h6))), UInt64.add(UInt64.bitwiseAnd(wordConstants[i], maxValue), UInt64.bitwiseAnd(words[i], maxValue)))), maxValue);
      UInt64 temp2 = UInt64.bitwiseAnd(UInt64.add(
              UInt64.bitwiseAnd(UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseOr(UInt64.shiftRight(h0, 28), UInt64.bitwiseAnd(UInt64.shiftLeft(h0, 36), maxValue)), UInt64.bitwiseOr(UInt64.shiftRight(h0, 34), UInt64.bitwiseAnd(UInt64.shiftLeft(h0, 30), maxValue))), UInt64.bitwiseOr(UInt64.shiftRight(h0, 39), UInt64.bitwiseAnd(UInt64.shiftLeft(h0, 25), maxValue))), maxValue),
              UInt64.bitwiseXor(UInt64.bitwiseXor(UInt64.bitwiseAnd(UInt64.bitwiseAnd(h0, maxValue), UInt64.bitwiseAnd(h1, maxValue)), UInt64.bitwiseAnd(UInt64.bitwiseAnd(h0, maxValue), UInt64.bitwiseAnd(h2, maxValue))), UInt64.bitwiseAnd(UInt64.bitwiseAnd(h1, maxValue), UInt64.bitwiseAnd(h2, maxValue)))), maxValue);
      // The eight working words move down by one position; only h4 and h0 get new values, built
      // from temp1 and temp2.
      h7 = h6;
      h6 = h5;
      h5 = h4;
      h4 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h3, maxValue), UInt64.bitwiseAnd(temp1, maxValue)), maxValue);
      h3 = h2;
      h2 = h1;
      h1 = h0;
      h0 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(temp1, maxValue), UInt64.bitwiseAnd(temp2, maxValue)), maxValue);
    }

    // Each field gets the sum of its old value and the round result.
    this.h0 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h0, maxValue), UInt64.bitwiseAnd(this.h0, maxValue)), maxValue);
    this.h1 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h1, maxValue), UInt64.bitwiseAnd(this.h1, maxValue)), maxValue);
    this.h2 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h2, maxValue), UInt64.bitwiseAnd(this.h2, maxValue)), maxValue);
    this.h3 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h3, maxValue), UInt64.bitwiseAnd(this.h3, maxValue)), maxValue);
    this.h4 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h4, maxValue), UInt64.bitwiseAnd(this.h4, maxValue)), maxValue);
    this.h5 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h5, maxValue), UInt64.bitwiseAnd(this.h5, maxValue)), maxValue);
    this.h6 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h6, maxValue), UInt64.bitwiseAnd(this.h6, maxValue)), maxValue);
    this.h7 = UInt64.bitwiseAnd(UInt64.add(UInt64.bitwiseAnd(h7, maxValue), UInt64.bitwiseAnd(this.h7, maxValue)), maxValue);
    wordCount = 0;

    // Zeroing the schedule lets a later appendLength() rely on a block full of zeros.
    for (int i = 0; i != schedule.length; i++) {
      schedule[i] = new UInt64("0");
    }
  }
}
