/*
 * Visits a grid of columns by rows cells in row-major order, calling the action once per cell.
 * After each row of the grid it advances the shared PixelReader to its next row. The right and
 * bottom values passed are x plus stepX and y plus stepY, while x and y themselves step by one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream;

public class BlockWalker
{
    private int stepX;
    private int stepY;
    private int columns;
    private int rows;
    private PixelReader buffer;
    
    public BlockWalker(int stepX, int stepY, int columns, int rows, PixelReader buffer)
    {
        this.stepX = stepX;
        this.stepY = stepY;
        this.columns = columns;
        this.rows = rows;
        this.buffer = buffer;
    }
    
    public void forEachBlock(BlockAction action)
    {
        for (int y = 0; y < this.rows; y++)
        {
            for (int x = 0; x < this.columns; x++)
            {
                action.visit(x, y, x + this.stepX, y + this.stepY, this.buffer);
            }
            this.buffer.advanceRow();
        }
    }
    
    public interface BlockAction
    {
        void visit(int x, int y, int right, int bottom, PixelReader buffer);
    }
}
