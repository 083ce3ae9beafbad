/*
 * Integer flag constants for requested file access, registered with EnumBase through a flags
 * builder so that each value has a name. FileStream2 accepts only Read, Write and ReadWrite, the
 * values 1 to 3, as its access argument.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l58f;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

@EnumMarker
@ApiAttribute
public final class FileAccess extends EnumBase {
    public final static int None = 0;
    public final static int Read = 1;
    public final static int Write = 2;
    /**
     * Combining the two bits gives 3, which is also the upper bound of the access range that
     * FileStream2 checks.
     */
    public final static int ReadWrite = Read | Write;
    public final static int Delete = 4;
    /**
     * Inheritable is 16, so both it and Delete (4) fall outside the 1..3 range that FileStream2
     * allows.
     */
    public final static int Inheritable = 0x10;

    static {
        register(new FlagsEnumTypeBuilder(FileAccess.class, Integer.class) {
            {
                addConstant("None", None);
                addConstant("Read", Read);
                addConstant("Write", Write);
                addConstant("ReadWrite", ReadWrite);
                addConstant("Delete", Delete);
                addConstant("Inheritable", Inheritable);
            }
        });
    }
}
