/*
 * Packs LZW codes most-significant bit first into blocks of up to 255 bytes, passing each full
 * block to the buffer processor. finish emits the last string and the end code, pads the final
 * partial byte with zero bits and finishes the processor.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.dotnet.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.common.ported.dotnet.internal.lang.Arithmetic;

public class LzwBlockEncoder extends AbstractLzwEncoder {
  private int blockLength;
  private int bitBuffer;
  private int bitCount;
  private byte[] blockBuffer = new byte[255];

  public LzwBlockEncoder(BufferProcessor processor, int initialCodeSize) {
    super(processor, initialCodeSize, 2);
  }

  @Override
  public void finish(int underlyingCodeUsed) {
    super.finish(underlyingCodeUsed);
    emitCode(getEndCode());
    if (blockLength > 0) {
      flushBlock(blockLength);
      blockBuffer = new byte[255];
    }

    blockLength = 0;
    if (bitCount > 0) {
      // Moves the leftover bits to the top of the byte and fills the rest with zeros.
      blockBuffer[blockLength++] = Arithmetic.toByte(Integer.valueOf(bitBuffer << (8 - bitCount)), 9);
    }

    // The last block is passed even when it is empty.
    getBufferProcessor().processBuffer(blockBuffer, blockLength);
    getBufferProcessor().finish(underlyingCodeUsed);
    bitCount = 0;
    blockLength = 0;
    bitBuffer = 0;
  }

  @Override
  protected int adjustMaxCode(int dataCount) { return dataCount - 1; }

  @Override
  protected void emitCode(int code) {
    // Each new code enters at the low end and whole bytes are taken from the top. With 9-bit
    // codes, the first code yields one byte and leaves 1 bit.
    bitBuffer = (bitBuffer << getCodeBits()) | code;
    bitCount += getCodeBits();

    while (bitCount >= 8) {
      blockBuffer[blockLength++] = Arithmetic.toByte(Integer.valueOf(bitBuffer >> (bitCount - 8)), 9);
      if (blockLength == blockBuffer.length) {
        flushBlock(blockLength);
        blockBuffer = new byte[255];
        blockLength = 0;
      }

      bitCount -= 8;
    }

  }

  private void flushBlock(int length) {
    getBufferProcessor().processBuffer(blockBuffer, length);
  }
}
