/*
 * Declares four side codes, 1 through 4 with no zero, as int constants, and at class load passes
 * register a SimpleEnum table that gives each name the same number as a long.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.system.Enum;

final class EdgeSide extends Enum
{
    public static final int Top = 1;
    public static final int Right = 2;
    public static final int Bottom = 3;
    public static final int Left = 4;
    
    static
    {
        register(new SimpleEnum(EdgeSide.class, Integer.class)
        {
            {
                addConstant("Top", 1L);
                addConstant("Right", 2L);
                addConstant("Bottom", 3L);
                addConstant("Left", 4L);
            }
        });
    }

    /**
     * Private and empty, so no instance can be made and only the static members are used.
     */
    private EdgeSide()
    {
    }
}
