/*
 * Holds three int codes, 0, 1 and 4, and registers them with EnumBase at class initialization. The
 * registered names are mixed-case and differ from the field names, and the codes 2 and 3 are not
 * defined.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class EncryptionMethod extends EnumBase {
  public static final int NONE = 0;
  public static final int PKZIP_WEAK = 1;
  public static final int UNSUPPORTED = 4;

  static {
    register(new EncryptionMethodRegistration());
  }

  private EncryptionMethod() {
  }

  private static final class EncryptionMethodRegistration extends EnumBase.EnumTypeBuilder {
    EncryptionMethodRegistration() {
      super(EncryptionMethod.class, Integer.class);
      addConstant("None", 0);
      addConstant("PkzipWeak", 1);
      addConstant("Unsupported", 4);
    }
  }
}
