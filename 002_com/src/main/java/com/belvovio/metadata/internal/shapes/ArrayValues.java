/*
 * Converts lists of raw cell values into ArrayEntry items tagged with a kind code, and converts
 * value lists to and from brace-and-comma array text. fillCellsWithOptions sets each entry's kind:
 * 2 for numbers, 1 for missing, 32 for error text and 8 for other text. splitToGrid uses it
 * directly when no value spans several lines; otherwise it builds one row list per line.
 * needsArrayEntry reports true for a formula that yields a bounded cell reference, or for values
 * containing newlines.
 */
package com.belvovio.metadata.internal.shapes;

import java.math.BigDecimal;
import java.util.ArrayList;
import com.belvovio.metadata.internal.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.runtime.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.security.streams.NumberParser;

class ArrayValues
{

	/**
	 * Returns true as soon as one String element contains a line feed; a null list, null elements
	 * and non-string elements all give false.
	 */
	static boolean containsNewline(ArrayList values)
	{
		if (values != null)
		{
			for( Object value : values )
			{
				if (value != null && value instanceof String && ((String)value).indexOf('\n') != -1)
					return true;
			}
		}
		return false;
	}

	/**
	 * When the formula evaluates to something, only that value decides the result. A reference
	 * that is neither a whole row nor a whole column gives true, unless the list holds a non-null
	 * value that is not a String; any other result gives false. With no formula, or a null
	 * evaluation, it falls back to the newline test on the values.
	 */
	static boolean needsArrayEntry(CalcError error, CellCalcContext ctx)
	{
		if (error.formula != null)
		{
			CalcValue val = ByteCodeInterpreter.evaluate(ctx, error.formula, 0, -1);
			if (val != null)
			{
				val = ArgumentReader.dereference(val, ctx);
				if (val.isReference())
				{
					CellSourceView refVal = (CellSourceView)val;
					CellReference cellRef = refVal.getReference();
					if (!cellRef.isEntireRow() && !cellRef.isEntireColumn())
					{
						if (error.getValues() != null && error.getValues().size() > 0)
						{
							for( Object item : error.getValues() )
							{
								if (item != null && !(item instanceof String))
									return false;
							}
						}
						return true;
					}
				}
				return false;
			}
		}
		return containsNewline(error.getValues());
	}
 

	/**
	 * Runs fillCellsWithOptions with naAsValue off, so "#N/A" stays a plain kind 32 entry.
	 */
	static void fillCells(ArrayList inputs, String lang, ArrayList cells, boolean isTextGrid)
	{
		fillCellsWithOptions(inputs, lang, cells, isTextGrid, false);
	}
 

	/**
	 * Appends one ArrayEntry per input to cells in input order, including inputs that end up
	 * missing; a null inputs list adds nothing. Inputs other than Double, Integer and CalendarDate
	 * are cast to String.
	 */
	static void fillCellsWithOptions(ArrayList inputs, String lang, ArrayList cells, boolean isTextGrid, boolean naAsValue)
	{
		if (inputs != null)
		{
			for( Object input : inputs )
			{
				ArrayEntry item = new ArrayEntry(input, 0, lang);
				ListUtil.add(cells, item);
				if (input instanceof Double || input instanceof Integer)
				{
					item.kind = 2;
					continue;
				}
				
				String text = null;

				if (input instanceof CalendarDate)
					text = StringBuilderUtil.formatDate((CalendarDate)input);
				else
					text = (String)input;
					
				// Null text and empty text both become missing entries of kind 1.
				if (text == null || text.length() == 0)
				{
					item.kind = 1;
					item.missing = true;
					continue;
				}

				if (ErrorCodes.isErrorValue(text))
				{
					item.kind = 32;
					// Only a String input exactly equal to "#N/A" becomes a missing placeholder,
					// holding 0.0 in a text grid and an empty string otherwise; other error texts
					// stay plain kind 32 entries.
					if (naAsValue && input instanceof String && "#N/A".equals((String)input))
					{
						item.missing = true;
						item.value = isTextGrid ? (Number)Double.valueOf(0.0d) : "";
					}
				}
				else if (isTextGrid && DoubleChecks.isNumber(text))
				{
					// Numeric text is parsed only for text grids; elsewhere "12" stays a kind 8
					// text entry.
					item.value = NumberParser.parse(text);
					item.kind = 2;
				}
				else
				{
					item.kind = 8;
				}
			}
		}
	}

	/**
	 * Writes the items between braces and separated by commas: null becomes #N/A, other non-Double
	 * values must be Strings and are written as they are.
	 */
	static String toArrayString(ArrayList values)
	{
		StringBuilder arrayString = new StringBuilder();
		arrayString.append('{');
		for( int i = 0; i < values.size(); i++)
		{
			Object value = values.get(i);
			if (value == null)
			{
				arrayString.append("#N/A");
			}
			else if (value instanceof Double)
			{
				double numValue = (Double)value;
				// Whole finite values are written exactly, without a fraction, at any magnitude.
				if (numValue == Math.floor(numValue) && !Double.isInfinite(numValue))
					arrayString.append(new BigDecimal(numValue).toPlainString());
				else
					arrayString.append(DoubleChecks.format(numValue));
			}
			else
			{
				arrayString.append((String)value);
			}
			
			arrayString.append(',');
		}
		// Cuts the trailing comma before closing the brace, so [1.0, null, "x"] yields {1,#N/A,x}.
		return (arrayString.substring(0, 0 + (arrayString.length() - 1))) + "}";
	}

