/*
 * Drives a per-pixel action over a columns by rows area. The same cursor and buffer are passed on
 * every visit, so the action itself must move them, for example by calling readElement or
 * writeElement. After each row the walker skips the cursor to the next image row and advances the
 * buffer to its next row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream;

public class RegionWalker
{
    private int originX;
    private int originY;
    private int columns;
    private int rows;
    private PixelCursor cursor;
    private PixelReader buffer;
    
    public RegionWalker(int x, int y, int width, int height, PixelCursor cursor, PixelReader buffer)
    {
        this.originX = x;
        this.originY = y;
        this.columns = width;
        this.rows = height;
        this.cursor = cursor;
        this.buffer = buffer;
    }
    
    public void forEachPixel(PixelAction action)
    {
        for (int y = 0; y < this.rows; y++)
        {
            for (int x = 0; x < this.columns; x++)
            {
                action.visit(this.cursor, this.buffer);
            }
            this.cursor.nextRow();
            this.buffer.advanceRow();
        }
    }
    
    public interface PixelAction
    {
        void visit(PixelCursor cursor, PixelReader buffer);
    }
}
