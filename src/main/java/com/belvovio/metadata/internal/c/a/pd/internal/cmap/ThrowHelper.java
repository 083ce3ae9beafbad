/*
 * Holds static settings shared across the package: a limit and a flag that together choose
 * getCapacity, plus a counter and an enabled switch. The static initializer runs reset, so the
 * first reader sees limit 48, flag true and counter 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class ThrowHelper
{
	private static int limit;
	static int getCapacity()
	{
		// The smaller capacity applies only to a limit of 128 with the flag cleared
		if (limit == 128 && !flag)
		{
			return 256;
		}
		return 4096;
	}
	
	private static int counter;
	static int getCounter()
	{
		return counter;
	}
	static void setCounter(int value)
	{
		counter = value;
	}
	
	static int getLimit()
	{
		return limit;
	}
	static void setLimit(int value)
	{
		limit = value;
	}
	
	private static boolean flag;
	static boolean isFlag()
	{
		return flag;
	}
	static void setFlag(boolean value)
	{
		flag = value;
	}

	private static boolean enabled;
	static boolean isEnabled() 
	{
		return enabled;
    }

	static void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	static
	{
		reset();
	}
	/**
	 * Leaves enabled untouched; with limit 48, getCapacity returns 4096.
	 */
	static void reset()
	{
		limit = 48;
		flag = true;
		counter = 0;
	}
}
