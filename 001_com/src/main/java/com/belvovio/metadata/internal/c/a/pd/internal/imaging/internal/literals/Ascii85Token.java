/*
 * Recognizes an ASCII85 literal token and turns it into text. A token that passes the "<~" check
 * is decoded by Ascii85Converter, and its bytes are read as ASCII. Any other token gets an empty
 * string and false, so callers can fall through to another decoder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.literals;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ascii85.Ascii85Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public final class Ascii85Token {
  public static boolean tryReadAscii85(final String token, final String[] ascii85Literal) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("source");
    }

    if (!StringHelper.equalsCurrent(token, "<~")) {
      ascii85Literal[0] = StringHelper.empty;
      return false;
    }

    byte[] rawBytes = Ascii85Converter.decode(token);
    ascii85Literal[0] = CodePageEncoding.getAscii().getString(rawBytes);
    return true;
  }

  private Ascii85Token() {
  }
}
