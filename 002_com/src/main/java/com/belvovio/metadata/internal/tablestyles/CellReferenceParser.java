package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.regex.Match;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Regex;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Parses R1C1-style cell, row and column references, optionally preceded by a
 * sheet name.
 */
class CellReferenceParser
{
	/**
	 * Parses strings of the form "R123C456" or "R[-]C[-]". Can include relative
	 * and absolute markers. Supports [-] at R and C for cell offset.
	 * 
	 * @param cellRef
	 *            The R1C1-style cell reference to parse.
	 * @param sheetName
	 *            The sheet name given to the parsed reference.
	 * @return The parsed cell reference, or null if the string is not a valid
	 *         reference.
	 */
	public static CellReference parseRowAndColumn(String cellRef, String sheetName)
	{
		// Group 2 holds an absolute number, and group 3 holds the bracketed relative offset, which
		// may be empty or only "-". Both R and C parts are optional, so "RC" is valid.
		Regex rcPattern =new Regex("^\\s*R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?\\s*$");
		Match match = rcPattern.match(cellRef);
		if (!match.isSuccess())
		{
			return null;
		}
		int row;
		boolean rowAbs;
		// A group that did not take part in the match has the null value, which tells the absolute
		// form apart from the relative one.
		if (!StringHelper.equals(match.getGroups().group(2).getValue() , StringHelper.NULL_VALUE))
		{
			row = IntegerFormatter.parseInt(match.getGroups().group(2).getValue());
			if (row < 1) /* Absolute row numbers start at 1 */
				return null;
			rowAbs = true;
		}
		else
		{
			String tempRow = match.getGroups().group(3).getValue();
			// An empty offset or a lone "-" means offset 0. For example, "R[]" and "R[-]" both
			// refer to the current row.
			if ( "".equals(tempRow) || "-".equals(tempRow))
			{
				row = 0;
			}
			else
			{
				// Relative offsets may be zero or negative. For example, "R[-2]" gives row -2 with
				// rowAbs false.
				row = IntegerFormatter.parseInt(tempRow);
			}
			rowAbs = false;
		}
		int column;
		boolean colAbs;
		if (!StringHelper.equals(match.getGroups().group(5).getValue() , StringHelper.NULL_VALUE))
		{
			column = IntegerFormatter.parseInt(match.getGroups().group(5).getValue());
			if (column < 1) /* Absolute column numbers start at 1 */
				return null;
			colAbs = true;
		}
		else
		{
			String tempCol = match.getGroups().group(6).getValue();
			if ( "".equals(tempCol) || "-".equals(tempCol))
			{
				column = 0;
			}
			else
			{
				column = IntegerFormatter.parseInt(tempCol);
			}
			colAbs = false;
		}
		RowReference rowRef = new RowReference(row, rowAbs, sheetName);
		ColumnReference colRef = new ColumnReference(column, colAbs, sheetName);

		return new CellAddress(rowRef, colRef, sheetName);
	}

