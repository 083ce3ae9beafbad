/*
 * Declares three integer run kinds, Unknown, Literal and Replicate, numbered 0 to 2. A static
 * initializer registers their names with the EnumBase registry, and the private constructor blocks
 * instances from other classes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class RunType extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int LITERAL = 1;
    public static final int REPLICATE = 2;

    static {
        register(new RunTypeInfo());
    }

    private RunType() {
    }

    private static final class RunTypeInfo extends EnumTypeBuilder {
        RunTypeInfo() {
            super(RunType.class, Integer.class);
            addConstant("Unknown", UNKNOWN);
            addConstant("Literal", LITERAL);
            addConstant("Replicate", REPLICATE);
        }
    }

}
