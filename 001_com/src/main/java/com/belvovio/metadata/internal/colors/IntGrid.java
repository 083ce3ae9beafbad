/*
 * Exposes an int[][] as a GridModel, keeping the caller's array itself rather than a copy. Null
 * rows report length 0 and no row model, and every row reports value type 0. Cells become
 * ReferenceNode numbers, boxed Integers, or decimal text.
 */
package com.belvovio.metadata.internal.colors;

class IntGrid implements GridModel
{
    private final int[][] intRows;

    public IntGrid(int[][] rows)
    {
        intRows = rows;
    }

    @Override
    public int getRowCount()
    {
        return intRows.length;
    }

    @Override
    public int getMaxRowLength()
    {
        int max = 0;
        for (int[] row : intRows)
        {
            if (row != null && row.length > max)
                max = row.length;
        }
        return max;
    }

    @Override
    public int getRowLength(int row)
    {
        return intRows[row] == null ? 0 : intRows[row].length;
    }

    @Override
    public ArrayModel getRow(int row)
    {
        return intRows[row] == null ? null : new IntArrayModel(intRows[row]);
    }

    @Override
    public int getRowValueType(int row)
    {
        return 0;
    }

    @Override
    public boolean sharesData(GridModel grid)
    {
        // True only when both grids wrap the very same array object; equal contents held in
        // separate arrays do not count.
        return grid instanceof IntGrid && ((IntGrid)grid).intRows == intRows;
    }

    @Override
    public boolean cellEquals(int row, int col, ContentNode node)
    {
        // The int cell is widened to double before the comparison, so a node holding 2.0 equals a
        // cell of 2, while 2.5 never matches any int cell.
        return node.isNumber() && ((ReferenceNode)node).doubleValue() == intRows[row][col];
    }

    @Override
    public ContentNode getCell(int row, int col)
    {
        return new ReferenceNode(intRows[row][col]);
    }

    @Override
    public Object getCellObject(int row, int col, RenderContext2 context)
    {
        return intRows[row][col];
    }

    @Override
    public void appendCell(int row, int col, StringBuilder builder, RenderState state)
    {
        builder.append(intRows[row][col]);
    }
}
