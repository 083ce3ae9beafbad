/*
 * Defines three read outcome codes as int constants and registers matching names and values with
 * the Enum registry when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/*
 * Result codes of a read operation.
 */

public final class ReadResult extends Enum
{
    static
    {
        // Registered values match the int constants below (Success 0, NoMoreData 1, Failed 2);
        // change both together.
        Enum.register(new Enum.SimpleEnum(ReadResult.class, Integer.class)
        {
            {
                addConstant("Success", 0L);
                addConstant("NoMoreData", 1L);
                addConstant("Failed", 2L);
            }
        });
    }

    private ReadResult()
    {
    }

    public static final int SUCCESS = 0;

    public static final int NO_MORE_DATA = 1;

    public static final int FAILED = 2;
}
