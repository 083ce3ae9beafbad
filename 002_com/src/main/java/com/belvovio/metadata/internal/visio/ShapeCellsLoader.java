/*
 * Loads the six cells X, Y, A, B, C and D of one spline-start row from a binary row record.
 * onBeforeLoad reads each cell at a fixed offset (X at 1, Y at 10, A at 18, B at 26, C at 34, D at
 * 42) and the formulas for X and Y. onAfterLoad then pairs each cell's source with the matching
 * cell of the spline start at the same geometry and row indexes in the shape returned by getShape.
 * Each pair call receives the trait byte at offset 45 and one bit for that cell.
 */
package com.belvovio.metadata.internal.visio;

class ShapeCellsLoader extends BaseShapeLoader
{
	private Geom geometry;
	private SplineStart shape2;
	private byte[] rowData;

	public ShapeCellsLoader(SerialContext context, Geom geometry, SplineStart shape2, FormatRecord row)
	{
		super(context, row.getBytes(), shape2.getStorage(), 46);
		this.geometry = geometry;
		this.shape2 = shape2;
		this.rowData = row.getBytes();
	}

	@Override
	protected void onAfterLoad() throws Exception
	{
		// The trait byte is read unsigned. Each following call passes one bit, 1 for X doubling up
		// to 32 for D.
		int geomTrait = this.rowData[45] & 255;
		// Any missing link in the chain (no shape, no geometry at that index, or no spline start)
		// yields null, which is passed as the paired source instead of failing.
		Geom tail = this.getShape() == null ? null : this.getShape().getGeometries().getGeom(this.geometry.getIndex());
		SplineStart head = tail == null ? null : tail.getPaths().getSplineStarts().getSplineStart(this.shape2.getIndex());
		this.readCellFormulaPair(this.shape2.getX().getSource(), head == null ? null : head.getX().getSource(), 0, geomTrait, 1);
		this.readCellFormulaPair(this.shape2.getY().getSource(), head == null ? null : head.getY().getSource(), 1, geomTrait, 2);
		this.readCellFormulaPair(this.shape2.getA().getSource(), head == null ? null : head.getA().getSource(), 2, geomTrait, 4);
		this.readCellFormulaPair(this.shape2.getB().getSource(), head == null ? null : head.getB().getSource(), 3, geomTrait, 8);
		this.readCellFormulaPair(this.shape2.getC().getSource(), head == null ? null : head.getC().getSource(), 4, geomTrait, 16);
		this.readCellFormulaPair(this.shape2.getD().getSource(), head == null ? null : head.getD().getSource(), 5, geomTrait, 32);
	}

	@Override
	protected void onBeforeLoad() throws Exception
	{
		this.initEvaluator();
		this.initSheetContext();
		this.readWidth();
		this.readHeight();
		this.readAngle();
		this.readFlip();
	}

	private void initEvaluator() throws Exception
	{
		this.readCellFormulaSingle(this.shape2.getX().getSource(), 0);
		this.readCellByte(this.shape2.getX(), 1);
	}

	private void initSheetContext() throws Exception
	{
		this.readCellFormulaSingle(this.shape2.getY().getSource(), 9);
		this.readCellByte(this.shape2.getY(), 10);
	}

	private void readWidth() throws Exception
	{
		this.readCellByte(this.shape2.getA(), 18);
	}

	private void readHeight() throws Exception
	{
		this.readCellByte(this.shape2.getB(), 26);
	}

	private void readAngle() throws Exception
	{
		this.readCellByte(this.shape2.getC(), 34);
	}

	private void readFlip() throws Exception
	{
		this.readCellFormulaAt(this.shape2.getD(), 42);
	}
}
