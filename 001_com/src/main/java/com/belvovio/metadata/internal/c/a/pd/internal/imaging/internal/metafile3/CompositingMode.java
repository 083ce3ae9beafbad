/*
 * Names two compositing modes, SourceOver 0 and SourceCopy 1, as int constants and registers the
 * same pairs with EnumBase once the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

final class CompositingMode extends EnumBase {
    public static final int SourceOver = 0;
    public static final int SourceCopy = 1;

    /**
     * The private constructor stops the class from being instantiated; it only carries constants.
     */
    private CompositingMode() {
    }

    static {
        register(new Builder());
    }

    private static final class Builder extends EnumTypeBuilder {
        Builder() {
            super(CompositingMode.class, Integer.class);
            addConstant("SourceOver", 0L);
            addConstant("SourceCopy", 1L);
        }
    }
}
