/*
 * Builds lookup tables held in a CodeTable. The byte table places the values 0 through 255 at
 * offset 256, then a run of 0xFF entries, then a cleared tail. The short table follows the same
 * pattern with 4096 identity values, and its run is filled with 4095 instead of 0xFF.
 */
package com.aspose.tasks.private_.jpeg3;

import com.aspose.tasks.private_.convert.SystemArray;

/**
 * Static class
 */
public class CodeTables
{
	public static CodeTable createByteTable()
	{
		CodeTable result = new CodeTable();
		byte[] codes = new byte[256 * 5 + 128];
		int k = 256;
		result.allocate(k);
		for (int i = 0; i <= 255; i++)
		{
			codes[k + i] = (byte) i;
		}
		// After this step k is 384, so the next loop writes offsets 512 through 895, and the clear
		// starts at offset 896.
		k += 128;
		for (int i = 128; i < 256 * 2; i++)
		{
			codes[k + i] = (byte) 0xFF;
		}
		SystemArray.clear6(codes, k + 256 * 2, 256 + 128);
		result.setByteData(codes);
		result.setShortData(null);
		return result;
	}

	public static CodeTable createShortTable()
	{
		CodeTable result = new CodeTable();
		result.allocate(256 * 16);
		short[] codes = new short[256 * 16 * 5 + 256 * 8];
		int k = 256 * 16;
		for (int i = 0; i <= 256 * 16 - 1; i++)
		{
			codes[k + i] = (short) i;
		}
		k += 256 * 8;
		for (int i = 256 * 8; i < 256 * 16 * 2; i++)
		{
			codes[k + i] = (short)(256 * 16 - 1);
		}
		SystemArray.clear2(codes, k + 256 * 16 * 2, 256 * 3 * 8);
		result.setByteData(null);
		result.setShortData(codes);
		return result;
	}
}
