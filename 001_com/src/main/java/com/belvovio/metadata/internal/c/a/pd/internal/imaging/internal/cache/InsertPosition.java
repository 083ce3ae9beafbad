/*
 * Int constants for prepending or appending items, registered with EnumBase under the names
 * Prepend and Append; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 Constants of available insert positions.
 */
public final class InsertPosition extends EnumBase
{
    /**
     Prepend item(s) operation.
     */
    public final static int PREPEND = 0;
    /**
     Append item(s) operation.
     */
    public final static int APPEND = 1;

    static
    {
        register(new EnumTypeBuilder(InsertPosition.class, Integer.class) 
        {{
				addConstant("Prepend", 0L);
				addConstant("Append", 1L);
        }}
        );
    }
    
    private InsertPosition()
    {
    }
}
