/*
 * Pulls values out of tokens: literal text, comment bodies, doubles and base#digits pairs. Each
 * method rejects a null or empty token with ArgumentException. Results come back as return values
 * or in one-element arrays used as out parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.IntegerExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.literals.Ascii85Token;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.literals.LiteralDecoder;

public final class TokenParser {
  public static String extractLiteral(final String token) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("token");
    }

    String[] decodedText = new String[] {null};
    // Tries ASCII85 first, then LiteralDecoder. If neither accepts the token, the outer characters
    // are cut off: for "(abc)", start 1 and length minus 2 (here 3) go to StringHelper.substring.
    if (Ascii85Token.tryReadAscii85(token, decodedText)) {
      return decodedText[0];
    }

    if (LiteralDecoder.tryDecode(token, decodedText)) {
      return decodedText[0];
    }

    return StringHelper.substring(token, 1, token.length() - 2);
  }

  public static String splitComment(final String token, final boolean[] isLine, final boolean[] isBlock) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("token");
    }

    isLine[0] = StringHelper.equalsCurrent(token, "//");
    isBlock[0] = !StringHelper.equalsCurrent(token, "/");
    // The offset passed to StringHelper.substring is 2 for a line comment and 1 otherwise, and the
    // same amount is subtracted from the length argument. When isBlock is set, the token comes
    // back unchanged.
    int delimiterLength = isLine[0] ? 2 : (isBlock[0] ? 0 : 1);
    return isBlock[0] ? token : StringHelper.substring(token, delimiterLength, token.length() - delimiterLength);
  }

  public static double parseNumber(final String token) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("token");
    }

    // Double.parseDouble is called directly, so a malformed token throws NumberFormatException
    // rather than returning a flag.
    return Double.parseDouble(token);
  }

  public static void parseRadix(final String token, final int[] numberBase, final String[] radixDigits) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("token");
    }

    // For "16#FF" the '#' is at index 2, so the base comes from "16". The digits call passes start
    // 3 and 5-1-2 = 2, which is the number of characters after '#'.
    int delimiterIndex = StringHelper.indexOf(token, "#");
    numberBase[0] = IntegerExtensions.parse(StringHelper.substring(token, 0, delimiterIndex), CultureInfo.getInvariantCulture());
    radixDigits[0] = StringHelper.substring(token, delimiterIndex + 1, token.length() - 1 - delimiterIndex);
  }

  public static String stripDelimiters(final String token) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("token");
    }

    return StringHelper.substring(token, 1, token.length() - 2);
  }

  private TokenParser() {
  }
}
