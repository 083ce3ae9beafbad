/*
 * Gives six combine modes byte codes 0 to 5 and registers the same name and code pairs through
 * Enum.register with Byte as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusCombineMode extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final byte CombineModeReplace = 0;
    public static final byte CombineModeIntersect = 1;
    public static final byte CombineModeUnion = 2;
    public static final byte CombineModeXor = 3;
    public static final byte CombineModeExclude = 4;
    public static final byte CombineModeComplement = 5;
    static {
        // Byte.class matches the byte fields, so every registered value must stay within -128 to
        // 127, which 0 to 5 do.
        Enum.register(new Enum.SimpleEnum(EmfPlusCombineMode.class, Byte.class) {{
            lI("CombineModeReplace", 0L);
            lI("CombineModeIntersect", 1L);
            lI("CombineModeUnion", 2L);
            lI("CombineModeXor", 3L);
            lI("CombineModeExclude", 4L);
            lI("CombineModeComplement", 5L);
        }});
    }
    private EmfPlusCombineMode() {
    }
}
