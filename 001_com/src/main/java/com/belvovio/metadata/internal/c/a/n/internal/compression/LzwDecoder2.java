/*
 * Reads LZW codes most-significant bit first from buffers supplied by a BufferReader, loading
 * bytes only as the current code width needs them.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.dotnet.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSegment;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;
import com.belvovio.metadata.internal.common.ported.dotnet.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.ArgumentNullException;

public class LzwDecoder2 extends AbstractLzwDecoder {
  private final BufferReader reader;
  private byte[] buffer;
  private int bufferLength;
  private int bitBuffer;
  /**
   * Bits of the last loaded byte already used; 8 means none are left.
   */
  private int bitsAvailable = 8;
  private int bufferPos;
  private int codeMask;

  public LzwDecoder2(BufferReader bufferReader, int initialCodeSize) {
    super(initialCodeSize, 2);
    if (bufferReader == null) {
      throw new ArgumentNullException("bufferReader");
    }

    reader = bufferReader;
    codeMask = (1 << getCodeBits()) - 1;
  }

  @Override
  protected int adjustMaxCode(int dataCount) { return dataCount - 1; }

  @Override
  protected Options readCode() {
    // Example with 9-bit codes from the start: 17 needs two bytes and leaves 1, so the code is the
    // top 9 of the 16 loaded bits. The next code loads one byte and takes the remaining 7 bits
    // plus 2 new ones.
    bitsAvailable = bitsAvailable + getCodeBits();
    Options args = new Options();
    args.flag = true;

    while (bitsAvailable > 8) {
      if (bufferPos >= bufferLength) {
        ByteSegment segment = reader.readBuffer().copy();
        // A nonzero segment length signals failure and its tag becomes the message. Otherwise data
        // holds the bytes and offset their count.
        if (segment.length != 0) {
          args.flag = false;
          args.label = segment.tag;
          break;
        }

        buffer = segment.data;
        bufferLength = segment.offset;
        bufferPos = 0;
      } else {
        bitBuffer = (bitBuffer << 8) | (Arithmetic.toInt(buffer[bufferPos++], 6));
        bitsAvailable -= 8;
      }
    }

    args.count = ((bitBuffer >> (8 - bitsAvailable)) & codeMask);
    return args;
  }

  /**
   * Keeps the mask in step when the base class changes the code width.
   */
  @Override
  protected void updateCodeMask() { codeMask = (1 << getCodeBits()) - 1; }
}
