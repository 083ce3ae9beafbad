/*
 * Visits a rows-by-columns block, passing each cell's local coordinates, its coordinates shifted
 * by the origin, and a shared Dimensions target. The walker calls nextRow on the target after each
 * row.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration;

public class PixelWalker {

    private int originX;
    private int originY;

    private int columns;
    private int rows;

    private Dimensions target;

    public PixelWalker(int originX, int originY, int columns, int rows, Dimensions target) {
        this.originX = originX;
        this.originY = originY;

        this.columns = columns;
        this.rows = rows;

        this.target = target;
    }

    public void walk(PixelAction action)
    {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                // Target coordinates are the local ones plus the origin. With origin (10,5), the
                // cell (2,3) gives target (12,8).
                action.accept(x, y, x + originX, y + originY, target);
            }

            target.nextRow();
        }
    }

    public interface PixelAction {
        void accept(int sourceX, int sourceY, int targetX, int targetY, Dimensions target);
    }
}
