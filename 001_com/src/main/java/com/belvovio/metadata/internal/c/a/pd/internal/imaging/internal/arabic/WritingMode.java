/*
 * Defines writing-mode constants as plain ints from 0 to 6 and, when the class is initialized,
 * passes register a builder that names each constant. The private constructor leaves the class
 * usable only through its static members.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class WritingMode extends EnumBase
{
    private static final class WritingModeInfo extends EnumTypeBuilder
    {
        WritingModeInfo()
        {
            // Each name is paired with the int constant declared below, so a new mode needs both a
            // constant and a matching addConstant line.
            super(WritingMode.class, Integer.class);
            addConstant("LrTb", LR_TB);
            addConstant("RlTb", RL_TB);
            addConstant("TbRl", TB_RL);
            addConstant("Lr", LR);
            addConstant("Rl", RL);
            addConstant("Tb", TB);
            addConstant("Inherit", INHERIT);
        }
    }

    static
    {
        register(new WritingModeInfo());
    }

    private WritingMode()
    {
    }

    public static final int LR_TB = 0x00000000;
    public static final int RL_TB = 0x00000001;
    public static final int TB_RL = 0x00000002;
    public static final int LR = 0x00000003;
    public static final int RL = 0x00000004;
    public static final int TB = 0x00000005;
    public static final int INHERIT = 0x00000006;
}
