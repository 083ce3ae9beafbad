/*
 * Declares two typed constants for the codes 0 and 1, each VALUE_n wrapping INT_VALUE_n, and
 * passes the class to the generic EnumBase in a static block that runs after both exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class RubyInclusion extends EnumBase<RubyInclusion> {

    public static final int INT_VALUE_0 = 0;
    public static final int INT_VALUE_1 = 1;
    public static final RubyInclusion VALUE_0 = new RubyInclusion(INT_VALUE_0);
    public static final RubyInclusion VALUE_1 = new RubyInclusion(INT_VALUE_1);

    static {
        register(RubyInclusion.class);
    }

    protected RubyInclusion() {
    }

    protected RubyInclusion(int intVal) {
        super(intVal);
    }

}
