/*
 * Presents a jagged grid of Value objects as a tile source, holding the caller's array itself.
 * Null rows give zero columns and a null sequence, and every row reports kind 4. Matching, boxing
 * and text are all delegated to the stored Value objects.
 */
package com.belvovio.metadata.internal.shapes;

class ObjectArrayModel implements TileSource
{
	private final Value[][] cells;
   
	public ObjectArrayModel(Value[][] cells)
	{
		this.cells = cells;
	}

	@Override
	public int rowCount()
	{
		return cells.length;
	}

	@Override
	public int maxColumns()
	{
		int max = 0;
		for (Value[] row : cells)
		{
			if (row != null && row.length > max)
				max = row.length;
		}

		return max;
	}

	@Override
	public int columnCount(int row)
	{
		return cells[row] == null ? 0 : cells[row].length;
	}

	@Override
	public NodeSequence sequenceAt(int row)
	{
		return cells[row] == null ? null : new ElementArray(cells[row]);
	}

	@Override
	public int kindOf(int row)
	{
		return 4;
	}

	@Override
	public boolean sameSource(TileSource other)
	{
		return (other instanceof ObjectArrayModel) && ((ObjectArrayModel) other).cells == cells;
	}

	@Override
	public boolean matches(int row, int column, Value value)
	{
		// equalsValue is called on the probe value, not on the stored cell, so the probe's type
		// decides what counts as equal.
		return value.equalsValue(cells[row][column]);
	}

	@Override
	public Value cellValue(int row, int column)
	{
		return cells[row][column];
	}

	@Override
	public Object boxedAt(int row, int column, EvalContext context)
	{
		// The stored value does its own conversion, using the given context.
		return cells[row][column].boxed(context);
	}

	@Override
	public void appendCell(int row, int column, StringBuilder output, FormatSettings info)
	{
		cells[row][column].appendTo(output, info);
	}
}
