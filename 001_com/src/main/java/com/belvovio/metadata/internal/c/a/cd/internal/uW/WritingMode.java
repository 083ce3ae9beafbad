package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.ported.engine.drawing.system.Enum;

/// The writingmode property.
/**
 Specifies where a text block is placed and in which direction inline content is placed.
 */
public final class WritingMode extends Enum {
    /// The writing mode lr tb.
/**
 		 Left to Right and Top to Bottom

 	*/
    public static final int LR_TB = 0;


    /// The writing mode rl tb.
/**
 		 Right to Left and Top to Bottom

 	*/
    public static final int RL_TB = 1;

    /// The writing mode tb rl.
/**
 		 Top to Bottom and Right to Left

 	*/
    public static final int TB_RL = 2;

	/**
	 * Never instantiated; modes are plain int constants.
	 */
	private WritingMode() {
    }

	/*
	 		 Left to Right

	 	*/
    public static final int LR = 3;

    public static final int RL = 4;

    /// <summary>
    /// Top to Bottom
    /// </summary>
    public static final int TB = 5;

    /// Inherited writing mode
    public static final int INHERIT = 6;

    static {
        // Names are registered against the same values as the constants above, 0 to 6; a new mode
        // needs both a constant and a matching entry here.
        Enum.register(new Enum.SimpleEnum(WritingMode.class, Integer.class) {{
            addConstant("LrTb", 0L);
            addConstant("RlTb", 1L);
            addConstant("TbRl", 2L);
            addConstant("Lr", 3L);
            addConstant("Rl", 4L);
            addConstant("Tb", 5L);
            addConstant("Inherit", 6L);
        }});
    }
}
