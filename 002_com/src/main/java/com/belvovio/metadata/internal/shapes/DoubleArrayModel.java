/*
 * Wraps a jagged double grid as a tile source, holding the caller's array itself, so later changes
 * to it show through. Null rows give zero columns and a null sequence, every row reports kind 1,
 * and cells become NumberValue instances.
 */
package com.belvovio.metadata.internal.shapes;

class DoubleArrayModel implements TileSource
{
	private final double[][] values;

	public DoubleArrayModel(double[][] values)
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
		for (double[] row : values)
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
		return values[row] == null ? null : new DoubleArray(values[row]);
	}

	@Override
	public int kindOf(int row)
	{
		return 1;
	}

	@Override
	public boolean sameSource(TileSource other)
	{
		// Same source only when both models wrap the very same array object.
		return (other instanceof DoubleArrayModel) && ((DoubleArrayModel) other).values == values;
	}

	@Override
	public boolean matches(int row, int column, Value value)
	{
		// Uses exact == on doubles, so NaN never matches and -0.0 matches 0.0.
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
		return values[row][column];
	}

	@Override
	public void appendCell(int row, int column, StringBuilder output, FormatSettings info)
	{
		// Uses Java's double text, so 3.0 is written as "3.0"; the format settings are not used.
		output.append(values[row][column]);
	}
}
