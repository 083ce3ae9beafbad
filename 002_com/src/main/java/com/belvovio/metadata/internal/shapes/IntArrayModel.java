/*
 * Wraps a jagged int grid as a tile source, holding the caller's array itself. Null rows give zero
 * columns and a null sequence, every row reports kind 0, and cells become NumberValue instances
 * built from the int.
 */
package com.belvovio.metadata.internal.shapes;

class IntArrayModel implements TileSource
{
	private final int[][] values;
   
	public IntArrayModel(int[][] values)
	{
		this.values = values;
	}

	@Override
	public int rowCount()
	{
		return values.length;
	}

	@Override
	public int maxColumns()
	{
		int max = 0;
		for (int[] row : values)
		{
			if (row != null && row.length > max)
				max = row.length;
		}
		
		return max;
	}

	@Override
	public int columnCount(int row)
	{
		return values[row] == null ? 0 : values[row].length;
	}

	@Override
	public NodeSequence sequenceAt(int row)
	{
		return values[row] == null ? null : new IntSegment(values[row]);
	}

	@Override
	public int kindOf(int row)
	{
		return 0;
	}

	@Override
	public boolean sameSource(TileSource other)
	{
		return (other instanceof IntArrayModel) && ((IntArrayModel) other).values == values;
	}

	@Override
	public boolean matches(int row, int column, Value value)
	{
		// The int widens to double before the comparison, so a value of 2.0 matches 2 but 2.5
		// never matches any cell.
		return value.isNumber() && ((NumberValue) value).getDouble() == values[row][column];
	}

	@Override
	public Value cellValue(int row, int column)
	{
		return new NumberValue(values[row][column]);
	}

	@Override
	public Object boxedAt(int row, int column, EvalContext context)
	{
		// Autoboxed to an Integer.
		return values[row][column];
	}

	@Override
	public void appendCell(int row, int column, StringBuilder output, FormatSettings info)
	{
		// Written as plain decimal int text; the format settings are not used.
		output.append(values[row][column]);
	}
}
