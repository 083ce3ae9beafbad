/*
 * Transfers the six cells of an ellipse (X, Y, A, B, C and D) to and from a 56-byte record held by
 * a FormatRecord. Before loading, it writes each cell as a formula and a value at fixed offsets.
 * After loading, it reads a flag byte and applies inheritance for each cell against the matching
 * ellipse of the current shape, if one exists.
 */
package com.belvovio.metadata.internal.visio;

class EllipseGeometryWriter extends BaseShapeLoader
{

    public EllipseGeometryWriter(SerialContext context, Geom geom, Ellipse ellipse, FormatRecord formatRecord)
    {
        // The same byte array goes to the base class and into data11, so the flag byte read after
        // loading sees what the load wrote.
        super(context, formatRecord.getData(), ellipse.getTypeInfo(), 56);
        this.geom = geom;
        this.ellipse = ellipse;
        data11 = formatRecord.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception
    {
        // Masking with 255 turns the signed byte into 0..255. For example, a stored byte of -1
        // becomes 255, which sets all six flag bits used below.
        int propertyFlags = data11[55] & 255;
        // The ellipse is looked up by geometry index, then by ellipse index. If the shape,
        // geometry or ellipse is missing, null is passed as the second formula.
        Geom newGeom = getShape() != null ? getShape().getGeoms().findByIndex(geom.getIndex()) : null;
        Ellipse newEllipse = newGeom == null ? null : newGeom.getPaths().getEllipses().findByIndex(ellipse.getIndex());
        // Cell k (X=0 up to D=5) is paired with flag bit 1<<k, so D uses index 5 and mask 32.
        applyInheritance(ellipse.getX().getFormula(), newEllipse != null ? newEllipse.getX().getFormula() : null, 0, propertyFlags, 1);
        applyInheritance(ellipse.getY().getFormula(), newEllipse != null ? newEllipse.getY().getFormula() : null, 1, propertyFlags, 2);
        applyInheritance(ellipse.getA().getFormula(), newEllipse != null ? newEllipse.getA().getFormula() : null, 2, propertyFlags, 4);
        applyInheritance(ellipse.getB().getFormula(), newEllipse != null ? newEllipse.getB().getFormula() : null, 3, propertyFlags, 8);
        applyInheritance(ellipse.getC().getFormula(), newEllipse != null ? newEllipse.getC().getFormula() : null, 4, propertyFlags, 16);
        applyInheritance(ellipse.getD().getFormula(), newEllipse != null ? newEllipse.getD().getFormula() : null, 5, propertyFlags, 32);
    }

    @Override
    protected void onBeforeLoad() throws Exception
    {
        initEvaluator();
        initSheetContext();
        writeCyPair();
        writeDyPair();
        writeDzPair();
        writeDaPair();
    }

    private void initEvaluator() throws Exception
    {
        // Each cell takes a 9-byte slot, with the formula at the slot start and the value one byte
        // later. X uses 0 and 1, Y uses 9 and 10, up to D at 45 and 46, which leaves byte 55 for
        // the flags.
        writeFormula(ellipse.getX().getFormula(), 0);
        writeCellValue(ellipse.getX(), 1);
    }

    private void initSheetContext() throws Exception
    {
        writeFormula(ellipse.getY().getFormula(), 9);
        writeCellValue(ellipse.getY(), 10);
    }

    private void writeCyPair() throws Exception
    {
        writeFormula(ellipse.getA().getFormula(), 18);
        writeCellValue(ellipse.getA(), 19);
    }

    private void writeDyPair() throws Exception
    {
        writeFormula(ellipse.getB().getFormula(), 27);
        writeCellValue(ellipse.getB(), 28);
    }

    private void writeDzPair() throws Exception
    {
        writeFormula(ellipse.getC().getFormula(), 36);
        writeCellValue(ellipse.getC(), 37);
    }

    private void writeDaPair() throws Exception
    {
        writeFormula(ellipse.getD().getFormula(), 45);
        writeCellValue(ellipse.getD(), 46);
    }

    private Geom geom;
    private Ellipse ellipse;
    private byte[] data11;
}
