package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * This class is the abstract parent of <see cref="BitStreamWriter"/>
 * and <see cref="CompressedStreamReader"/> and provides basic capabilities
 * for implementing CCITT compression codes. The class operates with a moving
 * bits window, which allows reading and writing bits at any position, not
 * just at byte boundaries.
 */
abstract class BitBuffer {
  /**
   * Buffer for storing/reading bits
   */
  protected long bitBuffer;

  /**
   * Position for next byte to be stored/read
   */
  protected int bytePos;

  /**
   * Number of bits currently stored in buffer
   */
  protected int bitCount;

  /**
   * Skips bits
   *
   * @param count count of bits to be skipped
   */
  public void skipBits(int count) {
    // The consumed bits are the lowest ones, so they are shifted out to the right. A count above
    // bitCount makes bitCount negative.
    bitBuffer = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(bitBuffer, 10) >> count, 10);
    bitCount -= count;
  }

  /**
   * Aligns byte
   */
  public void alignToByte() {
    // Drops the bits above the last whole byte, so bitCount ends as a multiple of 8. For example,
    // 13 bits leaves 8 after 5 are skipped.
    skipBits(bitCount - (bitCount & ~0x7));
  }

  /**
   * Reads the lowest bits of the buffer without removing them

   * @param count Count of bits to be read
   * @return value
   */
  public int peekBits(int count) {
    // The mask (1 << count) - 1 keeps the lowest count bits. count must stay below 32, because the
    // int shift wraps at 32.
    return ValueConverter.toIntClamped(ValueConverter.toUnsignedLong(
        ValueConverter.toLong(bitBuffer, 10) & ((1 << count) - 1), 11), 11);
  }

  /**
   * Reset internal states
   */
  protected void reset() {
    bitCount = 0;
    bytePos = 0;
    bitBuffer = 0;
  }

}
