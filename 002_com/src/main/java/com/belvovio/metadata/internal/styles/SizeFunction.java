/*
 * Implements a layout function named size whose evaluate turns one or two arguments into a result:
 * numbers when the arguments are of kind 0, ranges when they convert, and null when neither
 * applies or the count is not 1 or 2. computeSize always reports a size of 0 and returns null.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.ref.IntRef;

final class SizeFunction extends LayoutContext
{
	SizeFunction()
	{
		super("size", false, FunctionResults.getDefault());
	}

	@Override
	final SizeValue computeSize(FunctionArgs args, int unit, boolean horizontal, boolean isMapped, IntRef calculatedSize)
	{
		calculatedSize.set(0);
		return null;
	}

	@Override
	protected final ValueList evaluate(FunctionArgs args, boolean isVertical)
	{
		switch (args.getCount())
		{
			case 1:
				BorderStyle width = args.getArgument(0);
				// The default marker returns the default result before any kind check.
				if (width.matches(BorderStyle.DEFAULT))
				{
					return FunctionResults.getDefault();
				}
				if (width.getKind() == 0)
				{
					return FunctionResults.fromNumber((NumberArg)width);
				}
				final RangeArg range;
				if ((range = width.toRange(true)) != null)
				{
					return FunctionResults.fromRange(range);
				}
				break;
			case 2:
				BorderStyle width1 = args.getArgument(0);
				BorderStyle param = args.getArgument(1);

				// If only one argument is a number, both still take the range path below, and a
				// failed conversion of either gives null.
				if (width1.getKind() == 0 && param.getKind() == 0)
				{
					return FunctionResults.fromNumbers((NumberArg)width1, (NumberArg)param);
				}
				// Both arguments are converted before the check.
				final RangeArg range1 = width1.toRange(true);
				final RangeArg range2 = param.toRange(true);
				if (range1 != null && range2 != null)
				{
					return FunctionResults.fromRanges(range1, range2);
				}
				break;
		}
		return null;
	}
}
