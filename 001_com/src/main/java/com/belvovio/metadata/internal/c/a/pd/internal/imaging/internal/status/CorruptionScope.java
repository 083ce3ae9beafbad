/*
 * Names four integer codes from 0 to 3 and registers each name and value through EnumBase in a
 * static initializer, so the class carries both the names and their numbers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.status;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class CorruptionScope extends EnumBase {
    /**
     * The values rise by one in the order they are declared, starting at zero.
     */
    public static final int MayCorruptProcess = 0;
    public static final int MayCorruptAppDomain = 1;
    public static final int MayCorruptInstance = 2;
    public static final int WillNotCorruptState = 3;
    static {
        register(new EnumTypeBuilder(CorruptionScope.class, Integer.class) {{
            addConstant("MayCorruptProcess", MayCorruptProcess);
            addConstant("MayCorruptAppDomain", MayCorruptAppDomain);
            addConstant("MayCorruptInstance", MayCorruptInstance);
            addConstant("WillNotCorruptState", WillNotCorruptState);
        }});
    }
}
