/*
 * Gives the eight mapping mode codes, MM_TEXT at 1 through MM_ANISOTROPIC at 8, as int constants
 * and registers the same names and values with Integer as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfMapMode extends Enum {
    public static final int MM_TEXT = 1;
    public static final int MM_LOMETRIC = 2;
    public static final int MM_HIMETRIC = 3;
    public static final int MM_LOENGLISH = 4;
    public static final int MM_HIENGLISH = 5;
    public static final int MM_TWIPS = 6;
    public static final int MM_ISOTROPIC = 7;
    public static final int MM_ANISOTROPIC = 8;

    static {
        // The registered list must keep the same names and values as the fields above. Zero is not
        // among them, so a 0 matches no entry here.
        register(new SimpleEnum(EmfMapMode.class, Integer.class) {
            {
                addConstant("MM_TEXT",1L);
                addConstant("MM_LOMETRIC",2L);
                addConstant("MM_HIMETRIC",3L);
                addConstant("MM_LOENGLISH",4L);
                addConstant("MM_HIENGLISH",5L);
                addConstant("MM_TWIPS",6L);
                addConstant("MM_ISOTROPIC",7L);
                addConstant("MM_ANISOTROPIC",8L);
            }
        });
    }

    private EmfMapMode() {
    }
}
