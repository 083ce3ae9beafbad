/*
 * Wraps a caller-supplied array of double rows as a GridModel without copying it, so later writes
 * to that array show through. Rows can be ragged or null; null rows count as length 0, and cell
 * reads on them fail. Numeric cells are matched, rebuilt as ReferenceNode values and appended in
 * Java's default double text form.
 */
package com.belvovio.metadata.internal.colors;

class DoubleGrid implements GridModel
{
    private final double[][] doubleRows;

    public DoubleGrid(double[][] rows)
    {
        doubleRows = rows;
    }

    @Override
    public int getRowCount()
    {
        return doubleRows.length;
    }

    @Override
    public int getMaxRowLength()
    {
        int max = 0;
        for (double[] row : doubleRows)
        {
            if (row != null && row.length > max)
                max = row.length;
        }
        return max;
    }

    @Override
    public int getRowLength(int row)
    {
        return doubleRows[row] == null ? 0 : doubleRows[row].length;
    }

    @Override
    public ArrayModel getRow(int row)
    {
        return doubleRows[row] == null ? null : new DoubleArrayModel(doubleRows[row]);
    }

    @Override
    public int getRowValueType(int row)
    {
        return 1;
    }

    @Override
    public boolean sharesData(GridModel grid)
    {
        return grid instanceof DoubleGrid && ((DoubleGrid)grid).doubleRows == doubleRows;
    }

    @Override
    public boolean cellEquals(int row, int col, ContentNode node)
    {
        // Plain == comparison, so a cell holding NaN never matches and 0.0 matches -0.0.
        return node.isNumber() && ((ReferenceNode)node).doubleValue() == doubleRows[row][col];
    }

    @Override
    public ContentNode getCell(int row, int col)
    {
        return new ReferenceNode(doubleRows[row][col]);
    }

    @Override
    public Object getCellObject(int row, int col, RenderContext2 context)
    {
        return doubleRows[row][col];
    }

    @Override
    public void appendCell(int row, int col, StringBuilder builder, RenderState state)
    {
        // StringBuilder.append(double) renders a cell of 3 as 3.0.
        builder.append(doubleRows[row][col]);
    }
}
