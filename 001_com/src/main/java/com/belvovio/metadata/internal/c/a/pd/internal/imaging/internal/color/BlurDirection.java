/*
 * Named integer constants that choose which blur passes run, registered with EnumBase under
 * display names when the class loads; the private constructor means no instances exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class BlurDirection extends EnumBase {
    
    public final static int BOTH = 0;
    
    public final static int HORIZONTAL_ONLY = 1;
    
    public final static int VERTICAL_ONLY = 2;
    private static final class ConstantRegistrar extends EnumTypeBuilder {
        ConstantRegistrar() {
            super(BlurDirection.class, Integer.class);
            // Each registered name carries the same value as the int field above it.
            addConstant("Both", 0L);
            addConstant("HorizontalOnly", 1L);
            addConstant("VerticalOnly", 2L);
        }
    }
    static {
        register(new ConstantRegistrar());
    }
    private BlurDirection() {
        
    }
}
