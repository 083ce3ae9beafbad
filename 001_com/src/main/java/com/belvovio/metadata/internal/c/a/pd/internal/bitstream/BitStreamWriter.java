package com.belvovio.metadata.internal.c.a.pd.internal.bitstream;

import com.belvovio.metadata.internal.c.a.pd.internal.codec.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.LongBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.TiffUtils;

/**
 * Class for writing bits to the bitstream
 */
public class BitStreamWriter extends BitBuffer {

  /**
   * Bits left in current byte
   */
  private int bitsLeft;

  /**
   * Underlying stream to write data
   */
  private final ByteSink sink;

  /**
   * Buffer to store written bits before write them to stream
   */
  private final byte[] buffer;

  /**
   * Capacity of the buffer
   */
  private final int        bufferCapacity;

  /**
   * Creates a new BitStreamWriter
   * @param sink ByteSink to write bits
   * @param strip Value the buffer is created from
   */
  public BitStreamWriter(ByteSink sink, int strip) {
    bitsLeft = 8;
    this.sink = sink;
    // The buffer size comes from the bytes of the strip value and its contents start cleared;
    // each flush writes only bytePos bytes.
    buffer = LongBytes.toBytes((long) strip);
    ArrayCloner.clear(buffer, 0, buffer.length);
    bufferCapacity = buffer.length;
  }

  /**
   * Pads bitstream to byte
   */
  public void padToByte() {
    if (bitsLeft != 8) {
      // Leaves the partly written byte as it is, with its low bits zero, and moves to the next
      // byte.
      bytePos++;
      bitsLeft = 8;
    }
  }

  /**
   * Flushes bitstream
   */
  public void close() {
    flushBuffer();
    sink.flush();
  }

  /**
   * Writes CCITT word to the bitstream
   * @param word Code word
   */
  public void writeBits(CodeWord word) {
    int bits = word.getCodeBits();
    int bitsValue = word.getExtraBits();

    while (bits > bitsLeft) {
      // Writes the top bits of the value that fit into the rest of the current byte, most
      // significant first.
      buffer[bytePos] = (byte) ((buffer[bytePos] & 0xFF) | (bitsValue >> (bits - bitsLeft)));
      bits -= bitsLeft;
      bitsLeft = 8;
      bytePos++;
    }

    buffer[bytePos] = (byte) ((buffer[bytePos] & 0xFF) |
        (byte) ((bitsValue & TiffUtils.bitMasks[bits]) << (bitsLeft - bits)) & 0xFF);

    bitsLeft -= bits;
    if (bitsLeft == 0) {
      bitsLeft = 8;
      bytePos++;
    }

    // Flushes while at least three bytes are still free, enough for the next code word.
    if (bytePos + 3 > bufferCapacity) {
      flushBuffer();
    }
  }

  /**
   * Flushes buffer to the stream
   */
  private void flushBuffer() {
    if (bytePos > 0) {
      sink.write(buffer, bytePos);
      // If a byte is partly filled, it is moved to index 0 so that later writes continue inside
      // it.
      if (bitsLeft == 8) {
        // nothing left in buffer:
        // reset all values
        ArrayCloner.clear(buffer, 0, buffer.length);
      } else {
        // acquire bit, which was being processed:
        // copy bit to beginning of buffer and reset other values
        buffer[0] = buffer[bytePos];
        ArrayCloner.clear(buffer, 1, buffer.length - 1);
      }

      bytePos = 0;
    }
  }
}
