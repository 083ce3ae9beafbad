/*
 * Names three integer codes from 0 to 2 and registers each name with its value through EnumBase
 * when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.status;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class OperationOutcome extends EnumBase {
    public static final int None = 0;
    public static final int MayFail = 1;
    public static final int Success = 2;
    static {
        register(new EnumTypeBuilder(OperationOutcome.class, Integer.class) {{
            addConstant("None", None);
            addConstant("MayFail", MayFail);
            addConstant("Success", Success);
        }});
    }
}
