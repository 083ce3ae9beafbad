/*
 * Defines the integer codes 0, 1 and 2 as Empty, Xml and Runtime, and registers them with EnumBase
 * through an anonymous EnumTypeBuilder in a static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sources;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class SourceKind extends EnumBase {
    public final static int EMPTY = 0;
    public final static int XML = 1;
    public final static int RUNTIME = 2;

    static {
        EnumBase.register(new EnumTypeBuilder(SourceKind.class, Integer.class)
        {
            {
                addConstant("Empty", EMPTY);
                addConstant("Xml", XML);
                addConstant("Runtime", RUNTIME);
            }
        });
    }
}
