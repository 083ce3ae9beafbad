/*
 * Holds a code, length and extra triple for a coding mode, built by pass or horizontal or read
 * from a flat table of triples.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

public class ModeCode
{
	private final static int[] TABLE;

	static
	{
		// Seven triples of code, length and extra, stored three ints apiece in the order fromIndex
		// expects.
		TABLE = new int[21];
		TABLE[0] = 7;   // verticalRight3
		TABLE[1] = 3;
		TABLE[2] = 0;

		TABLE[3] = 6;   // verticalRight2
		TABLE[4] = 3;
		TABLE[5] = 0;

		TABLE[6] = 3;   // verticalRight
		TABLE[7] = 3;
		TABLE[8] = 0;

		TABLE[9] = 1;   // Vertical
		TABLE[10] = 1;
		TABLE[11] = 0;

		TABLE[12] = 3;  // verticalLeft
		TABLE[13] = 2;
		TABLE[14] = 0;

		TABLE[15] = 6;  // verticalLeft2
		TABLE[16] = 2;
		TABLE[17] = 0;

		TABLE[18] = 7;  // verticalLeft3
		TABLE[19] = 2;
		TABLE[20] = 0;
	}

	private int code;
	private int length;
	private int extra;

	public static ModeCode pass()
	{
		ModeCode newValue = new ModeCode();
		newValue.code = 3;
		newValue.length = 1;
		newValue.extra = 0;

		return newValue;
	}

	public static ModeCode horizontal()
	{
		ModeCode newValue = new ModeCode();
		newValue.code = 4;
		newValue.length = 1;
		newValue.extra = 0;

		return newValue;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int value)
	{
		this.code = value;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int value)
	{
		this.length = value;
	}

	public int getExtra()
	{
		return this.extra;
	}

	public static ModeCode fromIndex(int index)
	{
		// Shifts index by 3, so -3 to 3 select the seven triples. For example, fromIndex(-1) reads
		// triple 2: code 3, length 3, extra 0.
		return fromTable(ModeCode.TABLE, index + 3);
	}

	public static ModeCode fromTable(int[] table, int index)
	{
		// Multiplying the triple index by three gives the position of its first int.
		int value = index*3;

		ModeCode newValue = new ModeCode();
		newValue.code = table[value];
		newValue.length = table[value + 1];
		newValue.extra = table[value + 2];

		return newValue;
	}
}
