/*
 * Defines byte-valued layer flags and registers a table of their names and values with the enum
 * base. The values are distinct powers of two, so they can be combined with bitwise OR: Disabled
 * with InvertedWhenBlending gives 6, and None (0) sets no bit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class LayerFlags extends EnumBase
{
	public static final byte None = 0;
	public static final byte RelativeToLayer = 1;
	public static final byte Disabled = 2;
	public static final byte InvertedWhenBlending = 4;
	public static final byte UserMaskFromRenderingOtherData = 8;
        
        static {
		// Runs once, when the class is initialised, so the table is registered before any code can
		// use the class.
		register(new LayerFlagsTypeInfo());
        }
        
        /**
         * Private and empty, so no instances exist and the constants are used as plain bytes.
         */
        private LayerFlags(){
                
        }

        private static final class LayerFlagsTypeInfo extends ConstantInfo
        {
		LayerFlagsTypeInfo()            
		{
			// Ties the table to LayerFlags with Byte as the value type; each name and long value
			// below must be kept in step with the fields above by hand.
			super(LayerFlags.class, Byte.class);
                        addConstant("None", 0L);
                        addConstant("RelativeToLayer", 1L);
                        addConstant("Disabled", 2L);
                        addConstant("InvertedWhenBlending", 4L);
                        addConstant("UserMaskFromRenderingOtherData", 8L);
		}
        }
}
