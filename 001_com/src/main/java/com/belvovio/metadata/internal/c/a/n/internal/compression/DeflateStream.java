/*
 * Holds the buffers, counters and running Adler-32 checksum for a deflate run, and leaves
 * compression itself to DeflateState. The caller fills the input and output buffer fields, then
 * calls deflate. DeflateState pulls input through read and pushes compressed bytes out through
 * copyPending. end drops the state, after which deflate, end and reset throw.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.common.ported.dotnet.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.InvalidOperationException;

final class DeflateStream {
  private long checksum;
  private int level = 6;
  public int windowBits = 15;
  public int strategy = 0;
  /**
   * Null after end; each init method creates a new one.
   */
  DeflateState state;
  public byte[] inputBuffer;
  public int inputPos;
  public int inputRemaining;
  public long totalRead;
  public byte[] outputBuffer;
  public int outputOffset;
  public int outputRemaining;
  public long totalWritten;

  public long getChecksum() {
    return checksum;
  }

  public void setChecksum(long value) {
    checksum = value;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int value) {
    level = value;
  }

  public DeflateStream() {
    // The default setup uses level 6 with wrapping, and a nonzero result from DeflateState.init
    // aborts construction.
    if (initDefault() != 0) {
      throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
    }
  }

  private int initDefault() {
    return initDeflateState(true);
  }

  public int initWithLevel(int alevel) {
    setLevel(alevel);
    return initDeflateState(true);
  }

  /**
   * The boolean goes unchanged to DeflateState.setWrap.
   */
  public int initWithLevelAndWrap(int alevel, boolean noWrap) {
    setLevel(alevel);
    return initDeflateState(noWrap);
  }

  private int initDeflateState(boolean wrap) {
    this.state = new DeflateState();
    this.state.setWrap(wrap);
    return this.state.init(this, getLevel());
  }

  public int deflate(boolean flush) {
    if (this.state == null) {
      throw new InvalidOperationException("CompressorException: No Deflate State!");
    } else {
      return this.state.deflate(flush);
    }
  }

  public int end() {
    if (this.state == null) {
      throw new InvalidOperationException("CompressorException: No Deflate State!");
    } else {
      int result = this.state.end();
      this.state = null;
      return result;
    }
  }

  public void reset() {
    if (this.state == null) {
      throw new InvalidOperationException("CompressorException: No Deflate State!");
    } else {
      this.state.reset();
    }
  }

  // Moves as much pending deflate output as fits into the output buffer.
  void copyPending() {
    // Copies the smaller of pending and free space: with 100 pending and 40 free, 40 bytes move
    // and 60 stay pending.
    int len = this.state.pendingCount;
    if (len > this.outputRemaining) {
      len = this.outputRemaining;
    }

    if (len != 0) {
      // Both ranges are bounds-checked first; if either falls outside its array, an exception
      // reports the pending sizes.
      if (this.state.pendingBuffer.length > this.state.pendingOffset && this.outputBuffer.length > this.outputOffset && this.state.pendingBuffer.length >= this.state.pendingOffset + len && this.outputBuffer.length >= this.outputOffset + len) {
        System.arraycopy(this.state.pendingBuffer, this.state.pendingOffset, this.outputBuffer, this.outputOffset, len);
        this.outputOffset += len;
        this.state.pendingOffset += len;
        this.totalWritten += (long)len;
        this.outputRemaining -= len;
        this.state.pendingCount -= len;
        if (this.state.pendingCount == 0) {
          // Once drained, the next pending data starts again at the buffer start.
          this.state.pendingOffset = 0;
        }
      } else {
        throw new InvalidOperationException(StringUtils.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})",
          new Object[]{Arithmetic.box(Integer.valueOf(this.state.pendingBuffer.length)), Arithmetic.box(Integer.valueOf(this.state.pendingCount))}));
      }
    }
  }

  /**
   * Moves up to count unread input bytes into buffer at offset and returns how many moved; returns
   * 0 when no input is left.
   */
  int read(byte[] buffer, int offset, int count) {
    int len = this.inputRemaining;
    if (len > count) {
      len = count;
    }

    if (len == 0) {
      return 0;
    } else {
      this.inputRemaining -= len;
      // Wrapped streams fold each consumed chunk into the checksum before copying; the masks keep
      // it to unsigned 32 bits.
      if (this.state.isWrapped()) {
        this.setChecksum(Adler32.update(this.getChecksum() & 4294967295L, this.inputBuffer,
          this.inputPos, len) &
          4294967295L);
      }

      System.arraycopy(this.inputBuffer, this.inputPos, buffer, offset, len);
      this.inputPos += len;
      this.totalRead += (long)len;
      return len;
    }
  }
}
