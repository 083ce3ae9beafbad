/*
 * Defines four int constants, 0 to 3, and registers each under a display name with the shared Enum
 * registry so names and values can be parsed and printed. The class cannot be instantiated, and
 * each constant must equal its addConstant value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression2;

import com.belvovio.metadata.internal.vendor.shaded.runtime.system.Enum;

public final class ExistingFileAction extends Enum {
    public static final int THROW = 0;

    public static final int OVERWRITE_SILENTLY = 1;

    public static final int DO_NOT_OVERWRITE = 2;

    public static final int INVOKE_EXTRACT_PROGRESS_EVENT = 3;

    static {
        Enum.register(new Enum.SimpleEnum(ExistingFileAction.class, Integer.class) {
            {
                addConstant("Throw", 0L);
                addConstant("OverwriteSilently", 1L);
                addConstant("DoNotOverwrite", 2L);
                addConstant("InvokeExtractProgressEvent", 3L);
            }
        });
    }

    private ExistingFileAction() {
    }
}
