/*
 * Visits a rows-by-columns grid and hands the same AngleRange and Dimensions objects to the action
 * for every cell. After each row it calls nextRow on both. Any movement within a row is up to the
 * action.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration;

public class GridWalker {

    private int originX;
    private int originY;

    private int columns;
    private int rows;

    private AngleRange source;
    private Dimensions target;

    public GridWalker(int originX, int originY, int columns, int rows, AngleRange source, Dimensions target) {
        this.originX = originX;
        this.originY = originY;

        this.columns = columns;
        this.rows = rows;

        this.source = source;
        this.target = target;
    }

    public void walk(CellAction action)
    {
        // With zero or negative rows the action never runs and nextRow is never called.
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                action.accept(source, target);
            }

            source.nextRow();
            target.nextRow();
        }
    }

    public interface CellAction {
        void accept(AngleRange source, Dimensions target);
    }
}
