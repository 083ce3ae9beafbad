/*
 * Declares the attribute flag values 1, 2, 4 and 8 as short constants, each a separate bit. When
 * the class loads, it registers a SimpleEnum with Short values that maps each registered name to
 * one of them.
 */
package com.belvovio.metadata.internal.cad.dxf;

import com.belvovio.metadata.internal.external.library.cad.system.Enum;

public final class AttributeFlags extends Enum {
    public static final short INVISIBLE = 1;
    public static final short CONSTANT = 2;
    public static final short VERIFICATION_REQUIRED = 4;
    public static final short PRESET = 8;

    static {
        register(new SimpleEnum(AttributeFlags.class, Short.class) {
            {
                addConstant("INVISIBLE", INVISIBLE);
                addConstant("CONSTANT", CONSTANT);
                addConstant("VERIFICATION_REQUIRED", VERIFICATION_REQUIRED);
                addConstant("PRESET", PRESET);
            }
        });
    }

    private AttributeFlags() {
    }
}
