/*
 * Integer constants for how FileStream2 opens or creates a file, registered with EnumBase by name
 * as a plain enum rather than as flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l58f;

import com.belvovio.metadata.internal.c.a.pd.internal.l58y.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

@ApiAttribute
public final class FileMode extends EnumBase {
    /**
     * The values run from 1 to 6 with no gaps, and FileStream2 rejects any mode outside
     * CreateNew..Append, so a new constant outside that range would be refused there.
     */
    public final static int CreateNew = 1;
    public final static int Create = 2;
    public final static int Open = 3;
    public final static int OpenOrCreate = 4;
    public final static int Truncate = 5;
    public final static int Append = 6;

    static {
        register(new EnumTypeBuilder(FileMode.class, Integer.class) {
            {
                addConstant("CreateNew", CreateNew);
                addConstant("Create", Create);
                addConstant("Open", Open);
                addConstant("OpenOrCreate", OpenOrCreate);
                addConstant("Truncate", Truncate);
                addConstant("Append", Append);
            }
        });
    }
}
