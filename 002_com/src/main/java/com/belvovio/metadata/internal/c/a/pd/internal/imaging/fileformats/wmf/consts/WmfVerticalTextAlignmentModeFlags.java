/*
 * Defines vertical text alignment values as int constants and registers them in the Enum registry.
 * VTA_TOP and VTA_RIGHT share the value 0, so a lookup by value cannot tell them apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

public final class WmfVerticalTextAlignmentModeFlags extends com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum
{
	private WmfVerticalTextAlignmentModeFlags() {}

	public static final int VTA_TOP = 0;
	public static final int VTA_RIGHT = 0;
	public static final int VTA_BOTTOM = 2;
	public static final int VTA_CENTER = 6;
	public static final int VTA_LEFT = 8;
	public static final int VTA_BASELINE = 24;
	static
	{
		// Registered as a SimpleEnum, not a flagged one, even though the values overlap in bits.
		// For example, VTA_BASELINE is 24, which contains VTA_LEFT's 8.
		com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.libs.core.pd.internal.imaging.system.Enum.SimpleEnum(WmfVerticalTextAlignmentModeFlags.class, Integer.class)
				{
					{
						addEntry("VTA_TOP", 0L);
						addEntry("VTA_RIGHT", 0L);
						addEntry("VTA_BOTTOM", 2L);
						addEntry("VTA_CENTER", 6L);
						addEntry("VTA_LEFT", 8L);
						addEntry("VTA_BASELINE", 24L);
					}
				});
	}
}
