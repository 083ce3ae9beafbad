package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * <p>The enumeration of sheet colors.</p>
 * 
 */
public final class SheetColorHighlightEnum extends Enum{
    /// <summary>
    /// None.
    /// </summary>
    public static final short NoColor = 0;

    /// <summary>
    /// Red.
    /// </summary>
    public static final short Red = 1;

    /// <summary>
    /// Orange.
    /// </summary>
    public static final short Orange = 2;

    /// <summary>
    /// Yellow.
    /// </summary>
    public static final short Yellow = 3;

    /// <summary>
    /// Green.
    /// </summary>
    public static final short Green = 4;

    /// <summary>
    /// Blue.
    /// </summary>
    public static final short Blue = 5;

    /// <summary>
    /// Violet.
    /// </summary>
    public static final short Violet = 6;

    /// <summary>
    /// Gray.
    /// </summary>
    public static final short Gray = 7;
    
	/**
	 * The private constructor of the enum.
	 */
	private SheetColorHighlightEnum() {
	}
	
	/**
	 * The registry names must match the short constants above, value for value.
	 */
	static
	{
		Enum.register(new Enum.SimpleEnum(SheetColorHighlightEnum.class, Short.class) {
			{
				addValue("NoColor", 0L);
				addValue("Red", 1L);
				addValue("Orange", 2L);
				addValue("Yellow", 3L);
				addValue("Green", 4L);
				addValue("Blue", 5L);
				addValue("Violet", 6L);
				addValue("Gray", 7L);
			}
		});
	}
}
