/*
 * Six int constants, 0 through 5, each naming a kind of handler, registered with EnumBase by name
 * in the same pattern as CodePage. The private constructor leaves the type as a holder of
 * constants only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class HandlerCategory extends EnumBase {
    public static final int Loaders = 0;
    public static final int Exporters = 1;
    public static final int Writers = 2;
    public static final int CadEntityExporters = 3;
    public static final int ImageSizeEstimators = 4;
    public static final int Renderers = 5;

    private HandlerCategory() {
    }

    private static final class HandlerCategoryRegistrar extends EnumBase.EnumTypeBuilder {
        public HandlerCategoryRegistrar() {
            super(HandlerCategory.class, Integer.class);
            addConstant("Loaders", (long) Loaders);
            addConstant("Exporters", (long) Exporters);
            addConstant("Writers", (long) Writers);
            addConstant("CadEntityExporters", (long) CadEntityExporters);
            addConstant("ImageSizeEstimators", (long) ImageSizeEstimators);
            addConstant("Renderers", (long) Renderers);
        }
    }

    static {
        // Runs at class initialisation; reading a constant alone does not trigger it, since the
        // ints are inlined compile-time constants.
        register(new HandlerCategoryRegistrar());
    }
}
