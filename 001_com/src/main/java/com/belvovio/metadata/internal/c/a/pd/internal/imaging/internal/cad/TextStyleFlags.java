/*
 * Defines four short flag values, each a separate bit. It registers them under names through a
 * nested ConstantInfo registrar that is given to EnumBase.register when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class TextStyleFlags extends EnumBase {
    /**
     * The unlocked
     */
    public static final short unlocked = 1;

    /**
     * The closed
     */
    public static final short closed = 2;

    /**
     * The suppress start caps
     */
    public static final short suppressStartCaps = 4;

    /**
     * The suppress end caps
     */
    public static final short suppressEndCaps = 8;

    /**
     * The private constructor.
     */
    private TextStyleFlags() {
    }

    /**
     * TextStyleFlags registrar.
     */
    private static final class TextStyleFlagsRegistrar extends ConstantInfo {
        public TextStyleFlagsRegistrar() {
            // Short is the value type here, matching the short fields. Each value is one bit, so
            // closed | suppressEndCaps gives 2 + 8 = 10, which is not registered as a name of its
            // own.
            super(TextStyleFlags.class, Short.class);
            addConstant("Unlocked", 1L);
            addConstant("Closed", 2L);
            addConstant("Suppress_start_caps", 4L);
            addConstant("Suppress_end_caps", 8L);
        }
    }

    static {
        EnumBase.register(new TextStyleFlagsRegistrar());
    }
}
