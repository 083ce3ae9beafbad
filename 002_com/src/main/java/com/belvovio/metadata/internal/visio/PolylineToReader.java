/*
 * Fills a PolylineTo's X, Y and formula cells from a binary record. onBeforeLoad reads each cell's
 * tag byte and value from fixed offsets: 0 and 1 for X, 9 and 10 for Y, 18 and 19 for the formula.
 * onAfterLoad then uses the flag byte at offset 28 and the matching row of the resolved sheet to
 * finish each tag.
 */
package com.belvovio.metadata.internal.visio;

class PolylineToReader extends BaseShapeLoader {
    private PolylineTo polyline;
    private byte[] bytes;
    private Geom geom;

    public PolylineToReader(SerialContext ctx, Geom geom, PolylineTo value, FormatRecord record) {
        super(ctx, record.getData(), value.getNode(), 29);
        this.geom = geom;
        this.polyline = value;
        this.bytes = record.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception {
        // Unsigned flag byte; X, Y and the formula use masks 1, 2 and 4, so a byte of 3 sets the
        // bits for X and Y only.
        int flags = this.bytes[28] & 255;

        // The base row is the sheet geometry with this geometry's index, then its PolylineTo with
        // this row's index; a miss at either step leaves every base tag null.
        Geom baseGeom = this.resolveSheet() == null ? null : this.resolveSheet().getGeoms().findByIndex(this.geom.getIndex());
        PolylineTo basePolyline = baseGeom == null ? null : baseGeom.getCoordinates().getPolylineTos().findByIndex(this.polyline.getIndex());
        this.readCellFormula(this.polyline.getX().getTag(), basePolyline == null ? null : basePolyline.getX().getTag(), 0, flags, 1);
        this.readCellFormula(this.polyline.getY().getTag(), basePolyline == null ? null : basePolyline.getY().getTag(), 1, flags, 2);
        this.readCellFormula(this.polyline.getPolylineFormula().getTag(), basePolyline == null ? null : basePolyline.getPolylineFormula().getTag(), 2, flags, 4);
    }

    @Override
    protected void onBeforeLoad() throws Exception {
        this.initEvaluator();
        this.initSheetContext();
        this.readFlags();
    }

    private void initEvaluator() throws Exception {
        this.readCellByte(this.polyline.getX().getTag(), 0);
        this.readCell(this.polyline.getX(), 1);
    }

    private void initSheetContext() throws Exception {
        this.readCellByte(this.polyline.getY().getTag(), 9);
        this.readCell(this.polyline.getY(), 10);
    }

    private void readFlags() throws Exception {
        try {
            // The formula cell is at 18 to 19, within the 29 bytes passed to the base; any failure
            // is dropped and the earlier cells are kept.
            this.readCellByte(this.polyline.getPolylineFormula().getTag(), 18);
            this.readCell(this.polyline.getPolylineFormula(), 19);
            this.polyline.getPolylineFormula().getTag().setFormula(this.polyline.getPolylineFormula().getValue());
        } catch (Exception e) {
        }
    }
}
