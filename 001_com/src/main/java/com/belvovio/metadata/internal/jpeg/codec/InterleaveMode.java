package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Constants for how component samples are ordered in the coded stream; registered with the Enum
 * helper under names.
 */
public final class InterleaveMode extends Enum
{
    /**
     * Each component is emitted whole-at-once. Each component is interleaved separately.
     */
    public static final int NONE = 0;
    
    /**
     * Within a component, only one scanline is emitted at a time. Each row is interleaved separately.
     */
    public static final int LINE = 1;
    
    /**
     * Within a component, pixels are emitted in round-robin pattern. Pixels are interleaved within a row.
     */
    public static final int SAMPLE = 2;

    static
    {
        // The registered names must stay matched with the int constants above for name and value
        // lookups.
        Enum.register(new Enum.SimpleEnum(InterleaveMode.class, Integer.class)
        {
            {
                addConstant("None", (long) InterleaveMode.NONE);
                addConstant("Line", (long) InterleaveMode.LINE);
                addConstant("Sample", (long) InterleaveMode.SAMPLE);
            }
        });
    }

    private InterleaveMode()
    {
    }
}
