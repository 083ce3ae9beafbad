/*
 * Declares three single-bit short masks for EMF+ path point flags and registers them with the
 * shared Enum registry as a flagged enum of Short values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;

/**
 * Flag bits of an EMF+ path.
 */
@FlagEnumAttribute
public final class EmfPlusPathPointFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum 
{

	public static final short C = 0x4000;
	
	public static final short R = 0x1000;
	
	public static final short P = 0x0800;
	
    static {
        // The long values given to addConstant must match the short fields: 16384 is 0x4000, 4096
        // is 0x1000 and 2048 is 0x0800, each a distinct single bit.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new FlaggedEnum(EmfPlusPathPointFlags.class, Short.class) {{
        	addConstant("C", 16384L);
        	addConstant("R", 4096L);
        	addConstant("P", 2048L);
        }});
    }
       
    private EmfPlusPathPointFlags() {
	}

}
