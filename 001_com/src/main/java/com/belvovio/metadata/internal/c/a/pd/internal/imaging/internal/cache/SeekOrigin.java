/*
 * Three integer constants, 0 to 2, registered by name with EnumBase when the class loads; the
 * private constructor keeps the class from being instantiated, so callers use the int values
 * directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

public final class SeekOrigin extends EnumBase
{
    public static final int Begin = 0;
    public static final int Current = 1;
    public static final int End = 2;
    
    private SeekOrigin() {
        
    }
    
    static {
        register(new EnumBase.EnumTypeBuilder(SeekOrigin.class, Integer.class) {
            {
                this.addConstant("Begin", 0L);
                this.addConstant("Current", 1L);
                this.addConstant("End", 2L);
            }
        });
    }
}
