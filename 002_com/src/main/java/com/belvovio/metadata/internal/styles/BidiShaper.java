/*
 * Composes a base character and following combining characters into single precomposed characters
 * while copying a text source to a bidi output. A static table maps packed (base, mark) pairs to
 * their composed character, and layoutBidi walks the input once, remembering the last character of
 * combining class zero and the output position where it was written. When a pair is found,
 * writeComposed replaces that earlier output with the composed character. Otherwise the character
 * is appended as is, and the output is flushed at the end.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiClassifier;
import com.belvovio.metadata.internal.arabic.internal.GlyphTable;

final class BidiShaper extends BidiProcessor {
  /**
   * Filled once by the static initializer below and only read afterwards, so every instance shares
   * it.
   */
  private static GlyphTable shapingTable;

  // Keys hold the base letter in the low 16 bits and the combining point in the high 16 bits.
  static {
    shapingTable = new GlyphTable();
    shapingTable.put(1513 | 1473 << 16, (char) 0xfb2a);
    shapingTable.put(1513 | 1474 << 16, (char) 0xfb2b);
    shapingTable.put(64329 | 1473 << 16, (char) 0xfb2c);
    shapingTable.put(64329 | 1474 << 16, (char) 0xfb2d);
    shapingTable.put(1488 | 1463 << 16, (char) 0xfb2e);
    shapingTable.put(1488 | 1464 << 16, (char) 0xfb2f);
    shapingTable.put(1488 | 1468 << 16, (char) 0xfb30);
    shapingTable.put(1489 | 1468 << 16, (char) 0xfb31);
    shapingTable.put(1490 | 1468 << 16, (char) 0xfb32);
    shapingTable.put(1491 | 1468 << 16, (char) 0xfb33);
    shapingTable.put(1492 | 1468 << 16, (char) 0xfb34);
    shapingTable.put(1493 | 1468 << 16, (char) 0xfb35);
    shapingTable.put(1494 | 1468 << 16, (char) 0xfb36);
    shapingTable.put(1496 | 1468 << 16, (char) 0xfb38);
    shapingTable.put(1497 | 1468 << 16, (char) 0xfb39);
    shapingTable.put(1498 | 1468 << 16, (char) 0xfb3a);
    shapingTable.put(1499 | 1468 << 16, (char) 0xfb3b);
    shapingTable.put(1500 | 1468 << 16, (char) 0xfb3c);
    shapingTable.put(1502 | 1468 << 16, (char) 0xfb3e);
    shapingTable.put(1504 | 1468 << 16, (char) 0xfb40);
    shapingTable.put(1505 | 1468 << 16, (char) 0xfb41);
    shapingTable.put(1507 | 1468 << 16, (char) 0xfb43);
    shapingTable.put(1508 | 1468 << 16, (char) 0xfb44);
    shapingTable.put(1510 | 1468 << 16, (char) 0xfb46);
    shapingTable.put(1511 | 1468 << 16, (char) 0xfb47);
    shapingTable.put(1512 | 1468 << 16, (char) 0xfb48);
    shapingTable.put(1513 | 1468 << 16, (char) 0xfb49);
    shapingTable.put(1514 | 1468 << 16, (char) 0xfb4a);
    shapingTable.put(1493 | 1465 << 16, (char) 0xfb4b);
    shapingTable.put(1489 | 1471 << 16, (char) 0xfb4c);
    shapingTable.put(1499 | 1471 << 16, (char) 0xfb4d);
    shapingTable.put(1508 | 1471 << 16, (char) 0xfb4e);
  }

  BidiShaper(Context context) {super(context);
  }

  @Override
  final void layoutBidi() {
    char prevChar = '\uffff';
    int prevPos = 0;
    for (int i = 0; i < TextSource.getLength();) {
      char ch = TextSource.charAt(i);
      int ct = BidiClassifier.getCombiningClass(ch);
      if (ct == 0) {
        prevChar = ch;
        // This is read before the starter itself is appended, so it is the output position that
        // writeComposed later overwrites.
        prevPos = BidiOutput.getPosition();
      }

      // When ch is itself a starter, the key pairs ch with itself and no table entry matches, so
      // starters fall through to append.
      char composed = shapingTable.get(prevChar | ch << 16);
      if (!GlyphTable.isMissing(composed)) {
        // Keeping the composed value as the base lets a later mark compose again: 1513 then 1468
        // gives 0xfb49 (64329), and a following 1473 then matches the 64329 | 1473 << 16 entry and
        // gives 0xfb2c.
        prevChar = composed;
        writeComposed(prevChar, prevPos, i);
        i++;
      } else {
        BidiOutput.append(ch, i++);
      }
    }

    // Flushes output still held by BidiOutput once every input character has been consumed.
    BidiOutput.flush();
  }
}
