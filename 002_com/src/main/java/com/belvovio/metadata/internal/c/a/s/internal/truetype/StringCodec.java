package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.engine.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.engine.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.SystemArray;

/**
 * Computes joining flags for the characters of a string.
 */
public class StringCodec
{

	/**
	 * Computes the joining flags of every character.
	 * 
	 * @param input
	 * @return
	 */
	private ItemList<Long> encodeBits(String input)
	{
		// The result is filled from the last slot backwards and reversed in encode, so the final
		// order matches the input.
		int length = input.length();
		ItemList<Long> result = new ItemList<Long>(SystemArray.boxed(SystemArray.wrap(new long[length])));

		// A context of 8 means (8 & 2) and (8 & 1) are both 0. The first character never joins a
		// preceding one, and the check after the loop never fires.
		int precedingContext = 8;
		int followingContext = 8;
		int previousType = -1;
		boolean previousCanJoin = false;
		boolean previousJoinsNext = (precedingContext & 2) != 0;
		int start = 0;
		int count = 1;
		int resultIndex = length - 1;
		int previousIndex = length;
		int step = -1;

		for (int charIndex = 0; charIndex < length; ++charIndex)
		{
			int joiningType = classifyChar(input.charAt(charIndex));

			// Characters of type 8 start with no flags. All others start with the same initial
			// flag word.
			if (joiningType == 8)
			{
				result.set_Item(resultIndex, 0L);
			}
			else
			{
				result.set_Item(resultIndex, 2415788032L);
			}

			// characters of type 4 keep the previous joining state
			if ((joiningType & 4) == 0)
			{
				// Bit 8 means the character cannot join. A join needs bit 2 on the previous
				// joining character and bit 1 on this one.
				boolean canJoin = (joiningType & 8) == 0;

				if (previousJoinsNext && (joiningType & 1) != 0)
				{
					if (previousCanJoin)
					{
						applyFlag(previousIndex, 2, result);
					}
					if (canJoin)
					{
						applyFlag(resultIndex, 1, result);
					}
				}

				previousCanJoin = canJoin;
				previousJoinsNext = (joiningType & 2) != 0;
				previousIndex = resultIndex;
			}

			resultIndex += step;
		}

		if (previousCanJoin && previousJoinsNext && (followingContext & 1) != 0)
		{
			applyFlag(previousIndex, 2, result);
		}

		return result;
	}

	/**
	 * Shifts the flag bits of the given entry.
	 *
	 * @param charIndex
	 * @param mask
	 * @param fontNames
	 */
	private void applyFlag(int charIndex, int mask, ItemList<Long> fontNames)
	{
		// Replaces the top nibble with itself shifted right by mask bits and keeps the low 28
		// bits. Example: a nibble of 0x8 becomes 0x4 for mask 1. Both joins on one character give
		// 0x8 -> 0x4 -> 0x1.
		long name = fontNames.get_Item(charIndex).longValue();
		fontNames.set_Item(charIndex, name & ~0xf0000000L | TypeConverter.toInt32Clamped((name
				& 0xf0000000L & 0xffffffffL & 0xffffffffL) >> mask & 0xffffffffL, 10));
	}

	/**
	 * Analyzes character's class.
	 *
	 * @param c
	 * @return
	 */
	private int classifyChar(char c)
	{
		int classID = lookupCode(c);

		// Only class ids 0..5 index the joining table. Any other id is treated as type 8.
		if (classID >= 0 && classID < 6)
		{
			return MapiProperty.joiningTypes[classID];
		}
		return 8;
	}

	/**
	 * Returns the UTF-16 code of a character.
	 *
	 * @param c
	 * @return
	 */
	private int toCode(char c)
	{
		return (c & 0xffff) >> 0;
	}

	/**
	 * Gets lookup Code.
	 * 
	 * @param c
	 * @return
	 */
	private int lookupCode(char c)
	{
		int code = toCode(c);
		int idx = binarySearch((char) code, MapiProperty.getRanges());
		// A character outside every range gets class 0, not type 8.
		if (idx < 0)
		{
			// No entry found
			return 0;
		}

		// return class
		return normalizeByteOrder(MapiProperty.getRanges()[idx].getType()) & 0xffff;
	}

	/**
	 * Returns the index of the range containing the code using binary search.
	 *
	 * @param code
	 * @param array
	 * @return
	 */
	private int binarySearch(char code, CharRange[] array)
	{
		// Ranges must be sorted by start and must not overlap. Returns the index of the containing
		// range or -1.
		if (array.length == 0)
		{
			return -1;
		}

		// Example with 6 ranges: mask 4 and shift 2 test entry 2, then steps of 2 and 1 follow.
		// The highest index reached is 5, so the search stays in bounds.
		int mask = 1 << log2Floor(array.length);
		int shift = array.length - mask;
		int index = 0;

		if ((normalizeByteOrder(array[shift].getStart()) & 0xffff) <= code)
		{
			index = shift;
		}
		while (mask > 1)
		{
			mask >>= 1;
			shift = index + mask;
			if ((normalizeByteOrder(array[shift].getStart()) & 0xffff) <= code)
			{
				index = shift;
			}
		}
		return (normalizeByteOrder(array[index].getStart()) & 0xffff) <= code &&
				(normalizeByteOrder(array[index].getEnd()) & 0xffff) >= code
				? index : -1;
	}

	/**
	 * 
	 * @param requestedValue
	 * @return floor of the base 2 logarithm, -32 for non-positive values
	 */
	private static short log2Floor(int requestedValue)
	{

		// This result is never used as a shift here, because binarySearch returns early on an
		// empty array.
		if (requestedValue <= 0)
		{
			return -32;
		}

		int ret = 0;

		// Halving steps. Example: 6 passes only the 1 << 2 test, giving 2.
		if (requestedValue >= (1 << 16))
		{
			requestedValue >>= 16;
			ret += 16;
		}

		if (requestedValue >= (1 << 8))
		{
			requestedValue >>= 8;
			ret += 8;
		}

		if (requestedValue >= (1 << 4))
		{
			requestedValue >>= 4;
			ret += 4;
		}

		if (requestedValue >= (1 << 2))
		{
			requestedValue >>= 2;
			ret += 2;
		}

		if (requestedValue >= (1 << 1))
		{
			requestedValue >>= 1;
			ret += 1;
		}

		return (short) ret;
	}

	/**
	 * Computes the joining flags of a string.
	 * 
	 * @param input
	 * @return
	 */
	public final ShapingResult encode(String input)
	{
		ItemList<Long> resultBits = encodeBits(input);

		// Reverse the flags list
		resultBits.reverse();

		return new ShapingResult(input, resultBits, null);
	}

	// swaps the two low bytes when bit 15 is set
	private static int normalizeByteOrder(int value)
	{
		// Example: 0x8001 becomes 0x0180. Values with bit 15 clear pass through unchanged.
		if ((value & 0xffff & 0x8000) == 0)
		{
			return value;
		}
		return ((value & 0xffff & 0xff) << 8 | (value & 0xffff & 0xff00) >> 8) & 0xffff;
	}
}
