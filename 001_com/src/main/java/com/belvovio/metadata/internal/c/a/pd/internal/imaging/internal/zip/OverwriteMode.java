/*
 * Defines four int codes from 0 to 3, THROW, OVERWRITE_SILENTLY, DO_NOT_OVERWRITE and
 * INVOKE_EXTRACT_PROGRESS_EVENT. It registers them with EnumBase at class initialization under
 * PascalCase names, and the private constructor prevents instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class OverwriteMode extends EnumBase {
  public static final int THROW = 0;
  public static final int OVERWRITE_SILENTLY = 1;
  public static final int DO_NOT_OVERWRITE = 2;
  public static final int INVOKE_EXTRACT_PROGRESS_EVENT = 3;

  static {
    register(new OverwriteModeRegistration());
  }

  private OverwriteMode() {
  }

  private static final class OverwriteModeRegistration extends EnumBase.EnumTypeBuilder {
    OverwriteModeRegistration() {
      super(OverwriteMode.class, Integer.class);
      addConstant("Throw", 0);
      addConstant("OverwriteSilently", 1);
      addConstant("DoNotOverwrite", 2);
      addConstant("InvokeExtractProgressEvent", 3);
    }
  }
}
