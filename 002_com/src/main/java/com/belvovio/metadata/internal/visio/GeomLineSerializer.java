package com.belvovio.metadata.internal.visio;

/**
 * Serialization handler for a LineTo row of a geometry section.
 */
class GeomLineSerializer extends BaseShapeLoader
{
	/**
	 * The line segment record.
	 */
	private LineTo lineTo;

	/**
	 * The geometry section.
	 */
	private Geom geom;
	
	/**
	 * The data7 byte array.
	 */
	private byte[] data7;

	public GeomLineSerializer(SerialContext context, Geom geom, LineTo lineTo, byte[] data7)
	{
		// The row buffer is expected to hold at least 20 bytes: two 9-byte cells at offsets 0 and
		// 9, plus the rule byte at offset 19.
		super(context, data7, lineTo.getOwner(), 20);

		this.geom = geom;
		this.lineTo = lineTo;
		this.data7 = data7;
	}
	
	/**
	 * Reads the cell formulas, using the shape's cells as defaults.
	 */
	@Override
	protected void onAfterLoad() throws Exception
	{
		// Bit 1 selects the rule for X and bit 2 for Y; the byte is masked so values above 127 are
		// not negative.
		int ruleFlags = ((int)data7[19]) & 0xff;
		// Default formulas come from the shape's geometry and LineTo row with the same indexes; if
		// either is missing, the cell is read with a null default.
		Geom defaultElem = (getShape() == null)
			? null
			: getShape().getGeoms().getGeom(geom.getIndex());
		LineTo defaultCtx = (defaultElem == null)
			? null
			: defaultElem.getRows().getLineTos().getLineTo(lineTo.getIndex());
		
		readCellFormula(
			lineTo.getX().getFormula(),
			(defaultCtx == null) ? null : defaultCtx.getX().getFormula(),
			0,
			ruleFlags,
			1);
		readCellFormula(
			lineTo.getY().getFormula(),
			(defaultCtx == null) ? null : defaultCtx.getY().getFormula(),
			1,
			ruleFlags,
			2);
	}

	/**
	 * Reads the raw cell values.
	 */
	@Override
	protected void onBeforeLoad() throws Exception
	{
		// X is read before Y, matching their positions in the buffer.
		initEvaluator();
		initSheetContext();
	}

	/**
	 * Reads the X cell.
	 */
	private void initEvaluator() throws Exception
	{
		readCellByte(lineTo.getX().getFormula(), 0);
		readCellFormulaSingle(lineTo.getX(), 1);
	}
	
	/**
	 * Reads the Y cell.
	 */
	private void initSheetContext() throws Exception
	{
		readCellByte(lineTo.getY().getFormula(), 9);
		readCellFormulaSingle(lineTo.getY(), 10);
	}
}
