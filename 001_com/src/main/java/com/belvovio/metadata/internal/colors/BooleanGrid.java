/*
 * Presents a two-dimensional table of booleans through the GridModel interface, storing each row
 * as a BitList built once in the constructor. Rows may be null or of different lengths: a null row
 * reports length 0 and no row model, while the per-cell methods need the row to exist. Cells come
 * back as the shared BooleanNode constants, as boxed Booleans, or as the text TRUE or FALSE.
 */
package com.belvovio.metadata.internal.colors;

class BooleanGrid implements GridModel
{
    private final BitList[] bitRows;

    public BooleanGrid(boolean[][] rows)
    {
        // A new array is allocated here for each instance, so sharesData can only match this same
        // instance and never another BooleanGrid.
        bitRows = new BitList[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            if (rows[i] != null)
                bitRows[i] = BitList.fromBooleans(rows[i]);
        }
    }

    @Override
    public int getRowCount()
    {
        return bitRows.length;
    }

    @Override
    public int getMaxRowLength()
    {
        int max = 0;
        for (BitList bits : bitRows)
        {
            if (bits != null && bits.size() > max)
                max = bits.size();
        }
        return max;
    }

    @Override
    public int getRowLength(int row)
    {
        return bitRows[row] == null ? 0 : bitRows[row].size();
    }

    @Override
    public ArrayModel getRow(int row)
    {
        return bitRows[row] == null ? null : new BooleanArrayModel(bitRows[row]);
    }

    @Override
    public int getRowValueType(int row)
    {
        return 2;
    }

    @Override
    public boolean sharesData(GridModel grid)
    {
        return grid instanceof BooleanGrid && ((BooleanGrid)grid).bitRows == bitRows;
    }

    @Override
    public boolean cellEquals(int row, int col, ContentNode node)
    {
        // Only boolean nodes can match; any other node, such as a number 1, compares unequal
        // without the cell being read.
        return node.isBoolean() && ((BooleanNode)node).booleanValue() == bitRows[row].get(col);
    }

    @Override
    public ContentNode getCell(int row, int col)
    {
        return bitRows[row].get(col) ? BooleanNode.TRUE : BooleanNode.FALSE;
    }

    @Override
    public Object getCellObject(int row, int col, RenderContext2 context)
    {
        return bitRows[row].get(col);
    }

    @Override
    public void appendCell(int row, int col, StringBuilder builder, RenderState state)
    {
        builder.append(bitRows[row].get(col) ? "TRUE" : "FALSE");
    }
}
