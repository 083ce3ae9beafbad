/*
 * Holds a caller-supplied array of ContentNode rows and serves it as a GridModel, with getCell
 * returning the stored nodes directly. Conversion to objects and to text is left to each node's
 * own toObject and appendTo. Null rows count as length 0, and reading a cell in one fails.
 */
package com.belvovio.metadata.internal.colors;

class ObjectGrid implements GridModel
{
    private final ContentNode[][] objectRows;

    public ObjectGrid(ContentNode[][] rows)
    {
        objectRows = rows;
    }

    @Override
    public int getRowCount()
    {
        return objectRows.length;
    }

    @Override
    public int getMaxRowLength()
    {
        int max = 0;
        for (ContentNode[] row : objectRows)
        {
            if (row != null && row.length > max)
                max = row.length;
        }
        return max;
    }

    @Override
    public int getRowLength(int row)
    {
        return objectRows[row] == null ? 0 : objectRows[row].length;
    }

    @Override
    public ArrayModel getRow(int row)
    {
        return objectRows[row] == null ? null : new NodeArrayModel(objectRows[row]);
    }

    @Override
    public int getRowValueType(int row)
    {
        // Value type 4 is reported for every row, whatever kinds of node it holds.
        return 4;
    }

    @Override
    public boolean sharesData(GridModel grid)
    {
        return grid instanceof ObjectGrid && ((ObjectGrid)grid).objectRows == objectRows;
    }

    @Override
    public boolean cellEquals(int row, int col, ContentNode node)
    {
        // The argument node decides equality, with the stored cell passed as the other operand, so
        // the comparison follows the argument's isEqualTo.
        return node.isEqualTo(objectRows[row][col]);
    }

    @Override
    public ContentNode getCell(int row, int col)
    {
        return objectRows[row][col];
    }

    @Override
    public Object getCellObject(int row, int col, RenderContext2 context)
    {
        return objectRows[row][col].toObject(context);
    }

    @Override
    public void appendCell(int row, int col, StringBuilder builder, RenderState state)
    {
        objectRows[row][col].appendTo(builder, state);
    }
}
