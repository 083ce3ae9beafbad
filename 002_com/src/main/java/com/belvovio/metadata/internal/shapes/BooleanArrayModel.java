/*
 * Presents a jagged boolean grid as a tile source, packing each non-null row into a BitArray at
 * construction. Null rows stay null, report zero columns and give a null sequence. Every row
 * reports kind 2, and cells turn into the shared TRUE or FALSE values, or into "TRUE" or "FALSE"
 * text.
 */
package com.belvovio.metadata.internal.shapes;

class BooleanArrayModel implements TileSource
{
	private final BitArray[] columns;

	public BooleanArrayModel(boolean[][] columns)
	{
		this.columns = new BitArray[columns.length];
		for (int i = 0; i < columns.length; ++i)
		{
			if (columns[i] != null)
				this.columns[i] = BitArray.fromBooleans(columns[i]);
		}
	}

	@Override
	public int rowCount()
	{
		return columns.length;
	}

	@Override
	public int maxColumns()
	{
		int max = 0;
		for (BitArray array : columns)
		{
			if (array != null && array.size() > max)
				max = array.size();
		}

		return max;
	}

	@Override
	public int columnCount(int row)
	{
		return columns[row] == null ? 0 : columns[row].size();
	}

	@Override
	public NodeSequence sequenceAt(int row)
	{
		return columns[row] == null ? null : new BitVectorData(columns[row]);
	}

	@Override
	public int kindOf(int row)
	{
		return 2;
	}

	@Override
	public boolean sameSource(TileSource other)
	{
		// Compares the packed array by identity. The constructor always allocates a new one, so
		// two models built from the same input never count as the same source.
		return (other instanceof BooleanArrayModel) && ((BooleanArrayModel) other).columns == columns;
	}

	@Override
	public boolean matches(int row, int column, Value value)
	{
		// Only a boolean value can match; a number never does, even 0 or 1.
		return value.isBoolean()
			&& ((ValueProbe) value).booleanValue() == columns[row].getBit(column);
	}

	@Override
	public Value cellValue(int row, int column)
	{
		return columns[row].getBit(column) ? ValueProbe.TRUE_VALUE : ValueProbe.FALSE_VALUE;
	}

	@Override
	public Object boxedAt(int row, int column, EvalContext context)
	{
		return columns[row].getBit(column);
	}

	@Override
	public void appendCell(int row, int column, StringBuilder output, FormatSettings info)
	{
		output.append(columns[row].getBit(column) ? "TRUE" : "FALSE");
	}
}