	/**
	 * rows is an output: rows[0] receives the greatest line count over the non-null values. When
	 * that count is 1 the result is a flat list of entries; otherwise it is a list of rows[0] row
	 * lists, each with one entry per value, so callers must check rows[0] to know which shape came
	 * back.
	 */
	static ArrayList splitToGrid(ArrayList values, String lang, boolean isTextGrid, boolean naAsValue, int[] rows)
	{
		rows[0] = 1;
		String[][] series = new String[values.size()][];
		for( int i = 0; i < values.size(); i++)
		{
			if (values.get(i) != null)
			{
				series[i] = StringHelper.split(StringBuilderUtil.toText(values.get(i)), '\n');
				if (series[i] != null && rows[0] < series[i].length)
					rows[0] = series[i].length;
			}
		}

		if (rows[0] == 1)
		{
			ArrayList cells = new ArrayList();
			fillCellsWithOptions(values, lang, cells, isTextGrid, naAsValue);
			return cells;
		}

		ArrayList rowData = new ArrayList();

		for( int r = 0; r < rows[0]; r++)
		{
			ListUtil.add(rowData, (Object)(new ArrayList()));
		}

		for( int i = 0; i < series.length; i++)
		{
			// A null value puts an empty entry in every row, which keeps all rows the same length.
			if (series[i] == null)
			{
				for( int j = 0; j < rows[0]; j++)
				{
					ArrayEntry empty = new ArrayEntry(null, 0, null);
					ListUtil.add(((ArrayList)rowData.get(j)), empty);
				}
				continue;
			}

			// The first line of a value goes to the last row, the next one to the row above it.
			for( int j = rows[0] - 1; j >= 0; j--)
			{
				// With rows[0] = 2 and the value "a\nb", j = 1 gives k = 0 and "a", and j = 0
				// gives k = 1 and "b"; a one-line "c" puts "c" in row 1 and an empty entry in row
				// 0.
				int k = (rows[0] - 1) - j;
				ArrayList row = ((ArrayList)rowData.get(j));
				if (k < series[i].length)
				{
					String cellValue = series[i][k];
					ArrayEntry cell = new ArrayEntry(cellValue, 0, null);
					ListUtil.add(((ArrayList)rowData.get(j)), cell);
					// Grid cells only get kind 32 or 8, numeric lines are not parsed, and a null
					// line keeps the kind set by the constructor.
					if (cellValue != null)
					{
						if (ErrorCodes.isErrorValue(cellValue))
							cell.kind = 32;
						else
							cell.kind = 8;
					}
				}
				else
				{
					ArrayEntry cell = new ArrayEntry(null, 0, null);
					ListUtil.add(((ArrayList)rowData.get(j)), cell);
				}
			}
		}

		return rowData;
	}

	/**
	 * Splits comma-separated items into strings: a quoted item keeps its trimmed inner text, a
	 * bare item is trimmed, spaces between items are skipped, and an empty slot becomes "0".
	 * Example: 1, 2,,"x" gives ["1", "2", "0", "x"].
	 */
	static ArrayList parseArrayConstant(String arrayStr)
	{
		ArrayList result = new ArrayList();
		boolean inString = false;
		for (int i = 0; i < arrayStr.length(); i++)
		{
			if (arrayStr.charAt(i) == '"')
			{
				i++;
				int startString = i;
				for (; i < arrayStr.length(); i++)
				{
					if (arrayStr.charAt(i) == '"')
					{
						String val = arrayStr.substring(startString, startString + (i - startString));
						// Empty items are stored as "0"
						if ("".equals(val))
							ListUtil.add(result, "0");
						else
							ListUtil.add(result, (val).trim());
						// Skips anything after the closing quote up to the next comma; the outer
						// loop's increment then steps past that comma.
						do
						{
							i++;
							
						}
						while(i < arrayStr.length() && arrayStr.charAt(i) != ',');
						
						break;
					}
				}
			}
			else if (arrayStr.charAt(i) == ' ')
			{
			}
			else
			{
				int startNum = i;
				// A comma reached here has no item before it, so it records an empty item; a comma
				// in the last position also records the empty slot after it.
				if (arrayStr.charAt(i) == ',')
				{
					ListUtil.add(result, "0");
					if (i == arrayStr.length() - 1)
						ListUtil.add(result, "0");
				}
				else
				{
					i++;
					// A one-character item at the very end is taken here, because the scanning
					// loop below would not run.
					if (i == arrayStr.length())
					{
						ListUtil.add(result, arrayStr.substring(startNum, startNum + (i - startNum)).trim());
						break;
					}
					for (; i < arrayStr.length(); i++)
					{
						if (arrayStr.charAt(i) == ',')
						{
							ListUtil.add(result, (arrayStr.substring(startNum, startNum + (i - startNum)).trim()));
							if (i == arrayStr.length() - 1)
								ListUtil.add(result, "0");
							break;
						}
						
						// Reaching the last character without a comma takes the item up to and
						// including that character.
						if (i == arrayStr.length() - 1)
							ListUtil.add(result, arrayStr.substring(startNum, startNum + (i - startNum + 1)).trim());
					}
				}
			}
		}
		return result;
	}
}
