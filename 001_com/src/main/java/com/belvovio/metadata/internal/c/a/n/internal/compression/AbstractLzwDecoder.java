/*
 * Decodes variable-width LZW codes into a caller's byte buffer over repeated decode calls, reading
 * each code from the subclass through readCode. The first call expects a clear code and builds the
 * string table. Later calls first write out any string bytes that overflowed the previous buffer.
 * Each table string is a chain of LzwStringEntry nodes linked by backward offsets, so outputEntry
 * writes a string from its last byte back to its first. prevCode keeps literal bytes as-is and
 * table strings as codeLimit plus their index, which addEntry uses to tell the two apart.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;
import com.belvovio.metadata.internal.common.ported.dotnet.internal.lang.Arithmetic;

public abstract class AbstractLzwDecoder extends LzwCodeBase {
  // Number of bytes of the last string that did not fit into the previous output buffer.
  private int pendingCount;
  // Table index of the string whose tail is still pending.
  private int lastIndex;
  private int entryCount;
  /**
   * Below codeLimit this is a literal byte, otherwise codeLimit plus a table index; -1 right after
   * a clear code.
   */
  private int prevCode;
  private LzwStringEntry[] table;
  private int codeLimit;
  private boolean needsInit = true;

  protected AbstractLzwDecoder(int initialCodeBits, int adjustMaxCode) {
    super(initialCodeBits, adjustMaxCode);
  }

  public void reset() { }

  private static LzwStringEntry[] createTable(int maxCode) {
    LzwStringEntry[] table = new LzwStringEntry[maxCode];
    for (int i = 0; i < maxCode; i++) {
      table[i] = new LzwStringEntry();
    }

    return table;
  }

  /**
   * Returns success in flag, bytes written in count and any error in label. Decoding stops early
   * at the end code or on an error.
   */
  public Options decode(byte[] result, int count) {
    boolean status = true;
    String message = null;
    int resultPos = 0;
    if (needsInit) {
      Options initRead = readInitialCode().copy();
      if (!initRead.flag) {
        status = false;
        message = initRead.label;
      } else {
        int initialCode = initRead.count;
        if (initialCode == getClearCode()) {
          resetCodeSize();
          // The table covers every code from the first free code up to 4096.
          table = createTable(4096 - getFirstFreeCode());
          entryCount = 0;
          prevCode = -1;
          codeLimit = 1 << getInitialCodeBits();
        } else if (initialCode == getEndCode()) {
          // An end code here means empty data, so the loop is skipped and zero bytes are reported.
          count = 0;
        } else {
          status = false;
          message = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
        }

      }
      needsInit = false;
    } else {
      int[] pos = {resultPos};
      flushPending(result, pos, count);
      resultPos = pos[0];
    }

    if (status) {
      while (resultPos < count) {
        // Widens the code before reading once the table holds as many strings as the current width
        // allows.
        if (entryCount >= getMaxCode()) {
          incrementCodeSize();
        }

        Options codeRead = readCode().copy();
        if (!codeRead.flag) {
          status = false;
          message = codeRead.label;
          break;
        }

        int prefix = codeRead.count;
        if (prefix == getClearCode()) {
          resetCodeSize();
          // The table array is reused and only its count is reset. The next code is a literal with
          // no previous string, so no entry is added for it.
          prevCode = -1;
          entryCount = 0;
          continue;
        }

        if (prefix == getEndCode()) {
          break;
        }

        // Emits the byte and adds the previous string plus this byte; addEntry skips the add when
        // prevCode is -1.
        if (prefix < getClearCode()) {
          byte character = Arithmetic.toByte(Integer.valueOf(prefix), 9);
          result[resultPos++] = character;
          int[] ec = {entryCount};
          addEntry(character, table, ec, prevCode, codeLimit);
          entryCount = ec[0];
          prevCode = prefix;
          continue;
        }

        int offset = prefix - getFirstFreeCode();
        // A valid table code names an existing entry or entryCount, the entry about to be defined;
        // anything else fails.
        if (offset < 0 || offset > entryCount || offset >= table.length) {
          status = false;
          message = "Failed to decode. The compression code does not refer to an entry of the string table.";
          break;
        }

        // Writes the known string, then adds the previous string plus the written string's first
        // byte.
        if (offset < entryCount) {
          int[] pos = {resultPos};
          byte character = outputEntry(offset, result, pos, count);
          resultPos = pos[0];
          int[] ec = {entryCount};
          addEntry(character, table, ec, prevCode, codeLimit);
          entryCount = ec[0];
        } else {
          // Code not yet in the table: it is the previous string plus its own first byte.
          offset = entryCount;
          // A table string's first byte comes from its entry's firstByte, while a literal is its
          // own first byte. With no previous string, decoding fails.
          if (prevCode >= codeLimit) {
            LzwStringEntry entry = table[prevCode - codeLimit].copy();
            int[] ec = {entryCount};
            addEntry(entry.firstByte, table, ec, prevCode, codeLimit);
            entryCount = ec[0];
          } else {
            if (prevCode < 0) {
              status = false;
              message = "The first compressed code is incorrect. String table is not created yet.";
              break;
            }

            int[] ec = {entryCount};
            addEntry(Arithmetic.toByte(Integer.valueOf(prevCode), 9), table, ec, prevCode, codeLimit);
            entryCount = ec[0];
          }

          int[] pos = {resultPos};
          outputEntry(entryCount - 1, result, pos, count);
          resultPos = pos[0];
        }

        prevCode = codeLimit + offset;
      }
    }

    Options retVal = new Options();
    retVal.flag = status;
    retVal.count = resultPos;
    retVal.label = message;
    return retVal;
  }

  protected Options readInitialCode() { return readCode().copy(); }

  protected abstract Options readCode();

  /**
   * Adds previous string plus character at index current[0] and advances it; nothing is added when
   * the table is full or currentCode is negative. length is the string length minus one and
   * prefixOffset the distance back to the prefix node: index 7 built from index 3 gets 4. For a
   * literal prefix the offset overshoots index zero (index 0 from literal 65 gets 66), so a
   * backward walk ends on a negative index.
   */
  private static void addEntry(byte character, LzwStringEntry[] entryTable, int[] current, int currentCode, int base) {
    if (current[0] < entryTable.length) {
      LzwStringEntry tmp;
      if (currentCode >= base) {
        int offset = currentCode - base;
        tmp = entryTable[offset].copy();
        LzwStringEntry entry = new LzwStringEntry();
        entry.suffixByte = character;
        entry.length = tmp.length + 1;
        entry.prefixOffset = current[0] - offset;
        entry.firstByte = tmp.firstByte;
        entry.copyTo(entryTable[current[0]++]);
      } else if (currentCode >= 0) {
        LzwStringEntry entry = new LzwStringEntry();
        entry.suffixByte = character;
        entry.prefixOffset = current[0] + currentCode + 1;
        entry.length = 1;
        entry.firstByte = Arithmetic.toByte(Integer.valueOf(currentCode), 9);
        entry.copyTo(entryTable[current[0]++]);
      }

    }
  }

  // Writes the pending tail of the last string to the start of the new buffer.
  private void flushPending(byte[] buffer, int[] remaining, int startPos) {
    // startPos is the new buffer's length; if more bytes are pending, the first loop skips the
    // last ones and counts them as still pending. Pending bytes are all suffix bytes, since the
    // first byte was written earlier. Example: 2 pending bytes into a 10-byte buffer fill indexes
    // 1 and 0, and nothing stays pending.
    if (pendingCount > 0) {
      LzwStringEntry tmp = table[lastIndex].copy();
      int count = 0;
      int pos = lastIndex;
      while (pendingCount > startPos) {
        pendingCount--;
        pos -= tmp.prefixOffset;
        count++;
        if (pos < 0) {
          break;
        }

        table[pos].copyTo(tmp);
      }

      remaining[0] = pendingCount - 1;
      while (remaining[0] >= 0) {
        buffer[remaining[0]--] = tmp.suffixByte;
        pos -= tmp.prefixOffset;
        if (pos < 0) {
          break;
        }

        table[pos].copyTo(tmp);
      }

      remaining[0] = pendingCount;
      pendingCount = count;
    }
  }

  // Writes a string backwards from its last byte; bytes beyond startPos are left pending.
  private byte outputEntry(int currentIndex, byte[] buffer, int[] bufferPos, int startPos) {
    LzwStringEntry entry = table[currentIndex].copy();
    int lastPos = bufferPos[0] + entry.length;
    int remaining = entry.length + 1;
    // startPos is the buffer length. Example: bufferPos 8, startPos 10 and a 4-byte string (length
    // 3) give lastPos 11, pendingCount 2 and remaining 2. Two nodes are skipped, indexes 9 and 8
    // are written and the position advances by 2.
    if (lastPos >= startPos) {
      pendingCount = lastPos - startPos + 1;
      remaining -= pendingCount;
      lastIndex = currentIndex;
      while (lastPos >= startPos) {
        lastPos--;
        currentIndex -= entry.prefixOffset;
        if (currentIndex < 0) {
          break;
        }

        table[currentIndex].copyTo(entry);
      }
    } else {
      pendingCount = 0;
      buffer[lastPos--] = entry.suffixByte;
      currentIndex -= entry.prefixOffset;
    }

    while (currentIndex >= 0) {
      table[currentIndex].copyTo(entry);
      currentIndex -= entry.prefixOffset;
      buffer[lastPos--] = entry.suffixByte;
    }

    // decode keeps bufferPos below the buffer length, so the first byte always fits.
    buffer[bufferPos[0]] = entry.firstByte;
    bufferPos[0] = bufferPos[0] + remaining;
    return entry.firstByte;
  }
}