	/**
	 * Parses strings of the form "R123C456" or "R[-]C[-]". Can include relative
	 * and absolute markers. Supports [-] at R and C for cell offset. Can also
	 * parse sheet names before that. Sheet names must be of the form Sheet1,
	 * mySheet, ShEeT3. Not of the form "sheet 1" or "sheet(" or similar. Sheet
	 * names must be single words. If a sheet name has single quotes around it,
	 * only the content of the single quotes is output as the sheet name.
	 * 
	 * @param cellRef
	 *            The cell reference to parse
	 * @return The parsed cell reference, or null if the string is not a valid
	 *         reference.
	 */
	public static CellReference parseSheetRowAndColumn(String cellRef)
	{
		// The quoted sheet form is tried first, so a name with spaces or doubled quotes is read
		// before falling back to the plain alphanumeric form.
		Regex rcPattern = new Regex("'(.*?)'!R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?");
		Match match = rcPattern.match(cellRef);
		if (!match.isSuccess())
		{
			// This unanchored pattern matches anywhere in the string, so leading text before the
			// sheet name is ignored.
			rcPattern = new Regex("([a-zA-Z0-9]+)!R((\\d+)|\\[(-?\\d*)\\])?\\s*C((\\d+)|\\[(-?\\d*)\\])?");
			match = rcPattern.match(cellRef);
			if (!match.isSuccess())
			{
				return null;
			}
		}

		// Doubled single quotes inside a quoted name become one quote. For example, 'O''Neil'
		// gives O'Neil.
		String sheetName = StringHelper.replace(match.getGroups().group(1).getValue(), "''", "'");
		int row;
		boolean rowAbs;
		// In this pattern, group 3 holds the absolute row and group 4 the relative row offset;
		// groups 6 and 7 do the same for the column.
		if (!StringHelper.equals(match.getGroups().group(3).getValue() , StringHelper.NULL_VALUE))
		{
			row = IntegerFormatter.parseInt(match.getGroups().group(3).getValue());
			if (row < 1) /* Absolute row numbers start at 1 */
				return null;
			rowAbs = true;
		}
		else
		{
			String tempRow = match.getGroups().group(4).getValue();
			if ( "".equals(tempRow) || "-".equals(tempRow))
			{
				row = 0;
			}
			else
			{
				row = IntegerFormatter.parseInt(tempRow);
			}
			rowAbs = false;
		}

		int column;
		boolean colAbs;
		if (!StringHelper.equals(match.getGroups().group(6).getValue() , StringHelper.NULL_VALUE))
		{
			column = IntegerFormatter.parseInt(match.getGroups().group(6).getValue());
			if (column < 1) /* Absolute column numbers start at 1 */
				return null;
			colAbs = true;
		}
		else
		{
			String tempCol = match.getGroups().group(7).getValue();
			if ( "".equals(tempCol) || "-".equals(tempCol))
			{
				column = 0;
			}
			else
			{
				column = IntegerFormatter.parseInt(tempCol);
			}
			colAbs = false;
		}

		RowReference rowRef = new RowReference(row, rowAbs, sheetName);
		ColumnReference colRef = new ColumnReference(column, colAbs, sheetName);

		return new CellAddress(rowRef, colRef, sheetName);
	}

	/**
	 * Parses strings of the form "R123" or "R[-]". Can include relative and
	 * absolute markers. Supports [-] at R for cell offset.
	 * 
	 * @param referenceString
	 *            The row reference string
	 * @param sheetNameBounds
	 *            The sheet name given to the parsed reference.
	 * @return The parsed row reference, or null if the string is not a valid
	 *         reference.
	 */
	public static CellReference parseRowOnly(String referenceString, String sheetNameBounds)
	{
		// Anchored at both ends, with optional whitespace around. "R" by itself gives relative
		// offset 0.
		Regex rcPattern = new Regex("^\\s*R((\\d+)|\\[(-?\\d*)\\])?\\s*$");
		Match match = rcPattern.match(referenceString);
		if (!match.isSuccess())
		{
			return null;
		}
		int row;
		boolean rowAbs;
		if (!StringHelper.equals(match.getGroups().group(2).getValue() , StringHelper.NULL_VALUE))
		{
			row = IntegerFormatter.parseInt(match.getGroups().group(2).getValue());
			if (row < 1) /* Absolute row numbers start at 1 */
				return null;
			rowAbs = true;
		}
		else
		{
			String tempRow = match.getGroups().group(3).getValue();
			if ( "".equals(tempRow) || "-".equals(tempRow))
			{
				row = 0;
			}
			else
			{
				row = IntegerFormatter.parseInt(tempRow);
			}
			rowAbs = false;
		}
		// A row-only reference is returned as a RowReference, carrying the sheet name passed in by
		// the caller.
		return new RowReference(row, rowAbs, sheetNameBounds);
	}
	
	/**
	 * Parses strings of the form "R123" or "R[-]". Can include relative and
	 * absolute markers. Supports [-] at R for cell offset. Can also parse sheet
	 * names before that. Sheet names must be of the form Sheet1, mySheet,
	 * ShEeT3. Not of the form "sheet 1" or "sheet(" or similar. Sheet names
	 * must be single words. If a sheet name has single quotes around it, only
	 * the content of the single quotes is output as the sheet name.
	 * 
	 * @param inputRowRefString
	 *            The string containing the row reference to parse.
	 * @return The parsed row reference, or null if the string is not a valid
	 *         reference.
	 */
	public static CellReference parseSheetRow(String inputRowRefString)
	{
		// Group 3 is the absolute row and group 4 the relative offset. Group 2 only wraps the
		// alternatives.
		Regex rPattern = new Regex("'(.*?)'!R((\\d+)|\\[(-?\\d*)\\])?");
		Match match = rPattern.match(inputRowRefString);
		if (!match.isSuccess())
		{
			// The unquoted fallback also allows an underscore in the sheet name, which the
			// cell-pattern fallback does not.
			rPattern = new Regex("([a-zA-Z0-9_]+)!R((\\d+)|\\[(-?\\d*)\\])?");
			match = rPattern.match(inputRowRefString);
			if (!match.isSuccess())
			{
				return null;
			}
		}
		
		String sheetName = StringHelper.replace(match.getGroups().group(1).getValue(), "''", "'");
		int row;
		boolean rowAbs;
		if (!StringHelper.equals(match.getGroups().group(3).getValue() , StringHelper.NULL_VALUE))
		{
			row = IntegerFormatter.parseInt(match.getGroups().group(3).getValue());
			if (row < 1) /* Absolute row numbers start at 1 */
				return null;
			rowAbs = true;
		}
		else
		{
			String tempRow = match.getGroups().group(4).getValue();
			if ( "".equals(tempRow) || "-".equals(tempRow))
			{
				row = 0;
			}
			else
			{
				row = IntegerFormatter.parseInt(tempRow);
			}
			rowAbs = false;
		}
		return new RowReference(row, rowAbs, sheetName);
	}

