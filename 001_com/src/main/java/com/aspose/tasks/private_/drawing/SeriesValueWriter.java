/*
 * Writes one text entry per series point, with entries joined by semicolons. Each entry may start
 * with an item label, followed by up to three comma-prefixed percentages of a caller-given total,
 * taken from the primary, secondary and ternary Y values. The point count, items, exclusions and Y
 * values all come from DataLabelBase, so the constructor passes them to the base before
 * writeValues can run.
 */
package com.aspose.tasks.private_.drawing;

import com.aspose.tasks.private_.convert.DoubleFormatter;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.globalization.FormatCulture;
import com.aspose.tasks.private_.model.BitOrFunction;
import com.aspose.tasks.private_.model.DataLabelBase;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;

import java.util.List;

class SeriesValueWriter extends DataLabelBase {
	private static FormatCulture _pct = new FormatCulture("");
	/**
	 * When set, each entry is prefixed by its item's label and index.
	 */
	private boolean _showIndices = false;

	public SeriesValueWriter(BitOrFunction seria, int pointCount, boolean showIndices, List<Integer> excludeIndices)
	{
		super(seria, pointCount, excludeIndices);
		_showIndices = showIndices;
	}

	/**
	 * Scales the value to a percent and rounds it to four places before formatting; for example,
	 * val 1 and total 3 give 33.3333. A zero total is divided in float arithmetic, so it does not
	 * throw.
	 */
	private static String toPercentString(float val, float total)
	{
		return DoubleFormatter.format(com.aspose.tasks.private_.convert.MathUtil.round((double) (val * 100f / total), 4), "", _pct);
	}

	public String formatValue(float value)
	{
		return writeValues(value, null);
	}

	public String writeValues(float _totalValue, List<Integer> excludeIndices)
	{
		TextBuilder sb = new TextBuilder();

		for (int i = 0; i < getCount(); i++)
		{
			if (getExcludedIndices() != null && getExcludedIndices().contains(Integer.valueOf(i)))
			{
				continue;
			}

			BitOrFunction.Item index = getItem(i);

			if (_showIndices && index != null)
			{
				// The label is "(first:second)". The ":second" part is dropped when second is 1,
				// and the whole parenthesis is dropped when both are 1. For example, first 2,
				// second 3 and index 5 give "(2:3)5".
				if (!(index.getFirst() == 1 && index.getSecond() == 1))
				{
					sb.append(StringFormatter.concat(new Object[] {"(", Integer.valueOf(index.getFirst())}));

					if (index.getSecond() != 1)
					{
						sb.append(StringFormatter.concat(new Object[] {":", Integer.valueOf(index.getSecond())}));
					}

					sb.append(")");
				}

				if (index.getIndex() > -1)
				{
					sb.append(index.getIndex());
				}
			}

			float primaryY = getPrimaryY(i);
			float secondaryY = getSecondaryY(i);
			float ternaryY = getTernaryY(i);

			// A primary of -1, or a secondary or ternary of 0, counts as absent, but a bare comma
			// is still written when a later value is present. This keeps the columns aligned:
			// primary -1, secondary 0 and ternary 25 give three commas before the ternary
			// percentage.
			if (primaryY != -1)
			{
				sb.append(StringFormatter.concat(new Object[] {',', toPercentString(primaryY, _totalValue)}));
			}
			else if (secondaryY != 0 || ternaryY != 0)
			{
				sb.append(',');
			}

			if (secondaryY != 0)
			{
				sb.append(StringFormatter.concat(new Object[] {',', toPercentString(secondaryY, _totalValue)}));
			}
			else if (ternaryY != 0)
			{
				sb.append(',');
			}

			if (ternaryY != 0)
			{
				sb.append(StringFormatter.concat(new Object[] {',', toPercentString(ternaryY, _totalValue)}));
			}

			sb.append(';');
		}

		return StringFormatter.trim(sb.toString(), new char[]{});
	}
}
