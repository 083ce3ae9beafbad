/*
 * Names the font weight codes from 0 (don't care) to 900 in steps of 100 and registers them with
 * Integer as the value type. Several values carry two names: 200 is both FW_EXTRALIGHT and
 * FW_ULTRALIGHT, and 400 is both FW_NORMAL and FW_REGULAR.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfLogFontWeight extends Enum {
    public static final int FW_DONTCARE = 0;
    public static final int FW_THIN = 100;
    public static final int FW_EXTRALIGHT = 200;
    public static final int FW_ULTRALIGHT = 200;
    public static final int FW_LIGHT = 300;
    public static final int FW_NORMAL = 400;
    public static final int FW_REGULAR = 400;
    public static final int FW_MEDIUM = 500;
    public static final int FW_SEMIBOLD = 600;
    public static final int FW_DEMIBOLD = 600;
    public static final int FW_BOLD = 700;
    public static final int FW_EXTRABOLD = 800;
    public static final int FW_ULTRABOLD = 800;
    public static final int FW_BLACK = 900;
    public static final int FW_HEAVY = 900;

    static {
        // Both names of each shared value are registered, so the table holds fifteen entries for
        // ten distinct values. A value such as 600 therefore matches two entries, FW_SEMIBOLD and
        // FW_DEMIBOLD.
        register(new SimpleEnum(EmfLogFontWeight.class, Integer.class) {
            {
                addConstant("FW_DONTCARE",0L);
                addConstant("FW_THIN",100L);
                addConstant("FW_EXTRALIGHT",200L);
                addConstant("FW_ULTRALIGHT",200L);
                addConstant("FW_LIGHT",300L);
                addConstant("FW_NORMAL",400L);
                addConstant("FW_REGULAR",400L);
                addConstant("FW_MEDIUM",500L);
                addConstant("FW_SEMIBOLD",600L);
                addConstant("FW_DEMIBOLD",600L);
                addConstant("FW_BOLD",700L);
                addConstant("FW_EXTRABOLD",800L);
                addConstant("FW_ULTRABOLD",800L);
                addConstant("FW_BLACK",900L);
                addConstant("FW_HEAVY",900L);
            }
        });
    }

    private EmfLogFontWeight() {
    }
}
