/*
 * Maps a non-empty token to a TokenType constant by trying tests in a fixed order (string, number,
 * radix number, procedure) and falling back to NAME. Order matters: a token is only tested as a
 * radix number after it fails to parse as a double, and "<<" is kept out of the string case.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DoubleExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;

public final class TokenClassifier {
  public static int classify(final String token) {
    if (StringHelper.isNullOrEmpty(token)) {
      throw new ArgumentException("token");
    }

    if (isStringLiteral(token)) {
      return TokenType.STRING;
    }

    if (isNumber(token)) {
      return TokenType.NUMBER;
    }

    if (isRadixNumber(token)) {
      return TokenType.RADIX_NUMBER;
    }

    if (isProcedure(token)) {
      return TokenType.PROCEDURE;
    }

    return TokenType.NAME;
  }

  private static boolean isStringLiteral(final String token) {
    // Tokenizer emits "<<" as a token of its own, so it must not count as a '<'-delimited string.
    // ">>" starts with '>' and never matches.
    if ("<<".equals(token)) {
      return false;
    }

    char opener = token.charAt(0);
    return (opener == '(') || (opener == '<');
  }

  private static boolean isNumber(final String token) {
    double[] v = new double[] {0};
    return DoubleExtensions.tryParse(token, 511, CultureInfo.getInvariantCulture(), v);
  }

  private static boolean isRadixNumber(final String token) {
    // Requires word characters on both sides of exactly one '#', e.g. "16#FF" or "2#1010".
    return RegexPattern.matches(token, "^\\w+#\\w+$");
  }

  private static boolean isProcedure(final String token) {
    // Tokens that CharReader.readNested reads with a '{' opener start this way.
    return token.charAt(0) == '{';
  }

  private TokenClassifier() {
  }
}
