/*
 * Handles a change at one row and column by preparing the target, then redrawing that sheet cell
 * onto the target's canvas at the canvas scale.
 */
package com.belvovio.metadata.internal.colors;

class ColumnRefreshListener implements ChangeListener {
    private SheetCollection sheet;

    public ColumnRefreshListener(SheetCollection sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onChange(int row, int column, GraphicsTarget target) {
        target.prepare();
        SheetUpdater.update(target.canvas, sheet.getRowAt(row).getColumnAt(column), target.canvas.getOptions().getScale());
    }
}
