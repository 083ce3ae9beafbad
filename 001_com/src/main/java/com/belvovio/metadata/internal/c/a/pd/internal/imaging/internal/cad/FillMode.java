/*
 * Names four text fill modes as int constants. It registers them through a nested registrar,
 * derived from ConstantInfo, that is passed to EnumBase.register when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;

/**
 * Text fill mode.
 */
@EnumMarker
public final class FillMode extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {

    /**
     * The fill off.
     */
    public static final int fillOff = 0;

    /**
     * The Use background color.
     */
    public static final int useBackgroundColor = 1;

    /**
     * The Use window color.
     */
    public static final int useWindowColor = 2;

    /**
     * Use text frame.
     */
    public static final int useTextFrame = 16;

    /**
     * The private constructor.
     */
    private FillMode() {
    }

    /**
     * FillMode registrar.
     */
    private static final class FillModeRegistrar extends ConstantInfo {
        public FillModeRegistrar() {
            super(FillMode.class, Integer.class);
            addConstant("FillOff", 0L);
            addConstant("UseBackgroundColor", 1L);
            addConstant("UseWindowColor", 2L);
            // 16 shares no bit with 1 or 2, so 1 | 16 gives 17, which holds both. 17 is not a
            // registered value itself.
            addConstant("UseTextFrame", 16L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new FillModeRegistrar());
    }
}
