/*
 * Holds the settings for one spreadsheet format: a name, a numeric kind, a timeout and a 32-bit
 * flag set kept in one int. The two preset methods fill in all of these at once for the rich-value
 * and DAPR formats. `setFormatName` maps a name to its kind through a fixed lookup table. Each
 * `isFlagN`/`setFlagN` pair reads or writes bit N through the shared `setFlags` and `hasFlags`
 * helpers.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.thirdparty.spreadsheet.core.common.text.lookup.AttributeLookup;

class SpreadsheetFormatOptions
{
	/**
	 * Package-visible, so code in this package can set bits directly without the accessors.
	 */
	int formatKind;
	int flags;
	int timeout;

	private String formatName;

	/**
	 * The position of each name in this lookup is the kind `setFormatName` assigns: 0, 1 and 2.
	 */
	private static final AttributeLookup FORMAT_NAMES =
		new AttributeLookup("XLMDX", "XLRICHVALUE", "XLDAPR");

	SpreadsheetFormatOptions()
	{
		// Kind 3 matches no lookup position, so a new instance keeps it until a preset or a
		// recognized name replaces it.
		formatKind = 3;
	}

	/**
	 * Same timeout and flags as applyRichValueDefaults plus flag 30. Flags are only ever set, never cleared,
	 * so bits set earlier survive.
	 */
	void applyDaprDefaults()
	{
		formatName = "XLDAPR";
		formatKind = 2;
		timeout = 120000;
		setFlag4(true);
		setFlag5(true);
		setFlag7(true);
		setFlag14(true);
		setFlag15(true);
		setFlag17(true);
		setFlag19(true);
		setFlag21(true);
		setFlag22(true);
		setFlag28(true);
		setFlag30(true);
	}

	/**
	 * On a fresh instance this sets bits 4, 5, 7, 14, 15, 17, 19, 21, 22 and 28, giving `flags` =
	 * 275431600; the DAPR preset adds 1073741824 for a total of 1348173424.
	 */
	void applyRichValueDefaults()
	{
		formatName = "XLRICHVALUE";
		formatKind = 1;
		timeout = 120000;
		setFlag4(true);
		setFlag5(true);
		setFlag7(true);
		setFlag14(true);
		setFlag15(true);
		setFlag17(true);
		setFlag19(true);
		setFlag21(true);
		setFlag22(true);
		setFlag28(true);
	}

	/**
	 * The mask may hold several bits: OR sets all of them and AND-NOT clears all of them, leaving
	 * other bits as they were.
	 */
	private void setFlags(int mask, boolean enabled)
	{
		if (enabled)
		{
			flags |= mask;
		}
		else
		{
			flags &= ~mask;
		}
	}

	/**
	 * True if any bit of the mask is set, not only when all are.
	 */
	private boolean hasFlags(int mask)
	{
		return (flags & mask) != 0;
	}

	String getFormatName()
	{
		return formatName;
	}

	void setFormatName(String value)
	{
		formatName = value;
		// For any other lookup result only `formatName` changes, and `formatKind` keeps its
		// previous value.
		switch (FORMAT_NAMES.indexOf(value))
		{
			case 0:
				formatKind = 0;
				break;
			case 1:
				formatKind = 1;
				break;
			case 2:
				formatKind = 2;
				break;
			default:
				break;
		}
	}

	/**
	 * Flag N uses mask 2 to the power N, here 1 for bit 0; bits 23 to 27 and bit 31 have no
	 * accessor pair in this class.
	 */
	boolean isFlag0()
	{
		return hasFlags(1);
	}

	void setFlag0(boolean value)
	{
		setFlags(1, value);
	}

	boolean isFlag1()
	{
		return hasFlags(2);
	}

	void setFlag1(boolean value)
	{
		setFlags(2, value);
	}

	boolean isFlag2()
	{
		return hasFlags(4);
	}

	void setFlag2(boolean value)
	{
		setFlags(4, value);
	}

	boolean isFlag3()
	{
		return hasFlags(8);
	}

	void setFlag3(boolean value)
	{
		setFlags(8, value);
	}

	boolean isFlag4()
	{
		return hasFlags(16);
	}

	void setFlag4(boolean value)
	{
		setFlags(16, value);
	}

	boolean isFlag5()
	{
		return hasFlags(32);
	}

	void setFlag5(boolean value)
	{
		setFlags(32, value);
	}

	boolean isFlag6()
	{
		return hasFlags(64);
	}

	void setFlag6(boolean value)
	{
		setFlags(64, value);
	}

	boolean isFlag7()
	{
		return hasFlags(128);
	}

	void setFlag7(boolean value)
	{
		setFlags(128, value);
	}

	boolean isFlag8()
	{
		return hasFlags(256);
	}

	void setFlag8(boolean value)
	{
		setFlags(256, value);
	}

	boolean isFlag9()
	{
		return hasFlags(512);
	}

	void setFlag9(boolean value)
	{
		setFlags(512, value);
	}

	boolean isFlag10()
	{
		return hasFlags(1024);
	}

	void setFlag10(boolean value)
	{
		setFlags(1024, value);
	}

	boolean isFlag11()
	{
		return hasFlags(2048);
	}

	void setFlag11(boolean value)
	{
		setFlags(2048, value);
	}

	boolean isFlag12()
	{
		return hasFlags(4096);
	}

	void setFlag12(boolean value)
	{
		setFlags(4096, value);
	}

	boolean isFlag13()
	{
		return hasFlags(8192);
	}

	void setFlag13(boolean value)
	{
		setFlags(8192, value);
	}

	boolean isFlag14()
	{
		return hasFlags(16384);
	}

	void setFlag14(boolean value)
	{
		setFlags(16384, value);
	}

	boolean isFlag15()
	{
		return hasFlags(32768);
	}

	void setFlag15(boolean value)
	{
		setFlags(32768, value);
	}

	boolean isFlag16()
	{
		return hasFlags(65536);
	}

	void setFlag16(boolean value)
	{
		setFlags(65536, value);
	}

	boolean isFlag17()
	{
		return hasFlags(131072);
	}

	void setFlag17(boolean value)
	{
		setFlags(131072, value);
	}

	boolean isFlag18()
	{
		return hasFlags(262144);
	}

	void setFlag18(boolean value)
	{
		setFlags(262144, value);
	}

	boolean isFlag19()
	{
		return hasFlags(524288);
	}

	void setFlag19(boolean value)
	{
		setFlags(524288, value);
	}

	boolean isFlag20()
	{
		return hasFlags(1048576);
	}

	void setFlag20(boolean value)
	{
		setFlags(1048576, value);
	}

	boolean isFlag21()
	{
		return hasFlags(2097152);
	}

	void setFlag21(boolean value)
	{
		setFlags(2097152, value);
	}

	boolean isFlag22()
	{
		return hasFlags(4194304);
	}

	void setFlag22(boolean value)
	{
		setFlags(4194304, value);
	}

	/**
	 * 268435456 is 2 to the power 28.
	 */
	boolean isFlag28()
	{
		return hasFlags(268435456);
	}

	void setFlag28(boolean value)
	{
		setFlags(268435456, value);
	}

	boolean isFlag29()
	{
		return hasFlags(536870912);
	}

	void setFlag29(boolean value)
	{
		setFlags(536870912, value);
	}

	/**
	 * 1073741824 is 2 to the power 30, the highest bit with an accessor; no accessor here touches
	 * bit 31, the int's sign bit.
	 */
	boolean isFlag30()
	{
		return hasFlags(1073741824);
	}

	void setFlag30(boolean value)
	{
		setFlags(1073741824, value);
	}
}
