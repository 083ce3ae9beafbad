/*
 * Names the four world-transform modification modes, 1 to 4 (identity, left multiply, right
 * multiply and set), as int constants and registers them with Integer as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfModifyWorldTransformMode extends Enum {
    public static final int MWT_IDENTITY = 1;
    public static final int MWT_LEFTMULTIPLY = 2;
    public static final int MWT_RIGHTMULTIPLY = 3;
    public static final int MWT_SET = 4;

    static {
        // The registered names and values must stay identical to the fields above.
        register(new SimpleEnum(EmfModifyWorldTransformMode.class, Integer.class) {
            {
                addConstant("MWT_IDENTITY",1L);
                addConstant("MWT_LEFTMULTIPLY",2L);
                addConstant("MWT_RIGHTMULTIPLY",3L);
                addConstant("MWT_SET",4L);
            }
        });
    }

    private EmfModifyWorldTransformMode() {
    }
}
