/*
 * Turns bytes into LZW codes and passes each to the subclass through emitCode, keeping the
 * dictionary as a trie in hashTable. startEncoding must run before encode. encode may be called on
 * consecutive chunks, carrying the partly matched string in currentPrefix, and finish emits that
 * string's code. When codes reach 12 bits and the table fills, a clear code is emitted and the
 * trie is rebuilt.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.common.ported.dotnet.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.common.ported.dotnet.system.exceptions.ArgumentNullException;

public abstract class AbstractLzwEncoder extends LzwCodeBase {
  private static final int MAX_CODE_COUNT = 4095;
  /**
   * -1 means startEncoding has not run, and encode rejects that state.
   */
  private int entryCount = -1;
  private int clearCode3;
  private int endCode3;
  private int[] hashTable;
  /**
   * Start of the next unused row; row n starts at slot n * endCode3.
   */
  private int nextFree;
  private boolean started;
  /**
   * Row start of the string matched so far.
   */
  private int currentPrefix;
  private final BufferProcessor bufferProcessor;

  protected AbstractLzwEncoder(BufferProcessor processor, int initialCodeSize, int adjustMaxCode) {
    super(initialCodeSize, adjustMaxCode);
    if (processor == null) {
      throw new ArgumentNullException("bufferProcessor");
    }

    bufferProcessor = processor;
  }

  protected BufferProcessor getBufferProcessor() { return bufferProcessor; }

  public void startEncoding() {
    setCodeBits(getInitialCodeBits() + 1);
    clearCode3 = 1 << getInitialCodeBits();
    endCode3 = clearCode3 + 1;
    resetTable();
    updateMaxCode();
    started = false;
  }

  public void finish(int underLyingCodeUsed) {
    emitCode(hashTable[currentPrefix]);
  }

  public void encode(byte[] values, int count) {
    if (values == null) {
      throw new ArgumentNullException("values");
    }

    if (entryCount == -1) {
      throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
    }

    if (count > 0) {
      int start = 0;
      if (!started) {
        emitCode(getClearCode());
        // The stream's first byte only selects its literal row, and nothing is emitted for it yet.
        currentPrefix = (values[0] & 255) * endCode3;
        start++;
        started = true;
      }

      for (int c = start; c < count; c++) {
        byte value = values[c];
        // Example with 8 initial bits: rows have 257 slots, byte 65's row starts at 16705, and its
        // extension by byte 66 sits at slot 16772.
        int pointer = currentPrefix + (value & 255) + 1;
        if (hashTable[pointer] != 0) {
          currentPrefix = pointer + hashTable[pointer];
        } else {
          // With no extension yet, links it to a new row holding the next free code, emits the
          // current string and restarts matching from this byte.
          hashTable[pointer] = nextFree - pointer;
          hashTable[nextFree] = getFirstFreeCode() + entryCount++;
          nextFree = (clearCode3 + entryCount) * endCode3;
          emitCode(hashTable[currentPrefix]);
          if (entryCount > getMaxCode()) {
            incrementCodeSize();
          }

          if (getCodeBits() == 12 && entryCount == getMaxCode()) {
            emitCode(getClearCode());
            resetCodeSize();
            resetTable();
          }

          currentPrefix = (value & 255) * endCode3;
        }
      }

    }
  }

  // Each string owns a row of endCode3 slots: the first holds its code,
  // the others hold relative links to the rows of its one-byte extensions.
  private void resetTable() {
    if (hashTable == null) {
      hashTable = new int[MAX_CODE_COUNT * endCode3];
    } else {
      ArrayUtils.clearRange(hashTable, 0, hashTable.length);
    }

    for (int i = 0; i < clearCode3; i++) {
      hashTable[i * endCode3] = i;
    }

    entryCount = 0;
    nextFree = clearCode3 * endCode3;
  }

  protected abstract void emitCode(int code);
}
