/*
 * Defines two int version codes and registers their names and values with EnumBase when the class
 * is initialized, through the nested builder created in the static block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.constants;

public final class GraphicsVersion
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    public static final int GraphicsVersion1 = 1;
    /**
     * GraphicsVersion1_1 holds 2, not 1.1: the suffix lives only in the name.
     */
    public static final int GraphicsVersion1_1 = 2;

    private GraphicsVersion() {
    }

    private static final class GraphicsVersionInfo
            extends
                com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        GraphicsVersionInfo() {
            super(GraphicsVersion.class, Integer.class);
            addConstant("GraphicsVersion1", GraphicsVersion1);
            addConstant("GraphicsVersion1_1", GraphicsVersion1_1);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
                .register(new GraphicsVersionInfo());
    }
}
