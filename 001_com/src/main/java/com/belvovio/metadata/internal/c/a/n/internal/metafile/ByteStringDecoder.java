/*
 * Turns raw bytes into a String, either through a Charset or through a lookup table indexed by
 * unsigned byte value; whichever constructor ran decides which path decode takes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

class ByteStringDecoder {

  Charset       charset   = null;
  char[]        charTable = null;
  int           step = 1;

  ByteStringDecoder(Charset charset) throws MetafileException {
    this.charset = charset;
  }

  // Alt. decoding implementation
  ByteStringDecoder(char[] charTable) throws MetafileException {
    this.charTable = charTable;
  }

  String decode(byte[] data) {
    if (charset != null) return charset.decode( ByteBuffer.wrap(data, 0, data.length) ).toString();
    else {
      char[] chars = new char[data.length];
      // Masking with 0xFF maps byte -1 to table index 255 instead of a negative index.
      for (int i = 0; i < data.length; i++) chars[i] = charTable[data[i] & 0xFF];
      return new String(chars);
    }
  }
}
