/*
 * Decodes a binary infinite-line geometry row. onBeforeLoad reads the unit byte and value of the
 * X, Y and A cells at fixed offsets. onAfterLoad then attaches formulas to X, Y, A and B, one mask
 * bit each. When the inherited shape has a matching row, that row supplies a fallback formula for
 * each cell.
 */
package com.belvovio.metadata.internal.visio;

class LineGeometryReader extends BaseShapeLoader
{
    private InfiniteLine line;
    private byte[] data12;
    private Geom geom;

    public LineGeometryReader(SerialContext serialContext, Geom geom, InfiniteLine line, FormatRecord record)
    {
        super(serialContext, record.getData(), line.getNode(), 38);
        this.geom = geom;
        this.line = line;
        this.data12 = record.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception
    {
        // each bit of byte 37 selects one of the cells below
        int mask = data12[37] & 0xff;
        // The inherited row is found first by the geometry's IX and then by the line's IX. If
        // either lookup comes back empty, null goes in as the fallback formula.
        Geom revGeom = getInheritedShape() == null ? null : getInheritedShape().getGeoms().getByIx(geom.getIX());
        InfiniteLine revLine = revGeom == null ? null : revGeom.getRows().getInfiniteLines().getByIx(line.getIX());
        // The masks 1, 2, 4 and 8 are the four lowest bits of the byte. For a mask byte of 0x05, X
        // and A are the cells selected.
        readCellFormula(line.getX().getFormula(), revLine == null ? null : revLine.getX().getFormula(), 0, mask, 1);
        readCellFormula(line.getY().getFormula(), revLine == null ? null : revLine.getY().getFormula(), 1, mask, 2);
        readCellFormula(line.getA().getFormula(), revLine == null ? null : revLine.getA().getFormula(), 2, mask, 4);
        readCellFormula(line.getB().getFormula(), revLine == null ? null : revLine.getB().getFormula(), 3, mask, 8);
    }

    @Override
    protected void onBeforeLoad() throws Exception
    {
        // Each cell is a unit byte followed by its value, at offsets 0/1 for X, 9/10 for Y and
        // 18/19 for A.
        initEvaluator();
        initSheetContext();
        readA();
        readB();
    }

    private void initEvaluator() throws Exception
    {
        readUnit(line.getX().getFormula(), 0);
        readValue(line.getX(), 1);
    }

    private void initSheetContext() throws Exception
    {
        readUnit(line.getY().getFormula(), 9);
        readValue(line.getY(), 10);
    }

    private void readA() throws Exception
    {
        readUnit(line.getA().getFormula(), 18);
        readValue(line.getA(), 19);
    }

    private void readB()
    {
    }
}
