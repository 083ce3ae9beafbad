/*
 * Builds a tile source whose rows are NodeSequence instances, each possibly of a different kind.
 * Size, kind, matching, values and text of each row all come from that row's own sequence. A null
 * row reports zero columns in columnCount and maxColumns.
 */
package com.belvovio.metadata.internal.shapes;

class NestedArrayModel implements TileSource
{
	private final NodeSequence[] subModels;
   
	public NestedArrayModel(NodeSequence[] subModels)
	{
		this.subModels = subModels;
	}

	@Override
	public int rowCount()
	{
		return subModels.length;
	}

	@Override
	public int maxColumns()
	{
		int max = 0;
		for (NodeSequence model : subModels)
		{
			if (model != null && model.size() > max)
				max = model.size();
		}

		return max;
	}

	@Override
	public int columnCount(int row)
	{
		return subModels[row] == null ? 0 : subModels[row].size();
	}

	@Override
	public NodeSequence sequenceAt(int row)
	{
		// Returns the held sequence itself, not a new wrapper as the array-backed models do.
		return subModels[row];
	}

	@Override
	public int kindOf(int row)
	{
		return subModels[row].getKind();
	}

	@Override
	public boolean sameSource(TileSource other)
	{
		// Same source only when both models hold the very same array of sequences.
		return (other instanceof NestedArrayModel) && ((NestedArrayModel) other).subModels == subModels;
	}

	@Override
	public boolean matches(int row, int column, Value value)
	{
		return subModels[row].matchesAt(column, value);
	}

	@Override
	public Value cellValue(int row, int column)
	{
		return subModels[row].getElement(column);
	}

	@Override
	public Object boxedAt(int row, int column, EvalContext context)
	{
		return subModels[row].getValue(column, context);
	}

	@Override
	public void appendCell(int row, int column, StringBuilder output, FormatSettings info)
	{
		subModels[row].appendTo(column, output, info);
	}
}
