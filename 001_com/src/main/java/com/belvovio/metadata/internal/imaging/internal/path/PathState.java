/*
 * Integer codes 0, 1 and 2 for a path's state, registered by name with EnumBase in the static
 * block; the private constructor means only the constants are used.
 */
package com.belvovio.metadata.internal.imaging.internal.path;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class PathState extends EnumBase {
    public static final int EMPTY = 0;
    public static final int NOT_EMPTY = 1;
    public static final int CLOSED = 2;

    private static final class PathStateRegistrar extends EnumTypeBuilder {
        PathStateRegistrar() {
            super(PathState.class, Integer.class);
            addConstant("Empty", 0L);
            addConstant("NotEmpty", 1L);
            addConstant("Closed", 2L);
        }
    }
    static {
        register(new PathState.PathStateRegistrar());
    }
    private PathState() {
    }

}
