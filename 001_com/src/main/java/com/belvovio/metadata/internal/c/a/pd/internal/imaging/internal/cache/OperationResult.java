/*
 * Defines three int result codes and registers the same names and values with EnumBase in a static
 * initializer, so a new code needs both a field and a matching addConstant entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class OperationResult extends EnumBase {
    public final static int Success = 0;
    public final static int NoMoreData = 1;
    public final static int Failed = 2;

    static {
        EnumBase.register( new EnumBase.EnumTypeBuilder( OperationResult.class, Integer.class ) {
            {
                addConstant( "Success", 0L );
                addConstant( "NoMoreData", 1L );
                addConstant( "Failed", 2L );
            }
        } );
    }

    /**
     * The private constructor means the class is never instantiated and only holds the constants.
     */
    private OperationResult() {
    }
}
