package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;

/** Break priority: a value ("auto", "always" or a number) together with the rank of the setting it came from. */
public class BreakPriority
{
	/**
	 * Sentinel values: a numeric setting equal to Integer.MIN_VALUE or Integer.MAX_VALUE reads
	 * back as "auto" or "always".
	 */
	private static int AUTO_VALUE = Integer.MIN_VALUE;
	private static int ALWAYS_VALUE = Integer.MAX_VALUE;

	/** Basic "auto" value. */
	public static BreakPriority AUTO = new BreakPriority(AUTO_VALUE, 9);

	/** Break "always". */
	public static BreakPriority ALWAYS = new BreakPriority(ALWAYS_VALUE, 75);

	/** Gets value, numeric or auto or always. */
	private int value;

	/** Rank of the setting the value came from. */
	private int rank;

	/** Constructor. */
	private BreakPriority(int value, int rank)
	{
		this.value = value;
		this.rank = rank;
	}

	/** Reads value. */
	private static int readValue(CssValue cssValue)
	{
		if (cssValue.isTerminal())
		{
			return AUTO_VALUE;
		}

		// Type code 7 yields "always"; any other non-terminal value must convert to int.
		if (cssValue.getTypeCode() == 7)
		{
			return ALWAYS_VALUE;
		}

		return (int) ValueConverter.requireNotNull((cssValue.getValue()), int.class);
	}

	/** Creates from list of CSS settings; later settings override earlier ones. */
	public static BreakPriority fromSettings(Filter settings)
	{
		// Settings apply in the order 104, 28, 75, each non-terminal one replacing value and rank,
		// so the high-priority value wins when present.
		BreakPriority result = new BreakPriority(AUTO_VALUE, 9);
		result.assign(settings.getLowPriorityValue(), 104);
		result.assign(settings.getMidPriorityValue(), 28);
		result.assign(settings.getHighPriorityValue(), 75);
		return result;
	}

	/** Takes the value and rank, unless the CSS value is terminal. */
	private void assign(CssValue cssValue, int rank)
	{
		if (!cssValue.isTerminal())
		{
			this.value = readValue(cssValue);
			this.rank = rank;
		}
	}

	/** Returns true, if it is "auto" value. */
	public boolean isAuto()
	{
		return value == AUTO_VALUE;
	}

	/** Returns rank. */
	public int getRank()
	{
		return rank;
	}

	/** Returns ordering value. */
	public int getIndex()
	{
		// Every numeric value maps to the same index, MAX_INDEX - 1, whatever the number.
		if (value == AUTO_VALUE)
		{
			return 0;
		}

		if (value == ALWAYS_VALUE)
		{
			return TreeItem.MAX_INDEX;
		}

		return TreeItem.MAX_INDEX - 1;
	}

	/** Converts from rank to the ordinal value; a smaller ordinal weighs more. */
	private static int toRank(int rank)
	{
		// Only the ranks used in this class are accepted; any other rank throws
		// ArgumentException2.
		switch (rank)
		{
			case 75:
				return 0;
			case 28:
				return 1;
			case 104:
				return 2;
			case 9:
				return 3;

			default:
				throw new ArgumentException2();
		}
	}

	/** Selects weightier BreakPriority. */
	public BreakPriority pick(BreakPriority rhs)
	{
		// "always" wins over a lower value; otherwise the better rank wins, then the greater value
		if (value == ALWAYS_VALUE && value > rhs.value)
		{
			return this;
		}

		if (rhs.value == ALWAYS_VALUE && rhs.value > value)
		{
			return rhs;
		}

		// Two "always" values skip both checks above and are compared here by rank. Example: 5 at
		// rank 75 (ordinal 0) beats 9 at rank 104 (ordinal 2).
		int rank1 = toRank(rank);
		int rank2 = toRank(rhs.rank);

		if (rank1 == rank2)
		{
			// On equal rank a tie keeps this; "auto" is Integer.MIN_VALUE, so it loses to any
			// number.
			return value >= rhs.value ? this : rhs;
		}

		return rank1 < rank2 ? this : rhs;
	}

	@Override
	public String toString()
	{
		return value == AUTO_VALUE ? "auto" : (value == ALWAYS_VALUE ? "always" : IntFormatter.format(value));
	}
}
