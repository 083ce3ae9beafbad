/*
 * Loads a ruler and grid section from a binary record and resolves its cell formulas against the
 * nearest set ruler grid of a parent style sheet. onBeforeLoad reads stop counts and steps as
 * single unsigned bytes, and reads the origin and margin cells as a byte followed by a formula.
 * onAfterLoad reads a short formula mask at offset 77 and passes each cell along with the
 * inherited cell, or null.
 */
package com.belvovio.metadata.internal.formats.diagram.visio;

class RulerGridLoader extends BaseShapeLoader {

    private RulerGrid rulerGrid;
    private FormatRecord format;
    private byte[] bytes;

    public RulerGridLoader(SerialContext context, RulerGrid rulerGrid, FormatRecord format) {
        super(context, format.getBytes(), rulerGrid.getNode(), 79);
        this.rulerGrid = rulerGrid;
        this.format = format;
        this.bytes = format.getBytes();
    }

    @Override
    protected void onAfterLoad() throws Exception {
        // The mask takes bytes 77 and 78. Each cell's mask bit equals 1 shifted left by its slot,
        // so slot 9 gives 512; slots 2 and 3 (bits 4 and 8) are not read.
        final short formulaMask = TabMath.readShort(bytes, 77);
        final RulerGrid parentGrid = findGrid();

        readCellFormula(rulerGrid.getHorizontalStops().getCell(), parentGrid == null ? null : parentGrid.getHorizontalStops().getCell(), 0, formulaMask, 1);
        readCellFormula(rulerGrid.getVerticalStops().getCell(), parentGrid == null ? null : parentGrid.getVerticalStops().getCell(), 1, formulaMask, 2);
        readCellFormula(rulerGrid.getOriginX().getCell(), parentGrid == null ? null : parentGrid.getOriginX().getCell(), 4, formulaMask, 16);
        readCellFormula(rulerGrid.getOriginY().getCell(), parentGrid == null ? null : parentGrid.getOriginY().getCell(), 5, formulaMask, 32);
        readCellFormula(rulerGrid.getStepX().getCell(), parentGrid == null ? null : parentGrid.getStepX().getCell(), 6, formulaMask, 64);
        readCellFormula(rulerGrid.getStepY().getCell(), parentGrid == null ? null : parentGrid.getStepY().getCell(), 7, formulaMask, 128);
        readCellFormula(rulerGrid.getMarginLeft().getCell(), parentGrid == null ? null : parentGrid.getMarginLeft().getCell(), 8, formulaMask, 256);
        readCellFormula(rulerGrid.getMarginRight().getCell(), parentGrid == null ? null : parentGrid.getMarginRight().getCell(), 9, formulaMask, 512);
        readCellFormula(rulerGrid.getMarginTop().getCell(), parentGrid == null ? null : parentGrid.getMarginTop().getCell(), 10, formulaMask, 1024);
        readCellFormula(rulerGrid.getMarginBottom().getCell(), parentGrid == null ? null : parentGrid.getMarginBottom().getCell(), 11, formulaMask, 2048);
    }

    @Override
    protected void onBeforeLoad() throws Exception {
        // The load calls follow the byte layout from offset 0 upward.
        loadHorizontalStops();
        loadVerticalStops();
        loadOriginX();
        loadOriginY();
        loadStepX();
        loadStepY();
        loadMarginLeft();
        loadMarginRight();
        loadMarginTop();
        loadMarginBottom();
    }

    /**
     * Only style contexts are consulted, not a shape: the page style's parent chain first,
     * otherwise the doc style's. The result is null when neither style exists.
     */
    private RulerGrid findGrid() {
        RulerGrid res = null;
        if (getSheetContext().getPageStyle() != null) {
            res = findGrid(getSheetContext().getPageStyle().getParentSheet());
        } else if (getSheetContext().getDocStyle() != null) {
            res = findGrid(getSheetContext().getDocStyle().getParentSheet());
        }
        return res;
    }

    // walks up the parent sheets until one has a ruler grid that is set
    private RulerGrid findGrid(StyleSheet style) {
        // When every sheet's grid is unset, the last one examined is returned rather than null.
        RulerGrid res = null;
        while (style != null) {
            res = style.getRulerGrid();
            if (!res.isUnset()) {
                break;
            }
            style = style.getParentSheet();
        }
        return res;
    }

    private void loadHorizontalStops() {
        // Masking with 0xFF reads the byte as unsigned, so 0xFF becomes 255 rather than -1.
        rulerGrid.getHorizontalStops().setValue(bytes[0] & 0xFF);
    }

    private void loadVerticalStops() {
        rulerGrid.getVerticalStops().setValue(bytes[1] & 0xFF);
    }

    private void loadOriginX() throws Exception {
        // The byte cell sits at the given offset and its formula starts one byte later; these
        // cells are 9 bytes apart, as offsets 20 and 29 show.
        readCellByte(rulerGrid.getOriginX().getCell(), 20);
        readCellFormulaSingle(rulerGrid.getOriginX(), 21);
    }

    private void loadOriginY() throws Exception {
        readCellByte(rulerGrid.getOriginY().getCell(), 29);
        readCellFormulaSingle(rulerGrid.getOriginY(), 30);
    }

    private void loadStepX() {
        // StepX and StepY are plain unsigned bytes at offsets 38 and 39, with no formula read
        // here.
        rulerGrid.getStepX().setValue(bytes[38] & 0xFF);
    }

    private void loadStepY() {
        rulerGrid.getStepY().setValue(bytes[39] & 0xFF);
    }

    private void loadMarginLeft() throws Exception {
        // The margins follow the same 9-byte spacing: offsets 40, 49, 58 and 67.
        readCellByte(rulerGrid.getMarginLeft().getCell(), 40);
        readCellFormulaSingle(rulerGrid.getMarginLeft(), 41);
    }

    private void loadMarginRight() throws Exception {
        readCellByte(rulerGrid.getMarginRight().getCell(), 49);
        readCellFormulaSingle(rulerGrid.getMarginRight(), 50);
    }

    private void loadMarginTop() throws Exception {
        readCellByte(rulerGrid.getMarginTop().getCell(), 58);
        readCellFormulaSingle(rulerGrid.getMarginTop(), 59);
    }

    private void loadMarginBottom() throws Exception {
        readCellByte(rulerGrid.getMarginBottom().getCell(), 67);
        readCellFormulaSingle(rulerGrid.getMarginBottom(), 68);
    }
}
