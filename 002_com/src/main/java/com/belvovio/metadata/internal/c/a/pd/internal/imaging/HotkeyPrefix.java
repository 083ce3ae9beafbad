/*
 * Names three int hotkey-prefix codes, 0 to 2, and registers each name with its value in the Enum
 * registry when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class HotkeyPrefix extends Enum
{
	public static final int None = 0;
	public static final int Show = 1;
	public static final int Hide = 2;

	private HotkeyPrefix()
	{
	}

	static
	{
		Enum.register(new SimpleEnum(HotkeyPrefix.class, Integer.class)
		{
			{
				addConstant("None", 0L);
				addConstant("Show", 1L);
				addConstant("Hide", 2L);
			}
		});
	}
}
