/*
 * Token kinds as int constants, plus a static initializer that registers the same values with
 * display names in EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class TokenType extends EnumBase {
  public static final int STRING = 0;
  public static final int NUMBER = 1;
  public static final int RADIX_NUMBER = 2;
  public static final int PROCEDURE = 3;
  public static final int NAME = 4;

  static {
    EnumBase.register(new TokenTypeInfo());
  }

  private TokenType() {
  }

  /**
   * Each addConstant value must equal the int field of the same kind, or the registered names and
   * the values classify returns will disagree.
   */
  private static final class TokenTypeInfo extends EnumBase.EnumTypeBuilder {
    public TokenTypeInfo() {
      super(TokenType.class, Integer.class);
      addConstant("String", 0L);
      addConstant("Number", 1L);
      addConstant("RadixNumber", 2L);
      addConstant("Procedure", 3L);
      addConstant("Name", 4L);
    }
  }
}
