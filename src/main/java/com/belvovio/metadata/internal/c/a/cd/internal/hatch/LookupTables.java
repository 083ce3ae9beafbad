/*
 * Fixed integer tables read by position, with mapIndex turning a small code into a position in
 * them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Static lookup tables indexed by position.
 */
public class LookupTables
{
	/**
	 * Each table has six entries, so every accessor accepts 0 to 5 and throws
	 * ArrayIndexOutOfBoundsException outside that range.
	 */
	private static int[] sequence={1,2,3,4,5,6};
	private static int[] kinds={0,0,1,1,2,0};
	private static int[] previous={0,-1,-1,1,2,3};
	private static int[] next={0,3,-1,2,1,-1};

	public static int sequenceAt(int i) {
		return sequence[i];
	}

	public static int kindAt(int i) {
		return kinds[i];
	}

	public static int previousAt(int i) {
		return previous[i];
	}

	/**
	 * Maps 0, 1 and 2 to 0, 3 and 4; any other value to 5.
	 */
	public static int mapIndex(int x)
	{
		int i=0;
		// The result is always a valid position; for example, kindAt(mapIndex(2)) reads kinds[4],
		// which is 2.
		switch(x)
		{
			case 2:
				i=4;
				break;
			case 1:
				i=3;
				break;
			case 0:
				i=0;
				break;
			default:
				i=5;
		}
		return i;
	}
}
