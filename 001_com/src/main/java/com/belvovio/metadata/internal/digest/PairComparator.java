/*
 * Orders pairs of doubles held in Holder objects by comparing one item first and using the other
 * only to break ties; the mode picks which item comes first.
 */
package com.belvovio.metadata.internal.digest;

import java.util.Comparator;

class PairComparator implements Comparator
{
	private int mode;
	public PairComparator(int mode)
	{
		this.mode = mode;
	}
	@Override
	public int compare(Object o1, Object o2)
	{
		int rv;
		Holder p1 = (Holder)o1;
		Holder p2 = (Holder)o2;
		double p1Item1 = p1.getItem1();
		double p2Item1 = p2.getItem1();
		double p1Item2 = p1.getItem2();
		double p2Item2 = p2.getItem2();
		// Modes 5 and 6 order by the first item, all others by the second.
		switch (mode)
		{
			case 5:
			case 6:
			{
				// Example in mode 5: pairs (1, 9) and (2, 0) give -1, because the first items
				// already differ.
				if (p1Item1 < p2Item1)
				{
					rv = -1;
				}
				else if (p1Item1 > p2Item1)
				{
					rv = 1;
				}
				else
				{
					if (p1Item2 < p2Item2)
					{
						rv = -1;
					}
					else if (p1Item2 > p2Item2)
					{
						rv = 1;
					}
					else
					{

						rv = 0;
					}
				}
				break;
			}
			default:
			{
				// Example in any other mode: the same pairs give 1, because 9 is greater than 0 on
				// the second item.
				if (p1Item2 < p2Item2)
				{
					rv = -1;
				}
				else if (p1Item2 > p2Item2)
				{
					rv = 1;
				}
				else
				{
					if (p1Item1 < p2Item1)
					{
						rv = -1;
					}
					else if (p1Item1 > p2Item1)
					{
						rv = 1;
					}
					else
					{

						rv = 0;
					}
				}
			}
		}
		return rv;
	}
}
