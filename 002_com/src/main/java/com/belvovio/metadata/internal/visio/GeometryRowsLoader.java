package com.belvovio.metadata.internal.visio;

/// <summary>
/// Represents the geometry rows record loader.
/// </summary>
class GeometryRowsLoader extends BaseShapeLoader
{
    private ArcTo arcTo;
    private Geom geom;
    private byte[] data5;

    /**
     * Initializes a new instance of the <see cref="GeometryRowsLoader"/> class. 
     *
     * @param reader The format reader.
     * @param geom The owner geometry section.
     * @param arcTo The arcTo object.
     * @param data    The record data.
     */
    public GeometryRowsLoader(SerialContext reader, Geom geom, ArcTo arcTo, FormatRecord data)
    {
        // 29 is passed to the base loader together with the record bytes; onAfterLoad reads the
        // byte at offset 28.
        super(reader, data.getBytes(), arcTo.getOwner(), 29);
        this.geom = geom;
        this.arcTo = arcTo;
        this.data5 = data.getBytes();
    }

    /**
     * Does actions after load.
     */
    @Override
    protected void onAfterLoad() throws Exception
    {
        // The byte at offset 28 is masked to give a value from 0 to 255.
        int shapeType = this.data5[28] & 0xFF;
        // The geometry and arc are looked up by index on the loaded shape when there is one. With
        // no shape or no match the second formula argument is null.
        Geom _geom = (this.getShape() == null) ? null : this.getShape().getGeometries().getGeometry(this.geom.getIndex());
        ArcTo _arcTo = (_geom == null) ? null : _geom.getPaths().getArcs().get(this.arcTo.getIndex());
        this.readCellFormulaPair(this.arcTo.getCellX().getFormula(), (_arcTo == null) ? null : _arcTo.getCellX().getFormula(), 0, shapeType, 0x01);
        this.readCellFormulaPair(this.arcTo.getCellY().getFormula(), (_arcTo == null) ? null : _arcTo.getCellY().getFormula(), 1, shapeType, 0x02);
        this.readCellFormulaPair(this.arcTo.getCellA().getFormula(), (_arcTo == null) ? null : _arcTo.getCellA().getFormula(), 2, shapeType, 0x04);
    }

    /**
     * Does actions before load.
     */
    @Override
    protected void onBeforeLoad() throws Exception
    {
        // X, Y and A formulas begin at offsets 0, 9 and 18, with their flag bytes at 0x01, 0x0A
        // and 0x13: three 9-byte blocks in a row.
        this.initEvaluator();
        this.initSheetContext();
        this.loadThirdSection();
    }

    /**
     * Reads the X cell.
     */
    private void initEvaluator() throws Exception
    {
        this.readCellFormulaSingle(this.arcTo.getCellX().getFormula(), 0);
        this.readCellByte(this.arcTo.getCellX(), 0x01);
    }

    /**
     * Reads the Y cell.
     */
    private void initSheetContext() throws Exception
    {
        this.readCellFormulaSingle(this.arcTo.getCellY().getFormula(), 9);
        this.readCellByte(this.arcTo.getCellY(), 0x0A);
    }

    /**
     * Reads the A cell.
     */
    private void loadThirdSection() throws Exception
    {
        this.readCellFormulaSingle(this.arcTo.getCellA().getFormula(), 18);
        this.readCellByte(this.arcTo.getCellA(), 0x13);
    }
}
