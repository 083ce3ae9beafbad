package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.IntParser;

class CellReferenceValidator
{
	private static boolean parseColumnIndex(String text, int[] position)
	{
		position[0] = 0;
		//Column name should be not longer than 3 symbol
		if (text == null || text.length() > 3)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			if (!Character.isLetter(text.charAt(i)))
			{
				return false;
			}

			if (i == 0)
				position[0] = text.charAt(i) - 'A' + 1;
			else if (i == 1)
				position[0] = 26 * position[0] + text.charAt(i) - 'A' + 1;
			else if (i == 2)
				position[0] = 26 * position[0] + text.charAt(i) - 'A' + 1;

		}

		if (position[0] > 0)
			position[0]--;

		//Column number can't exceed 16383
		if (position[0] > 16383 || position[0] < 0)
		{
			return false;
		}
		return true;
	}

	public static boolean isValidCellReference(String value)
	{
		int cellIndex;
		int rowIndex;

		if (value == null || "".equals(value))
			return false;

		// Uppercasing makes "a1" and "A1" parse the same.
		value = value.toUpperCase();

		char[] reference = value.toCharArray();
		int i = 0;

		cellIndex = -1;
		rowIndex = -1;
		for (; i < reference.length; i++)
		{
			if (Character.isLetter(reference[i]))
			{
				//Character can't be in the middle of cell reference
					if(cellIndex != -1) {
					return false;
				}
				int start = i;
				//Find next non-letter character
				while (i < reference.length && Character.isLetter(reference[i]))
					i++;

				// The array lets parseColumnIndex hand back the column index as an out value.
				int values[] = new int[]{cellIndex};

				boolean isSuc = parseColumnIndex(value.substring(start, start + (i - start)),values);
				cellIndex = values[0];
				if (!isSuc)
				{
					//Invalid column name
					return false;
				}

				//There should be row name
				if (i == reference.length)
				{
					return false;
				}

				//Move to previous character to avoid skipping first non-leter character of the next zone
				i--;
			}
			else if (Character.isDigit(reference[i]))
			{
				//Row can appear only once
				if(rowIndex != -1) {
					return false;
				}
				int start = i;
				//Find next non-digit character
				while (i < reference.length && Character.isDigit(reference[i]))
					i++;

				// Row numbers are converted to 0-based, so "1" becomes 0 and the maximum is
				// 1048576.
				rowIndex = IntParser.parse(value.substring(start, start + (i - start))) - 1;
				if (rowIndex > 1048575 || rowIndex < 0)
				{
					//Invalid row index
					return false;
				}

				//Row component should be last
				if (i != reference.length)
				{
					return false;
				}
			}
			else if (reference[i] == '$')
			{
				//Column or row name should follow $
				if (i == reference.length - 1)
				{
					return false;
				}
				else if (i != 0 && reference[i - 1] == '$')
				{
					//Two $ can't follow each other
					return false;
				}
			}
			else
			{
				//Unknown character
				return false;
			}
		}
		return true;
	}
}