	/**
	 * Parses strings of the form "C123" or "C[-]". Can include relative and
	 * absolute markers. Supports [-] at C for cell offset.
	 * 
	 * @param inputColRefString
	 *            The column reference string
	 * @param sheetName
	 *            The sheet name given to the parsed reference.
	 * @return The parsed column reference, or null if the string is not a
	 *         valid reference.
	 */
	public static CellReference parseColumnOnly(String inputColRefString, String sheetName)
	{
		// Same rules as the row-only parser, applied to the C prefix: "C" alone is a relative
		// offset of 0.
		Regex cPattern = new Regex("^\\s*C((\\d+)|\\[(-?\\d*)\\])?\\s*$");
		Match match = cPattern.match(inputColRefString);
		if (!match.isSuccess())
		{
			return null;
		}
		
		int column;
		boolean columAbs;
		if (!StringHelper.equals(match.getGroups().group(2).getValue() , StringHelper.NULL_VALUE))
		{
			column = IntegerFormatter.parseInt(match.getGroups().group(2).getValue());
			if (column < 1) /* Absolute column numbers start at 1 */
				return null;
			columAbs = true;
		}
		else
		{
			String tempCol = match.getGroups().group(3).getValue();
			if ( "".equals(tempCol) || "-".equals(tempCol))
			{
				column = 0;
			}
			else
			{
				column = IntegerFormatter.parseInt(tempCol);
			}
			columAbs = false;
		}
		
		return new ColumnReference(column, columAbs, sheetName);
	}

	/**
	 * Parses strings of the form "C123" or "C[-]". Can include relative and
	 * absolute markers. Supports [-] at C for cell offset. Can also parse sheet
	 * names before that. Sheet names must be of the form Sheet1, mySheet,
	 * ShEeT3. Not of the form "sheet 1" or "sheet(" or similar. Sheet names
	 * must be single words. If a sheet name has single quotes around it, only
	 * the content of the single quotes is output as the sheet name.
	 * 
	 * @param inputColRefString
	 *            The string containing the column reference to parse.
	 * @return The parsed column reference, or null if the string is not a
	 *         valid reference.
	 */
	public static CellReference parseSheetColumn(String inputColRefString)
	{
		Regex cPattern = new Regex("'(.*?)'!C((\\d+)|\\[(-?\\d*)\\])?");
	    Match match = cPattern.match(inputColRefString);
	    if (!match.isSuccess())
	    {
	        cPattern = new Regex("([a-zA-Z0-9_]+)!C((\\d+)|\\[(-?\\d*)\\])?");
	        match = cPattern.match(inputColRefString);
	        if (!match.isSuccess())
	        {
	            return null;
	        }
	    }	    

	    String sheetName = StringHelper.replace(match.getGroups().group(1).getValue(), "''", "'");
	    int column;
	    boolean columnAbs;
	    // The null check tells whether the absolute column group matched at all. If it did not,
	    // the bracketed offset in group 4 is used.
	    if (!StringHelper.isNull(match.getGroups().group(3).getValue()))
	    {
	        column = IntegerFormatter.parseInt(match.getGroups().group(3).getValue());
	        if (column < 1) /* Absolute column numbers start at 1 */
	            return null;
	        columnAbs = true;
	    }
	    else
	    {
	        String tempCol = match.getGroups().group(4).getValue();
	        if ( "".equals(tempCol) || "-".equals(tempCol))
	        {
	            column = 0;
	        }
	        else
	        {
	            column = IntegerFormatter.parseInt(tempCol);
	        }
	        columnAbs = false;
	    }
	    return new ColumnReference(column, columnAbs, sheetName);
	}
}
