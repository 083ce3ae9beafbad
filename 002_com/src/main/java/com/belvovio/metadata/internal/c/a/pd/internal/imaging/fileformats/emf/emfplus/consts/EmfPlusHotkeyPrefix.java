/*
 * Declares the three hotkey-prefix codes, 0 to 2, as int fields and registers the same names and
 * values through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusHotkeyPrefix extends Enum {
    public static final int HotkeyPrefixNone = 0;
    public static final int HotkeyPrefixShow = 1;
    public static final int HotkeyPrefixHide = 2;

    private EmfPlusHotkeyPrefix() {
    }

    static {
        // Registers the pairs with Integer as the value type. These numbers must stay identical to
        // the fields above.
        Enum.register(new SimpleEnum(EmfPlusHotkeyPrefix.class, Integer.class) {
            {
                addConstant("HotkeyPrefixNone", 0L);
                addConstant("HotkeyPrefixShow", 1L);
                addConstant("HotkeyPrefixHide", 2L);
            }
        });
    }
}
