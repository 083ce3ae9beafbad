package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ascii85;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scanning.ReaderHelpers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading.CharReader;

public final class Base85Decoder {
  /**
   * Place values of the five base-85 digits, most significant first: 85^4 down to 85^0. Digit i of
   * a group is weighted by entry i.
   */
  private static final long[] POWERS_OF_85 = new long[] {52200625, 614125, 7225, 85, 1};

  /**
   * Decodes one group of up to five base-85 digits into an unsigned 32-bit value; bytesUsed[0]
   * receives the count the group reports, 4 for 'z' and 0 at end of input.
   */
  public static long decodeGroup(final CharReader charReader, final int[] bytesUsed) {
    if (charReader == null) {
      throw new ArgumentNullException("charReader");
    } else {
      ReaderHelpers.skipWhitespace(charReader);
      // A 'z' group and an empty input both yield 0; they differ only in bytesUsed[0].
      return !tryZeroGroup(charReader, bytesUsed) ? readGroupValue(charReader, bytesUsed) : 0;
    }
  }

  private static boolean tryZeroGroup(final CharReader charReader, final int[] bytesUsed) {
    bytesUsed[0] = 0;
    char[] ch = new char[] {0};
    // Nothing left to read: report an empty group without consuming anything.
    if (!charReader.peekChar(ch)) {
      return true;
    }

    if (ch[0] != 'z') {
      return false;
    } else {
      // 'z' stands for a whole group of four zero bytes.
      charReader.readChar(ch);
      bytesUsed[0] = 4;
      return true;
    }
  }

  private static long readGroupValue(final CharReader charReader, final int[] bytesUsed) {
    long value = 0;
    bytesUsed[0] = 0;
    char[] ch = new char[] {0};
    for (int i = 0; i < 5; i++) {
      ReaderHelpers.skipWhitespace(charReader);
      if (!ReaderHelpers.hasNextChar(charReader)) {
        // Input ran out before digit i, so i digits were read and i - 1 is stored; at i = 0 this
        // is -1.
        bytesUsed[0] = i - 1;
        // The missing digits of a short final group count as the highest digit, 'u'.
        for (int j = i; i > 0 && j < 5; j++) {
          value = ((value & 0xFFFFFFFFL) + ((84L * POWERS_OF_85[j]) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }
        break;
      }

      ch[0] = 0;
      if (!charReader.readChar(ch)) {
        // Returns the partial value as accumulated so far, with bytesUsed[0] left at the last
        // digit index read.
        return value;
      }

      bytesUsed[0] = i;
      // Arithmetic is kept to unsigned 32 bits.
      value = ((value & 0xFFFFFFFFL) + (((ch[0] - '!') & 0xFFFFFFFFL) * POWERS_OF_85[i] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    return value;
  }

  private Base85Decoder() {
  }
}
