/*
 * Builds a grid from independent ArrayModel rows, each keeping its own value type and length, and
 * forwards every per-cell call to that row's model. getRow hands back the stored model itself
 * rather than a wrapper, and a null entry yields null. The length queries tolerate null rows, but
 * the value-type and cell methods need the row to be present.
 */
package com.belvovio.metadata.internal.colors;

class NestedGrid implements GridModel
{
    private final ArrayModel[] models;

    public NestedGrid(ArrayModel[] models)
    {
        this.models = models;
    }

    @Override
    public int getRowCount()
    {
        return models.length;
    }

    @Override
    public int getMaxRowLength()
    {
        int max = 0;
        for (ArrayModel model : models)
        {
            if (model != null && model.getLength() > max)
                max = model.getLength();
        }
        return max;
    }

    @Override
    public int getRowLength(int row)
    {
        return models[row] == null ? 0 : models[row].getLength();
    }

    @Override
    public ArrayModel getRow(int row)
    {
        return models[row];
    }

    @Override
    public int getRowValueType(int row)
    {
        // Unlike the fixed-type grids, the type can differ from row to row because each row's
        // model supplies it.
        return models[row].getValueType();
    }

    @Override
    public boolean sharesData(GridModel grid)
    {
        return grid instanceof NestedGrid && ((NestedGrid)grid).models == models;
    }

    @Override
    public boolean cellEquals(int row, int col, ContentNode node)
    {
        return models[row].valueEquals(col, node);
    }

    @Override
    public ContentNode getCell(int row, int col)
    {
        return models[row].getNode(col);
    }

    @Override
    public Object getCellObject(int row, int col, RenderContext2 context)
    {
        return models[row].getObject(col, context);
    }

    @Override
    public void appendCell(int row, int col, StringBuilder builder, RenderState state)
    {
        models[row].appendValue(col, builder, state);
    }
}
