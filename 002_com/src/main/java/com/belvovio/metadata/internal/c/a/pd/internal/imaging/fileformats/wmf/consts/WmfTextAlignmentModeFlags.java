/*
 * Defines WMF text alignment modes as int constants and registers them, through the annotation and
 * a FlaggedEnum, as bit flags that callers may combine. Several names share a value: Noupdatecp,
 * Left and Top are all 0, Horizontal equals Center at 6, and Vertical equals Baseline at 24.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.annotations.FlagEnumAttribute;

@FlagEnumAttribute
public final class WmfTextAlignmentModeFlags extends com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum
{

	private WmfTextAlignmentModeFlags() {}


	public static final int Noupdatecp = 0;
	public static final int	Left = 0;
	public static final int Top = 0;
	public static final int Updatecp = 1;
	public static final int	Right = 2;
	/**
	 * Center is 6, which is 4 OR 2, so it contains Right's bit; Center AND Right gives 2, not 0.
	 */
	public static final int	Center = 6;
	public static final int	Bottom = 8;
	/**
	 * Baseline is 24, which is 16 OR 8, so it contains Bottom's bit; a test of Baseline AND Bottom
	 * returns 8.
	 */
	public static final int	Baseline = 24;
	public static final int	Rtlreading = 256;
	public static final int	Horizontal = 6;
	public static final int	Vertical = 24;
	
	static
	{
		com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum.FlaggedEnum(WmfTextAlignmentModeFlags.class, Integer.class)
				{
					{
						addEntry("Noupdatecp", 0L);
						addEntry("Left", 0L);
						addEntry("Top", 0L);
						addEntry("Updatecp", 1L);
						addEntry("Right", 2L);
						addEntry("Center", 6L);
						addEntry("Bottom", 8L);
						addEntry("Baseline", 24L);
						addEntry("Rtlreading", 256L);
						addEntry("Horizontal", 6L);
						addEntry("Vertical", 24L);
					}
				});
	}
}
